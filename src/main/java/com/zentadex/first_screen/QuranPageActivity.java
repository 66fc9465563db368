/*
 * Shows a tabbed index of Quran pages, surahs, juz and bookmarks, and opens
 * QuranPageDetailsActivity at a chosen or last-read page. onCreate wires the views, then
 * LoadQuranListsTask fills the four lists from the static caches in Constants or from
 * DatabaseAccessor, builds the four fragments and attaches the pager when it finishes. Returning
 * from the details screen refreshes the last-read strip, reloads bookmarks when they changed and
 * paces interstitial ads through Constants.IS_SHOWN. The theme toggle, menu, right drawer, rating
 * prompt and a settings bottom sheet share this activity's fields. The sheet reaches the activity
 * through the static bottomSheetView.
 */
package com.zentadex.first_screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.sylalor.necessary.db.DatabaseHelper;
import com.sylalor.necessary.utils.DrawerClass;
import com.sylalor.quran_bangla.R;
import com.zentadex.model.QuranJuz;
import com.zentadex.model.QuranPage;
import com.zentadex.model.QuranSurah;
import com.zentadex.model.QuranType;
import com.zentadex.model.language.LocalizedString;
import com.zentadex.necessary.db.DatabaseAccessor;
import com.zentadex.necessary.utility.Constants;
import com.zentadex.necessary.utility.PermissionConstants;
import com.zentadex.necessary.utility.Permissions;
import com.zentadex.necessary.utility.QuranUtils;
import com.zentadex.necessary.utility.StoragePermissionActivity;
import com.zentadex.necessary.utility.Theme;
import com.zentadex.necessary.utility.Utils;
import com.zentadex.necessary.utility.language.LanguageChange;
import com.zentadex.necessary.utility.language.LanguageUtils;
import com.zentadex.necessary.utility.settings.HafiziQuranSettings;
import com.zentadex.quran_page_screen.QuranPageDetailsActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The click listener is used only for the last-read strip; onClick ignores any other view id.
 */
public class QuranPageActivity extends StoragePermissionActivity implements View.OnClickListener {
    private Activity activity;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private AppBarLayout appBarLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Static and filled by updateTabTitles in the same order the fragments are added (page, surah,
     * juz, bookmark); getTabView indexes it by tab position, so it must be filled before
     * setupViewPager builds the custom tab views.
     */
    private static String[] tabTitles;
    private BookmarkFragment bookmarkFragment;
    private SurahFragment surahFragment;
    private JuzFragment juzFragment;
    private PagesFragment pagesFragment;
    private RelativeLayout mainLayout;
    private DrawerClass drawerClass;
    private LinearLayout linItemView;
    private RelativeLayout bannerAdRelativeLayout;
    private AppCompatTextView tvSuraNo;
    private AppCompatTextView tvSuraName;
    private AppCompatTextView tvSuraMeaning;
    private AppCompatImageView ivLastRead;
    private MenuItem action_settings;
    private MenuItem action_right_drawer;
    private MenuItem action_share;
    private MenuItem action_menu_overflow;
    private MenuItem action_more;
    private MenuItem action_night_mode;
    private MenuItem action_rating;
    private MenuItem action_feedback;
    private MenuItem action_last_read;
    /**
     * Request code for the details screen; onActivityResult acts only on results carrying it.
     */
    private int HAFIZI_REQUEST_CODE = 23;
    /**
     * Set by SettingsDialogFragment.onCreateView and cleared when the sheet is cancelled or
     * dismissed; initQuranPages does nothing while it is null.
     */
    private static View bottomSheetView;
    /**
     * False from the start of LoadQuranListsTask until the end of its onPostExecute; the last-read
     * menu action refuses to open the reader in that window.
     */
    private boolean loadingFinished;
    private ProgressBar progressBar;

    private QuranTypeAdapter quranTypeAdapter;
    private ArrayList<QuranType> quranTypes = new ArrayList<>();
    private ArrayList<QuranJuz> quranJuzs = new ArrayList<>();
    private ArrayList<QuranPage> quranPages = new ArrayList<>();
    private ArrayList<QuranSurah> quranSurahs = new ArrayList<>();
    private ArrayList<Integer> quranBookmarks = new ArrayList<>();
    private QuranType availableQuranTypeOnAsset;
    /**
     * Bookmark string captured just before the details screen opens, compared on return to decide
     * whether the bookmark tab must be reloaded.
     */
    private String storedBookmarks = "";
    /**
     * -1 means open at the saved page; any other value is saved as the current page before the
     * details screen starts.
     */
    private int pageNumber = -1;

    /**
     * Kept with adRunnable so onBackPressed can cancel an ad that is still waiting on its delay.
     */
    private Handler adHandler;
    private Runnable adRunnable;

