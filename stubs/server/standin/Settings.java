// Stand-in for the backend's paths of settings, user and company info, promotion and donation (see StandIn).
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The profile fields live in "users" and "companies" (Accounts.java); a user's current company is
 * the one in its users row. This file's tables:
 * "memberships": the user's other companies (userid, dbcid, isCreator, approved "1"/"0" waiting,
 * orgid, orgname, postname); "devices": when a bound device was first listed (userid, epdid,
 * eqname, createdate); "verifications": certification requests (dbcid, companyName, userName,
 * telephone, businessPhoto, odbctype, createdate, state); "promotions": companies that came through
 * a user's promotion link (promoter = userid, dbcid, createdate, earned); "withdrawals" (docid,
 * userid, BankUser, BankName, BankNum, WithSale, WithStatus E waiting / A paid / R refused,
 * CreateDate); "donations" (docid, userid, userName, projName, appName, mcount, isOpen, createdate,
 * paid "0"/"1"). Nothing is paid here: payments and the platform's review happen outside the app,
 * and only a test's call to the static methods below stands for them.
 */
public class Settings {

	static void register(StandIn s) {
		Store db = s.store;

		// Settings and the user's own profile.
		s.route("/PsetAction/getChangePwd", call -> {
			JSONObject user = Accounts.caller(db, call);
			JSONObject json = call.json();
			if (user == null) {
				return StandIn.fail(-5, "用户不存在");
			}
			if (!user.optString("password").equals(json.optString("oldpwd"))) {
				return StandIn.fail(-1, "密码错误");
			}
			user.put("password", json.optString("pwd"));
			return done();
		});
		s.route("/PsetAction/getEquipmentList", call -> {
			JSONObject user = Accounts.caller(db, call);
			JSONArray list = new JSONArray();
			String epdid = user == null ? "" : user.optString("epdid");
			if (!epdid.isEmpty()) {
				JSONObject device = null;
				for (JSONObject d : db.table("devices")) {
					if (d.optString("userid").equals(user.optString("userid")) && d.optString("epdid").equals(epdid)) {
						device = d;
					}
				}
				if (device == null) {
					device = new JSONObject().put("userid", user.optString("userid")).put("epdid", epdid)
							.put("eqname", epdid.equals(call.param("epdid")) ? call.param("eqname") : "")
							.put("createdate", now());
					db.table("devices").add(device);
				}
				list.put(new JSONObject().put("epdid", epdid).put("eqname", device.get("eqname"))
						.put("createdate", device.get("createdate")));
			}
			return StandIn.ok(list);
		});
		// V3_vision loads the reply body itself as the page address.
		s.route("/PsetAction/getProductInfo", call -> {
			String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>微工资</h3><p>当前版本：V"
					+ Accounts.versionName + "（" + Accounts.versionCode + "）</p></body></html>";
			return StandIn.raw(s.baseUrl() + "/files/" + db.putFile(html.getBytes("UTF-8")));
		});
		s.route("/PsetAction/getUpload", call -> {
			JSONObject user = Accounts.caller(db, call);
			String fileid = call.json().optString("fileid");
			if (user == null || db.file(fileid) == null) {
				return StandIn.fail(-7, "图片不存在");
			}
			user.put("userphoto", s.baseUrl() + "/files/" + fileid);
			return StandIn.ok(user.getString("userphoto"));
		});
		s.route("/PsetAction/getChangeUserName", call -> {
			JSONObject user = Accounts.caller(db, call);
			String name = call.json().optString("username").trim();
			if (user == null || name.isEmpty()) {
				return StandIn.fail(-4, "修改失败");
			}
			user.put("username", name);
			for (JSONObject company : db.table("companies")) {
				if (company.optString("createuserid").equals(user.optString("userid"))) {
					company.put("createuser", name);
				}
			}
			return done();
		});
		s.route("/PsetAction/getChangeEmail", call -> change(db, call, "email", -11, "邮箱已存在"));
		s.route("/PsetAction/getChangeTelOF", call -> change(db, call, "telof", -12, "办公电话已存在"));
		s.route("/PsetAction/getNewMobileCode", call -> change(db, call, "mobile", -12, "手机号已存在"));
		// Also registered by Accounts (the code for a password reset goes to an account's mobile);
		// a logged-in user changing the mobile (Mobile_change) asks a code for the new number.

		// The company: its info, certification and name; the user's companies.
		s.route("/PersonSetAction/getCompanyInfo", call -> {
			JSONObject user = Accounts.caller(db, call);
			JSONObject company = user == null ? null : db.find("companies", "dbcid", user.optString("dbcid"));
			if (company == null) {
				return StandIn.fail(-4, "没有加入公司");
			}
			JSONObject creator = db.find("users", "userid", company.optString("createuserid"));
			JSONObject info = new JSONObject().put("companyname", company.get("companyname"))
					.put("companycode", company.get("companycode")).put("odbctype", company.optString("odbctype"))
					.put("username", company.optString("createuser"))
					.put("mobile", creator == null ? "" : creator.optString("mobile"))
					.put("total", String.valueOf(people(db, company.getString("dbcid")).size()));
			JSONObject v = verification(db, company.getString("dbcid"));
			if (v != null) {
				info.put("username", v.get("userName")).put("mobile", v.get("telephone"));
				if (v.has("approvedate")) {
					info.put("startupdate", v.get("approvedate"));
				}
			}
			return StandIn.ok(info);
		});
		s.route("/PloginAction/doComVerifi", call -> {
			JSONObject user = Accounts.caller(db, call);
			JSONObject json = call.json();
			String dbcid = json.optString("dbcid");
			JSONObject company = db.find("companies", "dbcid", dbcid);
			if (user == null || company == null || !dbcid.equals(user.optString("dbcid"))) {
				return StandIn.fail(-4, "没有加入该公司");
			}
			if (db.file(json.optString("businessPhoto")) == null) {
				return StandIn.fail(-7, "证件图片不存在");
			}
			db.table("verifications").add(new JSONObject().put("dbcid", dbcid)
					.put("companyName", json.optString("companyName")).put("userName", json.optString("userName"))
					.put("telephone", json.optString("telephone")).put("businessPhoto", json.optString("businessPhoto"))
					.put("odbctype", json.optString("odbctype")).put("createdate", now()).put("state", "提交审核"));
			companyField(db, dbcid, "comStatus", "提交审核");
			return StandIn.ok("");
		});
		s.route("/PsetAction/getChangeCompanyName", call -> {
			JSONObject user = Accounts.caller(db, call);
			String name = call.json().optString("companyname").trim();
			if (user == null || !"1".equals(user.optString("isCreator")) || name.isEmpty()) {
				return StandIn.fail(-4, "只有创始人可以修改组织名称");
			}
			companyField(db, user.getString("dbcid"), "companyname", name);
			return StandIn.ok("");
		});
		s.route("/PersonSetAction/company/findAllByUser", call -> {
			JSONObject user = Accounts.caller(db, call);
			JSONArray list = new JSONArray();
			if (user != null && "1".equals(user.optString("approved"))) {
				list.put(new JSONObject().put("companyname", user.get("companyname")).put("id", user.get("dbcid")));
			}
			for (JSONObject m : memberships(db, user)) {
				JSONObject company = db.find("companies", "dbcid", m.getString("dbcid"));
				if ("1".equals(m.optString("approved")) && company != null) {
					list.put(new JSONObject().put("companyname", company.get("companyname")).put("id", company.get("dbcid")));
				}
			}
			return StandIn.ok(list);
		});
		s.route("/PersonSetAction/company/changeCompany", call -> {
			JSONObject user = Accounts.caller(db, call);
			String id = call.json().optString("id");
			JSONObject target = null;
			for (JSONObject m : memberships(db, user)) {
				if (m.getString("dbcid").equals(id) && "1".equals(m.optString("approved"))) {
					target = m;
				}
			}
			JSONObject company = db.find("companies", "dbcid", id);
			if (target == null || company == null) {
				return StandIn.fail(-4, "没有加入该公司");
			}
			keepCurrent(db, user);
			db.table("memberships").remove(target);
			Accounts.join(db, user, company, target.optString("isCreator"), "1");
			JSONObject org = db.find("orgs", "orgid", target.optString("orgid"));
			if (org != null && id.equals(org.optString("companyid"))) {
				user.put("orgid", org.get("orgid")).put("orgname", org.optString("orgname"));
			}
			user.put("postname", target.optString("postname"));
			return StandIn.ok("");
		});
		s.route("/PersonSetAction/company/assignment", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject to = db.find("users", "userid", call.json().optString("useridx"));
			if (me == null || !"1".equals(me.optString("isCreator"))) {
				return StandIn.fail(-4, "只有创始人可以转让公司");
			}
			if (to == null || to == me || !me.getString("dbcid").equals(to.optString("dbcid"))
					|| !"1".equals(to.optString("approved"))) {
				return StandIn.fail(-4, "该用户不是公司成员");
			}
			me.put("isCreator", "0");
			to.put("isCreator", "1");
			JSONObject company = db.find("companies", "dbcid", me.getString("dbcid"));
			company.put("createuser", to.optString("username")).put("createuserid", to.getString("userid"));
			return StandIn.ok("");
		});
		// Also registered by Accounts, where joining makes the company the account's current one,
		// waiting for approval. An account that is already an approved member of its current company
		// stays there; the company it joins is kept, waiting, among its other companies.
		s.route("/PersonSetAction/addCompany", call -> {
			JSONObject company = db.find("companies", "companycode", call.json().optString("dbcidx"));
			JSONObject user = Accounts.caller(db, call);
			if (company == null) {
				return StandIn.fail(-15, "加入组织不存在");
			}
			if (user == null) {
				return StandIn.fail(-4, "用户不存在");
			}
			String dbcid = company.getString("dbcid");
			boolean member = dbcid.equals(user.optString("dbcid"));
			for (JSONObject m : memberships(db, user)) {
				member |= m.getString("dbcid").equals(dbcid);
			}
			if (member) {
				return StandIn.fail(-4, "您已申请或加入该组织");
			}
			if ("1".equals(user.optString("approved")) && !user.optString("dbcid").isEmpty()) {
				JSONObject root = db.find("orgs", "orgid", company.getString("rootorg"));
				db.table("memberships").add(new JSONObject().put("userid", user.get("userid")).put("dbcid", dbcid)
						.put("isCreator", "0").put("approved", "0").put("orgid", company.get("rootorg"))
						.put("orgname", root == null ? "" : root.optString("orgname")).put("postname", ""));
			} else {
				Accounts.join(db, user, company, "0", "0");
			}
			return StandIn.ok(new JSONObject().put("tip", "加入成功，待管理员审核"));
		});

