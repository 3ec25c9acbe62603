/*
 * Follows friend requests and friend-list changes through the address book, the request list and a
 * hall web page, on top of FriendTestBase's signed-in friend login. Each test opens its screens
 * the way the app does: a click or function code, then next() to build the started activity. It
 * then waits with waitFor() until IM, the SDK and the store's threads have moved the screen on.
 * What reached the server is checked afterwards by scanning HallServer's recorded requests for the
 * last one on a path; what stayed on the device is checked through Tcysdk, GlobalDataOperator or
 * the friend API.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.beldaro.chat.CtNativeImManager;
import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.cymevo.m.ctwebview.view.CtWebview;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.ui.EventWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import hallserver.HallServer;

/**
 * Friends through the address book: a user found by search is sent a request with flowers, a
 * request received is accepted and the sender joins the friend list or refused, one the server no
 * longer holds is found expired, a friend is deleted, a friend's remark is edited, and friends are
 * asked for flowers from a hall page.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest extends FriendTestBase {

    /**
     * Opening the hub first means logIn()'s friend list is loaded and the hub has run; the address
     * book is then reached by its add-friend row.
     */
    private FriendListActivity addressBook() throws Exception {
        FriendActivity hub = openHub();
        hub.findViewById(R.id.rl_add_friend).performClick();
        return next(hub, FriendListActivity.class);
    }

    /** The nick names shown by the list's rows, headers included. */
    private static List<String> names(RecyclerView list) {
        // The list is laid out 20000 pixels high so that every row, not just those on a
        // phone-sized screen, gets a child view. Children come in screen order. Rows without
        // tv_nick_name are skipped.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tv_nick_name);
            if (name != null) {
                names.add(text(list.getChildAt(i), R.id.tv_nick_name));
            }
        }
        return names;
    }

    /**
     * Searches depth-first and returns the first EditText in child order, or null if there is
     * none. Here it reaches the count field inside send_flower_view without naming its id.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void searchedUserIsSentARequestWithFlowers() throws Exception {
        // Owning five flowers makes the add screen offer them; the two chosen later fit within
        // that.
        ApiManager.getProfileApi().setFlowerCounts(5);
        FriendListActivity book = addressBook();
        RecyclerView friends = (RecyclerView) book.findViewById(R.id.lv_friend);
        // Only 10002 is listed. 10003's request is still pending, so 10003 is not a friend yet.
        assertEquals(java.util.Collections.singletonList("小明"), names(friends));
        friends.findViewById(R.id.search_rl).performClick();
        FriendSearchActivity search = next(book, FriendSearchActivity.class);

        EditText key = (EditText) search.findViewById(R.id.search_et);
        key.setText("老王");
        // The Enter key starts the search, as the keyboard's action would.
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView found = (ListView) search.findViewById(R.id.lv_search_friend_list);
        waitFor(() -> found.getAdapter().getCount() == 1);
        // getView with no view to reuse inflates a fresh row bound to position 0. The adapter sets
        // the button's listener on it, so clicking it still starts the add screen from the search
        // screen.
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("老王", text(row, R.id.tv_nick_name));
        assertEquals(search.getString(R.string.add_friend), text(row, R.id.btn_add_friend));
        row.findViewById(R.id.btn_add_friend).performClick();

        // The add screen is started for a result, so it sits in the for-result queue, not the
        // plain one.
        ShadowActivity.IntentForResult toAdd = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(FriendAddActivity.class.getName(), toAdd.intent.getComponent().getClassName());
        FriendAddActivity add = Robolectric.buildActivity(FriendAddActivity.class, toAdd.intent).setup().get();
        // Owning flowers, the request offers them; two are chosen.
        View flowers = add.findViewById(R.id.send_flower_view);
        assertEquals(View.VISIBLE, flowers.getVisibility());
        editText(flowers).setText("2");
        add.findViewById(R.id.tv_send).performClick();
        // The add screen finishes only once the server has answered; RESULT_OK is set by then.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        HallServer.Request sent = null;
        // The loop keeps the last AddUser request the server recorded.
        for (HallServer.Request request : HallServer.start().requests()) {
            if (request.path.endsWith("/api/friend/AddUser")) {
                sent = request;
            }
        }
        // The query carries the searched user's id and the two flowers typed into the count field.
        assertTrue(sent.query.contains("addUserID=10004"));
        assertTrue(sent.query.contains("flower=2"));
    }

    @Test
    public void acceptedRequestJoinsTheFriendList() throws Exception {
        FriendListActivity book = addressBook();
        RecyclerView friends = (RecyclerView) book.findViewById(R.id.lv_friend);
        assertFalse(names(friends).contains("小红"));
        friends.findViewById(R.id.new_friend_rl).performClick();
        NewFriendListActivity requests = next(book, NewFriendListActivity.class);
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.rv_new_friend);
        // The one request is 10003's, which logIn() waited for.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("小红", text(row, R.id.tv_nick_name));
        row.findViewById(R.id.btn_accept).performClick();
        // Row 0 is looked up again on every check, because a rebind can replace the row view held
        // before the click.
        waitFor(() -> "已添加".equals(text(row(list, 0), R.id.tv_state)));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_accept).getVisibility());
        // Accepting also adds 10003 to the SDK's friend set, which is what the address book lists
        // from.
        assertTrue(Tcysdk.getInstance().isFriend(10003));

        // Back in the address book, the new friend is listed.
        waitFor(() -> names(friends).contains("小红"));
        assertTrue(names(friends).contains("小明"));
    }

    @Test
    public void refusedRequestStaysRefused() throws Exception {
        FriendListActivity book = addressBook();
        RecyclerView friends = (RecyclerView) book.findViewById(R.id.lv_friend);
        friends.findViewById(R.id.new_friend_rl).performClick();
        NewFriendListActivity requests = next(book, NewFriendListActivity.class);
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.rv_new_friend);
        View row = row(list, 0);
        assertEquals("小红", text(row, R.id.tv_nick_name));
        row.findViewById(R.id.btn_refuse).performClick();
        // Asked first; refused on the confirmation.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已拒绝".equals(text(row(list, 0), R.id.tv_state)));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_accept).getVisibility());
        // The stored invite switches to STATE_REFUSED, and 10003 is not made a friend.
        assertEquals(InviteFriendData.STATE_REFUSED, GlobalDataOperator.getInviteFriendData("10003").State);
        assertFalse(Tcysdk.getInstance().isFriend(10003));

        // The refusal went to the server.
        String refused = null;
        // The refusal is the body of the last invite/excute request: JSON in which State "2" and
        // receviceid 10003 are checked.
        for (HallServer.Request request : HallServer.start().requests()) {
            if (request.path.endsWith("/invite/excute")) {
                refused = request.bodyText();
            }
        }
        assertEquals("2", new JSONObject(refused).getString("State"));
        assertEquals(10003, new JSONObject(refused).getInt("receviceid"));
    }

    @Test
    public void requestTheServerNoLongerHoldsStaysExpired() throws Exception {
        // 老王's request, as IM pushes it, has run out on the server, which holds 小红's only.
        String request = "{\"SendId\":10004,\"SendName\":\"老王\",\"TimeSpan\":\"1700000005000\",\"PortraitUrl\":\"\",\"InviteInfo\":\"\","
                + "\"Source\":\"1\",\"SourceName\":\"搜索\",\"FromAppId\":\"101\",\"State\":0,\"Sex\":1,\"PortraitStatus\":1,\"FromAppName\":\"斗地主\",\"ThroughData\":\"\"}";
        // JSONObject.quote turns the request into a quoted JSON string literal, so "fo" gets a
        // string value exactly as in the hub test's hand-escaped notice.
        CtNativeImManager.getInstance().OnNotify(4, ("{\"fo\":" + JSONObject.quote(request) + "}").getBytes(StandardCharsets.UTF_8));
        // Waits until the pushed request is stored; otherwise the request list opened next could
        // lack it.
        waitFor(() -> GlobalDataOperator.getInviteFriendData("10004") != null);
        FriendListActivity book = addressBook();
        View newFriends = ((RecyclerView) book.findViewById(R.id.lv_friend)).findViewById(R.id.new_friend_rl);
        // tap() goes through the window, so the new-friend row must be on screen where it is
        // drawn.
        tap(newFriends);
        NewFriendListActivity requests = next(book, NewFriendListActivity.class);
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.rv_new_friend);
        // The order of the two requests is not assumed at first: 10004's row is at 0 or 1, and
        // `at` keeps that index for the lambdas below.
        int at = "老王".equals(text(row(list, 0), R.id.tv_nick_name)) ? 0 : 1;
        assertEquals("老王", text(row(list, at), R.id.tv_nick_name));
        View accept = row(list, at).findViewById(R.id.btn_accept);
        // Accept must be showing and laid out (row() gave it a width) before it is clicked.
        assertTrue(accept.isShown() && accept.getWidth() > 0);
        accept.performClick();
        // The server holds no request from 10004, so accepting ends in the expired state with the
        // button hidden, not in the added state.
        waitFor(() -> "已过期".equals(text(row(list, at), R.id.tv_state)));
        assertEquals(View.GONE, row(list, at).findViewById(R.id.btn_accept).getVisibility());

        // Stored: opened again, the request still shows expired, below 小红's.
        waitFor(() -> InviteFriendData.STATE_OVERDUE.equals(GlobalDataOperator.getInviteFriendData("10004").State));
        // Back closes the request list; the new-friend row is then tapped again on the address
        // book.
        requests.onBackPressed();
        tap(newFriends);
        RecyclerView again = (RecyclerView) next(book, NewFriendListActivity.class).findViewById(R.id.rv_new_friend);
        // Reopened, the expired request sorts below 10003's, at position 1.
        assertEquals("老王", text(row(again, 1), R.id.tv_nick_name));
        assertEquals("已过期", text(row(again, 1), R.id.tv_state));
        assertFalse(Tcysdk.getInstance().isFriend(10004));
    }

    @Test
    public void deletedFriendLeavesTheList() throws Exception {
        FriendListActivity book = addressBook();
        RecyclerView friends = (RecyclerView) book.findViewById(R.id.lv_friend);
        assertTrue(names(friends).contains("小明"));
        // The friend's profile page deletes through the friend API.
        AtomicReference<Boolean> done = new AtomicReference<>();
        // done stays null until the callback runs, so waitFor can tell "not yet answered" from
        // "failed".
        api.deleteFriend("10002", (success, message) -> done.set(success));
        waitFor(() -> done.get() != null);
        assertTrue(done.get());
        // The open address book drops the friend once the deletion lands, without being reopened.
        waitFor(() -> !names(friends).contains("小明"));
        assertFalse(api.isMyFriend("10002"));
        assertFalse(api.isInFriendList("10002"));

        // Gone on the server too: the hub opened again fetches the list, which has no friends.
        AtomicBoolean reloaded = new AtomicBoolean();
        // compareAndSet(false, …) latches the flag: it changes only while the flag is false, so
        // the first callback with code 11 sets it and no later callback can clear it.
        TcysdkListener onList = (code, message, data) -> reloaded.compareAndSet(false, code == 11);
        TcysdkListenerWrapper.addListener(onList);
        // Function code Fwdhy opens the hub again from the address book, and opening it fetches
        // the friend list from the server.
        ApiManager.getHallApi().dealWithFunctionCode(book, "Fwdhy");
        next(book, FriendActivity.class);
        waitFor(reloaded::get);
        // The listener is removed so that it does not stay registered on TcysdkListenerWrapper
        // after this test.
        TcysdkListenerWrapper.removeListener(onList);
        assertFalse(Tcysdk.getInstance().isFriend(10002));
    }

    @Test
    public void friendIsAskedForFlowersFromAHallPage() throws Exception {
        // The hub is opened first so the friend list is loaded; the flower screen lists friends
        // from it.
        openHub();
        // A hall web page opens the screen by its class name through the page's bridge.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getHallApi().showEventWebActivity(home, "http://event.prod.example/page", "活动");
        EventWebActivity web = Robolectric.buildActivity(EventWebActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // CtWebview wraps a WebView, which getView hands out; the bridge is registered on that
        // inner view.
        WebView page = (WebView) ((CtWebview) web.findViewById(com.uc108.mobile.gamecenter.R.id.wv_base)).getView();
        // The shadow keeps every object passed to addJavascriptInterface under its name, so the
        // test can call the bridge as the page's script would.
        Object bridge = shadowOf(page).getJavascriptInterface("WVJBInterface");
        // The bridge's class is not visible here, so notice is found by reflection; setAccessible
        // lets it be invoked whatever the class's access.
        java.lang.reflect.Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        // The payload asks the tcy_openActivity handler to open FlowerFriendActivity by class
        // name; its three extras are empty JSON objects.
        notice.invoke(bridge, "{\"handlerName\":\"tcy_openActivity\",\"data\":{\"className\":\""
                + FlowerFriendActivity.class.getName() + "\",\"extraString\":\"{}\",\"extraInt\":\"{}\",\"extraBoolean\":\"{}\"}}");
        // The handler's work runs on the main looper, so the looper is idled before next() reads
        // the start.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        FlowerFriendActivity flowers = next(web, FlowerFriendActivity.class);

        ListView friends = (ListView) flowers.findViewById(R.id.lv_flowerfriend);
        assertEquals(View.GONE, flowers.findViewById(R.id.rl_null).getVisibility());
        // The only friend, 10002, is listed, so the empty view rl_null stays hidden.
        assertEquals(1, friends.getAdapter().getCount());
        View row = friends.getAdapter().getView(0, null, friends);
        assertEquals("小明", text(row, R.id.tv_nick_name));
        row.findViewById(R.id.btn_send).performClick();
        // The send button is disabled once the request has been answered, which marks the friend
        // as asked.
        waitFor(() -> !row.findViewById(R.id.btn_send).isEnabled());
        assertEquals("发送成功", text(ShadowToast.getLatestToast().getView(), R.id.toasttext));

        HallServer.Request asked = null;
        // The ask is the last SendFriendMessage request: msgType 1006 to friend 10002.
        for (HallServer.Request request : HallServer.start().requests()) {
            if (request.path.endsWith("/api/Friend/SendFriendMessage")) {
                asked = request;
            }
        }
        assertTrue(asked.query.contains("msgType=1006"));
        assertTrue(asked.query.contains("friendID=10002"));
        // Asked once a day: the friend is remembered for today.
        assertEquals("10002", ApiManager.getHallApi().getSendFlowerUserid());
        flowers.findViewById(R.id.ibtn_back).performClick();
        // The back button finishes the flower screen.
        assertTrue(flowers.isFinishing());
    }

    @Test
    public void remarkIsSavedAndHandedBack() throws Exception {
        openHub();
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        // The edit screen is started for a result from the caller, with 10002's current name to
        // prefill.
        api.openModifyFriendNameActivity(profile, "1001", "10002", "小明", 7);
        ShadowActivity.IntentForResult toEdit = shadowOf(profile).getNextStartedActivityForResult();
        ModifyFriendNameActivity edit = Robolectric.buildActivity(ModifyFriendNameActivity.class, toEdit.intent).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.et_username);
        assertEquals("小明", name.getText().toString());
        // At most 16 GBK bytes: nine Chinese characters are cut to eight.
        name.setText("一二三四五六七八九");
        assertEquals("一二三四五六七八", name.getText().toString());
        name.setText("老朋友");
        edit.findViewById(R.id.tv_finish).performClick();
        waitFor(edit::isFinishing);
        Intent result = shadowOf(edit).getResultIntent();
        // The new remark is handed back in the result intent under "remark" and is also kept by
        // the friend API.
        assertEquals("老朋友", result.getStringExtra("remark"));
        assertEquals("老朋友", api.getFriendRemark("10002"));
        assertFalse(api.getFriendShowNameIfIsFriend("10002").isEmpty());
    }
}
