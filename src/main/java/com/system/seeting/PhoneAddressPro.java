/*
 * Lists the phone's contacts and, on a tap, opens the SMS app addressed to that contact with the
 * editable text as the message body. onCreate fills the text box from PublicUtils: the promotion
 * text plus the link by default, or the invitation text when the showAll extra is false. It then
 * loads the contacts at once, or after READ_CONTACTS is granted. load reads name and number pairs
 * into rows, which the SimpleAdapter shows.
 */
package com.system.seeting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.app.alltools.PublicUtils;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录推广: lists the phone's contacts; a tap opens the SMS app to that number with the text
 * (the promotion text and link, or with "showAll" false the colleague invitation).
 */
public class PhoneAddressPro extends Activity {

	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_phone_address_pro);
		MyActivityManager.getInstance().pushOneActivity(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_content = (EditText) findViewById(R.id.et_content);
		// showAll defaults to true, so a caller that passes no extra gets the promotion text
		// followed by the link.
		et_content.setText(getIntent().getBooleanExtra("showAll", true)
				? PublicUtils.content + PublicUtils.erwei_content : PublicUtils.InvitInfo);
		ListView lv = (ListView) findViewById(R.id.lv_contacts);
		lv.setEmptyView(findViewById(R.id.tv_empty));
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "number" }, new int[] { android.R.id.text1, android.R.id.text2 });
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + rows.get(position).get("number")));
				// Read when the row is tapped, so any edits the user made to the box go into the
				// message.
				sms.putExtra("sms_body", et_content.getText().toString());
				startActivity(sms);
			}
		});
		// Before API 23 the permission comes with the install, so contacts load at once. Later
		// versions ask first and load from onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, 1);
		} else {
			load();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked because only READ_CONTACTS is requested; an empty
		// result, as when the request is cancelled, counts as denied.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			load();
		} else {
			Toast.makeText(this, "未获得读取通讯录的权限", Toast.LENGTH_SHORT).show();
		}
	}

	private void load() {
		// Sorted by display name; column 0 is the name and column 1 the number.
		Cursor c = getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER },
				null, null, Phone.DISPLAY_NAME);
		// A null cursor leaves the list empty, so the empty view shows.
		if (c == null) {
			return;
		}
		while (c.moveToNext()) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", c.getString(0));
			// Spaces and dashes are removed before the number goes into the smsto address, so
			// "138-0000 1111" becomes "13800001111".
			row.put("number", c.getString(1).replace(" ", "").replace("-", ""));
			rows.add(row);
		}
		c.close();
		adapter.notifyDataSetChanged();
	}
}
