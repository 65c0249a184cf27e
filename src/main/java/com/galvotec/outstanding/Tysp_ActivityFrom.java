/*
 * Android screen that loads an existing document's title, body and attached images from the
 * server, lets the user edit them, attach up to three photos from the camera or the gallery, and
 * pick approvers. It then either saves the document, or saves it and submits it for approval.
 * onCreate restores the camera output URI, then findView wires the views and image grid, initUp
 * registers an upload listener, and getFromData fetches the document. Uploaded photos reach the
 * list shared with the grid adapter through processHandler, which makes the UI changes for both
 * upload routes. Saving goes through from, and when the second popup button was chosen, saveT then
 * submits the saved document and closes the screen.
 */
package com.galvotec.outstanding;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsara.adapter.MyImageAdapter;
import com.dorremex.constants.URLConstant;
import com.dorremex.utils.MyActivityManager;
import com.dorremex.utils.UploadUtil;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.work_time_check.ChooseSpPerson;
import com.ralsaro.yytsalaryv3.R;
import com.lanrobex.No_from_No;
import com.calrovel.sdk.bus.GBus;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tysp_ActivityFrom extends Activity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
     * camera capture from a gallery pick.
     */
    private static final int CAMERA_WITH_DATA = 1002;
    private static final int PHOTO_PICKED_WITH_DATA = 1001;
    private TextView add_person;
    private ImageButton btn_del;
    private Button btn_save;
    private Button btn_wq;
    private String content;
    private EditText et_content;
    private EditText et_title;
    /**
     * Content URI of the MediaStore row the camera writes into; it is kept in the saved instance
     * state because the camera result is read back from it, not from the returned Intent.
     */
    private Uri photoUri;
    private RelativeLayout rel_selectper;
    private String title;
    UserManager manager = UserManager.getInstance();
    
    private GridView gv_addphoto;
    private LinearLayout ll_add;
    private MyImageAdapter adapter_photo; 
    /**
     * Model for the image grid, shared with MyImageAdapter. An entry with "type" "0" is the
     * add-photo tile and is kept last. Entries with "type" "1" are images, carrying a bitmap under
     * "img" or a server "url", plus the server file id under "name".
     */
    private List<Map<String ,Object>> mapList = new ArrayList<Map<String,Object>>();
    private PopupWindow popupWindow ;
    private LayoutInflater inflater ;
    private View popupWindowView;
    private Bitmap tmpBitmap;
    /**
     * mentid comes from the launching intent; picName holds the file id returned by the latest
     * upload until processHandler adds it to mapList.
     */
    private String mentid,picName;
    /**
     * Which save-popup button was pressed: 0 before any, 1 for save only, 2 for save then submit
     * through saveT.
     */
    private int from = 0;
    private Dialog loading;
    
    /**
     * Order matters here. photoUri is restored first, and the loading dialog exists before
     * getFromData shows it. findView must run before getFromData because it reads docid and mentid
     * from the intent and creates the adapter that the response is written into.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tyspd_activity);
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        MyActivityManager.getInstance().pushOneActivity(Tysp_ActivityFrom.this);
        loading=DialogingStart.createLoadingDialog(Tysp_ActivityFrom.this);
        findView();
        initUp();
        getFromData();
    }

    /**
     * Persists photoUri so a camera result can still be read if the activity is recreated while
     * the camera app is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    /**
     * Detaching the upload listener and dropping queued handler messages keeps late upload
     * callbacks from showing the dialog or touching the grid after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        UploadUtil.getInstance().setOnUploadProcessListener(null);
        processHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * Posts mentid and docid as a JSON string. On success it fills the title and content fields
     * and adds one grid entry per image URL in the response; the loading dialog stays up for the
     * request and is dismissed in both callbacks.
     */
    private void getFromData(){
    	loading.show();
    	RequestParams params = new RequestParams();
    	JSONObject jo = new JSONObject();
    	try {
			jo.put("mentid", mentid);
			jo.put("docid", docid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        params.put("json", jo.toString());
        openApi.post("/PofromAction/getDocumentsDetal", params, new Wo2bResHandler<String>(){

            @Override
            public void onSuccess(int arg0, String str) {
            	Log.i("xxx", str);
            	loading.dismiss();
            	try {
            		JSONObject jsonObject = new JSONObject(str); 
            		// Title, content, document number and image URLs sit inside the "list" object,
            		// while the file ids come from the top-level "fileid" string; the returned
            		// document number replaces docid for the later save.
            		JSONObject jsobj = jsonObject.getJSONObject("list");
            		et_title.setText(jsobj.getString("主题"));
            		et_content.setText(jsobj.getString("内容"));
            		docid = jsobj.getString("单据号");
            		// Splits on a semicolon plus any following whitespace, so "a; b;c" gives
            		// ["a","b","c"]. Ids are matched to image URLs by index; when there are fewer
            		// ids than URLs, the index exception is swallowed and that entry gets no
            		// "name".
            		String[] fileidArr = jsonObject.getString("fileid").split(";\\s*"); 
            		JSONArray urlja = jsobj.getJSONArray("image");
            		Map<String ,Object> map = null;
            		for(int i=0;i<urlja.length();i++){
	      				map = new HashMap<String, Object>();
	      				map.put("type", "1");
	      				map.put("img", "");
	      				map.put("url", urlja.get(i));
	      				try {
		      				map.put("name", fileidArr[i]);
						} catch (Exception e) {
						}
	      				// Keeps the add tile last and caps the grid at three images. From [tile],
	      				// adding A gives [A, tile] and B gives [A, B, tile]; adding C at size 3
	      				// drops the tile and gives [A, B, C], and any further image replaces the
	      				// last one.
	      				if(mapList.size()<3){
	      					mapList.add(mapList.size()-1, map);
	      				}else{
	      					mapList.remove(mapList.size()-1);
	      					mapList.add(map);
	      				}
      				}
            		adapter_photo.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onFailure(int arg0, String arg1, Throwable arg2) {
            	loading.dismiss();
            	Toast.makeText(getApplicationContext(), "数据请求失败", Toast.LENGTH_LONG).show();
            }
        });
		
	}
    
    /**
     * Created on the main thread, so handleMessage runs there and the upload callbacks use it to
     * update the dialog and grid. what 0 shows the loading dialog, 1 adds the uploaded photo, and
     * 2 shows the error text carried in obj.
     */
    Handler processHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loading.show();
                    break;
                // Adds tmpBitmap, decoded in onActivityResult, together with the file id in
                // picName, using the same three-slot rule as getFromData.
                case 1:
                    loading.dismiss();
                    Toast.makeText(Tysp_ActivityFrom.this, "上传完成", Toast.LENGTH_SHORT).show();
                    Map<String ,Object> map = new HashMap<String, Object>();
    				map.put("type", "1");
    				map.put("img", tmpBitmap);
    				map.put("name", picName);
    				if(mapList.size()<3){
    					mapList.add(mapList.size()-1, map);
    				}else{
    					mapList.remove(mapList.size()-1);
    					mapList.add(map);
    				}
            		adapter_photo.notifyDataSetChanged();
                    break;
                case 2:
                    loading.dismiss();
                    Toast.makeText(Tysp_ActivityFrom.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };
    /**
     * Registers a listener on the shared UploadUtil instance that turns its events into
     * processHandler messages; onDestroy clears it again.
     */
    private void initUp(){
    	UploadUtil.OnUploadProcessListener onUploadProcessListener = new UploadUtil.OnUploadProcessListener() {
            public void onUploadProcess(int uploadSize) {
            }
            @Override
            public void onUploadDone(int responseCode, String message) {
                // Response code 1 means the body is JSON whose "fileid" becomes picName; any other
                // code passes the message text on to be shown as a toast.
                if(responseCode == 1){
                    try {
                        JSONObject jo = new JSONObject(message);
                        picName = jo.getString("fileid");
                        processHandler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = message;
                    processHandler.sendMessage(msg); 
                }
            }
            @Override
            public void initUpload(int fileSize) {
                System.out.println("准备上传");
                processHandler.sendEmptyMessage(0);
            }
        };
        UploadUtil.getInstance().setOnUploadProcessListener(onUploadProcessListener);
    }
    
    /**
     * Besides binding views, this reads docid and mentid from the intent, hides btn_wq, seeds
     * mapList with the single add tile, and installs the adapter whose add callback opens the
     * photo-source popup.
     */
    private void findView() {
    	docid = getIntent().getStringExtra("docid");
    	mentid = getIntent().getStringExtra("mentid");
        btn_del = (ImageButton)findViewById(R.id.btn_del);
        btn_del.setOnClickListener(this);
        btn_wq = (Button)findViewById(R.id.btn_wq);
        btn_wq.setOnClickListener(this);
        btn_wq.setVisibility(View.GONE);
        et_title = (EditText)findViewById(R.id.et_title);
        et_content = (EditText)findViewById(R.id.et_content);
        rel_selectper = (RelativeLayout)findViewById(R.id.rel_selectper);
        rel_selectper.setOnClickListener(this);
        add_person = (TextView)findViewById(R.id.add_person);
        gv_addphoto = (GridView)findViewById(R.id.gv_addphoto);
        ll_add = (LinearLayout)findViewById(R.id.ll_add);
        ll_add.setOnClickListener(this);
        btn_save = (Button)findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        // type为0的项是添加图片的占位项
        Map<String ,Object> map = new HashMap<String, Object>();
        map.put("type", "0");
        mapList.add(map);
        MyImageAdapter.ListenerCallback listenerCallback = new MyImageAdapter.ListenerCallback() {
			
			@Override
			public void addListener() {
				// When the last entry is an image there is no add tile left, meaning three photos
				// are already attached, so a toast is shown instead of the popup.
				if(mapList.get(mapList.size()-1).get("type").equals("1")){
					Toast.makeText(Tysp_ActivityFrom.this, getResources().getString(R.string.photo_toast_content), Toast.LENGTH_LONG).show();
				}else{
					inflater = (LayoutInflater)Tysp_ActivityFrom.this.getSystemService(LAYOUT_INFLATER_SERVICE);
			    	 View popupWindowView = inflater.inflate(R.layout.popupwindow, null);
			    	 popupWindow = new PopupWindow(popupWindowView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
			    	 // A background drawable is set so the focusable popup can be dismissed by
			    	 // touching outside it or pressing back.
			    	 popupWindow.setBackgroundDrawable(new BitmapDrawable());
			         popupWindow.showAtLocation((View) findViewById(R.id.iv_addphoto), Gravity.NO_GRAVITY, 0, 0);
			         popupWindow.setFocusable(true); 
			         popupWindow.update();
			         Button button1 = (Button) popupWindowView.findViewById(R.id.button1);
			         Button button2 = (Button) popupWindowView.findViewById(R.id.button2);
			         Button button3 = (Button) popupWindowView.findViewById(R.id.button3);
				     
			         button1.setOnClickListener(new ButtonsOnClickListener());
				     button2.setOnClickListener(new ButtonsOnClickListener());
				     button3.setOnClickListener(new ButtonsOnClickListener());
				}
			}
		};
			
        adapter_photo = new MyImageAdapter(Tysp_ActivityFrom.this, mapList);
        adapter_photo.setAddphotoListener(listenerCallback);
        gv_addphoto.setAdapter(adapter_photo);
    }
    //popwindow的点击监听器
    private class ButtonsOnClickListener implements View.OnClickListener{

		/**
		 * button1 starts a camera capture through ImageChoose, button2 a gallery pick through
		 * CameraChoose, and button3 only closes the popup.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button1:
				popupWindow.dismiss();
				ImageChoose();
				break;
			case R.id.button2:
				popupWindow.dismiss();
				CameraChoose();
				break;	
			case R.id.button3:
				popupWindow.dismiss();
				break;
			default:
				break;
			}
		}
    }
    private OpenApi openApi = new OpenApi();
    /**
     * Comma-separated person ids returned by ChooseSpPerson; it stays empty until a person is
     * chosen, and saveT picks its submit type by whether it is empty.
     */
    private String userid = "";
    /**
     * Starts as the intent's docid, is replaced by the number in the detail response, and on a
     * submit save is replaced again by the body of the save response.
     */
    private String docid = "";
    /**
     * Value returned as "mbid" from ChooseSpPerson; saveT sends it as "wftid".
     */
    private String MBid = "";
    /**
     * Semicolon-joined file ids of the attached images, rebuilt on each call to from.
     */
    private String picList;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_del:
                finish();
                break;
            // Both trimmed fields must be non-empty. The confirm popup's two buttons set from to 1
            // or 2 before calling from, and that value is read when the save response arrives.
            case R.id.btn_save:
            	title = et_title.getText().toString().trim();
            	content = et_content.getText().toString().trim();
            	if(!title.isEmpty()&&!content.isEmpty()){
            		inflater = (LayoutInflater)Tysp_ActivityFrom.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        	    	 popupWindowView = inflater.inflate(R.layout.my_dialog_from_save, null);
        	    	 popupWindow = new PopupWindow(popupWindowView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
        	    	 popupWindow.setBackgroundDrawable(new BitmapDrawable());
        	         popupWindow.showAtLocation((View) findViewById(R.id.btn_save), Gravity.NO_GRAVITY, 0, 0);
        	         popupWindow.setFocusable(true); 
        	         popupWindow.update();
        	         Button exit = (Button) popupWindowView.findViewById(R.id.exit);
        	         exit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							from = 1;
							from();
							popupWindow.dismiss();
						}
					});
        	         
        	         Button success = (Button) popupWindowView.findViewById(R.id.success);
        	         success.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							from = 2;
							from();
							popupWindow.dismiss();
						}
					});
            	}else{
            		Toast.makeText(getApplicationContext(), "请输入完整的表单内容", Toast.LENGTH_LONG).show();
            	}
                break;
            case R.id.rel_selectper:
            	Intent intent = new Intent(Tysp_ActivityFrom.this, ChooseSpPerson.class);
            	intent.putExtra("type","ChooseSP");
            	intent.putExtra("mentid", "2010005");
                // 已选择的人员信息id
            	String persons[] = userid.split(",");
            	Log.i("111", "persons.length------->"+persons.length);
                intent.putExtra("persons", persons);
                startActivityForResult(intent, 101);
            	break;
            case R.id.btn_wq:
            	Intent intent_wq = new Intent(Tysp_ActivityFrom.this,No_from_No.class);
            	intent_wq.putExtra("objid","2010005");
            	startActivityForResult(intent_wq, 10000);
            	break;
            default:
                break;
        }
    }
    /**
     * Builds the file id list from mapList, then posts docid, title, content, the file ids and the
     * user's orgid as JSON.
     */
    private void from(){
    	loading.show();
    	picList = "";
    	Log.i("xxx", mapList.size()+".......");
    	// The add tile must not be joined into the id list, so it is removed first when present.
    	// With [A, B, tile] and names "x" and "y", picList becomes "x;y".
    	if(mapList.get(mapList.size()-1).get("type").toString().equals("0")){
    		mapList.remove(mapList.size()-1);
    	}
    	for(int i=0 ;i<mapList.size();i++){
    		if(i != 0)
    			picList = picList+";";
			Map<String ,Object> map = mapList.get(i);
			picList = picList+map.get("name");
		}
    	// The tile is put back whenever fewer than three images remain, so the grid still offers
    	// to add a photo.
    	if(mapList.size()<3){
    		Map<String ,Object> map = new HashMap<String, Object>();
    		map.put("type", "0");
    		mapList.add(map);
    	}
    	RequestParams params = new RequestParams();
        JSONObject jo = new JSONObject();
    	try {
			jo.put("docid", docid);
			jo.put("title", title);
			jo.put("contents", content);
			jo.put("fileid", picList);
			jo.put("orgid", manager.getMemoryUser().getOrgid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	params.put("json", jo.toString());
    	Log.i("xxx", params.toString());
        openApi.post("/PformAction/doGeneralSubmitAdd", params, new Wo2bResHandler<String>(){

            @Override
            public void onSuccess(int arg0, String str) {
            	Log.i("xxx", str);
            	loading.dismiss();
            	// With from 1 the save is reported and the screen stays open. Otherwise the
            	// response body is taken as the document id and saveT submits it. GBus.post(1)
            	// follows a successful save in both cases.
            	if(from == 1){
            		Toast.makeText(getApplicationContext(), "单据已保存成功", Toast.LENGTH_LONG).show();
            	}else{
            		docid = str;
            		saveT();
            	}
            	loading.dismiss();
				GBus.post(1);
            }

            @Override
            public void onFailure(int arg0, String arg1, Throwable arg2) {
            	Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
            	loading.dismiss();
            }
        });
    }

    /**
     * Posts the approval submission for docid, with userid as the dynamic approvers and MBid as
     * "wftid". Success closes the screen; failure only shows a toast.
     */
    private void saveT() {
    	RequestParams params = new RequestParams();
        JSONObject jo = new JSONObject();
        try {
			jo.put("mentid", "2010005");
			jo.put("docid",docid);
			// With no chosen person the submit type is "2" and returntype is empty; otherwise they
			// are "5" and "0".
			if ("".equals(userid)) {
				jo.put("submittype", "2");
				jo.put("returntype","");
			} else {
				jo.put("submittype", "5");
				jo.put("returntype", "0");
			}
			jo.put("wftid",MBid);
			jo.put("dynamicuser",userid);
			jo.put("rejectproc","");
			jo.put("submitproc","1");
			jo.put("nextuser","");
			jo.put("opinion","请审批");
			jo.put("audiosize","0");
			jo.put("audiofile","");
			jo.put("audioname","");
			JSONArray ja = new JSONArray();
			jo.put("arrayfileid","");
        } catch (Exception e) {
        }
        params.put("json", jo.toString());
        openApi.post("/PapproveAction/getApproveyessub",params,
                        new Wo2bResHandler<String>() {

                            @Override
                            public void onSuccess(int statusCode, String str) {
                            	Log.i("xxx", str);
                            	loading.dismiss();
                            	Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_LONG).show();
                            	finish();
                            }

                            @Override
                            public void onFailure(int statusCode,
                                    String errorMsg, Throwable t) {
                            	Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
                            }
                        });
	}
    
    /**
     * Needs mounted external storage. It inserts an empty row into the external images table and
     * asks the camera to write its picture to that row's URI, so the result is read back from
     * photoUri.
     */
    private void ImageChoose(){

    	// 判断存储卡是否可以用，可用进行存储
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			ContentValues values = new ContentValues();
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);
			 Intent getImageByCamera = new Intent(
					 MediaStore.ACTION_IMAGE_CAPTURE);
			 getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			 startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
		}
    }
    
    /**
     * Opens the system picker for any image type; the chosen URI comes back as the data of the
     * result Intent.
     */
    private void CameraChoose(){
		Intent intent = new Intent(Intent.ACTION_PICK,
                null);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }
    /**
     * Camera results may carry a null Intent because the picture was written to photoUri, so they
     * pass the null check. Request 101 returns the chosen person's name, ids and mbid; every other
     * request is ignored unless resultCode is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍照时图片写入photoUri，返回的data可能为空
        if (data != null || requestCode == CAMERA_WITH_DATA) {
        if(requestCode == 101){
        	add_person.setText(data.getStringExtra("personname"));
        	userid = data.getStringExtra("personid");
        	MBid = data.getStringExtra("mbid");
        }else{
        	ContentResolver resolver = getContentResolver();
        	if (resultCode != RESULT_OK) {
        		return;
        	}
        	switch (requestCode) {
        	case PHOTO_PICKED_WITH_DATA:
        		// The picked image is decoded at reduced size into tmpBitmap first, and its file
        		// path is looked up afterwards for the upload; a decode failure is only logged.
        		Uri originalUri = data.getData();
        		try {
        			Bitmap bm = getPicFromBytes(
        					read(resolver
        							.openInputStream(Uri.parse(originalUri
        									.toString()))), null);
        			
        			tmpBitmap = bm;
        			if (null != bm) {
        				bm.isRecycled();
        			}
        			
        		} catch (FileNotFoundException e) {
        			e.printStackTrace();
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        		
        		if (data == null) {
        			Toast.makeText(Tysp_ActivityFrom.this, "选择图片文件出错", Toast.LENGTH_LONG)
        			.show();
        			return;
        		}
        		photoUri = data.getData();
        		if (photoUri == null) {
        			Toast.makeText(Tysp_ActivityFrom.this, "选择图片文件出错", Toast.LENGTH_LONG)
        			.show();
        			return;
        		}
        		String[] pojo = { MediaStore.Images.Media.DATA };
        		
        		// The MediaStore DATA column gives the file path behind the content URI;
        		// moveToFirst puts the cursor on the row before it is read.
        		Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
        		String imagePath = "";
        		if (cursor != null) {
        			int columnIndex = cursor
        					.getColumnIndexOrThrow(pojo[0]);
        			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
        			cursor.moveToFirst();
        			// 最后根据索引值获取图片路径
        			imagePath = cursor.getString(columnIndex);
        			// From API 14 on, a cursor from managedQuery is left for the activity to
        			// manage, so it is closed here only on older versions.
        			if(Build.VERSION.SDK_INT<14)
        			{
        				cursor.close();
        			}
        		}
        		Log.i("TAG", "imagePath = "+imagePath);
        		// Only files ending in .png or .jpg, in lower or upper case, are uploaded; any
        		// other file gets a toast and nothing is added.
        		if (imagePath != null
        				&& (imagePath.endsWith(".png")
        						|| imagePath.endsWith(".PNG")
        						|| imagePath.endsWith(".jpg") 
        						|| imagePath.endsWith(".JPG"))) {
        			Map<String, String> params = new HashMap<String, String>();
        			String name = new Date().getTime() + new Random().nextInt(1000)
        			+ ".jpg";
        			
        			params.put("name", name);
					OpenApi openApi = new OpenApi();
					RequestParams params2 = new RequestParams();
					// getTime() plus nextInt(1000) is summed as numbers before ".jpg" is appended,
					// so a time T and a random 42 give the digits of T+42 followed by ".jpg".
					params2.put("name", new Date().getTime() + new Random().nextInt(1000)+ ".jpg");
					File file = new File(imagePath);
					try {
						params2.put("file", file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(Tysp_ActivityFrom.this, "选择图片文件出错", Toast.LENGTH_LONG)
						.show();
						return;
					}
					// Message 0 shows the loading dialog. On success the whole response body
					// becomes picName and message 1 adds tmpBitmap to the grid; on failure message
					// 2 shows the error text.
					processHandler.sendEmptyMessage(0);
					openApi.post(URLConstant.MY_UPLOAD_FILE, params2,
							new Wo2bResHandler<String>() {
								@Override
								public void onSuccess(int arg0, String arg1) {
									picName = arg1;
									processHandler.sendEmptyMessage(1);
								}

								@Override
								public void onFailure(int arg0, String arg1, Throwable arg2) {
									Message msg = new Message();
									msg.what = 2;
				                    msg.obj = arg1;
				                    processHandler.sendMessage(msg); 
								}
							});
        		} else {
        			Toast.makeText(Tysp_ActivityFrom.this, "选择图片文件不正确", Toast.LENGTH_LONG)
        			.show();
        		}
        		break;
        	// The camera wrote its picture to photoUri, so the same decode, path lookup and upload
        	// follow, using that URI instead of the result's data.
        	case CAMERA_WITH_DATA:
        		// 将保存在本地的图片取出并缩小
        		try {
        			Bitmap bm = getPicFromBytes(
        					read(resolver
        							.openInputStream(Uri.parse(photoUri
        									.toString()))), null);
        			tmpBitmap = bm;
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        		// 获取图片的路径：
        		String[] proj = { MediaStore.Images.Media.DATA };
        		Cursor cursor2 = managedQuery(photoUri, proj, null,null, null);
        		String imagePath2 = "";
        		if (cursor2 != null) {
        			int columnIndex = cursor2
        					.getColumnIndexOrThrow(proj[0]);
        			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
        			cursor2.moveToFirst();
        			// 最后根据索引值获取图片路径
        			imagePath2 = cursor2.getString(columnIndex);
        			if(Build.VERSION.SDK_INT<14)
        			{
        				cursor2.close();
        			}
        		}
        		Log.i("TAG", "imagePath = "+imagePath2);
        		
        		if (imagePath2 != null
        				&& (imagePath2.endsWith(".png")
        						|| imagePath2.endsWith(".PNG")
        						|| imagePath2.endsWith(".jpg") 
        						|| imagePath2.endsWith(".JPG"))) {
        			Map<String, String> params = new HashMap<String, String>();
        			String name = new Date().getTime() + new Random().nextInt(1000)
        			+ ".jpg";
        			
        			params.put("name", name);
        			OpenApi openApi = new OpenApi();
					RequestParams params2 = new RequestParams();
					params2.put("name", new Date().getTime() + new Random().nextInt(1000)+ ".jpg");
					File file = new File(imagePath2);
					try {
						// Same multipart upload as the gallery case, except that the file part is
						// sent with the MIME type "image/pjpeg".
						params2.put("file", file,"image/pjpeg");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(Tysp_ActivityFrom.this, "选择图片文件出错", Toast.LENGTH_LONG)
						.show();
						return;
					}
					processHandler.sendEmptyMessage(0);
					openApi.post(URLConstant.MY_UPLOAD_FILE, params2,
							new Wo2bResHandler<String>() {
								@Override
								public void onSuccess(int arg0, String arg1) {
									picName = arg1;
									processHandler.sendEmptyMessage(1);
								}

								@Override
								public void onFailure(int arg0, String arg1, Throwable arg2) {
									Message msg = new Message();
									msg.what = 2;
				                    msg.obj = arg1;
				                    processHandler.sendMessage(msg); 
								}
							});
        		} else {
        			Toast.makeText(Tysp_ActivityFrom.this, "选择图片文件不正确", Toast.LENGTH_LONG)
        			.show();
        		}
        		break;
        	default:
        		break;
        	}
        }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Decodes bytes into a bitmap with inSampleSize 4 and ARGB_4444 pixels, so a 4000×3000 image
     * comes out at 1000×750; null bytes give null.
     */
    public static Bitmap getPicFromBytes(byte[] bytes,
            BitmapFactory.Options opts) {
            Bitmap bitmap = null;
            if (bytes != null)
            if (opts != null) {
            	BitmapFactory.Options opts1 = new BitmapFactory.Options();
                opts1.inSampleSize = 4;//图片比例
                opts1.inPreferredConfig = Bitmap.Config.ARGB_4444;//设置图片类型ARGB_8888 RGB_565 ARGB_4444 ALPHA_8
                bitmap = BitmapFactory.decodeByteArray(bytes, 0,bytes.length, opts1);
            }
            else
            {
            	BitmapFactory.Options opts1 = new BitmapFactory.Options();
            	opts1.inSampleSize = 4;//图片比例
            	opts1.inPreferredConfig = Bitmap.Config.ARGB_4444;//设置图片类型ARGB_8888 RGB_565 ARGB_4444 ALPHA_8
                bitmap = BitmapFactory.decodeByteArray(bytes, 0,bytes.length, opts1);
            }
            	return bitmap;
    }
    /**
     * Copies the stream into memory in 1 KB chunks until read returns -1, then closes both streams
     * and returns all the bytes.
     */
    private byte[] read(InputStream is) throws Exception {
		byte buff[] = new byte[1024];
		int len = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((len = is.read(buff)) != -1) {
			baos.write(buff, 0, len);
		}
		baos.close();
		is.close();
		return baos.toByteArray();
	}
}
