/*
 * Feedback form that checks the message text and the optional email and phone, then posts them as
 * JSON with the stored user name and the device brand and model through the shared Volley request
 * queue. A response status of "1" closes the screen; otherwise the server message, or a fallback
 * string, is shown. A touch outside the focused text field hides the soft keyboard.
 */
package com.braridex.member.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_feedback, et_email, et_phone;
	private Button btn_submit;
	private Context context;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_feed_back);

		context = this;
		// The submit button is made visible here, and its clicks run the checks in onClick.
		btn_submit = (Button)findViewById(R.id.btn_push);
		btn_submit.setVisibility(View.VISIBLE);
		tv_title = (TextView)findViewById(R.id.tv_head_title);
		tv_title.setText("意见反馈");
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.btn_push).setOnClickListener(this);
		et_feedback = (EditText)findViewById(R.id.et_feedback);
		et_email = (EditText)findViewById(R.id.et_email);
		et_phone = (EditText)findViewById(R.id.et_phone);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.btn_push:
			// Rules: the text needs at least 10 characters, a non-empty email must match strEmail,
			// and a non-empty phone must be exactly 11 characters long (only the length is
			// checked). With both email and phone empty, a long enough text is submitted directly.
			String feedBack = et_feedback.getText().toString();
			String email = et_email.getText().toString();
			String phone = et_phone.getText().toString();
			String strEmail = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

			if (TextUtils.isEmpty(feedBack)) {
				Toast.makeText(this,"反馈信息不能为空!",Toast.LENGTH_SHORT).show();
			} else {
				if (feedBack.length()<10){
					Toast.makeText(this,"反馈信息至少十个字,请认真填写!",Toast.LENGTH_SHORT).show();
				}else if (feedBack.length()>=10 && TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)){
					submit();
				}else if (feedBack.length() >= 10 && !TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)){
                if(!email.matches(strEmail)){
                    Toast.makeText(this,"邮箱格式不正确!",Toast.LENGTH_SHORT).show();
                }else{
                    submit();
                }
			}else if (feedBack.length()>=10 && !TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
                if (phone.length() != 11) {
                    Toast.makeText(this, "手机号码必须是11位", Toast.LENGTH_SHORT).show();
                } else {
                    submit();
                }
			}else if (feedBack.length()>=10 && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(email)){
                // When both fields are filled, the email is checked first, so a bad email hides
                // any phone error.
                if(!email.matches(strEmail)){
                    Toast.makeText(this,"邮箱格式不正确!",Toast.LENGTH_SHORT).show();
                }else if (phone.length()!=11 && email.matches(strEmail)){
                    Toast.makeText(this,"手机号码必须是11位",Toast.LENGTH_SHORT).show();
                }else {
                    submit();
                }							}
						}
			break;

		default:
			break;
		}

	}
	// 输入框失去焦点 自动隐藏软键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked. The keyboard is hidden first, and the event is still passed
		// on, so the tap reaches its target.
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
		return onTouchEvent(ev);
	}
	public  boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when the focused view is an EditText and the touch point lies strictly
		// outside its on-screen rectangle; any other focus, including none, keeps the keyboard.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}


	public void submit() {
		LogUtil.d("submit");
		showProgressDialog("正在提交，请稍等....");
		String userName = SharedPreferencesUtil.getInstance(this).getKey("userAlias");
		// The fields are found again by id; these are the same views that onClick has just
		// validated.
		String feedbackInfo = ((EditText) findViewById(R.id.et_feedback)).getText().toString();
		String email = ((EditText) findViewById(R.id.et_email)).getText().toString();
		String phone = ((EditText) findViewById(R.id.et_phone)).getText().toString();
		String mtype = android.os.Build.MODEL;
		String mtyb = android.os.Build.BRAND;
		JSONObject json = new JSONObject();
		try {
			json.put("userType", "0");
			json.put("feedbackType", "0");
			json.put("feedbackInfo", feedbackInfo);
			json.put("email", email);
			// An empty phone is replaced by the stored "loginNumber" before sending.
			if (TextUtils.isEmpty(phone)){
				phone = SharedPreferencesUtil.getInstance(FeedbackActivity.this).getKey("loginNumber");
			}
			json.put("phone", phone);
			json.put("userName",userName);
			// Joined as brand, "_", model.
			json.put("cellphoneBrand",mtyb+"_"+mtype);

		} catch (Exception e) {
			// If building the body fails, the progress dialog is closed and no request is sent.
			hideProgressDialog();
			Toast.makeText(this,getResources().getString(R.string.Feedback_error),Toast.LENGTH_SHORT).show();
			return;
		}
		// 实例化
		final String url = "https://feedback.example/inforFeedBack/userInfoFeedBack.do";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						hideProgressDialog();
						LogUtil.d("submit_onResponse==" + jsonObject);
						String status = null;
						String message = null;
						// Missing keys leave status or message null; only the string "1" counts as
						// success.
						try {
							status = jsonObject.getString("status");
							message = jsonObject.getString("message");
						} catch (Exception e) {
						}
						if (status != null && "1".equals(status)) {
							Toast.makeText(context, getResources().getString(R.string.success_feedback),Toast.LENGTH_SHORT).show();
							FeedbackActivity.this.finish();
						} else if (message==null) {
							Toast.makeText(context, getResources().getString(R.string.message_received),Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(context, message,Toast.LENGTH_SHORT).show();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						hideProgressDialog();
						Toast.makeText(context, getResources().getString(R.string.Network_anomaly),Toast.LENGTH_SHORT).show();
					}
				});


		RequestQueue rq = VolleySingleton.getInstance(context).getRequestQueue();
		// The request is added to the shared queue, then start is called on it.
		rq.add(request);
		rq.start();


	}

}
