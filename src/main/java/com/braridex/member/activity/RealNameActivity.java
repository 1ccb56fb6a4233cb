/*
 * Collects a cardholder's name, bank card number, optional ID number and phone number, checks them
 * on the device, and binds the card through two server calls. While the card number is typed, a
 * TextWatcher splits it into groups of four. Once six digits exist, getBank(0) asks which bank
 * issued the card, and the reply fills cardType, bankName, bankCardLine and the logo. The next
 * button checks the fields again and calls getBank(1), whose request body upLodeParameter builds
 * from those same fields, so the bind can only succeed after a successful lookup. The "flag" extra
 * read in onCreate decides whether the ID row shows and how success is reported: a result intent,
 * a global callback or a new screen.
 */
package com.braridex.member.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.model.GlobalVariable;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexVolleyApi;
import com.braridex.member.utils.BankIDVerification;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.utils.cache.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and focus listener, so onClick and onFocusChange dispatch on view id for
 * every registered widget.
 */
public class RealNameActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

	private Button bt_next;
	private LinearLayout ll_back;
	private EditText et_text_name, et_text_card_number, et_text_number,et_text_cardId;
	private TextView tv_head_title,tv_bank;
	/**
	 * Shared between validation, the focus checks and upLodeParameter; each is overwritten from
	 * its field when that code runs, so it holds the latest text read rather than a live value.
	 */
	private String name, cardNumber, tellphoneNumber,cardType;
	private ImageView img_name, img_card_number, img_number,img_cardid_number,img_card_logo;
	/**
	 * cardID is the user's ID number, sent as idNumber. cardId comes from the lookup reply and is
	 * only passed on after a successful bind.
	 */
	private String cardID,bankCardLine,bankName,Imagrurl,cardId;
	/**
	 * Makes getBank(0) fire once each time the digit count rises to six or more; it is re-armed
	 * when the count drops below six.
	 */
	private boolean isFirst = true;
	private ImageLoader mImageLoader;
	private String context,title,status;
	/**
	 * Static handle to the live screen; onDestroy clears it so it does not outlive the activity.
	 */
	public static RealNameActivity instance = null;
	private int flags;
	private String tellphone;
	private int flag;
	private RelativeLayout rl_bank,rl_my_IDcard;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_real_name);
		initView();
		// Read once here; onResume writes this same cached value back into the phone field.
		tellphone = SharedPreferencesUtil.getInstance(RealNameActivity.this).getKey("bindPhone");
		et_text_number.setText(tellphone);
		instance = this;
		// Case 1 shows the ID row and leaves the name editable. Case 10 does the same only when
		// the status extra is "1". Otherwise the name and ID number come from the intent, the name
		// is locked and the ID row is hidden.
		flags = getIntent().getExtras().getInt("flag");
		LogUtil.dlyj(flags + "值");
		if(flags==1){
			rl_my_IDcard.setVisibility(View.VISIBLE);
		}else if(flags==10){
			// Kept in a field because onClick checks it again to decide whether the ID number must
			// be validated.
			status = getIntent().getStringExtra("status");
			LogUtil.dlyj(status + "值........");
			if("1".equals(status)){
				rl_my_IDcard.setVisibility(View.VISIBLE);
			}else{
				name = getIntent().getStringExtra("userName");
				et_text_name.setText(name);
				cardID = getIntent().getStringExtra("IDNumber");
				et_text_name.setEnabled(false);
				et_text_name.setFocusable(false);
				rl_my_IDcard.setVisibility(View.GONE);
			}
		}else{
			name = getIntent().getStringExtra("userName");
			et_text_name.setText(name);
			cardID = getIntent().getStringExtra("IDNumber");
			et_text_name.setEnabled(false);
			et_text_name.setFocusable(false);
			rl_my_IDcard.setVisibility(View.GONE);
		}
	}

	protected void initView() {
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_title.setText("添加银行卡");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);

		et_text_name = (EditText) findViewById(R.id.et_text_name);
		et_text_card_number = (EditText) findViewById(R.id.et_text_card_number);
		et_text_cardId = (EditText) findViewById(R.id.et_text_cardId);
		et_text_number = (EditText) findViewById(R.id.et_text_number);
		bt_next = (Button) findViewById(R.id.bt_next);
		img_name = (ImageView) findViewById(R.id.img_name);
		img_card_number = (ImageView) findViewById(R.id.img_card_number);
		img_cardid_number = (ImageView) findViewById(R.id.img_cardid_number);
		img_number = (ImageView) findViewById(R.id.img_number);
		rl_bank = (RelativeLayout) findViewById(R.id.rl_bank);
		img_card_logo = (ImageView) findViewById(R.id.img_card_logo);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		rl_my_IDcard = (RelativeLayout) findViewById(R.id.rl_my_IDcard);

		ll_back.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		img_name.setOnClickListener(this);
		img_card_number.setOnClickListener(this);
		img_cardid_number.setOnClickListener(this);
		img_number.setOnClickListener(this);
		et_text_name.setOnFocusChangeListener(this);
		et_text_card_number.setOnFocusChangeListener(this);
		et_text_cardId.setOnFocusChangeListener(this);
		et_text_number.setOnFocusChangeListener(this);

		mImageLoader = ImageLoader.getInstance(this);
		// Groups the card number into blocks of four digits and looks up the bank once six digits are entered
		et_text_card_number.addTextChangedListener(new TextWatcher() {
			// oldLength is captured in beforeTextChanged so onTextChanged can tell whether this
			// edit changed the length.
			private int oldLength = 0;
			private boolean isChange = true;
			private int curLength = 0;
			private int emptyNumB = 0;
			private int emptyNumA = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				curLength = s.length();
				// Reformatting only happens when the length changed and there are more than three
				// characters. The setText in afterTextChanged re-enters this watcher, and the loop
				// stops once the text it sets leaves the length unchanged.
				if(curLength == oldLength){
					isChange = false;
				}else{
					if(curLength>3){
						isChange = true;
					}else{
						isChange = false;
					}
				}

				// Below six digits the bank row is hidden and cardType is cleared, so the next
				// button will refuse the card until a new lookup succeeds.
				if (et_text_card_number.getText().toString().replace(" ", "").length() >=6) {
					cardNumber = et_text_card_number.getText().toString().replace(" ", "");
					if(isFirst){
						getBank(0);
						isFirst = false;
					} 
				}else if(et_text_card_number.getText().toString().replace(" ", "").length()<6){
					isFirst=true;
					rl_bank.setVisibility(View.GONE);
					cardType ="";
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// emptyNumB counts the spaces before the edit; afterTextChanged compares it with
				// the spaces it inserts to move the cursor.
				oldLength = s.length(); 
				emptyNumB=0;
				for(int i=0;i<s.toString().length();i++){
					if(s.charAt(i)==' '){
						emptyNumB++;
					}
				}
			}
			public void afterTextChanged(Editable s) {
				if(isChange){
					int sS = et_text_card_number.getSelectionEnd();
					String str = s.toString().replaceAll(" ",""); 

					StringBuffer sb = new StringBuffer(str);
					int nu=1;
					emptyNumA=0;
					// A space goes after every fourth digit, with nu offsetting for spaces already
					// inserted. Example: "12345678" gives "1234 5678 " with emptyNumA = 2, and the
					// trailing space is trimmed below.
					for (int i = 0; i < str.length(); i++) { 
						if ((i + 1) % 4 == 0) { 
							sb.insert(i + nu, " "); 
							nu++;
							emptyNumA++;
						} 
					} 
					String result = sb.toString();

					if(result.endsWith(" ")){
						result = result.substring(0, result.length()-1);
					}
					et_text_card_number.setText(result);

					// The cursor moves right by the number of newly added spaces. Typing a fifth
					// digit after "1234" turns the cursor position 5 into 6 in "1234 5".
					if (emptyNumA > emptyNumB) {
						sS = sS + (emptyNumA-emptyNumB);
					}  
					// If the cursor would land past the text, or one place before its end (just
					// before a final digit), it is sent to the end instead.
					if((sS<=result.length()) && (sS+1!=result.length())){

					}else{
						sS = result.length();
					}			

					if(sS<0){
						sS=0;
					}
					// 23 is the longest formatted text: 19 digits plus 4 spaces.
					if(result.length()>23){
						sS=23;
					}
					et_text_card_number.setSelection(sS);
					isChange = false;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.img_name:
			title = "持卡人说明";
			context = "为保证资金安全，只能绑定用户本人银行卡";
			showCustomDialog(title,context);
			break;

		case R.id.img_cardid_number:
			title = "身份信息说明";
			context = "请输入银行预留身份证号";
			showCustomDialog(title,context);
			break;

		case R.id.img_number:
			title = "手机号说明";
			context = "为了您的资金安全,预留手机号码必须与绑定手机号码一致.如需帮助请拨打客服电话400-000-0000";
			showCustomDialog(title,context);
			break;

		case R.id.bt_next:
			// Spaces are stripped so the length checks below count digits only.
			name = et_text_name.getText().toString().trim();
			cardNumber = et_text_card_number.getText().toString().replace(" ", "");
			tellphoneNumber = et_text_number.getText().toString().trim();

			if("".equals(name)){
				Toast.makeText(RealNameActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
				break;
			}

			if("".equals(cardNumber)){
				Toast.makeText(RealNameActivity.this, "卡号不能为空", Toast.LENGTH_SHORT).show();
			}else if(16 <= cardNumber.length() && cardNumber.length() <= 19){
				// A hidden bank row means the issuer lookup failed or has not yet returned, so
				// bankName and bankCardLine are not usable for binding.
				if(rl_bank.getVisibility() == View.GONE && (cardNumber.length() >= 16 && cardNumber.length() <= 19)){
					Toast.makeText(RealNameActivity.this, "该卡片所属银行,暂不支持提现!", Toast.LENGTH_SHORT).show();
					break;
				}

				// The ID number is only read from the field when the ID row was shown; in the
				// other case cardID keeps the value from the intent.
				if(("1".equals(status)) || (flags==1)){
					cardID = et_text_cardId.getText().toString().replace(" ", "");
					if("".equals(cardID)){
						Toast.makeText(RealNameActivity.this, "身份证不能为空", Toast.LENGTH_SHORT).show();
						break;
					}else if(cardID.length()!=18){
						Toast.makeText(RealNameActivity.this, "您输入的身份证号有误", Toast.LENGTH_SHORT).show();
						break;
					}else if(cardID.length()==18 && ((cardID.toString().contains("x")) 
							|| (cardID.toString().contains("X")))){

						// When the 18th character is an X, the field is shown again with spaces
						// before it. cardID itself keeps the stripped 18 characters.
						String s = cardID.toString().substring(17, 18);
						if(s.equals("X") || s.equals("x")){
							et_text_cardId.setText(cardID.toString().substring(0, 17)+"   X");
							et_text_cardId.setSelection(et_text_cardId.getText().toString().length());
						}
					}

				}

				if("".equals(tellphoneNumber)){
					Toast.makeText(RealNameActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				}else if(tellphoneNumber.length()!=11){
					Toast.makeText(RealNameActivity.this, "您输入的手机号码有误", Toast.LENGTH_SHORT).show();
				}else{
					LogUtil.d(flags+"flags..");
					// Cases 10 and 11 accept only the debit-card type string returned by the
					// lookup; the other cases bind whatever type was found.
					if((flags==10) || (flags==11)){
						if(!"借记卡".equals(cardType)){
							Toast.makeText(RealNameActivity.this, "无法添加信用卡，亲", Toast.LENGTH_SHORT).show();
							break;
						}
						getBank(1);
					}else{
						LogUtil.d(flags+"flags....");
						getBank(1);
					}

				}
			}else{
				Toast.makeText(RealNameActivity.this, "您输入的银行卡号有误", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a one-off themed dialog from a layout with a title and body; touching outside
	 * dismisses it.
	 */
	public void showCustomDialog(String title,String context){  
		Dialog mDialog = new Dialog(RealNameActivity.this, R.style.CustomDialogTheme);  
		View v = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.activity_real_name_dialog, null);  
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		TextView tv_context = (TextView) v.findViewById(R.id.tv_context);
		tv_title.setText(title);
		tv_context.setText(context);
		mDialog.setContentView(v);  
		mDialog.setCanceledOnTouchOutside(true);  
		mDialog.show();  
	}

	/**
	 * Each field is checked only when it loses focus, and a failed check shows that field's
	 * warning icon.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(v.getId()==et_text_name.getId()){
			if(!hasFocus){  
				name = et_text_name.getText().toString().trim();
				if (!"".equals(name)) {
					// matches() needs the whole name to be digits, so the icon shows for an
					// all-digit name or an empty one.
					Pattern p = Pattern.compile("[0-9]+?");// 最少一次重复
					Matcher isnum = p.matcher(name);
					if (isnum.matches()) {
						img_name.setVisibility(View.VISIBLE);
					} else {
						img_name.setVisibility(View.GONE);
					}
				} else {
					img_name.setVisibility(View.VISIBLE);
				}

			}
		}
		if(v.getId()==et_text_card_number.getId()){
			cardNumber = et_text_card_number.getText().toString().replace(" ", "");
			if(!hasFocus){
				if (!"".equals(cardNumber)) {
					if (16 <= cardNumber.length() && cardNumber.length() <= 19) {
						if (cardNumber.length() >= 16 && cardNumber.length() <= 19) {
							// Within 16 to 19 digits, the icon stays hidden only when
							// BankIDVerification.checkBankCard accepts the number.
							if (BankIDVerification.checkBankCard(cardNumber)){
								img_card_number.setVisibility(View.GONE);
							} else {
								img_card_number.setVisibility(View.VISIBLE);
							} 
						}
					}else{
						img_card_number.setVisibility(View.VISIBLE);
					}
				} else{
					img_card_number.setVisibility(View.VISIBLE);
				}
			}
		}
		if(v.getId()==et_text_cardId.getId()){
			if(!hasFocus){
				cardID = et_text_cardId.getText().toString().replace(" ", "");
				if(!"".equals(cardID)){
					// Only the length of 18 is checked here; the characters are not.
					if(cardID.length()!=18){
						img_cardid_number.setVisibility(View.VISIBLE);
					}else{
						img_cardid_number.setVisibility(View.GONE);
					}
				}else{
					img_cardid_number.setVisibility(View.VISIBLE);
				}
			}
		}

		if(v.getId()==et_text_number.getId()){
			if(!hasFocus){
				tellphoneNumber = et_text_number.getText().toString().trim();
				if(!"".equals(tellphoneNumber)){
					if(tellphoneNumber.length()!=11){
						img_number.setVisibility(View.VISIBLE);
					}else{
						img_number.setVisibility(View.GONE);
					}
				}else{
					img_number.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Mode 0 is the issuer lookup and any other value is the bind. Both replies go to getBankJson
	 * with the same mode, and that method or handleNetworkError hides the progress dialog.
	 */
	public void getBank(final int flag){
		showProgressDialog("");
		JSONObject jsonObject = upLodeParameter(flag);
		if(flag == 0){
			BrariDexVolleyApi.getBank(jsonObject, this, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					getBankJson(jsonObject,flag);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					handleNetworkError();
				}
			});
		}else{
			BrariDexVolleyApi.getBindBank(jsonObject, this, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					getBankJson(jsonObject,flag);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					handleNetworkError();
				}
			});
		}
	}

	/**
	 * cardNumber must already be set; both the watcher and onClick assign it before calling
	 * getBank.
	 */
	private JSONObject upLodeParameter(int flag) {
		JSONObject object =null;
		if (cardNumber.contains(" ")) {
			cardNumber = cardNumber.replace(" ", "");
		}
		try {
			object = new JSONObject();
			// The lookup sends the digits typed so far as cardBin. The bind combines the user's
			// fields with the lookup results and the stored memberID.
			if(flag==0){
				object.put("agent_id", 0);
				object.put("cardBin", cardNumber);
			}else{
				object.put("cardNo", cardNumber);
				object.put("cardType", cardType);
				object.put("idNumber", cardID);
				object.put("issuingBank", bankName);
				object.put("memId", SharedPreferencesUtil.getInstance(RealNameActivity.this).getKey("memberID"));
				object.put("paymentLine", bankCardLine);
				object.put("phoneNo", tellphoneNumber);
				object.put("userName", name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	/**
	 * A status of "0" means success in both modes.
	 */
	private void getBankJson(JSONObject jsonObject,int flag){
		hideProgressDialog();
		String status = jsonObject.optString("status");
		String message = jsonObject.optString("message");
		if(flag==0){
			if("0".equals(status)){
				rl_bank.setVisibility(View.VISIBLE);
				// Stores the lookup results that the bind request and the success paths below
				// reuse.
				cardType = jsonObject.optString("cardType");
				bankCardLine = jsonObject.optString("paymentLine");
				bankName = jsonObject.optString("paymentBank");
				tv_bank.setText(bankName);
				Imagrurl = jsonObject.optString("paymentBankImg");
				cardId = jsonObject.optString("cardId");
				mImageLoader.DisplayImage(Imagrurl, img_card_logo, false);
			}else{
				// Hiding the row is what makes onClick reject the card.
				rl_bank.setVisibility(View.GONE);
			}
		}else{
			if("0".equals(status)){
				Toast.makeText(RealNameActivity.this, message, Toast.LENGTH_SHORT).show();
				// Case 10 returns the card details to the caller as an activity result.
				if(flags==10){
					Intent intent = new Intent();
					intent.putExtra("bankName", bankName);
					intent.putExtra("bankCard", cardNumber);
					intent.putExtra("bankImage", Imagrurl);
					intent.putExtra("cardType", cardType);
					intent.putExtra("bankCardLine", bankCardLine);
					intent.putExtra("cardId", cardId);
					intent.putExtra("userName", name);
					setResult(RESULT_OK, intent);
					finish();
				}else if(flags==11){
					LogUtil.dlyj(flags+"标示值");
					GlobalVariable.anInterface.onCallbackInformation(1,bankName,cardNumber,Imagrurl,cardId,bankCardLine,name,cardType);
					// Requires that MyBankCardActivity is still open, because its static instance
					// is finished here along with this screen.
					MyBankCardActivity.instance.finish();
					finish();
				}else{
					// Other cases lock the name, clear the card and phone fields, and open
					// ReturnResultActivity with flag 13.
					et_text_name.setEnabled(false);
					et_text_name.setFocusable(false);
					et_text_card_number.setText("");
					et_text_number.setText("");
					rl_my_IDcard.setVisibility(View.GONE);
					
					Intent intent = new Intent(this,ReturnResultActivity.class);
					intent.putExtra("flag", 13);
					startActivity(intent);
				}
			}else{
				Toast.makeText(RealNameActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Hides the progress dialog shown by getBank, so the screen does not stay blocked after a
	 * failed request.
	 */
	private void handleNetworkError() {
		hideProgressDialog();
		Toast.makeText(RealNameActivity.this, "网络连接不佳", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the bound phone number from preferences each time the screen resumes, which
		// overwrites any edit made to that field.
		et_text_number.setText(tellphone);
	};

	@Override
	protected void onDestroy() {
		// Clears the static only when it still points at this activity and the activity is
		// finishing, so a newer instance is not dropped.
		if (instance == this && isFinishing()) {
			instance = null;
		}
		super.onDestroy();
	}
}
