/*
 * Stand-in for Flutter's FlutterEngine: it runs no Dart code and only holds the messenger through
 * which the Dart side (a test, or the start command) talks to the app.
 */
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
