/*
 * Feeds an ExpandableListView with contact groups and the people in each: group headers come from
 * listGroup, and the rows under header g come from the inner list at index g of listBook. Each
 * child row shows a name, a post line, a select mark or call icon, and either a photo or a
 * two-character text badge on a coloured background. Photos go through the shared ImageLoader with
 * the one set of display options built in the constructor. Tapping a row's phone icon starts a
 * call to that person's mobile number. Group rows show the organisation name, the member count and
 * an arrow driven by a flag on the group data.
 */
package com.book.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.alltools.PublicUtils;
import com.velmerix.AddrssBooksGroupData;
import com.ralsaro.addressbook.SortModel;
import com.ralsaro.imageview.cycle.RoundImageview;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.xxx.webapp.manager.user.UserManager;

import java.util.List;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

//通讯录适配器
public class ExpanlistAdapter extends BaseExpandableListAdapter{
	/**
	 * Used to inflate every row, to load badge drawables and to start the call activity.
	 */
	private Context context;
	/**
	 * Children per group, paired by index with listGroup; it needs at least as many inner lists as
	 * listGroup has entries, or getChildrenCount throws for the later groups.
	 */
	private List<List<SortModel>> listBook;
	/**
	 * Group headers; its size alone decides how many groups the list shows.
	 */
	private List<AddrssBooksGroupData> listGroup;
	private ExpandableListView listview;
	/**
	 * Only the value "1" changes anything: it shows the select mark and hides the phone icon in
	 * every child row.
	 */
	private String selettype;
	
	/**
	 * Storage settings for downloaded avatars (module "img", extra directory "image/"), used only
	 * by being attached to mOptions.
	 */
	private SaveImageOptions mSaveOptions;
	private DisplayImageOptions mOptions;	
	/**
	 * Shared loader singleton, so its caches are shared with the rest of the app.
	 */
	private ImageLoader imageLoader;
	/**
	 * Keeps references to the caller's lists rather than copies, so changes the caller makes to
	 * them are what later getView calls read.
	 */
	public ExpanlistAdapter(Context context, List<List<SortModel>> listBook,
			List<AddrssBooksGroupData> listGroup, String selectType) {
		super();
		this.context = context;
		this.listBook = listBook;
		this.listGroup = listGroup;
		this.selettype = selectType;
		imageLoader = ImageLoader.getInstance();
		mSaveOptions = new SaveImageOptions.Builder()
				.medule("img")
				.extraDir("image/")
				.build();

		// Every avatar shows bk_head while loading, when the URL is empty and when loading fails;
		// RGB_565 uses two bytes per pixel instead of four, and a radius of 0 gives square
		// corners.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bk_head).showImageForEmptyUri(R.drawable.bk_head)
				.showImageOnFail(R.drawable.bk_head).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.saveImageOptions(mSaveOptions).build();
	}
	
