/*
 * Draws a dialog window's decor view into an ARGB_8888 bitmap and inserts it into the device image
 * store, with userName as both title and description.
 */
package com.ct108.sdk.identity.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

/**
 * Saves a picture of a dialog (the one-key registration credentials) to the photo album.
 */
public class ScreenShot {

    public static void doScreenShotAndSave(Context context, Dialog dialog, String userName) {
        if (context == null || dialog == null || dialog.getWindow() == null) {
            return;
        }
        View view = dialog.getWindow().getDecorView();
        // A window that has not been laid out has zero size, and createBitmap would throw on it,
        // so nothing is saved.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try {
            // Any failure of the insert is only printed, and the caller is not told whether the
            // picture was saved.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, userName, userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
