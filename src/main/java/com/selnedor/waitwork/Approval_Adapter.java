/*
 * Binds each approval step record to a row showing node name, operator, time and opinion, with
 * optional image and voice buttons. All rows share one MediaPlayer and the iSt flag, so a voice
 * tap while a clip is playing stops it instead of starting another. Tapping an opinion opens a
 * full-screen popup with its text, and tapping the image button opens ImageViewerActivity with the
 * step's compressed image URLs. The last item is drawn in blue with no separator line; the others
 * are drawn in black.
 */
package com.selnedor.waitwork;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.image.ImageViewerActivity;
import com.ralsaro.yytsalaryv3.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 点击每个发起单后-查看审批流程页面适配器
 *
 */
public class Approval_Adapter extends BaseAdapter {
	private LayoutInflater inflater;

	private Context context;
	private List<Approval_bean> list;
	/**
	 * One player serves the whole list; the voice button of each row resets and reuses it.
	 */
	private MediaPlayer mediaPlayer;
	private PopupWindow popupWindow;
	private View popupWindowView;
	/**
	 * Playback flag: set to 1 after a voice tap queues a clip, and set back to 0 when a tap stops
	 * it or the completion listener fires.
	 */
	private int iSt = 0;
	/**
	 * Rebuilt on each image tap from the tapped row's yimgurl JSON array and passed to the viewer.
	 */
	ArrayList<String> listImg = null;// 获取这里面的图片的URL地址

