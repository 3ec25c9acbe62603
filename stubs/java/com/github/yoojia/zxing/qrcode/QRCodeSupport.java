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

    public static class CameraManager {
        private Camera camera;

        public Camera getCamera() {
            return camera;
        }
    }

    public static class CameraController {
        private final CameraManager cameraManager = new CameraManager();

        public CameraManager getCameraManager() {
            return cameraManager;
        }
    }

    private final CameraController controller = new CameraController();
    private final Decoder decoder = new Decoder.Builder().build();
    private final OnResultListener listener;

    public QRCodeSupport(SurfaceView surfaceView, OnResultListener resultListener) {
        listener = resultListener;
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
        Camera camera = controller.cameraManager.camera;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            controller.cameraManager.camera = null;
        }
    }
}
