/*
 * Drives a checkout screen where a member enters an amount payable at one merchant, sees it
 * discounted, and pays by stored-value card, wallet balance, or one of three external channels,
 * optionally combining the wallet with one external channel. On start a wallet-balance query runs,
 * its successful reply triggers the card query, and when discountMerFlag is "1" a trade-rule query
 * is also sent; replies reach the UI through the Handler's message codes or directly in Volley
 * listeners. Each edit of either amount field recomputes the total through calculatedAmount or the
 * rule-based handleTradeRule path, and afterTextChanged then derives needPay and differ from the
 * displayed total. The confirm button validates, then routes to the card payment request or to
 * submitOrder, which maps the checked boxes to payType and hands the order to HYBPay; outcomes
 * arrive via handler messages, onActivityResult or onNewIntent and lead to PayOrderSuccessAty.
 */
package com.braridex.member.activity;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.ValueCardTypeAdapter;
import com.braridex.member.model.PayBillBean;
import com.braridex.member.model.ValueCardBalanceBean;
import com.braridex.member.model.bean.HuiOrderTradeRuleBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.pay.HYBPay;
import com.braridex.member.pay.PayResult;
import com.braridex.member.utils.BtnClickUtils;
import com.braridex.member.utils.CashierInputFilter;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.view.MyDialog;
import com.braridex.member.volley.VolleySingleton;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderingActivity extends BaseActivity implements View.OnClickListener,TextWatcher {
    /**
     * Handler message code shared by every network error listener in this class; its handler case
     * locks the amount field and hides the confirm area, so the screen cannot be used again
     * without reopening it.
     */
    private final int FAILE = 11;  // 网络请求失败
    /**
     * Message code whose obj is a String rather than a JSONObject; the handler wraps it in
     * PayResult instead of reading status and msg from it.
     */
    private final int PAY_ALI = 17;
    Intent intent_gain;         // 接收传入的参数
    private LinearLayout ll_all_nodiscount;   // 全部金额
    private LinearLayout ll_discount_select;  // 选择打折
    private EditText et_nodiscount_money;   // 不参与打折金额
    private TextView tv_discount;      //折扣
    private TextView tv_consume_hint;  // 享受优惠会员登录之后 提示和 内容
    private TextView tv_consume_content;
    private LinearLayout ll_line_divider, ll_card_layout, ll_more_pay, ll_other_payType, ll_wallet, ll_wechat, ll_alipay, ll_bank;  //store 分隔线
    private TextView tv_hui_balance, tv_wechat_need_pay, tv_alipay_need_pay, tv_bank_need_pay, tv_head_title, tv_merchant_name, tv_after_discount_money;
    /**
     * needPay is the displayed total minus the wallet balance, set in afterTextChanged; a positive
     * value means the wallet alone falls short and an external channel must cover the rest.
     * afterDisCalculate holds the total after trade-rule rounding, which is what handleRule
     * displays.
     */
    private double needPay, afterDisCalculate;
    private String payable_money, nodiscount_money, discountStr;

    private Button btn_confirm;
    /**
     * Numeric copies of the inputs, filled by initSubmitView or calculatedAmount;
     * afterDiscountMoneyFloat is the two-decimal total before any trade-rule rounding and is the
     * value check() tests against zero.
     */
    private double discountFloat, payableMoneyFloat, nodiscountMoneyFloat, afterDiscountMoneyFloat;
    private CheckBox wallet_checkBox, cb_wechatpay_check, cb__alipay_check, cb_bank_check;  //是否使用钱包余额支付
    private ImageView iv_check, iv_arrow;  // 是否参与打折
    private View pay_type_footer;
    private LinearLayout ll_ischecked, ll_isAllDiscount, ll_back;  // 点击是否参与打折
    private String isCard, discountMerFlag, discount, merchantID, merchantName, landMark, isAllDiscount;
    private PayBillBean payBillBean;
    private RelativeLayout rl_discount;  // 选择打折
    private View view_line, line, wallet_line;
    private TextView tv_network_error;  //网络连接不佳
    private String loginStatus;         // 登录状态
    private String memberID;         // 会员ID
    /**
     * Cards returned by the card query; item positions match the ListView rows because the adapter
     * receives this same list, so click positions index straight into it.
     */
    private List<ValueCardBalanceBean> valueCardData;              // 会员卡数据源
    private RelativeLayout ly_confirm_layout;
    /**
     * Message code for the wallet-balance reply; its success branch is the only place the card
     * query is started.
     */
    private final int GET_ORDER_INFO_ONLY_WALLET_PAY = 20;
    private final int GET_AVAILABLE_CARD = 12;
    private HYBPay hybPay; // 封装支付方法
    private String orderNo, orderTime;
    /**
     * Stays null until a successful wallet reply; solveView and afterTextChanged skip wallet
     * arithmetic while it is null.
     */
    private String walletBalance; // 钱包余额
    private ValueCardTypeAdapter cardTypeAdapter;
    private String cardNumber, cardDiscount, cardType, cardName, cardBalance;
    /**
     * Card balance minus the total due, set in afterTextChanged and calculatedAmount; a negative
     * value makes the confirm button open the recharge dialog instead of paying by card.
     */
    private double differ;
    /**
     * Trade rules from the last successful rule query; starts empty so handleTradeRule falls back
     * to plain discounting until rules arrive.
     */
    private List<HuiOrderTradeRuleBean.Data> dataList = new ArrayList<>();
    private HuiOrderTradeRuleBean huiOrderTradeRuleBean;
    private ListView lv_card_list;
    private InputMethodManager manager;
    private EditText et_payable_money;
    private String industryType;
    /**
     * Toggle for the "exclude part of the amount from discount" section: true means the section is
     * hidden and the next tap will show it. The local variable of the same name in check() is
     * unrelated.
     */
    private boolean isCheck = true;
    /**
     * Channel code sent as payChannel; submitOrder sets 3 for wallet only, 0, 1 and 2 for a single
     * external checkbox, and 4, 5 and 6 for wallet combined with one of them.
     */
    private int payType = 3;
    //WX
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * The displayed total with the currency sign removed, refreshed on every text change; the
     * wallet sufficiency test, the card payment screen and solveView all read it.
     */
    private String afterDiscountMoney;

    /**
     * Last errCode extra received through onNewIntent; -100 is the default when the extra is
     * missing, so only an explicit 0 counts as success.
     */
    private int errCode = -100;

    /**
     * Direction of the next expand/collapse of the extra payment methods; showTransAnim flips it
     * as soon as an animation starts.
     */
    private boolean isOpen = true;
    private ValueAnimator mValueAnimator;    // 属性动画
    /**
     * False while performAnimate's animator runs; showTransAnim ignores taps until it is true
     * again, so overlapping height animations cannot start.
     */
    private boolean mIsAnimatorFinish = true;
    /**
     * Runs on the main thread and receives both the activity's own query replies and the messages
     * of the HYBPay instance built in initdata, which is given this handler. Every message first
     * hides the progress dialog, so each showProgressDialog call relies on some message or
     * listener arriving.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // A non-JSONObject obj leaves an empty object, so status and msg become empty strings and
        // no success branch runs for it; only PAY_ALI reads obj as a String.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            JSONObject jsonObject = new JSONObject();
            if (msg.obj instanceof JSONObject) {
                jsonObject = (JSONObject) msg.obj;
            }
            String status = jsonObject.optString("status");
            String msg1 = jsonObject.optString("msg");

            switch (msg.what) {
                case FAILE:
                    // Disabling focus and input on the amount field and hiding the confirm layout
                    // stops further edits and submissions after any query fails.
                    tv_network_error.setVisibility(View.VISIBLE);
                    manager.hideSoftInputFromWindow(et_payable_money.getWindowToken(), 0);
                    et_payable_money.setFocusable(false);
                    et_payable_money.setFocusableInTouchMode(false);
                    et_payable_money.setEnabled(false);
                    ly_confirm_layout.setVisibility(View.GONE);
                    break;
                case GET_ORDER_INFO_ONLY_WALLET_PAY: // 查询钱包余额的结果
                    if ("0".equals(status)) {
                        // The card query is started before parsing the body, so cards are still
                        // fetched if the body cannot be read.
                        getMemAvailableCard();
                        try {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("body");
                            walletBalance = jsonObject1.getString("walletBalance");
                            walletBalance = "0";
                            // The wallet row and its divider are shown only for a positive
                            // balance; a zero balance hides them exactly like a status "1" reply.
                            if (Double.parseDouble(walletBalance) > 0) {
                                ll_wallet.setVisibility(View.VISIBLE);
                                wallet_line.setVisibility(View.VISIBLE);
                                tv_hui_balance.setText(walletBalance + " 元");
                            } else {
                                wallet_line.setVisibility(View.GONE);
                                ll_wallet.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("1".equals(status)) {
                        wallet_line.setVisibility(View.GONE);
                        ll_wallet.setVisibility(View.GONE);
                    }
                    break;
                case GET_AVAILABLE_CARD:
                    if (status.equals("0")) {
                        try {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("body");
                            JSONArray jsonArray = jsonObject1.optJSONArray("data");
                            Gson gson = new Gson();
                            // Gson turns the data array into ValueCardBalanceBean items; a missing
                            // body or data array throws inside the try and is only printed,
                            // leaving the card list untouched.
                            valueCardData = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<ValueCardBalanceBean>>() {
                            }.getType());
                            ll_all_nodiscount.setVisibility(View.GONE);
                            // With no cards the card area is hidden and a default method is
                            // preselected: the wallet if its balance is positive, otherwise the
                            // WeChat checkbox. The merchant discount row is then shown through
                            // showDiscountView.
                            if (jsonArray.length() == 0) {
                                ll_card_layout.setVisibility(View.GONE);
                                ll_line_divider.setVisibility(View.GONE);
                                if (Double.parseDouble(walletBalance) > 0.0) {
                                    wallet_checkBox.setChecked(true);
                                } else {
                                    cb_wechatpay_check.setChecked(true);
                                }
                                showDiscountView();
                            } else {
                                ll_card_layout.setVisibility(View.VISIBLE);
                                // The first card is preselected and its fields copied into the
                                // card state, so the confirm button pays with it unless the user
                                // picks another card or a payment method.
                                valueCardData.get(0).setChoice(true);
                                cardType = valueCardData.get(0).getCardType();
                                cardNumber = valueCardData.get(0).getCardNo();
                                cardDiscount = valueCardData.get(0).getDiscount();
                                cardBalance = valueCardData.get(0).getBalance();
                                cardName = valueCardData.get(0).getCardName();
                                // Only card type "3" carries a discount; for it the discount row
                                // shows the card's discount, for other types the row is hidden.
                                if (!"3".equals(cardType)) {
                                    line.setVisibility(View.GONE);
                                    rl_discount.setVisibility(View.GONE);
                                } else {
                                    line.setVisibility(View.VISIBLE);
                                    rl_discount.setVisibility(View.VISIBLE);
                                    tv_discount.setText(cardDiscount + "折");
                                }
                                // Type "0" cards accept whole numbers only, so the keyboard is
                                // switched to integer input; every other type allows decimals.
                                if (cardType.equals("0")) {
                                    et_payable_money.setInputType(InputType.TYPE_CLASS_NUMBER);
                                } else {
                                    et_payable_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                }

                            }
                            // The list is handed to the adapter after the branches so the empty
                            // and non-empty cases both refresh the ListView.
                            cardTypeAdapter.addData(valueCardData);
                            lv_card_list.setAdapter(cardTypeAdapter);
                            cardTypeAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(PayOrderingActivity.this, msg1, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Wallet-only payment result: on status "0" the order number and time are stored,
                // the bill is snapshotted and the success screen opens; other statuses do nothing
                // apart from the dialog already hidden above.
                case 21: {
                    try {
                        if ("0".equals(status)) {
                            LogUtil.d("dev---钱包支付==" + jsonObject);
                            orderNo = jsonObject.getString("orderNo");
                            orderTime = jsonObject.getString("exchangeTime");
                            setPayBillInfo();
                            Intent intent = new Intent(PayOrderingActivity.this, PayOrderSuccessAty.class);
                            intent.putExtra("order", payBillBean);
                            intent.putExtra("landMark", landMark);
                            intent.putExtra("isAllDiscount", isAllDiscount);
                            intent.putExtra("industryType", industryType);
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                }
                case PAY_ALI: {
                    // PAY_ALI carries a raw String; success is recognised only when resultStatus
                    // equals the literal "9000", and the payBillBean sent along is the one built
                    // when the order reply (case 16) arrived.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent();
                        intent.setClass(PayOrderingActivity.this, PayOrderSuccessAty.class);
                        intent.putExtra("order", payBillBean);
                        intent.putExtra("landMark", landMark);
                        intent.putExtra("isAllDiscount", isAllDiscount);
                        intent.putExtra("industryType", industryType);
                        startActivity(intent);
                        finish();
                    }
                    break;
                }
                // Bank-card order reply: the order is recorded, then the tn value goes to
                // CommonMethod.doStartUnionPayPlugin with mode "00"; the payment outcome is
                // handled later in onActivityResult through its pay_result extra.
                case 18: {
                    LogUtil.d("dev----银行卡==" + jsonObject);
                    if ("0".equals(status)) {
                        try {
                            orderNo = jsonObject.getString("orderNo");
                            orderTime = jsonObject.getString("exchangeTime");
                            setPayBillInfo();
                            String tn = jsonObject.getString("tn");
                            CommonMethod.doStartUnionPayPlugin(PayOrderingActivity.this, tn, "00");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                // Order reply for the hybPay.aliPay route: the params string from the server is
                // passed unchanged to hybPay.aliPay, whose result comes back as a PAY_ALI message.
                case 16: {
                    //支付宝支付
                    LogUtil.d("dev----支付宝==" + jsonObject);
                    if ("0".equals(status)) {
                        try {
                            orderNo = jsonObject.getString("orderNo");
                            orderTime = jsonObject.getString("exchangeTime");
                            setPayBillInfo();
                            String params = jsonObject.getString("params");
                            hybPay.aliPay(params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                // WeChat order reply: the signing fields from the response fill a PayReq, while
                // appId, partnerId and packageValue are fixed in code; the outcome comes back
                // through onNewIntent.
                case 13:
                    //微信支付
                    try {
                        if ("0".equals(status)) {
                            orderNo = jsonObject.getString("orderNo");
                            orderTime = jsonObject.getString("exchangeTime");
                            setPayBillInfo();
                            LogUtil.d("dev---微信支付==" + jsonObject);
                            // 支付
                            PayReq request = new PayReq();
                            request.appId = "YOUR_WECHAT_APP_ID";
                            request.partnerId = "YOUR_WECHAT_PARTNER_ID";
                            request.prepayId = jsonObject.getString("prepayId");
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = jsonObject.getString("noncestr");
                            request.timeStamp = jsonObject.getString("timestamp");
                            request.sign = jsonObject.getString("sign");
                            payWechat(request);
                        } else {
                            Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    /**
     * Snapshots the current order into a fresh PayBillBean before an external payment starts, so
     * the success screen and cancelPay see the order number and amounts. The paid amount is read
     * from the displayed total, so it matches whatever trade-rule rounding was last shown; an
     * empty no-discount field is stored as "0".
     */
    private void setPayBillInfo() {
        payBillBean = new PayBillBean();
        payBillBean.setOrderNo(orderNo);
        payBillBean.setOrderDate(orderTime);

        payBillBean.setDiscount(discountStr);
        payBillBean.setMemId(memberID);
        payBillBean.setMerId(merchantID);
        payBillBean.setNotDiscountAmount(TextUtils.isEmpty(nodiscount_money) ? "0" : nodiscount_money);
        String afterDiscountMoney = tv_after_discount_money.getText().toString().replace("￥", "").trim();
        payBillBean.setPaidAmount(afterDiscountMoney);
        payBillBean.setPayableAmount(payable_money);
        payBillBean.setMerName(tv_merchant_name.getText().toString());

    }

    /**
     * initview must run before initdata, because initdata writes into views and attaches listeners
     * that initview looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
        initdata();
    }

    /**
     * Looks up every view, wires click listeners and asks for the soft keyboard 500 ms later from
     * a Timer thread. The payment-method rows live in a footer inflated into lv_card_list, so they
     * scroll below the card rows and must be found through pay_type_footer rather than the
     * activity.
     */
    protected void initview() {
        setContentView(R.layout.activity_pay_ordering);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("提交订单");
        et_payable_money = (EditText) findViewById(R.id.et_payable_money);
        et_payable_money.setFocusable(true);
        et_payable_money.setFocusableInTouchMode(true);
        et_payable_money.requestFocus();
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                manager.showSoftInput(et_payable_money, 0);
            }
        }, 500);
        CashierInputFilter.setPricePoint(et_payable_money);
        ll_all_nodiscount = (LinearLayout) findViewById(R.id.ll_all_nodiscount);
        et_nodiscount_money = (EditText) findViewById(R.id.et_nodiscount_money);
        CashierInputFilter.setPricePoint(et_nodiscount_money);

        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_consume_hint = (TextView) findViewById(R.id.tv_consume_hint);
        tv_consume_content = (TextView) findViewById(R.id.tv_consume_content);
        ll_line_divider = (LinearLayout) findViewById(R.id.ll_line_divider);
        line = findViewById(R.id.line);
        lv_card_list = (ListView) findViewById(R.id.lv_card_list);

        // The footer is added before any adapter is set on the ListView.
        pay_type_footer = getLayoutInflater().inflate(R.layout.pay_ordering_footer, null);
        lv_card_list.addFooterView(pay_type_footer);
        ll_card_layout = (LinearLayout) pay_type_footer.findViewById(R.id.ll_card_layout);
        ll_more_pay = (LinearLayout) findViewById(R.id.ll_more_pay);
        tv_hui_balance = (TextView) pay_type_footer.findViewById(R.id.tv_hui_balance);
        ll_other_payType = (LinearLayout) pay_type_footer.findViewById(R.id.ll_other_payType);
        tv_wechat_need_pay = (TextView) pay_type_footer.findViewById(R.id.tv_wechat_need_pay);
        tv_alipay_need_pay = (TextView) pay_type_footer.findViewById(R.id.tv_alipay_need_pay);
        tv_bank_need_pay = (TextView) pay_type_footer.findViewById(R.id.tv_bank_need_pay);
        wallet_checkBox = (CheckBox) pay_type_footer.findViewById(R.id.wallet_checkBox);
        cb_wechatpay_check = (CheckBox) pay_type_footer.findViewById(R.id.cb_wechatpay_check);
        cb__alipay_check = (CheckBox) pay_type_footer.findViewById(R.id.cb_alipay_check);
        cb_bank_check = (CheckBox) pay_type_footer.findViewById(R.id.cb_bank_check);
        // Only the three external checkboxes go into views, so setCkeck makes them exclusive among
        // themselves while the wallet checkbox can stay on alongside one of them.
        views = new View[]{cb_wechatpay_check, cb__alipay_check, cb_bank_check};
        ll_wallet = (LinearLayout) pay_type_footer.findViewById(R.id.ll_wallet);
        ll_wechat = (LinearLayout) pay_type_footer.findViewById(R.id.ll_wechat);
        ll_alipay = (LinearLayout) pay_type_footer.findViewById(R.id.ll_alipay);
        ll_bank = (LinearLayout) pay_type_footer.findViewById(R.id.ll_bank);
        iv_arrow = (ImageView) pay_type_footer.findViewById(R.id.iv_arrow);

        wallet_line = pay_type_footer.findViewById(R.id.wallet_line);
        rl_discount = (RelativeLayout) findViewById(R.id.rl_discount);
        tv_merchant_name = (TextView) findViewById(R.id.tv_merchant_name);
        tv_after_discount_money = (TextView) findViewById(R.id.tv_after_discount_money);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        view_line = findViewById(R.id.view_line);
        iv_check = (ImageView) findViewById(R.id.iv_check);
        ll_discount_select = (LinearLayout) findViewById(R.id.ll_discount_select);
        ll_isAllDiscount = (LinearLayout) findViewById(R.id.ll_isAllDiscount);
        ll_ischecked = (LinearLayout) findViewById(R.id.ll_ischecked);
        tv_network_error = (TextView) findViewById(R.id.network_error);
        ly_confirm_layout = (RelativeLayout) findViewById(R.id.confirm_layout);

        ll_back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        ll_discount_select.setOnClickListener(this);
        ll_ischecked.setOnClickListener(this);
        ll_wallet.setOnClickListener(this);
        ll_wechat.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_bank.setOnClickListener(this);
        ll_other_payType.setOnClickListener(this);
        et_payable_money.setOnClickListener(this);
    }

    /**
     * Toggles the clicked card and clears all others, so at most one card is chosen and tapping
     * the chosen card again leaves none. Example: choices [true,false,false] and position 0 give
     * [false,false,false]; position 2 gives [false,false,true]. A null or empty list is left
     * alone.
     */
    private void setChecked(List<ValueCardBalanceBean> viewData, final int position) {
        if (viewData != null) {
            if (viewData.size() != 0) {
                for (int i = 0; i < viewData.size(); i++) {
                    if (i == position) {
                        if (viewData.get(i).isChoice()) {
                            viewData.get(i).setChoice(false);
                        } else {
                            viewData.get(i).setChoice(true);
                        }
                    } else {
                        viewData.get(i).setChoice(false);
                    }
                }
            }
        }
    }

    /**
     * Loads member state, reads the launch extras, sets the header texts and starts the wallet
     * query, plus the trade-rule query for discount merchants. It also runs again from
     * onActivityResult after login, so each step here repeats with the new memberID.
     */
    protected void initdata() {
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        hybPay = new HYBPay(this, handler);
        // Stores this screen's name under the "weChatPay" preference key before any payment
        // starts.
        SharedPreferencesUtil.getInstance(this).putKey("weChatPay", "PayOrderingActivity");
        memberID = SharedPreferencesUtil.getInstance(this).getKey("memberID");
        loginStatus = SharedPreferencesUtil.getInstance(this).getKey("loginStatus");
        // The "true" string in preferences marks a logged-in member; anyone else sees a generic
        // greeting instead of the consumption text from the trade-rule reply.
        if (!loginStatus.equals("true")) {
            tv_consume_hint.setText("尊敬的会员：");
            tv_consume_content.setText("        您好！欢迎您使用惠买单进行支付~");
        }
        cardTypeAdapter = new ValueCardTypeAdapter(this);
        // Choosing a card clears all four payment-method checkboxes, because a card payment is
        // only made when no method is checked; it then updates the discount row, the selection and
        // the amount.
        lv_card_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                cardDiscount = valueCardData.get(position).getDiscount();
                cardNumber = valueCardData.get(position).getCardNo();
                cardBalance = valueCardData.get(position).getBalance();
                cardType = valueCardData.get(position).getCardType();
                cardName = valueCardData.get(position).getCardName();
                wallet_checkBox.setChecked(false);
                cb_wechatpay_check.setChecked(false);
                cb__alipay_check.setChecked(false);
                cb_bank_check.setChecked(false);
                if (!"3".equals(cardType)) {
                    line.setVisibility(View.GONE);
                    rl_discount.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                    rl_discount.setVisibility(View.VISIBLE);
                    tv_discount.setText(cardDiscount + "折");
                }
                setChecked(valueCardData, position);
                cardTypeAdapter.notifyDataSetChanged();
                // Switching to a type "0" card clears the amount, since a decimal value typed
                // earlier would not fit integer-only input.
                if (cardType.equals("0")) {
                    et_payable_money.setText("");
                    et_payable_money.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    et_payable_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                ll_all_nodiscount.setVisibility(View.GONE);
                // Recalculates with the new card's discount right away so the total matches the
                // selection without waiting for a text edit.
                calculatedAmount();
            }
        });

        intent_gain = getIntent();            // 接收传入的参数
        if (!TextUtils.isEmpty(intent_gain.getStringExtra("isCard"))) {
            isCard = intent_gain.getStringExtra("isCard");
        }
        if (!TextUtils.isEmpty(intent_gain.getStringExtra("discountMerFlag"))) {
            discountMerFlag = intent_gain.getStringExtra("discountMerFlag");
        }
        if (!TextUtils.isEmpty(intent_gain.getStringExtra("industryType"))) {
            industryType = intent_gain.getStringExtra("industryType");
        }
        if (!TextUtils.isEmpty(intent_gain.getStringExtra("merchantID"))) {
            merchantID = intent_gain.getStringExtra("merchantID");
        }
        // merId and merName override merchantID and merchantName when both spellings of an extra
        // are present; empty extras leave the fields null.
        if (!TextUtils.isEmpty(intent_gain.getStringExtra("merId"))) {
            merchantID = intent_gain.getStringExtra("merId");
        }
        if (!TextUtils.isEmpty(intent_gain.getStringExtra("merchantName"))) {
            merchantName = intent_gain.getStringExtra("merchantName");
        }
        if (!TextUtils.isEmpty(intent_gain.getStringExtra("merName"))) {
            merchantName = intent_gain.getStringExtra("merName");
        }
        if (!TextUtils.isEmpty(intent_gain.getStringExtra("isAllDiscount"))) {
            isAllDiscount = intent_gain.getStringExtra("isAllDiscount");
        }
        if (!TextUtils.isEmpty(intent_gain.getStringExtra("landMark"))) {
            landMark = intent_gain.getStringExtra("landMark");
        }
        discount = intent_gain.getStringExtra("discount");
        // A discountMerFlag of "0" hides the whole footer, removing the wallet and external
        // payment rows.
        if ("0".equals(discountMerFlag)) {
            pay_type_footer.setVisibility(View.GONE);

        }
        // A landmark gets the suffix 店 appended only when it does not already contain it; e.g.
        // merchantName "Cafe" and landMark "North" show "Cafe(North店)".
        if (!TextUtils.isEmpty(landMark)){
            if (!landMark.contains("店")){
                landMark+="店";
            }
            tv_merchant_name.setText(merchantName + "(" + landMark + ")");
        }else {
            tv_merchant_name.setText(merchantName);
        }
        is_show_ll_isAllDiscount(ll_isAllDiscount);
        // Both amount fields share this activity's TextWatcher, so editing either one recalculates
        // the total.
        et_payable_money.addTextChangedListener(this);
        et_nodiscount_money.addTextChangedListener(this);
        if ("1".equals(discountMerFlag)) { // 该商户参与打折
            queryTradeRule();
        }
        // 判断是否是会员卡商户和打折商户 设置消费信息提示
        if ("0".equals(isCard) && "0".equals(discountMerFlag)) { // 该商户不是会员卡商户 且不参与打折
            tv_consume_hint.setText("尊敬的会员：");
            tv_consume_content.setText("        您好！欢迎来我店消费~");
        }
        // The wallet query runs last; its successful reply starts the card query, so cards never
        // load before the wallet balance is known.
        walletBalancePay();
    }

    /**
     * 获取会员可用会员卡
     */
    private void getMemAvailableCard() {
        // Posts memId and merId in a body object and forwards the reply to the handler as
        // GET_AVAILABLE_CARD; any Volley error becomes FAILE, which locks the screen.
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message message = new Message();
                message.obj = response;
                message.what = GET_AVAILABLE_CARD;
                handler.sendMessage(message);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(FAILE);
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("memId", memberID);
            jsonObject2.put("merId", merchantID);
            jsonObject.put("body", jsonObject2);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://member.example/newvaluecard/getMemAvailableCard.do",
                    jsonObject, listener, errorListener);
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Gate for the confirm button: an empty or zero amount and a zero total each show a toast; a
     * visitor who is not logged in is sent to LoginActivity with request code 1. Returns true only
     * when all three checks pass.
     */
    private boolean check() {
        boolean isCheck = false;
        if (TextUtils.isEmpty(payable_money) || 0 == Float.valueOf(payable_money)) {
            CommonUtil.showToast(PayOrderingActivity.this, "请输入应付金额");
        } else if (0.0 == afterDiscountMoneyFloat) {
            CommonUtil.showToast(PayOrderingActivity.this, "实付金额为零");
        } else if (!"true".equals(loginStatus)) {
            Intent intent = new Intent();
            intent.setClass(PayOrderingActivity.this, LoginActivity.class);
            intent.putExtra("from_start", "PayOrderingActivity");
            startActivityForResult(intent, 1);
        } else {
            isCheck = true;
        }
        return isCheck;
    }

    /**
     * Request code 1 is the login round trip: the member ID is reloaded and initdata rebuilds the
     * screen for the logged-in member. Separately, any returned data carrying pay_result is
     * treated as a payment outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            memberID = SharedPreferencesUtil.getInstance(this).getKey("memberID");
            initdata();
        }
        if (data != null) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("pay_result");

            // Success opens the success screen with the bill built when the order reply arrived;
            // "fail" and "cancel" both ask hybPay to cancel that order with the same arguments.
            if (result.equalsIgnoreCase("success")) {
                Intent intent = new Intent();
                intent.setClass(PayOrderingActivity.this, PayOrderSuccessAty.class);
                intent.putExtra("order", payBillBean);
                intent.putExtra("landMark", landMark);
                intent.putExtra("isAllDiscount", isAllDiscount);
                startActivity(intent);
                finish();
                Toast.makeText(getApplicationContext(), "支付成功！", Toast.LENGTH_SHORT).show();

            } else if (result.equalsIgnoreCase("fail")) {
                hybPay.cancelPay(payBillBean.getOrderNo(), 2, payBillBean.getUseWallet());
            } else if (result.equalsIgnoreCase("cancel")) {
                hybPay.cancelPay(payBillBean.getOrderNo(), 2, payBillBean.getUseWallet());
            }
        }
    }

    /**
     * Filled in initview; setCkeck walks it to keep one external method checked.
     */
    private View[] views;    // 三种支付方式的CheckBox数组

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Validation comes before the double-click guard, so a failed check does not start
                // the 500 ms window.
                if (!check()){ // 提交订单前校验金额和登录状态
                    return;
                }
                if (BtnClickUtils.isFastDoubleClick(500)) {
                    return;
                }
                // The card route applies only when some card is chosen and none of the four method
                // checkboxes is on; choosing any method runs cancelSelect, which clears card
                // choices and sends the tap to submitOrder.
                if (valueCardData != null && valueCardData.size() != 0) { // 会员卡列表不为空时
                    for (int i = 0; i < valueCardData.size(); i++) { // 遍历会员卡列表，判断钱包等各支付方式是否选中
                        if (valueCardData.get(i).isChoice()) {
                            if (!wallet_checkBox.isChecked() && !cb_wechatpay_check.isChecked() && !cb__alipay_check.isChecked() && !cb_bank_check.isChecked()) {
                                // differ below zero means the card cannot cover the total; e.g. a
                                // balance of 50 against a total of 88 gives differ -38, so the
                                // recharge dialog opens instead of the card order.
                                if (differ < 0) {  // 会员卡余额不足 重新充值
                                    final Dialog dialog = new Dialog(this, R.style.MyDialog);
                                    View rechargeView = LayoutInflater.from(PayOrderingActivity.this).inflate(R.layout.dialog_card_recharge, null);
                                    dialog.setContentView(rechargeView);
                                    dialog.setCanceledOnTouchOutside(false);
                                    TextView tv_description = (TextView) rechargeView.findViewById(R.id.tv_description);
                                    TextView tv_cancel = (TextView) rechargeView.findViewById(R.id.tv_cancel);
                                    TextView tv_go_recharge = (TextView) rechargeView.findViewById(R.id.tv_go_recharge);
                                    tv_description.setText("储值卡(" + cardNumber + ")余额不足，\n请前往充值");
                                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    tv_go_recharge.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The recharge screen receives the chosen card's
                                            // number, type, name and balance, and this screen
                                            // finishes, so the amount must be entered again after
                                            // recharging.
                                            Intent intent = new Intent(PayOrderingActivity.this, ValueCardRechargeAndBuyAty.class);
                                            intent.putExtra("cardNo", cardNumber);
                                            intent.putExtra("cardType", cardType);
                                            intent.putExtra("cardName", cardName);
                                            intent.putExtra("balance", cardBalance);
                                            intent.putExtra("paySuccessFlag", "recharge");
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    dialog.show();
                                    return;
                                } else {  // 会员卡余额充足，直接生成会员卡订单
                                    getValueCardPay();
                                    return;
                                }

                            }
                        }
                    }
                }
                // 未选择会员卡或者使用其他支付方式时，直接普通支付
                submitOrder();
                break;
            case R.id.ll_back:
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
                break;
            case R.id.et_payable_money:
                String num = et_payable_money.getText().toString().trim();
                if (!TextUtils.isEmpty(num)) {
                    et_payable_money.setSelection(num.length());
                }
                break;
            case R.id.ll_wallet:
                // Tapping the wallet row flips its checkbox, switches the amount back to decimal
                // input, restores the merchant discount row, drops any card choice and
                // recalculates with trade rules.
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                wallet_checkBox.setChecked(!wallet_checkBox.isChecked());
                et_payable_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                showDiscountView();
                cancelSelect();
                handleTradeRule();
                // With no amount, or a wallet balance that already covers the total (needPay below
                // zero), the external methods are cleared so the wallet pays alone.
                if (TextUtils.equals(et_payable_money.getText().toString().trim(), "") || needPay < 0) {
                    cb_wechatpay_check.setChecked(false);
                    cb__alipay_check.setChecked(false);
                    cb_bank_check.setChecked(false);
                }
                break;
            case R.id.ll_wechat:
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The three external rows share one pattern: check only the tapped box, restore
                // the merchant discount, drop cards and recalculate.
                setCkeck(R.id.cb_wechatpay_check);
                et_payable_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                showDiscountView();
                cancelSelect();
                handleTradeRule();
                LogUtil.d("dev---payType微信支付");
                // When the wallet is checked and still falls short, the tapped method's
                // remaining-amount label is shown; otherwise the wallet is unchecked so the
                // external method pays the whole total.
                if (needPay > 0 && wallet_checkBox.isChecked()) {
                    tv_wechat_need_pay.setVisibility(View.VISIBLE);
                    tv_alipay_need_pay.setVisibility(View.GONE);
                    tv_bank_need_pay.setVisibility(View.GONE);
                } else {
                    wallet_checkBox.setChecked(false);
                }
                break;
            case R.id.ll_alipay:
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                setCkeck(R.id.cb_alipay_check);
                et_payable_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                showDiscountView();
                cancelSelect();
                handleTradeRule();
                LogUtil.d("dev---payType支付宝支付");
                if (needPay > 0 && wallet_checkBox.isChecked()) {
                    tv_alipay_need_pay.setVisibility(View.VISIBLE);
                    tv_wechat_need_pay.setVisibility(View.GONE);
                    tv_bank_need_pay.setVisibility(View.GONE);
                } else {
                    wallet_checkBox.setChecked(false);
                }
                break;
            case R.id.ll_bank:
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                setCkeck(R.id.cb_bank_check);
                et_payable_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                showDiscountView();
                cancelSelect();
                handleTradeRule();
                LogUtil.d("dev---payType银行卡支付");
                if (needPay > 0 && wallet_checkBox.isChecked()) {
                    tv_bank_need_pay.setVisibility(View.VISIBLE);
                    tv_wechat_need_pay.setVisibility(View.GONE);
                    tv_alipay_need_pay.setVisibility(View.GONE);
                } else {
                    wallet_checkBox.setChecked(false);
                }
                break;
            case R.id.ll_ischecked:
                // isCheck true means the section is hidden, so this tap shows it with a checked
                // icon and the next tap hides it again.
                if (isCheck) {
                    iv_check.setBackgroundResource(R.drawable.icon_checked);
                    ll_isAllDiscount.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                    ll_line_divider.setVisibility(View.VISIBLE);
                    isCheck = false;
                } else {
                    iv_check.setBackgroundResource(R.drawable.icon_uncheck);
                    ll_isAllDiscount.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                    ll_line_divider.setVisibility(View.GONE);
                    isCheck = true;
                }
                break;
            case R.id.ll_other_payType:
                // Both branches make the same call; showTransAnim reads the flag, picks the
                // direction and flips isOpen itself.
                if (isOpen){
                    showTransAnim(isOpen);
                }
                else showTransAnim(isOpen);
                break;
        }
    }

    /**
     * 会员卡订单生成
     */
    private void getValueCardPay() {
        // Sends the stored-value card order and handles the reply directly in the listener rather
        // than through the handler. The body carries the raw typed amount and the chosen card
        // number, with vcOrderType and payChannel fixed; success opens ValueCardPaySuccessAty with
        // the locally computed total and finishes this screen.
        showProgressDialog("");
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                String status = response.optString("status");
                String msg = response.optString("msg");
                // On status "0" the server's order number and time go to the card success screen,
                // together with afterDiscountMoney as last shown on this screen.
                if (status.equals("0")) {
                    String orderNo = response.optString("orderNo");
                    String exchangeTime = response.optString("exchangeTime");
                    Intent intent = new Intent(PayOrderingActivity.this, ValueCardPaySuccessAty.class);
                    intent.putExtra("from_page", "PayOrderingActivity");
                    intent.putExtra("merchantName", merchantName);
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("cardNumber", cardNumber);
                    intent.putExtra("payable_money", payable_money);
                    intent.putExtra("afterDiscountMoney", afterDiscountMoney);
                    intent.putExtra("discount", cardDiscount);
                    intent.putExtra("exchangeTime", exchangeTime);
                    intent.putExtra("cardType", cardType);
                    intent.putExtra("landmark", landMark);
                    startActivity(intent);
                    finish();
                    Toast.makeText(PayOrderingActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PayOrderingActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(PayOrderingActivity.this, "网络连接不佳", Toast.LENGTH_SHORT).show();
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject header = new JSONObject();
            JSONObject body = new JSONObject();
            header.put("agentId","0");
            header.put("channelSrc", "Android");
            body.put("merName", merchantName);
            body.put("payableAmount", et_payable_money.getText().toString());
            body.put("merId", merchantID);
            body.put("memId", memberID);
            body.put("cardNo", cardNumber);
            body.put("vcOrderType", "3");
            body.put("payChannel", "33");
            body.put("tradeType", "App");
            jsonObject.put("header", header);
            jsonObject.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://trade.example/WeChatConsole/payment/vcardPayment.do", jsonObject, listener, errorListener);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Clears every card choice so the confirm button stops taking the card route;
     * notifyDataSetChanged runs on each pass of the loop and nothing runs for a null or empty
     * list.
     */
    private void cancelSelect() {
        for (int i = 0; valueCardData != null && i < valueCardData.size(); i++) {
            valueCardData.get(i).setChoice(false);
            cardTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the merchant discount from the launch extras. The value is used as a factor of
     * discount × 0.1, so "10" means full price and hides the discount rows, while e.g. "8.5" shows
     * "8.5折" and the no-discount amount section.
     */
    private void showDiscountView() {
        if ("10".equals(discount)) {
            ll_all_nodiscount.setVisibility(View.GONE);
            rl_discount.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            ll_all_nodiscount.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            rl_discount.setVisibility(View.VISIBLE);
            tv_discount.setText(discount + "折");
        }
    }

    /**
     * 展开或收起更多支付方式（箭头旋转并改变布局高度）
     * param mIsOpen    为true时展开，否则收起
     */
    private void showTransAnim( boolean mIsOpen)
    {
        // Does nothing while a height animation is still running; otherwise it rotates the arrow
        // by 180 degrees and animates ll_more_pay between 0 and 90 dp over 300 ms, opening when
        // mIsOpen is true and closing otherwise.
        if( mIsAnimatorFinish ){
            if (mIsOpen) {
                isOpen = !isOpen;
                RotateAnimation rotateAnim = new RotateAnimation(0, -180 ,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnim.setDuration(300);
                // setFillAfter keeps the arrow at its end angle after the rotation finishes, so
                // the next rotation starts from where this one stopped.
                rotateAnim.setFillAfter(true);
                iv_arrow.startAnimation(rotateAnim);
                performAnimate(ll_more_pay , getSuitablePix(this ,0) , getSuitablePix(this ,90 ) ,300);
            } else {
                isOpen = !isOpen;
                RotateAnimation rotateAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnim.setDuration(300);
                rotateAnim.setFillAfter(true);
                iv_arrow.startAnimation(rotateAnim);
                performAnimate(ll_more_pay , getSuitablePix(this , 90) , getSuitablePix(this ,0 ) ,300);
            }
        }
    }

    /**
     * 属性动画实现，将目标控件的高度由start过渡到end
     * param target        目标控件
     * param start         起始高度
     * param end         结束高度
     * param nDuration     动画时长 ms
     */
    private void performAnimate( final View target ,final int start ,final int end ,int nDuration )
    {
        // The animator counts 1 to 100 and each step maps the count to a fraction of the height
        // range, so the first frame is already 1% of the way. Example: start 0, end 270 px, value
        // 50 gives fraction 0.5 and height 135 px.
        mValueAnimator = ValueAnimator.ofInt(1 ,100 );
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator mEvaluator = new IntEvaluator();
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                float fraction = currentValue / 100f;
                target.getLayoutParams().height = mEvaluator.evaluate(fraction, start ,end );
                // requestLayout is needed because changing LayoutParams.height alone does not
                // remeasure the view.
                target.requestLayout();
            }
        });
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mIsAnimatorFinish = false;
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing the reference on end and setting the flag in both end and cancel lets
                // showTransAnim accept the next tap.
                mValueAnimator = null;
                mIsAnimatorFinish = true;
            }
            @Override
            public void onAnimationCancel(Animator animator) {
                mIsAnimatorFinish = true;
            }
            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.setDuration(nDuration).start();
    }

    /**
     * dp 转 px
     */
    private int getSuitablePix(Context aContext ,float aDipValue){
        // Converts dp to pixels with the display density and truncates; e.g. 90 dp at density 2.0
        // gives 180 px, and 90 dp at 1.5 gives 135 px.
        DisplayMetrics dm = aContext.getResources().getDisplayMetrics();
        return  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , aDipValue ,dm);
    }

    /**
     * Maps the checked boxes to payType and starts the order, taking the first matching branch.
     * Wallet alone is checked against the balance and confirmed in a dialog; any single external
     * method or a wallet-plus-one combination goes straight to getOrderInfoWechat; no selection
     * shows a toast.
     */
    private void submitOrder() {
        if (wallet_checkBox.isChecked() && !cb_wechatpay_check.isChecked() && !cb__alipay_check.isChecked() && !cb_bank_check.isChecked()) {
            payType = 3;
            // Compares the balance with afterDiscountMoney, the displayed total; e.g. wallet 30
            // and total 88.00 show the insufficient-balance toast and send nothing.
            if (Double.parseDouble(walletBalance) < Double.parseDouble(afterDiscountMoney)) {
                CommonUtil.showToast(PayOrderingActivity.this, "惠钱包余额不足");
            } else {
                showPayDialog();
            }

        } else if (cb_wechatpay_check.isChecked() && !wallet_checkBox.isChecked() && !cb__alipay_check.isChecked() && !cb_bank_check.isChecked()) {
            payType = 0;
            LogUtil.d(payType + "支付方式");
            getOrderInfoWechat(payType);
        } else if (cb__alipay_check.isChecked() && !wallet_checkBox.isChecked() && !cb_wechatpay_check.isChecked() && !cb_bank_check.isChecked()) {
            payType = 1;
            LogUtil.d(payType + "支付方式");
            getOrderInfoWechat(payType);
        } else if (cb_bank_check.isChecked() && !wallet_checkBox.isChecked() && !cb_wechatpay_check.isChecked() && !cb__alipay_check.isChecked()) {
            payType = 2;
            LogUtil.d(payType + "支付方式");
            getOrderInfoWechat(payType);
        } else if (wallet_checkBox.isChecked() && cb_wechatpay_check.isChecked()) {
            payType = 4;
            getOrderInfoWechat(payType);
        } else if (wallet_checkBox.isChecked() && cb__alipay_check.isChecked()) {
            payType = 5;
            getOrderInfoWechat(payType);
        } else if (wallet_checkBox.isChecked() && cb_bank_check.isChecked()) {
            payType = 6;
            getOrderInfoWechat(payType);
        } else {
            Toast.makeText(this, "请选择一种支付方式", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Confirmation dialog for wallet-only payment; only the confirm button sends the order, using
     * the payType of 3 set by submitOrder.
     */
    private void showPayDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_huiwallet_pay, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(view);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        tv_title.setText("支付提示");
        TextView tv_confirm_pay = (TextView) view.findViewById(R.id.tv_confirm_pay);
        tv_confirm_pay.setText("确定支付");
        TextView tv_cancle_pay = (TextView) view.findViewById(R.id.tv_cancle_pay);
        tv_cancle_pay.setText("取消");
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content_message);
        tv_content.setText("您确定选择惠钱包支付此订单吗?");
        tv_confirm_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getOrderInfoWechat(payType);
            }
        });
        tv_cancle_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Checks the box whose id equals i and unchecks the other two in views; an id outside the
     * array unchecks all three.
     */
    private void setCkeck(int i) {
        for (View v : views) {
            int id = v.getId();
            CheckBox checkView = (CheckBox) v;
            if (id == i)
                checkView.setChecked(true);
            else checkView.setChecked(false);
        }
    }

    /**
     * Fetches the merchant's trade rules and handles the reply in the listener. A status "0" reply
     * replaces dataList; the isAllDiscount flag from the server is used only when the launch
     * intent had none; logged-in members get the consumption text. Errors send FAILE and lock the
     * screen.
     */
    private void queryTradeRule() { // 查询交易规则
        RequestQueue requestQueue = VolleySingleton.getInstance(PayOrderingActivity.this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                huiOrderTradeRuleBean = gson.fromJson(response.toString(), HuiOrderTradeRuleBean.class);
                if (huiOrderTradeRuleBean.getStatus().equals("0")) {
                    dataList = huiOrderTradeRuleBean.getData();
                }
                if (TextUtils.isEmpty(intent_gain.getStringExtra("isAllDiscount"))) {
                    isAllDiscount = huiOrderTradeRuleBean.getIsAllDiscount();
                    is_show_ll_isAllDiscount(ll_isAllDiscount);
                }
                if (loginStatus.equals("true")) {
                    String content = huiOrderTradeRuleBean.getConsumeCnt();
                    // Splits consumeCnt at the first full-width colon: "A：B" gives hint "A：" and
                    // content "B". Without that colon indexOf returns -1, so the hint is empty and
                    // the whole text becomes the content.
                    String hint = content.substring(0, content.indexOf("：") + 1);
                    String consumeCount = content.substring(content.indexOf("：") + 1, content.length());
                    tv_consume_hint.setText(hint);
                    tv_consume_content.setText("        " + consumeCount);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(FAILE);
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("merId", merchantID);
            jsonObject1.put("memId", memberID);
            jsonObject.put("body", jsonObject1);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://member.example/hmdTransRule/queryHmdTransRule.do",
                    jsonObject, listener, errorListener);
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses how to price the amount once rules are known: status "0" with rules uses handleRule,
     * status "0" without rules or status "1" uses noTradeRule. Before the rule reply arrives, or
     * for any other status, nothing is recomputed and the displayed total stays as it was.
     */
    private void handleTradeRule() {      // 查询以后 判断交易规则
        if (huiOrderTradeRuleBean != null) {
            if (huiOrderTradeRuleBean.getStatus().equals("0")) {
                if (!(dataList == null || dataList.size() == 0)) {   // 规则列表不空
                    handleRule();
                } else {  // 规则列表为空
                    noTradeRule();
                }
            } else if (huiOrderTradeRuleBean.getStatus().equals("1")) {
                noTradeRule();
            }
        }
    }

    /**
     * Applies the merchant discount only to the discountable part: total = (payable − no-discount)
     * × discount × 0.1 + no-discount, rounded half-up to two decimals. Example: 100 payable, 20
     * excluded, discount 8.5 gives 80 × 0.85 + 20 = 88.00.
     */
    private void noTradeRule() { // 没有交易规则时按折扣计算实付金额
        initSubmitView();   // 读取输入的金额和折扣
        // Building each BigDecimal from String.valueOf keeps the decimal text of the double, so
        // 0.1 stays exactly 0.1 instead of its binary expansion.
        BigDecimal payableBig = new BigDecimal(String.valueOf(payableMoneyFloat));
        BigDecimal nodiscountBig = new BigDecimal(String.valueOf(nodiscountMoneyFloat));
        BigDecimal discountBig = new BigDecimal(String.valueOf(discountFloat));
        BigDecimal rateBig = new BigDecimal("0.1");

        afterDiscountMoneyFloat = payableBig.subtract(nodiscountBig).multiply(discountBig).multiply(rateBig)
                .add(nodiscountBig).doubleValue();         // 计算得到实付金额
        afterDiscountMoneyFloat = new BigDecimal("" + afterDiscountMoneyFloat).setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        tv_after_discount_money.setText("￥" + String.format("%.2f", afterDiscountMoneyFloat));
    }

    /**
     * Computes the same discounted total as noTradeRule, then rounds it by the matching trade rule
     * and shows that result. afterDiscountMoneyFloat keeps the two-decimal value while
     * afterDisCalculate and the display carry the rule-rounded one, so the total tested in check()
     * can differ from the one shown.
     */
    private void handleRule() {   // 根据查询到的交易规则  对金额做一定处理
        initSubmitView();   // 读取输入的金额和折扣
        BigDecimal payableBig = new BigDecimal(String.valueOf(payableMoneyFloat));
        BigDecimal nodiscountBig = new BigDecimal(String.valueOf(nodiscountMoneyFloat));
        BigDecimal discountBig = new BigDecimal(String.valueOf(discountFloat));
        BigDecimal rateBig = new BigDecimal("0.1");

        afterDiscountMoneyFloat = payableBig.subtract(nodiscountBig).multiply(discountBig).multiply(rateBig)
                .add(nodiscountBig).doubleValue();         // 计算得到实付金额
        BigDecimal afterDiscount_pre = new BigDecimal("" + afterDiscountMoneyFloat);
        afterDiscountMoneyFloat = afterDiscount_pre.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();      // 保留两位小数
        DecimalFormat formater;  // 处理结果按两位小数格式化
        int ruleNum = dataList.size();
        BigDecimal afterDiscounts = new BigDecimal("" + afterDiscountMoneyFloat);
        afterDisCalculate = afterDiscounts.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();      // 保留两位小数
        // 只有一条规则且上限为0时对所有金额生效，否则判断金额是否处于设置的区间范围
        if (ruleNum == 1 && dataList.get(0).getLastAmount().equals("0")) {
            formater = new DecimalFormat("0.00");
            BigDecimal afterDiscount = new BigDecimal("" + afterDiscountMoneyFloat);
            // 保留整数
            String specType = dataList.get(0).getSpecType();
            String ruleType = dataList.get(0).getRuleType();
            // specType "0" rounds to whole units and "1" to one decimal; ruleType "0" rounds
            // half-up, "1" truncates and "2" rounds up. Example for 88.46: whole units give 88, 88
            // and 89; one decimal gives 88.5, 88.4 and 88.5. Other codes leave afterDisCalculate
            // at the two-decimal value.
            if (specType.equals("0")) {
                if (ruleType.equals("0")) {
                    double result_round = afterDiscount.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
                    String result_round_s = formater.format(result_round);
                    afterDisCalculate = Float.valueOf(result_round_s);
                } else if (ruleType.equals("1")) {
                    double result_remove = afterDiscount.setScale(0, BigDecimal.ROUND_DOWN).doubleValue();
                    String result_remove_s = formater.format(result_remove);
                    afterDisCalculate = Float.valueOf(result_remove_s);
                } else if (ruleType.equals("2")) {
                    double result_add = afterDiscount.setScale(0, BigDecimal.ROUND_UP).doubleValue();
                    String result_add_s = formater.format(result_add);
                    afterDisCalculate = Float.valueOf(result_add_s);
                }
                // 保留1位小数
            } else if (specType.equals("1")) {
                if (ruleType.equals("0")) {
                    double result_round = afterDiscount.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    String result_round_s = formater.format(result_round);
                    afterDisCalculate = Float.valueOf(result_round_s);
                } else if (ruleType.equals("1")) {
                    double result_remove = afterDiscount.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
                    String result_remove_s = formater.format(result_remove);
                    afterDisCalculate = Float.valueOf(result_remove_s);
                } else if (ruleType.equals("2")) {
                    double result_add = afterDiscount.setScale(1, BigDecimal.ROUND_UP).doubleValue();
                    String result_add_s = formater.format(result_add);
                    afterDisCalculate = Float.valueOf(result_add_s);
                }
            }
        } else {
            // The loop does not stop at a match, so with overlapping ranges the last matching rule
            // wins; if no range contains the total, the unrounded two-decimal value is shown.
            for (int i = 0; i < ruleNum; i++) {
                if (afterDiscountMoneyFloat >= Float.valueOf(dataList.get(i).getFirstAmount())
                        && afterDiscountMoneyFloat < Float.valueOf(dataList.get(i).getLastAmount())) {
                    formater = new DecimalFormat("0.00");
                    BigDecimal afterDiscount = new BigDecimal("" + afterDiscountMoneyFloat);
                    // 保留整数
                    String specType = dataList.get(i).getSpecType();
                    String ruleType = dataList.get(i).getRuleType();
                    if (specType.equals("0")) {
                        if (ruleType.equals("0")) {
                            double result_round = afterDiscount.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
                            String result_round_s = formater.format(result_round);
                            afterDisCalculate = Float.valueOf(result_round_s);
                        } else if (ruleType.equals("1")) {
                            double result_remove = afterDiscount.setScale(0, BigDecimal.ROUND_DOWN).doubleValue();
                            String result_remove_s = formater.format(result_remove);
                            afterDisCalculate = Float.valueOf(result_remove_s);
                        } else if (ruleType.equals("2")) {
                            double result_add = afterDiscount.setScale(0, BigDecimal.ROUND_UP).doubleValue();
                            String result_add_s = formater.format(result_add);
                            afterDisCalculate = Float.valueOf(result_add_s);
                        }
                        // 保留1位小数
                    } else if (specType.equals("1")) {
                        if (ruleType.equals("0")) {
                            double result_round = afterDiscount.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                            String result_round_s = formater.format(result_round);
                            afterDisCalculate = Float.valueOf(result_round_s);
                        } else if (ruleType.equals("1")) {
                            double result_remove = afterDiscount.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
                            String result_remove_s = formater.format(result_remove);
                            afterDisCalculate = Float.valueOf(result_remove_s);
                        } else if (ruleType.equals("2")) {
                            double result_add = afterDiscount.setScale(1, BigDecimal.ROUND_UP).doubleValue();
                            String result_add_s = formater.format(result_add);
                            afterDisCalculate = Float.valueOf(result_add_s);
                        }

                    }
                }

            }
        }
        // Only afterDisCalculate is displayed, and afterTextChanged, setPayBillInfo and the wallet
        // check read the total back from this text.
        tv_after_discount_money.setText("￥" + String.format("%.2f", afterDisCalculate));

    }

    /**
     * Reads both amount fields and the discount row into strings and doubles; empty amounts count
     * as 0 and an empty discount as "10", i.e. no discount.
     */
    private void initSubmitView() {  // 读取输入的应付金额、不打折金额和折扣
        payable_money = et_payable_money.getText().toString();                     // 应付显示
        nodiscount_money = et_nodiscount_money.getText().toString();          // 不打折金额
        // The discount comes from whatever tv_discount currently shows, which may be the merchant
        // discount or a type "3" card discount set earlier.
        discountStr = tv_discount.getText().toString().replace("折", "");      // 会员折扣

        discountFloat = Double
                .parseDouble(TextUtils.isEmpty(discountStr) ? "10" : discountStr);                // 折扣浮点表示
        payableMoneyFloat = Double
                .parseDouble(TextUtils.isEmpty(payable_money) ? "0" : payable_money);// 应付款浮点
        nodiscountMoneyFloat = Double
                .parseDouble(TextUtils.isEmpty(nodiscount_money) ? "0" : nodiscount_money);        // 不参与打折金额
        // 初始化空时设置
        if (CommonMethod.isEmpty(payable_money)) {
            tv_after_discount_money.setText("");
        }
        if (CommonMethod.isEmpty(String.valueOf(payableMoneyFloat))) {
            tv_after_discount_money.setText("");
        }
        // An excluded amount larger than the payable amount is clamped by rewriting the field,
        // e.g. 80 against 50 becomes "50.0". Rewriting fires the text watcher again, which
        // recalculates with the clamped value.
        if (nodiscountMoneyFloat > payableMoneyFloat) { // 不打折金额不能大于应该支付金额
            et_nodiscount_money.setText(String.valueOf(payableMoneyFloat));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * With no payment method checked the total uses the card discount (or none) via
     * calculatedAmount; once any method is checked the merchant discount and trade rules apply
     * instead.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!wallet_checkBox.isChecked() && !cb_wechatpay_check.isChecked() && !cb__alipay_check.isChecked() && !cb_bank_check.isChecked()) {
            calculatedAmount();
        } else {             // 已选择支付方式时按交易规则计算金额
            handleTradeRule();
        }
    }

    /**
     * Runs after the total has been redrawn and derives the remaining wallet shortfall and card
     * surplus from the displayed text. Example: total 88.00, wallet 30, card balance 50 give
     * needPay 58.0 and differ -38.0. The displayed text must be numeric here, since new BigDecimal
     * rejects other text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        afterDiscountMoney = tv_after_discount_money.getText().toString().replace("￥", "").trim();
        BigDecimal afterBig = new BigDecimal(afterDiscountMoney);
        // The remaining-amount labels are cleared first; solveView refills them only when the
        // wallet is positive but short.
        tv_wechat_need_pay.setText("");
        tv_alipay_need_pay.setText("");
        tv_bank_need_pay.setText("");
        if (walletBalance != null) {
            BigDecimal walletBig = new BigDecimal(walletBalance);
            needPay = afterBig.subtract(walletBig).doubleValue();
        }
        if (cardBalance != null) {
            BigDecimal value = new BigDecimal(cardBalance);
            differ = value.subtract(afterBig).doubleValue();
        }

        solveView();
    }


    /**
     * Prices the amount for card payment: a type "3" card multiplies by its discount × 0.1, other
     * card types or no card charge full price, and the result is rounded half-up to two decimals.
     * Type "0" shows the total without the currency sign.
     */
    private void calculatedAmount() { // 按会员卡折扣计算实付金额
        payable_money = et_payable_money.getText().toString();
        discountFloat = Double.parseDouble("3".equals(cardType) ? cardDiscount : "10");
        payableMoneyFloat = Double.parseDouble(TextUtils.isEmpty(payable_money) ? "0" : payable_money);
        BigDecimal payableBig = new BigDecimal(String.valueOf(payableMoneyFloat));
        BigDecimal discountBig = new BigDecimal(String.valueOf(discountFloat));
        BigDecimal rateBig = new BigDecimal("0.1");
        afterDiscountMoneyFloat = payableBig.multiply(discountBig).multiply(rateBig).doubleValue();
        BigDecimal afterDiscount = new BigDecimal("" + afterDiscountMoneyFloat);
        afterDiscountMoneyFloat = afterDiscount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if ("0".equals(cardType)) {
            tv_after_discount_money.setText(String.format("%.2f", afterDiscountMoneyFloat));
        } else {
            tv_after_discount_money.setText("￥" + String.format("%.2f", afterDiscountMoneyFloat));
        }
        // differ here is computed from afterDiscount before two-decimal rounding; e.g. 33.33 at
        // discount 8.5 gives 28.3305, so a balance of 28.33 yields differ -0.0005.
        if (cardBalance != null) {
            BigDecimal value = new BigDecimal(cardBalance);
            differ = value.subtract(afterDiscount).doubleValue();
        }
    }

    /**
     * Builds the order request for every non-card route and hands it to hybPay.getOrderInfo with
     * the same code that goes into payChannel. memDiscount is the merchant discount from the
     * launch extras, not a card discount, and the progress dialog shown here is hidden by the
     * handler's next message.
     */
    private void getOrderInfoWechat(int isWechatPay) {
        JSONObject payBody = new JSONObject();
        try {
            JSONObject header = new JSONObject();
            header.put("channelSrc", "app");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("merId", merchantID);
            jsonObject.put("memId", memberID);
            jsonObject.put("merName", merchantName);
            jsonObject.put("memDiscount", discount);
            jsonObject.put("payableAmount", payable_money);
            jsonObject.put("noDisAmount", TextUtils.isEmpty(nodiscount_money) ? "0" : nodiscount_money);
            jsonObject.put("payChannel", payType);
            // tradeType "APP" is sent only for codes 0 and 4, the two routes that use the WeChat
            // checkbox.
            if (payType == 0 || payType == 4) {
                jsonObject.put("tradeType", "APP");
            }
            // The combined codes 4, 5 and 6 send the full wallet balance as walletAmount, leaving
            // the rest for the external channel.
            if (payType == 4 || payType == 5 || payType == 6) {
                jsonObject.put("walletAmount", walletBalance);
            }
            payBody.put("header", header);
            payBody.put("body", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgressDialog("");
        hybPay.getOrderInfo(isWechatPay, payBody);
    }




    /**
     * Hides the whole-discount toggle when isAllDiscount is "0" or the merchant discount is absent
     * or "10"; for "1" the toggle stays and starts unchecked, with both divider lines hidden. A
     * null or empty flag changes nothing, which is why queryTradeRule calls this again after
     * filling the flag.
     */
    private void is_show_ll_isAllDiscount(LinearLayout ll) {
        if (!TextUtils.isEmpty(isAllDiscount)) {
            if (isAllDiscount.equals("0") || TextUtils.isEmpty(discount) || discount.equals("10")){
                ll.setVisibility(View.GONE);
                ll_discount_select.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
                ll_line_divider.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }
            else if (isAllDiscount.equals("1")) {
                ll_line_divider.setVisibility(View.VISIBLE);
                iv_check.setBackgroundResource(R.drawable.icon_uncheck);
                ll_line_divider.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adjusts the wallet checkbox behaviour to the current total: a wallet that covers the total
     * becomes exclusive of the external methods, while a positive but short wallet shows the
     * shortfall on the chosen method's label. Each call replaces the previous listener; a zero
     * balance matches neither branch and leaves the last listener in place.
     */
    private void solveView() {
        LogUtil.d("dev--change:walletBalance:" + walletBalance + "afterDiscountMoney:" + afterDiscountMoney);
        if (walletBalance == null) {
            return;
        }
        if (Float.parseFloat(walletBalance) > 0 && Float.parseFloat(walletBalance) >= Float.parseFloat(afterDiscountMoney)) {
            tv_wechat_need_pay.setVisibility(View.GONE);
            tv_alipay_need_pay.setVisibility(View.GONE);
            tv_bank_need_pay.setVisibility(View.GONE);
            wallet_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (wallet_checkBox.isChecked()) {
                        cb_wechatpay_check.setChecked(false);
                        cb__alipay_check.setChecked(false);
                        cb_bank_check.setChecked(false);
                    }
                }
            });
        } else if (Float.parseFloat(walletBalance) > 0 && Float.parseFloat(walletBalance) < Float.parseFloat(
                afterDiscountMoney)) {
            // needPay is printed with String.valueOf, so 58.0 appears as "58.0" rather than with
            // two decimals.
            tv_wechat_need_pay.setText("还需支付: " + String.valueOf(needPay) + " 元");
            tv_alipay_need_pay.setText("还需支付: " + String.valueOf(needPay) + " 元");
            tv_bank_need_pay.setText("还需支付: " + String.valueOf(needPay) + " 元");
            wallet_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (wallet_checkBox.isChecked()) {
                        if (cb_wechatpay_check.isChecked()) {
                            tv_wechat_need_pay.setVisibility(View.VISIBLE);
                        } else if (cb__alipay_check.isChecked()) {
                            tv_alipay_need_pay.setVisibility(View.VISIBLE);
                        } else if (cb_bank_check.isChecked()) {
                            tv_bank_need_pay.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_wechat_need_pay.setVisibility(View.GONE);
                        tv_alipay_need_pay.setVisibility(View.GONE);
                        tv_bank_need_pay.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    /**
     * 查询钱包余额
     */
    private void walletBalancePay() {
        // First request of the start sequence; the progress dialog it shows is hidden when the
        // handler receives either the reply or FAILE.
        showProgressDialog("");
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("memId", memberID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BrariDexVolleyApi.walletPayment(jsonObject1, this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Message msg = new Message();
                        msg.what = GET_ORDER_INFO_ONLY_WALLET_PAY;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.sendEmptyMessage(FAILE);
                    }
                });
    }

    /**
     * The new intent replaces the stored one so getIntent reads the latest errCode; only an
     * errCode of 0 opens the success screen, and any other value, including the -100 default,
     * leaves the user here to retry.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        errCode = getIntent().getIntExtra("errCode", -100);
        getIntent().getStringExtra("errStr");
        if (errCode == 0) {
            Intent intent1 = new Intent();
            intent1.setClass(PayOrderingActivity.this, PayOrderSuccessAty.class);
            intent1.putExtra("order", payBillBean);
            intent1.putExtra("landMark", landMark);
            intent1.putExtra("isAllDiscount", isAllDiscount);
            intent1.putExtra("industryType", industryType);
            startActivity(intent1);
            finish();
        }
    }

    /**
     * Registers the app again before sending the PayReq; when sendReq returns false a one-button
     * alert asks the user to pick another payment method, and its button only closes the dialog.
     */
    private void payWechat(PayReq request) {
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        boolean b = msgApi.sendReq(request);
        if (!b) {

            MyDialog.showAlertDialogOneButton(PayOrderingActivity.this, "您未安装微信,请重新选择付款方式", false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

    }

    /**
     * Touches that no view consumes reach this method, so a tap on empty screen space hides the
     * soft keyboard before normal handling continues.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                if (manager != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(ev);
    }
}
