// Stand-in for the backend's paths of approvals, notices, discussions and the "my" pages (see StandIn):
// the approval lists, rejecting a document, the notice tab's summaries, join requests, notices, my files.
package standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Documents are the rows of "documents" (Forms.java); this file lists them and rejects them.
 * Notices are the rows of "notices", written only by the company's server (a test adds rows).
 * My files are the caller's "uploads" (Forms.java). Join requests are the accounts and the
 * memberships with approved "0" in the caller's company.
 */
public class Approvals {

	/** The JSON array a form group of getPendingGroupList goes into, by mentid. */
	private static final String[][] GROUPS = { { "2020000", "abnormalForm" }, { "2010005", "generalForm" },
			{ "2030004", "leaveForm" }, { "2030007", "overtimeForm" }, { "2040006", "paymentForm" },
			{ "2040002", "feeForm" }, { "2030005", "goingOutForm" }, { "2030006", "businessTripForm" },
			{ "2040010", "forfeitForm" }, { "2040009", "rewardForm" }, { "2040003", "tripForm" },
			{ "2020003", "positiveForm" } };

	static void register(StandIn s) {
		Store db = s.store;
		s.route("/PapproveAction/getPendingList", call -> list(db, call, "pending"));
		s.route("/PapproveAction/getStartSelfList", call -> list(db, call, "started"));
		s.route("/PapproveAction/getApprovedList", call -> list(db, call, "approved"));
		s.route("/PapproveAction/getCompletedList", call -> list(db, call, "ended"));
		s.route("/PapproveAction/getStartGroupList", call -> list(db, call, "mine"));

		s.route("/PapproveAction/getApproveblackout", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject doc = document(db, call);
			if (doc == null) {
				return StandIn.fail(-4, "单据不存在");
			}
			if (!"1".equals(doc.optString("state")) || !me.getString("userid").equals(doc.optString("approver"))) {
				return StandIn.fail(-4, "无权审批该单据");
			}
			JSONArray nodes = doc.optJSONArray("nodes");
			if (nodes == null) {
				nodes = new JSONArray();
				doc.put("nodes", nodes);
			}
			nodes.put(new JSONObject().put("procname", "审批").put("procuser", me.optString("username"))
					.put("procuserid", me.getString("userid")).put("submitdate", now())
					.put("opinion", call.json().optString("opinion")).put("submittype", "2"));
			doc.put("state", "3").put("approver", "");
			return StandIn.ok("");
		});
		s.route("/PapproveAction/getSuccessNode", call -> {
			JSONObject doc = document(db, call);
			JSONArray out = new JSONArray();
			JSONArray nodes = doc == null ? null : doc.optJSONArray("nodes");
			for (int i = 0; nodes != null && i < nodes.length(); i++) {
				JSONObject n = nodes.getJSONObject(i);
				out.put(new JSONObject().put("procname", n.optString("procname")).put("procid", String.valueOf(i + 1))
						.put("procuser", n.optString("procuser")).put("opinion", n.optString("opinion"))
						.put("submittype", n.optString("submittype")).put("submitdate", n.optString("submitdate"))
						.put("audiosize", "0").put("audio", "").put("imgurl", "").put("yimgurl", "[]"));
			}
			return StandIn.ok(out);
		});
		s.route("/PapproveAction/getViewProcess", call -> {
			JSONObject doc = document(db, call);
			if (doc == null) {
				return StandIn.fail(-4, "单据不存在");
			}
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
					.append(esc(doc.optString("title"))).append("</h3><ol>");
			JSONArray nodes = doc.optJSONArray("nodes");
			for (int i = 0; nodes != null && i < nodes.length(); i++) {
				JSONObject n = nodes.getJSONObject(i);
				html.append("<li>").append(esc(n.optString("procname"))).append(" ").append(esc(n.optString("procuser")))
						.append(" ").append(esc(n.optString("submitdate"))).append(" ").append(esc(n.optString("opinion")))
						.append("</li>");
			}
			JSONObject next = db.find("users", "userid", doc.optString("approver"));
			if (next != null) {
				html.append("<li>待 ").append(esc(next.optString("username"))).append(" 审批</li>");
			}
			return StandIn.ok(page(s, html.append("</ol></body></html>").toString()));
		});

