/*
 * Tests of food ordering, from a merchant menu through the cart, placing an order, picking an
 * address and remark, and paying on the pay screen. Helpers chain the screens. menu() builds
 * OrderFoodAty with merchant extras, and cart() taps dishes and opens ShopCarAty. dineIn() places
 * a table order and opens PayOrderActivity, and next() checks the class of the screen just started
 * and builds it. Each step waits for the text or state a reply produces and checks the recorded
 * request bodies. BackendServer.answer supplies refusals for the failure cases.
 */
package com.braridex.member.jobs.coupons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.AddAddressActivity;
import com.braridex.member.activity.ChooseReceiptAddress;
import com.braridex.member.activity.OrderFoodAty;
import com.braridex.member.activity.PayOrderActivity;
import com.braridex.member.activity.PayOrderSuccessAty;
import com.braridex.member.activity.ShopCarAty;
import com.braridex.member.activity.ShopCarTagAty;
import com.braridex.member.activity.TakeOutSubmitOrder;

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

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 55: order food from a merchant's menu, place the order and pay it. */
@RunWith(RobolectricTestRunner.class)
public class OrderFoodTest {

    private static final String CANCEL_PAY = "/WeChatConsole/wechatPayment/cancelPay.do";
    private static final String ADD_ADDRESS = "/food/addTakeoutAddr.do";

    @Before
    public void setUp() throws Exception {
        Member.start();
    }

    /**
     * Takes and removes the queued Intent and fails unless it targets cls. It then builds that
     * activity through setup().
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The menu of merchant 20001, dine-in ("0") or take-out ("1"), with its dishes shown. */
    private static OrderFoodAty menu(String orderType) throws Exception {
        // The default discount is "8". The dish file's 68.00 for 水煮鱼 at 80% gives 54.40, and
        // adding the undiscounted 柠檬茶 at 10.00 gives the 64.40 asserted on the pay screen.
        return menu(orderType, "8");
    }

    private static OrderFoodAty menu(String orderType, String discount) throws Exception {
        // feeStandard "20" matches the take-out shortfall asserted later: one 柠檬茶 at 10.00 leaves
        // 20 - 10 = 10.00.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderFoodAty.class)
                .putExtra("merchantID", "20001").putExtra("merchantName", "悦来茶餐厅").putExtra("landmark", "天河")
                .putExtra("discount", discount).putExtra("takeOutType", orderType).putExtra("merPhoto", "https://member.example/img/mer_20001.png")
                .putExtra("distFee", "5").putExtra("feeStandard", "20").putExtra("freeStandard", "100").putExtra("range", "3");
        OrderFoodAty menu = Robolectric.buildActivity(OrderFoodAty.class, intent).setup().get();
        Backend.waitForFrames(() -> Screen.texts(menu).contains("水煮鱼"));
        return menu;
    }

