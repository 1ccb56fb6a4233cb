/*
 * Queries free coupons by name or landmark, ten rows per page. getFreeCouponData sends
 * packageGetFreeCoupon's body through Api.queryFreeCoupon with a CouponInfo type token and
 * asyncHttp. getField copies the bean's isNextPage flag into hasNextPage. The success code is "1".
 */
package com.braridex.member.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.api.Api;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.CouponInfo;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeCouponlmpl extends BaseImpl<CouponInfo> {
    public FreeCouponlmpl(Context context, IUserCore userCore) {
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

    private JSONObject packageGetFreeCoupon(String nameOrLandMark,int page) {

        JSONObject object = new JSONObject();
        try {
            object.put("page",page);
            // The page size is fixed at 10 and sent under the key "rowsPage", not "rowsPerPage".
            object.put("rowsPage", 10);
            // An empty search text is sent as "", so the key is always present.
            if(CommonMethod.isEmpty(nameOrLandMark)){
                object.put("nameOrLandMark","");
            }else{
                object.put("nameOrLandMark",nameOrLandMark);
            }
            if(CommonMethod.isLogin(mContext)) {
                String memberID = SharedPreferencesUtil.getInstance(mContext).getKey("memberID");
                object.put("memId",memberID);
            }else{
                object.put("memId","");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public void getFreeCouponData(String nameOrLandMark,int page){
        Api.getInstance(mContext).queryFreeCoupon(packageGetFreeCoupon(nameOrLandMark,page),new TypeToken<CouponInfo>() {
        }.getType(), asyncHttp);
    }

    @Override
    protected void getField(String json, CouponInfo obj) {
        // Only moves a flag between two bean properties; the raw json text is not read.
        obj.setHasNextPage(obj.isNextPage());
    }
}
