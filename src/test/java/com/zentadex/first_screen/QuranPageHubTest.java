/*
 * Exercises the page-image Quran hub reached from the home screen. It covers the page, surah, juz
 * and bookmark tabs filled from the database, opening the reader and handling its return, the
 * first-run language choice, night mode, the last-read item, switching Quran types, the menu's
 * intents and the rating prompt. Every test starts from a clean state, because freshProcess clears
 * the static caches in Constants. Returns from the reader are delivered by hand with
 * receiveResult, and that is what makes the hub refresh.
 */
package com.zentadex.first_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.sylalor.AppFlow;
import com.sylalor.prayerTimes.FirstActivity;
import com.sylalor.quran_bangla.R;
import com.google.android.gms.ads.InterstitialAd;
import com.zentadex.model.QuranType;
import com.zentadex.necessary.db.DatabaseAccessor;
import com.zentadex.necessary.utility.Constants;
import com.zentadex.necessary.utility.PermissionConstants;
import com.zentadex.necessary.utility.Utils;
import com.zentadex.quran_page_screen.QuranPageDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Page Quran hub: its tabs, opening the reader, language, night mode, bookmarks on return. */
@RunWith(RobolectricTestRunner.class)
public class QuranPageHubTest {

    /**
     * Runs both before and after each test. Tests share one JVM and so one set of statics, and
     * clearing on both sides keeps cached lists and strings from leaking into the next test or
     * into other test classes.
     */
    @Before
    @After
    public void setUp() {
        freshProcess();
    }

    /** Each test is a new start of the app: the strings and lists the process caches are unloaded. */
    public static void freshProcess() {
        // With the strings and the four lists cleared, the hub must load them again from the
        // database, as on a real first start.
        Constants.LOCALIZED_STRING = null;
        Constants.QURAN_TYPE_LIST = new ArrayList<>();
        Constants.QURAN_PAGE_LIST = new ArrayList<>();
        Constants.QURAN_SURAH_LIST = new ArrayList<>();
        Constants.QURAN_JUZ_LIST = new ArrayList<>();
    }

    /** Home screen, page-Quran tile, then the hub once its lists are loaded. */
    public static QuranPageActivity openHub() throws Exception {
        FirstActivity home = AppFlow.home();
        home.findViewById(R.id.layoutHafizi).performClick();
        return loaded((QuranPageActivity) AppFlow.waitForNext(home));
    }

    private static QuranPageActivity loaded(QuranPageActivity hub) throws Exception {
        // Waits while the progress bar shows, for at most 100 idle passes.
        for (int i = 0; i < 100 && hub.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            AppFlow.idle();
        }
        return hub;
    }

    private static RecyclerView list(QuranPageActivity hub, Class<? extends Fragment> tab) {
        // Only fragments already attached are searched. A tab that was never created ends in the
        // AssertionError below.
        for (Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                View view = fragment.getView();
                // The bookmark tab's root view is a container that holds rvBookmark. Every other
                // tab's root view is the list itself.
                return view instanceof RecyclerView ? (RecyclerView) view : view.findViewById(R.id.rvBookmark);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** The text of a row's view, the row scrolled into view first. */
    private static String row(RecyclerView list, int position, int id) throws Exception {
        // findViewHolderForAdapterPosition returns null for rows not laid out. So the row is
        // scrolled to and the layout idled before it is read.
        list.scrollToPosition(position);
        AppFlow.idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static String[] tabTitles(QuranPageActivity hub) {
        TabLayout tabs = hub.findViewById(R.id.tabLayout);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.custom_text)).getText().toString();
        }
        return titles;
    }

