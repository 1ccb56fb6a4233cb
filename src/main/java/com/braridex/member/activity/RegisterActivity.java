/*
 * Runs a phone-number sign-up screen with three inputs: number, password and SMS code. Text
 * watchers keep two buttons in step with the inputs. The code button needs at least 11 characters
 * in the number. The register button also needs at least 6 characters each in the password and the
 * code. Requesting a code posts a send type and the encrypted number, and starts a 60-second
 * countdown that relabels the code button. The server status decides whether that countdown is
 * reset early and whether a go-to-login dialog appears. Registering posts the credentials; on
 * status "1" it stores member data, sends device info from a background thread and opens the
 * success screen.
 */
package com.braridex.member.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.braridex.member.BaseActivity;
import com.braridex.member.HRTApplication;
import com.braridex.member.R;
import com.braridex.member.model.LoginResult;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.utils.OCJDesUtil;
import com.braridex.member.utils.PushMessage;
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText etRegisterNumber, etRegisterPassword,
            etRegisterCode;
    private LinearLayout ll_back;
    private TextView btnRegister, tv_register_code, tv_title, tv_user_speech, tv_user_pact;
    private SharedPreferences sp;
    private InputMethodManager manager;
    private ProgressDialog dialog;
    private ImageView passwdVisible;
    private ImageView iv_code_clear;
    private LinearLayout ll_password_visible;
    private String validateCode;
    private String confirmPassword;
    private String code;
    private Toast toast;
    private String userName;
    private int count = 0;
    /**
     * Set by onClick just before getRegisterCode: 0 for the code button, 1 for the speech text.
     * getRegisterCode sends it as sendType "0" or "1".
     */
    private int flag = 0;
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private int pagefive = 3;
    private boolean passwd_visible = false;
    /**
     * Shared countdown for the code button; started in getRegisterCode, reset early on some server
     * statuses, and cancelled in onDestroy.
     */
    private TimeCount time;
    private boolean isFlag = true;
    private LinearLayout clearRegisterNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registers);
        tv_title = (TextView) findViewById(R.id.tv_head_title);
        tv_title.setText("注册");
        etRegisterNumber = (EditText) findViewById(R.id.et_register_number);
        clearRegisterNumber = (LinearLayout) findViewById(R.id.clear_register_number);
        clearRegisterNumber.setOnClickListener(this);
        etRegisterPassword = (EditText) findViewById(R.id.et_register_password);
        ll_password_visible = (LinearLayout) findViewById(R.id.ll_password_visible);
        ll_password_visible.setOnClickListener(this);
        passwdVisible = (ImageView) findViewById(R.id.password_visible);
        btnRegister = (TextView) findViewById(R.id.btn_register);
        // Stays disabled until isRegisterClick sees all three fields long enough.
        btnRegister.setEnabled(false);
        btnRegister.setOnClickListener(this);
        etRegisterCode = (EditText) findViewById(R.id.et_register_code);
        iv_code_clear = (ImageView) findViewById(R.id.iv_code_clear);
        iv_code_clear.setOnClickListener(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_register_code = (TextView) findViewById(R.id.tv_get_register_code);
        tv_register_code.setOnClickListener(this);
        // Starts disabled; the number watcher enables it once the trimmed number reaches 11
        // characters.
        tv_register_code.setEnabled(false);
        dialog = new ProgressDialog(this);
        tv_user_speech = (TextView) findViewById(R.id.tv_user_speech);
        tv_user_speech.setOnClickListener(this);
        tv_user_pact = (TextView) findViewById(R.id.tv_user_pact);
        tv_user_pact.setOnClickListener(this);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 60000 ms total with 1000 ms ticks, so the button label counts down in whole seconds for
        // one minute.
        time = new TimeCount(60000, 1000);
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        etRegisterNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses trimmed text, so a whitespace-only number hides the clear button
                // and disables register right away.
                if (etRegisterNumber.getText().toString().trim().length() > 0) {
                    clearRegisterNumber.setVisibility(View.VISIBLE);
                } else {
                    clearRegisterNumber.setVisibility(View.GONE);
                    btnRegister.setBackgroundResource(R.drawable.shape_button_gray);
                    btnRegister.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String get_number = s.toString().trim();
                String passwd = etRegisterPassword.getText().toString();
                String code = etRegisterCode.getText().toString();

                // This is a minimum, not an exact length: a 12-digit entry enables the button, but
                // getRegisterCode then rejects it with a toast because it requires exactly 11.
                if (get_number.length() >= 11) {
                    tv_register_code.setBackgroundResource(R.drawable.shape_button_main_color);
                    tv_register_code.setEnabled(true);
                } else {
                    tv_register_code.setBackgroundResource(R.drawable.shape_register_code);
                    tv_register_code.setEnabled(false);
                }
                // Recomputes the register button from all three fields; only the field being
                // edited is trimmed, and the other two are read as typed.
                isRegisterClick(get_number, passwd, code);

            }
        });

        etRegisterPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String get_number = etRegisterNumber.getText().toString();
                String passwd = s.toString().trim();
                String code = etRegisterCode.getText().toString();
                isRegisterClick(get_number, passwd, code);
            }
        });

        etRegisterCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etRegisterCode.getText().length() > 0) {
                    iv_code_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_code_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same recheck runs after each change to any of the three fields, so the
                // register button always reflects the latest text in all of them.
                String get_number = etRegisterNumber.getText().toString();
                String passwd = etRegisterPassword.getText().toString();
                String code = s.toString().trim();
                isRegisterClick(get_number, passwd, code);

            }
        });
    }

    /**
     * Sets the register button's look and enabled state from minimum lengths only. userRegister
     * later enforces an exact 11-digit number and a 6–18 character password. For example, 11
     * digits, a 6-character password and a 6-digit code enable it; a 5-digit code keeps it gray.
     */
    private void isRegisterClick(String number, String passwd, String code) {
        if (number.length() >= 11 && passwd.length() >= 6 && code.length() >= 6) {
            btnRegister.setBackgroundResource(R.drawable.shape_button_no);
            btnRegister.setEnabled(true);
        } else {
            btnRegister.setBackgroundResource(R.drawable.shape_button_gray);
            btnRegister.setEnabled(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches no view consumed, so tapping empty space
        // hides the keyboard of whichever view has focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        Intent intentPact;
        switch (v.getId()) {
            case R.id.tv_user_speech:
                // Requests the code with sendType "1". Unlike the code button case, nothing else
                // runs after the request here.
                flag = 1;
                getRegisterCode();
                break;
            case R.id.iv_code_clear:
                // Clears only a visible, non-empty field. setText fires the code watcher, which
                // hides the clear icon again.
                if (iv_code_clear.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etRegisterCode.getText().toString())) {
                    etRegisterCode.setText("");
                    etRegisterCode.setHint("输入验证码");
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_register:
                userRegister();
                break;
            case R.id.ll_password_visible:
                // Flips between shown and masked password on every tap, swapping the eye icon and
                // the input type together.
                passwd_visible = !passwd_visible;
                if (passwd_visible) {
                    passwdVisible.setBackgroundResource(R.drawable.img_visible_passwd);
                    etRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    // Moves the cursor to the end of the trimmed text after the input type change.
                    etRegisterPassword.setSelection(etRegisterPassword.getText().toString().trim().length());
                } else {
                    passwdVisible.setBackgroundResource(R.drawable.img_invisible_passwd);
                    etRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etRegisterPassword.setSelection(etRegisterPassword.getText().toString().trim().length());
                }
                break;
            case R.id.clear_register_number:
                // Clearing the number also goes through the number watcher, which disables both
                // the code button and the register button.
                if (clearRegisterNumber.getVisibility() == View.VISIBLE &&
                        !TextUtils.isEmpty(etRegisterNumber.getText().toString())) {
                    etRegisterNumber.setText("");
                    etRegisterNumber.setHint("输入手机号");
                }
                break;
            case R.id.tv_get_register_code:
                // Requests the code with sendType "0", then calls ShortMessageTime.
                flag = 0;
                getRegisterCode();
                ShortMessageTime();

                break;
            case R.id.tv_user_pact:
                intentPact = new Intent(this, MemberPactActivity.class);
                startActivity(intentPact);
                break;
        }
    }

    /**
     * Checks run in this order: the number must be non-empty and exactly 11 characters; the
     * password non-empty; the code non-empty; then the password 6–18 characters. Each failure
     * shows its own toast. For example, password "12345" passes the emptiness checks and gets the
     * password-rule toast.
     */
    public void userRegister() {
        String userName = etRegisterNumber.getText().toString().trim();
        String passWord = etRegisterPassword.getText().toString().trim();
        String validationCode = etRegisterCode.getText().toString().trim();
        if (!CommonMethod.isEmpty(userName) && userName.length() == 11) {
            if (TextUtils.isEmpty(passWord)) {
                Toast.makeText(getBaseContext(), R.string.the_password_can_not_be_empty, Toast.LENGTH_SHORT).show();
            } else if (CommonMethod.isEmpty(validationCode)) {
                Toast.makeText(getBaseContext(), R.string.verification_code, Toast.LENGTH_SHORT).show();
            } else if (passWord.length() >= 6 && passWord.length() <= 18) {
                // Shown with an empty message; both the success and error listeners hide it.
                showProgressDialog("");
                RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
                Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgressDialog();
                        Gson gson = new Gson();
                        // The JSON reply is mapped onto LoginResult. A status of "1" counts as
                        // success; any other status shows the server's message as a toast.
                        LoginResult login = gson.fromJson(response.toString(), LoginResult.class);
                        String msg = login.getMessage();
                        if (login.getStatus().equals("1")) {  //register success
                            final SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(RegisterActivity.this);
                            sharedPreferencesUtil.putKey("memberID", login.getMemberID());
                            sharedPreferencesUtil.putKey("memberCode", login.getMemberCode());
                            sharedPreferencesUtil.putKey("userAlias", login.getUserAlias());
                            // userName here is the trimmed local from userRegister captured by the
                            // listener, not the field written by getRegisterCode.
                            sharedPreferencesUtil.putKey("loginNumber", userName);
                            sharedPreferencesUtil.putKey("loginStatus", "true");
                            sharedPreferencesUtil.putKey("isShared", "0");
                            HRTApplication.getInstance().setLoginResult(login);
                            // A background thread polls PushMessage.jsonObject once a second until
                            // it is non-null, then sends it with memberID added. An interrupt only
                            // prints a stack trace, and the loop keeps waiting.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    while (PushMessage.jsonObject == null) {
                                        try {
                                            Thread.currentThread().sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    try {
                                        // JSONObject.put returns the same object, so the shared
                                        // PushMessage.jsonObject itself gains the memberID key
                                        // before it is sent.
                                        PushMessage.sendDeviceToServer(PushMessage.jsonObject.put("memberID", sharedPreferencesUtil.getKey("memberID")), getApplicationContext());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            SharedPreferencesUtil.getInstance(RegisterActivity.this).putKey("loginNumber", userName);
                            // Stores an empty PASSWORD entry and writes loginNumber a second time,
                            // after the background thread has been started.
                            SharedPreferencesUtil.getInstance(RegisterActivity.this).putKey("PASSWORD", "");

                            Intent intent = new Intent(RegisterActivity.this, RegisterSuccessActivity.class);
                            // Registers this activity with the application object before opening
                            // the success screen; it is not finished here.
                            HRTApplication.getInstance().addActivity(RegisterActivity.this);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                Response.ErrorListener errorlistener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        hideProgressDialog();
                        Toast.makeText(getBaseContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();

                    }
                };
                try {
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("userName", userName);
                    jsonRequest.put("passWord", passWord);
                    jsonRequest.put("validationCode", validationCode);
                    JsonObjectRequest request = new JsonObjectRequest(
                            Request.Method.POST,
                            "https://api.example/member/register.do",
                            jsonRequest, listener, errorlistener
                    );
                    // Caching is off, so every tap posts a fresh registration.
                    request.setShouldCache(false);
                    // Timeout is 10 * 60 * 1000 = 600000 ms (ten minutes), and 0 retries means the
                    // request is sent only once.
                    request.setRetryPolicy(new DefaultRetryPolicy(
                            10 * 60 * 1000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    requestQueue.add(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getBaseContext(), R.string.password_rule, Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getBaseContext(), R.string.mobile_phone_number_must_be_11, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * btn 1 builds a one-button dialog that just dismisses. btn 2 builds a two-button dialog: the
     * first button dismisses, and the second opens LoginActivity, dismisses and finishes this
     * screen. Any other value shows the dialog without setting content. Touching outside cancels
     * it in every case.
     */
    public void showCustomDialog(String context, int btn, String text_btn_one, String text_btn_two) {
        final Dialog mDialog = new Dialog(this, R.style.CustomDialogTheme);
        View v;
        switch (btn) {
            case 1://单个按钮
                v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_one_button_layout, null);
                TextView tv_context = (TextView) v.findViewById(R.id.tv_context);
                TextView tv_btn = (TextView) v.findViewById(R.id.tv_button);
                tv_context.setText(context);
                tv_btn.setText(text_btn_one);
                tv_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                mDialog.setContentView(v);
                break;
            case 2://两个按钮
                v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_is_register, null);
                TextView tv_context1 = (TextView) v.findViewById(R.id.tv_context);
                TextView btn_one = (TextView) v.findViewById(R.id.tv_button_one);
                TextView btn_two = (TextView) v.findViewById(R.id.tv_button_two);
                tv_context1.setText(context);
                btn_one.setText(text_btn_one);
                btn_two.setText(text_btn_two);

                btn_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                btn_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到登录界面
                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                        startActivity(intent);
                        mDialog.dismiss();
                        finish();
                    }
                });
                mDialog.setContentView(v);
                break;
        }
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    /**
     * Stores the trimmed number in the userName field and requires exactly 11 characters. It
     * starts the countdown before sending, so the code button locks at once, then posts sendType
     * and the encrypted number.
     */
    private void getRegisterCode() {
        userName = etRegisterNumber.getText().toString().trim();
        if (!CommonMethod.isEmpty(userName) && userName.length() == 11) {
            // Starting the timer again while it runs restarts the full 60 seconds.
            time.start();
            showProgressDialog(getResources().getString(R.string.To_get_verification_code));
            RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
            Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Counts responses received, whatever their status.
                    count++;

                    Log.d(TAG, "response getRegisterCoder:" + response);
                    try {
                        String status = response.getString("status");
                        String message = response.getString("message");
                        // Status "1" keeps the countdown running and toasts the server message.
                        // Status "3" resets the countdown and offers the login dialog. Any other
                        // status resets the countdown and toasts the message.
                        if (status.equals("1")) {
                            hideProgressDialog();
                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                        } else if (status.equals("3")) {
                            // cancel alone leaves the label at its last tick, so onFinish is
                            // called by hand to restore the retry text and make the button
                            // clickable again.
                            time.cancel();
                            time.onFinish();
                            showCustomDialog("手机号已被注册，您可直接登录", 2, "取消", "登录");
                        } else {
                            time.cancel();
                            time.onFinish();
                            hideProgressDialog();
                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after every branch, including when "status" or "message" is missing and
                    // a JSONException was caught.
                    hideProgressDialog();
                }
            };
            Response.ErrorListener errorlistener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    hideProgressDialog();
                    Toast.makeText(getBaseContext(), R.string.The_server_is_abnormal, Toast.LENGTH_SHORT).show();
                }
            };
            try {
                JSONObject jsonRequest = new JSONObject();
                if (flag == 0) {
                    jsonRequest.put("sendType", "0");
                } else {
                    jsonRequest.put("sendType", "1");

                }
                // Only the number passes through OCJDesUtil.encryptThreeDESECB; sendType is sent
                // as plain text.
                jsonRequest.put("userName", OCJDesUtil.encryptThreeDESECB(userName));

                JsonObjectRequest request = new JsonObjectRequest(
                        Request.Method.POST,
                        "https://api.example/member/getRegCodeDES.do",
                        jsonRequest, listener, errorlistener
                );
                // Same ten-minute timeout with no retries as the register request, but with
                // caching enabled.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        10 * 60 * 1000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                request.setShouldCache(true);
                requestQueue.add(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getBaseContext(), R.string.mobile_phone_number_must_be_11, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Another code request that posts the number unencrypted, starts no countdown and uses
     * Volley's default retry policy. Status "1" and "2" show fixed success and failure strings;
     * other statuses show the server message.
     */
    private void getRegisterCode2() {
        String userName = etRegisterNumber.getText().toString().trim();
        if (!CommonMethod.isEmpty(userName) && userName.length() == 11) {
            showProgressDialog(getResources().getString(R.string.To_get_verification_code));

            RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
            Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.d(TAG, "response getRegisterCoder:" + response);
                    try {
                        String status = response.getString("status");
                        String message = response.getString("message");
                        if (status.equals("1")) {
                            hideProgressDialog();
                            Toast.makeText(getApplicationContext(), R.string.The_success_of_SMS, Toast.LENGTH_LONG).show();

                        } else if (status.equals("2")) {
                            hideProgressDialog();
                            Toast.makeText(getApplicationContext(), R.string.SMS_send_failure, Toast.LENGTH_LONG).show();
                        } else {
                            hideProgressDialog();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    hideProgressDialog();
                }
            };
            Response.ErrorListener errorlistener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    hideProgressDialog();
                    Toast.makeText(RegisterActivity.this, R.string.The_server_is_abnormal, Toast.LENGTH_LONG).show();
                }
            };
            try {
                JSONObject jsonRequest = new JSONObject();
                jsonRequest.put("userName", userName);

                JsonObjectRequest request = new JsonObjectRequest(
                        Request.Method.POST,
                        "https://api.example/member/getRegCode.do",
                        jsonRequest, listener, errorlistener
                );
                request.setShouldCache(true);
                requestQueue.add(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, R.string.mobile_phone_number_must_be_11, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any progress dialog whenever the screen returns to the foreground, for example
        // after coming back from the success screen.
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops ticks from updating tv_register_code once the activity is torn
        // down.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Drives the code button label. Each tick greys the button, blocks clicks and shows whole
     * seconds left. onFinish shows the retry text, allows clicks and restores the main color,
     * whatever the current number length. It uses setClickable, separate from the setEnabled state
     * set by the number watcher.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  

        }

        @Override
        public void onFinish() {//计时完毕时触发  
            tv_register_code.setText("重新验证");
            tv_register_code.setClickable(true);
            tv_register_code.setBackgroundResource(R.drawable.shape_button_main_color);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示  
            tv_register_code.setBackgroundResource(R.drawable.shape_register_code);
            tv_register_code.setClickable(false);
            // Integer division truncates, so 42500 ms left shows as "42s".
            tv_register_code.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
