/*
 * Holds the server endpoint addresses as static strings, each made by adding a path to the base
 * address from OpenApiUrl.getBaseUrl() plus a slash. They are all computed once, when the class is
 * first loaded.
 */
package com.velmerix;

import com.calrovel.xxx.webapp.openapi.OpenApiUrl;

public class Contents {

	/**
	 * Must stay declared before the other fields, because static initializers run from top to
	 * bottom. If it came later it would still be null while they concatenate it, and every address
	 * would start with "null". The fields are not final, so assigning URL later does not change
	 * the addresses already built.
	 */
	public static String URL = OpenApiUrl.getBaseUrl() + "/";

	public static String login = URL + "PloginAction/getLogin";
	public static String DIC = URL + "PsetAction/getDic";

	public static String getLeaveSubmit = URL + "PformAction/doLeaveSubmitAdd";
	public static String getOverSubmit = URL + "PformAction/doOverSubmitAdd";
	public static String getDeleteOrder = URL + "PofromAction/doDeleteOrder";
	public static String getOrderList = URL + "PofromAction/getOrderList";
	
	public static String getOutSubmit = Contents.URL
			+ "PformAction/doOutSubmitAdd";
	public static String LEAVE_FROM_URL = Contents.URL
			+ "PformAction/doTravelSubmitAdd";
	public static String getCostSubmit = Contents.URL
			+ "PformAction/doCostSubmitAdd";
	/**
	 * Holds just the base address and slash, with no path added.
	 */
	public static String getSearchBorrow_URL = Contents.URL;
	
	public static String getExpenseSubmit = Contents.URL
			+ "PformAction/doExpenseSubmitAdd";
	public static String getApproveyessub = (Contents.URL
			+ "PapproveAction/getApproveyessub");
	public static String getPaymentSubmit = Contents.URL
			+ "PformAction/doPaymentSubmitAdd";

	public static String getRewardSubmit = Contents.URL
			+ "PformAction/doRewardSubmitAdd";
	public static String getFineSubmit = Contents.URL
			+ "PformAction/doFineSubmitAdd";
	
	public static String getDetal = Contents.URL+"PofromAction/getDocumentsDetal";
	
	
	public static String BaiduPush = URL + "PindexAction/BaiduPush";

}
