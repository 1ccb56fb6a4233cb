/*
 * A vertical reply block: a self-expanding list of reply rows, with a toggle row under it that
 * switches between the first showNum replies and all of them. initReplyLayout binds the data, the
 * listener and the starting state, and it must run before any toggle click. The adapter reads the
 * image options, the listener and msgPosition from this outer class. A toggle click either swaps
 * the adapter data at once, or pins the wrapper's height and animates it between two measured
 * heights; in that case isOpened flips only when the animation ends. Taps on row names and row
 * bodies, and long presses on row bodies, are passed to OnReplyLayoutClick with the message
 * position, the row position, the screen location and the view height.
 */
package com.braridex.member.view;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.bean.ReplyBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MyCommentDetailReplyLayout extends LinearLayout {
    /**
     * Set true for the whole run of the height animation; onOptClicked returns early while it is
     * set, so a second toggle cannot start mid-animation.
     */
    private boolean isMoving = 	false;
    /**
     * In the animated path this flips only in onAnimationEnd; in the non-animated path
     * onOptClicked flips it at once.
     */
    private boolean isOpened = false;  //是否已经展开
    private boolean flag = false;
    private ValueAnimator mValueAnimator;
    /**
     * The toggle row is shown only when the full list has more entries than this.
     */
    private int showNum = 3;   //收起时默认显示评论条数

    /**
     * Rebuilt on every initReplyLayout call from entries 0..showNum-1 of the given list.
     */
    private ArrayList<ReplyBean> firstList;     //收起时显示的评论列表
    private ArrayList<ReplyBean> totalList;     //全部评论列表

    /**
     * Only this wrapper's height is animated; the list inside always measures to its full content
     * and is clipped by the wrapper.
     */
    private LinearLayout firstReplyLayout = null;  //listView所在的layout布局，放到一起便于动画实现
    private LinearLayout operationLayout = null;   //点击查看全部的操作区域

    private ExpandList listview;
    private OnReplyLayoutClick listener = null;
    private LinearLayout.LayoutParams lineParams = null;   //常用布局属性
    private Context mContext;

    private LayoutInflater inflater = null;
    private TextView optTv = null;                 //查看更多按钮对应的操作textview

    /**
     * Both heights are measured in onOptClicked just before each animation and passed to
     * performAnimate.
     */
    private int minHeight = 0;    //listView显示3条评论时的高度
    private int maxHeight = 0;    //listView显示全部评论时的高度
    /**
     * Stored so that every click callback from the adapter can report which message this block
     * belongs to.
     */
    private int msgPosition = -1;

    private ImageLoader mImageLoader;           //图片处理库
    private DisplayImageOptions options;
    private ReplyListAdapter listAdapter = null;   //数据填充对应的adapter

    /**
     * The first four values are the num argument of onItemClick; the two REPLY_OPT values go to
     * onOptButtonClick instead, so a shared value of 1 cannot be confused.
     */
    public static final int REPLY_FIRSTNAME_CLICK = 1;  //评论框中，用户名1被点击
    public static final int REPLY_SECONDNAME_CLICK = 2; //评论框中，用户名2被点击
    public static final int REPLY_LAYOUT_CLICK = 0;     //长按评论
    public static final int REPLY_LAYOUT_SHORTCLICK = 3;  //点击评论
    public static final int REPLY_OPT_CLOSED = 1;    //点击查看全部按钮，收起的状态
    public static final int REPLY_OPT_OPENED = 2;    //点击查看全部按钮，展开的状态

    public static final int VIEW_SHOW_LINE = 1;      //界面显示分割线
    public static final int VIEW_UNSHOW_LINE = 2;    //界面不显示分割线
    public MyCommentDetailReplyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext  = context;
        inflater = LayoutInflater.from(context);
        init(context);
    }

    public MyCommentDetailReplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext  = context;
        inflater = LayoutInflater.from(context);
        init(context);
    }

    /**
     * Stores only the context and inflater; init is not run, so this constructor creates no list
     * or toggle row.
     */
    public MyCommentDetailReplyLayout(Context context) {
        super(context);
        this.mContext  = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 初始控件在组件，及相关参数设置
     * @param context
     */
    private void init(Context context){
        // With a null context no child views are built.
        if(context != null){
            this.setOrientation(LinearLayout.VERTICAL);

            firstReplyLayout = new LinearLayout(context);
            operationLayout = new LinearLayout(context);
            // One shared params instance (full width, content height), used by several child
            // views.
            lineParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            firstReplyLayout.setLayoutParams(lineParams);
            operationLayout.setLayoutParams(lineParams);
            firstReplyLayout.setOrientation(LinearLayout.VERTICAL);
            operationLayout.setOrientation(LinearLayout.VERTICAL);

            // ExpandList reports the height of all its rows, so the list never scrolls by itself;
            // a zero divider height and a transparent selector mean no divider or press highlight
            // is drawn.
            listview = new ExpandList(mContext);
            listview.setDividerHeight(0);
            listview.setSelected(false);
            listview.setSelector(android.R.color.transparent);
            listview.setLayoutParams(lineParams);

            firstReplyLayout.addView(listview, lineParams);
            View tmpView = inflater.inflate(R.layout.layout_member_comment_detail_reply, null);
            optTv = (TextView) tmpView.findViewById(R.id.reply_optTv);
            operationLayout.addView(tmpView);

            // The list wrapper goes first and the toggle row below it.
            this.addView(firstReplyLayout, new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.addView(operationLayout, lineParams);
        }
    }


    /**
     * 调用接口，完成数据绑定，设置监听事件等等
     * @param msgPosition  消息所在的位置
     * @param list   全部列表信息
     * @param repayLayoutClick  事件监听接口
     * @param isOpen   界面是否展开
     * @param isAnimation   是否开启动画效果
     * @param useType   使用类型，传给adapter
     */
    public void initReplyLayout(final int msgPosition, ArrayList<ReplyBean> list,
                                OnReplyLayoutClick repayLayoutClick, boolean isOpen, final boolean isAnimation, String useType){
        // Avatars load with a placeholder, are drawn as circles and are decoded as RGB_565, which
        // uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.hrt_photo)
                .displayer(new CircleBitmapDisplayer()).build();
        mImageLoader = ImageLoader.getInstance();
        // A null list leaves the data, listener and open state as they were.
        if(list != null){
            listener = repayLayoutClick;
            totalList = list;
            this.msgPosition = msgPosition;
            // The adapter is created only once, so the useType from the first call stays for all
            // later calls.
            if(listAdapter == null){
                listAdapter = new ReplyListAdapter(mContext, useType);
            }
            if(listview.getAdapter() == null){
                listview.setAdapter(listAdapter);
            }
            // The caller's state wins over whatever state this view held before.
            isOpened = isOpen;
            // An earlier animation leaves the wrapper at a fixed pixel height; resetting to wrap
            // content lets it fit the newly bound rows.
            firstReplyLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            firstReplyLayout.requestLayout();
            // Example: 5 replies give a firstList of items 0, 1 and 2 and a visible toggle; 3
            // replies hide the toggle and show all three rows.
            boolean flag = list.size() > showNum;  //评论条数超过默认显示条数时才可收起、展开
            if(flag){
                firstList = new ArrayList<ReplyBean>();
                for(int i = 0; i < showNum; i++){
                    firstList.add(list.get(i));
                }
                if(!isOpen){
                    listAdapter.setDataList(firstList);
                }else{
                    listAdapter.setDataList(list);
                }
                operationLayout.setVisibility(View.VISIBLE);
                // The listener is replaced on each call, so it holds this call's msgPosition and
                // isAnimation.
                operationLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptClicked(msgPosition, isAnimation);
                    }
                });
                // Brings the label in line with the starting state.
                buttonEffectChange(isOpen);
            }else{
                operationLayout.setVisibility(View.GONE);
                listAdapter.setDataList(list);
            }
        }
    }

    /**
     * 用于跟外边Activity交互，完成点击事件监听
     */
    public interface OnReplyLayoutClick {
        /**
         * 用于展开、收起按钮点击事件
         * @param optNum
         * @param msgPosition 消息所在的位置
         */
        void onOptButtonClick(int optNum,int msgPosition);

        /**item点击事件回调接口
         * @param num   类型定义
         * @param msgPosition    消息所在的位置
         * @param position   点击在adapter中的位置
         * @param location   点击位置
         * @param height     高度
         */
        void onItemClick(int num,int msgPosition, int position, int[] location, int height);
    }

    /**
     * 现实评论列表自定义adapter
     */
    class ReplyListAdapter extends BaseAdapter {
        private Context mContext;
        private List<ReplyBean> dataList = null;
        private String useType;

        public ReplyListAdapter(Context context,String useType){
            this.mContext = context;
            this.useType = useType;
        }

        /**
         * 根据给定列表来更新消息列表
         * @param list
         */
        public void setDataList(List<ReplyBean> list) {
            // A null list is ignored. Otherwise the entries are copied into a new list, so later
            // adds or removes on the caller's list do not change the shown rows until the next
            // call.
            if(list != null) {
                dataList = new ArrayList<ReplyBean>();
                dataList.clear();
                dataList.addAll(list);
                notifyDataSetChanged();
            }
        }
        public int getCount() {
            // Until setDataList gets a non-null list the count is 0, so getView is never called
            // while dataList is null.
            return dataList == null ? 0 : dataList.size();
        }
        public Object getItem(int position) {
            return dataList == null ? null : dataList.get(position);
        }
        public long getItemId(int position) {
            return position;
        }
        /**
         * Recycled row views keep their ViewHolder in the view tag, so the child lookups run only
         * once per inflated row.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            final ReplyBean item = dataList.get(position);
            ViewHolder holder;
            if(view == null){
                holder = new ViewHolder();
                view = View.inflate(mContext, R.layout.layout_member_comment_detail_reply_item, null);
                holder.firstName = (TextView) view.findViewById(R.id.reply_firstName);
                holder.replyString = (TextView) view.findViewById(R.id.reply_replyString);
                holder.secondName = (TextView) view.findViewById(R.id.reply_secondName);
                holder.replyTime = (TextView) view.findViewById(R.id.reply_time);
                holder.replyContent = (TextView) view.findViewById(R.id.reply_content);
                holder.replyLayout = (LinearLayout) view.findViewById(R.id.reply_main);
                holder.reply_photo = (ImageView) view.findViewById(R.id.reply_photo);        //头像
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            // With no target name the sender name may wrap freely. When a target name exists, the
            // later block makes both names single-line, at most 8 ems and ellipsized in the
            // middle, so "sender reply target" fits on one line.
            if(!TextUtils.isEmpty(item.getFromUserName())){
                holder.firstName.setText(item.getFromUserName());
                holder.firstName.setSingleLine(false);
                holder.firstName.setMaxEms(100);
            }else{
                holder.firstName.setText("");
            }
            if(TextUtils.isEmpty(item.getToUserName())) {
                holder.secondName.setVisibility(View.GONE);
                holder.replyString.setVisibility(View.GONE);
            }else{
                holder.secondName.setVisibility(View.VISIBLE);
                holder.replyString.setVisibility(View.VISIBLE);
                holder.secondName.setText(item.getToUserName());
                holder.firstName.setSingleLine(true);
                holder.firstName.setMaxEms(8);
                holder.firstName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                holder.secondName.setSingleLine(true);
                holder.secondName.setMaxEms(8);
                holder.secondName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            }

            // When there is no photo, any pending load for this reused ImageView is cancelled
            // first; otherwise an earlier row's image could finish loading and replace the
            // placeholder.
            if(!TextUtils.isEmpty(item.getUserPhotos())){
                mImageLoader.displayImage(item.getUserPhotos(), holder.reply_photo,options); //头像
            }else{
                mImageLoader.cancelDisplayTask(holder.reply_photo);
                holder.reply_photo.setImageResource(R.drawable.hrt_photo);
            }
            if(!TextUtils.isEmpty(item.getReplyDate())){
                holder.replyTime.setText(item.getReplyDate());
            }
            if(!TextUtils.isEmpty(item.getReplyContent())){
                holder.replyContent.setText(item.getReplyContent());
            }else{
                holder.replyContent.setText("");
            }


            holder.firstName.setTextColor(getResources().getColor(R.color.aider_blue_color));
            holder.secondName.setTextColor(getResources().getColor(R.color.aider_blue_color));
            holder.replyTime.setText(item.getReplyDate());

            // Listeners are set again on every bind, so the position they hold is always the row
            // now shown. Each one reports the view's on-screen x,y and its measured height.
            holder.firstName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        int offsetDis = v.getMeasuredHeight();
                        listener.onItemClick(REPLY_FIRSTNAME_CLICK, msgPosition, position, location, offsetDis);
                    }
                }
            });
            //点击评论名字2
            holder.secondName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        int offsetDis = v.getMeasuredHeight();
                        listener.onItemClick(REPLY_SECONDNAME_CLICK, msgPosition, position, location, offsetDis);
                    }
                }
            });
            //点击评论
            holder.replyLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        int offsetDis = v.getMeasuredHeight();
                        listener.onItemClick(REPLY_LAYOUT_SHORTCLICK, msgPosition, position, location, offsetDis);
                    }
                }
            });
            //长点击评论
            holder.replyLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(listener != null){
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        int offsetDis = v.getMeasuredHeight();
                        listener.onItemClick(REPLY_LAYOUT_CLICK, msgPosition, position, location, offsetDis);
                    }
                    // Returning true consumes the long press, so the short-click listener on the
                    // same layout does not also fire.
                    return true;
                }
            });
            return view;
        }
        class ViewHolder {
            TextView firstName;
            TextView replyString;
            TextView secondName;
            TextView replyTime;
            TextView replyContent;
            ImageView  reply_photo;
            LinearLayout replyLayout;
        }
    }

    /**
     * 如果包裹的是listview需要自己来包裹一层
     *
     */
    class ExpandList extends ListView{

        public ExpandList(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        public ExpandList(Context context){
            super(context);
        }
        /**
         * Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec. AT_MOST with it
         * makes ListView measure every row and take their total height: for example, 5 rows of
         * 60px give 300px.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            //以最大高度测量，使列表完全展开
            int expandSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }


    /**
     * 点击操作按钮（收起、显示）时打开或闭合评论内容，根据当前状态判断执行相关操作
     * @param msgPosition
     * @param isAnimation
     */
    private void onOptClicked(int msgPosition, boolean isAnimation) {
        // Clicks during an animation are dropped.
        if(isMoving)return;

        // firstList stays null when no bound list was longer than showNum; the toggle is hidden in
        // that case anyway.
        if(listview == null || listAdapter == null || firstList == null || totalList == null){
            return ;
        }

        if(isAnimation){
            // Collapse: pin the wrapper at the current full height, switch to the short list,
            // measure its height, then shrink the wrapper from the full height to the short one.
            // Measuring right after setDataList already counts the new rows.
            if(isOpened){
                //控件高度先等于listview测量的高度，采用向3条列表靠近
                measureListview();
                firstReplyLayout.getLayoutParams().height = listview.getMeasuredHeight();
                measureListview();
                maxHeight = listview.getMeasuredHeight();
                listAdapter.setDataList(firstList);
                measureListview();
                minHeight = listview.getMeasuredHeight();

                performAnimate(firstReplyLayout, maxHeight, minHeight, 500);

                // Fires when the animation starts, while isOpened still holds the old state.
                if(listener != null){
                    listener.onOptButtonClick(REPLY_OPT_CLOSED, msgPosition);
                }
            }else{
                // Expand: pin the wrapper at the collapsed height, switch to all replies and
                // measure them; the wrapper then grows and reveals the extra rows. Example: 3 rows
                // at 180px and 6 rows at 360px animate from 180 to 360.
                measureListview();
                //控件的高度等于listview测量的最低高度
                firstReplyLayout.getLayoutParams().height = listview.getMeasuredHeight();
                measureListview();
                minHeight = listview.getMeasuredHeight();
                listAdapter.setDataList(totalList);

                measureListview();
                maxHeight = listview.getMeasuredHeight();

                performAnimate(firstReplyLayout, minHeight, maxHeight, 500);
                if(listener != null){
                    listener.onOptButtonClick(REPLY_OPT_OPENED, msgPosition);
                }
            }
        }else{
            // Without animation the wrapper is still wrap content, so it resizes straight to the
            // new row count.
            if(isOpened){
                listAdapter.setDataList(firstList);
                isOpened = false;
                buttonEffectChange(isOpened);
                if(listener != null){
                    listener.onOptButtonClick(REPLY_OPT_CLOSED, msgPosition);
                }
            }else{
                listAdapter.setDataList(totalList);
                isOpened = true;
                buttonEffectChange(isOpened);
                if(listener != null){
                    listener.onOptButtonClick(REPLY_OPT_OPENED, msgPosition);
                }
            }
        }
    }

    /**
     * 根据当前所处的状态改变操作Button对应的操作内容，达到动态设定不同操作标识
     * @param openFlag
     */
    private void measureListview(){
        // Uses the exact width from the last layout pass. The height spec given here is replaced
        // inside ExpandList.onMeasure, so the measured height is the full content height for the
        // current data.
        listview.measure(MeasureSpec.makeMeasureSpec(listview.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Sets the collapse label when open and the show-all label when closed.
     */
    private void buttonEffectChange(boolean openFlag){
        if(openFlag){
            optTv.setText("收起全部");
        }else{
            optTv.setText("查看全部");
        }
    }

    /**
     * 设置评论区域收起或展开动画，根据高度进行不断变化
     * @param target  评论层对应的Layout
     * @param start   起始高度
     * @param end   目标高度
     * @param duration  动画持续时间
     */
    private void performAnimate(final View target, final int start, final int end,int duration) {

        // Animates 1..100 instead of the heights themselves; each step turns the value into a
        // fraction and IntEvaluator maps that fraction to a height. Example: from 360 to 180, the
        // value 50 gives 0.5 and a height of 270; the first value, 1, gives (int)(360 - 1.8) =
        // 358.
        mValueAnimator = ValueAnimator.ofInt(1, 100);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator mEvaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int currentValue = (Integer) animator.getAnimatedValue();
                float fraction = currentValue / 100f;
                // A new layout is requested on every frame so the parent places the wrapper at its
                // new height.
                target.getLayoutParams().height = mEvaluator.evaluate(fraction,
                        start, end);
                target.requestLayout();
            }
        });
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isMoving = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // Android calls onAnimationEnd after a cancel as well, so the open state flips and the
            // label updates in both cases.
            @Override
            public void onAnimationEnd(Animator animation) {
                mValueAnimator = null;
                if(isOpened){
                    isOpened = false;
                }else{
                    isOpened = true;
                }
                isMoving = false;
                buttonEffectChange(isOpened);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isMoving = false;
            }
        });
        // The ease-in, ease-out curve is applied to the 1..100 value, so the height changes slowly
        // at both ends; callers pass 500 ms.
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.setDuration(duration).start();
    }


}
