/*
 * Robolectric tests of paths that end the process or leave the app: the crash handler and error
 * screen, the right drawer that moves between screens, and the store, share and ad actions.
 * withoutExit swaps in a SecurityManager that turns System.exit into an exception, so code that
 * kills the process can run inside the test JVM. drawerTap opens a drawer entry and background
 * reads an entry's colour, which the tests compare to find the current screen.
 */
package com.sylalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.sylalor.prayerTimes.FirstActivity;
import com.sylalor.quran_bangla.QuranActivity;
import com.sylalor.quran_bangla.R;
import com.sylalor.search.SearchQuranActivity;
import com.sylalor.settings.SettingsActivity;
import com.sylalor.verses_bookmark.VersesBookmarkActivity;
import com.zentadex.first_screen.QuranPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** The crash screen, the right drawer and the ad stand-in paths. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /** Runs what ends in the crash library's process kill, keeping the test JVM alive. */
    private static void withoutExit(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so restoring the previous manager in finally and any
        // other guarded call still work; only exit is blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The thrown exception unwinds out of the exit call and is caught below, skipping
                // whatever would have followed the exit.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException exit) {
            // the process would end here
        } finally {
            System.setSecurityManager(previous);
        }
    }

    private static Activity drawerTap(Activity screen, int entry) throws Exception {
        screen.findViewById(R.id.ivDrawerRight).performClick();
        // The entry is clicked right after the drawer button, without idling in between.
        screen.findViewById(entry).performClick();
        AppFlow.idle();
        return AppFlow.waitForNext(screen);
    }

    private static int background(Activity screen, int entry) {
        // Throws ClassCastException if the entry's background is not a plain ColorDrawable.
        return ((ColorDrawable) screen.findViewById(entry).getBackground()).getColor();
    }

    @Test
    public void crashOpensErrorScreenWithDetailsReportAndRestart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // At process start Android creates the manifest's providers; the crash library's one installs its handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The handler is read before and after acquiring the provider client, so the difference is
        // the one the provider installed; closing the client right away is enough.
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".customactivityoncrashinitprovider").close();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is put back so the crash handler stays out of later tests; the
        // captured one is called directly below.
        Thread.setDefaultUncaughtExceptionHandler(before);
        FirstActivity home = AppFlow.home();
        withoutExit(() -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException("test crash")));
        // Before the blocked exit, the handler has finished the screen in front and started the
        // error screen.
        assertTrue(home.isFinishing());
        Intent crash = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomErrorActivity.class.getName(), crash.getComponent().getClassName());
        Activity error = Robolectric.buildActivity(CustomErrorActivity.class, crash).setup().get();

        error.findViewById(R.id.btnMoreInfo).performClick();
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button of the details dialog copies the report to the clipboard, which must
        // then hold the crash message.
        details.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppFlow.idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("test crash"));

        error.findViewById(R.id.btnReport).performClick();
        // With no mail app installed, the report button only shows this toast.
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
        PackageInfo gmail = new PackageInfo();
        gmail.packageName = "com.google.android.gm";
        gmail.applicationInfo = new ApplicationInfo();
        gmail.applicationInfo.packageName = gmail.packageName;
        // Installing a package under the mail app's name is enough for the report button to target
        // it.
        shadowOf(app.getPackageManager()).installPackage(gmail);
        error.findViewById(R.id.btnReport).performClick();
        Intent mail = shadowOf(error).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.google.android.gm", mail.getPackage());
        // Recipients come from the report_to_mail_addresses array, and the body holds the
        // exception's class and message.
        assertArrayEquals(app.getResources().getStringArray(R.array.report_to_mail_addresses), mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(app.getString(R.string.app_name)));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("java.lang.IllegalStateException: test crash"));

        // Restart also ends in an exit, so it too runs under withoutExit.
        withoutExit(() -> error.findViewById(R.id.btnRestart).performClick());
        assertTrue(error.isFinishing());
        Intent restart = shadowOf(error).getNextStartedActivity();
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
        // The restart intent carries the launcher category, like a launch from the home screen.
        assertTrue(restart.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void drawerEntriesStartTheirScreensAndShareTheStoreLink() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FirstActivity home = AppFlow.home();
        home.findViewById(R.id.layoutQuran).performClick();
        Activity quran = AppFlow.waitForNext(home);
        quran.findViewById(R.id.ivDrawerRight).performClick();
        // Choosing Home here does not finish the Quran screen.
        quran.findViewById(R.id.relativeLayoutHome).performClick();
        assertFalse(quran.isFinishing());

        Activity bookmarks = drawerTap(quran, R.id.relativeLayoutAyatBookmark);
        assertTrue(bookmarks instanceof VersesBookmarkActivity);
        // Switching screens through the drawer finishes the screen it was opened from.
        assertTrue(quran.isFinishing());
        // The current screen's entry uses detailsbutton, and the other entries are white.
        assertEquals(ContextCompat.getColor(app, R.color.detailsbutton), background(bookmarks, R.id.relativeLayoutAyatBookmark));
        assertEquals(Color.WHITE, background(bookmarks, R.id.relativeLayoutSearch));

        Activity search = drawerTap(bookmarks, R.id.relativeLayoutSearch);
        assertTrue(search instanceof SearchQuranActivity);
        search.findViewById(R.id.ivDrawerRight).performClick();
        search.findViewById(R.id.relativeLayoutHome).performClick();
        assertTrue(search.isFinishing());
        // Home from search finishes the screen and starts nothing, so the screen below comes back.
        assertNull(shadowOf(search).getNextStartedActivity());

        Activity settings = drawerTap(search, R.id.relativeLayoutSettings);
        assertTrue(settings instanceof SettingsActivity);
        settings.findViewById(R.id.relativeLayoutRate).performClick();
        // Rate opens the store page of this package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.relativeLayoutShare).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        settings.findViewById(R.id.relativeLayoutMoreApps).performClick();
        // More apps opens a store search for the publisher.
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is saved so it can be put back after the offline check.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        settings.findViewById(R.id.relativeLayoutRate).performClick();
        // While offline, rate shows the no-internet toast instead of opening the store.
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);

        // Cleared so that the non-null iAd read below proves the hub made a new ad request.
        com.zentadex.necessary.utility.Utils.iAd = null;
        Activity hub = drawerTap(settings, R.id.relativeLayoutHafezi);
        assertTrue(hub instanceof QuranPageActivity);
        assertTrue(settings.isFinishing());
        // The hub asks for an ad and shows none, its banner strip hidden.
        assertFalse(com.zentadex.necessary.utility.Utils.iAd.isLoaded());
        assertEquals(View.GONE, hub.findViewById(R.id.bannerAdRelativeLayout).getVisibility());
        assertEquals(ContextCompat.getColor(app, R.color.detailsbutton), background(hub, R.id.relativeLayoutHafezi));
        // Night mode recolours the drawer: the background and the other entries take
        // drawerColorDark, and the current entry takes toolbar_item_color_dark.
        shadowOf(hub).clickMenuItem(R.id.action_night_mode);
        AppFlow.idle();
        assertEquals(ContextCompat.getColor(app, R.color.drawerColorDark), background(hub, R.id.right_drawer));
        assertEquals(ContextCompat.getColor(app, R.color.toolbar_item_color_dark), background(hub, R.id.relativeLayoutHafezi));
        assertEquals(ContextCompat.getColor(app, R.color.drawerColorDark), background(hub, R.id.relativeLayoutSearch));
    }
}
