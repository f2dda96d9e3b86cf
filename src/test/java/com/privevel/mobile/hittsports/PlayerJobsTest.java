/*
 * Drives the player's screens end to end through AppDriver under Robolectric, with native graphics
 * and a fixed 480x800 mdpi screen, and checks both what the views show and what the StubServer's
 * tables hold afterwards. A player reaches MainActivity in one of two ways. signUp goes through
 * LoginActivity's register form, and submitCodeForm reads the texted code from server.data.codes.
 * signedIn stores a sign-in with AppDriver.signIn and then overwrites the stored password that the
 * silent re-login sends. The list helpers read rows through the adapter, with any
 * HeaderViewListAdapter unwrapped, so headers and footers are never counted. After each test the
 * server is stopped and the baidu.location.city property is cleared.
 */
package com.privevel.mobile.hittsports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.privevel.mobile.hittsports.activity.AccountMananger;
import com.privevel.mobile.hittsports.activity.BadMintonOrderDetailActivity;
import com.privevel.mobile.hittsports.activity.BadMintonOrderScreeningActivity;
import com.privevel.mobile.hittsports.activity.BadMintonReviewListActivity;
import com.privevel.mobile.hittsports.activity.ConnectionErrorActivity;
import com.privevel.mobile.hittsports.activity.LoginActivity;
import com.privevel.mobile.hittsports.activity.MainActivity;
import com.privevel.mobile.hittsports.activity.MyAccountsActivity;
import com.privevel.mobile.hittsports.activity.MyCouponActivity;
import com.privevel.mobile.hittsports.activity.MyOrderActivity;
import com.privevel.mobile.hittsports.activity.OrderActivity;
import com.privevel.mobile.hittsports.activity.SearchStatiumActivity;
import com.privevel.mobile.hittsports.activity.SelectActivity;
import com.privevel.mobile.hittsports.activity.StadiumPositionActivity;
import com.privevel.mobile.hittsports.activity.UserCardActivity;
import com.privevel.mobile.hittsports.activity.UserCardComfirmPayActivity;
import com.privevel.mobile.hittsports.activity.UserCardTypeActivity;
import com.privevel.mobile.hittsports.activity.UserCollectActivity;
import com.privevel.mobile.hittsports.activity.UserHistoryActivity;
import com.privevel.mobile.hittsports.activity.sportgroup.GroupAddmemberMain;
import com.privevel.mobile.hittsports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hittsports.bean.UserInfo;
import com.privevel.mobile.hittsports.tool.ConstantsYpy;
import com.privevel.mobile.hittsports.utils.SharedPreferencesUtils;
import com.ypy.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The player's jobs: main screen and drawer, home feed, venue list, venue detail and
 *  reviews, advantage and circle tabs, member cards, history and collection. */
@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = {AppDriver.RealTabHost.class, AppDriver.RealTabSpec.class})
public class PlayerJobsTest {
    // Set in each @Before and stopped in @After; tests seed rows into it before the app loads and
    // read it back afterwards.
    private StubServer server;
    // JUnit 4 makes a new instance for each test, so every test starts with its own driver.
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() throws Exception { server = StubServer.start(); }

    @After
    public void stopServer() {
        server.stop();
        // One test sets this property to an empty city, and clearing it keeps that setting from
        // reaching later tests.
        System.clearProperty("baidu.location.city");
    }

    private static Context ctx() { return RuntimeEnvironment.getApplication(); }

    // The "hisports" preferences, read through the app's own helper; the tests read the stored
    // user, the picked city and the recent-browse list from them.
    private static SharedPreferencesUtils sps() { return new SharedPreferencesUtils(ctx(), "hisports"); }

    /** From the launcher, signs a new player up on LoginActivity's register page: MainActivity opens. */
    private Activity signUp(String phone) {
        app.start(AppDriver.launcher(ctx()));
        // The register tab of the sign-in screen holds the code form that submitCodeForm fills.
        app.click("tv_tab_register");
        app.frame();
        // Every signed-up player gets the password abc123.
        return submitCodeForm(phone, "abc123");
    }

