/*
 * Checks CalendarActivity's month grid for April 2024 in Dhaka. The test pins the clock, saves a
 * Bangladesh place through Utils and opens the calendar from the home tile. It reads each cell by
 * asking the grid's adapter for a view directly. It then saves a Hijri adjustment and builds a
 * fresh CalendarActivity to read the shifted day.
 */
package com.sylalor.calendar;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sylalor.AppFlow;
import com.sylalor.necessary.utils.Constants;
import com.sylalor.prayerTimes.FirstActivity;
import com.sylalor.prayerTimes.utils.Utils;
import com.sylalor.quran_bangla.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @Test
    public void april2024StartsOnMondayOn21Ramadan() throws Exception {
        // 15 April 2024, 06:00 UTC: the calendar reads the clock through android.icu, which this drives.
        SystemClock.setCurrentTimeMillis(1713160800000L);
        Context app = RuntimeEnvironment.getApplication();
        // The place is saved before AppFlow.home, so the first screen never runs without one.
        Utils.putString(app, "country_code", "BD");
        Utils.putFloat(app, "timezone", 6f);
        Utils.putString(app, "city_name", "ঢাকা");
        Utils.putFloat(app, "latitude", 23.8103f);
        Utils.putFloat(app, "longitude", 90.4125f);

        FirstActivity home = AppFlow.home();
        home.findViewById(R.id.layoutCalendar).performClick();
        CalendarActivity calendar = (CalendarActivity) AppFlow.waitForNext(home);

        assertEquals("এপ্রিল ২০২৪", text(calendar, R.id.tvCalendarMonth));
        assertEquals("রমজান - শাওয়াল ১৪৪৫ হিঃ", text(calendar, R.id.tvCalendarHijriMonth));
        // Weeks from Saturday: seven day names, Saturday and Sunday blank, Monday 1 April.
        // In Bangladesh Ramadan 1445 began on 12 March and Eid (1 Shawwal) fell on 11 April.
        GridView grid = calendar.findViewById(R.id.gvCalendar);
        // Positions 0 to 6 hold the day names from Saturday. Positions 7 and 8 are the blank
        // Saturday and Sunday, so position 9 is the 1st.
        assertEquals("শনি", cell(grid, 0, R.id.tvDay));
        assertEquals("", cell(grid, 8, R.id.tvDay));
        assertEquals("১", cell(grid, 9, R.id.tvDay));
        assertEquals("২১", cell(grid, 9, R.id.tvHijriDay));
        // Position 19 is 9 + 10, the 11th, where the Hijri day becomes 1 Shawwal.
        assertEquals("১ শাওয়াল", cell(grid, 19, R.id.tvHijriDay));

        // The Hijri adjustment the prayer settings save moves every Hijri day.
        Utils.putInt(app, Constants.HIJRI_DATE_ADJUSTMENT, -1);
        grid = Robolectric.buildActivity(CalendarActivity.class).setup().get().findViewById(R.id.gvCalendar);
        // With an adjustment of −1, the Hijri day shown for the 1st drops from 21 to 20.
        assertEquals("২০", cell(grid, 9, R.id.tvHijriDay));
    }

    private static String text(CalendarActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String cell(GridView grid, int position, int id) {
        // Passing a null convertView makes the adapter build a new cell, so the grid needs no
        // layout pass before it can be read.
        View view = grid.getAdapter().getView(position, null, grid);
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
