/*
 * Keeps the static friend list and dialog list in GlobalData in step with the friend and invite
 * databases. Friend changes update the shared list first, under a lock on the list object, and
 * then write the database, mostly in a ThreadManager background task; invite changes call
 * InvitelistOperator directly, some in background tasks. The unread invite count and the last
 * inviter's name live in TcySharedPreferences under keys prefixed with the current user id.
 * Lookups by int id compare FriendId strings against the id written as decimal text.
 */
package com.ct108.tcysdk.data;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.database.FriendlistOperator;
import com.ct108.tcysdk.database.InvitelistOperator;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.tools.TcySharedPreferences;
import com.ct108.tcysdk.tools.Tools;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 管理GlobalData里面的数据和数据库之间的同步
 */
public class GlobalDataOperator {

    public static List<InviteFriendData> getAllInviteFriendDataList() {
        return InvitelistOperator.getAllInviteFriendDataList();
    }

    public static HashMap<String, InviteFriendData> getAllInviteFriendDataMap() {
        return InvitelistOperator.getAllInviteFriendDataMap();
    }

    /**
     * 插入某个邀请信息，如果不存在，则将邀请列表未读数置为1，如果已经存在，则更新最后邀请时间
     * 
     * @param inviteFriendData
     */
    public static void insertInviteData(InviteFriendData inviteFriendData) {
        // A positive insert result marks a new invite: the inviter's name is remembered and the
        // unread count is set to 1, not incremented; otherwise the existing record's time, extra
        // info and invite info are updated.
        if (InvitelistOperator.insertInviteFriendData(inviteFriendData) > 0) {
            TcySharedPreferences.setStringValue(GlobalData.UserBasicInfo.getUserID() + "last_invite_name",
                    inviteFriendData.FriendName);
            TcySharedPreferences.setIntValue(GlobalData.UserBasicInfo.getUserID() + "unread_invitelist_size_key", 1);
        } else {
            InvitelistOperator.updateInviteDataTimesapn(inviteFriendData.FriendId, inviteFriendData.TimeSpan,
                    inviteFriendData.ExtInfo, inviteFriendData.InviteInfo);
        }
    }

    /**
     * The delete runs later on a background thread, so the record may still be readable when this
     * method returns.
     */
    public static void deleteInviteData(final String friendid) {
        ThreadManager.getInstance().addTask(new TaskBase() {

            @Override
            public void run() {
                InvitelistOperator.delete(friendid);
            }
        });
    }

    public static void updateInviteData(final String FriendId, final String state) {
        ThreadManager.getInstance().addTask(new TaskBase() {

            @Override
            public void run() {
                InvitelistOperator.updateInviteData(FriendId, state);
            }
        });
    }

    /**
     * Removes only the first entry with a matching id from memory, then deletes it from the
     * database in the background; if the friend is not in memory the database delete still runs.
     */
    public static synchronized void deleteFriend(final String friendid) {
        if (GlobalData.friendlist == null)
            return;

        synchronized (GlobalData.friendlist) {
            for (int i = 0; i < GlobalData.friendlist.size(); i++) {
                if (GlobalData.friendlist.get(i).FriendId.equals(friendid)) {
                    GlobalData.friendlist.remove(i);
                    break;
                }
            }
        }
        ThreadManager.getInstance().addTask(new TaskBase() {

            @Override
            public void run() {
                FriendlistOperator.delete(friendid);
            }
        });
    }

    /**
     * 由其他人触发删除好友时，标记为删除
     * 
     * @param friendid
     */
    public static void deleteFriendByOtherPeople(final String friendid) {
        // Unlike deleteFriend, the entry stays in memory and is saved with isDeleted set, on the
        // calling thread; a friend absent from memory is left untouched.
        if (GlobalData.friendlist == null)
            return;
        FriendData data = null;
        synchronized (GlobalData.friendlist) {
            for (int i = 0; i < GlobalData.friendlist.size(); i++) {
                if (GlobalData.friendlist.get(i).FriendId.equals(friendid)) {
                    data = GlobalData.friendlist.get(i);
                    break;
                }
            }
        }
        if (data != null) {
            data.isDeleted = true;
            FriendlistOperator.addFriendData(data);
        }
    }

    /**
     * getFriendData searches a copy, but the copy shares its elements, so these field changes
     * reach GlobalData.friendlist; nothing is locked, saved to the database or reinserted.
     */
    public static void updateFriendState(int friendid, int state, String onappname, String GameCode) {
        FriendData data = getFriendData(friendid);
        if (data != null) {
            data.State = state;
            data.setOnAppName(onappname);
            data.GameCode = GameCode;
        }
    }

    /**
     * Linear search over a shallow copy: friendid 42 matches FriendId "42". Returns null when the
     * list is empty or no id matches.
     */
    private static FriendData getFriendData(int friendid) {
        FriendData data = null;
        List<FriendData> list = GlobalData.getCopyFriendList();
        for (FriendData item : list) {
            if (item.FriendId.equals(friendid + "")) {
                data = item;
                break;
            }
        }
        return data;
    }

