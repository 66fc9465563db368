/*
 * Hosts the Bangla reader. It sets up the toolbar and two drawers, puts the sura index in the
 * content frame and a compact list in the left drawer, and places the verse pager on the back
 * stack. A back-stack listener restores the index toolbar and stops audio whenever the stack
 * empties. Static fields expose views and the sura list to the fragments, so onCreate must run
 * before they are read. Storage-permission results from both the request dialog and the settings
 * screen pass through setPermissionsRequest, which retries the pending playback.
 */
package com.sylalor.quran_bangla;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.sylalor.necessary.db.DatabaseAccessor;
import com.sylalor.necessary.utils.Constants;
import com.sylalor.necessary.utils.DrawerClass;
import com.sylalor.necessary.utils.MyContextWrapper;
import com.sylalor.necessary.utils.Utils;
import com.sylalor.quran_bangla.model.QuranSuras;
import com.zentadex.quran_page_screen.InputFilterMinMax;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The Bangla reader. It opens on the sura index, with the compact sura list in the left drawer;
 * a tapped sura opens the verse pager, and back returns to the index. The fragments reach the
 * toolbar, drawers and sura list through the static fields.
 */
public class QuranActivity extends AppCompatActivity {

    /**
     * Used both as the fragment tag and the back-stack name: one inclusive pop removes the pager,
     * and findFragmentByTag can detect it.
     */
    private static final String TAG_PAGER = "pager";

    public static Activity mainActivity;
    public static ImageView ivPlay, ivMore, ivGoto, ivDrawerRight;
    public static DrawerLayout mDrawerLayout, mDrawerLayoutRight;
    public static TextView mTitle;
    public static Toolbar toolbar;
    public static Dialog dialog;
    /**
     * Every sura, 1 first.
     */
    public static ArrayList<QuranSuras> quranSuras;
    /**
     * Cleared in onDestroy only if it still points at this activity.
     */
    private static QuranActivity instance;

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerClass drawerClass;

    public static QuranActivity getInstance() {
        return instance;
    }

    public static void prepareListData() {
        // getAllSurasReverse lists sura 114 first; a copy is reversed so the field starts at sura
        // 1.
        quranSuras = new ArrayList<>(DatabaseAccessor.getAllSurasReverse());
        Collections.reverse(quranSuras);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Forces Bangla resources whatever the device language is.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "bn"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_quran);
        mainActivity = this;
        instance = this;
        // A database error is only logged and startup continues.
        try {
            DatabaseAccessor.initDB(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The built-in title is hidden so that mTitle is the only title shown.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        ivPlay = toolbar.findViewById(R.id.ivPlay);
        ivMore = toolbar.findViewById(R.id.ivMore);
        ivGoto = toolbar.findViewById(R.id.ivGoto);
        ivDrawerRight = toolbar.findViewById(R.id.ivDrawerRight);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // With the drawer icon off (in the pager) the toolbar shows an up arrow that goes back.
        DrawerArrowDrawable upArrow = new DrawerArrowDrawable(toolbar.getContext());
        // Progress 1 draws the arrow shape instead of the three-line icon.
        upArrow.setProgress(1f);
        mDrawerToggle.setHomeAsUpIndicator(upArrow);
        // Routing through onBackPressed makes an open drawer close first, before the pager is
        // popped.
        mDrawerToggle.setToolbarNavigationClickListener(v -> onBackPressed());
        mDrawerToggle.syncState();

        drawerClass = new DrawerClass(this);
        drawerClass.loadRightDrawer();
        mDrawerLayoutRight = findViewById(R.id.drawer_layout_right);
        ivDrawerRight.setOnClickListener(v -> drawerClass.clickRightDrawer());
        ivGoto.setOnClickListener(v -> gotoAyah());

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fires after every pop, including the system back button; an empty stack means the index
        // is showing again.
        fragmentManager.addOnBackStackChangedListener(() -> {
            if (fragmentManager.getBackStackEntryCount() == 0) {
                showIndex();
            }
        });
        // Only on a fresh start: after a recreation the FragmentManager restores the fragments
        // itself, and replacing them would reset the screen.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, new GridViewFragment())
                    .replace(R.id.content_left, new ListViewFragment())
                    .commit();
        }
        // After a recreation with the pager still on the stack, the up arrow stays in place of the
        // drawer icon.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            showIndex();
        } else {
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    /**
     * Opens the verse pager at the sura with the given reversed id (115 - sura). An open pager is
     * taken off first, so back always returns to the index.
     */
    public void loadViewPagerFragment(String suraId) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // The inclusive pop removes the old pager entry and anything above it, so the stack
            // never holds more than one pager. Emptying the stack also runs the listener, which
            // calls showIndex and stops audio.
            fragmentManager.popBackStackImmediate(TAG_PAGER, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        ViewPagerFragment fragment = new ViewPagerFragment();
        Bundle args = new Bundle();
        args.putString(Constants.KEY_SURA_ID, suraId);
        fragment.setArguments(args);
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment, TAG_PAGER)
                .addToBackStack(TAG_PAGER)
                .commit();
        // Must come after the pop, because the showIndex call it triggers turns the drawer icon
        // back on.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
    }

