/*
 * Shows a splash layout while a background task prepares the databases and fills the shared Quran
 * lists in Constants. After a minimum display time it starts FirstActivity. Timing fields written
 * by the task are read back on the main thread once it finishes. The Hafizi defaults are taken
 * from the first Quran type whose data exists in assets.
 */
package com.sylalor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.sylalor.necessary.db.DatabaseHelper;
import com.sylalor.necessary.utils.MyContextWrapper;
import com.sylalor.prayerTimes.FirstActivity;
import com.sylalor.quran_bangla.R;
import com.zentadex.model.QuranType;
import com.zentadex.necessary.db.DatabaseAccessor;
import com.zentadex.necessary.utility.Constants;
import com.zentadex.necessary.utility.Utils;
import com.zentadex.necessary.utility.language.LanguageUtils;
import com.zentadex.necessary.utility.settings.HafiziQuranSettings;

public class Splash extends Activity {
    /**
     * Both are set in doInBackground and read in onPostExecute, which runs only after the
     * background work has returned.
     */
    long firstTime, lastTime;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with "bn" before any resource is loaded for this activity.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "bn"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);


        SplashLoader loader = new SplashLoader();
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queuing on the default serial executor.
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    class SplashLoader extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... strings) {
            firstTime = System.currentTimeMillis();
            // Any exception from database setup is printed and swallowed, so the list loading and
            // the move to the next screen still happen.
            try {
                com.sylalor.necessary.db.DatabaseAccessor.initDB(Splash.this);
                DatabaseAccessor.initDB(Splash.this);
                DatabaseHelper.manageDatabase(Splash.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            initValuesForHafiziQuran();
            lastTime = System.currentTimeMillis();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // Keep the splash visible for at least 1200 ms in total
            long elapsedTime = lastTime - firstTime;
            // An elapsed time of 500 ms gives a 700 ms delay, and anything at 1200 ms or more
            // gives 0.
            long delay = elapsedTime < 1200 ? 1200 - elapsedTime : 0;
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(Splash.this, FirstActivity.class);
                startActivity(intent);
            }, delay);
        }

    }

    // values for Hafizi Quran lists:

        private void initValuesForHafiziQuran(){
            // Each list below is loaded only while it is empty, so a second launch within the same
            // process reuses what is already in memory.
            Utils.setBU();

            LanguageUtils.setLocalizedQuranString();
            if (Utils.isEmptyArr(Constants.QURAN_TYPE_LIST))
                Constants.QURAN_TYPE_LIST = DatabaseAccessor.getQuranTypes();

            // The type list has to be filled before this call, because the method loops over it.
            QuranType quranType = getAvailableQuranTypeOnAsset();
            // With no type found in assets, the default type and page count keep their previous
            // values.
            if (quranType != null) {
                HafiziQuranSettings.DEFAULT_QURAN_TYPE = quranType.getType();
                HafiziQuranSettings.DEFAULT_QURAN_TOTAL_PAGE = quranType.getTotalPages();
            }

            if (Utils.isEmptyArr(Constants.QURAN_PAGE_LIST))
                Constants.QURAN_PAGE_LIST = DatabaseAccessor.getAllPages();

            if (Utils.isEmptyArr(Constants.QURAN_SURAH_LIST))
                Constants.QURAN_SURAH_LIST = DatabaseAccessor.getAllSuras();

            if (Utils.isEmptyArr(Constants.QURAN_JUZ_LIST))
                Constants.QURAN_JUZ_LIST = DatabaseAccessor.getAllJuz();

            Log.d("DREG_SIZE", "QURAN_TYPE_LIST_SIZE: "+Constants.QURAN_TYPE_LIST.size());
            Log.d("DREG_SIZE", "QURAN_PAGE_LIST: "+Constants.QURAN_PAGE_LIST.size());
            Log.d("DREG_SIZE", "QURAN_SURAH_LIST: "+Constants.QURAN_SURAH_LIST.size());
            Log.d("DREG_SIZE", "QURAN_JUZ_LIST: "+Constants.QURAN_JUZ_LIST.size());
        }

        private QuranType getAvailableQuranTypeOnAsset() {
            // Returns the first type, in list order, whose data exists in assets.
            for (QuranType quranType : Constants.QURAN_TYPE_LIST) {
                if (quranType.isExistsOnAssets()) {
                    return quranType;
                }
            }

            return null;
        }

}
