/*
 * Hosts four coupon tabs in a ViewPager linked to a PagerSlidingTabStrip, with a tip line that
 * changes to match the selected tab. The pager adapter builds each page through
 * SuperCouponRecordFragment.newInstance(position) and passes it merchantID. Page titles come from
 * string resources in position order. Tab selection updates both currentTab and the tip text.
 */
package com.braridex.member.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.fragment.ExpireCouponFragment;
import com.braridex.member.fragment.NoValidCouponFragment;
import com.braridex.member.fragment.SuperCouponRecordFragment;
import com.braridex.member.fragment.ValidCouponFragment;
import com.braridex.member.fragment.WillExpireCouponFragment;
import com.braridex.member.view.PagerSlidingTabStrip;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 我的优惠券活动，加载各种优惠券界面
 */
public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager mViewPager;
	private PagerSlidingTabStrip tabs;
	// 当前选中的标签页
	private AtomicInteger currentTab = new AtomicInteger(1);
	private MyPagerAdapter myPagerAdapter;
	private LinearLayout ll_mycoupon_back;
	private TextView tv_tip;
	private String merchantID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupon);
		ll_mycoupon_back = (LinearLayout) findViewById(R.id.ll_mycoupon_back);
		ll_mycoupon_back.setOnClickListener(this);
		init();
		if(getIntent() !=null){
			// The adapter reads merchantID when getItem creates a page, not when the adapter is
			// built in init.
			merchantID = getIntent().getStringExtra("merchantID");
		}
	}

	private void init() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tabs.setTwoTab(false);
		mViewPager = (ViewPager) findViewById(R.id.mycoupon_status_switch);
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(myPagerAdapter);
		tabs.setViewPager(mViewPager);
		// The page listener is registered after this, so the first tip is set by hand.
		mViewPager.setCurrentItem(0);
		changeTip(0);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions 0 to 3 are mirrored into currentTab and the tip; any other position
				// changes nothing.
				switch (position) {
				case 0:
					currentTab.set(0);
					changeTip(0);
					break;
				case 1:
					currentTab.set(1);
					changeTip(1);
					break;
				case 2:
					currentTab.set(2);
					changeTip(2);
					break;
				case 3:
					currentTab.set(3);
					changeTip(3);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public ExpireCouponFragment f_expire;
		public ValidCouponFragment f_valid;
		public WillExpireCouponFragment f_will;
		public NoValidCouponFragment f_novalid;
		
		
		private List<Fragment> list;
		/**
		 * This array fixes the page count at four and their order; it uses the enclosing
		 * activity's resources, which requires init to run after setContentView.
		 */
		private final String[] TITLES = { getResources().getString(R.string.Can_make),
				getResources().getString(R.string.Will_expire), getResources().getString(R.string.Not_effective), getResources().getString(R.string.Has_expired) };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// The casts below require newInstance to return the matching subclass for each
			// position, for example NoValidCouponFragment for 2, or a ClassCastException follows.
			SuperCouponRecordFragment currentFragment =  SuperCouponRecordFragment.newInstance(position);
			currentFragment.setMerchantID(merchantID);
			
			// The public fields keep the most recently created fragment for each tab.
			switch (position) {
			case 0:
				f_valid = (ValidCouponFragment) currentFragment;
				break;
			case 1:
				f_will= (WillExpireCouponFragment) currentFragment;
				break;
			case 2:
				f_novalid = (NoValidCouponFragment) currentFragment;
				break;
			case 3:
				f_expire = (ExpireCouponFragment) currentFragment;
				break;
			default:
				break;
			}
			return currentFragment;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onClick(View v) {
		// Only the back area is handled; any other view id is ignored.
		switch (v.getId()) {
		case R.id.ll_mycoupon_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Indexes 0 to 3 select a tip string, and any other value leaves the text unchanged.
	 */
	public void changeTip(int index) {
		switch (index) {
		case 0:
			tv_tip.setText(getResources().getString(R.string.coupon_can_use));
			break;
		case 1:
			tv_tip.setText(getResources().getString(R.string.coupon_outdate));
			break;
		case 2:
			tv_tip.setText(getResources().getString(R.string.coupon_not_ineffective));
			break;
		case 3:
			tv_tip.setText(getResources().getString(R.string.coupon_not_pay));
			break;

		default:
			break;
		}
	}
}
