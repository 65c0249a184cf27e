/*
 * Builds the user profile screen: it fills the name, position, avatar, user number and
 * company-certification label from the in-memory user held by UserManager, and sends taps on each
 * row or icon to a separate activity. The avatar and title background are loaded through the
 * shared ImageLoader with two option sets that onCreateView creates, so onResume relies on
 * onCreateView having run first. The certification row is the only one started for a result. When
 * onActivityResult gets request code 1217, it updates both the label and the in-memory user's
 * status, and later clicks read that status back.
 */
package com.ralsaro.main_fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allavio.my_from.MyFromActivity;
import com.allavio.myfile.MyFileActivity;
import com.allavio.mypublish.MyPublish;
import com.ralsaro.imageview.cycle.RoundImageview;
import com.ralsaro.yytsalaryv3.R;
import com.melsario.myactivity.MyActiveActivity;
import com.melsario.mycheck.MyCheckMainActivity;
import com.lanrobex.AddNewTaskActivity;
import com.system.seeting.LoveDonateActivity;
import com.system.seeting.ManageUserOfAdmin;
import com.system.seeting.My_Promotion;
import com.system.seeting.Qy_Information;
import com.system.seeting.SystemSeeting;
import com.system.seeting.User_informationSeeting;
import com.calrovel.xxx.webapp.manager.user.User;
import com.calrovel.xxx.webapp.manager.user.UserManager;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