    /**
     * Order matters here: the views are looked up by initAll before the task starts, because
     * onPreExecute hides tabLayout, viewPager and linItemView straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag keeps the display awake while this window is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        activity = this;

        setContentView(R.layout.qp_activity_main);

        // A failed database setup is only printed; the later DatabaseAccessor calls still run.
        try {
            DatabaseAccessor.initDB(this);
            DatabaseHelper.manageDatabase(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Restarting the ad counter at 0 means the first return from the details screen already
        // meets the every-third check in showAd.
        Constants.IS_SHOWN = 0;
        Utils.loadAdvertisement(activity);
        Utils.showBannerAd(activity);

        initAll();

        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them on the serial executor.
        new LoadQuranListsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Theming runs at once on the views found by initAll and does not wait for the lists to
        // load.
        loadTheme();
    }

    private void initAll() {
        mainLayout = findViewById(R.id.mainLayout);

        initToolbar();

        initRightDrawer();

        initViewPager();

        // Must run before loadTheme, which recolours linItemView and the last-read text views
        // assigned here.
        initLastRead();
    }

    private void showRatingDialog() {
        // The stored counter moves up by one on each call while it is between 0 and 400; -1, set
        // by the previously-rated button, stops prompts for good. The dialog appears when the
        // value before incrementing is 2 or a positive multiple of 10. For example 0 and 1 only
        // count up, 2 shows and becomes 3, 10 shows and becomes 11. 400 shows last and becomes
        // 401, and from then on nothing changes.
        if (Utils.getInt(activity, "showRatingsDialog") <= 400 && Utils.getInt(activity, "showRatingsDialog") != -1) {
            if (Utils.getInt(activity, "showRatingsDialog") == 2) {
                Utils.putInt(activity, "showRatingsDialog", Utils.getInt(activity, "showRatingsDialog") + 1);
                showRatings();
            } else {
                if ((Utils.getInt(activity, "showRatingsDialog") > 0) && (Utils.getInt(activity, "showRatingsDialog") % 10 == 0)) {
                    Utils.putInt(activity, "showRatingsDialog", Utils.getInt(activity, "showRatingsDialog") + 1);
                    showRatings();
                } else {
                    Utils.putInt(activity, "showRatingsDialog", Utils.getInt(activity, "showRatingsDialog") + 1);
                }
            }
        }
    }

    /**
     * Builds a themed rating prompt. The positive button opens the app link, and the neutral
     * button writes -1 into the counter so showRatingDialog never prompts again. No negative
     * button is set.
     */
    private void showRatings() {
        LocalizedString localizedString = LanguageUtils.getLocalizedString();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, Theme.isLightTheme() ? R.style.MyAlertDialogStyleLight : R.style.MyAlertDialogStyleDark);

