/*
 * Lists the member's push messages page by page and lets the user delete selected ones. Messages
 * arrive as JSON and Gson turns them into Message objects, which are appended to MyMessageAdapter.
 * Pull-to-refresh reloads from page 0, and scrolling to the bottom asks for the following page. A
 * long press switches the list into delete mode; item clicks then toggle row checkboxes, and the
 * delete button posts the adapter's selected IDs through HTTPRequest, with the reply arriving at
 * the handler field. Each list request captures refreshCount, so replies sent before the latest
 * refresh are ignored.
 */
package com.braridex.member.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.braridex.member.adapter.MyMessageAdapter;
import com.braridex.member.lib.PullToRefreshBase;
import com.braridex.member.lib.PullToRefreshListView;
import com.braridex.member.model.Message;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.volley.HTTPRequest;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private PullToRefreshListView pullRefreshListView;
    private ListView lvMessage;
    private LinearLayout loadingLayout;
    private TextView emptyText;
    private MyMessageAdapter messageAdapter;
    private boolean isRefreshFoot = false;
    /**
     * True while more pages are expected; it turns false once the server reports no next page.
     */
    private boolean footloading = false;
    /**
     * A scroll load clears it when it starts and a reply sets it again, so only one scroll load
     * runs at a time.
     */
    private boolean isfinishloading = false;
    /**
     * Last page number the server returned; a scroll load requests this number plus one.
     */
    private int currentPage = 0;
    /**
     * Increases on each pull-to-refresh. A reply whose captured count differs belongs to an older
     * load and is discarded.
     */
    private int refreshCount = 0;
    private TextView tv_nodata, tv_title,tv_shop_manager_del,tv_shop_manager_cancel,manager_del;
    private List<Message> list;
    private String isHasNews = "";

    /**
     * True while delete mode is on, from a long press until a cancel or a successful delete.
     */
    private boolean isDelete = false;
    /**
     * The what code that routes the delete reply to its branch in handler.
     */
    public final int DELECT_MESSAGE = 0X001;
    private boolean isCanDeleMessage = false;
    /**
     * Maps each list position toggled in delete mode to its checked state. It only decides whether
     * anything is selected; the IDs sent come from the adapter.
     */
    private Map<Integer, Boolean> isCanDeleMessageMap = new HashMap<Integer, Boolean>();
    private List<Message>msgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        tv_title = (TextView) findViewById(R.id.tv_head_title);
        manager_del = (TextView) findViewById(R.id.tv_shop_manager_del);
        tv_title.setText(R.string.consumption_information);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        initView();
        initListener();
        // The initial load asks for page 0 with ten rows.
        getMyMessageList(currentPage, 10);

    }

    /**
     * Must run after initView, because every view wired here is looked up there.
     */
    private void initListener() {

        tv_shop_manager_del.setOnClickListener(this);
        tv_shop_manager_cancel.setOnClickListener(this);
        pullRefreshListView.setPullToRefreshEnabled(true);
        pullRefreshListView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                currentPage = 0;
                // Invalidates any list reply still pending from before this refresh.
                refreshCount++;
                initBottomLoading();
                getMyMessageList(currentPage, 10);
            }
        });
        lvMessage.setOnItemClickListener(this);
        lvMessage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Enters delete mode: the adapter shows its checkboxes, the delete and cancel
                // buttons appear, and any earlier selection is forgotten.
                isDelete = true;
                messageAdapter.setisDelect(true);
                tv_shop_manager_cancel.setVisibility(View.VISIBLE);
                tv_shop_manager_del.setVisibility(View.VISIBLE);
                messageAdapter.notifyDataSetChanged();
                isCanDeleMessageMap.clear();
                isCanDeleMessage = false;
                return false;
            }
        });
        lvMessage.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (isRefreshFoot && footloading && isfinishloading) {
                        isfinishloading = false;
                        // Example: after the server returned page 2, this asks for page 3.
                        getMyMessageList(currentPage+1, 10);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so this is true while the footer row is
                // visible.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
                    isRefreshFoot = true;
                } else {
                    isRefreshFoot = false;
                }
            }
        });

    }

    @Override
    protected void initView() {
        tv_nodata = (TextView) findViewById(R.id.tv_my_message_none);
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_my_message);
        tv_shop_manager_del = (TextView)findViewById(R.id.tv_shop_manager_del);
        tv_shop_manager_cancel =(TextView)findViewById(R.id.tv_shop_manager_cancel);
        lvMessage = pullRefreshListView.getRefreshableView();
        loadingLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.loading_more_progressbar_footer, null);
    }

    private void getMyMessageList(final int page, int size) {
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // Captured per request and compared with the live counter when the reply or error arrives.
        final int requestRefreshCount = refreshCount;
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A refresh started after this request was sent, and its data would otherwise mix
                // with the new page 0.
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                try {
                    String status = response.getString("status");
                    if (status.equals("1")) {
                        Gson gson = new Gson();
                         // MsgList is read as a JSON string and parsed into a list of Message.
                         msgs = gson.fromJson(response.getString("MsgList"), new TypeToken<ArrayList<Message>>() {
                        }.getType());
                        if (!msgs.isEmpty())
                            LogUtil.d("getId==" + msgs.get(0).getId());
                        // The server's page number is used as is; page 0 is treated as a fresh
                        // list below.
                        currentPage = response.getInt("page");
                        createAdapter();
                        // On a fresh load, old rows are removed and the refresh spinner is stopped
                        // before the new rows are added.
                        if (currentPage == 0) {
                            messageAdapter.clearData();
                            if (pullRefreshListView.isRefreshing())
                                pullRefreshListView.onRefreshComplete();
                            pullRefreshListView.onRefreshComplete();
                        }
                        boolean hasNextPage = response.getBoolean("hasNextPage");
                        if (hasNextPage)
                            initBottomLoading();
                        else
                            changeBottomLoading();
                        messageAdapter.addData(msgs);
                        messageAdapter.notifyDataSetChanged();
                    }else if(status.equals("2")){
                        tv_nodata.setVisibility(View.VISIBLE);
                        pullRefreshListView.setVisibility(View.GONE);
                        lvMessage.setVisibility(View.GONE);
                    }
                    // Reached for statuses other than 1 or 2 as well. A missing key or a parse
                    // failure jumps to the catch, and isfinishloading keeps its value.
                    isfinishloading = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // The dialog and toast are handled before the stale check, so even an outdated
                // request reports its failure.
                hideProgressDialog();
                CommonUtil.showToast(MyPushMessageActivity.this, "网络连接不佳");
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                isfinishloading = true;
                // Stops the pull spinner when the failed request was a refresh.
                if (pullRefreshListView.isRefreshing())
                    pullRefreshListView.onRefreshComplete();
            }
        };
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("memberID", SharedPreferencesUtil.getInstance(this).getKey("memberID"));
            jsonRequest.put("page", page);
            jsonRequest.put("rowsPerPage", size);
            String url = "https://member.app.example/myMsg/queryMsgList.do";
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonRequest,
                    listener, errorlistener);
            // Ten-minute timeout (600000 ms) with no retries.
            request.setRetryPolicy(new DefaultRetryPolicy(600000, 0, 1.0f));
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On the first successful reply this creates the adapter over a new empty list. It also shows
     * the list again, in case a status "2" reply hid it.
     */
    private void createAdapter() {
        if (messageAdapter == null) {
            list = new ArrayList<>();
            messageAdapter = new MyMessageAdapter(this,list);
            addBottomLoading();
            lvMessage.setAdapter(messageAdapter);
        }
        pullRefreshListView.setVisibility(View.VISIBLE);
        lvMessage.setVisibility(View.VISIBLE);

    }

    private void addBottomLoading() {
        // The footer is added once, before the adapter is set, and is not selectable.
        if (!footloading && lvMessage.getFooterViewsCount() == 0) {
            lvMessage.addFooterView(loadingLayout, null, false);
            footloading = true;
        }
        initBottomLoading();
    }

    private void initBottomLoading() {
        footloading = true;
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.VISIBLE);
        emptyText = (TextView) loadingLayout.findViewById(R.id.emptyText);
        emptyText.setText(getResources().getString(R.string.Downloading));
    }

    private void changeBottomLoading() {
        footloading = false;
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
        emptyText = (TextView) loadingLayout.findViewById(R.id.emptyText);
        emptyText.setText(getResources().getString(R.string.all_information_above));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shop_manager_del:
                // ORs every recorded checkbox state: {0: true, 3: false} gives true, and an empty
                // map gives false.
                Set<Map.Entry<Integer, Boolean>> set = isCanDeleMessageMap.entrySet();
                Iterator<Map.Entry<Integer, Boolean>> i = set.iterator();
                while (i.hasNext()) {
                    Map.Entry<Integer, Boolean> entry = i.next();
                    isCanDeleMessage = isCanDeleMessage || entry.getValue();
                }
                if (messageAdapter != null) {
                    // Acts only in delete mode with at least one row checked; otherwise the user
                    // is asked to tick messages.
                    if (isDelete) {
                        if (isCanDeleMessage) {
                            showProgressDialog("");
                            // The IDs come from the adapter's own selection and are sent as one
                            // string under "ids".
                            String string = messageAdapter.getDelectMsg();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject();
                                jsonObject.put("ids",string);
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The reply is handled in handler under the DELECT_MESSAGE case.
                            HTTPRequest.getHTTPRequest().post(MyPushMessageActivity.this,
                                    handler,
                                    jsonObject,
                                    "https://member.app.example/myMsg/deleteMyMessage.do",
                                    DELECT_MESSAGE);
                        } else {
                            Toast.makeText(this, "请勾选要删除的信息", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Resets the local selection after each press; the adapter keeps its own until
                // delectSuccOrCancel clears it.
                isCanDeleMessageMap.clear();
                isCanDeleMessage = false;
                break;
            case  R.id.tv_shop_manager_cancel:
                delectSuccOrCancel();
                break;
        }
    }
    /**
     * Leaves delete mode after a cancel or a successful delete. It clears both the adapter's
     * selection and this activity's selection and hides the buttons.
     */
    private void delectSuccOrCancel()
    {
        isDelete = false;
        messageAdapter.setisDelect(false);
        messageAdapter.clearMap();
        isCanDeleMessageMap.clear();
        isCanDeleMessage = false;
        messageAdapter.notifyDataSetChanged();
        tv_shop_manager_cancel.setVisibility(View.INVISIBLE);
        tv_shop_manager_del.setVisibility(View.GONE);
    }
    /**
     * Created along with the activity on the main thread, so handleMessage can update views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELECT_MESSAGE:
                    hideProgressDialog();
                    // arg1 equal to 1 means a reply arrived, with its JSON body in the data bundle
                    // under "json". Any other value is shown as a network problem.
                    if(msg.arg1==1){
                        String json = msg.getData().getString("json");
                        LogUtil.d("json=="+json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String status = jsonObject.getString("status");
                            // Status "0" means the delete succeeded: the adapter removes its
                            // selected rows and delete mode ends. Other statuses change nothing.
                            if ("0".equals(status)) {
                                messageAdapter.removeData();
                                CommonUtil.showToast(MyPushMessageActivity.this,"删除成功");
                                delectSuccOrCancel();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        CommonUtil.showToast(MyPushMessageActivity.this,"网络连接不佳");
                    }
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.d("onItemClick");
        // Outside delete mode a click does nothing. Inside it, the click flips the row's checkbox
        // and records the new state under the row's position.
        if (isDelete) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_del);
            checkBox.setChecked(!checkBox.isChecked());
            isCanDeleMessageMap.put(position, checkBox.isChecked());
        }
    }
}
