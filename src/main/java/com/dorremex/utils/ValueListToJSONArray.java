/*
 * The ArrayList overload builds JSON array text by wrapping each element's toString in quotes
 * without escaping, so a and b become ["a","b"] and an empty list becomes []. The String[]
 * overload fills a JSONArray by index.
 */
package com.dorremex.utils;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;

public class ValueListToJSONArray {
	public static String getJSONArray(ArrayList values){
		
		String ss = "";
		ss += "[";
		int i;
		for (i = 0; i < values.size(); i++) {
			ss += "\"" + values.get(i) + "\"" + ",";
		}
		// drop the trailing comma
		if (values.size() > 0) {
			ss = ss.substring(0, ss.length() - 1);
		}
		ss += "]";
		Log.e("ss+List:", ss);
		
		return ss;
	}
	
	
	public static JSONArray getJSONArray(String[] values){
		JSONArray ja = new JSONArray();
		
		try {
			for (int i = 0; i < values.length; i++) {
				ja.put(i,values[i]);
			}
			return ja;
		} catch (Exception e) {
			// Returns the entries placed before the failing put.
			return ja;
		}
	}
}
