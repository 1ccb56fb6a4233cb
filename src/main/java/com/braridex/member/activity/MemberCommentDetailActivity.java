/*
 * Shows one member comment in full, taken from the launching intent: avatar, grade badge, time,
 * rating, grade tags, text, photos, replies and the grid of members who liked it. Replying,
 * deleting one's own reply and toggling a like are handed to a presenter, which answers through
 * the callback methods. Those callbacks change the same comment object in place and then redraw
 * the reply list or the like grid. The reply target (toUserId, toUserName) is set when the input
 * bar opens and read only when send is tapped. On destroy, the comment, with any changes, is
 * broadcast together with its list position.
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
import com.braridex.member.model.bean.MemberCommentBean;
import com.braridex.member.model.bean.MemberCommentGradeTagsBean;
import com.braridex.member.model.bean.ReplyBean;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.presenter.MemberCommentDetailCallback;
import com.braridex.member.presenter.MemberCommentDetailPresenter;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.view.CommentDetailReplyLayout;
import com.braridex.member.view.CommentPhotoGalley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for reply-layout taps (the five-argument onItemClick), photo taps (the
 * three-argument onItemClick) and presenter results, so one object owns both the UI and the model
 * updates.
 */
public class MemberCommentDetailActivity extends BaseActivity implements CommentDetailReplyLayout.OnReplyLayoutClick, CommentPhotoGalley.OnGirdClick, MemberCommentDetailCallback {

    /**
     * Action name of the broadcast sent from onDestroy.
     */
    private static final String ACTION_DEATH = "from_member_comment_detail";
    private CommentDetailReplyLayout reply;
    private RelativeLayout replyLayout;
    private TextView tv_send, supportMarker;
    private MemberDetailSupportHeadAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private DisplayImageOptions options;
    private EditText et_content;
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    private MemberCommentDetailPresenter mPresenter;
    /**
     * commId is set in loadData; replyContent, toUserId and toUserName are filled by taps and read
     * when send is tapped.
     */
    private String commId, replyContent, toUserId, toUserName;
    private String fromUserId; //发表人ID（评论人Id）
    /**
     * The single model for this screen; reply and like callbacks change its lists directly, and
     * the changed object is what gets broadcast.
     */
    private MemberCommentBean.Comment commentBean;
    /**
     * Index of the comment in the caller's list, or -1 if the extra is absent; passed to the
     * gallery and reply layout and echoed back in the broadcast.
     */
    private int position;
    /**
     * Like-request gate: cleared when a like request is sent and set again only in
     * onSupportSuccess, so taps made while a request is pending send nothing.
     */
    private boolean isClickable = true;

