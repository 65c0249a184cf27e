/*
 * Lets the user pick people from the contact list in MainActivity.list_all and hands the choice
 * back to the caller through setResult. The "type" extra sets the mode. It picks the title,
 * decides whether a tap toggles many rows, toggles a single row or always selects one, and sets
 * which extras the commit button returns. All selection state lives in the selectType flag of
 * SortModel objects. SourceDateList holds the full sorted copy, filterDateList holds search hits
 * that are the same objects, and llTempList holds approval-flow rows that getTempList fetches for
 * ChooseSP. On commit, the get* helpers walk these lists and join the selected values with commas.
 */
package com.ralsaro.work_time_check;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.constants.URLConstant;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.addressbook.CharacterParser;
import com.ralsaro.addressbook.PinyinComparator;
import com.ralsaro.addressbook.SideBar;
import com.ralsaro.addressbook.SortModel;
import com.ralsaro.imageview.cycle.RoundImageview;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.main_fragment.MainActivity;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the back and commit buttons itself; list rows, search rows and approval-flow rows use
 * their own listeners.
 */
public class ChooseSpPerson extends Activity implements View.OnClickListener{
	private ListView sortListView;
	private SideBar sideBar;
	private ListView searchListView;
	private TextView dialog;
	private SpPersonAdapter adapter;//全拼
	private SpPersonAdapter foundadapter;//搜索
	private ImageView ib_back;		//返回
	private TextView iv_commit;		//保存
	private EditText choose_search;		//搜索
	private Dialog loading;
	private LayoutInflater inflater;
	private int screenWidth;
	private CharacterParser characterParser;
	/**
	 * Search results. After a non-empty query it holds the same SortModel objects as
	 * SourceDateList, and after an empty query it is SourceDateList itself, so a flag set through
	 * either list is shared.
	 */
	List<SortModel> filterDateList;
	/**
	 * Ids from the "persons" extra, used to preselect rows; getTempList also reads persons[0] to
	 * choose the preselected approval-flow row.
	 */
	private String[] persons;
	private String type=null;
	List<Integer> listItemID = new ArrayList<Integer>();
	/**
	 * The current user's name; getPerson mode refuses to toggle any row whose name equals it.
	 */
	private String name = UserManager.getInstance().getMemoryUser().getUsername();
	private OpenApi openApi=new OpenApi();
	private TextView title;
	
