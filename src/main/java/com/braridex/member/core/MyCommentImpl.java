/*
 * Fetches a page of comments written by a given member. shopDetailComment builds the body from
 * paging and memId and sends it through Api.queryMyComment, using its Context argument, with a
 * MyMemberCommentBean type token and asyncHttp. The success code is "0".
 */
package com.braridex.member.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.api.Api;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.MyMemberCommentBean;

import org.json.JSONObject;

public class MyCommentImpl extends BaseImpl<MyMemberCommentBean> {


    public MyCommentImpl(Context context, IUserCore userCore) {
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

    private JSONObject packageQueryComment(int currentPage,int rowsPerPage,String memId) {
        JSONObject param = new JSONObject();

        try {
            param = new JSONObject();
            param.put("page", currentPage);
            param.put("rowsPerPage", rowsPerPage);
            // memId comes from the caller, not from shared preferences; a null value leaves the
            // key out.
            param.put("memId", memId);

        } catch (Exception e) {
            e.printStackTrace();

        }

        return param;
    }

    public void shopDetailComment(Context context, int currentPage, int rowsPerPage, String memId) {

        Api.getInstance(context).queryMyComment(packageQueryComment(currentPage  ,rowsPerPage,memId),
                new TypeToken<MyMemberCommentBean>() {
                }.getType(),
                asyncHttp);
    }
}
