/*
 * Drives Robolectric activities the way a user's launch would. home builds Splash from the
 * package's launcher intent and hands it to waitForNext, which keeps advancing the paused main
 * looper until an activity is started, then builds that one. idle pairs real sleeps with looper
 * time, so both background-thread work and the callbacks it posts get to run.
 */
package com.sylalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sylalor.prayerTimes.FirstActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Test helper: runs the app as its users start it, from the launcher intent. */
public final class AppFlow {
    private AppFlow() {
    }

    /** Splash from the launcher intent, its database and list loading, then the home screen it starts. */
    public static FirstActivity home() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // The cast fails with ClassCastException if Splash starts anything other than
        // FirstActivity.
        return (FirstActivity) waitForNext(splash);
    }

    /** Waits for the activity that {@code from} starts and creates, starts and resumes it. */
    public static Activity waitForNext(Activity from) throws Exception {
        // Runs up to 150 rounds, each a 50 ms sleep plus 100 ms of looper time: about 7.5 s of
        // real time and 15 s of main-thread time before giving up.
        for (int i = 0; i < 150; i++) {
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // built only once.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                idle();
                return activity;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("no activity started from " + from);
    }

    /** Runs what is due on the main looper, letting background tasks finish meanwhile. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