	public Approval_Adapter(ApproveActivity hurry_Approval, List<Approval_bean> list_flow) {
		this.context = hurry_Approval;
		this.list = list_flow;
		mediaPlayer = new MediaPlayer();
		// Clearing the flag on completion makes the next voice tap start playback instead of
		// treating the player as still busy.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				iSt = 0;
			}
		});
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	String path;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every visibility and color below is set on each call, not only
		// when the row is inflated.
		if (convertView == null) {
			convertView = LinearLayout.inflate(context, R.layout.look_me_flow_item, null);
		}
		final TextView nodaname = (TextView) convertView.findViewById(R.id.nodaname); // 节点名称
		final TextView userid = (TextView) convertView.findViewById(R.id.userid); // 操作人
		final TextView submitdate = (TextView) convertView.findViewById(R.id.submitdate); // 操作时间
		final TextView opinion = (TextView) convertView.findViewById(R.id.opinion); // 操作意见
		TextView tv_line = (TextView) convertView.findViewById(R.id.tv_line); // 横线
		final ImageView id_my = (ImageView) convertView.findViewById(R.id.id_my);
		final LinearLayout ll_imagesound =  (LinearLayout) convertView.findViewById(R.id.ll_imagesound);
		final ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		final ImageView iv_sound = (ImageView) convertView.findViewById(R.id.iv_sound);
		
		final Approval_bean ab = list.get(position);
		
		//控制显示图片或语音按钮
		ll_imagesound.setVisibility(View.GONE);
		nodaname.setText(ab.getProcname());
		userid.setText(ab.getProcuser());
		submitdate.setText(ab.getSubmitdate());
		opinion.setText(ab.getOpinion());
		opinion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popwindowShows(opinion,ab.getOpinion());
			}
		});
		// imgJa stays null if yimgurl is not valid JSON; it is used only for the log line below.
		JSONArray imgJa = null;
		try {
			imgJa = new JSONArray(ab.getYimgurl());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("xxx", ab.getYimgurl()+".."+(imgJa == null ? 0 : imgJa.length()));
		ll_imagesound.setVisibility(View.VISIBLE);
		// The voice button is hidden when audiosize is the string 0 or audio is empty; a null
		// audio string leaves it shown.
		if("0".equals(ab.getAudiosize()) || "".equals(ab.getAudio())){
			iv_sound.setVisibility(View.GONE);
		}else{
			iv_sound.setVisibility(View.VISIBLE);
		}
		try {
			// An empty JSON array hides the image button; if parsing throws, the button keeps
			// whatever visibility the recycled view had.
			if(new JSONArray(ab.getYimgurl()).length() == 0){
				iv_image.setVisibility(View.GONE);
				}else{
					iv_image.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//显示图片
		iv_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//把列表（图片的URL地址）所对应的数组保存 点击时用
				JSONArray yimgJa = null;
				try {
					// Reads by position from list at tap time rather than from the bound ab, so it
					// uses whatever the list holds at that index when the tap happens.
					yimgJa = new JSONArray(list.get(position).getYimgurl());
					listImg = new ArrayList<String>();
					for(int i=0;i<yimgJa.length();i++){
						listImg.add(yimgJa.getString(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Intent intent = new Intent(context,ImageViewerActivity.class);
				Bundle mBundle = new Bundle();
				// The viewer always opens on the first image.
				mBundle.putInt("pagerPosition",0);
				mBundle.putStringArrayList("mPhotoList",listImg);
				mBundle.putString("mExtraDirectory","directory");
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
		});
		Log.i("path", ab.getAudio()+"");
		//播放语音
		iv_sound.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  try {  
					  String path = ab.getAudio();
			            //设置要播放的文件  
					  if (iSt == 1) {
						  // reset stops the clip, also while it is still loading, and returns the
						  // player to idle so the next tap can call setDataSource again.
						  mediaPlayer.reset();
						  iSt = 0;
					} else{
						
						// reset comes first, since setDataSource is only valid in the idle state;
						// prepareAsync returns at once and the clip plays when the source is ready.
						mediaPlayer.reset();
			            mediaPlayer.setDataSource(path);
			            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			                @Override
			                public void onPrepared(MediaPlayer mp) {
			                    //播放  
			                    mp.start();
			                }
			            });
			            mediaPlayer.prepareAsync();//让MediaPlayer进入到准备状态   
						iSt = 1;
					}
			        	  
			        } catch (IllegalArgumentException e) {    
			            e.printStackTrace();    
			        } catch (SecurityException e) {    
			            e.printStackTrace();    
			        } catch (IllegalStateException e) {    
			            e.printStackTrace();    
			        } catch (IOException e) {    
			            e.printStackTrace();    
			        }catch (Exception e) {
			        	e.printStackTrace();
					}
			}
		});
		
		// Styling depends only on position: the final entry, for example index 4 of 5 items, gets
		// the blue icon and blue text.
		if (position == list.size() - 1) {
			id_my.setBackgroundResource(R.drawable.icon_approval_blue);
			nodaname.setTextColor(context.getResources().getColor(R.color.blue));
			userid.setTextColor(context.getResources().getColor(R.color.blue));
			submitdate.setTextColor(context.getResources().getColor(R.color.blue));
			opinion.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			id_my.setBackgroundResource(R.drawable.icon_approval_gry);
			nodaname.setTextColor(context.getResources().getColor(com.calrovel.wrapper.R.color.black));
			userid.setTextColor(context.getResources().getColor(com.calrovel.wrapper.R.color.black));
			submitdate.setTextColor(context.getResources().getColor(com.calrovel.wrapper.R.color.black));
			opinion.setTextColor(context.getResources().getColor(com.calrovel.wrapper.R.color.black));
		}

		// The separator is hidden on the last row so the chain of steps ends there.
		if (position == list.size() - 1) {
			tv_line.setVisibility(View.GONE);
		} else {

			tv_line.setVisibility(View.VISIBLE);
		}
		Log.d("cc", list.get(position).getProcname() + ".........Ada");
		return convertView;
	}

	/**
	 * popwindow显示
	 */
	private void popwindowShows(TextView tv_key, String content) {
		// A new popup and view are inflated on every opinion tap; the fields keep only the latest
		// one.
		popupWindowView = LinearLayout.inflate(context, R.layout.popwindowsworkinfotext, null);
		// Width and height of -1 mean MATCH_PARENT, so the popup covers the whole window, and true
		// makes it focusable.
		popupWindow = new PopupWindow(popupWindowView, -1, -1, true);// 宽，高，可获取焦点
		// Setting a background drawable is what lets a PopupWindow react to back presses and
		// outside touches.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(tv_key, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.update();
		TextView text_content = (TextView) popupWindowView.findViewById(R.id.text_content);
		text_content.setText(content);

		// Any tap on the popup's root view closes it.
		popupWindowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
	}

}
