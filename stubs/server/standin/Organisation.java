// Stand-in for the backend's paths of the address book, organisation, person picker and
// attendance calendar (see StandIn).
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Departments are the rows of "orgs" (orgid, orgname, companyid, parentid, manager); the root
 * department of a company (parentid "") holds the members not yet placed, and the app shows it
 * as "集团公司". Members are the approved accounts of a company. "teams" holds personal contact
 * groups (teamcode, teamname, userid of the owner, dbcid, members: JSONArray of userids);
 * "userposts" each member's posts and roles (userid, postids, roleids, comma-joined).
 */
public class Organisation {

	/** The posts and roles a member may be given: id, then name. */
	private static final String[][] POSTS = { { "1", "总经理" }, { "2", "部门经理" }, { "3", "主管" }, { "4", "职员" },
			{ "5", "实习生" } };
	private static final String[][] ROLES = { { "1", "管理员" }, { "2", "审批人" }, { "3", "普通员工" } };
	/** The approval templates every form may pick: wftid, name. */
	private static final String[][] TEMPLATES = { { "wf1", "部门主管审批" }, { "wf2", "创始人审批" } };
	/** The leave type codes of Forms' DIC_LEAVETYPE1 that are paid. */
	private static final List<String> PAID_LEAVE = Arrays.asList("3", "4", "6", "12");
	static final String ROOT_NAME = "集团公司";

