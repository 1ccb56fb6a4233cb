/*
 * Hosts four coupon lists as pages of a ViewPager, each a ValidCouponsFragment built with a
 * different code, with four text tabs above it. Tab clicks move the pager and swipes fire
 * onPageSelected, and both paths call the same select method, which repaints all four tabs so only
 * the chosen one is red with white text. The order of fragments in list and the index-to-tab
 * mapping in both switch statements must stay in step. The merchant ID from the launching intent
 * is kept in a static field.
 */
package com.braridex.member.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.fragment.ValidCouponsFragment;

import java.util.ArrayList;

public class MyCouponsActivity extends AppCompatActivity implements View.OnClickListener{
    private ViewPager viewPager;
    private LinearLayout ll_back;
    /**
     * Public and static, so it can be read without a reference to this activity. Each launch
     * overwrites it, and it is null when the intent carries no merchantID extra.
     */
    public static String merchantID;
    private Fragment fragment_can_make;
    private Fragment fragment_will_expire;
    private Fragment fragment_not_effective;
    private Fragment fragment_has_expired;
    /**
     * Pages in display order: index i is pager page i and tab i.
     */
    private ArrayList<Fragment> list;
    private TextView can_make;
    private TextView will_expire;
    private TextView not_effective;
    private TextView has_expired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons);
        init();
        // Must run before setAdapter, because getCount and getItem read list.
        addFragment();
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes land here. Indexes 0 to 3 map to the same select methods as the tab
                // clicks in onClick.
                switch (position){
                    case 0:
                        selectValid();
                        break;
                    case 1:
                        selectExpire();
                        break;
                    case 2:
                        selectNoValid();
                        break;
                    case 3:
                        selectUnpaid();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void init() {
        viewPager=(ViewPager)findViewById(R.id.viewPager);
        ll_back=(LinearLayout)findViewById(R.id.ll_mycoupon_back);
        ll_back.setOnClickListener(this);
        can_make=(TextView)findViewById(R.id.can_make);
        will_expire=(TextView)findViewById(R.id.will_expire);
        not_effective=(TextView)findViewById(R.id.not_effective);
        has_expired=(TextView)findViewById(R.id.has_expired);
        can_make.setOnClickListener(this);
        will_expire.setOnClickListener(this);
        not_effective.setOnClickListener(this);
        has_expired.setOnClickListener(this);
        merchantID=getIntent().getStringExtra("merchantID");
    }

    public void addFragment(){
        list=new ArrayList<>();
        // Each fragment gets this activity and a code string; the order of the codes here decides
        // which list each tab shows.
        fragment_can_make=new ValidCouponsFragment(MyCouponsActivity.this,"0");
        list.add(fragment_can_make);
        fragment_will_expire=new ValidCouponsFragment(MyCouponsActivity.this,"2");
        list.add(fragment_will_expire);
        fragment_not_effective=new ValidCouponsFragment(MyCouponsActivity.this,"4");
        list.add(fragment_not_effective);
        fragment_has_expired=new ValidCouponsFragment(MyCouponsActivity.this,"3");
        list.add(fragment_has_expired);
    }

    /**
     * Serves the prebuilt fragments from list by position; the two overrides only delegate to the
     * base class.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }



    }

    /**
     * setBackground needs API 16, hence the target annotation on each select method.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void selectValid() {
        // The selected tab gets the red shape and white text. The others get the white shape for
        // their position (left, middle or right) and the body text color.
        can_make.setBackground(getResources().getDrawable(R.drawable.kuang_left_red));
        can_make.setTextColor(getResources().getColor(R.color.white));
        will_expire.setBackground(getResources().getDrawable(R.drawable.kuang_middle_white));
        will_expire.setTextColor(getResources().getColor(R.color.main_body_color));
        not_effective.setBackground(getResources().getDrawable(R.drawable.kuang_middle_white));
        not_effective.setTextColor(getResources().getColor(R.color.main_body_color));
        has_expired.setBackground(getResources().getDrawable(R.drawable.kuang_right_white));
        has_expired.setTextColor(getResources().getColor(R.color.main_body_color));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void selectExpire() {
        can_make.setBackground(getResources().getDrawable(R.drawable.kuang_left_white));
        can_make.setTextColor(getResources().getColor(R.color.main_body_color));
        will_expire.setBackground(getResources().getDrawable(R.drawable.kuang_middle_red));
        will_expire.setTextColor(getResources().getColor(R.color.white));
        not_effective.setBackground(getResources().getDrawable(R.drawable.kuang_middle_white));
        not_effective.setTextColor(getResources().getColor(R.color.main_body_color));
        has_expired.setBackground(getResources().getDrawable(R.drawable.kuang_right_white));
        has_expired.setTextColor(getResources().getColor(R.color.main_body_color));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void selectNoValid() {
        can_make.setBackground(getResources().getDrawable(R.drawable.kuang_left_white));
        can_make.setTextColor(getResources().getColor(R.color.main_body_color));
        will_expire.setBackground(getResources().getDrawable(R.drawable.kuang_middle_white));
        will_expire.setTextColor(getResources().getColor(R.color.main_body_color));
        not_effective.setBackground(getResources().getDrawable(R.drawable.kuang_middle_red));
        not_effective.setTextColor(getResources().getColor(R.color.white));
        has_expired.setBackground(getResources().getDrawable(R.drawable.kuang_right_white));
        has_expired.setTextColor(getResources().getColor(R.color.main_body_color));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void selectUnpaid() {
        can_make.setBackground(getResources().getDrawable(R.drawable.kuang_left_white));
        can_make.setTextColor(getResources().getColor(R.color.main_body_color));
        will_expire.setBackground(getResources().getDrawable(R.drawable.kuang_middle_white));
        will_expire.setTextColor(getResources().getColor(R.color.main_body_color));
        not_effective.setBackground(getResources().getDrawable(R.drawable.kuang_middle_white));
        not_effective.setTextColor(getResources().getColor(R.color.main_body_color));
        has_expired.setBackground(getResources().getDrawable(R.drawable.kuang_right_red));
        has_expired.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. A tab click moves the pager and repaints the tabs at once, and
        // onPageSelected repaints them again when the page actually changes.
        switch (v.getId()){
            case R.id.ll_mycoupon_back:
                finish();
                break;
            case R.id.can_make:
                viewPager.setCurrentItem(0);
                selectValid();
                break;
            case R.id.will_expire:
                viewPager.setCurrentItem(1);
                selectExpire();
                break;
            case R.id.not_effective:
                viewPager.setCurrentItem(2);
                selectNoValid();
                break;
            case R.id.has_expired:
                viewPager.setCurrentItem(3);
                selectUnpaid();
                break;
        }

    }
}
