/*
 * Builds analytics event names for card interactions by filling a fixed template, then hands each
 * one to EventUtil.onEvent. Each method replaces the placeholder cardID with "card" plus the zone
 * code (plus "&position" and the index in the overloads that take one). When fromStr is non-empty,
 * it then swaps the leading page name for fromStr.
 */
package com.cymevo.m.hallhomemodule.util;

import android.text.TextUtils;

import com.uc108.mobile.basecontent.utils.EventUtil;

public class CardEventUtils {
    public static void onCardClickEvent(String zoneCode){
        String eventStr = "homepage&cardID&click";
        // For zone code 7 this yields "homepage&card7&click".
        eventStr = eventStr.replace("cardID", "card" + zoneCode);
        EventUtil.onEvent(eventStr);
    }

    public static void onCardClickEvent(String zoneCode, int position, String fromStr){
        String eventStr = "homepage&cardID&click";
        // Zone 7 at position 2 with fromStr "found" gives "found&card7&position2&click"; with a
        // null or empty fromStr the prefix stays homepage.
        eventStr = eventStr.replace("cardID", "card" + zoneCode + "&position" + position);
        if(!TextUtils.isEmpty(fromStr)){
            eventStr = eventStr.replace("homepage", fromStr);
        }
        EventUtil.onEvent(eventStr);
    }

    public static void onCardMoreClickEvent(String zoneCode, int position, String fromStr){
        String eventStr = "homepage&cardID&more_click";
        eventStr = eventStr.replace("cardID", "card" + zoneCode + "&position" + position);
        if(!TextUtils.isEmpty(fromStr)){
            eventStr = eventStr.replace("homepage", fromStr);
        }
        EventUtil.onEvent(eventStr);
    }

    public static void onCardGameIconClickEvent(String zoneCode, int position, String gamePackageName, String fromStr){
        String eventStr = "homepage&cardID&gamecode&click";
        eventStr = eventStr.replace("cardID", "card" + zoneCode + "&position" + position);
        // gamePackageName must not be null, since String.replace throws NullPointerException on a
        // null replacement.
        eventStr = eventStr.replace("gamecode", gamePackageName);
        if(!TextUtils.isEmpty(fromStr)){
            eventStr = eventStr.replace("homepage", fromStr);
        }
        EventUtil.onEvent(eventStr);
    }

    public static void onCardGamePlayClickEvent(String zoneCode, int position, String gamePackageName, String fromStr){
        String eventStr = "homepage&cardID&gamecode&play_click";
        eventStr = eventStr.replace("cardID", "card" + zoneCode + "&position" + position);
        eventStr = eventStr.replace("gamecode", gamePackageName);
        if(!TextUtils.isEmpty(fromStr)){
            eventStr = eventStr.replace("homepage", fromStr);
        }
        EventUtil.onEvent(eventStr);
    }
}
