/*
 * Shows a route on a Baidu map from the device's current location to a destination passed as
 * latitude and longitude intent extras, and lists the route's step instructions. Location fixes
 * arrive about once a second through the inner listener; the first fix stores the start point,
 * centres the map and starts a walking search. Tapping the car, bus or walk button updates the
 * highlighted mode and the shared type field, then starts a route search. Its asynchronous result
 * callback draws the first route line, shows distance and estimated time, and refills the
 * instruction list. The open-map button hands the same start, end and mode to the external Baidu
 * Maps route planner, and the arrow button expands or collapses the instruction panel.
 */
package com.braridex.member.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.MapNavAdp;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.utils.overlayutil.DrivingRouteOverlay;
import com.braridex.member.utils.overlayutil.TransitRouteOverlay;
import com.braridex.member.utils.overlayutil.WalkingRouteOverlay;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MapPoiNavActivity extends BaseActivity implements OnGetRoutePlanResultListener, View.OnClickListener{

    private LinearLayout ll_bus;
    private LinearLayout ll_car;
    private LinearLayout ll_walk;
    private ImageView iv_bus;
    private ImageView iv_car;
    private ImageView iv_walk;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView tv_time;
    private TextView tv_open_map;
    private ListView lv_map_nav;
    private RelativeLayout rl_map_nav;
    private ImageView iv_map_arrow;    
    private LinearLayout ll_map_head;
    private ImageView iv_head_back;
    private ImageView iv_loc;
    private String longitude;
    private String latitude;
    
    private RoutePlanSearch mSearch = null;    // 搜索模块，也可去掉地图模块独立使用
    LocationClient mLocClient;
    private LatLng ptCenter;    // 百度地图中心点
    /**
     * When true, the next location fix recentres the map, replaces the start point and reruns the
     * walking search; the locate button sets it back to true.
     */
    private boolean isFirstLoc = true;
    /**
     * Cleared on the first fix; after that the start point only changes when isFirstLoc is raised
     * again.
     */
    private boolean isLoc = true;
    /**
     * Route start point, written only by the location listener, so it stays null until the first
     * fix arrives.
     */
    private LatLng llMyLocation;
    public MyLocationListenner myListener = new MyLocationListenner();
    
    // 是否使用自定义的起终点图标
	boolean useDefaultIcon = true;
	
	// 导航模式
	private int type = 2;
	
	private MapNavAdp mapNavAdp;
	
	// 导航listview隐藏显示
	private boolean isCheck = false;
	
	/**
	 * Scratch list that each route callback refills before copying it into the adapter.
	 */
	private List<String> navData = new ArrayList<>();

	/**
	 * Reused by rotateArrow; setRotate replaces any earlier rotation instead of adding to it.
	 */
	Matrix matrix = new Matrix();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mappoi_nav);

		// initview must run first, because initdata attaches listeners and the adapter to the
		// views it looks up.
		initview();
		initdata();
		

	}

	protected void initview() {
		ll_bus = (LinearLayout)findViewById(R.id.ll_bus);
		ll_car = (LinearLayout)findViewById(R.id.ll_car);
		ll_walk = (LinearLayout)findViewById(R.id.ll_walk);
		iv_bus = (ImageView)findViewById(R.id.iv_bus);
		iv_car = (ImageView)findViewById(R.id.iv_car);
		iv_walk = (ImageView)findViewById(R.id.iv_walk);
		mMapView = (MapView)findViewById(R.id.map);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_open_map = (TextView)findViewById(R.id.tv_open_map);
		lv_map_nav = (ListView)findViewById(R.id.lv_map_nav);
		rl_map_nav = (RelativeLayout)findViewById(R.id.rl_map_nav);
		iv_map_arrow = (ImageView)findViewById(R.id.iv_map_arrow);
		ll_map_head = (LinearLayout)findViewById(R.id.ll_map_head);
		iv_head_back = (ImageView)findViewById(R.id.iv_head_back);
		iv_loc = (ImageView)findViewById(R.id.iv_loc);
		// Every overlay, location update and clear call goes through this map object.
		mBaiduMap = mMapView.getMap();
		
	}

	protected void initdata() {
		mapNavAdp = new MapNavAdp(this, R.layout.map_nav_item, new ArrayList<String>());
		lv_map_nav.setAdapter(mapNavAdp);
		ll_bus.setOnClickListener(this);
		ll_car.setOnClickListener(this);
		ll_walk.setOnClickListener(this);
		tv_open_map.setOnClickListener(this);
		iv_map_arrow.setOnClickListener(this);
		iv_head_back.setOnClickListener(this);
		iv_loc.setOnClickListener(this);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mMapView.showZoomControls(false);	
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A 1000 ms scan span asks for repeated fixes, so onReceiveLocation runs about every
        // second and keeps moving the location dot.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        // From here fixes reach myListener, and the first one triggers the initial walking search.
        mLocClient.start();
//		提交Latlng是个坑，先左标 左标  回转，然后先纬  再经
		mSearch = RoutePlanSearch.newInstance();
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		// The destination and the result listener are set only when both extras are non-empty;
		// otherwise ptCenter stays null and route results are not delivered to this activity.
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			// Values are parsed as float, so a non-numeric extra throws NumberFormatException
			// here.
			ptCenter = new LatLng(Float.valueOf(latitude),Float.valueOf(longitude));
			mSearch.setOnGetRoutePlanResultListener(MapPoiNavActivity.this);
		}
	}
	


	// 选择类型，查询路径
	public void SearchButtonProcess(View v) {
		LogUtil.d("SearchButtonProcess");
		// Clearing first removes the previous route overlay before the new result is drawn.
		mBaiduMap.clear();
		// Both nodes come from fields: llMyLocation needs a location fix, ptCenter needs the
		// intent extras.
		PlanNode stNode = PlanNode.withLocation(llMyLocation);
		PlanNode enNode = PlanNode.withLocation(ptCenter);
		// Only the three mode buttons start a search; results come back asynchronously to the
		// matching onGet...RouteResult callback.
		if (v.getId() == R.id.ll_car) {
			mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
		}
		else if (v.getId() == R.id.ll_bus) {
			// Transit planning also takes a city, given here as a fixed name.
			mSearch.transitSearch((new TransitRoutePlanOption()).from(stNode).city("北京").to(enNode));
		}
		else if (v.getId() == R.id.ll_walk) {
			LogUtil.d("SearchButtonProcess_ll_walk");
			mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
		}
	}

	// 步行路径
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// A null result shows the toast and returns; a non-null error result falls through, and
		// only NO_ERROR draws anything.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapPoiNavActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			if (result == null) {
				return;
			}
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
			// Registering this overlay replaces whichever overlay handled marker clicks before.
			mBaiduMap.setOnMarkerClickListener(overlay);
			if (result.getRouteLines().get(0) != null) {
				// Only the first returned route line is drawn and listed.
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
				int distance = result.getRouteLines().get(0).getDistance();
				// Speed 0.06 km per minute is about 3.6 km/h; for 2460 m this shows "2.5公里  41分钟",
				// as traced in the formatters.
				tv_time.setText(distanceFormatter(distance)+"  "+timeFormatter(distance, 0.06));
				// Both the buffer and the adapter are emptied, so a new route never shows steps
				// from the previous one.
				navData.clear();
				mapNavAdp.clear();
				WalkingRouteLine poiInfos = result.getRouteLines().get(0);
				 List<WalkingRouteLine.WalkingStep> walkingSteps = poiInfos.getAllStep();
				 for (int j = 0; j < walkingSteps.size(); j++) {
					 WalkingRouteLine.WalkingStep walkingStep = walkingSteps.get(j);
					walkingStep.getInstructions();
					String entraceInstructions = walkingStep.getEntranceInstructions();
					String exitInstructions = walkingStep.getExitInstructions();
					// Each step adds up to two entries, entrance before exit, and empty strings
					// are skipped.
					if (!TextUtils.isEmpty(entraceInstructions)) {
						navData.add(entraceInstructions);
					}
					if (!TextUtils.isEmpty(exitInstructions)) {
						navData.add(exitInstructions);
					}
				}
				 mapNavAdp.addAll(navData);
			}
		}

	}

	// 公交路径
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// Any transit failure, even a null result, switches to walking mode and starts a walking
		// search so a route is still shown; the null case then returns.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapPoiNavActivity.this, "未找到结果,建议使用步行", Toast.LENGTH_SHORT).show();
			changebg(ll_walk);
			SearchButtonProcess(ll_walk);
			if (result == null) {
				return;
			}
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			int distance = result.getRouteLines().get(0).getDistance();
			// Transit timing assumes 0.15 km per minute, that is 9 km/h.
			tv_time.setText(distanceFormatter(distance)+"  "+timeFormatter(distance, 0.15));
			navData.clear();
			mapNavAdp.clear();
			TransitRouteLine poiInfos = result.getRouteLines().get(0);
			 List<TransitRouteLine.TransitStep> walkingSteps = poiInfos.getAllStep();
			 for (int j = 0; j < walkingSteps.size(); j++) {
				 TransitRouteLine.TransitStep walkingStep = walkingSteps.get(j);
				// Transit steps give a single instruction each, unlike walking and driving steps.
				String ins = walkingStep.getInstructions();
				if (!TextUtils.isEmpty(ins)) {
					navData.add(ins);
				}
			}
			 mapNavAdp.addAll(navData);
		}

	}

	// 驾车路径
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Same handling as the walking callback: toast on failure, draw only on NO_ERROR.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapPoiNavActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			if (result == null) {
				return;
			}
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			int distance = result.getRouteLines().get(0).getDistance();
			// Driving assumes 0.55 km per minute, 33 km/h; 6000 m gives 6 / 0.55 = 10.9, shown as
			// "6公里  10分钟".
			tv_time.setText(distanceFormatter(distance)+"  "+timeFormatter(distance, 0.55));
			navData.clear();
			mapNavAdp.clear();
			DrivingRouteLine poiInfos = result.getRouteLines().get(0);
			 List<DrivingRouteLine.DrivingStep> walkingSteps = poiInfos.getAllStep();
			 for (int j = 0; j < walkingSteps.size(); j++) {
				 DrivingRouteLine.DrivingStep walkingStep = walkingSteps.get(j);
				walkingStep.getInstructions();
				String entraceInstructions = walkingStep.getEntranceInstructions();
				String exitInstructions = walkingStep.getExitInstructions();
				if (!TextUtils.isEmpty(entraceInstructions)) {
					navData.add(entraceInstructions);
				}
				if (!TextUtils.isEmpty(exitInstructions)) {
					navData.add(exitInstructions);
				}
			}
			mapNavAdp.addAll(navData);
		}

	}
	
    /**
     * Below 1000 the metres print as an integer, and whole kilometres print without decimals.
     * Otherwise the remainder is rounded to one decimal and added to the whole kilometres: 2460
     * gives intkm 2, remainder 0.46 formatted "0.5", result 2.5公里. 2960 rounds 0.96 to "1.0" and
     * prints 3.0公里. Negative values take the first branch.
     */
    public static String distanceFormatter(int distance) {
    	String distanceFormatter = "0米";
    	
    	if (distance < 1000) {
    		int meter = distance;
    		distanceFormatter = meter+"米";
		}
    	else if (distance%1000 ==0) {
    		int km = distance/1000;
    		distanceFormatter = km+"公里";
		}
    	else {
			int intkm = distance/1000;
			DecimalFormat df = new DecimalFormat("0.0");
			double km = (distance%1000) / 1000.0 ;
			
			String b = df.format(km);
			double x = Double.parseDouble(b)+intkm;
			distanceFormatter = x+"公里";
		}
    	return distanceFormatter;
    }
    
    /**
     * Minutes are kilometres divided by speed, so speed is in kilometres per minute, truncated by
     * the int cast. The first two branches compute the same thing; the third first rounds the
     * kilometres to one decimal like distanceFormatter. Under 60 minutes prints minutes, whole
     * hours print hours only, anything else prints both: 5000 m at 0.06 gives 83, shown as
     * 1小时23分钟. A zero speed makes the double division infinite, and the cast yields
     * Integer.MAX_VALUE.
     */
    public static String timeFormatter(int distance,double speed) {
    	String timeFormatter = "0分钟";
    	int time = 0;
    	if (distance < 1000) {
    		time = (int)(distance / (1000 * speed));
		}
    	else if (distance%1000 ==0) {
    		time = (int)(distance / (1000 * speed));
		}
    	else {
    		
			DecimalFormat df = new DecimalFormat("0.0");
			double km = (distance%1000) / 1000.0 ;
			
			String b = df.format(km);
			// distance/1000 is integer division giving whole kilometres; for 2460 this is 0.5 + 2
			// = 2.5, and 2.5 / 0.06 truncates to 41.
			double x = Double.parseDouble(b)+distance/1000;
			time = (int)(x/speed);
		}
    	if (time <60) {
    		timeFormatter = time+"分钟";
		}else if (time %60 == 0) {
			timeFormatter = time/60+"小时";
		}else {
			
			
			int hour = time / 60;
			int minute = time % 60;
			timeFormatter = hour+"小时"+minute+"分钟";
		}
    	
    	return timeFormatter;
    	
    }
    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_back:
			finish();
			break;
		case R.id.ll_car:
		case R.id.ll_bus:
		case R.id.ll_walk:
			// changebg runs before the search, so the highlighted button and type match the route
			// being requested.
			changebg(v);
			SearchButtonProcess(v);
			break;
		case R.id.tv_open_map:
			// Uses the mode last stored by changebg.
			openBaidumap(type);
			break;
		case R.id.iv_loc:
			// The next location fix will recentre the map, refresh the start point and switch back
			// to a walking search.
			isFirstLoc = true;
			break;
		case R.id.iv_map_arrow:
			// These casts depend on the panel's parent being a FrameLayout and the list's parent a
			// RelativeLayout.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rl_map_nav.getLayoutParams();
			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) lv_map_nav.getLayoutParams();
			// isCheck false means collapsed: flip the arrow, slide the header in and let the panel
			// and list fill their parents.
			if (!isCheck) {
				isCheck = true;
				rotateArrow(180);
				startHeadAnim();
				layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
				layoutParams2.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				rl_map_nav.setLayoutParams(layoutParams);
				lv_map_nav.setLayoutParams(layoutParams2);
			}else {
				isCheck = false;
				rotateArrow(0);
				ll_map_head.clearAnimation();
				// When collapsed, the panel keeps 70dp converted to pixels for the screen density,
				// and the list gets zero height.
				layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
				layoutParams2.height = 0;
				rl_map_nav.setLayoutParams(layoutParams);
				lv_map_nav.setLayoutParams(layoutParams2);
			}
			break;
		default:
			break;
		}
	}
	
	// 旋转箭头
    private void rotateArrow(float agree) {
    	// Rotates about the drawable's centre; the MATRIX scale type is needed, otherwise
    	// ImageView ignores the image matrix.
    	matrix.setRotate(agree, iv_map_arrow.getDrawable().getBounds().width() / 2,  
                iv_map_arrow.getDrawable().getBounds().height() / 2);  
        iv_map_arrow.setScaleType(ImageView.ScaleType.MATRIX);  
        iv_map_arrow.setImageMatrix(matrix);
	}

    // 开头动画
    private void startHeadAnim(){
    	Animation translate_in = AnimationUtils.loadAnimation(this, R.anim.ll_map_head_move_in);
    	ll_map_head.startAnimation(translate_in);
    }
	
    // 对导航类型改变背景
	private void changebg(View view) {
		// Sets type to 0 for car, 1 for bus and 2 for any other view, so any other view ends in
		// walking mode; openBaidumap reads this value.
		if (ll_car == view) {
			type = 0;
			iv_car.setImageResource(R.drawable.car_check);
			iv_bus.setImageResource(R.drawable.bus);
			iv_walk.setImageResource(R.drawable.person);
		}else if (ll_bus == view) {
			type = 1;
			iv_car.setImageResource(R.drawable.car);
			iv_bus.setImageResource(R.drawable.bus_check);
			iv_walk.setImageResource(R.drawable.person);
		}else {
			type = 2;
			iv_car.setImageResource(R.drawable.car);
			iv_bus.setImageResource(R.drawable.bus);
			iv_walk.setImageResource(R.drawable.person_check);
		}
	}
	
	// 打开百度地图
	private void openBaidumap(int type) {
		// Same start and end points as the in-app search; the bus strategy only affects the
		// transit route.
		RouteParaOption para = new RouteParaOption().startPoint(llMyLocation).endPoint(ptCenter).busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);
		try {
			if (type == 0) {
				BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, this);
			}
			else if (type == 1) {
				BaiduMapRoutePlan.openBaiduMapTransitRoute(para, this);
			}
			else {
				BaiduMapRoutePlan.openBaiduMapWalkingRoute(para, this);
			}
		} catch (Exception e) {
				e.printStackTrace();
		}
	}

