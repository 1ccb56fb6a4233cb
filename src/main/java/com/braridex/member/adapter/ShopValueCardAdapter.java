/*
 * Binds each member value card in the list to a freshly inflated card item and wires its buttons
 * to other screens. Each bound view shows the formatted card number, expiry, balance or remaining
 * count, and the lock, main-card, reset and recharge flags. getView creates a new ViewHolder in
 * the shared viewHolder field, then findView fills it and showInfo reads it, so those two calls
 * must run in that order against the same holder. Each item's isSelect flag decides by alpha
 * whether the front or back face shows. When a ClickCallBack is given, tapping the card toggles
 * that flag and hands both faces to the callback.
 */
package com.braridex.member.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.member.R;
import com.braridex.member.activity.CardBindPhoneActivity;
import com.braridex.member.activity.ValueCardRechargeAndBuyAty;
import com.braridex.member.activity.ValueModifyPwd;
import com.braridex.member.activity.ValueTradeConsumeDetails;
import com.braridex.member.model.bean.ShopValueCard;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.model.utils.LogUtil;

import java.text.DecimalFormat;

public class ShopValueCardAdapter extends BaseSwipeAdapter<ShopValueCard.ValueCardDetails,ShopValueCardAdapter.ViewHolder> {
    /**
     * Kept so the click listeners built in showInfo can start activities.
     */
    private Context context;
    /**
     * Null when the one-argument constructor is used; getView then sets no click listener on the
     * card container.
     */
    public ClickCallBack mListener;
    /**
     * Holder of the row currently being bound; getView and getViewHolder replace it, and findView
     * and showInfo both work through it, so it is only meaningful during one bind.
     */
    public ViewHolder viewHolder;

    public ShopValueCardAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Supplying a callback makes each card tappable, toggling its face and reporting the tap.
     */
    public ShopValueCardAdapter(Context context, ClickCallBack clickCallBack) {
        super(context);
        this.context = context;
        this.mListener = clickCallBack;
    }


    @Override
    protected int getContentViewId() {
        return R.layout.item_value_card_list;
    }

