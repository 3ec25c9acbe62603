// Stand-in for cocos2d-x (org.cocos2dx.lib.Cocos2dxEditText): the text field over the game view.
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.EditText;

public class Cocos2dxEditText extends EditText {
    public Cocos2dxEditText(Context context) {
        super(context);
    }
}
