/*
 * Backs a grid of picked photos capped at nine entries, where an entry with no path is a
 * placeholder drawn with the sublimt drawable and no delete icon. addData(PhotoInfo) puts new
 * photos first, removeData can reinsert a placeholder with photo id -1, and getData hands out the
 * paths. Taps on a cell's image or delete icon go, with the position, to the OnItemClick set
 * through setImageOnClick, which must be set before the first tap. None of the data methods call
 * notifyDataSetChanged.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.braridex.member.R;
import com.braridex.member.model.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GridPhotoAdapter extends BaseAdapter {

    private List<PhotoInfo> photoInfos = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    OnItemClick setOnItemClick;

    public GridPhotoAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return photoInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return photoInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A photo goes to index 0 unless contains, through PhotoInfo.equals, finds it already present;
     * past nine entries the last one is dropped. E.g. eight photos plus a trailing placeholder,
     * then one more photo, gives ten entries, and the placeholder at the end is removed.
     */
    public void addData(PhotoInfo photoInfo){
        if (!photoInfos.contains(photoInfo)){
        photoInfos.add(0,photoInfo);
        }
        if (photoInfos.size()>9){
            photoInfos.remove(photoInfos.size()-1);
        }
    }
    /**
     * Inserts without the duplicate check or the nine-entry cap.
     */
    public void addData(int position, PhotoInfo photoInfo){
        photoInfos.add(position,photoInfo);
    }
    /**
     * After a removal the list must still hold an entry, since the last one is read. If that last
     * entry is not a placeholder (id -1), a new one is put at index 8, which List.add accepts only
     * while at least eight entries remain.
     */
    public void removeData(int position){
        photoInfos.remove(position);
        if (photoInfos.get(photoInfos.size()-1).getPhotoId()!=-1){
            LogUtil.d("removeData");
            PhotoInfo photoInfo=new PhotoInfo();
            photoInfo.setPhotoId(-1);
            addData(8,photoInfo);
        }
    }

    /**
     * The loop runs from the end but writes each path to its own index, so the array keeps list
     * order.
     */
    public String[] getData(){
        String str[]=new String[photoInfos.size()];
        for (int i=photoInfos.size()-1;i>=0;i--) {
            PhotoInfo photoInfo=photoInfos.get(i);
           String path= photoInfo.getPhotoPath();
            str[i]=path;
        }
        return str;

    }


    class ViewHolder {
        ImageView iv_del_icon;
        ImageView iv_get_image;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_photo, null);
            viewHolder.iv_del_icon = (ImageView) convertView.findViewById(R.id.iv_del_icon);
            viewHolder.iv_get_image = (ImageView) convertView.findViewById(R.id.iv_get_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PhotoInfo photoInfo= (PhotoInfo) getItem(position);

        final String photoPath=photoInfo.getPhotoPath();
        LogUtil.d("photoPath"+photoPath);
        if (!TextUtils.isEmpty(photoPath)) {

            // The image view's tag remembers the path last loaded into it, so a rebind with the
            // same path skips reloading; the placeholder branch stores a drawable id there
            // instead, which never equals a path.
            if (!photoPath.equals(viewHolder.iv_get_image.getTag())) {
                viewHolder.iv_get_image.setTag(photoPath);
                ImageLoader.getInstance().displayImage("file:/"+photoInfo.getPhotoPath(), viewHolder.iv_get_image);
            }
            viewHolder.iv_del_icon.setVisibility(View.VISIBLE);
        } else {
            LogUtil.d("getView=="+position+","+photoInfo.getPhotoId());

            viewHolder.iv_get_image.setTag(R.drawable.sublimt);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.sublimt, viewHolder.iv_get_image);
            // INVISIBLE rather than GONE keeps the icon's space in the placeholder cell.
            viewHolder.iv_del_icon.setVisibility(View.INVISIBLE);
        }
        // Listeners are set again on each bind so the captured position matches the row now shown
        // in this recycled view.
        viewHolder.iv_del_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnItemClick.setDelIamgeOnClick(v,position);
            }
        });


        viewHolder.iv_get_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtil.d("iv_get_image");
                setOnItemClick.setGetIamgeOnClick(v,position);
            }
        });
        return convertView;
    }

    public void setImageOnClick(OnItemClick setOnItemClick){
        this.setOnItemClick=setOnItemClick;
    }

    public interface OnItemClick {
        void setDelIamgeOnClick(View v, int position);

        void setGetIamgeOnClick(View v, int position);
    }
}
