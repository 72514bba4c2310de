/*
 * Exercises the app's JPush receiver through broadcasts: AppDriver.push delivers a notification,
 * and opened sends ACTION_NOTIFICATION_OPENED itself and returns the one activity Intent that
 * follows. The tests check the notification's shown text, the Message stored for the signed-in
 * user or for user 0 when nobody is signed in, the badge, and the screen each openType/openTypeMsg
 * pair leads to. Signed out, every tap in the test leads to LoginActivity; signed in, the JSON
 * extras pick the screen, and empty, missing or non-JSON extras lead to MyMainActivity. badge is
 * also used by MessageCentreTest.
 */
package cn.aldevia.workgo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.common.manager.MessageManager;
import cn.aldevia.workgo.common.utils.SharedPreferencesUtil;
import cn.aldevia.workgo.domain.apply.Message;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.apply.ServiceActivity;
import cn.aldevia.workgo.modules.apply.ServiceInfoActivity;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.home.activity.news.NewsDetailActivity;
import cn.aldevia.workgo.modules.home.activity.parkService.EditParkServiceActivity;
import cn.aldevia.workgo.modules.mine.activity.MyOrderActivity;
import cn.aldevia.workgo.modules.user.LoginActivity;
import cn.jpush.android.api.JPushInterface;
import parkapi.ParkApiServer;

