/*
 * Lists the member's bank cards fetched from the server and lets the user either pick one or
 * unbind one, depending on the "flag" extra the activity was started with. With flag 2, rows get a
 * swipe delete button that confirms and then unbinds the card. Any other flag makes a row tap
 * return that card's details to the caller and close. onResume reads the flag again, sets the card
 * type filter and re-runs queryMyBankList, so the list refreshes each time the screen comes back.
 * The query response's status field is kept and later decides what the back and add-card buttons
 * do.
 */
package com.braridex.member.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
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
import com.google.gson.reflect.TypeToken;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.BankListAdapter;
import com.braridex.member.model.bean.BankListBean;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.view.SlideView.SwipeMenu;
import com.braridex.member.view.SlideView.SwipeMenuCreator;
import com.braridex.member.view.SlideView.SwipeMenuItem;
import com.braridex.member.view.SlideView.SwipeMenuListView;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyBankCardActivity extends BaseActivity implements View.OnClickListener{
    /**
     * flags holds the launch mode and is read once in initView. flag is the value handed to
     * RealNameActivity; onResume resets it from the intent before onClick may overwrite it.
     */
    private int flag,flags;
    /**
     * Cards parsed from the last successful query. Their order matches the adapter's list, so row
     * positions and posCur index both the same way.
     */
    private ArrayList<BankListBean> myBankCardActivities;
    private BankListAdapter myBankListAdapter;
    private LinearLayout img_add_back_card,ll_back;
    private SwipeMenuListView listview;
    /**
     * status keeps the last query response's status string and is read later by onClick, so its
     * value depends on whether a query has already answered.
     */
    private String status, userName,IDNumber,isboundPhone,cardType;
    /**
     * Static handle to the live screen, set in initView and cleared in onDestroy.
     */
    public static MyBankCardActivity instance = null;
    /**
     * Row whose swipe menu was tapped; Delete and getDeleteBankJson both use this index.
     */
    private int posCur = 0;
    private TextView text_context, tv_head_title;
    private RelativeLayout ll_back_color_black;
    private ImageView img_default;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_bank_card);
        // Cached phone-binding state; "1" sends the add-card button to phone binding first.
        isboundPhone =  SharedPreferencesUtil.getInstance(this).getKey("isboundPhone");
        initView();
    }

    @Override
    protected void initView() {
        instance = this;
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("我的银行卡");
        // The starting intent must carry extras, because getExtras() is used directly; a missing
        // "flag" key reads as 0, which selects the pick-a-card mode.
        flags = getIntent().getExtras().getInt("flag");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        img_add_back_card = (LinearLayout) findViewById(R.id.img_add_back_card);
        img_add_back_card.setOnClickListener(this);
        text_context = (TextView) findViewById(R.id.text_context);
        img_default = (ImageView) findViewById(R.id.img_default);
        ll_back_color_black = (RelativeLayout) findViewById(R.id.ll_back_color_black);
        listview = (SwipeMenuListView) findViewById(R.id.lv_favorite_datas);
        // Mode 2 manages cards with swipe-to-unbind; every other value lets a tap choose a card
        // for the caller.
        if (flags == 2){
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    // set item width
                    deleteItem.setWidth(dp2px(90));
                    // set a icon
                    deleteItem.setIcon(R.drawable.ic_delete);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            };

            listview.setMenuCreator(creator);
            listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int pos, SwipeMenu menu, int index) {
                    // The position is stored before the dialog opens, because the confirm callback
                    // runs later and has no other way to know which card to unbind.
                    posCur = pos;
                    AlertDialog.Builder builderAll = new AlertDialog.Builder(MyBankCardActivity.this);
                    builderAll.setMessage("是否解绑该银行卡");
                    builderAll.setTitle(R.string.hint);
                    builderAll.setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Delete();
                            dialog.dismiss();
                        }
                    });
                    builderAll.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builderAll.create().show();
                }
            });

        } else {
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
                    // Hands the tapped card's bank, number, image, id and payment line, plus the
                    // holder name from the query, back to the caller through setResult.
                    Intent intent = new Intent();
                    intent.putExtra("bankName", myBankCardActivities.get(position).getPaymentBank());
                    intent.putExtra("bankCard", myBankCardActivities.get(position).getCardNo());
                    intent.putExtra("bankImage", myBankCardActivities.get(position).getPaymentBankImg());
                    intent.putExtra("cardId", myBankCardActivities.get(position).getCardId());
                    intent.putExtra("userName",userName);
                    intent.putExtra("paymentLine",myBankCardActivities.get(position).getPaymentLine());

                    MyBankCardActivity.this.setResult(RESULT_OK, intent);
                    MyBankCardActivity.this.finish();

                }
            });
        }
    }
    private void queryMyBankList(){
        // Both the success and error listeners hide this dialog, so it stays up until one of them
        // runs.
        showProgressDialog("");
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.d(response + "返回数据");
                hideProgressDialog();
                try {
                    status = response.optString("status");
                    String msg = response.optString("message");
                    userName = response.optString("userName");
                    IDNumber = response.optString("idNumber");
                    // "0" means cards exist; "1" or "2" show the empty-state text and image; any
                    // other status only shows the server message.
                    if ("0".equals(status)) {
                        listview.setVisibility(View.VISIBLE);
                        text_context.setVisibility(View.GONE);
                        img_default.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        // getString throws if "data" is absent; the catch below only logs, so the
                        // views switched just above stay as they are.
                        myBankCardActivities = gson.fromJson(response.getString("data"),
                                new TypeToken<ArrayList<BankListBean>>(){}.getType());
                        LogUtil.d(myBankCardActivities.size() + "数量");
                        if (!myBankCardActivities.isEmpty()) {
                            Log.i("SUN", "银行卡的内容为：" + myBankCardActivities.get(0).toString());
                        }
                        // A new adapter is built for each response, so the re-query on every
                        // onResume replaces the rows instead of appending to them.
                        myBankListAdapter = new BankListAdapter(MyBankCardActivity.this);
                        myBankListAdapter.myBankListBeans.addAll(myBankCardActivities);
                        listview.setAdapter(myBankListAdapter);
                        myBankListAdapter.notifyDataSetChanged();
                    } else if ("1".equals(status) || "2".equals(status)) {
                        listview.setVisibility(View.GONE);
                        text_context.setVisibility(View.VISIBLE);
                        img_default.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(MyBankCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
                Toast.makeText(MyBankCardActivity.this, getResources().getString(R.string.The_network_connection_is_poor), Toast.LENGTH_LONG).show();
            }
        };
        String url = "https://member.example/bind/queryMemBankCard.do";
        try{
            JSONObject dataParam = new JSONObject();
            // Parameters go inside a "body" object; cardType was set by onResume before this call.
            dataParam.put("memId", SharedPreferencesUtil.getInstance(this).getKey("memberID"));
            Log.i("SUN", "会员ID为：" + SharedPreferencesUtil.getInstance(this).getKey("memberID"));
            dataParam.put("cardType",cardType);
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("body", dataParam);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,jsonRequest,listener,errorListener);
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2000000, -1, 1.0f));
            requestQueue.add(jsonObjectRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 解绑银行卡
     */
    public void Delete() {
        showProgressDialog("");
        // upLodeParameter returns null if building the payload fails.
        JSONObject obj = upLodeParameter();
        BrariDexVolleyApi.getDeleteBank(obj, this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                getDeleteBankJson(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                handleNetworkError();
            }
        });
    }

    /**
     * 解绑银行卡参数设置
     */
    private JSONObject upLodeParameter(){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // posCur must be a valid index into the card list, which the swipe menu guarantees
            // only while the list has not changed since the tap.
            jsonObject.put("cardId", myBankCardActivities.get(posCur).getCardId());
        }catch (Exception e){
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * 解绑银行卡返回
     * @param jsonObject
     */
    private void getDeleteBankJson(JSONObject jsonObject){
        hideProgressDialog();
        String status = jsonObject.optString("status");
        String message = jsonObject.optString("message");
        if ("0".equals(status)) {
            // The item is removed from both lists at the same index. The adapter's list was filled
            // from this one with addAll in the same order, so the two stay aligned; removing from
            // only one would make later positions point to the wrong card.
            myBankCardActivities.remove(posCur);
            myBankListAdapter.myBankListBeans.remove(posCur);
            myBankListAdapter.notifyDataSetChanged();
            showMsg(message);
        } else {
            showMsg(message);
        }
    }
    private void handleNetworkError(){
        hideProgressDialog();
        Toast.makeText(this,"网络连接不佳",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // In mode 11, a query that reported no cards (status "1" or "2") returns result
                // code 10 before finishing; otherwise back just closes.
                if (flags == 11){
                    if ("1".equals(status) || "2".equals(status)){
                        Intent intentBack = new Intent();
                        setResult(10,intentBack);
                    }
                    finish();
                }else {
                    finish();
                }
                break;
            case R.id.img_add_back_card:
                // Phone binding comes first; its result is handled in onActivityResult.
                if (isboundPhone.equals("1")) {// 先判断是否绑定过手机号码
                    Intent intent = new Intent(this,CardBindPhoneActivity.class);
                    intent.putExtra("come_from", "MyBankCardActivity");
                    startActivityForResult(intent, 0);
                } else {
                    if (flags == 2){
                        // In manage mode the query status becomes the flag, so status "1" gives
                        // flag 1. A null or empty status leaves the flag that onResume read, which
                        // is 2.
                        if (status != null && !"".equals(status)){
                            flag = Integer.parseInt(status);
                        }
                    } else {
                        flag = getIntent().getExtras().getInt("flag");
                    }
                    Intent intent = new Intent(this,RealNameActivity.class);
                    intent.putExtra("flag", flag);
                    intent.putExtra("userName", userName);
                    intent.putExtra("IDNumber", IDNumber);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A successful binding clears the cached flag, so the next add-card tap goes straight
            // to real-name entry.
            isboundPhone = "0";
        }
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mode 2 sends an empty card type; other modes send the debit-card type, so only those
        // cards are listed for picking.
        flag = getIntent().getExtras().getInt("flag");
        if(flag==2){
            cardType = "";
        } else{
            cardType = "借记卡";
        }
        queryMyBankList();
    }

    @Override
    protected void onDestroy() {
        // The static handle is cleared only when this very instance is finishing, so a newer
        // instance that already replaced it is left in place.
        if (instance == this && isFinishing()) {
            instance = null;
        }
        super.onDestroy();
    }

}
