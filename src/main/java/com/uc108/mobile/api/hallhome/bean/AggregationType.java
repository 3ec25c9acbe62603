package com.uc108.mobile.api.hallhome.bean;

/**
 * Which home the app shows: the normal hall, one game's aggregation home, or a channel's.
 */
public enum AggregationType {
    NORMAL,
    GAME_AGGREGATION,
    CHANNEL_AGGREGATION
}
