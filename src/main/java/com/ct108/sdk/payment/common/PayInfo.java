/*
 * Wraps the order map a payment starts from and reads its "Game_Id" and "GameCode" once, in the
 * constructor. getData returns that same map, or an empty one when the order was null.
 */
package com.ct108.sdk.payment.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The order the game asked to pay (AppProtocol.payForProduct's map), with its game id and code.
 */
public class PayInfo {
    public int gameId;
    public String gameCode;
    private final Map<String, Object> data;

    public PayInfo(Map<String, Object> order) {
        data = order == null ? new HashMap<String, Object>() : order;
        Object id = data.get("Game_Id");
        try {
            // An id that is missing or not a number, such as "abc", becomes 0.
            gameId = id == null ? 0 : Integer.parseInt(id.toString());
        } catch (NumberFormatException e) {
            gameId = 0;
        }
        Object code = data.get("GameCode");
        gameCode = code == null ? "" : code.toString();
    }

    public Map<String, Object> getData() {
        return data;
    }
}
