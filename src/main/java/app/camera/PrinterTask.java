/*
 * Runs one of two deferred jobs as a Kotlin Function0, chosen by kind, with three untyped
 * constructor values. Kind 0 sends raw bytes to a paired Bluetooth device: it checks the address,
 * finds the bonded device, tries three socket providers in order until one connects, writes the
 * bytes in paced chunks and answers TRUE, or otherwise raises a BluetoothException code. Any other
 * kind reads lazy values from its first object, derives an operating mode and passes them to a
 * call on its second object.
 */
package app.camera;

import O.D0_2;
import O.E0_2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.telvetro.modernpos.MainActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import t.I_2;
import t.z_2;

public final class PrinterTask implements Function0 {
    public final int kind;
    /**
     * The meaning of these fields depends on kind: for kind 0 they are the activity, the printer
     * address and the bytes to send.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public PrinterTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        try {
            int offset = 0;
            switch (this.kind) {
                case 0:
                    MainActivity mainActivity = (MainActivity) this.first;
                    String address = (String) this.second;
                    byte[] bytes = (byte[]) this.third;
                    BluetoothDeviceLister bluetoothDeviceLister = (BluetoothDeviceLister) mainActivity.bluetoothLazy.getValue();
                    BluetoothDevice device = null;
                    // The address is checked in upper case because checkBluetoothAddress accepts
                    // only uppercase hex, so aa:bb:cc:dd:ee:ff passes as AA:BB:CC:DD:EE:FF. An
                    // empty or malformed address answers bt_not_paired before any device lookup.
                    if (!BluetoothAdapter.checkBluetoothAddress(address.toUpperCase(Locale.ROOT))) {
                        throw new BluetoothException("bt_not_paired");
                    }
                    Iterator bondedDevices = bluetoothDeviceLister.listBondedDevices().iterator();
                    while (bondedDevices.hasNext()) {
                        Object next = bondedDevices.next();
                        // Bonded addresses are compared ignoring case, so a lowercase address also
                        // matches, and the first match is used.
                        if (StringsKt.equals(((BluetoothDevice) next).getAddress(), address, true)) {
                            device = (BluetoothDevice) next;
                            break;
                        }
                    }
                    if (device == null) {
                        throw new BluetoothException("bt_not_paired");
                    }
                    // Each provider opens the socket in a different way; the first that connects is used.
                    Iterator socketProviders = Arrays.asList(new SocketProvider(device, 0), new SocketProvider(device, 1), new SocketProvider(device, 2)).iterator();
                    while (socketProviders.hasNext()) {
                        BluetoothSocket bluetoothSocket;
                        try {
                            bluetoothSocket = (BluetoothSocket) ((Function0) socketProviders.next()).invoke();
                        } catch (SecurityException denied) {
                            throw new BluetoothException("bt_permission");
                        } catch (Exception failed) {
                            continue;
                        }
                        try {
                            bluetoothSocket.connect();
                        } catch (SecurityException denied) {
                            try {
                                bluetoothSocket.close();
                            } catch (IOException closeError) {
                            }
                            throw new BluetoothException("bt_permission");
                        } catch (IOException connectError) {
                            try {
                                bluetoothSocket.close();
                            } catch (IOException closeError) {
                            }
                            continue;
                        }
                        try {
                            OutputStream outputStream = bluetoothSocket.getOutputStream();
                            // Bytes go out in chunks of at most 512, each flushed and followed by
                            // a 20 ms pause. For example, 1300 bytes are sent as 512, 512 and 276.
                            while (offset < bytes.length) {
                                int min = Math.min(512, bytes.length - offset);
                                outputStream.write(bytes, offset, min);
                                outputStream.flush();
                                offset += min;
                                Thread.sleep(20);
                            }
                            // The final 500 ms wait runs before the finally block closes the
                            // socket.
                            Thread.sleep(500);
                        } catch (IOException writeError) {
                            // A write failure answers bt_write without trying the remaining
                            // providers. The finally block closes the socket in every case.
                            throw new BluetoothException("bt_write");
                        } finally {
                            try {
                                bluetoothSocket.close();
                            } catch (IOException closeError) {
                            }
                        }
                        // Returns after the first socket that both connects and writes, so later
                        // providers are never tried.
                        return Boolean.TRUE;
                    }
                    // Reached only when every provider failed to create or connect a socket.
                    throw new BluetoothException("bt_connect");
                default:
                    I_2 presentationModes = (I_2) this.first;
                    y.i modeFactory = (y.i) this.second;
                    z_2 modeParams = (z_2) this.third;
                    E0_2 mode = null;
                    // A mode is read only when c() on the first lazy value returns true. Otherwise
                    // it stays null and the operating mode is 0.
                    if (((D0_2) presentationModes.e.getValue()).c()) {
                        mode = (E0_2) presentationModes.f.getValue();
                    }
                    int operatingMode;
                    if (mode != null) {
                        // The mode's h value becomes the operating mode. 0 and 1 are kept, and any
                        // other value passes through as read.
                        operatingMode = mode.h;
                        if (operatingMode == 1) {
                            operatingMode = 1;
                        } else if (operatingMode != 0) {
                            if (operatingMode == 0 || operatingMode == 1) {
                                Log.e("CXCP", "Custom operating mode " + operatingMode + " conflicts with standard modes");
                                throw new IllegalArgumentException("kotlin.Unit");
                            }
                        } else {
                            operatingMode = 0;
                        }
                    } else {
                        operatingMode = 0;
                    }
                    // The operating mode, the mode, false, the third object and two maps from the
                    // first object's lazy values are passed to a on the second object, and invoke
                    // returns that result.
                    return modeFactory.a(operatingMode, mode, false, modeParams, null, (Map) presentationModes.c.getValue(), (Map) presentationModes.d.getValue());
            }
        } catch (Throwable throwable) {
            // Checked exceptions, such as BluetoothException or an InterruptedException from
            // sleep, leave invoke() unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions unchanged from invoke(), which declares none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
