/*
 * Fetches one page of a value card's transaction flow. getCardTransFlow wraps card number, member
 * id and paging in a nested "body" object. It sends that through Api.valueCardTradeInfo with a
 * CardTradeFlowBean type token and the inherited asyncHttp handler. The success code is "0" and
 * the type id is 0.
 */
package com.braridex.member.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.api.Api;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.CardTradeFlowBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTradeInfoImpl extends BaseImpl<CardTradeFlowBean> {


    public CardTradeInfoImpl(Context context, IUserCore userCore) {
        super(context, userCore);
    }

    private JSONObject getParameter(int startNum, int pageNum, String cardNo, String memId) {
        JSONObject param = new JSONObject();

        try {
            JSONObject body = new JSONObject();
            // Null or empty ids are sent as "", so the cardNo and memId keys are present in every
            // request.
            body.put("cardNo", TextUtils.isEmpty(cardNo) ? "" : cardNo);
            body.put("memId", TextUtils.isEmpty(memId) ? "" : memId);
            body.put("page", startNum);
            // startNum is sent as "page" and pageNum as "pages".
            body.put("pages", pageNum);
            param.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    public void getCardTransFlow(int startNum, int pageNum, String cardNo, String memId) {
        Api.getInstance(mContext).valueCardTradeInfo(getParameter(startNum, pageNum, cardNo, memId),
                new TypeToken<CardTradeFlowBean>() {
                }.getType(),
                asyncHttp);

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
