/*
 * Lets a member withdraw wallet balance to a bank card. On start it reads the balance from the
 * launching intent and sends two independent requests: one loads the member's debit cards and
 * real-name status, the other (CounterFee with flag 0) loads the fee rate, fee bounds and limits.
 * The fee answer sets the withdrawable amount in money and, through Maximum, the cap MaxMoney.
 * Submitting an amount or tapping withdraw-all checks the status and amount, then opens a
 * six-digit password dialog that computes the fee. Confirming it calls CounterFee with flag 1,
 * which posts the withdrawal; on success a result screen opens and this one finishes.
 */
package com.braridex.member.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.model.GlobalVariable;
import com.braridex.member.model.bean.BankListBean;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.utils.CashierInputFilter;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.utils.ImageStateInterface;
import com.braridex.member.view.MyDialog;
import com.braridex.member.volley.VolleySingleton;
import com.jungly.gridpasswordview.GridPasswordView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:我的钱包余额提现
 */
public class MyWalletWithDrawsActivity extends BaseActivity implements View.OnClickListener,TextWatcher {

    private TextView tv_head_title, tv_right;
    private Button btn_clear_withdrawtext, btn_withdraws_submit,bt_all_withdraws;
    private EditText tv_withdraw_sum;
    private EditText et_my_wallet_withdraws;
    /**
     * myWalletWithDraws is the balance passed in by the caller. WithDrawsfee holds two kinds of
     * value. With rate "0" it is the balance minus the flat fee. Otherwise it is the percentage
     * fee for the whole balance, raised to minFee when the computed fee is at or below it.
     */
    private double myWalletWithDraws,WithDrawsfee;
    /**
     * Money follows the amount field through onTextChanged and is trimmed again on submit. pwd
     * keeps the six digits from the password grid. Fee keeps the clamped percentage fee for the
     * result screen. state holds the status of the last fee or withdrawal response.
     */
    private String msg, Money, pwd, Fee, state;
    /**
     * status comes from the bank-card query. "0" means cards were returned; "1" and "2" send the
     * user to the real-name screen. It stays null until that query answers.
     */
    private String status,userName,IDNumber,cardType;
    /**
     * These are all kept as strings from the responses and are parsed with Double.parseDouble or
     * BigDecimal where needed. money is the withdrawable amount after fees. MaxMoney is the most
     * one withdrawal may take.
     */
    private String bankName, cardId, rate, bankCard, paymentLine, singleFee, minFee, maxFee, bankImage, singleLimit, dayLimit, sumCashAmt, money, MaxMoney = "0.0";
    private ImageView img_bank_logo, img_default;
    private TextView tv_bank_card, tv_card_type, tv_max_money, tv_bink_card, tv_bank, tv_sum1;
    private RelativeLayout rl_bank;
    /**
     * Filled from the card query's "data" array; only element 0 is read.
     */
    private ArrayList<BankListBean> myBankCardActivities;
    private LinearLayout ll_back, ll_present_rules;
    /**
     * Set to "0" when the confirmed amount's text equals money, and "1" otherwise. It is sent
     * unchanged in the withdrawal request.
     */
    private String isAllWith;
    /**
     * Unrounded fee for the amount in the password dialog.
     */
    private double CounterFee;
    /**
     * The fee rounded to two places in showCustomDialog. upLodeParameter reads it later, so it
     * must come from the same dialog round.
     */
    private double roundedCounterFee;
    /**
     * Intermediate result of the fee-response arithmetic before rounding.
     */
    private double withDrawsDmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every view lookup there depends on it.
        setContentView(R.layout.activity_mywallet_withdraws);
        initView();
    }

    @Override
    protected void initView() {
        //获取Intent中的Bundle数据
        Bundle bundle = this.getIntent().getExtras();
        // If the "mywellatbalance" key is absent the balance reads as 0.0, and both withdraw paths
        // then stop at the zero-balance check. The launching intent must still carry an extras
        // bundle.
        myWalletWithDraws = bundle.getDouble("mywellatbalance");
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_withdraw_sum = (EditText) findViewById(R.id.tv_withdraw_sum);
        // The activity itself is the watcher, so onTextChanged keeps Money in step with every
        // keystroke.
        tv_withdraw_sum.addTextChangedListener(this);
        CashierInputFilter.setPricePoint(tv_withdraw_sum);
        btn_withdraws_submit = (Button) findViewById(R.id.btn_withdraws_submit);
        btn_clear_withdrawtext = (Button) findViewById(R.id.btn_clear_withdrawtext);
        bt_all_withdraws = (Button) findViewById(R.id.bt_all_withdraws);
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);
        tv_bank_card = (TextView) findViewById(R.id.tv_bank_card);
        img_bank_logo = (ImageView) findViewById(R.id.img_bank_logo);
        img_default = (ImageView) findViewById(R.id.img_default);
        tv_bink_card = (TextView) findViewById(R.id.tv_bink_card);
        rl_bank = (RelativeLayout) findViewById(R.id.rl_bank);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        tv_sum1 = (TextView) findViewById(R.id.tv_sum1);
        tv_max_money = (TextView) findViewById(R.id.tv_max_money);
        tv_bank = (TextView) findViewById(R.id.tv_bank);

        ll_present_rules = (LinearLayout) findViewById(R.id.ll_present_rules);
        // Opens PresentRulesActivity through the onClick switch.
        ll_present_rules.setOnClickListener(this);
        //标题
        tv_head_title.setText("钱包提现");
        // This screen has no right-hand header action.
        tv_right.setVisibility(View.GONE);

        // The clear button empties this field, while submission reads the amount from
        // tv_withdraw_sum.
        et_my_wallet_withdraws = (EditText) findViewById(R.id.et_my_wallet_withdraws);
        et_my_wallet_withdraws.setFilters(new InputFilter[]{new CommonMethod.DecimalDigitsInputFilter(10, 2)});


        //点击事件
        btn_clear_withdrawtext.setOnClickListener(this);
        btn_withdraws_submit.setOnClickListener(this);
        bt_all_withdraws.setOnClickListener(this);
        rl_bank.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        //网络请求
        queryMyBankList();
        //进来默认查询手续费
        CounterFee(0, 0);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    @Override
    public void onClick(View v) {
        // Every case dispatches on the view id set up in initView.
        switch (v.getId()) {

            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_bank:
                // With cards on file, the card list opens under request code 1.
                // imageStateInterface is stored globally first so that list can ask for a reload.
                // Any other status, null included, opens the real-name screen under request code
                // 2. Both codes are handled in onActivityResult.
                if ("0".equals(status)) {
                    GlobalVariable.anInterface = imageStateInterface;
                    Intent intent = new Intent(this, MyBankCardActivity.class);
                    intent.putExtra("flag", 11);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(this, RealNameActivity.class);
                    intent.putExtra("flag", 10);
                    intent.putExtra("status", status);
                    intent.putExtra("userName", userName);
                    intent.putExtra("IDNumber", IDNumber);
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.bt_all_withdraws://全部提现
                // Statuses "1" and "2" mean no usable card yet. The alert's button leads to the
                // same real-name screen as tapping the bank row.
                if ("1".equals(status) || "2".equals(status)) {
                    MyDialog.showAlertWalleDialog(MyWalletWithDrawsActivity.this, "使用提现服务前需要添加您所需要提现的银行卡", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(MyWalletWithDrawsActivity.this, RealNameActivity.class);
                            intent.putExtra("flag", 10);
                            intent.putExtra("status", status);
                            intent.putExtra("userName", userName);
                            intent.putExtra("IDNumber", IDNumber);
                            startActivityForResult(intent, 2);

                        }
                    });

                } else {
                    // An exact comparison with 0.0, so any non-zero balance passes.
                    if (0.0 == myWalletWithDraws) {
                        Toast.makeText(this, "钱包余额为0,您不能进行提现", Toast.LENGTH_SHORT).show();
                    } else if (0.0 == Double.parseDouble(MaxMoney)) {
                        Toast.makeText(this, "您今天的提现额度已用尽，如需提现请明天使用", Toast.LENGTH_SHORT).show();
                    } else {
                        // Argument 1 recomputes MaxMoney from the latest fee fields without
                        // touching the hint. The dialog below then uses that value as the amount.
                        Maximum(1);
                        showCustomDialog(1);

                    }
                }
                break;
            case R.id.btn_clear_withdrawtext:
                et_my_wallet_withdraws.setText("");
                break;
            case R.id.ll_present_rules:
                Intent intent = new Intent(this, PresentRulesActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_withdraws_submit:
                // Trimmed here, because onTextChanged stores the raw text.
                Money = tv_withdraw_sum.getText().toString().trim();
                if ("1".equals(status) || "2".equals(status)) {
                    MyDialog.showAlertWalleDialog(MyWalletWithDrawsActivity.this, "使用提现服务前需要添加您所需要提现的银行卡", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(MyWalletWithDrawsActivity.this, RealNameActivity.class);
                            intent.putExtra("flag", 10);
                            intent.putExtra("status", status);
                            intent.putExtra("userName", userName);
                            intent.putExtra("IDNumber", IDNumber);
                            startActivityForResult(intent, 2);

                        }
                    });
                } else {
                    if (0.0 == myWalletWithDraws) {
                        Toast.makeText(this, "钱包余额为0,您不能进行提现", Toast.LENGTH_SHORT).show();
                    } else {
                        // CommonMethod.isEmpty decides the blank case before any parsing.
                        if (CommonMethod.isEmpty(Money)) {
                            Toast.makeText(this, "金额不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            // Example: with MaxMoney "200.0", input "250" gets a toast and the
                            // field is cleared; "0" or "0.00" reach the zero check below.
                            // Non-numeric text would make parseDouble throw, so the field's input
                            // filter must keep it numeric.
                            if (Double.parseDouble(Money) > Double.parseDouble(MaxMoney)) {
                                Toast.makeText(this, "输入金额不能大于本次最多可提现金额", Toast.LENGTH_SHORT).show();
                                tv_withdraw_sum.setText("");
                            } else if (Double.parseDouble(Money) == 0) {
                                Toast.makeText(this, "输入金额必须大于0元", Toast.LENGTH_SHORT).show();
                            } else {
                                // Type 0 means the typed amount in Money is what gets confirmed
                                // and sent.
                                showCustomDialog(0);
                            }

                        }
                    }


                }
                break;
        }
    }

    //自定义Dialog
    public void showCustomDialog(final int type) {
        // Builds the password dialog for either type 0 (typed amount in Money) or type 1
        // (MaxMoney). It computes and shows the fee before the grid takes input. It also sets
        // isAllWith, CounterFee, roundedCounterFee and Fee, which upLodeParameter and getFeeJson
        // read later.
        final Dialog mDialog = new Dialog(this, R.style.walletmDialogTheme);
        // Keeps the soft keyboard up so the password grid can take digits at once.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_input_pwd, null);
        mDialog.setContentView(v);
        // Only a complete six-digit entry or onInputFinish closes it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        TextView tv_donation_money = (TextView) v.findViewById(R.id.tv_donation_money);
        TextView tv_donation_counter_fee = (TextView) v.findViewById(R.id.tv_donation_counter_fee);
        if (type == 0) {
            tv_donation_money.setText("确认将" + Money + "元提现到银行卡");
            // This compares text. Typing "48" when money is "48.0" counts as a partial withdrawal
            // and takes the percentage route.
            if (Money.equals(money)) {
                isAllWith = "0";
                // With a non-zero rate, WithDrawsfee already holds the fee for the whole balance,
                // so the whole-amount case reuses it instead of recomputing.
                CounterFee = WithDrawsfee;
            } else {
                isAllWith = "1";
                // Example: 100 at rate "0.6" gives 100 × 0.006 = 0.6.
                CounterFee = Double.parseDouble(Money) * (Double.parseDouble(rate) / 100);
            }
        } else {
            tv_donation_money.setText("确认将" + MaxMoney + "元提现到银行卡");
            if (MaxMoney.equals(money)) {
                isAllWith = "0";
                CounterFee = WithDrawsfee;
            } else {
                isAllWith = "1";
                CounterFee = Double.parseDouble(MaxMoney) * (Double.parseDouble(rate) / 100);
            }
        }
        // A flat fee needs no rounding or clamping. Fee is not set here; the result screen takes
        // singleFee directly in that case.
        if (rate.equals("0")) {
            tv_donation_counter_fee.setText("手续费" + singleFee + "元");
        } else {
            // Going through String.valueOf keeps the decimal text that is printed. 0.605 becomes
            // "0.605", and HALF_UP then gives 0.61.
            roundedCounterFee = new BigDecimal(String.valueOf(CounterFee)).setScale(2, RoundingMode.HALF_UP).doubleValue();
            // The fee is clamped to the range from minFee to maxFee. Example: with minFee "2" and
            // maxFee "25", 0.6 shows "2", 10.5 stays 10.5, and 30 shows "25". Both bounds are
            // exclusive for the computed value, so a fee equal to a bound takes the bound's own
            // text.
            if (Double.parseDouble(minFee) < roundedCounterFee && roundedCounterFee < Double.parseDouble(maxFee)) {
                tv_donation_counter_fee.setText("手续费" + roundedCounterFee + "元");
                Fee = String.valueOf(roundedCounterFee);
            } else if (roundedCounterFee <= Double.parseDouble(minFee)) {
                tv_donation_counter_fee.setText("手续费" + minFee + "元");
                Fee = minFee;
            } else if (roundedCounterFee >= Double.parseDouble(maxFee)) {
                tv_donation_counter_fee.setText("手续费" + maxFee + "元");
                Fee = maxFee;
            }
        }
        GridPasswordView gpvNormal = (GridPasswordView) v.findViewById(R.id.gpv_normal);
        gpvNormal.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Reacts only when the sixth digit lands. The entry dialog closes before the
                // yes/no confirmation, and confirming sends the withdrawal with the same type.
                if (psw.length() == 6) {
                    pwd = psw;
                    mDialog.dismiss();
                    MyDialog.showAlertDialog(MyWalletWithDrawsActivity.this, "您确定要提现吗?", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CounterFee(1, type);
                        }
                    });
                }

            }

            @Override
            public void onInputFinish(String psw) {
                // Finishing input also closes the dialog, so a full entry may reach dismiss twice.
                mDialog.dismiss();
            }
        });
    }

    /**
     * flag 0 asks for the fee settings and flag 1 submits the withdrawal. Both success paths go to
     * getFeeJson with the same flag and type, and both failure paths to handleNetworkError. Either
     * way the progress dialog shown here is hidden.
     */
    public void CounterFee(final int flag, final int type) {
        showProgressDialog("");
        // Built before the branch. For flag 1 it reads fields filled by the fee response and the
        // password dialog.
        JSONObject jsonObject = upLodeParameter(flag, type);
        // the withdrawal request carries the pay password, so only the fee query is logged
        if (flag == 0) {
            LogUtil.d(jsonObject + "上传参数");
        }
        if (flag == 0) {
            BrariDexVolleyApi.getCounterFee(jsonObject, this, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    getFeeJson(jsonObject, flag, type);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    handleNetworkError();
                }
            });

        } else {
            BrariDexVolleyApi.getWithdrawals(jsonObject, this, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    getFeeJson(jsonObject, flag, type);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    handleNetworkError();
                }
            });
        }

    }

    /**
     * Every request carries memId from shared preferences. Only flag 1 adds the card, amount, fee,
     * password, payment line and user name.
     */
    private JSONObject upLodeParameter(int flag, int type) {
        try {

            JSONObject jsonRequest = new JSONObject();

            jsonRequest.put("memId", SharedPreferencesUtil.getInstance(this).getKey("memberID"));

            if (flag == 1) {
                jsonRequest.put("cardId", cardId);
                jsonRequest.put("isAllWith", isAllWith);
                // Type picks the same amount the password dialog showed.
                if (type == 0) {
                    jsonRequest.put("cashAmount", Money);
                } else {
                    jsonRequest.put("cashAmount", MaxMoney);
                }
                // Repeats the clamping in showCustomDialog using the stored roundedCounterFee, so
                // the fee sent matches the fee displayed. Inside the range the fee goes as a
                // number; at a bound it goes as the bound's string.
                if (rate.equals("0")) {
                    jsonRequest.put("fee", singleFee);
                } else {
                    if (Double.parseDouble(minFee) < roundedCounterFee && roundedCounterFee < Double.parseDouble(maxFee)) {
                        jsonRequest.put("fee", roundedCounterFee);
                    } else if (roundedCounterFee <= Double.parseDouble(minFee)) {
                        jsonRequest.put("fee", minFee);
                    } else if (roundedCounterFee >= Double.parseDouble(maxFee)) {
                        jsonRequest.put("fee", maxFee);
                    }
                }
                jsonRequest.put("payPwd", pwd);
                jsonRequest.put("paymentLine", paymentLine);
                jsonRequest.put("userName", userName);
            }

            return jsonRequest;
        } catch (JSONException e) {

            // The caught exception is thrown again and caught at once, so it only prints the
            // trace. The method then returns null.
            try {
                throw e;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return null;
    }

    private void getFeeJson(JSONObject jsonObject, int flag, int type) {
        // Hidden first, so every outcome below clears the spinner.
        hideProgressDialog();
        // optString returns "" for a missing key, so a reply without "status" falls into the
        // non-success branches.
        state = jsonObject.optString("status");
        msg = jsonObject.optString("message");
        // Fee-query branch. A non-"0" status here changes nothing and shows no message.
        if (flag == 0) {
            if ("0".equals(state)) {
                singleFee = jsonObject.optString("singleFee");
                rate = jsonObject.optString("rate");
                minFee = jsonObject.optString("minFee");
                maxFee = jsonObject.optString("maxFee");
                singleLimit = jsonObject.optString("singleLimit");
                dayLimit = jsonObject.optString("dayLimit");
                sumCashAmt = jsonObject.optString("sumCashAmt");
                LogUtil.d("singleFee--" + singleFee + "--singleLimit" + singleLimit + "---dayLimit" + dayLimit + "---sumCashAmt" + sumCashAmt);

                // A rate of exactly "0" means a flat fee; any other text is treated as a
                // percentage.
                if (rate.equals("0")) {

                    tv_sum1.setText("提现手续费" + singleFee + "元");
                    // A flat fee is simply subtracted from the balance. For example, 50.00 − 2
                    // shows 48.0 as withdrawable, and 1.00 − 2 shows 0.00.
                    withDrawsDmount = myWalletWithDraws - Double.parseDouble(singleFee);
                    // Rounded to two places through BigDecimal. The negative check below turns a
                    // shortfall into "0.00".
                    WithDrawsfee = new BigDecimal(String.valueOf(withDrawsDmount)).setScale(2, RoundingMode.HALF_UP).doubleValue();
                    money = String.valueOf(WithDrawsfee);
                    if (Double.parseDouble(money) < 0.0) {
                        money = "0.00";
                    }
                    tv_max_money.setText("可提现金额(元)" + money);
                    // Argument 0 also writes the cap into the amount field's hint.
                    Maximum(0);
                } else {

                    tv_sum1.setText("提现手续费率" + rate + "%");

                    // Built from String.valueOf so the subtraction uses the balance as printed.
                    BigDecimal WalletWithDraw = new BigDecimal(String.valueOf(myWalletWithDraws));
                    //提现手续费
                    withDrawsDmount = myWalletWithDraws * (Double.parseDouble(rate) / 100) / (1 + Double.parseDouble(rate) / 100);
                    BigDecimal b = new BigDecimal(String.valueOf(withDrawsDmount));
                    WithDrawsfee = b.setScale(2, RoundingMode.HALF_UP).doubleValue();
                    BigDecimal poundage = new BigDecimal(String.valueOf(WithDrawsfee));
                    // Example: with minFee "0.5" and maxFee "25", a fee of 0.60 is inside, so
                    // money becomes "100.0".
                    if (Double.parseDouble(minFee) < WithDrawsfee && WithDrawsfee < Double.parseDouble(maxFee)) {
                        money = String.valueOf(WalletWithDraw.subtract(poundage).doubleValue());
                        tv_max_money.setText("可提现金额(元)" + money);
                    } else if (WithDrawsfee <= Double.parseDouble(minFee)) {
                        BigDecimal bigDecimalminFee = new BigDecimal(minFee);
                        WithDrawsfee = b.setScale(2, RoundingMode.HALF_UP).doubleValue();
                        WithDrawsfee = bigDecimalminFee.setScale(2, RoundingMode.HALF_UP).doubleValue();
                        BigDecimal poundageMinFee = new BigDecimal(String.valueOf(WithDrawsfee));
                        money = String.valueOf(WalletWithDraw.subtract(poundageMinFee).doubleValue());
                        // A balance smaller than minFee would go negative, so the withdrawable
                        // amount shows as "0.00".
                        if (Double.parseDouble(money) < 0.0) {
                            money = "0.00";
                            tv_max_money.setText("可提现金额(元)" + money);
                        } else {
                            tv_max_money.setText("可提现金额(元)" + money);
                        }
                    } else if (WithDrawsfee >= Double.parseDouble(maxFee)) {
                        BigDecimal bigDecimalmaxFee = new BigDecimal(maxFee);
                        money = String.valueOf(WalletWithDraw.subtract(bigDecimalmaxFee).doubleValue());
                        if (Double.parseDouble(money) < 0.0) {
                            money = "0.00";
                            tv_max_money.setText("可提现金额(元)" + money);
                        } else {
                            tv_max_money.setText("可提现金额(元)" + money);
                        }
                    }
                    // Runs after all three branches, so the cap reflects whichever fee applied.
                    Maximum(0);
                }
            }
        } else {
            // Withdrawal branch. Success hands the card, amount and fee to the result screen (flag
            // 12) and closes this one. Any other status shows the server message and leaves the
            // dialog flow finished.
            if ("0".equals(state)) {
                Intent intent = new Intent(this, ReturnResultActivity.class);
                intent.putExtra("flag", 12);
                intent.putExtra("bankName", bankName);
                intent.putExtra("bankCard", bankCard);
                if (type == 0) {
                    // For type 0 the amount is read from the field again, trimmed the same way as
                    // on submit.
                    intent.putExtra("Money", tv_withdraw_sum.getText().toString().trim());
                } else {
                    intent.putExtra("Money", MaxMoney);
                }
                if (rate.equals("0")) {
                    intent.putExtra("Fee", singleFee);
                } else {
                    // Fee was set only when the dialog's computed fee landed in one of the three
                    // ranges.
                    intent.putExtra("Fee", Fee);
                }
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Shared by both fee-query and withdrawal failures. It hides the spinner so the screen stays
     * usable.
     */
    private void handleNetworkError() {
        hideProgressDialog();
        Toast.makeText(this, "网络连接不佳", Toast.LENGTH_SHORT).show();
    }

    /**
     * 查询我的银行卡
     */
    private void queryMyBankList() {
        // Posts {"body": {memId, cardType: debit card}} and fills status, userName, IDNumber and
        // the selected card fields from the reply.
        showProgressDialog("");
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                LogUtil.d("dev---myres:" + response);
                try {
                    // userName and IDNumber are stored for every status, so the real-name screen
                    // can receive them even when no card exists.
                    status = response.optString("status");
                    String message = response.optString("message");
                    userName = response.optString("userName");
                    IDNumber = response.optString("idNumber");
                    if ("0".equals(status)) {

                        Gson gson = new Gson();
                        // Gson turns the "data" array into beans. getString throws if "data" is
                        // missing, and the catch below prints that.
                        myBankCardActivities = gson.fromJson(response.getString("data"),
                                new TypeToken<ArrayList<BankListBean>>() {
                                }.getType());
                        tv_bank.setVisibility(View.VISIBLE);
                        tv_card_type.setVisibility(View.VISIBLE);
                        tv_bank_card.setVisibility(View.VISIBLE);
                        img_bank_logo.setVisibility(View.VISIBLE);
                        tv_bink_card.setVisibility(View.GONE);
                        img_default.setVisibility(View.GONE);
                        // The first card becomes the withdrawal target. It stays so until the card
                        // list returns a different one through onActivityResult.
                        bankName = myBankCardActivities.get(0).getPaymentBank();
                        bankCard = myBankCardActivities.get(0).getCardNo();
                        bankImage = myBankCardActivities.get(0).getPaymentBankImg();
                        cardId = myBankCardActivities.get(0).getCardId();
                        cardType = myBankCardActivities.get(0).getCardType();
                        paymentLine = myBankCardActivities.get(0).getPaymentLine();
                        tv_bank.setText(bankName);
                        tv_bank_card.setText(bankCard);
                        tv_card_type.setText(cardType);
                        ImageLoader.getInstance().displayImage(bankImage, img_bank_logo);
                    } else {
                        // No card yet: the card details are hidden and the bind prompt and default
                        // image are shown.
                        if ("1".equals(status) || "2".equals(status)) {
                            tv_bank.setVisibility(View.GONE);
                            tv_card_type.setVisibility(View.GONE);
                            tv_bank_card.setVisibility(View.GONE);
                            img_bank_logo.setVisibility(View.GONE);
                            tv_bink_card.setVisibility(View.VISIBLE);
                            img_default.setVisibility(View.VISIBLE);
                        } else {
                            // Any other status shows the server's message.
                            Toast.makeText(MyWalletWithDrawsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
                Toast.makeText(MyWalletWithDrawsActivity.this,
                        getResources().getString(R.string.The_network_connection_is_poor),
                        Toast.LENGTH_LONG).show();
            }
        };
        String url = "https://member.example/bind/queryMemBankCard.do";
        try {
            //请求数据
            JSONObject dataParam = new JSONObject();
            dataParam.put("memId", SharedPreferencesUtil.getInstance(this).getKey("memberID"));
            dataParam.put("cardType", "借记卡");
            //总的json
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("body", dataParam);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, url, jsonRequest, listener, errorListener);
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    2000000, -1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Goes on the app-wide queue from VolleySingleton; the listeners above run when it
            // finishes.
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MaxMoney becomes the smallest of the withdrawable money, the remaining daily quota (dayLimit
     * − sumCashAmt) and singleLimit. For example, with dayLimit 5000, sumCashAmt 4800, money 300
     * and singleLimit 1000, the result is 200.0. MaxMoney keeps its old value, "0.0" until the fee
     * query answers, when the quota is zero.
     */
    private void Maximum(int hintMaxMum) {
        // Needs sumCashAmt and dayLimit from a successful fee response, because BigDecimal cannot
        // parse a null or empty string.
        BigDecimal bigDecimalMoney = new BigDecimal(sumCashAmt);
        BigDecimal bigDecimalDayLimit = new BigDecimal(dayLimit);
        String difference = String.valueOf(bigDecimalDayLimit.subtract(bigDecimalMoney).doubleValue());
        // Example: dayLimit "5000" and sumCashAmt "4800.004" give 199.996, which rounds to 200.0.
        Double decimalDifference = new BigDecimal(difference).setScale(2, RoundingMode.HALF_UP).doubleValue();
        // With no quota left the hint shows 0.0 even when called with 1, and a toast follows.
        if (0.0 == decimalDifference) {
            tv_withdraw_sum.setHint("本次最多可提现" + decimalDifference + "元");
            Toast.makeText(this, "您今天的提现额度已用尽，如需提现请明天使用", Toast.LENGTH_SHORT).show();
        } else {
            // money above the remaining quota: the cap is the smaller of quota and singleLimit.
            // Otherwise it is the smaller of money and singleLimit. Only argument 0 updates the
            // hint.
            if (Double.parseDouble(money) > decimalDifference) {
                if (decimalDifference > Double.parseDouble(singleLimit)) {
                    if (hintMaxMum == 0) {
                        tv_withdraw_sum.setHint("本次最多可提现" + singleLimit + "元");
                    }
                    MaxMoney = singleLimit;
                } else {
                    if (hintMaxMum == 0) {
                        tv_withdraw_sum.setHint("本次最多可提现" + decimalDifference + "元");
                    }
                    MaxMoney = String.valueOf(decimalDifference);
                }
            } else if (Double.parseDouble(money) <= decimalDifference) {
                if (Double.parseDouble(money) > Double.parseDouble(singleLimit)) {
                    if (hintMaxMum == 0) {
                        tv_withdraw_sum.setHint("本次最多可提现" + singleLimit + "元");
                    }
                    MaxMoney = singleLimit;
                } else {
                    if (hintMaxMum == 0) {
                        tv_withdraw_sum.setHint("本次最多可提现" + money + "元");
                    }
                    // money is stored by reference to its string, so the cap can read "0.00" when
                    // fees exceed the balance.
                    MaxMoney = money;
                }
            }
        }
    }

    /**
     * Installed in GlobalVariable.anInterface before the card list opens. Only Yflag 1 matters: it
     * reloads the cards, and the other arguments are ignored.
     */
    ImageStateInterface imageStateInterface = new ImageStateInterface() {
        @Override
        public void onCallbackInformation(int Yflag, final String bankName, final String cardNumber, final String bankImage, final String cardId, final String paymentLine, final String userName, String cardType) {
            if (Yflag == 1) {
                queryMyBankList();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the card list returning a chosen card in its extras, which replaces the
        // selected card directly. Request 2 is the real-name screen, after which the cards are
        // fetched again.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                tv_bank.setVisibility(View.VISIBLE);
                tv_card_type.setVisibility(View.VISIBLE);
                tv_bank_card.setVisibility(View.VISIBLE);
                img_bank_logo.setVisibility(View.VISIBLE);
                tv_bink_card.setVisibility(View.GONE);
                img_default.setVisibility(View.GONE);
                bankName = data.getExtras().getString("bankName");
                bankCard = data.getExtras().getString("bankCard");
                bankImage = data.getExtras().getString("bankImage");
                cardType = data.getExtras().getString("cardType");
                paymentLine = data.getExtras().getString("paymentLine");
                cardId = data.getExtras().getString("cardId");
                userName = data.getExtras().getString("userName");
                tv_bank.setText(bankName);
                tv_bank_card.setText(bankCard);
                tv_card_type.setText(cardType);
                ImageLoader.getInstance().displayImage(bankImage, img_bank_logo);
            } else if (requestCode == 2) {
                queryMyBankList();
            }
        }else if(resultCode==10){
                if (requestCode == 1) {
                    queryMyBankList();
                }
        }
        // Passed on so the base class still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Stores the raw text. The submit path trims its own copy before parsing.
        Money=tv_withdraw_sum.getText().toString();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
