/*
 * Lets the user pick a nearby address for a coordinate passed in by the caller. onCreate first
 * builds the GeoCoder and shows the wait dialog, then reads the lat and long extras into ll. Only
 * after both steps does it start the reverse geocode, since that call needs the GeoCoder and ll.
 * The POI list from the result feeds the list adapter. A tap returns the chosen address to the
 * caller and closes the screen.
 */
package com.briterex.location;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;

import java.util.List;

public class AttendanceAddrListActivity extends Activity implements
		OnGetGeoCoderResultListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lv_addr;
	private List<PoiInfo> poi;
	private AttendanceAddrListAdapter adapter;
	private Dialog waitDialog;
	private GeoCoder mSearch = null;
	private LatLng ll;
	private ImageView ib_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_attendance_list);
		MyActivityManager.getInstance().pushOneActivity(this);
		initView();
		getData();
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the GeoCoder created in initView.
		mSearch.destroy();
	}

	private void initView() {
		ib_back = (ImageView) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		lv_addr = (ListView) findViewById(R.id.lv_addr);
		lv_addr.setOnItemClickListener(this);
		waitDialog = DialogingStart.createLoadingDialog(this, "获取地址中...");
		waitDialog.show();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	/**
	 * 获取坐标点
	 */
	private void getData() {
		Intent intent = getIntent();
		// The caller must supply an extras Bundle. A missing lat or long key reads as 0.0.
		ll = new LatLng(intent.getExtras().getDouble("lat"), intent
				.getExtras().getDouble("long"));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		waitDialog.dismiss();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code only dismisses the dialog and leaves the list empty.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			waitDialog.dismiss();
		} else {
			poi = result.getPoiList();
			try {

				for (int i = 0; i < poi.size(); i++) {
					Log.e("addr" + i, poi.get(i).address);
				}
			} catch (Exception e) {
			}

			// poi is kept as a field because onItemClick looks up the tapped entry in the same
			// list the adapter shows.
			waitDialog.dismiss();
			adapter = new AttendanceAddrListAdapter(getApplicationContext(),
					poi);
			lv_addr.setAdapter(adapter);
			lv_addr.setOnItemClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// If a tap comes before any result has arrived, poi is null and the exception is
		// swallowed.
		try {
			PoiInfo info = poi.get(position);
			Log.e("info", info.address);
			Intent intent = new Intent();
			String addr = info.address;
			intent.putExtra("addr", addr);
			// -1 is the value of Activity.RESULT_OK. The caller reads the chosen address from the
			// addr extra.
			this.setResult(-1, intent);
			this.finish();
		} catch (Exception e) {
		}
	}

}
