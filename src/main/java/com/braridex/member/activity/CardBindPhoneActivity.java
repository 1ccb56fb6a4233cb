/*
 * Lets a user enter an 11-character phone number, ask for an SMS or voice verification code, and
 * then bind the phone to the member account. A code request first posts the number to a phone
 * check endpoint. Only when that returns status "1" does the 60-second TimeCount start and
 * getNumCode get called with the current flag. Confirming either hands the number and code to
 * SetLoginPassWordAty for "wx" or "qq" user types, or posts them to the bind endpoint. On status
 * "0" the bind stores the phone and leaves the screen according to the "come_from" extra. The
 * click handler and the network callbacks share the phoneNumber, code and flag fields.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *卡券绑定手机号码页面
*/

public class CardBindPhoneActivity extends BaseActivity implements View.OnClickListener {
	//绑定手机号码布局
	private EditText et_bind_phone, et_security_code;
	private LinearLayout ll_back;
	private TextView tv_title, tv_speech;
	private Button bt_bink_code, btn_bind_sure;
	private Button btn_again_try;
	//输入手机号
	private String phoneNumber;
	//验证码
	private String code;
	/**
	 * Single countdown shared by both code controls; it is created in onCreate and cancelled in
	 * onDestroy.
	 */
	private TimeCount time;
	//判断是哪种验证码，flag=0短信验证码，flag=1语音验证码
	private int flag = 0;
	//获取验证码时传入的页面类型
	private int pageThree = 2;
	//判断是第三方账号登录，第三方账号转向绑定手机号的页面
	private String userType;
	/**
	 * Value of the "come_from" extra, read only after a successful bind to choose between
	 * returning a result and opening MemberValueCardActivity.
	 */
	private String fromBank;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bink_phone);
		// 60000 ms in total with one tick every 1000 ms, so the retry label counts down once per
		// second for a minute.
		time = new TimeCount(60000, 1000);
		userType=SharedPreferencesUtil.getInstance(this).getKey("userType");
		fromBank = getIntent().getExtras().getString("come_from");
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so onTick and onFinish do not touch the views of a destroyed
		// activity.
		time.cancel();
		super.onDestroy();
	}

	private void initViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_head_title);
		tv_title.setText("绑定手机号");
		tv_speech = (TextView) findViewById(R.id.tv_speech_test);
		et_bind_phone = (EditText) findViewById(R.id.et_bink_phone);
		et_security_code = (EditText) findViewById(R.id.et_bink_phone_code);
		bt_bink_code = (Button) findViewById(R.id.bt_bink_code);
		btn_bind_sure = (Button) findViewById(R.id.bt_bink_sure);
		btn_bind_sure.setText("完成");
		btn_again_try = (Button) findViewById(R.id.btn_again_try);
		ll_back.setOnClickListener(this);
		bt_bink_code.setOnClickListener(this);
		tv_speech.setOnClickListener(this);
		btn_bind_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_bink_code:
			flag = 0;
			// Both code controls run the same check: the trimmed number must be non-empty and
			// exactly 11 characters, otherwise the same toast shows and nothing is sent. They
			// differ only in the flag set just before, which getRegisterCode reads later.
			phoneNumber = et_bind_phone.getText().toString().trim();
			if (!TextUtils.isEmpty(phoneNumber)) {
				if (phoneNumber.length() == 11) {
					getCheckPhone();
				} else {
					Toast.makeText(this, R.string.mobile_phone_number_must_be_11, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.mobile_phone_number_must_be_11, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.tv_speech_test:
			flag = 1;
			phoneNumber = et_bind_phone.getText().toString().trim();
			if (!TextUtils.isEmpty(phoneNumber)) {
				if (phoneNumber.length() == 11) {
					getCheckPhone();
				} else {
					Toast.makeText(this, R.string.mobile_phone_number_must_be_11, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.mobile_phone_number_must_be_11, Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.bt_bink_sure:
			// Confirm reuses the number check and also requires a non-empty code; the code's
			// content is not checked locally.
			phoneNumber = et_bind_phone.getText().toString().trim();
			code = et_security_code.getText().toString().trim();
			if (!TextUtils.isEmpty(phoneNumber)) {
				if (phoneNumber.length() == 11) {
					if (!TextUtils.isEmpty(code)) {
						//第三方登陆账号设置登录密码
						if("wx".equals(userType)||"qq".equals(userType)){
							// For "wx" or "qq" accounts nothing is posted here; the number and
							// code travel as "tellPhoneNumber" and "code" extras to the password
							// screen, and this screen closes.
							Intent intent=new Intent(this,SetLoginPassWordAty.class);
							intent.putExtra("code",code);
							intent.putExtra("tellPhoneNumber",phoneNumber);
							startActivity(intent);
							finish();
						}else{
							getAppThirdBoundPhone();
						}
					} else {
						Toast.makeText(this, R.string.verification_code, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, R.string.mobile_phone_number_must_be_11, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.mobile_phone_number_must_be_11, Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.ll_back:
			//隐藏软键盘
			InputMethodManager manager= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard using the back view's window token before the screen closes.
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			finish();
			break;
		}
	}

	//绑定手机号
	private void getAppThirdBoundPhone(){
		// Both listeners below hide this dialog, whether the server answers or the request fails.
		showProgressDialog("");
		RequestQueue requestQueue = VolleySingleton.getInstance(CardBindPhoneActivity.this).getRequestQueue();
		String url = "https://member.example/member/thirdPart/appThirdBoundPhone.do";
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonBject) {
				hideProgressDialog();
				try {
					String status = jsonBject.getString("status");
					String message = jsonBject.getString("message");
					// Status "0" means bound: the number is saved under "bindPhone" and the server
					// message is shown. Any other status only shows the message and keeps the
					// screen open for another try.
					if (status.equals("0")) {
						//手机号
						SharedPreferencesUtil.getInstance(CardBindPhoneActivity.this).putKey("bindPhone", phoneNumber);
						Toast.makeText(CardBindPhoneActivity.this, message, Toast.LENGTH_SHORT).show();
						// When opened from MyBankCardActivity, the caller receives RESULT_OK; from
						// any other source MemberValueCardActivity is started instead. Either way
						// this screen finishes.
						if(fromBank.equals("MyBankCardActivity")){
							setResult(RESULT_OK);
							finish();
						}else{
							Intent intent = new Intent(CardBindPhoneActivity.this, MemberValueCardActivity.class);
							startActivity(intent);
							finish();
						}
					} else {
						Toast.makeText(CardBindPhoneActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A reply lacking "status" or "message" is only logged, so the user sees no
					// toast.
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				hideProgressDialog();
				Toast.makeText(CardBindPhoneActivity.this, R.string.The_server_is_abnormal, Toast.LENGTH_LONG).show();
			}
		};

		try {
			JSONObject body = new JSONObject();
			body.put("phone", phoneNumber);
			// This screen collects no password, so both password fields are sent empty.
			body.put("pwd", "");
			body.put("confirmPwd", "");
			body.put("memberId", SharedPreferencesUtil.getInstance(CardBindPhoneActivity.this).getKey("memberID"));
			body.put("code", code);
			//第三方账号登录
			if (userType != null && !"".endsWith(userType)) {
				// userType is sent when it is non-null and non-empty; otherwise "" is sent, so the
				// key is present in every request.
				body.put("userType", userType);
			} else {
				body.put("userType", "");
			}
			JSONObject jsonObject = new JSONObject();
			// The fields are wrapped under a top-level "body" key, the same shape as in the phone
			// check request.
			jsonObject.put("body",body);
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, errorListener);
			// 20-second timeout with zero retries, so a slow server reaches the error listener
			// after a single attempt and the bind is never re-sent automatically.
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
			requestQueue.add(jsonObjectRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//检验手机号码
	private void getCheckPhone() {
		RequestQueue requestQueue = VolleySingleton.getInstance(CardBindPhoneActivity.this).getRequestQueue();
		String url = "https://member.example/member/thirdPart/checkPhone.do";
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonBject) {
				try {
					hideProgressDialog();
					String status = jsonBject.getString("status");
					String message = jsonBject.getString("message");
					// Status "1" lets the code be sent, so ShortMessageTime and getRegisterCode
					// run. Any other status re-enables both code controls, restores their normal
					// background and shows the server message.
					if (status.equals("1")) {
						Toast.makeText(CardBindPhoneActivity.this, getResources().getString(R.string.show_get_code_success), Toast.LENGTH_SHORT).show();
						//成功发送短信后倒计时获取短信验证码
						ShortMessageTime();
						//获取验证码
						getRegisterCode();
					} else {
						tv_speech.setClickable(true);
						tv_speech.setEnabled(true);
						bt_bink_code.setClickable(true);
						bt_bink_code.setEnabled(true);
						bt_bink_code.setBackgroundResource(R.drawable.corner_view);
						Toast.makeText(CardBindPhoneActivity.this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				hideProgressDialog();
				Toast.makeText(CardBindPhoneActivity.this, R.string.The_server_is_abnormal, Toast.LENGTH_LONG).show();
			}
		};

		try {
			JSONObject body = new JSONObject();
			body.put("phone", phoneNumber);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("body",body);
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, errorListener);
			// Timeout of 10 * 60 * 1000 = 600000 ms, ten minutes, with no retries.
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Marks the response as storable in Volley's cache.
			jsonObjectRequest.setShouldCache(true);
			requestQueue.add(jsonObjectRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getRegisterCode() {
		// The timer starts before the code request is sent, so both code controls lock from its
		// first tick and further taps cannot start another request during the countdown.
		time.start();
		showProgressDialog(getResources().getString(R.string.To_get_verification_code));
		// flag picks SMS (0) or voice (1) as set by the tapped control; pageThree is the fixed
		// page type 2.
		getNumCode(flag, phoneNumber, pageThree);
	}

	/**
	 * 定义一个倒计时的内部类
	 * 60秒倒计时
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long l) {
			// Every tick reapplies the locked state and the greyed background, and shows the
			// remaining seconds on btn_again_try.
			tv_speech.setClickable(false);
			tv_speech.setEnabled(false);
			bt_bink_code.setClickable(false);
			bt_bink_code.setEnabled(false);
			bt_bink_code.setBackgroundResource(R.drawable.chance_corner_view);
			btn_again_try.setVisibility(View.VISIBLE);
			// l is the remaining milliseconds; integer division gives whole seconds, so 42500
			// shows as "42s" followed by the retry text.
			btn_again_try.setText(l / 1000 + "s"+"后重试");
		}

		@Override
		public void onFinish() {
			// When the minute ends the countdown label hides and both controls unlock; the SMS
			// button keeps its new re-verify text from then on.
			btn_again_try.setVisibility(View.GONE);
			bt_bink_code.setText("重新验证");
			tv_speech.setClickable(true);
			tv_speech.setEnabled(true);
			bt_bink_code.setClickable(true);
			bt_bink_code.setEnabled(true);
			bt_bink_code.setBackgroundResource(R.drawable.corner_view);
		}
	}
}
