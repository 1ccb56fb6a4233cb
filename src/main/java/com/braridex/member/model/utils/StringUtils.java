/*
 * Treats null and "" as empty; a blank " " counts as text.
 */
package com.braridex.member.model.utils;

/**
 * String helpers.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
