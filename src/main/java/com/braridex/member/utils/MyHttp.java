package com.braridex.member.utils;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Map;

/**
 * 应用内的 HTTP 请求
 */
public class MyHttp {

    /**
     * Keeps the server's session cookies for the app's plain HTTP requests.
     */
    public static void getHttp() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    public static String httpPost(String url, Map<String, String> params) throws IOException {
        return HttpUtils.sendPostMessage(url, params, "UTF-8");
    }
}
