/*
 * Records a voice clip in a full-screen popup while the user holds down an image, counting seconds
 * on screen. InitVoicePopup inflates the popup and wires its buttons and the touch handler. A
 * press creates a new RecordHelper, ties a wake lock to its state changes, resets the counter,
 * starts the stard ticker and starts recording. Releasing the press stops both the ticker and the
 * recorder. Exit deletes the recorded file, and confirm calls the callback only when the counter
 * is above zero. The time and mRecorder fields are shared by the touch handler, the ticker and the
 * getters.
 */
package com.app.alltools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsaro.yytsalaryv3.R;

import java.io.File;

/**
 * @despriction 语音相关工具类
 */
public class VoiceUtil {
    private View parent;
    private Context context;
    /**
     * Seconds counted by stard; the confirm button reads it, and errors and exceptions reset it to
     * 0.
     */
    private int time;
    private RecordHelper mRecorder;
    PopupWindow popupWindow;
    private TextView tv_time;
    private Boolean flag = false;
    private Handler handler1;
    Button success, exit;

    public VoiceUtil(Context context, View parent, ListenerCallback callback) {
        this.context = context;
        this.parent = parent;
        this.callback = callback;
        // stard is posted to this Handler and updates tv_time, so those updates run on the looper
        // of the thread that constructs this object.
        handler1 = new Handler();

    }

    private ListenerCallback callback;

    //录音回调接口
    public interface ListenerCallback {
        void successListener();
    }

    /**
     * 初始化语音弹框
     */
    public void InitVoicePopup() {
        View popupWindowView = LayoutInflater.from(context).inflate(
                R.layout.my_pop_tts, null);
        // -1 is LayoutParams.MATCH_PARENT, so the popup fills the screen, and true makes it
        // focusable.
        popupWindow = new PopupWindow(popupWindowView, -1, -1, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(parent, 0, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.update();
        final RelativeLayout rl_btn_select = (RelativeLayout) popupWindowView.findViewById(R.id.rl_btn_select);
        tv_time = (TextView) popupWindowView.findViewById(R.id.tv_time);
        exit = (Button) popupWindowView.findViewById(R.id.btn_exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Discards the recording by deleting the file named RecordHelper.file_my under
                // /Recording on external storage; File.delete returns false without throwing if
                // the file is absent.
                File file = new File(Environment.getExternalStorageDirectory() + "/Recording/" + RecordHelper.file_my);
                file.delete();
            }
        });
        success = (Button) popupWindowView.findViewById(R.id.btn_ok);
        success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // time stays 0 until stard first runs after a press, and an error resets it to 0,
                // so confirm needs at least one counted second.
                if (time == 0) {
                    Toast.makeText(context, "语音时间太短！", Toast.LENGTH_SHORT).show();
                } else {
                    popupWindow.dismiss();
                    callback.successListener();
                }
            }
        });
        ImageView iv_record = (ImageView) popupWindowView.findViewById(R.id.iv_record);
        iv_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            rl_btn_select.setVisibility(View.VISIBLE);
                            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                            // A new wake lock is made on each press, and only this recorder's
                            // state listener acquires or releases it.
                            final PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "SoundRecorder");
                            mRecorder = new RecordHelper();
                            mRecorder.setOnStateChangedListener(new RecordHelper.OnStateChangedListener() {
                                @Override
                                public void onStateChanged(int state) {
                                    // hold the wake lock while the recorder is in state 1 or 2
                                    if (state == 2 || state == 1) {
                                        mWakeLock.acquire();
                                    } else {
                                        // Checking isHeld avoids releasing a lock that is not
                                        // held, which throws.
                                        if (mWakeLock.isHeld())
                                            mWakeLock.release();
                                    }
                                }

                                @Override
                                public void onError(int error) {
                                    // Stops the counter and resets the display so a failed take
                                    // shows 0 seconds.
                                    handler1.removeCallbacks(stard);
                                    time = 0;
                                    tv_time.setText("0''");
                                    Toast.makeText(context, "录音失败！", Toast.LENGTH_SHORT).show();
                                }
                            });
                            flag = true;
                            tv_time.setText("0''");
                            // Resetting time before posting makes the first tick show 1''.
                            time=0;
                            // post runs stard without delay, and stard then reposts itself every
                            // 1000 ms.
                            handler1.post(stard);
                            mRecorder.startRecording(
                                    0, ".aac", context);
                            // Both buttons are disabled while the finger is down, so neither can
                            // close the popup mid-recording; ACTION_UP or the catch block enables
                            // them again.
                            exit.setClickable(false);
                            success.setClickable(false);
                            break;
                        case MotionEvent.ACTION_UP:
                            // Removing stard before stopping keeps time at the number of seconds
                            // counted.
                            handler1.removeCallbacks(stard);
                            mRecorder.stop();
                            exit.setClickable(true);
                            success.setClickable(true);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any exception while setting up, starting or stopping the recorder stops the
                    // counter, resets it and enables the buttons again.
                    handler1.removeCallbacks(stard);
                    time = 0;
                    tv_time.setText("0''");
                    exit.setClickable(true);
                    success.setClickable(true);
                    Toast.makeText(context, "录音失败！", Toast.LENGTH_SHORT).show();
                }
                // Returning true consumes ACTION_DOWN, which is what lets this listener receive
                // the matching ACTION_UP.
                return true;
            }
        });
    }

    Runnable stard = new Runnable() {
        @Override
        public void run() {
            // time counts up to 60 over about a minute; from the next tick on it stays at 60 and
            // calls stopRecording each second, because stard keeps reposting until ACTION_UP or an
            // error removes it.
            if (time < 60) {
                time++;
            } else {
                mRecorder.stopRecording();
                Toast.makeText(context, "最多只能录制60秒", Toast.LENGTH_SHORT).show();
            }
            tv_time.setText(time + "''");

            handler1.postDelayed(stard, 1000);

        }
    };

    /**
     * Lets the caller check the counted seconds, for example after successListener fires.
     */
    public int getTime() {
        return time;
    }

    /**
     * Returns the recorder from the latest press, or null before the first one.
     */
    public RecordHelper getmRecorder() {
        return mRecorder;
    }
}
