// Stand-in for cocos2d-x (org.cocos2dx.lib.Cocos2dxGLSurfaceView): the game's GL view. The engine's
// renderer is native and not part of this project, so work queued for the GL thread runs, in order,
// on a thread of its own. When the surface gets its size, the renderer asks the activity to set up
// the render (initGLRender); once that is done the engine has drawn its first frame and ends the
// branding (brandingDimiss), as the engine's renderer does.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.KeyEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static HandlerThread glThread;
    private Cocos2dxEditText editText;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    private static synchronized Handler glHandler() {
        if (glThread == null) {
            glThread = new HandlerThread("GLThread");
            glThread.start();
        }
        return new Handler(glThread.getLooper());
    }

    @Override
    public void queueEvent(Runnable r) {
        glHandler().post(r);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!rendering && getContext() instanceof Cocos2dxActivity) {
            final Cocos2dxActivity activity = (Cocos2dxActivity) getContext();
            rendering = activity.initGLRender(w, h, new Runnable() {
                @Override
                public void run() {
                    activity.brandingDimiss();
                }
            });
        }
    }

    private boolean rendering;

    /**
     * Empty, where cocos2d-x's view also resumes GLSurfaceView's render thread and its renderer;
     * onPause below likewise does nothing.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    public void setCocos2dxEditText(Cocos2dxEditText editText) {
        this.editText = editText;
    }

    public Cocos2dxEditText getCocos2dxEditText() {
        return editText;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
