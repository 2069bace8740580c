/*
 * Scans a code from the camera preview and returns its text to the caller as the "code" extra with
 * RESULT_OK. Each preview frame goes to a ZBar ImageScanner, and the first frame that yields
 * symbols stops the preview and finishes the activity. The camera is opened in onCreate, released
 * in onPause and reopened with a fresh preview in onResume. The previewing flag gates the
 * autofocus loop.
 */
package com.eldeza.c2x.presentation.QR;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import com.eldeza.c2x.R;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class CameraActivity extends Activity {

    static {
        System.loadLibrary("iconv");
    }

    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler autoFocusHandler;

    private boolean barcodeScanned = false;
    private boolean previewing = true;

    ImageScanner scanner;

    /**
     * With autoFocusCB this forms a loop: each finished focus reposts this runnable after 1000 ms,
     * and it refocuses only while previewing is true, so clearing that flag ends the loop.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing)
                mCamera.autoFocus(autoFocusCB);
        }
    };

    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Size size = camera.getParameters().getPreviewSize();

            // Y800 is ZBar's 8-bit grayscale format, so the scanner reads width times height bytes
            // of the frame as luminance.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            int result = scanner.scanImage(barcode);

            // scanImage returns the number of symbols found, so a non-zero result means at least
            // one code was decoded.
            if (result != 0) {
                previewing = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();

                SymbolSet syms = scanner.getResults();
                for (Symbol sym : syms) {
                    String scanResult = sym.getData();
                    barcodeScanned = true;
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("code", scanResult);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_qr_view);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        autoFocusHandler = new Handler();
        mCamera = getCameraInstance();
        scanner = new ImageScanner();
        // A density of 3 makes ZBar scan every third pixel row and column, trading some accuracy
        // for speed.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
        FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
        preview.addView(mPreview);

    }

    /**
     * The camera is freed on pause; onResume opens it again.
     */
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    /**
     * After a pause the camera is opened again, with a new preview, since the old one holds the
     * released camera.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mCamera == null) {
            // Drops a refocus still queued from before the pause, because previewing is set true
            // again below and that refocus would then run.
            autoFocusHandler.removeCallbacks(doAutoFocus);
            mCamera = getCameraInstance();
            previewing = true;
            FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
            preview.removeView(mPreview);
            mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
            preview.addView(mPreview);
        }
    }

    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            // Returns null when the camera can't be opened; the exception is swallowed.
            c = Camera.open();
        } catch (Exception e) {
        }
        return c;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }
}
