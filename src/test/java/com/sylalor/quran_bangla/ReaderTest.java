/*
 * Drives the Quran reader from the home screen under Robolectric and checks what a user sees. It
 * covers the sura index, the right-to-left sura pager with wraparound, the verse popup,
 * go-to-ayah, the grid and drawer lists, the sura strip, the floating-button settings and the juz
 * tagging of verses in the database. The helpers turn gestures into touch events, then advance the
 * main looper in 16 ms frames, calling computeScroll so the pager's scroller settles. The app
 * keeps its views in static fields of the activity and fragments, so each test opens a sura before
 * touching them. Saved choices are read back through Utils.getString and Utils.getInt.
 */
package com.sylalor.quran_bangla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.AppFlow;
import com.sylalor.necessary.db.DatabaseAccessor;
import com.sylalor.necessary.utils.QuranUtils;
import com.sylalor.necessary.utils.Utils;
import com.sylalor.prayerTimes.FirstActivity;
import com.sylalor.quran_bangla.model.QuranSuras;
import com.sylalor.settings.SettingsActivity;
import com.sylalor.verses_bookmark.VersesBookmarkActivity;
import com.zentadex.necessary.utility.settings.HafiziQuranSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /** Home screen, Quran tile, then a tap on the sura's row in the index. */
    private static QuranActivity openSura(int sura) throws Exception {
        FirstActivity home = AppFlow.home();
        home.findViewById(R.id.layoutQuran).performClick();
        QuranActivity reader = (QuranActivity) AppFlow.waitForNext(home);
        ListView index = reader.findViewById(R.id.gridView);
        index.setSelection(sura - 1);
        AppFlow.idle();
        // getChildAt counts from the first visible row, so the absolute position is offset by
        // getFirstVisiblePosition before the click.
        index.performItemClick(index.getChildAt(sura - 1 - index.getFirstVisiblePosition()), sura - 1, sura - 1);
        AppFlow.idle();
        return reader;
    }

    /** The verse list of the page the pager shows. */
    private static RecyclerView shownVerses() {
        ViewGroup pager = ViewPagerFragment.viewPager;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge matches the scroll offset is the one on screen; the pager
            // also keeps neighbouring pages as children.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String firstTranslation() {
        // Child 0 is the top laid-out row, which is verse 1 right after a sura opens or the pager
        // settles.
        return text(shownVerses().getChildAt(0), R.id.tvSource);
    }

    /** A finger drag across the pager by dx pixels, then the frames that settle it. */
    private static void drag(int dx) {
        drag(ViewPagerFragment.viewPager, dx, 60);
    }

    /** A finger drag across the view by dx pixels, then the given number of frames. */
    private static void drag(View view, int dx, int frames) {
        long t = SystemClock.uptimeMillis();
        // The finger starts 20 px in from the edge opposite the drag, so the whole distance fits
        // inside the view: a drag of -300 starts at width minus 20.
        float x = dx > 0 ? 20 : view.getWidth() - 20;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart, each a tenth of dx; for -300 that is steps of -30, the last
            // at t+100 and the lift at t+110.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        for (int i = 0; i < frames; i++) {
            // The pager's scroll advances only when computeScroll runs, so each frame calls it and
            // then idles 16 ms; 60 frames cover about 960 ms.
            ViewPagerFragment.viewPager.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** A finger on the seek bar: touch, slide to the progress, lift. */
    private static void slide(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // The callbacks a real touch fires surround the progress change, so the app's listener
        // sees a start, a change and a stop in that order.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void indexOpensSuraWithBanglaNumbersAndSwipesAcrossSurasWrappingAtTheEnds() throws Exception {
        QuranActivity reader = openSura(1);
        // The pager runs right to left with one page per sura, so the item is 114 minus the sura:
        // sura 1 is item 113, sura 2 is 112, sura 49 is 65.
        assertEquals(113, ViewPagerFragment.viewPager.getCurrentItem());
        assertEquals("আল-ফাতিহা", QuranActivity.mTitle.getText().toString());
        RecyclerView verses = shownVerses();
        assertEquals(7, verses.getAdapter().getItemCount());
        View first = verses.getChildAt(0);
        assertEquals("১. নমুনা অনুবাদ, আল-ফাতিহা, আয়াত ১", text(first, R.id.tvSource));
        assertEquals("১. নমুনা উচ্চারণ, আল-ফাতিহা ১", text(first, R.id.tvTransliteration));
        assertTrue(text(first, R.id.tvTitle).contains("الفاتحة"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivBismillah).getVisibility());

        // Past sura 1 (dragging left) the pager wraps round to sura 114, and back again; then dragging
        // right brings the next sura (the pager runs right to left).
        drag(-300);
        // Dragging left from item 113 wraps to item 0, sura 114; the next right drag returns to
        // 113, and one more reaches 112, sura 2.
        assertEquals(0, ViewPagerFragment.viewPager.getCurrentItem());
        assertEquals("১. নমুনা অনুবাদ, আন-নাস, আয়াত ১", firstTranslation());
        drag(300);
        assertEquals("আল-ফাতিহা", QuranActivity.mTitle.getText().toString());
        drag(300);
        assertEquals("সূরা ২", QuranActivity.mTitle.getText().toString());
        assertEquals("১. নমুনা অনুবাদ, সূরা ২, আয়াত ১", firstTranslation());
        // The saved index is the sura minus one, so sura 2 reads back as 1.
        assertEquals(1, Utils.getInt(reader, "LASTLISTVIEW"));
    }

    @Test
    public void translatorFromFabMenuRedrawsVerses() throws Exception {
        QuranActivity reader = openSura(1);
        reader.findViewById(R.id.fabTranslator).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the translator choices is saved as en_sahih, and the shown rows switch to its
        // text.
        shadowOf(choice).clickOnItem(2);
        AppFlow.idle();
        assertEquals("en_sahih", Utils.getString(reader, "bangla_translator"));
        assertEquals("1. Sample translation, Al-Fatihah, verse 1", firstTranslation());
    }

    @Test
    public void versePopupBookmarksAndCopies() throws Exception {
        QuranActivity reader = openSura(1);
        shownVerses().getChildAt(0).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ImageView star = popup.findViewById(R.id.bookmark);
        // Before the toggle the star shows ic_star_bookmark_remove; after it, ic_star_bookmark.
        assertEquals(R.drawable.ic_star_bookmark_remove, shadowOf(star.getDrawable()).getCreatedFromResId());
        popup.findViewById(R.id.relBookmark).performClick();
        AppFlow.idle();
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_star_bookmark, shadowOf(star.getDrawable()).getCreatedFromResId());

        // The bookmark screen lists sura 1 from the keys the popup wrote.
        VersesBookmarkActivity saved = Robolectric.buildActivity(VersesBookmarkActivity.class,
                new Intent(reader, VersesBookmarkActivity.class)).setup().get();
        ListView suras = saved.findViewById(R.id.listView);
        assertEquals(1, suras.getAdapter().getCount());
        assertEquals("1", ((QuranSuras) suras.getAdapter().getItem(0)).getSura_id());

        // Copy puts the sura, the verse, its Arabic text, transliteration and translation on the clipboard.
        shownVerses().getChildAt(0).performClick();
        popup = ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.ic_star_bookmark, shadowOf(((ImageView) popup.findViewById(R.id.bookmark)).getDrawable()).getCreatedFromResId());
        popup.findViewById(R.id.relCopy).performClick();
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        String clip = ((ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(clip, clip.contains("আল-ফাতিহা") && clip.contains("نَصٌّ تَجْرِيبِيٌّ مِنْ الفاتحة")
                && clip.contains("নমুনা উচ্চারণ, আল-ফাতিহা ১") && clip.contains("নমুনা অনুবাদ, আল-ফাতিহা, আয়াত ১"));

        // A second toggle removes the bookmark again.
        shownVerses().getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relBookmark).performClick();
        // The second toggle clears both keys the popup keeps for sura 1, verse 1.
        assertEquals("", Utils.getString(reader, "bookmark_remove1_1"));
        assertEquals("", Utils.getString(reader, "bookmark_verse1"));
    }

    @Test
    public void goToAyahFromOverflowOpensChosenVerse() throws Exception {
        openSura(1);
        QuranActivity.ivMore.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutGotoAyah).performClick();
        Dialog go = ShadowDialog.getLatestDialog();
        ((Spinner) go.findViewById(R.id.spSura)).setSelection(1);
        AppFlow.idle();
        ((EditText) go.findViewById(R.id.etAyah)).setText("100");
        go.findViewById(R.id.btnGo).performClick();
        AppFlow.idle();
        assertEquals("সূরা ২", QuranActivity.mTitle.getText().toString());
        RecyclerView verses = shownVerses();
        // Ayah 100 lands at zero-based position 99 as the first visible row.
        assertEquals(99, ((LinearLayoutManager) verses.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("১০০. নমুনা অনুবাদ, সূরা ২, আয়াত ১০০", text(verses.getChildAt(0), R.id.tvSource));
    }

    @Test
    public void indexGridAndDrawerListOpenNearTheLastSuraRead() throws Exception {
        QuranActivity reader = openSura(50);
        reader.onBackPressed();
        AppFlow.idle();
        // The grid returns one row above the last sura read: sura 50 is position 49, the first
        // visible is 48, and sura 50 is child 1.
        assertEquals(48, GridViewFragment.gridView.getFirstVisiblePosition());
        View row = GridViewFragment.gridView.getChildAt(1);
        assertEquals("৫০", text(row, R.id.tvSuraNo));
        assertEquals("سورة ٥٠", text(row, R.id.tvSuraNameAr));

        // Opened again from home, the drawer's list starts near sura 50 too, and a tap opens its row.
        reader.onBackPressed();
        // Rebuilt with the same intent, as a second opening from home; the drawer's list fragment
        // restores its own position.
        reader = Robolectric.buildActivity(QuranActivity.class, reader.getIntent()).setup().get();
        AppFlow.idle();
        ListView list = ListViewFragment.listView;
        // The list starts two rows above sura 50's position 49, so child 1 is position 48, sura
        // 49, and tapping it moves the pager to 114 − 49 = 65.
        assertEquals(47, list.getFirstVisiblePosition());
        QuranActivity.mDrawerLayout.openDrawer(GravityCompat.START);
        AppFlow.idle();
        row = list.getChildAt(1);
        assertEquals("সূরা ৪৯", text(row, R.id.tvSuraName));
        list.performItemClick(row, 48, 48);
        AppFlow.idle();
        assertEquals(65, ViewPagerFragment.viewPager.getCurrentItem());
        assertEquals("সূরা ৪৯", QuranActivity.mTitle.getText().toString());
    }

    @Test
    public void suraStripNamesTheSuraAndMovesThePagerAfterAPause() throws Exception {
        QuranActivity reader = openSura(2);
        TextView overlay = reader.findViewById(R.id.toast_title);
        // A 72 px left drag on the sura strip with no settling frames: the overlay names sura 1 at
        // once while the pager still shows sura 2.
        drag(reader.findViewById(R.id.recycler_view_horizontal), -72, 0);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("১. সূরা আল-ফাতিহা", overlay.getText().toString());
        assertEquals(112, ViewPagerFragment.viewPager.getCurrentItem());
        // The pager moves only after a 300 ms pause, to item 113 (sura 1); the overlay hides after
        // a further 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(113, ViewPagerFragment.viewPager.getCurrentItem());
        assertEquals("আল-ফাতিহা", QuranActivity.mTitle.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void fabChoicesAreSavedAndRedrawTheVerses() throws Exception {
        QuranActivity reader = openSura(1);
        reader.findViewById(R.id.fabFullScreen).performClick();
        // The full-screen button toggles the toolbar between GONE and VISIBLE.
        assertEquals(View.GONE, QuranActivity.toolbar.getVisibility());
        reader.findViewById(R.id.fabFullScreen).performClick();
        assertEquals(View.VISIBLE, QuranActivity.toolbar.getVisibility());

        reader.findViewById(R.id.fabPronunciation).performClick();
        AppFlow.idle();
        assertEquals(View.GONE, shownVerses().getChildAt(0).findViewById(R.id.tvTransliteration).getVisibility());
        reader.findViewById(R.id.fabPronunciation).performClick();
        AppFlow.idle();
        assertEquals(View.VISIBLE, shownVerses().getChildAt(0).findViewById(R.id.tvTransliteration).getVisibility());

        // Sizes are progress + 10 (sp; the test screen is mdpi), and the bars reopen where they were left.
        reader.findViewById(R.id.fabFontSize).performClick();
        // Progress 20 gives 30 sp for the Arabic text and progress 8 gives 18 sp for the
        // translation; the 0.5 tolerance allows for float rounding.
        slide(ShadowDialog.getLatestDialog().findViewById(R.id.seekBar_ar), 20);
        slide(ShadowDialog.getLatestDialog().findViewById(R.id.seekBar_bn), 8);
        ShadowDialog.getLatestDialog().dismiss();
        AppFlow.idle();
        assertEquals(30f, ((TextView) shownVerses().getChildAt(0).findViewById(R.id.tvTitle)).getTextSize(), 0.5f);
        assertEquals(18f, ((TextView) shownVerses().getChildAt(0).findViewById(R.id.tvSource)).getTextSize(), 0.5f);
        reader.findViewById(R.id.fabFontSize).performClick();
        assertEquals(20, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar_ar)).getProgress());
        assertEquals(8, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar_bn)).getProgress());
        ShadowDialog.getLatestDialog().dismiss();

        // Indo-Pak 1: the Indo-Pak script in its own font, at 0.9 of the size.
        reader.findViewById(R.id.fabArabicFont).performClick();
        // Item 6 is saved as noor_e_hidayat; the row shows the Indo-Pak text at 30 × 0.9 = 27 sp.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        AppFlow.idle();
        assertEquals("noor_e_hidayat", Utils.getString(reader, "arabic_font"));
        TextView arabic = shownVerses().getChildAt(0).findViewById(R.id.tvTitle);
        assertTrue(arabic.getText().toString().contains("نص تجريبي هندي من الفاتحة"));
        assertEquals(27f, arabic.getTextSize(), 0.5f);
        reader.findViewById(R.id.fabArabicFont).performClick();
        // Reopened, the choice list marks item 6 as checked, so the saved font is read back.
        assertEquals(6, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // A new reciter reloads the pages on the same sura.
        reader.findViewById(R.id.fabReciter).performClick();
        AppFlow.idle();
        // Item 0 is saved as Sudais; the pager reloads but stays on item 113 with the same first
        // verse.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppFlow.idle();
        assertEquals("Sudais", Utils.getString(reader, "key_receiter"));
        assertEquals(113, ViewPagerFragment.viewPager.getCurrentItem());
        assertEquals("১. নমুনা অনুবাদ, আল-ফাতিহা, আয়াত ১", firstTranslation());
    }

    /** Drops the process's open database, so the next start opens the copy of its own test. */
    private static void closeDatabase() throws Exception {
        // Clears both static fields through reflection, so the next access in DatabaseAccessor
        // opens the database again. It runs before and after the test, so the changed rows never
        // reach other tests.
        for (String name : new String[]{"db", "myDbHelper"}) {
            Field field = DatabaseAccessor.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void juzTaggingRunsToTheLastPageAndCarriesEmptyPageIds() throws Exception {
        closeDatabase();
        try {
            AppFlow.home();
            // The verses' page ids are madani pages, so the juz starts are too.
            HafiziQuranSettings.QuranType.setQuranType("madani");
            com.zentadex.necessary.utility.Constants.QURAN_JUZ_LIST = com.zentadex.necessary.db.DatabaseAccessor.getAllJuz();
            Field open = DatabaseAccessor.class.getDeclaredField("db");
            open.setAccessible(true);
            SQLiteDatabase db = (SQLiteDatabase) open.get(null);
            // Every para_id is cleared, so each verse's juz must come from the tagging that
            // follows.
            db.execSQL("UPDATE verses SET para_id = NULL");
            // A verse without a page id of its own is on the page of the verse before it.
            db.execSQL("UPDATE verses SET page_id = '' WHERE id = 2");
            QuranUtils.getQuranParas();
            assertEquals("1", DatabaseAccessor.getVersesByVersesId("2").getPara_id());
            // Verse 6236, the highest id checked, gets juz 30, which shows the tagging runs
            // through the last page.
            assertEquals("30", DatabaseAccessor.getVersesByVersesId("6236").getPara_id());
        } finally {
            closeDatabase();
        }
    }

    @Test
    public void overflowSettingsStartsSettings() throws Exception {
        QuranActivity reader = openSura(1);
        QuranActivity.ivMore.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutSettings).performClick();
        // The shadow records the started intent without launching it, so only the target class is
        // checked.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }
}