    @Override
    protected ViewHolder getViewHolder() {
        // Replaces the shared holder, so any later findView or showInfo call works on this new
        // instance.
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void showInfo(int position) {
        final ShopValueCard.ValueCardDetails myValueCard = list.get(position);
        // Written on every bind, so the stored merchant id ends up as that of the last card bound,
        // not necessarily the one the user taps.
        SharedPreferencesUtil.getInstance(context).putKey("merchantID",myValueCard.getMerId());
        final String merchantName = myValueCard.getMerchantName();
        this.viewHolder.tv_value_card_name.setText(merchantName);
        this.viewHolder.value_card_useful_date.setText("有效期:"+myValueCard.getExpireDate());
        final String valueCardNumber = myValueCard.getCardNo();
        // Splits the first sixteen characters into four groups of four, e.g. "1234567812345678"
        // becomes "1234 5678 1234 5678"; anything past sixteen is dropped, and a shorter number
        // makes substring throw.
        String cardNumber = valueCardNumber.substring(0,4)+" "+ valueCardNumber.substring(4,8)
                +" "+valueCardNumber.substring(8,12)+" "+valueCardNumber.substring(12,16);
        this.viewHolder.tv_value_card_number.setText(cardNumber);
        this.viewHolder.tv_card_serial_number.setText("卡序列号："+myValueCard.getCardSeq());
        // Pin status "1" shows the reset-password button; any other value removes it from the
        // layout with GONE.
        if(myValueCard.getPinStatus().equals("1")){
            this.viewHolder.tv_reset.setVisibility(View.VISIBLE);
        }else{
            this.viewHolder.tv_reset.setVisibility(View.GONE);
        }
        String status = myValueCard.getStatus();
        // Status "2" shows the lock icon; otherwise INVISIBLE hides it but keeps its space, so the
        // layout does not shift.
        if (status.equals("2")){
            viewHolder.iv_value_card_lock.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_value_card_lock.setVisibility(View.INVISIBLE);
        }
        final String accountID = myValueCard.getCardID();
        final String cardType = myValueCard.getCardType();
        // Gives at least one integer digit and exactly two decimals, e.g. "12.5" becomes "12.50"
        // and "0.456" becomes "0.46".
        DecimalFormat fnum = new DecimalFormat("####0.00");
        final String balance = myValueCard.getBalance();
        // Type "0" shows the balance untouched as a count; types "1" to "4" parse it as a double,
        // so it must be numeric there. Any other type leaves both texts as the layout defines
        // them, because the view is always freshly inflated.
        if(cardType.equals("0")){
            this.viewHolder.tv_card_species.setText("卡  种  类：" + myValueCard.getCard_class() + " -" + "次卡");
            this.viewHolder.tv_value_card_money.setText("剩余："+ balance + "次");
        }else if(cardType.equals("1")){
            this.viewHolder.tv_card_species.setText("卡  种  类：" + myValueCard.getCard_class() + " -" + "金额卡");
            this.viewHolder.tv_value_card_money.setText("余额："+ fnum.format(Double.parseDouble(balance)) + "元");
        }else if(cardType.equals("2")){
            this.viewHolder.tv_card_species.setText("卡  种  类：" + myValueCard.getCard_class() + " -" + "充送卡");
            this.viewHolder.tv_value_card_money.setText("余额："+ fnum.format(Double.parseDouble(balance)) + "元");
        }else if(cardType.equals("3")){
            this.viewHolder.tv_card_species.setText("卡  种  类：" + myValueCard.getCard_class() + " -" + "折扣卡");
            this.viewHolder.tv_value_card_money.setText("余额："+ fnum.format(Double.parseDouble(balance)) + "元");
        }else if(cardType.equals("4")){
            this.viewHolder.tv_card_species.setText("卡  种  类：" + myValueCard.getCard_class() + " -" + "任意金额卡");
            this.viewHolder.tv_value_card_money.setText("余额："+ fnum.format(Double.parseDouble(balance)) + "元");
        }
        // Main-card icon shows for "0"; otherwise it is hidden but keeps its space.
        if(myValueCard.getIsMainCard().equals("0")){
            this.viewHolder.iv_main_value_card.setVisibility(View.VISIBLE);
        }else{
            this.viewHolder.iv_main_value_card.setVisibility(View.INVISIBLE);
        }
        // The recharge button appears only when the recharge flag is "0".
        if(myValueCard.getIsOrNotRecharge().equals("0")){
            this.viewHolder.tv_recharge.setVisibility(View.VISIBLE);
        }else{
            this.viewHolder.tv_recharge.setVisibility(View.GONE);
        }
        final String cardNo = myValueCard.getCardNo();
        final String track = myValueCard.getTrack();
        // The listeners capture final locals rather than reading the holder, so each row's buttons
        // keep their own card's data.
        this.viewHolder.tv_consume_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent valuesDetailsIntent = new Intent(context, ValueTradeConsumeDetails.class);
                valuesDetailsIntent.putExtra("merchantName", merchantName);
                valuesDetailsIntent.putExtra("cardNo", cardNo);
                context.startActivity(valuesDetailsIntent);
            }
        });
        this.viewHolder.tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing or empty bound phone, or one starting with "199", sends the user to
                // bind a phone first, tagged with where the request came from. Otherwise it opens
                // the password screen with the card id, track and a card flag of "2".
                String telPhone = SharedPreferencesUtil.getInstance(context).getKey("bindPhone");
                if(TextUtils.isEmpty(telPhone) || telPhone.startsWith("199")){
                    Intent bindPhoneIntent = new Intent(context, CardBindPhoneActivity.class);
                    bindPhoneIntent.putExtra("come_from", "ShopValueCardAdapter");
                    context.startActivity(bindPhoneIntent);
                }else{
                    Intent resetIntent = new Intent(context, ValueModifyPwd.class);
                    resetIntent.putExtra("cardId", accountID);
                    resetIntent.putExtra("track", track);
                    resetIntent.putExtra("cardFlag", "2");
                    context.startActivity(resetIntent);
                }
            }
        });
        final String cardName = myValueCard.getCardName();
        this.viewHolder.tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both "valueCard" and "paySuccessFlag" carry "recharge", and the card number,
                // type, raw balance string and names go along with them.
                Intent intent = new Intent(context, ValueCardRechargeAndBuyAty.class);
                intent.putExtra("valueCard","recharge");
                intent.putExtra("paySuccessFlag","recharge");
                intent.putExtra("cardName", cardName);
                intent.putExtra("cardNo", cardNo);//卡号
                intent.putExtra("cardType", cardType);//卡类型
                intent.putExtra("balance", balance);//余额
                intent.putExtra("merchantName", merchantName);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void findView(View mView) {
        this.viewHolder.tv_value_card_name = (TextView)mView.findViewById(R.id.tv_value_card_name);
        this.viewHolder.tv_value_card_number = (TextView)mView.findViewById(R.id.tv_value_card_number);
        this.viewHolder.tv_value_card_money = (TextView)mView.findViewById(R.id.tv_value_card_money);
        this.viewHolder.iv_value_card_lock = (ImageView)mView.findViewById(R.id.iv_value_card_lock);
        this.viewHolder.iv_main_value_card = (ImageView)mView.findViewById(R.id.iv_main_value_card);
        this.viewHolder.tv_password_manager = (TextView)mView.findViewById(R.id.tv_password_manager);
        this.viewHolder.value_card_useful_date = (TextView)mView.findViewById(R.id.value_card_useful_date);
        this.viewHolder.fl_container = (FrameLayout) mView.findViewById(R.id.fl_container);
        this.viewHolder.rl_card_front = (RelativeLayout) mView.findViewById(R.id.rl_card_front);
        this.viewHolder.rl_card_back = (RelativeLayout) mView.findViewById(R.id.rl_card_back);
        this.viewHolder.tv_consume_details = (TextView)mView.findViewById(R.id.tv_consume_details);
        this.viewHolder.tv_card_serial_number = (TextView)mView.findViewById(R.id.tv_card_serial_number);
        this.viewHolder.tv_card_species = (TextView)mView.findViewById(R.id.tv_card_species);
        this.viewHolder.tv_reset = (TextView)mView.findViewById(R.id.tv_reset);
        this.viewHolder.tv_recharge = (TextView)mView.findViewById(R.id.tv_recharge);
        this.viewHolder.ll_start_button = (LinearLayout)mView.findViewById(R.id.ll_start_button);
    }

    public  class ViewHolder{
        TextView tv_value_card_name;//商家名称
        TextView tv_value_card_number;//会员卡卡号
        TextView tv_value_card_money;//余额 or 剩余次数
        ImageView iv_value_card_lock;//如果卡是冻结的，显示
        ImageView iv_main_value_card;//如果卡是主卡，显示
        TextView tv_password_manager;
        TextView value_card_useful_date;//卡的有效日期
        FrameLayout fl_container;//整个View
        RelativeLayout rl_card_front;//卡片正面
        RelativeLayout rl_card_back;//卡片反面
        TextView tv_consume_details;//消费详情
        TextView tv_reset;//重置密码
        TextView tv_recharge;//充值
        TextView tv_card_serial_number,tv_card_species;
        LinearLayout ll_start_button;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View mView;
        mView = inflater.inflate(getContentViewId(), null);
        this.viewHolder = new ViewHolder();
        findView(mView);
        showInfo(position);
        // Copied to a final local so that this row's click listener keeps its own faces after the
        // field is replaced by the next getView call.
        final ViewHolder holder = this.viewHolder;
        //获取点击状态,改变翻页
        if(list.get(position).getIsSelect()){
            // Only alpha changes, so both faces stay in the layout and the visible one follows the
            // stored flag each time the row is rebuilt.
            viewHolder.rl_card_back.setAlpha(1);
            viewHolder.rl_card_front.setAlpha(0);
        }else {
            viewHolder.rl_card_back.setAlpha(0);
            viewHolder.rl_card_front.setAlpha(1);
        }
        // Without a ClickCallBack (ShopValueCardListActivity) a tap on the card reaches the list's
        // item click.
        if (mListener != null) {
            viewHolder.fl_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("lyf---pos:" + position+"===="+list.get(position).getIsSelect());
                    //设置点击状态
                    list.get(position).setIsSelect(!list.get(position).getIsSelect());
                    mListener.onItemClickListener(mView, holder.rl_card_front, holder.rl_card_back,position);
                }
            });
        }

        return mView;
    }


    /**
     * Receives the tapped item view, both card faces and the position, so the caller can animate
     * the flip itself.
     */
    public interface ClickCallBack {
        void onItemClickListener( View mView, View rl_card_front, View rl_card_back,int position);
    }

}
