/*
 * Searches the member's stored-value cards of one brand using a single keyword. queryShopValueCard
 * chooses the JSON key from the text itself: any CJK ideograph means a merchant name, otherwise a
 * card number. It also adds memberID from preferences and the paging values. The reply is parsed
 * as ShopValueCard through the inherited asyncHttp handler with "0" as the success code.
 */
package com.braridex.member.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.api.Api;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.bean.ShopValueCard;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopValueCardImpl extends BaseImpl<ShopValueCard> {

    public ShopValueCardImpl(Context context, IUserCore userCore) {
        super(context, userCore);
    }

    private JSONObject queryShopValueCard(int pageNo, int rowsPerPage, String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Mixed input such as "咖啡123" counts as a merchant name, while "6222 0001" is sent as
            // cardCode. A null content throws from matcher, which is not a JSONException and so is
            // not caught here.
            if (isContainChinese(content)) {
                jsonObject.put("merchantName", content);
            } else {
                jsonObject.put("cardCode", content);
            }
            jsonObject.put("memberID", SharedPreferencesUtil.getInstance(mContext).getKey("memberID"));
            jsonObject.put("page", pageNo);
            jsonObject.put("rowsPerPage", rowsPerPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the finished body, including memberID, before it is sent.
        LogUtil.d("dev----jsonObject:" + jsonObject);
        return jsonObject;
    }

    /**
     * 获取某品牌储值卡的列表
     *
     * @param pageNo
     * @param rowsPerPage
     * @param content     关键字（卡号／品牌名称）
     */
    public void getResponseValueCard(int pageNo, int rowsPerPage, String content) {
        Api.getInstance(mContext).ShopValueCards(queryShopValueCard(pageNo, rowsPerPage, content), new TypeToken<ShopValueCard>() {
        }.getType(), asyncHttp);
    }

    //判断是否包含中文
    public boolean isContainChinese(String str) {
        // The range U+4E00 to U+9FA5 covers the common CJK unified ideographs. Chinese
        // punctuation, full-width digits and ideographs outside it do not count, so such text is
        // treated as a card code.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        // One matching character anywhere in the string is enough, and an empty string returns
        // false.
        if (m.find()) {
            return true;
        }
        return false;
    }

    @Override
    protected String getSuccessCode() {
        return "0";
    }

    @Override
    public int getType() {
        return 0;
    }
}
