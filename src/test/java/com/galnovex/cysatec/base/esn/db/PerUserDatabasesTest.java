/*
 * Checks that local storage follows the signed-in user. ORMLite rows written through AppDb and
 * SQLite drafts written through DraftInfo land in files named by member and space, and switching
 * users shows only that user's rows. signIn clears the cached DraftDbHelper and AppDb instances
 * after it sets the login info, so the next getInstance opens the new user's files. Another test
 * shows AppDb.create storing nothing when one row of a batch cannot be stored. A third test writes
 * and reads a Room row through AppletDbProxy on a worker thread. signOut leaves nobody signed in
 * after each test.
 */
package com.galnovex.cysatec.base.esn.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.draft.DraftDbHelper;
import com.galnovex.cysatec.base.esn.draft.DraftInfo;
import com.galnovex.cysatec.base.esn.vo.App;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.vo.Draft;
import com.galnovex.cysatec.base.esn.vo.GzipApp;
import com.galnovex.cysatec.base.esn.vo.LoginInfo;
import com.selrivo.youpu.applet.data.db.GzipResourceForDB;
import com.selrivo.youpu.applet.data.repository.AppletDbProxy;
import com.selrivo.youpu.workbench.model.ExclusiveInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Rows written and read back through each kind of local database (ORMLite, plain SQLite, Room), for
 * users that UserInfoManager names, kept in their own files.
 */
@RunWith(RobolectricTestRunner.class)
public class PerUserDatabasesTest {

    /**
     * Space shared by every member signed in here. It is the second part of each file name, as in
     * 101_11_app_info.db.
     */
    private static final int SPACE = 11;

    /**
     * Signs a member of space 11 in, then drops the open per-user databases the way the app's switch
     * does (QzAPIManager.switchQz, once the user info names the new files).
     */
    private static void signIn(int muid) {
        LoginInfo info = new LoginInfo();
        info.setMuid(muid);
        info.setQzId(SPACE);
        UserInfoManager.getInstance().setLoginInfo(info);
        // The instances are dropped only once the login info names the new user, so the next
        // getInstance builds them on that user's files.
        DraftDbHelper.clearInstance();
        AppDb.clearInstance();
    }

    /** Nobody signed in again, for the tests that follow in this JVM. */
    @After
    public void signOut() {
        UserInfoManager.getInstance().logout();
    }

    /**
     * Builds an offline app row keyed by resource id. For example, gzipApp("res-1", "2.0.0") gives
     * id pkg-2.0.0, dir /apps/res-1 and version 2.0.0.
     */
    private static GzipApp gzipApp(String resourceId, String version) {
        GzipApp app = new GzipApp();
        app.setResourceid(resourceId);
        app.setId("pkg-" + version);
        app.setDir("/apps/" + resourceId);
        app.setVersion(version);
        return app;
    }

    @Test
    public void ormLiteAndSqliteRowsStayWithTheUserWhoWroteThem() {
        Context context = ESNBaseApplication.getContext();

        signIn(101);
        // Member 101 writes version 1.0.0 of res-1 and one draft, and both are read back at once.
        AppDb.getInstance().createOrUpdate(gzipApp("res-1", "1.0.0"));
        DraftInfo.insertDraft(DbInfo.JobType.FEED_SPEECH, "draft-of-101", 1L, 0L, "{}", "", "{}", 0);
        assertEquals("1.0.0", AppDb.getInstance().getGzipAppByResourceId("res-1").getVersion());
        assertEquals("draft-of-101", DraftInfo.getDrafts().get(0).getUuid());

        signIn(202);
        assertNull("user 202 sees user 101's offline app", AppDb.getInstance().getGzipAppByResourceId("res-1"));
        assertTrue("user 202 sees user 101's drafts", DraftInfo.getDrafts().isEmpty());
        // Member 202 writes the same resource id with another version. If the files were shared,
        // this would overwrite member 101's row.
        AppDb.getInstance().createOrUpdate(gzipApp("res-1", "2.0.0"));
        DraftInfo.insertDraft(DbInfo.JobType.FEED_SPEECH, "draft-of-202", 2L, 0L, "{}", "", "{}", 0);

        // Back as member 101, its own row and its single draft are still there, untouched by
        // member 202's writes.
        signIn(101);
        assertEquals("1.0.0", AppDb.getInstance().getGzipAppByResourceId("res-1").getVersion());
        List<Draft> drafts = DraftInfo.getDrafts();
        assertEquals(1, drafts.size());
        assertEquals("draft-of-101", drafts.get(0).getUuid());

        // each user's rows are in the files UserInfoManager names
        for (String name : new String[] {"101_11_app_info.db", "202_11_app_info.db", "101_11_draft_db", "202_11_draft_db"}) {
            // Each name is member, space and database name joined by underscores, such as
            // 202_11_draft_db for member 202 in space 11.
            assertTrue(name, context.getDatabasePath(name).isFile());
        }
    }

    @Test
    public void aBatchWithARowThatCannotBeStoredStoresNothingAndSaysSo() {
        signIn(303);
        // One App with an id and one without. The second is the row that cannot be stored.
        App stored = new App();
        stored.setId("app-1");
        App withoutId = new App();
        withoutId.setName("no id");
        // create returns false for the failing batch, and the row that could have been stored is
        // absent too, so nothing of the batch is kept.
        assertFalse(AppDb.getInstance().create(Arrays.asList(stored, withoutId), new App()));
        assertNull(AppDb.getInstance().query(App.class, "id", "app-1"));
        // The same good row on its own is stored, and create reports true.
        assertTrue(AppDb.getInstance().create(Arrays.asList(stored), new App()));
        assertEquals("app-1", AppDb.getInstance().query(App.class, "id", "app-1").getId());
    }

    @Test
    public void roomRowIsWrittenAndReadBackThroughTheProxy() throws Exception {
        UserInfoManager.getInstance().setExclusiveUserInfo(new ExclusiveInfo.UserInfo("yht-a", "tenant"));
        GzipResourceForDB row = new GzipResourceForDB();
        row.setResourceId("applet-1");
        row.setZipId("zip-1");
        row.setZipPath("/applets/applet-1/zip-1");
        row.setFileNum(3);
        // off the main thread, as the applet loaders call it (Room refuses the main thread)
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // The write and the read run in one task on a single worker thread, and get waits up to 10
        // seconds for the row read back.
        GzipResourceForDB read = worker.submit(() -> {
            AppletDbProxy.Companion.getINSTANCE().addOrUpdate(row);
            return AppletDbProxy.Companion.getINSTANCE().queryByPk("applet-1", "zip-1");
        }).get(10, TimeUnit.SECONDS);
        // Shut down so the worker thread does not outlive the test.
        worker.shutdown();

        assertEquals("/applets/applet-1/zip-1", read.getZipPath());
        // fileNum comes back boxed, so it is compared with an Integer.
        assertEquals(Integer.valueOf(3), read.getFileNum());
    }
}
