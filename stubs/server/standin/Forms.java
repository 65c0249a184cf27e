// Stand-in for the backend's paths of forms, their submission and saved drafts (see StandIn).
package standin;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every form is a row of "documents": saving one stores the posted json as
 * its "fields"; the detail paths turn those fields back into the labelled values the screens read.
 * Uploaded files are kept with Store.putFile and noted in "uploads" (fileid, name, userid, createdate).
 */
public class Forms {

	/** Save path, form type (mentid) and form name. */
	private static final String[][] FORMS = {
			{ "/PformAction/doLeaveSubmitAdd", "2030004", "请假单" },
			{ "/PformAction/doOutSubmitAdd", "2030005", "外出单" },
			{ "/PformAction/doTravelSubmitAdd", "2030006", "出差单" },
			{ "/PformAction/doOverSubmitAdd", "2030007", "加班单" },
			{ "/PformAction/doGeneralSubmitAdd", "2010005", "通用审批单" },
			{ "/PformAction/doCostSubmitAdd", "2040002", "费用申请单" },
			{ "/PformAction/doExpenseSubmitAdd", "2040003", "差旅费报销单" },
			{ "/PformAction/doPaymentSubmitAdd", "2040006", "付款申请单" },
			{ "/PformAction/doRewardSubmitAdd", "2040009", "奖励单" },
			{ "/PformAction/doFineSubmitAdd", "2040010", "罚款单" } };

	/** The type of an exception form (mentid 2020000) by its doctype. */
	private static final String[] ABNORMAL = { "", "事假", "病假", "婚假", "年假", "丧假", "产假", "产检假", "工伤", "补休",
			"陪产假", "其他", "调休", "加班", "外出", "出差", "补签" };

	/** The dictionaries that the pickers read: name, then code and text pairs. */
	private static final String[][] DICS = {
			{ "DIC_LEAVETYPE1", "1", "事假", "2", "病假", "3", "婚假", "4", "年假", "5", "丧假", "6", "产假", "7", "产检假", "8",
					"工伤", "9", "补休", "10", "陪产假", "11", "其他", "12", "调休" },
			{ "DIC_OUTREASON", "1", "公务外出", "2", "客户拜访", "3", "私事外出" },
			{ "OA_FINETYPE", "1", "迟到", "2", "早退", "3", "旷工", "4", "违反制度" },
			{ "OA_REWARDCAUSE", "1", "业绩突出", "2", "全勤", "3", "合理化建议" },
			{ "DIC_LINKLEVEL", "1", "一级", "2", "二级", "3", "三级" },
			{ "DIC_PROJECTORGID", "1", "公司本部", "2", "销售项目", "3", "研发项目" },
			{ "DIC_PAYMENTMODE", "1", "现金", "2", "银行转账", "3", "借款抵充" },
			{ "DIC_TRPROJECT", "1", "交通费", "2", "住宿费", "3", "餐费", "4", "出差补助" },
			{ "OA_AFFCOMP", "1", "总公司", "2", "分公司" },
			{ "DIC_LOANTYPE", "1", "差旅借款", "2", "备用金" },
			{ "DIC_REPAYMENT", "1", "现金还款", "2", "工资抵扣" },
			{ "DIC_PAYMENTMODE1", "1", "现金", "2", "转账", "3", "支票" },
			{ "DIC_PAYMENTTYPE", "1", "预付款", "2", "货款", "3", "费用" },
			{ "DIC_COSTTYPE", "1", "办公费", "2", "差旅费", "3", "招待费", "4", "培训费" },
			{ "OA_XZTYPE", "1", "行政公告", "2", "人事通知" },
			{ "OA_HDTYPE", "1", "会议", "2", "培训", "3", "团建" } };

	private static final String LOAN = "2040012";

