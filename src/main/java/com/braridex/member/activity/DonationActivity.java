/*
 * Lets the user transfer wallet balance to another member. The balance comes from the launching
 * intent; a fee request then fetches the rate and the minimum and maximum fee, and the handler
 * computes and shows the largest amount that can be sent. The confirm button runs checks in order,
 * then a dialog shows the amount and the clamped fee and collects a six-digit pay password. After
 * a second confirmation the transfer is posted, and the screen closes on status "0". The fields
 * filled by the fee response (rate, minFee, maxFee, money) are read again by every later step.
 */
package com.braridex.member.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.utils.CashierInputFilter;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.view.MyDialog;
import com.jungly.gridpasswordview.GridPasswordView;

import java.math.BigDecimal;

import org.json.JSONObject;

public class DonationActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private LinearLayout ll_back;
    private TextView tv_head_title;

    private TextView tv_transfer_rate;
    /**
     * Wallet balance read from the "mGalValue" intent extra; a value of exactly 0 blocks any
     * transfer in onClick.
     */
    private double mGalValue;
    private TextView tv_the_donation_amount;
    private EditText et_donation_member_id;
    private EditText et_money;
    private Button bt_sure;
    private TextView tv_minimum_handling_charge;
    private TextView tv_maximum_handling_charge;
    private String rate;
    private String maxFee;
    private String minFee;
    private String pwd;
    private String donationMember;
    /**
     * Largest transferable amount as text, computed from the fee response; it stays null until a
     * status "0" response has been handled, which onClick treats as a network problem.
     */
    private String money;
    /**
     * Amount typed by the user, differing from money only by case; it is refreshed on every text
     * change and read again, trimmed, on click and when the dialog opens.
     */
    private String Money;
    private String message;
    /**
     * Sent as isAllPresent: "0" when the typed amount equals money as an exact string, otherwise
     * "1".
     */
    private String isAllWith;
    private double f1;
    private double f2;
    /**
     * Fee part of the whole balance before rounding, from the rate-inclusive formula in
     * getTransfeeJson.
     */
    private double donationDmount;
    /**
     * donationDmount rounded half-up to cents; it is reused as the fee when the whole transferable
     * amount is sent.
     */
    private double WithDrawsfee;
    /**
     * Unrounded fee for the amount being confirmed; f2 holds it rounded to cents, and f2 is the
     * value clamped to the fee bounds both on screen and in the request.
     */
    private double CounterFee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);
        initView();

    }


    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("转 赠");
        tv_transfer_rate = (TextView) findViewById(R.id.tv_transfer_rate);
        tv_the_donation_amount = (TextView) findViewById(R.id.tv_the_donation_amount);
        tv_minimum_handling_charge = (TextView) findViewById(R.id.tv_minimum_handling_charge);
        tv_maximum_handling_charge = (TextView) findViewById(R.id.tv_maximum_handling_charge);

        et_donation_member_id = (EditText) findViewById(R.id.et_donation_member_id);
        et_money = (EditText) findViewById(R.id.et_money);
        CashierInputFilter.setPricePoint(et_money);
        // The activity is its own TextWatcher, so Money follows the field as the user types.
        et_money.addTextChangedListener(this);
        bt_sure = (Button) findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(this);
        // Read before TransferFee so that the response handler can split this balance into fee and
        // transferable amount.
        mGalValue = this.getIntent().getExtras().getDouble("mGalValue");
        TransferFee();
    }

    //获得转赠费率
    public void TransferFee() {
        // The progress dialog is hidden either by getTransfeeJson or by handleNetworkError,
        // whichever callback runs.
        showProgressDialog("");
        BrariDexVolleyApi.getTransferFee(DonationActivity.this,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        getTransfeeJson(jsonObject);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        handleNetworkError();
                    }
                });
    }

    private void getTransfeeJson(JSONObject jsonObject) {
        hideProgressDialog();
        String status= jsonObject.optString("status");
        // minFee and maxFee are stored whatever the status, but rate and money are set only when
        // status is "0".
        maxFee= jsonObject.optString("maxFee");
        minFee= jsonObject.optString("minFee");
        if("0".equals(status))
        {
            rate=jsonObject.optString("rate");
            tv_transfer_rate.setText("转赠费率:"+rate+"%");
            tv_minimum_handling_charge.setText("最低手续费："+minFee+"元");
            tv_maximum_handling_charge.setText("最高手续费："+maxFee+"元");
            // Treats the balance as amount plus fee, so fee = balance × r / (1 + r). Example:
            // balance 101 at rate 1 gives 101 × 0.01 / 1.01 = 1.00, leaving 100, and 1% of 100 is
            // that same 1.00.
            donationDmount=mGalValue*((Double.parseDouble(rate)/100)/(1+Double.parseDouble(rate)/100));

            // Building the BigDecimal from the double's string rounds its decimal form, so the
            // binary expansion of the double is not carried into the result.
            WithDrawsfee = new BigDecimal(String.valueOf(donationDmount)).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();

            BigDecimal Fee =new BigDecimal(String.valueOf(WithDrawsfee));
            BigDecimal WithdrawalAmount=new BigDecimal(String.valueOf(mGalValue));

            // Fees strictly between the bounds are used as computed. Example: with minFee 2,
            // maxFee 50 and a computed fee of 1.00, the next branch applies instead and money
            // becomes 101 − 2 = 99.0.
            if(Double.parseDouble(minFee)<WithDrawsfee && WithDrawsfee<Double.parseDouble(maxFee))
            {
                // String.valueOf of a double gives forms such as "100.0", and showCustomDialog
                // compares the typed text against this exact string.
                money = String.valueOf(WithdrawalAmount.subtract(Fee).doubleValue());
                tv_the_donation_amount.setText("可转赠金额:"+money+"元");
            }else if(WithDrawsfee<=Double.parseDouble(minFee))
            {
                BigDecimal bigDecimalminFee = new BigDecimal(minFee);
                money = String.valueOf(WithdrawalAmount.subtract(bigDecimalminFee).doubleValue());
                // When the fixed fee is larger than the balance, the subtraction is negative and
                // the shown amount is set to "0.00".
                if(Double.parseDouble(money)<0)
                {
                    money="0.00";
                    tv_the_donation_amount.setText("可转赠金额:"+money+"元");
                }else{
                    tv_the_donation_amount.setText("可转赠金额:"+money+"元");
                }

            }else if(WithDrawsfee>=Double.parseDouble(maxFee))
            {
                BigDecimal bigDecimalmaxFee = new BigDecimal(maxFee);
                money = String.valueOf(WithdrawalAmount.subtract(bigDecimalmaxFee).doubleValue());
                if(Double.parseDouble(money)<0)
                {
                    money="0.00";
                    tv_the_donation_amount.setText("可转赠金额:"+money+"元");
                }else{
                    tv_the_donation_amount.setText("可转赠金额:"+money+"元");
                }

            }
        }
    }

    private void handleNetworkError() {
        hideProgressDialog();
        Toast.makeText(DonationActivity.this, "网络连接不佳", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.bt_sure:
               // A zero balance is rejected before either input field is read.
               if(0==mGalValue)
               {
                   Toast.makeText(this, "钱包余额为0,您不能进行转赠", Toast.LENGTH_SHORT).show();
               }else{
                   donationMember = et_donation_member_id.getText().toString().trim();
                   Money = et_money.getText().toString().trim();
                   if (CommonMethod.isEmpty(donationMember)) {
                       Toast.makeText(this, "转赠会员号不能为空", Toast.LENGTH_SHORT).show();
                   } else if (CommonMethod.isEmpty(Money)) {
                       Toast.makeText(this, "金额不能为空", Toast.LENGTH_SHORT).show();
                   } else {
                       if (money == null) {
                           Toast.makeText(this, "网络连接不佳", Toast.LENGTH_SHORT).show();
                       } else if (Double.parseDouble(Money) > Double.parseDouble(money)) {
                           Toast.makeText(this, "输入金额不能大于可转赠金额", Toast.LENGTH_SHORT).show();
                       } else if (Double.parseDouble(Money) == 0) {
                           Toast.makeText(this, "输入金额必须大于0元", Toast.LENGTH_SHORT).show();
                       } else if (Double.parseDouble(Money) > 20000) {
                           Toast.makeText(this, "输入金额不能大于20000元", Toast.LENGTH_SHORT).show();
                       } else if (mGalValue - Double.parseDouble(minFee) == 0) {
                           Toast.makeText(this, "可转赠金额为0，不能进行转赠", Toast.LENGTH_SHORT).show();
                       }  else {
                           showCustomDialog();
                       }
                   }
               }

                break;
            default:
                break;
        }
    }

    public void showCustomDialog() {
        final Dialog mDialog = new Dialog(DonationActivity.this, R.style.walletmDialogTheme);
        // Keeps the soft keyboard open so the password grid can take input as soon as the dialog
        // shows.
        mDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_input_pwd,null);
        mDialog.setContentView(v);
        // Touches outside do not close the dialog; only the password listener below dismisses it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        TextView tv_donation_money = (TextView) v.findViewById(R.id.tv_donation_money);
        TextView tv_donation_counter_fee = (TextView) v.findViewById(R.id.tv_donation_counter_fee);
         Money = et_money.getText().toString().trim();
        tv_donation_money.setText("确认将" + Money + "元转赠给会员");
        // Typing exactly the displayed maximum reuses the precomputed fee. Any other amount is
        // charged amount × rate%; for example, 50 at rate 1 gives 0.5.
        if(Money.equals(money))
        {
            isAllWith="0";
            CounterFee=WithDrawsfee;

        }else{
            isAllWith="1";
            CounterFee=Double.parseDouble(Money)*(Double.parseDouble(rate)/100);
        }
        // The fee is rounded to cents, then shown clamped to [minFee, maxFee]; upLodeInfo applies
        // the same clamp to f2, so the fee shown matches the fee sent.
        f2 = new BigDecimal(String.valueOf(CounterFee)).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
        if(Double.parseDouble(minFee)<f2 && f2<Double.parseDouble(maxFee))
        {
            tv_donation_counter_fee.setText("手续费" + f2 + "元");
        }else if(f2<=Double.parseDouble(minFee))
        {
            tv_donation_counter_fee.setText("手续费" + minFee + "元");
        }else if(f2>=Double.parseDouble(maxFee))
        {
            tv_donation_counter_fee.setText("手续费" + maxFee + "元");
        }

        GridPasswordView gpvNormal = (GridPasswordView) v.findViewById(R.id.gpv_normal);
        gpvNormal.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Called on every change. At the sixth digit it stores the password, closes the
                // grid and asks for a final confirmation, and only the confirming button starts
                // the payment.
                if (psw.length() == 6) {
                    pwd= psw;
                    mDialog.dismiss();
                    MyDialog.showAlertDialog(DonationActivity.this, "您确定要转赠吗?", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PaymentMethod();

                        }
                    });

                }
            }

            @Override
            public void onInputFinish(String psw) {
                // Input completion also closes the password dialog.
                mDialog.dismiss();
            }
        });
    }

    public void PaymentMethod() {
        showProgressDialog("");
        // The body is built from state left by the earlier steps: Money, isAllWith, pwd, f2 and
        // donationMember.
        JSONObject jsonObject = upLodeInfo();
        // A null body means building it threw, for example when a fee bound cannot be parsed as a
        // number.
        if (jsonObject == null) {
            hideProgressDialog();
            Toast.makeText(this, "数据异常,请重试", Toast.LENGTH_SHORT).show();
        } else {
            BrariDexVolleyApi.getPaymentMethod(jsonObject,
                    DonationActivity.this, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            getSetPayPwdJson(jsonObject);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            handleNetworkError();
                        }
                    });
        }
    }

    private JSONObject upLodeInfo() {
        JSONObject jsonRequest = new JSONObject();
        try {
            // memId is the sender, taken from the stored "memberID"; memCode at the end is the
            // recipient typed by the user.
            jsonRequest.put("memId", SharedPreferencesUtil.getInstance(DonationActivity.this).getKey("memberID"));
            jsonRequest.put("isAllPresent", isAllWith);
            jsonRequest.put("presentAmount", Money);
            jsonRequest.put("payPwd", pwd);
            if(Double.parseDouble(minFee)<f2 && f2<Double.parseDouble(maxFee))
            {
                // The in-range case sends the rounded number f2; the clamped cases send the
                // server's minFee or maxFee strings unchanged.
                jsonRequest.put("fee", f2);
            }else if(f2<=Double.parseDouble(minFee))
            {
                jsonRequest.put("fee", minFee);
            }else if(f2>=Double.parseDouble(maxFee))
            {
                jsonRequest.put("fee", maxFee);
            }
            jsonRequest.put("memCode", donationMember);
            return jsonRequest;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return null;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return jsonRequest;


    }

    private void getSetPayPwdJson(JSONObject jsonObject) {
        hideProgressDialog();
        String status = jsonObject.optString("status");
        message = jsonObject.optString("message");
        // The server message is shown in both cases; the screen closes only on status "0".
        if ("0".equals(status)) {
            Toast.makeText(DonationActivity.this, message, Toast.LENGTH_SHORT).show();
            DonationActivity.this.finish();
        } else {
            Toast.makeText(DonationActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Stores the untrimmed text; onClick and showCustomDialog trim it again before use.
        Money = et_money.getText().toString();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
