// Stand-in for the backend's paths of attendance sign-in, the salary home (check-in calendar and
// activity calendar), salary slips and activities (see StandIn).
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sign-ins are the rows of "attendance", salary slips those of "wages" (written by the payroll
 * side, see addWage), activities those of "activities". A sign-in is in time ("status" "1") when
 * an on-duty one is at or before workStart and an off-duty one at or after workEnd; an outing
 * always is. A workday (Monday to Friday) before today with no sign-in, counted from the hire
 * date (or else the first sign-in), is a day of absence.
 */
public class Attendance {

	/** The company's working hours, "HH:mm:ss". */
	public static String workStart = "09:00:00";
	public static String workEnd = "18:00:00";

	static final String[] WARN_NAMES = { "不提醒", "正点提醒", "提前5分钟", "提前15分钟", "提前30分钟", "提前1小时",
			"提前1天", "提前2天", "提前3天" };
	static final String[] REPEAT_NAMES = { "", "永不", "每天", "每周", "每月" };
	static final String[] SIGN_NAMES = { "外出", "上班", "下班" };

	static void register(StandIn s) {
		Store db = s.store;
		s.route("/PattendanceAction/doAttendanceAdd", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject json = call.json();
			String type = json.optString("sinetype");
			if (me == null) {
				return StandIn.fail(-5, "用户不存在");
			}
			if (!type.matches("[012]") || json.optString("positionx").isEmpty()) {
				return StandIn.fail(-4, "考勤信息不完整");
			}
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			byte[] audio = call.files.get("file");
			JSONObject row = new JSONObject().put("docid", String.valueOf(db.nextId()))
					.put("userid", me.getString("userid")).put("username", me.optString("username"))
					.put("dbcid", me.optString("dbcid")).put("orgid", json.optString("orgid"))
					.put("sinetype", type).put("sinedate", now)
					.put("status", inTime(type, now.substring(11)) ? "1" : "0")
					.put("sineaddress", json.optString("sineaddress")).put("sinecontent", json.optString("sinecontent"))
					.put("positionx", json.optString("positionx")).put("positiony", json.optString("positiony"))
					.put("images", urls(s, json.optString("fileid")))
					.put("audiosize", audio == null ? "0" : json.optString("audiosize", "0"))
					.put("audio", audio == null ? "" : s.baseUrl() + "/files/" + db.putFile(audio));
			db.table("attendance").add(row);
			return StandIn.ok(row.getString("docid"));
		});
		s.route("/PattendanceAction/getAttdList", call -> records(db, call, false));
		s.route("/PattendanceAction/getAbnormalAttdList", call -> records(db, call, true));
		s.route("/PattendanceAction/getAttdDateList", call -> {
			JSONObject me = Accounts.caller(db, call);
			if (me == null) {
				return StandIn.fail(-5, "用户不存在");
			}
			return StandIn.ok(month(db, me, call.json().optString("date")));
		});
		s.route("/PattendanceAction/getWageDetail", call -> {
			JSONObject me = Accounts.caller(db, call);
			if (me == null) {
				return StandIn.fail(-5, "用户不存在");
			}
			List<JSONObject> slips = new ArrayList<>();
			for (JSONObject wage : db.table("wages")) {
				if (wage.optString("userid").equals(me.getString("userid"))
						&& wage.optString("dbcid").equals(me.optString("dbcid"))) {
					slips.add(wage);
				}
			}
			slips.sort((a, b) -> b.optString("month").compareTo(a.optString("month")));
			JSONArray list = new JSONArray();
			for (JSONObject wage : slips) {
				list.put(new JSONObject().put("month", wage.get("month")).put("total", wage.get("total"))
						.put("details", wage.get("details")));
			}
			return StandIn.ok(list);
		});

