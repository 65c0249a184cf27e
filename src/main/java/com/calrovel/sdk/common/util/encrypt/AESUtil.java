/*
 * Both public methods build a Cipher through cipher() from the UTF-8 key and iv bytes, run it once
 * over the whole text, and convert between bytes and base64 text; any exception is printed and
 * yields null.
 */
package com.calrovel.sdk.common.util.encrypt;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * AES/CBC/PKCS5Padding; the password is the key (16, 24 or 32 bytes) and the iv 16 bytes, both
 * UTF-8. Encrypted text is base64. Returns null when the operation fails.
 */
public class AESUtil {

	public static String AESEncrypt(String text, String iv, String password) {
		try {
			Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv, password);
			byte[] out = cipher.doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String AESDecrypt(String text, String iv, String password) {
		try {
			Cipher cipher = cipher(Cipher.DECRYPT_MODE, iv, password);
			// DEFAULT decoding also accepts the single-line output of AESEncrypt.
			byte[] out = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
			return new String(out, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Cipher cipher(int mode, String iv, String password) throws Exception {
		// The byte length of the UTF-8 password decides the AES key size; other lengths make init
		// throw.
		SecretKeySpec key = new SecretKeySpec(password.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, key, new IvParameterSpec(iv.getBytes("UTF-8")));
		return cipher;
	}
}
