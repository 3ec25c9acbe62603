/*
 * Static helpers that open the hall home screen or the login screen. Each shorter
 * showHallHomeActivity overload fills in a default of null page, child 0, no update and no
 * nickname dialog. They all reach one method that starts HomeActivity with CLEAR_TOP, always
 * setting isFirstShowSplash to false.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.app.Activity;
import android.content.Intent;

import com.uc108.mobile.api.apimanager.ApiManager;

public class UIHelper {

    public static void showHallHomeActivity(Activity context) {
        showHallHomeActivity(context, null);
    }

    public static void showHallHomeActivity(Activity context, String selectPage) {
        showHallHomeActivity(context, selectPage, 0);
    }

    /**
     * Private overloads, so callers outside can set only selectPage.
     */
    private static void showHallHomeActivity(Activity context, String selectPage, int selectChildPage) {
        showHallHomeActivity(context, selectPage, selectChildPage, false);
    }

    private static void showHallHomeActivity(Activity context, String selectPage, int selectChildPage, boolean showUpdate) {
        showHallHomeActivity(context, selectPage, selectChildPage, showUpdate, false);
    }

    private static void showHallHomeActivity(Activity context, String selectPage, int selectChildPage, boolean showUpdate, boolean showNicknameDialog) {
        Intent intent = new Intent(context, HomeActivity.class);
        // CLEAR_TOP closes the activities above an existing HomeActivity instead of stacking a new
        // copy over them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("selectPage", selectPage);
        intent.putExtra("selectChildPage", selectChildPage);
        intent.putExtra("isFirstShowSplash", false);
        intent.putExtra("showUpdate", showUpdate);
        intent.putExtra("showNicknameDialog", showNicknameDialog);
        context.startActivity(intent);
    }
    /**
     * Forwards to the account API unchanged, including the loginMethon argument.
     */
    public static void showLoginActivity(Activity activity, boolean haveback, boolean isKickOut, int loginMethon) {
        ApiManager.getAccountApi().openLoginActivity(activity, haveback,isKickOut,loginMethon);
    }
}
