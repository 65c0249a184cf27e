package com.calrovel.sdk.assistant.exception.upload;

/**
 * 对应服务器的XML文件
 * 
 * 客户端向服务器发送异常信息所需要的网络封包
 */
public class ExceptionUpload {

}
