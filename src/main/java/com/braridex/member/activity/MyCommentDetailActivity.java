/*
 * Shows one comment passed in as a serialized Comment extra, with its merchant photo and name,
 * time, rating, text, photos, reply thread and the avatars of members who liked it, and lets the
 * signed-in member reply, delete their own replies and toggle a like. initViews renders everything
 * from commentBean, and user actions go to MyMemberCommentDetailPresenter. Its callbacks
 * (onReplySuccess, onDeleteSuccess, onSupportSuccess) change commentBean in place and redraw only
 * the affected section. Click handlers set toUserId and toUserName before the send button reads
 * them. On destroy, the edited bean and its list position are broadcast so another screen can
 * refresh.
 */
package com.braridex.member.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.member.BaseActivity;
import com.braridex.member.HRTApplication;
import com.braridex.member.R;
import com.braridex.member.adapter.MemberDetailSupportHeadAdapter;
import com.braridex.member.model.bean.GirdBean;
import com.braridex.member.model.bean.MyMemberCommentBean;
import com.braridex.member.model.bean.ReplyBean;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.presenter.MemberCommentDetailCallback;
import com.braridex.member.presenter.MyMemberCommentDetailPresenter;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.view.CommentPhotoGalley;
import com.braridex.member.view.MyCommentDetailReplyLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论明细界面
 */
public class MyCommentDetailActivity extends BaseActivity implements MyCommentDetailReplyLayout.OnReplyLayoutClick, CommentPhotoGalley.OnGirdClick, MemberCommentDetailCallback {
    /**
     * The comment being shown. It is read from the "comment" extra and changed in place by the
     * presenter callbacks, then broadcast from onDestroy.
     */
    private MyMemberCommentBean.Comment commentBean;

    /**
     * Image options for the merchant photo: memory cache, a placeholder while loading, RGB_565
     * bitmaps and circular display.
     */
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    //发送消息时出现的布局
    private RelativeLayout replyLayout;
    //发送消息按钮
    private TextView tv_send;
    //输入消息框
    private EditText et_content;

    private RecyclerView mRecyclerView;
    private MemberDetailSupportHeadAdapter mAdapter;
    private MyMemberCommentDetailPresenter mPresenter;

    /**
     * Filled in loadData from the bean's comment id and sent with every reply request.
     */
    private String commId;
    //消息的位置
    private int position;
    /**
     * Read once, when the activity instance is created. onItemClick compares it with the sender
     * and recipient ids of a reply to choose between delete and reply.
     */
    private String memberID = SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("memberID");

    /**
     * Reads the same preference key as memberID. It is set in loadData and sent as the sender of
     * each reply.
     */
    private String fromUserId;

    /**
     * Recipient of the next reply. commentBtn sets it to the comment id with an empty name, and
     * reply-row clicks set it to one of that reply's participants.
     */
    private String toUserId;
    private String toUserName;
    private String replyContent;
    /**
     * Action of the broadcast that packageIntent builds.
     */
    private static final String ACTION_DEATH = "from_member_comment_detail";
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度

    //点赞标记
    private TextView supportMarker;
    /**
     * False from the moment a like request is sent until onSupportSuccess, so repeated taps send
     * only one request.
     */
    private boolean isClickable = true;

    /**
     * Divider lines that are shown or hidden together with the like and reply sections.
     */
    private View support_line;
    private View relpy_line;

    private RelativeLayout all_support_layout;
    private RelativeLayout all_reply_layout;
    /**
     * Rebuilt through initReplyLayout every time the reply list changes.
     */
    private MyCommentDetailReplyLayout reply;

