/*
 * Shows verse search results in a fast-scrolling list and lets the user act on any single verse.
 * Each row shows the verse's translation, transliteration and Arabic text with the search text
 * highlighted, plus a reference line. Tapping a row stores its top edge and opens a popup placed
 * just below it, with share, copy, bookmark and play actions. The popup sets the shared surah_id
 * and verse_id fields, which the play path reads later. That path checks storage permission, then
 * plays the verse's local mp3 through one shared MediaPlayer, or offers to download the surah's
 * zip archive.
 */
package com.sylalor.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.necessary.db.DatabaseAccessor;
import com.sylalor.necessary.utils.Constants;
import com.sylalor.necessary.utils.MyTextUtils;
import com.sylalor.necessary.utils.Utils;
import com.sylalor.quran_bangla.R;
import com.sylalor.quran_bangla.model.QuranDetails;
import com.sylalor.quran_bangla.model.QuranSuras;
import com.sylalor.search.model.SearchQuranDetails;
import com.elmeria.views.FastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements SectionedAdapter so the fast-scroll bar can label any position through
 * getSectionName.
 */
public class SearchDetailsAdapter extends RecyclerView.Adapter<SearchDetailsAdapter.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    private Context context;
    private ArrayList<SearchQuranDetails> quranDetails;
    private String searchText;
    /**
     * surah_id and verse_id belong to the verse whose popup was last opened. audioFolder and
     * audioFile are the three-digit names computed by playAudio and read again by singlePlay.
     */
    private String surah_id, verse_id, audioFolder, audioFile;
    /**
     * At most one player is held here; stopPlaying releases it before singlePlay creates the next
     * one.
     */
    private MediaPlayer mp;
    Dialog dialog;
    /**
     * Top pixel of the last tapped row, kept at 1 or more, used as the popup's vertical anchor.
     */
    private int new_top = 0;
    private QuranSuras suras;
    private Dialog alertDialog;


    /**
     * The list is kept by reference, so binding and getItemCount read whatever the caller's list
     * holds at that time.
     */
    SearchDetailsAdapter(Context context, ArrayList<SearchQuranDetails> quranDetails, ArrayList<String> list, String searchText) {
        this.context = context;
        this.quranDetails = quranDetails;
        this.searchText = searchText;

        Log.d("DREG_SEARCH", "quranDetails.size: " + quranDetails.size());
    }

    /**
     * Pads the surah and verse ids to three characters: sura "2" gives folder "002", and verse
     * "45" gives file part "045", so the file is 002045.mp3 inside 002. Ids of three or more
     * characters are used as they are. The verse comes from the verse_id field, not from a
     * parameter.
     */
    private void playAudio(Activity activity, String surahName, String audio_link, String sura_id) {
        audioFolder = "";
        if (String.valueOf(sura_id).length() == 1) {
            audioFolder = "00" + sura_id;
        } else if (String.valueOf(sura_id).length() == 2) {
            audioFolder = "0" + sura_id;
        } else {
            audioFolder = "" + sura_id;
        }
        if (String.valueOf(verse_id).length() == 1) {
            audioFile = "00" + verse_id;
        } else if (String.valueOf(verse_id).length() == 2) {
            audioFile = "0" + verse_id;
        } else {
            audioFile = "" + verse_id;
        }
        Log.d("DREG", "Audio: " + audioFolder + ":" + audioFile);

        // The surah folder is created ahead of time so the download has a place to write.
        File folder = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/QuranIDEA/Audio/" + Utils.getString(activity, "key_receiter") + "/" + audioFolder + "/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File output = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/QuranIDEA/Audio/" + Utils.getString(activity, "key_receiter") + "/" + audioFolder + "/" + audioFolder + audioFile + ".mp3/");


        // If the verse file is already on disk it plays at once; otherwise the user is asked
        // whether to download.
        if (!output.exists()) {
            File zipFile = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/QuranIDEA/Audio/" + Utils.getString(activity, "key_receiter") + "/" + audioFolder + "/" + audioFolder + ".zip/");


            // Any leftover archive for this surah is deleted, and the prompt is shown only if the
            // archive is then gone.
            if (zipFile.exists()) {
                zipFile.delete();
            }

            if (!zipFile.exists()) {

                // Copies the field into a local so the button handler uses the folder computed
                // now, even if a later call changes the field.
                String audioFolder = this.audioFolder;


                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.animAlertDialog)
                        .setTitle(activity.getResources().getString(R.string.sura) + " " + surahName)
                        .setMessage(activity.getResources().getString(R.string.download_audio))



                        .setPositiveButton(activity.getResources().getString(R.string.download), (dialog, which) -> {

                            // Without a network only a toast is shown. Otherwise SINGLE_PLAY and
                            // IS_FROM are set before the download starts.
                            if (Utils.isNetworkAvailable(activity)) {
                                Constants.SINGLE_PLAY = true;
                                Constants.IS_FROM = 2;
                                // Gets the archive path and the surah folder path. The thread-pool
                                // executor lets this task run alongside other AsyncTasks instead
                                // of waiting in the default serial queue.
                                Utils.DownloadAudio downloadAudio = new Utils.DownloadAudio(activity, audio_link,
                                        Environment.getExternalStorageDirectory()
                                                .getAbsolutePath()
                                                + "/QuranIDEA/Audio/" + Utils.getString(activity, "key_receiter") + "/" + audioFolder + "/" + audioFolder + ".zip",
                                        Environment.getExternalStorageDirectory()
                                                .getAbsolutePath()
                                                + "/QuranIDEA/Audio/" + Utils.getString(activity, "key_receiter") + "/" + audioFolder + "/");
                                downloadAudio.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            } else {
                                Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                            }


                        })
                        .setNegativeButton(activity.getResources().getString(R.string.cancel), (dialog, which) -> {
                            dialog.dismiss();
                        });

                // Closes a prompt from an earlier tap so only one download prompt is on screen.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                this.alertDialog = builder.create();
                this.alertDialog.show();
            }
        } else {
            singlePlay(activity);
        }
    }

    /**
     * Needs audioFolder and audioFile from an earlier playAudio call, and verse_id from
     * CustomDialog.
     */
    public void singlePlay(Activity activity) {
        // If another player is running and not in single mode, its place is recorded as
        // zero-based: verse_id "7" sets INITIAL_SELECTION to 6, and the resume flags are raised.
        if (mp != null && mp.isPlaying()&&!Constants.SINGLE_PLAY) {

            Constants.INITIAL_SELECTION = Integer.parseInt(verse_id) - 1;
            Constants.FROM_RESUME = true;
            Constants.isFirst = true;
        }
        stopPlaying();
        Constants.SINGLE_PLAY = true;
        // MediaPlayer.create returns null when the file cannot be prepared; in that case nothing
        // plays.
        mp = MediaPlayer.create(activity, Uri.parse(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/QuranIDEA/Audio/" + Utils.getString(activity, "key_receiter") + "/" + audioFolder + "/" + audioFolder + audioFile + ".mp3/"));
        if (mp == null) {
            return;
        }
        mp.start();

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Finishing a single verse clears the single-play flag that singlePlay set and
                // releases the player.
                Constants.SINGLE_PLAY = false;
                mp.release();
                SearchDetailsAdapter.this.mp = null;
            }
        });
    }

    /**
     * IS_BISMILLAH is cleared on every call, even when no player exists.
     */
    private void stopPlaying() {
        Constants.IS_BISMILLAH = false;
        try {
            if (mp != null) {
                mp.stop();
                mp.release();
                mp = null;
            }
        } catch (Exception e) {
            // Errors from stop are only logged, and the player is still released.
            e.printStackTrace();
            mp.release();
            mp = null;
        }


    }

    /**
     * Builds the action popup for one verse. ids must have the form "sura_verse"; its parts become
     * the surah_id and verse_id fields.
     */
    private void CustomDialog(Context context, String ids) {

        dialog = new Dialog(context, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogbox);


        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // The window is transparent and undimmed, so the list behind stays fully visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getAttributes().dimAmount = 0;
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Anchoring to top-start makes wlp.y an offset from the top of the screen.
        wlp.gravity = Gravity.TOP | Gravity.START;

        dialog.setCanceledOnTouchOutside(true);


        Resources resources = context.getResources();

        Double.parseDouble(Utils.getString((Activity) context, "device_height"));
        // The offset is in dp and converted to pixels. Width 720 or more uses 92dp before API 21
        // and 70dp after; width 600 or more uses 90/68; anything smaller uses 82/60. Example:
        // width 800, API 28, density 2.0 gives 70dp, which is 140px.
        int moveFactor = Utils.getWidth(context) >= 720 ? Build.VERSION.SDK_INT < 21 ? (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 92, resources.getDisplayMetrics()))
                : (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, resources.getDisplayMetrics())) : Utils.getWidth(context) >= 600 ? Build.VERSION.SDK_INT < 21 ? (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, resources.getDisplayMetrics()))
                : (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, resources.getDisplayMetrics())) : Build.VERSION.SDK_INT < 21 ? (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82, resources.getDisplayMetrics()))
                : (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, resources.getDisplayMetrics()));

        // For "2_45", surah_id becomes "2" and verse_id "45". relPlayClick and playAudio read
        // these fields later.
        surah_id = ids.split("_")[0];
        verse_id = ids.split("_")[1];

        // Continuing the example, a row at top 300 puts the popup at y 440.
        wlp.y = new_top + moveFactor;


        RelativeLayout relShare = dialog.findViewById(R.id.relShare);
        RelativeLayout relCopy = dialog.findViewById(R.id.relCopy);
        RelativeLayout relBookmark = dialog.findViewById(R.id.relBookmark);
        ImageView bookmark = dialog.findViewById(R.id.bookmark);
        RelativeLayout relPlay = dialog.findViewById(R.id.relPlay);

        // The surah and verse are loaded once per popup, and every action handler below reuses
        // them.
        suras = DatabaseAccessor.getSuraById(surah_id);
        QuranDetails quranDetails = DatabaseAccessor.getSearchVersesByVersesId(surah_id, verse_id);

        relShare.setOnClickListener(view -> {




            // The shared text has a header with surah name, Arabic name and verse number, then the
            // modified content. The transliteration and translation follow under their own labels,
            // then a store link built from the package name.
            String osrttho = "\n\n" + context.getResources().getString(R.string.myuccharon) + quranDetails.getTrans() + "\n\n" + context.getResources().getString(R.string.myOrrtho) + quranDetails.getContent();
            String detailsText = context.getResources().getString(R.string.sura) + " " + suras.getSuraName() + " (" + suras.getSura_name_ar() + ")" + context.getResources().getString(R.string.verse) + " " + Utils.getBanglaNumber(quranDetails.getVerse_id()) + "\n\n" + (quranDetails.getModified_content()) + osrttho;
            String subject = context.getResources().getString(R.string.sura) + " " + suras.getSuraName() + "(" + suras.getSura_name_ar() + ")" + context.getResources().getString(R.string.tvVerse) + " " + Utils.getBanglaNumber(quranDetails.getVerse_id());
            String link = "\n\nPlaystore Link: \nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();
            Utils.sendViaIntent((Activity) context, subject, detailsText + link);

            dialog.dismiss();
        });
        // Copy builds the same text as share and puts it on the clipboard, using the subject as
        // the clip label.
        relCopy.setOnClickListener(view -> {


            String osrttho = "\n\n" + context.getResources().getString(R.string.myuccharon) + quranDetails.getTrans() + "\n\n" + context.getResources().getString(R.string.myOrrtho) + quranDetails.getContent();
            String detailsText = context.getResources().getString(R.string.sura) + " " + suras.getSuraName() + " (" + suras.getSura_name_ar() + ")" + context.getResources().getString(R.string.verse) + " " + Utils.getBanglaNumber(quranDetails.getVerse_id()) + "\n\n" + (quranDetails.getModified_content()) + osrttho;
            String subject = context.getResources().getString(R.string.sura) + " " + suras.getSuraName() + "(" + suras.getSura_name_ar() + ")" + context.getResources().getString(R.string.tvVerse) + " " + Utils.getBanglaNumber(quranDetails.getVerse_id());
            String link = "\n\nPlaystore Link: \nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();


            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(subject, detailsText + link);
            clipboard.setPrimaryClip(clip);

            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();

            dialog.dismiss();
        });

        // The bookmark key joins surah_id with the verse row id. An empty "bookmark_remove"
        // preference for that key means not bookmarked, and the star icon is chosen from it.
        String bookMarkString = surah_id + "_" + quranDetails.getId();
        if (Utils.getString((Activity) context, "bookmark_remove" + bookMarkString).equals("")) {
            bookmark.setImageResource(R.drawable.ic_star_bookmark_remove);
        } else {
            bookmark.setImageResource(R.drawable.ic_star_bookmark);

        }

        relBookmark.setOnClickListener(view -> {

            /**< Toggles and stores the bookmark status of the verse.*/
            if (Utils.getString((Activity) context, "bookmark_remove" + bookMarkString).equals("")) {
                bookmark.setImageResource(R.drawable.ic_star_bookmark);
                Utils.putString(context, "bookmark_remove" + bookMarkString, bookMarkString);
                // A second preference keyed by the verse id alone is written alongside, and both
                // are reset to "" when the bookmark is removed.
                Utils.putString(context, "bookmark_verse" + quranDetails.getId(), quranDetails.getId());
                Toast.makeText(context, "Bookmarked", Toast.LENGTH_SHORT).show();
            } else {
                bookmark.setImageResource(R.drawable.ic_star_bookmark_remove);
                Utils.putString(context, "bookmark_remove" + bookMarkString, "");
                Utils.putString(context, "bookmark_verse" + quranDetails.getId(), "");
                Toast.makeText(context, "Bookmark Removed", Toast.LENGTH_SHORT).show();
            }
            // The popup is closed 10 ms later through a Handler on the current thread's looper,
            // not right away.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    dialog.dismiss();

                }
            }, 10);


        });

        // The popup is closed before playback or the permission request begins.
        relPlay.setOnClickListener(view -> {

            dialog.dismiss();
            relPlayClick((Activity) context);

        });
        dialog.show();
    }

    /**
     * Uses the surah_id and suras fields, so CustomDialog must have run for the verse first.
     */
    void relPlayClick(Activity activity) {
        // Audio proceeds only when the permission check passes. Request code
        // STORAGE_REQUEST_CODE_SINGLE_AUDIO identifies the permission request made here.
        if (com.sylalor.prayerTimes.utils.Utils.checkPermissions(activity, Constants.sd_card_permissions, Constants.STORAGE_REQUEST_CODE_SINGLE_AUDIO))
            playAudio(activity, suras.getSuraName(), Utils.getAudioLink(surah_id), surah_id);
    }

    /**
     * Shared by all rows. The row is found through the holder stored in the view's tag, and
     * untagged views are ignored.
     */
    private View.OnClickListener itemViewClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) return;
            SearchDetailsAdapter.ViewHolder holder = (SearchDetailsAdapter.ViewHolder) v.getTag();
            // getAdapterPosition gives the row's current position, which can differ from the one
            // it was bound at.
            SearchQuranDetails quranDetail = quranDetails.get(holder.getAdapterPosition());
            String sura_id = quranDetail.getSura_id();
            int verse_id = Integer.parseInt(quranDetail.getVerses_id());
            // A row partly scrolled above the list can have a top of 0 or less, so the value is
            // raised to 1.
            new_top = v.getTop();
            if (new_top < 1)
                new_top = 1;


            // Closes any popup that is still open so a new tap never stacks two popups.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            // Parsing the verse id to int and joining it back drops leading zeros, so "045"
            // becomes "45".
            CustomDialog(context, sura_id + "_" + verse_id);
        }


    };

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("DREG_SEARCH", "onCreateViewHolder quranDetails.size: " + quranDetails.size());
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.search_listview_details, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        // One listener serves every row; which row was tapped comes from the tag set in
        // onBindViewHolder.
        viewHolder.itemView.setOnClickListener(itemViewClicked);
        Log.d("DREG_SEARCH", "onCreateViewHolder2");
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The tag is refreshed on every bind, so a recycled view always points to its current
        // holder.
        holder.itemView.setTag(holder);
        Log.d("DREG_SEARCH", "onBindViewHolder quranDetails.size: " + quranDetails.size());


        // An empty "normal" preference picks list_bg2 and list_bg1, otherwise normal_bg and
        // normal_bg1. Even positions get the first of each pair, so rows alternate.
        if (Utils.getString((Activity) context, "normal").equals("")) {
            if (position % 2 == 0) {
                holder.linearLayout.setBackgroundResource(R.drawable.list_bg2);


            } else {
                holder.linearLayout.setBackgroundResource(R.drawable.list_bg1);

            }
        } else {
            if (position % 2 == 0) {
                holder.linearLayout.setBackgroundResource(R.drawable.normal_bg);


            } else {
                holder.linearLayout.setBackgroundResource(R.drawable.normal_bg1);

            }
        }


        SearchQuranDetails quranDetail = quranDetails.get(position);
        String sura_id = quranDetail.getSura_id();
        int verse_id = Integer.parseInt(quranDetail.getVerses_id());
        String para_id = quranDetail.getPara();

        // All three texts get the same searchText for highlighting; the verse number is passed
        // along as well.
        String translation = quranDetail.getContent();
        /**
         * Search highlight in translation*/
        MyTextUtils.setTranslationText((Activity) context, holder.tvSource, translation, searchText, verse_id);
        /**
         * Search highlight in transliteration*/
        String transliteration = quranDetail.getTrans();
        MyTextUtils.setTransliterationText((Activity) context, holder.tvTransliteration, transliteration, searchText, verse_id);

        /**
         * Search highlight in arabic
         */
        String arabic = quranDetail.getModified_content();
        MyTextUtils.setArabicText((Activity) context, holder.tvTitle, sura_id, verse_id, arabic, searchText);

        String page = quranDetail.getPage();
        // The reference line reads like "2. name verse 45 | para 1, page 5", with numbers
        // converted by getBanglaNumber. The surah is looked up from the database on every bind.
        Utils.setMyBanglaText(holder.tvVerse, Utils.getBanglaNumber(sura_id) + ". " + DatabaseAccessor.getSuraById(sura_id).getSuraName() +
                context.getResources().getString(R.string.tvVerse) + Utils.getBanglaNumber(verse_id) +
                " | " + context.getString(R.string.mypara) + Utils.getBanglaNumber(para_id) + ", " + context.getString(R.string.page) + Utils.getBanglaNumber(page));
    }


    @Override
    public int getItemCount() {
        Log.d("DREG_SEARCH", "quranDetails.size: " + quranDetails.size());
        return quranDetails.size();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // Label for the fast-scroll bubble. The whole string goes through getBanglaNumber, not
        // only its numbers.
        SearchQuranDetails quranDetail = quranDetails.get(position);
        String para_id = quranDetail.getPara();
        String page = quranDetail.getPage();

        String sura_id = quranDetail.getSura_id();
        String suraName = DatabaseAccessor.getSuraById(sura_id).getSuraName();


        String verse = quranDetail.getVerses_id();

        return Utils.getBanglaNumber(context.getString(R.string.mypara) + para_id + ", " + context.getString(R.string.page) + page + ", " + context.getString(R.string.sura) + " " + suraName + ", " + context.getString(R.string.myVerse) + verse);
    }

    /**
     * Looks up the row's views once by id so binding does not search the layout each time.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSource, tvTransliteration, tvTitle, tvVerse;
        private LinearLayout linearLayout;

        ViewHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.listLinear);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvVerse = itemView.findViewById(R.id.txtVerse);
            tvTransliteration = itemView.findViewById(R.id.tvTransliteration);
            tvSource = itemView.findViewById(R.id.tvSource);


        }

    }
}
