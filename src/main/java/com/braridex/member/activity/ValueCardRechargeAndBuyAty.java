/*
 * Lets a member buy or recharge a stored-value card and pay for it by WeChat, Alipay or UnionPay.
 * onCreate reads the intent extras to pick a mode: card type "4" takes a typed amount, while other
 * types either show one fixed rule (buy) or load recharge rules from the server into a spinner
 * (recharge). Whatever amount tv_pay_money shows is what the confirm button charges;
 * payValueCardAmount builds the order request and hands it to hybPay together with the handler
 * that was given to it at construction. The handler stores the returned order details and starts
 * the chosen payment client, and a success result from handler code 17, onActivityResult or
 * onNewIntent opens ValueCardPaySuccessAty with the same set of extras. onResume loads the login
 * status and ids that the confirm click and the order body read.
 */
package com.braridex.member.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.braridex.member.adapter.CardSpinnerAdapter;
import com.braridex.member.model.CardRechargeRuleBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.pay.HYBPay;
import com.braridex.member.pay.PayResult;
import com.braridex.member.utils.CashierInputFilter;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.view.MyDialog;
import com.braridex.member.volley.VolleySingleton;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 储值卡充值和购买
 */
public class ValueCardRechargeAndBuyAty extends BaseActivity implements View.OnClickListener {
    /**
     * Registered with msgApi and copied into every WeChat PayReq as appId, alongside the partner
     * id below.
     */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";

    private LinearLayout ll_back, ll_wechat_pay, ll_alipay_pay, ll_union_pay;
    private CheckBox cb_wechat, cb_alipay, cb_union;
    /**
     * Holds the three channel check boxes so setSingleCkeck can uncheck all but the chosen one;
     * its order matches payType 0, 1, 2.
     */
    private View[] views;
    private Button btn_confirm_pay;
    private EditText et_input_amount;
    private TextView tv_pay_money, recharge_rules, value_card_name, tv_recharge_des;
    private TextView tv_head_title;
    private Spinner sp_rule_content;
    private CardSpinnerAdapter spinnerAdapter;
    /**
     * Formats amounts with exactly two decimals and at least one integer digit, e.g. 12.5 becomes
     * "12.50" and 0.5 becomes "0.50".
     */
    private DecimalFormat df;
    private HYBPay hybPay;

    private String loginStatus;
    private String merchantID;
    private String memberID;
    private String merchantName;
    /**
     * Set from the displayed amount when confirm is clicked, then overwritten by the server's
     * payAmount once an order is created, so the success screen shows the server value.
     */
    private String payAmount;
    private String cardNo;
    private String orderNo;
    private String orderTime;
    private String cardType;
    private String balance;
    private String giveAmount;
    /**
     * "buy" selects purchase; any other value, including null, is treated as recharge.
     */
    private String valueCardFlag;
    /**
     * Never read here except to be passed on unchanged to the success screen.
     */
    private String paySuccessFlag;
    private String cardName;
    private String cardTempId;
    private String ruleId;
    /**
     * Filled from the rules response; spinner positions index directly into this list.
     */
    private ArrayList<CardRechargeRuleBean> cardRules;

