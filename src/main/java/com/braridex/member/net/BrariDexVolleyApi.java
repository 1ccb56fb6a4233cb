/*
 * Sends JSON POST requests to member, wallet, takeout, comment and payment endpoints through the
 * request queue held by VolleySingleton, and hands each reply to the caller's listener or
 * errorListener. There are two send paths. sendToServer wraps the caller's body in an envelope
 * with a "header" object, built by packageJsonHeader from fixed values and the app version from
 * getVersion, and a "body" object. sendToServer_old posts the caller's JSON unchanged. Each public
 * method picks one of the two paths and either a fixed URL or one passed by the caller. Nothing is
 * shared between calls except the queue, so calls can be made in any order, and replies arrive
 * asynchronously.
 */
package com.braridex.member.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONObject;

/**
 * Description: 会员数据交互类
 */
public class BrariDexVolleyApi {

    /**
     * Key names for the four fields that packageJsonHeader writes into the envelope's header
     * object.
     */
    private static final String HEADER_CHANNEL = "channel";
    private static final String HEADER_ID = "agent_id";
    private static final String HEADER_VER = "version_no";
    private static final String TOKEN_ID = "token_id";
    private static final String TAG = "dev";


    /**
     * 向服务器发送请求
     *
     * @param body    请求正文
     * @param context 上下文
     * @param url     请求地址
     *                方法内部会自动添加header和body两部分
     */

    private static boolean sendToServer(JSONObject body, Context context, String url, Response.Listener<JSONObject> listener,
                                        Response.ErrorListener errorListener) {

        // The same queue instance is reused for every call, so all requests from this class share
        // its worker threads and cache.
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        JSONObject re = new JSONObject();
        try {
            // If packageJsonHeader returned null, Android's JSONObject.put with a null value
            // removes the key, so the envelope is sent with no "header" at all rather than
            // failing.
            re.put("header", packageJsonHeader(context));
            // A null body, as getTransferFee passes, likewise leaves out the "body" key, so the
            // server receives only the header.
            re.put("body", body);
        } catch (Exception e) {
            // Returning false means nothing was queued and neither listener will ever be called;
            // the void wrappers below ignore this result, so their callers get no callback in that
            // case.
            return false;
        }

        LogUtil.d("url = " + url);
        // Logs the whole envelope, including everything the caller put in the body, through
        // LogUtil.d.
        LogUtil.d("http request = " + re.toString());

        // POST with the envelope serialized as the request body; Volley parses the reply into a
        // JSONObject for listener and routes network, HTTP-error or parse failures to
        // errorListener.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, re, listener, errorListener);
        // DefaultRetryPolicy takes timeout ms, max retries and backoff multiplier: 2,000,000 ms is
        // about 33 minutes per attempt, and with -1 retries the first retry check (count 1 <= -1)
        // fails, so a timed-out request goes straight to errorListener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                2000000,//time out
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        // Queuing is asynchronous, so true only means the request was handed to Volley, not that
        // the server accepted it.
        requestQueue.add(jsonObjectRequest);
        return true;
    }

    /**
     * 旧接口使用，直接发送请求正文，不添加header和body包装
     */
    private static boolean sendToServer_old(JSONObject body, Context context, String url, Response.Listener<JSONObject> listener,
                                            Response.ErrorListener errorListener) {

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        LogUtil.d("url = " + url);
        // The body must not be null on this path, since toString is called on it for logging
        // before the request is built.
        LogUtil.d("http request = " + body.toString());

        // The caller's fields go to the top level of the POST body, without the header that
        // sendToServer adds, so endpoints using this path receive no version or channel
        // information.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, body, listener, errorListener);
        // Same retry settings as the wrapped path: one attempt with a roughly 33-minute timeout.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                2000000,//time out
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(jsonObjectRequest);
        // This path has no failing branch, so it returns true whenever it returns at all.
        return true;
    }
    /**
     * 拼建json格式的header部分
     */
    private static JSONObject packageJsonHeader(Context mcontext) {
        // agent_id and token_id are always sent as empty strings; only version_no varies, taking
        // its value from the installed package.
        JSONObject re = new JSONObject();
        try {
            re.put(HEADER_CHANNEL, "android");
            re.put(HEADER_ID, "");
            re.put(HEADER_VER, getVersion(mcontext));
            re.put(TOKEN_ID, "");

        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the header becomes null, which sendToServer turns into an envelope
            // with no "header" key.
            re = null;
        }
        return re;
    }

    private static String getVersion(Context context) {

        PackageManager manager = context.getPackageManager();
        String versionName;
        try {
            // Flags 0 requests only the basic package info, which is enough for versionName.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the package lookup fails, the fixed string "1.00" is reported as the version
            // instead of failing the request.
            versionName = "1.00";
        }
        return versionName;
    }

// ======================================================================================
// ======================================================================================
// ======================================================================================

    // 以下是请求内容



