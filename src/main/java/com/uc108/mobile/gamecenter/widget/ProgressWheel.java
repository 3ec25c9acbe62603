/*
 * Draws a rounded-rectangle progress indicator: background first, then a wedge swept clockwise
 * from the top centre by `progress` degrees, then optional centred text. The wedge is a polygon
 * that runs from the centre to the top centre, along the edges past each corner already swept, to
 * the point where the sweep ray meets an edge, and back to the centre. Its colour is composited
 * onto the background so it stays inside the rounded corners. `setProgress` stores the angle and
 * schedules a redraw, and `draw` rebuilds the path every time.
 */
package com.uc108.mobile.gamecenter.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.uc108.mobile.gamecenter.R;

public class ProgressWheel extends View {

    int radius;
    int textSize;
    int bgColor=Color.YELLOW;
    int progressColor=Color.BLUE;
    int textColor=Color.BLACK;
    String text;
    int progress;
    public ProgressWheel(Context context) {
        super(context);
        disableHardwareAccelerate();
    }
    public ProgressWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableHardwareAccelerate();
        // Only the constructors given an `AttributeSet` read styled attributes. The
        // single-argument one keeps the field defaults: radius and text size 0, and no text.
        TypedArray attributes = context.obtainStyledAttributes(attrs,R.styleable.ProgressWheel);
        parseAttributes(attributes);
    }
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableHardwareAccelerate();
        TypedArray attributes = context.obtainStyledAttributes(attrs,R.styleable.ProgressWheel);
        parseAttributes(attributes);
    }

    private void parseAttributes(TypedArray attributes) {
        // Each getter falls back to the current field value, so absent attributes keep the initial
        // colours. A missing text attribute yields null, which skips text drawing.
        radius=(int) attributes.getDimension(R.styleable.ProgressWheel_ct108radius, radius);
        textSize=(int) attributes.getDimension(R.styleable.ProgressWheel_textSize, textSize);
        textColor=attributes.getColor(R.styleable.ProgressWheel_textColor, textColor);
        text=attributes.getString(R.styleable.ProgressWheel_text);
        bgColor=attributes.getColor(R.styleable.ProgressWheel_bg_color, bgColor);
        progressColor=attributes.getColor(R.styleable.ProgressWheel_progress_color, progressColor);
    }

    /**
     * On API 11 and up, forces a software layer so `draw` renders into an offscreen bitmap, where
     * the `SRC_IN` pass has the background as its destination.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void disableHardwareAccelerate() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
    @Override
    public void draw(Canvas canvas) {
        // The angle, in whole degrees, between the upward vertical from the centre and the ray to
        // the top-right corner, computed as atan(width/height). For a 100x100 view it is 45, so
        // the branches below split at 45, 90, 135 and so on.
        int topX=(int) (Math.atan(1.0*getWidth()/getHeight())*180/Math.PI);
        //draw the bg
        Paint bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        RectF bgRange = new RectF(0,0,getWidth(),getHeight());
        canvas.drawRoundRect(bgRange, radius, radius, bgPaint);
        //draw the progress
        Path progressPath = new Path();
        progressPath.moveTo(getWidth()/2, getHeight()/2);
        progressPath.lineTo(getWidth()/2, 0);
        // The ray still ends on the top edge, right of centre. For example, 100x100 at 30 degrees
        // gives tan 30 * 50 = 28, so the edge point is (78, 0).
        if(progress<topX){
            int toprightSide = (int) (Math.tan(Math.PI * progress / 180) * getHeight() / 2);
            progressPath.lineTo(getWidth() / 2 + toprightSide, 0);
            progressPath.lineTo(getWidth()/2,getHeight()/2);
        } else if(progress<90){
            progressPath.lineTo(getWidth(), 0);
            int rightsideTop = (int) (Math.tan(Math.PI * (90-progress) / 180) * getWidth() / 2);
            progressPath.lineTo(getWidth(), getHeight()/2 - rightsideTop);
            progressPath.lineTo(getWidth()/2,getHeight()/2);
        }else if(progress<topX+90){
            progressPath.lineTo(getWidth(), 0);
            int rightsideTop = (int) (Math.tan(Math.PI * (progress-90) / 180) * getWidth() / 2);
            progressPath.lineTo(getWidth(), getHeight()/2 + rightsideTop);
            progressPath.lineTo(getWidth()/2,getHeight()/2);
        }else if(progress<180){
            progressPath.lineTo(getWidth(), 0);
            progressPath.lineTo(getWidth(), getHeight());
            int bottomRightSide = (int) (Math.tan(Math.PI * (180-progress) / 180) * getHeight() / 2);
            progressPath.lineTo(getWidth()/2+bottomRightSide, getHeight());
            progressPath.lineTo(getWidth()/2,getHeight()/2);
        }else if(progress<topX+180){
            progressPath.lineTo(getWidth(), 0);
            progressPath.lineTo(getWidth(), getHeight());
            int bottomRightSide = (int) (Math.tan(Math.PI * (progress-180) / 180) * getHeight() / 2);
            progressPath.lineTo(getWidth()/2-bottomRightSide, getHeight());
            progressPath.lineTo(getWidth()/2,getHeight()/2);
        }else if(progress<270){
            progressPath.lineTo(getWidth(), 0);
            progressPath.lineTo(getWidth(), getHeight());
            progressPath.lineTo(0, getHeight());
            int bottomLeftSide = (int) (Math.tan(Math.PI * (270-progress) / 180) * getWidth() / 2);
            progressPath.lineTo(0, getHeight()/2+bottomLeftSide);
            progressPath.lineTo(getWidth()/2,getHeight()/2);
        }else if(progress<topX+270){
            progressPath.lineTo(getWidth(), 0);
            progressPath.lineTo(getWidth(), getHeight());
            progressPath.lineTo(0, getHeight());
            int bottomLeftSide = (int) (Math.tan(Math.PI * (progress-270) / 180) * getWidth() / 2);
            progressPath.lineTo(0, getHeight()/2-bottomLeftSide);
            progressPath.lineTo(getWidth()/2,getHeight()/2);
        }else if(progress<360){
            progressPath.lineTo(getWidth(), 0);
            progressPath.lineTo(getWidth(), getHeight());
            progressPath.lineTo(0, getHeight());
            progressPath.lineTo(0, 0);
            int topLeftSide = (int) (Math.tan(Math.PI * (360-progress) / 180) * getHeight() / 2);
            progressPath.lineTo(getWidth()/2-topLeftSide,0);
            progressPath.lineTo(getWidth()/2,getHeight()/2);
        } else{
            progressPath.lineTo(getWidth(), 0);
            progressPath.lineTo(getWidth(), getHeight());
            progressPath.lineTo(0, getHeight());
            progressPath.lineTo(0, 0);
            progressPath.lineTo(getWidth()/2,0);
        }
        // The background paint is reused for the wedge and then the text, so settings made here
        // carry over to both.
        bgPaint.setColor(progressColor);
        // From API 11 on, `SRC_IN` keeps the progress colour only where background pixels already
        // exist. This trims the wedge's square corners to the rounded outline.
        if(Build.VERSION.SDK_INT>=11){
            bgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }else{
            bgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
        canvas.drawPath(progressPath, bgPaint);
        // Text is drawn in white with the same paint, so the same transfer mode applies. Null or
        // empty text draws nothing.
        if(!TextUtils.isEmpty(text)){
            bgPaint.setColor(Color.WHITE);
            bgPaint.setTextSize(textSize);
            bgPaint.setTextAlign(Align.CENTER);
            FontMetrics metrics = bgPaint.getFontMetrics();
            float h = metrics.bottom-metrics.top;
            // The baseline that centres the font's top-to-bottom box. With height 100, top -30 and
            // bottom 8: h is 38 and the baseline is 100 - 31 - 8 = 61, which places the box at
            // 31..69.
            float textcY = getHeight()-(getHeight()-h)/2-metrics.bottom;
            canvas.drawText(text, getWidth()/2, textcY, bgPaint);
        }
    }
    /**
     * set the progress as a clockwise angle in degrees
     * @param progress the angle of progress, 360 or more fills the rect
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // `postInvalidate` queues the redraw through the message loop, so progress may be set from
        // a non-UI thread.
        postInvalidate();
    }
    /**
     * set the text to display in center of rect
     * @param text setted string
     */
    public void setText(String text) {
        // No redraw is triggered here; the new text appears the next time the view draws.
        this.text = text;
    }
    /**
     * set the text resourceId,you can use setText(getString(resId))
     * @param resId string resource id of the text
     */
    public void setText(int resId){
        this.text = getResources().getString(resId);
    }

}
