/*
 * Each constant fixes its type number in its declaration, so the numbers stay the same if the
 * constants are reordered.
 */
package com.uc108.mobile.api.hallhome.bean;

/**
 * Which home the app shows: the normal hall, one game's aggregation home, or a channel's.
 * type is the number the home's click events carry.
 */
public enum AggregationType {
    NORMAL(0),
    GAME_AGGREGATION(1),
    CHANNEL_AGGREGATION(2);

    public final int type;

    AggregationType(int type) {
        this.type = type;
    }
}
