package com.uc108.mobile.gamecenter.friendmodule.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.database.InvitelistOperator;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.FriendApi;
import com.uc108.mobile.databasemanager.DaoSupportTest;
import com.uc108.mobile.databasemanager.UserDaoSupportImpl;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Other modules ask ApiManager's FriendApi about friends (GlobalData's list, deleted friends
 * included or not) and friend requests (the account's invite table).
 */
@RunWith(RobolectricTestRunner.class)
// The SDK under test needs no hall start-up: a plain application keeps the hall's out.
@Config(application = Application.class)
public class FriendApiImplTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CtGlobalDataCenter.applicationContext = app;
        CtSharedPreferencesHelper.init(app);
        ProfileManager.getInstance().getUserProfile().setUserId(1001);
        UserDaoSupportImpl.getInstance().init("1001");
        GlobalData.friendlist = new ArrayList<>();
        GlobalData.friendlist.add(friend("2002", "Alice", "小A", false));
        GlobalData.friendlist.add(friend("2005", "Carol", "", true));
        InvitelistOperator.replaceInviteFriendData(invite("2006", InviteFriendData.STATE_UNTREATED, "{\"ExtData\":3}"));
        InvitelistOperator.replaceInviteFriendData(invite("2007", InviteFriendData.STATE_OVERDUE, ""));
        InvitelistOperator.replaceInviteFriendData(invite("2008", InviteFriendData.STATE_AGREED, ""));
        DaoSupportTest.awaitWrites();
    }

    private static FriendData friend(String id, String name, String remark, boolean deleted) {
        FriendData fd = new FriendData();
        fd.FriendId = id;
        fd.FriendName = name;
        fd.Remark = remark;
        fd.isDeleted = deleted;
        return fd;
    }

    private static InviteFriendData invite(String id, String state, String extInfo) {
        InviteFriendData ifd = new InviteFriendData();
        ifd.FriendId = id;
        ifd.FriendName = "user" + id;
        ifd.State = state;
        ifd.ExtInfo = extInfo;
        return ifd;
    }

    @Test
    public void answersFriendAndInviteQueries() {
        FriendApi api = ApiManager.getFriendApi();
        assertTrue(api instanceof FriendApiImpl);

        assertTrue(api.isMyFriend("2002"));
        assertFalse(api.isMyFriend("2005"));
        assertTrue(api.isInFriendList("2005"));
        assertFalse(api.isInFriendList("9999"));
        assertEquals("小A", api.getFriendShowNameIfIsFriend("2002"));
        assertNull(api.getFriendShowNameIfIsFriend("2005"));
        assertEquals("小A", api.getFriendRemark("2002"));
        assertNull(api.getFriendRemark("9999"));
        assertEquals(Collections.singletonList("2002"), api.getFriendIdlist());

        assertTrue(api.isInInviteListNotOverDue("2006"));
        assertFalse(api.isInInviteListNotOverDue("2007"));
        assertFalse(api.isInInviteListNotOverDue("9999"));
        assertTrue(api.isInInviteListAccept("2008"));
        assertFalse(api.isInInviteListAccept("2006"));
        assertEquals(3, api.getFlowerNumInInviteList("2006"));
        assertEquals(0, api.getFlowerNumInInviteList("2007"));
    }
}
