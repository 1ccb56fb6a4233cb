/*
 * Sends the comment-detail screen's network actions (reply, delete and like) as Volley JSON POST
 * requests on the shared request queue. Each success is reported back to MyCommentDetailActivity,
 * and each failure shows a toast. Reply and delete wrap their fields in a header/body envelope
 * whose header comes from packageHeader. The like request sends its fields flat at the top level
 * with no header. A response counts as success only when its status field is the string "0";
 * transport errors show a generic toast.
 */
package com.braridex.member.presenter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.braridex.member.BaseActivity;
import com.braridex.member.HRTApplication;
import com.braridex.member.activity.MyCommentDetailActivity;
import com.braridex.member.model.bean.MyMemberCommentBean;
import com.braridex.member.model.bean.ReplyBean;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMemberCommentDetailPresenter implements BasePresenter {
    private static final String HEADER = "header";
    private static final String BODY = "body";
    private MyCommentDetailActivity mActivity;
    private MyMemberCommentBean.Comment mComment;

    private RequestQueue mRequestQueue;

    public MyMemberCommentDetailPresenter(BaseActivity baseActivity, MyMemberCommentBean.Comment comment){
        // The cast means the caller must pass a MyCommentDetailActivity, since the callbacks below
        // call its onReplySuccess, onDeleteSuccess and onSupportSuccess.
        mActivity = (MyCommentDetailActivity)baseActivity;
        mComment = comment;
        // Requests go onto the application-wide queue held by VolleySingleton, not onto a queue
        // owned by this presenter.
        mRequestQueue = VolleySingleton
                .getInstance(mActivity)
                .getRequestQueue();
    }

    /**
     * Builds the header with a fixed agent ID, the "android" channel and the app's version name. A
     * JSONException is only logged, so a partly filled header is still returned.
     */
    private JSONObject packageHeader(){
        JSONObject jsonHeader = new JSONObject();
        try{
            jsonHeader.put("agent_id","0");
            jsonHeader.put("channel","android");
            jsonHeader.put("version_no",HRTApplication.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("商户详情网络请求头部JSON异常"+e.toString());
        }
        return  jsonHeader;
    }

    /**
     * 网络,回复评论
     */
    public void reply(final String commId,
                      final String fromUserId,
                      final String replyContent,
                      final String toUserId,
                      final String toUserName){
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // optString returns an empty string for a missing key, so a response without a
                // status counts as failure.
                String status = jsonObject.optString("status");
                String message = jsonObject.optString("message");
                if ("0".equals(status)) {
                    // The reply shown locally combines the server's date and ID with the stored
                    // user alias and the member photo. toUserName is not sent to the server; it
                    // only goes into this local bean.
                    String replyDate = jsonObject.optString("replyDate");
                    String replyId = jsonObject.optString("replyId");
                    //userAlias是回复人的用户信息
                    String userAlias = SharedPreferencesUtil.getInstance(mActivity).getKey("userAlias");
                    ReplyBean bean = new ReplyBean(
                            commId,
                            fromUserId,
                            userAlias,
                            replyContent,
                            replyDate,
                            replyId,
                            toUserId,
                            toUserName,
                            CommonUtil.getMemerPhoto()
                    );
                    mActivity.onReplySuccess(bean);
                } else {
                    CommonUtil.showToast(message);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommonUtil.showToast("网络错误");
            }
        };

        JSONObject jsonObject = new JSONObject();

        // A JSONException here is only printed, and the request is still sent with whatever was
        // put before the failure.
        try {
             jsonObject.put(HEADER, packageHeader());
            JSONObject jsonBody= new JSONObject();


            jsonBody.put("commId",commId);
            jsonBody.put("fromUserId",fromUserId);
            jsonBody.put("replyContent",replyContent);
            jsonBody.put("toUserId",toUserId);


            jsonObject.put(BODY,jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                "https://member.shop.example/memComment/replyComment.do",
                jsonObject,
                listener,
                errorListener
        );

        mRequestQueue.add(request);
    }

    /**
     * 网络，删除评论
     */
    public void delete(final String commId, final String memId, String merId, final String replyId, final int replyPosition){
        // Only memId and replyId are sent; commId and merId are not used. replyPosition is passed
        // back on success so the activity knows which row was removed.
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                String status = jsonObject.optString("status");
                String message = jsonObject.optString("message");
                if ("0".equals(status)) {
                    mActivity.onDeleteSuccess(replyPosition);
                } else {
                    CommonUtil.showToast(message);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommonUtil.showToast("网络错误");
            }
        };

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put(HEADER, packageHeader());
            JSONObject jsonBody= new JSONObject();
            jsonBody.put("memId",memId);
            jsonBody.put("replyId",replyId);

            jsonObject.put(BODY,jsonBody);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                "https://member.shop.example/memComment/delComment.do",
                jsonObject,
                listener,
                errorListener
        );

        mRequestQueue.add(request);
    }


    /**
     * 网络，点赞
     */
    public void supportComment(String commentID, final String flag) {
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                String  status = jsonObject.optString("status");
                String message = jsonObject.optString("message");
                if ("0".equals(status)){
                    // The flag sent is passed back unchanged, so the activity learns which action
                    // succeeded.
                    mActivity.onSupportSuccess(flag);
                }else{
                    CommonUtil.showToast(message);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommonUtil.showToast("网络错误");
            }
        };

        // Unlike reply and delete, this body has no header/body envelope. memId comes from the
        // logged-in member via CommonUtil.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("commentId",commentID);
            jsonObject.put("memId",CommonUtil.getMemerID());
            jsonObject.put("flag",flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                "https://member.shop.example/memComment/updatePraise.do",
                jsonObject,
                listener,
                errorListener
        );

        mRequestQueue.add(request);
    }
}
