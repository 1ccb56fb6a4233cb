/*
 * Builds the nearby-merchants screen as a paged swipe list under one large header. The header
 * holds a banner, a rolling ad strip, an info-image grid, a marquee, a horizontal quality-merchant
 * row and a three-column hui-pay grid. getData sends the requests through NearMerchantImpl, which
 * reports back via onSuccess or onFailed with an integer type. Type 5 pages the main list, and the
 * other success types go through handleResponseOnSuccess to the header handlers. State is shared
 * through the inherited page and mySwipeState, through accessPos, which picks what
 * requiresPermission does once permissions are held, and through the "city" preference shown in
 * tvCity.
 */
package com.braridex.member.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.braridex.member.HRTApplication;
import com.braridex.member.R;
import com.braridex.member.activity.AbWebviewActivity;
import com.braridex.member.activity.ChooseCityActivity;
import com.braridex.member.activity.FindShopActivity;
import com.braridex.member.activity.MapPoiActivity;
import com.braridex.member.activity.LoginActivity;
import com.braridex.member.activity.MerchantInfoActivity;
import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.adapter.NearbyHuiAdapter;
import com.braridex.member.adapter.QualityShopAdapter;
import com.braridex.member.adapter.ShopAdapterNearBy;
import com.braridex.member.core.NearMerchantImpl;
import com.braridex.member.model.bean.AdImageBean;
import com.braridex.member.model.bean.BannerListBean;
import com.braridex.member.model.bean.BaseInfo;
import com.braridex.member.model.bean.MessageListBean;
import com.braridex.member.model.bean.RollListBean;
import com.braridex.member.model.bean.RollingAdsListBean;
import com.braridex.member.model.bean.ShopsBean;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.view.MyListView;
import com.braridex.member.view.MyRecyclerView;
import com.braridex.member.view.MySwipe;
import com.braridex.member.view.SpaceItemDecoration;
import com.braridex.member.view.UPMarqueeView;
import com.braridex.member.view.banner.BannerView;
import com.braridex.member.volley.VolleySingleton;
import com.braridex.member.zxing.activity.CaptureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 附近页面
 * 
 */
