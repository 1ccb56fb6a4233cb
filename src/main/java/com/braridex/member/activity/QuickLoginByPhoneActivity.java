/*
 * Shows the phone quick-login layout on an AppCompat activity; no views or actions are wired up
 * here.
 */
package com.braridex.member.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.braridex.member.R;

public class QuickLoginByPhoneActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_login_by_phone);
    }
}
