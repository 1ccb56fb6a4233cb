/*
 * Shows the replies under one message as a list that does not scroll, which can be collapsed to
 * its first few entries and expanded again with a toggle row below it. A caller passes the reply
 * list, the message position and a callback to initReplyLayout, which picks the rows to show and
 * sets the toggle's label. Clicks on the toggle go to onOptClicked, which swaps the adapter data
 * either at once or while performAnimate grows or shrinks the height of the list's container. The
 * open state and the isMoving guard are shared between the click handler and the animator
 * listener, and in the animated path the open state flips only when the animation ends. Row clicks
 * and long clicks are reported back with the message position, the row index and the view's place
 * on screen.
 */
package com.braridex.member.view;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 回复列表
 */
public class ReplyLayout extends LinearLayout {
    /**
     * Wraps the list, and its layout height is what the expand/collapse animation changes, so the
     * list itself can be measured at full size while the visible area grows or shrinks.
     */
    private LinearLayout firstReplyLayout = null; // 主回复布局
    private LinearLayout operationLayout = null; // 操作布局，即展开/收起按钮
    private ExpandList listview = null;
    private OnReplyLayoutClick listener = null;
    private LinearLayout.LayoutParams lineParams = null;
    private ReplyListAdapter listAdapter = null;
    private LayoutInflater inflater = null;
    private ArrayList<ReplyBean> firstList;
    private ArrayList<ReplyBean> totalList;
    private ImageView optImg = null;
    private TextView optTv = null;
    /**
     * Heights in pixels of the list with the short and with the full data, filled by onOptClicked
     * just before each animation.
     */
    private int minHeight = 0;
    private int maxHeight = 0;
    /**
     * Index of the message these replies belong to, passed back in every callback; it is -1 until
     * initReplyLayout runs.
     */
    private int msgPosition = -1;
    private ValueAnimator mValueAnimator;

    public final static int VIEW_SHOW_LINE = 1; // 显示分类线
    public final static int VIEW_UNSHOW_LINE = 2; // 隐藏分类线

    /**
     * Passed as optType to onOptButtonClick.
     */
    public final static int REPLY_OPT_CLOSED = 0X001; // 收起
    public final static int REPLY_OPT_OPENED = 0X002; // 展开
    /**
     * Passed as clickType to onItemClick.
     */
    public final static int REPLY_LAYOUT_CLICK = 0; // 回复布局被整体长按
    public final static int REPLY_FIRSTNAME_CLICK = 1; // 发出回复人姓名被点击
    public final static int REPLY_SECONDNAME_CLICK = 2; // 被回复人姓名被点击
    public final static int REPLY_LAYOUT_SHORTCLICK = 3; // 回复布局被整体短点击

    /**
     * True while an expand/collapse animation runs; onOptClicked ignores clicks while it is set.
     */
    private boolean isMoving = false;
    /**
     * Whether the full list is shown; in the animated path it flips only when the animation ends.
     */
    private boolean isOpened = false;
    /**
     * Lists longer than this are cut to their first showNum entries while collapsed, and only they
     * get the toggle row.
     */
    private int showNum = 3;


    private Context mContext;

    public ReplyLayout(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public ReplyLayout(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        inflater = LayoutInflater.from(context);
        init(context);
    }

    public ReplyLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mContext = context;
        inflater = LayoutInflater.from(context);
        init(context);
    }

