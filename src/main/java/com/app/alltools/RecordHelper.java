package com.app.alltools;

import java.io.File;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;

/**
 * 录音: records from the microphone into <external storage>/Recording/<time><extension>.
 * file_my holds the name of the last recording started. States: IDLE_STATE, RECORDING_STATE;
 * the listener hears each state change and each error.
 */
public class RecordHelper {

	public static final int IDLE_STATE = 0;
	public static final int RECORDING_STATE = 1;
	public static final int PLAYING_STATE = 2;

	public static final int NO_ERROR = 0;
	public static final int SDCARD_ACCESS_ERROR = 1;
	public static final int INTERNAL_ERROR = 2;

	/** 最近一次录音的文件名 (under /Recording/) */
	public static String file_my;

	public interface OnStateChangedListener {
		void onStateChanged(int state);

		void onError(int error);
	}

	private int mState = IDLE_STATE;
	private OnStateChangedListener mListener;
	private MediaRecorder mRecorder;
	private File mFile;

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		mListener = listener;
	}

	public int state() {
		return mState;
	}

	/**
	 * @param outputFormat a MediaRecorder.OutputFormat value
	 * @param extension    file extension with the dot; ".aac" records AAC, others AMR-NB
	 */
	public void startRecording(int outputFormat, String extension, Context context) {
		stop();
		File dir = new File(Environment.getExternalStorageDirectory(), "Recording");
		if (!dir.exists() && !dir.mkdirs()) {
			setError(SDCARD_ACCESS_ERROR);
			return;
		}
		file_my = System.currentTimeMillis() + extension;
		mFile = new File(dir, file_my);

		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(outputFormat);
			mRecorder.setAudioEncoder(".aac".equalsIgnoreCase(extension)
					? MediaRecorder.AudioEncoder.AAC : MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
			setError(INTERNAL_ERROR);
			return;
		}
		setState(RECORDING_STATE);
	}

	/**
	 * Stops a running recording; does nothing when idle.
	 */
	public void stopRecording() {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stop() right after start() leaves no valid data.
		}
		mRecorder.release();
		mRecorder = null;
		setState(IDLE_STATE);
	}

	public void stop() {
		stopRecording();
	}

	private void setState(int state) {
		if (state == mState) {
			return;
		}
		mState = state;
		if (mListener != null) {
			mListener.onStateChanged(state);
		}
	}

	private void setError(int error) {
		if (mListener != null) {
			mListener.onError(error);
		}
	}
}
