/*
 * Shared setup for the home tests. serverWithGameLibrary starts HallServer and waits until
 * GameRequestManager has loaded the game list from it. openHome then starts the home the way
 * HallApi does: a throwaway caller activity records the started intent, and that intent is fed
 * into a Robolectric controller. idle advances the main looper 100 ms and sleeps briefly so
 * request threads can post their answers; every polling loop in the tests is built from it. texts
 * reads the visible TextViews of a view tree for assertions. Call serverWithGameLibrary before
 * openHome, and stop the server in each test's tearDown.
 */
package com.cymevo.m.hallhomemodule.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import hallserver.HallServer;

/**
 * The start that the home tests share (under the app's start, TestHallApplication): the servers'
 * stand-in with the game library fetched as the start's SDK init fetches it, the home as HallApi
 * opens it, and what the tests read off the screens.
 */
public final class HomeStart {

    private HomeStart() {
    }

    /** Starts the servers' stand-in and fetches the game library from it. */
    static HallServer serverWithGameLibrary() throws Exception {
        HallServer server = HallServer.start();
        // Set from the listener's callback. AtomicReference makes the value written there visible
        // to the polling loop below.
        AtomicReference<List<AppBean>> games = new AtomicReference<>();
        GameRequestManager.getInstance().getListAllGame(new GameRequestManager.AbstractListGameCenterListener() {
            @Override
            public void onResult(List<AppBean> list, String updateTime, List<TcyTag> classic, List<TcyTag> openRoom) {
                games.set(list);
            }

            @Override
            public void onError(int statusCode, String error) {
                throw new AssertionError("game library request failed: " + statusCode + " " + error);
            }
        }, "", true);
        // Up to 300 passes of idle, which is about 30 s of looper time and 6 s of real sleep. The
        // loop stops as soon as the list arrives.
        for (int i = 0; i < 300 && games.get() == null; i++) {
            idle();
        }
        assertNotNull("no game library", games.get());
        return server;
    }

    /** The home, as HallApi opens it once the launcher's SDK start is done. */
    public static ActivityController<HomeActivity> openHome() throws Exception {
        GlobalApplication.setIsDestroyed(false); // as the launcher's SDK start leaves it
        animationsOff();
        // A plain activity that has been set up serves only as the caller. Its shadow records the
        // intent that showHallhomeActivity starts.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getHallApi().showHallhomeActivity(caller, 0, false, false);
        // The recorded intent carries whatever extras HallApi added, so the home gets the same
        // start it would get in the app.
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
    }

    /**
     * Animations off, as on a device whose animator duration scale is 0: the home's first-start
     * progress bar would otherwise animate for 20 s of the looper's time, a layout pass a frame.
     */
    public static void animationsOff() throws Exception {
        // Called by reflection because setDurationScale is not part of the public SDK. A scale of
        // 0 makes animators jump to their end at once.
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
    }

    /** Runs the main looper for 100 ms and lets the request threads answer. */
    public static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The real-time sleep lets background threads finish work that idling the looper alone
        // does not drive.
        Thread.sleep(20);
    }

    /** The texts of the visible TextViews in the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped together with its whole subtree, so a hidden parent
        // hides every child's text.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
