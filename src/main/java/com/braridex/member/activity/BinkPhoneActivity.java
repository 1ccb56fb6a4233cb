/*
 * Binds a phone number to the member whose id is stored in preferences. The user types the number
 * and asks for a code by text or voice. getCheckPhone posts the number, and on status "1" it
 * starts the 60-second TimeCount and asks getNumCode for the code. On confirm, "wx" and "qq" users
 * hand the number and code to SetLoginPassWordAty; others post them through getAppThirdBoundPhone,
 * which on status "0" saves the number and routes on the type extra. The two endpoints use
 * opposite success codes: "1" for the phone check and "0" for binding.
 */
package com.braridex.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONObject;

public class BinkPhoneActivity extends BaseActivity implements View.OnClickListener{
    private EditText et_bink_phone,et_bink_phone_code;
    private Button bt_bink_code,bt_bink_sure;
    private LinearLayout ll_back;
    /**
     * Both are re-read from the input fields on every click, so they hold the latest typed values,
     * not the ones typed when a code was sent.
     */
    private String tellPhoneNumber,code;
    /**
     * Created once in onCreate, started by getRegisterCode and cancelled in onDestroy.
     */
    private TimeCount time;
    private TextView tv_head_title,tv_speech_test;
    private Button btn_again_try;
    /**
     * type starts at 1 but init overwrites it from the extras, where a missing key reads as 0;
     * flags and Yflag are only passed on to PayPwdActivity, and pageThree is passed unchanged to
     * getNumCode.
     */
    private int flag=0,type=1,flags,Yflag,pageThree = 2;//flag 0--短信验证码，1--语音验证码
    /**
     * from_page only chooses the confirm button label; havaPayPwd, like mGalValue, is only passed
     * on to PayPwdActivity.
     */
    private String from_page,havaPayPwd,userType;
    private double mGalValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bink_phone);
        //计时器初始化
        time = new TimeCount(60000, 1000);
        init();
    }
    @Override
    protected void onDestroy() {
        // Cancelling stops any further ticks from changing the buttons of a screen that is being
        // destroyed.
        time.cancel();
        super.onDestroy();
    }
    private void init(){
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        et_bink_phone = (EditText) findViewById(R.id.et_bink_phone);
        et_bink_phone_code = (EditText) findViewById(R.id.et_bink_phone_code);
        bt_bink_code = (Button) findViewById(R.id.bt_bink_code);
        tv_head_title= (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("绑定手机号");
        tv_speech_test = (TextView) findViewById(R.id.tv_speech_test);
        btn_again_try =(Button) findViewById(R.id.btn_again_try);
        bt_bink_sure = (Button) findViewById(R.id.bt_bink_sure);
        tv_speech_test.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        bt_bink_code.setOnClickListener(this);
        bt_bink_sure.setOnClickListener(this);
        from_page =getIntent().getStringExtra("from_type");
        havaPayPwd=getIntent().getStringExtra("havaPayPwd");
        // getExtras() must be non-null here, so this screen has to be started with extras; a
        // missing double or int key reads as 0.
        mGalValue =getIntent().getExtras().getDouble("mGalValue");
        type=getIntent().getExtras().getInt("type");
        // Only a caller that passes "MyMemberInfo" gets the done label; every other caller,
        // including one that passes no from_type, gets the next-step label.
        if ("MyMemberInfo".equals(from_page)){
            bt_bink_sure.setText("完成");
        }else {
            bt_bink_sure.setText("下一步");
        }
        flags=getIntent().getExtras().getInt("flag");
        Yflag=getIntent().getExtras().getInt("Yflag");
        // userType decides at confirm time whether the code is posted from here or handed to
        // SetLoginPassWordAty.
        userType = SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("userType");
    }
    /**
     * 非选用EditText区域，隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN can hide the keyboard, and the event is still passed through super so
        // the tap reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Reached only for actions other than down that no view in the window consumed.
        return onTouchEvent(ev);
    }
    /**
     * 判断此次点击事件发生的位置是否在EditText上面
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding; a null focus or any other focused view
        // returns false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Bounds of the focused field in window coordinates, built from its position plus its
            // width and height.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            // Example: a field at left 40, top 200, 600 wide and 100 high spans x 40 to 640 and y
            // 200 to 300; a down at (300, 250) keeps the keyboard, and one at (300, 320) hides it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.bt_bink_code:
                flag = 0;//	获取短信验证码
                tellPhoneNumber = et_bink_phone.getText().toString().trim();
                if (CommonMethod.isEmpty(tellPhoneNumber)) {
                    Toast.makeText(this, getResources().getString(R.string.not_be_empty), Toast.LENGTH_LONG).show();
                }else  if(tellPhoneNumber.length() != 11) {
                    Toast.makeText(this,getResources().getString(R.string.mobile_phone_number_must_be_11), Toast.LENGTH_LONG).show();
                }else {
                    getCheckPhone();
                }
                break;
            case R.id.tv_speech_test:
                flag = 1;//获取语音验证码
                // This voice branch differs from the SMS branch only in flag; both check the
                // number the same way and share getCheckPhone.
                tellPhoneNumber = et_bink_phone.getText().toString().trim();
                if (CommonMethod.isEmpty(tellPhoneNumber)) {
                    Toast.makeText(this, getResources().getString(R.string.not_be_empty), Toast.LENGTH_LONG).show();
                }else  if(tellPhoneNumber.length() != 11) {
                    Toast.makeText(this,getResources().getString(R.string.mobile_phone_number_must_be_11), Toast.LENGTH_LONG).show();
                }else {
                    getCheckPhone();
                }
                break;
            case R.id.bt_bink_sure:
                tellPhoneNumber = et_bink_phone.getText().toString().trim();
                code =et_bink_phone_code.getText().toString().trim();
                if (CommonMethod.isEmpty(tellPhoneNumber)) {
                    Toast.makeText(this, getResources().getString(R.string.not_be_empty), Toast.LENGTH_LONG).show();
                }else  if(tellPhoneNumber.length() != 11) {
                    Toast.makeText(this,getResources().getString(R.string.mobile_phone_number_must_be_11), Toast.LENGTH_LONG).show();
                }else  if (CommonMethod.isEmpty(code)) {
                    Toast.makeText(this,R.string.verification_code, Toast.LENGTH_LONG).show();
                }else {
                    // "wx" and "qq" accounts skip the bind request and close after handing the
                    // number and code to SetLoginPassWordAty; all other accounts post the bind
                    // request and stay open until it answers.
                    if("wx".equals(userType) || "qq".equals(userType)){
                        Intent intent = new Intent(this,SetLoginPassWordAty.class);
                        intent.putExtra("code",code);
                        intent.putExtra("tellPhoneNumber",tellPhoneNumber);
                        startActivity(intent);
                        finish();
                    }else{
                        getAppThirdBoundPhone();
                    }
                }
                break;
            default:
                break;
        }
    }
    //检测手机号
    private void getCheckPhone() {
        // Posts {"body":{"phone":number}} and treats status "1" as success.
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideProgressDialog();
                try {
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    // On success the countdown and the code request start; getRegisterCode also
                    // shows a progress dialog for that request.
                    if (status.equals("1")) {
                        Toast.makeText(BinkPhoneActivity.this,getResources().getString(R.string.show_get_code_success),Toast.LENGTH_SHORT).show();
                        ShortMessageTime();//倒计时
                        getRegisterCode();//获取验证码
                    } else {
                        //恢复操作可用
                        tv_speech_test.setClickable(true);
                        tv_speech_test.setEnabled(true);
                        bt_bink_code.setClickable(true);
                        bt_bink_code.setEnabled(true);
                        bt_bink_code.setBackgroundResource(R.drawable.corner_view);
                        Toast.makeText(BinkPhoneActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Transport failures only hide the dialog and show a server-error toast; the
                // buttons are left as they were.
                hideProgressDialog();
                Toast.makeText(BinkPhoneActivity.this,R.string.The_server_is_abnormal,Toast.LENGTH_LONG).show();
            }};
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("phone", tellPhoneNumber);
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("body", jsonBody);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://member.example/member/thirdPart/checkPhone.do",
                    jsonRequest,
                    listener,
                    errorlistener
            );
            // A 600000 ms timeout with 0 retries: the request is sent once and may wait up to ten
            // minutes.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjectRequest.setShouldCache(true);
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts the countdown before showing the dialog and requesting the code; the current flag and
     * pageThree (2) are passed unchanged to getNumCode.
     */
    private void getRegisterCode(){
        time.start();
        showProgressDialog(getResources().getString(R.string.To_get_verification_code));
        getNumCode(flag,tellPhoneNumber,pageThree);
    }
    //绑定手机号
    private void getAppThirdBoundPhone() {
        // Captured at send time because tellPhoneNumber is a field that later clicks can overwrite
        // while the request is pending.
        final String boundPhone = tellPhoneNumber;
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The dialog shown while the request is pending is hidden when the response
                // arrives.
                hideProgressDialog();
                try {
                    // The number sent in the request is what gets saved and forwarded.
                    tellPhoneNumber=boundPhone;
                    String  status = jsonObject.getString("status");
                    String  message = jsonObject.getString("message");
                     // Status "0" means the number is bound: it is stored under TellPhoneNumber,
                     // and type then picks the next step. Example: started with type 2, a
                     // successful bind opens ResetActivity with the number as userName and reset
                     // "1"; started with no type extra (0), it returns RESULT_OK with newNumber to
                     // the caller.
                     if (status.equals("0")){
                        SharedPreferencesUtil.getInstance(BinkPhoneActivity.this).putKey("TellPhoneNumber",tellPhoneNumber);
                         if (type==1){
                             // type 1 passes all the received extras plus the bound number on to
                             // PayPwdActivity.
                             Intent intent=new Intent(BinkPhoneActivity.this,PayPwdActivity.class);
                             intent.putExtra("flag",flags);
                             intent.putExtra("type",type);
                             intent.putExtra("Yflag",Yflag);
                             intent.putExtra("mGalValue",mGalValue);
                             intent.putExtra("tellPhoneNumber",tellPhoneNumber);
                             intent.putExtra("havaPayPwd",havaPayPwd);
                             startActivity(intent);
                             finish();
                         }else if (type==2){
                             Intent intent =new Intent(BinkPhoneActivity.this,ResetActivity.class);
                             intent.putExtra("userName",tellPhoneNumber);//手机号码
                             intent.putExtra("reset","1");
                             startActivity(intent);
                             finish();
                         }else {
                             Toast.makeText(BinkPhoneActivity.this, message, Toast.LENGTH_SHORT).show();
                             Intent intent = new Intent();
                             intent.putExtra("newNumber",tellPhoneNumber);//手机号码
                             setResult(RESULT_OK, intent);//resultCode只能是Int类型
                             finish();
                         }
                    }else {
                        // Any other status shows the server message and leaves the screen open for
                        // another try.
                        hideProgressDialog();
                        Toast.makeText(BinkPhoneActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.The_network_connection_is_poor), Toast.LENGTH_SHORT).show();
            }
        };
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("phone", tellPhoneNumber);
            // The password fields are sent empty. The body also carries the memberID from
            // preferences, the typed code and userType, which is sent as an empty string when null
            // or empty.
            jsonBody.put("pwd", "");
            jsonBody.put("confirmPwd", "");
            jsonBody.put("memberId", SharedPreferencesUtil.getInstance(this).getKey("memberID"));
            jsonBody.put("code", code);
            if (userType!=null && !"".equals(userType)){
                jsonBody.put("userType",userType);
            }else {
                jsonBody.put("userType","");
            }
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("body", jsonBody);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://member.example/member/thirdPart/appThirdBoundPhone.do",
                    jsonRequest,
                    listener,
                    errorlistener
            );
            // A 20000 ms timeout with no retry.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The dialog is shown just before the request is queued and is hidden by whichever
            // listener runs.
            showProgressDialog("正在执行，请稍等");
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //倒计时
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            btn_again_try.setVisibility(View.GONE);
            bt_bink_code.setText("重新验证");
            //页面灰色，操作可用
            tv_speech_test.setClickable(true);
            tv_speech_test.setEnabled(true);
            bt_bink_code.setClickable(true);
            bt_bink_code.setEnabled(true);
            bt_bink_code.setBackgroundResource(R.drawable.corner_view);
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            //页面灰色，操作不可用
            tv_speech_test.setClickable(false);
            tv_speech_test.setEnabled(false);
            bt_bink_code.setClickable(false);
            bt_bink_code.setEnabled(false);
            bt_bink_code.setBackgroundResource(R.drawable.chance_corner_view);
            btn_again_try.setVisibility(View.VISIBLE);
            // Seconds are truncated: 42500 ms left shows 42s.
            btn_again_try.setText(millisUntilFinished / 1000 + "s"+"后重试");
        }
    }
}
