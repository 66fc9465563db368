/*
 * Drives the verse search screen from the home screen under Robolectric and checks what the list,
 * the title and the empty view show after each query, and what the popup of a tapped verse does.
 * The three static helpers open the screen, run a query and tap a row. Each one idles the main
 * looper until the screen's own busy signal clears, so callers can assert right after.
 * BookmarksTest reuses the helpers, so the order is fixed: openSearch first, then search, then
 * tapRow on a row the list has laid out.
 */
package com.sylalor.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.AppFlow;
import com.sylalor.necessary.utils.Utils;
import com.sylalor.prayerTimes.FirstActivity;
import com.sylalor.quran_bangla.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Search from the home screen's tile: all verses, text search with its count, clear, the verse popup. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Home screen's search tile; waits for the list of all verses. */
    public static SearchQuranActivity openSearch(FirstActivity home) throws Exception {
        home.findViewById(R.id.layoutSearch).performClick();
        SearchQuranActivity search = (SearchQuranActivity) AppFlow.waitForNext(home);
        // Waits while the progress bar shows, for at most 100 idle passes. A load that never ends
        // stops the wait, and the count assertion then fails instead of the test hanging.
        for (int i = 0; i < 100 && search.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            AppFlow.idle();
        }
        return search;
    }

    /** Types the query in the toolbar's search dialog and runs it. */
    public static void search(SearchQuranActivity search, String query) throws Exception {
        search.findViewById(R.id.ivSearchNow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etSearch)).setText(query);
        dialog.findViewById(R.id.buttonSearch).performClick();
        // The latest dialog after the button press is the one shown while the query runs. Once it
        // stops showing, the result has been applied to the list.
        Dialog searching = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && searching.isShowing(); i++) {
            AppFlow.idle();
        }
    }

    /** Taps the verse row at the position and returns the popup it opens. */
    public static Dialog tapRow(SearchQuranActivity search, int position) throws Exception {
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // findViewByPosition finds only rows already laid out, so the position must be on screen.
        // Rows 0 and 1 of a two-match result are.
        list.getLayoutManager().findViewByPosition(position).performClick();
        AppFlow.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void searchCountsMatchesShowsEmptyTextAndClearListsAllAgain() throws Exception {
        SearchQuranActivity search = openSearch(AppFlow.home());
        RecyclerView list = search.findViewById(R.id.recyclerView);
        TextView title = search.findViewById(R.id.toolbar_title);
        View empty = search.findViewById(R.id.tvEmpty);
        // 6236 rows is the full list of verses. The list is in this state before any query and
        // again after clearing.
        assertEquals(6236, list.getAdapter().getItemCount());

        // Only suras 2 and 26 have a verse 227.
        search(search, "২২৭");
        assertEquals(2, list.getAdapter().getItemCount());
        // The title is the query followed by the match count in Bengali digits, here 2.
        assertEquals("২২৭ (২ " + search.getString(R.string.ayat) + ")", title.getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());

        // A word only the transliteration holds is found while it is shown, and not once it is off.
        search(search, "উচ্চারণ");
        // While transliteration is shown the word matches every verse, so the count stays at the
        // full 6236. The preference written next turns transliteration off for the following
        // query.
        assertEquals(6236, list.getAdapter().getItemCount());
        Utils.putString(search, "transliteration_mood", "transliteration_mood_off");
        search(search, "উচ্চারণ");
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        search(search, "ফেরেশতা");
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // The toolbar's home item clears the query instead of leaving the screen. The full list
        // and the plain title return, and the activity keeps running.
        shadowOf(search).clickMenuItem(android.R.id.home);
        AppFlow.idle();
        assertEquals(6236, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(search.getString(R.string.search), title.getText().toString());
        assertFalse(search.isFinishing());
    }

    @Test
    public void rowTapOpensPopupWhoseCopyPutsTheVerseOnTheClipboard() throws Exception {
        SearchQuranActivity search = openSearch(AppFlow.home());
        search(search, "২২৭");
        // Matches are listed with sura 2 first, so row 1 is sura 26, verse 227, as the clipboard
        // text then shows.
        Dialog popup = tapRow(search, 1);
        popup.findViewById(R.id.relCopy).performClick();
        String clip = ((ClipboardManager) search.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(clip, clip.contains("سورة ٢٦"));
        assertTrue(clip, clip.contains("নমুনা অনুবাদ, সূরা ২৬, আয়াত ২২৭"));
        // Copying also dismisses the popup.
        assertFalse(popup.isShowing());

        // A verse file that can't be played (here an empty one) plays nothing.
        shadowOf(search.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Creates an empty file at the verse's audio path. Afterwards the folder must still hold
        // only that one file, so the play tap wrote nothing beside it.
        File verse = new File(Environment.getExternalStorageDirectory(), "QuranIDEA/Audio/Alafasy/026/026227.mp3");
        verse.getParentFile().mkdirs();
        verse.createNewFile();
        tapRow(search, 1).findViewById(R.id.relPlay).performClick();
        assertEquals(1, verse.getParentFile().list().length);
    }
}
