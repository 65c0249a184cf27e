/*
 * Sends a form-encoded POST made of the caller's parameters plus five fields added on every call:
 * the in-memory user's companyid, userid and dbcid, the device id and a device-type code. The
 * caller's ValueInfo collects the pairs, which post turns into form pairs and also into a
 * query-style URL string used only for logging. It then executes with a 20-second connect timeout
 * and drains the body through readInputStream. The result is the UTF-8 body on HTTP 200, a fixed
 * JSON status string on any other status, and an empty string if anything throws.
 */
package com.dorremex.http.clientServices;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorremex.utils.MyPhoneContants;
import com.calrovel.sdk.core.BaseApplication;
import com.calrovel.xxx.webapp.manager.user.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class HttpPostClient {
	
		private static Context mContext;
		private static final boolean debug =true;
		/**
		 * Stores the context for later post calls and always returns null.
		 */
		public static Context setContext(Context context){
			mContext =context;
			return null;
		}
		
		public static String post(String url,ValueInfo value){
			HttpClient client = new DefaultHttpClient();
			// Only the connect timeout is set here, 20000 ms or 20 s.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000); 
			// This string is only printed and logged; the request goes to url with the parameters
			// in the body.
			String URL =url+"?";
	        HttpPost post = new HttpPost(url);  
	        
	        new MyPhoneContants(mContext);
	        String epdid;
	        String eqname;
	        
	        int type = ((TelephonyManager)BaseApplication.getRockyApplication().getSystemService(Context.TELEPHONY_SERVICE))  
	                .getPhoneType(); 
	        epdid = ((TelephonyManager)BaseApplication.getRockyApplication().getSystemService(Context.TELEPHONY_SERVICE))  
	                .getDeviceId();
	        // Phone type 0, which TelephonyManager defines as PHONE_TYPE_NONE, maps to "4" and
	        // every other type maps to "3", the same mapping as MyPhoneContants.getDeviceType.
	        if(type==0){
	        	 eqname="4";  
	        }else{
	        	 eqname="3"; 
	        }
	       
	        // These calls add to the caller's ValueInfo, so reusing one instance for a second post
	        // appends the five fields again as duplicate pairs. They also need a user to be
	        // present in UserManager's memory.
	        value.addValue("companyid", UserManager.getInstance().getMemoryUser().getCompanyid());
	        value.addValue("userid", UserManager.getInstance().getMemoryUser().getUserid());
	        value.addValue("dbcid", UserManager.getInstance().getMemoryUser().getDbcid());
	        value.addValue("epdid", epdid);
	        value.addValue("eqname",eqname);
	 
	        InputStream is=null;
	        try {  
	            List <NameValuePair> params = new ArrayList <NameValuePair>(); 
	            List<Map<String, String>> valueList = value.getValueList();
	            if(valueList.size()!=0){
	            	for (Map<String, String> map : valueList) {
	            		// The "json" value is percent-encoded with URLEncoder before it enters the
	            		// list, and UrlEncodedFormEntity then encodes every pair again when it
	            		// builds the body.
	            		if(map.get("Key_name").equals("json")){
	            			params.add(new BasicNameValuePair(map.get("Key_name"), URLEncoder.encode(map.get("Key_value"),"UTF-8")));
	            		}else{
	            			params.add(new BasicNameValuePair(map.get("Key_name"),map.get("Key_value")));
	            		}
	        	        URL +=map.get("Key_name")+"="+map.get("Key_value")+"&";
	        		}
	            }
	            // Drops the final "&". For example, base "u" with pairs a=1 and b=2 gives
	            // "u?a=1&b=2".
	            URL =URL.substring(0,URL.length()-1);
	            if(params.size()!=0){
	            	try {
	            		// If UTF-8 is reported unsupported, the error is only printed and the
	            		// request is still sent without a body.
	            		post.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
	        		} catch (UnsupportedEncodingException e) {
	        			e.printStackTrace();
	        		} 
	            }
	            if(debug){ System.out.println(URL);	 }
	            Log.e("URL", URL);
	            HttpResponse res = client.execute(post);  
	            if (res.getStatusLine().getStatusCode() == 200) {  
	            	is =res.getEntity().getContent();
	            	
	            	 String response =new String(readInputStream(is),"UTF-8");
	            	 is.close();
	            	 if(debug){ System.out.println("response:"+response); }
	            	 return response;
	            }
	            else {
	               if(debug){ System.out.println(res.getStatusLine().getStatusCode()); }
	               return "{\"status\":\"-10000\"}";
	            }
	        } catch (Exception e) {
	        	
	        	if(debug){ System.out.println(e.getMessage()); }
	        	e.printStackTrace();  
	        } finally {
	        	// Runs on every path, including the early returns, so the client's connections are
	        	// released after each call.
	        	client.getConnectionManager().shutdown();
	        }
			// Reached only when an exception was caught above.
			return "";
	    }
		
	 /**
	  * Reads to end of stream in 1024-byte chunks. A read error is logged and rethrown; both
	  * streams are closed either way.
	  */
	 private static byte[] readInputStream(InputStream is) throws IOException{     
	        byte[] buffer=new byte[1024];     
	        int len=0;     
	        ByteArrayOutputStream baos=new ByteArrayOutputStream();    
	        try{
	        	while((len=is.read(buffer))!=-1){     
			        baos.write(buffer, 0, len);  
			        baos.flush(); 
		        } 
	        }catch (IOException e) {  
				e.printStackTrace();  
				Log.v("http", e.toString());
				throw e;
			}finally{  
				baos.close();
				is.close();
			}   
	        // ByteArrayOutputStream.close has no effect, so the bytes are still returned after the
	        // finally block closes it.
	        return baos.toByteArray();     
	    }  

}
