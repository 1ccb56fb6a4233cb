/*
 * Searches merchants by city, type, name or landmark and by coupon, free and discount tags, then
 * attaches a rule to each merchant. getMerchantShop sends packageFindShop's body through
 * Api.queryMerchantShop with a ShopsBean type token and asyncHttp. getField reads the raw response
 * JSON, sets one-element memRules lists on the merchants, and replaces the bean's data with the
 * merchant list. The success code here is "1", not "0".
 */
package com.braridex.member.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.api.Api;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.core.utils.Constant;
import com.braridex.member.model.bean.ShopsBean;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindShopImpl extends BaseImpl<ShopsBean> {

    @Override
    protected String getSuccessCode() {
        return "1";
    }

    @Override
    public int getType() {
        return 0;
    }


    @Override
    protected void getField(String json, ShopsBean obj) {
        try {
            JSONObject jsonObject =new JSONObject(json);
            JSONArray merchantList=jsonObject.optJSONArray("merchantList");
            if(merchantList!=null){
                for(int x =0;x<merchantList.length();x++){
                    List<String> memRules=new ArrayList<String>();
                    JSONObject innerJsonObject=merchantList.getJSONObject(x);
                    // Logs the first rule of the merchant before it is read again on the next
                    // lines.
                    LogUtil.d("memRules==" +innerJsonObject.optJSONArray("memRules").get(0));
                    JSONArray memRulesObj=innerJsonObject.optJSONArray("memRules");
                    // The first element is cast to String and becomes the merchant's only rule, so
                    // ["a","b"] yields ["a"].
                    String innerStr=(String)memRulesObj.get(0);
                    memRules.add(innerStr);
                    obj.getMerchantList().get(x).setMemRules(memRules);
                }
            }else {
                for(int i=0;i<obj.getData().size();i++){
                    List<String> memRules=new ArrayList<String>();
                    memRules.add("");
                    obj.getMerchantList().get(i).setMemRules(memRules);
                }
            }
            // From here on, getData returns the merchant list with its rules attached.
            obj.setData(obj.getMerchantList());
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    public FindShopImpl(Context context, IUserCore userCore) {
        super(context, userCore);
    }

    private JSONObject packageFindShop(String city,String type,int currentPage,
                                       int rowsPerPage, String nameOrLandMark,String couponTag,
                                       String freeTag,String discountTag) {

        JSONObject jsonObject = new JSONObject();
        try {
            if (CommonMethod.isLogin(mContext)) {
                jsonObject.put("memberID",
                        SharedPreferencesUtil.getInstance(mContext).getKey("memberID"));
            } else {
                jsonObject.put("memberID", "");
            }
            // Paging values are sent as strings, for example page 2 goes out as "2".
            jsonObject.put("page", ""+currentPage);
            jsonObject.put("rowsPerPage", "" + rowsPerPage);
            jsonObject.put("nameOrLandMark", nameOrLandMark);

            jsonObject.put("latitude", Constant.getLatitude(mContext));
            jsonObject.put("longitude", Constant.getLongitude(mContext));
            jsonObject.put("couponTag",couponTag);
            jsonObject.put("freeTag",freeTag);
            jsonObject.put("discountTag",discountTag );
            jsonObject.put("city",city);
            // The type argument is sent under the merchantType key.
            jsonObject.put("merchantType",type);

            LogUtil.d(jsonObject+"abd上传数据");
        } catch (Exception e) {
        }
        // Every exception from the puts is swallowed, so the caller gets whatever keys were added
        // before the failure.
        return jsonObject;
    }

    public void getMerchantShop(String city,String type,int currentPage, int rowsPerPage, String nameOrLandMark,
                                String couponTag,String freeTag,String discountTag) {
        Api.getInstance(mContext)
                .queryMerchantShop(packageFindShop(city,type,currentPage, rowsPerPage, nameOrLandMark,couponTag,freeTag,discountTag),new TypeToken<ShopsBean>() {}.getType(), asyncHttp);
    }

}
