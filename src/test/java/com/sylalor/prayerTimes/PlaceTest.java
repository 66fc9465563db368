/*
 * Drives the home screen's place selection through both of its paths and checks what each one
 * saves. Offline, a null active network makes the first run open the country list. The test walks
 * division, district and thana, checks that every online option toasts, and searches Indian
 * states. Online, with a StandInServer running, the first run fills the place by itself. The test
 * then picks on the map through a permission refusal, the settings screen and a grant. The
 * DeviceGeocoder shadow returns country IN for any point. Each saved place is checked in the
 * preferences and in PrayerTimesTest.assertPanel.
 */
package com.sylalor.prayerTimes;

import static com.sylalor.prayerTimes.PrayerTimesTest.assertPanel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.sylalor.AppFlow;
import com.sylalor.quran_bangla.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceTest.DeviceGeocoder.class)
public class PlaceTest {

    /**
     * These are the same default preferences whose city_name, country_code and timezone keys the
     * assertions read back after each choice.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void offlineListsSavePlaces() throws Exception {
        // The network is removed before AppFlow.home so that the very first run already takes the
        // offline path.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FirstActivity home = AppFlow.home();

        // Offline on first run the country list opens by itself.
        inDialog(R.id.layout_bd).performClick();
        // ঢাকা is tapped twice, once in the first list and once in the list that replaces it. This
        // matches the two ঢাকা parts of the saved name, and the select_thana title then confirms
        // the third level.
        tapRow("ঢাকা");
        tapRow("ঢাকা");
        assertEquals(home.getString(R.string.select_thana), raw(inDialog(R.id.tvSelectCity)));
        tapRow("ধানমন্ডি");
        assertEquals("বিভাগঃ ঢাকা; জেলাঃ ঢাকা;\nথানাঃ ধানমন্ডি", prefs.getString("city_name", ""));
        assertEquals("BD", prefs.getString("country_code", ""));
        assertEquals(6f, prefs.getFloat("timezone", 0), 0);
        assertEquals(prefs.getString("city_name", ""), raw(home.findViewById(R.id.tvCity)));
        // The expected panel uses 23.7465, 90.3760 at UTC+6, so the thana row carries its own
        // coordinates rather than the city's.
        assertPanel(home, LocalDate.now(), new double[]{23.7465, 90.3760, 6}, 18, 18, 2);

        // The online ways of the city dialog say there is no connection.
        for (int way : new int[]{R.id.tv_gps, R.id.tv_search, R.id.tv_map}) {
            // Counting toasts before each click proves that every option adds exactly one toast,
            // not that a toast was left over from the previous round.
            int toasts = ShadowToast.shownToastCount();
            home.findViewById(R.id.tvCity).performClick();
            inDialog(way).performClick();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(home.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        }

        home.findViewById(R.id.tvCity).performClick();
        inDialog(R.id.tv_city).performClick();
        inDialog(R.id.layout_in).performClick();
        // Seven rows are shown before filtering. The search text "beng" leaves only "West Bengal",
        // so the filter ignores case.
        assertEquals(7, rows().getAdapter().getItemCount());
        ((EditText) inDialog(R.id.etSearchStates)).setText("beng");
        assertEquals(1, rows().getAdapter().getItemCount());
        tapRow("West Bengal");
        assertEquals("West Bengal", prefs.getString("city_name", ""));
        assertEquals("IN", prefs.getString("country_code", ""));
        assertPanel(home, LocalDate.now(), new double[]{22.5726, 88.3639, 5.5}, 18, 18, 2);
    }

    @Test
    public void locateByIpAndPickOnMap() throws Exception {
        standin.StandInServer server = standin.StandInServer.start();
        try {
            FirstActivity home = AppFlow.home();
            // Online on first run the place comes from the geo-IP and time zone services.
            waitFor(() -> !prefs.getString("city_name", "").isEmpty());
            assertEquals("Dhaka Division, Bangladesh", prefs.getString("city_name", ""));
            assertEquals("BD", prefs.getString("country_code", ""));
            // The expected coordinates 23.7104, 90.4074 are the ones the online lookup saves, not
            // Dhaka's in PrayerTimesTest.
            assertPanel(home, LocalDate.now(), new double[]{23.7104, 90.4074, 6}, 18, 18, 2);

            // Pick on the map: the location permission is asked for; once refused, the snackbar
            // leads to the app's settings, and coming back with it granted opens the picker.
            ComponentName picker = new ComponentName("com.google.android.gms", "PlacePickerActivity");
            // The picker component and its PICK_PLACE filter are registered so that the package
            // manager resolves the app's picker intent; without them, no activity would match it.
            shadowOf(home.getPackageManager()).addActivityIfNotPresent(picker);
            IntentFilter pick = new IntentFilter("com.google.android.gms.location.places.ui.PICK_PLACE");
            pick.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(home.getPackageManager()).addIntentFilterForActivity(picker, pick);
            home.findViewById(R.id.tvCity).performClick();
            inDialog(R.id.tv_map).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
            // Robolectric records the permission request but never answers it, so the refusal is
            // delivered by hand with the app's own request code.
            home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            AppFlow.idle();
            home.findViewById(R.id.snackbar_action).performClick();
            ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            // Settings returns RESULT_CANCELED, as a real settings screen does. What matters is
            // that the permission is now granted, after which the picker is the next activity
            // started for result.
            shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);

            Intent place = new Intent().putExtra(PlacePicker.EXTRA_PLACE_NAME, "Kolkata")
                    .putExtra(PlacePicker.EXTRA_PLACE_ADDRESS, "Kolkata, West Bengal, India")
                    .putExtra(PlacePicker.EXTRA_PLACE_LAT, 22.5726).putExtra(PlacePicker.EXTRA_PLACE_LNG, 88.3639);
            // Only the name, address and coordinates come from the picker. The country must come
            // from DeviceGeocoder's IN, and the 5.5 offset is checked after the wait.
            shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, place);
            waitFor(() -> prefs.getString("city_name", "").startsWith("Kolkata"));
            assertEquals("IN", prefs.getString("country_code", ""));
            assertEquals(5.5f, prefs.getFloat("timezone", 0), 0);
            assertPanel(home, LocalDate.now(), new double[]{22.5726, 88.3639, 5.5}, 18, 18, 2);
        } finally {
            server.stop();
        }
    }

    private static RecyclerView rows() throws Exception {
        // Idling first lets pending list changes land. Measuring into a 1000×5000 box makes the
        // RecyclerView create its row children; without a layout, getChildCount is 0 and tapRow
        // finds nothing.
        AppFlow.idle();
        RecyclerView list = inDialog(R.id.cityRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /** The view in the newest showing dialog that has it (Play services' own error dialog may lie above). */
    private static <T extends View> T inDialog(int id) {
        // Dialogs are searched newest first and dismissed ones are skipped, so a dialog that was
        // closed is never used even though ShadowDialog still lists it.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        throw new AssertionError("no dialog");
    }

    private static void tapRow(String name) throws Exception {
        RecyclerView list = rows();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches only on its exact full text, and raw casts the row view itself to
            // TextView.
            if (raw(list.getChildAt(i)).equals(name)) {
                list.getChildAt(i).performClick();
                // Idling after the click lets the next list, or the saved preferences, be in place
                // before the caller asserts.
                AppFlow.idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String raw(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // The loop gives up after 100 idle rounds. The final assertTrue then turns a timeout into
        // a failure instead of a hang.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppFlow.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The device's geocoder: the country of a point (here India, where the test picks). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Every point resolves to country IN, whatever maxResults is; Locale.UK only sets the
            // locale of the Address.
            Address address = new Address(Locale.UK);
            address.setCountryCode("IN");
            return Collections.singletonList(address);
        }
    }
}
