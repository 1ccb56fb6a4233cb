/*
 * Shows a paged list of member comments for one merchant and lets a logged-in member post a new
 * comment, reply to a comment or to a reply, and delete their own comments and replies. Pages are
 * loaded through ShopDetailCommentImpl using the inherited page fields. Replies and deletions are
 * posted directly with Volley as header/body JSON, and on status "0" the adapter's list is edited
 * in place and redrawn instead of reloaded. Adapter callbacks store the target ids, the list
 * positions, the tapped screen location and an offset in fields. The global layout listener then
 * uses those fields to scroll the tapped item above the soft keyboard, and scrolls it back when
 * the keyboard closes.
 */
package com.braridex.member.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.adapter.ListCommentAdapter;
import com.braridex.member.adapter.ListCommentAdapter.ReplyClickListener;
import com.braridex.member.core.ShopDetailCommentImpl;
import com.braridex.member.model.bean.BaseInfo;
import com.braridex.member.model.bean.CommentInfo;
import com.braridex.member.model.bean.ReplyBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.view.ActionSheet;
import com.braridex.member.view.MySwipe;
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员评论列表页面
 */
public class ShopDetailCommentActivity extends BaseSwipeActivity<CommentInfo.Comment> implements OnClickListener, ReplyClickListener {

	/**
	 * Reply text box in the bottom reply bar; it is cleared as soon as a valid reply is sent.
	 */
	private EditText et_concent;
	private LinearLayout ll_back;
	private TextView tv_send, tv_title;
	private Button btn_toComment;
	/**
	 * Created in initData and used by getData, so it must be set before the first page load.
	 */
	private ShopDetailCommentImpl shopDetailCommentImpl;
	/**
	 * merchantID comes from the "merId" intent extra and is passed on to the comment and login
	 * screens; memId is read from preferences once in initView, and null or empty means no member
	 * is logged in.
	 */
	private String merchantID, memId;
	/**
	 * Set by the adapter callbacks and read later by the send branch of onClick, so they describe
	 * the most recent tap.
	 */
	private String commId, fromUserId, toUserId;
	private String sayConcent;
	private RelativeLayout rel_reply;
	/**
	 * Tracks whether the last layout pass saw the keyboard open, so the close branch runs only
	 * once per close.
	 */
	private boolean isKeyboardOpen = false;
	/**
	 * Computed once, on the first keyboard opening, and never recomputed because isInitKeyboardTop
	 * is never reset.
	 */
	private int keyboardTop;
	/**
	 * How far the list was scrolled up to uncover the tapped item; the same distance is scrolled
	 * back when the keyboard closes.
	 */
	private int disY;
	/**
	 * Comment index that shopDetailReplyComment uses to find the comment that receives the new
	 * reply.
	 */
	private int position;
	private int reposition;
	/**
	 * Screen coordinates of the tapped item; the layout listener uses them once and then sets this
	 * to null.
	 */
	private int[] location;
	private int offsetDis;
	private String userAlias;
	private RelativeLayout rel_whole, rel_bottom;
	/**
	 * Copied into the new ReplyBean; it is empty when replying to the comment itself rather than
	 * to a reply.
	 */
	private String toUserName;
	/**
	 * Sent as toUserId in the reply request; onCommentBack stores the comment id here instead of a
	 * user id.
	 */
	private String toReplytoUserId;// 要回复的人的id
	private boolean isInitKeyboardTop;// 初始化软键盘的高度

	@Override
	protected void getData() {
		// page and pageSize are inherited paging fields; onActivityResult resets page to 0 before
		// calling this again.
		shopDetailCommentImpl.shopDetailComment(this, page, pageSize, merchantID);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_comment;
	}