		// Promotion: the link, what it earned, and withdrawals.
		s.route("/PromAction/doPromUrl", call -> {
			JSONObject user = Accounts.caller(db, call);
			return user == null ? StandIn.fail(-5, "用户不存在") : StandIn.ok(user.getString("userid"));
		});
		s.route("/PromAction/getPromInfo", call -> {
			JSONObject user = Accounts.caller(db, call);
			if (user == null) {
				return StandIn.fail(-5, "用户不存在");
			}
			List<JSONObject> promoted = rows(db, "promotions", "promoter", user.getString("userid"));
			return StandIn.ok(new JSONObject().put("PromSum", String.valueOf(promoted.size()))
					.put("PromSale", money(earned(db, user))).put("RemSale", money(remaining(db, user)))
					.put("Docid", user.get("userid")));
		});
		s.route("/PromAction/getPromWithList", call -> {
			JSONObject user = Accounts.caller(db, call);
			JSONArray list = new JSONArray();
			for (JSONObject p : rows(db, "promotions", "promoter", user == null ? "" : user.getString("userid"))) {
				JSONObject company = db.find("companies", "dbcid", p.getString("dbcid"));
				list.put(new JSONObject().put("LoginUser", p.get("dbcid"))
						.put("LoginUserName", company == null ? "" : company.optString("companyname"))
						.put("LoginSum", String.valueOf(people(db, p.getString("dbcid")).size()))
						.put("PromUSale", money(p.getDouble("earned"))).put("CreateDate", p.get("createdate")));
			}
			return StandIn.ok(list);
		});
		s.route("/PromAction/getWithdrawalList", call -> {
			JSONObject user = Accounts.caller(db, call);
			JSONArray list = new JSONArray();
			List<JSONObject> rows = rows(db, "withdrawals", "userid", user == null ? "" : user.getString("userid"));
			for (int i = rows.size() - 1; i >= 0; i--) {
				JSONObject w = rows.get(i);
				list.put(new JSONObject().put("CreateDate", w.get("CreateDate")).put("WithSale", w.get("WithSale"))
						.put("WithStatus", w.get("WithStatus")));
			}
			return StandIn.ok(list);
		});
		s.route("/PromAction/doPromWithdrawal", call -> {
			JSONObject user = Accounts.caller(db, call);
			JSONObject json = call.json();
			double amount;
			try {
				amount = Double.parseDouble(json.optString("WithSale"));
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (user == null || !user.getString("userid").equals(json.optString("Docid"))) {
				return StandIn.fail(-4, "推广账户不存在");
			}
			if (amount <= 0 || amount > remaining(db, user) + 0.001) {
				return StandIn.fail(-4, "可提现金额不足");
			}
			db.table("withdrawals").add(new JSONObject().put("docid", String.valueOf(db.nextId()))
					.put("userid", user.get("userid")).put("BankUser", json.optString("BankUser"))
					.put("BankName", json.optString("BankName")).put("BankNum", json.optString("BankNum"))
					.put("WithSale", money(amount)).put("WithStatus", "E").put("CreateDate", now()));
			return StandIn.ok("");
		});

		// Donation: the counter, the user's donations, the charities and their members.
		s.route("/PromAction/ComUnic/sum", call -> {
			JSONObject user = Accounts.caller(db, call);
			long sum = 0;
			for (JSONObject d : db.table("donations")) {
				sum += "1".equals(d.optString("paid")) ? d.optLong("mcount") : 0;
			}
			int joined = 0;
			int donated = 0;
			for (JSONObject p : rows(db, "promotions", "promoter", user == null ? "" : user.getString("userid"))) {
				for (JSONObject person : people(db, p.getString("dbcid"))) {
					joined++;
					for (JSONObject d : rows(db, "donations", "userid", person.getString("userid"))) {
						if ("1".equals(d.optString("paid"))) {
							donated++;
							break;
						}
					}
				}
			}
			return StandIn.ok(new JSONObject().put("sum", String.valueOf(sum)).put("loginSum", String.valueOf(joined))
					.put("loginUNSum", String.valueOf(donated)));
		});
		s.route("/PromAction/getDonationList", call -> {
			JSONObject user = Accounts.caller(db, call);
			JSONArray list = new JSONArray();
			List<JSONObject> rows = rows(db, "donations", "userid", user == null ? "" : user.getString("userid"));
			for (int i = rows.size() - 1; i >= 0; i--) {
				JSONObject d = rows.get(i);
				if ("1".equals(d.optString("paid"))) {
					list.put(new JSONObject().put("CreateDate", d.get("createdate")).put("MCount", d.get("mcount"))
							.put("ProjName", d.get("projName")));
				}
			}
			return StandIn.ok(list);
		});
		s.route("/PromAction/ComUnic/save", call -> {
			JSONObject json = call.json();
			JSONObject user = db.find("users", "userid", json.optString("userid"));
			int count = json.optInt("mcount");
			if (user == null || count <= 0 || json.optString("projName").isEmpty()) {
				return StandIn.fail(-4, "捐赠信息不完整");
			}
			String docid = String.valueOf(db.nextId());
			db.table("donations").add(new JSONObject().put("docid", docid).put("userid", user.get("userid"))
					.put("userName", json.optString("userName")).put("projName", json.optString("projName"))
					.put("appName", json.optString("appName")).put("mcount", String.valueOf(count))
					.put("isOpen", json.optString("isOpen")).put("createdate", now()).put("paid", "0"));
			return StandIn.ok(new JSONObject().put("url", s.baseUrl() + "/PromAction/ComUnic/pay?docid=" + docid));
		});
		// The payment page the donation's url leads to: the stand-in takes no payment, it only tells
		// whether the donation was paid.
		s.route("/PromAction/ComUnic/pay", call -> {
			JSONObject d = db.find("donations", "docid", call.param("docid"));
			return d == null ? StandIn.fail(-4, "没有该捐赠")
					: StandIn.ok(new JSONObject().put("docid", d.get("docid")).put("projName", d.get("projName"))
							.put("mcount", d.get("mcount")).put("paid", d.get("paid")));
		});
		s.route("/PromAction/getPublicWelfareList", call -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : db.table("companies")) {
				if ("98".equals(c.optString("odbctype"))) {
					list.put(new JSONObject().put("companycode", c.get("companycode")).put("companyname", c.get("companyname"))
							.put("createuser", c.optString("createuser")).put("dbcid", c.get("dbcid"))
							.put("logophoto", c.optString("logophoto"))
							.put("number", String.valueOf(people(db, c.getString("dbcid")).size()))
							.put("remark", c.optString("remark")));
				}
			}
			return StandIn.ok(list);
		});
		s.route("/PromAction/getUserPhotoList", call -> {
			JSONObject json = call.json();
			int max = json.optInt("number", 9999);
			JSONArray list = new JSONArray();
			for (JSONObject u : people(db, json.optString("dbcid"))) {
				if (list.length() < max) {
					list.put(new JSONObject().put("userid", u.get("userid")).put("username", u.optString("username"))
							.put("userphoto", u.optString("userphoto")));
				}
			}
			return StandIn.ok(list);
		});
	}

	/** Keeps an approved account's current company among its other companies, before another replaces it. */
	static void keepCurrent(Store db, JSONObject user) throws Exception {
		if ("1".equals(user.optString("approved")) && !user.optString("dbcid").isEmpty()) {
			db.table("memberships").add(new JSONObject().put("userid", user.get("userid"))
					.put("dbcid", user.get("dbcid")).put("isCreator", user.optString("isCreator"))
					.put("approved", "1").put("orgid", user.optString("orgid"))
					.put("orgname", user.optString("orgname")).put("postname", user.optString("postname")));
		}
	}

	/**
	 * The platform certifies the company as a type ("2" enterprise, "98" charity), as its review of
	 * a request does; the name given in the request, when one was made, becomes the company's.
	 */
	public static void certify(StandIn s, String dbcid, String odbctype) throws Exception {
		synchronized (s.store) {
			JSONObject v = verification(s.store, dbcid);
			if (v != null) {
				v.put("state", "审核通过").put("approvedate", now());
				companyField(s.store, dbcid, "companyname", v.getString("companyName"));
			}
			companyField(s.store, dbcid, "comStatus", "审核通过");
			companyField(s.store, dbcid, "odbctype", odbctype);
		}
	}

	/** A company that came through the promoter's link paid; the promoter earned this much. */
	public static void promotionPaid(StandIn s, String promoterUserid, String dbcid, double earning) throws Exception {
		synchronized (s.store) {
			JSONObject row = null;
			for (JSONObject p : rows(s.store, "promotions", "promoter", promoterUserid)) {
				row = p.optString("dbcid").equals(dbcid) ? p : row;
			}
			if (row == null) {
				s.store.table("promotions").add(row = new JSONObject().put("promoter", promoterUserid)
						.put("dbcid", dbcid).put("createdate", now()).put("earned", 0.0));
			}
			row.put("earned", row.getDouble("earned") + earning);
		}
	}

	/** The donation's payment was made. */
	public static void donationPaid(StandIn s, String docid) throws Exception {
		synchronized (s.store) {
			s.store.find("donations", "docid", docid).put("paid", "1");
		}
	}

	/** Sets a field of a company and of the accounts whose current company it is. */
	private static void companyField(Store db, String dbcid, String key, String value) throws Exception {
		db.find("companies", "dbcid", dbcid).put(key, value);
		for (JSONObject user : db.table("users")) {
			if (dbcid.equals(user.optString("dbcid"))) {
				user.put(key, value);
			}
		}
	}

	/** Sets one profile field of the caller, refused when another account already has the value. */
	private static StandIn.Reply change(Store db, StandIn.Call call, String key, int taken, String msg)
			throws Exception {
		JSONObject user = Accounts.caller(db, call);
		String value = call.json().optString(key).trim();
		if (user == null || value.isEmpty()) {
			return StandIn.fail(-4, "修改失败");
		}
		for (JSONObject other : db.table("users")) {
			if (other != user && value.equalsIgnoreCase(other.optString(key))) {
				return StandIn.fail(taken, msg);
			}
		}
		user.put(key, value);
		return done();
	}

	/** The reply of the profile changes, whose callers read a "status" out of the data. */
	private static StandIn.Reply done() throws Exception {
		return StandIn.ok(new JSONObject().put("status", "1"));
	}

	/** The approved people of a company: those for whom it is the current one, and the others. */
	private static List<JSONObject> people(Store db, String dbcid) throws Exception {
		List<JSONObject> list = new ArrayList<>();
		JSONArray members = Accounts.members(db, dbcid);
		for (int i = 0; i < members.length(); i++) {
			list.add(members.getJSONObject(i));
		}
		for (JSONObject m : db.table("memberships")) {
			JSONObject user = db.find("users", "userid", m.optString("userid"));
			if (dbcid.equals(m.optString("dbcid")) && "1".equals(m.optString("approved")) && user != null) {
				list.add(user);
			}
		}
		return list;
	}

	private static List<JSONObject> memberships(Store db, JSONObject user) {
		return rows(db, "memberships", "userid", user == null ? "" : user.optString("userid"));
	}

	private static JSONObject verification(Store db, String dbcid) {
		List<JSONObject> list = rows(db, "verifications", "dbcid", dbcid);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	private static double earned(Store db, JSONObject user) throws Exception {
		double sum = 0;
		for (JSONObject p : rows(db, "promotions", "promoter", user.getString("userid"))) {
			sum += p.getDouble("earned");
		}
		return sum;
	}

	/** What was earned less what was asked for and not refused. */
	private static double remaining(Store db, JSONObject user) throws Exception {
		double sum = earned(db, user);
		for (JSONObject w : rows(db, "withdrawals", "userid", user.getString("userid"))) {
			sum -= "R".equals(w.optString("WithStatus")) ? 0 : w.getDouble("WithSale");
		}
		return sum;
	}

	private static List<JSONObject> rows(Store db, String table, String key, String value) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject row : db.table(table)) {
			if (value.equals(row.optString(key))) {
				list.add(row);
			}
		}
		return list;
	}

	private static String money(double value) {
		return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
