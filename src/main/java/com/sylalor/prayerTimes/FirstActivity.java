/*
 * Runs the home screen: it shows the current Gregorian and Hijri dates in the toolbar, computes
 * the day's prayer and related times for one stored place, and offers tiles that open other
 * screens. A place comes from geo-IP, place search, the map picker or offline country lists, and
 * every path ends in getTime; the online paths first fetch the UTC offset in googleTimeZone. The
 * place label, coordinates, offset, country code and calculation settings are kept in preferences.
 * The shown date, the calendar, the time strings and the views sit in static fields shared by
 * getTime, getHijriDate, notification, the date-change receiver and the date picker fragment.
 * onResume must run english_arabic_date before getTime, because getTime and getHijriDate read the
 * date and calendar it sets.
 */
package com.sylalor.prayerTimes;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidfung.geoip.ServicesManager;
import com.androidfung.geoip.model.GeoIpResponseModel;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.sylalor.calendar.CalendarActivity;
import com.sylalor.compass.CompassActivity;
import com.sylalor.gregoriantohijri.HijriCalendar;
import com.sylalor.necessary.db.DatabaseAccessor;
import com.sylalor.necessary.db.DatabaseHelper;
import com.sylalor.necessary.utils.Constants;
import com.sylalor.necessary.utils.MyContextWrapper;
import com.sylalor.necessary.utils.Utils;
import com.sylalor.prayerTimes.model.Districts;
import com.sylalor.prayerTimes.model.Divisions;
import com.sylalor.prayerTimes.model.States;
import com.sylalor.prayerTimes.model.Upazillas;
import com.sylalor.quran_bangla.QuranActivity;
import com.sylalor.quran_bangla.R;
import com.sylalor.search.SearchQuranActivity;
import com.sylalor.settings.SettingsActivity;
import com.sylalor.verses_bookmark.VersesBookmarkActivity;
import com.elmeria.views.FastScrollRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so one onClick handles the eight tiles and both city views. Most
 * state lives in static fields so the static getTime, notification and receiver can reach the
 * views without an instance.
 */
