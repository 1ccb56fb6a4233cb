package com.braridex.member.api;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * Lower-case hex MD5 of text, encoded with charsetName, or the platform charset when it is empty.
     */
    public static String MD5Encode(String text, String charsetName) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = charsetName == null || "".equals(charsetName) ? text.getBytes() : text.getBytes(charsetName);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
