/*
 * Lets a member look up merchants in one of three modes picked from the launch extras: a list of
 * all categories that leads to a merchant query, a single category that is queried at once, or
 * keyword search backed by local history and server hot keywords. Every merchant query goes
 * through getMerchantShop, which posts a paged request and fills one shared ShopAdapterFind.
 * Pull-to-refresh, load-more, the search button, keyword taps and category taps all read and reset
 * the same fields: mpage, mSearchWord, merchantType, city and discountTag. mSearchFlay, set by any
 * parsed merchant response, decides whether back closes the screen or returns to history or the
 * category list.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.braridex.member.adapter.AllcategoryAdapter;
import com.braridex.member.adapter.BaseAbsListAdapter;
import com.braridex.member.adapter.SearchGridAdapter;
import com.braridex.member.adapter.ShopAdapterFind;
import com.braridex.member.api.Api;
import com.braridex.member.api.BrariDexVolleyApiEngine;
import com.braridex.member.core.FindShopImpl;
import com.braridex.member.core.utils.Constant;
import com.braridex.member.model.AllCategoryBean;
import com.braridex.member.model.NearMerchantBean;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.LocalSearchUtil;
import com.braridex.member.view.MySwipe;
import com.braridex.member.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近店铺查询界面
 *
 */
public class FindShopActivity extends BaseActivity implements View.OnClickListener {



    //商户数据集合
    private List<NearMerchantBean> mShopList;
    /**
     * Wraps lv_ShopData and supplies the footer load-more and pull-to-refresh callbacks wired up
     * in handleList.
     */
    private MySwipe mySwipe;
    //系统输入法管理器
    private InputMethodManager im;
    //本地数据适配器
    private SearchGridAdapter mLocalAdapter;
    //热门数据适配器
    private SearchGridAdapter mHotAdapter;
    //商户列表适配器，首页筛选时用
    private ShopAdapterFind adapter;
    //列表显示SHOW_NUMS条数据，首页筛选时用，商家分类
    private final static  int SHOW_NUMS  = 12 ;

    /**
     * Set once in initView and read by both back handlers; its values match FROM_ALL_CATEGORY,
     * FROM_ONE_CATEGORY and FROM_SEARCH.
     */
    private int from_states;//1.全部分类，2单个分类，3:搜索

