/*
 * Lists the member's collected shops and removes one from the collection.
 * getResponseMyCollectionDetails pages through the collection via Api.myCollectionDetails with a
 * RegisteredShopBean type token and the inherited asyncHttp. getResponseMyCollectionDel posts
 * member and merchant ids to Api.myCollectionDelete with a RegisterShopDelBean type token and
 * HandleDelCollection. That handler hides progress and reports DELETESUCESS on status "0", or the
 * server's message otherwise. Both calls read memberID from shared preferences without checking
 * login.
 */
package com.braridex.member.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.api.Api;
import com.braridex.member.api.BrariDexAsyncHttpEngine;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.RegisterShopDelBean;
import com.braridex.member.model.bean.RegisteredShopBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionDetailsImpl extends BaseImpl<RegisteredShopBean> {


    /**
     * One handler instance serves every delete call made on this object.
     */
    private HandleDelCollection handleDelCollection = new HandleDelCollection();

    /**
     * The code passed to userCore with both successful and failed delete results.
     */
    public static final int DELETESUCESS=1;

    public MyCollectionDetailsImpl(Context context, IUserCore userCore) {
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



    private JSONObject paramDetailsToServer(int currentPage, int rowsPerPage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page",currentPage);
            jsonObject.put("rowsPerPage",rowsPerPage);
            jsonObject.put("memberID", SharedPreferencesUtil.getInstance(mContext).getKey("memberID"));
            jsonObject.put("merchantName","");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }
    public void getResponseMyCollectionDetails(int currentPage, int rowsPerPage) {
        Api.getInstance(mContext).myCollectionDetails(paramDetailsToServer(currentPage, rowsPerPage),
                new TypeToken<RegisteredShopBean>() {
                }.getType(),
                asyncHttp);
    }


    private JSONObject parameterToServer(String merchantId){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("memberId",SharedPreferencesUtil.getInstance(mContext).getKey("memberID"));
            jsonObject.put("merchantId",merchantId);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void getResponseMyCollectionDel(String merchantId) {
        Api.getInstance(mContext).myCollectionDelete(parameterToServer(merchantId),
                new TypeToken<RegisterShopDelBean>() {
                }.getType(),
                handleDelCollection);
    }


    private class HandleDelCollection implements BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface<RegisterShopDelBean> {
        @Override
        public void onSuccess(RegisterShopDelBean bean, String resopnse) {
            // Progress is hidden before the status check, so both outcomes clear it.
            userCore.hideProgress();
            if(bean.getStatus().equals("0")){

                userCore.onSuccess(DELETESUCESS, bean);
            }else{
                // A non-"0" status passes the server's message together with DELETESUCESS.
                userCore.onFailed(bean.getMessage(),DELETESUCESS);
            }
        }
        @Override
        public void onFailed(String error) {
            userCore.hideProgress();
            // On a transport failure the error text is dropped and userCore only gets onError.
            userCore.onError();
        }
    }

}
