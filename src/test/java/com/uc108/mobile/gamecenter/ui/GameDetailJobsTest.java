/*
 * Covers the game detail's two jobs that change state, against the test hall server: a logged-in
 * user's comment and reply, and an update download paused from the detail's button. lastRequest
 * reads the server's request log to check what was sent. row lays out the comment RecyclerView at
 * a fixed size so that holders exist for the rows asked. The comment test runs the module
 * manager's application-create hook and logs in through the account SDK before opening the detail.
 * The update test installs an older version and slows the package download first, so the pause has
 * a running download to act on.
 */
package com.uc108.mobile.gamecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import hallserver.HallServer;

/**
 * The game detail's jobs that change state: posting a comment and a reply once logged in, and an
 * update that is paused from the detail's button (kept apart from GameScreensTest, which runs
 * logged out and downloads the game afresh).
 */
@RunWith(RobolectricTestRunner.class)
public class GameDetailJobsTest {
    private Application app;
    /**
     * A bare activity standing in for the hall; screens opened through the APIs record their
     * intents on it.
     */
    private Activity hall;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GameScreensTest.hallStarted(app);
        hall = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the last request the hall server logged for path, or null if there is none; it goes
     * through HallServer.start() to reach the request log.
     */
    private static HallServer.Request lastRequest(String path) throws Exception {
        HallServer.Request found = null;
        // Later matches overwrite earlier ones, so after several posts to the same path the newest
        // wins.
        for (HallServer.Request r : HallServer.start().requests()) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }

    /**
     * Measures and lays out the list at 1080 by 1920 so the RecyclerView creates holders; without
     * a layout, findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void loggedInUserPostsACommentAndARepliesToAnother() throws Exception {
        // The launcher's start hands the application's creation to the modules (the account SDK).
        com.uc108.mobile.basecontent.module.ModuleManager.getInstance().onApplicationCreate();
        // MIN_VALUE marks that no callback has come yet; the array lets the anonymous listener
        // write the status back.
        int[] code = {Integer.MIN_VALUE};
        UserLoginHelper login = new UserLoginHelper(app);
        login.setLoginCompleted(new OnLoginCompletedListener() {
            @Override
            public void onLoginCompleted(int statusCode, String msg, HashMap<String, Object> data) {
                code[0] = statusCode;
            }
        });
        login.login(10000, "tcytester", "tcy123456", "", null, null);
        // Login completes on a callback, so the test polls until a status code arrives and then
        // expects 0.
        GameScreensTest.waitFor(() -> code[0] != Integer.MIN_VALUE);
        assertEquals(0, code[0]);
        assertTrue(ApiManager.getAccountApi().isLogined());

        GameDetailActivity detail = GameScreensTest.openDetail(hall);
        GameScreensTest.tap(detail.findViewById(R.id.tv_i_want_comment));
        GameCommentActivity comments = Robolectric.buildActivity(GameCommentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView list = ((SwipeRefreshRecyclerView) comments.findViewById(R.id.listview)).getRefreshableView();
        // The server's comments give three rows before posting, so the count of four below shows
        // the new one was added.
        GameScreensTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        ((EditText) comments.findViewById(R.id.comment_et)).setText("越玩越有意思");
        GameScreensTest.tap(comments.findViewById(R.id.comment_btn));
        // The server takes it and the comment heads the list.
        GameScreensTest.waitFor(() -> list.getAdapter().getItemCount() == 4);
        // The query is URL-decoded so that the Chinese content compares as plain text.
        String query = android.net.Uri.decode(lastRequest("/api/pl/comment").query);
        assertTrue(query, query.contains("content=越玩越有意思") && query.contains("type=1") && query.contains("subjectID=12"));
        // The user id sent must not be 0, which shows that the logged-in user went with the post.
        assertTrue(query, !query.contains("userID=0&"));

        // The server answers with the time of the post: the new comment shows today's time of day.
        assertTrue(((TextView) row(list, 0).itemView.findViewById(R.id.comment_time_tv)).getText().toString().matches("\\d\\d:\\d\\d"));
        // The server's times are in milliseconds: its first comment is of November 2023.
        assertTrue(((TextView) row(list, 1).itemView.findViewById(R.id.comment_time_tv)).getText().toString().startsWith("2023/11/"));
        // Reply to the first of the server's comments, from its row.
        row(list, 1).itemView.findViewById(R.id.reply_iv).performClick();
        Intent intent = shadowOf(comments).getNextStartedActivity();
        assertEquals(GameCommentDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The reply screen is handed the whole Comment; its id c1 is what the reply later names as
        // subject.
        assertEquals("c1", ((Comment) intent.getSerializableExtra("comment")).getId());
        GameCommentDetailActivity replies = Robolectric.buildActivity(GameCommentDetailActivity.class, intent).setup().get();
        TextView count = (TextView) replies.findViewById(R.id.tv_reply_count);
        // The server's one reply to it.
        GameScreensTest.waitFor(() -> "1".equals(count.getText().toString()));
        ((EditText) replies.findViewById(R.id.comment_et)).setText("我也这么觉得");
        GameScreensTest.tap(replies.findViewById(R.id.comment_btn));
        // The count going from 1 to 2 shows the server took the reply.
        GameScreensTest.waitFor(() -> "2".equals(count.getText().toString()));
        query = android.net.Uri.decode(lastRequest("/api/pl/comment").query);
        // A reply goes with type 3 and the comment's id as subject, where a top-level comment went
        // with type 1 and the game's id 12.
        assertTrue(query, query.contains("content=我也这么觉得") && query.contains("type=3") && query.contains("subjectID=c1"));
    }

    @Test
    public void olderInstalledGameIsUpdatedAndPausedFromTheDetail() throws Exception {
        GameScreensTest.loadCatalogue();
        // Version 0.9 of the game is installed; the server has 1.0.
        GameScreensTest.installOlderDdz(app);
        // The update server names the new package; the file server is slow this time, so the
        // download is still running when paused.
        GameScreensTest.slowFile("/games/ddz.apk");

        GameDetailActivity detail = GameScreensTest.openDetail(hall);
        TextView button = (TextView) detail.findViewById(R.id.spbtn_download);
        // With an older version installed, the button offers an update rather than a download.
        assertEquals(detail.getString(R.string.update), button.getText().toString());
        button.performClick();
        // The update prompt appears later, so the test waits for a dialog that is actually
        // showing.
        GameScreensTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "Update now" (the other button enters the game as it is).
        dialog.findViewById(R.id.btn_negative).performClick();
        // The button's text starts with pause while the download runs; startsWith allows any text
        // after it.
        GameScreensTest.waitFor(() -> button.getText().toString().startsWith(detail.getString(R.string.pause)));
        // The task is keyed by package name and carries the server's new version, not the
        // installed one.
        assertEquals("1.0", GameDownloadManager.getInstance().getDownloadTask("com.example.ddz").getVersionName());

        button.performClick();
        GameScreensTest.waitFor(() -> button.getText().toString().startsWith(detail.getString(R.string.resume)));
        // The manager's own status for the task is checked as well as the button's text.
        assertEquals(4, GameDownloadManager.getInstance().getDownloadTask("com.example.ddz").getStatus());

        // My games lists the paused update, its size not known yet, with its resume button.
        MyGameActivity games = Robolectric.buildActivity(MyGameActivity.class,
                new Intent().setClassName(app, MyGameActivity.class.getName())).setup().get();
        ListView list = (ListView) games.findViewById(R.id.lv_all_game);
        // getView builds row 0 without laying out the list; that row's resume button must be
        // visible.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.btn_resume).getVisibility());
    }
}
