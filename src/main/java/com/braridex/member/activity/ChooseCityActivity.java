/*
 * Shows a city picker and returns the chosen name to the caller. A background POST fetches the
 * city list and three hot cities. The names become pinyin-lettered rows, sorted and shown in a
 * list whose header holds the located city and the hot cities, with a letter side bar and a pinned
 * letter title. Any pick is handed back through setResult under "resultname" and the activity
 * finishes. Location lookup starts from initdata, only once the list is built, and asks for
 * permission when it is missing. Clicks, the side bar and the scroll handler all treat data index
 * as list position minus one, because the header takes position 0.
 */
package com.braridex.member.activity;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.SortGroupMemberAdapter;
import com.braridex.member.location.GaodeLocation;
import com.braridex.member.location.LocationInfo;
import com.braridex.member.location.LocationWrapper;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CityMsg;
import com.braridex.member.utils.JsonUtil;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.utils.MyHttp;
import com.braridex.member.view.CharacterParser;
import com.braridex.member.view.GroupMemberBean;
import com.braridex.member.view.PinyinComparator;
import com.braridex.member.view.SideBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 选择城市
 */

public class ChooseCityActivity extends BaseActivity implements SectionIndexer, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final int REQUEST_CODE_LOCATION = 1;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortGroupMemberAdapter adapter;
    private TextView hot_city_one,hot_city_two,hot_city_three,tv_location_city;
    private LinearLayout ll_back;
    private TextView title, tvNofriends, tv_head_title;
    private CharacterParser characterParser;
    private List<GroupMemberBean> SourceDateList;
    private PinyinComparator pinyinComparator;
    /**
     * True only after a location result gave a non-empty city. While false, tapping the location
     * label asks for permission again instead of returning its text.
     */
    private boolean isOpenPermis;

    private LinearLayout titleLayout;

    private String city_names, hotcity1, hotcity2, hotcity3, resultMsg;
    /**
     * Names split from the server reply in onPostExecute; initdata turns them into SourceDateList.
     */
    private String[] city_name;
    /**
     * Collects every returned city-name string. It starts empty, and each Task run appends to it.
     */
    private String resultjson = "";

    /**
     * Data index of the top row for which the pinned title was last set. It starts at -1, which
     * matches no row, so the first scroll into the list always writes the title.
     */
    private int lastFirstVisibleItem = -1;

    /**
     * Set while a location request runs and cleared once a city is found, so onDestroy stops only
     * a request that is still running.
     */
    private LocationWrapper locationWrapper;
    private String result = "", city_name_now;

    /**
     * Both location permissions; onPermissionsGranted starts locating only when both are in the
     * granted list.
     */
    String[] permission = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT);
        initViews();
        // The fetch runs off the main thread. Its onPostExecute builds the list and then starts
        // the location step, so nothing is listed until the reply arrives.
        new Task().execute();
    }

    /**
     * Starts locating at once when both permissions are held. Otherwise it asks for them and
     * leaves the next step to the permission callbacks.
     */
    private void requiresPermission() {
        if (EasyPermissions.hasPermissions(getApplicationContext(), permission)) {

        } else {
            EasyPermissions.requestPermissions(this, "操作需要用到定位或地图权限", REQUEST_CODE_LOCATION, permission);
            return;
        }
        getLocation();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A partial grant, such as coarse only, gives a size of 1 against 2 and does not start
        // locating.
        if (perms.size()==permission.length){
            getLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Clearing the flag makes the next tap on the location label ask again through
        // requiresPermission.
        isOpenPermis = false;
        tv_location_city.setText("权限被拒绝");
        Toast.makeText(this, "权限被拒绝，无法进行定位或地图操作", Toast.LENGTH_SHORT).show();
    }

    private void getLocation(){
        locationWrapper = GaodeLocation.getSingleton(this);
        if (locationWrapper!=null) {
            locationWrapper.startLocation();
            tv_location_city.setText("正在定位中...");
            locationWrapper.setOnLocationFinishListener(new GaodeLocation.OnLocationFinish() {
                @Override
                public void locationStart() {

                }

                @Override
                public void locationFinish(final LocationInfo location) {
                    String latitude = String.valueOf(location.getLatitude());
                    String latitude_str = "latitude";
                    String longitude = String.valueOf(location.getLongitude());
                    String longitude_Str = "longitude";
                    // The label shows the city without a trailing "市", so "杭州市" becomes "杭州". The
                    // locationCity value saved below keeps the full name.
                    String address = location.getCity();
                    // 去掉城市名末尾的“市”字
                    String addrstr_ = TextUtils.isEmpty(address) ? "" : (address.endsWith("市") ? address.substring(0, address.length() - 1) : address);
                    LogUtil.d("lyf---城市:" + address);
                    // An empty city is treated as location being off: the label says so, the
                    // request stops and isOpenPermis stays false.
                    if (TextUtils.isEmpty(addrstr_)){
                        isOpenPermis = false;
                        tv_location_city.setText("未开启定位权限");
                        locationWrapper.stopLocation();
                    }else{
                        isOpenPermis = true;
                        // Stopping and clearing the wrapper here means a later callback for the
                        // same request finds it null and saves nothing; onDestroy then skips it
                        // too.
                        if (locationWrapper != null) {
                            locationWrapper.stopLocation();
                            locationWrapper = null;
                            // Coordinates, the full address and the unstripped city are saved as
                            // strings in shared preferences, while the label gets the stripped
                            // name.
                            SharedPreferencesUtil.getInstance(getApplicationContext()).putKey(latitude_str, latitude);
                            SharedPreferencesUtil.getInstance(getApplicationContext()).putKey(longitude_Str, longitude);
                            SharedPreferencesUtil.getInstance(getApplicationContext()).putKey("addrStr", location.getAddress());
                            SharedPreferencesUtil.getInstance(getApplicationContext()).putKey("locationCity", location.getCity());
                            tv_location_city.setText(addrstr_);
                        }
                    }
                }

                @Override
                public void locationStop() {

                }
            });
        }
    }

    private void initViews() {
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("选择城市");
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        title = (TextView) findViewById(R.id.title_layout_catalog);
        tvNofriends = (TextView) findViewById(R.id.title_layout_no_friends);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        // The side bar shows the touched letter in the dialog TextView it is handed.
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if (adapter == null) {
                    return;
                }
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns a data index, so one is added to step over the
                // header row. If the first "B" city is data index 5, the list jumps to position 6.
                // A letter with no city gives -1 and scrolls back to the top, showing the header.
                if (position != -1) {
                    sortListView.setSelection(position + 1);
                } else {
                    sortListView.setSelection(0);
                }
            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        View headerView = getLayoutInflater().inflate(R.layout.activity_choose_city_header, null);
        hot_city_one = (TextView) headerView.findViewById(R.id.hot_city_one);
        hot_city_two = (TextView) headerView.findViewById(R.id.hot_city_two);
        hot_city_three = (TextView) headerView.findViewById(R.id.hot_city_three);
        tv_location_city = (TextView) headerView.findViewById(R.id.tv_location_city);
        // Adding the header before initdata sets the adapter puts it at position 0. Item clicks,
        // the side bar and the scroll handler all offset by one for it.
        sortListView.addHeaderView(headerView);

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and is ignored here; taps on its own views go to
                // onClick instead.
                if (position != 0) {
                    // 头部占了第一个位置，数据下标需减一
                    String getName = adapter.list.get(position - 1).getName();
                    LogUtil.d("getName" + getName);
                    Intent intent = new Intent();
                    // The result carries "result" as "success" and the tapped city under
                    // "resultname".
                    intent.putExtra("result", "success");
                    intent.putExtra("resultname", getName);
                    setResult(RESULT_OK, intent);
                    finish();

                }
            }
        });
    }

    private void initdata() {
        // Location starts before the list is built, so the location label can update independently
        // of the rows.
        requiresPermission();
        // onPostExecute sets city_name just before calling this method.
        if (city_name != null) {
            SourceDateList = filledData(city_name);
        }

        // Sorting by pinyinComparator groups rows by letter, so the first match that
        // getPositionForSection finds is the start of that letter's block.
        Collections.sort(SourceDateList, pinyinComparator);

        // Hot-city texts come from the reply, and onClick later reads them back as the names to
        // return.
        hot_city_one.setText(hotcity1);
        hot_city_two.setText(hotcity2);
        hot_city_three.setText(hotcity3);
        adapter = new SortGroupMemberAdapter(ChooseCityActivity.this, SourceDateList);
        sortListView.setAdapter(adapter);

        hot_city_one.setOnClickListener(this);
        hot_city_two.setOnClickListener(this);
        hot_city_three.setOnClickListener(this);
        tv_location_city.setOnClickListener(this);
        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Position 0 is the header, which has no letter, so the pinned title is hidden
                // while the header is on top.
                if (firstVisibleItem == 0) {// 判断当前位置是否在热门城市
                    titleLayout.setVisibility(View.GONE);
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                    // section is the letter of the top visible data row (list position minus one)
                    // and nextSection that of the row just under it. nextSecPosition is the first
                    // data index with that next letter.
                    int section = getSectionForPosition(firstVisibleItem - 1);
                    int nextSection = getSectionForPosition(firstVisibleItem);
                    int nextSecPosition = getPositionForSection(nextSection);
                    // 因为多了一个热门城市的头部，所以总体的ListView第一个可见项前进了一个位置，而实际上，我们需要知道
                    // 对应的数据集中的可见项
                    // 数据总是和getView中的position对应，这样才不会出现混乱的情况
                    // 只有数据发生改变时，才重新设置title的显示，这样可以避免，重新设置title显示时，重复获取数据的性能消化
                    if (firstVisibleItem - 1 != lastFirstVisibleItem) {
                        // When the top row changes, the title goes back to its resting place and
                        // shows the letter of that block's first row.
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setLayoutParams(params);
                        title.setEnabled(false);
                        title.setText(SourceDateList.get(
                                getPositionForSection(section)).getSortLetters());
                    }

                    // When the row just below the top starts a new letter block, the title is
                    // pushed up as the top row scrolls away. A title 40 px high and a top row
                    // whose bottom is at 25 px give a top margin of -15, so the next block meets
                    // the title.
                    if (nextSecPosition == firstVisibleItem) {
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = titleLayout.getHeight();
                            int bottom = childView.getBottom();
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                    .getLayoutParams();
                            if (bottom < titleHeight) {
                                float pushedDistance = bottom - titleHeight;
                                params.topMargin = (int) pushedDistance;
                                titleLayout.setLayoutParams(params);
                            } else {
                                // Once the top row's bottom is at or below the title height, the
                                // margin returns to 0. It is set only when it changed, which
                                // avoids an extra layout pass.
                                if (params.topMargin != 0) {
                                    params.topMargin = 0;
                                    titleLayout.setLayoutParams(params);
                                }
                            }
                        }
                    }

                    // Stored as a data index to match the comparison above.
                    lastFirstVisibleItem = firstVisibleItem - 1;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The label texts are read up front. The hot-city labels hold names from the reply, while
        // the location label holds either the located city or a status message.
        String city1 = hot_city_one.getText().toString().trim();
        String city2 = hot_city_two.getText().toString().trim();
        String city3 = hot_city_three.getText().toString().trim();
        String locationCity = tv_location_city.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_location_city://选择定位城市
                // The label text is returned only after a successful location; otherwise
                // permission is requested again. This result has no "result" extra, unlike the
                // hot-city ones.
                if (isOpenPermis) {
                    Intent intent = new Intent();
                    intent.putExtra("resultname", locationCity);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    requiresPermission();
                }
                break;
            case R.id.hot_city_one://热门城市
                Intent intent1 = new Intent();
                intent1.putExtra("result", "success");
                intent1.putExtra("resultname", city1);
                setResult(RESULT_OK, intent1);
                finish();
                break;
            case R.id.hot_city_two://热门城市
                Intent intent2 = new Intent();
                intent2.putExtra("result", "success");
                intent2.putExtra("resultname", city2);
                setResult(RESULT_OK, intent2);
                finish();
                break;
            case R.id.hot_city_three://热门城市
                Intent intent3 = new Intent();
                intent3.putExtra("result", "success");
                intent3.putExtra("resultname", city3);
                setResult(RESULT_OK, intent3);
                finish();
                break;
            case R.id.ll_back:
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                finish();
                break;
            default:
                break;
        }
    }

    public class Task extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            String getResponse = null;
            try {
                // The POST sends no parameters. An IOException leaves the result null, which
                // onPostExecute reports as a poor connection.
                getResponse = MyHttp.httpPost("https://api.example/parameterQuery/queryCity.do", null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return getResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty reply shows the toast, and the list is never built.
            if (result != null && !result.equals("")) {
                try {
                    LogUtil.d("lyf---result:" + result);
                    // Expects data[0].cityArry to hold at least three hot cities; fewer throw
                    // JSONException, which is told as a poor connection and leaves the list empty.
                    String cityArray = new JSONObject(result).getJSONArray("data").getJSONObject(0).getString("cityArry");
                    JSONArray array = new JSONArray(cityArray);
                    hotcity1 = array.get(0).toString();
                    hotcity2 = array.get(1).toString();
                    hotcity3 = array.get(2).toString();
                    // Every city-name string from JsonUtil is appended to resultjson with no
                    // separator; the steps below split them apart again.
                    List<CityMsg> city_msg = JsonUtil.getjson(result);
                    for (int j = 0; j < city_msg.size(); j++) {
                        resultjson += city_msg.get(j).getCityName();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ChooseCityActivity.this, getResources().getString(R.string.The_network_connection_is_poor), Toast.LENGTH_LONG).show();
                    return;
                }
                Log.i("zwl", "" + resultjson);

                // If the appended text were ["北京","上海"]["广州"], dropping "[" and turning "]" into
                // "," gives "北京","上海","广州",. Removing the quotes then gives 北京,上海,广州, as the
                // string to split.
                String c = resultjson.replaceAll("\\[", "");

                String d = c.replaceAll("\\]", ",");

                resultMsg = d.substring(0, d.length());

                city_name_now = resultMsg.replaceAll("\"", "");

                Log.i("lyj", city_name_now + ".........................");

                // String.split drops trailing empty strings, so the final comma adds no empty row.
                city_name = city_name_now.split(",");

                // Runs only after city_name and the three hot cities are set.
                initdata();
            } else {
                Toast.makeText(ChooseCityActivity.this, getResources().getString(R.string.The_network_connection_is_poor), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Builds one row per name, holding the name and a sort letter. The letter is the first pinyin
     * character in upper case, or "#" when that character is not A–Z.
     */
    private List<GroupMemberBean> filledData(String[] date) {
        List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();

        for (int i = 0; i < date.length; i++) {
            GroupMemberBean sortModel = new GroupMemberBean();
            sortModel.setName(date[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i]);
            // These names get fixed pinyin instead of the parser's output, so each lands under the
            // letter of this reading. For example, "重庆" gives "chongqing" and so "C".
            if (date[i].equals("重庆")) {
                pinyin = "chongqing";
            } else if (date[i].equals("亳州")) {
                pinyin = "bozhou";
            } else if (date[i].equals("浏阳")) {
                pinyin = "liuyang";
            } else if (date[i].equals("漯河")) {
                pinyin = "luohe";
            } else if (date[i].equals("泸州")) {
                pinyin = "luzhou";
            } else if (date[i].equals("濮阳")) {
                pinyin = "puyang";
            } else if (date[i].equals("郫县")) {
                pinyin = "pixian";
            } else if (date[i].equals("邳州")) {
                pinyin = "pizhou";
            } else if (date[i].equals("沭阳县")) {
                pinyin = "shuyangxian";
            } else if (date[i].equals("滕州")) {
                pinyin = "tengzhou";
            } else if (date[i].equals("兖州")) {
                pinyin = "yanzhou";
            }
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     */
    private void filterData(String filterStr) {
        List<GroupMemberBean> filterDateList = new ArrayList<GroupMemberBean>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
            tvNofriends.setVisibility(View.GONE);
        } else {
            filterDateList.clear();
            for (GroupMemberBean sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(
                        filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
        if (filterDateList.size() == 0) {
            tvNofriends.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the row's sort letter, such as 67 for 'C', which
        // getPositionForSection accepts back as its section.
        return SourceDateList.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < SourceDateList.size(); i++) {
            String sortStr = SourceDateList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected void onDestroy() {
        // A location request still running is stopped when the activity goes away. After a city
        // was found, the wrapper is already null and this is skipped.
        if (locationWrapper != null) {
            locationWrapper.stopLocation();
            locationWrapper = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
