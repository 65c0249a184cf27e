/*
 * Shows one document's fields and its approval history, and lets a qualifying user approve or
 * reject it. onCreate reads the document keys from the Intent, shows the loading dialog and starts
 * two independent posts. getDetail fills the field rows and the image list, while getFlow refills
 * flowList, which backs the list adapter. Both posts send the same json parameter, built by ids()
 * from docid and mentid. Of the two loads, only getDetail's callbacks dismiss the dialog. approve
 * posts the opinion to one of two endpoints and, on success, finishes with result code 1010
 * carrying docid.
 */
package com.selnedor.waitwork;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.dornezo.myview.MyListview;
import com.dorremex.utils.MyActivityManager;
import com.image.ImageViewerActivity;
import com.lanrobex.FromInformatioin_show;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.selnedor.constans.NoticeURLConstant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单据详情: one document's fields and its approval flow. A pending document ("status" "0") of
 * another user can be approved or rejected here with an opinion; the screen then returns result
 * 1010 with a data Intent, so the list that opened it reloads.
 */
public class FormInfo extends ApproveActivity implements View.OnClickListener {

	/**
	 * These are read once from the Intent in onCreate; any of them is null when the caller leaves
	 * it out.
	 */
	private String status, docid, mentid, formName, createuserid;
	private LinearLayout ll_fields, ll_approve;
	private TextView tv_images;
	private EditText et_opinion;
	/**
	 * This same list object is given to the adapter, so getFlow must clear and refill it in place
	 * and then notify the adapter, rather than assign a new list.
	 */
	private List<Approval_bean> flowList = new ArrayList<Approval_bean>();
	private Approval_Adapter adapter;
	/**
	 * Collects attachment urls, first from data.url and then from list.image; the viewer receives
	 * the whole list and opens at index 0.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private Dialog loading;
	private OpenApi openApi = new OpenApi();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_form_info);
		MyActivityManager.getInstance().pushOneActivity(this);
		loading = DialogingStart.createLoadingDialog(this);

		status = getIntent().getStringExtra("status");
		docid = getIntent().getStringExtra("docid");
		mentid = getIntent().getStringExtra("mentid");
		formName = getIntent().getStringExtra("formName");
		createuserid = getIntent().getStringExtra("createuserid");

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_flow_tree).setOnClickListener(this);
		findViewById(R.id.btn_agree).setOnClickListener(this);
		findViewById(R.id.btn_reject).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(formName);
		ll_fields = (LinearLayout) findViewById(R.id.ll_fields);
		ll_approve = (LinearLayout) findViewById(R.id.ll_approve);
		et_opinion = (EditText) findViewById(R.id.et_opinion);
		tv_images = (TextView) findViewById(R.id.tv_images);
		tv_images.setOnClickListener(this);
		adapter = new Approval_Adapter(this, flowList);
		((MyListview) findViewById(R.id.lv_flow)).setAdapter(adapter);

		// Only a pending document of someone else is acted on here; a related document of one's
		// own (ExceptionForm sends the user's own id) is only shown.
		String me = UserManager.getInstance().getMemoryUser().getUserid();
		// The panel shows only when status is exactly "0" and the current user is not the creator.
		// A null status therefore hides it, and a null createuserid counts as another user.
		ll_approve.setVisibility("0".equals(status) && !me.equals(createuserid) ? View.VISIBLE : View.GONE);

		loading.show();
		// The two posts run side by side and update different views, so their replies may arrive
		// in either order.
		getDetail();
		getFlow();
	}

	/**
	 * Every request on this screen sends one form parameter, json, holding the object's text.
	 */
	private RequestParams params(JSONObject jo) {
		RequestParams params = new RequestParams();
		params.put("json", jo.toString());
		return params;
	}

