package com.eldeza.c2x.presentation.QR;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's preview; each frame goes to the preview callback, and autofocus starts with
 * the preview. Without a camera it shows nothing.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Null when no camera is available. Every surface callback then returns without touching it.
     */
    private final Camera mCamera;
    private final Camera.PreviewCallback previewCallback;
    private final Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback,
                         Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        mCamera = camera;
        this.previewCallback = previewCallback;
        this.autoFocusCallback = autoFocusCallback;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null)
            return;
        try {
            // A failure here is only logged; surfaceChanged sets the display again.
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The preview is stopped before the surface changes and started again after.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null)
            return;
        try {
            // Any error here, including from a released camera, is only logged, so the preview may
            // stay blank.
            mCamera.stopPreview();
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            // Autofocus is requested once per surface change; any repeat has to come from
            // autoFocusCallback.
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CameraActivity releases the camera when it pauses.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