        builder.setTitle(localizedString.getRateTitle())
                .setMessage(localizedString.getRateMessage())
                .setPositiveButton(Html.fromHtml("<big>" + localizedString.getRateNow() + "</big>"), (dialog, which) -> {
                    dialog.dismiss();
                    Utils.gotoLink(activity);
                })
                .setNeutralButton(localizedString.getPreviouslyRated(), (dialog, which) -> {
                    dialog.dismiss();
                    Utils.putInt(activity, "showRatingsDialog", -1);
                })
                .setIcon(Theme.isLightTheme() ? R.drawable.ic_app_rate : R.drawable.qp_ic_app_rate_white);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The dialog's buttons are only created once it has been shown, so the all-caps change
        // comes after show().
        alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
        alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        alertDialog.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).setAllCaps(false);
        alertDialog.show();
    }

    private void initToolbar() {
        appBarLayout = findViewById(R.id.appBarLayout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title TextView tvToolbarTitle is used instead of the built-in action bar title.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        tvToolbarTitle = findViewById(R.id.toolbar_title);

        // A tap anywhere on the toolbar opens the settings bottom sheet.
        toolbar.setOnClickListener((View view) -> initSettingsDialog());
    }

    private void setToolbarTitle() {
        // Looks up the type saved in settings; if none matches, the previous title is left as it
        // was.
        QuranType quranType = DatabaseAccessor.getSingleQuranType(HafiziQuranSettings.QuranType.getQuranType());
        if (quranType != null) {
            tvToolbarTitle.setText(quranType.getTitle());
        }
    }

    private void initViewPager() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // The adapter starts empty and gets its fragments later from loadViewPager. With this
        // behaviour only the visible fragment is moved to the resumed state.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Called from doInBackground, so it only creates fragments and adds them to the adapter's
     * lists; the adapter is attached to the ViewPager later, on the main thread. The order page,
     * surah, juz, bookmark fixes the tab indexes 0 to 3 that tabTitles and getTabView rely on.
     * Each bundle carries the list field as it stands after loadNecessaryThings.
     */
    private void loadViewPager() {
        Bundle pagesBundle = new Bundle();
        pagesBundle.putParcelableArrayList("key_quran_pages", quranPages);
        pagesFragment = new PagesFragment();
        pagesFragment.setArguments(pagesBundle);
        pagerAdapter.addFragment(pagesFragment, getString(R.string.tab_3));

        Bundle surahsBundle = new Bundle();
        surahsBundle.putParcelableArrayList("key_quran_surahs", quranSurahs);
        surahFragment = new SurahFragment();
        surahFragment.setArguments(surahsBundle);
        pagerAdapter.addFragment(surahFragment, getString(R.string.tab_1));

        Bundle juzsBundle = new Bundle();
        juzsBundle.putParcelableArrayList("key_quran_juzs", quranJuzs);
        juzFragment = new JuzFragment();
        juzFragment.setArguments(juzsBundle);
        pagerAdapter.addFragment(juzFragment, getString(R.string.tab_2));

        Bundle bookmarksBundle = new Bundle();
        bookmarksBundle.putIntegerArrayList("key_quran_bookmarks", quranBookmarks);
        bookmarkFragment = new BookmarkFragment();
        bookmarkFragment.setArguments(bookmarksBundle);
        pagerAdapter.addFragment(bookmarkFragment, getString(R.string.tab_4));
    }

    /**
     * The first call (true) attaches the adapter, restores the saved tab and keeps the three pages
     * beside the current one alive, so all four fragments stay built. Later calls refresh the
     * adapter and push lists into the fragments, reloading from the database only those whose flag
     * is true. Every call rebuilds the custom tab views at the end, which is how a theme change
     * recolours the tabs.
     */
    private void setupViewPager(boolean isNeedToSetAdapter, boolean isNeedToUpdatePages, boolean isNeedToUpdateSurahs, boolean isNeedToUpdateJuzs, boolean isNeedToUpdateBookmarks) {
        if (isNeedToSetAdapter) {
            viewPager.setAdapter(pagerAdapter);
            // The position restored is the one onPageSelected last saved.
            viewPager.setCurrentItem(HafiziQuranSettings.PageSuraParaBookmark.getCurrentPosition());
            viewPager.setOffscreenPageLimit(3);
        } else {
            pagerAdapter.notifyDataSetChanged();
            updatePages(isNeedToUpdatePages);
            updateSurahs(isNeedToUpdateSurahs);
            updateJuzs(isNeedToUpdateJuzs);
            updateBookmarks(isNeedToUpdateBookmarks);
        }

        // These colours only affect default tab text; the custom views set below get their colours
        // from setTabColorSize.
        tabLayout.setTabTextColors(Color.parseColor("#eccbcb"), Color.parseColor("#ffffff"));

        // setupWithViewPager rebuilds the tabs from the adapter's page titles and drops earlier
        // custom views, so the loop below has to set them again.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Saves the page so the next first-time setup reopens the same tab, then restyles
            // every tab so only the selected one gets the larger, selected colour.
            @Override
            public void onPageSelected(int position) {
                HafiziQuranSettings.PageSuraParaBookmark.saveCurrentPosition(position);

                tabLayout.getTabAt(position).select();

                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    updateTab(tabLayout.getTabAt(i), position == i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if (tab != null) {
                // isSelected here reflects the ViewPager's current item after setupWithViewPager.
                tab.setCustomView(pagerAdapter.getTabView(i, tab.isSelected()));
            }
        }
    }

    /**
     * Fetches the tab's current custom view through reflection, restyles its custom_text label for
     * the given selection state and sets it back. Reflection exceptions are only printed and leave
     * the tab as it was.
     */
    private void updateTab(TabLayout.Tab tab, boolean isSelected) {
        View v = null;
        try {
            Method method = TabLayout.Tab.class.getDeclaredMethod("getCustomView");
            method.setAccessible(true);
            v = (View) method.invoke(tab);
            if (v == null) {
                Log.v("DREG", "null");
            } else {
                Log.v("DREG", "ei tabview ta null paay");
            }

            TextView textView = v.findViewById(R.id.custom_text);

            setTabColorSize(isSelected, textView);

            tab.setCustomView(v);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * setTextSize takes sp units: 18 for the selected tab and 15 for the rest, with colours picked
     * by the light or dark theme.
     */
    private void setTabColorSize(boolean isSelected, TextView textView) {
        boolean isLight = Theme.isLightTheme();

        if (isSelected) {
            textView.setTextColor(getActualColor(isLight ? R.color.tablayout_text_selected_color_light : R.color.tablayout_text_selected_color_dark));
            textView.setTextSize(18);
        } else {
            textView.setTextColor(getActualColor(isLight ? R.color.tablayout_text_color_light : R.color.tablayout_text_color_dark));
            textView.setTextSize(15);
        }
    }

    /**
     * Titles must stay in the fragment order used by loadViewPager; when no localized strings
     * exist, the earlier array is kept, and it stays null if it was never set.
     */
    public void updateTabTitles() {
        LocalizedString localizedString = LanguageUtils.getLocalizedString();
        if (localizedString != null) {
            tabTitles = new String[]
                    {
                            localizedString.getPage(),
                            localizedString.getSurah(),
                            localizedString.getJuzApostrophe(),
                            localizedString.getBookmark()
                    };
        }
    }

    /**
     * Sets the page to open, which openQuranActivity saves before starting the details screen.
     */
    public void loadQuranActivity(int page) {
        pageNumber = page;
        loadQuranPageActivity();
    }

    /**
     * Chooses how to open the reader for the selected type. A type bundled in assets opens
     * directly. Pages on storage need the storage permission. Old pages that need renaming get the
     * permission check, then the rename, then open. In any other case a download warning is shown
     * and the settings sheet opens so a type can be picked. When checkPermissions returns false,
     * this method opens nothing.
     */
    public void loadQuranPageActivity() {
        getDrawerClass().closeRightDrawer();

        boolean isQuranExistsOnAsset = false;

        QuranType quranType = DatabaseAccessor.getSingleQuranType(HafiziQuranSettings.QuranType.getQuranType());

        // When the selected type is bundled, the reader opens without a storage check.
        if (quranType.isExistsOnAssets()) {
            isQuranExistsOnAsset = true;
        }

        if (isQuranExistsOnAsset) {
            openQuranActivity();
        } else {
            if (QuranUtils.isQuranExistsOnSdCard(quranType)) {
                if (Permissions.checkPermissions(activity, null, PermissionConstants.STORAGE_PERMISSIONS, PermissionConstants.STORAGE_REQUEST_CODE_TO_VIEW)) {
                    openQuranActivity();
                }
            } else {
                if (QuranUtils.isNeedToRenameOldHafiziQuranPages(quranType)) {
                    if (Permissions.checkPermissions(activity, null, PermissionConstants.STORAGE_PERMISSIONS, PermissionConstants.STORAGE_REQUEST_CODE_TO_VIEW)) {
                        QuranUtils.renameHafiziQuranPages(quranType);
                        openQuranActivity();
                    }
                } else {
                    LocalizedString localizedString = LanguageUtils.getLocalizedString();
                    // String.format puts the type's title into the localized warning template.
                    String text = String.format(localizedString.getQuranDownloadToastWarning(), quranType.getTitle());
                    Utils.showToast(activity, text, Toast.LENGTH_LONG);
                    initSettingsDialog();
                }
            }
        }
    }

    /**
     * Saves the chosen page when one was given and captures the bookmark string for comparison on
     * return. The surah list, the juz list and the current type are passed in the intent. It
     * starts for a result so onActivityResult can refresh this screen.
     */
    private void openQuranActivity() {
        if (pageNumber != -1) {
            HafiziQuranSettings.QuranPage.saveQuranPage(pageNumber);
        }
        storedBookmarks = HafiziQuranSettings.Bookmark.getBookmark();

        Intent intent = new Intent(activity, QuranPageDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key_quran_surahs", quranSurahs);
        bundle.putParcelableArrayList("key_quran_juzs", quranJuzs);
        bundle.putParcelable("key_quran_type", DatabaseAccessor.getSingleQuranType(HafiziQuranSettings.QuranType.getQuranType()));
        intent.putExtras(bundle);
        startActivityForResult(intent, HAFIZI_REQUEST_CODE);
    }

    /**
     * Every branch falls through to the superclass call, so its return value is passed back for
     * every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_feedback:
                Utils.sendFeedback(this);
                break;

            case R.id.action_last_read:
                if (loadingFinished) {
                    pageNumber = -1;
                    loadQuranPageActivity();
                } else {
                    // Until loading finishes the surah and juz lists may still be empty, so
                    // opening the reader is refused with a toast.
                    Toast.makeText(activity, "Please Wait…", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.action_menu_overflow:
                getDrawerClass().closeRightDrawer();
                break;

            case R.id.action_more:
                Utils.moreApps(this);
                break;

            case R.id.action_night_mode:
                clickNightMode();
                break;

            case R.id.action_rating:
                Utils.gotoLink(this);
                break;

            case R.id.action_right_drawer:
                getDrawerClass().clickRightDrawer();
                break;

            case R.id.action_settings:
                initSettingsDialog();
                break;

            case R.id.action_share:
                Utils.share(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Order: flip the stored theme, recolour the menu icons, recolour the views, then rebuild the
     * tab views with every reload flag false so the tabs pick up the new colours without reading
     * the database.
     */
    private void clickNightMode() {
        Theme.changeTheme();
        setMenuColor();
        loadTheme();
        setupViewPager(false, false, false, false, false);
    }

    /**
     * Caches the menu items in fields; setMenuTitle and setMenuColor dereference those fields, so
     * they hold null until this has run.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        action_settings = menu.findItem(R.id.action_settings);
        action_right_drawer = menu.findItem(R.id.action_right_drawer);
        action_last_read = menu.findItem(R.id.action_last_read);
        action_menu_overflow = menu.findItem(R.id.action_menu_overflow);
        action_night_mode = menu.findItem(R.id.action_night_mode);
        action_more = menu.findItem(R.id.action_more);
        action_rating = menu.findItem(R.id.action_rating);
        action_feedback = menu.findItem(R.id.action_feedback);
        action_share = menu.findItem(R.id.action_share);

        // The right-drawer item is hidden when IS_FROM_HOME is set, matching the drawer lock set
        // in initRightDrawer.
        action_right_drawer.setVisible(!com.sylalor.necessary.utils.Constants.IS_FROM_HOME);

        // The feedback icon is tinted black in both themes.
        setMenuItem(action_feedback, R.drawable.qp_ic_feedback, Color.BLACK);

        setMenuTitle();
        setMenuColor();
        return true;
    }

    private void setMenuTitle() {
        LocalizedString localizedString = LanguageUtils.getLocalizedString();

        nightModeMenu(localizedString.getNightMode());

        action_settings.setTitle(localizedString.getSettings());
        action_right_drawer.setTitle("");
        action_last_read.setTitle(localizedString.getLastRead());
        action_more.setTitle(localizedString.getMoreApps());
        action_rating.setTitle(localizedString.getRateApp());
        action_feedback.setTitle(localizedString.getFeedback());
        action_share.setTitle(localizedString.getShareApp());
    }

    private void setMenuColor() {
        boolean isDarkTheme = Theme.isDarkTheme();

        // The same ARGB value is used for the night-mode title span in nightModeMenu.
        int nightModeColor = 0xFFA70000;

        // The checked or unchecked icon acts as a checkbox showing whether the dark theme is on.
        setMenuItem(action_night_mode, isDarkTheme ? R.drawable.qp_ic_checked : R.drawable.qp_ic_unchecked, nightModeColor);

        int toolbarColor = getActualColor(isDarkTheme ? R.color.toolbar_item_color_dark : R.color.toolbar_item_color_light);

        setMenuItem(action_settings, R.drawable.qp_ic_settings, toolbarColor);
        setMenuItem(action_right_drawer, R.drawable.qp_ic_right_drawer, toolbarColor);
        setMenuItem(action_last_read, R.drawable.qp_ic_last_read, toolbarColor);
        setMenuItem(action_menu_overflow, R.drawable.qp_ic_more, toolbarColor);
    }

    /**
     * Colour, 1.3x size and bold each span the whole title, from index 0 to its length.
     */
    private void nightModeMenu(String title) {
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(new ForegroundColorSpan(0xFFA70000), 0, spannableString.length(), 0);
        spannableString.setSpan(new RelativeSizeSpan(1.3f), 0, spannableString.length(), 0);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
        action_night_mode.setTitle(spannableString);
    }

    private void setMenuItem(MenuItem menuItem, int icon, int color) {
        // Utils.setMenuDrawable builds the icon with the given colour from the application
        // context.
        menuItem.setIcon(Utils.setMenuDrawable(getApplicationContext(), icon, color));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // IS_FROM_HOME picks between qp_main and qp_main_right_drawer.
        getMenuInflater().inflate(com.sylalor.necessary.utils.Constants.IS_FROM_HOME ? R.menu.qp_main : R.menu.qp_main_right_drawer, menu);
        return true;
    }

    /**
     * Counts returns from the details screen in Constants.IS_SHOWN. When the count is a multiple
     * of 3 and an ad is loaded, a toast shows, and 800 ms later the ad is shown, the count rises
     * and a new ad is requested. If no ad is loaded, one is requested and the count stays, so the
     * next return tries again. Otherwise the count only rises. Starting from 0 with ads ready, ads
     * show on the 1st, 4th and 7th returns.
     */
    private void showAd() {
        if (Constants.IS_SHOWN % 3 == 0) {
            if (Utils.iAd != null && Utils.iAd.isLoaded()) {
                Toast.makeText(activity, "An advertisement will show now.", Toast.LENGTH_SHORT).show();
                adHandler = new Handler();
                adRunnable = () -> {
                    Utils.iAd.show();
                    Constants.IS_SHOWN = Constants.IS_SHOWN + 1;
                    Utils.loadAdvertisement(activity);
                };
                adHandler.postDelayed(adRunnable, 800);
            } else {
                Log.d("DREG", "loadAd");
                Utils.loadAdvertisement(activity);
            }
        } else {
            Constants.IS_SHOWN = Constants.IS_SHOWN + 1;
        }
    }

    /**
     * Runs for any result code: the last-read strip is refreshed, bookmarks reload only if the
     * stored string differs from the one captured in openQuranActivity, then the ad pacing step
     * runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == HAFIZI_REQUEST_CODE) {
            Log.d("DREG", "requestCode: " + requestCode + ", resultCode: " + resultCode);
            showLastRead();

            if (!(HafiziQuranSettings.Bookmark.getBookmark()).equals(storedBookmarks)) {
                setupViewPager(false, false, false, false, true);
            }
            showAd();
        }
    }

    /**
     * When the flag is set the list is reloaded and the shared cache is replaced, so later loads
     * reuse it. The fragment always receives the current list, even when the flag is false.
     */
    private void updatePages(boolean isNeedToChange) {
        if (isNeedToChange) {
            quranPages = DatabaseAccessor.getAllPages();
            Constants.QURAN_PAGE_LIST = quranPages;
        }
        if (pagesFragment != null) {
            pagesFragment.update(quranPages);
        }
    }

    private void updateSurahs(boolean isNeedToChange) {
        if (isNeedToChange) {
            quranSurahs = DatabaseAccessor.getAllSuras();
            Constants.QURAN_SURAH_LIST = quranSurahs;
        }
        if (surahFragment != null) {
            surahFragment.update(quranSurahs);
        }
    }

    private void updateJuzs(boolean isNeedToChange) {
        if (isNeedToChange) {
            quranJuzs = DatabaseAccessor.getAllJuz();
            Constants.QURAN_JUZ_LIST = quranJuzs;
        }
        if (juzFragment != null) {
            juzFragment.update(quranJuzs);
        }
    }

    /**
     * Bookmarks have no shared cache; they are read again only when the flag is set.
     */
    private void updateBookmarks(boolean isNeedToChange) {
        if (isNeedToChange) {
            quranBookmarks = Utils.loadBookmarks();
        }
        if (bookmarkFragment != null) {
            bookmarkFragment.update(quranBookmarks);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.linItemView) {
            pageNumber = -1;
            loadQuranPageActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initLastRead() {
        linItemView = findViewById(R.id.linItemView);
        bannerAdRelativeLayout = findViewById(R.id.bannerAdRelativeLayout);
        linItemView.setOnClickListener(this);

        tvSuraNo = findViewById(R.id.tvSuraNo);
        tvSuraName = findViewById(R.id.tvSuraName);
        tvSuraMeaning = findViewById(R.id.tvSuraMeaning);
        ivLastRead = findViewById(R.id.ivLastRead);
    }

    /**
     * onPreExecute hides the content and shows a themed spinner. doInBackground loads the lists
     * and builds the fragments. onPostExecute, on the main thread, shows the content, attaches the
     * pager and marks loading finished.
     */
    private class LoadQuranListsTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingFinished = false;

            progressBar = findViewById(R.id.progressBar);

            // MULTIPLY tints the spinner's indeterminate drawable with the theme's progress
            // colour.
            progressBar.getIndeterminateDrawable().setColorFilter(getActualColor(Theme.isLightTheme() ?
                    R.color.progress_color_light_bg : R.color.progress_color_dark_bg), PorterDuff.Mode.MULTIPLY);

            progressBar.setVisibility(View.VISIBLE);

            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            linItemView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Lists must be loaded first because loadViewPager puts the list fields into the
            // fragment bundles as they stand at that moment.
            loadNecessaryThings();
            loadViewPager();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            linItemView.setVisibility(View.VISIBLE);

            setToolbarTitle();

            updateTabTitles();

            // True attaches the adapter now that all four fragments exist.
            setupViewPager(true, false, false, false, false);

            showLastRead();

            loadingFinished = true;

            // On a first launch with no saved type the language dialog opens and the first-time
            // flag is cleared, and the rating counter is not advanced on that launch; on any later
            // load it advances once.
            if (HafiziQuranSettings.FirstTime.isFirstTime() && TextUtils.isEmpty(HafiziQuranSettings.QuranType.getQuranTypeDefaultValueNull())) {
                new LanguageChange(activity).changeLanguageDialog();
                HafiziQuranSettings.FirstTime.setFirstTime(false);
            } else {
                showRatingDialog();
            }
        }
    }

    /**
     * Each list is read from its static cache in Constants and fetched from the database only when
     * that cache is empty, so a second creation of this screen reuses what is already loaded.
     * Bookmarks are always read again.
     */
    private void loadNecessaryThings() {
        Utils.setBU();
        LanguageUtils.setLocalizedQuranString();

        if (Utils.isEmptyArr(Constants.QURAN_TYPE_LIST)) {
            Constants.QURAN_TYPE_LIST = DatabaseAccessor.getQuranTypes();
        }
        quranTypes = Constants.QURAN_TYPE_LIST;

        // The first type bundled in assets becomes the default type and default page count; when
        // none is bundled, the defaults are left unchanged.
        availableQuranTypeOnAsset = getAvailableQuranTypeOnAsset();

        if (availableQuranTypeOnAsset != null) {
            HafiziQuranSettings.DEFAULT_QURAN_TYPE = availableQuranTypeOnAsset.getType();
            HafiziQuranSettings.DEFAULT_QURAN_TOTAL_PAGE = availableQuranTypeOnAsset.getTotalPages();
        }

        if (Utils.isEmptyArr(Constants.QURAN_PAGE_LIST)) {
            Constants.QURAN_PAGE_LIST = DatabaseAccessor.getAllPages();
        }
        quranPages = Constants.QURAN_PAGE_LIST;

        if (Utils.isEmptyArr(Constants.QURAN_SURAH_LIST)) {
            Constants.QURAN_SURAH_LIST = DatabaseAccessor.getAllSuras();
        }
        quranSurahs = Constants.QURAN_SURAH_LIST;

        if (Utils.isEmptyArr(Constants.QURAN_JUZ_LIST)) {
            Constants.QURAN_JUZ_LIST = DatabaseAccessor.getAllJuz();
        }
        quranJuzs = Constants.QURAN_JUZ_LIST;

        quranBookmarks = Utils.loadBookmarks();

        Log.d("DREG_SIZE", "quranTypes: " + quranTypes.size());
    }

    /**
     * Returns the first asset-bundled type in list order, or null if there is none.
     */
    private QuranType getAvailableQuranTypeOnAsset() {
        for (QuranType quranType : quranTypes) {
            if (quranType.isExistsOnAssets()) {
                return quranType;
            }
        }
        return null;
    }

    /**
     * Shows the saved page number. Page 1 gets the generic title and hides the juz line. Any other
     * page N reads entry N-2 of quranPages for its surah name and surah:verse, and looks up its
     * juz by page number.
     */
    private void showLastRead() {
        LocalizedString localizedString = LanguageUtils.getLocalizedString();
        int lastReadPage = HafiziQuranSettings.QuranPage.getQuranPage();

        Utils.setText(tvSuraNo, LanguageUtils.getNumericDigits(lastReadPage));

        if (lastReadPage != 1) {
            QuranPage page;
            // For example, page 5 reads quranPages.get(3); a page past the end of the list shows
            // dashes instead of a surah name.
            if (lastReadPage - 2 < quranPages.size()) {
                page = quranPages.get(lastReadPage - 2);
                String verseId = LanguageUtils.getNumericDigits(page.getSuraId() + ":" + page.getVerseId());
                Utils.setText(tvSuraName, page.getSuraName() + " " + verseId);
            } else {
                Utils.setText(tvSuraName, "------");
            }

            QuranJuz quranJuz = DatabaseAccessor.getParaByPage(lastReadPage);

            String paraNo = localizedString.getJuz() + localizedString.getColon() + " " + LanguageUtils.getNumericDigits(quranJuz.getId());
            Utils.setText(tvSuraMeaning, paraNo);
            tvSuraMeaning.setVisibility(View.VISIBLE);
        } else {
            Utils.setText(tvSuraName, localizedString.getAlQuran());
            tvSuraMeaning.setVisibility(View.GONE);
        }
    }

    /**
     * Back first closes an open right drawer. Otherwise it cancels any ad still waiting on its
     * delay and resets the counter before leaving.
     */
    @Override
    public void onBackPressed() {
        if (getDrawerClass().isRightDrawerOpen()) {
            drawerClass.closeRightDrawer();
        } else {
            removeCallbacks(adHandler, adRunnable);
            Constants.IS_SHOWN = 0;
            super.onBackPressed();
        }
    }

    private void removeCallbacks(final Handler handler, final Runnable runnable) {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    private void loadTheme() {
        if (Theme.isLightTheme()) {
            showLightTheme();
        } else {
            showDarkTheme();
        }
    }

    private void showLightTheme() {
        // setTheme does not restyle views that already exist, so each view below is recoloured by
        // hand.
        activity.setTheme(R.style.MyQuranAppThemeLight);

        appBarLayout.setBackgroundColor(getActualColor(R.color.primaryColorLightTheme));
        toolbar.setBackgroundColor(getActualColor(R.color.primaryColorLightTheme));
        tvToolbarTitle.setBackgroundColor(getActualColor(R.color.primaryColorLightTheme));
        tvToolbarTitle.setTextColor(getActualColor(R.color.toolbar_item_color_light));
        tabLayout.setBackgroundColor(getActualColor(R.color.primaryColorLightTheme));
        tabLayout.setSelectedTabIndicatorColor(getActualColor(R.color.toolbar_item_color_light));
        // Status and navigation bar colours can only be set from API 21 (Lollipop) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getActualColor(R.color.primaryColorLightThemeDark));
            getWindow().setNavigationBarColor(getActualColor(R.color.navColorLightTheme));
        }
        mainLayout.setBackgroundColor(getActualColor(R.color.drawerColorLight));
        linItemView.setBackground(null);
        linItemView.setBackgroundResource(R.drawable.qp_ic_bottom);
        bannerAdRelativeLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.light_bg_dark));
        tvSuraName.setTextColor(ContextCompat.getColorStateList(this, R.color.toolbar_item_color_light));
        tvSuraNo.setTextColor(ContextCompat.getColorStateList(this, R.color.toolbar_item_color_light));
        tvSuraMeaning.setTextColor(ContextCompat.getColorStateList(this, R.color.toolbar_item_color_light));
        ImageViewCompat.setImageTintList(ivLastRead, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.toolbar_item_color_light)));
        getDrawerClass().setNightMode(false);
    }

    private void showDarkTheme() {
        activity.setTheme(R.style.MyQuranAppThemeDark);

        appBarLayout.setBackgroundColor(getActualColor(R.color.primaryColorDarkTheme));
        toolbar.setBackgroundColor(getActualColor(R.color.primaryColorDarkTheme));
        tvToolbarTitle.setBackgroundColor(getActualColor(R.color.primaryColorDarkTheme));
        tvToolbarTitle.setTextColor(getActualColor(R.color.toolbar_item_color_dark));
        tabLayout.setBackgroundColor(getActualColor(R.color.primaryColorDarkTheme));
        tabLayout.setSelectedTabIndicatorColor(getActualColor(R.color.toolbar_item_color_dark));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getActualColor(R.color.primaryColorDarkThemeDark));
            getWindow().setNavigationBarColor(getActualColor(R.color.navColorDarkTheme));
        }
        mainLayout.setBackgroundColor(getActualColor(R.color.drawerColorDark));
        linItemView.setBackground(null);
        linItemView.setBackgroundColor(ContextCompat.getColor(this,R.color.dark_bg));
        bannerAdRelativeLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.dark_bg_dark));
        tvSuraName.setTextColor(ContextCompat.getColorStateList(this, R.color.toolbar_item_color_dark));
        tvSuraNo.setTextColor(ContextCompat.getColorStateList(this, R.color.toolbar_item_color_dark));
        tvSuraMeaning.setTextColor(ContextCompat.getColorStateList(this, R.color.toolbar_item_color_dark));
        ImageViewCompat.setImageTintList(ivLastRead, ColorStateList.valueOf(getActualColor(R.color.toolbar_item_color_dark)));
        getDrawerClass().setNightMode(true);
    }

    /**
     * Turns a colour resource id into an ARGB int through ContextCompat.
     */
    private int getActualColor(int id) {
        return ContextCompat.getColor(activity, id);
    }

    /**
     * Each call shows a new, cancelable bottom sheet after closing the drawer.
     */
    public void initSettingsDialog() {
        getDrawerClass().closeRightDrawer();

        SettingsDialogFragment settingsDialogFragment = new SettingsDialogFragment();
        settingsDialogFragment.setCancelable(true);
        settingsDialogFragment.show(getSupportFragmentManager(), settingsDialogFragment.getTag());
    }

    /**
     * Called from the sheet's onCreateView once bottomSheetView is set. It fills the localized
     * labels and the upper-case language code, wires the language and night-mode rows, and lists
     * quranTypes in a new QuranTypeAdapter. That adapter is kept so clickedQuranType and
     * afterDownloadQuranPages can reach it.
     */
    public void initQuranPages() {

        if (bottomSheetView != null) {
            LocalizedString localizedString = LanguageUtils.getLocalizedString();
            AppCompatTextView tvViewSettings = bottomSheetView.findViewById(R.id.tvViewSettings);
            AppCompatTextView tvNightMode = bottomSheetView.findViewById(R.id.tvNightMode);
            AppCompatTextView tvLanguage = bottomSheetView.findViewById(R.id.tvLanguage);
            tvViewSettings.setText(localizedString.getViewSettings());
            tvNightMode.setText(localizedString.getNightMode());
            tvLanguage.setText(localizedString.getChangeLanguage());

            RelativeLayout layoutLanguage = bottomSheetView.findViewById(R.id.layoutLanguage);
            AppCompatTextView tvLanguageCode = bottomSheetView.findViewById(R.id.tvLanguageCode);
            tvLanguageCode.setText(HafiziQuranSettings.Language.getLanguage().toUpperCase());

            layoutLanguage.setOnClickListener(view -> new LanguageChange(activity).changeLanguageDialog());

            RelativeLayout layoutNightMode = bottomSheetView.findViewById(R.id.layoutNightMode);
            SwitchCompat switchNightMode = bottomSheetView.findViewById(R.id.switchNightMode);
            switchNightMode.setChecked(Theme.isDarkTheme());
            layoutNightMode.setOnClickListener((v) -> {
                clickNightMode();
                // The switch is set from the theme after the toggle, so it reflects the actual
                // state instead of flipping on its own.
                switchNightMode.setChecked(Theme.isDarkTheme());
            });

            RecyclerView recyclerView = bottomSheetView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            quranTypeAdapter = new QuranTypeAdapter(this, quranTypes);
            recyclerView.setAdapter(quranTypeAdapter);
        }
    }

    /**
     * Does nothing if the settings sheet has never created an adapter.
     */
    public void clickedQuranType() {
        if (quranTypeAdapter != null) {
            quranTypeAdapter.clickedQuranType();
        }
    }

    public void afterDownloadQuranPages() {
        if (quranTypeAdapter != null) {
            quranTypeAdapter.loadQuranPageType();
        }
    }

    /**
     * Re-reads the shared type list, rebuilds the tab titles, then refreshQuranPage reloads all
     * four lists and tab views, and finally an open sheet is refilled with the new strings.
     */
    public void refreshAfterLanguageChange() {
        quranTypes = Constants.QURAN_TYPE_LIST;

        updateTabTitles();
        refreshQuranPage();
        initQuranPages();
    }

    /**
     * All four flags are true, so every list is reloaded from the database and pushed to its
     * fragment.
     */
    public void refreshQuranPage() {
        setToolbarTitle();
        setMenuTitle();
        setupViewPager(false, true, true, true, true);
        showLastRead();
    }

    /**
     * When IS_FROM_HOME is set the drawer lock is enabled, matching the hidden drawer menu item.
     */
    private void initRightDrawer() {
        drawerClass = new DrawerClass(activity);
        drawerClass.loadRightDrawer();
        drawerClass.setScrimColor(getActualColor(R.color.dark_transparent));
        drawerClass.setNightMode(Theme.isDarkTheme());
        drawerClass.setLockEnabled(com.sylalor.necessary.utils.Constants.IS_FROM_HOME);
    }

    /**
     * Creates the drawer on first use, so callers never get null even before initAll.
     */
    private DrawerClass getDrawerClass() {
        if (drawerClass == null) {
            initRightDrawer();
        }
        return drawerClass;
    }

    /**
     * Static nested sheet; it reaches the activity only through getActivity() and the shared
     * static bottomSheetView.
     */
    public static class SettingsDialogFragment extends BottomSheetDialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);

            // From API 27 (O_MR1) a white layer is painted behind the navigation bar; older
            // versions use the alternate theme returned by getTheme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setWhiteNavigationBar(dialog);
            }

            return dialog;
        }

        @Override
        public int getTheme() {
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) ? super.getTheme() : R.style.Theme_NoWiredStrapInNavigationBar;
        }

        /**
         * Two layers: an empty full-window drawable and a white rectangle whose top is inset by
         * the display height from getMetrics. For example, with a height of 1920 pixels the white
         * layer starts at y = 1920, so it covers only what lies below that height.
         */
        private void setWhiteNavigationBar(@NonNull Dialog dialog) {
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                GradientDrawable dimDrawable = new GradientDrawable();

                GradientDrawable navigationBarDrawable = new GradientDrawable();
                navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
                navigationBarDrawable.setColor(Color.WHITE);

                Drawable[] layers = {dimDrawable, navigationBarDrawable};

                LayerDrawable layerDrawable = new LayerDrawable(layers);
                layerDrawable.setLayerInsetTop(1, metrics.heightPixels);

                window.setBackgroundDrawable(layerDrawable);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The view is stored statically before initQuranPages runs, since that method reads it
            // from the field.
            bottomSheetView = inflater.inflate(R.layout.qp_layout_settings, container, false);

            if (getActivity() instanceof QuranPageActivity) {
                ((QuranPageActivity) getActivity()).initQuranPages();
            }

            return bottomSheetView;
        }

        @Override
        public void onStart() {
            super.onStart();
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Dims what lies behind the sheet to 30%.
                layoutParams.dimAmount = 0.3f;
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(layoutParams);
            }
            // The sheet's container is the parent of the inflated view; forcing it expanded shows
            // the whole sheet without dragging.
            if (bottomSheetView != null) {
                BottomSheetBehavior.from((View) bottomSheetView.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // Clearing the field stops initQuranPages from touching a sheet that is gone.
            bottomSheetView = null;
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            super.onDismiss(dialogInterface);
            bottomSheetView = null;
        }
    }

    /**
     * Fragments and titles are kept in two lists aligned by index. The titles feed
     * setupWithViewPager before the custom tab views replace them.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentTitleList = new ArrayList<>();

        PagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        /**
         * Adding to both lists together keeps each title at its fragment's index.
         */
        void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }

        View getTabView(int position, boolean isSelected) {
            // Inflated without a parent; the TabLayout sizes it when it becomes the tab's custom
            // view.
            View v = LayoutInflater.from(activity).inflate(R.layout.qp_tabs, null);
            TextView textView = v.findViewById(R.id.custom_text);
            // The bookmark tab title is drawn smaller
            if (position == 3) {
                // Index 3 is the bookmark tab only because loadViewPager adds it fourth; 0.7f is
                // passed as the relative size.
                textView.setText(Utils.spannable(tabTitles[position], 0.7f));
            } else {
                textView.setText(tabTitles[position]);
            }
            setTabColorSize(isSelected, textView);
            return v;
        }

        /**
         * POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged,
         * so all pages are rebuilt on each refresh.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
