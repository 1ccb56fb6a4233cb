/*
 * Shows the result of a completed payment from strings passed in the launching Intent: order
 * number, time, amount, merchant name and optional landmark. The last four characters of the order
 * number are highlighted through Html.fromHtml. From here the user can close, open the bill list,
 * or start CommentActivity to review the order. A successful review result sets isComment, which
 * then blocks another review from this screen.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.utils.CommonUtil;

public class LMFPayOrderSuccessAty extends BaseActivity implements View.OnClickListener{
    private TextView tv_orderNo;
    private TextView tv_order_date;
    private TextView tv_paid_amount;
    private Button btn_back;
    private Button btn_evaluate;
    private LinearLayout ll_back;
    private TextView tv_head_title;
    /**
     * The launching Intent is kept so onClick can later read merchantID, orderNo and industryType
     * for the review screen.
     */
    Intent intent;
    private TextView tv_check_my_bill;
    private String orderNo;
    private TextView tv_mer_name;
    /**
     * Set only in onActivityResult when the review screen returns RESULT_OK; it lives in this
     * field alone, so a new instance of the screen starts at false again.
     */
    private boolean isComment=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lmf_pay_order_success);
        tv_orderNo= (TextView) findViewById(R.id.tv_orderNo);
        tv_order_date= (TextView) findViewById(R.id.tv_order_date);
        tv_paid_amount= (TextView) findViewById(R.id.tv_paid_amount);
        btn_back= (Button) findViewById(R.id.btn_back);
        btn_evaluate= (Button) findViewById(R.id.btn_evaluate);
        tv_head_title= (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("支付成功");
        btn_back.setOnClickListener(this);
        btn_evaluate.setOnClickListener(this);
        intent =getIntent();
        orderNo = intent.getStringExtra("orderNo");
        // Needs a non-null orderNo of at least four characters, otherwise length or substring
        // throws; e.g. "AB123456" shows "AB12" plain and "3456" large in orange.
        Spanned temp = Html.fromHtml(orderNo.substring(0, orderNo.length() - 4) +"<font color=\"#FF5614\"  ><big>" +  orderNo.substring(orderNo.length() - 4, orderNo.length()) + "</big></font>");
        tv_orderNo.setText(temp);
        tv_order_date.setText(intent.getStringExtra("exchangeTime"));
        tv_paid_amount.setText(intent.getStringExtra("amount"));
        ll_back= (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_check_my_bill= (TextView) findViewById(R.id.tv_check_my_bill);
        tv_check_my_bill.setOnClickListener(this);
        tv_mer_name= (TextView) findViewById(R.id.tv_mer_name);

        // "".equals(null) is false, so the null test is still needed; both must pass to append the
        // landmark, e.g. merchant "Shop" and landmark "East" give "Shop(East)".
        if(!"".equals(intent.getStringExtra("landmark"))&& intent.getStringExtra("landmark") != null) {
            tv_mer_name.setText(intent.getStringExtra("merchantName")+"("+intent.getStringExtra("landmark")+")");
        }else {
            tv_mer_name.setText(intent.getStringExtra("merchantName"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_check_my_bill:
                Intent checkBillIntent=new Intent(this,PayBillActivity.class);
                startActivity(checkBillIntent);
                this.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_evaluate:
                if(isComment==true){
                    CommonUtil.showToast(this,"您已评价过此账单,无需再评论");
                }else {
                    // This local intent shadows the field, so this.intent is used to read the
                    // extras of the Intent that launched the page.
                    Intent intent = new Intent(this, CommentActivity.class);
                    intent.putExtra("merId", this.intent.getStringExtra("merchantID"));
                    intent.putExtra("orderNo", this.intent.getStringExtra("orderNo"));
                    intent.putExtra("indusId", this.intent.getStringExtra("industryType"));
                    intent.putExtra("huiOrder", "0");
                    // Request code 0 is the one onActivityResult checks to mark the order as
                    // reviewed.
                    startActivityForResult(intent, 0);
                    this.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case RESULT_OK:
                        isComment=true;
                        super.onActivityResult(requestCode, resultCode, data);
                        return;

                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                }

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
