package cn.aldevia.workgo.modules.h5;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.StandardCharsets;

import cn.aldevia.workgo.AppDriver;
import parkapi.ParkApiServer;

/**
 * The seed's user signed in from the app's start, a web page's calls into H5Activity's JsBridge as the WebView
 * hands them over (WebChromeClient.onJsPrompt), the callbacks the page gets back, and QR codes to show the scanner.
 */
public class BridgePage {

    /** The seed's pay app (getAuth / pay). */
    public static final String AUTH = "\"wg_park_store\",\"5d2c8e41a7b94f03b6e1c9d07a3f5e28\"";

    /** Guide, log in with 13900000000 / workgo123, the main screen with the protocol agreed. */
    public static AppDriver signIn() {
        // Each sign-in starts from a fresh server, so no authorisation or order from an earlier
        // test carries over.
        ParkApiServer.reset();
        AppDriver app = AppDriver.toLogin();
        app.logIn("13900000000", "workgo123");
        app.clickText("同意");
        return app;
    }

    /** The page calls window.JsBridge.method(args); a JS function argument goes as {"__callback":"id"} (see cb). */
    public static void call(AppDriver app, String method, String jsonArgs) {
        WebView webView = app.current(H5Activity.class).webView;
        // The WebView hands a bridge call to the chrome client's onJsPrompt as "JsBridge:"
        // followed by a JSON object of the method name and its argument array.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(),
                "JsBridge:{\"method\":\"" + method + "\",\"args\":[" + jsonArgs + "]}", "", null);
        // Lets the app finish what the call started before the test looks at the screen or the
        // last script.
        app.settle();
    }

    public static String cb(String id) {
        return "{\"__callback\":\"" + id + "\"}";
    }

    /** The page's getAuth with the seed's pay app, the user allowing it on the first time. */
    public static void authorise(AppDriver app) {
        call(app, "getAuth", AUTH + "," + cb("auth"));
        // The app asks only the first time, so a later getAuth goes through without a dialog.
        if (app.texts().contains("确定")) {
            app.clickText("确定");
        }
    }

    /** The last callback the page got, as the script run in the WebView: window.JsBridge.__callback("id",...); */
    public static String last(WebView webView) {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    public static String callback(String id, String json) {
        return "window.JsBridge.__callback(\"" + id + "\"," + json + ");";
    }

    /** Waits (real time: the page's ranging runs on a java.util.Timer) until the page's last callback contains text. */
    public static String waitFor(AppDriver app, WebView webView, String text) throws InterruptedException {
        // At most 40 tries of 100 ms, about 4 s of real time. String.valueOf turns a missing
        // script into "null" rather than throwing.
        for (int i = 0; i < 40 && !String.valueOf(last(webView)).contains(text); i++) {
            Thread.sleep(100);
            app.settle();
        }
        // Returned even if the text never came, so the caller's assert shows what the page last
        // got.
        return last(webView);
    }

    /** A camera frame showing a QR code of the text. */
    public static Bitmap qr(String text) {
        BitMatrix matrix;
        try {
            // the text's UTF-8 bytes, as a phone's QR maker writes them (zxing's UTF-8 ECI hint spoils some codes)
            matrix = new QRCodeWriter().encode(new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1),
                    BarcodeFormat.QR_CODE, 240, 240);
        } catch (WriterException e) {
            // Unchecked, so callers need no throws clause.
            throw new IllegalArgumentException(e);
        }
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // The matrix is already 240×240 with its margin. get(x, y) is column x, row y.
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return frame;
    }
}
