/*
 * Builds the member "My" screen. On the first view build it inflates the layout, binds widgets and
 * reads the login state and member id from SharedPreferencesUtil. It then fetches the member
 * profile over Volley and fills the header, grade badge, bound-phone row and a QR code. A
 * three-cell grid and a MyTab-driven list route taps to other activities, and send a user who is
 * not logged in to LoginActivity first. Red-point flags live in two static int arrays that network
 * callbacks write and the two adapters read. Changing the avatar runs as a chain of
 * onActivityResult request codes (permission check, picker, camera or album, crop, save, round,
 * multipart upload), while logout clears stored keys and the push alias through the Handler.
 */
package com.braridex.member.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.braridex.member.HRTApplication;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.braridex.member.activity.ImageTools;
import com.braridex.member.activity.InviteFriendActivity;
import com.braridex.member.activity.LoginActivity;
import com.braridex.member.activity.MerchantValueCardListAty;
import com.braridex.member.activity.MyAllIntegralActivity;
import com.braridex.member.activity.MyMemberInforActivity;
import com.braridex.member.activity.MyWalletActivity;
import com.braridex.member.adapter.MyAdapter;
import com.braridex.member.adapter.MyGridViewAdapter;
import com.braridex.member.encoding.EncodingHandler;
import com.braridex.member.message.UmengPush;
import com.braridex.member.model.Details;
import com.braridex.member.model.MyTab;
import com.braridex.member.model.QueryTotal;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexAsyncHttp;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.utils.jpush.JPushUtils;
import com.braridex.member.view.MyGridView;
import com.braridex.member.view.MyListView;
import com.braridex.member.volley.VolleySingleton;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fragment that is also the click listener for its header views and the EasyPermissions callback
 * target, so permission results for the avatar flow come back to onPermissionsGranted and
 * onPermissionsDenied in this class.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Inflated once and then kept; later onCreateView calls detach it from its old parent instead
     * of inflating again, so every widget field bound in init stays valid across view recreation.
     */
    private View root_view;
    private LinearLayout ll_back;// 返回的布局
    /**
     * Request code given to EasyPermissions when camera and storage access must be asked for
     * before the avatar picker can open.
     */
    private static final int REQUEST_CODE_SDCARD_CAMERA = 2;
    /**
     * Request code for the crop activity; its result is saved, rounded, shown in the header and
     * uploaded.
     */
    private static final int CROP_PICTURE = 14;
    /**
     * Handler message that clears the push alias; jPushCallback posts it again after 2000 ms when
     * the result code is 6002.
     */
    private static final int JPUSH_ORDER_CLEAR = 4097;
    private TextView tv_head_title, tv_commercial_tenant_name, tv_member_id, tv_money, tv_Integral_total, tv_collect_total, tv_coupon_total, tv_value_total, notLogin, my_information;
    private MyAdapter myAdapter;
    private MyGridViewAdapter mAdapter;
    private MyListView listview;
    private MyGridView gridView;
    private ArrayList<QueryTotal> list;
    private ImageView iv_point, iv_right_share_white, my_grade,
            iv_consume_red_point, iv_value_red_point, iv_member_qrcode, hrt_iv_header, img_isIdentity;
    private RelativeLayout rl_my_information, rl_security_setting, rl_click_login;
    /**
     * Raw haveNews string from getValueRedPoint; only the exact values "true" and "false" change
     * redPoint[0].
     */
    private String isHasNews = "";
    /**
     * flag selects the endpoint in updateCouponViewStatus: 0 coupon, 1 value card, 2 message. type
     * is passed to the bind-phone screen as the "type" extra.
     */
    private int flag = 0, type = 2;
    private LinearLayout ll_infomation, ll_my_wallet, ll_my_fragment, ll_my_Integral, ll_my_coupon, ll_my_phone_card;
    /**
     * True unless the stored loginStatus is exactly "true". It is recomputed in init and onResume
     * and checked before each grid and list navigation that needs an account.
     */
    private boolean isNotLogin;
    private String loginStatus;
    /**
     * isbound uses "0" to mean a phone is already bound. onResume forces it to "0" whenever a
     * stored phone number exists, and list row 4 then shows a toast instead of opening.
     */
    private String number, memberID, isbound, isIdentity, grade;
    /**
     * QR content from the profile reply's qrUrl; the handler encodes it into qrCodeBitmap once the
     * avatar download thread reports back.
     */
    String qrURL;
    private Intent intent_login;
    private Toast toast;
    /**
     * Static, so the flags outlive the fragment and are shared by every instance. Index 0 is the
     * wallet cell and index 2 the value-card cell, each 0 or 1; index 1 is only ever zeroed, in
     * onCreateView. MyGridViewAdapter reads them through setNumData.
     */
    private static int[] redPoint = new int[3];
    /**
     * Nine flags for the list rows, read by MyAdapter. Only index 1, the message row, is changed
     * in this class, from msgCount in isUnreadMsg.
     */
    private static int[] redPointList = new int[]{0,0,0,0,0,0,0,0,0};//我的界面列表红点数据
    /**
     * Last msgCount string from isUnreadMsg. Any value other than "0", null included, makes a tap
     * on list row 1 mark messages viewed before the screen opens.
     */
    private String msgCount, tellPhoneNumber,url;
    /**
     * Null until the handler builds it, so the QR dialog shows whatever is held at click time,
     * possibly nothing.
     */
    private Bitmap qrCodeBitmap;
    private ImageLoader imageLoader1;
    /**
     * Path of the cropped avatar in the app cache dir; uploadImg sends this file and handler case
     * 0 stores the path as the profile photo.
     */
    private String newPicUrl;
    String photoUrl;
    /**
     * Posted by the avatar download thread so that QR generation, which touches views, runs on the
     * handler's thread.
     */
    private static final int GET_PHOTO_SUCCESS = 10001;
    /**
     * Same value as Activity.RESULT_CANCELED; non-cancelled results are tested against it.
     */
    public static final int RESULT_CANCELED = 0;
    /**
     * Same value as Activity.RESULT_OK, -1; the camera and bind-phone results must match it
     * exactly.
     */
    private static final int RESULT_OK = -1;
    /**
     * Request code for the wallet and value-card screens; when they return, the unread counters
     * are fetched again.
     */
    protected static final int RESULT_ISUNREADMSG = 3;
    /**
     * Request code for the member info screen, whose result carries the new alias under the "info"
     * extra.
     */
    protected static final int info = 11;
    /**
     * Request code for camera capture; a RESULT_OK return crops imageUri.
     */
    protected static final int CROP_PHOTO = 13;
    /**
     * Request code for the album pick; the returned URI is normalised by CommonMethod.imageuri
     * before cropping.
     */
    protected static final int CROP = 12;
    /**
     * File URI from getTmpUri, chosen once per view build in init. The camera writes to it, and
     * the crop activity is asked to write its output there too.
     */
    Uri imageUri;
    /**
     * Downloaded avatar, written by the worker thread and read by the handler after
     * GET_PHOTO_SUCCESS to embed in the QR code.
     */
    Bitmap bitmaps;
    /**
     * App cache dir where the cropped avatar is saved; handler case 0 deletes the photos there
     * after a successful upload.
     */
    String cachePath;
    /**
     * Both permissions must be held before the picker opens; onPermissionsGranted compares the
     * granted count with this array's length of 2.
     */
    String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Starts as an empty Details so list row 2 can read alias and photo before the profile
     * arrives; each successful profile reply replaces it.
     */
    private Details details = new Details();
    /**
     * Memory and disk caching with a circular displayer, used only when the header avatar is
     * loaded from its URL.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();
    private TextView hyb_special_num;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first call builds the view and starts the profile request; later calls reuse
        // root_view with its bound fields.
        if (root_view == null) {

            root_view = inflater.inflate(R.layout.my_fragment, null);
            // The static grid flags are reset here because the array survives from any earlier
            // fragment, so a fresh build starts with no red points.
            redPoint[0]=0;
            redPoint[1]=0;
            redPoint[2]=0;
            // init must run first: it binds the views and reads the login state that the profile
            // callback and the grid and list listeners depend on.
            init();
            QueryPersonInfo();//个人信息
            initGridView();
            initListView();

        } else {
            // A reused view may still be attached to the previous container, and a view with a
            // parent cannot be added again. When there is no parent the cast target is null, and
            // the catch absorbs the resulting exception.
            try {
                ((ViewGroup) root_view.getParent()).removeView(root_view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return root_view;
    }

    /**
     * Binds views and click listeners, reads the phone number, member id and login state from
     * SharedPreferencesUtil, and shows either the member block or the login prompt.
     */
    private void init() {
        // Taken once here, so camera capture and crop output share one file for the life of this
        // view.
        imageUri = getTmpUri();

        tv_head_title = (TextView) root_view.findViewById(R.id.tv_head_title);
        tv_head_title.setText("我的");
        ll_back = (LinearLayout) root_view.findViewById(R.id.ll_back);
        ll_back.setVisibility(View.GONE);


        rl_click_login = (RelativeLayout) root_view.findViewById(R.id.rl_click_login);
        rl_my_information = (RelativeLayout) root_view.findViewById(R.id.rl_my_info);
        notLogin = (TextView) root_view.findViewById(R.id.not_login);
        notLogin.setOnClickListener(this);

        tv_member_id = (TextView) root_view.findViewById(R.id.tv_member_id);
        hrt_iv_header = (ImageView) root_view.findViewById(R.id.hrt_iv_header);
        my_grade = (ImageView) root_view.findViewById(R.id.iv_my_grade);
        tv_commercial_tenant_name = (TextView) root_view.findViewById(R.id.tv_commercial_tenant_name);
        iv_right_share_white = (ImageView) root_view.findViewById(R.id.iv_right_share_white);
        my_information = (TextView) root_view.findViewById(R.id.my_profile);
        img_isIdentity = (ImageView) root_view.findViewById(R.id.img_isIdentity);
        imageLoader1 = ImageLoader.getInstance();
        iv_right_share_white.setVisibility(View.VISIBLE);
        ll_infomation = (LinearLayout) root_view.findViewById(R.id.ll_infomation);
        ll_infomation.setOnClickListener(this);
        iv_right_share_white.setOnClickListener(this);
        tv_commercial_tenant_name.setOnClickListener(this);
        my_information.setOnClickListener(this);
        hrt_iv_header.setOnClickListener(this);

        // Cached phone number; QueryPersonInfo and onResume later overwrite it from the server
        // reply and the stored key.
        number = SharedPreferencesUtil.getInstance(getActivity()).getKey("TellPhoneNumber");

        memberID = SharedPreferencesUtil.getInstance(getActivity().getApplicationContext()).getKey("memberID");
        loginStatus = SharedPreferencesUtil.getInstance(getActivity()).getKey("loginStatus");

        //初始化gridview
        gridView = (MyGridView) root_view.findViewById(R.id.my_gridView);
        //设置安全中心
        rl_security_setting = (RelativeLayout) root_view.findViewById(R.id.rl_security_setting);
        rl_security_setting.setOnClickListener(this);
        iv_member_qrcode = (ImageView) root_view.findViewById(R.id.iv_member_qrcode);
        iv_member_qrcode.setOnClickListener(this);


        // Any stored value other than exactly "true", including the empty string written by
        // logout, counts as logged out.
        if (loginStatus.equals("true")) {
            isNotLogin = false;
        } else {
            isNotLogin = true;
        }
        if (isNotLogin) {//未登陆
            // Logged out: the member block keeps its space with INVISIBLE, the login prompt shows,
            // and the logout row is removed with GONE.
            rl_my_information.setVisibility(View.INVISIBLE);
            rl_click_login.setVisibility(View.VISIBLE);
            rl_security_setting.setVisibility(View.GONE);
        } else {//登陆
            rl_my_information.setVisibility(View.VISIBLE);
            rl_click_login.setVisibility(View.INVISIBLE);
            rl_security_setting.setVisibility(View.VISIBLE);
        }
        // One shared intent for every login redirect; the not_login click adds a "login" extra of
        // "no" to it, which later redirects then also carry.
        intent_login = new Intent(getActivity(), LoginActivity.class);

    }

    private void initGridView() {
        // Icons and string ids are in matching order, and the click position indexes them the same
        // way: 0 wallet, 1 points, 2 value cards.
        int[] icons = new int[]{
                R.drawable.iv_my_wallet,
                R.drawable.img_my_integral,
                R.drawable.my_phone_card,};

        // One pixel gap between cells.
        gridView.setHorizontalSpacing(1);
        mAdapter = new MyGridViewAdapter(getActivity(), icons,
                new int[]{R.string.my_wallet,
                        R.string.my_Integral,
                        R.string.my_value_card,});
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                switch (position) {
                    case 0://我的钱包
                        // Each cell sends logged-out users to login. Wallet and value card are
                        // started for a result so that their return runs isUnreadMsg; points opens
                        // without a result.
                        if (isNotLogin) {
                            startActivity(intent_login);
                        } else {
                            intent.setClass(getActivity(), MyWalletActivity.class);
                            startActivityForResult(intent, RESULT_ISUNREADMSG);
                        }
                        break;
                    case 1://我的积分
                        if (isNotLogin) {
                            startActivity(intent_login);
                        } else {
                            intent.setClass(getActivity(), MyAllIntegralActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 2://我的储值卡
                        if (isNotLogin) {
                            startActivity(intent_login);
                        } else {
                            intent.setClass(getActivity(), MerchantValueCardListAty.class);
                            startActivityForResult(intent, RESULT_ISUNREADMSG);
                        }
                        break;
                }
            }
        });
    }

    private void initListView() {
        // The returned array is discarded; the click handler calls MyTab.values() again for each
        // tap.
        MyTab.values();
        listview = (MyListView) root_view.findViewById(R.id.my_listView);

        myAdapter = new MyAdapter(getActivity());
        // MyAdapter builds its rows from MyTab, so list position n is MyTab.values()[n].
        listview.setAdapter(myAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose MyTab class is null do nothing on tap.
                if (MyTab.values()[position].getClz() != null) {
                    Intent intent = new Intent(getActivity(),
                            MyTab.values()[position].getClz());
                    // Row 2 gets the current alias and photo from details, which are empty until
                    // the profile reply arrives.
                    if (position == 2) {
                        if (isNotLogin) {
                            startActivity(intent_login);
                        } else {
                            intent.putExtra("name", details.getUserAlias());
                            intent.putExtra("image", details.getPhoto());
                            startActivity(intent);
                        }
                    }
                    //绑定手机号
                    else if (position == 4) {
                        // Bind phone: a logged-in user with isbound "0" gets a toast; otherwise
                        // the screen opens with the type extra under request code 4, and its
                        // result rewrites row 4's text.
                        if (isNotLogin) {
                            startActivity(intent_login);
                        } else if("0".equals(isbound)){
                            Toast.makeText(getActivity(),"您的手机号码已绑定",Toast.LENGTH_SHORT).show();
                        }else {
                            intent.putExtra("type",type);
                            startActivityForResult(intent, 4);
                        }
                    }
                    //设置支付密码
                    else if (position == 5) {
                        // Pay password: SetPayPwd first asks the server whether one is set and
                        // opens the screen only when the reply status is "0".
                        LogUtil.d("isNotLogin--" +isNotLogin);
                        if (isNotLogin) {
                            startActivity(intent_login);
                        } else {
                            SetPayPwd(intent);
                        }
                    }
                    else if (position == 0||position==1||position==3){
                        // For row 1 with msgCount other than "0", flag 2 makes
                        // updateCouponViewStatus post to the message view-status endpoint before
                        // the screen opens. The request is queued and the screen starts without
                        // waiting for it.
                        if (isNotLogin) {
                            startActivity(intent_login);
                        } else {
                            if (!"0".equals(msgCount) && 1 == position) {
                                flag = 2;
                                updateCouponViewStatus();
                            }
                            startActivity(intent);
                        }
                    }
                    else {
                        // Any other row with a class opens without a login check.
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void showToasts(String context) {
        // Toast with a custom background drawable shown at the screen centre; the latest one is
        // kept in the toast field.
        toast = Toast.makeText(getActivity(), context, Toast.LENGTH_SHORT);
        View view = toast.getView();
        view.setBackgroundResource(R.drawable.shape_toast_background);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void reFresh() {
        // Reloads the profile; onActivityResult calls this when the request code equals
        // R.id.ll_back.
        QueryPersonInfo();
    }

    //判断是否有未读信息
    private void isUnreadMsg() {

        // Posts a header and body envelope with the member id, then updates both red-point arrays
        // from cardCount and msgCount and pushes them to the two adapters.
        RequestQueue requestQueue = VolleySingleton.getInstance(getContext()).getRequestQueue();

// 请求后台数据
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws JSONException if any of the four keys is missing, so a
                    // partial reply leaves every flag unchanged.
                    String status = response.getString("status");
                    String cardCount = response.getString("cardCount");//是否有新的卡信息
                    String msgCount = response.getString("msgCount");//是否有新消息
                    String msg = response.getString("msg");
                    // Success here is status "0", unlike the profile and logout calls, where
                    // success is "1".
                    if ("0".equals(status)) {
                        MyFragment.this.msgCount = msgCount;
                        // Example: cardCount "0" and msgCount "3" give redPoint[2] = 0 and
                        // redPointList[1] = 1, so only the message row lights.
                        if ("0".equals(cardCount)) {
                            redPoint[2] = 0;
                        } else {
                            redPoint[2] = 1;
                        }
                        if ("0".equals(msgCount)) {
                            redPointList[1] = 0;
                        } else {
                            redPointList[1] = 1;
                        }
                        mAdapter.setNumData(redPoint);
                        mAdapter.notifyDataSetChanged();
                        myAdapter.setNumData(redPointList);
                        myAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network failure hides any progress dialog and shows the poor-connection toast.
                hideProgressDialog();//隐藏进度条
                Toast.makeText(getContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
            }
        };

        try {
            JSONObject jsonObject = new JSONObject();

            // agent_id and token_id are sent empty; only memId in the body names the member.
            jsonObject.put("channel", "android");
            jsonObject.put("agent_id", "");
            jsonObject.put("token_id", "");
            jsonObject.put("version_no", HRTApplication.versionName);
            JSONObject jsondata = new JSONObject();
            jsondata.put("memId", SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID"));
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("header", jsonObject);
            jsonObject1.put("body", jsondata);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, "https://www.member-api.example/CubeCoreConsole/StatusManager/isUnreadMsg.do",
                    jsonObject1, listener, errorlistener);

            requestQueue.add(jsonObjectRequest);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    //中间模块数量数据调用
    private void queryTotal() {
        // Fetches the coupon, value card, merchant and points counts plus the spend amount, and
        // writes them into the summary text views when status is "1". Errors are ignored.
        RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();

// 请求后台数据
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("status").equals("1")) {
                        // Only element 0 of the data array is read. A missing key yields an empty
                        // string through optString, while an empty array throws and is swallowed
                        // by the catch.
                        String couponNum = jsonObject.getJSONArray("data").getJSONObject(0).optString("couponNum");//优惠券
                        tv_coupon_total.setText(couponNum);
                        String cardNum = jsonObject.getJSONArray("data").getJSONObject(0).optString("cardNum");//储值卡总数
                        tv_value_total.setText(cardNum);
                        String merchantNum = jsonObject.getJSONArray("data").getJSONObject(0).optString("merchantNum");//商戶总数
                        tv_collect_total.setText(merchantNum);
                        String pointNum = jsonObject.getJSONArray("data").getJSONObject(0).optString("pointNum");//积分
                        tv_Integral_total.setText(pointNum);
                        String money = jsonObject.getJSONArray("data").getJSONObject(0).optString("consAmount");//消费金额
                        // The spend amount is placed between a prefix and a suffix string
                        // resource.
                        tv_money.setText(getString(R.string.my_fragment_consume_money) + money + getString(R.string.my_consume_money));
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
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("memId", SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID"));

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, "https://www.member-api.example/CubeCoreConsole/member/queryInfo/getTotalNum.do",
                    jsonObject, listener, errorlistener);

            // 20000 ms timeout, zero retries, backoff multiplier 1.0, so a slow reply fails once
            // and is not sent again. The same policy is used by the status calls below.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    0, 1.0f));
            requestQueue.add(jsonObjectRequest);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    //判断是否有未查看的优惠券，控制红点显示
    private void queryMsg() {

        // Shows iv_point when the not-viewed-coupon call returns "0" and hides it for any other
        // status; errors leave it as it was.
        RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();

// 请求后台数据
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    com.braridex.member.model.utils.LogUtil.d("msg = "+response.toString());
                    if (response.getString("status").equals("0")) {
                        iv_point.setVisibility(View.VISIBLE);
                    } else {
                        iv_point.setVisibility(View.GONE);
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
            if (!SharedPreferencesUtil.getInstance(getActivity()).getKey("time").equals("")){
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("memId", SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID"));

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, "https://www.member-api.example/CubeCoreConsole/StatusManager/isHasNotViewCoupon.do",
                    jsonObject, listener, errorlistener);

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    0, 1.0f));
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    //flag: 0为优惠券查看状态, 1为储值卡查看状态, 2为消息查看状态
    private void updateCouponViewStatus() {
        // Marks coupons, value cards or messages as viewed, depending on flag; a "0" reply hides
        // iv_point.
        RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();

// 请求后台数据
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    String msg = response.getString("msg");
                    if (status.equals("0")) {
                        iv_point.setVisibility(View.GONE);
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
            // url is a field, so a flag outside 0 to 2 reuses whatever endpoint the previous call
            // chose.
            if (flag == 0) {//更新优惠券
                url = "https://www.member-api.example/CubeCoreConsole/StatusManager/updateCouponViewStatus.do";
            } else if(flag == 1){//更新储值卡
                url = "https://www.member-api.example/CubeCoreConsole/StatusManager/updateVcCardViewStatus.do";
            }else if(flag == 2){//更新消息
                url = "https://www.member-api.example/CubeCoreConsole/myMsg/updateNewsViewStatus.do";
            }
            JSONObject jsonObject = new JSONObject();
            // The message endpoint expects the id under memberId, while the two status endpoints
            // expect memId.
            if (flag==2) {
                jsonObject.put("memberId", SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID"));
            }else {
                jsonObject.put("memId", SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID"));
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, url,
                    jsonObject, listener, errorlistener);

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    0, 1.0f));
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    //用于查询是否有新卡推送
    private void queryValueCardMsgRedPoint() {

        // Sets redPoint[2] from the value-card status call ("0" means a new card). The grid
        // adapter is not notified here, so the flag shows the next time setNumData runs, as in
        // isUnreadMsg.
        RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();

// 请求后台数据
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("0")) {
                        redPoint[2] = 1;
                    } else {
                        redPoint[2] = 0;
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
            if (!SharedPreferencesUtil.getInstance(getActivity()).getKey("time").equals("")){
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("memId", SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID"));

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, "https://www.member-api.example/CubeCoreConsole/StatusManager/isHasNotViewVcCard.do",
                    jsonObject, listener, errorlistener);

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    0, 1.0f));
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    //圆形头像
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // Draws the input into a 400 by 400 ARGB bitmap clipped to a circle. The source rect is
        // the whole input and the destination the whole output, so non-square input is stretched
        // to fit.
        int width = 400;
        int height = 400;
        Bitmap output = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Anti-aliasing and bitmap filtering smooth the circular edge and the scaled pixels.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Path path = new Path();
        // Centre (199.5, 199.5) with integer radius 200 fits the circle to the 400 pixel square.
        path.addCircle((float) (width - 1) / 2, (float) (height - 1) / 2,
                (Math.min(width, height)) / 2, Path.Direction.CCW);

        canvas.clipPath(path);
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0, 0, width, height);
        // A null paint draws with defaults; the draw filter set on the canvas still applies.
        canvas.drawBitmap(bitmap, src, dst, null);
        return output;
    }

    private void getValueRedPoint() {
        // Sets redPoint[0] from haveNews when status is "0". Any other haveNews value leaves the
        // flag unchanged, and the grid adapter is not notified here.
        RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();

// 请求后台数据
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.getString("status").equals("0")){
                        isHasNews = response.getString("haveNews");
                        if(isHasNews.equals("true")){
                            redPoint[0] = 1;
                        }else if(isHasNews.equals("false")){
                            redPoint[0] = 0;
                        }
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
            if (!SharedPreferencesUtil.getInstance(getActivity()).getKey("time").equals("")){
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("memberId", SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID"));

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, "https://www.member-api.example/CubeCoreConsole/myMsg/queryIsHaveNews.do",
                    jsonObject, listener, errorlistener);

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    0, 1.0f));
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    // 查询个人资料
    private void QueryPersonInfo() {

        // Shows a progress dialog and posts memberID and userType. On status "1" it parses
        // MerchantInfo into details, fills the header, stores isbound and the phone number, sets
        // the grade badge and row 4 text, loads the avatar and starts the photo download for the
        // QR code.
        showProgressDialog("");
        RequestQueue mQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.d("QueryPersonInfo==" + response);
                hideProgressDialog();
                try {
                    // The raw reply is cached under personJson before the status check, so a
                    // failure reply also overwrites the cached copy.
                    SharedPreferencesUtil.getInstance(getActivity()).putKey("personJson", response.toString()+"");
                    if (response.getString("status").equals("1")) {

                        String MerchantInfo = response.getString("MerchantInfo");
                        Gson gson = new Gson();
                        // MerchantInfo arrives as a JSON string and is parsed separately by Gson
                        // into Details.
                        details = gson.fromJson(MerchantInfo, Details.class);

                        tv_commercial_tenant_name.setText(details.getUserAlias());
                        tv_member_id.setText("会员号:" + details.getMemCode());

                        isIdentity = details.getIsIdentity();
                        // "0" means certified and shows the certified badge; any other value hides
                        // the badge entirely.
                        if ("0".equals(isIdentity)){
                            img_isIdentity.setBackgroundResource(R.drawable.img_already_certified);
                        }else {
                            img_isIdentity.setVisibility(View.GONE);
                        }

                        isbound =details.getIsbound();
                        SharedPreferencesUtil.getInstance(getActivity()).putKey("isboundPhone", isbound);

                        number = details.getUserName();
                        SharedPreferencesUtil.getInstance(getActivity()).putKey("TellPhoneNumber", number);
                        grade = details.getGrade();
                        // Grades "1" to "6" map to v1 to v6, and any other non-empty grade falls
                        // through to v7 (for example "9" shows v7). An empty or null grade leaves
                        // the badge as it was.
                        if (!"".equals(grade)&&grade!=null) {
                            if (grade.equals("1")) {
                                my_grade.setBackgroundResource(R.drawable.v1);
                            } else if (grade.equals("2")) {
                                my_grade.setBackgroundResource(R.drawable.v2);
                            } else if (grade.equals("3")) {
                                my_grade.setBackgroundResource(R.drawable.v3);
                            } else if (grade.equals("4")) {
                                my_grade.setBackgroundResource(R.drawable.v4);
                            } else if (grade.equals("5")) {
                                my_grade.setBackgroundResource(R.drawable.v5);
                            } else if (grade.equals("6")) {
                                my_grade.setBackgroundResource(R.drawable.v6);
                            } else {
                                my_grade.setBackgroundResource(R.drawable.v7);
                            }
                        }

                        //设置绑定手机号
                        if (number != null && !"".equals(number) ){
                            // Row 4 of the list is the bound-phone row: it shows the number, or
                            // the unbound label built with Html.fromHtml and concatenated into a
                            // String.
                            myAdapter.getTabs()[4].setText(number);
                            myAdapter.notifyDataSetChanged();
                        }else {
                            myAdapter.getTabs()[4].setText("" + Html.fromHtml("<font color=\"#ff5614\">未绑定</font>"));
                            myAdapter.notifyDataSetChanged();
                        }

                        imageLoader1.displayImage(details.getPhoto(), hrt_iv_header, options);


                        qrURL = response.getString("qrUrl");
                        photoUrl = details.getPhoto();
                        // The photo is fetched on a plain thread because getBitMBitmap does
                        // blocking network I/O. The handler is signalled after the attempt even
                        // when the result is null.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                bitmaps = getBitMBitmap(photoUrl);
                                handler.sendEmptyMessage(GET_PHOTO_SUCCESS);
                            }
                        }).start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
            }
        };

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("memberID", SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID"));
            jsonObject.put("userType", SharedPreferencesUtil.getInstance(getActivity()).getKey("userType"));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, "https://www.member-api.example/CubeCoreConsole/member/queryMemberInfo.do",
                    jsonObject, listener,
                    errorlistener);
            // 600000 ms timeout with zero retries.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(600000, 0, 1.0f);
            jsonObjectRequest.setRetryPolicy(policy);
            mQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getBitMBitmap(String urlpath) {
        // Opens the URL, decodes the stream and returns the bitmap. An IOException, which includes
        // a malformed or null URL, returns null, and so does a stream BitmapFactory cannot decode.
        Bitmap map = null;
        try {
            URL url = new URL(urlpath);
            URLConnection conn = url.openConnection();
            conn.connect();
            InputStream in;
            in = conn.getInputStream();
            map = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, it brings results from the
     * worker thread, the upload callbacks and the alias retries back to the views. Messages 0 and
     * 1 come from uploadImg.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // After a successful upload it records the local path, deletes the cached
                    // photos and reloads the profile, so the server's photo and a fresh QR code
                    // are shown.
                    details.setPhoto(newPicUrl);
                    ImageTools.deleteAllPhoto(cachePath);
                    QueryPersonInfo();
                    break;
                case 1:
                    Toast.makeText(getActivity(), R.string.Failed_to_upload,
                            Toast.LENGTH_SHORT).show();
                    break;
                case GET_PHOTO_SUCCESS:
                    try {
                        int QR_WIDTH = EncodingHandler.getQRWidth(getActivity());
                        // With an empty qrURL the previous qrCodeBitmap, possibly null, is set
                        // again.
                        if (!TextUtils.isEmpty(qrURL)) {// 生成二维码
                            // The downloaded avatar is handed to the QR encoder together with the
                            // content and the width from EncodingHandler.
                            qrCodeBitmap = EncodingHandler.createQRCode(qrURL, QR_WIDTH, getActivity(), bitmaps);
                        }
                        iv_member_qrcode.setImageBitmap(qrCodeBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case JPUSH_ORDER_CLEAR:
                    // An empty alias with null tags clears the push registration; jPushCallback
                    // handles the result code.
                    JPushUtils.setAliasAndTags("", null, jPushCallback);
                    break;
            }

        }
    };

    /*
     * 退出对话框
     */
    private void showDialog() {
        // Dialog that cannot be cancelled by touch or back; only the positive button starts
        // logout.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setMessage(getActivity().getResources().getString(
                R.string.suer_exit));
        builder.setTitle(getActivity().getResources().getString(
                R.string.hint));
        builder.setCancelable(false);
        builder.setPositiveButton(getActivity().getResources().getString(
                R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        builder.setNegativeButton(getActivity().getResources().getString(
                R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void logout() {
        // Posts with no body. On status "1" it clears the push alias, drops the login result,
        // blanks four stored keys, resets MainActivity.currentPage to 0, disables Umeng push and
        // opens LoginActivity with login "yes". Any other status shows the abnormal-exit toast.
        RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();

        // 请求后台数据
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    if (status.equals("1")) {//正常退出

                        // 退出登录，并清空极光推送的alias
                        clearJPush();

                        HRTApplication.getInstance().setLoginResult(null);
                        // A blank loginStatus makes the next init or onResume treat the user as
                        // logged out.
                        SharedPreferencesUtil.getInstance(getActivity()).putKey("memberID", "");
                        SharedPreferencesUtil.getInstance(getActivity()).putKey("loginStatus", "");
                        SharedPreferencesUtil.getInstance(getActivity()).putKey("TellPhoneNumber","");
                        SharedPreferencesUtil.getInstance(getActivity()).putKey("return_type","");
                        MainActivity.currentPage = 0;
                        UmengPush.getUmengInstance().disenable(getActivity());
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("login", "yes");
                        startActivity(intent);

                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getActivity().getResources().getString(R.string.abnormal_exit), Toast.LENGTH_LONG)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.The_network_connection_is_poor), Toast.LENGTH_SHORT).show();
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, "https://www.member-api.example/CubeCoreConsole/util/logout.do", (JSONObject) null, listener,
                errorlistener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(600000,
                0, 1.0f));
        requestQueue.add(jsonObjectRequest);


    }

    /**
     * 清空极光推送的alias
     */
    private void clearJPush() {
        Log.i("SUN", "清空用户的方法走了...");
        // Runs the clear on the handler's thread so that retries can be posted there with a delay.
        handler.sendMessage(handler.obtainMessage(JPUSH_ORDER_CLEAR));
    }

    /**
     * 处理后台返回的memberId
     */
    private String getAlias(String memID) {
        // Removes every hyphen, for example "12-34-5" becomes "12345".
        String alias = memID.replace("-", "");
        return alias;
    }

    private JPushUtils.JPushCallback jPushCallback = new JPushUtils.JPushCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            //返回码=0 代表成功
            switch (code) {
                case 0:
                    SharedPreferencesUtil.setNewSP(getActivity(), "alias", "用户已退出");
                    Log.i("SUN", "别名清除成功.数据为：" + SharedPreferencesUtil.getAlias(getActivity(), "alias"));
                    getActivity().finish();
                    break;
                //返回码是6002 延时2秒后重试
                case 6002:
                    handler.sendMessageDelayed(handler.obtainMessage(JPUSH_ORDER_CLEAR), 2000);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {


        // One intent object per click, filled only by the cases that navigate.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_security_setting:
                // The security setting row works as the logout entry: it opens the confirm dialog.
                showDialog();
                break;
            case R.id.iv_right_share_white:
                intent.setClass(getActivity(), InviteFriendActivity.class);
                startActivity(intent);
                // Slide-in animation for the invite screen while the current one stays in place.
                getActivity().overridePendingTransition(R.anim.base_slide_right_in,
                        R.anim.base_slide_remain);
                break;

            case R.id.not_login://登陆或者注册
                intent_login.putExtra("login", "no");
                startActivity(intent_login);
                break;

            case R.id.hrt_iv_header:
                // The header avatar starts the permission check; when both permissions are held,
                // the picker opens.
                methodRequiresPermission();
                break;

            case R.id.iv_member_qrcode:
                //点击弹出二维码
                View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_member_code, null);
                Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
                dialog.setContentView(view);
                ImageView member_code = (ImageView) view.findViewById(R.id.dialog_member_code);
                // The dialog shows whatever qrCodeBitmap holds at click time.
                member_code.setImageBitmap(qrCodeBitmap);
                dialog.show();
                break;

            case R.id.ll_infomation:
                // The info block and the profile label both open the member info screen under
                // request code info, passing the certification flag.
                intent.setClass(getActivity(), MyMemberInforActivity.class);
                intent.putExtra("isIdentity",isIdentity);
                startActivityForResult(intent, info);
                break;
            case R.id.my_profile:
                intent.setClass(getActivity(), MyMemberInforActivity.class);
                intent.putExtra("isIdentity",isIdentity);
                startActivityForResult(intent, info);
                break;
            default:
                break;
        }
    }

    /*
     * 显示图片选择对话框
     */
    public void showPicturePicker(Context context, boolean isCrop) {

        // Offers camera at index 0 and album at index 1, each started for a request code that
        // onActivityResult routes into crop.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(getActivity().getResources().getString(R.string.Photograph));

        builder.setNegativeButton(getActivity().getResources().getString(R.string.cancel),
                null);
        builder.setItems(new String[]{
                getActivity().getResources().getString(R.string.activity_setting_name_and_head_take_pic_camera),
                getActivity().getResources().getString(R.string.activity_setting_name_and_head_take_pic_album)},
                new DialogInterface.OnClickListener() {

                    // Field of the anonymous listener, set just before each
                    // startActivityForResult.
                    int REQUEST_CODE;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // 相机拍摄
                            case 0:
                                Intent openCameraIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                REQUEST_CODE = CROP_PHOTO;
                                // The previous temp photo named by tempName in the "temp"
                                // preferences is deleted from external storage, and a new name of
                                // currentTimeMillis plus ".jpg" is committed. The camera still
                                // writes to imageUri; the stored name is read only by the album
                                // branch of onActivityResult when no data intent comes back.
                                SharedPreferences preferences = getActivity()
                                        .getSharedPreferences("temp",
                                                Context.MODE_PRIVATE);
                                ImageTools.deletePhotoAtPathAndName(
                                        Environment.getExternalStorageDirectory()
                                                .getAbsolutePath(),
                                        preferences.getString("tempName", ""));
                                String fileName = String.valueOf(System
                                        .currentTimeMillis()) + ".jpg";
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("tempName", fileName);
                                editor.commit();

                                // 指定调用相机拍照后照片的储存路径
                                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                                startActivityForResult(openCameraIntent,
                                        REQUEST_CODE);
                                break;
                            // 手机相册
                            case 1:
                                Intent openAlbumIntent = new Intent(
                                        Intent.ACTION_GET_CONTENT);
                                REQUEST_CODE = CROP;
                                openAlbumIntent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(openAlbumIntent,
                                        REQUEST_CODE);
                                break;

                        }
                    }
                });
        builder.create().show();
    }

    // 图片上传接口
    private void uploadImg() {
        // Sends memberID and the cropped file as the multipart field "qwe". Status "1" posts
        // handler message 0; any other status or a failure posts 1, which shows the upload-failed
        // toast.
        com.braridex.member.model.utils.LogUtil.d("uploadImg");
        showProgressDialog("");
        File file = new File(newPicUrl);

        RequestParams jsonObject = new RequestParams();
        jsonObject.put("memberID", memberID);
        try {
            // If the file is missing, the exception is logged and the request goes out without the
            // file part.
            jsonObject.put("qwe", file);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        }

        BrariDexAsyncHttp.uploadFiles_post("https://www.member-api.example/CubeCoreConsole/member/setMemPhoto.do",
                jsonObject, new BrariDexAsyncHttp.AsyncHttpResponseHandleInterface() {

                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        try {
                            // A reply that is not JSON is only logged, so the progress dialog
                            // hidden above stays hidden and no handler message is sent.
                            JSONObject json = new JSONObject(response);
                            String status = json.getString("status");
                            com.braridex.member.model.utils.LogUtil.d("uploadImg==" + status + "," + response);
                            if (status.equals("1")) {
                                hideProgressDialog();
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String response) {
                        com.braridex.member.model.utils.LogUtil.d("onFailed==" + response);
                        hideProgressDialog();
                        handler.sendEmptyMessage(1);

                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each request code to its follow-up; super is called after the switch for every
        // code.
        switch (requestCode) {
            case RESULT_ISUNREADMSG://判断是否有未读消息
                isUnreadMsg();
                break;
            case 4://设置手机号跳转
                if (resultCode == RESULT_OK) {
                    // Local variable that shadows the number field; only row 4's text changes, not
                    // the stored number.
                    String number = data.getStringExtra("tellphonenumber");
                    if (number != null && !"".equals(number)) {
                        myAdapter.getTabs()[4].setText(number);
                    } else {
                        myAdapter.getTabs()[4].setText("" + Html.fromHtml("<font color=\"#0xffff0000\">未绑定</font>"));
                    }
                    myAdapter.notifyDataSetChanged();
                }
                break;
            case info:
                if (resultCode != RESULT_CANCELED) {
                    // A non-cancelled result must carry an "info" extra; its value becomes the
                    // alias both in details and on screen.
                    String info = data.getExtras().getString("info");
                    details.setUserAlias(info);
                    tv_commercial_tenant_name.setText(info);
                }
                break;
            case CROP://相册
                if (resultCode != RESULT_CANCELED) {
                    Uri uri = null;
                    // With data, the picked URI is normalised through CommonMethod.imageuri.
                    // Without data, the file named by tempName on external storage is cropped
                    // instead.
                    if (data != null) {
                        uri = data.getData();

                        uri = CommonMethod.imageuri(uri, getActivity());

                    } else {
                        SharedPreferences preferences = getActivity()
                                .getSharedPreferences("temp",
                                        Context.MODE_PRIVATE);
                        String fileName = preferences.getString("tempName", "");
                        uri = Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), fileName));
                    }

                    //剪切照片
                    crop(uri);
                }
                break;
            case CROP_PHOTO: //拍照
                if (resultCode == RESULT_OK) {
                    // The camera wrote its picture to imageUri, so that same URI is cropped.
                    crop(imageUri);
                }
                break;
            case CROP_PICTURE:
                if (resultCode != RESULT_CANCELED) {
                    Bitmap bitmap_tem = null;
                    // With return-data set, the crop activity may return a small bitmap in the
                    // "data" extra; if it does not, the file at imageUri is decoded.
                    bitmap_tem = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
                    if (bitmap_tem == null && imageUri != null) {
                        bitmap_tem = BitmapFactory.decodeFile(imageUri.getPath());
                    }

                    // The square crop is saved first and only then rounded for display, so the
                    // uploaded file memberHeadPhoto.jpg in the cache dir is the unrounded image.
                    cachePath = getActivity().getCacheDir().getAbsolutePath();
                    ImageTools.savePhotoToSDCard(bitmap_tem, cachePath, "memberHeadPhoto");
                    bitmap_tem = getRoundedCornerBitmap(bitmap_tem);
                    hrt_iv_header.setImageBitmap(bitmap_tem);
                    // Must match the name given to savePhotoToSDCard plus ".jpg", since uploadImg
                    // opens this path.
                    newPicUrl = cachePath + "/memberHeadPhoto.jpg";
                    uploadImg();
                }
                break;
            case 16061://从系统设置页返回，重新检查拍照所需的两个权限
                // Both branches also refresh the unread counters; without both permissions, the
                // request flow starts again.
                boolean hasSomePermissions = EasyPermissions.hasPermissions(getActivity(), perms);
                if (hasSomePermissions) {
                    showPicturePicker(getActivity(), true);
                    isUnreadMsg();
                } else {
                    methodRequiresPermission();
                    isUnreadMsg();
                }
                break;
            case R.id.ll_back:
                // A view id used as a request code; a match reloads the profile.
                reFresh();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void lazyLoad() {

    }

    private void crop(Uri uri) {
        // Asks the system crop action for a 1:1 JPEG of 350 by 350 pixels from uri. The result
        // comes back as data and is also written to imageUri, under request code CROP_PICTURE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 宽高比例，注意这个如果是非整数，则会放生错误，所以，这里保证且不改变图片，直接把他设为1:1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出大小
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别

        intent.putExtra("return-data", true);// 返回的是Parcelable对象
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CROP_PICTURE);
    }

    //创建保存图片的文件夹
    private Uri getTmpUri() {

        // Creates an app_name folder on external storage if needed, and returns a file URI in it
        // named by the current millis with no extension. The file itself is not created here.
        String IMAGE_FILE_DIR = Environment.getExternalStorageDirectory() + "/app_name";
        //使用系统当前时间作为照片的名称
        File file = null;
        File dirs = new File(IMAGE_FILE_DIR);
        file = new File(IMAGE_FILE_DIR, Long.toString(System.currentTimeMillis()));

        if (!dirs.exists()) {
            dirs.mkdirs();
        }

        return Uri.fromFile(file);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the unread counters, row 4 from the stored phone, the login state
        // and the header visibility, then reloads the profile.
        isUnreadMsg();

        //设置绑定手机号
        number = SharedPreferencesUtil.getInstance(getActivity()).getKey("TellPhoneNumber");
        if (number != null && !"".equals(number) ){
            // A stored number is taken to mean bound, so isbound becomes "0" and a tap on row 4
            // shows the already-bound toast.
            isbound = "0";
            myAdapter.getTabs()[4].setText(number);
            myAdapter.notifyDataSetChanged();
        }else {
            myAdapter.getTabs()[4].setText("" + Html.fromHtml("<font color=\"#ff5614\">未绑定</font>"));
            myAdapter.notifyDataSetChanged();
        }

        loginStatus = SharedPreferencesUtil.getInstance(getActivity()).getKey("loginStatus");
        // Same login test as in init, repeated because logging in elsewhere changes the stored
        // status while this fragment is paused.
        if (loginStatus.equals("true")) {
            isNotLogin = false;
        } else {
            isNotLogin = true;
        }
        if (isNotLogin) {//未登陆
            rl_my_information.setVisibility(View.INVISIBLE);
            rl_click_login.setVisibility(View.VISIBLE);
            rl_security_setting.setVisibility(View.GONE);
        } else {//登陆
            rl_my_information.setVisibility(View.VISIBLE);
            rl_click_login.setVisibility(View.INVISIBLE);
            rl_security_setting.setVisibility(View.VISIBLE);
        }
        QueryPersonInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void SetPayPwd(Intent intent) {
        // Builds the memId body; if that fails it shows an error toast, otherwise it asks the
        // server whether a pay password exists and hands the reply, with the tab's intent, to
        // getSetPayPwdJson.
        showProgressDialog("");
        JSONObject jsonObject = upLodeInfo();
        if (jsonObject == null) {
            hideProgressDialog();
            Toast.makeText(getActivity(), "数据异常,请重试", Toast.LENGTH_SHORT).show();
        } else {
            BrariDexVolleyApi.getWhetherSettingPayPwd(jsonObject, getActivity(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // The intent captured from the list click is filled and started only after
                    // this reply arrives.
                    getSetPayPwdJson(jsonObject, intent);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    handleNetworkError();
                }
            });
        }
    }

    private JSONObject upLodeInfo() {
        // Returns null only if building the JSON throws.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("memId", SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID"));


        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    private void getSetPayPwdJson(JSONObject json, Intent intent) {

        // Hides the dialog, and on status "0" adds cellPhone, flag 3 and havaPayPwd to the intent
        // and starts it. Any other status ends with no screen and no message.
        hideProgressDialog();
        String status = json.optString("status");
        String msg = json.optString("message");
        if ("0".equals(status)) {
            String havaPayPwd = json.optString("havaPayPwd");//是否设置过支付密码
            if (number != null || !"".equals(number)) {
                intent.putExtra("cellPhone", number);
                intent.putExtra("flag", 3);
                intent.putExtra("havaPayPwd", havaPayPwd);
                startActivity(intent);
            }
        }
    }

    private void handleNetworkError() {
        // Used as the error path of the pay-password check: hides the dialog and shows a
        // poor-network toast.
        hideProgressDialog();//隐藏进度条
        Toast.makeText(getActivity(),"网络连接不佳",Toast.LENGTH_SHORT).show();
    }

    //检查并动态申请拍照所需权限
    private void methodRequiresPermission() {
        // Opens the picker directly when both permissions are held. Otherwise EasyPermissions
        // shows the rationale and requests them under REQUEST_CODE_SDCARD_CAMERA, and the outcome
        // reaches the two callbacks below.
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            LogUtil.d("onPermissionsGranted" + perms);
            // Already have permission, do the thing
            showPicturePicker(getActivity(), true);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "上传头像操作需要用到相机以及SD卡读取权限", REQUEST_CODE_SDCARD_CAMERA, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Opens the picker only when this batch granted every requested permission. For example,
        // granting camera alone gives a size of 1 against 2, and nothing opens.
        if (perms.size() == this.perms.length) {
            showPicturePicker(getActivity(), true);
        }
        LogUtil.d("onPermissionsGranted" + requestCode);
        LogUtil.d("onPermissionsGrantedperms=:" + perms);
        LogUtil.d("onPermissionsGrantedperms=:" + this.perms.length);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // Cancel button of the settings prompt: a toast says the avatar upload cannot continue
        // without permission.
        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getActivity(), "权限被拒绝，无法进行上传头像操作", Toast.LENGTH_SHORT).show();
            }
        };

        // If a denied permission is marked never ask again, EasyPermissions shows the rationale
        // with ensure and cancel buttons offering the app settings page. Returning from settings
        // is handled by the 16061 case in onActivityResult.
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.rationale_ask_again),
                R.string.ensure, R.string.cancel,
                cancelButtonListener, perms);
    }

}
