/*
 * Loads the config asset as UTF-8 text, line by line, through the context held by the Tcysdk
 * singleton.
 */
package com.beldaro.tools;

import com.ct108.tcysdk.Tcysdk;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the IM library's init JSON (server address and client settings) from the asset
 * imsdkconfig.json; the text is handed to the native loadIMNET as it is.
 */
public class IMSDKConfigJsonReader {

    private static final String CONFIG_FILE = "imsdkconfig.json";

    /**
     * Returns "" when the asset cannot be read.
     */
    public String getConfigString() {
        StringBuilder json = new StringBuilder();
        InputStream st = null;
        try {
            st = Tcysdk.getInstance().getContext().getAssets().open(CONFIG_FILE);
            // Decodes explicitly as UTF-8 instead of using the platform default charset.
            BufferedReader rd = new BufferedReader(new InputStreamReader(st, "utf-8"));
            String str;
            while ((str = rd.readLine()) != null) {
                // readLine drops line endings, so each line gets "\n" added back; non-empty output
                // always ends with a newline.
                json.append(str).append("\n");
            }
        } catch (Exception e) {
            // Failures are only logged: an empty result, or the part read before the failure, is
            // still returned.
            e.printStackTrace();
        } finally {
            if (st != null) {
                try {
                    // Closing the underlying stream is enough; the readers hold no other resource.
                    st.close();
                } catch (Exception e) {
                }
            }
        }
        return json.toString();
    }
}
