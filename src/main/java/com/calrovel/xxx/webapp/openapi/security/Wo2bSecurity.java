/*
 * Loads the native wo2b_openapi library when the class is initialised and exposes its text encode,
 * decode and init calls. The AES encrypt and decrypt methods pass their arguments straight to
 * AESUtil.
 */
package com.calrovel.xxx.webapp.openapi.security;

import com.calrovel.sdk.common.util.encrypt.AESUtil;

public class Wo2bSecurity {

    static {
        System.loadLibrary("wo2b_openapi"); // 调用libwo2b_openapi.so
    }

    public static native String nativeInit();

    public static native String encodeText(String value);

    public static native String decodeText(String encodeValue);

    public static String encrypt(String text, String iv, String password) {
        return AESUtil.AESEncrypt(text, iv, password);
    }

    public static String decrypt(String text, String iv, String password) {
        return AESUtil.AESDecrypt(text, iv, password);
    }


}