		s.route("/PapproveAction/getNoticeTop", call -> {
			JSONObject me = Accounts.caller(db, call);
			if (me == null) {
				return StandIn.fail(-4, "用户不存在");
			}
			List<JSONObject> pending = documents(db, me, "pending");
			JSONObject top = new JSONObject().put("title", "").put("createdate", "").put("total", String.valueOf(pending.size()));
			if (!pending.isEmpty()) {
				top.put("title", pending.get(0).optString("title")).put("createdate", pending.get(0).optString("createdate"));
			}
			List<JSONObject> notices = notices(db, me);
			int unread = 0;
			for (JSONObject n : notices) {
				unread += read(n, me) ? 0 : 1;
			}
			JSONObject notice = new JSONObject().put("title", "").put("createdate", "").put("total", String.valueOf(unread));
			if (!notices.isEmpty()) {
				notice.put("title", notices.get(0).optString("title")).put("createdate", notices.get(0).optString("createdate"));
			}
			List<JSONObject> talks = discussions(db, me);
			JSONObject discuss = new JSONObject().put("topic", "").put("createdate", "").put("total", String.valueOf(talks.size()));
			if (!talks.isEmpty()) {
				discuss.put("topic", talks.get(0).optString("topic")).put("createdate", talks.get(0).optString("createdate"));
			}
			return StandIn.ok(new JSONObject().put("Discuss", discuss).put("Notice", notice).put("Pending", top));
		});
		s.route("/PapproveAction/getPendingGroupList", call -> {
			JSONObject me = Accounts.caller(db, call);
			if (me == null) {
				return StandIn.fail(-4, "用户不存在");
			}
			JSONObject out = new JSONObject();
			JSONArray talks = new JSONArray();
			for (JSONObject d : discussions(db, me)) {
				talks.put(Colleagues.discussRow(db, d, me.optString("userid")));
			}
			out.put("DiscussList", talks);
			for (JSONObject doc : documents(db, me, "pending")) {
				String group = group(doc.optString("mentid"));
				if (group != null) {
					JSONObject user = Colleagues.user(db, doc.optString("createuserid"));
					JSONArray nodes = doc.optJSONArray("nodes");
					String type = nodes == null || nodes.length() == 0 ? "0"
							: nodes.getJSONObject(nodes.length() - 1).optString("submittype");
					if (!out.has(group)) {
						out.put(group, new JSONArray());
					}
					out.getJSONArray(group).put(row(db, doc).put("submittype", type)
							.put("userid", doc.optString("createuserid")).put("mobile", user.optString("mobile")));
				}
			}
			if ("1".equals(me.optString("isCreator"))) {
				JSONArray joins = new JSONArray();
				for (JSONObject r : joinRequests(db, me)) {
					JSONObject u = Colleagues.user(db, r.optString("userid"));
					joins.put(new JSONObject().put("docid", u.optString("userid")).put("username", u.optString("username"))
							.put("createuser", u.optString("userid")).put("procid", "").put("menuid", "").put("mentid", "")
							.put("createdate", "").put("mentname", "加入申请").put("submittype", "0")
							.put("title", u.optString("username") + "的加入申请").put("userid", u.optString("userid"))
							.put("mobile", u.optString("mobile")));
				}
				if (joins.length() > 0) {
					out.put("VerifiForm", joins);
				}
			}
			return StandIn.ok(out);
		});

		s.route("/PapproveAction/saveSyuser", call -> {
			JSONObject json = call.json();
			JSONObject request = joinRequest(db, call, json.optString("userid"));
			if (request == null) {
				return StandIn.fail(-4, "没有该加入申请");
			}
			if (request == db.find("users", "userid", request.getString("userid"))) {
				Accounts.join(db, request, db.find("companies", "dbcid", request.getString("dbcid")), "0", "1");
			} else {
				request.put("approved", "1");
			}
			JSONObject org = db.find("orgs", "orgid", json.optString("orgid"));
			if (org != null && org.optString("companyid").equals(request.optString("dbcid"))) {
				request.put("orgid", org.getString("orgid")).put("orgname", org.optString("orgname"));
			}
			return StandIn.ok("");
		});
		s.route("/PapproveAction/deleteSyuser", call -> {
			JSONObject request = joinRequest(db, call, call.json().optString("userid"));
			if (request == null) {
				return StandIn.fail(-4, "没有该加入申请");
			}
			request.put("approved", "-1");
			return StandIn.ok("");
		});

