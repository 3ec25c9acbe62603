/*
 * Opens both kinds of hall message and checks their content. The newsletter test fetches the list
 * through HallModuleRequestManager and saves it under HallHomeLogicBase's cache key. It waits
 * until a synchronous read of that key returns it, and only then opens the newsletter centre. A
 * newsletter with a link opens EventWebActivity; one without opens a detail screen that loads its
 * HTML into a WebView. The notice test marks a parsed Message read through setMessageIsRead before
 * opening the message centre, whose first row is then that notice.
 */
package com.uc108.mobile.gamecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.uc108.mobile.gamecenter.ui.GameScreensTest.waitFor;

/**
 * Newsletters and kept notices, each opened to its text (kept apart from GameScreensTest, whose
 * message centre test counts the kept notices).
 */
@RunWith(RobolectricTestRunner.class)
public class HallMessagesTest {
    private Application app;
    private Activity hall;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GameScreensTest.hallStarted(app);
        hall = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void newslettersFromTheServerOpenTheirWebPageOrTheirText() throws Exception {
        // The home screen logs the friend SDK in (its emotion code draws the newsletters' text)
        // and keeps the server's newsletters in this cache (HallHomeLogicBase.initNewNewsLetterData).
        ApiManager.getFriendApi().friendLogin();
        // A generic array cannot be created directly, so a raw one-element array serves as the
        // slot the listener fills.
        List<com.uc108.mobile.api.hall.bean.NewNewsLetter>[] kept = new List[1];
        com.cymevo.m.hallhomemodule.request.HallModuleRequestManager.getNewsLetterList(
                new com.cymevo.m.hallhomemodule.request.HallModuleRequestManager.NewsLetterListListener() {
                    @Override
                    public void onResult(List<com.uc108.mobile.api.hall.bean.NewNewsLetter> list) {
                        kept[0] = list;
                    }

                    @Override
                    public void onError(String msg) {
                        throw new AssertionError(msg);
                    }
                }, null);
        waitFor(() -> kept[0] != null);
        // saveObject is followed by polling openObjectSync, so the centre is only opened once the
        // saved list can be read back.
        new com.uc108.gamecenter.commonutils.utils.CacheHelper<List<com.uc108.mobile.api.hall.bean.NewNewsLetter>>()
                .saveObject(com.cymevo.m.hallhomemodule.logic.HallHomeLogicBase.CACHE_HELPER_NEWNEWSLETTER, kept[0]);
        waitFor(() -> new com.uc108.gamecenter.commonutils.utils.CacheHelper<List<com.uc108.mobile.api.hall.bean.NewNewsLetter>>()
                .openObjectSync(com.cymevo.m.hallhomemodule.logic.HallHomeLogicBase.CACHE_HELPER_NEWNEWSLETTER) != null);

        ApiManager.getHallApi().openNewNewsLetterCenterActivity(hall);
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(NewNewsLetterCenterActivity.class.getName(), intent.getComponent().getClassName());
        NewNewsLetterCenterActivity centre = Robolectric.buildActivity(NewNewsLetterCenterActivity.class, intent).setup().get();
        ListView list = (ListView) centre.findViewById(R.id.message_lv);
        // The server answers with two newsletters, and both are listed.
        assertEquals(2, list.getAdapter().getCount());
        // The server's times are in milliseconds: November 2023.
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.dateTv)).getText().toString().startsWith("2023年11月"));
        // One with a link opens it as a web page.
        list.getAdapter().getView(0, null, list).findViewById(R.id.contentLl).performClick();
        // Each getView call with a null convert view builds a fresh row for the same item, so
        // clicking that row acts on that list entry.
        Intent web = shadowOf(centre).getNextStartedActivity();
        assertEquals(EventWebActivity.class.getName(), web.getComponent().getClassName());
        // The web page's address travels under "webviewUrl".
        assertEquals("http://event.prod.example/news/1.html", web.getStringExtra("webviewUrl"));
        // One without a link shows its own text.
        list.getAdapter().getView(1, null, list).findViewById(R.id.contentLl).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(NewNewsLetterDetailActivity.class.getName(), open.getComponent().getClassName());
        NewNewsLetterDetailActivity detail = Robolectric.buildActivity(NewNewsLetterDetailActivity.class, open).setup().get();
        assertEquals("停服维护", ((TextView) detail.findViewById(R.id.message_title_tv)).getText().toString());
        android.webkit.WebView content = (android.webkit.WebView) detail.findViewById(R.id.message_content_wv);
        // The text is loaded with loadDataWithBaseURL, and its HTML is compared exactly as sent.
        assertEquals("<p>周三凌晨停服维护两小时</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void keptNoticeOpensFromTheMessageCentreWithItsText() throws Exception {
        // Every field of the notice JSON is a string, including ShowTime and IsRead.
        com.uc108.mobile.api.friend.bean.Message notice = new com.google.gson.Gson().fromJson(
                "{\"Id\":\"8\",\"Title\":\"新春活动\",\"Content\":\"<b>登录领取红包</b>\",\"ShowTime\":\"1700000000000\",\"IsRead\":\"0\"}",
                com.uc108.mobile.api.friend.bean.Message.class);
        // The notice is handed over before the centre opens, and it is the row at position 0.
        ApiManager.getHallApi().setMessageIsRead(notice);
        ApiManager.getHallApi().openMessageCenterActivity(hall);
        // The started intent is used without checking its class; the detail screen's title
        // confirms the path instead.
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        ListView list = (ListView) centre.findViewById(R.id.message_lv);
        list.getAdapter().getView(0, null, list).findViewById(R.id.contentLl).performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), intent.getComponent().getClassName());
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        assertEquals("新春活动", ((TextView) detail.findViewById(R.id.message_title_tv)).getText().toString());
        android.webkit.WebView content = (android.webkit.WebView) detail.findViewById(R.id.message_content_wv);
        // The content WebView is visible and holds the notice's HTML unchanged.
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("<b>登录领取红包</b>", shadowOf(content).getLastLoadDataWithBaseURL().data);
    }
}
