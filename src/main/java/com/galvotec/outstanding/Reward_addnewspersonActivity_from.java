/*
 * Collects one reward recipient (person id and name, an amount and a reason) and hands them back
 * to the launching activity as a result with code 1010. Two picker activities fill the form
 * through onActivityResult: request 100 returns the reason text and request 200 returns the person
 * name and id. The on-screen labels hold the form state between callbacks, and save reads them
 * back from there. When Reward_my_from.is is non-empty, the form is first prefilled from the
 * launching intent's extras so an existing entry can be edited.
 */
package com.galvotec.outstanding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.work_time_check.ChooseSpPerson;
import com.ralsaro.yytsalaryv3.R;
import com.lanrobex.Reward_because;
import com.dornezo.myview.etNumberlister;

/**
 *    新增或编辑一个奖励人
 */
@SuppressLint("NewApi")
public class Reward_addnewspersonActivity_from extends Activity {
    private ImageButton  back_leave;
    private Button save;
    /**
     * addnews_person_id holds the id text from the person picker; it is split on commas when the
     * picker is reopened, and help_username shows the reason text.
     */
    private TextView help_username,addnews_person_id,addnews_person_name;
    private EditText money;
    private LinearLayout addnews_because_ll,ll_user_id;
    /** Holds the reason returned by Reward_because; the save result sends the label text. */
    private String beacuse="";
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_addnewsperson);
		
		
		//将当前activity加入到管理器中
		MyActivityManager.getInstance().pushOneActivity(this);
		
		back_leave=(ImageButton)findViewById(R.id.back_leave);
		back_leave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult hands the caller RESULT_CANCELED with no data, so
				// nothing is added.
				finish();
			}
		});
		help_username=(TextView)findViewById(R.id.help_username);
		addnews_because_ll=(LinearLayout)findViewById(R.id.addnews_because_ll);
		addnews_because_ll.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Reward_addnewspersonActivity_from.this,Reward_because.class);
				// Sends the reason currently shown, so the reason screen can start from it.
				intent.putExtra("beacuse", help_username.getText().toString().trim());
				startActivityForResult(intent, 100);
			}
		});
		
		addnews_person_id=(TextView)findViewById(R.id.addnews_person_id);
		addnews_person_name=(TextView)findViewById(R.id.addnews_person_name);
		
		money=(EditText)findViewById(R.id.money);
		etNumberlister.setEtliSter(money);
		
		ll_user_id=(LinearLayout)findViewById(R.id.ll_user_id);
		ll_user_id.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Reward_addnewspersonActivity_from.this, ChooseSpPerson.class);
				intent.putExtra("type", "getzg");
				intent.putExtra("mentid", "");
				intent.putExtra("typeselect", "选择奖励人");
				// The current id text becomes the preselected list: "12,15" gives two entries,
				// while an empty label gives a one-element array holding "", because String.split
				// on an empty string returns that.
				String[] persons=addnews_person_id.getText().toString().split(",");
				Log.i("111", "persons.length------->"+persons.length);
				intent.putExtra("persons", persons);
				startActivityForResult(intent, 200);
			}
		});
		
		
		
		save=(Button)findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				 String id=addnews_person_id.getText().toString();
				 String name=addnews_person_name.getText().toString(); 
				 String monString=money.getText().toString();
				 // All three of id, name and amount must be non-empty; the reason may be left
				 // blank.
				 if(!id.isEmpty()&&!name.isEmpty()&&!monString.isEmpty()){
					 // Only the exact text "0" is refused here; any other non-empty text, such as
					 // "0.0", passes on to the result.
					 if("0".equals(monString)){
					     Toast.makeText(Reward_addnewspersonActivity_from.this, "请输入正确的奖励金额", Toast.LENGTH_LONG).show();
				     }else{
					     Intent intent=new Intent();
					     intent.putExtra("id", id);
					     intent.putExtra("name", name);
					     intent.putExtra("money", monString);
					     intent.putExtra("beacuse", help_username.getText().toString().trim());
					     // The reason is read from the label, so a value typed in edit mode or
					     // returned by the picker is sent the same way.
					     setResult(1010, intent);
					     finish();
				     }
				 }else{
					Toast.makeText(Reward_addnewspersonActivity_from.this, "表单未填写完整，请填写后再操作！", Toast.LENGTH_LONG).show();
				}
			
			}
		});
		
		// Edit mode reads getExtras() without a null check, so a caller that sets
		// Reward_my_from.is must also send the id, name, money and beacuse extras.
		if(!Reward_my_from.is.equals("")){
			/**
			 * 编辑的新增的那个人的数据  
			 */
			addnews_person_id.setText(getIntent().getExtras().getString("id"));
			addnews_person_name.setText(getIntent().getExtras().getString("name"));
			money.setText(getIntent().getExtras().getString("money"));
			help_username.setText(getIntent().getExtras().getString("beacuse"));
		}
		
	}
    
    
    
   @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent, such as when a picker is closed without returning data, leaves the form
		// unchanged; resultCode is not checked.
		if(data!=null){
			if(requestCode==100){
				beacuse=data.getExtras().getString("beacuse");
				help_username.setText(beacuse);
			}else if(requestCode==200){
				addnews_person_name.setText(data.getStringExtra("personname"));
				addnews_person_id.setText(data.getStringExtra("personid"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    
}
