/*
 * Declares how MerchantInfoManager reports results back: one success method per request type,
 * onFail for any network error and jsonError when the merchant-detail response cannot be mapped by
 * Gson.
 */
package com.braridex.member.manager;

import com.braridex.member.model.BaseBean;
import com.braridex.member.model.MerCardRulesBean;
import com.braridex.member.model.MerchantInfoBean;
import com.braridex.member.model.MerchantInfoCommentBean;

import org.json.JSONArray;

public interface MerchantInfoCallback {
    void onFail(String error);
    void onGetInfoSuccess(MerchantInfoBean infoBean);
    void onJoinSuccess(BaseBean baseBean);
    void onLeaveSuccess(BaseBean baseBean);
    void onGetCommentInfoSuccess(MerchantInfoCommentBean commentBean);
    void onSupportCommentSuccess(String  ...status);
    void onGetCardRuleSuccess(MerCardRulesBean bean);
    void onGetMemCardListSuccess(JSONArray dataArr);
    void jsonError();
}
