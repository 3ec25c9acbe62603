/*
 * Exercises hall features that other modules reach only through ApiManager.getHallApi(). Each is
 * checked by the intent it starts, the toast it shows, or the callback or broadcast it fires.
 * installApp makes a package launchable in the shadow package manager. The sharing test and the
 * WeChat-steps test call it between two attempts, to see the behaviour without the app and then
 * with it. Activities that the calls start are built from the captured intents so that their views
 * can be read.
 */
package com.uc108.mobile.gamecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.gamecenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Hall API calls as the other parts make them through ApiManager: sharing the app to QQ (the
 * friend screens), the home cards' clicks (hall home) and the WeChat task steps (profile).
 */
@RunWith(RobolectricTestRunner.class)
public class HallApiCallsTest {
    private Application app;
    private Activity hall;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GameScreensTest.hallStarted(app);
        hall = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** An app on the device that its launcher opens. */
    private void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A package on its own cannot be launched. The ".Main" activity and its MAIN/LAUNCHER
        // filter are what let the package manager find a launch activity for it.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void appIsSharedToQqWithTheHallsDefaultsAndQqsAnswerComesBack() throws Exception {
        // The launcher's SDK start sets up the share SDK.
        ApiManager.getHallApi().initShareSDk(app);
        // The array lets the anonymous listener record which of its three callbacks fired. If none
        // fires, the slot stays null.
        String[] outcome = {null};
        HallApi.ShareListener listener = new HallApi.ShareListener() {
            @Override
            public void onComplete() {
                outcome[0] = "complete";
            }

            @Override
            public void onError() {
                outcome[0] = "error";
            }

            @Override
            public void onCancel() {
                outcome[0] = "cancel";
            }
        };
        // Without the QQ app: a tip, and nothing is shared.
        ApiManager.getHallApi().shareApp(hall, 2, listener);
        // The tip is posted to the main looper, so the looper is idled before the latest toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(hall.getString(R.string.toast_tips_uninstasll_qq), ShadowToast.getTextOfLatestToast());
        // With QQ missing, nothing is started, so the queue of started activities is empty.
        assertNull(shadowOf(hall).getNextStartedActivity());

