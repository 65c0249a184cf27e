// Stand-in for the backend's paths of the address book, organisation, person picker and
// attendance calendar (see StandIn).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/** Departments are the rows of "orgs"; members are the approved accounts of a company. */
public class Organisation {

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
		s.route("/PloginAction/getUserList", call -> {
			JSONArray groups = new JSONArray();
			JSONArray members = Accounts.members(db, call.param("dbcid"));
			JSONArray orgs = orgs(db, call.param("dbcid"));
			for (int o = 0; o < orgs.length(); o++) {
				JSONObject org = orgs.getJSONObject(o);
				JSONArray list = new JSONArray();
				for (int i = 0; i < members.length(); i++) {
					JSONObject user = members.getJSONObject(i);
					if (org.getString("orgid").equals(user.optString("orgid"))) {
						list.put(person(user).put("email", user.optString("email")).put("postname", user.optString("postname")));
					}
				}
				groups.put(new JSONObject().put("orgid", org.get("orgid")).put("orgname", org.get("orgname")).put("list", list));
			}
			return StandIn.ok(groups);
		});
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

	private static JSONObject person(JSONObject user) throws Exception {
		return new JSONObject().put("mobile", user.optString("mobile")).put("username", user.optString("username"))
				.put("userid", user.optString("userid")).put("orgid", user.optString("orgid"))
				.put("orgname", user.optString("orgname")).put("userphoto", user.optString("userphoto"));
	}
}
