/*
 * End-to-end booking tests that drive the app's screens through AppDriver by view-id names and
 * shown texts, then check both the views and the rows the StubServer keeps in server.data. Player
 * flows start from gridOfTomorrow, which stores the player's sign-in and opens tomorrow's court
 * grid for stadium 1, court type 1. toChoosePay continues from there by booking one slot up to the
 * pay-method screen. The cell helper finds a grid cell by the time in its row's first column and a
 * court column number, so the assertions read as slot and court. Across these tests an order's
 * state is 1 after submit, 3 once paid and 2 after a cancel or a timeout.
 */
package com.privevel.mobile.hittsports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.privevel.mobile.hittsports.activity.BadMintonCardPayDetailActivity;
import com.privevel.mobile.hittsports.activity.BadMintonCouPonRuleActivity;
import com.privevel.mobile.hittsports.activity.BadMintonOrderChoosePayDetailActivity;
import com.privevel.mobile.hittsports.activity.BadMintonOrderDetailActivity;
import com.privevel.mobile.hittsports.activity.BadMintonOrderPayDetailActivity;
import com.privevel.mobile.hittsports.activity.BadMintonOrderScreeningActivity;
import com.privevel.mobile.hittsports.activity.LoginActivity;
import com.privevel.mobile.hittsports.activity.MyCouponActivity;
import com.privevel.mobile.hittsports.activity.MyOrderDetailActivity;
import com.privevel.mobile.hittsports.activity.sportgroup.GroupAddmemberMain;
import com.privevel.mobile.hittsports.bean.CouponDetailEntry;
import com.ypy.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import stubserver.Data;
import stubserver.StubServer;

