/*
 * Shows one category of valid coupons in a swipe-refresh list whose paging and lifecycle come from
 * BaseSwipeFragment. The category code frg_flag travels in the fragment arguments. initData reads
 * it and hands it to ValidCouponsImpl, and getData asks that object for the current page, then
 * sets the explanatory text for that category.
 */
package com.braridex.member.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.activity.MyCouponsActivity;
import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.adapter.CouponRecordsAdapter;
import com.braridex.member.core.ValidCouponsImpl;
import com.braridex.member.model.bean.CouponsRecordBean;
import com.braridex.member.view.MyListView;
import com.braridex.member.view.MySwipe;

/**
 * 有效优惠券
 */
@SuppressLint("ValidFragment")
public class ValidCouponsFragment extends
		BaseSwipeFragment<CouponsRecordBean.CouponsRecordDetails> implements
		View.OnClickListener {
	private ValidCouponsImpl validCoupons;
	private Context context;
	public TextView tv_desc;
	public String frg_flag;

	/*
	 * frg_flag：0、可使用，2、将过期，3、未支付，4、未生效
	 */
	public ValidCouponsFragment() {

	}

	/**
	 * Only this constructor sets context and frg_flag. It also keeps frg_flag in the arguments,
	 * which initData reads back when the platform recreates the fragment with the no-argument one.
	 */
	public ValidCouponsFragment(Context context, String valid) {
		super();
		this.context = context;
		frg_flag = valid;
		Bundle args = new Bundle();
		args.putString("frg_flag", valid);
		setArguments(args);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void handleResponseOnFailed(String result, int reqCode) {
	}

	@Override
	protected BaseSwipeAdapter  getAdapter() {
		// A new CouponRecordsAdapter is created on each call.
		return new CouponRecordsAdapter(getActivity());
	}

	@Override
	protected int getDefaultType() {
		return 0;
	}

	@Override
	public void ShowInitDialog() {
	}

	@Override
	protected void getData() {
		// Uses the inherited page and pageSize and the static merchantID on MyCouponsActivity;
		// validCoupons is created in initData, which must run first.
		validCoupons.getValidCoupons(page, pageSize,
				MyCouponsActivity.merchantID);
		// init_desc needs tv_desc from initView and frg_flag from initData.
		init_desc();
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_valid_coupons;
	}

	@Override
	protected void initView() {
		mySwipe = (MySwipe) view.findViewById(R.id.refresh_layout);
		listView = (MyListView) view.findViewById(R.id.lv_valid_coupon);
		tv_desc = (TextView) view.findViewById(R.id.tv_desc);
	}

	@Override
	protected void initData() {
		// A fragment built without arguments gets null from getArguments here, so frg_flag must
		// have been stored by the two-argument constructor.
		frg_flag = getArguments().getString("frg_flag");
		validCoupons = new ValidCouponsImpl(getActivity(), this,frg_flag);
	}

	@Override
	public void onClick(View v) {
	}

	private void init_desc() {
		// Any other flag value leaves the description text as it was.
		if (frg_flag.equals("0")) {
			tv_desc.setText("1.“可使用”是指所有可以使用的优惠券。");
		} else if (frg_flag.equals("2")) {
			tv_desc.setText("1.“将过期”是指所有将要过期的优惠券。");
		} else if (frg_flag.equals("4")) {
			tv_desc.setText("1.“未生效”是指所有还未生效的优惠券。");
		} else if (frg_flag.equals("3")) {
			tv_desc.setText("1.“未支付”是指所有还未支付的优惠券。");
		}
	}
}
