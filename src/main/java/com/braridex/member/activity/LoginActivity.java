/*
 * Runs the login screen: it reads an account number and password, passes them to UserLoginImpl,
 * and when handleResponseOnSuccess fires it sets up push messaging and then routes back to
 * whichever screen opened it. Text watchers enable the login button only while the number is
 * non-empty and the password has at least six characters. On success, initJPush and mHandler set a
 * JPush alias, pushUserToken sends the registration id to the server, and handleLogin picks a
 * result code from the "from_start" extra; a non-null response object opens phone binding instead.
 * The back key and the header back button share one exit rule keyed on the "login" extra.
 */
package com.braridex.member.activity;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braridex.member.BaseActivity;
import com.braridex.member.HRTApplication;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.core.UserLoginImpl;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.model.utils.StringUtils;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.utils.jpush.JPushUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面类
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key of the extra that initdata reads into from; several of the values below are compared
     * against from in handleLogin to pick a result code.
     */
    public static final String FLAG_FROM="from_start";
    public static final String FLAG_FROM_APPLY="from_apply";
    public static final String FLAG_FROM_MINE = "from_mine";
    public static final String FLAG_FROM_COUPON = "from_coupon";

    public static final String FLAG_FROM_PERSON_CENTER = "from_person_center";
    public static final String FLAG_FROM_HUI_MAI_DAN = "from_hui_mai_dan";
    public static final String FLAG_FROM_SHOU_YE = "from_shou_ye";

    public static final String FLAG_FROM_SHOP_DETAIL = "from_shop_detail";
    public static final String FLAG_FROM_SHOP_DISCOUNT = "from_discount";
    public static final String FLAG_FROM_COMMENT_DETAIL = "from_comment_detail";
    public static final String FLAG_FROM_COMMENT_LIST_ACTIVITY = "from_comment_list_activity";
    public static final String FLAG_FROM_PAY_ORDERING = "PayOrderingActivity";
    /**
     * JSON field names for the request body built in pushJPushToServer.
     */
    private static final String DEVICE_TOKEN = "deviceToken";
    private static final String OS_TYPE = "osType";
    private static final String APP_TYPE = "appType";
    private static final String USERID = "userId";

    private LinearLayout ll_back;
    private UMShareAPI mShareAPI = null;
    private LinearLayout login_weixin;
    private LinearLayout login_qq;
    private InputMethodManager manager;
    private TextView btnLogin;
    private TextView tvForgetPassword;
    private TextView tvQuickLogin;
    private TextView btnRegister;
    private EditText etLoginNumber;
    private EditText etLoginPassword;
    private ImageView passwdVisible;
    private LinearLayout ll_password_visible;
    private LinearLayout clearRegisterNumber;
    private TextView tv_head_title;
    private LinearLayout ll_third_layout;
    private TextView tv_third_login;
    private LinearLayout ll_third_login_icon;
    private RelativeLayout rl_app_login;
    private ImageView app_login;
    /**
     * Holds the "login" extra. The values "yes" and "no" make the back key and back button simply
     * finish. In handleLogin, "yes" gives result 2008 only when from matches none of the listed
     * sources.
     */
    private String login_come;
    /**
     * Set by initJPush from preferences; mHandler reads this field, not the message object, when
     * it builds the alias.
     */
    private String memberID;
    private String merchantID;

    private String from="";
    private boolean passwd_visible = false;
    /**
     * True means the next tap on tv_third_login grows the third-party panel from 30dp to 100dp;
     * false means it shrinks it back.
     */
    private boolean showThirdIcon = true;
    /**
     * Cleared when an animation starts and set again on end or cancel, so showTransAnim ignores
     * taps while the panel is still moving.
     */
    private boolean mIsAnimatorFinish = true;
    private ValueAnimator mValueAnimator;
    /**
     * Captured by userLogin() at the moment of the request and saved by handleLogin after success,
     * so they match what was actually sent.
     */
    private String userName;
    private String passWord;
    private UserLoginImpl userLogin;
    private boolean isNotLogin;
    //回退标记值
    private int has;
    private String type;
    private LinearLayout resizeLayout;

    private static final int JPUSH_ORDER = 0x1000;
    //收到 JPUSH_ORDER 时为当前会员设置极光推送别名
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case JPUSH_ORDER:
                    // getAlias strips hyphens from memberID before the alias is passed to
                    // JPushUtils, together with jPushCallback.
                    JPushUtils.setAliasAndTags(getAlias(memberID),null,jPushCallback);
                    Log.i("SUN", "开始初始化别名和标签");
                    break;
            }
        };
    };
    //别名设置回调：成功时缓存别名，6002 时延迟重试，其他结果不做处理
    private JPushUtils.JPushCallback jPushCallback = new JPushUtils.JPushCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // On code 0 the alias is cached under "alias", which lets initJPush skip this work on
            // the next login of the same member. On 6002 the same message is posted again after
            // 1000 * 2 = 2000 ms, so retries continue every two seconds until a different code
            // arrives.
            switch (code) {
                case 0:
                    SharedPreferencesUtil.setNewSP(HRTApplication.getInstance(),"alias",alias);
                    android.util.Log.i("SUN","别名初始化成功，别名为："+alias);
                    break;
                case 6002:
                    Log.i("SUN", "设置别名失败。");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(JPUSH_ORDER), 1000 * 2);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initview must run before initdata, because initdata writes into the fields that initview
        // binds and its setText calls fire the watchers that initview registers; checkThirdLogin
        // also relies on views bound by initview.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logins);
        mShareAPI = UMShareAPI.get(this);
        initview();
        initdata();
        initUserLoginImpl();
        checkThirdLogin();

    }

    /**
     * Shows each third-party login entry only when the matching client app is installed, and
     * removes it from the layout otherwise.
     */
    private void checkThirdLogin() {
        if (isWeixinAvilible()) {
            login_weixin.setVisibility(View.VISIBLE);
        }
        else {
            login_weixin.setVisibility(View.GONE);
        }
        if (isQQClientAvailable()) {
            login_qq.setVisibility(View.VISIBLE);
        }
        else {
            login_qq.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the full installed-package list, compares each name exactly with the WeChat package
     * id, and returns on the first match. A null list returns false.
     */
    public boolean isWeixinAvilible() {
        final PackageManager packageManager = getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does the same scan for the QQ package id. Each check queries the package manager on its own,
     * so checkThirdLogin fetches the list twice.
     */
    public boolean isQQClientAvailable() {
        final PackageManager packageManager = getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void initview(){
        rl_app_login = (RelativeLayout) findViewById(R.id.rl_app_login);
        app_login = (ImageView) findViewById(R.id.app_login);

        tv_head_title=(TextView)findViewById(R.id.tv_head_title);
        tv_head_title.setText("登录");

        tv_third_login=(TextView)findViewById(R.id.tv_third_login);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        // The header's right-hand text view is reused as the register button.
        btnRegister = (TextView) findViewById(R.id.tv_values_details);
        btnRegister.setVisibility(View.VISIBLE);
        btnRegister.setText("注册");

        etLoginNumber = (EditText) findViewById(R.id.et_login_number);
        clearRegisterNumber = (LinearLayout) findViewById(R.id.clear_input_number);
        etLoginPassword = (EditText) findViewById(R.id.et_login_password);
        ll_password_visible = (LinearLayout) findViewById(R.id.ll_password_visible);
        passwdVisible = (ImageView) findViewById(R.id.password_visible);
        btnLogin = (TextView) findViewById(R.id.login);
        // The button starts enabled; it only takes on the watchers' rule once some text changes,
        // for example through the setText calls in initdata.
        btnLogin.setEnabled(true);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        tvForgetPassword.setFocusable(true);
        tvQuickLogin = (TextView) findViewById(R.id.tv_quick_login);
        login_weixin = (LinearLayout) findViewById(R.id.login_weixin);
        login_qq = (LinearLayout) findViewById(R.id.login_qq);
        ll_third_login_icon = (LinearLayout) findViewById(R.id.ll_third_login_icon);
        ll_third_layout = (LinearLayout) findViewById(R.id.ll_third_layout);

        ll_back.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        clearRegisterNumber.setOnClickListener(this);
        ll_password_visible.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        tvQuickLogin.setOnClickListener(this);
        login_weixin.setOnClickListener(this);
        login_qq.setOnClickListener(this);
        tv_third_login.setOnClickListener(this);

        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        etLoginNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the trimmed number, so a field holding only spaces hides the clear control.
                if (etLoginNumber.getText().toString().trim().length() > 0) {
                    clearRegisterNumber.setVisibility(View.VISIBLE);
                } else {
                    clearRegisterNumber.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = s.toString().trim();
                String input_passwd = etLoginPassword.getText().toString();
                // The number is trimmed here but the password is not, so a password of six spaces
                // counts as six characters and enables the button.
                if (number.length() > 0 && input_passwd.length() >= 6) {
                    btnLogin.setBackgroundResource(R.drawable.shape_rectangle_main_color);
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setBackgroundResource(R.drawable.shape_button_gray);
                    btnLogin.setEnabled(false);
                }
            }
        });
        etLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = etLoginNumber.getText().toString();
                String input_passwd = s.toString().trim();
                // The password is trimmed here and the number is not; for example, "abc" followed
                // by three spaces trims to length 3 and keeps the button disabled.
                if (number.length() > 0 && input_passwd.length() >= 6) {
                    btnLogin.setBackgroundResource(R.drawable.shape_rectangle_main_color);
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setBackgroundResource(R.drawable.shape_button_gray);
                    btnLogin.setEnabled(false);
                }
            }
        });
    }

    protected void initdata(){
        // The watchers are already attached, so filling in the saved number and "PASSWORD"
        // re-evaluates the login button state right away.
        etLoginNumber.setText(SharedPreferencesUtil.getInstance(this).getKey("loginNumber"));
        etLoginPassword.setText(SharedPreferencesUtil.getInstance(this).getKey("PASSWORD"));

        Intent intent = getIntent();
        if (intent != null){
            // from becomes null when the extra is absent, which replaces the initial empty string;
            // handleLogin then takes its StringUtils.isEmpty branch.
            from = intent.getStringExtra(FLAG_FROM);
            merchantID = intent.getStringExtra("merId");
            login_come = intent.getStringExtra("login");
        }
        String loginNumber = SharedPreferencesUtil.getInstance(this).getKey("loginNumber");
        // The number is set a second time only so the cursor can move to its end; an empty stored
        // value leaves the field as it was set above.
        if (!loginNumber.equals("")){
        etLoginNumber.setText(loginNumber);
        etLoginNumber.setSelection(loginNumber.length());
        }
    }

    private void initUserLoginImpl() {
        // Created after the views exist. onClick uses it for password and third-party login, and
        // handleLogin uses it to save the credentials.
        userLogin = new UserLoginImpl(this, new UserCore());
    }

    @Override
    protected void handleResponseOnSuccess(int tag, Object o) {
        // Push setup runs before the branch, so both a normal login and the phone-binding path
        // register the member. A null object means login is complete; any other object is treated
        // as the Bundle for binding.
        initJPush();
        pushUserToken();
        Log.i("SUN", "回调成功的方法走了...");
        if (o == null) {
            handleLogin();
        } else {
            bindPhoneNum((Bundle) o);
        }
    }

    /* 把用户的极光注册ID推送到服务器 */
    private void pushUserToken() {
        String registrationID = JPushInterface.getRegistrationID(this);
        String memberID = SharedPreferencesUtil.getInstance(this).getKey("memberID");
        // The server request is sent only when the stored member id differs from the cached
        // "memberID" copy, which pushJPushToServer writes after success. This way, repeat logins
        // of the same member skip the request.
        if (!memberID.equals(SharedPreferencesUtil.getAlias(this,"memberID")) && memberID != null) {
            pushJPushToServer(registrationID, memberID);
        }
    }

    /**
     * 将会员ID和极光注册ID推送到服务器，成功后缓存会员ID
     * @param registrationID
     * @param memberID
     */
    private void pushJPushToServer(final String registrationID, final String memberID) {
        // The request tags the device with appType "0" and osType "0". A JSONException from put is
        // only printed, so the request is still sent with whatever fields were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(APP_TYPE, "0");
            jsonObject.put(DEVICE_TOKEN, registrationID);
            jsonObject.put(OS_TYPE, "0");
            jsonObject.put(USERID, memberID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BrariDexVolleyApi.pushJPushToServer(this, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Only status "0" caches the id. Any other status, a parse error or a network
                    // error leaves the cache unchanged, so the next login tries again.
                    if ("0".equals(jsonObject.getString("status"))) {
                        SharedPreferencesUtil.setNewSP(LoginActivity.this, "memberID", memberID);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                android.util.Log.i("Sun", "jsonObject =" + jsonObject.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                android.util.Log.i("Sun", "volleyError =" + volleyError.getMessage());
            }
        });
    }
    private void initJPush() {
        memberID = SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("memberID");
        Log.i("SUN","用户登录时的获取ID为："+memberID);
        // Compares the hyphen-free alias with the cached "alias" and posts JPUSH_ORDER only when
        // they differ. The memberID passed as the message object is not read by the handler.
        if (!getAlias(memberID).equals(SharedPreferencesUtil.getAlias(HRTApplication.getInstance(), "alias")) && memberID!=null) {
            Log.i("SUN", "走到方法里了....");
            mHandler.sendMessage(mHandler.obtainMessage(JPUSH_ORDER, memberID));
        }
    }
    private String getAlias(String memID) {
       // Removes every hyphen; for example, "ab-12-cd" becomes "ab12cd".
       return memID.replace("-", "");
    }

    @Override
    protected void handleResponseOnFailed(String tag, int status) {
      // Failures show the tag string itself as the user-facing message.
      showMsg(tag);
    }

    private void bindPhoneNum(Bundle bundle) {
        // Forwards the response bundle and adds the source under the plain key "from", not under
        // FLAG_FROM ("from_start").
        Intent i = new Intent(this, BandDingPhoneNum.class);
        i.putExtras(bundle);
        i.putExtra("from",from);
        startActivity(i);
    }

    private void handleLogin(){
        // Saves the credentials captured by the last userLogin() call and marks "loginStatus" as
        // "true" before any routing.
        userLogin.saveLoginInfor(userName, passWord);
        SharedPreferencesUtil.getInstance(this).putKey("loginStatus", "true");
        //根据来源页面设置返回结果
        if (StringUtils.isEmpty(from)) {
            // With no source, the main screen is told to show page 2 and gets result 202 with
            // login=true. Every other branch maps its source to a code; for example,
            // "from_shop_detail" returns 2001.
            MainActivity.currentPage = 2;
            Intent intentMain = new Intent(this, MainActivity.class);
            intentMain.putExtra("login", true);
            setResult(202, intentMain);
            finish();
            Toast.makeText(getApplicationContext(), R.string.a_successful_login, Toast.LENGTH_SHORT).show();
        } else if (from.equals(FLAG_FROM_APPLY)) {
            SharedPreferencesUtil.getInstance(this).putKey("loginStatus", "true");
            new Intent(this, MainActivity.class).putExtra("login", true);
            this.setResult(300);
        } else if (from.equals(FLAG_FROM_PERSON_CENTER)){
            this.setResult(1001);
        } else if (from.equals(FLAG_FROM_SHOP_DETAIL)){
            this.setResult(2001);
        }else if (from.equals("valuecardDetail")){
            // "valuecardDetail" closes without setting a result, so the caller receives whatever
            // result was set before, or the default.
            this.finish();
        } else if (from.equals(FLAG_FROM_COMMENT_DETAIL)){
            this.setResult(2005);
        } else if(from.equals(FLAG_FROM_COMMENT_LIST_ACTIVITY)){
            this.setResult(4);
        } else if (from.equals(FLAG_FROM_SHOP_DISCOUNT)){
            this.setResult(2002);
            // The discount source resets "return_type" to "0", overriding the "2" that userLogin()
            // may have stored.
            SharedPreferencesUtil.getInstance(this).putKey("return_type", String.valueOf(0));
        } else if (from.equals(FLAG_FROM_PAY_ORDERING)){
            this.setResult(2003);
        } else if (from.equals(FLAG_FROM_SHOU_YE)){
            this.setResult(4099);
        } else if (from.equals(FLAG_FROM_HUI_MAI_DAN)){
            this.setResult(4098);
        } else if (from.equals("ShopDetailCommentActivity")){
            // The comment screen is opened again with the merchant id taken from the "merId"
            // extra, rather than returning a result.
            Intent intent = new Intent(this,ShopDetailCommentActivity.class);
            intent.putExtra("merId",merchantID);
            startActivity(intent);
            this.finish();
        } else if (from.equals(FLAG_FROM_MINE)){
            this.setResult(RESULT_OK);
        } else if (login_come != null && login_come.equals("yes")){
            this.setResult(2008);
        }
        // Runs after every branch, so each path closes the screen; branches that already called
        // finish simply call it again.
        this.finish();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on the background hides the keyboard, but only when a focused view with a window
        // token exists.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    private void userLogin() {
        userName = etLoginNumber.getText().toString().trim();
        passWord = etLoginPassword.getText().toString().trim();

        // Stores trimmed copies in the fields before sending, so handleLogin later saves exactly
        // what was sent.
        userLogin.userLogin(userName, passWord);

        // "return_type" is set to "2" only when it is empty, so an existing value such as "0" from
        // the discount path is kept.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getKey("return_type"))) {
            SharedPreferencesUtil.getInstance(this).putKey("return_type", String.valueOf(2));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Callers that passed "yes" or "no" just get the screen closed. Every other caller
                // gets RESULT_OK with mHasJoin and type, and "return_type" is set to "2". This
                // branch dereferences getCurrentFocus(), so it needs a focused view.
                if ("no".equals(login_come) || "yes".equals(login_come)) {
                    finish();
                } else {
                    manager.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    Intent intent = new Intent();
                    intent.putExtra("mHasJoin", has);
                    intent.putExtra("type", type);
                    this.setResult(RESULT_OK, intent);
                    SharedPreferencesUtil.getInstance(this).putKey("return_type", String.valueOf(2));
                    finish();
                }
                break;
            case R.id.tv_values_details:
                Intent intentLogin = new Intent(this, RegisterActivity.class);
                startActivity(intentLogin);
                break;
            case R.id.tv_forget_password:
                // The same FindPasswordActivity serves both password recovery ("findword") and
                // quick login ("quicklogin"); only the type extra differs.
                Intent intent_forget = new Intent(this, FindPasswordActivity.class);
                intent_forget.putExtra("type", "findword");
                startActivity(intent_forget);
                break;
            case R.id.tv_quick_login:
                Intent intent_quick = new Intent(this, FindPasswordActivity.class);
                intent_quick.putExtra("type", "quicklogin");
                startActivity(intent_quick);
                break;
            case R.id.login_qq:
                // The authorization result reaches UMShareAPI through onActivityResult, which
                // forwards it.
                userLogin.thirdPartyAuthorize(SHARE_MEDIA.QQ, LoginActivity.this);
                break;
            case R.id.login_weixin:
                userLogin.thirdPartyAuthorize(SHARE_MEDIA.WEIXIN, LoginActivity.this);
                break;
            case R.id.clear_input_number:
                if (clearRegisterNumber.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etLoginNumber.getText().toString())) {
                    // Clearing the text also fires the number watcher, which hides this control
                    // and disables the login button; the hint is then reset.
                    etLoginNumber.setText("");
                    etLoginNumber.setHint("卡号 / 手机号 / 会员号");
                }
                break;
            case R.id.ll_password_visible:
                // TYPE_CLASS_TEXT alone shows the text in plain form, and adding the password
                // variation masks it again. Changing the input type can move the cursor, so it is
                // placed at the trimmed length; for "abc  " that puts it after "abc", not at the
                // very end.
                passwd_visible = passwd_visible ? false : true;
                if (passwd_visible) {
                    passwdVisible.setBackgroundResource(R.drawable.img_visible_passwd);
                    etLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    etLoginPassword.setSelection(etLoginPassword.getText().toString().trim().length());
                } else {
                    passwdVisible.setBackgroundResource(R.drawable.img_invisible_passwd);
                    etLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etLoginPassword.setSelection(etLoginPassword.getText().toString().trim().length());
                }

                break;
            case R.id.login:
                // Hides the keyboard from the password field before sending, so it does not cover
                // the progress feedback.
                showInput(etLoginPassword, false);
                userLogin();
                break;
            case R.id.tv_third_login:
                // Both branches pass the current flag, so each tap hands the present state to
                // showTransAnim, which does the toggling.
                if (showThirdIcon) {
                    showTransAnim(showThirdIcon);
                } else {
                    showTransAnim(showThirdIcon);
                }
                break;
            default:
                break;
        }
    }

    private void showTransAnim(boolean showThirdIcon) {
        // Taps made while an animation is still running are ignored. The flag is flipped before
        // the animation starts, so the next accepted tap runs the opposite way.
        if (mIsAnimatorFinish) {
            if (showThirdIcon) {
                this.showThirdIcon = this.showThirdIcon ? false : true;
                // Grows from 30dp to 100dp over 500 ms; at a density of 2.0 that is 60px to 200px.
                performAnimate(ll_third_layout, getSuitablePix(this, 30), getSuitablePix(this, 100), 500);
            } else {
                this.showThirdIcon = this.showThirdIcon ? false : true;
                performAnimate(ll_third_layout, getSuitablePix(this, 100), getSuitablePix(this, 30), 500);
            }
        }
    }

    //目标视图高度从 start 渐变到 end 的动画
    private void performAnimate(final View target, final int start, final int end, int duration) {
        // Animates a percentage from 1 to 100 and maps it onto the start..end range. For example,
        // start 60, end 200 and value 50 give fraction 0.5 and a height of 60 + 0.5 * 140 = 130.
        // The first frame starts at 1%, and the last frame lands exactly on end.
        mValueAnimator = ValueAnimator.ofInt(1, 100);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator mEvaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                int currentValue = (Integer) animator.getAnimatedValue();

                float fraction = currentValue / 100f;

                target.getLayoutParams().height = mEvaluator.evaluate(fraction, start, end);

                // Changing the height in the layout params has no visible effect until a layout
                // pass is requested.
                target.requestLayout();
            }
        });
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimatorFinish = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The finished animator is dropped, and the flag is reset on both end and cancel
                // so that later taps are accepted again.
                mValueAnimator = null;
                mIsAnimatorFinish = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsAnimatorFinish = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.setDuration(duration).start();
    }

    private int getSuitablePix(Context context, float dipValue) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts dp to pixels, and the int cast truncates the result; for example, 30dp at a
        // density of 2.75 is 82.5, which becomes 82.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, displayMetrics);
    }

    private void showInput(EditText et, boolean flag) {
        // true asks for the keyboard on et; false hides it using et's window token, which works
        // whichever view holds focus in that window.
        if (flag) {
            //显示软键盘
            manager.showSoftInput(et, 0);
        } else {
            //隐藏软键盘
            manager.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any progress dialog still showing is dismissed whenever the screen comes back to the
        // front.
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to UMShareAPI lets the QQ or WeChat authorization started in onClick
        // complete.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of a back press is handled, so holding the key does not
        // repeat the exit. The logic mirrors the ll_back branch of onClick, including its need for
        // a focused view.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            isNotLogin = TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getKey("memberID"));
            if (!("no".equals(login_come)) && !("yes".equals(login_come))) {
                manager.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Intent intent = new Intent();
                intent.putExtra("mHasJoin", has);
                intent.putExtra("type", type);
                this.setResult(RESULT_OK, intent);
                SharedPreferencesUtil.getInstance(this).putKey("return_type", String.valueOf(2));
                finish();
            } else {
                finish();
            }
        }
        // The event still goes to the superclass after finish has been called.
        return super.dispatchKeyEvent(event);
    }
}