		s.route("/PformAction/doActivity", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject json = call.json();
			if (me == null) {
				return StandIn.fail(-5, "用户不存在");
			}
			String start = time(json.optString("starttime"));
			String end = time(json.optString("endtime"));
			if (json.optString("topic").trim().isEmpty() || start.isEmpty() || end.isEmpty()
					|| end.compareTo(start) <= 0) {
				return StandIn.fail(-4, "活动信息不完整");
			}
			JSONArray invited = new JSONArray();
			for (String id : json.optString("users").split(";")) {
				JSONObject user = db.find("users", "userid", id.trim());
				if (user != null && user.optString("dbcid").equals(me.optString("dbcid"))) {
					invited.put(id.trim());
				}
			}
			String warn = json.optString("warn", "0");
			String repeat = json.optString("isrepeat", "1");
			JSONObject row = new JSONObject().put("docid", String.valueOf(db.nextId()))
					.put("topic", json.optString("topic").trim()).put("starttime", start).put("endtime", end)
					.put("place", json.optString("place")).put("remark", json.optString("remark"))
					.put("createuserid", me.getString("userid")).put("username", me.optString("username"))
					.put("invited", invited).put("warn", warn.matches("[0-8]") ? warn : "0")
					.put("isrepeat", repeat.matches("[1-4]") ? repeat : "1")
					.put("isprivate", "1".equals(json.optString("isprivate")) ? "1" : "0")
					.put("image", urls(s, json.optString("arrayfileid"))).put("dbcid", me.optString("dbcid"));
			db.table("activities").add(row);
			return StandIn.ok(row.getString("docid"));
		});
		s.route("/PformAction/getActivityCalendarList", call -> {
			JSONObject me = Accounts.caller(db, call);
			if (me == null) {
				return StandIn.fail(-5, "用户不存在");
			}
			JSONArray list = new JSONArray();
			for (JSONObject a : activities(db, me, false)) {
				list.put(activity(db, a));
			}
			return StandIn.ok(list);
		});
		s.route("/PformAction/getActivityList", call -> {
			JSONObject me = Accounts.caller(db, call);
			if (me == null) {
				return StandIn.fail(-5, "用户不存在");
			}
			JSONObject json = call.json();
			List<JSONObject> mine = activities(db, me, true);
			int size = Math.max(1, json.optInt("size", 20));
			JSONArray list = new JSONArray();
			for (int i = json.optInt("page", 0) * size; i >= 0 && i < mine.size() && list.length() < size; i++) {
				list.put(activity(db, mine.get(i)));
			}
			return StandIn.ok(list);
		});
		s.route("/PformAction/deleteActivity", call -> {
			JSONObject me = Accounts.caller(db, call);
			JSONObject a = db.find("activities", "docid", call.json().optString("docid"));
			if (me == null || a == null || !visible(a, me)) {
				return StandIn.fail(-4, "活动不存在");
			}
			if (a.optString("createuserid").equals(me.getString("userid"))) {
				db.table("activities").remove(a);
			} else {
				// An invited colleague leaves the activity; it stays for the others.
				JSONArray invited = a.getJSONArray("invited");
				for (int i = invited.length() - 1; i >= 0; i--) {
					if (invited.getString(i).equals(me.getString("userid"))) {
						invited.remove(i);
					}
				}
			}
			return StandIn.ok("");
		});
	}

	/**
	 * Adds a salary slip of a month ("yyyy-MM") for the user, as the company's payroll does; each
	 * item is {name, value}, deductions negative. The total is the sum of the items.
	 */
	public static JSONObject addWage(StandIn s, JSONObject user, String month, JSONArray items) throws Exception {
		double total = 0;
		for (int i = 0; i < items.length(); i++) {
			total += items.getJSONObject(i).getDouble("value");
		}
		JSONObject row = new JSONObject().put("userid", user.getString("userid")).put("dbcid", user.optString("dbcid"))
				.put("month", month).put("total", String.format(java.util.Locale.US, "%.2f", total)).put("details", items);
		synchronized (s.store) {
			s.store.table("wages").add(row);
		}
		return row;
	}

	/** Whether a sign-in of the type at the time of day ("HH:mm:ss") is in time. */
	static boolean inTime(String type, String timeOfDay) {
		if ("1".equals(type)) {
			return timeOfDay.compareTo(workStart) <= 0;
		}
		if ("2".equals(type)) {
			return timeOfDay.compareTo(workEnd) >= 0;
		}
		return true;
	}

	/** The caller's sign-ins and days of absence, newest first, one page ("page", "size"). */
	private static StandIn.Reply records(Store db, StandIn.Call call, boolean abnormalOnly) throws Exception {
		JSONObject me = Accounts.caller(db, call);
		if (me == null) {
			return StandIn.fail(-5, "用户不存在");
		}
		JSONObject json = call.json();
		List<JSONObject> signs = signs(db, me);
		List<JSONObject> rows = new ArrayList<>();
		int next = 0;
		for (String day : absentDays(me, signs, "")) {
			for (; next < signs.size() && signs.get(next).getString("sinedate").compareTo(day) < 0; next++) {
				rows.add(0, record(signs.get(next)));
			}
			rows.add(0, new JSONObject().put("sinedate", day.replace('-', '/') + ",00:00").put("status", "0")
					.put("sinetype", "").put("positionx", "").put("positiony", ""));
		}
		for (; next < signs.size(); next++) {
			rows.add(0, record(signs.get(next)));
		}
		int size = Math.max(1, json.optInt("size", 10));
		JSONArray list = new JSONArray();
		int skip = json.optInt("page", 0) * size;
		for (JSONObject row : rows) {
			if (abnormalOnly && "1".equals(row.getString("status"))) {
				continue;
			}
			if (skip-- <= 0 && list.length() < size) {
				list.put(row);
			}
		}
		return StandIn.ok(new JSONObject().put("list", list));
	}

	/** A sign-in as the list rows read it: "sinedate" is "yyyy/MM/dd,HH:mm". */
	private static JSONObject record(JSONObject sign) throws Exception {
		String date = sign.getString("sinedate");
		JSONArray images = sign.getJSONArray("images");
		String image = images.length() > 0 ? images.getString(0) : "";
		return new JSONObject().put("docid", sign.get("docid"))
				.put("sinedate", date.substring(0, 10).replace('-', '/') + "," + date.substring(11, 16))
				.put("status", sign.get("status")).put("sinetype", sign.get("sinetype"))
				.put("sineaddress", sign.get("sineaddress")).put("sinecontent", sign.get("sinecontent"))
				.put("imgurl", image).put("yimgurl", image).put("images", images)
				.put("sineaudiosize", sign.get("audiosize")).put("sineaudio", sign.get("audio"))
				.put("positionx", sign.get("positionx")).put("positiony", sign.get("positiony"));
	}

	/** The days of a month ("yyyy-MM") that have a state, as the check-in calendar reads them. */
	private static JSONArray month(Store db, JSONObject me, String month) throws Exception {
		List<JSONObject> signs = signs(db, me);
		JSONArray days = new JSONArray();
		for (String day : absentDays(me, signs, month)) {
			days.put(new JSONObject().put("date", day).put("statename", "缺勤").put("textColor", "#F44336")
					.put("title", "无考勤记录").put("editable", "0").put("url", ""));
		}
		JSONObject last = null;
		for (JSONObject sign : signs) {
			String day = sign.getString("sinedate").substring(0, 10);
			if (!day.startsWith(month + "-")) {
				continue;
			}
			if (last == null || !last.getString("date").equals(day)) {
				last = new JSONObject().put("date", day).put("statename", "正常").put("textColor", "#4CAF50")
						.put("title", "").put("editable", "0").put("url", "");
				days.put(last);
			}
			if (!"1".equals(sign.getString("status"))) {
				last.put("statename", "异常").put("textColor", "#FF9800");
			}
			last.put("title", (last.getString("title") + " " + SIGN_NAMES[sign.getInt("sinetype")] + " "
					+ sign.getString("sinedate").substring(11, 16)).trim());
		}
		return days;
	}

	/** The user's sign-ins in this company, oldest first. */
	private static List<JSONObject> signs(Store db, JSONObject me) {
		List<JSONObject> signs = new ArrayList<>();
		for (JSONObject sign : db.table("attendance")) {
			if (sign.optString("userid").equals(me.optString("userid"))
					&& sign.optString("dbcid").equals(me.optString("dbcid"))) {
				signs.add(sign);
			}
		}
		signs.sort((a, b) -> a.optString("sinedate").compareTo(b.optString("sinedate")));
		return signs;
	}

	/** Workdays before today, from the hire date or else the first sign-in, with no sign-in; oldest first. */
	private static List<String> absentDays(JSONObject me, List<JSONObject> signs, String month) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		List<String> days = new ArrayList<>();
		String start = me.optString("indudate");
		if (start.isEmpty() && !signs.isEmpty()) {
			start = signs.get(0).getString("sinedate").substring(0, 10);
		}
		if (start.isEmpty()) {
			return days;
		}
		String today = format.format(new Date());
		Calendar c = Calendar.getInstance();
		c.setTime(format.parse(start));
		for (String day = format.format(c.getTime()); day.compareTo(today) < 0; c.add(Calendar.DAY_OF_MONTH, 1),
				day = format.format(c.getTime())) {
			int weekday = c.get(Calendar.DAY_OF_WEEK);
			if (weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY || !day.startsWith(month)) {
				continue;
			}
			boolean signed = false;
			for (JSONObject sign : signs) {
				signed |= sign.getString("sinedate").startsWith(day);
			}
			if (!signed) {
				days.add(day);
			}
		}
		return days;
	}

	/** The activities the user sees: own ones, and the others' public ones the user is invited to. */
	private static List<JSONObject> activities(Store db, JSONObject me, boolean newestFirst) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject a : db.table("activities")) {
			if (visible(a, me)) {
				list.add(a);
			}
		}
		list.sort((a, b) -> (newestFirst ? -1 : 1) * a.optString("starttime").compareTo(b.optString("starttime")));
		return list;
	}

	private static boolean visible(JSONObject a, JSONObject me) {
		if (!a.optString("dbcid").equals(me.optString("dbcid"))) {
			return false;
		}
		if (a.optString("createuserid").equals(me.optString("userid"))) {
			return true;
		}
		if ("1".equals(a.optString("isprivate"))) {
			return false;
		}
		JSONArray invited = a.optJSONArray("invited");
		for (int i = 0; invited != null && i < invited.length(); i++) {
			if (invited.optString(i).equals(me.optString("userid"))) {
				return true;
			}
		}
		return false;
	}

	/** An activity as the calendar and the schedule list read it. */
	private static JSONObject activity(Store db, JSONObject a) throws Exception {
		JSONArray names = new JSONArray();
		JSONArray invited = a.getJSONArray("invited");
		for (int i = 0; i < invited.length(); i++) {
			JSONObject user = db.find("users", "userid", invited.getString(i));
			names.put(new JSONObject().put("username", user == null ? "" : user.optString("username")));
		}
		return new JSONObject().put("docid", a.get("docid")).put("topic", a.get("topic")).put("invitedname", names)
				.put("image", a.get("image")).put("yimage", a.get("image")).put("isrepeat", a.get("isrepeat"))
				.put("isrepeatname", REPEAT_NAMES[a.getInt("isrepeat")]).put("place", a.get("place"))
				.put("remark", a.get("remark")).put("starttime", a.get("starttime")).put("endtime", a.get("endtime"))
				.put("username", a.get("username")).put("createuser", a.get("createuserid"))
				.put("warn", a.get("warn")).put("warnname", WARN_NAMES[a.getInt("warn")])
				.put("isprivate", a.get("isprivate"))
				.put("isprivatename", "1".equals(a.getString("isprivate")) ? "私密" : "公开");
	}

	/** The file urls of uploaded file ids joined by ";" (an id that is already a url stays). */
	private static JSONArray urls(StandIn s, String ids) {
		JSONArray urls = new JSONArray();
		for (String id : ids.split(";")) {
			if (!id.trim().isEmpty()) {
				urls.put(id.trim().startsWith("http") ? id.trim() : s.baseUrl() + "/files/" + id.trim());
			}
		}
		return urls;
	}

	/** A time "yyyy-MM-dd HH:mm" (or with seconds) as "yyyy-MM-dd HH:mm:ss", or "" when it is none. */
	private static String time(String text) {
		try {
			Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text.trim());
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
		} catch (Exception e) {
			return "";
		}
	}
}
