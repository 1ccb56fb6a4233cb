/*
 * Taps on the two image views open the photo picker, each with its own request code, and
 * onActivityResult stores the returned path and shows a preview. Submit is allowed only when both
 * paths are set. It then posts a multipart form with both files and the member ID and reads the
 * server's JSON answer. The screen closes only on status "1"; otherwise it stays open so the
 * member can pick again.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexAsyncHttp;
import com.braridex.member.selectphoto.MultiImageSelectorActivity;
import com.braridex.member.utils.CommonUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the member pick the front and back photos of the identity card and upload both, with the
 * member ID, for the identity check. Each photo is picked with MultiImageSelectorActivity (one
 * image, camera allowed). As with the avatar upload, status "1" is success.
 */
public class IdImageSubmitActivity extends BaseActivity implements View.OnClickListener {
    private static final String SUBMIT_URL = "https://api.example/member/submitIdImage.do";
    /**
     * The request codes send the picker's answer to the front slot or the back slot in
     * onActivityResult.
     */
    private static final int REQUEST_FRONT = 1;
    private static final int REQUEST_BACK = 2;

    private LinearLayout ll_back;
    private TextView tv_head_title;
    private ImageView iv_id_front, iv_id_back;
    private Button btn_submit;
    /**
     * Null until a photo is picked; while either path is empty, the submit button only shows a
     * toast.
     */
    private String frontPath;
    private String backPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_image_submit);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("身份认证");
        iv_id_front = (ImageView) findViewById(R.id.iv_id_front);
        iv_id_back = (ImageView) findViewById(R.id.iv_id_back);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        ll_back.setOnClickListener(this);
        iv_id_front.setOnClickListener(this);
        iv_id_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_id_front:
                choosePhoto(REQUEST_FRONT);
                break;
            case R.id.iv_id_back:
                choosePhoto(REQUEST_BACK);
                break;
            case R.id.btn_submit:
                if (TextUtils.isEmpty(frontPath) || TextUtils.isEmpty(backPath)) {
                    CommonUtil.showToast(this, "请选择身份证正反面照片");
                } else {
                    submit();
                }
                break;
        }
    }

    private void choosePhoto(int requestCode) {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // Allows one image and adds a camera entry to the picker.
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the earlier choice and preview as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra("select_result");
        if (paths == null || paths.size() == 0) {
            return;
        }
        // With max_select_count 1, only the first entry is used.
        String path = paths.get(0);
        if (requestCode == REQUEST_FRONT) {
            frontPath = path;
            ImageLoader.getInstance().displayImage("file://" + path, iv_id_front);
        } else if (requestCode == REQUEST_BACK) {
            backPath = path;
            ImageLoader.getInstance().displayImage("file://" + path, iv_id_back);
        }
    }

    private void submit() {
        // Shown first; both callbacks below hide it.
        showProgressDialog("");
        RequestParams params = new RequestParams();
        params.put("memberID", SharedPreferencesUtil.getInstance(this).getKey("memberID"));
        try {
            params.put("idFront", new File(frontPath));
            params.put("idBack", new File(backPath));
        } catch (FileNotFoundException e) {
            // A file that has gone missing since it was picked is only logged, and the upload
            // still starts with the parts already added.
            e.printStackTrace();
        }
        BrariDexAsyncHttp.uploadFiles_post(SUBMIT_URL, params,
                new BrariDexAsyncHttp.AsyncHttpResponseHandleInterface() {
                    @Override
                    public void onSuccess(String s) {
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The message toast is shown before the status is read, so a non-"1"
                            // status shows the server's text and leaves the screen open.
                            CommonUtil.showToast(IdImageSubmitActivity.this, jsonObject.optString("message"));
                            // getString throws when "status" is missing, which leads to the catch
                            // below and a second toast saying the submit failed.
                            if ("1".equals(jsonObject.getString("status"))) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtil.showToast(IdImageSubmitActivity.this, getString(R.string.Failed_to_commit));
                        }
                    }

                    @Override
                    public void onFailed(String s) {
                        hideProgressDialog();
                        CommonUtil.showToast(IdImageSubmitActivity.this, getString(R.string.The_network_connection_is_poor));
                    }
                });
    }
}
