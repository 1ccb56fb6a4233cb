/*
 * Shows a grid of image URIs with the delete icon hidden; tapping a cell opens AlbumAty with the
 * whole allImage array and the tapped position. Two lists feed it: images, which the grid draws,
 * and allImage, which the viewer gets and which addAllImages must set before any tap. addAll and
 * removeData notify the grid, while addData and clearData leave that to the caller.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braridex.member.R;
import com.braridex.member.activity.AlbumAty;
import com.braridex.member.model.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter{

	private Context mContext;
	private List<String> images;
	private DisplayImageOptions options;
	/**
	 * Holds the caller's own list, not a copy, so later changes to it reach the viewer.
	 */
	private List<String> allImage;

	public GridViewAdapter(Context context) {
		images = new ArrayList<String>();
		mContext = context;
		// Images are cached in memory and on disk, stretched to fill the cell and decoded as
		// RGB_565. The cell is reset to the loading_100 placeholder before each load, so a
		// recycled cell does not keep showing its previous image while loading.
		options = new DisplayImageOptions.Builder() 
				.cacheInMemory(true) 
				.cacheOnDisc(true) 
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.loading_100)
				.build();
	}
	
	@Override
	public int getCount() {
		LogUtil.d("images.size()=="+images.size());
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addAll (List<String> images) {
		LogUtil.d("addAll=="+images.size());
		this.images.addAll(images);
		this.notifyDataSetChanged();
	}
	
	public void removeData(int position) {
		images.remove(position);
		notifyDataSetChanged();
	}
	
	public void addData(String image) {
		images.add(image);
	}
	public void clearData() {
		images.clear();
	}
	public void addAllImages(List<String> images) {
		allImage = images;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo, null);
			viewHolder.iv_get_image = (ImageView) convertView.findViewById(R.id.iv_get_image);
			viewHolder.iv_del_icon = (ImageView) convertView.findViewById(R.id.iv_del_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// This grid is view-only, so the delete icon from the shared item_photo layout is hidden
		// on every cell.
		viewHolder.iv_del_icon.setVisibility(View.GONE);
		LogUtil.d("images.get(position)=="+images.get(position));
		ImageLoader.getInstance().displayImage(images.get(position), viewHolder.iv_get_image, options);
		
		viewHolder.iv_get_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AlbumAty.class);
				// position indexes images but the viewer indexes allImage, so both must list the
				// same images in the same order.
				intent.putExtra("photo", allImage.toArray(new String[0]));
				intent.putExtra("position", position);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView iv_get_image;
		private ImageView iv_del_icon;
	}
}
