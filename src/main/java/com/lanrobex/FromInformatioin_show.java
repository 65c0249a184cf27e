/*
 * Turns a server status code into a long Toast. The JSONObject overload reads the response's
 * "status" field. It shows a fixed message for known codes, the server's own "data" text for -100,
 * and the response's "errorMessage" for anything else. The String overload checks a partly
 * different set of codes: it adds -3 and -101 and has no -100. Any other code gets a generic
 * contact-the-administrator message.
 */
package com.lanrobex;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class FromInformatioin_show {
	public static void information(Context context,JSONObject Jobject) {
		try {
			// get() throws JSONException when "status" is missing, so no toast appears. toString()
			// lets a numeric status such as -5 still compare equal to "-5".
			String err=Jobject.get("status").toString();
			
			if ("-4".equals(err)) {
				Toast.makeText(context, "执行失败(各种查询添加失败)!", Toast.LENGTH_LONG).show();
			} else if ("-5".equals(err)) {
				Toast.makeText(context, "用户名不存在!", Toast.LENGTH_LONG).show();
			}else if ("-7".equals(err)) {
				Toast.makeText(context, "图片上传失败!", Toast.LENGTH_LONG).show();
			}else if ("-8".equals(err)) {
				Toast.makeText(context, "语音上传失败!", Toast.LENGTH_LONG).show();
			}else if ("-100".equals(err)) {
				// For -100 the message text is whatever the response carries in "data", not a
				// fixed string.
				Toast.makeText(context, Jobject.get("data").toString(), Toast.LENGTH_LONG).show();
			}else if ("-9".equals(err)) {
				Toast.makeText(context, "当前审批流无法驳回!", Toast.LENGTH_LONG).show();
			}else if ("-10".equals(err)) {
				Toast.makeText(context, "审批流发生异常错误，请联系管理员!", Toast.LENGTH_LONG).show();
			}else if ("-10000".equals(err)) {
				Toast.makeText(context, "服务器异常，请联系管理员!", Toast.LENGTH_LONG).show();
			}else {
				// Every code not matched above lands here, including non-error codes. If
				// "errorMessage" is absent, the JSONException is caught below and nothing is
				// shown.
				Toast.makeText(context, Jobject.getString("errorMessage").toString(), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * equals is called on the literal, so a null status matches no branch and reaches the generic
	 * fallback message.
	 */
	public static void information(Context context, String status) {
		if ("-4".equals(status)) {
			Toast.makeText(context, "执行失败(各种查询添加失败)!", Toast.LENGTH_LONG).show();
		} else if ("-5".equals(status)) {
			Toast.makeText(context, "用户名不存在!", Toast.LENGTH_LONG).show();
		} else if ("-7".equals(status)) {
			Toast.makeText(context, "图片上传失败!", Toast.LENGTH_LONG).show();
		} else if ("-8".equals(status)) {
			Toast.makeText(context, "语音上传失败!", Toast.LENGTH_LONG).show();
		} else if ("-9".equals(status)) {
			Toast.makeText(context, "当前审批流无法驳回!", Toast.LENGTH_LONG).show();
		}else if ("-10".equals(status)) {
			Toast.makeText(context, "审批流发生异常错误，请联系管理员!", Toast.LENGTH_LONG).show();
		}else if ("-3".equals(status)) {
			Toast.makeText(context, "账号在其他设备登录，请重新登录!", Toast.LENGTH_LONG).show();
		}else if ("-101".equals(status)) {
			Toast.makeText(context, "成功添加组，因为没有选择人员，该组无成员!", Toast.LENGTH_LONG).show();
		}else if ("-10000".equals(status)) {
			Toast.makeText(context, "服务器异常，请联系管理员!", Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(context, "请联系系统管理员!", Toast.LENGTH_LONG).show();
		}
	}
}
