package cn.aldevia.workgo.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.common.manager.DbManager;
import cn.aldevia.workgo.domain.apply.Message;
import cn.jpush.android.api.JPushInterface;
import parkapi.ParkApiServer;

/** How the user reaches the main screen in these tests, and the push service's part around the app. */
final class MainScreen {

    private MainScreen() {
    }

    /** A first run with location allowed: the guide, sign in as the seed user, the main screen's dialogs closed. */
    static AppDriver signIn() {
        ParkApiServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // the app's database helper outlives Robolectric's reset between tests: start without earlier tests' messages
        DbManager.getInstance().delete(Message.class);
        AppDriver driver = AppDriver.launch();
        driver.advance(3000);
        driver.click("btn_start");
        driver.type("eText_v_phone", "13900000000");
        driver.type("eText_v_passwords", "workgo123");
        driver.click("iv_selected");
        driver.click("btn_login");
        driver.click("iv_close_dialog");
        driver.clickText("同意");
        return driver;
    }

    /** JPush delivers a notification to the app, as its SDK broadcasts it. */
    static void push(AppDriver app, int notificationId, String title, String alert, String extras) {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId)
                .putExtra(JPushInterface.EXTRA_MSG_ID, String.valueOf(notificationId))
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(JPushInterface.EXTRA_ALERT, alert)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        app.settle();
    }

    /** The notification shown in the tray with this id, or null. */
    static Notification shown(int notificationId) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(notificationId);
    }

    /** The user taps the notification. */
    static void tap(AppDriver app, Notification notification) throws PendingIntent.CanceledException {
        notification.contentIntent.send();
        app.settle();
    }
}
