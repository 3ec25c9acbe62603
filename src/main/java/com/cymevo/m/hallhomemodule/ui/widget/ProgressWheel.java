/*
 * A rectangular progress view that draws a rounded background, then paints a clockwise sweep over
 * it in degrees from the top centre, with optional centred text on top. XML attributes set the
 * corner radius, text size, text colour, text, and both fill colours. setProgress stores the angle
 * and requests a redraw. The sweep is a polygon from the centre out to the point where the angle's
 * ray meets the border, found with a tangent. It is composited so it only colours pixels the
 * rounded background already covers. Every constructor switches the view to a software layer
 * before any drawing.
 */
package com.cymevo.m.hallhomemodule.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cymevo.m.hallhomemodule.R;

public class ProgressWheel extends View {

    /**
     * radius and textSize stay 0 unless the XML sets them.
     */
    int radius;
    int textSize;
    int textColor = Color.BLACK;
    String text;
    int bgColor = Color.YELLOW;
    int progressColor = Color.BLUE;
    /**
     * Angle in degrees, read in draw. 360 or more fills the whole shape.
     */
    int progress;

    public ProgressWheel(Context context) {
        super(context);
        disableHardwareAccelerate();
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableHardwareAccelerate();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
        parseAttributes(typedArray);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableHardwareAccelerate();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
        parseAttributes(typedArray);
    }


    private void parseAttributes(TypedArray typedArray) {
        // getDimension returns pixels, which the cast truncates. The current field value is the
        // fallback when the attribute is absent.
        radius = (int) typedArray.getDimension(R.styleable.ProgressWheel_ct108radius, radius);
        textSize = (int) typedArray.getDimension(R.styleable.ProgressWheel_textSize, textSize);
        textColor = typedArray.getColor(R.styleable.ProgressWheel_textColor, textColor);
        // Null when the attribute is absent, in which case draw skips the text.
        text = typedArray.getString(R.styleable.ProgressWheel_text);
        bgColor = typedArray.getColor(R.styleable.ProgressWheel_bg_color, bgColor);
        progressColor = typedArray.getColor(R.styleable.ProgressWheel_progress_color, progressColor);
    }

