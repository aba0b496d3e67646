package com.tellenia.p12.s1252;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit.Callback;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper until a condition holds, while the store stand-in answers the app; or holds
 * the app's calls of a service for the test to answer.
 */
public final class Waits {

    private Waits() {
    }

    public static void until(Callable<Boolean> condition) {
        // This is a wall-clock limit of 15 seconds, since the store answers on other threads.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                // This runs the callbacks that network threads posted to the main looper; nothing
                // else runs them on the test thread.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // A condition that throws, or an interrupted sleep, fails the test with that exception
            // as the cause.
            throw new AssertionError(e);
        }
        // There is no last check after the deadline. A condition that comes true during the final
        // sleep still fails.
        fail("condition not met in time");
    }

    /** The service with the callbacks of the matching methods' calls held; others reach real. */
    @SuppressWarnings("unchecked")
    public static <T> T holding(Class<T> type, T real, String methods, List<Callback<Object>> held) {
        // methods is a regular expression that must match the whole method name.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (!m.getName().matches(methods)) {
                return m.invoke(real, args);
            }
            // The callback is taken from the last argument, so only asynchronous methods with a
            // trailing Callback may match. The call never reaches real, and the null returned fits
            // a void method.
            held.add((Callback<Object>) args[args.length - 1]);
            return null;
        }));
    }
}
