/*
 * Robolectric tests for three stadium home tiles (member cards, court pictures and group-ticket
 * activities), each run by the staff signed in from the launcher. tile() signs in and taps a grid
 * position, and fill() sets field text with focus but waits for nothing. The tests then check list
 * counts, view texts, toasts, the StubServer's tables and its stored files. Uploads finish later
 * than the screen does, so the photo checks call app.settle() repeatedly until the server row has
 * a URL. Dates are computed from today, so the tests do not depend on the calendar.
 */
package com.privevel.mobile.hittsports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;
import android.widget.TextView;

import com.loveplusplus.demo.image.ImagePagerActivity;
import com.privevel.mobile.hittsports.activity.ActivityDetail;
import com.privevel.mobile.hittsports.activity.AddUserCardActivity;
import com.privevel.mobile.hittsports.activity.HomePageActivity;
import com.privevel.mobile.hittsports.activity.StadiumUserCardActivity;
import com.privevel.mobile.hittsports.activity.StadiumUserCardDetailActivity;
import com.privevel.mobile.hittsports.activity.StaduimActivityList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

import stubserver.Data;
import stubserver.StubServer;

/**
 * The stadium home tiles 会员卡管理, 相册管理 and 活动发布, run by the signed-in staff from the home
 * screen: member cards (list, detail, opening one, verifying one), court pictures, group-ticket
 * activities; then the refusals they rest on.
 */