	static void register(StandIn s) {
		Store db = s.store;
		s.route("/PsetAction/getOrgList", call -> StandIn.ok(orgs(db, call.param("dbcid"))));
		s.route("/PloginAction/getUserAllList", call -> {
			JSONArray list = new JSONArray();
			JSONArray members = Accounts.members(db, call.param("dbcid"));
			for (int i = 0; i < members.length(); i++) {
				list.put(person(members.getJSONObject(i)));
			}
			return StandIn.ok(list);
		});
		s.route("/PloginAction/getUserList", call -> StandIn.ok(book(db, call.param("dbcid"), false)));
		s.route("/OrgAction/getUserInfoList", call -> StandIn.ok(book(db, dbcid(db, call), true)));
		s.route("/PloginAction/getUserDetal", call -> {
			JSONObject user = member(db, call, call.json().optString("userid"));
			if (user == null) {
				return StandIn.fail(-5, "用户不存在");
			}
			return StandIn.ok(person(user).put("telof", user.optString("telof")).put("telho", user.optString("telho"))
					.put("namepath", namepath(db, user.optString("orgid"))));
		});

		// Personal contact groups.
		s.route("/PloginAction/getUserTeamList", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONArray list = new JSONArray();
			for (JSONObject team : db.table("teams")) {
				if (me != null && me.getString("userid").equals(team.getString("userid"))
						&& me.getString("dbcid").equals(team.getString("dbcid"))) {
					JSONArray people = new JSONArray();
					JSONArray ids = team.getJSONArray("members");
					for (int i = 0; i < ids.length(); i++) {
						JSONObject user = member(db, call, ids.getString(i));
						if (user != null) {
							people.put(person(user));
						}
					}
					list.put(new JSONObject().put("teamcode", team.get("teamcode")).put("teamname", team.get("teamname"))
							.put("list", people));
				}
			}
			return StandIn.ok(list);
		});
		s.route("/PloginAction/addUserTeam", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject json = call.json();
			JSONArray ids = json.optJSONArray("userlist");
			if (me == null || json.optString("teamname").trim().isEmpty() || ids == null || ids.length() == 0) {
				return StandIn.fail(-4, "群组信息不完整");
			}
			JSONObject team = json.optString("teamcode").isEmpty() ? null : ownTeam(db, me, json.getString("teamcode"));
			if (team == null) {
				if (!json.optString("teamcode").isEmpty()) {
					return StandIn.fail(-4, "群组不存在");
				}
				team = new JSONObject().put("teamcode", String.valueOf(db.nextId())).put("userid", me.get("userid"))
						.put("dbcid", me.get("dbcid"));
				db.table("teams").add(team);
			}
			team.put("teamname", json.getString("teamname").trim()).put("members", ids);
			return StandIn.ok(team.getString("teamcode"));
		});
		s.route("/PloginAction/deleteUserTeam", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject team = me == null ? null : ownTeam(db, me, call.json().optString("teamcode"));
			if (team == null) {
				return StandIn.fail(-4, "群组不存在");
			}
			db.table("teams").remove(team);
			return StandIn.ok("");
		});

		// Departments.
		s.route("/OrgAction/getOrgList", call -> {
			JSONArray list = new JSONArray();
			JSONArray orgs = orgs(db, dbcid(db, call));
			for (int i = 0; i < orgs.length(); i++) {
				list.put(new JSONObject().put("orgid", orgs.getJSONObject(i).get("orgid")).put("orgname",
						orgs.getJSONObject(i).get("orgname")));
			}
			return StandIn.ok(list);
		});
		s.route("/OrgAction/getBaseOrgList", call -> {
			JSONArray list = new JSONArray();
			for (JSONObject org : children(db, call.json().optString("orgid"))) {
				list.put(new JSONObject().put("orgid", org.get("orgid")).put("orgname", org.get("orgname")));
			}
			return StandIn.ok(list);
		});
		s.route("/OrgAction/getOrgDetail", call -> {
			JSONObject org = org(db, call, call.json().optString("orgid"));
			if (org == null) {
				return StandIn.fail(-4, "部门不存在");
			}
			JSONArray childOrgs = new JSONArray();
			for (JSONObject child : children(db, org.getString("orgid"))) {
				childOrgs.put(new JSONObject().put("childOrg", child.get("orgid")).put("childOrgname", child.get("orgname")));
			}
			JSONObject manager = db.find("users", "userid", org.optString("manager"));
			JSONObject parent = db.find("orgs", "orgid", org.getString("parentid"));
			return StandIn.ok(new JSONObject().put("childOrgs", childOrgs)
					.put("manager", manager == null ? "" : manager.get("userid"))
					.put("managerName", manager == null ? "" : manager.get("username"))
					.put("preOrgName", parent == null ? "" : parent.get("orgname"))
					.put("preOrgid", parent == null ? "" : parent.get("orgid")));
		});
		s.route("/OrgAction/doNewOrg", call -> {
			JSONObject json = call.json();
			JSONObject parent = org(db, call, json.optString("preOrgid"));
			String name = json.optString("orgName").trim();
			if (parent == null || name.isEmpty()) {
				return StandIn.fail(-4, "上级部门不存在");
			}
			JSONObject org = new JSONObject().put("orgid", String.valueOf(db.nextId())).put("orgname", name)
					.put("companyid", parent.get("companyid")).put("parentid", parent.get("orgid"))
					.put("manager", json.optString("manager"));
			db.table("orgs").add(org);
			place(db, call, org, json.optString("userids"));
			return StandIn.ok(org.getString("orgid"));
		});
		s.route("/OrgAction/doOrgEditor", call -> {
			JSONObject json = call.json();
			JSONObject org = org(db, call, json.optString("orgid"));
			if (org == null) {
				return StandIn.fail(-4, "部门不存在");
			}
			String parentid = json.optString("preOrgid");
			if (!"-1".equals(parentid) && !org.getString("parentid").isEmpty()) {
				if (org(db, call, parentid) == null || namepathIds(db, parentid).contains(org.getString("orgid"))) {
					return StandIn.fail(-4, "上级部门不能是本部门或其下级部门");
				}
				org.put("parentid", parentid);
			}
			org.put("orgname", json.optString("orgName").trim().isEmpty() ? org.get("orgname") : json.getString("orgName").trim())
					.put("manager", json.optString("manager"));
			// The members are replaced: those left out go back to the root department.
			JSONObject root = root(db, org.getString("companyid"));
			List<String> ids = Arrays.asList(json.optString("userids").split(","));
			for (JSONObject user : db.table("users")) {
				if (org.getString("orgid").equals(user.optString("orgid")) && !ids.contains(user.optString("userid"))) {
					user.put("orgid", root.get("orgid")).put("orgname", root.get("orgname"));
				}
			}
			place(db, call, org, json.optString("userids"));
			// The new name reaches the members already in it.
			for (JSONObject user : db.table("users")) {
				if (org.getString("orgid").equals(user.optString("orgid"))) {
					user.put("orgname", org.get("orgname"));
				}
			}
			return StandIn.ok("");
		});
		s.route("/OrgAction/doDeleteOrg", call -> {
			JSONObject org = org(db, call, call.json().optString("orgid"));
			if (org == null || org.getString("parentid").isEmpty()) {
				return StandIn.fail(-4, "部门不存在");
			}
			if (!children(db, org.getString("orgid")).isEmpty() || db.find("users", "orgid", org.getString("orgid")) != null) {
				return StandIn.fail(-4, "部门有人员或子部门，无法删除");
			}
			db.table("orgs").remove(org);
			return StandIn.ok("");
		});

		// A member's department, posts and roles.
		s.route("/OrgAction/getPostList", call -> StandIn.ok(dictionary(POSTS, "postid", "postName", null)));
		s.route("/OrgAction/getRoleList", call -> StandIn.ok(dictionary(ROLES, "roleid", "roleName", null)));
		s.route("/OrgAction/getUserPostRoleList", call -> {
			JSONObject user = member(db, call, call.json().optString("editorUser"));
			if (user == null) {
				return StandIn.fail(-5, "用户不存在");
			}
			JSONObject row = db.find("userposts", "userid", user.getString("userid"));
			return StandIn.ok(new JSONObject()
					.put("posts", dictionary(POSTS, "postid", "postName", row == null ? "" : row.getString("postids")))
					.put("roles", dictionary(ROLES, "roleid", "roleName", row == null ? "" : row.getString("roleids"))));
		});
		s.route("/OrgAction/doUserEditor", call -> {
			JSONObject json = call.json();
			JSONObject user = member(db, call, json.optString("editorUser"));
			JSONObject org = org(db, call, json.optString("orgid"));
			if (user == null || org == null) {
				return StandIn.fail(-4, "成员或部门不存在");
			}
			JSONObject row = db.find("userposts", "userid", user.getString("userid"));
			if (row == null) {
				row = new JSONObject().put("userid", user.get("userid"));
				db.table("userposts").add(row);
			}
			row.put("postids", json.optString("postids")).put("roleids", json.optString("roleids"));
			JSONArray posts = dictionary(POSTS, "postid", "postName", json.optString("postids"));
			StringBuilder names = new StringBuilder();
			for (int i = 0; i < posts.length(); i++) {
				names.append(i == 0 ? "" : ",").append(posts.getJSONObject(i).getString("postName"));
			}
			user.put("orgid", org.get("orgid")).put("orgname", org.get("orgname")).put("postname", names.toString());
			return StandIn.ok("");
		});

		// Leaving the company, or being sent away from it by its creator.
		s.route("/PersonSetAction/company/kickOut", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject user = member(db, call, call.json().optString("useridx"));
			if (me == null || !"1".equals(me.optString("isCreator"))) {
				return StandIn.fail(-4, "只有创始人可以踢出成员");
			}
			if (user == null || user == me) {
				return StandIn.fail(-4, "不能踢出该成员");
			}
			leave(db, user);
			return StandIn.ok("");
		});
		s.route("/PersonSetAction/company/quit", call -> {
			JSONObject me = Accounts.caller(db, call);
			if (me == null || me.optString("dbcid").isEmpty()) {
				return StandIn.fail(-4, "没有加入公司");
			}
			leave(db, me);
			return StandIn.ok("");
		});

		// The approver picker's templates.
		s.route("/PapproveAction/getTempList", call -> StandIn.ok(dictionary(TEMPLATES, "wftid", "wftname", null)));

		// The attendance calendar and the exceptions filed against it.
		s.route("/PattendanceAction/getTimeCheck", call -> {
			JSONObject me = Accounts.caller(db, call);
			if (me == null || me.optString("dbcid").isEmpty()) {
				return StandIn.fail(-18, "员工档案信息不全");
			}
			return StandIn.ok(timeCheck(db, me, call.json().optString("searchtime")));
		});
		s.route("/PapproveAction/getAssDocumentsList", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject json = call.json();
			JSONArray list = new JSONArray();
			for (JSONObject doc : approved(db, me, json.optString("mentid"))) {
				String[] span = span(doc);
				if (span[0].startsWith(json.optString("searchtime"))) {
					JSONObject f = doc.getJSONObject("fields");
					String mentid = doc.getString("mentid");
					String typename = "2030004".equals(mentid) ? leaveName(f.optString("leavetype")) : doc.optString("mentname");
					String time = "2030007".equals(mentid) ? f.optString("pldate") + "天" : span[0] + " 至 " + span[1];
					list.put(new JSONObject().put("createdate", doc.get("createdate")).put("time", time)
							.put("typename", typename).put("docid", doc.get("docid")));
				}
			}
			return StandIn.ok(list);
		});
		s.route("/PformAction/addAbnormal", call -> {
			JSONObject me = Accounts.caller(db, call);
			if (me == null) {
				return StandIn.fail(-5, "用户名不存在");
			}
			JSONObject json = call.json();
			String approver = json.optString("dynamicuser").split("[,;]")[0].trim();
			if (approver.isEmpty()) {
				approver = templateApprover(db, json.optString("wftid"), me);
			}
			// Stored as a document of the exception form (mentid 2020000), the way Forms stores
			// the others, so that it waits in the approver's to-do list.
			String docid = String.valueOf(db.nextId());
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			JSONArray nodes = new JSONArray();
			if (!approver.isEmpty()) {
				nodes.put(new JSONObject().put("procname", "提交").put("procuser", me.get("username"))
						.put("procuserid", me.get("userid")).put("submitdate", now).put("opinion", json.optString("remark"))
						.put("submittype", "0"));
			}
			String mentname = "16".equals(json.optString("doctype")) ? "补签单" : "考勤异常单";
			db.table("documents").add(new JSONObject().put("docid", docid).put("mentid", "2020000")
					.put("mentname", mentname).put("title", me.get("username") + "的" + mentname)
					.put("createuserid", me.get("userid")).put("username", me.get("username")).put("dbcid", me.get("dbcid"))
					.put("orgid", me.get("orgid")).put("createdate", now).put("state", approver.isEmpty() ? "0" : "1")
					.put("approver", approver).put("fields", json).put("nodes", nodes));
			return StandIn.ok(docid).with("substatus", approver.isEmpty() ? "0" : "1");
		});
	}

	/**
	 * Adds an account that joined the creator's company and was let in, as registering, joining
	 * and the creator's approval would leave it.
	 */
	public static JSONObject addMember(StandIn s, JSONObject creator, String mobile, String md5Password, String name)
			throws Exception {
		Store db = s.store;
		JSONObject user = Accounts.addAccount(s, mobile, md5Password, name, name);
		JSONObject own = db.find("companies", "dbcid", user.getString("dbcid"));
		db.table("companies").remove(own);
		db.table("orgs").remove(db.find("orgs", "orgid", own.getString("rootorg")));
		Accounts.join(db, user, db.find("companies", "dbcid", creator.getString("dbcid")), "0", "1");
		return user;
	}

	/**
	 * Who must approve first under a template: the manager of the user's department (or of the
	 * nearest department above that has one), or the company's creator; "" when none is found.
	 */
	public static String templateApprover(Store db, String wftid, JSONObject user) throws Exception {
		if ("wf1".equals(wftid)) {
			for (JSONObject org = db.find("orgs", "orgid", user.optString("orgid")); org != null;
					org = db.find("orgs", "orgid", org.getString("parentid"))) {
				if (!org.optString("manager").isEmpty() && !org.optString("manager").equals(user.optString("userid"))) {
					return org.getString("manager");
				}
			}
		}
		if ("wf1".equals(wftid) || "wf2".equals(wftid)) {
			JSONObject company = db.find("companies", "dbcid", user.optString("dbcid"));
			if (company != null && !company.optString("createuserid").equals(user.optString("userid"))) {
				return company.getString("createuserid");
			}
		}
		return "";
	}

	/** The departments of a company. */
	static JSONArray orgs(Store db, String dbcid) {
		JSONArray list = new JSONArray();
		for (JSONObject org : db.table("orgs")) {
			if (org.optString("companyid").equals(dbcid)) {
				list.put(org);
			}
		}
		return list;
	}

	/**
	 * Each department with its members. In the organisation list the root department is named
	 * "集团公司"; it holds the members not placed in a department.
	 */
	private static JSONArray book(Store db, String dbcid, boolean rootAsGroup) throws Exception {
		JSONArray groups = new JSONArray();
		JSONArray members = Accounts.members(db, dbcid);
		JSONArray orgs = orgs(db, dbcid);
		for (int o = 0; o < orgs.length(); o++) {
			JSONObject org = orgs.getJSONObject(o);
			JSONArray list = new JSONArray();
			for (int i = 0; i < members.length(); i++) {
				JSONObject user = members.getJSONObject(i);
				if (org.getString("orgid").equals(user.optString("orgid"))) {
					list.put(person(user));
				}
			}
			boolean root = org.optString("parentid").isEmpty();
			groups.put(new JSONObject().put("orgid", org.get("orgid"))
					.put("orgname", root && rootAsGroup ? ROOT_NAME : org.get("orgname")).put("list", list));
		}
		return groups;
	}

	private static JSONObject person(JSONObject user) throws Exception {
		return new JSONObject().put("mobile", user.optString("mobile")).put("username", user.optString("username"))
				.put("userid", user.optString("userid")).put("orgid", user.optString("orgid"))
				.put("orgname", user.optString("orgname")).put("userphoto", user.optString("userphoto"))
				.put("email", user.optString("email")).put("postname", user.optString("postname"));
	}

	/** The caller's current company. */
	private static String dbcid(Store db, StandIn.Call call) {
		JSONObject me = Accounts.caller(db, call);
		return me == null ? "" : me.optString("dbcid");
	}

	/** An approved member of the caller's company, or null. */
	private static JSONObject member(Store db, StandIn.Call call, String userid) {
		JSONObject user = db.find("users", "userid", userid);
		String dbcid = dbcid(db, call);
		return user != null && !dbcid.isEmpty() && dbcid.equals(user.optString("dbcid"))
				&& "1".equals(user.optString("approved")) ? user : null;
	}

	/** A department of the caller's company, or null. */
	private static JSONObject org(Store db, StandIn.Call call, String orgid) {
		JSONObject org = db.find("orgs", "orgid", orgid);
		return org != null && org.optString("companyid").equals(dbcid(db, call)) ? org : null;
	}

	private static JSONObject root(Store db, String dbcid) {
		for (JSONObject org : db.table("orgs")) {
			if (dbcid.equals(org.optString("companyid")) && org.optString("parentid").isEmpty()) {
				return org;
			}
		}
		return null;
	}

	private static List<JSONObject> children(Store db, String orgid) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject org : db.table("orgs")) {
			if (!orgid.isEmpty() && orgid.equals(org.optString("parentid"))) {
				list.add(org);
			}
		}
		return list;
	}

	/** The ids from the root down to the department. */
	private static List<String> namepathIds(Store db, String orgid) {
		List<String> ids = new ArrayList<>();
		for (JSONObject org = db.find("orgs", "orgid", orgid); org != null && !ids.contains(org.optString("orgid"));
				org = db.find("orgs", "orgid", org.optString("parentid"))) {
			ids.add(0, org.optString("orgid"));
		}
		return ids;
	}

	/** "Company > Department > Team" for a department. */
	private static String namepath(Store db, String orgid) {
		StringBuilder path = new StringBuilder();
		for (String id : namepathIds(db, orgid)) {
			path.append(path.length() == 0 ? "" : " > ").append(db.find("orgs", "orgid", id).optString("orgname"));
		}
		return path.toString();
	}

	/** Puts the members named in a comma-joined id list into the department. */
	private static void place(Store db, StandIn.Call call, JSONObject org, String userids) throws Exception {
		for (String id : userids.split(",")) {
			JSONObject user = member(db, call, id.trim());
			if (user != null) {
				user.put("orgid", org.get("orgid")).put("orgname", org.get("orgname"));
			}
		}
	}

	private static JSONObject ownTeam(Store db, JSONObject me, String teamcode) throws Exception {
		JSONObject team = db.find("teams", "teamcode", teamcode);
		return team != null && me.getString("userid").equals(team.getString("userid")) ? team : null;
	}

	/** The rows of a fixed table as {idKey, nameKey}, all of them or those whose id is listed. */
	private static JSONArray dictionary(String[][] table, String idKey, String nameKey, String ids) throws Exception {
		List<String> wanted = ids == null ? null : Arrays.asList(ids.split(","));
		JSONArray list = new JSONArray();
		for (String[] row : table) {
			if (wanted == null || wanted.contains(row[0])) {
				list.put(new JSONObject().put(idKey, row[0]).put(nameKey, row[1]));
			}
		}
		return list;
	}

	/** The account leaves its company: it keeps its log-in but has no company until it joins one. */
	private static void leave(Store db, JSONObject user) throws Exception {
		String dbcid = user.getString("dbcid");
		user.put("companyid", "").put("dbcid", "").put("companycode", "").put("companyname", "").put("orgid", "")
				.put("orgname", "").put("postname", "").put("isCreator", "0").put("approved", "0");
		JSONObject company = db.find("companies", "dbcid", dbcid);
		if (company != null) {
			company.put("number", String.valueOf(Accounts.members(db, dbcid).length()));
		}
	}

	private static String leaveName(String code) {
		String name = Forms.text("DIC_LEAVETYPE1", code);
		return name.isEmpty() ? "请假" : name;
	}

	/** The user's approved documents of a form type. */
	private static List<JSONObject> approved(Store db, JSONObject user, String mentid) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject doc : db.table("documents")) {
			if (user != null && mentid.equals(doc.optString("mentid")) && "2".equals(doc.optString("state"))
					&& user.optString("userid").equals(doc.optString("createuserid"))) {
				list.add(doc);
			}
		}
		return list;
	}

	/** The first and last day ("yyyy-MM-dd") a document covers, from the fields its form posted. */
	private static String[] span(JSONObject doc) {
		JSONObject f = doc.optJSONObject("fields");
		String[][] keys = { { "2030004", "leavedate", "leavedateto" }, { "2030005", "outtime", "outtimeto" },
				{ "2030006", "outdate", "outdateto" }, { "2030007", "applytime", "applytime" },
				{ "2020000", "startdate", "enddate" } };
		for (String[] k : keys) {
			if (k[0].equals(doc.optString("mentid")) && f != null) {
				return new String[] { day(f.optString(k[1])), day(f.optString(k[2])) };
			}
		}
		return new String[] { day(doc.optString("createdate")), day(doc.optString("createdate")) };
	}

	/** "2024-5-3 上午" or "2024/05/03,08:00" as "2024-05-03"; "" when it is no date. */
	private static String day(String text) {
		try {
			String date = text.trim().split("[ ,]")[0].replace('/', '-');
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			return format.format(format.parse(date));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * One month of the user's attendance. A workday (Monday to Friday) up to today is 请假 / 出差 /
	 * 外出 under an approved document; else from the day's sign-ins ("attendance" rows of
	 * Attendance.java: sinetype "1" on duty, "2" off duty, status "1" in time): 正常, 迟到, 早退,
	 * 迟到早退, or 缺卡 when one is missing; an approved 补签 or exception makes it 正常; with no
	 * sign-in it is 旷工, counted from the hire date (or the first sign-in). Totals are in days.
	 */
	private static JSONObject timeCheck(Store db, JSONObject me, String month) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String today = format.format(new Date());
		String start = day(me.optString("indudate"));
		List<JSONObject> signs = new ArrayList<>();
		for (JSONObject sign : db.table("attendance")) {
			if (me.getString("userid").equals(sign.optString("userid")) && me.getString("dbcid").equals(sign.optString("dbcid"))) {
				signs.add(sign);
				String d = day(sign.optString("sinedate"));
				if (me.optString("indudate").isEmpty() && !d.isEmpty() && (start.isEmpty() || d.compareTo(start) < 0)) {
					start = d;
				}
			}
		}
		int work = 0, late = 0, early = 0, absent = 0, leave = 0, paid = 0;
		double overtime = 0;
		for (JSONObject doc : approved(db, me, "2030007")) {
			if (span(doc)[0].startsWith(month)) {
				overtime += doc.getJSONObject("fields").optDouble("pldate", 0);
			}
		}
		JSONArray days = new JSONArray();
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-MM").parse(month));
		for (int m = c.get(Calendar.MONTH); c.get(Calendar.MONTH) == m; c.add(Calendar.DAY_OF_MONTH, 1)) {
			String date = format.format(c.getTime());
			int weekday = c.get(Calendar.DAY_OF_WEEK);
			if (date.compareTo(today) > 0 || weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY) {
				continue;
			}
			String state = "";
			JSONObject leaveDoc = covering(db, me, "2030004", date);
			if (leaveDoc != null) {
				state = "请假";
				leave++;
				paid += PAID_LEAVE.contains(leaveDoc.getJSONObject("fields").optString("leavetype")) ? 1 : 0;
			} else if (covering(db, me, "2030006", date) != null) {
				state = "出差";
			} else if (covering(db, me, "2030005", date) != null) {
				state = "外出";
			} else {
				String on = null, off = null;
				for (JSONObject sign : signs) {
					if (date.equals(day(sign.optString("sinedate")))) {
						if ("1".equals(sign.optString("sinetype"))) {
							on = on == null || "1".equals(on) ? sign.optString("status") : on;
						} else if ("2".equals(sign.optString("sinetype"))) {
							off = off == null || "1".equals(off) ? sign.optString("status") : off;
						}
					}
				}
				if (covering(db, me, "2020000", date) != null) {
					state = "正常";
				} else if (on != null && off != null) {
					state = "1".equals(on) ? "1".equals(off) ? "正常" : "早退" : "1".equals(off) ? "迟到" : "迟到早退";
				} else if (on != null || off != null) {
					state = "缺卡";
				} else if (!start.isEmpty() && date.compareTo(start) >= 0 && date.compareTo(today) < 0) {
					state = "旷工";
				}
			}
			if (state.isEmpty()) {
				continue;
			}
			boolean attended = !state.equals("请假") && !state.equals("旷工");
			work += attended ? 1 : 0;
			late += state.startsWith("迟到") ? 1 : 0;
			early += state.endsWith("早退") ? 1 : 0;
			absent += state.equals("旷工") ? 1 : 0;
			days.put(new JSONObject().put("attendanceDate", date).put("workState", state)
					.put("workHours", attended ? state.equals("缺卡") ? "4" : "8" : "0")
					.put("absenteeismHours", state.equals("旷工") ? "8" : "0"));
		}
		JSONObject sum = new JSONObject().put("workSum", String.valueOf(work)).put("belateT", String.valueOf(late))
				.put("leaveEarlyT", String.valueOf(early)).put("absenteeismT", String.valueOf(absent))
				.put("leaveTimeSumT", String.valueOf(leave)).put("paidleaveT", String.valueOf(paid))
				.put("overtimeWorkT", new java.text.DecimalFormat("0.##").format(overtime));
		return new JSONObject().put("sumInfo", sum).put("dayInfo", days);
	}

	/** The user's approved document of a form type that covers the day, or null. */
	private static JSONObject covering(Store db, JSONObject user, String mentid, String date) {
		for (JSONObject doc : approved(db, user, mentid)) {
			String[] span = span(doc);
			if (!span[0].isEmpty() && date.compareTo(span[0]) >= 0 && date.compareTo(span[1].isEmpty() ? span[0] : span[1]) <= 0) {
				return doc;
			}
		}
		return null;
	}
}
