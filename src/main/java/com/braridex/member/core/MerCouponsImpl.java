/*
 * Loads the coupons of one merchant, using coordinates supplied by the caller. getCouponInfo sends
 * packageGetCoupon's body through Api.getCouponInfo with a CouponInfo type token and asyncHttp,
 * and getType reports GET_COUPON_INFO. The nested HandleCoupon runs its parent's onSuccess and
 * then passes status "0" results to userCore.
 */
package com.braridex.member.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.api.Api;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.CouponInfo;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

//不同商家优惠券
public class MerCouponsImpl extends BaseImpl<CouponInfo> {

    /**
     * Static and not final, shared by all instances; getType returns its value of 1.
     */
    public static int GET_COUPON_INFO = 1;
    private HandleCoupon handleCoupon;
    /**
     * Holds the member id read on the last logged-in request.
     */
    private String memId;
    /**
     * Sent as the "join" flag in every request. It starts false and nothing in this class assigns
     * it.
     */
    private boolean mHasJoin;
    @Override
    protected String getSuccessCode() {
        return "0";
    }

    @Override
    public int getType() {
        return GET_COUPON_INFO;
    }

    public MerCouponsImpl(Context context, IUserCore userCore) {
        super(context, userCore);
        // Sets userCore again after the super constructor has received the same value.
        this.userCore=userCore;
    }

    private JSONObject packageGetCoupon(int currentPage, int rowsPerPage, String merchantId,String memLatitude,String memLongitude) {
        JSONObject object = new JSONObject();
        try {
            object.put("page", currentPage);
            object.put("rowsPerPage", rowsPerPage);
            // merchantName, couponName, city and industryType are sent empty, so only merId, join,
            // coordinates and memId narrow the query.
            object.put("merchantName", "");
            object.put("couponName", "");
            object.put("merId",merchantId);
            object.put("join",this.mHasJoin);
            object.put("memLatitude", memLatitude);
            object.put("memLongitude", memLongitude);
            if (CommonMethod.isLogin(mContext)) {
                // The id is read from shared preferences on each call and kept in the memId field.
                memId = SharedPreferencesUtil.getInstance(mContext).getKey("memberID");
                object.put("memId", memId);
            } else {
                object.put("memId", "");
            }
            object.put("city","");
            object.put("industryType","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public void getCouponInfo(int currentPage, int rowsPerPage, String merchantId,String memLatitude,String memLongitude) {

        Api.getInstance(mContext).getCouponInfo(packageGetCoupon(currentPage, rowsPerPage, merchantId,memLatitude,memLongitude),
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
            super.onSuccess(bean, resopnse);
            if ("0".equals(bean.getStatus())) {
                userCore.onSuccess(GET_COUPON_INFO, bean);
            }
        }
    }
}