    private static int background(View view) {
        // Assumes a plain colour background; any other drawable fails with a ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void tabsListTheDatabaseSurahOpensReaderAndItsBookmarkShowsOnReturn() throws Exception {
        QuranPageActivity hub = openHub();
        assertEquals(Arrays.asList("পৃষ্ঠা", "সূরা", "পারা", "বুকমার্ক"), Arrays.asList(tabTitles(hub)));
        // The surah tab, index 1, is selected on opening.
        assertEquals(1, ((TabLayout) hub.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        // The 5-page sample: page 1 is the title page, pages 2..5 start at verses spread over the text.
        RecyclerView pages = list(hub, PagesFragment.class);
        // Page 1 gets no row, so pages 2 to 5 give 4 rows, and the first one starts at 1:1.
        assertEquals(4, pages.getAdapter().getItemCount());
        assertEquals("আল-ফাতিহা ১:১", row(pages, 0, R.id.tvSuraName));
        RecyclerView surahs = list(hub, SurahFragment.class);
        assertEquals(114, surahs.getAdapter().getItemCount());
        // Row 111 is sura 112, as the number read from the same row shows.
        assertEquals("আল-ইখলাস", row(surahs, 111, R.id.tvSuraName));
        assertEquals("১১২", row(surahs, 111, R.id.tvSuraNo));
        RecyclerView juzs = list(hub, JuzFragment.class);
        assertEquals(30, juzs.getAdapter().getItemCount());
        // Juz 30 starts on page 5, whose first verse is 51:3.
        assertEquals("পারা ৩০", row(juzs, 29, R.id.tvSuraMeaning));
        assertEquals("সূরা ৫১ ৫১:৩", row(juzs, 29, R.id.tvSuraName));
        // With no bookmarks yet, the adapter is empty and the empty layout shows.
        assertEquals(0, list(hub, BookmarkFragment.class).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.layoutEmpty).getVisibility());

        // Sura 12 starts on page 3 of the sample.
        row(surahs, 11, R.id.tvSuraName);
        // Opening a sura stores its page, 3, under key_quran_page_hafizi before the reader starts.
        // The reader is started for a result.
        surahs.findViewHolderForAdapterPosition(11).itemView.performClick();
        Intent open = shadowOf(hub).peekNextStartedActivityForResult().intent;
        assertEquals(QuranPageDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(hub).getInt("key_quran_page_hafizi", 0));

        Activity reader = AppFlow.waitForNext(hub);
        // The bookmark is added in the reader, on the page it opened at.
        shadowOf(reader).clickMenuItem(R.id.action_bookmark);
        reader.onBackPressed();
        // Robolectric does not deliver results itself. Handing the cancelled result to the hub is
        // what makes it reload its bookmark tab.
        shadowOf(hub).receiveResult(open, Activity.RESULT_CANCELED, null);
        AppFlow.idle();
        RecyclerView bookmarks = list(hub, BookmarkFragment.class);
        assertEquals(1, bookmarks.getAdapter().getItemCount());
        // The bookmark row shows its page number, 3.
        assertEquals("৩", row(bookmarks, 0, R.id.tvSuraNo));
        assertEquals(View.GONE, hub.findViewById(R.id.layoutEmpty).getVisibility());
    }

    @Test
    public void choosingEnglishOnFirstRunRelabelsTabsListsAndDigits() throws Exception {
        QuranPageActivity hub = openHub();
        // With no type chosen yet, the hub opens the language list itself.
        Dialog languages = ShadowDialog.getLatestDialog();
        // The dialog is already showing without any tap, because no Quran type has been chosen
        // after the fresh start.
        assertTrue(languages.isShowing());
        RecyclerView choices = languages.findViewById(R.id.recyclerView);
        assertEquals("English", row(choices, 1, R.id.tvLanguage));
        choices.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppFlow.idle();

        // Choosing English stores "en" under key_language. The hub then relabels everything in
        // place, without being reopened.
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(hub).getString("key_language", ""));
        assertEquals(Arrays.asList("Page", "Surah", "Juz'", "Bookmark"), Arrays.asList(tabTitles(hub)));
        assertEquals("Hafizi Quran", ((TextView) hub.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Al-Ikhlas", row(list(hub, SurahFragment.class), 111, R.id.tvSuraName));
        // Numbers change from Bengali to Latin digits together with the language.
        assertEquals("112", row(list(hub, SurahFragment.class), 111, R.id.tvSuraNo));
        assertEquals("Al-Fatihah 1:1", row(list(hub, PagesFragment.class), 0, R.id.tvSuraName));
        // The last-read card: page 2, where juz 1 to 12 start.
        assertEquals("Juz: 12", ((TextView) hub.findViewById(R.id.tvSuraMeaning)).getText().toString());
    }

    @Test
    public void nightModeFromMenuAndSheetFlipsThemeAndColours() throws Exception {
        QuranPageActivity hub = openHub();
        View appBar = hub.findViewById(R.id.appBarLayout);
        // The app bar starts in the light theme's primary colour.
        assertEquals(ContextCompat.getColor(hub, R.color.primaryColorLightTheme), background(appBar));

        shadowOf(hub).clickMenuItem(R.id.action_night_mode);
        // The menu item writes theme_dark and at once recolours the app bar, the main layout and
        // the selected tab's text.
        assertEquals("theme_dark", PreferenceManager.getDefaultSharedPreferences(hub).getString("key_theme", ""));
        assertEquals(ContextCompat.getColor(hub, R.color.primaryColorDarkTheme), background(appBar));
        assertEquals(ContextCompat.getColor(hub, R.color.drawerColorDark), background(hub.findViewById(R.id.mainLayout)));
        TextView selectedTab = ((TabLayout) hub.findViewById(R.id.tabLayout)).getTabAt(1).getCustomView().findViewById(R.id.custom_text);
        assertEquals(ContextCompat.getColor(hub, R.color.tablayout_text_selected_color_dark), selectedTab.getCurrentTextColor());

        // A tap on the toolbar opens the sheet, and its switch reflects the stored theme.
        hub.findViewById(R.id.toolbar).performClick();
        AppFlow.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        SwitchCompat nightSwitch = sheet.findViewById(R.id.switchNightMode);
        assertTrue(nightSwitch.isChecked());
        // Tapping the row rather than the switch also flips the theme back to light and unchecks
        // the switch.
        sheet.findViewById(R.id.layoutNightMode).performClick();
        assertEquals("theme_light", PreferenceManager.getDefaultSharedPreferences(hub).getString("key_theme", ""));
        assertFalse(nightSwitch.isChecked());
        assertEquals(ContextCompat.getColor(hub, R.color.primaryColorLightTheme), background(appBar));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int check(RecyclerView types, int position) {
        return types.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivQuranItemCheck).getVisibility();
    }

    /**
     * Runs the item through the toolbar's menu, then takes the intent it started.
     * getNextStartedActivity removes that intent from the queue, so each call sees only its own
     * item's intent.
     */
    private static Intent menu(QuranPageActivity hub, int id) throws Exception {
        ((Toolbar) hub.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        AppFlow.idle();
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void lastReadJuzAdPathAndShippedTypeChoice() throws Exception {
        FirstActivity home = AppFlow.home();
        // The hub's loading task held back: the last-read item asks to wait.
        PausedExecutorService loader = new PausedExecutorService();
        // With the paused executor the hub's AsyncTask never runs, so its lists stay unloaded
        // while the last-read item is tapped.
        ShadowPausedAsyncTask.overrideExecutor(loader);
        home.findViewById(R.id.layoutHafizi).performClick();
        QuranPageActivity hub = (QuranPageActivity) AppFlow.waitForNext(home);
        shadowOf(hub).clickMenuItem(R.id.action_last_read);
        assertEquals("Please Wait…", ShadowToast.getTextOfLatestToast());
        // Until loading ends, the item only shows the wait toast and starts nothing.
        assertNull(shadowOf(hub).getNextStartedActivity());
        // The default executor is restored before the queued task runs, so later tasks run as
        // usual.
        ShadowPausedAsyncTask.overrideExecutor(null);
        loader.runAll();
        loaded(hub);

        // Juz 30 opens the reader at its first page, 5; there the reader moves to sura 12 (page 3).
        RecyclerView juzs = list(hub, JuzFragment.class);
        // Only scrolls row 29 into view; the text it returns is not used.
        row(juzs, 29, R.id.tvSuraName);
        juzs.findViewHolderForAdapterPosition(29).itemView.performClick();
        Intent open = shadowOf(hub).peekNextStartedActivityForResult().intent;
        Activity reader = AppFlow.waitForNext(hub);
        // The reader's toolbar title is the page number, 5.
        assertEquals("৫", text(reader, R.id.toolbar_title));
        ((DrawerLayout) reader.findViewById(R.id.drawer_layout)).openDrawer(reader.findViewById(R.id.content_left));
        AppFlow.idle();
        RecyclerView surahs = reader.findViewById(R.id.rvSurah);
        surahs.scrollToPosition(11);
        AppFlow.idle();
        // Choosing sura 12 in the reader's drawer moves the reader to page 3.
        surahs.findViewHolderForAdapterPosition(11).itemView.performClick();
        AppFlow.idle();
        reader.onBackPressed();
        // Calls the reader's pause callback directly, so its pause handling has run before the hub
        // receives the result.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader);
        // Keeps the ad object held before the return, to show afterwards that returning replaced
        // it.
        InterstitialAd asked = Utils.iAd;
        shadowOf(hub).receiveResult(open, Activity.RESULT_CANCELED, null);
        AppFlow.idle();
        // On return the card shows the page left, a new ad is asked for and none shows.
        assertEquals("৩", text(hub, R.id.tvSuraNo));
        assertNotSame(asked, Utils.iAd);
        // Returning only requests a new ad; no ad is shown.
        assertFalse(ShadowToast.showedToast("An advertisement will show now."));

        // The last-read item opens the reader at the stored page, 3.
        assertEquals(QuranPageDetailsActivity.class.getName(), menu(hub, R.id.action_last_read).getComponent().getClassName());
        // Opening the reader this way leaves the stored page at 3.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(hub).getInt("key_quran_page_hafizi", 0));

        // Madani pages on the sd card: choosing them and then the shipped hafizi reloads the lists.
        QuranType madani = DatabaseAccessor.getSingleQuranType("madani");
        new File(madani.getDestinationFolder()).mkdirs();
        // Creates the folder and a file named q_ plus the total page count in madani's destination
        // folder, so madani's pages count as present and can be chosen.
        new File(madani.getDestinationFolder(), "q_" + madani.getTotalPages() + ".png").createNewFile();
        hub.findViewById(R.id.toolbar).performClick();
        AppFlow.idle();
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Row 1 of the type dialog is madani, and choosing it reloads the page tab.
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppFlow.idle();
        // As with hafizi, the first page gets no row, so the tab lists madani's total pages minus
        // one.
        assertEquals(madani.getTotalPages() - 1, list(hub, PagesFragment.class).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, check(types, 1));
        // Pages on the sd card open only once the storage permission is asked for.
        RecyclerView pages = list(hub, PagesFragment.class);
        row(pages, 0, R.id.tvSuraName);
        pages.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppFlow.idle();
        // A page from external storage first triggers the storage permission request. Robolectric
        // shows that request as an activity started for that request code.
        assertEquals(PermissionConstants.STORAGE_REQUEST_CODE_TO_VIEW, shadowOf(hub).getNextStartedActivityForResult().requestCode);
        // The type dialog is still open, so row 0 switches back to the shipped hafizi type and its
        // 4 page rows.
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppFlow.idle();
        assertEquals(4, list(hub, PagesFragment.class).getAdapter().getItemCount());
        assertEquals("হাফেজি কুরআন", text(hub, R.id.toolbar_title));
        assertEquals(View.VISIBLE, check(types, 0));
        // Only the chosen type shows its check mark.
        assertEquals(View.GONE, check(types, 1));
    }

    @Test
    public void ratePromptMenuIntentsAndRightDrawerByWayIn() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A returning user who has opened the hub once.
        prefs.edit().putBoolean("key_is_first_time", false).putInt("showRatingsDialog", 1).commit();
        FirstActivity home = AppFlow.home();
        home.findViewById(R.id.layoutQuran).performClick();
        Activity quran = AppFlow.waitForNext(home);
        quran.findViewById(R.id.ivDrawerRight).performClick();
        // Opens the hub from the right drawer of the other reader, not from home.
        quran.findViewById(R.id.relativeLayoutHafezi).performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        QuranPageActivity hub = loaded((QuranPageActivity) AppFlow.waitForNext(quran));
        // The latest dialog is the same object as before, so the hub showed no prompt at counter
        // 1. It only raised the counter to 2.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(2, prefs.getInt("showRatingsDialog", 0));

        // Opened from the drawer, the hub offers the drawer's menu button.
        assertTrue(((Toolbar) hub.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_right_drawer).isVisible());

        // The rating and share checks below both build on the store path made from the package
        // name.
        String store = "details?id=" + hub.getPackageName();
        // The rate item uses the market scheme, share puts a web link to the same page into the
        // text, and the more item opens a publisher search.
        assertEquals("market://" + store, menu(hub, R.id.action_rating).getDataString());
        assertEquals("https://play.google.com/store/apps/" + store, menu(hub, R.id.action_share).getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(menu(hub, R.id.action_more).getDataString().startsWith("market://search?q=pub:"));
        // Registers the mail package so the feedback item can target it with an ACTION_SEND
        // intent.
        shadowOf(hub.getPackageManager()).addPackage("com.google.android.gm");
        Intent mail = menu(hub, R.id.action_feedback);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.google.android.gm", mail.getPackage());
        hub.onBackPressed();

        // From home: no drawer; the counter at 2 brings the prompt, whose "rate now" opens the store.
        home.findViewById(R.id.layoutHafizi).performClick();
        hub = loaded((QuranPageActivity) AppFlow.waitForNext(home));
        // Opened from home, the hub hides the drawer's menu button.
        assertFalse(((Toolbar) hub.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_right_drawer).isVisible());
        // At counter 2 the prompt shows, and the counter rises to 3.
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(3, prefs.getInt("showRatingsDialog", 0));
        // The positive button opens the store page through the market scheme.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
        assertEquals("market://" + store, shadowOf(hub).getNextStartedActivity().getDataString());
        hub.onBackPressed();

        // At 10 it comes again; "previously rated" stops it for good.
        prefs.edit().putInt("showRatingsDialog", 10).commit();
        home.findViewById(R.id.layoutHafizi).performClick();
        hub = loaded((QuranPageActivity) AppFlow.waitForNext(home));
        rate = (AlertDialog) ShadowDialog.getLatestDialog();
        // The prompt shows again at counter 10.
        assertTrue(rate.isShowing());
        rate.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppFlow.idle();
        // The neutral button stores -1. After that the hub shows no prompt, and the counter stays
        // at -1.
        assertEquals(-1, prefs.getInt("showRatingsDialog", 0));
        hub.onBackPressed();
        home.findViewById(R.id.layoutHafizi).performClick();
        loaded((QuranPageActivity) AppFlow.waitForNext(home));
        // The latest dialog is still the earlier prompt, so this open showed no new dialog.
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertEquals(-1, prefs.getInt("showRatingsDialog", 0));
    }
}
