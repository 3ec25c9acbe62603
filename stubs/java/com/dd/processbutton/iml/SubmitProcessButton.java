// Stand-in for android-process-button (com.dd.processbutton): a button that shows progress as a bar
// filling it from the left (0 = normal, 1..99 = in progress, 100 = complete, -1 = error).
package com.dd.processbutton.iml;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

public class SubmitProcessButton extends Button {
    private final Paint progressPaint = new Paint();
    private int progress;

    public SubmitProcessButton(Context context) {
        this(context, null);
    }

    public SubmitProcessButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public SubmitProcessButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progressPaint.setColor(Color.argb(0x66, 0x31, 0xC5, 0x84));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only progress 1 to 99 draws anything here. Unlike the library, 100 and -1 bring no
        // complete or error text or background.
        if (progress > 0 && progress < 100) {
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        }
        super.onDraw(canvas);
    }
}
