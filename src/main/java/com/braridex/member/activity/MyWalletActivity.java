/*
 * Shows the member's wallet balance with a counting-up animation and gates the donation and
 * withdrawal screens behind two chained server checks. Each resume calls getData, and the balance
 * it returns lands in handleResponseOnSuccess, which starts a Handler loop that steps the
 * displayed figure up to the real value. Tapping donation or withdrawal stores the choice in flag
 * and calls BlackList. The blacklist reply then leads to SetPayPwd, whose reply opens the target
 * screen or the security settings. The progress dialog shown by BlackList stays up across both
 * requests until a reply handler or handleNetworkError hides it.
 */
package com.braridex.member.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braridex.member.R;
import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.adapter.WalletDetailsAdapter;
import com.braridex.member.core.WalletDetaisImpl;
import com.braridex.member.model.bean.WalletDetailsBean;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.view.MyDialog;
import com.braridex.member.view.MySwipe;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 我的钱包
 */

public class MyWalletActivity extends BaseSwipeActivity<WalletDetailsBean.WalletDetails> implements View.OnClickListener {

    private Button btn_push;

    private TextView tv_head_title;
    private LinearLayout ll_back, ll_recharge, ll_wallet;
    private ImageView wallet_back;
    private TextView tv_wallet;
    /**
     * Parsed wallet balance; it is the animation's target and is passed on to the donation,
     * withdrawal and security screens.
     */
    private double mGalValue;
    private RelativeLayout rl_my_bill_info, rl_my_bankcard;
    private String memberID;
    /**
     * Per-tick increment of the balance animation, set to one twentieth of mGalValue.
     */
    private double mRate;
    private WalletDetaisImpl walletDetais;
    /**
     * Formats the balance with exactly two decimals, so even zero renders as "0.00" and the text
     * is never shorter than four characters.
     */
    DecimalFormat fnum = new DecimalFormat("######0.00");

    private LinearLayout ll_donation, ll_mywellat_withdraw;
    private TextView tv_donation, tv_withdraws, tv_bank_card;
    private ImageView img_donation, img_withdraws, img_bank_card;


    private String intentType;
    private String notifi_msg;
    /**
     * Records the last tapped action (0 donation, 1 withdrawal); getSetPayPwdJson reads this
     * field, not its Yflag argument, to pick the destination.
     */
    private int flag;
    /**
     * Value currently shown by the animation, reset to 0 on every new balance response.
     */
    private double mCurValue;
    /**
     * Multiplier on both the step size and the loop test; at 1 it leaves mRate and the comparison
     * unchanged.
     */
    private int rate = 1;
    private String tellphoneNumber = "";


