/*
 * Relays scroll-step codes through a static Handler to one registered listener, so the listener
 * runs later on the handler's thread rather than inside sendMsg.
 */
package com.cymevo.m.hallhomemodule.util;

import android.os.Handler;
import android.os.Message;

/*
    跳马灯滚动消息的发送工具类
 */
public class ScrollMessageUtil {
        private static ScrollMessageUtil mMessageUtil;
        private static TcyAppHandleMsg mTcyAppHandleMsg;


        public static final int SCROLL_DOWN = 1; //下滑跳马
        public static final int SCROLL_UP   = 2; //上滑跳马
        public static final int SCROLL_FINISH = 3;   //最后滑完跳马

        /**
         * Created with the no-argument constructor during class initialization, so it binds to the
         * Looper of the first thread that uses this class, and that thread must have one.
         */
        private static Handler mHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if(mTcyAppHandleMsg != null){
                                mTcyAppHandleMsg.onTcyHandleMsg(msg.what);
                        }
                }
        };

        private ScrollMessageUtil(){

        }

        /**
         * Lazily creates the instance without synchronization; every other member is static.
         */
        public static ScrollMessageUtil getInstance(){
            if (mMessageUtil == null){
                    mMessageUtil = new ScrollMessageUtil();
            }
            return mMessageUtil;
        }

        /**
         * Posts asynchronously, and the message is dropped if no listener is set when it is
         * handled.
         */
        public static void sendMsg(int msgType){
                Message msg = new Message();
                msg.what = msgType;
                if (mHandler != null){
                        mHandler.sendMessage(msg);
                }

        }

        /**
         * Replaces any earlier listener; passing null stops delivery.
         */
        public static void setTcyAppHandleMsgListener(TcyAppHandleMsg handleMsg){
                mTcyAppHandleMsg = handleMsg;
        }

        public interface TcyAppHandleMsg{
                 void onTcyHandleMsg(int msgType);
        }

}
