/*
 * Robolectric tests that drive the staff app through an AppDriver against a StubServer. A fresh
 * server is started before each test and stopped after it. Each test signs in, opens a home-grid
 * tile by its position, and acts on views named by id strings. It then checks screen text and
 * toasts, and also reads and edits the server's data tables directly. The view helpers need signIn
 * to have run first, because the app field is only created there.
 */
package com.privevel.mobile.hittsports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privevel.mobile.hittsports.activity.AccountDetail;
import com.privevel.mobile.hittsports.activity.CompleteTicketActivity;
import com.privevel.mobile.hittsports.activity.HomePageActivity;
import com.privevel.mobile.hittsports.activity.MyCardTicketDetailActivity;
import com.privevel.mobile.hittsports.activity.MyOrderDetailActivity;
import com.privevel.mobile.hittsports.activity.NewsActivity;
import com.privevel.mobile.hittsports.activity.StadiumUserCardDetailActivity;
import com.privevel.mobile.hittsports.activity.StaduimMsgMananger;
import com.privevel.mobile.hittsports.activity.SubmitTextActivity;
import com.privevel.mobile.hittsports.dao.AisportDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Map;

import stubserver.Data;
import stubserver.StubServer;

/** The stadium home tiles, part 1: each job run from the home screen after the staff signs in. */
@RunWith(RobolectricTestRunner.class)
public class StadiumTilesTest {
    /**
     * Each test gets a new server; tests change its tables through row(...).put(...), and that
     * changes what the app is served next.
     */
    private StubServer server;
    private AppDriver app;

    @Before
    public void startServer() throws Exception { server = StubServer.start(); }

    @After
    public void stopServer() { server.stop(); }

    /**
     * A new AppDriver is made on every call; the final assert makes a failed login fail here
     * rather than inside the tile being tested.
     */
    private void signIn() {
        app = new AppDriver();
        app.start(AppDriver.launcher(RuntimeEnvironment.getApplication()));
        app.type("et_username", "staff");
        app.type("et_password", "123456");
        app.click("btn_login");
        assertEquals(HomePageActivity.class, app.front().getClass());
    }

    private String text(String id) { return ((TextView) app.view(id)).getText().toString(); }

    /**
     * getChildAt counts only the rows laid out on screen, so the adapter position is shifted by
     * the first visible one; for example, position 5 with first visible 3 reads child 2.
     */
    private String rowText(String listId, int position, int id) {
        ListView list = (ListView) app.view(listId);
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    /**
     * Counts adapter items, which can differ from the rows that are laid out.
     */
    private int rows(String listId) { return ((ListView) app.view(listId)).getAdapter().getCount(); }

    private boolean shown(String id) { return app.view(id).getVisibility() == View.VISIBLE; }

    /**
     * The picker is opened from the title; getMonthValue gives a 1-based month.
     */
    private void pickDay(LocalDate day) {
        app.click("tv_title");
        app.pickDate(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
    }

    /**
     * Returns the server's stored row map itself, so put on it edits the served data.
     */
    private Map<String, Object> row(String table, String column, Object value) { return server.data.find(table, column, value); }

    /**
     * The code is typed first and then submitted; an empty string is also passed through as input.
     */
    private void check(String code) {
        app.type("et_code", code);
        app.click("ll_yanzheng");
    }

    @Test
    public void paidCodeCheckShowsOnlyItsOwnPanelAndUsesTheCode() {
        signIn();
        app.item("gv_home", 0);
        check("11112222");
        assertTrue(shown("ll_dingdan"));
        assertEquals("1", text("tv_dingdan_number"));
        assertEquals("羽毛球", text("tv_dingdan_sporttype"));
        assertEquals("¥120元", text("tv_dingdan_pay"));
        assertEquals("19:00-20:00 ¥60元\n20:00-21:00 ¥60元", text("tv_statium_spaces"));
        // After a successful check the server marks order 1 as consumed (isconsumed 1).
        assertEquals(1, Data.num(row("orders", "corderid", 1).get("isconsumed")), 0);

        check("66667777");
        assertTrue(shown("ll_card"));
        assertTrue(!shown("ll_dingdan"));
        assertEquals("朝阳同城羽毛球卡", text("tv_card_type"));
        assertEquals("李明", text("tv_carduser_name"));

        check("77778888");
        assertTrue(shown("ll_ticket"));
        assertTrue(!shown("ll_card"));
        assertEquals("网球畅打服务券", text("tv_ticket_name"));
        assertEquals("2", text("tv_ticket_count"));
        assertEquals("¥128元", text("tv_ticket_pay"));
        // Checking the group code sets state 2 on group order 2.
        assertEquals(2, Data.num(row("grouporders", "groupcardorderid", 2).get("state")), 0);

        // The first code, now used, is refused on a second check.
        check("11112222");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("该验证码已使用"));
    }

    @Test
    public void paidCodeCheckRefusesEmptyUnknownAndUsedCodes() {
        signIn();
        app.item("gv_home", 0);
        check("");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        check("99990000");
        assertEquals("验证码不存在", ShadowToast.getTextOfLatestToast());
        check("22223333");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("该验证码已使用"));
        // After only refused codes the detail panel stays hidden.
        assertTrue(!shown("ll_detail"));
    }