    /**
     * 布局初始化
     *
     * @param context
     */
    private void init(Context context) {
        // With a null context nothing is built, and the list, the toggle and their fields stay
        // null.
        if (context != null) {
            this.setOrientation(VERTICAL);

            // 回复list和下拉展开按钮的最外层布局
            firstReplyLayout = new LinearLayout(context);
            operationLayout = new LinearLayout(context);
            lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            firstReplyLayout.setLayoutParams(lineParams);
            operationLayout.setLayoutParams(lineParams);
            firstReplyLayout.setOrientation(VERTICAL);
            operationLayout.setOrientation(VERTICAL);

            // 回复列表布局
            listview = new ExpandList(mContext);
            // No dividers and no selection highlight; each row draws its own separator through
            // reply_line.
            listview.setDividerHeight(0);
            listview.setSelected(false);
            listview.setSelector(android.R.color.transparent);
            listview.setLayoutParams(lineParams);
            firstReplyLayout.addView(listview, lineParams);

            // 获取展开按钮
            View tmpView = inflater.inflate(R.layout.layout_replyopt, null);
            optImg = (ImageView) tmpView.findViewById(R.id.reply_optImg);
            optTv = (TextView) tmpView.findViewById(R.id.reply_optTv);
            operationLayout.addView(tmpView);
            // Here firstReplyLayout gets its own params, replacing the shared lineParams set
            // above, so the height changes made by the animation do not reach the list or the
            // toggle row, which still share lineParams.
            this.addView(firstReplyLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            this.addView(operationLayout, lineParams);
        }
    }

    /**
     * 外部调用入口
     *
     * @param list
     * @param repayLayoutClick
     */
    public void initReplyLayout(final int msgPosition, ArrayList<ReplyBean> list, OnReplyLayoutClick repayLayoutClick, boolean isOpen, final boolean isAnimation, String useType) {
        // A null list leaves the view as it was, including the old listener and data.
        if (list != null) {
            listener = repayLayoutClick;
            totalList = list;
            this.msgPosition = msgPosition;

            // The adapter is created once, so later calls keep the first useType even when a
            // different one is passed.
            if (listAdapter == null) {
                listAdapter = new ReplyListAdapter(mContext, useType);
            }
            if (listview.getAdapter() == null) {
                listview.setAdapter(listAdapter);
            }


            // Cancelling first matters: Android's cancel reports onAnimationCancel and then
            // onAnimationEnd, whose listener flips isOpened and clears isMoving; assigning
            // isOpened afterwards replaces that flip with the caller's state.
            if (mValueAnimator != null) {
                mValueAnimator.cancel();
            }
            isOpened = isOpen;

            boolean flag = false;
            // With showNum 3, five replies give a firstList of entries 0 to 2 and a visible
            // toggle; three replies hide the toggle and show all three.
            if (list.size() > showNum) {
                flag = true;
            }
            if (flag) {
                firstList = new ArrayList<ReplyBean>();
                for (int i = 0; i < showNum; i++) {
                    firstList.add(list.get(i));
                }

                if (!isOpen) {
                    listAdapter.setDataList(firstList);
                } else {
                    listAdapter.setDataList(list);
                }
                operationLayout.setVisibility(VISIBLE);
                // The listener captures this call's msgPosition and isAnimation, and a later call
                // to initReplyLayout replaces it.
                operationLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onOptClicked(msgPosition,isAnimation);
                    }
                });
                buttonEffectChange(isOpen);
            } else {
                operationLayout.setVisibility(GONE);
                listAdapter.setDataList(list);
            }
        }
    }

    /**
     * 点击展开或收起后相应的处理
     */
    private void onOptClicked(int msgPosition,boolean isAnimation) {
        // Skips clicks while an animation runs and before initReplyLayout has built both lists.
        if (isMoving || listview == null || listAdapter == null || firstList == null || totalList == null) {
            return;
        }

        if (isAnimation) {
            // The width is fixed to the list's current width so that rows wrap as they will when
            // laid out; the height spec 0 has no effect because ExpandList substitutes its own
            // AT_MOST spec.
            int widthSpec = MeasureSpec.makeMeasureSpec(listview.getWidth(), MeasureSpec.EXACTLY);
            if (isOpened) {
                // Pins the container to the list's present full height, so the data swap below
                // cannot make it jump before the animation takes over.
                listview.measure(widthSpec, 0);
                firstReplyLayout.getLayoutParams().height = listview.getMeasuredHeight();
                listview.measure(widthSpec, 0);
                maxHeight = listview.getMeasuredHeight();
                // The short data is set before measuring so that minHeight is the collapsed
                // height; six rows of 100 px, for example, give 600 and then 300, animated from
                // 600 down to 300.
                listAdapter.setDataList(firstList);
                listview.measure(widthSpec, 0);
                minHeight = listview.getMeasuredHeight();
                performAnimate(firstReplyLayout, maxHeight, minHeight, 500);


                // Fired when the animation starts, while isOpened still holds the old value.
                if (listener != null) {
                    listener.onOptButtonClick(REPLY_OPT_CLOSED, msgPosition);
                }
            } else {
                listview.measure(widthSpec, 0);
                // Same pinning as in the collapse path, here at the short height, before the full
                // data makes the list taller.
                firstReplyLayout.getLayoutParams().height = listview.getMeasuredHeight();
                listview.measure(widthSpec, 0);
                minHeight = listview.getMeasuredHeight();
                // After the full data is set, the list is measured again, so maxHeight is the
                // expanded height the container grows to.
                listAdapter.setDataList(totalList);
                listview.measure(widthSpec, 0);
                maxHeight = listview.getMeasuredHeight();
                performAnimate(firstReplyLayout, minHeight, maxHeight, 500);

                if (listener != null) {
                    listener.onOptButtonClick(REPLY_OPT_OPENED, msgPosition);
                }

            }
        } else {
            // Without animation, the data swap, the state flip and the label change all happen at
            // once.
            if (isOpened) {
                listAdapter.setDataList(firstList);
                isOpened = false;
                buttonEffectChange(isOpened);
                if (listener != null) {
                    listener.onOptButtonClick(REPLY_OPT_CLOSED, msgPosition);
                }
            } else {
                listAdapter.setDataList(totalList);
                isOpened = true;
                buttonEffectChange(isOpened);
                if (listener != null) {
                    listener.onOptButtonClick(REPLY_OPT_OPENED, msgPosition);
                }
            }
        }

    }

    /**
     * 按钮状态更改
     *
     * @param openFlag true为展开,false为收起
     */
    private void buttonEffectChange(boolean openFlag) {
        if (openFlag) {
            optTv.setText("收起");
            optImg.setImageResource(R.drawable.arrow_up);
        } else {
            optTv.setText("展开");
            optImg.setImageResource(R.drawable.arrow_down);
        }
    }

    /**
     * 动画效果
     *
     * @param target
     * @param start
     * @param end
     * @param duration
     */
    private void performAnimate(final View target, final int start, final int end, int duration) {
        // Runs from 1 to 100 and divides by 100, so the first frame already covers 1% of the
        // change; with start 300 and end 600, the value 50 gives fraction 0.5 and a height of 300
        // + 0.5 × 300 = 450.
        mValueAnimator = ValueAnimator.ofInt(1, 100);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator mEvaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int currentValue = (Integer) animator.getAnimatedValue();
                float fraction = currentValue / 100f;
                // Writing the height into the params and then requesting layout is what resizes
                // the container on each frame.
                target.getLayoutParams().height = mEvaluator.evaluate(fraction, start, end);
                target.requestLayout();
            }
        });

        mValueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                // Set on start so that clicks arriving during the resize are dropped by
                // onOptClicked.
                isMoving = true;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Clears the reference so that a later initReplyLayout finds nothing to cancel,
                // and returns the height to WRAP_CONTENT so later data changes resize the view
                // normally.
                mValueAnimator = null;
                target.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                target.requestLayout();
                // The state flips here, not in onOptClicked, so the state and the label change
                // only once the resize has finished.
                if (isOpened) {
                    isOpened = false;
                } else {
                    isOpened = true;
                }
                isMoving = false;
                buttonEffectChange(isOpened);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                // Only the guard is cleared here; the end callback that follows does the rest.
                isMoving = false;
            }
        });
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.setDuration(duration).start();
    }

    class ExpandList extends ListView {

        public ExpandList(Context context) {
            super(context);
        }

        public ExpandList(Context context, AttributeSet attr) {
            super(context, attr);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measuring with AT_MOST makes ListView lay out every row, so the list takes its whole
            // content height and does not scroll itself; MAX_VALUE >> 2 keeps the size inside the
            // 30 bits MeasureSpec leaves after the two mode bits.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }

    }

    class ReplyListAdapter extends BaseAdapter {
        private List<ReplyBean> dataList = null;
        private Context mContext;
        private String useType;

        public ReplyListAdapter(Context context, String useType) {
            mContext = context;
            this.useType = useType;
        }

        /**
         * Copies the given list, so later edits to the caller's list do not show until it is set
         * again; null is ignored and the old rows stay.
         */
        public void setDataList(List<ReplyBean> list) {
            if (list != null) {
                dataList = new ArrayList<ReplyBean>();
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
            ViewHolder vHolder = null;
            final ReplyBean item = dataList.get(position);
            // Rows are recycled, and the ViewHolder in the tag saves the findViewById lookups on
            // reuse.
            if (convertView == null) {
                vHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.layout_replyitem, null);
                vHolder.firstName = (TextView) convertView.findViewById(R.id.reply_firstName);
                vHolder.replyString = (TextView) convertView.findViewById(R.id.reply_replyString);
                vHolder.secondName = (TextView) convertView.findViewById(R.id.reply_secondName);
                vHolder.replyTime = (TextView) convertView.findViewById(R.id.reply_time);
                vHolder.replyContent = (TextView) convertView.findViewById(R.id.reply_content);
                vHolder.replyLine = (TextView) convertView.findViewById(R.id.reply_line);
                vHolder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_main);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            // The separator is hidden only on the last row while the outer flag field is false;
            // when it is true, every row shows it.
            if (flag || position != dataList.size() - 1) {
                vHolder.replyLine.setVisibility(View.VISIBLE);
            } else {
                vHolder.replyLine.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getFromUserName())) {
                vHolder.firstName.setText(item.getFromUserName());
                vHolder.firstName.setSingleLine(false);
                vHolder.firstName.setMaxEms(100);
            }
            // A reply with no target name lets the sender's name wrap over several lines; with a
            // target, both names are held to one line of 8 ems with the middle cut.
            if (TextUtils.isEmpty(item.getToUserName())) {
                vHolder.secondName.setVisibility(View.GONE);
                vHolder.replyString.setVisibility(View.GONE);
            } else {

                vHolder.secondName.setVisibility(View.VISIBLE);
                vHolder.replyString.setVisibility(View.VISIBLE);
                vHolder.secondName.setText(item.getToUserName());
                vHolder.firstName.setSingleLine(true);
                vHolder.firstName.setMaxEms(8);
                vHolder.firstName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                vHolder.secondName.setSingleLine(true);
                vHolder.secondName.setMaxEms(8);
                vHolder.secondName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            }
            if (!TextUtils.isEmpty(item.getReplyDate())) {
                vHolder.replyTime.setText(item.getReplyDate());
            }
            if (!TextUtils.isEmpty(item.getReplyContent())) {
                vHolder.replyContent.setText(item.getReplyContent());
            }
            // Names matching useType by id or by name get main_body_color, and all others get
            // aider_blue_color; with a null or empty useType every name is blue.
            if (useType == null || "".equals(useType)) {
                vHolder.firstName.setTextColor(getResources().getColor(R.color.aider_blue_color));
                vHolder.secondName.setTextColor(getResources().getColor(R.color.aider_blue_color));
            } else {
                // && binds tighter than ||, so a null id always gives blue, and otherwise blue
                // means useType matches neither the id nor the name.
                if (item.getFromUserId() == null || !useType.equals(item.getFromUserId()) && !useType.equals(item.getFromUserName())) {
                    vHolder.firstName.setTextColor(getResources().getColor(R.color.aider_blue_color));
                } else {
                    vHolder.firstName.setTextColor(getResources().getColor(R.color.main_body_color));
                }
                if (item.getToUserId() == null || !useType.equals(item.getToUserId()) && !useType.equals(item.getToUserName())) {
                    vHolder.secondName.setTextColor(getResources().getColor(R.color.aider_blue_color));
                } else {
                    vHolder.secondName.setTextColor(getResources().getColor(R.color.main_body_color));
                }
            }

            // Each listener reports the clicked view's screen position and measured height;
            // msgPosition is read at click time, while position is fixed when the row is bound.
            vHolder.firstName.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int location[] = new int[2];
                        v.getLocationOnScreen(location);
                        int offsetDis = v.getMeasuredHeight();
                        listener.onItemClick(REPLY_FIRSTNAME_CLICK, msgPosition, position, location, offsetDis);
                    }
                }
            });

            vHolder.secondName.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int location[] = new int[2];
                        v.getLocationOnScreen(location);
                        int offsetDis = v.getMeasuredHeight();
                        listener.onItemClick(REPLY_SECONDNAME_CLICK, msgPosition, position, location, offsetDis);
                    }
                }
            });
            vHolder.replyLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int location[] = new int[2];
                        v.getLocationOnScreen(location);
                        int offsetDis = v.getMeasuredHeight();
                        listener.onItemClick(REPLY_LAYOUT_SHORTCLICK, msgPosition, position, location, offsetDis);
                    }
                }
            });

            // Returning true consumes the long press, so the short click listener does not also
            // fire.
            vHolder.replyLayout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        int location[] = new int[2];
                        v.getLocationOnScreen(location);
                        int offsetDis = v.getMeasuredHeight();
                        listener.onItemClick(REPLY_LAYOUT_CLICK, msgPosition, position, location, offsetDis);
                    }
                    return true;
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView firstName;
            TextView secondName;
            TextView replyString;
            TextView replyContent;
            TextView replyTime;
            TextView replyLine;
            LinearLayout replyLayout;
        }
    }

    /**
     * Read by getView to decide the separator line; it is a field of its own, not the local flag
     * in initReplyLayout.
     */
    private boolean flag;

    /**
     * 外部接口
     */
    public interface OnReplyLayoutClick {
        public void onItemClick(int clickType, int msgPosition, int replyPosition, int[] location, int offsetDis);

        public void onOptButtonClick(int optType, int msgPosition);
    }
}