		s.route("/PtrendsAction/getNotiList", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONArray out = new JSONArray();
			if (me == null) {
				return StandIn.ok(out);
			}
			for (JSONObject n : Colleagues.page(notices(db, me), call.json())) {
				out.put(new JSONObject().put("altid", n.optString("docid")).put("objid", n.optString("docid"))
						.put("docid", n.optString("docid")).put("title", n.optString("title"))
						.put("createdate", n.optString("createdate")).put("createuser", n.optString("createuserid"))
						.put("username", n.optString("username")).put("isread", read(n, me) ? "1" : "0"));
			}
			return StandIn.ok(out);
		});
		s.route("/PtrendsAction/getNotiDetal", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject n = db.find("notices", "docid", call.json().optString("docid"));
			if (me == null || n == null || !n.optString("dbcid").equals(me.optString("dbcid"))) {
				return StandIn.fail(-4, "通知不存在");
			}
			if (!read(n, me)) {
				if (!n.has("readers")) {
					n.put("readers", new JSONArray());
				}
				n.getJSONArray("readers").put(me.getString("userid"));
			}
			return StandIn.ok(page(s, "<html><head><meta charset=\"utf-8\"></head><body><h3>" + esc(n.optString("title"))
					+ "</h3><p>" + esc(n.optString("username")) + " " + esc(n.optString("createdate")) + "</p><div>"
					+ esc(n.optString("contents")) + "</div></body></html>"));
		});

		s.route("/MyfileAction/getFileList", call -> {
			JSONObject me = Accounts.caller(db, call);
			List<JSONObject> mine = new ArrayList<>();
			for (JSONObject f : db.table("uploads")) {
				if (me != null && me.getString("userid").equals(f.optString("userid"))
						&& (image(f) ? "1" : "2").equals(call.json().optString("type"))) {
					mine.add(0, f);
				}
			}
			JSONArray out = new JSONArray();
			for (JSONObject f : Colleagues.page(mine, call.json())) {
				String name = f.optString("name");
				String url = s.baseUrl() + "/files/" + f.optString("fileid");
				String date = f.optString("createdate");
				out.put(new JSONObject().put("fileid", f.optString("fileid")).put("filename", name)
						.put("filetype", name.substring(Math.max(name.lastIndexOf('.'), 0))).put("url", url)
						.put("yurl", url).put("createdate", date.substring(0, Math.min(10, date.length()))));
			}
			return StandIn.ok(out);
		});
		s.route("/MyfileAction/toHtml", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject f = db.find("uploads", "fileid", call.json().optString("fileid"));
			byte[] bytes = f == null ? null : db.file(f.optString("fileid"));
			if (me == null || bytes == null || !me.getString("userid").equals(f.optString("userid"))) {
				return StandIn.fail(-4, "文件不存在");
			}
			String text = new String(bytes, StandardCharsets.UTF_8);
			String name = f.optString("name").toLowerCase();
			String html = name.endsWith(".html") || name.endsWith(".htm") ? text
					: "<html><head><meta charset=\"utf-8\"></head><body><pre>" + esc(text) + "</pre></body></html>";
			return StandIn.ok("").with("htmlStr", html);
		});
	}

	/** Whether an uploaded file is a picture (the images tab of my files) or a document. */
	private static boolean image(JSONObject upload) {
		return upload.optString("name").toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp)");
	}

	/** A page of one of the document lists, as {"list": [...]} (E1/E2 of the area note). */
	private static StandIn.Reply list(Store db, StandIn.Call call, String which) throws Exception {
		JSONObject me = Accounts.caller(db, call);
		if (me == null) {
			return StandIn.fail(-4, "用户不存在");
		}
		List<JSONObject> docs = documents(db, me, which);
		if ("mine".equals(which)) {
			String mentid = call.json().optString("mentid");
			docs.removeIf(d -> !mentid.equals(d.optString("mentid")));
		}
		JSONArray out = new JSONArray();
		for (JSONObject doc : Colleagues.page(docs, call.json())) {
			out.put(row(db, doc));
		}
		return StandIn.ok(new JSONObject().put("list", out));
	}

	/**
	 * The caller's company's submitted documents, newest first: "pending" waits for the caller,
	 * "started"/"mine" were created by the caller, "approved" were approved or rejected by the
	 * caller, "ended" are approved or rejected ones the caller created or acted on.
	 */
	static List<JSONObject> documents(Store db, JSONObject me, String which) {
		String id = me.optString("userid");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject doc : db.table("documents")) {
			String state = doc.optString("state");
			if (!doc.optString("dbcid").equals(me.optString("dbcid")) || "0".equals(state) || state.isEmpty()) {
				continue;
			}
			boolean mine = id.equals(doc.optString("createuserid"));
			boolean acted = false;
			JSONArray nodes = doc.optJSONArray("nodes");
			for (int i = 0; nodes != null && i < nodes.length(); i++) {
				JSONObject n = nodes.optJSONObject(i);
				acted |= n != null && id.equals(n.optString("procuserid")) && !"0".equals(n.optString("submittype"));
			}
			boolean take;
			switch (which) {
			case "pending":
				take = "1".equals(state) && id.equals(doc.optString("approver"));
				break;
			case "approved":
				take = acted;
				break;
			case "ended":
				take = ("2".equals(state) || "3".equals(state)) && (mine || acted);
				break;
			default:
				take = mine;
			}
			if (take) {
				out.add(0, doc);
			}
		}
		return out;
	}

	/** The posted docid's document when it belongs to the caller's company, else null. */
	private static JSONObject document(Store db, StandIn.Call call) throws Exception {
		JSONObject me = Accounts.caller(db, call);
		JSONObject doc = db.find("documents", "docid", call.json().optString("docid"));
		return me == null || doc == null || !doc.optString("dbcid").equals(me.optString("dbcid")) ? null : doc;
	}

	/** A document as the list rows read it. */
	private static JSONObject row(Store db, JSONObject doc) throws Exception {
		JSONArray nodes = doc.optJSONArray("nodes");
		return new JSONObject().put("docid", doc.optString("docid")).put("mentid", doc.optString("mentid"))
				.put("menuid", doc.optString("mentid")).put("mentname", doc.optString("mentname"))
				.put("procid", String.valueOf(nodes == null ? 0 : nodes.length())).put("title", doc.optString("title"))
				.put("createuser", doc.optString("createuserid")).put("username", doc.optString("username"))
				.put("createdate", doc.optString("createdate"))
				.put("userphoto", Colleagues.user(db, doc.optString("createuserid")).optString("userphoto"));
	}

	private static String group(String mentid) {
		for (String[] g : GROUPS) {
			if (g[0].equals(mentid)) {
				return g[1];
			}
		}
		return null;
	}

	/**
	 * Requests to join the caller's company: the waiting accounts whose current company it is, and
	 * the waiting memberships ("memberships", Settings.java) of accounts that stay in another.
	 */
	private static List<JSONObject> joinRequests(Store db, JSONObject me) {
		List<JSONObject> out = new ArrayList<>();
		for (String table : new String[] { "users", "memberships" }) {
			for (JSONObject u : db.table(table)) {
				if ("0".equals(u.optString("approved")) && !u.optString("dbcid").isEmpty()
						&& u.optString("dbcid").equals(me.optString("dbcid"))) {
					out.add(u);
				}
			}
		}
		return out;
	}

	/** The waiting request of this userid, when the caller is the creator of the company asked. */
	private static JSONObject joinRequest(Store db, StandIn.Call call, String userid) {
		JSONObject me = Accounts.caller(db, call);
		if (me == null || !"1".equals(me.optString("isCreator"))) {
			return null;
		}
		for (JSONObject u : joinRequests(db, me)) {
			if (u.optString("userid").equals(userid)) {
				return u;
			}
		}
		return null;
	}

	/** The notices of the caller's company, newest first. */
	private static List<JSONObject> notices(Store db, JSONObject me) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject n : db.table("notices")) {
			if (n.optString("dbcid").equals(me.optString("dbcid"))) {
				out.add(0, n);
			}
		}
		return out;
	}

	private static boolean read(JSONObject notice, JSONObject me) {
		return Colleagues.contains(notice.optJSONArray("readers"), me.optString("userid"));
	}

	/** The discussions the caller is in and has not removed: pinned ones first, then newest first. */
	static List<JSONObject> discussions(Store db, JSONObject me) {
		String id = me.optString("userid");
		List<JSONObject> out = new ArrayList<>();
		int pinned = 0;
		for (JSONObject d : db.table("discussions")) {
			if (Colleagues.contains(d.optJSONArray("members"), id) && !Colleagues.contains(d.optJSONArray("deleted"), id)) {
				boolean top = Colleagues.contains(d.optJSONArray("top"), id);
				out.add(top ? 0 : pinned, d);
				pinned += top ? 1 : 0;
			}
		}
		return out;
	}

	/** Keeps an HTML page as a stored file and returns its address. */
	private static String page(StandIn s, String html) {
		return s.baseUrl() + "/files/" + s.store.putFile(html.getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
