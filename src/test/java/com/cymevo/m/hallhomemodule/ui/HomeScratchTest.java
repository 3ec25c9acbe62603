package com.cymevo.m.hallhomemodule.ui;

import android.app.Application;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;
import com.uc108.ctimageloader.CtImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeScratchTest {
    @Test
    public void scratch() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.library.path")).getAbsolutePath();
        CtGlobalDataCenter.applicationContext = app;
        CtSharedPreferencesHelper.init(app);
        CtImageLoader.getInstance().init(app);
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
        try {
            Robolectric.buildActivity(AdvertisementActivity.class).setup();
            android.view.View v = android.view.LayoutInflater.from(app).inflate(com.cymevo.m.hallhomemodule.R.layout.fragment_gameaggregationhome, null);
            System.out.println("SCRATCH inflated home " + v);
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }
}
