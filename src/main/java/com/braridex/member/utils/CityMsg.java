package com.braridex.member.utils;

/**
 * 城市列表项（queryCity.do 的 data 元素）
 */
public class CityMsg {

    private String cityName;

    public String getCityName() {
        return cityName;
    }
}
