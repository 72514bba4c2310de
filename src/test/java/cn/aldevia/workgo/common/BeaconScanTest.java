package cn.aldevia.workgo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import cn.aldevia.workgo.AppDriver;
import cn.aldevia.workgo.BuildConfig;
import cn.aldevia.workgo.common.manager.DeviceInfoManager;
import cn.aldevia.workgo.common.service.BleScanService;
import cn.aldevia.workgo.domain.apply.Device;

/** The main screen starts the beacon scan; park beacons are looked up on the server and kept for the web pages. */
@RunWith(RobolectricTestRunner.class)
public class BeaconScanTest {

    private static final String PARK_UUID = BuildConfig.UUID;

    private final DeviceInfoManager devices = DeviceInfoManager.getInstance();
    private AppDriver app;
    private BluetoothAdapter adapter;

    @Before
    public void startScan() {
        // The manager is a single instance whose maps outlive a test; emptied before sign-in so
        // each test starts with no devices.
        devices.getSuccessMap().clear();
        devices.getErrorMap().clear();
        devices.getCacheMap().clear();
        app = MainScreen.signIn();
        assertNotNull("the main screen starts the scan", app.service(BleScanService.class));
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    @After
    public void stopScan() {
        app.stop(BleScanService.class);
    }

    @Test
    public void parkBeaconsAreLookedUpAndKept() {
        assertTrue(adapter.isDiscovering());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Exactly one LE scan callback is registered; stopScan expects none left.
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());

        app.beacon("AA:00:00:00:00:01", PARK_UUID, 10001, 1);      // 1号楼门禁
        app.beacon("AA:00:00:00:00:02", PARK_UUID, 10001, 9);      // a park beacon the server doesn't know
        app.beacon("AA:00:00:00:00:03", "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", 10001, 2); // another maker's beacon with a park device's numbers

        // Devices are keyed "major|minor".
        Device gate = devices.getSuccessDevice("10001|1");
        assertEquals("1号楼门禁", gate.getDeviceName());
        assertEquals(10001, gate.getMajor());
        assertEquals(1, gate.getMinor());
        // The beacon with another UUID is never looked up, so neither map holds 10001|2.
        assertEquals(1, devices.getSuccessMap().size());
        assertTrue(devices.getErrorMap().containsKey("10001|9"));
        assertEquals(1, devices.getErrorMap().size());

        // Stopping the service removes the scan callback and releases the wake lock.
        app.stop(BleScanService.class);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void knownBeaconsComeFromCacheAndFailuresAreAskedAgainAfterFiveMinutes() {
        app.beacon("AA:00:00:00:00:01", PARK_UUID, 10001, 1);
        app.beacon("AA:00:00:00:00:02", PARK_UUID, 10001, 9);
        Device gate = devices.getSuccessDevice("10001|1");
        Device unknown = devices.getErrorDevice("10001|9");

        // seen again within 10 s: nothing changes, nothing is asked
        age(gate, 9000);
        long date = gate.getDate();
        app.beacon("AA:00:00:00:00:01", PARK_UUID, 10001, 1);
        assertSame(gate, devices.getSuccessDevice("10001|1"));
        assertEquals(date, gate.getDate());

        // later than 10 s: it goes to the cache and comes back from there, without asking the server
        age(gate, 2000);
        app.beacon("AA:00:00:00:00:01", PARK_UUID, 10001, 1);
        assertSame(gate, devices.getSuccessDevice("10001|1"));
        assertSame(gate, devices.getCacheDevice("10001|1"));

        // a failure is not asked again within 5 minutes
        age(unknown, 5 * 60 * 1000 - 1000);
        app.beacon("AA:00:00:00:00:02", PARK_UUID, 10001, 9);
        assertSame(unknown, devices.getErrorDevice("10001|9"));

        // after 5 minutes failures and cache are forgotten: what is seen is asked again
        age(unknown, 2000);
        age(gate, 11000);
        app.beacon("AA:00:00:00:00:01", PARK_UUID, 10001, 1);
        assertNotSame(gate, devices.getSuccessDevice("10001|1"));
        assertEquals("1号楼门禁", devices.getSuccessDevice("10001|1").getDeviceName());
        assertTrue(devices.getErrorMap().isEmpty());
        app.beacon("AA:00:00:00:00:02", PARK_UUID, 10001, 9);
        assertNotSame(unknown, devices.getErrorDevice("10001|9"));
    }

    /** As if the device had been stored this much earlier (the app stamps them with the wall clock). */
    private static void age(Device device, long millis) {
        // Moves the stamp back instead of waiting, since the app compares it with the wall clock.
        device.setDate(device.getDate() - millis);
    }
}
