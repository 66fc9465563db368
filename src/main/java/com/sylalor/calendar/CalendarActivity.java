/*
 * Builds the current month's calendar once, in onCreate, and hands it to a GridView. onCreate
 * reads today's date and the saved Hijri adjustment. It then fills one list of two-string cells:
 * seven week-day headers, blank cells up to the first day, then one cell per day holding its Hijri
 * day. It also works out the Hijri month range shown above the grid, and passes the list and
 * today's position to MonthAdapter. The adapter only reads the list, and the cell order alone
 * decides which positions get the header, today and blank colours.
 */
package com.sylalor.calendar;

import android.content.Context;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.sylalor.gregoriantohijri.HijriCalendar;
import com.sylalor.necessary.utils.Constants;
import com.sylalor.necessary.utils.MyContextWrapper;
import com.sylalor.prayerTimes.utils.Utils;
import com.sylalor.quran_bangla.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The current month as a grid of weeks from Saturday, each day in Bangla digits with its Hijri
 * day under it. The Hijri dates follow the home screen's daytime date: the saved Hijri
 * adjustment is added and one day is taken off, as FirstActivity does before sunset.
 */
public class CalendarActivity extends AppCompatActivity {

    private static final String[] WEEK_DAYS = {"Saturday", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday"};

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource and the default locale on this screen are Bangla, whatever the device
        // language.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "bn"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.shell_calendar_title);

        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Read before the calendar is moved to day 1 below; that move keeps year and month, so
        // these values stay valid.
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int adjustment = com.zentadex.necessary.utility.Utils.getInt(this, Constants.HIJRI_DATE_ADJUSTMENT, 0);

        // Formatted with English names and a fixed locale, since attachBaseContext has made Bangla
        // the default, and only then put through the Bangla helpers.
        String monthYear = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(calendar.getTime());
        ((TextView) findViewById(R.id.tvCalendarMonth)).setText(Utils.getBanglaMonthWeek(Utils.getBanglaNumber(monthYear)));

        ArrayList<String[]> cells = new ArrayList<>();
        for (String weekDay : WEEK_DAYS) {
            // Strips the suffix "বার" from each translated day name so the header cells are
            // shorter.
            cells.add(new String[]{Utils.getBanglaMonthWeek(weekDay).replace("বার", ""), ""});
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a month starting on a Tuesday gives
        // (3 - 7 + 7) % 7 = 3 blanks (Saturday, Sunday, Monday), and one starting on a Saturday
        // gives 0.
        int blanks = (calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SATURDAY + 7) % 7;
        for (int i = 0; i < blanks; i++) {
            cells.add(new String[]{"", ""});
        }
        String[] firstHijri = null, hijri = null;
        for (int day = 1; day <= daysInMonth; day++) {
            // "day month year", where the month name may hold a space.
            String takvim = new HijriCalendar(year, month + 1, day + adjustment - 1).getHicriTakvim();
            // Split on the first and last space only: for "1 রবিউল আউয়াল 1441" this gives "1",
            // "রবিউল আউয়াল" and "1441".
            hijri = new String[]{takvim.substring(0, takvim.indexOf(' ')),
                    takvim.substring(takvim.indexOf(' ') + 1, takvim.lastIndexOf(' ')),
                    takvim.substring(takvim.lastIndexOf(' ') + 1)};
            // The first day is kept for the month-range heading; after the loop, hijri holds the
            // last day.
            if (firstHijri == null) {
                firstHijri = hijri;
            }
            // The day is formatted from a Java int, so it is ASCII digits and comparing with "1"
            // works; a new Hijri month shows its name in that cell.
            String hijriDay = hijri[0].equals("1") ? hijri[0] + " " + hijri[1] : hijri[0];
            cells.add(new String[]{Utils.getBanglaNumber(String.valueOf(day)), Utils.getBanglaNumber(hijriDay)});
        }

        String hijriMonths;
        // Every month has at least 28 days, so firstHijri is set here. Same month gives "month
        // year"; a month change within one year gives "first - last year"; a change of year gives
        // both years.
        if (firstHijri[1].equals(hijri[1])) {
            hijriMonths = hijri[1] + " " + hijri[2];
        } else if (firstHijri[2].equals(hijri[2])) {
            hijriMonths = firstHijri[1] + " - " + hijri[1] + " " + hijri[2];
        } else {
            hijriMonths = firstHijri[1] + " " + firstHijri[2] + " - " + hijri[1] + " " + hijri[2];
        }
        ((TextView) findViewById(R.id.tvCalendarHijriMonth)).setText(Utils.getBanglaNumber(hijriMonths) + " " + getString(R.string.hijri_short_form));

        GridView gvCalendar = findViewById(R.id.gvCalendar);
        // 7 header cells plus the blanks plus today's zero-based day: with 3 blanks on the 10th,
        // position 7 + 3 + 9 = 19.
        gvCalendar.setAdapter(new MonthAdapter(cells, WEEK_DAYS.length + blanks + today - 1));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Cells of {day, Hijri day}: the week-day names, the blanks before day 1, then the days. */
    private class MonthAdapter extends BaseAdapter {

        private final ArrayList<String[]> cells;
        /**
         * Grid index of today's cell, matched against position in getView.
         */
        private final int todayPosition;

        MonthAdapter(ArrayList<String[]> cells, int todayPosition) {
            this.cells = cells;
            this.todayPosition = todayPosition;
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reused cells are overwritten in full below, including visibility and background, so
            // nothing carries over from a recycled day.
            if (convertView == null) {
                convertView = LayoutInflater.from(CalendarActivity.this).inflate(R.layout.shell_calendar_day, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tvDay)).setText(cells.get(position)[0]);
            TextView tvHijriDay = convertView.findViewById(R.id.tvHijriDay);
            tvHijriDay.setText(cells.get(position)[1]);
            // Headers and blanks have no second line, so it is hidden rather than left as empty
            // space.
            tvHijriDay.setVisibility(cells.get(position)[1].isEmpty() ? View.GONE : View.VISIBLE);
            // Checked in order: the first seven cells are always headers, then today, then blanks
            // (empty day text), then ordinary days.
            int background = position < WEEK_DAYS.length ? R.color.shell_calendar_header
                    : position == todayPosition ? R.color.shell_calendar_today
                    : cells.get(position)[0].isEmpty() ? android.R.color.transparent : R.color.shell_calendar_day;
            convertView.setBackgroundColor(ContextCompat.getColor(CalendarActivity.this, background));
            return convertView;
        }
    }
}
