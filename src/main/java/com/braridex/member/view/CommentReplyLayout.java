/*
 * Shows a comment's replies as a list that can be collapsed to its first three entries or expanded
 * to all, with a toggle row underneath. The view-inflating constructors build a vertical stack of
 * two children: a container holding a non-scrolling ListView and an operation row holding the
 * toggle label. initReplyLayout must run before any toggle click; it stores the full list, the
 * first-three slice, the listener and the owning message position. onOptClicked then swaps the
 * adapter data, either at once or through a height animation whose end handler flips isOpened.
 * Reply name, row and toggle clicks are reported back through OnReplyLayoutClick together with
 * msgPosition.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.bean.ReplyBean;

import java.util.ArrayList;
import java.util.List;

public class CommentReplyLayout extends LinearLayout{

	/**
	 * True only between the animation's start and end or cancel callbacks; onOptClicked ignores
	 * clicks while it is set.
	 */
	private boolean isMoving = false;
	private boolean isOpened = false;
	private Context mContext;
	/**
	 * Number of replies kept in the collapsed state; a list must be strictly longer than this for
	 * the toggle row to appear.
	 */
	private int showNum = 3;
	private ArrayList<ReplyBean> firstList;
	private ArrayList<ReplyBean> totalList;
	private LinearLayout firstReplyLayout = null;
	private LinearLayout operationLayout = null;
	private OnReplyLayoutClick listener = null;
	private LinearLayout.LayoutParams lineParams = null;
	private LayoutInflater inflater = null;
	private TextView optTv = null;
	private boolean flag;
	private int minHeight = 0;
	private int maxHeight = 0;
	/**
	 * Index of the owning message in the caller's data, passed back with every callback; stays -1
	 * until initReplyLayout runs.
	 */
	private int msgPosition = -1;

	//动画工具  
	private ValueAnimator mValueAnimator;  
	private ReplyListAdapter listAdapter = null;

	//开放的两个接口供调用者处理
	public interface OnReplyLayoutClick{
		/**
		 * type is one of the REPLY_*_CLICK constants. location holds the clicked view's screen x
		 * and y, and offsetDis holds its measured height, so the caller can place something just
		 * below it.
		 */
		void onItemClick(int type,int msgPosition,int position,int[] location,int offsetDis);
		void onOptButtonClick(int type,int msgPosition);
	}

	//执行动画的时间
	private static final int ANIM_DURATION = 500;

	//关闭和展开列表的常量
	public static final int REPLY_OPT_CLOSED = 1;
	public static final int REPLY_OPT_OPENED = 2;

	//列表框点击的常量
	public static final int REPLY_FIRSTNAME_CLICK = 1;
	public static final int REPLY_SECONDNAME_CLICK = 2;
	public static final int REPLY_LAYOUT_CLICK = 0;
	public static final int REPLY_LAYOUT_SHORTCLICK = 3;

	//share line view type
	public static final int VIEW_SHOW_LINE = 1;
	public static final int VIEW_UNSHOW_LINE = 2;

	private ExpandList listview;


	public CommentReplyLayout(Context context) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public CommentReplyLayout(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		inflater = LayoutInflater.from(context);
		// Only the constructors that take an AttributeSet build the child views.
		init(context);
	}

	public CommentReplyLayout(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		mContext = context;
		inflater = LayoutInflater.from(context);
		init(context);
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
			listview = new ExpandList(mContext);
			listview.setDividerHeight(0);
			listview.setSelected(false);
			listview.setSelector(android.R.color.transparent);
			listview.setLayoutParams(lineParams);
			// The list sits inside firstReplyLayout so the animation can change that container's
			// height while the list keeps its wrap-content parameters.
			firstReplyLayout.addView(listview,lineParams);

			View tmpView = inflater.inflate(R.layout.layout_member_comment_reply,null);
			optTv = (TextView)tmpView.findViewById(R.id.reply_optTv);
			operationLayout.addView(tmpView);

			addView(firstReplyLayout,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			addView(operationLayout,lineParams);
		}
	}

	/**
	 * Can be called again on a reused view, for example from a parent list adapter. The adapter is
	 * created once and only its data is replaced, and isOpen fixes the starting state without
	 * animating.
	 */
	public void initReplyLayout(final int msgPosition, ArrayList<ReplyBean> list, OnReplyLayoutClick repayLayoutClick,final boolean isOpen,final boolean isAnimation,String useType){
		if(list != null){
			//设置各种回调接口
			listener = repayLayoutClick;
			//设置当前共有多少条回复信息
			totalList = list;
			//the position wicth decide who the view belong to 
			this.msgPosition = msgPosition;
			//第一次加载，构造adapter
			if(listAdapter == null){
				listAdapter = new ReplyListAdapter(mContext,useType);
			}
			//设置adapter到listview
			if(listview.getAdapter() == null){
				listview.setAdapter(listAdapter);
			}
			//设置当前打开或者关闭的状态
			this.isOpened = isOpen;
			// A previous animation leaves a fixed pixel height on this container, so it is reset
			// to wrap content before new data is shown.
			firstReplyLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			firstReplyLayout.requestLayout();
			//判断回复数量是否多于3条
			flag = (list.size()>showNum)?true:false;	

			//列表数量大于3的时候
			if(flag){
				//截取前三条
				firstList = new ArrayList<ReplyBean>();
				// Copies the first showNum entries into a new list, so the collapsed view has its
				// own slice.
				for(int i=0;i<showNum;i++){
					firstList.add(list.get(i));
				}
				//设置adapter数据
				if(!isOpen){
					listAdapter.setDataList(firstList);
				}else{
					listAdapter.setDataList(list);
				}
				operationLayout.setVisibility(View.VISIBLE);
				//设置点击动作
				operationLayout.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// The isAnimation captured here comes from this initReplyLayout call and
						// decides which path onOptClicked takes.
						onOptClicked(msgPosition,isAnimation);						
					}					
				});
				//设置按钮的效果变化
				buttonEffectChange(isOpen);
			}
			//列表数量不超过3的时候
			else{
				operationLayout.setVisibility(View.GONE);
				listAdapter.setDataList(list);
			}			
		}
	}

	/**
	 * In the animated branch isOpened is not flipped here but in onAnimationEnd, while the
	 * listener is told the new state right away. The plain branch flips the state, the label and
	 * the listener call all at once.
	 */
	private void onOptClicked(int msgPosition,boolean isAnimation){
		if(isMoving)
			return;

		// firstList is only built when there are more replies than showNum, so a toggle on a short
		// or uninitialised list does nothing.
		if(listview == null || listAdapter == null || firstList == null || totalList == null)
			return;

		//取得调用者传入的是否使用动画
		if(isAnimation){
			// Collapsing: the current expanded height is pinned on the container first, so
			// swapping in the shorter data does not make the layout jump before the animation
			// shrinks it.
			if(isOpened){
				//先知的到当前的高度
				listview.measure(
						View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));

				//设置holder中listview的高度
				firstReplyLayout.getLayoutParams().height = listview.getMeasuredHeight();	

				//重新测量高度
				listview.measure(
						View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
				//设置最大高度，即整体展开的高度	
				maxHeight = listview.getMeasuredHeight();

				//设置数据
				listAdapter.setDataList(firstList);

				//重新测量高度
				listview.measure(
						View.MeasureSpec.makeMeasureSpec(listview.getWidth(),View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
				//设置最小高度，即收起到原来的高度
				minHeight = listview.getMeasuredHeight();

				//开启动画
				performAnimate(firstReplyLayout,maxHeight,minHeight,ANIM_DURATION);
				//置当前的动作到外部
				if(listener != null) 
					listener.onOptButtonClick(REPLY_OPT_CLOSED, msgPosition);
			}else{
				//先知的到当前的高度
				listview.measure(
						View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));

				//设置holder中listview的高度
				firstReplyLayout.getLayoutParams().height = listview.getMeasuredHeight();	

				//重新测量高度
				listview.measure(
						View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
				//设置最小高度，即收起到原来的高度
				minHeight = listview.getMeasuredHeight();

				//设置数据
				listAdapter.setDataList(totalList);
				//重新测量高度
				listview.measure(
						View.MeasureSpec.makeMeasureSpec(listview.getWidth(),View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
				//设置最大高度，即整体展开的高度	
				maxHeight = listview.getMeasuredHeight();

				//开启动画
				performAnimate(firstReplyLayout,minHeight,maxHeight,ANIM_DURATION);
				//置当前的动作到外部
				if(listener != null) 
					listener.onOptButtonClick(REPLY_OPT_OPENED, msgPosition);
			}
		}
		//不使用动画处理
		else{
			if(isOpened){
				//设置收起的数据
				listAdapter.setDataList(firstList);
				//更新当前的状态
				isOpened = false;
				//设置按钮的效果变化
				buttonEffectChange(isOpened);
				//置当前的动作到外部
				if(listener != null) listener.onOptButtonClick(REPLY_OPT_CLOSED, msgPosition);
			}else{
				//设置展开的数据
				listAdapter.setDataList(totalList);
				//更新当前的状态
				isOpened = true;
				//设置按钮的效果变化
				buttonEffectChange(isOpened);
				//置当前的动作到外部
				if(listener != null) listener.onOptButtonClick(REPLY_OPT_OPENED, msgPosition);
			}
		}
	}

	//按钮的效果变化函数
	private void buttonEffectChange(boolean openFlag){
		// Sets the toggle label for the opened or closed state; it is called after every state
		// change so the label matches isOpened.
		if(openFlag){
			optTv.setText("收起全部");
		}else{
			optTv.setText("查看全部");
		}
	}

	//播放动画时间
	private void performAnimate(final View target, final int start, final int end, int duration){
		//创建变化器，返回一个ValueAnimator对象  
		mValueAnimator = ValueAnimator.ofInt(1, 100);

		//设置变化监听器
		mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private IntEvaluator mEvaluator = new IntEvaluator();

			//获得改变的值来设置新的高度  
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {  
				int currentValue = (Integer) animator.getAnimatedValue();
				float fraction = currentValue / 100f;
				// IntEvaluator returns start + fraction × (end − start), truncated to int. Setting
				// the layout height and then calling requestLayout is what makes the container
				// visibly resize each frame.
				target.getLayoutParams().height = mEvaluator.evaluate(fraction, start, end);
				target.requestLayout();  
			}    
		});

		//设置动画监听器
		mValueAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
				isMoving = true;
			}

			//如果一切正常则执行结束，回收动画内存 
			@Override  
			public void onAnimationEnd(Animator arg0) {  
				// Flips the open state only after the height change has finished, then refreshes
				// the label; the container keeps the fixed end height until initReplyLayout resets
				// it.
				mValueAnimator = null; 
				//已经收起
				if(isOpened){
					isOpened = false;
				}else{
					isOpened = true;
				}
				isMoving = false;
				//设置按钮的效果变化
				buttonEffectChange(isOpened);
			}

			//如果动画被回收则执行取消工作 
			@Override  
			public void onAnimationCancel(Animator arg0) {
				// A cancelled animation only releases the click guard and leaves isOpened
				// unchanged.
				isMoving = false;
			} 

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}   
		});

		//设置差值器，这样动画也会出现缓飞的效果  
		mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());  

		//设置动画执行的时间以及开始执行动画 
		mValueAnimator.setDuration(duration).start();
	}

	//ListView Adapter
	class ReplyListAdapter extends BaseAdapter{

		private List<ReplyBean> dataList = null;
		private Context mContext;
		private String useType;
		public ReplyListAdapter(Context context,String useType) {
			this.mContext = context;
			this.useType = useType;
		}

		/**
		 * 设置数据
		 * @param list
		 */
		public void setDataList(List<ReplyBean> list) {
			// A null list is ignored, so the previous data stays visible.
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
			// Recycled row views keep their ViewHolder in the tag, so the child views are looked
			// up only when a row is first inflated.
			ReplyBean item = dataList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,R.layout.layout_member_comment_reply_item, null);
				holder.firstName = (TextView) convertView.findViewById(R.id.reply_firstName);
				holder.replyString = (TextView) convertView.findViewById(R.id.reply_replyString);
				holder.secondName = (TextView) convertView.findViewById(R.id.reply_secondName);
				holder.replyTime = (TextView) convertView.findViewById(R.id.reply_time);
				holder.replyContent = (TextView) convertView.findViewById(R.id.reply_content);
				holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_main);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// With no reply target, the sender name may wrap freely, up to 100 ems.
			if(!TextUtils.isEmpty(item.getFromUserName())){
				holder.firstName.setText(item.getFromUserName());	
				holder.firstName.setSingleLine(false);
				holder.firstName.setMaxEms(100);
			}
			if(TextUtils.isEmpty(item.getToUserName())){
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
			if(!TextUtils.isEmpty(item.getReplyDate())){
				holder.replyTime.setText(item.getReplyDate());
			}
			if(!TextUtils.isEmpty(item.getReplyContent())){
				holder.replyContent.setText(item.getReplyContent());
			}
			// A name whose user id or user name equals useType is drawn in main_body_color, and
			// every other name in aider_blue_color. With no useType, both names are blue.
			if(useType!=null&&""!=useType){
				if(item.getFromUserId()!=null&&(useType.equals(item.getFromUserId())||useType.equals(item.getFromUserName()))){
					holder.firstName.setTextColor(getResources().getColor(R.color.main_body_color));
				}else{
					holder.firstName.setTextColor(getResources().getColor(R.color.aider_blue_color));
				}
				if(item.getToUserId()!=null&&(useType.equals(item.getToUserId())||useType.equals(item.getToUserName()))){
					holder.secondName.setTextColor(getResources().getColor(R.color.main_body_color));
				}else{
					holder.secondName.setTextColor(getResources().getColor(R.color.aider_blue_color));
				}
			}else{
				holder.firstName.setTextColor(getResources().getColor(R.color.aider_blue_color));
				holder.secondName.setTextColor(getResources().getColor(R.color.aider_blue_color));
			}

			//first name onClickListener
			holder.firstName.setOnClickListener(new  OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener != null){
						int[] location = new int[2];  
						v.getLocationOnScreen(location); 
						int offsetDis = v.getMeasuredHeight();
						//调用接口处理
						listener.onItemClick(REPLY_FIRSTNAME_CLICK, msgPosition, position,location,offsetDis);
					}										
				}				
			});

			//second name onClickListener
			holder.secondName.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener != null){
						int[] location = new int[2];  
						v.getLocationOnScreen(location);  
						int offsetDis = v.getMeasuredHeight();
						//调用接口处理
						listener.onItemClick(REPLY_SECONDNAME_CLICK, msgPosition, position,location,offsetDis);
					}										
				}				
			});

			//reply layout
			holder.replyLayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener != null){
						int[] location = new int[2];  
						v.getLocationOnScreen(location);  
						int offsetDis = v.getMeasuredHeight();
						//调用接口处理
						listener.onItemClick(REPLY_LAYOUT_SHORTCLICK, msgPosition, position,location,offsetDis);
					}	
				}				
			});

			// The long press is reported as REPLY_LAYOUT_CLICK (0) and returns true, so the press
			// is consumed and no short click follows it.
			holder.replyLayout.setOnLongClickListener(new OnLongClickListener(){
				@Override
				public boolean onLongClick(View v) {
					if(listener != null){
						int[] location = new int[2];  
						v.getLocationOnScreen(location);  
						int offsetDis = v.getMeasuredHeight();
						//调用接口处理
						listener.onItemClick(REPLY_LAYOUT_CLICK, msgPosition, position,location,offsetDis);
					}
					return true;										
				}				
			});

			return convertView;
		}

		class ViewHolder {
			TextView firstName;
			TextView replyString;
			TextView secondName;
			TextView replyTime;
			TextView replyContent;
			LinearLayout replyLayout;
		}
	}

	//expand list for nesting scrollview
	class ExpandList extends ListView {
		public ExpandList(Context context) {
			super(context);
		}

		public ExpandList(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override  
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
			// AT_MOST with a very large size lets the ListView measure and stack all its rows. The
			// shift by 2 keeps the size inside the 30 bits a MeasureSpec leaves free after its two
			// mode bits.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);  
			super.onMeasure(widthMeasureSpec, expandSpec);  
		}  
	}
}
