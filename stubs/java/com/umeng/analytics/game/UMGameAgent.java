// Stand-in for Umeng game analytics (com.umeng.analytics.game), a service not served by Maven Central:
// level, payment and item records go the way of MobclickAgent's.
package com.umeng.analytics.game;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public final class UMGameAgent {
    private UMGameAgent() {
    }

    private static void record(String kind, Object... values) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < values.length; i++) {
            map.put(String.valueOf(i), String.valueOf(values[i]));
        }
        // Unlike Umeng's game agent, this stub sends plain events named game_<kind> with values
        // keyed by position: buy("gem", 2, 1.5) gives {0=gem, 1=2, 2=1.5}.
        MobclickAgent.onEvent(null, "game_" + kind, map);
    }

    public static void startLevel(String level) {
        record("startLevel", level);
    }

    public static void finishLevel(String level) {
        record("finishLevel", level);
    }

    public static void failLevel(String level) {
        record("failLevel", level);
    }

    public static void pay(double cash, String item, int amount, double price, int source) {
        record("pay", cash, item, amount, price, source);
    }

    public static void pay(double cash, double coin, int source) {
        record("pay", cash, coin, source);
    }

    public static void buy(String item, int amount, double price) {
        record("buy", item, amount, price);
    }

    public static void use(String item, int amount, double price) {
        record("use", item, amount, price);
    }

    public static void bonus(String item, int amount, double price, int trigger) {
        record("bonus", item, amount, price, trigger);
    }

    public static void bonus(double coin, int trigger) {
        record("bonus", coin, trigger);
    }

    public static void setPlayerLevel(int level) {
        record("playerLevel", level);
    }
}
