/*
 * Shows the suras as pages of a ViewPager in reverse order, where page i holds sura 114 - i, and
 * plays the shown sura's audio verse by verse. Most state is static, so the toolbar play button,
 * the player bar buttons and the MediaPlayer completion callbacks all share one current sura, one
 * verse range and one player (DetailsListAdapter.mp). A play request runs ivPlayClick, then
 * existsAllFiles, then either the range dialog (playAudio, multiPlay, then playNext chained by
 * completion listeners) or the download prompt (ifMultipleAudioNotExists, then
 * startDownloadWithPermission). Playback steps set Constants flags and then rebuild the pager
 * adapter, so the new pages are created with those flags in place. Floating buttons and dialogs
 * change font, translation, reciter and layout preferences, then refresh the adapter.
 */
package com.sylalor.quran_bangla;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.sylalor.necessary.db.DatabaseAccessor;
import com.sylalor.necessary.utils.Constants;
import com.sylalor.necessary.utils.Utils;
import com.sylalor.quran_bangla.extras.Num114;
import com.sylalor.quran_bangla.extras.SuraAdapter114;
import com.sylalor.quran_bangla.model.QuranSuras;
import com.sylalor.settings.SettingsActivity;
import com.zentadex.quran_page_screen.InputFilterMinMax;

import java.io.File;
import java.util.ArrayList;

public class ViewPagerFragment extends Fragment {

    /**
     * Sura number stored by ifMultipleAudioNotExists and read by startDownloadWithPermission, so
     * the download prompt has to run before the download starts. multiPlay, ivPlayClick and the
     * previous button use local variables of the same name instead.
     */
    private static int sura_id;
    /**
     * Whether the activity toolbar is visible; the full-screen button flips it and onCreateView
     * resets it to true.
     */
    protected static boolean isToolbarShown = true;
    /**
     * Sura now shown. It is replaced on page selection, on resume from settings and on a reciter
     * change. Its sura_id is turned back into a page index as 114 - id whenever the pager is
     * rebuilt, e.g. sura 112 gives page 2.
     */
    protected static QuranSuras quranSuras;
    static FloatingActionMenu floatingActionMenu;
    /**
     * Static so the static playback methods can read the current page. It is assigned in
     * onCreateView, so those methods need the fragment view to exist first.
     */
    protected static ViewPager viewPager;
    protected static ViewPagerAdapter viewPagerAdapter;
    protected static ArrayList<QuranSuras> quranSurasArrayList;
    /**
     * verseId holds, as text, the verse number used as the last file to check for the sura.
     * finalAudio holds the three-digit folder name that the download uses.
     */
    private static String verseId, finalAudio;
    /**
     * Download prompt kept in a field so a new prompt can dismiss an earlier one that is still on
     * screen.
     */
    private static AlertDialog alertDialog;
    /**
     * Verse now playing and last verse of the chosen range, both 1-based. The previous and next
     * buttons read them, and they stay 0 until a range has been played.
     */
    private static int myStartVerse, myEndVerse;
    /**
     * Three-digit sura and verse parts of an audio file name; e.g. folder 002 and file 255 give
     * 002255.mp3.
     */
    private static String audioFolder = "", audioFile = "";
    /**
     * One field shared by the range dialog, the more popup and the font-size dialog. Whichever
     * opened last is the one that the more button and ifMultipleAudioFileExists dismiss.
     */
    private static Dialog dialog;
    /**
     * Player bar controls, assigned in player(). Static methods change their icons, so the
     * fragment view must exist before playback starts.
     */
    private static ImageView ivPrevious, ivPlayPause, ivNext, ivStop, ivLoop;
    private static View player_bar;
    /**
     * Holds 114 minus the argument; it is used only to compute the starting page.
     */
    private static int currentPage;
    private String text = "";
    private RecyclerViewPager recyclerViewHorizontal;
    private SuraAdapter114 mAdapterHorizontal;
    private ArrayList<Num114> numListHorizontal = new ArrayList<Num114>();
    private FastScroller fastScrollerH;
    /**
     * Scroll state from the previous callback. onPageScrollStateChanged reads it before
     * overwriting it, so an idle state can tell whether it came right after settling.
     */
    private int mScrollState;
    /**
     * Last selected page index, used for the wrap-around at both ends.
     */
    private int mCurrentPosition;
    private TextView toastTitle;
    /**
     * Debounce for the number strip: only the latest strip page change moves the pager, 300 ms
     * after it happens.
     */
    private Handler myHandler;
    private Runnable myRunnable;
    /**
     * Hides the sura title overlay 1.5 s after the last strip page change.
     */
    private Handler handlerTitle;
    private Runnable runnableTitle;
    /**
     * 1-based page position taken from the arguments: page argSuraId - 1 shows sura 115 -
     * argSuraId.
     */
    private String argSuraId;
    private ProgressDialog pDialog;

