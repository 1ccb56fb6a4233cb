/*
 * Drives the merchant detail screen by fetching data through a MerchantInfoManager and pushing
 * each section into the view. The constructor builds the manager with this object as its callback
 * and fires three requests at once: merchant info, the first comment page and card rules. Results
 * come back through the MerchantInfoCallback methods. onGetInfoSuccess caches merchant name,
 * landmark, phone, coordinates, discount and industry type in fields that the share, call, map,
 * comment and pay actions read later. After merchant info arrives, it chains a member card request
 * whose result redraws the discount with the card count.
 */
package com.braridex.member.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.activity.MerchantInfoActivity;
import com.braridex.member.manager.MerchantInfoCallback;
import com.braridex.member.manager.MerchantInfoManager;
import com.braridex.member.model.BaseBean;
import com.braridex.member.model.MerCardRulesBean;
import com.braridex.member.model.MerchantInfoBean;
import com.braridex.member.model.MerchantInfoCommentBean;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.utils.Share;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Presenter的实现类，主要对应业务逻辑的实现
 * 这里是商户详情各个条目的业务逻辑的实现
 */

public class MerchantInfoPresenter implements MerchantInfoContract.Presenter,MerchantInfoCallback {

    /**
     * The view is also the activity: it is cast to BaseActivity, Context and MerchantInfoActivity,
     * so it must be an activity that implements the contract.
     */
    private MerchantInfoContract.View mView;
    private String merchantID;
    private MerchantInfoManager mManager;
    private MerchantInfoBean mInfoBean;
    /**
     * Null until onGetInfoSuccess finds a merchant list; it is passed to the comment and pay
     * screens.
     */
    private String industryType;//商户行业

    //商户名、商户所在商圈、商户头像、商户地址、商户折扣、
    private String merchantName, landMark, merchantPhoto, address, discount, discountMerFlag;
    private String longitude, latitude, merchantPhone;
    private String isLiMaFuMerchant;


    /**
     * Share thumbnail, set asynchronously once the merchant photo finishes loading; share() passes
     * whatever is here, which is null if the load has not completed or has failed.
     */
    UMImage image;
    private BaseActivity mBaseActivity;

    /**
     * Requests start inside the constructor, so the view must already be able to show a progress
     * dialog and receive callbacks.
     */
    public MerchantInfoPresenter(MerchantInfoContract.View view, String merchantID) {
        this.mView = view;
        mBaseActivity = (BaseActivity)mView;
        this.merchantID = merchantID;
        mManager = new MerchantInfoManager(this, merchantID);
        start();
    }

    /**
     * Set true by onGetInfoSuccess and onGetCardRuleSuccess respectively.
     */
    private boolean merInfoSuccess = false;
    private boolean cardInfoSuccess = false;
    private List<MerCardRulesBean.BodyBean.DataBean> mCardNumbs = new ArrayList<>();


    /**
     * 各种网络请求
     */
    private void start() {
        // One dialog covers all three requests, but only the info, failure and JSON-error
        // callbacks hide it; the comment and card-rule callbacks leave it alone.
        mBaseActivity.showProgressDialog("");
        //请求商户信息
        mManager.getMerchantInfo();
        //请求评论信息
        mManager.getComment("0", "2", "1");
        //请求商户可用会员卡规则
        mManager.getMerAvailableCard();


    }

    @Override
    public void getCommentData() {
        // Re-issues the same comment query used at startup.
        mManager.getComment("0", "2", "1");
    }


    @Override
    public void getMemberCardList() {
        // When not logged in, no request is sent, so the discount keeps the card count of 0 passed
        // in onGetInfoSuccess.
        if (CommonMethod.isLogin((Context) mView)) {
            mManager.getMemAvailCardList();
        }
    }

    @Override
    public void share() {
        // The title is the name followed by the landmark in parentheses, e.g. "Cafe(Riverside)".
        // The link carries the merchant ID and the member ID as query parameters.
        Share.getShare().openShare((MerchantInfoActivity)mView,
                merchantName+"("+landMark+")",
                address,
                image,
                "https://member.shop.example/shareDetail.html?merId="+merchantID+"&memId="+CommonUtil.getMemerID());
    }

    @Override
    public void join() {
        mManager.join();
    }

    @Override
    public void leave() {
        mManager.leave();
    }

    @Override
    public boolean checkLogin() {
        // Returns false after opening the login screen, so callers can stop the action they were
        // about to take.
        if (!CommonMethod.isLogin((Context) mView)) {
            mView.showLoginActivity();
            return false;
        }else{
            return true;
        }
    }

    @Override
    public void comment() {
        mView.showCommentActivity(industryType);
    }

    @Override
    public void callMerchant() {
        // Passes the cached phone number, which is null until merchant info has been parsed.
        mView.showCallWindow(merchantPhone);
    }

