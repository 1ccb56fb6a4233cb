/*
 * Base class for the coupon-list tabs. newInstance maps a tab position to one of four subclasses
 * and stores the position in the fragment's arguments, and onCreate reads it back. The class holds
 * view fields and a merchant ID that its subclasses read through the accessors.
 */
package com.braridex.member.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braridex.member.activity.MyCouponActivity;
import com.braridex.member.lib.PullToRefreshListView;

public class SuperCouponRecordFragment extends Fragment {
	public TextView tv_nodata;
	public PullToRefreshListView pull_lv_meet;
	public ListView lv_meet;
	private FrameLayout f_root;
	private static final String ARG_POSITION = "position";
	private int position;
	private ViewCreatListener vListener;
	public void SuperCouponRecordFragment(ViewCreatListener viewlistener){
		vListener=viewlistener;
	}
	/**
	 * Only positions 0 to 3 are mapped to a subclass.
	 */
	public static SuperCouponRecordFragment newInstance(int position) {
		SuperCouponRecordFragment f = null;
		switch (position) {
		case 0:
			f = new ValidCouponFragment();
			break;
		case 1:
			f = new WillExpireCouponFragment();
			break;
		case 2:
			f = new NoValidCouponFragment();
			break;
		case 3:
			f = new ExpireCouponFragment();
			break;
		}
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be a MyCouponActivity, or this cast throws ClassCastException.
		mCouponActivity = (MyCouponActivity) getActivity();
		position = getArguments().getInt(ARG_POSITION);
	}

	public String getMerchantID() {
		return merchantID;
	}

	/**
	 * The ID is kept only in this field and is not written to the arguments.
	 */
	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	private MyCouponActivity mCouponActivity;
	private String merchantID;
	
	public interface ViewCreatListener{
		public void onViewCreatListener(int position);
	}
	
}