    @Override
    protected void getData() {
        // Runs on every resume, so walletDetais must already have been created in initData.
        walletDetais.getWalletInfo(page, pageSize);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_wallet = (TextView) findViewById(R.id.tv_wallet);
        wallet_back = (ImageView) findViewById(R.id.wallet_back);
        ll_wallet = (LinearLayout) findViewById(R.id.ll_money);

        mySwipe = (MySwipe) findViewById(R.id.refresh_layout);
        listView = (ListView) findViewById(R.id.wallet_listView);

        btn_push = (Button) findViewById(R.id.btn_push);
        btn_push.setVisibility(View.VISIBLE);
        btn_push.setText("钱包明细");
        btn_push.setOnClickListener(this);

        ll_donation = (LinearLayout) findViewById(R.id.ll_donation);
        ll_donation.setOnClickListener(this);
        ll_recharge = (LinearLayout) findViewById(R.id.ll_recharge);
        ll_recharge.setOnClickListener(this);

        //提现
        ll_mywellat_withdraw = (LinearLayout) findViewById(R.id.ll_mywellat_withdraw);
        ll_mywellat_withdraw.setOnClickListener(this);

        //图片
        img_donation = (ImageView) findViewById(R.id.img_donation);
        img_withdraws = (ImageView) findViewById(R.id.img_withdraws);
        img_bank_card = (ImageView) findViewById(R.id.img_bank_card);

        //文字
        tv_donation = (TextView) findViewById(R.id.tv_donation);
        tv_withdraws = (TextView) findViewById(R.id.tv_withdraws);
        tv_bank_card = (TextView) findViewById(R.id.tv_bank_card);


        // Extras from a notification launch: a non-empty intentType makes the screen show
        // notifi_msg in a dialog, and phone is forwarded to the security settings screen.
        intentType = getIntent().getStringExtra("intentType");
        notifi_msg = getIntent().getStringExtra("notifi_msg");
        tellphoneNumber = getIntent().getStringExtra("phone");

        if (!TextUtils.isEmpty(intentType)) {
            // The dialog cannot be dismissed by cancelling (false flag), and its button listener
            // is empty, so pressing it only closes the dialog.
            MyDialog.showAlertDialogOneButton(this, notifi_msg, false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }

    }

    @Override
    protected void initData() {
        tv_head_title.setText("我的钱包");
        ll_back.setOnClickListener(this);
        memberID = SharedPreferencesUtil.getInstance(this)
                .getKey("memId");

        // The same activity is passed twice, so the helper can reach it both as a context and as
        // the receiver of results such as handleResponseOnSuccess.
        walletDetais = new WalletDetaisImpl(this, this);


    }

    @Override
    protected BaseSwipeAdapter getAdapter() {
        return new WalletDetailsAdapter(this);
    }

    @Override
    protected int getDefaultType() {
        return 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_recharge:
                Intent rechargeIntent = new Intent(this, MyWalletRechargeActivity.class);
                startActivity(rechargeIntent);
                break;
            case R.id.ll_donation:
                // flag and the BlackList argument must be set to the same value, because the
                // blacklist chain forwards the argument while the final routing reads the field.
                flag = 0;
                BlackList(0);
                break;
            case R.id.ll_mywellat_withdraw:
                flag = 1;
                BlackList(1);
                break;
            case R.id.btn_push:
                Intent walleDetail = new Intent(this, WalletDetailsActivity.class);
                startActivity(walleDetail);
                break;
            default:
                break;
        }
    }


