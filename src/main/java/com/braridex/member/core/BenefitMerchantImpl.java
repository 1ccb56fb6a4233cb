/*
 * Requests a page of nearby merchants for the benefit listing and reshapes the parsed ShopsBean
 * response. getBenefitMerchant builds a body from paging, city, search text, login state and the
 * stored coordinates. It sends the body through Api with a ShopsBean type token and the inherited
 * asyncHttp handler. getField takes the raw JSON and the parsed bean, gives each merchant a
 * one-element memRules list, and then points the bean's data at the merchant list. A status of "0"
 * counts as success.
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BenefitMerchantImpl extends BaseImpl<ShopsBean> {


    /**
     * Returned by getType as this implementation's type id.
     */
    public static final int BENEFIT_MERCHANT = 0;

    @Override
    protected String getSuccessCode() {
        return "0";
    }

    @Override
    public int getType() {
        return BENEFIT_MERCHANT;
    }

    public BenefitMerchantImpl(Context context, IUserCore userCore) {
        super(context, userCore);
    }

    /**
     * Builds the request body from a HashMap. memberID is "" when no user is logged in, and the
     * merchant type filter is always sent empty.
     */
    private JSONObject packageGetNearMerchant(int currentPage, int rowsPerPage,String city,String nameOrLandMark) {

        HashMap<String,Object> map = new HashMap<String, Object>();
        map.put("page",currentPage);
        map.put("rowsPerPage",rowsPerPage);
        map.put("city",city);
        if (CommonMethod.isLogin(mContext)) {
            map.put("memberID",SharedPreferencesUtil.getInstance(mContext).getKey("memberID"));
        }else {
            map.put("memberID","");
        }
        map.put("nameOrLandMark",nameOrLandMark);
        map.put("merchantType","");
        // Coordinates come from values stored through Constant, not from the caller, so a search
        // always centres on the member's last known location.
        map.put("latitude",Constant.getLatitude(mContext));
        map.put("longitude",Constant.getLongitude(mContext));
        // The map becomes the request body as is, so page and rowsPerPage go out as JSON numbers;
        // FindShopImpl sends the same fields as strings.
        JSONObject param = new JSONObject(map);
        LogUtil.e("abc---惠买单请求参数:"+param.toString());

        return param;
    }
    public void getBenefitMerchant(int currentPage, int rowsPerPage,String city,String nameOrLandMark) {
        Api.getInstance(mContext).getBenefitMerchant(packageGetNearMerchant(currentPage, rowsPerPage,city,nameOrLandMark),
                new TypeToken<ShopsBean>() {
                }.getType(),
                asyncHttp);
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
                    JSONArray innerJsonArray =innerJsonObject.optJSONArray("memRules");
                    // Only the first memRules element is kept. A merchant with no memRules array
                    // gets "" instead, so each merchant ends up with exactly one rule: ["a","b"]
                    // gives ["a"], and a missing array gives [""].
                    String innerStr=innerJsonArray!=null?(String) innerJsonArray.get(0):"";
                    memRules.add(innerStr);
                    // Entry x of the JSON merchantList is matched by position to entry x of the
                    // bean's merchant list.
                    obj.getMerchantList().get(x).setMemRules(memRules);
                }
            }else {
                // When merchantList is absent, each merchant gets a single empty rule. The loop
                // count comes from getData().size(), capped by the merchant list's size.
                for(int i=0;obj.getMerchantList()!=null&&i<obj.getData().size()&&i<obj.getMerchantList().size();i++){
                    List<String> memRules=new ArrayList<String>();
                    memRules.add("");
                    obj.getMerchantList().get(i).setMemRules(memRules);
                }
            }
            // This runs after the rules are attached, so getData then returns the annotated
            // merchants. The else branch reads getData().size() before this reassignment.
            obj.setData(obj.getMerchantList());
        } catch (JSONException e) {
            // A parse error is only printed. Rules already set on earlier merchants stay, and
            // setData is skipped.
            e.printStackTrace();

        }
    }
}