        installApp("com.tencent.mobileqq");
        // The same channel argument 2 as in the first attempt, now with the QQ package installed.
        // This time an explicit intent is started toward it.
        ApiManager.getHallApi().shareApp(hall, 2, listener);
        Intent toQq = shadowOf(hall).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", toQq.getComponent().getPackageName());
        // No share settings from the server: the hall's own title, text and link.
        assertEquals(hall.getString(R.string.tcy), toQq.getStringExtra("title"));
        assertEquals(hall.getString(R.string.share_description), toQq.getStringExtra("summary"));
        assertEquals(hall.getString(R.string.share_url), toQq.getStringExtra("targetUrl"));
        // QQ answers the sharing screen, which hands it on as the friend screens do.
        ApiManager.getHallApi().shareQQOnActivityResult(10103, Activity.RESULT_OK,
                new Intent().putExtra("key_response", "{\"ret\":0}"));
        // The result call with request code 10103 and a response whose ret is 0 reaches the
        // listener given to shareApp, which records "complete".
        assertEquals("complete", outcome[0]);
    }

    @Test
    public void homeClicksOpenTheGameTheEventPageAndTheTopicsWebPage() throws Exception {
        // A bare APK bean with only an id, a package and an abbreviation is enough for the icon
        // click to open the detail screen. No package is installed in this test.
        AppBean ddz = new AppBean();
        ddz.appId = "101";
        ddz.gamePackageName = "com.example.ddz";
        ddz.gameAbbreviation = "ddz";
        ddz.appType = AppBean.APP_TYPE_APK;
        ApiManager.getHallApi().dealWithGameIconClick(ddz, hall);
        Intent detail = shadowOf(hall).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.example.ddz", ((AppBean) detail.getSerializableExtra("app_bean")).gamePackageName);

        // An activity card opens its page under the card's title.
        Gson gson = new Gson();
        // Gson fills the card from the server's field names. ContentType 2 is the activity card,
        // and its ActUrl and Title become the page's address and toolbar text.
        HomePageCardItem card = gson.fromJson("{\"ContentType\":2,\"ActUrl\":\"http://event.prod.example/page\",\"Title\":\"周末活动\"}",
                HomePageCardItem.class);
        ApiManager.getHallApi().dealWithHomePageClick(card, false, hall);
        Intent event = shadowOf(hall).getNextStartedActivity();
        assertEquals(EventWebActivity.class.getName(), event.getComponent().getClassName());
        EventWebActivity page = Robolectric.buildActivity(EventWebActivity.class, event).setup().get();
        assertEquals("周末活动", ((TextView) page.findViewById(R.id.toolbar_tv)).getText().toString());
        // The web page loads asynchronously, so the test polls the loaded URL instead of reading
        // it once.
        GameScreensTest.waitFor(() -> "http://event.prod.example/page".equals(GameScreensTest.loadedUrl(page)));

        // An advert card whose topic has a web page opens the topic's web page.
        HomePageCardItem advert = gson.fromJson("{\"ContentType\":5,\"AdvertInfo\":{\"AdvertList\":[{\"AdvertList\":"
                + "[{\"BannerType\":7,\"URL\":\"http://event.prod.example/special/1.html\",\"Title\":\"新游专题\"}]}]}}",
                HomePageCardItem.class);
        // The advert card nests a list of groups, each with its own AdvertList. Its first banner,
        // of BannerType 7, supplies both the address and the title.
        ApiManager.getHallApi().dealWithHomePageClick(advert, false, hall);
        Intent special = shadowOf(hall).getNextStartedActivity();
        assertEquals(SpecialWebActivity.class.getName(), special.getComponent().getClassName());
        SpecialWebActivity topic = Robolectric.buildActivity(SpecialWebActivity.class, special).setup().get();
        assertEquals("新游专题", ((TextView) topic.findViewById(R.id.toolbar_tv)).getText().toString());
        GameScreensTest.waitFor(() -> "http://event.prod.example/special/1.html".equals(GameScreensTest.loadedUrl(topic)));
    }

    @Test
    public void moreOfAnAdvertCardWithAnEmptyFirstGroupOpensNothing() throws Exception {
        HomePageCardItem advert = new Gson().fromJson("{\"ContentType\":5,\"MoreContentType\":5,"
                + "\"MoreContent\":{\"AdvertInfo\":{\"AdvertList\":[{\"AdvertList\":[]}]}}}", HomePageCardItem.class);
        // The second argument is true here. With the first group's list empty there is no banner
        // to open, so no activity starts and no exception is thrown.
        ApiManager.getHallApi().dealWithHomePageClick(advert, true, hall);
        assertNull(shadowOf(hall).getNextStartedActivity());
    }

    @Test
    public void weChatTaskStepsSendTheUserToWeChat() throws Exception {
        ApiManager.getHallApi().openWxRenwushuomingActivity(hall);
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(WxRenwushuomingActivity.class.getName(), intent.getComponent().getClassName());
        WxRenwushuomingActivity steps = Robolectric.buildActivity(WxRenwushuomingActivity.class, intent).setup().get();
        // The step text is compared as the whole string, including its spaces and full-width
        // comma.
        assertEquals("2.搜索 同城游 ，并认准点击", ((TextView) steps.findViewById(R.id.tv_step2)).getText().toString());

        installApp("com.tencent.mm");
        steps.findViewById(R.id.btn_gotowechat).performClick();
        // The WeChat start may come later than the click, so the helper waits for a started intent
        // that has an explicit component.
        Intent weChat = GameScreensTest.waitForStarted(app, next -> next.getComponent() != null);
        assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());

        steps.findViewById(R.id.ibtn_back).performClick();
        // The back button sets RESULT_OK and finishes the steps screen.
        assertEquals(Activity.RESULT_OK, shadowOf(steps).getResultCode());
        assertEquals(true, steps.isFinishing());
    }

    @Test
    public void identifyVoteProgressIsSharedToWeChatAndTheShareAnswerIsBroadcast() throws Exception {
        // The profile's star page asks friends for votes: 3 of 8 so far.
        ApiManager.getHallApi().showIdentifyShareActivity(hall, 1, 8, 3);
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(com.uc108.mobile.gamecenter.wxapi.IdentifyShareActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(com.uc108.mobile.gamecenter.wxapi.IdentifyShareActivity.class, intent).setup().get();
        // With 3 of 8 votes, 5 of 8 remain, which is 62.5 percent and is shown as 62.
        assertEquals("加油！还剩62%", ((TextView) screen.findViewById(R.id.tv_inidentify_progress_)).getText().toString());
        // The tip counts the missing votes: 8 minus 3 is 5.
        assertEquals("还需要5个小伙伴投票~", ((TextView) screen.findViewById(R.id.tv_tips1)).getText().toString());
        int[] result = {0};
        // The receiver sits on the application context under "COM_SHARETO_WX". result stays 0
        // until a broadcast arrives.
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent answer) {
                result[0] = answer.getIntExtra("result", 0);
            }
        }, new IntentFilter("COM_SHARETO_WX"));

        // To WeChat friends; WeChat is not on the device, so the share SDK answers with an error.
        GameScreensTest.tap(screen.findViewById(R.id.ibt_inidentify_weixinfriend));
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed share the broadcast carries result 2, the share-failed toast is shown
        // and the screen finishes.
        assertEquals(2, result[0]);
        assertEquals(screen.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(true, screen.isFinishing());
    }
}
