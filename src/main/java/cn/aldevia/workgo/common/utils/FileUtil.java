package cn.aldevia.workgo.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class FileUtil {

    private FileUtil() {
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteAll(String path) {
        deleteAll(new File(path));
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /**
     * 支付二维码图片的保存路径
     */
    public static String getQRCodePath(Context context) {
        return new File(context.getFilesDir(), "qr_pay_code.png").getAbsolutePath();
    }

    /**
     * 交给其他应用(相机, 安装器)的文件Uri, 7.0起经FileProvider(authority: 包名.fileprovider)
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
