/*
 * Supplies through invoke() the object chosen by type. Types 0 to 4 build the Bluetooth lister,
 * print WebView holder, share copier, scanner config and presentation controller. Any other type builds a
 * list of maps describing bonded Bluetooth devices. Scanner configs get EventForwarder kind 1 and
 * presentation controllers kind 0, matching the scan and displays events those kinds send.
 */
package app.camera;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.telvetro.modernpos.MainActivity;

import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class ServiceFactory implements Function0 {
    public final int type;

    public final MainActivity activity;

    public ServiceFactory(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        switch (this.type) {
            case 0: {
                // The application context is passed, so the lister holds no reference to the
                // activity.
                Context appContext = activity.getApplicationContext();
                return new BluetoothDeviceLister(appContext);
            }
            case 1: {
                // PrintWebHolder is the only product here constructed with the activity itself.
                return new PrintWebHolder(activity);
            }
            case 2: {
                Context appContext = activity.getApplicationContext();
                return new ShareFileCopier(appContext);
            }
            case 3: {
                Context appContext = activity.getApplicationContext();
                EventForwarder callback = new EventForwarder(activity, 1);
                return new ScannerConfig(appContext, callback);
            }
            case 4: {
                EventForwarder callback = new EventForwarder(activity, 0);
                return new PresentationController(activity, callback);
            }
            default: {
                // The lister comes from activity.bluetoothLazy. A missing, disabled or unpermitted
                // adapter ends this case with the lister's exception before any map is built.
                Set<BluetoothDevice> devices = ((BluetoothDeviceLister) activity.bluetoothLazy.getValue()).listBondedDevices();
                ArrayList list = new ArrayList<>(devices.size());
                for (BluetoothDevice device : devices) {
                    String label = null;
                    String name = null;
                    BluetoothClass bluetoothClass = null;
                    // Reading the name or the class can throw SecurityException. The device is
                    // still listed, then labelled by its address, and name stays null.
                    try {
                        name = device.getName();
                        bluetoothClass = device.getBluetoothClass();
                    } catch (SecurityException e) {
                    }

                    // Printers report the imaging major class
                    boolean imagingDevice = bluetoothClass != null && bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING;

                    // Blank or missing names fall back to the address
                    if (name != null) {
                        // When the name is blank, label stays null and the address is
                        // used below.
                        if (!StringsKt.isBlank(name)) {
                            label = name;
                        }
                        if (label == null) {
                            label = device.getAddress();
                        }
                    } else {
                        label = device.getAddress();
                    }
                    Pair namePair = new Pair("name", label);
                    Pair addressPair = new Pair("address", device.getAddress());

                    boolean printer;
                    // An imaging-class device always counts as a printer. Otherwise the name, or
                    // an empty string when it was unreadable, is searched with printerNamePattern.
                    // Every alternative needs at least two characters, so an unnamed non-imaging
                    // device is never a printer.
                    if (!imagingDevice) {
                        Pattern pattern = BluetoothDeviceLister.printerNamePattern;
                        if (name == null) {
                            name = "";
                        }
                        printer = pattern.matcher(name).find();
                    } else {
                        printer = true;
                    }

                    Pair[] pairs = new Pair[3];
                    pairs[0] = namePair;
                    pairs[1] = addressPair;
                    pairs[2] = new Pair("printer", printer);
                    // Each device becomes a map with the keys name, address and printer.
                    list.add(MapsKt.mapOf(pairs));
                }

                // The finished list is sorted by the DeviceSortKey selectors 7 and 8, printers first
                // and then by name, and that sorted list is what this case returns.
                Function1[] selectors = {new DeviceSortKey(7), new DeviceSortKey(8)};
                return CollectionsKt.sortedWith(list, ComparisonsKt.compareBy(selectors));
            }
        }
    }
}
