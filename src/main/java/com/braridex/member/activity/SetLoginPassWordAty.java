/*
 * Runs the final step of binding a phone number. The user types a new password twice, and the
 * screen sends it to the server together with the phone number and code passed in by the launching
 * intent. onCreate first binds the views, then reads the stored user type and the intent extras. A
 * tap on the complete button checks both inputs on the device before submitPassword sends a single
 * POST. Whatever answer comes back, the server's message is shown as a toast and the screen stays
 * open.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLoginPassWordAty extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private EditText et_bind_pwd;
    private EditText et_sure_bind_pwd;
    /**
     * Copied from the launching intent's extras in initDatas; it stays null if the intent lacks
     * the extra and is then sent as is.
     */
    private String tellPhoneNumber;
    private String code;
    private TextView tv_head_title;
    private TextView tv_complete;
    /**
     * This and sure_password hold the trimmed values captured at click time, so submitPassword
     * sends exactly what was validated rather than re-reading the views.
     */
    private String password;
    private String sure_password;
    /**
     * Read from shared preferences once at creation; a null or empty value is sent as an empty
     * string.
     */
    private String userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById in initViews only works once this layout is inflated, so the order here
        // must stay.
        setContentView(R.layout.set_login_password);
        initViews();
        initDatas();
    }

    private void initViews() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        et_bind_pwd = (EditText) findViewById(R.id.et_bind_pwd);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("设置密码");
        et_sure_bind_pwd = (EditText) findViewById(R.id.et_sure_bind_pwd);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        // The complete button is made visible here because it is the only trigger for validation
        // and submission.
        tv_complete.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
    }

    private void initDatas() {
        userType = SharedPreferencesUtil.getInstance(this).getKey("userType");
        Intent intent = getIntent();
        if (intent != null) {
            tellPhoneNumber = intent.getStringExtra("tellPhoneNumber");
            code = intent.getStringExtra("code");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_complete:
                // Trimming first means leading or trailing spaces neither count toward the length
                // rule nor get sent.
                password = et_bind_pwd.getText().toString().trim();
                sure_password = et_sure_bind_pwd.getText().toString().trim();
                if (CommonMethod.isEmpty(password)) {
                    Toast.makeText(SetLoginPassWordAty.this, R.string.the_password_can_not_be_empty, Toast.LENGTH_LONG).show();
                } else if (password.length() < 6 || password.length() > 18) {
                    Toast.makeText(SetLoginPassWordAty.this, R.string.password_rule, Toast.LENGTH_LONG).show();
                } else {
                    // The confirmation is checked only after the first password passes, so the
                    // user sees at most one toast per tap.
                    if (CommonMethod.isEmpty(sure_password)) {
                        Toast.makeText(SetLoginPassWordAty.this, "请输入确认密码", Toast.LENGTH_LONG).show();
                    } else if (!sure_password.equals(password)) {
                        Toast.makeText(SetLoginPassWordAty.this, R.string.Input_password_does_not_match, Toast.LENGTH_LONG).show();
                    } else {
                        submitPassword();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void submitPassword() {
        showProgressDialog("正在执行，请稍等");
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        //请求成功回调接口
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    hideProgressDialog();
                    // getString throws JSONException when "status" is absent, which skips the
                    // toast; when it is present, the server message is shown whatever the status
                    // value.
                    jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    Toast.makeText(SetLoginPassWordAty.this, message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                // Every Volley failure, timeout included, gives the same generic network toast.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.The_network_connection_is_poor), Toast.LENGTH_SHORT).show();
            }
        };

        //请求body部分json对象
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("phone", tellPhoneNumber);
            jsonBody.put("pwd", password);
            jsonBody.put("confirmPwd", sure_password);
            jsonBody.put("memberId", SharedPreferencesUtil.getInstance(this).getKey("memberID"));
            jsonBody.put("code", code);
            // Normalising null to "" keeps the key in the body, because JSONObject.put with a null
            // value removes the mapping instead of storing it.
            if (userType == null || "".equals(userType)) {
                jsonBody.put("userType", "");
            } else {
                jsonBody.put("userType", userType);
            }

            //总的json对象
            JSONObject json = new JSONObject();
            // The server expects the fields nested under a top-level "body" key rather than at the
            // root.
            json.put("body", jsonBody);


            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://member.service.example/member/thirdPart/appThirdBoundPhone.do", json, listener, errorListener);

            //设置超时时间
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));

            requestQueue.add(jsonRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
