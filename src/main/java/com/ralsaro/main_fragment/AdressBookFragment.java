/*
 * Builds the three address-book views and keeps them current. The whole list and the department
 * tree read MainActivity's static lists; loadBook re-reads and re-sorts them on each resume or
 * reshow. The personal groups come from a POST to getUserTeamList and are fetched again only after
 * inttoaddnew was raised. filter and sortLetter serve both the search here and AddUserActivity.
 * onCreateView must set up every view and adapter before calling loadBook, because loadBook reads
 * the search field and notifies the department adapter.
 */
package com.ralsaro.main_fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.book.adapter.ExpanlistAdapter;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.ralsaro.addressbook.AddNewAddressBook;
import com.ralsaro.addressbook.AddressBooksInformation;
import com.ralsaro.addressbook.CharacterParser;
import com.ralsaro.addressbook.OrganizeListActivity;
import com.ralsaro.addressbook.PinyinComparator;
import com.ralsaro.addressbook.SideBar;
import com.ralsaro.addressbook.SortAdapter;
import com.ralsaro.addressbook.SortModel;
import com.ralsaro.yytsalaryv3.R;
import com.velmerix.AddrssBooksGroupData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab 2 of the main screen, the address book: everybody (MainActivity.list_all, by letter, with
 * search and the letter bar), the departments (MainActivity.listGroup / listBook) and the user's
 * own groups. A person opens AddressBooksInformation; a group is made or edited in
 * AddNewAddressBook, which sets inttoaddnew to 1 so the groups are loaded again.
 */
public class AdressBookFragment extends Fragment implements View.OnClickListener {

	/** 1: the personal groups changed (AddNewAddressBook), reload them when the tab shows again. */
	public static int inttoaddnew = 0;

	/**
	 * Sends the group request in getTeamList.
	 */
	private OpenApi openApi = new OpenApi();
	private EditText et_search;
	private TextView tv_tab_all, tv_tab_org, tv_tab_group, tv_letter;
	private View rl_all, ll_group;
	private ListView lv_all;
	private ExpandableListView elv_org, elv_group;
	private SortAdapter sortAdapter;
	private ExpanlistAdapter orgAdapter, groupAdapter;
	/**
	 * Holds the same SortModel objects as MainActivity.list_all, not copies, so the sort letters
	 * set in loadBook are written into the shared list.
	 */
	private List<SortModel> allList = new ArrayList<SortModel>();
	private List<SortModel> shownList = new ArrayList<SortModel>();
	/**
	 * teamGroup and teamBook run in parallel: teamBook at index i holds the members of group i.
	 * getTeamList clears and refills both together.
	 */
	private List<AddrssBooksGroupData> teamGroup = new ArrayList<AddrssBooksGroupData>();
	private List<List<SortModel>> teamBook = new ArrayList<List<SortModel>>();

	/** The sort letter of a name: the first letter of its pinyin, A-Z, or "#". */
	public static String sortLetter(String name) {
		// Stays "#" when the name is null or empty. getSelling then gives "" and substring(0, 1)
		// throws, and the catch swallows it.
		String sortString = "#";
		try {
			sortString = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
		} catch (Exception e) {
		}
		// For example, "张三" gives "zhangsan" and "Z", "alice" gives "A", and "3号" gives "3", which
		// becomes "#".
		return sortString.matches("[A-Z]") ? sortString : "#";
	}

