package com.calrovel.sdk.assistant.exception.upload;

/**
 * APP信息
 */
public class AppInfo {

}
