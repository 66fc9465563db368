/*
 * Robolectric tests that start the app through AppFlow, then check the state it leaves in static
 * lists, shared preferences and shadows such as toasts, dialogs and started intents. Each tap goes
 * through the tap helper, which clicks, lets background work settle and builds the screen the
 * click started. Static fields persist within the test JVM, so a test resets the ones it depends
 * on before starting home.
 */
package com.sylalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.sylalor.calendar.CalendarActivity;
import com.sylalor.compass.CompassActivity;
import com.sylalor.prayerTimes.FirstActivity;
import com.sylalor.prayerTimes.PrayerSettingsActivity;
import com.sylalor.prayerTimes.PrayerTime30Days;
import com.sylalor.quran_bangla.QuranActivity;
import com.sylalor.quran_bangla.R;
import com.sylalor.search.SearchQuranActivity;
import com.sylalor.settings.SettingsActivity;
import com.sylalor.verses_bookmark.VersesBookmarkActivity;
import com.zentadex.first_screen.QuranPageActivity;
import com.zentadex.necessary.utility.Constants;
import com.zentadex.necessary.utility.Utils;
import com.zentadex.necessary.utility.settings.HafiziQuranSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The start to the home screen, the app's first-run work, the tiles and the exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Fails with AssertionError when the click starts no screen, so it is used only where a start
     * is expected.
     */
    private static Activity tap(Activity from, View view) throws Exception {
        view.performClick();
        AppFlow.idle();
        return AppFlow.waitForNext(from);
    }

    @Test
    public void startLoadsListsAndEachTileOpensItsScreenOrAsksForAPlace() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Offline and no place saved: home offers the offline place lists.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Lists and the default type may be left by an earlier test in this JVM: the start must fill them.
        Constants.QURAN_TYPE_LIST = new ArrayList<>();
        Constants.QURAN_PAGE_LIST = new ArrayList<>();
        Constants.QURAN_SURAH_LIST = new ArrayList<>();
        Constants.QURAN_JUZ_LIST = new ArrayList<>();
        HafiziQuranSettings.DEFAULT_QURAN_TYPE = "";
        FirstActivity home = AppFlow.home();

        // The counts of 114 surahs and 30 juz show that the start parsed the full lists into the
        // emptied statics. The default type must be both listed and present in assets.
        assertEquals(114, Constants.QURAN_SURAH_LIST.size());
        assertEquals(30, Constants.QURAN_JUZ_LIST.size());
        assertFalse(Constants.QURAN_PAGE_LIST.isEmpty());
        assertTrue(Constants.QURAN_TYPE_LIST.stream().anyMatch(t -> t.getType().equals(HafiziQuranSettings.DEFAULT_QURAN_TYPE) && t.isExistsOnAssets()));
        // A page URL that starts with the shared base shows that setBU ran during the start.
        assertTrue(Utils.getBasePageDownloadUrl().startsWith(com.sylalor.necessary.utils.Constants.BASE_URL));
        // This dialog is the offline place list; dismissing it keeps it from being taken for the
        // settings chooser later.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Pairs of a tile id and the toast text that tile must show while no place is saved.
        int[][] needPlace = {{R.id.layoutSalat, R.string.set_city_first_for_prayer_screen},
                {R.id.layoutCompass, R.string.set_city_first_for_compass_screen},
                {R.id.layoutCalendar, R.string.set_city_first_for_calendar_screen}};
        for (int[] tile : needPlace) {
            home.findViewById(tile[0]).performClick();
            assertEquals(app.getString(tile[1]), ShadowToast.getTextOfLatestToast());
            // Each tile only shows its toast and starts nothing; the null check also proves no
            // earlier intent was left unread.
            assertEquals(null, shadowOf(home).getNextStartedActivity());
        }

        assertTrue(tap(home, home.findViewById(R.id.layoutQuran)) instanceof QuranActivity);
        assertTrue(tap(home, home.findViewById(R.id.layoutBookmark)) instanceof VersesBookmarkActivity);
        Activity search = tap(home, home.findViewById(R.id.layoutSearch));
        assertTrue(search instanceof SearchQuranActivity);
        // Opened from home, the screen hides its drawer button.
        assertEquals(View.GONE, search.findViewById(R.id.ivDrawerRight).getVisibility());
        // The page hub is checked through its intent alone, without building the activity.
        home.findViewById(R.id.layoutHafizi).performClick();
        assertEquals(QuranPageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.layoutSettings).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(tap(home, chooser.findViewById(R.id.tv_salat_settings)) instanceof PrayerSettingsActivity);
        // Picking an entry closes the chooser, so the second click below opens a new dialog.
        assertFalse(chooser.isShowing());
        home.findViewById(R.id.layoutSettings).performClick();
        assertTrue(tap(home, ShadowDialog.getLatestDialog().findViewById(R.id.tv_quran_settings)) instanceof SettingsActivity);
    }

    @Test
    public void savedPlaceOpensPrayerCompassCalendarAndAdPathShowsNoAd() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Saves a place under the keys the home screen checks; with them, the place tiles open
        // their screens instead of showing toasts.
        com.sylalor.prayerTimes.utils.Utils.putString(app, "city_name", "ঢাকা");
        com.sylalor.prayerTimes.utils.Utils.putFloat(app, "latitude", 23.81f);
        com.sylalor.prayerTimes.utils.Utils.putFloat(app, "longitude", 90.41f);
        com.sylalor.prayerTimes.utils.Utils.putFloat(app, "timezone", 6f);
        com.sylalor.prayerTimes.utils.Utils.putString(app, "country_code", "BD");
        com.sylalor.prayerTimes.utils.Utils.putInt(app, "willShowAd", 5);
        // Cleared so that the non-null check below proves this start created the ad object.
        com.sylalor.necessary.utils.Utils.iAd = null;
        FirstActivity home = AppFlow.home();

        // The ad is asked for (counter past 4, a place saved) and none comes.
        assertNotNull(com.sylalor.necessary.utils.Utils.iAd);
        assertFalse(com.sylalor.necessary.utils.Utils.iAd.isLoaded());
        assertEquals(0, com.sylalor.necessary.utils.Constants.SHOW_MAIN_AD);
        // The start raises the counter by one, from 5 to 6.
        assertEquals(6, com.sylalor.prayerTimes.utils.Utils.getPrayerInt(app, "willShowAd"));
        // With a place saved, the place picker stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.select_city).getVisibility());

        assertTrue(tap(home, home.findViewById(R.id.layoutSalat)) instanceof PrayerTime30Days);
        Activity compass = tap(home, home.findViewById(R.id.layoutCompass));
        assertTrue(compass instanceof CompassActivity);
        // The tolerance absorbs float widening: 23.81f read back as a double is slightly below
        // 23.81.
        assertEquals(23.81, compass.getIntent().getDoubleExtra("lat", 0), 1e-4);
        assertEquals(90.41, compass.getIntent().getDoubleExtra("lng", 0), 1e-4);
        assertTrue(tap(home, home.findViewById(R.id.layoutCalendar)) instanceof CalendarActivity);
    }

    @Test
    public void doubleBackWithinThreeSecondsExits() throws Exception {
        FirstActivity home = AppFlow.home();
        // The first press only shows the toast and opens the exit window.
        home.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        // Advancing 3.1 s of looper time lets the three-second window lapse, so the next press
        // starts a new window instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // A second press inside the window finishes home.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Splash, which started home and stays unfinished, is kept out of the task: nothing is left to return to.
        Context app = RuntimeEnvironment.getApplication();
        int flags = app.getPackageManager().getActivityInfo(new ComponentName(app, Splash.class), 0).flags;
        // FLAG_NO_HISTORY is read from the manifest entry of Splash.
        assertTrue((flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
    }

    @Test
    public void firstRunDefaultsAndOldKeysMoveOnceIntoPageSettings() {
        // No activity is started here; the assertions read what QuranApplication.onCreate wrote
        // when Robolectric created the application for this test.
        QuranApplication app = (QuranApplication) RuntimeEnvironment.getApplication();
        assertEquals("uthmani_font_hafs9", com.sylalor.necessary.utils.Utils.getString("arabic_font"));
        assertEquals("bn_muhi", com.sylalor.necessary.utils.Utils.getString("bangla_translator"));
        // Only the presence of this key is checked, not its value.
        assertTrue(androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).contains("bangla_translator_selected"));
        assertEquals("Alafasy", com.sylalor.necessary.utils.Utils.getString("key_receiter"));
        assertEquals("transliteration_mood_on", com.sylalor.necessary.utils.Utils.getString("transliteration_mood"));
        assertNotNull(app.getArabicTypeface());

        // An update from the older app: its page and bookmark keys are present at the next start.
        Utils.putString(app, "bangla_translator", "bn_other");
        Utils.putInt(app, "hafizi_saved_page", 10);
        Utils.putString(app, "key_bookmark", "|3|");
        // Running onCreate again replays an app start over the old keys.
        app.onCreate();
        // The old page of 10 is expected as 601 under the new key, and the bookmarks move over
        // unchanged.
        assertEquals(601, Utils.getInt(app, "key_quran_page_hafizi"));
        assertEquals("|3|", Utils.getString(app, "key_bookmark_hafizi"));
        // The old keys are reset to -1 and an empty string, which keeps the move from running
        // again. The translator set above survives the defaults.
        assertEquals(-1, Utils.getInt(app, "hafizi_saved_page"));
        assertEquals("", Utils.getString(app, "key_bookmark"));
        assertEquals("bn_other", Utils.getString(app, "bangla_translator"));

        // The newer page key wins, and a page read later is not moved back on the next start.
        Utils.putInt(app, "key_hafizi_page", 44);
        app.onCreate();
        // With both keys present, the 44 under key_hafizi_page replaces the moved value.
        assertEquals(44, Utils.getInt(app, "key_quran_page_hafizi"));
        HafiziQuranSettings.QuranPage.saveQuranPage("key_quran_page_hafizi", 50);
        app.onCreate();
        // Page 50, saved through the settings class, outlasts another start, so the move does not
        // repeat over it.
        assertEquals(50, HafiziQuranSettings.QuranPage.getQuranPage());
    }
}
