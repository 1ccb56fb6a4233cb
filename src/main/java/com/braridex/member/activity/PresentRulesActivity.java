/*
 * Shows the withdrawal rules page in a WebView, loading the address held in the present_rules
 * string resource. The back bar closes the screen.
 */
package com.braridex.member.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;

/**
 * Holds no state beyond its views, and ll_back is the only click it handles.
 */
public class PresentRulesActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView tv_head_title;
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_present_rules);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("提现规则");
        webView = (WebView) findViewById(R.id.wb_present_rules);
        webView.loadUrl(getString(R.string.present_rules));
        // These settings are applied after loadUrl has already been called on the view.
        WebSettings webSettings = webView.getSettings();
//        设置是否支持js，将此属性设置为true即可
        webSettings.setJavaScriptEnabled(true);
//        将图片调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
