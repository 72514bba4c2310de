package cn.aldevia.workgo.common;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.robolectric.RuntimeEnvironment;

import cn.aldevia.workgo.AppDriver;
import parkapi.ParkApiServer;

/** How the user reaches the main screen in these tests. */
final class MainScreen {

    private MainScreen() {
    }

    /** A first run with location allowed: the guide, sign in as the seed user, the main screen's dialogs closed. */
    static AppDriver signIn() {
        // Resets the server first, so the seed user and its data are as at start.
        ParkApiServer.reset();
        // Location is granted before launch, as the run assumes location allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        AppDriver driver = AppDriver.toLogin();
        driver.logIn("13900000000", "workgo123");
        driver.click("iv_close_dialog");
        driver.clickText("同意");
        return driver;
    }
}
