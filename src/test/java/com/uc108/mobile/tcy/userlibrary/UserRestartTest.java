/*
 * Saves two accounts, then imitates a new process by resetting UserUtils' static fields through
 * reflection and calling init again. The accounts must then come back from files alone. The shared
 * tcy folder is then deleted and the app restarted once more. The last user must now come from the
 * app's own copy, and the shared copy must be written again. restart depends on the exact names of
 * the three UserUtils fields.
 */
package com.uc108.mobile.tcy.userlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/** The saved-accounts store across a restart of the app: only the files are left. */
@RunWith(RobolectricTestRunner.class)
public class UserRestartTest {

    /** A new process: UserUtils' memory (context, init flag, device identification) is gone. */
    private static void restart() throws Exception {
        // getDeclaredField throws NoSuchFieldException if one of these fields is renamed, which
        // fails the test.
        for (String name : new String[]{"initd", "sActivity", "sIdentification"}) {
            Field field = UserUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            // initd goes back to false so the next init runs its setup again; the other two fields
            // go back to null.
            field.set(null, name.equals("initd") ? (Object) false : null);
        }
        UserApi.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Children are deleted first because File.delete fails on a folder that is not empty;
     * listFiles gives null for a plain file or a missing path.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    @Test
    public void lastUserSurvivesRestart() throws Exception {
        UserApi.init(RuntimeEnvironment.getApplication());
        UserApi.saveUserInfo(user("alice", 1));
        UserApi.saveUserInfo(user("bob", 2));

        restart();
        UserInfo last = UserApi.getLastUserInfo();
        assertEquals("bob", last.getName());
        assertEquals("pw2", last.getPassword());
        assertEquals(2, last.getUserId());
        assertEquals(2, UserApi.getUserInfos().size());

        // The shared copies (tcy/temp and tcy/.usldir) are gone by the next start: the app's own
        // copy gives the last user back, and the shared copy is written again.
        File shared = new File(UserUtils.getCommonLastPath()).getParentFile().getParentFile();
        assertEquals("tcy", shared.getName());
        deleteAll(shared);
        restart();
        assertEquals("bob", UserApi.getLastUserInfo().getName());
        // The file existing again shows that the restart rewrote the shared copy from the app's
        // own copy.
        assertTrue(new File(UserUtils.getCommonLastPath()).exists());
    }

    private static UserInfo user(String name, int id) {
        UserInfo user = new UserInfo();
        user.setName(name);
        user.setPassword("pw" + id);
        user.setUserId(id);
        user.setRemember(true);
        user.setPhoneNum("");
        return user;
    }
}
