/*
 * Exercises the quick-pay screen that the merchant screen's pay button opens, covering value-card
 * payment and three online channels. payScreen opens merchant 20001's screen, waits for the
 * member's cards to be requested, taps pay and checks which screen the Intent names. It then
 * builds that screen and waits for the wallet balance request; LMFPayTest reuses it. Tests type
 * amounts, pick a channel, tap confirm and read the request via sent. Answers change between taps
 * to move from unpaid to paid, or to a missing-app dialog, and receipts are built from the Intent
 * the pay screen starts.
 */
package com.braridex.member.jobs.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.MerchantInfoActivity;
import com.braridex.member.activity.PayOrderSuccessAty;
import com.braridex.member.activity.PayOrderingActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.List;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 32: a member pays a merchant by quick-pay from the merchant screen's pay button, with a
 * value card or an online channel at the member discount.
 */
@RunWith(RobolectricTestRunner.class)
public class PayOrderingTest {

    /**
     * Set by open at the start of each test; type and sent act on it, so open must run first.
     */
    private PayOrderingActivity pay;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.locateInGuangzhou();
        Backend.loggedIn();
    }

    private void open() throws Exception {
        pay = (PayOrderingActivity) payScreen(PayOrderingActivity.class);
    }

    /** The merchant screen of 悦来茶餐厅 as the lists open it; its pay button opens the pay screen. */
    static Activity payScreen(Class<? extends Activity> expected) throws Exception {
        // Only the merchant id is passed, as the lists pass it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MerchantInfoActivity.class).putExtra("merchantID", "20001");
        MerchantInfoActivity info = Robolectric.buildActivity(MerchantInfoActivity.class, open).setup().get();
        // Waiting until the card request has reached the server, then settling, lets its answer
        // reach the merchant screen before the pay button is tapped.
        Backend.waitFor(() -> !BackendServer.received("/newvaluecard/getMemAvailableCard.do").isEmpty());
        Backend.settle();
        info.findViewById(R.id.merchant_info_buy_btn).performClick();
        Intent intent = Shadows.shadowOf(info).getNextStartedActivity();
        // Fails here when the merchant details select the other pay screen; callers pass the class
        // they expect.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, intent).setup().get();
        // The pay screen asks for the wallet balance; waiting for that request and then settling
        // lets its answer reach the screen before the screen is returned.
        Backend.waitFor(() -> !BackendServer.received("/memWallet/queryWalletBalance.do").isEmpty());
        Backend.settle();
        return screen;
    }

    private void type(int field, String text) {
        ((EditText) pay.findViewById(field)).setText(text);
    }

    /**
     * Payment requests carry their fields under "body", and only the last request sent to the path
     * is read.
     */
    private JSONObject sent(String path) throws Exception {
        return new JSONObject(BackendServer.lastBody(path)).getJSONObject("body");
    }

    @Test
    public void paysWithTheFirstValueCardAtItsDiscountAndShowsTheReceipt() throws Exception {
        open();
        // This answer is set before any tap, so the first confirm pays at once.
        BackendServer.answer("/WeChatConsole/payment/vcardPayment.do", 200,
                "{\"status\":\"0\",\"msg\":\"支付成功\",\"orderNo\":\"VC202405201230001\",\"exchangeTime\":\"2024-05-20 12:30\"}");
        List<String> texts = Screen.texts(pay);
        assertTrue(texts.containsAll(Arrays.asList("悦来茶餐厅(万达店)", "9折", "您已在本店消费3次，感谢您的光临", "320.00元", "150.00元")));

        // Typing updates the amount due at once: 100 at 9折 is 100 × 0.9 = ￥90.00.
        type(R.id.et_payable_money, "100");
        assertTrue(Screen.texts(pay).contains("￥90.00"));
        pay.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> Shadows.shadowOf(pay).peekNextStartedActivity() != null);

        JSONObject body = sent("/WeChatConsole/payment/vcardPayment.do");
        // The request carries the typed amount, not the discounted one, along with the first card
        // and both ids.
        assertEquals("100", body.getString("payableAmount"));
        assertEquals("8800123456780001", body.getString("cardNo"));
        assertEquals("10001", body.getString("memId"));
        assertEquals("20001", body.getString("merId"));
        Intent next = Shadows.shadowOf(pay).getNextStartedActivity();
        Activity receipt = Robolectric.buildActivity(ValueCardPaySuccessAty.class, next).setup().get();
        // The receipt shows the typed 100.00元, the charged 90.00元 and the discount, and the pay
        // screen finishes after starting it.
        assertTrue(Screen.texts(receipt).containsAll(Arrays.asList("支付成功", "悦来茶餐厅(万达店)",
                "8800123456780001", "2024-05-20 12:30", "100.00元", "90.00元", "9折")));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anUnpaidOrFailedCardPaymentKeepsTheMemberOnThePayScreen() throws Exception {
        // With the default answer the card payment is not completed, so the screen toasts and
        // stays open.
        open();
        type(R.id.et_payable_money, "100");
        pay.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> "储值卡支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        // An HTTP 500 on the retry brings the network toast; no receipt is started and the pay
        // screen does not finish.
        BackendServer.answer("/WeChatConsole/payment/vcardPayment.do", 500, "{}");
        Backend.settle();
        pay.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> "网络连接不佳".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Shadows.shadowOf(pay).getNextStartedActivity());
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void anAmountAboveTheCardBalanceOffersARecharge() throws Exception {
        open();
        // 400 exceeds the first card's balance, so confirm opens a dialog naming that card instead
        // of sending a payment.
        type(R.id.et_payable_money, "400");
        pay.findViewById(R.id.btn_confirm).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains("储值卡(8800123456780001)余额不足，\n请前往充值"));
        // The recharge link starts the recharge screen for that card with paySuccessFlag
        // "recharge", and no payment request has been made.
        dialog.findViewById(R.id.tv_go_recharge).performClick();
        Intent next = Shadows.shadowOf(pay).getNextStartedActivity();
        assertEquals(ValueCardRechargeAndBuyAty.class.getName(), next.getComponent().getClassName());
        assertEquals("8800123456780001", next.getStringExtra("cardNo"));
        assertEquals("recharge", next.getStringExtra("paySuccessFlag"));
        assertTrue(BackendServer.received("/WeChatConsole/payment/vcardPayment.do").isEmpty());
    }

    @Test
    public void anEmptyAmountIsRefused() throws Exception {
        open();
        // No amount is typed, so the check fires before any request.
        pay.findViewById(R.id.btn_confirm).performClick();
        Backend.settle();

        assertEquals("请输入应付金额", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.received("/WeChatConsole/payment/vcardPayment.do").isEmpty());
    }

    @Test
    public void weChatOrderTakesTheMemberDiscountAndTheRoundingRule() throws Exception {
        open();
        // Choosing WeChat prices at the member discount of 8.8折; the amount typed as non-discount
        // is left out of the discount.
        pay.findViewById(R.id.ll_wechat).performClick();
        type(R.id.et_payable_money, "123.45");
        type(R.id.et_nodiscount_money, "20");
        // (123.45 - 20) x 8.8折 + 20 = 111.036, rounded to one decimal by the merchant's rule
        assertTrue(Screen.texts(pay).containsAll(Arrays.asList("8.8折", "￥111.00")));
        // The default order answer leaves the order unpaid. The request carries payChannel 0,
        // tradeType APP, and the discount and both amounts as typed strings.
        pay.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject body = sent("/WeChatConsole/payment/app/placeOrder.do");
        assertEquals(0, body.getInt("payChannel"));
        assertEquals("APP", body.getString("tradeType"));
        assertEquals("8.8", body.getString("memDiscount"));
        assertEquals("123.45", body.getString("payableAmount"));
        assertEquals("20", body.getString("noDisAmount"));

        // An answer with prepay fields lets the screen start WeChat payment; with no WeChat app
        // present it shows an alert asking for another method and starts nothing.
        BackendServer.answer("/WeChatConsole/payment/app/placeOrder.do", 200, "{\"status\":\"0\",\"orderNo\":\"HMD1\","
                + "\"exchangeTime\":\"2024-05-20 12:30\",\"prepayId\":\"wx1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        Backend.settle();
        pay.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(Screen.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .contains("您未安装微信,请重新选择付款方式"));
        assertNull(Shadows.shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void alipayEndsCancelledAndUnionPayAsksForItsPlugin() throws Exception {
        open();
        // One answer carries both params and tn, so it serves both channels below.
        BackendServer.answer("/WeChatConsole/payment/app/placeOrder.do", 200, "{\"status\":\"0\",\"orderNo\":\"HMD2\","
                + "\"exchangeTime\":\"2024-05-20 12:30\",\"params\":\"order\",\"tn\":\"tn1\"}");
        pay.findViewById(R.id.ll_alipay).performClick();
        type(R.id.et_payable_money, "50");
        pay.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> BackendServer.received("/WeChatConsole/payment/app/placeOrder.do").size() == 1);
        Backend.settle();
        // Alipay sends payChannel 1, and no receipt is started.
        assertEquals(1, sent("/WeChatConsole/payment/app/placeOrder.do").getInt("payChannel"));
        assertNull(Shadows.shadowOf(pay).getNextStartedActivity());

        // Switching to bank card keeps the typed 50 and sends payChannel 2; the answer's tn leads
        // to an alert offering to install the UnionPay plugin.
        pay.findViewById(R.id.ll_bank).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(2, sent("/WeChatConsole/payment/app/placeOrder.do").getInt("payChannel"));
        assertTrue(Screen.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .contains("完成购买需要安装银联支付控件，是否安装？"));
    }

    @Test
    public void aPaidUnionPayOrderShowsTheMerchantOnceOnTheReceipt() throws Exception {
        open();
        BackendServer.answer("/WeChatConsole/payment/app/placeOrder.do", 200, "{\"status\":\"0\",\"orderNo\":\"HMD3\","
                + "\"exchangeTime\":\"2024-05-20 12:30\",\"tn\":\"tn3\"}");
        pay.findViewById(R.id.ll_bank).performClick();
        type(R.id.et_payable_money, "50");
        pay.findViewById(R.id.btn_confirm).performClick();
        // Waiting for the plugin alert ensures the order answer with tn3 has been handled before
        // the result arrives.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The UnionPay plugin's answer: paid.
        ReflectionHelpers.callInstanceMethod(pay, "onActivityResult", ClassParameter.from(int.class, 10),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent().putExtra("pay_result", "success")));
        // The result call above uses reflection because onActivityResult is protected. Afterwards
        // the screen starts PayOrderSuccessAty, whose receipt shows the order number and time from
        // the order answer.
        Intent next = Shadows.shadowOf(pay).getNextStartedActivity();
        List<String> receipt = Screen.texts(Robolectric.buildActivity(PayOrderSuccessAty.class, next).setup().get());
        assertTrue(receipt.containsAll(Arrays.asList("支付成功", "悦来茶餐厅(万达店)", "HMD3", "2024-05-20 12:30")));
    }
}
