/*
 * Hosts the app's main tab screen and runs its startup work. onCreate reads the stored member ID,
 * builds the tabs, registers the push alias and device tokens with JPush and Umeng, and asks the
 * server for the latest APK version. The version reply opens one of two dialogs. One is an update
 * dialog, whose confirm button starts UpdataService, first asking for storage permission if
 * needed. The other is a notice dialog, whose "do not show again" choice is kept in the "config"
 * preferences. The selected tab index lives in the static currentPage, is saved to "return_type"
 * on stop and is restored on resume, while mHandler runs the delayed JPush alias retry and clears
 * the double-back exit flag.
 */
package com.braridex.member;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.braridex.member.message.UmengPush;
import com.braridex.member.model.MainTab;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.service.UpdataService;
import com.braridex.member.service.UpdatePicService;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.utils.jpush.JPushUtils;
import com.braridex.member.view.MyFragmentTabHost;
import com.braridex.member.volley.VolleySingleton;
import com.umeng.message.PushAgent;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {

    /**
     * Custom tab host; its height, captured after layout, is the slide-out distance used by
     * OnShowTabHost.
     */
    private MyFragmentTabHost mTabHost;

    /**
     * Static, so the double-press state outlives a single activity instance; the first back press
     * in exit() sets it and the BACK message clears it two seconds later.
     */
    private static boolean isExit = false;

    /**
     * Message code that makes mHandler set the JPush alias; jpushCallback also reposts it with a
     * delay to retry.
     */
    private static final int JPUSH_ORDER = 0x1000;

    /**
     * Message code that clears isExit when the two-second back-press window ends.
     */
    private static final int BACK = 0x1002;

    /**
     * Static index of the selected tab: updated in onTabChanged, applied in onResume, written to
     * "return_type" in onStop and reset to 0 in onDestroy.
     */
    public static int currentPage = 0;

    private static final String MEMBER_ID = "memberID";

    private static final String ALIAS = "alias";

    /**
     * Read once when the instance is constructed, so later changes to the stored key are not seen
     * here; onCreate rereads the key to compute isLogin.
     */
    private String memberID = SharedPreferencesUtil.getInstance(this).getKey(MEMBER_ID);

    private Toast toast;

    private View view;

    //安装apk的路径
    private String URL;
    //公告内容
    private String noticeContent;
    //是否强制更新
    private String isForceUpdate;
    //是否提示
    private boolean isHint;
    //Dialog
    private AlertDialog alertDialog = null;
    //SharedPreferences
    private SharedPreferences preferences;

    private PushAgent mPushAgent;

    /**
     * True when a non-empty member ID is stored; decides JPush registration, the alias setup and
     * whether Umeng push is enabled.
     */
    private boolean isLogin;

    /**
     * Kept as a field so onRequestPermissionsResult can start the same download intent once
     * storage permission is granted.
     */
    private Intent updataService;

    /**
     * Request code that ties the storage permission prompt in showCustomDialog to its result in
     * onRequestPermissionsResult.
     */
    private static int REQUESTPERMISSION=110;

    /**
     * Input method service, fetched in onCreate and used by onTouchEvent to hide the soft
     * keyboard.
     */
    private InputMethodManager manager;
    /**
     * 去掉会员ID中的"-"，作为别名
     *
     * @param memberID 会员ID，如 1-2-3-a-b-c
     * @return 得到的别名，如 123abc
     */
    private String getAlias(String memberID) {
        // A null member ID is returned unchanged instead of throwing.
        return memberID != null ? memberID.replace("-", "") : memberID;
    }

    /**
     * Created with the no-argument constructor during activity construction, so delayed JPush
     * retries and the back-press reset run on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case JPUSH_ORDER:
                    // The alias is recomputed from memberID on every attempt, and the outcome
                    // arrives in jpushCallback.
                    JPushUtils.setAliasAndTags(getAlias(memberID), null,
                            jpushCallback);
                    break;
                case BACK:
                    isExit = false;
                    break;
            }
        }
    };

    /**
     * Code 0 stores the accepted alias so onCreate can skip setting it next launch; code 6002
     * schedules another JPUSH_ORDER after 2000 ms, so attempts repeat until another code comes
     * back; all other codes are dropped.
     */
    private JPushUtils.JPushCallback jpushCallback = new JPushUtils.JPushCallback() {
        @Override
        public void gotResult(int responseCode, String alias, Set<String> tags) {
            switch (responseCode) {
                case 0:
                    SharedPreferencesUtil.setNewSP(MainActivity.this, ALIAS, alias);
                    break;
                case 6002:
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(JPUSH_ORDER), 2000);
                    break;
            }
        }
    };

    /**
     * Every MainTab value becomes one tab in declaration order; onActivityResult indexes tabs[2],
     * so at least three values are needed.
     */
    MainTab[] tabs = MainTab.values();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the stored "isFestival" status, defaulting to "-1", into the application object
        // before any tab is built.
        HRTApplication.getInstance().changePicStatus = SharedPreferencesUtil.getPicStatus(this, "isFestival", "-1");
        manager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Logged in means a non-empty value under the memberID key.
        isLogin = !TextUtils.isEmpty(SharedPreferencesUtil.getInstance(MainActivity.this).getKey(MEMBER_ID));
        //初始化SharedPreferences
        preferences = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        // initview runs before any push setup, so the version request is queued first.
        initview();
        JPushUtils.initJPush();
        if(isLogin){
            String registrationID = JPushInterface.getRegistrationID(this);
            // pushJPushToServer writes memberID under this same key after a status "0" reply, so
            // the registration is resent only when the logged-in member differs from the last
            // confirmed one.
            String oldMemberID = SharedPreferencesUtil.getAlias(this,"memberID");
            if(!memberID.equals(oldMemberID)){
                pushJPushToServer(registrationID);
            }
        }
        String alias = SharedPreferencesUtil.getAlias(this, ALIAS);
        // The alias is set only when logged in and the stored alias differs from the dash-free
        // member ID; for example, member "1-2-3" with stored alias "123" sends nothing.
        if (isLogin && !getAlias(memberID).equals(alias)) {
            mHandler.sendMessage(mHandler.obtainMessage(JPUSH_ORDER));
        }
        // Umeng push is switched on for logged-in users and off otherwise; the token callback
        // forwards each received token to pushToken.
        final UmengPush push=UmengPush.getUmengInstance();
        if(isLogin){
            push.enable(MainActivity.this);
        }else{
            push.disenable(MainActivity.this);
        }
        push.setIpushToken(new UmengPush.IpushToken() {
            @Override
            public void push(String token) {
                pushToken(token);
            }
        });
    }

    protected void initview() {
        // checkVersion returns null when the package info cannot be read, and then no version
        // request is made.
        setContentView(R.layout.activity_main);
        String localVersion = checkVersion();
        if (localVersion != null) {
            view = ((LayoutInflater) getSystemService
                    (LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_update, null);
            queryLastApkVersion(localVersion);
        }
        mTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
        // Fragments are placed in realtabcontent; setup has to come before initTabs adds any tab.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        initTabs();
    }

    private void initTabs() {
        int size = tabs.length;

        for (int i = 0; i < size; i++) {

            MainTab mainTab = tabs[i];
            // The tab's tag is its localized name; onActivityResult looks the fragment up by this
            // same string.
            TabHost.TabSpec tab = mTabHost.newTabSpec(getString(mainTab.getResName()));

            View indicator = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.tab_indicator, null);

            TextView title = (TextView) indicator.findViewById(R.id.tab_title);
            ImageView iv1 = (ImageView) indicator.findViewById(R.id.iv1);

            iv1.setImageResource(mainTab.getResIcon());
            title.setText(getString(mainTab.getResName()));

            tab.setIndicator(indicator);
            // The factory yields only an empty placeholder View; the page itself comes from the
            // fragment class passed to addTab.
            tab.setContent(new TabHost.TabContentFactory() {

                @Override
                public View createTabContent(String tag) {
                    return new View(MainActivity.this);
                }
            });

            mTabHost.addTab(tab, mainTab.getClz(), null);

        }

        mTabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        mTabHost.setOnTabChangedListener(this);
        // Posted so it runs after the first layout pass; until then height stays 0 and
        // OnShowTabHost(false) would slide by nothing.
        mTabHost.post(new Runnable() {
            @Override
            public void run() {
                mTabHost.measure(0,0);
                height = mTabHost.getHeight();
            }
        });
    }

    /**
     * Check state of the notice dialog's box, where true means unchecked. It is a field rather
     * than per dialog, so a later dialog starts from whatever state the previous one left.
     */
    boolean flag = true;

    //显示公告
    private void showNoticeDialog(final String content) {
        View view = getLayoutInflater().inflate(R.layout.activity_public_notice, null);
        // A fresh dialog is built on every call; outside taps do not close it.
        final Dialog dialog = new Dialog(this, R.style.MyHintDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_notice_content);
        final CheckBox not_hint = (CheckBox) view.findViewById(R.id.cb_not_hint);
        LinearLayout ll_checkable = (LinearLayout) view.findViewById(R.id.ll_checkable);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        ll_checkable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row toggles the box by hand, swapping its background drawable together with
                // the checked state.
                if (flag) {
                    not_hint.setBackgroundResource(R.drawable.notice_check);
                    not_hint.setChecked(true);
                    flag = false;
                } else {
                    not_hint.setBackgroundResource(R.drawable.notice_uncheck);
                    not_hint.setChecked(false);
                    flag = true;
                }

            }
        });
        // With empty content only the placeholder text is set; show() sits in the else branch, so
        // no dialog appears.
        if (TextUtils.isEmpty(content)) {
            tv_content.setText("暂无公告内容");
        } else {
            // Eight leading spaces indent the first line of the notice.
            String text = "        " + content;
            tv_content.setText(text);
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ticking the box saves the notice text under "data" with is_hint true; later
                    // version replies compare new notices against "data".
                    if (not_hint.isChecked()) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("data", content);
                        editor.putBoolean("is_hint", true);
                        editor.commit();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void queryLastApkVersion(final String localVersion) {
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.d("dev---apk:" + response);
                try {
                    // Only status "0" is acted on; any other status, and any network error, leaves
                    // the screen unchanged.
                    if (response.getString("status").equals("0")) {
                        String apkversion = response.getString("apkversion");
                        URL = response.getString("url");
                        String desc = response.getString("versionDesc");
                        isForceUpdate = response.getString("isForceUpdate");
                        noticeContent = response.getString("description");
                        isHint = preferences.getBoolean("is_hint", false);
                        // Example: local "1.2" against server "1.10" compares as -1, so the update
                        // dialog shows instead of the notice.
                        if (compareVersion(localVersion, apkversion) < 0) {
                            showCustomDialog("更新提示", 2, "取消", "确认更新",
                                    response.getString("apkversion"), desc);
                        } else {
                            // The notice shows unless "do not show again" was saved. With it
                            // saved, stored "A" against server "B" clears is_hint and shows B,
                            // while stored "A" against server "A" shows nothing.
                            if (!isHint) {
                                showNoticeDialog(noticeContent);
                            } else {
                                String data = preferences.getString("data", "");
                                //点击了不再提示，但公告内容却不同
                                if (!data.equals("") && !data.equals(noticeContent)) {
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putBoolean("is_hint", false);
                                    editor.commit();
                                    showNoticeDialog(noticeContent);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Any missing field aborts the rest of the handling, so no dialog is shown.
                    e.printStackTrace();
                }
            }

        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        };
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("agentId", "0");
            jsonRequest.put("os", "1");
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.service.example/member/queryVersion.do", jsonRequest, listener, errorlistener);
            // A 10-second timeout with zero retries; a slow or failed request is dropped without
            // any message.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Compares dotted versions segment by segment as integers, returning -1, 0 or 1. Example:
     * "1.10" against "1.9" compares 1 with 1, then 10 with 9, and returns 1.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A missing segment counts as 0, so "1.2" equals "1.2.0"; every segment must parse as
            // an int, or Integer.parseInt throws NumberFormatException.
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Returns this package's versionName, or null when the lookup throws.
     */
    private String checkVersion() {
        PackageManager manager = getPackageManager();
        String versionName = null;
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Type 1 builds a one-button info dialog that only dismisses; type 2 builds the update dialog
     * from version and desc. Either way, outside taps cannot close it.
     */
    public void showCustomDialog(String context, int btn, String text_btn_one
            , String text_btn_two, String version, String desc) {
        final Dialog mDialog = new Dialog(this, R.style.CustomDialogTheme);
        switch (btn) {
            case 1:
                View v = LayoutInflater.from(this).inflate(
                        R.layout.dialog_one_button_layout, null);
                TextView tv_context = (TextView) v.findViewById(R.id.tv_context);
                TextView tv_btn = (TextView) v.findViewById(R.id.tv_button);
                tv_context.setText(context);
                tv_btn.setText(text_btn_one);
                tv_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                mDialog.setContentView(v);
                break;
            case 2:
                View v1 = LayoutInflater.from(this).inflate(
                        R.layout.dialog_updata_layout, null);
                TextView tv_context1 = (TextView) v1.findViewById(R.id.tv_context);
                TextView tv_content = (TextView) v1.findViewById(R.id.content);

                TextView btn_one = (TextView) v1.findViewById(R.id.tv_button_one);
                TextView btn_two = (TextView) v1.findViewById(R.id.tv_button_two);
                tv_context1.setText(context);
                tv_content.setText("版本更新至" + version + "\n" + desc);
                btn_one.setText(text_btn_one);
                btn_two.setText(text_btn_two);
                btn_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isForceUpdate "0" marks a forced update: cancelling finishes every
                        // tracked activity and kills the process.
                        if (isForceUpdate.equals("0")) {
                            HRTApplication.getInstance().finishAllActivities();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } else {
                            // For an optional update, cancelling dismisses and then applies the
                            // same notice rules as queryLastApkVersion.
                            mDialog.dismiss();
                            //判断不再提示是否被选中，如果没有被选中再次判断公告内容是否相同，如果相同就不提示
                            if (!isHint) {
                                showNoticeDialog(noticeContent);
                            } else {
                                String data = preferences.getString("data", "");
                                if (!data.equals("") && !data.equals(noticeContent)) {
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putBoolean("is_hint", false);
                                    editor.commit();
                                    showNoticeDialog(noticeContent);
                                }
                            }
                        }
                    }
                });
                btn_two.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        //收拾包袱准备启动服务
                        updataService = new Intent(MainActivity.this, UpdataService.class);
                        // URL holds the download address from the most recent version reply.
                        updataService.putExtra("url", URL);
                        //获取写权限
                        if(ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission
                                .WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                            // Without write permission the service is not started here;
                            // onRequestPermissionsResult starts updataService once the user grants
                            // it.
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUESTPERMISSION);
                            Toast.makeText(MainActivity.this,"请允许权限进行下载安装",Toast.LENGTH_SHORT).show();
                        }else {
                            startService(updataService);
                            // For a forced update, a non-cancelable dialog covers the screen while
                            // the download service runs.
                            if ("0".equals(isForceUpdate)) {
                                LoginDialog();
                            }
                        }
                    }
                });
                mDialog.setContentView(v1);
                break;

        }
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back is never passed to super, so the default finish does not run; exit() decides
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void exit() {

        // The first press arms isExit and posts BACK after 2000 ms; a second press before that
        // message runs ends the app.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendMessageDelayed(mHandler.obtainMessage(BACK), 2000);
        } else {
            // Finishes the tracked activities, asks ActivityManager to kill this package's
            // background processes, then kills the current process.
            HRTApplication.getInstance().finishAllActivities();
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(getPackageName());
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void updateResourceToLocal() {
        // Starts UpdatePicService with no extras.
        Intent updatePicService = new Intent(this, UpdatePicService.class);
        startService(updatePicService);
    }

    /**
     * tab选中状态改变的监听
     *
     * @see TabHost.OnTabChangeListener
     */
    @Override
    public void onTabChanged(String tabId) {
        // 当tabId改变的时候，会回调该方法
        currentPage = mTabHost.getCurrentTab();
        // Re-queries the options menu; onCreateOptionsMenu returns false, so no menu appears.
        supportInvalidateOptionsMenu();
    }


    /**
     * 如果Activity已被打开，再次打开时，则会进入该生命周期方法。
     * 1、 Intent中login为true时，选中第2个tab；
     * 2、 否则选中第0个tab。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean flag = intent.getBooleanExtra("login", false);
        if (flag) {
            mTabHost.setCurrentTab(2);
            // Stored so responseReturnType can restore this tab; onStop later overwrites it with
            // currentPage.
            SharedPreferencesUtil.getInstance(this).putKey("return_type", "2");
        } else {
            // tab上选中状态
            mTabHost.setCurrentTab(0);
            SharedPreferencesUtil.getInstance(this).putKey("return_type", "0");
        }

    }

    private void responseReturnType() {
        String returnType = SharedPreferencesUtil.getInstance(this).getKey("return_type");
        if (!TextUtils.isEmpty(returnType)) {
            // The stored value must be an integer tab index; onNewIntent and onStop only write
            // such strings.
            mTabHost.setCurrentTab(Integer.parseInt(returnType));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferencesUtil.getInstance(this).putKey("return_type", String.valueOf(currentPage));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu hidden for this activity.
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 在Activity中，给Fragment传递onActivityResult()方法
        FragmentManager fm = getSupportFragmentManager();
        // Codes 11 and 12 go to the third tab's fragment; if that fragment has not been created
        // yet, the result is not delivered to it. super still receives every code.
        if (requestCode == 11 || requestCode == 12) {
            Fragment fragmentByTag = fm
                    .findFragmentByTag(getString(tabs[2].getResName()));
            if (fragmentByTag != null) {
                fragmentByTag.onActivityResult(requestCode, resultCode, data);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (toast != null) {
            toast.cancel();
        }
        // Reset so that the next instance opens on the first tab.
        currentPage = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies currentPage, which survives pauses and restarts because it is static.
        mTabHost.setCurrentTab(currentPage);
    }

    private static final String APP_TYPE = "appType";

    private static final String DEVICE_TOKEN = "deviceToken";

    private static final String USERID = "userId";

    private static final String OS_TYPE = "osType";

    /**
     * Uploads an Umeng device token with the member ID and with app and OS type both "0"; replies
     * and errors are ignored, so a failed upload is not retried here.
     */
    private void pushToken(String token) {
        final JSONObject jsonObject = new JSONObject();
        String appType = "0";
        String osType = "0";
        // userId is read from preferences at call time, not from the memberID field.
        String userId = SharedPreferencesUtil.getInstance(this).getKey("memberID");
        try {
            jsonObject.put(DEVICE_TOKEN, token);
            jsonObject.put(APP_TYPE, appType);
            jsonObject.put(USERID, userId);
            jsonObject.put(OS_TYPE, osType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BrariDexVolleyApi.KeepDevice_Token(
                this,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                },
                "https://member.service.example/umeng/keepDeviceToken.do");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches not consumed by child views reach here, and only ACTION_DOWN hides the
        // keyboard.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Sends the JPush registration ID as deviceToken together with memberID. On status "0" it
     * saves memberID so onCreate stops resending for this member; errors leave the key unchanged,
     * so the next launch tries again.
     */
    private void pushJPushToServer(final String registrationId){
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appType","0");
            jsonObject.put("deviceToken",registrationId);
            jsonObject.put("osType","0");
            jsonObject.put("userId",memberID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BrariDexVolleyApi.pushJPushToServer(this, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if("0".equals(jsonObject.getString("status"))){
                        SharedPreferencesUtil
                                .setNewSP(MainActivity.this, MEMBER_ID, memberID);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

    }

    //点击消失动画
    private boolean isShowing=false;

    /**
     * Visibility the tab host ended with after the last finished OnShowTabHost animation.
     */
    private boolean isTitleShow=true;

    private int SCROLL_OFF_SET=50;

    /**
     * True slides the tab host back to translationY 0, making it visible at the start; false
     * slides it down by height and sets it GONE at the end. Each run lasts 200 ms, and isShowing
     * is true while it runs.
     */
    public void OnShowTabHost(final boolean flag){
        ObjectAnimator translationY=null;
        if(flag){
            translationY= ObjectAnimator.ofFloat(mTabHost,"translationY",0);

        }else{
            translationY=ObjectAnimator.ofFloat(mTabHost,"translationY",height);

        }
        translationY.setInterpolator(new LinearInterpolator());
        translationY.setDuration(200);
        translationY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        translationY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isShowing=true;
                if(flag){
                    mTabHost.setVisibility(View.VISIBLE);
                }
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isTitleShow=flag;
                isShowing=false;
                if(!flag){
                    mTabHost.setVisibility(View.GONE);
                }
                super.onAnimationEnd(animation);
            }
        });
        translationY.start();

    }

    /**
     * Tab host height captured by the runnable posted in initTabs; 0 until that runs.
     */
    private int height;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被中断时数组可能为空
        if(requestCode==REQUESTPERMISSION && permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(android.Manifest.permission
                .WRITE_EXTERNAL_STORAGE)){
            // On a grant the stored intent is started; the null check covers a result that arrives
            // without a prior confirm click in this instance.
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                if(updataService!=null){
                    startService(updataService);
                    if ("0".equals(isForceUpdate)) {
                        LoginDialog();
                    }
                }
            }else{
                // On denial only a toast is shown; the download stays unstarted until confirm is
                // pressed again.
                Toast.makeText(MainActivity.this,"没有权限，安装不了咯",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the login_dialog layout and then makes it non-cancelable, so the back key cannot close
     * it; nothing in this class dismisses it.
     */
    public void LoginDialog() {
        View viewDialog = getLayoutInflater().inflate(R.layout.login_dialog, null);
        Dialog dialog = new Dialog(this, R.style.MyDialogs);
        dialog.setContentView(viewDialog);
        dialog.show();
        dialog.setCancelable(false);
    }
}