	static void register(StandIn s) {
		Store db = s.store;
		for (String[] form : FORMS) {
			s.route(form[0], call -> save(db, call, form[1], form[2]));
		}
		s.route("/PsetAction/getDic", call -> {
			JSONArray list = new JSONArray();
			String[] dic = dic(call.json().optString("dicname"));
			for (int i = 1; dic != null && i < dic.length; i += 2) {
				list.put(new JSONObject().put("code", dic[i]).put("text", dic[i + 1]));
			}
			return StandIn.ok(list);
		});
		// Contents.getSearchBorrow_URL is the base URL alone: the caller's approved loans not yet
		// paid back.
		s.route("/", call -> {
			JSONObject user = Accounts.caller(db, call);
			JSONArray list = new JSONArray();
			for (JSONObject doc : db.table("documents")) {
				JSONObject f = doc.getJSONObject("fields");
				if (user != null && LOAN.equals(doc.get("mentid")) && "2".equals(doc.get("state"))
						&& user.get("userid").equals(doc.get("createuserid")) && f.optDouble("opencreloan", 0) > 0) {
					list.put(new JSONObject().put("docid", doc.get("docid")).put("totalloan", f.get("totalloan"))
							.put("opencreloan", f.get("opencreloan")).put("loanuserid", doc.get("createuserid"))
							.put("ecshdate", f.get("ecshdate")).put("username", doc.get("username")));
				}
			}
			return StandIn.ok(list);
		});
		s.route("/PofromAction/getOrderList", call -> {
			JSONObject user = Accounts.caller(db, call);
			String mentid = call.json().optString("mentid");
			JSONArray list = new JSONArray();
			for (JSONObject doc : db.table("documents")) {
				if (user != null && mentid.equals(doc.get("mentid")) && "0".equals(doc.get("state"))
						&& user.get("userid").equals(doc.get("createuserid"))) {
					list.put(new JSONObject().put("docid", doc.get("docid")).put("createdate", doc.get("createdate")));
				}
			}
			return StandIn.ok(list);
		});
		s.route("/PofromAction/doDeleteOrder", call -> {
			JSONObject doc = draft(db, call, call.json().optString("docid"));
			if (doc == null) {
				return StandIn.fail(-4, "执行失败");
			}
			db.table("documents").remove(doc);
			return StandIn.ok("");
		});
		s.route("/PofromAction/getDocumentsDetal", call -> {
			JSONObject user = Accounts.caller(db, call);
			JSONObject doc = db.find("documents", "docid", call.json().optString("docid"));
			if (user == null || doc == null || !user.get("dbcid").equals(doc.get("dbcid"))) {
				return StandIn.fail(-4, "单据不存在");
			}
			return StandIn.ok(detail(s, doc));
		});
		s.route("/PapproveAction/getApproveyessub", call -> {
			JSONObject user = Accounts.caller(db, call);
			JSONObject json = call.json();
			JSONObject doc = db.find("documents", "docid", json.optString("docid"));
			if (user == null || doc == null) {
				return StandIn.fail(-4, "执行失败");
			}
			String me = user.getString("userid");
			String next = first(json.optString("nextuser"));
			if (next.isEmpty()) {
				next = first(json.optString("dynamicuser"));
			}
			if (next.isEmpty() && me.equals(doc.get("createuserid"))) {
				next = Organisation.templateApprover(db, json.optString("wftid"), user);
			}
			if (!next.isEmpty() && db.find("users", "userid", next) == null) {
				return StandIn.fail(-5, "用户名不存在");
			}
			String state = doc.getString("state");
			if (me.equals(doc.get("createuserid")) && ("0".equals(state) || "3".equals(state))) {
				if (next.isEmpty()) {
					return StandIn.fail(-10, "没有审批人");
				}
				node(doc, user, "提交", "0", json.optString("opinion"));
				doc.put("state", "1").put("approver", next);
			} else if ("1".equals(state) && me.equals(doc.get("approver"))) {
				node(doc, user, "审批", "1", json.optString("opinion"));
				doc.put("approver", next);
				if (next.isEmpty()) {
					doc.put("state", "2");
					repay(db, doc.getJSONObject("fields"));
				}
			} else {
				return StandIn.fail(-10, "当前用户不能提交该单据");
			}
			return StandIn.ok("");
		});
		s.route("/PublicAction/doUpload", call -> {
			byte[] file = call.files.get("file");
			if (file == null) {
				return StandIn.fail(-7, "图片上传失败");
			}
			String id = db.putFile(file);
			db.table("uploads").add(new JSONObject().put("fileid", id).put("name", call.param("name"))
					.put("userid", call.param("userid")).put("createdate", now()));
			return StandIn.ok(id).with("fileid", id);
		});
	}

