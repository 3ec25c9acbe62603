/*
 * Checks game-icon loading end to end. shownIcon inflates the game row layout and returns its
 * CtSimpleDraweView; HallImageLoader or HallFrescoImageLoader is asked to load a URL on BASE; and
 * the callback writes its result or its failure into an AtomicReference that waitFor polls.
 * waitFor keeps idling the main looper and sleeping until the reference is set, which gives any
 * background work and the posted callbacks time to complete. HallServer is started before the
 * image loader is initialised, and the ReusingBitmapFactory shadow replaces BitmapFactory's stream
 * decoding.
 */
package com.uc108.ctimageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.uc108.ctimageloader.listener.CtControllerCallBack;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import hallserver.HallServer;

/**
 * A game icon (CtSimpleDraweView with its ct* attributes, as the game list inflates it) shows
 * its placeholder, then the image the servers' stand-in serves, or reports the failure.
 */
@RunWith(RobolectricTestRunner.class)
// A plain application: each test sets up the pieces of the hall's start that its job uses.
@Config(application = Application.class, shadows = ReusingBitmapFactory.class)
public class HallImageLoaderTest {
    /**
     * Host the icons are requested from; as the assertions expect, /games/icon.png comes back 48
     * by 32 and /games/missing.png fails.
     */
    private static final String BASE = "http://img.example";

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's native library folder, where Fresco's image pipeline library is found.
        app.getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.library.path")).getAbsolutePath();
        CtGlobalDataCenter.applicationContext = app;
        CtSharedPreferencesHelper.init(app);
        // Started before the image loader's init, and stopped after each test.
        HallServer.start();
        CtImageLoader.getInstance().init(app);
    }

    @After
    public void tearDown() {
        // This class runs in its own sandbox (its own shadow); the next sandbox starts its own.
        HallServer.stop();
    }

    @Test
    public void iconShowsPlaceholderThenServedImageOrFailure() throws Exception {
        CtSimpleDraweView icon = shownIcon();
        // The ct* attributes of the layout reach the hierarchy through the first commit's R ids.
        assertTrue(icon.getHierarchy().hasPlaceholderImage());
        // 10 dp in pixels: density 1 gives 10 and density 2 gives 20, compared with a tolerance of
        // 1 pixel.
        float radius = 10 * icon.getResources().getDisplayMetrics().density;
        assertEquals(radius, icon.getHierarchy().getRoundingParams().getCornersRadii()[0], 1f);

        AtomicReference<Object> loaded = new AtomicReference<>();
        HallImageLoader.getInstance().loadImage(icon, Uri.parse(BASE + "/games/icon.png"), true, false,
                new CtControllerCallBack() {
                    @Override
                    public void onFinalImageSet(String id, CtImageSize size, Animatable anim) {
                        // Success and failure set the same reference, so waitFor returns on
                        // either, and the type is checked below.
                        loaded.set(size);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        loaded.set(throwable);
                    }
                });
        waitFor(loaded);
        if (loaded.get() instanceof Throwable) {
            // A failure is rethrown with its cause, so the reason shows in the test report.
            throw new AssertionError("icon not loaded", (Throwable) loaded.get());
        }
        assertEquals(48, ((CtImageSize) loaded.get()).width);
        assertEquals(32, ((CtImageSize) loaded.get()).height);
        // lastSetPicture must hold the path of the loaded URL, without the host.
        assertEquals("/games/icon.png", icon.lastSetPicture);

        AtomicReference<Throwable> failed = new AtomicReference<>();
        // The same view is reused, so this load replaces the icon loaded above; only onFailure is
        // overridden.
        HallImageLoader.getInstance().loadImage(icon, Uri.parse(BASE + "/games/missing.png"), true, false,
                new CtControllerCallBack() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        failed.set(throwable);
                    }
                });
        waitFor(failed);
        assertNotNull(failed.get());
    }

    @Test
    public void frescoLoaderTellsItsCallerOfAFailedImage() throws Exception {
        CtSimpleDraweView view = shownIcon();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        // The static Fresco loader takes the URL as a string rather than a Uri.
        HallFrescoImageLoader.loadImage(view, BASE + "/games/missing.png", false, new CtControllerCallBack() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                failed.set(throwable);
            }
        });
        waitFor(failed);
        assertNotNull(failed.get());
    }

    /** The icon of a game row on a shown screen. */
    private static CtSimpleDraweView shownIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated by resource name with no parent, then set as the content so that it is attached
        // to the window.
        View row = LayoutInflater.from(activity).inflate(
                activity.getResources().getIdentifier("item_classic_game", "layout", activity.getPackageName()), null);
        activity.setContentView(row);
        shadowOf(Looper.getMainLooper()).idle();
        CtSimpleDraweView icon = (CtSimpleDraweView) row.findViewById(
                activity.getResources().getIdentifier("iv_icon", "id", activity.getPackageName()));
        // The row is on the shown screen; Robolectric's window does not tell the icon so.
        icon.onVisibilityAggregated(true);
        return icon;
    }

    /**
     * Polls for up to 20 s: each pass checks the deadline, idles the main looper so posted
     * callbacks run, then sleeps 20 ms, and it fails with "timed out" rather than hang.
     */
    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (ref.get() == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
