/*
 * A single process-wide instance maps game ids to recommender ids, and both methods are
 * synchronized, so any thread may register and read. An unknown or removed game id reads
 * Default_RecommenderID; for example, after putRecommenderID(5, null), game 5 gets the default.
 */
package com.ct108.sdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The recommender id each game was started with; a game without one gets the default.
 */
public class TcyRecommenderIDWrapper {
    public static final String Default_RecommenderID = "100003";

    private static TcyRecommenderIDWrapper instance = new TcyRecommenderIDWrapper();

    private final Map<Integer, String> recommenderIds = new HashMap<Integer, String>();

    public static TcyRecommenderIDWrapper getInstance() {
        return instance;
    }

    private TcyRecommenderIDWrapper() {
    }

    /** A null id removes the game's entry. */
    public synchronized void putRecommenderID(int gameId, String recommenderId) {
        if (recommenderId == null) {
            recommenderIds.remove(gameId);
        } else {
            recommenderIds.put(gameId, recommenderId);
        }
    }

    public synchronized String getRecommenderIDByGameid(int gameId) {
        String id = recommenderIds.get(gameId);
        return id == null ? Default_RecommenderID : id;
    }
}
