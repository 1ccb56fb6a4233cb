/*
 * Shows the signed-in member's bill summary. On create it sends the stored member ID to the server
 * through Volley. Both Volley callbacks hand the raw JSON or error text to a Handler, using tag as
 * the message's what and arg1 as the outcome. The Handler parses the JSON into a BillBean with
 * Gson and fills the total label and a three-row list of coupon, stored-value card and quick-pay
 * amounts. Row clicks and the total icon open detail screens. The share icon first makes sure the
 * app can write to external storage, then takes a screenshot and shares it with a link that
 * carries the member ID.
 */
package com.braridex.member.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.BillAdapter;
import com.braridex.member.model.BillBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.utils.ScreenShot;
import com.braridex.member.utils.Share;
import com.umeng.socialize.media.UMImage;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * It implements PermissionCallbacks so that EasyPermissions can report the outcome of the storage
 * request back to onPermissionsGranted and onPermissionsDenied.
 */
public class MyBillActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private ImageView iv_share;
    private TextView tv_title;
    private ImageView iv_head_back;
    /**
     * Both Volley callbacks copy this into message.what, and the Handler only acts on what == 1,
     * so another value here needs a matching case there.
     */
    private int tag = 1;//标记volley请求的哪个方法
    private ListView lv_detailed;
    private BillBean bill;
    private BillAdapter billAdapter;
    private String[] names;
    private String[] datas;
    /**
     * This is sent as the "flag" extra to MyBillListActivity from the total icon, while the first
     * list row sends COUPONSUM instead.
     */
    public final static String TOTALSUM = "100";// 总消费金额
    public final static String COUPONSUM = "101";// 优惠券消费金额

    /**
     * This is one twentieth of the total, rounded half-up to two decimals; for example, a total of
     * 37 gives 1.85.
     */
    private double mRate;

    private TextView tv_total_consume;
    /**
     * It holds the server string after a null value has been replaced with "0", and showShare
     * reuses it in the share text.
     */
    private String sumTotalCon;
    private String hmdSum;
    private ImageView iv_consume_sum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill);
        findId();
        init();
        setOnClick();
        lv_detailed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The positions follow the order of the names array built in the Handler: 0 is
                // coupon, 1 is stored-value card and 2 is quick pay. Only the coupon row reuses
                // MyBillListActivity, with the COUPONSUM flag.
                switch (position) {
                    case 0:
                        Intent intent1 = new Intent(MyBillActivity.this, MyBillListActivity.class);
                        intent1.putExtra("flag", COUPONSUM);
                        startActivity(intent1);
                        break;
                    case 1:
                        Intent ValueCardIntent = new Intent(MyBillActivity.this, MyValueCardBillActivity.class);
                        startActivity(ValueCardIntent);
                        break;
                    case 2:
                        Intent pauBillIntent = new Intent(MyBillActivity.this, PayBillActivity.class);
                        startActivity(pauBillIntent);
                        break;
                }
            }
        });
    }

    /**
     * 找控件
     */
    private void findId() {
        iv_share = (ImageView) findViewById(R.id.iv_right_share_white);
        tv_title = (TextView) findViewById(R.id.tv_head_title);
        iv_head_back = (ImageView) findViewById(R.id.iv_head_back);
        lv_detailed = (ListView) findViewById(R.id.lv_detailed);
        tv_total_consume = (TextView) findViewById(R.id.tv_total_consume);
        iv_consume_sum = (ImageView) findViewById(R.id.iv_consume_sum);
        tv_title.setText("我的账单");
        iv_share.setVisibility(View.VISIBLE);

        // This is the default share image. showShare replaces it with the screenshot before
        // sharing.
        image = new UMImage(MyBillActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.hui));
    }

    /**
     * 初始化数据
     */
    private void init() {
        // The request starts during onCreate, and its result arrives later through the Handler.
        getmemBill();
    }

    /**
     * 设置监听事件
     */
    private void setOnClick() {
        iv_share.setOnClickListener(this);
        iv_head_back.setOnClickListener(this);
        iv_consume_sum.setOnClickListener(this);
    }

    /**
     * 通过Volley请求服务端，获取账单信息
     */

    public void getmemBill() {
        // Every path out of here hides this dialog again: the null branch, both callbacks and the
        // Handler.
        showProgressDialog("");
        JSONObject jsonObject = getUpdateInfo();
        // A null here can only come from a JSONException while building the request body.
        if (jsonObject == null) {
            hideProgressDialog();
            Toast.makeText(MyBillActivity.this, "数据异常,请重试", Toast.LENGTH_SHORT).show();
        } else {
            BrariDexVolleyApi.query_My_Bill(jsonObject, this, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject jsonObject) {
                    MyBillActivity.this.hideProgressDialog();
                    // On success, the response is turned back into a string inside a Bundle under
                    // "json", with arg1 = 1, so the Handler parses it again.
                    Message message = new Message();
                    message.what = tag;
                    message.arg1 = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("json", jsonObject.toString());
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError volleyError) {
                    MyBillActivity.this.hideProgressDialog();
                    Message message = new Message();
                    message.what = tag;
                    // arg1 = -1 marks a failed request. The error text is stored, but the Handler
                    // only shows a generic network toast for it.
                    message.arg1 = -1;
                    Bundle bundle = new Bundle();
                    bundle.putString("json", volleyError.toString());
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * 打包数据，memId会员ID
     */
    private JSONObject getUpdateInfo() {
        showProgressDialog("");
        JSONObject jsonObject = new JSONObject();
        try {
            // The member ID is read from shared preferences under the key "memberID", the same key
            // that showShare uses for the link.
            jsonObject.put("memId", SharedPreferencesUtil.getInstance(MyBillActivity.this).getKey("memberID"));
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * 解析返回的json数据
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The dialog is hidden again whatever the result turns out to be.
            hideProgressDialog();
            switch (msg.what) {
                case 1:
                    String json = msg.getData().getString("json");
                    if (1 == msg.arg1) {
                        bill = parseJson(json);

                        String status = bill.getStatus();
                        // Status "0" is treated as success; any other status shows the server's
                        // msg as a toast.
                        if ("0".equals(status)) {
                            String sumVcConsume = bill.getVcConsum();
                            String sumCouponConsume = bill.getPurCouponSum();
                            hmdSum = bill.getHmdSum();
                            sumTotalCon = bill.getTotalCon();

                            // Missing amounts default to "0", so the number parsing and the list
                            // below never receive null.
                            sumVcConsume = (sumVcConsume == null) ? "0" : sumVcConsume;
                            sumCouponConsume = (sumCouponConsume == null) ? "0" : sumCouponConsume;
                            hmdSum = (hmdSum == null) ? "0" : hmdSum;
                            sumTotalCon = (sumTotalCon == null) ? "0" : sumTotalCon;

                            Float sum = Float.valueOf(sumTotalCon);
                            DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
                            // Totals above 10000 are shown in units of ten thousand with two
                            // decimals; for example, 25000 becomes "2.50万元". A total of exactly
                            // 10000 takes the else branch and shows the raw string, "10000元".
                            if (sum > 10000) {// 大于1w
                                sum = sum / 10000;
                                tv_total_consume.setText(df.format(sum) + "万元");
                            } else {
                                tv_total_consume.setText(sumTotalCon + "元");
                            }
                            names = new String[]{"优惠券消费", "储值卡消费", "惠买单消费"};
                            // The datas order must match names, and both must match the click
                            // positions in onItemClick.
                            datas = new String[]{sumCouponConsume, sumVcConsume, hmdSum};
                            billAdapter = new BillAdapter(MyBillActivity.this, names, datas);
                            lv_detailed.setAdapter(billAdapter);
                            double totle = Double.valueOf(sumTotalCon);//总消费
                            mRate = totle / 20;
                            BigDecimal b = new BigDecimal(mRate);
                            mRate = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            sendEmptyMessageDelayed(2, 50);
                        } else {
                            String message = bill.getMsg();
                            CommonUtil.showToast(MyBillActivity.this, message);
                        }
                    } else {
                        CommonUtil.showToast(MyBillActivity.this, "网络连接不佳");
                    }
                    break;
            }
        }

    };

    /**
     * 解析json数据
     */
    private BillBean parseJson(String str) {
        // Gson maps the response fields onto a new BillBean.
        Gson gson = new Gson();
        BillBean bean = gson.fromJson(str, BillBean.class);
        return bean;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_back:
                finish();
                break;
            case R.id.iv_consume_sum:
                Intent intent = new Intent(MyBillActivity.this, MyBillListActivity.class);
                intent.putExtra("flag", TOTALSUM);
                startActivity(intent);
                break;

            case R.id.iv_right_share_white:

                // Sharing happens either at once or later, after permission is granted, through
                // the permission callbacks or onActivityResult.
                methodRequiresPermission();//读取存储卡权限

                break;
        }
    }


    private void showShare() {
        // The screenshot is written to a fixed bill.jpg at the root of external storage and
        // overwrites the previous one each time, which is why write permission is needed first.
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bill.jpg";
        ScreenShot.shoot(MyBillActivity.this, path);

        // The image is decoded from the file that was just written, replacing the default image.
        image = new UMImage(MyBillActivity.this, BitmapFactory.decodeFile(path));
        String memberID = SharedPreferencesUtil.getInstance(MyBillActivity.this).getKey("memberID");

        String url = "https://member.company.example/mobile/mybill.jsp?memId=" + memberID;
        // The share text appends sumTotalCon as received, so it only holds an amount once a
        // successful response has been handled.
        Share.getShare().openShare(MyBillActivity.this, "分享我的账单", "账单详情:总消费" + sumTotalCon, image, url);
    }

    String path;
    UMImage image;


    //读SD卡权限
    private static final int REQUEST_CODE_SDCARD = 1;
    /**
     * The same array is used for the permission check, the request and the re-check in
     * onActivityResult.
     */
    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void methodRequiresPermission() {//读取SD权限
        // If the permission is already held, sharing starts now. Otherwise EasyPermissions shows
        // the rationale and asks with REQUEST_CODE_SDCARD, and the answer arrives in the callbacks
        // below.
        if (EasyPermissions.hasPermissions(this, perms)) {
            showShare();
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, "分享操作需要用到读取SD卡权限", REQUEST_CODE_SDCARD, perms);
        }
    }

    //读SD卡权限结果回调
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted
        showShare();
    }

    /**
     * If the user has chosen never to be asked again, checkDeniedPermissionsNeverAskAgain shows a
     * dialog with confirm and cancel buttons; choosing cancel shows a toast saying sharing is
     * impossible.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(MyBillActivity.this, "权限被拒绝，无法进行分享操作", Toast.LENGTH_SHORT).show();
            }
        };
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.rationale_ask_again),
                R.string.ensure, R.string.cancel,
                cancelButtonListener, perms);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // For results with request code 16061, the permission is checked again. Sharing goes ahead
        // if it is now held; otherwise the request flow starts over.
        if (requestCode == 16061) {
            boolean hasSomePermissions = EasyPermissions.hasPermissions(this, perms);
            if (hasSomePermissions) {
                showShare();
            } else {
                methodRequiresPermission();
            }
        }


    }

}
