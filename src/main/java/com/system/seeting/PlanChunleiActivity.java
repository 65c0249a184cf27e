/*
 * Shows the detail page for one of three charity projects and starts a donation for it. The
 * "title" extra picks the project. It sets the header texts and banner image, and renders a
 * built-in HTML description through an image getter. The donate button shows a loading dialog and
 * posts a JSON record of the user and project. Both callbacks dismiss the dialog, and a success
 * with code 1 opens the returned url in a VIEW intent.
 */
package com.system.seeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.User;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanChunleiActivity extends Activity {

	private OpenApi openApi = new OpenApi();
	private ImageView iv_back;
	private Button btn_juanzeng;
	/**
	 * Taken from the "title" extra: "1", "2" or "3". Null or any other value leaves the views at
	 * their layout defaults, and juanzeng then sends no projName.
	 */
	private String type;
	private TextView tv_chunlei_content;
	private String chunlei_content;
	private String ankang_content;
	private String ertong_content;
	private TextView tv_title;
	private TextView tv_plan_title;
	private ImageView iv_content_image;
	/**
	 * Created in onCreate, shown by juanzeng, and dismissed by whichever request callback runs.
	 */
	private Dialog loading;
	// Every <img> in the content is rendered with the yellow title marker
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			try {
				// The source argument is ignored, so each img tag in the three strings gets this
				// same drawable. Bounds must be set or the image span has zero size. If loading
				// fails, null is returned.
				drawable = getResources().getDrawable(R.drawable.bk_tit_yellow);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return drawable;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_chunlei);
		// Registers this activity with the shared manager on every creation.
		MyActivityManager.getInstance().pushOneActivity(this);
		type = getIntent().getStringExtra("title");
		loading = DialogingStart.createLoadingDialog(this);
		tv_chunlei_content = (TextView) findViewById(R.id.tv_chunlei_content);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_plan_title = (TextView) findViewById(R.id.tv_plan_title);
		iv_content_image = (ImageView) findViewById(R.id.iv_content_image);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		btn_juanzeng = (Button) findViewById(R.id.btn_juanzeng);
		btn_juanzeng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				juanzeng();
			}
		});
		chunlei_content = "<div class=\"content\" style=\"padding-bottom: 60px;\"><div class=\"detail\"><h2 class=\"h2-title\"><img src=\"assets/bk_tit_yellow.png\" />&nbsp;&nbsp;&nbsp;项目详情</h2><p>“彩色童年计划”是“一元微工资•千万儿童梦”下属项目，2015年11月，由示例公司（微工资）联合中国儿童少年基金会发起。在我国部分特困山区，教学条件依然十分艰苦，贫困儿童作为社会的特殊群体，更加需要我们的关注和关爱。</p><p>“彩色童年计划”旨在帮助硬件设施落后的贫困学校改善他们的教学条件，向其捐赠讲台、桌椅、黑板、图书、学习文具等物资；对师资力量匮乏的贫困学校，招募志愿者前往山区支教，将丰富的知识和广阔的见闻传授给山区儿童，引导他们正确的人生观、世界观、价值观，丰富他们的课堂，为山区贫困儿童创造彩色的精神世界，插上理想的翅膀。</p></div><div class=\"detail\">	<h2 class=\"h2-title\"><img src=\"assets/bk_tit_yellow.png\" />&nbsp;&nbsp;&nbsp;慈善接收机构</h2><p>中国儿童少年基金会</p></div></div>";
		ankang_content = "<div class=\"content\" style=\"padding-bottom: 60px;\"><div class=\"detail\"><h2 class=\"h2-title\"><img src=\"assets/bk_tit_yellow.png\" />&nbsp;&nbsp;&nbsp;项目详情</h2><p>当城市里的部分家长担心孩子营养过剩的时候，在一些偏远山区，能吃上一顿可口的午饭，对孩子们来说，都是一种“奢侈”。“爱心午餐计划”由微工资联合中国儿童少年基金会共同发起，用户通过微工资APP捐赠一元钱，即纳入“爱心午餐”项目基金，所筹集的资金用于解决山区贫困学生的午餐问题，让他们在学校也能吃上热腾腾的饭菜。今天，我们的付出，培养他们强健的体魄，将托起中华民族明天的希望。</p></div><div class=\"detail\"><h2 class=\"h2-title\"><img src=\"assets/bk_tit_yellow.png\" />&nbsp;&nbsp;&nbsp;慈善接收机构</h2><p>中国儿童少年基金会</p></div></div>";
		ertong_content = "<div class=\"content\" style=\"padding-bottom: 60px;\"><div class=\"detail\"><h2 class=\"h2-title\"><img src=\"assets/bk_tit_yellow.png\" />&nbsp;&nbsp;&nbsp;项目详情</h2><p>“关爱亿颗心计划”是“一元微工资•千万儿童梦”下属项目；2015年11月，由微工资联合中国儿童少年基金会发起，重点在于关爱贫困儿童生理和心理健康。该项目所筹得的所有资金，将用于贫困儿童的生理保护和心理健康引导。招募定向合作医院，定期组织医疗救助小分队前往山区为贫困儿童进行义诊。定期安排心理医师或心理学研究者与贫困儿童一对一诊断，寻找其中规律、对贫困儿童、尤其是留守儿童、流动儿童群体的心理进行引导和援助。</p><p>同时，加强家庭教育科学知识的宣传普及，针对留守儿童较多且与外界缺乏联系的村庄安装公用电话、开展远程亲子视频等，以增进留守儿童与父母之间的交流，优化留守儿童成长的家庭及社会环境。	</p></div><div class=\"detail\"><h2 class=\"h2-title\"><img src=\"assets/bk_tit_yellow.png\" />&nbsp;&nbsp;&nbsp;慈善接收机构</h2><p>中国儿童少年基金会</p></div></div>";
		// Comparing from the literal side keeps a missing extra (null type) from throwing; it
		// simply matches no branch.
		if ("1".equals(type)) {
			tv_title.setText("微工资公益");
			tv_plan_title.setText("彩色童年计划");
			// Html.fromHtml calls imageGetter once per img tag, passing each tag's src.
			tv_chunlei_content.setText(Html
					.fromHtml(chunlei_content, imageGetter, null));
			iv_content_image.setImageResource(R.drawable.bk_one_big_320);
		} else if ("2".equals(type)) {
			tv_title.setText("微工资公益");
			tv_plan_title.setText("爱心午餐计划");
			iv_content_image.setImageResource(R.drawable.bk_two_big_320);
			tv_chunlei_content.setText(Html
					.fromHtml(ankang_content, imageGetter, null));
		} else if ("3".equals(type)) {
			tv_title.setText("微工资公益");
			tv_plan_title.setText("关爱亿颗心计划");
			iv_content_image.setImageResource(R.drawable.bk_three_big_320);
			tv_chunlei_content.setText(Html
					.fromHtml(ertong_content, imageGetter, null));
		}
	}

	/**
	 * Builds the donation record and posts it; this runs on each tap, and the dialog is shown
	 * before any work so the user sees progress until a callback dismisses it.
	 */
	private void juanzeng() {
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		User user = UserManager.getInstance().getMemoryUser();
		try {
			// The in-memory user is preferred; the locally stored user is only consulted when
			// memory holds none.
			if (user == null) {
				jsonObject.put("userid", UserManager.getInstance()
						.getLocalUser().getUserid());
				jsonObject.put("userName", UserManager.getInstance()
						.getLocalUser().getUsername());
			} else {
				jsonObject.put("userid", user.getUserid());
				jsonObject.put("userName", user.getUsername());
			}
			// projName is read back from the plan title view that onCreate filled for this type,
			// so the name sent matches the one on screen.
			if ("1".equals(type)) {
				jsonObject.put("projName", tv_plan_title.getText().toString());
			} else if ("2".equals(type)) {
				jsonObject.put("projName", tv_plan_title.getText().toString());

			} else if ("3".equals(type)) {
				jsonObject.put("projName", tv_plan_title.getText().toString());

			}
			jsonObject.put("appName", "微工资");
			// The amount and visibility flag are fixed strings, so every tap records one unit of
			// donation marked "1" for isOpen.
			jsonObject.put("mcount", "1");
			jsonObject.put("isOpen", "1");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole JSONObject travels as the single "json" parameter.
		params.put("json", jsonObject);
		openApi.post("/PromAction/ComUnic/save", params,
				new Wo2bResHandler<String>() {

					@Override
					public void onSuccess(int code, String result) {
						loading.dismiss();
						Log.i("xxx", result);
						// Only code 1 leads to a redirect. Any other code just dismisses the
						// dialog with no message to the user.
						if (code == 1) {
							Toast.makeText(getApplicationContext(),
									"获取支付链接成功，正在跳转..", Toast.LENGTH_LONG)
									.show();
							try {
								// The payment link is read from the "url" key of the result body.
								// If that key is missing, the exception is logged and no page
								// opens, although the success toast has already been shown.
								String uri = new JSONObject(result)
										.getString("url");
								Intent intent = new Intent();
								// A generic VIEW action lets whatever app handles the url's
								// scheme, typically a browser, open the payment page.
								intent.setAction("android.intent.action.VIEW");

								Uri content_url = Uri.parse(uri);
								intent.setData(content_url);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int code, String msg, Throwable throwable) {
						// Any failure reported by the API layer ends here, with the dialog closed
						// and a failure toast.
						loading.dismiss();
						Toast.makeText(getApplicationContext(),
								"获取支付链接失败!", Toast.LENGTH_LONG).show();
					}
				});

	}
}
