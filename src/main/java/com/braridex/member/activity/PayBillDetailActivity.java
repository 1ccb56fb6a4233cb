/*
 * Shows the detail of one paid order passed in through the launching intent, then asks for its
 * refund progress. onCreate first binds the activity views and the views of a separately inflated
 * header and footer, and reads the order bean from the intent. It then fills the header (table,
 * pickup and delivery details) and the footer (order number, amounts, status), and attaches both
 * to the dish list. The dish list is the bean's own order-detail list with a caption row put in
 * front. The refund result comes back through the IUserCore callbacks, where onSuccess drives a
 * three-step refund progress strip in the footer.
 */
package com.braridex.member.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.adapter.PayBillDetailAdp;
import com.braridex.member.core.PayBillRefundlImpl;
import com.braridex.member.core.interf.IUserCore;
import com.braridex.member.model.PayBillBean2;
import com.braridex.member.model.bean.PayBillRefundBean;
import com.braridex.member.utils.CommonMethod;
import com.braridex.member.utils.CommonUtil;
import com.braridex.member.model.utils.LogUtil;

/**
 * 账单详情
 */
public class PayBillDetailActivity extends BaseActivity implements IUserCore<PayBillRefundBean>,View.OnClickListener {
    /**
     * Dish list; its header and footer views carry all the other order fields, so the whole screen
     * scrolls as one list.
     */
    private ListView lv_bill_detail;

    /**
     * Order shown on this screen, read from the intent extra "data" in init; every fill method
     * reads it, so init must run before them.
     */
    private PayBillBean2.BodyEntity bodyEntity;
    /**
     * Adapter over bodyEntity's own order-detail list, including the caption row inserted at index
     * 0.
     */
    private PayBillDetailAdp payBillDetailAdp;


    //退款相关控件声明
    private LinearLayout ll_refund_status;
    /**
     * Refund progress strip: onSuccess switches steps 2 and 3 between visible, invisible and gone,
     * and colors the two lines between steps to show which links are reached.
     */
    private ImageView iv_refund1, iv_refund2, iv_refund3;
    private TextView tv_refund1, tv_refund2, tv_refund3;
    private TextView tv_refund1_title;
    private LinearLayout ll_refund2, ll_refund3;
    private View view_line1, view_line2;
    //退款查询接口
    private PayBillRefundlImpl payBillRefundl;

    private TextView tv_head_title;
    private TextView tv_pay_bill_num;
    private LinearLayout ll_back;
    private LinearLayout ll_table, ll_take_out;
    private TextView tv_pay_bill_status;
    private TextView tv_room, tv_Remarkno, tv_table;
    private TextView tv_pay_bill_date;
    private TextView tv_pay_bill_money;
    private TextView tv_discount_pay_bill_money;
    private TextView tv_dicount;
    private TextView tv_paid_amount, text_merchant_name;
    private LinearLayout ll_deliveryFee;//配送费布局
    private TextView tv_order_title;//菜单标题

    private TextView order_contacts, order_sex, order_contact_phone, order_address, order_Remark;
    private TextView order_deliveryFee;//配送费

    /**
     * Order type code copied from the bean; "0", "1" and "2" each hide a different mix of header
     * sections, and only "2" handles the delivery fee.
     */
    private String order_type;//订单类型

