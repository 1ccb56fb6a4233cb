/*
 * Shows the detail of one coupon, in one of two modes picked by the "from" extra in onCreate.
 * MAIN_COUPON shows a coupon template from a listing, and MY_COUPON shows a coupon the member
 * already owns. Each mode sends a Volley POST and fills the views from the first element of the
 * reply's "data" array. It then downloads the coupon image on a plain background thread, which
 * passes the bitmap to a main-thread Handler. Click handling stays off until a load has answered,
 * because it depends on state those replies set: couponJsonObject, templateID, merchantID and the
 * flag strings. The pay button leads to a free claim (freeGetCoupon, followed by a reload) or to
 * PayCouponActivity, going through LoginActivity first when needed; the gift icon transfers an
 * owned coupon to a phone number.
 */
package com.braridex.member.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.fragment.CouponFragment;
import com.braridex.member.model.CouponSingle;
import com.braridex.member.model.MyCouponSingle;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.utils.Share;
import com.braridex.member.volley.VolleySingleton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click itself: initview registers this activity as the listener, and onClick
 * dispatches on the view id.
 */
public class MerCouponDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the log tag for request and response logging in this class.
     */
    private String TAG = "DetailCouponActivity";

    private TextView tv_head_title, tv_coupon_name, tv_coupon_curr_amount, tv_coupon_orig_amount, tv_merchant_address, tv_coupon_date,
            tv_coupon_already_sold, tv_merchant_name, tv_coupon_detail, tv_coupon_discount, tv_coupon_code, tv_receive_type;
    private RelativeLayout rl_merchant_info;
    private TextView rl_mer_info;
    private Button btn_pay;
    private ImageView iv_coupon_img, iv_merchant_phone, iv_share, iv_zhuanzeng, iv_right_share_white;
    private LinearLayout ll_back;
    private MyCouponSingle myCouponSingle;
    /**
     * Holds the last image delivered by the handler; the share action uses it and only falls back
     * to fileIsExists while it is still null.
     */
    private Bitmap bitmap;
    /**
     * Share image handed to Share.openShare; it is set just before each share, either from the
     * downloaded bitmap or by fileIsExists.
     */
    UMImage image;
    /**
     * Filled from intent extras (templateID, couponID, couponCode, merId) or from the detail reply
     * (merchantID, merchant_phone, couponTitle, couponImgUrl). Later requests and click handlers
     * read them, so they only hold values once a load has succeeded.
     */
    private String merchantID, templateID, merId, merchant_phone, couponCode, couponTitle, couponID, couponImgUrl;
    /**
     * Gate for onClick: it starts false and is set true by either detail load's success branch,
     * status-failure branch or network-error listener. If parsing throws before that point it
     * stays false, and every click, including back, is ignored.
     */
    private boolean isloadingfinish = false;
    private ImageLoader mImageLoader;
    private Intent intent2;
    private String from;
    private Button btn_join_hui;
    private String already_sold_count;
    //0--免费领取,1--收费购买
    protected String freeType;
    //0--允许,1--不允许
    protected String afterConsume;
    //0--允许,1--不允许,是否商家包赔
    protected String merselfGiveout;
    //是否允许积分兑换
    private String isPointExchange;
    //是否允许金额购买
    private String isAmountBuy;
    /**
     * Copied from the optional isCanGetCoupon field of the template reply; "1" greys out the pay
     * button and any other non-empty value enables it.
     */
    private String isCanGetCoupon;
    //是否允许重复领取
    private String isRepeatGet;

    /**
     * Stays empty for the listing mode; the merchant-info click checks for "MY_COUPON" to pass
     * isJoin to the shop screen.
     */
    private String comeFrom = "";

    /**
     * Created during field initialisation on the main thread, so messages posted by the download
     * threads run their view updates on the UI thread. A message with what 1 means the download
     * failed. Any other message, including the default what of 0 from new Message(), carries the
     * decoded bitmap in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                iv_coupon_img.setImageDrawable(getResources().getDrawable(R.drawable.coupon_default_img));
            } else {
                // The bitmap is also kept in the field so a later share can reuse it; if decoding
                // returned null, the field stays null and sharing falls back to fileIsExists.
                Bitmap b = (Bitmap) msg.obj;
                bitmap = b;
                iv_coupon_img.setImageBitmap(b);
            }
        }

    };
    /**
     * The coupon object from the last successful detail reply; the pay click and onActivityResult
     * read couponName and couponCurrAmount from it.
     */
    protected JSONObject couponJsonObject;
    private CouponSingle couponSingle;

    /**
     * Builds the views first, because both load paths write to them. It then reads the mode from
     * the extras. MAIN_COUPON uses couponID as the template ID and keeps alreadySoldCount as a
     * sold-count fallback; MY_COUPON keeps the template ID plus the owned coupon's own ID and
     * code. A "from" value matching neither mode starts no request, so isloadingfinish stays false
     * and the screen ignores clicks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
        mImageLoader = ImageLoader.getInstance();
        intent2 = getIntent();
        Bundle bundle = intent2.getExtras();
        if ((bundle.getString("from")).equals("MAIN_COUPON")) {
            already_sold_count = bundle.getString("alreadySoldCount");
            templateID = bundle.getString("couponID");
            iv_zhuanzeng.setVisibility(View.GONE);
            merId = bundle.getString("merId");
            getCouponSingle();
        } else if ((bundle.getString("from")).equals("MY_COUPON")) {
            // comeFrom is only set in this branch, so the listing mode keeps it empty.
            comeFrom = "MY_COUPON";
            templateID = bundle.getString("templateID");
            couponID = bundle.getString("couponID");
            couponCode = bundle.getString("couponCode");
            iv_zhuanzeng.setVisibility(View.VISIBLE);
            tv_coupon_already_sold.setVisibility(View.VISIBLE);
            getMyCouponSingle();
        }
    }

    /**
     * Enables or disables the pay button through clickable and focusable. The listener stays
     * attached; a disabled button just ignores taps. Only the disabled state changes the label, so
     * enabling after a disable keeps the earlier text.
     */
    private void setIsCanGetCouponButton(boolean isClick) {
        btn_pay.setClickable(isClick);
        btn_pay.setFocusable(isClick);
        LogUtil.dlyj(isClick + "devB..");
        if (isClick) {
            btn_pay.setBackgroundResource(R.drawable.shape_button_no);
        } else {
            btn_pay.setBackgroundResource(R.drawable.shape_gray_rectangle);
            btn_pay.setText("已领取");
        }
    }

    /**
     * Inflates the layout and binds the views. Every clickable view registers this activity, so
     * all taps reach onClick, where they are gated by isloadingfinish.
     */
    protected void initview() {
        setContentView(R.layout.activity_new_coupon_detail);
        rl_merchant_info = (RelativeLayout) findViewById(R.id.rl_merchant_info);
        rl_merchant_info.setOnClickListener(this);
        iv_zhuanzeng = (ImageView) findViewById(R.id.iv_coupon_gift);
        iv_zhuanzeng.setOnClickListener(this);
        tv_coupon_code = (TextView) findViewById(R.id.tv_coupon_code);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("优惠券详情");
        iv_right_share_white = (ImageView) findViewById(R.id.iv_right_share_white);
        iv_right_share_white.setOnClickListener(this);
        iv_right_share_white.setVisibility(View.VISIBLE);
        tv_coupon_curr_amount = (TextView) findViewById(R.id.tv_coupon_curr_amount);
        tv_coupon_orig_amount = (TextView) findViewById(R.id.tv_coupon_orig_amount);
        tv_coupon_discount = (TextView) findViewById(R.id.tv_coupon_discount);
        tv_coupon_name = (TextView) findViewById(R.id.tv_coupon_name);
        tv_coupon_already_sold = (TextView) findViewById(R.id.tv_coupon_already_sold);
        tv_coupon_date = (TextView) findViewById(R.id.tv_coupon_date);
        tv_merchant_name = (TextView) findViewById(R.id.tv_merchant_name);
        tv_merchant_address = (TextView) findViewById(R.id.tv_merchant_address);
        iv_merchant_phone = (ImageView) findViewById(R.id.iv_merchant_phone);
        iv_merchant_phone.setOnClickListener(this);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        tv_coupon_detail = (TextView) findViewById(R.id.tv_coupon_detail);
        iv_coupon_img = (ImageView) findViewById(R.id.iv_coupon_img);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Sizes the image from the screen width. For example, width 1080 gives 1080*0.75+0.5 =
        // 810.5, truncated to 810; the next line scales that by 0.75 again, to 607.5, truncated to
        // 607 px. The result is roughly 0.56 of the width.
        int img_view_height = (int) (metrics.widthPixels * 0.75 + 0.5);
        iv_coupon_img.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (img_view_height * 0.75)));
        iv_coupon_img.setOnClickListener(this);
        tv_receive_type = (TextView) findViewById(R.id.tv_receive_type);
    }

    /**
     * Loads an owned coupon. The request's couponID is the template ID, not the owned coupon's ID,
     * and the owned code shown on screen comes from the intent, not the reply.
     */
    private void getMyCouponSingle() {
        showProgressDialog("");
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.dlyj(response + "返回数据");
                hideProgressDialog();
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    if (status.equals("1")) {
                        hideProgressDialog();
                        // Only the first element of the data array is used; an empty array throws
                        // JSONException, which is caught below without setting isloadingfinish.
                        couponJsonObject = response.getJSONArray("data").getJSONObject(0);
                        String a = couponJsonObject.getString("couponCurrAmount");
                        // optString gives an empty string when soldCount is absent, so the sold
                        // label then shows just the prefix.
                        String soldCount = couponJsonObject.optString("soldCount");
                        tv_coupon_curr_amount.setText("￥" + a);
                        String b = couponJsonObject.getString("couponOrigAmount");
                        // Price display rule. When both amounts are present and differ, the
                        // current price shows next to a struck-through original: "80" and "100"
                        // give ￥80 and a crossed-out ￥100. Equal amounts show the current price
                        // alone. If either amount is empty, a non-empty discount shows alone with
                        // the 折 suffix.
                        if (!TextUtils.isEmpty(a) && !TextUtils.isEmpty(b)) {
                            if (!a.equals(b)) {
                                tv_coupon_discount.setVisibility(View.GONE);
                                tv_coupon_orig_amount.setVisibility(View.VISIBLE);
                                tv_coupon_curr_amount.setVisibility(View.VISIBLE);
                                tv_coupon_orig_amount.setText("￥" + b);
                                tv_coupon_orig_amount.getPaint().setFlags(tv_coupon_orig_amount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                tv_coupon_discount.setVisibility(View.GONE);
                                tv_coupon_orig_amount.setVisibility(View.GONE);
                                tv_coupon_curr_amount.setVisibility(View.VISIBLE);
                                tv_coupon_curr_amount.setText("￥" + a);
                            }
                        } else {
                            // With an empty discount as well, no visibility is changed, so the
                            // views keep their layout defaults.
                            String c = couponJsonObject.getString("discount");
                            if (!"".equals(c)) {
                                tv_coupon_orig_amount.setVisibility(View.GONE);
                                tv_coupon_curr_amount.setVisibility(View.GONE);
                                tv_coupon_discount.setVisibility(View.VISIBLE);
                                tv_coupon_discount.setText(c + " 折");
                            }
                        }
                        tv_coupon_already_sold.setText(getResources().getString(R.string.Sold) + soldCount);
                        tv_coupon_name.setText("名称:" + couponJsonObject.getString("couponName"));
                        couponTitle = couponJsonObject.getString("couponName");
                        tv_coupon_date.setText(couponJsonObject.getString("startDate") + getResources().getString(R.string.to)
                                + couponJsonObject.getString("endDate"));
                        tv_merchant_name.setText(couponJsonObject.getString("merchantName"));
                        tv_merchant_address.setText(couponJsonObject.getString("merchantAddress"));
                        merchant_phone = couponJsonObject.getString("merchantPhone");
                        tv_coupon_detail.setText(couponJsonObject.getString("couponContent"));
                        merchantID = couponJsonObject.getString("merchantID");
                        couponImgUrl = couponJsonObject.getString("couponImage");
                        LogUtil.dlyj(couponImgUrl + "上传图片");
                        // The code line uses couponCode from the intent extras, not from the
                        // reply.
                        tv_coupon_code.setText(getResources().getString(R.string.code) + couponCode);
                        // An owned coupon cannot be claimed or bought again, so the pay button is
                        // hidden in this mode.
                        btn_pay.setVisibility(View.GONE);
                        // The placeholder is shown first; the handler replaces it when the
                        // download thread finishes.
                        iv_coupon_img.setImageResource(R.drawable.coupon_default_img);
                        if (!"".equals(couponImgUrl)) {
                            // The download runs on a raw thread because URL.openStream blocks and
                            // cannot run on the main thread. It reports back only through handler
                            // messages. On IOException it sends message 1, and the handler shows
                            // the default image.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        URL url = new URL(couponImgUrl);
                                        InputStream in = url.openStream();
                                        Bitmap bitmap;
                                        try {
                                            bitmap = BitmapFactory.decodeStream(in);
                                        } finally {
                                            in.close();
                                        }
                                        Message message = new Message();
                                        message.obj = bitmap;
                                        handler.sendMessage(message);
                                    } catch (IOException e) {
                                        handler.sendEmptyMessage(1);
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                        // Set only after every field above parsed, so the click handlers can rely
                        // on merchantID, couponImgUrl and couponJsonObject.
                        isloadingfinish = true;
                    } else {
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        isloadingfinish = true;
                    }
                } catch (JSONException e) {
                    // A malformed reply lands here; isloadingfinish stays false, so all clicks on
                    // the screen are ignored.
                    e.printStackTrace();
                }
                // Hides the dialog on every path, including the parse failure, which has no other
                // hide call.
                hideProgressDialog();
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clicks are enabled even after a network failure, so back works. The fields
                // filled by a successful load are still unset at that point.
                isloadingfinish = true;
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.The_network_connection_is_poor), Toast.LENGTH_LONG)
                        .show();
            }
        };
        try {
            JSONObject jsonRequest = new JSONObject();
            // The template ID is sent as couponID; this mode sends no member or merchant ID.
            jsonRequest.put("couponID", templateID);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://member.example/member/coupon/queryMemCouponDetails.do", jsonRequest, listener, errorlistener);
            Log.d(TAG, "request getMyCouponSingle:" + jsonRequest);
            // Timeout of 20000 ms with zero retries, so a slow server produces one error callback
            // rather than repeated POSTs.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a coupon template for the current member and merchant. It is called from onCreate and
     * again after every answered free claim, so each call resets the price views, the receive-type
     * text, the pay button and the image.
     */
    private void getCouponSingle() {
        showProgressDialog("");
        RequestQueue  requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.d("getCouponSingle==" + response);
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    if (status.equals("1")) {
                        hideProgressDialog();
                        // Resets the discount view before the price rule runs, since a reload
                        // reuses the views from the earlier pass.
                        tv_coupon_discount.setVisibility(View.GONE);
                        tv_coupon_curr_amount.setVisibility(View.VISIBLE);
                        couponJsonObject = response.getJSONArray("data").getJSONObject(0);
                        String a = couponJsonObject.getString("couponCurrAmount");
                        tv_coupon_curr_amount.setText("￥" + a);
                        String b = couponJsonObject.getString("couponOrigAmount");
                        if (!TextUtils.isEmpty(a) && !TextUtils.isEmpty(b)) {
                            if (!a.equals(b)) {
                                tv_coupon_discount.setVisibility(View.GONE);
                                tv_coupon_orig_amount.setVisibility(View.VISIBLE);
                                tv_coupon_curr_amount.setVisibility(View.VISIBLE);
                                tv_coupon_orig_amount.setText("￥" + b);
                                tv_coupon_orig_amount.getPaint().setFlags(tv_coupon_orig_amount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                tv_coupon_discount.setVisibility(View.GONE);
                                tv_coupon_orig_amount.setVisibility(View.GONE);
                                tv_coupon_curr_amount.setVisibility(View.VISIBLE);
                                tv_coupon_curr_amount.setText("￥" + a);
                            }
                        } else {
                            String discount = couponJsonObject.getString("discount");
                            if (!"".equals(discount)) {
                                tv_coupon_orig_amount.setVisibility(View.GONE);
                                tv_coupon_curr_amount.setVisibility(View.GONE);
                                tv_coupon_discount.setVisibility(View.VISIBLE);
                                tv_coupon_discount.setText(discount + " 折");
                            }
                        }
                        // The strike-through flag is added to the original-price paint on every
                        // reply, whether or not that view is visible.
                        tv_coupon_orig_amount.getPaint().setFlags(tv_coupon_orig_amount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        tv_coupon_name.setText(getResources().getString(R.string.name_coupons) + couponJsonObject.getString("couponName"));
                        couponTitle = couponJsonObject.getString("couponName");
                        // Uses the server's sold count when the reply has one, and otherwise the
                        // alreadySoldCount passed in by the listing.
                        if (couponJsonObject.has("soldCount")) {
                            tv_coupon_already_sold.setText(getResources().getString(R.string.Sold) + couponJsonObject.getString("soldCount"));
                        } else {
                            tv_coupon_already_sold.setText(getResources().getString(R.string.Sold) + already_sold_count);
                        }
                        tv_coupon_date.setText(getResources().getString(R.string.validity) + couponJsonObject.getString("startDate")
                                + getResources().getString(R.string.to) + couponJsonObject.getString("endDate"));
                        tv_merchant_name.setText(couponJsonObject.getString("merchantName"));
                        tv_merchant_address.setText(couponJsonObject.getString("merchantAddress"));
                        merchant_phone = couponJsonObject.getString("merchantPhone");
                        tv_coupon_detail.setText(couponJsonObject.getString("couponContent"));
                        merchantID = couponJsonObject.getString("merchantID");
                        couponImgUrl = couponJsonObject.getString("couponImage");
                        //优惠券参数
                        freeType = couponJsonObject.getString("isFree");
                        // These flags use "0" for allowed and "1" for not allowed, as the field
                        // comments above note. getString throws if any is missing, and the broad
                        // catch then leaves the screen unclickable.
                        afterConsume = couponJsonObject.getString("isAfterConsume");
                        merselfGiveout = couponJsonObject.getString("isMerselfGiveout");
                        isPointExchange = couponJsonObject.getString("isPointExchange");
                        isAmountBuy = couponJsonObject.getString("isAmountBuy");
                        isCanGetCoupon = couponJsonObject.optString("isCanGetCoupon");
                        isRepeatGet = couponJsonObject.getString("isRepeatGet");
                        // When all five flags are "1", the label shows a fixed placeholder.
                        // Otherwise each "0" flag adds its label with a trailing space. With
                        // isFree "0", isAmountBuy "0" and the rest "1", the text is the
                        // receive-type prefix, then the free label and a space, then the
                        // cash-purchase label.
                        if (freeType.equals("1") && afterConsume.equals("1") && merselfGiveout.equals("1") && isPointExchange.equals("1") && isAmountBuy.equals("1")) {
                            tv_receive_type.setText(getResources().getString(R.string.receive_type) + "暂无");
                        } else {
                            tv_receive_type.setVisibility(View.VISIBLE);
                            tv_receive_type.setText(getResources().getString(R.string.receive_type) + (freeType.equals("0") ? getResources().getString(R.string.Receive_a_free) + " " : "")
                                    + (afterConsume.equals("0") ? getResources().getString(R.string.Consumption_fanquan) + " " : "")
                                    + (merselfGiveout.equals("0") ? getResources().getString(R.string.Merchant_payment) + " " : "")
                                    + (isPointExchange.equals("0") ? getResources().getString(R.string.Integral_voucher) + " " : "")
                                    + (isAmountBuy.equals("0") ? getResources().getString(R.string.cash_purchase) : ""));
                        }
                        // A free coupon labels the button with the free-receive text. In the paid
                        // branch the layout's default label is kept.
                        if (freeType.equals("0")) {
                            btn_pay.setText(getResources().getString(R.string.Receive_a_free));
                        } else {
                            // When merchant give-out is the only allowed route, the button is
                            // greyed and its listener removed. Only initview registers that
                            // listener, so the button stays inert for the rest of this activity,
                            // even after reloads.
                            if (merselfGiveout.equals("0") && freeType.equals("1") && afterConsume.equals("1") && isPointExchange.equals("1") && isAmountBuy.equals("1")) {
                                btn_pay.setBackgroundColor(Color.parseColor("#c0bebc"));
                                btn_pay.setOnClickListener(null);
                            }
                        }
                        // Unlike the owned mode, the template mode always shows the pay button
                        // once the reply parses.
                        btn_pay.setVisibility(View.VISIBLE);
                        iv_coupon_img.setImageResource(R.drawable.coupon_default_img);
                        // Catches Exception rather than only IOException, so a malformed URL also
                        // ends with message 1 and the default image.
                        if (!"".equals(couponImgUrl)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    URL url;
                                    try {
                                        url = new URL(couponImgUrl);
                                        InputStream in = url.openStream();
                                        Bitmap bitmap;
                                        try {
                                            bitmap = BitmapFactory.decodeStream(in);
                                        } finally {
                                            in.close();
                                        }
                                        Message message = new Message();
                                        message.obj = bitmap;
                                        handler.sendMessage(message);
                                    } catch (Exception e) {
                                        handler.sendEmptyMessage(1);
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                        // Set before the isCanGetCoupon check, so the screen accepts clicks even
                        // if the button state stays unchanged.
                        isloadingfinish = true;
                        // An empty or absent isCanGetCoupon leaves the button as set above; "1"
                        // disables it and any other value enables it.
                        if (!TextUtils.isEmpty(isCanGetCoupon)) {
                            if (isCanGetCoupon.equals("1")) {
                                setIsCanGetCouponButton(false);
                            } else {
                                setIsCanGetCouponButton(true);
                            }
                        }
                    } else {
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        isloadingfinish = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                isloadingfinish = true;
                hideProgressDialog();
                Toast.makeText(MerCouponDetailActivity.this, getResources().getString(R.string.The_network_connection_is_poor), Toast.LENGTH_SHORT)
                        .show();
            }
        };

        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("couponID", templateID);
            jsonRequest.put("merchantID", merId);
            // The member ID is read from shared preferences at call time, so a reload after login
            // sends the newly stored ID.
            jsonRequest.put("memberID", SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID"));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://member.example/member/coupon/queryMemCouponDetails.do", jsonRequest, listener, errorlistener);
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Claims a coupon by template ID for the stored member. Status "1" marks the join button as
     * received and sets CouponFragment.isjoin to 1. Status "2" relabels it and makes it clickable
     * again. Any other status only shows the server message.
     */
    public void getCoupon() {
        RequestQueue  requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "response getCoupon:" + response);
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    if (status.equals("1")) {
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        btn_join_hui.setText(getResources().getString(R.string.Have_received));
                        btn_join_hui.setClickable(false);
                        CouponFragment.isjoin = 1;
                    } else if (status.equals("2")) {
                        // Status "2" re-enables the button, unlike status "1", which disables it.
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        btn_join_hui.setText(getResources().getString(R.string.I_receive));
                        btn_join_hui.setClickable(true);
                    } else {
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.The_network_connection_is_poor), Toast.LENGTH_LONG).show();
            }
        };
        try {
            JSONObject jsonRequest = new JSONObject();
            // merchantID here is the one from the detail reply, so this is only meaningful after a
            // detail load has succeeded.
            jsonRequest.put("memberID", SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID"));
            jsonRequest.put("templateID", templateID);
            jsonRequest.put("merchantID", merchantID);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://member.example/member/coupon1/getCouponByTemplateID.do", jsonRequest, listener, errorlistener);
            Log.d(TAG, "request getCoupon:" + jsonRequest);
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Prepares the share image from a file path and returns a flag that the share click ignores.
     * If the path exists, the image comes from that file and the method returns false. If
     * construction throws, as new File does for a null path, the default drawable is used and it
     * returns false. Otherwise it uses the default drawable and returns true.
     */
    public boolean fileIsExists(String strFile) {
        boolean result = false;
        try {
            File f = new File(strFile);
            LogUtil.dlyj(strFile + "上传图片..");
            if (f.exists()) {
                LogUtil.dlyj(strFile + "上传图片../");
                //优惠券分享图片
                image = new UMImage(MerCouponDetailActivity.this, strFile);
                // Returns early so the default image below does not overwrite the file-based one.
                return result;
            }
        } catch (Exception e) {
            image = new UMImage(MerCouponDetailActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.coupon_default_img));
            LogUtil.dlyj(image + "上传图片..//");
            return result;
        }
        LogUtil.dlyj(strFile + "上传图片..//、、");
        image = new UMImage(MerCouponDetailActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.coupon_default_img));
        return true;
    }

    /**
     * Dispatches every click on the screen. Nothing runs until a detail load has answered, because
     * most branches read fields that load fills.
     */
    @Override
    public void onClick(View v) {
        if (isloadingfinish) {
            switch (v.getId()) {
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.iv_coupon_img:
                    largeImg();
                    break;
                case R.id.btn_pay:
                    //这里加入判断，如果没有登录先执行登录操作
                    SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("loginStatus");
                    // Not logged in: login runs with request code 2000, and onActivityResult
                    // continues the claim or purchase only when it comes back with result code
                    // 2001.
                    if (!CommonMethod.isLogin(this)) {
                        Intent login = new Intent(MerCouponDetailActivity.this, LoginActivity.class);
                        login.putExtra("from_start", "from_shop_detail");
                        startActivityForResult(login, 2000);
                    } else {
                        //免费领取
                        if (freeType.equals("0")) {
                            freeGetCoupon();
                        } else {//收费
                            // Paid route: hands the template ID, name, current price, merchant and
                            // the two purchase flags to PayCouponActivity, which reads them from
                            // the extras bundle.
                            Intent intent = new Intent(MerCouponDetailActivity.this, PayCouponActivity.class);
                            Bundle bundle = new Bundle();
                            try {
                                bundle.putString("couponID", templateID);
                                bundle.putString("couponName", couponJsonObject.getString("couponName"));
                                // couponCurrAmount is only passed when non-empty. A missing key
                                // throws, the catch swallows it, and the activity opens with
                                // whatever the bundle already holds.
                                if (!TextUtils.isEmpty(couponJsonObject.getString("couponCurrAmount"))) {
                                    bundle.putString("couponCurrAmount", couponJsonObject.getString("couponCurrAmount"));
                                }
                                bundle.putString("merchantID", merchantID);
                                bundle.putString("isPointExchange", isPointExchange);//是否允许积分兑换
                                bundle.putString("isAmountBuy", isAmountBuy);//是否允许金额购买
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                    break;
                //区域商家信息
                case R.id.rl_merchant_info:
                    Intent intent = new Intent(MerCouponDetailActivity.this, ShopDetailActivity.class);
                    intent.putExtra("merchantID", merchantID);
                    intent.putExtra("shopName", tv_merchant_name.getText().toString());
                    // isJoin is only added for owned coupons; for templates the extra is absent.
                    if (comeFrom.equals("MY_COUPON")) {
                        intent.putExtra("isJoin", true);
                    }
                    startActivity(intent);
                    break;
                case R.id.iv_merchant_phone:
                    // Uses the CALL action, which dials directly rather than opening the dialler,
                    // so Android requires the CALL_PHONE permission. The number is also shown in a
                    // toast first.
                    Intent phone = new Intent("android.intent.action.CALL", Uri.parse("tel:" + merchant_phone));
                    Toast.makeText(getApplicationContext(), merchant_phone, Toast.LENGTH_SHORT).show();
                    startActivity(phone);
                    break;
                case R.id.iv_right_share_white:
                    // The downloaded coupon image is shared when there is one; otherwise
                    // fileIsExists sets the image and its return value is ignored. The shared
                    // link carries the template ID, not an owned coupon ID.
                    if (bitmap != null) {
                        image = new UMImage(MerCouponDetailActivity.this, bitmap);
                    } else {
                        fileIsExists(couponImgUrl);
                    }
                    String sharecontext = "今天实在是太幸运了，领到了一张" + tv_merchant_name.getText().toString() + "的优惠券~~~";
                    Share.getShare().openShare(MerCouponDetailActivity.this, tv_merchant_name.getText().toString() + ":" + couponTitle, sharecontext, image,
                            "https://member.example/mobile/coupon.jsp?couponID=" + templateID);
                    break;
                case R.id.iv_coupon_gift:
                    // The transfer dialog takes the recipient's phone number; the phone input type
                    // brings up a numeric keyboard.
                    final EditText view = new EditText(MerCouponDetailActivity.this);
                    view.setInputType(InputType.TYPE_CLASS_PHONE);
                    view.setHint(getResources().getString(R.string.phone_number));
                    AlertDialog.Builder builder = new AlertDialog.Builder(MerCouponDetailActivity.this);
                    builder.setTitle(getResources().getString(R.string.Donation_coupon));
                    builder.setCancelable(false);
                    builder.setView(view);
                    // Handled by the button listener set after show(), so the dialog stays open on invalid input
                    builder.setNegativeButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    // The positive slot carries the cancel label and just dismisses the dialog.
                    builder.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    // getButton only returns the button after show(), so the listener must be set
                    // after showing. Setting it directly keeps the dialog open on invalid input,
                    // since a builder listener would dismiss it automatically.
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Validation order: empty input gives the not-empty toast. Length
                            // other than 11 or a first character other than "1" gives the
                            // invalid-number toast. An 11-character input starting with "1" sends
                            // the transfer and closes the dialog.
                            String inputvalue = view.getText().toString().trim();
                            if (inputvalue != null && !"".equals(inputvalue)) {
                                if (inputvalue.length() != 11) {
                                    Toast.makeText(MerCouponDetailActivity.this,
                                            getResources().getString(R.string.Please_enter_a_valid_mobile_phone_No), Toast.LENGTH_SHORT).show();
                                } else if (!inputvalue.startsWith("1")) {
                                    Toast.makeText(MerCouponDetailActivity.this,
                                            getResources().getString(R.string.Please_enter_a_valid_mobile_phone_No), Toast.LENGTH_SHORT).show();
                                } else {
                                    zhuanzengCoupon(inputvalue);
                                    dialog.dismiss();
                                }
                            } else {
                                Toast.makeText(MerCouponDetailActivity.this, getResources().getString(R.string.not_be_empty), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Transfers the owned coupon, identified by couponID from the MY_COUPON extras, from the
     * stored member to the member with the given phone number.
     */
    protected void zhuanzengCoupon(String inputvalue) {
        showProgressDialog("");
        RequestQueue mRequestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("devA", "response 转赠:" + response);

                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    // On success the activity finishes, since the coupon no longer belongs to this
                    // member. On failure the server's message is shown and the screen stays open.
                    if (status.equals("1")) {
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Transfer_success), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hideProgressDialog();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.The_network_connection_is_poor), Toast.LENGTH_LONG).show();
            }
        };

        try {
            //json的数据
            JSONObject jsonrequest = new JSONObject();
            // The sender is the stored member; the receiver is identified only by phone, so the
            // server must match that number to a member.
            jsonrequest.put("sendMemID", SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID"));
            jsonrequest.put("receiveMemPhone", inputvalue);
            jsonrequest.put("couponID", couponID);
            Log.d(TAG, "转赠优惠券:" + jsonrequest);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://member.example/member/myCoupon/memTransferCoupon.do", jsonrequest, listener, errorlistener);
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mRequestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the full-size viewer only when a detail reply supplied a non-empty image URL;
     * otherwise the tap does nothing.
     */
    private void largeImg() {

        if (couponImgUrl != null && !"".equals(couponImgUrl)) {
            Intent intent = new Intent(MerCouponDetailActivity.this, LargeSmallImageActivity.class);
            intent.putExtra("url", couponImgUrl);
            startActivity(intent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues the interrupted pay click only for this screen's login request (2000) when the
        // login screen returns 2001. Any other result, such as backing out, does nothing.
        if (requestCode == 2000 && resultCode == 2001) {
            if (freeType.equals("0")) {
                freeGetCoupon();
            } else {
                Intent intent = new Intent(MerCouponDetailActivity.this, PayCouponActivity.class);
                Bundle bundle = new Bundle();
                try {
                    bundle.putString("couponID", templateID);
                    bundle.putString("couponName", couponJsonObject.getString("couponName"));
                    // Unlike the click path, couponCurrAmount is added even when empty; a missing
                    // key throws inside the try and stops filling the bundle at that point.
                    bundle.putString("couponCurrAmount", couponJsonObject.getString("couponCurrAmount"));
                    bundle.putString("merchantID", merchantID);
                    bundle.putString("isPointExchange", isPointExchange);//是否允许积分兑换
                    bundle.putString("isAmountBuy", isAmountBuy);//是否允许金额购买
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Claims a free coupon for the stored member. It is reached from the pay click or after login,
     * when isFree is "0". Any parsed reply, success or not, triggers getCouponSingle so the screen
     * reflects the server's state.
     */
    private void freeGetCoupon() {
        showProgressDialog("");
        RequestQueue mRequestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("devA", "response 免费领取:" + response);
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    // isCanGetCoupon is read from the top level of this reply, not from a data
                    // array, and defaults to empty when absent.
                    String isCanGetCoupon = response.optString("isCanGetCoupon");
                    if (status.equals("1")) {
                        hideProgressDialog();
                        // Only "1" disables the button here; the reload that follows can set it
                        // either way.
                        if ("1".equals(isCanGetCoupon)) {
                            setIsCanGetCouponButton(false);
                        }
                        Toast.makeText(getApplicationContext(), R.string.Free_to_receive_success, Toast.LENGTH_SHORT).show();
                    } else {
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
                // The detail is reloaded once the claim has been answered, so the sold count and
                // the button state follow the server's reply.
                getCouponSingle();
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                // A network error does not trigger a reload, so the screen keeps its previous
                // state.
                Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_LONG).show();
            }
        };

        try {
            //json的数据
            JSONObject jsonrequest = new JSONObject();
            // merchantID comes from the detail reply, and couponID carries the template ID,
            // matching what the detail request sent.
            jsonrequest.put("memberID", SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID"));
            jsonrequest.put("couponID", templateID);
            jsonrequest.put("merchantID", merchantID);
            Log.d(TAG, "request getCoupon:" + jsonrequest);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://member.example/member/coupon/getFreeCoupon.do", jsonrequest, listener, errorlistener);

            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mRequestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
