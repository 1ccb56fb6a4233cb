/*
 * Sends POST requests about one fixed merchant and hands the results to a MerchantInfoCallback.
 * Each public method builds its own success and error listeners, assembles a JSON payload from the
 * merchant ID and the member ID stored in shared preferences, and adds a JsonObjectRequest to the
 * Volley queue. Responses arrive later through those listeners, which map them with Gson or read
 * fields directly and call the matching callback; every error listener goes to onFail. Some
 * payloads use a header/body envelope from packageHeader, others send flat fields or a body alone,
 * and no call order is required between the methods.
 */
package com.braridex.member.manager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.braridex.member.HRTApplication;
import com.braridex.member.model.BaseBean;
import com.braridex.member.model.MerCardRulesBean;
import com.braridex.member.model.MerchantInfoBean;
import com.braridex.member.model.MerchantInfoCommentBean;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantInfoManager {
    /**
     * Set once in the constructor and never replaced, so every response from this manager reaches
     * the same listener.
     */
    private MerchantInfoCallback mInfoCallback;
    /**
     * Holds the most recent merchant detail parsed by getMerchantInfo; no other method reads or
     * writes it.
     */
    private MerchantInfoBean mInfoBean;
    private Gson mGson = new Gson();
    /**
     * Every request targets this merchant; it is fixed per instance, so a different merchant needs
     * a new manager.
     */
    private String merchantID;
    /**
     * Taken from VolleySingleton when the manager is created, so requests go into the queue the
     * singleton hands out rather than a private one.
     */
    private RequestQueue mRequestQueue = VolleySingleton.getInstance(HRTApplication.getInstance()).getRequestQueue();

    //app请求json常量
    private static final String HEADER = "header";
    private static final String MERCHANT_ID = "merchantID";
    /**
     * Used both as a body key and as the shared-preferences key under which the member ID is
     * stored.
     */
    private static final String MEMBER_ID = "memberID";
    private static final String BODY = "body";
    private static final String TAGID = "tagId";
    private static final String PAGE = "page";
    private static final String ROWSPERPAGE = "rowsPerPage";


    /**
     * Only stores its arguments; nothing is sent until a public method is called.
     */
    public MerchantInfoManager(MerchantInfoCallback callback, String merchantId) {
        this.mInfoCallback = callback;
        this.merchantID = merchantId;
    }


    /**
     * Builds the header for getMerchantInfo and getComment: agent_id "0", channel "android" and
     * the app's version name. If a put fails the exception is logged and the partly filled header
     * is still returned, so the request goes out anyway.
     */
    private JSONObject packageHeader() {
        JSONObject jsonHeader = new JSONObject();
        try {
            jsonHeader.put("agent_id", "0");
            jsonHeader.put("channel", "android");
            jsonHeader.put("version_no", HRTApplication.versionName);

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("商户详情网络请求头部JSON异常" + e.toString());
        }
        return jsonHeader;
    }

    /**
     * 获得商户详情信息
     */
    public void getMerchantInfo() {
        // Maps the whole response to MerchantInfoBean, keeps it in mInfoBean and passes it on; a
        // JsonSyntaxException from Gson goes to jsonError instead of onGetInfoSuccess.
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    LogUtil.i("商户详情为：" + jsonObject.toString());
                    mInfoBean = mGson.fromJson(jsonObject.toString(), MerchantInfoBean.class);
                    mInfoCallback.onGetInfoSuccess(mInfoBean);
                } catch (JsonSyntaxException e) {
                    LogUtil.e("商户详情在进行实体类转化时格式化异常");
                    mInfoCallback.jsonError();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures, timeouts and non-success HTTP statuses all land here, and only
                // the error's string form reaches the caller.
                mInfoCallback.onFail(volleyError.toString());
            }
        };
        // For merchant M1 and stored member 42 the payload is
        // {"header":{"agent_id":"0","channel":"android","version_no":...},"body":{"merchantID":"M1","memberID":"42"}}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(HEADER, packageHeader());
            JSONObject jsonBody = new JSONObject();
            jsonBody.put(MERCHANT_ID, merchantID);
            // The member ID is read from shared preferences each time a request is built, so a
            // change of stored member applies from the next call.
            jsonBody.put(MEMBER_ID, SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey(MEMBER_ID));
            jsonObject.put(BODY, jsonBody);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is queued even if building the payload threw, carrying whatever fields were
        // put before the exception.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.service.example/myMerchant/queryMerchantDetails.do", jsonObject, successListener, errorListener);
        mRequestQueue.add(request);
    }


    /**
     * Sends merchantID and memberID as flat top-level fields, with no header/body envelope, and
     * passes the reply mapped to BaseBean to onJoinSuccess.
     */
    public void join() {
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                mInfoCallback.onJoinSuccess(mGson.fromJson(jsonObject.toString(), BaseBean.class));
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mInfoCallback.onFail(volleyError.toString());
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(MERCHANT_ID, merchantID);
            jsonObject.put(MEMBER_ID, SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey(MEMBER_ID));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.service.example/member/becomemember.do", jsonObject, successListener, errorListener);
        mRequestQueue.add(request);
    }

    /**
     * Like join, but spells the keys merchantId and memberId literally and reports through
     * onLeaveSuccess.
     */
    public void leave() {
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                mInfoCallback.onLeaveSuccess(mGson.fromJson(jsonObject.toString(), BaseBean.class));
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mInfoCallback.onFail(volleyError.toString());
            }
        };

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("merchantId", merchantID);
            jsonObject.put("memberId", SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey(MEMBER_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.service.example/member/memSignOut.do", jsonObject, successListener, errorListener);
        mRequestQueue.add(request);
    }

    //获得留言评论
    public void getComment(String page, String rowsPerPage, String tagId) {
        // Maps the whole response to MerchantInfoCommentBean for onGetCommentInfoSuccess; if Gson
        // rejects the response, the exception is logged.
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtil.i("详情是：" + jsonObject.toString());
                try {
                    MerchantInfoCommentBean commentBean = mGson.fromJson(jsonObject.toString(), MerchantInfoCommentBean.class);
                    mInfoCallback.onGetCommentInfoSuccess(commentBean);
                } catch (JsonSyntaxException e) {
                    LogUtil.e("查询商户详情评论出现异常"+e.toString());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mInfoCallback.onFail(volleyError.toString());
            }
        };
        // page, rowsPerPage and tagId go into the body unchanged as the strings given (for example
        // "1" and "10" for the first page of ten), next to merId and memId, under a header from
        // packageHeader.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(HEADER, packageHeader());
            JSONObject body = new JSONObject();
            body.put("merId", merchantID);
            body.put("memId", SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey(MEMBER_ID));
            body.put(PAGE, page);
            body.put(ROWSPERPAGE, rowsPerPage);
            body.put(TAGID, tagId);

            jsonObject.put(BODY, body);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.service.example/myMerchant/queryDiscuss.do", jsonObject, successListener, errorListener);
        mRequestQueue.add(request);
    }


    //点赞留言
    public void supportComment(String commentID, final String flag) {

        // optString gives an empty string for a missing key. The varargs array then holds status
        // at index 0, message at 1 and flag at 2, so a reply {"status":"S","message":"M"} for flag
        // "F" arrives as ["S","M","F"].
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                String status = jsonObject.optString("status");
                String message = jsonObject.optString("message");
                mInfoCallback.onSupportCommentSuccess(status, message, flag);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mInfoCallback.onFail(volleyError.toString());
            }
        };
        // Flat payload of commentId, memId and flag, with no header/body envelope.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("commentId", commentID);
            jsonObject.put("memId", SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey(MEMBER_ID));
            // flag is sent and also echoed to the callback; it is final so the anonymous listener
            // can capture it.
            jsonObject.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.service.example/memComment/updatePraise.do", jsonObject, successListener, errorListener);
        mRequestQueue.add(request);
    }

    public void getMerAvailableCard() {
        // The response is mapped to MerCardRulesBean for onGetCardRuleSuccess; the request body
        // holds only merId, with no header and no member ID.
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MerCardRulesBean cardBean = mGson.fromJson(response.toString(), MerCardRulesBean.class);
                mInfoCallback.onGetCardRuleSuccess(cardBean);

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mInfoCallback.onFail(volleyError.toString());
            }
        };
        // The payload has the shape {"body":{"merId":...}}.
        JSONObject jsonRequest = new JSONObject();
        try {
            JSONObject body = new JSONObject();
            body.put("merId", merchantID);
            jsonRequest.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.service.example/newvaluecard/getMerAvailableCard.do", jsonRequest, successListener, errorListener);
        mRequestQueue.add(request);
    }

    public void getMemAvailCardList() {
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // optJSONObject returns null when body is missing or is not an object; the
                    // next call then throws inside the try and the catch prints the trace. A body
                    // without an array under data yields a null dataArr, which is passed to the
                    // callback as is.
                    JSONObject body = response.optJSONObject("body");
                    JSONArray dataArr = body.optJSONArray("data");
                    // The raw array is handed over without mapping, so the caller reads each
                    // card's fields itself.
                    mInfoCallback.onGetMemCardListSuccess(dataArr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mInfoCallback.onFail(volleyError.toString());
            }
        };
        JSONObject jsonRequest = new JSONObject();
        try {
            JSONObject body = new JSONObject();
            // The literal "memberID" equals MEMBER_ID, so this reads the same stored member as the
            // other methods.
            body.put("memId", SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("memberID"));
            body.put("merId", merchantID);
            jsonRequest.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike getMerAvailableCard, this request also sends the member ID, and the response is
        // read from body.data instead of being mapped with Gson.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.service.example/newvaluecard/getMemAvailableCard.do", jsonRequest, successListener, errorListener);
        mRequestQueue.add(request);
    }
}
