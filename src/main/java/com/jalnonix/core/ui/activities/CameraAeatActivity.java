/*
 * Runs a full-screen camera2 capture screen for a document. It opens the first back-facing camera
 * and streams a preview into the TextureView, but only once three things hold: the activity is
 * resumed, the surface exists and camera permission is granted. A button tap builds a second
 * session with a JPEG ImageReader and takes one still. The still's pixel count is checked against
 * a fixed minimum, the image is scaled and rotated into a JPEG file, and the file path and
 * captured size go back to the caller as a LabeledRange result. Capture callbacks run on a
 * HandlerThread that lives from onResume to onPause, and UI work is posted back with
 * runOnUiThread. Errors that go through showErrorDialog are logged to Crashlytics and re-enable
 * the capture button.
 */
package com.jalnonix.core.ui.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Size;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.TextureView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.data.LabeledRange;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.util.PermissionUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.v2msoft.jalnonix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps camera2 state in fields shared between the main thread and the background handler thread;
 * preview and still capture each use their own CameraCaptureSession on the same CameraDevice.
 */
public class CameraAeatActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.take_picture_button)
    FloatingActionButton takePictureButton;
    @BindView(R.id.textureView)
    TextureView textureView;

    /**
     * Set by saveImageBytes before the bitmap size is checked, and read by finishWithResult and
     * the capture callbacks to decide whether a picture exists.
     */
    protected File imageFile;

    /**
     * Built in createPreviewSession with the TextureView surface as its only target; startPreview
     * sets auto control mode and repeats it.
     */
    protected CaptureRequest.Builder previewRequestBuilder;

    /**
     * The preview session, stored only once it is configured and the device is still open; the
     * still-capture session made in takePicture is not kept here.
     */
    protected CameraCaptureSession captureSession;

    /**
     * Chosen by openCamera; onOpened and createPreviewSession check against it, so a preview is
     * only built for the camera that was requested.
     */
    private String cameraId;

    /**
     * Non-null from onOpened until closeCamera; takePicture treats null as camera unavailable.
     */
    private CameraDevice cameraDevice;

    /**
     * Together with resumed and the camera permission, gates openCameraIfReady, so the camera
     * opens on whichever of onResume or onSurfaceTextureAvailable comes last.
     */
    private boolean surfaceAvailable;

    private boolean resumed;

    /**
     * Exists from onResume until onPause; still-capture session setup, the capture result and the
     * ImageReader callback are delivered on it.
     */
    private Handler backgroundHandler;

    private HandlerThread backgroundThread;

    /**
     * Preview buffer size, picked in openCamera from the SurfaceTexture output sizes to fit the
     * view.
     */
    private Size previewSize;

    /**
     * Width and height of the decoded still before it is scaled for saving; finishWithResult puts
     * it into the result.
     */
    private Size captureSize;

    /**
     * Receives the device opened by openCamera; because openCamera passes a null handler, these
     * callbacks arrive on the looper of the thread that called openCamera.
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            // openCamera sets both values before requesting the device, so this normally goes
            // straight on to the preview session.
            if (!TextUtils.isEmpty(cameraId) && previewSize != null) {
                createPreviewSession();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // Dropping the device reference makes a later tap show the camera-use dialog instead
            // of capturing.
            closeCamera();
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            closeCamera();
            showCameraStateError(error);
        }

        // Maps each camera2 device error code to a message; in-use and too-many-cameras share one
        // text, and unknown codes fall back to the generic access message.
        private void showCameraStateError(int error) {
            String message;
            switch (error) {
                case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE:
                    message = getApplicationContext().getString(R.string.error_processing_image_camera_device);
                    break;
                case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:
                    message = getApplicationContext().getString(R.string.error_processing_image_camera_use);
                    break;
                case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:
                    message = getApplicationContext().getString(R.string.error_processing_image_aeat_privacy_policy);
                    break;
                case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE:
                    message = getApplicationContext().getString(R.string.error_processing_image_camera_service);
                    break;
                default:
                    message = getApplicationContext().getString(R.string.error_message_access_camara);
            }
            showErrorMessage(message, null);
        }
    };

    /**
     * Walks the camera id list in order and returns the first whose LENS_FACING is
     * LENS_FACING_BACK; if none matches it throws, which openCamera turns into the
     * unexpected-error dialog.
     */
    private String getFrontCameraId(final CameraManager manager) throws Exception {

        for (final String cameraId : manager.getCameraIdList()) {
            final CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);

            final Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (facing == CameraCharacteristics.LENS_FACING_BACK) {
                return cameraId;
            }
        }
        throw new Exception(getString(R.string.error_getting_front_camera));
    }

    /**
     * Reads the LabeledRange that finishWithResult stores under the same extra key; returns null
     * for a null intent, missing or empty extras, an absent key or a value of another type.
     */
    public static LabeledRange getDocumentImage(final Intent intent) {
        LabeledRange image = null;
        if (intent == null) {
            return image;
        }

        final Bundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return image;
        }

        final String key = "extra:imagepath";
        if (extras.containsKey(key)) {
            Object serializable = extras.getSerializable(key);
            if (serializable instanceof LabeledRange)
                image = (LabeledRange) serializable;
        }
        return image;
    }

    /**
     * Picks the output size that best matches the given view dimensions.
     */
    private Size chooseOptimalSize(final List<Size> choices, final int width, final int height) {

        // Normalises the target to landscape: a 1080x1920 view gives widthVal 1920 and heightVal
        // 1080.
        final int widthVal = Math.max(width, height);
        final int heightVal = Math.min(width, height);

        // Sorts the caller's list in place by width, ascending; sizes with equal widths keep their
        // relative order.
        Collections.sort(choices, new Comparator<Size>() {
            @Override
            public int compare(Size lhs, Size rhs) {
                if (lhs.getWidth() > rhs.getWidth()) {
                    return 1;
                } else if (lhs.getWidth() < rhs.getWidth()) {
                    return -1;
                }
                return 0;
            }
        });

        // Starts from the narrowest size. An exact match wins at once, and a size sharing the
        // width or height replaces the pick when its other side is closer. Example: for a
        // 1920x1080 target and choices 640x480 then 1920x1440, 640x480 stays first, then 1920x1440
        // shares the width and its height is 360 off instead of 600, so it is returned.
        Size optimalSize = choices.get(0);
        boolean found = false;
        for (Size size : choices) {
            if (size.getWidth() == widthVal && size.getHeight() == heightVal) {
                optimalSize = size;
                break;
            } else if (size.getWidth() == widthVal) {
                if (Math.abs(optimalSize.getHeight() - heightVal) > Math.abs(size.getHeight() - heightVal)) {
                    optimalSize = size;
                }
                found = true;
            } else if (size.getHeight() == heightVal) {
                if (Math.abs(optimalSize.getWidth() - widthVal) > Math.abs(size.getWidth() - widthVal)) {
                    optimalSize = size;
                }
                found = true;
            } else if (!found) {
                // Until some size has matched one side, a size only replaces the pick when both
                // its width and height are strictly closer to the target; after such a match,
                // sizes matching neither side are skipped.
                if (Math.abs(optimalSize.getWidth() - widthVal) > Math.abs(size.getWidth() - widthVal)
                        && Math.abs(optimalSize.getHeight() - heightVal) > Math.abs(size.getHeight() - heightVal)) {
                    optimalSize = size;
                }
            }
        }
        return optimalSize;
    }

    private void showCameraError(final int messageId, Exception exception) {

        // Passes an empty message so showErrorDialog shows the text of messageId.
        showErrorOnUiThread(messageId, "", exception);
    }

    private void showErrorOnUiThread(final int titleId, final String message, final Exception exception) {
        // Posts to the UI thread because many of these errors come from camera callbacks on the
        // background handler thread.
        runOnUiThread(() -> showErrorDialog(message, titleId, exception));
    }

    private void showUnexpectedError(Exception ex) {
        showErrorOnUiThread(R.string.error_inesperado, "", ex);
    }

    private void showErrorMessage(final String message, final Exception exception) {

        // The -1 title id is only looked up when message is empty, so this path expects a
        // non-empty message.
        showErrorOnUiThread(-1, message, exception);
    }

    private void openCameraIfReady() {
        // Called from onResume and from onSurfaceTextureAvailable; only a call that finds all
        // three conditions true opens the camera.
        if (resumed && surfaceAvailable && PermissionUtils.hasCameraPermission(this)) {
            openCamera();
        }
    }

    private void updateTakePictureButton(final boolean enabled) {
        takePictureButton.setEnabled(enabled);
    }

    private void showErrorDialog(final String message, int titleId, final Exception exception) {

        // Shows the explicit message when there is one, otherwise the title resource text; the
        // exception message, if any, is logged instead of the shown text.
        String showedMessage = TextUtils.isEmpty(message) ? getString(titleId) : message;
        String log = exception != null ? exception.getMessage() : showedMessage;
        FirebaseCrashlytics.getInstance().log("Error processing image AEAT/OCR " + log);

        // The dialog is skipped while the activity is finishing, but the loading indicator and the
        // button are reset either way.
        if (!this.isFinishing()) {
            DialogUtils.showMessage(getApplicationContext().getString(R.string.Atencion), showedMessage,
                    this);
        }
        this.hideLoadingIndicator();
        setCaptureEnabled(true);
    }

    private void retryPermissionRequest(final DialogInterface dialog, final int whichButton) {
        requestCameraPermission();
    }

    private void closeOnCancelClick(final DialogInterface dialog, final int which) {
        finish();
    }

    private void closeOnOkClick(final DialogInterface dialog, final int which) {
        finish();
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        // Re-enables the shutter each time the camera is opened, for example when the activity
        // resumes.
        setCaptureEnabled(true);
        final CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);

        try {
            cameraId = getFrontCameraId(cameraManager);
            final CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            final StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            if (map == null) {
                throw new Exception(getString(R.string.error_getting_front_camera));
            }

            // Reads the view's current size, which is why opening waits for the surface to be
            // available.
            previewSize = chooseOptimalSize(Arrays.asList(map.getOutputSizes(SurfaceTexture.class)), textureView.getWidth(), textureView.getHeight());
            // With a null handler, stateCallback runs on this thread's looper; the preview session
            // is then started from onOpened.
            cameraManager.openCamera(cameraId, stateCallback, null);

        } catch (Exception e) {
            showUnexpectedError(e);
        }
    }

    private void saveCapturedBitmap(Bitmap bitmap, OutputStream outputStream, int rotation) {
        // Records the decoded size before scaling, so the result reports the captured size rather
        // than the fixed saved size.
        this.captureSize = new Size(bitmap.getWidth(), bitmap.getHeight());

        saveBitmapAsJpeg(bitmap, outputStream, rotation);
    }

    private void showCameraUseError() {
        this.hideLoadingIndicator();
        final String title = getString(R.string.Atencion);
        final String okText = getString(R.string.Aceptar);
        final String message = getString(R.string.message_error_use_camera);

        // Only an OK button is given, and it closes the activity.
        DialogUtils.showDialog(
                title,
                message,
                this,
                okText,
                (dialogInterface, i) -> closeOnOkClick(dialogInterface, i),
                null,
                null);
    }

    private void startBackgroundThread() {
        // Started before openCameraIfReady in onResume, so backgroundHandler exists when the
        // capture and preview requests use it.
        backgroundThread = new HandlerThread("Camera Background");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    private void stopBackgroundThread() {
        // quitSafely lets already-queued messages run before the looper stops, and join waits for
        // the thread to end; on interrupt the fields keep their old values.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void takePicture() {
        // With no open device, for example after onDisconnected or onError cleared it, a dialog is
        // shown whose OK closes the activity.
        if (cameraDevice == null) {
            showCameraUseError();
            return;
        }

        final CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);

        try {
            final CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraDevice.getId());
            // The defaults keep the method going when characteristics are missing: no JPEG sizes
            // leads to a 1x1 size, which checkMinimumSize rejects.
            int sensorOrientation = 0;
            Size[] jpegSizes = null;
            if (characteristics != null) {
                final StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                jpegSizes = map.getOutputSizes(ImageFormat.JPEG);
                sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            }

            int width = 1;
            int height = 1;
            // Takes the first JPEG size in the map's order whose area reaches the pixel minimum;
            // this is not necessarily the largest size.
            Size largest = chooseLargeEnoughSize(jpegSizes);
            if (largest != null) {
                width = largest.getWidth();
                height = largest.getHeight();
            }

            if (!checkMinimumSize(width, height))
                return;

            // maxImages is 1, so each acquired Image must be closed before the reader can deliver
            // another.
            final ImageReader reader = ImageReader.newInstance(width, height, ImageFormat.JPEG, 1);
            final List<Surface> outputSurfaces = new ArrayList<>(2);
            outputSurfaces.add(reader.getSurface());
            // The preview surface is one of the session's outputs but not a target of the still
            // request, and no repeating request is set on this session.
            final Surface textureSurface = new Surface(textureView.getSurfaceTexture());
            outputSurfaces.add(textureSurface);

            // Creating this session replaces the preview session on the same device.
            final CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.addTarget(reader.getSurface());
            captureBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_USE_SCENE_MODE);
            captureBuilder.set(CaptureRequest.CONTROL_SCENE_MODE, 3);

            // JPEG orientation 0 leaves the pixels as the sensor produced them; the sensor
            // orientation is applied later when saveBitmapAsJpeg rotates the bitmap.
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, 0);
            final int rotation = sensorOrientation;
            reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {

                    Image image = null;
                    try {
                        // For JPEG the compressed data sits in the first plane, and the buffer
                        // capacity is used as the byte count.
                        image = reader.acquireLatestImage();
                        final ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                        final byte[] bytes = new byte[buffer.capacity()];
                        buffer.get(bytes);
                        saveImageBytes(bytes);
                    } catch (Exception e) {
                        showUnexpectedError(e);
                    } finally {
                        if (image != null) {
                            // Closing in finally frees the reader's only image slot even if
                            // decoding or writing fails.
                            image.close();
                        }
                    }
                }

                private void saveImageBytes(byte[] bytes) throws IOException {
                    OutputStream outputStream = null;
                    try {
                        // The file is created before the size check, so imageFile is non-null even
                        // when the picture is then rejected as too small.
                        imageFile = createImageFile();

                        final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                        // Rejects stills below the same pixel minimum that checkMinimumSize uses,
                        // and restores the UI on the main thread.
                        if (isBitmapTooSmall(bitmap)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingIndicator();
                                    showError(getString(R.string.Atencion), getString(R.string.message_error_resolucion_aeat_camera));
                                    setCaptureEnabled(true);
                                }
                            });
                            return;
                        }
                        outputStream = new FileOutputStream(imageFile);
                        // Scales, rotates and compresses into the file and records captureSize;
                        // the stream is closed in finally.
                        saveCapturedBitmap(bitmap, outputStream, rotation);
                        CameraAeatActivity.this.hideLoadingIndicator();
                        // Posts to the UI thread, where handleCapturedImage checks imageFile again
                        // before finishing.
                        CameraAeatActivity.this.runOnUiThread(() -> handleCapturedImage());

                    } catch (Exception ex) {
                        showUnexpectedError(ex);
                    } finally {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }
                }

                private void handleCapturedImage() {
                    // With no file, the dialog's OK re-enables capture so the user can try again.
                    if (CameraAeatActivity.this.imageFile == null) {
                        CameraAeatActivity.this.hideLoadingIndicator();
                        DialogUtils.showDialog(CameraAeatActivity.this.getString(R.string.Atencion), CameraAeatActivity.this.getString(R.string.error_processing_image_aeat), CameraAeatActivity.this,
                                CameraAeatActivity.this.getString(R.string.Aceptar),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        setCaptureEnabled(true);
                                    }
                                },
                                null,
                                null);
                    } else {
                        finishWithResult();
                    }
                }

            }, backgroundHandler);

            CameraCaptureSession.CaptureCallback captureListener = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    super.onCaptureCompleted(session, request, result);
                    // True when a capture size has been recorded and either a file was created or
                    // the activity is already finishing; otherwise the missing-image dialog is
                    // posted.
                    boolean valido = (CameraAeatActivity.this.isFinishing() || CameraAeatActivity.this.imageFile != null)
                            && CameraAeatActivity.this.captureSize != null;
                    if (valido) {
                        CameraAeatActivity.this.finishWithResult();
                    } else {
                        CameraAeatActivity.this.runOnUiThread(() -> showMissingImageDialog());
                    }

                }

                private void showMissingImageDialog() {
                    CameraAeatActivity.this.hideLoadingIndicator();
                    // The dialog is skipped if a file exists by now or the activity is finishing,
                    // but the loading indicator is hidden in every case.
                    if (!CameraAeatActivity.this.isFinishing() && CameraAeatActivity.this.imageFile == null) {
                        DialogUtils.showDialog(CameraAeatActivity.this.getString(R.string.Atencion), CameraAeatActivity.this.getString(R.string.error_processing_image_aeat), CameraAeatActivity.this,
                                CameraAeatActivity.this.getString(R.string.Aceptar),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        setCaptureEnabled(true);
                                    }
                                },
                                null,
                                null);
                    }
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    super.onCaptureFailed(session, request, failure);
                    handleCaptureFailure(failure);
                }

                private void handleCaptureFailure(CaptureFailure failure) {
                    if (failure != null) {
                        // REASON_ERROR and REASON_FLUSHED share one message, and any other reason
                        // gets the generic access message; a null failure shows nothing.
                        int reason = failure.getReason();
                        String message;
                        switch (reason) {
                            case CaptureFailure.REASON_ERROR:
                            case CaptureFailure.REASON_FLUSHED:
                                message = getApplicationContext().getString(R.string.error_processing_image_camera_flushed);
                                break;
                            default:
                                message = getApplicationContext().getString(R.string.error_message_access_camara);
                        }
                        showErrorMessage(message, null);
                    }

                }
            };

            cameraDevice.createCaptureSession(outputSurfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        // The single still is only requested once the new session is configured,
                        // and its result is delivered on backgroundHandler.
                        session.capture(captureBuilder.build(), captureListener, backgroundHandler);
                    } catch (CameraAccessException e) {
                        showUnexpectedError(e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    showCameraError(R.string.error_message_access_camara, null);
                }

                @Override
                public void onClosed(CameraCaptureSession session) {
                    // The capture outputs are no longer used once this session is closed.
                    reader.close();
                    textureSurface.release();
                }
            }, backgroundHandler);

        } catch (CameraAccessException e) {
            showCameraError(R.string.error_message_access_camara, e);
        }
    }

    /**
     * Start the camera preview.
     */
    private void startPreview() {
        // Preview runs in full auto mode, unlike the scene-mode settings of the still request.
        previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        try {
            // No per-frame callback is passed; the repeating request keeps feeding the TextureView
            // until the session is replaced or closed.
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);
        } catch (CameraAccessException e) {
            showCameraError(R.string.error_message_access_camara, e);
        }
    }

    /**
     * Request the camera permission.
     */
    private void requestCameraPermission() {
        // Asks only when the permission is missing, so a granted permission does not bring up the
        // system prompt again.
        if (!PermissionUtils.hasCameraPermission(this)) {
            PermissionUtils.requestCameraPermission(this);
        }
    }

    /**
     * Closes the current {@link CameraDevice}.
     */
    private void closeCamera() {
        if (cameraDevice != null) {
            // Clearing the field makes takePicture and createPreviewSession treat the camera as
            // closed.
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    protected void saveBitmapAsJpeg(Bitmap bitmap, OutputStream outputStream, int rotation) {
        // Every still is scaled to this fixed 2339x1654 size whatever its aspect ratio, then
        // rotated; with rotation 90 the saved JPEG is 1654x2339.
        int width = 2339;
        int height = 1654;

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);

            Bitmap bitmap2 = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix, true);

            // Both branches compress at quality 80; when rotation is non-zero only the rotated
            // copy is written.
            bitmap2.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        } else {
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        }
    }

    protected void setCaptureEnabled(final boolean enabled) {
        // Posting to the UI thread lets camera callbacks on the background thread call this.
        runOnUiThread(() ->
        {
            updateTakePictureButton(enabled);
        });
    }

    protected Size chooseLargeEnoughSize(Size[] choices) {
        if (choices != null && choices.length > 0) {

            for (Size size : choices) {
                // Returns the first choice in array order whose area reaches the pixel minimum
                // also used by isBitmapTooSmall and checkMinimumSize; returns null when none does
                // or the array is null or empty.
                if (size.getWidth() * size.getHeight() >= 3868706) {
                    return size;
                }
            }
        }

        return null;
    }

    protected Size getCaptureSize() {
        return captureSize;
    }

    protected File createImageFile() throws IOException {

        // An IOException here propagates to saveImageBytes, which shows the unexpected-error
        // dialog.
        return DialogUtils.createJpegFile(this);
    }

    protected void finishWithResult() {
        final Intent imageIntent = new Intent(getApplicationContext(), ImagePreviewAeatActivity.class);

        // Uses the extra key that getDocumentImage reads; the LabeledRange gets the path, then the
        // height, then the width of the capture before scaling, so imageFile and captureSize must
        // both be set.
        imageIntent.putExtra("extra:imagepath", new LabeledRange(imageFile.getPath(), captureSize.getHeight(), captureSize.getWidth()));
        this.setResult(RESULT_OK, imageIntent);
        finish();
    }

    protected boolean isBitmapTooSmall(Bitmap bitmap) {
        int minSizePixels = 3868706;

        int size = (bitmap.getHeight() * bitmap.getWidth());

        // Example: a 1920x1080 bitmap has 2073600 pixels, below the minimum, so it is rejected.
        return size < minSizePixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_digitalizacion);
        ButterKnife.bind(this);
        setSupportActionBar(this.toolbar);

        final ActionBar actionBar = this.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getText(R.string.alinee_el_documento));
        }

        // Permission is requested at creation; the camera itself waits for onResume and the
        // surface.
        requestCameraPermission();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;

            case R.id.info_action:
                this.startActivity(AeatTutorialActivity.createIntent(CameraAeatActivity.this, true));
                break;
        }
        // Both handled items still reach the superclass call, whose return value is passed back.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Closes the device before stopping the thread its sessions post to, and hides any loading
        // indicator left by an unfinished capture.
        closeCamera();
        stopBackgroundThread();
        hideLoadingIndicator();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!PermissionUtils.onPermissionResult(this, requestCode, permissions, grantResults)) {
            // On API 23 and later with at least one permission in the result, asks whether to show
            // a rationale for the first one; otherwise assumes true. When it is false, no dialog
            // is shown.
            final boolean showPermissionRationale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0 ? PermissionUtils.shouldShowRationale(permissions[0], this) : true;
            if (showPermissionRationale) {
                // Capture stays disabled until the user retries, or taps Cancel, which finishes
                // the activity.
                setCaptureEnabled(false);
                DialogUtils.showDialog(
                        getString(R.string.Atencion),
                        getString(R.string.message_need_camera_permission),
                        this,
                        getString(R.string.Aceptar),
                        (dialogInterface, i) -> retryPermissionRequest(dialogInterface, i),
                        getString(R.string.Cancelar),
                        (dialogInterface, i) -> closeOnCancelClick(dialogInterface, i)
                );
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
        // The listener is set on every resume so that onSurfaceTextureAvailable can open the
        // camera if the surface arrives after this call.
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        startBackgroundThread();
        openCameraIfReady();
    }

    @OnClick(R.id.take_picture_button)
    public void onTakePictureClicked() {

        // Progress is shown and the button disabled before capture; error paths such as
        // checkMinimumSize and showErrorDialog undo both.
        setProgressVisible(true);
        setCaptureEnabled(false);
        takePicture();
    }

    protected boolean checkMinimumSize(int width, int height) {
        int minSizePixels = 3868706;

        int size = width * height;

        // Example: the 1x1 fallback has 1 pixel, far below the minimum, so the user is told no
        // suitable size exists and capture is re-enabled.
        if (size < minSizePixels) {
            showError(getString(R.string.Atencion), getString(R.string.message_error_dont_found_size_camera_aeat));
            hideLoadingIndicator();
            setCaptureEnabled(true);
            return false;
        }

        return true;
    }

    protected void createPreviewSession() {

        try {
            // Builds the preview only when the surface exists and the open device is the one
            // openCamera chose; otherwise nothing happens.
            if (textureView.isAvailable() && cameraDevice != null && TextUtils.equals(cameraDevice.getId(), cameraId)) {

                final SurfaceTexture texture = textureView.getSurfaceTexture();

                // Matching the buffer to previewSize makes the camera stream at the chosen size
                // instead of the view's default.
                texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());

                previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

                final Surface previewSurface = new Surface(texture);

                previewRequestBuilder.addTarget(previewSurface);

                // A null handler delivers the session callbacks on this thread's looper.
                cameraDevice.createCaptureSession(Arrays.asList(previewSurface),
                        new CameraCaptureSession.StateCallback() {

                            @Override
                            public void onConfigured(CameraCaptureSession session) {

                                // The device may have been closed while the session was being
                                // configured; in that case the session is not stored and no
                                // preview starts.
                                if (cameraDevice == null) {
                                    return;
                                }

                                captureSession = session;
                                startPreview();
                            }

                            @Override
                            public void onConfigureFailed(CameraCaptureSession session) {
                                showCameraError(R.string.error_message_access_camara, null);
                            }
                        }, null);

            }
        } catch (CameraAccessException e) {
            showUnexpectedError(e);
        }
    }

    /**
     * Acts only on availability; size changes and frame updates are ignored.
     */
    TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            surfaceAvailable = true;
            openCameraIfReady();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets TextureView release the SurfaceTexture.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };
}
