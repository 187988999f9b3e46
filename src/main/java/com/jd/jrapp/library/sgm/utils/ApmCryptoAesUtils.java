/*
 * Encrypts bytes or UTF-8 text to a Base64 string and decrypts such a string back to text, all
 * through one crypt step. Every error becomes a null result.
 */
package com.jd.jrapp.library.sgm.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the given key (16, 24 or 32 bytes of UTF-8), Base64 on the wire.
 * Any failure gives null.
 */
public class ApmCryptoAesUtils {

    private static byte[] crypt(int mode, byte[] data, String key) throws Exception {
        // A new Cipher is created per call, so calls share no cipher state. A key of another
        // length fails in init and becomes null at the caller.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    public static String getEncryptResult(byte[] data, String key) {
        if (data == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            // Padding always adds bytes: 5 input bytes become 16 ciphertext bytes and 24 Base64
            // characters, while 16 bytes become 32 and 44.
            return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, data, key), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getEncryptResult(String text, String key) {
        return text == null ? null : getEncryptResult(text.getBytes(StandardCharsets.UTF_8), key);
    }

    public static String getDecryptResult(String text, String key) {
        // Empty text gives null here, although encrypting an empty string yields a non-empty
        // result.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return new String(crypt(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP), key), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
