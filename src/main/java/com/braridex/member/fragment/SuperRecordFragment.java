/*
 * Base class for the three shop-detail tabs. newInstance picks the subclass by position. The
 * merchant ID is kept both in a field and in the fragment's arguments, so a fragment recreated
 * from its arguments gets the ID back in onCreate. One static reference to the host activity is
 * shared by every instance.
 */
package com.braridex.member.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

import com.braridex.member.activity.ShopDetailActivity;

public class SuperRecordFragment extends Fragment {

	private static final String ARG_POSITION = "position";
	private static final String ARG_MERCHANT_ID = "merchantID";
	public static ShopDetailActivity mShopDetailActivity;
	protected RelativeLayout mProgressDialog;
	private int position;
	
	public static SuperRecordFragment newInstance(int position) {
		SuperRecordFragment f = null;
		switch (position) {
		case 0:
			f = new ShopDetailFragment();
			break;
		case 1:
			f = new ShopDetailCommentFragment();
			break;
		case 2:
			f = new ShopDetailApplyRuleFragment();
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
		// This field is static, so it holds the activity of the most recently created instance
		// until that activity finishes or is recreated.
		// The host must be a ShopDetailActivity.
		mShopDetailActivity = (ShopDetailActivity)getActivity();
		position = getArguments().getInt(ARG_POSITION);
		// A value set through setMerchantID before onCreate wins over the value in the arguments.
		if (merchantID == null) {
			merchantID = getArguments().getString(ARG_MERCHANT_ID);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static field is cleared only when it still holds this fragment's own activity and
		// that activity is finishing or being recreated, so an instance belonging to another
		// activity leaves it alone.
		if (mShopDetailActivity != null && mShopDetailActivity == getActivity()
				&& (mShopDetailActivity.isFinishing() || mShopDetailActivity.isChangingConfigurations())) {
			mShopDetailActivity = null;
		}
	}
	
	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
		Bundle args = getArguments();
		// After newInstance has set the arguments, the ID is also written to them; if it is set
		// before any arguments exist, only the field keeps it.
		if (args != null) {
			args.putString(ARG_MERCHANT_ID, merchantID);
		}
	}

	private String merchantID;
}
