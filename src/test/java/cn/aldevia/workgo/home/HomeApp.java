package cn.aldevia.workgo.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.BuildConfig;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.http.Request;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import parkapi.ParkApiServer;

/** What the tests of the park, the main screen, the home tab and the services share. */
final class HomeApp {

    static final String MOBILE = "13900000000";
    static final String PASSWORD = "workgo123";

    private HomeApp() {
    }

    /** The server as seeded. */
    static void fresh() {
        // Reset restores the seed data, so one test's favourites, common services or expired
        // tokens don't reach the next.
        ParkApiServer.start();
        ParkApiServer.reset();
    }

    /** The app's first start, the guide, and the login; the app is then on the screen after sign-in. */
    static AppDriver signIn(String mobile, String password) {
        AppDriver app = AppDriver.toLogin();
        app.logIn(mobile, password);
        return app;
    }

    /** The seed user signed in with location allowed, the main screen's consent agreed and its update dialog closed. */
    static AppDriver home() {
        // Location is allowed before the main screen opens, so its location tip never shows for
        // tests that use this.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        fresh();
        AppDriver app = signIn(MOBILE, PASSWORD);
        // The consent dialog comes first, then the update dialog is closed.
        app.clickText("同意");
        app.click("iv_close_dialog");
        return app;
    }

    /** A new user of the server without a park: registered with the SMS code the server sent. */
    static void register(String mobile, String password) {
        // source=1 is the same source given to smsCode, so the code read back is the one just
        // sent.
        post("/fr/main/getVerifyCode", "mobile=" + mobile + "&source=1");
        post("/fr/register/mobile", "mobile=" + mobile + "&password=" + password + "&verifyCode="
                + ParkApiServer.smsCode(mobile, "1"));
    }

    /** The server's answer (its data) to a request of the signed-in app. */
    static JsonElement post(String path, String form) {
        try {
            // Goes straight to the server, past the app's client. The app's token in the header
            // makes the answer the signed-in user's.
            HttpURLConnection http = (HttpURLConnection) new URL(BuildConfig.HOST + path).openConnection();
            http.setDoOutput(true);
            http.setRequestProperty(Request.TOKEN_HEAD, UserManager.getInstance().getUserToken());
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
                // Only the "data" field is returned; Gson gives null when it is absent.
                return new JsonParser().parse(in).getAsJsonObject().get("data");
            }
        } catch (Exception e) {
            // Any connection or parse failure fails the test, with the cause attached.
            throw new IllegalStateException(e);
        }
    }

    /** The texts of each item of a list, as the user sees them scrolling through it. */
    static List<List<String>> items(RecyclerView list) {
        List<List<String>> items = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every item is bound into a new, unattached holder, so items scrolled off screen are
            // read too, not only the laid-out children.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            List<String> texts = new ArrayList<>();
            texts(holder.itemView, texts);
            items.add(texts);
        }
        return items;
    }

    private static void texts(View view, List<String> texts) {
        // Only visible, non-empty texts are kept, depth first, so each item's texts follow its
        // layout's order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Scrolls the list to the item showing this text and gives its view. */
    static View scrollTo(AppDriver app, RecyclerView list, String text) {
        List<List<String>> items = items(list);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).contains(text)) {
                // Scrolling and settling lay the item out; find can then search only the list's
                // attached children.
                list.scrollToPosition(i);
                app.settle();
                return find(list, text);
            }
        }
        // No item shows the text: the failure lists every item's texts.
        throw new AssertionError("no " + text + " in " + items);
    }

    /** The user's pull on a refresh layout: down to refresh, up to load more. */
    static void pull(AppDriver app, View layout, boolean down) {
        // The pull starts at the middle of the layout. It makes ten moves of 60 px, ten ms apart,
        // and lets go 600 px away; down goes toward larger y.
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (down ? 60 : -60) * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + (down ? 600 : -600), 0));
        // Lets the refresh or load request answer before the caller checks the list.
        app.settle();
    }

    /** The fragment of this type among the screen's fragments and theirs. */
    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            // A fragment without a host isn't attached, so its children aren't searched.
            T child = f.getHost() == null ? null : fragment(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The shown view with this text inside root (a tab's page, a list), or null. */
    static View find(View root, String text) {
        // An invisible or gone view hides its whole subtree, so its children are skipped too. The
        // text must match exactly.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
