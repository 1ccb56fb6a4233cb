/*
 * Binds a phone number to a third-party account whose type, name, icon URL and usid arrive in the
 * intent extras. The flag field records the last action and steers the shared code: 4 and 5
 * request an SMS or a voice code, 2 logs in with the third-party data alone, and 3 adds phone and
 * code and calls the binding API. Both network paths end in getBinkNumJson, which on status "0"
 * saves the login in shared preferences and then navigates or returns a result according to the
 * "from" extra. TimeCount locks both code buttons for 60 seconds after a code request.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.braridex.member.BaseActivity;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.core.UserLoginImpl;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.utils.LoginResultOne;
import com.braridex.member.utils.LoginResultTwo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名称： BandDingPhoneNum
 * @类描述： 手机 绑定 页面
 */
public class BandDingPhoneNum extends BaseActivity implements View.OnClickListener {
    private TextView bt_speech;
    private Button btn_get_code, bt_login;
    private Button btn_bind;
    private EditText et_register_code, et_register_number;
    private LinearLayout ib_back;
    private String TellPhone;
    /**
     * Set at the start of each click branch, before validation, so it keeps the new value even
     * when validation returns early. upLodeParameter and ThirdPartyLogin both read it.
     */
    private int flag = 0;
    /**
     * Passed unchanged to getNumCode with every code request.
     */
    private int pageTwo = 2;
    private String Code;
    private TimeCount time;
    private String from = "";
    private Intent intent;
    private LoginResultOne loginOne;
    private UserLoginImpl userLogin;
    Bundle bundle;
    private String type;
    private String name;
    private String imageurl;
    private String url;
    private String usid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bangdingponenum);
        // Runs 60 seconds in total with a tick every second. getRegisterCode starts it, and
        // onDestroy cancels it.
        time = new TimeCount(60000, 1000);
        intent = getIntent();
        from = intent.getStringExtra("from");
        bundle=this.getIntent().getExtras();
        // getExtras() and its keys are read without checks, so the launching intent has to carry a
        // bundle of extras.
        type=bundle.getString("type");
        name=bundle.getString("name");
        imageurl=bundle.getString("imageurl");
        usid=bundle.getString("usid");
        init();
    }
    /**
     * 初始化布局
     */
    private void init() {
        et_register_number = (EditText) findViewById(R.id.et_register_number);
        et_register_code = (EditText) findViewById(R.id.et_register_code);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        bt_login = (Button) findViewById(R.id.bt_login);//登录

        btn_bind = (Button) findViewById(R.id.btn_bind);//绑定
        ib_back = (LinearLayout) findViewById(R.id.ib_back);//返回
        bt_speech = (TextView) findViewById(R.id.bt_speech);//语音验证码
        bt_speech.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        ib_back.setOnClickListener(this);

         userLogin = new UserLoginImpl(this, new UserCore());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**返回**/
            case R.id.ib_back:

                finish();

                break;
            /**获取验证码**/
            case R.id.btn_get_code:
                // 4 marks an SMS code request, and the value is forwarded to getNumCode.
                flag = 4;
                TellPhone = et_register_number.getText().toString().trim();
                 /*首先判断输入框内容是否为空*/
                if (CommonMethod.isEmpty(TellPhone) || TellPhone.length() != 11) {
                    Toast.makeText(BandDingPhoneNum.this, R.string.mobile_phone_number_must_be_11, Toast.LENGTH_LONG).show();
                    return;
                }
                // ShortMessageTime is called only for the SMS button, not for the voice one.
                ShortMessageTime();
                getRegisterCode();
                break;
            /**获取语音验证码**/
            case R.id.bt_speech:
                // 5 marks a voice code request and uses the same phone validation as SMS.
                flag = 5;
                TellPhone = et_register_number.getText().toString().trim();
                if (CommonMethod.isEmpty(TellPhone) || TellPhone.length() != 11) {
                    Toast.makeText(BandDingPhoneNum.this, R.string.mobile_phone_number_must_be_11, Toast.LENGTH_LONG).show();
                    return;
                }
                getRegisterCode();
                break;
           /**第三方登录**/
            case R.id.bt_login:
                // Logs in without a phone, because upLodeParameter adds phone and code only for
                // flag 3.
                flag = 2;
                ThirdPartyLogin();
            break;
            /**绑定手机号**/
            case R.id.btn_bind:
                // The checks run in this order: empty phone, empty code, phone length 11, code
                // length 6–18. The first failure shows a toast, and nothing is sent.
                flag = 3;
                TellPhone = et_register_number.getText().toString().trim();
                Code = et_register_code.getText().toString().trim();
                /*首先判断输入框内容是否为空*/
                if (CommonMethod.isEmpty(TellPhone)) {
                    Toast.makeText(BandDingPhoneNum.this, getResources().getString(R.string.not_be_empty), Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(Code)) {
                    Toast.makeText(BandDingPhoneNum.this, getResources().getString(R.string.the_password_can_not_be_empty), Toast.LENGTH_LONG).show();
                    return;
                }
                if (TellPhone.length() != 11) {
                    Toast.makeText(BandDingPhoneNum.this, getResources().getString(R.string.mobile_phone_number_must_be_11), Toast.LENGTH_LONG).show();
                    return;
                }
                // Example: a 4-character code stops here, while codes of 6 to 18 characters pass.
                if (Code.length() < 6 || Code.length() > 18) {
                    Toast.makeText(BandDingPhoneNum.this, getResources().getString(R.string.password_rule), Toast.LENGTH_LONG).show();
                    return;
                }

                ThirdPartyLogin();

                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getRegisterCode() {
        // The countdown starts before the request is made, so both buttons are locked regardless
        // of how the request turns out.
        time.start();
        showProgressDialog(getResources().getString(R.string.To_get_verification_code));
        getNumCode(flag, TellPhone, pageTwo);
    }

    /**
     * Only flags 2 and 3 send a request. Success goes to getBinkNumJson and failure to
     * handleNetworkError, and both hide the progress view.
     */
    public void ThirdPartyLogin(){
        // The null-JSON branch hides the progress view at once; otherwise the response handlers
        // hide it.
        showProgressDialog("");
        JSONObject jsonObject = upLodeParameter();
        if (jsonObject == null) {
            hideProgressDialog();
            Toast.makeText(BandDingPhoneNum.this, "数据异常,请重试", Toast.LENGTH_SHORT).show();
        } else {
            if (flag == 2) {
                BrariDexVolleyApi.getThirdPartyLogin(jsonObject, BandDingPhoneNum.this, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        getBinkNumJson(jsonObject);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        handleNetworkError();
                    }
                });
            }
            if (flag==3){
                BrariDexVolleyApi.getBinkPhoneNumbert(jsonObject,BandDingPhoneNum.this, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        getBinkNumJson(jsonObject);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        handleNetworkError();

                    }
                });

            }

        }

    }
    /**
     * Builds the request body from the intent extras and adds phone and code only when binding
     * (flag 3). A JSONException yields null, which ThirdPartyLogin reports with a toast.
     */
    private JSONObject upLodeParameter() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("usid",usid);
            jsonObject.put("userType",type);
            jsonObject.put("userName", name);
            jsonObject.put("iconURL", imageurl);
            if(flag==3){
                jsonObject.put("phone", TellPhone);
                jsonObject.put("code", Code);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }
    /**
     * Gson parses the whole response into LoginResultOne. Status "0" means success, and every
     * other status shows the server message. On success the member fields from body are stored
     * together with loginStatus "true" before any navigation.
     */
    private void getBinkNumJson(JSONObject jsonObject) {
        hideProgressDialog();
        Gson gson = new Gson();
        loginOne = gson.fromJson(jsonObject.toString(), LoginResultOne.class);
        if (loginOne.getStatus().equals("0")) {
            LoginResultTwo loginResultTwo = loginOne.body;
            SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(BandDingPhoneNum.this);
            sharedPreferencesUtil.putKey("loginStatus", "true");
            sharedPreferencesUtil.putKey("memberID", loginResultTwo.getMemberID());
            sharedPreferencesUtil.putKey("memberCode", loginResultTwo.getMemberCode());
            sharedPreferencesUtil.putKey("userAlias", loginResultTwo.getUserAlias());
            sharedPreferencesUtil.putKey("userType", loginResultTwo.getUserType());
            // With no "from" extra this is a normal login and opens MainActivity. Otherwise the
            // result code tells the caller where the login started: 300 for from_apply, 1001 for
            // from_person_center and 2001 for from_shop_detail.
            if (CommonMethod.isEmpty(from)) {
                // 正常登陆
                Intent intentmain = new Intent(BandDingPhoneNum.this, MainActivity.class);
                startActivity(intentmain);
                Toast.makeText(BandDingPhoneNum.this, getResources().getString(R.string.a_successful_login), Toast.LENGTH_SHORT).show();

            } else {
                if (from.equals("from_apply")) {
                    // 从申请连锁加入
                    setResult(300);
                } else if (from.equals("from_person_center")) {
                    // 从个人中心
                    setResult(1001);

                } else if (from.equals("from_shop_detail")) {

                    setResult(2001);
                }else if(from.equals("valuecardDetail")){

                    BandDingPhoneNum.this.finish();
                }
            }
            // Runs for every successful response, so the screen closes on both the login path and
            // the binding path.
            BandDingPhoneNum.this.finish();
        } else if (loginOne.getStatus().equals("1")) {
            Toast.makeText(BandDingPhoneNum.this, loginOne.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(BandDingPhoneNum.this, loginOne.getMessage(), Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Shared by both request types: it hides the progress view and shows a generic network toast.
     */
    private void handleNetworkError() {
        hideProgressDialog();
        Toast.makeText(BandDingPhoneNum.this, "网络连接不佳", Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancelling stops pending ticks that would otherwise touch the buttons after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {


        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Re-enables both buttons and restores their normal background once the 60 seconds are up.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            btn_get_code.setText("重新验证");
            btn_get_code.setClickable(true);
            btn_get_code.setEnabled(true);
            bt_speech.setClickable(true);
            bt_speech.setEnabled(true);
            btn_get_code.setBackgroundResource(R.drawable.corner_view);
            bt_speech.setBackgroundResource(R.drawable.corner_view);


        }

        /**
         * Both buttons are disabled while counting. The label shows whole seconds left, so
         * 59400 ms gives "59秒". The earlier label text is overwritten on every tick.
         */
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btn_get_code.setText("重新验证");
            btn_get_code.setClickable(false);
            btn_get_code.setEnabled(false);
            bt_speech.setClickable(false);
            bt_speech.setEnabled(false);
            btn_get_code.setBackgroundResource(R.drawable.chance_corner_view);
            bt_speech.setBackgroundResource(R.drawable.chance_corner_view);
            btn_get_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
