/*
 * Supplies through a() the object chosen by type. Types 0 to 4 build the Bluetooth lister,
 * SystemPrinter, share copier, scan reader and presentation controller. Any other type builds a
 * list of maps describing bonded Bluetooth devices. Scan readers get EventForwarder kind 1 and
 * presentation controllers kind 0, matching the scan and displays events those kinds send.
 */
package app.camera;

import C.S1_2;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.telvetro.modernpos.MainActivity;

import java.util.ArrayList;
import java.util.UUID;

public final class ServiceFactory implements W2.a_2 {
    public final int type;

    public final MainActivity activity;

    public ServiceFactory(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Object a() {
        MainActivity activity = this.activity;
        switch (this.type) {
            case 0: {
                int flags = MainActivity.DEFAULT_FLAGS;
                UUID serviceUuid = BluetoothDeviceLister.sppUuid;
                // The application context is passed, so the lister holds no reference to the
                // activity.
                Context appContext = activity.getApplicationContext();
                return new BluetoothDeviceLister(appContext);
            }
            case 1: {
                int flags = MainActivity.DEFAULT_FLAGS;
                // SystemPrinter is the only product here constructed with the activity itself.
                return new SystemPrinter(activity);
            }
            case 2: {
                int flags = MainActivity.DEFAULT_FLAGS;
                Context appContext = activity.getApplicationContext();
                return new ShareFileCopier(appContext);
            }
            case 3: {
                int flags = MainActivity.DEFAULT_FLAGS;
                Context appContext = activity.getApplicationContext();
                EventForwarder callback = new EventForwarder(activity, 1);
                return new ScanCodeReader(appContext, callback);
            }
            case 4: {
                int flags = MainActivity.DEFAULT_FLAGS;
                EventForwarder callback = new EventForwarder(activity, 0);
                return new PresentationController(activity, callback);
            }
            default: {
                int flags = MainActivity.DEFAULT_FLAGS;
                // The lister comes from activity.fileLazy. A missing, disabled or unpermitted
                // adapter ends this case with the lister's exception before any map is built.
                Iterable devices = ((BluetoothDeviceLister) activity.fileLazy.getValue()).listBondedDevices();
                ArrayList list = new ArrayList<>(J2.m_2.g(devices));
                for (BluetoothDevice device : (Iterable<BluetoothDevice>) devices) {
                    String label = null;
                    String name = null;
                    // Reading the name can throw SecurityException. The device is still listed,
                    // then labelled by its address, and name stays null.
                    try {
                        name = device.getName();
                    } catch (SecurityException e) {
                    }

                    // 1536 is the imaging major class, which printers report
                    BluetoothClass bluetoothClass = device.getBluetoothClass();
                    boolean imagingDevice = bluetoothClass != null && bluetoothClass.getMajorDeviceClass() == 1536;

                    // Blank or missing names fall back to the address
                    if (name != null) {
                        // When f3.k_2.e is true for the name, label stays null and the address is
                        // used below.
                        if (!f3.k_2.e(name)) {
                            label = name;
                        }
                        if (label == null) {
                            label = device.getAddress();
                        }
                    } else {
                        label = device.getAddress();
                    }
                    I2.f_2 namePair = new I2.f_2("name", label);
                    I2.f_2 addressPair = new I2.f_2("address", device.getAddress());

                    boolean printer;
                    // An imaging-class device always counts as a printer. Otherwise the name, or
                    // an empty string when it was unreadable, is searched with printerNamePattern.
                    // Every alternative needs at least two characters, so an unnamed non-imaging
                    // device is never a printer.
                    if (!imagingDevice) {
                        f3.c_2 pattern = BluetoothDeviceLister.printerNamePattern;
                        if (name == null) {
                            name = "";
                        }
                        printer = pattern.T.matcher(name).find();
                    } else {
                        printer = true;
                    }

                    I2.f_2[] pairs = new I2.f_2[3];
                    pairs[0] = namePair;
                    pairs[1] = addressPair;
                    Boolean isPrinter = printer;
                    pairs[2] = new I2.f_2("printer", isPrinter);
                    // Each device becomes a map with the keys name, address and printer.
                    list.add(J2.v_2.e(pairs));
                }

                // The finished list goes to J2.k_2.w together with an L2.a_2 built from S1_2
                // selectors 7 and 8, and that call's result is what this case returns.
                W2.l_2[] selectors = {new S1_2(7), new S1_2(8)};
                return J2.k_2.w(list, new L2.a_2(0, selectors));
            }
        }
    }
}
