/*
 * Sends device push details to the server through BrariDexVolleyApi and ignores the outcome, since
 * both listeners are empty.
 */
package com.braridex.member.utils;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braridex.member.net.BrariDexVolleyApi;

import org.json.JSONObject;

/**
 * 设备推送信息：登录或注册后把设备信息与会员号一起保存到服务器
 */
public class PushMessage {

    /** The device's push information, to which the callers add the member id. */
    public static JSONObject jsonObject;

    /**
     * json is posted as given, so the member id must already be in it; a failure is dropped
     * without notice.
     */
    public static void sendDeviceToServer(JSONObject json, Context context) {
        BrariDexVolleyApi.KeepDevice_Token(context, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, "https://member.service.example/umeng/keepDeviceToken.do");
    }
}
