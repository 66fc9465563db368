/*
 * Bookmarks two verses through the search screen's popup, then walks the bookmarks screen. It
 * covers the list of suras that hold bookmarks, one sura's verses, the verse popup's copy, play
 * and remove, and back navigation. The screen swaps the content of the same ListView between suras
 * and verses, so the list is looked up again after each switch. The title is read from the static
 * field VersesBookmarkActivity.mTitle.
 */
package com.sylalor.verses_bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalor.AppFlow;
import com.sylalor.prayerTimes.FirstActivity;
import com.sylalor.quran_bangla.R;
import com.sylalor.search.SearchQuranActivity;
import com.sylalor.search.SearchTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Verse bookmarks from the home screen's tile: suras with bookmarks, their verses, the popup's copy and remove. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Dialog tapRow(VersesBookmarkActivity bookmarks, int position) throws Exception {
        ListView list = bookmarks.findViewById(R.id.listView);
        // The row view passed must be laid out, because getChildAt returns only children on
        // screen. The position is also passed as the item id.
        list.performItemClick(list.getChildAt(position), position, position);
        AppFlow.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void versesBookmarkedInTwoSurasListOpenCopyAndRemove() throws Exception {
        // Verse 227 of suras 2 and 26, bookmarked from the search screen's popup.
        FirstActivity home = AppFlow.home();
        SearchQuranActivity search = SearchTest.openSearch(home);
        SearchTest.search(search, "২২৭");
        // Rows 0 and 1 are verse 227 of sura 2 and of sura 26. Each tap opens the popup, and its
        // bookmark button stores that verse.
        for (int row = 0; row < 2; row++) {
            SearchTest.tapRow(search, row).findViewById(R.id.relBookmark).performClick();
            AppFlow.idle();
        }
        search.finish();

        home.findViewById(R.id.layoutBookmark).performClick();
        VersesBookmarkActivity bookmarks = (VersesBookmarkActivity) AppFlow.waitForNext(home);
        ListView suras = bookmarks.findViewById(R.id.listView);
        assertEquals(2, suras.getCount());
        // Each sura row shows its number in Bengali digits, a dot, then the name.
        assertEquals("২. সূরা ২", text(suras.getChildAt(0), R.id.tvSuraName));
        assertEquals("২৬. সূরা ২৬", text(suras.getChildAt(1), R.id.tvSuraName));

        tapRow(bookmarks, 0);
        ListView verses = bookmarks.findViewById(R.id.listView);
        // Only verse 227 was bookmarked in sura 2, so one row shows: the verse number, then its
        // translation.
        assertEquals(1, verses.getCount());
        assertEquals("সূরা ২", VersesBookmarkActivity.mTitle.getText().toString());
        assertEquals("২২৭. নমুনা অনুবাদ, সূরা ২, আয়াত ২২৭", text(verses.getChildAt(0), R.id.tvSource));

        tapRow(bookmarks, 0).findViewById(R.id.relCopy).performClick();
        String clip = ((ClipboardManager) bookmarks.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(clip, clip.contains("سورة ٢") && clip.contains("নমুনা অনুবাদ, সূরা ২, আয়াত ২২৭"));

        // A verse file that can't be played (here an empty one) plays nothing.
        shadowOf(bookmarks.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File verse = new File(Environment.getExternalStorageDirectory(), "QuranIDEA/Audio/Alafasy/002/002227.mp3");
        verse.getParentFile().mkdirs();
        verse.createNewFile();
        tapRow(bookmarks, 0).findViewById(R.id.relPlay).performClick();
        // The folder still holds only the empty file, so tapping play added nothing there.
        assertEquals(1, verse.getParentFile().list().length);

        // Removing the sura's only bookmark goes back to the suras, now without it.
        tapRow(bookmarks, 0).findViewById(R.id.relBookmark).performClick();
        AppFlow.idle();
        suras = bookmarks.findViewById(R.id.listView);
        // With its last bookmark gone, sura 2 leaves the list. The screen falls back to the sura
        // list with the default title.
        assertEquals(1, suras.getCount());
        assertEquals("২৬. সূরা ২৬", text(suras.getChildAt(0), R.id.tvSuraName));
        assertEquals(bookmarks.getString(R.string.my_saved_ayats), VersesBookmarkActivity.mTitle.getText().toString());

        // Back from a sura's verses to the suras, then out.
        tapRow(bookmarks, 0);
        // The first back only returns from sura 26's verses to the sura list. Only the second back
        // finishes the screen.
        bookmarks.onBackPressed();
        AppFlow.idle();
        assertEquals(bookmarks.getString(R.string.my_saved_ayats), VersesBookmarkActivity.mTitle.getText().toString());
        bookmarks.onBackPressed();
        assertTrue(bookmarks.isFinishing());
    }
}
