/*
 * Second favorites screen built on BaseSwipeActivity: it supplies the layout, views, adapter and
 * page loader, while the base class holds the shared page, pageSize, mySwipe, listView and
 * swipeAdapter fields. getData delegates loading to MyCollectionDetailsImpl, so initData must have
 * created that helper first. Removing a shop goes through a confirmation dialog raised by the
 * adapter's long-click callback.
 */
package com.braridex.member.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.adapter.MyCollectionShopAdapter;
import com.braridex.member.core.MyCollectionDetailsImpl;
import com.braridex.member.model.bean.RegisteredShopBean;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.view.MySwipe;

public class MyCollectionsActivity extends BaseSwipeActivity<RegisteredShopBean.RegisteredShopDetails> implements View.OnClickListener{
    private MyCollectionShopAdapter adapter;
    RegisteredShopBean.RegisteredShopDetails registeredShopDetails;
    private LinearLayout ll_back;
    public MyCollectionDetailsImpl myCollectionDetails;
    /**
     * Coordinates of the latest ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2), compared in
     * onTouchEvent.
     */
    float  x1 = 0 ;
    float  x2 = 0;
    float  y1 = 0;
    float  y2 = 0;
    /**
     * Starts at 1 and drops to 0 the first time a touch moves down more than 50 pixels; nothing
     * here sets it back.
     */
    private int flag = 1;
    private int pos;
    private boolean canClick = true;

    @Override
    protected void getData() {
        // Requests the base-class page and pageSize through the details helper;
        // myCollectionDetails is null until initData runs.
        myCollectionDetails.getResponseMyCollectionDetails(page,pageSize);
    }

    @Override
    protected void handleResponseOnFailed(String msg, int type) {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_my_collections;
    }

    @Override
    protected void initView() {
        LogUtil.d("initView");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        // Fills the base-class mySwipe and listView fields from this layout.
        mySwipe = (MySwipe) findViewById(R.id.my_refresh_layout);
        listView = (ListView) findViewById(R.id.lv_favorite_datas);
        ((TextView)findViewById(R.id.tv_head_title)).setText("我的收藏");
    }

    @Override
    protected void initData() {
        ll_back.setOnClickListener(this);
        // The helper receives this activity for both constructor arguments.
        myCollectionDetails= new MyCollectionDetailsImpl(this, this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN){
            x1 = event.getX();
            y1 = event.getY();
        }else if (event.getAction() == MotionEvent.ACTION_UP){
            x2 = event.getX();
            y2 = event.getY();
        }
        // Example: down at y=100 and up at y=180 gives 80 > 50, so flag becomes 0.
        if (y2 - y1 > 50 && flag == 1) {
            flag = 0;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected BaseSwipeAdapter getAdapter() {
        // The adapter's long-click callback hands over the pressed shop record, named pos here.
        adapter = new MyCollectionShopAdapter(this, new MyCollectionShopAdapter.longClickCallBack() {
            @Override
            public void deleteItem(final RegisteredShopBean.RegisteredShopDetails pos) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyCollectionsActivity.this);
                builder.setMessage("如果取消收藏此商户，此商户发行的积分、优惠券、储值卡将不可用");
                builder.setTitle(getResources().getString(R.string.hint));

                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("TAG","==="+pos.getMerID());
                        // The server-side delete is identified by the merchant ID only.
                        myCollectionDetails.getResponseMyCollectionDel(pos.getMerID());

                        // The row is removed from the list right away, without waiting for the
                        // delete request's result.
                        swipeAdapter.getShopList().remove(pos);
                        swipeAdapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        return adapter;
    }
    @Override
    protected int getDefaultType() {
        return 0;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                InputMethodManager inputmanger= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
                break;
            default:
                break;
        }
    }
}
