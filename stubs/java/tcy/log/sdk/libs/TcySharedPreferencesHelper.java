// Stand-in for the maker's log SDK (tcy.log.sdk): its own key-value store, kept by the app's
// CtSharedPreferencesHelper under the SDK's name.
package tcy.log.sdk.libs;

import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

public final class TcySharedPreferencesHelper {
    private static CtSharedPreferencesHelper instance;

    private TcySharedPreferencesHelper() {
    }

    public static synchronized CtSharedPreferencesHelper getInstance() {
        if (instance == null) {
            instance = new CtSharedPreferencesHelper("tcy_log_sdk");
        }
        return instance;
    }
}
