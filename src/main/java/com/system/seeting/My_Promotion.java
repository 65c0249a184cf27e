/*
 * Shows the user's promotion earnings and routes to related screens. onCreate binds the views,
 * loads the avatar through the shared ImageLoader and then calls GetProInfoUser. The response
 * fills the counters on screen and stores the withdrawable balance and the user code in fields.
 * onClick later reads those fields, so the withdraw and details actions depend on that response:
 * until it arrives, usernums stays "0" and userMoney_use stays null.
 */
package com.system.seeting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.imageview.cycle.RoundImageview;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.User;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.text.DecimalFormat;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @@@@@@@@@@@@@@我的中心——我的推广@@@@@@@@@@@@@@*
 */
public class My_Promotion extends Activity implements View.OnClickListener {
	/**
	 * Singleton that supplies the user name for the title and the cached user for the avatar.
	 */
	UserManager manager = UserManager.getInstance();
	private ImageView iv_back;
	private RoundImageview iv_workmate_photo;
	private ImageLoader imageLoader;
    private DisplayImageOptions mOptions;
	private SaveImageOptions mSaveOptions;
	private TextView username, user_moy, promotion_nums ,promotion_info,get_usermoney,tv_moneysaveinfo;
	private Button btn_gopromotion;
	/**
	 * usernums, userMoney_use and userCode are written only by the promotion-info response and
	 * read by onClick.
	 */
	private String usernums="0",userCode,userMoney_use;
	private OpenApi openApi=new OpenApi();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_promotion);
		MyActivityManager.getInstance().pushOneActivity(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_workmate_photo = (RoundImageview)findViewById(R.id.iv_workmate_photo);
		username = (TextView) findViewById(R.id.username);
		username.setText(manager.getMemoryUserName()+"的推广收益");
		user_moy = (TextView) findViewById(R.id.user_moy);
		get_usermoney=(TextView)findViewById(R.id.get_usermoney);
		get_usermoney.setOnClickListener(this);
		promotion_nums=(TextView) findViewById(R.id.promotion_nums);
		btn_gopromotion=(Button) findViewById(R.id.btn_gopromotion);
		btn_gopromotion.setOnClickListener(this);
		promotion_info=(TextView)findViewById(R.id.promotion_info);
		promotion_info.setOnClickListener(this);
		tv_moneysaveinfo=(TextView) findViewById(R.id.tv_moneysaveinfo);
		tv_moneysaveinfo.setOnClickListener(this);
		imageLoader = ImageLoader.getInstance();
		// Images the loader saves go under module "img" with extra directory "image/".
		mSaveOptions = new SaveImageOptions.Builder().medule("img").extraDir("image/").build();
		// The same round head drawable covers loading, empty and failed states. RGB_565 stores two
		// bytes per pixel instead of the four that ARGB_8888 uses.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bk_head_round).showImageForEmptyUri(R.drawable.bk_head_round).showImageOnFail(R.drawable.bk_head_round).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(120)).bitmapConfig(Bitmap.Config.RGB_565).saveImageOptions(mSaveOptions).build();
		User user=manager.getMemoryUser();
		// Without a cached user, the view keeps the layout's default image.
		if (user!=null) {
			imageLoader.displayImage(user.getUserphoto(), iv_workmate_photo, mOptions);	
		}
		// Called last, so every view the callback writes to is already bound.
		GetProInfoUser();
	}
	
	private void GetProInfoUser() {
		RequestParams params=new RequestParams();
		params.put("json", "");
		openApi.post("/PromAction/getPromInfo", params,new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				Log.i("xxx",result);
				try {
					JSONObject object=new JSONObject(result);
					// PromSum is both displayed and kept in usernums for the details screen.
					// PromSale is parsed as a double and formatted to two decimals, so "12.5"
					// shows as "12.50".
					promotion_nums.setText("推广企业:"+object.getString("PromSum"));
					usernums=object.getString("PromSum");
					user_moy.setText(getStringOutE(Double.parseDouble(object.getString("PromSale"))));
					// RemSale is kept as a raw string that the withdraw click parses. If any
					// earlier key is missing, getString throws first and this field stays null.
					userMoney_use=object.getString("RemSale");
					userCode=object.getString("Docid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
  
			}
			// A failed request changes nothing, so the screen keeps its defaults.
			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
			}
		});
}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.tv_moneysaveinfo://累积收益
			Intent intent=new Intent(My_Promotion.this, MoneySaveInfo.class);
			// Passes the displayed, already formatted text rather than the raw PromSale value.
			intent.putExtra("Moneyall", user_moy.getText().toString());
			intent.putExtra("userunms", usernums);
			 startActivity(intent);
			break;
		case R.id.get_usermoney://提现
			// The check uses RemSale, the amount the next screen receives with Docid, from the last
			// response; before that response there is nothing to withdraw.
			if (userMoney_use != null && Double.parseDouble(userMoney_use)>0) {
			    Intent intent1=new Intent(My_Promotion.this, GetMoneyToBank.class);
			    intent1.putExtra("Moneyall", userMoney_use);
			    intent1.putExtra("userid", userCode);
				startActivity(intent1);
			} else {
				Toast.makeText(getApplicationContext(), "当前金额不足以提现!", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_gopromotion:
			// Opens the publish screen with showAll set to true.
			startActivity(new Intent(My_Promotion.this,PublishPromotionActivity.class).putExtra("showAll", true));
			break;
         case R.id.promotion_info:
			startActivity(new Intent(My_Promotion.this,Promotion_Info.class));
			break;
		}
	}
	 /*
     * 将金额转成可以显示的0.00格式
     * 
     */
    private static String getStringOutE(double str) {
        // Zero is handled separately below and returns
        // "0.00".
        DecimalFormat df = new DecimalFormat("0.00");
        // Rounds with DecimalFormat's default HALF_EVEN mode and uses the default locale's decimal
        // separator; for example, 3.456 becomes "3.46".
        double resulst = 0;
        resulst = str;
        if (resulst == 0) {
            return "0.00";
        } else// 有金额的则保留两位小数
        {
            return df.format(resulst);
        }
    }
}