    @Override
    public void mapGuide() {
        mView.showMapActivity(latitude,longitude);
    }

    @Override
    public void supportComment(String commentID, String flag) {
        mManager.supportComment(commentID,flag);
    }

    @Override
    public void pay() {
        // Needs loaded merchant info with a body; without a merchant list the name, landmark and
        // isLiMaFuMerchant are null. The values are read fresh from the bean, not from the cached
        // fields.
        String merchantName = mInfoBean.getBody().getMerList()!=null?mInfoBean.getBody().getMerList().getMerchantName():null;
        String discount = mInfoBean.getBody().getDiscount();
        String isAllDiscount = mInfoBean.getBody().getIsAllDiscount();
        String landMark = mInfoBean.getBody().getMerList()!=null?mInfoBean.getBody().getMerList().getLandmark():null;
        String isCard = mInfoBean.getBody().getIsCard();

        String isLiMaFuMerchant = mInfoBean.getBody().getMerList()!=null?mInfoBean.getBody().getMerList().getIsLiMaFuMerchant():null;
        mView.showPayActivity(merchantID,merchantName,discount,isAllDiscount,landMark,industryType,isCard,isLiMaFuMerchant);
    }

    @Override
    public void commentCommit() {
        mView.showCommentCommit(industryType);
    }

    @Override
    public void detach() {

    }

