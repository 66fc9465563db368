/*
 * Fills a RecyclerView list with one row per entry of a date list, each row showing that day's
 * calculated prayer times. On each bind, the adapter reads the saved location and timezone, builds
 * the row's Calendar by adding the position in days to today, and hands it to getTime. getTime
 * sets up a PrayTime object from stored settings, saving country-based defaults on the first run.
 * It then turns the seven raw times into display strings and writes them, in Bangla digits, into
 * the holder's views.
 */
package com.sylalor.prayerTimes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.necessary.utils.Constants;
import com.sylalor.prayerTimes.utils.Utils;
import com.sylalor.quran_bangla.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PrayerTimesAdapter30Days extends RecyclerView.Adapter<PrayerTimesAdapter30Days.ViewHolder> {

    /**
     * Static, so every adapter instance shares these ten values; each getTime call assigns all ten
     * before reading any, so a row never shows another row's values.
     */
    private static String tahajjut, fajr, sunrise, ishraq, diprohor, juhr, asr, sunset, magrib, isha;
    private ArrayList<Integer> dateLists;
    private Activity activity;

    /**
     * ctx is cast straight to Activity, so passing any other Context throws ClassCastException
     * here.
     */
    PrayerTimesAdapter30Days(Context ctx, ArrayList<Integer> dates) {
        activity = (Activity) ctx;
        this.dateLists = dates;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_30_day_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows alternate in colour: positions 0, 2, 4 get the bgwhite resource colour and odd
        // positions plain white.
        if (position%2 == 0 ){
            holder.linItemView.setBackgroundColor(activity.getResources().getColor(R.color.bgwhite));
        } else {
            holder.linItemView.setBackgroundColor(Color.WHITE);
        }
        // Location and timezone are read again on every bind, so changed settings show up as rows
        // rebind.
        double latitude = Utils.getFloat(activity, "latitude");
        double longitude = Utils.getFloat(activity, "longitude");
        double timezone = Utils.getFloat(activity, "timezone");

        // The row's day is today plus position days, so position 0 is today and position 3 is
        // three days on; this Calendar also drives the calculation.
        Calendar calendarObj = Calendar.getInstance();
        calendarObj.add(Calendar.DATE, position);
        String date = (new SimpleDateFormat("dd MMM, yyyy")).format(calendarObj.getTime());

        // The label joins the list entry for this position with the formatted calendar date, so
        // the list and the calendar offsets are expected to line up by index.
        holder.tvDate.setText(dateLists.get(position)+ " (" + date +")");
        getTime(holder, latitude, longitude,timezone, calendarObj );
    }

    /**
     * Computes and shows the times for the day in calendarObj; a new PrayTime is built on every
     * call, so no calculation state carries between rows.
     */
    private void getTime(@NonNull ViewHolder holder, double latitude, double longitude, double timezone, Calendar calendarObj) {
        PrayTime prayers = new PrayTime();

        // The first call ever stores defaults chosen from the saved country code and then sets the
        // flag, so later calls only read the stored method, Asr and latitude settings.
        boolean defaultsSaved = com.sylalor.necessary.utils.Utils.getBoolean(activity, "isFirstPrayerSettings");
        if (!defaultsSaved)
        {
            com.sylalor.necessary.utils.Utils.putBoolean(activity, "isFirstPrayerSettings", true);
            int[] countryDefaults;
            // countryCalc's result is read by index: 0 and 1 are the method and its position, 2
            // and 3 the Asr setting and its position.
            countryDefaults = Utils.countryCalc(Utils.getString(activity, "country_code"));

            Utils.putInt(activity, Constants.CALCULATION_METHOD, countryDefaults[0]);
            Utils.putInt(activity, Constants.CALCULATION_METHOD_POS, countryDefaults[1]);

            Utils.putInt(activity, Constants.CALCULATE_ASR_TIME, countryDefaults[2]);
            Utils.putInt(activity, Constants.CALCULATE_ASR_TIME_POS, countryDefaults[3]);

            Utils.putInt(activity, Constants.LATITUDE_ADJUSTMENT, prayers.AngleBased);
            Utils.putInt(activity, Constants.LATITUDE_ADJUSTMENT_POS, 3);
        }
        prayers.setTimeFormat(prayers.Time12NS);
        prayers.setCalcMethod(Utils.getPrayerInt(activity, Constants.CALCULATION_METHOD));
        prayers.setAsrJuristic(Utils.getPrayerInt(activity, Constants.CALCULATE_ASR_TIME));
        prayers.setAdjustHighLats(Utils.getPrayerInt(activity, Constants.LATITUDE_ADJUSTMENT));
        // Seven zero offsets leave every computed time untuned.
        int[] offsets = {0, 0, 0, 0, 0, 0, 0};
        prayers.tune(offsets);

        // The result is read at indices 0 through 6, so it must hold at least seven entries, or
        // the log line below throws.
        ArrayList<String> prayerTimes = prayers.getPrayerTimes(calendarObj, latitude, longitude, timezone);
        Log.d("DRWG", prayerTimes.get(0)+ " : " + prayerTimes.get(1)+ " : "  + prayerTimes.get(2)+ " : "  + prayerTimes.get(3)+ " : "  + prayerTimes.get(4)+ " : " + prayerTimes.get(5) + " : "  + prayerTimes.get(6));

        // set to 1 when any time could not be calculated
        int toastTime = 0;
        // A raw time containing "--" marks a time that could not be calculated; it shows as
        // "--:--" and flags the toast. Otherwise each raw time goes to getActualTime with an
        // amount and a before or after word, so one raw time can give two displayed values, as
        // index 0 does for tahajjut and fajr.
        if (String.valueOf(prayerTimes.get(0)).contains("--")) {
            tahajjut = "--:--";
            fajr = "--:--";
            toastTime = 1;
        } else {
            tahajjut = Utils.getActualTime(String.valueOf(prayerTimes.get(0)), "8", "before");
            fajr = Utils.getActualTime(String.valueOf(prayerTimes.get(0)), "0", "after");
        }

        if (String.valueOf(prayerTimes.get(1)).contains("--")) {
            sunrise = "--:--";
            ishraq = "--:--";
            toastTime = 1;
        } else {
            sunrise = Utils.getActualTime(String.valueOf(prayerTimes.get(1)), "1", "before");
            ishraq = Utils.getActualTime(String.valueOf(prayerTimes.get(1)), "15", "after");
        }

        if (String.valueOf(prayerTimes.get(2)).contains("--")) {
            diprohor = "--:--";
            juhr = "--:--";
            toastTime = 1;
        } else {
            diprohor = Utils.getActualTime(String.valueOf(prayerTimes.get(2)), "2", "before");
            juhr = Utils.getActualTime(String.valueOf(prayerTimes.get(2)), "1", "after");
        }

        if (String.valueOf(prayerTimes.get(3)).contains("--")) {
            asr = "--:--";
            toastTime = 1;
        } else {
            asr = Utils.getActualTime(String.valueOf(prayerTimes.get(3)), "0", "after");
        }

        if (String.valueOf(prayerTimes.get(4)).contains("--")) {
            sunset = "--:--";
            toastTime = 1;
        } else {
            sunset = Utils.getActualTime(String.valueOf(prayerTimes.get(4)), "0", "before");
        }

        if (String.valueOf(prayerTimes.get(5)).contains("--")) {
            magrib = "--:--";
            toastTime = 1;
        } else {
            magrib = Utils.getActualTime(String.valueOf(prayerTimes.get(5)), "1", "after");
        }

        if (String.valueOf(prayerTimes.get(6)).contains("--")) {
            isha = "--:--";
            toastTime = 1;
        } else {
            isha = Utils.getActualTime(String.valueOf(prayerTimes.get(6)), "0", "after");
        }

        // One toast per bound row with any missing time, so scrolling can show it again.
        if (toastTime == 1) {
            Toast.makeText(activity, activity.getResources().getString(R.string.salat_time_error), Toast.LENGTH_LONG).show();
        }

        // The Sahri view shows the tahajjut value; each time is converted to Bangla digits and
        // wrapped in a big tag, so it renders larger than plain text.
        holder.tvSahri.setText(Html.fromHtml("<big>"+Utils.getBanglaNumber(tahajjut)+ "</big>"), TextView.BufferType.SPANNABLE);
        holder.tvFajr.setText(Html.fromHtml("<big>"+Utils.getBanglaNumber(fajr)+ "</big>"), TextView.BufferType.SPANNABLE);
        holder.tvSunrise.setText(Html.fromHtml("<big>"+Utils.getBanglaNumber(sunrise)+"</big>"), TextView.BufferType.SPANNABLE);
        holder.tvDhuhr.setText(Html.fromHtml("<big>"+Utils.getBanglaNumber(juhr)+"</big>"), TextView.BufferType.SPANNABLE);
        holder.tvAsar.setText(Html.fromHtml("<big>"+Utils.getBanglaNumber(asr)+"</big>"), TextView.BufferType.SPANNABLE);
        holder.tvMagrib.setText(Html.fromHtml("<big>"+Utils.getBanglaNumber(magrib)+"</big>"), TextView.BufferType.SPANNABLE);
        holder.tvIsha.setText(Html.fromHtml("<big>"+Utils.getBanglaNumber(isha)+"</big>"), TextView.BufferType.SPANNABLE);

        Log.d("DRREGG", "Tahajjut: " + tahajjut + ";\nFajr: " + fajr + ";\nSunrise: " + sunrise + ";\nIshraq: " + ishraq + ";\nDiprohor: " + diprohor  + ";\nJuhr: " + juhr + ";\nAsar: " + asr + ";\nSunset: " + sunset + ";\nMaghrib: " + magrib  + ";\nIsha: " + isha + ";\n");
    }

    @Override
    public int getItemCount() {
        return dateLists.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the row's views once at creation, so binding only sets text and colour.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linItemView;
        TextView tvDate;
        private TextView tvSahri, tvFajr, tvSunrise, tvDhuhr, tvAsar, tvMagrib, tvIsha;
        ViewHolder(View itemView) {
            super(itemView);

            linItemView = itemView.findViewById(R.id.linItemView);
            tvDate = itemView.findViewById(R.id.tvDate);

            tvSahri = itemView.findViewById(R.id.tvSahri);
            tvFajr = itemView.findViewById(R.id.tvFajr);
            tvSunrise = itemView.findViewById(R.id.tvSunrise);
            tvDhuhr = itemView.findViewById(R.id.tvDhuhr);
            tvAsar = itemView.findViewById(R.id.tvAsar);
            tvMagrib = itemView.findViewById(R.id.tvMagrib);
            tvIsha = itemView.findViewById(R.id.tvIsha);
        }
    }
}
