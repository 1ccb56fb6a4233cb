/*
 * Shows one stored-value card and, depending on the "from" extra, either loads its details from
 * the server or lets the user activate it. onCreate sizes the card image and reads the
 * "pinStatus", "active" and "from" extras to set which controls are visible. For "MyValueCardList"
 * it posts the card ID and fills the text views from the reply, keeping cardNo, track and cardType
 * for the password and trade-detail screens. For "ValueCardFragment" it keeps the template and
 * merchant IDs, which the pay button posts to the activation endpoint. Both back paths return
 * isActiveValueCard to the caller only in the fragment case.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class ValueCardDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_valuecard_amount,tv_get_time,tv_merchant_address,tv_merchant_name,tv_valuecard_code,tv_valuecard_name,tv_valuecard_desc,tv_valuecard_rules,
					 tv_cardSeq,tv_cardType, tv_card_class,tv_values_details;

    private TextView tv_head_title;
	private ImageView iv_merchant_phone,iv_valuecard_img,iv_share;
	private LinearLayout ll_back;
	private Button btn_pay,btn_cancel_value_pwd,btn_modify_value_pwd;
	/**
	 * accountID comes from the "cardID" extra and is set only on the "MyValueCardList" path;
	 * cardNo, track and cardType stay null until the detail reply is parsed, so clicks made before
	 * then pass null extras.
	 */
	private String merchantID, valuecardTemplateID, valuecard_name,valuecard_image_url,accountID,cardNo,track,cardType;
	private Intent intent;
	private String active;
	private Bitmap showBitmap;
	private String money;
	private String cardTypeName;
	private String pinStatus;
	private LinearLayout operate_value;
	/**
	 * Becomes true when the "active" extra is "1" or when activation reports status "1", and is
	 * sent back through the result intent on the fragment path.
	 */
	protected boolean isActiveValueCard;
	protected String cardImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_valuecard_detail);
        initView();
        // 设置储值卡图片大小
		DisplayMetrics dm = getResources().getDisplayMetrics();
	    int width = dm.widthPixels;  
	    // The image height is three quarters of the screen width in pixels, rounded by adding 0.5
	    // before the cast, e.g. 1080 px gives 810.5, which is stored as 810.
	    int width_dp = (int)(width*0.75+0.5f);  
	    TableLayout.LayoutParams params=new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, width_dp);
	    iv_valuecard_img.setLayoutParams(params);
        // The intent is kept in a field because the response listener, onKeyDown and onClick read
        // its "from" extra again later.
        intent = getIntent();
        if (null != intent) {
        	pinStatus = intent.getStringExtra("pinStatus");
        	// "1" shows the password-operation row and "2" hides it; a null or any other value
        	// leaves the row as the layout defines it.
        	if (pinStatus!=null) {
				if (pinStatus.equals("1")) {
					operate_value.setVisibility(View.VISIBLE);
				}
				if (pinStatus.equals("2")) {
					operate_value.setVisibility(View.GONE);
				}
			}
        	active = intent.getStringExtra("active");
        	// Both "1" and "0" hide the pay button, but only "1" marks the card as active; any
        	// other value leaves the button as laid out.
        	if (active!=null) {
        		if (active.equals("1")) {
        			btn_pay.setVisibility(View.GONE);
					isActiveValueCard = true;
				}
        		else if (active.equals("0")) {
					btn_pay.setVisibility(View.GONE);
				}
			}

			if (intent.getStringExtra("from").equals("MyValueCardList")) {
				accountID = intent.getStringExtra("cardID");
				btn_pay.setVisibility(View.GONE);
				getMyValueCardDetail();
			}
			else if (intent.getStringExtra("from").equals("ValueCardFragment")) {
				valuecardTemplateID = intent.getStringExtra("cardTypeID");

				merchantID = intent.getStringExtra("merchantID");
			}
		}


	}
	
	/**
	 * Shows a progress dialog and POSTs {"cardID": accountID}; Volley delivers the reply or error
	 * to the listeners below on the main thread.
	 */
	private void getMyValueCardDetail() {
		showProgressDialog("");
		RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
		
			@Override
			public void onResponse(JSONObject response) {
				hideProgressDialog();
				try {
					if (intent.getStringExtra("from").equals("MyValueCardList")) {
						// Only the first element of the "data" array is read; an empty array or a
						// missing key throws, the catch below swallows it, and views filled before
						// the throw keep their text.
						JSONObject jsonObject = (JSONObject) response.getJSONArray("data").get(0);
						tv_get_time.setText(getResources().getString(R.string.date_due)+jsonObject.getString("expireDate"));
						tv_valuecard_name.setText(getResources().getString(R.string.Stored_value_card)+jsonObject.getString("merchantName"));
						tv_valuecard_code.setText(getResources().getString(R.string.Bank_card_number)+jsonObject.getString("cardNo"));
						// These values are saved for the click handlers that open the password and
						// trade-detail screens.
						cardNo = jsonObject.getString("cardNo");
						track = jsonObject.getString("track");
						tv_cardSeq.setText(getResources().getString(R.string.series_number)+jsonObject.getString("cardSeq"));
						cardType = jsonObject.getString("cardType");
						money = jsonObject.getString("balance");
						cardTypeName = jsonObject.getString("cardTypeName");
						tv_cardType.setText(getResources().getString(R.string.Card_type)+cardTypeName);
						// The balance suffix depends on cardType: "1" appends "元" and "0" appends
						// "次"; any other value leaves the amount view unchanged.
						if (cardType.equals("1")) {
							tv_valuecard_amount.setText(getResources().getString(R.string.Card_balance)+money+"元");
						}
						else if (cardType.equals("0")) {
							tv_valuecard_amount.setText(getResources().getString(R.string.Card_balance)+money+"次");
						}
						tv_card_class.setText(getResources().getString(R.string.Card_type_one)+jsonObject.getString("card_class"));
					}
					else if (intent.getStringExtra("from").equals("ValueCardFragment")) {
						tv_valuecard_name.setText(response.getString("cardName"));
						StringBuffer instructions = new StringBuffer();
					}
					
		               // The card image is set to the bundled default drawable whatever the reply
		               // holds.
		               iv_valuecard_img.setImageResource(R.drawable.my_default_value_card);
			            
		    		isloadingfinish = true;
					hideProgressDialog();
		            isloadingfinish = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// On any network or server error the dialog is hidden and a long toast is shown; no views
		// are filled.
		Response.ErrorListener errorlistener = new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgressDialog();
				Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_LONG).show();
			}
		};
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("cardID", accountID);
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.example/member/valuecard/queryDetailByAccID.do",
					jsonRequest, listener, errorlistener);
			// A 20-second timeout with zero retries and a 1.0 backoff multiplier means the POST is
			// sent once and fails if no reply arrives within 20 seconds.
			request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
			requestQueue.add(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		tv_head_title = (TextView)findViewById(R.id.tv_head_title);
		tv_head_title.setText("储值卡详情");
		tv_valuecard_amount = (TextView)findViewById(R.id.tv_valuecard_amount);
		tv_get_time = (TextView)findViewById(R.id.tv_get_time);
		tv_merchant_address =(TextView)findViewById(R.id.tv_merchant_address);
		tv_merchant_name = (TextView)findViewById(R.id.tv_merchant_name);
		tv_valuecard_code = (TextView)findViewById(R.id.tv_valuecard_code);
		
		tv_valuecard_name = (TextView)findViewById(R.id.tv_valuecard_name);
		btn_pay = (Button)findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		iv_merchant_phone = (ImageView)findViewById(R.id.iv_merchant_phone);
		iv_valuecard_img = (ImageView)findViewById(R.id.iv_valuecard_img);
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		
		iv_share = (ImageView)findViewById(R.id.iv_head_right);
		iv_share.setOnClickListener(this);
		
		tv_cardSeq = (TextView)findViewById(R.id.tv_cardSeq);
		tv_cardType = (TextView)findViewById(R.id.tv_cardType);
		tv_card_class = (TextView)findViewById(R.id.tv_card_class);
		tv_values_details = (TextView)findViewById(R.id.tv_values_details);
		// The trade-details link is forced visible here, whatever the layout sets.
		tv_values_details.setVisibility(View.VISIBLE);
		tv_values_details.setOnClickListener(this);
		
		btn_cancel_value_pwd = (Button)findViewById(R.id.btn_cancel_value_pwd);
		btn_cancel_value_pwd.setOnClickListener(this);
		
		btn_modify_value_pwd = (Button)findViewById(R.id.btn_modify_value_pwd);
		btn_modify_value_pwd.setOnClickListener(this);
		
		operate_value = (LinearLayout)findViewById(R.id.operate_value);	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (intent.getStringExtra("from").equals("MyValueCardList")) {
				finish();
			}
			else if (intent.getStringExtra("from").equals("ValueCardFragment")) {
				// The caller receives RESULT_OK with the activation flag under
				// "isActiveValueCard".
				Intent activeintent = new Intent();
				activeintent.putExtra("isActiveValueCard", isActiveValueCard);
				setResult(RESULT_OK, activeintent);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			if (intent.getStringExtra("from").equals("MyValueCardList")) {
				finish();
			}
			else if (intent.getStringExtra("from").equals("ValueCardFragment")) {
				Intent activeintent = new Intent ();
				activeintent.putExtra("isActiveValueCard", isActiveValueCard);
				setResult(RESULT_OK, activeintent);
				finish();
			}
			break;
		case R.id.btn_cancel_value_pwd:
			// The password screen receives accountID as "cardId", which holds a value only when
			// the activity was opened from the card list.
			Intent valuePwdUpdateIntent = new Intent (this, ValueModifyPwd.class);
			// The cancel path sends cardFlag "1"; the modify path sends "2" and the track.
			valuePwdUpdateIntent.putExtra("cardFlag", "1");
			valuePwdUpdateIntent.putExtra("cardId", accountID);
			startActivity(valuePwdUpdateIntent);
			break;
		case R.id.btn_modify_value_pwd:
			Intent valuePwdModifyIntent = new Intent (this, ValueModifyPwd.class);
			valuePwdModifyIntent.putExtra("cardFlag", "2");
			valuePwdModifyIntent.putExtra("cardId", accountID);
			// track is taken from the detail reply, so it is null if that reply has not been
			// parsed.
			valuePwdModifyIntent.putExtra("track", track);
			startActivity(valuePwdModifyIntent);
			break;
		case R.id.btn_pay:
			getValueCard();
			break;
		case R.id.tv_values_details:
			Intent valuesDetailsIntent = new Intent (this,ValueTradeConsumeDetails.class);
			// Both values come from the detail reply and are null until it has been parsed.
			valuesDetailsIntent.putExtra("cardNo", cardNo);
			valuesDetailsIntent.putExtra("cardType", cardType);
			startActivity(valuesDetailsIntent);
			break;
		default:
			break;
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Both branches set the same default drawable, so the value of msg.what does not
			// change the result.
			if (msg.what==1) {
				iv_valuecard_img.setImageResource(R.drawable.my_default_value_card);
			}
			else {
				iv_valuecard_img.setImageResource(R.drawable.my_default_value_card);
			}

		}
	};
	/**
	 * Set to true only by the detail response listener.
	 */
	private boolean isloadingfinish = false;
	/**
	 * 激活储值卡
	 */
	private void getValueCard() {
		// Shows a progress dialog labelled with a string resource, then POSTs the activation
		// request built below.
		showProgressDialog(getResources().getString(R.string.stored_value_cards));
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    hideProgressDialog();
					// A missing "status" key throws JSONException, which the catch swallows; the
					// dialog has already been hidden above, so it does not stay on screen.
					if (response.getString("status").equals("1")) {
						isActiveValueCard = true;
						// The pay button is hidden on both success and failure, so activation
						// cannot be retried from this screen; isActiveValueCard records the
						// outcome for the back paths.
						btn_pay.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), R.string.successfully_activated, Toast.LENGTH_SHORT).show();
					}
					else {
						isActiveValueCard = false;
						btn_pay.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), R.string.activation, Toast.LENGTH_LONG).show();
					}

		    	} catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.The_network_connection_is_poor, Toast.LENGTH_SHORT).show();
            }
        };
        try {
            JSONObject jsonRequest = new JSONObject();
            // The body carries a fixed "ActivePerson" of "1" together with the template and
            // merchant IDs taken from the launching intent.
            jsonRequest.put("ActivePerson", "1");
            jsonRequest.put("templateID", valuecardTemplateID);
			jsonRequest.put("merchantID", merchantID);
			// The member ID is read from shared preferences under the key "memberID" at the moment
			// the request is built.
			jsonRequest.put("memberID", SharedPreferencesUtil.getInstance(getApplicationContext())
					.getKey("memberID"));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.example/merchant/valuecard/activeCard.do", jsonRequest, listener, errorlistener);
            // Uses the same single-attempt, 20-second policy as the detail request, so a timed-out
            // activation is not resent automatically.
            request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

}