    /** Taps the add button of each dish row named, then opens the cart. */
    private static ShopCarAty cart(OrderFoodAty menu, String... dishes) throws Exception {
        ViewGroup list = menu.findViewById(R.id.pinnedListView);
        for (String dish : dishes) {
            // Only rows currently laid out are children of the list, so each dish must be visible.
            // A name that matches several rows is tapped once per row.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Screen.texts(list.getChildAt(i)).contains(dish)) {
                    list.getChildAt(i).findViewById(R.id.tv_order_num_add).performClick();
                }
            }
        }
        TextView badge = menu.findViewById(R.id.tv_shop_car_flag);
        // The badge must read the number of names given, so each name should add exactly one item.
        Backend.waitForFrames(() -> String.valueOf(dishes.length).equals(badge.getText().toString()));
        menu.findViewById(R.id.iv_shop_car).performClick();
        return next(menu, ShopCarAty.class);
    }

    /** The pay screen of a dine-in order of 水煮鱼 and 柠檬茶 placed at table 12. */
    private static PayOrderActivity dineIn() throws Exception {
        ShopCarAty cart = cart(menu("0"), "水煮鱼", "柠檬茶");
        assertTrue(Screen.texts(cart).toString(), Screen.texts(cart).containsAll(Arrays.asList("水煮鱼", "柠檬茶")));
        ((EditText) cart.findViewById(R.id.et_desk_num)).setText("12");
        cart.findViewById(R.id.btn_submit_shop).performClick();
        Backend.waitForFrames(() -> Shadows.shadowOf(cart).peekNextStartedActivity() != null);
        String order = BackendServer.lastBody("/food/generateOrder.do");
        // The order body must hold table "12" and both dish ids, D101 and D202.
        assertTrue(order, order.contains("\"tableNo\":\"12\"") && order.contains("D101") && order.contains("D202"));
        PayOrderActivity pay = next(cart, PayOrderActivity.class);
        Backend.waitForFrames(() -> Screen.texts(pay).contains("268.50 元"));
        Thread.sleep(500); // the app takes clicks within 500 ms of the last dish tap as double clicks
        return pay;
    }

    /** 水煮鱼 at 10.50 with discount 8.5 and the undiscounted 柠檬茶 come to 18.925, which the cart rounds up. */
    @Test
    public void roundsAHalfCentTotalUp() throws Exception {
        String dishes = new String(Files.readAllBytes(Paths.get("stubs/server/data/food/queryMerDishList.do.json")), StandardCharsets.UTF_8);
        // The replace changes every "68.00" in the file, so it relies on only 水煮鱼 having that
        // price. 10.50 × 0.85 = 8.925 plus 10.00 gives the total.
        BackendServer.answer("/food/queryMerDishList.do", 200, dishes.replace("\"68.00\"", "\"10.50\""));
        ShopCarAty cart = cart(menu("0", "8.5"), "水煮鱼", "柠檬茶");
        assertTrue(Screen.texts(cart).toString(), Screen.texts(cart).contains("应付:¥18.93"));
    }

    /** A merchant whose menu has no category yet shows an empty menu. */
    @Test
    public void showsAnEmptyMenu() throws Exception {
        // A status "0" reply with an empty body list means the merchant has no categories.
        BackendServer.answer("/food/queryMerDishList.do", 200, "{\"status\":\"0\",\"message\":\"查询成功\",\"body\":[]}");
        // Only the merchant extras are passed, with no discount or take-out type.
        OrderFoodAty menu = Robolectric.buildActivity(OrderFoodAty.class, new Intent(RuntimeEnvironment.getApplication(), OrderFoodAty.class)
                .putExtra("merchantID", "20001").putExtra("merchantName", "悦来茶餐厅").putExtra("landmark", "天河")).setup().get();
        // The load counts as done once no view with id myDialog is found.
        Backend.waitForFrames(() -> menu.findViewById(R.id.myDialog) == null);
        assertEquals(0, ((ListView) menu.findViewById(R.id.left_listview)).getAdapter().getCount());
    }

    /** Chooses a pay channel on the pay screen and confirms. */
    private static void confirm(PayOrderActivity pay, int channel) throws Exception {
        // The same 500 ms pause as in dineIn keeps the channel tap from counting as a double
        // click.
        Thread.sleep(500);
        pay.findViewById(channel).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void ordersDineInAndPaysWithTheWallet() throws Exception {
        PayOrderActivity pay = dineIn();
        assertTrue(Screen.texts(pay).containsAll(Arrays.asList("订单号：PO202405201200001", "64.40")));
        // Wallet payment goes through the confirm dialog. With the default reply it must send
        // useWallet "0" and toast that it is unfinished.
        pay.findViewById(R.id.ll_wallet).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_pay).performClick();
        Backend.waitForFrames(() -> "钱包支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        String paid = BackendServer.lastBody("/WeChatConsole/wallet/pay.do");
        assertTrue(paid, paid.contains("\"orderNo\":\"PO202405201200001\"") && paid.contains("\"useWallet\":\"0\""));

        // A reply with status, returnCode and resultCode all "0" counts as paid. After another 500
        // ms pause, the same confirm finishes the screen and starts PayOrderSuccessAty.
        BackendServer.answer("/WeChatConsole/wallet/pay.do", 200, "{\"status\":\"0\",\"returnCode\":\"0\",\"resultCode\":\"0\",\"message\":\"支付成功\"}");
        Thread.sleep(500);
        pay.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_pay).performClick();
        Backend.waitForFrames(() -> pay.isFinishing());
        assertEquals(PayOrderSuccessAty.class.getName(), Shadows.shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    /** Alipay and UnionPay end cancelled in their stand-ins, WeChat is not installed; a failure answer shows its msg. */
    @Test
    public void paysWithTheOtherChannelsWhichEndUnpaid() throws Exception {
        PayOrderActivity pay = dineIn();
        pay.findViewById(R.id.ll_other).performClick();
        confirm(pay, R.id.ll_alipay);
        // Alipay must end with a cancelPay call carrying payChannel "1" and a failure toast. The
        // confirm label showing 64.40 again marks the screen as ready for the next channel.
        Backend.waitForFrames(() -> BackendServer.lastBody(CANCEL_PAY) != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.lastBody(CANCEL_PAY), BackendServer.lastBody(CANCEL_PAY).contains("\"payChannel\":\"1\""));
        Backend.waitForFrames(() -> Screen.texts(pay).contains("确认支付 :¥64.40"));

        // For WeChat, the order is placed with payableMoney 64.40 before the dialog appears, and
        // its positive button closes it.
        confirm(pay, R.id.ll_wechat);
        Backend.waitForFrames(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "您未安装微信,请重新选择付款方式".equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertTrue(BackendServer.lastBody("/WeChatConsole/wechatPayment/placeAnOrder.do").contains("\"payableMoney\":\"64.40\""));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // reset() clears the latest dialog, so the next wait only matches the dialog the bank
        // channel opens.
        ShadowAlertDialog.reset();
        confirm(pay, R.id.ll_bank);
        Backend.waitForFrames(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the bank dialog sends a second cancelPay, this time with payChannel "2".
        Backend.waitForFrames(() -> BackendServer.received(CANCEL_PAY).size() == 2);
        assertTrue(BackendServer.lastBody(CANCEL_PAY).contains("\"payChannel\":\"2\""));

        // A status "1" reply from getPayData must reach the toast as its msg.
        BackendServer.answer("/WeChatConsole/alipy/getPayData.do", 200, "{\"status\":\"1\",\"msg\":\"订单已关闭\"}");
        Backend.waitForFrames(() -> Screen.texts(pay).contains("确认支付 :¥64.40"));
        confirm(pay, R.id.ll_alipay);
        Backend.waitForFrames(() -> "订单已关闭".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ordersTakeOutToAnotherAddressThenGivesItUp() throws Exception {
        // Take-out type "1" leads from the cart to TakeOutSubmitOrder, not to the pay screen.
        ShopCarAty cart = cart(menu("1"), "水煮鱼", "柠檬茶");
        cart.findViewById(R.id.btn_submit_shop).performClick();
        Backend.waitForFrames(() -> Shadows.shadowOf(cart).peekNextStartedActivity() != null);
        TakeOutSubmitOrder submit = next(cart, TakeOutSubmitOrder.class);
        Backend.waitForFrames(() -> Screen.texts(submit).contains("王小明"));

        submit.findViewById(R.id.rl_choose_address).performClick();
        Intent pick = Shadows.shadowOf(submit).getNextStartedActivity();
        ChooseReceiptAddress addresses = Robolectric.buildActivity(ChooseReceiptAddress.class, pick).setup().get();
        Backend.waitForFrames(() -> Screen.texts(addresses).contains("李小红"));
        ((ListView) addresses.findViewById(R.id.receipt_address_list)).performItemClick(null, 1, 1);
        Backend.waitForFrames(() -> addresses.isFinishing());
        Shadows.shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(addresses).getResultIntent());

        submit.findViewById(R.id.rl_order_remarks).performClick();
        pick = Shadows.shadowOf(submit).getNextStartedActivity();
        ShopCarTagAty remark = Robolectric.buildActivity(ShopCarTagAty.class, pick).setup().get();
        ((EditText) remark.findViewById(R.id.et_tag)).setText("不吃辣,不放蒜,不放香菜");
        remark.findViewById(R.id.btn_commit_private_message).performClick();
        assertEquals("最多10个字", ((EditText) remark.findViewById(R.id.et_tag)).getError().toString());
        ((EditText) remark.findViewById(R.id.et_tag)).setText("不吃辣");
        remark.findViewById(R.id.btn_commit_private_message).performClick();
        Shadows.shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(remark).getResultIntent());
        Backend.waitForFrames(() -> Screen.texts(submit).containsAll(Arrays.asList("李小红", "不吃辣")));

        submit.findViewById(R.id.btn_submit_order).performClick();
        Backend.waitForFrames(() -> Shadows.shadowOf(submit).peekNextStartedActivity() != null);
        String order = BackendServer.lastBody("/food/placeTakeOutOrder.do");
        // The take-out order body must carry the picked address id and the remark.
        assertTrue(order, order.contains("\"addrId\":\"AD02\"") && order.contains("\"remark\":\"不吃辣\""));
        PayOrderActivity pay = next(submit, PayOrderActivity.class);
        Backend.waitForFrames(() -> Screen.texts(pay).contains("订单号：TO202405201210001"));
        // Leaving the pay screen through ll_back and confirming must cancel the take-out order by
        // its number and finish the screen.
        pay.findViewById(R.id.ll_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_pay).performClick();
        Backend.waitForFrames(() -> pay.isFinishing());
        assertTrue(BackendServer.lastBody("/food/cancelTakeoutOrder.do").contains("TO202405201210001"));
    }

    /** A refused new address shows why and stays open; an accepted one closes with RESULT_OK. */
    @Test
    public void aNewAddressClosesOnlyWhenTheServerTakesIt() throws Exception {
        BackendServer.answer(ADD_ADDRESS, 200, "{\"status\":\"1\",\"message\":\"超出配送范围\"}");
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.et_contact)).setText("赵小刚");
        ((EditText) add.findViewById(R.id.et_contact_phone)).setText("13700137000");
        ((EditText) add.findViewById(R.id.et_address)).setText("越秀区北京路1号");
        // The fields are filled once, and the second save reuses them with only the reply changed.
        add.findViewById(R.id.btn_save).performClick();
        Backend.waitForFrames(() -> "超出配送范围".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        BackendServer.answer(ADD_ADDRESS, 200, "{\"status\":\"0\",\"message\":\"新增地址成功\"}");
        add.findViewById(R.id.btn_save).performClick();
        Backend.waitForFrames(add::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(add).getResultCode());
        assertTrue(BackendServer.lastBody(ADD_ADDRESS).contains("\"contact\":\"赵小刚\""));
    }

    /** An empty cart does not open, a take-out cart under the minimum is held, and a refused order shows why. */
    @Test
    public void holdsEmptySmallOrRefusedOrders() throws Exception {
        OrderFoodAty menu = menu("1");
        // With nothing added, the cart button only toasts. A null next Intent shows that no screen
        // was started.
        menu.findViewById(R.id.iv_shop_car).performClick();
        assertEquals("购物车还是空的,快起选购吧", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(menu).getNextStartedActivity());
        ShopCarAty small = cart(menu, "柠檬茶");
        TextView submit = small.findViewById(R.id.btn_submit_shop);
        // One 柠檬茶 at 10.00 against the 20 minimum leaves 10.00 short, and the button shows that
        // and is not clickable.
        assertEquals("还差￥10.00", submit.getText().toString());
        assertFalse(submit.isClickable());

        // A refused dine-in order must toast the reason, make no buildOrder request (lastBody
        // stays null) and start no pay screen.
        BackendServer.answer("/food/generateOrder.do", 200, "{\"status\":\"1\",\"message\":\"餐厅已打烊\"}");
        ShopCarAty cart = cart(menu("0"), "水煮鱼");
        cart.findViewById(R.id.btn_submit_shop).performClick();
        Backend.waitForFrames(() -> "餐厅已打烊".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(BackendServer.lastBody("/WeChatConsole/wechatPayment/buildOrder.do"));
        assertNull(Shadows.shadowOf(cart).getNextStartedActivity());
    }
}
