/*
 * Loads the signed-in member's profile into an edit form and posts the edited profile back.
 * onCreate binds the views, reads memberID from SharedPreferencesUtil and calls QueryPersonInfo.
 * Its callback fills the text fields, the radio buttons and the sex and birthday fields. onClick
 * routes the back button, the birthday field and the submit button. setDetails validates the form,
 * builds a Details from the fields plus fixed values, serializes it with Gson and posts it, and it
 * finishes the activity when the server answers status 1. The birthday field is shared by the
 * loader, the date-picker guard in onClick and setDetails, and together they decide whether a date
 * can still be picked.
 */
package com.braridex.member.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.model.Details;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.volley.VolleySingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置个人信息的页面
 *
 */
public class MyInformationActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ib_back;
	private EditText et_real_name, et_email, et_user_alias, et_phone_num, et_birthday;
	private Button btn_set;
	/**
	 * Assigned only in setDetails, just before it is serialized for the update request.
	 */
	private Details details;
	private RadioButton rbMan, rbWoman;
	/**
	 * sex starts as 女 and changes in the query callback and in the rb_man and rb_woman cases of
	 * onClick; setDetails submits this field, not the checked radio button.
	 */
	private String sex = "女", memberID, qq;

	/**
	 * Birthday from the last load or the last submit; when it is non-empty, onClick treats the
	 * birthday field as read-only.
	 */
	private String birthday;
	private Boolean onClick = true;
	private Calendar calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_details);
		ib_back = (LinearLayout) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		et_real_name = (EditText) findViewById(R.id.et_real_name);
		et_email = (EditText) findViewById(R.id.et_email);
		et_user_alias = (EditText) findViewById(R.id.et_user_alias);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		et_birthday = (EditText) findViewById(R.id.et_birthday);
		rbMan = (RadioButton) findViewById(R.id.rb_man);
		rbWoman = (RadioButton) findViewById(R.id.rb_woman);
		et_birthday.setOnClickListener(this);
		btn_set = (Button) findViewById(R.id.btn_set);
		btn_set.setOnClickListener(this);
		SharedPreferencesUtil util = SharedPreferencesUtil.getInstance(getApplicationContext());
		// memberID is read once here, and both requests send it, so it must be set before
		// QueryPersonInfo runs.
		memberID = util.getKey("memberID");
		QueryPersonInfo();
	}

	/**
	 * 请求个人信息的接口
	 */
	private void QueryPersonInfo() {
		RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				hideProgressDialog();
				Log.d("dev", response + "");
				try {
					// Only status "1" fills the form. Another status leaves the fields as laid
					// out, and a missing key throws a JSONException that lands in the catch below.
					if (response.getString("status").equals("1")) {
						String MerchantInfo;
						// MerchantInfo is read as text and parsed by Gson into a local Details;
						// the details field is not touched by the load.
						MerchantInfo = response.getString("MerchantInfo");
						Details details = new Details();
						Gson gson = new Gson();
						details = gson.fromJson(MerchantInfo, Details.class);
						String cellPhone = details.getCellPhone();
						if (CommonMethod.isEmpty(cellPhone)) {
							et_phone_num.setText("");
						}else {
							et_phone_num.setText(cellPhone);
						}
						et_real_name.setText(details.getRealName());
						et_user_alias.setText(details.getUserAlias());
						et_email.setText(details.getEmail());
						// Keeping the server birthday here makes the birthday field read-only
						// afterwards, because a non-empty value sends the click in onClick to a
						// toast instead of the date picker.
						birthday = details.getBirthday();
						et_birthday.setText(birthday);
						String strSex = details.getSex();
						// Sex becomes 男 when the server sends none, and any value other than 女
						// also maps to 男, so after a successful load the checked button and the
						// sex field agree.
						if (CommonMethod.isEmpty(strSex)) {
							rbMan.setChecked(true);
							sex = "男";
						} else {
							if (strSex.equals("女")) {
								rbWoman.setChecked(true);
								sex = "女";
							} else {
								rbMan.setChecked(true);
								sex = "男";
							}
						}
					} else {
						hideProgressDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		Response.ErrorListener errorlistener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgressDialog();
			}
		};
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("memberID", memberID);
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.service.example/member/queryMemberInfo.do", jsonRequest, listener, errorlistener);
			// Volley policy of a 600000 ms timeout and zero retries, so a slow query is waited on
			// for ten minutes and never resent; the backoff multiplier has no effect without
			// retries.
			request.setRetryPolicy(new DefaultRetryPolicy(600000, 0, 1.0f));
			requestQueue.add(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rb_man:
				rbMan.setChecked(true);
				sex = "男";
				break;
			case R.id.rb_woman:
				rbWoman.setChecked(true);
				sex = "女";
				break;
			case R.id.ib_back:
				if (onClick = true) {
					// Asks the user to confirm leaving: the positive button finishes the activity,
					// and the negative button only closes the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.hint);
					builder.setMessage(R.string.not_submitted_give_up_changes);
					builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.show();

				} else {
					finish();
				}
				break;
			case R.id.et_birthday:
				// A date can be picked only while no birthday is known; once one has been loaded
				// or submitted, the field shows a read-only toast.
				if (CommonMethod.isEmpty(birthday)) {
					showDateDialog();
				} else {
					Toast.makeText(this, R.string.Read_Only, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_set:
				setDetails();
				break;
		}
	}


	/**
	 * 时间转换为时间戳
	 */
	public static long getTimeStamp(String time, String format){
		// Returns 0 when the text does not match the format, and the parse error is only printed.
		// The parse uses the default time zone, so a valid day gives its local midnight in
		// milliseconds.
		long time1 = 0;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date;
		try {
			date = sdf.parse(time);
			time1 = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time1;

	}


	/**
	 * 展示选择日期的dialog
	 */
	public void showDateDialog() {
		// The picker opens on today's date.
		calendar = Calendar.getInstance();
		final DatePickerDialog datePicker = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						// DatePicker months are 0-based, so monthOfYear 2 with dayOfMonth 5 gives
						// the unpadded text year-3-5, which SimpleDateFormat still parses against
						// yyyy-MM-dd.
						String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
						long curtime = System.currentTimeMillis();
						long start = getTimeStamp(time, "yyyy-MM-dd");
						// The picked day parses to local midnight, so today passes because its
						// midnight is not after now. Any later day is rejected with a toast and
						// the field is left unchanged.
						if (start > curtime) {
							Toast.makeText(MyInformationActivity.this, R.string.birthday_time, Toast.LENGTH_SHORT).show();
						}else {
							et_birthday.setText(time);
						}

					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}

	/**
	 * 提交个人信息
	 */
	public void setDetails() {
		String realName = et_real_name.getText().toString().trim();//真实姓名
		String userName = et_phone_num.getText().toString().trim();//电话号码
		String userAlias = et_user_alias.getText().toString().trim();//用户别名
		String email = et_email.getText().toString().trim();//有效邮箱
		// birthday is stored only when the request is sent, so the read-only rule follows the last
		// submitted value.
		String birthday = et_birthday.getText().toString().trim();//出生日期
		// These profile values are not on the form and are always sent as fixed constants.
		String homePage = "无";//用户博客url
		String city = "中国";//所在城市
		String hobby = "无";//兴趣爱好
		String idType = "1";// 证件类型
		String idNum = "1";// 证件号码
		// Checks run in the order real name, alias, phone, birthday. Only the first empty field
		// gets a toast, and nothing is sent.
		if (CommonMethod.isEmpty(realName)) {
			Toast.makeText(this, R.string.real_name, Toast.LENGTH_LONG).show();
		}else if (CommonMethod.isEmpty(userAlias)) {
			Toast.makeText(this, R.string.the_input_can_not_be_empty, Toast.LENGTH_LONG).show();
		}else if (CommonMethod.isEmpty(userName)) {
			Toast.makeText(this, R.string.not_be_empty,Toast.LENGTH_LONG).show();
		}else if (CommonMethod.isEmpty(birthday)) {
			Toast.makeText(this, R.string.birthday_input_can_not_be_empty,Toast.LENGTH_LONG).show();
		}else {

			RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
			Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					hideProgressDialog();
					try {
						// Only status 1 shows the success toast and finishes; any other status
						// leaves the form open without a message.
						if (response.getString("status").equals("1")) {
							Toast.makeText(getApplicationContext(), R.string.information_successfully, Toast.LENGTH_LONG).show();
							finish();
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
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.The_network_connection_is_poor), Toast.LENGTH_SHORT).show();

				}
			};

			this.birthday = birthday;
			// qq is never assigned in this class, so it is null, as are the five trailing
			// arguments; Gson's default toJson leaves null fields out of the posted JSON.
			details = new Details(email, userAlias, birthday, city, hobby, idType, idNum, homePage, memberID, realName, sex, qq, userName,null,null,null,null,null);
			Gson gson = new Gson();
			String json = gson.toJson(details);
			try {
				JSONObject jsonRequest = new JSONObject(json);
				// No retry policy is set here, so Volley's default policy applies to this post.
				JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.service.example/member/setDetails.do", jsonRequest, listener, errorlistener);
				requestQueue.add(request);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}


	}
}
