/*
 * Produces one-line Base64 text of the DES encryption of its input under a fixed key, through a
 * lazily created shared instance.
 */
package com.ibm.tz.tzfoodmanager.des;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts the password as it travels to the server: DES, then Base64 text.
 */
public class DESUtil {

	private static final String KEY = "tzfood01";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static DESUtil instance;

	public static synchronized DESUtil getInstance() {
		if (instance == null) {
			instance = new DESUtil();
		}
		return instance;
	}

	public String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// DESKeySpec takes the key's first eight bytes, and ECB with PKCS5 padding gives the
			// same text for the same input. For example, a 6-byte password pads to one 8-byte
			// block, which is 12 Base64 characters.
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(KEY.getBytes(UTF8))));
			return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any cipher failure reaches the caller as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}
}
