/*
 * Serves as the process-wide Application. On startup it enables multidex, then sets up HTTP, crash
 * capture, StrictMode leak logging, Universal Image Loader, GalleryFinal and two push clients,
 * registers an activity counter and starts the hot patch manager. After onCreate, the static
 * instance, versionName and cache_root_path can be read from anywhere. The instance also carries
 * shared session state: the login result, a current Context, stored coordinates and a list of open
 * activities. The started/stopped counter kept by the lifecycle callbacks is read again by the
 * patch listener, so a patch that needs a restart kills the process only when no activity is
 * started.
 */
package com.braridex.member;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.braridex.member.message.UmengPush;
import com.braridex.member.model.LoginResult;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.service.UpdatePicService;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.utils.CrashHandler;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.utils.MyHttp;
import com.braridex.member.utils.UILImageLoader;
import com.braridex.member.utils.jpush.JPushUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.taobao.hotfix.HotFixManager;
import com.taobao.hotfix.PatchLoadStatusListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HRTApplication extends Application {


    /**
     * Filled as a side effect of getVersionName, so it is null until onCreate has reached that
     * call.
     */
    private PackageInfo mPackageInfo;
    /**
     * Assigned in onCreate only after the HTTP, StrictMode and crash handler setup, so getInstance
     * returns null to anything that runs before that point.
     */
    private static HRTApplication instance;
    public String changePicStatus = "-1";
    public static String versionName;
    private LoginResult loginResult;
    private Context context;// 记录当前的Activity上下文对象

    private SharedPreferencesUtil sharedPreferencesUtil;

    public static String cache_root_path = "";// 缓存路径
    private static ImageLoader imageloader;

    private String loginResUser;


    public String getLoginResUser() {
        return loginResUser;
    }

    public void setLoginResUser(String loginResUser) {
        this.loginResUser = loginResUser;
    }

    //收集所有的Activity
    public List<Activity> activies;

    public static HRTApplication getInstance() {
        return instance;
    }

    /**
     * Untyped holder that any caller can overwrite; readers must cast to whatever type the last
     * setObj call stored, and get null if nothing was stored.
     */
    private Object obj;

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }
    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded by everything onCreate touches.
        super.attachBaseContext(base);

        // 分包
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();

        //初始化http
        MyHttp.getHttp();

        // 内存泄漏检测
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // penaltyLog only writes violations to the log, so leaks do not crash the app; activity
        // and closable-object leak checks need API 11, hence the version guard.
        builder.detectLeakedSqlLiteObjects();
        if (Build.VERSION.SDK_INT >= 11) {
            builder.detectActivityLeaks().detectLeakedClosableObjects();
        }
        builder.penaltyLog();
        StrictMode.VmPolicy vmp = builder.build();
        StrictMode.setVmPolicy(vmp);

        // 捕获全局异常
        CrashHandler mCrashHandler = CrashHandler.getInstance();
        mCrashHandler.init(getApplicationContext());

        // 初始化Activity列表
        activies = new ArrayList<Activity>();

        instance = this;
        // Cache root is the SD card path from CommonMethod plus a folder named after the package;
        // the static field stays an empty string until this line runs.
        cache_root_path = CommonMethod.getSdCard()+"/com.braridex.member";
        CommonMethod.fileIsExist(cache_root_path);
        // 创建图片缓存工具类
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
        // The false argument tells StorageUtils not to prefer external storage for the image disk
        // cache directory.
        File cacheDir = StorageUtils.getCacheDirectory(this, false);
        // Four loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), so image work yields to
        // the UI thread. LIFO means the most recently requested image is fetched first, which
        // suits fast scrolling lists. Cached copies are bounded to 1080x1920, cache file names are
        // MD5 hashes, and downloads use a 5 s connect and 30 s read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).threadPoolSize(4)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheExtraOptions(1080, 1920)
                .diskCacheExtraOptions(1080, 1920, null)
                .memoryCacheSize(2 * 1024 * 1024) // 内存图片缓存大小限制
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(cacheDir)) // 指定图片文件系统缓存路径
                .diskCacheSize(50 * 1024 * 1024) // 磁盘缓存大小限制
                .diskCacheFileCount(100) //缓存的文件数量
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 指定缓存文件名命名规则
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout，downloadTimeout，超时时间
                .imageDecoder(new BaseImageDecoder(true)) // 图片解码
                .writeDebugLogs().build();

        // UIL throws if ImageLoader.getInstance() is used for display before init, so this must
        // finish before any screen loads images.
        ImageLoader.getInstance().init(config);

        // Reads the version name from the package manager; initHotFix reads it again for the patch
        // manager.
        versionName = getVersionName();
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(this);

        //更改配置
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableCrop(false)//关闭裁剪功能
                .setEnableEdit(false)//关闭编辑功能
                .setEnableCrop(false)//关闭裁剪功能
                .setEnableRotate(false)//关闭旋转功能
                .setEnableCamera(false)//关闭相机功能
                .build();
        //配置主题
        ThemeConfig themeConfig = ThemeConfig.DEFAULT;
        //配置imageLoader
        cn.finalteam.galleryfinal.ImageLoader imageloader = new UILImageLoader();

        // GalleryFinal is given the picker config with crop, edit, rotate and camera turned off,
        // the default theme and a UILImageLoader adapter; GalleryFinal.init must run before the
        // picker is opened.
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageloader, themeConfig)
                .setFunctionConfig(functionConfig)
                .setNoAnimcation(false)
                .build();
        GalleryFinal.init(coreConfig);//初始化配置
        //初始化推送

        UmengPush mPush = UmengPush.getUmengInstance();
        mPush.init(this);
        JPushUtils.initJPush();
        //监控app列表循环
        listenAppListCircle();

        //阿里补丁
        initHotFix();

    }

    /**
     * Count of activities currently between onStart and onStop; zero means no activity of this
     * process is started, which is also the value at launch.
     */
    private int appCount = 0;
    private void listenAppListCircle(){
        ActivityLifecycleCallbacks callbacks = new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                appCount ++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount --;
                // Example: A starts (1), B starts (2), A stops (1), B stops (0). Only that last
                // stop, when the app has left the foreground, asks HotFixManager for a new patch.
                if(appCount == 0){
                    HotFixManager.getInstance().queryNewHotPatch();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        // The callbacks fire for every activity of the process, so the count needs no code in the
        // activities themselves.
        registerActivityLifecycleCallbacks(callbacks);
    }


    /**
     * 在指定日期范围内且未开启isOpen23时结束进程
     */
    private void changeIcon(){
        Calendar calender = Calendar.getInstance();
        calender.setTimeInMillis(System.currentTimeMillis());
        int year = calender.get(Calendar.YEAR);
        int month = calender.get(Calendar.MONTH)+1;
        int day = calender.get(Calendar.DAY_OF_MONTH);
        if(year!=2017 ||((month!=1||day<25)&&(month!=2||day>16)))return;
        String isOpen23 = SharedPreferencesUtil.getIsOpen23(HRTApplication.this,"isOpen23","-1");
        if(isOpen23.equals("1"))return;

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 更新
     */
    private void updateResourceToLocal(){
        Intent i = new Intent(HRTApplication.this, UpdatePicService.class);
        startService(i);
    }

    private String getFormart(String mdata){
        String mPublishTime = mdata;
        if (mdata!=null){
            mPublishTime = mdata.replace("-","");
        }
        return mPublishTime;
    }

    /**
     * Falls back to a fixed default when the stored value is null or empty, so callers never
     * receive null or an empty string.
     */
    public String getLongitude(){
        String longitude = sharedPreferencesUtil.getKey("longitude");
        if (TextUtils.isEmpty(longitude))
            longitude = "116.324149";
        return longitude;
    }

    /**
     * Written under the same key that getLongitude reads; the same pairing holds for latitude.
     */
    public void setLongitude(String longitude){
        sharedPreferencesUtil.putKey("longitude", longitude);
    }

    public String getLatitude(){
        String latitude = sharedPreferencesUtil.getKey("latitude");
        if (TextUtils.isEmpty(latitude))
            latitude = "39.960896";
        return latitude;
    }

    public void setLatitude(String latitude){
        sharedPreferencesUtil.putKey("latitude", latitude);
    }

    /**
     * 获取当前应用版本
     */
    private String getVersionName() {
        // Flag 0 asks only for basic package data, which is enough for versionName; the
        // PackageInfo found is also kept in mPackageInfo.
        String versionName;
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            mPackageInfo = info;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = info.versionName;// 版本名
        return versionName;
    }


    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    /**
     * 设置当前上下文环境
     *
     * @param context
     */
    public void setActivity(Context context) {
        // Stores whatever Context the caller passes; getActivity returns it unchanged, or null if
        // it was never set.
        this.context = context;
    }

    /**
     * 获取上下文对象
     *
     * @return
     */
    public Context getActivity() {
        return context;
    }

    //极光推送的Tag集合
    Set<String> mSet = new HashSet<>();

    /**
     * 往用户添加一个标签
     *
     * @param tags 标签
     */
    private void setTags(String tags) {
        mSet.add(tags);
        //调用JPush API设置Tag
        JPushInterface.setTags(this, mSet, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Log.i("Sun", "用户标签设置成功！");
            }
        });
    }

    /**
     * 设置用户别名
     *
     * @param alias
     */
    private void setAlias(String alias) {
        JPushInterface.setAlias(this, alias, new TagAliasCallback() {
            @Override
            public void gotResult(int resultCode, String arg1, Set<String> arg2) {
                if (resultCode == 0)
                    Log.i("Sun", "用户别名设置成功！别名为 =" + arg1);
            }
        });
    }

    /**
     * 添加一个Activity用来记录当前所有的Activity
     * @param activity
     */
    public void addActivity(Activity activity){
        // The list is created in onCreate, so activities can register only after the Application
        // exists. Duplicates are kept, because List.add does not check for them.
        activies.add(activity);
    }

    /**
     * 移除记录的Activity
     * @param activity
     */
    public void removeActivity(Activity activity){
        // List.remove drops only the first entry equal to the argument; an activity added twice
        // needs two calls.
        activies.remove(activity);
    }

    /**
     * 关闭所有的Activity
     */
    public void finishAllActivities(){
        // Activities that are already finishing are skipped so finish is not called on them again.
        // clear then drops every reference, including those skipped.
        for (Activity activy : activies) {
            if(!activy.isFinishing()){
                activy.finish();
            }
        }
        activies.clear();
    }

    private String appId = "YOUR_HOTFIX_APP_ID";
    private String aesKey = "YOUR_HOTFIX_AES_KEY";

    /**
     * 初始化阿里热补丁
     */
    private void initHotFix() {
        // The setters configure the singleton first; initialize at the end starts it with these
        // values. The app version is looked up again here rather than taken from the static field.
        HotFixManager.getInstance()
                .setContext(this)
                .setAppVersion(getVersionName())
                .setAppId(appId)
                .setAesKey(aesKey)
                .setSupportHotpatch(true)
                .setEnableDebug(false)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onload(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // 补丁加载回调通知
                        if (code == 1) {
                            LogUtil.i("补丁加载成功");
                            // 表明热补丁已经加载
                        } else if (code == 12) {
                            // 补丁需要重启生效
                            LogUtil.i("补丁需要重启才能生效!");
                            //没有可见界面时关闭进程
                            if(appCount==0){
                                LogUtil.i("App 自我销毁，以进行必要修复");
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        } else if (code == 13) {
                            // 内部引擎异常，清空本地补丁
                            LogUtil.i("内部引擎加载异常");
                            // Wiping local patches after an engine failure keeps the same failing
                            // patch from being loaded again.
                            HotFixManager.getInstance().cleanPatches(false);
                        } else {
                            // 其它错误信息
                            LogUtil.i("其他 Code 类型，请查阅文档资料，Code=" + code);
                        }
                    }
                });
        HotFixManager.getInstance().initialize();
    }

}
