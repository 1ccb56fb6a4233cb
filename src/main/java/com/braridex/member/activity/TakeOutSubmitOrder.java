/*
 * Shows the confirmation screen for a take-out order. It reads cart totals, the delivery fee, the
 * discount and an optional preselected address from the launching intent, then works out the
 * payable amount, the discounted fee, the shown saving and the final total. It lists the dishes
 * between a header with address and remark rows and a footer with the amounts. The address and
 * remark pickers report back through onActivityResult. Submitting posts a JSON order whose
 * callbacks message the handler, which opens PayOrderActivity on status "1" and otherwise shows
 * the server's message.
 */
package com.braridex.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.OrderDetailsAdaper;
import com.braridex.member.model.DishBean;
import com.braridex.member.model.OrderFoodBean;
import com.braridex.member.model.OrderFoodBeans2;
import com.braridex.member.model.PayBillBean;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexAsyncHttp;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.model.utils.LogUtil;
import com.braridex.member.utils.Utility;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeOutSubmitOrder extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private Button btn_submit_order;
    private View foot, head;
    private TextView tv_total_money, tv_discount, tv_distFee_mon, tv_order_total;
    private RelativeLayout rl_choose_address, rl_order_remarks, rl_moren;
    private TextView tv_merchant_name, tv_phone, please_select_addr, tv_1, tv_2, tv_3, tv_4;
    private TextView tv_head_title;
    private LinearLayout ll_back, ll_submit_order;
    /**
     * Float copy of the intent's dishTotal, taken before calculateDishTotal adds the fee;
     * generateOrder refuses to submit when it is 0.
     */
    private float dishTotals;
    /**
     * Request code for the remark screen; it shares the value 10 with SUCCESS, but one is a
     * request code and the other a handler message code, so they never meet.
     */
    private final int TO_TAG = 10;
    /**
     * distFee is overwritten by calculateDistFee with the discounted fee, while distfee_send keeps
     * the raw intent fee for display, the saving and upload; discountMoney_or keeps the intent's
     * saving so discountMoney can be rebuilt from it.
     */
    private String merchantName, landmark, merId, orderRemark = "", distFee = "", discountMoney = "", distfee_send,
            merPhoto, discountMoney_or;
    /**
     * Amounts stay as the intent's strings and are parsed on each use; dishTotal becomes the final
     * total once calculateDishTotal runs.
     */
    private String orderPriceSum, dishTotal = "", freeStandard = "", discount = "", nodiscount_money;
    private OrderFoodBeans2 orderDatas;
    private ArrayList<OrderFoodBean.BodyEntity.DishsEntity> orderData;
    /**
     * Address fields are filled from the intent only when ShopCarAty.query_success is set; a later
     * address pick replaces only addrId, which is the one value sent with the order.
     */
    private String addrId;
    private String sex;
    private String contact;
    private String contactPhone;
    private String address;
    private String houseNo;
    private String memberID;
    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    String date = sDateFormat.format(new java.util.Date());
    private OrderDetailsAdaper orderDetailsAdaper;
    private String query_success;
    /**
     * Message codes the network callbacks send to the handler.
     */
    private final int SUCCESS = 10;
    private final int FAILE = 11;
    /**
     * Request code for the address picker.
     */
    private final static int REQUEST_CODE = 1;

    /**
     * Set by calculatePayable and sent both as beforeAmt and as the payable amount of the bill.
     */
    String pay_able = null;
    /**
     * Created with no looper argument while the activity is built, so its messages run on the main
     * thread and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    hideProgressDialog();
                    String json = (String) msg.obj;
                    try {
                        // A missing key or bad JSON throws JSONException, which the catch below
                        // handles by only hiding the dialog.
                        JSONObject jsonObject = new JSONObject(json);
                        String status = jsonObject.getString("status");
                        if ("1".equals(status)) {
                            hideProgressDialog();
                            String payOrderNo = jsonObject.getString("payOrderNo");
                            jsonObject.getString("orderTime");
                            PayBillBean payBillBean = new PayBillBean();
                            payBillBean.setDiscount(discount);
                            payBillBean.setMemId(SharedPreferencesUtil.getInstance(TakeOutSubmitOrder.this).getKey("memberID"));
                            payBillBean.setMerId(merId);
                            // A null or empty unDiscounted amount is sent as "0".
                            payBillBean.setNotDiscountAmount((TextUtils.isEmpty(nodiscount_money) ? "0" : nodiscount_money));
                            payBillBean.setOrderNo(payOrderNo);
                            // Paid amount is dishTotal rounded half up to two decimals, e.g.
                            // "12.5" becomes "12.50" and "12.345" becomes "12.35".
                            payBillBean.setPaidAmount(String.valueOf(new BigDecimal(dishTotal).setScale(2, BigDecimal.ROUND_HALF_UP)));
                            payBillBean.setPayableAmount(pay_able);
                            payBillBean.setMerName(merchantName);
                            payBillBean.setOrderDate(jsonObject.getString("orderTime"));
                            Intent intent = new Intent(TakeOutSubmitOrder.this, PayOrderActivity.class);
                            intent.putExtra("type", "takeOut");
                            intent.putExtra("order", payBillBean);
                            intent.putExtra("merchantName", merchantName);
                            intent.putExtra("merPhoto", merPhoto);
                            intent.putExtra("landmark", landmark);
                            startActivity(intent);
                        } else {
                            hideProgressDialog();
                            String message = jsonObject.getString("msg");
                            CommonUtil.showToast(TakeOutSubmitOrder.this, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                    }
                    break;
                case FAILE:
                    hideProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_out_submit);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("确认订单");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv_submit_order);
        btn_submit_order = (Button) findViewById(R.id.btn_submit_order);
        ll_submit_order = (LinearLayout) findViewById(R.id.ll_submit_order);
    }

    @Override
    protected void initData() {
        memberID = SharedPreferencesUtil.getInstance(TakeOutSubmitOrder.this).getKey("memberID");
        // Without a stored member ID the user is sent to login and nothing below runs, so the
        // header, footer and button listener are left unset.
        if (TextUtils.isEmpty(memberID)) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.putExtra("from_start", "TakeOutSubmitOrder");
            startActivity(intent);
        } else {
            if (getIntent() != null) {
                merchantName = getIntent().getStringExtra("merchantName");
                landmark = getIntent().getStringExtra("landmark");
                merId = getIntent().getStringExtra("merchantID");
                merPhoto = getIntent().getStringExtra("merPhoto");
                distFee = getIntent().getStringExtra("distFee");
                distfee_send = distFee;
                orderPriceSum = getIntent().getStringExtra("orderPriceSum");
                discountMoney = getIntent().getStringExtra("discountMoney");
                discountMoney_or = discountMoney;
                dishTotal = getIntent().getStringExtra("dishTotal");
                discount = getIntent().getStringExtra("discount");
                nodiscount_money = getIntent().getStringExtra("noDiscountMoneyStr");
                // Static flag on the cart screen; when true the intent carries an address chosen
                // there.
                if (ShopCarAty.query_success) {
                    addrId = getIntent().getStringExtra("addrId");
                    contact = getIntent().getStringExtra("contact");
                    contactPhone = getIntent().getStringExtra("contactPhone");
                    address = getIntent().getStringExtra("address");
                    sex = getIntent().getStringExtra("sex");
                    houseNo = getIntent().getStringExtra("houseNo");
                }
                // Every numeric extra must be a parseable string; a null or non-numeric dishTotal,
                // freeStandard, orderPriceSum, noDiscountMoneyStr, distFee, discount or
                // discountMoney throws in the parses below.
                dishTotals = Float.valueOf(dishTotal);
                freeStandard = getIntent().getStringExtra("freeStandard");
                orderDatas = (OrderFoodBeans2) getIntent().getSerializableExtra("orderData");
                // The orderData extra must be present, or this call throws.
                orderData = orderDatas.getOrderFoodBeanArrayList();
                orderDetailsAdaper = new OrderDetailsAdaper(this, orderData);

                foot = getLayoutInflater().inflate(R.layout.activity_order_submit_foot, null);
                tv_total_money = (TextView) foot.findViewById(R.id.tv_total_money);
                tv_discount = (TextView) foot.findViewById(R.id.tv_discount);
                tv_order_total = (TextView) foot.findViewById(R.id.tv_order_total);
                tv_distFee_mon = (TextView) foot.findViewById(R.id.tv_distFee_mon);

                // Order matters: calculatePayable adds the raw distFee, then calculateDistFee
                // replaces distFee with the discounted fee that the saving and calculateDishTotal
                // use.
                calculatePayable();

                calculateDistFee();

                // 优惠金额
                if (Double.parseDouble(distFee) != 0) {
                    // Saving is the intent's saving plus the part of the raw fee removed by the
                    // discount, read on a ten-point scale: saving 3, fee 5, discount 8 gives 3 +
                    // (5 − 5×8×0.1) = 4.00.
                    discountMoney = String.format(Locale.US, "%.2f", Double.parseDouble(discountMoney_or) + (Double.parseDouble(distfee_send) - ((Double.parseDouble(distfee_send)) * (Double.parseDouble(discount)) * 0.1)));
                } else {
                    discountMoney = discountMoney_or;
                }
                tv_discount.setText("￥" + discountMoney);

                // Adds the discounted distFee to dishTotal, so it must run after calculateDistFee.
                calculateDishTotal();
                // 配送费
                if (Double.parseDouble(distFee) != 0) {
                    // Shows the undiscounted intent fee, not distFee. The raw text is shown with
                    // two decimals, so "5" displays as ￥5.00.
                    tv_distFee_mon.setText("￥" + String.format("%.2f", Double.parseDouble(distfee_send)));
                } else {
                    tv_distFee_mon.setText("￥0.00");
                }
                // 实付款
                tv_total_money.setText("￥" + pay_able);
                // Shows the final total, which includes the discounted fee when one is charged.
                tv_order_total.setText("￥" + dishTotal);

                head = getLayoutInflater().inflate(R.layout.activity_order_submit_head, null);
                rl_order_remarks = (RelativeLayout) head.findViewById(R.id.rl_order_remarks);
                rl_order_remarks.setOnClickListener(this);
                //选择收货地址
                please_select_addr = (TextView) head.findViewById(R.id.tv_choose_addr);
                tv_phone = (TextView) head.findViewById(R.id.tv_phone);
                rl_choose_address = (RelativeLayout) head.findViewById(R.id.rl_choose_address);
                rl_choose_address.setOnClickListener(this);
                rl_moren = (RelativeLayout) head.findViewById(R.id.rl_moren);
                tv_1 = (TextView) head.findViewById(R.id.tv_1);
                tv_2 = (TextView) head.findViewById(R.id.tv_2);
                tv_3 = (TextView) head.findViewById(R.id.tv_3);
                tv_4 = (TextView) head.findViewById(R.id.tv_4);

                tv_merchant_name = (TextView) head.findViewById(R.id.tv_merchant_name);
                tv_merchant_name.setText(merchantName + "(" + landmark + "店)");
                // On older platform versions, ListView needs headers and footers added before
                // setAdapter.
                listView.addFooterView(foot);
                listView.addHeaderView(head);
                listView.setAdapter(orderDetailsAdaper);
                Utility.setListViewHeightBasedOnChildren(listView);
                // With no preselected address, the four address lines are hidden and the
                // select-address prompt is shown.
                if (!ShopCarAty.query_success) {
                    tv_1.setVisibility(View.GONE);
                    tv_2.setVisibility(View.GONE);
                    tv_3.setVisibility(View.GONE);
                    tv_4.setVisibility(View.GONE);
                    please_select_addr.setVisibility(View.VISIBLE);
                } else {
                    please_select_addr.setVisibility(View.GONE);
                    tv_1.setVisibility(View.VISIBLE);
                    tv_2.setVisibility(View.VISIBLE);
                    tv_3.setVisibility(View.VISIBLE);
                    tv_4.setVisibility(View.VISIBLE);
                    tv_1.setText(contact);
                    tv_2.setText(sex);
                    tv_3.setText(contactPhone);
                    tv_4.setText(address + houseNo);
                }
                // The button is greyed and disabled while the prompt shows, and enabled only when
                // the address line has text.
                if (please_select_addr.getVisibility() == View.VISIBLE) {
                    btn_submit_order.setBackgroundColor(getResources().getColor(R.color.text_dark_gray_color));
                    btn_submit_order.setEnabled(false);
                } else if (please_select_addr.getVisibility() == View.GONE) {
                    if (!CommonMethod.isEmpty(tv_4.getText().toString())) {
                        btn_submit_order.setBackgroundColor(getResources().getColor(R.color.main_body_color));
                        btn_submit_order.setEnabled(true);
                    }
                }
                // The label shows the final total after the yen sign.
                btn_submit_order.setText(Html.fromHtml("确认下单 <font  size=18sp>" + "\u00A5" + dishTotal + "</font>"));
                btn_submit_order.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A new intent is built on every click but used only by the two picker branches.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_choose_address:
                intent.setClass(this, ChooseReceiptAddress.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.rl_order_remarks:

                intent.setClass(this, ShopCarTagAty.class);
                // The remark screen gets the current remark to edit and returns it under TO_TAG.
                intent.putExtra("tag", orderRemark);
                startActivityForResult(intent, TO_TAG);

                break;
            case R.id.btn_submit_order:
                generateOrder();
                break;
            default:
                break;
        }
    }

    /**
     * pay_able is orderPriceSum plus the unDiscounted amount, plus the raw fee when freeStandard
     * is 0, or when the sum is below freeStandard and the fee is nonzero. E.g. threshold 20, sums
     * 12 and 3, fee 5 give 20.00; with 18 and 3 the threshold is met and it is 21.00. When both
     * sums are 0, no branch assigns and pay_able keeps its earlier value.
     */
    private void calculatePayable() {
        if (Float.parseFloat(freeStandard) != 0) {
            if ((Float.parseFloat(orderPriceSum.trim())) + (Float.parseFloat(nodiscount_money.trim())) >= Float.parseFloat(freeStandard.trim())) {
                if ((Double.parseDouble(orderPriceSum) == 0) || (Double.parseDouble(nodiscount_money) == 0)) {
                    if ((Double.parseDouble(orderPriceSum) == 0) && (Double.parseDouble(nodiscount_money) != 0)) {
                        pay_able = String.format(Locale.US, "%.2f", Double.parseDouble(nodiscount_money));
                    } else if ((Double.parseDouble(orderPriceSum) != 0) && (Double.parseDouble(nodiscount_money) == 0)) {
                        pay_able = String.format(Locale.US, "%.2f", Double.parseDouble(orderPriceSum));
                    }
                } else {
                    pay_able = String.format(Locale.US, "%.2f", Double.parseDouble(orderPriceSum) + Double.parseDouble(nodiscount_money));
                }
            } else {
                if ((Double.parseDouble(distFee) != 0)) {
                    if ((Double.parseDouble(orderPriceSum) == 0) || (Double.parseDouble(nodiscount_money) == 0)) {
                        if ((Double.parseDouble(orderPriceSum) == 0) && (Double.parseDouble(nodiscount_money) != 0)) {
                            // distfee_send and distFee still hold the same raw fee here, because
                            // calculateDistFee has not run yet.
                            pay_able = String.format(Locale.US, "%.2f", Double.parseDouble(nodiscount_money) + (Double.parseDouble(distfee_send)));
                        } else if ((Double.parseDouble(orderPriceSum) != 0) && (Double.parseDouble(nodiscount_money) == 0)) {
                            pay_able = String.format(Locale.US, "%.2f", Double.parseDouble(orderPriceSum) + (Double.parseDouble(distfee_send)));
                        }
                    } else {
                        pay_able = String.format(Locale.US, "%.2f", Double.parseDouble(orderPriceSum) + Double.parseDouble(nodiscount_money) + (Double.parseDouble(distFee)));
                    }
                } else {
                    if ((Double.parseDouble(orderPriceSum) == 0) || (Double.parseDouble(nodiscount_money) == 0)) {
                        if ((Double.parseDouble(orderPriceSum) == 0) && (Double.parseDouble(nodiscount_money) != 0)) {
                            pay_able = String.format(Locale.US, "%.2f", Double.parseDouble(nodiscount_money));
                        } else if ((Double.parseDouble(orderPriceSum) != 0) && (Double.parseDouble(nodiscount_money) == 0)) {
                            pay_able = String.format(Locale.US, "%.2f", Double.parseDouble(orderPriceSum));
                        }
                    } else {
                        pay_able = String.format(Locale.US, "%.2f", Double.parseDouble(orderPriceSum) + Double.parseDouble(nodiscount_money));
                    }
                }
            }
        } else {

            if ((Double.parseDouble(orderPriceSum) == 0) || (Double.parseDouble(nodiscount_money) == 0)) {
                if ((Double.parseDouble(orderPriceSum) == 0) && (Double.parseDouble(nodiscount_money) != 0)) {
                    pay_able = String.format(Locale.US, "%.2f", Double.parseDouble(nodiscount_money) + (Double.parseDouble(distFee)));
                } else if ((Double.parseDouble(orderPriceSum) != 0) && (Double.parseDouble(nodiscount_money) == 0)) {
                    pay_able = String.format(Locale.US, "%.2f", Double.parseDouble(orderPriceSum) + (Double.parseDouble(distFee)));
                }
            } else {
                pay_able = String.format(Locale.US, "%.2f", Double.parseDouble(orderPriceSum) + Double.parseDouble(nodiscount_money) + (Double.parseDouble(distFee)));
            }
        }
    }

    /**
     * freeStandard 0 means no free-delivery threshold, so the fee is always charged at fee ×
     * discount × 0.1, e.g. 5 at discount 8 gives "4.00". With a threshold, meeting it makes the
     * fee "0.00".
     */
    private void calculateDistFee() {
        if (Float.parseFloat(freeStandard) == 0) {
            distFee = String.format(Locale.US, "%.2f", (Double.parseDouble(distFee)) * (Double.parseDouble(discount)) * 0.1);
        } else {
            if (Float.parseFloat(orderPriceSum.trim()) + Float.parseFloat(nodiscount_money.trim()) >= Float.parseFloat(freeStandard.trim())) {
                distFee = "0.00";
            } else {
                distFee = String.format(Locale.US, "%.2f", (Double.parseDouble(distFee)) * (Double.parseDouble(discount)) * 0.1);
            }
        }

    }

    /**
     * The discounted distFee is added to dishTotal unless the threshold is met, e.g. 15 + 4.00
     * gives "19.00". When the threshold is met, dishTotal keeps the intent's string unformatted.
     */
    private void calculateDishTotal() {
        if (Float.parseFloat(freeStandard) == 0) {
            double dish = Double.parseDouble(dishTotal);
            dishTotal = String.format(Locale.US, "%.2f", dish + Double.parseDouble(distFee));
        } else {
            if (Float.parseFloat(orderPriceSum.trim()) + Float.parseFloat(nodiscount_money.trim()) >= Float.parseFloat(freeStandard.trim())) {
                dishTotal = dishTotal;
            } else {
                double dish = Double.parseDouble(dishTotal);
                dishTotal = String.format(Locale.US, "%.2f", dish + Double.parseDouble(distFee));
            }
        }

    }

    /**
     * Sets the fee to upload: "0" when the threshold is met, otherwise the raw undiscounted fee.
     * It changes distfee_send itself, so the value stays "0" afterwards.
     */
    private void calculateDistFeeSend() {
        if (Float.parseFloat(freeStandard) == 0) {
            distfee_send = distfee_send;
        } else {
            if (Float.parseFloat(orderPriceSum.trim()) + Float.parseFloat(nodiscount_money.trim()) >= Float.parseFloat(freeStandard.trim())) {
                distfee_send = "0";
            } else {
                distfee_send = distfee_send;
            }
        }

    }

    /**
     * 生成订单
     */
    private void generateOrder() {
        LogUtil.d("generateOrder");
        // An empty cart only shows a toast and sends nothing.
        if (dishTotals == 0) {
            CommonUtil.showToast(TakeOutSubmitOrder.this, "购物车还是空的,快去选购吧");
        } else {
            // Each handler path hides this dialog again.
            showProgressDialog("");
            // Must run before deliveryFee is put, so the request carries the threshold-adjusted
            // fee.
            calculateDistFeeSend();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("merId", merId);
                jsonObject.put("memId", memberID);
                jsonObject.put("addrId", addrId);
                jsonObject.put("delivyTime", "");
                jsonObject.put("remark", orderRemark);
                com.braridex.member.model.utils.LogUtil.d("distfee_send---" + distfee_send);
                jsonObject.put("deliveryFee", distfee_send);
                // beforeAmt holds the sum with the raw fee; afterAmt holds the total with the
                // discounted fee.
                jsonObject.put("beforeAmt", pay_able);
                jsonObject.put("afterAmt", dishTotal);
                jsonObject.put("discountAmt", discountMoney);
                jsonObject.put("discount", discount);
                jsonObject.put("noDiscountMoneyStr", nodiscount_money);
                // Rows from the adapter that have no dishId are skipped.
                ArrayList<OrderFoodBean.BodyEntity.DishsEntity> arrayList = orderDetailsAdaper.getAllData();
                ArrayList<DishBean> dishBeans = new ArrayList<>();
                for (OrderFoodBean.BodyEntity.DishsEntity dishsEntity : arrayList) {
                    if (!TextUtils.isEmpty(dishsEntity.getDishId())) {
                        DishBean dishBean = new DishBean();
                        dishBean.setDishName(dishsEntity.getDishName());
                        dishBean.setDishId(dishsEntity.getDishId());
                        dishBean.setDishNum(String.valueOf(dishsEntity.getSelNum()));
                        dishBean.setDishUnitPrice(dishsEntity.getPresentPrice());
                        dishBeans.add(dishBean);
                    }
                }
                // The dish list goes in as a JSON-encoded string value, not as a nested array.
                jsonObject.put("dishs", new Gson().toJson(dishBeans).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both callbacks only post to the handler, so the response is handled on the main
            // thread.
            BrariDexAsyncHttp.generateOrder_TakeOut_json(TakeOutSubmitOrder.this, "https://api.takeout.example/food/placeTakeOutOrder.do", jsonObject, new BrariDexAsyncHttp.AsyncHttpResponseHandleInterface() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.d("generateOrder_json==" + result);
                    Message message = new Message();
                    message.what = SUCCESS;
                    message.obj = result;
                    handler.sendMessage(message);
                }

                @Override
                public void onFailed(String result) {
                    LogUtil.d("onFailed==" + result);
                    // A failure only hides the dialog and shows the user nothing.
                    handler.sendEmptyMessage(FAILE);
                }
            });
        }
    }

    /**
     * Left empty because this screen takes network results through its own handler.
     */
    @Override
    protected void handleResponseOnSuccess(int requestType, Object result) {

    }

    @Override
    protected void handleResponseOnFailed(String result, int requestType) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled picker leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_TAG:
                    if (data != null) {
                        String tag = data.getStringExtra("tag");
                        // The remark is kept for the order payload and shown in tv_phone.
                        orderRemark = tag;
                        tv_phone.setText(tag);
                    }
                    break;
                case REQUEST_CODE:
                    if (data != null) {
                        please_select_addr.setVisibility(View.GONE);
                        tv_1.setVisibility(View.VISIBLE);
                        tv_2.setVisibility(View.VISIBLE);
                        tv_3.setVisibility(View.VISIBLE);
                        tv_4.setVisibility(View.VISIBLE);
                        // These locals shadow the fields, so only addrId is updated for the order;
                        // the rest only fill the text views.
                        String contact = data.getStringExtra("contact");
                        String sex = data.getStringExtra("sex");
                        String houseNo = data.getStringExtra("houseNo");
                        String contactPhone = data.getStringExtra("contactPhone");
                        String address = data.getStringExtra("address");
                        addrId = data.getStringExtra("addrId");
                        tv_1.setText(contact);
                        // Sex code "0" is shown as 先生 and any other value as 女士, whereas a
                        // preselected address shows the raw sex string.
                        if ("0".equals(sex)) {
                            tv_2.setText("先生");
                        } else {
                            tv_2.setText("女士");
                        }
                        tv_3.setText(contactPhone);
                        tv_4.setText(address + houseNo);
                        btn_submit_order.setBackgroundColor(getResources().getColor(R.color.main_body_color));
                        btn_submit_order.setEnabled(true);
                    } else {
                        tv_1.setVisibility(View.GONE);
                        tv_2.setVisibility(View.GONE);
                        tv_3.setVisibility(View.GONE);
                        tv_4.setVisibility(View.GONE);
                        please_select_addr.setVisibility(View.VISIBLE);
                        btn_submit_order.setBackgroundColor(getResources().getColor(R.color.text_dark_gray_color));
                        btn_submit_order.setEnabled(false);
                    }
                    break;
                default:
                    break;
            }
            // The superclass sees only OK results, since this call sits inside the check.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
