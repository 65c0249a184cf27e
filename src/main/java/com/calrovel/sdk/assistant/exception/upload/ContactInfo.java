package com.calrovel.sdk.assistant.exception.upload;

/**
 * 联系方式信息
 */
public class ContactInfo {

}
