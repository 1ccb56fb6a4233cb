/*
 * Keeps a most-recent-first search history as a JSON string array under one key in a private
 * preferences file. addSearchBean reads the list through getLocalSearchList, rewrites it and saves
 * it back. The count-limited overload and cleanSearchData use the same key.
 */
package com.braridex.member.utils;

import com.braridex.member.model.utils.LogUtil;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LocalSearchUtil {
	private static final String SHARE_NAME = "localsearch";
	private static final String SHARE_KEY = "localsearchkey";

	/**
	 * 获取本地搜索数据
	 */
	public static List getLocalSearchList(Context aContext) {
		// 先从SharedPreferences里面获取保存的字符串
		List searchList = null;
		SharedPreferences aPreference = aContext.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
		if (aPreference != null) {
			String jsonStr = aPreference.getString(SHARE_KEY, null);
			// If nothing is stored, or the stored string is empty, the result stays null, so
			// callers must handle null rather than an empty list.
			if (!TextUtils.isEmpty(jsonStr)) {
				com.sina.weibo.sdk.utils.LogUtil.e("==","getLocalSearchList"+jsonStr);
				Gson gson = new Gson();
				Type searchType=new TypeToken<List<String>>(){}.getType();

				searchList = gson.fromJson(jsonStr,searchType);
			}
		}
		return searchList;
	}



	/**
	 * 添加本地搜索数据
	 */
	public static void addSearchBean(Context aContext, String str) {
		if (str == null||TextUtils.isEmpty(str)) {
			return;
		}
		// 先获取已有的搜索数据，然后把数据保存到SharedPreferences中
		List<String> serchList = getLocalSearchList(aContext);
		List<String> serchList2 = new ArrayList<String>();
		if (serchList != null) {
			for (String aInfo : serchList) {
				// Drops earlier copies of the new text so each entry appears once: adding a to [b,
				// a, c] gives [a, b, c].
				if (!aInfo.equals(str)) {
					serchList2.add(aInfo);
				}
			}
		}
		//添加新纪录在头部
		serchList2.add(0, str);
		//最多保存50条记录
		int size = serchList2.size();
        // Each call grows the list by at most one entry, so removing only the last entry keeps the
        // list at 50.
        if (size > 50) {
            serchList2.remove(size - 1);
        }
		// 把数据保存到SharedPreferences中
		SharedPreferences aPreference = aContext.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
		if (aPreference != null) {
			Gson gson = new Gson();

			String mStringValue =gson.toJson(serchList2);
			if (!TextUtils.isEmpty(mStringValue)){
				com.sina.weibo.sdk.utils.LogUtil.e("==","addSearchBean"+mStringValue);
				// commit writes synchronously on the calling thread.
				aPreference.edit().putString(SHARE_KEY, mStringValue).commit();
			}

		}
	}

	/**
	 * 获取一定数量的本地搜索数据
	 */
	public static List<String> getLocalSearchList(Context aContext, int aNums) {
		List<String> serchList = getLocalSearchList(aContext);
		// Returns null, not an empty list, when aNums is zero or no history is stored. Otherwise
		// it returns a new list of at most aNums leading entries.
		if (aNums == 0 || serchList == null) {
			return null;
		}
		List<String> serchList2 = new ArrayList<String>();
		if (serchList.size() <= aNums) {
			serchList2.addAll(serchList);
		} else {
			serchList2.addAll(serchList.subList(0, aNums));
		}
		return serchList2;
	}


    /**
     * 删除本地搜索数据
     */
    public static boolean cleanSearchData(Context aContext) {
        boolean isClean = false;
        SharedPreferences aPreference = aContext.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        if (aPreference != null) {
            // Returns the result of commit; true means the history key was removed.
            isClean = aPreference.edit().remove(SHARE_KEY).commit();
        }
        return isClean;
    }


}
