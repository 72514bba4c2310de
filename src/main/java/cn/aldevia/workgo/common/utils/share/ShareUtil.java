/*
 * Starting the share is part of construction, so there is no separate call to make. Success
 * reaches the caller through ShareListener. Failure and cancellation only show a toast and are
 * never reported back to the caller.
 */
package cn.aldevia.workgo.common.utils.share;

import android.app.Activity;
import android.text.TextUtils;

import cn.aldevia.workgo.common.utils.ToastUtil;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 友盟分享：把 ShareMode 的链接、标题、描述和图片分享到它的平台。
 */
public class ShareUtil {

    public interface ShareListener {
        void onShareSuccess();
    }

    public ShareUtil(Activity activity, ShareMode shareMode, final ShareListener listener) {
        UMWeb web = new UMWeb(shareMode.getUrl());
        web.setTitle(shareMode.getTitle());
        web.setDescription(shareMode.getContent());
        // The thumbnail is loaded from the image URL only when one is given; with a null or empty
        // URL the link is shared without one.
        if (!TextUtils.isEmpty(shareMode.getImgUrl())) {
            web.setThumb(new UMImage(activity, shareMode.getImgUrl()));
        }
        new ShareAction(activity)
                .setPlatform(shareMode.getPlatform())
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // The listener may be null, and then a successful share passes silently.
                        if (listener != null) {
                            listener.onShareSuccess();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        ToastUtil.getInstance().shortToast("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        ToastUtil.getInstance().shortToast("分享取消");
                    }
                })
                .share();
    }
}