public class MyFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Singleton handle to the logged-in user. onCreateView and onResume check getMemoryUser for
	 * null before using it.
	 */
	private UserManager mUserManager;
	private RelativeLayout layout_app_set,layout_my_ai,layout_my_move, layout_my_ring,layout_my_from;
	private RelativeLayout layout_my_work,layout_my_word;
	private TextView tv_user_name;
	private TextView tv_user_position;
	private TextView type_compp,tv_qytype,type_comppok;
	private RelativeLayout layout_my_qyrz,layout_organize;
	private RoundImageview iv_workmate_photo;
	private ImageView add_activity;
	private RelativeLayout layout_my_tui;
	ImageView iv_typeuser;
	private ImageLoader imageLoader;
	private SaveImageOptions mSaveOptions;// 保存图片配置
	private DisplayImageOptions mOptions,mOptions1; // 显示图片配置
	private LinearLayout ll_savetype;
	private TextView lnums_user;
	/**
	 * Fixed local file path, evaluated once when the fragment is constructed. getBitmapByPath
	 * decodes whatever image is stored there.
	 */
	String myJpgPath = Environment.getExternalStorageDirectory()+"/pepper/1.png";
	private ImageView bk_title;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View messageLayout = (View) inflater.inflate(R.layout.my_layout, container,false);
		mUserManager = UserManager.getInstance();
		layout_app_set = (RelativeLayout) messageLayout.findViewById(R.id.layout_app_set);
		layout_my_move = (RelativeLayout) messageLayout.findViewById(R.id.layout_my_move);
		layout_my_work = (RelativeLayout) messageLayout.findViewById(R.id.layout_my_work);
		layout_my_work.setOnClickListener(this);
		layout_my_ring = (RelativeLayout) messageLayout.findViewById(R.id.layout_my_ring);
		layout_my_word = (RelativeLayout) messageLayout.findViewById(R.id.layout_my_word);
		layout_my_from = (RelativeLayout) messageLayout.findViewById(R.id.layout_my_from);
		layout_my_qyrz = (RelativeLayout) messageLayout.findViewById(R.id.layout_my_qyrz);
		layout_organize = (RelativeLayout) messageLayout.findViewById(R.id.layout_organize);
		layout_organize.setOnClickListener(this);
		
		layout_my_qyrz.setOnClickListener(this);
		layout_my_word.setOnClickListener(this);
		layout_app_set.setOnClickListener(this);
		layout_my_move.setOnClickListener(this);
		layout_my_ring.setOnClickListener(this);
		layout_my_from.setOnClickListener(this);
		tv_qytype = (TextView) messageLayout.findViewById(R.id.tv_qytype);
		layout_my_tui = (RelativeLayout) messageLayout.findViewById(R.id.layout_my_tui);
		layout_my_ai = (RelativeLayout) messageLayout.findViewById(R.id.layout_my_ai);
		// Hides the layout_my_ai row when the in-memory user's odbctype is exactly "98". The null
		// check stops a missing user from throwing here.
		if(mUserManager.getMemoryUser() != null && "98".equals(mUserManager.getMemoryUser().getOdbctype())){
			layout_my_ai.setVisibility(View.GONE);
		}
		layout_my_tui.setOnClickListener(this);
		layout_my_ai.setOnClickListener(this);
		add_activity= (ImageView) messageLayout.findViewById(R.id.iv_application_add);
		add_activity.setOnClickListener(this);
		iv_workmate_photo = (RoundImageview) messageLayout.findViewById(R.id.iv_workmate_photo);
		iv_workmate_photo.setOnClickListener(this);
		tv_user_name = (TextView) messageLayout.findViewById(R.id.tv_user_name);
		tv_user_position = (TextView) messageLayout.findViewById(R.id.tv_user_position);
		imageLoader = ImageLoader.getInstance();
		ll_savetype = (LinearLayout) messageLayout.findViewById(R.id.ll_savetype);
		ll_savetype.setOnClickListener(this);
		// Both display option sets share these save options, so the avatar and the title
		// background are saved under the same module and extra directory.
		mSaveOptions = new SaveImageOptions.Builder().medule("img").extraDir("image/").build();
		// Avatar options: bk_head_round is shown while loading, for an empty URI and on failure,
		// so the round head placeholder appears in each of those cases.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.bk_head_round)// 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.bk_head_round)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.bk_head_round) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new RoundedBitmapDisplayer(3))// 设置成圆角图片
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		.saveImageOptions(mSaveOptions)
		.build();
		// Title-background options, identical to mOptions except that bg_title is the placeholder
		// in all three cases. onResume uses them for bk_title.
		mOptions1 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.bg_title)// 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.bg_title)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.bg_title) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new RoundedBitmapDisplayer(3))// 设置成圆角图片
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		.saveImageOptions(mSaveOptions)
		.build();
		// The memory user is read once and reused below. When it is null, the name, position and
		// avatar keep their layout defaults.
		User user = mUserManager.getMemoryUser();
		if (user != null) {
			tv_user_name.setText(user.getUsername());
			tv_user_position.setText(user.getPostname());
			imageLoader.displayImage(user.getUserphoto(), iv_workmate_photo, mOptions);
		}
		iv_typeuser = (ImageView) messageLayout.findViewById(R.id.iv_typeuser);
		type_compp = (TextView) messageLayout.findViewById(R.id.type_compp);
		lnums_user = (TextView) messageLayout.findViewById(R.id.nums_user);
		// The user number shown is the user's id, or 0 with no user. For example, id 42 yields
		// 第42位用户.
		long nums = user != null ? user.getId() : 0;
		// If setText throws any exception, the label falls back to the zero form.
		try {
			lnums_user.setText("第"+nums+"位用户");
		} catch (Exception e) {
			lnums_user.setText("第0位用户");
		}
		if (user != null) {
			// Maps the four known comStatus strings to certification labels. Any other value,
			// including null, leaves tv_qytype with its layout text. onClick and onActivityResult
			// use the same four strings.
			if("审核通过".equals(user.getComStatus())){
				tv_qytype.setText("已认证");
			}else if("未提交".equals(user.getComStatus())){
				tv_qytype.setText("未认证");
			}else if("提交审核".equals(user.getComStatus())){
				tv_qytype.setText("认证中");
			}else if("审核失败".equals(user.getComStatus())){
				tv_qytype.setText("重新认证");
			}
		}
		bk_title = (ImageView) messageLayout.findViewById(R.id.bk_title);
		
		// Only an empty bbsphoto skips this, and a null one passes the test. The bitmap comes from
		// the local file, not from the URL; onResume later loads the URL into the same view.
		if(user != null && !"".equals(user.getBbsphoto())){
			bk_title.setImageBitmap(getBitmapByPath("myBitmap"));
		}
		return messageLayout;
	}
	/**
	 * Decodes the image at myJpgPath with default options. BitmapFactory returns null when the
	 * file is missing or cannot be decoded, and setImageBitmap(null) then leaves bk_title without
	 * an image.
	 */
	public Bitmap getBitmapByPath(String fileName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bm = BitmapFactory.decodeFile(myJpgPath, options);
		return bm;
	}
	@Override
	public void onClick(View v) 
	{
		// Each tappable view id opens its own activity. Ids with no case fall to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.iv_application_add:// 新增
			startActivity(new Intent(getActivity(), AddNewTaskActivity.class));
			break;
		case R.id.iv_workmate_photo:
			startActivity(new Intent(getActivity(),
					User_informationSeeting.class));
			break;
		case R.id.layout_my_ai:
			startActivity(new Intent(getActivity(),
					LoveDonateActivity.class));
			break;
		case R.id.layout_my_ring:
			startActivity(new Intent(getActivity(),
					MyPublish.class));
			break;
		case R.id.layout_my_from:
			startActivity(new Intent(getActivity(),
					MyFromActivity.class));
			break;
		case R.id.layout_my_work:
			startActivity(new Intent(getActivity(),
							MyCheckMainActivity.class));
			break;
		case R.id.layout_my_move:
			// MyActiveActivity receives a boolean extra named type, set to false.
			Intent intent = new Intent(getActivity(), MyActiveActivity.class);
			intent.putExtra("type", false);
			startActivity(intent);
			break;
		case R.id.layout_my_word:
			startActivity(new Intent(getActivity(),
					MyFileActivity.class));
			break;	
		case R.id.layout_my_tui:
			startActivity(new Intent(getActivity(),
					My_Promotion.class));
			break;						
		case R.id.layout_my_qyrz:
			// Turns the in-memory comStatus into a short code for Qy_Information. A status outside
			// the four strings sends no type extra. The activity is started for result with 1217
			// so onActivityResult can recognise the reply.
			Intent intent2 = new Intent(getActivity(), Qy_Information.class);
			User user = mUserManager.getMemoryUser();
			if("审核通过".equals(user.getComStatus())){
				intent2.putExtra("type", "ok");
			}else if("未提交".equals(user.getComStatus())){
				intent2.putExtra("type", "no");
			}else if("提交审核".equals(user.getComStatus())){
				intent2.putExtra("type", "loading");
			}else if("审核失败".equals(user.getComStatus())){
				intent2.putExtra("type", "again");
			}
			startActivityForResult(intent2,1217);
			break;	
		case R.id.layout_organize:
			Intent intent3 = new Intent(getActivity(), ManageUserOfAdmin.class);
			startActivity(intent3);
				break;	
		case R.id.layout_app_set:
			startActivity(new Intent(getActivity(), SystemSeeting.class));
			break;
		default:
			break;
			
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a reply that carries data with request code 1217 counts. Both the label and the
		// in-memory status move to the pending state, so a later tap on layout_my_qyrz sends
		// loading.
		if(data != null){
			if(requestCode==1217){
				tv_qytype.setText("认证中");
				mUserManager.getMemoryUser().setComStatus("提交审核");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the fragment returns to the foreground, so the name and avatar reflect
		// any change made to the in-memory user in the meantime.
		User user = mUserManager.getMemoryUser();
		if (user != null) {
			tv_user_name.setText(user.getUsername());
			imageLoader.displayImage(user.getUserphoto(), iv_workmate_photo, mOptions);
			// Here bk_title is loaded from the bbsphoto URL with mOptions1, taking over the view
			// that onCreateView set from the local file.
			if(!"".equals(user.getBbsphoto())){
				imageLoader.displayImage(user.getBbsphoto(), bk_title, mOptions1);
			}
		}
	}
}
