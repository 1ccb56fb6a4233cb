/*
 * Loads a page of coupons near the member's stored location, filtered by merchant name, city and
 * type. getCouponInfo builds the body with packageGetCoupon and sends it through Api.getCouponInfo
 * with a CouponInfo type token and the inherited asyncHttp handler. getType reports
 * GET_COUPON_INFO. The nested HandleCoupon runs its parent's onSuccess and then, on status "0",
 * hands the bean to userCore under GET_COUPON_INFO.
 */
package com.braridex.member.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.api.Api;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.core.utils.Constant;
import com.braridex.member.model.bean.CouponInfo;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponImpl extends BaseImpl<CouponInfo> {

    /**
     * Static and not final, so one value is shared by every instance. Its value of 1 is what
     * getType returns.
     */
    public static int GET_COUPON_INFO = 1;
    private HandleCoupon handleCoupon;

    @Override
    protected String getSuccessCode() {
        return "0";
    }

    @Override
    public int getType() {
        return GET_COUPON_INFO;
    }

    public CouponImpl(Context context, IUserCore userCore) {
        super(context, userCore);
    }

    private JSONObject packageGetCoupon(int currentPage, int rowsPerPage, String merchantName, String city,String type) {
        JSONObject object = new JSONObject();
        try {
            object.put("page", currentPage);
            object.put("rowsPerPage", rowsPerPage);
            // A null or empty merchant name becomes "", so an unfiltered search still sends the
            // key.
            if (TextUtils.isEmpty(merchantName)) {
                object.put("merchantName", "");
            } else {
                object.put("merchantName", merchantName);
            }
            object.put("memLatitude", Constant.getLatitude(mContext));
            object.put("memLongitude", Constant.getLongitude(mContext));
            // Guests are sent an empty memId rather than having the key left out.
            if (CommonMethod.isLogin(mContext)) {
                String memberID = SharedPreferencesUtil.getInstance(mContext).getKey("memberID");
                object.put("memId", memberID);
            } else {
                object.put("memId", "");
            }
            object.put("city",city);
            object.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public void getCouponInfo(int currentPage, int rowsPerPage, String merchantName,String city,String type) {

        Api.getInstance(mContext).getCouponInfo(packageGetCoupon(currentPage, rowsPerPage, merchantName,city,type),
                new TypeToken<CouponInfo>() {
                }.getType(),
                asyncHttp);
    }

    private class HandleCoupon extends HandleAsyncHttp {

        private HandleCoupon() {
            super();
        }

        @Override
        public void onSuccess(CouponInfo bean, String resopnse) {
            // The parent handler runs first. The status check only decides whether userCore also
            // receives the bean.
            super.onSuccess(bean, resopnse);
            if ("0".equals(bean.getStatus())) {
                userCore.onSuccess(GET_COUPON_INFO, bean);
            }
        }
    }


}
