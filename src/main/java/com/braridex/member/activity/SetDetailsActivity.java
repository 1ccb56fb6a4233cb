/*
 * Lets a signed-in member view and edit profile details and change the avatar. On creation the
 * screen wires its views, fills the ID-type spinner and asks the server for stored details, which
 * prefill the form, reorder the spinner and set the sex and birthday state. Saving checks the
 * required fields, serialises a Details object with Gson and posts it through the shared Volley
 * queue. The avatar flow runs from a source dialog to a camera or gallery activity returning under
 * CROP, then a crop activity returning under CROP_PICTURE. The cropped bitmap is saved as
 * update.jpg and posted on a worker thread, and the handler shows the result. The fields birthday,
 * idType, sex and newPicUrl carry state between these callbacks.
 */
package com.braridex.member.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
import com.braridex.member.utils.FormFile;
import com.braridex.member.volley.VolleySingleton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult. CROP and CROP_PICTURE are the two codes handled in
	 * onActivityResult.
	 */
	protected static final int CHOOSE_PICTURE = 13;
	protected static final int CROP = 12;
	private static final int CROP_PICTURE = 14;
	protected static final int TAKE_PICTURE = 11;
	private static final String TAG = SetDetailsActivity.class.getSimpleName();
	private EditText etRealName, etPhoneNum, etEmail, etBirthday, etHobby,
			etCity, etIdNum, etHomePage, etUserAlias;
	private RadioButton rbMan, rbWoman;
	private LinearLayout ibBack;
	private Button btnSet;
	private Calendar calendar;
	/**
	 * Holds the server's birthday after the query, or the typed one after a save; while it is
	 * non-empty the birthday field refuses to open the date picker.
	 */
	private String birthday;

	private Details details;
	/**
	 * One-based code of the chosen ID type as a string, "1" to "4", matching the position of the
	 * label in mArr.
	 */
	private String idType;
	private Spinner etIdType;
	private ArrayAdapter<String> adapter;
	private String qq;
	/**
	 * Starts as "女" until a radio click or the query result changes it; sent as-is in the save
	 * request.
	 */
	private String sex = "女";

	private InputMethodManager manager;
	private ImageLoader imageLoader;
	private ImageView iv_head;
	private Button btn_upload;
	/**
	 * Path of the cropped avatar written to storage; uploadImg reads the file at this path.
	 */
	private String newPicUrl;
	private ArrayList<String> mList = new ArrayList<>();
	/**
	 * Fixed label order whose index plus one gives the ID-type code, while mList is the spinner's
	 * reorderable copy.
	 */
	private String[] mArr = { "身份证", "军官证", "港澳通行证", "护照" };
	/**
	 * Created on the thread that builds the activity, so messages from the upload thread are
	 * handled there; what 0 shows the success toast, 1 the failure toast.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				Toast.makeText(SetDetailsActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				break;
			}
			case 1: {
				Toast.makeText(SetDetailsActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				break;
			}

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_infor);
		findViewById(R.id.ll_set_details).setVisibility(View.VISIBLE);
		ibBack = (LinearLayout) findViewById(R.id.ib_back);
		etRealName = (EditText) findViewById(R.id.et_real_name);
		etUserAlias = (EditText) findViewById(R.id.et_user_alias);
		etEmail = (EditText) findViewById(R.id.et_email);
		etBirthday = (EditText) findViewById(R.id.et_birthday);
		etHobby = (EditText) findViewById(R.id.et_hobby);
		etCity = (EditText) findViewById(R.id.et_city);
		etIdType = (Spinner) findViewById(R.id.et_id_type);
		etIdNum = (EditText) findViewById(R.id.et_id_num);
		etHomePage = (EditText) findViewById(R.id.et_home_page);
		etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		rbMan = (RadioButton) findViewById(R.id.rb_man);
		rbWoman = (RadioButton) findViewById(R.id.rb_woman);
		btnSet = (Button) findViewById(R.id.btn_set);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Adds the same four labels as mArr; QueryDetails later moves one to the front, so
		// positions in mList and mArr can differ.
		mList.add("身份证");
		mList.add("军官证");
		mList.add("港澳通行证");
		mList.add("护照");

		adapter = new ArrayAdapter<String>(SetDetailsActivity.this,
				android.R.layout.simple_spinner_item, mList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		etIdType.setAdapter(adapter);
		// Maps the selected label back to its code by searching mArr rather than using the
		// position, because mList may have been reordered.
		etIdType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				Log.w(TAG, "1111111111111111111-" + position + "--" + mList.get(position));
				String contentPoint = mList.get(position);
				// For example, selecting "护照" matches mArr index 3, giving idType "4"; a label
				// with no match leaves idType unchanged.
				for (int i = 0; i < 4; i++) {
					if (mArr[i].equals(contentPoint)) {
						idType = "" + (i + 1);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		ibBack.setOnClickListener(this);
		etBirthday.setOnClickListener(this);
		rbWoman.setOnClickListener(this);
		rbMan.setOnClickListener(this);
		btnSet.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();
		iv_head = (ImageView) findViewById(R.id.iv_info_img);
		btn_upload = (Button) findViewById(R.id.btn_info_send_img);
		iv_head.setOnClickListener(this);
		btn_upload.setOnClickListener(this);

		// Issued once at startup; the form stays blank until the response arrives.
		QueryDetails();

	}

	/**
	 * Opens a picker preset to today and writes the choice into the birthday field.
	 */
	public void showDateDialog() {
		calendar = Calendar.getInstance();
		DatePickerDialog datePicker = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
										  int month, int day) {
						// DatePicker months are zero-based, so month 2 with day 5 is written as
						// year-3-5, with no zero padding.
						etBirthday.setText(year + "-" + (month + 1) + "-" + day);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}

	/**
	 * A touch-down that reaches the activity hides the soft keyboard for whatever view holds
	 * focus.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (SetDetailsActivity.this.getCurrentFocus() != null) {
				if (SetDetailsActivity.this.getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(SetDetailsActivity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The two radio buttons clear each other by hand and set sex to "男" or "女".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_man:
			rbWoman.setChecked(false);
			sex = "男";
			break;
		case R.id.rb_woman:
			rbMan.setChecked(false);
			sex = "女";
			break;
		case R.id.ib_back:
			finish();
			break;
		case R.id.et_birthday:
			// Birthday can be picked only while none is stored; after a query returns one, or
			// after a save, the field only shows a refusal toast.
			if (CommonMethod.isEmpty(birthday)) {
				showDateDialog();
			} else {
				Toast.makeText(this, "生日不能修改", 1).show();
			}
			break;
		case R.id.iv_info_img:
			showPicturePicker(this, true);
			break;
		case R.id.btn_info_send_img:
			// Without a cropped image, the upload button shows a prompt and does nothing else.
			if (CommonMethod.isEmpty(newPicUrl)) {
				Toast.makeText(this, "请先选择图片！", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case R.id.btn_set:
			setDetails();
			break;
		}
	}

	/**
	 * 图片获取的对话框
	 * 
	 * @param context
	 * @param isCrop
	 */
	public void showPicturePicker(Context context, final boolean isCrop) {
		// Both choices request CROP, so the camera result and the gallery result both go straight
		// to the crop step.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {

					int REQUEST_CODE;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:// 照相
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							REQUEST_CODE = CROP;
							// 删除上一次拍照留下的临时照片
							SharedPreferences sp = getSharedPreferences("temp",
									Context.MODE_PRIVATE);
							// Deletes the photo left by the previous capture, whose name is stored
							// under "tempName"; on first use the stored name is empty.
							ImageTools.deletePhotoAtPathAndName(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath(), sp.getString("tempName",
									""));
							// 照片命名
							String fileName = String.valueOf(System
									.currentTimeMillis()) + ".jpg";
							// 将照片的名称保存到sp
							SharedPreferences.Editor et = sp.edit();
							// The name is saved so onActivityResult can rebuild the file URI when
							// the camera returns no data intent.
							et.putString("tempName", fileName);
							et.commit();
							// 跳转到调用系统相机
							Uri imageUri = Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(), fileName));
							// 设置系统相机拍摄照片完成后图片文件的存放地址
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									imageUri);
							// EXTRA_OUTPUT makes the camera write the full photo to the named file
							// in the external storage root.
							startActivityForResult(openCameraIntent,
									REQUEST_CODE);
							break;

						case 1:// 相册
							Intent openAlbumIntent = new Intent(
									Intent.ACTION_GET_CONTENT);
							REQUEST_CODE = CROP;
							// Asks any content picker for an image from the shared media store;
							// its result URI comes back in the intent data.
							openAlbumIntent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(openAlbumIntent,
									REQUEST_CODE);
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();

	}

	/**
	 * 上传图片
	 */
	private void uploadImg() {
		// The multipart post runs on a new thread because network calls are not allowed on the
		// main thread; results return through handler.
		new Thread(new Runnable() {
			public void run() {
				// The form part uses the file's own name, update.jpg, and the memberID from
				// SharedPreferencesUtil as the only extra parameter.
				String name = new File(newPicUrl).getName();
				FormFile formfile = new FormFile(name, new File(newPicUrl),
						"qwe", null);
				Map<String, String> params = new HashMap<String, String>();
				params.put(
						"memberID",
						SharedPreferencesUtil.getInstance(
								getApplicationContext()).getKey("memberID"));
				try {
					String str = FormFile
							.post("https://member.app.example/member/setMemPhoto.do", params, formfile);
					// The server reply must be JSON with a "status" string; a missing key or bad
					// JSON goes to the catch branch.
					JSONObject jo = new JSONObject(str);
					String status = jo.getString("status");
					hideProgressDialog();
					// Only status "1" counts as success; any exception also hides the dialog and
					// shows the failure toast.
					if (status.equals("1")) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					hideProgressDialog();
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			};
		}).start();
	}

	/**
	 * 相册或者拍照后的结果处理方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// CROP results come from the camera or gallery and lead to crop; CROP_PICTURE results
		// carry the cropped image, which is saved and uploaded.
		switch (requestCode) {
		case CROP:// 直接剪切
			if (resultCode != RESULT_CANCELED) {
				Uri uri = null;
				// The gallery returns its URI in data; the camera, given EXTRA_OUTPUT, may return
				// none, so the file name saved in prefs is used instead.
				if (data != null) {
					uri = data.getData();
				} else {
					SharedPreferences sp = getSharedPreferences("temp",
							MODE_PRIVATE);
					String fileName = sp.getString("tempName", "");
					uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), fileName));
				}
				crop(uri);
			}
			break;
		// A cancelled crop leaves the current avatar and newPicUrl unchanged.
		case CROP_PICTURE:// 剪切操作
			if (resultCode != RESULT_CANCELED) {

				if (data != null) {
					Bitmap bitmap = null;
					// 拿到剪切数据
					Uri u = data.getData();
					if (u != null) {
						// First tries a crop result written to a file; if that yields no bitmap,
						// the "data" extra requested through return-data is used.
						bitmap = BitmapFactory.decodeFile(u.getPath());
					}
					if (bitmap == null) {
						Bundle bundle = data.getExtras();
						if (bundle != null && bundle.get("data") != null) {
							// 取出剪切图片
							bitmap = (Bitmap) bundle.get("data");
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									stream);
						}
					}
					// With neither source available the method returns early, skipping the save,
					// the upload and the call to super.
					if (bitmap == null) {
						return;
					}

					// 保存图片到sd卡中
					String path = null;
					// Uses external storage when it is mounted, otherwise the app's private cache
					// directory, so a path exists either way.
					if ("mounted".equals(Environment.getExternalStorageState())) {
						path = Environment.getExternalStorageDirectory()
								.getAbsolutePath();
					} else {
						path = getCacheDir().getAbsolutePath();
					}
					ImageTools.savePhotoToSDCard(bitmap, path, "update");
					iv_head.setImageBitmap(bitmap);
					// Points the upload at the file just saved under the name "update" in the
					// chosen directory.
					newPicUrl = path + "/update.jpg";
					// The dialog is hidden by uploadImg once the upload finishes or fails.
					showProgressDialog("正在上传..");
					uploadImg();
				} else {
					return;
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks a crop activity for a square 250×250 JPEG with face detection off; return-data true
	 * requests the bitmap in the result extras, read under CROP_PICTURE.
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity
		startActivityForResult(intent, CROP_PICTURE);
	}

	/**
	 * volley进行人员信息设置
	 */
	public void setDetails() {
		// Values are trimmed before the empty checks, so a field holding only spaces counts as
		// empty.
		String realName = etRealName.getText().toString().trim();
		String cellPhone = etPhoneNum.getText().toString().trim();
		String userAlias = etUserAlias.getText().toString().trim();
		String memberID = SharedPreferencesUtil.getInstance(
				getApplicationContext()).getKey("memberID");
		String email = etEmail.getText().toString().trim();
		// Reading birthday here also updates the field, so after a save with a birthday the picker
		// stays locked.
		birthday = etBirthday.getText().toString().trim();

		// Checks stop at the first empty required field, in the order name, alias, phone, email,
		// birthday, and show its toast; nothing is sent then.
		if (CommonMethod.isEmpty(realName)) {
			Toast.makeText(this, "真实姓名输入不能为空", 1).show();
		} else if (CommonMethod.isEmpty(userAlias)) {
			Toast.makeText(this, "昵称输入不能为空", 1).show();
		} else if (CommonMethod.isEmpty(cellPhone)) {
			Toast.makeText(this, "手机号输入不能为空", 1).show();
		} else if (CommonMethod.isEmpty(email)) {
			Toast.makeText(this, "QQ输入不能为空", 1).show();
		} else if (CommonMethod.isEmpty(birthday)) {
			Toast.makeText(this, "生日输入不能为空", 1).show();
		} else {
			// 首先获取requestQueue；
			RequestQueue queue = VolleySingleton.getInstance(this)
					.getRequestQueue();
			// 然后生成listener对象、errorListener对象
			Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// Only status "1" gives the success toast; any other status is logged and
					// nothing more is shown.
					Log.d(TAG, "response setDetails:" + response);
					hideProgressDialog();
					try {
						if (response.getString("status").equals("1")) {
							Toast.makeText(getApplicationContext(), "个人信息设置成功",
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			// Any Volley failure, such as a timeout or an error code, hides the dialog and shows a
			// connection toast.
			Response.ErrorListener errorlistener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					hideProgressDialog();
					Log.d(TAG, error.toString());
					Toast.makeText(getApplicationContext(), "网络连接不佳",
							Toast.LENGTH_SHORT).show();
				}
			};
			// 然后通过listener生成request对象；
			String json;
			// Fields not read from the form come from idType, sex and qq; the trailing arguments
			// are passed as null.
			details = new Details(email, userAlias, birthday,
					etCity.getText().toString().trim(), etHobby.getText().toString().trim(),
					idType, etIdNum.getText().toString().trim(),
					etHomePage.getText().toString().trim(), memberID, realName, sex, qq,
					cellPhone, null, null, null, null, null);
			Gson gson = new Gson();
			// Gson output is parsed again into a JSONObject because JsonObjectRequest takes a
			// JSONObject body; a parse failure is only logged and nothing is sent.
			json = gson.toJson(details);

			JSONObject jsonRequest;
			try {
				jsonRequest = new JSONObject(json);
				JsonObjectRequest request = new JsonObjectRequest(
						Request.Method.POST, "https://member.app.example/member/setDetails.do",
						jsonRequest, listener, errorlistener);
				Log.d(TAG, "request setDetails:" + jsonRequest);
				// 第四步：把request对象添加到requestQueue当中；
				queue.add(request);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 用volley进行人员信息查询
	 */
	public void QueryDetails() {

		// 首先获取requestQueue；
		RequestQueue queue = VolleySingleton.getInstance(this)
				.getRequestQueue();

		// 然后生成listener对象、errorListener对象
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			// Fills the form only when status is "1", parsing the nested "MerchantInfo" string as
			// a Details object.
			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, "response queryDetails:" + response);
				hideProgressDialog();
				try {
					if (response.getString("status").equals("1")) {
						Log.d(TAG, "会员详细信息设置成功");
						String MerchantInfo = response.getString("MerchantInfo");
						Details details = new Details();
						Gson gson = new Gson();
						details = gson.fromJson(MerchantInfo, Details.class);
						String cellPhone = details.getCellPhone();
						// An empty stored phone falls back to the login user name kept by
						// HRTApplication.
						if (CommonMethod.isEmpty(cellPhone)) {
							etPhoneNum.setText(HRTApplication.getInstance()
									.getLoginResUser());
						} else {
							etPhoneNum.setText(cellPhone);
						}
						etRealName.setText(details.getRealName());
						etUserAlias.setText(details.getUserAlias());
						etEmail.setText(details.getEmail());
						// Storing birthday here as well as showing it is what locks the date
						// picker once the server has one.
						birthday = details.getBirthday();
						etBirthday.setText(birthday);
						etCity.setText(details.getCity());
						etHobby.setText(details.getHobby());
						String strSex = details.getSex();
						// Only the exact value "女" selects woman; empty or any other value selects
						// man and sets sex to match.
						if (CommonMethod.isEmpty(strSex)) {
							rbMan.setChecked(true);
							sex = "男";
						} else if (strSex.equals("女")) {
							rbWoman.setChecked(true);
							sex = "女";
						} else {
							rbMan.setChecked(true);
							sex = "男";
						}
						String idTypeStr = details.getIdType();
						if (CommonMethod.isEmpty(idTypeStr)) {
							// With no ID type on file, "军官证" is moved to the front, and idType
							// follows what the spinner then shows.
							mList.remove(mArr[1]);
							mList.add(0, mArr[1]);
							idType = "2";
						} else {
							// The stored type must be a number from 1 to 4 so it can index mArr;
							// for example "3" gives index 2, "港澳通行证", which moves to the front.
							int typePoint = Integer.parseInt(idTypeStr) - 1;
							idType = idTypeStr;
							if (mList.contains(mArr[typePoint])) {
								mList.remove(mArr[typePoint]);
								mList.add(0, mArr[typePoint]);
							} else {
								mList.add(0, mArr[typePoint]);
							}
						}
						// The spinner is refreshed after reordering, so position 0 shows the
						// stored type and the next selection event maps it back to the same
						// idType.
						adapter.notifyDataSetChanged();
						etIdNum.setText(details.getIdNum());
						etHomePage.setText(details.getHomePage());
						// The avatar loads from the stored photo URL through the global
						// ImageLoader instance.
						imageLoader.displayImage(details.getPhoto(), iv_head);
					} else {
						hideProgressDialog();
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
			}
		};
		// 然后通过上面的listener生成request对象；
		try {
			// The query body is a single JSON field, memberID, read from SharedPreferencesUtil.
			String memberID = SharedPreferencesUtil.getInstance(
					getApplicationContext()).getKey("memberID");
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("memberID", memberID);
			JsonObjectRequest request = new JsonObjectRequest(
					Request.Method.POST, "https://member.app.example/member/queryMemberInfo.do",
					jsonRequest, listener, errorlistener);
			Log.d(TAG, "request queryDetails:" + jsonRequest);
			// Sets a 600000 ms (ten minute) timeout, zero retries and a backoff multiplier of 1.0,
			// so the query is sent exactly once.
			request.setRetryPolicy(new DefaultRetryPolicy(600000, 0,  
					  1.0f)); 
			// 然后把request对象添加到requestQueue当中；
			queue.add(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
