/*
 * Keeps the type lists private and hands out copies, so no caller can change or reorder the shared
 * arrays.
 */
package com.uc108.mobile.basecontent.constants;

/**
 * Message type ids (TypeId) of the admin conversations, one group each. BeldaRoManager searches
 * these arrays with binarySearch, so each list is kept in ascending order.
 */
public class MsgConstants {

    /** Portrait review (1), gifts (1003), recharges (1007, 1009), certification (1008), notices (1101). */
    private static final int[] SYSTEM_MSG_TYPES = {1, 1003, 1007, 1008, 1009, 1101};
    /** Flowers from users who are not friends. */
    private static final int[] STRANGER_MSG_TYPES = {1006};
    /** Replies from customer service. */
    private static final int[] FEEDBACK_MSG_TYPES = {1102};
    /** Prize notices of activities. */
    private static final int[] HUODONG_MSG_TYPES = {1005};

    public static int[] getSystemMsgTypes() {
        // clone gives a fresh array on each call; for example, a binary search for 1008 in this
        // copy returns index 3.
        return SYSTEM_MSG_TYPES.clone();
    }

    /**
     * Single-entry lists still need the copy, since callers may write into the array.
     */
    public static int[] getStrangerMsgTypes() {
        return STRANGER_MSG_TYPES.clone();
    }

    public static int[] getFeedbackMsgTypes() {
        return FEEDBACK_MSG_TYPES.clone();
    }

    public static int[] getHuodongMsgTypes() {
        return HUODONG_MSG_TYPES.clone();
    }
}
