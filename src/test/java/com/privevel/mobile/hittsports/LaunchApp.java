package com.privevel.mobile.hittsports;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;

import java.io.File;

import stubserver.StubServer;

/**
 * The start: runs the app from its launcher against the server replacement, then the steps given
 * in -Dlaunch.steps, separated by ';':
 *   click:ID   text:TEXT (clicks the view showing TEXT)   type:ID=TEXT   item:LISTID=POSITION   back
 *   code:ID=PHONE (types the last verification code the server sent to PHONE)
 *   dialog:TEXT (clicks the view showing TEXT in the front dialog)   dialogtype:ID=TEXT
 *   popitem:LISTID=POSITION (taps a row of a list in the popup window showing)
 *   marker:MAPID=INDEX (taps a marker of the map stand-in)   mappopup:MAPID (taps the map's popup)
 *   scroll:LISTID (scrolls a list to its end)   pull:LISTID=DY (drags down over a list by DY pixels)
 *   wait (lets the app run a moment more, as a user waits for a screen to fill in)
 * After each step it prints the front screen's views and writes target/launch/NN.png.
 *   mvn -q test -Dtest=LaunchApp -Dlaunch.steps="type:et_username=staff;type:et_password=123456;click:btn_login"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {LaunchApp.RealTabHost.class, LaunchApp.RealTabSpec.class})
public class LaunchApp {
    /** Empty shadows: the framework's own TabHost and TabSpec run, so tabs get their indicator views (MainActivity). */
    @Implements(android.widget.TabHost.class) public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup { }
    @Implements(android.widget.TabHost.TabSpec.class) public static class RealTabSpec { }

    private StubServer server;

    @Before
    public void startServer() throws Exception { server = StubServer.start(); }

    @After
    public void stopServer() { server.stop(); }

    @Test
    public void launch() throws Exception {
        AppDriver app = new AppDriver();
        app.open(AppDriver.launcher(RuntimeEnvironment.getApplication()));
        show(app, 0, "launch");
        app.settle();
        app.follow();
        show(app, 1, "settled");
        String steps = System.getProperty("launch.steps", "");
        int n = 2;
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) continue;
            String[] kv = step.trim().split(":", 2);
            String arg = kv.length > 1 ? kv[1] : "";
            switch (kv[0]) {
                case "click": app.click(arg); break;
                case "text": app.clickText(arg); break;
                case "type": app.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
                case "item": app.item(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1))); break;
                case "back": app.back(); break;
                case "dialog": app.dialogClick(arg); break;
                case "dialogtype": app.dialogType(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
                case "popitem": app.popupItem(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1))); break;
                case "marker": app.marker(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1))); break;
                case "mappopup": app.mapPopup(arg); break;
                case "scroll": app.scrollToEnd(arg); break;
                case "pull": app.pullDown(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1))); break;
                case "wait": app.settle(); break;
                case "code": app.type(arg.substring(0, arg.indexOf('=')), server.data.codes.get(arg.substring(arg.indexOf('=') + 1))); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            show(app, n++, step);
        }
    }

    private static void show(AppDriver app, int n, String step) throws Exception {
        File png = new File("target/launch/" + String.format("%02d", n) + ".png");
        app.screenshot(png);
        System.out.println("-- step " + n + ": " + step + " -> " + png);
        System.out.println(app.describe());
        System.out.print(app.describeOverlays());
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts)
            System.out.println("== toast \"" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\"");
        toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
    }

    private static int toasts;
}
