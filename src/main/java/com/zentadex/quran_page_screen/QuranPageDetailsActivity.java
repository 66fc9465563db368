/*
 * Shows the pages of a Quran edition in a RecyclerView that pages sideways in portrait and scrolls
 * vertically in landscape, with a toolbar that names the current page, its surahs and its juz.
 * onCreate runs a fixed order: read the intent extras, measure the bars and build the toolbar,
 * wire the drawer, fill the page list, set up the recycler at the saved page, show the bars and
 * schedule a timed hide, then apply the theme and load the list fragment into the left drawer.
 * Scrolling yields a zero-based page index in targetPos, which drives the toolbar title, the
 * bookmark icon and the fast-scroll progress. onPause saves targetPos + 1 as the page to reopen.
 * The go-to-page dialog, the drawer's list fragment and the menu all move the reader with
 * scrollToPosition on the shared layout manager.
 */
package com.zentadex.quran_page_screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.sylalor.necessary.db.DatabaseHelper;
import com.sylalor.quran_bangla.R;
import com.zentadex.model.QuranJuz;
import com.zentadex.model.QuranSurah;
import com.zentadex.model.QuranType;
import com.zentadex.model.language.LocalizedString;
import com.zentadex.necessary.db.DatabaseAccessor;
import com.zentadex.necessary.recyclerview.HackyRecyclerView;
import com.zentadex.necessary.recyclerview.HorizontalFastScroll;
import com.zentadex.necessary.recyclerview.RecyclerNecessary;
import com.zentadex.necessary.utility.Constants;
import com.zentadex.necessary.utility.StatusToolNav;
import com.zentadex.necessary.utility.Theme;
import com.zentadex.necessary.utility.Utils;
import com.zentadex.necessary.utility.language.LanguageUtils;
import com.zentadex.necessary.utility.settings.HafiziQuranSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class QuranPageDetailsActivity extends AppCompatActivity {

    private Activity activity;
    /**
     * Number of pages, set by preparingData before the recycler exists; it mirrors horizontal
     * scroll positions and bounds the go-to-page input.
     */
    public int imgListSize = 0;

    /**
     * Replaced by the intent extras in prepareListData when their keys are present.
     */
    ArrayList<QuranSurah> quranSuras = new ArrayList<>();
    ArrayList<QuranJuz> quranJuzs = new ArrayList<>();
    private QuranType quranType;
    private LocalizedString localizedString;

    /**
     * Added to statusBarHeight in setFrameLayoutParams so the drawer sits below the toolbar while
     * it is shown.
     */
    public int toolBarHeight;
    private DrawerLayout mDrawerLayout;
    private FrameLayout leftDrawer;
    private ListViewFragment listViewFragment;
    private ActionBarDrawerToggle mDrawerToggle;
    private Toolbar toolbar;
    private TextView tvToolbarSurah, tvToolbarPara, tvToolbarTitle;
    private LinearLayout layoutSurahPara;
    private View navBarBackground, mDecorView, statusBarBackground;
    private RelativeLayout mainLayout;
    private String theme;
    private MenuItem action_bookmark, action_portrait_landscape, action_fit_screen;
    private Dialog dialog;
    /**
     * Whether the status bar, toolbar and nav bar are currently shown; showHideStatusToolNav picks
     * its branch from this.
     */
    private boolean isToolbarShown = true;
    /**
     * Kept so a pending delayed hide can be cancelled before a new one is posted, on a manual
     * toggle, or on destroy.
     */
    private Handler toolbarHandler;
    private Runnable toolbarRunnable;

    /**
     * Measured once in initStatusToolNav and reused for the drawer margins and the bar background
     * heights.
     */
    public int navBarHeight, statusBarHeight;
    private List<Integer> pageList = new ArrayList<>();
    private QuranPageDetailsAdapter quranPageDetailsAdapter;
    private HackyRecyclerView recyclerView;
    /**
     * myTargetPos is the page index from the latest scroll event, targetPos is the last index
     * acted on, and rvPosition is the index to restore after the layout manager is rebuilt.
     */
    private int myTargetPos, targetPos, rvPosition = 0;
    /**
     * Starts true and changes only in onConfigurationChanged, so the first setRecyclerView call
     * from onCreate builds the portrait pager.
     */
    private boolean isPortrait = true;
    private HorizontalFastScroll horizontalFastScroll;
    /**
     * Created once; setRecyclerView attaches it in portrait and detaches it in landscape.
     */
    private SnapHelper snapHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.qp_activity_hafizi);
        activity = this;
        Constants.isArabicFontSupported = true;

        // A failed database setup is only logged; the page, surah and juz lookups below still run.
        try {
            DatabaseAccessor.initDB(this);
            DatabaseHelper.manageDatabase(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        theme = Theme.getTheme();
        localizedString = LanguageUtils.getLocalizedString();

        // The order matters: quranType must be read before the toolbar title is set, the toolbar
        // must exist before the drawer toggle, the page list must be filled before the adapter,
        // and the theme step needs every view and loads the drawer fragment.
        prepareListData();
        initStatusToolNav();
        clickDrawer();
        initOthers();
        preparingData();
        recyclerView();
        showStatusToolNav();
        hideStatusToolNavAsync();
        loadTheme();
    }

    private void initOthers() {
        mainLayout = findViewById(R.id.mainLayout);
    }

    private void recyclerView() {
        // The saved page is one-based, so page 5 opens at adapter position 4.
        int PAGE_NO = HafiziQuranSettings.QuranPage.getQuranPage();
        Log.d("DREG_SCROLL", "PAGE_NO: " + PAGE_NO);

        recyclerView = findViewById(R.id.recycler_view);

        horizontalFastScroll = new HorizontalFastScroll(activity, findViewById(R.id.relativeLayout));
        // Dragging the fast-scroll track changes the title only while the toolbar is visible.
        horizontalFastScroll.setOnTrackingListener(position -> {
            if (toolbar.getVisibility() == View.VISIBLE) {
                onPageChanged(position);
            }
        });
        RecyclerNecessary.setFastScrollColor(this, recyclerView);

        quranPageDetailsAdapter = new QuranPageDetailsAdapter(this, pageList, theme, quranType);
        setRecyclerView();
        // setRecyclerView first scrolls to rvPosition, which is still 0, so this jump to the saved
        // page has to come after it.
        recyclerView.scrollToPosition(PAGE_NO - 1);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                assert layoutManager != null;
                // The orientation tells which layout manager is active: the reversed horizontal
                // pager in portrait or the vertical list in landscape.
                int scrollDirection = ((LinearLayoutManager) layoutManager).getOrientation();
                if (scrollDirection == LinearLayoutManager.HORIZONTAL) {
                    // In horizontal mode the index from RecyclerNecessary is mirrored against the
                    // page count; with 600 pages a reported 10 becomes 589.
                    myTargetPos = imgListSize - 1 - RecyclerNecessary.getRecyclerViewPosition(recyclerView);
                } else {
                    myTargetPos = RecyclerNecessary.getRecyclerViewPosition(recyclerView);
                }

                Log.d("DREG_SCROLL", "myTargetPos: " + myTargetPos);
                // changePage ignores repeats, so the many onScrolled calls during one drag query
                // the database only when the page index changes.
                changePage();
            }
        });
    }

    /**
     * Updates the title, bookmark icon and fast-scroll progress once per new page index; the
     * progress is one-based, so index 0 shows 1.
     */
    private void changePage() {
        if (myTargetPos != targetPos) {
            targetPos = myTargetPos;
            onPageChanged(targetPos);
            setBookmark(targetPos);
            horizontalFastScroll.updateProgress(targetPos + 1);
            Log.d("DREG_SCROLL", "targetPos: " + targetPos);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Index 0 is saved as page 1, the same one-based value that recyclerView() reads back.
        int PAGE_NO = targetPos + 1;
        Log.d("DREG_PAGE", String.valueOf(PAGE_NO));
        HafiziQuranSettings.QuranPage.saveQuranPage(PAGE_NO);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending timed hide so it cannot run against this activity's views after
        // destroy.
        removeToolbarHandlerCallbacks();
        super.onDestroy();
    }

    /**
     * Any pending timed hide is cancelled first, so it cannot undo the user's toggle moments
     * later.
     */
    public void showHideStatusToolNav() {
        removeToolbarHandlerCallbacks();
        if (isToolbarShown) {
            hideStatusToolNav();
        } else {
            showStatusToolNav();
        }
    }

    private void showStatusToolNav() {
        isToolbarShown = true;
        showSystemUI();
        // In landscape the nav bar stays hidden even while the toolbar and status bar are shown.
        if (!isPortrait) {
            hideNavBarUI();
        }

        Utils.expand(toolbar);
        setFrameLayoutParams();
    }

    /**
     * Replaces any pending hide with a new one 2.5 seconds later; the Handler is created on the
     * main thread, so the hide runs there.
     */
    private void hideStatusToolNavAsync() {
        removeToolbarHandlerCallbacks();
        toolbarHandler = new Handler();
        toolbarRunnable = () -> hideStatusToolNav();
        toolbarHandler.postDelayed(toolbarRunnable, 2500);
    }

    public void hideStatusToolNav() {
        isToolbarShown = false;
        hideSystemUI();
        Utils.collapse(toolbar);
        setFrameLayoutParams();
    }

    /**
     * With the bars shown in portrait, say status 24, toolbar 56 and nav 48, the drawer gets top
     * 80 and bottom 48; with the bars hidden both margins are 0. The top padding and background
     * colors apply only below KitKat.
     */
    public void setFrameLayoutParams() {
        int top = 0, bottom = 0, topPadding = statusBarHeight;

        if (isToolbarShown) {
            top = statusBarHeight + toolBarHeight;
            if (isPortrait) {
                bottom = navBarHeight;
            }
            topPadding = 0;
        }

        Utils.setMargins(leftDrawer, 0, top, 0, bottom);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            leftDrawer.setPadding(0, topPadding, 0, 0);
            if (isToolbarShown) {
                leftDrawer.setBackgroundColor(getActualColor(android.R.color.transparent));
            } else {
                if (Theme.isLightTheme()) {
                    leftDrawer.setBackgroundColor(getActualColor(R.color.primaryColorLightThemeTrans));
                } else {
                    leftDrawer.setBackgroundColor(getActualColor(R.color.primaryColorDarkThemeTrans));
                }
            }
        }
    }

    private void removeToolbarHandlerCallbacks() {
        removeCallback(toolbarHandler, toolbarRunnable);
    }

    /**
     * Either value is null until hideStatusToolNavAsync has run once, so the guard lets the cancel
     * be called at any time.
     */
    private void removeCallback(Handler handler, Runnable runnable) {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Package-visible entry that always writes to the toolbar title.
     */
    void onPageChanged(int position) {
        onPageChanged(position, tvToolbarTitle);
    }

    private void onPageChanged(int position, TextView textView) {
        // Turns the zero-based adapter index into the one-based page used for the database lookups
        // and the displayed number.
        position++;
        String surahs = getSurahs(position);
        String juzs = getJuzs(position);
        Log.d("HGHG", surahs + " -- " + juzs);
        if (textView == tvToolbarTitle) {
            layoutSurahPara.setVisibility(View.GONE);
            // The surah and juz row shows only when both strings are non-empty; getJuzs returns
            // empty for page 1, so page 1 shows the edition title or the app name instead.
            if (!TextUtils.isEmpty(surahs) && !TextUtils.isEmpty(juzs)) {
                layoutSurahPara.setVisibility(View.VISIBLE);
                textView.setText(Utils.spannable(LanguageUtils.getNumericDigits(position), 1));
                tvToolbarSurah.setText(Utils.spannable(surahs, 0.6f));
                tvToolbarPara.setText(Utils.spannable(juzs, 0.6f));
            } else {
                if (quranType != null) {
                    textView.setText(quranType.getTitle());
                } else {
                    textView.setText(R.string.app_name);
                }
            }
        } else {
            // Any other TextView, such as the dialog preview, gets the surahs and the juz on two
            // lines.
            textView.setText(TextUtils.concat(surahs, "\n", juzs));
        }
    }

    /**
     * Takes a one-based page and joins the trimmed names of its surahs with ", ", so two surahs A
     * and B give "A, B". A page with no surahs gives "". An exception while reading the names also
     * gives "", because the result is only assigned after all names have been read.
     */
    public String getSurahs(int position) {
        String surahs = "";
        List<QuranSurah> surahNames = DatabaseAccessor.getAllSurasByPage(position);
        final StringBuilder sb = new StringBuilder();

        try {
            if (surahNames.size() > 1) {
                for (int i = 0; i < surahNames.size(); i++) {
                    if (i == 0) {
                        sb.append(surahNames.get(i).getSuraName().trim());
                    } else {
                        sb.append(", ").append(surahNames.get(i).getSuraName().trim());
                    }
                }
                surahs += sb;
            } else {
                if (surahNames.size() > 0) {
                    surahs += surahNames.get(0).getSuraName().trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return surahs;
    }

    /**
     * Takes a one-based page. Pages below 2 give "", and a missing juz record is caught as a
     * NullPointerException and also gives "". Otherwise the text is the localized juz label and
     * colon, a space, and the juz id in localized digits.
     */
    public String getJuzs(int position) {
        String juzs = "";

        if (position >= 2) {
            try {
                QuranJuz quranPara = DatabaseAccessor.getParaByPage(position);
                juzs += localizedString.getJuz() + localizedString.getColon() + " " + LanguageUtils.getNumericDigits(quranPara.getId());
            } catch (NullPointerException ignored) {
            }

        }

        return juzs;
    }

    @Override
    public void onBackPressed() {
        backStack();
    }

    private void backStack() {
        // In landscape, back first requests portrait; only in portrait does it close an open
        // drawer or, failing that, leave the activity.
        if (!isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (mDrawerLayout.isDrawerOpen(leftDrawer)) {
                mDrawerLayout.closeDrawer(leftDrawer);
            } else {
                super.onBackPressed();
            }
        }
    }

    // Start Go To Page Dialog
    public void dialogGotoPage() {
        // The dialog cannot be cancelled with back or an outside tap; it closes only through the
        // close icon or a valid search.
        dialog = new Dialog(this, R.style.animDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(Theme.isLightTheme(theme)
                ? R.layout.qp_layout_find_page_light
                : R.layout.qp_layout_find_page_dark);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView tvHeader = dialog.findViewById(R.id.tvChangeTranslator);
        tvHeader.setText(localizedString.getGoToPage());

        final TextView tvSuraPara = dialog.findViewById(R.id.tvTitle);
        tvSuraPara.setVisibility(View.GONE);
        final EditText etPageNo = dialog.findViewById(R.id.etPageNo);
        // Both bounds are passed as strings: 1 and the page count.
        etPageNo.setFilters(new InputFilter[]{new InputFilterMinMax("1", String.valueOf(imgListSize))});
        etPageNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The preview appears only for pages 2 through the page count, the same range in
                // which getJuzs returns text. The typed page is made zero-based because
                // onPageChanged adds one back, so typing 15 looks up page 15.
                if (s.length() != 0 && (Integer.parseInt(s.toString()) >= 2 && Integer.parseInt(s.toString()) <= imgListSize)) {
                    tvSuraPara.setVisibility(View.VISIBLE);
                    int position = Integer.parseInt(etPageNo.getText().toString()) - 1;
                    onPageChanged(position, tvSuraPara);
                } else {
                    tvSuraPara.setVisibility(View.GONE);
                }
            }
        });

        TextView outof = dialog.findViewById(R.id.outof);
        // Appends the page count to the text the layout already holds.
        outof.append(String.valueOf(imgListSize));
        ImageView dialogButton = dialog.findViewById(R.id.iv_close);
        dialogButton.setOnClickListener(v -> dialog.dismiss());

        Button search = dialog.findViewById(R.id.searchButton);
        search.setText(localizedString.getFind());
        // The range is checked again on submit. A valid page is made zero-based for the scroll,
        // and the title then follows through the scroll listener; an empty or out-of-range entry
        // shows a toast and keeps the dialog open.
        search.setOnClickListener(v -> {
            if (!(etPageNo.getText().length() == 0)) {
                if (Integer.parseInt(etPageNo.getText().toString()) >= 1
                        && Integer.parseInt(etPageNo.getText().toString()) <= imgListSize) {
                    dialog.dismiss();
                    Objects.requireNonNull(recyclerView.getLayoutManager())
                            .scrollToPosition(Integer.parseInt(etPageNo.getText().toString()) - 1);
                    return;
                }
            }
            Toast.makeText(getApplicationContext(), "Please select a valid range", Toast.LENGTH_SHORT).show();
        });
        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait uses the horizontal pager, and landscape uses vertical scrolling.
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Stores the current index so setRecyclerView can reopen the same page with the new layout
        // manager.
        rvPosition = targetPos;
        setRecyclerView();
    }

    /**
     * Rebuilds the recycler for the current orientation. Portrait uses a reversed horizontal
     * layout, so pages run right to left, with the pager snap helper making each swipe land on one
     * page. Landscape uses a plain vertical list with the snap helper detached and the recycler's
     * own fast scroll on. It also rebinds the horizontal fast scroller, restores rvPosition and
     * updates the menu.
     */
    private void setRecyclerView() {
        if (snapHelper == null) {
            snapHelper = new PagerSnapHelper();
        }

        if (isPortrait) { //PAGER
            // Bars stay shown for the pager and hidden for the landscape list.
            showStatusToolNav();
            setRvAdapter(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
            snapHelper.attachToRecyclerView(recyclerView);
            recyclerView.setFastScrollEnabled(false);
        } else {
            hideStatusToolNav();
            setRvAdapter(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            snapHelper.attachToRecyclerView(null);
            recyclerView.setFastScrollEnabled(true);
        }

        horizontalFastScroll.setAdapter(recyclerView);
        recyclerView.scrollToPosition(rvPosition);

        menuChange();
    }

    /**
     * The same adapter is set again on the new layout manager and fully notified, so every page
     * view is rebound for the new orientation.
     */
    private void setRvAdapter(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(quranPageDetailsAdapter);
        quranPageDetailsAdapter.notifyDataSetChanged();
    }

    private void menuChange() {
        // Does nothing until onPrepareOptionsMenu has stored the menu items in their fields.
        if (action_portrait_landscape != null && action_fit_screen != null) {
            // Portrait offers the switch to landscape and shows fit-screen; landscape offers
            // portrait and hides fit-screen.
            if (isPortrait) {
                action_fit_screen.setVisible(true);
                action_portrait_landscape.setTitle(localizedString.getLandscape());
                action_portrait_landscape.setIcon(Utils.setMenuDrawable(getApplicationContext(), R.drawable.qp_ic_landscape,
                        -11184811));
            } else {
                action_fit_screen.setVisible(false);
                action_portrait_landscape.setTitle(localizedString.getPortrait());
                action_portrait_landscape.setIcon(Utils.setMenuDrawable(getApplicationContext(), R.drawable.qp_ic_portrait,
                        -11184811));
            }
        }
    }

    /**
     * Fills one-based page numbers 1 through the stored total. A total of 0 or less leaves the
     * list empty and imgListSize at 0.
     */
    private void preparingData() {
        pageList.clear();
        for (int i = 1; i <= HafiziQuranSettings.QuranTotalPage.getTotalPage(); i++) {
            pageList.add(i);
        }
        imgListSize = pageList.size();
    }

    // Start Drawer
    private void clickDrawer() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        leftDrawer = findViewById(R.id.content_left);

        // The toggle is tied to the toolbar, so initStatusToolNav must have set toolbar before
        // this runs.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerStateChanged(int newState) {
                // When the drawer starts settling while it is already open, the keyboard is hidden
                // and the drawer is closed.
                if (newState == DrawerLayout.STATE_SETTLING) {
                    if (mDrawerLayout.isDrawerOpen(leftDrawer)) {
                        hideKeyboard();
                        mDrawerLayout.closeDrawer(leftDrawer);
                    }
                }
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Opening the drawer in landscape hides the bars.
                if (!isPortrait) {
                    hideStatusToolNav();
                }
            }
        };
        // syncState is posted so it runs after the drawer layout has settled its open or closed
        // state.
        mDrawerLayout.post(() -> mDrawerToggle.syncState());
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        // The keyboard is hidden only when some view holds focus, since its window token is
        // needed.
        if (view != null) {
            ((InputMethodManager) Objects.requireNonNull(getSystemService(INPUT_METHOD_SERVICE)))
                    .hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Each of the three extras is optional; a missing key or a null bundle keeps the defaults,
     * which are empty lists and a null quranType.
     */
    public void prepareListData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("key_quran_surahs")) {
                quranSuras = bundle.getParcelableArrayList("key_quran_surahs");
            }
            if (bundle.containsKey("key_quran_juzs")) {
                quranJuzs = bundle.getParcelableArrayList("key_quran_juzs");
            }
            if (bundle.containsKey("key_quran_type")) {
                quranType = bundle.getParcelable("key_quran_type");
            }
        }
    }

    /**
     * Each call puts a new ListViewFragment into the drawer container and keeps it so bookmark
     * changes can refresh its list.
     */
    private void loadListFragment() {
        listViewFragment = new ListViewFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_left, listViewFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        fragmentTransaction.commit();
    }

    public void loadSuraViewFragment(final String suraId) {
        // The surah's start page is stored as a one-based string and made zero-based for the
        // scroll.
        QuranSurah item = DatabaseAccessor.getSuraByIdHafezi(suraId);
        int suraPage = Integer.parseInt(item.getPageStart());
        leftDrawerSelected(suraPage - 1);
    }

    public void loadParaViewFragment(final String paraId) {
        // The juz's page from the database is one-based, so it is made zero-based here.
        leftDrawerSelected(DatabaseAccessor.getParaPageById(paraId) - 1);
    }

    public void loadPageViewFragment(int position) {
        leftDrawerSelected(position);
    }

    /**
     * Closes the drawer, jumps to the zero-based position and sets the title at once rather than
     * waiting for a scroll event.
     */
    private void leftDrawerSelected(int position) {
        if (mDrawerLayout.isDrawerOpen(leftDrawer)) {
            mDrawerLayout.closeDrawer(leftDrawer);
        }

        Objects.requireNonNull(recyclerView.getLayoutManager()).scrollToPosition(position);
        onPageChanged(position);
    }

    // Start Menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item other than home and bookmark closes an open drawer first.
        if (!(item.getItemId() == android.R.id.home || item.getItemId() == R.id.action_bookmark)) {
            if (mDrawerLayout.isDrawerOpen(leftDrawer)) {
                mDrawerLayout.closeDrawer(leftDrawer);
            }
        }

        switch (item.getItemId()) {
            case R.id.action_bookmark:
                // Bookmarks are zero-based page indexes, each wrapped in pipes in one stored
                // string. With "|3||10|" stored, toggling index 3 removes "|3|" and leaves "|10|",
                // while toggling index 7 appends "|7|".
                int position = targetPos;
                String bookmarkPos = HafiziQuranSettings.Bookmark.getBookmark();
                if (bookmarkPos.contains("|" + position + "|")) {
                    Utils.showToast(activity, "Bookmark Removed", Toast.LENGTH_SHORT);
                    bookmarkPos = bookmarkPos.replace("|" + position + "|", "");
                    action_bookmark.setIcon(R.drawable.qp_ic_bookmark_unchecked);
                } else {
                    Utils.showToast(activity, "Bookmarked", Toast.LENGTH_SHORT);
                    bookmarkPos += "|" + position + "|";
                    action_bookmark.setIcon(R.drawable.qp_ic_bookmark_checked);
                }
                HafiziQuranSettings.Bookmark.saveBookmark(bookmarkPos);
                // Refreshes the drawer fragment's bookmark list if it has been created.
                setBookmarkList();
                break;
            case R.id.action_find_page:
                // Any dialog still showing is closed so only one go-to-page dialog is open.
                dismissDialog();
                dialogGotoPage();
                break;
            case R.id.action_portrait_landscape:
                // Only requests the new orientation; the layout switch happens in
                // onConfigurationChanged.
                setRequestedOrientation(isPortrait
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.action_fit_screen:
                // Flips the stored fit-screen flag, then notifies the adapter so every page is
                // redrawn with the new setting.
                boolean isFit = Utils.getBooleanFitScreen(activity, "fit_screen");
                Utils.putBoolean(activity, "fit_screen", !isFit);
                item.setIcon(Utils.setMenuDrawable(getApplicationContext(),
                        !isFit ? R.drawable.qp_ic_checked : R.drawable.qp_ic_unchecked,
                        -5832704));
                Toast.makeText(activity, "Fit Screen " + (!isFit ? "Enabled" : "Disabled") + ".",
                        Toast.LENGTH_SHORT).show();
                refreshRecyclerView();
                break;
            case R.id.action_refresh:
                refreshRecyclerView();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setBookmarkList() {
        if (listViewFragment != null)
            listViewFragment.setBookmark();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void refreshRecyclerView() {
        quranPageDetailsAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        fitScreenMenu(menu);
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        fitScreenMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Menu items are stored in fields here; menuChange and setBookmark use them and do nothing
        // before this first runs.
        action_bookmark = menu.findItem(R.id.action_bookmark);
        action_bookmark.setTitle(localizedString.getBookmark());

        MenuItem action_find_page = menu.findItem(R.id.action_find_page);
        action_find_page.setTitle(localizedString.getFindPage());

        action_portrait_landscape = menu.findItem(R.id.action_portrait_landscape);

        MenuItem action_refresh = menu.findItem(R.id.action_refresh);
        action_refresh.setIcon(Utils.setMenuDrawable(getApplicationContext(), R.drawable.qp_ic_refresh,
                -11184811));

        fitScreenMenu(menu);
        menuChange();
        // Sets the bookmark icon for the current page each time the menu is prepared.
        setBookmark(targetPos);
        return true;
    }

    /**
     * Picks the checked or unchecked icon by whether "|position|" occurs in the stored bookmark
     * string.
     */
    private void setBookmark(int position) {
        if (action_bookmark != null) {
            String bookmarkPos = HafiziQuranSettings.Bookmark.getBookmark();
            if (bookmarkPos.contains("|" + position + "|")) {
                action_bookmark.setIcon(R.drawable.qp_ic_bookmark_checked);
            } else {
                action_bookmark.setIcon(R.drawable.qp_ic_bookmark_unchecked);
            }
        }
    }

    /**
     * Also stores action_fit_screen for menuChange. The title is colored across its whole length,
     * enlarged 1.3 times and made bold.
     */
    private void fitScreenMenu(Menu menu) {
        boolean isFit = Utils.getBooleanFitScreen(activity, "fit_screen");
        action_fit_screen = menu.findItem(R.id.action_fit_screen);
        action_fit_screen.setIcon(Utils.setMenuDrawable(getApplicationContext(),
                isFit ? R.drawable.qp_ic_checked : R.drawable.qp_ic_unchecked,
                -5832704));
        SpannableString spanString = new SpannableString(localizedString.getFitScreen());
        spanString.setSpan(new ForegroundColorSpan(-5832704), 0, spanString.length(),
                0);
        spanString.setSpan(new RelativeSizeSpan(1.3f), 0, spanString.length(), 0);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
        action_fit_screen.setTitle(spanString);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }

        getMenuInflater().inflate(R.menu.qp_hafizi, menu);
        return true;
    }

    // Start StatusBar, ToolBar & NavBar
    private void initStatusToolNav() {
        // The nav bar height is computed using the status bar height just measured.
        statusBarHeight = StatusToolNav.getStatusBarHeight(activity);
        toolBarHeight = StatusToolNav.getActionBarHeight(activity);
        navBarHeight = StatusToolNav.getNavigationBarHeight(activity, statusBarHeight);

        mDecorView = getWindow().getDecorView();

        statusBarBackground = findViewById(R.id.status_bg);
        // The status bar background view is sized to the real status bar, since the bar itself is
        // made transparent below.
        statusBarBackground.getLayoutParams().height = statusBarHeight;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        tvToolbarTitle = findViewById(R.id.toolbar_title);

        layoutSurahPara = findViewById(R.id.layoutSurahPara);
        layoutSurahPara.setVisibility(View.GONE);
        tvToolbarSurah = findViewById(R.id.toolbar_surah);
        tvToolbarPara = findViewById(R.id.toolbar_para);

        // This title shows until the first page change replaces it with the page number.
        if (quranType != null) {
            tvToolbarTitle.setText(quranType.getTitle());
        } else {
            tvToolbarTitle.setText(R.string.app_name);
        }

        navBarBackground = activity.findViewById(R.id.nav_bg);
        // From Lollipop StatusToolNav sizes the nav background; on older versions the measured
        // height is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusToolNav.setNavigationBarHeight(activity, navBarBackground);
        } else {
            navBarBackground.getLayoutParams().height = navBarHeight;
        }

        StatusToolNav.transparentStatusAndNavigation(activity);
    }

    public void hideSystemUI() {
        statusBarBackground.setVisibility(View.GONE);
        navBarBackground.setVisibility(View.GONE);
        // Hides both bars in sticky immersive mode: a swipe shows them briefly and they hide again
        // on their own.
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    public void hideNavBarUI() {
        navBarBackground.setVisibility(View.GONE);
        // Hides only the nav bar; the status bar stays, used for landscape while the toolbar is
        // shown.
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void showSystemUI() {
        statusBarBackground.setVisibility(View.VISIBLE);
        navBarBackground.setVisibility(View.VISIBLE);
        // Shows both bars but keeps the content laid out behind them, so the background views
        // supply the bar colors.
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    // Start Theme
    private void loadTheme() {
        // Both branches set the bar, toolbar and page backgrounds and then load the drawer's list
        // fragment, so that fragment is first created here.
        if (Theme.isLightTheme()) {
            showLightTheme();
        } else {
            showDarkTheme();
        }
    }

    private void showLightTheme() {
        activity.setTheme(R.style.HafiziAppThemeLight);
        statusBarBackground.setBackgroundColor(getActualColor(R.color.primaryColorLightThemeDarkTrans));
        navBarBackground.setBackgroundColor(getActualColor(R.color.navColorLightThemeTrans));
        toolbar.setBackgroundColor(getActualColor(R.color.primaryColorLightThemeTrans));
        mainLayout.setBackgroundColor(Color.WHITE);
        leftDrawer.setBackgroundColor(getActualColor(android.R.color.transparent));
        loadListFragment();
    }

    private void showDarkTheme() {
        activity.setTheme(R.style.HafiziAppThemeDark);
        statusBarBackground.setBackgroundColor(getActualColor(R.color.primaryColorDarkThemeDarkTrans));
        navBarBackground.setBackgroundColor(getActualColor(R.color.navColorDarkThemeTrans));
        toolbar.setBackgroundColor(getActualColor(R.color.primaryColorDarkThemeTrans));
        mainLayout.setBackgroundColor(Color.BLACK);
        leftDrawer.setBackgroundColor(getActualColor(android.R.color.transparent));
        loadListFragment();
    }

    private int getActualColor(int resColor) {
        return ContextCompat.getColor(activity, resColor);
    }
}
