/*
 * Drives the reader under Robolectric from the home screen and checks audio by watching
 * Robolectric's shadow media players rather than real sound. Before each test, registerMedia
 * records every player as it is created and registers the two opening clips. addVerses registers
 * the verse files that a test writes or downloads into the sura folder. With both done, playing()
 * can map the newest player's data source back to a clip or file name. clipEnds advances the main
 * looper by one clip length, so a completion moves playback on. The tests read the app's static
 * fields (DetailsListAdapter.mp, QuranActivity.ivPlay, ViewPagerFragment.viewPager), so each one
 * opens a sura first.
 */
package com.sylalor.quran_bangla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.AppFlow;
import com.sylalor.prayerTimes.FirstActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Audio in the reader, from the app's start: a sura's download from the stand-in server (its failure, and its going
 * on to the range or the verse), the range with its opening clip, the player bar, the storage permission.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /** Every clip lasts a second on Robolectric's player. */
    private static final int CLIP_MS = 1000;

    /**
     * Maps each registered data source to the name that playing() reports; only add fills it, so
     * an unregistered source reads back as null.
     */
    private final Map<DataSource, String> media = new HashMap<>();
    /**
     * Every shadow player created during the test, in creation order; playing() takes the last one
     * as the player now in use.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void registerMedia() {
        // Set before any player exists, so no player created by the app is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (int clip : new int[]{R.raw.auzubillah_al_afasy, R.raw.bismillah_al_afasy}) {
            // MediaPlayer.create(context, resId) names a clip by its android.resource URI.
            add(DataSource.toDataSource("android.resource://" + pkg + "/" + clip),
                    RuntimeEnvironment.getApplication().getResources().getResourceEntryName(clip));
        }
    }

    private void add(DataSource source, String name) {
        media.put(source, name);
        // MediaInfo(duration, preparationDelay): each source lasts CLIP_MS and prepares at once,
        // so completion fires exactly CLIP_MS of looper time after playback starts.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
    }

    /** Registers a sura folder's verse files under the paths the app plays (File ignores their trailing slash). */
    private void addVerses(File folder) {
        // Registers only the files present now, so it must run after the files exist: after the
        // download finishes, or after createNewFile.
        for (File file : folder.listFiles()) {
            add(DataSource.toDataSource(file.getPath() + "/"), file.getName());
        }
    }

    /** The clip or verse file the newest player plays, null once playback stopped. */
    private String playing() {
        // A null static player means nothing is playing; it is checked first, so the players list
        // is only read once something has played.
        if (DetailsListAdapter.mp == null) return null;
        ShadowMediaPlayer player = players.get(players.size() - 1);
        // A paused or finished newest player fails here instead of returning a name, so every
        // non-null answer means audio is really running.
        assertTrue(player.isReallyPlaying());
        return media.get(player.getDataSource());
    }

    private static void clipEnds() {
        // Moves the main looper's clock forward one clip length, which fires the completion that
        // is due and lets the app start its next file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CLIP_MS));
    }

    private static File suraFolder(String sura) {
        // The sura is given as a three-digit string such as "001", the folder name the download
        // fills.
        return new File(Environment.getExternalStorageDirectory(), "QuranIDEA/Audio/Alafasy/" + sura);
    }

    /** Home screen, Quran tile, then a tap on the sura's row in the index. */
    private static QuranActivity openSura(int sura) throws Exception {
        FirstActivity home = AppFlow.home();
        home.findViewById(R.id.layoutQuran).performClick();
        QuranActivity reader = (QuranActivity) AppFlow.waitForNext(home);
        ListView index = reader.findViewById(R.id.gridView);
        // setSelection brings the row into the laid-out window; getChildAt takes an index among
        // visible children, hence the subtraction. For example, sura 50 with first visible
        // position 48 gives child 1.
        index.setSelection(sura - 1);
        AppFlow.idle();
        index.performItemClick(index.getChildAt(sura - 1 - index.getFirstVisiblePosition()), sura - 1, sura - 1);
        AppFlow.idle();
        return reader;
    }

    /** Waits for the verse-range dialog. */
    private static Dialog rangeDialog() throws Exception {
        // The range dialog appears only after a download or a permission result, so this idles up
        // to 100 times until the latest dialog has btnOk and is showing. It returns the latest
        // dialog either way, so a timeout surfaces as a later failure.
        for (int i = 0; i < 100 && (ShadowDialog.getLatestDialog() == null
                || ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) == null
                || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            AppFlow.idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    /** The row of a verse in the list of the page the pager shows. */
    private static View verseRow(int verse) {
        ViewGroup pager = ViewPagerFragment.viewPager;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The child whose left edge equals the pager's scroll offset is the page on screen;
            // the other children are neighbouring pages kept off screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                RecyclerView list = pager.getChildAt(i).findViewById(R.id.recyclerView);
                // Adapter positions are zero-based, so verse 3 is position 2; the row must already
                // be laid out for a holder to exist.
                return list.findViewHolderForAdapterPosition(verse - 1).itemView;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static boolean shows(View view, String text) {
        // Depth-first search for a visible TextView with exactly this text, anywhere under the
        // given view; used to find the snackbar message in the decor view.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void missingSuraDownloadsThenRangePlaysOpeningClipThenVerses() throws Exception {
        QuranActivity reader = openSura(1);
        shadowOf(reader.getApplication()).grantPermissions(STORAGE);
        File folder = suraFolder("001");

        // With the server down the download tells so and leaves nothing behind.
        QuranActivity.ivPlay.performClick();
        AppFlow.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
        assertEquals("Server not responding...", ShadowToast.getTextOfLatestToast());
        // The folder exists but holds no files after the failed attempt, so a partial download is
        // not left for the next play to find.
        assertEquals(0, folder.list().length);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Started only after the failure case and stopped in finally, so a failing assertion
        // cannot leave it serving into later tests.
        standin.StandInServer server = standin.StandInServer.start();
        try {
            QuranActivity.ivPlay.performClick();
            AppFlow.idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waiting for the range dialog also waits out the download, because the dialog opens
            // only once the files are written.
            Dialog range = rangeDialog();
            String[] files = folder.list();
            Arrays.sort(files);
            assertEquals(Arrays.asList("001001.mp3", "001002.mp3", "001003.mp3", "001004.mp3", "001005.mp3",
                    "001006.mp3", "001007.mp3"), Arrays.asList(files));
            // Registered only now, because the verse files exist only after the download.
            addVerses(folder);
            range.findViewById(R.id.btnOk).performClick();
            // OK starts the range with the opening clip, not with verse 1; the clip's completion
            // then leads into verse 1.
            assertEquals("auzubillah_al_afasy", playing());
            // Each verse in turn, its row highlighted in the list once laid out.
            clipEnds();
            for (int verse = 1; verse <= 7; verse++) {
                assertEquals("00100" + verse + ".mp3", playing());
                // Each verse is split into 100 ms for the row to be laid out and highlighted, then
                // the remaining 900 ms, so each pass moves the clock exactly one clip. For
                // example, verse 1 runs from 0 to 1000 ms and verse 2 starts at 1000 ms.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                assertEquals(reader.getColor(R.color.listColorSelect),
                        ((ColorDrawable) verseRow(verse).findViewById(R.id.linLout).getBackground()).getColor());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CLIP_MS - 100));
            }
            // After verse 7 completes, the player is released and the player bar hides.
            assertNull(playing());
            assertFalse(ViewPagerFragment.viewPager.getRootView().findViewById(R.id.player_bar).isShown());

            // From a verse's popup the download goes on to play that verse.
            for (File file : folder.listFiles()) file.delete();
            // Deleting the files makes the sura count as missing again, so playing from the popup
            // must download first.
            AppFlow.idle();
            verseRow(7).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.relPlay).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The download finishes off the main looper, so this sleeps in real time and idles
            // between tries: at most 200 × 20 ms, about 4 s, until a player exists.
            for (int i = 0; i < 200 && DetailsListAdapter.mp == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("001007.mp3", playing());
            // The popup's download fetches the whole sura, all seven files, not just the verse
            // asked for.
            assertEquals(7, folder.list().length);
        } finally {
            server.stop();
        }
    }

    @Test
    public void refusedPermissionShowsSnackbarThenPlayerBarMovesPausesLoopsAndStops() throws Exception {
        File folder = suraFolder("001");
        // Empty files are enough, because the shadow player reads only the registered MediaInfo;
        // their existence means no download is offered.
        folder.mkdirs();
        for (int verse = 1; verse <= 7; verse++) {
            new File(folder, "00100" + verse + ".mp3").createNewFile();
        }
        addVerses(folder);
        QuranActivity reader = openSura(1);

        QuranActivity.ivPlay.performClick();
        // The first play with no storage permission asks for it with request code 1388, which the
        // test echoes back in the result calls.
        assertEquals(1388, shadowOf(reader).getLastRequestedPermission().requestCode);
        reader.onRequestPermissionsResult(1388, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AppFlow.idle();
        assertTrue(shows(reader.getWindow().getDecorView(), reader.getString(R.string.audio_permission)));

        // The grant goes into the shadow application before the granted result is delivered, so
        // any permission check the app makes afterward also passes.
        shadowOf(reader.getApplication()).grantPermissions(STORAGE);
        reader.onRequestPermissionsResult(1388, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog range = rangeDialog();
        ((EditText) range.findViewById(R.id.etTo)).setText("২");
        // The range ends at verse 2 (Bangla digit two), so the sequence is opening clip, verse 1,
        // verse 2.
        range.findViewById(R.id.btnOk).performClick();
        View bar = ViewPagerFragment.viewPager.getRootView().findViewById(R.id.player_bar);
        assertEquals("auzubillah_al_afasy", playing());
        // Next and Previous step through that same sequence, with the opening clip as the step
        // before verse 1.
        bar.findViewById(R.id.ivNext).performClick();
        assertEquals("001001.mp3", playing());
        bar.findViewById(R.id.ivNext).performClick();
        assertEquals("001002.mp3", playing());
        bar.findViewById(R.id.ivPrevious).performClick();
        assertEquals("001001.mp3", playing());
        bar.findViewById(R.id.ivPrevious).performClick();
        assertEquals("auzubillah_al_afasy", playing());

        bar.findViewById(R.id.ivPlayPause).performClick();
        // Play/pause toggles the same player: mp stays non-null while paused.
        assertFalse(DetailsListAdapter.mp.isPlaying());
        bar.findViewById(R.id.ivPlayPause).performClick();
        assertTrue(DetailsListAdapter.mp.isPlaying());

        // Looped, the range starts over with the opening clip after its last verse.
        bar.findViewById(R.id.ivLoop).performClick();
        // Loop is turned on while the opening clip plays. The next three completions go to verse
        // 1, then verse 2, and then back to the opening clip instead of stopping.
        clipEnds();
        assertEquals("001001.mp3", playing());
        clipEnds();
        assertEquals("001002.mp3", playing());
        clipEnds();
        assertEquals("auzubillah_al_afasy", playing());

        bar.findViewById(R.id.ivStop).performClick();
        AppFlow.idle();
        // Stop releases the player and hides the bar; idling lets the hide take effect.
        assertNull(playing());
        assertFalse(bar.isShown());

        // A verse's popup plays that verse alone.
        verseRow(3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relPlay).performClick();
        assertEquals("001003.mp3", playing());
        clipEnds();
        // A single verse started from the popup has no successor, so its player stays set but
        // stops at completion.
        assertFalse(DetailsListAdapter.mp.isPlaying());

        // A verse file that can't be played plays nothing, alone or in a range.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(folder, "001003.mp3").getPath() + "/"), new IOException("unplayable"));
        verseRow(3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relPlay).performClick();
        // A failed single verse leaves no player at all.
        assertNull(playing());
        QuranActivity.ivPlay.performClick();
        range = rangeDialog();
        ((EditText) range.findViewById(R.id.etFrom)).setText("৩");
        ((EditText) range.findViewById(R.id.etTo)).setText("৩");
        range.findViewById(R.id.btnOk).performClick();
        // In a range of only verse 3, the opening clip plays and ends, then the failing verse
        // leaves nothing playing.
        clipEnds();
        assertNull(playing());
    }
}
