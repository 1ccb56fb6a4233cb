/*
 * onCreate reads the order and the extras and fills the receipt fields once. Clicks then close the
 * screen, open the bill list, or open CommentActivity for a result. A RESULT_OK from that screen
 * sets isComment, which turns later evaluation taps into a toast.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.model.PayBillBean2;
import com.braridex.member.utils.CommonUtil;

/**
 * Receipt screen for a paid quick-pay or food order. The order comes in the "order" extra (a
 * PayBillBean from the pay screens, or a bill row from PayBillActivity); "landMark" is added to
 * the merchant name, "isAllDiscount" "1" shows the amount left out of the discount, and
 * "industryType" goes to the comment screen. It offers one evaluation and the bill list.
 */
public class PayOrderSuccessAty extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView tv_head_title;
    private TextView tv_mer_name;
    private TextView tv_orderNo;
    private TextView tv_order_date;
    private TextView tv_pay_amount;
    private LinearLayout ll_not_discount;
    private TextView tv_not_discount_amount;
    private TextView tv_paid_amount;
    private TextView tv_check_my_bill;
    private Button btn_back;
    private Button btn_evaluate;
    /**
     * Read from the serializable extra; it must be present, because onCreate uses it without a
     * null check.
     */
    private PayBillBean2.BodyEntity order;
    private String industryType;
    /**
     * Set when the comment screen returns RESULT_OK, so the bill is evaluated only once.
     */
    private boolean isComment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_success);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_mer_name = (TextView) findViewById(R.id.tv_mer_name);
        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
        tv_order_date = (TextView) findViewById(R.id.tv_order_date);
        tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
        ll_not_discount = (LinearLayout) findViewById(R.id.ll_not_discount);
        tv_not_discount_amount = (TextView) findViewById(R.id.tv_not_discount_amount);
        tv_paid_amount = (TextView) findViewById(R.id.tv_paid_amount);
        tv_check_my_bill = (TextView) findViewById(R.id.tv_check_my_bill);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_evaluate = (Button) findViewById(R.id.btn_evaluate);
        ll_back.setOnClickListener(this);
        tv_check_my_bill.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_evaluate.setOnClickListener(this);
        tv_head_title.setText("支付成功");

        Intent intent = getIntent();
        order = (PayBillBean2.BodyEntity) intent.getSerializableExtra("order");
        // Passed unchanged to CommentActivity as "indusId".
        industryType = intent.getStringExtra("industryType");
        String landMark = intent.getStringExtra("landMark");
        // The endsWith check keeps the landmark from being added twice. For example, merName
        // "Shop(Mall)" with landMark "Mall" is shown as it is, while "Shop" becomes "Shop(Mall)".
        if (!TextUtils.isEmpty(landMark) && !order.getMerName().endsWith("(" + landMark + ")")) {
            tv_mer_name.setText(order.getMerName() + "(" + landMark + ")");
        } else {
            tv_mer_name.setText(order.getMerName());
        }
        tv_orderNo.setText(order.getOrderNo());
        tv_order_date.setText(order.getOrderDate());
        tv_pay_amount.setText(order.getPayableAmount());
        // Without "1", the not-discounted row keeps the visibility set in the layout.
        if ("1".equals(intent.getStringExtra("isAllDiscount"))) {
            ll_not_discount.setVisibility(View.VISIBLE);
            tv_not_discount_amount.setText(order.getNotDiscountAmount());
        }
        tv_paid_amount.setText(order.getPaidAmount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
            // The back arrow and the back button both just close the receipt.
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_check_my_bill:
                // The bill list opens on top, and this screen stays below it.
                startActivity(new Intent(this, PayBillActivity.class));
                this.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
                break;
            case R.id.btn_evaluate:
                if (isComment) {
                    CommonUtil.showToast(this, "您已评价过此账单,无需再评论");
                } else {
                    Intent intent = new Intent(this, CommentActivity.class);
                    intent.putExtra("merId", order.getMerId());
                    intent.putExtra("orderNo", order.getOrderNo());
                    intent.putExtra("indusId", industryType);
                    // Request code 0 is the one onActivityResult checks.
                    startActivityForResult(intent, 0);
                    this.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed comment leaves isComment false, so the member can try to evaluate
        // again.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            isComment = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