    private void showIndex() {
        // Leaving the pager also stops any verse audio.
        stopPlaying();
        Utils.setMyBanglaText(mTitle, getResources().getString(R.string.quran_1));
        toolbar.setVisibility(View.VISIBLE);
        ivPlay.setVisibility(View.GONE);
        ivMore.setVisibility(View.GONE);
        ivGoto.setVisibility(View.VISIBLE);
        ivDrawerRight.setVisibility(View.VISIBLE);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mDrawerLayoutRight.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
    }

    /**
     * Asks for a sura and a verse, then opens the pager there.
     */
    public void gotoAyah() {
        drawerClass.closeRightDrawer();
        if (quranSuras == null || quranSuras.size() == 0) {
            // Loads the list when the dialog opens before anything has filled it.
            prepareListData();
        }
        dialog = new Dialog(this, R.style.animDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_goto_ayah);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Utils.setMyBanglaText(dialog.findViewById(R.id.tvGotoTitle), getResources().getString(R.string.reader_goto_ayah));
        Spinner spSura = dialog.findViewById(R.id.spSura);
        EditText etAyah = dialog.findViewById(R.id.etAyah);
        ArrayList<String> names = new ArrayList<>();
        for (QuranSuras sura : quranSuras) {
            // Each label is the number in Bangla digits, a dot and the trimmed name.
            names.add(Utils.getBanglaNumber(sura.getSura_id()) + ". " + sura.getSuraName().trim());
        }
        ArrayAdapter<String> namesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        namesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSura.setAdapter(namesAdapter);
        spSura.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is 0-based and sura numbers are 1-based.
                String last = getLastVerse(position + 1);
                // Clearing the old number keeps it from sitting outside the new sura's range.
                etAyah.setText("");
                etAyah.setHint(Utils.getBanglaNumber("1") + " - " + Utils.getBanglaNumber(last));
                // The filter lets only numbers from 1 to the sura's last verse be typed.
                etAyah.setFilters(new InputFilter[]{new InputFilterMinMax("1", last)});
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Starts on the sura being read, or the one read last.
        int current = isPagerShown() ? 114 - ViewPagerFragment.viewPager.getCurrentItem()
                : Utils.getMyInt(this, "LASTLISTVIEW") + 1;
        // A saved value of -1 gives current 0, and the clamp turns selection -1 into 0.
        spSura.setSelection(Math.max(0, Math.min(quranSuras.size() - 1, current - 1)));

        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btnGo).setOnClickListener(v -> {
            int sura = spSura.getSelectedItemPosition() + 1;
            String text = Utils.getMyEnglishNumber(etAyah.getText().toString().trim());
            // Empty input becomes 0, which the range check below rejects.
            int verse = text.isEmpty() ? 0 : Integer.parseInt(text);
            if (verse < 1 || verse > Integer.parseInt(getLastVerse(sura))) {
                Toast.makeText(this, getResources().getString(R.string.reader_goto_ayah_invalid), Toast.LENGTH_SHORT).show();
                return;
            }
            dialog.dismiss();
            // The static flags and SELECTED_AYAT are set before loadViewPagerFragment creates the
            // pager that reads them.
            Constants.FROM_RESUME = false;
            Constants.IS_FROM_SEARCH = true;
            Constants.SELECTED_AYAT = verse;
            // Sura 2 is opened with reversed id "113".
            loadViewPagerFragment(String.valueOf(115 - sura));
        });
        dialog.show();
    }

    private static String getLastVerse(int sura) {
        // The verse id of the returned row is taken as the sura's last verse number.
        return DatabaseAccessor.getVersesIdBySuraId(String.valueOf(sura)).getVerse_id();
    }

    private boolean isPagerShown() {
        // Both must hold: the pager fragment is attached, and its static viewPager is set.
        return getSupportFragmentManager().findFragmentByTag(TAG_PAGER) != null && ViewPagerFragment.viewPager != null;
    }

    /**
     * Plays the verse whose audio was just downloaded from the verse popup.
     */
    public void detailsListAdapterSinglePlay() {
        DetailsListAdapter adapter = getDetailsListAdapter();
        if (adapter != null) {
            adapter.singlePlay(this);
        }
    }

    private DetailsListAdapter getDetailsListAdapter() {
        return ViewPagerFragment.viewPagerAdapter == null ? null : ViewPagerFragment.viewPagerAdapter.getDetailsListAdapter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A permission dialog and a return from app settings both lead to the same check.
        setPermissionsRequest(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setPermissionsRequest(requestCode);
    }

    /**
     * STORAGE_REQUEST_CODE_AUDIO is the range player of the pager, STORAGE_REQUEST_CODE_SINGLE_AUDIO
     * the single verse of the verse popup.
     */
    private void setPermissionsRequest(int requestCode) {
        // Results for any other request code are ignored.
        if (requestCode != Constants.STORAGE_REQUEST_CODE_AUDIO && requestCode != Constants.STORAGE_REQUEST_CODE_SINGLE_AUDIO) {
            return;
        }
        if (!com.sylalor.prayerTimes.utils.Utils.isAllPermissionsGranted(this, Constants.sd_card_permissions)) {
            // If a permission is still missing, the snackbar opens settings under the same
            // requestCode, so coming back runs this method again.
            com.sylalor.prayerTimes.utils.Utils.setSnackbarPermission(this, mTitle, getResources().getString(R.string.audio_permission), requestCode);
        } else if (requestCode == Constants.STORAGE_REQUEST_CODE_AUDIO) {
            if (isPagerShown()) {
                ViewPagerFragment.ivPlayClick(false);
            }
        } else if (getDetailsListAdapter() != null) {
            getDetailsListAdapter().relPlayClick(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the right drawer first, then the left drawer, then the pager, and only then
        // leaves the activity.
        if (drawerClass.isRightDrawerOpen()) {
            drawerClass.closeRightDrawer();
        } else if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Audio stops only when the activity really finishes, not on a configuration change.
        if (isFinishing()) {
            stopPlaying();
        }
        // After a recreation the new activity may already have replaced instance.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private static void stopPlaying() {
        Constants.IS_BISMILLAH = false;
        try {
            if (DetailsListAdapter.mp != null) {
                DetailsListAdapter.mp.stop();
                DetailsListAdapter.mp.release();
                // Nulling the player makes the next playback build a new one; any exception from
                // stop or release is only logged.
                DetailsListAdapter.mp = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ivPlay is null until an onCreate has run.
        if (ivPlay != null) {
            ivPlay.setImageResource(R.mipmap.ic_play);
        }
    }
}
