/*
 * Lists, page by page, the merchants whose stored-value cards the member has topped up, optionally
 * narrowed by a keyword. The request is nested: memberID, paging and the keyword sit inside a
 * "body" object, unlike the flat bodies in the neighbouring classes. The reply is parsed as
 * MyTotalValueCard through the inherited asyncHttp handler, with "0" as the success code.
 */
package com.braridex.member.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.api.Api;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.MyTotalValueCard;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyValueCardListImpl extends BaseImpl<MyTotalValueCard> {
    private String search;

    public MyValueCardListImpl(Context context, IUserCore userCore) {
        super(context, userCore);
    }

    private JSONObject queryCardDetailsToServer(int pageNo, int perPageRow, String merchantID) {
        JSONObject body = new JSONObject();
        JSONObject args = new JSONObject();

        try {
            body.put("memberID", SharedPreferencesUtil.getInstance(mContext).getKey("memberID"));
            body.put("page", pageNo);
            body.put("rowsPerPage", perPageRow);
            // The parameter named merchantID is sent under the key merchantName. A null value
            // leaves the key out.
            body.put("merchantName", merchantID);
            // The fields above become a single "body" entry, so the top level of the request holds
            // only that key.
            args.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return args;
    }

    /**
     * 获取所有充值过的储值卡的商户列表
     *
     * @param pageNo
     * @param perPageRow
     * @param merchantId 关键字
     */
    public void getResponseMyValueCardListDetails(int pageNo, int perPageRow, String merchantId) {
        // The caller's merchantId keyword flows through unchanged. Paging values are not checked
        // here.
        Api.getInstance(mContext).myValueCardList(queryCardDetailsToServer(pageNo, perPageRow, merchantId), new TypeToken<MyTotalValueCard>() {
        }.getType(), asyncHttp);

    }

    @Override
    protected String getSuccessCode() {
        return "0";
    }

    @Override
    public int getType() {
        return 0;
    }
}
