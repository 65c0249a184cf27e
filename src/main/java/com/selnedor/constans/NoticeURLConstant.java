/*
 * Holds endpoint paths of the approval and notice API as static strings, relative paths to be
 * appended to a base URL. Only getDocumentsDetalURL is prebuilt, from a base URL read once when
 * the class is first loaded.
 */
package com.selnedor.constans;

import com.calrovel.xxx.webapp.openapi.OpenApiUrl;

public class NoticeURLConstant {
/************************************************************
 * 公告相关的接口
 ************************************************************/
	public static String URL = OpenApiUrl.getBaseUrl();
	public static String getNoticeTop = "/PapproveAction/getNoticeTop";
	public static String getPendingGroupList = "/PapproveAction/getPendingGroupList";
	public static String getDocumentsDetal = "/PofromAction/getDocumentsDetal";
	/**
	 * Joined once at class load, so a later base URL is not picked up here.
	 */
	public static String getDocumentsDetalURL = URL + getDocumentsDetal;
	public static String getApproveblackout = "/PapproveAction/getApproveblackout";
	public static String getSuccessNode = "/PapproveAction/getSuccessNode";
	public static String getViewProcess = "/PapproveAction/getViewProcess";// 审批流程
	public static String getApproveyessub = "/PapproveAction/getApproveyessub";
}
