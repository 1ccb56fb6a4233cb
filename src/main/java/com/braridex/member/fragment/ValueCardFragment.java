/*
 * Shows a pull-to-refresh, paged list of stored-value card types for the member in shared
 * preferences, filtered by the search box text sent as merchantName. Each successful reply appends
 * to the adapter's list and saves the whole list as JSON under "valueCardData". When there is no
 * network at first creation, that saved copy is shown instead, with paging off. Tapping a row
 * opens ValueCardDetailActivity for a result, which sets the tapped row's active flag. A
 * full-window progress overlay is attached for each request, and refreshCount makes replies from
 * before the latest pull-down get ignored.
 */
package com.braridex.member.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.braridex.member.R;
import com.braridex.member.activity.ValueCardDetailActivity;
import com.braridex.member.adapter.ValueCardAdapter;
import com.braridex.member.lib.PullToRefreshBase;
import com.braridex.member.lib.PullToRefreshListView;
import com.braridex.member.model.ValueCardTemplate;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 储值卡列表
 */
public class ValueCardFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = ValueCardFragment.class.getSimpleName();
    private ListView lvMember;
    private TextView emptyText, tv_nodata, tv_loading_title;
    private LinearLayout loadingLayout;
    private boolean isRefreshFoot = false;//判断ListView是否滑动到底部
    private boolean footloading = false;//是否要加载进度条
    private boolean isfinishloading = false;//上次加载是否完成
    /**
     * Login state seen at the latest onCreateView; onActivityResult compares against it to spot a
     * login that happened meanwhile.
     */
    private boolean isLogin = false;
    private int currentPage = 0;//当前列表的分页数
    /**
     * Generation counter raised on each pull-down; requests capture it and replies with an older
     * value are discarded.
     */
    private int refreshCount = 0;
    private ValueCardAdapter adapter;
    private View root_view;
    private RelativeLayout mProgressDialog;
    private PullToRefreshListView pullRefreshListView;
    /**
     * Holds only the most recently parsed batch; the full list shown lives in adapter.list.
     */
    private List<ValueCardTemplate> msgs = new ArrayList<ValueCardTemplate>();
    /**
     * msg.what codes read by handler, which is passed into ValueCardAdapter.
     */
    public static final int TAG_SUCESS_CONFIRM = 0;
    public static final int TAG_FAIL_CONFIRM = 1;
    private EditText et_search_valuecard;
    private ImageButton ib_search_valuecard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached, so the initial load runs only on the first call;
        // later calls detach it from its old parent.
        if (root_view == null) {
            root_view = inflater.inflate(R.layout.fragment_consume_confirm, null);
            tv_nodata = (TextView) root_view.findViewById(R.id.tv_confirm_nodata);
            pullRefreshListView = (PullToRefreshListView) root_view.findViewById(R.id.lv_confirm_data);
            lvMember = pullRefreshListView.getRefreshableView();
            et_search_valuecard = (EditText) root_view.findViewById(R.id.et_search_valuecard);
            ib_search_valuecard = (ImageButton) root_view.findViewById(R.id.ib_search_valuecard);
            ib_search_valuecard.setOnClickListener(this);
            lvMember.setClickable(false);
            // The overlay is inflated once and later attached to the window's decor view by
            // showProgressDialog.
            mProgressDialog = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_progressbar, null);
            tv_loading_title = (TextView) mProgressDialog.findViewById(R.id.tv_loading_title);
            initListener();
            loadingLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.loading_more_progressbar_footer, null);
            // Offline at creation: the saved list is shown and no request is sent.
            if (!CommonUtil.checkNetState(getActivity())) {
                Toast.makeText(getActivity(), R.string.Network_anomaly, Toast.LENGTH_LONG).show();
                loadLocalData();
            } else {
                getValueVardList(currentPage, 10);
            }
        } else {
            ViewGroup parent = (ViewGroup) root_view.getParent();
            if (parent != null) {
                parent.removeView(root_view);
            }
        }
        // Updated on every onCreateView, including when the cached view is reused.
        isLogin = CommonMethod.isLogin(getActivity());

        return root_view;
    }


    /**
     * Rebuilds the list from the JSON saved by saveDataToLocal; when parsing yields null, nothing
     * is shown.
     */
    private void loadLocalData() {
        //离线数据
        Gson gson = new Gson();
        msgs = gson.fromJson(SharedPreferencesUtil.getInstance(getActivity()).getKey("valueCardData"), new TypeToken<ArrayList<ValueCardTemplate>>() {
        }.getType());
        if (msgs != null) {
            createAdapter();
            // createAdapter has just set footloading through addBottomLoading, so it is cleared
            // here to keep the offline list from paging.
            footloading = false;
            changeBottomLoading();
            adapter.list.addAll(msgs);
            adapter.notifyDataSetChanged();
        }
    }

    private void initListener() {
        pullRefreshListView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down always restarts at page 0 and invalidates replies still in flight.
                currentPage = 0;
                refreshCount++;
                initBottomLoading();
                getValueVardList(currentPage, 10);
            }
        });
        lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // All four flags must hold; isfinishloading is cleared first so only one next-page
                // request runs at a time.
                if (scrollState == SCROLL_STATE_IDLE && isRefreshFoot && footloading && isfinishloading) {
                    isfinishloading = false;
                    getValueVardList(currentPage + 1, 10);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    isRefreshFoot = true;
                } else {
                    isRefreshFoot = false;
                }
            }
        });
        lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                                // Positions at or past the data size belong to the
                                                // footer and open nothing.
                                                if (position < adapter.list.size()) {  //底部加载进度条点击不可点击
                                                    ValueCardTemplate tpl = adapter.list.get(position);
                                                    // Stored so onActivityResult knows which row the
                                                    // detail screen was opened for.
                                                    currentParam = position;
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("cardTypeID", tpl.getCardTypeID());
                                                    bundle.putString("from", "ValueCardFragment");
                                                    bundle.putString("active", tpl.getActive());
                                                    bundle.putString("merchantID", tpl.getMerchantID());
                                                    Intent intent = new Intent(getActivity(), ValueCardDetailActivity.class);
                                                    intent.putExtras(bundle);
                                                    // onActivityResult does not check this request code;
                                                    // any RESULT_OK result updates the row at
                                                    // currentParam.
                                                    startActivityForResult(intent, 6001);
                                                }
                                            }
                                        }
        );
    }

    /**
     * adapter中的index
     */
    protected int currentParam = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen reports "isActiveValueCard", stored in the row as "1" or "0"; a
        // missing extra counts as "0".
        if (resultCode == Activity.RESULT_OK) {
            boolean isActive = data.getBooleanExtra("isActiveValueCard", false);
            Log.d("dev",""+isActive);
            if (isActive) {
                adapter.list.get(currentParam).setActive("1");
            } else {
                adapter.list.get(currentParam).setActive("0");
            }
        }
        //登录状态改变
        boolean isLogin = CommonMethod.isLogin(getActivity());
        if (!this.isLogin && isLogin) {
            this.isLogin = isLogin;
            currentPage = 0;
            getValueVardList(0, 10);
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * An empty or null msg keeps the previous title; the overlay is detached first so repeated
     * calls attach it only once.
     */
    @Override
    public void showProgressDialog(String msg) {
        if (msg != null && !"".equals(msg)) {
            tv_loading_title.setText(msg);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) mProgressDialog.getParent();
                if (parent != null) {
                    parent.removeView(mProgressDialog);
                }
                ViewGroup top = (ViewGroup) getActivity().getWindow().getDecorView();
                top.addView(mProgressDialog);
            }
        });
    }

    @Override
    public void hideProgressDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) mProgressDialog.getParent();
                if (parent != null) {
                    parent.removeView(mProgressDialog);
                }
            }
        });
    }

    /**
     * Shows the overlay, then posts the search and page request; the reply sets currentPage and
     * either fills the list or shows the no-data text.
     */
    private void getValueVardList(final int page, final int size) {
        showProgressDialog("");
        RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        final int requestRefreshCount = refreshCount;
        Response.Listener listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "response:" + response);
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                // A detached fragment skips all view work but still re-enables paging.
                if (getActivity() == null) {
                    isfinishloading = true;
                    return;
                }
                hideProgressDialog();
                try {
                    String status = response.getString("status");
                    // Here status "0" means success; every other status hides the list and shows
                    // the no-data text.
                    if (status.equals("0")) {
                        currentPage = response.getInt("page");
                        Gson gson = new Gson();
                        msgs = gson.fromJson(response.getString("cardList"), new TypeToken<ArrayList<ValueCardTemplate>>() {
                        }.getType());
                        createAdapter();
                        if (currentPage == 0) {
                            adapter.list.clear();
                            if (pullRefreshListView.isRefreshing()) {
                                pullRefreshListView.onRefreshComplete();
                            }
                            pullRefreshListView.onRefreshComplete();
                        }
                        boolean hasNextPage = response.getBoolean("hasNextPage");
                        if (hasNextPage) {
                            footloading = true;
                            initBottomLoading();
                        } else {
                            footloading = false;
                            changeBottomLoading();
                        }
                        adapter.list.addAll(msgs);
                        adapter.notifyDataSetChanged();
                        // Saves the whole accumulated list, not just this page, so offline mode
                        // shows everything loaded so far.
                        saveDataToLocal();
                    } else {
                        tv_nodata.setVisibility(View.VISIBLE);
                        pullRefreshListView.setVisibility(View.GONE);
                        lvMember.setVisibility(View.GONE);
                    }
                    isfinishloading = true;
                } catch (Exception e) {
                    // Parse failures still hide the overlay, but paging stays off because
                    // isfinishloading is not set.
                    hideProgressDialog();
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
                }
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                hideProgressDialog();
                isfinishloading = true;
                if (pullRefreshListView.isRefreshing()) {
                    pullRefreshListView.onRefreshComplete();
                }
            }
        };
        try {
            JSONObject jsonRequest = new JSONObject();
            // Trimmed search text, an empty string when the box is blank; pull-down, scroll paging
            // and the search button all send the current text.
            jsonRequest.put("merchantName", et_search_valuecard.getText().toString().trim());
            jsonRequest.put("cardName", "");
            jsonRequest.put("memberID", SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID"));
            jsonRequest.put("page", page);
            jsonRequest.put("rowsPerPage", size);
            Log.d("dev", "request json:" + jsonRequest.toString());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.example/member/valuecard/cardTypes.do", jsonRequest, listener, errorlistener);
            // 20-second timeout, no retries, backoff multiplier 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveDataToLocal() {
        // An empty list is never saved, so the earlier cached copy survives an empty reply.
        if (adapter.list.size() > 0) {
            Gson gson = new Gson();
            String valueCardList = gson.toJson(adapter.list);
            //保存到本地
            SharedPreferencesUtil.getInstance(getActivity()).putKey("valueCardData", valueCardList);
        }
    }

    /**
     * Unlike the voucher list, this also hides the no-data text, so a later successful search
     * undoes an earlier empty result.
     */
    private void createAdapter() {
        if (adapter == null) {
            adapter = new ValueCardAdapter(getActivity(), handler);
            addBottomLoading();
            lvMember.setAdapter(adapter);
        }
        pullRefreshListView.setVisibility(View.VISIBLE);
        lvMember.setVisibility(View.VISIBLE);
        tv_nodata.setVisibility(View.GONE);
    }

    /**
     * The footer is added only once and before setAdapter; this overload leaves it selectable, so
     * onItemClick filters it by position.
     */
    private void addBottomLoading() {
        if (!footloading && lvMember.getFooterViewsCount() == 0) {
            lvMember.addFooterView(loadingLayout);
            footloading = true;
        }
        initBottomLoading();
    }

    /**
     * Footer state while more pages may come: progress visible, loading text.
     */
    private void initBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.VISIBLE);
        ((TextView) loadingLayout.findViewById(R.id.emptyText)).setText(R.string.Downloading);
    }

    /**
     * Footer state at the end of the list or offline: progress hidden, end message.
     */
    private void changeBottomLoading() {
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
        ((TextView) loadingLayout.findViewById(R.id.emptyText)).setText(R.string.all_information_above);
    }


    /**
     * Messages from the adapter: a success code refreshes the rows and confirms with a toast, a
     * failure code only shows a toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TAG_SUCESS_CONFIRM:
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), R.string.Submitted_to_the_success, Toast.LENGTH_SHORT).show();
                    break;
                case TAG_FAIL_CONFIRM:
                    Toast.makeText(getActivity(), R.string.Failed_to_commit, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onClick(View view) {
        // The search asks for page 0 without raising refreshCount; the page 0 reply clears the old
        // rows before the filtered ones are added.
        switch (view.getId()) {
            case R.id.ib_search_valuecard:
                getValueVardList(0, 10);
                break;
            default:
                break;
        }
    }
}
