/*
 * Recharge screen that doubles as a "my bank card" screen depending on the flags extra. The extra
 * "0" shows the add-card row, and anything else, including no extra, shows the amount field and
 * submit button. As text watcher, the activity toggles the submit button and the clear button as
 * the amount changes, and the clear button empties the field through the same watcher path.
 */
package com.braridex.member.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.utils.CommonMethod;

/**
 * 我的钱包---充值页面
 */
public class MyWalletRechargeActivity extends Activity implements View.OnClickListener, TextWatcher {

    private LinearLayout ll_back;
    private TextView tv_head_title;
    private TextView et_my_wallet_recharge;
    private Button btn_recharge_submit;
    private String myWalletRecharge;
    private TextView tv_add_bankcard;
    private ImageView iv_addbank_right_arrow;
    private ImageView iv_add_card;
    private TextView tv_sum;
    private Button btn_clear_text;
    private RelativeLayout rl_addmy_bankcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet_recharge);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("充值");

        et_my_wallet_recharge = (TextView) findViewById(R.id.et_my_wallet_recharge);
        // Amount input is restricted by CommonMethod's decimal filter, configured with 10 and 2.
        et_my_wallet_recharge.setFilters(new InputFilter[]{new CommonMethod.DecimalDigitsInputFilter(10, 2)});
        et_my_wallet_recharge.addTextChangedListener(this);
        //支付按钮
        btn_recharge_submit = (Button) findViewById(R.id.btn_recharge_submit);
        btn_recharge_submit.setOnClickListener(this);
        //添加银行卡ImageView
        iv_add_card = (ImageView) findViewById(R.id.iv_add_card);
        //显示右箭头
        iv_addbank_right_arrow = (ImageView) findViewById(R.id.iv_addbank_right_arrow);
        //显示添加银行卡
        tv_add_bankcard = (TextView) findViewById(R.id.tv_add_bankcard);
        //金额
        tv_sum = (TextView) findViewById(R.id.tv_sum);

        btn_clear_text = (Button) findViewById(R.id.btn_clear_text);
        btn_clear_text.setOnClickListener(this);

        rl_addmy_bankcard = (RelativeLayout) findViewById(R.id.rl_addmy_bankcard);
        rl_addmy_bankcard.setOnClickListener(this);

        String flags = getIntent().getStringExtra("flags");
        // Only the exact string "0" selects bank-card mode; the layout is expected to keep the
        // widgets of the other mode hidden by default, since neither branch hides anything.
        if (!TextUtils.isEmpty(flags) && "0".equals(flags)) {
            tv_head_title.setText("我的银行卡");
            iv_add_card.setVisibility(View.VISIBLE);
            tv_add_bankcard.setVisibility(View.VISIBLE);
            iv_addbank_right_arrow.setVisibility(View.VISIBLE);
        } else {
            tv_sum.setVisibility(View.VISIBLE);
            et_my_wallet_recharge.setVisibility(View.VISIBLE);
            btn_recharge_submit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_back://返回
                finish();
                break;
            case R.id.btn_clear_text://清除edittext中的内容
                // Setting empty text fires the watcher, which then hides this button and disables
                // submit.
                et_my_wallet_recharge.setText("");
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Caches the trimmed amount for afterTextChanged, which TextWatcher always calls after
        // this method for the same edit.
        myWalletRecharge = et_my_wallet_recharge.getText().toString().trim();
        if (CommonMethod.isEmpty(myWalletRecharge)) {
            btn_recharge_submit.setEnabled(false);
        } else {
            // A non-empty amount only changes the button background here; enabling is not touched
            // in this branch.
            btn_recharge_submit.setBackgroundResource(R.drawable.shape_button_no);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the value cached by onTextChanged; an empty or whitespace-only amount restores the
        // light orange disabled look and hides the clear button.
        if (CommonMethod.isEmpty(myWalletRecharge)) {// 不输入内容的时候清除按钮隐藏，充值不可点击
            btn_recharge_submit.setBackgroundResource(R.drawable.shape_button_light_orange);
            btn_recharge_submit.setEnabled(false);
            btn_clear_text.setVisibility(View.GONE);
        } else {// 输入内容的时候清除按钮显示
            btn_clear_text.setVisibility(View.VISIBLE);
        }
    }

}
