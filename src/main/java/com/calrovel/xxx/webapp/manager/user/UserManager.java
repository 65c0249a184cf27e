/*
 * One shared instance holds the login state in two places: memoryUser with the login flag, for
 * this process, and a JSON copy in the "user" preferences written only by saveToLocal. login sends
 * the credentials through OpenApi, converts the reply's payload with fromJson, and updates memory
 * before calling the handler; it never writes the preferences. The preferences are reached through
 * BaseApplication.getRockyApplication, so the application's onCreate must have run first.
 */
package com.calrovel.xxx.webapp.manager.user;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrovel.sdk.bus.GBus;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.sdk.core.BaseApplication;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

/**
 * Logs in against /PloginAction/getLogin and keeps the user: in memory for this run, and in the
 * preferences "user" once saveToLocal is called.
 */
public class UserManager {

	private static final UserManager INSTANCE = new UserManager();
	private static final String PREFS = "user";

	/**
	 * Plain fields, written by the login callbacks, which run on the main thread.
	 */
	private User memoryUser;
	private boolean login;

	public static UserManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Posts mobile and the MD5 of the password. On success the reply becomes the memory user, the
	 * login flag is set, and then onSuccess gets that user.
	 */
	public void login(String mobile, String md5Password, final Wo2bResHandler<User> handler) {
		JSONObject json = new JSONObject();
		try {
			json.put("mobile", mobile);
			json.put("password", md5Password);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		RequestParams params = new RequestParams();
		// The credentials travel as one form field, json, holding the serialized object.
		params.put("json", json.toString());
		new OpenApi().post("/PloginAction/getLogin", params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				User user;
				try {
					// If the payload is not a JSON object, the caller gets code -4 and the memory
					// state is left as it was.
					user = fromJson(new JSONObject(result));
				} catch (JSONException e) {
					handler.onFailure(-4, "执行失败", e);
					return;
				}
				// Set before onSuccess, so the handler already sees getMemoryUser and isLogin
				// updated.
				memoryUser = user;
				login = true;
				handler.onSuccess(code, user);
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				handler.onFailure(code, msg, throwable);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				handler.onProgress(bytesWritten, totalSize);
			}
		});
	}

	/** Logs in and posts the result on GBus: 8000002 with the User, or 8000003 with the code. */
	public void login(String mobile, String md5Password) {
		login(mobile, md5Password, new Wo2bResHandler<User>() {
			@Override
			public void onSuccess(int code, User result) {
				GBus.post(8000002, result);
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				// Only the code is posted, which is 0 when the server was unreachable; msg and
				// throwable are dropped.
				GBus.post(8000003, code);
			}
		});
	}

	public User getMemoryUser() {
		return memoryUser;
	}

	public String getMemoryUserName() {
		// Empty string, not null, when no user is in memory.
		return memoryUser == null ? "" : memoryUser.getUsername();
	}

	public void setUserInfo(User user) {
		memoryUser = user;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public void saveToLocal(User user) {
		// user must not be null, since toJson reads every field; commit writes on the calling
		// thread.
		prefs().edit().putString("user", toJson(user).toString()).commit();
	}

	/** The user kept by saveToLocal, or null. */
	public User getLocalUser() {
		String text = prefs().getString("user", null);
		try {
			// A missing key and text that is not valid JSON both give null.
			return text == null ? null : fromJson(new JSONObject(text));
		} catch (JSONException e) {
			return null;
		}
	}

	/** Forgets the user, in memory and on the device. */
	public void logout() {
		memoryUser = null;
		login = false;
		// clear wipes every key of the "user" preferences.
		prefs().edit().clear().commit();
	}

	private static SharedPreferences prefs() {
		return BaseApplication.getRockyApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static User fromJson(JSONObject o) {
		User user = new User();
		// Missing keys become 0 or "", so the User has no null fields; session and usertype are
		// not read.
		user.setId(o.optLong("id"));
		user.setUserid(o.optString("userid"));
		user.setUsername(o.optString("username"));
		user.setPassword(o.optString("password"));
		user.setMobile(o.optString("mobile"));
		user.setEmail(o.optString("email"));
		user.setTelof(o.optString("telof"));
		user.setUserphoto(o.optString("userphoto"));
		user.setBbsphoto(o.optString("bbsphoto"));
		user.setCompanyid(o.optString("companyid"));
		user.setCompanyname(o.optString("companyname"));
		user.setCompanycode(o.optString("companycode"));
		user.setDbcid(o.optString("dbcid"));
		user.setOrgid(o.optString("orgid"));
		user.setOrgname(o.optString("orgname"));
		user.setPostname(o.optString("postname"));
		user.setIndudate(o.optString("indudate"));
		user.setIsCreator(o.optString("isCreator"));
		user.setOdbctype(o.optString("odbctype"));
		user.setComStatus(o.optString("comStatus"));
		return user;
	}

	private static JSONObject toJson(User user) {
		JSONObject o = new JSONObject();
		try {
			o.put("id", user.getId());
			o.put("userid", user.getUserid());
			o.put("username", user.getUsername());
			o.put("password", user.getPassword());
			o.put("mobile", user.getMobile());
			o.put("email", user.getEmail());
			o.put("telof", user.getTelof());
			o.put("userphoto", user.getUserphoto());
			o.put("bbsphoto", user.getBbsphoto());
			o.put("companyid", user.getCompanyid());
			o.put("companyname", user.getCompanyname());
			o.put("companycode", user.getCompanycode());
			o.put("dbcid", user.getDbcid());
			o.put("orgid", user.getOrgid());
			o.put("orgname", user.getOrgname());
			o.put("postname", user.getPostname());
			o.put("indudate", user.getIndudate());
			o.put("isCreator", user.getIsCreator());
			o.put("odbctype", user.getOdbctype());
			o.put("comStatus", user.getComStatus());
		} catch (JSONException e) {
			// put with a non-null name and a long or String value does not throw, so this line is
			// not expected to run.
			throw new IllegalStateException(e);
		}
		return o;
	}
}