    /**
     * Header and footer are inflated in init and added to the list in onCreate; their child views
     * are looked up on them, not on the activity layout.
     */
    View head;
    View foot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_bill_detail);
        init();
        tv_head_title.setText("订单信息");
        setHeadData();
        setFootData();
        // Header and footer are added before setAdapter, which older Android versions require for
        // a ListView.
        lv_bill_detail.addHeaderView(head);
        lv_bill_detail.addFooterView(foot);
        //添加抬头占位
        PayBillBean2.BodyEntity.OrderDetailEntity orderDetailEntity = new PayBillBean2.BodyEntity.OrderDetailEntity();
        orderDetailEntity.setDishName("菜品");
        orderDetailEntity.setDishNum("数量");
        orderDetailEntity.setDishPrice("总价");
        orderDetailEntity.setUnitPrice("单价");
        bodyEntity.getOrderDetail().add(0, orderDetailEntity);

        payBillDetailAdp = new PayBillDetailAdp(this, -1, bodyEntity.getOrderDetail());
        lv_bill_detail.setAdapter(payBillDetailAdp);

        // A count of 1 means the order has no dishes, only the caption row, so the menu title is
        // hidden and the adapter is emptied to avoid a lone caption.
        if (payBillDetailAdp.getCount() == 1) {
            tv_order_title.setVisibility(View.GONE);
            payBillDetailAdp.clear();
        }
        // The refund query runs last, after every view it may update has been bound and filled.
        initdata();
    }

    private void init() {

        tv_head_title = (TextView) findViewById(R.id.tv_head_title);

        head = getLayoutInflater().inflate(R.layout.activity_pay_bill_detail_head, null);
        foot = getLayoutInflater().inflate(R.layout.activity_pay_bill_detail_foot, null);

        lv_bill_detail = (ListView) findViewById(R.id.lv_bill_detail);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        tv_table = (TextView) head.findViewById(R.id.tv_table);
        tv_room = (TextView) head.findViewById(R.id.tv_room);
        ll_table = (LinearLayout) head.findViewById(R.id.ll_table);
        tv_Remarkno = (TextView) head.findViewById(R.id.tv_Remarkno);

        tv_order_title = (TextView) head.findViewById(R.id.tv_order_title);//菜单标题
        ll_take_out = (LinearLayout) head.findViewById(R.id.ll_take_out);
        order_contacts = (TextView) head.findViewById(R.id.tv_contacts);
        order_sex = (TextView) head.findViewById(R.id.tv_sex);
        order_contact_phone = (TextView) head.findViewById(R.id.tv_contact_phone);
        order_address = (TextView) head.findViewById(R.id.tv_address);
        order_Remark = (TextView) head.findViewById(R.id.tv_Remark);

        tv_pay_bill_num = (TextView) foot
                .findViewById(R.id.tv_pay_bill_num);
        tv_pay_bill_date = (TextView) foot
                .findViewById(R.id.tv_pay_bill_date);
        tv_pay_bill_money = (TextView) foot
                .findViewById(R.id.tv_pay_bill_money);
        tv_discount_pay_bill_money = (TextView) foot
                .findViewById(R.id.tv_discount_pay_bill_money);
        tv_dicount = (TextView) foot
                .findViewById(R.id.tv_dicount);
        tv_paid_amount = (TextView) foot
                .findViewById(R.id.tv_paid_amount);
        tv_pay_bill_status = (TextView) foot
                .findViewById(R.id.tv_pay_bill_status);

        ll_deliveryFee = (LinearLayout) foot.findViewById(R.id.ll_deliveryFee);//配送费布局
        order_deliveryFee = (TextView) foot.findViewById(R.id.tv_deliveryFee);//配送费

        text_merchant_name = (TextView) foot.findViewById(R.id.text_merchant_name);
        ll_refund_status = (LinearLayout) foot
                .findViewById(R.id.ll_refund_status);
        tv_refund1 = (TextView) foot.findViewById(R.id.tv_refund1);
        tv_refund1_title = (TextView) foot.findViewById(R.id.tv_refund1_title);
        tv_refund2 = (TextView) foot.findViewById(R.id.tv_refund2);
        tv_refund3 = (TextView) foot.findViewById(R.id.tv_refund3);
        iv_refund1 = (ImageView) foot.findViewById(R.id.iv_refund1);
        iv_refund2 = (ImageView) foot.findViewById(R.id.iv_refund2);
        iv_refund3 = (ImageView) foot.findViewById(R.id.iv_refund3);
        ll_refund2 = (LinearLayout) foot.findViewById(R.id.ll_refund2);
        ll_refund3 = (LinearLayout) foot.findViewById(R.id.ll_refund3);

        view_line1 = (View) foot.findViewById(R.id.view_line1);
        view_line2 = (View) foot.findViewById(R.id.view_line2);

        // Precondition: the launching intent carries a serialized PayBillBean2.BodyEntity under
        // "data"; order_type is read from it straight away.
        bodyEntity = (PayBillBean2.BodyEntity) getIntent().getSerializableExtra("data");

        order_type = bodyEntity.getOrder_type();

    }

    private void setHeadData() {

        // Table number, pickup number and remark each fall back to "无" when CommonMethod.isEmpty
        // reports them empty.
        String tableNo = "";
        if (CommonMethod.isEmpty(bodyEntity.getTableNo())) {
            tableNo = "无";
        } else {
            tableNo = bodyEntity.getTableNo();
        }
        String takeNo = "";
        if (CommonMethod.isEmpty(bodyEntity.getTakeNo())) {
            takeNo = "无";
        } else {
            takeNo = bodyEntity.getTakeNo();
        }
        String orderRemark = "";
        if (CommonMethod.isEmpty(bodyEntity.getOrderRemark())) {
            orderRemark = "无";
        } else {
            orderRemark = bodyEntity.getOrderRemark();
        }

        tv_room.setText("餐桌(包间)号:" + tableNo);
        tv_table.setText("取餐号:" + takeNo);
        tv_Remarkno.setText("订单备注：" + orderRemark);

        // The table row goes only when both numbers are empty; the raw bean values are checked
        // because the display strings above are never empty.
        if (CommonMethod.isEmpty(bodyEntity.getTableNo()) && CommonMethod.isEmpty(bodyEntity.getTakeNo())) {
            ll_table.setVisibility(View.GONE);
        }

        String contacts = bodyEntity.getContacts();
        order_contacts.setText(":  " + contacts);

        String sex = bodyEntity.getSex();
        // Only the exact string "0" gives 先生; any other value, null included, gives 女士.
        if ("0".equals(sex)) {
            sex = "先生";
        } else {
            sex = "女士";
        }
        order_sex.setText(sex);

        String contact_phone = bodyEntity.getContact_phone();
        order_contact_phone.setText(":  " + contact_phone);

        String address = bodyEntity.getAddress();
        String houseNo = bodyEntity.getHouse_number();
        // Address and house number are joined with no separator.
        order_address.setText(":  " + address + houseNo);


        // Reuses the remark with its "无" fallback, so the delivery section and the table row show
        // the same remark text.
        order_Remark.setText(":  " + orderRemark);

        // Order type picks the visible sections: "1" keeps the table row, "2" keeps the delivery
        // section, "0" hides both, and any other value leaves both as the layout and the check
        // above set them.
        if ("1".equals(order_type)) {
            ll_take_out.setVisibility(View.GONE);
        } else if ("2".equals(order_type)) {//外卖单
            ll_table.setVisibility(View.GONE);
        } else if ("0".equals(order_type)) {
            ll_take_out.setVisibility(View.GONE);
            ll_table.setVisibility(View.GONE);
        }

    }

    private void setFootData() {
        String orderNo = bodyEntity.getOrderNo();
        // Styles the last four characters of the order number at 15dp, in #FF5614 and italic; for
        // "ABCDEFGH" the spans cover indices 4 to 8, "EFGH". The number needs at least four
        // characters, or the start index goes negative and setSpan throws.
        SpannableString ss = new SpannableString(orderNo);
        ss.setSpan(new AbsoluteSizeSpan(15, true), orderNo.length() - 4, orderNo.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5614")), orderNo.length() - 4, orderNo.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), orderNo.length() - 4, orderNo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  //斜体
        tv_pay_bill_num.setText(ss);

        text_merchant_name.setText(bodyEntity.getMerName());
        tv_pay_bill_date.setText(bodyEntity.getOrderDate());
        // Amounts are shown as the bean returns them with 元 appended; the discount gets 折 instead.
        tv_pay_bill_money.setText(bodyEntity.getPayableAmount() + "元");
        tv_discount_pay_bill_money.setText(bodyEntity.getNotDiscountAmount()
                + "元");
        tv_dicount.setText(bodyEntity.getDiscount()
                + "折");
        tv_paid_amount.setText(bodyEntity.getPaidAmount()
                + "元");
        tv_pay_bill_status.setText(bodyEntity.getStatus());

        // For other order types the fee row keeps the visibility set in the footer layout.
        if ("2".equals(order_type)) {//外卖单

            // The fee row hides only for the exact string "0"; any other value, null included,
            // shows the row with that text.
            if (!"0".equals(bodyEntity.getDeliveryFee())) {

                String deliveryFee = bodyEntity.getDeliveryFee();
                ll_deliveryFee.setVisibility(View.VISIBLE);
                order_deliveryFee.setText(deliveryFee);
            } else {
                ll_deliveryFee.setVisibility(View.GONE);
            }
        }

    }

    private void initdata() {
        queryRfdStat();
    }

    /***
     * 查询退款信息的
     */
    private void queryRfdStat() {
        // The activity is passed as both constructor arguments; it implements the IUserCore
        // callbacks below, through which the refund result is handled.
        payBillRefundl = new PayBillRefundlImpl(this, this);
        payBillRefundl.getCouponInfo(bodyEntity.getOrderNo());
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showProgress(String title) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onSuccess(int type, PayBillRefundBean obj) {
        // The body is read before the type check, so obj must be non-null whatever the type.
        PayBillRefundBean.PayBillRefund payBillRefund = obj.getBody();
        // Only GET_BILL_REFUND_INFO_SUCCESS shows the strip; any other type hides it.
        if (type == PayBillRefundlImpl.GET_BILL_REFUND_INFO_SUCCESS) {
            ll_refund_status.setVisibility(View.VISIBLE);
            // Dates are appended on a new line to the label text already in the layout, so each
            // success call adds one more line.
            tv_refund1.append("\n" + payBillRefund.getSubDate());
            tv_refund2.append("\n" + payBillRefund.getHybSuccDate());
            tv_refund3.append("\n" + payBillRefund.getRfdSuccDate());

            // Progress code "0" means only the request step is reached: step 2 is removed, step 3
            // is invisible (keeping its space, unlike GONE), and both links are gray.
            if ("0".equals(payBillRefund.getRefundPr())) {
                iv_refund1.setImageResource(R.drawable.refund1);
                iv_refund2.setImageResource(R.drawable.refund);
                iv_refund3.setImageResource(R.drawable.refund_success);
                view_line1.setBackgroundColor(getResources().getColor(
                        R.color.text_gray));
                view_line2.setBackgroundColor(getResources().getColor(
                        R.color.text_gray));
                ll_refund2.setVisibility(View.GONE);
                ll_refund3.setVisibility(View.INVISIBLE);
            } else if ("1".equals(payBillRefund.getRefundPr())) {
                iv_refund1.setImageResource(R.drawable.refund1);
                iv_refund2.setImageResource(R.drawable.refund1);
                iv_refund3.setImageResource(R.drawable.refund_success);
                view_line1.setBackgroundColor(getResources().getColor(
                        R.color.standard_remind_bg));
                view_line2.setBackgroundColor(getResources().getColor(
                        R.color.text_gray));
                ll_refund2.setVisibility(View.VISIBLE);
                ll_refund3.setVisibility(View.INVISIBLE);
            } else if ("2".equals(payBillRefund.getRefundPr())) {
                iv_refund1.setImageResource(R.drawable.refund1);
                iv_refund2.setImageResource(R.drawable.refund1);
                iv_refund3.setImageResource(R.drawable.refund_success1);
                view_line1.setBackgroundColor(getResources().getColor(
                        R.color.standard_remind_bg));
                view_line2.setBackgroundColor(getResources().getColor(
                        R.color.standard_remind_bg));
                ll_refund2.setVisibility(View.VISIBLE);
                ll_refund3.setVisibility(View.VISIBLE);
            } else {
                tv_refund1_title.setText("退款已取消");
                tv_refund1.setText("退款已被商户取消\n" + payBillRefund.getRfdCancDate());
                iv_refund1.setImageResource(R.drawable.refund);
                iv_refund2.setImageResource(R.drawable.refund);
                iv_refund3.setImageResource(R.drawable.refund_success);
                view_line1.setBackgroundColor(getResources().getColor(
                        R.color.text_gray));
                view_line2.setBackgroundColor(getResources().getColor(
                        R.color.text_gray));
                ll_refund2.setVisibility(View.INVISIBLE);
                ll_refund3.setVisibility(View.INVISIBLE);
            }

        } else {
            ll_refund_status.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailed(String message, int type) {
        // Failures only log the type; the strip keeps its layout visibility.
        LogUtil.d("onFailed==" + type);
    }

    @Override
    public void onError() {
        // Network errors show a toast with the poor-connection string.
        CommonUtil.showToast(this, getResources().getString(R.string.The_network_connection_is_poor));
    }

    @Override
    public void onClick(View v) {
        // Only the back row is registered with this listener in init; tapping it closes the
        // screen.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }


}
