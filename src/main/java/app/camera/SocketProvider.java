package app.camera;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.InvocationTargetException;

import kotlin.jvm.functions.Function0;

/**
 * Opens an RFCOMM socket to a device in the way chosen by kind: 0 the secure serial port service,
 * 1 the insecure one, 2 the hidden createRfcommSocket on channel 1, reached by reflection.
 */
public final class SocketProvider implements Function0 {
    public final BluetoothDevice device;
    public final int kind;

    public SocketProvider(BluetoothDevice device, int kind) {
        this.device = device;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        try {
            switch (kind) {
                case 0:
                    return device.createRfcommSocketToServiceRecord(BluetoothDeviceLister.sppUuid);
                case 1:
                    return device.createInsecureRfcommSocketToServiceRecord(BluetoothDeviceLister.sppUuid);
                default:
                    try {
                        return device.getClass().getMethod("createRfcommSocket", int.class).invoke(device, 1);
                    } catch (InvocationTargetException e) {
                        // The method's own failure, a SecurityException among them, leaves as is.
                        throw e.getCause();
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged from invoke(), which declares none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
