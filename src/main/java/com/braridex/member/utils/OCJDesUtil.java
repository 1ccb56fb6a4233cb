package com.braridex.member.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（ECB 模式）加密，用于提交手机号和密码
 */
public class OCJDesUtil {

    /** The app's key for fields it sends 3DES-encrypted (24 bytes). */
    private static final String KEY = "braridexmember3deskey024";

    public static String encryptThreeDESECB(String data) {
        return encryptThreeDESECB(data, KEY);
    }

    /**
     * Encrypts data (UTF-8) with the first 24 bytes of key, PKCS5 padding, as Base64 text;
     * null when it fails.
     */
    public static String encryptThreeDESECB(String data, String key) {
        try {
            byte[] keyBytes = java.util.Arrays.copyOf(key.getBytes("UTF-8"), 24);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes)));
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
