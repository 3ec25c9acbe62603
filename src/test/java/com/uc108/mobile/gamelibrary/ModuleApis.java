package com.uc108.mobile.gamelibrary;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hallhome.GameAggregationApi;
import com.uc108.mobile.api.profile.ProfileApi;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game library calls the hall, home and profile modules through ApiManager. Those modules are
 * other parts of the app; for these tests they answer as a plain hall would (nothing set, normal
 * home, no aggregation) and record the calls that reach them.
 */
final class ModuleApis {
    static final List<String> calls = new ArrayList<>();

    static void install() throws Exception {
        calls.clear();
        set("hallApi", HallApi.class);
        set("gameAggregationApi", GameAggregationApi.class);
        set("profileApi", ProfileApi.class);
    }

    /** Lets ApiManager build the app's own module behind this field, as the app does. */
    static void useApp(String field) throws Exception {
        Field f = ApiManager.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void set(String field, Class<?> api) throws Exception {
        Object fake = Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : api.getSimpleName();
            }
            calls.add(method.getName());
            Class<?> type = method.getReturnType();
            if (type == boolean.class) return false;
            if (type == int.class) return 0;
            if (type == long.class) return 0L;
            if (type == float.class) return 0f;
            if (type == double.class) return 0d;
            if (type.isEnum()) return type.getEnumConstants()[0];
            if (type == Map.class || type == HashMap.class) return new HashMap<>();
            if (type == List.class || type == ArrayList.class) return new ArrayList<>();
            return null;
        });
        Field f = ApiManager.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, fake);
    }
}
