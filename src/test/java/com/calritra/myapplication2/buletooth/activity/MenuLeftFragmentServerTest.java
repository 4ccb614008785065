/*
 * Robolectric tests that drive MenuLeftFragment inside HomePageActivity against a local
 * VehicleApiServer, covering the update check's BLE scan and checksum post, the two-dialog unbind
 * flow and re-bonding of the vehicle. Each test seeds preferences and bonded devices through
 * startMenu, acts through views, dialogs and the shadow adapter, then reads the server's recorded
 * request bodies in order from server.requests. waitFor and confirmLatestDialog idle the main
 * looper so that work posted by network threads and dialogs runs.
 */
package com.calritra.myapplication2.buletooth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.calritra.myapplication2.R;
import com.calritra.myapplication2.buletooth.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import vehicleapi.VehicleApiServer;

/** The menu against the stand-in vehicle API server, started once before ApiUrls is first read. */
@RunWith(RobolectricTestRunner.class)
public class MenuLeftFragmentServerTest {
    /**
     * The vehicle's Bluetooth address, stored as VEHICLE_ID; only advertisements from this address
     * are acted on.
     */
    static final String VEHICLE = "00:11:22:33:44:55";
    /**
     * A static field so the server starts with the class, before any test touches ApiUrls, whose
     * addresses are fixed when that class loads.
     */
    static final VehicleApiServer server = startServer();

    static VehicleApiServer startServer() {
        try {
            VehicleApiServer server = new VehicleApiServer(0, Paths.get("stubs/server/vehicleapi/vehicle-api.txt"));
            // The port is read back from the server rather than fixed, so the address always
            // matches where it listens.
            System.setProperty("api.base", "http://127.0.0.1:" + server.getPort());
            return server;
        } catch (Exception e) {
            // Wrapped unchecked because a static initializer cannot throw checked exceptions; the
            // test class then fails to load.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The same default adapter the app sees, so shadow settings made here reach the fragment.
     */
    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    FragmentActivity home;

    MenuLeftFragment startMenu(String memberId, BluetoothDevice... bonded) {
        // Stored before setupActivity because the fragment reads these from loginInfo while it is
        // being created.
        PreferenceUtils.getInstance().putString("VEHICLE_ID", VEHICLE);
        PreferenceUtils.getInstance().putString("memberId", memberId);
        PreferenceUtils.getInstance().putString("activityindex", "12345678901");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(bonded)));
        home = Robolectric.setupActivity(HomePageActivity.class);
        // Cleared after setup so the test's polls see only requests made by its own actions.
        server.requests.clear();
        return (MenuLeftFragment) home.getSupportFragmentManager().findFragmentById(R.id.menu_left);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 600 rounds of 20 ms, about 12 s, idling the main looper each round; the closing
        // assert fails the test if the condition never held.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void confirmLatestDialog() {
        // Clicks the positive button of the most recently shown dialog, then idles so any work it
        // posts runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] advertisement(int mode, int flag, int code, int alternateCode) {
        // Fixed leading bytes followed by the four arguments in the last four places; each is cast
        // to a byte, so 0xC3 and 0xFB keep their low 8 bits.
        return new byte[]{2, 1, 6, 5, -1, 0, (byte) mode, (byte) flag, (byte) code, (byte) alternateCode};
    }

