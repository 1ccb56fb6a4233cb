/*
 * Shows and edits the signed-in member's profile, and posts it back to the server when the user
 * leaves with valid changes. onCreate finds the views and calls QueryPersonInfo, whose Volley
 * callback fills the views, the Details object and the *_temp snapshot fields. Text fields are
 * edited on TrueNameActivity and come back through onActivityResult. Sex comes from an ActionSheet
 * and the birthday from a date picker, and both write straight to their views. The back arrow and
 * the back key each run compare(), then isChanged(), then save(), in that order, so a post needs
 * valid input and a loaded profile that differs from the views.
 */
package com.braridex.member.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.braridex.member.BaseActivity;
import com.braridex.member.HRTApplication;
import com.braridex.member.R;
import com.braridex.member.model.Details;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.view.ActionSheet;
import com.braridex.member.volley.VolleySingleton;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Member profile screen. It loads the profile from queryMemberInfo.do and edits text fields
 * through TrueNameActivity, whose "type" extra picks the field (1 real name, 2 phone, 3 nickname,
 * 4 QQ, 5 mail). When the user leaves, it saves through setDetails.do, but only if the values are
 * valid and differ from the loaded profile.
 */
public class MyMemberInforActivity extends BaseActivity implements
		View.OnClickListener, ActionSheet.MenuItemClickListener {
	private RelativeLayout member_name, member_sex, member_phone, member_birth,
			member_pick, member_QQ, rl_member_mail,rl_security_setting;
	/**
	 * Working copies of the profile values, changed as the user edits. The *_temp fields keep the
	 * values as QueryPersonInfo loaded them, and cellPhone_temp is sent as OldCellPhone. code
	 * holds the verification code from the last edit screen's reply.
	 */
	private String nickName, result, memCode, memberID, reallyName, qq, code,
			cellPhone, oldSex, birthText, mail, isIdentity, RealName,
			my_grade,RealName_temp,nickName_temp,
			cellPhone_temp,qq_temp,mail_temp,oldSex_temp;
	private SharedPreferences sp;
	private ImageView iv_head_back, iv_my_grade;
	private TextView tv_head_title, tv_name, tv_pickName, tv_sex, tv_phone,
			tv_ID, tv_QQ, tv_birth, tv_mail;
	private Button btn_submit;
	private String birthdate;
	private Boolean isTrue = false;
	/**
	 * Stays null until queryMemberInfo.do answers with status "1", and isChanged reports no change
	 * while it is null.
	 */
	private Details details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_infor);
		iv_head_back = (ImageView) findViewById(R.id.iv_head_back);
		iv_my_grade=(ImageView)findViewById(R.id.iv_member_grade);
		tv_head_title=(TextView)findViewById(R.id.tv_head_title);
		btn_submit=(Button)findViewById(R.id.btn_push);
		// The submit button is hidden, so the back arrow and back key are the normal ways to
		// trigger a save.
		btn_submit.setVisibility(View.GONE);
		
		tv_head_title.setText("会员信息");
		
		btn_submit.setOnClickListener(this);
		
		iv_head_back.setOnClickListener(this);
		// An "0" here blocks editing the real name (see the rl_member_name case in onClick).
		isIdentity = getIntent().getStringExtra("isIdentity");
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// 名字
		member_name = (RelativeLayout) findViewById(R.id.rl_member_name);
		// 昵称
		member_pick = (RelativeLayout) findViewById(R.id.rl_member_nickname);
		// 性别
		member_sex = (RelativeLayout) findViewById(R.id.rl_member_sex);
		// 手机
		member_phone = (RelativeLayout) findViewById(R.id.rl_member_phone);
		// QQ
		member_QQ = (RelativeLayout) findViewById(R.id.rl_member_QQ);
		// 生日
		member_birth = (RelativeLayout) findViewById(R.id.rl_member_birth);
		// 邮箱
		rl_member_mail = (RelativeLayout) findViewById(R.id.rl_member_mail);
		//安全设置
		rl_security_setting=(RelativeLayout)findViewById(R.id.rl_security_setting);
		rl_security_setting.setOnClickListener(this);
		tv_mail = (TextView) findViewById(R.id.tv_mail);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_pickName = (TextView) findViewById(R.id.tv_pick_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_ID = (TextView) findViewById(R.id.tv_ID);
		tv_QQ = (TextView) findViewById(R.id.tv_QQ);
		tv_birth = (TextView) findViewById(R.id.tv_birth);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		member_name.setOnClickListener(this);
		member_pick.setOnClickListener(this);
		member_phone.setOnClickListener(this);
		member_QQ.setOnClickListener(this);
		member_birth.setOnClickListener(this);
		member_sex.setOnClickListener(this);
		rl_member_mail.setOnClickListener(this);
		// The member ID stored at login is read here and sent by QueryPersonInfo.
		memberID = SharedPreferencesUtil.getInstance(getApplicationContext())
				.getKey("memberID");
		// The query starts only after every view is found, because its callback writes into those
		// views.
		QueryPersonInfo();
	}

	@Override
	public void onClick(View v) {
		// One intent is built for every click, but only the edit-screen cases use it. The request
		// code passed with it tells onActivityResult which field to update.
		Intent intent = new Intent(MyMemberInforActivity.this,
				TrueNameActivity.class);
		switch (v.getId()) {
		case R.id.iv_head_back:
		// If validation fails, a toast explains why and the screen stays open. If the profile is
		// valid but unchanged, the screen closes. If it changed, save() runs, and the screen
		// closes only when the server answers with success.
		if (compare()) {
			if (isChanged()) {
				save();
		} else {
				finish();
		}
		}
			break;
		case R.id.rl_member_name:
			if ("0".equals(isIdentity)) {
				Toast.makeText(MyMemberInforActivity.this, "您已经实名认证", 0).show();
			} else {
				intent.putExtra("reallyName", RealName);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.rl_member_nickname:
			intent.putExtra("nickName", nickName);
			intent.putExtra("type", 3);
			startActivityForResult(intent, 2);
			break;
		case R.id.rl_member_sex:
			// The ActionSheet style is applied before the sheet is built.
			setTheme(R.style.ActionSheetStyleIOS7);
			showActionSheet();
			break;
		case R.id.rl_member_phone:
			intent.putExtra("cellPhone", cellPhone);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 3);
			break;
		case R.id.rl_member_QQ:
			intent.putExtra("qq", qq);
			intent.putExtra("type", 4);
			startActivityForResult(intent, 4);
			break;
		case R.id.rl_member_birth:
			isTrue = true;
			showTimeDialog();
			break;
		case R.id.rl_member_mail:
			intent.putExtra("mail", mail);
			intent.putExtra("type", 5);
			startActivityForResult(intent, 5);
			break;
		case R.id.rl_security_setting:
			Intent SecstingIntent = new Intent(MyMemberInforActivity.this,
					SecuritySettingActivity.class);
			SecstingIntent.putExtra("cellPhone",cellPhone);
			startActivity(SecstingIntent);
			// This screen closes after opening security settings, and no save is attempted.
			MyMemberInforActivity.this.finish();
			break;
		case R.id.btn_push:
			// Same checks as the back arrow, but the screen never finishes here unless save()
			// succeeds.
			if (compare()) {
				if(isChanged()){
					save();
				}
			}
			
			break;
		default:
			isTrue = false;
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// super.onKeyDown runs afterwards whether or not a save was started, so the default
			// back handling is not held back while the request is pending.
			if (compare()) {
				if (isChanged()) {
					save();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Checks the nickname and real name shown in the views and writes them into nickName and
	 * reallyName as a side effect. A 12-character nickname fails the length check, shows a toast
	 * and returns false. An empty real name passes.
	 */
	private boolean compare() {

		boolean detal = false;
		nickName = tv_pickName.getText().toString().trim();
		reallyName = tv_name.getText().toString().trim();
		if (CommonMethod.isEmpty(nickName)) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (nickName.length() > 11) {
			Toast.makeText(this, "请输入不超过11个字的昵称", 0)
					.show();
		} else if(reallyName.length()>6){
			Toast.makeText(this, "请输入不超过6个字的真实姓名", 0).show();
		}else {
			detal = true;
		}
		return detal;
	}

	/**
	 * The cancel title is set before the items are added, as the inline note requires. Choices
	 * come back through onItemClick.
	 */
	public void showActionSheet() {
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle(R.string.cancel);// before add items
		menuView.addItems(getResources().getString(R.string.man),
				getResources().getString(R.string.woman));
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	@Override
	public void onItemClick(int itemPosition) {
		// Position 0 is male and 1 is female. Any other position leaves both oldSex and the view
		// unchanged.
		if (itemPosition == 0) {
			oldSex = "男";
			tv_sex.setText(R.string.man);
		} else if (itemPosition == 1) {
			oldSex = "女";
			tv_sex.setText(R.string.woman);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			result = data.getExtras().getString("result");
			// The phone screen returns the displayed number as newNumber, separately from result.
			String newNumber = data.getExtras().getString("newNumber");
			code = data.getExtras().getString("code");
			// The request codes set in onClick: 1 real name, 2 nickname, 3 phone, 4 QQ, 5 mail. Any
			// screen's reply overwrites result and code, and save() later sends code as verCode.
			if (requestCode == 1) {
				RealName = result;
				tv_name.setText(result);
			} else if (requestCode == 2) {
				tv_pickName.setText(result);
				nickName = result;
			} else if (requestCode == 3) {
				// The view shows newNumber, while cellPhone takes result. isChanged and save read
				// the view, not cellPhone.
				tv_phone.setText(newNumber);
				cellPhone = result;
			} else if (requestCode == 4) {
				tv_QQ.setText(result);
				qq = result;

			}
			else if (requestCode == 5) {
				tv_mail.setText(result);
				mail = result;
			}
		}
	}

	public void showTimeDialog() {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog datePicker = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are 0-based, so 1 is added. Choosing 5 March 1990
						// (monthOfYear 2) gives "1990-3-5", with no zero padding. isChanged
						// compares this text directly with the server's birthday string.
						birthdate = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						tv_birth.setText(birthdate);
					}
				}, 1990, 0, 1);// 初始日期
		datePicker.show();
	}

	/**
	 * Returns true at the first displayed field that differs from the loaded details. The fields
	 * are checked in this order: sex, real name, nickname, phone, QQ, mail, birthday. Where the
	 * server value is null, an empty view counts as unchanged. Until QueryPersonInfo has set details,
	 * nothing counts as changed, so no save posts over a profile never shown. This also refreshes
	 * birthText, nickName and reallyName, which save() sends.
	 */
	private boolean isChanged() {
		if (details == null) {
			return false;
		}
		String sex;
		// An empty sex view is treated as null so it can match a null server value in the checks
		// below.
		if (tv_sex.getText().toString() == "") {
			sex = null;
		} else {
			sex = tv_sex.getText().toString();
		}
		String phone = tv_phone.getText().toString().trim();
		String QQ;
		if (tv_QQ.getText().toString().trim() == "") {
			QQ = null;
		} else {
			QQ = tv_QQ.getText().toString().trim();
		}
		String mail = tv_mail.getText().toString().trim();
		 birthText = tv_birth.getText().toString().trim();
		nickName = tv_pickName.getText().toString().trim();
		reallyName = tv_name.getText().toString().trim();
		// Both lines log the view values next to the server values, so a change decision can be
		// traced.
		LogUtil.d("sex=" + sex + ",phone=" + phone + ",QQ=" + QQ + ",mail="
				+ mail + ",b=" + birthText + ",nickName=" + nickName
				+ ",reallyName=" + reallyName);
		LogUtil.d("sex=" + details.getSex() + ",phone=" + details.getCellPhone()
				+ ",QQ=" + details.getQq() + ",mail=" + details.getEmail()
				+ ",b=" + details.getBirthday() + ",nickName="+details.getUserAlias()+",reallyName="+details.getRealName());
		if (details.getSex() == null) {
			if (!TextUtils.isEmpty(sex)) {
				return true;
			}
		} else {
			if (!sex.equals(details.getSex())) {
				return true;
			}
		}
		if (details.getRealName() == null) {
			if (!TextUtils.isEmpty(reallyName)) {
				return true;
			}
		} else {
			if (!reallyName.equals(details.getRealName())) {
				return true;
			}
		}
		if (details.getUserAlias() == null) {
			if (!TextUtils.isEmpty(nickName)) {
				return true;
			}
		} else {
			if (!nickName.equals(details.getUserAlias())) {
				return true;
			}
		}
		if (details.getCellPhone() == null) {
			if (!TextUtils.isEmpty(phone)) {
				return true;
			}
		} else {
			if (!phone.equals(details.getCellPhone())) {
				return true;
			}
		}

		if (details.getQq() == null) {
			if (!TextUtils.isEmpty(QQ)) {
				return true;
			}
		} else {
			if (!QQ.equals(details.getQq())) {
				return true;
			}
		}

		if (details.getEmail() == null) {
			if (!TextUtils.isEmpty(mail)) {
				return true;
			}
		} else {
			if (!mail.equals(details.getEmail())) {
				return true;
			}
		}

		if (details.getBirthday() == null) {
			if (!TextUtils.isEmpty(birthText)) {
				return true;
			}
		} else {
			if (!birthText.equals(details.getBirthday())) {
				return true;
			}
		}
		return false;
	}

	/*
	 * 保存修改
	 */
	private void save() {
		// Sex, phone, QQ, mail and birthday are read from the views here. The real name and
		// nickname come from the fields that compare() and isChanged() last refreshed.
		String sex = tv_sex.getText().toString();
		final String phone = tv_phone.getText().toString().trim();
		String QQ = tv_QQ.getText().toString().trim();
		String mail = tv_mail.getText().toString().trim();
		birthText = tv_birth.getText().toString().trim();
		showProgressDialog("");
		RequestQueue mRequestQueue = VolleySingleton.getInstance(this)
				.getRequestQueue();
		JSONObject personalInfoJson = new JSONObject();
		try {

			personalInfoJson
					.put("memberID", SharedPreferencesUtil.getInstance(
							getApplicationContext()).getKey("memberID"));
			personalInfoJson.put("realName", reallyName);
			personalInfoJson.put("userAlias", nickName);
			personalInfoJson.put("sex", sex);
			personalInfoJson.put("newCellPhone", phone);
			personalInfoJson.put("qq", QQ);
			personalInfoJson.put("birthday", birthText);
			// The server gets both the phone number as loaded and the new one, together with the
			// verification code from the last edit screen.
			personalInfoJson.put("OldCellPhone", cellPhone_temp);
			personalInfoJson.put("verCode", code);
			personalInfoJson.put("email", mail);
			// Profile fields this screen does not edit are sent as empty strings.
			personalInfoJson.put("hobby", "");
			personalInfoJson.put("city", "");
			personalInfoJson.put("idType", "");
			personalInfoJson.put("idNum", "");
			personalInfoJson.put("homePage", "");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		final JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(
				Method.POST,
				"https://www.members.example/CubeCoreConsole/member/setDetails.do",
				personalInfoJson, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						hideProgressDialog();
						String message = "";
						String status;
						String changePhone;
						try {
							// getString throws if any of status, message or changePhone is
							// missing. A missing status shows an empty toast. A response with
							// status and message but no changePhone shows the server message, even
							// when status is "1".
							status = jsonObject.getString("status");
							message = jsonObject.getString("message");
							changePhone = jsonObject.getString("changePhone");
						} catch (Exception e) {
							Toast.makeText(MyMemberInforActivity.this, message,
									0).show();
							return;
						}
						if ("1".equals(status)) {
							Toast.makeText(MyMemberInforActivity.this,
									R.string.Added_successfully,
									Toast.LENGTH_SHORT).show();
							SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil
									.getInstance(MyMemberInforActivity.this);
							// After a successful save, the stored alias and login number are
							// updated to the submitted values.
							sharedPreferencesUtil.putKey("userAlias", nickName);
							sharedPreferencesUtil.putKey("loginNumber", phone);
							// When the server reports a phone change, the app goes to the login
							// screen and closes every activity. Otherwise the new nickname is
							// returned to the caller as "info" and this screen closes.
							if (changePhone.equals("true")) {
								Intent changIntent = new Intent(
										MyMemberInforActivity.this,
										LoginActivity.class);
								startActivity(changIntent);
								HRTApplication application = (HRTApplication) getApplication();
								application.finishAllActivities();
							} else {
								Intent intent = new Intent();
								intent.putExtra("info", nickName);
								setResult(RESULT_OK, intent);
								finish();
							}
						} else {
							Toast.makeText(MyMemberInforActivity.this,
									message, 0).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
						Toast.makeText(
								MyMemberInforActivity.this,
								getString(R.string.The_network_connection_is_poor),
								Toast.LENGTH_SHORT).show();
					}
				});
		// Zero retries, so a failed or timed-out POST is never sent a second time. The first
		// attempt waits up to 30000000 ms.
		mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(mJsonObjectRequest);
	}

	/***** 个人信息 */
	private void QueryPersonInfo() {
		showProgressDialog("");
		RequestQueue requestQueue = VolleySingleton.getInstance(
				MyMemberInforActivity.this).getRequestQueue();
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				LogUtil.dlyj(response + "返回数据");
				hideProgressDialog();
				try {
					String status = response.getString("status");
					// Any status other than "1" only hides the progress dialog. details stays
					// null, so no later save can be sent.
					if (status.equals("1")) {
						String MerchantInfo = response
								.getString("MerchantInfo");
						Gson gson = new Gson();
						// Gson parses MerchantInfo as a JSON string into Details. A parse failure
						// is caught below, and details then keeps its previous value.
						details = gson.fromJson(MerchantInfo, Details.class);
						RealName = details.getRealName();
						RealName_temp=RealName;
						my_grade = details.getGrade();
						LogUtil.d("my_grade--" + my_grade);

						// Grades "1" to "6" map to their own badge. Any other value, including
						// null, shows grade7.
						if ("1".equals(my_grade)) {
							iv_my_grade.setBackgroundResource(R.drawable.grade1);
						} else if ("2".equals(my_grade)) {
							iv_my_grade.setBackgroundResource(R.drawable.grade2);
						} else if ("3".equals(my_grade)) {
							iv_my_grade.setBackgroundResource(R.drawable.grade3);
						} else if ("4".equals(my_grade)) {
							iv_my_grade.setBackgroundResource(R.drawable.grade4);
						} else if ("5".equals(my_grade)) {
							iv_my_grade.setBackgroundResource(R.drawable.grade5);
						} else if ("6".equals(my_grade)) {
							iv_my_grade.setBackgroundResource(R.drawable.grade6);
						} else {
							iv_my_grade.setBackgroundResource(R.drawable.grade7);
						}

						tv_name.setText(RealName);
						memCode = details.getMemCode();
						tv_ID.setText(memCode);
						// The phone shown and kept as cellPhone comes from the account's user
						// name, not from a separate phone field.
						cellPhone = details.getUserName();
						cellPhone_temp=cellPhone;
						nickName = details.getUserAlias();
						nickName_temp=nickName;
						tv_pickName.setText(nickName);
						tv_phone.setText(cellPhone);
						String sex = details.getSex();
						oldSex=sex;
						oldSex_temp=oldSex;
						tv_sex.setText(sex);
						qq = details.getQq();
						qq_temp=qq;
						tv_QQ.setText(qq);
						String birth = details.getBirthday();
						// The birthday is only shown. It is not kept in a field, so isChanged
						// compares the view with details.getBirthday().
						tv_birth.setText(birth);
						mail = details.getEmail();
						mail_temp=mail;
						tv_mail.setText(mail);
					} else {
						// The progress dialog was already hidden at the top of onResponse.
						hideProgressDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		Response.ErrorListener errorlistener = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				hideProgressDialog();
				Toast.makeText(MyMemberInforActivity.this,
						R.string.The_network_connection_is_poor,
						Toast.LENGTH_SHORT).show();
			}
		};
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("memberID", memberID);
			jsonRequest.put("userType", SharedPreferencesUtil.getInstance(
					getApplicationContext()).getKey("userType"));

			JsonObjectRequest req = new JsonObjectRequest(Method.POST,
					"https://www.members.example/CubeCoreConsole/member/queryMemberInfo.do",
					jsonRequest, listener, errorlistener);
			// No retries here either. The timeout is 600000 ms.
			req.setRetryPolicy(new DefaultRetryPolicy(600000,
					0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requestQueue.add(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true if any of the six edited values is non-empty and differs from its loaded
	 * snapshot. For example, QQ going from "123" to "456" counts, but clearing QQ to "" does not,
	 * because an empty value always counts as unchanged. Birthday is not checked.
	 */
	private boolean isShowConfigDialog() {
		boolean isAlertRealName_temp = false;
		if (TextUtils.isEmpty(RealName)) {
			isAlertRealName_temp = false;
		} else if (!RealName.equals(RealName_temp)) {
			isAlertRealName_temp = true;
		} else {
			isAlertRealName_temp = false;
		}

		boolean isAlertnickName_temp=false;
		if (TextUtils.isEmpty(nickName)) {
			isAlertnickName_temp = false;
		} else if (!nickName.equals(nickName_temp)) {
			isAlertnickName_temp = true;
		} else {
			isAlertnickName_temp = false;
		}

		boolean isAlertcellPhone_temp=false;
		if (TextUtils.isEmpty(cellPhone)) {
			isAlertcellPhone_temp = false;
		} else if (!cellPhone.equals(cellPhone_temp)) {
			isAlertcellPhone_temp = true;
		} else {
			isAlertcellPhone_temp = false;
		}
		
		boolean isAlertqq_temp=false;
		if (TextUtils.isEmpty(qq)) {
			isAlertqq_temp = false;
		} else if (!qq.equals(qq_temp)) {
			isAlertqq_temp = true;
		} else {
			isAlertqq_temp = false;
		}
		
		boolean isAlertmail_temp=false;
		if (TextUtils.isEmpty(mail)) {
			isAlertmail_temp = false;
		} else if (!mail.equals(mail_temp)) {
			isAlertmail_temp = true;
		} else {
			isAlertmail_temp = false;
		}
		
		boolean isAlertsex_temp=false;
		if (TextUtils.isEmpty(oldSex)) {
			isAlertsex_temp = false;
		} else if (!oldSex.equals(oldSex_temp)) {
			isAlertsex_temp = true;
		} else {
			isAlertsex_temp = false;
		}
		
		// The six flags are combined with OR, so a single changed field is enough to return true.
		if (isAlertRealName_temp || isAlertnickName_temp
				||isAlertcellPhone_temp|| isAlertqq_temp || isAlertmail_temp
				||isAlertsex_temp) {
			return true;
		} else {
			return false;
		}
	}
}
