// Stand-in for the backend's account paths (see StandIn): version check, registration, log-in,
// password reset, device binding, creating, finding or joining a company, and the decision reports.
package standin;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Accounts are the rows of the store's "users" table; companies those of "companies", each with
 * a root department in "orgs". An account that joined a company waits for approval
 * ("approved" "0"); log-in refuses it with -16 until then.
 */
public class Accounts {

	/** The version getLatestVersion reports; by default the app's own, from its manifest. */
	public static String versionCode = manifest("versionCode");
	public static String versionName = manifest("versionName");

	private static final Random RANDOM = new Random();

	static void register(StandIn s) {
		Store db = s.store;
		s.route("/PindexAction/getLatestVersion", call -> StandIn.ok(new JSONObject()
				.put("BBDateNo", versionCode).put("BBNo", versionName)
				.put("BBUrl", s.baseUrl() + "/files/app.apk")));
		s.route("/PloginAction/getLogin", call -> {
			JSONObject json = call.json();
			JSONObject user = db.find("users", "mobile", json.optString("mobile"));
			if (user == null) {
				return StandIn.fail(-5, "用户不存在");
			}
			if (!user.optString("password").equals(json.optString("password"))) {
				return StandIn.fail(-1, "密码错误");
			}
			if (!user.optString("epdid").isEmpty() && !user.optString("epdid").equals(call.param("epdid"))) {
				return StandIn.fail(-3, "设备号已绑定");
			}
			if (!user.optString("dbcid").isEmpty() && !"1".equals(user.optString("approved"))) {
				return StandIn.fail(-16, "该用户正在审批中");
			}
			user.put("epdid", call.param("epdid"));
			return StandIn.ok(user);
		});
		s.route("/PloginAction/getDemoLogin", call -> {
			JSONObject demo = db.find("users", "mobile", "demo");
			if (demo == null) {
				demo = newUser(db, "demo", "", "演示用户");
				joinNewCompany(db, demo, "演示公司");
			}
			return StandIn.ok(demo);
		});

		s.route("/PloginAction/register/save", call -> {
			JSONObject json = call.json();
			if (db.find("users", "mobile", json.optString("mobile")) != null) {
				return StandIn.fail(-99999999, "邮箱或手机号已存在");
			}
			JSONObject user = newUser(db, json.optString("mobile"), md5(json.optString("password")),
					json.optString("userName"));
			return StandIn.ok(new JSONObject().put("result", user.getString("userid")));
		});
		s.route("/PloginAction/register/getCode", call -> StandIn.ok(new JSONObject()
				.put("code", newCode(db, call.json().optString("mobile")))));
		s.route("/PloginAction/register/verification", call -> {
			JSONObject user = db.find("users", "userid", call.json().optString("id"));
			if (user == null) {
				return StandIn.fail(-5, "用户不存在");
			}
			user.put("verified", "1");
			return StandIn.ok(new JSONObject().put("result", user.getString("userid")));
		});
		s.route("/PsetAction/getCode", call -> {
			String mobile = call.json().optString("user");
			// A logged-in user may also ask for a code for a new mobile number (Mobile_change).
			if (caller(db, call) == null && db.find("users", "mobile", mobile) == null) {
				return StandIn.fail(-5, "用户不存在");
			}
			return StandIn.ok(new JSONObject().put("code", newCode(db, mobile)));
		});
		s.route("/PsetAction/deleteEquipment", call -> {
			JSONObject user = db.find("users", "mobile", call.json().optString("user"));
			if (user == null) {
				return StandIn.fail(-5, "用户不存在");
			}
			user.put("epdid", "");
			return StandIn.ok("");
		});
		s.route("/PsetAction/getResetPwd", call -> {
			JSONObject json = call.json();
			JSONObject user = db.find("users", "mobile", json.optString("user"));
			if (user == null) {
				return StandIn.fail(-5, "用户不存在");
			}
			user.put("password", json.optString("password"));
			return StandIn.ok("");
		});

		s.route("/PloginAction/register/doCreateDb", call -> {
			JSONObject json = call.json();
			JSONObject user = db.find("users", "userid", json.optString("id"));
			if (user == null) {
				return StandIn.fail(-4, "用户不存在");
			}
			joinNewCompany(db, user, json.optString("companyName"));
			return StandIn.ok("");
		});
		s.route("/PersonSetAction/addCompany/createDb", call -> {
			JSONObject user = caller(db, call);
			if (user == null) {
				return StandIn.fail(-4, "用户不存在");
			}
			Settings.keepCurrent(db, user);
			joinNewCompany(db, user, call.json().optString("companyName"));
			return StandIn.ok("");
		});
		s.route("/PloginAction/register/addCompany", call -> {
			JSONObject json = call.json();
			JSONObject company = db.find("companies", "companycode", json.optString("dbcid"));
			JSONObject user = db.find("users", "userid", json.optString("id"));
			if (company == null) {
				return StandIn.fail(-15, "加入组织不存在");
			}
			if (user == null) {
				return StandIn.fail(-4, "用户不存在");
			}
			join(db, user, company, "0", "0");
			return StandIn.ok("");
		});
		s.route("/PloginAction/register/searchCompany", call -> {
			String name = call.json().optString("name");
			JSONArray list = new JSONArray();
			for (JSONObject company : db.table("companies")) {
				if (company.optString("companyname").contains(name)) {
					list.put(new JSONObject().put("companyName", company.get("companyname"))
							.put("companyUser", company.get("createuser"))
							.put("companycode", company.get("companycode")).put("id", company.get("dbcid")));
				}
			}
			return StandIn.ok(list);
		});
		s.route("/PofromAction/getUserReport", call -> userReport(s, caller(db, call)));
	}

