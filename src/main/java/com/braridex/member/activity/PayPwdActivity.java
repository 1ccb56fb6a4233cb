/*
 * Collects a six-digit payment password twice in a grid view. When both entries match, it sends
 * the password with the member id from shared preferences to the server to set or change it. The
 * havaPayPwd extra picks the texts: "1" shows the set-password prompts, and any other value shows
 * the change prompts. The isFirst and firstPwd fields carry the first entry into the second. On a
 * success reply, the type, flag and Yflag extras decide whether to open the donation screen, open
 * the withdraw screen with mGalValue, or just close.
 */
package com.braridex.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexVolleyApi;
import com.jungly.gridpasswordview.GridPasswordView;

import org.json.JSONObject;

/**
 * 设置及修改支付密码
 */
public class PayPwdActivity extends BaseActivity implements View.OnClickListener {
    private Intent intent;
    /**
     * Compared against "1" to choose the set-mode texts and result handling; any other value,
     * including a missing extra, takes the change path.
     */
    private String havaPayPwd;
    private String firstPwd;        //第一次密码
    private GridPasswordView gpvNormalTwice;
    private TextView tv_set_pay_pwd, tv_head_title;
    private LinearLayout ll_back;
    /**
     * Value 4 sends a successful set to another screen and is the only value that reads Yflag and
     * mGalValue; value 3 hides the keyboard and closes.
     */
    private int flag;
    /**
     * Read only when flag is 4; 0 picks the donation screen and any other value picks the withdraw
     * screen.
     */
    private int Yflag;
    /**
     * True while waiting for the first six digits; the listener sets it false after the first
     * entry and back to true after a mismatch.
     */
    boolean isFirst = true;

