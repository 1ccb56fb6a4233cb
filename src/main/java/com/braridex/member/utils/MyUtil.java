/*
 * Spherical-geometry helpers on latitudes and longitudes given in degrees, giving a great-circle
 * distance and an angle between two points.
 */
package com.braridex.member.utils;

public class MyUtil  {
	   /**
	    * Equatorial radius in metres, so distances come out in metres.
	    */
	   private static final double EARTH_RADIUS = 6378137.0;
	    //计算两个经纬度之间的距离
	    public static double getGeoPointDistance(double lat_a, double lng_a, double lat_b, double lng_b) {
	        double radLat1 = (lat_a * Math.PI / 180.0);
	        double radLat2 = (lat_b * Math.PI / 180.0);
	        double a = radLat1 - radLat2;
	        double b = (lng_a - lng_b) * Math.PI / 180.0;
	        // Haversine formula: s is the central angle in radians between the two points.
	        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
	        s = s * EARTH_RADIUS;
	        s = Math.round(s * 10000) / 10000;
	        return s;
	    }
	//计算两点角度
	    public static String getGeoPointCorner(double lat_a, double lng_a, double lat_b, double lng_b)
	     {
	         double radLatA = lat_a * Math.PI / 180;
	         double radLngA = lng_a * Math.PI / 180;
	         double radLatB = lat_b * Math.PI / 180;
	         double radLngB = lng_b * Math.PI / 180;

	         //两点夹角的余弦值
	         double angle = Math.sin(radLatA) * Math.sin(radLatB) + Math.cos(radLatA) * Math.cos(radLatB) * Math.cos(radLngB - radLngA);
	         angle = Math.sqrt(1 - angle * angle);
	         //转换成角度
	         angle = Math.asin(Math.cos(radLatB) * Math.sin(radLngB - radLngA) / angle) * 180 / Math.PI;

	         // asin keeps the angle between -90 and 90 degrees, and it is returned as a decimal
	         // string.
	         return "" + angle;
	     }

}
