/*
 * Home page content made of banner, headline and ad-slot lists, each returned as is. The class
 * extends BaseInfo with no type argument, so the inherited data list is untyped.
 */
package com.braridex.member.model.bean;

import java.util.List;

/**
 * Home page banners, news headlines and ad slots.
 */
public class AdImageBean extends BaseInfo {

    private List<BannerListBean> bannerList;
    private List<MessageListBean> messageList;
    private List<RollListBean> rollList;

    public List<BannerListBean> getBannerList() {
        return bannerList;
    }

    public List<MessageListBean> getMessageList() {
        return messageList;
    }

    public List<RollListBean> getRollList() {
        return rollList;
    }
}
