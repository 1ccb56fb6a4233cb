/*
 * Verifies a code sent to the user's phone before opening the pay password screen. initView reads
 * the phone number, title choice and pass-through values from the launching intent and starts
 * nothing until a button is tapped. The text and voice buttons set flag and call getNumberCode,
 * which starts a 60-second TimeCount and calls getNumCode. submitCode checks the typed code with
 * the server, and on status "1" it opens PayPwdActivity with the forwarded extras and finishes the
 * screen held in the static instance.
 */
package com.braridex.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPayPwd extends BaseActivity implements View.OnClickListener {


	/**
	 * Set in initView and cleared in onDestroy only if it still points to the destroyed screen, so
	 * an older screen's destroy cannot wipe a newer one.
	 */
	public static SettingPayPwd instance = null;

	private TimeCount time;

	private EditText et_tel_phone, et_text_number;

	private LinearLayout ll_back;

	private Button bt_text;

	private String cellPhone;

	private TextView tv_get_text_code, tv_user_speech_test;

	private String number;

	private String code;

	private int count = 0;

	/**
	 * Set to 0 by the text-code button and 1 by the voice button just before getNumberCode passes
	 * it to getNumCode.
	 */
	private int flag;

	private String havaPayPwd;

	private Intent intent;

	/**
	 * Never changed, so getNumCode always receives 1 as its third argument.
	 */
	private int pageFour = 1;

	private TextView tv_head_title;

	/**
	 * type, flags and Yflag are read from the extras and forwarded unchanged to PayPwdActivity.
	 * Yflag and mGalValue are read only when flags is 4, so otherwise they keep 0 and 0.0.
	 */
	private int type, flags, Yflag;

	private double mGalValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView sets the content view itself, so there is no setContentView here.
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick and onFinish from touching views after the screen is
		// destroyed.
		if (time != null) {
			time.cancel();
		}
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_set_pay_pwd);

		instance = this;

		intent = getIntent();
		havaPayPwd = intent.getStringExtra("havaPayPwd");

		number = intent.getStringExtra("cellPhone");

		// This needs the launching intent to carry extras. getInt returns 0 for a missing key, as
		// with "type" when SettingActivity starts this screen.
		flags = intent.getExtras().getInt("flag");

		type = getIntent().getExtras().getInt("type");

		tv_head_title = (TextView) findViewById(R.id.tv_head_title);

		if (flags == 4) {
			// 设置后的支付的使用
			Yflag = getIntent().getExtras().getInt("Yflag");
			mGalValue = getIntent().getExtras().getDouble("mGalValue");
		}
		// "1" selects the string resource title, and any other value, null included, selects the
		// other title.
		if ("1".equals(havaPayPwd)) {
			tv_head_title.setText(R.string.Set_security_password);
		} else {
			tv_head_title.setText("修改支付密码");
		}

		tv_get_text_code = (TextView) findViewById(R.id.tv_get_text_code);
		tv_user_speech_test = (TextView) findViewById(R.id.tv_user_speech_test);
		et_text_number = (EditText) findViewById(R.id.et_text_number);

		et_tel_phone = (EditText) findViewById(R.id.et_tel_phone);
		et_tel_phone.setText(number);
		// The field only shows the number. Requests use the number field from the extras, not this
		// view's text.
		et_tel_phone.setEnabled(false);
		ll_back = ((LinearLayout) this.findViewById(R.id.ll_back));

		bt_text = (Button) findViewById(R.id.bt_text);

		tv_get_text_code.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		bt_text.setOnClickListener(this);
		tv_user_speech_test.setOnClickListener(this);

		// 60000 ms total with 1000 ms ticks, so the link counts down from about 60 and is
		// re-enabled in onFinish.
		time = new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// peekDecorView returns null if the window has no decor view yet, and only then is the
			// keyboard hiding skipped; the screen finishes in both cases.
			View view = getWindow().peekDecorView();// 当界面关闭的时候让软键盘也关闭
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.tv_get_text_code:
			// The text-code path calls ShortMessageTime and then requests the code without the
			// empty and 11-character checks the voice path makes.
			flag = 0;
			ShortMessageTime();
			getNumberCode();
			break;
		case R.id.tv_user_speech_test:
			flag = 1;
			String phoneNumber = et_tel_phone.getText().toString().trim();
			if (CommonMethod.isEmpty(phoneNumber)) {
				Toast.makeText(this, getResources().getString(R.string.not_be_empty), Toast.LENGTH_LONG).show();
			} else {

				// Exactly 11 characters are required, for example a 10-digit entry is rejected.
				if (phoneNumber.length() != 11) {
					Toast.makeText(this, getResources().getString(R.string.mobile_phone_number_must_be_11), Toast.LENGTH_LONG).show();
				} else {
					getNumberCode();
				}
			}
			break;

		case R.id.bt_text:
			submitCode();
			break;

		default:
			break;
		}
	}

	private void getNumberCode() {
		// Every request starts the countdown, including voice requests, which also makes the
		// text-code link unclickable while it runs.
		time.start();
		showProgressDialog(getResources().getString(R.string.To_get_verification_code));

		getNumCode(flag, number, pageFour);
	}

	private void submitCode() {
		code = et_text_number.getText().toString().trim();
		if (CommonMethod.isEmpty(code)) {
			Toast.makeText(this, R.string.verification_code, Toast.LENGTH_LONG).show();
		} else {
			showProgressDialog(getResources().getString(R.string.Submit_verification));
			RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
			// 请求成功回调接口
			Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					hideProgressDialog();
					try {
						String status = response.getString("status");
						String message = response.getString("message");
						// Only status "1" moves on; any other status shows the server's message
						// and keeps the screen open.
						if (status.equals("1")) {

							Intent intent = new Intent(SettingPayPwd.this, PayPwdActivity.class);
							intent.putExtra("havaPayPwd", havaPayPwd);
							intent.putExtra("type", type);
							intent.putExtra("mGalValue", mGalValue);
							intent.putExtra("Yflag", Yflag);
							intent.putExtra("flag", flags);
							startActivity(intent);
							// Finishing through the static field closes whichever screen
							// registered last, which is normally this one.
							if (SettingPayPwd.instance != null) {
								SettingPayPwd.instance.finish();
							}
						} else {
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};

			// 请求失败回调接口
			Response.ErrorListener errorlistener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					hideProgressDialog();
					Toast.makeText(SettingPayPwd.this, R.string.The_server_is_abnormal, Toast.LENGTH_LONG).show();
				}
			};

			try {
				JSONObject jsonRequest = new JSONObject();
				// The phone number from the extras is sent as "userName" alongside the trimmed
				// code.
				jsonRequest.put("userName", number);
				jsonRequest.put("validationCode", code);
				// No retry policy is set here, so Volley's default timeout and retry apply.
				JsonObjectRequest jsonRequestt = new JsonObjectRequest(Request.Method.POST, "https://member.service.example/member/checkValidationCode.do", jsonRequest, listener, errorlistener);

				requestQueue.add(jsonRequestt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			// The link is made clickable again only when the full countdown ends.
			tv_get_text_code.setText("重新验证");
			tv_get_text_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Every tick keeps the link unclickable and shows the remaining whole seconds, for
			// example 42500 ms shows 42.
			tv_get_text_code.setClickable(false);
			tv_get_text_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
