/*
 * One shared instance, reached through getInstance, sends requests. sendAsyncRequest records the
 * request in requests, wraps it in a Waiting on a priority queue and posts one pool task, and each
 * task runs whatever Waiting is at the head when it starts. execute calls perform, which repeats
 * connect while the request allows more tries, then hands the outcome to onError or onSuccess and
 * drops the request from requests. connect builds the headers afresh for every attempt and stores
 * new Set-Cookie values in the shared cookies field. cancelAll only sets isCancelled, which is
 * checked between steps, so an exchange already under way finishes.
 */
package com.cymevo.m.cthttp;

import android.text.TextUtils;
import android.util.Log;

import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.request.BaseRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.cthttp.response.SyncResponse;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Sends BaseRequests over HttpURLConnection.
 * <pre>
 * sendAsyncRequest: runs on ThreadManager's url-connect pool; the waiting request with the highest
 *   priority goes first. The answer of a 2xx status is parsed by the request's listener and handed
 *   to request.onSuccess, anything else to request.onError (both reach the main thread through
 *   BaseRequest). A cancelled request gets neither.
 * sendSyncRequest: the same exchange on the calling thread, no callbacks.
 * </pre>
 * Every request carries the global headers of setHeaderMap (the login cookie), its own headers and
 * cookies, and a Host header when setHost was given (the URL may hold an HTTP DNS address).
 * Failed attempts (no answer, or a 5xx status) are repeated while the request allows.
 */
public class RequestManager {

    private static final String TAG = "cthttp";

    /** No HTTP answer: connection, time-out or URL failure. */
    public static final int ERROR_NETWORK = -1002;

    /** The listener could not read the body. */
    public static final int ERROR_PARSE = -1003;

    static {
        // The JVM's HttpURLConnection drops a Host header unless this is set; Android's keeps it.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    /**
     * Built when the class loads, after the static block above, so the property is already set.
     */
    private static RequestManager instance = new RequestManager();

    /** Headers sent with every request, set after login. */
    private volatile Map<String, String> headerMap = new HashMap<>();

    /** Set-Cookie values of the last answer that had any. */
    private volatile List<String> cookies = new ArrayList<>();

    /** Requests sent and not finished yet, for cancelAll. */
    private final List<BaseRequest> requests = new CopyOnWriteArrayList<>();

    /**
     * One Waiting per async request not yet taken by a pool task, ordered by Waiting.compareTo.
     */
    private final PriorityBlockingQueue<Waiting> waiting = new PriorityBlockingQueue<>();

    /**
     * Send counter that keeps equal-priority requests in the order they were sent.
     */
    private final AtomicLong sequence = new AtomicLong();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return instance;
    }

    public void sendAsyncRequest(BaseRequest request) {
        if (request == null) {
            return;
        }
        // Registered before queuing so cancelAll reaches it while it still waits.
        requests.add(request);
        waiting.add(new Waiting(request, sequence.getAndIncrement()));
        // The task runs the queue head, not necessarily this request: if A (priority 0) and then B
        // (priority 5) are queued before either task starts, the first task executes B.
        ThreadManager.getInstance().addUrlConnectTask(new TaskBase() {
            @Override
            public void run() {
                Waiting next = waiting.poll();
                if (next != null) {
                    execute(next.request);
                }
            }
        });
    }

    /**
     * Runs on the calling thread, retries included, and is never added to requests, so cancelAll
     * cannot reach it; any exception, even from a null request, yields a null BaseResponse.
     */
    public SyncResponse sendSyncRequest(BaseRequest request) {
        BaseResponse response = null;
        try {
            response = perform(request);
        } catch (Exception e) {
            Log.w(TAG, "sync request failed: " + e);
        }
        return new SyncResponse(response);
    }

    /**
     * Marks every unfinished request with this tag as cancelled: it is not sent if still waiting,
     * not tried again, and its result is not delivered.
     */
    public void cancelAll(String tag) {
        if (tag == null) {
            return;
        }
        // CopyOnWriteArrayList iterates a snapshot, so removing inside the loop is allowed;
        // requests added meanwhile are not visited.
        for (BaseRequest request : requests) {
            if (tag.equals(request.tag)) {
                request.isCancelled = true;
                requests.remove(request);
            }
        }
    }

    public void setHeaderMap(Map<String, String> headerMap) {
        // Keeps a copy, so later changes to the caller's map are not sent.
        this.headerMap = headerMap == null ? new HashMap<String, String>() : new HashMap<>(headerMap);
    }

    /**
     * Returns the current list itself; connect replaces the field with a new list instead of
     * changing it.
     */
    public List<String> getCookies() {
        return cookies;
    }

