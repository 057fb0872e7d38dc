/*
 * Stand-in for Flutter's BinaryMessenger, carrying method calls as objects (see DartExecutor).
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
