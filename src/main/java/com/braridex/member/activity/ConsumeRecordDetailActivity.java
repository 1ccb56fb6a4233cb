/*
 * Shows one consumption record, taken from the launching intent or from saved state, and lets the
 * member comment on it or reply. onCreate binds the views, settles the record (finishing early if
 * there is none), then sends two POST requests through the shared Volley queue. getCommentRecord
 * fills the header with member name, date, amount and coupon, and getCommentListByCondition loads
 * the comment list into CommentAdapter. Every request reads the trade code from the shared record
 * field, so record must be set before any of them runs. A successful comment reloads the comment
 * list, while a successful reply reloads the record details; Volley delivers the callbacks on the
 * main thread, so they update views directly.
 */
package com.braridex.member.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.CommentAdapter;
import com.braridex.member.adapter.SubCommentAdapter;
import com.braridex.member.model.Consume;
import com.braridex.member.model.bean.CommentInfo;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.view.ListViewRun;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看记录详情
 * 
 */
public class ConsumeRecordDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * Log tag used by every request and response log in this activity.
     */
    private static final String TAG = ConsumeRecordDetailActivity.class.getSimpleName();
    /**
     * The consumption being shown; saved under the key "record" so it survives recreation, and
     * every request body takes its trade code from it.
     */
    private Consume record;
    /**
     * Only assigned on a fresh start, when no saved state exists.
     */
    private Intent intent;

    private TextView tv_detail_name;
    private TextView tv_detail_date;
    private TextView tv_detail_all_pament;
    private TextView tv_coupon_detail;

    private LinearLayout iv_detail_back;
    private LinearLayout ll_detail_bottom;
    private RelativeLayout rl_detail_comment;
    private ListViewRun lv_detail_data;
    private EditText et_reply_content;
    private ListView lv_detail_data2;
    private LinearLayout ll_rootview;
    private TextView tv_detail_comment_content;
    private TextView tv_detail_comment_time;
    private Button btn_send;
    private SubCommentAdapter adapter;// 楼中楼评论
    /**
     * Backs lv_detail_data2; its listComment is cleared and refilled each time the comment list is
     * fetched.
     */
    private CommentAdapter adapter2;
    private ImageView iv_add;

    /**
     * Bound to the main looper because it is created with the activity; any message hides the
     * add-comment icon, and addComment sends message 0 after a successful post.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            iv_add.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current record so onCreate and onRestoreInstanceState can read it back from
        // the same key.
        outState.putSerializable("record", record);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "onRestoreInstanceState:" + savedInstanceState);
        // Runs after onCreate, so this re-reads the same record onCreate already took from the
        // bundle.
        record = (Consume) savedInstanceState.getSerializable("record");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_detail);
        tv_coupon_detail = (TextView) findViewById(R.id.tv_coupon_detail);
        iv_detail_back = (LinearLayout) findViewById(R.id.ib_detail_back);
        iv_detail_back.setOnClickListener(this);
        tv_detail_name = (TextView) findViewById(R.id.tv_detail_name);
        tv_detail_comment_content = (TextView) findViewById(R.id.tv_detail_comment_content);
        tv_detail_date = (TextView) findViewById(R.id.tv_detail_date);
        tv_detail_all_pament = (TextView) findViewById(R.id.tv_detail_all_payment);
        tv_detail_comment_time = (TextView) findViewById(R.id.tv_detail_comment_time);
        ll_rootview = (LinearLayout) findViewById(R.id.ll_detail_coupon);
        lv_detail_data = (ListViewRun) findViewById(R.id.lv_consume_detail_data);
        lv_detail_data2 = (ListView) findViewById(R.id.lv_consume_detail_data2);
        et_reply_content = (EditText) findViewById(R.id.et_detail_comment_content);
        btn_send = (Button) findViewById(R.id.btn_detail_comment_send);
        btn_send.setOnClickListener(this);
        ll_detail_bottom = (LinearLayout) findViewById(R.id.ll_detail_bottom);
        rl_detail_comment = (RelativeLayout) findViewById(R.id.rl_detail_comment);
        iv_add = (ImageView) findViewById(R.id.iv_detail_add_comment);
        iv_add.setOnClickListener(this);
        // Non-null saved state means the activity is being recreated, so the record comes from the
        // bundle rather than the intent.
        if (savedInstanceState != null) {
            record = (Consume) savedInstanceState.getSerializable("record");
            // isComment "1" hides the add-comment icon and "2" shows it; any other value, or a
            // null record, leaves the layout's own visibility.
            String isComment = record != null ? record.getIsComment() : null;
            if ("1".equals(isComment)) {
                iv_add.setVisibility(View.GONE);
            } else if ("2".equals(isComment)) {
                iv_add.setVisibility(View.VISIBLE);
            }
            // Finishing and returning here keeps everything below from dereferencing a null
            // record.
            if (record == null) {// 如果没有记录数据
                Toast.makeText(this, getResources().getString(R.string.no_record), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } else {
            intent = getIntent();
            if (intent != null) {
                record = (Consume) intent.getSerializableExtra("record");
                String isComment = record != null ? record.getIsComment() : null;
                if ("1".equals(isComment)) {
                    iv_add.setVisibility(View.GONE);
                } else if ("2".equals(isComment)) {
                    iv_add.setVisibility(View.VISIBLE);
                }
            }
            if (record == null) {// 如果没有记录数据
                Toast.makeText(this, getResources().getString(R.string.no_record), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        // Provisional header showing the merchant name; the getCommentRecord response overwrites
        // it with the member's user name.
        tv_detail_name.setText(Html.fromHtml("<font color='#0099cc'>"+ getResources().getString(R.string.Nick_Name)+"</font>"
				+ record.getMerName()));
        CommonMethod.setListViewHeightBasedOnChildren(lv_detail_data2);

        adapter = new SubCommentAdapter(this);
        adapter2 = new CommentAdapter(this, 1);

        // The two requests run independently and may complete in either order; only
        // getCommentRecord shows the progress dialog.
        getCommentRecord();
        getCommentListByCondition();
    }

    // 获取评论记录详情
    private void getCommentRecord() {
        // Paired with hideProgressDialog in both the success and the error listener below.
        showProgressDialog("");
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "response getCommentRecord:" + response);
                hideProgressDialog();
                try {
                    // Reads element 0 of memberArray and transArray; a missing or empty array
                    // throws, and the catch below leaves the header as onCreate set it.
                    String userName = response.getJSONArray("memberArray").getJSONObject(0).getString("userName");
                    String transAmt = response.getJSONArray("transArray").getJSONObject(0).getString("transAmt");
                    String transDate = response.getJSONArray("transArray").getJSONObject(0).getString("transDate");

                    // The coupon line is filled only when couponArray has at least one element;
                    // otherwise the view is hidden.
                    if(response.getJSONArray("couponArray").length()>0){
                        JSONObject jsonObject = response.getJSONArray("couponArray").getJSONObject(0);
                        tv_coupon_detail.setText(getResources().getString(R.string.Coupon_details)
                                + getResources().getString(R.string.coupons_name) + jsonObject.getString("couponName") +
                                getResources().getString(R.string.coupon_code) + jsonObject.getString("couponCode"));
                    }else{
                        tv_coupon_detail.setVisibility(View.GONE);
                    }

                    // Here the user name sits inside the coloured font tag together with the
                    // label, while the date and amount lines colour only the label.
                    String fromHtml = "<font color='#0099cc'>"+ getResources().getString(R.string.Nick_Name)+ userName +"</font>";
                    tv_detail_name.setText(Html.fromHtml(fromHtml));
                    String fromHtml1 = "<font color='#0099cc'>"+ getResources().getString(R.string.Date_of_consumption) +"</font>"
                            +  transDate ;
                    tv_detail_date.setText(Html.fromHtml(fromHtml1));
                    String fromHtml2 = "<font color='#0099cc'>"+ getResources().getString(R.string.aggregate_amount)+"</font>" + transAmt;
                    tv_detail_all_pament.setText(Html.fromHtml(fromHtml2));

                    Gson gson = new Gson();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        ErrorListener errorlistener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.The_network_connection_is_poor), Toast.LENGTH_SHORT).show();
            }
        };

        try {
            JSONObject jsonRequest = new JSONObject();
            // Body keys are transCode and merchantID from the record plus memberID from shared
            // preferences.
            jsonRequest.put("transCode", record.getTradeCode());
            jsonRequest.put("merchantID", record.getMerchantID());
            jsonRequest.put("memberID", SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID"));
            Log.d(TAG, "查询消费记录：" + jsonRequest.toString());
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, "https://member.example/myConsumer/queryConsumerDetails.do", jsonRequest, listener,
                    errorlistener);
            // A 20000 ms timeout with zero retries, so the multiplier of 1.0 never comes into
            // play.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; the three ids are the ones given this listener in onCreate.
        switch (v.getId()) {
            case R.id.ib_detail_back:
                finish();
                break;
            case R.id.iv_detail_add_comment:
                // Builds a dialog with a plain EditText whose positive button validates and posts
                // the text.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final Dialog dialog = builder.create();
                builder.setTitle(getResources().getString(R.string.comment));
                final EditText et_comment_content = new EditText(this);
                builder.setView(et_comment_content);
                builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String content = et_comment_content.getText().toString();
                        // Blank input only shows a toast, and no request is sent.
                        if (CommonMethod.isEmpty(content)) {
                            Toast.makeText(ConsumeRecordDetailActivity.this, getResources().getString(R.string.can_not_be_empty), Toast.LENGTH_SHORT).show();
                        } else {
                            // Passes the record's trade code and the dialog, which the success
                            // path dismisses.
                            addComment(content, record.getTradeCode(), dialog);
                        }
                    }
                });
                builder.show();
                break;
            case R.id.btn_detail_comment_send:
                // The bottom reply box posts through addReply rather than addComment.
                String content = et_reply_content.getText().toString();
                if (CommonMethod.isEmpty(content)) {
                    Toast.makeText(this, getResources().getString(R.string.can_not_be_empty), Toast.LENGTH_SHORT).show();
                } else {
                    addReply(content, record.getTradeCode());
                }
                break;
        }

    }

    /**
     * Posts a new comment; status "1" clears the reply box, dismisses the dialog, reloads the
     * comment list and hides the add icon through the handler, any other status shows a failure
     * toast, and a response without status is only logged.
     */
    private void addComment(final String content, String tradeCode, final Dialog dialog) {

        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                Log.d(TAG, "response addComment:" + response);
                try {
                    String state;
                    state = response.getString("status");
                    if (state.equals("1")) {
                        // 添加成功
                        et_reply_content.setText("");
                        dialog.dismiss();
                        getCommentListByCondition();
                        handler.sendEmptyMessage(0);

                    } else {
                        Toast.makeText(ConsumeRecordDetailActivity.this, getResources().getString(R.string.Comment_failure), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        ErrorListener errorlistener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Log.d(TAG, error.toString());
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.The_network_connection_is_poor), Toast.LENGTH_SHORT).show();
            }
        };
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("tradeCode", tradeCode);// 订单号
            // The merchant id comes from the launching intent's "merchantID" extra, not from
            // record.
            String merId = getIntent().getStringExtra("merchantID");
            String memberID = SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID");
            jsonRequest.put("merId", merId);
            // This endpoint takes the member id as memId, while addReply sends it as userId.
            jsonRequest.put("memId", memberID);
            jsonRequest.put("userAlias", SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("userAlias") );
            jsonRequest.put("contents", content);// 内容

            JsonObjectRequest request = new JsonObjectRequest(Method.POST, "https://member.example/merchant/membercomment/addComment.do", jsonRequest, listener,
                    errorlistener);
            Log.d(TAG, "request addComment:" + jsonRequest);
            // Same single-attempt, 20-second policy as the other requests.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 添加回复
    private void addReply(final String content, final String tradeCode) {

        // Posts a reply with keys userId and contentsReply; status "1" clears the box and reloads
        // the record details via getCommentRecord, while any other status does nothing visible.
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                Log.d(TAG, "response adjustPoint:" + response);
                try {
                    String state;
                    state = response.getString("status");
                    if (state.equals("1")) {
                        // 添加成功
                        et_reply_content.setText("");
                        getCommentRecord();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        ErrorListener errorlistener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.The_network_connection_is_poor), Toast.LENGTH_SHORT).show();
            }
        };
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("tradeCode", tradeCode);// 订单号
            jsonRequest.put("merId", getIntent().getStringExtra("merchantID"));
            jsonRequest.put("userId", SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID"));
            jsonRequest.put("userAlias",SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("userAlias"));
            jsonRequest.put("contentsReply", content);// 内容

            JsonObjectRequest request = new JsonObjectRequest(Method.POST, "https://member.example/merchant/membercomment/addReply.do", jsonRequest, listener,
                    errorlistener);
            Log.d(TAG, "request ADD_REPLY_URL:" + jsonRequest);
            // No retry policy is set here, so Volley's default policy applies.
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 查看评论
    private void getCommentListByCondition() {
        // Fetches the comments for the record's trade code; failures are only logged, with no
        // toast.
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "response getCommentListByCondition:" + response);
                try {
                    String state = response.getString("status");
                    // The status string is parsed as an int; a non-numeric value throws
                    // NumberFormatException, which is caught below.
                    int state1 = Integer.parseInt(state);
                    if (1 == state1) {
                        String jsonStr = response.getString("comments");
                        Gson gson = new Gson();
                        // The comments field is read as a string and parsed as a JSON array, with
                        // the TypeToken supplying the generic list type that erasure would
                        // otherwise lose.
                        ArrayList<CommentInfo> listRecord = gson.fromJson(jsonStr, new TypeToken<ArrayList<CommentInfo>>() {
                        }.getType());
                        if (listRecord != null && (!listRecord.equals("") || listRecord.size() > 0)) {
                            // Makes both lists visible, attaches the adapter, then replaces its
                            // data in place and notifies it so the rows redraw.
                            lv_detail_data.setVisibility(View.VISIBLE);
                            lv_detail_data2.setVisibility(View.VISIBLE);
                            lv_detail_data2.setAdapter(adapter2);
                            adapter2.listComment.clear();
                            adapter2.listComment.addAll(listRecord);
                            adapter2.notifyDataSetChanged();
                        }
                    } else if (state1 == 2) {
                        // Status 2 shows the add-comment icon instead of loading a list.
                        iv_add.setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        ErrorListener errorlistener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
            }
        };
        try {
            JSONObject jsonRequest = new JSONObject();
            // The trade code is the only field this query sends.
            jsonRequest.put("tradeCode", record.getTradeCode());
            Log.d(TAG, "request getCommentListByCondition:" + jsonRequest.toString());
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, "https://member.example/merchant/membercomment/queryCommentItem.do", jsonRequest,
                    listener, errorlistener);
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



}