    BluetoothDevice device(String address, boolean connected, int bondState) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setConnected(connected);
        // Makes the shadow's createBond report success, which the re-bond test relies on.
        shadowOf(device).setCreatedBond(true);
        shadowOf(device).setBondState(bondState);
        return device;
    }

    @Test
    public void checkForUpdatesFindsTheVehicleAndPostsItsChecksum() throws Exception {
        MenuLeftFragment menu = startMenu("1001");
        // The first tap is expected only to ask for storage permission; the test then grants it
        // and taps again.
        home.findViewById(R.id.check_for_updates).performClick();
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final List<Message> messages = new ArrayList<>();
        // Swapped in before the second tap so the fragment's messages land in the list;
        // Message.obtain copies each one because the looper recycles a message once handleMessage
        // returns.
        menu.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        home.findViewById(R.id.check_for_updates).performClick();
        confirmLatestDialog();
        // After the dialog is confirmed the fragment registers exactly one LE scan callback.
        waitFor(() -> shadowOf(adapter).getLeScanCallbacks().size() == 1);

        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(VEHICLE), -60, advertisement(0, 0, 2, 0));
        // poll waits up to 10 s for the next recorded body and returns null on timeout, which
        // fails the equality.
        assertEquals("CHECKSUM=T880", server.requests.poll(10, TimeUnit.SECONDS));
        waitFor(() -> !messages.isEmpty());
        assertEquals(0x369, messages.get(0).what);
        assertTrue(((String) messages.get(0).obj).contains("V2.0.1"));
        // Finding the vehicle must also unregister the scan.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void checksumRulesAndScanStop() throws Exception {
        MenuLeftFragment menu = startMenu("1001");
        // Set by hand and the callback invoked directly, with no real scan registered, so only the
        // matching rules are exercised.
        menu.scanning = true;
        menu.leScanCallback.onLeScan(adapter.getRemoteDevice("66:77:88:99:AA:BB"), -60, advertisement(0, 0, 2, 0));
        assertTrue("another device's advertisement is ignored", menu.scanning);
        // An empty vehicleId must match nothing; it is restored before the matching cases.
        menu.vehicleId = "";
        menu.leScanCallback.onLeScan(adapter.getRemoteDevice(VEHICLE), -60, advertisement(0, 0, 2, 0));
        assertTrue("an empty stored vehicle id ignores every advertisement", menu.scanning);
        menu.vehicleId = VEHICLE;

        BluetoothDevice vehicle = adapter.getRemoteDevice(VEHICLE);
        // Each advertisement from here on posts exactly one body, even after scanning has turned
        // false, so each poll pairs with the advertisement just above it.
        menu.leScanCallback.onLeScan(vehicle, -60, advertisement(0, 0xC3, 0x80, 3));
        assertEquals("CHECKSUM=T881", server.requests.poll(10, TimeUnit.SECONDS));
        assertFalse(menu.scanning);
        menu.leScanCallback.onLeScan(vehicle, -60, advertisement(9, 0, 99, 0));
        assertEquals("CHECKSUM=987654321", server.requests.poll(10, TimeUnit.SECONDS));
        menu.leScanCallback.onLeScan(vehicle, -60, advertisement(0, 0, 99, 0));
        assertEquals("", server.requests.poll(10, TimeUnit.SECONDS));
        menu.leScanCallback.onLeScan(vehicle, -60, advertisement(0, 0, 0xFB, 2));
        assertEquals("", server.requests.poll(10, TimeUnit.SECONDS));

        // A scan that finds nothing is stopped by StopScanTask after its period.
        menu.startLeScan();
        // Both waits share waitFor's 12 s limit, so StopScanTask's period must be shorter than
        // that.
        waitFor(() -> shadowOf(adapter).getLeScanCallbacks().size() == 1);
        waitFor(() -> !menu.scanning && shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    /** Taps removebinding as the member, confirms both dialogs and waits for the toast. */
    void unbindAs(String memberId, BluetoothDevice vehicle, String toast) throws InterruptedException {
        // The member id decides whether the server accepts the unbind.
        startMenu(memberId, vehicle);
        home.findViewById(R.id.removebinding).performClick();
        // The flow asks twice; both dialogs must be confirmed before the request goes out.
        confirmLatestDialog();
        confirmLatestDialog();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unbindClearsTheVehicleAndLogsOut() throws Exception {
        BluetoothDevice vehicle = device(VEHICLE, false, BluetoothDevice.BOND_BONDED);
        // Member 1001 is accepted for this vehicle.
        unbindAs("1001", vehicle, "解绑成功");
        // RequestParams keeps no field order, so the form is compared field by field.
        assertEquals(new HashSet<>(Arrays.asList("MEMBER_ID=1001", "VEHICLE_ID=00%3A11%3A22%3A33%3A44%3A55")),
                new HashSet<>(Arrays.asList(server.requests.poll().split("&"))));
        // A successful unbind also removes the bond to the vehicle.
        assertEquals(BluetoothDevice.BOND_NONE, vehicle.getBondState());
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("phone_and_pwd", false));
        // Both keys are expected to be overwritten with the empty string rather than removed,
        // since the null default is not returned.
        assertEquals("", PreferenceUtils.getInstance().getString("VEHICLE_ID", null));
        assertEquals("", PreferenceUtils.getInstance().getString("activityindex", null));
    }

    @Test
    public void refusedUnbindShowsResultInfoAndKeepsEverything() throws Exception {
        BluetoothDevice vehicle = device(VEHICLE, false, BluetoothDevice.BOND_BONDED);
        // With member 1003 the server refuses, and bond, login screen and stored preferences must
        // all stay as they were.
        unbindAs("1003", vehicle, "该用户未绑定此车辆");
        assertEquals(BluetoothDevice.BOND_BONDED, vehicle.getBondState());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(VEHICLE, PreferenceUtils.getInstance().getString("VEHICLE_ID", null));
        assertEquals("12345678901", PreferenceUtils.getInstance().getString("activityindex", null));
    }

    @Test
    public void menuRebondsTheConnectedVehicleOnly() {
        // Both devices are connected and unbonded; only the one whose address equals VEHICLE_ID is
        // expected to be bonded once the menu starts.
        BluetoothDevice vehicle = device(VEHICLE, true, BluetoothDevice.BOND_NONE);
        BluetoothDevice other = device("66:77:88:99:AA:BB", true, BluetoothDevice.BOND_NONE);
        startMenu("1001", vehicle, other);
        assertEquals(BluetoothDevice.BOND_BONDED, vehicle.getBondState());
        assertEquals(BluetoothDevice.BOND_NONE, other.getBondState());
    }
}
