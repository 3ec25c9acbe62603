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

import com.sun.net.httpserver.HttpServer;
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

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * A game icon (CtSimpleDraweView with its ct* attributes, as the game list inflates it) shows
 * its placeholder, then the image a local server serves, or reports the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class HallImageLoaderTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        CtGlobalDataCenter.applicationContext = app;
        CtSharedPreferencesHelper.init(app);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB), "png", png);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        CtImageLoader.getInstance().init(app);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void iconShowsPlaceholderThenServedImageOrFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = LayoutInflater.from(activity).inflate(
                activity.getResources().getIdentifier("item_classic_game", "layout", activity.getPackageName()), null);
        activity.setContentView(row);
        CtSimpleDraweView icon = (CtSimpleDraweView) row.findViewById(
                activity.getResources().getIdentifier("iv_icon", "id", activity.getPackageName()));
        // The ct* attributes of the layout reach the hierarchy through the first commit's R ids.
        assertTrue(icon.getHierarchy().hasPlaceholderImage());
        float radius = 10 * activity.getResources().getDisplayMetrics().density;
        assertEquals(radius, icon.getHierarchy().getRoundingParams().getCornersRadii()[0], 1f);

        AtomicReference<CtImageSize> loaded = new AtomicReference<>();
        HallImageLoader.getInstance().loadImage(icon, Uri.parse(base + "/icon.png"), true, false,
                new CtControllerCallBack() {
                    @Override
                    public void onFinalImageSet(String id, CtImageSize size, Animatable anim) {
                        loaded.set(size);
                    }
                });
        waitFor(loaded);
        assertEquals(48, loaded.get().width);
        assertEquals(32, loaded.get().height);
        assertEquals("/icon.png", icon.lastSetPicture);

        AtomicReference<Throwable> failed = new AtomicReference<>();
        HallImageLoader.getInstance().loadImage(icon, Uri.parse(base + "/missing.png"), true, false,
                new CtControllerCallBack() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        failed.set(throwable);
                    }
                });
        waitFor(failed);
        assertNotNull(failed.get());
    }

    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (ref.get() == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
