/*
 * Robolectric tests of the H5 page's Bluetooth bridge methods, driven through BridgePage: the
 * adapter state, iBeacon ranging, a BLE device's scan, connection, discovery, writes, subscription
 * and reads, and the refusals when Bluetooth is missing, off or lacking location permission. Every
 * test opens the "物业报修" page already authorised in openPage. Each call goes into the bridge, and
 * the test then reads the script last evaluated in the WebView as the page's callback. Device and
 * beacon events come from AppDriver helpers and Robolectric's Bluetooth shadows.
 */
package cn.aldevia.workgo.modules.h5;

import static cn.aldevia.workgo.modules.h5.BridgePage.call;
import static cn.aldevia.workgo.modules.h5.BridgePage.callback;
import static cn.aldevia.workgo.modules.h5.BridgePage.cb;
import static cn.aldevia.workgo.modules.h5.BridgePage.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.common.service.BleScanService;

/** A web page's Bluetooth state, nearby iBeacon devices, and a BLE device (scan, GATT). */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

    private static final UUID SERVICE = AppDriver.BLE_SERVICE;
    private static final UUID CHAR = AppDriver.BLE_CHARACTERISTIC;
    // the device as the scan gives it to the page, and the page hands it back
    private static final String LOCK = "{\"name\":\"WG-LOCK\",\"mac\":\"C8:FD:19:00:00:01\",\"uuid\":null,\"manuData\":[],\"connected\":false,\"rssi\":0,\"services\":[]}";
    /**
     * Two bridge arguments, the service and then the characteristic, as the write, subscribe and
     * read calls take them.
     */
    private static final String SERVICE_AND_CHAR = "{\"uuid\":\"" + SERVICE + "\"},{\"uuid\":\"" + CHAR + "\"}";
    /**
     * The characteristic as discovery reports it, with read, write and notify properties; expected
     * inside both the services and the chars replies.
     */
    private static final String CHARS = "\"chars\":[{\"uuid\":\"" + CHAR + "\",\"properties\":[\"read\",\"write\",\"notify\"]}]";

    private final Application application = RuntimeEnvironment.getApplication();
    private BluetoothAdapter adapter;
    private AppDriver app;
    private WebView webView;

    /**
     * The fixed start of a callback script for that id; used with startsWith when the rest of the
     * payload varies.
     */
    private static String start(String id) {
        return "window.JsBridge.__callback(\"" + id + "\",";
    }

    @Before
    public void openPage() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Every test begins signed in on the page, with getAuth passed, so no bridge call here is
        // refused by the gate.
        app = BridgePage.signIn();
        app.clickText("物业报修");
        webView = app.current(H5Activity.class).webView;
        BridgePage.authorise(app);
    }

    @Test
    public void stateAndNearbyBeacons() throws Exception {
        // The adapter is on and location is granted, so the first state callback reports
        // poweredOn.
        shadowOf(adapter).setEnabled(true);
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        call(app, "listenBluetoothState", cb("state"));
        assertEquals(callback("state", "{\"state\":\"poweredOn\"}"), last(webView));
        app.bluetooth(false);
        assertEquals(callback("state", "{\"state\":\"poweredOff\"}"), last(webView));
        // After stopListenBluetoothState, turning Bluetooth back on must not produce another
        // callback, so the last script is still the poweredOff one.
        call(app, "stopListenBluetoothState", "");
        app.bluetooth(true);
        assertEquals("stopped", callback("state", "{\"state\":\"poweredOff\"}"), last(webView));

        // Ranging takes two callbacks: "result" for the start and "ranging" for each list of
        // devices in range.
        call(app, "rangingNearBeacons", cb("result") + "," + cb("ranging"));
        assertNotNull(app.service(BleScanService.class));
        // A beacon with major 10001 and minor 2; the ranging reply names it with deviceId 5002 and
        // the "2号楼售货机" text waited for below.
        app.beacon("00:11:22:33:44:55", "FDA50693-A4E2-4FB1-AFCF-C6EB07647825", 10001, 2);
        String ranging = BridgePage.waitFor(app, webView, "2号楼售货机");
        assertTrue(ranging, ranging.startsWith(start("ranging") + "{\"devices\":[{"));
        assertTrue(ranging, ranging.contains("\"deviceId\":5002") && ranging.contains("\"major\":10001,\"minor\":2"));
        call(app, "stopRangingNearBeacon", "");
        app.stop(BleScanService.class);
        String stopped = last(webView);
        // Ranging runs on a real-time timer, so real time has to pass; 1.2 s with no new callback
        // shows it stopped.
        Thread.sleep(1200);
        app.settle();
        assertEquals("no more ranging", stopped, last(webView));
    }

    @Test
    public void bleDeviceScanConnectDiscoverWriteSubscribeRead() {
        app.bluetooth(true);
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        call(app, "bleScanDevices", cb("scan") + "," + cb("found"));
        // Scanning starts at once with success and the message "开始扫描".
        assertEquals(callback("scan", "{\"success\":true,\"errMsg\":\"开始扫描\"}"), last(webView));
        app.ble("C8:FD:19:00:00:01", "WG-LOCK");
        // One advertised device gives a found callback listing just LOCK, with no uuid, no
        // manufacturer data, rssi 0 and not connected.
        assertEquals(callback("found", "{\"devices\":[" + LOCK + "]}"), last(webView));
        call(app, "bleStopScanDevices", "");
        // Stopping the scan removes the app's LE scan callback from the adapter.
        assertTrue("scan stopped", shadowOf(adapter).getLeScanCallbacks().isEmpty());

        call(app, "bleConnectDevice", LOCK + "," + cb("connect"));
        assertTrue(last(webView), last(webView).startsWith(start("connect") + "{\"success\":true,"));

        // The services reply includes each service's characteristics, so CHARS appears inside the
        // service entry.
        call(app, "bleDiscoverServices", LOCK + "," + cb("discovering") + "," + cb("services"));
        assertTrue(last(webView), last(webView).startsWith(start("services")) && last(webView).contains(
                "\"services\":[{\"uuid\":\"" + SERVICE + "\",\"isPrimary\":true," + CHARS + "}]"));
        call(app, "bleDiscoverCharacteristics", LOCK + ",{\"uuid\":\"" + SERVICE + "\"}," + cb("discovering2") + "," + cb("chars"));
        assertTrue(last(webView), last(webView).startsWith(start("chars")) && last(webView).contains(CHARS));

        // Bytes go over the bridge as JSON numbers; 255 checks that a value above a signed byte's
        // range passes.
        call(app, "bleWriteData", LOCK + "," + SERVICE_AND_CHAR + ",[1,2,255]," + cb("write"));
        assertEquals(callback("write", "{\"success\":true,\"errMsg\":\"写入成功\"}"), last(webView));

        call(app, "bleSubscribe", LOCK + "," + SERVICE_AND_CHAR + "," + cb("subscribed") + "," + cb("data"));
        assertEquals(callback("subscribed", "{\"success\":true,\"errMsg\":\"订阅成功\"}"), last(webView));
        call(app, "bleWriteData", LOCK + "," + SERVICE_AND_CHAR + ",[9,200]," + cb("write"));
        // With the subscription on, writing [9,200] comes back through the "data" callback with
        // the same bytes.
        assertTrue(last(webView), last(webView).startsWith(start("data")) && last(webView).endsWith("\"data\":[9,200]});"));

        call(app, "bleReadData", LOCK + "," + SERVICE_AND_CHAR + "," + cb("read"));
        // Reading returns the bytes last written, [9,200], and adds success.
        assertTrue(last(webView), last(webView).startsWith(start("read")) && last(webView).endsWith("\"data\":[9,200],\"success\":true});"));

        call(app, "bleDisconnect", LOCK);
        // The disconnect is reported on the "connect" callback from bleConnectDevice, with success
        // false and connected false.
        assertTrue(last(webView), last(webView).startsWith(start("connect") + "{\"success\":false,")
                && last(webView).contains("\"connected\":false"));
    }

    @Test
    public void aDeviceWhoseServicesCantBeFoundIsNotConnected() {
        app.bluetooth(true);
        final String mac = "C8:FD:19:00:00:02";
        // For this device only, each new GATT connection is intercepted before the app can use it.
        shadowOf(adapter.getRemoteDevice(mac)).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(final BluetoothGatt gatt) {
                final BluetoothGattCallback client = shadowOf(gatt).getGattCallback();
                // A primary service is discoverable, yet the wrapped callback below reports
                // discovery as GATT_FAILURE.
                shadowOf(gatt).addDiscoverableService(new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY));
                shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
                    @Override
                    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                        // Connection changes pass through unchanged, so only discovery fails.
                        client.onConnectionStateChange(g, status, newState);
                    }

                    @Override
                    public void onServicesDiscovered(BluetoothGatt g, int status) {
                        client.onServicesDiscovered(g, BluetoothGatt.GATT_FAILURE);
                    }
                });
                // The connection is posted to the main looper rather than notified inline, so it
                // is reported after the interceptor returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        shadowOf(gatt).notifyConnection(mac);
                    }
                });
            }
        });
        call(app, "bleConnectDevice", "{\"mac\":\"" + mac + "\"}," + cb("connect"));
        // A device that connects but whose services fail to be discovered is reported to the page
        // as not connected.
        assertTrue(last(webView), last(webView).startsWith(start("connect") + "{\"success\":false,")
                && last(webView).contains("\"connected\":false"));
    }

    @Test
    public void noBluetoothBluetoothOffAndRefusedLocation() throws Exception {
        // With no Bluetooth support the state is "unsupported"; with support but the adapter off,
        // it is "poweredOff".
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        call(app, "listenBluetoothState", cb("state"));
        assertEquals(callback("state", "{\"state\":\"unsupported\"}"), last(webView));
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        call(app, "listenBluetoothState", cb("state"));
        assertEquals(callback("state", "{\"state\":\"poweredOff\"}"), last(webView));
        call(app, "bleScanDevices", cb("scan") + "," + cb("found"));
        assertEquals(callback("scan", "{\"success\":false,\"errMsg\":\"蓝牙没有启动\"}"), last(webView));
        // A scan refused with "蓝牙没有启动" registers no LE scan.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        call(app, "rangingNearBeacons", cb("result") + "," + cb("ranging"));
        assertEquals(callback("result", "{\"success\":false,\"errMsg\":\"蓝牙没有启动\"}"), BridgePage.waitFor(app, webView, "result"));

        shadowOf(adapter).setEnabled(true);
        // Once the adapter is on, the pending ranging answers "没有权限" on the same callback, with no
        // second call.
        assertEquals(callback("result", "{\"success\":false,\"errMsg\":\"没有权限\"}"), BridgePage.waitFor(app, webView, "没有权限"));
        call(app, "stopRangingNearBeacon", "");
        int scans = shadowOf(adapter).getLeScanCallbacks().size(); // the beacon scan's, started by the ranging
        call(app, "bleScanDevices", cb("scan") + "," + cb("found"));
        assertEquals(callback("scan", "{\"success\":false,\"errMsg\":\"没有权限\"}"), last(webView));
        // A scan refused for lack of permission adds no scan callback to the count taken above.
        assertEquals(scans, shadowOf(adapter).getLeScanCallbacks().size());
        // The app requested fine location; it is the second entry in the requested permissions.
        assertEquals("asked for", Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(app.current()).getLastRequestedPermission().requestedPermissions[1]);
    }
}