    @SuppressWarnings("unchecked")
    private void execute(BaseRequest request) {
        try {
            if (request.isCancelled) {
                return;
            }
            BaseResponse response;
            try {
                response = perform(request);
            } catch (Exception e) {
                // A cancel that lands during the failed exchange suppresses the error callback.
                if (!request.isCancelled) {
                    request.onError(ERROR_NETWORK, e, null);
                }
                return;
            }
            // Checked again because cancelAll may have run while perform waited on the network.
            if (request.isCancelled) {
                return;
            }
            int status = response.getHttpStatusCode();
            // Anything outside 200-299 is reported with the status as code, e.g. 404 gives
            // onError(404, ...); a 5xx gets here only once perform stopped retrying.
            if (status < 200 || status >= 300) {
                request.onError(status, new IOException("HTTP " + status + " " + request.getRequestUrl()), response);
                return;
            }
            Object data = null;
            BaseListener listener = request.getBaseListener();
            // Without a listener, success is reported with null data.
            if (listener != null) {
                try {
                    data = listener.parseResponse(response.getResponseContent());
                } catch (Exception e) {
                    request.onError(ERROR_PARSE, e, response);
                    return;
                }
            }
            request.onSuccess(data, response);
        } finally {
            // Runs on every path, cancel included, so finished requests leave the list.
            requests.remove(request);
        }
    }

    /**
     * One exchange with its retries; returns the last answer, or throws when the last attempt got
     * none.
     */
    private BaseResponse perform(BaseRequest request) throws IOException {
        // The number of attempts is decided only by isNeedTryAgain and isCancelled, consulted
        // after each attempt.
        while (true) {
            request.requestStart();
            try {
                BaseResponse response = connect(request);
                // Only 5xx answers are retried: a 503 with isNeedTryAgain true goes round again,
                // while a 200 or 404 returns at once.
                if (response.getHttpStatusCode() < 500 || !request.isNeedTryAgain() || request.isCancelled) {
                    return response;
                }
            } catch (IOException | RuntimeException e) {
                // With no retry allowed the exception propagates, becoming ERROR_NETWORK in
                // execute or a null response in sendSyncRequest.
                if (!request.isNeedTryAgain() || request.isCancelled) {
                    throw e;
                }
            }
            Log.w(TAG, "retry " + request.getRequestUrl());
        }
    }

    private BaseResponse connect(BaseRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getRequestUrl()).openConnection();
        try {
            String method = request.getRequestMethod();
            connection.setRequestMethod(method);
            // The same limit applies to connecting and to each read separately, not to the whole
            // attempt.
            connection.setConnectTimeout(request.getTimeoutMiles());
            connection.setReadTimeout(request.getTimeoutMiles());
            connection.setUseCaches(false);
            // Set before the header loop, so a Content-Type in either header map overrides it.
            connection.setRequestProperty("Content-Type", request.getContentType() + ";charset=" + request.getContentEncoding());

            // Global headers first, the request's own replacing same-named ones; its cookies are
            // appended and Host overrides last.
            Map<String, String> headers = new HashMap<>(headerMap);
            Map<String, String> own = request.getHeadersMap();
            if (own != null) {
                headers.putAll(own);
            }
            List<String> cookieList = request.getCookiesList();
            if (cookieList != null && !cookieList.isEmpty()) {
                // e.g. a global Cookie "a=1" plus the list [b=2, c=3] sends "a=1; b=2; c=3".
                String cookie = TextUtils.join("; ", cookieList);
                String given = headers.get("Cookie");
                headers.put("Cookie", TextUtils.isEmpty(given) ? cookie : given + "; " + cookie);
            }
            if (!TextUtils.isEmpty(request.getHost())) {
                headers.put("Host", request.getHost());
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Entries with a null name or value are skipped instead of being passed to
                // setRequestProperty.
                if (header.getKey() != null && header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }

            // GET never sends a body, whatever requestData holds.
            byte[] body = "GET".equalsIgnoreCase(method) ? null : request.getBytesFromRequestData();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }

            // Sends the request if not yet sent; an IOException here, when no valid answer comes,
            // counts as a failed attempt in perform.
            int status = connection.getResponseCode();
            List<String> setCookies = new ArrayList<>();
            // Names are compared ignoring case; the status line's null key never matches.
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(field.getKey())) {
                    setCookies.addAll(field.getValue());
                }
            }
            // An answer without cookies leaves the previous list in place.
            if (!setCookies.isEmpty()) {
                cookies = setCookies;
            }
            // For 4xx and 5xx the body comes from the error stream, since getInputStream throws
            // there; a null stream gives an empty body.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String content = in == null ? "" : read(in, charset(connection.getContentType()));
            return new BaseResponse(status, content, setCookies);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * e.g. text/html; charset="GBK" gives GBK and no charset gives UTF-8; an unknown name makes
     * read throw, failing the attempt.
     */
    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring("charset=".length()).replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

    private static String read(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString(charset);
        } finally {
            in.close();
        }
    }

    /** A request waiting for a pool thread: higher priority first, then first come. */
    private static class Waiting implements Comparable<Waiting> {

        final BaseRequest request;
        final long order;

        Waiting(BaseRequest request, long order) {
            this.request = request;
            this.order = order;
        }

        @Override
        public int compareTo(Waiting other) {
            if (request.getPriority() != other.request.getPriority()) {
                // The queue's head is its least element, so the higher priority returns -1:
                // priorities 5 and 0 give -1 and 5 leaves first.
                return request.getPriority() > other.request.getPriority() ? -1 : 1;
            }
            // Equal priority: the lower order wins, e.g. orders 3 and 7 give -1.
            return order < other.order ? -1 : (order == other.order ? 0 : 1);
        }
    }
}