    /**
     * Opens the range dialog for the current sura with both fields prefilled in Bangla digits: 1
     * and the verse count. OK converts the digits back and parses them, then starts multiPlay when
     * from is not greater than to. For example, entering ৩ and ৭ plays verses 3 to 7. An empty
     * field or a reversed range only shows a toast and leaves the dialog open.
     */
    public static void playAudio() {
        // A running player is stopped before the dialog opens, so no clip keeps playing while a
        // range is picked.
        stopPlaying();

        dialog = new Dialog(QuranActivity.mainActivity, R.style.animDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.audio_range);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        TextView tvSura = dialog.findViewById(R.id.tvSura);
        // quranSuras can be unset if no page has loaded it yet. It is then rebuilt from the saved
        // page index CURRENT_POS; e.g. page 0 gives sura 114.
        if(quranSuras == null){
            quranSuras = DatabaseAccessor.getSuraById(String.valueOf(114 - Constants.CURRENT_POS));
        }
        Utils.setMyBanglaText(tvSura, QuranActivity.mainActivity.getResources().getString(R.string.sura)
                + " " + quranSuras.getSuraName().trim());
        TextView btnOk = dialog.findViewById(R.id.btnOk);
        Utils.setMyBanglaText(btnOk, btnOk.getText().toString());
        TextView tvFrom = dialog.findViewById(R.id.tvFrom);
        TextView tvTo = dialog.findViewById(R.id.tvTo);
        Utils.setMyBanglaText(tvFrom, tvFrom.getText().toString());
        Utils.setMyBanglaText(tvTo, tvTo.getText().toString());
        final EditText etFrom = dialog.findViewById(R.id.etFrom);
        final EditText etTo = dialog.findViewById(R.id.etTo);
        // The size of this verse list becomes the default end of the range and the upper bound of
        // both input filters.
        final int versesSize = DatabaseAccessor.getAllVersesBySuraId(
                String.valueOf(viewPager.getCurrentItem() + 1)).size();
        final String lastVerse = String.valueOf(versesSize);

        etFrom.setHint(Utils.getBanglaNumber("1"));
        etFrom.setText(Utils.getBanglaNumber("1"));
        etTo.setHint(Utils.getBanglaNumber(lastVerse));
        etTo.setText(Utils.getBanglaNumber(lastVerse));
        etFrom.setFilters(new InputFilter[]{new InputFilterMinMax("1", lastVerse)});
        etTo.setFilters(new InputFilter[]{new InputFilterMinMax("1", lastVerse)});

        btnOk.setOnClickListener(view -> {
            if (etFrom.getText().toString().isEmpty() || etTo.getText().toString().isEmpty()) {
                Toast.makeText(QuranActivity.mainActivity, "Please enter a range", Toast.LENGTH_SHORT).show();
            } else {
                // The fields hold Bangla digits, so they are converted to ASCII digits before
                // Integer.parseInt.
                String from = Utils.getMyEnglishNumber(etFrom.getText().toString());
                String to = Utils.getMyEnglishNumber(etTo.getText().toString());
                int myFrom = Integer.parseInt(from);
                int mTo = Integer.parseInt(to);
                Log.d("FREG", myFrom + " : " + mTo);
                // An equal pair such as 5 and 5 passes this check and plays a single verse.
                if (myFrom <= mTo) {
                    dialog.dismiss();
                    multiPlay(myFrom, mTo);
                } else {
                    Toast.makeText(QuranActivity.mainActivity, "Please set a valid range", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Starts range playback. It rebuilds the pager at the top of the current sura and shows the
     * player bar in its pause state. It then plays the intro clip that abAudio creates, and when
     * that clip completes it hands off to playNext for the first verse. Sura 9 gets no intro and
     * goes straight to playNext. IS_BISMILLAH stays true while the intro plays; the next button
     * reads it to skip the intro.
     */
    private static void multiPlay(final int myStartVerse, final int myEndVerse) {
        int sura_id = 114 - viewPager.getCurrentItem();

        // Pads the sura number to three digits for the folder name: 9 gives 009, 36 gives 036 and
        // 114 stays 114.
        if (String.valueOf(sura_id).length() == 1) {
            audioFolder = "00" + sura_id;
        } else if (String.valueOf(sura_id).length() == 2) {
            audioFolder = "0" + sura_id;
        } else {
            audioFolder = "" + sura_id;
        }

        stopPlaying();

        // SCROLL_TO is set before the adapter is rebuilt, so the new pages are created with the
        // list positioned at row 0.
        Constants.SCROLL_TO = 0;
        setViewPagerAdapter();
        viewPagerAdapter.notifyDataSetChanged();
        // Replacing the adapter resets the pager, so the current sura's page is set again as 114 -
        // sura id; e.g. sura 36 goes to page 78.
        viewPager.setCurrentItem(114 - Integer.parseInt(quranSuras.getSura_id()));

        QuranActivity.ivPlay.setImageResource(R.mipmap.ic_pause);
        player_bar.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_pause, QuranActivity.mainActivity.getTheme()));
        } else {
            ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_pause));
        }
        Constants.IS_BISMILLAH = true;
        Constants.isFirst = false;
        // abAudio puts a new, unstarted player into DetailsListAdapter.mp; stopPlaying above has
        // already released the old one.
        ViewPagerFragment.abAudio(sura_id);
        ViewPagerFragment.myStartVerse = myStartVerse;
        ViewPagerFragment.myEndVerse = myEndVerse;
        if (sura_id != 9) {
            //appending bismillah
            DetailsListAdapter.mp.start();
            // When the intro ends, the intro flag is cleared and the range starts at its first
            // verse. The range comes from the method parameters here, not from the static fields.
            DetailsListAdapter.mp.setOnCompletionListener(mediaPlayer -> {
                Constants.IS_BISMILLAH = false;
                playNext(myStartVerse, myEndVerse);
            });
        } else {
            Constants.IS_BISMILLAH = false;
            playNext(myStartVerse, myEndVerse);
        }
    }

    /**
     * Creates, without starting, the intro clip for the reciter named in the key_receiter
     * preference. Sura 1 gets the auzubillah clip and every other sura gets the bismillah clip. A
     * preference value other than the four listed names leaves DetailsListAdapter.mp unchanged.
     */
    private static void abAudio(int sura_id) {
        if (Utils.getString(QuranActivity.mainActivity, "key_receiter").equals("Sudais")) {
            if (sura_id == 1) {
                DetailsListAdapter.mp = MediaPlayer.create(QuranActivity.mainActivity, R.raw.auzubillah_sudais);
            } else {
                DetailsListAdapter.mp = MediaPlayer.create(QuranActivity.mainActivity, R.raw.bismillah_sudais);
            }
        } else if (Utils.getString(QuranActivity.mainActivity, "key_receiter").equals("Ghamdi")) {
            if (sura_id == 1) {
                DetailsListAdapter.mp = MediaPlayer.create(QuranActivity.mainActivity, R.raw.auzubillah_ghamdi);
            } else {
                DetailsListAdapter.mp = MediaPlayer.create(QuranActivity.mainActivity, R.raw.bismillah_ghamdi);
            }
        } else if (Utils.getString(QuranActivity.mainActivity, "key_receiter").equals("Alafasy")) {
            if (sura_id == 1) {
                DetailsListAdapter.mp = MediaPlayer.create(QuranActivity.mainActivity, R.raw.auzubillah_al_afasy);
            } else {
                DetailsListAdapter.mp = MediaPlayer.create(QuranActivity.mainActivity, R.raw.bismillah_al_afasy);
            }
        } else if (Utils.getString(QuranActivity.mainActivity, "key_receiter").equals("AbdulBaset")) {
            if (sura_id == 1) {
                DetailsListAdapter.mp = MediaPlayer.create(QuranActivity.mainActivity, R.raw.auzubillah_abdul_baset);
            } else {
                DetailsListAdapter.mp = MediaPlayer.create(QuranActivity.mainActivity, R.raw.bismillah_abdul_baset);
            }
        }
    }

    /**
     * Plays one verse and chains the rest of the range. Its completion listener calls playNext for
     * each following verse up to myEndVerse. After the last verse it either restarts from verse 1
     * with the intro, when isRepeat is on, or resets the player bar and the verse list. Each call
     * runs from a completion callback, so the chain does not grow the call stack. It also clears
     * SINGLE_PLAY, so the toolbar button treats this playback as a range.
     */
    protected static void playNext(final int myStartVerse, final int myEndVerse) {
        Constants.SINGLE_PLAY = false;

        // Pads the verse number to three digits: 7 gives 007, 42 gives 042 and 255 stays 255.
        if (String.valueOf(myStartVerse).length() == 1) {
            audioFile = "00" + myStartVerse;
        } else if (String.valueOf(myStartVerse).length() == 2) {
            audioFile = "0" + myStartVerse;
        } else {
            audioFile = "" + myStartVerse;
        }

        stopPlaying();

        ViewPagerFragment.myStartVerse = myStartVerse;
        ViewPagerFragment.myEndVerse = myEndVerse;

        // SCROLL_TO is a 0-based row, so verse 5 puts row 4 in view on the rebuilt pages.
        Constants.SCROLL_TO = myStartVerse - 1;
        setViewPagerAdapter();
        viewPager.setCurrentItem(114 - Integer.parseInt(quranSuras.getSura_id()));

        QuranActivity.ivPlay.setImageResource(R.mipmap.ic_pause);
        // The bar and the pause icons are set before the clip is created, so they are already
        // showing even if the file then fails to open.
        player_bar.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_pause, QuranActivity.mainActivity.getTheme()));
        } else {
            ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_pause));
        }
        Constants.isFirst = false;
        Log.d("FREG", Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/QuranIDEA/Audio/" + Utils.getString(QuranActivity.mainActivity, "key_receiter") + "/" +
                audioFolder + "/" + audioFolder + audioFile + ".mp3/");
        // The path is storage/QuranIDEA/Audio/reciter/folder/folder+verse.mp3/; e.g. sura 2 verse
        // 255 gives .../002/002255.mp3/.
        DetailsListAdapter.mp = MediaPlayer.create(QuranActivity.mainActivity,
                Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/QuranIDEA/Audio/" + Utils.getString(QuranActivity.mainActivity, "key_receiter") + "/" +
                        audioFolder + "/" + audioFolder + audioFile + ".mp3/"));
        // MediaPlayer.create returns null when the file cannot be opened. Playback then ends here,
        // with the bar still visible and no completion listener set.
        if (DetailsListAdapter.mp == null) {
            return;
        }
        DetailsListAdapter.mp.start();
        DetailsListAdapter.mp.setOnCompletionListener(mediaPlayer -> {
            // Runs when the verse finishes. With range 3..5, for example, verse 5 ending gives
            // newVerse 6, which is past the end, so the range either restarts or stops.
            int newVerse = myStartVerse + 1;
            ViewPagerFragment.myStartVerse = myStartVerse;
            ViewPagerFragment.myEndVerse = myEndVerse;
            if (newVerse <= myEndVerse) {
                playNext(newVerse, myEndVerse);
            } else {
                if (Utils.getBoolean(QuranActivity.mainActivity, "isRepeat")) {
                    // Repeat restarts from verse 1, not from the range's first verse, and plays
                    // the intro clip again.
                    multiPlay(1, myEndVerse);
                } else {
                    QuranActivity.ivPlay.setImageResource(R.mipmap.ic_play);
                    player_bar.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_play, QuranActivity.mainActivity.getTheme()));
                    } else {
                        ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_play));
                    }
                    stopPlaying();
                    // INITIAL_SELECTION gets the 0-based row of the last played verse before the
                    // adapter is rebuilt.
                    Constants.INITIAL_SELECTION = myStartVerse - 1;
                    setViewPagerAdapter();
                    viewPager.setCurrentItem(114 - Integer.parseInt(quranSuras.getSura_id()));
                    Constants.isFirst = true;
                }
            }
        });
    }

    /**
     * Replaces the adapter instead of refreshing it, and this resets the pager position. Every
     * caller in this class sets the current item again afterwards.
     */
    private static void setViewPagerAdapter() {
        viewPagerAdapter = new ViewPagerAdapter(QuranActivity.mainActivity, quranSurasArrayList);
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Also clears IS_BISMILLAH. If stop() throws, the exception is printed and the player is still
     * released and cleared.
     */
    private static void stopPlaying() {
        Constants.IS_BISMILLAH = false;
        try {
            if (DetailsListAdapter.mp != null) {
                // stop and then release free the native player. Setting the field to null is what
                // ifMultipleAudioFileExists and the page listener check to know that nothing is
                // loaded.
                DetailsListAdapter.mp.stop();
                DetailsListAdapter.mp.release();
                DetailsListAdapter.mp = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DetailsListAdapter.mp.release();
            DetailsListAdapter.mp = null;
        }
    }

    /**
     * Entry point for the toolbar play button and the stop button. The flag decides whether a
     * message is shown before the download prompt when a file is missing. Without the storage
     * permission it returns, using request code STORAGE_REQUEST_CODE_AUDIO.
     */
    public static void ivPlayClick(boolean dialog){
        if (!com.sylalor.prayerTimes.utils.Utils.checkPermissions(QuranActivity.mainActivity,
                Constants.sd_card_permissions, Constants.STORAGE_REQUEST_CODE_AUDIO)) {
            return;
        }

        // Page index back to sura number; e.g. page 0 gives sura 114.
        int sura_id = 114 - viewPager.getCurrentItem();

        String audio;
        if (String.valueOf(sura_id).length() == 1) {
            audio = "00" + sura_id;
        } else if (String.valueOf(sura_id).length() == 2) {
            audio = "0" + sura_id;
        } else {
            audio = "" + sura_id;
        }
        Log.d("DREG", "Audio: " + audio);
        // Creates the sura's folder under the reciter's directory when it is missing. The verse
        // checks and the zip download both use this folder.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/QuranIDEA/Audio/" + Utils.getString(QuranActivity.mainActivity, "key_receiter") + "/" + audio + "/");
        if(!folder.exists()){
            folder.mkdirs();
        }

        // The verse id from the sura's record is used as its verse count. Every file from 1 up to
        // that number must exist before the range dialog is offered.
        verseId = DatabaseAccessor.getVersesIdBySuraId(String.valueOf(sura_id)).getVerse_id();
        Log.d("DREG", "suraId: " + sura_id + " verseId: " + verseId);
        existsAllFiles(Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/QuranIDEA/Audio/" + Utils.getString(QuranActivity.mainActivity, "key_receiter") + "/" + audio + "/" + audio,
                1, Integer.parseInt(verseId), dialog);
    }

    /**
     * Checks the verse files 1, 2, ... last in order, with one recursive call per file, so the
     * recursion depth grows with the verse count. If all are present it goes to
     * ifMultipleAudioFileExists. The first missing file ends the check and leads to the download
     * prompt, after an OK-only message when isDialog is true. For example, with last 7 and 004.mp3
     * absent, it checks 001 to 004 and then prompts.
     */
    private static void existsAllFiles(final String path, final int number, int last, boolean isDialog) {
        String paddedNumber = "";
        // Same three-digit padding as elsewhere, done by value instead of by string length: 9
        // gives 009, 10 gives 010 and 100 stays 100.
        if (number < 10) {
            paddedNumber = "00" + number;
        } else if (number < 100) {

            paddedNumber = "0" + number;
        } else {
            paddedNumber = "" + number;
        }
        // path already ends with the folder name, so this gives e.g. .../036/036001.mp3/.
        File verseFile = new File(path + paddedNumber + ".mp3/");
        if (verseFile.exists()) {
            Log.d("DREG" + number, "Exists");
            if (number < last) {
                existsAllFiles(path, number + 1, last, isDialog);
            } else {
                ifMultipleAudioFileExists();
            }
        } else {
            if(isDialog){
                new AlertDialog.Builder(QuranActivity.mainActivity, R.style.animAlertDialog)
                        .setCancelable(false).setMessage("Sorry! this audio file is corrupted!!\nYou need to download this audio file again")
                        .setNeutralButton("OK", (dialog, which) -> {
                            dialog.dismiss();
                            ifMultipleAudioNotExists();
                        }).create().show();
            } else {
                ifMultipleAudioNotExists();
            }
        }
    }

    /**
     * Reached when all verse files exist. If a range is playing (a player exists and SINGLE_PLAY
     * is false), the button acts as stop: the bar is hidden, the player released and the list
     * rebuilt at the row held in SCROLL_TO. Otherwise, including when a single verse is playing,
     * that playback is stopped and the range dialog opens.
     */
    private static void ifMultipleAudioFileExists() {
        if (DetailsListAdapter.mp != null && !Constants.SINGLE_PLAY) {
            QuranActivity.ivPlay.setImageResource(R.mipmap.ic_play);
            player_bar.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_play, QuranActivity.mainActivity.getTheme()));
            } else {
                ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_play));
            }

            stopPlaying();
            // SCROLL_TO still holds the row set by the last multiPlay or playNext, so the rebuilt
            // list keeps that verse in view.
            Constants.INITIAL_SELECTION = Constants.SCROLL_TO;
            setViewPagerAdapter();
            viewPagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(114 - Integer.parseInt(quranSuras.getSura_id()));
            Constants.isFirst = true;
        } else {
            Constants.SINGLE_PLAY = false;
            stopPlaying();
            // The shared dialog field may hold another dialog that is still open; it is closed
            // before playAudio reuses the field.
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            playAudio();
        }
    }

    /**
     * Prompts to download the current sura's zip for the chosen reciter. It stores sura_id and
     * finalAudio, which startDownloadWithPermission reads, and it deletes any old zip first. If
     * that delete fails, the zip still exists and no prompt is shown.
     */
    public static void ifMultipleAudioNotExists() {
        sura_id = 114 - viewPager.getCurrentItem();
        String audio;
        if (String.valueOf(sura_id).length() == 1) {
            audio = "00" + sura_id;
        } else if (String.valueOf(sura_id).length() == 2) {
            audio = "0" + sura_id;
        } else {
            audio = "" + sura_id;
        }
        File zipFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/QuranIDEA/Audio/" + Utils.getString(QuranActivity.mainActivity, "key_receiter") + "/" + audio + "/" + audio + ".zip/");
        if (zipFile.exists())
            zipFile.delete();
        if (!(zipFile.exists())) {
            finalAudio = audio;

            // The Download button checks connectivity first. With no network, only a toast appears
            // and nothing is downloaded.
            AlertDialog.Builder dialog = new AlertDialog.Builder(QuranActivity.mainActivity, R.style.animAlertDialog);
            dialog.setTitle(QuranActivity.mainActivity.getResources().getString(R.string.sura) + " " +
                    quranSuras.getSuraName())
                    .setMessage(QuranActivity.mainActivity.getResources().getString(R.string.download_audio))
                    .setPositiveButton(QuranActivity.mainActivity.getResources().getString(R.string.download), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (Utils.isNetworkAvailable(QuranActivity.mainActivity)) {
                                startDownloadWithPermission();
                            } else {
                                Toast.makeText(QuranActivity.mainActivity,
                                        QuranActivity.mainActivity.getResources().getString(R.string.no_internet),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .setNegativeButton(QuranActivity.mainActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            // Only one download prompt is kept: an older one still showing is dismissed before the
            // field takes the new one.
            if(alertDialog != null && alertDialog.isShowing()){
                alertDialog.dismiss();
            }
            alertDialog = dialog.create();
            alertDialog.show();
        }
    }

    /**
     * Downloads the zip for sura_id to reciter/finalAudio/finalAudio.zip and passes the folder as
     * a second path. It runs on the thread-pool executor, so it can run beside other AsyncTasks.
     * Both values are stored by ifMultipleAudioNotExists, which must run first.
     */
    public static void startDownloadWithPermission() {
        new Utils.DownloadAudio(QuranActivity.mainActivity,
                Utils.getAudioLink(String.valueOf(sura_id)), Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + "/QuranIDEA/Audio/" + Utils.getString(QuranActivity.mainActivity, "key_receiter") + "/" + finalAudio + "/" + finalAudio + ".zip",
                Environment
                        .getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/QuranIDEA/Audio/" + Utils.getString(QuranActivity.mainActivity, "key_receiter") + "/" + finalAudio + "/")
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the pager view. It sets the theme and the toolbar icons, loads the argument's sura
     * and all suras in reverse order, and opens the pager at page argSuraId - 1. It then wires the
     * page listener, the toolbar buttons, the number strip, the floating buttons and the player
     * bar. The static views assigned here are the ones the static playback methods use later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // SET THE THEME
        QuranActivity.mainActivity.setTheme(R.style.QuranAppTheme);

        isToolbarShown = true;
        QuranActivity.ivPlay.setVisibility(View.VISIBLE);
        QuranActivity.ivMore.setVisibility(View.VISIBLE);
        QuranActivity.ivGoto.setVisibility(View.GONE);
        QuranActivity.ivDrawerRight.setVisibility(View.GONE);
        // Both drawers are locked closed while this screen is shown.
        QuranActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // A failure while opening the database is only printed; the queries below still run.
        try {
            DatabaseAccessor.initDB(QuranActivity.mainActivity);
        } catch (Exception e){
            e.printStackTrace();
        }
        QuranActivity.mDrawerLayoutRight.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        argSuraId = getArguments().getString(Constants.KEY_SURA_ID);
        // The argument is a 1-based page position: argument 1 gives page 0 and sura 114, and
        // argument 114 gives page 113 and sura 1.
        quranSuras = DatabaseAccessor.getSuraById(String.valueOf(115 - Integer.parseInt(argSuraId)));
        quranSurasArrayList = DatabaseAccessor.getAllSurasReverse();
        Utils.setMyBanglaText(QuranActivity.mTitle, quranSuras.getSuraName());

        // currentPage becomes 114 - argument, so 113 - currentPage below equals argument - 1; e.g.
        // argument 3 gives currentPage 111 and page 2.
        currentPage = Integer.parseInt(argSuraId);
        currentPage = 114 - currentPage;


        final View view = inflater.inflate(R.layout.pager_layout, container, false);
        toastTitle = view.findViewById(R.id.toast_title);
        viewPager = view.findViewById(R.id.pager_layout);

        // isFirst is set before the adapter is created, so the first pages are built with it
        // already true.
        Constants.isFirst = true;
        setViewPagerAdapter();
        viewPagerAdapter.notifyDataSetChanged();
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setCurrentItem(113 - currentPage);
        mCurrentPosition = viewPager.getCurrentItem();
        // LASTLISTVIEW stores 113 - page, which is the sura number minus one; e.g. page 2, sura
        // 112, stores 111.
        Utils.putInt(QuranActivity.mainActivity, "LASTLISTVIEW",
                (114 - (viewPager.getCurrentItem() + 1)));
        Log.d("MyCows", (115 - (viewPager.getCurrentItem() + 1)) + "");


        setupNumberStrip(view);

        Constants.SINGLE_PLAY = false;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // handleScrollState runs before mScrollState is updated, so on idle it still sees
                // the state that came before.
                handleScrollState(state);
                mScrollState = state;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page change stops any player, whether it was playing a range or a single
                // verse, and resets the bar and both play icons.
                if (DetailsListAdapter.mp != null) {
                    player_bar.setVisibility(View.GONE);
                    QuranActivity.ivPlay.setImageResource(R.mipmap.ic_play);
                    ivPlayPause.setImageResource(R.mipmap.ic_play);
                    stopPlaying();
                    viewPagerAdapter.notifyDataSetChanged();
                    Constants.isFirst = true;
                }

                Constants.SINGLE_PLAY = false;

                mCurrentPosition = position;
                Utils.putInt(QuranActivity.mainActivity, "LASTLISTVIEW",
                        (114 - (mCurrentPosition + 1)));
                Log.d("MyCows", (115 - (mCurrentPosition + 1)) + "");

                // Reloads the shown sura for the new page: 115 - (position + 1) = 114 - position,
                // so e.g. page 5 gives sura 109.
                quranSuras = DatabaseAccessor.getSuraById((115 - (viewPager.getCurrentItem() + 1)) + "");
                Utils.setMyBanglaText(QuranActivity.mTitle, quranSuras.getSuraName());

                // Keeps the number strip on the same index as the pager.
                recyclerViewHorizontal.getLayoutManager().scrollToPosition(mCurrentPosition);
            }
        });

        // The toolbar button passes false, so a missing file goes straight to the download prompt
        // with no message first.
        QuranActivity.ivPlay.setOnClickListener(v -> ivPlayClick(false));

        // Any open shared dialog is closed before the popup menu takes the field.
        QuranActivity.ivMore.setOnClickListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            dialogMore();
        });

        fab(view);

        player(view);

        return view;
    }

    /**
     * When returning from settings (IS_FROM_SETTINGS), it stops playback and rebuilds the pager
     * from CURRENT_POS, the page index captured when settings opened. For example, CURRENT_POS 2
     * reloads sura 112 and returns to page 2. The flag is cleared, so later resumes do nothing
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Constants.IS_FROM_SETTINGS) {
            stopPlaying();
            Log.d("DREG", String.valueOf(Constants.CURRENT_POS));;
            Constants.IS_FROM_SETTINGS = false;
            quranSuras = DatabaseAccessor.getSuraById(String.valueOf(114 - Constants.CURRENT_POS));
            quranSurasArrayList = DatabaseAccessor.getAllSurasReverse();
            setViewPagerAdapter();
            // Set after the adapter, whose first page binds at once: the flag is for the restored page.
            Constants.FROM_RESUME = true;
            viewPager.setCurrentItem(Constants.CURRENT_POS);
        }
    }

    private void handleScrollState(final int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            setNextItemIfNeeded();
        }
    }

    /**
     * Wraps around only when the idle state did not come right after settling, which mScrollState
     * still holds at this point.
     */
    private void setNextItemIfNeeded() {
        if (!isScrollStateSettling()) {
            handleSetNextItem();
        }
    }

    private boolean isScrollStateSettling() {
        return mScrollState == ViewPager.SCROLL_STATE_SETTLING;
    }

    /**
     * When a scroll ends on the first page, the pager jumps without animation to the last page.
     * When it ends on the last page, it jumps to the first.
     */
    private void handleSetNextItem() {
        // With 114 pages lastInx is 113: ending a scroll on page 0 (sura 114) jumps to page 113
        // (sura 1), and the other way round.
        int lastInx = viewPager.getAdapter().getCount() - 1;
        if (mCurrentPosition == 0) {
            viewPager.setCurrentItem(lastInx, false);
            viewPagerAdapter.notifyDataSetChanged();
        } else if (mCurrentPosition == lastInx) {
            viewPager.setCurrentItem(0, false);
            viewPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the overflow popup in the top end corner, just below the toolbar, with Settings and Go
     * to ayah entries. It is stored in the shared dialog field, so pressing the more button again
     * closes it.
     */
    private void dialogMore() {
        dialog = new Dialog(QuranActivity.mainActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        // y offset = (status bar height + toolbar height) × density, rounded by adding 0.5 before
        // the int cast; e.g. 24 + 56 at density 2.0 gives 160 px.
        float top = (Utils.getStatusBarHeight(QuranActivity.mainActivity)
                + Utils.getToolBarHeight(QuranActivity.mainActivity))
                * getResources().getDisplayMetrics().density;

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // SET BACKGROUND DIM AMOUNT, Y POSITION & GRAVITY
        wlp.dimAmount = 0;
        wlp.y = (int) (top + .5);
        // FLAG_DIM_BEHIND with dimAmount 0 leaves the window behind undimmed.
        wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setGravity(Gravity.TOP | Gravity.END);

        window.setAttributes(wlp);

        LinearLayout layoutSettings = dialog.findViewById(R.id.layoutSettings);
        LinearLayout layoutGotoAyah = dialog.findViewById(R.id.layoutGotoAyah);

        // Settings stops playback and resets the bar before leaving. The page index is written to
        // CURRENT_POS 100 ms later, and onResume reads it on return.
        layoutSettings.setOnClickListener(v -> {
            Constants.FROM_SURA_DETAILS = true;

            stopPlaying();
            QuranActivity.ivPlay.setImageResource(R.mipmap.ic_play);
            player_bar.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_play, QuranActivity.mainActivity.getTheme()));
            } else {
                ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_play));
            }
            new Handler().postDelayed(() -> {
                Constants.CURRENT_POS = viewPager.getCurrentItem();
                Log.d("DREG", String.valueOf(Constants.CURRENT_POS));
            }, 100);

            dialog.dismiss();
            startActivity(new Intent(QuranActivity.mainActivity, SettingsActivity.class));
        });
        // Go to ayah dismisses the activity's dialog if it is open; otherwise it asks the activity
        // to open it.
        layoutGotoAyah.setOnClickListener(v -> {
            dialog.dismiss();

            if(QuranActivity.dialog != null && QuranActivity.dialog.isShowing()){
                QuranActivity.dialog.dismiss();
            } else {
                QuranActivity.getInstance().gotoAyah();
            }
        });

        dialog.show();

    }

    /**
     * Wires the floating menu. The translator, font, size and reciter buttons each close the menu
     * before opening their dialog. The full-screen button toggles the activity toolbar and swaps
     * its own icon and label to match.
     */
    private void fab(View view) {
        /********************
         * FAB BUTTON
         * *****************/
        floatingActionMenu = view.findViewById(R.id.floatingActionMenu);

        final FloatingActionButton fullScreen = view.findViewById(R.id.fabFullScreen);
        // isToolbarShown is static and reset to true in onCreateView, so the label starts in the
        // "full screen" state for each new view.
        if (isToolbarShown) {
            fullScreen.setImageResource(R.mipmap.ic_fullscreen);
            fullScreen.setLabelText("সম্পূর্ন স্ক্রীন");
        } else {
            fullScreen.setImageResource(R.mipmap.ic_fullscreen_exit);
            fullScreen.setLabelText("স্বাভাবিক স্ক্রীন");
        }
        fullScreen.setOnClickListener(v -> {
            if (isToolbarShown) {
                QuranActivity.toolbar.setVisibility(View.GONE);
                isToolbarShown = false;
                fullScreen.setImageResource(R.mipmap.ic_fullscreen_exit);
                fullScreen.setLabelText("স্বাভাবিক স্ক্রীন");

            } else {
                QuranActivity.toolbar.setVisibility(View.VISIBLE);
                isToolbarShown = true;
                fullScreen.setImageResource(R.mipmap.ic_fullscreen);
                fullScreen.setLabelText("সম্পূর্ন স্ক্রীন");
            }
        });

        FloatingActionButton pronunciation = view.findViewById(R.id.fabPronunciation);
        // After 30 ms it flips transliteration_mood: transliteration_mood_on becomes off, and any
        // other value becomes on. The pages are then refreshed.
        pronunciation.setOnClickListener(v -> new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Utils.getString(QuranActivity.mainActivity, "transliteration_mood")
                        .equals("transliteration_mood_on")) {
                    Utils.putString(QuranActivity.mainActivity, "transliteration_mood",
                            "transliteration_mood_off");
                } else {
                    Utils.putString(QuranActivity.mainActivity, "transliteration_mood",
                            "transliteration_mood_on");
                }

                viewPagerAdapter.notifyDataSetChanged();
            }
        }, 30));

        FloatingActionButton translator = view.findViewById(R.id.fabTranslator);
        translator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingActionMenu.close(true);
                setTranslationDialog();
            }
        });

        FloatingActionButton arabicFont = view.findViewById(R.id.fabArabicFont);
        arabicFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingActionMenu.close(true);
                setArabicFont();
            }
        });

        FloatingActionButton fontSize = view.findViewById(R.id.fabFontSize);
        fontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingActionMenu.close(true);
                setFontSize();
            }
        });

        FloatingActionButton reciter = view.findViewById(R.id.fabReciter);
        reciter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingActionMenu.close(true);
                selectReciter();
            }
        });
    }

    /**
     * Lets the user pick one of four reciters. The row index is saved as key_receiter_selected and
     * mapped to the key_receiter name that audio paths and abAudio use: 0 Sudais, 1 Ghamdi, 2
     * Alafasy, 3 AbdulBaset. When the name changes, playback stops and the pager is rebuilt on the
     * saved page, because any loaded clip belongs to the old reciter.
     */
    private void selectReciter() {
        // CURRENT_POS is captured 100 ms later; the choice handler below reads it to restore the
        // page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Constants.CURRENT_POS = viewPager.getCurrentItem();
                Log.d("DREG", String.valueOf(Constants.CURRENT_POS));
            }
        }, 100);

        CharSequence reciters[] = new CharSequence[]{
                "Abdur-Rahman as-Sudais",
                "Saad Al-Ghamdi",
                "Mishari Rashid al-Afasy",
                "AbdulBaset AbdulSamad"};
        // prev is read when the list opens and compared after the pick, so picking the current
        // reciter changes nothing on screen.
        final String prev = Utils.getString(QuranActivity.mainActivity, "key_receiter");
        AlertDialog.Builder builder = new AlertDialog.Builder(QuranActivity.mainActivity, R.style.animAlertDialog);
        builder.setTitle("Select Receiter");
        builder.setSingleChoiceItems(reciters, Utils.getInt(QuranActivity.mainActivity, "key_receiter_selected"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(QuranActivity.mainActivity).edit();
                edit.remove("key_receiter");
                edit.apply();

                Utils.putInt(QuranActivity.mainActivity, "key_receiter_selected", which);
                switch (which) {
                    case 0:
                        Utils.putString(QuranActivity.mainActivity, "key_receiter", "Sudais");
                        break;

                    case 1:
                        Utils.putString(QuranActivity.mainActivity, "key_receiter", "Ghamdi");
                        break;

                    case 2:
                        Utils.putString(QuranActivity.mainActivity, "key_receiter", "Alafasy");
                        break;

                    case 3:
                        Utils.putString(QuranActivity.mainActivity, "key_receiter", "AbdulBaset");
                        break;
                }

                dialog.dismiss();

                if (!prev.equals(Utils.getString(QuranActivity.mainActivity, "key_receiter"))) {
                    stopPlaying();

                    // RESETTING PLAYER DISPLAY
                    QuranActivity.ivPlay.setImageResource(R.mipmap.ic_play);
                    player_bar.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_play, QuranActivity.mainActivity.getTheme()));
                    } else {
                        ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_play));
                    }

                    // Here FROM_RESUME is raised before setViewPagerAdapter, so it is already true
                    // while the new adapter's pages are created.
                    Constants.FROM_RESUME = true;
                    Log.d("DREG", String.valueOf(Constants.CURRENT_POS));
                    // Sura for the saved page: 114 - CURRENT_POS, e.g. page 0 gives sura 114.
                    quranSuras = DatabaseAccessor.getSuraById(
                            String.valueOf(114 - Constants.CURRENT_POS));
                    Log.d("DREG", "sura_id: " + quranSuras.getSura_id() + ", sura_name: " +
                            quranSuras.getSuraName());
                    quranSurasArrayList = DatabaseAccessor.getAllSurasReverse();
                    Log.d("DREG", "quranSurasArrayList Size: " + quranSurasArrayList.size());

                    setViewPagerAdapter();
                    viewPager.setCurrentItem(Constants.CURRENT_POS);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Opens the two-slider font dialog at the bottom centre, lifted 120 px from the bottom edge,
     * and fills the sliders through setTextSize.
     */
    private void setFontSize() {
        dialog = new Dialog(QuranActivity.mainActivity, R.style.animDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_font_size);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // SET BACKGROUND DIM AMOUNT, Y POSITION & GRAVITY
        wlp.y = 120;
        wlp.dimAmount = 0;
        wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        window.setAttributes(wlp);

        SeekBar seekBarArabic = dialog.findViewById(R.id.seekBar_ar);
        SeekBar seekBarBangla = dialog.findViewById(R.id.seekBar_bn);

        setTextSize(seekBarArabic, seekBarBangla);

        dialog.show();
    }

    /**
     * Sets each slider from its saved progress. When the saved value is -1, it uses the screen
     * width instead: Arabic 26, 24, 22 or 20 and Bangla 10, 9, 8 or 7 for widths ≥720, ≥600, ≥400
     * and below. These defaults are set before the listeners exist, so nothing is saved until the
     * user moves a slider.
     */
    private void setTextSize(final SeekBar seekBarArabic, final SeekBar seekBarBangla) {

        if (Utils.getMyInt(QuranActivity.mainActivity, "arabic_font_progress") == -1) {
            if (Utils.getWidth(QuranActivity.mainActivity) >= 720) {
                seekBarArabic.setProgress(26);
            } else if (Utils.getWidth(QuranActivity.mainActivity) >= 600) {
                seekBarArabic.setProgress(24);
            } else if (Utils.getWidth(QuranActivity.mainActivity) >= 400) {
                seekBarArabic.setProgress(22);
            } else {
                seekBarArabic.setProgress(20);
            }
        } else {
            seekBarArabic
                    .setProgress(Utils.getMyInt(QuranActivity.mainActivity, "arabic_font_progress"));
        }

        if (Utils.getMyInt(QuranActivity.mainActivity, "bangla_fndoont_progress") == -1) {
            if (Utils.getWidth(QuranActivity.mainActivity) >= 720) {
                seekBarBangla.setProgress(10);
            } else if (Utils.getWidth(QuranActivity.mainActivity) >= 600) {
                seekBarBangla.setProgress(9);
            } else if (Utils.getWidth(QuranActivity.mainActivity) >= 400) {
                seekBarBangla.setProgress(8);
            } else {
                seekBarBangla.setProgress(7);
            }
        } else {
            seekBarBangla.setProgress(
                    Utils.getMyInt(QuranActivity.mainActivity, "bangla_fndoont_progress"));
        }

        // On release, both the raw progress and the font size (progress + 10) are saved; e.g.
        // progress 26 stores arabic_font_size 36. onProgressChanged and onStartTrackingTouch keep
        // the size field in step with the final position.
        seekBarArabic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue + 10;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progress = seekBar.getProgress() + 10;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(QuranActivity.mainActivity).edit();
                edit.remove("arabic_font_progress").remove("arabic_font_size");
                edit.apply();

                Utils.putInt(QuranActivity.mainActivity, "arabic_font_progress",
                        seekBar.getProgress());
                Utils.putInt(QuranActivity.mainActivity, "arabic_font_size", progress);

                viewPagerAdapter.notifyDataSetChanged();
            }
        });

        // Same scheme for Bangla text: progress 8 stores bangla_font_size 18. The progress goes
        // under the bangla_fndoont_progress key, which setTextSize reads back.
        seekBarBangla.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue + 10;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progress = seekBar.getProgress() + 10;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(QuranActivity.mainActivity).edit();
                edit.remove("bangla_fndoont_progress").remove("bangla_font_size");
                edit.apply();

                Utils.putInt(QuranActivity.mainActivity, "bangla_fndoont_progress",
                        seekBar.getProgress());
                Utils.putInt(QuranActivity.mainActivity, "bangla_font_size", progress);

                viewPagerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * On API 18 and later it offers ten fonts in three scripts. The preselected row comes from
     * KEY_ARABIC_TEXT together with arabic_font_selected, and defaults to row 2. Older versions
     * offer two fonts and store the row index itself in arabic_font_selected.
     */
    private void setArabicFont() {
        CharSequence fonts[];

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            fonts = new CharSequence[]{"Simple 1 (Expert)", "Simple 2 (Expert)", "Simple 3 (Expert)", "Uthmanic 1 (Madinah)", "Uthmanic 2 (Madinah)", "Uthmanic 3 (Madinah)", "Indo-Pak 1 (Asian)", "Indo-Pak 2 (Asian)", "Indo-Pak 3 (Asian)", "Indo-Pak 4 (Asian)"};

            int selected = 2;

            // Codes 1 to 3 under simple or uthmanic map to rows 0-2 or 3-5. Indopak codes 4 to 6
            // map to rows 6-8, and indopak_asia code 7 maps to row 9. For example, uthmanic with
            // code 2 preselects row 4.
            if (Utils.getString(QuranActivity.mainActivity, "KEY_ARABIC_TEXT").equals("arabic_simple")) {
                if (Utils.getInt(QuranActivity.mainActivity, "arabic_font_selected") == 1) {
                    selected = 0;
                } else if (Utils.getInt(QuranActivity.mainActivity, "arabic_font_selected") == 2) {
                    selected = 1;
                } else if (Utils.getInt(QuranActivity.mainActivity, "arabic_font_selected") == 3) {
                    selected = 2;
                }
            } else if (Utils.getString(QuranActivity.mainActivity, "KEY_ARABIC_TEXT").equals("arabic_uthmanic")) {
                if (Utils.getInt(QuranActivity.mainActivity, "arabic_font_selected")  == 1) {
                    selected = 3;
                } else if (Utils.getInt(QuranActivity.mainActivity, "arabic_font_selected")  == 2) {
                    selected = 4;
                } else if (Utils.getInt(QuranActivity.mainActivity, "arabic_font_selected")  == 3) {
                    selected = 5;
                }
            } else if (Utils.getString(QuranActivity.mainActivity, "KEY_ARABIC_TEXT").equals("arabic_indopak")) {
                if (Utils.getInt(QuranActivity.mainActivity, "arabic_font_selected") == 4) {
                    selected = 6;
                } else if (Utils.getInt(QuranActivity.mainActivity, "arabic_font_selected") == 5) {
                    selected = 7;
                } else if (Utils.getInt(QuranActivity.mainActivity, "arabic_font_selected") == 6) {
                    selected = 8;
                }
            } else if (Utils.getString(QuranActivity.mainActivity, "KEY_ARABIC_TEXT").equals("arabic_indopak_asia")) {
                if (Utils.getInt(QuranActivity.mainActivity, "arabic_font_selected") == 7) {
                    selected = 9;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(QuranActivity.mainActivity, R.style.animAlertDialog);
            builder.setTitle("Select Arabic Font");
            // Each row writes three preferences: the font name, its code and the script. Rows 0-2
            // and 3-5 use the same three fonts and differ only in KEY_ARABIC_TEXT.
            builder.setSingleChoiceItems(fonts, selected, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Utils.putString(QuranActivity.mainActivity, "arabic_font",
                                    "uthmani_font_hafs9");
                            Utils.putInt(QuranActivity.mainActivity, "arabic_font_selected", 1);
                            Utils.putString(QuranActivity.mainActivity, "KEY_ARABIC_TEXT", "arabic_simple");
                            break;

                        case 1:
                            Utils.putString(QuranActivity.mainActivity, "arabic_font",
                                    "qalam_majeed_font");
                            Utils.putInt(QuranActivity.mainActivity, "arabic_font_selected", 2);
                            Utils.putString(QuranActivity.mainActivity, "KEY_ARABIC_TEXT", "arabic_simple");
                            break;

                        case 2:
                            Utils.putString(QuranActivity.mainActivity, "arabic_font",
                                    "me_quran_font");
                            Utils.putInt(QuranActivity.mainActivity, "arabic_font_selected", 3);
                            Utils.putString(QuranActivity.mainActivity, "KEY_ARABIC_TEXT", "arabic_simple");
                            break;

                        case 3:
                            Utils.putString(QuranActivity.mainActivity, "arabic_font",
                                    "uthmani_font_hafs9");
                            Utils.putInt(QuranActivity.mainActivity, "arabic_font_selected", 1);
                            Utils.putString(QuranActivity.mainActivity, "KEY_ARABIC_TEXT", "arabic_uthmanic");
                            break;

                        case 4:
                            Utils.putString(QuranActivity.mainActivity, "arabic_font",
                                    "qalam_majeed_font");
                            Utils.putInt(QuranActivity.mainActivity, "arabic_font_selected", 2);
                            Utils.putString(QuranActivity.mainActivity, "KEY_ARABIC_TEXT", "arabic_uthmanic");
                            break;

                        case 5:
                            Utils.putString(QuranActivity.mainActivity, "arabic_font",
                                    "me_quran_font");
                            Utils.putInt(QuranActivity.mainActivity, "arabic_font_selected", 3);
                            Utils.putString(QuranActivity.mainActivity, "KEY_ARABIC_TEXT", "arabic_uthmanic");
                            break;

                        case 6:
                            Utils.putString(QuranActivity.mainActivity, "arabic_font",
                                    "noor_e_hidayat");
                            Utils.putInt(QuranActivity.mainActivity, "arabic_font_selected", 4);
                            Utils.putString(QuranActivity.mainActivity, "KEY_ARABIC_TEXT", "arabic_indopak");
                            break;

                        case 7:
                            Utils.putString(QuranActivity.mainActivity, "arabic_font",
                                    "noor_e_huda");
                            Utils.putInt(QuranActivity.mainActivity, "arabic_font_selected", 5);
                            Utils.putString(QuranActivity.mainActivity, "KEY_ARABIC_TEXT", "arabic_indopak");
                            break;

                        case 8:
                            Utils.putString(QuranActivity.mainActivity, "arabic_font",
                                    "noor_e_hira");
                            Utils.putInt(QuranActivity.mainActivity, "arabic_font_selected", 6);
                            Utils.putString(QuranActivity.mainActivity, "KEY_ARABIC_TEXT", "arabic_indopak");
                            break;

                        case 9:
                            Utils.putString(QuranActivity.mainActivity, "arabic_font",
                                    "pdms_font");
                            Utils.putInt(QuranActivity.mainActivity, "arabic_font_selected", 7);
                            Utils.putString(QuranActivity.mainActivity, "KEY_ARABIC_TEXT", "arabic_indopak_asia");
                            break;
                    }

                    dialog.dismiss();
                    viewPagerAdapter.notifyDataSetChanged();
                }
            });
            builder.create().show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // Only MeQuran and AlMushaf
                fonts = new CharSequence[]{"MeQuran Font", "Al-Mushaf Font"};
            } else { // Only AlMushaf and Droid Naskh

                fonts = new CharSequence[]{"Al-Mushaf Font", "DroidNaskh Font"};
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(QuranActivity.mainActivity, R.style.animAlertDialog);
            builder.setTitle("Select Arabic Font");
            builder.setSingleChoiceItems(fonts, Utils.getInt(QuranActivity.mainActivity, "arabic_font_selected"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Utils.putInt(QuranActivity.mainActivity, "arabic_font_selected", which);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                switch (which) {
                                    case 0:
                                        Utils.putString(QuranActivity.mainActivity,
                                                "arabic_font", "me_quran_font");
                                        break;

                                    case 1:
                                        Utils.putString(QuranActivity.mainActivity,
                                                "arabic_font", "al_mushaf_font");
                                        break;
                                }
                            } else {
                                // Below API 14 the index is saved, but no arabic_font name is
                                // written.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                    switch (which) {
                                        case 0:
                                            Utils.putString(QuranActivity.mainActivity,
                                                    "arabic_font", "al_mushaf_font");
                                            break;

                                        case 1:
                                            Utils.putString(QuranActivity.mainActivity,
                                                    "arabic_font", "droid_naskh_regular_font");
                                            break;
                                    }
                                }
                            }

                            dialog.dismiss();
                            viewPagerAdapter.notifyDataSetChanged();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Picks one of four translations. The row is saved as bangla_translator_selected and mapped to
     * a bangla_translator key: bn_muhi, bn_hoque, en_sahih or en_taqi. The English rows also set
     * bangla_font to default_font; the Bangla rows set sutonny_mj only below API 16. Pages refresh
     * only when the translator key has changed.
     */
    private void setTranslationDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(QuranActivity.mainActivity, R.style.animAlertDialog);
        builder.setTitle(getResources().getString(R.string.select_bangla_translation));

        // SETTING ITEMS ARRAY
        CharSequence translators[];

        // Below API 14 the two Bangla entries are literal strings instead of resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            translators = new CharSequence[]{
                    getResources().getString(R.string.trans1),
                    getResources().getString(R.string.trans2),
                    getResources().getString(R.string.trans_en_sahih),
                    getResources().getString(R.string.trans_en_taqi_uthmani)};
        } else {
            translators = new CharSequence[]{"Mawlana Muhiuddin Khan",
                    "Zohurul Hoque",
                    getResources().getString(R.string.trans_en_sahih),
                    getResources().getString(R.string.trans_en_taqi_uthmani)};
        }

        final String prev = Utils.getString(QuranActivity.mainActivity, "bangla_translator");
        builder.setSingleChoiceItems(translators,
                Utils.getInt(QuranActivity.mainActivity, "bangla_translator_selected"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(QuranActivity.mainActivity).edit();
                        edit.remove("bangla_translator_selected");
                        edit.apply();

                        Utils.putInt(QuranActivity.mainActivity, "bangla_translator_selected", which);
                        switch (which) {
                            case 0:
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    Utils.putString(QuranActivity.mainActivity, "bangla_font",
                                            "sutonny_mj");
                                }
                                Utils.putString(QuranActivity.mainActivity, "bangla_translator",
                                        "bn_muhi");
                                break;

                            case 1:
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    Utils.putString(QuranActivity.mainActivity, "bangla_font",
                                            "sutonny_mj");
                                }
                                Utils.putString(QuranActivity.mainActivity, "bangla_translator",
                                        "bn_hoque");
                                break;

                            case 2:
                                Utils.putString(QuranActivity.mainActivity, "bangla_font",
                                        "default_font");
                                Utils.putString(QuranActivity.mainActivity, "bangla_translator",
                                        "en_sahih");
                                break;

                            case 3:
                                Utils.putString(QuranActivity.mainActivity, "bangla_font",
                                        "default_font");
                                Utils.putString(QuranActivity.mainActivity, "bangla_translator",
                                        "en_taqi");
                                break;
                        }

                        if (!prev.equals(Utils.getString(QuranActivity.mainActivity,
                                "bangla_translator"))) {
                            viewPagerAdapter.notifyDataSetChanged();
                        }

                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Sets up a horizontal strip of the numbers 114 down to 1, index-aligned with the pager, so
     * strip index i shows sura 114 - i. A strip page change moves the pager after a 300 ms pause
     * and shows the sura title for 1.5 s. Each new change cancels the pending move and the pending
     * hide, so a fast series of changes moves the pager only once.
     */
    private void setupNumberStrip(View v) {
        //RECYCLER HORIZONTAL VIEW
        recyclerViewHorizontal = v.findViewById(R.id.recycler_view_horizontal);
        fastScrollerH = v.findViewById(R.id.fastscrollH);

        mAdapterHorizontal = new SuraAdapter114(QuranActivity.mainActivity,
                numListHorizontal);
        LinearLayoutManager layoutManagerH = new LinearLayoutManager(QuranActivity.mainActivity,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerViewHorizontal.setLayoutManager(layoutManagerH);
        recyclerViewHorizontal.setItemAnimator(new DefaultItemAnimator());
        recyclerViewHorizontal.setAdapter(mAdapterHorizontal);

        fastScrollerH.setRecyclerView(recyclerViewHorizontal);

        // On page 0 the strip is first scrolled to index 5. The delayed scroll below aligns it
        // with the pager's page in every case.
        if (viewPager.getCurrentItem() == 0) {
            RecyclerView.LayoutManager layoutManager = recyclerViewHorizontal.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPosition(5);
            }
        }

        // The entries are added synchronously right after this call, so they are present when this
        // runs 100 ms later.
        new Handler().postDelayed(() -> {
            RecyclerView.LayoutManager layoutManager = recyclerViewHorizontal.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPosition(viewPager.getCurrentItem());
            }
        }, 100);

        recyclerViewHorizontal.setSinglePageFling(true);

        prepareNumDataHorizontal();

        recyclerViewHorizontal.addOnPageChangedListener((oldPosition, newPosition) -> {
            if(myHandler != null && myRunnable != null){
                myHandler.removeCallbacks(myRunnable);
            }
            myHandler = new Handler();
            myRunnable = () -> {
                viewPager.setCurrentItem(newPosition, true);
                floatingActionMenu.close(true);
            };
            myHandler.postDelayed(myRunnable, 300);
            // The title shows the sura number in Bangla digits followed by the sura word and its
            // name; e.g. newPosition 2 shows 112. and the name of sura 112.
            Utils.setMyBanglaText(toastTitle, Utils.getBanglaNumber(114 - newPosition)
                    + ". " + QuranActivity.mainActivity.getResources().getString(R.string.sura)
                    + " " + DatabaseAccessor.
                    getSuraById(String.valueOf(114 - newPosition)).getSuraName().trim());
            if(handlerTitle != null && runnableTitle != null){
                handlerTitle.removeCallbacks(runnableTitle);
            }
            handlerTitle = new Handler();
            toastTitle.setVisibility(View.VISIBLE);
            runnableTitle = () -> toastTitle.setVisibility(View.GONE);
            handlerTitle.postDelayed(runnableTitle, 1500);
        });
    }

    private void prepareNumDataHorizontal() {
        // The list is filled after the adapter is attached, so notifyDataSetChanged is needed for
        // the strip to show all 114 entries.
        for (int i = 114; i >= 1; i--) {
            Num114 num = new Num114(String.valueOf(i));
            numListHorizontal.add(num);
        }
        mAdapterHorizontal.notifyDataSetChanged();
    }

    /**
     * Binds the player bar controls into static fields and wires them. Previous and next move
     * within myStartVerse..myEndVerse through playNext. Stop reuses ivPlayClick, which stops a
     * running range. Loop flips the isRepeat preference that playNext reads when a range ends.
     */
    private void player(View view) {
        player_bar = view.findViewById(R.id.player_bar);

        ivLoop = player_bar.findViewById(R.id.ivLoop);
        ivPrevious = player_bar.findViewById(R.id.ivPrevious);
        ivPlayPause = player_bar.findViewById(R.id.ivPlayPause);
        ivNext = player_bar.findViewById(R.id.ivNext);
        ivStop = player_bar.findViewById(R.id.ivStop);

        // Toggles pause and resume on the current player and swaps the icon to match.
        ivPlayPause.setOnClickListener(v -> {
            if (DetailsListAdapter.mp != null && DetailsListAdapter.mp.isPlaying()) {
                DetailsListAdapter.mp.pause();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_play, QuranActivity.mainActivity.getTheme()));
                } else {
                    ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_play));
                }
            } else {
                DetailsListAdapter.mp.start();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_pause, QuranActivity.mainActivity.getTheme()));
                } else {
                    ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_pause));
                }
            }
        });

        if (Utils.getBoolean(QuranActivity.mainActivity, "isRepeat")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivLoop.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_repeat_infinite, QuranActivity.mainActivity.getTheme()));
            } else {
                ivLoop.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_repeat_infinite));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivLoop.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_repeat, QuranActivity.mainActivity.getTheme()));
            } else {
                ivLoop.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_repeat));
            }
        }

        ivLoop.setOnClickListener(v -> {
            if (Utils.getBoolean(QuranActivity.mainActivity, "isRepeat")) {
                Utils.putBoolean(QuranActivity.mainActivity, "isRepeat", false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ivLoop.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_repeat, QuranActivity.mainActivity.getTheme()));
                } else {
                    ivLoop.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_repeat));
                }
            } else {
                Utils.putBoolean(QuranActivity.mainActivity, "isRepeat", true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ivLoop.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_repeat_infinite, QuranActivity.mainActivity.getTheme()));
                } else {
                    ivLoop.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_repeat_infinite));
                }
            }
        });

        // At verse 4, for example, previous plays verse 3. From verse 1 (previousVerse 0), the
        // range restarts with the intro clip and then verse 1. Before any range has played,
        // myStartVerse is 0, previousVerse is -1 and nothing happens.
        ivPrevious.setOnClickListener(v -> {
            int previousVerse = myStartVerse - 1;
            if (previousVerse >= 1) {
                playNext(previousVerse, myEndVerse);
            } else if (previousVerse == 0) {
                stopPlaying();
                Constants.SCROLL_TO = 0;
                setViewPagerAdapter();
                viewPagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(114 - Integer.parseInt(quranSuras.getSura_id()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_pause, QuranActivity.mainActivity.getTheme()));
                } else {
                    ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_pause));
                }
                Constants.IS_BISMILLAH = true;
                int sura_id = 114 - viewPager.getCurrentItem();
                ViewPagerFragment.abAudio(sura_id);
                if (sura_id != 9) {
                    DetailsListAdapter.mp.start();
                    DetailsListAdapter.mp.setOnCompletionListener(mediaPlayer -> {
                        Constants.IS_BISMILLAH = false;
                        // Inside this listener myStartVerse is the static field, which is still 1
                        // here, so verse 1 follows the intro.
                        playNext(myStartVerse, myEndVerse);
                    });
                } else {
                    Constants.IS_BISMILLAH = false;
                    playNext(myStartVerse, myEndVerse);
                }
            }
        });

        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the intro plays, next skips to the range's first verse. Otherwise it
                // follows the same end-of-range rules as the completion listener in playNext.
                if (Constants.IS_BISMILLAH) {
                    Constants.IS_BISMILLAH = false;
                    playNext(myStartVerse, myEndVerse);
                } else {
                    int newVerse = myStartVerse + 1;
                    if (newVerse <= myEndVerse) {
                        playNext(newVerse, myEndVerse);
                    } else {
                        if (Utils.getBoolean(QuranActivity.mainActivity, "isRepeat")) {
                            multiPlay(1, myEndVerse);
                        } else {
                            QuranActivity.ivPlay.setImageResource(R.mipmap.ic_play);
                            player_bar.setVisibility(View.GONE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_play, QuranActivity.mainActivity.getTheme()));
                            } else {
                                ivPlayPause.setImageDrawable(QuranActivity.mainActivity.getResources().getDrawable(R.mipmap.ic_play));
                            }

                            stopPlaying();
                            Constants.INITIAL_SELECTION = myStartVerse - 1;
                            setViewPagerAdapter();
                            viewPager.setCurrentItem(114 - Integer.parseInt(quranSuras.getSura_id()));
                            Constants.isFirst = true;
                        }
                    }
                }
            }
        });

        // Stop goes through the same file check as the toolbar button; when all files exist and a
        // range is playing, ifMultipleAudioFileExists stops it.
        ivStop.setOnClickListener(v -> ivPlayClick(false));
    }

    /**
     * Returns the verse list adapter held by the pager adapter, or null before a pager adapter
     * exists.
     */
    DetailsListAdapter getDetailsListAdapter() {
        return viewPagerAdapter != null ? viewPagerAdapter.getDetailsListAdapter() : null;
    }
}
