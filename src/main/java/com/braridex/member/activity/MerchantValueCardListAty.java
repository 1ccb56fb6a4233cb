/*
 * Lists stored-value cards in a swipe-refresh list that can be filtered by a search term, with
 * each row carrying a merchant name. initData creates the loader, and getData passes it the page,
 * the page size and the trimmed search text, then installs a handler that switches between the
 * list and the empty view by message code. Searching from the keyboard or the search button resets
 * page to zero first. Tapping a row opens the per-shop card list for that merchant.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.adapter.MyTotalValueCardAdapter;
import com.braridex.member.core.MyValueCardListImpl;
import com.braridex.member.model.bean.MyTotalValueCard;
import com.braridex.member.view.MySwipe;

/**
 * 我的商家储值卡界面
 */
public class MerchantValueCardListAty extends BaseSwipeActivity<MyTotalValueCard.ValueCardDetail> implements View.OnClickListener {
    /**
     *返回键
     */
    private LinearLayout ll_back;
    /**
     * 输入框
     */
    public EditText et_search;
    /**
     * 搜索按钮
     */
    private ImageButton ib_search_valuecard;
    /**
     * 标题
     */
    private TextView tv_title;
    /**
     * 无数据时显示
     */
    private FrameLayout tv_nodata;
    /**
     * 搜索布局
     */
    private LinearLayout ll_search;

    private InputMethodManager imm;
    /**
     * Created in initData, so getData depends on initData having run; both constructor arguments
     * are this activity.
     */
    public MyValueCardListImpl valueCardList;
    /**
     * Search term of the latest request; it is empty when the box is blank or holds only spaces.
     */
    private String filter;

    @Override
    protected int getContentView() {
        return R.layout.activity_merchant_valuecard_list;
    }



    @Override
    protected void initView() {
        ll_search = findViewById(R.id.ll_search);
        et_search = findViewById(R.id.et_search_valuecard);
        tv_title = findViewById(R.id.tv_head_title);
        tv_title.setText("我的储值卡");
        tv_nodata = findViewById(R.id.tv_confirm_nodata);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        mySwipe = findViewById(R.id.refresh_layout);
        listView = findViewById(R.id.lv_valuecard_data);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last position is skipped, so tapping the final row opens nothing.
                if (position != parent.getCount()-1) {
                    MyTotalValueCard.ValueCardDetail detailVideo = (MyTotalValueCard.ValueCardDetail) swipeAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("merchantName", detailVideo.getMerchantName());
                    Intent intent = new Intent(MerchantValueCardListAty.this, ShopValueCardListActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
        ib_search_valuecard = findViewById(R.id.ib_search_valuecard);
        ib_search_valuecard.setOnClickListener(this);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the Search and Done IME actions or a hardware Enter key-down; the null
                // check guards the key test, since editor actions can arrive without a key event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // A new search restarts paging at the first page.
                    page = 0;
                    getData();
                }
                // Returns true for every action, so the editor's default handling never runs, even
                // for actions that start no search.
                return true;
            }
        });
    }

    @Override
    protected int getDefaultType() {
        return 0;
    }

    @Override
    protected BaseSwipeAdapter getAdapter() {
        return new MyTotalValueCardAdapter(MerchantValueCardListAty.this);
    }


    @Override
    protected void initData() {
        valueCardList=new MyValueCardListImpl(MerchantValueCardListAty.this,MerchantValueCardListAty.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
                break;
            case R.id.ib_search_valuecard:
                // Same order as the keyboard search: reset to page zero, hide the keyboard, then
                // load.
                page=0;
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                getData();
                break;

            default:
                break;
        }
    }

    /**
     * The request is sent before handler is replaced, and each call discards the handler made by
     * the previous call.
     */
    protected void getData() {
        String search = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            filter = "";
        } else {
            filter =search;
        }
        // Example: a box holding '  card ' sends filter 'card', and a blank box sends an empty
        // filter.
        valueCardList.getResponseMyValueCardListDetails(page,pageSize,filter);

        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Code 0 also shows the search bar, which nothing here hides; code 1 leaves it as
                // it is, and any other code changes nothing.
                switch (msg.what) {
                    case 0: // 有数据
                        tv_nodata.setVisibility(View.GONE);
                        ll_search.setVisibility(View.VISIBLE);
                        mySwipe.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        break;
                    case 1: // 没有数据
                        mySwipe.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
    }

}