	@Override
	protected void initView() {
		// ADJUST_RESIZE makes the window shrink when the keyboard opens, which is what lets the
		// layout listener below detect the keyboard from the visible frame; STATE_HIDDEN keeps it
		// closed on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		rel_bottom = (RelativeLayout) findViewById(R.id.rel_bottom);
		tv_title = (TextView) findViewById(R.id.tv_head_title);
		tv_title.setText("会员评论");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		mySwipe = (MySwipe) findViewById(R.id.myswipe);
		listView = (ListView) findViewById(R.id.lv_comment_data);
		rel_reply = (RelativeLayout) findViewById(R.id.rel_reply);
		rel_whole = (RelativeLayout) findViewById(R.id.rel_whole);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_concent = (EditText) findViewById(R.id.et_concent);
		btn_toComment = (Button) findViewById(R.id.btn_toComment);
		tv_send = (TextView) findViewById(R.id.tv_send);
		btn_toComment.setOnClickListener(this);
		tv_send.setOnClickListener(this);

		merchantID = getIntent().getStringExtra("merId");
		memId = SharedPreferencesUtil.getInstance(this).getKey("memberID");
		userAlias = SharedPreferencesUtil.getInstance(this).getKey("userAlias");

		// A touch on the container leaves reply mode: the reply bar and the keyboard are hidden.
		// Returning false leaves the event to normal handling.
		rel_whole.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Making the container focusable and giving it focus takes focus away from
				// et_concent.
				rel_whole.setFocusable(true);
				rel_whole.setFocusableInTouchMode(true);
				rel_whole.requestFocus();

				rel_reply.setVisibility(View.GONE);
				showInput(et_concent, false);
				return false;
			}
		});
		rel_whole.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				// 软键盘问题,采用测量高度的方法
				Rect r = new Rect();
				// The keyboard height is estimated as the root view height minus the visible frame
				// height. For example, with a root height of 1920 and a frame from 0 to 1100, the
				// estimate is 820.
				rel_whole.getWindowVisibleDisplayFrame(r);
				int screenHeight = rel_whole.getRootView().getHeight();
				int keyboardHeight = screenHeight - (r.bottom - r.top);

				// Only a change larger than a third of the screen counts as the keyboard. In the
				// example, 820 is greater than 640, so the keyboard is treated as open.
				if (keyboardHeight > screenHeight / 3) {// 说明软键盘已打开
					isKeyboardOpen = true;

					// 获取在软键盘弹起后，软键盘上沿的位置(需要把空间隐藏掉后再测量)
					if (!isInitKeyboardTop) {

						// measure(0, 0) gives the bar its natural height even while it is not laid
						// out. keyboardTop is the frame bottom minus that height, minus the first
						// tap's offsetDis, minus a 40 px margin.
						rel_bottom.measure(0, 0);
						keyboardTop = r.bottom - rel_bottom.getMeasuredHeight() - offsetDis - 40;
						isInitKeyboardTop = true;
					}

					if (location != null) {

						// Suppose the item is at y=1300 and keyboardTop is 1000: disY is 300 and
						// the list scrolls 300 up. If the item is at y=900, disY is negative, it
						// is reset to 0 and nothing scrolls. Clearing location keeps later layout
						// passes from scrolling again while the keyboard stays open.
						disY = location[1] - keyboardTop;
						location = null;
						if (disY > 0) {// 评论框被软件盘覆盖
							listView.smoothScrollBy(disY, 10);// 移动数值(滑动回复的item)
						} else {
							disY = 0;
						}
					}

				} else if (isKeyboardOpen) {// 说明软键盘已关闭

					isKeyboardOpen = false;
					// The reverse scroll is skipped when the last list item is visible, and in
					// that case disY and offsetDis keep their values.
					if (disY >= 0 && listView.getLastVisiblePosition() != listView.getCount() - 1) {
						listView.smoothScrollBy(-disY, 10);
						disY = 0;
						offsetDis = 0;
					}
					// Any keyboard close restores the new-comment button and hides the reply bar,
					// so dismissing the keyboard by other means also ends reply mode.
					btn_toComment.setVisibility(View.VISIBLE);
					rel_reply.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void initData() {
		shopDetailCommentImpl = new ShopDetailCommentImpl(this, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_toComment:
				if (memId == null || "".equals(memId)) {
					isLogin();
				} else {
					// Request code 0 with an empty orderNo; onActivityResult reloads the list when
					// this screen reports success.
					Intent goCommentIntent = new Intent(this, CommentActivity.class);
					goCommentIntent.putExtra("merId", merchantID);
					goCommentIntent.putExtra("orderNo", "");
					goCommentIntent.putExtra("fromFlag", "ShopDetailCommentActivity");
					startActivityForResult(goCommentIntent, 0);
				}
				break;
			case R.id.tv_send:
				// A blank or whitespace-only reply is rejected. The 150 limit is checked on the
				// untrimmed length, so 150 characters pass and 151 are rejected.
				sayConcent = et_concent.getText().toString();
				if ("".equals(sayConcent.trim())) {

					Toast.makeText(this, "请填写评论内容", Toast.LENGTH_SHORT).show();

				} else if (150 < sayConcent.length()) {

					Toast.makeText(this, "评论内容不得超过150字", Toast.LENGTH_SHORT).show();

				} else {
					// The text has already been copied to sayConcent, so clearing the box here
					// does not change what is sent.
					et_concent.setText("");
					rel_reply.setVisibility(View.GONE);
					showInput(et_concent, false);
					btn_toComment.setVisibility(View.VISIBLE);
					// The logged-in member is sent as the sender, and the target chosen by the
					// last callback is sent as the recipient.
					shopDetailReplyComment(commId, memId, sayConcent, toReplytoUserId);
				}

				break;
			case R.id.ll_back:
				finish();
				break;
		}
	}

	private void isLogin() {
		// Opens the login screen and passes where it came from and which merchant was shown.
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("from_start", "ShopDetailCommentActivity");
		intent.putExtra("merId", merchantID);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The list refreshes only for request 0, RESULT_OK and a "result" extra equal to "ok"; it
		// then jumps to the top and reloads page 0 so the new comment appears.
		if (requestCode == 0 && RESULT_OK == resultCode && "ok".equals(data.getStringExtra("result"))) {
			showInput(et_concent, false);
			listView.setSelection(0);
			page = 0;
			getData();
		}
	}

	@Override
	protected void handleResponseOnSuccess(int type, Object obj) {
		super.handleResponseOnSuccess(type, obj);
	}

	@Override
	protected void handleResponseOnFailed(String msg, int type) {

	}

	@Override
	protected BaseSwipeAdapter getAdapter() {
		// The activity is passed both as context and as the ReplyClickListener whose callbacks are
		// implemented below.
		return new ListCommentAdapter(this, this);
	}

	@Override
	protected int getDefaultType() {
		return 0;
	}

	/**
	 * 回复或删除评论
	 * @param type              回复点击
	 * @param msgPosition       评论item
	 * @param replyPosition     回复的item
	 * @param location          点击的位置
	 * @param offsetDis         移动的偏移量
	 */
	@Override
	public void onReplyClick(int type, int msgPosition, int replyPosition, int[] location, int offsetDis) {

		// The comment and reply are looked up and every tap target is stored before the type
		// switch, so all branches share them. Deletion uses deleteType 0, which means a reply.
		CommentInfo.Comment object = (CommentInfo.Comment) swipeAdapter.getShopList().get(msgPosition);
		fromUserId = object.getReply().get(replyPosition).getFromUserId();
		toUserId = object.getReply().get(replyPosition).getToUserId();
		commId = object.getCommId();
		position = msgPosition;
		reposition = replyPosition;
		String replyId = object.getReply().get(replyPosition).getReplyId();
		this.location = location;
		this.offsetDis = offsetDis;

		switch (type) {
			case 0:
				// Type 0 only deletes, and only a reply the member sent.
				if (memId == null || "".equals(memId)) {
					isLogin();
				} else {
					if (memId.equals(fromUserId)) {
						showDeleteComment(memId, replyId, 0, msgPosition, replyPosition);
					} else {
						Toast.makeText(ShopDetailCommentActivity.this, "只能删除自己的消息", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:
				// Types 1 and 3 offer deletion of the member's own reply and otherwise open a
				// reply to that reply's sender.
				if (memId == null || "".equals(memId)) {
					isLogin();
				} else {
					if (memId.equals(fromUserId)) {
						showDeleteComment(memId, replyId, 0, msgPosition, replyPosition);
					} else {
						inputShow();
						toReplytoUserId = fromUserId;
						toUserName = object.getReply().get(replyPosition).getFromUserName();
					}
				}
				break;
			case 2:
				// Type 2 compares against the reply's recipient. For example, with memId "A" and a
				// reply from "B" to "A", type 2 offers deletion while type 1 opens a reply to "B".
				if (memId == null || "".equals(memId)) {
					isLogin();
				} else {
					if (memId.equals(toUserId)) {
						showDeleteComment(memId, replyId, 0, msgPosition, replyPosition);
					} else {
						inputShow();
						toReplytoUserId = toUserId;
						toUserName = object.getReply().get(replyPosition).getToUserName();
					}
				}
				break;
			case 3:
				if (memId == null || "".equals(memId)) {
					isLogin();
				} else {
					if (memId.equals(fromUserId)) {
						showDeleteComment(memId, replyId, 0, msgPosition, replyPosition);
					} else {
						inputShow();
						toReplytoUserId = fromUserId;
						toUserName = object.getReply().get(replyPosition).getFromUserName();
					}
				}
				break;
		}
	}

	@Override
	public void onOptButtonClickBack(int type, int msgPosition) {

		// Scrolls the list so the comment at msgPosition is at the top.
		listView.setSelection(msgPosition);
	}

	@Override
	public void onCommentBack(int msgPosition, int[] location, int offsetDis) {

		CommentInfo.Comment object = (CommentInfo.Comment) swipeAdapter.getShopList().get(msgPosition);
		if (object == null) {
			Toast.makeText(ShopDetailCommentActivity.this, "请稍后重试", Toast.LENGTH_SHORT).show();
		}
		if (memId == null || "".equals(memId)) {
			isLogin();
		} else {
			// Reply to the comment itself: the location and offset feed the keyboard scroll, and
			// the target is the comment id with no user name.
			this.location = location;
			position = msgPosition;
			this.offsetDis = offsetDis;
			inputShow();
			commId = object.getCommId();
			toReplytoUserId = commId;
			toUserName = "";
		}
	}

	@Override
	public void onCommIdback(int msgPosition) {
		// Deletes a whole comment (deleteType 1), only when the comment's memId equals the
		// logged-in member.
		CommentInfo.Comment object = (CommentInfo.Comment) swipeAdapter.getShopList().get(msgPosition);
		if (object == null) {
			Toast.makeText(ShopDetailCommentActivity.this, "请稍后重试", Toast.LENGTH_SHORT).show();
		} else if (memId == null || "".equals(memId)) {
			isLogin();
		} else if (memId.equals(object.getMemId())) {
			commId = object.getCommId();
			showDeleteComment(memId, commId, 1, msgPosition, 0);// 删除
		} else {
			Toast.makeText(ShopDetailCommentActivity.this, "只能删除自己的消息", Toast.LENGTH_SHORT).show();
		}
	}

	private void inputShow() {
		// The box is enabled and focused before showInput so that showSoftInput has a focused view
		// to attach to. Opening the keyboard triggers the layout listener, which uses the stored
		// location.
		rel_reply.setVisibility(View.VISIBLE);

		et_concent.setEnabled(true);
		et_concent.setFocusable(true);
		et_concent.setFocusableInTouchMode(true);
		et_concent.requestFocus();

		showInput(et_concent, true);
		btn_toComment.setVisibility(View.GONE);
	}

	/**
	 * 显示/隐藏输入法
	 */
	private void showInput(EditText editText, boolean activityShowInput) {

		// true shows the keyboard for the box; false hides it using the box's window token.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (activityShowInput)
			im.showSoftInput(editText, 0);
		else
			im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 弹出item选择器（已经废弃）
	 * @param memberId      自己的会员号
	 * @param targetId      回复或删除的id
	 * @param deleteType    区分回复或删除的
	 * @param position      当前点击删除回复的goods索引
	 * @param replyPosition 当前点击删除回复的reply索引
	 */
	private void showActionSheet(final String memberId, final String targetId, final int deleteType, final int position, final int replyPosition) {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet menuView = new ActionSheet(ShopDetailCommentActivity.this);
		menuView.setCancelButtonTitle("取消");
		menuView.addItems("删除");
		menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {

			@Override
			public void onItemClick(int itemPosition) {

				switch (itemPosition) {
					case 0:
						replyCommentDelete(memberId, targetId, deleteType, position, replyPosition);
						break;
				}
			}
		});
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	/**
	 * 删除评论弹框
	 * @param memberId      自己的会员号
	 * @param targetId      回复或删除的id
	 * @param deleteType    区分回复或删除的
	 * @param position      当前点击删除回复的goods索引
	 * @param replyPosition 当前点击删除回复的reply索引
	 */
	private void showDeleteComment(final String memberId, final String targetId, final int deleteType, final int position, final int replyPosition) {
		// The keyboard and reply bar are closed first so the dialog is not shown over an open
		// input. The server is contacted only when "删除" is confirmed.
		showInput(et_concent, false);
		rel_reply.setVisibility(View.GONE);

		View view = getLayoutInflater().inflate(R.layout.dialog_huiwallet_pay, null);// 获取自定义布局
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(view);

		TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		tv_dialog_title.setText("提示");
		TextView tv_confirm_pay = (TextView) view.findViewById(R.id.tv_confirm_pay);
		tv_confirm_pay.setText("删除");
		TextView tv_cancle_pay = (TextView) view.findViewById(R.id.tv_cancle_pay);
		tv_cancle_pay.setText("取消");
		TextView tv_content_message = (TextView) view.findViewById(R.id.tv_content_message);
		// deleteType 0 is a reply and any other value is a comment; the same value selects the
		// request key in replyCommentDelete.
		if (deleteType == 0) {
			tv_content_message.setText("确定删除这条回复吗？");
		} else {
			tv_content_message.setText("确定删除这条评论吗？");
		}

		tv_confirm_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				replyCommentDelete(memberId, targetId, deleteType, position, replyPosition);

			}
		});
		tv_cancle_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * 删除评论弹出消息框（已经废弃）
	 * @param memberId      自己的会员号
	 * @param targetId      回复或删除的id
	 * @param deleteType    区分回复或删除的
	 * @param position      当前点击删除回复的goods索引
	 * @param replyPosition 当前点击删除回复的reply索引
	 */
	private void showPopupWindow(final String memberId, final String targetId, final int deleteType, final int position, final int replyPosition) {
		showInput(et_concent, false);
		rel_reply.setVisibility(View.GONE);

		View contentview = LayoutInflater.from(this).inflate(R.layout.popupwindow_comment_delete, null);
		TextView tvPrompt = (TextView) contentview.findViewById(R.id.tv_prompt);
		TextView tvDelete = (TextView) contentview.findViewById(R.id.tv_delete);
		TextView tvCancle = (TextView) contentview.findViewById(R.id.tv_cancle);
		final PopupWindow popupWindow = new PopupWindow(contentview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setContentView(contentview);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation((View) findViewById(R.id.rel_whole), Gravity.CENTER, 0, 0);

		if (deleteType == 0) {
			tvPrompt.setText("确定删除这条回复吗？");
		} else {
			tvPrompt.setText("确定删除这条评论吗？");
		}

		tvCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null || popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});

		tvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				replyCommentDelete(memberId, targetId, deleteType, position, replyPosition);
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * 回复评论的接口调用
	 *
	 * @param commId        评论编号
	 * @param fromUserId    评论来自编号
	 * @param replyContent  回复内容
	 * @param toUserId      回复来自编号
	 */
	private void shopDetailReplyComment(final String commId, final String fromUserId, final String replyContent, final String toUserId) {
		// The target index and name are copied now because another tap can overwrite the fields
		// before the response arrives.
		final int replyPosition = position;
		final String replyToUserName = toUserName;

		RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				try {
					String status = response.getString("status");
					String message = response.getString("message");
					// optString returns an empty string when the server omits these keys, while
					// status and message are required and throw if absent.
					String replyDate = response.optString("replyDate");
					String replyId = response.optString("replyId");

					// Status "0" means success. The reply is rebuilt locally from the sent values
					// plus the server's date and id, and inserted at index 0, so no reload is
					// needed.
					if ("0".equals(status)) {
						Toast.makeText(ShopDetailCommentActivity.this, message, Toast.LENGTH_SHORT).show();

						CommentInfo.Comment object = (CommentInfo.Comment) swipeAdapter.getShopList().get(replyPosition);

						ReplyBean replyBean = new ReplyBean();
						replyBean.setCommId(commId);
						replyBean.setFromUserId(fromUserId);
						// The sender name comes from the alias stored in preferences, not from the
						// response.
						replyBean.setFromUserName(userAlias);
						replyBean.setReplyContent(replyContent);
						replyBean.setReplyDate(replyDate);
						replyBean.setToUserId(toUserId);
						replyBean.setToUserName(replyToUserName);
						replyBean.setReplyId(replyId);

						object.getReply().add(0, replyBean);

						if (swipeAdapter == null) {
							swipeAdapter = new ListCommentAdapter(ShopDetailCommentActivity.this, ShopDetailCommentActivity.this);
						} else {
							swipeAdapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(ShopDetailCommentActivity.this, message, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener errorlistener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// Any network failure only hides the progress dialog and shows a toast; the list
				// is left unchanged.
				hideProgressDialog();
				Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
			}
		};

		try {
			// Both endpoints use this header shape: channel, empty agent and token ids, and the
			// app version. The fields go under "body".
			JSONObject headParam = new JSONObject();
			headParam.put("channel", "android");
			headParam.put("agent_id", "");
			headParam.put("token_id", "");
			headParam.put("version_no", HRTApplication.versionName);

			JSONObject dataParam = new JSONObject();
			dataParam.put("commId", commId);
			dataParam.put("fromUserId", fromUserId);
			dataParam.put("replyContent", replyContent);
			dataParam.put("toUserId", toUserId);

			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("header", headParam);
			jsonRequest.put("body", dataParam);

			// Posted on the shared Volley queue. If building the JSON throws, the error is only
			// logged and no request is sent.
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/memComment/replyComment.do", jsonRequest, listener, errorlistener);
			requestQueue.add(jsonObjectRequest);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除回复或评论
	 *
	 * @param memberId      自己的会员号
	 * @param targetId      回复或评论的id
	 * @param deleteType    0删除回复，否则删除评论
	 * @param position      评论索引
	 * @param replyPosition 回复索引
	 */
	private void replyCommentDelete(final String memberId, final String targetId, final int deleteType, final int position, final int replyPosition) {

		RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				try {
					String status = response.getString("status");
					String message = response.getString("message");

					// positions and replyPosition are indexes captured when the delete was
					// confirmed, so they refer to the list as it was at that time.
					if ("0".equals(status)) {
						Toast.makeText(ShopDetailCommentActivity.this, message, Toast.LENGTH_SHORT).show();

						if (deleteType == 0) {// 删除回复
							CommentInfo.Comment object = (CommentInfo.Comment) swipeAdapter.getShopList().get(position);
							object.getReply().remove(replyPosition);

							swipeAdapter.notifyDataSetChanged();
						} else {// 删除评论
							// Removing the comment shifts every later comment down one index.
							swipeAdapter.getShopList().remove(position);

							swipeAdapter.notifyDataSetChanged();
						}
					} else {

						// Unlike the reply flow, a non-zero status shows a fixed retry message
						// instead of the server's message.
						Toast.makeText(ShopDetailCommentActivity.this, "请稍后重试", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener errorlistener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				hideProgressDialog();
				Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
			}
		};

		try {
			JSONObject headParam = new JSONObject();
			headParam.put("channel", "android");
			headParam.put("agent_id", "");
			headParam.put("token_id", "");
			headParam.put("version_no", HRTApplication.versionName);

			JSONObject dataParam = new JSONObject();
			dataParam.put("memId", memberId);
			// The member id is always sent; the target goes under replyId for a reply and under
			// commId for a comment.
			if (deleteType == 0) {
				dataParam.put("replyId", targetId);
			} else {
				dataParam.put("commId", targetId);
			}

			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("header", headParam);
			jsonRequest.put("body", dataParam);

			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/memComment/delComment.do", jsonRequest, listener, errorlistener);
			requestQueue.add(jsonObjectRequest);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void isHasNext(BaseInfo obj) {
		// When isHasData() is false the swipe view gets loadAllData, otherwise resetText, so each
		// page response sets the list footer state.
		if (!obj.isHasData()) {
			mySwipe.loadAllData();
		} else {
			mySwipe.resetText();
		}
	}
}
