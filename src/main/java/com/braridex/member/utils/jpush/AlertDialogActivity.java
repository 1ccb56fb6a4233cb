package com.braridex.member.utils.jpush;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.braridex.member.R;

/**
 * Opened from a push of type 6 or 7 (see JPushReceiver), with the push's extras. It shows the
 * push's title and text as a dialog; the button closes it.
 */
public class AlertDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_one_button_layout);
		setTitle(getIntent().getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE));
		TextView tv_context = (TextView) findViewById(R.id.tv_context);
		TextView tv_button = (TextView) findViewById(R.id.tv_button);
		tv_context.setText(getIntent().getStringExtra(JPushInterface.EXTRA_ALERT));
		tv_button.setText(R.string.ensure);
		tv_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
