/*
 * Shows the signed-in member's own evaluations in a swipe-to-refresh list and lets them reply to
 * comments or delete replies and comments. The overrides give the base class its layout, adapter
 * and paged loader, which asks MyEvalueImpl for one page at a time using the member ID read from
 * shared preferences. Adapter callbacks store the target comment ID, reply target and list
 * positions in fields. The send button later reads those fields to post a reply, and the confirm
 * dialog posts a delete. Both requests go through the shared Volley queue and, on status "0", edit
 * the adapter's in-memory list and refresh it rather than reloading the page.
 */
package com.braridex.member.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.braridex.member.adapter.MyEvaluateAdapter;
import com.braridex.member.core.MyEvalueImpl;
import com.braridex.member.model.bean.EvaluateInfo;
import com.braridex.member.model.bean.ReplyBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.view.ActionSheet;
import com.braridex.member.view.MySwipe;
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The row type EvaluateInfo.Evaluate is why every swipeAdapter.getShopList() item below is cast to
 * it before its replies are read.
 */
public class MyEvaluateActivity extends BaseSwipeActivity<EvaluateInfo.Evaluate> implements View.OnClickListener, MyEvaluateAdapter.ReplyClickListener {


    private LinearLayout ll_back;
    private TextView tv_title;
    public TextView tv_nodata;
    /**
     * memId and userAlias are loaded once in initView. A null or empty memId is treated as "not
     * logged in" by the send button and by every reply-button branch.
     */
    private String memId,userAlias;

    /**
     * rel_reply is the reply input bar. Its visibility follows the keyboard through the layout
     * listener in initView, and touch, send and delete paths also hide it.
     */
    private RelativeLayout rel_reply;
    private RelativeLayout rel_whole;
    private TextView tv_send;
    private EditText et_concent;
    private String sayConcent;

    private MyEvalueImpl myEvalueImpl;

    private Button btn_toComment;
    /**
     * Set by the adapter callbacks and read when the send button posts a reply, so a reply goes to
     * whichever comment was tapped most recently.
     */
    private String commId;
    private String fromUserId;//回复人ID成员Id
    private String toUserId;//被回复人ID成员Id
    private String toUserName;//被回复人姓名
    /**
     * Sent as toUserId in the reply request. It holds the tapped reply's sender or recipient, or
     * the comment ID when the comment itself is replied to.
     */
    private String toReplytoUserId;//回复被回复人

    /**
     * position is the comment's index in the adapter list and reposition the reply's index inside
     * that comment's reply list.
     */
    private int position,reposition;//内容下标

