/*
 * Shows a scrollable verse list that can be filtered by a text query. On open, FirstSearch loads
 * every verse with an empty query off the main thread. The toolbar search icon opens a dialog
 * whose query is run by SearchQuran, which builds a new adapter and swaps it into the list. The
 * query, searchResults, mSections and adapter fields are shared by the dialog, both AsyncTasks and
 * backStack; each task writes them in doInBackground and attaches the adapter in onPostExecute.
 * The toolbar title also serves as state: it holds the default search string for the full list and
 * "query (count ayat)" after a search, which the dialog parses to prefill and backStack checks to
 * decide between resetting and finishing.
 */
package com.sylalor.search;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sylalor.necessary.db.DatabaseAccessor;
import com.sylalor.necessary.utils.Constants;
import com.sylalor.necessary.utils.DrawerClass;
import com.sylalor.necessary.utils.MyContextWrapper;
import com.sylalor.necessary.utils.Utils;
import com.sylalor.quran_bangla.R;
import com.sylalor.search.model.SearchQuranDetails;
import com.elmeria.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class SearchQuranActivity extends AppCompatActivity {

    /**
     * Replaced with a new instance on every load rather than updated in place; it is null until
     * FirstSearch's background step finishes, which is why singlePlay and the audio permission
     * path check it.
     */
    private SearchDetailsAdapter adapter;
    private TextView mTitle;
    private FastScrollRecyclerView recyclerView;
    private TextView tvEmpty;
    public ImageView ivSearch;
    private Dialog dialog;
    private Toolbar toolbar;
    /**
     * Rows of the latest load; its size feeds the section labels, the empty-state switch and the
     * count shown in the title.
     */
    private ArrayList<SearchQuranDetails> searchResults;
    private ArrayList<String> mSections;
    /**
     * Last query from the dialog, trimmed and with single quotes removed; an empty string selects
     * the full verse list.
     */
    private String query = "";
    /**
     * Same object as this, kept so the inner tasks and helpers can pass the activity as a Context.
     */
    private SearchQuranActivity mainActivity;
    private ImageView ivDrawerRight;
    /**
     * Created in initRightDrawer from onCreate; getDrawerClass rebuilds it if it is still null, so
     * callers go through that getter.
     */
    private DrawerClass drawerClass;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate; the base context is first passed through MyContextWrapper.wrap
        // with the "bn" tag, so later getResources calls in this activity use the wrapped context.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "bn"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_search);
        mainActivity = this;
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.nokol_statusbar).setVisibility(View.VISIBLE);
        }

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The built-in title is hidden because the toolbar_title TextView, mTitle, carries the
            // title text.
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        mTitle = toolbar.findViewById(R.id.toolbar_title);
        Utils.setMyBanglaText(mTitle, getResources().getString(R.string.search));

        ivSearch = toolbar.findViewById(R.id.ivSearchNow);
        // Any dialog still showing is dismissed first, because dialogAdvancedSearch always builds
        // a fresh Dialog and overwrites the field.
        ivSearch.setOnClickListener(view -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialogAdvancedSearch();
        });

        recyclerView = findViewById(R.id.recyclerView);
        tvEmpty = findViewById(R.id.tvEmpty);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setScrollbarToLeft(true);
        // On the serial executor, so a search started meanwhile runs after this load and its
        // list is not overwritten by it.
        new FirstSearch().execute();

        ivDrawerRight = toolbar.findViewById(R.id.ivDrawerRight);
        initRightDrawer();
        ivDrawerRight.setOnClickListener(view -> getDrawerClass().clickRightDrawer());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        setPermissionsRequest(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setPermissionsRequest(requestCode);
    }

    private void setPermissionsRequest(int requestCode) {
        // For STORAGE_REQUEST_CODE_HAFIZI the Hafizi screen opens only once all SD card permissions
        // are held; otherwise a snackbar asks again with the same code.
        if (requestCode == Constants.STORAGE_REQUEST_CODE_HAFIZI) {
            if (com.sylalor.prayerTimes.utils.Utils.isAllPermissionsGranted(mainActivity, Constants.sd_card_permissions)) {
                Utils.openHafiziActivity(mainActivity, true);
            } else {
                com.sylalor.prayerTimes.utils.Utils.setSnackbarPermission(mainActivity, mTitle, getResources().getString(R.string.hafizi_permission),requestCode);
            }
        } else if (requestCode == Constants.STORAGE_REQUEST_CODE_SINGLE_AUDIO) {
            if (com.sylalor.prayerTimes.utils.Utils.isAllPermissionsGranted(mainActivity, Constants.sd_card_permissions)) {
                if (adapter != null) {
                    adapter.relPlayClick(this);
                }
            } else {
                com.sylalor.prayerTimes.utils.Utils.setSnackbarPermission(mainActivity, mTitle, getResources().getString(R.string.audio_permission),requestCode);
            }
        }
    }

    private void dialogAdvancedSearch() {
        getDrawerClass().closeRightDrawer();
        dialog = new Dialog(this, R.style.animDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout_search);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Because the dialog is not cancelable, the back key and outside touches leave it open;
        // only iv_close or the search button dismiss it.
        dialog.setCancelable(false);

        Utils.setMyBanglaText(dialog.findViewById(R.id.tvChangeTranslator), getResources().getString(R.string.search));
        final EditText etSearch = dialog.findViewById(R.id.etSearch);
        // Prefill happens only while a search result is shown, which the title reveals by no
        // longer holding the default search string.
        if (!mTitle.getText().toString().equals(getResources().getString(R.string.search))
                && !mTitle.getText().toString().trim().isEmpty()) {
            // The trailing " (count ayat)" is stripped, so the whole query is prefilled.
            etSearch.setText(mTitle.getText().toString().replaceFirst(" \\([^(]*\\)$", ""));
        }

        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(view -> dialog.dismiss());

        Button buttonSearch = dialog.findViewById(R.id.buttonSearch);
        buttonSearch.setOnClickListener(view -> {
            dialog.dismiss();
            // Example: an input of only spaces and apostrophes becomes "", which SearchQuran
            // treats as the full list, and it resets the title to the default.
            query = etSearch.getText().toString().trim().replace("'", "");
            new SearchQuran().execute();
        });

        dialog.show();
    }

    /**
     * The toolbar up arrow goes through backStack rather than onBackPressed, so it can reset a
     * search instead of closing.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backStack();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void backStack() {
        // Order matters: an open drawer is closed first, then a shown search result is reset to
        // the full list, and only a screen already showing the default title finishes.
        if (getDrawerClass().isRightDrawerOpen()) {
            getDrawerClass().closeRightDrawer();
        } else if (!mTitle.getText().toString().equals(getResources().getString(R.string.search))) {
            query = "";
            searchResults = DatabaseAccessor.getAllVersesForSearch(query, Utils.getString(mainActivity, "bangla_translator"), true);
            // Only the size of this result is used here, to build the section labels for the new
            // adapter.
            mSections = Utils.getSections(searchResults.size());
            if (Utils.getString(mainActivity, "transliteration_mood").equals("transliteration_mood_on")) {
                adapter = new SearchDetailsAdapter(mainActivity, DatabaseAccessor.getAllVersesForSearch(query, Utils.getString(mainActivity, "bangla_translator"), true), mSections, query);
            }else {
                adapter = new SearchDetailsAdapter(mainActivity, DatabaseAccessor.getAllVersesForSearch(query, Utils.getString(mainActivity, "bangla_translator"), false), mSections, query);
            }
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The full list is being shown, so any empty-state text left from an earlier search is
            // hidden.
            tvEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            Utils.setMyBanglaText(mTitle, getResources().getString(R.string.search));
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the up arrow, the back key skips the reset: it closes an open drawer, otherwise
        // it finishes even while search results are shown.
        if (getDrawerClass().isRightDrawerOpen()) {
            getDrawerClass().closeRightDrawer();
        } else {
            finish();
        }
    }

    public void singlePlay() {
        // No-op before the first adapter exists.
        if (adapter != null) {
            adapter.singlePlay(this);
        }
    }

    private void initRightDrawer() {
        drawerClass = new DrawerClass(this);
        drawerClass.loadRightDrawer();
        // When the static IS_FROM_HOME flag is set, the drawer button is hidden and
        // setSwipeLockDisabled(true) is called on the drawer.
        if (Constants.IS_FROM_HOME) {
            ivDrawerRight.setVisibility(View.GONE);
            drawerClass.setSwipeLockDisabled(true);
        }
    }

    private DrawerClass getDrawerClass() {
        if (drawerClass == null) {
            initRightDrawer();
        }
        return drawerClass;
    }

    /**
     * doInBackground writes the shared fields on a worker thread, and onPostExecute reads them on
     * the main thread after it completes.
     */
    public class FirstSearch extends AsyncTask<String, Integer, Long> {
        protected Long doInBackground(String... params) {
            if (Utils.getString(mainActivity, "transliteration_mood").equals("transliteration_mood_on")) {
                searchResults = DatabaseAccessor.getAllVersesForSearch("", Utils.getString(mainActivity, "bangla_translator"), true);
            } else {
                searchResults = DatabaseAccessor.getAllVersesForSearch("", Utils.getString(mainActivity, "bangla_translator"), false);
            }
            // If the lookup returns null, adapter keeps its previous value, null on first open,
            // and that value is what gets attached below.
            if (searchResults != null) {
                mSections = Utils.getSections(searchResults.size());
                adapter = new SearchDetailsAdapter(mainActivity, searchResults, mSections, "");
            }
            return null;
        }

        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // The inline progress bar is hidden only here; later searches show a ProgressDialog
            // instead.
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
        }
    }

    public class SearchQuran extends AsyncTask<String, Integer, Long> {
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created and shown on the main thread before the background work starts, and
            // dismissed in onPostExecute.
            mProgressDialog = new ProgressDialog(SearchQuranActivity.this);
            mProgressDialog.setMessage("Searching....");
            mProgressDialog.show();
        }

        protected Long doInBackground(String... params) {
            // searchResults drives the section labels, the empty check and the count in the title,
            // so it follows the transliteration setting like the adapter's own fetch.
            searchResults = DatabaseAccessor.getAllVersesForSearch(query, Utils.getString(mainActivity, "bangla_translator"), Utils.getString(mainActivity, "transliteration_mood").equals("transliteration_mood_on"));
            mSections = Utils.getSections(searchResults.size());
            // The adapter's rows come from a second lookup with the same arguments rather than
            // from searchResults.
            if (Utils.getString(mainActivity, "transliteration_mood").equals("transliteration_mood_on")) {
                adapter = new SearchDetailsAdapter(mainActivity, DatabaseAccessor.getAllVersesForSearch(query, Utils.getString(mainActivity, "bangla_translator"), true), mSections, query);
            }else {
                adapter = new SearchDetailsAdapter(mainActivity, DatabaseAccessor.getAllVersesForSearch(query, Utils.getString(mainActivity, "bangla_translator"), false), mSections, query);
            }
            return null;
        }

        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // With zero matches the list is hidden and the empty-state text is shown in its place.
            if (searchResults.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
            } else {
                tvEmpty.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // This first title assignment is overwritten at once by the block below, so the second
            // block decides what the title shows.
            if (query.isEmpty()) {
                Utils.setMyBanglaText(mTitle, getResources().getString(R.string.search));
            } else {
                Utils.setMyBanglaTextHtml(mTitle, "<font color='#fff8c4'>" + query + "</font>");
            }

            if (query.isEmpty()) {
                Utils.setMyBanglaText(mTitle, getResources().getString(R.string.search));
            } else {
                // Example: the query "light" with 7 matches shows "light (" plus 7 in Bangla
                // digits, a space, the ayat string and ")". This suffix is what
                // dialogAdvancedSearch strips when it prefills the query.
                Utils.setMyBanglaTextHtml(mTitle, "<small><font color='#ffffdf'>" + query + " (" + Utils.getBanglaNumber(searchResults.size()) + " " + getResources().getString(R.string.ayat) + ")</font></small>");
            }
        }
    }
}
