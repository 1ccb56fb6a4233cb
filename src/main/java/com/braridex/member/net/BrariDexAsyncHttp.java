/*
 * Sends requests through one AsyncHttpClient that is created on first use and shared by every
 * method, and hands each result to a caller-supplied AsyncHttpResponseHandleInterface as a string.
 * The named request methods at the end all go through sendToServer. It wraps the caller's JSON as
 * the body of an envelope whose header holds the platform, the app's version name and empty agent
 * and token fields. uploadFile_json posts the caller's JSON without that envelope, and
 * uploadFiles_post posts RequestParams. Every method returns before the response arrives.
 */
package com.braridex.member.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.braridex.member.utils.CommonUtil;
import com.braridex.member.model.utils.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 与服务器交互公共类
 */
public class BrariDexAsyncHttp {

    /**
     * Keys of the envelope's header object, filled in by packageJsonHeader.
     */
    private static final String HEADER_CHANNEL = "channel";
    private static final String HEADER_ID = "agent_id";
    private static final String HEADER_VER = "version_no";
    private static final String TOKEN_ID = "token_id";
    /**
     * Created lazily by getInstance and then reused, so every request made here goes through the
     * same client and its settings.
     */
    private static AsyncHttpClient client;

    /**
     * Builds the client on the first call only; later calls return the same object.
     */
    private static AsyncHttpClient getInstance() {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        return client;
    }

    /**
     * 发送http 请求给服务器
     *
     * @param context
     * @param requestUrl
     * @param json
     * @return 请求包组装失败时返回 false
     */
    private static boolean sendToServer(Context context, String requestUrl,
                                        JSONObject json, final AsyncHttpResponseHandleInterface asyncHttpResponseHandleInterface) {

        // 拼包格式：
        // | reqHeader | data |
        JSONObject httpRequestJson = new JSONObject();

        // JSONObject.put throws a checked JSONException; if it does, nothing is sent and the
        // callback is never called, so the false return is the only sign of failure.
        try {
            httpRequestJson.put("header", packageJsonHeader(context));
            httpRequestJson.put("body", json);

        } catch (Exception e) {
            return false;
        }

        // The log strings, including the whole serialized request, are built before LogUtil checks
        // its flag, so this work happens even when nothing is printed.
        LogUtil.d("url = " + requestUrl);
        LogUtil.d("http request = " + httpRequestJson.toString());
        StringEntity stringEntity = null;
        try {
            // Encoded as UTF-8 so text outside ASCII reaches the server as UTF-8 bytes; the catch
            // is there because the constructor declares UnsupportedEncodingException.
            stringEntity = new StringEntity(httpRequestJson.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            // Reads the encoded bytes back to log exactly what is sent. A StringEntity hands out a
            // fresh stream on each getContent, so this read does not empty the body posted below,
            // and any error here only skips the log line.
            LogUtil.d("http request = "
                    + new String(CommonUtil.readStream(stringEntity.getContent())));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Posts with the application/json content type; the handler passes the response text to
        // onSuccess and the failure text to onFailed, after letting the library's default handling
        // run.
        getInstance().post(context, requestUrl, stringEntity,
                "application/json", new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        com.braridex.member.model.utils.LogUtil.d("error = " + content);
                        com.braridex.member.model.utils.LogUtil.d("throwable = " + error);
                        asyncHttpResponseHandleInterface.onFailed(content);
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        LogUtil.d("http response = " + response);
                        asyncHttpResponseHandleInterface.onSuccess(response);
                    }
                });
        // True only means the request was handed to the client; its outcome arrives later through
        // the callback.
        return true;
    }

    /**
     * 打包http请求的header部分信息
     *
     * @param context
     * @return json格式的请求头信息
     */
    private static JSONObject packageJsonHeader(Context context) {
        // Agent and token are sent as empty strings; if any put fails, the whole header becomes
        // null.
        JSONObject json = new JSONObject();
        try {
            json.put(HEADER_CHANNEL, "android");
            json.put(HEADER_ID, "");
            json.put(HEADER_VER, getVersion(context));
            json.put(TOKEN_ID, "");
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    private static String getVersion(Context context) {

        PackageManager manager;

        // The versionName of this app's own package is used, so a build named 2.1 sends "2.1";
        // "1.00" is kept only when the lookup throws NameNotFoundException.
        String appVersion = "1.00";
        manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersion = "1.00";
        }
        return appVersion;

    }
    /**
     * Posts RequestParams, which the library encodes itself, with no envelope and no context;
     * results reach the callback the same way as in sendToServer.
     */
    public static void uploadFiles_post(String url, RequestParams requestParams,
                                        final AsyncHttpResponseHandleInterface callBack) {
        LogUtil.d("http url = " + url);
        LogUtil.d("http request = " + requestParams.toString());
        getInstance().post(url, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.d("error = " + content);
                callBack.onFailed(content);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtil.d("http response = " + response);
                callBack.onSuccess(response);
            }
        });
    }

    /**
     * Sends the caller's JSON as the whole body, without the header envelope that sendToServer
     * adds, under the application/json content type.
     */
    public static void uploadFile_json(Context context, String url,
                                       JSONObject json, final AsyncHttpResponseHandleInterface callBack) {
        LogUtil.d("http url = " + url);
        LogUtil.d("http request = " + json.toString());
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(json.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        getInstance().post(context, url, stringEntity,
                "application/json", new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        LogUtil.d("http response = " + response);
                        callBack.onSuccess(response);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        LogUtil.d("error = " + content);
                        callBack.onFailed(content);
                    }

                });
    }


    /**
     * Each of these wrappers forwards unchanged to sendToServer and drops its boolean, so when the
     * envelope cannot be built the caller gets neither onSuccess nor onFailed.
     */
    public static void refund_json(Context context, String url,
                                   JSONObject json, final AsyncHttpResponseHandleInterface callBack) {
        sendToServer(context, url, json, callBack);
    }

    public static void queryMerDishList_json(Context context, String url,
                                             JSONObject json, final AsyncHttpResponseHandleInterface callBack) {
        sendToServer(context, url, json, callBack);
    }

    public static void generateOrder_json(Context context, String url,
                                          JSONObject json, final AsyncHttpResponseHandleInterface callBack) {
        sendToServer(context, url, json, callBack);
    }

    public static void queryRule(Context context, String url,
                                 JSONObject json, final AsyncHttpResponseHandleInterface callBack) {
        sendToServer(context, url, json, callBack);
    }

    public static void generateOrder_TakeOut_json(Context context, String url,
                                                  JSONObject json, final AsyncHttpResponseHandleInterface callBack) {
        sendToServer(context, url, json, callBack);
    }

    public static void reAdditional(Context context, String url,
                                    JSONObject json, final AsyncHttpResponseHandleInterface callBack) {
        sendToServer(context, url, json, callBack);
    }


    /**
     * Callback pair for every request method here: onSuccess receives the raw response text and
     * onFailed the text the library reports with the failure; neither is parsed in this class.
     */
    public interface AsyncHttpResponseHandleInterface {

        /**
         * 网络连接成功，得到参数
         *
         * @param content
         */
        public void onSuccess(String content);

        /**
         * 网络连接失败
         *
         * @param content
         */
        public void onFailed(String content);
    }
}