    public static void queryOrder(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener) {
        String url = "https://member.service.example/huimaidan/member/queryOrder.do";
        // Wrapped path; the caller's body becomes the envelope's "body" object.
        sendToServer(body, context, url, listener, errorListener);
    }


    public static void wechatPayment(String url,JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        // The caller supplies the URL and the body is posted unwrapped, so the caller is
        // responsible for the full request format.
        sendToServer_old(body,context,url,listener,errorListener);
    }
    public static void walletPayment(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        // Points to the same endpoint and uses the same wrapped path as queryWalletBalance, so
        // both methods send identical requests for the same body.
        String url = "https://member.service.example/memWallet/queryWalletBalance.do";
        sendToServer(body, context, url, listener, errorListener);
    }


    public static void cancelOrder(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        String url = "http://www.console.example/WeChatConsole/wechatPayment/cancelOrder.do";
        // Unwrapped path on a different host from the member endpoints; the body must not be null.
        sendToServer_old(body, context, url, listener, errorListener);
    }
    public static void cancelOrderTakeOut(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        String url = "https://member.service.example/food/cancelTakeoutOrder.do";
        // Takeout cancellation goes through the wrapped path, unlike cancelOrder above, which
        // posts unwrapped to another host.
        sendToServer(body, context, url, listener, errorListener);
    }


    public static void queryOrderStateWechat(String url,JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                             Response.ErrorListener errorListener) {
        // Caller-supplied URL, unwrapped body, the same as wechatPayment.
        sendToServer_old(body, context, url, listener, errorListener);
    }
    public static void getPayDataAliPay(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                        Response.ErrorListener errorListener) {
        String url = "http://www.console.example/WeChatConsole/alipy/getPayData.do";
        // Unwrapped path; the reply JSON is delivered unchanged to the listener for the caller to
        // read.
        sendToServer_old(body, context, url, listener, errorListener);
    }


    public static void queryIsHuiShangHu(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                         Response.ErrorListener errorListener) {
        String url = "https://member.service.example/huimaidan/merchant/queryIsHuiShangHu.do";
        // Wrapped path on the member host.
        sendToServer(body, context, url, listener, errorListener);
    }


    public static void cancelPay(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        String url = "http://www.console.example/WeChatConsole/wechatPayment/cancelPay.do";
        // Unwrapped path on the console host, like cancelOrder.
        sendToServer_old(body, context, url, listener, errorListener);
    }
    public static void queryOrdertradeStatus(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        String url = "http://www.console.example/WeChatConsole/payment/orderQuery.do";
        // Unwrapped path; the body must not be null.
        sendToServer_old(body, context, url, listener, errorListener);
    }


    public static void queryWalletBalance(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                          Response.ErrorListener errorListener) {
        String url = "https://member.service.example/memWallet/queryWalletBalance.do";
        // Wrapped path; see walletPayment, which targets the same endpoint.
        sendToServer(body, context, url, listener, errorListener);
    }
    //惠分享
    public static void shareHuiOrder(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener, String url) {
        // Unlike most methods here, the URL is the last parameter and comes from the caller; the
        // body is wrapped in the envelope.
        sendToServer(body, context, url, listener, errorListener);

    }

    public static void submitComment(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        String url = "https://member.service.example/memComment/addComment.do";
        // Adding a comment posts unwrapped, while getComments below reads through the wrapped
        // path, so each server endpoint expects a different request shape.
        sendToServer_old(body, context, url, listener, errorListener);
    }

    public static void getComments(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        String url = "https://member.service.example/memComment/queryComment.do";
        // Wrapped path.
        sendToServer(body, context, url, listener, errorListener);
    }


    //第三方登录接口
    public static void getThirdPartyLogin(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                          Response.ErrorListener errorListener) {
        String url = "https://member.service.example/member/thirdPart/memThirdPartLogin.do";
        // Wrapped path; the header still carries an empty token_id.
        sendToServer(body, context, url, listener, errorListener);
    }

    //绑定手机号,第三方登陆
    public static void getBinkPhoneNumbert(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                           Response.ErrorListener errorListener) {
        String url = "https://member.service.example/member/thirdPart/boundPhone.do";
        // Wrapped path on the same third-party login endpoint group.
        sendToServer(body, context, url, listener, errorListener);
    }

    //注销会员
    public static void getCancleTheMembership(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                              Response.ErrorListener errorListener) {
        String url = "https://member.service.example/member/memSignOut.do";
        // Unwrapped path; the body must not be null.
        sendToServer_old(body, context, url, listener, errorListener);
    }

