/*
 * Drives the wallet jobs under Robolectric against BackendServer: balance and log, recharge,
 * transfer, withdrawal and binding bank cards. Each test starts the backend with a logged-in
 * member and goes through the mine tab's wallet tile. It follows screen to screen by taking the
 * Intent each one started and building the next activity from it. Typing goes key by key so the
 * fields' filters run, and each click and each screen opening is followed by Backend.settle so
 * requests finish before assertions. Answers are changed per test with BackendServer.answer, often
 * by editing the recorded JSON files, and checks read the last body sent to a path.
 */
package com.braridex.member.jobs.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;

import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.CardBindPhoneActivity;
import com.braridex.member.activity.DonationActivity;
import com.braridex.member.activity.MyBankCardActivity;
import com.braridex.member.activity.MyWalletActivity;
import com.braridex.member.activity.MyWalletRechargeActivity;
import com.braridex.member.activity.MyWalletWithDrawsActivity;
import com.braridex.member.activity.RealNameActivity;
import com.braridex.member.activity.ReturnResultActivity;
import com.braridex.member.activity.SecuritySettingActivity;
import com.braridex.member.activity.WalletDetailsActivity;
import com.braridex.member.view.MySwipe;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 27 to 31: the wallet's balance and log, recharge, transfer, withdrawal and bank cards, from
 * the "mine" tab's wallet tile of a logged-in member.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * The wallet screen from the last openWallet call; tests reuse it to reopen a screen from the
     * same wallet, and every openWallet, openWithdraw or openTransfer call replaces it.
     */
    private MyWalletActivity wallet;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.locateInGuangzhou();
        Backend.loggedIn();
    }

    /** MainActivity, the "mine" tab, its wallet tile. */
    private MyWalletActivity openWallet() throws Exception {
        // A fresh MainActivity on each call; tab 2 is the mine tab, and settling lets its requests
        // finish before item 0 of the grid, the wallet tile, is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Backend.settle();
        ((GridView) main.findViewById(R.id.my_gridView)).performItemClick(null, 0, 0);
        wallet = open(main, MyWalletActivity.class);
        return wallet;
    }

    /** Opens the screen that the activity started last, with the Intent it built. */
    private static <T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
        // Taking the started Intent also removes it from the queue, so each call consumes one
        // start; the class check fails the test if the screen led elsewhere.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Building with the real Intent hands its extras to the new screen, and settling lets the
        // requests it sends on creation be answered before the caller looks.
        T screen = Robolectric.buildActivity(cls, next).setup().get();
        Backend.settle();
        return screen;
    }

    /** Types the text key by key, through the field's filters and watchers. */
    private static void type(Activity screen, int id, String text) {
        // One append per character fires the field's filters and watchers on each keystroke, as
        // typing would, so a field that limits decimals or groups digits reacts to every key.
        for (char c : text.toCharArray()) {
            ((EditText) screen.findViewById(id)).getText().append(c);
        }
    }

    private static void click(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        // Settling after every click lets the requests the click sends be answered before the next
        // step.
        Backend.settle();
    }

    /** Types the pay password into the dialog's grid and confirms the alert that follows. */
    private static void payWith(String password) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Child 1 of the password grid is the EditText that takes the password; the whole password
        // is set at once, then the alert that follows is confirmed.
        ViewGroup grid = dialog.findViewById(R.id.gpv_normal);
        ((EditText) grid.getChildAt(1)).setText(password);
        confirm();
    }

    private static void confirm() throws Exception {
        // Confirms the newest alert, whichever screen raised it, then lets the request it sends
        // finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle();
    }

    private static JSONObject sent(String path) throws Exception {
        // Request bodies wrap their fields in a "body" object; this reads the last request sent to
        // the path.
        return new JSONObject(BackendServer.lastBody(path)).getJSONObject("body");
    }

    @Test
    public void walletShowsTheBalanceAndTheLog() throws Exception {
        openWallet();
        // Advancing the main looper by two seconds runs work the screen posted with a delay before
        // its texts are read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<String> texts = Screen.texts(wallet);
        assertTrue(texts.containsAll(List.of("268.50", "消费返现", "悦来茶餐厅", "+8.50", "-50.00", "(含手续费:0.50元)")));
        JSONObject body = sent("/memWallet/queryWalletLog.do");
        assertEquals("10001", body.getString("memId"));
        // The first log request asks for page 0.
        assertEquals(0, body.getInt("page"));

        // btn_push on the wallet opens the detailed log.
        click(wallet, R.id.btn_push);
        WalletDetailsActivity details = open(wallet, WalletDetailsActivity.class);
        assertTrue(Screen.texts(details).containsAll(List.of("钱包明细", "钱包转赠", "会员张小明", "-50.00")));
    }

    @Test
    public void walletLogLoadsTheNextPageOnlyWhileThereIsOne() throws Exception {
        String log = new String(Files.readAllBytes(Paths.get("stubs/server/data/memWallet/queryWalletLog.do.json")), "UTF-8");
        // The same log answer with hasNextPage set to true, so the details list offers another
        // page.
        BackendServer.answer("/memWallet/queryWalletLog.do", 200, log.replace("\"hasNextPage\":false", "\"hasNextPage\":true"));
        openWallet();
        click(wallet, R.id.btn_push);
        WalletDetailsActivity details = open(wallet, WalletDetailsActivity.class);
        MySwipe swipe = details.findViewById(R.id.refresh_layout);
        // Setting loading, as a pull-up would, asks for the next page, here page 1.
        swipe.setLoading(true);
        Backend.settle();
        assertEquals(1, sent("/memWallet/queryWalletLog.do").getInt("page"));
        // The adapter is expected to count one item more than the six log rows.
        assertEquals(6, ((AdapterView<?>) details.findViewById(R.id.wallet_listView)).getAdapter().getCount() - 1);

        // The original answer says there is no next page; after this load the list should stop
        // asking.
        BackendServer.answer("/memWallet/queryWalletLog.do", 200, log);
        swipe.setLoading(true);
        Backend.settle();
        // The number of log requests so far; a further load gesture must not add one.
        int asked = BackendServer.received("/memWallet/queryWalletLog.do").size();
        swipe.setLoading(true);
        Backend.settle();
        assertEquals(asked, BackendServer.received("/memWallet/queryWalletLog.do").size());
    }

    @Test
    public void walletShowsTheServerMessageWhenTheLogFails() throws Exception {
        BackendServer.answer("/memWallet/queryWalletLog.do", 200, "{\"status\":\"1\",\"message\":\"会员钱包不存在\"}");
        // A status "1" log answer leaves the balance at 0.00 and toasts the server's message.
        assertTrue(Screen.texts(openWallet()).contains("0.00"));
        assertEquals("会员钱包不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargeTakesAnAmountOfTwoDecimalsAndSendsNothing() throws Exception {
        click(openWallet(), R.id.ll_recharge);
        MyWalletRechargeActivity recharge = open(wallet, MyWalletRechargeActivity.class);
        // The request count before typing, used at the end to prove that nothing on this screen
        // sends a request.
        int requests = BackendServer.paths().size();
        // The third decimal is refused, so 12.345 ends as 12.34, and the clear button shows once
        // the field has text.
        type(recharge, R.id.et_my_wallet_recharge, "12.345");
        assertEquals("12.34", ((EditText) recharge.findViewById(R.id.et_my_wallet_recharge)).getText().toString());
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.btn_clear_text).getVisibility());

        // The submit tap is expected to send nothing; clearing empties the field, hides the clear
        // button and disables submit.
        click(recharge, R.id.btn_recharge_submit);
        click(recharge, R.id.btn_clear_text);
        assertEquals("", ((EditText) recharge.findViewById(R.id.et_my_wallet_recharge)).getText().toString());
        assertEquals(View.GONE, recharge.findViewById(R.id.btn_clear_text).getVisibility());
        assertFalse(recharge.findViewById(R.id.btn_recharge_submit).isEnabled());
        assertEquals(requests, BackendServer.paths().size());
    }

    private DonationActivity openTransfer() throws Exception {
        click(openWallet(), R.id.ll_donation);
        return open(wallet, DonationActivity.class);
    }

    @Test
    public void transferSendsTheAmountFeeAndPasswordToTheMember() throws Exception {
        DonationActivity transfer = openTransfer();
        // Opening the transfer first asks whether the member is blocked and whether a pay password
        // exists, both for member 10001.
        assertEquals("10001", sent("/memWallet/queryMemBlack.do").getString("memId"));
        assertEquals("10001", sent("/memWallet/queryPayPwd.do").getString("memId"));
        // The fee for 100 at the 1% rate is 1.0, above the 0.10 minimum, so the confirm dialog
        // shows 1.0.
        assertTrue(Screen.texts(transfer).containsAll(List.of("可转赠金额:265.84元", "转赠费率:1%", "最低手续费：0.10元")));
        type(transfer, R.id.et_donation_member_id, "13900139000");
        type(transfer, R.id.et_money, "100");
        click(transfer, R.id.bt_sure);
        assertTrue(Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(List.of("确认将100元转赠给会员", "手续费1.0元")));
        // Password 123456 goes into the grid and the confirm alert is accepted, which sends the
        // transfer.
        payWith("123456");

        // The body carries the member number typed, the amount as text, the fee as a number and
        // the password.
        JSONObject body = sent("/memWallet/walletPresent.do");
        assertEquals("13900139000", body.getString("memCode"));
        assertEquals("100", body.getString("presentAmount"));
        assertEquals("1", body.getString("isAllPresent"));
        assertEquals(1.0, body.getDouble("fee"), 0);
        assertEquals("123456", body.getString("payPwd"));
        assertEquals("转赠成功", ShadowToast.getTextOfLatestToast());
        // A successful transfer toasts and closes the screen.
        assertTrue(transfer.isFinishing());
    }

    @Test
    public void transferRefusesAnEmptyMemberAndMoreThanCanBeGiven() throws Exception {
        DonationActivity transfer = openTransfer();
        // 300.456 is cut to 300.45, the same two-decimal limit as the recharge field.
        type(transfer, R.id.et_money, "300.456");
        assertEquals("300.45", ((EditText) transfer.findViewById(R.id.et_money)).getText().toString());
        // The member number is checked before the amount, so the empty member is reported first;
        // once it is filled, 300.45 is refused for exceeding the 265.84 that can be given.
        click(transfer, R.id.bt_sure);
        assertEquals("转赠会员号不能为空", ShadowToast.getTextOfLatestToast());
        type(transfer, R.id.et_donation_member_id, "13900139000");
        click(transfer, R.id.bt_sure);
        assertEquals("输入金额不能大于可转赠金额", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the server.
        assertTrue(BackendServer.received("/memWallet/walletPresent.do").isEmpty());
    }

    @Test
    public void walletStopsABlockedMemberAndAsksForAPayPasswordFirst() throws Exception {
        // A status "2" answer to the block query, with isWalletGive "1", stops the transfer tile.
        BackendServer.answer("/memWallet/queryMemBlack.do", 200,
                "{\"status\":\"2\",\"message\":\"您的钱包已被限制转赠\",\"isWalletGive\":\"1\",\"isWalletCash\":\"0\"}");
        click(openWallet(), R.id.ll_donation);
        assertEquals("您的钱包已被限制转赠", ShadowToast.getTextOfLatestToast());
        // No screen starts, and the pay-password query is never sent once the block is reported.
        assertNull(Shadows.shadowOf(wallet).getNextStartedActivity());
        assertTrue(BackendServer.received("/memWallet/queryPayPwd.do").isEmpty());

        // This answer, status "0" with havaPayPwd "1", makes the withdrawal tile toast a request
        // to set a pay password and open security settings with flag 4 and Yflag 1.
        BackendServer.answer("/memWallet/queryPayPwd.do", 200, "{\"status\":\"0\",\"havaPayPwd\":\"1\"}");
        click(wallet, R.id.ll_mywellat_withdraw);
        assertEquals("请先设置支付密码", ShadowToast.getTextOfLatestToast());
        Intent next = Shadows.shadowOf(wallet).getNextStartedActivity();
        assertEquals(SecuritySettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("flag", 0));
        assertEquals(1, next.getIntExtra("Yflag", 0));
    }

    private MyWalletWithDrawsActivity openWithdraw() throws Exception {
        click(openWallet(), R.id.ll_mywellat_withdraw);
        return open(wallet, MyWalletWithDrawsActivity.class);
    }

    /** The withdrawal's card list, after a tap on its add-card icon. */
    private MyBankCardActivity addCardFromCardList() throws Exception {
        // The card list is reached from the withdrawal's bank row and its add icon is tapped; the
        // caller checks which screen that started.
        MyWalletWithDrawsActivity withdraw = openWithdraw();
        click(withdraw, R.id.rl_bank);
        MyBankCardActivity cards = open(withdraw, MyBankCardActivity.class);
        click(cards, R.id.img_add_back_card);
        return cards;
    }

    @Test
    public void withdrawSendsTheAmountToTheFirstCardAndShowsTheResult() throws Exception {
        MyWalletWithDrawsActivity withdraw = openWithdraw();
        // The first card is shown masked to its first and last four digits, beside the
        // withdrawable 267.16 and the 0.5% rate.
        assertTrue(Screen.texts(withdraw).containsAll(List.of("中国工商银行", "6222 **** **** 8866",
                "可提现金额(元)267.16", "提现手续费率0.5%")));
        // The card query asks for debit cards only.
        assertEquals("借记卡", sent("/bind/queryMemBankCard.do").getString("cardType"));
        type(withdraw, R.id.tv_withdraw_sum, "100");
        click(withdraw, R.id.btn_withdraws_submit);
        assertTrue(Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(List.of("确认将100元提现到银行卡", "手续费1.00元")));
        payWith("654321");

        JSONObject body = sent("/with/memApplyWith.do");
        // cardId 9001 is the first card's; the fee travels as the string "1.00", and the name sent
        // comes from the member, not from this form.
        assertEquals("9001", body.getString("cardId"));
        assertEquals("100", body.getString("cashAmount"));
        assertEquals("1.00", body.getString("fee"));
        assertEquals("654321", body.getString("payPwd"));
        assertEquals("王小明", body.getString("userName"));
        // After a successful application the withdrawal screen starts the result page, which
        // repeats the bank, the tail number, the amount and the fee.
        ReturnResultActivity result = open(withdraw, ReturnResultActivity.class);
        assertTrue(Screen.texts(result).containsAll(List.of("提现申请已提交", "中国工商银行  尾号8866", "￥100", "￥1.00")));
    }

    @Test
    public void withdrawRefusesMoreThanTheLimitAndShowsARefusal() throws Exception {
        MyWalletWithDrawsActivity withdraw = openWithdraw();
        // 267.17 is one cent over the 267.16 limit; it is refused and the field is cleared.
        type(withdraw, R.id.tv_withdraw_sum, "267.17");
        click(withdraw, R.id.btn_withdraws_submit);
        assertEquals("输入金额不能大于本次最多可提现金额", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) withdraw.findViewById(R.id.tv_withdraw_sum)).getText().toString());

        // A status "1" answer to the application is toasted, and no result page starts.
        BackendServer.answer("/with/memApplyWith.do", 200, "{\"status\":\"1\",\"message\":\"支付密码错误\"}");
        type(withdraw, R.id.tv_withdraw_sum, "50");
        click(withdraw, R.id.btn_withdraws_submit);
        payWith("000000");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(withdraw).getNextStartedActivity());
    }

    private static String fees(String from, String to) throws Exception {
        // Reads the recorded fee answer and swaps one exact substring, so the from text must match
        // the file's spacing.
        return new String(Files.readAllBytes(Paths.get("stubs/server/data/with/queryWithFee.do.json")), "UTF-8").replace(from, to);
    }

    @Test
    public void withdrawRefusesEveryAmountWhenTheQuotaIsUsedUpOrTheFeesAreUnknown() throws Exception {
        // With 20000 already withdrawn, every amount is refused, and the all button explains that
        // today's quota is used up.
        BackendServer.answer("/with/queryWithFee.do", 200, fees("\"sumCashAmt\":\"0\"", "\"sumCashAmt\":\"20000\""));
        MyWalletWithDrawsActivity withdraw = openWithdraw();
        type(withdraw, R.id.tv_withdraw_sum, "100");
        click(withdraw, R.id.btn_withdraws_submit);
        assertEquals("输入金额不能大于本次最多可提现金额", ShadowToast.getTextOfLatestToast());
        click(withdraw, R.id.bt_all_withdraws);
        assertEquals("您今天的提现额度已用尽，如需提现请明天使用", ShadowToast.getTextOfLatestToast());

        // A failing fee query leaves 100 refused with the same limit toast; the latest dialog has
        // no password grid, so none was opened.
        BackendServer.answer("/with/queryWithFee.do", 200, "{\"status\":\"1\",\"message\":\"查询失败\"}");
        // Reopened from the same wallet, so the new fee answer is fetched.
        click(wallet, R.id.ll_mywellat_withdraw);
        withdraw = open(wallet, MyWalletWithDrawsActivity.class);
        type(withdraw, R.id.tv_withdraw_sum, "100");
        click(withdraw, R.id.btn_withdraws_submit);
        assertEquals("输入金额不能大于本次最多可提现金额", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.gpv_normal));
    }

    @Test
    public void withdrawOffersAllWhenTheQuotaLeftEqualsTheWithdrawable() throws Exception {
        // 19732.84 is 20000 less 267.16, so the quota left equals the withdrawable amount; the
        // hint offers 267.16 and the all button confirms exactly that.
        BackendServer.answer("/with/queryWithFee.do", 200, fees("\"sumCashAmt\":\"0\"", "\"sumCashAmt\":\"19732.84\""));
        MyWalletWithDrawsActivity withdraw = openWithdraw();
        assertEquals("本次最多可提现267.16元", ((EditText) withdraw.findViewById(R.id.tv_withdraw_sum)).getHint().toString());
        click(withdraw, R.id.bt_all_withdraws);
        assertTrue(Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确认将267.16元提现到银行卡"));
    }

    /** A flat fee above the balance leaves 0.00; neither that nor an empty wallet opens the password dialog. */
    @Test
    public void withdrawAllOffersNothingWhenTheFeeTakesTheBalanceOrTheWalletIsEmpty() throws Exception {
        // The balance drops to 1.00 and the rate to 0, so only the flat fee counts against the
        // balance.
        String log = new String(Files.readAllBytes(Paths.get("stubs/server/data/memWallet/queryWalletLog.do.json")), "UTF-8");
        BackendServer.answer("/memWallet/queryWalletLog.do", 200, log.replace("\"268.50\"", "\"1.00\""));
        BackendServer.answer("/with/queryWithFee.do", 200, fees("\"rate\":\"0.5\"", "\"rate\":\"0\""));
        MyWalletWithDrawsActivity withdraw = openWithdraw();
        assertTrue(Screen.texts(withdraw).contains("可提现金额(元)0.00"));
        click(withdraw, R.id.bt_all_withdraws);
        // The all button finds nothing to offer and opens no password dialog.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.gpv_normal));

        // An empty wallet gets its own toast, again without a dialog.
        BackendServer.answer("/memWallet/queryWalletLog.do", 200, log.replace("\"268.50\"", "\"0.00\""));
        withdraw = openWithdraw();
        click(withdraw, R.id.bt_all_withdraws);
        assertEquals("钱包余额为0,您不能进行提现", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.gpv_normal));
    }

    @Test
    public void bankCardsArePickedAndAddedForTheWithdrawal() throws Exception {
        MyWalletWithDrawsActivity withdraw = openWithdraw();
        click(withdraw, R.id.rl_bank);
        // Peeking leaves the Intent queued for open to take, and keeps it so the card list's
        // result can be delivered for it.
        Intent toCards = Shadows.shadowOf(withdraw).peekNextStartedActivity();
        MyBankCardActivity cards = open(withdraw, MyBankCardActivity.class);
        assertTrue(Screen.texts(cards).containsAll(List.of("中国工商银行", "中国建设银行", "6217 **** **** 1024")));
        ((AdapterView<?>) cards.findViewById(R.id.lv_favorite_datas)).performItemClick(null, 1, 1);
        // Picking row 1, the second card, sets the card list's result; receiveResult hands it to
        // the withdrawal as if the list had closed, and the chosen bank shows.
        Shadows.shadowOf(withdraw).receiveResult(toCards, Activity.RESULT_OK, Shadows.shadowOf(cards).getResultIntent());
        assertTrue(Screen.texts(withdraw).contains("中国建设银行"));

        click(withdraw, R.id.rl_bank);
        cards = open(withdraw, MyBankCardActivity.class);
        click(cards, R.id.img_add_back_card);
        RealNameActivity add = open(cards, RealNameActivity.class);
        // The add-card form arrives with the member's real name filled in.
        assertTrue(Screen.texts(add).contains("王小明"));
        type(add, R.id.et_text_card_number, "6228480000000000018");
        // The number is grouped in fours as it is typed, while the bind request later sends it
        // without spaces.
        assertEquals("6228 4800 0000 0000 018", ((EditText) add.findViewById(R.id.et_text_card_number)).getText().toString());
        Backend.settle();
        // Settling lets the lookup on the first six digits be answered; it supplies the issuing
        // bank sent in the bind request.
        assertEquals("622848", sent("/CubeMPOSConsole/bank/getBankPayline.do").getString("cardBin"));
        type(add, R.id.et_text_number, "13800138000");
        // The card queries so far; a successful bind should refresh the list with exactly one
        // more.
        int queries = BackendServer.received("/bind/queryMemBankCard.do").size();
        click(add, R.id.bt_next);

        JSONObject body = sent("/bind/bindBankCard.do");
        assertEquals("6228480000000000018", body.getString("cardNo"));
        assertEquals("中国农业银行", body.getString("issuingBank"));
        // The id number was not typed in this test, yet it is expected in the body.
        assertEquals("110101199001011234", body.getString("idNumber"));
        assertEquals("13800138000", body.getString("phoneNo"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Success closes both the form and the card list.
        assertTrue(add.isFinishing() && cards.isFinishing());
        assertEquals(queries + 1, BackendServer.received("/bind/queryMemBankCard.do").size());
    }

    @Test
    public void aMemberWithoutABoundPhoneBindsOneBeforeAddingACard() throws Exception {
        String profile = new String(Files.readAllBytes(Paths.get("stubs/server/data/CubeCoreConsole/member/queryMemberInfo.do.json")), "UTF-8");
        // With the profile's isbound switched to "1", the add icon sends the member to bind a
        // phone first, telling that screen where the member came from.
        BackendServer.answer("/CubeCoreConsole/member/queryMemberInfo.do", 200, profile.replace("\"isbound\": \"0\"", "\"isbound\": \"1\""));
        MyBankCardActivity cards = addCardFromCardList();
        Intent next = Shadows.shadowOf(cards).getNextStartedActivity();
        assertEquals(CardBindPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MyBankCardActivity", next.getStringExtra("come_from"));
    }

    @Test
    public void addingACardMarksACardNumberThatFailsItsCheck() throws Exception {
        MyBankCardActivity cards = addCardFromCardList();
        RealNameActivity add = open(cards, RealNameActivity.class);
        EditText number = add.findViewById(R.id.et_text_card_number);
        // The number is checked when focus leaves the field; a number that passes keeps the error
        // mark hidden.
        number.requestFocus();
        type(add, R.id.et_text_card_number, "6228480000000000018");
        add.findViewById(R.id.et_text_number).requestFocus();
        assertEquals(View.GONE, add.findViewById(R.id.img_card_number).getVisibility());

        number.requestFocus();
        // Changing only the last digit, from 8 to 9, makes the same number fail and the mark
        // appear.
        number.getText().replace(number.length() - 1, number.length(), "9");
        add.findViewById(R.id.et_text_number).requestFocus();
        assertEquals(View.VISIBLE, add.findViewById(R.id.img_card_number).getVisibility());
    }

    @Test
    public void aMemberWithoutACardAddsOneWithRealNameBeforeWithdrawing() throws Exception {
        // With no bound card the withdrawal asks for one; submitting raises an alert whose
        // confirmation opens the add-card form.
        BackendServer.answer("/bind/queryMemBankCard.do", 200, "{\"status\":\"1\",\"message\":\"未绑定银行卡\"}");
        MyWalletWithDrawsActivity withdraw = openWithdraw();
        assertTrue(Screen.texts(withdraw).contains("请添加银行卡"));
        click(withdraw, R.id.btn_withdraws_submit);
        confirm();
        RealNameActivity add = open(withdraw, RealNameActivity.class);
        type(add, R.id.et_text_name, "王小明");
        type(add, R.id.et_text_card_number, "6228480000000000018");
        Backend.settle();
        type(add, R.id.et_text_number, "13800138000");
        // 17 digits are refused; appending 4 makes the 18-digit 110101199001011234, which is
        // accepted and sent.
        type(add, R.id.et_text_cardId, "11010119900101123");
        click(add, R.id.bt_next);
        assertEquals("您输入的身份证号有误", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_text_cardId, "4");
        click(add, R.id.bt_next);

        assertEquals("110101199001011234", sent("/bind/bindBankCard.do").getString("idNumber"));
        // Opened from the withdrawal, the form returns RESULT_OK with the new card's bank name.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(add).getResultCode());
        assertEquals("中国农业银行", Shadows.shadowOf(add).getResultIntent().getStringExtra("bankName"));
    }

    @Test
    public void addingACardRefusesAWrongNumberAndACardItCannotPayOut() throws Exception {
        MyBankCardActivity cards = addCardFromCardList();
        RealNameActivity add = open(cards, RealNameActivity.class);
        type(add, R.id.et_text_number, "13800138000");
        // A 15-digit number is refused before any bind request.
        type(add, R.id.et_text_card_number, "622848000000018");
        click(add, R.id.bt_next);
        assertEquals("您输入的银行卡号有误", ShadowToast.getTextOfLatestToast());

        // The lookup now answers with a credit card type, which the form refuses to add.
        BackendServer.answer("/CubeMPOSConsole/bank/getBankPayline.do", 200,
                "{\"status\":\"0\",\"cardType\":\"贷记卡\",\"paymentBank\":\"中国农业银行\",\"paymentLine\":\"103100000026\"}");
        ((EditText) add.findViewById(R.id.et_text_card_number)).setText("");
        // The field was emptied first, since it keeps its grouped text and new keys would append
        // to it.
        type(add, R.id.et_text_card_number, "6228480000000000018");
        Backend.settle();
        click(add, R.id.bt_next);
        assertEquals("无法添加信用卡，亲", ShadowToast.getTextOfLatestToast());

        // A failed lookup leaves no paying bank, and the form refuses that card too; none of the
        // three attempts sent a bind request.
        BackendServer.answer("/CubeMPOSConsole/bank/getBankPayline.do", 200, "{\"status\":\"1\",\"message\":\"卡号无效\"}");
        ((EditText) add.findViewById(R.id.et_text_card_number)).setText("");
        type(add, R.id.et_text_card_number, "6228480000000000018");
        Backend.settle();
        click(add, R.id.bt_next);
        assertEquals("该卡片所属银行,暂不支持提现!", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.received("/bind/bindBankCard.do").isEmpty());
    }
}
