/*
 * Builds the wallet request from the stored member id and the page numbers, then passes it to
 * Api.getWalletDetails with a Gson type token for WalletDetailsBean and the inherited asyncHttp
 * callback. Unlike the coupon loader, its request carries no merchant id and no flag.
 */
package com.braridex.member.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.api.Api;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.WalletDetailsBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the wallet balance with one page of the wallet log, reported as type 1.
 */
public class WalletDetaisImpl extends BaseImpl<WalletDetailsBean> {

    public WalletDetaisImpl(Context context, IUserCore userCore) {
        super(context, userCore);
    }

    @Override
    protected String getSuccessCode() {
        // This endpoint's success status is "0", not the "1" of ValidCouponsImpl.
        return "0";
    }

    @Override
    public int getType() {
        return 1;
    }

    private JSONObject packageWalletInfo(int page, int pageSize) {
        JSONObject param = new JSONObject();
        try {
            // The key is "memId" here but "memid" in the coupon request, so the keys are set per
            // endpoint, and copying one request's keys into the other changes what is sent.
            param.put("memId", SharedPreferencesUtil.getInstance(mContext).getKey("memberID"));
            param.put("page", page);
            param.put("rowsPerPage", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    public void getWalletInfo(int page, int pageSize) {
        Api.getInstance(mContext).getWalletDetails(packageWalletInfo(page, pageSize),
                new TypeToken<WalletDetailsBean>() {
                }.getType(),
                asyncHttp);
    }
}