	/**
	 * Full list behind sortListView, rebuilt by filledData and sorted by PinyinComparator; list
	 * positions equal indexes here only while no header view is present.
	 */
	private List<SortModel> SourceDateList=new ArrayList<SortModel>();
	private PinyinComparator pinyinComparator;
	/**
	 * Compared with row userids so the ChooseSP handlers refuse to select the current user.
	 */
	private String myUserId;
	/**
	 * Approval-flow rows from getTempList; entry i matches child i of ll_temp_list, which the
	 * clearing loops and tempOnclickListener rely on.
	 */
	private List<SortModel> llTempList = new ArrayList<SortModel>();
	private LinearLayout ll_temp_list;
	/**
	 * Set to true by getPersonName or getPersonId when they find a selected approval-flow row, and
	 * never reset in this class; the ChooseSP commit uses it to decide between "mbid" and
	 * "personid".
	 */
	private boolean isSp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_sp);
		inflater=getLayoutInflater();
		MyActivityManager.getInstance().pushOneActivity(this);
		// Shown only while getTempList waits for the server.
		loading = DialogingStart.createLoadingDialog(this, "玩命加载中...");
		Intent getType=getIntent();
		// getExtras() must be non-null and "type" present, as every later branch calls
		// type.equals.
		type=getType.getExtras().getString("type");
		Log.e("type", type+" ");
		// Must run before the "persons" handling below, which marks flags in the SourceDateList
		// this call builds and refreshes the adapter it creates.
		addViewpageitem();
		
		myUserId = UserManager.getInstance().getMemoryUser().getUserid();
		choose_search=(EditText) findViewById(R.id.choose_search);
		
		title=(TextView) findViewById(R.id.tv_title);
		try {
			// A "typeselect" extra overrides the per-type title; a type not listed leaves the
			// title unchanged.
			if (getIntent().getStringExtra("typeselect")==null) {
				if (type.equals("getPerson")) {
					title.setText("人员选择");
				}else if(type.equals("ChooseSP")){
					title.setText("选择审批人");
				}else if (type.equals("InvitePerson")) {
					title.setText("邀请人员选择");
				}else if(type.equals("ChooseSPAndSave")){
					title.setText("选择审批人");
				}else if (type.equals("getzg")) {
					title.setText("\t选择部门主管");
				}else if (type.equals("choosePerson")) {
					title.setText("\t选择成员");
				}
			}else{
				title.setText(getIntent().getStringExtra("typeselect"));
			}
			
		} catch (Exception e) {
			if (type.equals("getPerson")) {
				title.setText("邀请人员选择");
			}else if(type.equals("ChooseSP")){
				title.setText("选择审批人");
			}else if (type.equals("InvitePerson")) {
				title.setText("邀请人员选择");
			}else if(type.equals("ChooseSPAndSave")){
				title.setText("选择审批人");
			}
		}
		
		try {
			// Marks rows whose userid is in "persons". Any exception, such as a missing extra
			// making persons null, is swallowed and leaves those rows unselected.
			persons = getType.getExtras().getStringArray("persons");
			for (int i = 0; i < persons.length; i++) {
				Log.i("111", "persons[i]------>" + persons[i]);
				for (int j = 0; j < SourceDateList.size(); j++) {
					if (persons[i].equals(SourceDateList.get(j).getUserid())) {
						SourceDateList.get(j).setSelectType(true);
					}
				}
			}
			adapter.notifyDataSetInvalidated();
		} catch (Exception e) {
		}
		//获取屏幕宽度
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		Log.e("screenWidth", screenWidth+"");
		// Centres the hint with left padding of half the width minus 8.68% of it; e.g. a 1080 px
		// screen gives 540 - 93 = 447 px. The TextWatcher switches this to 30 px while text is
		// present.
		choose_search.setPadding(screenWidth/2-(int)(screenWidth*0.0868), 0, 0, 0);
		//搜索框文字变化的监听器
		choose_search.addTextChangedListener(mTextWatcher);
		try {
			if (type.equals("InvitePerson")) {
				// For InvitePerson, persons is replaced by "checkperson". Both click handlers then
				// refuse to toggle any entry whose userid equals one of these strings.
				persons = getType.getExtras().getStringArray("checkperson");
				for (int i = 0; i < persons.length; i++) {
					Log.i("111", "persons[i]------>" + persons[i]);
					for (int j = 0; j < SourceDateList.size(); j++) {
						if (persons[i].equals(SourceDateList.get(j).getUserid())) {
							SourceDateList.get(j).setSelectType(true);
						}
					}
				}
				adapter.notifyDataSetInvalidated();
			}
		} catch (Exception e) {
		}
		
		iv_commit=(TextView) findViewById(R.id.iv_commit);
		ib_back = (ImageView) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		iv_commit.setOnClickListener(this);
	}
	/**
	 * 获取人员名字
	 */
	private String getPersonName() {
		// Collects the names of selected rows from SourceDateList, then any selected search hit
		// not already collected, then every selected approval-flow row. It also sets isSp, which
		// is why the ChooseSP commit calls it before reading that flag.
		List<String> userNames = new ArrayList<String>();
		for (int i = 0; i < SourceDateList.size(); i++) {
			if (SourceDateList.get(i).isSelectType()) {
				userNames.add(SourceDateList.get(i).getName());
			}
		}
		if (filterDateList!=null) {
			for (int i = 0; i < filterDateList.size(); i++) {
				if (filterDateList.get(i).isSelectType()) {
					// is ends true only when a matching name is found or the list is empty. With
					// names [A, B], hit B stops at the match and is skipped, while hit C leaves is
					// false and is added. When the list is empty, no hit is added.
					boolean is = true;
					for (String id : userNames) {
						if (id.equals(filterDateList.get(i).getName())) {
							is = true;
							break;
						}else{
							is = false;
						}
					}
					if (!is) {
						userNames.add(filterDateList.get(i).getName());
					}
				}
			}
		}
		//仅审批流
		if (llTempList!=null) {
			for (int i = 0; i < llTempList.size(); i++) {
				if (llTempList.get(i).isSelectType()) {
					userNames.add(llTempList.get(i).getName());
					isSp = true;
				}
			}
		}
		String userid="";
		for (String id :userNames) {
			// Testing for an empty result drops empty values at the front: ["", "X"] yields "X",
			// while ["A", ""] yields "A,". getImg uses a first flag instead.
			if ("".equals(userid)) {
				userid=id;
			}else {
				userid+=","+id;
			}
		}
		Log.e("userid", userid);
		return userid;
	}
	/**
	 * 获取图片
	 */
	private String getImg() {
		// Joins the photos of selected rows from SourceDateList and the search hits. Approval-flow
		// rows add no photo, so with a flow row selected this list is shorter than the name list.
		List<String> userImg = new ArrayList<String>();
		for (int i = 0; i < SourceDateList.size(); i++) {
			if (SourceDateList.get(i).isSelectType()) {
				userImg.add(SourceDateList.get(i).getUserphoto());
			}
		}
		if (filterDateList!=null) {
			for (int i = 0; i < filterDateList.size(); i++) {
				if (filterDateList.get(i).isSelectType()) {
					// Same dedupe rule as getPersonName, compared on the photo value.
					boolean is = true;
					for (String id : userImg) {
						if (id.equals(filterDateList.get(i).getUserphoto())) {
							is = true;
							break;
						}else{
							is = false;
						}
					}
					if (!is) {
						userImg.add(filterDateList.get(i).getUserphoto());
					}
				}
			}
		}
		String userid="";
		// A first flag keeps empty photo strings in place: ["", "p"] yields ",p", one slot per
		// selected person.
		boolean first=true;
		for (String id :userImg) {
			if (first) {
				userid=id;
				first=false;
			}else {
				userid+=","+id;
			}
		}
		Log.e("userid", userid+"图片");
		return userid;
	}
	/**
	 * 获取部门id
	 */
	private String getOrginid() {
		// Same collection as getPersonName but over org ids and without approval-flow rows.
		// Duplicates are skipped only for search hits, so two selected people in one org give the
		// id twice.
		List<String> userOrginids = new ArrayList<String>();
		for (int i = 0; i < SourceDateList.size(); i++) {
			if (SourceDateList.get(i).isSelectType()) {
				userOrginids.add(SourceDateList.get(i).getOrgid());
			}
		}	
		if (filterDateList!=null) {
			for (int i = 0; i < filterDateList.size(); i++) {
				if (filterDateList.get(i).isSelectType()) {
					boolean is = true;
					for (String id : userOrginids) {
						if (id.equals(filterDateList.get(i).getOrgid())) {
							is = true;
							break;
						}else{
							is = false;
						}
					}
					if (!is) {
						userOrginids.add(filterDateList.get(i).getOrgid());
					}
				}
			}
		}
		String userid="";
		for (String id :userOrginids) {
			if ("".equals(userid)) {
				userid=id;
			}else {
				userid+=","+id;
			}
		}
		Log.e("userid", userid);
		return userid;
	}
	/**
	 * 获取人员id
	 */
	private String getPersonId() {
		// Reads the same three sources in the same order as getPersonName, so the nth id and the
		// nth name refer to the same person as long as neither join drops an empty value. It also
		// sets isSp.
		List<String> userIds = new ArrayList<String>();
		for (int i = 0; i < SourceDateList.size(); i++) {
			if (SourceDateList.get(i).isSelectType()) {
				userIds.add(SourceDateList.get(i).getUserid());
			}
		}
		if (filterDateList!=null) {
			for (int i = 0; i < filterDateList.size(); i++) {
				if (filterDateList.get(i).isSelectType()) {
					boolean is = true;
					for (String id : userIds) {
						if (id.equals(filterDateList.get(i).getUserid())) {
							is = true;
							break;
						}else{
							is = false;
						}
					}
					if (!is) {
						userIds.add(filterDateList.get(i).getUserid());
					}
				}
			}
		}
		//仅审批流
		if (llTempList!=null) {
			for (int i = 0; i < llTempList.size(); i++) {
				if (llTempList.get(i).isSelectType()) {
					userIds.add(llTempList.get(i).getUserid());
					isSp = true;
				}
			}
		}
		String userid="";
		for (String id :userIds) {
			if ("".equals(userid)) {
				userid=id;
			}else {
				userid+=","+id;
			}
		}
		Log.e("userid", userid);
		return userid;
	}
	/**
	 * Builds the sorted list, the optional approval-flow header, the side-bar jump and both click
	 * listeners; adapter and sortListView are used only after this runs.
	 */
	private void addViewpageitem() {
		for (int i = 0; i < SourceDateList.size(); i++) {
			SourceDateList.get(i).setSelectType(false);
		}
		
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		
		// filledData copies each entry into a new SortModel, so flags set in this screen do not
		// reach MainActivity.list_all.
		SourceDateList=filledData(MainActivity.list_all);
		
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		searchListView=(ListView) findViewById(R.id.country_lvcountry1);
		// The search list stays hidden until filterData receives non-empty text.
		searchListView.setVisibility(View.GONE);
		
		//HeaderView的添加
		//仅审批流时添加item
		if (type.equals("ChooseSP")) {
			if (!getIntent().getStringExtra("mentid").equals("")) {
				View header=inflater.inflate(R.layout.temp_layout, null);
				sortListView.addHeaderView(header);
				ll_temp_list = (LinearLayout) header.findViewById(R.id.ll_temp_list);
				getTempList(getIntent().getStringExtra("mentid"));
			}
		}
		
		dialog = (TextView) findViewById(com.calrovel.wrapper.R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView(dialog);
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// The code treats -1 as no row for the letter. Header rows shift list positions,
				// so the header count is added before scrolling.
				if (position != -1) {
					sortListView.setSelection(position + sortListView.getHeaderViewsCount());
				}
			}
		});
		// Sorting comes before the adapter is built, because the click handlers index
		// SourceDateList by list position.
		Collections.sort(SourceDateList,pinyinComparator);
		adapter =new SpPersonAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);

			sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
						// arg2 is the list position. Every branch except the header ChooseSP case
						// uses it directly as a SourceDateList index, which holds because only
						// that case adds a header.
						if (type.equals("getPerson")) {							
							boolean flag=false;
							// The user's own row, matched by name, can't be toggled; any other row
							// flips, so several people can be chosen.
							if (SourceDateList.get(arg2).getName().equals(name)) {
								flag=true;
							}
							if (!flag) {
								if(SourceDateList.get(arg2).isSelectType()){
									SourceDateList.get(arg2).setSelectType(false);
								}else{
									SourceDateList.get(arg2).setSelectType(true);
								}
							}
							adapter.notifyDataSetInvalidated();
							
						}else if (type.equals("choosePerson")) {
							if(SourceDateList.get(arg2).isSelectType()){
								SourceDateList.get(arg2).setSelectType(false);
							}else{
								SourceDateList.get(arg2).setSelectType(true);
							}
							adapter.notifyDataSetInvalidated();
						}
						else if (type.equals("ChooseSP") && getIntent().getStringExtra("mentid").equals("")) {
								// Single choice: the tapped row flips and every other row is
								// cleared, so a second tap leaves nobody selected. Choosing a
								// person also clears any approval-flow choice, so the two kinds
								// are never selected together.
								if (!SourceDateList.get(arg2).getUserid().equals(myUserId)) {
									for (int i = 0; i < SourceDateList.size(); i++) {
										if (i==arg2) {
											if(SourceDateList.get(arg2).isSelectType()){
												SourceDateList.get(i).setSelectType(false);
											}else{
												SourceDateList.get(i).setSelectType(true);
											}
										}else{
											SourceDateList.get(i).setSelectType(false);
										}
									}
									//将仅审批流选中状态恢复
									if (ll_temp_list!=null) {
										for (int i = 0; i < ll_temp_list.getChildCount(); i++) {
											llTempList.get(i).setSelectType(false);
											((ImageView)ll_temp_list.getChildAt(i).findViewById(R.id.rb_choose)).setImageResource(R.drawable.icon_noselect);
										}
									}
									adapter.notifyDataSetInvalidated();
								}else{
									Toast.makeText(ChooseSpPerson.this, "无法选择自己!", Toast.LENGTH_SHORT).show();
								}
						}
						else if (type.equals("InvitePerson")) {
							// Rows whose userid is in persons, which for this mode holds the
							// "checkperson" ids, keep their flag; other rows toggle freely.
							boolean sample=false;
							for (int i = 0; i < persons.length; i++) {
								if (SourceDateList.get(arg2).getUserid().equals(persons[i])) {
									sample=true;
								}
							}
							if (!sample) {
							if(SourceDateList.get(arg2).isSelectType()){
								SourceDateList.get(arg2).setSelectType(false);
							}else{
								SourceDateList.get(arg2).setSelectType(true);
							}
						}
							adapter.notifyDataSetInvalidated();
						}
						else if (type.equals("ChooseSPAndSave")) {
							// Always selects the tapped row and clears the rest, so unlike the
							// other single-choice modes a second tap does not deselect.
							for (int i = 0; i < SourceDateList.size(); i++) {
								if (i==arg2) {
									SourceDateList.get(i).setSelectType(true);
								}else{
									SourceDateList.get(i).setSelectType(false);
								}
							}
							adapter.notifyDataSetInvalidated();
						}
						else if (type.equals("ChooseSP") && !getIntent().getStringExtra("mentid").equals("")) {
								//列表带有头部，位置需减一
								if (arg2<1) {
									return;
								}
								// arg2 - 1 turns the list position into a SourceDateList index;
								// e.g. tapping the first person row gives position 1 and index 0.
								if (!SourceDateList.get(arg2-1).getUserid().equals(myUserId)) {
									for (int i = 0; i < SourceDateList.size(); i++) {
										if (i==arg2-1) {
											if(SourceDateList.get(arg2-1).isSelectType()){
												SourceDateList.get(i).setSelectType(false);
											}else{
												SourceDateList.get(i).setSelectType(true);
											}
										}else{
											SourceDateList.get(i).setSelectType(false);
										}
									}
									if (ll_temp_list!=null) {
										for (int i = 0; i < ll_temp_list.getChildCount(); i++) {
											llTempList.get(i).setSelectType(false);
											((ImageView)ll_temp_list.getChildAt(i).findViewById(R.id.rb_choose)).setImageResource(R.drawable.icon_noselect);
										}
									}
									adapter.notifyDataSetInvalidated();
								}else{
									Toast.makeText(ChooseSpPerson.this, "无法选择自己!", Toast.LENGTH_SHORT).show();
								}
						}
						else if (type.equals("getzg")) {
							// Single-choice toggle like ChooseSP but with no self check.
							// ll_temp_list is only assigned in ChooseSP mode, so the flow-clearing
							// block is skipped here.
							for (int i = 0; i < SourceDateList.size(); i++) {
								if (i==arg2) {
									Log.i("xxx", "SourceDateList------"+SourceDateList.get(arg2).isSelectType());
									if(SourceDateList.get(arg2).isSelectType()){
										SourceDateList.get(arg2).setSelectType(false);
									}else{
										SourceDateList.get(arg2).setSelectType(true);
									}
								}						
								else{
									SourceDateList.get(i).setSelectType(false);
								}
							}
							if (ll_temp_list!=null) {
								for (int i = 0; i < ll_temp_list.getChildCount(); i++) {
									llTempList.get(i).setSelectType(false);
									((ImageView)ll_temp_list.getChildAt(i).findViewById(R.id.rb_choose)).setImageResource(R.drawable.icon_noselect);
								}
								adapter.notifyDataSetInvalidated();
							}
							adapter.notifyDataSetInvalidated();
						}
				}
			});
		// Search rows have no header, so arg2 indexes filterDateList directly; this list is
		// visible only after filterData has built filterDateList and foundadapter.
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					if (type.equals("getPerson")) {	
						boolean flag=false;
						if (filterDateList.get(arg2).getName().equals(name)) {
							flag=true;
						}
						if (!flag) {
							if(filterDateList.get(arg2).isSelectType()){
								filterDateList.get(arg2).setSelectType(false);
							}else{
								filterDateList.get(arg2).setSelectType(true);
							}
						}
						if (foundadapter!=null) {
							foundadapter.updateListView(filterDateList);
						}
					}else if (type.equals("choosePerson")) {	
						if(filterDateList.get(arg2).isSelectType()){
							filterDateList.get(arg2).setSelectType(false);
						}else{
							filterDateList.get(arg2).setSelectType(true);
						}
						if (foundadapter!=null) {
							foundadapter.updateListView(filterDateList);
						}
					}
					else if (type.equals("ChooseSP")) {
						// Clears every other person by object identity, then the approval-flow
						// rows, then toggles the tapped hit and clears the other hits. Hits are
						// the same objects as SourceDateList entries, so the tapped person is left
						// as the only possible selection.
						if (!filterDateList.get(arg2).getUserid().equals(myUserId)) {
							for (SortModel s : SourceDateList) {
								if (s!=filterDateList.get(arg2)) {
									s.setSelectType(false);
								}
							}
							if (ll_temp_list!=null) {
								for (int i = 0; i < ll_temp_list.getChildCount(); i++) {
									llTempList.get(i).setSelectType(false);
									((ImageView)ll_temp_list.getChildAt(i).findViewById(R.id.rb_choose)).setImageResource(R.drawable.icon_noselect);
								}
							}
							for (int i = 0; i < filterDateList.size(); i++) {
								if (i==arg2) {
									if(filterDateList.get(arg2).isSelectType()){
										filterDateList.get(arg2).setSelectType(false);
									}else{
										filterDateList.get(arg2).setSelectType(true);
									}
								}else{
									filterDateList.get(i).setSelectType(false);
								}
							}
							foundadapter.notifyDataSetInvalidated();
						}else{
							Toast.makeText(ChooseSpPerson.this, "无法选择自己!", Toast.LENGTH_SHORT).show();
						}
					}
					else if (type.equals("InvitePerson")) {
						boolean sample=false;
						for (int i = 0; i < persons.length; i++) {
							if (filterDateList.get(arg2).getUserid().equals(persons[i])) {
								sample=true;
							}
						}
						if (!sample) {
							if(filterDateList.get(arg2).isSelectType()){
								filterDateList.get(arg2).setSelectType(false);
							}else{
								filterDateList.get(arg2).setSelectType(true);
							}
						}
							// The full-list adapter is refreshed too, since its rows share these
							// flags.
							adapter.notifyDataSetChanged();
							if (foundadapter!=null) {
								foundadapter.updateListView(filterDateList);
							}
					}
					else if (type.equals("ChooseSPAndSave")) {
						// Clears every person, then always selects the tapped hit; a repeat tap
						// keeps it selected.
						for (SortModel s : SourceDateList) {
							s.setSelectType(false);
						}
						filterDateList.get(arg2).setSelectType(true);
						if (foundadapter!=null) {
							foundadapter.updateListView(filterDateList);
						}
					}
					else if (type.equals("getzg")) {
						// Only the other hits are cleared; selections outside the current hits are
						// left as they are.
						for (int i = 0; i < filterDateList.size(); i++) {
							if (i==arg2) {
								if(filterDateList.get(arg2).isSelectType()){
									filterDateList.get(arg2).setSelectType(false);
								}else{
									filterDateList.get(arg2).setSelectType(true);
								}
							}						
							else{
								filterDateList.get(i).setSelectType(false);
							}
						}
						if (foundadapter!=null) {
							foundadapter.updateListView(filterDateList);
						}
					}
					//将搜索结果的选中状态同步到全部列表
					for (SortModel f : filterDateList) {
						for (SortModel s:SourceDateList) {
							if (f.getUserid().equals(s.getUserid())) {
								s.setSelectType(f.isSelectType());
							}
						}
					}
					// Refreshes sortListView while it is hidden, so its rows show the current
					// flags once the search text is cleared.
					adapter.notifyDataSetChanged();
					adapter.updateListView(SourceDateList);
			}
		});
	
	}
	
	/**
	 * The section letter comes from the first pinyin character, upper-cased: a pinyin starting
	 * with "z" gives "Z". If that character is outside A-Z, the letter is "#". If the pinyin is
	 * null or empty, substring throws and the catch keeps the default "#".
	 */
	@SuppressLint("DefaultLocale")
	private List<com.ralsaro.addressbook.SortModel> filledData(List<com.ralsaro.addressbook.SortModel> date) {
		List<com.ralsaro.addressbook.SortModel> mSortList = new ArrayList<com.ralsaro.addressbook.SortModel>();
		for (int i = 0; i < date.size(); i++) {
			com.ralsaro.addressbook.SortModel sortModel = new com.ralsaro.addressbook.SortModel();
			sortModel.setName(date.get(i).getName());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).getName());
			String sortString = "#";
			try {
				sortString = pinyin.substring(0, 1).toUpperCase();
			} catch (Exception e) {
			}
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			sortModel.setOrgname(date.get(i).getOrgname());
			sortModel.setUserid(date.get(i).getUserid());
			sortModel.setMobile(date.get(i).getMobile());
			sortModel.setOrgid(date.get(i).getOrgid());
			sortModel.setUserphoto(date.get(i).getUserphoto());
			// 添加数据
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			persons = null;
			break;
		// Each mode returns its own extras with RESULT_OK. choosePerson, InvitePerson,
		// ChooseSPAndSave and getzg refuse to finish with no name selected. getPerson and ChooseSP
		// finish anyway, returning empty strings.
		case R.id.iv_commit:
			Intent intent = new Intent();
			if (type.equals("choosePerson")) {
				String name = getPersonName();
				if (!name.equals("") && !name.isEmpty()) {
					intent.putExtra("personid", getPersonId());
					intent.putExtra("personname", getPersonName());
					intent.putExtra("userphoto", getImg());
					setResult(RESULT_OK, intent);
					Log.i("check", getPersonName() + ".." + getOrginid());
					persons = null;
					finish();
				} else {
					Toast.makeText(this, "还没有选择人员！", Toast.LENGTH_SHORT).show();
				}
			}else if (type.equals("getPerson")) {
					getPersonName();
					intent.putExtra("personid", getPersonId());
					intent.putExtra("personname", getPersonName());
					intent.putExtra("userphoto", getImg());
					setResult(RESULT_OK, intent);
					Log.i("check", getPersonName() + ".." + getOrginid());
					persons = null;
					finish();
			}else if (type.equals("ChooseSP")) {
					// The result is discarded; the call only sets isSp from the flow rows before
					// the check below.
					getPersonName();
					intent.putExtra("personname", getPersonName());
					intent.putExtra("userphoto", getImg());
					intent.putExtra("orginid", getOrginid());
					intent.putExtra("orgname", getOrgname());
					// With a flow row chosen, the ids go out as "mbid" and "personid" is empty;
					// otherwise the reverse.
					if (isSp) {
						intent.putExtra("personid", "");
						intent.putExtra("mbid", getPersonId());
					}else{
						intent.putExtra("personid", getPersonId());
						intent.putExtra("mbid", "");
					}
					setResult(RESULT_OK, intent);
					Log.e("check", getPersonName() + "\\" + getPersonId()+"//"+getOrginid()+"------"+isSp);
					persons = null;
					finish();
			}else if (type.equals("InvitePerson")){
				String name = getPersonName();
				if (!name.equals("") && !name.isEmpty()) {
					intent.putExtra("personid", getPersonId());
					intent.putExtra("personname", getPersonName());
					intent.putExtra("userphoto", getImg());
					setResult(RESULT_OK, intent);
					Log.i("check", getPersonName() + ".." + getOrginid());
					persons = null;
					finish();
				} else {
					Toast.makeText(this, "还没有选择人员！", Toast.LENGTH_SHORT).show();
				}
			}else if (type.equals("ChooseSPAndSave")) {
				String name = getPersonName();
				if (!name.equals("") && !name.isEmpty()) {
					intent.putExtra("personid", getPersonId());
					intent.putExtra("personname", getPersonName());
					setResult(RESULT_OK, intent);
					persons = null;
					finish();
				} else {
					Toast.makeText(this, "还没有选择人员！", Toast.LENGTH_SHORT).show();
				}
			}else if (type.equals("getzg")) {
				String name = getPersonName();
				if (!name.equals("") && !name.isEmpty()) {
					intent.putExtra("personid", getPersonId());
					intent.putExtra("personname", getPersonName());
					// Photos go out under "useridphoto" here, while the other modes use
					// "userphoto".
					intent.putExtra("useridphoto", getImg());
					setResult(RESULT_OK, intent);
					persons = null;
					finish();
				} else {
					Toast.makeText(this, "还没有选择人员！", Toast.LENGTH_SHORT).show();
				}
			}			
			break;
		default:
			break;
		}
	}
	/**
	 * Reads only SourceDateList, leaving out approval-flow rows. It uses the same empty-result
	 * test as getPersonName, so empty org names at the front are dropped.
	 */
	private String getOrgname() {
		String userid="";
		for (int i = 0; i < SourceDateList.size(); i++) {
			if (SourceDateList.get(i).isSelectType()) {				
				if ("".equals(userid)) {
					userid=SourceDateList.get(i).getOrgname();
				}else {
					userid+=","+SourceDateList.get(i).getOrgname();
				}
			}
		}
		Log.e("userid", userid);
		return userid;
	}
	/**
	 * 当输入框里面的值发生更改的时候
	 * 为ListView填充数据
	 */
	private void filterData(String filterStr){
		// Empty text makes filterDateList an alias of SourceDateList and shows the full list;
		// other text scans SourceDateList and shows the hits, sorted, in the search list through a
		// new foundadapter.
		filterDateList =new ArrayList<SortModel>();
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = SourceDateList;
			if (adapter == null) {
				adapter =new SpPersonAdapter(this, SourceDateList);
				sortListView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();	
			}
			sortListView.setVisibility(View.VISIBLE);
			searchListView.setVisibility(View.GONE);
		}else{
			filterDateList.clear();
			sortListView.setVisibility(View.GONE);
			searchListView.setVisibility(View.VISIBLE);
			for(SortModel sortModel: SourceDateList){
				String name = sortModel.getName();
				String phone = sortModel.getMobile();
				// A row matches if its name or mobile contains the text, or the pinyin of either
				// starts with it; e.g. typing "138" matches every mobile containing 138. The text
				// is compared as typed, with no change of case.
				if(name.indexOf(filterStr.toString())!=-1 ||
						characterParser.getSelling(name).startsWith(filterStr.toString())
					||phone.indexOf(filterStr.toString())!=-1 ||
						characterParser.getSelling(phone).startsWith(filterStr.toString())	){
					filterDateList.add(sortModel);
				}	
			}
			Collections.sort(filterDateList,pinyinComparator);
			foundadapter =new SpPersonAdapter(this, filterDateList);
			searchListView.setAdapter(foundadapter);
			Log.i("111", "filterDateList.size()---------->"+filterDateList.size());
			// Copies flags by userid. The filtered entries are the same objects, so each flag is
			// rewritten with itself.
			for (int i = 0; i < SourceDateList.size(); i++) {
				for (int j = 0; j < filterDateList.size(); j++) {
					if (SourceDateList.get(i).getUserid().equals(filterDateList.get(j).getUserid())) {
						filterDateList.get(j).setSelectType(SourceDateList.get(i).isSelectType());
					}
				}
			}
			Log.i("xxx", "数据改变");
			foundadapter.updateListView(filterDateList);
		}
	}
	/**
	 * Re-filters on every change and moves the hint: 30 px of padding while typing, re-centred
	 * once the box is empty. Android calls beforeTextChanged, then onTextChanged, then
	 * afterTextChanged, so temp is set before afterTextChanged reads it.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {   
		private CharSequence temp;
		private int editStart ;
		private int editEnd ;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
			filterData(s.toString());
		}   
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,   
				int after) {   
			choose_search.setPadding(30, 0, 0, 0);
		}   
		@Override
		public void afterTextChanged(Editable s) {   
			if (temp.length()<1) {
				choose_search.setPadding(screenWidth/2-(int)(screenWidth*0.0868), 0, 0, 0);
			}
		}   
	}; 


	/**
	 * 获取仅审批流人员
	 */
	private void getTempList(String mentid){
		// Posts {"mentid": ...} as the "json" parameter to URLConstant.getTempList with the
		// loading dialog shown; both callbacks dismiss it. The response is read as a JSON array of
		// objects carrying wftname and wftid.
		loading.show();
		RequestParams params =new RequestParams();
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("mentid",mentid);
			params.put("json", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		openApi.post(URLConstant.getTempList, params, new Wo2bResHandler<String>() {
			@Override
			public void onFailure(int statusCode, String message,
					Throwable error) {
				if (loading.isShowing()) {
					loading.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, String json) {
				if (loading.isShowing()) {
					loading.dismiss();
				}
				try {
					JSONArray array=new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj=array.getJSONObject(i);
						SortModel sortModel=new SortModel();
						sortModel.setEmail("");
						sortModel.setMobile("");
						sortModel.setName(obj.getString("wftname"));
						// orgid is the literal text "orgid", not a value from the response.
						sortModel.setOrgid("orgid");
						sortModel.setUserid(obj.getString("wftid"));
						sortModel.setUserphoto("");
						sortModel.setPostname("");
						sortModel.setOrgname("");
						
						LinearLayout ll_item=(LinearLayout) inflater.inflate(R.layout.item1, null);
						RoundImageview iv_userphoto=(RoundImageview) ll_item.findViewById(R.id.iv_userphoto);
						iv_userphoto.setImageResource(R.drawable.icon_head);
						TextView catalog=(TextView) ll_item.findViewById(R.id.catalog);
						catalog.setVisibility(View.GONE);
						TextView title=(TextView) ll_item.findViewById(R.id.title);
						title.setText(obj.getString("wftname"));
						ImageView rb_choose=(ImageView) ll_item.findViewById(R.id.rb_choose);
						// persons[0] picks the preselected row: an empty first id selects the
						// first flow row, otherwise the row whose wftid equals it. A null or empty
						// persons array throws here, and the catch below ends the loop, leaving
						// rows already added in place.
						Log.i("xxx", "persons.length-------"+persons.length+persons[0]);
						if (persons[0].equals("")) {
							if (i==0) {
								Log.i("xxx", "sortModel.setSelectable(true);");
								sortModel.setSelectType(true);
								rb_choose.setImageResource(R.drawable.icon_select_active);
							}else{
								sortModel.setSelectType(false);
								rb_choose.setImageResource(R.drawable.icon_noselect);
							}
						}else{						
							if (persons[0].equals(obj.getString("wftid"))) {
								sortModel.setSelectType(true);
								rb_choose.setImageResource(R.drawable.icon_select_active);
							}else{
								sortModel.setSelectType(false);
								rb_choose.setImageResource(R.drawable.icon_noselect);
							}
						}
						// The view goes in at index i and the model is appended, keeping child i
						// and llTempList entry i in step.
						ll_temp_list.addView(ll_item, i);
						llTempList.add(sortModel);
						//选择事件
						ll_item.setOnClickListener(new tempOnclickListener(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("xxx", statusCode+"-------"+json);
			}

		});
	}
	
	/**
	 * 仅审批流人员item 监听事件
	 */
	class tempOnclickListener implements View.OnClickListener{
		private int index;
		public tempOnclickListener(int index) {
			this.index=index;
		}
		@Override
		public void onClick(View v) {
			for (int i = 0; i < ll_temp_list.getChildCount(); i++) {
				ImageView rb_choose=(ImageView) ll_temp_list.getChildAt(i).findViewById(R.id.rb_choose);
				if (index==i) {
					Log.i("xxx", "index-------------"+index);
					if (llTempList.get(i).isSelectType()) {
						llTempList.get(i).setSelectType(false);
						rb_choose.setImageResource(R.drawable.icon_noselect);
					}else{
						llTempList.get(i).setSelectType(true);
						rb_choose.setImageResource(R.drawable.icon_select_active);
					}
				}else{
					Log.i("xxx", "index----111---------"+index);
					llTempList.get(i).setSelectType(false);
					rb_choose.setImageResource(R.drawable.icon_noselect);
				}
			}
			//将普通选择状态恢复
			for (int i = 0; i < SourceDateList.size(); i++) {
				SourceDateList.get(i).setSelectType(false);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
