/*
 * Checks how the app start is wired in the manifest. Robolectric's application is
 * QuranApplication, the package's launcher intent resolves to Splash, and Splash can be created,
 * started and resumed from that intent without throwing.
 */
package com.sylalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherIntentStartsSplashInQuranApplication() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QuranApplication);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        // resolveActivity matches the launcher intent against the manifest's intent filters.
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(Splash.class.getName(), info.activityInfo.name);

        Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // A decor view shows that setup got as far as creating the window's content.
        assertNotNull(splash.getWindow().getDecorView());
    }
}