    /**
     * This is read when the activity is created and again on each reply tap, and is used to check
     * who wrote each reply.
     */
    private String memberID = SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("memberID");
    private ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initVariables supplies commentBean and options that initViews reads,
        // and loadData creates the presenter only after the views exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_comment_detail);
        initVariables();
        initViews();
        loadData();
    }

    /**
     * Reads the comment and position extras and prepares the image loader; for example, a
     * 1920-pixel-high screen gives a keyHeight of 640.
     */
    private void initVariables() {
        //获取屏幕高度
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        //阀值设置为屏幕高度的1/3
        keyHeight = screenHeight / 3;

        Intent intentRemote = getIntent();
        commentBean = (MemberCommentBean.Comment) intentRemote.getSerializableExtra("comment");
        position = intentRemote.getIntExtra("position", -1);
        // Avatars are memory-cached, decoded as RGB_565, cropped to a circle, and show the default
        // photo while loading.
        options =
                new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                        .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                        .showImageOnLoading(R.drawable.hrt_photo)
                        .displayer(new CircleBitmapDisplayer()).build();
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Separator lines and containers of the like and reply sections; changeStatusSupport and
     * changeStatusReply show or hide them.
     */
    private View support_line, relpy_line;
    private RelativeLayout all_support_layout, all_reply_layout;

    /**
     * Binds the header, the comment's details, the reply list, the input bar and the like control.
     * It dereferences commentBean, its image list and its like info directly, so all of these must
     * be present in the intent extra.
     */
    private void initViews() {

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_main);

        support_line = findViewById(R.id.member_comment_detail_support_person_line);
        relpy_line = findViewById(R.id.member_comment_detail_reply_line);

        all_support_layout = (RelativeLayout) findViewById(R.id.member_comment_all_support);
        all_reply_layout = (RelativeLayout) findViewById(R.id.comment_item_reply_layout);

        TextView pageTitle = (TextView) findViewById(R.id.head_center_only_text);
        pageTitle.setText(getResources().getString(R.string.merchant_comment_detail_title));
        ImageView imga = (ImageView) findViewById(R.id.head_right_img1);
        imga.setVisibility(View.GONE);
        ImageView imgb = (ImageView) findViewById(R.id.head_right_img2);
        imgb.setVisibility(View.GONE);
        // The keyboard is hidden before finishing so it doesn't stay up over the previous screen.
        findViewById(R.id.head_left_only_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                finish();
            }
        });
        //Member information
        ImageView head = (ImageView) findViewById(R.id.member_comment_detail_head);
        // An empty photo URL falls back to the same default drawable used as the loading
        // placeholder.
        if (!CommonMethod.isEmpty(commentBean.getPhoto())) {
            mImageLoader.displayImage(commentBean.getPhoto(), head, options);
        } else {
            head.setImageResource(R.drawable.hrt_photo);
        }
        TextView name = (TextView) findViewById(R.id.member_comment_detail_name);
        name.setText(commentBean.getMemName());
        ImageView gradeImg = (ImageView) findViewById(R.id.member_comment_detail_grade);
        setMemberGrade(gradeImg, commentBean.getGrade());
        TextView time = (TextView) findViewById(R.id.member_comment_detail_time);
        time.setText(CommonUtil.getFormatTime(commentBean.getCreateTime()));
        //Member rating
        RatingBar bar = (RatingBar) findViewById(R.id.member_comment_detail_rating);
        // The stored quality score is halved before display, so "8" becomes 4.0 stars.
        bar.setRating(stringToFloat(commentBean.getItemQuality()));
        TextView taste = (TextView) findViewById(R.id.member_comment_detail_taste);
        // Each tag is formatted from its name and grade, then wrapped in the spacing format and
        // appended, giving one line of all tags.
        List<MemberCommentGradeTagsBean> singleTags = commentBean.getGradeTagsInfo();
        StringBuilder builder = new StringBuilder();
        if (singleTags != null) {
            for (MemberCommentGradeTagsBean bean : singleTags) {
                String tabs = String.format(getResources().getString(R.string.merchant_comment_detail_tags),
                        bean.getGradeName(), bean.getGrade());
                builder.append(String.format(getResources().getString(R.string.merchant_comment_detail_tags_space), tabs));
            }
        }
        // The tags view is made visible only when at least one tag produced text; otherwise it
        // keeps its layout visibility.
        if (!"".equals(builder.toString())) {
            taste.setVisibility(View.VISIBLE);
            taste.setText(builder.toString());
        }
        TextView content = (TextView) findViewById(R.id.member_comment_detail_content);
        // A null or empty comment text shows a placeholder string instead.
        content.setText(commentBean.getCommentContent() != null && !commentBean.getCommentContent().equals("") ? commentBean.getCommentContent() : getResources().getString(R.string.merchant_info_comment_content_none));
        CommentPhotoGalley galley = (CommentPhotoGalley) findViewById(R.id.member_comment_detail_photo_gallery);
        // Image URLs become GirdBean items whose order is the index as a string ("0", "1", ...),
        // the form the gallery expects.
        if (commentBean.getImages().size() > 0) {
            ArrayList<GirdBean> girdBeanList = new ArrayList<>();
            for (int i = 0; i < commentBean.getImages().size(); i++) {
                GirdBean bean = new GirdBean();
                bean.setImageOrder(String.valueOf(i));
                bean.setImageUrl(commentBean.getImages().get(i));
                girdBeanList.add(bean);
            }
            galley.setVisibility(View.VISIBLE);
            galley.initGirdLayout(position, girdBeanList, this, false, false);
        }
        reply = (CommentDetailReplyLayout) findViewById(R.id.member_comment_detail_reply);
        // Section visibility is set from the reply count before the list is drawn.
        changeStatusReply();
        reply.initReplyLayout(position, commentBean.getReply(), this, true, false, commentBean.getMemId());
        TextView commentBtn = (TextView) findViewById(R.id.member_comment_detail_comment);
        replyLayout = (RelativeLayout) findViewById(R.id.rel_reply);
        tv_send = (TextView) findViewById(R.id.tv_send);
        et_content = (EditText) findViewById(R.id.et_content);
        // The main comment button opens the bar with the comment's own id as target and an empty
        // target name; logged-out users are sent to login.
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    showLoginActivity();
                } else {
                    toUserId = commentBean.getCommId();
                    toUserName = "";
                    inputShow();
                }
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is tested on the trimmed text, but the 150-character limit uses the
                // untrimmed field length; 151 characters shows a toast and sends nothing.
                replyContent = et_content.getText().toString().trim();
                if ("".equals(replyContent)) {
                    CommonUtil.showToast("请输入评论内容");
                } else if (et_content.length() > 150) {
                    CommonUtil.showToast("输入的评论不能超过150字");
                } else {
                    // The field is cleared and the bar and keyboard hidden before the request is
                    // sent, so the typed text is gone whatever the result.
                    et_content.setText("");
                    replyLayout.setVisibility(View.GONE);
                    showInput(et_content, false);
                    // The member id is read again at send time, so a login done after loadData is
                    // used.
                    fromUserId = SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("memberID");
                    mPresenter.reply(commId, fromUserId, replyContent, toUserId, toUserName);
                }
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.member_comment_detail_support_person);
        // The adapter is built on the comment's photo list; onSupportSuccess changes that list and
        // hands it back with setData.
        mAdapter = new MemberDetailSupportHeadAdapter(this, commentBean.getMemInfos().getMemPhotos());
        changeStatusSupport();
        // Eight avatars per row, with vertical scrolling off so the grid doesn't scroll inside the
        // page.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 8) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        supportMarker = (TextView) findViewById(R.id.member_comment_detail_support);
        // When logged out, the marker is drawn unliked and a tap first asks for login. After
        // login, a tap works out the liked state, swaps in the normal listener and calls
        // performClick so that listener sends the request at once.
        if (!checkLogin()) {
            setSupportMarker(false);
            supportMarker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkLogin()) {
                        showLoginActivity();
                    } else {
                        boolean liked = commentBean.getMemInfos().getMemIds().contains(CommonUtil.getMemerID());
                        setSupportMarker(liked);
                        setOnSupportListener(liked ? "1" : "0");
                        supportMarker.performClick();
                    }
                }
            });
        } else {
            // The flag given to the listener is the current state ("1" liked, "0" not);
            // onSupportSuccess reads "0" as "a like was just added".
            if (commentBean.getMemInfos().getMemIds().contains(CommonUtil.getMemerID())){
                setSupportMarker(true);
                setOnSupportListener("1");
            }else{
                setSupportMarker(false);
                setOnSupportListener("0");
            }
        }

    }

    /**
     * Shows the likes section only when there is at least one liker photo; any exception (such as
     * a missing list) is logged and leaves visibility as it was.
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
     * Same rule for replies: the section shows only when the reply list is non-empty, and
     * exceptions are just logged.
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
     * Opens the input bar, makes the field editable and focused, then asks for the keyboard; the
     * focus request comes first because the keyboard is shown for that field.
     */
    private void inputShow() {
        replyLayout.setVisibility(View.VISIBLE);
        et_content.setEnabled(true);
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        showInput(et_content, true);

    }

    /**
     * true shows the soft keyboard for the field; false hides it using the field's window token.
     */
    private void showInput(EditText et, boolean flag) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (flag) {
            im.showSoftInput(et, 0);

        } else {
            im.hideSoftInputFromWindow(et.getWindowToken(), 0);// 隐藏
        }


    }

    /**
     * Maps grade strings "1" to "7" to badge drawables; any other non-empty string leaves the
     * image as it is.
     */
    private void setMemberGrade(ImageView gradeImg, String grade) {
        if (!"".equals(grade)) {
            switch (grade) {
                case "1":
                    gradeImg.setImageResource(R.drawable.v1);
                    break;
                case "2":
                    gradeImg.setImageResource(R.drawable.v2);
                    break;
                case "3":
                    gradeImg.setImageResource(R.drawable.v3);
                    break;
                case "4":
                    gradeImg.setImageResource(R.drawable.v4);
                    break;
                case "5":
                    gradeImg.setImageResource(R.drawable.v5);
                    break;
                case "6":
                    gradeImg.setImageResource(R.drawable.v6);
                    break;
                case "7":
                    gradeImg.setImageResource(R.drawable.v7);
                    break;
            }
        }

    }

    /**
     * Halves a numeric string for the star bar, so "7" gives 3.5; an empty string gives 0.
     */
    private float stringToFloat(String strNum) {
        if ("".equals(strNum) || strNum == null) return 0;
        else return (float) (Float.valueOf(strNum) / 2.0);
    }

    /**
     * Creates the presenter for this comment and caches the comment id and the current member id
     * used by send.
     */
    private void loadData() {
        mPresenter = new MemberCommentDetailPresenter(this, commentBean);
        commId = commentBean.getCommId();
        fromUserId = SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("memberID");
    }

    /**
     * Handles taps inside the reply list; type tells which part was tapped and replyPosition
     * indexes commentBean's reply list. Every type needs login, and memberID is read again here so
     * a fresh login is used.
     */
    @Override
    public void onItemClick(int type, int msgPosition, int replyPosition, int[] location, int offsetDis) {
        memberID = SharedPreferencesUtil.getInstance(HRTApplication.getInstance()).getKey("memberID");
        switch (type) {
            case 0:
                //Delete my comment
                if (!checkLogin()) {
                    showLoginActivity();
                    break;
                }
                // Only the reply's own sender gets the delete dialog; anyone else gets a toast.
                if (memberID.equals(commentBean.getReply().get(replyPosition).getFromUserId())) {
                    showDeleteComment("", CommonUtil.getMemerID(), "", commentBean.getReply().get(replyPosition).getReplyId(), replyPosition);
                } else {
                    Toast.makeText(this, "只能删除自己的消息", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                //reply
                if (!checkLogin()) {
                    showLoginActivity();
                    break;
                }
                // A tap on one's own reply offers deletion instead of replying; otherwise the
                // reply's sender becomes the target.
                if (memberID.equals(commentBean.getReply().get(replyPosition).getFromUserId())) {
                    showDeleteComment("", CommonUtil.getMemerID(), "", commentBean.getReply().get(replyPosition).getReplyId(), replyPosition);
                } else {
                    inputShow();
                    toUserId = commentBean.getReply().get(replyPosition).getFromUserId();
                    toUserName = commentBean.getReply().get(replyPosition).getFromUserName();
                }

                break;
            case 2:
                //Respondents and recipients of comment
                if (!checkLogin()) {
                    showLoginActivity();
                    break;
                }
                // For a reply from A to B: if the viewer is B, the answer goes to A; anyone else
                // answers B.
                if (memberID.equals(commentBean.getReply().get(replyPosition).getToUserId())) {

                    inputShow();
                    toUserId = commentBean.getReply().get(replyPosition).getFromUserId();
                    toUserName = commentBean.getReply().get(replyPosition).getFromUserName();
                } else {
                    inputShow();
                    toUserId = commentBean.getReply().get(replyPosition).getToUserId();
                    toUserName = commentBean.getReply().get(replyPosition).getToUserName();
                }

                break;
            case 3:
                //Respondents to the respondents
                if (!checkLogin()) {
                    showLoginActivity();
                    break;
                }
                // Same rule as type 1: one's own reply offers deletion, otherwise its sender is
                // targeted.
                if (memberID.equals(commentBean.getReply().get(replyPosition).getFromUserId())) {
                    showDeleteComment("", CommonUtil.getMemerID(), "", commentBean.getReply().get(replyPosition).getReplyId(), replyPosition);
                } else {
                    inputShow();
                    toUserId = commentBean.getReply().get(replyPosition).getFromUserId();
                    toUserName = commentBean.getReply().get(replyPosition).getFromUserName();
                }
                break;
        }
    }

    /**
     * Closes the input bar and keyboard, then shows a confirm dialog built from a shared dialog
     * layout with its texts replaced. Confirm calls the presenter's delete with the reply's id and
     * index, and the result comes back in onDeleteSuccess. Callers pass empty commId and merId.
     */
    private void showDeleteComment(String commId, String memId, String merId, String replyId, int replyPosition) {
        showInput(et_content, false);
        replyLayout.setVisibility(View.GONE);
        View view = getLayoutInflater().inflate(R.layout.dialog_huiwallet_pay, null);

        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(view);

        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText("提示");
        TextView tv_confirm_pay = (TextView) view.findViewById(R.id.tv_confirm_pay);
        tv_confirm_pay.setText("删除");
        TextView tv_cancle_pay = (TextView) view.findViewById(R.id.tv_cancle_pay);
        tv_cancle_pay.setText("取消");
        TextView tv_content_message = (TextView) view.findViewById(R.id.tv_content_message);
        tv_content_message.setText("确定删除这条回复吗？");
        tv_confirm_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mPresenter.delete(commId, memId, merId, replyId, replyPosition);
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
     * A photo tap opens the album with every image URL of the comment, starting at the tapped
     * index given as the third argument.
     */
    @Override
    public void onItemClick(int type, int msgPosition, int replyPosition) {
        List<String> albumList = commentBean.getImages();
        Intent intent = new Intent(this, AlbumAty.class);
        intent.putExtra("photo", albumList.toArray(new String[0]));
        intent.putExtra("position", replyPosition);
        startActivity(intent);
    }

    @Override
    public void onOptButtonClick(int type, int msgPosition) {


    }

    /**
     * The new reply is put at index 0 so it is listed first, then visibility and the list are
     * redrawn.
     */
    @Override
    public void onReplySuccess(ReplyBean replyBean) {
        commentBean.getReply().add(0, replyBean);
        changeStatusReply();
        reply.initReplyLayout(position, commentBean.getReply(), this, true, false, commentBean.getMemId());
    }

    /**
     * Removes the reply at the index that was passed to delete, then redraws.
     */
    @Override
    public void onDeleteSuccess(int oldReplyPosition) {
        commentBean.getReply().remove(oldReplyPosition);
        changeStatusReply();
        reply.initReplyLayout(position, commentBean.getReply(), this, true, false, commentBean.getMemId());
    }

    /**
     * Receives the flag that was sent. It first re-enables the like control, then updates the
     * model, marker, listener and grid to match.
     */
    @Override
    public void onSupportSuccess(String flag) {
        isClickable = true;
        if ("0".equals(flag)) {
            // The member is put first in all three like lists so that photos, names and ids stay
            // aligned by index.
            commentBean.getMemInfos().getMemPhotos().add(0, CommonUtil.getMemerPhoto());
            commentBean.getMemInfos().getMemNames().add(0, CommonUtil.getMemerAlias());
            commentBean.getMemInfos().getMemIds().add(0, CommonUtil.getMemerID());
            setSupportMarker(true);
            // The listener is swapped to "1" so the next tap sends the opposite request.
            setOnSupportListener("1");
            changeStatusSupport();
            LogUtil.i("会员头像URL=" + commentBean.getMemInfos().getMemPhotos().get(0));
            LogUtil.i("会员头像URL=" + CommonUtil.getMemerPhoto());
            mAdapter.setData(commentBean.getMemInfos().getMemPhotos());
            mAdapter.notifyDataSetChanged();
        } else {
            // A flag other than "0" means the like was withdrawn. The member's position is found
            // by ID and the same index is dropped from each list.
            int idx = commentBean.getMemInfos().getMemIds().indexOf(CommonUtil.getMemerID());
            if (idx >= 0) {
                commentBean.getMemInfos().getMemPhotos().remove(idx);
                commentBean.getMemInfos().getMemNames().remove(idx);
                commentBean.getMemInfos().getMemIds().remove(idx);
            }
            setSupportMarker(false);
            setOnSupportListener("0");
            changeStatusSupport();
            mAdapter.setData(commentBean.getMemInfos().getMemPhotos());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Login state comes from CommonMethod on every call, never cached.
     */
    private boolean checkLogin() {
        return CommonMethod.isLogin(this);
    }

    /**
     * Opens login with the comment's merchant id and an origin tag, using request code 0.
     */
    public void showLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("merchantID", commentBean.getMerId());
        intent.putExtra("from_start", "from_comment_detail");
        startActivityForResult(intent, 0); // 跳转到登录页面
    }

    /**
     * Red icon when liked, plain icon otherwise. setBounds is needed because setCompoundDrawables
     * draws a drawable at its current bounds.
     */
    private void setSupportMarker(boolean supported) {
        if (supported) {
            Drawable drawable = getResources().getDrawable(R.drawable.merchant_info_support_red);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            supportMarker.setCompoundDrawables(drawable, null, null, null);


        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.merchant_details_good);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            supportMarker.setCompoundDrawables(drawable, null, null, null);

        }
    }

    /**
     * Replaces the marker's listener so that the captured flag always matches the state now shown.
     */
    private void setOnSupportListener(final String flag) {
        supportMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickable) {
                    mPresenter.supportComment(commentBean.getCommId(), flag);
                    isClickable = false;
                }

            }
        });
    }

    /**
     * Builds the broadcast carrying the current comment object and its list position.
     */
    private Intent packageIntent() {

        Intent intentDeath = new Intent(ACTION_DEATH);
        intentDeath.putExtra("commentBean", commentBean);
        intentDeath.putExtra("position", position);

        return intentDeath;
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open input bar and keyboard; the second one leaves.
        if (replyLayout.getVisibility() == View.VISIBLE) {
            replyLayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The broadcast is sent on each destroy, before the superclass call.
        sendBroadcast(packageIntent());
        super.onDestroy();
    }
}
