/*
 * Relays int codes through a Handler: sendMsg queues a message, and handleMessage later hands its
 * what value to the single registered listener on the handler's thread.
 */
package com.uc108.mobile.gamecenter.util;

import android.os.Handler;
import android.os.Message;

public class ScrollMessageUtil {
    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class; codes
     * sent while no listener is set are dropped.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mTcyAppHandleMsg != null) {
                mTcyAppHandleMsg.onTcyHandleMsg(msg.what);
            }
        }
    };
    /**
     * Only one listener is kept; setting another replaces it, and null stops delivery.
     */
    private static TcyAppHandleMsg mTcyAppHandleMsg;
    private static ScrollMessageUtil mMessageUtil;
    public static final int SCROLL_DOWN = 1;
    public static final int SCROLL_UP = 2;
    public static final int SCROLL_FINISH = 3;

    private ScrollMessageUtil() {
    }

    public static ScrollMessageUtil getInstance() {
        if (mMessageUtil == null) {
            mMessageUtil = new ScrollMessageUtil();
        }
        return mMessageUtil;
    }

    /**
     * Any int is passed through, not only the three scroll codes.
     */
    public static void sendMsg(int what) {
        Message msg = new Message();
        msg.what = what;
        if (mHandler != null)
            mHandler.sendMessage(msg);
    }

    public static void setTcyAppHandleMsgListener(TcyAppHandleMsg handleMsg) {
        mTcyAppHandleMsg = handleMsg;
    }

    public interface TcyAppHandleMsg {
        void onTcyHandleMsg(int what);
    }
}
