/*
 * Shows the result screen after a stored-value card is paid with, recharged or bought. onCreate
 * inflates the layout, then initview binds the views and registers this activity as the button
 * listener, then initdata fills them from Intent extras and SharedPreferences. The extra
 * "from_page" chooses between the consumption layout and the buy/recharge layout. Inside each
 * layout the card-type code picks the rows, labels and units: 次 for counts, 元 for money. Fields
 * set in initdata (merchantID, paySuccess and the merchant values read from preferences) are read
 * later by onClick to decide where the right button goes.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.BaseActivity;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.view.AlignTextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Needs setContentView before findViewById, and initview before initdata; onCreate calls them in
 * that order.
 */
public  class ValueCardPaySuccessAty extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_back;

    /**
     * Views shared by both layouts; the rest are filled by only one branch of initdata.
     */
    private TextView tv_head_title,tv_merchant_name,tv_card_name, tv_success_result;
    private TextView recharge_time,consume_time,tv_value_card_number,input_money,before_recharge_money,buy_amount ,give_amount,usable_amount,tv_order_number,value_card_type,value_card_number,discount_number,actual_amount;
    private DecimalFormat df;
    /**
     * merchantID comes from preferences in every case. The merchant fields are loaded only in the
     * purchase branch, so they stay null after a consumption or a recharge.
     */
    private String merchantID,orderNo,discount,isAllDiscount,merchantName,landMark,industryType,discountMerFlag,landmark;
    private Button left_button,right_button;
    private LinearLayout ll_should_pay,ll_card_discount,ll_before_recharge,ll_give_money,ll_buy_and_recharge,ll_consume_layout;
    private AlignTextView at_time,at_buy_amount,at_before_recharge,at_give_amount,at_avail_pay;
    /**
     * Copied from the "from_page" extra; only "PayOrderingActivity" selects the consumption
     * layout.
     */
    private String from_page;
    /**
     * Copied from the "paySuccess" extra in the buy/recharge branch and read again in onClick;
     * only "recharge" counts as a recharge.
     */
    private String paySuccess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.value_card_pay_success);
        initview();
        initdata();
    }

    private void initview(){
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        // Hides the back control, so the buttons bound below are the on-screen ways off this page.
        ll_back.setVisibility(View.GONE);
        tv_merchant_name = findViewById(R.id.tv_merchant_name);
        tv_card_name = findViewById(R.id.tv_card_name);

        ll_should_pay = findViewById(R.id.ll_should_pay);
        ll_card_discount = findViewById(R.id.ll_card_discount);
        ll_before_recharge = findViewById(R.id.ll_before_recharge);
        ll_give_money = findViewById(R.id.ll_give_money);
        tv_success_result = findViewById(R.id.tv_success_result);
        at_time = findViewById(R.id.at_time);
        at_buy_amount = findViewById(R.id.at_buy_amount);
        at_before_recharge = findViewById(R.id.at_before_recharge);
        at_give_amount = findViewById(R.id.at_give_amount);
        at_avail_pay = findViewById(R.id.at_avail_pay);

        ll_buy_and_recharge = findViewById(R.id.ll_buy_and_recharge);

        tv_order_number = findViewById(R.id.tv_order_number);
        value_card_number = findViewById(R.id.value_card_number);
        value_card_type = findViewById(R.id.value_card_type);
        recharge_time = findViewById(R.id.recharge_time);
        before_recharge_money = findViewById(R.id.before_recharge_money);
        buy_amount = findViewById(R.id.buy_amount);
        give_amount = findViewById(R.id.give_amount);
        usable_amount = findViewById(R.id.usable_amount);

        //消费
        ll_consume_layout = findViewById(R.id.ll_consume_layout);
        tv_value_card_number = findViewById(R.id.tv_value_card_number);
        consume_time = findViewById(R.id.consume_time);
        input_money = findViewById(R.id.input_money);
        discount_number = findViewById(R.id.discount_number);
        actual_amount = findViewById(R.id.actual_amount);

        left_button = (Button) findViewById(R.id.left_button);
        right_button = (Button) findViewById(R.id.right_button);

        // Both buttons go to the single onClick, which switches on the view id.
        left_button.setOnClickListener(this);
        right_button.setOnClickListener(this);
    }

    private void initdata(){
        tv_head_title.setText("支付完成");
        merchantID = SharedPreferencesUtil.getInstance(this).getKey("merchantID");
        // Pattern "##0.00" always prints two decimals with at least one integer digit, for example
        // 5 becomes "5.00" and 0.5 becomes "0.50".
        df = new DecimalFormat("##0.00");
        Intent intent = getIntent();
        from_page = intent.getStringExtra("from_page");
        // Consumption result: the caller passes merchant, order and card details as string extras.
        if ("PayOrderingActivity".equals(from_page)){
            tv_success_result.setText("支付成功");
            merchantName = intent.getStringExtra("merchantName");
            landmark = intent.getStringExtra("landmark");
            // A null or empty landmark shows the bare merchant name; otherwise the name gets the
            // landmark in parentheses, e.g. "Shop(Mall)".
            if ("".equals(landmark) || landmark == null){
                tv_merchant_name.setText(merchantName);
            }else {
                tv_merchant_name.setText(merchantName+"("+landmark+")");
            }
            // Swaps layouts: buy/recharge rows hidden, consumption rows shown.
            ll_buy_and_recharge.setVisibility(View.GONE);
            ll_consume_layout.setVisibility(View.VISIBLE);
            orderNo = intent.getStringExtra("orderNo");
            String exchangeTime = intent.getStringExtra("exchangeTime");
            String cardNumber = intent.getStringExtra("cardNumber");
            String discount = intent.getStringExtra("discount");//折扣
            String payable_money = intent.getStringExtra("payable_money");//应收金额
            String afterDiscountMoney = intent.getStringExtra("afterDiscountMoney");//实收金额
            String cardType = intent.getStringExtra("cardType");
            // orderNo must be non-null and at least four characters long, or substring throws. For
            // "ABC12345678", replace is "ABC1234" and str is "5678".
            String replace = orderNo.substring(0, orderNo.length() - 4);
            String str = orderNo.substring(orderNo.length() - 4, orderNo.length());
            // Html.fromHtml renders the last four characters in the given font color and leaves
            // the prefix unstyled.
            tv_order_number.setText(Html.fromHtml(replace+"<font color=\"#ff5614\">" + str +"</font>"));
            tv_value_card_number.setText(cardNumber);
            consume_time.setText(exchangeTime);
            // Type "0" shows the payable amount as a count (次). Types "2" and "4" show the
            // discounted amount in 元. Any other code leaves the amount rows untouched.
            if ("0".equals(cardType)){
                at_avail_pay.setAlingText("支付次数");
                actual_amount.setText(payable_money+"次");
            }else if ("2".equals(cardType) || "4".equals(cardType)){
                at_avail_pay.setAlingText("支付金额");
                actual_amount.setText(afterDiscountMoney+"元");
            }else if("3".equals(cardType)){
                // The discount row appears only when the discount is neither "0.00" nor "10". A
                // value of "8" would show as "8折".
                if (!"0.00".equals(discount) && !"10".equals(discount)){
                    ll_should_pay.setVisibility(View.VISIBLE);
                    discount_number.setText(discount+"折");
                }
                ll_card_discount.setVisibility(View.VISIBLE);
                at_avail_pay.setAlingText("实付金额");
                // Parses payable_money, so for type "3" it must be numeric; "12.5" displays as
                // "12.50元".
                input_money.setText(df.format(Double.parseDouble(payable_money))+"元");
                actual_amount.setText(afterDiscountMoney+"元");
            }
        }else {
            // Buy or recharge result. Only this branch shows the right button, so onClick's
            // right-button case runs only after a buy or a recharge.
            ll_buy_and_recharge.setVisibility(View.VISIBLE);
            ll_consume_layout.setVisibility(View.GONE);
            right_button.setVisibility(View.VISIBLE);
            paySuccess = intent.getStringExtra("paySuccess");
            String cardName = intent.getStringExtra("cardName");
            // This local hides the orderNo field, so the field is not set on this path.
            String orderNo = intent.getStringExtra("orderNo");
            String cardNo = intent.getStringExtra("cardNo");
            String cardType = intent.getStringExtra("cardType");
            String payDate = intent.getStringExtra("payDate");
            String payAmount = intent.getStringExtra("payAmount");
            String balance = intent.getStringExtra("balance");
            String giveAmount = intent.getStringExtra("giveAmount");
            // Same rule as the consumption branch: orderNo needs at least four characters, and its
            // last four are colored.
            String replace = orderNo.substring(0, orderNo.length() - 4);
            String str = orderNo.substring(orderNo.length() - 4, orderNo.length());
            tv_order_number.setText(Html.fromHtml(replace+"<font color=\"#ff5614\">" + str +"</font>"));
            tv_card_name.setText(cardName);
            value_card_number.setText(cardNo);
            recharge_time.setText(payDate);

            // Placeholder text; each card-type branch below overwrites it with a formatted value
            // in 元, except when the type code is unknown.
            buy_amount.setText(payAmount);
            // Maps the type code to its label: "0" count card, "2" recharge-with-bonus card, "3"
            // discount card, "4" any-amount card. Unknown codes leave the label empty.
            if ("0".equals(cardType)) {
                value_card_type.setText("次卡");
            }else  if ("2".equals(cardType)) {
                value_card_type.setText("充送卡");
            }else  if ("3".equals(cardType)) {
                value_card_type.setText("折扣卡");
            }else  if ("4".equals(cardType)) {
                value_card_type.setText("任意金额卡");
            }

            // Recharge: relabels the shared rows for recharging and shows the balance before
            // recharging. The merchant name comes from the extra, not from preferences.
            if ("recharge".equals(paySuccess)){
                tv_success_result.setText("充值成功");
                at_time.setAlingText("充值时间");
                at_before_recharge.setAlingText("充值前余额");
                at_buy_amount.setAlingText("充值金额");
                merchantName = intent.getStringExtra("merchantName");
                tv_merchant_name.setText(merchantName);
                ll_before_recharge.setVisibility(View.VISIBLE);
                // BigDecimal(String) throws NumberFormatException on a non-numeric balance, so
                // every recharge type needs balance to be numeric.
                BigDecimal a = new BigDecimal(balance);//charge before balance
                if ("0".equals(cardType)) {
                    // For type "0", giveAmount is the number of uses added. Balance "3" plus
                    // giveAmount "10" shows "13次"; the paid amount is still shown in 元.
                    BigDecimal c = new BigDecimal(giveAmount);//send money
                    ll_give_money.setVisibility(View.GONE);
                    before_recharge_money.setText(balance+"次");
                    buy_amount.setText(df.format(Double.parseDouble(payAmount))+"元");
                    usable_amount.setText(a.add(c).toString() + "次");
                } else if ("2".equals(cardType)) {
                    BigDecimal b = new BigDecimal(payAmount);
                    BigDecimal c = new BigDecimal(giveAmount);//send money
                    ll_give_money.setVisibility(View.VISIBLE);
                    at_give_amount.setAlingText("赠送金额");
                    before_recharge_money.setText(df.format(Double.parseDouble(balance))+"元");
                    buy_amount.setText(df.format(Double.parseDouble(payAmount))+"元");
                    // Adds the balance, the paid amount and the bonus exactly in BigDecimal before
                    // converting to double for formatting. Balance "10.5", pay "100" and bonus
                    // "20" give "130.50元".
                    double total = a.add(b).add(c).doubleValue();
                    usable_amount.setText(df.format(total) + "元");
                    give_amount.setText(df.format(Double.parseDouble(giveAmount))+"元");
                } else if ("3".equals(cardType)) {//折扣(不送)
                    // For type "3", giveAmount carries the discount rate, not money. The rate row
                    // shows only when the rate is neither "10" nor "0".
                    if (!giveAmount.equals("10") && !giveAmount.equals("0")){
                        ll_give_money.setVisibility(View.VISIBLE);
                        at_give_amount.setAlingText("打折折扣");
                        give_amount.setText(giveAmount+"折");
                    }else {
                        ll_give_money.setVisibility(View.GONE);
                    }
                    BigDecimal b = new BigDecimal(payAmount);
                    before_recharge_money.setText(df.format(Double.parseDouble(balance))+"元");
                    buy_amount.setText(df.format(Double.parseDouble(payAmount))+"元");
                    // The new usable balance is the old balance plus the payment; nothing is given
                    // for this type.
                    usable_amount.setText(df.format(Double.parseDouble(a.add(b).toString()))+  "元");
                } else if ("4".equals(cardType)) {
                    BigDecimal b = new BigDecimal(payAmount);
                    before_recharge_money.setText(df.format(Double.parseDouble(balance))+"元");
                    buy_amount.setText(df.format(Double.parseDouble(payAmount))+"元");
                    // DecimalFormat accepts the BigDecimal sum directly, with the same two-decimal
                    // output.
                    usable_amount.setText(df.format(a.add(b))+"元");
                }
            }else {
                // Purchase: these merchant values are kept in fields so the right button can pass
                // them on to PayOrderingActivity.
                discount = SharedPreferencesUtil.getInstance(this).getKey("discount");
                isAllDiscount = SharedPreferencesUtil.getInstance(this).getKey("isAllDiscount");
                merchantName = SharedPreferencesUtil.getInstance(this).getKey("merchantName");
                landMark = SharedPreferencesUtil.getInstance(this).getKey("landMark");
                industryType = SharedPreferencesUtil.getInstance(this).getKey("industryType");
                discountMerFlag = SharedPreferencesUtil.getInstance(this).getKey("discountMerFlag");
                String merNameAndLandMark = SharedPreferencesUtil.getInstance(this).getKey("merNameAndLandMark");
                // The header uses the stored combined name-and-landmark string rather than
                // building one as the consumption branch does.
                tv_merchant_name.setText(merNameAndLandMark);
                // Parsing payAmount here throws NumberFormatException on a non-numeric value,
                // whatever the card type.
                BigDecimal b = new BigDecimal(payAmount);
                ll_before_recharge.setVisibility(View.GONE);
                tv_success_result.setText("购买成功");
                at_time.setAlingText("购买时间");
                if ("0".equals(cardType)) {
                    ll_give_money.setVisibility(View.GONE);
                    at_buy_amount.setAlingText("购买金额");
                    buy_amount.setText(df.format(Double.parseDouble(payAmount))+"元");
                    // For a count card, giveAmount is the number of uses bought and is shown as
                    // given, in 次.
                    usable_amount.setText( giveAmount + "次");
                } else if ("2".equals(cardType)) {
                    BigDecimal c = new BigDecimal(giveAmount);
                    ll_give_money.setVisibility(View.VISIBLE);
                    at_buy_amount.setAlingText("购买金额");
                    at_give_amount.setAlingText("赠送金额");
                    buy_amount.setText(df.format(Double.parseDouble(payAmount))+"元");
                    // The usable amount is the payment plus the bonus. Pay "100" and bonus "20"
                    // show "120.00元".
                    usable_amount.setText(df.format(Double.parseDouble(b.add(c).toString()))+ "元");
                    give_amount.setText(df.format(Double.parseDouble(giveAmount))+"元");
                } else if ("3".equals(cardType)) {
                    ll_give_money.setVisibility(View.VISIBLE);
                    at_buy_amount.setAlingText("购买金额");
                    buy_amount.setText(df.format(Double.parseDouble(payAmount))+"元");
                    // For a discount card the usable amount equals the payment; the bonus row
                    // shows the discount rate instead.
                    usable_amount.setText(df.format(Double.parseDouble(payAmount))+  "元");
                    at_give_amount.setAlingText("打折折扣");
                    give_amount.setText(giveAmount+"折");
                } else if ("4".equals(cardType)) {
                    ll_give_money.setVisibility(View.GONE);
                    at_buy_amount.setAlingText("购买金额");
                    buy_amount.setText(df.format(Double.parseDouble(payAmount))+"元");
                    // For an any-amount card the usable amount equals the payment, and the bonus
                    // row stays hidden.
                    usable_amount.setText(df.format(Double.parseDouble(payAmount))+"元");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The switch has no default, so clicks on any other view do nothing.
        switch (v.getId()){
            case R.id.left_button:
                Intent intent = new Intent(ValueCardPaySuccessAty.this, MainActivity.class);
                // Writes return_type "0" to preferences before opening MainActivity and finishing
                // this screen.
                SharedPreferencesUtil.getInstance(this).putKey("return_type","0");
                startActivity(intent);
                finish();
                break;
            case R.id.right_button:
                // After a recharge, goes back to the merchant's detail page using merchantID from
                // preferences.
                if ("recharge".equals(paySuccess)){
                    Intent intent1 = new Intent(this,MerchantInfoActivity.class);
                    intent1.putExtra("merchantID",merchantID);
                    startActivity(intent1);
                    finish();
                }else {
                    // After a purchase, reopens the pay screen with the merchant fields loaded in
                    // initdata's purchase branch. Calling finish keeps this result page off the
                    // back stack.
                    Intent intent2 = new Intent(this , PayOrderingActivity.class);
                    intent2.putExtra("merchantID",merchantID);
                    intent2.putExtra("merchantName", merchantName);
                    intent2.putExtra("discount", discount);
                    intent2.putExtra("isAllDiscount", isAllDiscount);
                    intent2.putExtra("landMark", landMark);
                    intent2.putExtra("industryType", industryType);
                    intent2.putExtra("discountMerFlag", discountMerFlag);
                    startActivity(intent2);
                    finish();
                }
        }
    }
}
