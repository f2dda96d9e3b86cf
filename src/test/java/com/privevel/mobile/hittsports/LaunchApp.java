package com.privevel.mobile.hittsports;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.StubServer;

/**
 * The start: runs the app from its launcher against the server replacement, then the steps given
 * in -Dlaunch.steps, separated by ';':
 *   click:ID   text:TEXT (clicks the view showing TEXT)   type:ID=TEXT   item:LISTID=POSITION   back
 *   focus:ID (gives a field the focus, as tapping it does)   row:LISTID=POSITION (taps the shown row itself, for rows with their own click listener)
 *   date:YYYY-M-D or date:+N / date:-N (days from today): answers the open date dialog with that day
 *   user:PHONE=PASSWORD (a player's sign-in stored, as the player sign-in leaves it)
 *   relaunch (starts the launcher again)   dialog:TEXT (clicks the open dialog's button showing TEXT)
 *   dclick:ID_OR_TEXT and ditem:LISTID=POSITION (in the open dialog or popup)   long:LISTID=POSITION (long press)
 *   gallery:ID_OR_TEXT (clicks what opens the gallery and answers the pick with a small generated image)
 *   smscode:ID=PHONE (types the code the server texted PHONE)
 *   start:CLASS (starts an activity by its class name, ".activity.AboutActivity" within the app, as Android would)
 *   dtype:ID=TEXT (types into a field of the open dialog or popup)   wait (lets the app run a moment more, as a
 *   user waits for a screen to fill in)   scroll:LISTID (scrolls a list to its end)   pull:LISTID=DY (drags down
 *   over a list by DY pixels)   marker:MAPID=INDEX and mappopup:MAPID (taps a marker, the popup, of the map stand-in)
 * After each step it prints the front screen's views and writes target/launch/NN.png.
 *   mvn -q test -Dtest=LaunchApp -Dlaunch.steps="type:et_username=staff;type:et_password=123456;click:btn_login"
 */
@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-mdpi",
        shadows = {AppDriver.RealTabHost.class, AppDriver.RealTabSpec.class})
public class LaunchApp {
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
                case "focus": app.focus(arg); break;
                case "row": app.row(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1))); break;
                case "date": {
                    java.time.LocalDate d = arg.matches("[+-]\\d+") ? java.time.LocalDate.now().plusDays(Long.parseLong(arg.replace("+", "")))
                            : java.time.LocalDate.parse(arg, java.time.format.DateTimeFormatter.ofPattern("yyyy-M-d"));
                    app.pickDate(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
                    break;
                }
                case "user": AppDriver.signIn(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
                case "relaunch": app.start(AppDriver.launcher(RuntimeEnvironment.getApplication())); break;
                case "dialog": app.dialogButton(arg); break;
                case "dclick": app.dialogClick(arg); break;
                case "ditem": app.dialogItem(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1))); break;
                case "long": app.longItem(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1))); break;
                case "gallery": app.gallery(arg); break;
                case "start": app.start(new android.content.Intent().setClassName(RuntimeEnvironment.getApplication(),
                        (arg.startsWith(".") ? RuntimeEnvironment.getApplication().getPackageName() : "") + arg)); break;
                case "dtype": app.dialogType(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
                case "wait": app.settle(); break;
                case "scroll": app.scrollToEnd(arg); break;
                case "pull": app.pullDown(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1))); break;
                case "marker": app.marker(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1))); break;
                case "mappopup": app.mapPopup(arg); break;
                case "smscode": app.type(arg.substring(0, arg.indexOf('=')), server.data.codes.get(arg.substring(arg.indexOf('=') + 1))); break;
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
        if (app.dialog() != null) System.out.println(app.dialog());
        System.out.print(app.describePopup());
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts)
            System.out.println("== toast \"" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\"");
        toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
    }

    private static int toasts;
}
