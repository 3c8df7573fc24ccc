package com.torletec.ewetracker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import tracking.TrackingBackend;

/**
 * Runs the app under Robolectric against the backend stand-in of stubs/, serving its sample data
 * on a free port that ServiceBuilder reads from ewetracker.endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected TrackingBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new TrackingBackend("stubs/backend/sample.json", 0);
        System.setProperty("ewetracker.endpoint", "http://localhost:" + backend.getPort());
        EWETrackerApp.UserID = 0;
        EWETrackerApp.UserName = "";
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** What a successful login of the sample's user "fleet" keeps. */
    protected static void loggedIn() {
        EWETrackerApp.UserID = 1;
        EWETrackerApp.UserName = "fleet";
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that the app asked to open last, or null. */
    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds: replies come on other threads. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Runs the main looper for a while, so that the replies on their way are in. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What Android does to a screen that another one covers. */
    protected static void pause(Activity screen) {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
    }

    protected static void resume(Activity screen) {
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
    }

    /** Waits for a toast and gives its text. */
    protected static String toast() throws InterruptedException {
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
