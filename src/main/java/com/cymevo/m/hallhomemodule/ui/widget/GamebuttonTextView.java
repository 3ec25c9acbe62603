/*
 * Draws button text in two passes, a gradient-coloured outline and then a gradient fill, using a
 * rounded font loaded from the app assets. Colours come from the GamebuttonTextView styleable
 * attributes, with defaults, and the font is created lazily at the first measure. A companion
 * TextView mirrors this view's text, typeface, layout params, measure and layout, but onDraw
 * paints both passes straight onto the canvas. The one-argument constructor skips initAttr, so all
 * four colours stay 0, which is transparent.
 */
package com.cymevo.m.hallhomemodule.ui.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.uc108.gamecenter.commonutils.utils.PxUtils;

public class GamebuttonTextView extends TextView {
	private TextView outlineTextView = null;

	/**
	 * Each gradient is built once, using the view height at the first draw, and is reused after
	 * that.
	 */
	private LinearGradient shadowGradient;
	private LinearGradient textGradient;
	private int textStartColor;
	private int textEndColor;
	private int shadowStartColor;
	private int shadowEndColor;


	/**
	 * 描边的paint
	 */
	private TextPaint strokePaint;
	/**
	 * The path is relative to the app's assets folder.
	 */
	private String fontPath = "fonts/yuanti.ttf";
	private Typeface fontType;
	private Context context;

	public GamebuttonTextView(Context context) {
		super(context);
		this.context = context;
		outlineTextView = new TextView(context);
	}

	public GamebuttonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAttr(attrs);
		outlineTextView = new TextView(context, attrs);
	}

	public GamebuttonTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initAttr(attrs);
		outlineTextView = new TextView(context, attrs, defStyle);
	}

	private void initAttr(AttributeSet attrs){
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GamebuttonTextView);
		// Each colour uses the given default when the attribute is missing, and the array is
		// recycled once all four are read.
		textStartColor = typedArray.getColor(R.styleable.GamebuttonTextView_text_start_color, Color.parseColor("#ffe387"));//默认文字渐变起始色
		textEndColor = typedArray.getColor(R.styleable.GamebuttonTextView_text_end_color, Color.parseColor("#fffbed"));//默认文字渐变结束色
		shadowStartColor = typedArray.getColor(R.styleable.GamebuttonTextView_shadow_start_color, Color.parseColor("#0b3220"));//默认描边渐变起始色
		shadowEndColor = typedArray.getColor(R.styleable.GamebuttonTextView_shadow_end_color, Color.parseColor("#228558"));//默认描边渐变结束色
		typedArray.recycle();
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		outlineTextView.setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The typeface is created once, here, because it needs the Context's AssetManager.
		if (fontType == null) {
			AssetManager assertManager = context.getAssets();
			fontType = Typeface.createFromAsset(assertManager, fontPath);
		}

		// 文字改变时同步描边文字
		final CharSequence outerText = outlineTextView.getText();
		// The companion and this view get the text and typeface again only when the text has
		// changed, and a redraw is then requested.
		if (outerText == null || !outerText.equals(this.getText())) {
			outlineTextView.setText(this.getText());
			outlineTextView.setTypeface(fontType);
			this.setTypeface(fontType);
			postInvalidate();
		}
		outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 说明：布局设置界面
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The companion gets the same bounds as this view.
		outlineTextView.layout(left, top, right, bottom);
		super.onLayout(changed, left, top, right, bottom);
	}


	/**
	 * 说明：绘制界面 先画描边再画文字
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is never called, so all visible text comes from the two drawText calls
		// below. The stroke paint copies the size, flags and alpha of the fill paint so the
		// outline lines up with the glyphs.
		if (strokePaint == null) {
			strokePaint = new TextPaint();
		}
		TextPaint paint = this.getPaint();
		//设置字体样式一定与原来的一样
		strokePaint.setTextSize(paint.getTextSize());
		strokePaint.setTypeface(fontType);
		strokePaint.setFlags(paint.getFlags());
		strokePaint.setAlpha(paint.getAlpha());
		//设置描边效果
		strokePaint.setFakeBoldText(true);

		//设置STROKE效果，不想和原来的一样，所以需要重新去画。因为Style是属于一个画笔的内部的属性，所以需要新建一个画笔即可
		strokePaint.setStyle(Paint.Style.STROKE);
		// A 3dp stroke is centred on the glyph edges, so half of it spreads outside the fill.
		strokePaint.setStrokeWidth(PxUtils.dip2px(3));
		if (shadowGradient == null) {
			shadowGradient = new LinearGradient(0f,0f,0f,getHeight(),new int[]{shadowStartColor,shadowEndColor},null,Shader.TileMode.CLAMP);
		}
		strokePaint.setShader(shadowGradient);
		//绘制要描边的文字
		String text = this.getText().toString();
		// Centres the text horizontally. Example: a width of 200 and a measured text of 120 give x
		// = 40. Both passes use this x and the view baseline, so the fill lands inside the
		// outline.
		float curx = (getWidth()-strokePaint.measureText(text))/2;
		canvas.drawText(text,curx,this.getBaseline(),strokePaint);
		//设置在去画文字
		paint.setStyle(Paint.Style.FILL);

		//渐变
		if (textGradient == null) {
			textGradient = new LinearGradient(0f,0f,0f,getHeight(),new int[]{textStartColor,textEndColor},null, Shader.TileMode.CLAMP);
		}
		// The fill shader and bold flag are set on the view's own paint, so they stay in place
		// after this draw.
		paint.setShader(textGradient);
		//设置文字加粗
		paint.setFakeBoldText(true);
		paint.setTypeface(fontType);
		//绘制内部的文字
		canvas.drawText(text,curx,this.getBaseline(),paint);
	}
}
