/*
 * Robolectric tests that drive the sign-in, register, password-reset, merchant-application, help,
 * home SMS, About and Feedback screens through AppDriver taps and typing. Each test runs against a
 * StubServer that is started before it and stopped after it. Tests either launch from the launcher
 * intent or start one activity directly. They then check the front activity, view texts, the
 * latest toast, the "hisports" shared preferences and the rows the server recorded in its
 * in-memory tables. Because each test gets a fresh server and driver, only the preferences file
 * can carry state from one launch to the next inside a test.
 */
package com.privevel.mobile.hittsports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privevel.mobile.hittsports.activity.AboutActivity;
import com.privevel.mobile.hittsports.activity.BadMintonOrderHelpActivity;
import com.privevel.mobile.hittsports.activity.BadMintonOrderScreeningActivity;
import com.privevel.mobile.hittsports.activity.FeedbackActivity;
import com.privevel.mobile.hittsports.activity.ForgetPasswordActivity;
import com.privevel.mobile.hittsports.activity.HomePageActivity;
import com.privevel.mobile.hittsports.activity.LoginActivity;
import com.privevel.mobile.hittsports.activity.MainActivity;
import com.privevel.mobile.hittsports.bean.LoginInfo;
import com.privevel.mobile.hittsports.bean.UpdateInfo;
import com.privevel.mobile.hittsports.bean.UserInfo;
import com.privevel.mobile.hittsports.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Sign in, register, reset a password, merchant application, help, home SMS, About and Feedback, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppDriver.RealTabHost.class, AppDriver.RealTabSpec.class})
public class SignInJobsTest {
    // Replaced in the business-area test by a second start after a stop, so later reads of
    // server.data there see the new server's tables.
    private StubServer server;
    private AppDriver app;
    private final Context context = RuntimeEnvironment.getApplication();
    // Reads the same "hisports" file that the app writes and that one test edits directly through
    // getSharedPreferences.
    private final SharedPreferencesUtils prefs = new SharedPreferencesUtils(context, "hisports");

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        app = new AppDriver();
    }

    @After
    public void stopServer() { server.stop(); }

    private void launch() { app.start(AppDriver.launcher(context)); }

    // String.valueOf turns the CharSequence into the plain String that assertEquals compares
    // against literals.
    private String text(String id) { return String.valueOf(((TextView) app.view(id)).getText()); }

    // Staff credentials go through the same username and password fields a player uses; only the
    // server's answer decides which home screen opens.
    private void staffSignIn(String username, String password) {
        app.type("et_username", username);
        app.type("et_password", password);
        app.click("btn_login");
    }

    /** Fills the phone / code / password form of register and reset (the code asked for, then the server's
     *  or a wrong one) and submits it. */
    private void submitCodeForm(String phone, String password, boolean rightCode) {
        app.type("et_username", phone);
        app.click("ll_get_verification");
        String code = server.data.codes.get(phone);
        // A wrong code is made so it can never match the texted one: "000000" is used unless the
        // server texted exactly "000000", and then "111111" is used instead.
        app.type("et_verify", rightCode ? code : "000000".equals(code) ? "111111" : "000000");
        app.type("et_password", password);
        app.type("et_password_again", password);
        app.click("btn_register");
    }

    @Test
    public void splashWithStoredUserOpensOwnStadiumsCourtsAndKeepsOfferedUpdate() throws Exception {
        // Raising the stored version above the app's own makes the splash screen receive an update
        // offer, which must end up kept under "updateInfo".
        server.data.table("versions").get(0).put("version", "1.1");
        AppDriver.signIn("13800000001", "123456"); // no staff signed in on this device
        launch();
        assertEquals(BadMintonOrderScreeningActivity.class, app.front().getClass());
        assertEquals("1.1", prefs.getObject("updateInfo", UpdateInfo.class).data.version);
        // The first child of the court-type strip is the first court type of the stored user's
        // stadium.
        assertEquals("羽毛球", String.valueOf(((TextView) ((ViewGroup) app.view("ll_court_types")).getChildAt(0)).getText()));
        assertEquals(View.GONE, app.view("tv_empty").getVisibility());
        // A player with no stadium of their own: nothing names one, the grid stays empty.
        AppDriver.signIn("13800000002", "123456");
        launch();
        assertEquals("数据加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) app.view("ll_court_types")).getChildCount());
        // With auto-login turned off the stored user is dropped and the sign-in screen opens.
        context.getSharedPreferences("hisports", Context.MODE_PRIVATE).edit().putBoolean("autoLogin", false).commit();
        launch();
        assertEquals(LoginActivity.class, app.front().getClass());
    }

    @Test
    public void staffSignInOpensStadiumHomeAndKeepsPrefs() throws Exception {
        launch();
        app.type("et_username", "staff");
        app.type("et_password", "123456");
        Activity login = app.front();
        // The main looper's shadow lets the loop below run queued main-thread tasks one at a time
        // instead of all at once.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        app.view("btn_login").performClick();
        // As on a device, the login screen is stopped before the replies its success asked for come back:
        // the server's lock holds them until then.
        synchronized (server.data) {
            // Tasks run until the login activity is finishing; whenever the looper is idle,
            // wait(10) releases server.data's monitor for up to 10 ms so server-side work that
            // needs it can run.
            while (!login.isFinishing()) { if (main.isIdle()) server.data.wait(10); else main.runOneTask(); }
            // follow() runs while the lock is still held, so the new screen is reached before the
            // held replies are let through.
            app.follow();
        }
        // Runs outside the lock, so the replies that were held back now arrive at the stadium
        // home.
        app.settle();
        assertEquals(HomePageActivity.class, app.front().getClass());
        assertEquals("飞羽体育馆", text("tv_stadium_name"));
        assertEquals("飞羽体育馆", prefs.getObject("loginInfo", LoginInfo.class).data.StadiumName);
        assertEquals("1", prefs.getStringPref("stadiumid"));
        assertEquals("1", prefs.getStringPref("courttypeid"));
        // The token kept on the device must be the staff row's DongAccessToken, not a player's.
        assertEquals(server.data.find("staff", "username", "staff").get("DongAccessToken"), prefs.getStringPref("dongaccesstoken"));
        // The cached card types must count the same as the server's card types for stadium 1, the
        // staff's stadium.
        assertEquals(server.data.where("cardtypes", "StadiumID", 1).size(), prefs.getObject("cardTypeItems", List.class).size());
    }

    @Test
    public void registerWithTextedCodeCreatesAccountAndOpensMain() {
        launch();
        app.click("tv_tab_register");
        app.frame();
        submitCodeForm("13700000001", "abc123", true);
        assertEquals(MainActivity.class, app.front().getClass());
        Map<String, Object> user = server.data.find("users", "phone", "13700000001");
        assertEquals("abc123", user.get("pwd"));
        assertEquals(((Number) user.get("userid")).intValue(), prefs.getObject("userinfo", UserInfo.class).userid);
        // Registering ends in MainActivity's silent re-login, which must succeed with the password
        // just set.
        assertReLoginAccepted(user);
    }

    @Test
    public void registerKeepsPasswordWithSpecialCharacters() {
        launch();
        app.click("tv_tab_register");
        app.frame();
        submitCodeForm("13700000001", "a&b c", true);
        assertEquals(MainActivity.class, app.front().getClass());
        assertEquals("a&b c", server.data.find("users", "phone", "13700000001").get("pwd"));
    }

    @Test
    public void staffOfStadiumWithoutCourtTypesSignsIn() {
        // Leaves stadium 1 with no court types, so the sign-in must reach the home screen without
        // a court type to store.
        server.data.table("stadiumcourttypes").removeIf(ct -> ((Number) ct.get("stadiumid")).intValue() == 1);
        launch();
        staffSignIn("staff", "123456");
        assertEquals(HomePageActivity.class, app.front().getClass());
    }

    /** MainActivity's silent re-login with the stored phone and password was accepted: it keeps the
     *  token its reply carries, and no conflict dialog covers the screen. */
    private void assertReLoginAccepted(Map<String, Object> user) {
        assertEquals(user.get("dongaccesstoken"), prefs.getStringPref("dongaccesstoken"));
        // A null dialog means no conflict prompt was raised by the re-login.
        assertNull(app.dialog());
    }

    @Test
    public void agreementLinkShowsHelpArticle() {
        launch();
        app.click("tv_tab_register");
        app.frame();
        app.click("tv_agree");
        assertEquals(BadMintonOrderHelpActivity.class, app.front().getClass());
        // The agreement link must load article 3 and show its title and text unchanged.
        Map<String, Object> article = server.data.find("articles", "articleid", 3);
        assertEquals(article.get("title"), text("tv_title"));
        assertEquals(article.get("text"), text("tv_help"));
    }

    @Test
    public void resetPasswordWorksForNextSignIn() throws Exception {
        launch();
        app.click("tv_forget_password");
        assertEquals(ForgetPasswordActivity.class, app.front().getClass());
        submitCodeForm("13800000001", "a&b c", true); // reaches the server and MainActivity's re-login whole
        assertEquals(MainActivity.class, app.front().getClass());
        // User id 1 is the seeded player with this phone, so the reset signed in the existing
        // account rather than creating one.
        assertEquals(1, prefs.getObject("userinfo", UserInfo.class).userid);
        assertReLoginAccepted(server.data.find("users", "phone", "13800000001"));
        AppDriver.signIn("13800000001", "a&b c"); // the player sign-in with the new password is accepted
    }

    @Test
    public void resetFromSignInPromptReturnsWithoutOpeningMain() {
        // MainActivity opens the sign-in screen with "isAuth" when a player must sign in to go on.
        app.start(new Intent(context, LoginActivity.class).putExtra("isAuth", true));
        app.click("tv_forget_password");
        submitCodeForm("13800000002", "654321", true);
        // A null front activity means both the reset screen and the isAuth sign-in screen
        // finished, and nothing new was started.
        assertNull(app.front());
        assertEquals("654321", server.data.find("users", "phone", "13800000002").get("pwd"));
    }

    @Test
    public void merchantApplicationSendsPickedCityDistrictAndRemark() {
        launch();
        app.click("bt_apply");
        app.click("ll_city");
        // Row 2 of the city list is the one whose name is asserted next.
        app.item("lv_news_list", 2);
        assertEquals("上海市", text("tv_city"));
        app.click("ll_business_area");
        app.item("lv_items", 1);
        // The district is picked in lv_items and then the business area in ll_shangquan, so the
        // application carries both ids.
        app.item("ll_shangquan", 0);
        assertEquals("徐家汇", text("tv_business_area"));
        app.click("ll_other");
        // The remark editor takes focus before typing, as a tap would give it.
        app.focus("et_signature");
        app.type("et_signature", "周末可看场");
        app.click("bt_confirm");
        assertEquals("周末可看场", text("tv_other"));
        app.type("et_stadium_name", "蓝天羽毛球馆");
        app.type("et_add", "徐汇区漕溪北路1号");
        app.type("user_name", "赵先生");
        app.type("telephone", "13700000009");
        app.click("bt_apply");
        // A sent application returns to the sign-in screen.
        assertEquals(LoginActivity.class, app.front().getClass());
        Map<String, Object> a = server.data.table("applications").get(0);
        // Joining every stored field with "|" lets one assertion show all eight values when any of
        // them differs.
        assertEquals("蓝天羽毛球馆|2|5|8|徐汇区漕溪北路1号|13700000009|赵先生|周末可看场",
                a.get("stadiumname") + "|" + a.get("cid") + "|" + a.get("did") + "|" + a.get("bdid") + "|"
                        + a.get("address") + "|" + a.get("phone") + "|" + a.get("contactname") + "|" + a.get("remark"));
    }

    @Test
    public void businessAreaPickerShowsLoadsAndFailuresAndReturnsTheDistrictOnShow() throws Exception {
        launch();
        app.click("bt_apply");
        app.click("ll_city");
        app.item("lv_news_list", 2);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the picker opens offline; the network is put back before
        // returning, so the reload on return can succeed.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.click("ll_business_area");
        shadowOf(cm).setActiveNetworkInfo(online);
        app.leaveAndReturn(); // back with the network on: the districts show
        assertEquals(View.VISIBLE, app.view("ll_content").getVisibility());
        app.item("lv_items", 1);
        // Stopping the server makes the next reload fail, which must show the connection-failure
        // layout.
        server.stop();
        app.leaveAndReturn(); // the reload fails: its message shows
        assertEquals(View.VISIBLE, app.view("connition_layout").getVisibility());
        // The new server starts from fresh data, so the application asserted below is the only row
        // in its table.
        server = StubServer.start();
        app.leaveAndReturn(); // the reload shows the first district again, and a tap returns it
        app.item("ll_shangquan", 0);
        assertEquals("陆家嘴", text("tv_business_area"));
        app.type("et_stadium_name", "蓝天羽毛球馆");
        app.type("et_add", "浦东新区陆家嘴环路1号");
        app.type("telephone", "13700000009");
        app.click("bt_apply");
        Map<String, Object> a = server.data.table("applications").get(0);
        // Only the district and business-area ids are checked, since they come from the picker
        // that went through the failed reload.
        assertEquals("4|7", a.get("did") + "|" + a.get("bdid"));
    }

    @Test
    public void homeSmsInviteIsRecordedForSignedInStadium() {
        launch();
        staffSignIn("staff", "123456");
        app.type("et_userphone", "13800000002");
        app.click("ll_send_msm");
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // A successful send clears the phone field so the next invite starts empty.
        assertEquals("", text("et_userphone"));
        Map<String, Object> sms = server.data.table("sms").get(0);
        assertEquals("13800000002|1", sms.get("phone") + "|" + sms.get("stadiumid"));
    }

    @Test
    public void aboutShowsVersionAndArticleAndChecksForUpdate() {
        // About is started directly, with nobody signed in.
        app.start(new Intent(context, AboutActivity.class));
        assertEquals("版本V1.0", text("tv_version"));
        assertEquals(server.data.find("articles", "articleid", 1).get("text"), text("tv_desc"));
        app.click("rl_server_phone");
        // While the server's version equals the app's own, the check only toasts that the app is
        // current.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        server.data.table("versions").get(0).put("version", "1.1");
        app.click("rl_server_phone");
        android.app.DownloadManager downloads = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is read from "downId", where the update path stores the id of the
        // request it enqueued; -1 is returned if none was stored.
        long id = context.getSharedPreferences("hisports", Context.MODE_PRIVATE).getLong("downId", -1);
        // The enqueued DownloadManager request must point at the server's updatelocation for the
        // newest version.
        assertEquals(server.data.table("versions").get(0).get("updatelocation"), shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
    }

    @Test
    public void feedbackIsStored() throws Exception {
        // Feedback is sent as this stored player, whose id is 2 in the row asserted below.
        AppDriver.signIn("13800000002", "123456");
        Activity feedback = app.start(new Intent(context, FeedbackActivity.class));
        app.type("et_feed_text", "希望增加夜场");
        app.click("bt_confirm");
        // After sending, the feedback screen is either gone or no longer in front.
        assertTrue(app.front() == null || app.front().getClass() != FeedbackActivity.class);
        // The feedback activity itself must have been stopped, not just covered.
        assertTrue(AppDriver.queueStopped(feedback));
        Map<String, Object> f = server.data.table("feedbacks").get(0);
        assertEquals("2|希望增加夜场", f.get("userid") + "|" + f.get("detail"));
    }

    @Test
    public void signInRefusesWrongPasswordAndEmptyUsername() {
        launch();
        staffSignIn("staff", "wrong");
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, app.front().getClass());
        // The username is emptied after the failed attempt, so the empty-name check runs with a
        // filled password.
        app.type("et_username", "");
        app.type("et_password", "123456");
        app.click("btn_login");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may leave login info stored.
        assertNull(prefs.getObject("loginInfo", LoginInfo.class));
    }

    @Test
    public void wrongCodeOrUnknownPhoneIsRefusedOnRegisterAndReset() {
        launch();
        app.click("tv_tab_register");
        app.frame();
        submitCodeForm("13700000001", "abc123", false);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code must not create the account.
        assertNull(server.data.find("users", "phone", "13700000001"));
        app.click("tv_tab_login");
        app.frame();
        app.click("tv_forget_password");
        submitCodeForm("13800000001", "654321", false);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code on reset leaves the seeded password unchanged.
        assertEquals("123456", server.data.find("users", "phone", "13800000001").get("pwd"));
        // A phone with no account is refused when the code is requested, before any code is
        // texted.
        app.type("et_username", "13700000002");
        app.click("ll_get_verification");
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formsRefuseMissingInputAndSendNothing() throws Exception {
        launch();
        // The first tap opens the merchant form from the sign-in screen; the second submits it
        // empty.
        app.click("bt_apply");
        app.click("bt_apply");
        assertEquals("请填写场馆名称", ShadowToast.getTextOfLatestToast());
        app.type("et_stadium_name", "蓝天羽毛球馆");
        app.click("bt_apply");
        assertEquals("请选择商圈", ShadowToast.getTextOfLatestToast());
        assertTrue(server.data.table("applications").isEmpty());
        // Back returns to the sign-in screen so the staff can sign in for the SMS check.
        app.back();
        staffSignIn("staff", "123456");
        // Ten digits, one short of a phone number, must be refused before any SMS is sent.
        app.type("et_userphone", "1380000000");
        app.click("ll_send_msm");
        assertEquals("手机号格式有误", ShadowToast.getTextOfLatestToast());
        assertTrue(server.data.table("sms").isEmpty());
        AppDriver.signIn("13800000002", "123456");
        app.start(new Intent(context, FeedbackActivity.class));
        // Confirming with an empty text must be refused and store no feedback.
        app.click("bt_confirm");
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.data.table("feedbacks").isEmpty());
    }
}
