/*
 * Screen for buying a coupon in a chosen quantity, paid with money or with member points. onCreate
 * binds the views, reads the coupon id, unit amount, name, merchant and payment-mode flags from
 * the launching Intent, then posts a points query whose reply fills in the member's balance and
 * the points-to-money ratio. The plus and minus controls and the two checkboxes recompute the
 * total price and, in points mode, the points needed, hiding the confirm button when the balance
 * falls short. Confirm opens a dialog, then posts either a money purchase or a points exchange,
 * chosen by isPay.
 */
package com.braridex.member.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.volley.VolleySingleton;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles both clicks and checkbox changes; the two checkboxes act as a one-of-two
 * choice whose result is kept in isPay.
 */
public class PayCouponActivity extends BaseActivity implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private LinearLayout ll_coupon_detail_back;
	private LinearLayout ll_point,ll_amount_pay;
	private EditText et_coupon_count;
	private TextView tv_coupon_name;//优惠劵名称
	private TextView tv_coupon_curr_amount;//优惠劵金额
	private TextView tv_coupon_plus;//+
	private TextView tv_coupon_minus;//-
	private TextView tv_pay_amount;
	private CheckBox cb_point;
	private CheckBox cb_pay;
	private Button btn_confirm;
	private LinearLayout ll_point_detail;
	private TextView tv_my_point;
	private TextView tv_use_point;


	/**
	 * Unit price as passed in the Intent; couponAmountDecimal holds the same value as a BigDecimal
	 * and stays null when the extra is empty.
	 */
	private String couponCurrAmount;
	private String couponName;
	/**
	 * Member's point balance as a decimal string, set from the query reply and lowered locally
	 * after a successful exchange.
	 */
	private String point;
	private String isPointExchange;
	private String isAmountBuy;
	/**
	 * Set by the plus and minus handlers; onCheckedChanged uses its own local of the same name
	 * instead.
	 */
	BigDecimal couponCountDecimal;
	BigDecimal couponAmountDecimal;
	/**
	 * Money and points sides of the "points:amount" ratio from the query reply; both stay null
	 * until that reply arrives.
	 */
	BigDecimal proportionAmount;
	BigDecimal proportionPoint;
	private String pointKey;
	private String amountValue;
	/**
	 * Unrounded points needed for the current quantity; paypoint is its rounded string, which is
	 * what gets sent and subtracted.
	 */
	private double usepoint;//使用的积分
	private String paypoint;
	private String proportion;


	/**
	 * True means money purchase, false means points exchange; the checkbox listener flips it and
	 * confirmPay branches on it.
	 */
	private boolean isPay = true;
	private String merchantID; // 商户ID

	private String couponID;
	private boolean hasJoined = false;//是否加入积分体系或者绑卡
	protected boolean isloadingfinish = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_coupon);
		// initView must run first because getDataByIntent writes to the views and checks boxes;
		// getDataByIntent must precede the query because the request needs merchantID and the
		// reply needs couponAmountDecimal.
		initView();
		getDataByIntent();
		getPointAndPercent();
	}
	//获取积分以及积分和钱的比例
	private void getPointAndPercent() {

		showProgressDialog("");
		RequestQueue requestQueue = VolleySingleton.getInstance(PayCouponActivity.this).getRequestQueue();

		Response.Listener<JSONObject> listener =new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response) {
				hideProgressDialog();
				Log.d("PayCoupon","返回数据："+response);
				try {
					String status = response.getString("status");
					// Status "1" reads balance and ratio, "2" forces money payment, and any other
					// status only clears hasJoined.
					if(status.equals("1")){
						hasJoined=true;
						// A missing key makes getString throw, which lands in the catch below and
						// hides the points rows.
						if(response.getString("point") !=null && response.getString("proportion") !=null){
							point = String.valueOf(response.getInt("point"));
							proportion = response.getString("proportion");
							// The ratio is split on ':', first part points and second part money,
							// e.g. "100:1" gives pointKey 100 and amountValue 1.
							pointKey = proportion.split(":")[0];
							amountValue = proportion.split(":")[1];
							proportionAmount= new BigDecimal(amountValue);
							proportionPoint = new BigDecimal(pointKey);

							BigDecimal bigDecimal = new BigDecimal(1);
							// Skipped when no amount came in the Intent, since couponAmountDecimal
							// would be null.
							if(!TextUtils.isEmpty(couponCurrAmount)){
								// Amount divided by the money side to two places half-up, times
								// the points side: amount 5 with "100:1" gives 5.00 × 100 = 500;
								// amount 10 with "100:3" gives 3.33 × 100 = 333.
								usepoint = couponAmountDecimal.divide(proportionAmount,2,BigDecimal.ROUND_HALF_UP).multiply(proportionPoint).multiply(bigDecimal).doubleValue();
								paypoint=""+Math.round(usepoint);
								tv_use_point.setText(getString(R.string.use_of_points)+paypoint);
								tv_my_point.setText(getString(R.string.The_available_points)+point);
							}
						}else {
							ll_point.setVisibility(View.GONE);
							ll_point_detail.setVisibility(View.GONE);
						}
					}else if(status.equals("2")){
						tv_my_point.setText(R.string.points_exchange);
						// Checking cb_pay runs onCheckedChanged, which unchecks cb_point and sets
						// isPay true.
						cb_point.setChecked(false);
						cb_pay.setChecked(true);
						hasJoined = false;
						hideProgressDialog();
					}else{
						hasJoined = false;
						hideProgressDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ll_point.setVisibility(View.GONE);
					ll_point_detail.setVisibility(View.GONE);
				}
				hideProgressDialog();

			}

		};
		Response.ErrorListener errorlistener =new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgressDialog();
				Toast.makeText(getApplicationContext(),R.string.The_network_connection_is_poor, Toast.LENGTH_LONG).show();
			}
		};

		JSONObject jsonRequest = null;
		try {
			jsonRequest = new JSONObject();
			jsonRequest.put("memberID", SharedPreferencesUtil.getInstance(
					getApplicationContext()).getKey("memberID"));
			jsonRequest.put("merchantID", merchantID);

			JsonObjectRequest request=new JsonObjectRequest(Method.POST,"https://member.payapp.example/member/point/queryPoint.do",jsonRequest,listener,errorlistener);
			// 20 second timeout with zero retries, so each POST is sent once.
			request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
			requestQueue.add(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//获取跳转数据
	private void getDataByIntent() {
		Intent intent = getIntent();
		if(intent!= null){
			Bundle bundle = intent.getExtras();
			couponID = bundle.getString("couponID");
			// The amount is converted only when present; new BigDecimal throws
			// NumberFormatException on a non-numeric string.
			if(!TextUtils.isEmpty(bundle.getString("couponCurrAmount"))){
				couponCurrAmount = bundle.getString("couponCurrAmount");
				LogUtil.d("couponCurrAmount---"+couponCurrAmount);
				couponAmountDecimal = new BigDecimal(couponCurrAmount);
				LogUtil.dlyj(couponCurrAmount+"金额......");
			}
			couponName = bundle.getString("couponName");
			merchantID = bundle.getString("merchantID");

			tv_coupon_curr_amount.setText(couponName);
			// Shows the unit price, which equals the total for the starting quantity of 1.
			tv_pay_amount.setText("￥"+couponCurrAmount);

			isPointExchange = bundle.getString("isPointExchange");
			isAmountBuy = bundle.getString("isAmountBuy");
			// Flags "0"/"1" check the points box and hide the money row; "1"/"0" check the money
			// box and hide the points rows; any other pair leaves both rows shown with isPay still
			// true.
			if(isPointExchange.equals("0") && isAmountBuy.equals("1")){
				// The checkbox listener fires here, but the ratio is not loaded yet, so it only
				// unchecks cb_pay and sets isPay false.
				cb_point.setChecked(true);
				ll_amount_pay.setVisibility(View.GONE);
			}else if(isPointExchange.equals("1") && isAmountBuy.equals("0")){
				cb_pay.setChecked(true);
				ll_point.setVisibility(View.GONE);
				ll_point_detail.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void initView() {
		ll_point = (LinearLayout) findViewById(R.id.ll_point);
		ll_amount_pay = (LinearLayout)findViewById(R.id.ll_amount_pay);
		ll_point_detail = (LinearLayout) findViewById(R.id.ll_point_detail);
		tv_my_point = (TextView) findViewById(R.id.tv_my_point);
		tv_use_point = (TextView) findViewById(R.id.tv_use_point);
		ll_coupon_detail_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_coupon_detail_back.setOnClickListener(this);
		et_coupon_count = (EditText) findViewById(R.id.et_coupon_count);
		tv_coupon_name = (TextView) findViewById(R.id.tv_coupon_name);
		tv_coupon_curr_amount = (TextView) findViewById(R.id.tv_coupon_curr_amount);
		tv_coupon_plus = (TextView) findViewById(R.id.tv_coupon_plus);
		tv_coupon_plus.setOnClickListener(this);
		tv_coupon_minus = (TextView) findViewById(R.id.tv_coupon_minus);
		tv_coupon_minus.setOnClickListener(this);
		tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);

		cb_point = (CheckBox) findViewById(R.id.cb_point);
		cb_pay = (CheckBox) findViewById(R.id.cb_pay);
		cb_pay.setOnCheckedChangeListener(this);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		cb_point.setOnCheckedChangeListener(this);
		btn_confirm.setOnClickListener(this);

		// onClick parses this field as an int, so the quantity always starts from 1.
		et_coupon_count.setText("1");
	}

	@Override
	public void onClick(View v) {
		// The quantity is parsed on every click, including back and confirm, so the field must
		// hold an integer.
		int count= Integer.parseInt(et_coupon_count.getText().toString().trim());
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.tv_coupon_plus:
				count++;
				tv_coupon_minus.setEnabled(true);
				et_coupon_count.setText(count+"");
				couponCountDecimal = new BigDecimal(count);
				// Total is unit price times quantity, e.g. 5 × 3 = 15.
				tv_pay_amount.setText("￥"+couponAmountDecimal.multiply(couponCountDecimal).toString());
				// In points mode without a ratio or balance the points cost cannot be computed, so
				// confirm is hidden.
				if(!isPay && (proportionAmount == null || point == null)){
					btn_confirm.setVisibility(View.GONE);
				}else if(!isPay){
					// Same formula as the query reply, scaled by quantity: amount 5, "100:1",
					// quantity 3 gives 1500 points, compared against the balance.
					usepoint = couponAmountDecimal.divide(proportionAmount,2,BigDecimal.ROUND_HALF_UP).multiply(proportionPoint).multiply(couponCountDecimal).doubleValue();
					if(Math.round(usepoint) > Integer.parseInt(point)){
						Toast.makeText(getApplicationContext(),R.string.Do_not_use, Toast.LENGTH_SHORT).show();
						btn_confirm.setVisibility(View.GONE);
					}else{
						paypoint=Math.round(usepoint)+"";
						tv_use_point.setText(getResources().getString(R.string.use_of_points)+paypoint);
						btn_confirm.setVisibility(View.VISIBLE);
					}
				}else{
					btn_confirm.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.tv_coupon_minus:
				// The quantity never goes below 1; at 1 the minus control is disabled until plus
				// re-enables it.
				if(count>1){
					tv_coupon_minus.setEnabled(true);
					count--;
					et_coupon_count.setText(count+"");
					couponCountDecimal = new BigDecimal(count);
					tv_pay_amount.setText("￥"+couponAmountDecimal.multiply(couponCountDecimal).toString());
					if(!isPay && (proportionAmount == null || point == null)){
						btn_confirm.setVisibility(View.GONE);
					}else if(!isPay){
						usepoint = couponAmountDecimal.divide(proportionAmount,2,BigDecimal.ROUND_HALF_UP).multiply(proportionPoint).multiply(couponCountDecimal).doubleValue();
						// On decrease an over-balance result only shows the toast and leaves the
						// confirm button's visibility as it was.
						if(Math.round(usepoint) > Integer.parseInt(point)){
							Toast.makeText(getApplicationContext(),R.string.Do_not_use, Toast.LENGTH_SHORT).show();
						}else{
							paypoint=Math.round(usepoint)+"";
							tv_use_point.setText(getResources().getString(R.string.use_of_points)+paypoint);
							btn_confirm.setVisibility(View.VISIBLE);
						}
					}else{
						btn_confirm.setVisibility(View.VISIBLE);
					}
				}else{
					tv_coupon_minus.setEnabled(false);
				}
				break;
			case R.id.btn_confirm:
				confirmPay();
				break;
			default:
				break;
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checked events act; unchecked events fall through, so each box unchecking the other
		// does not loop.
		if(buttonView.getId()==R.id.cb_point){
			if(isChecked){
				hasJoined=false;
				// Ratio values exist only after a successful points query; without them the points
				// cost is left unchanged.
				if(!(amountValue == null) & !(pointKey == null)){
					BigDecimal couponCountDecimal = new BigDecimal(et_coupon_count.getText().toString());
					usepoint = couponAmountDecimal.divide(proportionAmount,2,BigDecimal.ROUND_HALF_UP).multiply(proportionPoint).multiply(couponCountDecimal).doubleValue();
					if(Math.round(usepoint) > Integer.parseInt(point)){
						Toast.makeText(getApplicationContext(),R.string.Do_not_use, Toast.LENGTH_SHORT).show();
						btn_confirm.setVisibility(View.GONE);
					}else {
						paypoint=Math.round(usepoint)+"";
						tv_use_point.setText(getResources().getString(R.string.use_of_points)+paypoint);
					}

				}
				cb_pay.setChecked(false);
				// isPay is set after cb_pay is unchecked, so it ends false regardless of that
				// nested callback.
				isPay = false;
			}
		}else if(buttonView.getId()==R.id.cb_pay){
			if(isChecked){
				cb_point.setChecked(false);
				isPay = true;
				// Money payment needs no balance check, so confirm is always shown again.
				btn_confirm.setVisibility(View.VISIBLE);

			}
		}
	}

	private void confirmPay() {

		// isPay picks both the dialog message and which request the positive button sends.
		if(isPay){
			AlertDialog.Builder builder = new AlertDialog.Builder(PayCouponActivity.this);
			// Not cancelable, so only the two buttons close the dialog.
			builder.setCancelable(false);
			builder.setMessage(R.string.points);
			builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton(R.string.ensure,new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					payCoupon();
					dialog.dismiss();
				}
			});
			builder.create().show();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(PayCouponActivity.this);
			builder.setCancelable(false);
			builder.setMessage(R.string.points_buy);
			builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton(R.string.ensure,new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					pointPayCoupon();
					dialog.dismiss();
				}
			});
			builder.create().show();
		}

	}

	/**
	 * Points exchange request; sends the last computed paypoint with the quantity and, on success,
	 * lowers the displayed balance without querying again.
	 */
	private void pointPayCoupon() {

		showProgressDialog("");
		RequestQueue requestQueue = VolleySingleton.getInstance(PayCouponActivity.this).getRequestQueue();

		Response.Listener<JSONObject> listener =new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response) {
				LogUtil.dlyj(response+"兑换返回数据");
				try {
					String status = response.getString("status");
					// Read before the status check; if missing, the throw skips both branches and
					// only the final hideProgressDialog runs.
					String message = response.getString("message");
					if(status.equals("0")){
						hideProgressDialog();
						tv_my_point.setText("");
						isloadingfinish = true;
						// New balance is computed locally, e.g. 2000 − 1500 = 500, and stored back
						// so later checks use it.
						int ePoint =Integer.parseInt(point) - Integer.parseInt(paypoint);
						point = String.valueOf(ePoint);
						LogUtil.dlyj(Integer.parseInt(point)+"值");
						LogUtil.dlyj(Integer.parseInt(paypoint)+"值。。");
						LogUtil.dlyj(ePoint+"值。。。");
						tv_my_point.setText(getString(R.string.The_available_points)+ePoint);
						Toast.makeText(getApplicationContext(), R.string.The_successful_conversion, Toast.LENGTH_SHORT).show();
					}else{
						hideProgressDialog();
						// On failure the server's own message is shown instead of a fixed string.
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						isloadingfinish = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				hideProgressDialog();
			}

		};

		Response.ErrorListener errorlistener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgressDialog();
				Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_LONG).show();
			}

		};
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("couponID", couponID);
			jsonRequest.put("memberID",SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID"));
			// Points value is whatever the last quantity change or checkbox event produced.
			jsonRequest.put("point",paypoint);
			jsonRequest.put("couponCount",et_coupon_count.getText().toString().trim());
			jsonRequest.put("merchantID",merchantID);
			JsonObjectRequest request = new JsonObjectRequest(Method.POST,"https://member.payapp.example/member/point/pointExchangeCoupon.do",jsonRequest,listener,errorlistener);
			request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
			requestQueue.add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Money purchase request with payType fixed at "1"; status "0" shows success, any other status
	 * shows the failure string, and a network error shows the connection message.
	 */
	private void payCoupon() {

		showProgressDialog("");
		RequestQueue requestQueue = VolleySingleton.getInstance(PayCouponActivity.this).getRequestQueue();

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getString("status").equals("0")){
						hideProgressDialog();
						isloadingfinish = true;

						Toast.makeText(getApplicationContext(),R.string.For_success,Toast.LENGTH_SHORT).show();
					}else{
						hideProgressDialog();
						Toast.makeText(getApplicationContext(),R.string.Receive_failed, Toast.LENGTH_SHORT).show();
						isloadingfinish = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Hides the progress dialog even when parsing throws, since the branches above may
				// be skipped.
				hideProgressDialog();
			}
		};

		Response.ErrorListener errorlistener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgressDialog();
				Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_LONG).show();
			}

		};
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("couponID", couponID);
			jsonRequest.put("memberID",SharedPreferencesUtil.getInstance(getApplicationContext()).getKey("memberID"));
			jsonRequest.put("payType","1");
			jsonRequest.put("merchantID", merchantID);
			jsonRequest.put("couponCount",et_coupon_count.getText().toString());
			JsonObjectRequest request = new JsonObjectRequest(Method.POST,"https://member.payapp.example/member/payment/getPayCoupon.do",jsonRequest,listener,errorlistener);
			request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
			requestQueue.add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
