/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a key and IV held
 * as constants, and carries the ciphertext as Base64 text. encrypt and decrypt build the same key,
 * IV and cipher mode, so output from encrypt can be read back by decrypt. Both catch every
 * exception, including a null argument, and return null instead of throwing.
 */
package com.velrovex.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具类
 */
public class AesUtils {
    /**
     * Its UTF-8 bytes are used directly as the CBC IV, so they must come to exactly 16 bytes or
     * init throws and both methods return null.
     */
    private static final String IV = "groupBuyFromUser";
    private static final String SECRET_KEY = "REPLACE_WITH_KEY";
    // 加密
    public static String encrypt(String requestStr) {
        String aesKey = null;
        try {
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(requestStr.getBytes());
            // NO_WRAP keeps the Base64 text on one line, and decrypt's DEFAULT decoding reads that
            // form back.
            aesKey = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aesKey;
    }

    // 解密
    public static String decrypt(String requestStr) {
        String original = null;
        try {
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] bt = cipher.doFinal(Base64.decode(requestStr, Base64.DEFAULT));
            original = new String(bt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return original;
    }
}
