/*
 * Shows a paged list of member comments for the merchant whose id arrives in the "merId" extra,
 * with a header row of tag chips that filter the list through tagId. Adapter callbacks
 * (onReplyClick, onCommentBack, onCommIdback, onSupport) record the target comment, reply and
 * users in shared fields. They then open the reply bar, a delete dialog or the login screen. The
 * send button posts a reply and prepends it locally, while deletes and likes post to the server
 * and patch the in-memory list. A global layout listener detects the soft keyboard and scrolls the
 * tapped row above it, using the location and offset the adapter passed in. A broadcast receiver
 * swaps in an updated comment sent from another screen.
 */
package com.braridex.member.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.braridex.member.adapter.CommentListAdapter;
import com.braridex.member.core.MemberCommentImpl;
import com.braridex.member.model.bean.BaseInfo;
import com.braridex.member.model.bean.MemberCommentAllTags;
import com.braridex.member.model.bean.MemberCommentBean;
import com.braridex.member.model.bean.ReplyBean;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.view.MySwipe;
import com.braridex.member.volley.VolleySingleton;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseSwipeActivity<MemberCommentBean.Comment> implements View.OnClickListener, CommentListAdapter.ReplyClickListener {
    private TextView tv_title;
    private LinearLayout ll_back;
    private RelativeLayout rel_whole, rel_reply;
    private RelativeLayout rel_bottom;
    private View comment_header;
    private TagFlowLayout tabs;
    private View tabs_line;
    /**
     * Message code posted to handler after a whole comment is deleted, so the list and tags are
     * reloaded from the first page.
     */
    private static final int DELETE_COMMENT_SUCCESS = 1;
    /**
     * Tag filter sent with every load; initTags falls back to "0" when the loaded data offers no
     * tags while another tag was selected.
     */
    private String tagId = "0";
    private TextView tv_send;
    private MemberCommentImpl shopDetailCommentImpl;
    private String merchantID;
    /**
     * Index of the comment in the adapter list and index of the reply inside that comment, as set
     * by the last adapter callback.
     */
    private int position, reposition;
    /**
     * Targets of the pending reply, filled by the adapter callbacks and read by the send button;
     * toReplytoUserId becomes the toUserId of the reply request.
     */
    private String commId, fromUserId, toUserId, memId, toReplytoUserId, toUserName;
    private String userAlias;
    private String sayConcent;
    private EditText et_concent;
    private Button btn_toComment;
    private boolean isKeyboardOpen = false;
    /**
     * Screen coordinates of the tapped view from the adapter; the layout listener reads index 1 as
     * the y value once and then sets this to null.
     */
    private int[] location;
    /**
     * offsetDis comes from the adapter, keyboardTop is the y the tapped row must end above, and
     * disY is how far the list was scrolled up so it can be scrolled back.
     */
    private int offsetDis, keyboardTop, disY;
    /**
     * Set after keyboardTop is first computed, so later keyboard openings reuse that first value.
     */
    private boolean isInitKeyboardTop;
    private CommentDetailReceiver mReceiver;
    /**
     * Broadcast action handled by CommentDetailReceiver.
     */
    private static final String ACTION_DEATH = "from_member_comment_detail";

    @Override
    protected void getData() {
        // Loads the page held in page with the current tagId; callers set page to 0 first when
        // they want to reload from the top.
        shopDetailCommentImpl.shopDetailComment(this, page, pageSize, merchantID, tagId);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_member_comment;
    }

    /**
     * Read fresh on every call so a login during this screen is seen; null or empty is treated as
     * logged out throughout.
     */
    private String getMemberId() {
        return SharedPreferencesUtil.getInstance(this).getKey("memberID");
    }

    @Override
    protected void initView() {
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, which is what the global
        // layout listener measures; STATE_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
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

        // The header holding the tag chips is part of the list, so it scrolls with the rows and
        // counts in the list's item count.
        comment_header = getLayoutInflater().inflate(R.layout.comment_list_header, null);
        tabs_line = comment_header.findViewById(R.id.tabs_line);
        tabs = (TagFlowLayout) comment_header.findViewById(R.id.tabs_flowLayout);
        listView.addHeaderView(comment_header);

        Intent intent = getIntent();
        merchantID = intent.getStringExtra("merId");
        memId = SharedPreferencesUtil.getInstance(this).getKey("memberID");
        // userAlias is used as the sender name of replies that are added locally after a
        // successful send.
        userAlias = SharedPreferencesUtil.getInstance(this).getKey("userAlias");

        final String industryType = intent.getStringExtra("industryType");
        ImageView commentMarker = (ImageView) findViewById(R.id.iv_head_right);
        commentMarker.setImageResource(R.drawable.comment_marker);
        commentMarker.setVisibility(View.VISIBLE);
        // Opens the comment screen with request code 1; a RESULT_OK result reloads the first page
        // and rebuilds the tags.
        commentMarker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentComment = new Intent(CommentListActivity.this, CommentActivity.class);
                intentComment.putExtra("indusId", industryType);
                intentComment.putExtra("merId", merchantID);
                startActivityForResult(intentComment, 1);
            }
        });
        // Touching the root moves focus onto it, which takes focus away from the input field.
        // Returning false lets the touch still reach the views underneath.
        rel_whole.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rel_whole.setFocusable(true);
                rel_whole.setFocusableInTouchMode(true);
                rel_whole.requestFocus();
                // 用来关闭输入框的
                rel_reply.setVisibility(View.GONE);
                showInput(et_concent, false);
                return false;
            }
        });
        // Runs on every layout pass and compares the visible frame with the root height to tell
        // whether the keyboard is open.
        rel_whole.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // 获取当前界面可视部分
                rel_whole.getWindowVisibleDisplayFrame(r);
                // 获取屏幕的高度
                int screenHeight = rel_whole.getRootView().getHeight();
                // 此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0
                // 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - (r.bottom - r.top);

                // For example, with a root height of 1920 and a visible frame of 1000, the
                // difference of 920 exceeds 640, so the keyboard counts as open.
                if (heightDifference > (screenHeight / 3)) {// 大于屏幕的1/3说明是开启状态
                    isKeyboardOpen = true;
                    // keyboardTop is the bottom of the visible frame minus the measured reply bar
                    // height, the adapter's offset and a 40 px margin.
                    if (!isInitKeyboardTop) {
                        // 标识输入窗口的高度
                        rel_bottom.measure(0, 0);
                        keyboardTop = (r.bottom - rel_bottom.getMeasuredHeight()) - offsetDis - 40;// 减去高度差
                        isInitKeyboardTop = true;
                    }
                    // location is only set by a tap, so a scroll happens once per tap and not on
                    // every later layout pass.
                    if (location != null) {
                        // For example, a tapped row at y 1200 with keyboardTop 900 gives disY 300,
                        // and the list scrolls up by 300; a row already above that line leaves
                        // disY at 0.
                        disY = location[1] - keyboardTop;
                        location = null;
                        if (disY > 0) {
                            listView.smoothScrollBy(disY, 10);//弹出键盘之后上滑距离
                        } else {
                            disY = 0;
                        }
                    }
                } else {
                    // Only the first layout pass after the keyboard closes enters here, because
                    // isKeyboardOpen is cleared right away.
                    if (isKeyboardOpen) {// 标识键盘收起状态
                        isKeyboardOpen = false;
                        // 这里是当键盘恢复原状后处理的地方。
                        if (disY >= 0 && (listView.getLastVisiblePosition() != listView.getCount() - 1)) {

                            listView.smoothScrollBy(-(disY), 10);
                            disY = 0;
                            offsetDis = 0;

                        }
                        // Hides the reply bar however the keyboard was closed, for example with
                        // the back key.
                        btn_toComment.setVisibility(View.GONE);
                        rel_reply.setVisibility(View.GONE);
                    }

                }

            }
        });

        // Registered here and unregistered in onDestroy.
        mReceiver = new CommentDetailReceiver();
        IntentFilter filter = new IntentFilter(ACTION_DEATH);
        registerReceiver(mReceiver, filter);

    }

    @Override
    protected void initData() {

        // getData calls through this object, so it has to exist before the first load.
        shopDetailCommentImpl = new MemberCommentImpl(this, this);
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_toComment:
                // 判断用户是否登陆 跳转到评论界面
                if (getMemberId() == null || "".equals(getMemberId())) {
                    isLogin();
                } else {
                    Intent intent = new Intent(this, CommentActivity.class);
                    intent.putExtra("merId", merchantID);
                    intent.putExtra("orderNo", "");
                    intent.putExtra("fromFlag", "ShopDetailCommentActivity");
                    // Request code 0; only a RESULT_OK whose "result" extra is "ok" reloads the
                    // list.
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.tv_send:
                sayConcent = et_concent.getText().toString();
                // Whitespace-only text is rejected; a length over 150 characters is rejected too,
                // so 150 passes and 151 shows the limit toast.
                if ("".equals(sayConcent.trim())) {
                    Toast.makeText(this, "请填写评论内容", Toast.LENGTH_SHORT).show();
                } else if (150 < sayConcent.length()) {
                    Toast.makeText(this, "评论内容不得超过150字", Toast.LENGTH_SHORT).show();
                } else {
                    // The input is cleared and hidden before the request is sent. The text travels
                    // in sayConcent, and the target comes from the fields set by the last adapter
                    // callback.
                    et_concent.setText("");
                    rel_reply.setVisibility(View.GONE);
                    showInput(et_concent, false);
                    btn_toComment.setVisibility(View.GONE);
                    shopDetailReplyComment(commId, getMemberId(), sayConcent, toReplytoUserId);
                }

                break;
            case R.id.ll_back:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before finishing, so it does not stay on screen over the
                // previous activity.
                imm.hideSoftInputFromWindow(ll_back.getWindowToken(), 0); // 强制隐藏键盘
                finish();
                break;
        }
    }

    /**
     * Starts login with request code 3; onActivityResult acts on that code only when the result
     * code is 4.
     */
    private void isLogin() {

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("from_start", "from_comment_list_activity");
        intent.putExtra("merId", merchantID);
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("request=" + requestCode + ",result=" + resultCode);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK && "ok".equals(data.getStringExtra("result"))) {
                showInput(et_concent, false);
                listView.setSelection(0);
                // Jumps to the top and reloads from page 0, so the new comment appears with a
                // fresh first page.
                page = 0;
                getData();
            }
        }
        if (1 == requestCode) {
            if (RESULT_OK == resultCode) {
                showInput(et_concent, false);
                listView.setSelection(0);
                page = 0;
                getData();
                // Tag counts can change after a new comment, so the chips are rebuilt here but not
                // for request code 0.
                initTags();
            }
        }
        if (3 == requestCode && 4 == resultCode) {
            // After login only the rows are redrawn, so views that depend on the stored member id
            // pick up the new id.
            swipeAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void handleResponseOnSuccess(int type, Object obj) {
        super.handleResponseOnSuccess(type, obj);
    }

    /**
     * Load failures show nothing on this screen.
     */
    @Override
    protected void handleResponseOnFailed(String msg, int type) {

    }

    @Override
    protected BaseSwipeAdapter getAdapter() {
        // The activity is passed both as context and as the click listener, so row taps come back
        // to onReplyClick and the other callbacks below.
        return new CommentListAdapter(this, this);
    }

    @Override
    protected int getDefaultType() {
        return 0;
    }

    /**
     * Type 0 deletes only the member's own reply. Types 1 and 3 delete an own reply and otherwise
     * answer its author. Type 2 answers whichever side of the reply is not the current member.
     */
    @Override
    public void onReplyClick(int type, int msgPosition, int replyPosition, int[] location, int offsetDis) {
        // msgPosition indexes the adapter list and replyPosition indexes that comment's replies;
        // the shared fields are set before the switch whichever branch runs.
        MemberCommentBean.Comment comment = (MemberCommentBean.Comment) swipeAdapter.getShopList().get(msgPosition);
        fromUserId = comment.getReply().get(replyPosition).getFromUserId();
        toUserId = comment.getReply().get(replyPosition).getToUserId();
        commId = comment.getCommId();
        position = msgPosition;
        reposition = replyPosition;
        String replyId = comment.getReply().get(replyPosition).getReplyId();
        this.location = location;
        this.offsetDis = offsetDis;
        switch (type) {
            case 0://删除
                if (getMemberId() == null || "".equals(getMemberId())) {
                    isLogin();
                } else if (getMemberId().equals(fromUserId)) {
                    showDeleteComment(getMemberId(), replyId, 0, msgPosition, replyPosition);
                } else {
                    Toast.makeText(this, "只能删除自己的消息", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1://回复回复
                if (getMemberId() == null || "".equals(getMemberId())) {
                    isLogin();
                } else {
                    if (getMemberId().equals(fromUserId)) {
                        showDeleteComment(getMemberId(), replyId, 0, msgPosition, replyPosition);
                    } else {
                        inputShow();
                        toReplytoUserId = fromUserId;
                        toUserName = comment.getReply().get(replyPosition).getFromUserName();
                    }
                }
                break;
            case 2:
                if (getMemberId() == null || "".equals(getMemberId())) {
                    isLogin();
                } else {
                    // For a reply from A to B: member B replying targets A, while member C
                    // replying targets B.
                    if (getMemberId().equals(toUserId)) {
                        inputShow();
                        toReplytoUserId = fromUserId;
                        toUserName = comment.getReply().get(replyPosition).getFromUserName();
                    } else {
                        inputShow();
                        toReplytoUserId = toUserId;
                        toUserName = comment.getReply().get(replyPosition).getToUserName();
                    }
                }
                break;
            case 3:
                if (getMemberId() == null || "".equals(getMemberId())) {
                    isLogin();
                } else {
                    if (getMemberId().equals(fromUserId)) {
                        showDeleteComment(getMemberId(), replyId, 0, msgPosition, replyPosition);
                    } else {
                        inputShow();
                        toReplytoUserId = fromUserId;
                        toUserName = comment.getReply().get(replyPosition).getFromUserName();
                    }
                }

                break;
        }

    }

    @Override
    public void onOptButtonClickBack(int type, int msgPosition) {
        // Only scrolls the list to the comment; the type argument is not used.
        listView.setSelection(msgPosition);
    }

    /**
     * Starts a reply to the comment itself, with no target user name, so the locally added reply
     * shows no recipient name.
     */
    @Override
    public void onCommentBack(int msgPosition, int[] location, int offsetDis) {
        MemberCommentBean.Comment comment = (MemberCommentBean.Comment) swipeAdapter.getShopList().get(msgPosition);
        // Guards a null element in the list; the toast asks the user to try again later.
        if (null == comment) {
            Toast.makeText(this, "请稍后重试", Toast.LENGTH_SHORT).show();
        } else if (getMemberId() == null || "".equals(getMemberId())) {
            isLogin();
        } else {
            this.location = location;
            this.position = msgPosition;
            this.offsetDis = offsetDis;
            inputShow();
            commId = comment.getCommId();
            toReplytoUserId = commId;
            toUserName = "";
        }

    }

    /**
     * Deletes a whole comment, and only when its memId matches the logged-in member; id flag 1
     * selects comment deletion in the dialog and request.
     */
    @Override
    public void onCommIdback(int msgPosition) {
        MemberCommentBean.Comment comment = (MemberCommentBean.Comment) swipeAdapter.getShopList().get(msgPosition);
        if (null == comment) {
            Toast.makeText(this, "请稍后重试", Toast.LENGTH_SHORT).show();
        } else if (getMemberId() == null || "".equals(getMemberId())) {
            isLogin();
        } else {
            if (getMemberId().equals(comment.getMemId())) {
                commId = comment.getCommId();
                showDeleteComment(getMemberId(), commId, 1, msgPosition, 0);
            } else {
                Toast.makeText(this, "只能删除自己的消息", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSupport(String commentID, String flag, int position) {
        // A flag of "-1" from the adapter means login is needed; other flags go to the server,
        // where "0" adds a like and any other value removes it.
        if ("-1".equals(flag)) {
            isLogin();
        } else {
            supportComment(commentID, flag, position);
        }
    }

    /**
     * On success the local like lists are patched instead of reloading the page. The ids, names
     * and photos lists are kept index-aligned.
     */
    public void supportComment(final String commentID, final String flag,
                               final int position) {
        RequestQueue requestQueue = VolleySingleton.getInstance(this)
                .getRequestQueue();

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // optString yields an empty string for a missing key, so a missing status is
                // handled as a failure and its message is shown.
                String status = jsonObject.optString("status");
                String message = jsonObject.optString("message");
                if ("0".equals(status)) {
                    if ("0".equals(flag)) {
                        MemberCommentBean.Comment comment = (MemberCommentBean.Comment) swipeAdapter.getShopList().get(position);
                        comment.getMemInfos().getMemIds().add(CommonUtil.getMemerID());
                        comment.getMemInfos().getMemNames().add(CommonUtil.getMemerAlias());
                        comment.getMemInfos().getMemPhotos().add(CommonUtil.getMemerPhoto());
                        swipeAdapter.notifyDataSetChanged();
                    } else {
                        MemberCommentBean.Comment comment = (MemberCommentBean.Comment) swipeAdapter.getShopList().get(position);
                        // For example, ids [a, b, me] give idx 2, and entry 2 is removed from all
                        // three lists; when the member is not found nothing is removed.
                        int idx = comment.getMemInfos().getMemIds().indexOf(CommonUtil.getMemerID());
                        if (idx >= 0) {
                            comment.getMemInfos().getMemIds().remove(idx);
                            comment.getMemInfos().getMemNames().remove(idx);
                            comment.getMemInfos().getMemPhotos().remove(idx);
                        }
                        swipeAdapter.notifyDataSetChanged();
                    }

                } else {
                    CommonUtil.showToast(message);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommonUtil.showToast("网络错误");
            }
        };

        // Unlike the reply and delete requests, this body is a flat object without a header and
        // body wrapper.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("commentId", commentID);
            jsonObject.put("memId", SharedPreferencesUtil.getInstance(
                    HRTApplication.getInstance()).getKey("memberID"));
            jsonObject.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, "https://member.example/memComment/updatePraise.do", jsonObject, listener,
                errorListener);

        // Volley delivers the listener callbacks on the main thread, so they can touch the adapter
        // and show toasts directly.
        requestQueue.add(request);

    }

    /**
     * Opening the reply bar and showing the keyboard causes a layout change, and the global layout
     * listener then scrolls the tapped row into view.
     */
    private void inputShow() {
        rel_reply.setVisibility(View.VISIBLE);
        et_concent.setEnabled(true);
        et_concent.setFocusable(true);
        et_concent.setFocusableInTouchMode(true);
        et_concent.requestFocus();
        showInput(et_concent, true);
        btn_toComment.setVisibility(View.GONE);
    }

    /**
     * true shows the keyboard for et; false hides it using et's window token.
     */
    private void showInput(EditText et, boolean flag) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (flag) {
            im.showSoftInput(et, 0);
        } else {
            im.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    /**
     * Id1 is the member id and Id2 is a reply id when id is 0 or a comment id otherwise. The
     * dialog reuses a payment dialog layout with its buttons relabelled delete and cancel.
     */
    private void showDeleteComment(final String Id1, final String Id2, final int id, final int position, final int replyposition) {
        showInput(et_concent, false);
        rel_reply.setVisibility(View.GONE);
        final View view = getLayoutInflater().inflate(R.layout.dialog_huiwallet_pay, null);
        final Dialog dialog = new Dialog(this,
                R.style.MyDialog);
        dialog.setContentView(view);
        //提示消息
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText("提示");
        TextView tv_confirm_pay = (TextView) view.findViewById(R.id.tv_confirm_pay);
        tv_confirm_pay.setText("删除");
        TextView tv_cancle_pay = (TextView) view.findViewById(R.id.tv_cancle_pay);
        tv_cancle_pay.setText("取消");
        TextView tv_content_message = (TextView) view.findViewById(R.id.tv_content_message);
        if (id == 0) {
            tv_content_message.setText("确定删除这条回复吗？");
        } else {
            tv_content_message.setText("确定删除这条评论吗？");
        }

        tv_confirm_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses before sending, so the dialog does not wait on the network; position
                // and replyposition are passed on for the local removal.
                replyCommentDelete(Id1, Id2, id, position, replyposition);
            }
        });
        tv_cancle_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * 回复留言
     *
     * @param commId
     * @param fromUserId
     * @param replyContent
     * @param toUserId
     */

    private void shopDetailReplyComment(final String commId, final String fromUserId, final String replyContent, final String toUserId) {
        // Position and recipient name are copied now, so a tap on another comment before the
        // response arrives does not change where the reply is added.
        final int replyPosition = position;
        final String replyToUserName = toUserName;
        RequestQueue requestQueue = VolleySingleton.getInstance(CommentListActivity.this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws when status or message is absent; the catch only prints it,
                    // so the list stays unchanged.
                    String status = response.getString("status");
                    String message = response.getString("message");
                    String replyDate = response.optString("replyDate");
                    String replyId = response.optString("replyId");
                    if ("0".equals(status)) {
                        Toast.makeText(CommentListActivity.this, message, Toast.LENGTH_SHORT).show();
                        MemberCommentBean.Comment comment = (MemberCommentBean.Comment) swipeAdapter.getShopList().get(replyPosition);
                        ReplyBean replyBean = new ReplyBean();
                        replyBean.setCommId(commId);
                        replyBean.setFromUserId(fromUserId);
                        replyBean.setFromUserName(userAlias);
                        replyBean.setReplyContent(replyContent);
                        replyBean.setReplyDate(replyDate);
                        replyBean.setToUserId(toUserId);
                        replyBean.setToUserName(replyToUserName);
                        replyBean.setUserPhotos(CommonUtil.getMemerPhoto());
                        replyBean.setReplyId(replyId);
                        // Inserted at index 0 so the new reply shows first without reloading the
                        // page.
                        comment.getReply().add(0, replyBean);
                        if (swipeAdapter == null) {
                            swipeAdapter = new CommentListAdapter(CommentListActivity.this, CommentListActivity.this);
                        } else {
                            swipeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(CommentListActivity.this, message, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
            }
        };
        try {
            // Header carries the channel, empty agent and token ids, and the app version; the
            // reply fields go in the body.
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
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.example/memComment/replyComment.do", jsonRequest, listener, errorlistener);

            requestQueue.add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * id 0 removes the reply at replyposition inside the comment at position. Any other id removes
     * the comment and triggers a full reload through handler. The indices were captured when the
     * dialog opened.
     */
    private void replyCommentDelete(final String id1, final String id2, final int id, final int position, final int replyposition) {
        RequestQueue requestQueue = VolleySingleton.getInstance(CommentListActivity.this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    if ("0".equals(status)) {
                        Toast.makeText(CommentListActivity.this, message, Toast.LENGTH_SHORT).show();
                        // 直接从集合中移除 然后刷新适配器
                        if (id == 0) {
                            MemberCommentBean.Comment comment = (MemberCommentBean.Comment) swipeAdapter.getShopList().get(position);
                            comment.getReply().remove(replyposition);
                            swipeAdapter.notifyDataSetChanged();
                        } else {
                            swipeAdapter.getShopList().remove(position);
                            swipeAdapter.notifyDataSetChanged();
                            handler.sendEmptyMessage(DELETE_COMMENT_SUCCESS);
                        }
                    } else {
                        Toast.makeText(CommentListActivity.this, "请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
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
            // The member id is always sent, together with replyId for a reply or commId for a
            // comment.
            dataParam.put("memId", id1);
            if (id == 0) {
                dataParam.put("replyId", id2);
            } else {
                dataParam.put("commId", id2);
            }

            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("header", headParam);
            jsonRequest.put("body", dataParam);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.example/memComment/delComment.do", jsonRequest, listener, errorlistener);

            requestQueue.add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Created when the activity is constructed, so it handles messages on the main thread. It
     * reloads page 0 and rebuilds the tags, because deleting a comment changes the tag counts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELETE_COMMENT_SUCCESS:
                    page = 0;
                    getData();
                    initTags();
                    break;
            }
        }

    };

    /**
     * Calls loadAllData when the response reports no data and resetText otherwise.
     */
    @Override
    protected void isHasNext(BaseInfo obj) {
        if (!obj.isHasData()) {
            mySwipe.loadAllData();
        } else {
            mySwipe.resetText();
        }
    }

    /**
     * 构建标签数据
     */
    private boolean isFirst = true;
    /**
     * Index of the selected tag chip, kept across rebuilds of the chips.
     */
    private int currentPositiion = 0;

    /**
     * Tags come from the first comment's merAllTags, so an empty list yields no chips. Each label
     * is formatted from the tag name and amount through a string resource.
     */
    @Override
    public void initTags() {
        super.initTags();
        // Hides any progress dialog, such as the one a tag click shows before loading.
        hideProgressDialog();
        final List<String> tabs_name = new ArrayList<String>();
        final List<MemberCommentAllTags> commentAllTagsList = new ArrayList<MemberCommentAllTags>();
        if (swipeAdapter.getShopList().size() > 0) {
            MemberCommentBean.Comment bean = (MemberCommentBean.Comment) swipeAdapter.getShopList().get(0);
            if (bean.getMerAllTags() != null) {
                commentAllTagsList.addAll(bean.getMerAllTags());
            }
            for (MemberCommentAllTags b : commentAllTagsList) {
                tabs_name.add(String.format(getResources().getString(R.string.merchant_info_merchantName), b.getTagName(), b.getAmount()));
            }
        }

        final MyAdapter adapter = new MyAdapter(tabs_name);
        tabs.setAdapter(adapter);
        if (tabs_name.size() > 0) {
            tabs.setVisibility(View.VISIBLE);
            tabs_line.setVisibility(View.VISIBLE);
        } else {
            tabs.setVisibility(View.GONE);
            tabs_line.setVisibility(View.GONE);
        }

        // For example, if chip 2 was selected and only 2 tags now exist, chip 0 is highlighted
        // while currentPositiion keeps its old value.
        if (currentPositiion >= tabs_name.size() && tabs_name.size() != 0) {
            adapter.setSelectedList(0);
        } else {
            // With no tags while a filter is active, the filter is reset to "0" and the list
            // reloads unfiltered.
            if (tabs_name.size() == 0 && !"0".equals(tagId)) {
                tagId = "0";
                currentPositiion = 0;
                getData();
            } else {
                adapter.setSelectedList(currentPositiion);
            }

        }

        // commentAllTagsList and tabs_name are filled in the same loop, so the clicked chip index
        // selects the matching tag id. Returning true marks the click as handled.
        tabs.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                currentPositiion = position;
                page = 0;
                tagId = commentAllTagsList.get(position).getTagId();
                showProgressDialog("");
                getData();
                return true;
            }
        });

    }

    /**
     * Builds each chip as a TextView whose selector background shows the selected state; the
     * padding is in pixels.
     */
    private class MyAdapter extends TagAdapter<String> {

        public MyAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            TextView tv = new TextView(CommentListActivity.this);
            tv.setBackgroundResource(R.drawable.tabs_selector);
            tv.setPadding(10, 6, 10, 6);
            tv.setText(s);
            return tv;
        }

    }

    /**
     * Replaces one comment in place with the version sent in the broadcast, after checking the
     * extra's type, the index range, the element type and the comment id.
     */
    private class CommentDetailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Object extra;
            try {
                // Reading a serializable extra can throw when the payload cannot be unpacked, and
                // such a broadcast is ignored.
                extra = intent.getSerializableExtra("commentBean");
            } catch (RuntimeException e) {
                return;
            }
            if (!(extra instanceof MemberCommentBean.Comment) || swipeAdapter == null) {
                return;
            }
            MemberCommentBean.Comment bean = (MemberCommentBean.Comment) extra;
            int commentPosition = intent.getIntExtra("position", -1);
            if (commentPosition < 0 || commentPosition >= swipeAdapter.getShopList().size()) {
                return;
            }
            Object current = swipeAdapter.getShopList().get(commentPosition);
            if (!(current instanceof MemberCommentBean.Comment)) {
                return;
            }
            String currentCommId = ((MemberCommentBean.Comment) current).getCommId();
            // The id check is skipped when the current element has a null commId, so the
            // replacement still happens.
            if (currentCommId != null && !currentCommId.equals(bean.getCommId())) {
                return;
            }
            // Remove then add at the same index keeps the order of the other rows.
            swipeAdapter.getShopList().remove(commentPosition);
            swipeAdapter.getShopList().add(commentPosition, bean);
            swipeAdapter.notifyDataSetChanged();
        }
    }
}
