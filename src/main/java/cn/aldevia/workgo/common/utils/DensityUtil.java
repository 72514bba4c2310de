package cn.aldevia.workgo.common.utils;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    /**
     * dp转px(Global.dp2px, CommonUtil.convertDIP2PX也用它)
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
