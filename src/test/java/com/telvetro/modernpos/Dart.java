/*
 * Lets tests act as the Dart caller of MainActivity's method channels. A call goes through the
 * engine's DartExecutor with an Answer as its result; await then idles the main looper until the
 * app answers or 10 seconds pass. events reads back the calls the app sent to Dart, filtered by
 * channel.
 */
package com.telvetro.modernpos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/** Plays the Dart side of MainActivity's two channels through the Flutter stand-in's messenger. */
final class Dart {
    static final String PLATFORM = "com.telvetro.modernpos/platform";
    static final String LINKS = "com.telvetro.modernpos/links";

    /** One answer of the app to a call. */
    static final class Answer implements MethodChannel.Result {
        /**
         * done is volatile because tests poll it while the answer may be set on a thread other
         * than the one reading it.
         */
        volatile boolean done;
        Object value;
        String error;
        boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            error = errorCode;
            done = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            done = true;
        }

        /** Runs the main looper until the app answers, the work off the UI thread included. */
        Answer await() {
            long end = System.currentTimeMillis() + 10_000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (!done) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            // A last idle runs whatever the answer itself posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            return this;
        }
    }

    final MainActivity activity;

    Dart(MainActivity activity) {
        this.activity = activity;
    }

    DartExecutor messenger() {
        return activity.getFlutterEngine().getDartExecutor();
    }

    Answer call(String channel, String method, Object arguments) {
        Answer answer = new Answer();
        messenger().call(channel, method, arguments, answer);
        return answer;
    }

    Answer platform(String method, Object arguments) {
        return call(PLATFORM, method, arguments);
    }

    /** The methods and arguments the app sent on a channel, as "method arguments". */
    List<String> events(String channel) {
        List<String> events = new ArrayList<>();
        for (DartExecutor.Message message : messenger().sent) {
            if (message.channel.equals(channel)) {
                events.add(message.call.method + " " + message.call.arguments);
            }
        }
        return events;
    }
}
