/*
 * Tests CommonDaoSupportImpl and UserDaoSupportImpl. Writes (replace, insert, delete) are queued
 * on ThreadManager's single-thread executor, so each test calls awaitWrites before reading back.
 * In the common database, replacing a bean with the same package name overwrites its row. The user
 * database is chosen by the id passed to init, and switching ids switches the data that reads
 * return.
 */
package com.uc108.mobile.databasemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.gamelibrary.bean.AppLaunch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Beans stored and read back through the common database and the per-user databases. */
@RunWith(RobolectricTestRunner.class)
public class DaoSupportTest {

    @Before
    public void setUp() {
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
        // the singletons outlive a test's application: open each test's own files
        CommonDaoSupportImpl.getInstance().db = null;
        UserDaoSupportImpl.getInstance().db = null;
    }

    /** Writes are queued on the single-thread executor; wait until the queue has run them. */
    public static void awaitWrites() throws InterruptedException {
        // A marker task on the same single-thread executor runs only after every task queued
        // before it, so its countdown means those writes have finished. If that takes more than 10
        // s, the test fails.
        final CountDownLatch done = new CountDownLatch(1);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static AppLaunch launch(String packageName, int times) {
        AppLaunch launch = new AppLaunch();
        launch.packageName = packageName;
        launch.launchTimes = times;
        // The millis are derived from the count: a launch count of 2 gives 2000, which is checked
        // after the replace.
        launch.launchTimemillis = 1000L * times;
        return launch;
    }

    @Test
    public void commonDatabaseStoresAndReplacesBeans() throws Exception {
        CommonDaoSupportImpl dao = CommonDaoSupportImpl.getInstance();
        dao.init();
        // Replacing com.game.a with a launch count of 2 still leaves two rows, so the row is
        // overwritten rather than added.
        dao.replace("launch", Arrays.asList(launch("com.game.a", 1), launch("com.game.b", 1)));
        dao.replace("launch", launch("com.game.a", 2));
        awaitWrites();

        List<AppLaunch> all = dao.findAll(AppLaunch.class, "launch");
        assertEquals(2, all.size());
        AppLaunch a = dao.findSingle(AppLaunch.class, "launch", "packagename=?", new String[]{"com.game.a"});
        assertEquals(2, a.launchTimes);
        assertEquals(2000L, a.launchTimemillis);

        // The delete is queued like the writes, so awaitWrites comes before the count.
        dao.delete("launch", "packagename=?", new String[]{"com.game.b"});
        awaitWrites();
        assertEquals(1, dao.findAll(AppLaunch.class, "launch").size());
    }

    @Test
    public void eachUserHasItsOwnDatabase() throws Exception {
        UserDaoSupportImpl dao = UserDaoSupportImpl.getInstance();
        // Everything up to the next init goes to the database of user "1001".
        dao.init("1001");
        FriendData friend = new FriendData();
        friend.FriendId = "7";
        friend.FriendName = "seven";
        friend.AddState = true;
        friend.State = 1;
        dao.replace("friendlist", friend);
        InviteFriendData first = invite("8", "100");
        dao.insert("invitelist", first);
        dao.insert("invitelist", invite("8", "200"));
        awaitWrites();

        List<FriendData> friends = dao.find(FriendData.class, "friendlist", null, "FriendId=?",
                new String[]{"7"}, null, null, null, null);
        assertEquals(1, friends.size());
        assertEquals("seven", friends.get(0).FriendName);
        assertTrue(friends.get(0).AddState);
        // one invitation a friend: the second insert for the same friend is refused
        List<InviteFriendData> invites = dao.find(InviteFriendData.class, "invitelist", null, null, null,
                null, null, null, null);
        assertEquals(1, invites.size());
        // The invitation kept is the first one, with TimeSpan 100.
        assertEquals("100", invites.get(0).TimeSpan);

        // User "1002" sees an empty friend list, and switching back to "1001" shows the friend
        // again, so each id keeps its own data.
        dao.init("1002");
        assertEquals(0, dao.findAll(FriendData.class, "friendlist").size());
        dao.init("1001");
        assertEquals(1, dao.findAll(FriendData.class, "friendlist").size());
    }

    private static InviteFriendData invite(String friendId, String timeSpan) {
        InviteFriendData invite = new InviteFriendData();
        invite.FriendId = friendId;
        invite.FriendName = "eight";
        invite.TimeSpan = timeSpan;
        return invite;
    }
}
