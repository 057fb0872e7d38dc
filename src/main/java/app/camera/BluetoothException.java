/*
 * Checked error whose code string, such as bt_connect, serves as both its message and its code
 * field.
 */
package app.camera;

public final class BluetoothException extends Exception {
    public final String code;

    public BluetoothException(String code) {
        super(code);
        this.code = code;
    }
}