@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StadiumCardsPicturesTest {
    /**
     * Positions of the tiles in the home grid gv_home.
     */
    private static final int CARDS = 2, ACTIVITIES = 3, PICTURES = 7;
    private StubServer server;
    private AppDriver app;

    @Before
    public void startServer() throws Exception { server = StubServer.start(); }

    @After
    public void stopServer() { server.stop(); }

    /** Signs in as the staff from the launcher and taps a home tile. */
    private void tile(int position) {
        // A new driver is made on each sign-in, so app is only valid after tile() has run.
        app = new AppDriver();
        app.start(AppDriver.launcher(RuntimeEnvironment.getApplication()));
        fill("et_username", "staff");
        fill("et_password", "123456");
        app.click("btn_login");
        assertEquals(HomePageActivity.class, app.front().getClass());
        app.item("gv_home", position);
    }

    /** Types into a field as a user does (a tap focuses it), with no network or screen change to wait for. */
    private void fill(String id, String text) {
        TextView field = (TextView) app.view(id);
        field.requestFocus();
        // The shadow's current focus is set too, so code that asks the activity for its focused
        // view finds this field.
        shadowOf(app.front()).setCurrentFocus(field);
        field.setText(text);
    }

    /** Answers the open date dialog with the day that many days from today. */
    private void date(int days) {
        // Picking a day relative to today keeps the start, end and cut-off checks stable on any
        // run date.
        LocalDate d = LocalDate.now().plusDays(days);
        app.pickDate(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    private boolean shows(String text) {
        // viewWithText throws IllegalArgumentException when no view shows the text; that is turned
        // into false.
        try { app.viewWithText(text); return true; } catch (IllegalArgumentException e) { return false; }
    }

    private String text(String id) { return ((TextView) app.view(id)).getText().toString(); }

    /** The rows a list or grid shows (its own count, which an adapter change reaches only by a notification). */
    private int rows(String listId) { return ((AdapterView<?>) app.view(listId)).getCount(); }

    private Map<String, Object> card(Object cardno) { return server.data.find("cards", "cardno", cardno); }

    @Test
    public void memberCardsListTheStadiumsCardsAndATapShowsOne() {
        // Opens the member-card list from the home grid.
        tile(CARDS);
        assertEquals(StadiumUserCardActivity.class, app.front().getClass());
        assertEquals(3 + 2, rows("lv_user_card")); // three cards, the pull header and the load-more footer
        assertTrue(shows("待认证") && shows("卡号：FY20250003") && shows("储值卡"));
        // Position 3 is the third card, because position 0 is the pull header.
        app.item("lv_user_card", 3);
        assertEquals(StadiumUserCardDetailActivity.class, app.front().getClass());
        assertEquals("李明", text("tv_name"));
        assertEquals("储值卡", text("tv_cardtype"));
        assertEquals("436", text("tv_price"));
        // The end date is compared as the string Data.str makes of the seeded value.
        assertEquals(Data.str(server.data.find("cards", "cardid", 1).get("enddate")), text("tv_end_time"));

        // Emptying the table means the list shown after going back must come from a fresh load,
        // not from the old adapter rows.
        server.data.table("cards").clear(); // the reload on return finds no rows: the old ones go
        app.back();
        // Only the header and footer remain after the reload.
        assertEquals(2, rows("lv_user_card"));
        assertFalse(shows("李明"));
    }

    @Test
    public void openingACardStoresItWithTheFormsEndDateAndItsPhoto() {
        tile(CARDS);
        app.click("tv_head_text_right");
        fill("tv_name", "赵敏");
        app.click("ll_sex");
        app.dialogClick("tv_no");
        fill("tv_phone", "13800000003");
        app.click("ll_cardType");
        app.dialogItem("lv_card", 1);
        fill("tv_cardnum", "FY20250010");
        app.click("ll_time");
        date(0);
        app.click("ll_photo");
        app.gallery("ll_choose_from_gallery");
        app.click("ll_remark");
        fill("et_signature", "周末班");
        app.click("bt_confirm");
        assertEquals("周末班", text("tv_remark"));
        String end = text("tv_end_time");
        // With today picked as the start, the form sets the end date 180 days later.
        assertEquals(LocalDate.now().plusDays(180).toString(), end);
        app.click("tv_head_text_right");

        assertEquals(StadiumUserCardActivity.class, app.front().getClass());
        assertEquals("赵敏", ((TextView) app.view("tv_card_user_name")).getText().toString());
        Map<String, Object> card = card("FY20250010");
        assertEquals(end, card.get("enddate"));
        assertEquals(LocalDate.now().toString(), card.get("startdate"));
        // Answering "no" in the sex dialog stores gender 2.
        assertEquals(2, card.get("gender"));
        assertEquals("周末班", card.get("remark"));
        // The photo uploads after the card is saved, so the loop settles up to 50 times until
        // photourl is set.
        for (int i = 0; i < 50 && Data.str(card.get("photourl")).isEmpty(); i++) app.settle();
        String photo = Data.str(card.get("photourl"));
        // Removing the files URL prefix gives the key under which the stub server stored the
        // uploaded file.
        assertTrue(photo, server.data.files.containsKey(photo.replace("http://api.example/files/", "")));
    }

    @Test
    public void verifyingAPendingCardApprovesItAndItsImageOpensThePager() {
        tile(CARDS);
        // Position 1 is the pending card, which opens in the verify form rather than in the detail
        // view.
        app.item("lv_user_card", 1);
        assertEquals(AddUserCardActivity.class, app.front().getClass());
        assertEquals("张杰", text("tv_name"));
        app.click("iv_up");
        assertEquals(ImagePagerActivity.class, app.front().getClass());
        // The pager receives the card's front image URL as the first entry of "image_urls".
        assertEquals("http://api.example/files/card_3_front.jpg",
                app.front().getIntent().getStringArrayExtra("image_urls")[0]);
        app.back();
        app.click("ll_time");
        date(0);
        app.click("ll_photo");
        // A picker Uri with no file path must still yield a photo to upload.
        app.gallery("ll_choose_from_gallery", false); // a picker whose Uri has no file path
        app.click("tv_yes");

        assertEquals(StadiumUserCardActivity.class, app.front().getClass());
        assertFalse(shows("待认证"));
        Map<String, Object> card = card("FY20250003");
        // Approval sets cardstate to 1 and removes the pending label from the list.
        assertEquals(1, card.get("cardstate"));
        assertEquals(LocalDate.now().plusDays(180).toString(), card.get("enddate"));
        // The gender already stored is sent back unchanged when the sex dialog is never opened.
        assertEquals(1, card.get("gender")); // kept, though the sex dialog was never opened
        for (int i = 0; i < 50 && Data.str(card.get("photourl")).isEmpty(); i++) app.settle();
        assertTrue(server.data.files.containsKey(Data.str(card.get("photourl")).replace("http://api.example/files/", "")));
    }

    @Test
    public void courtPicturesUploadSetCoverAndDeleteShowAfterTheReload() {
        tile(PICTURES);
        assertEquals("羽毛球", text("tv_type"));
        // The stadium's first court type starts with two pictures.
        assertEquals(2, rows("gv_picture"));
        app.click("tv_head_text_right");
        // Both picker kinds, a stream-only Uri and one with a file path, must add a picture to the
        // grid.
        app.gallery("ll_choose_from_gallery", false); // a picker with no file path: read from its stream
        assertEquals(3, rows("gv_picture"));
        app.click("tv_head_text_right");
        app.gallery("ll_choose_from_gallery");
        assertEquals(4, rows("gv_picture"));
        // Id 3 is the first picture added by this test.
        Map<String, Object> uploaded = server.data.find("stadiumimgs", "id", 3);
        assertTrue(server.data.files.containsKey(Data.str(uploaded.get("imgpath")).replace("http://api.example/files/", "")));

        app.longItem("gv_picture", 2);
        app.dialogClick("ll_set_face");
        assertEquals("封面设置成功", ShadowToast.getTextOfLatestToast());
        // Setting a new cover clears the flag on the old cover, picture 1.
        assertEquals(1, uploaded.get("isstadiumcoverimg"));
        assertEquals(0, server.data.find("stadiumimgs", "id", 1).get("isstadiumcoverimg"));
        app.longItem("gv_picture", 0);
        app.dialogClick("ll_delete_picture");
        // Deleting removes the row on the server and one cell from the grid after the reload.
        assertEquals(3, rows("gv_picture"));
        assertNull(server.data.find("stadiumimgs", "id", 1));

        app.click("ll_sport_type");
        app.dialogItem("lv_items", 1);
        assertEquals("网球", text("tv_type"));
        // The second court type has no pictures, so switching types empties the grid.
        assertEquals(0, rows("gv_picture"));
    }

    @Test
    public void groupTicketsMoveBetweenTheListsAndTheFormAddsOne() {
        tile(ACTIVITIES);
        assertEquals(StaduimActivityList.class, app.front().getClass());
        assertTrue(shows("游泳体验券"));
        app.click("tv_tab_published");
        app.item("lv_published", 0);
        assertEquals(ActivityDetail.class, app.front().getClass());
        // The detail view shows the type with a leading space.
        assertEquals(" 网球", text("tv_type"));
        app.click("tv_head_text_right"); // 取消发布
        // Cancelling publication sets state 0 and moves the ticket from the published list to the
        // unpublished one.
        assertEquals(0, server.data.find("groupcards", "groupcardid", 2).get("state"));
        assertFalse(shows("网球畅打服务券"));
        app.click("tv_tab_no_publish");
        assertTrue(shows("网球畅打服务券"));

        app.click("tv_head_text_right"); // 新增
        fill("et_name", "健身周卡");
        app.click("ll_type");
        app.item("lv_news_list", 2);
        assertEquals("健身", text("tv_type"));
        app.click("tv_enddate");
        date(0);
        // An end date of today is refused and the field is cleared.
        assertEquals("活动截止时间必须早于今天！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text("tv_enddate"));
        app.click("tv_startdate");
        date(1);
        app.click("tv_enddate");
        date(30);
        fill("et_cardprice", "100");
        fill("et_saleprice", "59");
        fill("et_count", "50");
        fill("et_soldcount", "0");
        for (String field : new String[] {"ll_cardintro", "ll_consumedesc"}) {
            app.click(field);
            fill("et_signature", "凭验证码入场");
            app.click("bt_confirm");
        }
        // An oversized sold count must be refused with a toast before anything is saved.
        fill("et_soldcount", "99999999999");
        app.click("tv_head_text_right");
        assertEquals("你输入的已售数量大于总数！", ShadowToast.getTextOfLatestToast());
        fill("et_soldcount", "0");
        app.click("tv_head_text_right"); // 保存
        app.dialogClick("tv_yes");

        assertEquals(StaduimActivityList.class, app.front().getClass());
        Map<String, Object> added = server.data.find("groupcards", "name", "健身周卡");
        // A ticket saved after confirming with "yes" is stored as published, state 1.
        assertEquals(1, added.get("state"));
        // The court type id is stored as a Long, so the expected value is a long literal.
        assertEquals(17L, added.get("courttypeid"));
        assertEquals(LocalDate.now().plusDays(30).toString(), added.get("enddate"));
        app.click("tv_tab_published");
        assertTrue(shows("健身周卡"));
    }

    // ---- refusals and the branches the jobs rest on

    @Test
    public void verifyingNeedsAStartDateNoRejectsAndAMalformedPhoneSendsNothing() {
        tile(CARDS);
        app.item("lv_user_card", 1);
        app.click("tv_yes");
        assertEquals("请选择开卡时间", ShadowToast.getTextOfLatestToast());
        // No start date is chosen, so the card keeps its seeded state, which is stored as a Long.
        assertEquals(6L, card("FY20250003").get("cardstate"));
        app.click("tv_no");
        // Rejecting writes state 7 as an Integer and returns to the list, which shows the card as
        // 未通过.
        assertEquals(7, card("FY20250003").get("cardstate"));
        assertEquals(StadiumUserCardActivity.class, app.front().getClass());
        assertTrue(shows("未通过"));

        int cards = server.data.table("cards").size();
        app.click("tv_head_text_right");
        fill("tv_name", "赵敏");
        app.click("ll_sex");
        // This time the sex dialog is answered "yes", the other branch from the one the
        // card-opening test takes.
        app.dialogClick("tv_yes");
        fill("tv_phone", "1380000000");
        app.click("tv_head_text_right");
        assertEquals("手机号格式有误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(AddUserCardActivity.class, app.front().getClass());
        // A malformed phone is refused on the form, and the card table keeps its size.
        assertEquals(cards, server.data.table("cards").size());
    }
}
