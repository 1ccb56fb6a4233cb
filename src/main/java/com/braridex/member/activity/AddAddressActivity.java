/*
 * Screen setup runs initView and then initData; the order matters, because initData writes the
 * intent's values into views that initView looks up. saveAddress checks the required fields,
 * builds one JSON body, and sends it to the add call or the update call depending on isUpdate. The
 * listeners show the server's answer and close the screen only when the address is accepted.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.core.utils.Constant;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a take-out delivery address, or edits one when started with "updateAddress" "1" and the
 * address fields (contact, sex, houseNo, contactPhone, address, addrId). Sex "0" is 先生 and "1"
 * is 女士, as the address list reads it. The coordinates sent are the member's current location.
 * It shows the server's message; when the server accepts the address (status "0", as the address
 * list reads its answers), the screen returns RESULT_OK and ChooseReceiptAddress reloads its list.
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only the add path passes an endpoint; updateTakeoutAddr is called without one.
     */
    private static final String ADD_ADDRESS_URL = "https://member.service.example/food/addTakeoutAddr.do";

    private LinearLayout ll_back;
    private TextView tv_head_title;
    private EditText et_contact, et_contact_phone, et_address, et_house_no;
    private RadioButton rb_man, rb_woman;
    private Button btn_save;
    /**
     * Set once in initData from the "updateAddress" extra; it decides whether addrId is sent and
     * which API call is made.
     */
    private boolean isUpdate;
    /**
     * Stays null in add mode and is put in the body only when isUpdate is true.
     */
    private String addrId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        et_contact = (EditText) findViewById(R.id.et_contact);
        et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);
        et_address = (EditText) findViewById(R.id.et_address);
        et_house_no = (EditText) findViewById(R.id.et_house_no);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Comparing from the literal means a missing extra gives false, so the screen opens in add
        // mode.
        isUpdate = "1".equals(intent.getStringExtra("updateAddress"));
        if (isUpdate) {
            tv_head_title.setText("修改地址");
            addrId = intent.getStringExtra("addrId");
            et_contact.setText(intent.getStringExtra("contact"));
            et_contact_phone.setText(intent.getStringExtra("contactPhone"));
            et_address.setText(intent.getStringExtra("address"));
            et_house_no.setText(intent.getStringExtra("houseNo"));
            // Any sex value other than "0", null included, checks the woman button.
            if ("0".equals(intent.getStringExtra("sex"))) {
                rb_man.setChecked(true);
            } else {
                rb_woman.setChecked(true);
            }
        } else {
            tv_head_title.setText("新增地址");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_save:
                saveAddress();
                break;
        }
    }

    private void saveAddress() {
        String contact = et_contact.getText().toString().trim();
        String contactPhone = et_contact_phone.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        // The house number is optional. Because of trim, a field holding only spaces counts as
        // empty, for example "  " for the phone blocks the save.
        if (TextUtils.isEmpty(contact) || TextUtils.isEmpty(contactPhone) || TextUtils.isEmpty(address)) {
            CommonUtil.showToast(this, "请填写联系人、电话和地址");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The member is taken from the stored "memberID" preference, not from the intent.
            jsonObject.put("memId", SharedPreferencesUtil.getInstance(this).getKey("memberID"));
            if (isUpdate) {
                jsonObject.put("addrId", addrId);
            }
            jsonObject.put("contact", contact);
            // If neither button is checked, this sends "1".
            jsonObject.put("sex", rb_man.isChecked() ? "0" : "1");
            jsonObject.put("contactPhone", contactPhone);
            jsonObject.put("address", address);
            jsonObject.put("houseNo", et_house_no.getText().toString().trim());
            // The coordinates come from Constant for this context and do not depend on the address
            // typed in.
            jsonObject.put("longitude", Constant.getLongitude(this));
            jsonObject.put("latitude", Constant.getLatitude(this));
        } catch (JSONException e) {
            // After a JSONException the partly filled object is still sent below.
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                // optString gives "" when the key is missing, so no toast is shown.
                String message = response.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    showMsg(message);
                }
                // Any other status keeps the screen open with the fields as typed, so the member
                // can correct them and save again.
                if ("0".equals(response.optString("status"))) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                CommonUtil.showToast(AddAddressActivity.this, getString(R.string.The_network_connection_is_poor));
            }
        };
        // Shown before either call; both listeners hide it, so each answer, good or failed,
        // removes the overlay.
        showProgressDialog("");
        if (isUpdate) {
            BrariDexVolleyApi.updateTakeoutAddr(jsonObject, this, listener, errorListener);
        } else {
            BrariDexVolleyApi.addTakeoutAddr(jsonObject, this, listener, errorListener, ADD_ADDRESS_URL);
        }
    }
}
