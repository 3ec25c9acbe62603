package com.uc108.ctimageloader;

import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.request.ImageRequest;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import hallserver.HallServer;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScratchDebugTest {
    @Test
    public void debug() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.library.path")).getAbsolutePath();
        CtGlobalDataCenter.applicationContext = app;
        CtSharedPreferencesHelper.init(app);
        HallServer.start();
        CtImageLoader.getInstance().init(app);
        try {
            Class.forName("com.facebook.imagepipeline.memory.NativeMemoryChunk", true, getClass().getClassLoader());
            System.err.println("DBG native chunk ok");
        } catch (Throwable t) { System.err.println("DBG native chunk: " + t); }
        DataSource<?> ds = Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(Uri.parse("http://img.example/games/icon.png")), null);
        long end = System.currentTimeMillis() + 8000;
        while (!ds.isFinished() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        System.err.println("DBG encoded finished=" + ds.isFinished() + " failure=" + ds.getFailureCause() + " result=" + ds.getResult());
        if (ds.getFailureCause() != null) ds.getFailureCause().printStackTrace();
        DataSource<?> ds2 = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse("http://img.example/games/icon.png")), null);
        end = System.currentTimeMillis() + 8000;
        while (!ds2.isFinished() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        System.err.println("DBG decoded finished=" + ds2.isFinished() + " failure=" + ds2.getFailureCause() + " result=" + ds2.getResult());
        if (ds2.getFailureCause() != null) ds2.getFailureCause().printStackTrace();
        for (Thread t : Thread.getAllStackTraces().keySet()) { if (t.getName().contains("Fresco") || t.getName().contains("Fb")) { System.err.println("DBG thread " + t.getName() + " " + t.getState()); for (StackTraceElement e : t.getStackTrace()) System.err.println("   " + e); } }
    }
}
