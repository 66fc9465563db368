/*
 * Binds the verses of one sura to a RecyclerView list and drives a per-verse popup for sharing,
 * copying, bookmarking and playing that verse's audio. A tap on a row reads the holder from the
 * view's tag, records the row's top offset and opens the popup. The popup's vertical position
 * comes from that offset plus padding that depends on screen width, platform level, toolbar
 * visibility and the para header height. Opening the popup stores the sura id and verse number in
 * static fields, and the play button reads them to build a zero-padded audio path. If the mp3 is
 * absent it offers a download; otherwise it plays the file through a static MediaPlayer visible to
 * other classes. Row backgrounds depend on a stored preference and on shared flags in Constants
 * that mark which row is highlighted.
 */
package com.sylalor.quran_bangla;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.necessary.db.DatabaseAccessor;
import com.sylalor.necessary.utils.Constants;
import com.sylalor.necessary.utils.MyTextUtils;
import com.sylalor.necessary.utils.Utils;
import com.sylalor.quran_bangla.model.QuranDetails;
import com.sylalor.quran_bangla.model.QuranSuras;
import com.elmeria.views.FastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * Also supplies the fast-scroll section labels through getSectionName.
 */
public class DetailsListAdapter extends RecyclerView.Adapter<DetailsListAdapter.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

    private Context context;
    private ArrayList<QuranDetails> quranDetails;
    private String sura_id;
    /**
     * Static, so one player is shared by every adapter instance and is visible to other classes;
     * singlePlay replaces it and stopPlaying releases it and sets it to null.
     */
    public static MediaPlayer mp;
    /**
     * Verse popup currently shown, if any; a new tap dismisses it before building another.
     */
    protected Dialog dialog;
    /**
     * Download prompt, kept so that a second prompt replaces the first instead of stacking on it.
     */
    private Dialog alertDialog;
    /**
     * Static state carried from CustomDialog to playback. CustomDialog sets sid and verse_id when
     * the popup opens, and playAudio derives audioFolder and audioFile from them. singlePlay reads
     * all of them again, so playAudio must run before singlePlay.
     */
    private static String audioFile,audioFolder,sid,verse_id;
    /**
     * Row id of the verse in the open popup, used in the bookmark preference key.
     */
    private String vid;
    /**
     * new_top is the tapped row's top, clamped to at least 1. itemTop keeps the raw value, which
     * is negative when the row is partly scrolled above the list.
     */
    private int new_top = 0;
    private int itemTop = 0;

    DetailsListAdapter(Context context, ArrayList<QuranDetails> quranDetails, String sura_id) {
        this.context = context;
        this.quranDetails = quranDetails;
        this.sura_id = sura_id;

        Log.d("DREG", "DDDDD");
    }

    /**
     * One listener is shared by every row. The holder comes from the tag set in onBindViewHolder,
     * so a view that is not yet bound is ignored.
     */
    private View.OnClickListener itemClicked = view -> {
        if (view.getTag() == null) {
            return;
        }
        ViewHolder vh = (ViewHolder) view.getTag();
        QuranDetails data = quranDetails.get(vh.getAdapterPosition());
        // getTop is relative to the RecyclerView, so a row scrolled partly off the top gives a
        // negative value. For example, -40 is kept in itemTop while new_top becomes 1.
        new_top = view.getTop();
        itemTop = new_top;
        if (new_top < 1) {
            new_top = 1;
        }
        if (dialog != null){
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }
        // The key uses the row id (getId), not the verse number. CustomDialog resolves the verse
        // number from that row id.
        String suraVerse = data.getSura_id() + "_" + data.getId();
        CustomDialog(context, suraVerse);
    };

    private void CustomDialog(Context context, String suraVerse) { /* suraVerse - 2_5 */
        dialog = new Dialog(context, R.style.PauseDialog);
        // With no title, a transparent background and zero dim, only the dialogbox layout is drawn
        // over the undimmed list.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialogbox);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.0f; // Dim level. 0.0 - no dim, 1.0 - completely opaque

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Top-start gravity makes lp.y, set below, an offset from the top edge.
        wlp.gravity = Gravity.TOP | Gravity.START;

        dialog.setCanceledOnTouchOutside(true);
        Resources r = context.getResources();

        int topPadding;
        int firstVerseTopPadding;

        int toolbarOffset;
        // Offsets below are in dp and converted to pixels with the display density. A visible
        // toolbar adds 60 dp; otherwise 4 dp is added.
        if (ViewPagerFragment.isToolbarShown){
            toolbarOffset = 60;
        }else {
            toolbarOffset = 4;
        }

        // Padding grows with the width reported by Utils.getWidth. Below Lollipop it gets an extra
        // 22 dp in the two wider bands and 15 dp in the narrowest. Example: toolbar shown, width
        // 720 or more, Lollipop or later gives topPadding 70 dp and firstVerseTopPadding 120 dp,
        // which is 140 px and 240 px at density 2.0. The first-verse value is always 50 dp larger.
        if (Utils.getWidth(context) >= 720){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                topPadding = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (toolbarOffset + 22 + 10), r.getDisplayMetrics()));
                firstVerseTopPadding = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (toolbarOffset + 50 + 22 + 10), r.getDisplayMetrics()));
            }else {
                topPadding = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (toolbarOffset + 10), r.getDisplayMetrics()));
                firstVerseTopPadding = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (toolbarOffset + 50 + 10), r.getDisplayMetrics()));
            }
        }else if (Utils.getWidth(context) >= 600){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                topPadding = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (toolbarOffset + 22 + 8), r.getDisplayMetrics()));
                firstVerseTopPadding = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (toolbarOffset + 50 + 22 + 8), r.getDisplayMetrics()));
            }else {
                topPadding = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (toolbarOffset + 8), r.getDisplayMetrics()));
                firstVerseTopPadding = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (toolbarOffset + 50 + 8), r.getDisplayMetrics()));
            }
        }else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                topPadding = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (toolbarOffset + 15), r.getDisplayMetrics()));
                firstVerseTopPadding = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (toolbarOffset + 50 + 15), r.getDisplayMetrics()));
            }else {
                topPadding = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toolbarOffset, r.getDisplayMetrics()));
                firstVerseTopPadding = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (toolbarOffset + 50), r.getDisplayMetrics()));
            }
        }

        // Resolves the verse number from the row id in suraVerse and stores it statically for
        // playAudio and singlePlay.
        verse_id = DatabaseAccessor.getVersesIdById(suraVerse.split("_")[1]).getVerse_id();

        String sura_id = suraVerse.split("_")[0];

        // MyTextUtils.getParaPageHeight takes the reversed sura index, so sura id 2 becomes 113.
        String reverseSuraId = String.valueOf(115 - Integer.parseInt(sura_id));
        Activity activity = (Activity) context;
        // Height of the para header above this verse. In the branch for later verses, zero or less
        // means no header is added.
        int paraHeight = MyTextUtils.getParaPageHeight(activity, reverseSuraId, Integer.parseInt(verse_id));

        int setItemTop;
        // The first verse of any sura except id 9 uses the larger padding and also allows for the
        // toolbar height. If the row has scrolled up by more than toolbar plus header, the toolbar
        // height is subtracted; otherwise the visible part of the header, paraHeight + itemTop, is
        // added. Example: new_top 1, padding 240 px, paraHeight 80, toolbarHeight 100 and itemTop
        // -30 give allH 180, so y = 241 + 50 = 291.
        if (verse_id.equals("1") && !sura_id.equals("9")) {
            // Toolbar height from Utils, reduced by 4 and converted from dp to pixels.
            int toolbarHeight = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (Utils.getToolBarHeight(QuranActivity.mainActivity) - 4), r.getDisplayMetrics()));

            int allH = toolbarHeight + paraHeight;
            setItemTop = new_top + firstVerseTopPadding;
            if (itemTop < 0) {
                if ((allH + itemTop) <= 0){
                    setItemTop = setItemTop - toolbarHeight;
                    Log.d("DREG_TOP", "top1: " + setItemTop);
                }else {
                    setItemTop = setItemTop + (paraHeight + itemTop);
                    Log.d("DREG_TOP", "top2: " + setItemTop);
                }
            }else {
                setItemTop = setItemTop + paraHeight;
            }
        }else {
            // For other verses, y is new_top plus topPadding, plus whatever part of the para
            // header is still visible. Example with paraHeight 80: itemTop -30 adds 50, itemTop
            // -100 adds nothing, and itemTop 10 adds the full 80.
            if (paraHeight <= 0){
                setItemTop = new_top + topPadding;
            }else {
                setItemTop = new_top + topPadding;

                if (itemTop < 0) {
                    // When the para header has scrolled fully out of view, the offset stays at
                    // new_top plus topPadding.
                    if ((paraHeight + itemTop) <= 0){
                        Log.d("DREG_TOP", "top3: " + setItemTop);
                    }else {
                        setItemTop = setItemTop + (paraHeight + itemTop);
                        Log.d("DREG_TOP", "top4: " + setItemTop);
                    }
                }else {
                    setItemTop = setItemTop + paraHeight;
                }
            }

        }

        Log.d("DREG_TOP", "itemTop: " + itemTop + ", paraPageHeight: " + paraHeight);
        // Applies the computed offset to the popup window's y position before it is shown.
        lp.y = setItemTop;

        RelativeLayout relShare=dialog.findViewById(R.id.relShare);
        RelativeLayout relCopy=dialog.findViewById(R.id.relCopy);
        RelativeLayout relBookmark=dialog.findViewById(R.id.relBookmark);
        ImageView bookmark=dialog.findViewById(R.id.bookmark);
        RelativeLayout relPlay=dialog.findViewById(R.id.relPlay);

        // Share and copy build the same text, reloading the sura and verse from DatabaseAccessor.
        // The text holds the sura name with its Arabic name and the Bangla verse number, then
        // getModified_content, then the labelled getTrans and getContent texts, followed by a
        // store link built from the package name.
        relShare.setOnClickListener(view -> {
            QuranSuras surasData = DatabaseAccessor.getSuraById(suraVerse.split("_")[0]);
            QuranDetails detailsData = DatabaseAccessor.getVersesByVersesId(suraVerse.split("_")[1]);

            String dataTitleAndDetails;
            //muccaron
            String muccaron = context.getString(R.string.myuccharon) + detailsData.getTrans();
            //orrtho
            String orrtho = context.getString(R.string.myOrrtho) + detailsData.getContent();
            String data = muccaron + "\n\n"+ orrtho;
            dataTitleAndDetails = context.getResources().getString(R.string.sura) + " " +
                    surasData.getSuraName() + " (" + surasData.getSura_name_ar() + ")" +
                    context.getResources().getString(R.string.verse)+ " " +
                    Utils.getBanglaNumber(detailsData.getVerse_id()) + "\n\n" + detailsData.getModified_content() + "\n\n"+ data;

            // This title differs from the body heading: there is no space before the Arabic name,
            // and the tvVerse label runs straight into the number. It is passed as the title
            // argument here and as the clip label in copy.
            String title = context.getResources().getString(R.string.sura) + " " +
                    surasData.getSuraName() + "(" + surasData.getSura_name_ar() + ")" +
                    context.getResources().getString(R.string.tvVerse)+Utils.getBanglaNumber(detailsData.getVerse_id());
            String details = "\n\nPlaystore Link: \nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();

            Utils.sendViaIntent((Activity) context, title, dataTitleAndDetails +details);
            dialog.dismiss();
        });

        relCopy.setOnClickListener(view -> {
            QuranSuras surasData = DatabaseAccessor.getSuraById(suraVerse.split("_")[0]);
            QuranDetails detailsData = DatabaseAccessor.getVersesByVersesId(suraVerse.split("_")[1]);

            String dataTitleAndDetails;
            //muccaron
            String muccaron = context.getString(R.string.myuccharon) + detailsData.getTrans();
            //orrtho
            String orrtho = context.getString(R.string.myOrrtho) + detailsData.getContent();
            String data = muccaron + "\n\n"+ orrtho;
            dataTitleAndDetails = context.getResources().getString(R.string.sura) + " " +
                    surasData.getSuraName() + " (" + surasData.getSura_name_ar() + ")" +
                    context.getResources().getString(R.string.verse)+ " " +
                    Utils.getBanglaNumber(detailsData.getVerse_id()) + "\n\n" + detailsData.getModified_content() + "\n\n"+ data;

            String title = context.getResources().getString(R.string.sura) + " " +
                    surasData.getSuraName() + "(" + surasData.getSura_name_ar() + ")" +
                    context.getResources().getString(R.string.tvVerse)+Utils.getBanglaNumber(detailsData.getVerse_id());
            String details = "\n\nPlaystore Link: \nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();

            // Replaces the primary clip with plain text labelled by the title.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(title, dataTitleAndDetails +details);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        });

        // Bookmark state lives in preferences. The key bookmark_remove plus suraVerse holds
        // suraVerse when bookmarked and an empty string when not, so the star icon shows the
        // current state as the popup opens.
        if (Utils.getString((Activity)context, "bookmark_remove" + suraVerse).equals("")){
            bookmark.setImageResource(R.drawable.ic_star_bookmark_remove);
        }else {
            bookmark.setImageResource(R.drawable.ic_star_bookmark);
        }
        // Set here so that relPlayClick, which takes no verse argument, knows which sura to play.
        DetailsListAdapter.sid = suraVerse.split("_")[0];
        Log.d("DREG_SID", "sid1");
        Log.d("DREG_SID", "sid1: " + DetailsListAdapter.sid);
        // Instance field read by the bookmark listener at click time, so it follows the most
        // recently opened popup.
        this.vid = suraVerse.split("_")[1];

        // Toggles both bookmark keys together. Bookmarking stores suraVerse and vid; removal
        // stores empty strings rather than deleting the keys.
        relBookmark.setOnClickListener(view -> {
            Activity bookmarkActivity = (Activity) context;

            if (Utils.getString(bookmarkActivity, "bookmark_remove" + suraVerse).equals("")){
                bookmark.setImageResource(R.drawable.ic_star_bookmark);
                Utils.putString(context,"bookmark_remove" + suraVerse ,suraVerse);
                Utils.putString(context,"bookmark_verse" + vid ,vid);
                Toast.makeText(context, "Bookmarked", Toast.LENGTH_SHORT).show();
            }else {
                bookmark.setImageResource(R.drawable.ic_star_bookmark_remove);
                Utils.putString(context,"bookmark_remove" + suraVerse ,"");
                Utils.putString(context,"bookmark_verse" + vid ,"");
                Toast.makeText(context, "Bookmark Removed", Toast.LENGTH_SHORT).show();
            }
            Log.d("COW", Utils.getString(bookmarkActivity,"bookmark_verse" + vid ) + " " + Utils.getString(bookmarkActivity, "bookmark_remove" + suraVerse));

            // Dismissal is posted 10 ms later, after the icon swap and toast have been issued.
            new Handler().postDelayed(() -> dialog.dismiss(), 10);
        });


        // Closes the popup first, then starts the permission check and playback flow.
        relPlay.setOnClickListener(view -> {
            dialog.dismiss();
            relPlayClick((Activity) context);
        });

        dialog.show();
    }

    /**
     * Plays the verse last opened in a popup by reading the static sid, and later verse_id. The
     * sura name is used only in the download prompt title.
     */
    public void relPlayClick(Activity activity){
        // If the storage permissions are not already granted, nothing plays. The request code is
        // STORAGE_REQUEST_CODE_SINGLE_AUDIO.
        if (com.sylalor.prayerTimes.utils.Utils.checkPermissions(activity, Constants.sd_card_permissions, Constants.STORAGE_REQUEST_CODE_SINGLE_AUDIO)) {
            Log.d("DREG_SID", "sid2");
            Log.d("DREG_SID", "sid2: " + sid);
            String name = DatabaseAccessor.getSuraById(sid).getSuraName();
            playAudio(activity, name, Utils.getAudioLink(sid), sid);
        }
    }

    /**
     * Zero-pads the sura id and verse number to three digits to form the folder and file names.
     * For example, sid "2" and verse "5" give folder 002 and file 002005.mp3. Values of three or
     * more digits are used unchanged.
     */
    private void playAudio(Activity activity, String name, String audio_link, String sid){
        // check whether audio is already downloaded or not
        if (String.valueOf(sid).length() == 1){
            audioFolder = "00"+ sid;
        }else if (String.valueOf(sid).length() == 2){
            audioFolder = "0"+ sid;
        }else {
            audioFolder = ""+ sid;
        }
        if (String.valueOf(verse_id).length() == 1){
            audioFile = "00"+ verse_id;
        }else if (String.valueOf(verse_id).length() == 2){
            audioFile = "0"+ verse_id;
        }else {
            audioFile = ""+ verse_id;
        }

        Log.d("DREG_SINGLE_PLAY", "Audio: " + audioFolder + ":" + audioFile);

        // The reciter preference key_receiter is part of every path, so each reciter has its own
        // audio tree. The sura folder is created up front if it is missing.
        File folder=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuranIDEA/Audio/" + Utils.getString(QuranActivity.mainActivity, "key_receiter") + "/" + audioFolder +"/");

        if(!folder.exists()){
            folder.mkdirs();
        }

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuranIDEA/Audio/" + Utils.getString(QuranActivity.mainActivity, "key_receiter") + "/" + audioFolder +"/" + audioFolder + audioFile +".mp3"+"/");

        // A missing mp3 leads to a download prompt for the sura's zip; an existing one plays at
        // once.
        if (!file.exists()){
            File zipFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuranIDEA/Audio/" + Utils.getString(QuranActivity.mainActivity, "key_receiter") + "/" + audioFolder +"/" + audioFolder +".zip"+"/");

            // Any leftover zip for this sura is deleted before the prompt.
            if(zipFile.exists()){
                zipFile.delete();
            }
            if (!zipFile.exists()){
                // Copied into a local because audioFolder is static and may change before the
                // button is pressed.
                final String folderName = audioFolder;
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(activity, R.style.animAlertDialog)
                        .setTitle(context.getResources().getString(R.string.sura) + " " + name)
                        .setMessage(context.getResources().getString(R.string.download_audio))
                        .setPositiveButton(context.getResources().getString(R.string.download), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The download starts only when the network is available.
                                // SINGLE_PLAY and IS_FROM are set before the task runs on the
                                // thread pool executor. The task gets the zip path
                                // <folder>/<folder>.zip and the folder path.
                                if (Utils.isNetworkAvailable(activity)) {
                                    Constants.SINGLE_PLAY = true;
                                    Constants.IS_FROM = 0;
                                    new Utils.DownloadAudio(activity, audio_link, Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuranIDEA/Audio/" + Utils.getString(QuranActivity.mainActivity, "key_receiter") + "/" + folderName +"/" + folderName +".zip", Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuranIDEA/Audio/" + Utils.getString(QuranActivity.mainActivity, "key_receiter") + "/" + folderName +"/" ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                                } else {
                                    Toast.makeText(QuranActivity.mainActivity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                // Dismisses any earlier prompt so only one is visible.
                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
                alertDialog = builder.create();
                alertDialog.show();
            }
        }else {
            singlePlay(activity);
        }
    }

    /**
     * Plays the file named by the static audioFolder and audioFile, so it relies on playAudio
     * having set them.
     */
    void singlePlay(Activity activity){
        QuranActivity.ivPlay.setImageResource(R.mipmap.ic_play);
        // A player exists and SINGLE_PLAY is false, so the running playback is not a single-verse
        // one. The pager is rebuilt with a fresh adapter, told to resume at verse_id - 1 and moved
        // to page 114 minus the current sura id; sura 2, for example, gives page 112. isFirst is
        // then set.
        if (mp!=null && !Constants.SINGLE_PLAY) {
            Constants.INITIAL_SELECTION = Integer.parseInt(verse_id) -1;
            Constants.FROM_RESUME = true;
            ViewPagerFragment.viewPagerAdapter = new ViewPagerAdapter(QuranActivity.mainActivity, ViewPagerFragment.quranSurasArrayList);
            ViewPagerFragment.viewPager.setAdapter(ViewPagerFragment.viewPagerAdapter);
            ViewPagerFragment.viewPagerAdapter.notifyDataSetChanged();
            ViewPagerFragment.viewPager.setCurrentItem(114 - Integer.parseInt(ViewPagerFragment.quranSuras.getSura_id()));
            Constants.isFirst = true;
        }
        // Releases any running player and clears IS_BISMILLAH before the new player is created.
        stopPlaying();

        Constants.SINGLE_PLAY = true;
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuranIDEA/Audio/" + Utils.getString(QuranActivity.mainActivity,"key_receiter") +"/" + audioFolder +"/" + audioFolder + audioFile +".mp3"+"/";
        Log.d("DREG_SINGLE_PLAY",  fileName );
        // MediaPlayer.create returns null when the file cannot be prepared; then nothing plays,
        // but SINGLE_PLAY stays true.
        mp = MediaPlayer.create(activity, Uri.parse(fileName));
        if (mp == null) {
            return;
        }
        mp.start();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer mp){
            }
        });
    }

    /**
     * This clears IS_BISMILLAH even when nothing is playing. It releases the shared static player
     * and sets it to null; an exception from stop is printed and the player is still released.
     */
    private static void stopPlaying() {
        Constants.IS_BISMILLAH = false;
        try {
            if (mp!=null){
                mp.stop();
                mp.release();
                mp = null;
            }

        }catch (Exception e){
            e.printStackTrace();
            mp.release();
            mp = null;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_details, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.itemView.setOnClickListener(itemClicked);
        return viewHolder;
    }

    /**
     * Holds the views of one verse row: header strip and image, para/page label, the three text
     * views, and a trailing spacer.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvParaPage;
        private RelativeLayout relBismillah;
        private View viewLast;
        private LinearLayout linLout;
        private ImageView ivBismillah;
        private TextView tvTitle, tvTransliteration, tvSource;

        public ViewHolder(View itemView) {
            super(itemView);
            tvParaPage = itemView.findViewById(R.id.tvParaPage);
            relBismillah = itemView.findViewById(R.id.relBismillah);
            linLout = itemView.findViewById(R.id.linLout);
            ivBismillah = itemView.findViewById(R.id.ivBismillah);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTransliteration = itemView.findViewById(R.id.tvTransliteration);
            tvSource = itemView.findViewById(R.id.tvSource);
            viewLast = itemView.findViewById(R.id.viewLast);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The tag lets itemClicked find this holder and its current position.
        holder.itemView.setTag(holder);

        // Holders are recycled, so every branch sets visibility explicitly. Only the first row has
        // a header: sura id 114 shows the auzubillah image, sura id 106 hides it, and any other
        // sura shows the bismillah image.
        if (position == 0 && !sura_id.equals("114")) {
            if (sura_id.equals("106")){
                holder.relBismillah.setVisibility(View.GONE);
                holder.ivBismillah.setVisibility(View.GONE);
            }else {
                holder.relBismillah.setVisibility(View.VISIBLE);
                holder.ivBismillah.setBackgroundResource(R.drawable.bismillah);
                holder.ivBismillah.setVisibility(View.VISIBLE);
            }
        }else if (position == 0 && sura_id.equals("114")) {
            holder.relBismillah.setVisibility(View.VISIBLE);
            holder.ivBismillah.setVisibility(View.VISIBLE);
            holder.ivBismillah.setBackgroundResource(R.drawable.auzubillah);
        } else {
            holder.relBismillah.setVisibility(View.GONE);
            holder.ivBismillah.setVisibility(View.GONE);
        }

        // The trailing spacer view shows only on the last row.
        if (position == quranDetails.size() - 1){
            holder.viewLast.setVisibility(View.VISIBLE);
        }else {
            holder.viewLast.setVisibility(View.GONE);
        }

        // An empty "normal" preference selects the relBismillah_attract colour and the list_bg
        // drawables. Any other value selects the relBismillah_normal colour and the normal_bg
        // drawables. In both cases rows alternate by even and odd position.
        if (Utils.getString((Activity)context, "normal").equals("")){
            holder.relBismillah.setBackgroundColor(context.getResources().getColor(R.color.relBismillah_attract));
            // While isFirst is false, the row at SCROLL_TO is highlighted with listColorSelect.
            // The header strip is highlighted if IS_BISMILLAH is set, and the row body otherwise.
            if (!Constants.isFirst){
                if (position == Constants.SCROLL_TO){
                    if (Constants.IS_BISMILLAH){
                        holder.relBismillah.setBackgroundResource(R.color.listColorSelect);
                        holder.linLout.setBackgroundResource(R.drawable.list_bg2);
                    }else{
                        holder.linLout.setBackgroundResource(R.color.listColorSelect);
                    }
                }else {
                    if (position % 2 == 0) {
                        holder.linLout.setBackgroundResource(R.drawable.list_bg2);
                    } else {
                        holder.linLout.setBackgroundResource(R.drawable.list_bg1);
                    }
                }
            }else {
                if (position % 2 == 0) {
                    holder.linLout.setBackgroundResource(R.drawable.list_bg2);
                } else {
                    holder.linLout.setBackgroundResource(R.drawable.list_bg1);
                }
            }
        }else {
            holder.relBismillah.setBackgroundColor(context.getResources().getColor(R.color.relBismillah_normal));
            if (!Constants.isFirst){
                if (position == Constants.SCROLL_TO){
                    if (Constants.IS_BISMILLAH){
                        holder.relBismillah.setBackgroundResource(R.color.listColorSelect);
                        holder.linLout.setBackgroundResource(R.drawable.normal_bg);
                    }else{
                        holder.linLout.setBackgroundResource(R.color.listColorSelect);
                    }
                }else {
                    if (position % 2 == 0) {
                        holder.linLout.setBackgroundResource(R.drawable.normal_bg);
                    } else {
                        holder.linLout.setBackgroundResource(R.drawable.normal_bg1);
                    }
                }
            }else {
                if (position % 2 == 0) {
                    holder.linLout.setBackgroundResource(R.drawable.normal_bg);
                } else {
                    holder.linLout.setBackgroundResource(R.drawable.normal_bg1);
                }
            }
        }
        Log.d("DREG", "posBN");
        /*>>------------SET DATA--------------*/
        QuranDetails data = quranDetails.get(position);
        // Item numbers passed to MyTextUtils are one-based.
        int itemNo = position + 1;

        // The para label gets the para id through Utils.getBanglaNumber, along with the sura id
        // and item number.
        MyTextUtils.setParaPage((Activity)context, holder.tvParaPage, Utils.getBanglaNumber(data.getPara_id()), sura_id, itemNo);

        MyTextUtils.setTranslationText((Activity)context,holder.tvSource, data.getContent(), "", itemNo);

        MyTextUtils.setTransliterationText((Activity)context, holder.tvTransliteration, data.getTrans(), "", itemNo);

        MyTextUtils.setArabicText((Activity)context, holder.tvTitle, data.getSura_id(), itemNo, data.getModified_content(), "");
    }

    @Override
    public int getItemCount() {
        return quranDetails.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public String getSectionName(int position) {
        QuranDetails data = quranDetails.get(position);
        String paraNo = data.getPara_id();
        String pageNo = data.getPage_id();
        String verNo = data.getVerse_id();
        return Utils.getBanglaNumber(context.getString(R.string.mypara) + paraNo + ", " + context.getString(R.string.page) + pageNo + ", " + context.getString(R.string.myVerse) + verNo);
    }
}
