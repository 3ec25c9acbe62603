/*
 * Draws a horizontal progress bar in three layers: a gradient border, a gradient fill up to the
 * current progress, and a centered caption. The caption is cut out of the filled part and painted
 * in the text color over the unfilled part. XML attributes set the sizes and colors at
 * construction. onMeasure builds the paints, the inset rectangle and two offscreen bitmaps once
 * the view has a usable size. Each onDraw runs three passes in order: border, fill with cut-out
 * text, then the text slice to the right of the fill. setProgress, setText and setColors only
 * change fields and invalidate, so drawing relies on init having run first.
 */
package com.cymevo.m.hallhomemodule.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.cymevo.m.hallhomemodule.R;

public class UpdateProgressbar extends View {

    /**
     * 进度条大小
     */
    private float maxProgress = 100f;
    /**
     * 进度条当前进度
     */
    private float progress;
    /**
     * 圆角半径
     */
    private int radius;
    /**
     * 边框画笔
     */
    private Paint bgPaint;
    /**
     * 进度条画笔
     */
    private Paint pgPaint;

    /**
     * 文字画笔
     */
    private Paint textPaint;

    /**
     * 文本区域
     */
    private Rect textRect;

    /**
     * 颜色渐变渲染器
     */
    private LinearGradient linearGradient;
    /**
     * 边框宽度
     */
    private int borderWidth;
    /**
     * 边框区域（绘制圆角矩形）
     */
    private RectF bgRectf;
    /**
     * 开始颜色
     */
    private int startColor;
    /**
     * 结束颜色
     */
    private int endColor;
    /**
     * 颜色进度的画布
     */
    private Canvas pgCanvas;
    /**
     * 颜色进度的画布bitmap
     */
    private Bitmap pgBitmap;

    /**
     * 文字的画布
     */
    private Canvas txtCanvas;
    /**
     * 文字的画布bitmap
     */
    private Bitmap txtBitmap;

    /**
     * 进度条上的文字
     */
    private String text = "";

    /**
     * 进度条上文字的颜色
     */
    private int textColor;

    /**
     * 进度条上文字的尺寸
     */
    private int textSize;

    /**
     * Caption cached by each draw pass from getProgressText before it is measured and drawn.
     */
    private String progressText;

    public UpdateProgressbar(Context context) {
        this(context, null);
    }

    public UpdateProgressbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateProgressbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    /**
     * endColor and textColor fall back to startColor, so setting only startColor gives a
     * single-color bar with text of the same color. Unset sizes default to 12 px text, no corner
     * rounding and a 1 px border.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.UpdateProgressbar);
        try {
            textSize = ta.getDimensionPixelOffset(R.styleable.UpdateProgressbar_game_textSize, 12);
            startColor = ta.getColor(R.styleable.UpdateProgressbar_game_startColor, Color.parseColor("#40c4ff"));
            endColor = ta.getColor(R.styleable.UpdateProgressbar_game_endColor, startColor);
            textColor = ta.getColor(R.styleable.UpdateProgressbar_game_textColor, startColor);
            radius = ta.getDimensionPixelOffset(R.styleable.UpdateProgressbar_game_radius, 0);
            borderWidth = ta.getDimensionPixelOffset(R.styleable.UpdateProgressbar_game_borderWidth, 1);
        } finally {
            // Recycling in finally returns the TypedArray even if one of the reads throws.
            ta.recycle();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is taken from the spec size whatever its mode, so the bar fills the width its
        // parent offers.
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = 0;
        switch (specHeightMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            // These cases fall through to default on purpose, so AT_MOST, UNSPECIFIED and EXACTLY
            // all set the measured size and run init.
            case MeasureSpec.EXACTLY:
                height = specHeightSize;
            default:
                setMeasuredDimension(specWidthSize, height);
                // Paints, rects and bitmaps are built on the first measure that leaves room for the
                // bitmaps (an AT_MOST 0 before layout does not) and rebuilt whenever the measured
                // size no longer matches them.
                if (getMeasuredWidth() > borderWidth && getMeasuredHeight() > borderWidth
                        && (null == pgBitmap || pgBitmap.getWidth() != getMeasuredWidth() - borderWidth
                        || pgBitmap.getHeight() != getMeasuredHeight() - borderWidth)) {
                    init();
                }
                break;
        }
    }

    /**
     * Rebuilds all paints, geometry and bitmaps from the current measured size and colors. The
     * border gradient keeps the colors present at this call, so later setColors calls reach the
     * fill and text but not the border until init runs again.
     */
    private void init() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(borderWidth);

