/*
 * Shows the replies to one comment in a list that never scrolls, and adds a toggle row below when
 * there are more replies than showNum. initReplyLayout binds the data and the listener, stops any
 * running animation and chooses which rows to show. A tap on the toggle row goes to onOptClicked,
 * which either swaps the adapter data at once or measures the collapsed and full list heights and
 * passes them to performAnimate. The animation's end callback then flips isOpened and the toggle
 * label, and isMoving blocks taps while it runs. Taps on rows and names go to OnReplyLayoutClick
 * with msgPosition and the row index.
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

public class MyCommentReplyLayout extends LinearLayout {

    /**
     * Set to true when an animation starts and back to false on its end or cancel; onOptClicked
     * ignores taps while it is true.
     */
    private boolean isMoving = false;
    /**
     * Whether all replies are shown; the non-animated toggle flips it at once, while the animated
     * toggle flips it only in onAnimationEnd.
     */
    private boolean isOpened = false;
    /**
     * Number of replies shown while collapsed, and also the threshold: only lists longer than this
     * get the toggle row.
     */
    private int showNum = 3;
    /**
     * Wraps the list; its height is what the animation changes, and initReplyLayout resets it to
     * wrap_content.
     */
    private LinearLayout firstReplyLayout = null;
    /**
     * Holds the inflated toggle row; it is hidden when the reply count does not exceed showNum.
     */
    private LinearLayout operationLayout = null;
    /**
     * May be null; every callback checks it before use.
     */
    private OnReplyLayoutClick listener = null;

    /**
     * One MATCH_PARENT by WRAP_CONTENT params object, shared by the wrapper, the toggle container
     * and the list.
     */
    private LinearLayout.LayoutParams lineParams = null;

    private LayoutInflater inflater = null;

    /**
     * Label of the toggle row; its text is set only by buttonEffectChange.
     */
    private TextView optTv = null;
    //明细首页最小高度
    private int minHeight = 0;
    //明细所有最大高度
    private int maxHeight = 0;
    //对应的评论位置号
    private int msgPosition = -1;

    /**
     * All replies from the last initReplyLayout call; firstList holds the first showNum of them
     * and is built only when there are more than showNum.
     */
    private ArrayList<ReplyBean> totalList;
    private ArrayList<ReplyBean> firstList;

    /**
     * Created on the first bind and reused afterwards, so only the first call's
     * parent_backgroud_id reaches it.
     */
    private ReplyListAdapter listAdapter = null;

    private Context mContext;

    /**
     * Height animator that is currently running; set to null when it ends or when a new bind
     * cancels it.
     */
    private ValueAnimator mValueAnimator;

    /**
     * Values passed as onItemClick's flag: a long press on a row gives 0, a first-name tap 1, a
     * second-name tap 2 and a short tap on a row 3.
     */
    public static final int REPLY_LAYOUT_CLICK = 0;
    public static final int REPLY_FIRSTNAME_CLICK = 1;
    public static final int REPLY_SECONDNAME_CLICK = 2;
    public static final int REPLY_LAYOUT_SHORTCLICK = 3;
    /**
     * Values passed to onOptButtonClick: 2 after expanding and 1 after collapsing. They overlap
     * the item flags numerically, so the callback method is what tells the two sets apart.
     */
    public static final int REPLY_OPT_OPENED = 2;
    public static final int REPLY_OPT_CLOSED = 1;

    public static final int VIEW_SHOW_LINE = 1;
    public static final int VIEW_UNSHOW_LINE = 2;

    /**
     * An ExpandList that measures to the full height of its rows, so every reply is laid out
     * inside the page.
     */
    private ExpandList listview;

    /**
     * Stores the context and inflater without building the child views; only the two attribute
     * constructors call init, which creates them.
     */
    public MyCommentReplyLayout(Context context) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public MyCommentReplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        init(context);
    }

    public MyCommentReplyLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        init(context);
    }

    /**
     * Builds this vertical layout with firstReplyLayout (holding the list) above operationLayout
     * (holding the toggle row). A null context skips all of this.
     */
    private void init(Context context) {
        if (null != context) {
            setOrientation(LinearLayout.VERTICAL);

            firstReplyLayout = new LinearLayout(context);
            operationLayout = new LinearLayout(context);

            lineParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);

            firstReplyLayout.setLayoutParams(lineParams);
            operationLayout.setLayoutParams(lineParams);

            firstReplyLayout.setOrientation(LinearLayout.VERTICAL);
            operationLayout.setOrientation(LinearLayout.VERTICAL);

            listview = new ExpandList(mContext);
            // A zero divider and a transparent selector give rows no separator lines and no list
            // press highlight.
            listview.setDividerHeight(0);
            listview.setSelected(false);
            listview.setSelector(android.R.color.transparent);
            listview.setLayoutParams(lineParams);

            firstReplyLayout.addView(listview, lineParams);

            // Inflated with no parent, so the root's layout_* attributes from XML are not applied;
            // operationLayout adds it with default params.
            View tmpView = inflater.inflate(R.layout.layout_member_comment_reply, null);
            optTv = (TextView) tmpView.findViewById(R.id.reply_optTv);
            operationLayout.addView(tmpView);

            addView(firstReplyLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            addView(operationLayout, lineParams);

        }
    }

    /**
     * 初始化回复列表
     *
     * @param msgPosition         评论数据位
     * @param items               回复列表数据
     * @param repayLayoutClick    点击事件
     * @param isOpened            当前查看状态
     * @param isAddFace           是否动画
     * @param parent_backgroud_id 父控件主题Id
     */
    public void initReplyLayout(final int msgPosition, final ArrayList<ReplyBean> items,
                                OnReplyLayoutClick repayLayoutClick, boolean isOpened, final boolean isAddFace, String parent_backgroud_id) {
        // Null items leave everything as it was, including the previous listener and rows.
        if (null != items) {
            this.listener = repayLayoutClick;
            this.totalList = items;
            this.msgPosition = msgPosition;

            // Listeners are removed before cancel so that the cancel and end callbacks do not run,
            // because those would flip isOpened and the label for the new binding.
            if (null != mValueAnimator) {
                mValueAnimator.removeAllListeners();
                mValueAnimator.removeAllUpdateListeners();
                mValueAnimator.cancel();
                mValueAnimator = null;
            }
            // An animation leaves an exact pixel height on the wrapper; setting it back to
            // wrap_content lets the new data size it.
            isMoving = false;
            firstReplyLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            firstReplyLayout.requestLayout();

            if (null == listAdapter) {
                listAdapter = new ReplyListAdapter(mContext, parent_backgroud_id);
            }

            if (listview.getAdapter() == null) {
                listview.setAdapter(listAdapter);
            }

            this.isOpened = isOpened;

            // The toggle appears only when there are more than showNum replies. For example, 5
            // replies show 3 while collapsed with the toggle, while exactly 3 replies show all 3
            // with no toggle.
            boolean hasOpt = items.size() > showNum ? true : false;

            if (hasOpt) {
                //获取初始数据，
                firstList = new ArrayList<ReplyBean>();
                // Copies the first showNum items; the index stays in range because items.size() >
                // showNum here.
                for (int i = 0; i < showNum; i++) {
                    firstList.add(items.get(i));
                }
                if (!isOpened) {
                    listAdapter.setDataList(firstList);
                } else {
                    //设置完整的数据
                    listAdapter.setDataList(items);
                }

                //设置按钮事件
                operationLayout.setVisibility(View.VISIBLE);
                // Each bind sets a new listener, which captures this call's msgPosition and
                // isAddFace.
                operationLayout.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        onOptClicked(msgPosition, isAddFace);
                    }
                });
                // Sets the label to match the starting state passed in.
                buttonEffectChange(isOpened);
            } else {
                operationLayout.setVisibility(View.GONE);
                listAdapter.setDataList(items);
            }
        }
    }

    /**
     * 按钮按下事件
     *
     * @param msgPosition 评论数据位
     * @param isAddFace   是否动画
     */
    private void onOptClicked(int msgPosition, boolean isAddFace) {
        // Ignores taps while animating. It also requires firstList, which exists only once a bind
        // has had more than showNum items.
        if (!isMoving) {
            if (null != listview && null != listAdapter && null != firstList && null != totalList) {
                // Animated path: measure both heights, animate the wrapper, and let onAnimationEnd
                // flip isOpened and the label.
                if (isAddFace) {//动画效果显示
                    // Collapsing. The list is measured at its current width with a height spec of
                    // 0 (UNSPECIFIED), which ExpandList replaces with AT_MOST. The wrapper is
                    // pinned to the full height before the data shrinks, so it does not jump to
                    // the smaller size before the animation starts.
                    if (isOpened) {
                        //将要设置为查看首页
                        //测量所有列表的高度
                        listview.measure(MeasureSpec.makeMeasureSpec(listview.getWidth(), MeasureSpec.EXACTLY), 0);
                        //首页包围的view高度与所有列表的高度一致
                        firstReplyLayout.getLayoutParams().height = listview.getMeasuredHeight();
                        //重新测量所有列表的高度
                        listview.measure(MeasureSpec.makeMeasureSpec(listview.getWidth(), MeasureSpec.EXACTLY), 0);
                        // Measured at the list's own width, so ExpandList reports the height
                        // of all its current rows.
                        maxHeight = listview.getMeasuredHeight();
                        //截取首页部分后重新测量高度
                        listAdapter.setDataList(firstList);
                        // After swapping in firstList, the list holds showNum rows, so this
                        // measure gives the collapsed height. For example, a full height of 600
                        // and a collapsed height of 300 animate 600 to 300 over 500 ms.
                        listview.measure(MeasureSpec.makeMeasureSpec(listview.getWidth(), MeasureSpec.EXACTLY), 0);
                        minHeight = listview.getMeasuredHeight();
                        performAnimate(firstReplyLayout, maxHeight, minHeight, 500);
                        // The caller is told when the animation starts, not when it ends.
                        if (null != listener) {
                            listener.onOptButtonClick(REPLY_OPT_CLOSED, msgPosition);
                        }
                    } else {
                        //将要设置为查看全部
                        listview.measure(MeasureSpec.makeMeasureSpec(listview.getWidth(), MeasureSpec.EXACTLY), 0);
                        // Expanding. The wrapper is pinned at the current collapsed height so that
                        // adding rows does not grow it before the animation.
                        firstReplyLayout.getLayoutParams().height = listview.getMeasuredHeight();
                        listview.measure(MeasureSpec.makeMeasureSpec(listview.getWidth(), MeasureSpec.EXACTLY), 0);
                        minHeight = listview.getMeasuredHeight();
                        // Once totalList is swapped in, the next measure gives the expanded target
                        // height.
                        listAdapter.setDataList(totalList);

                        listview.measure(MeasureSpec.makeMeasureSpec(listview.getWidth(), MeasureSpec.EXACTLY), 0);
                        maxHeight = listview.getMeasuredHeight();

                        // Grows from the collapsed height to the full height; the wrapper keeps
                        // the exact maxHeight until the next bind resets it.
                        performAnimate(firstReplyLayout, minHeight, maxHeight, 500);
                        if (null != listener) {
                            listener.onOptButtonClick(REPLY_OPT_OPENED, msgPosition);
                        }
                    }
                } else {//非动画效果显示
                    // Non-animated path: swaps the data, flips the state and label at once, then
                    // notifies the listener.
                    if (isOpened) {
                        listAdapter.setDataList(firstList);
                        isOpened = false;
                        buttonEffectChange(isOpened);
                        if (null != listener) {
                            listener.onOptButtonClick(REPLY_OPT_CLOSED, msgPosition);
                        }
                    } else {
                        listAdapter.setDataList(totalList);
                        isOpened = true;
                        buttonEffectChange(isOpened);
                        if (null != listener) {
                            listener.onOptButtonClick(REPLY_OPT_OPENED, msgPosition);
                        }
                    }
                }

            }
        }
    }

    /**
     * 按钮自身文字内容设置
     *
     * @param isOpened
     */
    private void buttonEffectChange(boolean isOpened) {
        if (isOpened) {
            optTv.setText("收起全部");
        } else {
            optTv.setText("查看全部");
        }
    }

    /**
     * 动画效果显示
     *
     * @param target
     * @param start
     * @param end
     * @param nDuration
     */
    private void performAnimate(final View target, final int start, final int end,
                                int nDuration) {
        // The animator runs from 1 to 100, and each value divided by 100 becomes the fraction for
        // IntEvaluator. For example, start 600, end 300 and value 50 give fraction 0.5 and a
        // height of 450; the first frame's value of 1 gives 597.
        mValueAnimator = ValueAnimator.ofInt(1, 100);
        mValueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private IntEvaluator mEvaluator = new IntEvaluator();

                    public void onAnimationUpdate(ValueAnimator animator) {
                        int currentValue = (Integer) animator.getAnimatedValue();
                        float fraction = currentValue / 100f;
                        target.getLayoutParams().height = mEvaluator.evaluate(
                                fraction, start, end);
                        // Each frame needs a layout pass to apply the new height.
                        target.requestLayout();
                    }
                });
        mValueAnimator.addListener(new Animator.AnimatorListener() {

            public void onAnimationStart(Animator animation) {
                // Blocks further toggles for the length of the run.
                isMoving = true;
            }

            public void onAnimationRepeat(Animator animation) {

            }

            // Inverts whatever isOpened is rather than using the direction passed in, then clears
            // the block and updates the label to match.
            public void onAnimationEnd(Animator animation) {
                mValueAnimator = null;
                if (isOpened) {
                    isOpened = false;
                } else {
                    isOpened = true;
                }
                isMoving = false;
                buttonEffectChange(isOpened);
            }

            public void onAnimationCancel(Animator animation) {
                // Only lifts the tap block.
                isMoving = false;
            }
        });
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.setDuration(nDuration).start();
    }

    /**
     * 适配器类
     */
    class ReplyListAdapter extends BaseAdapter {
        /**
         * Private copy of the last list given to setDataList; while it is still null, getCount
         * returns 0.
         */
        private List<ReplyBean> dataList = null;
        private Context mContext;
        /**
         * Theme id from the first initReplyLayout call.
         */
        private String useType;

        public ReplyListAdapter(Context context, String useType) {
            this.mContext = context;
            this.useType = useType;
        }

        /**
         * A null list is ignored and the previous rows stay. Otherwise the items are copied, so
         * later changes to the caller's list do not reach the rows until the next call;
         * notifyDataSetChanged then redraws the list.
         */
        public void setDataList(List<ReplyBean> list) {
            if (null != list) {
                dataList = new ArrayList<ReplyBean>();
                dataList.clear();
                dataList.addAll(list);
                notifyDataSetChanged();
            }
        }

        public int getCount() {
            return null == dataList ? 0 : dataList.size();
        }

        public Object getItem(int position) {
            return null == dataList ? null : dataList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView where possible, finding its child views through the ViewHolder stored
         * in its tag.
         */
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ReplyBean item = dataList.get(position);
            View view = convertView;
            ViewHolder holder;
            if (null == view) {
                holder = new ViewHolder();
                view = View.inflate(mContext,
                        R.layout.layout_member_comment_reply_item, null);
                holder.firstName = (TextView) view
                        .findViewById(R.id.reply_firstName);
                holder.replyString = (TextView) view
                        .findViewById(R.id.reply_replyString);
                holder.secondName = (TextView) view
                        .findViewById(R.id.reply_secondName);
                holder.replyTime = (TextView) view
                        .findViewById(R.id.reply_time);
                holder.replyContent = (TextView) view
                        .findViewById(R.id.reply_content);
                holder.replyLayout = (LinearLayout) view
                        .findViewById(R.id.reply_main);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Both branches set the text, single-line mode and ems, so a recycled row does not
            // keep the previous reply's name or line mode.
            if (!TextUtils.isEmpty(item.getFromUserName())) {
                holder.firstName.setText(item.getFromUserName());
                holder.firstName.setSingleLine(false);
                holder.firstName.setMaxEms(100);
            } else {
                holder.firstName.setText("");
                holder.firstName.setSingleLine(false);
                holder.firstName.setMaxEms(100);
            }
            // With no target user, the reply connector and second name are hidden. With one, both
            // are shown, and each name is cut to one line of at most 8 ems with a middle ellipsis.
            if (TextUtils.isEmpty(item.getToUserName())) {
                holder.secondName.setVisibility(View.GONE);
                holder.replyString.setVisibility(View.GONE);
            } else {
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
            // Empty dates and contents are set to "" so a recycled row does not show the previous
            // reply's text.
            if (!TextUtils.isEmpty(item.getReplyDate())) {
                holder.replyTime.setText(item.getReplyDate());
            } else {
                holder.replyTime.setText("");
            }
            if (!TextUtils.isEmpty(item.getReplyContent())) {
                holder.replyContent.setText(item.getReplyContent());
            } else {
                holder.replyContent.setText("");
            }

            //更改主题
            if (null == useType && "" == useType) {
                holder.firstName.setTextColor(getResources().getColor(R.color.aider_blue_color));
                holder.secondName.setTextColor(getResources().getColor(R.color.aider_blue_color));
            } else {
                holder.firstName.setTextColor(getResources().getColor(R.color.aider_blue_color));
                holder.secondName.setTextColor(getResources().getColor(R.color.aider_blue_color));
            }
            // Listeners are set again on every bind so they capture this row's position. Each one
            // reports the tapped view's screen location and measured height.
            holder.firstName.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {

                    if (null != listener) {
                        final int[] location = new int[2];//获取点击View位置信息

                        v.getLocationOnScreen(location);
                        int offsetDis = v.getMeasuredHeight();
                        listener.onItemClick(
                                REPLY_FIRSTNAME_CLICK, msgPosition, position,
                                location, offsetDis);
                    }
                }
            });
            holder.secondName.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    if (null != listener) {
                        final int[] location = new int[2];//获取点击View位置信息
                        v.getLocationOnScreen(location);
                        int offsetDis = v.getMeasuredHeight();
                        listener.onItemClick(
                                REPLY_SECONDNAME_CLICK, msgPosition,
                                position, location, offsetDis);
                    }
                }
            });
            holder.replyLayout.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    if (null != listener) {
                        final int[] location = new int[2];//获取点击View位置信息
                        v.getLocationOnScreen(location);
                        int offsetDis = v.getMeasuredHeight();
                        listener.onItemClick(REPLY_LAYOUT_SHORTCLICK, msgPosition, position, location, offsetDis);
                    }
                }
            });
            // Returning true consumes the long press, so the short-click listener does not also
            // fire.
            holder.replyLayout.setOnLongClickListener(new OnLongClickListener() {

                public boolean onLongClick(View v) {

                    if (null != listener) {
                        final int[] location = new int[2];//获取点击View位置信息
                        v.getLocationOnScreen(location);
                        int offsetDis = v.getMeasuredHeight();
                        listener.onItemClick(REPLY_LAYOUT_CLICK, msgPosition, position, location, offsetDis);
                    }
                    return true;
                }
            });
            return view;
        }

        /**
         * Child views cached once per inflated row.
         */
        class ViewHolder {
            ImageView head;
            TextView firstName;
            TextView secondName;
            TextView replyString;
            TextView replyTime;
            TextView replyContent;
            LinearLayout replyLayout;
        }
    }

    /**
     * ListView subclass that is measured to the full height of its rows instead of scrolling.
     */
    class ExpandList extends ListView {

        public ExpandList(Context context) {
            super(context);
        }

        public ExpandList(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The AT_MOST spec uses a size large enough that ListView measures every row and
            // reports their total height; Integer.MAX_VALUE >> 2 fits within the spec's size bits.
            int expandSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }

    }

    /**
     * 第一段话四个部分点击事件,&设置点击回显接口方法
     */
    public interface OnReplyLayoutClick {

        /**
         * 点击事件回显，分四种情况
         *
         * @param flag  点击部分 {@link #REPLY_LAYOUT_SHORTCLICK}
         *              {@link #REPLY_LAYOUT_CLICK}
         *              {@link #REPLY_FIRSTNAME_CLICK}
         *              {@link #REPLY_SECONDNAME_CLICK}
         */
        void onItemClick(int flag, int msgPosition, int position, final int[] location, int offsetDis);

        /**
         * 按钮点击回显
         *
         * @param viewStatusFlag {@link #REPLY_OPT_CLOSED
         *                       } {@link #REPLY_OPT_OPENED}
         */
        void onOptButtonClick(int viewStatusFlag, int msgPosition);
    }
}
