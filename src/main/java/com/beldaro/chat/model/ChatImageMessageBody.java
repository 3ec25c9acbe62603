/*
 * Models an image chat message body with remote and local image locations, a thumbnail pair and a
 * pixel size. It handles two JSON shapes. getMessageContent writes a full local form that
 * parseMessageContent reads back with the same keys. getMessageSendBaseMap builds a compact wire
 * form with keys ul, wd and hg, which parseReceivedMessageContent consumes. On receipt, the local
 * and thumbnail paths are derived from the sender id and the last segment of the remote URL.
 */
package com.beldaro.chat.model;

import com.beldaro.tools.IMPathUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatImageMessageBody extends ChatFileMessageBody {
    /**
     * 缩略图远程地址
     */
    private String thumbnailUrl;

    /**
     * 缩略图本地地址
     */
    private String thumbnailLocalPath;

    /**
     * 消息图片宽度
     */
    private int width;

    /**
     * 消息图片高度
     */
    private int height;

    public ChatImageMessageBody(String messageContent) {
        parseMessageContent(messageContent);
    }

    public ChatImageMessageBody() {
    }

    /**
     * Replaces a null URL with an empty string on first read, so later callers and the stored JSON
     * never see null here.
     */
    public String getThumbnailUrl() {
        if (this.thumbnailUrl == null) {
            this.thumbnailUrl = "";
        }
        return this.thumbnailUrl;
    }

    /**
     * Uses the same lazy empty-string default as getThumbnailUrl; the plain getter
     * getThumbnailLocalPath further down returns the raw field, which can still be null.
     */
    public String thumbnailLocalPath() {
        if (this.thumbnailLocalPath == null) {
            this.thumbnailLocalPath = "";
        }
        return this.thumbnailLocalPath;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }


    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Unlike getRemoteUrl, this reports a null local path as an empty string without changing the
     * field.
     */
    @Override
    public String getLocalUrl() {
        if (localUrl == null) {
            return "";
        }
        return localUrl;
    }

    @Override
    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;

    }

    @Override
    public String getRemoteUrl() {
        return remoteUrl;
    }

    @Override
    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    @Override
    public int getMessageBodyType() {
        return 2;
    }

    @Override
    public String getMessageBodyDepict() {
        return "[图片]";
    }

    @Override
    public String getMessageContent() {

        HashMap<String, Object> map = new HashMap<String, Object>();

        // These keys must match the ones read in parseMessageContent, or a stored message loses
        // fields on reload.
        map.put("thumbnailUrl", getThumbnailUrl());

        map.put("thumbnailLocalPath", thumbnailLocalPath());

        // Always written empty; nothing in this class reads it back.
        map.put("thumbnailSecret", "");

        map.put("remoteUrl", getRemoteUrl());

        map.put("imageHeight", getHeight());

        map.put("imageWidth", getWidth());

        map.put("fileName", getFileName());

        map.put("localUrl", getLocalUrl());

        JSONObject jo = new JSONObject(map);
        return jo.toString();
    }

    @Override
    public HashMap<String, Object> getMessageSendBaseMap() {
        //{"mg":"{'ul':url, 'wd':'', 'hg':''}", "ty": 5}

        HashMap<String, Object> map = new HashMap<String, Object>();
        // Only the remote URL and the size are sent. The nested map is serialised to a string
        // under mg, and ty is ChatMessage.IMAGE (5).
        map.put("ul", remoteUrl);
        map.put("wd", width);
        map.put("hg", height);
        HashMap<String, Object> baseSendMap = new HashMap<String, Object>();
        JSONObject jsonObject = new JSONObject(map);
        baseSendMap.put("mg", jsonObject.toString());
        baseSendMap.put("ty", ChatMessage.IMAGE);
        return baseSendMap;
    }

    @Override
    public void parseMessageContent(String messageContent) {
        try {
            JSONObject jsob = new JSONObject(messageContent);
            String localUrl = jsob.optString("localUrl");
            String thumbnailurl = jsob.optString("thumbnailUrl");
            this.setLocalUrl(localUrl);
            this.setThumbnailUrl(thumbnailurl);

            this.setThumbnailLocalPath(jsob.optString("thumbnailLocalPath"));
            this.setRemoteUrl(jsob.optString("remoteUrl"));

            // optInt yields 0 when a size key is missing or not numeric.
            this.setWidth(jsob.optInt("imageWidth"));
            this.setHeight(jsob.optInt("imageHeight"));

            this.setFileName(jsob.optString("fileName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseReceivedMessageContent(String from, String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            width = jsonObject.optInt("wd");
            height = jsonObject.optInt("hg");
            remoteUrl = jsonObject.optString("ul");
            // optString gives an empty string for a missing ul, so substring cannot fail. With no
            // slash, lastIndexOf returns -1 and the whole URL is used as the file name. For
            // example, ul a/b.jpg gives b.jpg, appended to the sender's image directory.
            localUrl = IMPathUtils.getImagePath(from) + remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
            // For png, jpg and gif, the thumbnail URL appends a 150 by 150 resize query to the
            // remote URL, and the thumbnail is saved under the original name. Any other extension
            // reuses the full URL and saves with an extra .png suffix, so c.webp becomes
            // c.webp.png.
            if (remoteUrl.endsWith(".png") || remoteUrl.endsWith(".jpg") || remoteUrl.endsWith(".gif")) {//这些后缀的缩略图带裁剪参数
                thumbnailUrl = remoteUrl + "?x-oss-process=image/resize,m_mfit,h_150,w_150";
                thumbnailLocalPath = IMPathUtils.getThumImagePath(from) + remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
            } else {
                thumbnailUrl = remoteUrl;
                thumbnailLocalPath = IMPathUtils.getThumImagePath(from) + remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1) + ".png";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getThumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public void setThumbnailLocalPath(String thumbnailLocalPath) {
        this.thumbnailLocalPath = thumbnailLocalPath;
    }
}
