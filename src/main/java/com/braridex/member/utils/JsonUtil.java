package com.braridex.member.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * JSON 解析工具
 */
public class JsonUtil {

    /**
     * The industry types of queryIndustryType.do: its "data" array.
     */
    public static List<QueryTypeBean> QueryType(Context context, String result) throws JSONException {
        String data = new JSONObject(result).getJSONArray("data").toString();
        return new Gson().fromJson(data, new TypeToken<List<QueryTypeBean>>() {
        }.getType());
    }

    /**
     * The cities of queryCity.do: its "data" array.
     */
    public static List<CityMsg> getjson(String result) throws JSONException {
        String data = new JSONObject(result).getJSONArray("data").toString();
        return new Gson().fromJson(data, new TypeToken<List<CityMsg>>() {
        }.getType());
    }

    /**
     * The value under key as text, "" when it is missing or null.
     */
    public static String jsonOptString(JSONObject jsonObject, String key) {
        if (jsonObject == null || jsonObject.isNull(key)) {
            return "";
        }
        return jsonObject.optString(key);
    }
}
