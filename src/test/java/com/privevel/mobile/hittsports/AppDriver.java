package com.privevel.mobile.hittsports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as a user does, under Robolectric: starts activities as the app starts them (following
 * each started intent, handing results back to the caller), clicks, types and presses back, and lets
 * the main looper run until network replies and animations are done.
 */
public class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    /** Starts the activity an intent names, in front of the current one, and lets it run. */
    public Activity start(Intent intent) {
        open(intent);
        settle();
        return follow();
    }

    /** Creates and shows the activity an intent names, in front of the current one. */
    public Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity front = front();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            if (front != null) c.get();
            stack.add(c);
            requestCodes.add(-1);
            c.setup();
            if (front != null) stack.get(stack.size() - 2).pause().stop();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The intent that starts the manifest's launcher activity. */
    public static Intent launcher(android.content.Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for a while: replies from other threads are delivered, delayed posts run. */
    public void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(40); } catch (InterruptedException e) { return; }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** Follows what the front activity did: starts what it started, drops it when it finished. */
    public Activity follow() {
        for (boolean changed = true; changed && !stack.isEmpty(); ) {
            changed = false;
            Activity a = front();
            ShadowActivity s = shadowOf(a);
            ShadowActivity.IntentForResult forResult = s.getNextStartedActivityForResult();
            if (forResult != null && forResult.intent.getComponent() != null) {
                start(forResult.intent);
                requestCodes.set(requestCodes.size() - 1, forResult.requestCode);
                return front();
            }
            if (a.isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                int code = requestCodes.remove(requestCodes.size() - 1);
                done.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    Activity prev = front();
                    if (code >= 0) shadowOf(prev).receiveResult(new Intent(prev, a.getClass()), s.getResultCode(), s.getResultIntent());
                    stack.get(stack.size() - 1).restart().start().resume();
                    settle();
                }
                changed = true;
            }
        }
        return front();
    }

    /** The view with this id on the front screen; of several, the one on screen (e.g. a pager's page). */
    public View view(String idName) {
        Activity a = front();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View found = null;
        List<View> all = new ArrayList<>();
        collect(a.getWindow().getDecorView(), id, all);
        for (View v : all) {
            if (found == null) found = v;
            if (v.getGlobalVisibleRect(new android.graphics.Rect())) { found = v; break; }
        }
        if (found == null) throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getSimpleName());
        return found;
    }

    private static void collect(View v, int id, List<View> into) {
        if (id != 0 && v.getId() == id) into.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, into);
    }

    public View viewWithText(String text) {
        View v = findText(front().getWindow().getDecorView(), text);
        if (v == null) throw new IllegalArgumentException("no view with text " + text + " on " + front().getClass().getSimpleName());
        return v;
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Clicks a view, or the nearest clickable view around it. */
    public Activity click(View v) {
        View c = v;
        while (!c.isClickable() && c.getParent() instanceof View && !(c.getParent() instanceof AbsListView)) c = (View) c.getParent();
        if (c.getParent() instanceof AdapterView && !c.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) c.getParent();
            int pos = list.getPositionForView(c);
            list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
        } else {
            (c.isClickable() ? c : v).performClick();
        }
        settle();
        return follow();
    }

    public Activity click(String idName) { return click(view(idName)); }

    public Activity clickText(String text) { return click(viewWithText(text)); }

    /** Taps the row at a position of a list or grid. */
    public Activity item(String listIdName, int position) {
        AdapterView<?> list = (AdapterView<?>) view(listIdName);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        settle();
        return follow();
    }

    public Activity type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        settle();
        return front();
    }

    /** Gives a field the focus, as a tap on it does before typing (Robolectric's getCurrentFocus() reads what this sets). */
    public Activity focus(String idName) {
        View v = view(idName);
        v.requestFocus();
        shadowOf(front()).setCurrentFocus(v);
        settle();
        return front();
    }

    /** Taps the row shown at a position of a list whose rows have their own click listener. */
    public Activity row(String listIdName, int position) {
        AdapterView<?> list = (AdapterView<?>) view(listIdName);
        return click(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    /** Answers the date dialog in front (a DatePickerDialog): sets the day (month 1-12) and presses its OK button. */
    public Activity pickDate(int year, int month, int day) {
        android.app.DatePickerDialog d = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.updateDate(year, month - 1, day);
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return follow();
    }

    public Activity back() {
        front().onBackPressed();
        settle();
        return follow();
    }

    /** Leaves the app from the front screen and comes back to it (Home, then the app again). */
    public Activity leaveAndReturn() {
        stack.get(stack.size() - 1).pause().stop().restart().start().resume();
        settle();
        return follow();
    }

    /** The open dialog's visible views (as describe), or null when no dialog is showing. */
    public String dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        StringBuilder b = new StringBuilder("== dialog\n");
        describe(d.getWindow().getDecorView(), 0, b);
        return b.toString();
    }

    /** Clicks the button (or any view) showing this text on the open dialog. */
    public Activity dialogButton(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View v = d == null || !d.isShowing() ? null : findText(d.getWindow().getDecorView(), text);
        if (v == null) throw new IllegalArgumentException("no dialog view with text " + text);
        v.performClick();
        settle();
        return follow();
    }

    /**
     * Signs a player in as the app's player sign-in does (HomeFragment.login): api/user/login, then
     * the reply stored as "userinfo", and the phone and password, in the "hisports" preferences.
     */
    public static com.privevel.mobile.hittsports.bean.UserInfo signIn(String phone, String pwd) throws Exception {
        java.net.URL url = new java.net.URL("https://api.example/api/user/login?phone=" + phone + "&pwd=" + java.net.URLEncoder.encode(pwd, "UTF-8"));
        String json;
        try (java.io.InputStream in = url.openStream()) { json = new String(in.readAllBytes(), "UTF-8"); }
        com.privevel.mobile.hittsports.bean.UserInfo user = com.privevel.mobile.hittsports.logic.DataLogic.loginLogic(json);
        if (user == null || !"true".equals(user.resultInfo.errorCode)) throw new IllegalArgumentException("sign-in refused: " + json);
        com.privevel.mobile.hittsports.utils.SharedPreferencesUtils sps = new com.privevel.mobile.hittsports.utils.SharedPreferencesUtils(
                org.robolectric.RuntimeEnvironment.getApplication(), "hisports");
        sps.setObject("userinfo", user);
        sps.saveStringPref("username", phone);
        sps.saveStringPref("password", pwd);
        return user;
    }

    /** Whether the request queue a screen made for itself (its mVolleyQueue) was stopped: its network threads ended. */
    public static boolean queueStopped(Activity a) throws Exception {
        java.lang.reflect.Field q = a.getClass().getDeclaredField("mVolleyQueue"), d = com.android.volley.RequestQueue.class.getDeclaredField("mDispatchers");
        q.setAccessible(true);
        d.setAccessible(true);
        for (Thread t : (Thread[]) d.get(q.get(a))) t.join(2000);
        for (Thread t : (Thread[]) d.get(q.get(a))) if (t.isAlive()) return false;
        return true;
    }

    /** The front screen's visible views: id, class, text, hint, clickable. */
    public String describe() {
        StringBuilder b = new StringBuilder("== " + front().getClass().getName() + "\n");
        describe(front().getWindow().getDecorView(), 0, b);
        return b.toString();
    }

    private void describe(View v, int depth, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception ignored) { }
        String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : "";
        String hint = v instanceof TextView && ((TextView) v).getHint() != null ? String.valueOf(((TextView) v).getHint()) : "";
        if (!id.isEmpty() || !text.isEmpty() || !hint.isEmpty() || v.isClickable()) {
            b.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
            if (!id.isEmpty()) b.append(" #").append(id);
            if (!text.isEmpty()) b.append(" \"").append(text.replace("\n", "\\n")).append('"');
            if (!hint.isEmpty()) b.append(" hint=\"").append(hint).append('"');
            if (v.isClickable()) b.append(" [clickable]");
            b.append('\n');
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), depth + 1, b);
    }

    /** Draws the front screen once, as the display does each frame: runs what waits for a frame, such as a
     *  pager's scroll to the page a tab click picked (screenshot does the same). */
    public Activity frame() {
        View root = front().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        settle();
        return front();
    }

    /** Empty shadows of TabHost and TabSpec, so the real framework code builds the tab indicators (Robolectric's
     *  own adds none): @Config(shadows = {AppDriver.RealTabHost.class, AppDriver.RealTabSpec.class}). */
    @org.robolectric.annotation.Implements(android.widget.TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup { }

    @org.robolectric.annotation.Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec { }

    /** Draws the front screen at 480x800 into a PNG. */
    public void screenshot(File file) throws Exception {
        View root = front().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ---- dialogs and popups, long presses, gallery picks; the runner for https uploads ----

    /**
     * The Robolectric runner for screens that send with the app's Apache HttpClient over https
     * (AddUserCardActivity's photo upload). Robolectric's android-all holds a few classes of Android's
     * old built-in Apache client (org.apache.http.conn.ssl.SSLSocketFactory, conn.scheme, params) and its
     * sandbox prefers them to the app's httpclient 4.5 jar, so DefaultHttpClient's https scheme gets
     * the old SSLSocketFactory and fails (IncompatibleClassChangeError). This runner leaves the
     * org.apache.http packages to the test class path, where the app's httpclient and httpcore come
     * first, so the client is the app's whole.
     */
    public static class Runner extends org.robolectric.RobolectricTestRunner {
        public Runner(Class<?> testClass) throws org.junit.runners.model.InitializationError { super(testClass); }

        @Override
        protected org.robolectric.internal.bytecode.InstrumentationConfiguration createClassLoaderConfig(org.junit.runners.model.FrameworkMethod method) {
            return new org.robolectric.internal.bytecode.InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.").build();
        }
    }

    /** The root of the front screen's top window: an open dialog or popup, else the screen itself. */
    public View window() {
        Activity a = front();
        List<View> roots = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View r = roots.get(i);
            android.content.Context c = r.getContext();
            while (c instanceof android.content.ContextWrapper && c != a) c = ((android.content.ContextWrapper) c).getBaseContext();
            if (c == a && r.isAttachedToWindow() && r.getVisibility() == View.VISIBLE) return r;
        }
        return a.getWindow().getDecorView();
    }

    /** An open popup's visible views (as describe() lists them; an open dialog is dialog()'s), or "" when none is open. */
    public String describePopup() {
        View w = window();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (w == front().getWindow().getDecorView() || (d != null && d.isShowing() && w == d.getWindow().getDecorView())) return "";
        StringBuilder b = new StringBuilder("== popup\n");
        describe(w, 0, b);
        return b.toString();
    }

    /** The view with this id, or else showing this text, in the top window (see window()). */
    public View windowView(String idOrText) {
        List<View> all = new ArrayList<>();
        collect(window(), front().getResources().getIdentifier(idOrText, "id", front().getPackageName()), all);
        View v = all.isEmpty() ? findText(window(), idOrText) : all.get(0);
        if (v == null) throw new IllegalArgumentException("no view " + idOrText + " in the top window of " + front().getClass().getSimpleName());
        return v;
    }

    /** Clicks a view (by id or text) of the open dialog or popup. */
    public Activity dialogClick(String idOrText) { return click(windowView(idOrText)); }

    /** Taps the row at a position of a list in the open dialog or popup. */
    public Activity dialogItem(String listIdName, int position) {
        AdapterView<?> list = (AdapterView<?>) windowView(listIdName);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        settle();
        return follow();
    }

    /** Types text into the field with this id in the open dialog or popup. */
    public Activity dialogType(String idName, String text) {
        ((EditText) windowView(idName)).setText(text);
        settle();
        return front();
    }

    /** Taps the marker at this index (in the order added) on the map stand-in with this id. */
    public Activity marker(String mapIdName, int index) {
        com.baidu.mapapi.map.BaiduMap map = ((com.baidu.mapapi.map.MapView) view(mapIdName)).getMap();
        map.performMarkerClick(map.getMarkers().get(index));
        settle();
        return follow();
    }

    /** Taps the popup (info window) that the map stand-in with this id shows. */
    public Activity mapPopup(String mapIdName) {
        ((com.baidu.mapapi.map.MapView) view(mapIdName)).getMap().getShownInfoWindow().performClick();
        settle();
        return follow();
    }

    /** Scrolls the list with this id to its last row (e.g. to a load-more footer). */
    public Activity scrollToEnd(String listIdName) {
        android.widget.ListView list = (android.widget.ListView) view(listIdName);
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) list.scrollListBy(list.getHeight() / 2);
        settle();
        return front();
    }

    /** Drags a finger down over the list with this id from its top, by dy pixels (pull to refresh). */
    public Activity pullDown(String listIdName, int dy) {
        View list = view(listIdName);
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, 5 + dy * i / 10f, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x, 5 + dy, 0));
        settle();
        return follow();
    }

    /** Long-presses the row at a position of a list or grid on the front screen. */
    public Activity longItem(String listIdName, int position) {
        AdapterView<?> list = (AdapterView<?>) view(listIdName);
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getAdapter().getItemId(position));
        settle();
        return follow();
    }

    private static int picks;

    /**
     * Clicks the view (id or text, in the top window) that opens the gallery, and answers the pick
     * as the gallery does: a content Uri of the media store, whose _data column is the path of a
     * small generated JPEG (a colour field with a darker band; 160x120).
     */
    public Activity gallery(String idOrText) { return gallery(idOrText, true); }

    /** As gallery; withPath false answers as a document or cloud picker: no _data path, the image read as a stream. */
    public Activity gallery(String idOrText, final boolean withPath) {
        Activity a = front();
        windowView(idOrText).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        if (pick == null || !Intent.ACTION_PICK.equals(pick.intent.getAction()))
            throw new IllegalStateException(idOrText + " did not open the gallery");
        File file = new File(a.getCacheDir(), "gallery_" + (++picks) + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF2FA9E1);
        android.graphics.Paint band = new android.graphics.Paint();
        band.setColor(0xFF1B6E94);
        canvas.drawRect(0, 80, 160, 120, band);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        final String path = file.getAbsolutePath();
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
                android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {withPath
                        ? android.provider.MediaStore.Images.Media.DATA : android.provider.OpenableColumns.DISPLAY_NAME});
                c.addRow(new Object[] {withPath ? path : new File(path).getName()});
                return c;
            }
            @Override public String getType(android.net.Uri uri) { return "image/jpeg"; }
            @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
            @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
        });
        Intent data = new Intent().setData(android.net.Uri.parse("content://media/external/images/media/" + picks));
        try {
            shadowOf(a.getContentResolver()).registerInputStream(data.getData(), new java.io.FileInputStream(file));
        } catch (java.io.FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, data);
        settle();
        return follow();
    }
}
