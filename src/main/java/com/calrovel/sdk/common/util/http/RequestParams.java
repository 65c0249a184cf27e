package com.calrovel.sdk.common.util.http;

/** The form of one request to the server: text values, and files sent as multipart. */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
