// Stand-in for the backend's account paths (see StandIn): log-in and the version check.
package standin;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/** Log-in and version paths, from the accounts kept in the store's "users" table. */
public class Accounts {

	/** The version getLatestVersion reports; by default the app's own, from its manifest. */
	public static String versionCode = manifest("versionCode");
	public static String versionName = manifest("versionName");

	static void register(StandIn s) {
		s.route("/PindexAction/getLatestVersion", call -> StandIn.ok(new JSONObject()
				.put("BBDateNo", versionCode).put("BBNo", versionName)
				.put("BBUrl", s.baseUrl() + "/files/app.apk")));
		orgList(s);
		s.route("/PloginAction/getLogin", call -> {
			JSONObject json = call.json();
			JSONObject user = s.store.find("users", "mobile", json.optString("mobile"));
			if (user == null) {
				return StandIn.fail(-5, "用户不存在");
			}
			if (!user.optString("password").equals(json.optString("password"))) {
				return StandIn.fail(-1, "密码错误");
			}
			if ("0".equals(user.optString("approved"))) {
				return StandIn.fail(-16, "该用户正在审批中");
			}
			return StandIn.ok(user);
		});
	}

	/** The departments of the caller's company (table "orgs"). */
	static void orgList(StandIn s) {
		s.route("/PsetAction/getOrgList", call -> {
			org.json.JSONArray list = new org.json.JSONArray();
			for (JSONObject org : s.store.table("orgs")) {
				if (org.optString("companyid").equals(call.param("companyid"))) {
					list.put(org);
				}
			}
			return StandIn.ok(list);
		});
	}

	/**
	 * Adds an account to a new company, as registering and creating an organisation do, and
	 * returns its row.
	 */
	public static JSONObject addAccount(StandIn s, String mobile, String md5Password, String name, String company)
			throws Exception {
		long companyId = s.store.nextId();
		JSONObject user = new JSONObject()
				.put("id", s.store.nextId()).put("userid", String.valueOf(s.store.nextId()))
				.put("username", name).put("mobile", mobile).put("password", md5Password)
				.put("email", "").put("telof", "").put("userphoto", "").put("bbsphoto", "")
				.put("companyid", String.valueOf(companyId)).put("companyname", company)
				.put("companycode", String.valueOf(companyId)).put("dbcid", String.valueOf(companyId))
				.put("orgid", "").put("orgname", "").put("postname", "").put("indudate", "")
				.put("isCreator", "1").put("odbctype", "1").put("comStatus", "未提交")
				.put("approved", "1");
		s.store.table("users").add(user);
		return user;
	}

	private static String manifest(String attribute) {
		try {
			String text = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
			Matcher m = Pattern.compile("android:" + attribute + "=\"([^\"]*)\"").matcher(text);
			return m.find() ? m.group(1) : "";
		} catch (Exception e) {
			return "";
		}
	}
}
