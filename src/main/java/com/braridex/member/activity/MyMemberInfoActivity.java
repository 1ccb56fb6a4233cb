/*
 * Shows and edits the signed-in member's profile. It loads the profile by member ID, fills one row
 * per field, and lets each row be changed in a child screen, a date picker or an action sheet.
 * Edited rows are posted back together in one request. The loaded Details object is kept as the
 * baseline that isChanged compares the screen against, so a save is sent only when some row
 * differs. Field editors report back through onActivityResult under request codes 1 to 5. The
 * avatar takes its own path: permission check, camera or album, crop, cache file, then a multipart
 * upload.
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexAsyncHttp;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.view.ActionSheet;
import com.braridex.member.volley.VolleySingleton;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * This object is the click handler for every row, the EasyPermissions callback target and the item
 * listener for the sex action sheet, so all three kinds of event land here and share the fields
 * below.
 */
public class MyMemberInfoActivity extends BaseActivity implements View.OnClickListener ,EasyPermissions.PermissionCallbacks,ActionSheet.MenuItemClickListener {


    /**
     * Request codes for the avatar flow. CROP is used for an album pick, CROP_PHOTO for a camera
     * capture and CROP_PICTURE for the cropper's reply. They differ from the codes 1 to 5 used by
     * the field editors, so onActivityResult can branch on them.
     */
    protected static final int CROP = 12;
    protected static final int CROP_PHOTO = 13;
    private static final int CROP_PICTURE = 14;
    private ImageView member_header;
    String cachePath;

    private TextView tv_QQ,tv_mail,tv_birth,tv_name,tv_phone,tv_sex,tv_merber_grade,tv_ID,tv_head_title,tv_pickName;
    private Button btn_submit;
    private LinearLayout ll_back;
    private RelativeLayout member_name,member_pick,member_sex,member_phone,member_QQ,member_birth,rl_member_mail,rl_member_identity;
    private SharedPreferences sp;

    /**
     * cellPhone_temp keeps the number loaded at start and is sent as OldCellPhone, while cellPhone
     * follows the latest edit. code is the value returned with a new number and is sent as
     * verCode.
     */
    private String memberID,cellPhone,realName,memCode,qq,birthdate,result,reallyName,cellPhone_temp,mail,mail_temp,code,my_grade;
    private String RealName_temp;
    private String oldSex;
    private String oldSex_temp;
    private String nickName_temp;
    private boolean flag_re;
    private String birth;
    private String nickName;
    private String isIdentity;
   /**
    * This is the profile as last loaded. isChanged compares every screen row against it, so a save
    * check relies on an earlier query having succeeded and set it.
    */
   private Details details;
    private String newNumber = "";


