/*
 * Models a voice chat message body: a duration, a local audio File, and the remote and local URLs
 * inherited from the file body. getMessageContent and parseMessageContent round-trip a local JSON
 * form. getMessageSendBaseMap builds the compact wire form with ul and du, which
 * parseReceivedMessageContent reads back.
 */
package com.beldaro.chat.model;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatVoiceMessageBody extends ChatFileMessageBody {

    private int length;

    private File voiceFile;

    /**
     * Sets only the file and the duration; the URLs stay null until they are set separately.
     */
    public ChatVoiceMessageBody(File voiceFile, int duration) {
        this.voiceFile = voiceFile;
        this.length = duration;
    }

    public ChatVoiceMessageBody() {
    }

    public ChatVoiceMessageBody(String messageContent) {
        parseMessageContent(messageContent);
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getLocalUrl() {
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


    public File getVoiceFile() {
        return voiceFile;
    }

    public void setVoiceFile(File voiceFile) {
        this.voiceFile = voiceFile;
    }

    @Override
    public int getMessageBodyType() {
        return ChatMessage.VOICE;
    }

    @Override
    public String getMessageBodyDepict() {
        return "[语音]";
    }

    @Override
    public String getMessageContent() {

        HashMap<String, Object> map = new HashMap<String, Object>();
        // The length is stored as a string; parseMessageContent reads it with optInt, which
        // converts a numeric string such as "12" back to 12.
        map.put("VoiceLength", "" + getLength());

        map.put("remoteUrl", getRemoteUrl());

        map.put("fileName", getFileName());

        map.put("localUrl", getLocalUrl());

        map.put("secret", "");
        map.put("fileName", getFileName());
        JSONObject jo = new JSONObject(map);
        return jo.toString();
    }

    @Override
    public HashMap<String, Object> getMessageSendBaseMap() {
        //{"mg":"{'ul':url, 'du':''}", "ty": 3}

        HashMap<String, Object> map = new HashMap<String, Object>();
        // mg holds the nested JSON as a string, for example {"ul":...,"du":5}, and ty is
        // ChatMessage.VOICE (3).
        map.put("ul", remoteUrl);
        map.put("du", length);

        HashMap<String, Object> baseSendMap = new HashMap<String, Object>();

        JSONObject jsonObject = new JSONObject(map);
        baseSendMap.put("mg", jsonObject.toString());
        baseSendMap.put("ty", ChatMessage.VOICE);
        return baseSendMap;
    }


    @Override
    public void parseMessageContent(String messageContent) {
        try {
            JSONObject jsob = new JSONObject(messageContent);
            // Missing keys default to empty strings and a length of 0. voiceFile is built from the
            // local path even when that path is empty.
            String localurl = jsob.optString("localUrl", "");
            this.length = jsob.optInt("VoiceLength", 0);
            this.voiceFile = new File(localurl);
            this.setLocalUrl(jsob.optString("localUrl", ""));
            this.setFileName(jsob.optString("fileName", ""));
            this.setRemoteUrl(jsob.optString("remoteUrl", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseReceivedMessageContent(String from, String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // Only the duration and the remote URL come from the wire form. localUrl, fileName and
            // voiceFile are left as they were, unlike the image body, which derives a local path
            // here.
            length = jsonObject.optInt("du");
            remoteUrl = jsonObject.optString("ul");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
