/*
 * Reads one command per line, calls it on LINKS for initialLink and on PLATFORM for anything else,
 * and waits for the answer. It then prints every message the app sent since the previous line,
 * followed by the answer. The events counter indexes the messenger's sent list, so each message is
 * printed once across the whole run.
 */
package com.telvetro.modernpos;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: MainActivity under Robolectric, with the Flutter stand-in playing the Dart side
 * from standard input. Each line is a channel method and its JSON arguments; each answer and each
 * event the app sends is printed. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        // Running the class through JUnit lets the Robolectric runner set up the Android
        // environment; the exit code is 0 only if run succeeds.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Dart dart = new Dart(Robolectric.buildActivity(MainActivity.class).setup().get());
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int events = 0;
        // Reading stops at end of input, which ends the test and the program.
        for (String line; (line = input.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            int space = line.indexOf(' ');
            String method = space < 0 ? line : line.substring(0, space);
            // Everything after the first space is parsed as one JSON value; for example,
            // scannerConfig {"action":"a","extra":"b"} gives method scannerConfig and a map of two
            // entries.
            Object arguments = space < 0 ? null : toJava(new JSONTokener(line.substring(space + 1)).nextValue());
            String channel = method.equals("initialLink") ? Dart.LINKS : Dart.PLATFORM;
            // If await returns without the call being done, the line below prints no answer.
            Dart.Answer answer = dart.call(channel, method, arguments).await();
            for (; events < dart.messenger().sent.size(); events++) {
                DartExecutor.Message message = dart.messenger().sent.get(events);
                System.out.println("event " + message.channel + " " + message.call.method + " " + json(message.call.arguments));
            }
            System.out.println(method + " -> " + (!answer.done ? "no answer"
                    : answer.notImplemented ? "not implemented"
                    : answer.error != null ? "error " + answer.error : json(answer.value)));
        }
    }

    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = object.get(key);
                // A string under the key bytes is passed as its UTF-8 bytes, since JSON has no
                // byte array; nested objects are converted recursively.
                map.put(key, key.equals("bytes") && value instanceof String
                        ? ((String) value).getBytes(StandardCharsets.UTF_8) : toJava(value));
            }
            return map;
        }
        // JSON null becomes Java null; every other value, arrays included, is returned as parsed.
        return json == JSONObject.NULL ? null : json;
    }

    private static String json(Object value) {
        // wrap turns maps, lists and arrays into JSON values; a plain string is quoted so that it
        // prints as JSON, for example abc as "abc".
        Object wrapped = JSONObject.wrap(value);
        return wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped);
    }
}