    /**
     * 获取黑名单接口的网络请求
     */
    public void BlackList(final int Yflag) {
        // Shown here and hidden only at a failure point or in getSetPayPwdJson, so it covers both
        // chained requests.
        showProgressDialog("");
        JSONObject jsonObject = upLodeInfo();
        if (jsonObject == null) {
            hideProgressDialog();
            Toast.makeText(this, "数据异常,请重试", Toast.LENGTH_SHORT).show();
        } else {
            BrariDexVolleyApi.getBlackList(jsonObject, this, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    geBlackListJson(jsonObject, Yflag);
                    LogUtil.d(jsonObject + "返回数据");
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
     * 解析黑名单的Json
     */
    private void geBlackListJson(JSONObject jsonObject, int Yflag) {
        String status = jsonObject.optString("status");
        String message = jsonObject.optString("message");
        // Status "1" lets the member through directly; any other status falls back to the
        // per-action permission field, where "0" also lets them through.
        if ("1".equals(status)) {
            SetPayPwd(Yflag);
        } else {
            if (Yflag == 0) {

                // Donation checks isWalletGive and withdrawal (any Yflag other than 0) checks
                // isWalletCash; a value other than "0" ends the chain with the server's message.
                String isWalletGive = jsonObject.optString("isWalletGive");
                if ("0".equals(isWalletGive)) {
                    SetPayPwd(Yflag);
                } else {
                    hideProgressDialog();
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }

            } else {
                String isWalletCash = jsonObject.optString("isWalletCash");
                LogUtil.d(isWalletCash + "提现");

                if ("0".equals(isWalletCash)) {
                    SetPayPwd(Yflag);
                } else {
                    hideProgressDialog();
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }

            }
        }

    }

    /**
     * 获取是否设置密码
     */
    public void SetPayPwd(final int Yflag) {
        JSONObject jsonObject = upLodeInfo();
        if (jsonObject == null) {
            hideProgressDialog();
            Toast.makeText(this, "数据异常,请重试", Toast.LENGTH_SHORT).show();
        } else {
            BrariDexVolleyApi.getWhetherSettingPayPwd(jsonObject, this, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    getSetPayPwdJson(jsonObject, Yflag);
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
     * Builds the request body for both checks, returning null if the put throws, which each caller
     * turns into an error toast.
     */
    private JSONObject upLodeInfo() {
        JSONObject object = null;
        try {

            object = new JSONObject();
            object.put("memId", SharedPreferencesUtil.getInstance(this).getKey("memberID"));

        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * 解析获取是否设置密码的Json
     */
    private void getSetPayPwdJson(JSONObject jsonObject, int Yflag) {
        // Hidden first so the dialog closes on every outcome of the password check.
        hideProgressDialog();
        String status = jsonObject.optString("status");
        String message = jsonObject.optString("message");
        if ("0".equals(status)) {
            String havaPayPwd = jsonObject.optString("havaPayPwd");
            // havaPayPwd "0" opens the donation or withdrawal screen carrying the balance; any
            // other value sends the user to SecuritySettingActivity, forwarding the pending
            // action, balance, phone and the raw havaPayPwd.
            if ("0".equals(havaPayPwd)) {
                if (flag == 0) {
                    Intent donation = new Intent(this, DonationActivity.class);
                    donation.putExtra("mGalValue", mGalValue);
                    startActivity(donation);
                } else {
                    Intent withDrawsIntent = new Intent(this, MyWalletWithDrawsActivity.class);
                    withDrawsIntent.putExtra("mywellatbalance", mGalValue);
                    startActivity(withDrawsIntent);
                }

            } else {
                Intent settPwd = new Intent(this, SecuritySettingActivity.class);
                Toast.makeText(this, "请先设置支付密码", Toast.LENGTH_SHORT).show();
                settPwd.putExtra("flag", 4);
                settPwd.putExtra("Yflag", Yflag);
                settPwd.putExtra("mGalValue", mGalValue);
                settPwd.putExtra("havaPayPwd", havaPayPwd);
                settPwd.putExtra("cellPhone", tellphoneNumber);
                startActivity(settPwd);


            }


        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        }
    }

    private void handleNetworkError() {
        hideProgressDialog();
        Toast.makeText(this, "网络连接不佳", Toast.LENGTH_SHORT).show();
    }


    /**
     * Drives the count-up: each message 0 shows mCurValue, adds mRate and reschedules itself after
     * 50 ms until mCurValue reaches mGalValue. Example: balance 100 gives mRate 5, showing 0.00,
     * 5.00 … 95.00 about once every 50 ms, then 100.00 on the final tick. A zero or negative
     * balance goes straight to the else branch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (rate * mCurValue < mGalValue) {
                        tv_wallet.setText(fnum.format(mCurValue));
                        mCurValue += mRate * rate;
                        mHandler.sendEmptyMessageDelayed(0, 50);
                        //根据ImageView的宽度来动态设置字体大小
                        int width = wallet_back.getWidth(); // 获取规定宽度值
                        int wallet_length = tv_wallet.getText().length(); // 获取TextView的内容长度
                        // Divides the image width by one less than the text length to size each
                        // character; the formatter guarantees at least four characters, so the
                        // divisor is at least 3.
                        int wallet_sp = CommonMethod.px2sp(MyWalletActivity.this, width / (wallet_length - 1)); // 将获取的px类型宽度值转换成sp字号
                        tv_wallet.setTextSize(wallet_sp); // 动态设置字体大小
                    } else {
                        tv_wallet.setText(fnum.format(mCurValue));
                        // Shows the exact balance last, so float drift in the stepped value never
                        // appears as the final figure.
                        tv_wallet.setText(fnum.format(mGalValue));
                        //根据ImageView的宽度来动态设置字体大小
                        int width = wallet_back.getWidth(); // 获取规定宽度值
                        int wallet_length = tv_wallet.getText().length(); // 获取TextView的内容长度
                        int wallet_sp = CommonMethod.px2sp(MyWalletActivity.this, width / (wallet_length - 1)); // 将获取的px类型宽度值转换成sp字号
                        tv_wallet.setTextSize(wallet_sp); // 动态设置字体大小
                    }
                    break;
            }
        }
    };

    @Override
    protected void handleResponseOnSuccess(int type, Object obj) {

        WalletDetailsBean walletDetailsBean = (WalletDetailsBean) obj;
        try {
            // A non-numeric or missing balance falls back to 0, which ends the animation on its
            // first tick.
            mGalValue = Double.parseDouble(walletDetailsBean.getWalletBalance());
        } catch (Exception e) {
            mGalValue = 0;
        }
        mRate = mGalValue / 20;
        mCurValue = 0;
        mHandler.sendEmptyMessage(0);

    }

    /**
     * Highlights one action tile with an orange background and white text and resets the others: 0
     * donation, 1 withdrawal, 3 none, any other value the bank card label.
     */
    private void identification(int flag) {

        if (flag == 3) {
            ll_donation.setBackgroundColor(Color.parseColor("#f7f7f7"));
            ll_mywellat_withdraw.setBackgroundColor(Color.parseColor("#f7f7f7"));
            img_withdraws.setBackgroundResource(R.drawable.img_withdrawals);
            img_bank_card.setBackgroundResource(R.drawable.img_bank_card);
            tv_donation.setTextColor(getResources().getColor(R.color.text_blacks_color));
            tv_withdraws.setTextColor(getResources().getColor(R.color.text_blacks_color));
            tv_bank_card.setTextColor(getResources().getColor(R.color.text_blacks_color));
        } else if (flag == 0) {
            ll_donation.setBackgroundColor(Color.parseColor("#ff5614"));
            ll_mywellat_withdraw.setBackgroundColor(Color.parseColor("#f7f7f7"));
            img_withdraws.setBackgroundResource(R.drawable.img_withdrawals);
            img_bank_card.setBackgroundResource(R.drawable.img_bank_card);

            tv_donation.setTextColor(getResources().getColor(R.color.white_color));
            tv_withdraws.setTextColor(getResources().getColor(R.color.text_blacks_color));
            tv_bank_card.setTextColor(getResources().getColor(R.color.text_blacks_color));
        } else if (flag == 1) {
            ll_donation.setBackgroundColor(Color.parseColor("#f7f7f7"));
            ll_mywellat_withdraw.setBackgroundColor(Color.parseColor("#ff5614"));
            img_donation.setBackgroundResource(R.drawable.img_donation);
            img_bank_card.setBackgroundResource(R.drawable.img_bank_card);

            tv_donation.setTextColor(getResources().getColor(R.color.text_blacks_color));
            tv_withdraws.setTextColor(getResources().getColor(R.color.white_color));
            tv_bank_card.setTextColor(getResources().getColor(R.color.text_blacks_color));
        } else {
            ll_donation.setBackgroundColor(Color.parseColor("#f7f7f7"));
            ll_mywellat_withdraw.setBackgroundColor(Color.parseColor("#f7f7f7"));
            img_donation.setBackgroundResource(R.drawable.img_donation);
            img_withdraws.setBackgroundResource(R.drawable.img_withdrawals);

            tv_donation.setTextColor(getResources().getColor(R.color.text_blacks_color));
            tv_withdraws.setTextColor(getResources().getColor(R.color.text_blacks_color));
            tv_bank_card.setTextColor(getResources().getColor(R.color.white_color));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetches on every return, so the balance and its animation refresh after leaving the
        // donation, withdrawal or recharge screens.
        getData();

    }
}
