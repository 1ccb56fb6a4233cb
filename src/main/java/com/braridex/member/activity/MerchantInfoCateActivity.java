/*
 * Shows one of two panels of merchant information, all taken from the "cate" bundle in the intent
 * with no network call. A "service" tag shows a grid of services plus the opening time and story
 * rows; any other tag, including a missing one, shows the food list. onCreate runs initView before
 * initData because initData writes to the views it looks up.
 */
package com.braridex.member.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.MerchantInfoServiceAdapter;

import java.util.List;

public class MerchantInfoCateActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout head_left;
    private TextView head_center_only_text;


    private LinearLayout ll_merchant_service_content;
    private RecyclerView wifiRecyclerView;


    private LinearLayout ll_merchant_info_time;
    private LinearLayout ll_merchant_info_story;
    private TextView time_tv;
    private TextView story_tv;

    /**
     * 服务数据
     */
    private List<String> serviceList;
    private String time;
    private String story;


    private LinearLayout ll_merchant_dish_content;
    private TextView foodList_tv;

    // 基本菜品数据
    private String foods;


    private View wifiRecyclerView_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchantinfo_cate);
        initView();
        initData();
    }


    @Override
    public void initView() {
        head_center_only_text = (TextView) findViewById(R.id.head_center_only_text);
        ll_merchant_service_content = (LinearLayout) findViewById(R.id.ll_merchant_service_content);
        ll_merchant_dish_content = (LinearLayout) findViewById(R.id.ll_merchant_dish_content);
        foodList_tv = (TextView) findViewById(R.id.merchant_info_foodList);

        ll_merchant_info_story = (LinearLayout)findViewById(R.id.ll_merchant_info_story);
        ll_merchant_info_time = (LinearLayout)findViewById(R.id.ll_merchant_info_time);
        time_tv = (TextView)findViewById(R.id.merchant_info_time);
        story_tv = (TextView)findViewById(R.id.merchant_info_story);


        head_left = (RelativeLayout) findViewById(R.id.head_left);
        head_left.setOnClickListener(this);


        wifiRecyclerView = (RecyclerView) findViewById(R.id.merchant_info_wifi_recycler);
        wifiRecyclerView_line = (View) findViewById(R.id.merchant_info_wifi_service_line);
    }


    @Override
    public void initData() {
        // Without the bundle nothing is set, and both panels keep their layout defaults.
        Bundle bundle = getIntent().getBundleExtra("cate");
        if (bundle != null) {
            Log.e("PL",bundle.toString());
            String tag = bundle.getString("tag", "");
            if ("service".equals(tag)) {
                head_center_only_text.setText("商户信息");
                ll_merchant_service_content.setVisibility(View.VISIBLE);
                ll_merchant_dish_content.setVisibility(View.GONE);

                serviceList = bundle.getStringArrayList("serviceList");
                time = bundle.getString("time");
                story = bundle.getString("story");

                // The grid and its divider are hidden when the list is null or empty, or when its
                // first entry equals the marker string; only a real list reaches showOtherService.
                if (serviceList != null && serviceList.size() != 0 && !serviceList.get(0).equals("无")){
                    showOtherService(serviceList);
                }else{
                    wifiRecyclerView_line.setVisibility(View.GONE);
                    wifiRecyclerView.setVisibility(View.GONE);
                }


                // The varargs are read by position: args[0] is the time and args[1] the story, so
                // at least two values must be passed.
                showTimeStory(time, story);


            } else {
                head_center_only_text.setText("招牌推荐");
                ll_merchant_service_content.setVisibility(View.GONE);
                ll_merchant_dish_content.setVisibility(View.VISIBLE);
                foods = bundle.getString("foods");

                showDish(foods);

            }

        }
    }


    /**
     * The empty check hides only the divider; from initData the list is never empty here. The grid
     * has three columns with vertical scrolling turned off, so e.g. 7 services take 3 rows inside
     * the page's own scrolling.
     */
    public void showOtherService(List<String> list) {

        if(list.size() == 0){
            wifiRecyclerView_line.setVisibility(View.GONE);
        }else{
            MerchantInfoServiceAdapter mAdapter = new MerchantInfoServiceAdapter(this, list,"1");
            wifiRecyclerView.setLayoutManager(new GridLayoutManager(this, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            wifiRecyclerView.setAdapter(mAdapter);
        }

    }


    public void showTimeStory(String... args) {
        // A null or empty value hides the whole row, label included, instead of showing a blank.
        if (args[0] != null && !"".equals(args[0])){
            time_tv.setText(args[0]);
        }else{
            ll_merchant_info_time.setVisibility(View.GONE);
        }

        if (args[1] != null && !"".equals(args[1])){
            story_tv.setText(args[1]);
        }else{
            ll_merchant_info_story.setVisibility(View.GONE);
        }


    }

    public void showDish(String foods) {
        // Only an exact empty string hides the text view; the text is set either way.
        if ("".equals(foods)) {
            foodList_tv.setVisibility(View.GONE);
        }
        foodList_tv.setText(foods);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header's left area is the only view registered with this listener; it closes the
            // screen.
            case R.id.head_left:
                finish();
                break;
        }
    }
}
