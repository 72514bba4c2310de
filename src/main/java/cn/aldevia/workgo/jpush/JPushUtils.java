/*
 * Provides one shared Handler that turns messages into push SDK alias and tag calls. The message's
 * what selects the call, and obj carries a String alias for MSG_SET_ALIAS or a Set<String> of tags
 * for the other two codes.
 */
package cn.aldevia.workgo.jpush;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.aldevia.workgo.common.utils.MyApp;

import java.util.Set;

public class JPushUtils {

    private static final String TAG = "JPush";
    public static final int MSG_SET_ALIAS = 1001;
    public static final int MSG_SET_TAGS = 1002;
    public static final int MSG_DEL_TAGS = 1003;

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, and
     * handleMessage runs there. Each SDK call passes 0 as its sequence number.
     */
    public static final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAlias(MyApp.getInstance(), 0, (String) msg.obj);
                    break;

                case MSG_SET_TAGS:
                    JPushInterface.setTags(MyApp.getInstance(), 0, (Set<String>) msg.obj);
                    break;

                case MSG_DEL_TAGS:
                    JPushInterface.deleteTags(MyApp.getInstance(), 0, (Set<String>) msg.obj);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

}
