/*
 * Checks under Robolectric that the running application is an AppApplication, that its local
 * database answers a city lookup through AisportDao, and that a launch with no stored user ends on
 * LoginActivity. A new StubServer is started before each test and stopped after it.
 */
package com.privevel.mobile.hittsports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.privevel.mobile.hittsports.activity.LoginActivity;
import com.privevel.mobile.hittsports.app.AppApplication;
import com.privevel.mobile.hittsports.bean.KCityDicVersion;
import com.privevel.mobile.hittsports.dao.AisportDao;
import com.privevel.mobile.hittsports.utils.DBManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The application starts under Robolectric, its local database works, and the launcher routes. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception { server = StubServer.start(); }

    @After
    public void stopServer() { server.stop(); }

    @Test
    public void applicationStartsAndLocalDictionaryHoldsBeijing() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        // The database is opened and closed through DBManager before the DAO query, so the lookup
        // runs after DBManager has prepared the file.
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        db.openDatabase();
        db.closeDatabase();
        KCityDicVersion city = AisportDao.getInstance().findCityDicVersionByName("北京市");
        assertNotNull(city);
        assertEquals("北京市", city.name);
        // A cid above zero shows the row was read from the table and its fields were filled in.
        assertTrue(city.cid > 0);
    }

    @Test
    public void welcomeWithoutStoredUserOpensLogin() {
        AppDriver app = new AppDriver();
        app.start(AppDriver.launcher(RuntimeEnvironment.getApplication()));
        // front() is the activity AppDriver currently has on top, so the launcher's chain of
        // screens must have settled on the sign-in screen.
        assertEquals(LoginActivity.class, app.front().getClass());
    }
}
