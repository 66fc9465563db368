/*
 * Rebuilds a bookmark index from the default SharedPreferences into a TreeMap keyed by sura. Its
 * keys become QuranSuras rows through DatabaseAccessor, which SurasFragment lists. Tapping a sura
 * puts VersesFragment on the back stack, with that sura's verses loaded row by row. Both nested
 * fragments read and write this activity's fields directly, so they must be hosted by a
 * VersesBookmarkActivity, and the index must be prepared before they draw. The verse adapter is
 * stored on the activity so that playback and permission results can reach it.
 */
package com.sylalor.verses_bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.sylalor.necessary.db.DatabaseAccessor;
import com.sylalor.necessary.utils.Constants;
import com.sylalor.necessary.utils.DrawerClass;
import com.sylalor.necessary.utils.MyContextWrapper;
import com.sylalor.necessary.utils.Utils;
import com.sylalor.quran_bangla.R;
import com.sylalor.quran_bangla.model.QuranSuras;
import com.sylalor.verses_bookmark.model.VersesBookmarkQuranDetails;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Bookmarked verses: a list of the suras that have bookmarks, and on tap that sura's bookmarked
 * verses, each opening the verse popup (copy, share, remove, play).
 */
public class VersesBookmarkActivity extends AppCompatActivity {

    /**
     * Static so the nested fragments can set the title; it holds the toolbar title of the most
     * recently created instance.
     */
    public static TextView mTitle;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this instance, so
     * destroying an older instance never wipes a newer one.
     */
    private static VersesBookmarkActivity mainActivity;
    private ImageView ivDrawerRight;
    private DrawerClass drawerClass;
    /**
     * Set by VersesFragment each time it builds its view; stays null until a sura has been opened.
     */
    private VersesBookmarkDetailsListAdapter adapter;
    private ArrayAdapter<QuranSuras> surasAdapter;
    /**
     * Backs surasAdapter directly, so it is cleared and refilled in place and never replaced.
     */
    private final ArrayList<QuranSuras> bookmarkSuras = new ArrayList<>();
    /**
     * Real sura id to the row ids of its bookmarked verses, both in ascending order.
     */
    private final TreeMap<Integer, TreeSet<Integer>> bookmarks = new TreeMap<>();

