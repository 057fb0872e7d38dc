/*
 * Builds one object per type when a() is called, mostly helpers made from the activity or its
 * application context. Type 6 and the default also wrap the activity in an EventSender, with flags
 * 1 and 0. Type 1 does real work: it lists the bonded devices from the activity's
 * BluetoothPrinterFinder, turns each into a map of name, address and printer flag, and returns the
 * list sorted.
 */
package app.plugin;

import app.camera.DeviceSortKey;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.telvetro.modernpos.MainActivity;

import java.util.ArrayList;

/**
 * Creates the activity's helpers on demand; {@code type} selects which one. Type 1 lists the bonded
 * Bluetooth devices as maps with name, address and printer flag.
 */
public final class ServiceFactory implements W2.a_2 {
    public final int type;
    public final MainActivity activity;

    public ServiceFactory(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Object a() {
        int type = this.type;
        MainActivity activity = this.activity;
        switch (type) {
            case 0:
                {
                    Context applicationContext = activity.getApplicationContext();
                    return new BluetoothPrinterFinder(applicationContext);
                }
            case 1:
                {
                    // Uses the finder held by the activity, so its PluginException codes, such as
                    // bt_off, reach the caller unchanged.
                    Iterable devices = ((BluetoothPrinterFinder) activity.bluetoothPrinterFinder.getValue()).listDevices();
                    int capacity = J2.m_2.g(devices);
                    ArrayList list = new ArrayList<>(capacity);
                    for (BluetoothDevice device : (Iterable<BluetoothDevice>) devices) {
                        String displayName = null;
                        String name = null;
                        try {
                            // A SecurityException leaves name null, and the address is shown
                            // instead.
                            name = device.getName();
                        } catch (SecurityException e) {}
                        BluetoothClass bluetoothClass = device.getBluetoothClass();
                        // 1536 is the major device class "imaging", which covers printers.
                        boolean imaging = bluetoothClass != null && bluetoothClass.getMajorDeviceClass() == 1536;
                        // The name is shown unless f3.k_2.e rejects it. In that case the address
                        // is used, just as it is for a null name.
                        if (name != null) {
                            if (!f3.k_2.e(name)) {
                                displayName = name;
                            }
                            if (displayName == null) {
                                displayName = device.getAddress();
                            }
                        } else {
                            displayName = device.getAddress();
                        }
                        I2.f_2 nameEntry = new I2.f_2("name", displayName);
                        String address = device.getAddress();
                        I2.f_2 addressEntry = new I2.f_2("address", address);
                        boolean printer;
                        // An imaging class alone marks a device as a printer; otherwise the name
                        // pattern decides through find(). Example: an unnamed non-imaging device
                        // shows its address as its name and gets printer false, because no
                        // alternative matches an empty string. A device named "pos-58" is flagged
                        // through "pos".
                        if (!imaging) {
                            f3.c_2 pattern = BluetoothPrinterFinder.printerName;
                            if (name == null) {
                                name = "";
                            }
                            printer = pattern.T.matcher(name).find();
                        } else {
                            printer = true;
                        }
                        I2.f_2[] entries = new I2.f_2[3];
                        entries[0] = nameEntry;
                        entries[1] = addressEntry;
                        Boolean printerValue = printer;
                        entries[2] = new I2.f_2("printer", printerValue);
                        // Each entry is built from three pairs, in the order name, address,
                        // printer.
                        list.add(J2.v_2.e(entries));
                    }
                    W2.l_2[] selectors = {new DeviceSortKey(7), new DeviceSortKey(8)};
                    // The list is ordered by J2.k_2.w, using an L2.a_2 comparator built from
                    // DeviceSortKey selectors 7 and 8.
                    return J2.k_2.w(list, new L2.a_2(0, selectors));
                }
            case 2:
                {
                    Context applicationContext = activity.getApplicationContext();
                    return new UsbPrinterFinder(applicationContext);
                }
            case 3:
                {
                    return new SystemPrintHelper(activity);
                }
            case 4:
                {
                    Context applicationContext = activity.getApplicationContext();
                    return new FileShareHelper(applicationContext);
                }
            case 5:
                {
                    return new WebViewProviders(activity);
                }
            case 6:
                {
                    Context applicationContext = activity.getApplicationContext();
                    // The event monitor's sender uses flag 1; the presentation controller's sender
                    // below uses 0.
                    EventSender sender = new EventSender(activity, 1);
                    return new DeviceEventMonitor(applicationContext, sender);
                }
            default:
                {
                    EventSender sender = new EventSender(activity, 0);
                    return new PresentationController(activity, sender);
                }
        }
    }
}
