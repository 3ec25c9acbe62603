package hallserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the hall's servers (all the *.example hosts that the code names). The real servers
 * are not rebuilt. This one listens on this machine's loopback only, on each port that the code's
 * URLs use; the JVM's hosts file (jdk.net.hosts.file, see pom.xml) points every *.example name at it.
 *
 * A request is answered from plain files under stubs/server/data: first data/<host>/<path>.json,
 * then data/<path>.json (the path without its query). Files under stubs/server/files are served as
 * they are, with Range support for resumed downloads; a file PUT (the file store) is kept in memory
 * and served back at its path. Paths whose answer must change with what the
 * app sends (see {@link #handle}) are answered by handlers registered with {@link #on}: sign-in and
 * nickname ({@link AccountServer}), friends ({@link Friends}), game updates ({@link GameUpdates})
 * and the paths that name one item ({@link Items}).
 */
public class HallServer {
    /** Answers one request; returns null to fall through to the data files. */
    public interface Handler {
        Response answer(Request request) throws IOException;
    }

    public static class Request {
        public String method, host, path, query;
        public Map<String, List<String>> headers;
        public byte[] body;

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The query parameter's decoded value, or "" when the query has none. */
        public String param(String name) throws IOException {
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
            return "";
        }
    }

    public static class Response {
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";
        public byte[] body;
        /** A Set-Cookie value, or null. */
        public String cookie;

        public static Response json(String text) {
            Response r = new Response();
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }
    }

    public static final int[] PORTS = {80, 1505, 1506, 1507, 1906, 2505, 8596};
    private static HallServer running;

    private final File data = new File(System.getProperty("hall.server.data", "stubs/server/data"));
    private final File files = new File(System.getProperty("hall.server.files", "stubs/server/files"));
    private final List<HttpServer> servers = new ArrayList<>();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    /** Files PUT by the file-store client (com.ct108.ctfile, fds.example), served back on GET. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    /** Starts the stand-in once for this JVM; later calls return the same one. */
    public static synchronized HallServer start() throws IOException {
        if (running == null) {
            HallServer server = new HallServer();
            for (int port : PORTS) {
                try {
                    HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
                    http.createContext("/", server::serve);
                    http.setExecutor(Executors.newCachedThreadPool());
                    http.start();
                    server.servers.add(http);
                } catch (IOException busy) {
                    System.err.println("hall server: port " + port + " is not free: " + busy.getMessage());
                }
            }
            if (server.servers.isEmpty()) {
                throw new IOException("hall server: no port could be opened");
            }
            AccountServer.install(server);
            new Friends(server.data).register(server);
            new GameUpdates(server.data).register(server);
            new Items(server.data).register(server);
            running = server;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            for (HttpServer http : running.servers) {
                http.stop(0);
            }
            running = null;
        }
    }

    /** Registers the handler of one path (without query or end slash), before the data files are looked at. */
    public HallServer on(String path, Handler handler) {
        handlers.put(path, handler);
        return this;
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            String host = exchange.getRequestHeaders().getFirst("Host");
            request.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            request.path = exchange.getRequestURI().getPath();
            if (exchange.getRequestURI().getScheme() == null && exchange.getRequestURI().getRawAuthority() != null) {
                // A path that starts with "//" (a base URL joined to "/api/...") is read as an authority.
                request.path = "//" + exchange.getRequestURI().getRawAuthority() + request.path;
            }
            request.query = exchange.getRequestURI().getRawQuery();
            request.headers = exchange.getRequestHeaders();
            request.body = readAll(exchange.getRequestBody());
            requests.add(request);
            Response response = handle(request);
            if (response == null && serveFile(exchange, request)) {
                return;
            }
            if (response == null) {
                System.err.println("hall server: no answer for " + request.method + " " + request.host + request.path);
                response = Response.json("{\"Code\":404,\"Message\":\"no such path on the stand-in: " + request.path + "\"}");
                response.status = 404;
            }
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            if (response.cookie != null) {
                exchange.getResponseHeaders().add("Set-Cookie", response.cookie);
            }
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        } finally {
            exchange.close();
        }
    }

    /** A registered handler first, then data/<host>/<path>.json, then data/<path>.json. */
    Response handle(Request request) throws IOException {
        String path = request.path.replaceAll("/+", "/").replaceAll("(.)/$", "$1");
        if ("PUT".equals(request.method)) {
            uploads.put(path, request.body);
            return Response.json("{\"Code\":0,\"Message\":\"\"}");
        }
        byte[] uploaded = uploads.get(path);
        if (uploaded != null && "GET".equals(request.method)) {
            Response response = new Response();
            response.contentType = "application/octet-stream";
            response.body = uploaded;
            return response;
        }
        Handler handler = handlers.get(path);
        if (handler != null) {
            Response response = handler.answer(request);
            if (response != null) {
                return response;
            }
        }
        for (File file : new File[]{new File(data, request.host + path + ".json"), new File(data, path + ".json")}) {
            if (file.isFile()) {
                Response response = new Response();
                response.body = Files.readAllBytes(file.toPath());
                return response;
            }
        }
        return null;
    }

    private boolean serveFile(HttpExchange exchange, Request request) throws IOException {
        File file = new File(files, request.path);
        if (!file.isFile() || !file.getCanonicalPath().startsWith(files.getCanonicalPath())) {
            return false;
        }
        long length = file.length(), from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            from = Math.min(Long.parseLong(range.substring(6, range.indexOf('-'))), length);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(range != null ? 206 : 200, length - from == 0 ? -1 : length - from);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