    /** Fills the phone / texted code / password form of register and reset, and submits it. */
    private Activity submitCodeForm(String phone, String password) {
        app.type("et_username", phone);
        // The code has to be requested before it is read: server.data.codes is keyed by phone
        // number and filled by that request.
        app.click("ll_get_verification");
        app.type("et_verify", server.data.codes.get(phone));
        app.type("et_password", password);
        app.type("et_password_again", password);
        // The returned activity is whatever is in front after the submit, MainActivity on success.
        return app.click("btn_register");
    }

    /** MainActivity of a seeded player (password 123456) as HomeFragment's login opens it (AppDriver.signIn),
     *  with storedPassword as the "password" its silent re-login sends. */
    private Activity signedIn(String phone, String storedPassword) throws Exception {
        AppDriver.signIn(phone, "123456");
        // Stored after signIn so that it takes the place of the real password; "wrong" makes the
        // silent re-login fail and leads to the log-out prompt.
        sps().saveStringPref("password", storedPassword);
        return app.start(new Intent(ctx(), MainActivity.class));
    }

    /** Taps the view showing this text once the screen shows it (the home feed fills in over a few seconds). */
    private Activity tapWhenShown(String text) {
        // Up to ten tries: each failed lookup is followed by a settle so the feed can load more.
        // The final call lets the driver's exception through, so a text that never shows fails the
        // test.
        for (int i = 0; i < 10; i++) {
            try { return app.clickText(text); } catch (IllegalArgumentException notYet) { app.settle(); }
        }
        return app.clickText(text);
    }

    // String.valueOf turns a null text into "null" rather than throwing.
    private String text(String id) { return String.valueOf(((TextView) app.view(id)).getText()); }

    /** The free-court count on the second idle-date chip of the first stadium row shown. */
    private String tomorrowsChip() {
        // Reads the bottom text of the second chip in the first row's date strip.
        return String.valueOf(((TextView) ((ViewGroup) app.view("ll_release_orders")).getChildAt(1).findViewById(R.id.tv_bottom_text)).getText());
    }

