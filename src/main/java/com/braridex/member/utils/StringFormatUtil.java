/*
 * Removes every hyphen from a string and maps null or empty input to an empty string, for example
 * "a-b-c" becomes "abc".
 */
package com.braridex.member.utils;

/***
 * 用于字符串格式化
 */
public class StringFormatUtil {
    /***
     * 去除字符串中的"-"，空字符串或null返回""
     */
    public static String getString(String str){
        if(str!=null&&!"".equals(str)){
            return str.replaceAll("-","");
        }
        return "";
    }
}
