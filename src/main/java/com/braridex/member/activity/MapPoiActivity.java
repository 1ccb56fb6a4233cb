/*
 * Shows the shops passed in the intent as markers on a Baidu map around a given point, and opens a
 * shop's detail screen from its info window. onCreate reads the centre coordinates and the shop
 * list, asks the GeoCoder for the centre's address and calls initOverlay. initOverlay keeps only
 * the shops within 5000 of the centre, as measured by MyUtil.getGeoPointDistance, and draws a
 * marker for each. The reverse-geocode callback adds the own-position marker and centres the map
 * there. A marker tap finds the matching kept shop, stores it in shop_select and shows an info
 * window whose click reaches onClick, which builds the detail intent from shop_select.
 */
package com.braridex.member.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.braridex.member.R;
import com.braridex.member.model.RequestParameters;
import com.braridex.member.model.bean.ShopsBean;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.utils.MyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MapPoiActivity extends Activity implements OnGetGeoCoderResultListener, BaiduMap.OnMapLoadedCallback, View.OnClickListener {

    private ImageView iv_Back;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private boolean isFirstLoc = true; // 是否首次定位
    private String longitude, latitude;

    private RequestParameters mRequestParameters;
    private JSONObject mJsonRequest;
    GeoCoder mSearch = null;
    /**
     * Shop list received from the intent under "listshop"; it may be null, in which case no shop
     * markers are drawn.
     */
    private List<ShopsBean.ShopDetails> listShop;
    /**
     * Icon for shop markers; mybdGround marks the reverse-geocoded centre instead.
     */
    private BitmapDescriptor bdGround = BitmapDescriptorFactory.fromResource(R.drawable.img_map_location);
    private BitmapDescriptor mybdGround = BitmapDescriptorFactory.fromResource(R.drawable.img_map_my_location);
    /**
     * Subset of listShop within the distance limit, rebuilt by initOverlay and searched by the
     * marker click handler; it stays null if onCreate returns before initOverlay, but the click
     * handler is not registered in that case either.
     */
    private ArrayList<ShopsBean.ShopDetails> arrayList;
    /**
     * Shop whose info window was last shown; onClick reads it, and the window can only be clicked
     * after the handler has set it, since the window is created only once a match is found.
     */
    private ShopsBean.ShopDetails shop_select;
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mappoi);

        iv_Back = (ImageView) findViewById(R.id.iv_head_back);
        iv_Back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        mMapView = (MapView) findViewById(R.id.map);
        mBaiduMap = mMapView.getMap();
        // The listener is set before reverseGeoCode is called below, so the result reaches
        // onGetReverseGeoCodeResult.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        MapStatusUpdate mMapstatus = MapStatusUpdateFactory.zoomBy(4.0f);

        mBaiduMap.setMapStatus(mMapstatus);
        mBaiduMap.setMyLocationEnabled(true);

        mBaiduMap.setOnMapLoadedCallback(this);

        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");

        listShop = (List<ShopsBean.ShopDetails>) getIntent().getSerializableExtra("listshop");

        LogUtil.d("listShop==" + (listShop != null ? listShop.size() : 0));
        // Without both coordinates, no geocoding, markers or marker click handling are set up and
        // the map stays empty; when present, both strings must parse as numbers.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude))
            return;
        // Float precision is used only for the address lookup; initOverlay gets the full double
        // values.
        float lat = Float.valueOf(latitude);
        float lon = Float.valueOf(longitude);
        LatLng ll = new LatLng(lat, lon);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
        // Must run before any marker tap, because the click handler iterates arrayList, which this
        // call builds.
        initOverlay(Double.valueOf(latitude), Double.valueOf(longitude));
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(final Marker marker) {
                //判断是否点中我们的marker
                LogUtil.d("onMarkerClick");
                double latitude = marker.getPosition().latitude;
                double longitude = marker.getPosition().longitude;
                // Builds a probe shop carrying only the tapped marker's coordinates as strings;
                // whether it matches a kept shop depends on ShopDetails.equals. Taps on the
                // own-position marker also land here, and if nothing matches no window is shown.
                ShopsBean.ShopDetails shop = new ShopsBean().new ShopDetails();
                shop.setLatitude(String.valueOf(latitude));
                shop.setLongitude(String.valueOf(longitude));
                LogUtil.d("latitude==" + latitude);
                LatLng llInfo = null;
                View view2 = getLayoutInflater().inflate(R.layout.activity_map_info, null);
                view2.setOnClickListener(MapPoiActivity.this);
                ImageView iv_item_shop_head = (ImageView) view2.findViewById(R.id.iv_item_shop_head);
                TextView tv_item_shop_name = (TextView) view2.findViewById(R.id.tv_item_shop_name);
                TextView tv_item_shop_introduce1 = (TextView) view2.findViewById(R.id.tv_item_shop_introduce1);
                for (int j = 0; j < arrayList.size(); j++) {
                    ShopsBean.ShopDetails shop1 = arrayList.get(j);
                    if (!shop.equals(shop1)) {
                        Log.d("shop1", "shop1====" + shop1.getLatitude() + "----" + shop.getLatitude());
                        Log.d("shop1", "shop1====" + shop1.getLongitude() + "----" + shop.getLongitude());
                        continue;
                    }
                    ImageLoader.getInstance().displayImage(shop1.getHeadImg(), iv_item_shop_head);
                    tv_item_shop_name.setText(shop1.getMerchantName());
                    // Shows the first member rule, if the matched shop has one.
                    tv_item_shop_introduce1.setText(shop1.getMemRules() != null && !shop1.getMemRules().isEmpty() ? shop1.getMemRules().get(0) : "");
                    shop_select = shop1;
                    // Places the window slightly north of the marker: a tap at 30.0, 120.0 anchors
                    // it at 30.0003, 120.00003.
                    llInfo = new LatLng(latitude + 0.0003, longitude + 0.00003);
                    InfoWindow mInfoWindow = new InfoWindow(view2, llInfo, 1);
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    break;
                }
                // Returning true marks the tap as handled, whether or not a shop matched.
                return true;
            }
        });

        LogUtil.d("onMapLoaded==" + isFirst);
    }

    /**
     * Filters listShop by distance from the given centre into arrayList and adds one marker per
     * kept shop; shop coordinates are parsed from strings, so each one must be numeric.
     */
    public void initOverlay(double latitude, double longitude) {
        arrayList = new ArrayList<>();
        if (listShop != null) {
            for (int i = 0; i < listShop.size(); i++) {
                ShopsBean.ShopDetails markInfo = listShop.get(i);
                Double distance = MyUtil.getGeoPointDistance(latitude, longitude, Double.parseDouble(markInfo.getLatitude()), Double.parseDouble(markInfo.getLongitude()));
                // Shops at a distance of exactly 5000 are still kept.
                if (distance <= 5000)
                    arrayList.add(markInfo);
            }
            LogUtil.d("initOverlay==" + listShop.size() + "," + arrayList.size());

            for (int i = 0; i < arrayList.size(); i++) {
                // Despite the variable names, bLong holds the latitude and bLat the longitude, so
                // point_SE is built as (latitude, longitude), the order LatLng expects.
                double bLat = Double.parseDouble(arrayList.get(i).getLongitude());
                double bLong = Double.parseDouble(arrayList.get(i).getLatitude());
                LatLng point_SE = new LatLng(bLong, bLat);
                LatLngBounds lb = new LatLngBounds.Builder().include(point_SE).build();
                OverlayOptions ooGround = new MarkerOptions().position(point_SE)
                        .icon(bdGround);
                mBaiduMap.addOverlay(ooGround);
            }
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On a null result or any error code the user sees a "not found" toast and no own-position
        // marker is added, while the shop markers from initOverlay remain.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(MapPoiActivity.this, "抱歉，未能找到结果",
                    Toast.LENGTH_LONG).show();
            return;
        }
        mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
                .icon(mybdGround));
        // Centres the map on the geocoded location and keeps the zoom level set in onCreate.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory
                .newLatLng(result.getLocation()));
        Toast.makeText(MapPoiActivity.this, result.getAddress(),
                Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPause() {
        // The MapView is told about each activity lifecycle change so that it pauses, resumes and
        // releases its rendering along with the activity.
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
        // Releases the GeoCoder created in onCreate, then the map view.
        mSearch.destroy();
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * Handles taps on the info window view inflated in the marker click handler.
     */
    @Override
    public void onClick(View v) {
        LogUtil.d("onClick");
        Intent intent = new Intent(MapPoiActivity.this, ShopDetailActivity.class);
        intent.putExtra("merchantID", shop_select.getMerchantID());
        intent.putExtra("isJoin", shop_select.isJoined());
        // memRules carries a one-element array holding the first rule, or null when the rules list
        // is missing or empty, because the resulting exception is caught and arr stays null.
        String[] arr = null;
        try {
            arr = new String[]{shop_select.getMemRules().get(0)};
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("memRules", arr);
        intent.putExtra("type", "map");
        intent.putExtra("shopName", shop_select.getMerchantName());
        startActivity(intent);
    }
}
