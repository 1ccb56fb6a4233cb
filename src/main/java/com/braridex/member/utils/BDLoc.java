/*
 * Holds one lazily created BDLoc that configures and starts a Baidu LocationClient for a given
 * listener and later stops it. startLocationClient must run before stopLocationClient, which uses
 * the client that start created.
 */
package com.braridex.member.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDLoc {

	public LocationClient mLocationClient;

	public static BDLoc bdLoc;

	private BDLoc() {

	}

	/**
	 * Creates the instance on the first call without locking, then returns the same object.
	 */
	public static BDLoc getInstance() {

		if (bdLoc == null) {

			bdLoc = new BDLoc();
		}

		return bdLoc;

	}

	// 开启定位
	public synchronized void startLocationClient(Context mContext,
			BDLocationListener locationlistener) {

		// A new client is made on every start and replaces the field, so stop acts on the most
		// recent one.
		mLocationClient = new LocationClient(mContext);

		mLocationClient.registerLocationListener(locationlistener);

		LocationClientOption locationOption = new LocationClientOption();

		// 坐标类型：百度经纬度坐标
		locationOption.setCoorType("bd09ll");
		locationOption.setProdName("HRT");

		// 高精度定位模式
		locationOption
				.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 连续定位请求的时间间隔，单位毫秒
		locationOption.setScanSpan(100);

		// 返回地址信息
		locationOption.setIsNeedAddress(true);

		// 打开GPS
		locationOption.setOpenGps(true);

		// 返回位置语义化结果
		locationOption.setIsNeedLocationDescribe(true);

		// 返回POI结果
		locationOption.setIsNeedLocationPoiList(true);

		locationOption.SetIgnoreCacheException(false);

		locationOption.setEnableSimulateGps(false);

		mLocationClient.setLocOption(locationOption);
		mLocationClient.start();

	}

	// 关闭定位
	public synchronized void stopLocationClient(
			BDLocationListener locationlistener) {

		// mLocationClient is null until startLocationClient has run, so calling this first throws
		// NullPointerException.
		mLocationClient.unRegisterLocationListener(locationlistener);
		mLocationClient.stop();

	}

}