public class FirstActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Holds both date labels. Its click listener, set in english_arabic_date, opens
     * DatePickerDialogTheme4, and setHeightOfViews subtracts its measured height.
     */
    public static Toolbar toolbar;
    /**
     * Date currently shown, with set_month zero-based as in Calendar. It is set to today by
     * english_arabic_date and the date-change receiver, and to the picked day by onDateSet.
     * getHijriDate and notification read it.
     */
    private static int set_day, set_month, set_year;
    private String set_currentDate;
    public static TextView tv_arabic_date, tv_english_date;


    private static final String LOG_TAG = "DRWG";
    private static final int DATE_DIALOG_ID = 999;
    /**
     * Day the prayer times are computed for. english_arabic_date and the receiver reset it to now,
     * and onDateSet moves it to the picked day; it stays null until english_arabic_date first runs
     * in onResume.
     */
    static Calendar calendar;
    private final int LOCATION_REQUEST_CODE = 12;
    /**
     * Two top panels that swap: select_city shows while no city is stored, and prayerView shows
     * once getTime has a non-empty address.
     */
    private static View select_city, prayerView;
    public static final int MAP_POIS_BUTTON_REQUEST_CODE = 2;
    private static final int REQUEST_CODE_AUTOCOMPLETE = 3;
    private static final int REQUEST_CHECK_LOCATION_SETTINGS = 1;
    /**
     * StatesRecyclerAdapter reads this list directly, so the search watcher must replace the list
     * before it installs a new adapter.
     */
    private ArrayList<States> statesList = new ArrayList<>();
    private StatesRecyclerAdapter statesRecyclerAdapter;
    private FastScrollRecyclerView statesRecyclerView;
    private ArrayList<Upazillas> upazillasList;
    private UpazillasRecyclerAdapter upazillasRecyclerAdapter;
    private FastScrollRecyclerView upazillasRecyclerView;
    private ArrayList<Divisions> divisionsList;
    private DivisionsRecyclerAdapter divisionsRecyclerAdapter;
    private FastScrollRecyclerView divisionsRecyclerView;
    private ArrayList<Districts> districtsList;
    private DistrictsRecyclerAdapter districtsRecyclerAdapter;
    private FastScrollRecyclerView districtsRecyclerView;
    private String TAG = "DREG";
    /**
     * Formatted times filled by getTime or getSalatTimeForNotification and read by notification
     * and by getHijriDate (sunset only). "--:--" marks a time PrayTime could not produce.
     */
    private static String tahajjut, fajr, sunrise, ishraq, diprohor, juhr, asr, sunset, magrib, isha;
    private static TextView tvCity, tvSahri, tvFajr, tvSunrise, tvIshraq, tvDiprohor, tvJuhr, tvAsr, tvSunset, tvMagrib, tvIsha;
    private Dialog dialog;
    private LinearLayout layoutQuran, layoutBookmark, layoutSearch, layoutHafizi, layoutSalat, layoutSettings, layoutCompass, layoutCalendar;
    /**
     * Static reference used by the static helpers and by the date picker fragment; it is
     * reassigned in onCreate, getCountry and getDivisions.
     */
    private static Activity activity;
    /**
     * Built in setUpLocation together with builder and locationSettingsTask.
     * displayLocationSettingsRequest creates builder and task only if they are still null, and
     * otherwise reuses them.
     */
    private LocationRequest locationRequest;
    private LocationSettingsRequest.Builder builder;
    private Task<LocationSettingsResponse> locationSettingsTask;
    private static final int REQUEST_PLACE_PICKER = 30;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    ProgressBar progressBar;

    private GoogleApiClient googleApiClient;
    private String[] location_permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Wraps the base context with the "bn" locale before any resources load, so this activity's
     * strings and layouts resolve in Bangla.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(MyContextWrapper.wrap(base, "bn"));
    }

    /**
     * Wires views and listeners, stores display metrics once, and starts location setup. The times
     * themselves are filled in onResume, which also runs after the first onCreate.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_first);
        activity = FirstActivity.this;
        initChannels();

        // getDeviceHeight fills both keys together. If either is empty they were never stored, so
        // both are measured once and kept across launches.
        String device_height = Utils.getString(activity, "device_height");
        String device_width = Utils.getString(activity, "device_width_dp");

        if (device_height.equals("") || device_width.equals("")) {
            getDeviceHeight();
        }

        // setHeightOfViews subtracts the status bar height. Below Lollipop, a placeholder view in
        // the layout is made visible and its height is read instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = com.sylalor.prayerTimes.utils.Utils.getStatusBarHeight(activity);
        } else {
            View statusBarView = findViewById(R.id.nokol_statusbar);
            statusBarView.setVisibility(View.VISIBLE);
            statusBarHeight = statusBarView.getHeight();
        }

        init();
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        tv_english_date = toolbar.findViewById(R.id.tv_english_date);
        tv_arabic_date = toolbar.findViewById(R.id.tv_arabic_date);

        select_city = findViewById(R.id.select_city);
        prayerView = findViewById(R.id.prayerView);

        tvCity = prayerView.findViewById(R.id.tvCity);
        progressBar = prayerView.findViewById(R.id.progressBar);

        tvSahri = prayerView.findViewById(R.id.tvSahriTime);
        tvFajr = prayerView.findViewById(R.id.tvFajrTime);
        tvSunrise = prayerView.findViewById(R.id.tvSunriseTime);
        tvIshraq = prayerView.findViewById(R.id.tvIshraqTime);
        tvDiprohor = prayerView.findViewById(R.id.tvDiprohorTime);
        tvJuhr = prayerView.findViewById(R.id.tvJuhrTime);
        tvAsr = prayerView.findViewById(R.id.tvAsrTime);
        tvSunset = prayerView.findViewById(R.id.tvSunsetTime);
        tvMagrib = prayerView.findViewById(R.id.tvMagribTime);
        tvIsha = prayerView.findViewById(R.id.tvIshaTime);

        layoutQuran = findViewById(R.id.layoutQuran);
        layoutBookmark = findViewById(R.id.layoutBookmark);
        layoutSearch = findViewById(R.id.layoutSearch);
        layoutHafizi = findViewById(R.id.layoutHafizi);
        layoutSalat = findViewById(R.id.layoutSalat);
        layoutSettings = findViewById(R.id.layoutSettings);
        layoutCompass = findViewById(R.id.layoutCompass);
        layoutCalendar = findViewById(R.id.layoutCalendar);

        layoutQuran.setOnClickListener(this);
        layoutBookmark.setOnClickListener(this);
        layoutSearch.setOnClickListener(this);
        layoutHafizi.setOnClickListener(this);
        layoutSalat.setOnClickListener(this);
        layoutSettings.setOnClickListener(this);
        layoutCompass.setOnClickListener(this);
        layoutCalendar.setOnClickListener(this);

        select_city.setOnClickListener(this);
        tvCity.setOnClickListener(this);


        // Resets the once-per-creation flag that advertisement checks; onDestroy and exitApp set
        // it back to 1.
        Constants.SHOW_MAIN_AD = 0;

        setUpLocation();
        // Posted, so the toolbar has been measured when its height is read.
        toolbar.post(this::setHeightOfViews);

        // When a city is already stored, prayerView is shown at once; otherwise select_city stays
        // visible until getTime supplies an address.
        if (!TextUtils.isEmpty(com.sylalor.prayerTimes.utils.Utils.getString(activity, "city_name"))) {
            select_city.setVisibility(View.GONE);
            prayerView.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Set in onCreate and read later by setHeightOfViews, which runs from a post on the toolbar.
     */
    private int statusBarHeight = 0;

    /**
     * Sizes the two top panels from the screen height and the eight tiles from the screen width.
     * It runs after the toolbar is measured, so toolbar.getHeight() is meaningful here.
     */
    private void setHeightOfViews() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;

        // The height left after the toolbar and status bar is split into 3.15 parts. For example,
        // a 1920 px screen with a 168 px toolbar and a 72 px status bar gives (1920 − 240) / 3.15
        // ≈ 533.3, rounded to 533 for each top panel.
        int divideViews = 3;
        double nextDivide = 0.15;
        double dheight = deviceHeight - (toolbar.getHeight() + statusBarHeight);
        dheight = dheight / (divideViews + nextDivide);
        int panelHeight = (int) Math.round(dheight);

        setHeight(select_city, panelHeight);
        setHeight(prayerView, panelHeight);


        // Tiles sit two per row, so each gets half the screen width minus layoutQuran's horizontal
        // margins, and a height of 0.7 of that. For example, 1080 px wide with 16 px of margins
        // gives (540 − 16) × 0.7 = 366.8, rounded to 367. All eight tiles get the height computed
        // from layoutQuran's margins.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutQuran.getLayoutParams();
        int deviceWidthForGridView = (deviceWidth / 2) - (params.leftMargin + params.rightMargin);
        float tileHeightRatio = 0.7F;
        int height = Math.round(deviceWidthForGridView * tileHeightRatio);

        View[] liveViews = new View[]{layoutQuran, layoutBookmark, layoutSearch, layoutHafizi, layoutSalat, layoutSettings, layoutCompass, layoutCalendar};
        for (View view : liveViews) {
            setHeight(view, height);
        }

    }

    /**
     * Changes the view's existing LayoutParams object in place. The view must already have params,
     * and the new height takes effect when the view is next laid out.
     */
    private void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
    }

    /**
     * Seeds the Arabic font size only while none is stored (-1). The thresholds test
     * Utils.getWidth from the widest down: 650 fails 720, meets 600 and gets 38, while anything
     * under 400 gets 30.
     */
    private void init() {
        if (Utils.getMyInt(activity, "arabic_font_size") == -1) {
            if (Utils.getWidth(activity) >= 720) {
                Utils.putInt(activity, "arabic_font_size", 42);
            } else if (Utils.getWidth(activity) >= 600) {
                Utils.putInt(activity, "arabic_font_size", 38);
            } else if (Utils.getWidth(activity) >= 400) {
                Utils.putInt(activity, "arabic_font_size", 33);
            } else {
                Utils.putInt(activity, "arabic_font_size", 30);
            }
        }
    }


    /**
     * Despite its key name, "device_height" receives the screen diagonal in inches, and
     * "device_width_dp" receives the smaller of width and height in dp. For example, 1080 × 1920
     * px at density 3 is 360 × 640 dp, so 360 is stored; at 441 dpi on both axes the sides are
     * 2.449 and 4.354 inches, and the diagonal is about 4.995.
     */
    private void getDeviceHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float yInches = height / metrics.ydpi;
        float xInches = width / metrics.xdpi;
        float dpWidth = width / metrics.density;
        float dpHeight = height / metrics.density;

        float smallestWidth = Math.min(dpWidth, dpHeight);

        Utils.putString(activity, "device_width_dp", String.valueOf(smallestWidth));
        double diagonalInches = Math.sqrt((xInches * xInches) + (yInches * yInches));
        Utils.putString(activity, "device_height", String.valueOf(diagonalInches));
    }


    /**
     * Builds the Play services client with the location API and starts it connecting. It then
     * prepares a high-accuracy request (1000 ms interval, 500 ms fastest) and starts the
     * asynchronous settings check whose task displayLocationSettingsRequest later listens to.
     */
    private void setUpLocation() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API).build();
        if (!googleApiClient.isConnected() || !googleApiClient.isConnecting()) {
            googleApiClient.connect();
        }

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(500);

        builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        locationSettingsTask = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

    }

    /**
     * Channel id shared by initChannels and notification. On Android 8+ the channel must exist
     * before notification posts to it.
     */
    private static final String CHANNEL_ID = "default";

    /**
     * Runs only on API 26+, where notifications must name a channel. The channel is low importance
     * with no sound or vibration, matching the silent ongoing notification. Creating an existing
     * id again does not reset the user's settings for that channel, so running this on every
     * onCreate is harmless.
     */
    private void initChannels() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Channel name", NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("Channel description");
        channel.setVibrationPattern(null);
        channel.setSound(null, null);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Counts resumes in preferences and, once enough have passed, tries to show an ad at most once
     * per activity creation through the SHOW_MAIN_AD flag.
     */
    private void advertisement() {

        // Shows only when the stored counter is above 4, a city is stored, and SHOW_MAIN_AD is
        // still 0. If Utils.iAd is loaded it is shown and the flag is set to 1; otherwise the
        // prayer-times helper takes over and the flag is left unchanged.
        if (com.sylalor.prayerTimes.utils.Utils.getPrayerInt(FirstActivity.activity, "willShowAd") > 4 && !TextUtils.isEmpty(com.sylalor.prayerTimes.utils.Utils.getString(FirstActivity.activity, "city_name")) && Constants.SHOW_MAIN_AD == 0) {
            if (Utils.iAd != null && Utils.iAd.isLoaded()) {
                Utils.iAd.show();
                Constants.SHOW_MAIN_AD = 1;
            } else {
                com.sylalor.prayerTimes.utils.Utils.checkAdMobInternetAndShow(FirstActivity.activity);
            }
        }
        // The counter rises on every call whether or not anything was shown, so it keeps growing
        // across resumes.
        com.sylalor.prayerTimes.utils.Utils.putInt(FirstActivity.activity, "willShowAd", com.sylalor.prayerTimes.utils.Utils.getPrayerInt(FirstActivity.activity, "willShowAd") + 1);

    }

    /**
     * Delegates to setPermissionsRequest, which re-checks the whole permission set itself instead
     * of reading grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        setPermissionsRequest(requestCode);
    }

    /**
     * Handles two request codes. A location grant leads on to the place picker; a storage grant
     * opens the Hafizi screen with IS_FROM_HOME set. A refusal shows a snackbar anchored on tvCity
     * or layoutHafizi that carries the same request code. Any other code does nothing, which lets
     * onActivityResult call this for every result.
     */
    private void setPermissionsRequest(int requestCode) {
        if (requestCode == LOCATION_REQUEST_CODE) {
            if (com.sylalor.prayerTimes.utils.Utils.isAllPermissionsGranted(activity, location_permissions)) {
                getLocation();
            } else {
                com.sylalor.prayerTimes.utils.Utils.setSnackbarPermission(activity, tvCity, getResources().getString(R.string.location_permission), requestCode);
            }
        } else if (requestCode == Constants.STORAGE_REQUEST_CODE_HAFIZI) {
            if (com.sylalor.prayerTimes.utils.Utils.isAllPermissionsGranted(activity, Constants.sd_card_permissions)) {
                Constants.IS_FROM_HOME = true;
                Utils.openHafiziActivity(activity, true);
            } else {
                com.sylalor.prayerTimes.utils.Utils.setSnackbarPermission(activity, layoutHafizi, getResources().getString(R.string.hafizi_permission), requestCode);
            }
        }

    }



    /**
     * Resets calendar and the set_* fields to now, then writes both toolbar labels. The Hijri
     * label here uses whatever sunset was last computed; getTime rewrites it once the new sunset
     * is known.
     */
    private void english_arabic_date() {
        calendar = Calendar.getInstance();
        set_year = calendar.get(Calendar.YEAR);
        set_month = calendar.get(Calendar.MONTH);
        set_day = calendar.get(Calendar.DAY_OF_MONTH);

        String hijri_date = getHijriDate();
        tv_arabic_date.setText(com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(hijri_date) + " হিঃ");
        set_currentDate = com.sylalor.prayerTimes.utils.Utils.getMyCurrentDate();
        tv_english_date.setText(com.sylalor.prayerTimes.utils.Utils.getBanglaMonthWeek(com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(set_currentDate)) + " ইং");

        // Each call reinstalls the listener. Tapping the toolbar shows the picker through the
        // platform FragmentManager, which matches DatePickerDialogTheme4's
        // android.app.DialogFragment base.
        toolbar.setOnClickListener(view -> {
            DatePickerDialogTheme4 dialog = new DatePickerDialogTheme4();
            dialog.show(getFragmentManager(), "Theme 4");
        });
    }


    /**
     * Runs on first start and on every return. It seeds default calculation settings once,
     * refreshes the dates, then either looks for a location (none stored) or recomputes times for
     * the stored one, and finally counts toward the ad.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyContextWrapper.wrap(activity, "bn");
        Constants.IS_FROM_HOME = false;

        PrayTime prayers = new PrayTime();

        // getPrayerInt returns -1 for a setting never stored. In that case the Karachi method,
        // Hanafi Asr and angle-based high-latitude adjustment become the defaults, and the *_POS
        // keys store the matching positions 1, 1 and 3.
        if (com.sylalor.prayerTimes.utils.Utils.getPrayerInt(activity, Constants.CALCULATION_METHOD_POS) == -1) {
            com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.CALCULATION_METHOD, prayers.Karachi);
            com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.CALCULATE_ASR_TIME, prayers.Hanafi);
            com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.LATITUDE_ADJUSTMENT, prayers.AngleBased);
            com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.CALCULATION_METHOD_POS, 1);
            com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.CALCULATE_ASR_TIME_POS, 1);
            com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.LATITUDE_ADJUSTMENT_POS, 3);

        }

        english_arabic_date();

        // With no stored city: if a network is available, the geo-IP lookup runs with the spinner
        // showing; otherwise the offline country chooser opens.
        if (TextUtils.isEmpty(com.sylalor.prayerTimes.utils.Utils.getString(activity, "city_name"))) {
            if (com.sylalor.prayerTimes.utils.Utils.isNetworkAvailable(activity)) {
                progressBar.setVisibility(View.VISIBLE);
                getTimeFromInternet();
            } else {
                getTimeFromOfflineList();
            }
        } else {
            // The stored values come back as floats, because getTime saved them with putFloat.
            getTime(com.sylalor.prayerTimes.utils.Utils.getString(activity, "city_name"), com.sylalor.prayerTimes.utils.Utils.getFloat(activity, "latitude"), com.sylalor.prayerTimes.utils.Utils.getFloat(activity, "longitude"), com.sylalor.prayerTimes.utils.Utils.getFloat(activity, "timezone"), calendar);
            // Only when countryCode returns 0 does this screen listen for date changes and post
            // the notification in getTime and onPause. Registration is wrapped so that any failure
            // is only logged.
            if (com.sylalor.prayerTimes.utils.Utils.countryCode(activity) == 0) {
                try {
                    registerReceiver(m_timeChangedReceiver, s_intentFilter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        advertisement();

        if (!googleApiClient.isConnected() || !googleApiClient.isConnecting()) {
            googleApiClient.connect();
        }

    }

    /**
     * Looks up the device's approximate location by IP through Retrofit, then hands the
     * coordinates to googleTimeZone to get the offset, because geo-IP supplies no offset used
     * here.
     */
    private void getTimeFromInternet() {
        Call<GeoIpResponseModel> call = ServicesManager.getGeoIpService().getGeoIp();
        call.enqueue(new Callback<GeoIpResponseModel>() {
            // Retrofit on Android delivers callbacks on the main thread, so the views and toasts
            // are touched directly.
            @Override
            public void onResponse(Call<GeoIpResponseModel> call, Response<GeoIpResponseModel> response) {
                try {
                    GeoIpResponseModel geoIpResponseModel = response.body();
                    // A null body, for example from a non-success HTTP status, only hides the
                    // spinner and shows no message.
                    if (geoIpResponseModel == null) {
                        progressBar.setVisibility(View.GONE);
                        return;
                    }
                    // The region name is used as the city. The place label is "region, country",
                    // and getTime later stores it as city_name.
                    String city = geoIpResponseModel.getRegionName();
                    String country = geoIpResponseModel.getCountry();
                    String country_code = geoIpResponseModel.getCountryCode();
                    double latitude = geoIpResponseModel.getLatitude();
                    double longitude = geoIpResponseModel.getLongitude();

                    String place = city + ", " + country;
                    Log.d("KLKL", place + ", " + country_code);

                    // countryCalc returns calculation settings for a country code. A first element
                    // of -1 means no settings exist for that country, so the user is told prayer
                    // times are not available there.
                    int[] countryCalc = com.sylalor.prayerTimes.utils.Utils.countryCalc(country_code);
                    if (countryCalc[0] != -1) {
                        googleTimeZone(place, latitude, longitude, country_code);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, getResources().getString(R.string.praytime_not_added), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }

            // A toast appears in both branches. Only when no city is stored does it fall back to
            // the offline chooser, so a location already on screen stays.
            @Override
            public void onFailure(Call<GeoIpResponseModel> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                t.toString();
                if (TextUtils.isEmpty(com.sylalor.prayerTimes.utils.Utils.getString(activity, "city_name"))) {
                    Toast.makeText(activity, getResources().getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
                    getTimeFromOfflineList();
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Public entry to the offline chooser. It first closes whatever dialog the dialog field holds.
     */
    public void getTimeFromOfflineList() {
        dismissDialog(FirstActivity.activity, dialog);
        getCountry();
    }


    /**
     * Dialog of four countries. Bangladesh leads to the division, district and upazila lists; the
     * others lead to a states list with a fixed UTC offset in hours (5.5, 5.0 and 4.5, as passed).
     * Each choice closes this dialog before the next one replaces the dialog field.
     */
    private void getCountry() {

        activity = FirstActivity.this;

        dismissDialog(FirstActivity.activity, dialog);
        dialog = new Dialog(activity, R.style.animDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_country);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.findViewById(R.id.layout_bd).setOnClickListener(v -> {
            dismissDialog(activity, dialog);
            getDivisions();
        });

        dialog.findViewById(R.id.layout_in).setOnClickListener(v -> {
            dismissDialog(activity, dialog);
            getStates("india", "IN", 5.5f);
        });

        dialog.findViewById(R.id.layout_pk).setOnClickListener(v -> {
            dismissDialog(activity, dialog);
            getStates("pakistan", "PK", 5.0f);
        });
        dialog.findViewById(R.id.layout_af).setOnClickListener(v -> {
            dismissDialog(activity, dialog);
            getStates("afghanistan", "AF", 4.5f);
        });
        showDialog();

    }

    /**
     * Shows whatever the dialog field currently holds, so callers must assign it first. An
     * exception from show, such as one caused by a window token that is gone, is only logged.
     */
    private void showDialog() {
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Offers four ways to set the city: geo-IP, offline lists, place search and map picker. Both
     * layouts chosen by connectivity must contain all four ids, because each is looked up
     * unconditionally.
     */
    private void selectCity() {

        dialog = new Dialog(activity, R.style.animDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (com.sylalor.prayerTimes.utils.Utils.isNetworkAvailable(activity)) {
            dialog.setContentView(R.layout.dialog_city_online);
        } else {
            dialog.setContentView(R.layout.dialog_city_offline);
        }

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        // The online options re-check the network at tap time, since it may have changed after the
        // dialog opened.
        dialog.findViewById(R.id.tv_gps).setOnClickListener(view -> {
            dialog.dismiss();

            if (com.sylalor.prayerTimes.utils.Utils.isNetworkAvailable(activity)) {
                progressBar.setVisibility(View.VISIBLE);
                getTimeFromInternet();
            } else {
                Toast.makeText(activity, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }

        });

        // No explicit dismiss is needed: getTimeFromOfflineList dismisses the dialog field, which
        // still refers to this dialog at that moment.
        dialog.findViewById(R.id.tv_city).setOnClickListener(view -> getTimeFromOfflineList());

        dialog.findViewById(R.id.tv_search).setOnClickListener(view -> {
            dialog.dismiss();
            if (com.sylalor.prayerTimes.utils.Utils.isNetworkAvailable(activity)) {
                getTimeFromGoogleLocationSearch();
            } else {
                Toast.makeText(activity, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        });

        dialog.findViewById(R.id.tv_map).setOnClickListener(view -> {
            dialog.dismiss();
            if (com.sylalor.prayerTimes.utils.Utils.isNetworkAvailable(activity)) {
                // getLocation runs here only when checkPermissions returns true. The grant path
                // through LOCATION_REQUEST_CODE in setPermissionsRequest also ends in getLocation.
                if (com.sylalor.prayerTimes.utils.Utils.checkPermissions(activity, location_permissions, LOCATION_REQUEST_CODE)) {
                    getLocation();
                }
            } else {
                Toast.makeText(activity, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        });
        showDialog();

    }

    /**
     * Makes sure the location settings allow high-accuracy fixes before a place is picked. On
     * success it checks the permission and opens the picker. When a resolution is possible, the
     * system dialog is launched and its outcome returns to onActivityResult under
     * REQUEST_CHECK_LOCATION_SETTINGS, which calls this method again on RESULT_OK.
     */
    private void displayLocationSettingsRequest(final Context context) {

        if (builder == null) {
            builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
        }

        if (locationSettingsTask == null) {
            locationSettingsTask = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        }

        locationSettingsTask.addOnCompleteListener(task -> {

            try {
                LocationSettingsResponse response = task.getResult(ApiException.class);
                Log.i(TAG, "All location settings are satisfied.");
                if (com.sylalor.prayerTimes.utils.Utils.checkPermissions(activity, location_permissions, LOCATION_REQUEST_CODE)) {
                    getLocation();
                }
            } catch (ApiException ex) {
                switch (ex.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Cast to a resolvable exception.
                            ResolvableApiException resolvable = (ResolvableApiException) ex;
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            resolvable.startResolutionForResult((Activity) context, REQUEST_CHECK_LOCATION_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    // Settings that cannot be fixed from the app are only logged. Other status
                    // codes have no case and are ignored.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /**
     * Delegates to locationClick, which opens the place picker; both the permission path and the
     * settings path use this entry.
     */
    private void getLocation() {
        locationClick();
    }

    /**
     * Launches the Play services place picker; the chosen place returns to onActivityResult under
     * REQUEST_PLACE_PICKER. A repairable Play services problem shows the standard error dialog,
     * and an unavailable one shows a toast.
     */
    private void locationClick() {
        try {
            PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
            Intent placePickerIntent = intentBuilder.build(activity);
            startActivityForResult(placePickerIntent, REQUEST_PLACE_PICKER);
        } catch (GooglePlayServicesRepairableException e) {
            GoogleApiAvailability.getInstance().getErrorDialog(this, e.getConnectionStatusCode(), PLAY_SERVICES_RESOLUTION_REQUEST).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            Toast.makeText(activity, "Google Play Services is not available.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens full-screen place autocomplete. Its result is handled together with the picker's
     * result in onActivityResult under REQUEST_CODE_AUTOCOMPLETE.
     */
    private void getTimeFromGoogleLocationSearch() {
        try {
            PlaceAutocomplete.IntentBuilder autocompleteIntentBuilder = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN);
            Intent autocompleteIntent = autocompleteIntentBuilder.build(activity);
            startActivityForResult(autocompleteIntent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (GooglePlayServicesRepairableException e) {
            Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(FirstActivity.this, e.getConnectionStatusCode(), 0);
            errorDialog.show();
        } catch (GooglePlayServicesNotAvailableException e) {
            String message = "Google Play Services is not available: " + GoogleApiAvailability.getInstance().getErrorString(e.errorCode);
            Log.e(TAG, message);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the results of the settings resolution, the place search and the map picker, then
     * passes every request code on to the permission handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHECK_LOCATION_SETTINGS:
                if (resultCode == Activity.RESULT_OK) {
                    displayLocationSettingsRequest(FirstActivity.this);
                }
                break;
            case REQUEST_CODE_AUTOCOMPLETE:
            case REQUEST_PLACE_PICKER:

                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // PlacePicker.getPlace reads the place for both request codes.
                        Place selectedPlace = PlacePicker.getPlace(activity, data);
                        LatLng latLng = selectedPlace.getLatLng();
                        // Reverse-geocodes the point with Locale.UK to get its country code, using
                        // only the first match. An empty list, or any exception from these calls,
                        // ends in the same error toast.
                        Geocoder geocoder = new Geocoder(activity, Locale.UK);
                        List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                        if (addresses.size() > 0) {
                            String country_code = addresses.get(0).getCountryCode();
                            int[] countryCalc = com.sylalor.prayerTimes.utils.Utils.countryCalc(country_code);

                            if (countryCalc[0] != -1) {
                                // The place's address text becomes the label, and googleTimeZone
                                // supplies the offset before the times are computed.
                                googleTimeZone(selectedPlace.getAddress().toString(), latLng.latitude, latLng.longitude, country_code);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(activity, getResources().getString(R.string.praytime_not_added), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(activity, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                    }
                } else if (resultCode == PlacePicker.RESULT_ERROR) {
                    Log.e(TAG, "Error: Status = " + PlacePicker.getStatus(this, data).toString());
                }
                break;
            default:
                break;
        }

        // This re-checks permissions for results returned under the permission request codes
        // (LOCATION_REQUEST_CODE and STORAGE_REQUEST_CODE_HAFIZI). These do not collide with the
        // codes in the switch above, so the two paths never run for the same result.
        setPermissionsRequest(requestCode);

    }

    /**
     * Fetches the UTC offset for a point, updates the calculation settings if the country changed,
     * and computes the times. Volley delivers both listeners on the main thread, so the spinner
     * and toasts are updated directly.
     */
    void googleTimeZone(final String address, final double latitude, final double longitude, final String country_code) {
        progressBar.setVisibility(View.VISIBLE);
        final RequestQueue requestQueue = Volley.newRequestQueue(activity);
        // The coordinates go into the query of a POST to the time zone service, which answers with
        // JSON carrying status and gmtOffset.
        String url = "http://api.timezonedb.com/v2/get-time-zone?key=YOUR_TIMEZONEDB_API_KEY&format=json&by=position&lat=" + latitude + "&lng=" + longitude;
        Log.d(LOG_TAG, "lat=" + latitude + "&lng=" + longitude);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(LOG_TAG, "Response is: " + response);
                // Each call creates its own queue and stops it in both listeners, so no queue
                // outlives its single request.
                requestQueue.stop();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equalsIgnoreCase("OK")) {
                        int gmtOffset = jsonObject.getInt("gmtOffset");
                        // gmtOffset is in seconds. For example, 19800 / 3600.0 = 5.5 hours, the
                        // form PrayTime takes.
                        double timezone = gmtOffset / 3600.0;
                        PrayTime prayers = new PrayTime();

                        // Calculation settings are rewritten only when the country differs from
                        // the stored one, so a user's own choices survive picking another place in
                        // the same country. Elements 0 to 3 of countryCalc are stored as method,
                        // method position, Asr setting and Asr position.
                        if (!com.sylalor.prayerTimes.utils.Utils.getString(activity, "country_code").equals(country_code)) {
                            int[] countryCalc = com.sylalor.prayerTimes.utils.Utils.countryCalc(country_code);
                            com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.CALCULATION_METHOD, countryCalc[0]);
                            com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.CALCULATION_METHOD_POS, countryCalc[1]);
                            com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.CALCULATE_ASR_TIME, countryCalc[2]);
                            com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.CALCULATE_ASR_TIME_POS, countryCalc[3]);
                            com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.LATITUDE_ADJUSTMENT, prayers.AngleBased);
                            com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.LATITUDE_ADJUSTMENT_POS, 3);
                        }

                        // Stored after the comparison above, so the next call compares against
                        // this country; getTime's first-run seeding also reads it.
                        com.sylalor.prayerTimes.utils.Utils.putString(activity, "country_code", country_code);
                        getTime(address, latitude, longitude, timezone, calendar);
                    } else {
                        Toast.makeText(activity, getResources().getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

        }, new com.android.volley.Response.ErrorListener() {

            // Any Volley error, including a timeout after the retry, stops the queue, shows a
            // toast and hides the spinner; nothing is stored.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(LOG_TAG, error.toString());
                requestQueue.stop();
                Toast.makeText(activity, getResources().getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
        // Timeout 15000 ms, one retry, backoff multiplier 1.0. Volley grows the timeout by timeout
        // × multiplier, so the retry waits 30000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        requestQueue.add(stringRequest);

    }

    /**
     * Shows a searchable, non-cancelable list of one country's states from the table named by
     * table_name. The country code and fixed offset are handed to each row's click handler.
     * Besides choosing a row, the close icon is the only way out.
     */
    private void getStates(final String table_name, final String country_code, float GMT_TIMEZONE) {

        // Widens the float offset to double; offsets such as 5.5f and 4.5f are exact in binary, so
        // no rounding creeps in.
        final double timezone = GMT_TIMEZONE * 1.0;

        dialog = new Dialog(activity, R.style.animDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_states);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.findViewById(R.id.iv_close).setOnClickListener(view -> dialog.dismiss());

        // An empty filter returns the whole table; the watcher below queries again with the typed
        // text.
        statesList = DatabaseAccessor.getAllStates(table_name, "");
        statesRecyclerView = dialog.findViewById(R.id.cityRecyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        statesRecyclerView.setLayoutManager(layoutManager);
        statesRecyclerAdapter = new StatesRecyclerAdapter(country_code, timezone);
        statesRecyclerView.setAdapter(statesRecyclerAdapter);

        EditText editText = dialog.findViewById(R.id.etSearchStates);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The list must be replaced before the new adapter is set, because the adapter
                // reads statesList when it binds. A fresh adapter is built on every edit instead
                // of notifying the old one.
                statesList = DatabaseAccessor.getAllStates(table_name, editable.toString());
                statesRecyclerAdapter = new StatesRecyclerAdapter(country_code, timezone);
                statesRecyclerView.setAdapter(statesRecyclerAdapter);
            }
        });

        showDialog();

    }

    /**
     * First step of the Bangladesh drill-down. Each tap computes times for the division and then
     * opens getDistricts.
     */
    private void getDivisions() {
        activity = FirstActivity.this;
        dialog = new Dialog(activity, R.style.animDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_city);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView tvSelectCity = dialog.findViewById(R.id.tvSelectCity);
        tvSelectCity.setText(getResources().getString(R.string.select_division));
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(view -> dialog.dismiss());
        divisionsList = DatabaseAccessor.getAllDivisions();
        divisionsRecyclerView = dialog.findViewById(R.id.cityRecyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        divisionsRecyclerView.setLayoutManager(layoutManager);
        divisionsRecyclerAdapter = new DivisionsRecyclerAdapter();
        divisionsRecyclerView.setAdapter(divisionsRecyclerAdapter);
        showDialog();

    }

    /**
     * Lists the districts whose parent is Constants.CITY_ID, the division id stored by the
     * preceding division tap.
     */
    private void getDistricts() {

        dialog = new Dialog(activity, R.style.animDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_city);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView tvSelectCity = dialog.findViewById(R.id.tvSelectCity);
        tvSelectCity.setText(getResources().getString(R.string.select_district));
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        districtsList = DatabaseAccessor.getAllDistrictsByDivisionId(Constants.CITY_ID);
        districtsRecyclerView = dialog.findViewById(R.id.cityRecyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        districtsRecyclerView.setLayoutManager(layoutManager);
        districtsRecyclerAdapter = new DistrictsRecyclerAdapter();
        districtsRecyclerView.setAdapter(districtsRecyclerAdapter);
        showDialog();
    }

    /**
     * Lists the upazillas under Constants.CITY_ID, the district id stored by the district tap.
     * name is that district's Bangla name; when it equals the dhaka string, the title and the row
     * labels say thana instead of upazila.
     */
    private void getUpazillas(String name) {

        dialog = new Dialog(activity, R.style.animDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_city);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        String title = name.equals(getResources().getString(R.string.dhaka)) ? getResources().getString(R.string.select_thana) : getResources().getString(R.string.select_upazilla);
        TextView tvSelectCity = dialog.findViewById(R.id.tvSelectCity);
        tvSelectCity.setText(title);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        upazillasList = DatabaseAccessor.getAllUpazillasByDistrictId(Constants.CITY_ID);
        upazillasRecyclerView = dialog.findViewById(R.id.cityRecyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        upazillasRecyclerView.setLayoutManager(layoutManager);
        upazillasRecyclerAdapter = new UpazillasRecyclerAdapter(name);
        upazillasRecyclerView.setAdapter(upazillasRecyclerAdapter);
        showDialog();
    }

    /**
     * Central computation. It seeds settings on the first run, configures PrayTime from the stored
     * settings, persists the place, derives ten display strings from seven raw times, and updates
     * the panels, notification and Hijri label. It is static, so it works only after onCreate has
     * set activity and the views.
     */
    private static void getTime(final String address, double latitude, double longitude, double timezone, Calendar calendar) {

        PrayTime prayers = new PrayTime();
        // Runs once per install. The first computation seeds the method, Asr and latitude settings
        // from countryCalc for the stored country code; later calls keep whatever is stored.
        if (!Utils.getBoolean(activity, "isFirstPrayerSettings")) {
            Utils.putBoolean(activity, "isFirstPrayerSettings", true);

            int[] countryCalc = com.sylalor.prayerTimes.utils.Utils.countryCalc(com.sylalor.prayerTimes.utils.Utils.getString(activity, "country_code"));
            com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.CALCULATION_METHOD, countryCalc[0]);
            com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.CALCULATION_METHOD_POS, countryCalc[1]);
            com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.CALCULATE_ASR_TIME, countryCalc[2]);
            com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.CALCULATE_ASR_TIME_POS, countryCalc[3]);
            com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.LATITUDE_ADJUSTMENT, prayers.AngleBased);
            com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.LATITUDE_ADJUSTMENT_POS, 3);
        }

        tvCity.setText(address);
        // Time12NS yields 12-hour text without a suffix, which is why getHijriDate appends " pm"
        // to sunset before parsing it.
        prayers.setTimeFormat(prayers.Time12NS);
        prayers.setCalcMethod(com.sylalor.prayerTimes.utils.Utils.getPrayerInt(activity, Constants.CALCULATION_METHOD));
        prayers.setAsrJuristic(com.sylalor.prayerTimes.utils.Utils.getPrayerInt(activity, Constants.CALCULATE_ASR_TIME));
        prayers.setAdjustHighLats(com.sylalor.prayerTimes.utils.Utils.getPrayerInt(activity, Constants.LATITUDE_ADJUSTMENT));

        // Zero tuning for all seven times; the display shifts are applied afterward through
        // getActualTime.
        prayers.tune(new int[]{0, 0, 0, 0, 0, 0, 0});

        // Persisted before computing, so onResume, the notification path and the date picker reuse
        // this place. Storing as float keeps only float precision of the coordinates.
        com.sylalor.prayerTimes.utils.Utils.putString(activity, "city_name", address);
        com.sylalor.prayerTimes.utils.Utils.putFloat(activity, "latitude", (float) latitude);
        com.sylalor.prayerTimes.utils.Utils.putFloat(activity, "longitude", (float) longitude);
        com.sylalor.prayerTimes.utils.Utils.putFloat(activity, "timezone", (float) timezone);

        // Seven results are read below. Index 0 feeds tahajjut and fajr, 1 feeds sunrise and
        // ishraq, and 2 feeds diprohor and juhr; then 3 is asr, 4 sunset, 5 magrib and 6 isha.
        ArrayList prayerTimes = prayers.getPrayerTimes(calendar, latitude,   // lat
                longitude,  // lng
                timezone); // timezone
        Log.d(LOG_TAG, prayerTimes.get(0) + " : " + prayerTimes.get(1) + " : " + prayerTimes.get(2) + " : " + prayerTimes.get(3) + " : " + prayerTimes.get(4) + " : " + prayerTimes.get(5) + " : " + prayerTimes.get(6));


        boolean showToast = false;

        // A result containing "--" is one PrayTime could not compute: its derived fields become
        // "--:--" and a single toast is shown at the end. Otherwise getActualTime derives each
        // shown time from the raw value with an offset string and a direction; for example,
        // tahajjut uses "8" and "before" on index 0.
        if (String.valueOf(prayerTimes.get(0)).contains("--")) {
            tahajjut = "--:--";
            fajr = "--:--";
            showToast = true;
        } else {
            tahajjut = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(0)), "8", "before");
            fajr = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(0)), "0", "after");
        }

        if (String.valueOf(prayerTimes.get(1)).contains("--")) {
            sunrise = "--:--";
            ishraq = "--:--";
            showToast = true;
        } else {
            sunrise = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(1)), "1", "before");
            ishraq = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(1)), "15", "after");
        }

        if (String.valueOf(prayerTimes.get(2)).contains("--")) {
            diprohor = "--:--";
            juhr = "--:--";
            showToast = true;
        } else {
            diprohor = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(2)), "2", "before");
            juhr = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(2)), "1", "after");
        }
        if (String.valueOf(prayerTimes.get(3)).contains("--")) {
            asr = "--:--";
            showToast = true;
        } else {
            asr = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(3)), "0", "after");
        }

        if (String.valueOf(prayerTimes.get(4)).contains("--")) {
            sunset = "--:--";
            showToast = true;
        } else {
            sunset = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(4)), "0", "before");
        }

        if (String.valueOf(prayerTimes.get(5)).contains("--")) {
            magrib = "--:--";
            showToast = true;
        } else {
            magrib = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(5)), "1", "after");
        }
        if (String.valueOf(prayerTimes.get(6)).contains("--")) {
            isha = "--:--";
            showToast = true;
        } else {
            isha = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(6)), "0", "after");
        }

        if (showToast) {
            Toast.makeText(activity, activity.getResources().getString(R.string.salat_time_error), Toast.LENGTH_LONG).show();
        }

        // Digits are converted to Bangla and wrapped in <big>, and Html.fromHtml turns that into
        // spanned text for each label.
        tvSahri.setText(Html.fromHtml("<big>" + com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(tahajjut) + "</big>"), TextView.BufferType.SPANNABLE);
        tvFajr.setText(Html.fromHtml("<big>" + com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(fajr) + "</big>"), TextView.BufferType.SPANNABLE);
        tvSunrise.setText(Html.fromHtml("<big>" + com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(sunrise) + "</big>"), TextView.BufferType.SPANNABLE);
        tvIshraq.setText(Html.fromHtml("<big>" + com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(ishraq) + "</big>"), TextView.BufferType.SPANNABLE);
        tvDiprohor.setText(Html.fromHtml("<big>" + com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(diprohor) + "</big>"), TextView.BufferType.SPANNABLE);
        tvJuhr.setText(Html.fromHtml("<big>" + com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(juhr) + "</big>"), TextView.BufferType.SPANNABLE);
        tvAsr.setText(Html.fromHtml("<big>" + com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(asr) + "</big>"), TextView.BufferType.SPANNABLE);
        tvSunset.setText(Html.fromHtml("<big>" + com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(sunset) + "</big>"), TextView.BufferType.SPANNABLE);
        tvMagrib.setText(Html.fromHtml("<big>" + com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(magrib) + "</big>"), TextView.BufferType.SPANNABLE);
        tvIsha.setText(Html.fromHtml("<big>" + com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(isha) + "</big>"), TextView.BufferType.SPANNABLE);

        Log.d("DRREGG", address + "\n"
                + "Tahajjut: " + tahajjut + ";\n"
                + "Fajr: " + fajr + ";\n"
                + "Sunrise: " + sunrise + ";\n"
                + "Ishraq: " + ishraq + ";\n"
                + "Diprohor: " + diprohor + ";\n"
                + "Juhr: " + juhr + ";\n"
                + "Asar: " + asr + ";\n"
                + "Sunset: " + sunset + ";\n"
                + "Maghrib: " + magrib + ";\n"
                + "Isha: " + isha + ";\n");

        // An empty address leaves the panels as they are. Otherwise the times panel replaces the
        // prompt and, where countryCode is 0, the ongoing notification is refreshed with the new
        // times.
        if (!TextUtils.isEmpty(address)) {
            FirstActivity.select_city.setVisibility(View.GONE);
            FirstActivity.prayerView.setVisibility(View.VISIBLE);

            if (com.sylalor.prayerTimes.utils.Utils.countryCode(FirstActivity.activity) == 0) {
                notification();
            }
        }

        // Recomputed here because the Hijri day depends on sunset, which has only just been set.
        String hijri_date = getHijriDate();
        tv_arabic_date.setText(com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(hijri_date) + " হিঃ");

    }

    /**
     * Formats a zone's raw offset as hours plus hundredths of an hour. For example, +5:30 gives
     * hours 5, minutes 30 and percent 50, so "05.50". getRawOffset excludes daylight time.
     */
    private static String displayTimeZone(TimeZone tz) {

        long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
        long minutes = Math.abs(TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) - TimeUnit.HOURS.toMinutes(hours));
        int percent = (int) (minutes * 100 / 60);
        minutes = percent;

        String value = String.format("%02d.%02d", hours, minutes);
        Log.d(LOG_TAG, value);
        return value;
    }

    /**
     * Returns the last stored activity, or null before any onCreate.
     */
    public static Context getAppContext() {
        return FirstActivity.activity;
    }

    /**
     * Same mapping as getTime, for the stored place and the current calendar, but with no toast,
     * no UI and nothing stored. The date-change receiver uses it before refreshing the
     * notification.
     */
    private static void getSalatTimeForNotification() {
        PrayTime prayers = new PrayTime();
        prayers.setTimeFormat(prayers.Time12NS);
        prayers.setCalcMethod(com.sylalor.prayerTimes.utils.Utils.getPrayerInt(activity, Constants.CALCULATION_METHOD));
        prayers.setAsrJuristic(com.sylalor.prayerTimes.utils.Utils.getPrayerInt(activity, Constants.CALCULATE_ASR_TIME));
        prayers.setAdjustHighLats(com.sylalor.prayerTimes.utils.Utils.getPrayerInt(activity, Constants.LATITUDE_ADJUSTMENT));
        prayers.tune(new int[]{0, 0, 0, 0, 0, 0, 0});

        double latitude = com.sylalor.prayerTimes.utils.Utils.getFloat(activity, "latitude");
        double longitude = com.sylalor.prayerTimes.utils.Utils.getFloat(activity, "longitude");
        double timezone = com.sylalor.prayerTimes.utils.Utils.getFloat(activity, "timezone");


        ArrayList<String> prayerTimes = prayers.getPrayerTimes(calendar, latitude, longitude, timezone);
        Log.d("DREG", prayerTimes.get(0));

        if (String.valueOf(prayerTimes.get(0)).contains("--")) {
            tahajjut = "--:--";
            fajr = "--:--";
        } else {
            tahajjut = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(0)), "8", "before");
            fajr = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(0)), "0", "after");
        }

        if (String.valueOf(prayerTimes.get(1)).contains("--")) {
            sunrise = "--:--";
            ishraq = "--:--";
        } else {
            sunrise = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(1)), "1", "before");
            ishraq = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(1)), "15", "after");
        }

        if (String.valueOf(prayerTimes.get(2)).contains("--")) {
            diprohor = "--:--";
            juhr = "--:--";
        } else {
            diprohor = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(2)), "2", "before");
            juhr = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(2)), "1", "after");
        }
        if (String.valueOf(prayerTimes.get(3)).contains("--")) {
            asr = "--:--";
        } else {
            asr = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(3)), "0", "after");
        }

        if (String.valueOf(prayerTimes.get(4)).contains("--")) {
            sunset = "--:--";
        } else {
            sunset = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(4)), "0", "before");
        }

        if (String.valueOf(prayerTimes.get(5)).contains("--")) {
            magrib = "--:--";
        } else {
            magrib = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(5)), "1", "after");
        }
        if (String.valueOf(prayerTimes.get(6)).contains("--")) {
            isha = "--:--";
        } else {
            isha = com.sylalor.prayerTimes.utils.Utils.getActualTime(String.valueOf(prayerTimes.get(6)), "0", "after");
        }
    }

    /**
     * Posts or replaces an ongoing, silent notification showing the date and five daily times from
     * the static fields, so those fields must be filled first. Tapping it brings FirstActivity
     * back with CLEAR_TOP and SINGLE_TOP. Afterwards it initialises and manages the database.
     */
    private static void notification() {

        try {
            RemoteViews remoteViews = new RemoteViews(FirstActivity.activity.getPackageName(), R.layout.notification);
            remoteViews.setImageViewResource(R.id.image, R.mipmap.salat_small);
            // set_month + 1 converts Calendar's zero-based month; the date text is upper-cased
            // with Locale.US.
            remoteViews.setTextViewText(R.id.tvDate, com.sylalor.prayerTimes.utils.Utils.getNotificationDate(set_day, set_month + 1, set_year).toUpperCase(Locale.US));

            // Text is enlarged only when the stored smallest width is at least 350 dp. A missing
            // or non-numeric stored value throws here, and the outer catch skips the whole
            // notification.
            double width = Double.parseDouble(Utils.getString(FirstActivity.activity, "device_width_dp"));
            String openTag = "", closeTag = "";
            if (width >= 350.0) {
                openTag = "<big>";
                closeTag = "</big>";
            }
            remoteViews.setTextViewText(R.id.tvFajrTime, Html.fromHtml(openTag + com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(fajr) + closeTag));
            remoteViews.setTextViewText(R.id.tvFajrTime, Html.fromHtml(openTag + com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(fajr) + closeTag));
            remoteViews.setTextViewText(R.id.tvJuhrTime, Html.fromHtml(openTag + com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(juhr) + closeTag));
            remoteViews.setTextViewText(R.id.tvAsrTime, Html.fromHtml(openTag + com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(asr) + closeTag));
            remoteViews.setTextViewText(R.id.tvMagribTime, Html.fromHtml(openTag + com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(magrib) + closeTag));
            remoteViews.setTextViewText(R.id.tvIshaTime, Html.fromHtml(openTag + com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(isha) + closeTag));

            // The builder uses CHANNEL_ID, so on Android 8+ the silent low-importance channel from
            // initChannels applies.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(FirstActivity.activity, CHANNEL_ID);
            mBuilder.setSmallIcon(R.mipmap.salat_small);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setColor(FirstActivity.activity.getResources().getColor(R.color.primaryColor));
            }
            // Ongoing, so the user cannot swipe it away; vibration and sound are cleared to keep
            // it silent on older versions too.
            mBuilder.setOngoing(true);
            mBuilder.setStyle(new NotificationCompat.BigTextStyle());
            mBuilder.setContent(remoteViews);
            mBuilder.setVibrate(null);
            mBuilder.setSound(null, AudioManager.STREAM_NOTIFICATION);


            Intent notificationIntent = new Intent(FirstActivity.activity, FirstActivity.class);


            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent contentIntent = PendingIntent.getActivity(FirstActivity.activity, 0, notificationIntent, 0);

            Notification notification = mBuilder.build();
            notification.contentIntent = contentIntent;
            NotificationManager mNotificationManager = (NotificationManager) FirstActivity.activity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                // The fixed id 1 means each call updates the same notification instead of adding
                // another.
                mNotificationManager.notify(1, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs whether or not the notification succeeded; exceptions here are swallowed without
        // logging.
        try {
            DatabaseAccessor.initDB(activity);
            DatabaseHelper.manageDatabase(activity);
        } catch (Exception e) {
        }

    }

    /**
     * Builds the Hijri date for set_year, set_month and set_day plus the user's adjustment. The
     * day is chosen by comparing the current time with the last computed sunset, so the result
     * depends on when getTime last ran.
     */
    private static String getHijriDate() {

        int hourNow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minuteNow = Calendar.getInstance().get(Calendar.MINUTE);
        String HOUR_OF_DAY = hourNow < 10 ? "0" + hourNow : hourNow + "";
        String MINUTE = minuteNow < 10 ? "0" + minuteNow : minuteNow + "";
        String salat_now = HOUR_OF_DAY + ":" + MINUTE;
        // Sunset is 12-hour text without a suffix, so " pm" is appended, the text is parsed with
        // "hh:mm aa", and it is formatted again as 24-hour "HH:mm"; for example "6:12" becomes
        // "18:12". A "--:--" sunset fails to parse and leaves newSunsetTime null.
        SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm aa");
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
        String newSunsetTime = null;
        try {
            newSunsetTime = displayFormat.format(parseFormat.parse(sunset + " pm"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.d("DREGGGG", salat_now + "    " + sunset + "   " + com.sylalor.prayerTimes.utils.Utils.getEnglishNumber(newSunsetTime));


        // The stored Hijri adjustment (default 0) is added to the Gregorian day before conversion;
        // for example, day 10 with adjustment 1 gives hijri_day 11.
        int hijri_day = set_day + com.zentadex.necessary.utility.Utils.getInt(activity, Constants.HIJRI_DATE_ADJUSTMENT, 0);
        // With a usable sunset, isTimeBetweenTwoTime(sunset, now) being true selects hijri_day − 1
        // and false selects hijri_day; without a usable sunset, hijri_day − 1 is used. For
        // hijri_day 11 that means 10 or 11. set_month + 1 gives the 1-based month HijriCalendar
        // receives.
        HijriCalendar hijriCalendar = newSunsetTime != null && !newSunsetTime.isEmpty() && !newSunsetTime.contains("--") ? com.sylalor.prayerTimes.utils.Utils.isTimeBetweenTwoTime(newSunsetTime, salat_now) ? new HijriCalendar(set_year, set_month + 1, hijri_day - 1) : new HijriCalendar(set_year, set_month + 1, hijri_day) : new HijriCalendar(set_year, set_month + 1, hijri_day - 1);
        String hijri_date = hijriCalendar.getHicriTakvim();


        // For stored country code "BD", a Hijri string containing one specific Bangla month name,
        // and set_year equal to one fixed year, each case above is moved one day further back.
        if (com.sylalor.prayerTimes.utils.Utils.getString(activity, "country_code").equals("BD") && hijri_date.contains("সফর") && set_year == 2019) {
            if (newSunsetTime != null && !newSunsetTime.isEmpty() && !newSunsetTime.contains("--")) {
                if (com.sylalor.prayerTimes.utils.Utils.isTimeBetweenTwoTime(newSunsetTime, salat_now)) {
                    hijriCalendar = new HijriCalendar(set_year, set_month + 1, hijri_day - 2);
                } else {
                    hijriCalendar = new HijriCalendar(set_year, set_month + 1, hijri_day - 1);
                }
            } else {
                hijriCalendar = new HijriCalendar(set_year, set_month + 1, hijri_day - 2);
            }

            hijri_date = hijriCalendar.getHicriTakvim();
        }

        return hijri_date;
    }

    /**
     * Skips dismissal once the activity is destroyed (API 17+) or finishing (older versions),
     * where dismissing a dialog can throw. A null or hidden dialog is also ignored.
     */
    private static void dismissDialog(Activity main_activity, Dialog dialog) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (main_activity.isDestroyed()) return;
        } else {
            if (main_activity.isFinishing()) return;
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Static so that it can call the static notification helpers. It is registered in onResume and
     * unregistered in onPause, so it only sees date changes while this screen is in the
     * foreground.
     */
    private static BroadcastReceiver m_timeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The calendar and the day fields are reset to now before recomputing, so the ongoing
            // notification moves to the new day. The on-screen times are left as they are.
            if (action.equals(Intent.ACTION_DATE_CHANGED)) {
                calendar = Calendar.getInstance();
                set_year = calendar.get(Calendar.YEAR);
                set_month = calendar.get(Calendar.MONTH);
                set_day = calendar.get(Calendar.DAY_OF_MONTH);
                getSalatTimeForNotification();
                notification();
            }
        }
    };

    /**
     * When countryCode is 0, the notification is refreshed with the latest times and the receiver
     * is removed. unregisterReceiver throws if onResume never registered it, for example when no
     * city is stored, hence the catch. The Play services client is disconnected, and onResume
     * connects it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (com.sylalor.prayerTimes.utils.Utils.countryCode(activity) == 0) {
            notification();
            try {
                unregisterReceiver(m_timeChangedReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Matches only ACTION_DATE_CHANGED; it is built once in the static block below.
     */
    private static final IntentFilter s_intentFilter;

    static {
        s_intentFilter = new IntentFilter();
        s_intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
    }

    /**
     * Routes every tile tap. Salat, Compass and Calendar need a stored city_name and show a toast
     * otherwise. IS_FROM_HOME is set before the screens that read it, and onResume clears it
     * again.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Both the prompt panel and the city label reopen the chooser, closing any dialog
            // still open first.
            case R.id.select_city:
            case R.id.tvCity:
                dismissDialog(activity, dialog);
                selectCity();
                break;
            case R.id.layoutQuran:
                startActivity(new Intent(activity, QuranActivity.class));
                break;
            case R.id.layoutBookmark:
                Constants.IS_FROM_HOME = true;
                startActivity(new Intent(activity, VersesBookmarkActivity.class));
                break;
            case R.id.layoutSearch:
                Constants.IS_FROM_HOME = true;
                startActivity(new Intent(activity, SearchQuranActivity.class));
                break;
            case R.id.layoutHafizi:
                Constants.IS_FROM_HOME = true;
                Utils.openHafiziActivity(activity, true);
                break;
            case R.id.layoutSalat:

                if (TextUtils.isEmpty(com.sylalor.prayerTimes.utils.Utils.getString(activity, "city_name"))) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.set_city_first_for_prayer_screen), Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(activity, PrayerTime30Days.class));
                }

                break;
            case R.id.layoutSettings:

                dialogSettings();
                break;
            case R.id.layoutCompass:

                if (TextUtils.isEmpty(com.sylalor.prayerTimes.utils.Utils.getString(activity, "city_name"))) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.set_city_first_for_compass_screen), Toast.LENGTH_SHORT).show();
                } else {
                    // The compass receives the stored coordinates as doubles in a Bundle under
                    // "lat" and "lng".
                    Intent intent = new Intent(this, CompassActivity.class);
                    Bundle bundle = new Bundle();
                    double lat = com.sylalor.prayerTimes.utils.Utils.getFloat(activity, "latitude");
                    double lng = com.sylalor.prayerTimes.utils.Utils.getFloat(activity, "longitude");

                    bundle.putDouble("lat", lat);
                    bundle.putDouble("lng", lng);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                break;
            case R.id.layoutCalendar:
                if (TextUtils.isEmpty(com.sylalor.prayerTimes.utils.Utils.getString(activity, "city_name"))) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.set_city_first_for_calendar_screen), Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, CalendarActivity.class));
                }

                break;
        }
    }

    /**
     * Bottom-anchored sheet with two entries, each closing the sheet before starting its settings
     * screen; the Quran entry also sets IS_FROM_HOME.
     */
    private void dialogSettings() {
        dialog = new Dialog(activity, R.style.animDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_settings);
        dialog.setCancelable(true);
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.y = 0; // make sure that there is no margin top/bottom
        wlp.dimAmount = 0.0f; // make the backdrop not to dim
        wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        window.setAttributes(wlp);

        TextView tvSalatSettings = dialog.findViewById(R.id.tv_salat_settings);
        TextView tvQuranSettings = dialog.findViewById(R.id.tv_quran_settings);

        tvSalatSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog(activity, dialog);
                startActivity(new Intent(activity, com.sylalor.prayerTimes.PrayerSettingsActivity.class));
            }
        });

        tvQuranSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog(activity, dialog);
                Constants.IS_FROM_HOME = true;
                startActivity(new Intent(activity, SettingsActivity.class));
            }
        });
        showDialog();
    }

    /**
     * Back never goes straight to the system; exitApp requires a second press.
     */
    @Override
    public void onBackPressed() {
        exitApp();
    }

    /**
     * Sets SHOW_MAIN_AD to 1, so advertisement shows nothing until the next onCreate resets it to
     * 0.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constants.SHOW_MAIN_AD = 1;
    }


    /**
     * True for 3 seconds after a first back press.
     */
    private boolean isBackPressedOnce;

    /**
     * The first press shows a toast and arms the flag, and a Handler clears it 3000 ms later. A
     * second press inside that window finishes the activity. For example, presses at 0 s and 2 s
     * exit, while presses at 0 s and 4 s only show the toast twice.
     */
    private void exitApp() {
        Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        if (!isBackPressedOnce) {
            toast.setText("Press again to exit");
            toast.show();
            isBackPressedOnce = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBackPressedOnce = false;
                }
            }, 3000);

        } else if (isBackPressedOnce) {
            toast.cancel();

            Constants.SHOW_MAIN_AD = 1;

            finish();
        }
    }

    // StatesRecyclerAdapter class
    class StatesRecyclerAdapter extends RecyclerView.Adapter<StatesRecyclerAdapter.StatesViewHolder> {
        /**
         * Country code and offset of the country chosen in getCountry; they apply to whichever row
         * is tapped.
         */
        String country_code;
        double timezone;

        public StatesRecyclerAdapter(String country_code, double timezone) {
            this.country_code = country_code;
            this.timezone = timezone;
        }

        @NonNull
        @Override
        public StatesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(FirstActivity.this).inflate(R.layout.layout_cityname, viewGroup, false);
            return new StatesViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StatesViewHolder statesViewHolder, int i) {
            statesViewHolder.tvCityName.setText(statesList.get(i).getName());
        }

        @Override
        public int getItemCount() {
            // Null-safe count, since statesList is replaced as a whole on each search.
            return statesList != null ? statesList.size() : 0;
        }

        class StatesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView tvCityName;

            StatesViewHolder(@NonNull View itemView) {
                super(itemView);
                tvCityName = itemView.findViewById(R.id.tvCityName);
                tvCityName.setOnClickListener(this);
            }

            /**
             * Stores the region's id, offset and country code, then overwrites the calculation
             * settings from countryCalc even if the country is unchanged, computes the times and
             * closes the list. getAdapterPosition indexes the statesList current at tap time.
             */
            @Override
            public void onClick(View v) {
                Constants.CITY_ID = statesList.get(getAdapterPosition()).getId();
                String name = statesList.get(getAdapterPosition()).getName();
                double latitude = statesList.get(getAdapterPosition()).getLatitude();
                double longitude = statesList.get(getAdapterPosition()).getLongitude();
                com.sylalor.prayerTimes.utils.Utils.putFloat(activity, "timezone", (float) timezone);

                Log.d("LKLK", " : " + timezone);

                com.sylalor.prayerTimes.utils.Utils.putString(activity, "country_code", country_code);
                PrayTime prayers = new PrayTime();
                int[] countryCalc = com.sylalor.prayerTimes.utils.Utils.countryCalc(country_code);
                com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.CALCULATION_METHOD, countryCalc[0]);
                com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.CALCULATION_METHOD_POS, countryCalc[1]);
                com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.CALCULATE_ASR_TIME, countryCalc[2]);
                com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.CALCULATE_ASR_TIME_POS, countryCalc[3]);
                com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.LATITUDE_ADJUSTMENT, prayers.AngleBased);
                com.sylalor.prayerTimes.utils.Utils.putInt(activity, Constants.LATITUDE_ADJUSTMENT_POS, 3);

                // Only Afghanistan rows get the country appended; for example, a row named X
                // becomes "X, Afghanistan".
                String place = country_code.equals("AF") ? name + ", " + "Afghanistan" : name;

                getTime(place, latitude, longitude, timezone, calendar);
                dismissDialog(activity, dialog);

            }
        }
    }

    /**
     * The adapters below read the outer list fields directly, so each list must be loaded before
     * its adapter is set.
     */
    class DivisionsRecyclerAdapter extends RecyclerView.Adapter<DivisionsRecyclerAdapter.DivisionsViewHolder> {

        @NonNull
        @Override
        public DivisionsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(FirstActivity.this).inflate(R.layout.layout_cityname, viewGroup, false);
            return new DivisionsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DivisionsViewHolder divisionsViewHolder, int i) {
            divisionsViewHolder.tvCityName.setText(divisionsList.get(i).getBn_name());
        }

        @Override
        public int getItemCount() {
            return divisionsList.size();
        }

        class DivisionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView tvCityName;

            DivisionsViewHolder(@NonNull View itemView) {
                super(itemView);
                tvCityName = itemView.findViewById(R.id.tvCityName);
                tvCityName.setOnClickListener(this);
            }

            /**
             * Fixes the offset at 6.0 hours and the country at "BD", computes times for the
             * division labelled with the division prefix string, then opens its districts;
             * calculation settings are not rewritten here. The round trip through preferences
             * returns 6.0 unchanged, because 6.0 is exact as a float.
             */
            @Override
            public void onClick(View v) {
                Constants.CITY_ID = divisionsList.get(getAdapterPosition()).getId();
                String name = getResources().getString(R.string.division) + divisionsList.get(getAdapterPosition()).getBn_name();
                double latitude = divisionsList.get(getAdapterPosition()).getLatitude();
                double longitude = divisionsList.get(getAdapterPosition()).getLongitude();
                double timezone = 6.0;

                com.sylalor.prayerTimes.utils.Utils.putFloat(activity, "timezone", (float) timezone);

                timezone = com.sylalor.prayerTimes.utils.Utils.getFloat(activity, "timezone");
                com.sylalor.prayerTimes.utils.Utils.putString(activity, "country_code", "BD");
                getTime(name, latitude, longitude, timezone, calendar);
                dismissDialog(activity, dialog);

                getDistricts();
            }
        }
    }

    class DistrictsRecyclerAdapter extends RecyclerView.Adapter<DistrictsRecyclerAdapter.DistrictsViewHolder> {

        @NonNull
        @Override
        public DistrictsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(FirstActivity.this).inflate(R.layout.layout_cityname, viewGroup, false);
            return new DistrictsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DistrictsViewHolder districtsViewHolder, int i) {
            districtsViewHolder.tvCityName.setText(districtsList.get(i).getBn_name());
        }

        @Override
        public int getItemCount() {
            return districtsList.size();
        }

        class DistrictsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView tvCityName;

            DistrictsViewHolder(@NonNull View itemView) {
                super(itemView);
                tvCityName = itemView.findViewById(R.id.tvCityName);
                tvCityName.setOnClickListener(this);
            }

            /**
             * The label extends the stored city_name, which the division tap has just set, giving
             * "<division label>; <district prefix><district>". The stored offset is reused, and
             * then the upazillas of this district open with its Bangla name.
             */
            @Override
            public void onClick(View v) {
                Constants.CITY_ID = districtsList.get(getAdapterPosition()).getId();
                String name = com.sylalor.prayerTimes.utils.Utils.getString(activity, "city_name") + "; " + getResources().getString(R.string.district) + districtsList.get(getAdapterPosition()).getBn_name();
                double latitude = districtsList.get(getAdapterPosition()).getLatitude();
                double longitude = districtsList.get(getAdapterPosition()).getLongitude();
                double timezone = com.sylalor.prayerTimes.utils.Utils.getFloat(activity, "timezone");
                getTime(name, latitude, longitude, timezone, calendar);
                dismissDialog(activity, dialog);

                getUpazillas(districtsList.get(getAdapterPosition()).getBn_name());
            }
        }
    }

    class UpazillasRecyclerAdapter extends RecyclerView.Adapter<UpazillasRecyclerAdapter.UpazillasViewHolder> {

        /**
         * Only decides between thana and upazila wording in the title and row labels.
         */
        private String district_name;

        public UpazillasRecyclerAdapter(String name) {
            this.district_name = name;
        }

        @NonNull
        @Override
        public UpazillasViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(FirstActivity.this).inflate(R.layout.layout_cityname, viewGroup, false);
            return new UpazillasViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull UpazillasViewHolder upazillasViewHolder, int i) {
            upazillasViewHolder.tvCityName.setText(upazillasList.get(i).getBn_name());
        }

        @Override
        public int getItemCount() {
            return upazillasList.size();
        }

        class UpazillasViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView tvCityName;

            UpazillasViewHolder(@NonNull View itemView) {
                super(itemView);
                tvCityName = itemView.findViewById(R.id.tvCityName);
                tvCityName.setOnClickListener(this);
            }

            /**
             * Appends ";\n" plus the thana or upazila prefix and the name to the stored label, so
             * the final label spans two lines: division and district on the first, the upazila on
             * the second.
             */
            @Override
            public void onClick(View v) {
                String name = com.sylalor.prayerTimes.utils.Utils.getString(activity, "city_name") + ";\n" + getResources().getString(district_name.equals(getResources().getString(R.string.dhaka)) ? R.string.thana : R.string.upazila) + upazillasList.get(getAdapterPosition()).getBn_name();
                double latitude = upazillasList.get(getAdapterPosition()).getLatitude();
                double longitude = upazillasList.get(getAdapterPosition()).getLongitude();
                double timezone = com.sylalor.prayerTimes.utils.Utils.getFloat(activity, "timezone");
                getTime(name, latitude, longitude, timezone, calendar);
                dismissDialog(activity, dialog);
            }
        }
    }

    /**
     * Platform DialogFragment that picks a day and recomputes the dates and times through the
     * outer statics. It is a static class so the framework can recreate it without an outer
     * instance.
     */
    public static class DatePickerDialogTheme4 extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * Opens on set_year, set_month and set_day, the date currently shown; the month is
         * zero-based for both Calendar and DatePickerDialog. On N and later the Holo light look
         * comes from a theme resource, and before that from the older theme constant.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year = set_year,
                    month = set_month,
                    day = set_day;
            DatePickerDialog datePickerDialog;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                datePickerDialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, this, year, month, day);
            } else {
                datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, this, year, month, day);
            }
            return datePickerDialog;
        }

        /**
         * Updates the shared date, the Hijri label (using the last computed sunset) and the
         * English label, moves calendar to the picked day, then recomputes times for the stored
         * place. The calendar change lasts until english_arabic_date resets it on the next
         * onResume.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            set_year = year;
            set_month = month;
            set_day = day;

            String hijri_date = getHijriDate();
            tv_arabic_date.setText(com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(hijri_date) + " " + getResources().getString(R.string.hijri_short_form));
            String selectedDate = com.sylalor.prayerTimes.utils.Utils.getMySelectedDate(day, month + 1, year);
            tv_english_date.setText(com.sylalor.prayerTimes.utils.Utils.getBanglaMonthWeek(com.sylalor.prayerTimes.utils.Utils.getBanglaNumber(selectedDate)) + " " + getResources().getString(R.string.eng));

            Log.d("MIMI", set_month + "-" + set_day + "-" + set_year);
            SimpleDateFormat inputFormat = new SimpleDateFormat("M-d-yyyy", Locale.ENGLISH);
            try {
                // month + 1 because the format "M-d-yyyy" is 1-based; for example, month index 2
                // and day 5 give "3-5-" followed by the year. A parse failure leaves calendar on
                // its previous day.
                Date date = inputFormat.parse((set_month + 1) + "-" + set_day + "-" + set_year);
                calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String city = com.sylalor.prayerTimes.utils.Utils.getString(activity, "city_name");
            double latitude = com.sylalor.prayerTimes.utils.Utils.getFloat(activity, "latitude");
            double longitude = com.sylalor.prayerTimes.utils.Utils.getFloat(activity, "longitude");
            double timezone = com.sylalor.prayerTimes.utils.Utils.getFloat(activity, "timezone");

            int[] countryCalc = com.sylalor.prayerTimes.utils.Utils.countryCalc(com.sylalor.prayerTimes.utils.Utils.getString(activity, "country_code"));
            // If the stored country has no settings (countryCalc[0] == -1), the earlier times stay
            // on screen.
            if (countryCalc[0] != -1) {
                getTime(city, latitude, longitude, timezone, calendar);
            }
        }
    }

}
