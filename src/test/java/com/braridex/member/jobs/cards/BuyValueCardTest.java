/*
 * Drives the value card purchase and recharge screens under Robolectric against BackendServer,
 * which records each request body by path and returns whatever answer a test sets with answer().
 * Each test chains screens: it clicks a view, then builds the next activity from the intent the
 * previous one started, through openOffers and open. The buy test presses pay twice. The first
 * press uses the default place-order answer and must start nothing. The second comes after the
 * test answers that path with a paid order, and goes on to the success screen. Checks read the
 * last posted JSON body through body().
 */
package com.braridex.member.jobs.cards;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.BuyValueCardActivity;
import com.braridex.member.activity.MerchantInfoActivity;
import com.braridex.member.activity.ShopValueCardListActivity;
import com.braridex.member.activity.ValueCardPaySuccessAty;
import com.braridex.member.activity.ValueCardRechargeAndBuyAty;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 42: buy a value card from the merchant's page, or recharge one from its card row; the
 * order is placed and paid through the payment stand-ins, which answer unpaid unless the test
 * gives the payment's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyValueCardTest {

    /**
     * Path the pay button posts the order to; its last body carries the order type, template,
     * rule, amount and payChannel that the tests check.
     */
    private static final String PLACE_ORDER = "/WeChatConsole/payment/app/placeOrder.do";
    /**
     * Path the offers screen loads the merchant's card templates from; the any-amount test
     * overrides its answer before opening the screen.
     */
    private static final String OFFERS = "/newvaluecard/getMerAvailableCard.do";
    /**
     * Path the pay screen reports a cancelled UnionPay payment to; its body is compared as an
     * exact string.
     */
    private static final String CANCEL_PAY = "/WeChatConsole/wechatPayment/cancelPay.do";

    /**
     * Runs before each test; Backend.start() puts the default answers back, so an answer set by
     * one test does not reach the next.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.locateInGuangzhou();
        Backend.loggedIn();
    }

    /**
     * One press places an order that stays unpaid, a second press with a paid answer reaches
     * WeChat, and the test then delivers WeChat's result itself.
     */
    @Test
    public void buyACardFromTheMerchantsOffersPaidThroughWeChat() throws Exception {
        Activity offers = openOffers();
        // The offers request carries the merchant id that openOffers put in the merchant page's
        // intent.
        assertEquals("20001", body(OFFERS).getJSONObject("body").getString("merId"));
        assertTrue(Screen.texts(offers).containsAll(Arrays.asList("充送卡", "充送储值卡", "86/100", "充值100元，送20元", "会员折扣卡",
                "充值1000元，享8.5折")));

        // Row 0 is built through the adapter and its own buy button clicked; the click starts the
        // pay screen, which open() picks up.
        ListView list = offers.findViewById(R.id.lv_card_rule_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_start_buy).performClick();
        ActivityController<ValueCardRechargeAndBuyAty> buy = open(offers);
        Activity pay = buy.get();
        assertTrue(Screen.texts(pay).containsAll(Arrays.asList("购买储值卡", "充送储值卡", "充值100元，送20元", "￥100.00")));

        // The press posts the order on another thread: wait until its body is recorded, then
        // settle so the default answer is handled before nothing-started is asserted.
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        Backend.waitFor(() -> BackendServer.lastBody(PLACE_ORDER) != null);
        Backend.settle();
        JSONObject order = body(PLACE_ORDER).getJSONObject("body");
        // Type "1" marks a purchase; the recharge test expects "2" for the same field.
        assertEquals("1", order.getString("vcOrderType"));
        assertEquals("T1001", order.getString("tempId"));
        assertEquals("R101", order.getString("ruleId"));
        assertEquals("100.00", order.getString("payableAmount"));
        assertEquals("20001", order.getString("merId"));
        assertEquals("10001", order.getString("memId"));
        // Channel 0 is the one sent when no channel is picked; choosing UnionPay in the recharge
        // test sends 2.
        assertEquals(0, order.getInt("payChannel"));
        // The default place-order answer is not a paid order, so no success screen starts.
        assertNull(Shadows.shadowOf(pay).getNextStartedActivity());

        // Status "0" with the WeChat prepay fields lets the next press go on to WeChat.
        BackendServer.answer(PLACE_ORDER, 200, "{\"status\":\"0\",\"orderNo\":\"VC202406010001\",\"payDate\":\"2024-06-01 10:00:00\","
                + "\"payAmount\":\"100.00\",\"cardNo\":\"8800123456780009\",\"prepayId\":\"wx01\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        // With no WeChat app in the test environment the screen opens a dialog asking for another
        // payment method, and the test goes on from there.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(Screen.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("您未安装微信,请重新选择付款方式"));
        // WeChat's answer that the order is paid, given by the test.
        buy.newIntent(new Intent().putExtra("errCode", 0));
        // The success intent is started by the pay activity, which the controller buy holds.
        Intent success = Shadows.shadowOf(pay).getNextStartedActivity();
        Activity done = Robolectric.buildActivity(ValueCardPaySuccessAty.class, success).setup().get();
        // 120.00 is the card value after the rule "pay 100, get 20": 100 paid plus 20 given; 20.00
        // is the bonus alone.
        assertTrue(Screen.texts(done).containsAll(Arrays.asList("购买成功", "悦来茶餐厅(万达店)", "充送卡", "8800123456780009", "120.00元", "20.00元")));

        // The right button starts a pay-again screen for the merchant. The display name is split
        // at its parentheses: the part before goes to merchantName, the part inside to landMark.
        done.findViewById(R.id.right_button).performClick();
        Intent payAgain = Shadows.shadowOf(done).getNextStartedActivity();
        assertEquals("悦来茶餐厅", payAgain.getStringExtra("merchantName"));
        assertEquals("万达店", payAgain.getStringExtra("landMark"));
        assertEquals("20001", payAgain.getStringExtra("merchantID"));
    }

    /**
     * Recharges the first card of a merchant's list with UnionPay; the plugin's "cancel" result
     * must post cancelPay and start no success screen.
     */
    @Test
    public void cancelledUnionPayRechargeCancelsTheOrder() throws Exception {
        // The list is opened with only the merchant's display name, as the merchant list opens it.
        Intent row = new Intent(RuntimeEnvironment.getApplication(), ShopValueCardListActivity.class)
                .putExtra("merchantName", "悦来茶餐厅(万达店)");
        Activity cards = Robolectric.buildActivity(ShopValueCardListActivity.class, row).setup().get();
        // The first card's remaining-count text shows that the list has rows to click.
        Backend.waitFor(() -> Screen.texts(cards).contains("剩余：8次"));
        ListView list = cards.findViewById(R.id.lv_confirm_data);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_recharge).performClick();
        Activity pay = open(cards).get();
        Backend.waitFor(() -> Screen.texts(pay).contains("充300元，享9折"));
        // The recharge rules are asked for by the tapped card's number.
        assertEquals("8800123456780001", body("/newvaluecard/getRechargeRuleByCard.do").getJSONObject("body").getString("cardNo"));
        assertTrue(Screen.texts(pay).containsAll(Arrays.asList("储值卡充值", "会员折扣卡", "￥300.00")));

        // This answer carries a tn field for UnionPay in place of the WeChat fields.
        BackendServer.answer(PLACE_ORDER, 200, "{\"status\":\"0\",\"orderNo\":\"VC202406010002\",\"payDate\":\"2024-06-01 10:00:00\","
                + "\"payAmount\":\"300.00\",\"cardNo\":\"8800123456780001\",\"tn\":\"201406010002\"}");
        // Choosing UnionPay before paying makes the order's payChannel 2.
        pay.findViewById(R.id.ll_union_pay).performClick();
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        // The dialog shows once the order answer is handled; the order body is checked only after
        // that.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        JSONObject order = body(PLACE_ORDER).getJSONObject("body");
        assertEquals("2", order.getString("vcOrderType"));
        assertEquals("8800123456780001", order.getString("cardNo"));
        assertEquals("300.00", order.getString("payableAmount"));
        assertEquals(2, order.getInt("payChannel"));

        // The UnionPay plugin's answer: cancelled.
        ReflectionHelpers.callInstanceMethod(pay, "onActivityResult", ClassParameter.from(int.class, 10),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent().putExtra("pay_result", "cancel")));
        // The cancel result handed to onActivityResult posts cancelPay. Its exact string fixes the
        // field order, and all three values are sent as strings.
        Backend.waitFor(() -> BackendServer.lastBody(CANCEL_PAY) != null);
        assertEquals("{\"orderNo\":\"VC202406010002\",\"payChannel\":\"2\",\"useWallet\":\"1\"}", BackendServer.lastBody(CANCEL_PAY));
        // A cancelled payment starts no success screen.
        assertNull(Shadows.shadowOf(pay).getNextStartedActivity());
    }

    /**
     * Card type "4" with no rules makes an any-amount card. A zero amount and an amount over 50000
     * are each refused by a toast, and no order is posted.
     */
    @Test
    public void anyAmountCardRefusesNoAmountAndTooMuch() throws Exception {
        // One template of type "4" with an empty rules array.
        BackendServer.answer(OFFERS, 200, "{\"status\":\"0\",\"body\":{\"data\":[{\"cardTempId\":\"T1004\",\"cardName\":\"随心卡\","
                + "\"cardType\":\"4\",\"cardNum\":\"10\",\"cardReminNum\":\"9\",\"expireDate\":\"2026-12-31\",\"rules\":[]}]}}");
        Activity offers = openOffers();
        ListView list = offers.findViewById(R.id.lv_card_rule_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_start_buy).performClick();
        Activity pay = open(offers).get();
        assertTrue(Screen.texts(offers).containsAll(Arrays.asList("任意金额卡", "随心卡", "充值金额自定义")));
        assertTrue(Screen.texts(pay).containsAll(Arrays.asList("购买储值卡", "随心卡", "购买金额", "￥0.00")));

        // Nothing has been typed, so the amount is 0.00 and the first press is refused.
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        assertEquals("实付金额必须大于0元", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.et_input_amount)).setText("60000");
        // 60000 is over the 50000 limit shown in the toast.
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        assertEquals("储值卡购买和充值金额不得超过50000元", ShadowToast.getTextOfLatestToast());
        // No place-order body was recorded, so neither press reached the backend.
        assertNull(BackendServer.lastBody(PLACE_ORDER));
    }

    /** The merchant's page as the home list opens it, then its "more value cards". */
    private static Activity openOffers() throws Exception {
        // The merchant page gets only the merchant id; its name is loaded from the backend, and
        // the test waits for it.
        Intent merchant = new Intent(RuntimeEnvironment.getApplication(), MerchantInfoActivity.class).putExtra("merchantID", "20001");
        Activity info = Robolectric.buildActivity(MerchantInfoActivity.class, merchant).setup().get();
        Backend.waitFor(() -> Screen.texts(info).contains("悦来茶餐厅(万达店)"));
        info.findViewById(R.id.more_value_card_favorable).performClick();
        Intent next = Shadows.shadowOf(info).getNextStartedActivity();
        // The "more value cards" click must start the offers screen before it is built from that
        // intent.
        assertEquals(BuyValueCardActivity.class.getName(), next.getComponent().getClassName());
        Activity offers = Robolectric.buildActivity(BuyValueCardActivity.class, next).setup().get();
        // Wait for the offers request and for more than two texts, so the card rows are drawn
        // before tests read them.
        Backend.waitFor(() -> BackendServer.received(OFFERS).size() > 0 && Screen.texts(offers).size() > 2);
        return offers;
    }

    /**
     * Takes the last intent started by from, checks that it targets the pay screen and builds it.
     * The controller is returned, so a test can deliver newIntent to the same activity later.
     */
    private static ActivityController<ValueCardRechargeAndBuyAty> open(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ValueCardRechargeAndBuyAty.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ValueCardRechargeAndBuyAty.class, next).setup();
    }

    /**
     * Parses the last body posted to path; it throws when nothing was posted there, so call it
     * only after the request is known to be sent.
     */
    private static JSONObject body(String path) throws Exception {
        return new JSONObject(BackendServer.lastBody(path));
    }
}
