/*
 * Shows the saved place name above a fast-scroll list of 30 rows, one for each day number from 1
 * to 30, built by PrayerTimesAdapter30Days. onCreate fills the place header and starts an
 * AsyncTask. The task finds the list views on the UI thread, fills the day list and creates the
 * adapter in the background, then attaches it and hides the progress bar back on the UI thread.
 */
package com.sylalor.prayerTimes;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sylalor.necessary.utils.MyContextWrapper;
import com.sylalor.necessary.utils.Utils;
import com.sylalor.quran_bangla.R;
import com.elmeria.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class PrayerTime30Days extends AppCompatActivity {
    private TextView tvPlaceName;
    private ProgressBar progressBar;
    private FastScrollRecyclerView rvPrayerTimes;
    private PrayerTimesAdapter30Days adapter;
    private ArrayList<Integer> days = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "en"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_30_days_prayer_time);

        tvPlaceName = findViewById(R.id.tvPlaceName);
        // Flattens the stored place text: line breaks become spaces, "; " becomes " | ", and four
        // label prefixes are removed. For example, "A\nB; C" becomes "A B | C".
        tvPlaceName.setText(Utils.getString(this, "city_name")
                .replace("\n", " ")
                .replace("; ", " | ")
                .replace("বিভাগঃ ", "")
                .replace("উপজেলাঃ ", "")
                .replace("জেলাঃ ", "")
                .replace("থানাঃ ", ""));

        // Runs on the shared thread pool rather than AsyncTask's default serial executor.
        new LongOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getDays() {
        // Clears first so a repeated call leaves exactly the values 1 to 30, not a doubled list.
        days.clear();
        for (int i = 1; i <= 30; i++) {
            days.add(i);
        }
    }

    private class LongOperation extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressBar = findViewById(R.id.progressBar);
            rvPrayerTimes = findViewById(R.id.rvPrayerTimes);
            rvPrayerTimes.setLayoutManager(new LinearLayoutManager(PrayerTime30Days.this));
            rvPrayerTimes.setScrollbarToLeft(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            getDays();
            adapter = new PrayerTimesAdapter30Days(PrayerTime30Days.this, days);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            rvPrayerTimes.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
        }
    }
}
