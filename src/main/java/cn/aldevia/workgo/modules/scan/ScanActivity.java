/*
 * Runs a camera preview on a SurfaceView and takes single frames through one-shot preview
 * callbacks, turning each into a Bitmap and searching it for a QR code with ZXing. The camera
 * starts only once both the permission grant and the surface exist, and it is released when the
 * surface is destroyed. A frame with no code re-arms the one-shot callback, so frames are taken
 * one at a time, not streamed. A decoded text is either posted back as a sticky EventBus event or
 * parsed as a URI to choose the next screen.
 */
package cn.aldevia.workgo.modules.scan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.eventbus.ScanQrcodeResultEvent;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.common.widget.PermissionDialog;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.pay.ChannelPayActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 扫一扫：相机预览帧里解出二维码。
 * 设备码（带 deviceId 的设备页地址）打开设备页，商户码（merchantCode）和动态码（payId、merchantName、serviceName、fee）
 * 打开支付页；网页调起时（isH5）把内容交回网页。
 */
public class ScanActivity extends AbsBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Intent extra for the H5 flag; when the extra is absent the flag reads false.
     */
    private static final String KEY_IS_H5 = "key_is_h5";

    /**
     * When true, the scanned text is handed back through EventBus instead of opening a screen.
     */
    private boolean isH5;
    /**
     * Set from the permission result; startCamera does nothing until it is true.
     */
    private boolean mCameraGranted;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed.
     */
    private SurfaceHolder mHolder;
    /**
     * Non-null only while a camera is open; startCamera uses it to avoid opening twice and
     * stopCamera to release once.
     */
    private Camera mCamera;

    public static void open(Context context) {
        open(context, false);
    }

    public static void open(Context context, boolean isH5) {
        IntentUtil.startActivity(context, new Intent(context, ScanActivity.class).putExtra(KEY_IS_H5, isH5));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isH5 = getIntent().getBooleanExtra(KEY_IS_H5, false);
        SurfaceView preview = findViewById(R.id.sv_preview);
        preview.getHolder().addCallback(this);
        // The permission result may arrive before or after surfaceCreated; startCamera's guard
        // lets whichever comes second start the camera. On denial only the dialog is shown and no
        // preview starts.
        RxPermissions.getInstance(this).request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        mCameraGranted = granted;
                        if (granted) {
                            startCamera();
                        } else {
                            PermissionDialog.builder(ScanActivity.this)
                                    .setIcon(R.mipmap.ic_permission_camera)
                                    .setTitle("允许“WorkGo”使用您的相机权限")
                                    .setContent("由于您还未授予相机权限，暂不能扫码，请开启权限。")
                                    .showDialog();
                        }
                    }
                });
    }

    /**
     * 从一帧画面里读二维码，读到就按内容处理
     */
    public boolean decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // One ARGB int per pixel; for example, a 1280x720 frame needs 921,600 ints.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        String text;
        try {
            // Any ReaderException, such as no code found or a bad checksum or format, means
            // nothing usable was in this frame, and the caller then asks for another.
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return false;
        }
        onScanned(text);
        return true;
    }

    private void onScanned(String text) {
        // Sticky, so the event is kept for a subscriber that registers after this activity has
        // finished.
        if (isH5) {
            EventBus.getDefault().postSticky(new ScanQrcodeResultEvent(text));
            finish();
            return;
        }
        Uri uri = Uri.parse(text);
        // getQueryParameter throws UnsupportedOperationException on opaque URIs such as
        // "mailto:x", so each lookup is guarded; such text yields three nulls and ends in the
        // unknown-code branch.
        String deviceId = uri.isHierarchical() ? uri.getQueryParameter("deviceId") : null;
        String merchantCode = uri.isHierarchical() ? uri.getQueryParameter("merchantCode") : null;
        String payId = uri.isHierarchical() ? uri.getQueryParameter("payId") : null;
        // The order sets precedence: device, then merchant code, then dynamic code. For example,
        // "?deviceId=12&merchantCode=M" opens the device page, while "deviceId=12a&merchantCode=M"
        // fails the digits test and opens merchant pay.
        if (!TextUtils.isEmpty(deviceId) && TextUtils.isDigitsOnly(deviceId)) {
            H5Activity.openDevice(this, text, Long.parseLong(deviceId));
        } else if (!TextUtils.isEmpty(merchantCode)) {
            ChannelPayActivity.openScanMerchantCodePay(this, merchantCode);
        } else if (!TextUtils.isEmpty(payId)) {
            // A non-empty payId proves the URI is hierarchical, so these unguarded lookups cannot
            // throw; a missing parameter arrives as null.
            ChannelPayActivity.openScanDynamicQRCodePay(this, payId, uri.getQueryParameter("merchantName"),
                    uri.getQueryParameter("serviceName"), uri.getQueryParameter("fee"));
        } else {
            ToastUtil.getInstance().shortToast(getString(R.string.scan_unknown_code));
            // decode has already returned true here, so onPreviewFrame will not re-arm; without
            // this line an unknown code would end scanning while the activity stays open.
            if (mCamera != null) {
                mCamera.setOneShotPreviewCallback(this);
            }
            return;
        }
        // Reached only after one of the three target screens was opened.
        finish();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The bytes are read as NV21, the default preview format, which this code never changes;
        // the JPEG step at quality 90 is only a route to a Bitmap.
        Camera.Size size = camera.getParameters().getPreviewSize();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
                .compressToJpeg(new Rect(0, 0, size.width, size.height), 90, jpeg);
        Bitmap frame = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        // A null bitmap or a frame with no code asks for the next frame; the mCamera check skips
        // this once stopCamera has run.
        if ((frame == null || !decode(frame)) && mCamera != null) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    private void startCamera() {
        // Returns unless permission is granted, a surface exists and no camera is open yet, so
        // repeated calls from both triggers open at most one camera.
        if (!mCameraGranted || mHolder == null || mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            // Rotates only the on-screen preview; the frame bytes given to onPreviewFrame keep the
            // sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            // Requests just the next frame; onPreviewFrame and onScanned re-arm it as needed.
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            //没有相机或相机被占用
            stopCamera();
        }
    }

    private void stopCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping so no further frame reaches onPreviewFrame;
            // nulling mCamera last lets startCamera open it again later.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so startCamera cannot bind a camera to a surface that is going away.
        mHolder = null;
        stopCamera();
    }
}
