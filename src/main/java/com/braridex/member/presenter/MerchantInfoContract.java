/*
 * Declares the two sides of this screen's view–presenter pair: View lists the display and
 * navigation calls a presenter drives, and Presenter lists the actions a view can trigger. No
 * behaviour lives here, so the implementations decide call order and threading.
 */
package com.braridex.member.presenter;

import com.braridex.member.model.MerCardRulesBean;
import com.braridex.member.model.MerchantInfoCommentBean;
import com.braridex.member.view.BaseView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * @ClassName: MerchantInfoContract
 * @Description: 商户详情契约
 */

public interface MerchantInfoContract {
    interface View extends BaseView {
        void showMemberCommentTitle(String score);

        void showMemberDiscount(String discount, String balanceAmount, int memberRate, String memberStandardContent);

        /**
         * The varargs strings carry positional meaning that only the implementations define, so
         * presenter and view must agree on the order; the same holds for showBasicInfo,
         * saveBasicInfo and showPayActivity.
         */
        void showTimeStory(String... storyInfo);

        void showGoodRate(String goodStar, String badStar);

        void showJoinStatus(boolean join, boolean isZero);

        void getValueCardList(JSONArray jsonArray);

        void showFeature(List<String> goodFeature, List<String> hightFeature, String userNum);

        void showNotice(boolean isVisible, String announceNotice);

        void showBasicInfo(String... basicInfo);

        void showCallWindow(String number);

        void showMapActivity(String currentLocLatitude, String currentLocLongitude);

        void showPayActivity(String... payInfo);

        void showGalley(List<String> gallery);

        /**
         * Navigation, such as login, comment and, above, call, map and pay, goes through the view,
         * so the presenter never starts screens itself.
         */
        void showLoginActivity();

        void showCommentActivity(String needID);

        void showValueCard(MerCardRulesBean merCardRulesBean);

        void showMemberCommentLabel(List<String> labelData, List<String> labelCount);

        void showDistance(Long distance);

        void showMemberCommentContent(List<MerchantInfoCommentBean.ListBean> listBeen);

        void hideFrameLayout();
        void saveBasicInfo(String... basicInfo);

        void showOtherService(ArrayList<String> dataList);
        void showCommentCommit(String microbuzMessage);
    }

    interface Presenter extends BasePresenter {
        void detach();

        boolean checkLogin();//检查登录态

        void join();

        void leave();

        void getMemberCardList();

        void comment();

        void mapGuide();

        void pay();

        void share();

        void callMerchant();

        void getCommentData();

        void supportComment(String commentId, String am_disLike);

        void commentCommit();
    }

}