    @Test
    public void courtOrdersListByPickedDayAndOpenTheirDetail() {
        signIn();
        app.item("gv_home", 4);
        assertEquals("2", text("order_count"));
        assertEquals("1", rowText("lv_orders", 0, R.id.tv_yzm));
        assertEquals("未消费", rowText("lv_orders", 0, R.id.tv_state));
        assertEquals("已消费", rowText("lv_orders", 1, R.id.tv_state));

        // No court orders exist two days ahead, so the list is hidden and the empty message shows.
        pickDay(LocalDate.now().plusDays(2));
        assertTrue(!shown("lv_orders"));
        assertEquals("抱歉，暂无相关信息！", text("textView1"));

        // Order 3 becomes a 泳池 booking: court type 16, not the 16th of the stadium's types.
        row("orders", "corderid", 3).put("courttypeid", 16);
        // The court id change goes with the type change, so the detail shows the 泳池 field.
        row("orderitems", "corderid", 3).put("courtid", 9);
        pickDay(LocalDate.now().plusDays(1));
        // Tomorrow lists only order 3.
        assertEquals(1, rows("lv_orders"));
        app.row("lv_orders", 0);
        assertEquals(MyOrderDetailActivity.class, app.front().getClass());
        assertEquals("3", text("tv_order_id"));
        assertEquals("¥80元", text("tv_money"));
        assertEquals("游泳", text("tv_type"));
        assertEquals("泳池", text("tv_field"));
    }

    @Test
    public void cardTicketOrdersListByPickedDayWithoutStaleRowsAndOpenTheirDetail() {
        signIn();
        app.item("gv_home", 5);
        assertEquals(2, rows("lv_orders"));
        assertEquals("¥199元", rowText("lv_orders", 0, R.id.tv_money));

        // With no card orders tomorrow the count reads 0 and the list is hidden, so rows from
        // today must not remain.
        pickDay(LocalDate.now().plusDays(1));
        assertEquals("0", text("order_count"));
        assertTrue(!shown("lv_orders"));
        assertTrue(shown("connition_layout"));

        // Three days back lists a consumed card-ticket order.
        pickDay(LocalDate.now().minusDays(3));
        assertEquals("已消费", rowText("lv_orders", 0, R.id.tv_state));
        app.row("lv_orders", 0);
        assertEquals(MyCardTicketDetailActivity.class, app.front().getClass());
        assertEquals("网球畅打服务券", text("tv_type_name"));
        assertEquals("88889999", text("tv_verification_code"));
        assertEquals("是", text("tv_isconsumed"));
    }

    @Test
    public void billsAreComputedFromPaidOrdersAndOpenTheirDayDetail() {
        signIn();
        app.item("gv_home", 6);
        YearMonth month = YearMonth.now();
        int count = 0;
        double amount = 0;
        // The expected count and amount come from the seeded orders with state 3 in this month,
        // not from fixed numbers; for example, two such orders of 80 give count 2 and amount 160.
        for (Map<String, Object> o : server.data.table("orders"))
            if (Data.num(o.get("state")) == 3 && YearMonth.from(Data.day(o.get("date"))).equals(month)) {
                count++;
                amount += Data.num(o.get("amount"));
            }
        // Finds this month's bill row, whose time text starts with the month's first day, for
        // example "03月01日" in March.
        int position = 0;
        while (!rowText("lv_accounts", position, R.id.tv_time).startsWith(String.format("%02d月01日", month.getMonthValue()))) position++;
        assertEquals(String.valueOf(count), rowText("lv_accounts", position, R.id.total_num));
        // The sum is passed through Data.money and Data.str before the ¥…元 wrapping, to match the
        // app's display.
        assertEquals("¥" + Data.str(Data.money(amount)) + "元", rowText("lv_accounts", position, R.id.total_money));
        assertEquals("未结算", rowText("lv_accounts", position, R.id.tv_state));

        app.item("lv_accounts", position);
        assertEquals(AccountDetail.class, app.front().getClass());
        LocalDate today = LocalDate.now();
        // Opens today's entry, labelled as month and day, for example "03月07日".
        app.clickText(String.format("%02d月%02d日", today.getMonthValue(), today.getDayOfMonth()));
        assertEquals("羽毛球", text("tv_sport_type"));
        assertEquals("¥160元", text("tv_total_money"));
        assertEquals("2", text("tv_user_count"));
    }

