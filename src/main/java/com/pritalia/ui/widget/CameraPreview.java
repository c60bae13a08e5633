/*
 * Binds a camera to this view's surface through the SurfaceHolder callbacks: when the surface is
 * created it becomes the preview display, and on each size or format change the preview is
 * restarted with the frame callback and an autofocus is requested. Nothing happens when the
 * surface is destroyed, so this view never stops or releases the camera.
 */
package com.pritalia.ui.widget;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pritalia.helper.Logger;

import java.io.IOException;

/**
 * Shows the camera's preview and hands each frame and focus result to the given callbacks. The
 * camera may be null (none available): the view then stays empty.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final Logger LOGGER = Logger.getLogger(CameraPreview.class);
    private final Camera mCamera;
    private final Camera.PreviewCallback mPreviewCallback;
    private final Camera.AutoFocusCallback mAutoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb,
                         Camera.AutoFocusCallback autoFocusCb) {
        super(context);
        mCamera = camera;
        mPreviewCallback = previewCb;
        mAutoFocusCallback = autoFocusCb;
        // Without this registration none of the surface callbacks below would be called.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            LOGGER.e("camera preview", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null || holder.getSurface() == null) {
            return;
        }
        // The preview is stopped and restarted on every change so it follows the new surface;
        // autoFocus comes last because it is only valid while a preview is running.
        mCamera.stopPreview();
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewCallback(mPreviewCallback);
        mCamera.startPreview();
        mCamera.autoFocus(mAutoFocusCallback);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
