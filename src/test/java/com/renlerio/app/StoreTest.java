package com.renlerio.app;

import android.os.Looper;

import org.junit.After;
import org.junit.BeforeClass;

import java.time.Duration;
import java.util.concurrent.Callable;

import storestub.StoreServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests that run the app against the store stand-in. */
public abstract class StoreTest {

    @BeforeClass public static void startStore() {
        // Retrofit answers on the main looper, as on a device, only where the VM says it is Android's
        System.setProperty("java.vm.name", "Dalvik");
        StoreServer.start();
    }

    /** Lets the requests still under way answer within this test, so that no answer runs in the next one. */
    @After public void awaitRequests() throws InterruptedException {
        // At most 15 seconds, ended early after three checks in a row, 50 ms apart, with no OkHttp
        // call running.
        long end = System.currentTimeMillis() + 15000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            // OkHttp names a dispatcher thread after the URL while it runs a call and its callback
            boolean running = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"));
            // Any running call resets the count, so a callback that starts a new request is waited
            // for too.
            quiet = running ? 0 : quiet + 1;
        }
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, for at most 15 seconds. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the clock forward, so tasks posted with a delay also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                // A condition that throws fails the test at once instead of waiting out the 15
                // seconds.
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }
}
