/*
 * Fetches a page of member comments for one merchant, narrowed by tag id. shopDetailComment builds
 * the body and sends it through Api.queryMemberComment with a MemberCommentBean type token and
 * asyncHttp. It uses the Context passed in, not the stored mContext. The success code is "0".
 */
package com.braridex.member.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.api.Api;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.MemberCommentBean;

import org.json.JSONObject;

public class MemberCommentImpl extends BaseImpl<MemberCommentBean> {


    public MemberCommentImpl(Context context, IUserCore userCore) {
        super(context, userCore);
    }
    @Override
    protected String getSuccessCode() {
        return "0";
    }
    @Override
    public int getType() {
        return 0;
    }

    private JSONObject packageQueryComment(int currentPage,int rowsPerPage,String merchantID,String tagID) {
        JSONObject param = new JSONObject();

        try {
            param = new JSONObject();
            param.put("page", currentPage);
            param.put("rowsPerPage", rowsPerPage);
            param.put("merId", merchantID);
            // org.json's put with a null value removes the key, so a null merchantID or tagID is
            // left out of the body.
            param.put("tagId", tagID);

        } catch (Exception e) {
            e.printStackTrace();

        }

        return param;
    }

    public void shopDetailComment(Context context, int currentPage, int rowsPerPage, String merchantID, String tagId) {

        // Api is obtained from the Context argument, not from the instance's mContext.
        Api.getInstance(context).queryMemberComment(packageQueryComment(currentPage  ,rowsPerPage,merchantID,tagId),
                new TypeToken<MemberCommentBean>() {
                }.getType(),
                asyncHttp);
    }
}
