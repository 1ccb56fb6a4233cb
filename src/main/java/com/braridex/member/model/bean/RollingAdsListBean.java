/*
 * Ads of the quick-pay page, read through getRollingAdsList. The class extends BaseInfo with no
 * type argument, so the inherited data list is untyped and holds no ads.
 */
package com.braridex.member.model.bean;

import java.util.List;

/**
 * Ads shown on the quick-pay page.
 */
public class RollingAdsListBean extends BaseInfo {

    private List<AdsListBean> rollingAdsList;

    public List<AdsListBean> getRollingAdsList() {
        return rollingAdsList;
    }

    /**
     * Inner, non-static ad row. Instances need an enclosing RollingAdsListBean.
     */
    public class AdsListBean {

        private String adId;
        private String type;
        private String imgUrl;
        private String link;

        public String getAdId() {
            return adId;
        }

        public String getType() {
            return type;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLink() {
            return link;
        }
    }
}
