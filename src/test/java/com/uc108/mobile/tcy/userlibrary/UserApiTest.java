/*
 * Starts from an empty account store, saves two remembered accounts, and checks that the later
 * save becomes the last user and that both are listed. Deleting the last user then leaves no last
 * user and one account. UserApi is static, so init comes before every call.
 */
package com.uc108.mobile.tcy.userlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The saved-accounts store: the last saved account, the list, and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    @Test
    public void savesListsAndDeletesAccounts() {
        UserApi.init(RuntimeEnvironment.getApplication());
        assertNull(UserApi.getLastUserInfo());
        assertTrue(UserApi.getUserInfos().isEmpty());

        UserApi.saveUserInfo(user("alice", 1, "13800000000"));
        UserApi.saveUserInfo(user("bob", 2, ""));
        UserInfo last = UserApi.getLastUserInfo();
        assertEquals("bob", last.getName());
        assertEquals("pw2", last.getPassword());
        assertEquals(2, last.getUserId());
        List<UserInfo> all = UserApi.getUserInfos();
        assertEquals(2, all.size());

        UserApi.deleteUser("bob");
        // Deleting the last user clears the last-user record; it does not fall back to the other
        // saved account.
        assertNull(UserApi.getLastUserInfo());
        all = UserApi.getUserInfos();
        assertEquals(1, all.size());
        assertEquals("13800000000", all.get(0).getPhoneNum());
    }

    /**
     * The password "pw" plus the id lets an assertion tie a read-back account to the one saved.
     */
    private static UserInfo user(String name, int id, String phone) {
        UserInfo user = new UserInfo();
        user.setName(name);
        user.setPassword("pw" + id);
        user.setUserId(id);
        user.setRemember(true);
        user.setPhoneNum(phone);
        return user;
    }
}
