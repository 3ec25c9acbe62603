// Stand-in for the maker's cloud file library (com.ct108.ctfile.CTCloudFds): uploads a file over HTTP
// to the file server and names its URL. The file goes as the body of a PUT to
// <server>/<fileKey>, with the app id, user id and token in headers; the file key is the folder
// plus a new name with the file's extension. The server is http://fds.example/ (release) or
// http://fds-test.example/ (debug), or the URL in the system property "ctfile.server" when it is set.
package com.ct108.ctfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class CTCloudFds {
    static final String RELEASE_SERVER = "http://fds.example/";
    static final String DEBUG_SERVER = "http://fds-test.example/";

    private String appId;
    private int userId;
    private String userToken;
    private boolean debug;

    CTCloudFds() {
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setIsDebug(boolean debug) {
        this.debug = debug;
    }

    private String server() {
        String server = System.getProperty("ctfile.server");
        if (server == null || server.isEmpty()) {
            server = debug ? DEBUG_SERVER : RELEASE_SERVER;
        }
        return server.endsWith("/") ? server : server + "/";
    }

    /** The file's URL, as a line (ending in a newline). */
    public String getRemoteFileUrl(String fileKey) {
        return server() + fileKey + "\n";
    }

    public void asyncUpload(String localPath, String remoteFolder, CTUploadProcess process) {
        asyncUpload(new File(localPath), remoteFolder, process);
    }

    public void asyncUpload(final File file, final String remoteFolder, final CTUploadProcess process) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        final String fileKey = (remoteFolder == null ? "" : remoteFolder)
                + UUID.randomUUID().toString().replace("-", "") + (dot >= 0 ? name.substring(dot) : "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = upload(file, fileKey, process);
                if (error == null) {
                    process.onSuccessed(fileKey);
                } else {
                    process.onFailed(fileKey, error);
                }
            }
        }, "CTCloudFds").start();
    }

    private String upload(File file, String fileKey, CTUploadProcess process) {
        if (!file.isFile()) {
            return "file not found: " + file;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server() + fileKey).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Not streamed: the JVM sends a streamed body once, even on a kept connection the server has closed.
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("AppId", appId == null ? "" : appId);
            connection.setRequestProperty("UserId", String.valueOf(userId));
            connection.setRequestProperty("Token", userToken == null ? "" : userToken);
            int total = (int) file.length();
            int sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    process.onUploading(fileKey, sent, total);
                }
            }
            int code = connection.getResponseCode();
            return code / 100 == 2 ? null : "HTTP " + code;
        } catch (IOException e) {
            return e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
