/*
 * Shows one merchant's detail page and routes the user from it to login, comments, map, dialing,
 * stored-value cards and payment. The screen is the view half of a presenter pair: onCreate reads
 * the merchant ID from the launching intent, binds every widget, then builds MerchantInfoPresenter
 * with this view and that ID. After that the presenter pushes data back through the show methods,
 * and the click handlers call back into the presenter. Several show methods stash values in fields
 * (join status, merchant flag, card count, time/story/foods, service list) that later click
 * handlers and showPayActivity read, so the outcome of a click depends on which callbacks have
 * already arrived.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.MerchantInfoCommentContentAdapter;
import com.braridex.member.adapter.MerchantInfoCommentLabelAdapter;
import com.braridex.member.adapter.MerchantInfoServiceAdapter;
import com.braridex.member.model.MerCardRulesBean;
import com.braridex.member.model.MerchantInfoCommentBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.presenter.MerchantInfoContract;
import com.braridex.member.presenter.MerchantInfoPresenter;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.view.ActionSheet;
import com.braridex.member.view.MyPagerGalleryView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MerchantInfoActivity extends BaseActivity implements MerchantInfoContract.View {


    /**
     * Used both as the intent extra key and as the shared-preferences key, so the launcher, this
     * screen and the login screen must all agree on it.
     */
    private static final String MERCHANT_ID = "merchantID";

    /**
     * Counts non-null calls to showMemberCommentContent; the first such call builds the comment
     * adapter and later ones reuse it.
     */
    private int i=0;
    private String merchantID;

    /**
     * Created only in loadData, so it is null until onCreate has run initVariables and initViews.
     */
    private MerchantInfoContract.Presenter mPresenter;
    private ImageView head_right_img2;
    private RatingBar mRatingBar;
    private TextView  goodRate_tv,commentSum_tv,merchantName_tv,perConsume_tv,address_tv,time_tv,story_tv,foodList_tv,discount_tv,notice;
    private TextView taste,environment,service,sale,comment_change;
    private View feature_line,notice_line,wifiRecyclerView_line;
    private RelativeLayout feature,comment_item,rl_hui_pay;
    private LinearLayout merchant_info_cate,ll_merchant_cate_dish,ll_merchant_info_story,ll_merchant_info_time,ll_value_card,more_value_card_favorable;
    private ArrayList<String> serviceList;
    private RecyclerView comment_label_rv,comment_content_rv,wifiRecyclerView;
    /**
     * Filled by showTimeStory and read later by the two MerchantInfoCateActivity click handlers;
     * they stay null if that callback has not arrived before a click.
     */
    private String time,story,foods;

    private LinearLayout ll_number_indicator;
    private LinearLayout ovalLayout;
    private MyPagerGalleryView mGalleryView;
    /**
     * Mirrors the heart icon set by showJoinStatus and decides whether the next tap leaves or
     * joins.
     */
    private boolean isJoinedStatus;
    private MerchantInfoCommentContentAdapter commentContentAdapter;
    /**
     * discountMerFlag is written by showMemberDiscount and read by showPayActivity;
     * isLiMaFuMerchant is shadowed by the parameter of the same name in showMemberDiscount and is
     * not assigned here.
     */
    private String discountMerFlag,isLiMaFuMerchant;
    private ScrollView mScrollView;

    /**
     * Card list from the last showValueCard call; only its first two entries are ever rendered.
     */
    private List<MerCardRulesBean.BodyBean.DataBean> mCardNumbs;
    private TextView value_card_content;
    private int cardLength;//判断是否有储值卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initVariables must fill merchantID before loadData passes it to the
        // presenter, and initViews binds the fields the show methods write to before the presenter
        // that receives this view exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_info);

        initVariables();
        initViews();
        loadData();
    }

    @Override
    public void initVariables() {

        merchantID = getIntent().getStringExtra(MERCHANT_ID);
        // The ID is also saved under the same key, so it can be read back from shared preferences
        // when the intent is no longer at hand; a missing extra stores null.
        SharedPreferencesUtil.getInstance(this).putKey(MERCHANT_ID, merchantID);

    }

    @Override
    public void initViews() {
        ImageView view = (ImageView) this.findViewById(R.id.head_left_only_img);

        RelativeLayout head_left = (RelativeLayout) findViewById(R.id.head_left);
        head_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finishActivity();
            }
        });
        ImageView head_right_img1 = (ImageView) findViewById(R.id.head_right_img1);
        head_right_img1.setVisibility(View.VISIBLE);
        head_right_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.share();
            }
        });

         head_right_img2 = (ImageView) findViewById(R.id.head_right_img2);
        // Join and leave are gated by the presenter's login check; when it returns false nothing
        // else happens here, and isJoinedStatus only changes once showJoinStatus is called back.
        head_right_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter.checkLogin()) {
                    if (isJoinedStatus) {
                        mPresenter.leave();
                    } else {
                        mPresenter.join();
                    }
                }

            }
        });

        RelativeLayout merchant_info_comment = (RelativeLayout) findViewById(R.id.merchant_info_comment);
        merchant_info_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.comment();
            }
        });

        ImageView merchant_details_call_marker = (ImageView) findViewById(R.id.merchant_details_call_marker);
        merchant_details_call_marker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.callMerchant();
            }
        });

        mGalleryView = (MyPagerGalleryView) findViewById(R.id.merchant_info_gallery);
        ovalLayout = (LinearLayout) findViewById(R.id.merchant_info_ovalLayout);
        ll_number_indicator = (LinearLayout) findViewById(R.id.ll_number_indicator);

        notice = (TextView) findViewById(R.id.merchant_info_notice);
        notice_line = findViewById(R.id.merchant_info_notice_line);

        feature = (RelativeLayout) findViewById(R.id.merchant_info_feature);
        taste = (TextView) findViewById(R.id.merchant_info_taste);
        environment = (TextView) findViewById(R.id.merchant_info_environment);
        service = (TextView) findViewById(R.id.merchant_info_service);
        sale = (TextView) findViewById(R.id.merchant_info_sale);
        feature_line = findViewById(R.id.merchant_info_feature_line);

        goodRate_tv = (TextView) findViewById(R.id.merchant_info_goodRate);
        commentSum_tv = (TextView) findViewById(R.id.merchant_info_discuss_amount);
        merchantName_tv = (TextView) findViewById(R.id.merchant_info_name);
        mRatingBar = (RatingBar) findViewById(R.id.merchant_info_rating);
        perConsume_tv = (TextView) findViewById(R.id.merchant_info_per_consume);
        address_tv = (TextView) findViewById(R.id.merchant_info_address);

        //导航到地图按钮
        RelativeLayout guideMap = (RelativeLayout) findViewById(R.id.merchant_info_to_map);
        guideMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.mapGuide();
            }
        });

        //餐饮清单，环境服务
        merchant_info_cate = (LinearLayout) findViewById(R.id.merchant_info_cate_service);
        merchant_info_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both cate entries open the same activity and tell it what to show through the
                // "tag" string in a bundle under "cate"; this one sends the service list plus time
                // and story.
                Intent intent = new Intent(MerchantInfoActivity.this, MerchantInfoCateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tag","service");
                bundle.putStringArrayList("serviceList",serviceList);
                bundle.putString("time",time);
                bundle.putString("story",story);
                intent.putExtra("cate",bundle);
                startActivity(intent);
            }
        });
        ll_merchant_cate_dish = (LinearLayout) findViewById(R.id.ll_merchant_cate_dish);
        ll_merchant_cate_dish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dish variant: only the foods text travels with tag "dish".
                Intent intent = new Intent(MerchantInfoActivity.this, MerchantInfoCateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tag","dish");
                bundle.putString("foods",foods);
                intent.putExtra("cate",bundle);
                startActivity(intent);
            }
        });
        wifiRecyclerView = (RecyclerView) findViewById(R.id.merchant_info_wifi_recycler);
        wifiRecyclerView_line = findViewById(R.id.merchant_info_wifi_service_line);
        ll_merchant_info_story = (LinearLayout) findViewById(R.id.ll_merchant_info_story);
        ll_merchant_info_time = (LinearLayout) findViewById(R.id.ll_merchant_info_time);
        time_tv = (TextView) findViewById(R.id.merchant_info_time);
        story_tv = (TextView) findViewById(R.id.merchant_info_story);
        foodList_tv = (TextView) findViewById(R.id.merchant_info_foodList);

        //储值卡
        ll_value_card = (LinearLayout) findViewById(R.id.ll_value_card);
        value_card_content = (TextView) findViewById(R.id.value_card_content);
        more_value_card_favorable = (LinearLayout) findViewById(R.id.more_value_card_favorable);
        // Opens the card purchase screen without any extra, not even the merchant ID.
        more_value_card_favorable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MerchantInfoActivity.this, BuyValueCardActivity.class);
                startActivity(intent);
            }
        });

        rl_hui_pay = (RelativeLayout) findViewById(R.id.rl_hui_pay);
        discount_tv = (TextView) findViewById(R.id.merchant_info_discount);

        TextView buyBtn = (TextView) findViewById(R.id.merchant_info_buy_btn);
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.pay();
            }
        });

        comment_label_rv = (RecyclerView) findViewById(R.id.merchant_info_comment_label);
        comment_change = (TextView) findViewById(R.id.merchant_info_comment_change);
        comment_item = (RelativeLayout) findViewById(R.id.merchant_info_comment_item);
        comment_content_rv = (RecyclerView) findViewById(R.id.merchant_info_comment_content);



        mScrollView = (ScrollView) findViewById(R.id.merchant_info_scrollView);
        LinearLayout appHeader = (LinearLayout) findViewById(R.id.app_header);
        // Tapping anywhere on the header bar jumps the scroll view back to the top.
        appHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }


    @Override
    public void loadData() {
        mPresenter = new MerchantInfoPresenter(this,merchantID);
    }

    /**
     * Closes the screen; onDestroy then detaches the presenter.
     */
    private void finishActivity() {

        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching drops the presenter's link to this view; the "delete_comment" preference is
        // then reset to an empty string each time the screen is destroyed.
        mPresenter.detach();
        SharedPreferencesUtil.getInstance(this).putKey("delete_comment", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is used by both showLoginActivity and showCommentCommit, so a RESULT_OK
        // from either one reloads the comment data; result code 2001 instead reloads the member
        // card list.
        if (requestCode == 0 && RESULT_OK == resultCode) {
            mPresenter.getCommentData();
        } else if (requestCode == 0 && 2001 == resultCode) {
            mPresenter.getMemberCardList();
        }
    }


    @Override
    public void showJoinStatus(boolean isJoin, boolean isClickable) {
        // isClickable separates a user-triggered change, which also shows a success toast, from a
        // silent sync of the initial state; in both cases the icon and isJoinedStatus end up
        // matching isJoin.
        if (isClickable) {
            if (isJoin) {
                head_right_img2.setImageResource(R.drawable.merchant_details_love_join);
                CommonUtil.showToast("入会成功");
                isJoinedStatus = true;
            } else {
                head_right_img2.setImageResource(R.drawable.merchant_details_love);
                CommonUtil.showToast("取消入会成功");

                isJoinedStatus = false;
            }
        } else {
            if (isJoin) {
                head_right_img2.setImageResource(R.drawable.merchant_details_love_join);
                isJoinedStatus = true;
            } else {
                head_right_img2.setImageResource(R.drawable.merchant_details_love);
                isJoinedStatus = false;

            }
        }
    }

    @Override
    public void showLoginActivity() {
        // Started for result with request code 0, so a successful login makes onActivityResult
        // reload the comments.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(MERCHANT_ID, merchantID);
        intent.putExtra("from_start", "from_shop_detail");
        startActivityForResult(intent, 0);
    }

    @Override
    public void showCommentActivity(String industryType) {
        Intent intent = new Intent(MerchantInfoActivity.this, CommentListActivity.class);
        intent.putExtra("industryType", industryType);
        intent.putExtra("merId", merchantID);
        startActivity(intent);
    }

    @Override
    public void showCallWindow(String phoneNumber) {
        // The theme is set before the sheet is built so the sheet picks up the iOS-style look.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle(R.string.cancel);// before add items
        menuView.addItems(phoneNumber);
        // The sheet holds one item, the phone number, so any item click dials it and itemPosition
        // is ignored; ACTION_DIAL opens the dialer with the number filled in rather than placing
        // the call.
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
            }
        });

        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    @Override
    public void showGalley(List<String> photoUrls) {
        //轮播图
        mGalleryView.start(this, photoUrls, null,3000, ovalLayout, R.drawable.point_bg_enable, R.drawable.point_bg_normal);
        // Starts the photo carousel with the given URLs, the dot container and enabled/normal dot
        // drawables, then attaches the numeric page indicator.
        mGalleryView.setNumberIndicator(ll_number_indicator);
    }

    @Override
    public void showNotice(boolean isNotice, String info) {
        // The notice and its divider are only ever made visible here; a false flag leaves them in
        // whatever state the layout gives them.
        if (isNotice) {
            notice.setVisibility(View.VISIBLE);
            notice_line.setVisibility(View.VISIBLE);
            notice.setText(info);
        }

    }

    @Override
    public void showFeature(List<String> gradeName, List<String> gradeAvg, String saleNume) {
        TextView[] tvs = new TextView[]{taste, environment, service};
        // Visibility is decided by gradeAvg, but the loop count comes from gradeName, capped at
        // the three text views; e.g. 5 names give 3 iterations, 2 names fill taste and environment
        // only. gradeAvg must be at least as long as the loop count.
        if (gradeAvg.size() != 0) {
            feature.setVisibility(View.VISIBLE);
            feature_line.setVisibility(View.VISIBLE);
            for (int i = 0; i < (gradeName.size() > 3 ? 3 : gradeName.size()); i++) {//取前三条 美味，环境，服务
                tvs[i].setText(String.format(getResources().getString(R.string.merchant_info_feature), gradeName.get(i), gradeAvg.get(i)));
                tvs[i].setVisibility(View.VISIBLE);
            }
        } else {
            feature.setVisibility(View.GONE);
            feature_line.setVisibility(View.GONE);
        }

        // The sales count appears for any value other than the exact string "0", null included.
        if (!"0".equals(saleNume)) {
            sale.setText(String.format(getResources().getString(R.string.merchant_info_sale_number), saleNume));
            sale.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGoodRate(String goodRate, String commentSum) {
        // A null or "0" comment count hides the whole comment header block instead of showing
        // zero.
        if (commentSum != null && !"0".equals(commentSum)) {
            findViewById(R.id.merchant_info_comment).setVisibility(View.VISIBLE);
            goodRate_tv.setText(goodRate);
            commentSum_tv.setText(String.format(getResources().getString(R.string.merchant_info_comment_number), commentSum));
        } else {
            findViewById(R.id.merchant_info_comment).setVisibility(View.GONE);
        }
    }

    @Override
    public void showBasicInfo(String... args) {
        // Expects at least five args: name parts in 0 and 1, score in 2, spend per person in 3,
        // address in 4.
        merchantName_tv.setText(String.format(getResources().getString(R.string.merchant_info_merchantName), args[0], args[1]));
        // The score is halved to fit the rating bar, e.g. "9" becomes 4.5 stars; a non-numeric or
        // null score makes parseFloat throw.
        float stars = (float) (Float.parseFloat(args[2]) / 2.0);
        mRatingBar.setRating(stars);

        // The spend row is hidden when empty; otherwise it is filled from the formatted resource
        // string.
        if (args[3] == null || TextUtils.isEmpty(args[3])) {
            perConsume_tv.setVisibility(View.GONE);
        } else {
            perConsume_tv.setText(String.format(getResources().getString(R.string.merchant_info_per_consume), args[3]));
        }
        address_tv.setText(args[4]);
    }

    @Override
    public void showMapActivity(String latitude, String longitude) {
        Intent mapIntent = new Intent(this, MapPoiNavActivity.class);
        mapIntent.putExtra("longitude", longitude);
        mapIntent.putExtra("latitude", latitude);
        startActivity(mapIntent);
    }

    @Override
    public void showOtherService(ArrayList<String> serviceList) {
        // Kept so the service click handler can pass the same list to the cate screen.
        this.serviceList = serviceList;
        //其他服务加载
        if (serviceList.size() == 0 || serviceList.get(0).equals("无")) {
            wifiRecyclerView_line.setVisibility(View.GONE);

        } else {
            MerchantInfoServiceAdapter adapter = new MerchantInfoServiceAdapter(this, serviceList, "0");
            // Three-column grid with vertical scrolling turned off, so the outer ScrollView does
            // all the scrolling and the grid lays out every item.
            wifiRecyclerView.setLayoutManager(new GridLayoutManager(this, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            wifiRecyclerView.setAdapter(adapter);

        }

    }

    @Override
    public void showTimeStory(String... args) {

        // All three values are stored first, even null or empty ones, because the cate click
        // handlers forward them unchanged.
        this.time = args[0];
        this.story = args[1];
        this.foods =args[2];
        //商家时间
        if (args[0] == null || "".equals(args[0])) {
            ll_merchant_info_time.setVisibility(View.GONE);
        } else {
            time_tv.setText(args[0]);
        }

        //商家故事
        if (args[1] == null || "".equals(args[1])) {
            ll_merchant_info_story.setVisibility(View.GONE);
        } else {
            story_tv.setText(args[1]);
        }

        //餐饮清单
        if ("".equals(args[2])) {
            findViewById(R.id.zhaopai).setVisibility(View.GONE);
            findViewById(R.id.zhaopai_line).setVisibility(View.GONE);
            findViewById(R.id.zhaopai_line2).setVisibility(View.GONE);
            foodList_tv.setVisibility(View.GONE);

        }
        foodList_tv.setText(args[2]);

    }

    @Override
    public void showMemberDiscount(String discount, String merFlag,int cardNum,String isLiMaFuMerchant) {

       // Stored before any branch so showPayActivity can later choose between discounted and plain
       // payment.
       this.discountMerFlag = merFlag;
        // Decided by the parameter: "0" keeps the pay row and hides only the discount text.
        // Otherwise, with merFlag "1", an empty discount hides the whole pay row and a discount of
        // "10" (after trimming) hides just the text.
        if("0".equals(isLiMaFuMerchant)){
            discount_tv.setVisibility(View.GONE);
            rl_hui_pay.setVisibility(View.VISIBLE);
        }else{
            if ("1".equals(merFlag)) {
                if (discount == null || "".equals(discount)) {
                    rl_hui_pay.setVisibility(View.GONE);
                }else {
                    if("10".equals(discount.trim())){
                        discount_tv.setVisibility(View.GONE);
                    }else{
                        //会员折扣
                        discount_tv.setText(String.format(getResources().getString(R.string.merchant_info_discount_member), discount));
                    }
                }
            } else {
                // Without the member flag the discount text is always hidden, and the pay row
                // survives only when cardNum is above zero.
                discount_tv.setVisibility(View.GONE);
                if(cardNum<=0){
                    rl_hui_pay.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void showMemberCommentLabel(List<String> gradeName, List<String> gradeAvg) {


        //商家评论
        if (gradeName.size() == 0) {
            comment_label_rv.setVisibility(View.GONE);    //评论标签
            findViewById(R.id.tabs_line).setVisibility(View.GONE);
        } else {
            List<String> label = new ArrayList<>();
            for (int i = 0; i < gradeName.size(); i++) {
                label.add(String.format(getResources().getString(R.string.merchant_info_label), gradeName.get(i), gradeAvg.get(i)));
            }
            MerchantInfoCommentLabelAdapter adapter = new MerchantInfoCommentLabelAdapter(this, label);
            // A tap on any label opens the full comment list; long presses do nothing.
            adapter.setOnLabelClickListener(new MerchantInfoCommentLabelAdapter.MerchantInfoCommentLabelClickListener() {
                @Override
                public void click() {
                    mPresenter.comment();
                }

                @Override
                public void longClick() {

                }
            });
            // Four labels per row, not scrollable by itself, like the service grid.
            comment_label_rv.setLayoutManager(new GridLayoutManager(this, 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            comment_label_rv.setAdapter(adapter);
            comment_label_rv.setVisibility(View.VISIBLE);
            findViewById(R.id.tabs_line).setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void showMemberCommentTitle(String commentAmt) {
        // With no comments yet, the title invites writing one, the spacer is removed and the row
        // opens the comment editor; otherwise it reads as the existing-comments title and opens
        // the list.
        if ("0".equals(commentAmt)) {
            comment_change.setText(getResources().getString(R.string.merchant_info_comment_i));
            findViewById(R.id.comment_commit_space).setVisibility(View.GONE);
            comment_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.commentCommit();
                }
            });
        } else {
            comment_change.setText(getResources().getString(R.string.merchant_info_comment_y));
            comment_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.comment();
                }
            });
        }

    }

    @Override
    public void showMemberCommentContent(List<MerchantInfoCommentBean.ListBean> list) {
        // A null list hides the comments; an empty, non-null list still shows the view and goes
        // through the adapter.
        if (list == null) {
            comment_content_rv.setVisibility(View.GONE);
        } else {
            comment_content_rv.setVisibility(View.VISIBLE);
            i++;
            // Only the first non-null call wires the adapter and layout manager; later calls, such
            // as the reload from onResume, swap the data and notify, so listeners are attached
            // once.
            if (i == 1) {
                commentContentAdapter = new MerchantInfoCommentContentAdapter(this, list);
                commentContentAdapter.setOnItemShortClickListener(new MerchantInfoCommentContentAdapter.OnItemClick() {
                    @Override
                    public void click() {
                        mPresenter.comment();
                    }

                    @Override
                    public void supportClick(String commentID) {
                        // Up-votes send "0" and down-votes "1" to the same presenter call, each
                        // behind the login check.
                        if (mPresenter.checkLogin()) {
                            mPresenter.supportComment(commentID, "0");
                        }
                    }

                    @Override
                    public void againstClick(String commentID) {
                        if (mPresenter.checkLogin()) {
                            mPresenter.supportComment(commentID, "1");
                        }
                    }

                });

                // Vertical list with scrolling disabled so the page's ScrollView scrolls past the
                // comments.
                comment_content_rv.setLayoutManager(new LinearLayoutManager(this) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });

                comment_content_rv.setAdapter(commentContentAdapter);
            } else {
                commentContentAdapter.setDataList(list);
                commentContentAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void showPayActivity(String... args) {
        // Expects eight args: merchant ID, name, discount, all-discount flag, landmark, industry
        // type, card flag and the LiMaFu flag in 7. Nothing happens unless the login check passes.
        if (mPresenter.checkLogin()) {
            if (cardLength>0) {
                // A LiMaFu flag of "0" always goes to LMFPayOrdeActivity with discount forced to
                // "10" and the ID under "merId"; the card count does not matter for this route.
                if("0".equals(args[7])){
                    Intent lmfIntent = new Intent();
                    lmfIntent.setClass(MerchantInfoActivity.this,LMFPayOrdeActivity.class);
                    lmfIntent.putExtra("merId", args[0])
                            .putExtra("merchantName", args[1])
                            .putExtra("discount", "10")
                            .putExtra("landMark", args[4])
                            .putExtra("industryType", args[5])
                            .putExtra("isCard",args[6])
                            .putExtra("isLiMaFuMerchant",args[7]);
                    startActivity(lmfIntent);
                }else{
                    //商家有会员优惠
                    if ("1".equals(discountMerFlag)){
                        Intent intentPay = new Intent();
                        intentPay.setClass(MerchantInfoActivity.this, PayOrderingActivity.class);  //会员优惠支付
                        intentPay.putExtra("merchantID", args[0])
                                .putExtra("merchantName", args[1])
                                .putExtra("discount", args[2])
                                .putExtra("isAllDiscount", args[3])
                                .putExtra("landMark", args[4])
                                .putExtra("industryType", args[5])
                                .putExtra("isCard",args[6])
                                .putExtra("discountMerFlag",discountMerFlag);
                        startActivity(intentPay);
                    }else {
                        //商家无会员优惠
                        Intent intentPay = new Intent();
                        intentPay.setClass(MerchantInfoActivity.this, PayOrderingActivity.class);
                        intentPay.putExtra("merchantID", args[0])
                                .putExtra("merchantName", args[1])
                                .putExtra("discount", args[2])
                                .putExtra("isAllDiscount", args[3])
                                .putExtra("landMark", args[4])
                                .putExtra("industryType", args[5])
                                .putExtra("isCard",args[6])
                                .putExtra("discountMerFlag",discountMerFlag);
                        startActivity(intentPay);
                    }
                }

            } else {
                if("0".equals(args[7])){
                    Intent lmfIntent = new Intent();
                    lmfIntent.setClass(MerchantInfoActivity.this,LMFPayOrdeActivity.class);
                    lmfIntent.putExtra("merId", args[0])
                            .putExtra("merchantName", args[1])
                            .putExtra("discount", "10")
                            .putExtra("landMark", args[4])
                            .putExtra("industryType", args[5])
                            .putExtra("isCard",args[6])
                             .putExtra("isLiMaFuMerchant",args[7]);
                    startActivity(lmfIntent);
                }else{
                    //商家有会员优惠
                    if ("1".equals(discountMerFlag)) {
                        Intent intentPay = new Intent();
                        intentPay.setClass(MerchantInfoActivity.this, PayOrderingActivity.class);  //会员优惠支付
                        intentPay.putExtra("merchantID", args[0])
                                .putExtra("merchantName", args[1])
                                .putExtra("discount", args[2])
                                .putExtra("isAllDiscount", args[3])
                                .putExtra("landMark", args[4])
                                .putExtra("industryType", args[5])
                                .putExtra("isCard",args[6])
                                .putExtra("discountMerFlag",discountMerFlag);
                        startActivity(intentPay);
                    }else {
                        //商家无会员优惠
                        Intent intentBuyCard = new Intent(this, BuyValueCardActivity.class);
                        startActivity(intentBuyCard);

                    }

                }

            }
        }
    }

    @Override
    public void hideFrameLayout() {
        // Hides the placeholder layout that covers the page until data has been shown.
        FrameLayout beforeData = (FrameLayout) findViewById(R.id.before_data);
        beforeData.setVisibility(View.GONE);
    }

    @Override
    public void showDistance(Long distance) {
        TextView tv_distance=(TextView)findViewById(R.id.merchant_info_distance);
        DecimalFormat myformat=new DecimalFormat("###,###.#");
        // Distances strictly above 1000 are shown in kilometres with one decimal, e.g. 1500 gives
        // "1.5km". Exactly 1000 stays in metres with a grouping separator, giving "1,000m"; a null
        // distance throws on unboxing.
        if(distance>1000){
            tv_distance.setText("距离"+myformat.format(distance/1000.0)+"km");
        }else{
            tv_distance.setText("距离"+myformat.format(distance)+"m");
        }
    }

    @Override
    public void showCommentCommit(String industryType) {

        Intent intentComment = new Intent(this,CommentActivity.class);
        intentComment.putExtra("indusId", industryType);
        intentComment.putExtra("merId", merchantID);
        // Request code 0 is shared with login, so a RESULT_OK from the editor reloads the
        // comments.
        startActivityForResult(intentComment,0);
    }

    @Override
    public void showValueCard(MerCardRulesBean cardBean) {
        // Each card's rules are lists whose entry 0 is the amount paid and entry 1 is the value
        // gained. Types "0", "2" and "3" are worded as uses granted, bonus money and a discount;
        // any other type adds no text.
        mCardNumbs = cardBean.getBody().getData();
        StringBuilder builder = new StringBuilder();


        if (mCardNumbs.size() == 0) {
            ll_value_card.setVisibility(View.GONE);
        } else if (mCardNumbs.size() == 1) {
            ll_value_card.setVisibility(View.VISIBLE);
            String cardType = mCardNumbs.get(0).getCardType();
            // One card with no rules shows the custom-amount line; one rule gives a single line
            // without a trailing newline, e.g. type "2" with rule ["100","20"] gives
            // "储值卡充值100元，送20元".
            if (mCardNumbs.get(0).getRules().size() == 0) {
                builder.append("充值金额自定义");
            } else if (mCardNumbs.get(0).getRules().size() == 1) {
                List<String> rule = mCardNumbs.get(0).getRules().get(0).getRule();
                switch (cardType) {
                    case "0":
                        builder.append("储值卡充值" + rule.get(0) + "元，得" + rule.get(1) + "次");
                        break;
                    case "2":
                        builder.append("储值卡充值" + rule.get(0) + "元，送" + rule.get(1) + "元");
                        break;
                    case "3":
                        builder.append("储值卡充值" + rule.get(0) + "元，享" + rule.get(1) + "折");
                        break;
                }
            } else {
                // Two or more rules on a single card show only the first two, each ending in a
                // newline; reading rule index 1 relies on there being at least two rules, which
                // the size checks above guarantee.
                for (int i = 0; i < 2 ; i++) {
                    List<String> rule = mCardNumbs.get(0).getRules().get(i).getRule();
                    switch (cardType) {
                        case "0":
                            builder.append("储值卡充值" + rule.get(0) + "元，得" + rule.get(1) + "次\n");
                            break;
                        case "2":
                            builder.append("储值卡充值" + rule.get(0) + "元，送" + rule.get(1) + "元\n");
                            break;
                        case "3":
                            builder.append("储值卡充值" + rule.get(0) + "元，享" + rule.get(1) + "折\n");
                            break;
                    }

                }
            }
            value_card_content.setText(builder.toString());

        } else if (mCardNumbs.size() > 1) {
            ll_value_card.setVisibility(View.VISIBLE);
            // With several cards, only the first rule of each of the first two cards is shown, and
            // a card without rules shows the custom-amount line instead.
            for (int i = 0; i < 2 ; i++) {
                String cardType = mCardNumbs.get(i).getCardType();
                if (mCardNumbs.get(i).getRules().size() == 0) {
                    builder.append("充值金额自定义\n");
                } else {
                    List<String> rule = mCardNumbs.get(i).getRules().get(0).getRule();
                    switch (cardType) {
                        case "0":
                            builder.append("储值卡充值" + rule.get(0) + "元，得" + rule.get(1) + "次\n");
                            break;
                        case "2":
                            builder.append("储值卡充值" + rule.get(0) + "元，送" + rule.get(1) + "元\n");
                            break;
                        case "3":
                            builder.append("储值卡充值" + rule.get(0) + "元，享" + rule.get(1) + "折\n");
                            break;
                    }

                }

            }
            value_card_content.setText(builder.toString());

        }

    }

    @Override
    public void getValueCardList(JSONArray array) {
        // The only place cardLength is set; before this callback it stays 0, which showPayActivity
        // treats as no card.
        cardLength = array.length();
    }

    @Override
    public void saveBasicInfo(String... args) {
        // Args arrive in the order discount, isAllDiscount, merchantName, landMark, industryType,
        // discountMerFlag, which differs from the order showPayActivity uses.
        SharedPreferencesUtil.getInstance(this).putKey("discount",args[0]);
        SharedPreferencesUtil.getInstance(this).putKey("isAllDiscount",args[1]);
        SharedPreferencesUtil.getInstance(this).putKey("merchantName",args[2]);
        SharedPreferencesUtil.getInstance(this).putKey("landMark",args[3]);
        SharedPreferencesUtil.getInstance(this).putKey("industryType",args[4]);
        SharedPreferencesUtil.getInstance(this).putKey("discountMerFlag",args[5]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Comments are reloaded on every resume, including the first one straight after onCreate,
        // so showMemberCommentContent can run more than once per screen.
        mPresenter.getCommentData();
    }
}
