package app.plugin;

import com.telvetro.modernpos.MainActivity;

import java.util.concurrent.Executor;

/**
 * Completes a USB write after the permission request: if permission was granted the write is queued on
 * the print queue, otherwise it fails with usb_permission.
 */
public final class UsbPrintCallback implements W2.l_2 {
    public final MainActivity activity;
    public final y2.r_2 result;
    public final String address;
    public final int format;
    public final byte[] data;

    public UsbPrintCallback(MainActivity activity, y2.r_2 result, String address, int format, byte[] data) {
        this.activity = activity;
        this.result = result;
        this.address = address;
        this.format = format;
        this.data = data;
    }

    @Override
    public final Object h(Object value) {
        // value must be a non-null Boolean.
        boolean granted = (Boolean) value;
        y2.r_2 result = this.result;
        if (granted) {
            MainActivity activity = this.activity;
            Executor printQueue = activity.printQueue;
            UsbWriteTask task = new UsbWriteTask(activity, address, format, data);
            // The write runs on the activity's print queue, not the calling thread. ResultPost
            // receives usb_write together with the result.
            printQueue.execute(new ResultPost(task, "usb_write", activity, result, 0));
        } else {
            // A denied permission answers at once without touching the device.
            result.error("usb_permission", null, null);
        }
        return I2.m_2.a;
    }
}
