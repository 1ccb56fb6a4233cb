/*
 * Shows the wallet detail list by filling the base swipe activity's hooks: the layout, the refresh
 * layout and list view, a WalletDetailsAdapter, and paged loading. getData passes page and
 * pageSize to the WalletDetaisImpl created in initData, so it relies on initData having run first.
 */
package com.braridex.member.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.adapter.WalletDetailsAdapter;
import com.braridex.member.core.WalletDetaisImpl;
import com.braridex.member.model.bean.WalletDetailsBean;
import com.braridex.member.view.MySwipe;

public class WalletDetailsActivity extends BaseSwipeActivity<WalletDetailsBean.WalletDetails>implements View.OnClickListener {

	private TextView tv_head_title, tv_wallet;
	private WalletDetaisImpl walletDetais;

	private LinearLayout ll_back;

	@Override
	protected BaseSwipeAdapter getAdapter() {
		return new WalletDetailsAdapter(this);
	}

	@Override
	protected int getDefaultType() {
		// Default type 1 for this screen, where the card transaction screen returns 0.
		return 1;
	}

	@Override
	protected void getData() {
		walletDetais.getWalletInfo(page, pageSize);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_wallet_details;
	}

	@Override
	protected void initView() {

		// 返回图标
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		// Tapping the back area finishes the activity through onClick.
		ll_back.setOnClickListener(this);
		mySwipe = (MySwipe) findViewById(R.id.refresh_layout);
		listView = (ListView) findViewById(R.id.wallet_listView);

		tv_head_title = (TextView) findViewById(R.id.tv_head_title);


	}

	@Override
	protected void initData() {

		tv_head_title.setText( "钱包明细");

		walletDetais = new WalletDetaisImpl(this, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;

		default:
			break;
		}
	}



}
