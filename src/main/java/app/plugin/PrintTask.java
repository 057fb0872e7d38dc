/*
 * Runs one of two jobs, chosen by type, when a() is called. Type 0 takes a MainActivity, a device
 * address and the bytes to print. It looks the address up among the bonded devices, tries three
 * BluetoothSocketSupplier variants in turn, and writes the bytes in paced chunks over the first
 * socket that connects, mapping each failure to a PluginException code. Other types read a mode
 * and two maps from an I_2 and pass them, with a t.z_2 config, to a y.i builder. Every failure
 * leaves a() through sneakyThrow.
 */
package app.plugin;

import O.D0_2;
import O.E0_2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.telvetro.modernpos.MainActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import t.I_2;

/**
 * Task selected by {@code type}: 0 sends bytes to a paired Bluetooth printer over the first socket that
 * connects; any other value builds a y.i result from an I_2 source.
 */
public final class PrintTask implements W2.a_2 {
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    public PrintTask(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object a() {
        try {
            int type = this.type;
            switch (type) {
                case 0:
                    {
                        MainActivity activity = (MainActivity) first;
                        String address = (String) second;
                        byte[] data = (byte[]) third;
                        BluetoothPrinterFinder finder = (BluetoothPrinterFinder) activity.bluetoothPrinterFinder.getValue();
                        // checkBluetoothAddress accepts only upper-case hex in the
                        // XX:XX:XX:XX:XX:XX form, which is why the address is upper-cased for this
                        // check. A malformed address is reported as bt_not_paired, the same code
                        // as an unknown device.
                        String upperAddress = address.toUpperCase(Locale.ROOT);
                        if (!BluetoothAdapter.checkBluetoothAddress(upperAddress)) {
                            throw new PluginException("bt_not_paired");
                        }
                        BluetoothDevice device = null;
                        Iterator iterator = finder.listDevices().iterator();
                        while (iterator.hasNext()) {
                            Object candidate = iterator.next();
                            // The comparison uses the address as given, not the upper-cased copy.
                            if (f3.k_2.b(((BluetoothDevice) candidate).getAddress(), address)) {
                                device = (BluetoothDevice) candidate;
                                break;
                            }
                        }
                        if (device == null) {
                            throw new PluginException("bt_not_paired");
                        }
                        // Socket variants are tried in order; the first that connects and accepts the bytes wins.
                        for (W2.a_2 supplier : (List<W2.a_2>) J2.i.a(new W2.a_2[]{new BluetoothSocketSupplier(device, 0),
                                new BluetoothSocketSupplier(device, 1), new BluetoothSocketSupplier(device, 2)})) {
                            BluetoothSocket socket;
                            try {
                                // A SecurityException ends the whole attempt with bt_permission.
                                // Any other failure to create a socket moves on to the next
                                // variant.
                                socket = (BluetoothSocket) supplier.a();
                            } catch (SecurityException e) {
                                throw new PluginException("bt_permission");
                            } catch (Exception e) {
                                continue;
                            }
                            try {
                                socket.connect();
                            } catch (SecurityException e) {
                                try {
                                    socket.close();
                                } catch (IOException closeError) {
                                }
                                throw new PluginException("bt_permission");
                            } catch (IOException e) {
                                // A failed connect closes the socket, ignoring any close error,
                                // and then tries the next variant.
                                try {
                                    socket.close();
                                    continue;
                                } catch (IOException closeError) {
                                    continue;
                                }
                            }
                            try {
                                OutputStream output = socket.getOutputStream();
                                int offset = 0;
                                // Writes in chunks of 512 bytes with a short pause after each.
                                while (offset < data.length) {
                                    // Example: 1300 bytes go out as 512, 512 and 276, each flushed
                                    // and followed by 20 ms; then 500 ms more pass before the
                                    // socket closes. Empty data skips the loop but still waits 500
                                    // ms and returns true.
                                    int length = Math.min(512, data.length - offset);
                                    output.write(data, offset, length);
                                    output.flush();
                                    offset += length;
                                    Thread.sleep(20L);
                                }
                                Thread.sleep(500L);
                            } catch (IOException e) {
                                // A write error is not retried on another variant, and the finally
                                // block still closes the socket. An interrupted sleep also
                                // propagates, through sneakyThrow.
                                throw new PluginException("bt_write");
                            } finally {
                                try {
                                    socket.close();
                                } catch (IOException e) {}
                            }
                            return Boolean.TRUE;
                        }
                        // Reached only when every variant failed to create a socket or to connect.
                        throw new PluginException("bt_connect");
                    }
                default:
                    {
                        I_2 source = (I_2) first;
                        y.i builder = (y.i) second;
                        t.z_2 config = (t.z_2) third;
                        E0_2 mode = null;
                        // The mode is read from source.f only when the value of source.e reports
                        // c() as true. Otherwise it stays null.
                        if (((D0_2) source.e.getValue()).c()) {
                            mode = (E0_2) source.f.getValue();
                        }
                        int modeValue;
                        // A null mode gives 0. Otherwise mode.h is used, so 0 and 1 map to
                        // themselves and any other value is passed on unchanged.
                        if (mode != null) {
                            modeValue = mode.h;
                            if (modeValue == 1) {
                                modeValue = 1;
                            } else if (modeValue != 0) {
                                if (modeValue == 0 || modeValue == 1) {
                                    Log.e("CXCP", "Custom operating mode " + modeValue + " conflicts with standard modes");
                                    throw new IllegalArgumentException("kotlin.Unit");
                                }
                            } else {
                                modeValue = 0;
                            }
                        } else {
                            modeValue = 0;
                        }
                        return builder.a(modeValue, mode, false, config, null, (Map) source.c.getValue(), (Map) source.d.getValue());
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
