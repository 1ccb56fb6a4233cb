/*
 * Lists the member's stored-value card transactions in the inherited swipe-refresh list and opens
 * a detail dialog for a tapped row. getData asks cardTradeDetails for the current page, passing
 * the member ID that initData read from shared preferences and an empty third argument. The item
 * listener reads the row from tradeAdapter, which getAdapter creates. It then fills the dialog's
 * fields in a way chosen by the row's card type.
 */
package com.braridex.member.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.adapter.ValuesTradeAdapter;
import com.braridex.member.core.CardTradeInfoImpl;
import com.braridex.member.model.bean.CardTradeFlowBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.view.MySwipe;

import java.util.List;

/**
 * 我的储值卡交易流水
 */

public class MyValueCardBillActivity extends BaseSwipeActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView tv_head_title;
    /**
     * Created in initData; getData dereferences it, so no page can be fetched before initData has
     * run.
     */
    private CardTradeInfoImpl cardTradeDetails;
    /**
     * Read from shared preferences under "memberID" in initData and sent with every page request.
     */
    private String memberID;
    /**
     * Kept so the item listener can read the row list and individual items.
     */
    private ValuesTradeAdapter tradeAdapter;

    @Override
    protected void getData() {
        cardTradeDetails.getCardTransFlow(page, pageSize, "", memberID);
    }

    @Override
    protected int getContentView() {
        return R.layout.value_card_total_consume;
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        mySwipe = (MySwipe) findViewById(R.id.refresh_layout);
        listView = (ListView) findViewById(R.id.lv_bill_list);
        ll_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tv_head_title.setText("消费明细");
        memberID = SharedPreferencesUtil.getInstance(this).getKey("memberID");
        cardTradeDetails = new CardTradeInfoImpl(this, this);
        // Set here instead of in initView, so listView must already be bound, as initView does.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<CardTradeFlowBean.CardTradeDetail> dataList =
                        tradeAdapter.getDataList();
                // Positions at or past the data size, for example a footer row, open no dialog.
                if (position < dataList.size()) {
                    CardTradeFlowBean.CardTradeDetail tradeInfo = (CardTradeFlowBean.CardTradeDetail) tradeAdapter.getItem(position);
                    // A new dialog is built and inflated on every qualifying tap.
                    final Dialog dialog = new Dialog(MyValueCardBillActivity.this, R.style.OrderDialog);

                    View view1 = getLayoutInflater().inflate(R.layout.dialog_order_detail, null);
                    TextView tv_shop_name = (TextView) view1.findViewById(R.id.tv_shop_name);
                    TextView tv_order_number = (TextView) view1.findViewById(R.id.tv_order_number);
                    TextView tv_card_number = (TextView) view1.findViewById(R.id.tv_card_number);
                    TextView tv_consume_time = (TextView) view1.findViewById(R.id.tv_consume_time);
                    TextView tv_discount = (TextView) view1.findViewById(R.id.tv_discount);
                    TextView tv_pay_amount = (TextView) view1.findViewById(R.id.tv_pay_amount);
                    TextView tv_avail_balance = (TextView) view1.findViewById(R.id.tv_avail_balance);
                    TextView tv_trans_amount = (TextView) view1.findViewById(R.id.tv_trans_amount);

                    // cardType picks which amounts show: "0" and "2" hide the paid-amount row, and
                    // any other value shows both amounts and possibly a discount.
                    String cardType = tradeInfo.getCardType();
                    tv_shop_name.setText(tradeInfo.getMerName());
                    tv_order_number.setText("订单编号：" + tradeInfo.getOrderNo());
                    tv_card_number.setText("储值卡号：" + tradeInfo.getCardNo());
                    tv_consume_time.setText("消费时间：" + tradeInfo.getTransDate());
                    if (cardType.equals("0")) {
                        tv_pay_amount.setVisibility(View.GONE);
                        // For type "0", getPayAmount is shown under the payment-count label rather
                        // than as money.
                        tv_trans_amount.setText("支付次数：" + tradeInfo.getPayAmount());
                        tv_avail_balance.setText("可用余额：" + tradeInfo.getBalance());
                    } else if (cardType.equals("2")) {
                        tv_pay_amount.setVisibility(View.GONE);
                        // For type "2", getTransAmount is shown as the amount paid.
                        tv_trans_amount.setText("支付金额：" + tradeInfo.getTransAmount());
                        tv_avail_balance.setText("可用余额：" + tradeInfo.getBalance());
                    } else {
                        tv_trans_amount.setText("应付金额：" + tradeInfo.getTransAmount());
                        tv_pay_amount.setText("实付金额：" + tradeInfo.getPayAmount());
                        // The discount row is hidden for "0" or "10" and shown otherwise; for
                        // example, "8" displays as 打折折扣：8折.
                        if (tradeInfo.getDiscount().equals("0") || tradeInfo.getDiscount().equals("10")) {
                            tv_discount.setVisibility(View.GONE);
                        } else {
                            tv_discount.setVisibility(View.VISIBLE);
                            tv_discount.setText("打折折扣：" + tradeInfo.getDiscount() + "折");
                        }
                        tv_avail_balance.setText("可用余额：" + tradeInfo.getBalance());
                    }
                    dialog.setContentView(view1);
                    dialog.show();
                }
            }
        });
    }


    @Override
    protected BaseSwipeAdapter getAdapter() {
        // Builds a fresh adapter with the fixed "1" argument and stores it in tradeAdapter for the
        // item listener.
        tradeAdapter = new ValuesTradeAdapter(this, "1");
        return tradeAdapter;
    }

    @Override
    protected int getDefaultType() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }

    }
}
