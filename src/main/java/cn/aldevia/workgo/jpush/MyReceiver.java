/*
 * Receives push SDK broadcasts and acts on each by its action. Registration, custom-message,
 * rich-push and connection events are only logged. A received notification is handled in two
 * passes keyed by its notification id. The first time an id is seen, its original alert is stored
 * through MessageManager and a copy with link tags removed is shown as a local notification. When
 * a notification arrives whose id already has stored text, a Message built from that text and the
 * extras JSON is saved. A tapped notification is reported to the SDK, and its extras then pick the
 * screen to open; most targets require login.
 */
package cn.aldevia.workgo.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;
import cn.aldevia.workgo.common.manager.MessageManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.domain.apply.Message;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.apply.ServiceActivity;
import cn.aldevia.workgo.modules.apply.ServiceInfoActivity;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.home.activity.news.NewsDetailActivity;
import cn.aldevia.workgo.modules.home.activity.parkService.EditParkServiceActivity;
import cn.aldevia.workgo.modules.mine.activity.MyOrderActivity;
import cn.aldevia.workgo.modules.user.LoginActivity;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Exceptions raised anywhere in handling, such as a JSON value that fails to read, are
        // caught and logged at the end instead of being thrown back to the system.
        try {
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "推送json- " + intent.getAction() + ", extras: " + printBundle(bundle));
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            LogUtil.d("推送json:" + extra);
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // The id, extras JSON text, title and alert text are read up front because both
                // passes below use them.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                String content = bundle.getString(JPushInterface.EXTRA_ALERT);

                // The id becomes a string key for the store. An empty or absent stored value means
                // this id has not been seen yet.
                String oldContent = MessageManager.getInstance().getOldMessage(String.valueOf(notifactionId));
                if (TextUtils.isEmpty(oldContent)) {
                    // 首次收到：保存原始内容，去掉链接后重新以本地通知展示
                    MessageManager.getInstance().setOldMessage(String.valueOf(notifactionId), bundle.getString(JPushInterface.EXTRA_ALERT));
                    // Opening anchor tags, with their attributes, and then closing anchor tags are
                    // removed in two passes. So "See <a href='u'>here</a>" is shown as "See here",
                    // and the links survive only in the stored original.
                    String patternString1 = "<a[^<]*?>";//去掉链接
                    String patternString2 = "</a>";//去掉链接
                    Pattern pattern1 = Pattern.compile(patternString1);
                    Matcher matcher1 = pattern1.matcher(content);
                    content = matcher1.replaceAll("");
                    matcher1 = Pattern.compile(patternString2).matcher(content);
                    content = matcher1.replaceAll("");
                    // The local notification reuses the same id, extras and title, so a later
                    // notification under that id finds the stored text and takes the save branch.
                    // Its broadcast time is set to the current time.
                    JPushLocalNotification ln = new JPushLocalNotification();
                    ln.setNotificationId(notifactionId);
                    ln.setExtras(extras);
                    ln.setTitle(title);
                    ln.setContent(content);
                    long time = System.currentTimeMillis();
                    ln.setBroadcastTime(time);
                    JPushInterface.addLocalNotification(context, ln);
                } else {
                    try {
                        // The saved Message holds the stored original text, not the stripped
                        // alert, and starts unread. A logged-in user gets their user id and last
                        // park; a guest gets user id 0 and no park.
                        Message message = new Message();
                        message.setTitle(title);
                        message.setContent(oldContent);
                        message.setShowItemTitle(true);
                        message.setParkId(UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserInfo().getLastParkId() : null);
                        message.setTime(System.currentTimeMillis());
                        message.setIsRead(0);
                        if (!UserManager.getInstance().isLogin()) {
                            message.setUserId(0);
                        } else {
                            message.setUserId(UserManager.getInstance().getUserId());
                        }
                        try {
                            // Each optional extras key is copied only when present and is read as
                            // a string; classify fills the message tag. If parsing or a read
                            // fails, fields already copied are kept, the user id is reset to 0,
                            // and the message is still saved.
                            JSONObject jsonObject = new JSONObject(extras);
                            Log.e("接收到消息-->", jsonObject.toString());
                            if (jsonObject.has("serviceIcon")) {
                                String serviceIcon = jsonObject.getString("serviceIcon");
                                message.setIcon(serviceIcon);
                            }
                            if (jsonObject.has("isTop")) {
                                String isTop = jsonObject.getString("isTop");
                                message.setIsTop(isTop);
                            }
                            if (jsonObject.has("topStartDate")) {
                                String topStartDate = jsonObject.getString("topStartDate");
                                message.setTopStartDate(topStartDate);
                            }
                            if (jsonObject.has("topEndDate")) {
                                String topEndDate = jsonObject.getString("topEndDate");
                                message.setTopEndDate(topEndDate);
                            }
                            if (jsonObject.has("topStartTime")) {
                                String topStartTime = jsonObject.getString("topStartTime");
                                message.setTopStartTime(topStartTime);
                            }
                            if (jsonObject.has("topEndTime")) {
                                String topEndTime = jsonObject.getString("topEndTime");
                                message.setTopEndTime(topEndTime);
                            }
                            if (jsonObject.has("pushFrom")) {
                                String pushFrom = jsonObject.getString("pushFrom");
                                message.setPushFrom(pushFrom);
                            }
                            if (jsonObject.has("openType")) {
                                String openType = jsonObject.getString("openType");
                                message.setOpenType(openType);
                            }
                            if (jsonObject.has("openTypeMsg")) {
                                String openTypeMsg = jsonObject.getString("openTypeMsg");
                                message.setOpenTypeMsg(openTypeMsg);
                            }
                            if (jsonObject.has("classify")) {
                                String message_tag = jsonObject.getString("classify");
                                message.setMessage_tag(message_tag);
                            }
                            if (jsonObject.has("pushId")) {
                                String pushId = jsonObject.getString("pushId");
                                message.setPushId(pushId);
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "错误：" + e.getMessage());
                            message.setUserId(0);
                        }
                        MessageManager.getInstance().saveMessage(message);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "错误：" + e.getMessage());
                    }
                }

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");

                //打开自定义的Activity
                JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));

                String openObj = bundle.getString(JPushInterface.EXTRA_EXTRA);
                JSONObject json;
                // Extras that fail to parse fall back to an empty object. openType and openTypeMsg
                // then stay empty, so a logged-in user lands on the default main screen.
                try {
                    json = new JSONObject(openObj);
                } catch (Exception e) {
                    json = new JSONObject();
                }
                String openType = "";
                if (json.has("openType")) {
                    openType = json.getString("openType");
                }
                String openTypeMsg = "";
                if (json.has("openTypeMsg")) {
                    openTypeMsg = json.getString("openTypeMsg");
                }
                // Guests may only follow an openType 2 link that has a target. Any other tap from
                // a logged-out user opens login instead; for example, openType 1 with openTypeMsg
                // 5 goes to login rather than orders.
                if (!UserManager.getInstance().isLogin() && !(openType.equals("2") && !TextUtils.isEmpty(openTypeMsg))) {
                    LoginActivity.open(context);
                    return;
                }
                // Routing needs both values to be non-empty; otherwise the default main screen
                // below opens.
                if (!TextUtils.isEmpty(openType) && !TextUtils.isEmpty(openTypeMsg)) {
                    Intent i = new Intent();
                    i.putExtra("source", "JPush");
                    // openType 1 picks an app screen by openTypeMsg. Codes 1, 6 and unknown codes
                    // use the main-screen intent after the chain. Code 2 opens park service
                    // editing, 3 opens one service when serviceId is given or the service list
                    // otherwise, 4 opens a stored news message found by pushId, and 5 opens the
                    // user's orders. Codes 2 to 5 start their own screen and return.
                    if (openType.equals("1")) {
                        if (openTypeMsg.equals("1")) {
                            i.setClass(context, MyMainActivity.class);
                        } else if (openTypeMsg.equals("2")) {
                            if (UserManager.getInstance().isLogin()) {
                                Intent serviceIntent = new Intent(context, EditParkServiceActivity.class);
                                IntentUtil.startActivity(context, serviceIntent);
                            } else {
                                LoginActivity.open(context);
                            }
                            return;
                        } else if (openTypeMsg.equals("3")) {
                            if (UserManager.getInstance().isLogin()) {
                                if (json.has("serviceId")) {
                                    String serviceIdStr = json.getString("serviceId");
                                    // serviceId arrives as a string and Long.valueOf parses it. A
                                    // non-numeric value throws, the outer catch logs it, and no
                                    // screen opens.
                                    ServiceInfoActivity.open(context, Long.valueOf(serviceIdStr));
                                } else {
                                    ServiceActivity.open(context);
                                }
                            } else {
                                LoginActivity.open(context);
                            }
                            return;
                        } else if (openTypeMsg.equals("4") && json.has("pushId")) {
                            if (UserManager.getInstance().isLogin()) {
                                String pushId = json.getString("pushId");
                                Message messageByPushId = MessageManager.getInstance().getMessageByPushId(pushId);
                                if (messageByPushId != null) {
                                    NewsDetailActivity.open(context, messageByPushId.getTitle(), messageByPushId.getContent(), messageByPushId.getTime(), messageByPushId.getId());
                                }
                            } else {
                                LoginActivity.open(context);
                            }
                            return;
                        } else if (openTypeMsg.equals("5")) {
                            if (UserManager.getInstance().isLogin()) {
                                MyOrderActivity.open(context);
                            } else {
                                LoginActivity.open(context);
                            }
                            return;
                        } else if (openTypeMsg.equals("6")) {
                            i.setClass(context, MyMainActivity.class);
                        } else {
                            i.setClass(context, MyMainActivity.class);
                        }
                        // The push extras are copied onto the intent, which also carries
                        // source=JPush. NEW_TASK is needed to start an activity from a receiver's
                        // context. CLEAR_TOP closes the activities above an existing main screen
                        // in the task.
                        i.putExtras(bundle);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                        return;
                    } else if (openType.equals("2")) {
                        // openType 2 treats openTypeMsg as the page the H5 screen loads. Any other
                        // openType value falls through to the default main screen.
                        H5Activity.open(context, openTypeMsg);
                        return;
                    }
                }
                // 其他情况默认打开主页
                Intent i = new Intent(context, MyMainActivity.class);
                i.putExtras(bundle);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(i);

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // The connection state defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "错误：" + e.getMessage());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Builds one log line per extra. The notification id is read as an int and the connection
        // flag as a boolean, because reading them as strings would give null. The extras JSON is
        // expanded into one line per inner key; empty extras are skipped with a note, and
        // unparseable JSON is logged instead of appended.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    //返回顶部stack中Activity
    private String getTopActivity(Context context) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks the activity manager for at most one running task and returns its top activity's
        // component as a string, or null when the task list is null.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

        if (runningTaskInfos != null)
            return (runningTaskInfos.get(0).topActivity).toString();
        else
            return null;
    }
}
