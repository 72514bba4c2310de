package cn.aldevia.workgo.mine;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.common.manager.UserManager;
import parkapi.ParkApiServer;

/** What the mine tab's tests share: the seed user signed in from the app's start, the server's view of it. */
final class MineApp {

    static final String MOBILE = "13900000000";
    static final String PASSWORD = "workgo123";

    private MineApp() {
    }

    /** From a fresh server (the seed): the app's start, the guide, the seed user's login, the main screen's first dialogs, then the mine tab. */
    static AppDriver signIn() {
        // reset() puts the server back to the seed, so each test starts with the same user and
        // data whatever earlier tests wrote.
        ParkApiServer.start();
        ParkApiServer.reset();
        return logIn();
    }

    /** The same on the server as it is. */
    static AppDriver logIn() {
        // The grant comes before toLogin so it is already in place when the app starts and checks
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        AppDriver app = AppDriver.toLogin();
        app.logIn(MOBILE, PASSWORD);
        // Each tap needs the one before it: the next dialog or the tab only becomes reachable once
        // the previous dialog is closed.
        app.click("iv_close_dialog");
        app.clickText("同意");
        app.clickText("个人中心");
        return app;
    }

    /** Closes the dialogs on screen, as a tap outside them or the back key does. */
    static void dismissDialogs(AppDriver app) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // The settle lets the dismissals' callbacks run before the test's next step.
        app.settle();
    }

    /** The signed-in user as the server holds it (/fr/user/detail with the app's token). */
    static JsonObject serverUser() {
        // Uses the app's own token, so the server reports the same user the app is signed in as.
        return post("/fr/user/detail", UserManager.getInstance().getUserToken()).getAsJsonObject("data");
    }

    /**
     * The params are name/value pairs. An odd last name is dropped: ("a", "1", "b") sends only
     * a=1. Network or parse errors fail the test, and the body must be a JSON object.
     */
    static JsonObject post(String path, String token, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("http://api.parkapp.example" + path)
                .header("x-fr-token", token).post(form.build()).build()).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Gives the raw body bytes, so an uploaded file can be compared byte for byte with the one
     * picked.
     */
    static byte[] get(String url) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().bytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Settles until the condition holds: the OSS SDK uploads on its own threads, which settle() doesn't see. */
    static void settleUntil(AppDriver app, Callable<Boolean> done) throws Exception {
        // The deadline is 20 s of wall-clock time. The condition is checked before each settle, so
        // one that already holds returns without settling.
        for (long end = System.currentTimeMillis() + 20000; !done.call(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + app.texts());
            }
            app.settle();
        }
    }

    /** A real PNG picture of the given size in pixels, written to a new file. */
    static File picture(String name, int size) throws Exception {
        // Always PNG, whatever the name's extension says. The diagonal gives the image content
        // beyond a plain black square.
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < size; i++) {
            image.setRGB(i, i, 0x3366cc);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }
}
