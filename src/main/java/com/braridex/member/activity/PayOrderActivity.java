/*
 * Runs the order payment screen: it shows the order passed in the launching intent, fetches the
 * member's wallet balance, lets the user pick the wallet, Alipay, WeChat or UnionPay, then
 * requests payment data and launches the chosen channel. Network and payment results come back as
 * Message objects to one Handler, whose switch on msg.what drives the screen; HYBPay is built
 * around that same handler in initdata. The shared state is payType, flags, needPay and the
 * useWallet flag on payBillBean. The wallet checkbox and the channel rows set it, and
 * getOrderInfoWechat reads it when the confirm button is pressed. Success on any channel opens
 * PayOrderSuccessAty with the order, landmark and discount flag, then finishes. A failed or
 * cancelled Alipay, WeChat or UnionPay payment calls cancelPay, and backing out or the countdown
 * callback cancels the order according to its type.
 */
package com.braridex.member.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.model.PayBillBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.pay.HYBPay;
import com.braridex.member.pay.PayResult;
import com.braridex.member.utils.BtnClickUtils;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.view.MyDialog;
import com.braridex.member.view.RushBuyCountDownTimerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付
 */
public class PayOrderActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView tv_head_title;
    private Button btn_confirm;
    /**
     * Order being paid, read from the "order" extra in initdata. Its paid amount feeds every label
     * and request, and its useWallet flag is flipped by the wallet checkbox and sent with each
     * payment request.
     */
    private PayBillBean payBillBean;
    private LinearLayout ll_wallet,ll_alipay,ll_wechat,ll_bank,ll_other_pay_type,ll_default_pay;
    /**
     * Balance string from the wallet query response. solveView parses it as a float, so it must be
     * set before solveView runs, which the GET_ORDER_INFO_ONLY_WALLET_PAY case does.
     */
    private String walletBalance;
    /**
     * Order kind from the "type" extra: foodOrder, takeOut or huipay. It picks which cancel call
     * is used. It is compared with equals, so the extra must be present.
     */
    private String type;
    private HYBPay hybPay;
    private TextView tv_time,tv_money,tv_need_pay,tv_hyb_balance,tv_order_pay;
    private SimpleDateFormat formatter = new SimpleDateFormat ("mm:ss");
    /**
     * These are the what codes of handler messages. walletBalancePay posts
     * GET_ORDER_INFO_ONLY_WALLET_PAY and GETWALLET_BALANCEFAILE itself; the other codes can only
     * arrive through HYBPay, the one other holder of this handler.
     */
    private final int FAILE = 11;//网络连接失败
    private final int FAILE_BACK = 9;//关闭页面
    private final int TIME = 12;

    private final int GET_ORDER_INFO_WECHAT = 13;//微信支付订单信息
    private final int CANCAL_ORDER = 14;//取消订单
    private final int QUERY_ORDER_STATE = 15;//查询订单状态
    private final int GET_PAY_DATA_ALIPAY=16;//支付宝支付
    private final int PAY_ALI = 17;//支付宝支付结果
    private final int GET_ORDER_INFO_UNIONPAY = 18;//银联支付
    private final int CANCEL_PAY = 19;//取消支付
    private final int GET_ORDER_INFO_ONLY_WALLET_PAY = 20;//查询钱包余额
    private final int GET_ORDER_INFO_WALLET = 21; //获取订单信息 惠支付
    private final int GETWALLET_BALANCEFAILE = 22;//获取钱包余额失败
    private final int CANCAL_ORDER_TAKEOUT = 10;//取消外卖点餐订单

    private long time=900000l;//15分钟的倒计时
    /**
     * Selected channel: 0 Alipay, 1 WeChat, 2 the bank row, 3 wallet covering the whole amount.
     * 10010 means none is chosen, and the confirm button rejects it with a toast. The value is
     * passed as the tag to getOrderInfo.
     */
    private int payType = 10010;//支付方式
    private ImageView iv_bank_check,iv_alipay_check,iv_wechatpay_check,img_title,iv_other_type;
    private TextView tv_order_num;
    private View view_1,view2;
    /**
     * The three check images of the channel rows, in Alipay, WeChat, bank order. setCkeck walks
     * them to mark the chosen one and unmark the rest.
     */
    private View[] views;
    /**
     * Final, so it is created in the constructor. It registers the app and sends the WeChat pay
     * request.
     */
    final IWXAPI msgApi;
    /**
     * WeChat result code read from the new intent. -100 is used when the extra is missing, and
     * only 0 counts as success.
     */
    private int errCode = -100;
    /**
     * Counts taps on the other-pay-types header, starting at 1. An odd count before a tap expands
     * the list and an even one collapses it, so an even value means the list is currently shown.
     */
    private int clickCount = 1;
    private CheckBox wallet_checkBox;
    private String isAllDiscount;
    private String landMark;

    private LinearLayout otherPayType;
    /**
     * Amount left after the wallet part-pays, computed with BigDecimal in solveView. It is sent as
     * payableMoney only while flags is 0.
     */
    private double needPay;
    /**
     * At 1 the full paid amount is sent as payableMoney; at 0 needPay is sent. Only the
     * part-payment wallet checkbox changes it.
     */
    private int flags = 1;
    private RushBuyCountDownTimerView timerView;
    private ImageLoader imageLoader;
    /**
     * Callback handed to the countdown view; initdata's implementation calls orderFailure.
     */
    private OrderInterf interf;


    /**
     * msgApi is final, so it is built here with this activity as context, before onCreate runs.
     */
    public PayOrderActivity() {
        msgApi = WXAPIFactory.createWXAPI(this, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initdata, which writes into them and starts the wallet query
        // whose response ends in solveView.
        initview();
        initdata();
    }
    /**
     * Lays out the wallet row by comparing walletBalance with the order's paid amount, both parsed
     * as floats, and installs the checkbox listener for that case. Example: with an amount of
     * 50.00, a balance of 80.00 takes the first branch (the wallet can pay everything), 20.00
     * takes the second (part-pay), and 0 takes the last branch, which hides the wallet row.
     */
    private void solveView() {
        if(Float.parseFloat(walletBalance)>0 && Float.parseFloat(walletBalance) >= Float.parseFloat(payBillBean.getPaidAmount())){
            ll_wallet.setVisibility(View.VISIBLE);
            view_1.setVisibility(View.VISIBLE);
            // Full-cover case. Checking makes the wallet the sole channel (payType 3) and hides
            // the other channel rows. Unchecking returns to no selection (10010) and clears every
            // channel mark, so the user must pick again.
            wallet_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(wallet_checkBox.isChecked()) {
                        btn_confirm.setBackgroundResource(R.drawable.shape_button_no);
                        ll_wallet.setVisibility(View.VISIBLE);
                        ll_default_pay.setVisibility(View.GONE);
                        ll_other_pay_type.setVisibility(View.GONE);
                        tv_need_pay.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.GONE);
                        view_1.setVisibility(View.GONE);
                        tv_need_pay.setVisibility(View.GONE);
                        payBillBean.setUseWallet("0");//使用钱包 0-是   1-否
                        payType = 3;
                    }else{
                        btn_confirm.setBackgroundResource(R.drawable.shape_button_gray);
                        // Re-expands the other-types list only when clickCount shows it was open
                        // before the wallet was checked.
                        if(clickCount%2 == 0){
                            ll_other_pay_type.setVisibility(View.VISIBLE);
                            iv_other_type.setImageResource(R.drawable.iv_other_furl);
                        }
                        iv_wechatpay_check.setImageResource(R.drawable.pay_select_no1);
                        iv_alipay_check.setImageResource(R.drawable.pay_select_no1);
                        iv_bank_check.setImageResource(R.drawable.pay_select_no1);
                        payType = 10010;
                        ll_wallet.setVisibility(View.VISIBLE);
                        ll_default_pay.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.VISIBLE);
                        payBillBean.setUseWallet("1");//使用钱包 0-是   1-否
                        tv_need_pay.setText("还需支付: "+ payBillBean.getPaidAmount() + " 元");
                    }
                }
            });
        }else if(Float.parseFloat(walletBalance) > 0 && Float.parseFloat(walletBalance) <Float.parseFloat(payBillBean.getPaidAmount())){
            ll_wallet.setVisibility(View.VISIBLE);
            // The part-pay case starts unchecked, showing the full amount as still due.
            wallet_checkBox.setChecked(false);
            view_1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            tv_need_pay.setText("还需支付: "+ payBillBean.getPaidAmount() +" 元");
            tv_need_pay.setVisibility(View.VISIBLE);
            wallet_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(wallet_checkBox.isChecked()) {
                        flags = 0;
                        payBillBean.setUseWallet("0");
                        // BigDecimal built from the strings avoids float rounding in the
                        // subtraction. Example: amount "50.00" and balance "20.00" give needPay
                        // 30.0, shown as 还需支付: 30.0 元 and later sent as payableMoney "30.0".
                        BigDecimal a = new BigDecimal(payBillBean.getPaidAmount());
                        BigDecimal b = new BigDecimal(walletBalance);
                        needPay =a.subtract(b).doubleValue();
                        tv_need_pay.setText("还需支付: "+ String.valueOf(needPay) +" 元");
                    }else{
                        // Unchecking restores full-amount payment. needPay keeps its old value but
                        // is ignored while flags is 1.
                        flags = 1;
                        payBillBean.setUseWallet("1");
                        tv_need_pay.setText("还需支付: "+ payBillBean.getPaidAmount() +" 元");
                    }
                }
            });
        }else{
            // A zero or negative balance hides the wallet row, the same as a failed balance query.
            failGetWallet();
        }
    }

    /**
     * Binds every view and click listener. It must run before initdata, which fills these views.
     */
    private void initview() {
        setContentView(R.layout.activity_pay_order);
        otherPayType = (LinearLayout)findViewById(R.id.ll_other);
        otherPayType.setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("订单支付");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        tv_hyb_balance = (TextView) findViewById(R.id.tv_hyb_balance);

        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        ll_alipay.setOnClickListener(this);
        iv_alipay_check = (ImageView) findViewById(R.id.iv_alipay_check);

        ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);
        ll_wechat.setOnClickListener(this);
        iv_wechatpay_check = (ImageView) findViewById(R.id.iv_wechatpay_check);

        ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
        ll_bank.setOnClickListener(this);
        iv_bank_check = (ImageView) findViewById(R.id.iv_bank_check);
        // The order of this array fixes what setCkeck iterates. A channel row whose image is not
        // in it would never be unmarked.
        views = new View[]{iv_alipay_check, iv_wechatpay_check, iv_bank_check};

        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        ll_wallet = (LinearLayout) findViewById(R.id.ll_wallet);
        ll_wallet.setOnClickListener(this);
        wallet_checkBox = (CheckBox) findViewById(R.id.wallet_checkBox);

        tv_need_pay = (TextView) findViewById(R.id.tv_need_pay);
        tv_order_pay = (TextView) findViewById(R.id.tv_order_pay);
        ll_other_pay_type = (LinearLayout) findViewById(R.id.ll_other_pay_type);
        iv_other_type = (ImageView) findViewById(R.id.iv_other_type);
        iv_other_type.setTag(R.drawable.iv_other_pay);


        view_1 = findViewById(R.id.view_1);
        view2 = findViewById(R.id.view2);
        ll_default_pay = (LinearLayout) findViewById(R.id.ll_default_pay);
        img_title = (ImageView) findViewById(R.id.img_pay);
        // Replaces the listener set on ll_wallet above, so a tap on the row toggles the checkbox
        // and fires whichever change listener solveView installed. Before the balance arrives no
        // change listener is set, and only the box flips.
        ll_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wallet_checkBox.setChecked(!wallet_checkBox.isChecked());
            }
        });
    }
    /**
     * Reads the order and display extras, registers with WeChat, builds HYBPay, starts the
     * countdown and begins the balance query. The wallet row is only finalised when that query
     * answers.
     */
    private void initdata() {
        interf = new OrderInterf() {
            @Override
            public void orderHandle() {
                orderFailure();
            }
        };

        Intent intent = getIntent();
        payBillBean = (PayBillBean) intent.getSerializableExtra("order");
        type = intent.getStringExtra("type");
        // All three known types append the same order number. Any other value leaves it blank, and
        // a missing extra throws here.
        if(type.equals("foodOrder")) {
            tv_order_num.append(payBillBean.getOrderNo());
        }else if(type.equals("takeOut")){
            tv_order_num.append(payBillBean.getOrderNo());
        }else if (type.equals("huipay")){
            tv_order_num.append(payBillBean.getOrderNo());
        }
        tv_money.setText(payBillBean.getPaidAmount());
        // Html.fromHtml lets the amount be drawn in white inside the button label. The same label
        // is rebuilt wherever the button is re-enabled.
        btn_confirm.setText(Html.fromHtml("确认支付 :<font color=\"#ffffff\">" + "¥"+ payBillBean.getPaidAmount() + "</font>"));

        // 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        // HYBPay receives this handler, so its results arrive in handleMessage below.
        hybPay = new HYBPay(this, handler);

        // Shows a progress dialog; the handler hides it when the balance answer or the failure
        // message arrives.
        walletBalancePay();

        timerView = (RushBuyCountDownTimerView) findViewById(R.id.timerView);
        timerView.setInterf(interf);
        // The countdown view is given interf before it starts, so its callback ends in
        // orderFailure.
        timerView.setTime(15,0);
        timerView.start();

        final String merchantName = getIntent().getStringExtra("merchantName");
        landMark = getIntent().getStringExtra("landmark");
        // With a landmark, the merchant name is shown as name(landmark店).
        if(!TextUtils.isEmpty(landMark)){
            tv_order_pay.setText(merchantName + "(" + landMark + "店)");
        }else{
            tv_order_pay.setText(merchantName);
        }
        final String merPhoto = getIntent().getStringExtra("merPhoto");
        DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(
                10)).build();
        imageLoader = ImageLoader.getInstance();
        if (merPhoto != null && merPhoto.startsWith("http")){
            imageLoader.displayImage(merPhoto,img_title, options);
        }else{
            imageLoader.displayImage("file:///"+merPhoto, img_title,options);
        }
        isAllDiscount = intent.getStringExtra("isAllDiscount");
    }
    /**
     * Handles the confirm button, the back row, the other-types header and the three channel rows.
     * Channel rows only record payType and update the marks; payment starts only from the confirm
     * button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Taps within 500 ms of the previous one are dropped, so a double tap cannot start
                // two payment requests.
                if(!BtnClickUtils.isFastDoubleClick(500)) {
                    if(payType == 10010){
                        Toast.makeText(PayOrderActivity.this, "请选择一种支付方式", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Wallet-only payment asks for confirmation first. The other channels request
                    // payment data at once with their payType.
                    if(payType == 3){
                        showPayDialog();
                    }else{
                        getOrderInfoWechat(payType);
                    }
                }
                break;
            case R.id.ll_back:
                showCanclePayDialog();
                break;
            case R.id.ll_wechat:
                payType = 1;
                setCkeck(R.id.iv_wechatpay_check);
                break;
            case R.id.ll_other:
                // On an odd count the list expands and shows the open arrow; on an even count it
                // collapses. The count grows on every tap, so the two states alternate.
                if(clickCount%2==1){
                    ll_other_pay_type.setVisibility(View.VISIBLE);
                    iv_other_type.setImageResource(R.drawable.iv_other_furl);
                }else if(clickCount%2==0){
                    iv_other_type.setImageResource(R.drawable.iv_other_pay);
                    ll_other_pay_type.setVisibility(View.GONE);
                }
                clickCount++;
                break;
            case R.id.ll_alipay:
                payType = 0;
                setCkeck(R.id.iv_alipay_check);
                break;
            case R.id.ll_bank:
                payType = 2;
                setCkeck(R.id.iv_bank_check);
                break;

        }
    }
    /**
     * Confirmation for wallet-only payment. Confirming sends the same request as the other
     * channels with payType 3; cancelling only closes the dialog.
     */
    private void showPayDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_huiwallet_pay, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(view);
        TextView dialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        dialogTitle.setText("支付提示");
        TextView tv_confirm_pay = (TextView) view.findViewById(R.id.tv_confirm_pay);
        tv_confirm_pay.setText("确定支付");
        TextView tv_cancle_pay = (TextView) view.findViewById(R.id.tv_cancle_pay);
        tv_cancle_pay.setText("取消支付");
        TextView tv_content_message = (TextView) view.findViewById(R.id.tv_content_message);
        tv_content_message.setText("您确定选择惠钱包支付此订单吗?");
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
     * Marks the row whose image id matches selectId, unmarks the others and switches the confirm
     * button to its active background. It does not touch the wallet checkbox or useWallet.
     */
    private void setCkeck(int selectId) {
        for (View view : views) {
            int id = view.getId();
            ImageView imageView = (ImageView) view;
            if (id == selectId) {
                imageView.setImageResource(R.drawable.grid_check_on1);
                btn_confirm.setBackgroundResource(R.drawable.shape_button_no);
            } else {
                imageView.setImageResource(R.drawable.pay_select_no1);
            }
        }
    }
    /**
     * Builds the payment request for every channel; tag is payType. The button is disabled and
     * relabelled first, so no second request can start. onPause, the CANCEL_PAY, FAILE and failed
     * WeChat cases, and the WeChat fallback dialog re-enable it. Example: part-pay with flags 0
     * sends payableMoney "30.0" and useWallet "0".
     */
    private void getOrderInfoWechat(int tag) {
        btn_confirm.setText("等待支付");
        btn_confirm.setEnabled(false);
        Map<String,String> map = new HashMap<String,String>();
        map.put("orderNo", payBillBean.getOrderNo());
        if(flags == 0){
            map.put("payableMoney",String.valueOf(needPay));
        }else {
            map.put("payableMoney", payBillBean.getPaidAmount());
        }
        map.put("useWallet", payBillBean.getUseWallet());
        // The handler hides this on whatever message arrives next.
        showProgressDialog("");
        hybPay.getOrderInfo(tag, map);
    }
    /**
     * Registers again and hands the request to the WeChat app. A false return from sendReq is
     * treated as WeChat not being installed, and the dialog restores the confirm button so another
     * channel can be picked.
     */
    private void payWechat(PayReq req) {
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!msgApi.sendReq(req)) {
            MyDialog.showAlertDialogOneButton(PayOrderActivity.this, "您未安装微信,请重新选择付款方式", false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    btn_confirm.setEnabled(true);
                    btn_confirm.setText(Html.fromHtml("确认支付 :<font color=\"#ffffff\">" + "¥" + payBillBean.getPaidAmount() + "</font>"));
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is redirected to the abandon-order dialog. super is never called, and false is
        // returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCanclePayDialog();
        }
        return false;
    }

    /**
     * Confirming cancels the order through the call that matches type; takeOut has its own call.
     * The page closes only when the handler sees a status the matching cancel case accepts.
     * Dismissing keeps the payment page open.
     */
    private void showCanclePayDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_huiwallet_pay, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(view);
        TextView dialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        dialogTitle.setText("提示");
        TextView tv_confirm_pay = (TextView) view.findViewById(R.id.tv_confirm_pay);
        tv_confirm_pay.setText("确定");
        TextView tv_cancle_pay = (TextView) view.findViewById(R.id.tv_cancle_pay);
        tv_cancle_pay.setText("取消");
        TextView tv_content_message = (TextView) view.findViewById(R.id.tv_content_message);
        tv_content_message.setText("您还未完成支付，确定要放弃该订单吗?");
        tv_confirm_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(type.equals("foodOrder")){
                    hybPay.cancelOrder(payBillBean.getOrderNo());
                }else if(type.equals("takeOut")) {
                    hybPay.cancelOrderTakeOut(payBillBean.getOrderNo());
                }else if(type.equals("huipay")){
                    hybPay.cancelOrder(payBillBean.getOrderNo());
                }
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

    /*
   * 微信支付回调
   * */
    @Override
    protected void onNewIntent(Intent intent) {
        // WeChat's result arrives as a new intent, and setIntent makes later getIntent calls see
        // it. errCode 0 opens the success page. Any other value, including a missing extra (-100),
        // calls cancelPay with 0. That is the value this path uses, while the Alipay path passes 1
        // and UnionPay passes 2, which is a different numbering from payType.
        super.onNewIntent(intent);
        setIntent(intent);
        errCode = getIntent().getIntExtra("errCode", -100);
        getIntent().getStringExtra("errStr");
        if (errCode == 0){
            Intent intent1  = new Intent();
            intent1.setClass( PayOrderActivity.this, PayOrderSuccessAty.class);
            intent1.putExtra("order", payBillBean);
            intent1.putExtra("landMark",landMark);
            intent1.putExtra("isAllDiscount",isAllDiscount);
            startActivity(intent1);
            finish();
        }else{
            hybPay.cancelPay(payBillBean.getOrderNo(), 0,payBillBean.getUseWallet());
        }
    }

    /**
     * 倒计时结束消息 处理
     */
    public void orderFailure() {
        // Locks the confirm button and shows a one-button dialog that cannot be cancelled. Its
        // button shows a progress dialog and cancels the order by type, and the handler's cancel
        // case then decides whether the page closes.
        btn_confirm.setEnabled(false);
        btn_confirm.setText("此订单已失效请重新下单");
        MyDialog.showAlertDialogOneButton(PayOrderActivity.this, "此订单已失效请重新下单", false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog("");
                if(type.equals("foodOrder")) {
                    hybPay.cancelOrder(payBillBean.getOrderNo());
                }else if(type.equals("takeOut")) {
                    hybPay.cancelOrderTakeOut(payBillBean.getOrderNo());
                }else if(type.equals("huipay")){
                    hybPay.cancelOrder(payBillBean.getOrderNo());
                }
            }
        });
    }

    public interface OrderInterf{
        /**
         * Lets the countdown view call back without knowing this activity.
         */
        void orderHandle();
    }
    /**
     * 启动支付控件
     *
     * @param activity
     * @param tn
     * @param mode
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // -1 表示未安装银联支付控件
        if (UPPayAssistEx.startPay(this, null, null, tn, mode) == -1) {
            // Only a -1 return shows this dialog. The 确定 label sits on the negative button and
            // installs the plugin; the 取消 label on the positive button calls cancelPay with 2.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            builder.setCancelable(false);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UPPayAssistEx.installUPPayPlugin(PayOrderActivity.this);
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            hybPay.cancelPay(payBillBean.getOrderNo(), 2,payBillBean.getUseWallet());
                        }
                    });
            builder.create().show();
        }
    }
    /*
       * 银联回调
       * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // UnionPay's result arrives here, and a null data intent is ignored. success opens the
        // success page, while fail and cancel both call cancelPay with 2. Any other string leaves
        // msg empty, and an empty toast is shown.
        String msg = "";
        String str = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        if (data != null) {
            str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                msg =  "支付成功！";
                Intent intent = new Intent();
                intent.setClass( PayOrderActivity.this, PayOrderSuccessAty.class);
                intent.putExtra("order", payBillBean);
                intent.putExtra("landMark",landMark);
                intent.putExtra("isAllDiscount",isAllDiscount);
                startActivity(intent);
                finish();
            } else if (str.equalsIgnoreCase("fail")) {
                msg =  "支付失败！";
                hybPay.cancelPay(payBillBean.getOrderNo(), 2,payBillBean.getUseWallet());
            } else if (str.equalsIgnoreCase("cancel")) {
                msg =  "用户取消了支付";
                hybPay.cancelPay(payBillBean.getOrderNo(), 2,payBillBean.getUseWallet());
            }
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        // On every pause, such as switching to a payment app, the confirm label is rebuilt, the
        // button is enabled and pending TIME messages are dropped.
        super.onPause();
        btn_confirm.setText(Html.fromHtml("确认支付" +" :<font color=\"#ffffff\">" + "¥"+ payBillBean.getPaidAmount() + "</font>"));
        btn_confirm.setEnabled(true);
        handler.removeMessages(TIME);
    }

    /**
     * Central result handler. The progress dialog is hidden for every message. obj is used as JSON
     * only when it is a JSONObject; otherwise an empty object stands in, so msg and status read as
     * empty strings. Most cases treat status "0" as success.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final android.os.Message msg1) {
            super.handleMessage(msg1);
            hideProgressDialog();
            JSONObject jsonObject = new JSONObject();
            if (msg1.obj instanceof JSONObject) {
                jsonObject = (JSONObject) msg1.obj;
                LogUtil.d("jsonObject = " + jsonObject);
            }
            String msg = jsonObject.optString("msg");
            final String status = jsonObject.optString("status");
            switch (msg1.what) {
                // Status 0 means the order is paid. Anything else shows a dialog that opens
                // PayBillActivity and closes this page.
                case  QUERY_ORDER_STATE:
                    if("0".equals(status)){
                        Intent intent = new Intent();
                        intent.setClass(PayOrderActivity.this, PayOrderSuccessAty.class);
                        intent.putExtra("order", payBillBean);
                        intent.putExtra("landMark", landMark);
                        intent.putExtra("isAllDiscount", isAllDiscount);
                        startActivity(intent);
                        finish();
                    }else {//查询失败
                        MyDialog.showAlertDialogOneButton(PayOrderActivity.this,"查询订单信息失败",false,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(PayOrderActivity.this, PayBillActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                    break;
                case CANCEL_PAY://取消支付
                    btn_confirm.setEnabled(true);
                    btn_confirm.setText(Html.fromHtml("确认支付 :<font color=\"#ffffff\">" + "¥"+ payBillBean.getPaidAmount() + "</font>"));
                    break;
                // Status 0 or 3 closes the page, and 2 means already paid and leads to the success
                // page. Other values show msg a second time after the toast above.
                case CANCAL_ORDER://取消订单

                    CommonUtil.showToast(PayOrderActivity.this, msg);
                    if("0".equals(status)||"3".equals(status)){
                        finish();
                    }else if("2".equals(status)){//跳转到支付成功界面
                        MyDialog.showAlertDialogOneButton(PayOrderActivity.this,"订单已支付,跳转到支付成功页面",false,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(PayOrderActivity.this, PayOrderSuccessAty.class);
                                intent.putExtra("order", payBillBean);
                                intent.putExtra("landMark", landMark);
                                intent.putExtra("isAllDiscount",isAllDiscount);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }else {
                        CommonUtil.showToast(PayOrderActivity.this, msg);
                    }
                    break;
                case PAY_ALI:
                        // obj here is the raw Alipay result string, which is why jsonObject stays
                        // empty for this case. Any result other than 9000 calls cancelPay with 1
                        // before the toast.
                        PayResult payResult = new PayResult((String)msg1.obj);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Intent intent = new Intent();
                            intent.setClass(PayOrderActivity.this, PayOrderSuccessAty.class);
                            intent.putExtra("order", payBillBean);
                            intent.putExtra("landMark", landMark);
                            intent.putExtra("isAllDiscount",isAllDiscount);
                            startActivity(intent);
                            finish();
                        } else {
                            // 判断resultStatus 为非“9000”则代表可能支付失败
                            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            hybPay.cancelPay(payBillBean.getOrderNo(), 1,payBillBean.getUseWallet());
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(PayOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                Toast.makeText(PayOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    break;
                // On success the params string goes to hybPay.aliPay. A missing key is only
                // logged.
                case GET_PAY_DATA_ALIPAY://获取支付信息
                    LogUtil.d("GET_PAY_DATA_ALIPAY==" + jsonObject);
                    if ("0".equals(status)) {
                        try {
                            String params = jsonObject.getString("params");
                            hybPay.aliPay(params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        CommonUtil.showToast(PayOrderActivity.this, msg);
                    }
                    break;
                // Builds the WeChat PayReq from the server's prepayId, noncestr, timestamp and
                // sign, while appId, partnerId and package are fixed here. A failure status
                // restores the confirm button.
                case GET_ORDER_INFO_WECHAT://微信支付信息
                    try {
                        if ("0".equals(status)) {
                            LogUtil.d("GET_ORDER_INFO_WECHAT==" + jsonObject);
                            PayReq req = new PayReq();
                            req.appId = "YOUR_WECHAT_APP_ID";
                            req.partnerId = "YOUR_WECHAT_PARTNER_ID";
                            req.prepayId = jsonObject.getString("prepayId");
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = jsonObject.getString("noncestr");
                            req.timeStamp = jsonObject.getString("timestamp");
                            req.sign = jsonObject.getString("sign");
                            payWechat(req);
                        }else{
                            btn_confirm.setText(Html.fromHtml("确认支付 :<font color=\"#ffffff\">" + "¥"+ payBillBean.getPaidAmount() + "</font>"));
                            btn_confirm.setEnabled(true);
                            CommonUtil.showToast(PayOrderActivity.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Success hands tn to doStartUnionPayPlugin; failure only shows a toast.
                case GET_ORDER_INFO_UNIONPAY://银联支付信息
                    if ("0".equals(status)) {
                        try {
                            String tn = jsonObject.getString("tn");
                            doStartUnionPayPlugin(PayOrderActivity.this, tn, "00");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        CommonUtil.showToast(PayOrderActivity.this, msg);
                    }
                    break;
                // Wallet payment replies with returnCode, resultCode and message instead of status
                // and msg. Both codes must be "0" for success. Otherwise the message is shown and
                // the button is re-enabled with a plain label. A missing key throws, and the
                // exception is only printed.
                case GET_ORDER_INFO_WALLET:
                    try {
                        String returnCode = jsonObject.getString("returnCode");
                        final String message = jsonObject.getString("message");
                        if("0".equals(returnCode)){
                            final String resultCode = jsonObject.getString("resultCode");
                            if("0".equals(resultCode)){
                                Intent intent = new Intent();
                                intent.setClass(PayOrderActivity.this, PayOrderSuccessAty.class);
                                intent.putExtra("order", payBillBean);
                                intent.putExtra("landMark", landMark);
                                intent.putExtra("isAllDiscount", isAllDiscount);
                                startActivity(intent);
                                finish();
                            }else{
                                Toast.makeText(PayOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                                btn_confirm.setText("确认付款");
                                btn_confirm.setEnabled(true);
                            }
                        }else{
                            Toast.makeText(PayOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                            btn_confirm.setText("确认付款");
                            btn_confirm.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Balance reply: status 0 stores walletBalance from body and lays out the wallet
                // row. Any other status leaves the wallet views as set in initview.
                case GET_ORDER_INFO_ONLY_WALLET_PAY:
                    try{
                        if("0".equals(status)){
                            JSONObject body = jsonObject.getJSONObject("body");
                            walletBalance = body.getString("walletBalance");
                            tv_hyb_balance.setText(walletBalance + " 元");
                            solveView();
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                    break;
                // A connection failure restores the button so payment can be retried.
                case FAILE://连接服务器失败
                    btn_confirm.setText("确认付款");
                    btn_confirm.setEnabled(true);
                    CommonUtil.showToast(PayOrderActivity.this, getString(R.string.The_network_connection_is_poor));
                    break;
                case FAILE_BACK:
                    finish();
                    break;
                // Takeout cancellation uses its own codes: 1 closes the page and 2 repeats msg.
                case CANCAL_ORDER_TAKEOUT://取消外卖订单

                    CommonUtil.showToast(PayOrderActivity.this, msg);
                    if("1".equals(status)) {
                        finish();
                    }else if("2".equals(status)) {
                        CommonUtil.showToast(PayOrderActivity.this, msg);
                    }
                    break;
                // The balance query failed, so the wallet row is hidden.
                case GETWALLET_BALANCEFAILE:
                    failGetWallet();
                    break;
                default:
                    break;
            }
        }
    };
    //查询钱包余额
    private void walletBalancePay() {
        // Sends the member id stored under memberID. Both the response and the error are turned
        // into handler messages, so every layout change happens in handleMessage.
        showProgressDialog("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memId",SharedPreferencesUtil.getInstance(PayOrderActivity.this).getKey("memberID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BrariDexVolleyApi.walletPayment(jsonObject,PayOrderActivity.this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message message = new Message();
                message.what = GET_ORDER_INFO_ONLY_WALLET_PAY;
                message.obj = response;
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(GETWALLET_BALANCEFAILE);
            }
        });
    }

    private void failGetWallet(){
        // Fallback layout: the wallet row is hidden, a prompt to choose a payment method is shown,
        // and view2 is made visible.
        ll_wallet.setVisibility(View.GONE);
        tv_need_pay.setText("请选择支付方式");
        tv_need_pay.setVisibility(View.VISIBLE);
        view2.setVisibility(View.VISIBLE);
    }
}