    /**
     * Returns null before the first onCreate and after the instance is destroyed, so callers must
     * check for null.
     */
    public static VersesBookmarkActivity getInstance() {
        return mainActivity;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "bn"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_verses_bookmark);
        mainActivity = this;
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.nokol_statusbar).setVisibility(View.VISIBLE);
        }

        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
        mTitle = toolbar.findViewById(R.id.toolbar_title);

        // The index is built before any fragment is added, because SurasFragment reads
        // bookmarkSuras and bookmarks when it creates its view.
        prepareListDataBookmark();
        // After recreation the fragment manager restores the fragment that was showing, so a fresh
        // SurasFragment is added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.bookmark_container, new SurasFragment()).commit();
        }

        ivDrawerRight = toolbar.findViewById(R.id.ivDrawerRight);
        initRightDrawer();
        ivDrawerRight.setOnClickListener(view -> getDrawerClass().clickRightDrawer());
    }

    /**
     * Rebuilds the suras that have bookmarks from the "bookmark_remove<sura>_<rowId>" prefs, whose
     * value is "<sura>_<rowId>" while "bookmark_verse<rowId>" holds the row id ("" once removed).
     */
    public void prepareListDataBookmark() {
        bookmarks.clear();
        // Scans every stored preference; only string values under keys starting with
        // bookmark_remove are used.
        for (Map.Entry<String, ?> entry : PreferenceManager.getDefaultSharedPreferences(this).getAll().entrySet()) {
            if (!entry.getKey().startsWith("bookmark_remove") || !(entry.getValue() instanceof String)) {
                continue;
            }
            String[] ids = ((String) entry.getValue()).split("_");
            // A value must split into exactly two parts, and its bookmark_verse key must be
            // non-empty. For example, "2_255" counts as sura 2, row 255 only while
            // bookmark_verse255 is not empty.
            if (ids.length != 2 || Utils.getString(this, "bookmark_verse" + ids[1]).equals("")) {
                continue;
            }
            // Integer.parseInt throws NumberFormatException on a non-numeric part, which aborts
            // the whole rebuild.
            int suraId = Integer.parseInt(ids[0]);
            // The TreeSet drops duplicate row ids, so two entries pointing at the same verse count
            // once.
            if (!bookmarks.containsKey(suraId)) {
                bookmarks.put(suraId, new TreeSet<>());
            }
            bookmarks.get(suraId).add(Integer.parseInt(ids[1]));
        }
        bookmarkSuras.clear();
        // TreeMap keys come out in ascending numeric order, so sura 2 is listed before sura 18,
        // unlike string order.
        for (Integer suraId : bookmarks.keySet()) {
            bookmarkSuras.add(DatabaseAccessor.getSuraById(String.valueOf(suraId)));
        }
        // The adapter exists only after SurasFragment has created its view; before that, the list
        // is simply refilled and the adapter picks it up when it is made.
        if (surasAdapter != null) {
            surasAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads each prepared row id of the sura from the database, in ascending row order; a sura
     * with no entry gives an empty list. suraId must be numeric.
     */
    private ArrayList<VersesBookmarkQuranDetails> getBookmarkVerses(String suraId) {
        ArrayList<VersesBookmarkQuranDetails> verses = new ArrayList<>();
        TreeSet<Integer> rowIds = bookmarks.get(Integer.parseInt(suraId));
        if (rowIds != null) {
            for (Integer rowId : rowIds) {
                verses.add(DatabaseAccessor.getV_B_VersesIdById(String.valueOf(rowId)));
            }
        }
        return verses;
    }

    private void loadVersesFragment(String suraId) {
        Fragment fragment = new VersesFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.KEY_SURA_ID, suraId);
        fragment.setArguments(bundle);
        // replace together with addToBackStack lets onBackPressed pop back to the sura list
        // instead of finishing.
        getSupportFragmentManager().beginTransaction().replace(R.id.bookmark_container, fragment).addToBackStack(null).commit();
    }

    /**
     * Delegates to the current verse adapter and does nothing if no sura's verses have been shown
     * yet.
     */
    public void versesBookmarkSinglePlay() {
        if (adapter != null) {
            adapter.singlePlay(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both this callback and onActivityResult go to setPermissionsRequest, which acts only on
        // STORAGE_REQUEST_CODE_SINGLE_AUDIO.
        setPermissionsRequest(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setPermissionsRequest(requestCode);
    }

    private void setPermissionsRequest(int requestCode) {
        // If every storage permission is now granted, adapter.relPlayClick is called; otherwise a
        // snackbar anchored on mTitle asks for the permission again with the same request code.
        if (requestCode == Constants.STORAGE_REQUEST_CODE_SINGLE_AUDIO) {
            if (com.sylalor.prayerTimes.utils.Utils.isAllPermissionsGranted(this, Constants.sd_card_permissions)) {
                if (adapter != null) {
                    adapter.relPlayClick(this);
                }
            } else {
                com.sylalor.prayerTimes.utils.Utils.setSnackbarPermission(this, mTitle, getResources().getString(R.string.audio_permission), requestCode);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the drawer, else goes from a sura's verses back to the suras, else leaves.
     */
    @Override
    public void onBackPressed() {
        if (getDrawerClass().isRightDrawerOpen()) {
            getDrawerClass().closeRightDrawer();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainActivity == this) {
            mainActivity = null;
        }
    }

    private void initRightDrawer() {
        drawerClass = new DrawerClass(this);
        drawerClass.loadRightDrawer();
        // When IS_FROM_HOME is set, the drawer button is hidden and setSwipeLockDisabled is called
        // with true.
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
     * The suras that have bookmarked verses, with their counts.
     */
    public static class SurasFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.verses_bookmark_list, container, false);
            // The cast ties this fragment to VersesBookmarkActivity as its host.
            VersesBookmarkActivity activity = (VersesBookmarkActivity) requireActivity();
            Utils.setMyBanglaText(mTitle, getString(R.string.my_saved_ayats));

            ListView listView = view.findViewById(R.id.listView);
            // The adapter wraps the activity's bookmarkSuras list itself, so the in-place refill
            // plus notifyDataSetChanged in prepareListDataBookmark updates what this list shows.
            activity.surasAdapter = new ArrayAdapter<QuranSuras>(activity, R.layout.verses_bookmark_sura_row, R.id.tvSuraName, activity.bookmarkSuras) {
                @NonNull
                @Override
                public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                    // super.getView inflates or reuses the row and writes the item's toString into
                    // tvSuraName, which is then overwritten with the number and name.
                    View row = super.getView(position, convertView, parent);
                    QuranSuras sura = getItem(position);
                    Utils.setMyBanglaText(row.findViewById(R.id.tvSuraName), Utils.getBanglaNumber(sura.getSura_id()) + ". " + sura.getSuraName());
                    // The count is the size of the sura's TreeSet. bookmarkSuras is built from the
                    // map's keys, so each listed sura has an entry here.
                    Utils.setMyBanglaText(row.findViewById(R.id.tvSuraCount), Utils.getBanglaNumber(activity.bookmarks.get(Integer.parseInt(sura.getSura_id())).size()) + " " + getString(R.string.ayat));
                    return row;
                }
            };
            listView.setAdapter(activity.surasAdapter);
            // tvEmpty is shown instead of the list when no sura has a bookmark.
            listView.setEmptyView(view.findViewById(R.id.tvEmpty));
            // Passes the real sura id string, which VersesFragment reads back from its arguments.
            listView.setOnItemClickListener((parent, row, position, id) -> activity.loadVersesFragment(activity.bookmarkSuras.get(position).getSura_id()));
            return view;
        }
    }

    /**
     * The bookmarked verses of the sura given as Constants.KEY_SURA_ID (real id).
     */
    public static class VersesFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.verses_bookmark_list, container, false);
            VersesBookmarkActivity activity = (VersesBookmarkActivity) requireActivity();
            // requireArguments throws if the fragment was created without arguments, so it has to
            // be opened through loadVersesFragment.
            String suraId = requireArguments().getString(Constants.KEY_SURA_ID);
            Utils.setMyBanglaText(mTitle, DatabaseAccessor.getSuraById(suraId).getSuraName());

            ListView listView = view.findViewById(R.id.listView);
            // Replaces the activity's adapter every time the view is built, so playback and
            // permission callbacks reach the sura shown now.
            activity.adapter = new VersesBookmarkDetailsListAdapter(activity, suraId, activity.getBookmarkVerses(suraId));
            listView.setAdapter(activity.adapter);
            listView.setEmptyView(view.findViewById(R.id.tvEmpty));
            // The popup key has the form "<sura>_<rowId>", the same shape as the bookmark_remove
            // values, e.g. "2_255".
            listView.setOnItemClickListener((parent, row, position, id) -> activity.adapter.CustomDialog(activity, row,
                    suraId + "_" + ((VersesBookmarkQuranDetails) parent.getItemAtPosition(position)).getId(), position));
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Stops playback whenever the verse list's view is torn down, for instance when going
            // back to the sura list.
            VersesBookmarkActivity activity = (VersesBookmarkActivity) requireActivity();
            if (activity.adapter != null) {
                activity.adapter.stopPlaying();
            }
        }
    }
}
