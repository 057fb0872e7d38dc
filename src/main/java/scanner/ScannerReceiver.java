package scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.camera.ScannerConfig;

import kotlin.text.StringsKt;

/**
 * Takes a hardware scanner's broadcast and sends the code under the configured extra, when it is a
 * non-blank string, to the Dart side as a scan event.
 */
public final class ScannerReceiver extends BroadcastReceiver {
    public final ScannerConfig config;
    public final String extra;

    public ScannerReceiver(ScannerConfig config, String extra) {
        this.config = config;
        this.extra = extra;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String code = intent.getStringExtra(extra);
        if (code != null && !StringsKt.isBlank(code)) {
            config.channel.invoke(code);
        }
    }
}
