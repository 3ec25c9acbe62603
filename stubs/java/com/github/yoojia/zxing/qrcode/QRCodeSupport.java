// Stand-in for NextQRCode (com.github.yoojia.zxing.qrcode.QRCodeSupport): scans QR codes from the
// camera preview shown in a SurfaceView. The camera opens when the surface is created; each preview
// frame is read with ZXing core, and a code found is handed to the listener.
package com.github.yoojia.zxing.qrcode;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class QRCodeSupport {
    public interface OnResultListener {
        void onScanResult(String notNullResult);
    }

    /** Focuses the open camera again at a fixed interval. */
    public static class AutoFocusManager {
        private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        private final Runnable focus;

        AutoFocusManager(final CameraManager manager, final int interval) {
            focus = new Runnable() {
                @Override
                public void run() {
                    Camera camera = manager.camera;
                    if (camera != null) {
                        try {
                            camera.autoFocus(null);
                        } catch (RuntimeException ignored) {
                        }
                        handler.postDelayed(this, interval);
                    }
                }
            };
        }

        void start() {
            handler.post(focus);
        }

        void stop() {
            handler.removeCallbacks(focus);
        }
    }

    public static class CameraManager {
        private Camera camera;
        private AutoFocusManager autoFocusManager;

        public Camera getCamera() {
            return camera;
        }

        public AutoFocusManager getAutoFocusManager() {
            return autoFocusManager;
        }
    }

    public class CameraController {
        private final CameraManager cameraManager = new CameraManager();

        public CameraManager getCameraManager() {
            return cameraManager;
        }

        public void initCamera(SurfaceHolder holder) {
            if (cameraManager.camera == null) {
                open(holder);
            }
        }
    }

    private final CameraController controller = new CameraController();
    private final Decoder decoder = new Decoder.Builder().build();
    private final OnResultListener listener;
    private final SurfaceView surfaceView;

    public QRCodeSupport(SurfaceView surfaceView, OnResultListener resultListener) {
        listener = resultListener;
        this.surfaceView = surfaceView;
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                open(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                close();
            }
        });
    }

    public CameraController getCameraController() {
        return controller;
    }

    /** Opens the camera again on the preview surface, once it exists. */
    public void onResume() {
        SurfaceHolder holder = surfaceView.getHolder();
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            controller.initCamera(holder);
        }
    }

    public void onPause() {
        close();
    }

    /** Focuses every intervalMillis while the camera is open. */
    public void startAuto(int intervalMillis) {
        CameraManager manager = controller.cameraManager;
        if (manager.autoFocusManager != null) {
            manager.autoFocusManager.stop();
        }
        manager.autoFocusManager = new AutoFocusManager(manager, intervalMillis);
        manager.autoFocusManager.start();
    }

    private void open(SurfaceHolder holder) {
        Camera camera;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            return;
        }
        if (camera == null) {
            return;
        }
        controller.cameraManager.camera = camera;
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException ignored) {
        }
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Camera.Size size = cam.getParameters().getPreviewSize();
                if (data == null || size == null) {
                    return;
                }
                String text = decoder.decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                        size.width, size.height, false));
                if (text != null) {
                    listener.onScanResult(text);
                }
            }
        });
        camera.startPreview();
    }

    private void close() {
        if (controller.cameraManager.autoFocusManager != null) {
            controller.cameraManager.autoFocusManager.stop();
            controller.cameraManager.autoFocusManager = null;
        }
        Camera camera = controller.cameraManager.camera;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            controller.cameraManager.camera = null;
        }
    }
}
