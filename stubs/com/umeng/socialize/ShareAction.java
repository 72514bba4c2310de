// Stand-in for Umeng share (com.umeng.socialize.ShareAction), which no registry serves. Sharing to WeChat, QQ or
// Weibo can't be had here: share() logs what would be sent and reports success to the listener on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA mPlatform;
    private UMWeb mWeb;
    private UMShareListener mListener;

    /**
     * The activity goes unused here; Umeng's ShareAction starts the platform's share from it.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        Log.i("UMShare", mPlatform + ": " + mWeb);
        if (mListener != null) {
            mListener.onStart(mPlatform);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mListener.onResult(mPlatform);
                }
            });
        }
    }
}
