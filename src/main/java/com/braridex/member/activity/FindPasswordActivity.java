/*
 * Verifies a phone number with a one-time code, then either opens the password reset screen or
 * logs the user in directly, depending on the "type" extra. onCreate sets the title and
 * next-button label from that type, may lock in a phone number passed by the caller, and adds text
 * watchers that enable the buttons once the number and code reach their minimum lengths. A code
 * request goes through onClick, getCode and the inherited getNumCode, and starts a 60-second
 * countdown. The next button checks both fields and posts them with Volley through submitCode or
 * submitQuickCode. The fields userName, validationCode, flag and pageOne carry values from onClick
 * into those methods, so onClick must set them before any request runs.
 */
package com.braridex.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.braridex.member.BaseActivity;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.utils.jpush.PushStartService;
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码Activity
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

	private TextView btnNext, btnGetCode, tv_user_speech, tv_title;
	private LinearLayout ll_back;
	private EditText etNumber, etCode;
	private String userName, validationCode;
	private ImageView iv_clear_number, iv_clear_code;
	/**
	 * Countdown created in onCreate, started by getCode and cancelled in onDestroy; while it runs,
	 * onTick keeps both code-request views disabled.
	 */
	private TimeCount time;

	/**
	 * flag is 1 for a code requested through tv_user_speech and 0 for the get-code button; pageOne
	 * goes to getNumCode as given, and only the quicklogin get-code click changes it (to 3).
	 */
	private int flag = 0, pageOne = 1;
	/**
	 * type picks the mode: "findword", "quicklogin" or "reset_password". With any other value,
	 * including null, the title and next label keep their layout text, and the get-code and next
	 * buttons do nothing when clicked.
	 */
	private String type, tel_number;

	private static final String TAG = FindPasswordActivity.class.getSimpleName();

	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_passwords);

		// Both extras are read before the views are set up, because they decide the title, the
		// labels and whether the number field can be edited.
		type = getIntent().getStringExtra("type");
		tel_number = getIntent().getStringExtra("phoneNumber");

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_head_title);
		tv_user_speech = (TextView) findViewById(R.id.tv_user_speech);
		btnGetCode = (TextView) findViewById(R.id.btn_get_code);
		btnGetCode.setOnClickListener(this);
		btnGetCode.setEnabled(false);

		etNumber = (EditText) findViewById(R.id.et_number);

		iv_clear_number = (ImageView) findViewById(R.id.iv_number_clear);
		iv_clear_number.setOnClickListener(this);

		etCode = (EditText) findViewById(R.id.et_code);
		iv_clear_code = (ImageView) findViewById(R.id.iv_code_clear);
		iv_clear_code.setOnClickListener(this);

		btnNext = (TextView) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		btnNext.setFocusable(false);

		tv_user_speech.setOnClickListener(this);

		// equals is called on the literal, so a missing "type" extra (null) falls through every
		// branch without throwing.
		if ("findword".equals(type)) {
			tv_title.setText("找回密码");
			btnNext.setText("下一步");
		} else if ("quicklogin".equals(type)) {
			tv_title.setText("手机号快捷登录");
			btnNext.setText("验证并登录");
		} else if ("reset_password".equals(type)) {
			tv_title.setText("修改登录密码");
			btnNext.setText("下一步");
		}

		// The get-code button is enabled here by hand because the number watcher is only added
		// further down, so this setText does not trigger it.
		if (!TextUtils.isEmpty(tel_number)) {
			etNumber.setText(tel_number);
			etNumber.setEnabled(false);
			btnGetCode.setBackgroundResource(R.drawable.shape_button_main_color);
			btnGetCode.setEnabled(true);
		} else {
			etNumber.setEnabled(true);
			btnGetCode.setBackgroundResource(R.drawable.shape_register_code);
			btnGetCode.setEnabled(false);
		}

		// 60000 ms in total with a tick every 1000 ms, so the button label counts down from about
		// 60 seconds in one-second steps.
		time = new TimeCount(60000, 1000);

		// 添加文本改变监听
		etNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both checks use the trimmed text. For example, 10 non-blank characters show the
				// clear icon but keep get-code disabled; the 11th character enables it.
				if (etNumber.getText().toString().trim().length() > 0) {
					iv_clear_number.setVisibility(View.VISIBLE);
				} else {
					iv_clear_number.setVisibility(View.GONE);
				}
				if (etNumber.getText().toString().trim().length() >= 11) {
					btnGetCode.setBackgroundResource(R.drawable.shape_button_main_color);
					btnGetCode.setEnabled(true);
				} else {
					btnGetCode.setBackgroundResource(R.drawable.shape_register_code);
					btnGetCode.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each watcher also checks the other field, because either field may be the last
				// one edited. Next becomes enabled only with at least 11 number characters and at
				// least 6 code characters.
				String number = s.toString().trim();
				String input_code = etCode.getText().toString();

				if (number.length() >= 11 && input_code.length() >= 6) {
					btnNext.setBackgroundResource(R.drawable.shape_rectangle_main_color);
					btnNext.setEnabled(true);
				} else {
					btnNext.setBackgroundResource(R.drawable.shape_button_gray);
					btnNext.setEnabled(false);
				}

			}
		});

		etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etCode.getText().toString().trim().length() > 0) {
					iv_clear_code.setVisibility(View.VISIBLE);
				} else {
					iv_clear_code.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				String get_code = s.toString().trim();

				// The number length here is taken without trimming, unlike the number watcher.
				if (get_code.length() >= 6 && etNumber.getText().length() >= 11) {
					btnNext.setBackgroundResource(R.drawable.shape_button_no);
					btnNext.setEnabled(true);
				} else {
					btnNext.setBackgroundResource(R.drawable.shape_button_gray);
					btnNext.setEnabled(false);
				}
			}
		});

	}

	/**
	 * Only hands the event to the base class.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_speech:

			// This path does not check type, and it requires exactly 11 characters. Empty input
			// and wrong lengths each show their own toast and send no request.
			flag = 1;
			userName = etNumber.getText().toString().trim();
			if (CommonMethod.isEmpty(userName)) {
				Toast.makeText(this, getResources().getString(R.string.not_be_empty), Toast.LENGTH_LONG).show();
			} else if (userName.length() == 11) {
				getCode();
			} else {
				Toast.makeText(this, getResources().getString(R.string.mobile_phone_number_must_be_11),
						Toast.LENGTH_LONG).show();
				return;
			}
			break;
		case R.id.btn_get_code:

			// The three mode branches match, except that quicklogin sets pageOne to 3.
			// ShortMessageTime runs before getCode, and an unknown type makes no request.
			if ("findword".equals(type)) {
				flag = 0;
				userName = etNumber.getText().toString().trim();
				if (CommonMethod.isEmpty(userName) || userName.length() != 11) {
					Toast.makeText(this, "手机号必须为11位", Toast.LENGTH_LONG).show();
					return;
				}
				ShortMessageTime();
				getCode();
			} else if ("quicklogin".equals(type)) {
				flag = 0;
				pageOne = 3;
				userName = etNumber.getText().toString().trim();
				if (CommonMethod.isEmpty(userName) || userName.length() != 11) {
					Toast.makeText(this, "手机号必须为11位", Toast.LENGTH_LONG).show();
					return;
				}

				ShortMessageTime();
				getCode();
			} else if ("reset_password".equals(type)) {
				flag = 0;
				userName = etNumber.getText().toString().trim();
				if (CommonMethod.isEmpty(userName) || userName.length() != 11) {
					Toast.makeText(this, "手机号必须为11位", Toast.LENGTH_LONG).show();
					return;
				}

				ShortMessageTime();
				getCode();

			}

			break;
		case R.id.btn_next:
			// The watchers gate this button by minimum length only, so each mode checks again
			// here: the number must be exactly 11 characters and the code must not be empty.
			if ("findword".equals(type)) {
				userName = etNumber.getText().toString().trim();
				validationCode = etCode.getText().toString().trim();
				if (CommonMethod.isEmpty(userName) || userName.length() != 11) {
					Toast.makeText(this, "手机号必须为11位", Toast.LENGTH_LONG).show();
					return;
				} else if (CommonMethod.isEmpty(validationCode)) {
					Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
					return;
				}

				submitCode();
			} else if ("quicklogin".equals(type)) {
				userName = etNumber.getText().toString().trim();
				validationCode = etCode.getText().toString().trim();
				if (CommonMethod.isEmpty(userName) || userName.length() != 11) {
					Toast.makeText(this, "手机号必须为11位", Toast.LENGTH_LONG).show();
					return;
				} else if (CommonMethod.isEmpty(validationCode)) {
					Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
					return;
				}

				// Only the quicklogin mode hides the soft keyboard, using the window of the
				// clicked view, before it submits.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				submitQuickCode();
			} else if ("reset_password".equals(type)) {
				userName = etNumber.getText().toString().trim();
				validationCode = etCode.getText().toString().trim();
				if (CommonMethod.isEmpty(userName) || userName.length() != 11) {
					Toast.makeText(this, "手机号必须为11位", Toast.LENGTH_LONG).show();
					return;
				} else if (CommonMethod.isEmpty(validationCode)) {
					Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				submitCode();
			}
			break;
		case R.id.iv_number_clear:
			// Clearing the field fires the number watcher, which hides the icon again and disables
			// the get-code and next buttons.
			if (iv_clear_number.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etNumber.getText().toString())) {
				etNumber.setText("");
				etNumber.setHint("输入手机号");

			}
			break;
		case R.id.iv_code_clear:
			if (iv_clear_code.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etCode.getText().toString())) {
				etCode.setText("");
				etCode.setHint("输入短信验证码");
			}
			break;
		case R.id.ll_back:
			finish();
			break;
		}
	}

	/**
	 * Inner class, so its callbacks update this activity's views directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Puts both code views back into a usable state and relabels the get-code button with
			// the Re_validation text.
			btnGetCode.setText(R.string.Re_validation);
			btnGetCode.setClickable(true);
			btnGetCode.setEnabled(true);
			tv_user_speech.setClickable(true);
			tv_user_speech.setEnabled(true);
			btnGetCode.setBackgroundResource(R.drawable.shape_button_main_color);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnGetCode.setClickable(false);
			btnGetCode.setEnabled(false);
			tv_user_speech.setClickable(false);
			tv_user_speech.setEnabled(false);
			btnGetCode.setBackgroundResource(R.drawable.shape_register_code);
			// Integer division drops the milliseconds. For example, 45300 ms left shows as 45
			// followed by the R.string.second text.
			btnGetCode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.second));
		}
	}

	/**
	 * The countdown starts before the request is sent, so both code views stay locked for the full
	 * minute even if the request fails. getNumCode receives the flag, userName and pageOne most
	 * recently set by onClick.
	 */
	private void getCode() {
		// 启动获取验证码等待
		time.start();
		// 加上Dialog
		showProgressDialog("");
		getNumCode(flag, userName, pageOne);
	}

	/**
	 * 提交验证码验证，进入重置密码界面
	 */
	private void submitCode() {
		// The dialog is closed in both the success and the error listener. A response without
		// "status" or "message" raises a JSONException that is only printed.
		showProgressDialog(getResources().getString(R.string.Submit_verification));
		RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
		com.android.volley.Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.dlyj(response + "返回数据");
				hideProgressDialog();
				try {
					String status = response.getString("status");
					String message = response.getString("message");
					// This endpoint reports success as "1". The number is saved as loginNumber,
					// and ResetActivity gets the number plus reset="1"; this activity stays on the
					// back stack.
					if (status.equals("1")) { // 成功
						SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(getApplicationContext());
						sharedPreferencesUtil.putKey("loginNumber", userName);

						Intent intent = new Intent(FindPasswordActivity.this, ResetActivity.class);
						intent.putExtra("userName", userName);
						intent.putExtra("reset", "1");
						startActivity(intent);
					} else {
						Toast.makeText(FindPasswordActivity.this, message, Toast.LENGTH_LONG).show();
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
				Toast.makeText(FindPasswordActivity.this, R.string.The_server_is_abnormal, Toast.LENGTH_LONG).show();
			}
		};
		try {
			// The body is a flat object holding only the number and the code, unlike the wrapped
			// body in submitQuickCode.
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("userName", userName);
			jsonRequest.put("validationCode", validationCode);
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					"https://api.example/member/checkValidationCode.do", jsonRequest, listener, errorlistener);
			// By default Volley delivers both listeners on the main thread, which is why they can
			// show toasts and start activities directly.
			requestQueue.add(request);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 快速登录
	 */
	private void submitQuickCode() {
		showProgressDialog(getResources().getString(R.string.Submit_verification));
		RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
		com.android.volley.Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				hideProgressDialog();
				try {
					String status = response.getString("status");
					String message = response.getString("message");
					// Quick login treats "0" as success. The values are stored in order, so if a
					// later key such as userAlias is missing, the JSONException stops the loop
					// after memberID and memberCode are already saved, and no navigation happens.
					if (status.equals("0")) { // 成功
						SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(getApplicationContext());
						sharedPreferencesUtil.putKey("memberID", response.getString("memberID"));
						sharedPreferencesUtil.putKey("memberCode", response.getString("memberCode"));

						sharedPreferencesUtil.putKey("userAlias", response.getString("userAlias"));
						sharedPreferencesUtil.putKey("loginNumber", userName);
						sharedPreferencesUtil.putKey("loginStatus", "true");

						// The push service is started before MainActivity opens. This activity is
						// not finished, so Back returns to it.
						Intent intent5 = new Intent(FindPasswordActivity.this, PushStartService.class);
						startService(intent5);
						Intent intent = new Intent(FindPasswordActivity.this, MainActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(FindPasswordActivity.this, message, Toast.LENGTH_LONG).show();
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
				Toast.makeText(FindPasswordActivity.this, R.string.The_server_is_abnormal, Toast.LENGTH_LONG).show();
			}
		};
		try {
			JSONObject jsonRequest = new JSONObject();
			// The fields are nested under "body", and "header" is filled by packageJsonHeader with
			// this activity as context.
			JSONObject jsonObject = new JSONObject();
			jsonRequest.put("userName", userName);
			jsonRequest.put("validationCode", validationCode);
			jsonObject.put("body", jsonRequest);
			jsonObject.put("header", packageJsonHeader(this));
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					"https://api.example/member/quickLogin.do", jsonObject, listener, errorlistener);
			requestQueue.add(request);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes any dialog still open when the user comes back to this screen, for example from
		// ResetActivity.
		hideProgressDialog();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching this activity's views after it is
		// destroyed; the null check covers a destroy before onCreate assigned the timer.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
}
