/*
 * Runs a camera preview and scans its frames for a QR code. The camera opens only once both the
 * preview surface exists and the camera permission is granted, so initCamera is reached from
 * onResume, surfaceCreated or the permission result. Each frame is asked for with a one-shot
 * callback, decoded on a single worker thread, and the outcome is posted back to the main thread,
 * which either acts on the text or asks for the next frame. handled stops this loop after the
 * first result, and closeCamera in onPause stops it when the screen leaves.
 */
package com.braridex.member.zxing.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.braridex.member.BaseActivity;
import com.braridex.member.R;
import com.braridex.member.activity.AbWebviewActivity;
import com.braridex.member.view.MyDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans a QR code from the camera preview. Preview frames are taken one at a time and decoded on a
 * worker thread until a code is found. The screen is started with startActivity and nothing waits
 * for a result, so it acts on the text itself: a web address opens in AbWebviewActivity, any other
 * text is shown in a dialog.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, View.OnClickListener {
    /**
     * Request code that tells onRequestPermissionsResult this activity's camera request apart from
     * others.
     */
    private static final int REQUEST_CAMERA = 0x10;

    private LinearLayout ll_back;
    private SurfaceView preview_view;
    private Camera camera;
    /**
     * Tracks the preview surface between surfaceCreated and surfaceDestroyed, since the camera can
     * only preview onto an existing surface.
     */
    private boolean hasSurface = false;
    /**
     * Set once a code is found, so later frames are neither asked for nor acted on.
     */
    private boolean handled = false;
    private MultiFormatReader reader;
    private ExecutorService decodeExecutor;
    /**
     * Made on the main thread, so posted results run there, where the camera and views are
     * touched.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        preview_view = (SurfaceView) findViewById(R.id.preview_view);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Only QR codes are tried, and decoded bytes are read as UTF-8.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader = new MultiFormatReader();
        reader.setHints(hints);
        // One worker thread; with one frame asked for at a time, at most one decode is running.
        decodeExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = preview_view.getHolder();
        // After a pause the surface may still exist, and no new surfaceCreated would come to open
        // the camera.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        // While the surface exists the callback stays registered, so surfaceDestroyed can still
        // clear hasSurface.
        if (!hasSurface) {
            preview_view.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the worker after any queued decode; a result it posts later finds the camera
        // closed.
        decodeExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder holder) {
        // Guards against opening twice when onResume and surfaceCreated both reach here.
        if (camera != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // The camera opens later from onRequestPermissionsResult once the user grants access.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // Turns the landscape camera image upright for a portrait screen; only the display
            // turns, the frame data does not.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only where the camera lists it; otherwise the default mode
            // stays.
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure at any step releases whatever was opened, so a later onResume can try
            // again.
            closeCamera();
            Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Cleared first so no frame callback arrives for a camera being released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        // No new frame once a code is handled or the camera is closed, which ends the decode loop.
        if (camera != null && !handled) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Read per frame from the camera passed in, so the source matches the frame it describes.
        Camera.Size size = cam.getParameters().getPreviewSize();
        // Preview frames are NV21, whose first width * height bytes are the luminance plane.
        final LuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        // Decoding can take longer than a frame, so it runs off the thread that received the
        // frame.
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(source);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result means this frame held no code, so the next frame is asked
                        // for.
                        if (result != null) {
                            handleDecode(result.getText());
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    /**
     * The reader keeps state between calls, so it is reset after each frame.
     */
    private Result decode(LuminanceSource source) {
        try {
            // decodeWithState uses the hints set in onCreate instead of guessing all formats.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // ReaderException covers both no code found and a code that failed to read; both count
            // as no result.
            return null;
        } finally {
            reader.reset();
        }
    }

    private void handleDecode(String text) {
        // Guards against acting twice on the same scan.
        if (handled) {
            return;
        }
        handled = true;
        if (text.startsWith("http://") || text.startsWith("https://")) {
            Intent intent = new Intent(this, AbWebviewActivity.class);
            // AbWebviewActivity reads the address from this extra key.
            intent.putExtra("URL_ZIXUN", text);
            startActivity(intent);
            finish();
        } else {
            // The scanner stays on screen behind the dialog; its button closes the activity.
            MyDialog.showAlertDialogOneButton(this, text, false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty result array, as when the request is interrupted, counts as refused and
            // closes the scanner.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // If the surface is not there yet, surfaceCreated opens the camera once it
                // appears.
                if (hasSurface) {
                    initCamera(preview_view.getHolder());
                }
            } else {
                Toast.makeText(this, "没有相机权限，无法扫描", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
