package com.calrovel.xxx.webapp.openapi;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

import android.content.Context;

import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.sdk.core.BaseApplication;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.User;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.dorremex.utils.MyPhoneContants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * Posts to the company's server: OpenApiUrl.getBaseUrl() + path, as a form, or as multipart when
 * a file was put. Every request also carries the logged-in user's companyid, userid and dbcid,
 * and the device's epdid and eqname, as HttpPostClient adds them.
 *
 * The server replies with one envelope: {"status": "<int>", "msg": "...", "data": <payload>}.
 * A status above zero reaches onSuccess(status, payload as text); any other status reaches
 * onFailure(status, msg, null); a request that gets no reply reaches onFailure(0, ..., error).
 * Callbacks run on the main thread.
 */
public class OpenApi {

	// AsyncHttpClient hands one context to all of its requests, and a request that runs alongside
	// another would read the other's connection from it; each request gets a context of its own
	// over the shared one.
	private static final AsyncHttpClient CLIENT = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext context,
				HttpUriRequest request, String type, ResponseHandlerInterface handler, Context android) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(context), request, type, handler, android);
		}
	};

	public void post(String path, RequestParams params, final Wo2bResHandler<String> handler) {
		User user = UserManager.getInstance().getMemoryUser();
		if (user != null) {
			params.put("companyid", user.getCompanyid());
			params.put("userid", user.getUserid());
			params.put("dbcid", user.getDbcid());
		}
		MyPhoneContants phone = new MyPhoneContants(BaseApplication.getRockyApplication());
		params.put("epdid", phone.getlocalIMEI());
		params.put("eqname", phone.getDeviceType());
		CLIENT.post(OpenApiUrl.getBaseUrl() + path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				JSONObject reply;
				try {
					reply = new JSONObject(new String(body, "UTF-8"));
				} catch (Exception e) {
					handler.onFailure(0, "数据错误", e);
					return;
				}
				int status = reply.optInt("status");
				if (status > 0) {
					Object data = reply.opt("data");
					handler.onSuccess(status, data == null || data == JSONObject.NULL ? "" : data.toString());
				} else {
					handler.onFailure(status, reply.optString("msg"), null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				handler.onFailure(0, "网络连接失败", error);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				handler.onProgress(bytesWritten, totalSize);
			}
		});
	}
}