	private static final String[] STATES = { "未提交", "审批中", "已通过", "已驳回" };

	/**
	 * The decision reports: one page per form type among the documents of the caller's company
	 * (all of them for its creator, else the caller's own), listing each document and its state.
	 * Each page is kept as a file and named by its url.
	 */
	private static StandIn.Reply userReport(StandIn s, JSONObject user) throws Exception {
		JSONArray list = new JSONArray();
		if (user == null) {
			return StandIn.ok(list);
		}
		boolean all = "1".equals(user.optString("isCreator"));
		java.util.Map<String, StringBuilder> pages = new java.util.LinkedHashMap<>();
		for (JSONObject doc : s.store.table("documents")) {
			if (!user.optString("dbcid").equals(doc.optString("dbcid"))
					|| !all && !user.optString("userid").equals(doc.optString("createuserid"))) {
				continue;
			}
			int state = Math.max(0, Math.min(3, doc.optInt("state")));
			pages.computeIfAbsent(doc.optString("mentname"), k -> new StringBuilder())
					.append("<tr><td>").append(doc.optString("title")).append("</td><td>")
					.append(doc.optString("username")).append("</td><td>").append(doc.optString("createdate"))
					.append("</td><td>").append(STATES[state]).append("</td></tr>");
		}
		for (java.util.Map.Entry<String, StringBuilder> page : pages.entrySet()) {
			String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + page.getKey()
					+ "统计</h3><table><tr><th>标题</th><th>申请人</th><th>日期</th><th>状态</th></tr>"
					+ page.getValue() + "</table></body></html>";
			String file = s.store.putFile(html.getBytes("UTF-8"));
			list.put(new JSONObject().put("name", page.getKey() + "统计").put("url", s.baseUrl() + "/files/" + file));
		}
		return StandIn.ok(list);
	}

	/** The logged-in account that sent the request, by the userid that OpenApi adds. */
	public static JSONObject caller(Store db, StandIn.Call call) {
		return db.find("users", "userid", call.param("userid"));
	}

	/** The SMS code last sent to a mobile, as the phone would receive it; null when none was. */
	public static String smsCode(StandIn s, String mobile) {
		JSONObject row = s.store.find("codes", "mobile", mobile);
		return row == null ? null : row.optString("code");
	}

	/** Adds an account with its own new company, as registering and creating one do. */
	public static JSONObject addAccount(StandIn s, String mobile, String md5Password, String name, String company)
			throws Exception {
		JSONObject user = newUser(s.store, mobile, md5Password, name);
		joinNewCompany(s.store, user, company);
		return user;
	}

	private static JSONObject newUser(Store db, String mobile, String md5Password, String name) throws Exception {
		JSONObject user = new JSONObject()
				.put("id", db.table("users").size() + 1).put("userid", String.valueOf(db.nextId()))
				.put("username", name).put("mobile", mobile).put("password", md5Password)
				.put("email", "").put("telof", "").put("userphoto", "").put("bbsphoto", "")
				.put("companyid", "").put("companyname", "").put("companycode", "").put("dbcid", "")
				.put("orgid", "").put("orgname", "").put("postname", "").put("indudate", "")
				.put("isCreator", "0").put("odbctype", "").put("comStatus", "").put("session", "")
				.put("usertype", "1").put("epdid", "").put("approved", "0");
		db.table("users").add(user);
		return user;
	}

	private static void joinNewCompany(Store db, JSONObject user, String name) throws Exception {
		String id = String.valueOf(db.nextId());
		JSONObject company = new JSONObject().put("dbcid", id).put("companyid", id).put("companycode", id)
				.put("companyname", name).put("createuser", user.optString("username"))
				.put("createuserid", user.optString("userid")).put("odbctype", "1").put("comStatus", "未提交")
				.put("number", "1").put("logophoto", "").put("remark", "")
				.put("rootorg", String.valueOf(db.nextId()));
		db.table("companies").add(company);
		db.table("orgs").add(new JSONObject().put("orgid", company.getString("rootorg")).put("orgname", name)
				.put("companyid", id).put("parentid", ""));
		join(db, user, company, "1", "1");
	}

	/** Makes the company the account's current one. */
	static void join(Store db, JSONObject user, JSONObject company, String creator, String approved)
			throws Exception {
		JSONObject root = db.find("orgs", "orgid", company.getString("rootorg"));
		user.put("companyid", company.get("companyid")).put("dbcid", company.get("dbcid"))
				.put("companycode", company.get("companycode")).put("companyname", company.get("companyname"))
				.put("odbctype", company.get("odbctype")).put("comStatus", company.get("comStatus"))
				.put("orgid", root.get("orgid")).put("orgname", root.get("orgname"))
				.put("isCreator", creator).put("approved", approved);
		if ("1".equals(approved)) {
			company.put("number", String.valueOf(members(db, company.getString("dbcid")).length()));
		}
	}

	/** The approved accounts of a company. */
	static JSONArray members(Store db, String dbcid) {
		JSONArray list = new JSONArray();
		for (JSONObject user : db.table("users")) {
			if (dbcid.equals(user.optString("dbcid")) && "1".equals(user.optString("approved"))) {
				list.put(user);
			}
		}
		return list;
	}

	private static String newCode(Store db, String mobile) throws Exception {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		JSONObject row = db.find("codes", "mobile", mobile);
		if (row == null) {
			db.table("codes").add(new JSONObject().put("mobile", mobile).put("code", code));
		} else {
			row.put("code", code);
		}
		return code;
	}

	static String md5(String text) throws Exception {
		StringBuilder out = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			out.append(String.format("%02x", b));
		}
		return out.toString();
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
