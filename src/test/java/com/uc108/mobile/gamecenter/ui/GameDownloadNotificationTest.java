package com.uc108.mobile.gamecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The download notification (HallNotificationManager, from the hall's download listener) while a
 * game downloads. Its own class: it downloads the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadNotificationTest {
    private Application app;
    private BaseActivity hall;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GameScreensTest.hallStarted(app);
        hall = Robolectric.buildActivity(BaseActivity.class).setup().get();
        GameScreensTest.loadCatalogue();
    }

    @Test
    public void downloadingGameShowsItsProgressNotificationThatOpensMyGames() throws Exception {
        GameDetailActivity detail = GameScreensTest.openDetail(hall);
        TextView button = (TextView) detail.findViewById(R.id.spbtn_download);
        GameScreensTest.waitFor(() -> detail.getString(R.string.download_now).equals(button.getText().toString()));
        button.performClick();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        GameScreensTest.waitFor(() -> shadowOf(manager).getNotification(1234) != null);
        Notification notification = shadowOf(manager).getNotification(1234);
        assertEquals("斗地主", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("正在下载   斗地主", notification.tickerText.toString());
        assertEquals(AllGameManagementActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
