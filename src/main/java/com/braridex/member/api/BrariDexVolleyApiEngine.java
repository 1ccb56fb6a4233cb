/*
 * Sends JSON by POST through the app-wide Volley queue, turns each reply into the caller's Type
 * with Gson and reports through IResponseHandler. sendToServer first builds an envelope with a
 * "header" from packageJsonHeader and the caller's object as "body"; sendToServer_old posts the
 * caller's object as is. Both queue the request and return at once, so their boolean speaks only
 * about setup, and the outcome arrives later through onSuccess or onError.
 */
package com.braridex.member.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.volley.VolleySingleton;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class BrariDexVolleyApiEngine {
    /**
     * Callback pair for one request: onSuccess gets the Gson-parsed object, while onError gets the
     * same fixed message for a network failure and for a body that does not parse, so the cause is
     * not passed on.
     */
    public interface IResponseHandler<T> {
        public void onSuccess(T response);

        public void onError(String error);
    }

    private static final String TAG = "king";
    private static final String HEADER_CHANNEL = "channel";
    private static final String HEADER_ID = "agent_id";
    private static final String HEADER_VER = "version_no";
    private static final String TOKEN_ID = "token_id";
    private RequestQueue requestQueue;
    private Context mContext;
    /**
     * Only sendToServer_old sets this field. Its callbacks use the handler passed to their own
     * call, not this field.
     */
    private IResponseHandler  responseHandler;

    public BrariDexVolleyApiEngine(Context context) {
        this.mContext = context;
        // The queue comes from VolleySingleton, so requests from every engine instance share it.
        this.requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Returns false only when building the envelope throws, and then nothing is queued. Example:
     * jsonRequest {"page":1} is sent as {"header":{channel, agent_id, version_no,
     * token_id},"body":{"page":1}}.
     */
    public boolean sendToServer(JSONObject jsonRequest, String url, final Type type, final IResponseHandler responseHandler) {
        boolean isSuccessed = true;
        JSONObject reqObj = new JSONObject();
        try {
            // If packageJsonHeader returned null, org.json's put removes the key instead of
            // throwing, so the body is sent without a header.
            reqObj.put("header", packageJsonHeader(mContext));
            reqObj.put("body",jsonRequest);
        } catch (Exception e) {
            isSuccessed = false;
            return isSuccessed;
        }
        LogUtil.d("url = "+url);
        LogUtil.d("url = "+url);
        LogUtil.d("http request = "+ reqObj.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, reqObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.d("http response = "+ response.toString());
                Gson gson = new Gson();
                // Parses into type. A body that does not fit type reaches onError.
                Object result;
                try {
                    // The reply is turned back into text and parsed again by Gson, since Volley
                    // hands over an org.json object rather than the target type.
                    result = gson.fromJson(response.toString(),type);
                } catch (JsonParseException e) {
                    responseHandler.onError("网络连接不佳");
                    return;
                }
                responseHandler.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	responseHandler.onError("网络连接不佳");

            }
        });

        // Initial timeout is 10000 * 200 = 2,000,000 ms, about 33 minutes, with backoff 1.0.
        // Volley retries only while its retry count is at most the maximum, so a maximum of -1
        // allows no retries and the first timeout goes to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(10000 * 200,
                -1, 1.0f));
        requestQueue.add(request);

        return isSuccessed;
    }


    /**
     * Posts reqObj unchanged, with no header envelope; it always returns true because nothing
     * before queueing can fail here.
     */
    public boolean sendToServer_old(JSONObject reqObj, String url, final Type type, final IResponseHandler responseHandler)
    {
        boolean isSuccessed = true;
        this.responseHandler = responseHandler;

        LogUtil.d("url = "+url);
        LogUtil.d("http request = "+ reqObj.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, reqObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.d("http response = "+ response.toString());
                Gson gson = new Gson();
                Object result;
                try {
                    result = gson.fromJson(response.toString(),type);
                } catch (JsonParseException e) {
                    responseHandler.onError("网络连接不佳");
                    return;
                }
                responseHandler.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                responseHandler.onError("网络连接不佳");

            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(10000 * 200,
                -1, 1.0f));
        requestQueue.add(request);

        return isSuccessed;
    }

    /**
     * 封装Json的header
     */
    static JSONObject packageJsonHeader(Context context)
    {
        // Header fields: channel is fixed to "android", agent_id and token_id are sent as empty
        // strings, and version_no comes from getVersion.
        JSONObject reqHeader = new JSONObject();
        try {
            reqHeader.put(HEADER_CHANNEL, "android");
            reqHeader.put(HEADER_ID, "");//空参数
            reqHeader.put(HEADER_VER, getVersion(context));
            reqHeader.put(TOKEN_ID, "");//空参数
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the caller gets null rather than a partial header.
            reqHeader = null;
        }

        return reqHeader;
    }

    /**
     * 获取版本号
     */
    private static String getVersion(Context context)
    {
        // Reads this app's versionName from the package manager; if the lookup fails, "1.00" is
        // used instead.
        PackageManager manager = context.getPackageManager();
        String versionName;
        try
        {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            versionName = "1.00";
        }
        return versionName;
    }

}
