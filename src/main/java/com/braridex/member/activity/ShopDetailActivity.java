/*
 * Shows one merchant's detail screen and lets the member join or leave that merchant, browse its
 * coupons, open a map to it or call it. onCreate wires the views and listeners, reads merchantID
 * and other extras, and then fires three Volley requests. Their callbacks fill the header gallery,
 * the info rows, the coupon list and the union coupon list. Membership state is kept in three
 * places that the responses keep in step: the drawable id stored as mJoin's tag, the int has that
 * is returned to the caller, and mHasJoin, which the coupon query sends. The scroll callbacks fade
 * the title bar through offset, and the join and leave responses read offset to pick an icon
 * variant, while the map and phone actions go through EasyPermissions with accessPos recording
 * which action started the request.
 */
package com.braridex.member.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.google.gson.reflect.TypeToken;
import com.braridex.member.BaseActivity;
import com.braridex.member.HRTApplication;
import com.braridex.member.R;
import com.braridex.member.adapter.CouponAdapter;
import com.braridex.member.adapter.UnionCouponAdapter;
import com.braridex.member.model.Combinedcoupon;
import com.braridex.member.model.bean.CouponInfo;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.utils.JsonUtil;
import com.braridex.member.view.ActionSheet;
import com.braridex.member.view.BounceScrollView;
import com.braridex.member.view.MyListView;
import com.braridex.member.view.MyPagerGalleryView;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * This instance acts as its own click, action-sheet item, touch, scroll and permission listener,
 * so each of those callbacks below is registered with this same object. Both permission flows and
 * the return from app settings also come back here.
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener,
        ActionSheet.MenuItemClickListener, View.OnTouchListener,
        BounceScrollView.ScrollViewListener,

        EasyPermissions.PermissionCallbacks {

    /**
     * Index of the gallery page last reported by GuidePageChangeListener. It stays -1 until a page
     * is selected.
     */
    public int currentItem = -1;
    private static final String TAG = ShopDetailActivity.class.getSimpleName();

    private MyPagerGalleryView mGallery;
    private LinearLayout oval;
    private LayoutInflater li;
    /**
     * Poster URLs for the header gallery, in display order. queryAllInfo rebuilds this list only
     * when a response carries a non-empty imgList.
     */
    private ArrayList<String> advUrls = new ArrayList<>();
    private ArrayList<View> advPics = new ArrayList<>();
    private ImageView[] imageViews = null;
    private ViewGroup group = null;
    /**
     * Membership flag returned to the caller as the "mHasJoin" extra. It is set to 1 after a
     * joined detail response, a successful join or an already-member reply, and back to 0 after a
     * joined=false response or a successful leave.
     */
    private int has;
    private String shopName = "";

    private String type; //用于返回时传递参数

    private String address;  // 地址
    private String latitude; // 商户经纬度
    private String longitude;// 商户经纬度
    private String discount;// 折扣率
    private String useTimeSpan;// 优惠时间段

    private String freeStandard;//免费要求
    private String distFee;//外送费
    private String feeStandard;//配送费
    private String range;//配送范围
    private String landmark;
    private String imgUrl;
    private String urlOrder;
    /**
     * Title bar fade amount from 0 to 1, written by both scroll callbacks. The join and leave
     * handlers treat a value in (0, 1] as scrolled and pick the matching icon variant.
     */
    private float offset;//透明渐变参数
    /**
     * mHasJoin is sent as "join" in the coupon query. It changes only in the join and leave
     * responses, so it is still false when onCreate issues that query.
     */
    private boolean mHasJoin, mIsJoin;

    private String merInfo, joined, describle, memRules, merPhoto,
            discountMerFlag, isOpenTakeout, commentcount, headImg, isAllDiscount, discountDesc;

    private ImageView return_back;

    /**
     * Set to 1 when the user taps the union coupon row, and never reset. Only requests made after
     * that tap show the no-union-coupons toast.
     */
    private int fra = 0;


    private CouponAdapter couponAdapter;

    private UnionCouponAdapter unionCouponAdapter;
    private String merchantID;

    RelativeLayout ll_shop_detail;
    LinearLayout ll_title;
    private RelativeLayout rl_hui_pay;
    private ImageView mJoin;
    private Context mContext;
    private TextView tvAddress, tvPhoneNum, tvDiscount, tvShopInfo, tv_hui_discount, tv_shop_time,
            tv_discountDesc_num, tv_discount_time, tv_comment_count, tv_vipdiscount,
            tv_vipComment, hui_pay, tv_shopName, tv_discount_details;
    private LinearLayout ll_comment, ll_coupon, ll_coupon_union, shop_address_ll;
    private String contacterPhone;
    private Button iv_right_arrow;

    private View view1, view_divider, view_1, view_2, view_member, view2, view3;
    private View view_divider0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        mGallery = (MyPagerGalleryView) findViewById(R.id.gallery);
        oval = (LinearLayout) findViewById(R.id.ovalLayout);
        li = LayoutInflater.from(this);
        // Header height in pixels, used as the fade distance. The scroll formula divides by dp200
        // minus the title bar height.
        dp200 = CommonUtil.dp2px(this, 200);
        // Echoed back unchanged in the result intent whenever the screen closes.
        type = getIntent().getStringExtra("type");
        return_back = (ImageView) findViewById(R.id.iv_back);
        return_back.setOnClickListener(this);
        ll_coupon_union = (LinearLayout) findViewById(R.id.ll_coupon_union);
        (findViewById(R.id.ll_coupon_union)).setOnClickListener(this);
        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view_member = findViewById(R.id.view_divider0);
        view_1 = findViewById(R.id.view_1);
        view_2 = findViewById(R.id.view_2);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        // The title bar starts fully transparent, so it only appears as the user scrolls.
        ll_title.setBackgroundColor(Color.argb(0, 255, 255, 255));
        ll_shop_detail = (RelativeLayout) findViewById(R.id.ll_shop_detail);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        hui_pay = (TextView) findViewById(R.id.hui_pay);
        tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        tv_vipdiscount = (TextView) findViewById(R.id.tv_vipdiscount);
        tvDiscount = (TextView) findViewById(R.id.tv_discount);
        view_divider = (View) findViewById(R.id.view_divider);
        view_divider0 = (View) findViewById(R.id.view_divider0);
        tvShopInfo = (TextView) findViewById(R.id.tv_shop_info);
        tv_discountDesc_num = (TextView) findViewById(R.id.tv_discountDesc_num);
        tv_comment_count = (TextView) findViewById(R.id.comment_count);
        tv_vipComment = (TextView) findViewById(R.id.tv_vipComment);
        shop_address_ll = (LinearLayout) findViewById(R.id.shop_address_ll);
        iv_right_arrow = (Button) findViewById(R.id.iv_right_arrow);
        (findViewById(R.id.ll_mer_phone)).setOnClickListener(this);
        tv_discount_details = (TextView) findViewById(R.id.tv_discount_details);
        // An alpha of 50 out of 255 makes the activity banner's background mostly see-through.
        tv_discount_details.getBackground().setAlpha(50);
        findViewById(R.id.ll_coupon).setOnClickListener(this);
        shop_address_ll.setOnClickListener(this);
        couponAdapter = new CouponAdapter(this);
        MyListView couponList = (MyListView) findViewById(R.id.coupon_list);
        // Coupon rows are loaded into this adapter, but nothing here makes the list visible.
        // Coupons are reached through the ll_coupon row instead.
        couponList.setVisibility(View.GONE);
        BounceScrollView scrollView = (BounceScrollView) findViewById(R.id.scrollView1);
        scrollView.setOnTouchListener(this);
        // In the elastic listener, y is the bounce distance that BounceScrollView passes in, and
        // distanceY is the ordinary scroll position.
        scrollView.setScrollView(new BounceScrollView.ScrollViewElasticListener() {
            @Override
            public void changeListener(BounceScrollView boun, int y) {
                int distanceY = boun.getScrollY();// 当前纵向滚动距离
                com.braridex.member.model.utils.LogUtil.d("lyf--distanceY:" + distanceY);
                // Worked example: dp200 = 600 px and a 150 px title bar give a range of 450. With
                // y = 0 and distanceY = 225, the ratio is (450 - 225) / 450 = 0.5, so offset is
                // 0.5 and the bar alpha is 127. Once |y| + distanceY reaches 450 the ratio turns
                // negative, max clamps it to 0, and offset becomes 1, which is fully opaque.
                offset = 1 - Math.max((dp200 - ll_title.getHeight() - Math.abs(y) - distanceY) / (dp200 - ll_title.getHeight()), 0.0f);
                com.braridex.member.model.utils.LogUtil.d("lyf--y:" + y + "--offset:" + offset);
                // Past a quarter of the gallery height, the shop name appears and the joined or
                // unjoined icon switches to its scrolled variant. Only the image changes; the tag
                // keeps the state from the last server response.
                if (y > mGallery.getHeight() / 4) {
                    tv_shopName.setVisibility(View.VISIBLE);
                    ll_title.setBackgroundColor(Color.argb((int) (offset * 255), 255, 86, 20));
                    tv_shopName.setText(shopName + "(" + landmark + "店)");
                    tv_shopName.setTextColor(Color.argb((int) (offset * 255), 255, 255, 255));
                    if ((int) mJoin.getTag() == R.drawable.ruhui_imaged1 || (int) mJoin.getTag() == R.drawable.ruhui_imaged) {
                        mJoin.setImageResource(R.drawable.ruhui_imaged);
                    } else {
                        mJoin.setImageResource(R.drawable.ruhui_image);
                    }
                    return_back.setImageResource(R.drawable.hrt_return_back_white);
                } else if (y < 0) {
                    tv_shopName.setVisibility(View.INVISIBLE);
                    ll_title.setBackgroundColor(Color.argb(0, 255, 86, 20));
                    tv_shopName.setTextColor(Color.argb(0, 255, 255, 255));
                    if ((int) mJoin.getTag() == R.drawable.ruhui_imaged1 || (int) mJoin.getTag() == R.drawable.ruhui_imaged) {
                        mJoin.setImageResource(R.drawable.ruhui_imaged1);
                    } else {
                        mJoin.setImageResource(R.drawable.ruhui_image2);
                    }
                    return_back.setImageResource(R.drawable.hrt_return_back);
                } else {
                    tv_shopName.setVisibility(View.INVISIBLE);
                    ll_title.setBackgroundColor(Color.argb((int) (offset * 255), 255, 86, 20));
                    tv_shopName.setTextColor(Color.argb((int) (offset * 255), 255, 255, 255));
                    if ((int) mJoin.getTag() == R.drawable.ruhui_imaged1 || (int) mJoin.getTag() == R.drawable.ruhui_imaged) {
                        mJoin.setImageResource(R.drawable.ruhui_imaged1);
                    } else {
                        mJoin.setImageResource(R.drawable.ruhui_image2);
                    }
                    return_back.setImageResource(R.drawable.hrt_return_back);
                }
            }
        });



        // The plain scroll callback is registered as well, so both onScrollChanged and the elastic
        // listener above can repaint the title bar.
        scrollView.setScrollViewListener(this);
        couponList.setAdapter(couponAdapter);

        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Positions past the coupon data are ignored, so a click on any extra row never
                // casts a non-coupon item.
                if (position < couponAdapter.getShopList().size()) {
                    CouponInfo.Coupon coupon = (CouponInfo.Coupon) couponAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "MAIN_COUPON");
                    bundle.putString("couponID", coupon.getCouponID());
                    bundle.putString("alreadySoldCount", coupon.getAlreadySoldCount());
                    bundle.putString("merId", merchantID);
                    // mContext is assigned later in onCreate. That works because this code only
                    // runs on a click, after onCreate has returned.
                    Intent intent1 = new Intent(mContext, MerCouponDetailActivity.class);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                }
            }
        });

        unionCouponAdapter = new UnionCouponAdapter(this, HRTApplication.getInstance());
        MyListView unionCouponList = (MyListView) findViewById(R.id.union_coupon_list);
        unionCouponList.setVisibility(View.GONE);
        unionCouponList.setAdapter(unionCouponAdapter);
        unionCouponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(mContext, UnionCouponActivity.class);
                // If reading or casting the item fails, the exception is swallowed and
                // UnionCouponActivity still starts, just without the group extras.
                try {
                    Combinedcoupon coupon = (Combinedcoupon) unionCouponAdapter.getItem(position);
                    intent.putExtra("groupID", coupon.getGroupID());
                    intent.putExtra("groupName", coupon.getGroupName());
                    intent.putExtra("groupImage", coupon.getGroupImage());

                } catch (Exception e) {

                }
                startActivity(intent);
            }
        });

        mJoin = (ImageView) findViewById(R.id.join_hui);
        // The tag must hold a drawable id before any scroll or click arrives, because every
        // handler unboxes getTag() to int. ruhui_image2 marks the merchant as not joined until
        // queryAllInfo answers.
        mJoin.setTag(R.drawable.ruhui_image2);
        mJoin.setImageResource(R.drawable.ruhui_image2);
        tv_shopName = (TextView) findViewById(R.id.tv_shop_name);
        // This name is shown in the title until queryAllInfo replaces it with the server's
        // merchantName.
        shopName = getIntent().getStringExtra("shopName"); //回显上一个页面获取到的 店名

        rl_hui_pay = (RelativeLayout) findViewById(R.id.rl_hui_pay);

        iv_right_arrow.setOnClickListener(this);

        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // commentcount comes from queryAllInfo. Before it arrives, or when it is empty,
                // the count stays 0 and the tap opens CommentActivity to write a first comment
                // instead of the comment list.
                int commentCount = 0;
                if (commentcount != null && !"".equals(commentcount)) {
                    commentCount = Integer.parseInt(commentcount);
                }

                if (commentCount > 0) {
                    Intent intent = new Intent(ShopDetailActivity.this, ShopDetailCommentActivity.class);
                    intent.putExtra("merId", merchantID);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ShopDetailActivity.this, CommentActivity.class);
                    intent.putExtra("merId", merchantID);
                    intent.putExtra("orderNo", "");
                    intent.putExtra("fromFlag", "ShopDetailActivity");
                    startActivity(intent);
                }
            }
        });


        mJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A logged-out user goes to LoginActivity with the merchant id. For a logged-in
                // user the tag decides: either joined variant leaves, and either unjoined variant
                // joins.
                if (CommonMethod.isLogin(ShopDetailActivity.this)) {
                    if ((int) mJoin.getTag() == R.drawable.ruhui_imaged1 || (int) mJoin.getTag() == R.drawable.ruhui_imaged) {
                        CancelTheMembership();
                    } else if ((int) mJoin.getTag() == R.drawable.ruhui_image2 || (int) mJoin.getTag() == R.drawable.ruhui_image) {

                        applyMember();
                    }
                } else {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.putExtra("merchantID", merchantID);
                    intent.putExtra("from_start", "from_shop_detail");
                    startActivityForResult(intent, 0);
                }
            }
        });
        // This must be set before getCouponList below, which passes mContext to the login check
        // and to the preference lookup.
        mContext = this;

        // Read before the three requests, all of which send merchantID.
        merchantID = getIntent().getStringExtra("merchantID");
        headImg = getIntent().getStringExtra("headImg");

        // The three requests run independently, so their callbacks can arrive in any order. Each
        // one updates only its own views.
        queryAllInfo();
        getCouponList();
        getUnionCouponList();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate and on every return to this screen. The detail
        // request is therefore reissued each time, which refreshes the join state after login or
        // after visiting other screens.
        super.onResume();
        // 查询商家详细信息
        queryAllInfo();
    }

    @Override
    public int setStatusBarColor() {
        // Overrides the base activity's hook with a transparent color resource.
        return R.color.transparent;
    }

    /**
     * 查询商家详细信息
     */
    private void queryAllInfo() {
        // Blocks the detail layout behind a progress dialog. Both the success and the error
        // listener hide it.
        showProgressDialog(ll_shop_detail);

        final RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                com.braridex.member.model.utils.LogUtil.d("queryAllInfo==" + response);
                hideProgressDialog();

                try {
                    // getString throws when a key is absent. A missing status, message, joined,
                    // actID, actMsg, discountMerFlag or merList therefore jumps to the catch
                    // below, leaving the views only partly filled.
                    String status = response.getString("status");
                    String message = response.getString("message");

                    if (status.equals("1")) {
                        JSONObject objObject = response.getJSONObject("body");
                        joined = objObject.getString("joined");
                        String actID = objObject.getString("actID");
                        String actMsg = objObject.getString("actMsg");
                        // An empty actID means there is no activity. Otherwise the banner shows
                        // actMsg, or a fallback text when actMsg is empty.
                        if (!"".equals(actID)) {
                            tv_discount_details.setVisibility(View.VISIBLE);
                            tv_discount_details.setText(TextUtils.isEmpty(actMsg) ? "暂无相关活动信息" : actMsg);
                        }
                        isAllDiscount = objObject.optString("isAllDiscount");
                        // Only the exact string "true" counts as joined. The tag and has are set
                        // together, so the click handler and the result intent agree.
                        if (joined.equals("true")) {
                            mJoin.setTag(R.drawable.ruhui_imaged1);
                            mJoin.setImageResource(R.drawable.ruhui_imaged1);
                            has = 1;
                        } else {
                            mJoin.setTag(R.drawable.ruhui_image2);
                            mJoin.setImageResource(R.drawable.ruhui_image2);
                            has = 0;
                        }
                        discountMerFlag = objObject.getString("discountMerFlag");
                        // discountMerFlag "1" shows the discount pay row and fills discount, which
                        // iv_right_arrow needs before it opens PayOrderingActivity.
                        if (discountMerFlag.equals("1")) {
                            rl_hui_pay.setVisibility(View.VISIBLE);
                            discount = objObject.getString("discount");
                            useTimeSpan = objObject.getString("useTimeSpan");
                            com.braridex.member.model.utils.LogUtil.dlyj(useTimeSpan + "返回时间段参数");
                            // A discount of "10" hides the number. Nothing here makes it visible
                            // again, so it stays hidden for the life of the screen.
                            if ("10".equals(discount)) {
                                tv_discountDesc_num.setVisibility(View.GONE);
                            }
                            tv_discountDesc_num.setText(discount + " 折");
                        } else {
                            rl_hui_pay.setVisibility(View.GONE);
                        }
                        // 解析海报数据
                        final JSONArray arrayImageList = objObject.optJSONArray("imgList");
                        if (arrayImageList != null && arrayImageList.length() != 0) {
                            // Maps each urlOrder to its imgUrl so the next loop can emit the URLs
                            // in order. When an order repeats, the last URL wins.
                            HashMap<String, String> urlMap = new HashMap<String, String>();
                            for (int i = 0; i < arrayImageList.length(); i++) {
                                JSONObject objectLAN = arrayImageList.getJSONObject(i);
                                imgUrl = objectLAN.getString("imgUrl");
                                urlOrder = objectLAN.getString("urlOrder");
                                urlMap.put(urlOrder, imgUrl);
                            }
                            advUrls.clear();
                            // Walks the orders "1" to "n", where n is the number of entries.
                            // Orders "2", "1", "3" yield the URLs in order 1, 2, 3, while orders
                            // "1" and "5" in a two-entry list keep only order 1. URLs matching the
                            // default notice image are dropped.
                            for (int j = 1; j <= arrayImageList.length(); j++) {
                                if (urlMap.containsKey("" + j)) {
                                    String strUrl = urlMap.get("" + j);
                                    if (strUrl != null && !strUrl.matches(".+default.notice.png")) {
                                        advUrls.add(strUrl);
                                        // Each accepted URL posts its own message, so the gallery
                                        // is started once per URL, using whatever advUrls holds
                                        // when that message is handled.
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            }
                        }
                        // Message 1 starts the gallery with the default image as its fallback.
                        // This check also runs when imgList is missing; in that case the clear
                        // above was skipped and advUrls still holds the previous response's URLs.
                        if (advUrls == null || advUrls.size() <= 0) {
                            handler.sendEmptyMessage(1);
                        }
                        JSONObject jsonObject = objObject.getJSONObject("merList");
                        // jsonOptString reads the optional fields of merList. Each row below shows
                        // a fallback text, or hides itself, when its value is empty.
                        address = JsonUtil.jsonOptString(jsonObject, "address");
                        shopName = jsonObject.optString("merchantName");
                        landmark = jsonObject.optString("landmark");
                        if (CommonMethod.isEmpty(address)) {
                            tvAddress.setText("无");
                        } else {
                            tvAddress.setText(address);
                        }

                        commentcount = JsonUtil.jsonOptString(jsonObject, "commentCount");
                        // "0" is treated like an empty count: the write-a-comment label shows and
                        // the count is hidden, matching the zero branch of the comment click
                        // handler.
                        if (CommonMethod.isEmpty(commentcount) || "0".equals(commentcount)) {
                            tv_vipComment.setText("我要评论");
                            tv_comment_count.setVisibility(View.INVISIBLE);
                        } else {
                            tv_vipComment.setText("会员评论");
                            tv_comment_count.setVisibility(View.VISIBLE);
                            tv_comment_count.setText("(" + commentcount + ")");
                        }

                        contacterPhone = JsonUtil.jsonOptString(jsonObject, "contacterPhone");
                        if (CommonMethod.isEmpty(contacterPhone)) {
                            tvPhoneNum.setText("无");
                        } else {
                            tvPhoneNum.setText(contacterPhone);
                        }

                        memRules = JsonUtil.jsonOptString(jsonObject, "memRules");
                        // Without member rules, the rules text and its divider views are all
                        // hidden. With rules they are shown again, so the layout follows each
                        // refresh.
                        if (CommonMethod.isEmpty(memRules)) {
                            tv_vipdiscount.setVisibility(View.GONE);
                            view_member.setVisibility(View.GONE);
                            tvDiscount.setVisibility(View.GONE);
                            view_divider.setVisibility(View.GONE);
                            view_divider0.setVisibility(View.GONE);
                        } else {
                            tv_vipdiscount.setVisibility(View.VISIBLE);
                            view_divider.setVisibility(View.VISIBLE);
                            view_divider0.setVisibility(View.VISIBLE);
                            tvDiscount.setVisibility(View.VISIBLE);
                            view_member.setVisibility(View.VISIBLE);
                            tvDiscount.setText(memRules);
                        }

                        merInfo = JsonUtil.jsonOptString(jsonObject, "merInfo");
                        if (CommonMethod.isEmpty(merInfo)) {
                            tvShopInfo.setText("无");
                        } else {
                            tvShopInfo.setText(merInfo);
                        }

                        // Kept as strings and passed to MapPoiNavActivity by jumpToMap. They stay
                        // null until this response arrives.
                        latitude = JsonUtil.jsonOptString(jsonObject, "latitude");
                        longitude = JsonUtil.jsonOptString(jsonObject, "longitude");
                    } else {
                        // Any status other than "1" shows the server's message.
                        Toast.makeText(ShopDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Hides the dialog so that a failed request does not leave the screen blocked.
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
            }
        };
        try {
            // The request is wrapped as {header, body}. The header carries the channel, the agent
            // id and the app version; the body carries the merchant id and the stored member id.
            JSONObject headParam = new JSONObject();
            headParam.put("channel", "android");
            headParam.put("agent_id", "0");
            headParam.put("version_no", HRTApplication.versionName);
            JSONObject dataParam = new JSONObject();
            dataParam.put("merchantID", merchantID);
            dataParam.put("memberID", SharedPreferencesUtil.getInstance(this).getKey("memberID"));

            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("header", headParam);
            jsonRequest.put("body", dataParam);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://member.shop-service.example/myMerchant/queryMerchantInfo.do", jsonRequest, listener, errorlistener);
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加盟
     */
    private void applyMember() {

        final RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                com.braridex.member.model.utils.LogUtil.d("response applyMember:" + response);

                // Status "1" is a new membership and "5" means the member has already joined. Both
                // set has to 1 and a joined tag, but only "1" sets mHasJoin to true.
                try {
                    String status = response.getString("status");
                    Message msg = new Message();
                    msg.obj = response.getString("message");
                    if (status.equals("1")) {
                        has = 1;
                        mHasJoin = true;
                        // An offset in (0, 1] means the title bar has begun to fade in, so the
                        // scrolled variant ruhui_imaged is used; at 0, ruhui_imaged1 is used. The
                        // click handler treats either tag as joined.
                        if (offset <= 1.0f && offset > 0) {

                            mJoin.setTag(R.drawable.ruhui_imaged);
                            mJoin.setImageResource(R.drawable.ruhui_imaged);
                        } else {
                            mJoin.setTag(R.drawable.ruhui_imaged1);
                            mJoin.setImageResource(R.drawable.ruhui_imaged1);
                        }

                        Toast.makeText(getApplicationContext(), R.string.sucess_of_membership, Toast.LENGTH_SHORT).show();
                        Log.i(TAG, "入会成功");
                    } else if (status.equals("5")) {
                        has = 1;
                        mHasJoin = false;
                        if (offset <= 1.0f && offset > 0) {

                            mJoin.setTag(R.drawable.ruhui_imaged);
                            mJoin.setImageResource(R.drawable.ruhui_imaged);
                        } else {
                            mJoin.setTag(R.drawable.ruhui_imaged1);
                            mJoin.setImageResource(R.drawable.ruhui_imaged1);
                        }
                        Toast.makeText(getApplicationContext(), R.string.a_member_of, Toast.LENGTH_SHORT).show();
                        Log.i(TAG, "已经入过会了");
                    } else {
                        // Any other status leaves the tag and has unchanged, so the icon still
                        // shows not joined.
                        mHasJoin = false;
                        Log.i(TAG, "入会失败");
                        Toast.makeText(getApplicationContext(), R.string.try_again, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // No progress dialog was shown for this request, so the error path only toasts.
                Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
            }
        };

        try {
            // This request sends a flat object with merchantID and memberID, without the
            // header/body wrapper that queryAllInfo uses.
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("merchantID", merchantID);
            jsonRequest.put("memberID", SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID"));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://member.shop-service.example/member/becomemember.do", jsonRequest, listener, errorlistener);

            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls and
        // bounces.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollChanged(BounceScrollView scrollView, int x, int y, int oldx, int oldy) {

        // Same fade formula as the elastic listener, but with y alone as the scroll position. With
        // a 450 px range and y = 90, the ratio is (450 - 90) / 450 = 0.8, so offset is 0.2 and the
        // alpha is 51.
        offset = 1 - Math.max((dp200 - ll_title.getHeight() - Math.abs(y)) / (dp200 - ll_title.getHeight()), 0.0f);
        // Same three bands as the elastic listener: past a quarter of the gallery height, negative
        // overscroll, and the fade band in between.
        if (y > mGallery.getHeight() / 4) {
            tv_shopName.setVisibility(View.VISIBLE);
            ll_title.setBackgroundColor(Color.argb((int) (offset * 255), 255, 86, 20));
            tv_shopName.setText(shopName + "(" + landmark + "店)");
            tv_shopName.setTextColor(Color.argb((int) (offset * 255), 255, 255, 255));
            if ((int) mJoin.getTag() == R.drawable.ruhui_imaged1 || (int) mJoin.getTag() == R.drawable.ruhui_imaged) {
                mJoin.setImageResource(R.drawable.ruhui_imaged);
            } else {
                mJoin.setImageResource(R.drawable.ruhui_image);
            }
            return_back.setImageResource(R.drawable.hrt_return_back_white);
        } else if (y < 0) {
            tv_shopName.setVisibility(View.INVISIBLE);
            ll_title.setBackgroundColor(Color.argb(0, 255, 86, 20));
            tv_shopName.setTextColor(Color.argb(0, 255, 255, 255));
            if ((int) mJoin.getTag() == R.drawable.ruhui_imaged1 || (int) mJoin.getTag() == R.drawable.ruhui_imaged) {
                mJoin.setImageResource(R.drawable.ruhui_imaged1);
            } else {
                mJoin.setImageResource(R.drawable.ruhui_image2);
            }
            return_back.setImageResource(R.drawable.hrt_return_back);
        } else {
            tv_shopName.setVisibility(View.INVISIBLE);
            ll_title.setBackgroundColor(Color.argb((int) (offset * 255), 255, 86, 20));
            tv_shopName.setTextColor(Color.argb((int) (offset * 255), 255, 255, 255));
            if ((int) mJoin.getTag() == R.drawable.ruhui_imaged1 || (int) mJoin.getTag() == R.drawable.ruhui_imaged) {
                mJoin.setImageResource(R.drawable.ruhui_imaged1);
            } else {
                mJoin.setImageResource(R.drawable.ruhui_image2);
            }
            return_back.setImageResource(R.drawable.hrt_return_back);
        }
    }

    /**
     * 200dp in pixels, set in onCreate before any scroll callback can read it.
     */
    private float dp200;

    private void setGalleryData() {
        // Passes no fallback images. Used after queryAllInfo has accepted at least one poster URL.
        mGallery.start(this, advUrls, null, 3000, oval, R.drawable.point_bg_enable, R.drawable.point_bgnormal2);
    }

    private void setGalleryEmptyData() {
        // Passes mAdsId as the fallback, so the gallery can show the default notice image when
        // advUrls is empty.
        mGallery.start(this, advUrls, mAdsId, 3000, oval, R.drawable.point_bg_enable, R.drawable.point_bgnormal2);
    }

    /**
     * The single fallback drawable for an empty gallery.
     */
    private int[] mAdsId = {R.drawable.default_notice};
    /**
     * Pager listener that keeps currentItem and the indicator dots in step with the selected page.
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            currentItem = arg0;
            // imageViews must hold at least arg0 + 1 dots. The selected dot gets the enabled
            // background and every other dot gets the normal one.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[arg0].setBackgroundResource(R.drawable.point_bg_enable);
                if (arg0 != i) {
                    imageViews[i].setBackgroundResource(R.drawable.point_bgnormal2);
                }
            }
        }
    }

    /**
     * Created while the activity is being constructed, so it is bound to that thread's looper.
     * What 0 starts the gallery from the URL list; what 1 starts it with the default image
     * fallback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogUtil.d("advUrls-----" + advUrls);
                    LogUtil.d("advUrls.size()--" + advUrls.size());
                    setGalleryData();
                    break;
                case 1:
                    LogUtil.d("advUrls-----" + advUrls);
                    LogUtil.d("advUrls.size()--" + advUrls.size());
                    setGalleryEmptyData();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 0 for the map action, 1 for the phone action. It is set before each permission check so that
     * the grant, deny and settings-return callbacks resume the action the user started.
     */
    private int accessPos;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_address_ll:
                accessPos = 0;
                requiresPermission();

                break;
            case R.id.ll_mer_phone:
                accessPos = 1;
                // The theme is applied before the sheet is built, so the ActionSheet picks up its
                // style.
                setTheme(R.style.ActionSheetStyleIOS7);//方式一的主題設置
                showActionSheet();
                break;
            case R.id.ll_coupon_union:
                // Marks this request as user-initiated, so an empty result shows a toast.
                fra = 1;
                getUnionCouponList();
                break;
            case R.id.ll_coupon:
                Intent mercoupon = new Intent(this, MerCouponsActivity.class);
                mercoupon.putExtra("merchantID", merchantID);
                mercoupon.putExtra("merchantName", shopName);
                startActivity(mercoupon);
                break;
            case R.id.iv_back:
                Intent intent = new Intent();
                // has (0 or 1) is returned to the caller together with type. The back key and
                // onBackPressed set this same result.
                intent.putExtra("mHasJoin", has);
                intent.putExtra("type", type);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_right_arrow:
                // discount is set only when discountMerFlag is "1". Without it, the pay screen is
                // not opened and the network toast is shown instead.
                if (!TextUtils.isEmpty(discount)) {
                    intent = new Intent();
                    intent.setClass(this, PayOrderingActivity.class);
                    intent.putExtra("merchantID", merchantID);
                    intent.putExtra("merchantName", shopName);
                    intent.putExtra("discount", discount);
                    intent.putExtra("merPhoto", merPhoto);
                    intent.putExtra("isAllDiscount", isAllDiscount);
                    intent.putExtra("landMark", landmark);
                    // The second merPhoto extra replaces the first, so PayOrderingActivity
                    // receives headImg from the launching intent.
                    intent.putExtra("merPhoto", headImg);
                    startActivity(intent);
                } else {
                    CommonUtil.showToast(this, getString(R.string.The_network_connection_is_poor));
                }
                break;
            default:
                break;

        }
    }

    private void jumpToMap() {
        // The coordinates are the strings from queryAllInfo, or null if the detail has not loaded
        // yet.
        Intent mapIntent = new Intent(this, MapPoiNavActivity.class);
        mapIntent.putExtra("longitude", longitude);
        mapIntent.putExtra("latitude", latitude);
        startActivity(mapIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here rather than passed to super, so the same result as iv_back
        // is set before finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("mHasJoin", has);
            intent.putExtra("type", type);
            setResult(RESULT_OK, intent);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void showActionSheet() {
        // The sheet holds a single item, the merchant's phone number, so position 0 in onItemClick
        // is always that number.
        ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle(R.string.cancel);// before add items
        menuView.addItems(contacterPhone);
        menuView.setItemClickListener(this);
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    @Override
    public void onItemClick(int itemPosition) {
        // Only item 0 exists. An empty phone number does nothing.
        if (itemPosition == 0) {
            if (!TextUtils.isEmpty(contacterPhone)) {
                requiresPerssPhone();
            }
        }
    }

    /**
     * Shared by both the location and the phone permission requests, which is why accessPos, not
     * requestCode, tells them apart.
     */
    private static final int REQUEST_CODE_LOCATION = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 16061 is the request code EasyPermissions uses for its app-settings screen. This branch
        // runs when the user comes back from system settings after the never-ask-again dialog.
        // accessPos decides which of the two checks below runs, so a return only resumes the
        // action the user started.
        if (requestCode == 16061) {
            boolean hasPermissionsLoc = EasyPermissions.hasPermissions(this, permsLocation);
            boolean hasPermissionsCall = EasyPermissions.hasPermissions(this, permsCallPhone);
            if (accessPos == 0) {
                if (hasPermissionsLoc) {

                    jumpToMap();
                } else {
                    requiresPermission();
                }
            } else if (hasPermissionsCall) {
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + contacterPhone));
                // CALL_PHONE is checked again right before ACTION_CALL, which places the call
                // directly. Without the grant, the method returns and also skips
                // super.onActivityResult.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            } else {
                requiresPerssPhone();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Cleared when the screen is destroyed.
        running = false;
        // Dismisses any dialog still showing from a pending request before the window goes away.
        hideProgressDialog();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Sets the same result intent as iv_back and the back key before finishing.
        Intent intent = new Intent();
        intent.putExtra("mHasJoin", has);
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }


    private boolean running = true;
    private boolean isContinue = true;

    /**
     * 取消入会
     */
    private void CancelTheMembership() {
        showProgressDialog("");
        // The body is built first. If it comes back null, a retry toast is shown and no request is
        // sent.
        JSONObject jsonObject = upLodeParameter();
        if (jsonObject == null) {
            hideProgressDialog();
            Toast.makeText(this, "数据异常,请重试", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Sent through BrariDexVolleyApi rather than straight to the queue. The dialog shown
            // above is hidden either by the parser or by the error listener.
            BrariDexVolleyApi.getCancleTheMembership(jsonObject, this, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    getCancleMembershipJson(jsonObject);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideProgressDialog();
                    Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds {memberId, merchantId}, spelled with a lower-case "Id" unlike the "ID" keys of the
     * other requests. Returns null if building the object throws.
     */
    private JSONObject upLodeParameter() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("memberId", SharedPreferencesUtil.getInstance(this).getKey("memberID"));
            object.put("merchantId", merchantID);
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * 解析取消入会请求返回数据
     *
     * @param jsonObject
     */
    private void getCancleMembershipJson(JSONObject jsonObject) {
        com.braridex.member.model.utils.LogUtil.dlyj(jsonObject + "取消返回数据，");
        hideProgressDialog();
        try {
            // This reply uses status "0" for success and a "msg" key, rather than the "1" and
            // "message" used by the other replies here.
            String status = jsonObject.getString("status");
            String msg = jsonObject.getString("msg");
            if ("0".equals(status)) { // 请求成功
                mHasJoin = false;
                // A scrolled title bar (offset in (0, 1]) picks ruhui_image, otherwise
                // ruhui_image2. The click handler treats both as not joined, so the next tap joins
                // again.
                if (offset <= 1.0f && offset > 0) {
                    mJoin.setTag(R.drawable.ruhui_image);
                    mJoin.setImageResource(R.drawable.ruhui_image);
                } else {
                    mJoin.setTag(R.drawable.ruhui_image2);
                    mJoin.setImageResource(R.drawable.ruhui_image2);
                }
                has = 0;
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            } else {
                // On failure the tag and has are kept, so the icon still shows joined.
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取商户优惠券列表
     */
    private void getCouponList() {
        // Status "0" hides the coupon row and view_1 and appends the parsed coupons to
        // couponAdapter.
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");

                    if (status.equals("0")) {
                        ll_coupon.setVisibility(View.GONE);
                        view_1.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        ArrayList<CouponInfo.Coupon> couponList = gson.fromJson(response.getString("data"),
                                new TypeToken<ArrayList<CouponInfo.Coupon>>() {
                                }.getType());

                        couponAdapter.add(couponList);
                        couponAdapter.notifyDataSetChanged();
                    }
                    // A specific no-coupon message also hides the coupon row and its dividers. It
                    // is checked separately from the status, so it can apply together with either
                    // branch.
                    if (message.equals("没有对应的优惠券信息！")) {
                        findViewById(R.id.view_line1).setVisibility(View.GONE);
                        view_1.setVisibility(View.GONE);
                        ll_coupon.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        };

        try {
            JSONObject jsonRequest = new JSONObject();
            // Asks for the first page of three rows, filtered by merId, with the member's location
            // taken from the application.
            jsonRequest.put("page", 0);
            jsonRequest.put("rowsPerPage", 3);
            jsonRequest.put("merchantName", "");
            jsonRequest.put("couponName", "");
            jsonRequest.put("merId", merchantID);
            jsonRequest.put("join", mHasJoin);
            jsonRequest.put("memLatitude", HRTApplication.getInstance().getLatitude());
            jsonRequest.put("memLongitude", HRTApplication.getInstance().getLongitude());
            String memId;
            // A logged-out user sends an empty memId.
            if (CommonMethod.isLogin(mContext)) {
                memId = SharedPreferencesUtil.getInstance(mContext).getKey("memberID");
                jsonRequest.put("memId", memId);
            } else {
                jsonRequest.put("memId", "");
            }

            jsonRequest.put("city", "");
            jsonRequest.put("industryType", "");
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://member.shop-service.example/member/coupon/queryPublicCoupon.do", jsonRequest, listener, errorlistener);
            // A 20-second timeout with no retries. The error listener is empty, so a failure
            // leaves the coupon row as laid out.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            // Added through the singleton's addRequest here, while queryAllInfo adds to the queue
            // directly.
            VolleySingleton.getInstance(this).addRequest(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取商户联合优惠券列表
     */
    private void getUnionCouponList() {
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    // Status "1" stores the group list in the adapter and hides the union row. Any
                    // other status hides the row and its line, and toasts only after a user tap.
                    if (status.equals("1")) {
                        ll_coupon_union.setVisibility(View.GONE);
                        view_2.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        ArrayList<Combinedcoupon> unionCouponList = gson.fromJson(response.getString("data"),
                                new TypeToken<ArrayList<Combinedcoupon>>() {
                                }.getType());
                        // Replaces the adapter's list field directly, then notifies the adapter so
                        // the rows rebuild.
                        unionCouponAdapter.list = unionCouponList;
                        unionCouponAdapter.notifyDataSetChanged();
                    } else {
                        if (fra == 1) {
                            Toast.makeText(ShopDetailActivity.this, "该商户暂无联合优惠券", Toast.LENGTH_SHORT).show();
                        }
                        findViewById(R.id.view_line2).setVisibility(View.GONE);
                        ll_coupon_union.setVisibility(View.GONE);
                        view_2.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        };

        try {
            JSONObject jsonRequest = new JSONObject();
            // The body carries only the merchant id.
            jsonRequest.put("merchantID", merchantID);
            Log.d(TAG, "request getMyCouponList:" + jsonRequest.toString());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    "https://member.shop-service.example/member/groupCoupon/queryGroupList.do", jsonRequest, listener, errorlistener);
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            VolleySingleton.getInstance(this).addRequest(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The five permissions requested for the map action. onPermissionsGranted compares the granted
     * count against this array's length.
     */
    String[] permsLocation = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    private void requiresPermission() {
        // When all five permissions are held the map opens at once. Otherwise EasyPermissions
        // asks, and the answer comes back through onPermissionsGranted or onPermissionsDenied.
        if (EasyPermissions.hasPermissions(this, permsLocation)) {
            com.braridex.member.model.utils.LogUtil.d("onPermissionsGranted" + permsLocation);
            jumpToMap();
        } else {
            EasyPermissions.requestPermissions(this, "操作需要用到定位或地图权限",
                    REQUEST_CODE_LOCATION,
                    permsLocation);
        }
    }

    /**
     * The two permissions needed to call the merchant.
     */
    String[] permsCallPhone = {Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE
    };

    private void requiresPerssPhone() {
        if (EasyPermissions.hasPermissions(this, permsCallPhone)) {
            com.braridex.member.model.utils.LogUtil.d("onPermissionsGranted" + permsCallPhone);
            // ACTION_CALL places the call without a dialer confirmation, which is why CALL_PHONE
            // is checked right before startActivity.
            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + contacterPhone));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(intent);
            }
        } else {
            // Uses the same request code 0 as the location request.
            EasyPermissions.requestPermissions(this, "操作需要通话权限",
                    REQUEST_CODE_LOCATION,
                    permsCallPhone);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Both permission requests share request code 0, so accessPos picks the set and the size
        // of the granted list confirms it was granted in full. Five with accessPos 0 means the
        // whole location set (permsLocation) and opens the map. Two with accessPos 1 means the
        // phone set (permsCallPhone) and reopens the action sheet. Any other count does
        // nothing, and editing either array changes this dispatch.
        if (accessPos == 0 && perms.size() == permsLocation.length) {
            jumpToMap();
        } else if (accessPos == 1 && perms.size() == permsCallPhone.length) {
            setTheme(R.style.ActionSheetStyleIOS7);//方式一的主題設置
            showActionSheet();
        }
        com.braridex.member.model.utils.LogUtil.d("onPermissionsGranted" + requestCode);
        com.braridex.member.model.utils.LogUtil.d("onPermissionsGrantedperms=:" + perms);
        com.braridex.member.model.utils.LogUtil.d("onPermissionsGrantedperms=:" + permsCallPhone.length);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The cancel listener of the settings dialog shows a toast chosen by accessPos, telling
        // the user which action was blocked.
        DialogInterface.OnClickListener CANCEL_BUTTON_LISTENER = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (accessPos) {
                    case 0:
                        Toast.makeText(ShopDetailActivity.this, "权限被拒绝，无法进行定位或地图操作", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(ShopDetailActivity.this, "权限被拒绝，无法进行电话操作", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
        // Shows the go-to-settings dialog only if some of perms were denied with never-ask-again.
        // Otherwise no dialog appears and the action is dropped until the user taps again.
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.rationale_ask_again),
                R.string.ensure, R.string.cancel, CANCEL_BUTTON_LISTENER, perms);
    }
}
