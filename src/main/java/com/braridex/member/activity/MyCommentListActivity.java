/*
 * Lists the signed-in member's own comments in a pull-to-load list built on BaseSwipeActivity and
 * MyCommentListAdapter, with pages fetched through MyCommentImpl. The adapter calls back into the
 * reply, delete and like handlers, which first store the tapped comment's list position, ids and
 * on-screen location in fields; a later send or confirmed delete reads those fields. Replies,
 * deletions and likes are sent as Volley JSON POSTs, and on status "0" the adapter's list is
 * edited in place and redrawn rather than reloaded. A global layout listener detects the soft
 * keyboard and scrolls the list so the tapped item stays above the reply bar, undoing that scroll
 * when the keyboard closes. A broadcast receiver swaps in an updated comment sent from another
 * screen.
 */
package com.braridex.member.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.braridex.member.adapter.MyCommentListAdapter;
import com.braridex.member.core.MyCommentImpl;
import com.braridex.member.model.bean.BaseInfo;
import com.braridex.member.model.bean.MyMemberCommentBean;
import com.braridex.member.model.bean.ReplyBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.view.ActionSheet;
import com.braridex.member.view.MySwipe;
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items of the swipe list are MyMemberCommentBean.Comment objects; the class handles its own view
 * clicks and receives the adapter's reply, delete, like and scroll callbacks, which is why
 * getAdapter passes this as the listener.
 */
public class MyCommentListActivity extends BaseSwipeActivity<MyMemberCommentBean.Comment> implements View.OnClickListener, MyCommentListAdapter.ReplyClickListener {

    private LinearLayout ll_back;
    private TextView tv_title;

    /**
     * Sender and recipient ids of the reply last tapped in onReplyClick; they decide whether a tap
     * deletes or replies and whom a reply goes to.
     */
    private String fromUserId;
    private String toUserId;
    /**
     * Recipient id sent as toUserId when tv_send posts a reply; set by the reply callbacks before
     * the input bar opens.
     */
    private String toReplytoUserId;
    /**
     * Read from the "merId" extra and only forwarded to CommentActivity and LoginActivity; it is
     * null if the extra is absent.
     */
    private String merchantID;
    /**
     * Member id snapshot; null or empty is treated as logged out by every check in this class.
     */
    private String memId;
    private Button btn_toComment;
    /**
     * Set when the layout listener sees the keyboard open, so the close branch runs once per open
     * and close cycle instead of on every layout pass.
     */
    private boolean isKeyboardOpen = false;
    private RelativeLayout rel_reply, rel_whole;
    private EditText et_concent;
    private TextView tv_send;
    private String sayConcent;
    /**
     * Comment id the next reply is posted under; onCommIdback also sets it before asking to delete
     * a whole comment.
     */
    private String commId;
    private String toUserName;
    /**
     * Shown as the sender name of a reply added locally after a successful post.
     */
    private String userAlias;
    private int reposition;
    /**
     * List index of the comment the next reply is inserted into; reposition holds the reply index
     * inside that comment.
     */
    private int position;
    private MyCommentImpl shopDetailCommentImpl;
    private RelativeLayout rel_bottom;
    // 回复评论键盘的最低点
    private int keyboardTop, disY;
    /**
     * Guards the one-time computation of keyboardTop; nothing in this class sets it back to false.
     */
    private boolean isInitKeyboardTop;
    /**
     * Screen coordinates handed over by the adapter for the tapped item; index 1 is the y value.
     * The layout listener uses it once and then sets it to null.
     */
    private int[] location;
    /**
     * Extra height from the adapter that is subtracted from keyboardTop when it is first computed.
     */
    private int offsetDis;
    private CommentDetailReceiver mReceiver;
    /**
     * Broadcast action the receiver listens for; a sender must use the same string.
     */
    private static final String ACTION_COMMENT_DETAIL = "from_member_comment_detail";
    /**
     * Delete kind meaning a reply rather than a whole comment; showDeleteComment and
     * replyCommentDelete use 0 and 1 for the two kinds.
     */
    private static final int REPLY_ID = 0;

