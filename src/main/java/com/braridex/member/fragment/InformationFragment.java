/*
 * Shows a paged list of messages for the stored member, fetched by POSTing memberID, page and
 * rowsPerPage to a remote endpoint through a Volley request queue. onCreateView builds the view
 * once and requests page 0. A down-pull refresh also restarts at page 0, and stopping a scroll at
 * the list's end requests the next page. The response handler records the returned page number,
 * clears the adapter on page 0, appends the parsed messages, and sets the footer to a progress or
 * end-of-list state from hasNextPage. Three flags shared by the scroll listener and the callbacks
 * hold back scroll-triggered requests until the previous one has been handled.
 */
package com.braridex.member.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.braridex.member.R;
import com.braridex.member.adapter.MyMessageAdapter;
import com.braridex.member.lib.PullToRefreshBase;
import com.braridex.member.lib.PullToRefreshListView;
import com.braridex.member.model.Message;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的咨询fragment
 */
public class InformationFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = InformationFragment.class.getSimpleName();

    /**
     * Cached view; when it already exists, onCreateView returns it without inflating again or
     * refetching.
     */
    private View root_view;
    private TextView tv_nodata;//显示无消息的textview
    private PullToRefreshListView pullRefreshListView;//下拉刷新
    private ListView lvMember;//listview
    private TextView emptyText;
    private LinearLayout loadingLayout;
    /**
     * Set by onScroll: true while the last row, footer included, is on screen.
     */
    private boolean isRefreshFoot = false;	//是否刷新
    /**
     * True while the footer shows progress, meaning more pages are expected; changeBottomLoading
     * clears it once the server reports no next page.
     */
    private boolean footloading = false;	//底部加载
    /**
     * True once the latest request has finished by success, parse failure or network error; it
     * starts false, so no paging can begin before the first response.
     */
    private boolean isfinishloading = false;
    private MyMessageAdapter adapter;
    private List<Message> list;
    /**
     * Holds the page number the server last returned, not the one requested; the next-page request
     * asks for currentPage+1.
     */
    private int currentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root_view == null){
            root_view = inflater.inflate(R.layout.information_frag, null);
            tv_nodata = (TextView) root_view.findViewById(R.id.tv_mymsg_nodata);
            pullRefreshListView = (PullToRefreshListView) root_view.findViewById(R.id.lv_mymsg_data);
            lvMember = pullRefreshListView.getRefreshableView();
            lvMember.setClickable(false);
            // Inflated here but attached to the list only when createAdapter first builds the
            // adapter.
            loadingLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.loading_more_progressbar_footer, null);

            initListener();
            getMyMessageList(currentPage, 10);
        }
        return root_view;
    }

    @Override
    public void onClick(View v) {

    }

    private void initListener(){
        pullRefreshListView.setPullToRefreshEnabled(false);
        pullRefreshListView.setOnDownPullRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 0 makes the response handler clear the old items instead of appending, and
                // the footer goes back to its progress state.
                currentPage=0;
                initBottomLoading();
                getMyMessageList(currentPage, 10);
            }
        });
        lvMember.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: page 0 arrives with hasNextPage true, so footloading and
                    // isfinishloading are both true; the user scrolls to the bottom and stops,
                    // page 1 is requested, and isfinishloading stays false until that response is
                    // handled, so further stops send nothing.
                    if (footloading && isRefreshFoot && isfinishloading) {
                        //表示数据一定有未加载到的
                        isfinishloading = false;
                        getMyMessageList(currentPage+1, 10);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // ListView counts the footer in totalItemCount, so with 10 messages plus footer,
                // firstVisibleItem 6 and visibleItemCount 5 give 11 == 11 and mark the bottom as
                // reached.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isRefreshFoot = true;
                } else {
                    isRefreshFoot = false;
                }
            }
        });
        lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position<adapter.getCount()){
                }
            }
        });

    }

    /***
     * 获取消息信息列表
     */
    private void getMyMessageList(int page, int rowsPerPage){
        RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();

        final Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "response:" + response);
                try {
                    String status = response.getString("status");
                    Gson gson = new Gson();
                    if (status.equals("1")) {
                        // MsgList is parsed only for status 1, since other statuses may omit it.
                        ArrayList<Message> msgs=gson.fromJson(response.getString("MsgList"), new TypeToken<ArrayList<Message>>() {}.getType());
                        // The page comes from the response, so paging follows the server's count
                        // rather than the page argument.
                        currentPage=response.getInt("page");
                        // Also makes the list visible again and hides the no-data text, undoing an
                        // earlier status "2" result.
                        createAdapter();
                        // Page 0 replaces the list contents; later pages are appended below.
                        if (currentPage==0){
                            adapter.clearData();
                            if (pullRefreshListView.isRefreshing()){
                                pullRefreshListView.onRefreshComplete();
                            }
                            pullRefreshListView.onRefreshComplete();
                        }
                        // hasNextPage decides whether the footer keeps loading or shows the
                        // end-of-list text, which in turn allows or stops scroll paging.
                        boolean hasNextPage=response.getBoolean("hasNextPage");
                        if (hasNextPage){
                            initBottomLoading();
                        }else{
                            changeBottomLoading();
                        }
                        adapter.addData(msgs);
                    } else if (status.equals("2")){
                        tv_nodata.setVisibility(View.VISIBLE);
                        pullRefreshListView.setVisibility(View.GONE);
                        lvMember.setVisibility(View.GONE);
                    }
                    // Released after every handled status so the scroll listener may request
                    // again.
                    isfinishloading = true;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    isfinishloading = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    isfinishloading = true;
                }
            }
        };
        final Response.ErrorListener errorlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                isfinishloading = true;
                // The response can arrive after the fragment has left its activity, so the toast
                // is skipped when no activity is attached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
                }
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memberID", SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID"));
            jsonObject.put("page", page);
            jsonObject.put("rowsPerPage", rowsPerPage);
            Log.d(TAG, "request json:" + jsonObject.toString());
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST, "https://member.api.example/myMsg/queryMsgList.do", jsonObject,
                    listener, errorlistener);
            // The timeout is 10*60*1000 = 600000 ms, with 0 retries and a backoff multiplier of
            // 1.0, so a request is sent once and waits up to that long.
            request.setRetryPolicy(new DefaultRetryPolicy(10*60*1000, 0, 1.0f));
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void createAdapter(){
        // The list and adapter are built once; the footer is added before setAdapter, which older
        // ListView versions require.
        if (adapter==null){
            list=new ArrayList<Message>();
            adapter=new MyMessageAdapter(getActivity(), list);
            addBottomLoading();
            lvMember.setAdapter(adapter);
        }
        pullRefreshListView.setVisibility(View.VISIBLE);
        lvMember.setVisibility(View.VISIBLE);
        tv_nodata.setVisibility(View.GONE);
    }


    /***
     * 添加底部加载动画
     */
    private void addBottomLoading(){
        // Guards against attaching the footer a second time.
        if (footloading==false&&lvMember.getFooterViewsCount()==0){
            lvMember.addFooterView(loadingLayout, null, false);
            footloading=true;
        }
        initBottomLoading();
    }

    /***
     * 调整底部加载动画,使之呈现初始加载状态(显示进度条)
     */
    private void initBottomLoading(){
        // Setting footloading here lets the scroll listener request further pages again.
        footloading=true;
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.VISIBLE);
        emptyText=(TextView) loadingLayout.findViewById(R.id.emptyText);
        emptyText.setText(R.string.Downloading);
    }

    /***
     * 当加载完所有的数据时，隐藏底部加载的进度条
     */
    private void changeBottomLoading(){
        // With footloading false, the scroll listener sends no more requests until a refresh
        // resets the footer.
        footloading=false;
        loadingLayout.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
        emptyText=(TextView) loadingLayout.findViewById(R.id.emptyText);
        emptyText.setText(R.string.all_information_above);
    }


}