	/** Stores a new document, or the caller's draft named by docid, from the posted json. */
	private static StandIn.Reply save(Store db, StandIn.Call call, String mentid, String mentname) throws Exception {
		JSONObject user = Accounts.caller(db, call);
		if (user == null) {
			return StandIn.fail(-5, "用户名不存在");
		}
		JSONObject json = call.json();
		JSONObject doc;
		if (json.optString("docid").isEmpty()) {
			doc = new JSONObject().put("docid", String.valueOf(db.nextId())).put("mentid", mentid)
					.put("mentname", mentname).put("createuserid", user.get("userid"))
					.put("username", user.get("username")).put("dbcid", user.get("dbcid"))
					.put("orgid", user.get("orgid")).put("createdate", now()).put("approver", "")
					.put("nodes", new JSONArray());
			db.table("documents").add(doc);
		} else {
			doc = draft(db, call, json.optString("docid"));
			if (doc == null) {
				return StandIn.fail(-4, "执行失败");
			}
		}
		String title = "2010005".equals(mentid) ? json.optString("title") : user.get("username") + "的" + mentname;
		doc.put("state", "0").put("title", title).put("fields", json);
		return StandIn.ok(doc.getString("docid"));
	}

	/** The caller's document of that id that may still be changed (saved or rejected), or null. */
	private static JSONObject draft(Store db, StandIn.Call call, String docid) {
		JSONObject user = Accounts.caller(db, call);
		JSONObject doc = db.find("documents", "docid", docid);
		boolean open = doc != null && ("0".equals(doc.optString("state")) || "3".equals(doc.optString("state")));
		return open && user != null && user.optString("userid").equals(doc.optString("createuserid")) ? doc : null;
	}

