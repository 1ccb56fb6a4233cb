/*
 * Displays the member's point total and a paged list of point records fetched with a Volley JSON
 * POST. onCreate reads the member id from shared preferences and requests the first page, and
 * handleList wires pull-to-refresh to reload page zero and load-more to request the current page.
 * Each successful response updates the total, replaces or appends the list depending on the page,
 * advances the page field and tells the swipe view whether more pages remain. A network error lays
 * a retry overlay over the window, and a successful response or a retry removes it.
 */
package com.braridex.member.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.InquiryIntegralAdapter;
import com.braridex.member.volley.VolleySingleton;
import com.braridex.member.model.HuiIntegralBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.view.MyListView;
import com.braridex.member.view.MySwipe;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAllIntegralActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_head_title;
    private LinearLayout ll_back;
    private TextView tv_hui_integral;
    private InquiryIntegralAdapter adapter;
    private MySwipe mySwipe;
    private MyListView listView;
    /**
     * Next page to request: it is advanced only after a status 0 response, and refresh and retry
     * reset it to zero.
     */
    private int page = 0;//页码
    private ArrayList<HuiIntegralBean> listMember;
    private String memId;
    /**
     * Overlay added to the decor view on a network error; it is set to null once removed, so the
     * next failure inflates a fresh one.
     */
    private View onFailedView;//加载失败的View

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_score);
        tv_head_title = findViewById(R.id.tv_head_title);
        tv_hui_integral = findViewById(R.id.tv_hui_integral);
        ll_back = findViewById(R.id.ll_back);
        mySwipe = findViewById(R.id.mySwipe);
        listView = findViewById(R.id.list_score);
        ll_back.setOnClickListener(this);
        tv_head_title.setText("积分");
        onFailedView = getLayoutInflater().inflate(R.layout.data_load_failed, null);
        // Read once here and sent with every request, including refresh and load-more.
        memId = SharedPreferencesUtil.getInstance(this).getKey("memberID");
        getData(0);
        handleList();
    }

    /**
     * 处理上啦下啦刷新
     */
    private void handleList() {
        mySwipe.setChildView(listView);
        mySwipe.addFooterView();
        // Load-more asks for the page field as it stands, which already points past the last page
        // loaded.
        mySwipe.setOnLoadListener(Objects.requireNonNull(mySwipe).new MyLoad(this) {
            @Override
            public void onLoad() {
                super.onLoad();
                getData(page);
            }

            @Override
            public void onLoadEnd() {
                mySwipe.clearFootAnimation();
                super.onLoadEnd();
            }
        });
        // Example: after two pages have loaded, page is 2; a refresh sets it to 0, the response
        // replaces the list, and page becomes 1.
        mySwipe.startOnRefresh(new MySwipe.MyOnRefresh() {
            @Override
            public void onRefresh() {
                page = 0;
                getData(page);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 请求积分列表
     */
    private void getData(int page) {
        // The page size is fixed at ten and is sent as the string '10'.
        queryHmdPoint(memId, page, "10");

    }

    /**
     * 积分接口
     *
     * @param memId       会员Id
     * @param page        页码
     * @param pages       每页显示条数
     */
    private void queryHmdPoint(String memId, final int page, final String pages) {
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Every response that reaches here removes the failure overlay first, whatever its
                // status.
                dissFailedContent();
                try {
                    String status = response.getString("status");
                    if ("0".equals(status)) {
                        mySwipe.setLoading(false);
                        mySwipe.setRefreshing(false);
                        JSONObject body = response.getJSONObject("body");
                        String totalPoint = body.getString("totalPoint");
                        // hasNextPage is read from the top level of the response, not from body;
                        // if it or totalPoint is missing, the JSONException skips the list update,
                        // though the loading indicators were already stopped.
                        boolean hasNextPage = response.getBoolean("hasNextPage");
                        if (!TextUtils.isEmpty(totalPoint)) {
                            tv_hui_integral.setText(totalPoint);
                        }
                        Gson gson = new Gson();
                        JSONObject object = response.getJSONObject("body");
                        String jsonArray = object.getString("jsonArray");
                        // The body's jsonArray field is a string holding a JSON array, which Gson
                        // decodes into HuiIntegralBean records.
                        listMember = gson.fromJson(jsonArray, new TypeToken<ArrayList<HuiIntegralBean>>() {
                        }.getType());
                        // The adapter is created on the first successful page and attached to the
                        // list only once; later pages reuse it.
                        if (adapter == null) {
                            adapter = new InquiryIntegralAdapter(MyAllIntegralActivity.this);
                        }
                        // The parameter page, not the field, decides between replacing the list
                        // for the first page and appending for later ones.
                        if (page == 0) {
                            adapter.setList(listMember);
                        } else {
                            adapter.addList(listMember);
                        }
                        if (listView.getAdapter() == null) {
                            listView.setAdapter(adapter);
                        }
                        // The field is advanced explicitly because the parameter shadows it.
                        MyAllIntegralActivity.this.page++;
                        if (!hasNextPage) {
                            mySwipe.loadAllData();
                        } else {
                            mySwipe.resetText();
                        }
                    } else if ("2".equals(status)) {
                        mySwipe.setLoading(false);
                        mySwipe.setRefreshing(false);
                        mySwipe.loadAllData();
                    } else {
                        mySwipe.setLoading(false);
                        mySwipe.setRefreshing(false);
                        Toast.makeText(MyAllIntegralActivity.this, "请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showFailedContent();
            }

        };
        try {
            // Request shape: a header with the channel and an empty agent id, and a body with the
            // member id, the page as a string and the page size.
            JSONObject head = new JSONObject();
            head.put("channel", "android");
            head.put("agent_id", "");
            JSONObject body = new JSONObject();
            body.put("memId", memId);
            body.put("page", page + "");
            body.put("pages", pages);
            JSONObject parms = new JSONObject();
            parms.put("header", head);
            parms.put("body", body);

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST, "https://member.service.example/huimaidan/member/queryHmdPoint.do", parms, listener,
                    errorlistener);

            requestQueue.add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 让开始加载数据失败时候的View消失
     */
    public void dissFailedContent() {
        // The field is cleared only when the decor view exists; a later failure then inflates a
        // new overlay.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        if (decorView != null) {
            decorView.removeView(onFailedView);
            onFailedView = null;
        }
    }

    /**
     * 开始加载数据时候，出现异常弹出重新加载的View
     */
    public void showFailedContent() {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // When this is called on the UI thread, runOnUiThread runs the action at once, so the
        // overlay exists before the retry button below is looked up.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onFailedView != null) {
                    // An overlay still attached elsewhere is detached first, since a view can have
                    // only one parent.
                    ViewGroup parent = (ViewGroup) onFailedView.getParent();
                    if (parent != null) {
                        parent.removeView(onFailedView);
                    }
                    ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                    onFailedView.requestFocus();
                    if (decorView != null) {
                        // Inserted at child index 1 of the decor view with match-parent size, so
                        // it covers the content.
                        decorView.addView(onFailedView, 1, params);
                    }
                } else {
                    ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                    onFailedView = getLayoutInflater().inflate(R.layout.data_load_failed, null);
                    if (decorView != null) {
                        decorView.addView(onFailedView, 1, params);
                    }
                }
            }

        });
        TextView btn_try_again = onFailedView.findViewById(R.id.try_again);
        btn_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the tap does nothing and the overlay stays.
                if (CommonUtil.checkNetState(MyAllIntegralActivity.this)) {
                    dissFailedContent();
                    // 重新从第一页加载
                    page = 0;
                    getData(0);
                }
            }
        });
    }
}
