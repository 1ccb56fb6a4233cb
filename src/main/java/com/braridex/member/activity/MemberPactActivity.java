/*
 * Shows the membership agreement as a web page inside a WebView, with a back control that closes
 * the screen. The page is loaded once in onCreate, and onDestroy adds nothing beyond the base
 * class.
 */
package com.braridex.member.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;

public class MemberPactActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llPactBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_pact);
        llPactBack = (LinearLayout) findViewById(R.id.ll_pact_back);
        llPactBack.setOnClickListener(this);
        /**
         * 会员协议WebView
         */
        WebView mWebView = (WebView) findViewById(R.id.wb);
        // The page is fetched from a fixed remote address, so it needs network access to show
        // anything.
        mWebView.loadUrl("http://www.member-portal.example/moblie/memberAggrement.html");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pact_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
