package cn.aldevia.workgo;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.aldevia.workgo.common.utils.MyApp;
import cn.aldevia.workgo.modules.h5.BridgePage;
import cn.aldevia.workgo.modules.scan.ScanActivity;
import parkapi.ParkApiServer;

/**
 * The app's start under Robolectric (see the README): starts the server stand-in, opens the manifest's
 * launcher activity, lets the splash run, then plays the user's steps given in -Dsteps, printing the texts on
 * screen and saving a PNG under target/screens after each.
 * <p>
 * Steps, separated by ';': {@code click:ID}, {@code text:TEXT} (tap the view showing TEXT), {@code type:ID=VALUE},
 * {@code enter:ID} (the keyboard's action key on that input), {@code wait:MILLIS}, {@code back}, {@code leave:MILLIS}
 * (Home for that long, then back to the app), {@code relaunch} (close the app, start it again from the launcher),
 * {@code allow}/{@code deny} (answer the permission prompt), {@code qr:TEXT} (the scan screen's camera sees a QR code of
 * TEXT). In a value, {@code {sms:MOBILE:SOURCE}} is the SMS code the server sent, {@code {captcha}} the image code shown;
 * in a {@code js:} argument, {@code {shared:PATH}} is a copy of the local file PATH in the phone's shared storage.
 * The phone and the web page: {@code grant:PERMISSION,...} (the user allows them), {@code gps:LAT,LNG} (a GPS fix each
 * second), {@code js:METHOD ARGS} (the page calls window.JsBridge.METHOD; a function argument is
 * {@code {"__callback":"ID"}}), {@code script:JSON} (the page's answer to the script the app ran in it),
 * {@code pick:PATH[,SECONDS]} (the picker or camera the app opened returns that file; a video of that length),
 * {@code push:ID|TITLE|ALERT|EXTRAS} (JPush delivers a notification), {@code notification:ID} (the user taps it),
 * {@code bluetooth:on|off} (the phone's Bluetooth), {@code beacon:MAJOR,MINOR} (a park beacon is in range of the
 * Bluetooth scan), {@code ble:MAC,NAME} (a BLE device is in range: it accepts a connection and echoes what is written).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApp.class) // the manifest's, as Android creates it
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppDriver app = AppDriver.launch();
        show(app, 0, "start");
        // Moves the looper clock 3 s so the splash is over before the first step.
        app.advance(3000);
        show(app, 1, "after the splash");
        // With no -Dsteps the split yields one empty step, which is skipped, so only the two start
        // screens are shown.
        String steps = System.getProperty("steps", "");
        // Screens 0 and 1 are taken; step screens count from 2, and %02d keeps the PNG names
        // sorting in play order.
        int n = 2;
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            // Everything after the first ':' is the argument, so a value may itself hold ':' (a
            // js: JSON, a {sms:...} value); steps without ':' get "".
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("click:")) {
                app.click(arg);
            } else if (step.startsWith("text:")) {
                app.clickText(arg);
            } else if (step.startsWith("type:")) {
                // Splits at the first '=', so VALUE may contain '='; a type: step without '='
                // throws.
                app.type(arg.substring(0, arg.indexOf('=')), value(app, arg.substring(arg.indexOf('=') + 1)));
            } else if (step.startsWith("enter:")) {
                app.enter(arg);
            } else if (step.startsWith("wait:")) {
                // The end is taken before advancing, so the real wait covers the same MILLIS;
                // advance moves only the looper clock, and the loop lets real time catch up,
                // settling every 50 ms.
                long end = System.currentTimeMillis() + Long.parseLong(arg);
                app.advance(Long.parseLong(arg));
                while (System.currentTimeMillis() < end) { // the app's java.util.Timers run on the real clock
                    Thread.sleep(50);
                    app.settle();
                }
            } else if (step.startsWith("qr:")) {
                app.current(ScanActivity.class).decode(BridgePage.qr(arg));
                app.settle();
            } else if (step.equals("allow") || step.equals("deny")) {
                app.answerPermissions(step.equals("allow"));
            } else if (step.equals("back")) {
                app.back();
            } else if (step.startsWith("leave:")) {
                app.leaveFor(Long.parseLong(arg));
            } else if (step.equals("relaunch")) {
                app.relaunch();
            } else if (step.startsWith("grant:")) {
                for (String permission : arg.split(",")) {
                    // Permissions are named without the prefix, e.g. grant:CAMERA.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission." + permission);
                }
            } else if (step.startsWith("push:")) {
                // A limit of 4 keeps any '|' inside EXTRAS; without EXTRAS an empty JSON object is
                // sent.
                String[] push = arg.split("\\|", 4);
                app.push(Integer.parseInt(push[0]), push[1], push[2], push.length > 3 ? push[3] : "{}");
            } else if (step.startsWith("notification:")) {
                app.tap(app.notification(Integer.parseInt(arg)));
            } else if (step.startsWith("bluetooth:")) {
                app.bluetooth(arg.equals("on"));
            } else if (step.startsWith("ble:")) {
                app.ble(arg.split(",")[0], arg.split(",")[1]);
            } else if (step.startsWith("beacon:")) {
                int major = Integer.parseInt(arg.split(",")[0]);
                int minor = Integer.parseInt(arg.split(",")[1]);
                // The MAC comes from the numbers mod 256: major 10001, minor 1 gives
                // AA:00:00:00:11:01, so beacons whose numbers agree mod 256 share a MAC.
                app.beacon(String.format("AA:00:00:00:%02X:%02X", major % 256, minor % 256), BuildConfig.UUID, major, minor);
            } else if (step.startsWith("gps:")) {
                app.gps(Double.parseDouble(arg.split(",")[0]), Double.parseDouble(arg.split(",")[1]));
            } else if (step.startsWith("js:")) {
                // METHOD ends at the first space; a js: step without a space throws.
                app.js(arg.substring(0, arg.indexOf(' ')), shared(arg.substring(arg.indexOf(' ') + 1)));
            } else if (step.startsWith("script:")) {
                app.script(arg);
            } else if (step.startsWith("pick:")) {
                String[] pick = arg.split(",");
                // Without SECONDS the length passed is 0.
                app.pick(new File(pick[0]), pick.length > 1 ? Integer.parseInt(pick[1]) : 0);
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            // A step that closes the app ends the run here, before show reads the missing
            // activity.
            if (app.current() == null) {
                System.out.println("== " + step + " -> the app has closed");
                return;
            }
            show(app, n++, step);
        }
    }

    /**
     * Strips "{sms:" and the last character, so the value must end in '}': {sms:13900000000:1}
     * asks for mobile 13900000000, source 1.
     */
    private static String value(AppDriver app, String value) throws ReflectiveOperationException {
        if (value.startsWith("{sms:")) {
            String[] parts = value.substring(5, value.length() - 1).split(":");
            return ParkApiServer.smsCode(parts[0], parts[1]);
        }
        return value.equals("{captcha}") ? AppDriver.captcha(app.current()) : value;
    }

    /** Each {shared:PATH} in a web page's arguments: the path of a copy of the local file PATH in the phone's shared storage. */
    private static String shared(String args) throws IOException {
        int at = args.indexOf("{shared:");
        if (at < 0) {
            return args;
        }
        int end = args.indexOf('}', at);
        File local = new File(args.substring(at + "{shared:".length(), end));
        // Copies are named by file name alone, so same-named files from different folders replace
        // each other.
        File copy = new File(Environment.getExternalStorageDirectory(), local.getName());
        copy.getParentFile().mkdirs();
        Files.copy(local.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Recurses on the rewritten text until no placeholder is left; each call replaces the
        // first one.
        return shared(args.substring(0, at) + copy.getPath() + args.substring(end + 1));
    }

    private static void show(AppDriver app, int n, String step) {
        String name = String.format("%02d-%s", n, app.current().getClass().getSimpleName());
        System.out.println("== " + step + " -> " + app.current().getClass().getName());
        for (String text : app.texts()) {
            System.out.println("   " + text);
        }
        if (app.webView() != null) {
            // Only scripts that call window.JsBridge. are printed after the page address.
            String script = shadowOf(app.webView()).getLastEvaluatedJavascript();
            System.out.println("   page: " + app.webView().getUrl()
                    + (script != null && script.startsWith("window.JsBridge.") ? " <- " + script : ""));
        }
        if (app.toast() != null) {
            System.out.println("   toast: " + app.toast());
        }
        System.out.println("   png: " + app.screenshot(name));
    }
}
