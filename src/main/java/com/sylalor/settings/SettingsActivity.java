/*
 * Shows the reading settings and writes each choice to storage the moment it is made. Two
 * single-choice dialogs set the ayah-end marker and the list background, and two switches set the
 * para/page line and position saving. Every change calls settingChanged, and onDestroy clears
 * FROM_SURA_DETAILS when the screen finishes, so the reload request is tied to one visit from the
 * reader. Both dialogs read the stored value again each time they open, so the row labels and the
 * checked items always match what is saved. The right drawer is built in onCreate and rebuilt on
 * demand by getDrawerClass.
 */
package com.sylalor.settings;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.sylalor.necessary.utils.Constants;
import com.sylalor.necessary.utils.DrawerClass;
import com.sylalor.necessary.utils.Keys;
import com.sylalor.necessary.utils.MyContextWrapper;
import com.sylalor.necessary.utils.QuranSettings;
import com.sylalor.necessary.utils.Utils;
import com.sylalor.quran_bangla.R;

import java.util.Arrays;

/**
 * Reading settings that the verse lists read: the ayah-end marker, the para/page line, the list
 * background and whether the reading position is remembered. Each choice is saved at once.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Stored values of the ayah-end choices, in the order of arabicEndsArr.
     */
    private static final String[] ARABIC_ENDS = {Keys.ARABIC_AYAH, Keys.BANGLA_AYAH, Keys.NO_AYAH};
    private CharSequence[] arabicEndsArr, listBackgroundArr;
    private TextView mTitle, tv_arabic_ends_value, tv_list_background_value;
    private ImageView ivDrawerRight;
    private DrawerClass drawerClass;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through MyContextWrapper with "bn" before the activity uses it;
        // this has to happen here because attachBaseContext runs before onCreate loads any
        // resources.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "bn"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // On versions below 21 the nokol_statusbar view is made visible; from 21 on, its
        // visibility is left as the layout sets it.
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.nokol_statusbar).setVisibility(View.VISIBLE);
        }

        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The built-in title is hidden because the title is drawn into toolbar_title with
            // Utils.setMyBanglaText.
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        Utils.setMyBanglaText(mTitle, getResources().getString(R.string.settings));

        // These labels must stay in the same order as ARABIC_ENDS, because one dialog index
        // selects both the label and the value that gets stored.
        arabicEndsArr = new CharSequence[]{getString(R.string.lists_ayah_end_arabic), getString(R.string.lists_ayah_end_bangla), getString(R.string.lists_ayah_end_none)};
        // Position 0 stores "" under "normal" (the list_bg pair), position 1 the normal_bg pair.
        listBackgroundArr = new CharSequence[]{getString(R.string.lists_background_colored), getString(R.string.lists_background_plain)};

        tv_arabic_ends_value = findViewById(R.id.tv_arabic_ends_value);
        tv_list_background_value = findViewById(R.id.tv_list_background_value);
        // Both position helpers always return a valid index, so these array reads cannot go out of
        // range.
        tv_arabic_ends_value.setText(arabicEndsArr[getArabicEndsPos()]);
        tv_list_background_value.setText(listBackgroundArr[getListBackgroundPos()]);
        findViewById(R.id.layout_arabic_ends).setOnClickListener(this);
        findViewById(R.id.layout_list_background).setOnClickListener(this);

        SwitchCompat switchParaPage = findViewById(R.id.switch_para_page);
        // setChecked runs before the listener is attached, so restoring the saved state does not
        // count as a change or raise the reload flag.
        switchParaPage.setChecked(Utils.getBoolean(this, Constants.KEY_SHOW_PARA_PAGE));
        switchParaPage.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Utils.putBoolean(this, Constants.KEY_SHOW_PARA_PAGE, isChecked);
            settingChanged();
        });
        SwitchCompat switchRememberPosition = findViewById(R.id.switch_remember_position);
        switchRememberPosition.setChecked(Utils.getBoolean(this, Constants.IS_SAVED));
        switchRememberPosition.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Utils.putBoolean(this, Constants.IS_SAVED, isChecked);
            settingChanged();
        });

        ivDrawerRight = toolbar.findViewById(R.id.ivDrawerRight);
        initRightDrawer();
        // The drawer is reached through getDrawerClass, so a missing drawer is rebuilt before the
        // click is handled.
        ivDrawerRight.setOnClickListener(view -> getDrawerClass().clickRightDrawer());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_arabic_ends:
                arabicEndsDialog();
                break;
            case R.id.layout_list_background:
                listBackgroundDialog();
                break;
            default:
                break;
        }
    }

    private int getArabicEndsPos() {
        // indexOf gives -1 when the stored value matches none of ARABIC_ENDS, and Math.max turns
        // that into 0, the Arabic marker.
        return Math.max(0, Arrays.asList(ARABIC_ENDS).indexOf(QuranSettings.ArabicEnds.getArabicEnds()));
    }

    private int getListBackgroundPos() {
        // Only the "normal" key decides the choice: an empty stored string maps to 0 and any other
        // string maps to 1. This needs Utils.getString to return a non-null string, or equals
        // would throw.
        return Utils.getString(this, "normal").equals("") ? 0 : 1;
    }

    private void arabicEndsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.animAlertDialog);
        alertDialog.setTitle(getString(R.string.lists_ayah_end));
        // The checked item is recomputed from storage every time the dialog opens; which is the
        // tapped index, from 0 to 2.
        alertDialog.setSingleChoiceItems(arabicEndsArr, getArabicEndsPos(), (dialog, which) -> {
            QuranSettings.ArabicEnds.setArabicEnds(ARABIC_ENDS[which]);
            tv_arabic_ends_value.setText(arabicEndsArr[which]);
            settingChanged();
            dialog.dismiss();
        });
        alertDialog.create().show();
    }

    private void listBackgroundDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.animAlertDialog);
        alertDialog.setTitle(getString(R.string.lists_list_background));
        alertDialog.setSingleChoiceItems(listBackgroundArr, getListBackgroundPos(), (dialog, which) -> {
            // This write is the inverse of getListBackgroundPos, so reopening the dialog checks
            // the same row that was just chosen.
            Utils.putString(this, "normal", which == 0 ? "" : "normal");
            tv_list_background_value.setText(listBackgroundArr[which]);
            settingChanged();
            dialog.dismiss();
        });
        alertDialog.create().show();
    }

    /**
     * The reader sets FROM_SURA_DETAILS when it opens this screen; only then is a reader left
     * below, and it reloads its pages on return when IS_FROM_SETTINGS is set.
     */
    private void settingChanged() {
        if (Constants.FROM_SURA_DETAILS) {
            Constants.IS_FROM_SETTINGS = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow takes the same path as the back key, so an open drawer is
            // closed before the screen is left.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (getDrawerClass().isRightDrawerOpen()) {
            getDrawerClass().closeRightDrawer();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing tells a real exit apart from a configuration change; only a real exit clears
        // FROM_SURA_DETAILS, so a rotation keeps it set.
        if (isFinishing()) {
            Constants.FROM_SURA_DETAILS = false;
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
        // Rebuilds the drawer if it has not been created yet, using the same setup as onCreate.
        if (drawerClass == null) {
            initRightDrawer();
        }
        return drawerClass;
    }
}
