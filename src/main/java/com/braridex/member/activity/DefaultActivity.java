package com.braridex.member.activity;

import com.braridex.member.BaseActivity;

/**
 * 默认界面
 */
public class DefaultActivity extends BaseActivity {
}
