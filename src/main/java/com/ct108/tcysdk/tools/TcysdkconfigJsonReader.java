/*
 * Reads the chat feature switches from the tcysdkconfig.json asset and the pre-release flag from
 * the CT108 SDK configurator, once, when the singleton is built at class load. The file is read
 * line by line into one string; its chat value is extracted as text and parsed again for chatImage
 * and chatVoice. A failure leaves the flags it prevents from being set false.
 */
package com.ct108.tcysdk.tools;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.tcysdk.Tcysdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class TcysdkconfigJsonReader {
    private static TcysdkconfigJsonReader tcysdkJsonReader = new TcysdkconfigJsonReader();

    private boolean chatVoice = false;
    private boolean chatImage = false;
    private boolean isPreRelease;

    public boolean isChatImage() {
        return chatImage;
    }

    public boolean isChatVoice() {
        return chatVoice;
    }

    public boolean isPreRelease() {
        return isPreRelease;
    }

    private TcysdkconfigJsonReader() {
        try {
            // init already absorbs IOException; this catch keeps other exceptions, such as from
            // the SDK manager, from escaping construction.
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static TcysdkconfigJsonReader getInstance() {
        return tcysdkJsonReader;
    }

    private void init() {
        InputStream st = null;
        BufferedReader rd = null;
        try {
            st = Tcysdk.getInstance().getContext().getAssets().open("tcysdkconfig.json");
            rd = new BufferedReader(new InputStreamReader(st, "utf-8"));
            StringBuilder json = new StringBuilder();
            String str;

            while ((str = rd.readLine()) != null) {
                json.append(str).append("\n");
            }

            String subJson = getJSONString(json.toString(), "chat");
            // Either 1 or true, in any letter case, turns the switch on; an absent chat section
            // gives an empty subJson, which fails to parse, so both switches stay false.
            if (getJSONString(subJson, "chatImage").equals("1") || getJSONString(subJson, "chatImage").equalsIgnoreCase("true")) {
                chatImage = true;
            }
            if (getJSONString(subJson, "chatVoice").equals("1") || getJSONString(subJson, "chatVoice").equalsIgnoreCase("true")) {
                chatVoice = true;
            }

            // environment 2 is the pre-release environment
            isPreRelease = CT108SDKManager.getInstance().getConfigurator().getEnvironment() == 2;

        } catch (IOException ioException) {
        } finally {
            if (st != null) {
                try {
                    st.close();
                } catch (IOException e) {
                }
            }
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses jsonStr afresh on each call and returns the key's value as text, so {"chatImage":1}
     * gives "1"; a parse failure or a missing key gives an empty string.
     */
    private String getJSONString(String jsonStr, String key) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null)
            return "";
        if (!jsonObject.has(key))
            return "";
        try {
            return jsonObject.get(key).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
