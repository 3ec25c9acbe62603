/*
 * Holds key constants only; each key's text equals its name, and the same string must be used to
 * register and to post.
 */
package com.uc108.mobile.basecontent.eventbus;

/**
 * Keys of events shared between modules.
 */
public class SubscribEvent {

    public static class Keys {
        /** An Intent carrying "deliverShareBean": enter the room a shared code points to. */
        public static final String ENTER_ROOM_BY_KOULING = "ENTER_ROOM_BY_KOULING";
    }
}
