/*
 * Checks BroadcastManager's two ways to register a receiver. A receiver registered under an owner
 * object is dropped, local and global alike, by one unRegisterReceiver(owner) call. A receiver
 * registered without an owner is dropped by passing the receiver itself. Each Counter counts its
 * deliveries. sendBoth fires one local and one global broadcast and idles the main looper so both
 * arrive before the counts are read.
 */
package com.uc108.mobile.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Receivers registered under an owner and dropped as a group; receivers without owner dropped one by one. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastManagerTest {

    static class Counter extends BroadcastReceiver {
        /**
         * The number of deliveries so far, read on the test thread after the looper has been
         * idled.
         */
        int count;

        @Override
        public void onReceive(Context context, Intent intent) {
            count++;
        }
    }

    @Test
    public void ownerReceiversAreUnregisteredTogether() {
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
        BroadcastManager manager = BroadcastManager.getInstance();
        Object owner = new Object();
        Counter local = new Counter();
        Counter global = new Counter();
        Counter single = new Counter();
        manager.registerLocalReceiver(owner, local, new IntentFilter(BroadcastActions.TAG_USER_INFO_UPDATE));
        manager.registerGlobalReceiver(owner, global, new IntentFilter(BroadcastActions.TAG_SHUT_GAME));
        manager.registerLocalReceiver(single, new IntentFilter(BroadcastActions.TAG_USER_INFO_UPDATE));

        // Each receiver gets exactly one delivery, so the local and global paths each reach their
        // own filter.
        sendBoth(manager);
        assertEquals(1, local.count);
        assertEquals(1, global.count);
        assertEquals(1, single.count);

        // Dropping the owner stops both of its receivers but leaves the receiver without an owner,
        // whose count reaches 2.
        manager.unRegisterReceiver(owner);
        sendBoth(manager);
        assertEquals(1, local.count);
        assertEquals(1, global.count);
        assertEquals(2, single.count);

        // The receiver itself is the key for a receiver without an owner, and after this no count
        // changes.
        manager.unRegisterReceiver(single);
        sendBoth(manager);
        assertEquals(2, single.count);
    }

    private static void sendBoth(BroadcastManager manager) {
        manager.sendLocalBroadcast(BroadcastActions.TAG_USER_INFO_UPDATE);
        manager.sendGlobalBroadcast(new Intent(BroadcastActions.TAG_SHUT_GAME));
        // Robolectric runs broadcasts queued on the main looper only when that looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