/** The court grid, booking, paying with a member card, coupons (player 13800000001, stadium 1). */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
    private StubServer server;
    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own driver and its
     * own screen stack.
     */
    private final AppDriver app = new AppDriver();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception { server = StubServer.start(); }

    @After
    public void stopServer() { server.stop(); }

    @Test
    public void staffOpensTheCourtGridFromTheHomeTileAndABookedSlotsOrder() {
        app.start(AppDriver.launcher(ctx));
        app.type("et_username", "staff");
        app.type("et_password", "123456");
        app.click("btn_login");
        app.clickText("场地管理");
        assertEquals(BadMintonOrderScreeningActivity.class, app.front().getClass());
        // For this stadium the grid shows five court-type entries and seven date entries.
        assertEquals(5, ((ViewGroup) app.view("ll_court_types")).getChildCount());
        assertEquals(7, ((ViewGroup) app.view("ll_idle_spaces")).getChildCount());
        // The header row, found by its first cell "时间", names the courts: column 1 is court 1.
        assertEquals("1号场", cell("时间", 1).getText().toString());
        // Fifteen table rows, the header row included.
        assertEquals(15, ((TableLayout) app.view("tl_courts")).getChildCount());
        // Court 2's 08:00 slot is taken by seeded order 2, and tapping the booked cell opens that
        // order's detail.
        assertEquals("已订", cell("08:00-09:00", 2).getText().toString());
        app.click(cell("08:00-09:00", 2));
        assertEquals(MyOrderDetailActivity.class, app.front().getClass());
        assertEquals("2", text("tv_order_id"));
        app.back();
        // Picking another court type reloads the grid, and the header's court names change with
        // it.
        app.clickText("网球");
        assertEquals("网球1号场", cell("时间", 1).getText().toString());
    }

    @Test
    public void playerBooksFreeSlotsWhichThenShowBooked() throws Exception {
        // Both slots are on court 1, so the pay-detail list and the order items each hold two
        // 40-yuan entries.
        gridOfTomorrow();
        app.click(cell("08:00-09:00", 1));
        app.click(cell("09:00-10:00", 1));
        // Two slots at ¥40 each give the ¥80 in the selection bar.
        assertEquals("已选2个场次  ¥80元", text("tv_selected_amount"));
        // click returns the activity in front after the tap, here the pay-detail screen.
        Activity pay = app.click("bt_confirm");
        assertEquals(BadMintonOrderPayDetailActivity.class, pay.getClass());
        // Each chosen slot is listed on its own line as time, court and price.
        assertEquals("08:00-09:00 1号场 ¥40元\n09:00-10:00 1号场 ¥40元", text("tv_statium_spaces"));
        assertEquals("¥80元", text("tv_amount"));
        app.click("bt_submit");
        assertEquals(BadMintonOrderChoosePayDetailActivity.class, app.front().getClass());
        assertEquals("¥80元", text("tv_payamount"));
        // The member-card pay option is enabled for this player.
        assertTrue(app.view("ll_pay_card").isEnabled());
        Map<String, Object> order = lastOrder();
        // Submitting creates the order with state 1, still unpaid.
        assertEquals(1.0, Data.num(order.get("state")), 0);
        // The grid was opened on the second date entry, so the order's date is tomorrow.
        assertEquals(LocalDateTime.now().plusDays(1).toLocalDate(), Data.day(order.get("date")));
        // Order items are found by the order's corderid; there is one per chosen slot.
        List<Map<String, Object>> items = server.data.where("orderitems", "corderid", order.get("corderid"));
        assertEquals(2, items.size());
        assertEquals(40.0, Data.num(items.get(0).get("subtotal")), 0);
        // Going back from the pay-method screen returns to the grid, which now marks both slots as
        // booked.
        app.click("tv_back");
        assertEquals(BadMintonOrderScreeningActivity.class, app.front().getClass());
        assertEquals("已订", cell("08:00-09:00", 1).getText().toString());
        assertEquals("已订", cell("09:00-10:00", 1).getText().toString());
        assertFalse(EventBus.getDefault().isRegistered(pay)); // the left screen takes no more coupon events
    }

    @Test
    public void playerPaysWithAMemberCardFromTheGridWelcomeOpens() throws Exception {
        app.start(AppDriver.launcher(ctx));
        app.type("et_username", "staff");
        app.type("et_password", "123456");
        app.click("btn_login");
        AppDriver.signIn("13800000001", "123456");
        app.start(AppDriver.launcher(ctx));
        assertEquals(BadMintonOrderScreeningActivity.class, app.front().getClass());
        // The second date entry is picked before the 18:00 slot.
        app.click(((ViewGroup) app.view("ll_idle_spaces")).getChildAt(1));
        app.click(cell("18:00-19:00", 1));
        app.click("bt_confirm");
        app.click("bt_submit");
        app.click("ll_pay_card");
        assertEquals(BadMintonCardPayDetailActivity.class, app.front().getClass());
        assertEquals("FY20250001", text("tv_card_number"));
        // At the member price, this slot costs ¥48, and that amount also fills the real-money
        // field.
        assertEquals("18:00-19:00 1号场 会员 ¥48元", text("tv_cardpay_detail"));
        assertEquals("¥48元", text("et_real_money"));
        assertTrue(text("tv_time").contains("14分"));
        app.click("bt_confirm");
        // Confirming the card payment succeeds and opens a dialog that reports the payment.
        assertTrue(app.dialog().contains("支付成功"));
        Map<String, Object> order = lastOrder();
        // Paying sets the order's state to 3 and takes the ¥48 from card 1, leaving 388 on the
        // server.
        assertEquals(3.0, Data.num(order.get("state")), 0);
        assertEquals(388.0, Data.num(server.data.find("cards", "cardid", 1).get("cardbalance")), 0);
        app.dialogButton("查看订单");
        assertEquals(MyOrderDetailActivity.class, app.front().getClass());
        // The dialog's view-order button opens the detail of the order just paid.
        assertEquals(Data.str(order.get("corderid")), text("tv_order_id"));
    }

    @Test
    public void myCouponsShowTheirStatesAndTheChosenOnePaysTheBooking() throws Exception {
        gridOfTomorrow();
        app.click(cell("08:00-09:00", 1));
        app.click(cell("09:00-10:00", 1));
        app.click("bt_confirm");
        // The coupon line of the pay-detail screen opens the player's coupon list.
        app.click("ll_coupon");
        assertEquals(MyCouponActivity.class, app.front().getClass());
        ListView list = (ListView) app.view("lv_coupon_list");
        StringBuilder states = new StringBuilder();
        // The State fields of the list items are joined in list order, giving 0, 0, 1, 2.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            states.append(((CouponDetailEntry.CouponItem) list.getAdapter().getItem(i)).State);
        assertEquals("0012", states.toString());
        // The right-hand title item opens the usage-help screen.
        app.click("tv_right_item1");
        assertEquals(BadMintonCouPonRuleActivity.class, app.front().getClass());
        assertEquals("使用帮助", text("tv_title"));
        assertTrue(text("tv_help").startsWith("1. 选择场馆"));
        app.back();
        // Tapping the 2-hour coupon picks it, and going back shows it on the booking.
        app.clickText("2小时免费畅打券");
        app.back();
        assertEquals("2小时", text("tv_order_coupon"));
        // With the coupon, submit pays straight away: the success dialog follows, with no
        // pay-method screen.
        app.click("bt_submit");
        assertTrue(app.dialog().contains("支付成功"));
        Map<String, Object> order = lastOrder();
        assertEquals(3.0, Data.num(order.get("state")), 0);
        // The coupon covers the whole ¥80, so the paid order has a pay amount of 0 and coupon 1's
        // State becomes 1.
        assertEquals(0.0, Data.num(order.get("payamount")), 0);
        assertEquals(1.0, Data.num(server.data.find("coupons", "couponid", 1).get("State")), 0);
        // The share button opens the group screen with a message about the booking at this
        // stadium.
        app.dialogButton("分享好友");
        assertEquals(GroupAddmemberMain.class, app.front().getClass());
        assertTrue(app.front().getIntent().getStringExtra("msg").startsWith("我在飞羽体育馆预订了"));
    }

    @Test
    public void aCardWithTooLittleLeftIsRefused() throws Exception {
        toChoosePay("08:00-09:00");
        // Card 1 is left with 10 and card 2's count is set to 0, so neither card covers the ¥40
        // slot.
        server.data.find("cards", "cardid", 1).put("cardbalance", 10);
        server.data.find("cards", "cardid", 2).put("count", 0);
        app.click("ll_pay_card");
        // The shortfall is 40 − 10 = 32, and the screen stays where it was.
        assertEquals("会员卡余额不足，还需¥32", ShadowToast.getTextOfLatestToast());
        assertEquals(BadMintonOrderChoosePayDetailActivity.class, app.front().getClass());
        // With the balance raised, the card-pay screen opens; it is lowered again before
        // confirming, so the payment is refused at confirm time.
        server.data.find("cards", "cardid", 1).put("cardbalance", 100);
        app.click("ll_pay_card");
        server.data.find("cards", "cardid", 1).put("cardbalance", 10);
        app.click("bt_confirm");
        // After the refusal the app is back on the grid, the order is still unpaid at state 1, and
        // card 1 still holds 10.
        assertEquals(BadMintonOrderScreeningActivity.class, app.front().getClass());
        assertEquals(1.0, Data.num(lastOrder().get("state")), 0);
        assertEquals(10.0, Data.num(server.data.find("cards", "cardid", 1).get("cardbalance")), 0);
    }

    @Test
    public void cancellingOrTimingOutFreesTheSlots() throws Exception {
        toChoosePay("08:00-09:00");
        // Cancelling on the card-pay screen returns to the grid, and AppDriver.queueStopped
        // reports true for the screen that was left.
        Activity cardPay = app.click("ll_pay_card");
        app.click("bt_cancel");
        assertEquals(BadMintonOrderScreeningActivity.class, app.front().getClass());
        assertTrue(AppDriver.queueStopped(cardPay));
        // The cancelled order gets state 2, and the cell shows its price again instead of being
        // booked.
        assertEquals(2.0, Data.num(lastOrder().get("state")), 0);
        assertEquals("¥40", cell("08:00-09:00", 1).getText().toString());

        app.click(cell("08:00-09:00", 1));
        app.click("bt_confirm");
        app.click("bt_submit");
        // Moving the release time to one second ahead makes the card-pay tap end in the timeout
        // dialog; the 1.5 s sleep puts the clock past that time before the dialog is dismissed.
        lastOrder().put("releasetime", LocalDateTime.now().plusSeconds(1).format(Data.TIME));
        app.click("ll_pay_card");
        assertTrue(app.dialog().contains("订单支付超时，请重新选择场地下单"));
        Thread.sleep(1500);
        app.dialogButton("确定");
        assertEquals(BadMintonOrderScreeningActivity.class, app.front().getClass());
        assertEquals("¥40", cell("08:00-09:00", 1).getText().toString());
        // After the timeout the slot is free again and the order has state 2.
        assertEquals(2.0, Data.num(lastOrder().get("state")), 0);
    }

    @Test
    public void bookingIsRefusedWithoutAPlayerOrForAChangedPriceOrATakenSlot() throws Exception {
        // The venue page is opened with no player signed in.
        app.start(new Intent(ctx, BadMintonOrderDetailActivity.class).putExtra("stadiumid", 1).putExtra("courttypeid", 1));
        app.click(((ViewGroup) app.view("ll_release_orders")).getChildAt(1).findViewById(R.id.ll_idle));
        app.click(cell("10:00-11:00", 1));
        app.click("bt_confirm");
        // Confirming a slot without a player opens LoginActivity instead of the pay-detail screen.
        assertEquals(LoginActivity.class, app.front().getClass());
        app.back();
        // Once the sign-in is stored, the same grid is used again after going back.
        AppDriver.signIn("13800000001", "123456");
        app.click(cell("10:00-11:00", 1));
        app.click("bt_confirm");
        // The court type's price changes between building the pay detail and submitting it, so
        // submit is refused and the grid reloads showing ¥45.
        server.data.find("stadiumcourttypes", "id", 1).put("price", 45);
        app.click("bt_submit");
        assertEquals("场地价格已变动，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals(BadMintonOrderScreeningActivity.class, app.front().getClass());
        assertEquals("¥45", cell("10:00-11:00", 1).getText().toString());

        app.click(cell("10:00-11:00", 1));
        app.click("bt_confirm");
        // Another user's paid order for the same slot is added between confirm and submit.
        Map<String, Object> other = server.data.insert("orders", "corderid", "stadiumid", 1, "userid", 2, "courttypeid", 1,
                "date", LocalDateTime.now().plusDays(1).format(Data.DAY), "state", 3);
        server.data.insert("orderitems", "corderitemid", "corderid", other.get("corderid"), "courtid", 1,
                "timefrom", "10:00", "timeto", "11:00");
        app.click("bt_submit");
        // The submit is refused, the cell shows the slot as booked, and the last order is still
        // the other user's, so no new order row was written.
        assertEquals("所选场地已被预订，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals("已订", cell("10:00-11:00", 1).getText().toString());
        assertEquals(other, lastOrder());
    }

    /** A signed-in player on the stadium's venue page taps tomorrow's chip: the grid of tomorrow. */
    private void gridOfTomorrow() throws Exception {
        AppDriver.signIn("13800000001", "123456");
        app.start(new Intent(ctx, BadMintonOrderDetailActivity.class).putExtra("stadiumid", 1).putExtra("courttypeid", 1));
        app.click(((ViewGroup) app.view("ll_release_orders")).getChildAt(1).findViewById(R.id.ll_idle));
    }

    /** Tomorrow's slot of court 1 booked: the pay-method screen. */
    private void toChoosePay(String time) throws Exception {
        gridOfTomorrow();
        app.click(cell(time, 1));
        app.click("bt_confirm");
        app.click("bt_submit");
    }

    /** The grid cell in the row whose first cell shows the time (or "时间", the header), court column 1, 2... */
    private TextView cell(String time, int court) {
        TableLayout table = (TableLayout) app.view("tl_courts");
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            // contentEquals compares the CharSequence that the TextView holds with the time, with
            // no conversion to String.
            if (time.contentEquals(((TextView) row.getChildAt(0)).getText())) return (TextView) row.getChildAt(court);
        }
        // Throwing AssertionError makes a missing row fail the test, not break it with an error.
        throw new AssertionError("no row " + time);
    }

    /**
     * The view is cast to TextView, so an id of any other view type throws ClassCastException.
     */
    private String text(String id) { return ((TextView) app.view(id)).getText().toString(); }

    /**
     * Relies on new orders being appended to the end of the orders table; on an empty table
     * get(-1) throws.
     */
    private Map<String, Object> lastOrder() {
        List<Map<String, Object>> orders = server.data.table("orders");
        return orders.get(orders.size() - 1);
    }
}
