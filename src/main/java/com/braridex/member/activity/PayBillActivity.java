/*
 * Shows the signed-in member's payment bills as a paged list with pull-to-refresh and load-more,
 * and lets each row re-query its trade status, open a comment screen or request a refund. Every
 * network callback packs its result into a Message for the shared handler, which updates the
 * adapter, the refresh widget and the failure overlay on the main thread. The fields page and
 * position2 carry state between a request and its reply: page is the next page to fetch, and
 * position2 is the row the last row action was about. A tip popup behind the header's right-hand
 * text explains how to get a refund.
 */
package com.braridex.member.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.PayBillAdp;
import com.braridex.member.model.PayBillBean2;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexAsyncHttp;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.view.MyDialog;
import com.braridex.member.view.MySwipe;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账单
 */
public class PayBillActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tv_head_title;

    private PopupWindow popupWindow;
    private LinearLayout ll_tuikuan;
    private TextView tv_how_refund1;
    private TextView tv_close;
    private ImageView iv_head_back;
    private TextView tv_right;
    private LinearLayout ll_back;
    /**
     * What codes for the handler: SUCCESS is a list page reply, FAILE is any network or parse
     * failure, and the other two carry the trade-status and refund replies.
     */
    private final int SUCCESS = 10;
    private final int FAILE = 11;
    private final int QUERY_ORDER_TRADE_STATUS_SUCCESS = 12;
    private final int REFUND_SUCCESS = 13;
    /**
     * Row index of the last query, comment or refund action, read back in the handler and in
     * onActivityResult. Only one such action can be tracked at a time.
     */
    private int position2;
    private ListView lv_list;
    private PayBillAdp payBillAdp;
    private MySwipe refresh_layout;
    /**
     * Index of the next page to request. It starts at 0, is reset to 0 by refresh and retry, and
     * goes up only when a list reply has status "0".
     */
    private int page = 0;
    /**
     * Full-screen failure overlay added to the decor view. It is null after dissFailedContent,
     * which makes showFailedContent inflate a fresh one.
     */
    private View onFailedView;
    private final int REQUEST_COMMENT = 0x1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simp_list);
        // initview must run first, because initdata binds the adapter to lv_list and starts the
        // first load.
        initview();
        initdata();
    }

    protected void initview() {

        tv_head_title = findViewById(R.id.tv_head_title);
        tv_head_title.setText(getString(R.string.my_pay_bill));
        tv_head_title.setTextColor(getResources().getColor(R.color.white));
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("如何退款");
        tv_right.setTextColor(getResources().getColor(R.color.white));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setTextSize(15);
        tv_right.setOnClickListener(this);

        RelativeLayout head_background = findViewById(R.id.rl_title);
        head_background.setBackgroundColor(getResources().getColor(R.color.main_color));

        lv_list = findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(this);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        refresh_layout = findViewById(R.id.refresh_layout);
        // The swipe widget is told which list it drives so it can attach its footer and detect
        // scrolling to the end.
        refresh_layout.setChildView(lv_list);
        refresh_layout.addFooterView();
        refresh_layout.setOnLoadListener(Objects.requireNonNull(refresh_layout).new MyLoad(this) {
            @Override
            public void onLoad() {
                super.onLoad();
                LogUtil.d("page==" + page);
                // Uses the field page, which the handler has already advanced past the last loaded
                // page. After pages 0 and 1 load, page is 2, so this asks for page 2.
                queryOrder(page);
            }

            @Override
            public void onLoadEnd() {
                // Stops the footer animation before the base class finishes its end-of-load
                // handling.
                refresh_layout.clearFootAnimation();
                super.onLoadEnd();
                LogUtil.d("onLoadEnd");

            }
        });
        refresh_layout.startOnRefresh(new MySwipe.MyOnRefresh() {

            @Override
            public void onRefresh() {
                hideProgressDialog();
                // Resetting to 0 makes the handler clear the adapter before adding the fresh first
                // page.
                page = 0;
                queryOrder(page);
            }
        });
    }

    protected void initdata() {
        // The adapter starts empty and calls back into this activity for its per-row buttons. Each
        // callback records the row in position2 before the reply arrives.
        payBillAdp = new PayBillAdp(this, R.layout.item_pay_bill, new ArrayList<>(), new PayBillAdp.QueryOrdertradeStatus() {
            @Override
            public void query(int position, TextView btn) {
                position2 = position;
                queryOrdertradeStatus(position2);
            }

            @Override
            public void evaluation(String merId, String orderNo, String indusId, int position) {
                Intent intent2 = new Intent(PayBillActivity.this, CommentActivity.class);
                intent2.putExtra("merId", merId);
                intent2.putExtra("orderNo", orderNo);
                intent2.putExtra("indusId", indusId);
                // Stored so onActivityResult can mark this row once the comment screen returns
                // RESULT_OK.
                position2 = position;
                startActivityForResult(intent2, REQUEST_COMMENT);
            }

            @Override
            public void refund(final int position) {
                // The refund request is sent only after the user confirms the alert dialog.
                MyDialog.showAlertDialog(PayBillActivity.this, "确定申请退款?", true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        position2 = position;
                        refundPost(position);

                    }
                });
            }
        });
        lv_list.setAdapter(payBillAdp);
        // First load always asks for page 0, so the SUCCESS handling clears the (empty) adapter
        // before filling it.
        queryOrder(page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_how_refund1:
                popupWindow.dismiss();
                break;
            case R.id.tv_close:
                popupWindow.dismiss();
                break;
            case R.id.tv_right:
                openPopupInquiry();
                break;
        }
    }

    /**
     * Builds a new popup every time it is opened. The click fields and popupWindow therefore
     * always refer to the most recently shown popup.
     */
    private void openPopupInquiry() {

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup menuView = (ViewGroup) inflater.inflate(
                R.layout.activity_inquiry_popupwindow, null, true);
        tv_how_refund1 = (TextView) menuView.findViewById(R.id.tv_how_refund1);
        ll_tuikuan = (LinearLayout) menuView.findViewById(R.id.ll_tuikuan);
        // An alpha of 150 out of 255 makes the popup's panel background partly see-through.
        ll_tuikuan.getBackground().setAlpha(150);
        tv_close = (TextView) menuView.findViewById(R.id.tv_close);

        onFailedView = getLayoutInflater().inflate(R.layout.data_load_failed, null);
        tv_close.setOnClickListener(this);
        tv_close.requestFocus();
        tv_how_refund1.requestFocus();
        tv_how_refund1.setOnClickListener(this);
        // Full-screen and focusable. The empty BitmapDrawable background lets a PopupWindow react
        // to outside touches and the back key.
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation((View) PayBillActivity.this
                .findViewById(R.id.parent), Gravity.CENTER, 0, 0);
        popupWindow.update();
        handleClickText();
    }

    private void handleClickText() {
        String htmlLinkText = "1. 如果发现您支付完成后,商户那里显示您未支付,请在[惠买单账单]中找到您支付的那笔交易,点击上面的查询,即可刷新您的交易在商户那里的状态。";
        // The clickable range starts at the bracketed label and ends 37 characters before the end
        // of the text, so it depends on the exact wording of htmlLinkText.
        int offset = htmlLinkText.indexOf("[惠买单账单]");
        int end = htmlLinkText.length() - 37;
        SpannableStringBuilder style = new SpannableStringBuilder(htmlLinkText);
        style.setSpan(new URLSpanNoUnderline("[惠买单账单]"), offset, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_how_refund1.setText(style);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps inside the TextView.
        tv_how_refund1.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //    查询订单
    private void queryOrder(int page) {
        // The parameter page shadows the field. The request uses whatever value the caller passed,
        // while the handler later reads and advances the field. Each page holds 10 rows.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memId", SharedPreferencesUtil.getInstance(this).getKey("memberID"));
            jsonObject.put("page", String.valueOf(page));
            jsonObject.put("rowsPerPage", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BrariDexVolleyApi.queryOrder(jsonObject, this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.d("queryOrder==" + response);
                // Both callbacks only post to the handler, so all list and widget updates happen
                // in handleMessage.
                Message message = new Message();
                message.obj = response;
                message.what = SUCCESS;
                handler.sendMessage(message);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(FAILE);
            }
        });
    }

    //    判断订单交易状态
    private void queryOrdertradeStatus(int position) {
        // The progress dialog is hidden by the handler, which does this first for every message,
        // success or failure.
        showProgressDialog("");
        // Reads the row before the request. The reply handler reads position2 again, so the row
        // must still be at that index when the reply arrives.
        PayBillBean2.BodyEntity payBillBean = (PayBillBean2.BodyEntity) payBillAdp.getItem(position);
        JSONObject jsonObject = new JSONObject();
        LogUtil.d("queryOrdertradeStatus==" + position + "," + payBillBean.getOrderNo());
        try {
            // Only the order number is sent. The reply's orderIsPaySuccess field becomes the row's
            // new status.
            jsonObject.put("orderNo", payBillBean.getOrderNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BrariDexVolleyApi.queryOrdertradeStatus(jsonObject, this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.d("queryOrder==" + response);
                Message message = new Message();
                message.obj = response;
                message.what = QUERY_ORDER_TRADE_STATUS_SUCCESS;
                handler.sendMessage(message);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.d("queryOrder==" + error);
                handler.sendEmptyMessage(FAILE);
            }
        });
    }

    //    申请退款
    public void refundPost(int position) {
        showProgressDialog("");
        PayBillBean2.BodyEntity payBillBean = (PayBillBean2.BodyEntity) payBillAdp.getItem(position);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("orderNo", payBillBean.getOrderNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("json==" + jsonObject);
        // Unlike the other requests this goes through BrariDexAsyncHttp and gets the body as a
        // string, so it is parsed here.
        BrariDexAsyncHttp.refund_json(this, "https://member.shop.example/huimaidan/member/applyRefund.do", jsonObject, new BrariDexAsyncHttp.AsyncHttpResponseHandleInterface() {

            @Override
            public void onSuccess(String respon) {
                Message message = new Message();
                try {
                    // A body that is not valid JSON is reported as FAILE instead of
                    // REFUND_SUCCESS.
                    message.obj = new JSONObject(respon);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(FAILE);
                    return;
                }
                message.what = REFUND_SUCCESS;
                handler.sendMessage(message);

            }

            @Override
            public void onFailed(String result) {
                LogUtil.d("onFailed==" + result);
                handler.sendEmptyMessage(FAILE);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK leaves the row unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_COMMENT:
                    PayBillBean2.BodyEntity payBillBean = (PayBillBean2.BodyEntity) payBillAdp.getItem(position2);
                    // Sets isComment to 0 on the row recorded in position2 and pushes it back
                    // through setData so the list redraws it.
                    payBillBean.setIsComment(0);
                    payBillAdp.setData(position2,payBillBean);
                    break;
            }
        }
    }

    /**
     * Created on the main thread while the activity is built, so its messages are handled on the
     * main thread, where views may be touched.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            switch (msg.what) {
                case SUCCESS:
                    // Any list reply, even one with a non-zero status, removes the failure overlay
                    // first.
                    dissFailedContent();
                    JSONObject response = (JSONObject) msg.obj;
                    LogUtil.d("response=" + response.toString());
                    try {
                        Gson gson = new Gson();
                        PayBillBean2 payBillBeans = gson.fromJson(response.toString(), PayBillBean2.class);
                        String status = response.getString("status");
                        if ("0".equals(payBillBeans.getStatus())) {
                            // page is 0 only for the first load, a refresh or a retry, so only
                            // those replace the list instead of appending to it.
                            if (page == 0) {
                                payBillAdp.clear();
                            }
                            refresh_layout.setRefreshing(false);
                            refresh_layout.setLoading(false);
                            payBillAdp.addAll(payBillBeans.getBody());
                            // Advanced only after rows were added. A failed or rejected reply
                            // leaves page unchanged, so the next load asks for the same page
                            // again.
                            page++;
                            // hasData false puts the footer into its all-loaded state. Otherwise
                            // the footer text is reset and load-more is enabled again.
                            if (!response.getBoolean("hasData")) {
                                refresh_layout.loadAllData();
                            } else {
                                refresh_layout.resetText();
                                refresh_layout.setCanLoad(true);
                            }
                        } else {
                            // With page still 0 the request came from a refresh, so the refresh
                            // spinner is stopped. Otherwise it came from load-more, so the footer
                            // loading state is cleared.
                            if (page == 0) {
                                refresh_layout.setRefreshing(false);
                            } else {
                                refresh_layout.setLoading(false);
                            }
                            String message = response.getString("message");
                            CommonUtil.showToast(PayBillActivity.this, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case FAILE:
                    // The same page test decides which indicator to stop. In both cases the
                    // failure overlay is shown over the list.
                    if (page == 0) {
                        LogUtil.d("FAILE" + page);
                        refresh_layout.setRefreshing(false);
                        payBillAdp.notifyDataSetChanged();

                    } else {
                        LogUtil.d("FAILE" + page);
                        refresh_layout.setLoading(false);
                    }
                    showFailedContent();
                    break;
                case QUERY_ORDER_TRADE_STATUS_SUCCESS:
                    JSONObject response2 = (JSONObject) msg.obj;
                    try {
                        String status2 = response2.getString("status");
                        // Reads msg here, while the list and refund replies read message. A reply
                        // missing that key throws JSONException and no toast appears.
                        String message = response2.getString("msg");
                        if ("0".equals(status2)) {
                            String orderIsPaySuccess = response2.getString("orderIsPaySuccess");
                            PayBillBean2.BodyEntity payBillBean = (PayBillBean2.BodyEntity) payBillAdp.getItem(position2);
                            // The server's orderIsPaySuccess value replaces the row's status as
                            // received, and the toast shows the server's message.
                            payBillBean.setStatus(orderIsPaySuccess);
                            payBillAdp.setData(position2, payBillBean);
                            CommonUtil.showToast(PayBillActivity.this, message);
                        } else {
                            CommonUtil.showToast(PayBillActivity.this, message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case REFUND_SUCCESS:
                    JSONObject response3 = (JSONObject) msg.obj;
                    try {
                        String status = response3.getString("status");
                        // When the refund is accepted, the selected row is handed to
                        // PayOrderSuccessAty and this screen finishes, so the list is not
                        // refreshed in place.
                        if ("0".equals(status)) {
                            Intent intent = new Intent();
                            intent.setClass(PayBillActivity.this, PayOrderSuccessAty.class);
                            PayBillBean2.BodyEntity payBillBean = (PayBillBean2.BodyEntity) payBillAdp.getItem(position2);
                            intent.putExtra("order", payBillBean);
                            startActivity(intent);
                            finish();
                        } else {
                            String message = response3.getString("message");
                            CommonUtil.showToast(PayBillActivity.this, message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // skip the footer row appended after the data rows
        if (position < payBillAdp.getCount()) {

            // Opens the detail screen, passing this row's bean under the key "data".
            Intent intent = new Intent();
            intent.setClass(this, PayBillDetailActivity.class);
            intent.putExtra("data", (PayBillBean2.BodyEntity) payBillAdp.getItem(position));
            startActivity(intent);
        }
    }

    /**
     * Makes a span that looks like a link, drawn in #FF6633 with no underline. Tapping it only
     * closes the refund tip popup. The stored text is returned by getURL but is not used on click.
     */
    public class URLSpanNoUnderline extends ClickableSpan {
        private final String mURL;

        public URLSpanNoUnderline(String url) {
            mURL = url;
        }

        public String getURL() {
            return mURL;
        }

        @Override
        public void onClick(View widget) {
            popupWindow.dismiss();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#FF6633"));
        }
    }

    /**
     * 清理加载失败的布局
     */
    public void dissFailedContent() {
        // Removes the overlay and drops the reference, so the next showFailedContent inflates a
        // new view instead of reusing this one.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        if (decorView != null) {
            decorView.removeView(onFailedView);
            onFailedView = null;
        }
    }

    /**
     * 加载失败时显示提示界面
     */
    public void showFailedContent() {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Called from the main-thread handler, so runOnUiThread runs the block at once. That
        // guarantees onFailedView is non-null by the time the retry button is looked up.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != onFailedView) {
                    // Detaches the view from any earlier parent first, because a view that already
                    // has a parent cannot be added a second time.
                    ViewGroup p = (ViewGroup) onFailedView.getParent();
                    if (p != null) {
                        p.removeView(onFailedView);
                    }
                    ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                    onFailedView.requestFocus();
                    if (decorView != null) {
                        // Inserted at index 1 of the decor view and filling it, so it covers the
                        // content but not a view at index 0.
                        decorView.addView(onFailedView, 1, params);
                    }
                } else {
                    ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                    onFailedView = getLayoutInflater().inflate(R.layout.data_load_failed, null);
                    if (decorView != null) {
                        decorView.addView(onFailedView, 1, params);
                    }
                }
            }
        });
        TextView btn_try_again = onFailedView.findViewById(R.id.try_again);
        btn_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing while there is no network, and the overlay stays. Otherwise
                // it removes the overlay and reloads from page 0.
                if (CommonUtil.checkNetState(PayBillActivity.this)) {
                    dissFailedContent();
                    page = 0;
                    queryOrder(page);
                }
            }
        });
    }
}
