package cn.aldevia.workgo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import butterknife.internal.DebouncingOnClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.Constants;
import cn.aldevia.workgo.common.helper.bluetooth.BDEBLEHelper;
import cn.aldevia.workgo.common.manager.DbManager;
import cn.aldevia.workgo.common.service.BleScanService;
import cn.aldevia.workgo.modules.h5.H5ActivityPresenter;
import cn.aldevia.workgo.http.okhttp.OkHttpNetHandler;
import cn.jpush.android.api.JPushInterface;
import parkapi.ParkApiServer;

/**
 * Plays Android's part around the app under Robolectric: opens the activities the app starts (with their
 * results and launch modes), runs the main looper and its clock, waits for the server's answers, and lets a
 * user's taps and typing reach the screen. Used by the start ({@link Start}) and by the tests.
 */
public class AppDriver {

    /**
     * Bottom to top. requestCodes runs parallel to it, index for index, and holds -1 where a
     * screen was not started for a result.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private Intent outside;
    private boolean outsideOpen; // an outside activity (a picker, the camera) is on top, started for a result
    private Location gps;
    /**
     * The number of GPS requests at the last fix(). A higher count means a listener is new and
     * gets the fix at once.
     */
    private int gpsListeners;
    private static long fixClock; // Robolectric's clock when a test last gave the device a GPS fix
    private static final List<LocationManager> locationServices = new ArrayList<>(); // of each test's application
    /** The service and characteristic a BLE device of {@link #ble} offers. */
    public static final UUID BLE_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID BLE_CHARACTERISTIC = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /**
     * The client configuration descriptor. A subscriber writes ENABLE_NOTIFICATION_VALUE to it,
     * and Peripheral checks that value.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Starts the server stand-in and opens the launcher activity of the manifest. */
    public static AppDriver launch() {
        // Robolectric restarts its clock for each test, but the location SDK keeps its last fix (with the clock's time)
        // in static fields: let the clock pass it, or the SDK takes an earlier test's fix for a fresh one
        if (fixClock + 10000 > SystemClock.elapsedRealtime()) {
            // Example: a fix at 4000 ms and a new test's clock at 1000 ms idles 13000 ms, so the
            // clock stands 10 s past the old fix.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(fixClock + 10000 - SystemClock.elapsedRealtime()));
        }
        // Every test's LocationManager is kept, because fix() must also reach the one the location
        // SDK held on to.
        locationServices.add(locationManager());
        ParkApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true); // the phone has BLE
        AppDriver driver = new AppDriver();
        driver.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return driver;
    }

    /** The user closes the app (every screen) and starts it again from the launcher; its storage and database stay. */
    public void relaunch() {
        // Screens are popped top down without results. Running services are left as they are.
        while (!stack.isEmpty()) {
            current().finish();
            pop();
        }
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Robolectric gives each test a new application and empty data, but static state outlives it that a process
     * started anew would not have (TestApp clears it before the app is created): the app's database and Bluetooth singletons (bound to the last test's
     * application), the beacon scan's wake lock, the FileProvider's folders, the shared storage, ButterKnife's click debouncing (left off by a click whose
     * re-enabling never ran).
     */
    public static void freshProcess() {
        // Nulled so the next use builds them against this test's application.
        ReflectionHelpers.setStaticField(DbManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BDEBLEHelper.class, "bluetoothHelper", null);
        ReflectionHelpers.setStaticField(H5ActivityPresenter.class, "mBluetoothAdapter", null);
        ReflectionHelpers.setStaticField(BleScanService.class, "mWakeLock", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // the device's shared storage outlives the process: keep the one the app's Constants were made with
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constants.CAMERA_IMAGE_PATH).getParent().getParent());
    }

    /** The app's first run up to its login screen: the splash, then the guide's start button. */
    public static AppDriver toLogin() {
        AppDriver app = launch();
        app.advance(3000);
        app.click("btn_start");
        return app;
    }

    /** On the login screen: types the account, ticks the agreement and taps the login button. */
    public void logIn(String mobile, String password) {
        type("eText_v_phone", mobile);
        type("eText_v_passwords", password);
        click("iv_selected");
        click("btn_login");
    }

    /** Opens an activity the way Android does for the given intent, then lets the app settle. */
    public AppDriver open(Intent intent) {
        // -1: opened directly, not for a result.
        start(intent, -1);
        settle();
        return this;
    }

    public Activity current() {
        // Null when no screen is open.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> type) {
        Activity activity = current();
        if (!type.isInstance(activity)) {
            throw new AssertionError("on screen: " + (activity == null ? "nothing" : activity.getClass().getName())
                    + ", expected " + type.getName());
        }
        return (T) activity;
    }

    /** Runs the main looper until the app is idle and no request is in flight. */
    public void settle() {
        // Capped at 15 s of real time. A timeout just returns, so the caller sees whatever state
        // was reached.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            fix(false);
            boolean moved = follow();
            // A single idle reading is not trusted. Work from another thread can land just after
            // it, so the check is repeated after 30 ms.
            if (!moved && inFlight() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
                if (inFlight() == 0 && shadowOf(Looper.getMainLooper()).isIdle() && !follow()) {
                    break;
                }
            }
            sleep(20);
        }
    }

    /** Requests not yet answered and images (Glide) not yet delivered to their views. */
    private static int inFlight() {
        // OkHttp calls still waiting in the dispatcher's queue are not counted.
        int count = OkHttpNetHandler.getInstance().getOkHttpClient().dispatcher().runningCallsCount();
        try {
            Field glide = Glide.class.getDeclaredField("glide");
            Field engine = Glide.class.getDeclaredField("engine");
            Field jobs = Engine.class.getDeclaredField("jobs");
            glide.setAccessible(true);
            engine.setAccessible(true);
            jobs.setAccessible(true);
            Object instance = glide.get(null);
            // Until Glide is first used its singleton is null, and only HTTP calls count.
            return instance == null ? count : count + ((Map<?, ?>) jobs.get(engine.get(instance))).size();
        } catch (ReflectiveOperationException e) {
            // Glide's fields are read by name, so a Glide without them fails here rather than
            // miscounting.
            throw new IllegalStateException(e);
        }
    }

    /** Lets time pass on the main looper's clock, settling as it goes. */
    public void advance(long millis) {
        // 1 × 1 pixel: drawing only drives running animations, and the pixels are thrown away.
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Steps of 100 ms, the last one shorter. For example, 250 ms runs 100, 100, then 50. A GPS
        // tick comes at each whole second: 0, 1000, 2000...
        for (long done = 0; done < millis; done += 100) {
            if (done % 1000 == 0) {
                fix(true);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - done)));
            settle();
            if (current() != null) { // the phone draws its frames as the clock runs: animations (a cross-fade) go on
                current().getWindow().getDecorView().draw(frame);
            }
        }
    }

    /** The phone's configuration changes (it is turned): the top screen is made again from its saved state. */
    public void recreate() {
        // Only the top screen is recreated; the screens below keep their instances.
        stack.get(stack.size() - 1).recreate();
        settle();
    }

    /** The user leaves the app (Home) for this long, then comes back to it. */
    public void leaveFor(long millis) {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        // The same controller is stopped and restarted, so the screen is not recreated.
        top.pause().stop();
        advance(millis);
        top.restart().resume();
        settle();
    }

    /**
     * The phone's GPS is on and has a fix at this place: a new listener gets it at once, all of them each second. The
     * app asked for its location before: the location SDK starts listening on a thread of its own, this waits for it.
     */
    public void gps(double latitude, double longitude) {
        gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(latitude);
        gps.setLongitude(longitude);
        gps.setAccuracy(5);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Reset so that every listener present at the next fix() counts as new.
        gpsListeners = 0;
        // Waits up to 10 s of real time for the SDK's thread to register. If it never does, the
        // method goes on anyway.
        for (long end = System.currentTimeMillis() + 10000; gpsRequests() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        // a single fix: the SDK takes it on its thread and stops listening
        int listening = gpsRequests();
        fix(false);
        // Waits up to 3 s for the request count to drop below what it was, meaning the SDK removed
        // its listener.
        for (long end = System.currentTimeMillis() + 3000; gpsRequests() >= listening && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        settle();
    }

    /**
     * Gives the fix to the GPS listeners: at once to new ones, each second to all. Robolectric makes a new application
     * for each test, but a location SDK keeps the location service of the first one it met (static): those too.
     */
    private void fix(boolean tick) {
        if (gps == null) {
            return;
        }
        int listeners = gpsRequests();
        // && binds first: new listeners get the fix at once, and on a tick every listener does.
        if (listeners > gpsListeners || tick && listeners > 0) {
            gps.setTime(System.currentTimeMillis());
            for (LocationManager service : locationServices) {
                if (!shadowOf(service).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty()) {
                    // A copy per delivery, so a listener that changes its Location leaves gps as
                    // it was.
                    shadowOf(service).simulateLocation(new Location(gps));
                }
            }
            // Static, so the next test's launch() can run its clock past this fix.
            fixClock = SystemClock.elapsedRealtime();
        }
        gpsListeners = listeners;
    }

    private static int gpsRequests() {
        int requests = 0;
        for (LocationManager service : locationServices) {
            requests += shadowOf(service).getLocationRequests(LocationManager.GPS_PROVIDER).size();
        }
        return requests;
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The web view shown on the screen, or null. */
    public WebView webView() {
        // Dialogs are searched before the screen.
        for (View root : roots()) {
            WebView found = findWebView(root);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The page in the shown web view calls its JsBridge, window.JsBridge.METHOD(args): the prompt its script makes.
     * args is a JSON array, a function in it given as {"__callback":"ID"}; the app's answer is the page's last script.
     */
    public void js(String method, String args) {
        WebView webView = webView();
        // For example, js("scan", "[{\"__callback\":\"1\"}]") sends the prompt
        // JsBridge:{"method":"scan","args":[{"__callback":"1"}]}. No JsPromptResult is passed.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(),
                "JsBridge:{\"method\":\"" + method + "\",\"args\":" + args + "}", "", null);
        settle();
    }

    /** The page answers the script the app last ran in it (evaluateJavascript) with this JSON value. */
    public void script(String value) {
        // Answers only the last script the app evaluated; earlier callbacks get nothing.
        shadowOf(webView()).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
        settle();
    }

    /** The outside activity last started (a picker, the camera) returns this result to the screen. */
    public void result(int resultCode, Intent data) {
        // Cleared first, so a back() afterwards does not cancel the same activity a second time.
        outsideOpen = false;
        shadowOf(current()).receiveResult(outside, resultCode, data);
        settle();
    }

    /**
     * The picker or the camera last started returns this file: the camera writes it where the app asked (EXTRA_OUTPUT),
     * a picker gives its uri. A video of this many seconds (0: not a video) has that length for the phone's media player.
     */
    public void pick(File file, int seconds) throws IOException {
        // A camera's output uri path starting /external/ maps onto the shared storage. For
        // example, /external/App/a.jpg becomes <storage>/App/a.jpg.
        Uri output = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the FileProvider's "external" root
        File picked = output == null ? file.getAbsoluteFile()
                : new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/external/", ""));
        if (output != null) {
            Files.copy(file.toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        if (seconds > 0) {
            // The duration is in milliseconds: 5 s becomes 5000. The 0 is the preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(picked.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        }
        // A camera result carries no data, because the app reads the file it asked for. A picker
        // result carries the file's uri.
        result(Activity.RESULT_OK, output == null ? new Intent().setData(Uri.fromFile(picked)) : null);
    }

    /** Answers the permission prompt of the screen on top as the user would: allow grants what it asked. */
    public void answerPermissions(boolean allow) {
        Activity activity = current();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new AssertionError("no permission prompt on " + activity.getClass().getSimpleName());
        }
        if (allow) {
            // Granted on the application, so checkSelfPermission below reads it back. When
            // denying, each permission reports whatever state it already had.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    /** Back: it closes the picker or camera on top (cancelled), else the dialog on top if one shows, else goes to the screen. */
    public void back() {
        // Back order: an outside activity first, then the top dialog, then the screen.
        if (outsideOpen) {
            result(Activity.RESULT_CANCELED, null);
            return;
        }
        List<Dialog> dialogs = dialogs();
        if (!dialogs.isEmpty()) {
            // The last shown dialog is the top one.
            dialogs.get(dialogs.size() - 1).onBackPressed();
            settle();
            return;
        }
        Activity activity = current();
        activity.onBackPressed();
        // Robolectric's Activity.onBackPressed marks the activity finished without calling its own finish(), as Android does
        if (activity.isFinishing()) {
            activity.finish();
        }
        settle();
    }

    public View view(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        for (View root : roots()) {
            View view = root.findViewById(id);
            // Dialogs are searched before the screen, and a view counts only if it and all its
            // ancestors are VISIBLE. A hidden view with the same id is skipped.
            if (view != null && shown(view)) {
                return view;
            }
        }
        throw new AssertionError("no view " + idName + " on " + current().getClass().getSimpleName());
    }

    public void click(String idName) {
        click(view(idName));
    }

    /** Taps the view; a view that doesn't take the tap passes it to its parent, as a touch does (a list: its row). */
    public void click(View view) {
        // as a touch does: the first clickable one of the view and its parents takes it, and clicks if enabled;
        // in a list, the row
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                // A clickable but disabled view still takes the tap and does nothing, as on a
                // phone.
                if (v.isEnabled()) {
                    v.performClick();
                }
                break;
            }
            // List rows are not clickable themselves. The tap becomes the list's item click at
            // that row's position.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        settle();
    }

    /** Taps the shown view whose text is the given text. */
    public void clickText(String text) {
        for (View root : roots()) {
            View view = find(root, text);
            if (view != null) {
                click(view);
                return;
            }
        }
        throw new AssertionError("no text \"" + text + "\" on screen: " + texts());
    }

    /** The keyboard's action key (search, done...) on this input. */
    public void enter(String idName) {
        EditText edit = input(idName);
        // The masked action id, such as search or done, is passed as if that key was pressed.
        edit.onEditorAction(edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        settle();
    }

    public void type(String idName, String text) {
        // Sets the whole text in one change, so TextWatchers fire once, not once per character.
        input(idName).setText(text);
        settle();
    }

    /** The input of this id: the view itself, or the first one inside it (a custom input widget). */
    private EditText input(String idName) {
        View view = view(idName);
        return view instanceof EditText ? (EditText) view : firstEditText(view);
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** The last intent the app sent to an activity that isn't its own (a system picker, the camera, a dialer...), or null. */
    public Intent outside() {
        return outside;
    }

    /** The latest toast's text, or null. */
    public String toast() {
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        return toast == null ? null : toast.toString();
    }

    /** The texts shown on screen, dialogs first. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collect(root, texts);
        }
        return texts;
    }

    /** Draws the screen and its dialogs into a PNG under target/screens. */
    public File screenshot(String name) {
        View decor = current().getWindow().getDecorView();
        // At least 1 pixel each way, since createBitmap refuses a zero size before layout.
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View dialogDecor = dialog.getWindow().getDecorView();
            // Each dialog dims everything drawn so far, so two dialogs dim the screen twice.
            canvas.drawColor(0x66000000);
            canvas.save();
            // Dialogs with bottom gravity sit at the bottom edge, the others in the middle.
            // Horizontally they are always centred.
            boolean bottom = (dialog.getWindow().getAttributes().gravity & Gravity.BOTTOM) == Gravity.BOTTOM;
            canvas.translate((width - dialogDecor.getWidth()) / 2f,
                    bottom ? height - dialogDecor.getHeight() : (height - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        // Relative to the working directory the tests run in.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    /** The app's service of this type that runs, or null. */
    public <T extends Service> T service(Class<T> type) {
        for (ServiceController<? extends Service> controller : services) {
            if (type.isInstance(controller.get())) {
                return type.cast(controller.get());
            }
        }
        return null;
    }

    /** Android stops the app's service of this type. */
    public void stop(Class<? extends Service> type) {
        stop(type.getName());
        settle();
    }

    /**
     * A beacon is in range: the phone's Bluetooth scan sees its iBeacon advertisement (this UUID, major, minor) from
     * a device of this address.
     */
    public void beacon(String address, String uuid, int major, int minor) {
        UUID u = UUID.fromString(uuid);
        // 30 bytes: a 9-byte header, the 16-byte UUID, major and minor as 2 bytes each, and one
        // last byte. ByteBuffer writes them big-endian.
        ByteBuffer record = ByteBuffer.allocate(30);
        record.put(new byte[]{2, 1, 6, 0x1a, (byte) 0xff, 0x4c, 0, 2, 0x15});
        record.putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits());
        // Cast to short: values from 32768 to 65535 keep their unsigned 16-bit pattern.
        record.putShort((short) major).putShort((short) minor).put((byte) -59);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            // Reaches only the LE scan callbacks registered right now. If none is registered, the
            // beacon goes unseen.
            callback.onLeScan(adapter.getRemoteDevice(address), -60, record.array());
        }
        settle();
    }

    /** The phone's Bluetooth is switched on or off: the adapter's state changes and Android broadcasts it. */
    public void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        settle();
    }

    /**
     * A BLE device of this address and name comes in range of the Bluetooth scan. It accepts a connection and offers one
     * primary service with one characteristic (read, write, notify): what a client writes, a read returns and a
     * subscription is notified of.
     */
    public void ble(final String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        final BluetoothGattService service = new BluetoothGattService(BLE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(BLE_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        // Peripheral reads this descriptor after every write, so the characteristic must carry it.
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(final BluetoothGatt gatt) {
                shadowOf(gatt).addDiscoverableService(service);
                shadowOf(gatt).allowCharacteristicNotification(characteristic);
                // Wraps the app's own callback, so writes go through Peripheral before the app
                // hears of them.
                shadowOf(gatt).setGattCallback(new Peripheral(shadowOf(gatt).getGattCallback()));
                // the device answers once the app holds its connection
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        shadowOf(gatt).notifyConnection(address);
                    }
                });
            }
        });
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, -50, new byte[]{2, 1, 6});
        }
        settle();
    }

    /** The device's side of a connection: hands the app's client its answers, and notifies a subscriber of each write. */
    private static class Peripheral extends BluetoothGattCallback {
        private final BluetoothGattCallback client;

        Peripheral(BluetoothGattCallback client) {
            this.client = client;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            client.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            client.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            client.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            client.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            client.onCharacteristicWrite(gatt, characteristic, status);
            // Only a client that wrote ENABLE_NOTIFICATION_VALUE to the descriptor is notified.
            if (Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, characteristic.getDescriptor(CLIENT_CONFIG).getValue())) {
                client.onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
            }
        }
    }

    /** The text of the image captcha this screen shows, as the user reads it off the picture. */
    public static String captcha(Activity screen) throws ReflectiveOperationException {
        // Reads the presenter field and its verifyImgKey by name, so renaming either breaks this
        // lookup.
        Field presenter = AbsBaseActivity.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        Object p = presenter.get(screen);
        Field key = p.getClass().getDeclaredField("verifyImgKey");
        key.setAccessible(true);
        return ParkApiServer.captchaText((String) key.get(p));
    }

    /** JPush delivers a notification to the app, as its SDK broadcasts it. */
    public void push(int notificationId, String title, String alert, String extras) {
        Context context = RuntimeEnvironment.getApplication();
        // Scoped to the app's package, so only its receivers get the broadcast.
        context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId)
                .putExtra(JPushInterface.EXTRA_MSG_ID, String.valueOf(notificationId))
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(JPushInterface.EXTRA_ALERT, alert)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        settle();
    }

    /** The notification shown in the tray with this id, or null. */
    public Notification notification(int notificationId) {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(notificationId);
    }

    /** The user taps the notification. */
    public void tap(Notification notification) throws PendingIntent.CanceledException {
        notification.contentIntent.send();
        settle();
    }

    private void startService(Intent intent) {
        for (ServiceController<? extends Service> controller : services) {
            // A running service of the same class gets the intent as a new start command. Its
            // start id is one more than the count of running services, so with two running it is
            // 3.
            if (controller.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                controller.withIntent(intent).startCommand(0, services.size() + 1);
                return;
            }
        }
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // A service not yet running is created and gets start id 1.
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
        } catch (ClassNotFoundException e) {
            throw new AssertionError("can't start " + intent, e);
        }
    }

    private void stop(String className) {
        // Walks backwards so remove(i) skips nothing. Every running instance of the class is
        // destroyed.
        for (int i = services.size() - 1; i >= 0; i--) {
            if (services.get(i).get().getClass().getName().equals(className)) {
                services.remove(i).destroy();
            }
        }
    }

    private void start(Intent intent, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        // An implicit intent or another app's activity is only recorded, never opened.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("[android] not an activity of the app: " + intent);
            outside = intent;
            // A permission request does not count as an open outside activity; answerPermissions
            // handles it instead.
            outsideOpen = requestCode >= 0 && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction());
            return;
        }
        Class<? extends Activity> type;
        int launchMode;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
            launchMode = info.launchMode;
        } catch (Exception e) {
            throw new AssertionError("can't start " + intent, e);
        }
        // The CLEAR_TOP flag and singleTask both reuse a live instance already on the stack.
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        // Searched top down, and a finishing instance is never reused. Screens above it are
        // destroyed without results, and it gets onNewIntent.
        for (int i = stack.size() - 1; i >= 0 && clearTop; i--) {
            if (stack.get(i).get().getClass() == type && !stack.get(i).get().isFinishing()) {
                while (stack.size() > i + 1) {
                    stack.get(stack.size() - 1).get().finish();
                    pop();
                }
                stack.get(i).newIntent(intent);
                if (!isResumed(stack.get(i))) {
                    stack.get(i).restart().resume();
                }
                return;
            }
        }
        // CLEAR_TASK only marks the old screens finished. A later follow() destroys them, while
        // the new screen goes on top now.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> controller : stack) {
                controller.get().finish();
            }
        }
        // The screen below is paused and stopped only if it is resumed and not finishing.
        if (!stack.isEmpty() && !current().isFinishing() && isResumed(stack.get(stack.size() - 1))) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        // setup() takes the new screen through create, start and resume, and makes it visible.
        controller.setup();
    }

    /** Starts what the app asked to start and closes what it finished; true if anything changed. */
    private boolean follow() {
        boolean moved = false;
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric logs each start twice, in one list for the app and one with the request code: take both
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            startService(service);
            // Each call does at most one start or stop and returns true, and settle() calls again.
            // Finished screens are swept only once nothing is left to start.
            return true;
        }
        Intent stopped = shadowOf(app).getNextStoppedService();
        if (stopped != null) {
            stop(stopped.getComponent().getClassName());
            return true;
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            ShadowActivity.IntentForResult forResult = stack.isEmpty() ? null
                    : shadowOf(stack.get(0).get()).getNextStartedActivityForResult();
            start(next, forResult == null ? -1 : forResult.requestCode);
            return true;
        }
        // Walks downwards so the indexes below stay valid as screens are removed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean top = i == stack.size() - 1;
                Activity finished = stack.get(i).get();
                int requestCode = requestCodes.get(i);
                stack.get(i).pause().stop().destroy();
                stack.remove(i);
                requestCodes.remove(i);
                if (top && !stack.isEmpty()) {
                    ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                    // The result goes to the screen now on top, which is the screen directly under
                    // the finished one.
                    if (requestCode >= 0) {
                        shadowOf(below.get()).receiveResult(finished.getIntent(),
                                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                    }
                    // restart() also runs onStart before the resume.
                    if (!isResumed(below) && !below.get().isFinishing()) {
                        below.restart().resume(); // restart() also starts it
                    }
                }
                moved = true;
            }
        }
        return moved;
    }

    private void pop() {
        // Destroys the top screen without passing its result down.
        ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
        requestCodes.remove(requestCodes.size() - 1);
        top.pause().stop().destroy();
    }

    private static boolean isResumed(ActivityController<? extends Activity> controller) {
        // Every activity opened here must be a LifecycleOwner.
        return ((LifecycleOwner) controller.get()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    private List<Dialog> dialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            // Unwraps themed wrappers down to the activity that owns the dialog.
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // a dialog is seen only over its own screen
            if (dialog.isShowing() && (!(owner instanceof Activity) || owner == current())) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = dialogs();
        // The top dialog comes first, then the screen.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    private static boolean shown(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // An INVISIBLE or GONE ancestor hides the view as well.
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    private static View find(View view, String text) {
        // A hidden subtree is skipped whole. The first depth-first match wins, and an EditText
        // matches by its typed text.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView && shown(view)) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText edit = firstEditText(((ViewGroup) view).getChildAt(i));
                if (edit != null) {
                    return edit;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
                texts.add("(" + ((EditText) view).getHint() + ")");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
