/*
 * Wraps a download Response and decodes its bytes into a Bitmap once, at construction, so
 * getBitmap is a plain read.
 */
package cn.aldevia.workgo.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DownloadResult {
    private final Response response;
    private final Bitmap bitmap;

    public DownloadResult(Response response) {
        this.response = response;
        // No bytes gives a null bitmap, and bytes that BitmapFactory cannot decode also give null.
        this.bitmap = response.bytes == null ? null : BitmapFactory.decodeByteArray(response.bytes, 0, response.bytes.length);
    }

    public Response getResponse() {
        return response;
    }

    /** 内容不是图片时为null */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
