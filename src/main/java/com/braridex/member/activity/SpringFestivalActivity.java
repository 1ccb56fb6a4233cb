/*
 * Empty activity: it adds nothing to BaseActivity.
 */
package com.braridex.member.activity;

import com.braridex.member.BaseActivity;

public class SpringFestivalActivity extends BaseActivity {
}
