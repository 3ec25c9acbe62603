/*
 * Before each test, sets up the global context, preferences, database and SDK, puts no-op proxies
 * into three ApiManager fields, and starts HallServer. Each test then calls a request manager with
 * a listener that fills an AtomicReference. await keeps idling the main looper until the reference
 * is set or 15 s pass. @After stops the server after each test.
 */
package hallserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ct108.sdk.CT108SDKManager;
import com.cymevo.m.hallhomemodule.request.HallModuleRequestManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hallhome.GameAggregationApi;
import com.uc108.mobile.api.profile.ProfileApi;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The servers' stand-in answers the app's own request managers from its plain data files, in each
 * envelope the parsers read: {Status, ...} with the game library (GameRequestManager) and {Code,
 * Message, Data} (hallhomemodule).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HallServerTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CtGlobalDataCenter.applicationContext = app;
        CtSharedPreferencesHelper.init(app);
        CommonDaoSupportImpl.getInstance().init();
        CT108SDKManager.getInstance().initializeSDK(app);
        // The hall, home and profile modules only lend their request headers here: none.
        for (Class<?> api : new Class<?>[]{HallApi.class, ProfileApi.class, GameAggregationApi.class}) {
            String name = api.getSimpleName();
            // The field name is the interface's simple name with its first letter lowered, HallApi
            // → hallApi and GameAggregationApi → gameAggregationApi; renaming a field breaks this
            // with NoSuchFieldException.
            Field field = ApiManager.class.getDeclaredField(Character.toLowerCase(name.charAt(0)) + name.substring(1));
            field.setAccessible(true);
            // The fields are static, hence set(null, …). The proxy answers Map methods with an
            // empty HashMap, boolean with false, int with 0 and all others with null. A method
            // with another primitive return type would throw NullPointerException when its null is
            // unboxed.
            field.set(null, Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api},
                    (proxy, method, args) -> method.getReturnType() == Map.class ? new HashMap<>()
                            : method.getReturnType() == boolean.class ? false
                            : method.getReturnType() == int.class ? 0 : null));
        }
        HallServer.start();
    }

    @After
    public void tearDown() {
        HallServer.stop();
    }

    private static <T> T await(AtomicReference<T> result) throws Exception {
        // Once the 15 s deadline passes, the assertion fails with "no answer".
        long end = System.currentTimeMillis() + 15000;
        while (result.get() == null) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            // Robolectric runs main-looper callbacks only when the looper is idled, and the short
            // sleep gives the request's own thread time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void gameLibraryIsServed() throws Exception {
        AtomicReference<List<AppBean>> games = new AtomicReference<>();
        AtomicReference<List<TcyTag>> tags = new AtomicReference<>();
        GameRequestManager.getInstance().getListAllGame(new GameRequestManager.AbstractListGameCenterListener() {
            @Override
            public void onResult(List<AppBean> result, String updateTime, List<TcyTag> classic, List<TcyTag> openRoom) {
                // tags is set before games, and await watches games, so tags is already filled
                // when await returns.
                tags.set(classic);
                games.set(result);
            }

            @Override
            public void onError(int statusCode, String error) {
                throw new AssertionError(statusCode + " " + error);
            }
        }, null, true);
        List<String> codes = new ArrayList<>();
        for (AppBean game : await(games)) {
            codes.add(game.gameAbbreviation);
        }
        // The collected codes are the failure message, so a miss shows what was served.
        assertTrue(codes.toString(), codes.contains("ddz") && codes.contains("mj") && codes.contains("plugingame"));
        assertEquals("棋牌", tags.get().get(0).getTagName());
    }

    @Test
    public void approveInfoComesInTheCodeEnvelope() throws Exception {
        AtomicReference<String> info = new AtomicReference<>();
        HallModuleRequestManager.getApproveInfo(new HallModuleRequestManager.GetApproveInfoListener() {
            @Override
            public void onResult(String message, String approveInfo, int code) {
                // The code and info are joined into one string. onError also sets the reference,
                // so await returns either way, and the prefix check then fails with the error
                // text.
                info.set(code + ":" + approveInfo);
            }

            @Override
            public void onError(String error) {
                info.set("error " + error);
            }
        }, null, "ddz");
        // The second await returns at once, since the reference is already set.
        assertTrue(await(info), await(info).startsWith("0:审批文号"));
    }
}