    @Override
    public void onGetInfoSuccess(MerchantInfoBean infoBean) {
        // The dialog is hidden before the body is checked, so it closes even when the body is
        // missing.
        mBaseActivity.hideProgressDialog();
        mInfoBean = infoBean;

        //综合请求成功
        merInfoSuccess = true;
        //是否是全单折扣
        String isAllDiscount = mInfoBean.getBody() != null ? mInfoBean.getBody().getIsAllDiscount() : null;

        //返回信息有error则显示信息有问题
        if(mInfoBean.getBody() == null){
            // A missing body skips every section below, including the chained member card request.
            mView.hideFrameLayout();
            CommonUtil.showToast("商户信息有误");
        }else {
            //显示关注状态
            if (mInfoBean.getBody().isJoined()) {
                // The second argument is false on initial load and true from the join/leave
                // callbacks.
                mView.showJoinStatus(true,false);
            } else {
                mView.showJoinStatus(false,false);
            }

            //相册
            List<String> urlList = new ArrayList<>();
            // The gallery is shown only when at least one image exists; otherwise showGalley is
            // not called at all.
            if (mInfoBean.getBody().getImgList() != null && mInfoBean.getBody().getImgList().size() != 0) {
                for (MerchantInfoBean.BodyBean.ImgListBean bean : mInfoBean.getBody().getImgList()) {
                    urlList.add(bean.getImgUrl());
                }
                mView.showGalley(urlList);
            }

            //商户公告
            String notice = mInfoBean.getBody().getDescrible();
            if (notice != null && !"".equals(notice)) {
                mView.showNotice(true, notice);
            } else {
                mView.showNotice(false, notice);
            }

            //特色品质
            //行业类型,这个类型之后在点评页面也会使用到，所以暂时保存在类中
            if (mInfoBean.getBody().getMerList() != null) {
                // Also stored in shared preferences under "industryType" for other screens.
                industryType = mInfoBean.getBody().getMerList().getIndustryType();
                SharedPreferencesUtil.getInstance(mBaseActivity).putKey("industryType",industryType);//保存商户行业
            }
            List<String> gradeName = new ArrayList<>();
            List<String> gradeAvg = new ArrayList<>();
            if (mInfoBean.getBody().getSoreList() != null && mInfoBean.getBody().getSoreList().size() != 0) {
                for (MerchantInfoBean.BodyBean.SoreListBean bean : mInfoBean.getBody().getSoreList()) {
                    gradeName.add(bean.getGradeName());
                    gradeAvg.add(bean.getGradeAvg());
                }
            }
            // Always called, even with empty lists; the sale count falls back to "0" when there is
            // no merchant list.
            mView.showFeature(gradeName, gradeAvg,
                    mInfoBean.getBody().getMerList()!=null?mInfoBean.getBody().getMerList().getSaleCount():"0");

            //好评率和好评数量
            String goodRate = null,commentSum = null;
            // Each section has its own try, so a null merchant list throws only inside that block
            // and later sections still run. In that case goodRate and commentSum stay null.
            try {
                goodRate = mInfoBean.getBody().getMerList().getGoodRate();
                commentSum =  mInfoBean.getBody().getMerList().getCommentSum();
                mView.showGoodRate(goodRate,commentSum);
            }catch (Exception e){
                LogUtil.e("获取好评度和好评数时出错"+e.toString());
            }


            //商户名  所在商圈  商户图标  商户质量  人均消费 商户地址
            try {
                merchantName = mInfoBean.getBody().getMerList().getMerchantName();
                landMark = mInfoBean.getBody().getMerList().getLandmark();
                merchantPhoto = mInfoBean.getBody().getMerList().getMerchantPhoto();
                String itemQuality = mInfoBean.getBody().getMerList().getItemQuality();
                String perConsume = mInfoBean.getBody().getMerList().getPercapitaConsume();
                address = mInfoBean.getBody().getMerList().getAddress();

                //保存商户名和所在商圈在本地，在支付页面要使用
                String merNameAndLandMark = merchantName + "(" + landMark +")";
                SharedPreferencesUtil.getInstance(mBaseActivity).putKey("merNameAndLandMark",merNameAndLandMark);


                // Array order is name, landmark, quality, per-capita spend, address; an empty
                // quality string is shown as "0".
                mView.showBasicInfo(new String[]{merchantName, landMark, "".equals(itemQuality)?"0":itemQuality, perConsume, address});
            }catch (Exception e){
                LogUtil.e("解析商户基本信息异常"+e.toString());
            }


            //商户电话和经纬度
            try{
                merchantPhone = mInfoBean.getBody().getMerList().getContacter_phone();
                longitude = mInfoBean.getBody().getMerList().getLongitude();
                latitude = mInfoBean.getBody().getMerList().getLatitude();
            }catch (Exception e){
                LogUtil.e("解析经纬度和电话出现异常");
            }

            // The member's own position comes from preferences under "longitude" and "latitude".
            String memLongitude = SharedPreferencesUtil.getInstance(mBaseActivity).getKey("longitude");
            String memLatitude = SharedPreferencesUtil.getInstance(mBaseActivity).getKey("latitude");
            try{
                // Double.valueOf throws NumberFormatException on text it can't parse and
                // NullPointerException on null. Both are caught, so no distance is shown when
                // either position is missing.
                mView.showDistance(getDistance(Double.valueOf(latitude), Double.valueOf(longitude), Double.valueOf(memLatitude), Double.valueOf(memLongitude)));
            }catch (NumberFormatException | NullPointerException e){
                LogUtil.e("根据经纬度计算距离时，数据格式化异常！");
            }

            //其他服务
            ArrayList<String> wifiList = new ArrayList<String>();
            if (mInfoBean.getBody().getWifiList() != null && mInfoBean.getBody().getWifiList().size() != 0) {
                for (MerchantInfoBean.BodyBean.WifiListBean bean : mInfoBean.getBody().getWifiList()) {
                    wifiList.add(bean.getFacilityName());
                }
            }
            mView.showOtherService(wifiList);

            //营业时间和品牌故事
            try {
                String time = mInfoBean.getBody().getMerList().getBusinessHours();
                String story = mInfoBean.getBody().getMerList().getMerInfo();

                //美食列表
                StringBuilder buffer = new StringBuilder();
                List<MerchantInfoBean.BodyBean.FoodListBean> foodList = new ArrayList<>();
                // addAll on a null food list throws, and the catch below then skips showing the
                // hours and story as well.
                foodList.addAll(mInfoBean.getBody().getFoodList());
                if (foodList.size() > 0) {
                    // Every dish except the last goes through the merchant_info_food_append
                    // format, and the last is appended raw. Dishes A, B, C give format(A) +
                    // format(B) + "C".
                    for (int i = 0; i < foodList.size() - 1; i++) {
                        buffer.append(String.format(
                                mBaseActivity.getResources().getString(R.string.merchant_info_food_append),
                                foodList.get(i).getDishName()));
                    }
                    buffer.append(foodList.get(foodList.size() - 1).getDishName());
                }
                String foods = buffer.toString();
                mView.showTimeStory(time, story, foods);
            }catch (Exception e){
                LogUtil.e("解析营业时间和品牌故事异常"+e.toString());
            }


            //折扣
            try {
                discount = mInfoBean.getBody().getDiscount();
                discountMerFlag = mInfoBean.getBody().getDiscountMerFlag();
            }catch (Exception e){
                LogUtil.e("获取商户折扣出现异常"+e.toString());
            }

            //会员点评标签
            //会员点评标签  标签数量
            List<String> labelName = new ArrayList<>();
            List<String> labelAmt = new ArrayList<>();
            if (mInfoBean.getBody().getTagList() != null && mInfoBean.getBody().getTagList().size() != 0) {
                for (MerchantInfoBean.BodyBean.TagListBean bean : mInfoBean.getBody().getTagList()) {
                    labelName.add(bean.getTagName());
                    labelAmt.add(bean.getTagCount());
                }
            }
            mView.showMemberCommentLabel(labelName,labelAmt);
            // A null comment count from the try block above is shown as "0".
            mView.showMemberCommentTitle(commentSum == null?"0":commentSum);


            //隐藏点点图片的Layout
            mView.hideFrameLayout();

            //加载商户头像
            LogUtil.d("商户头像是："+merchantPhoto);
            // The load is asynchronous; only a completed load sets the share image.
            ImageLoader.getInstance().loadImage(merchantPhoto, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {}
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {}
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    image = new UMImage((MerchantInfoActivity)mView , bitmap);
                }
                @Override
                public void onLoadingCancelled(String s, View view) {}
            });

