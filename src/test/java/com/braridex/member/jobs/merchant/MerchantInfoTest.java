/*
 * Checks MerchantInfoActivity for merchant 20001 and the screens it opens. setUp starts the
 * backend, places the device, logs the member in, and resets the share outcome and route result
 * that tests set. open() and show() build the detail from an Intent and wait until the merchant's
 * name and a commenter's name both show, so later taps meet a loaded page. Tests then tap its
 * buttons and check the request bodies sent, the toasts and the Intents started. Where their own
 * pages matter, they build MapPoiNavActivity or MerchantInfoCateActivity from those Intents.
 */
package com.braridex.member.jobs.merchant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.R;
import com.braridex.member.Screen;
import com.braridex.member.activity.LoginActivity;
import com.braridex.member.activity.MapPoiNavActivity;
import com.braridex.member.activity.MerchantInfoActivity;
import com.braridex.member.activity.MerchantInfoCateActivity;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.umeng.socialize.ShareAction;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import stub.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 10 to 14: a merchant's detail (MerchantInfoActivity), joining and leaving its membership,
 * sharing it, calling it or getting a route there (MapPoiNavActivity), and its services panel.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantInfoTest {

    /**
     * Merchant 20001's name as the detail shows it; show() waits for it.
     */
    private static final String NAME = "悦来茶餐厅(万达店)";

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.locateInGuangzhou();
        Backend.loggedIn();
        // Share and route results are static settings, so each test starts from a cancelled share
        // and no route.
        ShareAction.setOutcome(ShareAction.CANCEL);
        RoutePlanSearch.setResult(null);
    }

    /** Merchant 20001's detail, opened with the Intent a tap in the home tab's lists builds. */
    private static MerchantInfoActivity open() throws Exception {
        // Only the merchantID extra is set, as the home tab's list sets it.
        return show(new Intent(RuntimeEnvironment.getApplication(), MerchantInfoActivity.class).putExtra("merchantID", "20001"));
    }

    private static MerchantInfoActivity show(Intent intent) throws Exception {
        MerchantInfoActivity detail = Robolectric.buildActivity(MerchantInfoActivity.class, intent).setup().get();
        // Also waits for a commenter's name, so both the detail and its comments have arrived
        // before the test goes on.
        Backend.waitFor(() -> Screen.texts(detail).containsAll(Arrays.asList(NAME, "爱吃的小李")));
        return detail;
    }

    private static Intent next(Activity activity) {
        // Takes the activity's next started Intent, so a second call returns the one after it, or
        // null.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static void click(View view) throws Exception {
        view.performClick();
        // Settling after each click lets the requests and answers the click causes finish before
        // the test checks them.
        Backend.settle();
    }

    @Test
    public void merchantTappedOnTheHomeTabShowsItsDetailAndLikesAComment() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor(() -> Screen.texts(main).contains("星河影城"));
        ListView list = main.findViewById(R.id.list_nearby_near);
        // Position 1 is the first merchant row after the list's header; the Intent the tap starts
        // is handed to show().
        list.performItemClick(list.getChildAt(1), 1, 0);
        MerchantInfoActivity detail = show(next(main));

        assertTrue(Screen.texts(detail).containsAll(Arrays.asList("本店会员日为每周三，全单8.8折。", "口味:4.8",
                "天河区珠江新城华夏路16号", "会员8.8折", "储值卡充值100元，送20元\n储值卡充值300元，享9折", "WiFi",
                "周一至周日 07:00-22:00", "水晶虾饺、蜜汁叉烧包、豉汁蒸凤爪", "2条评价", "味道赞(12)", "周末食客")));
        // The detail query carries both ids, and the member's available cards are asked with
        // memId.
        String asked = BackendServer.lastBody("/myMerchant/queryMerchantDetails.do");
        assertTrue(asked.contains("\"merchantID\":\"20001\"") && asked.contains("\"memberID\":\"10001\""));
        assertTrue(BackendServer.lastBody("/newvaluecard/getMemAvailableCard.do").contains("\"memId\":\"10001\""));

        // Counts comment loads before the like, because the like must reload the comments exactly
        // once more.
        int loads = BackendServer.received("/myMerchant/queryDiscuss.do").size();
        RecyclerView comments = detail.findViewById(R.id.merchant_info_comment_content);
        // Taps the support marker on the first comment, at adapter position 0, whose id is C5001.
        click(comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_content_support_marker));
        String praise = BackendServer.lastBody("/memComment/updatePraise.do");
        assertTrue(praise.contains("\"commentId\":\"C5001\"") && praise.contains("\"memId\":\"10001\""));
        assertEquals(loads + 1, BackendServer.received("/myMerchant/queryDiscuss.do").size());
    }

    @Test
    public void detailThatFailsOrComesWithoutABodyIsToldAndTheCoverRemoved() throws Exception {
        // A 500 answer with no body must end in the network error toast, with the before_data
        // cover gone.
        BackendServer.answer("/myMerchant/queryMerchantDetails.do", 500, "");
        Activity failed = Robolectric.buildActivity(MerchantInfoActivity.class, new Intent().putExtra("merchantID", "20001")).setup().get();
        Backend.waitFor(() -> "网络错误，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, failed.findViewById(R.id.before_data).getVisibility());

        // An empty 200 object must end in the bad merchant info toast, also with the cover gone.
        BackendServer.answer("/myMerchant/queryMerchantDetails.do", 200, "{}");
        Activity empty = Robolectric.buildActivity(MerchantInfoActivity.class, new Intent().putExtra("merchantID", "20001")).setup().get();
        Backend.waitFor(() -> "商户信息有误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, empty.findViewById(R.id.before_data).getVisibility());
    }

    @Test
    public void detailWithoutItsMerchantPartShowsTheRest() throws Exception {
        JSONObject answer = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/myMerchant/queryMerchantDetails.do.json")),
                StandardCharsets.UTF_8));
        // Removes merList from the stored detail answer's body and keeps the rest.
        answer.getJSONObject("body").remove("merList");
        BackendServer.answer("/myMerchant/queryMerchantDetails.do", 200, answer.toString());
        Activity detail = Robolectric.buildActivity(MerchantInfoActivity.class, new Intent().putExtra("merchantID", "20001")).setup().get();
        // Waits for the rest of the detail and for the cards request, which must still go out
        // without merList.
        Backend.waitFor(() -> Screen.texts(detail).containsAll(Arrays.asList("本店会员日为每周三，全单8.8折。", "口味:4.8"))
                && !BackendServer.received("/newvaluecard/getMemAvailableCard.do").isEmpty());
        Backend.settle();
        assertEquals(View.GONE, detail.findViewById(R.id.before_data).getVisibility());
        // showedToast looks at every toast shown, not only the latest, so the bad info toast never
        // appeared.
        assertFalse(ShadowToast.showedToast("商户信息有误"));
    }

    @Test
    public void memberJoinsAndLeavesTheMerchant() throws Exception {
        MerchantInfoActivity detail = open();
        // head_right_img2 toggles membership; the first tap joins with merchantID and memberID.
        click(detail.findViewById(R.id.head_right_img2));
        assertEquals("入会成功", ShadowToast.getTextOfLatestToast());
        String join = BackendServer.lastBody("/member/becomemember.do");
        assertTrue(join.contains("\"merchantID\":\"20001\"") && join.contains("\"memberID\":\"10001\""));

        click(detail.findViewById(R.id.head_right_img2));
        assertEquals("取消入会成功", ShadowToast.getTextOfLatestToast());
        String leave = BackendServer.lastBody("/member/memSignOut.do");
        // Leaving goes to memSignOut, whose fields are cased merchantId and memberId, unlike the
        // join's.
        assertTrue(leave.contains("\"merchantId\":\"20001\"") && leave.contains("\"memberId\":\"10001\""));
    }

    @Test
    public void joiningAsksALoginFirstAndARefusedJoinIsTold() throws Exception {
        // Clears memberID in the preferences, so the detail opens with no member logged in.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putKey("memberID", "");
        MerchantInfoActivity detail = open();
        click(detail.findViewById(R.id.head_right_img2));
        Intent login = next(detail);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // With no member, the join tap opens LoginActivity tagged from_shop_detail, and neither
        // the join nor the cards request is sent.
        assertEquals("from_shop_detail", login.getStringExtra("from_start"));
        assertTrue(BackendServer.received("/member/becomemember.do").isEmpty());
        assertTrue(BackendServer.received("/newvaluecard/getMemAvailableCard.do").isEmpty());

        Backend.loggedIn();
        // A result from the login with code 2001 and no data makes the detail ask the cards
        // exactly once.
        Shadows.shadowOf(detail).receiveResult(login, 2001, null);
        Backend.settle();
        assertEquals(1, BackendServer.received("/newvaluecard/getMemAvailableCard.do").size());

        // Answers the join with a refusal message, which the toast must repeat as given.
        BackendServer.answer("/member/becomemember.do", 200, "{\"status\":\"0\",\"message\":\"入会失败，请稍后再试\"}");
        click(detail.findViewById(R.id.head_right_img2));
        assertEquals("入会失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void merchantIsSharedFromTheShareBoard() throws Exception {
        // RESULT makes the share report success, so choosing a platform toasts 分享成功.
        ShareAction.setOutcome(ShareAction.RESULT);
        MerchantInfoActivity detail = open();
        click(detail.findViewById(R.id.head_right_img1));
        ShadowAlertDialog board = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The share board is an alert dialog whose items are the four platforms in this order;
        // item 0 picks the first.
        assertEquals(Arrays.asList("WEIXIN", "WEIXIN_CIRCLE", "QQ", "SINA"), Arrays.asList(board.getItems()));
        board.clickOnItem(0);
        Backend.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void merchantIsCalledFromTheDialerAndRoutedToOnTheMap() throws Exception {
        MerchantInfoActivity detail = open();
        click(detail.findViewById(R.id.merchant_details_call_marker));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The call marker opens a sheet; textView finds the phone number's view in it by its text,
        // and the test taps it.
        click(textView(sheet.getWindow().getDecorView(), "020-38881234"));
        Intent dial = next(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI opens the dialer without placing the call.
        assertEquals("tel:020-38881234", dial.getDataString());

        // A walking route of 2345 metres with two steps between the two points, given to the map
        // screen's route search.
        RoutePlanSearch.setResult(new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR, Arrays.asList(new WalkingRouteLine(
                new RouteNode(new LatLng(23.129163, 113.264435)), new RouteNode(new LatLng(23.1364, 113.3251)), 2345,
                Arrays.asList(new WalkingRouteLine.WalkingStep("", "从中山五路出发", "到达华夏路"))))));
        click(detail.findViewById(R.id.merchant_info_to_map));
        Intent route = next(detail);
        // Coordinates pass as strings with six decimals: 23.1364 becomes 23.136400.
        assertEquals("23.136400", route.getStringExtra("latitude"));
        assertEquals("113.325100", route.getStringExtra("longitude"));
        MapPoiNavActivity map = Robolectric.buildActivity(MapPoiNavActivity.class, route).setup().get();
        Backend.settle();
        // 2345 metres shows as 2.3 km, next to a duration of 38 minutes.
        assertEquals("2.3公里  38分钟", ((TextView) map.findViewById(R.id.tv_time)).getText().toString());
        ListView steps = map.findViewById(R.id.lv_map_nav);
        assertEquals(Arrays.asList("从中山五路出发", "到达华夏路"), Arrays.asList(steps.getAdapter().getItem(0), steps.getAdapter().getItem(1)));

        click(map.findViewById(R.id.tv_open_map));
        // The open-map button starts a geo: Intent that begins with the destination's latitude.
        assertTrue(next(map).getDataString().startsWith("geo:23.13"));
    }

    @Test
    public void routeNotFoundIsToldAndABusRouteFallsBackToWalking() throws Exception {
        // Built directly, with the route result that setUp left null, so no route is found.
        MapPoiNavActivity map = Robolectric.buildActivity(MapPoiNavActivity.class,
                new Intent().putExtra("latitude", "23.136400").putExtra("longitude", "113.325100")).setup().get();
        Backend.settle();
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());

        // A bus tap toasts the walking suggestion, then falls back to walking; that search's
        // failure toast is the latest one.
        map.findViewById(R.id.ll_bus).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("未找到结果,建议使用步行"));
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void servicesAndDishesOpenInTheirPanel() throws Exception {
        MerchantInfoActivity detail = open();
        click(detail.findViewById(R.id.merchant_info_cate_service));
        // The services entry opens MerchantInfoCateActivity with facilities, hours and the
        // description, but not the dishes.
        Activity services = Robolectric.buildActivity(MerchantInfoCateActivity.class, next(detail)).setup().get();
        List<String> texts = Screen.texts(services);
        assertTrue(texts.containsAll(Arrays.asList("商户信息", "WiFi", "停车位", "包厢", "刷卡", "周一至周日 07:00-22:00",
                "老字号粤式茶餐厅，点心每日现做，招牌虾饺与叉烧包深受街坊喜爱。")));
        assertFalse(texts.contains("水晶虾饺、蜜汁叉烧包、豉汁蒸凤爪"));

        click(detail.findViewById(R.id.ll_merchant_cate_dish));
        // The dish entry opens the same activity showing only the dishes.
        texts = Screen.texts(Robolectric.buildActivity(MerchantInfoCateActivity.class, next(detail)).setup().get());
        assertTrue(texts.containsAll(Arrays.asList("招牌推荐", "水晶虾饺、蜜汁叉烧包、豉汁蒸凤爪")));
        assertFalse(texts.contains("WiFi"));
    }

    /** The text view showing a text, e.g. an item of the call sheet. */
    static View textView(View root, String text) {
        // Depth-first: the root first, then each child's subtree in order. The first match wins,
        // and null means no view shows the text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = textView(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
