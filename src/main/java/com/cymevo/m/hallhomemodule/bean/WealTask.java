/*
 * Serializable tree of a task list, its task entries and their reward items, all with public
 * fields filled elsewhere.
 */
package com.cymevo.m.hallhomemodule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The welfare tasks of the user (the Data of the mission server's api/usermission/getpage).
 */
public class WealTask implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<WealTaskData> list;
    /** The server asks for the task list to pop up by itself. */
    public boolean needShowUserMissionList;

    /**
     * Static nested class, so an entry can be created and serialized without an enclosing
     * WealTask.
     */
    public static class WealTaskData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String missionExId;
        public String missionName;
        /** 5: done inside the hall (missionOperate is a link or a function code). */
        public int missionKind;
        public String missionOperate;
        /** WealTaskLogic.STATE_*. */
        public int userMissionStatus;
        public int requiredNum;
        public int completedNum;
        public String appCode;
        public String appId;
        /**
         * Serializing this list needs every RewardContent to be serializable, which it is.
         */
        public List<RewardContent> prizeItems;
        /** Code and message of a failed award claim. */
        public int resultCode;
        public String msg;
    }

    /**
     * One reward: a code, a display name and an icon URL.
     */
    public static class RewardContent implements Serializable {
        private static final long serialVersionUID = 1L;

        public String prizeCode;
        public String displayName;
        public String iconUrl;
    }
}
