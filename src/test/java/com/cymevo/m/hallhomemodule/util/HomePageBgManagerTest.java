/*
 * Feeds BgData JSON to the HomePageBgManager singleton and reads back both outputs: the background
 * Uri from getHomePageUri after initHomePageBgData, and the bar items through a test IBottomBar
 * registered with the BottomBarLogic singleton. That bar writes what it receives into the shared
 * bar list. Each check follows the order dealHomePageBgData, then initHomePageBgData or
 * loadHomePageImage. Both singletons outlive a single test, so tearDown removes the registered
 * bar.
 */
package com.cymevo.m.hallhomemodule.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.logic.BottomBarLogic;
import com.cymevo.m.hallhomemodule.ui.widget.GameAggregationBottomBar;
import com.cymevo.m.hallhomemodule.ui.widget.base.IBottomBar;
import com.uc108.ctimageloader.CtImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.api.hall.bean.BottomBarBean;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home background and bottom bar from the card server's BgData: the remote picture while its
 * time range holds (or always, in mode 1), else the bundled default; the bar gets the server's items.
 */
// A plain Application: these cases need none of the app's start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomePageBgManagerTest {

    /**
     * Each bar call is flattened to a "name link" or "bg url" string, so the tests compare plain
     * lists; a new list comes with each test instance.
     */
    private final List<String> bar = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Points the app's native library folder at the JVM's library path, where the image loader
        // looks for its native code.
        app.getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.library.path")).getAbsolutePath();
        // The global context is set first; preferences and the image loader are then initialised
        // with the same application.
        CtGlobalDataCenter.applicationContext = app;
        CtSharedPreferencesHelper.init(app);
        CtImageLoader.getInstance().init(app);
    }

    @After
    public void tearDown() {
        // Unregisters the anonymous bar, so the next test's registration starts from none.
        BottomBarLogic.getInstance().removeBottomBar();
    }

    /**
     * One BgData entry with the given mode and millisecond range, a picture, a bar background and
     * one bar item whose Function has a link; the tests vary only the mode and the range.
     */
    private static JSONArray bgData(int mode, long begin, long end) throws Exception {
        return new JSONArray("[{\"TimeRangeMode\":" + mode + ",\"BeginTimestamp\":" + begin + ",\"EndTimestamp\":" + end
                + ",\"BgUrl\":\"http://card.prod.example/bg.png\",\"BottomBarBgUrl\":\"http://card.prod.example/bar.png\","
                + "\"BottomBarContent\":[{\"Name\":\"活动\",\"Before\":\"http://card.prod.example/a.png\",\"After\":\"\","
                + "\"Function\":{\"Short\":\"\",\"Link\":\"http://card.prod.example/event.html\"}}]}]");
    }

    @Test
    public void barItemWithoutAFunctionIsLeftOutAndTheOthersShow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Subclasses the real bar so that its own filtering runs in super.loadBar; what it kept is
        // then read from its bottomBarBeans field.
        BottomBarLogic.getInstance().setBottomBar(new GameAggregationBottomBar(activity) {
            @Override
            public void loadBar(List<BottomBarBean> list) {
                super.loadBar(list);
                for (BottomBarBean bean : bottomBarBeans) {
                    bar.add(bean.functionName + " " + bean.functionLink);
                }
            }
        });
        HomePageBgManager manager = HomePageBgManager.getInstance();

        // The server's first bar item has no Function object, the second a link.
        manager.dealHomePageBgData(new JSONArray("[{\"TimeRangeMode\":1,\"BgUrl\":\"http://card.prod.example/bg.png\","
                + "\"BottomBarContent\":[{\"Name\":\"签到\",\"Before\":\"http://card.prod.example/b.png\"},"
                + "{\"Name\":\"活动\",\"Before\":\"http://card.prod.example/a.png\","
                + "\"Function\":{\"Short\":\"\",\"Link\":\"http://card.prod.example/event.html\"}}]}]"));
        // The bar receives its items during loadHomePageImage, with no initHomePageBgData call
        // first; only the item with a Function may reach bar.
        manager.loadHomePageImage(new CtSimpleDraweView(activity));
        assertEquals(Arrays.asList("活动 http://card.prod.example/event.html"), bar);
    }

    @Test
    public void backgroundFollowsItsTimeRangeAndBarGetsTheServerItems() throws Exception {
        // A bare IBottomBar records the raw list and the background URL, and checkBar returns its
        // input, so nothing is filtered here.
        BottomBarLogic.getInstance().setBottomBar(new IBottomBar() {
            public void init() {
            }

            public void loadBar(List<BottomBarBean> list) {
                for (BottomBarBean bean : list) {
                    bar.add(bean.functionName + " " + bean.functionLink);
                }
            }

            public void loadBarBg(String barBgUrl) {
                bar.add("bg " + barBgUrl);
            }

            public List<BottomBarBean> checkBar(List<BottomBarBean> list) {
                return list;
            }
        });
        HomePageBgManager manager = HomePageBgManager.getInstance();
        // Ranges are built around the current time: one minute on either side for "inside", and
        // from two minutes ago to one minute ago for "over".
        long now = System.currentTimeMillis();

        // Inside its time range: the server's picture, and the bar shows the server's item.
        manager.dealHomePageBgData(bgData(0, now - 60000, now + 60000));
        manager.initHomePageBgData();
        assertEquals("http://card.prod.example/bg.png", manager.getHomePageUri().toString());
        manager.loadHomePageImage(new CtSimpleDraweView(Robolectric.buildActivity(Activity.class).setup().get()));
        // The item must come first in bar, while the bar background is checked only by membership,
        // wherever it lands.
        assertEquals("活动 http://card.prod.example/event.html", bar.get(0));
        assertTrue(bar.contains("bg http://card.prod.example/bar.png"));

        // Its time range is over: the bundled default picture.
        manager.dealHomePageBgData(bgData(0, now - 120000, now - 60000));
        manager.initHomePageBgData();
        assertEquals("res:///" + R.drawable.default_bg, manager.getHomePageUri().toString());

        // Mode 1 ignores the time range.
        manager.dealHomePageBgData(bgData(1, now - 120000, now - 60000));
        manager.initHomePageBgData();
        // The same expired range as above now yields the server's picture.
        assertEquals("http://card.prod.example/bg.png", manager.getHomePageUri().toString());
    }
}
