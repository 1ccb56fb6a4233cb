/*
 * Shows every photo of a message in a three-column grid and reports photo taps to a listener
 * supplied by the caller. initGirdLayout stores the listener and message index, then copies the
 * whole list into the inner GirdAdapter. The adapter binds each photo to a recycled cell and loads
 * it through the shared ImageLoader. An expand row with a label and arrow is built by init but
 * kept hidden, and the toggle in onOptClicked swaps between firstList and totalList only when both
 * are set. The grid and row exist only after a constructor that calls init.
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

public class CommentPhotoGalley extends LinearLayout {
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    /**
     * First argument to onItemClick; the adapter below only ever sends REPLY_LAYOUT_CLICK.
     */
    public static final int REPLY_LAYOUT_CLICK = 0;// 点击布局
    public static final int REPLY_FIRSTNAME_CLICK = 1;// 第一个名字被点
    public static final int REPLY_SECONDNAME_CLICK = 2;// 第二个名字被点
    /**
     * Passed to onOptButtonClick; it has the same number as REPLY_SECONDNAME_CLICK, so the
     * callback, not the value, tells which event it is.
     */
    public static final int REPLY_OPT_OPENED = 2;// 展开
    public static final int REPLY_OPT_CLOSED = 1;// 收起
    private ValueAnimator mValueAnimator;
    private boolean isMoving = false;
    /**
     * Copied from the caller's isOpen and flipped by onOptClicked; the photos put in the grid by
     * initGirdLayout do not depend on it.
     */
    private boolean isOpened = false;
    private Context mContext;
    private ArrayList<GirdBean> totalList;
    private ArrayList<GirdBean> firstList;
    public static final int VIEW_SHOW_LINE = 1;
    public static final int VIEW_UNSHOW_LINE = 2;
    /**
     * Column count of the grid; a list of 7 photos fills rows of 3, 3 and 1.
     */
    private int showNum = 3;
    private LinearLayout firstReplyLayout = null;// 第一段回复布局
    private LinearLayout operationLayout = null;// 展开布局
    private ExpandGrid girdView;
    private boolean flag;

    private OnGirdClick listener = null;
    private android.widget.LinearLayout.LayoutParams lineParams = null;
    private LayoutInflater inflater = null;
    private ImageView optImg = null;
    private TextView optTv = null;
    private int minHeight = 0;
    private int maxHeight = 0;
    /**
     * Message index from the latest initGirdLayout call, read when a photo is tapped rather than
     * captured when its cell is bound.
     */
    private int msgPosition = -1;

    public CommentPhotoGalley(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(context);
        // Photos are cached in memory and on disk, scaled to the target view and decoded as
        // RGB_565 at 2 bytes per pixel; the loading drawable fills the cell until the photo
        // arrives.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).
                        imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.loading_100)
                .build();
        mImageLoader = ImageLoader.getInstance();
    }

    public CommentPhotoGalley(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflater = LayoutInflater.from(context);
        // init inflates with inflater, which is why inflater is assigned first.
        init(context);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).
                        imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.loading_100)
                .build();
        mImageLoader = ImageLoader.getInstance();
    }

    public CommentPhotoGalley(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        inflater = LayoutInflater.from(context);
        init(context);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).
                        imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.loading_100)
                .build();
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * 初始化控件
     *
     * @param context 环境
     */
    private void init(Context context) {
        // A null context builds nothing, so girdView, optImg and optTv stay null for the methods
        // that use them later.
        if (context != null) {
            setOrientation(VERTICAL);
            firstReplyLayout = new LinearLayout(context);
            operationLayout = new LinearLayout(context);
            // Full width and content height, shared by both inner layouts and by both views added
            // to this one.
            lineParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            firstReplyLayout.setLayoutParams(lineParams);
            operationLayout.setLayoutParams(lineParams);
            firstReplyLayout.setOrientation(VERTICAL);
            operationLayout.setOrientation(VERTICAL);
            // 第一段图片
            View firstReplyGird = inflater.inflate(R.layout.reply_gird, null);
            girdView = (ExpandGrid) firstReplyGird
                    .findViewById(R.id.reply_gird_view);
            // Three columns, taken from showNum.
            girdView.setNumColumns(showNum);
            firstReplyLayout.addView(firstReplyGird, lineParams);

            // 展开操作布局
            View optLayout = inflater.inflate(R.layout.layout_imreplyopt, null);
            optImg = (ImageView) optLayout.findViewById(R.id.reply_optImg);
            optTv = (TextView) optLayout.findViewById(R.id.reply_optTv);
            operationLayout.addView(optLayout);

            // The grid is added first so it sits above the expand row.
            addView(firstReplyLayout, lineParams);
            addView(operationLayout, lineParams);
        }
    }

    /**
     * 设置图片列表布局
     *
     * @param list     列表
     * @param listener 监听器
     */
    public void initGirdLayout(int msgPosition, ArrayList<GirdBean> list,
                               OnGirdClick listener, boolean isOpen,
                               final boolean isAnimation) {
        // A null list changes nothing but the row's visibility; the previous photos, listener and
        // index remain.
        if (list == null) {
            operationLayout.setVisibility(View.GONE);
        } else {
            this.listener = listener;
            totalList = list;
            this.msgPosition = msgPosition;
            // Built once and attached once; later calls only swap the data, so the grid keeps
            // recycling its cells.
            if (girdAdapter == null) {
                girdAdapter = new GirdAdapter(mContext);
            }
            if (girdView.getAdapter() == null) {
                girdView.setAdapter(girdAdapter);
            }
            // isOpen is only stored; the grid gets every photo whatever its value, and the expand
            // row stays hidden.
            this.isOpened = isOpen;
            // 始终显示全部图片
            operationLayout.setVisibility(View.GONE);
            girdAdapter.setDataList(list);
        }
    }

    /**
     * 按钮被点击
     *
     * @param msgPosition 消息下标
     * @param setAni      是否执行动画
     */
    private void onOptClicked(int msgPosition, boolean setAni) {
        // The toggle runs only when no move is flagged and both firstList and totalList are set.
        if (!isMoving) {
            if (girdView != null && girdAdapter != null) {
                if (firstList != null && totalList != null) {
                    // Closing shows firstList and opening shows totalList; the adapter, flag and
                    // label change before the listener hears of it.
                    if (isOpened == true) {
                        girdAdapter.setDataList(firstList);
                        isOpened = false;
                        buttonEffectChange(isOpened);
                        if (listener != null) {
                            listener.onOptButtonClick(REPLY_OPT_CLOSED,
                                    msgPosition);
                        }
                    } else {
                        girdAdapter.setDataList(totalList);
                        isOpened = true;
                        buttonEffectChange(isOpened);
                        if (listener != null) {
                            listener.onOptButtonClick(REPLY_OPT_OPENED,
                                    msgPosition);
                        }
                    }
                }
            }
        }
    }

    /**
     * 按钮的样式
     *
     * @param flag 是否展开
     */
    private void buttonEffectChange(boolean flag) {
        // Sets the label to collapse or expand with the matching arrow; whether they show depends
        // on operationLayout's visibility.
        if (flag) {
            optTv.setText("收起");
            optImg.setImageResource(R.drawable.arrow_up);
        } else {
            optTv.setText("展开");
            optImg.setImageResource(R.drawable.arrow_down);
        }
    }

    /**
     * 图片表适配器
     */
    class GirdAdapter extends BaseAdapter {

        /**
         * Private copy of the shown photos, refilled by setDataList, so edits to the caller's list
         * appear only after the next setDataList.
         */
        private List<GirdBean> dataList = null;// 数据源
        private Context mContext;

        /**
         * @return the dataList
         */
        public List<GirdBean> getDataList() {
            return dataList;
        }

        public GirdAdapter(Context context) {
            mContext = context;
        }

        /**
         * A null list keeps the current photos; otherwise the copy is replaced in place and the
         * grid redraws.
         */
        public void setDataList(List<GirdBean> list) {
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
            // Before any data is set this returns 0, so getView is never asked for a cell while
            // dataList is null.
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final GirdBean item = dataList.get(position);
            ViewHolder holder = null;
            // Inflate only when nothing is recycled; otherwise reuse the ImageView found earlier
            // through the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.reply_gird_item,
                        null);
                holder.itemPicture = (ImageView) convertView
                        .findViewById(R.id.reply_gird_img);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A non-empty URL starts the load and makes the cell report its own position and the
            // current msgPosition when tapped.
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                mImageLoader.displayImage(item.getImageUrl(), holder.itemPicture, options);
                holder.itemPicture.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(REPLY_LAYOUT_CLICK,
                                    msgPosition, position);
                        }
                    }
                });
            } else {
                // A recycled cell may still have a load pending from its earlier photo; cancelling
                // first stops that load from replacing the placeholder set below.
                mImageLoader.cancelDisplayTask(holder.itemPicture);
                holder.itemPicture.setOnClickListener(null);
                holder.itemPicture.setImageResource(R.drawable.loading_100);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView itemPicture;
        }
    }

    /**
     * Stays null until initGirdLayout runs with a non-null list.
     */
    private GirdAdapter girdAdapter = null;

    /**
     * 功能：自定义事件接口
     *
     */
    public interface OnGirdClick {
        /**
         * 功能：图片点击事件
         *
         * @param nameClickParams 被点击的参数
         * @param msgPositionParams 列表位置
         */
        void onItemClick(int nameClickParams, int msgPositionParams,
                         int girdPosition);

        /**
         * 功能：展开按钮被点击事件
         *
         * @param optType 展开还是收起
         * @param msgPosition 列表位置
         */
        void onOptButtonClick(int optType, int msgPosition);
    }
}