        // 进度区的画笔设置抗锯齿
        pgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pgPaint.setStyle(Paint.Style.FILL);

        // 文本区的画笔设置抗锯齿
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);

        textRect = new Rect();
        // Inset by borderWidth on every side so the stroke, which is centered on the rectangle
        // edge, stays inside the view. For example, a 300x40 view with a 2 px border gives 2,2 to
        // 298,38.
        bgRectf = new RectF(borderWidth, borderWidth, getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth);

        // The gradient runs from x 0 to the rectangle's right edge and clamps beyond it, so the
        // border shades from startColor on the left to endColor on the right.
        linearGradient = new LinearGradient(0, 0, bgRectf.right, 0, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);

        initBitmap();
    }

    private void initBitmap() {
        // Both bitmaps are the measured size minus one borderWidth, the same size onMeasure
        // compares against when deciding to rebuild. ARGB_8888 keeps an alpha channel, so cleared
        // and cut-out pixels stay transparent.
        pgBitmap = Bitmap.createBitmap(getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth, Bitmap.Config.ARGB_8888);
        pgCanvas = new Canvas(pgBitmap);

        txtBitmap = Bitmap.createBitmap(getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth, Bitmap.Config.ARGB_8888);
        txtCanvas = new Canvas(txtBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Order matters: the fill is painted over the border, and the plain text pass comes last
        // so it lands on top of the unfilled area.
        drawBackGround(canvas);

        drawProgress(canvas);

        drawProgressText(canvas);
    }

    /**
     * 绘制进度条背景图
     *
     * @param canvas 原始画布
     */
    private void drawBackGround(Canvas canvas) {
        bgPaint.setShader(linearGradient);
        canvas.drawRoundRect(bgRectf, radius, radius, bgPaint);
    }

    /**
     * 绘制进度条进度图
     *
     * @param canvas 原始画布
     */
    @SuppressLint("WrongConstant")
    private void drawProgress(Canvas canvas) {

        // Clears the whole offscreen bitmap to transparent so the previous frame's fill and text
        // do not linger when progress or text changes.
        pgCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Fill edge in view pixels: progress 40 of 100 on a 300 px wide view gives 120.
        float right = (progress / maxProgress) * getMeasuredWidth();
        pgCanvas.save(Canvas.CLIP_SAVE_FLAG);
        // The clip confines the gradient and both text passes below to the region from the border
        // to the fill edge.
        pgCanvas.clipRect(borderWidth, borderWidth, right, getMeasuredHeight() - borderWidth);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The drawable spans the whole bitmap, so the color at any x stays the same whatever the
        // progress; the clip only reveals more of it.
        gradientDrawable.setBounds(0, 0, pgCanvas.getWidth(), pgCanvas.getHeight());
        gradientDrawable.setColors(new int[]{startColor, endColor});
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.draw(pgCanvas);
        progressText = getProgressText();
        textPaint.getTextBounds(progressText, 0, progressText.length(), textRect);
        int tWidth = textRect.width();
        int tHeight = textRect.height();
        // Integer division on the int difference centers the text horizontally and drops any half
        // pixel: a 300 px view with 61 px wide text gives x 119.
        final float xCoordinate = (getMeasuredWidth() - tWidth) / 2;
        final float yCoordinate = (getMeasuredHeight() + tHeight - borderWidth * 2) / 2;//让文字在进度条的上下居中
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setXfermode(null);
        // This first pass paints the text opaque over the fill, so the next pass has text-shaped
        // destination pixels to act on.
        pgCanvas.drawText(getProgressText(), 0, getProgressText().length(), xCoordinate, yCoordinate, textPaint);
        // SRC_OUT keeps the source only where the destination is transparent, so drawing the same
        // text again clears the text pixels lying on the fill and leaves letter-shaped holes in
        // the filled part.
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        textPaint.setColor(textColor);
        pgCanvas.drawText(getProgressText(), 0, getProgressText().length(), xCoordinate, yCoordinate, textPaint);
        // Resets the xfermode so drawProgressText, which shares textPaint, draws its text
        // normally.
        textPaint.setXfermode(null);
        pgCanvas.restore();
        // The bitmap is used as a shader so the round rect below paints it inside rounded corners.
        // Bitmap and view coordinates line up because the shader has no translation.
        BitmapShader bitmapShader = new BitmapShader(pgBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        pgPaint.setShader(bitmapShader);
        // Only pixels inside bgRectf are painted, so the fill stays within the border and its
        // transparent holes leave the canvas beneath unchanged.
        canvas.drawRoundRect(bgRectf, radius, radius, pgPaint);
    }

    /**
     * 通过裁剪的方式绘制出进度条上的文本
     *
     * @param canvas 原始画布
     */
    @SuppressLint("WrongConstant")
    private void drawProgressText(Canvas canvas) {
        // Draws the caption in textColor only to the right of the fill edge. It renders the
        // caption into txtBitmap and copies out the slice the fill does not cover.
        progressText = getProgressText();
        textPaint.setColor(textColor);
        textPaint.getTextBounds(progressText, 0, progressText.length(), textRect);
        int tWidth = textRect.width();
        int tHeight = textRect.height();
        final float xCoordinate = (getMeasuredWidth() - tWidth) / 2;
        final float yCoordinate = (getMeasuredHeight() + tHeight - borderWidth) / 2;//让文字在进度条的上下居中

        canvas.save();
        txtCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        txtCanvas.drawText(progressText, xCoordinate, yCoordinate, textPaint);
        // Same fill edge as drawProgress, truncated to whole pixels: 40 of 100 on 300 px gives
        // start 120.
        int start = (int) (getMeasuredWidth() * progress / maxProgress);
        // The slice runs to the bitmap's right edge, because txtBitmap is the width minus
        // borderWidth, so start plus width lands on it exactly. With a 1 px border that is 179 px
        // in the example.
        int width = getMeasuredWidth() - borderWidth - start;
        // At or near full progress the width is zero or negative and no slice is drawn, since the
        // fill already carries the text as holes.
        if (width > 0) {
            // The slice skips the top borderWidth rows and is the height minus two borders tall,
            // so it ends exactly on the bitmap's bottom edge.
            Bitmap bb = Bitmap.createBitmap(txtBitmap, start, borderWidth, width, getMeasuredHeight() - borderWidth * 2);
            canvas.translate(start, 0);
            canvas.drawBitmap(bb, 0, 0, null);
            // A new slice bitmap is made every frame, so it is recycled as soon as it has been
            // drawn.
            bb.recycle();
            canvas.restore();
        }
    }

    private String getProgressText() {
        return text;
    }

    @SuppressLint("WrongConstant")
    private void drawColorProgressText(Canvas canvas) {
        //进度区的文字挖洞
        textPaint.setColor(Color.WHITE);
        int tWidth = textRect.width();
        int tHeight = textRect.height();
        final float xCoordinate = (getMeasuredWidth() - tWidth) / 2;
        final float yCoordinate = (getMeasuredHeight() + tHeight - borderWidth * 2) / 2;//让文字在进度条的上下居中
        float progressWidth = (progress / maxProgress) * getMeasuredWidth();
        if (progressWidth > xCoordinate) {
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            //关键点：通过裁剪的方式绘制渐进式字体
            float right = Math.min(progressWidth, xCoordinate + tWidth * 1.1f);
            canvas.clipRect(xCoordinate, 0, right, getMeasuredHeight());
            //绘制裁剪的字体
            canvas.drawText(progressText, xCoordinate, yCoordinate, textPaint);
            canvas.restore(); // 需要回rollback
        }
    }

    /**
     * 设置进度值（取值范围：0-100）
     */
    public void setProgress(int progress) {
        // Negative values reset to 0 and are always accepted; values above maxProgress are stored
        // as 100.
        if (progress < 0) {
            progress = 0;
        } else if (progress > maxProgress) {
            progress = 100;
        } else if (progress < this.progress) {
            return;
        }
        this.progress = progress;
        //立即更新界面值
        invalidate();
    }

    /**
     * 设置进度条提示文字
     */
    public void setText(String text) {
        // The caption must not be null, because both draw passes call length() on it.
        this.text = text;
        //立即更新界面值
        invalidate();
    }

    /**
     * 设置颜色
     *
     * @param startColor 开始色
     * @param endColor   结束色
     * @param textColor  文字颜色
     */
    public void setColors(int startColor, int endColor,int textColor) {
        // The fill and text pick up these colors on the next draw; the border gradient was built
        // in init and keeps its earlier colors.
        this.startColor = startColor;
        this.endColor = endColor;
        this.textColor = textColor;
        //立即更新界面值
        invalidate();
    }
}
