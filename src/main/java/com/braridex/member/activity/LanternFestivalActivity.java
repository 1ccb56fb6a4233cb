package com.braridex.member.activity;

import com.braridex.member.BaseActivity;

/**
 * 元宵节活动页面
 */
public class LanternFestivalActivity extends BaseActivity {
}
