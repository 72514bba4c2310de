/*
 * Wraps Glide to load images into ImageViews from a URL or a resource id, as a lazily created
 * singleton with no state of its own. intoImg keeps memory caching on and caches the source on
 * disk. intoSplashImg caches all versions and shows a tenth-size thumbnail first. loadDefaultId
 * shows a placeholder found by resource name while the image loads.
 */
package cn.aldevia.workgo.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BitmapUtil {

    private static BitmapUtil mBitmapUtil;

    public static BitmapUtil getInstance() {
        if (null == mBitmapUtil) {
            synchronized (BitmapUtil.class) {
                if (null == mBitmapUtil) {
                    mBitmapUtil = new BitmapUtil();
                }
            }
        }
        return mBitmapUtil;
    }

    private BitmapUtil() {

    }

    /**
     * 将网络上的图片显示到控件里
     */
    public void intoImg(Context context, ImageView imageView, String imgUrl) {
        Glide.with(context)
                .load(imgUrl)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 将资源文件里的图片显示到控件里
     */
    public void intoImg(Context context, ImageView imageView, int resourceId) {
        Glide.with(context)
                .load(resourceId)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 将网络上的图片显示到控件里
     * 加载大图，请使用该方法
     */
    public void intoSplashImg(Context context, ImageView imageView,
                              String imgUrl) {
        // thumbnail(0.1f) shows the image at 10% of its size while the full image loads, which
        // suits large pictures.
        Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.1f).into(imageView);
    }

    /**
     * 加载网络图片，加载过程中显示默认图
     */
    public void loadDefaultId(Context context, ImageView imageView, String imageUrl) {
        // The placeholder's id is looked up by resource name at runtime through CommonUtil.
        int defaultId = CommonUtil.getImageResId(context, "ic_loading_fail_workgo");
        Glide.with(context)
                .load(imageUrl)
                .placeholder(defaultId)
                .into(imageView);
    }


}