    /**
     * 0 is WeChat, 1 Alipay, 2 UnionPay; it starts at 0 to match cb_wechat being checked in
     * initViews, and is sent both as payChannel and to hybPay.getOrderInfo.
     */
    private int payType = 0;
    private InputMethodManager manager;
    //微信
    private int errCode =-100;
    /**
     * Created during construction with this activity as context; registerApp is called on it
     * later, in initDatas and again before each send.
     */
    IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_and_buy_layout);
        // initViews must run first because initDatas writes to the views it looks up.
        initViews();
        initDatas();
    }

    private void initViews() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        value_card_name = (TextView) findViewById(R.id.value_card_name);
        recharge_rules = (TextView) findViewById(R.id.recharge_rules);
        tv_recharge_des = (TextView) findViewById(R.id.tv_recharge_des);
        et_input_amount = (EditText) findViewById(R.id.et_input_amount);
        ll_wechat_pay = (LinearLayout) findViewById(R.id.ll_wechat_pay);
        ll_alipay_pay = (LinearLayout) findViewById(R.id.ll_alipay_pay);
        ll_union_pay = (LinearLayout) findViewById(R.id.ll_union_pay);
        cb_wechat = (CheckBox) findViewById(R.id.cb_wechat);
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        cb_union = (CheckBox) findViewById(R.id.cb_union);
        // The array order must stay wechat, alipay, union to line up with the payType values set
        // in onClick.
        views = new View[]{cb_wechat, cb_alipay, cb_union};
        cb_wechat.setChecked(true);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        btn_confirm_pay = (Button) findViewById(R.id.btn_confirm_pay);
        sp_rule_content = (Spinner) findViewById(R.id.sp_rule_content);
        CashierInputFilter.setPricePoint(et_input_amount);

        ll_back.setOnClickListener(this);
        ll_wechat_pay.setOnClickListener(this);
        ll_alipay_pay.setOnClickListener(this);
        ll_union_pay.setOnClickListener(this);
        btn_confirm_pay.setOnClickListener(this);
        // Clicking the amount field moves the cursor to the end of any existing text.
        et_input_amount.setOnClickListener(this);
    }

    private void initDatas() {
        // Kept for showSoftInput below and for hiding the keyboard in onTouchEvent.
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        msgApi.registerApp(WECHAT_APP_ID);
        hybPay = new HYBPay(this, handler);
        df = new DecimalFormat("#0.00");
        Intent intent = getIntent();
        merchantName = intent.getStringExtra("merchantName");
        // Without a merchantName extra the name is built from saved preferences, e.g. merName
        // "Shop" and landMark "East Gate" give "Shop(East Gate)".
        if (merchantName == null) {
            String landMark = SharedPreferencesUtil.getInstance(this).getKey("landMark");
            String merName = SharedPreferencesUtil.getInstance(this).getKey("merchantName");
            merchantName = merName + "(" + landMark + ")";
        }
        valueCardFlag = intent.getStringExtra("valueCard");
        paySuccessFlag = intent.getStringExtra("paySuccessFlag");
        cardType = intent.getStringExtra("cardType");
        cardName = intent.getStringExtra("cardName");
        cardTempId = intent.getStringExtra("cardTempId");
        ruleId = intent.getStringExtra("ruleId");
        value_card_name.setText(cardName);

        // Created for every card type but only filled when recharge rules arrive.
        spinnerAdapter = new CardSpinnerAdapter(this, cardType);
        // Card type "4" takes a free amount typed by the user; every other type is priced by a
        // rule.
        if ("4".equals(cardType))
        {
            // Buy and recharge differ only in their texts here, except that recharge also keeps
            // cardNo and balance for the order and success screen.
            if (valueCardFlag != null && valueCardFlag.equals("buy")) {
                tv_head_title.setText("购买储值卡");
                tv_recharge_des.setText("购买金额");
                et_input_amount.setHint("请输入购买金额");
            } else {
                tv_head_title.setText("储值卡充值");
                tv_recharge_des.setText("充值金额");
                et_input_amount.setHint("请输入充值金额");
                cardNo = intent.getStringExtra("cardNo");
                balance = intent.getStringExtra("balance");
            }
            et_input_amount.setVisibility(View.VISIBLE);
            et_input_amount.setFocusable(true);
            et_input_amount.setFocusableInTouchMode(true);
            et_input_amount.requestFocus();
            manager.showSoftInput(et_input_amount, 0);

            et_input_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Reads the field itself rather than charSequence and reformats it, e.g.
                    // "12.5" shows as "￥12.50" and an empty field shows "￥0.00".
                    String input_amount = et_input_amount.getText().toString().trim();
                    if (TextUtils.isEmpty(input_amount)) {
                        tv_pay_money.setText("￥0.00");
                    } else {
                        double amount = Double.parseDouble(input_amount);
                        tv_pay_money.setText("￥" + df.format(amount));
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

        } else //储值卡
        {
            // Purchase of a rule-priced card: the single rule comes in the intent, so no spinner
            // or server call is needed.
            if (valueCardFlag != null && "buy".equals(valueCardFlag))
            {  //购买储值卡
                tv_head_title.setText("购买储值卡");
                String ruleContent = intent.getStringExtra("ruleContent");
                String payable_amount = intent.getStringExtra("PAYABLE_AMOUNT");
                giveAmount = intent.getStringExtra("GIVE_AMOUNT");
                recharge_rules.setVisibility(View.VISIBLE);
                sp_rule_content.setVisibility(View.GONE);
                recharge_rules.setText(ruleContent);
                // The payable amount extra becomes the displayed and charged amount, e.g. "100"
                // shows as "￥100.00".
                tv_pay_money.setText("￥" + df.format(Double.parseDouble(payable_amount)));
            } else { //储值卡充值
                tv_head_title.setText("储值卡充值");
                cardNo = intent.getStringExtra("cardNo");
                balance = intent.getStringExtra("balance");

                recharge_rules.setVisibility(View.GONE);
                sp_rule_content.setVisibility(View.VISIBLE);
                // Starts the asynchronous rules request; the selection listener set just after
                // still applies once the adapter is attached in the response.
                getCardRechargeRule();

                sp_rule_content.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Each rule list holds the pay amount first and the give amount second,
                        // e.g. ["100","20"] shows "￥100.00" and sets giveAmount to "20".
                        List<String> rule = cardRules.get(i).getRule();
                        String amount = df.format(Double.parseDouble(rule.get(0)));
                        tv_pay_money.setText("￥" + amount);
                        giveAmount = rule.get(1);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.et_input_amount: {
                String amount = et_input_amount.getText().toString().trim();
                if (!TextUtils.isEmpty(amount)) {
                    et_input_amount.setSelection(amount.length());
                }
            }
            break;
            case R.id.ll_wechat_pay:
                payType = 0;
                setSingleCkeck(R.id.cb_wechat);
                break;
            case R.id.ll_alipay_pay:
                payType = 1;
                setSingleCkeck(R.id.cb_alipay);
                break;
            case R.id.ll_union_pay:
                payType = 2;
                setSingleCkeck(R.id.cb_union);
                break;
            case R.id.btn_confirm_pay:
                // loginStatus is read in onResume; anything other than "true" sends the user to
                // log in instead of paying.
                if (!loginStatus.equals("true")) {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    // Recovers the amount from the display by dropping the currency sign, e.g.
                    // "￥12.50" becomes "12.50".
                    payAmount = tv_pay_money.getText().toString().replace("￥", "").trim();
                    if (TextUtils.isEmpty(payAmount) || Double.parseDouble(payAmount) <= 0) {
                        Toast.makeText(this, "实付金额必须大于0元", Toast.LENGTH_SHORT).show();
                    } else {
                        // The 50000 cap applies only to typed amounts on card type "4";
                        // rule-priced amounts are taken as given.
                        if (cardType.equals("4") && Double.parseDouble(payAmount) > 50000) {
                            CommonUtil.showToast("储值卡购买和充值金额不得超过50000元");
                        } else {
                            payValueCardAmount();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 获取记名储值卡充值规则
     */
    private void getCardRechargeRule() {
        // The progress dialog is hidden in both the success and the error listener.
        showProgressDialog("");
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideProgressDialog();
                String status = jsonObject.optString("status");
                String message = jsonObject.optString("message");
                // Status "0" marks success; any other status shows the server's message and leaves
                // the spinner empty.
                if (status.equals("0")) {
                    try {
                        JSONObject body = jsonObject.getJSONObject("body");
                        JSONArray rules = body.getJSONArray("rules"); //规则
                        Gson gson = new Gson();
                        cardRules = gson.fromJson(rules.toString(), new TypeToken<ArrayList<CardRechargeRuleBean>>() {
                        }.getType());

                        spinnerAdapter.addData(cardRules);
                        // Drops the spinner's list 132 pixels below its anchor before the adapter
                        // is attached.
                        sp_rule_content.setDropDownVerticalOffset(132);
                        sp_rule_content.setAdapter(spinnerAdapter);
                        spinnerAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(ValueCardRechargeAndBuyAty.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                Toast.makeText(ValueCardRechargeAndBuyAty.this, R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
            }
        };
        // Request shape is {"body":{"cardNo":...}}, using the card number taken from the intent in
        // recharge mode.
        JSONObject jsonRequest = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.put("cardNo", cardNo);
            jsonRequest.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://member.example/newvaluecard/getRechargeRuleByCard.do", jsonRequest, listener, errorListener);
        requestQueue.add(request);
    }


    /**
     * 储值卡支付接口
     */
    private void payValueCardAmount() {
        // Builds {"header":{...},"body":{...}}; a JSONException is only printed, and the request
        // built so far is still sent.
        JSONObject jsonRequest = null;
        try {
            jsonRequest = new JSONObject();
            JSONObject header = new JSONObject();
            JSONObject body = new JSONObject();
            header.put("agentId", "0");
            header.put("channelSrc", "Android");

            body.put("merName", merchantName);
            body.put("payableAmount", payAmount);
            body.put("merId", merchantID);
            body.put("memId", memberID);
            body.put("ruleId", ruleId);
            // Purchase orders identify the card template by tempId, while recharges identify the
            // existing card by cardNo.
            if ("buy".equals(valueCardFlag)) {
                body.put("vcOrderType", "1");  //1=购买，2=充值
                body.put("tempId", cardTempId);
            } else {
                body.put("cardNo", cardNo);
                body.put("vcOrderType", "2");
            }

            // Sent as a number, not a string, unlike the other body fields.
            body.put("payChannel", payType);
            body.put("tradeType", "APP");
            jsonRequest.put("body", body);
            jsonRequest.put("header", header);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog stays up until the handler receives a message, since handleMessage hides it
        // first.
        showProgressDialog("");
        hybPay.getOrderInfo(payType, jsonRequest);
    }

    /**
     * Checks the box whose id equals selectId and unchecks the other two; pass one of
     * R.id.cb_wechat, cb_alipay or cb_union.
     */
    private void setSingleCkeck(int selectId) {
        for (View v : views) {
            int id = v.getId();
            CheckBox cb = (CheckBox) v;
            if (id == selectId) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        }
    }


    /**
     * Receives the results delivered for hybPay's calls; msg.obj is parsed as JSON only when it is
     * a JSONObject, so for any other object status and message read as empty strings.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            JSONObject obj = new JSONObject();
            if (msg.obj instanceof JSONObject) {
                obj = (JSONObject) msg.obj;
            }
            LogUtil.d("dev---支付返回参数：" + obj);
            String status = obj.optString("status");
            String message = obj.optString("msg");
            PayReq req = null;
            // 13, 16 and 18 carry the created order for WeChat, Alipay and UnionPay, and 17
            // carries the Alipay client's result; other codes are ignored.
            switch (msg.what) {
                case 13:
                    //微信
                    if (status.equals("0")) {
                        try {
                            // Order number, date, amount and card number are stored on every
                            // channel so whichever success path fires can pass them to the success
                            // screen.
                            orderNo = obj.getString("orderNo");
                            orderTime = obj.getString("payDate");
                            payAmount = obj.getString("payAmount");
                            cardNo = obj.getString("cardNo");
                            req = new PayReq();
                            req.appId = WECHAT_APP_ID;
                            req.partnerId = WECHAT_PARTNER_ID;
                            req.prepayId = obj.getString("prepayId");
                            // The package value is a fixed literal rather than a value from the
                            // server response.
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = obj.getString("noncestr");
                            req.timeStamp = obj.getString("timestamp");
                            req.sign = obj.getString("sign");
                            payWechat(req);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 16:
                    //支付宝
                    if ("0".equals(status)) {
                        try {
                            orderNo = obj.getString("orderNo");
                            orderTime = obj.getString("payDate");
                            payAmount = obj.getString("payAmount");
                            cardNo = obj.getString("cardNo");
                            String paramall = obj.getString("params");
                            hybPay.aliPay(paramall);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 17:  //支付宝返回信息
                    // For this code msg.obj is a result String, not JSON, so the status parsed
                    // above is unused here.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    // resultStatus 为“9000”代表支付成功
                    if (resultStatus.equals("9000")) {
                        // Any status other than "9000" leaves the user on this screen with no
                        // message.
                        Intent aliPayIntent = new Intent(ValueCardRechargeAndBuyAty.this, ValueCardPaySuccessAty.class);
                        aliPayIntent.putExtra("from_page", "ValueCardPaySuccessAty");
                        aliPayIntent.putExtra("paySuccess", paySuccessFlag);
                        aliPayIntent.putExtra("payAmount", payAmount);
                        aliPayIntent.putExtra("payDate", orderTime);
                        aliPayIntent.putExtra("cardNo", cardNo);
                        aliPayIntent.putExtra("orderNo", orderNo);
                        aliPayIntent.putExtra("cardType", cardType);
                        aliPayIntent.putExtra("balance", balance);
                        aliPayIntent.putExtra("giveAmount", giveAmount);
                        aliPayIntent.putExtra("merchantName", merchantName);
                        aliPayIntent.putExtra("cardName", cardName);
                        startActivity(aliPayIntent);
                        ValueCardRechargeAndBuyAty.this.finish();
                    }
                    break;
                case 18:
                    //银联
                    if ("0".equals(status)) {
                        try {
                            orderNo = obj.getString("orderNo");
                            orderTime = obj.getString("payDate");
                            payAmount = obj.getString("payAmount");
                            cardNo = obj.getString("cardNo");
                            // The UnionPay plugin is started with the tn value from the order
                            // response; its result comes back through onActivityResult.
                            String tn = obj.getString("tn");
                            CommonMethod.doStartUnionPayPlugin(ValueCardRechargeAndBuyAty.this, tn, "00");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }


    };

    /**
     * Handles the UnionPay plugin result, which is read from the pay_result extra; a null data
     * intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        String str = data.getExtras().getString("pay_result");
        // "success" opens the success screen, "fail" and "cancel" both cancel the stored order,
        // and any other value does nothing.
        if (str.equalsIgnoreCase("success")) {
            Intent unionIntent = new Intent(this, ValueCardPaySuccessAty.class);
            unionIntent.putExtra("from_page", "ValueCardPaySuccessAty");
            unionIntent.putExtra("paySuccess", paySuccessFlag);
            unionIntent.putExtra("payAmount", payAmount);
            unionIntent.putExtra("payDate", orderTime);
            unionIntent.putExtra("cardNo", cardNo);
            unionIntent.putExtra("orderNo", orderNo);
            unionIntent.putExtra("cardType", cardType);
            unionIntent.putExtra("balance", balance);
            unionIntent.putExtra("giveAmount", giveAmount);
            unionIntent.putExtra("merchantName", merchantName);
            unionIntent.putExtra("cardName", cardName);
            startActivity(unionIntent);
            finish();
            // The toast uses the application context so it can still show after this activity
            // finishes.
            Toast.makeText(getApplicationContext(), "支付成功！", Toast.LENGTH_SHORT).show();
        } else if (str.equalsIgnoreCase("fail")) {
            hybPay.cancelPay(orderNo, 2, "1");
        } else if (str.equalsIgnoreCase("cancel")) {
            hybPay.cancelPay(orderNo, 2, "1");
        }
    }

    /**
     * Receives the WeChat payment outcome as an errCode extra on a new intent; setIntent makes
     * getIntent return it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        errCode = getIntent().getIntExtra("errCode", -100);
        //微信支付成功后直接跳支付成功界面
        if (errCode == 0) {
            Intent weChatIntent = new Intent();
            weChatIntent.setClass(this, ValueCardPaySuccessAty.class);
            weChatIntent.putExtra("from_page", "ValueCardPaySuccessAty");
            weChatIntent.putExtra("paySuccess", paySuccessFlag);
            weChatIntent.putExtra("payAmount", payAmount);
            weChatIntent.putExtra("payDate", orderTime);
            weChatIntent.putExtra("cardNo", cardNo);
            weChatIntent.putExtra("orderNo", orderNo);
            weChatIntent.putExtra("cardType", cardType);
            weChatIntent.putExtra("balance", balance);
            weChatIntent.putExtra("giveAmount", giveAmount);
            weChatIntent.putExtra("merchantName", merchantName);
            weChatIntent.putExtra("cardName", cardName);
            startActivity(weChatIntent);
            finish();

        }
    }

    /**
     * Registers the app again and sends the request; a false return from sendReq is treated as
     * WeChat not being installed.
     */
    private void payWechat(PayReq req) {
        msgApi.registerApp(WECHAT_APP_ID);
        boolean reshult = msgApi.sendReq(req);
        if (!reshult) {
            MyDialog.showAlertDialogOneButton(this,"您未安装微信,请重新选择付款方式", false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes it writes its own name under the weChatPay key in shared
        // preferences.
        SharedPreferencesUtil.getInstance(this).putKey("weChatPay", "ValueCardRechargeAndBuyAty");
        // Reading the ids here rather than once in onCreate picks up new values after a return
        // from LoginActivity.
        merchantID = SharedPreferencesUtil.getInstance(this).getKey("merchantID");
        memberID = SharedPreferencesUtil.getInstance(this).getKey("memberID");
        loginStatus = SharedPreferencesUtil.getInstance(this).getKey("loginStatus");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity itself hides the soft keyboard from whichever view has
        // focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (ValueCardRechargeAndBuyAty.this.getCurrentFocus() != null) {
                if (ValueCardRechargeAndBuyAty.this.getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(ValueCardRechargeAndBuyAty.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
