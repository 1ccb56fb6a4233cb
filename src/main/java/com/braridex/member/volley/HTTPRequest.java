/*
 * Sends JSON POST requests through the shared Volley queue and delivers each result to an Android
 * Handler as a Message. getHTTPRequest returns one lazily created instance. post stores its
 * arguments in fields and enqueues a request whose anonymous listeners pass that call's handler
 * and tag to sendResult. Each message carries the tag in what, 1 for success or -1 for error in
 * arg1, and the response or error text under the key "json". The interface methods onResponse and
 * onErrorResponse build the same message from the fields last stored by post.
 */
package com.braridex.member.volley;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class HTTPRequest implements
        Response.Listener<JSONObject>, Response.ErrorListener {
    private Context context;
    private Handler handler;
    private int tag;
    private String url;
    private static HTTPRequest httpRequest = null;

    private HTTPRequest() {}

    // 单例获得HTTPRequest对象
    public static synchronized HTTPRequest getHTTPRequest() {
        // The method is synchronized, so concurrent first calls still create a single instance.
        if (httpRequest == null) {
            httpRequest = new HTTPRequest();
        }
        return httpRequest;
    }

    /**
     * Stores the handler and tag of this call; the result of this request goes to them even when
     * a later call replaces the stored ones.
     */
    public synchronized void post(Context context, Handler handler,
                                  JSONObject jsonObject, String url, int tag) {
        this.context = context;
        this.handler = handler;
        this.url = url;
        this.tag = tag;
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        final Handler requestHandler = handler;
        final int requestTag = tag;
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        sendResult(requestHandler, requestTag, 1, response.toString());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sendResult(requestHandler, requestTag, -1, error.toString());
                    }
                });
        requestQueue.add(postRequest);
    }

    private static void sendResult(Handler handler, int tag, int result, String json) {
        Message message = new Message();
        message.what = tag;
        message.arg1 = result;
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        message.setData(bundle);
        // The handler must be non-null; the message is delivered on the handler's own thread, so
        // callers receive results there.
        handler.sendMessage(message);
    }

    @Override
    public void onResponse(JSONObject response) {
        Message message = new Message();
        // Reads the shared handler and tag, which belong to whichever post call ran last.
        message.what = tag;
        message.arg1 = 1;
        Bundle bundle = new Bundle();
        bundle.putString("json", response.toString());
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Message message = new Message();
        message.what = tag;
        message.arg1 = -1;
        Bundle bundle = new Bundle();
        bundle.putString("json", error.toString());
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