    private FindShopImpl findShop ;
    /**
     * Taken from the "city" extra and sent unchanged with every merchant query; it is null when
     * the extra is absent.
     */
    private String city;
    /**
     * Replaced wholesale by the parsed reList of each hot-keyword response.
     */
    private List<String> hotTitleList=new ArrayList<>();
    private EditText mSerchEdit;
    private TextView mSerchTxt;
    private LinearLayout ll_back,lin_searchHistory,lin_search;
    private ImageView mDeleteImg;
    private ListView lv_ShopData;
    private TextView tv_noData;
    //是否有下一页
    boolean hasNextPage;
    private GridView mHotSerch,mLocalSerch;
    private AllcategoryAdapter allcategoryAdapter;
    private LinearLayout ll_allcategory_content,ll_search_content;
    private RecyclerView rv_all_category;
    /**
     * Flags for showContent; any value other than ALL_CATEGORY_CONTENT shows the search panel.
     */
    private static final int ALL_CATEGORY_CONTENT = 1;
    private static final int SEARCH_CONTENT = 2;
    private static final int FROM_ONE_CATEGORY = 2;//从单个分类进来
    private static final int FROM_ALL_CATEGORY = 1;//从全部分类进来
    private static final int FROM_SEARCH = 3;//从搜索条件进来
    /**
     * Sent as rowsPerPage with every merchant query.
     */
    private static final int PAGESIZE = 10;
    /**
     * Zero-based page index; reset to 0 by a new search, keyword tap, refresh and the back paths,
     * and only incremented by load-more.
     */
    private int mpage = 0;
    /**
     * Sent trimmed as nameOrLandMark; in category modes it holds the category name rather than
     * typed text.
     */
    private String mSearchWord = "";
    private String type,typeName,discountTag;
    /**
     * Sent as the merchantType filter; showContent(ALL_CATEGORY_CONTENT) clears it to empty, so a
     * category choice does not leak into a later keyword search.
     */
    private String merchantType = "";
    /**
     * Becomes true once a merchant response is parsed, whatever its status; the back handling
     * treats that as "after search".
     */
    private boolean mSearchFlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_shop);
        im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Intent intent=getIntent();
        // A missing or empty extra falls back to "0"; this must run before initView, which
        // compares discountTag to "1" to pick the mode.
        if(TextUtils.isEmpty(intent.getStringExtra("discountTag"))){
            discountTag="0";
        } else {
            discountTag=intent.getStringExtra("discountTag");
        }
        initView();
        // showLocalSearch relies on mLocalAdapter, which initView creates, so this order matters.
        showLocalSearch();
        gethotTitleList();
        handleList();
        lvListener();
    }


    @Override
    protected void initView() {
        ll_allcategory_content = (LinearLayout) findViewById(R.id.ll_allcategory_content);
        ll_search_content = (LinearLayout) findViewById(R.id.ll_search_content);
        mSerchEdit = (EditText) findViewById(R.id.find_shop_place_et);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        lin_searchHistory= (LinearLayout) findViewById(R.id.lin_searchHistory);
        lin_search = (LinearLayout) findViewById(R.id.lin_search);
        mSerchTxt = (TextView) findViewById(R.id.tv_search);
        tv_noData = (TextView) findViewById(R.id.tv_noData);
        mDeleteImg = (ImageView)findViewById( R.id.local_serch_delete);
        mHotSerch = (GridView)findViewById( R.id.hot_serch);
        mLocalSerch =(GridView) findViewById( R.id.local_serch);
        mySwipe = (MySwipe) findViewById(R.id.find_shop_result_list);
        lv_ShopData = (ListView) findViewById(R.id.lv_nearby_data);
        ll_back.setOnClickListener(this);
        mSerchTxt.setOnClickListener(this);
        mDeleteImg.setOnClickListener(this);
        mHotAdapter = new SearchGridAdapter(this);
        mLocalAdapter = new SearchGridAdapter(this);
        // Both grids share one callback, so tapping a history word or a hot word runs the same
        // search path.
        mLocalAdapter.setCallback(new HotSearchCallBack());
        mHotAdapter.setCallback(new HotSearchCallBack());
        mHotSerch.setAdapter(mHotAdapter);
        mLocalSerch.setAdapter(mLocalAdapter);
        mSerchTxt.setOnClickListener(this);
        mDeleteImg.setOnClickListener(this);
        // Done, Send or an Enter key-down all simulate a click on the search text, so keyboard
        // submit and the button share the tv_search branch of onClick.
        mSerchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || (actionId == EditorInfo.IME_ACTION_SEND)
                        || (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    mSerchTxt.performClick();
                    return true;
                }
                return false;
            }
        });
        Intent intent = getIntent();
        city=intent.getStringExtra("city");
        typeName =intent.getStringExtra("typeName");
        String typeId= intent.getStringExtra("typeId");
        // Example: typeName "全部" with discountTag "1" gives all-category mode; any other non-empty
        // typeName with discountTag "1" gives single-category mode; everything else, including
        // discountTag "0", gives search mode.
        if (!TextUtils.isEmpty(typeName) && "全部".equals(typeName) && "1".equals(discountTag)) {//全部
            LogUtil.d(typeName+"分类名");
            from_states = 1;
            showContent(1);//显示全部分类的item
            // The RecyclerView is only looked up and given a layout manager in this branch, which
            // is also the only caller of getallcategory.
            rv_all_category = (RecyclerView) findViewById(R.id.rv_all_category);
            rv_all_category.setLayoutManager(new LinearLayoutManager(this));
            showProgressDialog(lin_search);
            getallcategory();
        }else if (!TextUtils.isEmpty(typeName) && "1".equals(discountTag)){//单个分类
            LogUtil.d(typeName+"分类名===");
            // typeId becomes the type filter and typeName the search word, so refresh and
            // load-more keep querying this category.
            merchantType = typeId;
            from_states = 2;
            showContent(2);//显示列表
            showProgressDialog(lin_search);
            mSearchWord = typeName;
            // The first page (mpage is still 0) is requested right away; the history panel is
            // hidden because results replace it.
            getMerchantShop(city,mpage,PAGESIZE,mSearchWord,merchantType,"0","0",discountTag);
            lin_searchHistory.setVisibility(View.GONE);

        } else{//搜索
            // Search mode requests nothing here; it waits for the search button, Enter or a
            // keyword tap.
            from_states = 3;
            showContent(2);//显示列表
        }

    }

    /**
     * 获取全部分类
     */
    private void getallcategory() {
        JSONObject jsonObject;
        try {
            jsonObject=new JSONObject();
            // The category request body is just {"ds":1}.
            jsonObject.put("ds",1);
            Api.getInstance(getApplicationContext()).getAllhmdIndustry( jsonObject, new TypeToken<AllCategoryBean>() {
            }.getType(), new BrariDexVolleyApiEngine.IResponseHandler<AllCategoryBean>() {
                @Override
                public void onSuccess(AllCategoryBean obj) {
                    hideProgressDialog();
                    // Status "0" builds the category list; any other status only shows the server
                    // message as a toast.
                    if ("0".equals(obj.getStatus())) {
                        if (obj == null) {
                            return;
                        }
                        allcategoryAdapter = new AllcategoryAdapter(rv_all_category.getContext(), obj.getData());//显示全部分类的列表
                        allcategoryAdapter.setOnMerchantTypeSelectedListener(new AllcategoryAdapter.OnMerchantTypeSelectedListener() {
                            @Override
                            public void OnMerchantTypeSelected(String merchantType,String typeName,String parentName) {
                                LogUtil.d(typeName+"分类名分类名");
                                showProgressDialog(lin_search);
                                FindShopActivity.this.merchantType = merchantType;
                                // Empties the search box because the search word now comes from
                                // the category, not from typed text.
                                mSerchEdit.setText("");
                                if ("全部".equals(typeName)){
                                    mSearchWord = parentName;
                                }else{
                                    mSearchWord = typeName;
                                }
                                im.hideSoftInputFromWindow(getCurrentFocus()
                                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                // Uses mpage as it stands; the back paths reset it to 0 before the
                                // category list is shown again.
                                getMerchantShop(city,mpage,PAGESIZE,mSearchWord, FindShopActivity.this.merchantType,"0","0",discountTag);
                            }
                        });
                        rv_all_category.setAdapter(allcategoryAdapter);
                    } else {
                        Toast.makeText(FindShopActivity.this, obj.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onError(String result) {
                    // On failure the screen falls back to the search panel with history visible,
                    // so the user can still type a keyword.
                    hideProgressDialog();
                    showContent(2);//显示列表
                    lin_searchHistory.setVisibility(View.VISIBLE);
                    Toast.makeText(FindShopActivity.this,"网络连接不佳",Toast.LENGTH_SHORT).show();;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 列表的监听
     */
    protected void lvListener(){
        lv_ShopData.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Any change of scroll state hides the keyboard.
                im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });
        lv_ShopData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions backed by the adapter's data list open a merchant; other taps do
                // nothing.
                if (adapter.getCount() > 0 && position < adapter.getDataList().size()) {
                    NearMerchantBean shop = (NearMerchantBean) adapter.getItem(position);
                    Intent intent = new Intent(FindShopActivity.this, MerchantInfoActivity.class);
                    // MerchantInfoActivity receives only the merchant ID and loads the rest
                    // itself.
                    intent.putExtra("merchantID", shop.getMerchantID());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 列表有关方法,滑动选项
     */
    private void handleList() {
        mySwipe.setChildView(lv_ShopData);
        mySwipe.addFooterView();
        mySwipe.setOnLoadListener(mySwipe.new MyLoad(this) {
            @Override
            public void onLoad() {
                super.onLoad();
                // Example: after page 0 returns hasNextPage true, load-more sets mpage to 1 and
                // requests it; the response has page 1, so it is appended rather than replacing
                // the list.
                if (hasNextPage){
                    mySwipe.resetText();
                    mpage++;
                    getMerchantShop(city,mpage,PAGESIZE,mSearchWord,merchantType,"0","0",discountTag);

                }else {
                    // With no further page, the footer just shows the all-loaded state and no
                    // request is sent.
                    mySwipe.loadAllData();
                }
            }

            @Override
            public void onLoadEnd() {
                super.onLoadEnd();
                mySwipe.clearFootAnimation();
            }
        });
        mySwipe.startOnRefresh(new MySwipe.MyOnRefresh() {
            @Override
            public void onRefresh() {
                // Refresh drops the current rows, hides the "more" text and requests page 0 of the
                // same query; that response replaces the data through setDataList.
                adapter.clearAdapter();
                mySwipe.textMore.setVisibility(View.GONE);
                mpage = 0;
                getMerchantShop(city,mpage,PAGESIZE,mSearchWord,merchantType,"0","0",discountTag);
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Before any merchant response, back hides the keyboard and closes the screen in
                // every mode.
                if (!mSearchFlay){//搜索前
                    showInput(mSerchEdit, false);//隐藏键盘
                    finish();
                } else {//搜索后
                    // Search mode stays open: it resets paging, drops results and shows the
                    // history panel again.
                    if (from_states==FROM_SEARCH){//表示是从搜索条件进来//将全部数据给置空
                        mpage = 0;
                        mSearchFlay = false;
                        if (adapter != null) {
                            adapter.clearAdapter();//清空数据，
                        }
                        tv_noData.setVisibility(View.GONE);
                        lin_searchHistory.setVisibility(View.VISIBLE);
                        mySwipe.setVisibility(View.GONE);
                        lv_ShopData.setVisibility(View.GONE);
                    } else if (from_states==FROM_ONE_CATEGORY){//表示是从单个分类进来//关闭界面
                        showInput(mSerchEdit, false);
                        finish();
                    } else if (from_states==FROM_ALL_CATEGORY){//表示是从全部分类进来//返回分类列表界面
                        mSearchFlay = false;
                        mpage = 0;
                        if (adapter != null) {
                            adapter.clearAdapter();//清空数据
                        }
                        tv_noData.setVisibility(View.GONE);
                        showContent(1);//显示全部分类的列表
                    }
                }

                break;
            case R.id.tv_search://搜索
                mpage = 0;
                showInput(mSerchEdit, false);
                // Appending "" turns the Editable into a String; an empty word is not stored in
                // history but is still sent as a query.
                mSearchWord = mSerchEdit.getText() + "";
                if (!TextUtils.isEmpty(mSearchWord)) {
                    localSearch(mSearchWord, true);//添加到本地搜索
                }
                // The adapter is attached to the list only after the first non-empty result, so
                // checking the list's adapter decides whether there are old rows to clear.
                if (lv_ShopData.getAdapter() != null) {
                    adapter.clearAdapter();
                }
                showProgressDialog(lin_search);
                getMerchantShop(city,mpage,PAGESIZE,mSearchWord,merchantType,"0","0",discountTag);
                break;
            case R.id.local_serch_delete://清除本地搜索
                // The history grid is emptied only if LocalSearchUtil reports that clearing
                // storage succeeded.
                if (cleanLocaLSearch()) {//清除数据成功时
                    if (mLocalAdapter != null) {
                        mLocalAdapter.setDataList(new ArrayList<String>());
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the ll_back branch of onClick; returning true consumes the back key, so in
        // search and all-category modes the screen stays open unless a branch calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSearchFlay){//搜索后
                if (from_states==FROM_SEARCH){//表示是从搜索条件进来//将全部数据给置空
                    mpage = 0;
                    if (adapter != null) {
                        adapter.clearAdapter();//清空数据，
                    }
                    tv_noData.setVisibility(View.GONE);
                    lin_searchHistory.setVisibility(View.VISIBLE);
                    mySwipe.setVisibility(View.GONE);
                    lv_ShopData.setVisibility(View.GONE);
                    mSearchFlay = false;
                } else if (from_states==FROM_ONE_CATEGORY){//表示是从单个分类进来//关闭界面
                    showInput(mSerchEdit, false);
                    finish();
                } else if (from_states==FROM_ALL_CATEGORY){//表示是从全部分类进来//返回分类列表界面
                    mSearchFlay = false;
                    mpage = 0;
                    if (adapter != null) {
                        adapter.clearAdapter();//清空数据
                    }
                    tv_noData.setVisibility(View.GONE);
                    showContent(1);//显示全部分类的列表
                }
            } else{
                showInput(mSerchEdit, false);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击监听
     */
    class HotSearchCallBack implements BaseAbsListAdapter.BaseListCallBack {
        @Override
        public void onViewClicked(int type, int position, Object obj) {
            // Only String items start a search; the word is shown in the box, saved to history and
            // queried from page 0 with the current merchantType.
            if (obj instanceof String) {
                String keyword = (String) obj;
                mSearchWord = keyword;
                mSerchEdit.setText(mSearchWord);
                im.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                localSearch(mSearchWord, true);//添加到本地搜索记录中
                showProgressDialog(lin_search);
                mpage = 0;
                getMerchantShop(city,mpage,PAGESIZE,mSearchWord,merchantType,"0","0",discountTag);
            }
        }
    }

    /**
     * 添加本地搜索记录
     *
     * @param searchStr 搜索词
     */
    private void localSearch(String searchStr, boolean isNowShow) {
        // Empty words are ignored; with isNowShow true the history grid is reloaded at once so the
        // new word appears.
        if (!TextUtils.isEmpty(searchStr)) {
            LocalSearchUtil.addSearchBean(this, searchStr);
            if (isNowShow) {
                showLocalSearch();
            }
        }
    }

    /**
     * 获取本地搜索列表并显示
     */
    private void showLocalSearch() {
        if (mLocalAdapter != null) {
            // Reloads stored history into the grid, passing 12 to LocalSearchUtil; nothing happens
            // before initView creates the adapter.
            mLocalAdapter.setDataList(LocalSearchUtil.getLocalSearchList(this, 12));
        }
    }


    /**
     * 清楚本地搜索记录
     */
    private boolean cleanLocaLSearch() {
        return LocalSearchUtil.cleanSearchData(this);
    }

    /**
     * 根据商店名或地标获取商户数据
     */

    public void getMerchantShop(String city,int apage, int pageSize, String filter, String merchantType,String couponTag,String freeTag,String discountTag) {
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener <JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.d(response + "返回数据");
                hideProgressDialog();
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    // page comes back as a string field and decides below whether rows replace or
                    // extend the list.
                    int page = Integer.parseInt(response.getString("page"));
                    hasNextPage= response.optBoolean("hasNextPage");
                    // Set before the status check, so even an error status puts back handling into
                    // the after-search path.
                    mSearchFlay = true;
                    showContent(2);//显示列表
                    if ("0".equals(status)) {
                        lin_searchHistory.setVisibility(View.GONE);
                        mySwipe.setVisibility(View.VISIBLE);
                        lv_ShopData.setVisibility(View.VISIBLE);
                        mySwipe.setRefreshing(false);
                        mySwipe.setLoading(false);
                        Gson gson = new Gson();
                        // merchantList arrives as a JSON string and is parsed with Gson into
                        // NearMerchantBean objects.
                        mShopList = gson.fromJson(response.optString("merchantList"), new TypeToken<List<NearMerchantBean>>() {
                        }.getType());
                        // The adapter is created once and reused by every later query, refresh and
                        // load-more.
                        if (adapter==null){
                            adapter=new ShopAdapterFind(FindShopActivity.this);
                        }
                        // An empty or missing merchantList changes neither the rows nor tv_noData.
                        if (mShopList != null && mShopList.size() > 0) {
                            tv_noData.setVisibility(View.GONE);
                            // Example: a response with page 0 replaces the list, while page 2
                            // appends its rows to pages 0 and 1.
                            if (0 == page) {//第一页
                                adapter.setDataList(mShopList);
                            } else {
                                adapter.addDataList(mShopList);
                            }
                            // Attached only once; later responses update the same adapter in
                            // place.
                            if (lv_ShopData.getAdapter() == null) {
                                lv_ShopData.setAdapter(adapter);
                            }
                            // Footer state follows the server flag: reset for more pages, or
                            // all-loaded.
                            if (hasNextPage) {
                                mySwipe.resetText();
                            } else {
                                mySwipe.loadAllData();
                            }

                        }


                    } else {
                        Toast.makeText(FindShopActivity.this, message, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure shows history again and stops both the refresh and load-more
                // indicators, so the user can retry.
                Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
                hideProgressDialog();
                showContent(2);//显示列表
                lin_searchHistory.setVisibility(View.VISIBLE);
                mySwipe.setRefreshing(false);
                mySwipe.setLoading(false);
            }
        };
        // The body comes from packageFindShop with exactly the arguments given to this method.
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.example/member/queryAllMerchant.do", packageFindShop(city,apage, pageSize, filter, merchantType,couponTag,freeTag,discountTag), listener, errorlistener);
        requestQueue.add(request);
    }

    /**
     * Builds the flat request body; page and rowsPerPage are sent as strings and memberID comes
     * from shared preferences. filter must be non-null because it is trimmed.
     */
    private JSONObject packageFindShop(String city,int apage, int pageSize, String filter, String merchantType,String couponTag,String freeTag,String discountTag) {
        Map map = new HashMap();
        map.put("memberID", SharedPreferencesUtil.getInstance(this).getKey("memberID"));
        map.put("page", "" + apage);
        map.put("rowsPerPage", "" + pageSize);
        map.put("nameOrLandMark", filter.trim());
        map.put("merchantType", merchantType);
        map.put("latitude", Constant.getLatitude(this));
        map.put("longitude", Constant.getLongitude(this));
        map.put("couponTag",couponTag);
        map.put("freeTag",freeTag);
        map.put("discountTag",discountTag);
        map.put("city",city);
        JSONObject jsonObject = new JSONObject(map);
        LogUtil.d("================================" + jsonObject.toString());
        return jsonObject;

    }
    /**
     * 获取热门搜索词
     */
    private void gethotTitleList() {
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener <JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson=new Gson();
                try {
                    // reList is parsed as a list of strings and shown in the hot-keyword grid;
                    // errors only show a toast and leave the grid as it was.
                    hotTitleList=gson.fromJson(response.getString("reList"), new TypeToken<List<String>>(){}.getType());
                    mHotAdapter.setDataList(hotTitleList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();

            }
        };
        // The hot-keyword request is a POST with no JSON body.
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.example/member/queryRe.do", (JSONObject) null, listener, errorlistener);
        requestQueue.add(request);
    }
    /**
     * 控制系统输入法
     *
     * @param et
     * @param isShow
     */
    private void showInput(EditText et, boolean isShow) {
        // true shows the keyboard for et; false hides it using et's window token.
        if (isShow) {
            im.showSoftInput(et, 0);

        } else {
            im.hideSoftInputFromWindow(et.getWindowToken(), 0);

        }

    }



    /**
     * 显示内容
     *
     * @param flag ，显示的id
     */
    public void showContent(int flag) {
        // Flag 1 shows the category panel and clears merchantType; any other value shows the
        // search panel and keeps merchantType.
        if (flag == ALL_CATEGORY_CONTENT) {//显示全部分类的列表
            merchantType = "";
            ll_allcategory_content.setVisibility(View.VISIBLE);
            ll_search_content.setVisibility(View.GONE);
        } else {//显示列表
            ll_allcategory_content.setVisibility(View.GONE);
            ll_search_content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
