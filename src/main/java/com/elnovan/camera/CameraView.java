package com.elnovan.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview (android.hardware.Camera). openAsync opens a camera off the main thread and
 * shows its preview once the surface exists; close releases it. A tap focuses on the tapped
 * point. getCamera hands the open camera to the recorder.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = CameraView.class.getSimpleName();
    /**
     * Half the side of the square focus area, in the camera's -1000..1000 coordinates.
     */
    private static final int FOCUS_AREA_HALF = 100;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Camera mCamera;
    private int mCameraId = -1;
    /**
     * Raised by every open and close, so an open that finishes after a later call is dropped.
     */
    private int mOpenGeneration;
    private boolean mSurfaceReady;
    private boolean mPreviewing;
    private int mDisplayOrientation;
    private int mPictureRotation = -1;
    private boolean mUseOrientationListener = true;
    private final OrientationEventListener mOrientationListener;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                updatePictureRotation(orientation);
            }
        };
    }

    /**
     * The id of the first camera facing that way (Camera.CameraInfo.CAMERA_FACING_BACK or
     * CAMERA_FACING_FRONT), or -1 when there is none.
     */
    public static int findCameraId(int facing) {
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Closes the camera in use, then opens the camera with this id on a background thread. The
     * camera is taken over on the main thread and its preview starts when the surface is ready.
     */
    public void openAsync(final int cameraId) {
        close();
        if (cameraId < 0) {
            Log.w(TAG, "no camera to open");
            return;
        }
        final int generation = mOpenGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Camera camera;
                try {
                    camera = Camera.open(cameraId);
                } catch (RuntimeException e) {
                    Log.e(TAG, "camera " + cameraId + " could not be opened", e);
                    return;
                }
                if (camera == null) {
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != mOpenGeneration) {
                            camera.release();
                            return;
                        }
                        attach(camera, cameraId);
                    }
                });
            }
        }, "CameraView-open").start();
    }

    private void attach(Camera camera, int cameraId) {
        mCamera = camera;
        mCameraId = cameraId;
        mPictureRotation = -1;
        try {
            mDisplayOrientation = displayOrientation(cameraId);
            mCamera.setDisplayOrientation(mDisplayOrientation);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            Camera.Size previewSize = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(TAG, "camera setup failed", e);
        }
        if (mSurfaceReady) {
            startPreview();
        }
        updateOrientationListener();
    }

    /**
     * Stops the preview and releases the camera. Safe to call when none is open.
     */
    public void close() {
        mOpenGeneration++;
        mOrientationListener.disable();
        if (mCamera != null) {
            try {
                if (mPreviewing) {
                    mCamera.stopPreview();
                }
                mCamera.release();
            } catch (RuntimeException e) {
                Log.e(TAG, "camera release failed", e);
            }
            mCamera = null;
            mCameraId = -1;
            mPreviewing = false;
        }
    }

    /**
     * The open camera, or null while none is open (also right after openAsync, until it opens).
     */
    public Camera getCamera() {
        return mCamera;
    }

    /**
     * With true, the camera's picture rotation follows the device's orientation while a camera
     * is open; with false it is left alone.
     */
    public void setUseOrientationListener(boolean useOrientationListener) {
        mUseOrientationListener = useOrientationListener;
        updateOrientationListener();
    }

    private void updateOrientationListener() {
        if (mUseOrientationListener && mCamera != null && mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    private void updatePictureRotation(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN || mCamera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int rounded = ((orientation + 45) / 90 * 90) % 360;
        int rotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (info.orientation - rounded + 360) % 360
                : (info.orientation + rounded) % 360;
        if (rotation == mPictureRotation) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setRotation(rotation);
            mCamera.setParameters(parameters);
            mPictureRotation = rotation;
        } catch (RuntimeException e) {
            Log.e(TAG, "picture rotation failed", e);
        }
    }

    /**
     * The preview rotation that shows the camera's image upright on the current display.
     */
    private int displayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // the front image is mirrored
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The largest supported size whose shape is nearest the view's, or null when the view or
     * the list gives nothing to go by.
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        boolean rotated = mDisplayOrientation == 90 || mDisplayOrientation == 270;
        double viewRatio = rotated ? (double) getHeight() / getWidth() : (double) getWidth() / getHeight();
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double diff = Math.abs((double) size.width / size.height - viewRatio);
            if (best == null || diff < bestDiff - 0.01
                    || (Math.abs(diff - bestDiff) <= 0.01 && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        return best;
    }

    private void startPreview() {
        if (mCamera == null || mPreviewing) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
            mPreviewing = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceReady = true;
        // A running preview is left as it is: the recorder may be using the camera.
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null && mPreviewing) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop preview failed", e);
            }
        }
        mPreviewing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                focusAt(event.getX(), event.getY());
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Auto-focuses (and meters) on a square around the view point, where the camera supports it.
     */
    private void focusAt(float x, float y) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes == null || !focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                return;
            }
            if (getWidth() > 0 && getHeight() > 0) {
                List<Camera.Area> areas = new ArrayList<>();
                areas.add(new Camera.Area(focusRect(x, y), 1000));
                if (parameters.getMaxNumFocusAreas() > 0) {
                    parameters.setFocusAreas(areas);
                }
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    parameters.setMeteringAreas(areas);
                }
            }
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            mCamera.cancelAutoFocus();
            mCamera.setParameters(parameters);
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.d(TAG, "auto focus " + (success ? "done" : "failed"));
                }
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "focus failed", e);
        }
    }

    /**
     * The focus square around a view point, in the camera driver's -1000..1000 coordinates.
     */
    private Rect focusRect(float x, float y) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        // Driver coordinates to view coordinates, then inverted.
        Matrix matrix = new Matrix();
        matrix.setScale(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1, 1);
        matrix.postRotate(mDisplayOrientation);
        matrix.postScale(getWidth() / 2000f, getHeight() / 2000f);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        int centerX = clamp(Math.round(point[0]), -1000 + FOCUS_AREA_HALF, 1000 - FOCUS_AREA_HALF);
        int centerY = clamp(Math.round(point[1]), -1000 + FOCUS_AREA_HALF, 1000 - FOCUS_AREA_HALF);
        return new Rect(centerX - FOCUS_AREA_HALF, centerY - FOCUS_AREA_HALF,
                centerX + FOCUS_AREA_HALF, centerY + FOCUS_AREA_HALF);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onDetachedFromWindow() {
        mOrientationListener.disable();
        super.onDetachedFromWindow();
    }
}
