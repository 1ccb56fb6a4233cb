/*
 * Looks up the refund state of a paid bill by order number. getCouponInfo sends {orderNo} to
 * Api.getRefundInfo with a new PayBillRefundStatus handler, which hides progress and always
 * answers through userCore.onSuccess. Status "0" gives GET_BILL_REFUND_INFO_SUCCESS, any other
 * status gives GET_BILL_REFUND_INFO_INVISIBLE, and a network failure calls userCore.onError
 * instead.
 */
package com.braridex.member.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.api.Api;
import com.braridex.member.api.BrariDexAsyncHttpEngine;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.PayBillRefundBean;
import com.braridex.member.model.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBillRefundlImpl extends BaseImpl<PayBillRefundBean> {

	/**
	 * These codes are static but not final, so other code could reassign them. getType returns
	 * GET_BILL_REFUND_INFO.
	 */
	public static int GET_BILL_REFUND_INFO = 1;
	public static int GET_BILL_REFUND_INFO_SUCCESS = 2;
	public static int GET_BILL_REFUND_INFO_INVISIBLE = 3;

	public PayBillRefundlImpl(Context context, IUserCore userCore) {
		super(context, userCore);
		// Sets userCore again after the superclass constructor. The inner handler reads this field
		// for every callback.
		this.userCore = userCore;
	}

	@Override
	protected String getSuccessCode() {
		return "0";
	}

	@Override
	public int getType() {
		return GET_BILL_REFUND_INFO;
	}

	private JSONObject packageGetRefund(String orderNo) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderNo", orderNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	private class PayBillRefundStatus implements BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface<PayBillRefundBean> {

		@Override
		public void onSuccess(PayBillRefundBean t, String rawContent) {
			LogUtil.d("PayBillRefundStatus==" + rawContent);
			userCore.hideProgress();
			if (t.getStatus().equals("0")) {
				userCore.onSuccess(GET_BILL_REFUND_INFO_SUCCESS, t);
			} else {
				// Every non-"0" status, including an unexpected one, is reported as a success with
				// the INVISIBLE code, never as onFailed.
				userCore.onSuccess(GET_BILL_REFUND_INFO_INVISIBLE, t);
			}
		}

		@Override
		public void onFailed(String rawContent) {
			userCore.hideProgress();
			userCore.onError();
		}
	}


	public void getCouponInfo(String couponId) {

		// The couponId argument is sent as orderNo, and each call creates its own handler
		// instance.
		Api.getInstance(mContext).
				getRefundInfo(packageGetRefund(couponId), new TypeToken<PayBillRefundBean>() {
				}.getType(), new PayBillRefundStatus());
	}
}
