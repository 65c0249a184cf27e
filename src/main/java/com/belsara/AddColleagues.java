/*
 * Runs the screen for writing a colleague-circle post: text of up to 300 characters, an optional
 * voice recording, up to 9 photos, an optional location and a chosen visibility scope. Photos are
 * uploaded as soon as they are picked, by camera, single pick or multi-select album. Each upload's
 * server-returned name is kept in mapList, which also backs the photo grid. Pressing send joins
 * those names with ";" and posts them with the text, audio details, location and scope, attaching
 * the audio file when one exists. Upload results reach the grid and the progress dialog through
 * messages to the two Handlers, and multi-photo uploads run one after another through the same
 * message loop.
 */
package com.belsara;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.alltools.RecordHelper;
import com.app.alltools.VoiceUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belsara.adapter.MyImageAdapter;
import com.belsara.permission.PermissionListActivity;
import com.dorremex.constants.URLConstant;
import com.dorremex.utils.MyActivityManager;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.util.Bimp;
import com.king.photo.util.PublicWay;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.bus.GBus;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.wrapper.app.BaseFragmentActivity;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.dornezo.myview.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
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

/**
 * 添加同事圈
 */
public class AddColleagues extends BaseFragmentActivity {

    private ImageButton back;// 返回上一页
    private ImageView iv_select;// 取消选择地址
    private EditText editText;// 输入框
    private TextView tv_count;// 计数
    private TextView tv_address;//显示地址
    private TextView tv_permission;// 显示权限范围标题
    private TextView tv_send;// 发表
    private LinearLayout ll_add_record;
    private RelativeLayout rl_player_mic;
    private ImageView iv_sound;
    private ImageView iv_deletsound;
    private MediaPlayer mediaPlayer;
    private TextView tv_time_time;// 录音时间

    private RelativeLayout ll_address;// 定位布局
    private RelativeLayout set_permission;// 权限查看

    private MyGridView gv_addphoto;//添加照片的gridView
    private ImageView iv_addphoto;// 添加照片按钮

    private LocationClient mLocClient;
    private MyLocationListenner myListener = new MyLocationListenner();
    private PopupWindow popupWindow;// 弹出窗口
    private LayoutInflater inflater;

    private VoiceUtil voiceUtil;

    /**
     * Backing list shared with the grid adapter. A photo entry has "type" "1", an "img" bitmap and
     * the server "name"; an entry with "type" "0" is the add tile, kept last while there are fewer
     * than 9 photos. Both upload paths insert new photos just before the last slot, so the tile
     * stays at the end.
     */
    private List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();// 照片Adapter的集合
    private MyImageAdapter adapter_photo;// 照片的Adapter

    /**
     * Recording length as text, which is sent as "audiosize"; "0" means no recording, and deleting
     * the recording resets it to this.
     */
    private String time = "0";//录音时长
    private String audioname = "";//录音文件
    private File audiofile;
    private String picList;
    /**
     * Stays null until a location arrives and is set to "" when the user clears it; it is sent
     * as-is in the post JSON.
     */
    private String address;//定位信息
    /**
     * JSON array text built from the scope screen's "teaminfo" extra and sent as "codelist".
     */
    private String orgid = "";// 机构id集
    private Dialog processDialog;
    private OpenApi openApi = new OpenApi();
    /**
     * Visibility type sent with the post; "1" until the scope screen returns another value.
     */
    private String type = "1";// 可见范围类型
    private String teamcode = "";// 团队编码
    private String picName;//图片名称

    private static final int PHOTO_PICKED_WITH_DATA = 1001;// 相册类型图片
    private static final int CAMERA_WITH_DATA = 1002;// 拍照
    /**
     * Request code for the scope screen; its result sets type, orgid and the scope label.
     */
    private static final int GET_PERMISISSION = 1003;// 选择权限;

    /**
     * Content Uri the camera writes into. It is saved and restored across activity recreation so
     * the camera result can still be read if the screen was rebuilt while the camera was open.
     */
    private Uri photoUri;

