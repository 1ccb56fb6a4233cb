/*
 * Tests the screens reached from a merchant's value card list: a card's detail, its transactions,
 * the member's whole bill, and changing, enabling or resetting the card password. setUp opens the
 * list with the default card answer and waits for its first row. The helpers openDetail, click and
 * open then move from screen to screen by building each activity from the intent the previous one
 * started. BackendServer records each posted body by path, and the tests check those bodies along
 * with the texts and toasts shown.
 */
package com.braridex.member.jobs.cards;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.CardBindPhoneActivity;
import com.braridex.member.activity.MemberValueCardActivity;
import com.braridex.member.activity.MyValueCardBillActivity;
import com.braridex.member.activity.ShopValueCardListActivity;
import com.braridex.member.activity.ValueCardDetailActivity;
import com.braridex.member.activity.ValueModifyPwd;
import com.braridex.member.activity.ValueTradeConsumeDetails;
import com.braridex.member.model.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 39 to 41: a card of the merchant's list (ShopValueCardListActivity, opened as
 * MerchantValueCardListAty opens it), its detail, its transactions and its password.
 */
@RunWith(RobolectricTestRunner.class)
public class ValueCardDetailTest {

    /**
     * Detail request path; openDetail waits for a body here before returning.
     */
    private static final String DETAIL = "/member/valuecard/queryDetailByAccID.do";
    /**
     * Password change path; its body and the number of times it was posted are both checked.
     */
    private static final String CHANGE_PWD = "/card/password/changePwd.do";

    /**
     * The card list built in setUp; click and openDetail act on it, and a test may replace it with
     * a rebuilt list.
     */
    private Activity cards;

    /**
     * Each test starts from a fresh backend and a member who is logged in.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopValueCardListActivity.class)
                .putExtra("merchantName", "悦来茶餐厅(万达店)");
        cards = Robolectric.buildActivity(ShopValueCardListActivity.class, intent).setup().get();
        // The default first card shows "8 remaining", and the list is only used after that text
        // appears.
        Backend.waitFor(() -> Screen.texts(cards).contains("剩余：8次"));
    }

    @Test
    public void tappedCardShowsItsDetail() throws Exception {
        Activity detail = openDetail();
        // The detail is asked for with the tapped card's account id as its only field.
        assertEquals("{\"cardID\":\"A30001\"}", BackendServer.lastBody(DETAIL));
        assertTrue(Screen.texts(detail).containsAll(Arrays.asList("储值卡详情", "修改密码", "取消密码")));
        // The card number and balance sit inside longer texts, so all the texts are joined and
        // searched as one string.
        assertTrue(String.join(" ", Screen.texts(detail)).contains("8800123456780001"));
        assertTrue(String.join(" ", Screen.texts(detail)).contains("320.00元"));
    }

    /**
     * A card with status "2" toasts that it is locked and opens nothing. Then a detail request
     * that fails with HTTP 500 shows the poor-network toast.
     */
    @Test
    public void lockedCardOpensNothingAndFailedDetailSaysSo() throws Exception {
        // One locked card whose balance of 5 shows as 5.00; the wait below keys on that text.
        BackendServer.answer("/member/valuecard/myValueCard.do", 200, "{\"status\":\"0\",\"hasNextPage\":false,\"cardList\":["
                + "{\"cardID\":\"A30003\",\"cardNo\":\"8800123456780003\",\"cardType\":\"1\",\"merchantName\":\"悦来茶餐厅\",\"balance\":\"5\","
                + "\"isMainCard\":\"1\",\"pinStatus\":\"0\",\"status\":\"2\",\"isOrNotRecharge\":\"1\",\"track\":\"8800123456780003=2612\"}]}");
        // The list is rebuilt with the same intent so it loads the new answer.
        cards = Robolectric.buildActivity(ShopValueCardListActivity.class, cards.getIntent()).setup().get();
        Backend.waitFor(() -> Screen.texts(cards).contains("余额：5.00元"));
        click(0);
        assertEquals("此卡已被锁", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(cards).getNextStartedActivity());

        // Restarting the backend puts the default card list back, so only the detail answer below
        // fails.
        Backend.start();
        BackendServer.answer(DETAIL, 500, "{}");
        cards = Robolectric.buildActivity(ShopValueCardListActivity.class, cards.getIntent()).setup().get();
        Backend.waitFor(() -> Screen.texts(cards).contains("剩余：8次"));
        openDetail();
        // The 500 answer is reported with the poor-network toast.
        assertEquals("网络连接不佳，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardTransactionsFromTheDetail() throws Exception {
        Activity detail = openDetail();
        detail.findViewById(R.id.tv_values_details).performClick();
        Activity trades = open(ValueTradeConsumeDetails.class, detail);
        Backend.waitFor(() -> Screen.texts(trades).contains("订单编号：VC202404201015003"));
        JSONObject body = body("/newvaluecard/getCardTranInf.do").getJSONObject("body");
        assertEquals("8800123456780001", body.getString("cardNo"));
        // Transactions are asked for from page 0 for the card's number.
        assertEquals(0, body.getInt("page"));
        assertTrue(Screen.texts(trades).containsAll(Arrays.asList("储值卡号：8800123456780001", "实付金额：86.00", "充值金额：300.00")));

        ListView list = trades.findViewById(R.id.lv_data);
        // The row at position 1 opens a dialog for that row's order, which is not the first row's
        // order.
        list.performItemClick(null, 1, 1);
        List<String> dialog = Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog.containsAll(Arrays.asList("订单编号：VC202405181236001", "实付金额：86.00", "打折折扣：9折", "可用余额：320.00")));
    }

