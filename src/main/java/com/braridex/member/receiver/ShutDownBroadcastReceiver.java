/*
 * When CommonMethod.isLogin reports a logged-in user, this copies the login result and user name
 * held by the HRTApplication singleton into the private "logindata" preferences, with isLogin set
 * to true. Otherwise it writes nothing.
 */
package com.braridex.member.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.braridex.member.HRTApplication;
import com.braridex.member.model.LoginResult;
import com.braridex.member.utils.CommonMethod;

public class ShutDownBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(CommonMethod.isLogin(context)){
            SharedPreferences sp = context.getSharedPreferences("logindata",
                    Context.MODE_PRIVATE);
            LoginResult loginResult= HRTApplication.getInstance()
                    .getLoginResult();
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isLogin", true);

            editor.putString("memberID",HRTApplication.getInstance()
                    .getLoginResult().getMemberID());
            editor.putString("memberCode", loginResult.getMemberCode());
            editor.putString("message", loginResult.getMessage());
            editor.putString("userAlias", loginResult.getUserAlias());
            editor.putString("status", loginResult.getStatus());
            editor.putString("userName", HRTApplication.getInstance()
                    .getLoginResUser());
            // commit writes synchronously, so the values are on disk before onReceive returns;
            // apply would only schedule the write.
            editor.commit();
        }
    }
}