	/** The document as the detail screens read it: data.list, and data.子表 / data.url if any. */
	private static JSONObject detail(StandIn s, JSONObject doc) throws Exception {
		Store db = s.store;
		JSONObject f = doc.getJSONObject("fields");
		String creator = doc.getString("username");
		String org = orgname(db, doc.getString("orgid"));
		JSONObject list = new JSONObject().put("单据号", doc.get("docid"))
				.put("状态", new String[] { "未提交", "审批中", "已审批", "已驳回" }[doc.getInt("state")])
				.put("userid", doc.get("createuserid"));
		JSONObject data = new JSONObject().put("list", list);
		JSONArray rows = new JSONArray();
		// Travelling posts childarray as an array, the other forms as the text of one.
		String text = f.optString("childarray");
		JSONArray child = f.opt("childarray") instanceof JSONArray ? f.getJSONArray("childarray")
				: new JSONArray(text.isEmpty() ? "[]" : text);
		switch (doc.getString("mentid")) {
		case "2030004":
			list.put("请假日期从", half(f, "leavedate", "leavetime")).put("请假日期止", half(f, "leavedateto", "leavetimeto"))
					.put("申请日期", doc.getString("createdate").substring(0, 10)).put("天数", f.optString("days"))
					.put("请假类别", text("DIC_LEAVETYPE1", f.optString("leavetype"))).put("leavetype", f.optString("leavetype"))
					.put("销假时间", "").put("请假原因", f.optString("remark")).put("请假员工", names(db, f.optString("ohemid")))
					.put("ohemid", f.optString("ohemid")).put("ohemdept", f.optString("ohemdept"))
					.put("部门", f.optString("ohemdept").isEmpty() ? org : orgname(db, f.getString("ohemdept")));
			break;
		case "2020000":
			// Posted by BuqianException (doctype 16) and ExceptionForm (its lei_code; 13 overtime hours).
			list.put("申请日期", f.optString("applytime")).put("申请人", creator).put("部门", org)
					.put("类型", ABNORMAL[Math.max(0, Math.min(16, f.optInt("doctype")))]).put("原单据号", f.optString("deldocid"));
			if (f.optString("timeapp").isEmpty()) {
				list.put("开始日期", half(f, "startdate", "starttime")).put("结束日期", half(f, "enddate", "endtime"));
			} else {
				list.put("加班时长", f.optString("timeapp"));
			}
			list.put("原因", f.optString("remark"));
			break;
		case "2030005":
			list.put("外出时间从", f.optString("outtime")).put("外出时间止", f.optString("outtimeto")).put("申请日期", f.optString("applytime"))
					.put("申请人", creator).put("外出类型", text("DIC_OUTREASON", f.optString("outreason")))
					.put("outreason", f.optString("outreason")).put("部门", org).put("创建时间", doc.get("createdate"))
					.put("外出原因", f.optString("remark"));
			break;
		case "2030006":
			list.put("外出日期从", half(f, "outdate", "outtime")).put("外出日期止", half(f, "outdateto", "outtimeto"))
					.put("申请日期", f.optString("applytime")).put("出差地点", f.optString("businessplace")).put("天数", f.optString("day"))
					.put("出差原因", f.optString("businessreason")).put("出差人", creator).put("部门", org)
					.put("协同人员", names(db, f.optString("synergystaff")))
					.put("协同人员id", f.optString("synergystaff").replace(";", ","));
			break;
		case "2030007":
			list.put("申请日期", f.optString("applytime")).put("加班时长", f.optString("pldate")).put("申请人", creator).put("部门", org)
					.put("加班原因", f.optString("extratimereason"));
			break;
		case "2040010":
			JSONObject fined = db.find("users", "userid", first(f.optString("befiuserid")));
			list.put("罚款类别", text("OA_FINETYPE", f.optString("finetype"))).put("finetype", f.optString("finetype"))
					.put("罚款日期", f.optString("finedate")).put("被罚人", names(db, f.optString("befiuserid")))
					.put("被罚人id", f.optString("befiuserid")).put("罚款金额", f.optString("finemoney"))
					.put("罚款原因", f.optString("finecause")).put("部门", fined == null ? "" : fined.optString("orgname"));
			break;
		case "2040009":
			StringBuilder who = new StringBuilder();
			for (int i = 0; i < child.length(); i++) {
				JSONObject r = child.getJSONObject(i);
				who.append(i == 0 ? "" : ",").append(r.optString("username"));
				rows.put(new JSONObject().put("员工姓名", r.optString("username")).put("员工编号", r.optString("usercode"))
						.put("奖励金额", r.optString("rewardprice")).put("奖励原因", r.optString("rewardreason")));
			}
			list.put("奖励类别", text("OA_REWARDCAUSE", f.optString("rewardcause"))).put("rewardcause", f.optString("rewardcause"))
					.put("奖励人", who.toString()).put("奖励日期", f.optString("rewarddate")).put("所在部门", org)
					.put("备注", f.optString("remark")).put("总额", f.optString("totalamount"));
			data.put("子表", rows);
			break;
		case "2040006":
			String cur = f.optString("doccur");
			list.put("付款申请人", creator).put("付款申请人id", f.optString("paymentuserid")).put("申请日期", f.optString("ecshdate"))
					.put("付款类型", text("DIC_PAYMENTTYPE", f.optString("paymenttype"))).put("paymenttype", f.optString("paymenttype"))
					.put("项目归属", text("DIC_PROJECTORGID", f.optString("projectorgid"))).put("projectorgid", f.optString("projectorgid"))
					.put("费用类别", text("DIC_COSTTYPE", f.optString("costtype"))).put("costtype", f.optString("costtype"))
					.put("付款方式", text("DIC_PAYMENTMODE1", f.optString("paymentmode"))).put("paymentmode", f.optString("paymentmode"))
					.put("付款日期", f.optString("paydate")).put("开票日期", f.optString("date")).put("开票号码", f.optString("innumber"))
					.put("货币类型", "USD".equals(cur) ? "美元" : "EUR".equals(cur) ? "欧元" : "人民币")
					.put("助理会计审核", "1".equals(f.optString("assaccta")) ? "是" : "否").put("收款人", f.optString("payeeuserid"))
					.put("申请金额", f.optString("amountapplied")).put("金额大写", f.optString("capitalamount"))
					.put("开户银行", f.optString("openingbank")).put("开户银行帐号", f.optString("bankaccount")).put("部门", org)
					.put("备注", f.optString("remark")).put("申请事由", f.optString("appreasons")).put("fileid", f.optString("fileid"));
			data.put("url", files(s, f.optString("fileid")));
			break;
		case "2040003":
			for (int i = 0; i < child.length(); i++) {
				JSONObject r = child.getJSONObject(i);
				rows.put(new JSONObject().put("报销项目", text("DIC_TRPROJECT", r.optString("trproject")))
						.put("trproject", r.optString("trproject")).put("数量", r.optString("trnumber")).put("票据张数", r.optString("billnumber"))
						.put("日期", r.optString("cldate")).put("审批金额", r.optString("approveamount")).put("实际金额", r.optString("actualamount"))
						.put("地点", r.optString("place")).put("人员", r.optString("people")).put("备注", r.optString("note")));
			}
			list.put("申请日期", f.optString("ecshdate")).put("报销人", creator).put("申请部门", org)
					.put("挂靠级别", text("DIC_LINKLEVEL", f.optString("linklevel"))).put("linklevel", f.optString("linklevel"))
					.put("项目归属", text("DIC_PROJECTORGID", f.optString("projectorgid"))).put("projectorgid", f.optString("projectorgid"))
					.put("领款方式", text("DIC_PAYMENTMODE", f.optString("paymentmode"))).put("paymentmode", f.optString("paymentmode"))
					.put("对应借款单", f.optString("loanbill")).put("总借款", f.optString("totalloan"))
					.put("未清借款", f.optString("opencreloan")).put("本次还款金额", f.optString("remoney"))
					.put("实际总金额", f.optString("totalamount")).put("审批总金额", f.optString("apptotalamount"))
					.put("备注", f.optString("remark")).put("fileid", f.optString("fileid"));
			data.put("子表", rows).put("url", files(s, f.optString("fileid")));
			break;
		case "2040002":
			for (int i = 0; i < child.length(); i++) {
				JSONObject r = child.getJSONObject(i);
				rows.put(new JSONObject().put("日期", r.optString("remitdate")).put("收款方", r.optString("payee"))
						.put("收款银行", r.optString("openingbank")).put("银行账号", r.optString("bankaccount"))
						.put("是否有合同", r.optString("iscontract")).put("金额", r.optString("amount")).put("备注", r.optString("note")));
			}
			list.put("申请人", creator).put("部门", org).put("所属公司", text("OA_AFFCOMP", f.optString("affcomp")))
					.put("affcomp", f.optString("affcomp")).put("月份", f.optString("month"))
					.put("费用类别", text("DIC_COSTTYPE", f.optString("costtype"))).put("costtype", f.optString("costtype"))
					.put("备注", f.optString("remark")).put("总金额", f.optString("totalamount")).put("金额大写", f.optString("capitalamount"));
			data.put("子表", rows);
			break;
		case "2010005":
			JSONArray image = new JSONArray();
			JSONArray urls = files(s, f.optString("fileid"));
			for (int i = 0; i < urls.length(); i++) {
				image.put(urls.getJSONObject(i).get("url"));
			}
			list.put("主题", f.optString("title")).put("内容", f.optString("contents")).put("申请人", creator).put("image", image);
			data.put("fileid", f.optString("fileid"));
			break;
		}
		return data;
	}

