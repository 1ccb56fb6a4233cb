package com.braridex.member.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.HRTApplication;
import com.braridex.member.api.Api;
import com.braridex.member.api.BrariDexVolleyApiEngine;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.LoginResult;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the member in, with number and password or with a QQ or WeChat account. A login that is
 * done reaches userCore.onSuccess with null. A QQ or WeChat account with no member yet reaches it
 * with a Bundle (type, name, imageurl, usid) for the phone binding screen.
 */
public class UserLoginImpl extends BaseImpl<LoginResult> {

    public UserLoginImpl(Context context, IUserCore userCore) {
        super(context, userCore);
    }

    @Override
    protected String getSuccessCode() {
        return "1";
    }

    @Override
    public int getType() {
        return 0;
    }

    public void userLogin(String userName, String passWord) {
        JSONObject param = new JSONObject();
        try {
            param.put("userName", userName);
            param.put("passWord", passWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userCore.showProgress("");
        Api.getInstance(mContext).login(param, new TypeToken<LoginResult>() {
        }.getType(), new HandleLogin(null));
    }

    /**
     * Keeps the number that the login form shows next time. The password is not kept: an
     * earlier stored one is cleared.
     */
    public void saveLoginInfor(String userName, String passWord) {
        SharedPreferencesUtil util = SharedPreferencesUtil.getInstance(mContext);
        util.putKey("loginNumber", userName);
        util.putKey("PASSWORD", "");
        HRTApplication.getInstance().setLoginResUser(userName);
    }

    /**
     * Asks QQ or WeChat for the account, then asks the server whether a member has it.
     */
    public void thirdPartyAuthorize(final SHARE_MEDIA platform, Activity activity) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
                boolean qq = platform == SHARE_MEDIA.QQ;
                Bundle bundle = new Bundle();
                bundle.putString("type", qq ? "qq" : "wx");
                bundle.putString("usid", data.get("openid"));
                bundle.putString("name", data.get(qq ? "screen_name" : "nickname"));
                bundle.putString("imageurl", data.get(qq ? "profile_image_url" : "headimgurl"));
                isRegister(bundle);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                userCore.onError();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
            }
        });
    }

    private void isRegister(Bundle bundle) {
        JSONObject param = new JSONObject();
        try {
            param.put("usid", bundle.getString("usid"));
            param.put("userType", bundle.getString("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userCore.showProgress("");
        Api.getInstance(mContext).thirdPartyAuthorize(param, new TypeToken<LoginResult>() {
        }.getType(), new HandleLogin(bundle));
    }

    /**
     * Status "1" stores the member as logged in. For a QQ or WeChat account (bundle not null) any
     * other status means no member has it yet, and the bundle goes on to the binding screen.
     */
    private class HandleLogin implements BrariDexVolleyApiEngine.IResponseHandler<LoginResult> {

        private Bundle bundle;

        private HandleLogin(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public void onSuccess(LoginResult result) {
            userCore.hideProgress();
            if (getSuccessCode().equals(result.getStatus())) {
                SharedPreferencesUtil util = SharedPreferencesUtil.getInstance(mContext);
                util.putKey("memberID", result.getMemberID());
                util.putKey("memberCode", result.getMemberCode());
                util.putKey("userAlias", result.getUserAlias());
                if (bundle != null) {
                    util.putKey("userType", bundle.getString("type"));
                }
                HRTApplication.getInstance().setLoginResult(result);
                userCore.onSuccess(getType(), null);
            } else if (bundle != null) {
                userCore.onSuccess(getType(), bundle);
            } else {
                userCore.onFailed(result.getMessage(), getType());
            }
        }

        @Override
        public void onError(String error) {
            userCore.hideProgress();
            userCore.onFailed(error, getType());
        }
    }
}