@SuppressLint("ValidFragment")
public class NearbyFragment extends BaseSwipeFragment<ShopsBean.ShopDetails> implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
	/**
	 * Grid adapter filled by type 8 responses; its items open the merchant detail page for result.
	 */
	private NearbyHuiAdapter nearbyHuiAdapter;
	/**
	 * Horizontal adapter filled by type 2 responses; its item count also decides whether jumpToMap
	 * opens the map or shows a toast.
	 */
	private QualityShopAdapter qualityShopAdapter;
	/** 当前选择城市 */
	private String city;
	/** 定位城市 */
	private String location_city;
	/**
	 * Header inflated in initView and added to the ListView as its header view, so every list
	 * position is one higher than the adapter index.
	 */
	private View fragment_nearby_head;
	private ImageView iv_set_top;
	/**
	 * viewPager shows bannerlist and scroll_ads shows adsList; each gets its own callback in
	 * initMenuViewPager, and their timers stop in onPause and restart in onStart.
	 */
	private BannerView viewPager, scroll_ads;
	/**
	 * Request code shared by all three merchant lists and the banner is not among them; results
	 * come back to onActivityResult.
	 */
	public static final int REQUEST_SHOP_DETAIL = 1731;
	private RelativeLayout rel_remen, edit_button_ll;
	private View view_hui1, view_hui2, view_hui3;
	/**
	 * 切换城市请求
	 */
	public static final int REQUEST_CITY = 0x1e1;
	private TextView tvCity;
	private LinearLayout lin_hui;
	/**
	 * Images for the two-, three- and four-entry grid layouts; the four-entry layout shows lin2
	 * for entries 0 and 1 plus lin4 for entries 2 and 3.
	 */
	private ImageView lin2_img1, lin2_img2, lin3_img1, lin3_img2, lin3_img3, lin4_img3, lin4_img4;
	private RecyclerView mRecyclerViewHui;
	/**Banner图*/
	List<BannerListBean> bannerlist = new ArrayList<BannerListBean>();
	/**咨询ICON*/
	List<MessageListBean> messagelist = new ArrayList<>();
	/**滚动咨询*/
	List<RollListBean> rolllist = new ArrayList<>();
	/**横滚广告*/
	List<RollingAdsListBean.AdsListBean> adsList = new ArrayList<>();
	private UPMarqueeView upview;
	private MyRecyclerView recyclerView;
	private HRTApplication app = HRTApplication.getInstance();
	/**
	 * Last quality-merchant list received; while it is null or empty, getData requests quality and
	 * hui-pay merchants again. onSuccess declares a local of the same name, which does not touch
	 * this field.
	 */
	List<ShopsBean.ShopDetails> shopList;
	/**
	 * Index of the last opened merchant, set by each list click handler and read in
	 * onActivityResult to update that row of swipeAdapter.
	 */
	private int currentPosition = 0;
	/**
	 * Last type 5 response appended to the list; onSuccess compares each new response with it
	 * using equals to avoid appending the same page twice.
	 */
	private BaseInfo objtemp;
	/**精彩咨询的模板view*/
	List<View> views = new ArrayList<>();
	public static List<String> idlist = new ArrayList<String>();
	/**
	 * Created in initData; getDefaultType and every request depend on it, so none of them may run
	 * before initData.
	 */
	private NearMerchantImpl nearMerchant;
	/**
	 * Three image display settings: options draws rounded icons for the marquee, options2 the grid
	 * images and options3 the banner and rolling-ad images.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	private DisplayImageOptions options3;
	private LinearLayout ll_ads_view;
	private View view1, viewline1, viewline2;
	private LinearLayout lin2, lin3, lin4;
	/**
	 * 定位权限请求码
	 */
	private static final int REQUEST_CODE_LOCATION = 0;
	/**
	 * All six permissions must be held before requiresPermission acts, and onPermissionsGranted
	 * proceeds only when the granted list has as many entries as this array.
	 */
	String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};
	/**
	 * Set in onStop from whether the app went to the background; onResume uses the pair to decide
	 * between a city refresh and a fresh location check.
	 */
	private boolean background;
	private boolean forground;
	/**
	 * Chooses the action after the permission check: 0 compares the location city, 1 opens the
	 * map, 2 re-locates and reloads the first page.
	 */
	private int accessPos;
	/**
	 * When true, the next accessPos 2 run also performs the city-switch check and clears the flag,
	 * so the prompt can appear once per creation or return from background.
	 */
	private boolean citySwitch;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the first refresh compare the located city with the chosen one.
		citySwitch = true ;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imgdefalut_round)
				.showImageForEmptyUri(R.drawable.imgdefalut_round)
				.showImageOnFail(R.drawable.imgdefalut_round)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(90)).build();
		// Grid images use a plain displayer with the loading drawable for loading, empty and
		// failed states.
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_loading)
				.showImageForEmptyUri(R.drawable.img_loading)
				.showImageOnFail(R.drawable.img_loading)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		// Banner images use the long loading drawable for all three placeholder states.
		options3=new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_loadinglong)
				.showImageForEmptyUri(R.drawable.img_loadinglong)
				.showImageOnFail(R.drawable.img_loadinglong)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}
	@Override
	protected int getContentView() {
		return R.layout.fragment_nearby;
	}
	@Override
	protected BaseSwipeAdapter getAdapter() {
		// Created lazily and kept, so the inherited swipeAdapter field refers to the same
		// ShopAdapterNearBy once this has run.
		if (swipeAdapter == null) {
			swipeAdapter = new ShopAdapterNearBy(getActivity());
		}
		return swipeAdapter;
	}
	@Override
	protected int getDefaultType() {
		// Reads from nearMerchant, so it fails if called before initData creates it.
		return nearMerchant.getType();
	}
	@Override
	protected void initView() {
		// One spacing value is used by both RecyclerView item decorations in the header.
		int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space);
		// 绑定控件
		mySwipe = (MySwipe) view.findViewById(R.id.refresh_layout);
		listView = (MyListView) view.findViewById(R.id.list_nearby_near);
		// 隐藏分割线
		listView.setDividerHeight(0);
		iv_set_top = (ImageView)view. findViewById(R.id.iv_set_top);
		edit_button_ll = (RelativeLayout) view.findViewById(R.id.edit_button_ll);
		edit_button_ll.setOnClickListener(this);

		// Inflated with no parent because ListView.addHeaderView attaches it later.
		fragment_nearby_head = getActivity().getLayoutInflater().inflate(R.layout.fragment_nearby_content, null);
		recyclerView = (MyRecyclerView) fragment_nearby_head.findViewById(R.id.recyclerview_horizontal);
		ll_ads_view = (LinearLayout) fragment_nearby_head.findViewById(R.id.ll_ads_view);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// The row only scrolls horizontally; refusing vertical scroll leaves vertical drags to the
		// enclosing ListView.
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		qualityShopAdapter = new QualityShopAdapter(getActivity());
		recyclerView.setAdapter(qualityShopAdapter);
		recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

		upview = (UPMarqueeView) fragment_nearby_head.findViewById(R.id.upview);

		lin2 = (LinearLayout) fragment_nearby_head.findViewById(R.id.lin2);
		lin3 = (LinearLayout) fragment_nearby_head.findViewById(R.id.lin3);
		lin4 = (LinearLayout) fragment_nearby_head.findViewById(R.id.lin4);

		lin2_img1 = (ImageView) fragment_nearby_head.findViewById(R.id.lin2_img1);
		lin2_img2 = (ImageView) fragment_nearby_head.findViewById(R.id.lin2_img2);
		lin3_img1 = (ImageView) fragment_nearby_head.findViewById(R.id.lin3_img1);
		lin3_img2 = (ImageView) fragment_nearby_head.findViewById(R.id.lin3_img2);
		lin3_img3 = (ImageView) fragment_nearby_head.findViewById(R.id.lin3_img3);
		lin4_img3 = (ImageView) fragment_nearby_head.findViewById(R.id.lin4_img3);
		lin4_img4 = (ImageView) fragment_nearby_head.findViewById(R.id.lin4_img4);

		lin2_img1.setOnClickListener(this);
		lin2_img2.setOnClickListener(this);
		lin3_img1.setOnClickListener(this);
		lin3_img2.setOnClickListener(this);
		lin3_img3.setOnClickListener(this);
		lin4_img3.setOnClickListener(this);
		lin4_img4.setOnClickListener(this);

		view1 = fragment_nearby_head.findViewById(R.id.view1);

		viewline1 = fragment_nearby_head.findViewById(R.id.viewline1);
		viewline2 = fragment_nearby_head.findViewById(R.id.viewline2);

		// Must run after the header is inflated, because both banners are looked up inside
		// fragment_nearby_head.
		initMenuViewPager();
		//地图mark点
		view.findViewById(R.id.nearby_show_in_map).setOnClickListener(this);

		view.findViewById(R.id.nearby_scan_code).setOnClickListener(this);
		view.findViewById(R.id.nearby_btn_city).setOnClickListener(this);

		// From here the header is list position 0, which the item click handler skips and offsets
		// by one.
		listView.addHeaderView(fragment_nearby_head);

		lin_hui = (LinearLayout) fragment_nearby_head.findViewById(R.id.lin_hui);
		rel_remen = (RelativeLayout) fragment_nearby_head.findViewById(R.id.rel_remen);


		view_hui1 = fragment_nearby_head.findViewById(R.id.view_hui1);
		view_hui2 = fragment_nearby_head.findViewById(R.id.view_hui2);
		view_hui3 = fragment_nearby_head.findViewById(R.id.view_hui3);

		mRecyclerViewHui = (RecyclerView) fragment_nearby_head.findViewById(R.id.recyele_huiOrder);
		nearbyHuiAdapter = new NearbyHuiAdapter(getActivity());
		mRecyclerViewHui.setAdapter(nearbyHuiAdapter);
		mRecyclerViewHui.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
		// Three columns with vertical scrolling disabled, so the grid lays out inside the list
		// header instead of scrolling by itself.
		mRecyclerViewHui.setLayoutManager(new GridLayoutManager(getActivity(), 3) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
	}
	@Override
	protected void initData() {
		// The fragment itself is passed as the callback, so NearMerchantImpl results arrive in
		// onSuccess and onFailed; this must precede the list setup that follows.
		nearMerchant = new NearMerchantImpl(getActivity(), this);
		tvCity = (TextView) view.findViewById(R.id.nearby_city_text);
		city = SharedPreferencesUtil.getInstance(getActivity()).getKey("city");
		// With no stored city, the default city string resource is shown and the matching name is
		// saved, so later reads of "city" are non-empty.
		if (TextUtils.isEmpty(city)) {
			tvCity.setText(R.string.beijing);
			SharedPreferencesUtil.getInstance(getActivity()).putKey("city","北京");
		} else {
			// 根据sharedPreference初始化显示当前城市
			tvCity.setText(city);
		}
		// Attach click handlers to the quality row, the hui-pay grid and the main list; the
		// adapters exist because initView ran first.
		initMerListView();
		initHuiMerListView();
		initNearListView();
	}

	/**
	 * 配置精彩资讯信息
     */
	private void initUpMarqueeViewView() {
		// Builds one view per rolllist entry and hands them to the marquee; the click handler
		// indexes rolllist with the marquee position, so views and rolllist must stay in the same
		// order and size.
		setView();
		upview.setViews(views);
		upview.setOnItemClickListener(new UPMarqueeView.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				Intent intent = new Intent(getActivity(), AbWebviewActivity.class);
				intent.putExtra("URL_ZIXUN", rolllist.get(position).getLink());
				intent.putExtra("IS_FROM", "NearbyFragment");
				startActivity(intent);
			}
		});
	}



	/**
	 * 设置精彩资讯模板view
	 */
	private void setView() {
		// With an empty rolllist nothing is rebuilt and views keeps its previous content.
		if (rolllist != null && rolllist.size() > 0) {
			if(views != null) {views.clear();}
			for (int i = 0; i < rolllist.size(); i++) {
				// Each view gets its title and a rounded image from the entry at the same index.
				RelativeLayout moreView = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.item_nearby_content_zixun,null);
				TextView tv1 = (TextView) moreView.findViewById(R.id.title_tv);
				ImageView imgv_pic = (ImageView) moreView.findViewById(R.id.imgv_pic);
				tv1.setText(rolllist.get(i).getInfoName());
				ImageLoader.getInstance().displayImage(rolllist.get(i).getUrl(), imgv_pic, options);
				views.add(moreView);
			}
		}
	}

	private void setGridLayout() {
		// Layout depends on the entry count: 2 shows lin2, 3 shows lin3, 4 shows lin2 and lin4;
		// for example 4 entries put 0 and 1 in lin2 and 2 and 3 in lin4. Any other count, such as
		// 1 or 5, hides the whole grid and its dividers.
		if (messagelist != null && messagelist.size() > 0) {
			switch (messagelist.size()) {
				case 2:
					lin2.setVisibility(View.VISIBLE);
					lin3.setVisibility(View.GONE);
					lin4.setVisibility(View.GONE);
					view1.setVisibility(View.VISIBLE);
					viewline1.setVisibility(View.VISIBLE);
					viewline2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(messagelist.get(0).getUrl(), lin2_img1, options2);
					ImageLoader.getInstance().displayImage(messagelist.get(1).getUrl(), lin2_img2, options2);
					break;
				case 3:
					lin2.setVisibility(View.GONE);
					lin3.setVisibility(View.VISIBLE);
					lin4.setVisibility(View.GONE);
					view1.setVisibility(View.VISIBLE);
					viewline1.setVisibility(View.VISIBLE);
					viewline2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(messagelist.get(0).getUrl(), lin3_img1, options2);
					ImageLoader.getInstance().displayImage(messagelist.get(1).getUrl(), lin3_img2, options2);
					ImageLoader.getInstance().displayImage(messagelist.get(2).getUrl(), lin3_img3, options2);
					break;
				case 4:
					lin2.setVisibility(View.VISIBLE);
					lin3.setVisibility(View.GONE);
					lin4.setVisibility(View.VISIBLE);
					view1.setVisibility(View.VISIBLE);
					viewline1.setVisibility(View.VISIBLE);
					viewline2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(messagelist.get(0).getUrl(), lin2_img1, options2);
					ImageLoader.getInstance().displayImage(messagelist.get(1).getUrl(), lin2_img2, options2);
					ImageLoader.getInstance().displayImage(messagelist.get(2).getUrl(), lin4_img3, options2);
					ImageLoader.getInstance().displayImage(messagelist.get(3).getUrl(), lin4_img4, options2);
					break;
				default:
					view1.setVisibility(View.GONE);
					viewline1.setVisibility(View.GONE);
					viewline2.setVisibility(View.GONE);
					lin2.setVisibility(View.GONE);
					lin3.setVisibility(View.GONE);
					lin4.setVisibility(View.GONE);
					break;
			}
		} else {
			view1.setVisibility(View.GONE);
			viewline1.setVisibility(View.GONE);
			viewline2.setVisibility(View.GONE);
			lin2.setVisibility(View.GONE);
			lin3.setVisibility(View.GONE);
			lin4.setVisibility(View.GONE);
		}
	}
	@Override
	protected void OnNetworkFailed() {
		super.OnNetworkFailed();
	}


	/**
	 * Compares the located city with the chosen one and offers a switch dialog when they differ. A
	 * stored location is used directly; otherwise a location request is made and the same
	 * comparison runs in its callback.
	 */
	private void initPermissData() {
		location_city = SharedPreferencesUtil.getInstance(getActivity()).getKey("locationCity");
		city = SharedPreferencesUtil.getInstance(getActivity()).getKey("city");
		if (!TextUtils.isEmpty(location_city)) {
			// The last character of the located name is dropped before comparing; for example a
			// five-character stored value is compared as its first four characters.
			location_city = location_city.substring(0, location_city.length() - 1);
			if (!city.equals(location_city)) {
				showCustomDialog("提示", 2, "取消", "切换");
			}
		} else {
			// The callback re-reads "locationCity" from preferences and applies the same trim and
			// comparison.
			nearMerchant.getLocation(page, pageSize, tvCity.getText().toString().trim(), new NearMerchantImpl.LocationFinish() {
				@Override
				public void getLocation() {
					location_city = SharedPreferencesUtil.getInstance(getActivity()).getKey("locationCity");
					location_city = location_city.substring(0, location_city.length() - 1);
					if (!city.equals(location_city)) {
						showCustomDialog("提示", 2, "取消", "切换");
					}
				}
			});
		}
	}


	/**
	 * 初始化MenuViewPager
	 */
	private void initMenuViewPager() {
		viewPager = (BannerView) (BannerView) fragment_nearby_head.findViewById(R.id.viewpager);
		scroll_ads = (BannerView) (BannerView) fragment_nearby_head.findViewById(R.id.scroll_ads);
		// Each banner gets a callback only if its view exists in the header layout.
		if (viewPager != null) {
			viewPager.setCallBack(new BannerViewListener());
		}
		if (scroll_ads != null) {
			scroll_ads.setCallBack(new AdsViewListerner());
		}
	}
	/**
	 * 优质商家
	 */
	private void initMerListView() {
		qualityShopAdapter.setOnItemClickLitener(new QualityShopAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				// The tapped item is read from the quality adapter and its merchantID is sent to
				// the detail page.
				ShopsBean.ShopDetails shop = qualityShopAdapter.getItem(position);
				currentPosition = position;
				Intent intent = new Intent(getActivity(), MerchantInfoActivity.class);
				intent.putExtra("merchantID", shop.getMerchantID());
				startActivityForResult(intent, REQUEST_SHOP_DETAIL);
			}
		});
	}
	//惠付商家
	private void initHuiMerListView() {
		nearbyHuiAdapter.setOnItemClickLitener(new NearbyHuiAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				// Hui-pay items come from the adapter's data list and pass getMerId as the
				// merchantID extra.
				ShopsBean.HuiShopDetails shop = nearbyHuiAdapter.getDataList().get(position);
				currentPosition = position;
				Intent intent = new Intent(getActivity(), MerchantInfoActivity.class);
				intent.putExtra("merchantID", shop.getMerId());
				startActivityForResult(intent, REQUEST_SHOP_DETAIL);
			}
		});
	}
	private void initNearListView() {
		// 设置item点击监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header (position 0) and the last row never open a detail page.
				if (position == 0 || position == parent.getCount() - 1) {
					return;
				}
				// Converts the list position to an adapter index past the header; for example
				// position 3 reads item 2.
				int i = position - 1;
				ShopsBean.ShopDetails shop = (ShopsBean.ShopDetails) swipeAdapter.getItem(i);
				currentPosition = i;
				Intent intent = new Intent(getActivity(), MerchantInfoActivity.class);
				intent.putExtra("merchantID", shop.getMerchantID());
				startActivityForResult(intent, REQUEST_SHOP_DETAIL);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// A first visible item above 0 means the header has scrolled off, so the
				// back-to-top button is shown; its listener is set again on each such scroll
				// event.
				if (firstVisibleItem > 0) {
					iv_set_top.setVisibility(View.VISIBLE);
					iv_set_top.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							listView.smoothScrollToPosition(0);
						}
					});
				} else {
					iv_set_top.setVisibility(View.GONE);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.edit_button_ll://跳到查找页面
				intent = new Intent(getActivity(), FindShopActivity.class);
				// The search page receives the displayed city text and a discount tag of "0".
				intent.putExtra("city", tvCity.getText());
				intent.putExtra("discountTag", "0");
				startActivity(intent);
				break;
			case R.id.nearby_show_in_map:
				// The map opens through the permission check, which calls jumpToMap once accessPos
				// is 1.
				accessPos = 1;
				requiresPermission();
				break;
			case R.id.nearby_btn_city:
				intent = new Intent(getActivity(), ChooseCityActivity.class);
				startActivityForResult(intent, REQUEST_CITY);
				break;
			case R.id.nearby_scan_code:
				// A user who is not logged in is sent to login with request code 0x1003; otherwise
				// the scanner opens.
				if (!CommonMethod.isLogin(getActivity())) {// 用户没有登录
					Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
					intentLogin.putExtra("from_start", "from_shou_ye");
					startActivityForResult(intentLogin, 0x1003);
				} else {
					intent = new Intent(getActivity(), CaptureActivity.class);
					startActivity(intent);
				}
				break;
			// Both first images show entry 0, matching setGridLayout, which loads entry 0 into
			// whichever of them is visible.
			case R.id.lin2_img1:
			case R.id.lin3_img1:
				intent = new Intent(getActivity(), AbWebviewActivity.class);
				intent.putExtra("URL_ZIXUN", messagelist.get(0).getLink());
				intent.putExtra("IS_FROM", "NearbyFragment");
				startActivity(intent);
				break;
			case R.id.lin2_img2:
			case R.id.lin3_img2:
				intent = new Intent(getActivity(), AbWebviewActivity.class);
				intent.putExtra("URL_ZIXUN", messagelist.get(1).getLink());
				intent.putExtra("IS_FROM", "NearbyFragment");
				startActivity(intent);
				break;
			// The third image of either layout maps to entry 2; lin4_img4 exists only in the
			// four-entry layout.
			case R.id.lin4_img3:
			case R.id.lin3_img3:
				intent = new Intent(getActivity(), AbWebviewActivity.class);
				intent.putExtra("URL_ZIXUN", messagelist.get(2).getLink());
				intent.putExtra("IS_FROM", "NearbyFragment");
				startActivity(intent);
				break;
			case R.id.lin4_img4:
				intent = new Intent(getActivity(), AbWebviewActivity.class);
				intent.putExtra("URL_ZIXUN", messagelist.get(3).getLink());
				intent.putExtra("IS_FROM", "NearbyFragment");
				startActivity(intent);
				break;
		}
	}
	/**
	 * 跳转至地图
	 */
	private void jumpToMap() {
		Intent intent = new Intent(getActivity(), MapPoiActivity.class);
		// The map opens only when the quality row has items; the intent carries the nearby list
		// from swipeAdapter and the coordinates held by the application.
		if (qualityShopAdapter != null && qualityShopAdapter.getItemCount() > 0) {
			intent.putExtra("listshop", (ArrayList) swipeAdapter.getShopList());
			intent.putExtra("longitude", app.getLongitude());
			intent.putExtra("latitude", app.getLatitude());
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.No_nearby_businesses), Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.getActivity();
		// Results other than RESULT_OK skip both cases and go straight to the super call.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				//商户详情页
				case REQUEST_SHOP_DETAIL:
					// The joined flag is applied only when the detail page reports type "near"; a
					// value of 1 marks it joined, anything else including the default 0 marks it
					// not joined, and the row is written back at currentPosition.
					if (data.hasExtra("mHasJoin")) {
						ShopsBean.ShopDetails shop = (ShopsBean.ShopDetails) swipeAdapter.getItem(currentPosition);
						if ("near".equals(data.getStringExtra("type"))) {
							if (1 == data.getIntExtra("mHasJoin", 0)) {
								shop.setJoined(true);
							} else {
								shop.setJoined(false);
							}
							swipeAdapter.setItem(currentPosition, shop);
						}
					}
					break;
				//城市选择
				case REQUEST_CITY:
					String resultname = data.getStringExtra("resultname");
					// Picking the city already stored returns before the super call, so nothing
					// reloads.
					if (resultname.equals(SharedPreferencesUtil.getInstance(getActivity()).getKey("city"))) {
						return;
					} else {
						tvCity.setText(resultname);
						SharedPreferencesUtil.getInstance(getActivity()).putKey("city", resultname);
						// page 0 with state MY_SWIPE_REFRESH makes getData re-locate and makes onSuccess clear
						// the list before the first page is added.
						page = 0;
						mySwipeState = MY_SWIPE_REFRESH;
						mySwipe.resetText();
						getData();
					}
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the city, since the city picker or the switch dialog may have changed it while
		// the fragment was hidden.
		city = SharedPreferencesUtil.getInstance(getActivity()).getKey("city");

		// A non-empty memberID preference counts as logged in.
		boolean ifSuccess = !TextUtils.isEmpty(SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID"));
		if (ifSuccess) {
			// For a logged-in user whose last stop was not a move to the background, a changed
			// stored city updates the label and reloads from page 0.
			if (forground) {
				if (!tvCity.getText().toString().equals(city)) {
					tvCity.setText(city);
					refreshData();
				}
			}
		}
		// Coming back from the background re-enables the city check and runs the
		// relocate-and-reload path.
		if (background && !forground) {
			citySwitch = true;
			accessPos = 2;
			requiresPermission();
		}
	}
	private void refreshData() {
		// Same reset as a city change: refresh state with page 0 makes getData relocate and
		// onSuccess clear the list first.
		mySwipeState = MY_SWIPE_REFRESH;
		page = 0;
		getData();
	}
	/**
	 * 惠付商家
	 */
	private void handleNearbyHuiMerchant(ShopsBean shops) {
		List<ShopsBean.HuiShopDetails> nearByShop = shops.getHuiMerchantList();
		// An empty or null list leaves the grid's previous contents in place.
		if (nearByShop != null && nearByShop.size() > 0) {
			nearbyHuiAdapter.setList(nearByShop);
		}
	}
	/**
	 * 优质商家
	 * @param shops
	 */
	private void handleExcellentMerchant(ShopsBean shops) {
		// The field is assigned even when the list is empty, so getData keeps re-requesting until
		// a non-empty list arrives.
		shopList = shops.getMerchantList();
		if (shopList != null && shopList.size() > 0) {
			qualityShopAdapter.setList(shopList);
		}
	}
	/**
	 * 是否显示惠付商家模块
	 * @param shops
	 */
	private void handleHuiMerchant(ShopsBean shops) {
		List<ShopsBean.HuiShopDetails> shop = shops.getHuiMerchantList();
		// Shows or hides the hui-pay section and its three dividers; onSuccess calls this only for
		// the first page.
		if (shop != null && shop.size() > 0) {
			lin_hui.setVisibility(View.VISIBLE);
			view_hui1.setVisibility(View.VISIBLE);
			view_hui2.setVisibility(View.VISIBLE);
			view_hui3.setVisibility(View.VISIBLE);
		} else {
			lin_hui.setVisibility(View.GONE);
			view_hui1.setVisibility(View.GONE);
			view_hui2.setVisibility(View.GONE);
			view_hui3.setVisibility(View.GONE);
		}
	}
	/**
	 * 处理头广告
	 * @param adImage
     */
	private void handleAdImage(final AdImageBean adImage) {
		// The banner loads once, and later responses do not replace a non-empty bannerlist. The
		// message list is replaced on every response, and the roll list on every non-empty one.
		if (adImage.getBannerList() != null && (bannerlist == null || bannerlist.size() == 0)) {
			// Loads the banner and starts its timer.
			bannerlist = adImage.getBannerList();
			loadBanner(viewPager, bannerlist, R.layout.banner_pic_view, true);
		}
		if (adImage.getMessageList() != null) {
			// The grid layout is recomputed for the new entry count.
			messagelist = adImage.getMessageList();
			setGridLayout();
		}
		if (adImage.getRollList() != null && adImage.getRollList().size() > 0) {
			rolllist = adImage.getRollList();
			initUpMarqueeViewView();
		}
	}

	/**
	 * 加载滚动广告
	 */
	private void loadBannerADs(BannerView bannerView, List<RollingAdsListBean.AdsListBean> dataList, int layoutId, boolean isStart) {
		// Same as loadBanner except that loadViewList gets 1 as its third argument instead of the
		// list size; an empty or null list leaves the view unchanged.
		if (dataList != null && dataList.size() > 0) {
			bannerView.loadViewList(layoutId, dataList.size(), 1);
			// Both banners use a change time of 3.
			bannerView.setBannerChangeTime(3);
			if (isStart) {
				bannerView.reStartBannerDownTimer();
			}
		}
	}

	/**
	 * 初始化ViewPager
	 */
	private void loadBanner(BannerView bannerView, List<BannerListBean> dataList, int layoutId, boolean isStart) {
		if (dataList != null && dataList.size() > 0) {
			// The page count passed is the list size; nothing is loaded for an empty or null list.
			bannerView.loadViewList(layoutId, dataList.size(), dataList.size());
			bannerView.setBannerChangeTime(3);
			if (isStart) {
				bannerView.reStartBannerDownTimer();
			}
		}
	}

	/**
	 * viewPager加载布局
	 */
	private void loadBannerView(int position, View view) {
		BannerListBean itemData;
		if (bannerlist != null && bannerlist.size() > 0) {
			ImageView imageView = (ImageView) view.findViewById(R.id.niv_id_banner_pic);
			// The position wraps by the list size; for example with 3 banners, position 7 shows
			// banner 1.
			itemData = bannerlist.get(position % bannerlist.size());
			// A missing view, item or URL leaves the layout's own image in place.
			if(imageView != null && itemData != null && !TextUtils.isEmpty(itemData.getUrl())) {
				ImageLoader.getInstance().displayImage(itemData.getUrl(), imageView, options3);
			}
		}
	}

	/**
	 * viewpager 单击事件
	 */
	private void clickBanner(int position, View view) {
		if (bannerlist != null && bannerlist.size() > 0) {
			// Uses the same wrap as loadBannerView, so a tap opens the merchant of the banner
			// shown.
			BannerListBean itemData = bannerlist.get(position % bannerlist.size());
			if (itemData != null) {
				Intent intent = new Intent(getContext(), MerchantInfoActivity.class);
				intent.putExtra("merchantID", itemData.getMerIds());
				getContext().startActivity(intent);
			}
		}
	}

	/**
	 * viewPager加载布局
	 */
	private void loadADsView(int position, View view) {
		RollingAdsListBean.AdsListBean itemData;
		if (adsList != null && adsList.size() > 0) {
			ImageView imageView = (ImageView) view.findViewById(R.id.niv_id_banner_pic);
			// Wraps the position by the ad count, as the banner does.
			itemData = adsList.get(position % adsList.size());
			if(imageView != null && itemData != null && !TextUtils.isEmpty(itemData.getImgUrl())) {
				ImageLoader.getInstance().displayImage(itemData.getImgUrl(), imageView, options3);
			}
		}
	}

	/**
	 * 广告 click事件
	 */
	private void clickADs(int position) {
		if (adsList != null && adsList.size() > 0) {
			// Every ad click is counted before navigating; type "0" opens the link in the web
			// view, and any other type treats the link as a merchant ID.
			RollingAdsListBean.AdsListBean itemData = adsList.get(position % adsList.size());
			String scrollAdId = adsList.get(position).getAdId();
			String adLink = adsList.get(position).getLink();
			String type = adsList.get(position).getType();
			if (itemData != null) {
				recordClickCount(scrollAdId);
					if (type.equals("0")) {
						Intent intent = new Intent(getActivity(), AbWebviewActivity.class);
						intent.putExtra("URL_ZIXUN", adLink);
						intent.putExtra("IS_FROM", "scrollADs");
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), MerchantInfoActivity.class);
						intent.putExtra("merchantID", adLink);
						startActivity(intent);
					}
			}
		}
	}

	/**
	 * 记录点击广告的次数
	 *
	 * @param adId 广告id
	 */
	private void recordClickCount(String adId) {
		// POSTs the ad ID and the stored memberID as a JSON body through the shared Volley queue.
		// The response's status and message are read but not used, and a network error shows a
		// short toast.
		RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject request) {
				try {
					// A missing field throws JSONException, which is caught and printed.
					request.getString("status");
					request.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(getActivity(), "网络连接不佳", Toast.LENGTH_SHORT).show();
			}
		};
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("adId", adId);
			jsonRequest.put("memId", SharedPreferencesUtil.getInstance(getActivity()).getKey("memberID"));
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.example/member/insertAdClicks.do", jsonRequest, listener, errorListener);
			requestQueue.add(request);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * 显示自定义对话框，btn 为按钮个数
     */
	public void showCustomDialog(String context, int btn, String text_btn_one, String text_btn_two) {
		// btn 1 builds a one-button dialog that only dismisses. btn 2 builds the city-switch
		// dialog using location_city. Any other value shows the dialog with no content set;
		// tapping outside cancels it in every case.
		final Dialog mDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
		switch (btn) {
			case 1:
				View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_one_button_layout, null);
				TextView tv_context = (TextView) v.findViewById(R.id.tv_context);
				TextView tv_btn = (TextView) v.findViewById(R.id.tv_button);
				tv_context.setText(context);
				tv_btn.setText(text_btn_one);
				tv_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
				mDialog.setContentView(v);
				break;
			case 2:
				View v1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_two_button_layout, null);
				TextView tv_context1 = (TextView) v1.findViewById(R.id.tv_context);
				TextView tv_content = (TextView) v1.findViewById(R.id.content);
				TextView btn_one = (TextView) v1.findViewById(R.id.tv_button_one);
				TextView btn_two = (TextView) v1.findViewById(R.id.tv_button_two);
				tv_context1.setText(context);
				tv_content.setText("您当前的位置显示在“" + location_city + "”，是否要切换城市！");
				btn_one.setText(text_btn_one);
				btn_two.setText(text_btn_two);
				btn_one.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
				btn_two.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Switching shows and stores the located city, then reloads from page 0 in
						// refresh state so the list is cleared before the new city's first page.
						tvCity.setText(location_city); // 更改页面显示城市
						SharedPreferencesUtil.getInstance(getActivity()).putKey("city", location_city); // 存储当前城市
						mDialog.dismiss();
						page = 0;
						mySwipeState = MY_SWIPE_REFRESH;
						mySwipe.resetText();
						getData();
					}
				});
				mDialog.setContentView(v1);
				break;
		}
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}
	/**
	 * 不同请求，处理成功返回结果的不同逻辑
	 */
	@Override
	protected void handleResponseOnSuccess(int type, Object obj) {
		// Routes the non-list success types: 2 quality merchants, 8 hui-pay merchants, 4 header
		// ads, 101 rolling ads; other types are ignored.
		switch (type) {
			case 2:
				handleExcellentMerchant((ShopsBean) obj);
				break;
			case 8:
				handleNearbyHuiMerchant((ShopsBean) obj);
				break;
			case 4:
				handleAdImage((AdImageBean)obj);
				break;
			case 101:
				handleScrollADs((RollingAdsListBean) obj);
				break;
		}
	}

	@SuppressWarnings("unchecked")
	private void handleScrollADs(RollingAdsListBean adsListdata) {
		// The rolling-ad list is taken only while adsList is empty, so later responses do not
		// restart the strip.
		if (adsListdata.getRollingAdsList() != null && (adsList == null || adsList.size() == 0)) {
			adsList = adsListdata.getRollingAdsList();
			loadBannerADs(scroll_ads, adsList, R.layout.banner_pic_view, true);
		}
	}
	/**
	 * 不同请求，处理失败返回的不同逻辑
	 */
	@Override
	protected void handleResponseOnFailed(String msg, int type) {
	}
	/**
	 * 获取附近商家，惠付商家，优质商家
	 * */
	@Override
	protected void getData() {
		// Header ads are requested while any of the banner, marquee or grid lists is empty.
		if (bannerlist == null || bannerlist.size() == 0 || rolllist == null || rolllist.size() == 0 || messagelist == null || messagelist.size() == 0) {
			nearMerchant.getAdImage(); //获取头广告
		}
		//如果优质商家列表为空，则需要重新获取
		if (shopList == null || shopList.size() == 0) {
			nearMerchant.getExcellentMerchant();  //获取优质商家
		}//获取惠付商家
		// Hui-pay merchants are requested under the same empty shopList check as the quality
		// merchants.
		if (shopList == null || shopList.size() == 0) {
			nearMerchant.getNearByHuiMerchant(tvCity.getText().toString().trim());
		}
		// Rolling ads are requested until adsList holds entries.
		if (adsList == null || adsList.size() == 0) {
			nearMerchant.getHuiPayADs();
		}
		// MY_SWIPE_REFRESH marks a refresh, which routes location and the first page through the permission
		// check. Otherwise the next page is requested directly.
		if (MY_SWIPE_REFRESH == mySwipeState) {// 刷新的时候重新获取定位
			accessPos = 2;
			requiresPermission();
		} else {// 如果不是刷新，加载下一页商家
			nearMerchant.getHuiMerchant(page, pageSize, tvCity.getText().toString().trim());
		}
	}

	@Override
	public void onSuccess(int type, BaseInfo obj) {
		// Type 5 is a page of the main nearby list; every other type goes to
		// handleResponseOnSuccess.
		if (type == 5) {
			if (page == 0) {
				handleHuiMerchant((ShopsBean) obj);
			}
			List<ShopsBean.ShopDetails> shopList = ((ShopsBean) obj).getMerchantList();
			if (shopList != null) {
				rel_remen.setVisibility(View.VISIBLE);
				// 如果是刷新或是第一次进入，只需就商家列表清空，不需要给用户提示
				if (page == 0) {
					// Clearing on page 0 makes the size check below take the first branch, so a
					// refresh always appends its first page.
					swipeAdapter.clear();
				}
				// 取消刷新和加载动画
				mySwipe.setRefreshing(false);
				mySwipe.setLoading(false);
				// Appends when the list is empty, or when the response differs from objtemp; page
				// advances only on an append. For example a refresh clears, appends and moves page
				// from 0 to 1, and a repeat of that response appends nothing.
				if (0 == swipeAdapter.getShopList().size()) {
					swipeAdapter.add(shopList);
					page++;
					swipeAdapter.notifyDataSetChanged();
					objtemp = obj;
				} else if (0 != swipeAdapter.getShopList().size() && !objtemp.equals(obj)) {
					swipeAdapter.add(shopList);
					page++;
					swipeAdapter.notifyDataSetChanged();
					objtemp = obj;
				}
				// The footer shows the end-of-data state when there is no next page, otherwise the
				// normal load text.
				if (!obj.isHasNextPage()) {
					// 已加载全部数据
					mySwipe.loadAllData();
				} else {
					// 重置加载提示文字
					mySwipe.resetText();
				}
			} else {
				// A response with no merchant list only stops the animations; page stays the same.
				mySwipe.setRefreshing(false);
				mySwipe.setLoading(false);
			}
		} else {
			handleResponseOnSuccess(type, obj);
		}
		// Hides the failure view after any success, whichever type it was.
		dissFailedContent();
	}
	@Override
	public void onFailed(String msg, int type) {
		// Types 6 and 9 on the first page clear the list, show the end state and hide the hui-pay
		// and popular sections; later pages only stop the animations.
		if (type == 6 || type == 9) {
			if (page == 0) {
				swipeAdapter.clear();
				mySwipe.loadAllData();
				lin_hui.setVisibility(View.GONE);
				view_hui1.setVisibility(View.GONE);
				view_hui2.setVisibility(View.GONE);
				view_hui3.setVisibility(View.GONE);
				rel_remen.setVisibility(View.GONE);
			}
			// 取消刷新和加载动画
			mySwipe.setRefreshing(false);
			mySwipe.setLoading(false);
		} else if (type == 7 || type == 16) {
			// 如果是刷新清空现有商家列表，显示错误信息
			if (page == 0) {
				swipeAdapter.clear();
				onError();
			}
			// 取消刷新和加载动画
			mySwipe.setRefreshing(false);
			mySwipe.setLoading(false);
		} else if (type == 102) {
			// Type 102 hides the rolling-ad container.
			ll_ads_view.setVisibility(View.GONE);
		} else {
			// 显示错误信息
			onError();
		}
	}

	@Override
	public void onError() {
		// Places the error view in the swipe layout's parent.
		super.onError((ViewGroup) mySwipe.getParent(), null);
	}
	@Override
	public void ShowInitDialog() {
	}
	@Override
	public void onPause() {
		super.onPause();
		// Banner timers stop here and restart in onStart, so they do not run while the fragment is
		// not visible.
		if (viewPager != null)
			viewPager.stopBannerDownTimer();
		if (scroll_ads != null)
			scroll_ads.stopBannerDownTimer();
	}
	@Override
	public void onStop() {
		super.onStop();
		// Records whether the stop was caused by the app going to the background; onResume reads
		// both flags.
		if (CommonMethod.isBackground(getActivity())) {
			background = true;
			forground = false;
		} else {
			background = false;
			forground = true;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (viewPager != null)
			viewPager.reStartBannerDownTimer();
		if (scroll_ads != null)
			scroll_ads.reStartBannerDownTimer();
	}

	/**
	 * With all permissions held, acts on accessPos. Otherwise EasyPermissions asks for them with
	 * code 0, and onPermissionsGranted later runs the same switch with the accessPos still set.
	 */
	private void requiresPermission() {
		// 应用于定位配置
		if (EasyPermissions.hasPermissions(getContext(), perms)) {
			// Have permission, do the thing!
			switch (accessPos) {
				case 0:
					initPermissData();
					break;
				case 1:
					jumpToMap();
					break;
				case 2:
					// Case 2 does the city check at most once per citySwitch cycle, then requests
					// location with an empty callback, the hui-pay merchants and the current page
					// of the list.
					if (citySwitch) {
						citySwitch = false ;
						initPermissData();
					}
					nearMerchant.getLocation(page, pageSize, tvCity.getText().toString().trim(), new NearMerchantImpl.LocationFinish() {
						@Override
						public void getLocation() {
						}
					});
					nearMerchant.getNearByHuiMerchant(tvCity.getText().toString().trim());
					nearMerchant.getHuiMerchant(page, pageSize, tvCity.getText().toString().trim());
					break;
			}
		} else {
			EasyPermissions.requestPermissions(this, "操作需要用到定位或地图权限", REQUEST_CODE_LOCATION, perms);
		}
	}
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Proceeds only when this callback grants every permission. Cached header data is applied
		// to the views again before running the same accessPos switch as requiresPermission.
		if (perms.size() == this.perms.length) {
			if (shopList != null && shopList.size() > 0) {
				qualityShopAdapter.setList(shopList);
			}
			if (bannerlist != null && bannerlist.size() > 0) {
				loadBanner(viewPager, bannerlist, R.layout.banner_pic_view, true);
			}
			if (adsList != null && adsList.size() > 0) {
				loadBannerADs(scroll_ads, adsList, R.layout.banner_pic_view, true);
			}
			if (messagelist != null && messagelist.size() > 0) {
				setGridLayout();
			}
			if (rolllist != null && rolllist.size() > 0) {
				initUpMarqueeViewView();
			}
			switch (accessPos) {
				case 0:
					initPermissData();
					break;
				case 1:
					jumpToMap();
					break;
				case 2:
					if (citySwitch) {
						citySwitch = false ;
						initPermissData();
					}
					nearMerchant.getLocation(page, pageSize, tvCity.getText().toString().trim(), new NearMerchantImpl.LocationFinish() {
						@Override
						public void getLocation() {
						}
					});
					nearMerchant.getNearByHuiMerchant(tvCity.getText().toString().trim());
					nearMerchant.getHuiMerchant(page, pageSize, tvCity.getText().toString().trim());
					break;
			}
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// A denial only shows a toast, and accessPos keeps its value for the next attempt.
		Toast.makeText(getActivity(), "权限被拒绝，无法进行定位或地图操作", Toast.LENGTH_SHORT).show();
	}

	/*===================================内部类============================================*/

	private class BannerViewListener implements BannerView.BannerViewCallBack {
		@Override
		public void loadView(int position, View view) {
			loadBannerView(position, view);
		}
		@Override
		public void clickView(int position, View view) {
			clickBanner(position, view);
		}
	}

	/**
	 * Forwards rolling-ad page loading and taps to loadADsView and clickADs.
	 */
	private class AdsViewListerner implements BannerView.BannerViewCallBack{
		@Override
		public void loadView(int position, View view) {
			loadADsView(position,view);
		}

		@Override
		public void clickView(final int position, View view) {
			clickADs(position);
		}
	}
}
