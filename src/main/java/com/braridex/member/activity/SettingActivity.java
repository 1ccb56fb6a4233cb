/*
 * Provides the settings menu, where two entries lead to different screens depending on whether a
 * phone number is bound. That binding state is the isbound value "0", taken from the intent and
 * refreshed from stored preferences in onResume. The pay password entry first asks the server
 * whether a pay password exists and starts the chosen screen only after a status "0" reply. Log
 * out goes through a confirmation dialog and a logout POST. On status "1" it queues a push alias
 * clear through the Handler, wipes the stored login keys and opens the login screen. jPushCallback
 * re-posts the clear message to the same Handler on result code 6002.
 */
package com.braridex.member.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.braridex.member.R;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.utils.jpush.JPushUtils;
import com.braridex.member.volley.VolleySingleton;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements  View.OnClickListener{
    /**
     * The bound phone number, taken from the intent only when isbound is "0", or from the stored
     * "TellPhoneNumber" key in onResume.
     */
    private String number;
    private TextView phone_number;
    private   TextView tv_head_title;
    private  String userType;
    private RelativeLayout rl_reset_login_password,rl_reset_pay_password,rl_feed_back,rl_about_us,rl_exit;
    private LinearLayout ll_back;
    private RelativeLayout rl_bind_phone;
    /**
     * Only the value "0" is tested; any other value, including null, sends both password entries
     * through BinkPhoneActivity.
     */
    private String isbound;

    /**
     * Copied from the server reply in getSetPayPwdJson and forwarded unchanged as an extra.
     */
    private String havaPayPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    private void initViews() {
        userType = SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("userType");
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("设置");

        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        rl_reset_login_password = (RelativeLayout) findViewById(R.id.rl_reset_login_password);
        rl_reset_pay_password = (RelativeLayout) findViewById(R.id.rl_reset_pay_password);
        rl_feed_back = (RelativeLayout) findViewById(R.id.rl_feed_back);
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);

        ll_back.setOnClickListener(this);
        rl_reset_login_password.setOnClickListener(this);
        rl_reset_pay_password.setOnClickListener(this);
        rl_feed_back.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        rl_exit.setOnClickListener(this);
        // 从前一页面获取数据
        Intent intent = getIntent();
        if (intent != null) {
            isbound = intent.getStringExtra("isbound");
            LogUtil.d("dbg---isbound:"+ isbound);

            // For any isbound other than "0", number stays null here until onResume finds a stored
            // phone number.
            if (!TextUtils.isEmpty(isbound) && isbound.equals("0")) {
                //已经绑定过手机号了
                number = intent.getStringExtra("number");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A single Intent is built per click; the branches below fill in its target and extras.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_reset_login_password://重置登录密码
            	// Writing the constant first lets a null isbound fall to the else branch without a
            	// NullPointerException.
            	if ("0".equals(isbound)) {
                    intent.setClass(this, FindPasswordActivity.class);
                    intent.putExtra("type", "reset_password");
                    intent.putExtra("phoneNumber", number);
                    startActivity(intent);
                } else {
                    intent.setClass(this, BinkPhoneActivity.class);
                    intent.putExtra("from_type", "setting_password");
                    // The int "type" extra is 2 here and 1 in the pay password branch, and
                    // from_type differs too, so BinkPhoneActivity can tell the two entries apart.
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
                break;
            case R.id.rl_reset_pay_password://设置支付密码（重置支付密码）
                if ("0".equals(isbound)) {
                    intent.setClass(this, SettingPayPwd.class);
                } else {
                    intent.setClass(this, BinkPhoneActivity.class);
                    intent.putExtra("from_type", "setting_paypwd");
                    intent.putExtra("type", 1);
                }
                // Either target is launched later by getSetPayPwdJson after the server replies, so
                // the extras added there are appended to this intent.
                SetPayPwd(intent);
                break;
            case R.id.rl_feed_back://意见反馈
                intent.setClass(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_about_us://关于我们
                intent.setClass(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_exit://点击退出登录
                showExitDialog();
                break;
            default:
                break;
        }
    }

    //是否设置支付密码
    private void SetPayPwd(final Intent intent) {
        // The dialog is hidden either in getSetPayPwdJson or in the error listener below,
        // whichever callback Volley delivers.
        showProgressDialog("");

        JSONObject jsonRequest = new JSONObject();
        try {
            // The stored memberID is sent as "memId" to ask the server whether a pay password
            // exists.
            jsonRequest.put("memId", SharedPreferencesUtil.getInstance(this).getKey("memberID"));

            if (jsonRequest == null) {
                hideProgressDialog();
                Toast.makeText(this, "数据异常,请重试", Toast.LENGTH_SHORT).show();
            } else {
                BrariDexVolleyApi.getWhetherSettingPayPwd(jsonRequest, this, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The intent captured as final here is the one completed and started in
                        // getSetPayPwdJson.
                        getSetPayPwdJson(jsonObject, intent);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideProgressDialog();
                        Toast.makeText(SettingActivity.this, R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //是否设置支付密码解析
    private void getSetPayPwdJson(JSONObject jsonObject, Intent intent) {
        // The dialog is hidden before parsing. Only status "0" launches the next screen, and any
        // other status closes the dialog and does nothing more.
        hideProgressDialog();
        String status = jsonObject.optString("status");
        String message = jsonObject.optString("message");
        if ("0".equals(status)) {
            havaPayPwd = jsonObject.optString("havaPayPwd");
            if (number != null || !"".equals(number)) {
                // SettingPayPwd reads "cellPhone", "flag" and "havaPayPwd". It also calls
                // getInt("type"), which returns 0 when launched from this branch because no "type"
                // is put.
                intent.putExtra("cellPhone", number);
                intent.putExtra("flag", 3);
                intent.putExtra("havaPayPwd", havaPayPwd);
                startActivity(intent);
            }
        }
    }

    private void showExitDialog() {
        LayoutInflater mInflater = getLayoutInflater();
        View mView = mInflater.inflate(R.layout.dialog_huiwallet_pay, null);
        // 自定义一个dialog
        final Dialog dialog = new Dialog(SettingActivity.this, R.style.MyDialog);
        // Touching outside does not close the dialog, so the user has to pick one of the two
        // buttons or press back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(mView);

        TextView tv_dialog_title = (TextView) mView.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText(R.string.hint);
        TextView tv_content_message = (TextView) mView.findViewById(R.id.tv_content_message);
        tv_content_message.setText(R.string.suer_exit);

        TextView tv_cancle = (TextView) mView.findViewById(R.id.tv_cancle_pay);
        tv_cancle.setText("取消");
        TextView tv_confirm = (TextView) mView.findViewById(R.id.tv_confirm_pay);
        tv_confirm.setText("退出");

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before logout starts, so it does not stay on screen
                // while the request is pending.
                dialog.dismiss();
                logout();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void logout() {
        // The POST carries no body. Local login state is cleared only when the server answers
        // status "1".
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        //请求成功回调接口
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    if (status.equals("1")) {
                        // The steps below run in order. clearJPush only queues a Handler message,
                        // so the alias clear runs after this method returns. The login result and
                        // four preference keys are then blanked, the login screen opens with extra
                        // login "yes", and this screen finishes.
                        clearJPush();
                        HRTApplication.getInstance().setLoginResult(null);
                        SharedPreferencesUtil.getInstance(SettingActivity.this).putKey("memberID", "");
                        SharedPreferencesUtil.getInstance(SettingActivity.this).putKey("loginStatus", "");
                        SharedPreferencesUtil.getInstance(SettingActivity.this).putKey("TellPhoneNumber", "");
                        SharedPreferencesUtil.getInstance(SettingActivity.this).putKey("PASSWORD", "");
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        intent.putExtra("login", "yes");
                        startActivity(intent);
                        finish();
                    } else {
                        // Any status other than "1" leaves every stored login value in place and
                        // only shows a toast.
                        Toast.makeText(getApplicationContext(), R.string.abnormal_exit, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        //请求失败回调接口
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also leaves the user logged in, with nothing cleared.
                Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
            }
        };

        // The cast picks the JSONObject-body constructor over the String-body one, and the null
        // means the request has no body.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://member.service.example/util/logout.do", (JSONObject) null, listener, errorListener);

        //设置超时时间
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 0, 1.0f));

        requestQueue.add(jsonRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String telphone = SharedPreferencesUtil.getInstance(this).getKey("TellPhoneNumber");
        if (!(telphone==null) && !("".equals(telphone))){
            isbound = "0";
            number = telphone;
        }
    }

    private static final int JPUSH_ORDER_CLEAR = 4097;
    private static final int LOGIN_INTENT = 2001;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case JPUSH_ORDER_CLEAR:
                    // 清除别名和标签
                    JPushUtils.setAliasAndTags("", null, jPushCallback);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 极光
     */
    private void clearJPush() {
        // The clear is posted to the Handler rather than called directly, so a retry from
        // jPushCallback can re-post the same message.
        handler.sendMessage(handler.obtainMessage(JPUSH_ORDER_CLEAR));
    }

    private JPushUtils.JPushCallback jPushCallback = new JPushUtils.JPushCallback() {
        @Override
        public void gotResult(int resultCode, String alias, Set<String> tags) {
            // Code 0 stores a marker under "alias" through setNewSP. Code 6002 re-posts the clear
            // after 2000 ms, so it repeats until another code arrives. Every other code is
            // ignored.
            switch (resultCode) {
                case 0:
                    //用户退出登录
                    SharedPreferencesUtil.setNewSP(SettingActivity.this, "alias", "用户已退出");
                    break;
                case 6002:
                    handler.sendMessageDelayed(handler.obtainMessage(JPUSH_ORDER_CLEAR), 1000 * 2);
                    break;
                default:
            }
        }
    };
}
