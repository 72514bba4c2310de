package cn.aldevia.workgo.modules.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.Arrays;

import org.robolectric.shadows.ShadowActivity;

import cn.aldevia.workgo.AppDriver;
import parkapi.ParkApiServer;

/** The steps the account tests share: a first start up to the login screen, signing in. */
final class AccountScreens {

    private AccountScreens() {
    }

    /** A first run of the app with the server's seed data: splash, guide, then the login screen. */
    static AppDriver toLogin() {
        // reset after start restores the seed data, so each test begins from the same accounts.
        ParkApiServer.start();
        ParkApiServer.reset();
        AppDriver app = AppDriver.toLogin();
        app.current(LoginActivity.class);
        return app;
    }

    /**
     * True when app.view finds the view; its AssertionError means not shown.
     */
    static boolean shown(AppDriver app, String idName) {
        try {
            app.view(idName);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The user answers the system's permission question with "deny". */
    static void denyPermissions(AppDriver app) {
        Activity screen = app.current();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // One DENIED answer per requested permission; both arrays must have the same length.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        app.settle();
    }
}
