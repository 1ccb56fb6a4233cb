/*
 * Shows a result screen for one of two flows, chosen by the "flag" extra. A flag of 12 fills the
 * withdrawal panel from the intent's bank name, card number, amount and fee; any other value shows
 * the bank card panel instead. The back row, the Done button and the add-bank-card link each close
 * the screen. Outside the withdrawal case, Done also finishes the stored RealNameActivity
 * instance.
 */
package com.braridex.member.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;

public class ReturnResultActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout ll_back;
    private TextView tv_head_title;
    private Button btn_push;
    private TextView add_bank_card;

    private LinearLayout ll_bank_card;
    private LinearLayout ll_withdrawals;
    private TextView tv_bank;
    private TextView tv_money;
    private TextView tv_rate;

    /**
     * Withdrawal details copied from intent extras; they are filled only when flag is 12.
     */
    private String fee, bankName, bankCard, money;
    /**
     * Read in initView and checked again in onClick, so the layout and the Done button follow the
     * same flow.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_return_result);
        initView();

    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_bank_card = (LinearLayout) findViewById(R.id.ll_bank_card);
        ll_withdrawals = (LinearLayout) findViewById(R.id.ll_withdrawals);
        ll_back.setOnClickListener(this);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("结果详情");

        btn_push = (Button) findViewById(R.id.btn_push);
        btn_push.setVisibility(View.VISIBLE);
        btn_push.setText("完成");
        btn_push.setOnClickListener(this);

        add_bank_card = (TextView) findViewById(R.id.add_bank_card);
        add_bank_card.setOnClickListener(this);

        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_rate = (TextView) findViewById(R.id.tv_rate);

        // getInt returns 0 when "flag" is absent, which falls into the non-12 branch; getExtras()
        // itself must not return null here.
        flag = getIntent().getExtras().getInt("flag");
        if (flag == 12) {// 提现结果
            ll_withdrawals.setVisibility(View.VISIBLE);
            ll_bank_card.setVisibility(View.GONE);
            fee = getIntent().getStringExtra("Fee");

            bankName = getIntent().getStringExtra("bankName");
            bankCard = getIntent().getStringExtra("bankCard");
            money = getIntent().getStringExtra("Money");
            // Shows only the last four digits: "6222021234567890" has length 16, so substring(12,
            // 16) gives "7890". bankCard must be non-null and at least four characters long.
            tv_bank.setText(bankName + "  尾号" + bankCard.substring(bankCard.length() - 4, bankCard.length()));
            tv_money.setText("￥" + money);
            tv_rate.setText("￥" + fee);


        } else {// 实名认证的结果
            ll_withdrawals.setVisibility(View.GONE);
            ll_bank_card.setVisibility(View.VISIBLE);

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:// 返回
                finish();
                break;
            case R.id.btn_push:
                if (flag == 12) {
                    finish();
                } else {
                    // Also closes RealNameActivity through its static instance, which must be
                    // non-null when Done is pressed outside the withdrawal flow.
                    RealNameActivity.instance.finish();
                    finish();
                }

                break;
            case R.id.add_bank_card:
                finish();
                break;
            default:
                break;
        }
    }
}
