/*
 * Shows the account security screen, opens the pay-password, login-password or phone-binding
 * flows, and logs the user out. initView reads the launch extras into fields, and onClick passes
 * them on unchanged to the next screen. Logout runs as a chain: the confirm dialog calls logout,
 * and a successful server reply clears JPush through mHandler. The JPush callback finishes the
 * activity once the alias is set, or re-posts through mHandler on code 6002. mHandler and
 * jPushCallback refer to each other and share the JPUSH_ORDER_CLEAR message code.
 */
package com.braridex.member.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.braridex.member.BaseActivity;
import com.braridex.member.HRTApplication;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.message.UmengPush;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.utils.jpush.JPushUtils;
import com.braridex.member.volley.VolleySingleton;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning for the anonymous, non-static Handler subclass in mHandler, which
 * keeps a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class SecuritySettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_set_password, rl_modify_password, rl_back_password;
    private TextView tv_head_title, tv_exit, tv_set_pwd;

    /**
     * Written only in onClick just before it goes into an intent: 2 when a phone number is known,
     * 1 when it is not.
     */
    private int type;

    private String cellPhone;

    private LinearLayout ll_back;

    /**
     * Read once from the launch intent and forwarded as is to SettingPayPwd or BinkPhoneActivity;
     * it is null when the caller did not supply the extra.
     */
    private String havaPayPwd;
    /**
     * Together with Yflag, filled only when flag is 4; otherwise they keep the defaults 0.0 and 0,
     * and onClick still forwards those defaults.
     */
    private double mGalValue;
    private int flag;
    private int Yflag;

    /**
     * The what code of the only message mHandler acts on; both clearJPush and the 6002 retry post
     * it.
     */
    private static final int JPUSH_ORDER_CLEAR = 0x1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.layout_security_setting);
        rl_set_password = (RelativeLayout) findViewById(R.id.rl_set_password);

        rl_modify_password = (RelativeLayout) findViewById(R.id.rl_modify_password);

        rl_back_password = (RelativeLayout) findViewById(R.id.rl_back_password);

        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_set_pwd = (TextView) findViewById(R.id.tv_set_pwd);
        tv_head_title.setText("安全设置");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        tv_exit = (TextView) findViewById(R.id.tv_exit);
        tv_exit.setOnClickListener(this);

        rl_set_password.setOnClickListener(this);
        rl_modify_password.setOnClickListener(this);
        rl_back_password.setOnClickListener(this);

        ll_back.setOnClickListener(this);
        // cellPhone may be null; onClick passes it to CommonMethod.isEmpty to choose between the
        // direct path and the phone-binding path.
        cellPhone = getIntent().getStringExtra("cellPhone");
        havaPayPwd = getIntent().getStringExtra("havaPayPwd");
        // Only flag 4 reads Yflag and mGalValue; getExtras() cannot be null there because flag
        // itself came from the extras, and a missing key reads as 0 or 0.0.
        flag = getIntent().getIntExtra("flag", 0);
        LogUtil.dlyj(flag+"标签");
        if(flag==4){
            Yflag=getIntent().getExtras().getInt("Yflag");
            mGalValue=getIntent().getExtras().getDouble("mGalValue");
        }
        //判断是否设置过支付密码
        if ("0".equals(havaPayPwd)) {
            tv_set_pwd.setText("修改支付密码");
        } else {
            tv_set_pwd.setText(R.string.Set_security_password);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // Both rows share one branch, so tapping either behaves identically.
            case R.id.rl_back_password:
            case R.id.rl_set_password:
                // A known phone number goes straight to SettingPayPwd with type 2. Without one,
                // the user binds a phone first with type 1. Both paths close this screen. A
                // forgotten pay password is set anew the same way, after the SMS check.
                if (!CommonMethod.isEmpty(cellPhone)) {
                    type = 2;
                    intent = new Intent(SecuritySettingActivity.this, SettingPayPwd.class);
                    intent.putExtra("havaPayPwd", havaPayPwd);
                    intent.putExtra("type", type);
                    intent.putExtra("mGalValue",mGalValue);
                    intent.putExtra("cellPhone", cellPhone);
                    intent.putExtra("flag",flag);
                    intent.putExtra("Yflag",Yflag);
                    startActivity(intent);
                    // finish() removes this screen from the back stack, so backing out of the next
                    // screen does not return here.
                    finish();
                } else {
                    type = 1;
                    intent = new Intent(SecuritySettingActivity.this, BinkPhoneActivity.class);
                    intent.putExtra("havaPayPwd", havaPayPwd);
                    intent.putExtra("mGalValue",mGalValue);
                    intent.putExtra("type", type);
                    intent.putExtra("flag",flag);
                    intent.putExtra("Yflag",Yflag);
                    startActivity(intent);
                    finish();
                }
                break;
            // Unlike the pay-password branch, this one does not finish the activity, and its type
            // extra is a String on the FindPasswordActivity path but an int on the binding path.
            case R.id.rl_modify_password:
                // The login password is reset after an SMS check of the known phone, or after
                // binding one first (type 2).
                if (!CommonMethod.isEmpty(cellPhone)) {
                    intent = new Intent(SecuritySettingActivity.this, FindPasswordActivity.class);
                    intent.putExtra("type", "reset_password");
                    intent.putExtra("phoneNumber", cellPhone);
                } else {
                    intent = new Intent(SecuritySettingActivity.this, BinkPhoneActivity.class);
                    intent.putExtra("from_type", "setting_password");
                    intent.putExtra("type", 2);
                }
                startActivity(intent);
                break;
            case R.id.tv_exit:
                showDialog();
                break;

            default:
                break;
        }
    }

    /**
     * 弹出是否退出提示框
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.suer_exit));
        builder.setTitle(getResources().getString(R.string.hint));
        // Not cancelable, so the back key and outside taps do nothing; only the two buttons close
        // it.
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.yes), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button dismisses the dialog on its own before logout starts the
                // network call.
                logout();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    /**
     * 退出登录
     */
    public void logout() {
        // Uses the shared Volley queue, whose listeners run on the main thread, so they can show
        // toasts and start activities directly.
        RequestQueue requestQueue = VolleySingleton.getInstance(this)
                .getRequestQueue();

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                String status;
                try {

                    // getString throws JSONException if status or message is missing; the catch
                    // only prints it, so no toast appears and the local login state is kept.
                    status = response.getString("status");
                    response.getString("message");
                    // Only status "1" counts as success; for example "0" shows the abnormal-exit
                    // toast and leaves every stored value untouched.
                    if (status.equals("1")) {
                        // JPush 极光推送
                        clearJPush();
                        HRTApplication.getInstance().setLoginResult(null);
                        // The three keys are overwritten with empty strings rather than removed.
                        SharedPreferencesUtil.getInstance(SecuritySettingActivity.this).putKey("memberID", "");
                        SharedPreferencesUtil.getInstance(SecuritySettingActivity.this).putKey("loginStatus", "");
                        SharedPreferencesUtil.getInstance(SecuritySettingActivity.this).putKey("TellPhoneNumber", "");
                        MainActivity.currentPage = 0;

                        //退出登录后停用友盟推送
                        UmengPush umengPush = UmengPush.getUmengInstance();
                        umengPush.disenable(SecuritySettingActivity.this);

                        Intent intent = new Intent(SecuritySettingActivity.this,
                                LoginActivity.class);
                        intent.putExtra("login", "yes");
                        // This activity is not finished here; it closes only when jPushCallback
                        // reports code 0.
                        startActivity(intent);
                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                SecuritySettingActivity.this.getResources().getString(R.string.abnormal_exit),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Timeouts and HTTP failures alike get the same short toast.
                Toast.makeText(
                        SecuritySettingActivity.this,
                        SecuritySettingActivity.this.getResources().getString(R.string.The_network_connection_is_poor),
                        Toast.LENGTH_SHORT).show();
            }
        };

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.example/util/logout.do",
                (JSONObject) null, listener, errorlistener);
        // A 600000 ms (ten minute) timeout with 0 retries and a backoff multiplier of 1.0, so a
        // slow server gets one long attempt before the network toast.
        request.setRetryPolicy(new DefaultRetryPolicy(600000,
                0,
                1.0f));
        requestQueue.add(request);
    }


    /**极光推送别名、标签设置回调*/
    private JPushUtils.JPushCallback jPushCallback = new JPushUtils.JPushCallback() {
        @Override
        public void gotResult(int responseCode, String alias, Set<String> tags) {
            // Only two codes are handled; any other code is dropped with no retry and no finish.
            switch (responseCode) {
                case 0:
                    // 别名、标签设置成功
                    SharedPreferencesUtil.setNewSP(SecuritySettingActivity.this, "alias", "用户已退出");
                    Log.i("SUN", "别名清除成功.数据为：" + SharedPreferencesUtil.getAlias(SecuritySettingActivity.this, "alias"));
                    // Finishing here closes the security screen that sits behind the LoginActivity
                    // started on logout.
                    finish();
                    break;
                case 6002:
                    // 延迟2秒重新设置
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(JPUSH_ORDER_CLEAR), 2000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理极光推送别名、标签设置 code
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case JPUSH_ORDER_CLEAR:
                    // 设置别名
                    JPushUtils.setAliasAndTags(getAlias(""), null, jPushCallback);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 退出登录清除极光别名、标签
     */
    private void clearJPush() {
        // Posting a message instead of calling JPushUtils directly sends the first try and every
        // 6002 retry through the same handleMessage path.
        mHandler.sendMessage(mHandler.obtainMessage(JPUSH_ORDER_CLEAR));
    }

    private String getAlias(String memID) {
        // Removes every hyphen; for example "a-b-c" becomes "abc".
        String alias = memID.replace("-", "");
        return alias;
    }
}