	/** Appends one step to the document's approval flow. */
	private static void node(JSONObject doc, JSONObject user, String procname, String submittype, String opinion)
			throws Exception {
		doc.getJSONArray("nodes").put(new JSONObject().put("procname", procname).put("procuser", user.get("username"))
				.put("procuserid", user.get("userid")).put("submitdate", now()).put("opinion", opinion)
				.put("submittype", submittype));
	}

	/** An approved travel expense that offsets a loan lowers what is still owed on it. */
	private static void repay(Store db, JSONObject fields) throws Exception {
		JSONObject loan = db.find("documents", "docid", fields.optString("loanbill"));
		if (loan != null && LOAN.equals(loan.get("mentid"))) {
			JSONObject f = loan.getJSONObject("fields");
			double left = f.optDouble("opencreloan", 0) - fields.optDouble("remoney", 0);
			f.put("opencreloan", new java.text.DecimalFormat("0.##").format(Math.max(left, 0)));
		}
	}

	/**
	 * Adds an approved loan of the user (借款申请单, whose form is not in the app), as the loan
	 * form and its approval would leave it; returns its docid.
	 */
	public static String addLoan(StandIn s, JSONObject user, String amount) throws Exception {
		String docid = String.valueOf(s.store.nextId());
		JSONObject fields = new JSONObject().put("totalloan", amount).put("opencreloan", amount)
				.put("ecshdate", now().substring(0, 10));
		s.store.table("documents").add(new JSONObject().put("docid", docid).put("mentid", LOAN)
				.put("mentname", "借款申请单").put("title", user.get("username") + "的借款申请单")
				.put("createuserid", user.get("userid")).put("username", user.get("username"))
				.put("dbcid", user.get("dbcid")).put("orgid", user.get("orgid")).put("createdate", now())
				.put("state", "2").put("approver", "").put("fields", fields).put("nodes", new JSONArray()));
		return docid;
	}

