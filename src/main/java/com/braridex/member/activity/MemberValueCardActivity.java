/*
 * Lists the member's stored-value cards in a swipe-refresh list, with a search box that filters
 * the request and a flip animation on each card. The overridden hooks getContentView, initView,
 * initData, getAdapter and getData give the base swipe activity its layout, views, request object,
 * adapter and data load. getData sends the paged request with the current search text and installs
 * the handler that switches between the list and the empty view. Tapping a card swaps its front
 * and back faces using two animator sets loaded fresh on every tap. The search icon shows or hides
 * the search box with a scale animation, tracked by isShowSearch.
 */
package com.braridex.member.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.adapter.ShopValueCardAdapter;
import com.braridex.member.core.ShopValueCardImpl;
import com.braridex.member.model.bean.ShopValueCard;
import com.braridex.member.view.MySwipe;

import java.util.List;

public class MemberValueCardActivity extends BaseSwipeActivity implements View.OnClickListener {

    private ImageView iv_search;
    private TextView tv_title;
    private View mFlContainer, mRlCardFront, mRlCardBack;
    private LinearLayout ll_back;
    /**
     * True while the search box is hidden, so the next icon tap expands it. It flips as soon as an
     * animation starts, not when the animation ends.
     */
    private boolean isShowSearch = true;
    private EditText et_search;
    /**
     * The out and in animators for the card being tapped. setAnimators replaces them on each tap,
     * and they are then aimed at that card's faces.
     */
    private AnimatorSet mRightOutSet;
    private AnimatorSet mLeftInSet;
    private ShopValueCardAdapter valueCardAdapter;
    private ShopValueCardImpl shopValueCardDetail;
    private FrameLayout tv_nodata;

    @Override
    protected BaseSwipeAdapter getAdapter() {
        // The callback receives the tapped card's container and its position. The container is
        // kept in mFlContainer so the animator listeners can lock and unlock its clicks.
        valueCardAdapter = new ShopValueCardAdapter(this, new ShopValueCardAdapter.ClickCallBack() {
            @Override
            public void onItemClickListener(View fl1, View rl1, View rl2, int pos) {
                mFlContainer = fl1;
                mRlCardFront = mFlContainer.findViewById(R.id.rl_card_front);
                mRlCardBack = mFlContainer.findViewById(R.id.rl_card_back);
                // The item's isSelect flag picks the direction of the flip. This callback reads
                // the flag but never changes it.
                final List<ShopValueCard.ValueCardDetails> dataList = valueCardAdapter.getShopList();

                // Loading new sets on each tap attaches the listeners to fresh objects, so they
                // never pile up. This must run before setTarget below.
                setAnimators();
                setCameraDistance();
                boolean isSelect = dataList.get(pos).getIsSelect();
                // With isSelect true, the front animates out and the back comes in; otherwise the
                // back goes out and the front comes in. Both sets start together so the two faces
                // change in one motion.
                if (isSelect) {
                    mRightOutSet.setTarget(mRlCardFront);
                    mLeftInSet.setTarget(mRlCardBack);
                    mRightOutSet.start();
                    mLeftInSet.start();
                } else {
                    mRightOutSet.setTarget(mRlCardBack);
                    mLeftInSet.setTarget(mRlCardFront);
                    mRightOutSet.start();
                    mLeftInSet.start();
                }
            }
        });
        return valueCardAdapter;
    }

    private void setAnimators() {
        mRightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_out);
        mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_in);

        // Clickability of the container is switched by these listeners: the out set disables it at
        // its start, and the in set keeps it disabled at its start and enables it at its end.
        mRightOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mFlContainer.setClickable(false);
            }
        });
        mLeftInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mFlContainer.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mFlContainer.setClickable(true);
            }
        });
    }

    private void setCameraDistance() {
        // Camera distance is in pixels, so it is scaled by screen density: with density 2.0 both
        // faces get 16000 × 2.0 = 32000. It only affects how 3D rotations of the views are drawn.
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;

        mRlCardFront.setCameraDistance(scale);
        mRlCardBack.setCameraDistance(scale);
    }

    @Override
    protected int getDefaultType() {
        return 0;
    }

    @Override
    protected void getData() {
        // Whatever is in the search box, trimmed, is passed as the filter along with the base
        // class's page and pageSize.
        String content = et_search.getText().toString().trim();
        shopValueCardDetail.getResponseValueCard(page, pageSize, content);
        // A new Handler replaces the base class's handler field on every call. It is built without
        // a looper argument, so it attaches to the looper of the thread running getData.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // A message with what 0 shows the list and hides the empty view, 1 does the
                    // reverse, and any other value leaves visibility unchanged.
                    case 0:
                        tv_nodata.setVisibility(View.GONE);
                        mySwipe.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mySwipe.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_member_value_card;
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_head_title);
        tv_title.setText("我的储值卡");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_nodata = (FrameLayout) findViewById(R.id.fl_no_value_card);
        // mySwipe and listView are base class fields filled here from this layout; the handler in
        // getData toggles them.
        mySwipe = (MySwipe) findViewById(R.id.refresh_layout);
        listView = (ListView) findViewById(R.id.lv_value_card_data);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setVisibility(View.VISIBLE);
        et_search = (EditText) findViewById(R.id.et_search);
        ll_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        // A Send or Done action, or an Enter key-down, runs a search. Any other action returns
        // false, so the editor handles it as usual.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // event is null for plain IME actions, hence the null check before reading its key
                // code.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Reloads with the current search text, then tells the adapter to redraw right
                    // away.
                    getData();
                    valueCardAdapter.notifyDataSetChanged();
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    protected void initData() {
        // getData uses this object for its request, and it also needs et_search from initView, so
        // both setup hooks must run before it.
        shopValueCardDetail = new ShopValueCardImpl(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // The keyboard is hidden first so it does not stay open after the screen closes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
                break;
            case R.id.iv_search:
                showScaleAnim();
                break;
        }
    }

    /**
     * Chooses between expanding and collapsing the search box from isShowSearch, and flips the
     * flag either way.
     */
    private void showScaleAnim() {
        if (isShowSearch) {
            // INVISIBLE keeps the title's space in the layout while the search box is drawn over
            // it.
            tv_title.setVisibility(View.INVISIBLE);
            et_search.setVisibility(View.VISIBLE);
            AnimationSet animationSet = new AnimationSet(true);
            // Scales the width from 0 to 1 at full height over 300 ms, pivoting on the right edge
            // and the vertical middle, so the box grows leftward.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 1, 1
                    , Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The icon is disabled while the animation runs, so a second tap cannot start
                    // an overlapping toggle.
                    iv_search.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    iv_search.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            et_search.startAnimation(animationSet);
            isShowSearch = false;
        } else {
            tv_title.setVisibility(View.VISIBLE);
            AnimationSet animationSet = new AnimationSet(true);
            // Shrinks the width from 1 to 0 and the height from 1 to 0.5 around the same
            // right-edge pivot.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0.5f
                    , Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    iv_search.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The box is set GONE only once the shrink ends, since hiding it earlier would
                    // stop the animation from being drawn.
                    et_search.setVisibility(View.GONE);
                    iv_search.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            et_search.startAnimation(animationSet);
            isShowSearch = true;
        }
    }

}
