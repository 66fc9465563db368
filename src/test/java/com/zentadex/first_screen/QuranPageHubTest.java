package com.zentadex.first_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sylalor.AppFlow;
import com.sylalor.prayerTimes.FirstActivity;
import com.sylalor.quran_bangla.R;
import com.zentadex.necessary.utility.Constants;
import com.zentadex.quran_page_screen.QuranPageDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Page Quran hub: its tabs, opening the reader, language, night mode, bookmarks on return. */
@RunWith(RobolectricTestRunner.class)
public class QuranPageHubTest {

    @Before
    @After
    public void setUp() {
        freshProcess();
    }

    /** Each test is a new start of the app: the strings and lists the process caches are unloaded. */
    public static void freshProcess() {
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
        QuranPageActivity hub = (QuranPageActivity) AppFlow.waitForNext(home);
        for (int i = 0; i < 100 && hub.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            AppFlow.idle();
        }
        return hub;
    }

    private static RecyclerView list(QuranPageActivity hub, Class<? extends Fragment> tab) {
        for (Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                View view = fragment.getView();
                return view instanceof RecyclerView ? (RecyclerView) view : view.findViewById(R.id.rvBookmark);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** The text of a row's view, the row scrolled into view first. */
    private static String row(RecyclerView list, int position, int id) throws Exception {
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
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void tabsListTheDatabaseSurahOpensReaderAndItsBookmarkShowsOnReturn() throws Exception {
        QuranPageActivity hub = openHub();
        assertEquals(Arrays.asList("পৃষ্ঠা", "সূরা", "পারা", "বুকমার্ক"), Arrays.asList(tabTitles(hub)));
        assertEquals(1, ((TabLayout) hub.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        // The 5-page sample: page 1 is the title page, pages 2..5 start at verses spread over the text.
        RecyclerView pages = list(hub, PagesFragment.class);
        assertEquals(4, pages.getAdapter().getItemCount());
        assertEquals("আল-ফাতিহা ১:১", row(pages, 0, R.id.tvSuraName));
        RecyclerView surahs = list(hub, SurahFragment.class);
        assertEquals(114, surahs.getAdapter().getItemCount());
        assertEquals("আল-ইখলাস", row(surahs, 111, R.id.tvSuraName));
        assertEquals("১১২", row(surahs, 111, R.id.tvSuraNo));
        RecyclerView juzs = list(hub, JuzFragment.class);
        assertEquals(30, juzs.getAdapter().getItemCount());
        // Juz 30 starts on page 5, whose first verse is 51:3.
        assertEquals("পারা ৩০", row(juzs, 29, R.id.tvSuraMeaning));
        assertEquals("সূরা ৫১ ৫১:৩", row(juzs, 29, R.id.tvSuraName));
        assertEquals(0, list(hub, BookmarkFragment.class).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.layoutEmpty).getVisibility());

        // Sura 12 starts on page 3 of the sample.
        row(surahs, 11, R.id.tvSuraName);
        surahs.findViewHolderForAdapterPosition(11).itemView.performClick();
        Intent open = shadowOf(hub).peekNextStartedActivityForResult().intent;
        assertEquals(QuranPageDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(hub).getInt("key_quran_page_hafizi", 0));

        Activity reader = AppFlow.waitForNext(hub);
        shadowOf(reader).clickMenuItem(R.id.action_bookmark);
        reader.onBackPressed();
        shadowOf(hub).receiveResult(open, Activity.RESULT_CANCELED, null);
        AppFlow.idle();
        RecyclerView bookmarks = list(hub, BookmarkFragment.class);
        assertEquals(1, bookmarks.getAdapter().getItemCount());
        assertEquals("৩", row(bookmarks, 0, R.id.tvSuraNo));
        assertEquals(View.GONE, hub.findViewById(R.id.layoutEmpty).getVisibility());
    }

    @Test
    public void choosingEnglishOnFirstRunRelabelsTabsListsAndDigits() throws Exception {
        QuranPageActivity hub = openHub();
        // With no type chosen yet, the hub opens the language list itself.
        Dialog languages = ShadowDialog.getLatestDialog();
        assertTrue(languages.isShowing());
        RecyclerView choices = languages.findViewById(R.id.recyclerView);
        assertEquals("English", row(choices, 1, R.id.tvLanguage));
        choices.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppFlow.idle();

        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(hub).getString("key_language", ""));
        assertEquals(Arrays.asList("Page", "Surah", "Juz'", "Bookmark"), Arrays.asList(tabTitles(hub)));
        assertEquals("Hafizi Quran", ((TextView) hub.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Al-Ikhlas", row(list(hub, SurahFragment.class), 111, R.id.tvSuraName));
        assertEquals("112", row(list(hub, SurahFragment.class), 111, R.id.tvSuraNo));
        assertEquals("Al-Fatihah 1:1", row(list(hub, PagesFragment.class), 0, R.id.tvSuraName));
        // The last-read card: page 2, where juz 1 to 12 start.
        assertEquals("Juz: 12", ((TextView) hub.findViewById(R.id.tvSuraMeaning)).getText().toString());
    }

    @Test
    public void nightModeFromMenuAndSheetFlipsThemeAndColours() throws Exception {
        QuranPageActivity hub = openHub();
        View appBar = hub.findViewById(R.id.appBarLayout);
        assertEquals(ContextCompat.getColor(hub, R.color.primaryColorLightTheme), background(appBar));

        shadowOf(hub).clickMenuItem(R.id.action_night_mode);
        assertEquals("theme_dark", PreferenceManager.getDefaultSharedPreferences(hub).getString("key_theme", ""));
        assertEquals(ContextCompat.getColor(hub, R.color.primaryColorDarkTheme), background(appBar));
        assertEquals(ContextCompat.getColor(hub, R.color.drawerColorDark), background(hub.findViewById(R.id.mainLayout)));
        TextView selectedTab = ((TabLayout) hub.findViewById(R.id.tabLayout)).getTabAt(1).getCustomView().findViewById(R.id.custom_text);
        assertEquals(ContextCompat.getColor(hub, R.color.tablayout_text_selected_color_dark), selectedTab.getCurrentTextColor());

        hub.findViewById(R.id.toolbar).performClick();
        AppFlow.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        SwitchCompat nightSwitch = sheet.findViewById(R.id.switchNightMode);
        assertTrue(nightSwitch.isChecked());
        sheet.findViewById(R.id.layoutNightMode).performClick();
        assertEquals("theme_light", PreferenceManager.getDefaultSharedPreferences(hub).getString("key_theme", ""));
        assertFalse(nightSwitch.isChecked());
        assertEquals(ContextCompat.getColor(hub, R.color.primaryColorLightTheme), background(appBar));
    }
}
