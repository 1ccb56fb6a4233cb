/*
 * Loads one image by URL into a single view and closes on a tap.
 */
package com.braridex.member.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the image at the "url" extra full screen, scaled to fit. A tap anywhere closes it.
 */
public class LargeSmallImageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_large_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_small_image);
        iv_large_image = (ImageView) findViewById(R.id.iv_large_image);
        iv_large_image.setOnClickListener(this);
        // A missing "url" extra passes null to the loader.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), iv_large_image);
    }

    @Override
    public void onClick(View v) {
        // Only the image view has this listener, so v needs no check.
        finish();
    }
}
