/*
 * Shadows BitmapFactory.decodeStream so that a decode asked to reuse opts.inBitmap returns that
 * same bitmap, reshaped to the decoded image, instead of a new one.
 */
package com.uc108.ctimageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.InputStream;

/**
 * Robolectric's plain BitmapFactory ignores Options.inBitmap, which Android honours and Fresco's
 * decoder relies on (it decodes into a bitmap of its pool). This one decodes as Robolectric does
 * and hands back the reused bitmap with the decoded size.
 */
@Implements(BitmapFactory.class)
public class ReusingBitmapFactory extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        // Robolectric's own decode runs first and supplies the size and config used below.
        Bitmap decoded = ShadowBitmapFactory.decodeStream(is, outPadding, opts);
        // With no result, no options or no bitmap to reuse, the plain result is returned as it is.
        if (decoded == null || opts == null || opts.inBitmap == null) {
            return decoded;
        }
        // The requested config wins; otherwise the decoded bitmap's config is kept.
        Bitmap.Config config = opts.inPreferredConfig != null ? opts.inPreferredConfig : decoded.getConfig();
        // reconfigure reshapes the pooled bitmap in place, for example to 48 by 32 for the served
        // icon.
        opts.inBitmap.reconfigure(decoded.getWidth(), decoded.getHeight(), config);
        return opts.inBitmap;
    }
}
