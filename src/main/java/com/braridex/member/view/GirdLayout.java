/*
 * Shows a message's images in a three-column grid that can be collapsed to its first three images
 * or expanded to all. The view-inflating constructors inflate the grid into an upper container and
 * a toggle row with a label and an arrow below it. initGirdLayout stores the full list and the
 * first-three slice and chooses the starting state. Each toggle click then swaps the adapter data
 * at once and reports the new state through OnGirdClick. Images are loaded through Universal Image
 * Loader's shared instance, with one set of display options per view.
 */
package com.braridex.member.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.bean.GirdBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class GirdLayout extends LinearLayout{

	private boolean isMoving = false;
	private boolean isOpened = false;
	private Context mContext;
	/**
	 * Used both as the grid's column count and as the collapsed item count, so the collapsed state
	 * is exactly one row.
	 */
	private int showNum = 3;
	private ArrayList<GirdBean> firstList;
	private ArrayList<GirdBean> totalList;
	private LinearLayout firstReplyLayout = null;
	private LinearLayout operationLayout = null;
	private OnGirdClick listener = null;
	private LinearLayout.LayoutParams lineParams = null;
	private LayoutInflater inflater = null;
	private ImageView optImg = null;
	private TextView optTv = null;
	private boolean flag;
	private int minHeight = 0;
	private int maxHeight = 0;
	private int msgPosition = -1;

	//动画工具  
	private ValueAnimator mValueAnimator;  
	private GirdAdapter girdAdapter = null;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	//关闭和展开列表的常量
	public static final int REPLY_OPT_CLOSED = 1;
	public static final int REPLY_OPT_OPENED = 2;

	//列表框点击的常量
	public static final int REPLY_FIRSTNAME_CLICK = 1;
	public static final int REPLY_SECONDNAME_CLICK = 2;
	public static final int REPLY_LAYOUT_CLICK = 0;

	//share line view type
	public static final int VIEW_SHOW_LINE = 1;
	public static final int VIEW_UNSHOW_LINE = 2;

	private ExpandGrid girdView;



	public GirdLayout(Context context) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(context);
		// Images are cached in memory and on disk and decoded as RGB_565. The target view is reset
		// before loading, and loading_100 shows until each image arrives.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.showImageOnLoading(R.drawable.loading_100)
		.build();
		mImageLoader = ImageLoader.getInstance();
	}

	public GirdLayout(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		inflater = LayoutInflater.from(context);
		// Only the constructors that take an AttributeSet build the child views.
		init(context);
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.showImageOnLoading(R.drawable.loading_100)
		.build();
		mImageLoader = ImageLoader.getInstance();
	}

	public GirdLayout(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		mContext = context;
		inflater = LayoutInflater.from(context);
		init(context);
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.showImageOnLoading(R.drawable.loading_100)
		.build();
		mImageLoader = ImageLoader.getInstance();
	}

	//初始化
	private void init(Context context){
		if(context != null){
			setOrientation(VERTICAL);

			firstReplyLayout = new LinearLayout(context);
			operationLayout = new LinearLayout(context);
			lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			firstReplyLayout.setLayoutParams(lineParams);
			operationLayout.setLayoutParams(lineParams);
			firstReplyLayout.setOrientation(VERTICAL);
			operationLayout.setOrientation(VERTICAL);
			View girdViewLayout = inflater.inflate(R.layout.reply_gird,null);
			// The grid comes from the reply_gird layout, and its column count follows showNum.
			girdView = (ExpandGrid)girdViewLayout.findViewById(R.id.reply_gird_view);
			girdView.setNumColumns(showNum);
			firstReplyLayout.addView(girdViewLayout,lineParams);

			View optView = inflater.inflate(R.layout.layout_imreplyopt,null);
			optImg = (ImageView)optView.findViewById(R.id.reply_optImg);
			optTv = (TextView)optView.findViewById(R.id.reply_optTv);
			operationLayout.addView(optView);

			addView(firstReplyLayout,lineParams);
			addView(operationLayout,lineParams);
		}
	}

	/**
	 * A null list only hides the toggle row and leaves earlier data and state in place. Otherwise,
	 * the data is split as in the reply list: for example, 7 images show 3 while closed, and 3 or
	 * fewer images hide the toggle.
	 */
	public void initGirdLayout(final int msgPosition, ArrayList<GirdBean> list, OnGirdClick repayLayoutClick,final boolean isOpen,final boolean isAnimation){
		if(list == null){
			operationLayout.setVisibility(View.GONE);
		}else{
			//设置各种回调接口
			listener = repayLayoutClick;
			//设置当前共有多少条回复信息
			totalList = list;
			//the position wicth decide who the view belong to 
			this.msgPosition = msgPosition;
			//第一次加载，构造adapter
			if(girdAdapter == null){
				// Created once per view and then only refilled, so a reused layout keeps the same
				// adapter on its grid.
				girdAdapter = new GirdAdapter(mContext);
			}
			//设置adapter到gridview
			if(girdView.getAdapter() == null){
				girdView.setAdapter(girdAdapter);
			}
			//设置当前打开或者关闭的状态
			this.isOpened = isOpen;
			//判断回复数量是否多于3条
			flag = (list.size()>showNum)?true:false;	

			//列表数量大于3的时候
			if(flag){
				//截取前三条
				firstList = new ArrayList<GirdBean>();
				for(int i=0;i<showNum;i++){
					firstList.add(list.get(i));
				}
				//设置adapter数据
				if(!isOpen){
					girdAdapter.setDataList(firstList);
				}else{
					girdAdapter.setDataList(list);
				}
				operationLayout.setVisibility(View.VISIBLE);
				//设置点击动作
				operationLayout.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// isAnimation is passed on but not read by onOptClicked; the grid always
						// switches instantly.
						onOptClicked(msgPosition,isAnimation);						
					}					
				});
				//设置按钮的效果变化
				buttonEffectChange(isOpen);
			}
			//列表数量不超过3的时候
			else{
				operationLayout.setVisibility(View.GONE);
				girdAdapter.setDataList(list);
			}			
		}
	}

	/**
	 * Toggles in one step: swaps the data, flips isOpened, updates the label and arrow, then
	 * notifies the listener with REPLY_OPT_CLOSED or REPLY_OPT_OPENED.
	 */
	private void onOptClicked(int msgPosition,boolean isAnimation){
		if(isMoving)
			return;

		// firstList exists only when there are more images than showNum, so nothing happens for
		// short or uninitialised data.
		if(girdView == null || girdAdapter == null || firstList == null || totalList == null)
			return;

		//不使用动画处理
		if(isOpened){
			//设置收起的数据
			girdAdapter.setDataList(firstList);
			//更新当前的状态
			isOpened = false;
			//设置按钮的效果变化
			buttonEffectChange(isOpened);
			//置当前的动作到外部
			if(listener != null) listener.onOptButtonClick(REPLY_OPT_CLOSED, msgPosition);
		}else{
			//设置展开的数据
			girdAdapter.setDataList(totalList);
			//更新当前的状态
			isOpened = true;
			//设置按钮的效果变化
			buttonEffectChange(isOpened);
			//置当前的动作到外部
			if(listener != null) listener.onOptButtonClick(REPLY_OPT_OPENED, msgPosition);
		}
	}

	//按钮的效果变化函数
	private void buttonEffectChange(boolean openFlag){
		// Each state sets both the label and the arrow direction (up while open, down while
		// closed), so the two always change together.
		if(openFlag){
			optTv.setText("收起");
			optImg.setImageResource(R.drawable.arrow_up);
		}else{
			optTv.setText("展开");
			optImg.setImageResource(R.drawable.arrow_down);
		}
	}

	//GridView Adapter
	class GirdAdapter extends BaseAdapter{

		private List<GirdBean> dataList = null;
		private Context mContext;

		public List<GirdBean> getDataList() {
			return dataList;
		}

		public GirdAdapter(Context context) {
			this.mContext = context;
		}

		/**
		 * 设置数据
		 * @param list
		 */
		public void setDataList(List<GirdBean> list) {
			// A null list is ignored, so the grid keeps showing its previous images.
			if (list != null) {
				if (dataList == null) {
					dataList = new ArrayList<GirdBean>();
				}
				dataList.clear();
				dataList.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList == null ? null : dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GirdBean item = dataList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,R.layout.reply_gird_item, null);
				holder.itemPicture = (ImageView) convertView.findViewById(R.id.reply_gird_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Items without an image URL show the placeholder and lose any click listener, so a
			// recycled cell does not report clicks for an item it no longer shows.
			if(!TextUtils.isEmpty(item.getImageUrl())){
				mImageLoader.displayImage(item.getImageUrl(), holder.itemPicture, options);
				holder.itemPicture.setOnClickListener(new  OnClickListener(){
					@Override
					public void onClick(View v) {
						if(listener != null){
							//调用接口处理
							listener.onItemClick(REPLY_LAYOUT_CLICK, msgPosition, position);
						}										
					}				
				});
			}else{
				holder.itemPicture.setImageResource(R.drawable.loading_100);
				holder.itemPicture.setOnClickListener(null);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView itemPicture;
		}
	}

	//开放的2个接口供调用者处理
	public interface OnGirdClick{
		void onItemClick(int type,int msgPosition,int position);
		void onOptButtonClick(int type,int msgPosition);
	}
}
