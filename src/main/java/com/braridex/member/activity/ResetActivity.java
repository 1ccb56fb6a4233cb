/*
 * Lets a user set a new password and then signs them in with it. onCreate wires the views and adds
 * text watchers that enable the confirm button once the input reaches six characters. The eye
 * toggle switches between a single plain-text field and a masked field with a confirmation field.
 * On confirm, updatePwd checks the length and the match, then posts the user name from the
 * launching intent with the new password. On status "1" it calls userLogin, which posts the same
 * credentials, saves the member fields to shared preferences and leaves the screen; both success
 * paths start a background thread that waits for push device data and then reports it with the
 * member ID.
 */
package com.braridex.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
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
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.model.LoginResult;
import com.braridex.member.model.User;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.utils.PushMessage;
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重设密码界面
 */
public class ResetActivity extends BaseActivity implements View.OnClickListener {

    public static final String FLAG_FROM_APPLY = "from_apply";
    public static final String FLAG_FROM_COUPON = "from_coupon";
    protected static final String TAG = ResetActivity.class.getSimpleName();
    private EditText etNewPassword, et_confirm_password;
    private TextView btnConfirm;
    /**
     * Set by updatePwd just before the request is queued and read later by its response listener,
     * so the login that follows uses exactly the values that were sent.
     */
    private String passWord, userName;
    /**
     * Its visibility acts as the validation mode: VISIBLE means both fields are counted and must
     * match, GONE means only the new password is checked.
     */
    private LinearLayout ll_confirm_password;
    private LinearLayout ll_password_visible;
    private ImageView passwdVisible;
    private LinearLayout ll_back;
    private TextView tv_title;
    private InputMethodManager manager;
    /**
     * Never reassigned in this class, so the navigation in userLogin always sees its initial
     * value.
     */
    private String from = "";
    /**
     * Starts false, matching the masked layout with the confirmation field shown; each tap on
     * ll_password_visible flips it.
     */
    private boolean passwd_visible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_passwords);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_head_title);

        // A "reset" extra equal to "1" picks the change-password title; any other value, including
        // a missing extra, picks the retrieve-password title.
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("reset");
            if ("1".equals(type)) {
                tv_title.setText("修改密码 ");
            } else {
                tv_title.setText("找回密码 ");
            }
        }

        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        ll_confirm_password = (LinearLayout) findViewById(R.id.ll_confirm_password);
        ll_password_visible = (LinearLayout) findViewById(R.id.ll_password_visible);
        ll_password_visible.setOnClickListener(this);
        passwdVisible = (ImageView) findViewById(R.id.password_visible);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        // Starts disabled, so nothing can be submitted until a watcher has seen enough input.
        btnConfirm.setEnabled(false);
        // Cached for onTouchEvent; onClick fetches its own instance.
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This field's own text is trimmed before counting, while the other field is
                // counted untrimmed, so "  abc " counts as 3 here.
                String new_password = s.toString().trim();
                // With the confirmation field hidden, six characters in this field alone are
                // enough: "abcdef" enables the button and "abcde" disables it.
                if (ll_confirm_password.getVisibility() == View.GONE) {
                    if (new_password.length() >= 6) {
                        btnConfirm.setBackgroundResource(R.drawable.shape_button_no);
                        btnConfirm.setEnabled(true);
                    } else {

                        btnConfirm.setBackgroundResource(R.drawable.shape_button_gray);
                        btnConfirm.setEnabled(false);
                    }
                } else if (ll_confirm_password.getVisibility() == View.VISIBLE) {
                    // In masked mode both fields need at least six characters; a new password of
                    // "abcdef" with a confirmation of "abc" keeps the button gray and disabled.
                    if (new_password.length() >= 6 && et_confirm_password.getText().length() >= 6) {
                        btnConfirm.setBackgroundResource(R.drawable.shape_button_no);
                        btnConfirm.setEnabled(true);
                    } else {
                        btnConfirm.setBackgroundResource(R.drawable.shape_button_gray);
                        btnConfirm.setEnabled(false);
                    }
                }
            }
        });

        // Visibility is checked only once, here, so the confirmation watcher is registered only if
        // the layout starts with that field visible.
        if (ll_confirm_password.getVisibility() == View.VISIBLE) {
            et_confirm_password.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String confirm_password = s.toString().trim();
                    // Mirrors the masked-mode rule of the new-password watcher, so typing in
                    // either field re-evaluates the button.
                    if (confirm_password.length() >= 6 && etNewPassword.getText().length() >= 6) {
                        btnConfirm.setBackgroundResource(R.drawable.shape_button_no);
                        btnConfirm.setEnabled(true);
                    } else {
                        btnConfirm.setBackgroundResource(R.drawable.shape_button_gray);
                        btnConfirm.setEnabled(false);
                    }
                }
            });
        }

    }

    /**
     * 点击空白处隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on the press, and only when a focused view with a window token exists; the
        // event is still passed on to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (ResetActivity.this.getCurrentFocus() != null && ResetActivity.this.getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(ResetActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                updatePwd();
                break;
            case R.id.ll_password_visible:
                // The flag is flipped first, so the branch below sets up the mode being entered.
                passwd_visible = !passwd_visible;
                if (passwd_visible) {
                    passwdVisible.setBackgroundResource(R.drawable.img_visible_passwd);

                    // In plain-text mode the confirmation field is hidden, so updatePwd skips the
                    // match check and the watcher counts only this field.
                    ll_confirm_password.setVisibility(View.GONE);
                    etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    // Moves the cursor to the end after the input type changes; the position is
                    // taken from the trimmed text, so with trailing spaces the cursor lands before
                    // them.
                    etNewPassword.setSelection(etNewPassword.getText().toString().trim().length());
                } else {
                    passwdVisible.setBackgroundResource(R.drawable.img_invisible_passwd);
                    // Restores masked entry; once the confirmation field is visible again,
                    // updatePwd requires both fields to match.
                    etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ll_confirm_password.setVisibility(View.VISIBLE);
                    etNewPassword.setSelection(etNewPassword.getText().toString().trim().length());
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void updatePwd() {
        Intent intent = getIntent();
        // The launching intent must carry extras, because getExtras() is dereferenced directly to
        // read "userName".
        userName = intent.getExtras().getString("userName");
        passWord = etNewPassword.getText().toString().trim();
        String confirmPassword = et_confirm_password.getText().toString().trim();
        // The upper bound of 18 is enforced only here, since the watchers check only the minimum
        // of 6; a 20-character entry enables the button but is rejected with this toast.
        if (passWord.length() < 6 || passWord.length() > 18) {
            Toast.makeText(this, "密码必须是6到18位", Toast.LENGTH_LONG).show();
        } else if (ll_confirm_password.getVisibility() == View.VISIBLE && !passWord.equals(confirmPassword)) {
            Toast.makeText(this, R.string.Input_password_does_not_match, Toast.LENGTH_LONG).show();
        }else{
            // Shown before the request is queued; the response and error listeners below hide it.
            showProgressDialog("");
            RequestQueue requestQueue = VolleySingleton.getInstance(ResetActivity.this).getRequestQueue();
            Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, "response:" + response);
                    hideProgressDialog();

                    try {
                        // getString throws JSONException if "status" or "message" is missing; the
                        // catch below then swallows it and no toast appears.
                        String status = response.getString("status");
                        String message = response.getString("message");
                        if (status.equals("1")) {
                            // On success the same user name and new password are sent to the login
                            // endpoint, which saves the session and closes this screen.
                            userLogin(userName, passWord);
                            Gson gson = new Gson();
                            // The reset response is also parsed as LoginResult and stored on the
                            // application, so the member ID used by the thread below comes from
                            // this response rather than from the later login.
                            LoginResult login = gson.fromJson(response.toString(), LoginResult.class);
                            HRTApplication.getInstance().setLoginResult(login);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Polls once per second until PushMessage.jsonObject is
                                    // non-null, then adds memberID to it, sends it once and exits;
                                    // while the object stays null the loop keeps going.
                                    while (true) {
                                        if (PushMessage.jsonObject != null) {
                                            try {
                                                PushMessage.sendDeviceToServer(PushMessage.jsonObject.put("memberID", login.getMemberID()), getApplicationContext());// 开启线程发送用户的设备信息

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        } else {
                                            try {
                                                Thread.currentThread();
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }).start();
                            hideProgressDialog();
                            Toast.makeText(ResetActivity.this, message, Toast.LENGTH_LONG).show();
                        } else {
                            hideProgressDialog();
                            Toast.makeText(ResetActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            };
            Response.ErrorListener errorlistener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // Any Volley error, timeouts included, hides the dialog and shows the
                    // poor-connection message; no retry follows.
                    hideProgressDialog();
                    Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
                }
            };
            try {
                JSONObject jsonRequest = new JSONObject();
                jsonRequest.put("userName", userName);
                jsonRequest.put("passWord", passWord);
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.example/member/resetPassword.do", jsonRequest, listener, errorlistener);
                // 10 * 60 * 1000 gives a 600000 ms (ten-minute) timeout with 0 retries, so each
                // valid press sends exactly one request.
                request.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 登陆
     */
    private void userLogin(final String name, final String password) {
        String userName = name;
        String passWord = password;
        showProgressDialog("");
        RequestQueue requestQueue = VolleySingleton.getInstance(ResetActivity.this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "response login:" + response);
                hideProgressDialog();
                Gson gson = new Gson();
                // The whole response is mapped by Gson onto LoginResult; a status of "1" counts as
                // success.
                LoginResult login = gson.fromJson(response.toString(), LoginResult.class);
                if (login.getStatus().equals("1")) {

                    // Persists memberID, memberCode, userAlias and loginStatus "true"; the push
                    // thread below reads memberID back from this store.
                    SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(ResetActivity.this);
                    sharedPreferencesUtil.putKey("memberID", login.getMemberID());
                    sharedPreferencesUtil.putKey("memberCode", login.getMemberCode());
                    sharedPreferencesUtil.putKey("userAlias", login.getUserAlias());
                    sharedPreferencesUtil.putKey("loginStatus", "true");

                    HRTApplication.getInstance().setLoginResult(login);// 保存登录信息的信息类;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (true) {
                                if (PushMessage.jsonObject != null) {
                                    try {
                                        // Unlike the thread in updatePwd, this one reads memberID
                                        // from shared preferences, which was written just above.
                                        PushMessage.sendDeviceToServer(PushMessage.jsonObject.put("memberID", SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID")), getApplicationContext());// 开启线程发送用户的设备信息

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                } else {
                                    System.out.println("还没有收到百度的数据");
                                    try {
                                        Thread.currentThread();
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }).start();


                    // Navigation depends on from: if it is empty, MainActivity opens; if it equals
                    // FLAG_FROM_APPLY, result code 300 goes back to the caller. In either case the
                    // screen then finishes.
                    if (CommonMethod.isEmpty(from)) {
                        Intent intentmain = new Intent(ResetActivity.this, MainActivity.class);
                        startActivity(intentmain);
                    } else if (from.equals(FLAG_FROM_APPLY)) { // 从申请页面过来的
                        ResetActivity.this.setResult(300);
                    }
                    ResetActivity.this.finish();
                } else {
                    // On failure the screen stays open so the user can try again; the server's
                    // message is still shown below.
                    hideProgressDialog();
                }
                // Runs on both success and failure, so the user always sees the server's message.
                Toast.makeText(ResetActivity.this, login.getMessage(), Toast.LENGTH_LONG).show();
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
                System.out.println("error");
                Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
            }
        };

        // The credentials are put into a User, serialized by Gson to a JSON string and re-parsed
        // into the JSONObject that Volley needs; the catch below covers that re-parse.
        User user = new User();
        user.userName = userName;
        user.passWord = passWord;
        Gson gson = new Gson();
        String json = gson.toJson(user);
        try {
            JSONObject jsonRequest = new JSONObject(json);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.example/member/login.do", jsonRequest, listener, errorlistener);
            Log.d(TAG, "request login:" + userName);
            request.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any progress dialog still showing when the activity returns to the foreground.
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
