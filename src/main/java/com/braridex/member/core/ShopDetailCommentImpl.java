/*
 * Fetches one page of a merchant's comments. shopDetailComment builds {page, rowsPerPage, merId}
 * and calls Api.shopDetailComment with the CommentInfo type and the inherited asyncHttp handler,
 * with "0" as the success code.
 */
package com.braridex.member.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.api.Api;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.CommentInfo;

import org.json.JSONObject;

public class ShopDetailCommentImpl extends BaseImpl<CommentInfo> {


    public ShopDetailCommentImpl(Context context, IUserCore userCore) {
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

    private JSONObject packageQueryComment(int pageIndex, int pageRow, String merchantID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject();
            jsonObject.put("page", pageIndex);
            jsonObject.put("rowsPerPage", pageRow);
            // The merchant ID goes under merId, and no member ID is sent. A null merchantID leaves
            // the key out.
            jsonObject.put("merId", merchantID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public void shopDetailComment(Context context,int pageIndex, int pageRow, String merchantID){
        // The caller's context, not mContext, selects the Api instance.
        Api.getInstance(context).shopDetailComment(packageQueryComment(pageIndex, pageRow, merchantID), new TypeToken<CommentInfo>() {
        }.getType(), asyncHttp);
    }

}
