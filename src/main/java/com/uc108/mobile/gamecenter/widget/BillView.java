/*
 * Renders a whole expandable list into one shareable picture. The list is measured at its full
 * height so every row is laid out, even off screen. savePicture draws it onto a white bitmap,
 * joins it to the given header, writes the result to the cache directory and starts the share
 * activity with that file's path.
 */
package com.uc108.mobile.gamecenter.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.uc108.gamecenter.commonutils.utils.BitmapUtils;
import com.uc108.mobile.gamecenter.ui.GameBillShareActivity;

import java.io.File;

/**
 * The bill as it is shared: an expandable list laid out at its full height (it sits out of sight
 * in the bill screen), which draws itself under a given header into one picture and opens the
 * share screen on it.
 */
public class BillView extends ExpandableListView {

    public BillView(Context context) {
        super(context);
    }

    public BillView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two bits
     * hold the mode; AT_MOST lets the list take as much height as its rows need.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every row is laid out, so the drawing holds the whole bill.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * Draws the list under the header, saves the picture and opens GameBillShareActivity with its
     * path in the extra "gamebill".
     */
    public void savePicture(Context context, Bitmap header) {
        Bitmap bitmap = header;
        // A view that has not been laid out yet has width or height 0, and createBitmap would
        // refuse that size; in that case only the header is saved.
        if (getWidth() > 0 && getHeight() > 0) {
            Bitmap list = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(list);
            // A new ARGB_8888 bitmap starts fully transparent, so white gives the rows a solid
            // background.
            canvas.drawColor(Color.WHITE);
            draw(canvas);
            bitmap = BitmapUtils.add2Bitmap(header, list);
        }
        // The file name is fixed, so each call overwrites the previous picture in the cache
        // directory.
        File file = new File(context.getCacheDir(), "gamebill.jpg");
        // Quality 100 is passed to the save; the share screen opens only when the save reports
        // success, and a failed save does nothing visible.
        if (BitmapUtils.saveImageToSD(file.getAbsolutePath(), bitmap, 100)) {
            Intent intent = new Intent(context, GameBillShareActivity.class);
            intent.putExtra("gamebill", file.getAbsolutePath());
            context.startActivity(intent);
        }
    }
}