    public static void updateGameFriendState(int friendid, String onappname, String GameCode) {
        FriendData data = getFriendData(friendid);
        if (data != null) {
            data.setOnAppName(onappname);
            data.GameCode = GameCode;
        }
    }

    /**
     * Returns true only when the friend exists and the state really changes; the entry is removed
     * and inserted again through Tools.insertFriendData after its fields change. Going offline
     * also clears app name and game code. The database is not written.
     */
    public static boolean updateFriendState(int friendid, int state) {
        boolean bUpdate = false;
        if (GlobalData.friendlist != null) {
            FriendData data = getFriendData(friendid);
            if (data != null && data.State != state) {
                synchronized (GlobalData.friendlist) {
                    GlobalData.friendlist.remove(data);
                    if (state == FriendData.STATE_OFFLINE) {
                        // 修改为不在线，需要把平台信息清空
                        data.setOnAppName("");
                        data.GameCode = "";
                    }
                    data.State = state;

                    Tools.insertFriendData(data, GlobalData.friendlist);
                    bUpdate = true;
                }
            }
        }
        return bUpdate;
    }

    public static void updateFriendRemark(int friendid, String remark) {
        if (GlobalData.friendlist == null)
            return;
        FriendData data = null;
        // The change lands in memory at once; the database save of the same object happens later
        // in a background task.
        for (int i = 0; i < GlobalData.friendlist.size(); i++) {
            if (GlobalData.friendlist.get(i).FriendId.equals(friendid + "")) {
                data = GlobalData.friendlist.get(i);
                break;
            }
        }
        if (data != null) {
            data.Remark = remark;
            final FriendData remarkedData = data;
            ThreadManager.getInstance().addTask(new TaskBase() {

                @Override
                public void run() {
                    FriendlistOperator.addFriendData(remarkedData);
                }
            });
        }
    }

    /**
     * Any entry with the same FriendId is dropped before the new object is inserted, so one id
     * keeps a single entry; the database save runs in the background.
     */
    public static void addFriendData(final FriendData data) {
        if (GlobalData.friendlist == null)
            GlobalData.friendlist = new ArrayList<FriendData>();
        synchronized (GlobalData.friendlist) {
            for (int i = 0; i < GlobalData.friendlist.size(); i++) {
                if (GlobalData.friendlist.get(i).FriendId.equals(data.FriendId)) {
                    GlobalData.friendlist.remove(i);
                    break;
                }
            }
            Tools.insertFriendData(data, GlobalData.friendlist);
        }
        ThreadManager.getInstance().addTask(new TaskBase() {

            @Override
            public void run() {
                FriendlistOperator.addFriendData(data);
            }
        });
    }

    /**
     * 用好友的最新资料更新邀请列表中对应的记录
     * 
     * @param friendData
     */
    private static void refreshInviteListData(FriendData friendData) {
        // Copies the friend's current name, sex, portrait url and portrait status into the
        // matching invite record.
        if (friendData == null)
            return;

        InvitelistOperator.updateInviteData(friendData.FriendId, friendData.FriendName, friendData.Sex,
                friendData.PortraitUrl, friendData.PortraitStatus);
    }

    public static void makeInviteListRead() {
        // Clears both the unread count and the last inviter name for the current user.
        TcySharedPreferences.setIntValue(GlobalData.UserBasicInfo.getUserID() + "unread_invitelist_size_key", 0);
        TcySharedPreferences.setStringValue(GlobalData.UserBasicInfo.getUserID() + "last_invite_name", "");
    }

    public static InviteFriendData getInviteFriendData(String friendID) {
        return InvitelistOperator.getInviteFriendData(friendID);
    }

    /**
     * Runs fully on the calling thread and requires a non-null list. A fresh list object is
     * assigned before it is filled, so code reading GlobalData.friendlist in between sees it
     * empty; the friend table is wiped, each friend's invite record refreshed, all rows inserted,
     * then memory filled and sorted.
     */
    public static void restoreFriendsList(ArrayList<FriendData> list) {
        GlobalData.friendlist = new ArrayList<FriendData>();
        FriendlistOperator.deleteFriendDatabase();
        for (int i = 0; i < list.size(); i++) {
            refreshInviteListData(list.get(i));
        }
        FriendlistOperator.addFriendData(list);
        GlobalData.friendlist.addAll(list);
        Tools.sortFriendList(GlobalData.friendlist);
    }

    public static void openNewDialog(DialogBase dialog) {
        if (GlobalData.dialogBaseList != null) {
            GlobalData.dialogBaseList.add(dialog);
        }
    }

    /**
     * Assumes initData has already created dialogBaseList; a null list here throws
     * NullPointerException, as in closeAllDialog.
     */
    public static void closeDialog(DialogBase dialog) {
        GlobalData.dialogBaseList.remove(dialog);
    }

    public static void closeAllDialog() {
        GlobalData.dialogBaseList.clear();
    }

    /**
     * Returns the name saved by insertInviteData, or the empty string after makeInviteListRead.
     */
    public static String getLastInviteDataName() {
        String value = TcySharedPreferences
                .getStringValue(GlobalData.UserBasicInfo.getUserID() + "last_invite_name");
        return value;
    }
}
