// Stand-in for cocos2d-x (org.cocos2dx.lib.Cocos2dxActivity), the customised build the games run in.
// It loads the engine's native library and builds the GL view with its text field; the subclass
// starts the engine (initCocosEngine) when it is ready to, and, once the view has a size the game
// accepts, renders the first frame's set-up. The engine itself is native (a stand-in library
// here), so no frames are drawn.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";

    protected Cocos2dxGLSurfaceView mGLSurfaceView;
    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        if (onLoadNativeLibraries() != 0) {
            Log.e(TAG, "native libraries not loaded");
            finish();
            return;
        }
        init();
    }

    /** Loads the library named by the manifest's "android.app.lib_name" (cocos2dlua by default); 0 when loaded. */
    protected int onLoadNativeLibraries() {
        String libName = "cocos2dlua";
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getIntent().getComponent(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("android.app.lib_name") != null) {
                libName = info.metaData.getString("android.app.lib_name");
            }
        } catch (Exception ignored) {
        }
        try {
            System.loadLibrary(libName);
            return 0;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "loadLibrary " + libName, e);
            return 1;
        }
    }

    public void init() {
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Cocos2dxEditText editText = new Cocos2dxEditText(this);
        mFrameLayout.addView(editText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Unlike cocos2d-x, no Cocos2dxRenderer or EGL setting is given to this view before it is
        // added.
        mGLSurfaceView = onCreateView();
        mGLSurfaceView.setCocos2dxEditText(editText);
        mFrameLayout.addView(mGLSurfaceView);
        setContentView(mFrameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    protected void initCocosEngine() {
    }

    public void runOnGLThread(Runnable runnable) {
        mGLSurfaceView.queueEvent(runnable);
    }

    /** Called with the view's size; the render set-up runs when the game accepts the size. */
    public boolean initGLRender(int width, int height, Runnable initRenderTask) {
        if (!verifySurface(width, height)) {
            return false;
        }
        if (initRenderTask != null) {
            runOnGLThread(initRenderTask);
        }
        return true;
    }

    public boolean verifySurface(int width, int height) {
        return width > 0 && height > 0;
    }

    public boolean is3DGame() {
        return false;
    }

    public void brandingDimiss() {
    }

    public int notchHeight() {
        return 0;
    }

    public int fixEditDialogOffset(int usrHeight, char i) {
        return usrHeight;
    }

    public void destoryRuntime() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGLSurfaceView != null) {
            mGLSurfaceView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGLSurfaceView != null) {
            mGLSurfaceView.onPause();
        }
    }
}
