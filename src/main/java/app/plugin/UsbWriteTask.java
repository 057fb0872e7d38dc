/*
 * Writes a byte array to a USB device found by name in the UsbManager device list, through an
 * endpoint found on the interface at interfaceIndex, and returns true once every byte is sent.
 * Each failure is thrown as a PluginException with one of the codes usb_not_found, usb_permission,
 * usb_busy or usb_write. The device is opened only after every lookup and the permission check
 * pass. Nested finally blocks then release a claimed interface before closing the connection.
 */
package app.plugin;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.telvetro.modernpos.MainActivity;

public final class UsbWriteTask implements W2.a_2 {

    /* Passed arguments */
    public final MainActivity activity;
    public final String deviceName;
    public final int interfaceIndex;
    public final byte[] data;

    /* Constructor */
    public UsbWriteTask(final MainActivity activity, final String deviceName,
                        final int interfaceIndex, final byte[] data) {
        this.activity = activity;
        this.deviceName = deviceName;
        this.interfaceIndex = interfaceIndex;
        this.data = data;
    }

    @Override
    public Object a() {
        try {
            final byte[] bytes = data;

            final UsbDeviceFinder finder = (UsbDeviceFinder) activity
                    .usbDeviceFinder.getValue();

            final UsbManager manager = (UsbManager) finder
                    .context.getSystemService("usb");

            if (manager == null) {
                throw new PluginException("usb_not_found");
            }

            final UsbDevice device = (UsbDevice) manager.getDeviceList()
                    .get(deviceName);

            if (device == null) {
                throw new PluginException("usb_not_found");
            }

            // Permission is checked before any open, so a device without access never gets a
            // connection.
            if (!manager.hasPermission(device)) {
                throw new PluginException("usb_permission");
            }

            // The bounds check keeps getInterface from being called with an index outside 0 to
            // getInterfaceCount() - 1; an out-of-range index counts as usb_not_found.
            if (interfaceIndex < 0
                    || interfaceIndex >= device.getInterfaceCount()) {
                throw new PluginException("usb_not_found");
            }

            final UsbInterface iface = device.getInterface(interfaceIndex);

            final UsbEndpoint endpoint = UsbDeviceFinder.findWriteEndpoint(iface);

            if (endpoint == null) {
                throw new PluginException("usb_not_found");
            }

            final UsbDeviceConnection connection = manager.openDevice(device);

            if (connection == null) {
                /* The device could not be opened */
                throw new PluginException("usb_busy");
            }

            try {
                // Passing true for force asks Android to detach a kernel driver from the interface
                // first. A false return maps to usb_busy, and the outer finally still closes the
                // connection.
                if (!connection.claimInterface(iface, true)) {
                    throw new PluginException("usb_busy");
                }

                try {
                    /* Transfer the buffer in chunks of at most 4096 bytes */
                    int offset = 0;
                    int stalls = 0;

                    while (offset < bytes.length) {
                        // For 10,000 bytes with full transfers the chunks are 4096, 4096 and 1808.
                        // Each bulkTransfer waits up to 10,000 ms, and a short transfer just
                        // advances offset by count. An empty array skips the loop but still claims
                        // and releases the interface.
                        final int chunk = Math.min(4096,
                                bytes.length - offset);

                        final int count = connection.bulkTransfer(endpoint,
                                bytes, offset, chunk, 10000);

                        if (count < 0) {
                            throw new PluginException("usb_write");
                        }

                        /* Give up after three zero-length transfers */
                        if (count == 0 && ++stalls >= 3) {
                            // stalls is never reset after a transfer that makes progress, so three
                            // zero-length transfers anywhere in the loop end it, not only three in
                            // a row.
                            throw new PluginException("usb_write");
                        }

                        offset += count;
                    }
                } finally {
                    connection.releaseInterface(iface);
                }
            } finally {
                connection.close();
            }

            return Boolean.valueOf(true);
        } catch (final Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /* Rethrow checked exceptions through the interface method */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable error)
            throws T {
        throw (T) error;
    }
}
