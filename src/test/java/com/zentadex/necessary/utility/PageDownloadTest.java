/*
 * Drives the page-Quran hub through downloading the madani page set under Robolectric, and checks
 * the renaming of legacy hafizi page files. Each download test opens the hub through
 * QuranPageHubTest, then calls the private helpers in the order a user meets the screens.
 * tapMadani opens the settings sheet and picks the row, answerPermission delivers the storage
 * result, and pressDownload accepts the prompt that follows. Results are read back from the
 * default shared preferences (key_quran_type, key_quran_total_page), from the madani destination
 * folder, and from toasts and dialogs. Every test begins and ends with a fresh process state, so
 * files and preferences written by one test never reach the next.
 */
package com.zentadex.necessary.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.AppFlow;
import com.sylalor.quran_bangla.R;
import com.zentadex.first_screen.QuranPageActivity;
import com.zentadex.first_screen.QuranPageHubTest;
import com.zentadex.model.QuranType;
import com.zentadex.necessary.db.DatabaseAccessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Page-set download from the stand-in server, the storage permission, legacy page files. */
@RunWith(RobolectricTestRunner.class)
public class PageDownloadTest {

    /**
     * The one storage permission, used both to grant it on the shadow application and as the
     * permissions array handed to onRequestPermissionsResult, so the two always name the same
     * permission.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    @After
    public void freshProcess() {
        // Running it after each test as well as before removes downloaded or renamed pages and
        // saved preferences even when an assertion fails midway.
        QuranPageHubTest.freshProcess();
    }

    /** The hub's settings sheet opened from its toolbar, then a tap on the madani row. */
    private static void tapMadani(QuranPageActivity hub) throws Exception {
        hub.findViewById(R.id.toolbar).performClick();
        AppFlow.idle();
        // The sheet is the newest dialog once the toolbar click has been idled; its type list is
        // looked up inside that dialog.
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // The madani row is taken by adapter position 1 and its label, with its size, is checked
        // before the click, so a reordered list fails here instead of downloading another type.
        TextView madani = types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvQuranItem);
        assertEquals("মাদানী কুরআন (০.৬ MB)", madani.getText().toString());
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppFlow.idle();
    }

    /**
     * Robolectric records a runtime permission request as an activity started for result, so the
     * request code is read from there; the result is then delivered by hand and the looper idled,
     * so the activity's answer (prompt or refusal dialog) is showing on return. Call it only after
     * a tap that really asked for the permission.
     */
    private static void answerPermission(QuranPageActivity hub, int result) throws Exception {
        // The permission request the tap made.
        assertEquals(PermissionConstants.STORAGE_REQUEST_CODE_FOR_DOWNLOAD, shadowOf(hub).getNextStartedActivityForResult().requestCode);
        hub.onRequestPermissionsResult(PermissionConstants.STORAGE_REQUEST_CODE_FOR_DOWNLOAD, STORAGE, new int[]{result});
        AppFlow.idle();
    }

    private static void pressDownload(QuranPageActivity hub) throws Exception {
        // The newest platform AlertDialog must be the download prompt; its message is checked
        // before the positive button starts the download.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("মাদানী কুরআন এর পৃষ্ঠাগুলো এখনো ফোনে নেই। এখন ডাউনলোড করবেন?",
                shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
    }

    private static File madaniFolder() {
        // Read from the database on each call: the folder where the madani pages are expected as
        // q_N.png.
        return new File(DatabaseAccessor.getSingleQuranType("madani").getDestinationFolder());
    }

    @Test
    public void grantedDownloadLeavesThePagesInTheFolderAndSelectsTheType() throws Exception {
        // Started before the hub so the download has something to reach, and stopped in finally so
        // a failing assertion does not leave it running.
        standin.StandInServer server = standin.StandInServer.start();
        try {
            QuranPageActivity hub = QuranPageHubTest.openHub();
            tapMadani(hub);
            // Granted on the shadow application before the result arrives, so any later permission
            // check by the app also passes.
            shadowOf(hub.getApplication()).grantPermissions(STORAGE);
            answerPermission(hub, PackageManager.PERMISSION_GRANTED);
            pressDownload(hub);
            // The stand-in builds the zip on the real clock: the app's clock keeps pace with it while the download runs.
            long end = System.currentTimeMillis() + 60_000;
            // key_quran_type turning to madani is taken as the end of the download; each pass
            // sleeps 50 ms of real time and moves the main looper on by the same 50 ms, for at
            // most 60 s.
            while (System.currentTimeMillis() < end && !"madani".equals(PreferenceManager.getDefaultSharedPreferences(hub)
                    .getString("key_quran_type", ""))) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            // The page count comes from the database row, so the checks follow whatever total the
            // madani type holds.
            int total = DatabaseAccessor.getSingleQuranType("madani").getTotalPages();
            assertEquals(total, PreferenceManager.getDefaultSharedPreferences(hub).getInt("key_quran_total_page", 0));
            String[] files = madaniFolder().list();
            // Exactly total entries: no archive or other file may stay beside the pages.
            assertEquals(total, files.length);
            for (int page = 1; page <= total; page++) {
                // Pages are named from 1 to total inclusive; for a total of 3 that is q_1.png,
                // q_2.png and q_3.png.
                assertTrue(new File(madaniFolder(), "q_" + page + ".png").isFile());
            }
            assertEquals("মাদানী কুরআন", ((TextView) hub.findViewById(R.id.toolbar_title)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withTheNetworkOffTheDownloadIsRefused() throws Exception {
        QuranPageActivity hub = QuranPageHubTest.openHub();
        // Granting before the tap means the tap goes straight to the download prompt with no
        // permission request, which is why answerPermission is not called in this test.
        shadowOf(hub.getApplication()).grantPermissions(STORAGE);
        // A null active network reads as offline, so pressing download only shows the toast
        // checked below.
        shadowOf((ConnectivityManager) hub.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapMadani(hub);
        pressDownload(hub);
        assertEquals("ইন্টারনেট সংযোগ নেই", ShadowToast.getTextOfLatestToast());

        // Online, with the server not answering: the download stops and says so.
        shadowOf((ConnectivityManager) hub.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // No server is started in this test, so the download request gets no answer.
        pressDownload(hub);
        // Idles up to 20 times until the offline toast is replaced, so the check below waits for
        // the failure without hanging if it never comes.
        for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast().equals("ইন্টারনেট সংযোগ নেই"); i++) {
            AppFlow.idle();
        }
        assertEquals("Server not responding...", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Nothing is written to the folder and the type preference stays at its empty default: the
        // failed download selects nothing.
        assertEquals(0, madaniFolder().list().length);
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(hub).getString("key_quran_type", ""));
    }

    @Test
    public void refusedPermissionShowsTheDialogWhoseSettingsReturnResumes() throws Exception {
        QuranPageActivity hub = QuranPageHubTest.openHub();
        tapMadani(hub);
        // No permission was granted on the shadow application here, so the denial matches the
        // actual state.
        answerPermission(hub, PackageManager.PERMISSION_DENIED);
        // The refusal is an androidx.appcompat AlertDialog, unlike the platform prompt, so its
        // message is read from the android.R.id.message view and the cast below is needed.
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals(hub.getString(R.string.set_sd_card_permission),
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) refusal).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
        // The positive button opens this package's details page in the system settings, started
        // for result so the activity hears the return.
        Intent settings = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + hub.getPackageName(), settings.getDataString());

        // Permission given in the app's settings: on return the download is offered.
        shadowOf(hub.getApplication()).grantPermissions(STORAGE);
        // The settings screen returns RESULT_CANCELED, and the prompt still appears, so the return
        // is judged by the permission now held and not by the result code.
        shadowOf(hub).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AppFlow.idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("মাদানী কুরআন", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void legacyPagesAreRenamedIntoTheTypeFolderWithTheFirstPageFromAssets() throws Exception {
        AppFlow.home();
        QuranType hafizi = DatabaseAccessor.getSingleQuranType("hafizi");
        // QuranUtils fixes the legacy folder when the process first loads the class.
        Field legacyField = QuranUtils.class.getDeclaredField("oldHafiziQuranDir");
        legacyField.setAccessible(true);
        File legacy = new File((String) legacyField.get(null));
        legacy.mkdirs();
        // Pages 2 to 5 and 611 each get their own text, so every renamed file can be matched back
        // to its source by content.
        for (int page : new int[]{2, 3, 4, 5, 611}) {
            Files.write(new File(legacy, "2af1c0efb5de47d6c1b8a8aa77b3e34e-" + page + "-min.png").toPath(),
                    ("page " + page).getBytes(StandardCharsets.UTF_8));
        }
        // The check has to see the legacy files before the rename runs.
        assertTrue(QuranUtils.isNeedToRenameOldHafiziQuranPages(hafizi));

        QuranUtils.renameHafiziQuranPages(hafizi);
        File folder = new File(hafizi.getDestinationFolder());
        for (int page : new int[]{2, 3, 4, 5, 611}) {
            assertEquals("page " + page, new String(Files.readAllBytes(new File(folder, "q_" + page + ".png").toPath()), StandardCharsets.UTF_8));
        }
        // The pages are moved, not copied: the legacy folder is left empty.
        assertEquals(0, legacy.list().length);
        // Page 1 is not among the legacy files; the rename copies it from the app's assets,
        // compared here byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/images/quran/hafizi/pages/q_1.png").toPath()),
                Files.readAllBytes(new File(folder, "q_1.png").toPath()));
    }
}
