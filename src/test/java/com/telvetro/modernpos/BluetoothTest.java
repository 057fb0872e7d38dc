/*
 * Drives MainActivity's Bluetooth platform methods from the Dart side under Robolectric, with
 * shadow devices bonded to a shadow adapter. Each test starts the activity through start, sends
 * bluetoothPaired or bluetoothPrint with Dart.platform, and waits with Answer.await, which idles
 * the main looper until work run off the UI thread has posted its answer. Permission answers are
 * fed back through onRequestPermissionsResult after the call, so a test must call the method first
 * and answer it second. Socket behaviour is steered through the shadow of the secure socket a
 * device hands out: its output stream, a blocked connect, or a close.
 */
package com.telvetro.modernpos;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.camera.BluetoothDeviceLister;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    static final String ADDRESS = "AA:BB:CC:DD:EE:01";

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** Starts MainActivity with the adapter on and these devices bonded, BLUETOOTH_CONNECT granted or not. */
    private static Dart start(boolean grant, BluetoothDevice... bonded) {
        // Permissions are granted on the application shadow before the activity is built, so the
        // first call can find them already held.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BLUETOOTH_CONNECT);
        }
        adapter().setEnabled(true);
        adapter().setBondedDevices(new LinkedHashSet<>(Arrays.asList(bonded)));
        return new Dart(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static ShadowBluetoothAdapter adapter() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter());
    }

    /** Answers the pending system request for BLUETOOTH_CONNECT. */
    private static void answer(Dart dart, int grantResult) {
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        dart.activity.onRequestPermissionsResult(41, new String[] {BLUETOOTH_CONNECT}, new int[] {grantResult});
    }

    private static Dart.Answer print(Dart dart, String address, byte[] bytes) {
        return dart.platform("bluetoothPrint", Map.of("address", address, "bytes", bytes));
    }

    private static BluetoothSocket secureSocket(BluetoothDevice device) throws Exception {
        return device.createRfcommSocketToServiceRecord(BluetoothDeviceLister.sppUuid);
    }

    @Test
    public void pairedListsPrintersFirstThenByNameOffTheUiThread() throws Exception {
        BluetoothDevice camera = device("AA:BB:CC:DD:EE:02", "alpha");
        // The device given class 0x600 has no printer-like name, yet the expected answer below
        // reports it as printer=true.
        shadowOf(camera).setBluetoothClass(new BluetoothClass(0x600));
        Dart dart = start(true, device("AA:BB:CC:DD:EE:03", "MyXP"), device("AA:BB:CC:DD:EE:04", " "),
                device("AA:BB:CC:DD:EE:05", "Beta"), device("AA:BB:CC:DD:EE:06", "XP-58"), camera);

        Dart.Answer answer = dart.platform("bluetoothPaired", null);
        // Waits for a task queued on updateExecutor behind the listing; the answer is still not
        // done because it only arrives when the main looper is idled, which await does.
        dart.activity.updateExecutor.submit(() -> { }).get();
        assertFalse(answer.done);
        // Printers come first, then the rest by lowercased name: "aa:bb:cc:dd:ee:04" (the blank
        // name " " replaced by the address) sorts before "beta", which sorts before "myxp".
        assertEquals("[{name=alpha, address=AA:BB:CC:DD:EE:02, printer=true}, "
                + "{name=XP-58, address=AA:BB:CC:DD:EE:06, printer=true}, "
                + "{name=AA:BB:CC:DD:EE:04, address=AA:BB:CC:DD:EE:04, printer=false}, "
                + "{name=Beta, address=AA:BB:CC:DD:EE:05, printer=false}, "
                + "{name=MyXP, address=AA:BB:CC:DD:EE:03, printer=false}]", answer.await().value.toString());
    }

    @Test
    public void pairedAnswersPermissionAdapterOffAndNoAdapterErrors() {
        Dart dart = start(false);
        Dart.Answer denied = dart.platform("bluetoothPaired", null);
        // Denies the request the call left pending, so the call answers bt_permission.
        answer(dart, -1);
        assertEquals("bt_permission", denied.await().error);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BLUETOOTH_CONNECT);
        adapter().setEnabled(false);
        assertEquals("bt_off", dart.platform("bluetoothPaired", null).await().error);
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals("bt_unavailable", dart.platform("bluetoothPaired", null).await().error);
    }

    @Test
    public void securityExceptionsGiveAddressAsNameAndPrintPermissionError() throws Exception {
        BluetoothDevice locked = device(ADDRESS, "XP-58");
        shadowOf(locked).setShouldThrowSecurityExceptions(true);
        Dart dart = start(false, locked);

        Dart.Answer paired = dart.platform("bluetoothPaired", null);
        // Even with permission granted, a device that throws SecurityException is listed under its
        // address as name and with printer=false.
        answer(dart, 0);
        assertEquals("[{name=" + ADDRESS + ", address=" + ADDRESS + ", printer=false}]",
                paired.await().value.toString());
        Dart.Answer printed = print(dart, ADDRESS, new byte[] {1});
        answer(dart, 0);
        assertEquals("bt_permission", printed.await().error);
    }

    @Test
    public void printWritesTheBytesInChunksOfAtMost512() throws Exception {
        BluetoothDevice printer = device(ADDRESS, "XP-58");
        Dart dart = start(true, printer);
        List<Integer> writes = new ArrayList<>();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // The secure socket made here is the one the app writes through, so this stream sees every
        // write; the override records each length and never touches the unconnected pipe.
        shadowOf(secureSocket(printer)).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(byte[] bytes, int offset, int length) {
                writes.add(length);
                received.write(bytes, offset, length);
            }
        });
        // 1300 bytes split into writes of at most 512 give 512 + 512 + 276.
        byte[] bytes = new byte[1300];
        Arrays.fill(bytes, (byte) 7);

        // The lowercased address still finds the bonded device.
        assertEquals(true, print(dart, ADDRESS.toLowerCase(), bytes).await().value);
        assertEquals(List.of(512, 512, 276), writes);
        assertArrayEquals(bytes, received.toByteArray());
    }

    @Test
    public void printAnswersNotPairedAndWriteErrors() throws Exception {
        BluetoothDevice printer = device(ADDRESS, "XP-58");
        Dart dart = start(true, printer);
        // Neither a string that is not an address nor an address that is not bonded reaches a
        // socket; both answer bt_not_paired.
        assertEquals("bt_not_paired", print(dart, "printer", new byte[] {1}).await().error);
        assertEquals("bt_not_paired", print(dart, "AA:BB:CC:DD:EE:09", new byte[] {1}).await().error);
        // An unconnected PipedOutputStream throws IOException on write, which the app answers as
        // bt_write.
        shadowOf(secureSocket(printer)).setOutputStream(new PipedOutputStream());
        assertEquals("bt_write", print(dart, ADDRESS, new byte[] {1}).await().error);
    }

    @Test
    public void printFallsBackFromTheSecureSocketAndAnswersConnectErrorWhenNoneConnects() throws Exception {
        BluetoothDevice printer = device(ADDRESS, "XP-58");
        Dart dart = start(true, printer);
        BluetoothSocket secure = secureSocket(printer);
        // blockConnect makes the app's connect on this socket wait until the socket is closed.
        shadowOf(secure).blockConnect();
        Dart.Answer failed = print(dart, ADDRESS, new byte[] {1});
        // Polls for up to 10 seconds until the secure socket reports connected before the adapter
        // is turned off below.
        for (long end = System.currentTimeMillis() + 10_000; !secure.isConnected() && System.currentTimeMillis() < end; ) {
            Thread.sleep(1);
        }
        // With the adapter off the other two variants can't make a socket; closing fails the first.
        adapter().setEnabled(false);
        secure.close();
        assertEquals("bt_connect", failed.await().error);

        // With the adapter back on, a later print to the same device succeeds.
        adapter().setEnabled(true);
        assertEquals(true, print(dart, ADDRESS, new byte[] {1}).await().value);
    }
}