	/** {filetype, url} of each uploaded file id in a ";"-separated list. */
	private static JSONArray files(StandIn s, String fileids) throws Exception {
		JSONArray list = new JSONArray();
		for (String id : fileids.split(";\\s*")) {
			JSONObject file = s.store.find("uploads", "fileid", id);
			if (file != null) {
				String name = file.getString("name");
				list.put(new JSONObject().put("filetype", name.substring(Math.max(name.lastIndexOf('.'), 0)))
						.put("url", s.baseUrl() + "/files/" + id));
			}
		}
		return list;
	}

	/** "2024-05-03 上午" from a date field and its half-day field ("1" morning, "2" afternoon). */
	private static String half(JSONObject f, String date, String half) {
		return f.optString(date) + " " + ("1".equals(f.optString(half)) ? "上午" : "下午");
	}

	private static String[] dic(String name) {
		for (String[] dic : DICS) {
			if (dic[0].equals(name)) {
				return dic;
			}
		}
		return null;
	}

	/** The text of a dictionary code, or "" when it has none. */
	static String text(String dicname, String code) {
		String[] dic = dic(dicname);
		for (int i = 1; i < dic.length; i += 2) {
			if (dic[i].equals(code)) {
				return dic[i + 1];
			}
		}
		return "";
	}

	/** The names of the accounts in a "," or ";"-separated id list, joined with ",". */
	private static String names(Store db, String ids) {
		StringBuilder out = new StringBuilder();
		for (String id : ids.split("[,;]")) {
			JSONObject user = db.find("users", "userid", id.trim());
			if (user != null) {
				out.append(out.length() == 0 ? "" : ",").append(user.optString("username"));
			}
		}
		return out.toString();
	}

	private static String orgname(Store db, String orgid) {
		JSONObject org = db.find("orgs", "orgid", orgid);
		return org == null ? "" : org.optString("orgname");
	}

	private static String first(String ids) {
		return ids.split("[,;]")[0].trim();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
