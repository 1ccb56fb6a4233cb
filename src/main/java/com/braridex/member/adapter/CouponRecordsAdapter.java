/*
 * Renders CouponsRecordBean.CouponsRecordDetails rows in item_coupon_record through
 * BaseSwipeAdapter hooks: the layout id, a new ViewHolder, the lookup of its five TextViews and
 * the binding of one item. findView fills the fields of the inherited viewHolder, which showInfo
 * then writes to, so findView must have run for the current holder before showInfo. The list and
 * viewHolder fields come from the base class.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.model.bean.CouponsRecordBean;

public class CouponRecordsAdapter
        extends BaseSwipeAdapter<CouponsRecordBean.CouponsRecordDetails, CouponRecordsAdapter.ViewHolder> {

    public CouponRecordsAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_coupon_record;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void showInfo(int position) {
        // position indexes the inherited list and must be within its bounds.
        CouponsRecordBean.CouponsRecordDetails details = list.get(position);

        // Each value is appended as is after a coloured colon and four spaces that Html.fromHtml
        // collapses to one; a null value prints as "null".
        viewHolder.tv_coupon_name.setText(Html.fromHtml("<font color='#0099cc'>:</font>" + "    " + details.getCouponName()));
        viewHolder.tv_coupon_code.setText(Html.fromHtml("<font color='#0099cc'>:</font>"+ "    " + details.getCouponCode()));
        viewHolder.tv_coupon_createdate.setText(Html.fromHtml("<font color='#0099cc'>:</font>" + "    " + details.getFetchDate()));
        viewHolder.tv_coupon_startdate.setText(Html.fromHtml("<font color='#0099cc'>:</font>"+ "    " +details.getStartDate()));
        viewHolder.tv_voucher_enddate.setText(Html.fromHtml("<font color='#0099cc'>:</font>" + "    " + details.getEndDate()));
    }

    @Override
    protected void findView(View contentView) {
        viewHolder.tv_coupon_name = (TextView) contentView.findViewById(R.id.tv_coupon_name);
        viewHolder.tv_coupon_code = (TextView) contentView.findViewById(R.id.tv_coupon_code);
        viewHolder.tv_coupon_createdate = (TextView) contentView.findViewById(R.id.tv_coupon_createdate);
        viewHolder.tv_coupon_startdate = (TextView) contentView.findViewById(R.id.tv_coupon_startdate);
        viewHolder.tv_voucher_enddate = (TextView) contentView.findViewById(R.id.tv_voucher_enddate);
    }

    /**
     * Public because it is a type argument in this public class's declaration.
     */
    public class ViewHolder {
        TextView tv_coupon_name;
        TextView tv_coupon_code;
        TextView tv_coupon_createdate;
        TextView tv_coupon_startdate;
        TextView tv_voucher_enddate;
    }
}
