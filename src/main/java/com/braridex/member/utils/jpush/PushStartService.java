package com.braridex.member.utils.jpush;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braridex.member.message.UmengPush;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexVolleyApi;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started right after a quick login (FindPasswordActivity). MainActivity is already running by
 * then and only gets onNewIntent, so this does for the new member what MainActivity does at start
 * for a logged-in one: it sends the JPush registration ID to the server, sets the JPush alias and
 * enables Umeng push. The requests are sent from onStartCommand and the service then stops; their
 * answers are handled on the main thread.
 */
public class PushStartService extends Service {

    private static final int JPUSH_ORDER = 0x1000;

    private static final String MEMBER_ID = "memberID";

    private static final String ALIAS = "alias";

    private Context mContext;

    private String memberID;

    /**
     * 去掉会员ID中的"-"，作为别名
     */
    private String getAlias(String memberID) {
        return memberID != null ? memberID.replace("-", "") : memberID;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case JPUSH_ORDER:
                    JPushUtils.setAliasAndTags(getAlias(memberID), null, jpushCallback);
                    break;
            }
        }
    };

    /**
     * 0 caches the alias; 6002 tries again 2 s later.
     */
    private JPushUtils.JPushCallback jpushCallback = new JPushUtils.JPushCallback() {
        @Override
        public void gotResult(int responseCode, String alias, Set<String> tags) {
            switch (responseCode) {
                case 0:
                    SharedPreferencesUtil.setNewSP(mContext, ALIAS, alias);
                    break;
                case 6002:
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(JPUSH_ORDER), 2000);
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = getApplicationContext();
        memberID = SharedPreferencesUtil.getInstance(mContext).getKey(MEMBER_ID);
        String registrationID = JPushInterface.getRegistrationID(mContext);
        if (!memberID.equals(SharedPreferencesUtil.getAlias(mContext, MEMBER_ID))) {
            pushJPushToServer(registrationID);
        }
        if (!getAlias(memberID).equals(SharedPreferencesUtil.getAlias(mContext, ALIAS))) {
            mHandler.sendMessage(mHandler.obtainMessage(JPUSH_ORDER));
        }
        UmengPush.getUmengInstance().enable(mContext);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Same upload as MainActivity's: the member ID is cached once the server answers status "0".
     */
    private void pushJPushToServer(String registrationId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appType", "0");
            jsonObject.put("deviceToken", registrationId);
            jsonObject.put("osType", "0");
            jsonObject.put("userId", memberID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BrariDexVolleyApi.pushJPushToServer(mContext, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if ("0".equals(jsonObject.getString("status"))) {
                        SharedPreferencesUtil.setNewSP(mContext, MEMBER_ID, memberID);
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
}