//     定位监听
  public class MyLocationListenner implements BDLocationListener {

      @Override
      public void onReceiveLocation(BDLocation location) {
          // map view 销毁后不在处理新接收的位置
          if (location == null || mMapView == null){
              return;
          }
          MyLocationData locData = new MyLocationData.Builder()
                  .accuracy(location.getRadius())
                  // 此处设置开发者获取到的方向信息，顺时针0-360
                  .direction(100).latitude(location.getLatitude())
                  .longitude(location.getLongitude()).build();
          // Every fix moves the location dot, but the start point below changes only when a flag
          // is set.
          mBaiduMap.setMyLocationData(locData);
          // isLoc is cleared on the first fix, so afterwards the centre and start point move only
          // after the locate button raises isFirstLoc.
          if (isFirstLoc || isLoc) {
              isLoc = false;
              llMyLocation = new LatLng(location.getLatitude(),
                      location.getLongitude());
              MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llMyLocation);
              mBaiduMap.animateMapStatus(u);
          }
          if (isFirstLoc) {
              isFirstLoc = false;
              // Each time isFirstLoc was set, the mode resets to walking and a search runs from
              // the fresh start point.
              changebg(ll_walk);
              SearchButtonProcess(ll_walk);
          }
      }

      public void onReceivePoi(BDLocation poiLocation) {
      }
  }
	    @Override
	    public void onPause() {
	        mMapView.onPause();
	        super.onPause();
	    }
	    @Override
		protected void onResume() {
	        mMapView.onResume();
			super.onResume();
		}
	    @Override
	    public void onDestroy() {
	        LogUtil.d("maponDestroy");
	        // Location callbacks and the search are released before the map view is destroyed.
	        mLocClient.stop();
	        mSearch.destroy();
	        mMapView.onDestroy();
	        BaiduMapRoutePlan.finish(this);
	        // With the view null, onReceiveLocation returns early for any fix that arrives later.
	        mMapView = null;
	        super.onDestroy();
	    }

    /**
     * Supplies the start and end icons while useDefaultIcon is true, and null otherwise.
     */
    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	/**
	 * Same marker choice as the walking overlay, applied to driving routes.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	/**
	 * Same marker choice as the walking overlay, applied to transit routes.
	 */
	private class MyTransitRouteOverlay extends TransitRouteOverlay {

		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
			}
	}
	
}
