/*
 * Fetches pages of pushed messages for the signed-in member. getResponseMsgDetails packs page,
 * rowsPerPage and the memberID stored in shared preferences into JSON. It then sends that body
 * through Api.myPushMessageDetails with the PushMessage type and the inherited asyncHttp handler.
 * Replies are judged against success code "1", whereas most classes here use "0".
 */
package com.braridex.member.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.api.Api;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.PushMessage;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageImpl extends BaseImpl<PushMessage> {

    private JSONObject queryMyPushMessage(int pageNo, int rowPerpage) {
        JSONObject args = new JSONObject();
        try {
            args.put("page", pageNo);
            args.put("rowsPerPage", rowPerpage);
            // memberID is read from preferences on every call, so the request always carries
            // whatever value was last stored under that key.
            args.put("memberID", SharedPreferencesUtil.getInstance(mContext).getKey("memberID"));
            LogUtil.d("dev----jsonObject:" + args);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return args;
    }

    public MyPushMessageImpl(Context context, IUserCore userCore) {
        super(context, userCore);
    }

    @Override
    protected String getSuccessCode() {
        return "1";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    protected void getField(String rawContent, PushMessage t) {
        // Only delegates, so field extraction is the same as in BaseImpl.
        super.getField(rawContent, t);
    }

    /**
     * 获取消息推送
     *
     * @param pageNo
     * @param perPageRow
     */
    public void getResponseMsgDetails(int pageNo, int perPageRow) {
        // Uses the mContext captured by the constructor rather than a caller-supplied context.
        Api.getInstance(this.mContext).myPushMessageDetails(queryMyPushMessage(pageNo, perPageRow), new TypeToken<PushMessage>() {
        }.getType(), asyncHttp);
    }
}