	/**
	 * On Android, putting a null value removes the key, so a missing docid or mentid is left out
	 * of the request rather than sent as null.
	 */
	private JSONObject ids() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("docid", docid);
			jo.put("mentid", mentid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/** Loads the document: data.list holds the fields, data.子表 the rows, data.url the images. */
	private void getDetail() {
		openApi.post(NoticeURLConstant.getDocumentsDetal, params(ids()), new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				loading.dismiss();
				try {
					JSONObject data = new JSONObject(result);
					// getJSONObject throws when list is absent, which jumps to the catch: the
					// parse-error toast shows and no fields are drawn.
					JSONObject list = data.getJSONObject("list");
					addFields(list);
					JSONArray rows = data.optJSONArray("子表");
					// Each sub-table row gets a heading of 明细 followed by its 1-based number (the
					// third row is headed 明細3 style, i.e. 明细3), then its own fields.
					for (int i = 0; rows != null && i < rows.length(); i++) {
						addRow("明细" + (i + 1), "");
						addFields(rows.getJSONObject(i));
					}
					JSONArray urls = data.optJSONArray("url");
					for (int i = 0; urls != null && i < urls.length(); i++) {
						// Entries of data.url are objects carrying a url key, while entries of
						// list.image are plain strings.
						images.add(urls.getJSONObject(i).getString("url"));
					}
					JSONArray image = list.optJSONArray("image");
					for (int i = 0; image != null && i < image.length(); i++) {
						images.add(image.getString(i));
					}
					// For example, two urls and one image give the label 附件图片（3张）. With no images
					// the label keeps its layout state.
					if (images.size() > 0) {
						tv_images.setText("附件图片（" + images.size() + "张）");
						tv_images.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					Toast.makeText(FormInfo.this, "数据解析出错", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				loading.dismiss();
				Toast.makeText(FormInfo.this, "数据请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Shows the labelled fields; ASCII keys and keys ending in "id" are codes and stay hidden. */
	private void addFields(JSONObject o) {
		Iterator<String> keys = o.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// \p{ASCII}* matches keys made only of ASCII characters, so keys such as "docid" or
			// "title" are skipped. A key with any non-ASCII character is shown unless it ends in
			// "id".
			if (!key.matches("\\p{ASCII}*") && !key.endsWith("id")) {
				addRow(key, o.optString(key));
			}
		}
	}

	private void addRow(String label, String value) {
		TextView tv = new TextView(this);
		// An empty value shows the label alone, which is how the 明细 headings appear; otherwise
		// label and value are joined with a full-width colon.
		tv.setText(value.isEmpty() ? label : label + "：" + value);
		tv.setTextSize(15);
		tv.setTextColor(0xFF333333);
		// p is 8dp in pixels: on a density 2.0 screen it is 16 px, giving 32 px of side padding
		// and 16 px top and bottom.
		int p = (int) (8 * getResources().getDisplayMetrics().density);
		tv.setPadding(2 * p, p, 2 * p, p);
		ll_fields.addView(tv);
	}

	/** Loads the nodes already passed (the approval history) into the flow list. */
	private void getFlow() {
		openApi.post(NoticeURLConstant.getSuccessNode, params(ids()), new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				try {
					// The reply is a bare JSON array of nodes, not wrapped in an object.
					JSONArray ja = new JSONArray(result);
					// Clearing first keeps a repeated call from duplicating rows.
					flowList.clear();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject o = ja.getJSONObject(i);
						Approval_bean ab = new Approval_bean(o.optString("submitdate"), o.optString("procname"),
								o.optString("procid"), o.optString("procuser"), o.optString("opinion"),
								o.optString("submittype"));
						// audiosize falls back to "0" when absent, and an empty yimgurl is
						// replaced by the text "[]" before it reaches the adapter.
						ab.setAudiosize(o.optString("audiosize", "0"));
						ab.setAudio(o.optString("audio"));
						ab.setImgurl(o.optString("imgurl"));
						String yimg = o.optString("yimgurl");
						ab.setYimgurl(yimg.isEmpty() ? "[]" : yimg);
						flowList.add(ab);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				Toast.makeText(FormInfo.this, "获取审批流程失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 同意 posts getApproveyessub, 驳回 posts getApproveblackout; both carry the opinion. */
	private void approve(final boolean agree) {
		String opinion = et_opinion.getText().toString().trim();
		// A rejection requires an opinion. An approval with none is sent with the opinion 同意.
		if (!agree && opinion.isEmpty()) {
			Toast.makeText(this, "请填写驳回意见", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject jo = ids();
		try {
			jo.put("opinion", opinion.isEmpty() ? "同意" : opinion);
			// Both paths send the audio and file keys as empty strings; only an approval adds
			// submittype "1", returntype "0" and the empty routing keys.
			jo.put("rejectproc", "");
			jo.put("audiosize", "0");
			jo.put("audiofile", "");
			jo.put("audioname", "");
			jo.put("arrayfileid", "");
			if (agree) {
				jo.put("submittype", "1");
				jo.put("returntype", "0");
				jo.put("wftid", "");
				jo.put("submitproc", "");
				jo.put("nextuser", "");
				jo.put("dynamicuser", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loading.show();
		String path = agree ? NoticeURLConstant.getApproveyessub : NoticeURLConstant.getApproveblackout;
		openApi.post(path, params(jo), new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				loading.dismiss();
				Toast.makeText(FormInfo.this, agree ? "审批成功" : "驳回成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("docid", docid);
				// The list that opened this screen can use code 1010 and docid to reload; this
				// result is set only on success.
				setResult(1010, intent);
				finish();
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				loading.dismiss();
				// On failure only the numeric code is passed on, as text, and the screen stays
				// open so the user can try again.
				FromInformatioin_show.information(FormInfo.this, String.valueOf(code));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_flow_tree:
			Intent tree = new Intent(this, ApproveTreeActivity.class);
			tree.putExtra("docid", docid);
			tree.putExtra("mentid", mentid);
			startActivity(tree);
			break;
		case R.id.tv_images:
			Intent viewer = new Intent(this, ImageViewerActivity.class);
			// The viewer starts at the first collected image.
			viewer.putExtra("pagerPosition", 0);
			viewer.putStringArrayListExtra("mPhotoList", images);
			viewer.putExtra("mExtraDirectory", "directory");
			startActivity(viewer);
			break;
		case R.id.btn_agree:
			approve(true);
			break;
		case R.id.btn_reject:
			approve(false);
			break;
		default:
			break;
		}
	}
}
