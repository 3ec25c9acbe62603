/*
 * A GridView subclass that adds no behavior of its own: each of its three constructors passes its
 * arguments unchanged to the matching GridView constructor, so it acts exactly like a plain
 * GridView.
 */
package com.uc108.mobile.gamecenter.profilemodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class LocalstarGridView extends GridView {

  public LocalstarGridView(Context context) {
    super(context);
  }

  public LocalstarGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LocalstarGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
