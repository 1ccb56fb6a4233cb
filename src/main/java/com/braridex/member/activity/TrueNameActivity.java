/*
 * Edits one profile field, chosen by the integer "type" extra, and returns it to the caller
 * through setResult: 1 is real name, 2 is a phone change, 3 is nickname, 4 is QQ and 5 is e-mail.
 * onCreate sets up the title, hint, input type and length limit for that type, and prefills the
 * field from the matching extra. Pressing save validates the text for the current type and either
 * shows a toast or returns "result", "newNumber" and "code". A phone change instead takes two
 * server calls in order: getRegisterCode asks for an SMS or voice code, and submitCode checks that
 * code before the result is returned. A 60-second TimeCount locks the code buttons between
 * requests.
 */
package com.braridex.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.utils.OCJDesUtil;
import com.braridex.member.volley.VolleySingleton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TrueNameActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_delete, ll_new_number, ll_speech, ll_single_info, ll_back;
    private ImageView image_delete;
    private TextView tv_info, tv_user_speech, tv_save_info, tv_title, tv_old_number;
    private EditText et_info, et_new_number, et_new_number_code;
    private Button btn_new_number_code, btn_try_again;
    private Intent intent;
    /**
     * All three are re-read from the inputs on every click. submitCode's callback returns these
     * same fields, so they hold whatever was typed when save was pressed.
     */
    private String info, nickName, Code, TellPhone;
    /**
     * -1 when the extra is absent. The layout is then left unconfigured, and save returns the raw
     * text with no validation.
     */
    private int type;
    /**
     * Started by each code request. It is stopped early by the response handler or by onDestroy.
     */
    private TimeCount time;
    private InputMethodManager manager;
    private String validCode;
    private Boolean onclick = true;
    /**
     * Set by onClick just before getRegisterCode: 0 sends sendType "0", and any other value sends
     * "1".
     */
    private int flag = 0; // 区分语音和短信

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_personal_infor);
        tv_title = (TextView) findViewById(R.id.tv_head_title);
        tv_save_info = (TextView) findViewById(R.id.tv_save_info);
        tv_save_info.setVisibility(View.VISIBLE);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        intent = this.getIntent();
        type = intent.getIntExtra("type", -1);
        // 60,000 ms in total, with a tick every 1,000 ms.
        time = new TimeCount(60000, 1000);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        image_delete = (ImageView) findViewById(R.id.image_delete);
        et_info = (EditText) findViewById(R.id.et_info);
        tv_info = (TextView) findViewById(R.id.tv_info);
        et_new_number = (EditText) findViewById(R.id.et_new_number);
        ll_new_number = (LinearLayout) findViewById(R.id.ll_new_number);
        ll_single_info = (LinearLayout) findViewById(R.id.ll_single_info);
        ll_speech = (LinearLayout) findViewById(R.id.ll_speech);
        et_new_number_code = (EditText) findViewById(R.id.et_new_number_code);
        btn_new_number_code = (Button) findViewById(R.id.btn_new_number_code);
        tv_user_speech = (TextView) findViewById(R.id.tv_user_speech);
        tv_old_number = (TextView) findViewById(R.id.tv_old_number);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        // The factory also installs its own clear listener on ll_delete. The
        // setOnClickListener(this) call below replaces it with onClick's ll_delete case, and both
        // of them empty et_info.
        et_info.addTextChangedListener(createClearWatcher(ll_delete, et_info));
        btn_try_again = (Button) findViewById(R.id.btn_try_again);
        ll_delete.setOnClickListener(this);
        btn_new_number_code.setOnClickListener(this);
        tv_user_speech.setOnClickListener(this);
        tv_save_info.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        // This local shadows the field. It is used only to decide whether to move the cursor to
        // the end of the prefilled text.
        String info = "";
        if (type != -1) {
            if (type == 1) {
                String reallyName = intent.getStringExtra("reallyName");
                tv_title.setText("真实姓名");
                info = reallyName;
                et_info.setHint("请输入真实姓名");
                // Names are capped at 6 characters as they are typed. Save checks the characters
                // with isName.
                et_info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                if (!CommonMethod.isEmpty(reallyName)) {
                    et_info.setText(reallyName);
                }
            } else if (type == 2) {
                tv_title.setText("修改手机");
                et_info.setInputType(InputType.TYPE_CLASS_PHONE);
                // For a phone change the single-field row is hidden. The new number and the code
                // are typed into et_new_number and et_new_number_code, and the old number is only
                // displayed.
                et_info.setEnabled(false);
                ll_single_info.setVisibility(View.GONE);
                ll_new_number.setVisibility(View.VISIBLE);
                ll_speech.setVisibility(View.VISIBLE);
                String cellPhone = intent.getStringExtra("cellPhone");
                info = cellPhone;
                if (!CommonMethod.isEmpty(cellPhone)) {
                    tv_old_number.setText(cellPhone);
                }
            } else if (type == 3) {
                nickName = intent.getStringExtra("nickName");
                tv_title.setText("昵称");
                info = nickName;
                tv_info.setText("昵称");
                et_info.setHint("请输入昵称");
                if (!CommonMethod.isEmpty(nickName)) {
                    et_info.setText(nickName);
                }
            } else if (type == 4) {
                tv_title.setText("QQ");
                tv_info.setText("QQ号");
                et_info.setHint("请输入QQ号码");
                et_info.setInputType(InputType.TYPE_CLASS_PHONE);
                // QQ input uses the phone keypad and is capped at 13 characters. Save applies no
                // other check.
                et_info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                String cellPhone = intent.getStringExtra("qq");
                info = cellPhone;
                if (!CommonMethod.isEmpty(cellPhone)) {
                    et_info.setText(cellPhone);
                }
            } else if (type == 5) {
                tv_title.setText("E-mail");
                tv_info.setText("E-mail");
                String mail = intent.getStringExtra("mail");
                et_info.setHint("请输入邮箱");
                info = mail;
                if (!CommonMethod.isEmpty(mail)) {
                    et_info.setText(mail);
                }
            }
        }
        if (!CommonMethod.isEmpty(info)) {
            //设置EditText光标位置为文本末端
            et_info.setSelection(et_info.length());
            et_info.setCursorVisible(true);
        }
    }

    /**
     * Shows clearLayout only while editText is non-empty. The state is set once here for any
     * prefilled text, then rechecked in all three callbacks. beforeTextChanged still sees the old
     * text, so the later callbacks settle the final state. Typing "a" into an empty field goes
     * INVISIBLE in beforeTextChanged, then VISIBLE in onTextChanged and afterTextChanged.
     */
    private TextWatcher createClearWatcher(final LinearLayout clearLayout,
                                           final EditText editText) {
        clearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editText.setText(null);
            }
        });
        if ("".equals(editText.getText().toString())) {
            clearLayout.setVisibility(View.INVISIBLE);
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if ("".equals(editText.getText().toString())) {
                    clearLayout.setVisibility(View.INVISIBLE);
                } else {
                    clearLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if ("".equals(editText.getText().toString())) {
                    clearLayout.setVisibility(View.INVISIBLE);
                } else {
                    clearLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(editText.getText().toString())) {
                    clearLayout.setVisibility(View.INVISIBLE);
                } else {
                    clearLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        return watcher;
    }


    public boolean isEmail(String email) {
        String emailRegex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern pattern = Pattern.compile(emailRegex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Requires one or more characters, each either an ASCII letter or in the CJK range
     * U+4E00–U+9FA5. The empty string fails, and so does "Li Lei" because of the space.
     */
    public boolean isName(String name) {
        String nameRegex = "^[a-zA-Z\\u4e00-\\u9fa5]+$";
        Pattern pattern = Pattern.compile(nameRegex);
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    /**
     * Requires exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more. "12345678901"
     * fails on its second digit. Null and empty input return false before the regex runs.
     */
    private boolean isMobileNO(String mobiles) {
        String telRegex = "[1][34578]\\d{9}";//"[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    @Override
    public void onClick(View v) {
        // These are read before the switch, so even back and delete clicks refresh the shared
        // fields.
        info = et_info.getText().toString().trim();
        Code = et_new_number_code.getText().toString().trim();
        TellPhone = et_new_number.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ll_delete:
                et_info.setText("");
                break;
            case R.id.btn_new_number_code:    //获取验证码
                flag = 0; // 短信
                getRegisterCode();
                break;
            case R.id.tv_user_speech:  //点击获取语音验证码
                flag = 1;
                getRegisterCode();
                break;
            case R.id.ll_back:
                finish();
                break;
            // The first matching check shows its toast and stops. An empty real name passes,
            // because the isName test only applies to non-empty text, so an empty name is
            // returned. An empty e-mail fails. A nickname is checked for more than 11 characters
            // before it is checked for emptiness. Type 2 never returns directly; it goes through
            // submitCode once both inputs are filled. Type 4 and an absent type skip every check.
            case R.id.tv_save_info:
                if (type == 3 && info.length() > 11) {
                    Toast.makeText(this, "请输入不超过11个字的昵称", Toast.LENGTH_SHORT).show();
                } else if (type == 1 && !isName(info) && !CommonMethod.isEmpty(info)) {
                    Toast.makeText(this, "请输入您的真实姓名", Toast.LENGTH_SHORT).show();
                } else if (type == 5 && (!isEmail(info) || CommonMethod.isEmpty(info))) {
                    Toast.makeText(this, "邮箱格式不正确,请查证", Toast.LENGTH_SHORT).show();
                } else if (type == 3 && CommonMethod.isEmpty(et_info.getText().toString().trim())) {
                    Toast.makeText(this, "昵称不能为空哦", Toast.LENGTH_SHORT).show();
                } else if (type == 2 && CommonMethod.isEmpty(TellPhone)) {
                    Toast.makeText(this, "新手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (type == 2 && CommonMethod.isEmpty(Code)) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else if (type == 2 && (!CommonMethod.isEmpty(TellPhone) && !CommonMethod.isEmpty(Code))) {
                    submitCode();
                } else {
                    // The same three extras are sent for every type. newNumber and code are empty
                    // strings unless the phone inputs were used.
                    Intent intent = new Intent();
                    intent.putExtra("result", info);
                    intent.putExtra("newNumber", TellPhone);
                    intent.putExtra("code", Code);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取短信或语音验证码
     */
    private void getRegisterCode() {
        // Only emptiness and an exact length of 11 are checked here; the isMobileNO pattern is not
        // applied.
        TellPhone = et_new_number.getText().toString().trim();
        if (CommonMethod.isEmpty(TellPhone) || TellPhone.length() != 11) {
            Toast.makeText(this, R.string.mobile_phone_number_must_be_11, Toast.LENGTH_LONG).show();
            return;
        }
        // The countdown starts before the request is sent, so both code buttons lock at once. Only
        // a reply with a status other than "1" unlocks them early; a network error leaves the
        // countdown running.
        time.start();
        showProgressDialog(getResources().getString(R.string.To_get_verification_code));
        RequestQueue requestQueue = VolleySingleton.getInstance(this)
                .getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.d("response = " + response.toString());
                try {
                    // "1" means the code was sent and "2" means sending failed. Any other status
                    // shows the server's message. A reply missing either key only prints the stack
                    // trace, and the dialog is still hidden afterwards.
                    String status = response.getString("status");
                    String message = response.getString("message");
                    if (status.equals("1")) {
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(), R.string.The_success_of_SMS, Toast.LENGTH_LONG).show();
                    } else if (status.equals("2")) {
                        time.cancel();
                        // CountDownTimer.cancel does not run onFinish, so it is called directly to
                        // restore the buttons now rather than after 60 s.
                        time.onFinish();
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(), R.string.SMS_send_failure, Toast.LENGTH_LONG).show();
                    } else {
                        time.cancel();
                        time.onFinish();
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
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(TrueNameActivity.this, R.string.The_server_is_abnormal, Toast.LENGTH_LONG).show();
            }
        };
        try {
            JSONObject jsonRequest = new JSONObject();
            if (flag == 0) {
                jsonRequest.put("sendType", "0");    //短信
            } else {
                jsonRequest.put("sendType", "1");    //语音
            }
            // The number is passed through OCJDesUtil.encryptThreeDESECB before it is sent.
            // submitCode sends the number as typed.
            jsonRequest.put("userName", OCJDesUtil.encryptThreeDESECB(TellPhone));
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://member.example/member/getRegCodeDES.do", jsonRequest, listener,
                    errorlistener);
            // A 600,000 ms timeout with zero retries, so the backoff multiplier has no effect.
            request.setRetryPolicy(new DefaultRetryPolicy(600000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setShouldCache(true);
            requestQueue.add(request);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Posts the new number and the typed code. Only status "1" returns the result and closes the
     * screen; any other status shows the server's message and keeps the screen open. No retry
     * policy is set, so Volley's default applies.
     */
    private void submitCode() {
        showProgressDialog("");
        RequestQueue requestQueue = VolleySingleton.getInstance(this)
                .getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    if (status.equals("1")) {
                        Intent intent = new Intent();
                        intent.putExtra("result", info);
                        intent.putExtra("newNumber", TellPhone);
                        intent.putExtra("code", Code);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(TrueNameActivity.this, R.string.The_server_is_abnormal, Toast.LENGTH_LONG).show();
            }
        };
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("userName", TellPhone);
            jsonRequest.put("validationCode", Code);
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://member.example/member/checkValidationCode.do", jsonRequest, listener,
                    errorlistener);
            requestQueue.add(request);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * onTick disables both code buttons and shows the remaining seconds on btn_try_again. onFinish
     * hides that label, relabels the SMS button and re-enables both.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {  //计时完毕时触发
            btn_try_again.setVisibility(View.GONE);
            btn_new_number_code.setText("重新验证");
            btn_new_number_code.setClickable(true);
            tv_user_speech.setClickable(true);
            tv_user_speech.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {  //计时过程显示
            btn_new_number_code.setClickable(false);
            tv_user_speech.setClickable(false);
            tv_user_speech.setEnabled(false);
            btn_try_again.setVisibility(View.VISIBLE);
            // Integer division floors, so 45,300 ms remaining shows "45s后重试".
            btn_try_again.setText(millisUntilFinished / 1000 + "s后重试");
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any pending ticks, so the timer does not touch views after the screen is gone.
        time.cancel();
        super.onDestroy();
    }

    //触屏隐藏键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Activity.onTouchEvent only receives touches that no view consumed, so tapping empty
        // space on touch-down hides the keyboard of the focused view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