    @Override
    protected void getData() {
        // page and pageSize are fields inherited from the base class. The member ID limits results
        // to this member's evaluations.
        myEvalueImpl.getMyEvalue(this,page, pageSize,memId);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initView() {
        // STATE_HIDDEN keeps the keyboard closed when the screen opens. ADJUST_RESIZE shrinks the
        // window when the keyboard appears, which the layout listener below depends on to detect
        // the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        tv_title = (TextView) findViewById(R.id.tv_head_title);
        tv_title.setText("我的评价");
        tv_nodata = (TextView) findViewById(R.id.tv_comment_nodata);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        mySwipe = (MySwipe) findViewById(R.id.myswipe);
        listView = (ListView) findViewById(R.id.lv_comment_data);
        rel_reply = (RelativeLayout) findViewById(R.id.rel_reply);
        rel_whole = (RelativeLayout) findViewById(R.id.rel_whole);
        tv_send = (TextView) findViewById(R.id.tv_send);
        et_concent = (EditText) findViewById(R.id.et_concent);

        btn_toComment = (Button) findViewById(R.id.btn_toComment);
        btn_toComment.setVisibility(View.GONE);

        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

        // Both values come from the "memberID" and "userAlias" keys. userAlias becomes the sender
        // name on replies added locally after a successful post.
        memId = SharedPreferencesUtil.getInstance(this).getKey("memberID");
        userAlias = SharedPreferencesUtil.getInstance(this).getKey("userAlias");

        // Any touch on the root takes focus away from the edit field and hides the reply bar.
        // Returning false leaves the touch unconsumed, so the list and other children still
        // receive it.
        rel_whole.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rel_whole.setFocusable(true);
                rel_whole.setFocusableInTouchMode(true);
                rel_whole.requestFocus();
                rel_reply.setVisibility(View.GONE);
                return false;
            }
        });

        rel_whole.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Runs on every layout pass. Example: root height 1920 and a visible frame of 1100
                // leave 820 hidden, which is more than 640 (a third), so the bar is shown. A
                // visible frame of 1850 leaves 70 hidden, so the bar is hidden.
                Rect rect = new Rect();
                // 获取root在窗体的可视区域
                rel_whole.getWindowVisibleDisplayFrame(rect);
                // 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = rel_whole.getRootView()
                        .getHeight() - (rect.bottom - rect.top);
                // 若不可视区域高度大于1/3屏幕高度，则键盘显示
                if (rootInvisibleHeight > rel_whole.getRootView()
                        .getHeight() / 3) {
                    // 显示键盘时
                    rel_reply.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏键盘时
                    rel_reply.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // getData dereferences myEvalueImpl, so this must run before the first page is requested.
        myEvalueImpl=new MyEvalueImpl(MyEvaluateActivity.this,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_send:
                // The checks run in order: logged in, not blank after trimming, then at most 150
                // characters. The length check uses the untrimmed text, so 145 letters plus 10
                // spaces (155) are rejected.
                sayConcent = et_concent.getText().toString();
                if(memId==null||"".equals(memId)){
                    Toast.makeText(this,"您未登录，请登录后重试",Toast.LENGTH_SHORT).show();
                    showInput(et_concent, false);
                    return;
                }
                if ("".equals(sayConcent.trim())) {//判断字符串是否为空,trim去除首尾空格
                    Toast.makeText(this, "请填写评论内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (150 < sayConcent.length()) {
                    Toast.makeText(this, "评论内容不得超过150字",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The field is cleared and the keyboard hidden before the request is queued, so a
                // failed reply loses the typed text.
                et_concent.setText("");
                rel_reply.setVisibility(View.GONE);
                showInput(et_concent, false);
                // The current member is sent as the sender. The recipient is whatever the last
                // callback stored in toReplytoUserId.
                shopDetailReplyComment(commId,memId,sayConcent,toReplytoUserId);
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    protected void handleResponseOnSuccess(int type, Object obj) {
        super.handleResponseOnSuccess(type, obj);
    }

    @Override
    protected void handleResponseOnFailed(String errMsg, int reqType) {

    }

    @Override
    protected BaseSwipeAdapter getAdapter() {
        // The activity is passed both as the Context and as the ReplyClickListener that receives
        // the callbacks below.
        return new MyEvaluateAdapter(this,this);
    }

    @Override
    protected int getDefaultType() {
        return 0;
    }

    /**
     * btnId picks the tapped area of a reply. 0 only deletes, and only for the sender. 1 and 3
     * delete when the member sent the reply, otherwise they reply to its sender. 2 compares
     * against the reply's recipient instead. Every delete here passes type 0, meaning a reply.
     */
    @Override
    public void onReplyClick(int btnId, int msgPostion, int replyPostion, int[] loc, int halfheitht) {
        // The reply fields and positions are stored before the login check, so they change even
        // when the action is refused. An out-of-range replyPostion throws from get.
        EvaluateInfo.Evaluate comment = (EvaluateInfo.Evaluate) swipeAdapter.getShopList().get(msgPostion);
        fromUserId = comment.getReply().get(replyPostion).getFromUserId();
        toUserId= comment.getReply().get(replyPostion).getToUserId();
        String replyId = comment.getReply().get(replyPostion).getReplyId();
        commId=comment.getCommentId();
        position=msgPostion;
        reposition=replyPostion;
        switch (btnId) {
            case 0:
                if(memId==null||"".equals(memId)){
                    Toast.makeText(this,"您未登录，请登录后重试",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (memId.equals(fromUserId)){
                    showDeleteComment(memId,replyId,0,msgPostion,replyPostion);
                }else{
                    Toast.makeText(this,"只能删除自己的消息",Toast.LENGTH_SHORT).show();

                }
                break;
            case 1:
                if(memId==null||"".equals(memId)){
                    Toast.makeText(this,"您未登录，请登录后重试",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(memId.equals(fromUserId)){
                    showDeleteComment(memId,replyId,0,msgPostion,replyPostion);
                }else{
                    inputShow();
                    // The target is stored after inputShow opens the keyboard. That order is fine
                    // because it is only read when send is pressed.
                    toReplytoUserId=fromUserId;
                    toUserName=comment.getReply().get(replyPostion).getFromUserName();
                }
                break;
            case 2:
                if(memId==null||"".equals(memId)){
                    Toast.makeText(this,"您未登录，请登录后重试",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(memId.equals(toUserId)){
                    showDeleteComment(memId,replyId,0,msgPostion,replyPostion);
                }else{
                    inputShow();
                    toReplytoUserId=toUserId;
                    toUserName=comment.getReply().get(replyPostion).getToUserName();
                }
                break;
            case 3:
                if(memId==null||"".equals(memId)){
                    Toast.makeText(this,"您未登录，请登录后重试",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(memId.equals(fromUserId)){
                    showDeleteComment(memId,replyId,0,msgPostion,replyPostion);
                }else{
                    inputShow();
                    toReplytoUserId=fromUserId;
                    toUserName=comment.getReply().get(replyPostion).getFromUserName();
                }
                break;

            default:
                break;
        }
    }
    @Override
    public void onOptButtonClickBack(int btnId, int msgPostion) {
        // Scrolls the list so the tapped comment is the first visible row.
        listView.setSelection(msgPostion);
    }

    @Override
    public void onCommentBack(int msgPostion) {
        // The null check only covers a null entry. An index outside the list throws from get
        // before it is reached.
        EvaluateInfo.Evaluate comment = (EvaluateInfo.Evaluate) swipeAdapter.getShopList().get(msgPostion);
        if(comment==null){
            Toast.makeText(this,"请稍后重试",Toast.LENGTH_SHORT).show();
            return;
        }
        inputShow();
        commId = comment.getCommentId();
        // Replying to the comment itself sends the comment ID as the recipient. An empty
        // toUserName leaves the locally added reply without a target name.
        toReplytoUserId=commId;
        toUserName="";
        position=msgPostion;
    }

    @Override
    public void onCommIdback(int msgPostion) {
        EvaluateInfo.Evaluate comment = (EvaluateInfo.Evaluate) swipeAdapter.getShopList().get(msgPostion);
        if(comment==null){
            Toast.makeText(this,"请稍后重试",Toast.LENGTH_SHORT).show();
            return;
        }
        commId=comment.getCommentId();
        // Type 1 marks a whole-comment delete. The reply index 0 is only a placeholder, because
        // replyCommentDelete reads it only for type 0.
        showDeleteComment(memId,commId,1,msgPostion,0);
    }

    /**
     * The field is enabled, made focusable and given focus before showSoftInput, because the input
     * method only attaches to a focused view.
     */
    private void inputShow( ){
        rel_reply.setVisibility(View.VISIBLE);
        et_concent.setEnabled(true);
        et_concent.setFocusable(true);
        et_concent.setFocusableInTouchMode(true);
        et_concent.requestFocus();
        showInput(et_concent, true);
    }

    /**
     * 显示或隐藏键盘
     *
     * @param et
     * @param flag
     */
    private void showInput(EditText et, boolean flag) {
        // flag true asks the input method to show for et. false hides it using et's window token,
        // whatever view holds focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (flag) {
            imm.showSoftInput(et, 0);
        } else {

            imm.hideSoftInputFromWindow(et.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    /**
     * The theme is set before the ActionSheet is built so the sheet picks up that style. Item 0,
     * the only item, triggers the delete with the same arguments as the dialog path.
     */
    private void showActionSheet(final String Id1, final String Id2, final int id, final int position, final int replyposition){
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle("取消");
        menuView.addItems("删除");
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                if(itemPosition==0){
                    replyCommentDelete(Id1,Id2,id,position,replyposition);
                }
            }
        });
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    /**
     * Id1 is the member ID and Id2 the reply or comment ID. id 0 means a reply and anything else a
     * comment. position and replyposition locate the row to remove on success.
     */
    private void showDeleteComment(final String Id1, final String Id2, final int id, final int position, final int replyposition){
        // Hides the keyboard and reply bar first so the layout listener does not keep the bar
        // visible behind the dialog.
        showInput(et_concent, false);
        rel_reply.setVisibility(View.GONE);
        //获取布局实例
        View view = getLayoutInflater().inflate(R.layout.dialog_huiwallet_pay, null);
        //主角，弹窗实例
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        //加载布局到dialog
        dialog.setContentView(view);
        TextView tv_dialog_title= (TextView) view.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText("提示");

        TextView tv_confirm_pay = (TextView) view.findViewById(R.id.tv_confirm_pay);
        tv_confirm_pay.setText("删除");
        TextView tv_cancle_pay = (TextView) view.findViewById(R.id.tv_cancle_pay);
        tv_cancle_pay.setText("取消");
        TextView tv_content_message= (TextView) view.findViewById(R.id.tv_content_message);
        if(id==0){
            tv_content_message.setText("确定删除这条回复吗？");
        }else{
            tv_content_message.setText("确定删除这条评论吗？");
        }
        // Confirm queues the delete and then dismisses. The list is only changed later, when the
        // server answers with status "0".
        tv_confirm_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replyCommentDelete(Id1,Id2,id, position,replyposition);
                dialog.dismiss();
            }
        });

        tv_cancle_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Same confirmation as showDeleteComment, shown as a centred popup over the root layout
     * instead of a dialog.
     */
    private void showPopupWindow(final String Id1, final String Id2, final int id, final int position,final int replyposition) {
        showInput(et_concent, false);
        rel_reply.setVisibility(View.GONE);
        View contentview= LayoutInflater.from(this).inflate(R.layout.popupwindow_comment_delete,null);
        TextView tvPrompt= (TextView) contentview.findViewById(R.id.tv_prompt);
        TextView tvDelete= (TextView) contentview.findViewById(R.id.tv_delete);
        TextView tvCancle= (TextView) contentview.findViewById(R.id.tv_cancle);
        final PopupWindow popupWindow=new PopupWindow(contentview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setContentView(contentview);
        popupWindow.setOutsideTouchable(true);// touch outside dismiss the popupwindow
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);//**important** touch dismiss the popupwindow
        popupWindow.showAtLocation((View) findViewById(R.id.rel_whole), Gravity.CENTER, 0, 0);
        if(id==0){
            tvPrompt.setText("确定删除这条回复吗？");
        }else{
            tvPrompt.setText("确定删除这条评论吗？");
        }
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(popupWindow!=null||popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replyCommentDelete(Id1,Id2,id, position,replyposition);
                popupWindow.dismiss();
            }
        });
    }

    //添加评论回复
    private void shopDetailReplyComment(final String commId,final String fromUserId,final String replyContent,final String toUserId){
        // position and toUserName are copied at send time, so a later tap that overwrites those
        // fields does not change where this reply is shown or whose name it carries.
        final int replyPosition = position;
        final String replyToUserName = toUserName;
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                try {
                    // Status and message are read first. replyDate and replyId are read only on
                    // success, so a failure status still shows its message.
                    String result_code = obj.getString("status");
                    String result_msg = obj.getString("message");
                    if ("0".equals(result_code)) {
                        String replyDate=obj.getString("replyDate");
                        String replyId=obj.getString("replyId");
                        Toast.makeText(MyEvaluateActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                        // The reply is attached to the comment at the position saved when the
                        // request was sent. That index must still point to the same comment.
                        EvaluateInfo.Evaluate comment = (EvaluateInfo.Evaluate) swipeAdapter.getShopList().get(replyPosition);
                        ReplyBean replyBean=new ReplyBean();
                        replyBean.setCommId(commId);
                        replyBean.setFromUserId(fromUserId);
                        replyBean.setFromUserName(userAlias);
                        replyBean.setReplyContent(replyContent);
                        replyBean.setReplyDate(replyDate);
                        replyBean.setToUserId(toUserId);
                        replyBean.setToUserName(replyToUserName);
                        replyBean.setReplyId(replyId);
                        // Inserting at index 0 puts the new reply first in the comment's reply
                        // list, matching newest-first display.
                        comment.getReply().add(0,replyBean);
                        if (swipeAdapter == null) {
                            swipeAdapter = new MyEvaluateAdapter(MyEvaluateActivity.this, MyEvaluateActivity.this);
                        } else {
                            swipeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(MyEvaluateActivity.this, result_msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // hideProgressDialog comes from the base class. Network errors show the same
                // poor-connection message for every cause.
                hideProgressDialog();
                Toast.makeText(getApplicationContext(),
                        R.string.The_network_connection_is_poor,Toast.LENGTH_SHORT).show();

            }
        };

        try {
            // Both requests use the same envelope: a "header" with channel, empty agent and token
            // IDs and the app version, and a "body" holding the call's own parameters.
            JSONObject head = new JSONObject();
            head.put("channel", "android");
            head.put("agent_id", "");
            head.put("token_id", "");
            head.put("version_no", HRTApplication.versionName);
            JSONObject param = new JSONObject();
            param.put("commId", commId);
            param.put("fromUserId", fromUserId);
            param.put("replyContent", replyContent);
            param.put("toUserId", toUserId);
            JSONObject json = new JSONObject();
            json.put("header", head);
            json.put("body", param);
            // Volley delivers the listener or error listener on the main thread, which is why they
            // can update views and the adapter directly.
            JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, "https://member.server.example/memComment/replyComment.do", json, listener, errorlistener);
            // A JSONException while building the body is only printed, and then no request is
            // queued.
            requestQueue.add(myRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //删除评论
    private void replyCommentDelete(final String id1, final String id2, final int id, final int position, final int replypositon){
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                try {
                    String result_code = obj.getString("status");
                    String result_msg = obj.getString("message");
                    if ("0".equals(result_code)) {
                        // Type 0 removes one reply from the comment at position. Any other type
                        // removes the whole comment row. Both rely on the indices still matching
                        // the list as it was when the dialog opened.
                        if(id==0){
                            EvaluateInfo.Evaluate comment = (EvaluateInfo.Evaluate) swipeAdapter.getShopList().get(position);
                            comment.getReply().remove(replypositon);
                            swipeAdapter.notifyDataSetChanged();
                        }else{
                            swipeAdapter.getShopList().remove(position);
                            swipeAdapter.notifyDataSetChanged();
                        }
                        // On success the server's own message is shown. Any other status shows a
                        // generic retry prompt and ignores the returned message.
                        Toast.makeText(MyEvaluateActivity.this, result_msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyEvaluateActivity.this, "请稍后重试", Toast.LENGTH_SHORT).show();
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
                        R.string.The_network_connection_is_poor,Toast.LENGTH_SHORT).show();

            }
        };

        try {
            JSONObject head = new JSONObject();
            head.put("channel", "android");
            head.put("agent_id", "");
            head.put("token_id", "");
            head.put("version_no", HRTApplication.versionName);
            JSONObject param = new JSONObject();
            // The member ID is always sent. id2 is sent under "replyId" for type 0 and under
            // "commId" otherwise, which lets one endpoint serve both deletes.
            param.put("memId", id1);
            if(id==0){
                param.put("replyId", id2);
            }else{
                param.put("commId", id2);
            }
            JSONObject json = new JSONObject();
            json.put("header", head);
            json.put("body", param);
            JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, "https://member.server.example/memComment/delComment.do", json, listener, errorlistener);
            requestQueue.add(myRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
