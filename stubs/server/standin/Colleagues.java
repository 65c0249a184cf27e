// Stand-in for the backend's paths of the colleague circle (posts, replies, praise, visibility
// groups) and of the discussion groups with their chat (see StandIn).
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tables kept here: "posts" (docid, createuserid, dbcid, contents, address,
 * audio, audiosize, images, createdate, type "1" everyone / "2" only the teams of codelist / "3"
 * all but those teams, codelist, praise = userids), "replies" (docid of the post, linenum,
 * createuserid, touserid, contents, audio, audiosize, createdate, read "1" once its post's author
 * saw it), "labels" (teamcode, teamname, userid of the owner, members), "discussions" and
 * "messages". Files are the ids that /PublicAction/doUpload returned, served under /files/.
 */
public class Colleagues {

	static void register(StandIn s) {
		Store db = s.store;
		// ---- colleague circle ----
		s.route("/PcolleagueAction/getBBSList", call -> {
			JSONObject me = Accounts.caller(db, call);
			if (me == null) {
				return StandIn.fail(-5, "用户名不存在");
			}
			List<JSONObject> posts = new ArrayList<>();
			for (JSONObject p : db.table("posts")) {
				if (p.optString("dbcid").equals(me.optString("dbcid")) && visible(db, p, me.optString("userid"))) {
					posts.add(0, p);
				}
			}
			return StandIn.ok(feed(s, posts, call.json(), me, me));
		});
		s.route("/PcolleagueAction/getPersonalBBSList", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject owner = db.find("users", "userid", call.json().optString("userid"));
			if (me == null || owner == null) {
				return StandIn.fail(-5, "用户名不存在");
			}
			List<JSONObject> posts = new ArrayList<>();
			for (JSONObject p : db.table("posts")) {
				if (p.optString("createuserid").equals(owner.optString("userid")) && visible(db, p, me.optString("userid"))) {
					posts.add(0, p);
				}
			}
			return StandIn.ok(feed(s, posts, call.json(), me, owner).put("pdata", new JSONObject()
					.put("username", owner.optString("username")).put("bbsphoto", owner.optString("bbsphoto"))
					.put("userphoto", owner.optString("userphoto"))));
		});
		s.route("/PcolleagueAction/getNewBBS", call -> {
			JSONObject me = Accounts.caller(db, call);
			for (int i = db.table("posts").size() - 1; me != null && i >= 0; i--) {
				JSONObject p = db.table("posts").get(i);
				if (p.optString("dbcid").equals(me.optString("dbcid")) && visible(db, p, me.optString("userid"))) {
					return StandIn.ok(new JSONObject().put("docid", p.optString("docid"))
							.put("userphoto", user(db, p.optString("createuserid")).optString("userphoto")));
				}
			}
			return StandIn.fail(-1, "暂无广播");
		});
		s.route("/PcolleagueAction/getBBSSave", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject json = call.json();
			if (me == null || json.optString("contents").trim().isEmpty()) {
				return StandIn.fail(-4, "执行失败");
			}
			JSONArray images = new JSONArray();
			for (String id : json.optString("arrayfileid").split(";")) {
				if (!id.isEmpty()) {
					images.put(file(s, id));
				}
			}
			String type = json.optString("type", "1");
			JSONObject post = new JSONObject().put("docid", String.valueOf(db.nextId()))
					.put("createuserid", me.optString("userid")).put("dbcid", me.optString("dbcid"))
					.put("contents", json.optString("contents")).put("address", json.optString("address"))
					.put("audio", audio(s, call)).put("audiosize", call.files.containsKey("file") ? json.optString("audiosize", "0") : "0")
					.put("images", images).put("createdate", now("yyyy-MM-dd HH:mm:ss"))
					.put("type", type).put("codelist", "1".equals(type) ? new JSONArray() : array(json.opt("codelist")))
					.put("praise", new JSONArray());
			db.table("posts").add(post);
			return StandIn.ok(post.getString("docid"));
		});
		s.route("/PcolleagueAction/getBBSDetal", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject post = db.find("posts", "docid", call.json().optString("docid"));
			if (me == null || post == null) {
				return StandIn.fail(-14, "该说说已被删除");
			}
			return StandIn.ok(moment(s, post, me.optString("userid")));
		});
		s.route("/PcolleagueAction/getPraise", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject post = db.find("posts", "docid", call.json().optString("docid"));
			if (me == null || post == null) {
				return StandIn.fail(-14, "该说说已被删除");
			}
			JSONArray praise = post.getJSONArray("praise");
			boolean had = remove(praise, me.optString("userid"));
			if (!had) {
				praise.put(me.optString("userid"));
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < praise.length(); i++) {
				JSONObject u = user(db, praise.optString(i));
				list.put(new JSONObject().put("userid", praise.optString(i)).put("username", u.optString("username")));
			}
			return StandIn.ok(new JSONObject().put("ispraise", had ? "0" : "1").put("list", list)
					.put("poplist", popularity(db, me.optString("dbcid"))));
		});
		s.route("/PcolleagueAction/doBBSDel", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject post = db.find("posts", "docid", call.json().optString("docid"));
			if (me == null || post == null || !post.optString("createuserid").equals(me.optString("userid"))) {
				return StandIn.fail(-4, "执行失败");
			}
			db.table("posts").remove(post);
			db.table("replies").removeIf(r -> r.optString("docid").equals(post.optString("docid")));
			return StandIn.ok("");
		});
		s.route("/PcolleagueAction/getBBSReply", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject json = call.json();
			JSONObject post = db.find("posts", "docid", json.optString("docid"));
			if (post == null) {
				return StandIn.fail(-14, "该说说已被删除");
			}
			if (me == null) {
				return StandIn.fail(-5, "用户名不存在");
			}
			int line = 0;
			for (JSONObject r : replies(db, post.optString("docid"))) {
				line = Math.max(line, r.optInt("linenum"));
			}
			String audio = audio(s, call);
			db.table("replies").add(new JSONObject().put("docid", post.optString("docid"))
					.put("linenum", String.valueOf(line + 1)).put("createuserid", me.optString("userid"))
					.put("touserid", json.optString("touser")).put("contents", json.optString("contents"))
					.put("audio", audio).put("audiosize", audio.isEmpty() ? "0" : json.optString("audiosize", "0"))
					.put("createdate", now("yyyy-MM-dd HH:mm:ss"))
					.put("read", me.optString("userid").equals(post.optString("createuserid")) ? "1" : "0"));
			JSONArray list = new JSONArray();
			for (JSONObject r : replies(db, post.optString("docid"))) {
				list.put(reply(db, r));
			}
			return StandIn.ok(list);
		});
		s.route("/PcolleagueAction/doBBSReplyDel", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject json = call.json();
			for (JSONObject r : replies(db, json.optString("docid"))) {
				if (r.optString("linenum").equals(json.optString("linenum")) && me != null
						&& r.optString("createuserid").equals(me.optString("userid"))) {
					db.table("replies").remove(r);
					return StandIn.ok("");
				}
			}
			return StandIn.fail(-4, "执行失败");
		});
		s.route("/PcolleagueAction/getUnreadBBSReplyCount", call -> StandIn.ok(new JSONObject()
				.put("total", String.valueOf(unread(db, Accounts.caller(db, call)).size()))));
		s.route("/PcolleagueAction/getUnreadReplyList", call -> {
			JSONArray list = new JSONArray();
			for (JSONObject r : unread(db, Accounts.caller(db, call))) {
				list.put(reply(db, r));
			}
			return StandIn.ok(list);
		});
		s.route("/PcolleagueAction/doBBSRead", call -> {
			for (JSONObject r : unread(db, Accounts.caller(db, call))) {
				r.put("read", "1");
			}
			return StandIn.ok("");
		});
		s.route("/PcolleagueAction/getUploadBBS", call -> {
			JSONObject me = Accounts.caller(db, call);
			String id = call.json().optString("fileid");
			if (me == null || db.file(id) == null) {
				return StandIn.fail(-7, "图片上传失败");
			}
			// The cover picture of the caller's circle page (users.bbsphoto).
			me.put("bbsphoto", file(s, id));
			return StandIn.ok(me.getString("bbsphoto"));
		});
		// ---- visibility groups ("labels", 标签组) of the caller ----
		s.route("/PcolleagueAction/getGroupTeamList", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONArray list = new JSONArray();
			for (JSONObject t : db.table("labels")) {
				if (me != null && t.optString("userid").equals(me.optString("userid"))) {
					JSONArray users = new JSONArray();
					JSONArray members = t.getJSONArray("members");
					for (int i = 0; i < members.length(); i++) {
						JSONObject u = user(db, members.optString(i));
						users.put(new JSONObject().put("userid", members.optString(i)).put("username", u.optString("username"))
								.put("userphoto", u.optString("userphoto")).put("mobile", u.optString("mobile"))
								.put("telof", u.optString("telof")).put("postname", u.optString("postname"))
								.put("orgname", u.optString("orgname")).put("orgid", u.optString("orgid"))
								.put("email", u.optString("email")).put("usertype", u.optString("usertype", "1"))
								.put("online", u.optString("epdid").isEmpty() ? "0" : "1"));
					}
					list.put(new JSONObject().put("teamcode", t.optString("teamcode"))
							.put("teamname", t.optString("teamname")).put("userarray", users));
				}
			}
			return StandIn.ok(list);
		});
		s.route("/PcolleagueAction/doLabelTeam", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject json = call.json();
			JSONArray members = array(json.opt("userlist"));
			if (me == null || json.optString("teamname").trim().isEmpty() || members.length() == 0) {
				return StandIn.fail(-4, "执行失败");
			}
			JSONObject team = db.find("labels", "teamcode", json.optString("teamcode"));
			if (team == null) {
				team = new JSONObject().put("teamcode", String.valueOf(db.nextId())).put("userid", me.optString("userid"));
				db.table("labels").add(team);
			} else if (!team.optString("userid").equals(me.optString("userid"))) {
				return StandIn.fail(-4, "执行失败");
			}
			team.put("teamname", json.optString("teamname").trim()).put("members", members);
			return StandIn.ok(team.getString("teamcode"));
		});
		s.route("/PcolleagueAction/deleteLabelTeam", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject team = db.find("labels", "teamcode", call.json().optString("teamcode"));
			if (me == null || team == null || !team.optString("userid").equals(me.optString("userid"))) {
				return StandIn.fail(-4, "执行失败");
			}
			db.table("labels").remove(team);
			return StandIn.ok("");
		});

		// ---- discussion groups ----
		s.route("/PformAction/doDiscuss", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject json = call.json();
			String topic = json.optString("topic").trim();
			if (me == null || topic.isEmpty()) {
				return StandIn.fail(-4, "执行失败");
			}
			if (!json.optString("docid").isEmpty()) {
				JSONObject d = db.find("discussions", "docid", json.optString("docid"));
				if (d == null || !d.optString("createuserid").equals(me.optString("userid"))) {
					return StandIn.fail(-4, "执行失败");
				}
				d.put("topic", topic);
				if (!json.optString("contents").isEmpty()) {
					d.put("contents", json.optString("contents"));
				}
				return StandIn.ok(d.getString("docid"));
			}
			JSONArray members = new JSONArray().put(me.optString("userid"));
			JSONArray invited = array(json.opt("invited"));
			for (int i = 0; i < invited.length(); i++) {
				if (!contains(members, invited.optString(i)) && db.find("users", "userid", invited.optString(i)) != null) {
					members.put(invited.optString(i));
				}
			}
			JSONArray images = new JSONArray();
			for (String id : json.optString("fileid").split(";")) {
				if (!id.isEmpty()) {
					images.put(file(s, id));
				}
			}
			JSONObject d = new JSONObject().put("docid", String.valueOf(db.nextId())).put("topic", topic)
					.put("contents", json.optString("contents")).put("createuserid", me.optString("userid"))
					.put("createuser", me.optString("username")).put("dbcid", me.optString("dbcid"))
					.put("createdate", now("yyyy-MM-dd HH:mm:ss")).put("imgurl", images).put("members", members)
					.put("top", new JSONArray()).put("deleted", new JSONArray());
			db.table("discussions").add(d);
			return StandIn.ok(d.getString("docid"));
		});
		s.route("/PformAction/getDiscussList", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject json = call.json();
			boolean removed = "1".equals(json.optString("key"));
			List<JSONObject> rows = new ArrayList<>();
			int pinned = 0;
			for (JSONObject d : db.table("discussions")) {
				String id = me == null ? "" : me.optString("userid");
				if (contains(d.getJSONArray("members"), id) && removed == contains(d.getJSONArray("deleted"), id)) {
					boolean top = !removed && contains(d.getJSONArray("top"), id);
					rows.add(top ? 0 : pinned, discussRow(db, d, id));
					pinned += top ? 1 : 0;
				}
			}
			return StandIn.ok(new JSONArray(page(rows, json)));
		});
		s.route("/PformAction/getSelfDiscussList", call -> {
			JSONObject me = Accounts.caller(db, call);
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject d : db.table("discussions")) {
				if (me != null && d.optString("createuserid").equals(me.optString("userid"))) {
					rows.add(0, discussRow(db, d, me.optString("userid")));
				}
			}
			return StandIn.ok(new JSONArray(page(rows, call.json())));
		});
		s.route("/PformAction/doDiscussTop", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject d = member(db, call, me);
			if (d == null) {
				return StandIn.fail(-4, "执行失败");
			}
			remove(d.getJSONArray("top"), me.optString("userid"));
			if ("0".equals(call.json().optString("key"))) {
				d.getJSONArray("top").put(me.optString("userid"));
			}
			return StandIn.ok("");
		});
		s.route("/PformAction/doDiscussDel", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject d = member(db, call, me);
			if (d == null) {
				return StandIn.fail(-4, "执行失败");
			}
			// Its creator may not drop a discussion that still has other members.
			if (d.optString("createuserid").equals(me.optString("userid")) && d.getJSONArray("members").length() > 1) {
				return StandIn.fail(-30, "讨论组内还有成员哦!请勿删除!");
			}
			remove(d.getJSONArray("top"), me.optString("userid"));
			if (!contains(d.getJSONArray("deleted"), me.optString("userid"))) {
				d.getJSONArray("deleted").put(me.optString("userid"));
			}
			return StandIn.ok("");
		});
		s.route("/PformAction/doDiscussAdd", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject d = member(db, call, me);
			if (d == null) {
				return StandIn.fail(-4, "执行失败");
			}
			JSONArray add = array(call.json().opt("userlist"));
			for (int i = 0; i < add.length(); i++) {
				String id = add.optString(i);
				if (db.find("users", "userid", id) != null) {
					remove(d.getJSONArray("deleted"), id);
					if (!contains(d.getJSONArray("members"), id)) {
						d.getJSONArray("members").put(id);
					}
				}
			}
			return StandIn.ok("");
		});
		s.route("/PformAction/doDiscussClose", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject d = member(db, call, me);
			if (d == null) {
				return StandIn.fail(-4, "执行失败");
			}
			boolean creator = d.optString("createuserid").equals(me.optString("userid"));
			if ("2".equals(call.json().optString("type"))) {
				if (!creator) {
					return StandIn.fail(-4, "执行失败");
				}
				db.table("discussions").remove(d);
				db.table("messages").removeIf(m -> m.optString("docid").equals(d.optString("docid")));
				return StandIn.ok("");
			}
			JSONArray leave = array(call.json().opt("userids"));
			for (int i = 0; i < leave.length(); i++) {
				String id = leave.optString(i);
				if (!creator && !id.equals(me.optString("userid")) || id.equals(d.optString("createuserid"))) {
					return StandIn.fail(-4, "执行失败");
				}
			}
			for (int i = 0; i < leave.length(); i++) {
				remove(d.getJSONArray("members"), leave.optString(i));
				remove(d.getJSONArray("top"), leave.optString(i));
				remove(d.getJSONArray("deleted"), leave.optString(i));
			}
			return StandIn.ok("");
		});
		s.route("/PformAction/getInvitedName", call -> {
			JSONObject d = member(db, call, Accounts.caller(db, call));
			JSONArray list = new JSONArray();
			if (d == null) {
				return StandIn.fail(-4, "执行失败").with("invitedname", list);
			}
			JSONArray members = d.getJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				JSONObject u = user(db, members.optString(i));
				list.put(new JSONObject().put("userid", members.optString(i)).put("username", u.optString("username"))
						.put("userphoto", u.optString("userphoto")).put("status", "0").put("topic", d.optString("topic")));
			}
			return StandIn.ok(list).with("invitedname", list);
		});
		s.route("/PformAction/doReplyList", call -> {
			JSONObject d = member(db, call, Accounts.caller(db, call));
			if (d == null) {
				return StandIn.fail(-4, "执行失败");
			}
			int after = call.json().optInt("maxlinenum", 0);
			JSONArray list = new JSONArray();
			for (JSONObject m : db.table("messages")) {
				if (m.optString("docid").equals(d.optString("docid")) && m.optInt("linenum") > after) {
					list.put(m);
				}
			}
			return StandIn.ok(list);
		});
		s.route("/PformAction/doReply", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject d = member(db, call, me);
			JSONObject json = call.json();
			String type = json.optString("replytype");
			String image = "2".equals(type) && db.file(json.optString("fileid")) != null ? file(s, json.optString("fileid")) : "";
			String audio = "3".equals(type) ? audio(s, call) : "";
			if (d == null || "2".equals(type) && image.isEmpty() || "3".equals(type) && audio.isEmpty()
					|| "1".equals(type) && json.optString("contents").trim().isEmpty()) {
				return StandIn.fail(-4, "执行失败");
			}
			int line = 0;
			for (JSONObject m : db.table("messages")) {
				if (m.optString("docid").equals(d.optString("docid"))) {
					line = Math.max(line, m.optInt("linenum"));
				}
			}
			JSONObject m = new JSONObject().put("docid", d.optString("docid")).put("msgid", String.valueOf(db.nextId()))
					.put("linenum", String.valueOf(line + 1)).put("userid", me.optString("userid"))
					.put("createuser", me.optString("userid")).put("username", me.optString("username"))
					.put("userphoto", me.optString("userphoto")).put("tousername", "")
					.put("contents", "1".equals(type) ? json.optString("contents") : "")
					.put("createdate", now("yyyy-MM-dd HH:mm")).put("type", type)
					.put("imgurl", image).put("yimgurl", image).put("audiourl", audio)
					.put("audiosize", audio.isEmpty() ? "0" : json.optString("audiosize", "0"));
			db.table("messages").add(m);
			return StandIn.ok(m.getString("msgid"));
		});
	}

	/** Adds an approved member to the company of an existing account, as its admin would. */
	public static JSONObject addColleague(StandIn s, JSONObject of, String mobile, String md5Password, String name)
			throws Exception {
		JSONObject user = Accounts.addAccount(s, mobile, md5Password, name, "");
		JSONObject own = s.store.find("companies", "createuserid", user.getString("userid"));
		s.store.table("companies").remove(own);
		s.store.table("orgs").remove(s.store.find("orgs", "orgid", own.getString("rootorg")));
		Accounts.join(s.store, user, s.store.find("companies", "dbcid", of.getString("dbcid")), "0", "1");
		return user;
	}

	/** Stores a post as getBBSSave does (visible to everyone of the author's company). */
	public static JSONObject addPost(StandIn s, JSONObject author, String contents) throws Exception {
		JSONObject post = new JSONObject().put("docid", String.valueOf(s.store.nextId()))
				.put("createuserid", author.getString("userid")).put("dbcid", author.getString("dbcid"))
				.put("contents", contents).put("address", "").put("audio", "").put("audiosize", "0")
				.put("images", new JSONArray()).put("createdate", now("yyyy-MM-dd HH:mm:ss")).put("type", "1")
				.put("codelist", new JSONArray()).put("praise", new JSONArray());
		s.store.table("posts").add(post);
		return post;
	}

	/** The reply of getBBSList / getPersonalBBSList: a page of posts and the popularity of whom. */
	private static JSONObject feed(StandIn s, List<JSONObject> posts, JSONObject json, JSONObject me, JSONObject whom)
			throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject p : page(posts, json)) {
			list.put(moment(s, p, me.optString("userid")));
		}
		JSONArray pop = popularity(s.store, whom.optString("dbcid"));
		String count = "0";
		for (int i = 0; i < pop.length(); i++) {
			if (pop.getJSONObject(i).optString("touserid").equals(whom.optString("userid"))) {
				count = pop.getJSONObject(i).optString("total");
			}
		}
		return new JSONObject().put("momentslist", list).put("poplist", pop).put("populatoryCount", count);
	}

	/** A post as the circle's screens read it, seen by viewer. */
	private static JSONObject moment(StandIn s, JSONObject p, String viewer) throws Exception {
		Store db = s.store;
		JSONObject author = user(db, p.optString("createuserid"));
		JSONArray praise = new JSONArray();
		JSONArray ids = p.getJSONArray("praise");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject u = user(db, ids.optString(i));
			praise.put(new JSONObject().put("userid", ids.optString(i)).put("username", u.optString("username"))
					.put("userphoto", u.optString("userphoto")));
		}
		JSONArray rlist = new JSONArray();
		for (JSONObject r : replies(db, p.optString("docid"))) {
			rlist.put(reply(db, r));
		}
		return new JSONObject().put("docid", p.optString("docid")).put("createuser", p.optString("createuserid"))
				.put("username", author.optString("username")).put("userphoto", author.optString("userphoto"))
				.put("contents", p.optString("contents")).put("address", p.optString("address"))
				.put("audio", p.optString("audio")).put("audiosize", p.optString("audiosize"))
				.put("createdate", p.optString("createdate")).put("replay", String.valueOf(rlist.length()))
				.put("ispraise", contains(ids, viewer) ? "1" : "0").put("praise", praise).put("rlist", rlist)
				.put("image", p.getJSONArray("images")).put("yimage", p.getJSONArray("images"));
	}

	/** A reply row; touser is the name of the user replied to, "" for a reply to the post. */
	private static JSONObject reply(Store db, JSONObject r) throws Exception {
		JSONObject u = user(db, r.optString("createuserid"));
		String to = r.optString("touserid");
		return new JSONObject().put("docid", r.optString("docid")).put("linenum", r.optString("linenum"))
				.put("createuser", r.optString("createuserid")).put("username", u.optString("username"))
				.put("userphoto", u.optString("userphoto")).put("contents", r.optString("contents"))
				.put("touser", to.isEmpty() ? "" : user(db, to).optString("username"))
				.put("audio", r.optString("audio")).put("audiosize", r.optString("audiosize"))
				.put("createdate", r.optString("createdate"));
	}

	private static List<JSONObject> replies(Store db, String docid) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : db.table("replies")) {
			if (r.optString("docid").equals(docid)) {
				out.add(r);
			}
		}
		return out;
	}

	/** The replies to the user's posts by others that the user has not seen. */
	private static List<JSONObject> unread(Store db, JSONObject me) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : db.table("replies")) {
			JSONObject post = db.find("posts", "docid", r.optString("docid"));
			if (me != null && post != null && "0".equals(r.optString("read"))
					&& post.optString("createuserid").equals(me.optString("userid"))) {
				out.add(r);
			}
		}
		return out;
	}

	/** Whether the viewer may see the post, by its type and the members of its teams. */
	private static boolean visible(Store db, JSONObject p, String viewer) {
		String type = p.optString("type");
		if (viewer.equals(p.optString("createuserid")) || !"2".equals(type) && !"3".equals(type)) {
			return true;
		}
		boolean inTeam = false;
		JSONArray codes = p.optJSONArray("codelist");
		for (int i = 0; codes != null && i < codes.length(); i++) {
			JSONObject team = db.find("labels", "teamcode", codes.optString(i));
			inTeam |= team != null && contains(team.optJSONArray("members"), viewer);
		}
		return "2".equals(type) == inTeam;
	}

	/** The company's ranking by praises received: touserid, username, userphoto, postname, total. */
	private static JSONArray popularity(Store db, String dbcid) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject p : db.table("posts")) {
			int n = p.getJSONArray("praise").length();
			if (n == 0 || !p.optString("dbcid").equals(dbcid)) {
				continue;
			}
			JSONObject row = null;
			for (JSONObject r : rows) {
				row = r.optString("touserid").equals(p.optString("createuserid")) ? r : row;
			}
			if (row == null) {
				JSONObject u = user(db, p.optString("createuserid"));
				row = new JSONObject().put("touserid", p.optString("createuserid")).put("username", u.optString("username"))
						.put("userphoto", u.optString("userphoto")).put("postname", u.optString("postname")).put("total", "0");
				rows.add(row);
			}
			row.put("total", String.valueOf(row.optInt("total") + n));
		}
		rows.sort((a, b) -> b.optInt("total") - a.optInt("total"));
		return new JSONArray(rows);
	}

	/** A discussion as the discussion lists read it, for the given member. */
	static JSONObject discussRow(Store db, JSONObject d, String me) throws Exception {
		JSONArray invited = new JSONArray();
		JSONArray members = d.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			JSONObject u = user(db, members.optString(i));
			invited.put(new JSONObject().put("userid", members.optString(i)).put("username", u.optString("username"))
					.put("status", "0").put("userphoto", u.optString("userphoto")));
		}
		JSONObject last = null;
		int lines = 0;
		for (JSONObject m : db.table("messages")) {
			if (m.optString("docid").equals(d.optString("docid"))) {
				last = m;
				lines++;
			}
		}
		JSONObject creator = user(db, d.optString("createuserid"));
		JSONObject row = new JSONObject().put("docid", d.optString("docid")).put("topic", d.optString("topic"))
				.put("contents", d.optString("contents")).put("createdate", d.optString("createdate"))
				.put("createuser", d.optString("createuserid")).put("username", d.optString("createuser"))
				.put("userphoto", creator.optString("userphoto")).put("hfuser", last == null ? "" : last.optString("username"))
				.put("type", "0").put("projectid", "").put("status", "0").put("url", "")
				.put("istop", contains(d.getJSONArray("top"), me) ? "1" : "0")
				.put("imgurl", d.getJSONArray("imgurl")).put("yimgurl", d.getJSONArray("imgurl"))
				.put("invitedname", invited).put("unreadlinenum", String.valueOf(lines));
		if (last != null) {
			String type = last.optString("type");
			row.put("NewInf", "2".equals(type) ? "[图片]" : "3".equals(type) ? "[语音]" : last.optString("contents"));
		}
		return row;
	}

	/** The discussion named by the posted docid when the caller is one of its members, else null. */
	private static JSONObject member(Store db, StandIn.Call call, JSONObject me) throws Exception {
		JSONObject d = db.find("discussions", "docid", call.json().optString("docid"));
		return me == null || d == null || !contains(d.getJSONArray("members"), me.optString("userid")) ? null : d;
	}

	/** The posted voice file (part "file"), kept and named by its url; "" when none came. */
	private static String audio(StandIn s, StandIn.Call call) {
		byte[] bytes = call.files.get("file");
		return bytes == null || bytes.length == 0 ? "" : file(s, s.store.putFile(bytes));
	}

	private static String file(StandIn s, String id) {
		return s.baseUrl() + "/files/" + id;
	}

	static JSONObject user(Store db, String userid) {
		JSONObject u = db.find("users", "userid", userid);
		return u == null ? new JSONObject() : u;
	}

	/** A JSON array posted as an array or as its text; empty for "" or anything else. */
	private static JSONArray array(Object value) {
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		try {
			return new JSONArray(String.valueOf(value));
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	static boolean contains(JSONArray a, String value) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (value.equals(a.optString(i))) {
				return true;
			}
		}
		return false;
	}

	/** Removes every occurrence; true when there was one. */
	private static boolean remove(JSONArray a, String value) {
		boolean found = false;
		for (int i = a.length() - 1; i >= 0; i--) {
			if (value.equals(a.optString(i))) {
				a.remove(i);
				found = true;
			}
		}
		return found;
	}

	/** The rows of the requested page ("page" from 0, "size"; sent as numbers or strings). */
	static List<JSONObject> page(List<JSONObject> rows, JSONObject json) {
		int size = Math.max(1, json.optInt("size", 10));
		int from = Math.max(0, json.optInt("page", 0)) * size;
		return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