    @Test
    public void messagePollFillsTheNewsListAndRowsOpenTheirScreens() {
        // The extra message is stored before sign-in so the message poll can pick it up.
        server.data.stadiumMsg(1, 3, "新的卡券订单", "13800000001 购买了 朝阳同城羽毛球卡", 1);
        signIn();
        // The poll runs in the background, so the looper is settled up to 20 times, until the DAO
        // holds at least 4 messages.
        for (int i = 0; i < 20 && AisportDao.getInstance().getMsg().size() < 4; i++) app.settle();
        app.click("tv_badge_text");
        assertEquals(NewsActivity.class, app.front().getClass());
        assertEquals("新的场地预订", rowText("lv_news", 0, R.id.tv_news_title));
        assertEquals("新的卡券订单", rowText("lv_news", 2, R.id.tv_news_title));
        // This title's row shows a count of 2.
        assertEquals("2", rowText("lv_news", 2, R.id.tv_news_count));
        app.item("lv_news", 2);
        assertEquals(CompleteTicketActivity.class, app.front().getClass());
        assertEquals("1", text("tv_order_id"));
        assertEquals("羽毛球", text("tv_type"));
        // Back returns to the news list for the next row.
        app.back();

        // 会员认证: the pending card of the newest message; 开通 approves it, 拒绝 refuses it.
        app.item("lv_news", 1);
        assertEquals(StadiumUserCardDetailActivity.class, app.front().getClass());
        assertEquals("张杰", text("tv_name"));
        app.click("tv_yes");
        assertEquals(NewsActivity.class, app.front().getClass());
        // Approving (tv_yes) stores cardstate 1 for card 3.
        assertEquals(1, Data.num(row("cards", "cardid", 3).get("cardstate")), 0);
        // The card is set back to state 6 so the same row can be opened again and refused.
        row("cards", "cardid", 3).put("cardstate", 6);
        app.item("lv_news", 1);
        app.click("tv_no");
        // Refusing (tv_no) stores cardstate 7.
        assertEquals(7, Data.num(row("cards", "cardid", 3).get("cardstate")), 0);
    }

    @Test
    public void stadiumInfoEditsAreStoredAndShownNextTimeWithoutWipingUnopenedFields() {
        signIn();
        app.item("gv_home", 8);
        app.type("et_phone", "010-64169999");
        app.click("ll_notice");
        assertEquals("本周六上午场馆例行维护，羽毛球场暂停开放。", text("et_signature"));
        // The field is focused before typing.
        app.focus("et_signature");
        app.type("et_signature", "周日全天开放。");
        app.click("bt_confirm");
        app.click("ll_choose_type");
        app.clickText("乒乓球");
        app.click("bt_confirm");
        // The header's right-hand text saves the edits; success shows 修改成功 and returns home.
        app.click("tv_head_text_right");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(HomePageActivity.class, app.front().getClass());

        Map<String, Object> stadium = row("stadiums", "stadiumid", 1);
        assertEquals("010-64169999", stadium.get("tel"));
        assertEquals("周日全天开放。", stadium.get("notice"));
        // The intro, whose editor was never opened, keeps its stored text.
        assertEquals("场馆有羽毛球场4片、网球场2片、篮球场2片，提供淋浴间、器材租借和免费停车。", stadium.get("introduce"));
        // After picking 乒乓球 the stadium has 6 court-type rows.
        assertEquals(6, server.data.where("stadiumcourttypes", "stadiumid", 1).size());

        // Reopening the tile shows that the stored values are loaded back.
        app.item("gv_home", 8);
        assertEquals("010-64169999", text("et_phone"));
        app.click("ll_notice");
        assertEquals(SubmitTextActivity.class, app.front().getClass());
        assertEquals("周日全天开放。", text("et_signature"));
    }

    @Test
    public void stadiumInfoRefusesAnEmptyNameAndAnEmptyNotice() {
        signIn();
        app.item("gv_home", 8);
        app.type("et_name", "");
        app.click("tv_head_text_right");
        assertEquals("请填写场馆名称", ShadowToast.getTextOfLatestToast());
        assertEquals(StaduimMsgMananger.class, app.front().getClass());
        // The refused save leaves the stored name unchanged.
        assertEquals("飞羽体育馆", row("stadiums", "stadiumid", 1).get("name"));
        app.click("ll_notice");
        // A single space is refused like an empty notice, and the editor stays open.
        app.type("et_signature", " ");
        app.click("bt_confirm");
        assertEquals("请输入当前通知", ShadowToast.getTextOfLatestToast());
        assertEquals(SubmitTextActivity.class, app.front().getClass());
    }
}