/** jpush.MyReceiver stores what JPush delivers as the user's messages and opens where a tapped one says. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * The notification shows this text with the tags stripped, while the stored message keeps it
     * as it came.
     */
    private static final String RENEW = "您的月卡将于3天后到期，<a href=\"http://h5.parkapp.example/parking/index.html\">点此续费</a>";

    @Test
    public void aNotificationBecomesAnUnreadMessageAndOpensIt() throws Exception {
        AppDriver app = MainScreen.signIn();
        app.push(501, "停车缴费提醒", RENEW, "{\"openType\":\"1\",\"openTypeMsg\":\"4\",\"pushId\":\"9001\","
                + "\"classify\":\"缴费\",\"pushFrom\":\"1\",\"isTop\":\"0\"}");

        Notification shown = app.notification(501);
        assertEquals("停车缴费提醒", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("您的月卡将于3天后到期，点此续费", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        List<Message> messages = MessageManager.getInstance().getMessageList(10001);
        assertEquals(1, messages.size());
        Message message = messages.get(0);
        assertEquals(RENEW, message.getContent());
        assertEquals("缴费", message.getMessage_tag());
        assertEquals("9001", message.getPushId());
        assertEquals(0, message.getIsRead());
        // One unread message gives a badge of "1".
        assertEquals("1", badge(app));

        // Tapping opens the detail, which marks the message read and reports its pushId.
        app.tap(shown);
        app.current(NewsDetailActivity.class);
        assertEquals("停车缴费提醒", app.text("tv_title"));
        assertEquals(Arrays.asList("9001"), ParkApiServer.arrivedPushes());
        assertEquals(1, MessageManager.getInstance().getMessageById(message.getId()).getIsRead());
    }

    @Test
    public void aNotificationWhileSignedOutIsKeptForNoUserAndAsksToSignIn() throws Exception {
        // Launched without signing in: after 3 s the first run's guide is up and no user exists.
        AppDriver app = AppDriver.launch();
        app.advance(3000); // the guide of a first run: nobody signed in
        app.push(503, "园区通知", "今晚十点停电检修", "{\"openType\":\"1\",\"openTypeMsg\":\"1\",\"pushId\":\"9003\"}");
        // User id 0 holds messages received while nobody is signed in.
        List<Message> messages = MessageManager.getInstance().getMessageList(0);
        assertEquals(1, messages.size());
        assertEquals("今晚十点停电检修", messages.get(0).getContent());
        // The home message count is kept in shared preferences, counting this push.
        assertEquals(1, SharedPreferencesUtil.queryIntValue(Constants.HOME_MESSAGE_NUM));
        app.tap(app.notification(503));
        app.current(LoginActivity.class);
    }

    /**
     * The signed-out checks run before any launch; opened needs only the application context.
     */
    @Test
    public void openTypesGoWhereTheySayBehindTheLoginCheck() {
        // signed out: each asks to sign in first
        for (String msg : new String[]{"1", "2", "3", "4", "5"}) {
            assertEquals("openTypeMsg " + msg, LoginActivity.class, target(opened(open("1", msg))));
        }
        // openType 2 without a page address still goes to sign in first.
        assertEquals("a page without its address", LoginActivity.class, target(opened("{\"openType\":\"2\"}")));

        AppDriver app = MainScreen.signIn();
        app.push(502, "会议通知", "下午三点开会", "{\"pushId\":\"9002\"}");
        // Drops the activities signIn started, so opened sees only the one the tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent main = opened(open("1", "1"));
        assertEquals(MyMainActivity.class, target(main));
        assertEquals("JPush", main.getStringExtra("source"));
        // Masks just these two flags, so other flags on the Intent don't matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                main.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals(EditParkServiceActivity.class, target(opened(open("1", "2"))));
        Intent service = opened("{\"openType\":\"1\",\"openTypeMsg\":\"3\",\"serviceId\":\"103\"}");
        assertEquals(ServiceInfoActivity.class, target(service));
        // The serviceId sent as the string "103" arrives as a long extra.
        assertEquals(103L, service.getLongExtra(ServiceInfoActivity.SERVICE_ID, 0));
        // openTypeMsg 3 without a serviceId opens the service list instead.
        assertEquals(ServiceActivity.class, target(opened(open("1", "3"))));
        Intent detail = opened("{\"openType\":\"1\",\"openTypeMsg\":\"4\",\"pushId\":\"9002\"}");
        assertEquals(NewsDetailActivity.class, target(detail));
        // newsId is the id of the message stored from push 502, found by its pushId.
        assertEquals(MessageManager.getInstance().getMessageByPushId("9002").getId(), detail.getIntExtra("newsId", 0));
        assertEquals(MyOrderActivity.class, target(opened(open("1", "5"))));
        // openTypeMsg 6, which no case here names, falls back to the main screen.
        assertEquals(MyMainActivity.class, target(opened(open("1", "6"))));
        Intent page = opened(open("2", "http://h5.parkapp.example/activity/may.html"));
        assertEquals(H5Activity.class, target(page));
        assertEquals("http://h5.parkapp.example/activity/may.html", page.getStringExtra("key_url"));
        assertEquals(MyMainActivity.class, target(opened("{}")));
        assertEquals("no extras", MyMainActivity.class, target(opened(null)));
        assertEquals("extras not JSON", MyMainActivity.class, target(opened("pushId=9002")));
    }

    /**
     * For openType 2 the second value carries a page address rather than a message type (see 436).
     */
    private static String open(String type, String msg) {
        return "{\"openType\":\"" + type + "\",\"openTypeMsg\":\"" + msg + "\"}";
    }

    /** The user taps a notification with these extras: the activity the app starts, without opening it. */
    private static Intent opened(String extras) {
        Application context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, "1").putExtra(JPushInterface.EXTRA_EXTRA, extras));
        // Idling the main looper delivers the broadcast, so the receiver has run before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(context).getNextStartedActivity();
        // A second started activity would mean the tap opened two screens.
        assertNull("started twice", shadowOf(context).getNextStartedActivity());
        return started;
    }

    private static Class<?> target(Intent intent) {
        try {
            // The component's class name resolves to the activity class, and an unknown name fails
            // the test.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The count on the home tab's message entry, "" when none is shown. */
    static String badge(AppDriver app) {
        // The badge is the second child of the tab bar's fourth entry; when it isn't shown the
        // count is "".
        TextView badge = (TextView) ((ViewGroup) ((ViewGroup) app.view("tabBar")).getChildAt(3)).getChildAt(1);
        return badge.isShown() ? badge.getText().toString() : "";
    }
}
