package permission;

import app.camera.DispatchRunnable;

import com.telvetro.modernpos.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Takes a permission answer for a piece of Bluetooth work (kind 1, the only kind used). Granted,
 * the work runs on the activity's updateExecutor and its value or error code answers result on the
 * UI thread; denied, result gets bt_permission.
 */
public final class PermissionGate implements Function1 {
    public final MainActivity activity;
    public final MethodChannel.Result result;
    public final Function0 work;
    public final int kind;

    public PermissionGate(MainActivity activity, MethodChannel.Result result, Function0 work, int kind) {
        this.activity = activity;
        this.result = result;
        this.work = work;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object granted) {
        if ((Boolean) granted) {
            // A failure the work does not name answers bt_unavailable.
            activity.updateExecutor.execute(new DispatchRunnable(work, "bt_unavailable", activity, result, 0));
        } else {
            result.error("bt_permission", null, null);
        }
        return Unit.INSTANCE;
    }
}
