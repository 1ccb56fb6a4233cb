/*
 * Lets the user enable or change a stored-value card password after checking a verification code
 * sent to the bound phone. onCreate reads cardFlag, cardId and track from the intent and shows the
 * new-password fields only when cardFlag is not "1". The code button and the voice-code text both
 * lead to getPhoneCode, which starts a 60-second countdown and posts the encrypted phone number
 * with a sendType taken from flag; the SMS path first applies a local limit read from the smscount
 * and smstime preferences. Submit validates the inputs and calls submitOperate, which posts to
 * changePwd when cardFlag is "2" and to suspendPwd otherwise.
 */
package com.braridex.member.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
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
import com.braridex.member.HRTApplication;
import com.braridex.member.R;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.OCJDesUtil;
import com.braridex.member.volley.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ValueModifyPwd extends BaseActivity implements View.OnClickListener {

	private Button btn_new_number_code, update_btn_submit ;
	private EditText et_new_number_code, et_new_input_pwd, et_submit_pwd, et_tele ;
	private TextView tv_title, tv_user_speech ;
	private LinearLayout ll_back, ll_new_input_pwd, ll_confirm_pwd ;
	/**
	 * Countdown that locks the get-code button while a code is pending; created once in onCreate
	 * and reused for every request.
	 */
	private TimeCount time;
	/**
	 * Chooses the screen mode: "1" shows only the code field, any other value also asks for a new
	 * password, and "2" sends the encrypted password in submitOperate.
	 */
	private String cardFlag;
	private String cardId;
	private View card_line_one, card_line_two;
	private String pwdValue1;
	private String url;
	/**
	 * Card track string from the intent, reworked into the key used to encrypt the new password in
	 * submitOperate.
	 */
	private String track;
	private String TellPhone;
	private int flag = 0;//语音和短信标识，0短信 1语音

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_valuecard_update_pwd);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		et_tele = (EditText) findViewById(R.id.et_tele);
		et_tele.setText(SharedPreferencesUtil.getInstance(this).getKey("bindPhone"));
		// 60000 ms in 1000 ms steps, so the button counts down from about 59 seconds.
		time = new TimeCount(60000, 1000);
		tv_title = (TextView) findViewById(R.id.tv_head_title);
		ll_new_input_pwd = (LinearLayout) findViewById(R.id.ll_new_input_pwd);
		ll_confirm_pwd = (LinearLayout) findViewById(R.id.ll_confirm_pwd);
		btn_new_number_code = (Button) findViewById(R.id.btn_new_number_code);
		update_btn_submit = (Button) findViewById(R.id.update_btn_submit);
		et_new_input_pwd = (EditText) findViewById(R.id.et_new_input_pwd);
		et_submit_pwd = (EditText) findViewById(R.id.et_submit_pwd);
		et_new_number_code = (EditText) findViewById(R.id.et_new_number_code);
		tv_user_speech = (TextView) findViewById(R.id.tv_user_speech);
		card_line_one = findViewById(R.id.card_line_one);
		card_line_two = findViewById(R.id.card_line_two);
		// The phone comes from the stored bindPhone value and cannot be edited, so codes only go
		// to that number.
		et_tele.setEnabled(false);

		tv_user_speech.setOnClickListener(this);

		update_btn_submit.setOnClickListener(this);
		btn_new_number_code.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		
		cardFlag = getIntent().getStringExtra("cardFlag");
		cardId = getIntent().getStringExtra("cardId");
		track = getIntent().getStringExtra("track");
		// cardFlag must be present in the intent, since equals is called on it directly here, in
		// onClick and in submitOperate.
		if(cardFlag.equals("1")){//启用密码
			tv_title.setText("启用储值卡密码");
			card_line_one.setVisibility(View.GONE);
			card_line_two.setVisibility(View.GONE);
			ll_new_input_pwd.setVisibility(View.GONE);
			ll_confirm_pwd.setVisibility(View.GONE);
		}else{//修改密码
			tv_title.setText("修改储值卡密码");
			card_line_one.setVisibility(View.VISIBLE);
			card_line_two.setVisibility(View.VISIBLE);
			ll_new_input_pwd.setVisibility(View.VISIBLE);
			ll_confirm_pwd.setVisibility(View.VISIBLE);
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_new_number_code:
			
			flag = 0;
			
			// The pattern must match how smstime was written, otherwise parse throws and the catch
			// below lets the request go ahead.
			SimpleDateFormat s = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			 
			 try {
				// Only when smscount reads "5" is the wait enforced: if smstime is at most 30
				// minutes old, the remaining minutes are shown and no request is made; for example
				// 12 minutes elapsed gives "18" minutes left. Once the wait is over, both keys are
				// reset.
				if (SharedPreferencesUtil.getInstance(this).getKey("smscount").equals("5")) {
					 String tempdate = SharedPreferencesUtil.getInstance(ValueModifyPwd.this).getKey("smstime");
					 if (!tempdate.equals("")) {
						Date d = s.parse(tempdate);
						if ( (System.currentTimeMillis() - d.getTime()) / 1000 / 60 <= 30 ) {
							Toast.makeText(this, getString(R.string.cant_send_massage) + (30 - (System.currentTimeMillis() - d.getTime()) / 1000 / 60) + "分钟后再发送", 1).show();
							return;
						}else{
							SharedPreferencesUtil.getInstance(ValueModifyPwd.this).putKey("smscount", "0");
							SharedPreferencesUtil.getInstance(ValueModifyPwd.this).putKey("smstime", "");
						}
					}
				} 
				 
			} catch (Exception e) {
				// Any failure here, such as an unparsable time or a missing key, is only logged,
				// and the code request still goes out.
				e.printStackTrace();
			}
			
			getPhoneCode();

			break;

		case R.id.tv_user_speech:

			// The voice path skips the send limit and goes straight to the request with sendType
			// "1".
			flag = 1;
			
			getPhoneCode();
			
			break;

		case R.id.ll_back:
			finish();
			break;
		case R.id.update_btn_submit:
			String newPassWord = et_new_input_pwd.getText().toString().trim();
			String confirmPwd = et_submit_pwd.getText().toString().trim();
			String code = et_new_number_code.getText().toString().trim();
			// Enabling needs only the verification code; changing also needs two matching password
			// entries of exactly 6 characters.
			if (cardFlag.equals("1")) {
				if (!TextUtils.isEmpty(code)) {
					
				} else {
					Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
			}else{
				if(!TextUtils.isEmpty(newPassWord)&&!TextUtils.isEmpty(confirmPwd)&&!TextUtils.isEmpty(code)){
					if(newPassWord.length()!=6){
						Toast.makeText(this, "请输入6位数字密码", Toast.LENGTH_SHORT).show();
						return;
					}else{
						if(newPassWord.equals(confirmPwd)){
							
						}else{
							Toast.makeText(this, "两次输入的密码不相同,请重新输入", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					
				}else{
					Toast.makeText(this, "新密码或确定密码或验证码不能为空",Toast.LENGTH_SHORT).show();
					return;
				}
			}
			submitOperate();
			
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelled here so no tick touches the button after the activity is gone.
		time.cancel();
		super.onDestroy();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_new_number_code.setText("重新验证");
			btn_new_number_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick disables the button and shows the seconds left, e.g. 45000 ms left shows
			// "45秒".
			btn_new_number_code.setClickable(false);
			btn_new_number_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	/**
	 * 获取短信验证码
	 */
	private void getPhoneCode() {
		TellPhone = et_tele.getText().toString().trim();
		// The countdown starts before the request is sent, so the button is locked even while the
		// server is still answering.
		time.start();

		showProgressDialog(getResources().getString(R.string.To_get_verification_code));
		RequestQueue requestQueue = VolleySingleton.getInstance(ValueModifyPwd.this).getRequestQueue();
		
		Response.Listener<JSONObject> listener= new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String status=response.getString("status");
					String message = response.getString("msg");
					// Status "1" means the code was sent; "2" shows the generic send-failure text;
					// any other status shows the server's msg.
					if (status.equals("1")) {
						hideProgressDialog();
						Toast.makeText(getApplicationContext(),R.string.The_success_of_SMS, 1).show();
					}else if(status.equals("2")){
						// Cancelling and then calling onFinish directly unlocks the button at
						// once, so the user can ask again without waiting out the 60 seconds.
						time.cancel();
						time.onFinish();
						hideProgressDialog();
						Toast.makeText(getApplicationContext(), R.string.SMS_send_failure, 1).show();
					}else{
						time.cancel();
						time.onFinish();
						hideProgressDialog();
						Toast.makeText(getApplicationContext(),message, 1).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Called again after the try so the progress dialog is dismissed even when a
				// missing status or msg throws JSONException.
				hideProgressDialog();

			}
		};
		
		Response.ErrorListener errorlistener = new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError arg0) {
				hideProgressDialog();
				Toast.makeText(ValueModifyPwd.this,R.string.The_server_is_abnormal, 1).show();
			}
			
		};
		
		try {
			
			JSONObject jsonRequest = new JSONObject();
			// flag 0 sends "0" for an SMS code, flag 1 sends "1" for a voice code.
			if (flag == 0) {
				jsonRequest.put("sendType", "0");
			}else {
				jsonRequest.put("sendType", "1");
			}

			// The phone number is 3DES-encrypted with the one-argument helper before posting; if
			// encryption throws, the catch below logs it and no request is queued.
			jsonRequest.put("phone", OCJDesUtil.encryptThreeDESECB(TellPhone));
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app-server.example/captcha/getCaptchaDES.do", jsonRequest, listener,errorlistener);
			// 600000 ms timeout with 0 retries, so a slow code request is sent only once.
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(600000,
					0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			jsonObjectRequest.setShouldCache(true);
			requestQueue.add(jsonObjectRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void submitOperate(){
		showProgressDialog("");
		RequestQueue requestQueue = VolleySingleton.getInstance(ValueModifyPwd.this).getRequestQueue();

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				hideProgressDialog();
				try {
					String status = response.getString("status");
					String info = response.getString("message");
					// Only status "0" closes the screen; "1" shows a fixed error text, "2" to "4"
					// show the server message, and any other status shows nothing.
					if(status.equals("0")){//操作成功
						Toast.makeText(ValueModifyPwd.this, "操作成功", Toast.LENGTH_SHORT).show();
						finish();
					}else if(status.equals("1")){
						Toast.makeText(ValueModifyPwd.this, "操作出现异常", Toast.LENGTH_SHORT).show();
					}else if(status.equals("2")){
						Toast.makeText(ValueModifyPwd.this, info, Toast.LENGTH_SHORT).show();
					}else if(status.equals("3")){
						Toast.makeText(ValueModifyPwd.this, info, Toast.LENGTH_SHORT).show();
					}else if(status.equals("4")){
						Toast.makeText(ValueModifyPwd.this, info, Toast.LENGTH_SHORT).show();
					}
					

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				hideProgressDialog();
				Toast.makeText(ValueModifyPwd.this,R.string.The_server_is_abnormal, Toast.LENGTH_SHORT).show();
			}
		};

		try {
			// Every submission carries the same header: the channel, agent id "0" and the app
			// version name.
			JSONObject head_param = new JSONObject();
			head_param.put("channel", "android");
			head_param.put("agent_id", "0");
			head_param.put("version_no", HRTApplication.versionName);
			JSONObject data_param = new JSONObject();
			// Changing the password adds the encrypted password to the body; the other path sends
			// only the card, the user name and the code.
			if (cardFlag.equals("2")) {
				data_param.put("cardId", cardId);
				data_param.put("userName", SharedPreferencesUtil.getInstance(ValueModifyPwd.this).getKey("loginNumber"));
				//验证密码设置是否正确
				String pwdValue = et_submit_pwd.getText().toString().trim();
				// The key is built from track by removing every "=", appending "ABCD" and then
				// appending the first half of the result; e.g. "1234=5678" becomes "12345678ABCD",
				// 12 characters, then "12345678ABCD123456".
				track = track.replace("=", "");
				track = track + "ABCD";
				track =track+ track.substring(0,track.length() / 2);
			
				// Anything longer than 8 characters is rejected with an error on both password
				// fields before encryption.
				if (pwdValue.length() > 8) {
					et_new_input_pwd.setError("密码为6-8位");
					et_submit_pwd.setError("密码为6-8位");
					return;
				}
				
				int a = pwdValue.length(); // 已输入位数
				int b = 8 - a; // 缺几位
				// Short passwords are padded with "F" up to 8 characters, e.g. "123456" becomes
				// "123456FF".
				for (int i = 0; i < b; i++) {//缺位数，自己补齐位数
					pwdValue +="F";
				}
				// On an encryption failure pwdValue1 keeps its earlier value, which is null on the
				// first submission.
				try {
					//加密验证密码
					pwdValue1 = OCJDesUtil.encryptThreeDESECB(pwdValue, track);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				data_param.put("password", pwdValue1);
				data_param.put("validationCode", et_new_number_code.getText().toString().trim());
			}else{
				data_param.put("cardId", cardId);
				data_param.put("userName", SharedPreferencesUtil.getInstance(ValueModifyPwd.this).getKey("loginNumber"));
				data_param.put("validationCode", et_new_number_code.getText().toString().trim());
			}

			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("header", head_param);
			jsonRequest.put("body", data_param);
			// cardFlag "2" targets changePwd; every other value, including "1", targets
			// suspendPwd.
			if (cardFlag.equals("2")) {
				url = "https://app-server.example/card/password/changePwd.do";
			}else{
				url = "https://app-server.example/card/password/suspendPwd.do";
			}
			
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
					url, jsonRequest, listener,
					errorListener);
			// Timeout of 2000000 ms with a retry count of -1 for the submission.
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2000000,
					-1,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requestQueue.add(jsonObjectRequest);
		}catch(JSONException e){
			e.printStackTrace();
		}
				
	}
}
