/*
 * A started service picks one of three launcher activity aliases by today's date, enables it and
 * disables the other two through PackageManager. It records in preferences whether a festival
 * period is active, then stops itself. onCreate must build the component names and fetch the
 * PackageManager before changeIcon runs, because every toggle goes through those fields. Nothing
 * is bound, and the work is done in a single pass.
 */
package com.braridex.member.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.braridex.member.activity.DefaultActivity;
import com.braridex.member.activity.LanternFestivalActivity;
import com.braridex.member.activity.SpringFestivalActivity;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import java.util.Calendar;

public class UpdatePicService extends Service {
    private PackageManager mManager;
    private ComponentName mDefault,mSpringFestival,mLanternFestival;
    private Context mContext;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext=this;
        initComponentName();
        changeIcon();//更改桌面图标
    }

    //要更换桌面图标
    private void changeIcon(){
        Calendar calender = Calendar.getInstance();
        //设置当前的系统时间
        calender.setTimeInMillis(System.currentTimeMillis());
        //全部获取出来   month是从0开始算的，0代表一月，以此类推，所以我就 month+1
        int year = calender.get(Calendar.YEAR);
        int month = calender.get(Calendar.MONTH) + 1;
        int day = calender.get(Calendar.DAY_OF_MONTH);
        if(year==2017){
            // The festival window in 2017 runs from January 23 to February 16 inclusive. For
            // example, February 12 gives month 2 and day 12, so isFestival becomes "1" and the
            // inner branch picks the lantern alias.
            if((month == 1&&day>=23)||(month == 2&&day<=16)){
                SharedPreferencesUtil.setPicStatus(mContext,"isFestival","1");
                //春节
                if((month == 1&&day>=23)||(month == 2&&day<=9)){
                    changeLauncher(mSpringFestival,mDefault,mLanternFestival);
                }
                //元宵节
                else if(month == 2&&day>=10&&day<=16){
                    changeLauncher(mLanternFestival,mSpringFestival,mDefault);
                }
            }else {
                SharedPreferencesUtil.setPicStatus(mContext,"isFestival","0");
                changeLauncher(mDefault, mSpringFestival, mLanternFestival);
            }
        }else {
            // Any year other than 2017 falls back to the default alias with isFestival "0".
            SharedPreferencesUtil.setPicStatus(mContext,"isFestival","0");
            changeLauncher(mDefault, mSpringFestival, mLanternFestival);
        }
        // Stops right after one check, so the icon changes again only when the service is started
        // again.
        stopSelf();

    }
    private void initComponentName(){
        mDefault = new ComponentName(mContext, DefaultActivity.class);
        mSpringFestival = new ComponentName(mContext, SpringFestivalActivity.class);
        mLanternFestival = new ComponentName(mContext, LanternFestivalActivity.class);
        mManager=mContext.getApplicationContext().getPackageManager();
    }
    /**
     * 设置activity可见
     *
     * @param activity
     */
    private void enableComponent(ComponentName activity) {
        // Reads the current state first so that an alias already enabled is not set again;
        // DONT_KILL_APP keeps the app process alive when the state changes.
        if (mManager.getComponentEnabledSetting(activity) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            mManager.setComponentEnabledSetting(activity, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * 设置activity不可见
     *
     * @param activity
     */
    private void disableComponent(ComponentName activity) {
        if (mManager.getComponentEnabledSetting(activity) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            mManager.setComponentEnabledSetting(activity, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);
        }
    }
    /**
     * 打开启动其中一个component
     */
    private void changeLauncher(ComponentName enable, ComponentName disable,ComponentName disable1) {
        // Disables the two others before enabling the chosen one, so after the call the chosen
        // alias is the only one of the three left enabled.
        disableComponent(disable);
        disableComponent(disable1);
        enableComponent(enable);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
