/*
 * Tests two things about the user data center. First, change events reach a registered listener
 * until it is removed. Second, the request cookie header combines a cookie set by a server with
 * the identity fields of the profile. The first test registers one listener twice, sets a
 * portrait, and fires login events before and after removing the listener. The second test runs a
 * loopback HTTP server whose response sets a cookie, then reads the header built from the profile.
 */
package com.uc108.mobile.ctdatacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.request.StringRequest;
import com.sun.net.httpserver.HttpServer;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListener;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The logged-in user: data read from the profile, change events, and the session cookie header. */
@RunWith(RobolectricTestRunner.class)
public class UserDataCenterTest {

    @Test
    public void userChangesReachListenersUntilRemoved() {
        // Both lists record every callback in order, so the size check below counts deliveries and
        // the indexes match event order.
        final List<Integer> actions = new ArrayList<>();
        final List<HashMap<String, Object>> changes = new ArrayList<>();
        UserDataChangeListener listener = new UserDataChangeListener() {
            @Override
            public void onUserDataChangeListener(int actionType, String sourceTag, HashMap<String, Object> changeList) {
                actions.add(actionType);
                changes.add(changeList);
            }
        };
        UserDataChangeListenerWrapper.addUserDataChangeListener(listener);
        // Registering the same listener twice must not double its deliveries: two events reach it
        // before removal, and the test expects exactly 2 entries, not 4.
        UserDataChangeListenerWrapper.addUserDataChangeListener(listener);
        // The user id is set before any event fires, so the login event's change map can carry
        // 1001 under "UserID".
        ProfileManager.getInstance().getUserProfile().setUserId(1001);

        PortraitData portrait = new PortraitData();
        portrait.portraiturl = "http://portrait.example/1001.png";
        // Setting the portrait notifies listeners with action type 11, which the test expects as
        // the first recorded action.
        UserDataCenter.getInstance().setPortraitData(portrait);
        UserDataCenter.getInstance().noticeLoginEvent();
        UserDataChangeListenerWrapper.removeUserDataChangeListener(listener);
        // After removal this login event reaches no one, which is why the expected count is 2 and
        // not 3.
        UserDataCenter.getInstance().noticeLoginEvent();

        assertEquals(2, actions.size());
        assertEquals(11, (int) actions.get(0));
        assertSame(portrait, UserDataCenter.getInstance().getPortraitData());
        assertEquals(1, (int) actions.get(1));
        // Index 1 is the login event's change map, the one that carries the user id set above.
        assertEquals(1001, changes.get(1).get("UserID"));
    }

    @Test
    public void cookieHeaderJoinsServerSessionAndUser() throws Exception {
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
        ProfileManager.getInstance().getUserProfile().setUserId(1002);
        ProfileManager.getInstance().getUserProfile().setUsername("player2");
        ProfileManager.getInstance().getUserProfile().setNickName("玩家");
        ProfileManager.getInstance().getUserIdentity().setAccessToken("tok");

        // Port 0 lets the system pick a free loopback port, and the URL below is built from the
        // port actually bound; a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/login", exchange -> {
            // This cookie is what the request cookie header is later expected to start with.
            exchange.getResponseHeaders().add("Set-Cookie", "SID=abc");
            byte[] body = "ok".getBytes("UTF-8");
            // The length is sent before the body is written, and closing the stream ends the
            // exchange.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            StringRequest<String> request = new StringRequest<>(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/login",
                    new BaseListener<String>() {
                        @Override
                        public String parseResponse(String responseContent) {
                            return responseContent;
                        }
                    });
            // The request is synchronous, so the response and its cookie have been handled before
            // the server stops and the header is read.
            RequestManager.getInstance().sendSyncRequest(request);
        } finally {
            // The server stops in finally so the port is released even when the request throws.
            server.stop(0);
        }

        Map<String, String> header = RequestUtils.getRequestCookie();
        String cookie = header.get("Cookie");
        // Expected order: the server's cookie first, then access token, user name, nickname and
        // user id. The nickname is percent-encoded as its UTF-8 bytes. The cookie is passed as the
        // failure message so a mismatch shows the whole header.
        assertTrue(cookie, cookie.startsWith("SID=abc;"));
        assertTrue(cookie, cookie.contains("UC108_AccessToken=tok;UC108_UserName=player2;"));
        assertTrue(cookie, cookie.endsWith("UC108_NickName=%E7%8E%A9%E5%AE%B6;UC108_UserID=1002"));

        // With an empty access token the header map comes back empty, even though the other
        // profile fields are still set.
        ProfileManager.getInstance().getUserIdentity().setAccessToken("");
        assertTrue(RequestUtils.getRequestCookie().isEmpty());
    }
}