    //上传设备token到指定地址
    public static boolean KeepDevice_Token(Context mContext, JSONObject body, Response.Listener<JSONObject> listener,
                                           Response.ErrorListener errorListener,String URL){

        // The only wrapper that passes the send result back to its caller; because the unwrapped
        // path cannot return false, callers always see true.
        boolean success = sendToServer_old(body, mContext, URL, listener, errorListener);

        return success;
    }
    //将设备token保存到服务器
    public static void pushJPushToServer(Context context, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = "https://member.service.example/umeng/keepDeviceToken.do";
        // Fixed-URL variant of KeepDevice_Token, sending unwrapped to a known endpoint, with its
        // result discarded.
        sendToServer_old(body, context, url, listener, errorListener);
    }

    //我的账单接口
    public static void getMy_Bill(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        String url = "https://member.service.example/MerMemStatement/memBill.do";
        // Unwrapped; the path differs from query_My_Bill only in the segment before memBill.do.
        sendToServer_old(body, context, url, listener, errorListener);
    }

    //我的账单接口
    public static void query_My_Bill(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        String url = "https://member.service.example/merMemMyBill/memBill.do";
        // Unwrapped; see getMy_Bill for the other bill endpoint.
        sendToServer_old(body, context, url, listener, errorListener);
    }



    /**
     ******************************************    外卖接口     ******************************************
     */


    //查询收货地址
    public static void queryTakeoutAddr(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                              Response.ErrorListener errorListener) {
        String url = "https://member.service.example/food/queryTakeoutAddr.do";
        // Takeout address calls all use the wrapped path.
        sendToServer(body, context, url, listener, errorListener);
    }
    //修改收货地址
    public static void updateTakeoutAddr(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                              Response.ErrorListener errorListener) {
        String url = "https://member.service.example/food/updateTakeoutAddr.do";
        // Wrapped path.
        sendToServer(body, context, url, listener, errorListener);
    }
    //删除收货地址
    public static void deleteTakeoutAddr(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                              Response.ErrorListener errorListener) {
        String url = "https://member.service.example/food/deleteTakeoutAddr.do";
        // Wrapped path.
        sendToServer(body, context, url, listener, errorListener);
    }
    //新增收货地址
    public static void addTakeoutAddr(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                         Response.ErrorListener errorListener,String url) {

        // Caller-supplied URL, given last, sent through the wrapped path.
        sendToServer(body, context, url, listener, errorListener);
    }



    /**
     ******************************************    我的钱包接口     ******************************************
     */

    //是否有设置支付密码
    public static void getWhetherSettingPayPwd(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        String url = "https://member.service.example/memWallet/queryPayPwd.do";
        // Wrapped path.
        sendToServer(body, context, url, listener, errorListener);
    }
    //设置支付密码
    public static void getSettingPayPwd(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                               Response.ErrorListener errorListener) {
        String url = "https://member.service.example/memWallet/setPayPwd.do";
        // Wrapped path; the body is logged in full by sendToServer before sending.
        sendToServer(body, context, url, listener, errorListener);
    }

    //查询转账手续费
    public static void getTransferFee(Context context, Response.Listener<JSONObject> listener,
                                        Response.ErrorListener errorListener) {
        String url = "https://member.service.example/memWallet/getRate.do";
        // Passes no body, so the envelope holds only the header; this is safe on the wrapped path
        // because put with null just omits the key.
        sendToServer(null, context, url, listener, errorListener);
    }
    //以下是惠余额查询转入转出方式菜单
    public static void getPaymentMethod(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                        Response.ErrorListener errorListener) {
        String url = "https://member.service.example/memWallet/walletPresent.do";
        // Wrapped path.
        sendToServer(body, context, url, listener, errorListener);
    }

    //查询黑名单
    public static void getBlackList(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        String url = "https://member.service.example/memWallet/queryMemBlack.do";
        // Wrapped path.
        sendToServer(body, context, url, listener, errorListener);
    }

    //查询开户银行
    public static void getBank(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        String url = "https://mpos.service.example/CubeMPOSConsole/bank/getBankPayline.do";
        // Sent to a different host from the other wallet calls, yet still wrapped in the
        // member-style envelope.
        sendToServer(body, context, url, listener, errorListener);
    }

    //绑定银行卡
    public static void getBindBank(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        String url = "https://member.service.example/bind/bindBankCard.do";
        // Wrapped path.
        sendToServer(body, context, url, listener, errorListener);
    }

    //删除已经绑定的银行卡
    public static void getDeleteBank(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        String url = "https://member.service.example/bind/deleteBoundCard.do";
        // Wrapped path.
        sendToServer(body, context, url, listener, errorListener);
    }
    //查询提现手续费
    public static void getCounterFee(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        String url = "https://member.service.example/with/queryWithFee.do";
        // Wrapped path.
        sendToServer(body, context, url, listener, errorListener);
    }
    //提现
    public static void getWithdrawals(JSONObject body, Context context, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        String url = "https://member.service.example/with/memApplyWith.do";
        // Wrapped path; like every wrapper here, it has one attempt with a long timeout and no
        // automatic retry.
        sendToServer(body, context, url, listener, errorListener);
    }
}
