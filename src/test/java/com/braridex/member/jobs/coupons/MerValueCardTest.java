/*
 * Tests a merchant's value-card templates as MerValueCardActivity and ValueCardFragment list them,
 * all served from the card-template query. A list screen is built from an intent carrying
 * merchantID and merchantName, and rows are clicked to reach ValueCardDetailActivity. The tests
 * check the texts shown, the extras passed on and the request bodies the server recorded. One test
 * activates a card from its detail, and another searches in the fragment with a failing answer so
 * that the empty state shows.
 */
package com.braridex.member.jobs.coupons;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.braridex.member.Backend;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.MerValueCardActivity;
import com.braridex.member.activity.ValueCardDetailActivity;
import com.braridex.member.fragment.ValueCardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 60: a merchant's value-card templates, in MerValueCardActivity or ValueCardFragment. */
@RunWith(RobolectricTestRunner.class)
public class MerValueCardTest {

    /**
     * Path of the card-template query; appending .json under stubs/server/data gives the response
     * file that activatesACardFromItsDetail reads.
     */
    private static final String CARDS = "/member/valuecard/cardTypes.do";

    @Before
    public void setUp() throws Exception {
        Member.start();
    }

    @Test
    public void listsAMerchantsCardsAndOpensOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerValueCardActivity.class)
                .putExtra("merchantID", "20001").putExtra("merchantName", "悦来茶餐厅");
        MerValueCardActivity cards = Robolectric.buildActivity(MerValueCardActivity.class, intent).setup().get();
        // Waits for the 午餐次卡 row, then checks the other row, a rule text, the merchant name and
        // the end-of-list footer.
        Backend.waitForFrames(() -> Screen.texts(cards).contains("午餐次卡(次卡)"));
        assertTrue(Screen.texts(cards).containsAll(Arrays.asList("悦来茶餐厅", "会员储值卡(金额卡)", "充值500元送80元", "以上为全部信息")));
        String body = BackendServer.lastBody(CARDS);
        // The first query asks for page 0 for this merchant and for the logged-in member 10001.
        assertTrue(body.contains("\"merchantID\":\"20001\"") && body.contains("\"memberID\":\"10001\"") && body.contains("\"page\":0"));

        ((ListView) cards.findViewById(R.id.valuecard_list)).performItemClick(null, 1, 1);
        // The row at position 1 opens the detail of template VT02, with from set to
        // ValueCardFragment and active set to 1.
        Intent next = Shadows.shadowOf(cards).getNextStartedActivity();
        assertEquals(ValueCardDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("VT02", next.getStringExtra("cardTypeID"));
        assertEquals("ValueCardFragment", next.getStringExtra("from"));
        assertEquals("1", next.getStringExtra("active"));
    }

    @Test
    public void activatesACardFromItsDetail() throws Exception {
        String cards = new String(Files.readAllBytes(Paths.get("stubs/server/data" + CARDS + ".json")), StandardCharsets.UTF_8);
        // Rewrites each active value of 0 to 2 in the template response; with that answer the
        // first row's detail shows 激活.
        BackendServer.answer(CARDS, 200, cards.replace("\"active\":\"0\"", "\"active\":\"2\""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerValueCardActivity.class)
                .putExtra("merchantID", "20001").putExtra("merchantName", "悦来茶餐厅");
        MerValueCardActivity list = Robolectric.buildActivity(MerValueCardActivity.class, intent).setup().get();
        Backend.waitForFrames(() -> Screen.texts(list).contains("会员储值卡(金额卡)"));
        ((ListView) list.findViewById(R.id.valuecard_list)).performItemClick(null, 0, 0);
        // Position 0 is template VT01, the id that the activation request must carry.
        ValueCardDetailActivity detail = Robolectric.buildActivity(ValueCardDetailActivity.class,
                Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(Screen.texts(detail).contains("激活"));

        detail.findViewById(R.id.btn_pay).performClick();
        Backend.waitFor(() -> "激活成功".equals(ShadowToast.getTextOfLatestToast()));
        String body = BackendServer.lastBody("/merchant/valuecard/activeCard.do");
        assertTrue(body, body.contains("\"templateID\":\"VT01\"") && body.contains("\"merchantID\":\"20001\"") && body.contains("\"memberID\":\"10001\""));
        // After a successful activation the pay button is no longer shown.
        assertFalse(detail.findViewById(R.id.btn_pay).isShown());
    }

    @Test
    public void searchesByMerchantNameAndShowsNoDataOnAFailure() throws Exception {
        FragmentActivity host = Member.host(new ValueCardFragment());
        Backend.waitForFrames(() -> Screen.texts(host).contains("会员储值卡(金额卡)"));
        ((EditText) host.findViewById(R.id.et_search_valuecard)).setText(" 茶 ");
        // The answer with status 1 is set before searching, so the search fails and the no-data
        // view replaces the list.
        BackendServer.answer(CARDS, 200, "{\"status\":\"1\",\"message\":\"查询失败\"}");
        host.findViewById(R.id.ib_search_valuecard).performClick();
        Backend.waitForFrames(() -> host.findViewById(R.id.tv_confirm_nodata).isShown());
        // The padded keyword reaches the query trimmed to 茶.
        assertTrue(BackendServer.lastBody(CARDS).contains("\"merchantName\":\"茶\""));
        assertTrue(!host.findViewById(R.id.lv_confirm_data).isShown());
    }
}
