/*
 * Lets the user pick one certification type, charitable ("cs") or company ("cp"), using two image
 * toggles where choosing one clears the other. The confirm button requires a choice, then opens
 * Rz_comppy with it under request 1011. Any non-null result from Rz_comppy is forwarded to this
 * screen's caller with code 1011, and this screen then finishes.
 */
package com.system.seeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;

/**
 * <代办认证界面>
 */
public class Qy_selectTo extends Activity {
	 private TextView btn_oktonext;
	 private ImageView iv_back;
	 private ImageView iv_cs;
	 private ImageView iv_company;
	 /**
	  * Toggle flags, each 0 or 1, with at most one set to 1; isqyinfo mirrors them as "cs", "cp"
	  * or "".
	  */
	 private int cs=0,cp=0;
	 private String isqyinfo="";
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.qy_selectto);
			MyActivityManager.getInstance().pushOneActivity(this);
			iv_back = (ImageView) findViewById(R.id.iv_back);
			iv_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			 
			 iv_company=(ImageView) findViewById(R.id.iv_company);
			 
			 iv_cs=(ImageView) findViewById(R.id.iv_cs);
			 iv_cs.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The other choice's image is reset first. Tap charitable gives cs=1 and "cs";
					// tap company next gives cp=1, cs=0 and "cp"; tap company again gives cp=0 and
					// "".
					iv_company.setImageResource(R.drawable.bk_company);
					if(cs==0){
						iv_cs.setImageResource(R.drawable.bk_charitable_on);
						isqyinfo="cs";
						cs=1;
						cp=0;
					}else{
						iv_cs.setImageResource(R.drawable.bk_charitable);
						cs=0;
						isqyinfo="";
					}
				}
			});
			 iv_company.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					iv_cs.setImageResource(R.drawable.bk_charitable);
					if(cp==0){
						iv_company.setImageResource(R.drawable.bk_company_on);
						isqyinfo="cp";
						cs=0;
						cp=1;
					}else{
						isqyinfo="";
						cp=0;
						iv_company.setImageResource(R.drawable.bk_company);
					}
				}
			});
			 
			 btn_oktonext = (TextView) findViewById(R.id.btn_oktonext);
			 btn_oktonext.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// An empty choice blocks navigation with a toast.
						if("".equals(isqyinfo)){
							Toast.makeText(getApplicationContext(), "您还未选择认证类型!", Toast.LENGTH_LONG).show();
						}else{
							Intent intent3 = new Intent(Qy_selectTo.this,Rz_comppy.class);
							intent3.putExtra("type", isqyinfo);
							startActivityForResult(intent3, 1011);
						}
					}
				});
		}
		
		@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Results are forwarded only when an intent comes back; a cancel with no data leaves
			// this screen open.
			if(data!=null){
			if(requestCode==1011){
				Intent inten = new Intent();
				inten.putExtra("xx", "xx");
				setResult(1011,data); 
				finish();
			} 
			}
		super.onActivityResult(requestCode, resultCode, data);
	}
			  
	}
