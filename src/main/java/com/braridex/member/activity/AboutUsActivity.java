package com.braridex.member.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.member.BaseActivity;
import com.braridex.member.HRTApplication;
import com.braridex.member.R;

/**
 * Shows the app's icon, name and installed version. The back area only finishes.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_version = (TextView) findViewById(R.id.tv_version);
        // The same version name that the "mine" list shows next to this row.
        tv_version.setText("版本 " + HRTApplication.versionName);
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
