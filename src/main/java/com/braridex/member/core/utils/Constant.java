/*
 * Reads stored latitude and longitude strings from shared preferences. Missing, empty or ".000000"
 * values come back as null. The setters write only the static fields, and each getter overwrites
 * its field on the next read, so the setters never change what is stored.
 */
package com.braridex.member.core.utils;

import android.content.Context;

import com.braridex.member.model.utils.SharedPreferencesUtil;

public class Constant {
    private static String latitude;
    private static String longitude;
    /**
     * Both defaults are null, so callers of the getters must handle a null location.
     */
    private static final String LATITUDE_DEFAULT = null;
    private static final String LONGITUDE_DEFAULT = null;

	public static String getLatitude(Context mContext) {
        latitude = SharedPreferencesUtil.getInstance(mContext).getKey("latitude");
        // an empty or ".000000" value counts as no location
        return latitude == null || latitude.length() == 0 || latitude.equals(".000000") ? LATITUDE_DEFAULT : latitude;
	  }
	
	  public static String getLongitude(Context mContext) {
        longitude = SharedPreferencesUtil.getInstance(mContext).getKey("longitude");
        return longitude == null || longitude.length() == 0 || longitude.equals(".000000") ? LONGITUDE_DEFAULT : longitude;
	  }
	
	  public static void setLatitude(String latitude) {
	      Constant.latitude = latitude;
	  }
	
	  public static void setLongitude(String longitude) {
	      Constant.longitude = longitude;
	  }
}