	/**
	 * The people of the list whose name or mobile holds the text, or whose name's pinyin starts
	 * with it; all of them for an empty text. The result is sorted by letter.
	 */
	public static List<SortModel> filter(List<SortModel> list, String text) {
		List<SortModel> found = new ArrayList<SortModel>();
		CharacterParser parser = CharacterParser.getInstance();
		// Only the pinyin prefix test ignores case. The name and mobile tests are case-sensitive
		// contains checks, so "zh" finds "张三" through "zhangsan". text must not be null.
		String lower = text.toLowerCase();
		for (SortModel m : list) {
			String name = m.getName() == null ? "" : m.getName();
			String mobile = m.getMobile() == null ? "" : m.getMobile();
			if (text.length() == 0 || name.contains(text) || mobile.contains(text)
					|| parser.getSelling(name).toLowerCase().startsWith(lower)) {
				found.add(m);
			}
		}
		// Collections.sort is stable, so persons with the same letter keep their order from the
		// input list.
		Collections.sort(found, new PinyinComparator());
		return found;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_adress_book, container, false);
		view.findViewById(R.id.tv_organize).setOnClickListener(this);
		view.findViewById(R.id.tv_add_group).setOnClickListener(this);
		tv_tab_all = (TextView) view.findViewById(R.id.tv_tab_all);
		tv_tab_org = (TextView) view.findViewById(R.id.tv_tab_org);
		tv_tab_group = (TextView) view.findViewById(R.id.tv_tab_group);
		tv_tab_all.setOnClickListener(this);
		tv_tab_org.setOnClickListener(this);
		tv_tab_group.setOnClickListener(this);
		rl_all = view.findViewById(R.id.rl_all);
		ll_group = view.findViewById(R.id.ll_group);
		lv_all = (ListView) view.findViewById(R.id.lv_all);
		elv_org = (ExpandableListView) view.findViewById(R.id.elv_org);
		elv_group = (ExpandableListView) view.findViewById(R.id.elv_group);
		tv_letter = (TextView) view.findViewById(R.id.tv_letter);

