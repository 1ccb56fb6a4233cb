/*
 * Shows a food-ordering cart, keeps its running totals and sends the user on to payment or to
 * take-out checkout. The cart comes in as an intent extra. Its totals are held in two BigDecimal
 * sums: one for dishes the merchant discount applies to and one for dishes it does not. The
 * adapter's add and minus callbacks update these sums and refresh the price labels. For dine-in,
 * the submit button chains a rule query, order generation and payment-order building, then opens
 * the payment screen. For take-out ("orderType" "1"), submit queries the saved delivery address
 * and opens the take-out submit screen. Every network callback posts a Message to a single
 * Handler, so all UI work runs on the thread that created the activity.
 */
package com.braridex.member.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.ShopCarAdapter;
import com.braridex.member.model.DishBean;
import com.braridex.member.model.OrderFoodBean;
import com.braridex.member.model.OrderFoodBeans2;
import com.braridex.member.model.PayBillBean;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexAsyncHttp;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.view.MyDialog;
import com.braridex.member.volley.VolleySingleton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the click listener for the back area, the submit button, the clear-cart icon and the remark
 * row.
 */
public class ShopCarAty extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_tag;
	private EditText et_desk_num;
	private LinearLayout ll_back;
	private ListView lv_shop_car;
	private ShopCarAdapter shopCarAdapter;
	private TextView tv_head_title;
	private TextView tv_price;
	private TextView tv_discount;
	private TextView btn_submit;
	/**
	 * Request code for the remark screen; onActivityResult reads the returned "tag" under this
	 * code.
	 */
	private final int TO_TAG = 10;  //跳转获取商品tag
	private View foot;
	/**
	 * Cart as received from the intent; it is forwarded unchanged as "orderData" to the take-out
	 * submit screen.
	 */
	private OrderFoodBeans2 orderDatas;
	private ImageView iv_head_right;
	/**
	 * Message codes for handler: order generated, request failed, payment order built and rule
	 * queried.
	 */
	private final int SUCCESS = 10;
	private final int FAILE = 11;
	private final int BUILD_ORDER_SUCCESS = 12;
	private final int QUERY_RULE_SUCCESS = 13;
	private String discountMoney;

	private String merId;
	private String orderRemark = "";

	private String tableNo = "";
	private String isTakeNo = "";

	private String isTableNo = "";
	private String isSetTableNo = "";
	/**
	 * Merchant discount as a multiplier, e.g. a "discount" extra of "8.5" becomes 0.85.
	 */
	private BigDecimal discountBd;
	private String discount;
	/**
	 * Dish list shared with the adapter; selection counts change through it.
	 */
	private ArrayList<OrderFoodBean.BodyEntity.DishsEntity> orderData;
	/**
	 * Running sum of selNum × presentPrice for dishes whose isHmdDiscount is "0", so the discount
	 * applies to them.
	 */
	private BigDecimal orderPriceSum;
	/**
	 * Running sum for dishes whose isHmdDiscount is "1", which are always charged at full price.
	 */
	private BigDecimal nodiscount_moneyBd;
	private String nodiscount_money;
	private RelativeLayout rl_shop_empty;
	/**
	 * Discounted payable as a float (orderPriceSum × discountBd + nodiscount_moneyBd); a value of
	 * zero makes generateOrder treat the cart as empty.
	 */
	private float dishTotal;
	private String merchantName;
	private String landmark;
	private String contact;
	private String contactPhone;
	private String address;
	private String sex;
	private String houseNo;
	private String addrId;
	private TextView tv_tag;
	private TextView tv_all_price;
	private TextView btn_submit_shop;
	private String merPhoto = "";
	private String takeOutType = "";
	private String distFee = "";
	private String feeStandard = "";
	private String freeStandard = "";
	private LinearLayout ll_pay;
	private String range = "";
	private LinearLayout ll_pay_1;
	private boolean isFristAdd = true;
	private LinearLayout ll_bottom;

	/**
	 * Handler codes for the take-out address query result and failure.
	 */
	private final int SUCCESS_QUERY = 10000;
	private final int ERROR_QUERY = 10010;
	/**
	 * Static, so it stays shared between instances and holds its last value until the next address
	 * response sets it; jumpToSubmit adds address extras only when it is true.
	 */
	public static boolean query_success = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_car);
		initview();
		initdata();
	}

	/**
	 * Binds views; the remark/table footer is a separately inflated layout, so its children are
	 * found through foot, not through the activity.
	 */
	private void initview() {
		foot = getLayoutInflater().inflate(R.layout.item_shop_car_tag, null);
		ll_tag = (LinearLayout) foot.findViewById(R.id.ll_tag);
		ll_tag.setOnClickListener(this);
		et_desk_num = (EditText) foot.findViewById(R.id.et_desk_num);
		tv_tag = (TextView) foot.findViewById(R.id.tv_tag);

		lv_shop_car = (ListView) findViewById(R.id.lv_shop_car);
		// The footer scrolls with the list and is hidden for take-out or an empty cart.
		lv_shop_car.addFooterView(foot);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);

		btn_submit = (TextView) findViewById(R.id.btn_submit_shop);
		iv_head_right = (ImageView) findViewById(R.id.nearby_show_in_map);
		iv_head_right.setVisibility(View.VISIBLE);
		iv_head_right.setImageResource(R.drawable.shop_car_clear);
		// Forces the clear-cart icon to a fixed 60-pixel square; LayoutParams sizes are in pixels.
		ViewGroup.LayoutParams layoutParams = iv_head_right.getLayoutParams();
		layoutParams.height = 60;
		layoutParams.width = 60;
		iv_head_right.setLayoutParams(layoutParams);
		tv_head_title.setText("购物车");
		ll_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		iv_head_right.setOnClickListener(this);

		tv_all_price = (TextView) findViewById(R.id.tv_all_price);
		btn_submit_shop = (TextView) findViewById(R.id.btn_submit_shop);
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
		ll_pay_1 = (LinearLayout) findViewById(R.id.ll_pay_1);
		rl_shop_empty = (RelativeLayout) findViewById(R.id.rl_shopcar_empty);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);


	}

	/**
	 * Reads the cart and merchant extras, computes the opening sums, wires the adapter callbacks
	 * and sets the initial labels and button state. It must run after initview because it uses the
	 * views bound there.
	 */
	private void initdata() {
		// Assumes the caller passed "OrderData"; the for-each loop below dereferences its list
		// with no null check.
		orderDatas = (OrderFoodBeans2) getIntent().getSerializableExtra("OrderData");
		merId = getIntent().getStringExtra("merchantID");
		merchantName = getIntent().getStringExtra("merchantName");
		landmark = getIntent().getStringExtra("landmark");
		takeOutType = getIntent().getStringExtra("orderType");
		// Take-out mode hides the table-number and remark footer and the discount labels. It shows
		// the plain total and reads the delivery-fee and minimum-order extras.
		if ("1".equals(takeOutType)) {
			foot.setVisibility(View.GONE);
			tv_price.setVisibility(View.GONE);
			tv_discount.setVisibility(View.GONE);
			tv_all_price.setVisibility(View.VISIBLE);
			ll_pay.setBackgroundColor(Color.parseColor("#3d3d3d"));
			ll_pay_1.setBackgroundColor(Color.parseColor("#6e6e6e"));
			btn_submit.setText("选好了");
			// These extras are read only in take-out mode; in dine-in mode they keep their
			// empty-string defaults.
			distFee = getIntent().getStringExtra("distFee");
			feeStandard = getIntent().getStringExtra("feeStandard");
			freeStandard = getIntent().getStringExtra("freeStandard");
			range = getIntent().getStringExtra("range");
		}else {
			foot.setVisibility(View.VISIBLE);
			tv_all_price.setVisibility(View.GONE);
		}
		merPhoto = getIntent().getStringExtra("merPhoto");
		// The discount string must parse as a BigDecimal, otherwise the constructor below throws
		// before the cart is shown.
		discount = getIntent().getStringExtra("discount");


		BigDecimal bigDecimal=new BigDecimal(10);
		// Dividing by ten always terminates, so the no-scale divide is exact, e.g. "9" gives 0.9.
		discountBd=new BigDecimal(discount).divide(bigDecimal);
		orderPriceSum=new BigDecimal(0);
		nodiscount_moneyBd=new BigDecimal(0);
		orderData = orderDatas.getOrderFoodBeanArrayList();

			// Builds the two starting sums from the selected counts, e.g. 2 × 15 with flag "0" and
			// 1 × 8 with flag "1" give orderPriceSum 30 and nodiscount_moneyBd 8. Dishes with any
			// other flag count toward neither sum.
			for (OrderFoodBean.BodyEntity.DishsEntity bodyEntity : orderData) {
				if ("0".equals(bodyEntity.getIsHmdDiscount())) {
					BigDecimal selbD = new BigDecimal(bodyEntity.getSelNum());
					BigDecimal pricebD = new BigDecimal(bodyEntity.getPresentPrice());
					BigDecimal sumPricebD = selbD.multiply(pricebD);
					orderPriceSum=sumPricebD.add(orderPriceSum);
				} else if ("1".equals(bodyEntity.getIsHmdDiscount())) {
					BigDecimal selbD_nodis = new BigDecimal(bodyEntity.getSelNum());
					BigDecimal pricebD_nodis = new BigDecimal(bodyEntity.getPresentPrice());
					BigDecimal sumPricebD_nodis = selbD_nodis.multiply(pricebD_nodis);
					nodiscount_moneyBd=nodiscount_moneyBd.add(sumPricebD_nodis);
				}
			}

		// Only hides the footer here; the empty-cart view is switched on later, after the adapter
		// exists.
		if (orderData == null || orderData.size() == 0) {
			foot.setVisibility(View.GONE);
		}
		// The adapter calls back once per single-unit change, so each callback shifts a sum by
		// exactly one unit price.
		shopCarAdapter = new ShopCarAdapter(this, -1, orderData, new ShopCarAdapter.OrderFoodSectionedAction() {

			// Adds one unit price to the sum matching the dish's discount flag, then recomputes
			// every label from the sums.
			@Override
			public void orderNumAdd(final OrderFoodBean.BodyEntity.DishsEntity bodyEntity) {
				BigDecimal pricebD = new BigDecimal(bodyEntity.getPresentPrice());
				if ("0".equals(bodyEntity.getIsHmdDiscount())) {
					orderPriceSum=orderPriceSum.add(pricebD);
				} else if ("1".equals(bodyEntity.getIsHmdDiscount())) {
					nodiscount_moneyBd=nodiscount_moneyBd.add(pricebD);
				}

				// With orderPriceSum 30, discountBd 0.9 and nodiscount 8, dishTotal is 27 + 8 = 35
				// and the shown payable is 35.00.
				dishTotal = orderPriceSum.multiply(discountBd).add(nodiscount_moneyBd).floatValue();
				BigDecimal payable = orderPriceSum.multiply(discountBd).add(nodiscount_moneyBd).setScale(2, BigDecimal.ROUND_HALF_UP);
				tv_price.setText(Html.fromHtml("应付:<font color=\"#FF9933\">¥" + payable + "</font>"));
				// Discount saved covers only the discountable sum, e.g. 30 − 27 = 3. Undiscounted
				// dishes add nothing.
				discountMoney = String.valueOf(orderPriceSum.subtract(orderPriceSum.multiply(discountBd)));
				tv_discount.setText("优惠了:￥ " + String.format("%.2f", Double.parseDouble(discountMoney)));
				// Take-out total is the full pre-discount price of both sums.
				tv_all_price.setText("共￥" + String.format("%.2f",orderPriceSum.add(nodiscount_moneyBd)));
				if ("1".equals(takeOutType)) {
					compareFree();
				}
			}

			// Enables or disables the take-out submit button by comparing the full pre-discount
			// total with the minimum order amount feeStandard.
			private void compareFree() {
				//再次计算 比较已选菜品总价与起送价
				if (!"".equals(feeStandard)) {
					// Compares in float, while the shortfall text below is computed in BigDecimal.
					float disPriceSum = orderPriceSum.floatValue();
					float nodiscount = nodiscount_moneyBd.floatValue();
					// A null feeStandard is treated as 0 here, so any total passes.
					if ((disPriceSum + nodiscount) >= Float.parseFloat(TextUtils.isEmpty(feeStandard) ? "0" : feeStandard)) {
						ll_pay_1.setBackgroundColor(Color.parseColor("#ff5614"));
						btn_submit_shop.setClickable(true);
						btn_submit_shop.setText("选好了");
					} else {
						// E.g. feeStandard "20" against totals 12.5 + 3 shows a shortfall of 4.50,
						// and the button stops responding to clicks.
						btn_submit_shop.setText("还差￥" + String.format("%.2f", new BigDecimal(feeStandard).subtract(orderPriceSum).subtract(nodiscount_moneyBd)));
						ll_pay_1.setBackgroundColor(Color.parseColor("#6e6e6e"));
						btn_submit_shop.setClickable(false);
					}
				} else {

					//没有起送金额限制 一直高亮显示
					ll_pay_1.setBackgroundColor(Color.parseColor("#ff5614"));

					btn_submit_shop.setClickable(true);
					btn_submit_shop.setText("选好了");
				}

			}

			// Mirror of orderNumAdd: removes one unit price, refreshes the labels, then drops the
			// row and the cart views when counts reach zero.
			@Override
			public void orderNumMinus(OrderFoodBean.BodyEntity.DishsEntity bodyEntity) {
				// The adapter has already lowered selNum before this callback, as the selNum ≤ 0
				// check below relies on that count.
				BigDecimal pricebD = new BigDecimal(bodyEntity.getPresentPrice());
				if ("0".equals(bodyEntity.getIsHmdDiscount())) {
					orderPriceSum=orderPriceSum.subtract(pricebD);
				} else if ("1".equals(bodyEntity.getIsHmdDiscount())) {
					nodiscount_moneyBd=nodiscount_moneyBd.subtract(pricebD);
				}

				dishTotal = orderPriceSum.multiply(discountBd).add(nodiscount_moneyBd).floatValue();
				BigDecimal payable = orderPriceSum.multiply(discountBd).add(nodiscount_moneyBd).setScale(2, BigDecimal.ROUND_HALF_UP);
				tv_price.setText(Html.fromHtml("应付:<font color=\"#FF9933\">¥" + payable + "</font>"));
				discountMoney = String.valueOf(orderPriceSum.subtract(orderPriceSum.multiply(discountBd)));
				tv_discount.setText("优惠了:￥ " + String.format("%.2f", Double.parseDouble(discountMoney)));
				tv_all_price.setText("共￥" + String.format("%.2f",orderPriceSum.add(nodiscount_moneyBd)));
				if ("1".equals(takeOutType)) {
					compareFree();
				}
				// A dish whose count reaches zero is removed from the list rather than shown with
				// zero.
				if (bodyEntity.getSelNum() <= 0) {
					shopCarAdapter.removeItem(bodyEntity);
				}
				// Removing the last row switches to the empty-cart view and hides the bottom pay
				// bar.
				if (shopCarAdapter.getCount() == 0) {
					foot.setVisibility(View.GONE);
					rl_shop_empty.setVisibility(View.VISIBLE);
					lv_shop_car.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.GONE);
				}
			}
		});

		// Keeps tableNo equal to the typed table number after every edit; generateOrder sends it
		// as "tableNo".
		et_desk_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				tableNo = s.toString();
			}
		});
		// Same label computation as in the callbacks, run once so the screen opens with correct
		// totals.
		dishTotal = orderPriceSum.multiply(discountBd).add(nodiscount_moneyBd).floatValue();
		BigDecimal payable = orderPriceSum.multiply(discountBd).add(nodiscount_moneyBd).setScale(2, BigDecimal.ROUND_HALF_UP);
		tv_price.setText(Html.fromHtml("应付:<font color=\"#FF9933\">¥" + payable + "</font>"));
		discountMoney = String.valueOf(orderPriceSum.subtract(orderPriceSum.multiply(discountBd)));
		tv_discount.setText("优惠了:￥ " + String.format("%.2f", Double.parseDouble(discountMoney)));
		tv_all_price.setText("共￥" + String.format("%.2f",orderPriceSum.add(nodiscount_moneyBd)));

		// Initial minimum-order check for take-out. Unlike compareFree, this branch parses
		// feeStandard directly, with no empty fallback.
		if ("1".equals(takeOutType)) {

			if (!"".equals(feeStandard)) {
				// With no shortfall, the highlight colour and "选好了" label are set and clickability
				// is left as it is.
				if ((orderPriceSum.floatValue() + nodiscount_moneyBd.floatValue()) >= Float.parseFloat(feeStandard)) {
					ll_pay_1.setBackgroundColor(Color.parseColor("#ff5614"));
					btn_submit_shop.setText("选好了");
				} else {
					// Shortfall text is feeStandard minus both sums, rendered with two decimals.
					btn_submit_shop.setText("还差￥" + String.format("%.2f", new BigDecimal(feeStandard).subtract(orderPriceSum).subtract(nodiscount_moneyBd)));
					ll_pay_1.setBackgroundColor(Color.parseColor("#6e6e6e"));

					btn_submit_shop.setClickable(false);
				}
			} else {

				//没有起送金额限制 一直高亮显示
				ll_pay_1.setBackgroundColor(Color.parseColor("#ff5614"));

				btn_submit_shop.setClickable(true);
				btn_submit_shop.setText("选好了");
			}
		}
		// The adapter is attached only after the footer was added in initview; ListView footers
		// are expected to be added before setAdapter.
		lv_shop_car.setAdapter(shopCarAdapter);

		// An empty incoming cart shows the empty view straight away and hides the list and pay
		// bar.
		if (shopCarAdapter.getCount() == 0) {
			rl_shop_empty.setVisibility(View.VISIBLE);
			lv_shop_car.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
		}

	}

	//计算应付款
	String pay_able = null;

	/**
	 * Sets pay_able to the undiscounted total of both sums as a float string, e.g. 30 and 8 give
	 * "38.0". When both sums are zero, pay_able keeps its earlier value.
	 */
	private void calculatePayable() {
		// The three branches give the same sum as one addition; they differ only in leaving
		// pay_able untouched when both sums are zero.
		if (orderPriceSum.floatValue() != 0 && nodiscount_moneyBd.floatValue() != 0) {
			pay_able = String.valueOf(orderPriceSum.floatValue() + nodiscount_moneyBd.floatValue());
		} else if (orderPriceSum.floatValue() == 0 && nodiscount_moneyBd.floatValue() != 0) {
			pay_able = String.valueOf(nodiscount_moneyBd.floatValue());
		} else if (orderPriceSum.floatValue() != 0 && nodiscount_moneyBd.floatValue() == 0) {
			pay_able = String.valueOf(orderPriceSum.floatValue());
		}


	}

	/**
	 * Opens the take-out submit screen, passing merchant data, the sums as strings, the discount
	 * and, after a successful address query, the default delivery address.
	 */
	private void jumpToSubmit() {
		Intent intent = new Intent(this, TakeOutSubmitOrder.class);
		//将需要的参数传递参数 进入下一页面
		intent.putExtra("merchantID", merId);
		intent.putExtra("merchantName", merchantName);
		intent.putExtra("landmark", landmark);
		intent.putExtra("distFee", distFee);
		// The sums are sent as plain BigDecimal strings, unrounded; only discountMoney and
		// dishTotal are formatted to two decimals.
		intent.putExtra("orderPriceSum", String.valueOf(orderPriceSum));
		intent.putExtra("noDiscountMoneyStr", String.valueOf(nodiscount_moneyBd));
		// Locale.US keeps a dot as the decimal separator whatever the device locale, so the
		// receiver can parse it.
		intent.putExtra("discountMoney", String.format(Locale.US, "%.2f", Double.parseDouble(discountMoney)));
		intent.putExtra("discount", discount);
		intent.putExtra("merPhoto", merPhoto);
		intent.putExtra("freeStandard", freeStandard);

		// Address extras are added only when the last address response had status "0".
		if (query_success) {
			intent.putExtra("addrId",addrId);
			intent.putExtra("contact", contact);
			intent.putExtra("contactPhone", contactPhone);
			intent.putExtra("address", address);
			intent.putExtra("sex", sex);
			intent.putExtra("houseNo", houseNo);
		}
		// dishTotal here is recomputed from the BigDecimal sums and rounded half-up to two places,
		// not taken from the float field.
		intent.putExtra("dishTotal", String.valueOf(orderPriceSum.multiply(discountBd).add(nodiscount_moneyBd).setScale(2, BigDecimal.ROUND_HALF_UP)));
		Bundle bundle = new Bundle();
		// The original intent cart is sent, so later edits appear only through the shared dish
		// objects.
		bundle.putSerializable("orderData", orderDatas);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Intercepts back so the edited cart is returned to the caller; setResult finishes the
	 * activity before the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				setResult();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the adapter's current dishes as "OrderData" so the caller can sync its selections.
	 * It also sends the result code under "resut", with one code for a non-empty cart and another
	 * for an empty one.
	 */
	private void setResult() {
		com.braridex.member.model.utils.LogUtil.d("setResult==" + shopCarAdapter.getCount());
		// The result code depends only on whether any rows remain.
		if (shopCarAdapter.getCount() != 0) {
			resut = 911;
		} else {
			resut = 110;
		}
		Intent intent = new Intent();
		OrderFoodBeans2 orderFoodBeans = new OrderFoodBeans2();
		// A new OrderFoodBeans2 wraps the adapter's current list, which reflects removals and
		// count changes.
		ArrayList<OrderFoodBean.BodyEntity.DishsEntity> dishsEntities = shopCarAdapter.getAllData();
		orderFoodBeans.setOrderFoodBeanArrayList(dishsEntities);
		intent.putExtra("OrderData", orderFoodBeans);
		intent.putExtra("resut", resut);
		setResult(resut, intent);
		finish();

	}

	/**
	 * Result code chosen in setResult; it is sent both as the activity result and as the "resut"
	 * extra.
	 */
	private int resut;

	/**
	 * Dispatches on view id; the submit button's action depends on the order type.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:

				setResult();
				break;
			// Take-out goes through the address query, and dine-in through the rule query followed
			// by order generation.
			case R.id.btn_submit_shop:
				if ("1".equals(takeOutType)) {
					queryTakeoutAddress();
				} else {

					queryRule();
				}
				break;
			case R.id.nearby_show_in_map:
				LogUtil.d("nearby_show_in_map==" + shopCarAdapter.getCount());
				// The confirmation dialog appears only when the cart has rows; clearing resets the
				// sums before emptying the adapter.
				if (shopCarAdapter.getCount() > 0) {
					MyDialog.showAlertDialog(this, "确定清空购物车？", true, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Zeroing both sums makes dishTotal 0, so a later generateOrder would
							// report an empty cart.
							orderPriceSum = new BigDecimal(0);
							nodiscount_moneyBd = new BigDecimal(0);
							dishTotal = orderPriceSum.multiply(discountBd).add(nodiscount_moneyBd).floatValue();
							BigDecimal payable = new BigDecimal(dishTotal).setScale(2, BigDecimal.ROUND_HALF_UP);
							tv_price.setText(Html.fromHtml("应付:<font color=\"#FF9933\">¥" + payable + "</font>"));
							discountMoney = String.valueOf(orderPriceSum.subtract(new BigDecimal(String.valueOf(payable))));
							tv_discount.setText("优惠了:￥ " + String.format("%.2f", Double.parseDouble(discountMoney)));
							tv_all_price.setText("共￥" + String.format("%.2f",orderPriceSum.add(nodiscount_moneyBd)));

							// Clears the adapter data, then shows the empty-cart view in place of
							// the list and pay bar.
							shopCarAdapter.clear();
							foot.setVisibility(View.GONE);
							rl_shop_empty.setVisibility(View.VISIBLE);
							lv_shop_car.setVisibility(View.GONE);
							ll_bottom.setVisibility(View.GONE);
						}
					});

				}
				break;
			// Opens the remark editor pre-filled with the current remark; the result comes back
			// under TO_TAG.
			case R.id.ll_tag:
				Intent intent = new Intent();
				intent.setClass(ShopCarAty.this, ShopCarTagAty.class);
				intent.putExtra("tag", orderRemark);
				startActivityForResult(intent, TO_TAG);
				break;
		}

	}


	/**
	 * Only RESULT_OK results are processed. A cancelled remark edit leaves orderRemark and the
	 * label unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case TO_TAG:
					// The returned remark becomes orderRemark, which generateOrder sends, and is
					// shown in the footer.
					String tag = data.getStringExtra("tag");
					orderRemark = tag;
					tv_tag.setText(tag);
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Sends the dine-in cart to the server to create a food order. The SUCCESS handler then passes
	 * the returned foodOrder to buildOrder.
	 */
	private void generateOrder() {
		com.braridex.member.model.utils.LogUtil.d("generateOrder");
		// dishTotal is the discounted float total, so a zero cart is reported with a toast and no
		// request is made.
		if (dishTotal == 0) {
			CommonUtil.showToast(this, "购物车还是空的,快去选购吧");
		} else {
			//计算应付款
			calculatePayable();
			//上传购物车信息 进行结算， 生成订单 然后去支付
			String memberID = SharedPreferencesUtil.getInstance(this).getKey("memberID");
			// Without a stored member id, it opens login instead of submitting.
			if (TextUtils.isEmpty(memberID)) {
				//跳转登陆页面
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				intent.putExtra("from_start", "ShopCarAty");
				startActivity(intent);
			} else {
				// The progress dialog is hidden in the handler, on SUCCESS or FAILE.
				showProgressDialog("");
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("merId", merId);
					jsonObject.put("memId", memberID);
					jsonObject.put("tableNo", tableNo);//就地餐 桌号
					jsonObject.put("orderRemark", orderRemark);
					jsonObject.put("dishTotal", String.valueOf(dishTotal));
					jsonObject.put("isTakeNo", isTakeNo);
					jsonObject.put("isTableNo", isTableNo);
					jsonObject.put("tableNoReq", isSetTableNo);
					// Only rows with a non-empty dish id are sent; each carries its name, count
					// and unit price.
					ArrayList<OrderFoodBean.BodyEntity.DishsEntity> arrayList = shopCarAdapter.getAllData();
					ArrayList<DishBean> dishBeans = new ArrayList<>();
					for (OrderFoodBean.BodyEntity.DishsEntity bodyEntity : arrayList) {
						// Rows without a dish id are skipped but still count toward the totals
						// computed earlier.
						if (!TextUtils.isEmpty(bodyEntity.getDishId())) {
							DishBean dishBean = new DishBean();
							dishBean.setDishName(bodyEntity.getDishName());
							dishBean.setDishId(bodyEntity.getDishId());
							dishBean.setDishNum(String.valueOf(bodyEntity.getSelNum()));
							dishBean.setDishUnitPrice(bodyEntity.getPresentPrice());
							dishBeans.add(dishBean);
						}
					}
					Gson gson = new Gson();
					// "dishs" holds the dish list as a JSON string, not as a nested JSON array.
					jsonObject.put("dishs", gson.toJson(dishBeans).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The response string is posted to handler as SUCCESS, and failure as FAILE, so
				// parsing and UI run on the handler's thread.
				BrariDexAsyncHttp.generateOrder_json(this, "https://member.orderapp.example/food/generateOrder.do", jsonObject, new BrariDexAsyncHttp.AsyncHttpResponseHandleInterface() {
					@Override
					public void onSuccess(String str) {
						com.braridex.member.model.utils.LogUtil.d("generateOrder_json==" + str);
						Message message = new Message();
						message.what = SUCCESS;
						message.obj = str;
						handler.sendMessage(message);

					}

					@Override
					public void onFailed(String str) {
						com.braridex.member.model.utils.LogUtil.d("onFailed==" + str);
						handler.sendEmptyMessage(FAILE);
					}
				});
			}
		}


	}


	/**
	 * Builds the payment order for a generated food order, posting the JSON response as
	 * BUILD_ORDER_SUCCESS or any Volley error as FAILE.
	 */
	private void buildOrder(String foodorder) {
		// nodiscount_money is stored in a field because the BUILD_ORDER_SUCCESS handler reads it
		// for the bill.
		nodiscount_money = String.valueOf(nodiscount_moneyBd.floatValue());
		showProgressDialog("");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("merId", merId);
			jsonObject.put("memId", SharedPreferencesUtil.getInstance(this).getKey("memberID"));
			// pay_able is the undiscounted total set by calculatePayable in generateOrder, which
			// must have run first.
			jsonObject.put("sumMoneyStr", pay_able);
			jsonObject.put("noDiscountMoneyStr", nodiscount_money);
			jsonObject.put("discountStr", discount);
			// The float dishTotal is sent as the amount due after discount.
			jsonObject.put("afterDiscountMoney", String.valueOf(dishTotal));//优惠后的钱就是 应付款
			jsonObject.put("orderType", "1");
			jsonObject.put("foodOrder", foodorder);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A Volley request whose JSON body is the object above.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("https://www.paygate.example/WeChatConsole/wechatPayment/buildOrder.do", jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Message message = new Message();
						message.what = BUILD_ORDER_SUCCESS;
						message.obj = response;
						handler.sendMessage(message);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				com.braridex.member.model.utils.LogUtil.d("volleyError==," + error.getMessage());
				handler.sendEmptyMessage(FAILE);
			}
		});
		// Queued through the shared Volley request queue.
		VolleySingleton.getInstance(this).addRequest(jsonObjectRequest);
	}


	/**
	 * Fetches the merchant's ordering rule flags before generateOrder runs; the raw response goes
	 * to handler as QUERY_RULE_SUCCESS.
	 */
	private void queryRule() {
		showProgressDialog("");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("merId", merId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Failure posts FAILE, which hides the dialog and shows the network toast.
		BrariDexAsyncHttp.queryRule(this, "https://member.orderapp.example/order/rule/queryRule.do", jsonObject, new BrariDexAsyncHttp.AsyncHttpResponseHandleInterface() {
			@Override
			public void onSuccess(String str) {
				Message message = new Message();
				message.what = QUERY_RULE_SUCCESS;
				message.obj = str;
				handler.sendMessage(message);
			}

			@Override
			public void onFailed(String str) {
				handler.sendEmptyMessage(FAILE);
			}
		});
	}


	/**
	 * The only place network results are handled. It drives the dine-in chain (QUERY_RULE_SUCCESS
	 * → generateOrder → SUCCESS → buildOrder → BUILD_ORDER_SUCCESS) and the take-out address
	 * chain.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Status "0" carries the server's foodOrder into buildOrder; any other status
				// shows the server message.
				case SUCCESS:
					hideProgressDialog();
					String json = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						// buildOrder shows a new progress dialog right after the one hidden above.
						if ("0".equals(status)) {
							String foodder = jsonObject.getString("foodOrder");
							buildOrder(foodder);
						} else {
							hideProgressDialog();
							String message = jsonObject.getString("message");
							CommonUtil.showToast(ShopCarAty.this, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Shared failure path for order generation, payment order building and rule
				// parsing.
				case FAILE:
					hideProgressDialog();
					CommonUtil.showToast(ShopCarAty.this, ShopCarAty.this.getString(R.string.The_network_connection_is_poor));
					break;
				// On status "0", it fills a PayBillBean from the response's order number and time
				// and the local totals, then opens the payment screen.
				case BUILD_ORDER_SUCCESS:
					hideProgressDialog();
					JSONObject jsonObject = (JSONObject) msg.obj;
					try {
						String status = jsonObject.getString("status");
						String msgStr = jsonObject.getString("msg");
						if ("0".equals(status)) {
							String orderNo = jsonObject.getString("orderNo");
							PayBillBean payBillBean = new PayBillBean();
							payBillBean.setDiscount(discount);
							payBillBean.setMemId(SharedPreferencesUtil.getInstance(ShopCarAty.this).getKey("memberID"));
							payBillBean.setMerId(merId);
							// An empty or null nodiscount_money is sent as "0".
							payBillBean.setNotDiscountAmount(TextUtils.isEmpty(nodiscount_money) ? "0" : nodiscount_money);
							payBillBean.setOrderNo(orderNo);
							// Paid amount is the discounted total, rounded to two places with
							// rounding mode 4, which is BigDecimal.ROUND_HALF_UP.
							BigDecimal payable = orderPriceSum.multiply(discountBd).add(nodiscount_moneyBd);
							payBillBean.setPaidAmount(String.valueOf(payable.setScale(2, 4)));
							LogUtil.d("pay_able--" + pay_able);
							// Payable is the undiscounted pay_able string from calculatePayable.
							payBillBean.setPayableAmount(pay_able);
							payBillBean.setMerName(merchantName);
							payBillBean.setOrderDate(jsonObject.getString("orderTime"));

							Intent intent = new Intent(ShopCarAty.this, PayOrderActivity.class);
							intent.putExtra("type", "foodOrder");
							intent.putExtra("order", payBillBean);
							intent.putExtra("merchantName", merchantName);
							intent.putExtra("merPhoto", merPhoto);
							intent.putExtra("landmark", landmark);
							startActivity(intent);
						}  else {
							hideProgressDialog();
							CommonUtil.showToast(ShopCarAty.this, msgStr);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Reads the rule flags and continues to generateOrder; a JSON parse error is
				// rerouted to FAILE.
				case QUERY_RULE_SUCCESS:
					hideProgressDialog();

					JSONObject jsonObject1 = null;

					try {
						jsonObject1 = new JSONObject(msg.obj.toString());
						com.braridex.member.model.utils.LogUtil.d("QUERY_RULE_SUCCESS==" + jsonObject1);
						String status = jsonObject1.getString("status");
						jsonObject1.getString("message");

						// Status "0" stores the three flags from data, which generateOrder sends
						// as isTakeNo, isTableNo and tableNoReq.
						if ("0".equals(status)) {
							JSONObject data = jsonObject1.getJSONObject("data");
							isTakeNo = data.getString("isTakeNo");
							isTableNo = data.getString("isTableNo");
							isSetTableNo = data.getString("isSetTableNo");
							generateOrder();
						} else if ("1".equals(status)) {
							isTakeNo = "";
							isTableNo = "";
							isSetTableNo = "";
							generateOrder();

						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(FAILE);
					}
					break;
				// Status "0" stores the first address in body and opens the submit screen with it.
				// Status "1" opens the screen without an address.
				case SUCCESS_QUERY:
					hideProgressDialog();
					JSONObject jsonObject_addr = (JSONObject) msg.obj;
					try {
						//status 为0代表有配送地址，1代表无 message为相关提示信息，body有一条对象 addrId相应字段为收货地址id
						String status = jsonObject_addr.optString("status");
						String message = jsonObject_addr.optString("message");
						if ("0".equals(status)) {
							// Set before the body is parsed, so a parse error after this line
							// leaves it true without opening the screen.
							query_success = true;
							JSONArray body = jsonObject_addr.getJSONArray("body");
							// Only the first address in body is used.
							JSONObject addressObj = body.getJSONObject(0);
							contact = addressObj.getString("contact");
							contactPhone = addressObj.getString("contactPhone");
							address = addressObj.getString("address");
							sex = addressObj.getString("sex");
							// The sex code becomes a title: "0" gives "先生", any other value gives
							// "女士".
							sex = "0".equals(sex) ? "先生" : "女士";
							houseNo = addressObj.getString("houseNo");
							addrId = addressObj.getString("addrId");

							jumpToSubmit();

						} else if ("1".equals(status)) {
							// No saved address: the submit screen opens without address extras.
							query_success = false;
							jumpToSubmit();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Address request failure shows the network toast.
				case ERROR_QUERY:
					hideProgressDialog();
					CommonUtil.showToast(ShopCarAty.this, ShopCarAty.this.getString(R.string.The_network_connection_is_poor));
					break;
			}
		}
	};

	/**
	 * 查询地址
	 */
	private void queryTakeoutAddress() {
		// Take-out submit path: it opens login when no member id is stored, otherwise it requests
		// the member's saved delivery address.
		String memberID = SharedPreferencesUtil.getInstance(this).getKey("memberID");
		if (TextUtils.isEmpty(memberID)) {
			//跳转登陆页面
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			intent.putExtra("from_start", "ShopCarAty");
			startActivity(intent);
		} else {
			showProgressDialog("");
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("memId", SharedPreferencesUtil.getInstance(this).getKey("memberID"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The response is posted as SUCCESS_QUERY and errors as ERROR_QUERY; the handler hides
			// the progress dialog in both cases.
			BrariDexVolleyApi.queryTakeoutAddr(jsonObject, this, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Message message = new Message();
					message.what = SUCCESS_QUERY;
					message.obj = response;
					handler.sendMessage(message);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					handler.sendEmptyMessage(ERROR_QUERY);
				}
			});
		}
	}

}
