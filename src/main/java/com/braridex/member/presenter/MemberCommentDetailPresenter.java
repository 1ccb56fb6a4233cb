/*
 * Sends the reply, delete and like requests of the comment detail screen through the shared Volley
 * queue and reports the outcome to the activity. Each method builds a success and error listener,
 * a JSON body and a POST request. A status of "0" calls the matching onReplySuccess,
 * onDeleteSuccess or onSupportSuccess on the activity, any other status toasts the server message,
 * and a network error toasts a fixed text. Reply and delete wrap their fields in a header/body
 * envelope, while supportComment sends flat fields.
 */
package com.braridex.member.presenter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.braridex.member.BaseActivity;
import com.braridex.member.HRTApplication;
import com.braridex.member.activity.MemberCommentDetailActivity;
import com.braridex.member.model.bean.MemberCommentBean;
import com.braridex.member.model.bean.ReplyBean;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCommentDetailPresenter implements BasePresenter {
    private MemberCommentDetailActivity mActivity;
    private MemberCommentBean.Comment mComment;
    private RequestQueue mRequestQueue;
    private static final String BODY = "body";
    private static final String HEADER = "header";

    /**
     * The activity must be a MemberCommentDetailActivity or this cast throws ClassCastException;
     * the queue comes from the VolleySingleton instance, so every request here goes through that
     * one queue.
     */
    public MemberCommentDetailPresenter(BaseActivity activity, MemberCommentBean.Comment mMemberCommentBean) {
        mActivity = (MemberCommentDetailActivity) activity;
        mComment = mMemberCommentBean;
        mRequestQueue = VolleySingleton.getInstance(mActivity).getRequestQueue();
    }

    /**
     * 请求头
     */
    private JSONObject packageHeader() {
        // A fresh header is built for each request; a JSONException leaves it holding only the
        // fields put before the failure.
        JSONObject jsonHeader = new JSONObject();
        try {
            // agent_id is always the fixed "0", and version_no is read from HRTApplication each
            // time a request is built.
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
     * 回复
     *
     * @param commId      评论id
     * @param fromUserId  发起评论人的id
     * @param replyContent 回复内容
     * @param toUserId    被评论人的id
     */
    public void reply(final String commId,  final String fromUserId,  final String replyContent,  final String toUserId,
                     final String toUserName) {
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optString gives an empty string when status is missing, and that counts as
                // failure here.
                String status = response.optString("status");
                String message = response.optString("message");
                if ("0".equals(status)) {//成功了还要给条目数据
                    // Only replyDate and replyId come from the server; the rest of the bean is
                    // rebuilt from this call's arguments and the current member's alias and photo,
                    // so the new reply can be shown without reloading the list.
                    String replyDate = response.optString("replyDate");
                    String replyId = response.optString("replyId");
                    String fromUserAlias = CommonUtil.getMemerAlias();
                    ReplyBean replyBean = new ReplyBean(commId, fromUserId, fromUserAlias, replyContent,
                            replyDate, replyId, toUserId, toUserName, CommonUtil.getMemerPhoto());

                    mActivity.onReplySuccess(replyBean);
                } else {
                    // message is empty if the server sent none, and the toast is then empty too.
                    CommonUtil.showToast(message);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.showToast("网络错误");
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("header", packageHeader());
            JSONObject body = new JSONObject();
            // toUserName is not sent; it only goes into the local ReplyBean.
            body.put("commId", commId);
            body.put("fromUserId", fromUserId);
            body.put("replyContent", replyContent);
            body.put("toUserId", toUserId);
            params.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Volley runs the request off the main thread and by default delivers the listeners on the
        // main thread, so the activity callbacks can update views.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://member.memberapp.example/memComment/replyComment.do", params, listener, errorListener);
        mRequestQueue.add(jsonObjectRequest);
    }


    /**
     * 删除
     * @param commId
     * @param memId
     * @param merId
     * @param replyId
     */
    public void delete(String commId, final String memId, String merId, String replyId, final int replyPosition) {
        // replyPosition is captured and passed back unchanged, so the activity removes the row the
        // delete was started from.
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = response.optString("status");
                String message = response.optString("message");
                if ("0".equals(status)) {
                    mActivity.onDeleteSuccess(replyPosition);
                } else {
                    CommonUtil.showToast(message);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.showToast("网络错误");
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("header", packageHeader());
            JSONObject body = new JSONObject();
            body.put("memId", memId);
            body.put("replyId", replyId);
            params.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://member.memberapp.example/memComment/delComment.do", params, listener, errorListener);
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * 点赞
     * @param commentID
     * @param flag
     */
    public void supportComment(String commentID, final String flag){
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = response.optString("status");
                String message = response.optString("message");
                if ("0".equals(status)) {
                    // The activity receives the flag value here, not commentID.
                    mActivity.onSupportSuccess(flag);

                } else {
                    CommonUtil.showToast(message);

                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.showToast("网络错误");
            }
        };
        JSONObject params = new JSONObject();
        try {
            // Unlike reply and delete, these fields go at the top level with no header/body
            // envelope; memId comes from CommonUtil.getMemerID() at call time.
            params.put("commentId", commentID);
            params.put("memId", CommonUtil.getMemerID());
            params.put("flag",flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://member.memberapp.example/memComment/updatePraise.do",
                params, listener, errorListener);
        mRequestQueue.add(jsonObjectRequest);
    }
}
