/*
 * Shows the paged transaction flow of one stored-value card, with a list header carrying the
 * merchant name and card number taken from the intent. The base swipe activity's hooks supply the
 * layout, the views, the adapter and the data loading: getData asks CardTradeInfoImpl for the
 * current page and installs a handler that switches between the list and a no-data text on
 * messages 0 and 1. Tapping a row opens a dialog whose amount lines depend on the row's
 * transaction type and card type.
 */
package com.braridex.member.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.adapter.BaseSwipeAdapter;
import com.braridex.member.adapter.ValuesTradeAdapter;
import com.braridex.member.core.CardTradeInfoImpl;
import com.braridex.member.model.bean.CardTradeFlowBean;
import com.braridex.member.view.MySwipe;

import java.util.List;

/**
 * 储值卡交易详情
 */
public class ValueTradeConsumeDetails extends  BaseSwipeActivity implements View.OnClickListener {

	private LinearLayout ll_back ;
	private TextView  tv_head_title;
	/**
	 * Header inflated once and added to the list, which shifts every data row down by one
	 * position.
	 */
	private View trade_detail_header;
	private TextView tv_merchant_name, tv_value_card_number, tv_nodata;
	/**
	 * Kept so the item click listener can read the rows the adapter holds.
	 */
	private ValuesTradeAdapter tradedapter;
	private CardTradeInfoImpl cardTradeInfo;
	private String cardNo;

	@Override
	protected int getContentView() {
		return R.layout.layout_values_tradeconsumedetail;

	}

	@Override
	protected void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		
		tv_head_title.setText("消费明细");

		tv_nodata = (TextView) findViewById(R.id.tv_no_data_record);
		listView = (ListView) findViewById(R.id.lv_data);
		mySwipe = (MySwipe) findViewById(R.id.refresh_layout);

		trade_detail_header = getLayoutInflater().inflate(
				R.layout.value_card_trade_detail_header, null);
		// Because the header is position 0, click positions and data indexes differ by one.
		listView.addHeaderView(trade_detail_header);
		tv_merchant_name = (TextView) trade_detail_header
				.findViewById(R.id.tv_merchant_name);
		tv_value_card_number = (TextView) trade_detail_header
				.findViewById(R.id.tv_value_card_number);
		Intent intent = getIntent();
		String merchantName = intent.getStringExtra("merchantName");
		cardNo = intent.getStringExtra("cardNo");
		tv_merchant_name.setText(merchantName);
		tv_value_card_number.setText("储值卡号："+cardNo);

	
		ll_back.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		cardTradeInfo =new CardTradeInfoImpl(this, this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<CardTradeFlowBean.CardTradeDetail> cardTradeDetail = tradedapter.getDataList();
				// Position 0 is the header and does nothing; a row at position p reads item p-1,
				// e.g. position 3 reads index 2. The size check ignores clicks past the loaded
				// data.
				if(position!=0){
					if(position <= cardTradeDetail.size()){
						final Dialog dialog = new Dialog(ValueTradeConsumeDetails.this, R.style.OrderDialog);
						View view1 = getLayoutInflater().inflate(R.layout.dialog_order_detail, null);
						TextView tv_shop_name=(TextView)view1.findViewById(R.id.tv_shop_name);
						TextView tv_order_number=(TextView)view1.findViewById(R.id.tv_order_number);
						TextView tv_card_number=(TextView)view1.findViewById(R.id.tv_card_number);
						TextView tv_consume_time=(TextView)view1.findViewById(R.id.tv_consume_time);
						TextView tv_discount=(TextView)view1.findViewById(R.id.tv_discount);
						TextView tv_pay_amount=(TextView)view1.findViewById(R.id.tv_pay_amount);
						TextView tv_avail_balance=(TextView)view1.findViewById(R.id.tv_avail_balance);
						TextView tv_trans_amount=(TextView)view1.findViewById(R.id.tv_trans_amount);
						CardTradeFlowBean.CardTradeDetail tradeInfo = cardTradeDetail.get(position-1);
						String cardType = tradeInfo.getCardType();//卡类型
						String transType = tradeInfo.getTranType();//交易类型
						tv_shop_name.setText(tradeInfo.getMerName());
						tv_order_number.setText("订单编号："+tradeInfo.getOrderNo());
						tv_card_number.setText("储值卡号："+tradeInfo.getCardNo());
						tv_consume_time.setText("消费时间："+tradeInfo.getTransDate());
						// Transaction type "0" is a purchase, "1" a recharge and anything else a
						// card sale; recharges and sales show only the amount and the balance.
						if(transType.equals("0")){//消费
							// Card type "0" shows a pay count taken from getPayAmount, and card
							// type "2" shows the transaction amount; both hide the paid-amount
							// line.
							if(cardType.equals("0")){
								tv_pay_amount.setVisibility(View.GONE);
								tv_trans_amount.setText("支付次数："+tradeInfo.getPayAmount());
								tv_avail_balance.setText("可用余额："+tradeInfo.getBalance());
							}else if(cardType.equals("2")){
								tv_pay_amount.setVisibility(View.GONE);
								tv_trans_amount.setText("支付金额："+tradeInfo.getTransAmount());
								tv_avail_balance.setText("可用余额："+tradeInfo.getBalance());
							}else{
								tv_trans_amount.setText("应付金额："+tradeInfo.getTransAmount());
								tv_pay_amount.setText("实付金额："+tradeInfo.getPayAmount());
								// For other card types, a discount of "0" or "10" hides the
								// discount line, and any other value is shown with the 折 suffix.
								if(tradeInfo.getDiscount().equals("0")||tradeInfo.getDiscount().equals("10")){
									tv_discount.setVisibility(View.GONE);
								}else{
									tv_discount.setVisibility(View.VISIBLE);
									tv_discount.setText("打折折扣："+tradeInfo.getDiscount()+"折");
								}
								tv_avail_balance.setText("可用余额："+tradeInfo.getBalance());
							}
						}else if(transType.equals("1")){//充值
							tv_pay_amount.setVisibility(View.GONE);
							tv_trans_amount.setText("充值金额："+tradeInfo.getTransAmount());
							tv_avail_balance.setText("可用余额："+tradeInfo.getBalance());
						}else{//售卡
							tv_pay_amount.setVisibility(View.GONE);
							tv_trans_amount.setText("购卡金额："+tradeInfo.getTransAmount());
							tv_avail_balance.setText("可用余额："+tradeInfo.getBalance());
						}
						dialog.setContentView(view1);
						dialog.show();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			ValueTradeConsumeDetails.this.finish();
			break;
		}
	}

	@Override
	protected void getData() {
		// Requests the current page for this card number with an empty last argument, then
		// replaces the handler field with one that toggles the views.
		cardTradeInfo.getCardTransFlow(page, pageSize, cardNo, "");
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// Message 0 shows the refresh layout and the list; message 1 hides both and shows
				// the no-data text.
				case 0:

					tv_nodata.setVisibility(View.GONE);
					mySwipe.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);

					break;
				case 1:
					// 显示没有数据时的文本
					mySwipe.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);

					break;
				}
			}
		};
	}

	@Override
	protected int getDefaultType() {
		// Default type 0 for this screen.
		return 0;
	}

	@Override
	protected BaseSwipeAdapter getAdapter() {
		// The adapter is built with "0" and kept in tradedapter so row clicks can look up their
		// data.
		tradedapter =new ValuesTradeAdapter(this, "0");
		return tradedapter;
	}

}
