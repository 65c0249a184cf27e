/*
 * Builds a tick list from copies of MainActivity.list_all and returns the ticked persons. Each
 * copy starts ticked when its userid appears in the "addlist" extra. Search text and the letter
 * bar only change which copies are shown; the ticks stay on the copies in allList. On 确定 the
 * ticked copies are collected and sent back as the result.
 */
package com.ralsaro.addressbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.main_fragment.AdressBookFragment;
import com.ralsaro.main_fragment.MainActivity;
import com.ralsaro.yytsalaryv3.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the members of a personal group from the whole address book (MainActivity.list_all).
 * Those in the "addlist" extra start ticked; 确定 returns every ticked person in "xxxSer", as
 * AddNewAddressBook reads it.
 */
public class AddUserActivity extends Activity implements View.OnClickListener {
	private EditText et_search;
	private ListView lv_user;
	private SortAdapter adapter;
	/**
	 * Every person of the address book, as copies. The tick state lives on these objects.
	 */
	private List<SortModel> allList = new ArrayList<SortModel>();
	/**
	 * The filtered and sorted subset handed to the adapter. It holds the same objects as allList,
	 * so a tick made while a search is active stays when the search text changes.
	 */
	private List<SortModel> shownList = new ArrayList<SortModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_user);
		MyActivityManager.getInstance().pushOneActivity(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);

		// Userids of the persons passed in. Membership is tested with equals, so copies are
		// matched to them by id rather than by object.
		List<String> chosen = new ArrayList<String>();
		List<SortModel> addlist = (List<SortModel>) getIntent().getSerializableExtra("addlist");
		if (addlist != null) {
			for (SortModel m : addlist) {
				chosen.add(m.getUserid());
			}
		}
		// Copies, so the ticks stay out of the shared address book.
		for (SortModel m : MainActivity.list_all) {
			SortModel copy = new SortModel();
			copy.setName(m.getName());
			copy.setUserid(m.getUserid());
			copy.setMobile(m.getMobile());
			copy.setOrgid(m.getOrgid());
			copy.setOrgname(m.getOrgname());
			copy.setPostname(m.getPostname());
			copy.setUserphoto(m.getUserphoto());
			// The sort letter is recomputed from the name rather than taken from the source
			// person.
			copy.setSortLetters(AdressBookFragment.sortLetter(m.getName()));
			copy.setSelectType(chosen.contains(m.getUserid()));
			allList.add(copy);
		}
		// An empty text keeps everybody, sorted by letter.
		shownList = AdressBookFragment.filter(allList, "");

		lv_user = (ListView) findViewById(R.id.lv_user);
		adapter = new SortAdapter(this, shownList, "1");
		lv_user.setAdapter(adapter);
		lv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes shownList, the list last given to the adapter, so the tick
				// lands on the row that was tapped.
				SortModel m = shownList.get(position);
				m.setSelectType(!m.isSelectType());
				adapter.notifyDataSetChanged();
			}
		});
		SideBar sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView((TextView) findViewById(R.id.tv_letter));
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// A -1 position means no row carries that letter, and the list is left where it
				// is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv_user.setSelection(position);
				}
			}
		});
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit filters again from the full allList, so shortening the text brings
				// rows back.
				shownList = AdressBookFragment.filter(allList, s.toString().trim());
				adapter.updateListView(shownList);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_ok:
			ArrayList<SortModel> selected = new ArrayList<SortModel>();
			// Scans allList, not shownList, so ticked persons hidden by the current search are
			// still returned.
			for (SortModel m : allList) {
				if (m.isSelectType()) {
					selected.add(m);
				}
			}
			// With nothing ticked, a toast is shown and the picker stays open with no result set.
			if (selected.isEmpty()) {
				Toast.makeText(this, "还没有选择人员！", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			// The cast is sound because ArrayList and SortModel are both Serializable.
			intent.putExtra("xxxSer", (Serializable) selected);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