            //设置支付页面相关信息
            mView.saveBasicInfo(discount,isAllDiscount,merchantName,landMark,industryType,discountMerFlag);
            // The card count is 0 at this point; onGetMemCardListSuccess redraws the discount with
            // the real count.
            mView.showMemberDiscount(discount,discountMerFlag,0,
                    mInfoBean.getBody().getMerList()!=null?mInfoBean.getBody().getMerList().getIsLiMaFuMerchant():null);

            //请求用户可用会员卡列表
            getMemberCardList();
        }
    }

    //会员点评详情
    @Override
    public void onGetCommentInfoSuccess(MerchantInfoCommentBean bean) {
            // Does not hide the progress dialog; that is left to the merchant info callbacks.
            mView.showMemberCommentContent(bean.getbody());

    }

    @Override
    public void onJoinSuccess(BaseBean baseBean) {
        mBaseActivity.hideProgressDialog();
        // A join succeeds on status "1", while a leave succeeds on "0". Join reads getMessage,
        // whereas leave reads getMsg.
        if ("1".equals(baseBean.getStatus())) {
            mView.showJoinStatus(true,true);
        } else {
            CommonUtil.showToast(baseBean.getMessage());
        }
    }

    @Override
    public void onLeaveSuccess(BaseBean baseBean) {
        mBaseActivity.hideProgressDialog();
        if ("0".equals(baseBean.getStatus())) {
            mView.showJoinStatus(false,true);
        } else {
            CommonUtil.showToast(baseBean.getMsg());
        }
    }

    @Override
    public void onSupportCommentSuccess(String... result) {
        // When the first element is "0", the third is also read, so the array must then hold at
        // least three elements. On success the comment list is fetched again with the startup
        // query.
        if(result[0].equals("0")){
            if(result[2].equals("0")){
            }
            mManager.getComment("0", "2", "1");
        }else{
            CommonUtil.showToast("网络错误，请重试");
        }
    }

    //获取会员卡规则成功
    @Override
    public void onGetCardRuleSuccess(MerCardRulesBean cardRulesBean) {
        // Marked as received even when the bean is null; the view is updated only for a non-null
        // bean.
        cardInfoSuccess = true;

        if (cardRulesBean != null) {
            mView.showValueCard(cardRulesBean);
        }
    }

    @Override
    public void onGetMemCardListSuccess(JSONArray cardList) {
        if(cardList != null){
            mView.getValueCardList(cardList);
        }

        // Reads mInfoBean, so merchant info must have loaded first, as the chained call in
        // onGetInfoSuccess ensures. A null list counts as 0 cards.
        mView.showMemberDiscount(discount,discountMerFlag,cardList != null ? cardList.length() : 0,
                mInfoBean.getBody().getMerList()!=null?mInfoBean.getBody().getMerList().getIsLiMaFuMerchant():null);

    }

    @Override
    public void onFail(String errorInfo) {
        // Shared by every manager request: it closes the dialog, shows a generic network toast and
        // hides the frame layout.
        mBaseActivity.hideProgressDialog();
        CommonUtil.showToast("网络错误，请重试");
        mView.hideFrameLayout();
    }

    @Override
    public void jsonError() {
        // Treated like an info response with no body: same dialog, layout and toast handling.
        hideFrameLayout();
    }

    public void hideFrameLayout() {
        mBaseActivity.hideProgressDialog();
        mView.hideFrameLayout();
        CommonUtil.showToast("商户信息有误");
    }


    /**
     * 角度转弧度
     */
    private double rad(double d)
    {
        return d * Math.PI / 180.0;
    }

    /**
     * Haversine great-circle distance in metres between merchant and member. For two points one
     * degree of latitude apart on the same meridian, a = 0.0174533 rad and s ≈ 0.0174533 ×
     * 6378.137 ≈ 111.319 km, which returns 111319.
     */
    private Long getDistance(double merLatitude,double merLongitude,double memLatitude,double memLongitude){
        // Earth's equatorial radius in kilometres, so s comes out in kilometres.
        Double EARTH_RADIUS = 6378.137;
        double radLat1 = rad(merLatitude);
        double radLat2 = rad(memLatitude);
        double a = radLat1 - radLat2;
        double b = rad(merLongitude) - rad(memLongitude);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
                Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
        s = s * EARTH_RADIUS;
        // Converts kilometres to metres and rounds to the nearest whole metre.
        return Math.round(s * 1000);
    }
}
