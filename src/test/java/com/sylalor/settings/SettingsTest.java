/*
 * Checks that reading settings change the reader. One switch is turned on from the home screen's
 * settings chooser, and an Arabic-ending choice is made from the reader's overflow menu and takes
 * effect when the reader resumes. The reader and the second settings screen are built as
 * ActivityControllers from the intents the app started. That lets the test drive pause, resume and
 * destroy in the order Android uses when one screen covers another. firstVerse is called again
 * after every reload because the pager's rows are rebuilt.
 */
package com.sylalor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sylalor.AppFlow;
import com.sylalor.prayerTimes.FirstActivity;
import com.sylalor.quran_bangla.QuranActivity;
import com.sylalor.quran_bangla.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Reading settings from the home screen's settings chooser and from the reader's overflow menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The first verse row of the page the reader's pager shows. */
    private static View firstVerse(QuranActivity reader) {
        ViewPager pager = reader.findViewById(R.id.pager_layout);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            // Other cached pages sit beside it with different left edges.
            if (page.getLeft() == pager.getScrollX()) {
                return ((RecyclerView) page.findViewById(R.id.recyclerView)).getChildAt(0);
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void paraPageLineFromChooserAndNoAyahFromReaderReloadsOnReturn() throws Exception {
        FirstActivity home = AppFlow.home();
        home.findViewById(R.id.layoutSettings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_quran_settings).performClick();
        SettingsActivity settings = (SettingsActivity) AppFlow.waitForNext(home);
        settings.findViewById(R.id.switch_para_page).performClick();
        // Back closes the settings screen. The switch must already be stored by then, because the
        // reader is opened only afterwards.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());

        // The reader, opened afterwards at sura 1, shows the para/page line on verse 1 (page 2's first verse).
        home.findViewById(R.id.layoutQuran).performClick();
        ActivityController<QuranActivity> reader = Robolectric.buildActivity(QuranActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        AppFlow.idle();
        ListView index = reader.get().findViewById(R.id.gridView);
        // Row 0 of the index opens sura 1.
        index.performItemClick(index.getChildAt(0), 0, 0);
        AppFlow.idle();
        TextView paraPage = firstVerse(reader.get()).findViewById(R.id.tvParaPage);
        assertEquals(View.VISIBLE, paraPage.getVisibility());
        // The line joins the para label and the page label, each followed by a Bengali digit: para
        // 1, page 2.
        assertEquals(settings.getString(R.string.mypara) + "১, " + settings.getString(R.string.page) + "২",
                paraPage.getText().toString());
        TextView arabic = firstVerse(reader.get()).findViewById(R.id.tvTitle);
        assertTrue(arabic.getText().toString().contains("\uFD3F"));

        // Remember position is on from the first run: the list scrolled down is saved, and shown there again on return.
        RecyclerView verses = (RecyclerView) firstVerse(reader.get()).getParent();
        verses.scrollToPosition(4);
        AppFlow.idle();
        // The position is read back after scrolling, since scrollToPosition only makes row 4
        // visible and need not put it first. Any value above 0 shows the list moved.
        int saved = ((LinearLayoutManager) verses.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(saved > 0);

        // The reader's overflow opens the settings; no_ayah there takes the marker off on return.
        QuranActivity.ivMore.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutSettings).performClick();
        AppFlow.idle();
        // The reader pauses before the settings screen starts, and resumes only after that screen
        // pauses. This mirrors the real hand-over, so the reader's resume is what applies the new
        // setting.
        reader.pause();
        ActivityController<SettingsActivity> fromReader = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(reader.get()).getNextStartedActivity()).setup();
        // This row opens the Arabic-ending list. Item 2 is then clicked by position alone, with 2
        // passed as both position and id and no row view.
        fromReader.get().findViewById(R.id.layout_arabic_ends).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        fromReader.get().onBackPressed();
        fromReader.pause();
        reader.resume();
        fromReader.stop().destroy();
        AppFlow.idle();
        arabic = firstVerse(reader.get()).findViewById(R.id.tvTitle);
        assertFalse(arabic.getText().toString().contains("\uFD3F"));
        // Neither the marker character nor any image span remains in the verse text.
        assertEquals(0, ((Spanned) arabic.getText()).getSpans(0, arabic.length(), ImageSpan.class).length);
        assertEquals(113, ((ViewPager) reader.get().findViewById(R.id.pager_layout)).getCurrentItem());
        verses = (RecyclerView) firstVerse(reader.get()).getParent();
        // After the reload the pager is on item 113, and the scroll position saved before leaving
        // is restored on the page shown.
        assertEquals(saved, ((LinearLayoutManager) verses.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
