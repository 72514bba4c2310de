package cn.aldevia.workgo.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import cn.aldevia.workgo.common.Constants;

import java.io.File;

/**
 * 相册选图/视频, 拍照/录像; 结果在onActivityResult中按请求码取
 */
public class CameraUtils {
    public static final int ALBUM_IMAGE = 256;
    public static final int CAMERA_IMAGE = 512;
    public static final int ALBUM_VIDEO = 768;
    public static final int CAMERA_VIDEO = 1024;

    private static final CameraUtils instance = new CameraUtils();

    private CameraUtils() {
    }

    public static CameraUtils getInstance() {
        return instance;
    }

    public void albumImage(Activity activity) {
        activity.startActivityForResult(albumIntent(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), ALBUM_IMAGE);
    }

    public void albumImage(Fragment fragment) {
        fragment.startActivityForResult(albumIntent(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), ALBUM_IMAGE);
    }

    public void albumVideo(Activity activity) {
        activity.startActivityForResult(albumIntent(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*"), ALBUM_VIDEO);
    }

    public void albumVideo(Fragment fragment) {
        fragment.startActivityForResult(albumIntent(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*"), ALBUM_VIDEO);
    }

    /**
     * @return 照片将保存的路径
     */
    public String cameraImage(Activity activity) {
        return cameraImage(activity, Constants.CAMERA_IMAGE_PATH);
    }

    /**
     * @return 照片将保存的路径(dir目录下)
     */
    public String cameraImage(Activity activity, String dir) {
        File file = newFile(dir, ".jpg");
        activity.startActivityForResult(captureIntent(activity, MediaStore.ACTION_IMAGE_CAPTURE, file), CAMERA_IMAGE);
        return file.getAbsolutePath();
    }

    public String cameraImage(Fragment fragment) {
        File file = newFile(Constants.CAMERA_IMAGE_PATH, ".jpg");
        fragment.startActivityForResult(captureIntent(fragment.getContext(), MediaStore.ACTION_IMAGE_CAPTURE, file), CAMERA_IMAGE);
        return file.getAbsolutePath();
    }

    /**
     * @return 视频将保存的路径
     */
    public String cameraVideo(Activity activity) {
        File file = newFile(Constants.CAMERA_VIDEO_PATH, ".mp4");
        activity.startActivityForResult(captureIntent(activity, MediaStore.ACTION_VIDEO_CAPTURE, file), CAMERA_VIDEO);
        return file.getAbsolutePath();
    }

    public String cameraVideo(Fragment fragment) {
        File file = newFile(Constants.CAMERA_VIDEO_PATH, ".mp4");
        fragment.startActivityForResult(captureIntent(fragment.getContext(), MediaStore.ACTION_VIDEO_CAPTURE, file), CAMERA_VIDEO);
        return file.getAbsolutePath();
    }

    private Intent albumIntent(Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(uri, type);
        return intent;
    }

    private Intent captureIntent(Context context, String action, File file) {
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(context, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    private File newFile(String dir, String suffix) {
        File folder = new File(dir);
        folder.mkdirs();
        return new File(folder, System.currentTimeMillis() + suffix);
    }
}
