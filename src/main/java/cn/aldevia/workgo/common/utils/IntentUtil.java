package cn.aldevia.workgo.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class IntentUtil {

    private IntentUtil() {
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, new Intent(context, cls));
    }

    /**
     * context不是Activity时(如广播接收器)以新任务启动
     */
    public static void startActivity(Context context, Intent intent) {
        // Without FLAG_ACTIVITY_NEW_TASK, Android throws when a non-Activity context starts an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity, as the cast shows; null extras add nothing.
     */
    public static void startActivityForResult(Context context, Class<?> cls, int requestCode, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
