/*
 * Shows the signed-in user's profile from the in-memory user and lets the user replace the profile
 * photo and edit name, e-mail and phone fields. Tapping the photo row opens a popup; one button
 * captures with the camera and then crops, the other picks from the gallery with crop extras, and
 * both write into tempFile under PHOTO_DIR. onActivityResult uploads that file, and processHandler
 * passes the upload reply to upload_userPhoto, which links the returned id to the user, refreshes
 * the photo and closes the loading dialog. The edit screens are started for a result and the
 * strings they return are copied into the labels. tempFile and photoUri are shared by these steps
 * and are kept in the saved instance state so they survive activity recreation.
 */
package com.system.seeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.constants.URLConstant;
import com.dorremex.utils.MyActivityManager;
import com.dorremex.utils.UploadUtil;
import com.ralsaro.imageview.cycle.RoundImageview;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.User;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the current user's profile and lets the user change the photo,
 * name, e-mail and phone numbers.
 */
public class User_informationSeeting extends Activity implements
        View.OnClickListener {
    /**
     * Created in getAddphotoPop; button1 starts the camera capture, button2 the gallery pick, and
     * button3 only closes the popup.
     */
    private Button button1, button2, button3;
    /**
     * Rebuilt on every tap of the photo row; the button cases in onClick dismiss it, and they can
     * only fire after getAddphotoPop has assigned it.
     */
    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    private ImageButton back;
    private LinearLayout rl_upload_user_image, ll_changemobile, ll_changeemail,
            ll_change_name, ll_change_bgphone;
    private TextView single_Mobile, single_email, single_username,
            single_userId, bg_phone, single_department;
    private RoundImageview userImage;
    private View popupWindowView;
    private OpenApi openApi;
    private UserManager mUserManager;
    private DisplayImageOptions mOptions;
    private SaveImageOptions mSaveOptions;
    /**
     * Made non-cancelable in onCreate, so it stays up until a what-2 message or an
     * upload_userPhoto callback dismisses it.
     */
    public Dialog processDialog;
    private ImageLoader imageLoader;
    /**
     * Decoded from the same file that is uploaded, so case 1 of processHandler can show it as a
     * local preview.
     */
    private Bitmap bm;

    /**
     * Every temporary capture or pick file is created here; onCreate creates the directory if it
     * is missing.
     */
    private static final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/MyPhoto");
    /**
     * Request codes 1 to 3 drive the picture flow and differ from the 1001 to 1004 used for the
     * edit screens, so the two kinds of checks in onActivityResult never match the same number.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 1;
    private static final int CAMERA_WITH_DATA = 2;
    private static final int CUT_PHOTO = 3;

    /**
     * Set together by ImageChoose and CameraChoose; photoUri is always the file URI of tempFile
     * and both are read back in onActivityResult.
     */
    private File tempFile;
    private Uri photoUri;
    /**
     * Path of the file being uploaded, or the path derived from the camera URI; saveScalePhoto
     * also writes to it.
     */
    private String picPath;

    /**
     * Message protocol used by both upload paths. what 0 shows the loading dialog. what 1 carries
     * in obj the string passed to upload_userPhoto as the file id. what 2 reports failure. The
     * dialog is dismissed on failure and from the upload_userPhoto callbacks.
     */
    Handler processHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler binds to the thread that constructs the activity, so every
            // case runs on the UI thread and may touch views.
            switch (msg.what) {
                case 0:
                    processDialog.show();
                    break;
                case 1:
                    // The preview bitmap is set right away, before the linking request started by
                    // upload_userPhoto has answered.
                    upload_userPhoto(msg.obj.toString());
                    userImage.setImageBitmap(bm);

                    break;
                case 2:
                    // A what-2 message can arrive without a matching what 0 (for example from the
                    // catch blocks in onActivityResult), so the dialog is closed only if it is
                    // showing.
                    if (processDialog.isShowing()) {
                        processDialog.dismiss();
                    }
                    Toast.makeText(User_informationSeeting.this, "上传失败", Toast.LENGTH_SHORT).show();
                    break;

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pair saved in onSaveInstanceState, so a result that comes back after the
        // activity was rebuilt while the camera or gallery app was in front still finds its file.
        if (savedInstanceState != null) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        openApi = new OpenApi();
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_informationseeting);
        MyActivityManager.getInstance().pushOneActivity(this);
        mUserManager = UserManager.getInstance();
        processDialog = DialogingStart.createLoadingDialog(this);
        // The directory must exist before the camera or the picker is asked to write a file into
        // it.
        if (!PHOTO_DIR.exists()) {
            PHOTO_DIR.mkdirs();
        }
        processDialog.setCancelable(false);
        findView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Counterpart of the restore in onCreate; without it tempFile would be null when the
        // result arrives in a recreated activity.
        outState.putSerializable("tempFile", tempFile);
        outState.putParcelable("photoUri", photoUri);
    }

    private void findView() {
        imageLoader = ImageLoader.getInstance();
        mSaveOptions = new SaveImageOptions.Builder().medule("img")
                .extraDir("image/").build();
        // bk_head is shown while loading, for an empty URI and on failure; images are cached in
        // memory and on disc, and 06 is an octal literal equal to 6 passed to the rounded
        // displayer.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bk_head)
                .showImageForEmptyUri(R.drawable.bk_head)
                .showImageOnFail(R.drawable.bk_head).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(06))
                .bitmapConfig(Bitmap.Config.RGB_565).saveImageOptions(mSaveOptions)
                .build();

        // May be null; the labels then keep their layout text and no photo is loaded.
        User user = mUserManager.getMemoryUser();
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        rl_upload_user_image = (LinearLayout) findViewById(R.id.rl_upload_user_image);
        rl_upload_user_image.setOnClickListener(this);
        ll_changemobile = (LinearLayout) findViewById(R.id.ll_changemobile);
        ll_changemobile.setOnClickListener(this);

        ll_changeemail = (LinearLayout) findViewById(R.id.ll_changeemail);
        ll_changeemail.setOnClickListener(this);
        ll_change_name = (LinearLayout) findViewById(R.id.ll_change_name);
        ll_change_name.setOnClickListener(this);
        ll_change_bgphone = (LinearLayout) findViewById(R.id.ll_change_bgphone);
        ll_change_bgphone.setOnClickListener(this);

        single_username = (TextView) findViewById(R.id.single_username);
        single_department = (TextView) findViewById(R.id.single_department);
        single_userId = (TextView) findViewById(R.id.single_userId);
        single_email = (TextView) findViewById(R.id.single_email);
        single_Mobile = (TextView) findViewById(R.id.single_Mobile);
        userImage = (RoundImageview) findViewById(R.id.userimage);
        bg_phone = (TextView) findViewById(R.id.bg_phone);
        if (null != user) {
            single_username.setText(user.getUsername());
            single_department.setText(user.getOrgname());
            single_userId.setText(user.getUserid());
            single_email.setText(user.getEmail());
            single_Mobile.setText(user.getMobile());
            bg_phone.setText(user.getTelof());
            Log.i("111", "user.getUserphoto()--------->"+user.getUserphoto());
            imageLoader.displayImage(user.getUserphoto(), userImage, mOptions);
        }

        // Follows the same message protocol as the direct uploads: initUpload sends what 0,
        // onUploadDone with code 1 sends what 1 carrying the file id, and any other code sends
        // what 2 carrying the message.
        UploadUtil.OnUploadProcessListener onUploadProcessListener = new UploadUtil.OnUploadProcessListener() {

            @Override
            public void onUploadProcess(int uploadSize) {

            }

            @Override
            public void onUploadDone(int responseCode, String message) {
                // A reply such as {"fileid":"abc"} hands "abc" to upload_userPhoto; a reply
                // without fileid throws JSONException, which is only printed and sends no message.
                if (responseCode == 1) {
                    Log.i("111", "fileid-------->" + message);
                    try {
                        JSONObject jo = new JSONObject(message);
                        Message msg = new Message();
                        msg.obj = jo.getString("fileid");
                        msg.what = 1;
                        processHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = message;
                    processHandler.sendMessage(msg);
                }
            }

            @Override
            public void initUpload(int fileSize) {
                System.out.println("初始化上传");
                processHandler.sendEmptyMessage(0);
            }
        };
        // Registered on the shared UploadUtil instance so that its callbacks reach this activity's
        // processHandler.
        UploadUtil.getInstance().setOnUploadProcessListener(
                onUploadProcessListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            // Each popup button first closes the popup; button1 leads to the camera capture in
            // ImageChoose and button2 to the gallery pick in CameraChoose.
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
            case R.id.rl_upload_user_image:
                getAddphotoPop();
                break;
            case R.id.ll_change_name:
                // Each edit screen has its own request code from 1001 to 1004; the values they
                // send back are applied in the resultCode switch of onActivityResult.
                startActivityForResult(new Intent(this, UserNmae_change.class),
                        1003);
                break;
            case R.id.ll_changeemail:
                startActivityForResult(new Intent(this, Email_change.class),
                        1001);
                break;
            case R.id.ll_change_bgphone:

                startActivityForResult(new Intent(this, BangongPhone_change.class),
                        1004);
                break;
            case R.id.ll_changemobile:

                startActivityForResult(new Intent(this, Mobile_change.class),
                        1002);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit screens report which field changed through the result code
        switch (resultCode) {
            case 1001:
                if (data != null) {
                    single_email.setText(data.getStringExtra("email"));
                }
                break;
            case 1002:
                if (data != null) {
                    single_Mobile.setText(data.getStringExtra("mobile"));
                }

                break;
            case 1003:
                if (data != null) {
                    single_username.setText(data.getStringExtra("username"));
                }
                break;
            // Reads the same "mobile" extra key as case 1002 but writes it to the office phone
            // label.
            case 1004:
                if (data != null) {
                    bg_phone.setText(data.getStringExtra("mobile"));
                }
                break;

            default:
                break;
        }

        // Picture picked from the gallery
        if (requestCode == PHOTO_PICKED_WITH_DATA) {
            // Only a null data intent counts as no selection; otherwise the file uploaded is
            // tempFile, the EXTRA_OUTPUT target that CameraChoose gave the picker.
            Log.i("resultCode", resultCode + "");
            if (data == null) {
                Toast.makeText(this, "未选择照片", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                picPath = tempFile.getAbsolutePath();
                if (picPath != null) {
                    OpenApi openApi = new OpenApi();
                    RequestParams params = new RequestParams();
                    // The name is a numeric sum, not a concatenation: a time of 5000 ms plus a
                    // random 42 gives "5042.jpg".
                    params.put("name", String.valueOf(new Date().getTime()
                            + new Random().nextInt(1000)) + ".jpg");
                    File file = new File(picPath);
                    try {
                        // If the file is not there, the user gets a toast and the method returns
                        // before the dialog is shown or any request is sent.
                        params.put("file", file, "image/pjpeg");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The dialog is shown through what 0 before the post; a successful reply is
                    // sent on as what 1 with the raw result used as the file id, and a failure is
                    // sent as what 2.
                    processHandler.sendEmptyMessage(0);
                    openApi.post(URLConstant.MY_UPLOAD_FILE, params,
                            new Wo2bResHandler<String>() {

                                @Override
                                public void onSuccess(int code, String result) {
                                    Message msg = new Message();
                                    msg.obj = result;
                                    msg.what = 1;
                                    processHandler.sendMessage(msg);
                                }

                                @Override
                                public void onFailure(int code, String message,
                                                      Throwable throwable) {
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = message;
                                    processHandler.sendMessage(msg);
                                }
                            });
                    // Decoded here so that case 1 of processHandler has the same picture to
                    // preview.
                    bm = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                } else {
                    Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any other exception is sent as what 2, which closes the dialog if it is showing
                // and reports the failure.
                processHandler.sendEmptyMessage(2);
            }
        }
        // Picture taken with the camera: check it exists, then crop it
        if (requestCode == CAMERA_WITH_DATA) {
            try {
                ContentResolver resolver = getContentResolver();

                // Reading the whole capture proves the camera wrote the file: a missing file ends
                // in the catch, and an empty one gives zero bytes; both show the same toast and
                // stop before cropping.
                byte[] mContent = read(resolver.openInputStream(Uri
                        .parse(photoUri.toString())));
                if (mContent.length==0) {
                    Toast.makeText(this, "未拍摄照片", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "未拍摄照片", Toast.LENGTH_SHORT).show();
                return;
            }

            String[] pojo = { MediaStore.Images.Media.DATA };
            Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                picPath = cursor.getString(columnIndex);
                // managedQuery ties the cursor to the activity; on API levels below 14 it is
                // closed here by hand.
                if (Build.VERSION.SDK_INT < 14) {
                    cursor.close();
                }

            } else if (photoUri.toString().startsWith("file")) {
                // Strip the "file://" prefix
                picPath = photoUri.toString().substring(
                        7,
                        photoUri.toString().length());
            }
            // The crop writes its 1:1, 800x800 result back to photoUri, which is tempFile, so the
            // CUT_PHOTO branch then uploads the cropped image from that path.
            if (photoUri != null) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.setDataAndType(photoUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 800);
                intent.putExtra("outputY", 800);
                startActivityForResult(intent, CUT_PHOTO);
            }
        }
        // Cropped picture: upload it
        if (requestCode == CUT_PHOTO) {
            Log.i("CUT_PHOTO", resultCode + "-------"
                    + tempFile.getAbsolutePath());
            // RESULT_CANCELED is returned when the crop is backed out of.
            if (resultCode == RESULT_CANCELED) {
                // Every result code except RESULT_CANCELED, including RESULT_OK, goes on to the
                // upload.
                Toast.makeText(this, "未拍摄照片", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Same upload steps as the gallery branch: a timestamp-plus-random name, the
                    // dialog shown through what 0, and the post reply mapped to what 1 or what 2.
                    picPath = tempFile.getAbsolutePath();
                    if (picPath != null) {
                        OpenApi openApi = new OpenApi();
                        RequestParams params = new RequestParams();
                        params.put("name", String.valueOf(new Date().getTime()
                                + new Random().nextInt(1000)) + ".jpg");
                        File file = new File(picPath);
                        try {
                            params.put("file", file, "image/pjpeg");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
                            return;
                        }
                        processHandler.sendEmptyMessage(0);
                        openApi.post(URLConstant.MY_UPLOAD_FILE, params,
                                new Wo2bResHandler<String>() {

                                    @Override
                                    public void onSuccess(int code, String result) {
                                        Message msg = new Message();
                                        msg.obj = result;
                                        msg.what = 1;
                                        processHandler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onFailure(int code, String message,
                                                          Throwable throwable) {
                                        Message msg = new Message();
                                        msg.what = 2;
                                        msg.obj = message;
                                        processHandler.sendMessage(msg);
                                    }
                                });
                        // Decoded for the preview shown in case 1 of processHandler.
                        bm = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                    } else {
                        Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    processHandler.sendEmptyMessage(2);
                }
            }
        }

    }

    private void getAddphotoPop() {
        inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupWindowView = inflater.inflate(
                R.layout.popupwindow, null);

        // Full-screen and focusable, so the popup covers the activity and takes touches until one
        // of its buttons dismisses it.
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // PopupWindow needs a background drawable, even an empty one, to close on outside touch or
        // back on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored at the window's top-left, since NO_GRAVITY with zero offsets places it at the
        // origin.
        popupWindow.showAtLocation((View) findViewById(R.id.rl_upload_user_image),
                Gravity.NO_GRAVITY, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.update();
        // The buttons are looked up in the popup's own view, not the activity layout, and all
        // route to this activity's onClick.
        button1 = (Button) popupWindowView
                .findViewById(R.id.button1);
        button2 = (Button) popupWindowView
                .findViewById(R.id.button2);
        button3 = (Button) popupWindowView
                .findViewById(R.id.button3);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);

    }

    private void ImageChoose() {
        // The capture needs mounted external storage for PHOTO_DIR; otherwise only a toast is
        // shown and nothing starts.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            // Start the system camera, writing the picture to a temp file
            tempFile = new File(PHOTO_DIR, "tmp_pic_"
                    + SystemClock.currentThreadTimeMillis() + ".jpg");
            // SystemClock.currentThreadTimeMillis counts CPU time used by the current thread, not
            // wall time, so a value of 1234 gives tmp_pic_1234.jpg.
            photoUri = Uri.fromFile(tempFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(tempFile));
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } else {
            Toast.makeText(getApplicationContext(), "\u8bf7\u786e\u8ba4\u5df2\u7ecf\u63d2\u5165SD\u5361",
                    Toast.LENGTH_LONG).show();
        }
    }

    private void CameraChoose() {
        // Pick a picture from the gallery, cropped into a temp file
        tempFile = new File(PHOTO_DIR, "tmp_pic_"
                + SystemClock.currentThreadTimeMillis() + ".jpg");
        photoUri = Uri.fromFile(tempFile);
        // ACTION_PICK over external images with crop extras for a 1:1, 800x800 output into
        // tempFile; the result arrives under PHOTO_PICKED_WITH_DATA.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(tempFile));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);

    }

    /**
     * Whatever opts is passed, a fresh Options with ARGB_4444 and inSampleSize 4 is used, so a
     * 1600x1200 image decodes to about 400x300; null bytes give null.
     */
    public static Bitmap getPicFromBytes(byte[] bytes,
                                         BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
                opts.inSampleSize = 4;
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                        opts);
            } else {
                opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
                opts.inSampleSize = 4;
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                        opts);
            }

        return null;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1 and closes both streams on
     * success; an empty stream gives a zero-length array, which the camera branch treats as no
     * photo.
     */
    private byte[] read(InputStream is) throws Exception {
        byte[] buff = new byte[1024];
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = is.read(buff)) != -1) {
            baos.write(buff, 0, len);
        }
        baos.close();
        is.close();
        return baos.toByteArray();
    }

    /**
     * Links the uploaded file to the user as the profile photo.
     */

    private void upload_userPhoto(String id) {
        // The file id is wrapped as a JSON object in the "json" parameter; an id of "abc" is sent
        // as {"fileid":"abc"}.
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fileid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
        params.put("json", jsonObject.toString());
        openApi.post("/PsetAction/getUpload", params,
                new Wo2bResHandler<String>() {

                    @Override
                    public void onFailure(int code, String message, Throwable throwable) {
                        Log.i("xxx", message);
                        if (processDialog.isShowing()) {
                            processDialog.dismiss();
                        }
                        Toast.makeText(User_informationSeeting.this, "上传失败，请重试。。", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(int code, String result) {
                        // The reply is stored as the memory user's photo and handed to
                        // imageLoader, so it is treated as the new image's URI; the dialog opened
                        // by what 0 is closed here on success.
                        if (mUserManager.getMemoryUser() != null)
                            mUserManager.getMemoryUser().setUserphoto(result);
                        imageLoader.displayImage(result, userImage, mOptions);
                        Toast.makeText(User_informationSeeting.this, "上传成功", Toast.LENGTH_SHORT).show();

                        Log.i("xxx", result + "");
                        if (processDialog.isShowing()) {
                            processDialog.dismiss();
                        }

                    }
                });
    }

    /**
     * Decodes the file at the given path and scales it to the given size.
     */
    private Bitmap getBitmapFromUrl(String url, double w, double h) {
        // Resizes so that, for a wide image of 1000x500 with w 200 and h 100, scaleWidth is
        // 100/1000 = 0.1 and scaleHeight is 200/500 = 0.4, giving 100x200; a tall 500x1000 image
        // gives 0.4 and 0.1, or 200x100.
        Bitmap resizeMap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // decodeFile returns null for an unreadable path, and getWidth below then throws.
        resizeMap = BitmapFactory.decodeFile(url);
        options.inJustDecodeBounds = false;

        int width = resizeMap.getWidth();
        int height = resizeMap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = 1;
        float scaleHeight = 1;
        if (width > height) {
            scaleWidth = (float) (h / width);
            scaleHeight = (float) (w / height);
        } else {
            scaleWidth = (float) (w / width);
            scaleHeight = (float) (h / height);
        }
        matrix.postScale(scaleWidth, scaleHeight);

        resizeMap = Bitmap
                .createBitmap(resizeMap, 0, 0, width, height, matrix, true);
        return resizeMap;
    }

    private void saveScalePhoto(Bitmap map) {
        // Overwrites picPath with the bitmap as a JPEG at quality 100.
        String destFileUrl = picPath;
        FileOutputStream bos = null;
        try {
            bos = new FileOutputStream(destFileUrl);
            map.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
                // The bitmap is recycled in finally even when writing failed, so callers must not
                // use it after this call.
                map.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void startPhotoZoom(Uri uri) {

        // Same 1:1, 800x800 crop as the camera branch, but with return-data set, so the cropped
        // bitmap comes back in the "data" extra under CUT_PHOTO.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CUT_PHOTO);

    }

    // Shows the cropped picture returned in the "data" extra
    private void setPicToView(Intent picdata) {
        // Reads the bitmap a crop returns with return-data set; if the intent has no extras the
        // view is left unchanged.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            userImage.setImageBitmap(photo);
        }
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        // Gives "IMG_" plus the current date and time as yyyyMMdd_HHmmss, followed by a random 0
        // to 999 and ".jpg".
        return dateFormat.format(date) + new Random().nextInt(1000) + ".jpg";
    }
}
