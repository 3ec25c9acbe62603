/*
 * Runs the one-to-one chat screen end to end. Each test opens the friend hub and lets friend
 * 10002's first message arrive through receive. It then taps the conversation row and takes the
 * ChatActivity that starts. Texts go out through IM, and voice clips and pictures go as uploads
 * that HallServer records. Results are checked three ways: the chat rows' progress and resend
 * views, the conversation read back from the database, and the server's request log.
 * ShadowMicrophone and the player's media info provide the audio. The main looper is idled by hand
 * wherever a panel, a recording or playback must pass in time.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.CtNativeImManager;
import com.beldaro.chat.ctchatenum.Direct;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatImageMessageBody;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.chat.model.ChatVoiceMessageBody;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.tools.VoiceHelper;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.profilemodule.ui.MyWealthCollectionActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.UIHelper;
import com.uc108.mobile.gamecenter.profilemodule.ui.UserGiftListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import hallserver.HallServer;

/**
 * One-to-one chat opened from the hub: texts with emotions, voice recorded and pictures picked go
 * out through IM (files through the file store), a voice received is fetched and plays on a tap,
 * older messages come back on a pull, a message that failed to go is sent again, one is deleted,
 * and flowers are given to the friend.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends FriendTestBase {

    @Test
    public void textWithEmotionIsSentShownAndStored() throws Exception {
        FriendActivity hub = openHub();
        receive("10002", "1001", "晚上来一局", "{}");
        RecyclerView conversations = (RecyclerView) hub.findViewById(R.id.lv_msg);
        // The hub's list fills asynchronously after receive, and one row means the friend's
        // conversation.
        waitFor(() -> conversations.getAdapter().getItemCount() == 1);
        row(conversations, 0).performClick();
        ChatActivity chat = next(hub, ChatActivity.class);
        assertEquals("小明", text(chat.getWindow().getDecorView(), R.id.nameTv));
        RecyclerView messages = ((SwipeRefreshRecyclerView) chat.findViewById(R.id.ptrLv)).getRefreshableView();
        // The received message is already in the chat when it opens.
        assertEquals(1, messages.getAdapter().getItemCount());
        assertEquals("晚上来一局", text(row(messages, 0), R.id.chattext));

        EditText input = (EditText) chat.findViewById(R.id.inputEt);
        input.setText("好的");
        // The send button shows as soon as the input holds text.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.sendBtn).getVisibility());
        chat.findViewById(R.id.emotionIBtn).performClick();
        // Advances the looper 300 ms so the panel's opening has run before its visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.emotionextra).getVisibility());
        chat.findViewById(R.id.emotion22).performClick();
        // emotion22 appends its code [微笑] to the end of the typed text.
        assertEquals("好的[微笑]", input.getText().toString());
        chat.findViewById(R.id.sendBtn).performClick();
        // Sending clears the input at once, before IM answers.
        assertEquals("", input.getText().toString());

        // IM confirms it: the row stops showing progress and offers no resend.
        waitFor(() -> messages.getAdapter().getItemCount() == 2
                && row(messages, 1).findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        View sent = row(messages, 1);
        assertEquals("好的[微笑]", text(sent, R.id.chattext));
        assertEquals(View.GONE, sent.findViewById(R.id.resend).getVisibility());

        // Stored: read back from the account's database.
        List<ChatMessage> back = BeldaRoManager.getConversation("10002").loadMoreMsgFromDB(0);
        assertEquals(2, back.size());
        // The two loaded messages may come in either order, so the sent one is picked by its
        // direction.
        ChatMessage mine = back.get(0).direct == Direct.SEND ? back.get(0) : back.get(1);
        assertEquals(Status.SUCCESS, mine.status);
        assertEquals("好的[微笑]", ((ChatTextMessageBody) mine.chatMessageBody).getMessage());
    }

    @Test
    public void inputTakesTextAgainWhenTheChatIsLeftAndReturnedTo() throws Exception {
        // Builds the chat straight from the intent the hub started, so the test holds the
        // controller and can drive the lifecycle.
        ActivityController<ChatActivity> controller =
                Robolectric.buildActivity(ChatActivity.class, shadowOf(hubOpeningTheChat()).getNextStartedActivity()).setup();
        // The user goes to another app and comes back.
        controller.pause().stop().restart().start().resume();
        // Runs anything posted during resume before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) controller.get().findViewById(R.id.inputEt);
        tap(input);
        assertTrue(input.isFocused());
    }

    /** The friend's conversation as the hub opens it, after the friend's first message. */
    private ChatActivity chatFromHub() throws Exception {
        // The hub has started the chat from the tapped row, and this returns that activity.
        return next(hubOpeningTheChat(), ChatActivity.class);
    }

    /** The hub, its row of the friend's conversation tapped after the friend's first message. */
    private FriendActivity hubOpeningTheChat() throws Exception {
        FriendActivity hub = openHub();
        receive("10002", "1001", "晚上来一局", "{}");
        RecyclerView conversations = (RecyclerView) hub.findViewById(R.id.lv_msg);
        waitFor(() -> conversations.getAdapter().getItemCount() == 1);
        row(conversations, 0).performClick();
        return hub;
    }

    private static RecyclerView messages(ChatActivity chat) {
        // The chat's RecyclerView sits inside the SwipeRefreshRecyclerView, whose refresh loads
        // older messages.
        return ((SwipeRefreshRecyclerView) chat.findViewById(R.id.ptrLv)).getRefreshableView();
    }

    /** The microphone: what MediaRecorder records lands in its output file when it stops. */
    @Implements(MediaRecorder.class)
    public static class ShadowMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // Writes 2048 zero bytes to the output path after the shadow's own stop, so the voice
            // file exists and has content to upload. A write failure fails the test as an
            // IllegalStateException.
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[2048]);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A picture as the gallery would hand it back. */
    private static Intent picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40 by 30 PNG in the cache directory, so the returned URI points at an image
            // that can be decoded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Picks the picture from the gallery through the extras panel. */
    private static void sendPicture(ChatActivity chat) throws Exception {
        chat.findViewById(R.id.plusBtn).performClick();
        // Advances 300 ms so the extras panel has opened.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.footextra).getVisibility());
        Thread.sleep(600); // the user's pause between two taps
        chat.findViewById(R.id.localIBtn).performClick();
        // The pick is started for a result, and its intent is fed back with RESULT_OK and the
        // picture.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, picture());
    }

    private static boolean sent(RecyclerView messages, int position) {
        View row = row(messages, position);
        // A row counts as sent when it exists, shows no progress and hides resend. A null row, not
        // yet laid out, gives false instead of throwing.
        return row != null && row.findViewById(R.id.progress).getVisibility() != View.VISIBLE
                && row.findViewById(R.id.resend).getVisibility() == View.GONE;
    }

    @Test
    @Config(shadows = ShadowMicrophone.class)
    public void voiceAndPictureGoThroughTheFileStore() throws Exception {
        // Recording needs RECORD_AUDIO granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatActivity chat = chatFromHub();
        RecyclerView messages = messages(chat);

        // Hold to talk for two seconds.
        chat.findViewById(R.id.keyboardIBtn).performClick();
        Button record = (Button) chat.findViewById(R.id.recordBtn);
        assertEquals(View.VISIBLE, record.getVisibility());
        long down = SystemClock.uptimeMillis();
        // Both events share one down time. The up's event time is read after the looper has moved
        // 2 s, so the recording lasts two seconds and shows as 2".
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(chat.getString(R.string.loosen_record_end), record.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Row 1 is the voice, after the friend's message at row 0.
        waitFor(() -> messages.getAdapter().getItemCount() == 2 && sent(messages, 1));
        assertEquals("2\"", text(row(messages, 1), R.id.voicelength));

        sendPicture(chat);
        waitFor(() -> messages.getAdapter().getItemCount() == 3 && sent(messages, 2));
        assertEquals(View.VISIBLE, row(messages, 2).findViewById(R.id.chatimage).getVisibility());

        // Stored with the addresses the file store gave them.
        List<ChatMessage> back = BeldaRoManager.getConversation("10002").loadMoreMsgFromDB(0);
        // The loop keeps the last voice and image it finds; with one of each stored, the order
        // does not matter.
        ChatVoiceMessageBody voice = null;
        ChatImageMessageBody image = null;
        for (ChatMessage message : back) {
            if (message.chatMessageBody instanceof ChatVoiceMessageBody) {
                voice = (ChatVoiceMessageBody) message.chatMessageBody;
            } else if (message.chatMessageBody instanceof ChatImageMessageBody) {
                image = (ChatImageMessageBody) message.chatMessageBody;
            }
        }
        assertTrue(voice.getRemoteUrl(), voice.getRemoteUrl().startsWith("http://img.example/IMDATA/voices/"));
        assertEquals(2, voice.getLength());
        assertTrue(image.getRemoteUrl(), image.getRemoteUrl().startsWith("http://img.example/IMDATA/images/"));
        int uploads = 0;
        // start returns the running server, and its request log is counted. There must be exactly
        // two PUTs under /IMDATA/, one for each file.
        for (HallServer.Request request : HallServer.start().requests()) {
            if ("PUT".equals(request.method) && request.path.contains("/IMDATA/")) {
                uploads++;
            }
        }
        assertEquals(2, uploads);
    }

    @Test
    public void receivedVoiceIsFetchedAndPlaysOnATap() throws Exception {
        // The device's player: a clip plays for two seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        FriendActivity hub = openHub();
        // A voice message as IM hands it on; its clip is on the file server.
        JSONObject voice = new JSONObject().put("fd", "10002").put("sq", "2001").put("tm", 1700000000L).put("ty", 3)
                .put("os", 1).put("mg", new JSONObject().put("ul", "http://img.example/IMDATA/voices/hello.amr").put("du", 2).toString())
                .put("ex", "{}").put("sd", "s1").put("hd", "h2001");
        // Notify type 1 delivers it as an incoming message.
        CtNativeImManager.getInstance().OnNotify(1, voice.toString().getBytes(StandardCharsets.UTF_8));
        stored();
        // The single stored message must reach SUCCESS before the chat is opened.
        waitFor(() -> {
            List<ChatMessage> stored = BeldaRoManager.getConversation("10002").getMessages();
            return stored.size() == 1 && stored.get(0).status == Status.SUCCESS;
        });
        RecyclerView conversations = (RecyclerView) hub.findViewById(R.id.lv_msg);
        waitFor(() -> conversations.getAdapter().getItemCount() == 1);
        row(conversations, 0).performClick();
        ChatActivity chat = next(hub, ChatActivity.class);
        View row = row(messages(chat), 0);
        assertEquals("2\"", text(row, R.id.voicelength));

        row.findViewById(R.id.bubble).performClick();
        // The tap leaves the clip on local storage, and VoiceHelper plays that same path.
        String clip = ((ChatVoiceMessageBody) BeldaRoManager.getConversation("10002").getMessages().get(0).chatMessageBody).getLocalUrl();
        assertEquals(3206, new File(clip).length());
        assertTrue(VoiceHelper.getInstance().isPlaying());
        assertEquals(clip, VoiceHelper.getInstance().getFilePath());
        AnimationDrawable playing = (AnimationDrawable) ((ImageView) row.findViewById(R.id.voiceimage)).getDrawable();
        assertTrue(playing.isRunning());
        // The message is marked as listened asynchronously.
        waitFor(() -> BeldaRoManager.getConversation("10002").getMessages().get(0).isListened);

        // The clip ends: the icon stops.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertFalse(VoiceHelper.getInstance().isPlaying());
        assertFalse(playing.isRunning());
    }

    @Test
    public void olderMessagesComeBackOnAPull() throws Exception {
        FriendActivity hub = openHub();
        // Sends 25 messages, sequence numbers 1001 to 1025 with texts 消息1 to 消息25.
        for (int i = 1; i <= 25; i++) {
            receive("10002", String.valueOf(1000 + i), "消息" + i, "{}");
        }
        // Loading from offset 20 returns the last 5, which shows that all 25 are stored.
        waitFor(() -> BeldaRoManager.getConversation("10002").loadMoreMsgFromDB(20).size() == 5);
        RecyclerView conversations = (RecyclerView) hub.findViewById(R.id.lv_msg);
        waitFor(() -> conversations.getAdapter().getItemCount() == 1);
        row(conversations, 0).performClick();
        ChatActivity chat = next(hub, ChatActivity.class);
        RecyclerView messages = messages(chat);
        // The chat opens with the newest 20 only.
        assertEquals(20, messages.getAdapter().getItemCount());

        ((SwipeRefreshRecyclerView) chat.findViewById(R.id.ptrLv)).setRefreshing();
        waitFor(() -> messages.getAdapter().getItemCount() == 25);
        // Scrolling to the top lays out row 0, the oldest message, 消息1.
        messages.scrollToPosition(0);
        assertEquals("消息1", text(row(messages, 0), R.id.chattext));
    }

    @Test
    public void pictureThatFailedIsSentAgain() throws Exception {
        ChatActivity chat = chatFromHub();
        RecyclerView messages = messages(chat);
        // The file store cannot be reached: the picture fails and offers to be sent again.
        System.setProperty("ctfile.server", "http://127.0.0.1:9/");
        try {
            sendPicture(chat);
            waitFor(() -> messages.getAdapter().getItemCount() == 2
                    && row(messages, 1).findViewById(R.id.resend).getVisibility() == View.VISIBLE);
        } finally {
            System.clearProperty("ctfile.server");
        }
        // The resend happens after the property is cleared, so it reaches the store.
        row(messages, 1).findViewById(R.id.resend).performClick();
        waitFor(() -> sent(messages, 1));
        // The first SEND message in the database decides: the loop returns on it and gives false
        // until its status is SUCCESS.
        waitFor(() -> {
            for (ChatMessage message : BeldaRoManager.getConversation("10002").loadMoreMsgFromDB(0)) {
                if (message.direct == Direct.SEND) {
                    return message.status == Status.SUCCESS;
                }
            }
            return false;
        });
    }

    @Test
    public void messageIsDeletedOnALongPress() throws Exception {
        ChatActivity chat = chatFromHub();
        RecyclerView messages = messages(chat);
        assertEquals(1, messages.getAdapter().getItemCount());
        // A long press on the bubble opens a dialog, and idling lets it show.
        row(messages, 0).findViewById(R.id.bubble).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A text offers to be copied or deleted.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_delete_msg));
        // Deleting must empty both the adapter and the database.
        waitFor(() -> messages.getAdapter().getItemCount() == 0
                && BeldaRoManager.getConversation("10002").loadMoreMsgFromDB(0).isEmpty());
    }

    @Test
    public void flowersGivenInChatAreGivenAndShown() throws Exception {
        // My flowers, as the app reads them when I open 我的财富 (its menus' function code).
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getHallApi().dealWithFunctionCode(home, "Fcfhj");
        next(home, MyWealthCollectionActivity.class);
        int me = ApiManager.getHallApi().getUserId();
        // The count is awaited at 100, the number the flower panel shows later.
        waitFor(() -> ApiManager.getProfileApi().getFlowerNumber(me) == 100);
        ChatActivity chat = chatFromHub();
        tap(chat.findViewById(R.id.plusBtn));
        // The flower button is in the extras panel, which needs 300 ms to open.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        tap(chat.findViewById(R.id.sendFlowerIBtn));
        View flowers = chat.findViewById(R.id.send_flower_view);
        assertEquals("100", text(flowers, R.id.textview_value));
        // linearlayout1 chooses the amount. The count falls from 100 to 99 after sending, so one
        // flower is given.
        tap(flowers.findViewById(R.id.linearlayout1));
        tap(flowers.findViewById(R.id.button_do_sendflower));

        // Given: the flower message goes to the friend, and the friend's gift list counts my flower.
        waitFor(() -> messages(chat).getAdapter().getItemCount() == 2);
        assertEquals("99", text(flowers, R.id.textview_value));
        // Opens the friend's gift list with my id, the friend's id and 1.
        UIHelper.showUserGiftListActivity(chat, String.valueOf(me), "10002", 1);
        Activity gifts = next(chat, UserGiftListActivity.class);
        // The list loads asynchronously. My contribution of 1 matches the flower given, and the
        // rank text puts me second.
        waitFor(() -> text(gifts.getWindow().getDecorView(), com.uc108.mobile.gamecenter.profilemodule.R.id.textview_message1).equals("我的贡献1 "));
        assertEquals(" 排在第2位", text(gifts.getWindow().getDecorView(), com.uc108.mobile.gamecenter.profilemodule.R.id.textview_message2));
        // My row, under my name, follows 小红's.
        ListView givers = (ListView) gifts.findViewById(R.id.listview_user_gifts_list);
        assertEquals(2, givers.getAdapter().getCount());
        // Calls getView directly, so row 1 is checked without the list being laid out.
        assertEquals(ProfileManager.getInstance().getUserProfile().getNickName(), text(givers.getAdapter().getView(1, null, givers), R.id.textview_name));
        // Both texts show between my portrait and the send button.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        View portrait = gifts.findViewById(R.id.myPortraitAndFrameView);
        View send = gifts.findViewById(R.id.button_send_flowers);
        // Each text must be shown, have a non-zero size, and lie between the portrait's right edge
        // and the send button's left edge.
        for (int id : new int[] {R.id.textview_message1, R.id.textview_message2}) {
            View shown = gifts.findViewById(id);
            assertTrue(shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0
                    && shown.getLeft() >= portrait.getRight() && shown.getRight() <= send.getLeft());
        }
    }
}