    //提现
    private int type;
    /**
     * Amount passed on to the donation or withdraw screen; it stays 0 unless flag is 4.
     */
    private double mGalValue;
    private String tellPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_pwd);
        intent = getIntent();
        havaPayPwd = intent.getStringExtra("havaPayPwd");
        gpvNormalTwice = (GridPasswordView) findViewById(R.id.gpv_normail_twice);
        tv_set_pay_pwd = (TextView) findViewById(R.id.tv_set_pay_pwd);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        // Bundle.getInt returns 0 for an absent key, so a missing type or flag matches none of the
        // success branches in getSetPayPwdJson.
        type = getIntent().getExtras().getInt("type");
        flag = getIntent().getExtras().getInt("flag");

        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        if (flag == 4) {
            Yflag = getIntent().getExtras().getInt("Yflag");
            mGalValue = getIntent().getExtras().getDouble("mGalValue");
        }
        if ("1".equals(havaPayPwd)) {
            tv_head_title.setText(R.string.Set_security_password);
            tv_set_pay_pwd.setText("请设置支付密码");
        } else {
            tv_head_title.setText("修改支付密码");
            tv_set_pay_pwd.setText("请输入6位新密码");
        }
        onPwdChangedTest();
    }

    void onPwdChangedTest() {
        // onTextChanged acts only on lengths of exactly six, so input shorter than six digits does
        // nothing.
        gpvNormalTwice.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            //设置密码的时候
            @Override
            public void onTextChanged(String psw) {
                //第一次输入
                if (psw.length() == 6 && isFirst) {
                    // On the first complete entry the digits are kept in firstPwd and the grid is
                    // cleared, so the same view takes the confirmation.
                    tv_set_pay_pwd.setText("请再输入一次密码");
                    gpvNormalTwice.clearPassword();
                    isFirst = false;
                    firstPwd = psw;
                }
                //第二次输入
                else if (psw.length() == 6 && !isFirst) {
                    // Only an exact match is sent; for example, 123456 followed by 123465 shows
                    // the mismatch toast and restarts from the first entry.
                    if (psw.equals(firstPwd)) {
                        SetPayPwd(psw);
                    } else {
                        Toast.makeText(PayPwdActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                        if ("1".equals(havaPayPwd)) {
                            tv_set_pay_pwd.setText("设置支付密码");
                        } else {
                            tv_set_pay_pwd.setText("请输入6位新密码");
                        }
                        gpvNormalTwice.clearPassword();
                        isFirst = true;
                    }

                }
            }

            @Override
            public void onInputFinish(String psw) {
            }
        });
    }

    /**
     * 设置支付密码
     */
    public void SetPayPwd(String psw) {
        // The dialog is hidden on every path: at once when the body can't be built, otherwise in
        // getSetPayPwdJson or handleNetworkError.
        showProgressDialog("");
        JSONObject jsonObject = upLodeInfo(psw);
        if (jsonObject == null) {
            hideProgressDialog();
            Toast.makeText(this, "数据异常,请重试", Toast.LENGTH_SHORT).show();
        } else {
            BrariDexVolleyApi.getSettingPayPwd(jsonObject, this, new Response.Listener<JSONObject>() {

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

    /**
     * 设置支付密码传递数据
     **/
    private JSONObject upLodeInfo(String psw) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("memId", SharedPreferencesUtil.getInstance(this).getKey("memberID"));
            // Both fields get the same six digits, because SetPayPwd is only reached after psw
            // equals firstPwd.
            object.put("payPwdFir", psw);
            object.put("payPwdSec", firstPwd);
        } catch (Exception ex) {
            ex.printStackTrace();
            object = null;
        }
        return object;
    }


    private void getSetPayPwdJson(JSONObject jsonObject) {
        hideProgressDialog();
        // optString gives an empty string for a missing key, so a reply without status counts as a
        // failure.
        String status = jsonObject.optString("status");
        String message = jsonObject.optString("message");
        if ("1".equals(havaPayPwd)) {
            // On status "0" the server message is shown; if type and flag match no branch below,
            // the screen stays open.
            if ("0".equals(status)) {
                Toast.makeText(PayPwdActivity.this, message, Toast.LENGTH_SHORT).show();
                if (type == 1) {
                    // Example: with type 1, flag 4, Yflag 0 and mGalValue 50.0, DonationActivity
                    // opens with 50.0 and this screen closes; a nonzero Yflag sends the same value
                    // to MyWalletWithDrawsActivity under mywellatbalance.
                    if (flag == 4) {
                        if (Yflag == 0) {
                            Intent intent = new Intent(PayPwdActivity.this, DonationActivity.class);
                            intent.putExtra("mGalValue", mGalValue);
                            startActivity(intent);
                            finish();

                        } else {
                            Intent intent = new Intent(PayPwdActivity.this, MyWalletWithDrawsActivity.class);
                            intent.putExtra("mywellatbalance", mGalValue);
                            startActivity(intent);
                            finish();


                        }
                    } else if (flag == 3) {

                        InputMethodManager inputmanger = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        finish();
                    }
                } else if (type == 2) {
                    // Same steps as the type 1 branch above.
                    if (flag == 4) {
                        if (Yflag == 0) {
                            Intent intent = new Intent(PayPwdActivity.this, DonationActivity.class);
                            intent.putExtra("mGalValue", mGalValue);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(PayPwdActivity.this, MyWalletWithDrawsActivity.class);
                            intent.putExtra("mywellatbalance", mGalValue);
                            startActivity(intent);
                            finish();
                        }
                    } else if (flag == 3) {
                        InputMethodManager inputmanger = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        finish();
                    }


                }


            } else {
                // The grid is cleared but isFirst stays false, so the next six digits are compared
                // with the earlier firstPwd.
                Toast.makeText(PayPwdActivity.this, "支付密码设置失败", Toast.LENGTH_SHORT).show();
                gpvNormalTwice.clearPassword();
            }
        } else {
            // Change mode ignores type and flag: success always toggles the keyboard and closes.
            if ("0".equals(status)) {
                Toast.makeText(PayPwdActivity.this, "支付密码修改成功", Toast.LENGTH_SHORT).show();
                InputMethodManager inputmanger = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
            } else {
                Toast.makeText(PayPwdActivity.this, "支付密码修改失败", Toast.LENGTH_SHORT).show();
                gpvNormalTwice.clearPassword();
            }
        }
    }

    /**
     * Leaves the grid, isFirst and firstPwd unchanged, so entering the confirmation again resends
     * the request.
     */
    private void handleNetworkError() {
        hideProgressDialog();
        Toast.makeText(this, "网络连接不佳", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // The back bar closes the screen without setting a result.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
