/*
 * Wraps a Context to read the device-type code and device id from its TelephonyManager.
 */
package com.dorremex.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class MyPhoneContants {
	private Context context;

	public MyPhoneContants(Context context) {
		this.context = context;
	}
	
	public String getDeviceType(){
        int type = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE))  
                .getPhoneType(); 
        String ss;
        // Phone type 0 (PHONE_TYPE_NONE) gives "4" and any other type gives "3".
        if(type==0){
        	 ss="4";  
        }else{
        	 ss="3"; 
        }
        return ss;
	}
	
	public String getlocalIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        return imei;
}
}
