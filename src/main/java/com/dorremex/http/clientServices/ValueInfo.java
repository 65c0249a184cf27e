/*
 * Collects request parameters in insertion order, each as a two-entry map under the keys
 * "Key_name" and "Key_value". Duplicate names are kept, and both methods return the live list
 * itself.
 */
package com.dorremex.http.clientServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValueInfo {

	List<Map<String,String>> valueList = new ArrayList<Map<String,String>>();
	
	public List<Map<String,String>> getValueList(){
		return valueList;
		
	}
	
	public List<Map<String,String>> addValue(String key_name,String key_value){
		Map<String,String> map = new HashMap<String,String>();
		map.put("Key_name", key_name);
		map.put("Key_value", key_value);
		valueList.add(map);
		return valueList;
	}
}