    /**
     * This URI is created once in initViews. The camera writes to it, the cropper is told to
     * output to it, and the crop result falls back to decoding this file.
     */
    Uri imageUri ;
    /**
     * Avatars are cached in memory and on disk and drawn as a circle, both after the profile loads
     * and after an upload.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new CircleBitmapDisplayer()).build();
    private ImageLoader imageLoader;
    /**
     * The avatar flow needs both camera and storage. perms_init holds storage alone and is only
     * used to match a one-permission grant in onPermissionsGranted.
     */
    String[] perms =  {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE" };
    String[] perms_init = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * This is a permission request code, which EasyPermissions keeps apart from activity result
     * codes, so sharing the value 2 with the phone editor does not clash.
     */
    private static final int REQUEST_CODE_SDCARD_CAMERA = 2;
    private String newPicUrl;
    private String qq_temp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_infor);
        // Views and memberID must be set before the query, because the request body is built from
        // memberID and the response writes straight into these views.
        initViews();
        QueryPersonInfo();
    }

    private void initViews() {
        // The temporary URI is made only here, so every capture and crop during this activity's
        // life uses the same file.
        imageUri = getTmpUri();
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("个人信息");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        member_header = (ImageView) findViewById(R.id.member_header);
        btn_submit = (Button) findViewById(R.id.btn_push);
        btn_submit.setVisibility(View.VISIBLE);
        tv_merber_grade = (TextView) findViewById(R.id.tv_merber_grade);
        tv_mail = (TextView) findViewById(R.id.tv_mail);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_pickName = (TextView) findViewById(R.id.tv_pick_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_ID = (TextView) findViewById(R.id.tv_ID);
        tv_QQ = (TextView) findViewById(R.id.tv_QQ);
        tv_birth = (TextView) findViewById(R.id.tv_birth);
        tv_sex = (TextView) findViewById(R.id.tv_sex);

        member_name = (RelativeLayout) findViewById(R.id.rl_member_name);
        member_pick = (RelativeLayout) findViewById(R.id.rl_member_nickname);
        member_sex = (RelativeLayout) findViewById(R.id.rl_member_sex);
        member_phone = (RelativeLayout) findViewById(R.id.rl_member_phone);
        member_QQ = (RelativeLayout) findViewById(R.id.rl_member_QQ);
        member_birth = (RelativeLayout) findViewById(R.id.rl_member_birth);
        rl_member_mail = (RelativeLayout) findViewById(R.id.rl_member_mail);
        rl_member_identity = (RelativeLayout) findViewById(R.id.rl_member_identity);
        imageLoader = ImageLoader.getInstance();
        // The member ID is read from shared preferences. It keys both the profile query and the
        // avatar upload.
        memberID = SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID");

        ll_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        member_header.setOnClickListener(this);
        member_name.setOnClickListener(this);
        member_pick.setOnClickListener(this);
        member_phone.setOnClickListener(this);
        member_QQ.setOnClickListener(this);
        member_birth.setOnClickListener(this);
        member_sex.setOnClickListener(this);
        rl_member_mail.setOnClickListener(this);
        rl_member_identity.setOnClickListener(this);

    }

    /**
     * Posts the member ID and, when status is "1", parses the MerchantInfo string into details and
     * copies each field into its row. Missing fields leave placeholder text or hints, and the
     * _temp fields keep the loaded values. A network error closes the dialog and shows a toast,
     * while a JSONException from a missing key is only logged.
     */
    private void QueryPersonInfo() {
        showProgressDialog("");
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.d("dev--info-response" + response);
                hideProgressDialog();
                try {
                    if (response.getString("status").equals("1")) {
                        // MerchantInfo arrives as a JSON string rather than a nested object, so it
                        // is handed to Gson as text and mapped into Details.
                        String MerchantInfo = response.getString("MerchantInfo");
                        Gson gson = new Gson();
                        details = gson.fromJson(MerchantInfo, Details.class);
                        // With no photo URL, the default avatar is set as the background and
                        // nothing is loaded.
                        if (!TextUtils.isEmpty(details.getPhoto())) {
                            imageLoader.displayImage(details.getPhoto(), member_header, options);
                        } else {
                            member_header.setBackgroundResource(R.drawable.memdefaultphoto);
                        }

                        isIdentity = details.getIsIdentity();

                        String grade = details.getGrade();
                        // Grades "1" to "6" show as V1 to V6, and any other non-empty value falls
                        // through to V7; for example "9" shows V7. An empty or null grade leaves
                        // the row as laid out.
                        if (!"".equals(grade)&&grade!=null) {
                        if (grade.equals("1")) {
                                tv_merber_grade.setText("V1");
                            } else if (grade.equals("2")) {
                                tv_merber_grade.setText("V2");
                            } else if (grade.equals("3")) {
                                tv_merber_grade.setText("V3");
                            } else if (grade.equals("4")) {
                                tv_merber_grade.setText("V4");
                            } else if (grade.equals("5")) {
                                tv_merber_grade.setText("V5");
                            } else if (grade.equals("6")) {
                                tv_merber_grade.setText("V6");
                            } else {
                                tv_merber_grade.setText("V7");
                            }
                        }

                        LogUtil.d("dev---name:" + details.getCellPhone());
                        // The phone row is filled from getUserName(), and isChanged() compares
                        // the row against getUserName().
                        cellPhone = details.getUserName();
                        if (cellPhone == null) {
                            tv_phone.setText("未绑定");
                        } else {
                            // The loaded number is copied aside here, because cellPhone is later
                            // overwritten by the phone editor while save still needs the original.
                            cellPhone_temp = cellPhone;
                            tv_phone.setText(cellPhone);
                        }
                        realName = details.getRealName();
                        if (realName == null)
                            tv_name.setText("未填写");
                        else {
                            tv_name.setText(realName);
                        }
                        memCode = details.getMemCode();
                        tv_ID.setText(memCode);

                        // With no alias, the nickname row shows the member code, so compare and
                        // isChanged later read that code as the nickname.
                        nickName = details.getUserAlias();
                        if (nickName == null) {
                            tv_pickName.setText(memCode);
                        } else {
                            nickName_temp = nickName;
                            tv_pickName.setText(nickName);
                        }
                        String sex = details.getSex();
                        if (sex == null) {
                            tv_sex.setText("未填写");
                        } else {
                            // oldSex is also rewritten by onItemClick, while oldSex_temp keeps the
                            // loaded value.
                            oldSex = sex;
                            oldSex_temp = oldSex;
                            tv_sex.setText(sex);
                        }
                        // A missing QQ or email sets a hint, not text, so the row's text stays
                        // empty for the later checks.
                        qq = details.getQq();
                        if (qq == null) {
                            tv_QQ.setHint("未验证");
                        } else {
                            qq_temp = qq;
                            tv_QQ.setText(qq);
                        }
                        // This local birth shadows the field of the same name, which is only set
                        // by isChanged and save.
                        String birth = details.getBirthday();
                        if (birth == null) {
                            tv_birth.setText("未填写");
                        } else {
                            tv_birth.setText(birth);
                        }
                        mail = details.getEmail();
                        if (mail == null) {
                            tv_mail.setHint("未验证");
                        } else {
                            mail_temp = mail;
                            tv_mail.setText(mail);
                        }


                    } else {
                        // With any status other than "1", details stays unset and the rows keep
                        // their layout defaults.
                        hideProgressDialog();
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
                Toast.makeText(MyMemberInfoActivity.this,R.string.The_network_connection_is_poor,Toast.LENGTH_SHORT).show();
            }

        };
        JSONObject mjObject;
        try {
            mjObject = new JSONObject();
            mjObject.put("memberID", memberID);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/member/queryMemberInfo.do", mjObject, listener, errorListener);
            // 10 * 60 * 1000 ms is ten minutes with zero retries, so a stalled query keeps the
            // progress dialog up that long before the error toast.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One TrueNameActivity intent is built up front and reused by the name, bound-phone, nickname,
     * QQ and mail rows. Each row sets a type extra equal to its request code, 1 to 5, which
     * onActivityResult uses to route the reply. Back and submit share one path: validate, then
     * save if something differs, else finish. A failed validation keeps the screen open.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(MyMemberInfoActivity.this,TrueNameActivity.class);
        switch (view.getId()) {
            case R.id.ll_back:
                if(compare()){//先校验输入框内容
                    if (isChanged()) {
                        save();
                    }else {
                        finish();
                    }
                }
                break;
            case R.id.member_header:
                /*调用相册、照片或者是裁剪照片接口*/
                methodRequiresPermission();
                break;
            case R.id.rl_member_name:
                // When isIdentity is "0", the name editor is not opened and only a toast is shown.
                if("0".equals(isIdentity)){
                    Toast.makeText(this,"您已经实名认证,无需修改",Toast.LENGTH_SHORT).show();
                }else{
                    intent.putExtra("reallyName", realName);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 1);

                }
                break;
            case R.id.rl_member_phone:
                // A bound number opens the editor with type 2. An unbound one opens the binding
                // screen, whose result is handled by the same request-code-2 branch.
                if (cellPhone != null) {
                    intent.putExtra("cellPhone", cellPhone);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent,2);
                }else{
                    /**
                     * 绑定手机号
                     */
                    Intent intent1 = new Intent(this,BinkPhoneActivity.class);
                    intent1.putExtra("from_type","MyMemberInfo");
                    startActivityForResult(intent1,2);
                }
                break;
            case R.id.rl_member_nickname:
                intent.putExtra("nickName", nickName);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 3);
                break;
            case R.id.rl_member_sex:
                setTheme(R.style.ActionSheetStyleIOS7);
                showActionSheet();
                break;
            case R.id.rl_member_birth:
                isTrue = true;
                showTimeDialog();
                break;
            case R.id.rl_member_QQ:
                intent.putExtra("qq",qq);
                intent.putExtra("type", 4);
                startActivityForResult(intent, 4);
                break;
            case R.id.rl_member_mail:
                intent.putExtra("mail",mail);
                intent.putExtra("type", 5);
                startActivityForResult(intent, 5);
                break;
            case R.id.rl_member_identity:
                Intent intent2 = new Intent(MyMemberInfoActivity.this,IdImageSubmitActivity.class);
                startActivity(intent2);
                break;
            case R.id.btn_push:
                if(compare()){//先校验输入框内容
                    if (isChanged()) {
                        save();
                    }else {
                        finish();
                    }
                }
                break;
        }

    }

    /**
     * 1.判断昵称是否为空
     * 2.判断昵称长度是否超过11个字符，真实姓名是否超过6个字符
     *
     * @return
     */
    private boolean compare() {
        // Rules are checked in order, and the first failure gives the only toast: an empty
        // nickname, a nickname over 11 characters, or a real name over 6. For example, a
        // 12-character nickname fails even when the name is fine. The name row may still hold its
        // placeholder, whose three characters pass the limit.
        boolean isOneAllRight = false;
        // Reading the rows here also overwrites the nickName and reallyName fields with what is on
        // screen.
        nickName = tv_pickName.getText().toString().trim();
        reallyName = tv_name.getText().toString().trim();
        if (CommonMethod.isEmpty(nickName)){
            Toast.makeText(MyMemberInfoActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
        }else if (nickName.length() > 11) {
            Toast.makeText(MyMemberInfoActivity.this, "请输入不超过11个字的昵称", Toast.LENGTH_SHORT).show();
        } else if (reallyName.length() > 6) {
            Toast.makeText(MyMemberInfoActivity.this, "请输入不超过6个字的真实姓名", Toast.LENGTH_SHORT).show();
        } else {
            isOneAllRight = true;
        }
        return isOneAllRight;
    }


    /**
     * The sheet offers two items, whose positions 0 and 1 map to male and female in onItemClick.
     * Touching outside the menu dismisses it.
     */
    public void showActionSheet() {
        ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle(R.string.cancel);
        menuView.addItems(getResources().getString(R.string.man), getResources().getString(R.string.woman));
        menuView.setItemClickListener(this);
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();

    }

    public void onItemClick(int itemPosition) {
        // Any position other than 0 or 1 leaves the sex row unchanged. The row text comes from
        // resources, while oldSex gets the literal character.
        if (itemPosition == 0) {
            oldSex = "男";
            tv_sex.setText(R.string.man);
        } else if (itemPosition == 1) {
            oldSex = "女";
            tv_sex.setText(R.string.woman);
        }
    }

    /**
     * 判断个人信息是否有修改
     *
     * @return
     */
    private boolean isChanged() {
        // Compares each row with details in a fixed order (sex, real name, nickname, phone, QQ,
        // email, birthday) and returns true at the first difference. Where the stored value is
        // null, any non-empty row text counts as a change. For the phone, the unbound placeholder
        // also counts as no value. For example, a null stored email with an empty mail row gives
        // no change, while a stored birthday that differs from the row returns true.
        String sex = tv_sex.getText().toString()=="" ? null : tv_sex.getText().toString();
        String phone = tv_phone.getText().toString().trim();
        String QQ = tv_QQ.getText().toString().trim()=="" ? null : tv_QQ.getText().toString().trim();
        String mail = tv_mail.getText().toString().trim();
        birth = tv_birth.getText().toString().trim();
        nickName = tv_pickName.getText().toString().trim();
        reallyName = tv_name.getText().toString().trim();
        LogUtil.d("sex=" + sex+",phone="+phone + ",QQ=" + QQ + ",mail=" + mail + ",b=" + birth+",nickName="+nickName+",reallyName="+reallyName);
        LogUtil.d("sex=" + details.getSex()+",phone="+details.getCellPhone() + ",QQ=" + details.getQq() + ",mail=" + details.getEmail() + ",b=" + details.getBirthday()+",nickName="+details.getUserAlias()+",reallyName="+details.getRealName());
        if(details.getSex()==null){
                if(!TextUtils.isEmpty(sex)){
                    return true;
                }else{}
        }else if (!sex.equals(details.getSex())) {
                return true;
        }
        if(details.getRealName()==null){
            if(!TextUtils.isEmpty(reallyName)){
                return true;
            }else{};
        }else if (!reallyName.equals(details.getRealName())) {
            return true;
        }
        if(details.getUserAlias()==null){
            if(!TextUtils.isEmpty(nickName)){
                return true;
            }else{};
        }else if (!nickName.equals(details.getUserAlias())) {
            return true;
        }
        if(details.getUserName()==null){
            if(!TextUtils.isEmpty(phone) && !"未绑定".equals(phone)){
                return true;
            }else{};
        }else if (!phone.equals(details.getUserName())) {
            return true;
        }
        if(details.getQq()==null){
            if(!TextUtils.isEmpty(QQ)){
                return true;
            }else{};
        }else if (!QQ.equals(details.getQq())) {
            return true;
        }
        if(details.getEmail()==null){
            if(!TextUtils.isEmpty(mail)){
                return true;
            }else{};
        }else if (!mail.equals(details.getEmail())) {
            return true;
        }
        if(details.getBirthday()==null){
            if(!TextUtils.isEmpty(birth)){
                return true;
            }else{};
        }else if (!birth.equals(details.getBirthday())) {
            return true;
        }
        return false;
    }

    /**
     * Reads every row, turns placeholder text into null, and posts one JSON body with the member
     * ID, the old number and the verification code. org.json removes a key whose value is put as
     * null, so placeholder rows are left out of the body. hobby, city, idType, idNum and homePage
     * are always sent as empty strings.
     */
    private void save() {
        // Sex is taken exactly as shown, without the placeholder check the other rows get.
        String sex = tv_sex.getText().toString().trim();
        reallyName = tv_name.getText().toString().trim().equals("未填写") ? null : tv_name.getText().toString().trim();
        // phone is final because the response listener reads it to update the stored login number.
        final String phone = tv_phone.getText().toString().trim().equals("未绑定") ? null : tv_phone.getText().toString().trim();

        String QQ = tv_QQ.getText().toString().trim().equals("未填写") ? null : tv_QQ.getText().toString().trim();
        String mail = tv_mail.getText().toString().trim().equals("未填写") ? null : tv_mail.getText().toString().trim();
        nickName = tv_pickName.getText().toString().trim().equals("未填写") ? null : tv_pickName.getText().toString().trim();
        birth = tv_birth.getText().toString().trim().equals("未填写") ? null : tv_birth.getText().toString().trim();

        showProgressDialog("");
        RequestQueue mRequestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        JSONObject personalInfoJson = new JSONObject();
        try {
            personalInfoJson.put("memberID", SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID"));
            personalInfoJson.put("realName", reallyName);
            personalInfoJson.put("userAlias",nickName);
            personalInfoJson.put("sex", sex);
            personalInfoJson.put("newCellPhone", phone);
            personalInfoJson.put("qq", QQ);
            personalInfoJson.put("birthday", birth);
            // OldCellPhone is the number loaded at start, even after an edit. When no number was
            // bound it is null, and the key is left out.
            personalInfoJson.put("OldCellPhone",cellPhone_temp);
            personalInfoJson.put("verCode", code);
            personalInfoJson.put("email", mail);
            personalInfoJson.put("hobby", "");
            personalInfoJson.put("city", "");
            personalInfoJson.put("idType", "");
            personalInfoJson.put("idNum", "");
            personalInfoJson.put("homePage", "");

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.example/member/setDetails.do", personalInfoJson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtil.d("dev----jsonObject:" + jsonObject);
                hideProgressDialog();
                String status;
                String message = "";
                try {
                    // The reply must carry status, message and changePhone. If any of them is
                    // missing, the catch shows whatever message was read and stops. The
                    // changePhone value itself is not used.
                    status = jsonObject.getString("status");
                    message = jsonObject.getString("message");
                    jsonObject.getString("changePhone");
                } catch (Exception e) {
                    Toast.makeText(MyMemberInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                    return;
                }
                // On success, the alias is stored in preferences, and so is the new number when
                // one is set. The alias is then returned to the caller as the info extra before
                // the screen finishes.
                if ("1".equals(status)) {
                    Toast.makeText(MyMemberInfoActivity.this, R.string.Added_successfully, Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(MyMemberInfoActivity.this);
                    sharedPreferencesUtil.putKey("userAlias",MyMemberInfoActivity.this.nickName);
                    if (phone != null) {
                        sharedPreferencesUtil.putKey("loginNumber",phone);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("info", nickName);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(MyMemberInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                Toast.makeText(MyMemberInfoActivity.this, getString(R.string.The_network_connection_is_poor), Toast.LENGTH_SHORT).show();
            }
        });
        // 300 * 1000 ms is five minutes, with zero retries, so a slow save waits that long before
        // the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(300 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);

    }


    private Boolean isTrue = false;

    /**
     * The picker starts at year 1990, month index 0, day 1. Its month is zero-based, so index 2
     * becomes 3 in the text, and days and months are not zero-padded, giving text such as
     * "1995-3-5". This text is what isChanged compares with the stored birthday.
     */
    public void showTimeDialog() {
        Calendar.getInstance();
        DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                birthdate = year + "-" + (month + 1) + "-" + dayOfMonth;
                tv_birth.setText(birthdate);
            }
        }, 1990, 0, 1);
        datePicker.show();
    }

    /**
     * Item 0 launches the camera with output to imageUri under CROP_PHOTO, and item 1 opens an
     * image chooser under CROP. Before a capture, the name saved under tempName in the "temp"
     * preferences is passed, with the external storage root, to ImageTools for deletion. A new
     * millisecond-based .jpg name is then stored in its place.
     */
    private void showPicturePicker(final Context context, boolean isCrop) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.Photograph));
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        String camera = getResources().getString(R.string.activity_setting_name_and_head_take_pic_camera);
        String album = getResources().getString(R.string.activity_setting_name_and_head_take_pic_album);
        builder.setItems(new String[] { camera, album },
                new DialogInterface.OnClickListener() {
                    int REQUEST_CODE ;

                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                REQUEST_CODE = CROP_PHOTO;
                                /*删除上一次保存的拍照图片*/
                                SharedPreferences sp = getSharedPreferences(
                                        "temp", MODE_PRIVATE);
                                ImageTools.deletePhotoAtPathAndName(Environment
                                                .getExternalStorageDirectory()
                                                .getAbsolutePath(),
                                        sp.getString("tempName", ""));

                                /*保存当前相机图片路径*/
                                String tempName = String.valueOf(System
                                        .currentTimeMillis())
                                        + ".jpg";
                                SharedPreferences.Editor editor_sp = sp.edit();
                                editor_sp.putString("tempName", tempName);
                                // commit writes synchronously, so the new name is stored before
                                // the camera starts.
                                editor_sp.commit();
                                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
                                startActivityForResult(openCameraIntent, REQUEST_CODE);
                                break;
                            case 1:
                                Intent openAlbumIntent = new Intent(
                                        Intent.ACTION_GET_CONTENT);
                                REQUEST_CODE = CROP;
                                openAlbumIntent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                startActivityForResult(openAlbumIntent, REQUEST_CODE);

                                break;
                        }

                    }
                });
        builder.create().show();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_CANCELED)
                    return;
                else {
                    result = data.getExtras().getString("result");
                    // An empty name, QQ or email reply puts back the placeholder text instead of
                    // an empty row, and the matching field keeps its old value.
                    if (result.equals("")) {
                        tv_name.setText("未填写");
                    } else {
                        realName = result;
                        tv_name.setText(result);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_CANCELED)
                    return;
                else {
                    newNumber = data.getExtras().getString("newNumber");
                    // The returned code is kept so that save can send it as verCode alongside the
                    // new number.
                    code = data.getExtras().getString("code");
                    tv_phone.setText(newNumber);
                    // cellPhone takes the number returned by the editor.
                    cellPhone = newNumber;
                }
                break;
            case 3:
                if (resultCode == RESULT_CANCELED)
                    return;
                else {
                    // The nickname has no empty check, so an empty reply clears the row and
                    // compare will then block the save.
                    result = data.getExtras().getString("result");
                    tv_pickName.setText(result);
                    nickName = result;
                }
                break;
            case 4:
                if (resultCode == RESULT_CANCELED)
                    return;
                else {
                    result = data.getExtras().getString("result");
                    if (result.equals("")) {
                        tv_QQ.setText("未填写");
                    } else {
                        tv_QQ.setText(result);
                        qq = result;
                    }
                }
                break;

            case 5:
                if (resultCode == RESULT_CANCELED)
                    return;
                else {
                    result = data.getExtras().getString("result");
                    if (result.equals("")) {
                        tv_mail.setText("未填写");
                    } else {
                        tv_mail.setText(result);
                        mail = result;
                    }
                }
                break;

            case CROP:
                if (resultCode == RESULT_CANCELED) {
                    return;
                } else {

                    // An album reply with data has its URI resolved through CommonMethod.imageuri.
                    // With no data, the URI is built from the external storage root and the name
                    // last saved under tempName.
                    if (data != null) {
                        uri = CommonMethod.imageuri(data.getData(),
                                MyMemberInfoActivity.this);
                    } else {
                        SharedPreferences sp = getSharedPreferences("temp",
                                MODE_PRIVATE);
                        String tempName = sp.getString("tempName", "");
                        uri = Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), tempName));
                    }
                    crop(uri);
                }
                break;
            case CROP_PHOTO:
                if (resultCode == RESULT_CANCELED) {
                    return;
                } else {
                    // A capture was written to imageUri, so that same file is handed to the
                    // cropper.
                    crop(imageUri);
                }
                break;

            case CROP_PICTURE:
                flag_re = false;
                if (resultCode == RESULT_CANCELED) {
                    return;
                } else {
                    // The cropper is asked for return-data, so the bitmap is first taken from the
                    // data extra. If that is absent, it is decoded from the imageUri file the
                    // cropper was told to write.
                    Bitmap photo = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
                    if(photo==null&&imageUri!=null){
                         photo = BitmapFactory.decodeFile(imageUri.getPath());
                    }

                    cachePath = getCacheDir().getAbsolutePath();
                    ImageTools.savePhotoToSDCard(photo, cachePath,
                            "memberHeadPhoto");

                    // uploadImg opens this exact path, so it must match the file
                    // ImageTools.savePhotoToSDCard writes under cachePath for the name
                    // memberHeadPhoto.
                    newPicUrl = cachePath + "/" + "memberHeadPhoto" + ".jpg";


                    uploadImg();

                }
                break;
            default:
                break;

        }
    }
    /**
     * Sends memberID and the cropped file as a multipart post. On status "1", the returned url is
     * shown in the header with the circle options. Any other status, or a JSON error, only closes
     * the dialog, and a failed request shows the network toast.
     */
    private void uploadImg() {
        showProgressDialog("");
        // The file goes under the form field "qwe". If it is missing, the dialog is closed and no
        // request is sent.
        File file = new File(newPicUrl);
        RequestParams jsonObject = new RequestParams();
        jsonObject.put("memberID", memberID);
        try {
            jsonObject.put("qwe", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            hideProgressDialog();
            Toast.makeText(MyMemberInfoActivity.this, R.string.Failed_to_upload, Toast.LENGTH_SHORT).show();
            return;
        }
        BrariDexAsyncHttp.uploadFiles_post("https://api.example/member/setMemPhoto.do", jsonObject,
                new BrariDexAsyncHttp.AsyncHttpResponseHandleInterface() {
                    @Override
                    public void onSuccess(String s) {
                        hideProgressDialog();
                        String status;
                        String url;

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            status = jsonObject.getString("status");
                            url = jsonObject.getString("url");

                            if (status.equals("1")) {
                                hideProgressDialog();
                                imageLoader.displayImage(url, member_header, options);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String s) {
                        hideProgressDialog();
                        Toast.makeText(MyMemberInfoActivity.this, getString(R.string.The_network_connection_is_poor), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Asks the system cropper for a square 1:1 crop, scaled to 350 by 350 and saved as JPEG. The
     * result is both returned as data and written to imageUri, under reply code CROP_PICTURE.
     * After a camera capture, imageUri is therefore both the input and the output.
     */
    private void crop(Uri uri) {
        flag_re = false;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片的尺寸
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        startActivityForResult(intent, CROP_PICTURE);

    }

    /**
     * Creates the app_name directory under external storage if needed and names the file by the
     * current millisecond count, with no extension. The file itself is not created here.
     */
    private Uri getTmpUri() {

        String IMAGE_FILE_DIR = Environment.getExternalStorageDirectory() + "/" + "app_name";
        File dir = new File(IMAGE_FILE_DIR);
        File file = new File(IMAGE_FILE_DIR , Long.toString(System.currentTimeMillis()));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return Uri.fromFile(file);

    }

    /**
     * The picker opens right away only when both camera and storage are already held. Otherwise
     * the rationale is shown, and the outcome comes back through the two callbacks below.
     */
    private void methodRequiresPermission() {
        if (EasyPermissions.hasPermissions(this, perms)) {
            LogUtil.d("onPermissionsGranted"+perms);
            showPicturePicker(this, true);
        } else {
            EasyPermissions.requestPermissions(this, "上传头像操作需要用到相机以及SD卡读取权限",
                    REQUEST_CODE_SDCARD_CAMERA, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The picker opens only when the granted list has as many entries as perms, two. A single
        // grant matches the length of perms_init and does nothing.
        if (perms.size() == this.perms.length) {
            //授权成功操作
            showPicturePicker(this, true);
        } else if (perms.size() == perms_init.length) {
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If any permission was denied permanently, EasyPermissions shows the rationale_ask_again
        // dialog. Its cancel button runs this listener, which toasts that the avatar cannot be
        // uploaded.
        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Toast.makeText(MyMemberInfoActivity.this,"权限被拒绝，无法进行上传头像操作",Toast.LENGTH_SHORT).show();
            }
        };
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.rationale_ask_again), R.string.ensure, R.string.cancel,
                cancelButtonListener, perms);
    }
}
