package cn.aldevia.workgo.common.utils;

import android.content.Context;

public final class Global {
    private static Context context;

    private Global() {
    }

    public static void init(Context application) {
        context = application;
    }

    /**
     * Needs init() to have run first; converts with the stored application context.
     */
    public static int dp2px(int dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