    /** The rows (adapter items, headers and footers left out) of the list with this id. */
    private Adapter rows(String listId) {
        Adapter a = ((AdapterView<?>) app.view(listId)).getAdapter();
        // Without the unwrap, the count would include the list's header and footer views.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The stadium names (tv_name) of the rows of the list with this id, as its adapter draws them. */
    private List<String> names(String listId) {
        // Each row is built afresh through getView with no view to reuse, so the name is what the
        // adapter draws for that position, whether or not the row is on screen.
        AdapterView<?> list = (AdapterView<?>) app.view(listId);
        Adapter a = rows(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++)
            out.add(String.valueOf(((TextView) a.getView(i, null, list).findViewById(R.id.tv_name)).getText()));
        return out;
    }

    @Test
    public void mainScreenAfterSignUp_cityLabelDrawerAboutAndExit() {
        assertEquals(MainActivity.class, signUp("13900001111").getClass());
        // A new player's city label starts at 北京市.
        assertEquals("北京市", text("tv_head_city"));

        // The city label opens SelectActivity; the third entry picks 上海市, and the home screen
        // reloads with that city's stadiums.
        assertEquals(SelectActivity.class, app.click("tv_head_city").getClass());
        app.item("lv_news_list", 2);
        assertEquals("上海市", text("tv_head_city"));
        assertNotNull(app.viewWithText("陆家嘴羽毛球馆"));
        System.setProperty("baidu.location.city", ""); // a failed fix names no city: the picked city stays
        // Tapping the label again with no city found keeps 上海市 stored.
        app.click("tv_head_city");
        assertEquals("上海市", sps().getCityDic().name);
        app.back();

        // tv_back on the main screen opens the drawer, whose entries are tried one by one below.
        app.click("tv_back");
        Activity profile = app.click("gerenziliao_btn");
        assertEquals(MyAccountsActivity.class, profile.getClass());
        // The profile screen is sent the new player's userid, as the server recorded it for that
        // phone.
        assertEquals(((Number) server.data.find("users", "phone", "13900001111").get("userid")).intValue(), profile.getIntent().getIntExtra("userid", 0));
        app.back();
        Activity orders = app.click("dingdan_btn"), coupons;
        assertEquals(MyOrderActivity.class, orders.getClass());
        app.back();
        assertEquals(MyCouponActivity.class, (coupons = app.click("youhuiquan_btn")).getClass());
        app.back();
        assertFalse(EventBus.getDefault().isRegistered(orders) || EventBus.getDefault().isRegistered(coupons)); // left screens leave the bus
        assertEquals(AccountMananger.class, app.click("rl_account_shezhi").getClass());
        app.back();
        app.click("rl_about");
        // The about entry only shows a toast saying the app is up to date.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        app.click("rl_exit_system");
        // Confirming exit opens LoginActivity and removes the stored user.
        assertEquals(LoginActivity.class, app.dialogClick("确定").getClass());
        assertNull(sps().getObject("userinfo", UserInfo.class));
    }

    @Test
    public void homeFeed_adsSportTypesHotListRecentAndRefresh() throws Exception {
        signedIn("13800000002", "123456");
        // The home feed shows two ads and ten hot stadiums, with 飞羽体育馆 first.
        assertEquals(2, ((AdapterView<?>) app.view("gallery_pics")).getAdapter().getCount());
        assertEquals(10, rows("zListView").getCount());
        assertEquals("飞羽体育馆", names("zListView").get(0));

        Activity list = tapWhenShown("网球");
        assertEquals(OrderActivity.class, list.getClass());
        // The 网球 tile opens the venue list filtered by dictionary id 2.
        assertEquals(2, list.getIntent().getIntExtra("dictid", -1));
        assertEquals("网球", text("tv_type"));
        app.back();

        assertEquals(BadMintonOrderDetailActivity.class, tapWhenShown("飞羽体育馆").getClass());
        app.back();
        // The collect tab lists only the stadium this player has collected.
        app.click("rb_home_collect");
        assertEquals(1, rows("zListView").getCount());

        app.click("rb_home_hot");
        // Raising stadium 9's star and pulling to refresh reorders the hot list, with 海淀羽毛球馆 now
        // second.
        server.data.find("stadiums", "stadiumid", 9).put("star", "4.9");
        app.pullDown("zListView", 400);
        assertEquals("海淀羽毛球馆", names("zListView").get(1));
        // A refresh that fails closes the pulled header all the same.
        server.stop();
        app.pullDown("zListView", 400);
        // The pulled header's first text is back to the pull-to-refresh label.
        assertEquals("下拉刷新", String.valueOf(((TextView) ((ViewGroup) ((ViewGroup) app.view("zListView")).getChildAt(0)).getChildAt(0)).getText()));
    }

    @Test
    public void venueList_filtersSortPagingSearchAndMap() throws Exception {
        // Stadium 12 has no longitude for the whole test.
        server.data.find("stadiums", "stadiumid", 12).put("longitude", "");
        signedIn("13800000002", "123456");
        tapWhenShown("全部");
        // The first page holds ten rows; scrolling to the end and tapping load-more brings the
        // total to 12.
        assertEquals(10, rows("lv_order_list").getCount());
        assertEquals("王府井篮球公园", names("lv_order_list").get(0));
        app.scrollToEnd("lv_order_list");
        app.clickText("加载更多");
        assertEquals(12, rows("lv_order_list").getCount());
        // The twelfth row's address is shown empty.
        assertEquals("", ((TextView) rows("lv_order_list").getView(11, null, (ViewGroup) app.view("lv_order_list"))
                .findViewById(R.id.tv_address)).getText().toString());

        app.click("tv_area");
        // Before anything is picked, the area popup draws 海淀区 in the colour 0xFF222222.
        assertEquals(0xFF222222, ((TextView) app.windowView("海淀区")).getCurrentTextColor());
        // The third area entry sets the filter to 海淀区, and the third sort entry orders the four
        // Haidian stadiums as listed.
        app.dialogItem("lv_items", 2);
        assertEquals("海淀区", text("tv_area"));
        app.click("tv_sequence");
        app.dialogItem("lv_items", 2);
        assertEquals(List.of("海淀羽毛球馆", "北航体育馆", "中关村体育中心", "五道口网球俱乐部"), names("lv_order_list"));

        assertEquals(SearchStatiumActivity.class, app.click("iv_top_head_search").getClass());
        app.click("tv_search_price");
        // The price choices come from the latest AlertDialog's own list, in order.
        android.widget.ListView prices = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        List<Object> priceNames = new ArrayList<>();
        for (int i = 0; i < prices.getCount(); i++) priceNames.add(prices.getItemAtPosition(i));
        assertEquals(List.of("不限", "50元以下", "50-100元", "100-200元", "200元以上"), priceNames);
        app.dialogClick("不限");
        // With no price limit, a name search for 网球 leaves one stadium.
        app.type("et_search_name", "网球");
        app.click("bt_search");
        assertEquals(List.of("五道口网球俱乐部"), names("lv_order_list"));

        assertEquals(StadiumPositionActivity.class, app.click("top_head_location").getClass());
        // The map of the search result shows one marker, and tapping its popup opens stadium 5's
        // detail.
        assertEquals(1, ((MapView) app.view("bmapView")).getMap().getMarkers().size());
        app.marker("bmapView", 0);
        Activity detail = app.mapPopup("bmapView");
        assertEquals(BadMintonOrderDetailActivity.class, detail.getClass());
        assertEquals(5, detail.getIntent().getIntExtra("stadiumid", 0));
    }

    @Test
    public void venueDetail_daysPicturesMapBookingAndReviews() throws Exception {
        signedIn("13800000002", "123456");
        tapWhenShown("羽毛球");
        // The third row of the 羽毛球 list is 飞羽体育馆.
        app.item("lv_order_list", 2);
        assertEquals(BadMintonOrderDetailActivity.class, app.front().getClass());
        assertEquals("飞羽体育馆", text("tv_name"));
        assertEquals("¥40起", text("tv_price"));
        // The detail page shows seven date chips and one picture view.
        assertEquals(7, ((ViewGroup) app.view("ll_release_orders")).getChildCount());
        assertEquals(1, ((ViewGroup) app.view("ll_pictures")).getChildCount());
        @SuppressWarnings("unchecked")
        List<BadMintonOrderDetailEntry> recent = sps().getObject("sp_recent_browse", List.class);
        assertEquals(1, recent.get(0).stadiumid);
        assertEquals(List.of("http://api.example/files/court_1_1.jpg", "http://api.example/files/court_1_2.jpg"), recent.get(0).stadiumimg);

        // The address row opens the map with that stadium as its one marker.
        assertEquals(StadiumPositionActivity.class, app.click("ll_address").getClass());
        assertEquals(1, ((MapView) app.view("bmapView")).getMap().getMarkers().size());
        app.back();
        // Booking opens the court grid with the stadium, the court type and the detail entry as
        // extras.
        Activity grid = app.click("bt_book");
        assertEquals(BadMintonOrderScreeningActivity.class, grid.getClass());
        assertEquals(1, grid.getIntent().getIntExtra("stadiumid", 0));
        assertEquals(1, grid.getIntent().getIntExtra("courttypeid", 0));
        assertNotNull(grid.getIntent().getSerializableExtra("detailEntry"));
        app.back();

        Activity reviews = app.click("ll_reviews");
        assertEquals(BadMintonReviewListActivity.class, reviews.getClass());
        // Two seeded reviews are listed.
        assertEquals(2, ((AdapterView<?>) app.view("lv_reviews")).getCount());
        app.click("tv_right_item1");
        // An empty review is refused with a toast, and the server still holds two reviews.
        app.click("bt_apply_review");
        assertEquals("请输入点评内容", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.data.table("reviews").size());
        app.type("et_review", "灯光很好，场地干净");
        app.click("bt_apply_review");
        assertEquals(BadMintonReviewListActivity.class, app.front().getClass());
        // The new review is listed, and the server row records stadium 1 and this player's userid
        // 2.
        assertEquals(3, ((AdapterView<?>) app.view("lv_reviews")).getCount());
        assertEquals("灯光很好，场地干净", text("tv_review_content"));
        Map<String, Object> review = server.data.find("reviews", "text", "灯光很好，场地干净");
        assertEquals("1", String.valueOf(review.get("stadiumid")));
        assertEquals("2", String.valueOf(review.get("userid")));
        app.back();
        // AppDriver.queueStopped reports true for the review screen once it is left.
        assertTrue(AppDriver.queueStopped(reviews));
    }

    @Test
    public void advantageTab_myStadiumOpensVenueAndCourtGrid() throws Exception {
        signedIn("13800000001", "123456");
        // A correct stored password means the silent re-login raises no dialog.
        assertNull(app.dialog());
        // User 1's dongaccesstoken on the server is not empty once the app is running.
        assertTrue(!String.valueOf(server.data.find("users", "userid", 1).get("dongaccesstoken")).isEmpty());
        app.clickText("场馆");
        // The 场馆 tab lists the stadiums tied to user 1, only 飞羽体育馆 here.
        assertEquals(List.of("飞羽体育馆"), names("lv_main_stadium"));
        Activity detail = app.click("ll_stadium");
        assertEquals(BadMintonOrderDetailActivity.class, detail.getClass());
        assertEquals(1, detail.getIntent().getIntExtra("stadiumid", 0));
        app.back();
        // The row's free-date chip opens the court grid on date index 0 with court type 1.
        Activity grid = app.click("ll_idle");
        assertEquals(BadMintonOrderScreeningActivity.class, grid.getClass());
        assertEquals(1, grid.getIntent().getIntExtra("courttypeid", 0));
        assertEquals(0, grid.getIntent().getIntExtra("dateIndex", -1));
    }

    @Test
    public void myStadiums_unknownCourtTypeAndRowsRedrawnAfterScrolling() throws Exception {
        // Stadium 1 gets court type 6, which the dictionary does not hold.
        server.data.insert("stadiumcourttypes", "id", "stadiumid", 1, "courttypeid", 6, "opentime", "08:00",
                "closetime", "22:00", "peakfrom", "18:00", "price", 50, "peakprice", 60);
        // Stadiums 2 to 6 are also tied to user 1, so the list is long enough to scroll.
        for (int id = 2; id <= 6; id++) server.data.insert("userstadiums", "UserStadiumRelID", "userid", 1, "stadiumid", id, "reltype", 1);
        signedIn("13800000001", "123456");
        app.clickText("场馆");
        // Stadium 1's types are 1,2,3,6,16,17; 6 is not in the dictionary. Its 健身 tab (17), then the
        // row scrolled away and back.
        app.click(app.view("ll_sport_types").findViewWithTag(5));
        // The chip shows 15 free courts for tomorrow, and the same value must come back after the
        // row is redrawn.
        assertEquals("剩余15", tomorrowsChip());
        app.scrollToEnd("lv_main_stadium");
        ((AdapterView<?>) app.view("lv_main_stadium")).setSelection(0);
        app.settle();
        assertEquals("飞羽体育馆", text("tv_name"));
        assertEquals("剩余15", tomorrowsChip());
        // The stadium's notice text is shown in the list.
        assertNotNull(app.viewWithText("本周六上午场馆例行维护，羽毛球场暂停开放。"));
    }

    @Test
    public void circleTab_friendsGroupsAddFriendAndShare() throws Exception {
        // User 13800000003 is the one found and asked as a friend below.
        server.data.insert("users", "userid", "phone", "13800000003", "pwd", "123456", "nickname", "小王", "head", "");
        // Fifteen friends of user 1: i from 10 to 24 gives nicknames 球友24 down to 球友10.
        for (int i = 10; i < 25; i++) server.data.insert("friends", "friendrelid", "userid", 1, "friendid",
                server.data.insert("users", "userid", "phone", "138000000" + i, "nickname", "球友" + (34 - i), "head", "").get("userid"));
        ConstantsYpy.IS_Contact_GetData = true; // as Welcome sets it at launch: MainActivity fetches the friends
        signedIn("13800000001", "123456");
        app.clickText("消息");
        // The 消息 tab shows the seeded friend 阿杰, and the groups tab the seeded group.
        assertNotNull(app.viewWithText("阿杰"));
        app.click("rb_circle_groups");
        assertNotNull(app.viewWithText("周末羽毛球队"));

        // The add-friend dialog searches by phone and sends a request, stored as an apply row from
        // user 1 to user 3.
        app.click("top_head_but_add");
        app.dialogType("et_add_friend_phone", "13800000003");
        app.dialogClick("查找");
        app.dialogClick("添加");
        assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast());
        Map<String, Object> apply = server.data.find("applies", "touserid", 3);
        assertEquals("1", String.valueOf(apply.get("userid")));

        // The share screen is started directly with a message to send.
        Intent share = new Intent(ctx(), GroupAddmemberMain.class).putExtra("isshare", true).putExtra("msg", "一起打球");
        app.start(share);
        // A checked box, reused further down for a friend added before: it shows that friend
        // unchecked, and keeps the check it is given.
        CheckBox box = (CheckBox) ((View) app.viewWithText("球友10").getParent()).findViewById(R.id.listitem_groupaddmem_select);
        app.click(box);
        app.scrollToEnd("elv_friends");
        // After scrolling, the same CheckBox sits in 球友22's row.
        assertEquals("球友22", ((TextView) ((View) box.getParent()).findViewById(R.id.listitem_groupaddmem_name)).getText().toString());
        assertTrue(!box.isChecked());
        app.click(box);
        assertTrue(box.isChecked());
        // Sending the share shows a toast and returns to MainActivity.
        app.click("tv_right_item1");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, app.front().getClass());
    }

    @Test
    public void memberCards_listBuyUnpaidAndDelete() throws Exception {
        signedIn("13800000001", "123456");
        tapWhenShown("飞羽体育馆");
        assertEquals(UserCardTypeActivity.class, app.click("ll_cards").getClass());
        // 飞羽体育馆 offers two card types; ordering one and paying stores a card with cardstate 0 for
        // user 1 and shows it as unpaid.
        assertEquals(2, rows("lv_card_types").getCount());
        assertEquals(UserCardComfirmPayActivity.class, app.click("ll_order").getClass());
        app.click("bt_pay");
        assertEquals("待支付 ¥1000：暂不支持在线支付，会员卡未支付", text("tv_pay_state"));
        Map<String, Object> card = server.data.find("cards", "cardstate", 0);
        assertEquals("1", String.valueOf(card.get("userid")));
        // Three backs return to the main screen.
        app.back();
        app.back();
        app.back();

        app.click("tv_back");
        assertEquals(UserCardActivity.class, app.click("huiyuanka_btn").getClass());
        // The card list shows three cards, the unpaid one included, with 储值卡 in the first row.
        assertEquals(3, rows("lv_cards").getCount());
        assertEquals("储值卡", text("tv_card_type"));
        // Cancelling the unpaid card removes its row from the list and from the server.
        app.click("btn_card_cancel");
        assertEquals(2, rows("lv_cards").getCount());
        assertNull(server.data.find("cards", "cardstate", 0));
    }

    @Test
    public void historyAndCollection() throws Exception {
        signedIn("13800000001", "123456");
        tapWhenShown("飞羽体育馆");
        app.back();
        tapWhenShown("三里屯运动空间");
        app.back();
        app.click("tv_back");
        assertEquals(UserHistoryActivity.class, app.click("favorite_btn").getClass());
        // History lists the most recent stadium first.
        assertEquals(List.of("三里屯运动空间", "飞羽体育馆"), names("lv_histories"));
        app.click("tv_right_item1");
        // Clearing history leaves an empty recent-browse list in the preferences.
        assertEquals(0, sps().getObject("sp_recent_browse", List.class).size());
        app.back();

        assertEquals(UserCollectActivity.class, app.click("shouchang_btn").getClass());
        assertEquals(List.of("飞羽体育馆"), names("lv_collects"));
        // Tapping the collected stadium opens its detail with stadiumid 1.
        Activity detail = app.item("lv_collects", 0);
        assertEquals(BadMintonOrderDetailActivity.class, detail.getClass());
        assertEquals(1, detail.getIntent().getIntExtra("stadiumid", 0));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void silentReLoginWithAWrongStoredPasswordLogsOut_gatesSendToLogin() throws Exception {
        // The wrong stored password leads to a dialog whose 退出 button removes the stored user.
        signedIn("13800000001", "wrong");
        app.dialogClick("退出");
        assertNull(sps().getObject("userinfo", UserInfo.class));
        // Signed out, the 场馆 tab and the venue's card entry both open LoginActivity.
        assertEquals(LoginActivity.class, app.clickText("场馆").getClass());
        app.back();
        tapWhenShown("飞羽体育馆");
        assertEquals(LoginActivity.class, app.click("ll_cards").getClass());
    }

    @Test
    public void drawerFollowsSignOutAndSignIn() throws Exception {
        signedIn("13800000001", "wrong");
        app.dialogClick("退出");
        app.click("tv_back");
        // Signed out, the drawer's coupon entry opens LoginActivity.
        assertEquals(LoginActivity.class, app.click("youhuiquan_btn").getClass());
        app.back();
        // The 登录 link, then a password reset: the player is back on the same main screen, signed in.
        app.click("tv_head_text_right");
        app.click("tv_forget_password");
        // Resetting the password through the code form ends on MainActivity, signed in, so the
        // coupon entry opens the coupon list.
        assertEquals(MainActivity.class, submitCodeForm("13800000001", "654321").getClass());
        assertEquals(MyCouponActivity.class, app.click("youhuiquan_btn").getClass());
    }

    @Test
    public void searchWithoutMatch_noDataViewAndNoMap() throws Exception {
        signedIn("13800000001", "123456");
        tapWhenShown("全部");
        app.click("iv_top_head_search");
        app.type("et_search_name", "不存在的场馆");
        app.click("bt_search");
        // A search with no match shows the no-data view.
        assertEquals(View.VISIBLE, app.view("notfonddetail_view").getVisibility());
        app.click("top_head_location");
        // With no stadiums to show, the map button gives a toast and the venue list stays in
        // front.
        assertEquals("当前地区没有场馆", ShadowToast.getTextOfLatestToast());
        assertEquals(OrderActivity.class, app.front().getClass());
        app.click("tv_area");
        // Picking the first area entry reloads the list, which hides the no-data view and fills
        // the rows again.
        app.dialogItem("lv_items", 0);
        assertEquals(View.GONE, app.view("notfonddetail_view").getVisibility());
        assertTrue(rows("lv_order_list").getCount() > 0);
    }

    @Test
    public void offline_networkPanelsOpenConnectionError() throws Exception {
        signedIn("13800000001", "123456");
        ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app acts as if offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapWhenShown("全部");
        // The venue list shows its connection panel, and its network notice opens
        // ConnectionErrorActivity.
        assertEquals(View.VISIBLE, app.view("connition_layout").getVisibility());
        app.click("top_head_location");
        assertEquals("当前地区没有场馆", ShadowToast.getTextOfLatestToast());
        assertEquals(ConnectionErrorActivity.class, app.click("wangluotishi").getClass());
        app.back();
        // After two backs the main screen shows its own network panel, which opens the same error
        // screen.
        app.back();
        assertEquals(View.VISIBLE, app.view("wangluotishi_layout").getVisibility());
        assertEquals(ConnectionErrorActivity.class, app.click("wangluotishi").getClass());
        app.back();
        // The city label still opens SelectActivity while offline.
        assertEquals(SelectActivity.class, app.click("tv_head_city").getClass());
        assertNull(app.dialog()); // no progress display is left spinning
    }
}