    /**
     * Character limit shown in the counter and used by the text watcher's trimming.
     */
    private static final int num = 300;//最大录入字符

    /**
     * 照片加载完成后的回调
     */
    Handler processHandler = new Handler() {
        // Handles results of single-photo uploads. Message 0 shows the dialog. Message 1 adds
        // tmpBitmap and picName as a new grid photo. Message 2 dismisses the dialog and shows the
        // server's failure text carried in msg.obj.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    processDialog.show();
                    break;
                case 1:
                    processDialog.dismiss();
                    Toast.makeText(AddColleagues.this, "上传完成", Toast.LENGTH_SHORT).show();
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("type", "1");
                    map.put("img", tmpBitmap);
                    map.put("name", picName);
                    // Worked cap: [tile] → [p1, tile] → … → [p1..p8, tile] has size 9. The next
                    // photo removes the tile and appends, giving [p1..p9]. After that, each new
                    // photo replaces p9, so the grid never holds more than 9 photos.
                    if (mapList.size() < 9) {//最大9张 超过替换最后一个
                        mapList.add(mapList.size() - 1, map);
                    } else {
                        mapList.remove(mapList.size() - 1);
                        mapList.add(map);
                    }
                    adapter_photo.notifyDataSetChanged();
                    break;
                case 2:
                    processDialog.dismiss();
                    Toast.makeText(AddColleagues.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Preview decoded in onActivityResult before the upload starts, read back when message 1
     * arrives.
     */
    private Bitmap tmpBitmap;

    /**
     * Index of the next album photo to upload. uploadImg increments it before posting, so after a
     * success it already points past the photo just sent.
     */
    int uploadIndex = 0;
    /**
     * 相册多张照片依次上传
     */
    Handler ImgsLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    processDialog.show();
                    break;
                case 1:
                    if (uploadIndex < Bimp.tempSelectBitmap.size()) {
                        Log.i("cc", "num------->>>" + uploadIndex);
                        uploadImg(uploadIndex);
                    } else {
                        processDialog.dismiss();
                    }
                    adapter_photo.notifyDataSetChanged();
                    break;
                case 2:
                    processDialog.dismiss();
                    Toast.makeText(AddColleagues.this, "上传失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target before anything else, so a pending CAMERA_WITH_DATA result
        // still has a Uri.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        setContentView(R.layout.add_colleagues);

        MyActivityManager.getInstance().pushOneActivity(this);
        // Non-cancelable, so the user cannot dismiss it while an upload or the post is running;
        // each code path closes it explicitly.
        processDialog = DialogingStart.createLoadingDialog(mContext, "提交中....");
        processDialog.setCancelable(false);
        // Views must be looked up before bindEvents attaches listeners to them.
        initView();
        bindEvents();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void initView() {
        back = (ImageButton) findViewById(R.id.back);
        ll_address = (RelativeLayout) findViewById(R.id.ll_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_select = (ImageView) findViewById(R.id.iv_del);
        editText = (EditText) findViewById(R.id.editText);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_permission = (TextView) findViewById(R.id.tv_permission);
        set_permission = (RelativeLayout) findViewById(R.id.set_permission);
        ll_add_record = (LinearLayout) findViewById(R.id.ll_add_record);
        rl_player_mic = (RelativeLayout) findViewById(R.id.rl_player_mic);
        tv_time_time = (TextView) findViewById(R.id.tv_time_time);
        iv_sound = (ImageView) findViewById(R.id.iv_sound);
        iv_deletsound = (ImageView) findViewById(R.id.iv_deletsound);
        gv_addphoto = (MyGridView) findViewById(R.id.gv_addphoto);
        tv_send = (TextView) findViewById(R.id.tv_send);

        // The client is only configured here. It starts when the address row is tapped, and the
        // listener stops it after the first location.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests repeat every 2000 ms while the client runs, which lasts only until the listener
        // gets a non-null location.
        option.setScanSpan(2000);
        option.setAddrType("all");
        mLocClient.setLocOption(option);

        super.initView();
    }

    @Override
    protected void bindEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddColleagues.this.finish();
            }
        });

        // Posting needs non-blank text; photos and audio are optional. Photo names are taken from
        // the grid list, the add tile is put back afterwards, and the request is sent with the
        // JSON and the audio file if any.
        tv_send.setOnClickListener(new View.OnClickListener() {
            /**
             * 发表
             */
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString().trim();
                if (!content.isEmpty()) {// 先判断 照片的 然后判断 语音
                    processDialog.show();
                    picList = "";
                    // Drops the trailing add tile so the join below covers only photos. With 9
                    // photos there is no tile, and the last entry is a photo.
                    if (mapList.get(mapList.size() - 1).get("type").toString().equals("0")) {// 去除最后一个用于添加的
                        mapList.remove(mapList.size() - 1);
                    }
                    // Joins the server names with ";" between them, for example a, b, c → "a;b;c".
                    // With no photos the result is "".
                    for (int i = 0; i < mapList.size(); i++) {
                        if (i == 0) {
                        } else {
                            picList = picList + ";";
                        }
                        Map<String, Object> map = mapList.get(i);
                        picList = picList + map.get("name");
                    }
                    // Puts the add tile back when there is room, so the grid is unchanged if the
                    // post fails and the user stays on the screen.
                    if (mapList.size() < 9) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("type", "0");
                        mapList.add(map);
                    }
                    RequestParams params = new RequestParams();
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("docid", "");
                        jo.put("contents", editText.getText().toString().trim());
                        jo.put("audiosize", time);
                        jo.put("audioname", audioname);
                        // If no location was ever received, address is null and org.json's put
                        // drops the "address" key instead of storing a value.
                        jo.put("address", address);
                        jo.put("codelist", orgid);
                        jo.put("type", type);
                        jo.put("arrayfileid", picList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("json", jo.toString());
                    // Only attached while a recording exists; deleting the recording sets
                    // audiofile back to null.
                    if (audiofile != null) {
                        try {
                            params.put("file", audiofile, "file");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // On success it posts the value 1 on GBus so subscribers can react, then
                    // closes the screen. On failure the screen stays open with the text, photos
                    // and audio intact.
                    openApi.post(URLConstant.getBBSSave, params, new Wo2bResHandler<String>() {

                        @Override
                        public void onSuccess(int code, String result) {
                            showToast("发表成功!");
                            processDialog.dismiss();
                            GBus.post(1);
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String msg, Throwable throwable) {
                            showToast(R.string.save_fail_content);
                            processDialog.dismiss();
                        }
                    });
                } else {
                    showToast("您还没有输入内容");
                }
            }
        });

        ll_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label shows a waiting state until MyLocationListenner replaces it with the
                // address string.
                tv_address.setText("当前位置获取中");
                mLocClient.start();
            }
        });

        iv_select.setOnClickListener(new View.OnClickListener() {
            /**
             * 取消选择地址
             */
            @Override
            public void onClick(View v) {
                // Clearing sets address to "" rather than null, so a "" address is still sent with
                // the post.
                address = "";
                tv_address.setText("所在位置");
                iv_select.setVisibility(View.GONE);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;  //监听前的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence string, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence string, int start, int count, int after) {
                temp = string;


            }

            // Updates the counter as "length/300", for example "12/300". When the text was over
            // the limit, it removes the character just before the cursor, writes the text back and
            // restores the cursor position. Any exception from this trimming is ignored.
            @Override
            public void afterTextChanged(Editable string) {

                int number = num - string.length();
                tv_count.setText(string.length() + "/" + num);
                selectionStart = editText.getSelectionStart();
                selectionEnd = editText.getSelectionEnd();
                try {
                    if (temp.length() > num) {
                        string.delete(selectionStart - 1, selectionEnd);
                        editText.setText(string);
                        editText.setSelection(selectionEnd);
                    }
                } catch (Exception e) {
                }

            }
        });

        // Opens the scope picker; its answer comes back through onActivityResult under
        // GET_PERMISISSION.
        set_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddColleagues.this, PermissionListActivity.class);
                startActivityForResult(intent, GET_PERMISISSION);
            }
        });

        // Runs after a recording finishes. It copies the duration and file name from voiceUtil,
        // points audiofile at that file under external storage's Recording folder, and swaps the
        // record button for the player row, for example a 5 second clip shows as 5''.
        VoiceUtil.ListenerCallback callback = new VoiceUtil.ListenerCallback() {
            @Override
            public void successListener() {
                time = String.valueOf(voiceUtil.getTime());
                audioname = voiceUtil.getmRecorder().file_my;
                File mapfile = new File(Environment.getExternalStorageDirectory() + "/Recording/" + RecordHelper.file_my);
                audiofile = mapfile;
                tv_time_time.setText(time + "''");
                ll_add_record.setVisibility(View.GONE);
                rl_player_mic.setVisibility(View.VISIBLE);
            }
        };

        // Created after the callback exists, because the callback is passed into the constructor;
        // ll_add_record is passed along with it.
        voiceUtil = new VoiceUtil(this, ll_add_record, callback);

        // Tapping the record row opens the recording popup; completion arrives through the
        // callback above.
        ll_add_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceUtil.InitVoicePopup();
            }
        });

        ll_add_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceUtil.InitVoicePopup();
            }
        });

        // Toggles playback of the recorded file. If playing, it pauses and rewinds to 0. Otherwise
        // it resets the reused player, loads the file, prepares synchronously and starts. Any
        // error is only logged.
        iv_sound.setOnClickListener(new View.OnClickListener() {
            /**
             * 播放录音
             */
            @Override
            public void onClick(View v) {

                try {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    String filename_ = Environment
                            .getExternalStorageDirectory() + "/Recording/" + voiceUtil.getmRecorder().file_my;
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        mediaPlayer.seekTo(0);
                    } else {
                        // reset() returns the reused player to its idle state, which setDataSource
                        // needs when the player already played a file.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(filename_);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    }

                } catch (IllegalArgumentException e) {

                    e.printStackTrace();
                } catch (SecurityException e) {

                    e.printStackTrace();
                } catch (IllegalStateException e) {

                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // Returns to the no-recording state that the send handler reads: time "0", empty name and
        // no file to attach.
        iv_deletsound.setOnClickListener(new View.OnClickListener() {
            /**
             * 删除录音
             */
            @Override
            public void onClick(View v) {
                ll_add_record.setVisibility(View.VISIBLE);
                rl_player_mic.setVisibility(View.GONE);
                time = "0";
                audioname = "";
                audiofile = null;
            }
        });

        // Seeds the grid with the add tile, so mapList is never empty and the size - 1 lookups
        // elsewhere always find an entry.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", "0");
        mapList.add(map);
        // Runs when the add tile is tapped. It hides the keyboard first. If the last entry is a
        // photo, the grid holds 9 photos and only a toast is shown. Otherwise it opens a
        // full-screen popup with camera, album and cancel buttons.
        MyImageAdapter.ListenerCallback listenerCallback = new MyImageAdapter.ListenerCallback() {
            @Override
            public void addListener() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                if (mapList.get(mapList.size() - 1).get("type").equals("1")) {

                    Toast.makeText(AddColleagues.this, getResources().getString(R.string.photo_toast_content),
                            Toast.LENGTH_LONG).show();
                } else {
                    inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupWindowView = inflater.inflate(R.layout.popupwindow, null);
                    popupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT, true);
                    //点back键和其他地方使其消失
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.showAtLocation((View) findViewById(R.id.iv_addphoto), Gravity.NO_GRAVITY, 0, 0);
                    // 用于获取弹出窗口的焦点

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

        // The adapter gets the same list instance, so every change to mapList followed by
        // notifyDataSetChanged redraws the grid.
        adapter_photo = new MyImageAdapter(this, mapList);
        adapter_photo.setAddphotoListener(listenerCallback);
        gv_addphoto.setAdapter(adapter_photo);
        super.bindEvents();
    }

    /**
     * One listener instance per popup button; it dispatches on the view id, and every branch
     * dismisses the popup first.
     */
    private class ButtonsOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.button1:// 拍照
                    popupWindow.dismiss();
                    // button1 starts camera capture.
                    ImageChoose();

                    break;

                case R.id.button2:// 相册
                    popupWindow.dismiss();
                    // button2 opens the multi-select album.
                    CameraChoose();
                    break;

                case R.id.button3:// 取消
                    popupWindow.dismiss();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Needs mounted external storage. It inserts an empty MediaStore image row to get a content
     * Uri and passes it as EXTRA_OUTPUT, so the camera writes the full image there. The Uri is
     * kept in photoUri for the CAMERA_WITH_DATA result.
     */
    private void ImageChoose() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            ContentValues values = new ContentValues();
            photoUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent getImageByCamera = new Intent(
                    "android.media.action.IMAGE_CAPTURE");
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                    photoUri);
            startActivityForResult(getImageByCamera,
                    CAMERA_WITH_DATA);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Clears the shared Bimp selection and opens the album under request code 10003, whose result
     * starts the upload chain.
     */
    private void CameraChoose() {
        Bimp.tempSelectBitmap.clear();
        if (Bimp.tempSelectBitmap.size() == 0) {
            // Remaining slots are 10 - mapList.size(), since the list holds the photos plus the
            // add tile. With 3 photos the size is 4, giving 6 slots and up to 9 in total; with no
            // photos the size is 1, giving 9 slots.
            PublicWay.num = 10 - mapList.size();
            Intent intent = new Intent(AddColleagues.this,
                    AlbumActivity.class);
            startActivityForResult(intent, 10003);
        } else {
            Intent intent = new Intent(AddColleagues.this,
                    AlbumActivity.class);
            intent.putExtra("isNotNull", "yes");
            startActivityForResult(intent, 10003);
        }
    }

    /**
     * Only RESULT_OK results are handled; a cancelled camera, album or scope screen leaves every
     * field as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        ContentResolver resolver = getContentResolver();

        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // Single-image pick. It decodes a preview into tmpBitmap, looks up the file path
                // through the DATA column, checks the extension and uploads the file. The grid
                // entry is added only when message 1 arrives after a successful upload.
                case PHOTO_PICKED_WITH_DATA:
                    Uri uri = data.getData();

                    String imagePath = "";
                    try {
                        InputStream is = resolver.openInputStream(Uri.parse(uri.toString()));
                        byte[] bt = read(is);
                        Bitmap bm = getPicFromBytes(bt, null);
                        tmpBitmap = bm;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (data == null) {
                        Toast.makeText(AddColleagues.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                        return;
                    }
                    photoUri = data.getData();
                    if (photoUri == null) {
                        Toast.makeText(AddColleagues.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The DATA column gives the file path on storage, and that path is what gets
                    // uploaded. On API levels below 14 the cursor is closed here; otherwise it is
                    // left to the activity's managed-cursor handling.
                    String[] pojo = {MediaStore.Images.Media.DATA};
                    Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
                        cursor.moveToFirst();
                        imagePath = cursor.getString(columnIndex);
                        if (Build.VERSION.SDK_INT < 14) {
                            cursor.close();
                        }
                    }
                    Log.i("TAG", "imagePath = " + imagePath);
                    // Accepts .png, .jpg and .jpeg in any letter case; anything else, or a null
                    // path, only shows a toast.
                    if (imagePath != null
                            && (imagePath.toLowerCase().endsWith(".png") || imagePath.toLowerCase().endsWith(".jpg") || imagePath
                            .toLowerCase().endsWith(".jpeg"))) {
                        // 指定格式的文件
                        OpenApi openApi1 = new OpenApi();
                        RequestParams params1 = new RequestParams();
                        // The long timestamp and the random 0–999 are added as numbers before
                        // ".jpg" is appended, for example 1000000 + 42 gives "1000042.jpg".
                        params1.put("name", new Date().getTime() + new Random().nextInt(1000) + ".jpg");
                        File file1 = new File(imagePath);
                        try {
                            params1.put("file", file1, "image/pjpeg");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Message 0 shows the dialog. On success the server's reply is stored in
                        // picName before message 1, which reads it together with tmpBitmap.
                        processHandler.sendEmptyMessage(0);
                        openApi1.post(URLConstant.MY_UPLOAD_FILE, params1, new Wo2bResHandler<String>() {

                            @Override
                            public void onSuccess(int code, String result) {
                                picName = result;
                                processHandler.sendEmptyMessage(1);
                            }

                            @Override
                            public void onFailure(int code, String msg, Throwable throwable) {
                                Message message = new Message();
                                message.what = 2;
                                message.obj = msg;
                                processHandler.sendMessage(message);
                            }
                        });
                    } else {
                        Toast.makeText(AddColleagues.this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
                    }
                    break;

                // Camera result. The image is read from photoUri, which was set by ImageChoose or
                // restored in onCreate, and goes through the same preview, path lookup and upload
                // steps as the single pick.
                case CAMERA_WITH_DATA:
                    String imagePath1 = "";
                    try {
                        InputStream is = resolver.openInputStream(Uri.parse(photoUri
                                .toString()));
                        byte[] bt = read(is);
                        Bitmap bm = getPicFromBytes(bt, null);
                        tmpBitmap = bm;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i("xxx", "photoUri---->" + photoUri.toString());
                    String[] pojo1 = {MediaStore.Images.Media.DATA};
                    Cursor cursor1 = managedQuery(photoUri, pojo1, null, null, null);
                    if (cursor1 != null) {
                        int columnIndex = cursor1.getColumnIndexOrThrow(pojo1[0]);
                        cursor1.moveToFirst();
                        imagePath1 = cursor1.getString(columnIndex);
                        if (Build.VERSION.SDK_INT < 14) {
                            cursor1.close();
                        }
                    }
                    Log.i("TAG", "imagePath = " + imagePath1);
                    // This check is case-sensitive and lists only .png, .PNG, .jpg and .JPG, so
                    // .jpeg or mixed-case names such as .Jpg are rejected here.
                    if (imagePath1 != null
                            && (imagePath1.endsWith(".png") || imagePath1
                            .endsWith(".PNG") || imagePath1.endsWith(".jpg") || imagePath1
                            .endsWith(".JPG"))) {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("name", new Date().getTime() + new Random().nextInt(1000) + ".jpg");
                        OpenApi openApi2 = new OpenApi();
                        RequestParams params2 = new RequestParams();
                        params2.put("name", new Date().getTime() + new Random().nextInt(1000) + ".jpg");
                        File file2 = new File(imagePath1);
                        try {
                            params2.put("file", file2, "image/pjpeg");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        processHandler.sendEmptyMessage(0);
                        openApi2.post(URLConstant.MY_UPLOAD_FILE, params2, new Wo2bResHandler<String>() {

                            @Override
                            public void onSuccess(int code, String result) {
                                picName = result;
                                processHandler.sendEmptyMessage(1);
                            }

                            @Override
                            public void onFailure(int code, String msg, Throwable throwable) {
                                Message message = new Message();
                                message.what = 2;
                                message.obj = msg;
                                processHandler.sendMessage(message);
                            }
                        });
                    } else {
                        Toast.makeText(AddColleagues.this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
                    }
                    break;

                case GET_PERMISISSION://选择权限
                    // Takes the scope type and label from the picker's extras. The "teaminfo"
                    // extra is parsed as a JSON array and re-serialized into orgid; if it is not
                    // valid JSON, the previous orgid is kept.
                    type = data.getStringExtra("type");
                    tv_permission.setText(data.getStringExtra("orgname"));
                    try {
                        JSONArray jo = new JSONArray(data.getStringExtra("teaminfo"));
                        orgid = jo.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // Multi-select album result. With at least one photo chosen, it shows the dialog,
                // resets the counter and starts the chain at index 0; with none it does nothing.
                case 10003:
                    Log.i("xxx", "Bimp.tempSelectBitmap.size()---->" + Bimp.tempSelectBitmap.size());
                    if (Bimp.tempSelectBitmap.size() != 0) {
                        ImgsLoadHandler.sendEmptyMessage(0);

                        uploadIndex = 0;
                        uploadImg(0);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 压缩图片设置对象
     *
     * @param inSampleSize
     * @return
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * Whatever opts holds, both branches decode with inSampleSize 4 and ARGB_4444. A 4000x3000
     * image becomes 1000x750 at 2 bytes per pixel. Null bytes give a null bitmap, and undecodable
     * bytes also yield null from BitmapFactory.
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        if (bytes != null) {
            if (opts != null) {
                BitmapFactory.Options opts1 = new BitmapFactory.Options();
                opts1.inSampleSize = 4;
                opts1.inPreferredConfig = Bitmap.Config.ARGB_4444;
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts1);
            } else {

                BitmapFactory.Options opts1 = new BitmapFactory.Options();
                opts1.inSampleSize = 4;
                opts1.inPreferredConfig = Bitmap.Config.ARGB_4444;
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts1);
            }

        }
        return bitmap;
    }

    /**
     * Copies the whole stream into memory in 1 KB chunks until read returns -1, then closes both
     * streams; the returned array holds the full image file.
     */
    private byte[] read(InputStream is) throws Exception {
        byte[] buff = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while (true) {
            int len = is.read(buff);
            if (len == -1) {
                break;
            }
            baos.write(buff, 0, len);
        }
        baos.close();
        is.close();
        return baos.toByteArray();
    }


    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onStop() {
        // Releases the player whenever the screen stops; the next play tap creates a new one
        // because mediaPlayer is null again.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
        }
        super.onStop();
    }

    /**
     * Ignores null locations. The first real one sets address and the label, then stops the
     * client, so the repeating scan runs only until one result arrives.
     */
    private class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            address = location.getAddrStr();
            tv_address.setText(location.getAddrStr());
            mLocClient.stop();
        }

    }

    /**
     * Uploads the index-th album photo under a generated name. On success it sends message 1 to
     * continue the chain and adds a grid entry with the server name and a half-scale bitmap from
     * the same file, using the same 9-photo rule as single uploads. On failure it sends message 2
     * with the server text.
     */
    private void uploadImg(final int index) {
        // Incremented before the request, so the handler's uploadIndex < size test asks whether
        // another photo is still waiting.
        uploadIndex++;
        OpenApi openApi1 = new OpenApi();
        RequestParams params1 = new RequestParams();
        params1.put("name", new Date().getTime() + new Random().nextInt(1000) + ".jpg");
        File file1 = new File(Bimp.tempSelectBitmap.get(index).getImagePath());
        try {
            params1.put("file", file1, "image/pjpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        openApi1.post(URLConstant.MY_UPLOAD_FILE, params1, new Wo2bResHandler<String>() {

            @Override
            public void onSuccess(int code, String result) {
                Message message = new Message();
                message.what = 1;
                message.obj = result;
                ImgsLoadHandler.sendMessage(message);

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("type", "1");
                map.put("img", BitmapFactory.decodeFile(Bimp.tempSelectBitmap.get(index).getImagePath(), getBitmapOption(2)));
                map.put("name", result);
                if (mapList.size() < 9) {
                    mapList.add(mapList.size() - 1, map);
                } else {
                    mapList.remove(mapList.size() - 1);
                    mapList.add(map);
                }
                adapter_photo.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                Message failMsg = new Message();
                failMsg.what = 2;
                failMsg.obj = msg;
                ImgsLoadHandler.sendMessage(failMsg);
            }
        });
    }
}
