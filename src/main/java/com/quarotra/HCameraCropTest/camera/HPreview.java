/*
 * Ties the camera's lifetime to the surface. The holder callbacks open the camera and attach it to
 * the surface when it is created, restart the preview on each size or format change, and release
 * it when the surface is destroyed. Both constructors register the view as its own holder's
 * callback, which drives this cycle.
 */
package com.quarotra.HCameraCropTest.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview surface for HCameraActivity: opens the back camera while the surface exists and
 * shows its preview; mCamera is the open camera (null while there is none).
 */
public class HPreview extends SurfaceView implements SurfaceHolder.Callback {

    public Camera mCamera;

    public HPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public HPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open returns null on a device with no back camera; if opening or attaching
            // fails, whatever was opened is released so mCamera ends null.
            mCamera = Camera.open();
            if (mCamera != null)
                mCamera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null)
            return;
        // Stopping before starting lets the preview pick up the new surface size; the first change
        // after creation is what starts the preview.
        mCamera.stopPreview();
        mCamera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
