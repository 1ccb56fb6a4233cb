/*
 * Shows the member's push messages in the inherited swipe-refresh list and adds a multi-select
 * delete mode. A long press turns on delete mode in the adapter and reveals the select/delete bar.
 * Taps then flip each row's checkbox and record it in isCanDeleMessageMap, while select-all fills
 * the adapter's own map instead. The delete button opens a confirm dialog that posts the adapter's
 * selected ids. The Handler removes those rows on a "0" status and leaves delete mode through
 * delectSuccOrCancel.
 */
package com.braridex.member.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.member.R;
import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.adapter.MyPushMessageAdapter;
import com.braridex.member.core.MyPushMessageImpl;
import com.braridex.member.model.Message;
import com.braridex.member.model.bean.PushMessage;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.view.MySwipe;
import com.braridex.member.volley.HTTPRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息
 */
public class MyPushMsgActivity extends BaseSwipeActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    /**
     * Created in initData; getData dereferences it, so no page can be fetched before initData has
     * run.
     */
    private MyPushMessageImpl pushMessageDetail;
    private TextView tv_select_all, tv_delete_msg, tv_shop_manager_delete;
    private LinearLayout ll_back;
    private TextView tv_title;
    private MyPushMessageAdapter adapter;
    /**
     * Select-all toggle state: true after select-all ticked every row. getData and
     * delectSuccOrCancel both reset it to false.
     */
    private boolean changeResause;
    /**
     * The what code given to the delete request and matched in handler.handleMessage to pick the
     * reply.
     */
    public final int DELECT_MESSAGE = 1;
    /**
     * False until the first onResume, so the resume that follows creation does not reload; every
     * later resume refetches from page 0.
     */
    private boolean flag;
    /**
     * True while delete mode is on: a long press sets it and delectSuccOrCancel clears it. Row
     * taps only toggle checkboxes, and the confirm only sends a request, while it is true.
     */
    private boolean isDelete = false;
    /**
     * Set in the dialog's confirm to whether any tapped row ended up checked, then reset to false
     * after each confirm.
     */
    private boolean isCanDeleMessage = false;
    /**
     * Maps row position to checked state, written by onItemClick. A row tapped twice stays in the
     * map as false, which is why the confirm ORs the values rather than checking the size.
     */
    private Map<Integer, Boolean> isCanDeleMessageMap = new HashMap<>();
    private RelativeLayout rl_delect_or_select;
    private TextView emptyText;
    private List<Message> msgs;

    /**
     * Resets the select-all flag, then asks for the page held in the inherited page and pageSize
     * fields.
     */
    @Override
    protected void getData() {
        changeResause = false;
        pushMessageDetail.getResponseMsgDetails(page, pageSize);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_push_message;
    }

    /**
     * Binds the header, the inherited mySwipe and listView, and the delete bar, and routes all
     * their clicks and item events to this activity.
     */
    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_head_title);
        tv_title.setText(R.string.consumption_information);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        mySwipe = (MySwipe) findViewById(R.id.my_refresh_layout);
        listView = (ListView) findViewById(R.id.lv_my_message);
        tv_shop_manager_delete = (TextView) findViewById(R.id.tv_shop_manager_delete);
        tv_select_all = (TextView) findViewById(R.id.tv_select_all);
        tv_delete_msg = (TextView) findViewById(R.id.tv_delete_msg);
        rl_delect_or_select = (RelativeLayout) findViewById(R.id.rl_delect_or_select);
        tv_shop_manager_delete.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        ll_back.setOnClickListener(this);
        tv_delete_msg.setOnClickListener(this);
        tv_select_all.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        pushMessageDetail = new MyPushMessageImpl(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Keeps the adapter in a field because onClick, the handler and the item listeners all read
     * its selection map or data.
     */
    @Override
    protected BaseSwipeAdapter getAdapter() {
        adapter = new MyPushMessageAdapter(this);
        return adapter;
    }

    @Override
    protected int getDefaultType() {
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_shop_manager_delete:
                // Counts entries in the adapter's map, which select-all fills. With none, only a
                // toast is shown and no dialog opens.
                int i = adapter.map.size();
                if (i == 0) {
                    Toast.makeText(this, "请选择要删除的信息", Toast.LENGTH_SHORT).show();
                } else {
                    showDeleteMsgDialog(i);
                }
                break;
            case R.id.tv_select_all:
                // Flips the toggle: false becomes true on the first tap, which ticks every row;
                // the next tap clears them.
                changeResause = changeResause ? false : true;
                if (changeResause) {
                    Drawable drawable = getResources().getDrawable(R.drawable.checked_msg);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_select_all.setCompoundDrawables(drawable, null, null, null);
                    // Marks positions 0 to getShopList().size()-1 as selected; with 5 rows the map
                    // ends with keys 0 to 4, all true.
                    for (int i1 = 0; i1 < adapter.getShopList().size(); i1++) {
                        adapter.map.put(i1, true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.select_all);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_select_all.setCompoundDrawables(drawable, null, null, null);
                    // Empties the adapter's selection and redraws, so every checkbox clears.
                    adapter.clearMap();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_delete_msg:
                // Leaves delete mode without deleting anything, then falls into default, which
                // only breaks.
                delectSuccOrCancel();
            default:
                break;
        }

    }

    /**
     * Builds a confirm dialog that a touch outside cannot close, showing size as the count. Its
     * confirm sends the delete request only in delete mode and only when some tapped row ended up
     * checked.
     */
    private void showDeleteMsgDialog(int size) {
        View view = getLayoutInflater().inflate(R.layout.dialog_delete_msg, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        TextView content = (TextView) view.findViewById(R.id.msg_content);
        TextView cancle = (TextView) view.findViewById(R.id.tv_msg_cancle);
        TextView confirm = (TextView) view.findViewById(R.id.tv_msg_confirm);
        content.setText("确定删除所选的" + size + "条信息吗？");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // ORs every tapped row's state into isCanDeleMessage: {0:true, 2:false} gives
                // true, while {2:false} alone gives false.
                Set<Map.Entry<Integer, Boolean>> entrySet = isCanDeleMessageMap.entrySet();
                Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Boolean> next = iterator.next();
                    isCanDeleMessage = isCanDeleMessage || next.getValue();
                }
                // Outside delete mode nothing is sent and no toast appears, but the map and flag
                // are still cleared below.
                if (adapter != null && isDelete) {
                    if (isCanDeleMessage) {
                        showProgressDialog("");
                        // The ids string comes from the adapter and goes under the key "ids".
                        // params is created before put, so it is not null even if put throws.
                        String str = adapter.getDelectMsg();
                        JSONObject params = null;
                        try {
                            params = new JSONObject();
                            params.put("ids", str);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The reply reaches handler with what set to DELECT_MESSAGE, where the
                        // progress dialog shown above is hidden.
                        HTTPRequest.getHTTPRequest().post(MyPushMsgActivity.this, handler, params, "https://member.example/myMsg/deleteMyMessage.do", DELECT_MESSAGE);
                    } else {
                        Toast.makeText(MyPushMsgActivity.this, "请勾选要删除的信息", Toast.LENGTH_SHORT).show();
                    }
                }
                //清空map和bool值
                isCanDeleMessageMap.clear();
                isCanDeleMessage = false;
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Created during construction with no Looper given, so it handles the delete reply on the
     * thread that built the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELECT_MESSAGE:
                    hideProgressDialog();
                    // Only arg1 equal to 1 reads the "json" string from the message data; any
                    // other value shows the poor-connection toast.
                    if (msg.arg1 == 1) {
                        String json = msg.getData().getString("json");
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String stu = jsonObject.getString("status");
                            // Only status "0" removes the rows and leaves delete mode. Other
                            // statuses, or JSON that fails to parse, leave the list and delete
                            // mode as they were.
                            if ("0".equals(stu)) {
                                adapter.removeData();
                                CommonUtil.showToast(MyPushMsgActivity.this, "删除成功");
                                delectSuccOrCancel();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonUtil.showToast(MyPushMsgActivity.this, "网络连接不佳");
                    }
                    break;
            }
        }
    };

    /**
     * Leaves delete mode: it clears both selection maps and the flag, redraws, restores the
     * select-all icon and hides the bar. Used by the bar's delete button and after a successful
     * delete.
     */
    private void delectSuccOrCancel() {
        isDelete = false;
        adapter.setisDelect(isDelete);
        adapter.clearMap();
        isCanDeleMessageMap.clear();
        isCanDeleMessage = false;
        adapter.notifyDataSetChanged();
        changeResause = false;
        Drawable drawable = getResources().getDrawable(R.drawable.select_all);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_select_all.setCompoundDrawables(drawable, null, null, null);
        tv_delete_msg.setVisibility(View.INVISIBLE);
        rl_delect_or_select.setVisibility(View.GONE);
    }

    /**
     * Enters delete mode from any row, starting with an empty tap record. Returning false leaves
     * the long-press event unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        isDelete = true;
        adapter.setisDelect(isDelete);
        tv_delete_msg.setVisibility(View.VISIBLE);
        rl_delect_or_select.setVisibility(View.VISIBLE);
        isCanDeleMessageMap.clear();
        isCanDeleMessage = false;
        adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<PushMessage.MessageDetails> shopList =
                adapter.getMessageList();
        // Ignores positions at or past the data size, such as a footer row, and every tap made
        // outside delete mode.
        if (position < shopList.size() && isDelete) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_del);
            // Flips the row's checkbox and stores its new state, so a second tap on the same row
            // stores false.
            checkBox.setChecked(checkBox.isChecked() ? false : true);
            isCanDeleMessageMap.put(position, checkBox.isChecked());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the first resume; each later return restarts paging at 0 and refetches.
        if (flag) {
            page = 0;
            getData();
            adapter.notifyDataSetChanged();
        }
        flag = true;
    }

}