    /**
     * Order matters: initVariables must run first because initViews reads commentBean and options.
     * mPresenter is created afterwards, but it is used only from click handlers.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_member_comment_detail);
        initVariables();
        initViews();
        loadData();
    }

    /**
     * 初始化数据
     */
    private void initVariables() {
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // One third of the screen height, e.g. 1920 gives 640.
        keyHeight = screenHeight / 3;
        Intent intentRemote = getIntent();
        // initViews and loadData use this value without a null check, so the starting intent must
        // carry the extra.
        commentBean = (MyMemberCommentBean.Comment) intentRemote.getSerializableExtra("comment");
        // Defaults to -1 when the extra is absent. It is passed to the gallery and the reply
        // layout and returned in the broadcast.
        position = intentRemote.getIntExtra("position", -1);

        options = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).showImageOnLoading(R.drawable.hrt_photo)
                .displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer()).build();
        mImageLoader = ImageLoader.getInstance();
    }

    private void initViews() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_main);
        support_line = findViewById(R.id.member_comment_detail_support_person_line);
        relpy_line = findViewById(R.id.member_comment_detail_reply_line);
        all_support_layout = (RelativeLayout) findViewById(R.id.all_support_persion);
        all_reply_layout = (RelativeLayout) findViewById(R.id.comment_item_reply_layout);
        TextView pageTitle = (TextView) findViewById(R.id.head_center_only_text);
        pageTitle.setText(getResources().getString(R.string.merchant_comment_detail_title));
        ImageView imga = (ImageView) findViewById(R.id.head_right_img1);
        imga.setVisibility(View.GONE);
        ImageView imgb = (ImageView) findViewById(R.id.head_right_img2);
        imgb.setVisibility(View.GONE);
        // The keyboard is hidden before finish(), so it does not stay open over the previous
        // screen.
        findViewById(R.id.head_left_only_img).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0); //强制隐藏键盘
                finish();
            }
        });
        //头像
        ImageView head = (ImageView) findViewById(R.id.member_comment_detail_head);
        mImageLoader.displayImage(commentBean.getmerchantPhoto(), head, options);
        //名字
        TextView name = (TextView) findViewById(R.id.member_comment_detail_name);
        name.setText(commentBean.getmerchantName());
        //等级
        ImageView grade = (ImageView) findViewById(R.id.member_comment_detail_grade);
        // The grade icon is kept invisible on this screen.
        grade.setVisibility(View.INVISIBLE);
        //发表时间
        TextView time = (TextView) findViewById(R.id.member_comment_detail_time);
        time.setText(CommonUtil.getFormatTime(commentBean.getCreateTime()));
        //评分
        RatingBar bar = (RatingBar) findViewById(R.id.member_comment_detail_rating);
        // The stored score is halved for the stars, e.g. "7" shows 3.5.
        bar.setRating(stringToFloat(commentBean.getItemQuality()));
        //文字评论
        TextView content = (TextView) findViewById(R.id.member_comment_detail_content);
        // An empty text shows a placeholder string. getCommentContent must not return null here.
        content.setText(commentBean.getCommentContent().equals("") ? getResources().getString(R.string
                .merchant_info_comment_content_none) : commentBean.getCommentContent());
        CommentPhotoGalley galley = (CommentPhotoGalley) findViewById(R.id.member_comment_detail_photo_gallery);
        // The gallery is made visible and filled only when the comment has at least one image.
        if (commentBean.getImage() != null && commentBean.getImage().size() > 0) {
            galley.setVisibility(View.VISIBLE);
            //评论图片
            galley.initGirdLayout(position, commentBean.getImage(), this, false, false);
        }
        //回复的消息区域
        reply = (MyCommentDetailReplyLayout) findViewById(R.id.member_comment_detail_reply);
        // Sets the visibility of the reply section from the current list size before the list is
        // drawn.
        changeStatusReply();
        reply.initReplyLayout(position, commentBean.getReply(), this, true, false, commentBean.getMemId());
        //会员评论
        TextView commentBtn = (TextView) findViewById(R.id.member_comment_detail_comment);
        replyLayout = (RelativeLayout) findViewById(R.id.rel_reply);
        tv_send = (TextView) findViewById(R.id.tv_send);
        et_content = (EditText) findViewById(R.id.et_content);
        // Logged-out members go to login. Otherwise the reply is aimed at the comment itself, with
        // its comment id as toUserId and an empty name.
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!checkLogin()) {
                    showLoginActivity();
                } else {
                    toUserId = commentBean.getcommentId();
                    toUserName = "";
                    inputShow();
                }
            }
        });
        // A trimmed empty text shows a toast. The 150 limit is checked on the field's untrimmed
        // text, so 148 characters plus three spaces are rejected. On success the field is cleared
        // and the bar and keyboard are hidden before the request, and the reply is added only in
        // onReplySuccess.
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                replyContent = et_content.getText().toString().trim();
                if ("".equals(replyContent)) {
                    CommonUtil.showToast("请输入评论内容");
                } else if (et_content.length() > 150) {
                    CommonUtil.showToast("输入的评论不能超过150字");
                } else {
                    et_content.setText("");
                    replyLayout.setVisibility(View.GONE);
                    showInput(et_content, false);
                    mPresenter.reply(commId, fromUserId, replyContent, toUserId, toUserName);
                }
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.member_comment_detail_support_person);
        // The adapter gets the bean's photo list itself. onSupportSuccess changes that list and
        // sets it again.
        mAdapter = new MemberDetailSupportHeadAdapter(this, commentBean.getMemInfos().getMemPhotos());
        changeStatusSupport();
        // Eight avatars per row, with vertical scrolling turned off in the grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 8) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        supportMarker = (TextView) findViewById(R.id.member_comment_detail_support);
        // Logged out: the plain marker is shown and a tap opens login. Logged in: the marker
        // depends on whether the member's id is in memIds. Flag "1" makes a tap send an unlike,
        // and "0" a like.
        if (!checkLogin()) {
            setSupportMarker(false);
            supportMarker.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (!checkLogin()) {
                        showLoginActivity();
                    }
                }
            });
        } else {
            if (commentBean.getMemInfos().getMemIds().contains(CommonUtil.getMemerID())) {
                setSupportMarker(true);
                setOnSupportListener("1");
            } else {
                setSupportMarker(false);
                setOnSupportListener("0");
            }
        }
    }

    /**
     * 弹出输入框
     */
    private void inputShow() {
        // The field is enabled and focused before showSoftInput, which targets that view.
        replyLayout.setVisibility(View.VISIBLE);
        et_content.setEnabled(true);
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        showInput(et_content, true);
    }

    /**
     * 显示或隐藏输入法
     */
    private void showInput(EditText et, boolean flag) {
        // flag true shows the keyboard for et, false hides it using et's window token.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (flag) {
            //显示
            im.showSoftInput(et, 0);
        } else {
            //隐藏
            im.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    /**
     * 根据会员等级设置等级图标
     */
    private void setMemberGrade(ImageView gradeImg, String grade) {
        // Maps "1" to "7" to the v1 to v7 icons. Any other value leaves the image unchanged, and
        // "" skips the switch. A null grade would throw at the switch on a String.
        if (!"".equals(grade)) {
            switch (grade) {
                case "1": {
                    gradeImg.setImageResource(R.drawable.v1);
                    break;
                }
                case "2": {
                    gradeImg.setImageResource(R.drawable.v2);
                    break;
                }
                case "3": {
                    gradeImg.setImageResource(R.drawable.v3);
                    break;
                }
                case "4": {
                    gradeImg.setImageResource(R.drawable.v4);
                    break;
                }
                case "5": {
                    gradeImg.setImageResource(R.drawable.v5);
                    break;
                }
                case "6": {
                    gradeImg.setImageResource(R.drawable.v6);
                    break;
                }
                case "7": {
                    gradeImg.setImageResource(R.drawable.v7);
                    break;
                }
            }
        }
    }

    private float stringToFloat(String strNum) {
        // "".equals(null) is false, so null reaches the second test and returns 0. A non-numeric
        // string throws NumberFormatException. The result is half the parsed value, e.g. "10"
        // gives 5.0.
        if ("".equals(strNum) || strNum == null) {
            return 0;
        }
        return (float) (Float.valueOf(strNum).floatValue() / 2.0);
    }

    private void loadData() {
        // The presenter gets this activity as its callback and the same bean instance.
        mPresenter = new MyMemberCommentDetailPresenter(this, commentBean);
        commId = commentBean.getcommentId();
        //消息发起的ID即会员ID
        fromUserId = SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("memberID");
    }

    /**
     * type tells which part of a reply row was tapped, and replyPosition indexes
     * commentBean.getReply(). 0: delete if own reply, else a toast. 1 and 3: delete if own reply,
     * else reply to its sender. 2: reply to the sender when the member is the recipient, else to
     * the recipient. All four types send logged-out members to login.
     */
    @Override public void onItemClick(int type, int msgPosition, int replyPosition, int[] location, int offsetDis) {
        switch (type) {
            case 0: {
                //点击自己回复的内容则删除，否则提示只能删除自己的消息
                if (checkLogin()) {
                    if (memberID.equals(commentBean.getReply().get(replyPosition).getFromUserId())) {
                        // The delete request passes empty comment and merchant ids, the current
                        // member id and the reply id. replyPosition comes back in onDeleteSuccess.
                        showDeleteComment("", CommonUtil.getMemerID(), "", commentBean.getReply().get(replyPosition)
                                .getReplyId(), replyPosition);
                    } else {
                        Toast.makeText(this, "只能删除自己的消息", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showLoginActivity();
                }
                break;
            }
            case 1: {
                if (checkLogin()) {
                    if (memberID.equals(commentBean.getReply().get(replyPosition).getFromUserId())) {
                        //删除自己的消息
                        showDeleteComment("", CommonUtil.getMemerID(), "", commentBean.getReply().get(replyPosition)
                                .getReplyId(), replyPosition);
                    } else {
                        //回复该消息的发起人
                        inputShow();
                        // inputShow runs before the target is set. That is harmless because the
                        // send button reads toUserId only on its own click.
                        toUserId = commentBean.getReply().get(replyPosition).getFromUserId();
                        toUserName = commentBean.getReply().get(replyPosition).getFromUserName();
                    }
                } else {
                    showLoginActivity();
                }
                break;
            }
            case 2: {
                if (checkLogin()) {
                    if (memberID.equals(commentBean.getReply().get(replyPosition).getToUserId())) {
                        //消息是发给自己的，回复其发起人
                        inputShow();
                        toUserId = commentBean.getReply().get(replyPosition).getFromUserId();
                        toUserName = commentBean.getReply().get(replyPosition).getFromUserName();
                    } else {
                        inputShow();
                        toUserId = commentBean.getReply().get(replyPosition).getToUserId();
                        toUserName = commentBean.getReply().get(replyPosition).getToUserName();
                    }
                } else {
                    showLoginActivity();
                }
                break;
            }
            case 3: {
                //点击两个人之间回复的内容，自己的删除，别人的回复
                if (checkLogin()) {
                    if (memberID.equals(commentBean.getReply().get(replyPosition).getFromUserId())) {
                        //删除两个人之间的消息
                        showDeleteComment("", CommonUtil.getMemerID(), "", commentBean.getReply().get(replyPosition)
                                .getReplyId(), replyPosition);
                    } else {
                        //回复别人的消息
                        inputShow();
                        toUserId = commentBean.getReply().get(replyPosition).getFromUserId();
                        toUserName = commentBean.getReply().get(replyPosition).getFromUserName();
                    }
                } else {
                    showLoginActivity();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 弹出删除回复的确认对话框
     */
    private void showDeleteComment(String commId, String memId, String merId, String replyId, int replyPosition) {
        // Any open reply bar and keyboard are closed before the confirmation dialog appears.
        showInput(et_content, false);
        replyLayout.setVisibility(View.GONE);
        View view = getLayoutInflater().inflate(R.layout.dialog_huiwallet_pay, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(view);
        //标题
        TextView tv_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        tv_title.setText("提示");
        //确定
        TextView tv_confirm_pay = (TextView) view.findViewById(R.id.tv_confirm_pay);
        tv_confirm_pay.setText("删除");
        //取消
        TextView tv_cancle_pay = (TextView) view.findViewById(R.id.tv_cancle_pay);
        tv_cancle_pay.setText("取消");
        //内容
        TextView tv_content_message = (TextView) view.findViewById(R.id.tv_content_message);
        tv_content_message.setText("确定删除这条回复吗？");
        //确定
        tv_confirm_pay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                dialog.dismiss();
                // The reply list is left unchanged here. The row is removed only when the
                // presenter calls onDeleteSuccess.
                mPresenter.delete(commId, memId, merId, replyId, replyPosition);
            }
        });
        //取消
        tv_cancle_pay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        //最后展示
        dialog.show();
    }

    /**
     * Shows the like section only when at least one avatar exists. An exception, for example from
     * a null list, is logged and the visibility is left as it was.
     */
    private void changeStatusSupport() {
        try {
            if (commentBean.getMemInfos().getMemPhotos().size() > 0) {
                support_line.setVisibility(View.VISIBLE);
                all_support_layout.setVisibility(View.VISIBLE);
            } else {
                support_line.setVisibility(View.GONE);
                all_support_layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * Same rule as changeStatusSupport, applied to the reply list and its divider.
     */
    private void changeStatusReply() {
        try {
            if (commentBean.getReply().size() > 0) {
                relpy_line.setVisibility(View.VISIBLE);
                all_reply_layout.setVisibility(View.VISIBLE);
            } else {
                relpy_line.setVisibility(View.GONE);
                all_reply_layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * Builds an array of the comment's image URLs and opens AlbumAty. The third argument is passed
     * as the starting position.
     */
    @Override public void onItemClick(int type, int msgPosition, int replyPosition) {
        List<GirdBean> mList = commentBean.getImage();
        List<String> albumList = new ArrayList<String>();
        for (GirdBean b : mList) {
            albumList.add(b.getImageUrl());
        }
        Intent intent = new Intent(this, AlbumAty.class);
        intent.putExtra("photo", albumList.toArray(new String[0]));
        intent.putExtra("position", replyPosition);
        startActivity(intent);
    }

    /**
     * Intentionally empty: this callback has no action on this screen.
     */
    @Override public void onOptButtonClick(int type, int msgPosition) {
    }

    /**
     * The new reply is inserted at index 0, so it appears first, and the whole reply layout is
     * rebuilt.
     */
    @Override public void onReplySuccess(ReplyBean replyBean) {
        commentBean.getReply().add(0, replyBean);
        changeStatusReply();
        reply.initReplyLayout(position, commentBean.getReply(), this, true, false, commentBean.getMerchantName());
    }

    /**
     * Removes by index, so the index must still match the list when the callback arrives.
     */
    @Override public void onDeleteSuccess(int oldReplyPosition) {
        commentBean.getReply().remove(oldReplyPosition);
        changeStatusReply();
        reply.initReplyLayout(position, commentBean.getReply(), this, true, false, commentBean.getMerchantName());
    }

    /**
     * flag is the value that was sent. "0" means a like was added. It re-enables the marker
     * whichever branch runs.
     */
    @Override public void onSupportSuccess(String flag) {
        isClickable = true;
        if ("0".equals(flag)) {
            //点赞操作
            commentBean.getMemInfos().getMemPhotos().add(0, CommonUtil.getMemerPhoto());
            commentBean.getMemInfos().getMemNames().add(0, CommonUtil.getMemerAlias());
            commentBean.getMemInfos().getMemIds().add(0, CommonUtil.getMemerID());
            setSupportMarker(true);
            // The next tap now sends an unlike.
            setOnSupportListener("1");
            // New data is set, section visibility updated, then the grid refreshed.
            mAdapter.setData(commentBean.getMemInfos().getMemPhotos());
            changeStatusSupport();
            mAdapter.notifyDataSetChanged();
        } else {
            // The member's position is found by ID and the same index is dropped from each list.
            int idx = commentBean.getMemInfos().getMemIds().indexOf(CommonUtil.getMemerID());
            // indexOf returns -1 when the member is not in the list, and then all three lists are
            // left untouched.
            if (idx >= 0) {
                commentBean.getMemInfos().getMemPhotos().remove(idx);
                commentBean.getMemInfos().getMemNames().remove(idx);
                commentBean.getMemInfos().getMemIds().remove(idx);
            }
            setSupportMarker(false);
            // The next tap now sends a like.
            setOnSupportListener("0");
            mAdapter.setData(commentBean.getMemInfos().getMemPhotos());
            changeStatusSupport();
            mAdapter.notifyDataSetChanged();
        }
    }

    private boolean checkLogin() {
        return CommonMethod.isLogin(this);
    }

    /**
     * Opens login with the merchant id and a source tag, using request code 0.
     */
    public void showLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("merchantID", commentBean.getMerId());
        intent.putExtra("from_start", "from_comment_detail");
        startActivityForResult(intent, 0);
    }

    /**
     * setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size first.
     * Without them the icon would not show.
     */
    private void setSupportMarker(boolean supported) {
        if (supported) {
            Drawable drawable = super.getResources().getDrawable(R.drawable.merchant_info_support_red);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            supportMarker.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = super.getResources().getDrawable(R.drawable.merchant_details_love_marker);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            supportMarker.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * The flag is fixed when the listener is created, and onSupportSuccess replaces the listener
     * after each toggle.
     */
    private void setOnSupportListener(final String flag) {
        supportMarker.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isClickable) {
                    mPresenter.supportComment(commentBean.getcommentId(), flag);
                    isClickable = false;
                }
            }
        });
    }

    /**
     * 更新评论点赞信息
     */
    private Intent packageIntent() {
        // Carries the possibly changed bean and its position under ACTION_DEATH.
        Intent intentDeath = new Intent(ACTION_DEATH);
        intentDeath.putExtra("commentBean", commentBean);
        intentDeath.putExtra("position", position);
        return intentDeath;
    }

    /**
     * Back first closes an open reply bar and its keyboard. Only a second press leaves the screen.
     */
    @Override public void onBackPressed() {
        if (replyLayout.getVisibility() == View.VISIBLE) {
            replyLayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);

        } else {
            super.onBackPressed();
        }
    }

    @Override protected void onDestroy() {
        // Sent on every destroy, so listeners receive the bean's latest likes and replies.
        sendBroadcast(packageIntent());
        super.onDestroy();
    }
}
