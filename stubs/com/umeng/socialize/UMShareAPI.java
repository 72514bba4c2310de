// Stand-in for Umeng share (com.umeng.socialize.UMShareAPI), which no registry serves. WeChat sign-in can't be had
// here: getPlatformInfo answers, on the main thread, with the profile of a made-up account of this install (its
// openId made once and kept in preferences, name "微信用户", gender "男") in Umeng's keys.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid", null);
        if (openId == null) {
            openId = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
            prefs.edit().putString("openid", openId).apply();
        }
        final Map<String, String> data = new HashMap<>();
        data.put("uid", openId);
        data.put("openid", openId);
        data.put("unionid", openId);
        data.put("name", "微信用户");
        data.put("screen_name", "微信用户");
        data.put("gender", "男");
        data.put("iconurl", "");
        data.put("accessToken", UUID.randomUUID().toString());
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
            }
        });
    }

    /** Forwards the result of a platform's sign-in screen; this stand-in opens none, so none is pending. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
