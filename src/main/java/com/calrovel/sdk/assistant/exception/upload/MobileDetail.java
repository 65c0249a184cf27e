package com.calrovel.sdk.assistant.exception.upload;

/**
 * 手机详细信息
 */
public class MobileDetail {

}
