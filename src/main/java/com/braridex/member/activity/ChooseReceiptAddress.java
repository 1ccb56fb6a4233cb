/*
 * Shows the member's takeout delivery addresses in a list and hands one of them back to the
 * calling screen as the activity result. Each server call (query, delete, update) builds a JSON
 * body keyed by the stored member ID, and its Volley callbacks post a Message whose what code
 * routes the reply through the shared handler. The handler hides the progress dialog and then
 * refills the adapter, removes a row or finishes. Tapping a row sends an update for that address
 * and finishes only once the reply arrives; long-pressing asks before deleting; back returns the
 * adapter's first row. Add and edit open AddAddressActivity, and the list is reloaded when that
 * screen returns.
 */
package com.braridex.member.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.AddAddRessListAdaper;
import com.braridex.member.model.bean.AddAddressBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.view.MyDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for the header buttons (onClick), row taps (onItemClick) and row
 * long-presses (onItemLongClick).
 */
public class ChooseReceiptAddress extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private TextView tv_shop_manager_del, tv_head_title;
    private LinearLayout ll_back;
    private ListView addressList;
    /**
     * Row last tapped. updateTakeoutAddr reads it to build the request, and the UPDATE_SUCCESS
     * branch reads it again to build the result, so it must not change between the two.
     */
    private AddAddressBean bean_click;

    private AddAddRessListAdaper addAddRessListAdaper;
    /**
     * Position saved on long-press. The confirm callback reads it to pick the row to delete, and
     * the DELETE_SUCCESS branch reads it to remove that row locally.
     */
    private int itemPosition;

    /**
     * Used for both the add launch and the edit launch, so returning from either one reloads the
     * list.
     */
    private static final int REQUEST_CODE_MAIN1 = 1;
    private RelativeLayout rl_choose_addr;
    private HashMap<Integer, Boolean> map = new HashMap();
    private TextView tv_choose_address;

    /**
     * Message what codes. Each network callback posts exactly one of them to the handler, and
     * UPDATE_ERROR and ERROR share one toast branch.
     */
    private final int SUCCESS = 10000;
    private final int ERROR = 10010;
    private final int DELETE_SUCCESS = 10002;
    private final int UPDATE_SUCCESS = 10003;
    private final int UPDATE_ERROR = 10004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_address_list);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("选择收货地址");
        tv_shop_manager_del = (TextView) findViewById(R.id.tv_shop_manager_del);
        tv_shop_manager_del.setText("新增地址");
        tv_shop_manager_del.setVisibility(View.VISIBLE);
        tv_shop_manager_del.setOnClickListener(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        addressList = (ListView) findViewById(R.id.receipt_address_list);
        tv_choose_address = (TextView) findViewById(R.id.tv_choose_address);

        rl_choose_addr = (RelativeLayout) findViewById(R.id.rl_choose_addr);
    }

    @Override
    protected void initData() {
        // The adapter calls this with a row position to edit that row. The row's fields go out as
        // extras, and "updateAddress" = "1" sets this launch apart from the add button's launch,
        // which sends no extras.
        addAddRessListAdaper = new AddAddRessListAdaper(this, new AddAddRessListAdaper.updateAddress() {
            @Override
            public void updateAddressOrder(int position) {
                AddAddressBean bean = (AddAddressBean) addAddRessListAdaper.getItem(position);
                Intent intent = new Intent(ChooseReceiptAddress.this, AddAddressActivity.class);
                intent.putExtra("contact", bean.getContact());
                intent.putExtra("sex", bean.getSex());
                intent.putExtra("houseNo", bean.getHouseNo());
                LogUtil.d("getHouseNo()" + bean.getHouseNo());
                intent.putExtra("contactPhone", bean.getContactPhone());
                intent.putExtra("address", bean.getAddress());
                intent.putExtra("addrId", bean.getAddrId());
                intent.putExtra("updateAddress", "1");
                startActivityForResult(intent, REQUEST_CODE_MAIN1);
            }
        });
        addressList.setAdapter(addAddRessListAdaper);
        // This activity's onItemClick handles taps until the first successful load installs an
        // anonymous listener that does the same thing.
        addressList.setOnItemClickListener(this);
        addressList.setOnItemLongClickListener(this);

        // First load. It shows the progress dialog, and the handler hides it when the reply
        // arrives.
        queryTakeoutAddress();
    }

    /**
     * 根据地址id删除外卖收货地址
     */
    private void deleteTakeoutAddress(int itemPosition) {
        // The row's bean is read before the request so that its addrId can be sent. The row leaves
        // the adapter only after a DELETE_SUCCESS reply with status "1".
        showProgressDialog("");
        JSONObject jsonObject = new JSONObject();
        AddAddressBean bean = (AddAddressBean) addAddRessListAdaper.getItem(itemPosition);
        try {
            jsonObject.put("memId",
                    SharedPreferencesUtil.getInstance(this).getKey("memberID"));
            jsonObject.put("addrId", bean.getAddrId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        BrariDexVolleyApi.deleteTakeoutAddr(jsonObject, this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response rides in obj so that the handler can read status and
                        // message from it.
                        Message message = new Message();
                        message.what = DELETE_SUCCESS;
                        message.obj = response;
                        handler.sendMessage(message);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Error messages carry no obj, so the handler parses an empty JSONObject
                        // and goes straight to the network toast.
                        handler.sendEmptyMessage(ERROR);
                    }
                });
    }

    /**
     * 查询外卖收货地址列表
     */
    private void queryTakeoutAddress() {
        // The handler clears the adapter and rebuilds it from the reply, so calling this again
        // replaces the list instead of appending to it.
        showProgressDialog("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memId",
                    SharedPreferencesUtil.getInstance(this).getKey("memberID"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        BrariDexVolleyApi.queryTakeoutAddr(jsonObject, this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Message message = new Message();
                        message.what = SUCCESS;
                        message.obj = response;
                        handler.sendMessage(message);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.sendEmptyMessage(ERROR);
                    }
                });
    }


    /**
     * Shows no progress dialog. It sends every field of bean_click plus the fixed values
     * "priority" = "2" and "flag" = "priority".
     */
    private void updateTakeoutAddr() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memId", SharedPreferencesUtil.getInstance(this).getKey("memberID"));
            jsonObject.put("addrId", bean_click.getAddrId());
            jsonObject.put("sex", bean_click.getSex());
            jsonObject.put("address", bean_click.getAddress());
            jsonObject.put("houseNo", bean_click.getHouseNo());
            jsonObject.put("longitude", bean_click.getLongitude());
            jsonObject.put("latitude", bean_click.getLatitude());
            jsonObject.put("contactPhone", bean_click.getContactPhone());
            jsonObject.put("contact", bean_click.getContact());
            jsonObject.put("priority", "2");
            jsonObject.put("flag", "priority");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BrariDexVolleyApi.updateTakeoutAddr(jsonObject, this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Message message = new Message();
                message.what = UPDATE_SUCCESS;
                message.obj = response;
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(UPDATE_ERROR);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Returns the first row as the result. With an empty list, RESULT_OK goes back
                // with no data, so the caller receives no address extras.
                if (addAddRessListAdaper.getCount() != 0) {
                    Intent intent_back = new Intent();
                    AddAddressBean bean = (AddAddressBean) addAddRessListAdaper.getItem(0);
                    intent_back.putExtra("contact", bean.getContact());
                    intent_back.putExtra("sex", bean.getSex());
                    intent_back.putExtra("contactPhone", bean.getContactPhone());
                    intent_back.putExtra("address", bean.getAddress());
                    intent_back.putExtra("houseNo", bean.getHouseNo());
                    intent_back.putExtra("addrId", bean.getAddrId());
                    setResult(RESULT_OK, intent_back);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.tv_shop_manager_del:
                // Opens the add screen with no extras; REQUEST_CODE_MAIN1 triggers a reload when
                // it returns.
                Intent intent = new Intent(this, AddAddressActivity.class);
                startActivityForResult(intent, REQUEST_CODE_MAIN1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESULT_OK:
                queryTakeoutAddress();
                break;
            // The reload runs whatever resultCode is, so an add or edit that was cancelled also
            // refreshes the list.
            case REQUEST_CODE_MAIN1:
                queryTakeoutAddress();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A no-arg Handler binds to the looper of the thread that builds the activity. The first step
     * for every message is hiding the progress dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            JSONObject jsonObject = new JSONObject();
            // When obj is not a JSONObject, the empty object stays in place and optString yields
            // its defaults.
            if (msg.obj instanceof JSONObject) {
                jsonObject = (JSONObject) msg.obj;
                LogUtil.d("jsonObject = " + jsonObject);
            }
            String status = jsonObject.optString("status");
            String message = jsonObject.optString("message");
            switch (msg.what) {
                case DELETE_SUCCESS:
                    // Delete treats status "1" as success, while the query uses "0"; any other
                    // status is dropped without a message.
                    if ("1".equals(status)) {
                        addAddRessListAdaper.removeItem(itemPosition);
                        addAddRessListAdaper.notifyDataSetChanged();
                        showMsg(message);
                        // Re-querying after the local removal keeps the list in step with the
                        // server.
                        queryTakeoutAddress();
                    }
                    break;
                case SUCCESS:
                    // Status "0": the adapter is cleared and rebuilt from body. For example, a
                    // body of 2 entries leaves exactly those 2 rows. getString throws on a missing
                    // key; the catch below keeps the rows already added but skips the visibility
                    // changes.
                    if ("0".equals(status)) {
                        hideProgressDialog();
                        addAddRessListAdaper.removeAll();
                        try {
                            JSONArray array = jsonObject.getJSONArray("body");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                AddAddressBean addBean = new AddAddressBean();
                                addBean.contact = obj.getString("contact");
                                addBean.contactPhone = obj.getString("contactPhone");
                                addBean.address = obj.getString("address");
                                addBean.sex = obj.getString("sex");
                                addBean.houseNo = obj.getString("houseNo");
                                addBean.addrId = obj.getString("addrId");
                                addBean.memId = obj.getString("memId");
                                addBean.longitude = obj.getString("longitude");
                                addBean.latitude = obj.getString("latitude");
                                addAddRessListAdaper.addItem(addBean);
                            }
                            tv_choose_address.setVisibility(View.VISIBLE);
                            addressList.setVisibility(View.VISIBLE);
                            rl_choose_addr.setVisibility(View.GONE);
                            // This listener is installed again on each successful load and behaves
                            // the same as onItemClick.
                            addressList.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    map.put(position, true);
                                    bean_click = (AddAddressBean) addAddRessListAdaper.getItem(position);
                                    updateTakeoutAddr();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("1".equals(status)) {
                        tv_choose_address.setVisibility(View.GONE);
                        addressList.setVisibility(View.GONE);
                        rl_choose_addr.setVisibility(View.VISIBLE);
                    }
                    break;
                // The result is built from bean_click, not from the response body, and the
                // response status is not checked here. A failed update shows the poor-network
                // toast and the screen stays open.
                case UPDATE_SUCCESS:
                    Intent intent = new Intent();
                    intent.putExtra("contact", bean_click.getContact());
                    intent.putExtra("sex", bean_click.getSex());
                    intent.putExtra("contactPhone", bean_click.getContactPhone());
                    intent.putExtra("address", bean_click.getAddress());
                    intent.putExtra("houseNo", bean_click.getHouseNo());
                    intent.putExtra("addrId", bean_click.getAddrId());
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case UPDATE_ERROR:
                case ERROR:
                    CommonUtil.showToast(ChooseReceiptAddress.this, getString(R.string.The_network_connection_is_poor));
                    break;
            }
        }
    };

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored because both the confirm callback and the delete reply run later.
        this.itemPosition = position;
        if (position != addAddRessListAdaper.getCount()) {
            MyDialog.showAlertDialog(this, "确定要删除该地址吗?", false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteTakeoutAddress(itemPosition);
                }
            });
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        map.put(position, true);
        // The tap does not finish the screen; the result is set only when the update reply comes
        // back as UPDATE_SUCCESS.
        bean_click = (AddAddressBean) addAddRessListAdaper.getItem(position);
        updateTakeoutAddr();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Reacts only to the first ACTION_DOWN of the back key, not to repeats, and returns the
        // same result as the back button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if (addAddRessListAdaper.getCount() != 0) {
                Intent intent = new Intent();
                AddAddressBean bean = (AddAddressBean) addAddRessListAdaper.getItem(0);
                intent.putExtra("contact", bean.getContact());
                intent.putExtra("sex", bean.getSex());
                intent.putExtra("contactPhone", bean.getContactPhone());
                intent.putExtra("address", bean.getAddress());
                intent.putExtra("houseNo", bean.getHouseNo());
                intent.putExtra("addrId", bean.getAddrId());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
        // The event is still passed on to the superclass after the result is set.
        return super.dispatchKeyEvent(event);
    }
}
