/*
 * A Button that styles itself as the confirm action of a dialog; each of the three constructors
 * runs initView after the superclass has applied any XML attributes and styles.
 */
package com.ct108.h5game.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.ct108.wechatpay.ct_h5game.R;

public class ConfirmButton extends Button {

    public ConfirmButton(Context context) {
        super(context);
        initView(context);
    }

    public ConfirmButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConfirmButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    /**
     * Runs last, so this bold style, fixed text color, confirm background and 14 dp size override
     * matching values from XML.
     */
    private void initView(Context context) {
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        setTextColor(Color.parseColor("#ffffff"));
        setBackgroundResource(R.drawable.h5_bg_dialog_btn_ok);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
    }

}
