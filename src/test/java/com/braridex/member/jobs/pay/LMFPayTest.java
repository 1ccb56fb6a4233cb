/*
 * Covers the value-card pay screen a merchant gets when its details carry isLiMaFuMerchant "0".
 * The screen is reached through PayOrderingTest.payScreen with 100 already typed as the amount.
 * setUp rewrites the merchant-details answer so the pay button opens LMFPayOrdeActivity, and both
 * the cast and payScreen's class check depend on that. Tests cover a card payment first left
 * unpaid and then paid, the discounted amount, the refusal when no card is chosen, and the
 * empty-amount check.
 */
package com.braridex.member.jobs.pay;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.LMFPayOrdeActivity;
import com.braridex.member.activity.ValueCardPaySuccessAty;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 33: a member pays a LiMaFu merchant (isLiMaFuMerchant "0") with a value card from the
 * merchant screen's pay button.
 */
@RunWith(RobolectricTestRunner.class)
public class LMFPayTest {

    /**
     * Tests read the last body sent to this path, or check that it received nothing.
     */
    private static final String CARD_PAYMENT = "/WeChatConsole/payment/vcardPayment.do";

    private LMFPayOrdeActivity pay;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.locateInGuangzhou();
        Backend.loggedIn();
        // The replace only matches the exact spacing "isLiMaFuMerchant": "1". If the stored JSON
        // is laid out differently, nothing changes and payScreen's class assertion fails.
        String merchant = new String(Files.readAllBytes(Paths.get("stubs/server/data/myMerchant/queryMerchantDetails.do.json")),
                StandardCharsets.UTF_8).replace("\"isLiMaFuMerchant\": \"1\"", "\"isLiMaFuMerchant\": \"0\"");
        BackendServer.answer("/myMerchant/queryMerchantDetails.do", 200, merchant);
        pay = (LMFPayOrdeActivity) PayOrderingTest.payScreen(LMFPayOrdeActivity.class);
        ((EditText) pay.findViewById(R.id.et_payable_money)).setText("100");
    }

    @Test
    public void paysWithTheFirstValueCardOnceTheCardPaymentIsPaid() throws Exception {
        // The pay screen lists the merchant and the card amounts but shows no line for other
        // payment methods.
        List<String> texts = Screen.texts(pay);
        assertTrue(texts.containsAll(Arrays.asList("悦来茶餐厅(万达店)", "320.00元", "150.00元")));
        assertFalse(texts.contains("其他支付方式"));

        // With the default card payment answer the payment counts as not completed: the screen
        // toasts and starts nothing.
        pay.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> "储值卡支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Shadows.shadowOf(pay).getNextStartedActivity());

        // Once the answer reports status "0" with an order number and time, the same tap starts
        // the receipt. The request still sends the typed amount undiscounted, along with the first
        // card and the merchant.
        BackendServer.answer(CARD_PAYMENT, 200,
                "{\"status\":\"0\",\"msg\":\"支付成功\",\"orderNo\":\"VC202405201230002\",\"exchangeTime\":\"2024-05-20 12:40\"}");
        Backend.settle();
        pay.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> Shadows.shadowOf(pay).peekNextStartedActivity() != null);
        JSONObject body = new JSONObject(BackendServer.lastBody(CARD_PAYMENT)).getJSONObject("body");
        assertEquals("100", body.getString("payableAmount"));
        assertEquals("8800123456780001", body.getString("cardNo"));
        assertEquals("20001", body.getString("merId"));
        Intent next = Shadows.shadowOf(pay).getNextStartedActivity();
        // The receipt is built from the started Intent and shows the exchange time taken from the
        // answer.
        assertTrue(Screen.texts(Robolectric.buildActivity(ValueCardPaySuccessAty.class, next).setup().get())
                .containsAll(Arrays.asList("支付成功", "悦来茶餐厅(万达店)", "8800123456780001", "2024-05-20 12:40")));
    }

    @Test
    public void theFirstCardsDiscountGivesTheAmountShown() throws Exception {
        // The 100 typed in setUp at the first card's 9折 gives 100 × 0.9 = ￥90.00.
        assertTrue(Screen.texts(pay).contains("￥90.00"));
    }

    @Test
    public void withoutAChosenCardTheMerchantTakesNoOnlinePayment() throws Exception {
        ListView cards = pay.findViewById(R.id.lv_card_list);
        // Tapping the preselected card leaves no card chosen, so confirm toasts that online
        // payment is unsupported and sends no card payment.
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0); // the preselected card, tapped again
        pay.findViewById(R.id.btn_confirm).performClick();
        Backend.settle();

        assertEquals("当前商户暂不支持在线支付", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.received(CARD_PAYMENT).isEmpty());
    }

    @Test
    public void anEmptyAmountIsRefused() throws Exception {
        ((EditText) pay.findViewById(R.id.et_payable_money)).setText("");
        // The empty amount is caught before any request: the screen toasts and the card endpoint
        // stays untouched.
        pay.findViewById(R.id.btn_confirm).performClick();
        Backend.settle();

        assertEquals("请输入应付金额", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.received(CARD_PAYMENT).isEmpty());
    }
}
