package com.galbemex.syoa;

import android.support.v4.content.FileProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;

import officeserver.OfficeServer;

/**
 * Test rule: the office-server stand-in, started with its seed data for each test and stopped
 * after it; await runs the app's main looper until the app has had the server's answer.
 */
public class Office extends ExternalResource {

    public OfficeServer server;

    @Override
    protected void before() throws Throwable {
        // FileProvider keeps its roots in a static map, and each Robolectric test has its own data dir
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Started for each test, so every test begins from the seed data.
        server = OfficeServer.start();
    }

    @Override
    protected void after() {
        OfficeServer.stop();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline, because the server's answer arrives in real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Posted work runs before the check, so a reply already delivered to the looper is
            // seen.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get its answer in time");
            }
            // The real sleep gives network threads time to deliver; then the looper clock moves 20
            // ms so delayed posts come due.
            Thread.sleep(20);
            ShadowLooper.shadowMainLooper().idleFor(java.time.Duration.ofMillis(20));
        }
    }
}
