/*
 * Starts a local HttpServer and points FileUploader at it through the "ctfile.server" system
 * property. The handler records the request method, path and body into arrays the test reads.
 * upload blocks on a latch until either callback fires. The first case expects the file's exact
 * bytes in a PUT under "/chat/" ending with ".amr", and a success URL built from that same key.
 * The second case restarts the server with a 403 answer and expects onFailed with the status in
 * its message.
 */
package com.ct108.ctfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldaro.file.FileListener;
import com.beldaro.file.FileUploader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A file the app uploads reaches the file server, and the app gets the file's URL back. */
@RunWith(RobolectricTestRunner.class)
public class CloudUploadTest {
    private HttpServer server;

    @After
    public void tearDown() {
        // Cleared so no later test reads a property that names a stopped server.
        System.clearProperty("ctfile.server");
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * path and body are one-element out arrays filled on the server's thread. Port 0 picks a free
     * port, and the returned base URL ends with "/".
     */
    private String serve(final String[] path, final byte[][] body, final int status) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            path[0] = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            body[0] = out.toByteArray();
            // A length of -1 tells HttpServer the response has no body, so only the status reaches
            // the client.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private String[] upload(File file) throws Exception {
        // Slot 0 receives the URL and slot 1 the error message. Which slot is non-null tells the
        // caller which callback fired.
        final String[] result = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        new FileUploader().uploadFile(file.getPath(), "chat", new FileListener() {
            @Override
            public void onSucceed(String url) {
                result[0] = url;
                done.countDown();
            }

            @Override
            public void onFailed(String errorMessage) {
                result[1] = errorMessage;
                done.countDown();
            }

            @Override
            public void onProgress(int completeCount, int totalCount) {
            }
        });
        // Fails when neither callback arrives within 20 s. The latch also makes the callback's
        // writes to result visible to this thread.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void uploadedFileReachesServerAndUrlComesBack() throws Exception {
        // The ".amr" suffix is what the asserted path must end with.
        File file = File.createTempFile("voice", ".amr");
        byte[] content = "#!AMR voice bytes".getBytes("UTF-8");
        Files.write(file.toPath(), content);
        String[] path = new String[1];
        byte[][] body = new byte[1][];
        System.setProperty("ctfile.server", serve(path, body, 200));

        String[] result = upload(file);
        assertEquals(null, result[1]);
        assertArrayEquals(content, body[0]);
        assertTrue(path[0], path[0].startsWith("PUT /chat/") && path[0].endsWith(".amr"));
        // For example, "PUT /chat/x.amr" yields the key "chat/x.amr", which must follow the fixed
        // host prefix in the returned URL.
        String key = path[0].substring("PUT /".length());
        assertEquals("http://img.example/" + key, result[0]);

        // The server refusing the file: the app hears of the failure, not a URL.
        server.stop(0);
        // The path and body arrays are reused by the new server, so the second upload overwrites
        // what the first recorded.
        System.setProperty("ctfile.server", serve(path, body, 403));
        result = upload(file);
        assertEquals(null, result[0]);
        assertTrue(result[1], result[1].contains("403"));
    }
}
