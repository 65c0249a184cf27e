package com.dorremex.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one file with a multipart/form-data POST on a worker thread. The single listener gets
 * initUpload when sending starts, onUploadProcess while bytes go out and onUploadDone at the end:
 * code 1 with the reply body on HTTP 200, another code with a message otherwise. All callbacks run
 * on the worker thread.
 */
public class UploadUtil {

	/** 上传成功 */
	public static final int UPLOAD_SUCCESS_CODE = 1;
	/** 文件不存在 */
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	/** 服务器出错 */
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private static final int TIME_OUT = 20 * 1000;
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	private static UploadUtil uploadUtil;

	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	/**
	 * Replaces any listener set earlier.
	 */
	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.onUploadProcessListener = listener;
	}

	/**
	 * @param filePath   local file to send
	 * @param fileKey    form field name of the file
	 * @param requestURL absolute URL
	 * @param params     other form fields, may be null
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		if (filePath == null || !new File(filePath).exists()) {
			sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(new File(filePath), fileKey, requestURL, params);
			}
		}).start();
	}

	private void toUploadFile(File file, String fileKey, String requestURL,
			Map<String, String> params) {
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(e.getKey())
							.append("\"").append(LINE_END);
					sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					sb.append(LINE_END);
					sb.append(e.getValue()).append(LINE_END);
				}
			}
			sb.append(PREFIX).append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(fileKey)
					.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END);
			sb.append(LINE_END);
			out.write(sb.toString().getBytes("UTF-8"));

			if (onUploadProcessListener != null) {
				onUploadProcessListener.initUpload((int) file.length());
			}
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			int len;
			int sent = 0;
			try {
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					sent += len;
					if (onUploadProcessListener != null) {
						onUploadProcessListener.onUploadProcess(sent);
					}
				}
			} finally {
				in.close();
			}
			out.write(LINE_END.getBytes());
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes());
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				while ((len = is.read(buf)) != -1) {
					body.write(buf, 0, len);
				}
				is.close();
				sendMessage(UPLOAD_SUCCESS_CODE, body.toString("UTF-8"));
			} else {
				sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + code);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void sendMessage(int responseCode, String message) {
		if (onUploadProcessListener != null) {
			onUploadProcessListener.onUploadDone(responseCode, message);
		}
	}

	public interface OnUploadProcessListener {
		/** 准备上传, with the file size in bytes */
		void initUpload(int fileSize);

		/** 上传中, with the bytes sent so far */
		void onUploadProcess(int uploadSize);

		/** 上传完成: 1 with the reply body, or another code with an error message */
		void onUploadDone(int responseCode, String message);
	}
}
