/*
 * Runs CtDownloadManager against a local HttpServer with two paths. "/game.zip" sends a first
 * part, stalls, sends 4 KiB more, then blocks on the release latch, so each test can pause or
 * cancel mid-transfer before letting the handler finish. "/flaky.zip" answers its first request
 * with 503. Every Range header the server sees goes into ranges, and the Recorder turns each
 * broadcast into a string in events. waitUntil pumps Robolectric's main looper, because the
 * broadcasts only reach the Recorder when that looper runs.
 */
package com.ct108.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The download engine against a local file server: start, progress, pause, resume by Range,
 * success, cancel, a retry after a failed answer, and the task's row in the "download" table.
 */
@RunWith(RobolectricTestRunner.class)
public class CtDownloadManagerTest {
    /** The hall's own package: a download under this id needs no game data. */
    private static final String ID = "com.uc108.mobile.gamecenter";
    /**
     * 200 KiB, 204800 bytes. FIRST_PART is 64 KiB, 65536 bytes.
     */
    private static final int SIZE = 200 * 1024;
    private static final int FIRST_PART = 64 * 1024;

    /**
     * Seeded with Random(7) below, so every run serves the same bytes and the saved file can be
     * compared byte for byte.
     */
    private final byte[] content = new byte[SIZE];
    /**
     * Both lists are synchronized because server and download threads append to them while the
     * test thread calls contains and get.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Counted down by the tests once they have paused or canceled, and again in tearDown so a
     * blocked handler never outlives the test.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /** Set for a server that ignores Range and always answers 200 with the whole file. */
    private volatile boolean wholeFileOnly;
    private HttpServer server;
    private File saveDir;
    private String url;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CtGlobalDataCenter.applicationContext = app;
        CtSharedPreferencesHelper.init(app);
        CommonDaoSupportImpl.getInstance().init();
        new Random(7).nextBytes(content);
        saveDir = new File(app.getCacheDir(), "dl");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/game.zip", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // String.valueOf turns a missing header into "null", so ranges.get(0) reads "null" for
            // a fresh start.
            ranges.add(String.valueOf(range));
            if (wholeFileOnly) {
                // The header is recorded before being dropped, so a resume's request is still
                // visible even when the answer ignores it.
                range = null;
            }
            // Keeps only the digits, so "bytes=69632-" gives 69632, and the answer below then
            // declares 204800 - 69632 = 135168 bytes.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("[^0-9]", ""));
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            exchange.sendResponseHeaders(range == null ? 200 : 206, SIZE - from);
            try (OutputStream out = exchange.getResponseBody()) {
                if (range == null) {
                    // The first answer stalls after a part, long enough for a progress report,
                    // until the test lets it go on.
                    out.write(content, 0, FIRST_PART);
                    out.flush();
                    // A 1.2 s stall after the first part leaves time for at least one
                    // ON_DOWNLOAD_UPDATED before any pause.
                    Thread.sleep(1200);
                    out.write(content, FIRST_PART, 4096);
                    out.flush();
                    // Waits at most 20 s. After that the rest of the file is written whether or
                    // not the client still reads, and write errors fall into the empty catch.
                    release.await(20, TimeUnit.SECONDS);
                    out.write(content, FIRST_PART + 4096, SIZE - FIRST_PART - 4096);
                } else {
                    out.write(content, from, SIZE - from);
                }
            } catch (Exception ignored) {
            }
        });
        // A file whose first answer is a server error.
        server.createContext("/flaky.zip", exchange -> {
            ranges.add(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
            // JUnit builds a new test instance for each test, so ranges starts empty and size 1
            // marks this server's first request.
            if (ranges.size() == 1) {
                exchange.sendResponseHeaders(503, -1);
            } else {
                exchange.sendResponseHeaders(200, SIZE);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(content);
                }
            }
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.zip";
        // The manager is re-initialised for every test with a save directory under the app cache,
        // followed by a fresh Recorder.
        CtDownloadManager.getInstance().init(new DownloadConfig.Builder(app)
                .setDownloadSavePath(saveDir.getAbsolutePath()).setRetryTime(0).build());
        CtDownloadManager.getInstance().registerDownloadBroadcastReceiver(
                new DownloadBroadcastManager.CtDownloadBroadcastReceiver(new Recorder()));
    }

    @After
    public void tearDown() {
        release.countDown();
        // release is counted down first so a handler still blocked returns before the server stops
        // with no delay.
        server.stop(0);
    }

    @Test
    public void startPauseResumeByRangeAndFinish() throws Exception {
        CtDownloadManager manager = CtDownloadManager.getInstance();
        manager.startDownload(ID, url);
        waitFor("ON_DOWNLOAD_UPDATED");
        assertTrue(events.contains("ON_NEW_DOWNLOAD"));
        assertTrue(events.contains("ON_DOWNLOAD_START"));

        // The handler is still blocked on release, so the pause lands mid-transfer. Releasing
        // afterwards lets the stalled handler finish writing to a connection the client may
        // already have dropped.
        manager.pauseDownload(ID);
        release.countDown();
        waitFor("ON_DOWNLOAD_PAUSED");
        DownloadTask task = manager.findDownloadTaskById(ID);
        assertEquals(4, task.getStatus());
        // Waits until the bytes sent before the stall are counted. The extra 300 ms lets the size
        // settle before it is read as the resume point.
        waitUntil(() -> task.getDownloadFinishedSize() >= FIRST_PART + 4096);
        Thread.sleep(300);
        long paused = task.getDownloadFinishedSize();
        assertTrue(paused < SIZE);

        manager.resumeDownload(ID);
        waitFor("ON_DOWNLOAD_SUCCESS");
        assertTrue(events.contains("ON_DOWNLOAD_RESUMED"));
        assertEquals(2, ranges.size());
        // For example, a pause at 69632 bytes must resume with "bytes=69632-" as the second and
        // last request.
        assertEquals("bytes=" + paused + "-", ranges.get(1));
        assertEquals(16, task.getStatus());
        assertEquals(SIZE, task.getDownloadTotalSize());
        assertArrayEquals(content, Files.readAllBytes(new File(task.getDownloadSavePath()).toPath()));
        // A finished task must be off the running list even though findDownloadTaskById still
        // returns it.
        assertFalse(manager.getAllRuningDownloadTask().contains(task));

        // The database row is written asynchronously, so it is polled until it shows the final
        // status and the full size.
        waitUntil(() -> {
            DownloadTask row = SqlLiteDownloadProvider.getInstance(manager).findDownloadTaskById(ID);
            return row != null && row.getStatus() == 16 && row.getDownloadFinishedSize() == SIZE;
        });
    }

    @Test
    public void resumeFromAServerThatIgnoresRangeWritesTheWholeFileAgain() throws Exception {
        // The server records the Range but answers 200 with the whole file, so a correct result
        // means the manager restarted at byte 0 instead of appending.
        wholeFileOnly = true;
        CtDownloadManager manager = CtDownloadManager.getInstance();
        manager.startDownload(ID, url);
        waitFor("ON_DOWNLOAD_UPDATED");
        manager.pauseDownload(ID);
        release.countDown();
        waitFor("ON_DOWNLOAD_PAUSED");
        DownloadTask task = manager.findDownloadTaskById(ID);
        waitUntil(() -> task.getDownloadFinishedSize() >= FIRST_PART + 4096);
        Thread.sleep(300);
        long paused = task.getDownloadFinishedSize();

        manager.resumeDownload(ID);
        // Waiting for either outcome lets a failed download fail the assertion below instead of
        // timing out.
        waitUntil(() -> events.contains("ON_DOWNLOAD_SUCCESS") || events.contains("ON_DOWNLOAD_FAILED"));
        assertEquals("bytes=" + paused + "-", ranges.get(1));
        assertFalse(events.contains("ON_DOWNLOAD_FAILED"));
        assertEquals(16, task.getStatus());
        assertArrayEquals(content, Files.readAllBytes(new File(task.getDownloadSavePath()).toPath()));
    }

    @Test
    public void cancelDeletesFileAndRow() throws Exception {
        CtDownloadManager manager = CtDownloadManager.getInstance();
        manager.startDownload(ID, url);
        waitFor("ON_DOWNLOAD_UPDATED");
        DownloadTask task = manager.findDownloadTaskById(ID);
        String path = task.getDownloadSavePath();
        // The save file already exists by the first progress update, so the later check proves
        // cancel removed it.
        assertTrue(new File(path).exists());

        manager.cancelDownload(ID);
        release.countDown();
        waitFor("ON_DOWNLOAD_CANCELED");
        assertEquals(8, task.getStatus());
        assertFalse(new File(path).exists());
        // The row is removed asynchronously, and the in-memory lookup must then be empty as well.
        waitUntil(() -> SqlLiteDownloadProvider.getInstance(manager).findDownloadTaskById(ID) == null);
        assertNull(manager.findDownloadTaskById(ID));
    }

    @Test
    public void failedAnswerIsRetriedUntilTheFileComes() throws Exception {
        CtDownloadManager manager = CtDownloadManager.getInstance();
        manager.startDownload(ID, url.replace("/game.zip", "/flaky.zip"));
        waitFor("ON_DOWNLOAD_SUCCESS");
        // Exactly two requests: the first got the 503, the second got the file, and no failure
        // event was sent.
        assertEquals(2, ranges.size());
        assertFalse(events.contains("ON_DOWNLOAD_FAILED"));
        DownloadTask task = manager.findDownloadTaskById(ID);
        assertEquals(16, task.getStatus());
        assertArrayEquals(content, Files.readAllBytes(new File(task.getDownloadSavePath()).toPath()));
    }

    private interface Condition {
        boolean met();
    }

    private void waitFor(String action) throws InterruptedException {
        waitUntil(() -> events.contains(action));
    }

    /**
     * The 20 s deadline is checked before each pass. Each pass runs all pending main-looper work
     * and then sleeps 20 ms so background threads can move on.
     */
    private void waitUntil(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.met()) {
            assertTrue("timed out; events " + events, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Maps each listener callback to a fixed string in events, in the order the broadcasts arrive.
     */
    private class Recorder implements DownloadBroadcastManager.CtDownloadListener {
        @Override
        public void onNewDownload(DownloadTask task) {
            events.add("ON_NEW_DOWNLOAD");
        }

        @Override
        public void onDownloadStart(DownloadTask task) {
            events.add("ON_DOWNLOAD_START");
        }

        @Override
        public void onDownloadUpdated(DownloadTask task) {
            events.add("ON_DOWNLOAD_UPDATED");
        }

        @Override
        public void onDownloadSuccessed(DownloadTask task) {
            events.add("ON_DOWNLOAD_SUCCESS");
        }

        @Override
        public void onDownloadResumed(DownloadTask task) {
            events.add("ON_DOWNLOAD_RESUMED");
        }

        @Override
        public void onDownloadPaused(DownloadTask task) {
            events.add("ON_DOWNLOAD_PAUSED");
        }

        @Override
        public void onDownloadFailed(DownloadTask task) {
            events.add("ON_DOWNLOAD_FAILED");
        }

        @Override
        public void onDownloadCanceled(DownloadTask task) {
            events.add("ON_DOWNLOAD_CANCELED");
        }
    }
}
