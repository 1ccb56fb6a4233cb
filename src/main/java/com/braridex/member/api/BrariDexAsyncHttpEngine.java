/*
 * Posts JSON requests with one AsyncHttpClient shared by all engine instances and turns the reply
 * into the caller's type with Gson. A request may be wrapped with the header from
 * BrariDexVolleyApiEngine, is logged and sent as UTF-8 application/json, and the reply or the
 * failure goes to the handler. If building the request fails, onFailed runs at once and no network
 * call is made.
 */
package com.braridex.member.api;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braridex.member.model.utils.LogUtil;

import java.lang.reflect.Type;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * The AsyncHttp transport of Api, over loopj: posts the JSON and hands the answer, parsed by
 * Gson into the caller's type, to the handler.
 */
public class BrariDexAsyncHttpEngine {

    public interface AsyncHttpResponseHandleInterface<T> {
        public void onSuccess(T t, String jsonString);

        public void onFailed(String jsonString);
    }

    /**
     * Static: the first constructor creates it and every later instance reuses it.
     */
    private static AsyncHttpClient client;
    private Context mContext;

    public BrariDexAsyncHttpEngine(Context context) {
        this.mContext = context;
        if (client == null) {
            client = new AsyncHttpClient();
        }
    }

    /**
     * With header true the request goes as {"header": ..., "body": request}, else as it is.
     */
    public void uploadFile_json(Context context, String url, JSONObject request, final Type type,
                                final AsyncHttpResponseHandleInterface responseHandler, boolean header) {
        StringEntity entity;
        try {
            JSONObject json = request;
            if (header) {
                json = new JSONObject();
                json.put("header", BrariDexVolleyApiEngine.packageJsonHeader(context));
                json.put("body", request);
            }
            LogUtil.d("http url = " + url);
            LogUtil.d("http request = " + json);
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (Exception e) {
            // For example a JSONException from put or an unsupported charset; the text is the
            // exception's toString, not server content.
            responseHandler.onFailed(e.toString());
            return;
        }
        client.post(context, url, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("http response = " + response);
                // An empty body makes Gson return null for t, and a parse exception thrown here
                // does not reach onFailed.
                responseHandler.onSuccess(new Gson().fromJson(response, type), response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                LogUtil.d("error = " + content);
                responseHandler.onFailed(content);
            }
        });
    }
}
