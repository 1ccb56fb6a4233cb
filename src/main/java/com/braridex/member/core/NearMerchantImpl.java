/*
 * Loads the data for the merchant screens: excellent merchants, hui merchants, nearby merchants,
 * banner/ad images and rolling pay ads. Each public getter builds a JSON body and calls one Api
 * endpoint with a Gson type token and its own private handler. That handler maps the reply's
 * status string to userCore.onSuccess or onFailed with one of the int codes below. getLocation
 * starts a location fix, and on the first fix parseLocation stores the coordinates. It then
 * requests nearby and hui merchants, whose bodies read those coordinates back through Constant.
 * Status meanings differ per endpoint.
 */
package com.braridex.member.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.braridex.member.api.Api;
import com.braridex.member.api.BrariDexAsyncHttpEngine;
import com.braridex.member.core.base.BaseImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.core.utils.Constant;
import com.braridex.member.location.GaodeLocation;
import com.braridex.member.location.LocationInfo;
import com.braridex.member.location.LocationWrapper;
import com.braridex.member.model.bean.AdImageBean;
import com.braridex.member.model.bean.RollingAdsListBean;
import com.braridex.member.model.bean.ShopsBean;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearMerchantImpl extends BaseImpl<ShopsBean> {

    /**
     * Codes passed to userCore. HUI_MERCHANT_NODATA (6) and HUI_MERCHANT_NETERROR (7) are also
     * used by the excellent-merchant and ad-image handlers for their failures.
     */
    public final static int HUI_MERCHANT = 5;
    public final static int HUI_MERCHANT_NODATA = HUI_MERCHANT + 1;
    public final static int HUI_MERCHANT_NETERROR = HUI_MERCHANT + 2;

    /**
     * EXCELLENT_MERCHANT (2) and ADIMAGE (4) tag successful replies. NEAR_MERCHANT (3) is the
     * value getType returns.
     */
    public final static int EXCELLENT_MERCHANT = 2;
    public final static int NEAR_MERCHANT = 3;
    public final static int ADIMAGE = 4;
    /**
     * HUIPAYADIMAGE is 101 and PAYADV_NODATA is 102, far from the small codes.
     */
    public static final int  HUIPAYADIMAGE = 100+1;
    public static final int PAYADV_NODATA = HUIPAYADIMAGE+1;
    /**
     * NEARBY_MERCHANT is 8, NODATA is 9 and NETERROR is 16 (8 + 8). Together with 2 to 7, 101 and
     * 102, no two codes in this class are equal.
     */
    public final static int NEARBY_MERCHANT = 8;
    public final static int NEARBY_MERCHANT_NODATA = NEARBY_MERCHANT + 1;
    public final static int NEARBY_MERCHANT_NETERROR = NEARBY_MERCHANT + 8;

    /**
     * Cleared after the first location fix so later fixes do not repeat the merchant requests.
     * Nothing here sets it back to true, so only the first fix seen by an instance triggers them.
     */
    private boolean flag = true;
    /**
     * The active location source. getLocation stops and drops any previous one before fetching a
     * new one.
     */
    LocationWrapper locationWrapper;
    /**
     * Set by getLocation and called from parseLocation only when the fix carries a non-empty
     * address.
     */
    private LocationFinish mLocationFinish;
    /**
     * Each handler is created once per instance and reused for every request of its kind.
     */
    private HandleExcellentMerchant handleExcellentMerchant = new HandleExcellentMerchant();
    private HandleAdImage handleAdImage = new HandleAdImage();
    private HandleHuiMerchant handleHuiMerchant = new HandleHuiMerchant();
    private HandleHuiPayAdImage handleHuiPayAdImage = new HandleHuiPayAdImage();
    private HandleNearbyMerchant handleNearbyMerchant = new HandleNearbyMerchant();

    @Override
    protected String getSuccessCode() {
        return "1";
    }

    @Override
    public int getType() {
        return NEAR_MERCHANT;
    }

    public NearMerchantImpl(Context context, IUserCore userCore) {
        super(context, userCore);
    }


    /**
     * Always asks for page 0 with the city fixed to 北京 and no rowsPerPage. The coordinates are
     * whatever Constant holds at call time.
     */
    private JSONObject packageGetExcellentMerchant() {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("page", 0);
        queryMap.put("city","北京");
        queryMap.put("memberID", SharedPreferencesUtil.getInstance(mContext).getKey("memberID"));
        queryMap.put("latitude", Constant.getLatitude(mContext));
        queryMap.put("longitude", Constant.getLongitude(mContext));
        JSONObject requestBody = new JSONObject(queryMap);
        LogUtil.e("优质商户请求参数============" + requestBody.toString());
        return requestBody;
    }

    /**
     * Builds the paged body for the hui merchant listing in the given city. It also carries
     * memberID and the coordinates currently held in Constant.
     */
    private JSONObject packageGetHuiMerchant(int pageIndex, int rowsPerPage,String city) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("page", pageIndex);
        queryMap.put("city",city);
        queryMap.put("rowsPerPage", rowsPerPage);
        queryMap.put("memberID", SharedPreferencesUtil.getInstance(mContext).getKey("memberID"));
        queryMap.put("latitude", Constant.getLatitude(mContext));
        queryMap.put("longitude", Constant.getLongitude(mContext));
        JSONObject requestBody = new JSONObject(queryMap);
        LogUtil.e("惠商户和热门商户请求参数============" + requestBody.toString());
        return requestBody;
    }

    /**
     * Sends only a sort order, with no member or location data.
     */
    private JSONObject packageAdImage() {

        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("order", "asc");
            LogUtil.e("banner图和头条资讯和广告位请求参数==============" + requestBody.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestBody;
    }

    /**
     * Handles replies from the nearby hui-merchant endpoint and reports them with the
     * NEARBY_MERCHANT codes.
     */
    private  class HandleNearbyMerchant implements BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface<ShopsBean> {

        @Override
        public void onSuccess(ShopsBean t, String rawContent) {
            userCore.hideProgress();
            Log.d("111", "附近惠买单商户返回结果==============" + rawContent);
            // Here "0" means success and "1" means no data, the reverse of the other merchant
            // handlers. Any other status gets no callback, although progress has already been
            // hidden.
            if (t.getStatus().equals("0")) {
                userCore.onSuccess(NEARBY_MERCHANT, t);
            } else if (t.getStatus().equals("1")) {
                userCore.onFailed(t.getMessage(), NEARBY_MERCHANT_NODATA);
            }
        }

        @Override
        public void onFailed(String rawContent) {
            userCore.hideProgress();
            userCore.onFailed(rawContent, NEARBY_MERCHANT_NETERROR);
        }
    }


    /**
     * Before passing the result on, rewrites each merchant's memRules to a one-element list. For
     * example, raw rules ["A","B"] become ["A"], and a merchant with no rules gets [""]. This lets
     * views read index 0 without checks.
     */
    private  class HandleExcellentMerchant implements BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface<ShopsBean> {

        @Override
        public void onSuccess(ShopsBean t, String rawContent) {
            userCore.hideProgress();
            Log.e("111", "优质商户返回结果==================" + rawContent);
            if (t.getStatus().equals("1")) {
                try {
                    JSONObject jsonObject = new JSONObject(rawContent);
                    // Re-parses the raw JSON and writes raw entry i onto parsed merchant i, so
                    // both lists must share order and length.
                    JSONArray jsonArray = jsonObject.optJSONArray("merchantList");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            List<String> memRules_tiao = new ArrayList<String>();
                            JSONArray memRules = jsonArray.getJSONObject(i).optJSONArray("memRules");
                            // memRules.get(0) is cast to String. An empty array throws
                            // JSONException, which stops the loop at that merchant, and the catch
                            // below still lets success fire.
                            memRules_tiao.add(memRules != null ? (String) memRules.get(0) : "");
                            t.getMerchantList().get(i).setMemRules(memRules_tiao);
                        }
                    }else {
                        for(int j = 0; t.getMerchantList() != null && j< t.getMerchantList().size();j++){
                            List<String> memRules_kong = new ArrayList<String>();
                            memRules_kong.add("");
                            t.getMerchantList().get(j).setMemRules(memRules_kong);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when the rewrite above threw, so rules may be only partly rewritten.
                userCore.onSuccess(EXCELLENT_MERCHANT, t);
            } else if (t.getStatus().equals("0")) {
                // For this endpoint "0" means no data, and the failure is reported with the
                // HUI_MERCHANT codes.
                userCore.onFailed(t.getMessage(), HUI_MERCHANT_NODATA);
            }
        }

        @Override
        public void onFailed(String rawContent) {
            // Reports the failure before hiding progress, the opposite order to the nearby
            // handler.
            userCore.onFailed(rawContent, HUI_MERCHANT_NETERROR);
            userCore.hideProgress();
        }
    }

    /**
     * Handles hui and hot merchant replies: "1" gives HUI_MERCHANT, "0" gives no data, and any
     * other status gives no callback.
     */
    private  class HandleHuiMerchant implements BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface<ShopsBean> {

        @Override
        public void onSuccess(ShopsBean t, String rawContent) {
            userCore.hideProgress();
            Log.e("111", "惠买单商户和热门商户返回结果==============" + rawContent);
            if (t.getStatus().equals("1")) {
                userCore.onSuccess(HUI_MERCHANT, t);
            } else if (t.getStatus().equals("0")) {
                userCore.onFailed(t.getMessage(), HUI_MERCHANT_NODATA);
            }
        }

        @Override
        public void onFailed(String rawContent) {
            userCore.onFailed(rawContent, HUI_MERCHANT_NETERROR);
            userCore.hideProgress();
        }
    }

    /**
     * Uses the same status rules as HandleHuiMerchant, but success is tagged ADIMAGE.
     */
    private  class HandleAdImage implements BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface<AdImageBean> {

        @Override
        public void onSuccess(AdImageBean t, String rawContent) {
            Log.e("111", "banner和资讯和广告返回结果==============" + rawContent);
            userCore.hideProgress();
            if (t.getStatus().equals("1")) {
                userCore.onSuccess(ADIMAGE, t);
            } else if (t.getStatus().equals("0")) {
                userCore.onFailed(t.getMessage(), HUI_MERCHANT_NODATA);
            }
        }

        @Override
        public void onFailed(String rawContent) {
            userCore.onFailed(rawContent, HUI_MERCHANT_NETERROR);
            userCore.hideProgress();
        }
    }

    /**
     * Handles rolling pay ads: "1" means success and "2" means no data. This handler never hides
     * progress, and a network failure produces no callback.
     */
    private class HandleHuiPayAdImage implements BrariDexAsyncHttpEngine.AsyncHttpResponseHandleInterface<RollingAdsListBean> {

        @Override
        public void onSuccess(RollingAdsListBean t, String rawContent) {

            if (t.getStatus().equals("1")) {
                userCore.onSuccess(HUIPAYADIMAGE, t);
            } else if (t.getStatus().equals("2")) {
                userCore.onFailed(t.getMessage(), PAYADV_NODATA);
            }
        }

        @Override
        public void onFailed(String rawContent) {

        }
    }

    /**
     * Sends only city and the stored coordinates, with no paging or member ID.
     */
    private JSONObject getNearByMerParams(String city) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("city",city);
        queryMap.put("latitude", Constant.getLatitude(mContext));
        queryMap.put("longitude", Constant.getLongitude(mContext));
        JSONObject requestBody = new JSONObject(queryMap);
        LogUtil.e("附近惠买单请求参数============" + requestBody.toString());
        return requestBody;
    }

    /**
     * 惠买单附近商家
     *
     * @param city
     */
    public void getNearByHuiMerchant(String city) {
        // Replies go to handleNearbyMerchant rather than asyncHttp, so status is judged by that
        // handler's own checks.
        Api.getInstance(mContext).getNearByMerchant(getNearByMerParams(city), new TypeToken<ShopsBean>() {
        }.getType(), handleNearbyMerchant);
    }

    /**
     * 请求优质商户
     */
    public void getExcellentMerchant() {
        Api.getInstance(mContext).getExcellentMerchant(packageGetExcellentMerchant(), new TypeToken<ShopsBean>() {
        }.getType(), handleExcellentMerchant);
    }


    public void getHuiMerchant(int pageIndex, int rowsPerPage,String city) {
        // Calls the getNearMerchant endpoint, and replies come back tagged HUI_MERCHANT through
        // handleHuiMerchant.
        Api.getInstance(mContext).getNearMerchant(packageGetHuiMerchant(pageIndex, rowsPerPage,city), new TypeToken<ShopsBean>() {
        }.getType(), handleHuiMerchant);
    }


    public void getAdImage() {
        Api.getInstance(mContext).getAdImage(packageAdImage(), new TypeToken<AdImageBean>() {
        }.getType(), handleAdImage);
    }

    public void getHuiPayADs() {
        // Sends an empty JSON body.
        Api.getInstance(mContext).handlePayADs(new JSONObject(), new TypeToken<RollingAdsListBean>(){
        }.getType(), handleHuiPayAdImage);

    }

    /**
     * The city, paging values and callback are captured here and used only when a fix arrives.
     * Listeners are registered after startLocation.
     */
    public void getLocation(int pageIndex, int rowsPerPage,String city,LocationFinish locationFinish) {
        mLocationFinish = locationFinish;
        // Stops the previous source before fetching another, so a repeated call does not leave the
        // old one running from this instance.
        if(locationWrapper != null){
            locationWrapper.stopLocation();
            locationWrapper = null;
        }
        locationWrapper = GaodeLocation.getSingleton(mContext);
        // When getSingleton returns null, nothing is started, no merchants are requested and
        // mLocationFinish is never called.
        if (locationWrapper != null) {
            locationWrapper.startLocation();
            locationWrapper.setOnLocationFinishListener(new GaodeLocation.OnLocationFinish() {
                @Override
                public void locationStart() {

                }

                @Override
                public void locationFinish(LocationInfo info) {
                    LogUtil.d("locationFinish====================");
                    // Coordinates must be stored first because the two request bodies below read
                    // them back through Constant.
                    parseLocation(info);
                    // Only the first fix of this instance triggers the two merchant requests.
                    if(flag) {
                        getNearByHuiMerchant(city);
                        getHuiMerchant(pageIndex, rowsPerPage,city);
                        flag = false;
                    }
                    // Stopping after each fix makes every getLocation call a one-shot request.
                    locationWrapper.stopLocation();
                }

                @Override
                public void locationStop() {

                }
            });
            locationWrapper.setOnLocationError(new GaodeLocation.OnLocationError() {
                @Override
                public void locationError(LocationInfo info) {
                    LogUtil.d("locationError=====================");
                    // On error, the current Constant coordinates are written back to preferences
                    // and the address and city are cleared. No merchant request or LocationFinish
                    // callback happens.
                    SharedPreferencesUtil.getInstance(mContext).putKey("latitude", Constant.getLatitude(mContext));
                    SharedPreferencesUtil.getInstance(mContext).putKey("longitude", Constant.getLongitude(mContext));
                    SharedPreferencesUtil.getInstance(mContext).putKey("addrStr", "");
                    SharedPreferencesUtil.getInstance(mContext).putKey("locationCity", "");
                }
            });
        }
    }

    /**
     * Rounds to six decimals, e.g. 39.9042157 gives "39.904216". With "#" an integer part of 0 is
     * dropped (0.5 gives ".500000"), and the separator is always a dot.
     */
    private void parseLocation(LocationInfo info) {
        //保留6位小数
        DecimalFormat fnum = new DecimalFormat("#.000000", new DecimalFormatSymbols(Locale.US));
        String latitude = fnum.format(info.getLatitude());
        String longitude = fnum.format(info.getLongitude());
        LogUtil.d(latitude + "  latitude");
        LogUtil.d(longitude + "  longitude");
        // Constant and preferences receive the same formatted strings, so later request bodies
        // carry these six-decimal values.
        Constant.setLatitude(latitude);
        Constant.setLongitude(longitude);
        SharedPreferencesUtil.getInstance(mContext).putKey("latitude", latitude);
        SharedPreferencesUtil.getInstance(mContext).putKey("longitude", longitude);

        // LocationFinish fires only when the fix has an address. A fix without one updates the
        // coordinates but leaves the earlier addrStr and locationCity in place.
        if (!TextUtils.isEmpty(info.getAddress())) {
            SharedPreferencesUtil.getInstance(mContext).putKey("addrStr", info.getAddress());
            SharedPreferencesUtil.getInstance(mContext).putKey("locationCity", info.getCity());
            LogUtil.d("定位地址======" + info.getAddress());
            LogUtil.d("定位城市======" + info.getCity());
            mLocationFinish.getLocation();
        }
    }

    /**
     * Signals that a fix with an address has been stored, with addrStr and locationCity now in
     * preferences.
     */
    public interface LocationFinish{
        void getLocation();
    }
}