    /**
     * The bill screen needs no card: it asks by member id and lists the transactions of all the
     * member's cards.
     */
    @Test
    public void allCardTransactionsOfTheMember() throws Exception {
        Activity bill = Robolectric.buildActivity(MyValueCardBillActivity.class).setup().get();
        Backend.waitFor(() -> Screen.texts(bill).contains("订单编号：VC202405181236001"));
        assertEquals("10001", body("/newvaluecard/getCardTranInf.do").getJSONObject("body").getString("memId"));
        assertTrue(Screen.texts(bill).containsAll(Arrays.asList("消费明细", "悦来茶餐厅", "实付金额：86.00")));
    }

    @Test
    public void changePasswordSendsItEncrypted() throws Exception {
        // The bound phone is stored in preferences before the password screen opens, and that
        // screen shows it.
        SharedPreferencesUtil.getInstance(cards).putKey("bindPhone", "13800138000");
        Activity detail = openDetail();
        detail.findViewById(R.id.btn_modify_value_pwd).performClick();
        Activity pwd = open(ValueModifyPwd.class, detail);
        assertTrue(Screen.texts(pwd).containsAll(Arrays.asList("修改储值卡密码", "13800138000")));

        pwd.findViewById(R.id.btn_new_number_code).performClick();
        Backend.waitFor(() -> BackendServer.lastBody("/captcha/getCaptchaDES.do") != null);
        // The phone is sent in a non-empty form that does not contain the plain number.
        String phone = body("/captcha/getCaptchaDES.do").getString("phone");
        assertFalse(phone.isEmpty() || phone.contains("13800138000"));
        // After the code is requested, a countdown is shown; the pattern accepts 0 to 69 seconds.
        assertTrue(Screen.texts(pwd).stream().anyMatch(t -> t.matches("[1-6]?\\d秒")));

        type(pwd, R.id.et_new_number_code, "246810");
        type(pwd, R.id.et_new_input_pwd, "123456");
        // The two passwords differ, so the first submit is refused by a toast.
        type(pwd, R.id.et_submit_pwd, "654321");
        pwd.findViewById(R.id.update_btn_submit).performClick();
        assertEquals("两次输入的密码不相同,请重新输入", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.et_submit_pwd, "123456");
        pwd.findViewById(R.id.update_btn_submit).performClick();
        // The screen finishes after a successful change.
        Backend.waitFor(pwd::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        JSONObject body = body(CHANGE_PWD).getJSONObject("body");
        assertEquals("A30001", body.getString("cardId"));
        assertEquals("246810", body.getString("validationCode"));
        // The password, like the phone, is sent in a form that does not contain the typed digits.
        assertFalse(body.getString("password").isEmpty() || body.getString("password").contains("123456"));
        // Exactly one change request shows that the refused submit never reached the backend.
        assertEquals(1, BackendServer.received(CHANGE_PWD).size());
    }

    @Test
    public void enablePasswordNeedsTheCodeAndShowsTheRefusal() throws Exception {
        Activity detail = openDetail();
        // The cancel-password button opens the same password screen in its enable mode.
        detail.findViewById(R.id.btn_cancel_value_pwd).performClick();
        Activity pwd = open(ValueModifyPwd.class, detail);
        assertTrue(Screen.texts(pwd).contains("启用储值卡密码"));
        // Submitting with no code is refused before any request.
        pwd.findViewById(R.id.update_btn_submit).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        // A status "2" answer is refused, and its message is shown as the toast.
        BackendServer.answer("/card/password/suspendPwd.do", 200, "{\"status\":\"2\",\"message\":\"验证码错误\"}");
        type(pwd, R.id.et_new_number_code, "111111");
        pwd.findViewById(R.id.update_btn_submit).performClick();
        Backend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("A30001", body("/card/password/suspendPwd.do").getJSONObject("body").getString("cardId"));
        // After the refusal the screen stays open, so the user can retry.
        assertFalse(pwd.isFinishing());
    }

    /**
     * Reset on a card row first opens phone binding. Once the phone is bound, the member's card
     * list opens, and reset from there reaches the password screen with that phone.
     */
    @Test
    public void resetPasswordOnTheCardBindsAPhoneFirst() throws Exception {
        ListView list = cards.findViewById(R.id.lv_confirm_data);
        // Reset is a button inside the card row, so the row is built through the adapter and the
        // button clicked.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_reset).performClick();
        Activity bind = open(CardBindPhoneActivity.class, cards);
        type(bind, R.id.et_bink_phone, "13800138001");
        bind.findViewById(R.id.bt_bink_code).performClick();
        Backend.waitFor(() -> BackendServer.lastBody("/member/getRegCodeDES.do") != null);
        type(bind, R.id.et_bink_phone_code, "135790");
        bind.findViewById(R.id.bt_bink_sure).performClick();
        // Binding finishes the screen; the bound phone is the one typed above.
        Backend.waitFor(bind::isFinishing);
        assertEquals("13800138001", body("/member/thirdPart/appThirdBoundPhone.do").getJSONObject("body").getString("phone"));
        // Finishing after binding starts the member's card list.
        Activity mine = open(MemberValueCardActivity.class, bind);
        Backend.waitFor(() -> Screen.texts(mine).contains("剩余：8次"));
        assertTrue(Screen.texts(mine).containsAll(Arrays.asList("我的储值卡", "8800 1234 5678 0001")));

        list = mine.findViewById(R.id.lv_value_card_data);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_reset).performClick();
        Activity pwd = open(ValueModifyPwd.class, mine);
        assertTrue(Screen.texts(pwd).containsAll(Arrays.asList("修改储值卡密码", "13800138001")));
    }

    /**
     * Opens the detail of the first card. The wait and settle make sure the detail answer has been
     * shown before a test reads it.
     */
    private Activity openDetail() throws Exception {
        click(0);
        Activity detail = open(ValueCardDetailActivity.class, cards);
        Backend.waitFor(() -> BackendServer.lastBody(DETAIL) != null);
        Backend.settle();
        return detail;
    }

    /**
     * getChildAt needs rows that are laid out, which is why setUp and the rebuilt lists wait for a
     * card text first.
     */
    private void click(int position) {
        ListView list = cards.findViewById(R.id.lv_confirm_data);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** Opens the screen that the given one started last, as the program does. */
    private static <T extends Activity> T open(Class<T> type, Activity from) {
        // Fails if the last started screen is not of the given type, before that screen is built.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Parses the last body posted to path; it throws if nothing was posted there.
     */
    private static JSONObject body(String path) throws Exception {
        return new JSONObject(BackendServer.lastBody(path));
    }
}
