/*
 * Checks EventBusManager's keyed delivery to subscribers whose onChange carries greenrobot's
 * @Subscribe. A post reaches the subscribers registered under its key whose parameter type matches
 * the event, and a double registration delivers once. Unregistering by key, or with unregisterAll,
 * stops delivery. Every subscriber appends to the shared received list, so each test expects
 * exactly its own events and unregisters what it registered.
 */
package com.uc108.mobile.basecontent.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusManagerTest {

    /**
     * JUnit makes a new test instance for each method, so every test starts with an empty list.
     */
    private final List<Object> received = new ArrayList<>();

    // Subscribers written the way the app writes them: anonymous, with @Subscribe on onChange.
    private final Subscriber<Boolean> gameCenterUpdate = new Subscriber<Boolean>() {
        @Override
        @Subscribe
        public void onChange(Boolean updated) {
            received.add(updated);
        }
    };

    @Test
    public void postReachesSubscriberUntilUnregistered() {
        EventBusManager.register("GAME_CENTER_UPDATE", gameCenterUpdate);
        // Both events are in the list as soon as post returns, and in order.
        EventBusManager.post("GAME_CENTER_UPDATE", true);
        EventBusManager.post("GAME_CENTER_UPDATE", false);
        assertEquals(Arrays.<Object>asList(true, false), received);

        EventBusManager.unregister("GAME_CENTER_UPDATE", gameCenterUpdate);
        EventBusManager.post("GAME_CENTER_UPDATE", true);
        // The post after unregister is dropped, so the size stays 2.
        assertEquals(2, received.size());
    }

    @Test
    public void eventsStayUnderTheirKeyAndType() {
        Subscriber<String> h5 = new Subscriber<String>() {
            @Override
            @Subscribe
            public void onChange(String obj) {
                received.add(obj);
            }
        };
        EventBusManager.register("OPEN_H5_BY_HALLHOME", h5);
        EventBusManager.register("GAME_CENTER_UPDATE", gameCenterUpdate);
        // Registering twice must not deliver twice.
        EventBusManager.register("OPEN_H5_BY_HALLHOME", h5);

        EventBusManager.post("OPEN_H5_BY_HALLHOME", "OPEN_H5_BY_HALLHOME");
        // The key matches but the event is a Boolean, which h5's String parameter does not take,
        // and gameCenterUpdate listens under another key.
        EventBusManager.post("OPEN_H5_BY_HALLHOME", Boolean.TRUE); // not a String: not for h5
        // No subscriber is registered under this key.
        EventBusManager.post("LOCATION_MODIFY", "elsewhere");
        assertEquals(Arrays.<Object>asList("OPEN_H5_BY_HALLHOME"), received);

        // unregisterAll removes h5 from every key it joined, while gameCenterUpdate stays
        // registered.
        EventBusManager.unregisterAll(h5);
        EventBusManager.post("OPEN_H5_BY_HALLHOME", "OPEN_H5_BY_HALLHOME");
        EventBusManager.post("GAME_CENTER_UPDATE", true);
        assertEquals(Arrays.<Object>asList("OPEN_H5_BY_HALLHOME", true), received);
        EventBusManager.unregister("GAME_CENTER_UPDATE", gameCenterUpdate);
    }

    @Test
    public void rawSubscriberHearsAnyEventOfItsKey() {
        // A raw Subscriber's onChange takes Object, so any event posted under its key reaches it.
        Subscriber locationModify = new Subscriber() {
            @Subscribe
            @Override
            public void onChange(Object obj) {
                received.add(obj);
            }
        };
        EventBusManager.register("LOCATION_MODIFY", locationModify);
        Object marker = new Object();
        EventBusManager.post("LOCATION_MODIFY", marker);
        EventBusManager.unregister("LOCATION_MODIFY", locationModify);
        assertEquals(1, received.size());
        // The identity check shows that the posted object itself arrives and not a copy.
        assertTrue(received.get(0) == marker);
    }
}
