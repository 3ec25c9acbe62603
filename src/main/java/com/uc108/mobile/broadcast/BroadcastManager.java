/*
 * A process-wide singleton that sends intents either in-process through LocalBroadcastManager or
 * system-wide through the application context, and tracks the receivers it registers. Receivers
 * registered with an owner object go into per-owner lists, with local and global kept apart, so
 * one unRegisterReceiver(owner) call releases all of them. Receivers registered without an owner
 * go into the two independent maps and are released one at a time. registerSize counts
 * registrations across all four maps and is only used for logging.
 */
package com.uc108.mobile.broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BroadcastManager {
    /**
     * Each receiver is stored as both key and value, so these maps act as sets of owner-less
     * receivers; a repeated registration leaves a single entry.
     */
    private Map<BroadcastReceiver, BroadcastReceiver> mIndependentLocalReceiverMap = new HashMap<BroadcastReceiver, BroadcastReceiver>();
    private Map<BroadcastReceiver, BroadcastReceiver> mIndependentGlobalReceiverMap = new HashMap<BroadcastReceiver, BroadcastReceiver>();
    /**
     * Owner objects are matched by equals and hashCode, so two distinct but equal owners share one
     * list.
     */
    private Map<Object, List<BroadcastReceiver>> mLocalReceiverMap = new HashMap<Object, List<BroadcastReceiver>>();
    private Map<Object, List<BroadcastReceiver>> mGlobalReceiverMap = new HashMap<Object, List<BroadcastReceiver>>();
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Raised on every register call and lowered for each receiver released.
     */
    private int registerSize = 0;

    private BroadcastManager() {
        // CtGlobalDataCenter.applicationContext must already be set when getInstance() is first
        // called, because the holder builds the instance at that moment.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(CtGlobalDataCenter.applicationContext);
    }

    public static BroadcastManager getInstance(){
        // The holder class is initialized only on first use, and JVM class initialization creates
        // exactly one instance even under concurrent first calls.
        return BroadcastManagerHolder.INSTANCE;
    }

    private static class BroadcastManagerHolder{
        public static final BroadcastManager INSTANCE = new BroadcastManager();
    }

    /** Local广播， 利用LocalBroadcastManager **/
    public void sendLocalBroadcast(String broadcastName) {
        // The intent carries only an action, so receivers get no extras.
        Intent intent = new Intent();
        intent.setAction(broadcastName);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    public void sendLocalBroadcast(Intent intent) {
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /** Global广播， 利用applicationContext的sendBroadcast **/
    public void sendGlobalBroadcast(String broadcastName) {
        Intent intent = new Intent();
        intent.setAction(broadcastName);
        CtGlobalDataCenter.applicationContext.sendBroadcast(intent);
    }

    public void sendGlobalBroadcast(Intent intent) {
        
        CtGlobalDataCenter.applicationContext.sendBroadcast(intent);
    }

    // 发送有序广播
    public void sendOrderedBroadcast(Intent intent) {
        // With a null permission any matching receiver may get it, and delivery follows receiver
        // priority order.
        CtGlobalDataCenter.applicationContext.sendOrderedBroadcast(intent, null);
    }

    public void registerLocalReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        registerLocalReceiver(null, broadcastReceiver, intentFilter);
    }

    public void registerLocalReceiver(Object contextObject, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if(contextObject != null) {
            // A receiver registered twice under the same owner appears twice in its list and is
            // unregistered twice later, with registerSize adjusted each time.
            List<BroadcastReceiver> receiverList = mLocalReceiverMap.get(contextObject);
            if (receiverList == null)
                receiverList = new ArrayList<BroadcastReceiver>();
            receiverList.add(broadcastReceiver);
            // The put is needed only for a newly created list; for an existing list it stores the
            // same reference again.
            mLocalReceiverMap.put(contextObject, receiverList);
            mLocalBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
            registerSize ++;
        } else {
            mIndependentLocalReceiverMap.put(broadcastReceiver, broadcastReceiver);
            mLocalBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
            registerSize ++;
        }

        LogUtil.i("dev001", "broadcast register size: " + registerSize);
    }

    public void registerGlobalReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        registerGlobalReceiver(null, broadcastReceiver, intentFilter);
    }

    public void registerGlobalReceiver(Object contextObject, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if(contextObject != null) {
            List<BroadcastReceiver> receiverList = mGlobalReceiverMap.get(contextObject);
            if (receiverList == null)
                receiverList = new ArrayList<BroadcastReceiver>();
            receiverList.add(broadcastReceiver);
            mGlobalReceiverMap.put(contextObject, receiverList);
            CtGlobalDataCenter.applicationContext.registerReceiver(broadcastReceiver, intentFilter);
            registerSize ++;
        } else {
            mIndependentGlobalReceiverMap.put(broadcastReceiver, broadcastReceiver);
            CtGlobalDataCenter.applicationContext.registerReceiver(broadcastReceiver, intentFilter);
            registerSize ++;
        }

        LogUtil.i("dev001", "broadcast register size: " + registerSize);
    }
    
    /**
     * A null owner does nothing; owner-less receivers must be released through the
     * BroadcastReceiver overload. A variable whose static type is Object picks this overload even
     * if it holds a receiver.
     */
    public void unRegisterReceiver(Object contextObject) {
        if(contextObject != null) {
            List<BroadcastReceiver> loacalReceiverList = mLocalReceiverMap.get(contextObject);
            List<BroadcastReceiver> globalReceiverList = mGlobalReceiverMap.get(contextObject);
            if (loacalReceiverList != null) {
                for (BroadcastReceiver broadcastReceiver : loacalReceiverList) {
                    if (broadcastReceiver != null) {
                        // The count drops before the unregister attempt, so a receiver whose
                        // unregister throws is still counted as released. The catch keeps the rest
                        // of the list from being skipped.
                        registerSize --;
                        try {
                           mLocalBroadcastManager.unregisterReceiver(broadcastReceiver);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The owner's entry is removed after its receivers are processed, so a second call
                // for the same owner finds nothing.
                mLocalReceiverMap.remove(contextObject);
            }

            if (globalReceiverList != null) {
                for (BroadcastReceiver broadcastReceiver : globalReceiverList) {
                    if (broadcastReceiver != null) {
                        registerSize --;
                        try {
                            CtGlobalDataCenter.applicationContext.unregisterReceiver(broadcastReceiver);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                mGlobalReceiverMap.remove(contextObject);
            }

            LogUtil.i("dev001", "broadcast unregister size: " + registerSize);
        }
    }

    public void unRegisterReceiver(BroadcastReceiver broadcastReceiver) {
        // A non-null get works as a membership test because each value is its own key; receivers
        // registered under an owner are not found or touched here.
        if(mIndependentLocalReceiverMap.get(broadcastReceiver) != null) {
            registerSize --;
            mIndependentLocalReceiverMap.remove(broadcastReceiver);
            try {
                mLocalBroadcastManager.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The same receiver can sit in both independent maps, and this branch releases the global
        // registration as well.
        if(mIndependentGlobalReceiverMap.get(broadcastReceiver) != null) {
            registerSize --;
            mIndependentGlobalReceiverMap.remove(broadcastReceiver);
            try {
                CtGlobalDataCenter.applicationContext.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogUtil.i("dev001", "broadcast unregister size: " + registerSize);
    }

}
