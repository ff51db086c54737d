/*
 * Runs a one-frame-at-a-time scan loop. Once the camera is open and the surface exists,
 * startPreview starts the preview and requestFrame asks for a single frame. onPreviewFrame hands
 * that frame to one background thread for zxing decoding. The outcome comes back on the UI thread
 * and either finishes the activity with the text or requests the next frame. The decoding flag
 * keeps at most one frame in flight, done stops the loop after the first result, and the camera
 * lives from onResume to onPause.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.ui.activity.BaseActivity;
import com.pelredor.app.android.carservice.utils.ToastUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 扫描二维码。打开后置相机预览，逐帧在后台线程用 zxing 解码，第一次解出内容就以 RESULT_OK
 * 返回，extra "result" 为扫到的文本；打不开相机时提示并以 RESULT_CANCELED 关闭。
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    @ViewInject(R.id.id_capture_preview)
    private SurfaceView id_capture_preview;

    private Camera camera;
    /**
     * Set by the surface callbacks. onResume and surfaceCreated each start the preview only when
     * the other part is ready, so whichever comes second starts it.
     */
    private boolean hasSurface = false;
    /**
     * 正在后台解码一帧，期间不再取帧
     */
    private boolean decoding = false;
    /**
     * 已返回结果，之后的解码结果一律丢弃
     */
    private boolean done = false;
    /**
     * A single thread, so decodes never overlap and multiFormatReader is only used from it.
     */
    private ExecutorService decodeExecutor;
    private MultiFormatReader multiFormatReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        x.view().inject(this);
        decodeExecutor = Executors.newSingleThreadExecutor();
        multiFormatReader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Restricts the reader to QR codes and decodes their content bytes as UTF-8.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        multiFormatReader.setHints(hints);
        id_capture_preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a result the activity is finishing, so a resume in that window must not reopen the
        // camera.
        if (done) {
            return;
        }
        // A camera that cannot be opened ends the scan with RESULT_CANCELED, the same code the
        // caller gets from a back press.
        if (!openCamera()) {
            ToastUtil.customToastShortError(this, "无法打开相机");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (hasSurface) {
            startPreview(id_capture_preview.getHolder());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is reopened on the next onResume. A decode still running finishes, but its
        // requestFrame then finds camera null and does nothing.
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued decode and interrupts the running one without waiting for it.
        decodeExecutor.shutdownNow();
    }

    /**
     * 打开后置相机（没有后置时取第一个），失败返回false
     */
    private boolean openCamera() {
        try {
            // With no argument this opens the first back-facing camera and returns null when there
            // is none, so the fallback tries camera 0.
            camera = Camera.open();
            if (camera == null && Camera.getNumberOfCameras() > 0) {
                camera = Camera.open(0);
            }
        } catch (RuntimeException e) {
            // 没有相机、被占用或未授予相机权限
            camera = null;
        }
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when listed as supported, since setParameters rejects
        // unsupported values with a RuntimeException.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // 竖屏显示
        camera.setDisplayOrientation(90);
        return true;
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            // If attaching the surface fails, the preview is not started and no frame is
            // requested; the next onResume with a surface tries again.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            return;
        }
        camera.startPreview();
        requestFrame();
    }

    private void releaseCamera() {
        if (camera != null) {
            // Cleared first so the camera being released delivers no further frame to
            // onPreviewFrame.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 取下一帧预览
     */
    private void requestFrame() {
        if (camera != null && !done) {
            // A one-shot callback delivers a single frame per request, so the loop only advances
            // when a decode ends without text.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arriving while one is being decoded are dropped, not queued.
        if (done || decoding || data == null) {
            return;
        }
        // The byte array carries no dimensions, so the size comes from the camera's current
        // preview size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // Preview callbacks arrive on the thread that opened the camera, here the main thread, and
        // the flag is cleared in a runnable posted back to it, so it is only touched from that
        // thread.
        decoding = true;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        if (done || isFinishing()) {
                            return;
                        }
                        // Null means this frame held no readable code, so the next frame is
                        // requested; text ends the scan.
                        if (text != null) {
                            returnResult(text);
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    /**
     * 解码一帧 NV21 预览图（只用亮度平面），解不出返回null
     */
    private String decode(byte[] data, int width, int height) {
        // NV21 starts with the full luminance plane of width*height bytes; for example, 640x480
        // needs at least 307200 bytes, and a shorter buffer is skipped.
        if (data.length < width * height) {
            return null;
        }
        // The whole frame is the crop area, with no mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = multiFormatReader.decodeWithState(bitmap);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // reset clears the state decodeWithState keeps, so each frame is decoded fresh.
            multiFormatReader.reset();
        }
    }

    private void returnResult(String text) {
        // Set first so any decode result still arriving is discarded and requestFrame asks for no
        // more frames.
        done = true;
        releaseCamera();
        Intent intent = new Intent();
        intent.putExtra("result", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guarded so a repeated create does not attach and start the preview a second time.
        if (!hasSurface) {
            hasSurface = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later onResume waits for surfaceCreated before starting the preview again.
        hasSurface = false;
    }
}
