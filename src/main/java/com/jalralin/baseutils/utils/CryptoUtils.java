/*
 * Encrypts text into raw AES bytes, and separately Base64-encodes bytes as a single line; a caller
 * chains the two to get a text form.
 */
package com.jalralin.baseutils.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 16 character key, for the crash report body.
 */
public final class CryptoUtils {
    public static byte[] encrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 byte length must be a valid AES key size; otherwise init throws, and
            // the catch turns that into null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return cipher.doFinal(text.getBytes("UTF-8"));
        } catch (Exception e) {
            LogUtils.log("CryptoUtils", "encrypt failed: " + e);
            return null;
        }
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