    private void disableHardwareAccelerate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);


        // Angle between the vertical at the centre and the line to the top-right corner. A 100×100
        // view gives 45, and a 200×100 view gives atan(2), about 63.
        int standardAngle = (int) (Math.atan(1.0 * this.getWidth() / this.getHeight()) * 180 / Math.PI);

        Paint paint = new Paint();
        paint.setColor(bgColor);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, this.getWidth(), this.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        Path path = new Path();
        path.moveTo(this.getWidth() / 2, this.getHeight() / 2);
        path.lineTo(this.getWidth() / 2, 0);
        // Each branch covers the stretch of border where the sweep ends: top right, right upper,
        // right lower, bottom right, bottom left, left lower, left upper, top left. For 100×100 at
        // 30°, distance = 100·tan30°/2 ≈ 28, so the edge point is (78, 0).
        if (progress < standardAngle) {
            int distance = (int) (this.getHeight() * Math.tan(Math.PI * progress / 180) / 2);
            path.lineTo(this.getWidth() / 2 + distance, 0);
            path.lineTo(this.getWidth() / 2, this.getHeight() / 2);
        } else if (progress < 90) {
            path.lineTo(this.getWidth(), 0);
            // On the side edges the offset from mid-height uses the angle measured from the
            // horizontal. For 100×100 at 60°, 100·tan30°/2 ≈ 28 gives the point (100, 22).
            int distance = (int) (this.getWidth() * Math.tan(Math.PI * (90 - progress) / 180) / 2);
            path.lineTo(this.getWidth(), this.getHeight() / 2 - distance);
            path.lineTo(this.getWidth() / 2, this.getHeight() / 2);
        } else if (progress < 180 - standardAngle) {
            path.lineTo(this.getWidth(), 0);
            int distance = (int) (this.getWidth() * Math.tan(Math.PI * (progress - 90) / 180) / 2);
            path.lineTo(this.getWidth(), this.getHeight() / 2 + distance);
            path.lineTo(this.getWidth() / 2, this.getHeight() / 2);
        } else if (progress < 180) {
            path.lineTo(this.getWidth(), 0);
            path.lineTo(this.getWidth(), this.getHeight());
            int distance = (int) (this.getHeight() * Math.tan(Math.PI * (180 - progress) / 180) / 2);
            path.lineTo(this.getWidth() / 2 + distance, this.getHeight());
            path.lineTo(this.getWidth() / 2, this.getHeight() / 2);
        } else if (progress < 180 + standardAngle) {
            path.lineTo(this.getWidth(), 0);
            path.lineTo(this.getWidth(), this.getHeight());
            int distance = (int) (this.getHeight() * Math.tan(Math.PI * (progress - 180) / 180) / 2);
            path.lineTo(this.getWidth() / 2 - distance, this.getHeight());
            path.lineTo(this.getWidth() / 2, this.getHeight() / 2);
        } else if (progress < 270) {
            path.lineTo(this.getWidth(), 0);
            path.lineTo(this.getWidth(), this.getHeight());
            path.lineTo(0, this.getHeight());
            // On the left edge the corners already passed are added first, then the offset is
            // measured from mid-height. For 100×100 at 240°, 100·tan30°/2 ≈ 28 gives the point (0,
            // 78).
            int distance = (int) (this.getWidth() * Math.tan(Math.PI * (270 - progress) / 180) / 2);
            path.lineTo(0, this.getHeight() / 2 + distance);
            path.lineTo(this.getWidth() / 2, this.getHeight() / 2);
        } else if (progress < 360 - standardAngle) {
            path.lineTo(this.getWidth(), 0);
            path.lineTo(this.getWidth(), this.getHeight());
            path.lineTo(0, this.getHeight());
            int distance = (int) (this.getWidth() * Math.tan(Math.PI * (progress - 270) / 180) / 2);
            path.lineTo(0, this.getHeight() / 2 - distance);
            path.lineTo(this.getWidth() / 2, this.getHeight() / 2);
        } else if (progress < 360) {
            path.lineTo(this.getWidth(), 0);
            path.lineTo(this.getWidth(), this.getHeight());
            path.lineTo(0, this.getHeight());
            path.lineTo(0, 0);
            int distance = (int) (this.getHeight() * Math.tan(Math.PI * (360 - progress) / 180) / 2);
            path.lineTo(this.getWidth() / 2 - distance, 0);
            path.lineTo(this.getWidth() / 2, this.getHeight() / 2);
        } else {
            path.lineTo(this.getWidth(), 0);
            path.lineTo(this.getWidth(), this.getHeight());
            path.lineTo(0, this.getHeight());
            path.lineTo(0, 0);
            path.lineTo(this.getWidth() / 2, 0);
        }
        paint.setColor(progressColor);
        // SRC_IN keeps the sweep only where the background already has pixels, so the rounded
        // corners stay clipped. The other branch uses DST_IN, which keeps existing pixels only
        // where the path is drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }

        canvas.drawPath(path, paint);


        if (!TextUtils.isEmpty(text)) {
            paint.setColor(Color.WHITE);// 设置画笔颜色
            paint.setTextSize(textSize);// 设置画笔字体大小
            paint.setTextAlign(Paint.Align.CENTER);// 设置画笔字体是否居中
            Paint.FontMetrics fm = paint.getFontMetrics();
            float textHeight = fm.bottom - fm.top;
            // Centres the text's full height vertically. For a height of 100 with top −20 and
            // bottom 5, textHeight is 25 and y = 100 − 37.5 − 5 = 57.5.
            float y = getHeight() - (getHeight() - textHeight) / 2 - fm.bottom;// Baseline为字体的基线位置，top为字体的最顶部位置，bottom为字体的最底部位置。
            canvas.drawText(text, getWidth() / 2, y, paint);// 绘制字符串
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate queues a redraw from any thread.
        postInvalidate();
    }

    /**
     * Only stores the text. It shows on the next draw, for example after a setProgress call.
     */
    public void setText(int resId) {
        this.text = getResources().getString(resId);
    }

    public void setText(String text) {
        this.text = text;
    }

}