	/**
	 * Returns the SortModel at the two positions; an index out of range throws.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listBook.get(groupPosition).get(childPosition);
	}

	/**
	 * The id is just the child's position, which is why hasStableIds reports false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Because convertView is set to null first, the null check always passes and each call
	 * inflates a fresh R.layout.item.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		convertView=null;
		if (convertView==null) {
			convertView=View.inflate(context, R.layout.item, null);
		}
		
		// Final so the call listener below can capture it.
		final SortModel data = listBook.get(groupPosition).get(childPosition);
		
		TextView title=(TextView) convertView.findViewById(R.id.title);
		title.setText(data.getName());
		
		TextView ti=(TextView) convertView.findViewById(R.id.ti);
		ti.setText(data.getPostname());	
		// Only an exactly empty post name hides the line; a null one leaves it visible.
		if("".equals(data.getPostname())){
			ti.setVisibility(View.GONE);
		}else{
			ti.setVisibility(View.VISIBLE);
		}
		
		TextView	catalog=(TextView)convertView.findViewById(R.id.catalog);
		catalog.setVisibility(View.GONE);
		ImageView iv_select = (ImageView)convertView.findViewById(R.id.iv_select);
		ImageView iv_phone = (ImageView)convertView.findViewById(R.id.iv_phone);
		
	    final  RoundImageview userphoto = (RoundImageview)convertView.findViewById(R.id.userphoto);
		
		// Any value other than "1" leaves both icons at the layout's own visibility.
		if("1".equals(selettype)){
			iv_select.setVisibility(View.VISIBLE);
			iv_phone.setVisibility(View.GONE);
		}
		
		
		// The mark image is set whether or not iv_select is visible, following the model's
		// isSelectType flag.
		if(data.isSelectType()){
			
			iv_select.setImageResource(R.drawable.icon_select_active);
		}else{
			
			iv_select.setImageResource(R.drawable.icon_noselect);
		}
		
		// ACTION_CALL dials at once rather than opening the dialer, which on Android needs the
		// CALL_PHONE permission; the number is "tel:" followed by the row's mobile value.
		iv_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+data.getMobile()));
				context.startActivity(intent);
				
			}
		});
		final TextView tv_userphoto = (TextView)convertView.findViewById(R.id.tv_userphoto);
		
		Log.v("111", "name------>"+listBook.get(groupPosition).get(childPosition).getName()+","+listBook.get(groupPosition).get(childPosition).getUserphoto());
        // Only an exactly empty photo path takes the text-badge branch; any other value, including
        // null, goes to the image branch.
        if("".equals(listBook.get(groupPosition).get(childPosition).getUserphoto())){
			
			String name =listBook.get(groupPosition).get(childPosition).getName();
			// Badge and photo share the same spot, so one is hidden whenever the other is shown.
			userphoto.setVisibility(View.GONE);
			tv_userphoto.setVisibility(View.VISIBLE);
			
			// Names under three characters are shown whole. Longer names show their last two
			// characters, e.g. "abcd" gives "cd". An empty name gets the fallback background below.
			if(name.length() <3){
				tv_userphoto.setText(listBook.get(groupPosition).get(childPosition).getName());
			}else{
			   tv_userphoto.setText(listBook.get(groupPosition).get(childPosition).getName().substring(name.length() -2, name.length()));
			}
			
			// background colour chosen by the spelling of the last character of the name
			String lastSpell = name.length() > 0 ? PublicUtils.getSpells(name.substring(name.length() -1, name.length())) : "";
			Log.e("111", "lastSpell---------"+lastSpell);
			// lastSpell must equal one of these one-character strings exactly; letters pair off
			// into drawables (a/b, c/d, and so on up to y/z), and anything unmatched ends at the
			// final else, which reuses ab_user_bk. For example "k" or "5" gives kl_user_bk.
			if("a".equals(lastSpell)  || "b".equals(lastSpell)|| "1".equals(lastSpell)){  
				tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.ab_user_bk));  
			}else{
				
				if("c".equals(lastSpell)  || "d".equals(lastSpell)|| "2".equals(lastSpell)){  
					tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.cd_user_bk));    
				}else{
					
					if("e".equals(lastSpell)  || "f".equals(lastSpell)|| "3".equals(lastSpell)){  
						tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.ef_user_bk));    
					}else{
						if("g".equals(lastSpell)  || "h".equals(lastSpell)|| "3".equals(lastSpell)){  
							tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.gh_user_bk));    
						}else{
							if("i".equals(lastSpell)  || "j".equals(lastSpell)|| "4".equals(lastSpell)){  
								tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.ij_user_bk));    
							}else{
								if("k".equals(lastSpell)  || "l".equals(lastSpell)|| "5".equals(lastSpell)){  
									tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.kl_user_bk));    
								}else{
									if("m".equals(lastSpell)  || "n".equals(lastSpell)|| "6".equals(lastSpell)){  
										tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.mn_user_bk));    
									}else{
										if("o".equals(lastSpell)  || "p".equals(lastSpell)|| "7".equals(lastSpell)){  
											tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.op_user_bk));    
										}else{
											if("q".equals(lastSpell)  || "r".equals(lastSpell)|| "8".equals(lastSpell)){  
												tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.qr_user_bk));    
											}else{
												if("s".equals(lastSpell)  || "t".equals(lastSpell)|| "9".equals(lastSpell)){  
													tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.st_user_bk));    
												}else{
													if("u".equals(lastSpell)  || "v".equals(lastSpell)|| "0".equals(lastSpell)){  
														tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.uv_user_bk));    
													}else{
														if("w".equals(lastSpell)  || "x".equals(lastSpell)){  
														 tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.wx_user_bk));    
														}else{
														 if("y".equals(lastSpell)  || "z".equals(lastSpell)){ 
														 tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.yz_user_bk));    
														 }else{
														   tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.ab_user_bk));
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			 }

			 
		}
	  }else{
			// Photo branch: the image view replaces the badge.
			userphoto.setVisibility(View.VISIBLE);
			tv_userphoto.setVisibility(View.GONE);
		// For the signed-in user's own row the picture comes from the in-memory user instead of
		// the list entry.
		if(listBook.get(groupPosition).get(childPosition).getUserid().equals(UserManager.getInstance().getMemoryUser().getUserid())){
			imageLoader.displayImage(UserManager.getInstance().getMemoryUser().getUserphoto(),userphoto, mOptions);
			
		}else{
			imageLoader.displayImage(listBook.get(groupPosition).get(childPosition).getUserphoto(),userphoto, mOptions);
		}
	  }
		// A new view every time, filled from the model at these positions.
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws if listBook has fewer inner lists than groupPosition needs.
		return listBook.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listGroup.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// listBook's size is never consulted here.
		return listGroup.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Like getChildView, the recycled view is dropped and group_expanlistitem is inflated again on
	 * each call.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		convertView=null;
		if (convertView==null) {
			convertView=View.inflate(context, R.layout.group_expanlistitem, null);
		}
	
		TextView groupname = (TextView) convertView.findViewById(R.id.groupname);
		groupname.setText(listGroup.get(groupPosition).getOrgname());
		TextView nums = (TextView) convertView.findViewById(R.id.nums);
		// Shows the count followed by "人".
		nums.setText(listGroup.get(groupPosition).getNums()+"人");
		
		ImageView open = (ImageView) convertView.findViewById(R.id.open);
		// The arrow follows the group's isType flag, not the isExpanded argument this method
		// receives.
		if(listGroup.get(groupPosition).isType()){
			open.setImageResource(R.drawable.icon_arrow_down);
		}else{
			open.setImageResource(R.drawable.icon_arrow_right);
		}		
		
		return convertView;
	}

	/**
	 * False because ids are positions, which move when the lists change.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Every child is selectable, so child clicks reach the list's listener.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}
	
}
