/*
 * Shows the replies under one comment as a vertical panel: a list that grows to the height of all
 * its rows, with a toggle row below it that switches between the first three replies and the full
 * list. initReplyLayout binds the data, the listener and the comment's position, then decides
 * whether the toggle is shown and which slice the adapter holds. A toggle click goes to
 * onOptClicked. It either swaps the data at once, or measures the list before and after the swap
 * and has performAnimate resize the panel between the two heights. The isOpened and isMoving flags
 * are shared by these steps: isMoving blocks new toggles while an animation runs, and for animated
 * toggles isOpened flips only when the animation ends. Row taps, long presses and name taps go out
 * through OnReplyLayoutClick with the row index and msgPosition.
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

public class CommentDetailReplyLayout extends LinearLayout{

    private Context mContext = null;
    private ExpandList listview = null;
    /**
     * True only between an animation's start and its end or cancel; onOptClicked ignores clicks
     * while it is set, so two height animations never overlap.
     */
    private boolean isMoving = false;
    /**
     * Instant toggles flip this at once, but animated ones flip it only in onAnimationEnd, so
     * during an animation it still holds the state being left.
     */
    private boolean isOpened = false;									//判定展开按钮处于哪一个状态（收起，展开）
    /**
     * Collapse threshold: a list with more than 3 replies gets the toggle and shows its first 3
     * when closed; 3 or fewer are shown whole and the toggle is hidden.
     */
    private int showNum = 3;
    private LinearLayout firstReplyLayout = null;						//展示评论的显示层
    private LinearLayout operationLayout = null;						//底部评论展开这条的层
    private OnReplyLayoutClick listener = null;							//功能监听者
    private LinearLayout.LayoutParams lineParams = null;
    private LayoutInflater inflater = null;
    /**
     * firstList holds the first showNum replies and is built only when the bound list is longer
     * than showNum; totalList is the full list passed to initReplyLayout, kept by reference.
     */
    private ArrayList<ReplyBean> firstList;
    private ArrayList<ReplyBean> totalList;
    private TextView optTv = null;
    /**
     * Whether the last bound list was longer than showNum; set in initReplyLayout and read only
     * there.
     */
    private boolean flag;
    /**
     * The running height animation, or null; performAnimate sets it, and it is cleared when the
     * animation ends or when initReplyLayout cancels it for a rebind.
     */
    private ValueAnimator mValueAnimator;
    /**
     * Panel heights in pixels for the collapsed and expanded list, measured in onOptClicked just
     * before each animation.
     */
    private int minHeight = 0;
    private int maxHeight = 0;
    /**
     * Passed back unchanged in every listener call so the host can tell which comment's replies
     * were clicked; -1 until initReplyLayout sets it.
     */
    private int msgPosition = -1;											//本评论列表属于第几条评论
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    /**
     * Created on the first initReplyLayout and reused by later binds, so the useType given on that
     * first call stays in effect.
     */
    private ReplyListAdapter listAdapter = null;

    public static final int REPLY_FIRSTNAME_CLICK = 1;					//回复底层：用户名点击（实际上回复发送者）
    public static final int REPLY_SECONDNAME_CLICK = 2;					//回复底层：回复目标点击（实际上回复接收者）
    public static final int REPLY_LAYOUT_SHORTCLICK = 3;				//回复底层：回复点击
    public static final int REPLY_LAYOUT_CLICK = 0;						//回复底层：长按

    public static final int REPLY_OPT_CLOSED = 1;						//回复折叠状态：关闭
    public static final int REPLY_OPT_OPENED = 2;						//回复折叠状态：展开

    public static final int VIEW_SHOW_LINE = 1;							//是否显示分割线
    public static final int VIEW_UNSHOW_LINE = 2;

	/**
	 * init is not called here, so the list, both panels and optTv are created only when the view
	 * is built through one of the attribute constructors.
	 */
	public CommentDetailReplyLayout(Context context) {
		super(context);
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}
    
	public CommentDetailReplyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
        inflater = LayoutInflater.from(context);
		//初始化布局（展示评论的ListView，功能按钮）
		init(context);
	}

	public CommentDetailReplyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
        inflater = LayoutInflater.from(context);
		//初始化布局（展示评论的ListView，功能按钮）
		init(context);
	}

	/**
	 * Builds the child views once from the constructors; a null context leaves the layout with no
	 * children.
	 */
	private void init(Context context){
		if(context!=null){
			setOrientation(LinearLayout.VERTICAL);					//本层面板间为垂直排版

	        firstReplyLayout = new LinearLayout(context);			//定义 展示评论的ListView 面板
            operationLayout = new LinearLayout(context);			//定义 功能按钮 面板

            // The list and the toggle panel share this one params object (full width, content
            // height); the list panel gets its own params when it is added below.
            lineParams = new LayoutParams(                          //全局填充满
					LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT);
            firstReplyLayout.setLayoutParams(lineParams);
            operationLayout.setLayoutParams(lineParams);
            firstReplyLayout.setOrientation(LinearLayout.VERTICAL);	//展示评论的ListView 面板：垂直排版
            operationLayout.setOrientation(LinearLayout.VERTICAL);	//功能按钮  面板：垂直排版

            // ExpandList measures to the full height of all its rows, so the height of the outer
            // panel, not scrolling in the list, decides how much is visible during an animation.
            listview = new ExpandList(mContext);					//新建 展示评论的 ListView
            // No dividers, and a transparent selector, so rows show no highlight on press.
            listview.setDividerHeight(0);
            listview.setSelected(false);
            listview.setSelector(android.R.color.transparent);
            listview.setLayoutParams(lineParams);
			firstReplyLayout.addView(listview,lineParams);			//加载  展示评论的ListView 到中间层

			//加载 自定义布局（中间线和功能按钮 ） 到底层
			View tmpView = inflater.inflate(R.layout.layout_member_comment_detail_reply, null);

            // optTv is the toggle's label; buttonEffectChange rewrites it on each state change.
            optTv = (TextView)tmpView.findViewById(R.id.reply_optTv);
            operationLayout.addView(tmpView);

			// Adding with a fresh params object replaces lineParams on firstReplyLayout, so the
			// heights written to it during animation do not also resize the list and toggle panel,
			// which still share lineParams.
			addView(firstReplyLayout,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));					// 将  展示评论的ListView 层 添加到总布局中
			addView(operationLayout,lineParams);					// 将  功能按钮 层 添加到总布局中
			
		}
	}

	
	/**
	 * Method Name: initReplyLayout<br>
	 * Description: 初始化评论区域 <br>
	 * @param msgPosition				消息列表中的位置，复合数据结构中的复用数据
	 * @param list						评论列表
	 * @param repayLayoutClick			回复层点击事件监听
	 * @param isOpen					是否处于展开状态
	 * @param isAnimation				启用或不启用动画
     * @param useType                   进行对比判断
	 * @return void
	 */
	public void initReplyLayout(final int msgPosition,ArrayList<ReplyBean> list,OnReplyLayoutClick repayLayoutClick,boolean isOpen,boolean isAnimation, String useType){
        // Image options are rebuilt on every bind: circular avatars, cached in memory and on disk,
        // with a placeholder while loading and the view reset before a recycled row loads.
        options =new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.hrt_photo)
				.displayer(new CircleBitmapDisplayer())
				.build();

        mImageLoader = ImageLoader.getInstance();

		// A null list changes nothing: listener, position and shown rows stay as they were.
		if(list!=null){
        	//初始化相关量
			listener = repayLayoutClick;						//定义响应对象	
			totalList = list;									//初始化能展示的列表
            this.msgPosition = msgPosition;						//这是第几条动态
            if(listAdapter == null){                            //复用listview，只添加adapter,当ListView中没有
                listAdapter = new ReplyListAdapter(mContext, useType);			//初始化adapter
            }

            // The adapter is attached only once, so rebinding a recycled layout swaps data instead
            // of resetting the ListView.
            if (listview.getAdapter() == null) {
                listview.setAdapter(listAdapter);				//为ListView添加adapter;
            }
            // Listeners are removed before cancel so no callback flips isOpened for the old data;
            // isMoving is cleared here because the cancel callback no longer runs.
            if (mValueAnimator != null) {
                mValueAnimator.removeAllListeners();
                mValueAnimator.cancel();
                mValueAnimator = null;
                isMoving = false;
            }
            // A finished animation leaves a fixed pixel height on the panel; going back to
            // WRAP_CONTENT lets it fit the new rows.
            firstReplyLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            firstReplyLayout.requestLayout();
            isOpened = isOpen;									//是否处于打开状态

			// Example: 5 replies give flag true, firstList holds replies 0 to 2, and the adapter
			// gets those 3 if closed or all 5 if open; 3 replies give flag false and the toggle is
			// hidden.
			flag = list.size()>showNum?true:false;
			if(flag){											//评论条数高于指定行数
                firstList = new ArrayList<ReplyBean>();				//新建第一批评论
				for(int i=0;i<showNum;i++){						//初始化第一批评论
					firstList.add(list.get(i));
				}

				//--------------------------------------------------------------
				if(!isOpen){									//如果是收拢状态
                    listAdapter.setDataList(firstList);
				}else{
                    listAdapter.setDataList(list);
				}
				//--------------------------------------------------------------

				operationLayout.setVisibility(View.VISIBLE);	//显示 功能模块
				// The click uses the isAnimation and msgPosition of this call; a later bind
				// replaces this listener with one that has its own values.
				operationLayout.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						//点击展开或收起
                        onOptClicked(msgPosition, isAnimation);
					}
				});
				// The label follows isOpen directly, because no animation runs on a bind.
				buttonEffectChange(isOpen);						//文字更换通知，在collapse/unCollapse文字间切换
			}else{												//评论条数没有高于指定行数
				operationLayout.setVisibility(View.GONE);		//消去功能层
				//--------------------------------------------------------------
                listAdapter.setDataList(list);			//不做任何改变
				//--------------------------------------------------------------
			}

		}
	}


	/**
	 * Method Name: onOptClicked<br>
	 * Description: 执行选项点击操作，必然需要重新刷新数据+更改标记+通知ListView更改<br>
	 * @param msgPosition			消息列表中的位置，复合数据结构中的复用数据
	 * @param isAnimation			启用或不启用动画
	 * @return void
	 */
	private void onOptClicked(int msgPosition, boolean isAnimation){
		// Drops clicks during an animation and before any bind has built firstList from a list
		// longer than showNum.
		if(!isMoving && listview != null && listAdapter != null && firstList!=null && totalList!=null){ 	//如果不是正在展开或收拢
			//如果启用动画
            if(isAnimation){
				//-------------------------------------------------------
				if(isOpened){	//如果现在处在展开状态，就切换为收拢状态，计算两个Layout切换的高度区间，然后执行动画
					//计算初始高度
                    listview.measure(0, 0);
                    // measure(0, 0) passes UNSPECIFIED for both sides, and ExpandList turns the
                    // height into a large AT_MOST, so this is the height of every current row;
                    // pinning the panel to it stops the data swap below from resizing the panel
                    // before the animation starts.
                    firstReplyLayout.getLayoutParams().height = listview.getMeasuredHeight();
					//计算展开高度
                    listview.measure(0, 0);
                    // Measures again with the same data, so maxHeight equals the height just
                    // pinned.
                    maxHeight = listview.getMeasuredHeight();

					//执行内容转换
                    listAdapter.setDataList(firstList);
					//计算结束高度
                    listview.measure(MeasureSpec.makeMeasureSpec(listview.getWidth(), MeasureSpec.EXACTLY), 0);
                    // After the swap to the short list, measuring with the list's current width as
                    // EXACTLY wraps row text as it will be laid out. Example: five 60 px rows
                    // shrinking to three give maxHeight 300 and minHeight 180.
                    minHeight = listview.getMeasuredHeight();

					//执行动画
					performAnimate(firstReplyLayout, maxHeight, minHeight, 500);				//切换成折叠态

					// The host hears of the change at once, while isOpened and the label change
					// only when the animation ends.
					if(listener!=null){
						listener.onOptButtonClick(REPLY_OPT_CLOSED,msgPosition);			//通知状态转换，按钮状态在动画结束时切换
					}
				}else{						//如果现在处在收拢状态，就执行展开动画
                    listview.measure(0, 0);
                    // Same steps in reverse: pin the panel at the collapsed height, swap in
                    // totalList, then measure the expanded height to grow toward.
                    firstReplyLayout.getLayoutParams().height = listview.getMeasuredHeight();

                    listview.measure(0, 0);
                    minHeight = listview.getMeasuredHeight();

                    listAdapter.setDataList(totalList);

                    listview.measure(MeasureSpec.makeMeasureSpec(listview.getWidth(), MeasureSpec.EXACTLY), 0);
                    maxHeight = listview.getMeasuredHeight();

					performAnimate(firstReplyLayout, minHeight, maxHeight, 500);				//切换成展开态

					if(listener!=null){
						listener.onOptButtonClick(REPLY_OPT_OPENED,msgPosition);			//通知状态转换，按钮状态在动画结束时切换
					}
				}
				//-------------------------------------------------------
				
			}else{
				//-------------------------------------------------------
				if(isOpened){	//如果现在处在展开状态，就切换为收拢状态

                    // Without animation the data, flag, label and callback all change within this
                    // one call.
                    listAdapter.setDataList(firstList);
					isOpened = false;
					buttonEffectChange(isOpened);												//切换按钮
					if(listener!=null){
						listener.onOptButtonClick(REPLY_OPT_CLOSED, msgPosition);			//通知已经完成状态转换
					}
				}else{						//如果现在处在收拢状态，就切换为展开状态

                    listAdapter.setDataList(totalList);
					isOpened = true;
					buttonEffectChange(isOpened);												//切换按钮

					if(listener!=null){
						listener.onOptButtonClick(REPLY_OPT_OPENED, msgPosition);			//通知已经完成状态转换
					}
				}
				
				//-------------------------------------------------------
			}
		}
	}
	
	/**
	 * Method Name: buttonEffectChange<br>
	 * Description: 切换按钮显示文字<br>
	 * @param openFlag		标记按钮文字显示
	 * @return void
	 */
	private void buttonEffectChange(boolean openFlag){
		// Open shows the collapse label and closed shows the view-all label, so the text always
		// names the action the next click performs.
		if(openFlag){
			optTv.setText("收起全部");
		}else{
			optTv.setText("查看全部");
		}
	}
	
	/**
	 * Method Name: performAnimate<br>
	 * Description: 执行动画操作<br>
	 * @param target		目标控件
	 * @param start			起始高度
	 * @param end			结束高度
	 * @param nDuration		动画实行时长
	 * @return void
	 */
	private void performAnimate(final View target, final int start, final int end, int nDuration) {
		// Animates an integer from 1 to 100 and maps it to a height; for start 300, end 180 and
		// value 50, fraction 0.5 gives 300 + 0.5 * (180 - 300) = 240 px. The first frame is at
		// fraction 0.01, not 0.
		mValueAnimator = ValueAnimator.ofInt(1, 100);
		mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private IntEvaluator mEvaluator = new IntEvaluator();

			public void onAnimationUpdate(ValueAnimator animator) {
				int currentValue = (Integer) animator.getAnimatedValue();
				float fraction = currentValue / 100f;
				// Writing the height and requesting layout on each frame resizes the panel, which
				// clips the full-height list inside it.
				target.getLayoutParams().height = mEvaluator.evaluate(fraction, start, end);
				target.requestLayout();
			}
		});

		mValueAnimator.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {
				//动画开始
				isMoving = true;
			}
			public void onAnimationRepeat(Animator animation) {
			}
			// Flips isOpened to the state just reached and updates the label; the panel keeps the
			// end height as a fixed value until the next initReplyLayout resets it to
			// WRAP_CONTENT.
			public void onAnimationEnd(Animator animation) {
				//动画结束
				mValueAnimator = null;
				//状态更改
				if(isOpened){
					isOpened = false;
				}else{
					isOpened = true;
				}
				isMoving = false;
				//状态切换
				buttonEffectChange(isOpened);
			}
			// Clears isMoving so toggle clicks are accepted again.
			public void onAnimationCancel(Animator animation) {
				//动画取消
				isMoving = false;
			}
		});

		// Eases in and out over nDuration milliseconds; both callers pass 500.
		mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

		mValueAnimator.setDuration(nDuration).start();
	}

	/**
	 * ListView自适应内容
	 *
	 */
	class ExpandList extends ListView{
		public ExpandList(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		public ExpandList(Context context) {
			super(context);
		}
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The MeasureSpec size field holds 30 bits, and Integer.MAX_VALUE >> 2 fits in it; as
			// an AT_MOST bound this lets the ListView measure and report the height of all its
			// rows rather than a scrollable window.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}



	/**
	 * Class Name: OnReplyLayoutClick <br>
	 * Description: 回复布局点击事件插口 <br>
	 */
	public interface OnReplyLayoutClick{
		/**
		 * Method Name: onItemClick<br>
		 * Description: 回复项点击<br>
		 * @param IdentityClick 			点击区域类型
		 * @param msgPosition				消息列表中的位置		data2
		 * @param position					回复列表中的位置		data1
		 * @param location					点击区域相对地址		data1
		 * @param offsetDis					当前view 的 Height 值	data1
		 * @return void
		 */
		public void onItemClick(int IdentityClick,int msgPosition,int position,int[] location,int offsetDis);
		/**
		 * Method Name: onOptButtonClick<br>
		 * Description: 功能按钮点击<br>
		 * @param clickType			点击功能类型	data1
		 * @param msgPosition		消息列表中的位置	data2
		 * @return void
		 */
		public void onOptButtonClick(int clickType,int msgPosition);
	}

    /**
     * Holds a private copy of the rows to show and fills each row's names, avatar, time and
     * content. It reports taps to the outer listener with the outer msgPosition and reads the
     * outer mImageLoader and options, which initReplyLayout sets before it creates this adapter.
     */
    class ReplyListAdapter extends BaseAdapter {

        private List<ReplyBean> dataList = null;
        private Context mContext;
        /**
         * Compared with user ids and names to choose name colours; empty means no highlighting.
         */
        private String useType;

        public ReplyListAdapter(Context context, String useType) {
            mContext = context;
            this.useType = useType;
        }

        /**
         * Copies the list, so later edits to the caller's list stay unseen until the next call; a
         * null list is ignored and the old rows stay.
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
            // Zero before any data is set, so getView is never asked for a row while dataList is
            // null.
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
            ViewHolder holder = null;

            final ReplyBean item = dataList.get(position);

            // Holder reuse: views are inflated and looked up once, then taken from the tag on
            // recycled rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.layout_member_comment_detail_reply_item, null);
                holder.firstName = (TextView) convertView.findViewById(R.id.reply_firstName);
                holder.replyString = (TextView) convertView.findViewById(R.id.reply_replyString);
                holder.secondName = (TextView) convertView.findViewById(R.id.reply_secondName);
                holder.replyTime = (TextView) convertView.findViewById(R.id.reply_time);
                holder.replyContent = (TextView) convertView.findViewById(R.id.reply_content);
                holder.replyLayout = (LinearLayout)convertView.findViewById(R.id.reply_main);
                holder.reply_photo = (ImageView) convertView.findViewById(R.id.reply_photo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // With no target name the sender name may wrap over several lines; with a target, both
            // names become single-line, capped at 8 ems, with middle ellipsis.
            if (!TextUtils.isEmpty(item.getFromUserName())) {
                holder.firstName.setText(item.getFromUserName());
                holder.firstName.setSingleLine(false);
                holder.firstName.setMaxEms(100);
            }
            // A reply without a target hides both the target name and the text between the two
            // names.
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
            if (!TextUtils.isEmpty(item.getUserPhotos())) {
                mImageLoader.displayImage(item.getUserPhotos(), holder.reply_photo, options);
            } else {
                // Cancelling the pending load stops an image requested for this view's previous
                // row from replacing the placeholder.
                mImageLoader.cancelDisplayTask(holder.reply_photo);
                holder.reply_photo.setImageResource(R.drawable.hrt_photo);
            }
            if (!TextUtils.isEmpty(item.getReplyDate())) {
                holder.replyTime.setText(item.getReplyDate());
            }
            // Content is cleared when empty so a recycled row does not keep another reply's text.
            if (!TextUtils.isEmpty(item.getReplyContent())) {
                holder.replyContent.setText(item.getReplyContent());
            } else {
                holder.replyContent.setText("");
            }

            //与当前用户相关的名字使用不同颜色
            if (!TextUtils.isEmpty(useType)){
                if(item.getFromUserId()!=null&&(useType.equals(item.getFromUserId())
                        ||useType.equals(item.getFromUserName()))) {
                    holder.firstName.setTextColor(getResources().getColor(R.color.main_body_color));
                }else{
                    holder.firstName.setTextColor(getResources().getColor(R.color.aider_blue_color));
                }
                if(item.getToUserId()!=null&&(useType.equals(item.getToUserId())
                        ||useType.equals(item.getToUserName()))) {
                    holder.secondName.setTextColor(getResources().getColor(R.color.main_body_color));
                }else{
                    holder.secondName.setTextColor(getResources().getColor(R.color.aider_blue_color));
                }
            }
            // With no useType both names fall back to aider_blue_color, which also removes any
            // highlight a recycled row carried.
            if (TextUtils.isEmpty(useType)) {
                holder.firstName.setTextColor(getResources().getColor(R.color.aider_blue_color));
                holder.secondName.setTextColor(getResources().getColor(R.color.aider_blue_color));
            }
            holder.replyTime.setText(item.getReplyDate());
            // Listeners are set again on every bind so a recycled view reports its current
            // position; each sends the tapped view's on-screen x and y and its measured height.
            holder.firstName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        int offsetDis = v.getMeasuredHeight();
                        listener.onItemClick(REPLY_FIRSTNAME_CLICK, msgPosition, position, location, offsetDis);
                    }
                }
            });
            holder.secondName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        int offsetDis = v.getMeasuredHeight();
                        listener.onItemClick(REPLY_SECONDNAME_CLICK, msgPosition, position, location, offsetDis);
                    }
                }
            });
            holder.replyLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        int offsetDis = v.getMeasuredHeight();
                        listener.onItemClick(REPLY_LAYOUT_SHORTCLICK, msgPosition, position, location, offsetDis);
                    }
                }
            });

            // Returning true consumes the long press, so the short-click listener does not also
            // fire.
            holder.replyLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        int offsetDis = v.getMeasuredHeight();
                        listener.onItemClick(REPLY_LAYOUT_CLICK, msgPosition, position, location, offsetDis);
                    }
                    return true;
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views found once at inflation, so recycled rows skip
         * findViewById.
         */
        class ViewHolder {
            TextView firstName;
            TextView replyString;
            TextView secondName;
            TextView replyTime;
            TextView replyContent;
            ImageView reply_photo;
            LinearLayout replyLayout;
        }
    }

}
