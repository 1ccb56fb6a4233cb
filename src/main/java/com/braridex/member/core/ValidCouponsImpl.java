/*
 * Builds the coupon-list request and hands it to Api.myValidCoupons, together with a Gson type
 * token for CouponsRecordBean and the asyncHttp callback inherited from BaseImpl. The request
 * carries the stored member id, the merchant id, the page numbers and the flag fixed at
 * construction. Since the flag cannot change, a screen that shows several coupon states needs one
 * instance per state.
 */
package com.braridex.member.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.api.Api;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.CouponsRecordBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one page of the member's coupons at a merchant in one state: flag "0" usable, "2" about to
 * expire, "3" unpaid, "4" not yet valid.
 */
public class ValidCouponsImpl extends BaseImpl<CouponsRecordBean> {

    /**
     * Sent unchanged under the key "flag"; it is set once in the constructor, so every page this
     * loader asks for is of the same state.
     */
    private String flag;

    public ValidCouponsImpl(Context context, IUserCore userCore, String flag) {
        super(context, userCore);
        this.flag = flag;
    }

    @Override
    protected String getSuccessCode() {
        // This endpoint's success status is "1", while WalletDetaisImpl returns "0", so the code
        // belongs to each loader and must not be shared.
        return "1";
    }

    @Override
    public int getType() {
        // 0 here and 1 in WalletDetaisImpl, so the two loaders report distinct types.
        return 0;
    }

    private JSONObject packageValidCoupons(int page, int pageSize, String merchantID) {
        JSONObject param = new JSONObject();
        try {
            // The member id is read from shared preferences again on each call rather than kept in
            // a field.
            param.put("memid", SharedPreferencesUtil.getInstance(mContext).getKey("memberID"));
            param.put("mid", merchantID);
            param.put("page", page);
            param.put("rowsPerPage", pageSize);
            param.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    public void getValidCoupons(int page, int pageSize, String merchantID) {
        Api.getInstance(mContext).myValidCoupons(packageValidCoupons(page, pageSize, merchantID),
                new TypeToken<CouponsRecordBean>() {
                }.getType(),
                asyncHttp);
    }
}
