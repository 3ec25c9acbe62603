// Stand-in for the maker's data-processing library (com.uc108.mobile.ctdataprocessing): invitation
// share links. The JSON data rides in the link's "data" query parameter, Base64 (URL-safe) and
// URL-encoded; decoding a link gives the JSON back.
package com.uc108.mobile.ctdataprocessing;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ShareDataUtil {
    private static final String PARAM = "data";
    private static final String SHARE_PAGE = "https://share.example/invite";
    private static final String SHARE_PAGE_DEBUG = "https://share.dev.example/invite";
    private static boolean debug;

    private ShareDataUtil() {
    }

    public static void init(Activity activity, boolean isDebug) {
        debug = isDebug;
    }

    public static String getThirdPartyInvitationShareUrl(String jsonData) throws UnsupportedEncodingException {
        return getThirdPartyInvitationShareUrl(debug ? SHARE_PAGE_DEBUG : SHARE_PAGE, jsonData);
    }

    public static String getThirdPartyInvitationShareUrl(String url, String jsonData) throws UnsupportedEncodingException {
        String encoded = Base64.encodeToString(jsonData.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        return url + (url.contains("?") ? "&" : "?") + PARAM + "=" + URLEncoder.encode(encoded, "UTF-8");
    }

    /** The JSON data of an invitation link, or "" when the link carries none. */
    public static String getDataFromThirdPartyInvitationData(String url) throws UnsupportedEncodingException {
        String encoded = url == null ? null : Uri.parse(url).getQueryParameter(PARAM);
        if (encoded == null || encoded.isEmpty()) {
            return "";
        }
        try {
            return new String(Base64.decode(encoded, Base64.URL_SAFE), "UTF-8");
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