		sortAdapter = new SortAdapter(getActivity(), shownList, "0");
		lv_all.setAdapter(sortAdapter);
		lv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openPerson(shownList.get(position));
			}
		});
		SideBar sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		sideBar.setTextView(tv_letter);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// A -1 position means no person has that letter, and the list stays where it is.
				int position = sortAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv_all.setSelection(position);
				}
			}
		});

		// This adapter uses MainActivity's lists directly, so the notify in loadBook shows
		// departments that arrived later.
		orgAdapter = new ExpanlistAdapter(getActivity(), MainActivity.listBook, MainActivity.listGroup, "0");
		elv_org.setAdapter(orgAdapter);
		groupAdapter = new ExpanlistAdapter(getActivity(), teamBook, teamGroup, "0");
		elv_group.setAdapter(groupAdapter);
		// Must follow setAdapter, since setExpandable reads the adapter back from the view.
		setExpandable(elv_org, MainActivity.listGroup, MainActivity.listBook);
		setExpandable(elv_group, teamGroup, teamBook);
		elv_group.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				// The flat position is turned into a packed one. Child rows return false so that
				// their normal click handling still runs.
				long packed = elv_group.getExpandableListPosition(position);
				if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
					return false;
				}
				int group = ExpandableListView.getPackedPositionGroup(packed);
				// 群组编辑: AddNewAddressBook appends its tiles to the list, so it gets a copy.
				Intent intent = new Intent(getActivity(), AddNewAddressBook.class);
				// "1" opens the group for editing; the new-group button passes "".
				intent.putExtra("delete", "1");
				intent.putExtra("tcode", teamGroup.get(group).getOrgid());
				intent.putExtra("tname", teamGroup.get(group).getOrgname());
				intent.putExtra("listchile", (Serializable) new ArrayList<SortModel>(teamBook.get(group)));
				startActivity(intent);
				return true;
			}
		});

		et_search = (EditText) view.findViewById(R.id.et_search);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing switches to the whole list so the results are visible. Clearing the text
				// does not switch tabs.
				if (s.length() > 0) {
					showTab(0);
				}
				showPeople();
			}
		});

		showTab(0);
		loadBook();
		getTeamList();
		return view;
	}

	/** Group rows expand and collapse, and their arrow follows; a person opens the contact card. */
	private void setExpandable(ExpandableListView listView, final List<AddrssBooksGroupData> groups,
			final List<List<SortModel>> books) {
		// Each list's own adapter is notified so the arrow of the toggled row is redrawn.
		final ExpanlistAdapter adapter = (ExpanlistAdapter) listView.getExpandableListAdapter();
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// The expanded flag lives on the group object, where the adapter reads it to draw
				// the arrow.
				groups.get(groupPosition).setType(true);
				adapter.notifyDataSetChanged();
			}
		});
		listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				groups.get(groupPosition).setType(false);
				adapter.notifyDataSetChanged();
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// groupPosition and childPosition index the same lists the adapter shows.
				openPerson(books.get(groupPosition).get(childPosition));
				return true;
			}
		});
	}

	private void openPerson(SortModel person) {
		Intent intent = new Intent(getActivity(), AddressBooksInformation.class);
		intent.putExtra("userid", person.getUserid());
		startActivity(intent);
	}

	/** Takes the address book MainActivity loaded (it may arrive after this tab was made). */
	void loadBook() {
		// Clearing first stops repeated calls from duplicating people.
		allList.clear();
		for (SortModel m : MainActivity.list_all) {
			m.setSortLetters(sortLetter(m.getName()));
			allList.add(m);
		}
		showPeople();
		orgAdapter.notifyDataSetChanged();
	}

	private void showPeople() {
		// Reuses the current search text, so a reload keeps the filter the user typed.
		shownList = filter(allList, et_search.getText().toString().trim());
		sortAdapter.updateListView(shownList);
	}

	private void showTab(int index) {
		// Index 0 is everybody, 1 the departments and 2 the personal groups. The tab label of the
		// shown view is blue and the others grey.
		rl_all.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		elv_org.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		ll_group.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
		tv_tab_all.setTextColor(Color.parseColor(index == 0 ? "#2089cb" : "#929292"));
		tv_tab_org.setTextColor(Color.parseColor(index == 1 ? "#2089cb" : "#929292"));
		tv_tab_group.setTextColor(Color.parseColor(index == 2 ? "#2089cb" : "#929292"));
	}

	/**
	 * 获取我的群组: an array of {teamcode, teamname, list:[{userid, username, mobile, userphoto,
	 * postname, orgid, orgname}]}.
	 */
	private void getTeamList() {
		RequestParams params = new RequestParams();
		params.put("json", "");
		openApi.post("/PloginAction/getUserTeamList", params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				Log.i("xxx", "getUserTeamList " + result);
				// Collapsing fires the collapse listener, which indexes teamGroup. It therefore
				// runs while the old rows are still in place, before the clear.
				for (int i = 0; i < teamGroup.size(); i++) {
					elv_group.collapseGroup(i);
				}
				teamGroup.clear();
				teamBook.clear();
				try {
					JSONArray array = new JSONArray(result);
					for (int i = 0; i < array.length(); i++) {
						JSONObject team = array.getJSONObject(i);
						List<SortModel> members = new ArrayList<SortModel>();
						JSONArray list = team.getJSONArray("list");
						for (int j = 0; j < list.length(); j++) {
							JSONObject object = list.getJSONObject(j);
							SortModel m = new SortModel();
							// userid, username, mobile and userphoto are required, so one missing
							// key throws and ends parsing. The other fields default to "".
							m.setUserid(object.getString("userid"));
							m.setName(object.getString("username"));
							m.setMobile(object.getString("mobile"));
							m.setUserphoto(object.getString("userphoto"));
							m.setPostname(object.optString("postname", ""));
							m.setOrgid(object.optString("orgid", ""));
							m.setOrgname(object.optString("orgname", ""));
							members.add(m);
						}
						AddrssBooksGroupData group = new AddrssBooksGroupData();
						group.setOrgid(team.getString("teamcode"));
						group.setOrgname(team.getString("teamname"));
						group.setNums(members.size() + "");
						teamGroup.add(group);
						teamBook.add(members);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				groupAdapter.notifyDataSetChanged();
			}

			// On failure the old groups stay as they were.
			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_organize:
			startActivity(new Intent(getActivity(), OrganizeListActivity.class));
			break;
		case R.id.tv_add_group:
			// 新建群组
			startActivity(new Intent(getActivity(), AddNewAddressBook.class).putExtra("delete", ""));
			break;
		case R.id.tv_tab_all:
			showTab(0);
			break;
		case R.id.tv_tab_org:
			showTab(1);
			break;
		case R.id.tv_tab_group:
			showTab(2);
			break;
		default:
			break;
		}
	}

	private void refresh() {
		loadBook();
		// The flag is reset before the request, so each change triggers one reload.
		if (inttoaddnew == 1) {
			inttoaddnew = 0;
			getTeamList();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}
}
