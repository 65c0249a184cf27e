/*
 * Shows the logged-in user's own posts in a paged, pull-up-to-load list, along with a reply bar.
 * getColleagusList posts the user id, page and a size of 20. Its success handler appends the
 * parsed posts to colleagusList and notifies the adapter. onRefresh clears the list and resets
 * page to 0, onLoadMore increments page, and a failed request steps page back. Adapter callbacks
 * open the reply bar and record the reply target in userid, and touching the list closes the bar
 * and clears that target.
 */
package com.allavio.mypublish;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belsara.ColleaguesDetail;
import com.listview.pulltorefresh.XListView;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.dornezo.myview.FaceRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishColleagus extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{
	
	private OpenApi openApi = new OpenApi();
	private PublishColleagusAdapter adapter;
	private JSONObject msgJo;
	private JSONObject personalJo;
	private PublishColleagusAdapter.ListenerCallback1 callback;
	/**
	 * This is the list handed to the adapter when it is created; the fragment appends to it and
	 * clears it, and then notifies the adapter.
	 */
	private List<Colleagus> colleagusList = new ArrayList<Colleagus>();
	private XListView mListView;
	/**
	 * A zero-based page index sent with each request; it is reset on refresh, incremented on
	 * load-more and decremented after a failed request.
	 */
	private int page = 0;
	private LinearLayout lin_nomessage;
	private Handler mHandler;
	private UserManager mUserManager;
	/**
	 * The id of the user that the reply is aimed at; it stays empty until a reply callback sets a
	 * target.
	 */
	private String userid = "";
	private EditText et_reply;
	/**
	 * Set to the adapter position plus one, the same one-row offset that the item click handler
	 * removes.
	 */
	private int position = -1;
	private int high = -1;
	private int listViewHigh = -1;
	private String popularotyCount;
	private String personUser = "";
	private Boolean personType = false;
	private LinearLayout ll_input_reply;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_publish_colleagus, container, false);
		
		mUserManager=UserManager.getInstance();
		
		mListView=(XListView) view.findViewById(R.id.lv_publish_colleagus);
		lin_nomessage=(LinearLayout) view.findViewById(R.id.lin_nomessage);
		ll_input_reply=(LinearLayout) view.findViewById(R.id.rl_input);
		// The reply bar starts hidden and is opened only through the adapter callbacks.
		ll_input_reply.setVisibility(View.GONE);
		et_reply=(EditText) view.findViewById(R.id.et_reply);
		// Only pull-up loading is enabled; a refresh happens only if onRefresh is called some
		// other way.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Touching the list closes an open reply bar, hides the keyboard and face panel,
				// and resets the hint, text and target. Returning false lets the list still scroll
				// and handle clicks.
				if(ll_input_reply.getVisibility()==View.VISIBLE){
					ll_input_reply.setVisibility(View.GONE);
					//隐藏输入法
					InputMethodManager imm=(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
					FaceRelativeLayout relativeLayout=(FaceRelativeLayout) view.findViewById(R.id.FaceRelativeLayout);
					relativeLayout.hideFaceView();
					et_reply.setHint("回复");
					et_reply.setText("");
					userid="";
				}
				return false;
			}
		});
		
		
		//listview条目点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				try{
					Bundle bundle = new Bundle();
					// List rows run one ahead of colleagusList indices, so row 1 opens item 0.
					// Rows with no matching item throw from get, and the catch drops them.
					bundle.putString("docid", colleagusList.get(position-1).getDocid());
					bundle.putString("createuser", colleagusList.get(position-1).getCreateuser());
					
					Intent intent = new Intent(getActivity(), ColleaguesDetail.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}catch(Exception e){
				
				}
			}
		});
		
		
		callback=new PublishColleagusAdapter.ListenerCallback1(){
			
			@SuppressWarnings("deprecation")
			@Override
			public void deleteListener(int pos, View view) {
				// deleteListener opens the reply bar: it records the row and the height of the
				// tapped view, toggles the keyboard, and focuses the input.
				position=pos+1;
				listViewHigh=view.getHeight();
				InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				ll_input_reply.setVisibility(View.VISIBLE);
				et_reply.setFocusableInTouchMode(true);
				et_reply.requestFocus();
				ViewTreeObserver vto=ll_input_reply.getViewTreeObserver();
				// The listener removes itself on its first call, so exactly one message with what
				// set to 1 is sent once the bar has been laid out.
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						ll_input_reply.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						Message msg=new Message();
						msg.what=1;
						mHandler.sendMessage(msg);
					}
				});
				
			}
		};
		
		
		PublishColleagusAdapter.PraiseCallback1 praiseCallback=new PublishColleagusAdapter.PraiseCallback1() {
			
			@Override
			public void praiseCallback(String popularotyList, int praiseNum) {
				try {
					// parsed only to validate the praise list
					new JSONArray(popularotyList);
					// When personType is true, praiseNum is added to popularotyCount as an
					// integer, so "5" plus 1 gives "6". A praise list that is not valid JSON
					// throws before this point and is only logged.
					if(personType){
						popularotyCount=""+(Integer.valueOf(popularotyCount)+praiseNum);
					}else{
						mUserManager.getMemoryUser();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				
			}
		};
		
		
		PublishColleagusAdapter.ReplyCallback1 replyCallback=new PublishColleagusAdapter.ReplyCallback1() {
			
			@Override
			public void replyListener(String userid1, String username, int pos,View view) {
				// A reply target is set only when the tapped author's id differs from the logged-in
				// user's id. An open bar is simply retargeted, and a closed one is opened first.
				if(!userid1.equals(mUserManager.getMemoryUser().getUserid())){
					if(ll_input_reply.getVisibility()==View.VISIBLE&&et_reply.getVisibility()==View.VISIBLE){
						userid=userid1;
						et_reply.setHint(username);
					}else if(ll_input_reply.getVisibility()==View.GONE){
						// A closed bar is opened through deleteListener first; the target and hint
						// are set afterwards.
						callback.deleteListener(pos,view);
						
						userid=userid1;
						
						et_reply.setHint(username);
					}
				}
				
			}
		};
		
		
		
		// The handler is created before any callback, refresh or load-more can post to it.
		mHandler=new Handler();
		adapter = new PublishColleagusAdapter(getActivity(),true,colleagusList);
		adapter.setDeleteListener(callback);
		adapter.setReplyListener(replyCallback);
		adapter.setPraiseListener(praiseCallback);
		mListView.setAdapter(adapter);
		// The first page is requested as soon as the view is built.
		getColleagusList();
		
		return view;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	//加载列表
	public void  getColleagusList(){
		RequestParams params=new RequestParams();
		JSONObject obj=new JSONObject();
		try {
			// Every value is sent as a string, and the whole object goes in the single form field
			// "json".
			obj.put("userid", mUserManager.getMemoryUser().getUserid());
			obj.put("page", page+"");
			obj.put("size", "20");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("json", obj.toString());
		openApi.post("/PcolleagueAction/getPersonalBBSList", params, new Wo2bResHandler<String>() {

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				// The loading indicators are stopped and the page is stepped back, so the next
				// load-more asks for the same page again; page 0 is never decremented.
				onLoad();
				if(page>0){
					page--;
				}
				Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int code, String result) {
				Log.i("xxx", "--------------getActiveList"+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString and getJSONArray throw when a key is missing, which ends parsing
					// at that item; items added before it remain in the list.
					JSONArray array = jsonObject.getJSONArray("momentslist");
					for(int i=0;i<array.length();i++){
						JSONObject obj = array.getJSONObject(i);
						Colleagus colleagus = new Colleagus();
						colleagus.setAddress(obj.getString("address"));
						colleagus.setAudio(obj.getString("audio"));
						colleagus.setAudiosize(obj.getString("audiosize"));
						colleagus.setContents(obj.getString("contents"));
						colleagus.setCreatedate(obj.getString("createdate"));
						colleagus.setCreateuser(obj.getString("createuser"));
						colleagus.setDocid(obj.getString("docid"));
						JSONArray imageArray = obj.getJSONArray("image");
						String[] image = new String[imageArray.length()];
						for(int index = 0;index<imageArray.length();index++){
							image[index]= imageArray.getString(index);
						}
						colleagus.setImage(image);
						colleagus.setIspraise(obj.getString("ispraise"));
						colleagus.setReplay(obj.getString("replay"));
						// Each reply is copied into a map keyed by the server's field names, for
						// the adapter to read.
						JSONArray rlistja=obj.getJSONArray("rlist");
						List<Map<String, Object>> rlist=new ArrayList<Map<String, Object>>();
						for(int j=0;j<rlistja.length();j++){
							JSONObject rlistjo=rlistja.getJSONObject(j);
							Map<String,Object> tmpMap=new HashMap<String, Object>();
							tmpMap.put("audio", rlistjo.get("audio"));
							tmpMap.put("audiosize", rlistjo.get("audiosize"));
							tmpMap.put("contents", rlistjo.get("contents"));
							tmpMap.put("createdate", rlistjo.get("createdate"));
							tmpMap.put("createuser", rlistjo.get("createuser"));
							tmpMap.put("docid", rlistjo.get("docid"));
							tmpMap.put("linenum", rlistjo.get("linenum"));
							tmpMap.put("touser", rlistjo.get("touser"));
							tmpMap.put("username", rlistjo.get("username"));
							tmpMap.put("userphoto", rlistjo.get("userphoto"));
							rlist.add(tmpMap);
						}
						colleagus.setRlist(rlist);
						colleagus.setUsername(obj.getString("username"));
						colleagus.setUserphoto(obj.getString("userphoto"));
						
						// Each praise entry keeps only its userid and username.
						JSONArray likeja=obj.getJSONArray("praise");
						List<Map<String, Object>> likeList=new ArrayList<Map<String, Object>>();
						for(int j=0;j<likeja.length();j++){
							JSONObject likejo=likeja.getJSONObject(j);
							Map<String,Object> likeMap=new HashMap<String, Object>();
							likeMap.put("userid", likejo.get("userid"));
							likeMap.put("username", likejo.get("username"));
							likeList.add(likeMap);
						}
						colleagus.setPraise(likeList);
						colleagusList.add(colleagus);
					}
					onLoad();
					// An empty page turns off pull-up loading and reports that the last page has
					// been reached; any page that is not empty turns it back on.
					if(array.length()==0){
						mListView.setPullLoadEnable(false);
						Toast.makeText(getActivity(), "当前已经是最后一页", Toast.LENGTH_SHORT).show();
					}else{
						mListView.setPullLoadEnable(true);
					}
					Log.i("xxx", "adapter.notifyDataSetChanged();" + "-------->"+adapter.getCount());
					adapter.notifyDataSetChanged();
					adapter.notifyDataSetInvalidated();
					// The empty-state view depends on the whole accumulated list, not only on this
					// page.
					if(colleagusList!=null){
						if(colleagusList.size()==0){
							lin_nomessage.setVisibility(View.VISIBLE);
						}else{
							lin_nomessage.setVisibility(View.GONE);
						}
					}
					Log.i("xxx", "colleagusList" + "---1111----->"+colleagusList.size());
					Log.i("xxx", "adapter.notifyDataSetChanged();" + "---1111----->"+adapter.getCount());
				} catch (Exception e) {
					Log.i("xxx", "gasfbauifnksudhfiusdf");
					e.printStackTrace();
				}
			}
		});
	}
	
	private void onLoad(){
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run(){
				// Resetting page and clearing the list before fetching makes the results replace
				// the old rows. Re-enabling load-more undoes a previous last-page state.
				page = 0;
					colleagusList.clear();
					getColleagusList();
					mListView.setPullLoadEnable(true);
			}
		}, 20);
	}

	@Override
	public void onLoadMore() {
		Log.e("xxx","进来加载更多");
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run(){
				// The page is advanced before the request, and the results are appended to the
				// existing rows.
				page++;
				getColleagusList();
			}
		}, 20);
	}
	
	
}
