/*
 * Loads a page of a member's evaluations and rebuilds the bean's data from the response's "body"
 * array. queryMyEvaluate sends paging and memId through Api.MyEvaluateComment using its Context
 * argument. getField first runs the parent's getField, then parses the raw JSON with Gson into
 * CommentInfo.Comment objects and sets them as data.
 */
package com.braridex.member.core;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braridex.member.api.Api;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.CommentInfo;
import com.braridex.member.model.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEvaluateImpl extends BaseImpl<CommentInfo> {

    public MyEvaluateImpl(Context context, IUserCore userCore) {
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

    private JSONObject putMyEvaluatePara(int startNum, int pageNum ,String memId){
        JSONObject param = new JSONObject();
        try {
            param = new JSONObject();
            param.put("page", startNum);
            param.put("rowsPerPage", pageNum);
            param.put("memId", memId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }
    /**
     * The mContext parameter shadows the inherited field, so Api is taken from the caller's
     * Context.
     */
    public void queryMyEvaluate(Context mContext, int currentPage, int rowsPerPage, String memId) {
        Api.getInstance(mContext).MyEvaluateComment(putMyEvaluatePara(currentPage,rowsPerPage,memId),
                new TypeToken<CommentInfo>() {
                }.getType(),
                asyncHttp);

    }

    @Override
    protected void getField(String json, CommentInfo obj) {
        // The parent's handling runs first; the list built below then overwrites whatever data it
        // set.
        super.getField(json, obj);
        LogUtil.d("返回"+json.toString());
        try {
            JSONObject jsonObject= new JSONObject(json);
            // getJSONArray throws when "body" is missing or is not an array. The catch then leaves
            // the data as the parent set it.
            JSONArray ar =jsonObject.getJSONArray("body");
            // An empty array also leaves the existing data in place rather than clearing it.
            if(ar!=null&& ar.length()>0){
                Gson gson=new Gson();
                // Gson parses the array's text again to get typed Comment objects, for example a
                // three-element array gives a list of three.
                ArrayList<CommentInfo.Comment> comments=gson.fromJson(ar.toString(),
                        new TypeToken<ArrayList<CommentInfo.Comment>>() {
                        }.getType());
                obj.setData(comments);
            }

        } catch (JSONException e) {
            // Errors are only printed, and the bean keeps its previous data.
            e.printStackTrace();
        }
    }
}
