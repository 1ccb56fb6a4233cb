/*
 * Static helpers shared across the app: storage paths, the signed-in member's stored identity,
 * date formatting, network and installed-package checks, toasts, route-step icons, map-service
 * error messages, screen size, unit conversions and stream reading. Member values are read from
 * the SharedPreferencesUtil instance obtained with HRTApplication.getInstance(). Screen height is
 * measured once and cached in the static width and height fields, which later calls reuse. Methods
 * that take a Context use it only for that call and keep no reference to it.
 */
package com.braridex.member.utils;

import com.braridex.member.model.utils.LogUtil;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.braridex.member.HRTApplication;
import com.braridex.member.R;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

public class CommonUtil {

	public static boolean hasSDCard() {
		// True only when the external storage state equals MEDIA_MOUNTED; a read-only mount
		// reports a different state and counts as no card.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String getRootFilePath() {
		// Both branches end in a slash, so callers can append relative names directly.
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";// filePath:/sdcard/
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/"; // filePath: /data/data/
		}
	}

	public static String getMemerID() {
		// Reads the stored member id from the shared preferences wrapper; getMemerPhoto below does
		// the same for the photo URL key.
		return SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("memberID");
	}

	public static String getMemerPhoto() {
		return SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("photoURL");
	}

	public static String getMemerAlias(){
		String mUserAlias = SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("userAlias");
		// Fallback order is the stored alias, then the bound phone, then a name built from the
		// last four characters of the member code, then a fixed resource string when no member
		// code is stored.
		if("".equals(mUserAlias)){
			// 没有别名时使用绑定的手机号
			String phoneNo = SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("bindPhone");
			if (!"".equals(phoneNo)){
				mUserAlias = phoneNo;
			} else {
				// 否则使用会员号后四位生成名称
				String memFourCode = SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("memberCode");
				if (memFourCode!=null){
					// The member code must be at least four characters long, or substring throws.
					// For example "M0012345" gives "2345", which is passed to String.format with
					// the comment_user_alias string.
					String four = memFourCode.substring(memFourCode.length() - 4);
					mUserAlias = String.format(HRTApplication.getInstance().getResources().getString(R.string.comment_user_alias), four);
				}else{
					mUserAlias = HRTApplication.getInstance().getResources().getString(R.string.comment_user_alias_real);
				}
			}

		}

		return mUserAlias;
	}
	/**
	 * 格式化时间字符串，非当年时显示年份
	 */
	public static String getFormatTime(String time) {
		// Null or empty input returns this default unchanged.
		String date = "未知";
		if (time != null && !"".equals(time)) {
			final Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR);
			// Expects the year in characters 0-3, the month in 5-6 and the day in 8-9. A string
			// shorter than ten characters throws, and so does a non-numeric year in parseInt.
			String ls_year = time.substring(0, 4);
			String ls_month = time.substring(5, 7);
			String ls_day = time.substring(8, 10);
			int mYear2 = Integer.parseInt(ls_year);
			// Only years earlier than the current one keep the year. The current year, or a later
			// one, shows month and day only.
			if (mYear > mYear2) {
				date = ls_year + "年" + ls_month + "月" + ls_day + "日";
			} else {
				date = ls_month + "月" + ls_day + "日";
			}
		}
		return date;
	}

	/**
	 * 判断网络是否连接
	 */
	public static boolean checkNetState(Context context) {
		boolean netstate = false;
		// A null context reports no connection instead of throwing.
		if (context == null) {
			netstate = false;
		} else {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// Returns true as soon as any network reports CONNECTED. Networks that are still
				// connecting or are suspended do not count.
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							netstate = true;
							break;
						}
					}
				}
			}
		}
		return netstate;
	}

	/**
	 * Toast提示
	 */
	public static void showToast(Context context, String tip) {
		// Only Activity contexts are checked for finishing; any other context always shows the
		// toast.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing()) {
				return;// Activity已结束时不再提示
			}
		}
		Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Toast提示
	 */
	public static void showToast(String info) {
		// Uses the application context, so it works without an Activity at hand.
		Toast.makeText(HRTApplication.getInstance(), info, Toast.LENGTH_SHORT).show();
	}
	
	public static void showToast(Context context, int info) {
		// Takes a string resource id and, unlike the other two overloads, uses the long duration.
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}

	/**
	 * Get the action icon.<br/>
	 * 获取驾车路段操作图标
	 */
	public static int getDriveActionID(String action) {
		// Action text that is unmatched, null or empty keeps this default icon. Matching is exact
		// string equality, and several texts share one icon: the keep-left text and the
		// forward-left text both map to dir6.
		int idString = R.drawable.dir3;
		if (action != null && !action.equals("")) {
			if ("左转".equals(action)) {
				idString = R.drawable.dir2;
			} else if ("右转".equals(action)) {
				idString = R.drawable.dir1;
			} else if ("向左前方行驶".equals(action) || "靠左".equals(action)) {
				idString = R.drawable.dir6;
			} else if ("向右前方行驶".equals(action) || "靠右".equals(action)) {
				idString = R.drawable.dir5;
			} else if ("向左后方行驶".equals(action) || "左转调头".equals(action)) {
				idString = R.drawable.dir7;
			} else if ("向右后方行驶".equals(action)) {
				idString = R.drawable.dir8;
			} else if ("直行".equals(action)) {
				idString = R.drawable.dir3;
			} else if ("减速行驶".equals(action)) {
				idString = R.drawable.dir4;
			}
		}
		return idString;
	}

	/**
	 * Get the action icon.<br/>
	 * 获取步行路段操作图标
	 */
	public static int getWalkActionID(String action) {
		// Works like getDriveActionID but matches the walking action texts, adds three crossing
		// actions and uses a different default for unmatched text.
		int idString = R.drawable.dir13;
		if (action != null && !action.equals("")) {
			if ("左转".equals(action)) {
				idString = R.drawable.dir2;
			} else if ("右转".equals(action)) {
				idString = R.drawable.dir1;
			} else if ("向左前方".equals(action) || "靠左".equals(action)) {
				idString = R.drawable.dir6;
			} else if ("向右前方".equals(action) || "靠右".equals(action)) {
				idString = R.drawable.dir5;
			} else if ("向左后方".equals(action)) {
				idString = R.drawable.dir7;
			} else if ("向右后方".equals(action)) {
				idString = R.drawable.dir8;
			} else if ("直行".equals(action)) {
				idString = R.drawable.dir3;
			} else if ("通过人行横道".equals(action)) {
				idString = R.drawable.dir9;
			} else if ("通过过街天桥".equals(action)) {
				idString = R.drawable.dir11;
			} else if ("通过地下通道".equals(action)) {
				idString = R.drawable.dir10;
			}

		}
		return idString;
	}

	/**
	 * Show process the error detail.<br/>
	 * 显示错误信息
	 */
	public static void showerror(Context context, int rCode) {
		// Each known code throws an AMapException carrying a readable message only so that the
		// catch below can show it. The switch acts as a lookup from code to message.
		try {
			switch (rCode) {
			case 1001:
				throw new AMapException("用户签名未通过");
			case 1002:
				throw new AMapException("用户key不正确或过期");
			case 1003:
				throw new AMapException("请求服务不存在");
			case 1004:
				throw new AMapException("访问已超出日访问量");
			case 1005:
				throw new AMapException("用户访问过于频繁");
			case 1006:
				throw new AMapException("用户IP无效");
			case 1007:
				throw new AMapException("用户域名无效");
			case 1008:
				throw new AMapException("用户MD5安全码未通过");
			case 1009:
				throw new AMapException("请求key与绑定平台不符");
			case 1010:
				throw new AMapException("IP访问超限");
			case 1011:
				throw new AMapException("服务不支持https请求");
			case 1012:
				throw new AMapException("权限不足，服务请求被拒绝");
			case 1013:
				throw new AMapException("开发者删除了key，key被删除后无法正常使用");
			case 1100:
				throw new AMapException("请求服务响应错误");
			case 1101:
				throw new AMapException("引擎返回数据异常");
			case 1102:
				throw new AMapException("服务端请求链接超时");
			case 1103:
				throw new AMapException("读取服务结果超时");
			case 1200:
				throw new AMapException("请求参数非法");
			case 1201:
				throw new AMapException("缺少必填参数");
			case 1202:
				throw new AMapException("请求协议非法");
			case 1203:
				throw new AMapException("其他未知错误");
			case 1800:
				throw new AMapException("没有对应的错误");
			case 1801:
				throw new AMapException("协议解析错误 - ProtocolException");
			case 1802:
				throw new AMapException("socket 连接超时 - SocketTimeoutException");
			case 1803:
				throw new AMapException("url异常 - MalformedURLException");
			case 1804:
				throw new AMapException("未知主机 - UnKnowHostException");
			case 1806:
				throw new AMapException("http或socket连接失败 - ConnectionException");
			case 1900:
				throw new AMapException("未知错误");
			case 1901:
				throw new AMapException("无效的参数 - IllegalArgumentException");
			case 1902:
				throw new AMapException("IO 操作异常 - IOException");
			case 1903:
				throw new AMapException("空指针异常 - NullPointException");
			case 2000:
				throw new AMapException("tableID格式不正确不存在");
			case 2001:
				throw new AMapException("ID不存在");
			case 2002:
				throw new AMapException("服务器维护中");
			case 2003:
				throw new AMapException("key对应的tableID不存在");
			case 2100:
				throw new AMapException("找不到对应的userid信息,请检查您提供的userid是否存在");
			case 2101:
				throw new AMapException("App key未开通“附近”功能,请注册附近KEY");
			case 2200:
				throw new AMapException("已开启自动上传");
			case 2201:
				throw new AMapException("USERID非法");
			case 2202:
				throw new AMapException("NearbyInfo对象为空");
			case 2203:
				throw new AMapException("两次单次上传的间隔低于7秒");
			case 2204:
				throw new AMapException("Point为空，或与前次上传的相同");
			case 3000:
				throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
			case 3001:
				throw new AMapException("规划点（起点、终点、途经点）附近搜不到路");
			case 3002:
				throw new AMapException("路线计算失败，通常是由于道路连通关系导致");
			case 3003:
				throw new AMapException("起点终点距离过长");
			case 4000:
				throw new AMapException("短串分享认证失败");
			case 4001:
				throw new AMapException("短串请求失败");
			default:
				// A code that is not listed shows a toast with the raw number instead.
				Toast.makeText(context, "错误码：" + rCode, Toast.LENGTH_LONG).show();
				break;
			}
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 屏幕宽度
	 */
	public static int getScreenWidth(Context context){
		// Reads the width fresh from the default display on every call instead of using the cached
		// width field.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display   = wm.getDefaultDisplay();
		return display.getWidth();
	}
	/**
	 * Filled by getWidthAndHeight, where zero means not measured yet. This class does not measure
	 * again once height is non-zero, so a later rotation is not reflected.
	 */
	public static int width = 0;
	public static int height = 0;
	/**
	 * 屏幕高度
	 */
	public static int getScreenHeight(Context context){
		// Measures only on the first call; later calls return the cached pixel height.
		if (height == 0) {
			getWidthAndHeight(context);
		}
		return height;
	}
	/**
	 * 获取屏幕宽、高
	 */
	private static void getWidthAndHeight(Context context) {
		// 使用WindowManager得到屏幕尺寸
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		// Fills both cached fields from one metrics read, so width also becomes available through
		// the public field.
		display.getMetrics(metrics);
		width = metrics.widthPixels; // 屏幕宽度(像素)
		height = metrics.heightPixels; // 屏幕高度(像素)
	}
	/**
	 * dp 转 px
	 */
	public static int dp2px(Context context, int dpVal)
	{
		// Scales by the display density and truncates toward zero. For example 10dp at density
		// 2.75 gives 27.5, returned as 27.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpVal, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * sp转px
	 */
	public static int sp2px(Context context, int spVal)
	{
		// Works like dp2px but also applies the user's font scale, and the fractional part is
		// dropped.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, context.getResources().getDisplayMetrics());
	}

	/**
	 * px转dp
	 */
	public static int px2dp(Context context, int pxVal) {
		// Divides by the density and truncates: 10px at density 3 gives 3.33, returned as 3.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxVal / scale);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		LogUtil.d("px2dip==" + scale);
		// Adding 0.5 before the cast rounds non-negative input to the nearest integer. 14px at
		// density 3 gives 4.67 plus 0.5, returned as 5, where px2dp would give 4.
		return (int) (pxValue / scale + 0.5f);
	}

	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		// Copies the stream in 1024-byte chunks until read reports the end, then closes both
		// streams, so the caller must not use inStream afterwards. Read errors propagate to the
		// caller.
		byte[] buffer = new byte[1024];
		int len =  -1;
		while( (len = inStream.read(buffer)) != -1){
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}

	/**
	 * 检查是否安装某APK
	 */
	public static boolean isApkAvilible(Context context, String packageName)
	{
		final PackageManager packageManager = context.getPackageManager();
		// Scans the installed packages one by one. packageName must be non-null, and a null list
		// from the manager counts as not installed.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null)
		{
			for (int i = 0; i < pinfo.size(); i++)
			{
				String pn = pinfo.get(i).packageName;
				if (packageName.equals(pn))
					return true;
			}
		}
		return false;
	}


}
