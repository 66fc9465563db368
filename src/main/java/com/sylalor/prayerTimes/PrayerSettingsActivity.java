/*
 * Lets the user choose four prayer-time settings from single-choice dialogs: Hijri date offset,
 * calculation method, Asr method and high-latitude adjustment. init builds the four label arrays,
 * reads each saved position to show the current label, and registers the activity as the click
 * listener for the four rows. onClick sends a row tap to that row's dialog. The dialog's handler
 * saves the chosen position, saves the matching numeric setting, updates the row's label and
 * closes. Positions index straight into the label arrays, so the array order, the switch cases and
 * the saved values must stay aligned.
 */
package com.sylalor.prayerTimes;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sylalor.necessary.utils.Constants;
import com.sylalor.necessary.utils.MyContextWrapper;
import com.sylalor.quran_bangla.R;
import com.zentadex.necessary.utility.Utils;

public class PrayerSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tappable rows, one per setting; each opens its dialog through onClick.
     */
    private LinearLayout layout_hijri_date_adjustment, layout_calculation_method, layout_calculate_asr_time,
            layout_latitude_adjustment;
    /**
     * Labels showing the currently selected option of each row; every dialog handler rewrites its
     * own label.
     */
    private TextView tv_hijri_date_adjustment_value, tv_calculation_method_name, tv_calculate_asr_time_name,
            tv_latitude_adjustment_name;

    /**
     * Option labels for the four dialogs; index i of an array is both the saved position i and the
     * case i handled in that dialog's switch.
     */
    private CharSequence[] hijriDateAdjustArr, calculationMethod, calculateAsrTime, latitudeAdjustment;
    private Toolbar toolbar;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every getString call in init resolves through the wrapped
        // context.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "bn"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_settings_prayer);

        // Must follow setContentView, because init looks up views that only exist once the layout
        // is inflated.
        init();

    }

    private void init() {
        // Entries 0, 1 and 2 correspond to offsets -1, 0 and +1 in hijriDateAdjustmentDialog;
        // position 1, the default used when reading, selects the zero-day label.
        hijriDateAdjustArr = new CharSequence[]{getString(R.string.minus_one_day), getString(R.string.zero_day), getString(R.string.plus_one_day)};

        // Order must match cases 0 to 7 in calculationMethod(); for example, index 6 is the custom
        // entry and saves PrayTime's Custom value, while index 7 saves Tehran.
        calculationMethod = new CharSequence[]{getResources().getString(R.string.ithna_shari),
                getResources().getString(R.string.university_of_islamic_sciences_karachi),
                getResources().getString(R.string.islamic_society_of_north_america),
                getResources().getString(R.string.muslim_world_league),
                getResources().getString(R.string.umm_al_qura_makkah),
                getResources().getString(R.string.egyptian_general_authority_of_survey),
                getResources().getString(R.string.custom_setting),
                getResources().getString(R.string.institute_of_geophysics_university_of_tehran)
        };

        // Index 0 saves PrayTime's Shafii value and index 1 saves Hanafi, as in
        // calculateAsrTime().
        calculateAsrTime = new CharSequence[]{getResources().getString(R.string.shafii_maliki_hambali),
                getResources().getString(R.string.hanafi)};

        // The four entries map in order to None, MidNight, OneSeventh and AngleBased in
        // latitudeAdjustment().
        latitudeAdjustment = new CharSequence[]{getResources().getString(R.string.none),
                getResources().getString(R.string.middle_of_night),
                getResources().getString(R.string.one_by_seven_of_night),
                getResources().getString(R.string.angle_60th_of_night)
        };

        // Show the status bar placeholder view on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            View v = findViewById(R.id.nokol_statusbar);
            v.setVisibility(View.VISIBLE);

        }

        // The toolbar becomes the action bar with its title hidden and the up arrow shown; arrow
        // taps arrive at onOptionsItemSelected as android.R.id.home.
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layout_hijri_date_adjustment = findViewById(R.id.layout_hijri_date_adjustment);
        layout_calculation_method = findViewById(R.id.layout_calculation_method);
        layout_calculate_asr_time = findViewById(R.id.layout_calculate_asr_time);
        layout_latitude_adjustment = findViewById(R.id.layout_latitude_adjustment);

        tv_hijri_date_adjustment_value = findViewById(R.id.tv_hijri_date_adjustment_value);
        tv_calculation_method_name = findViewById(R.id.tv_calculation_method_name);
        tv_calculate_asr_time_name = findViewById(R.id.tv_calculate_asr_time_name);
        tv_latitude_adjustment_name = findViewById(R.id.tv_latitude_adjustment_name);

        // Hijri reads with an explicit default of 1, so an unset preference shows the zero-day
        // label; each stored position must lie inside its array or the lookup throws
        // ArrayIndexOutOfBoundsException.
        tv_hijri_date_adjustment_value.setText(hijriDateAdjustArr[Utils.getInt(this, Constants.HIJRI_DATE_ADJUSTMENT_POS, 1)]);
        // The other three rows read their saved index through getPrayerInt, and that index picks
        // the label shown.
        tv_calculation_method_name.setText(calculationMethod[com.sylalor.prayerTimes.utils.Utils.getPrayerInt(this, Constants.CALCULATION_METHOD_POS)]);
        tv_calculate_asr_time_name.setText(calculateAsrTime[com.sylalor.prayerTimes.utils.Utils.getPrayerInt(this, Constants.CALCULATE_ASR_TIME_POS)]);
        tv_latitude_adjustment_name.setText(latitudeAdjustment[com.sylalor.prayerTimes.utils.Utils.getPrayerInt(this, Constants.LATITUDE_ADJUSTMENT_POS)]);

        //////////////////OnClick Events
        layout_hijri_date_adjustment.setOnClickListener(this);
        layout_calculation_method.setOnClickListener(this);
        layout_calculate_asr_time.setOnClickListener(this);
        layout_latitude_adjustment.setOnClickListener(this);
        //////////////////OnClick Events
    }

    @Override
    public void onClick(View v) {
        // Only the four row ids registered in init reach a dialog; any other view falls to the
        // empty default.
        switch (v.getId()) {
            case R.id.layout_hijri_date_adjustment:
                hijriDateAdjustmentDialog();
                break;
            case R.id.layout_calculation_method:
                calculationMethod();
                break;
            case R.id.layout_calculate_asr_time:
                calculateAsrTime();
                break;
            case R.id.layout_latitude_adjustment:
                latitudeAdjustment();
                break;
            default:
                break;
        }
    }

    /**
     * Opens with the saved position preselected. A tap commits at once, with no confirm button: it
     * saves the position, then the day offset, then updates the label and closes. For example,
     * tapping the third item (which = 2) stores position 2 and offset 1.
     */
    private void hijriDateAdjustmentDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.animAlertDialog);
        alertDialog.setTitle(getString(R.string.hijri_date_adjustment));
        alertDialog.setSingleChoiceItems(hijriDateAdjustArr,
                Utils.getInt(this, Constants.HIJRI_DATE_ADJUSTMENT_POS, 1), (dialog, which) -> {
                    com.sylalor.prayerTimes.utils.Utils.putInt(this, Constants.HIJRI_DATE_ADJUSTMENT_POS, which);
                    // The list has three items, so which is only ever 0, 1 or 2 and needs no
                    // default case.
                    switch (which) {
                        case 0:
                            com.sylalor.prayerTimes.utils.Utils.putInt(this, Constants.HIJRI_DATE_ADJUSTMENT, -1);
                            break;
                        case 1:
                            com.sylalor.prayerTimes.utils.Utils.putInt(this, Constants.HIJRI_DATE_ADJUSTMENT, 0);
                            break;
                        case 2:
                            com.sylalor.prayerTimes.utils.Utils.putInt(this, Constants.HIJRI_DATE_ADJUSTMENT, 1);
                            break;
                    }
                    tv_hijri_date_adjustment_value.setText(hijriDateAdjustArr[which]);
                    dialog.dismiss();
                });
        alertDialog.create().show();
    }

    /**
     * Follows the Hijri dialog's pattern: it saves the tapped position first, then the matching
     * PrayTime method value, so next time the dialog preselects the same row.
     */
    private void calculationMethod() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.animAlertDialog);
        alertDialog.setTitle(getResources().getString(R.string.calculation_method));
        alertDialog.setSingleChoiceItems(calculationMethod, com.sylalor.prayerTimes.utils.Utils.getPrayerInt(this, Constants.CALCULATION_METHOD_POS),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.sylalor.prayerTimes.utils.Utils.putInt(PrayerSettingsActivity.this, Constants.CALCULATION_METHOD_POS, which);
                        // A fresh PrayTime is created on each tap only to read its method
                        // constants.
                        PrayTime time = new PrayTime();
                        // Maps list position to method value; for example, which = 4 saves Makkah
                        // and which = 7 saves Tehran.
                        switch (which) {
                            case 0:
                                com.sylalor.prayerTimes.utils.Utils.putInt(PrayerSettingsActivity.this, Constants.CALCULATION_METHOD, time.Jafari);
                                break;
                            case 1:
                                com.sylalor.prayerTimes.utils.Utils.putInt(PrayerSettingsActivity.this, Constants.CALCULATION_METHOD, time.Karachi);
                                break;
                            case 2:
                                com.sylalor.prayerTimes.utils.Utils.putInt(PrayerSettingsActivity.this, Constants.CALCULATION_METHOD, time.ISNA);
                                break;
                            case 3:
                                com.sylalor.prayerTimes.utils.Utils.putInt(PrayerSettingsActivity.this, Constants.CALCULATION_METHOD, time.MWL);
                                break;
                            case 4:
                                com.sylalor.prayerTimes.utils.Utils.putInt(PrayerSettingsActivity.this, Constants.CALCULATION_METHOD, time.Makkah);
                                break;
                            case 5:
                                com.sylalor.prayerTimes.utils.Utils.putInt(PrayerSettingsActivity.this, Constants.CALCULATION_METHOD, time.Egypt);
                                break;
                            case 6:
                                com.sylalor.prayerTimes.utils.Utils.putInt(PrayerSettingsActivity.this, Constants.CALCULATION_METHOD, time.Custom);
                                break;
                            case 7:
                                com.sylalor.prayerTimes.utils.Utils.putInt(PrayerSettingsActivity.this, Constants.CALCULATION_METHOD, time.Tehran);
                                break;
                        }
                        tv_calculation_method_name.setText(calculationMethod[which]);
                        dialog.dismiss();
                    }
                });
        alertDialog.create().show();
    }

    /**
     * Two-option dialog storing the Asr position and the matching PrayTime juristic value, then
     * updating the row label.
     */
    private void calculateAsrTime() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.animAlertDialog);
        alertDialog.setTitle(getResources().getString(R.string.calculate_asr_time));
        alertDialog.setSingleChoiceItems(calculateAsrTime, com.sylalor.prayerTimes.utils.Utils.getPrayerInt(this, Constants.CALCULATE_ASR_TIME_POS),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.sylalor.prayerTimes.utils.Utils.putInt(PrayerSettingsActivity.this, Constants.CALCULATE_ASR_TIME_POS, which);
                        PrayTime time = new PrayTime();
                        switch (which) {
                            case 0:
                                com.sylalor.prayerTimes.utils.Utils.putInt(PrayerSettingsActivity.this, Constants.CALCULATE_ASR_TIME, time.Shafii);
                                break;
                            case 1:
                                com.sylalor.prayerTimes.utils.Utils.putInt(PrayerSettingsActivity.this, Constants.CALCULATE_ASR_TIME, time.Hanafi);
                                break;
                        }
                        tv_calculate_asr_time_name.setText(calculateAsrTime[which]);
                        dialog.dismiss();
                    }
                });
        alertDialog.create().show();
    }

    /**
     * Stores the high-latitude position and the PrayTime adjustment value for that position, then
     * refreshes the label and closes.
     */
    private void latitudeAdjustment() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.animAlertDialog);
        alertDialog.setTitle(getResources().getString(R.string.adjusting_methods_for_higher_latitudes));
        alertDialog.setSingleChoiceItems(latitudeAdjustment, com.sylalor.prayerTimes.utils.Utils.getPrayerInt(this, Constants.LATITUDE_ADJUSTMENT_POS),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.sylalor.prayerTimes.utils.Utils.putInt(PrayerSettingsActivity.this, Constants.LATITUDE_ADJUSTMENT_POS, which);
                        PrayTime time = new PrayTime();
                        switch (which) {
                            case 0:
                                com.sylalor.prayerTimes.utils.Utils.putInt(PrayerSettingsActivity.this, Constants.LATITUDE_ADJUSTMENT, time.None);
                                break;
                            case 1:
                                com.sylalor.prayerTimes.utils.Utils.putInt(PrayerSettingsActivity.this, Constants.LATITUDE_ADJUSTMENT, time.MidNight);
                                break;
                            case 2:
                                com.sylalor.prayerTimes.utils.Utils.putInt(PrayerSettingsActivity.this, Constants.LATITUDE_ADJUSTMENT, time.OneSeventh);
                                break;
                            case 3:
                                com.sylalor.prayerTimes.utils.Utils.putInt(PrayerSettingsActivity.this, Constants.LATITUDE_ADJUSTMENT, time.AngleBased);
                                break;
                        }
                        tv_latitude_adjustment_name.setText(latitudeAdjustment[which]);
                        dialog.dismiss();
                    }
                });
        alertDialog.create().show();
    }

}
