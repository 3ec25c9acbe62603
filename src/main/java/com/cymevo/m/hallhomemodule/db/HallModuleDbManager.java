/*
 * Static helpers over the common DAO that read and replace a per-user row in the "loginNoUpgrade"
 * table, and compare incoming messages with rows stored in "tcyapp_message". Each database call
 * catches any exception, prints and logs it, then carries on with default values.
 */
package com.cymevo.m.hallhomemodule.db;

import com.cymevo.m.hallhomemodule.bean.LoginNoUpgrade;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HallModuleDbManager {

    /**
     * 获取用户登录不更新的次数
     */
    public static Map<String, Object> getUserLoginNoUpgradeTimes(String userId) {
        // Defaults (Integer 0 and Long 0L) stay in place when no row is found or the query throws,
        // so the returned map holds both keys in every case.
        Map<String, Object> timesTmp = new HashMap<>();
        timesTmp.put("times", 0);
        timesTmp.put("timeMills", 0l);
        LoginNoUpgrade loginNoUpgrade = null;
        try {
            loginNoUpgrade = CommonDaoSupportImpl.getInstance().findSingle(LoginNoUpgrade.class, "loginNoUpgrade", "userId=?", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
        if (loginNoUpgrade != null) {
            timesTmp.put("times", loginNoUpgrade.times);
            timesTmp.put("timeMills", loginNoUpgrade.timeMills);
        }
        return timesTmp;
    }

    /**
     * 更新用户登录不更新的次数以及更新时间
     */
    public static void replaceUserLoginNoUpgradeTimes(String userId, int times, long timeMills) {
        LoginNoUpgrade loginNoUpgrade = new LoginNoUpgrade();
        loginNoUpgrade.useId = userId;
        loginNoUpgrade.times = times;
        loginNoUpgrade.timeMills = timeMills;
        // Failures are logged and swallowed, so the caller cannot tell whether the row was
        // written.
        try {
            CommonDaoSupportImpl.getInstance().replace("loginNoUpgrade", loginNoUpgrade);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    /**
     * Returns true as soon as a non-null incoming message has an id that no stored row has; for
     * example incoming ids A and B with only A stored gives true at B. A null or empty input gives
     * false; a non-empty input with an empty or unreadable table gives true.
     */
    public static boolean hasNewMessage(List<Message> messageList) {

        boolean preValue = false;
        if (CollectionUtils.isNotEmpty(messageList)) {
            // If findAll throws, this empty list remains and the else branch reports new messages.
            List<Message> dbMessage = new ArrayList<Message>();
            try {
                dbMessage = CommonDaoSupportImpl.getInstance().findAll(Message.class, "tcyapp_message");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(e);
            }
            if (CollectionUtils.isNotEmpty(dbMessage)) {

                for (Message globeMessage : messageList) {
                    if (globeMessage != null) {
                        boolean temp = true;
                        // Scans every stored row for each incoming message without breaking early,
                        // so cost grows with both list sizes.
                        for (Message dbMess : dbMessage) {
                            if (dbMess != null) {
                                if (globeMessage.getId().equals(dbMess.getId())) {
                                    temp = false;
                                }
                            }
                        }
                        if (temp) {
                            return true;
                        }
                    }
                }

            } else {
                return true;
            }
        }
        return preValue;
    }

    public static void insertIntoMessage(List<Message> insertList) {

        // Exceptions are logged and swallowed, leaving the caller unaware of a failed insert.
        try {
            CommonDaoSupportImpl.getInstance().insertWithOnConflict("tcyapp_message", insertList, 4);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }
}
