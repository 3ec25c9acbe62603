package com.uc108.mobile.gamecenter.friendmodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.beldaro.chat.CtNativeImManager;
import com.ct108.tcysdk.GameSdkTestBase;
import com.ct108.tcysdk.Tcysdk;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.FriendApi;
import com.uc108.mobile.databasemanager.DaoSupportTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import hallserver.HallServer;

/**
 * The hall's friend login as the home screen starts it (FriendApi.friendLogin), under the app's
 * start (TestHallApplication) with the servers' stand-in's account signed in, against the friend
 * server's stand-in (data/state/people.json: friend 10002 小明, a request from 10003 小红) and the
 * IM library's stand-in; what the friend screens' tests share.
 */
public abstract class FriendTestBase {
    protected FriendApi api;

    @Before
    public void logIn() throws Exception {
        GameSdkTestBase.signIn();
        api = ApiManager.getFriendApi();
        // As the home does once the account is logged in (HallHomePresenter.initLoginInfo).
        api.friendLogin();
        // Signed in to IM; the request waiting on the server is stored and lights the hall's dot.
        waitFor(() -> api.isFriendLogined() && "小红".equals(api.getLastUnreadInviteName())
                && api.isInInviteListNotOverDue("10003"));
    }

    @After
    public void logOut() {
        if (api != null) {
            api.friendLogout(true);
        }
        HallServer.stop();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The friend hub as the home's menu item (function code Fwdhy) opens it. */
    FriendActivity openHub() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getHallApi().dealWithFunctionCode(home, "Fwdhy");
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(FriendActivity.class.getName(), started.getComponent().getClassName());
        FriendActivity hub = Robolectric.buildActivity(FriendActivity.class, started).setup().get();
        waitFor(() -> Tcysdk.getInstance().isFriend(10002));
        return hub;
    }

    /** Starts the activity that the given one asked for, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A text message as the IM library hands it on (its new-message notice). */
    static void receive(String from, String seq, String text, String ext) throws Exception {
        receive(from, seq, 1700000000L, text, ext);
    }

    /** The same, sent at the given server time (in seconds). */
    static void receive(String from, String seq, long tm, String text, String ext) throws Exception {
        String json = "{\"fd\":\"" + from + "\",\"sq\":\"" + seq + "\",\"tm\":" + tm + ",\"ty\":1,\"os\":1,"
                + "\"mg\":\"" + text + "\",\"ex\":\"" + ext.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"sd\":\"s1\",\"hd\":\"h" + seq + "\"}";
        CtNativeImManager.getInstance().OnNotify(1, json.getBytes(StandardCharsets.UTF_8));
        stored();
    }

    /**
     * Returns once IM's thread has handled what it was handed and the store's writer thread has
     * written it. The screens read the store when IM's callbacks reach the main thread; before
     * the write, a screen would read the store without it.
     */
    static void stored() throws Exception {
        Field im = CtNativeImManager.class.getDeclaredField("singleThreadExecutor");
        im.setAccessible(true);
        ((ExecutorService) im.get(null)).submit(() -> { }).get(15, TimeUnit.SECONDS);
        DaoSupportTest.awaitWrites();
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** A finger's tap in the middle of the view, given to its window as the screen would. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
