/*
 * Lists removable members and turns taps into pending removals. A tap is allowed only for the
 * group creator, or on the user's own row. An allowed tap records the row's user id and current
 * index, removes the row from the shared list and refreshes the view. The ids live in static
 * fields, so the activity reads them through getJSONArray without holding the instance.
 * getPosition returns the recorded indexes sorted.
 */
package com.dorremex.discussiongroup;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorremex.http.clientServices.ValueInfo;
import com.ralsaro.yytsalaryv3.R;
import com.selnedor.discusslist.Invitedname;
import com.calrovel.xxx.webapp.manager.user.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupNumberDelAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<Invitedname> list;
	/**
	 * Null until the first allowed tap; it then holds "1".
	 */
	private static String keys ;
	private String docid;
	/**
	 * Static, so it keeps the list assigned by the most recent tap in any adapter instance, until
	 * another tap replaces it.
	 */
	private static ArrayList<String> values = new ArrayList<String>();
	private JSONArray ja= new JSONArray();
	private JSONObject jo = new JSONObject();
	private ValueInfo valueInfo = new ValueInfo();
	private String key;
	/**
	 * Copied from DiscussionGroupActivity.username when the adapter is constructed; later changes
	 * there are not seen.
	 */
	private String usernames = DiscussionGroupActivity.username;

	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;//显示图像设置
	private SaveImageOptions mSaveOptions;//缓存设置
	private static JSONArray jas;
	/**
	 * Indexes are recorded against the list as it stood at each tap. Example: for rows A, B, C,
	 * tapping A and then B records [0, 0], because B has moved up to index 0.
	 */
	private ArrayList<Integer> posOnClick = new ArrayList<Integer>(); 
	private ArrayList<String> value = new ArrayList<String>();


	public GroupNumberDelAdapter(Context context,List<Invitedname> list){
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance(); //得到加载图片的对象
		mSaveOptions=new SaveImageOptions.Builder().medule("img").extraDir("image/").build();//缓存设置
		// Loading, empty-URI and failed images all show bk_head_round; loaded images are drawn
		// rounded at 120 and decoded as RGB_565.
		mOptions =  new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bk_head_round) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.bk_head_round)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.bk_head_round) //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new RoundedBitmapDisplayer(120))//设置成圆角图片
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.saveImageOptions(mSaveOptions)//设置缓存的详细参数
		.build(); //创建配置过得DisplayImageOption对象
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int positons = position;
		Log.e("DelPosition", position+"");
		// convertView is ignored, so every row is inflated again.
		View convert = null;
		if (null == convert) {
			convert = View.inflate(context, R.layout.deleteuser_item, null);
		}
		TextView username = (TextView) convert.findViewById(R.id.username);
		final ImageView view = (ImageView) convert.findViewById(R.id.iv_del);
		ImageView userphoto = (ImageView) convert.findViewById(R.id.userphoto);
		username.setText(list.get(position).getUsername());
		// Image loading errors are swallowed; the placeholder from mOptions covers a missing
		// photo.
		try {
			imageLoader.displayImage(list.get(position).getUserphoto(), userphoto, mOptions);
			Log.e("getUserphoto", list.get(position).getUserphoto()+"");
		} catch (Exception e) {
			
		}

		//点击即标记删除：仅讨论组创建者或本人可操作
		convert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes if the creator name equals the current user's name, or if the row's user
				// id equals the current user's id.
				if (usernames.equals(UserManager.getInstance().getMemoryUser().getUsername())||list.get(positons).getUserid().equals(UserManager.getInstance().getMemoryUser().getUserid())) {
					key="1";
					keys =key;
					value.add(""+list.get(positons).getUserid());
					values = value;
					posOnClick.add(positons);
					// Removing the row shifts every later row up one index before the refresh.
					list.remove(positons);
					notifyDataSetChanged();
				}
			}
		});
		return convert;
	}


	/**
	 * 将选中的用户id转为JSONArray
	 * @return
	 */
	public static net.sf.json.JSONArray getJSONArray(){
		// Copies the static ids in tap order; the array is empty if nothing was tapped.
		net.sf.json.JSONArray ja = new net.sf.json.JSONArray();
		for (int i = 0; i < values.size(); i++) {
			ja.add(i,values.get(i));
		}Log.e("ja", ja.toString());
		return ja;
	}
	
	/**
	 * 删除标记
	 * @return
	 */
	public static String getKey(){
		return keys;
	}
	/**
	 * Sorts a fixed-size view of the recorded indexes in ascending order. With no taps, the
	 * list.get(0) in the print throws IndexOutOfBoundsException.
	 */
	public List getPosition(){
		List list = Arrays.asList(posOnClick.toArray());
		Collections.sort(list);
		System.out.println(list.toString());
		System.out.println(list.get(0)+":"+list.get(list.size()-1));
		return list;
	}
	/**
	 * Returns the live static list, not a copy.
	 */
	public static ArrayList<String> getValus(){
		return values;
	}
}
