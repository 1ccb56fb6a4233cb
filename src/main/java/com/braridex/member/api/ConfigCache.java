/*
 * Keeps response text in files under the SD card directory from CommonMethod, one file per request
 * string, named by getCacheDecodeString. getUrlCache returns the stored text unless the file is
 * too old for the current network type; setUrlCache writes it.
 */
package com.braridex.member.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.braridex.member.utils.CommonMethod;

import java.io.File;
import java.io.IOException;

public class ConfigCache {
	private static final String TAG = ConfigCache.class.getName();
	/**
	 * 1 * 60 * 1000 * 5 = 300,000 ms; the mobile limit below is 3,600,000 ms.
	 */
	public static final int CONFIG_CACHE_WIFI_TIMEOUT = 1 * 60 * 1000 * 5;//5min
	public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 1 * 60 * 1000 * 60;//1h


	public static String getUrlCache(Context context,String httpreq) {
		String config =null;
		if(httpreq != null) {
			String cache_root_path = CommonMethod.getSdCard() + "/com.braridex.member";
			File f = new File(cache_root_path+"/"+getCacheDecodeString( httpreq));
			if(f.exists() && f.isFile()) {
				// Age in milliseconds since the file was last written; it is negative only if that
				// time is after now.
				long expiredTime = System.currentTimeMillis()-f.lastModified();
				Log.d(TAG,f.getAbsolutePath()+ " expiredTime:"+(expiredTime/60000)+"min");
				NetworkInfo networkInfo = CommonMethod.getNetworkInfo(context);
				// With no connection, a file is skipped only if its timestamp lies in the future.
				// A null networkInfo skips every age check, so the file is read whatever its age.
				if(networkInfo != null && !networkInfo.isConnected() && expiredTime < 0){
					return config;
				}
				// Example: on Wi-Fi a file written 6 minutes ago is 360,000 ms old, above 300,000,
				// so null comes back; on mobile the same file is still served.
				if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && expiredTime> CONFIG_CACHE_WIFI_TIMEOUT) {
					return config;
				}
				if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE&& expiredTime> CONFIG_CACHE_MOBILE_TIMEOUT) {
					return config;
				}
				try {
					config =CommonMethod.readTextCharByChar( f );
				} catch(IOException e) {
					// A read error leaves config null, the same result as a miss.
					e.printStackTrace();
				}
			}
		}

		return config;
	}

	public static void setUrlCache(String data , String httpreq){

		String cache_root_path=CommonMethod.getSdCard() + "/com.braridex.member";

		File f = new File(cache_root_path+"/"+getCacheDecodeString(httpreq));
		CommonMethod.writeFile(data, f);
	}

	public static String getCacheDecodeString(String httpreq) {
		String result =null;
		if(httpreq != null) {
			// Example: "path/?id=3" becomes "path++id+3", then runs of + collapse to "path+id+3",
			// which is passed to MD5Util.MD5Encode.
			result = httpreq.replaceAll("[.:/,%?&=]", "+");

			result = result.replaceAll("[+]+", "+");

			result = MD5Util.MD5Encode(result,"");
		}
		return result;

	}



}
