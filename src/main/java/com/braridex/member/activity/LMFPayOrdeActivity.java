/*
 * Payment screen where a member enters an amount to pay a merchant, picks a stored-value card or
 * the wallet row, and submits. Merchant details arrive as Intent extras, and onCreate must run
 * initview before initdata because initdata uses the views and the keyboard manager. initdata
 * starts a chain: the wallet request, once it succeeds, triggers the card-list request, and both
 * results reach the UI through one Handler keyed by message codes. Card taps, wallet taps and
 * every edit of either amount field update shared fields such as payable_money,
 * afterDiscountMoneyFloat and differ. The confirm button later reads those fields to choose
 * between a recharge prompt, a card payment request and a plain notice.
 */
package com.braridex.member.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.ValueCardTypeAdapter;
import com.braridex.member.model.PayBillBean;
import com.braridex.member.model.ValueCardBalanceBean;
import com.braridex.member.model.bean.HuiOrderTradeRuleBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.pay.HYBPay;
import com.braridex.member.utils.BtnClickUtils;
import com.braridex.member.utils.CashierInputFilter;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.volley.VolleySingleton;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick dispatches on view id for every view registered in initview, and one TextWatcher
 * serves both amount fields, so editing either field runs the same recalculation.
 */
public class LMFPayOrdeActivity extends BaseActivity implements View.OnClickListener,TextWatcher{
	private LinearLayout ll_back,ll_discount_select,ll_more_pay;
	private RelativeLayout ly_confirm_layout;
	private TextView tv_head_title;
	private EditText et_payable_money;//支付金额
	private EditText et_nodiscount_money;
	private TextView tv_discount,tv_hui_balance,tv_merchant_name,
	tv_after_discount_money,tv_wechat_need_pay,tv_alipay_need_pay,tv_bank_need_pay;
	private Button btn_confirm;
	private View view_line,pay_type_footer;
	private LinearLayout ll_isAllDiscount,ll_ischecked;
	private TextView tv_consume_hint,tv_consume_content,tv_network_error;
	Intent intent_gain;
	private String memberID, loginStatus, isCard, isLiMaFuMerchant,
			discountMerFlag, merchantID,merchantName, industryType,landMark,isAllDiscount;
	private String orderNo, orderTime;// 订单号，订单时间
	private String discount;
	private LinearLayout ll_line_divider,ll_other_payType;
	private ImageView iv_check;//折扣选项最左边的圆圈
	/**
	 * True means the next tap on ll_ischecked shows the checked icon and the full-discount rows;
	 * each tap flips it.
	 */
	private boolean isCheck=true;
	private LinearLayout ll_card_layout;
	private LinearLayout ll_all_nodiscount;//不打折显示商品金额输入框
	private int payType=3;
	private String payable_money;//应付金额
	private String afterDiscountMoney;//折后金额
	private PayBillBean payBillBean;
	/**
	 * Null until the card-list reply is parsed in the handler. cancelSelect and the confirm branch
	 * call size() on it, so they depend on that reply having arrived.
	 */
	private List<ValueCardBalanceBean> valueCardData;
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private CheckBox wallet_checkBox,cb_wechatpay_check,cb__alipay_check,cb_bank_check;
	private LinearLayout ll_wallet,ll_wechat,ll_alipay,ll_bank;
	private ImageView iv_arrow;
	private View line,wallet_line;
	private View[] views;
	private String walletBalance;
	private String cardNumber,cardType,cardDiscount,cardBalance,cardName;//卡号、卡类型、卡折扣、卡余额、卡名字
	private RelativeLayout rl_discount;
	private ListView lv_card_list;
	private ValueCardTypeAdapter cardTypeAdapter;
	private InputMethodManager manager;//软键盘管理类
	/**
	 * Values for Message.what. FAILE comes from both request error listeners,
	 * GET_ORDER_INFO_ONLY_WALLET_PAY from walletBalancePay and GET_AVAILABLE_CARD from
	 * getMemAvailableCard.
	 */
	private final int FAILE = 11;
	private final int PAY_ALI = 17;
	private final int GET_ORDER_INFO_ONLY_WALLET_PAY= 20;
	private final int GET_AVAILABLE_CARD = 12;
	private List<HuiOrderTradeRuleBean.Data> dataList = new ArrayList<>();
	private int errCode = -100;
	private  boolean isOpen = true , mIsAnimatorFinish = true;
	private  ValueAnimator mValueAnimator;
	private HYBPay hybPay;
	/**
	 * differ is card balance minus the discounted amount. A negative value makes confirm show the
	 * recharge dialog instead of paying, for example a balance of 50 against 60 gives -10. needPay
	 * is the discounted amount minus walletBalance.
	 */
	private double needPay,afterDisCalculate,discountFloat,differ;
	/**
	 * afterDiscountMoneyFloat is kept rounded half up to two decimals, and check() refuses to
	 * continue when it is zero.
	 */
	private double afterDiscountMoneyFloat,nodiscountMoneyFloat,payableMoneyFloat;
	private String nodiscount_money,discountStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initview();
		initdata();
	}

	/**
	 * Binds every view and its listeners. Views inside pay_type_footer are looked up on the footer
	 * itself, because they live in the footer's own inflated tree and not in the content view.
	 */
	protected void initview() {
		setContentView(R.layout.activity_pay_ordering);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_title.setText("提交订单");
		et_payable_money = (EditText) findViewById(R.id.et_payable_money);
		et_payable_money.setFocusable(true);
		et_payable_money.setFocusableInTouchMode(true);
		et_payable_money.requestFocus();

		//自动打开软键盘
		Timer timer = new Timer();
		// The keyboard is requested after 500 ms, once the layout exists. manager, which the
		// other handlers use, is assigned before the task is scheduled.
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				manager.showSoftInput(et_payable_money, 0);
			}
		}, 500);

		CashierInputFilter.setPricePoint(et_payable_money);

		ll_all_nodiscount = (LinearLayout) findViewById(R.id.ll_all_nodiscount);
		et_nodiscount_money = (EditText)findViewById(R.id.et_nodiscount_money);
		CashierInputFilter.setPricePoint(et_nodiscount_money);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		tv_consume_hint = (TextView) findViewById(R.id.tv_consume_hint);
		tv_consume_content = (TextView) findViewById(R.id.tv_consume_content);
		ll_line_divider = (LinearLayout) findViewById(R.id.ll_line_divider);
		line = findViewById(R.id.line);

		lv_card_list = (ListView) findViewById(R.id.lv_card_list);
		pay_type_footer = getLayoutInflater().inflate(R.layout.pay_ordering_footer,null);
		// The footer is added here, before the card list's adapter is set in the handler; older
		// platform versions required footers to be added before setAdapter.
		lv_card_list.addFooterView(pay_type_footer);

		ll_card_layout = (LinearLayout) pay_type_footer.findViewById(R.id.ll_card_layout);

		ll_more_pay = (LinearLayout) findViewById(R.id.ll_more_pay);
		// Several rows start hidden here and are shown later only by the handler or by click
		// logic.
		ll_more_pay.setVisibility(View.GONE);

		tv_hui_balance = (TextView) pay_type_footer.findViewById(R.id.tv_hui_balance);
		ll_other_payType = (LinearLayout) pay_type_footer.findViewById(R.id.ll_other_payType);
		ll_other_payType.setVisibility(View.GONE);
		tv_wechat_need_pay = (TextView) pay_type_footer.findViewById(R.id.tv_wechat_need_pay);
		tv_wechat_need_pay.setVisibility(View.GONE);
		tv_alipay_need_pay = (TextView) pay_type_footer.findViewById(R.id.tv_alipay_need_pay);
		tv_bank_need_pay = (TextView) pay_type_footer.findViewById(R.id.tv_bank_need_pay);
		wallet_checkBox = (CheckBox) pay_type_footer.findViewById(R.id.wallet_checkBox);
		cb_wechatpay_check = (CheckBox) pay_type_footer.findViewById(R.id.cb_wechatpay_check);
		cb__alipay_check = (CheckBox) pay_type_footer.findViewById(R.id.cb_alipay_check);
		cb_bank_check = (CheckBox) pay_type_footer.findViewById(R.id.cb_bank_check);
		ll_wallet = (LinearLayout) pay_type_footer.findViewById(R.id.ll_wallet);
		ll_wechat = (LinearLayout) pay_type_footer.findViewById(R.id.ll_wechat);
		ll_wechat.setVisibility(View.GONE);
		ll_alipay = (LinearLayout) pay_type_footer.findViewById(R.id.ll_alipay);
		ll_bank = (LinearLayout) pay_type_footer.findViewById(R.id.ll_bank);
		iv_arrow = (ImageView) pay_type_footer.findViewById(R.id.iv_arrow);
		wallet_line = pay_type_footer.findViewById(R.id.wallet_line);
		rl_discount = (RelativeLayout) findViewById(R.id.rl_discount);
		tv_merchant_name = (TextView) findViewById(R.id.tv_merchant_name);
		tv_after_discount_money = (TextView) findViewById(R.id.tv_after_discount_money);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		view_line = findViewById(R.id.view_line);
		iv_check = (ImageView) findViewById(R.id.iv_check);
		ll_discount_select = (LinearLayout) findViewById(R.id.ll_discount_select);
		ll_isAllDiscount = (LinearLayout) findViewById(R.id.ll_isAllDiscount);
		ll_ischecked = (LinearLayout) findViewById(R.id.ll_ischecked);
		ll_ischecked.setVisibility(View.GONE);

		tv_network_error = (TextView) findViewById(R.id.network_error);
		ly_confirm_layout = (RelativeLayout) findViewById(R.id.confirm_layout);

		ll_back.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		ll_discount_select.setOnClickListener(this);
		ll_ischecked.setOnClickListener(this);
		ll_wallet.setOnClickListener(this);
		ll_wechat.setOnClickListener(this);
		ll_alipay.setOnClickListener(this);
		ll_bank.setOnClickListener(this);
		ll_other_payType.setOnClickListener(this);
		et_payable_money.setOnClickListener(this);
	}

	/**
	 * Toggles the item at pos and clears every other item, so at most one card is chosen and
	 * tapping a chosen card deselects it. For example, choices [true, false, false] with pos 0
	 * become all false, and with pos 2 become [false, false, true]. A null or empty list leaves
	 * nothing to do.
	 */
	private void setChecked(List<ValueCardBalanceBean> data, int pos) {
		if (data != null && data.size() != 0) {
			for (int i = 0; i < data.size(); i++) {
				if (i == pos) {
					if (data.get(i).isChoice()) {
						data.get(i).setChoice(false);
					} else {
						data.get(i).setChoice(true);
					}
				} else {
					data.get(i).setChoice(false);
				}
			}
		}
	}
	
	/**
	 * Also re-run from onActivityResult after login, so memberID and the login texts are refreshed
	 * and the wallet and card requests are sent again.
	 */
	protected void initdata() {
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		hybPay = new HYBPay(this, handler);
		SharedPreferencesUtil.getInstance(this).putKey("weChatPay","LMFPayOrdeActivity");//微信支付返回后跳转一个activity
		memberID = SharedPreferencesUtil.getInstance(this).getKey("memberID");
		loginStatus = SharedPreferencesUtil.getInstance(this).getKey("loginStatus");
		if (!loginStatus.equals("true")) {
			tv_consume_hint.setText("尊敬的会员：");
			tv_consume_content.setText("        您好！欢迎来本店消费~");
		}
		 cardTypeAdapter = new ValueCardTypeAdapter(this);

		// Copies the tapped card's number, type, discount, balance and name into fields. It then
		// clears the four pay-method checkboxes, so a card and another method are never both
		// selected.
		lv_card_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				manager.hideSoftInputFromWindow(view.getWindowToken(),0);
				cardDiscount = valueCardData.get(pos).getDiscount();
				cardNumber = valueCardData.get(pos).getCardNo();
				cardBalance = valueCardData.get(pos).getBalance();
				cardType = valueCardData.get(pos).getCardType();
				cardName = valueCardData.get(pos).getCardName();
				wallet_checkBox.setChecked(false);
				cb_wechatpay_check.setChecked(false);
				cb__alipay_check.setChecked(false);
				cb_bank_check.setChecked(false);

				// Only card type "3" carries its own discount, so only that type shows the
				// discount row, for example "8折" for discount "8".
				if (!"3".equals(cardType)){
					line.setVisibility(View.GONE);
					rl_discount.setVisibility(View.GONE);
				}else {
					line.setVisibility(View.VISIBLE);
					rl_discount.setVisibility(View.VISIBLE);
					tv_discount.setText(cardDiscount + "折");
				}

				setChecked(valueCardData,pos);
				cardTypeAdapter.notifyDataSetChanged();
				// Type "0" switches to whole-number input and clears the field first. The setText
				// call fires onTextChanged, so the amount is recalculated with the new card fields
				// already set.
				if (cardType.equals("0")) {
					et_payable_money.setText("");
					et_payable_money.setInputType(InputType.TYPE_CLASS_NUMBER);
				}else {
					et_payable_money.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				}
				ll_all_nodiscount.setVisibility(View.GONE);
				// Recalculates for the newly chosen card, which matters when the text did not
				// change and the TextWatcher therefore did not fire.
				calculatedAmount();
			}
		});

		intent_gain = getIntent();
		// Only non-empty extras overwrite a field, so a missing extra leaves the field as it was,
		// which is null on first launch.
		if (!TextUtils.isEmpty(intent_gain.getStringExtra("isCard"))) {
			isCard = intent_gain.getStringExtra("isCard");
		}
		if (!TextUtils.isEmpty(intent_gain.getStringExtra("isLiMaFuMerchant"))) {
			isLiMaFuMerchant = intent_gain.getStringExtra("isLiMaFuMerchant");
		}
		if (!TextUtils.isEmpty(intent_gain.getStringExtra("discountMerFlag"))) {
			discountMerFlag = intent_gain.getStringExtra("discountMerFlag");
		}
		if (!TextUtils.isEmpty(intent_gain.getStringExtra("industryType"))) {
			industryType = intent_gain.getStringExtra("industryType");
		}

		if (!TextUtils.isEmpty(intent_gain.getStringExtra("merchantID"))) {
			merchantID = intent_gain.getStringExtra("merchantID");
		}
		// merId and merName are read after merchantID and merchantName, so when both keys of a
		// pair are present the later one wins.
		if (!TextUtils.isEmpty(intent_gain.getStringExtra("merId"))) {
			merchantID = intent_gain.getStringExtra("merId");
		}
		if (!TextUtils.isEmpty(intent_gain.getStringExtra("merchantName"))) {
			merchantName = intent_gain.getStringExtra("merchantName");
		}
		if (!TextUtils.isEmpty(intent_gain.getStringExtra("merName"))) {
			merchantName = intent_gain.getStringExtra("merName");
		}
		if (!TextUtils.isEmpty(intent_gain.getStringExtra("isAllDiscount"))) {
			isAllDiscount = intent_gain.getStringExtra("isAllDiscount");
		}
		if (!TextUtils.isEmpty(intent_gain.getStringExtra("landMark"))) {
			landMark = intent_gain.getStringExtra("landMark");
		}

		// Read unconditionally, so it may be null. The value is on a ten-point scale: "10" means
		// no discount, and calculatedAmount multiplies by discount × 0.1.
		discount = intent_gain.getStringExtra("discount");
		// A flag of "0" hides the whole footer, which holds the card panel and the payment-method
		// rows.
		if ("0".equals(discountMerFlag)) {
			pay_type_footer.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(landMark)) {
			// Appends the store suffix only when it is missing, so a landmark that already
			// contains it is shown once, as "name(landmark)".
			if (!landMark.contains("店")){
				landMark = landMark+"店";
			}
			tv_merchant_name.setText(merchantName + "(" + landMark + ")");
		}else {
			tv_merchant_name.setText(merchantName);
		}
		// Called after isAllDiscount and discount have been read from the Intent, since it
		// branches on both.
		is_show_ll_isAllDiscount(ll_isAllDiscount);
		// Listeners are attached after the initial setup, so the programmatic changes above do not
		// trigger a recalculation.
		et_payable_money.addTextChangedListener(this);//设置监听事件

		et_nodiscount_money.addTextChangedListener(this);

		if ("0".equals(isCard) && "0".equals(isLiMaFuMerchant)) {
			tv_consume_hint.setText("尊敬的会员：");
			tv_consume_content.setText("        您好！欢迎来我店消费~");
		}

		// Starts the request chain. The progress dialog shown there is closed by the handler on
		// every message.
		walletBalancePay();
	}

	/**
	 * Every network result is posted here and handled on the thread that created the activity. The
	 * progress dialog is hidden first, whatever the message. When obj is not a JSONObject, as with
	 * sendEmptyMessage(FAILE), an empty object is used, so optString returns "" instead of
	 * throwing.
	 */
	private Handler handler = new Handler(){
	   @Override
	   public void handleMessage(Message msg) {
		   super.handleMessage(msg);
		   hideProgressDialog();
		   JSONObject jsonObj = new JSONObject();
		   if (msg.obj instanceof JSONObject){
			   jsonObj = (JSONObject) msg.obj;
		   }
		   String status = jsonObj.optString("status");
		   String msg1 = jsonObj.optString("msg");
		   switch(msg.what){
			   //网络请求失败
			   case FAILE:
				   tv_network_error.setVisibility(View.VISIBLE);
				   manager.hideSoftInputFromWindow(et_payable_money.getWindowToken(),0);
				   et_payable_money.setFocusable(false);
				   et_payable_money.setFocusableInTouchMode(false);
				   et_payable_money.setEnabled(false);
				   ly_confirm_layout.setVisibility(View.GONE);
				   break;
			   case GET_AVAILABLE_CARD:
					if (status.equals("0")){
						try {
							// A reply without body or data makes this chain throw. The catch below
							// absorbs it, and the list and adapter stay as they were.
							JSONArray jsonArray = jsonObj.optJSONObject("body").optJSONArray("data");
							Gson gson = new Gson();
							valueCardData = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<ValueCardBalanceBean>>(){}.getType());
							ll_all_nodiscount.setVisibility(View.GONE);
							// With no cards, both the card panel and the divider are hidden, and
							// the merchant's own discount view takes their place.
							if (jsonArray.length()==0){//当没有卡时隐藏卡面板和支付区域分割线
								ll_card_layout.setVisibility(View.GONE);
								ll_line_divider.setVisibility(View.GONE);
								showDiscountView();
							}else{
								ll_card_layout.setVisibility(View.VISIBLE);
								// Preselects the first card and copies its fields, mirroring the
								// item-click logic except that the amount field is not cleared.
								valueCardData.get(0).setChoice(true);
								cardType = valueCardData.get(0).getCardType();
								cardNumber = valueCardData.get(0).getCardNo();
								cardDiscount = valueCardData.get(0).getDiscount();
								cardBalance = valueCardData.get(0).getBalance();
								cardName = valueCardData.get(0).getCardName();
								if (!"3".equals(cardType)){
									line.setVisibility(View.GONE);
									rl_discount.setVisibility(View.GONE);
								}else {
									line.setVisibility(View.VISIBLE);
									rl_discount.setVisibility(View.VISIBLE);
									tv_discount.setText(cardDiscount + "折");
								}
								if (cardType.equals("0")) {
									et_payable_money.setInputType(InputType.TYPE_CLASS_NUMBER);
								}else {
									et_payable_money.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
								}
							}
							cardTypeAdapter.addData(valueCardData);
							lv_card_list.setAdapter(cardTypeAdapter);
							cardTypeAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(LMFPayOrdeActivity.this, msg1, Toast.LENGTH_SHORT).show();
					}
				   break;
			   case GET_ORDER_INFO_ONLY_WALLET_PAY:
				   // The card list is requested only after the wallet reply reports status "0". A
				   // status of "1" just hides the wallet row, and other statuses change nothing.
				   if ("0".equals(status)) {
					   getMemAvailableCard();//查询会员可用储值卡
					   try {
						   walletBalance = "0";
						   if (Double.parseDouble(walletBalance) > 0) {
							   ll_wallet.setVisibility(View.VISIBLE);
							   wallet_line.setVisibility(View.VISIBLE);
							   tv_hui_balance.setText(walletBalance + " 元");
						   } else {
							   wallet_line.setVisibility(View.GONE);
							   ll_wallet.setVisibility(View.GONE);
						   }
					   } catch (Exception e) {
						   e.printStackTrace();
					   }
				   } else if ("1".equals(status)) {
					   wallet_line.setVisibility(View.GONE);
					   ll_wallet.setVisibility(View.GONE);
				   }
				   break;
		   }
	   }
   };

	/**
	 * 查询商户下储值卡服务
	 */
	private void getMemAvailableCard(){
		RequestQueue mQueue = VolleySingleton.getInstance(this).getRequestQueue();
		Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				LogUtil.d(result+"储值卡列表");
				Message msg = new Message();
				msg.obj = result;
				msg.what = GET_AVAILABLE_CARD;
				handler.sendMessage(msg);
			}
		};
		Response.ErrorListener error = new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				handler.sendEmptyMessage(FAILE);
			}
		};
		JSONObject jsonObject  = new JSONObject();	
		try {
			JSONObject body = new JSONObject();
			body.put("memId", memberID);
			body.put("merId", merchantID);
			jsonObject.put("body", body);
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://member.payment.example/newvaluecard/getMemAvailableCard.do",jsonObject, response, error);
			mQueue.add(jsonRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks in a fixed order: a missing or zero entered amount, then a zero discounted amount,
	 * then login. payable_money is assigned only by calculatedAmount when a card type is set and
	 * by the wallet-row click, so until one of those runs it stays null and the first check stops
	 * here. When the user is not logged in, the login screen is started with request code 1 and
	 * false is returned.
	 */
	private boolean check() {
		boolean isPay = false;

		if ((payable_money == null || "".equals(payable_money)
				|| 0F ==Float.valueOf(payable_money))) {
			CommonUtil.showToast(this, "请输入应付金额");
			return isPay;
		}
		if (0 == afterDiscountMoneyFloat) {
			CommonUtil.showToast(this, "实付金额为零");
			return isPay;
		}

		if (!"true".equals(loginStatus)) {
			Intent intent = new Intent();
			intent.setClass(LMFPayOrdeActivity.this, LoginActivity.class);
			intent.putExtra("from_start", "LMFPayOrdeActivity");
			startActivityForResult(intent, 1);
			return isPay;
		} else {
			isPay = true;
		}
		return isPay;
	}

	/**
	 * Request code 1 is the login started by check(). The new memberID is loaded and initdata runs
	 * again before any payment result is examined.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			memberID = SharedPreferencesUtil.getInstance(this).getKey(
					"memberID");
			initdata();
			break;

		default:
			break;
		}
		// When the returned Intent carries pay_result, "success" opens the success screen and
		// closes this one, and "fail" or "cancel" ask hybPay to cancel the order with the same
		// arguments.
		if (data != null) {
			// 支付返回结果
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				Intent intent = new Intent();
				intent.setClass(this, PayOrderSuccessAty.class);
				intent.putExtra("order", payBillBean);
				intent.putExtra("landMark", landMark);
				intent.putExtra("isAllDiscount", isAllDiscount);
				startActivity(intent);
				finish();
				Toast.makeText(getApplicationContext(), "支付成功！",
						Toast.LENGTH_SHORT).show();
			} else if (str.equalsIgnoreCase("fail")) {
				hybPay.cancelPay(payBillBean.getOrderNo(), 2, payBillBean.getUseWallet());
			} else if (str.equalsIgnoreCase("cancel")) {
				hybPay.cancelPay(payBillBean.getOrderNo(), 2, payBillBean.getUseWallet());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			manager.hideSoftInputFromWindow(v.getWindowToken(),0);
			this.finish();
			break;
		// Tapping the amount field moves the cursor to the end of any existing text.
		case R.id.et_payable_money:
			String inputAmount = et_payable_money.getText().toString().trim();
			if (!TextUtils.isEmpty(inputAmount)){
				et_payable_money.setSelection(inputAmount.length());
			}
			break;
			// Toggles the wallet, allows decimals again, shows the merchant discount view and
			// deselects every card. cardType is left as it was, so later edits still go through
			// calculatedAmount with the previous card's type.
			case R.id.ll_wallet://钱包支付
				manager.hideSoftInputFromWindow(v.getWindowToken(),0);
				wallet_checkBox.setChecked(!wallet_checkBox.isChecked());
				et_payable_money.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				showDiscountView();
				cancelSelect();

				//计算折后金额
				payable_money = et_payable_money.getText().toString();
				payableMoneyFloat = Double.parseDouble(TextUtils.isEmpty(payable_money)?"0":payable_money);
				BigDecimal a = new BigDecimal(String.valueOf(payableMoneyFloat));
				afterDiscountMoneyFloat = a.doubleValue();
				BigDecimal afterDiscount = new BigDecimal(afterDiscountMoneyFloat+"");
				afterDiscountMoneyFloat = afterDiscount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				tv_after_discount_money.setText("￥"+String.format("%.2f", afterDiscountMoneyFloat));

				break;
		// ll_ischecked starts hidden in initview, so this branch runs only after something makes
		// that row visible.
		case R.id.ll_ischecked:
			if (isCheck){
				iv_check.setBackgroundResource(R.drawable.icon_checked);
				ll_isAllDiscount.setVisibility(View.VISIBLE);
				view_line.setVisibility(View.VISIBLE);
				ll_line_divider.setVisibility(View.VISIBLE);
				isCheck = false;
			}else{
				iv_check.setBackgroundResource(R.drawable.icon_uncheck);
				ll_isAllDiscount.setVisibility(View.GONE);
				view_line.setVisibility(View.GONE);
				ll_line_divider.setVisibility(View.GONE);
				isCheck = true;
			}

			break;
		// check() runs before the 500 ms double-click guard, so a fast second tap still runs the
		// validation. A chosen card with the wallet unchecked goes to the card path, and the
		// return skips submitOrder. Without a chosen card, submitOrder runs.
		case R.id.btn_confirm://提交订单
			if (check() && !BtnClickUtils.isFastDoubleClick(500)) {
				if (valueCardData.size()!=0){
					for (int i = 0; i < valueCardData.size(); i++) {
						if (valueCardData.get(i).isChoice()&&!wallet_checkBox.isChecked()) {
							if (differ<0){
								// The balance cannot cover the discounted amount. The dialog can
								// only be closed through its buttons, and going to recharge passes
								// the card's details and finishes this screen.
								final Dialog dialog = new Dialog(LMFPayOrdeActivity.this, R.style.MyDialog);
								View view = LayoutInflater.from(LMFPayOrdeActivity.this).inflate(R.layout.dialog_card_recharge, null);
								dialog.setContentView(view);
								dialog.setCanceledOnTouchOutside(false);
								TextView tv_description = (TextView) view.findViewById(R.id.tv_description);
								TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
								TextView tv_go_recharge = (TextView) view.findViewById(R.id.tv_go_recharge);
								tv_description.setText("储值卡("+cardNumber+")余额不足，\n请前往充值");
								tv_cancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										dialog.dismiss();
									}
								});
								tv_go_recharge.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Intent intent = new Intent(LMFPayOrdeActivity.this, ValueCardRechargeAndBuyAty.class);
										intent.putExtra("cardNo", cardNumber);
										intent.putExtra("cardType", cardType);
										intent.putExtra("cardName", cardName);
										intent.putExtra("balance", cardBalance);
										intent.putExtra("paySuccessFlag","recharge");
										startActivity(intent);
										finish();
									}
								});
								dialog.show();
							}else {
								getValueCardPay();
							}
							return;
						}
					}
				}
				submitOrder();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only shows a notice that this merchant does not support online payment; nothing is sent.
	 */
	private void submitOrder() {
		Toast.makeText(this,"当前商户暂不支持在线支付",Toast.LENGTH_SHORT).show();
	}


	/**
	 * Clears the choice on every card so the list shows none selected after the wallet row is
	 * tapped.
	 */
	private void cancelSelect() {
		for (int i = 0; i < valueCardData.size(); i++) {
			valueCardData.get(i).setChoice(false);
			cardTypeAdapter.notifyDataSetChanged();
		}
	}



	/**
	 * Pays with the chosen card. payableAmount is the undiscounted text from the amount field, and
	 * the discounted afterDiscountMoney goes only to the success screen. Status "0" opens
	 * ValueCardPaySuccessAty with the order details and closes this screen, and any other status
	 * only shows the server's msg.
	 */
	private void getValueCardPay() {
		showProgressDialog("");
		RequestQueue mQueue = VolleySingleton.getInstance(this).getRequestQueue();
		Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject result) {
				LogUtil.d(result+"返回参数");
				hideProgressDialog();
				String status = result.optString("status");
				String message = result.optString("msg");
				if (status.equals("0")) {
					String orderNo = result.optString("orderNo");
					String exchangeTime = result.optString("exchangeTime");
					Intent intent = new Intent(LMFPayOrdeActivity.this,ValueCardPaySuccessAty.class);
					intent.putExtra("from_page", "PayOrderingActivity");
					intent.putExtra("merchantName", merchantName);
					intent.putExtra("orderNo", orderNo);
					intent.putExtra("cardNumber", cardNumber);
					intent.putExtra("payable_money", payable_money);
					intent.putExtra("afterDiscountMoney", afterDiscountMoney);
					intent.putExtra("discount", cardDiscount);
					intent.putExtra("exchangeTime", exchangeTime);
					intent.putExtra("cardType", cardType);
					intent.putExtra("landmark", landMark);
					startActivity(intent);
					finish();
					Toast.makeText(LMFPayOrdeActivity.this, message, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(LMFPayOrdeActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		};
		Response.ErrorListener error = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				hideProgressDialog();
				Toast.makeText(LMFPayOrdeActivity.this, "网络连接不佳", Toast.LENGTH_SHORT).show();
			}
		};

		JSONObject jsonObject = new JSONObject();
		try {
		    	JSONObject header = new JSONObject();
		    	JSONObject body = new JSONObject();
		    	
		    	header.put("agentId", "0");
		    	header.put("channelSrc", "Android");
		    	body.put("merName", merchantName);
		    	body.put("payableAmount", et_payable_money.getText().toString().trim());
		    	body.put("merId", merchantID);
		    	body.put("memId", memberID);
                body.put("cardNo", cardNumber);
                body.put("vcOrderType", "3");
                body.put("payChannel", "33");
                body.put("tradeType", "App");

		    	jsonObject.put("header", header);
		    	jsonObject.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.d(jsonObject+"上传参数");

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,"https://trade.payment.example/WeChatConsole/payment/vcardPayment.do",jsonObject,response,error);
		mQueue.add(jsonRequest);
	}

    // 是否显示无折扣时商品金额输入框
	private void showDiscountView(){
		LogUtil.d(discount+"====折扣");
		if ("10".equals(discount)) {//判断此商户是否为打折商户
			ll_all_nodiscount.setVisibility(View.GONE);
			rl_discount.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}else {
			ll_all_nodiscount.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			rl_discount.setVisibility(View.VISIBLE);
			tv_discount.setText(discount + "折");
		}
	}
	
	/**
	 * Confirmation dialog for a wallet payment. Confirming dismisses it and calls getLMFPayMent,
	 * and cancelling only dismisses it.
	 */
	private void showPayDialog(){
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_huiwallet_pay,null);
		final Dialog dialog = new Dialog(LMFPayOrdeActivity.this, R.style.MyDialog);
		dialog.setContentView(dialogView);
		TextView tv_dialog_title = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
		tv_dialog_title.setText("支付提示");
		TextView tv_confirm_pay = (TextView) dialogView.findViewById(R.id.tv_confirm_pay);
		tv_confirm_pay.setText("确定支付");
		TextView tv_cancle_pay = (TextView) dialogView.findViewById(R.id.tv_cancle_pay);
		tv_cancle_pay.setText("取消支付");
		TextView tv_content_message = (TextView) dialogView.findViewById(R.id.tv_content_message);
		tv_content_message.setText("您确定选择此钱包支付此订单吗?");
		tv_confirm_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getLMFPayMent();
			}
		});
		tv_cancle_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Empty because only the change and after-change callbacks are needed; TextWatcher requires
	 * all three methods.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {//在改变之前

	}

	/**
	 * TextWatcher calls this before afterTextChanged, so afterDiscountMoneyFloat is already
	 * recalculated when afterTextChanged reads it.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {//在改变的时候
		calculatedAmount();
	}

	@Override
	public void afterTextChanged(Editable s) {//在改变之后
		// With no card type, the raw text of whichever field changed, which can be the no-discount
		// field, becomes the shown amount. Otherwise the rounded calculated value is used, for
		// example 42.5 becomes "42.50".
		if (TextUtils.isEmpty(cardType)) {
			afterDiscountMoney = s.toString();//得到输入框的数值
			tv_after_discount_money.setText(afterDiscountMoney);
		} else {
			afterDiscountMoney = BigDecimal.valueOf(afterDiscountMoneyFloat).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		}
		// An empty amount counts as 0. needPay is recomputed only when walletBalance has been set,
		// and differ only when a card is chosen. For example, "42.50" against a card balance of
		// "40" gives differ -2.5.
		BigDecimal a1 = new BigDecimal(TextUtils.isEmpty(afterDiscountMoney)?"0":afterDiscountMoney);
		if (walletBalance!=null){
			BigDecimal b1 = new BigDecimal(walletBalance);
			needPay = a1.subtract(b1).doubleValue();
		}
		if (cardBalance!=null) {
			BigDecimal value = new BigDecimal(cardBalance);
			differ = value.subtract(a1).doubleValue();
		}
	}


	/**
	 * Runs only when a card type is set. The discount is the card's own for type "3" and "10",
	 * meaning none, for every other type. The discounted amount is payable × discount × 0.1,
	 * rounded half up to two places: 100 with "8.5" gives 85.00, and 33.33 with "9" gives 29.997,
	 * shown as 30.00.
	 */
	private void calculatedAmount() {
		if (!TextUtils.isEmpty(cardType)) {
			payable_money = et_payable_money.getText().toString();
			discountStr = cardType!=null?(cardType.equals("3")?cardDiscount:"10"):"10";
			discountFloat = Double.parseDouble(discountStr);
			payableMoneyFloat = Double.parseDouble(TextUtils.isEmpty(payable_money)?"0":payable_money);
			//折后金额计算
			BigDecimal a = new BigDecimal(String.valueOf(payableMoneyFloat));
			BigDecimal c = new BigDecimal(String.valueOf(discountFloat));
			BigDecimal d = new BigDecimal("0.1");
			afterDiscountMoneyFloat = a.multiply(c).multiply(d).doubleValue();
			BigDecimal afterDiscount = new BigDecimal(afterDiscountMoneyFloat+"");
			afterDiscountMoneyFloat = afterDiscount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			// Type "0" is shown without the currency sign, and every other type with it.
			if (cardType.equals("0")){
				tv_after_discount_money.setText(String.format("%.2f",afterDiscountMoneyFloat));
			}else {
				tv_after_discount_money.setText("￥"+String.format("%.2f",afterDiscountMoneyFloat));
			}
			// afterDiscount still holds the unrounded product, so differ here uses 29.997, not
			// 30.00. When text triggered the call, afterTextChanged then replaces differ with the
			// value computed from the rounded amount.
			if (cardBalance!=null) {
				BigDecimal value = new BigDecimal(cardBalance);
				differ = value.subtract(afterDiscount).doubleValue();
				}
			}
	}

	// 判断isAllDiscount是否为1或0
	private void is_show_ll_isAllDiscount(LinearLayout ll) {
		if (!TextUtils.isEmpty(isAllDiscount)) {
			if (isAllDiscount.equals("0") || TextUtils.isEmpty(discount) || discount.equals("10")) {
				ll.setVisibility(View.GONE);
				ll_discount_select.setVisibility(View.GONE);
				view_line.setVisibility(View.GONE);
				ll_line_divider.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			} else if (isAllDiscount.equals("1")) {
				ll_line_divider.setVisibility(View.VISIBLE);
				iv_check.setBackgroundResource(R.drawable.icon_uncheck);
				ll_line_divider.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The activity receives only touches that no view consumed, so a tap on empty space hides the
	 * keyboard of the focused view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {//获取触摸事件
		//		判断当前是否有焦点在EditText，如果，则当用户点击屏幕时，隐藏键盘
		if (event.getAction() == MotionEvent.ACTION_DOWN) {//获取触摸动作
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {//判断当前是否有焦点在EditText
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//关闭键盘
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * First request of the screen, sent with memId only. Its reply or failure reaches the handler,
	 * which closes the progress dialog shown here.
	 */
	private void walletBalancePay() {
		showProgressDialog("");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memId",memberID);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		BrariDexVolleyApi.walletPayment(jsonObject,this, new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject result) {
				Message msg = new Message();
				msg.what = GET_ORDER_INFO_ONLY_WALLET_PAY;
				msg.obj= result;
				handler.sendMessage(msg);
			}
		},new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				handler.sendEmptyMessage(FAILE);
			}
			
		});
	}

	/**
	 * Pays the displayed discounted amount with the currency sign removed. Status "0" opens
	 * LMFPayOrderSuccessAty with the order number, time and amount and closes this screen; any
	 * other status shows the server's msg.
	 */
	private void getLMFPayMent(){
		//	加载一个请求队列，用于管理网络请求
		RequestQueue mQueue = VolleySingleton.getInstance(this).getRequestQueue();
		final Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.d("lmf--" + response);
				if (response != null) {
					try {
						String status = response.getString("status");
						if ("0".equals(status)) {
							String orderNo = response.getString("orderNo");
							String exchangeTime = response.getString("exchangeTime");
							Intent intent = new Intent(LMFPayOrdeActivity.this, LMFPayOrderSuccessAty.class);
							intent.putExtra("landmark", landMark);
							intent.putExtra("merchantName", merchantName);
							intent.putExtra("orderNo",orderNo);
							intent.putExtra("exchangeTime",exchangeTime);
							intent.putExtra("amount",tv_after_discount_money.getText().toString().trim());
							intent.putExtra("industryType",industryType);
							intent.putExtra("merchantID",merchantID);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(LMFPayOrdeActivity.this,response.get("msg").toString() , Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		final Response.ErrorListener errorlistener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(LMFPayOrdeActivity.this, "网络不佳", Toast.LENGTH_SHORT)
						.show();
			}
		};
		try {
			JSONObject object = new JSONObject();
			JSONObject body = new JSONObject();
			body.put("merId",merchantID);
			body.put("memId",memberID);
			body.put("merName",merchantName);
			body.put("payableAmount",tv_after_discount_money.getText().toString().replace("￥","").trim());
			body.put("deviceName","app");
			body.put("payChannel","61");
			object.put("body",body);
			LogUtil.d(object+"上传参数");
			final JsonObjectRequest jsonobjrequest = new JsonObjectRequest(Request.Method.POST,
					"https://xpay.payment.example/ComboPayment/payment/appPay.do", object, listener, errorlistener);
		    // Ten-minute timeout with zero retries, so Volley never resends the payment request
		    // after a slow or failed attempt.
		    jsonobjrequest.setRetryPolicy(new DefaultRetryPolicy(10*60*1000, 0, 1.0f));
			mQueue.add(jsonobjrequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
