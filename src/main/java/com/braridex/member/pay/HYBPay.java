/*
 * Wraps the app's payment network calls and the Alipay SDK pay step, turning each result into a
 * Message sent to the Handler given at construction. Each request method builds a JSON body, picks
 * an endpoint or a what code from its int selector, and posts the reply JSONObject in obj under a
 * what code from the constants below. Errors are reported with a bare what code and no obj. Only
 * context and handler are kept, so calls share no other state and can run in any order or overlap;
 * the Handler's switch on what is what tells the replies apart.
 */
package com.braridex.member.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.model.utils.LogUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HYBPay {

    /**
     * Passed to every Volley helper call and, in aliPay, cast to Activity, so it must be an
     * Activity whenever aliPay is used.
     */
    private Context context;
    /**
     * Receives every result; sendMessage delivers to this Handler's Looper thread, so
     * handleMessage can touch views if the Handler was created on the main thread.
     */
    private Handler handler;

    /**
     * These are Message what codes, and all the values in this block are distinct, so one switch
     * can tell every reply apart; the three GET_ORDER_INFO codes and GET_PAY_DATA_ALIPAY carry the
     * order reply JSONObject in obj.
     */
    public static final int GET_ORDER_INFO_WECHAT = 13;
    public static final int GET_ORDER_INFO_UNIONPAY = 18;
    public static final int GET_ORDER_INFO_WALLET = 21;
    /**
     * Sent with no obj when a request fails, except by cancelOrder, which uses FAILE_BACK, and
     * cancelPay, which uses CANCEL_PAY.
     */
    public static final int FAILE = 11;
    public static final int FAILE_BACK = 9;
    public static final int CANCAL_ORDER = 14;
    public static final int CANCAL_ORDER_TAKEOUT = 10;//取消点餐订单

    /**
     * Used for every queryOrderState reply whatever its tag, so the receiver must remember which
     * channel it queried.
     */
    public static final int QUERY_ORDER_STATE = 15;

    public static final int GET_PAY_DATA_ALIPAY = 16;
    /**
     * Carries the Alipay SDK result String in obj, not a JSONObject.
     */
    public static final int PAY_ALI = 17;
    public static final int CANCEL_PAY = 19;//在支付界面上直接取消


    public HYBPay(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

    }

    /**
     * payType 0 reports GET_PAY_DATA_ALIPAY, 1 GET_ORDER_INFO_WECHAT and 2 GET_ORDER_INFO_UNIONPAY.
     * Any other value, negative ones included, goes to the wallet endpoint.
     */
    public void getOrderInfo(final int payType, Map<String, String> infoMap) {

        final int wechat = GET_ORDER_INFO_WECHAT;
        final int union_pay = GET_ORDER_INFO_UNIONPAY;
        final int wallet = GET_ORDER_INFO_WALLET;
        JSONObject params = new JSONObject();
        try {
            // Copies every map entry into the request body; a null value leaves the key out, and a
            // JSONException stops the copy while the request is still sent with what was copied so
            // far.
            Set<Map.Entry<String, String>> entrySet = infoMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                params.put(next.getKey(), next.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String URL = "";
        int i = 0;

        // Example: payType 3 or -1 falls to the last branch, so the wallet endpoint is called and
        // the reply arrives with what 21.
        if (payType == 0) {
            URL = "https://www.paycenter.example/WeChatConsole/alipy/getPayData.do";
            i = GET_PAY_DATA_ALIPAY;
        } else if (payType == 1) {
            URL = "https://www.paycenter.example/WeChatConsole/wechatPayment/placeAnOrder.do";
            i = wechat;

        } else if (payType == 2) {
            URL = "https://www.paycenter.example/WeChatConsole/unionpay/placeOrder.do";
            i = union_pay;
        } else {
            URL = "https://www.paycenter.example/WeChatConsole/wallet/pay.do";
            i = wallet;
        }
        // i is reassigned in the branches and cannot be read by the anonymous listener, which
        // needs a final local, so finalI freezes it.
        final int finalI = i;
        BrariDexVolleyApi.wechatPayment(URL, params, context, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The server reply goes into obj untouched; parsing is left to the Handler.
                Message message = new Message();
                message.what = finalI;
                message.obj = jsonObject;
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The failure message carries no obj and no sign of which payType failed.
                handler.sendEmptyMessage(FAILE);
            }
        });
    }

    /**
     * 多通道支付接口
     */
    public void getOrderInfo(final int payType, JSONObject params) {

        // Every channel shares this one endpoint; payType only picks the what code, so the channel
        // itself has to be inside params.
        String URL = "https://trade.memberapp.example/WeChatConsole/payment/app/placeOrder.do";

        final int wechat = GET_ORDER_INFO_WECHAT;
        final int union_pay = GET_ORDER_INFO_UNIONPAY;
        final int wallet = GET_ORDER_INFO_WALLET;

        final int finalI;
//        payType:0 微信，1 支付宝，2 银联
        LogUtil.d("lyf--tag:" + payType);
        // The mapping differs from the Map overload: here 0 and 4 mean WeChat and 1 and 5 Alipay.
        // Example: payType 5 reports what 16, while payType 3 or 7 reports 21.
        if (payType == 0 || payType == 4) {
            finalI = wechat;
        } else if (payType == 1 || payType == 5) {
            finalI = GET_PAY_DATA_ALIPAY;
        } else if (payType == 2 || payType == 6) {
            finalI = union_pay;
        } else {
            finalI = wallet;
        }

        BrariDexVolleyApi.wechatPayment(URL, params, context, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Message message = new Message();
                message.what = finalI;
                message.obj = jsonObject;
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                handler.sendEmptyMessage(FAILE);
            }
        });
    }


    /**
     * 阿里支付调取
     *
     * @param payInfo 获取order的返回
     */
    public void aliPay(final String payInfo) {
        // PayTask.pay blocks until the user leaves the Alipay screen, which is why it runs on the
        // worker thread started below.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                // If context is not an Activity, this throws ClassCastException on the worker
                // thread and no message is sent.
                PayTask alipay = new PayTask((Activity) context);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                // The result is handed back through the handler, so it is processed on the
                // Handler's thread rather than on this worker.
                msg.what = PAY_ALI;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }




    /**
     * tag picks the channel: 0 goes to the Alipay sign check, 2 to the UnionPay trading status,
     * anything else to the WeChat order state. Example: tag 1 sends orderNo and checkSignStr to
     * the WeChat query.
     */
    public void queryOrderState(int tag, String orderNo, String orderSign) {
        JSONObject params = new JSONObject();
        try {
            // Only the UnionPay query leaves out the signature string.
            if (tag == 2) {
                params.put("orderNo", orderNo);

            } else {

                params.put("orderNo", orderNo);
                params.put("checkSignStr", orderSign);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String URL = "";
        if (tag == 0) {
            URL = "https://www.paycenter.example/WeChatConsole/alipy/checkSign.do";
        } else if (tag == 2) {

            URL = "https://www.paycenter.example/WeChatConsole/unionpay/queryTradingStatus.do";
        } else {
            URL = "https://www.paycenter.example/WeChatConsole/wechatPayment/queryOrderState.do";
        }
        BrariDexVolleyApi.queryOrderStateWechat(URL, params, context, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Message message = new Message();
                message.obj = jsonObject;
                message.what = QUERY_ORDER_STATE;
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                handler.sendEmptyMessage(FAILE);
            }
        });
    }

    /**
     * 取消订单
     *
     * @param orderNumber 订单号
     */
    public void cancelOrder(String orderNumber) {
        JSONObject params = new JSONObject();
        try {
            // Only orderNo is sent; the endpoint is chosen inside the Volley helper.
            params.put("orderNo", orderNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BrariDexVolleyApi.cancelOrder(params, context, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Message message = new Message();
                message.obj = jsonObject;
                message.what = CANCAL_ORDER;
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failure is reported as FAILE_BACK (9) rather than FAILE, so a handler can tell a
                // failed cancel from a failed payment request.
                handler.sendEmptyMessage(FAILE_BACK);
            }
        });
    }

    //取消订单-外卖
    public void cancelOrderTakeOut(String orderNumber) {
        JSONObject params = new JSONObject();
        try {
            // The take-out cancel names the order key payOrderNo instead of orderNo.
            params.put("payOrderNo", orderNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BrariDexVolleyApi.cancelOrderTakeOut(params, context, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Message message = new Message();
                message.obj = jsonObject;
                message.what = CANCAL_ORDER_TAKEOUT;
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                handler.sendEmptyMessage(FAILE);
            }
        });
    }

    //在支付界面上取消订单
    public void cancelPay(String orderNumber, int payChannel, String isUseWallet) {
        JSONObject params = new JSONObject();
        try {
            params.put("orderNo", orderNumber);
            // payChannel is sent as a string, so 2 becomes "2"; isUseWallet is passed on as given.
            params.put("payChannel", String.valueOf(payChannel));
            params.put("useWallet", isUseWallet);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        BrariDexVolleyApi.cancelPay(params, context, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Message message = new Message();
                message.obj = jsonObject;
                message.what = CANCEL_PAY;
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failure reuses CANCEL_PAY with obj left null, so the handler must check obj
                // before reading a reply.
                handler.sendEmptyMessage(CANCEL_PAY);
            }
        });
    }
}
