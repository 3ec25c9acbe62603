/*
 * Runs RequestManager against a JDK HttpServer bound to loopback on a port the system picks. Each
 * context plays one server behaviour. /echo records what arrived in seen and answers JSON with a
 * cookie. /broken counts hits and fails with 500, /text answers a body that is not JSON, and /slow
 * holds until release opens. Callbacks land in Result, whose await pumps the main looper, because
 * delivery happens on the main thread and that looper only runs when idled. The header map is
 * singleton state, so stopServer clears it after every test.
 */
package com.cymevo.m.cthttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The HTTP engine against a server on loopback: send, parse on the main thread, fail, retry, cancel. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private HttpServer server;
    private String base;
    /**
     * Written from the server's pool threads and read from the test thread, hence a concurrent
     * map. A missing header is stored as the text "null", because such a map rejects null values.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<>();
    /**
     * Counts every attempt that reaches /broken, so the retry count can be checked.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Holds each /slow exchange until the cancel test has issued cancelAll. JUnit makes a new
     * instance per test, so every test starts with a closed latch.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which base then reads back. The second
        // argument is the connection backlog.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
        // A cached pool gives each exchange its own thread. A /slow exchange blocked on release
        // therefore does not stop the second /slow, or any other context, from being served.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/echo", exchange -> {
            seen.put("method", exchange.getRequestMethod());
            seen.put("host", String.valueOf(exchange.getRequestHeaders().getFirst("Host")));
            seen.put("cookie", String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            seen.put("x-app", String.valueOf(exchange.getRequestHeaders().getFirst("X-App")));
            seen.put("body", read(exchange.getRequestBody()));
            // This cookie lets the first test check that the manager stores cookies the server
            // sets.
            exchange.getResponseHeaders().add("Set-Cookie", "sid=42");
            answer(exchange, 200, "{\"Code\":0,\"Data\":{\"name\":\"hall\"}}");
        });
        server.createContext("/broken", exchange -> {
            hits.incrementAndGet();
            answer(exchange, 500, "{}");
        });
        server.createContext("/text", exchange -> answer(exchange, 200, "not json"));
        server.createContext("/slow", exchange -> {
            try {
                // The wait is bounded at 5 seconds so a test that never counts down cannot hold a
                // server thread indefinitely.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            answer(exchange, 200, "{\"slow\":true}");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // The header map lives on the singleton. Resetting it keeps the Cookie header from the
        // POST test out of later tests.
        RequestManager.getInstance().setHeaderMap(null);
        server.stop(0);
    }

    @Test
    public void postReachesServerAndAnswerIsParsedOnMainThread() throws Exception {
        // The expected Cookie header puts this header-map value first, then the request's own
        // cookie list, joined by "; ", giving "UC108_UserID=7; k=v".
        RequestManager.getInstance().setHeaderMap(Collections.singletonMap("Cookie", "UC108_UserID=7"));
        Result<JSONObject> result = new Result<>();
        JsonRequest<JSONObject> request = new JsonRequest<>(base + "/echo", new JsonListener(result));
        request.setRequestMethod("POST");
        request.setRequestData(new JSONObject().put("AppList", "a,b"));
        request.addRequestHeader("X-App", "hall");
        request.setCookiesList(Arrays.asList("k=v"));
        request.setHost("card.prod.example");

        RequestManager.getInstance().sendAsyncRequest(request);
        result.await();

        assertTrue(result.onMainThread);
        assertEquals("hall", result.data.getJSONObject("Data").getString("name"));
        assertEquals(200, result.response.getHttpStatusCode());
        assertEquals("POST", seen.get("method"));
        assertEquals("{\"AppList\":\"a,b\"}", seen.get("body"));
        assertEquals("hall", seen.get("x-app"));
        assertEquals("card.prod.example", seen.get("host"));
        assertEquals("UC108_UserID=7; k=v", seen.get("cookie"));
        assertEquals(Arrays.asList("sid=42"), RequestManager.getInstance().getCookies());
    }

    /**
     * A 5xx answer is tried again as often as the request allows, then reported with its status.
     */
    @Test
    public void failuresReachTheRequestsOwnOnError() throws Exception {
        // A 5xx answer is tried again as often as the request allows, then reported with its status.
        // As the SDK's senders do, the request overrides onError to clear its HTTP DNS entry.
        final AtomicInteger ownOnError = new AtomicInteger();
        Result<JSONObject> serverError = new Result<>();
        JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(base + "/broken", new JsonListener(serverError)) {
            @Override
            public void onError(int errorCode, Exception e, BaseResponse response) {
                super.onError(errorCode, e, response);
                ownOnError.incrementAndGet();
            }
        };
        // Three hits are expected for a retry setting of 3. The setting therefore counts every
        // attempt including the first, not extra attempts after it.
        request.setRetryTimes(3);
        RequestManager.getInstance().sendAsyncRequest(request);
        serverError.await();
        assertEquals(500, serverError.errorCode);
        assertTrue(serverError.onMainThread);
        // The request's own onError runs once, after the last attempt, not once per failed
        // attempt.
        assertEquals(1, ownOnError.get());
        assertEquals(3, hits.get());

        Result<JSONObject> unreadable = new Result<>();
        RequestManager.getInstance().sendAsyncRequest(new JsonRequest<>(base + "/text", new JsonListener(unreadable)));
        unreadable.await();
        // A body that does not parse is reported as ERROR_PARSE, and the raw text stays available
        // in the response.
        assertEquals(RequestManager.ERROR_PARSE, unreadable.errorCode);
        assertEquals("not json", unreadable.response.getResponseContent());

        // With the server stopped, the connection is refused. That is reported as ERROR_NETWORK
        // with no response object, since no answer arrived.
        server.stop(0);
        Result<JSONObject> refused = new Result<>();
        RequestManager.getInstance().sendAsyncRequest(new JsonRequest<>(base + "/echo", new JsonListener(refused)));
        refused.await();
        assertEquals(RequestManager.ERROR_NETWORK, refused.errorCode);
        assertNull(refused.response);
    }

    @Test
    public void cancelAllDropsTheTaggedRequestsOnly() throws Exception {
        Result<JSONObject> cancelled = new Result<>();
        Result<JSONObject> kept = new Result<>();
        JsonRequest<JSONObject> first = new JsonRequest<>(base + "/slow", new JsonListener(cancelled));
        // cancelAll is called with exactly this tag, and second carries a different one, so only
        // first should be dropped.
        first.tag = "GameDetailActivity@1";
        JsonRequest<JSONObject> second = new JsonRequest<>(base + "/slow", new JsonListener(kept));
        second.tag = "HomeActivity@2";
        RequestManager.getInstance().sendAsyncRequest(first);
        RequestManager.getInstance().sendAsyncRequest(second);

        RequestManager.getInstance().cancelAll("GameDetailActivity@1");
        // Release comes only after cancelAll, so both requests are still waiting on the server
        // when the cancel runs.
        release.countDown();
        kept.await();

        assertTrue(kept.data.getBoolean("slow"));
        // The pause and the idle give a cancelled request the chance to deliver if it were going
        // to. done staying false shows nothing reached its listener.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled.done);
    }

    @Test
    public void syncRequestReturnsTheAnswer() throws Exception {
        // A JsonListener with no callbacks is enough here, because the synchronous call returns
        // the response directly. The echo context records GET as the method when none is set.
        JsonRequest<JSONObject> request = new JsonRequest<>(base + "/echo", new JsonListener());
        BaseResponse response = RequestManager.getInstance().sendSyncRequest(request).getBaseResponse();
        assertEquals("GET", seen.get("method"));
        assertEquals("hall", new JSONObject(response.getResponseContent()).getJSONObject("Data").getString("name"));
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Reads until read returns -1 at end of stream. The loop also stops on 0, which a blocking
        // stream with a non-empty buffer does not return.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length passed is the byte count, not the character count, so multibyte UTF-8 bodies
        // are framed correctly.
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        // Closing the body stream completes the exchange and frees the server thread.
        out.close();
    }

    /** Records one outcome; await() runs the main looper until it arrives. */
    static class Result<T> implements BaseListener.Listener<T> {
        /**
         * volatile so the polling loop in await sees a write made on another thread.
         */
        volatile boolean done;
        boolean onMainThread;
        T data;
        int errorCode;
        BaseResponse response;

        @Override
        public void onSuccess(T t, BaseResponse response) {
            data = t;
            this.response = response;
            finish();
        }

        @Override
        public void onError(int errorCode, Exception e, BaseResponse response) {
            this.errorCode = errorCode;
            this.response = response;
            finish();
        }

        private void finish() {
            // Records whether the callback ran on the main looper's thread, which the success and
            // failure tests assert.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        void await() throws InterruptedException {
            // Ten-second deadline. Each pass idles the main looper so posted deliveries run, then
            // sleeps so network threads can progress.
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer delivered", done);
        }
    }
}