    /**
     * Loads page number page with pageSize rows for the current member id; onActivityResult sets
     * page to 0 before calling it so the list reloads from the top. It dereferences
     * shopDetailCommentImpl, so initData must have run first.
     */
    @Override
    protected void getData() {
        shopDetailCommentImpl.shopDetailComment(this, page, pageSize, CommonUtil.getMemerID());
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_my_comment;
    }

    /**
     * ADJUST_RESIZE makes the window shrink when the keyboard opens, which is the height change
     * the global layout listener measures; STATE_HIDDEN keeps the keyboard closed on entry.
     */
    @Override
    protected void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rel_bottom = (RelativeLayout) findViewById(R.id.rel_bottom);
        tv_title = (TextView) findViewById(R.id.tv_head_title);
        tv_title.setText("我的评论");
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
        // memId and userAlias are read only here, so later checks use the values present when the
        // screen was built.
        memId = SharedPreferencesUtil.getInstance(this).getKey("memberID");
        userAlias = SharedPreferencesUtil.getInstance(this).getKey("userAlias");
        // Any touch reaching the root layout moves focus off the input, hides the reply bar and
        // closes the keyboard; returning false leaves the event to normal handling.
        rel_whole.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rel_whole.setFocusable(true);
                rel_whole.setFocusableInTouchMode(true);
                rel_whole.requestFocus();
                rel_reply.setVisibility(View.GONE);
                showInput(et_concent, false);
                return false;
            }
        });

        //键盘弹出的监听

        rel_whole.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rel_whole.getWindowVisibleDisplayFrame(r);
                        int screenHeight = rel_whole.getRootView().getHeight();
                        // The difference counts the keyboard plus system bars. Example: root
                        // height 1920 and visible frame 0 to 1000 give 920, above 1920 / 3 = 640,
                        // so the keyboard counts as open; a difference of 130 stays below the
                        // threshold and counts as closed.
                        int heightDifference = screenHeight
                                - (r.bottom - r.top);// screenHeight减去实际可显示的屏幕的高度，屏幕底部获取的高度为底部导航条的高度
                        // 键盘显示
                        if (heightDifference > screenHeight / 3) {

                            // This branch runs on every layout pass while the keyboard is up, so
                            // the scroll below is gated by location being non-null.
                            isKeyboardOpen = true;

                            if (!isInitKeyboardTop) {
                                // measure(0, 0) passes UNSPECIFIED specs, giving the bar's wanted
                                // height. Example for keyboardTop: r.bottom 1000, measured height
                                // 120 and offsetDis 30 give 1000 - 120 - 30 - 40 = 810. It is
                                // fixed after the first opening, so later offsetDis values do not
                                // change it.
                                rel_bottom.measure(0, 0);

                                // 发布布局的最低位置，即这条消息的最低点
                                keyboardTop = r.bottom - rel_bottom.getMeasuredHeight()
                                        - offsetDis - 40;
                                isInitKeyboardTop = true;
                            }

                            if (location != null) {
                                // 这条消息内容的最低点的高度
                                disY = location[1] - keyboardTop;
                                // Clearing location means one scroll per tap; later layout passes
                                // with the keyboard still up do nothing here.
                                location = null;

                                // Example: location[1] of 1100 against keyboardTop 810 gives disY
                                // 290, so the list scrolls its content up by 290 pixels over 10
                                // ms; a y of 700 gives -110, which is reset to 0 so nothing moves.
                                if (disY > 0) {
                                    listView.smoothScrollBy(disY, 10);
                                } else {
                                    // 如果不足下移，也不上移
                                    disY = 0;
                                }
                            }
                        } else {
                            // 键盘隐藏
                            if (isKeyboardOpen) {
                                // Reached only on the first layout pass after the keyboard closes,
                                // because isKeyboardOpen is cleared here.
                                isKeyboardOpen = false;

                                // The earlier scroll is reversed only when the last row is not
                                // visible; otherwise disY and offsetDis keep their values and
                                // nothing scrolls.
                                if (disY < 0
                                        || listView.getLastVisiblePosition() == listView.getCount() - 1) {

                                } else {
                                    // 如果不是最后一个
                                    listView.smoothScrollBy(-disY, 10);
                                    // Reset so the next keyboard opening starts with no pending
                                    // scroll.
                                    disY = 0;
                                    offsetDis = 0;
                                }
                                btn_toComment.setVisibility(View.GONE);//这里切换回来无论如何都是不显示
                                rel_reply.setVisibility(View.GONE);//这里切换回来也是全部不显示
                            }
                        }
                    }
                });
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the
        // activity's whole life, not only while it is in the foreground.
        mReceiver = new CommentDetailReceiver();
        IntentFilter filter = new IntentFilter(ACTION_COMMENT_DETAIL);
        registerReceiver(mReceiver, filter);
    }


    @Override
    protected void initData() {
        // getData calls this object, so it must be created before the first load is requested.
        shopDetailCommentImpl = new MyCommentImpl(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering prevents a second unregisterReceiver on the same
        // receiver, which Android rejects with IllegalArgumentException.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_toComment:
                // Without a stored member id the user is sent to login instead of the comment
                // screen.
                if (memId == null || "".equals(memId)) {
                    isLogin();
                } else {// 评论商家
                    Intent intent = new Intent(this, CommentActivity.class);
                    intent.putExtra("merId", merchantID);
                    intent.putExtra("orderNo", "");
                    intent.putExtra("fromFlag", "ShopDetailCommentActivity");
                    // Request code 0 is the one onActivityResult checks to refresh the list after
                    // posting.
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.tv_send:
                sayConcent = et_concent.getText().toString();
                // Whitespace-only text is rejected, but the 150 limit counts the untrimmed text in
                // UTF-16 units: 150 characters pass, 151 show the limit toast.
                if ("".equals(sayConcent.trim())) {
                    Toast.makeText(this, "请填写评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    if (150 < sayConcent.length()) {
                        Toast.makeText(this, "评论内容不得超过150字", Toast.LENGTH_SHORT).show();
                    } else {
                        // 发起回复评论的请求
                        et_concent.setText("");
                        // Input is cleared and the bar and keyboard hidden before the request is
                        // sent, so the typed text is not kept if the post fails.
                        rel_reply.setVisibility(View.GONE);
                        showInput(et_concent, false);
                        btn_toComment.setVisibility(View.GONE);

                        // memId goes out as the sender; commId, toReplytoUserId and the target
                        // position come from the last reply callback.
                        shopDetailReplyComment(commId, memId, sayConcent, toReplytoUserId);

                    }
                }
                break;
            case R.id.ll_back:
                // Closes the keyboard first so it does not stay up over the previous screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Opens login, passing merId and a from_start marker; this screen stays in the back stack.
     */
    private void isLogin() {// 去登录
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("from_start", "ShopDetailCommentActivity");
        intent.putExtra("merId", merchantID);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; only a result carrying "ok" under "result" triggers the reset
        // to page 0 and a reload from the first row.
        if (requestCode == 0 && -1 == resultCode && "ok".equals(data.getStringExtra("result"))) {// 刷新
            showInput(et_concent, false);
            listView.setSelection(0);
            page = 0;
            getData();
        }
    }

    @Override
    protected void handleResponseOnSuccess(int requestCode, Object o) {
        super.handleResponseOnSuccess(requestCode, o);
    }

    /**
     * List load failures show nothing from this class.
     */
    @Override
    protected void handleResponseOnFailed(String msg, int requestCode) {

    }

    /**
     * The activity is passed both as context and as the ReplyClickListener that receives row
     * callbacks.
     */
    @Override
    protected BaseSwipeAdapter getAdapter() {
        return new MyCommentListAdapter(this, this);
    }

    @Override
    protected int getDefaultType() {
        return 0;
    }

    /**
     * msgPosition:评论是列表中的第几条
     * replyPosition:评论回复中是第几条
     */
    @Override
    public void onReplyClick(int type, int msgPosition, int replyPosition, int[] location, int offsetDis) {

        // Every type reads the reply at replyPosition before branching, and location and offsetDis
        // are stored for the keyboard scroll whatever the outcome, including the delete paths.
        MyMemberCommentBean.Comment bean = (MyMemberCommentBean.Comment) swipeAdapter.getShopList().get(msgPosition);
        // 回复人的id
        fromUserId = ((ReplyBean) bean.getReply().get(replyPosition)).getFromUserId();
        toUserId = ((ReplyBean) bean.getReply().get(replyPosition)).getToUserId();
        commId = bean.getcommentId();
        this.position = msgPosition;
        this.reposition = replyPosition;
        String replyId = ((ReplyBean) bean.getReply().get(replyPosition)).getReplyId();
        this.location = location;
        this.offsetDis = offsetDis;
        switch (type) {
            // Delete is allowed only for a reply the current member sent.
            case 0:// 点击了回复列表删除
                if (memId == null || "".equals(memId)) {
                    isLogin();
                } else if (memId.equals(fromUserId)) {// 合理的删除
                    showDeleteComment(memId, replyId, 0, msgPosition, replyPosition);
                } else {// 不合理的删除
                    Toast.makeText(this, "只能删除自己的消息", Toast.LENGTH_SHORT).show();
                }
                break;
            // Tapping a reply's text answers its sender, but tapping one's own reply opens the
            // delete dialog instead.
            case 1:/// 点击了回复列表内容的回复
                if (memId == null || "".equals(memId)) {
                    isLogin();
                } else if (memId.equals(fromUserId)) {// 不合理的回复
                    showDeleteComment(memId, replyId, 0, msgPosition, replyPosition);
                } else {// 合理的回复
                    this.inputShow();
                    // 点击了对别人内容的回复，那么回复特定人就是恢复内容的人
                    toReplytoUserId = fromUserId;
                    toUserName = ((ReplyBean) bean.getReply().get(replyPosition)).getFromUserName();
                }
                break;
            // Tapping a name: if the current member is the reply's recipient, the answer goes back
            // to its sender; otherwise it goes to the reply's recipient. Example: A replied to B;
            // B signed in answers A, while C signed in answers B.
            case 2:// 点击了回复列表昵称的回复
                if (memId == null || "".equals(memId)) {
                    isLogin();
                } else if (memId.equals(toUserId)) {
                    this.inputShow();
                    toReplytoUserId = fromUserId;
                    toUserName = ((ReplyBean) bean.getReply().get(replyPosition)).getFromUserName();
                } else {
                    this.inputShow();
                    toReplytoUserId = toUserId;
                    toUserName = ((ReplyBean) bean.getReply().get(replyPosition)).getToUserName();
                }
                break;
            // Avatar taps behave like text taps: an own reply opens delete, another member's opens
            // a reply to its sender.
            case 3:// 头像
                if (memId == null || "".equals(memId)) {
                    isLogin();
                } else if (memId.equals(fromUserId)) {// 不合理的回复
                    showDeleteComment(memId, replyId, 0, msgPosition, replyPosition);
                } else {
                    inputShow();
                    toReplytoUserId = fromUserId;
                    toUserName = ((ReplyBean) bean.getReply().get(replyPosition)).getFromUserName();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scrolls the list so the row at msgPosition is selected.
     */
    @Override
    public void onOptButtonClickBack(int type, int msgPosition) {

        listView.setSelection(msgPosition);
    }

    /**
     * Starts a reply to the comment itself rather than to one of its replies; toUserName is left
     * empty, so the locally added reply carries no recipient name.
     */
    @Override
    public void onCommentBack(int msgPosition, int[] location, int offsetDis) {
        MyMemberCommentBean.Comment bean = (MyMemberCommentBean.Comment) swipeAdapter.getShopList().get(msgPosition);
        if (bean == null) {
            Toast.makeText(this, "请稍后重试", Toast.LENGTH_SHORT).show();
        }
        if (memId == null || "".equals(memId)) {
            isLogin();
        } else {
            this.location = location;
            this.position = msgPosition;
            this.offsetDis = offsetDis;
            inputShow();
            commId = bean.getcommentId();
            toReplytoUserId = commId;
            toUserName = "";
        }
    }

    /**
     * Asks to delete the whole comment at msgPosition; kind 1 selects comment deletion, and the
     * reply index 0 is not used for that kind.
     */
    @Override
    public void onCommIdback(int msgPosition) {
        MyMemberCommentBean.Comment bean = (MyMemberCommentBean.Comment) swipeAdapter.getShopList().get(msgPosition);
        if (bean == null) {
            Toast.makeText(this, "请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            if (memId == null || "".equals(memId)) {
                isLogin();
            } else {
                commId = bean.getcommentId();
                showDeleteComment(memId, commId, 1, msgPosition, 0);
            }
        }
    }

    /**
     * A flag of "-1" from the adapter means the user must log in; any other flag is sent to the
     * server as is.
     */
    @Override
    public void onSupport(String commentID, String flag, int position) {
        if ("-1".equals(flag)) {//去登录
            isLogin();
        } else {//点赞
            supportComment(commentID, flag, position);
        }
    }

    //点赞发起请求
    public void supportComment(final String commentID, final String flag, final int position) {
        //发网请求
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // On status "0", flag "0" means a like was added and any other flag means it was removed;
        // the row is updated locally rather than reloaded.
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                String status = response.optString("status");
                String message = response.optString("message");
                if ("0".equals(status)) {
                    if ("0".equals(flag)) {
                        //点赞赞成功
                        MyMemberCommentBean.Comment bean = (MyMemberCommentBean.Comment) swipeAdapter.getShopList().get(position);
                        // The three liker lists are parallel: id, name and photo are appended
                        // together so one index describes one member.
                        bean.getMemInfos().getMemIds().add(SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("memberID"));
                        bean.getMemInfos().getMemNames().add(SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("userAlias"));
                        bean.getMemInfos().getMemPhotos().add(CommonUtil.getMemerPhoto());
                        swipeAdapter.notifyDataSetChanged();
                    } else {
                        //取消点赞成功
                        MyMemberCommentBean.Comment bean = (MyMemberCommentBean.Comment) swipeAdapter.getShopList().get(position);
                        // Removing the same index from all three lists keeps them aligned; if the
                        // member id is absent nothing is removed, but the view still refreshes.
                        int idx = bean.getMemInfos().getMemIds().indexOf(SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("memberID"));
                        if (idx >= 0) {
                            bean.getMemInfos().getMemIds().remove(idx);
                            bean.getMemInfos().getMemNames().remove(idx);
                            bean.getMemInfos().getMemPhotos().remove(idx);
                        }
                        swipeAdapter.notifyDataSetChanged();
                    }
                } else {
                    //点赞失败
                    CommonUtil.showToast(message);
                }

            }
        };
        // Transport errors only show a toast; the row is left as it was.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.showToast("网络错误");
            }
        };

        // This endpoint takes a flat body, unlike the reply and delete requests, which wrap a
        // header and a body.
        JSONObject body = new JSONObject();
        try {
            body.put("commentId", commentID);
            body.put("memId", SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("memberID"));//代替memId
            body.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发请求
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://member.example/memComment/updatePraise.do", body, listener, errorListener);

        // Volley sends the request off the main thread and delivers either listener on the main
        // thread.
        requestQueue.add(request);

    }

    /**
     *显示键盘
     *
     */
    private void inputShow() {
        // Opens the reply bar and makes the input focusable and focused before asking for the
        // keyboard, since showSoftInput acts on the focused view.
        rel_reply.setVisibility(View.VISIBLE);
        et_concent.setEnabled(true);
        et_concent.setFocusable(true);
        et_concent.setFocusableInTouchMode(true);
        et_concent.requestFocus();
        showInput(et_concent, true);
        btn_toComment.setVisibility(View.GONE);
    }


    /**
     * 出现或隐藏键盘
     *
     * @param et 输入框
     * @param flag true为显示 false为隐藏
     */
    private void showInput(EditText et, boolean flag) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // true shows the keyboard for et; false hides it using et's window token, which closes it
        // whichever view in that window holds focus.
        if (flag) {
            im.showSoftInput(et, 0);
        } else {
            im.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }

    }

    /**
     * 调用系统资源弹出菜单
     *
     */
    private void showActionSheet(final String Id1, final String Id2, final int id,
                                 final int position, final int replyposition) {
        // Switches the activity theme to the ActionSheet style before building the sheet; the
        // theme stays set afterwards.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(MyCommentListActivity.this);
        menuView.setCancelButtonTitle("取消");// before add items
        menuView.addItems("删除");
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                switch (itemPosition) {
                    // The only item is delete, which runs the same request as the confirmation
                    // dialog without a second confirmation.
                    case 0:// 第一选项，删除
                        replyCommentDelete(Id1, Id2, id, position, replyposition);
                        break;
                    default:
                        break;
                }
            }
        });
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    /**
     * 弹出确认删除的对话框
     * <p/>
     * Id1:用户Id
     * <p/>
     * Id2:如果删除的是回复信息，Id2即为回复信息的Id，如果删除的是评论信息， Id2即为评论信息的Id
     *
     * @param id 0:删除的是回复信息
     *           1:删除的是评论信息
     */
    private void showDeleteComment(final String Id1, final String Id2, final int id,
                                   final int position, final int replyposition) {
        // Closes the keyboard and reply bar first so the dialog is not shown over an open input.
        this.showInput(et_concent, false);
        rel_reply.setVisibility(View.GONE);
        // Reuses the dialog_huiwallet_pay layout, relabelling its title, confirm and cancel texts
        // for deletion.
        View view = getLayoutInflater().inflate(R.layout.dialog_huiwallet_pay, null);
        final Dialog dialog = new Dialog(MyCommentListActivity.this, R.style.MyDialog);
        dialog.setContentView(view);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        tv_title.setText("提示");
        TextView tv_confirm_pay = (TextView) view.findViewById(R.id.tv_confirm_pay);
        tv_confirm_pay.setText("删除");
        TextView tv_cancle_pay = (TextView) view.findViewById(R.id.tv_cancle_pay);
        tv_cancle_pay.setText("取消");
        TextView tv_content_message = (TextView) view.findViewById(R.id.tv_content_message);

        // Kind 0 is a reply, anything else a comment; the same value picks the request key in
        // replyCommentDelete.
        if (id == 0) {
            tv_content_message.setText("确定删除这条回复吗？");
        } else {
            tv_content_message.setText("确定删除这条评论吗？");
        }
        tv_confirm_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request, so a failure only shows a toast and
                // the item stays in the list.
                dialog.dismiss();
                replyCommentDelete(Id1, Id2, id, position, replyposition);

            }
        });
        tv_cancle_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 弹出确认删除的对话框
     * <p/>
     * Id1:用户Id
     * <p/>
     * Id2:如果删除的是回复信息，Id2即为回复信息的Id，如果删除的是评论信息， Id2即为评论信息的Id
     *
     * @param id 0:删除的是回复信息
     *           1:删除的是评论信息
     */
    private void showPopupWindow(final String Id1, final String Id2, final int id,
                                 final int position, final int replyposition) {
        // Same confirmation as showDeleteComment, shown as a focusable PopupWindow centred on the
        // root layout.
        this.showInput(et_concent, false);
        rel_reply.setVisibility(View.GONE);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_comment_delete,
                null);
        TextView tvPrompt = (TextView) contentView.findViewById(R.id.tv_prompt);
        TextView tvDelete = (TextView) contentView.findViewById(R.id.tv_delete);
        TextView tvCancle = (TextView) contentView.findViewById(R.id.tv_cancle);
        final PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so outside touches can dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation((View) findViewById(R.id.rel_whole), Gravity.CENTER, 0, 0);
        if (id == 0) {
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
                // Sends the delete and closes the popup without waiting for the response.
                replyCommentDelete(Id1, Id2, id, position, replyposition);
                popupWindow.dismiss();
            }
        });
    }


    // 回复一条评论
    private void shopDetailReplyComment(final String commId, final String fromUserId, final String replyContent, final String toUserId) {
        // Position and recipient name are copied now, so a callback that changes the fields before
        // the response arrives does not change where the reply is added or whose name it shows.
        final int replyPosition = position;
        final String replyToUserName = toUserName;
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                try {
                    // getString throws when status or message is missing; the catch only logs it,
                    // so such a response changes nothing on screen.
                    String status = arg0.getString("status");
                    String message = arg0.getString("message");
                    // optString gives an empty string when the server omits these, and the local
                    // reply then has no date or id.
                    String replyDate = arg0.optString("replyDate");
                    String returnreplyId = arg0.optString("replyId");
                    // Status "0" is success; only then is a reply built from the sent values and
                    // inserted at the head of the comment's reply list, so no reload is needed.
                    if ("0".equals(status)) {
                        Toast.makeText(MyCommentListActivity.this,
                                message, Toast.LENGTH_SHORT).show();
                        // 给列表添加内容
                        MyMemberCommentBean.Comment bean = (MyMemberCommentBean.Comment) swipeAdapter.getShopList().get(replyPosition);
                        ReplyBean replyBean = new ReplyBean();
                        replyBean.setCommId(commId);
                        replyBean.setFromUserId(fromUserId);
                        replyBean.setFromUserName(userAlias);
                        replyBean.setReplyContent(replyContent);
                        replyBean.setReplyDate(replyDate);
                        replyBean.setToUserId(toUserId);
                        replyBean.setToUserName(replyToUserName);
                        // 头像
                        replyBean.setUserPhotos(CommonUtil.getMemerPhoto());
                        // The server's reply id is stored so the new reply can later be deleted
                        // through replyCommentDelete.
                        replyBean.setReplyId(returnreplyId);
                        //将回复添加在集合之中
                        bean.getReply().add(0, replyBean);
                        if (swipeAdapter == null) {
                            swipeAdapter = new MyCommentListAdapter(MyCommentListActivity.this, MyCommentListActivity.this);
                        } else {
                            swipeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // On other statuses the server message is shown and the list is left
                        // unchanged.
                        Toast.makeText(MyCommentListActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Hides any progress dialog and reports a poor connection; the list is not
                // touched.
                hideProgressDialog();
                Toast.makeText(getApplicationContext(),
                        R.string.The_network_connection_is_poor,
                        Toast.LENGTH_SHORT).show();
            }
        };
        try {
            // Request envelope: a header with channel, empty agent and token ids and the app
            // version, plus a body with the reply fields.
            JSONObject head = new JSONObject();
            head.put("channel", "android");
            head.put("agent_id", "");
            head.put("token_id", "");
            head.put("version_no", HRTApplication.versionName);
            JSONObject body = new JSONObject();
            body.put("commId", commId);
            body.put("fromUserId", fromUserId);
            body.put("replyContent", replyContent);
            body.put("toUserId", toUserId);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("header", head);
            jsonObject.put("body", body);
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://member.example/memComment/replyComment.do",
                    jsonObject, listener, errorlistener);
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a reply (id 0) or a whole comment (id 1) on the server and, on status "0", removes
     * the same item locally. position and replyposition are the indexes captured when the
     * confirmation opened; the list is not searched by id, so they must still match the rows
     * shown.
     */
    private void replyCommentDelete(final String id1, final String id2, final int id,
                                    final int position, final int replyposition) {
        // memId replyId
        RequestQueue requestQueue = VolleySingleton.getInstance(this)
                .getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                try {
                    String status = arg0.getString("status");
                    String message = arg0.getString("message");
                    if ("0".equals(status)) {
                        Toast.makeText(MyCommentListActivity.this, message, Toast.LENGTH_SHORT).show();
                        // Example: id 0, position 2, replyposition 1 removes the second reply of
                        // the third comment; id 1 with position 2 removes the third comment and
                        // shifts later rows up by one.
                        if (id == REPLY_ID) {// 删除回复
                            MyMemberCommentBean.Comment bean = (MyMemberCommentBean.Comment) swipeAdapter.getShopList().get(position);
                            bean.getReply().remove(replyposition);
                            swipeAdapter.notifyDataSetChanged();
                        } else {//删除评论
                            swipeAdapter.getShopList().remove(position);
                            swipeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Failure statuses show a generic retry toast rather than the server
                        // message.
                        Toast.makeText(MyCommentListActivity.this, "请稍后重试", Toast.LENGTH_SHORT).show();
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
                Toast.makeText(getApplicationContext(),
                        R.string.The_network_connection_is_poor,
                        Toast.LENGTH_SHORT).show();
            }
        };
        try {
            JSONObject head = new JSONObject();
            head.put("channel", "android");
            head.put("agent_id", "");
            head.put("token_id", "");
            head.put("version_no", HRTApplication.versionName);
            JSONObject body = new JSONObject();
            // id1 is the member id; id2 is sent as replyId for kind 0 and as commId otherwise.
            body.put("memId", id1);
            if (id == 0) {// id 0:删除的是回复信息
                body.put("replyId", id2);
            } else {
                body.put("commId", id2);
            }

            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("header", head);
            jsonRequest.put("body", body);
            JsonObjectRequest request = new JsonObjectRequest(

                    Request.Method.POST,
                    "https://member.example/memComment/delComment.do", jsonRequest,
                    listener, errorlistener);
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with each page result: hasData false calls mySwipe.loadAllData, true calls
     * mySwipe.resetText.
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
     * Replaces one row with an updated comment carried in the "commentBean" extra, at the index
     * given by "position".
     */
    private class CommentDetailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Object extra = intent.getSerializableExtra("commentBean");
            int commentPosition = intent.getIntExtra("position", -1);
            // Ignores broadcasts with a wrong or missing extra, no adapter or list, or an index
            // out of range; a missing position defaults to -1 and is dropped. Example: with 5
            // rows, position 4 is replaced and 5 is ignored.
            if (!(extra instanceof MyMemberCommentBean.Comment) || swipeAdapter == null
                    || swipeAdapter.getShopList() == null
                    || commentPosition < 0 || commentPosition >= swipeAdapter.getShopList().size()) {
                return;
            }
            MyMemberCommentBean.Comment commentBean = (MyMemberCommentBean.Comment) extra;
            // Remove then add at the same index keeps the list size and the other rows' positions
            // unchanged.
            swipeAdapter.getShopList().remove(commentPosition);
            swipeAdapter.getShopList().add(commentPosition, commentBean);
            swipeAdapter.notifyDataSetChanged();
        }
    }
}
