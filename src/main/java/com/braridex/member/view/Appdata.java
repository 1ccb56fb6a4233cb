/*
 * Posts an empty parameter map to the given URL as UTF-8 through HttpUtils and returns the
 * response text, or null after printing and logging the error if the call throws.
 */
package com.braridex.member.view;

import android.util.Log;

import com.braridex.member.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class Appdata {
    public static String postData(String url){
        // post请求参数
        Map<String, String> params = new HashMap<String, String>();
        String result = null;
        try {
            result = HttpUtils.sendPostMessage(url, params, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("lyj", "Exception=" + e.getMessage());

        }
        return result;
    }
}
