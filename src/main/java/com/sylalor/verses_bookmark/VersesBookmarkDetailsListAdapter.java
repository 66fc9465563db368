/*
 * Shows the bookmarked verses of one sura as list rows, and gives a per-row popup to copy, share,
 * unbookmark or play a verse. getView fills each row with Arabic text, transliteration and
 * translation, and a bismillah or auzubillah header on the first row. CustomDialog places the
 * popup next to the tapped row and records the sura and verse in static fields. The play action
 * reads those fields through relPlayClick, then playAudio, then singlePlay. playAudio builds a
 * zero-padded folder and file name. It plays an existing mp3 or offers to download the sura's zip.
 * A single static MediaPlayer is shared by every instance, so starting one verse stops the
 * previous one.
 */
package com.sylalor.verses_bookmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalor.necessary.db.DatabaseAccessor;
import com.sylalor.necessary.utils.Constants;
import com.sylalor.necessary.utils.MyTextUtils;
import com.sylalor.necessary.utils.Utils;
import com.sylalor.quran_bangla.R;
import com.sylalor.quran_bangla.model.QuranDetails;
import com.sylalor.quran_bangla.model.QuranSuras;
import com.sylalor.verses_bookmark.model.VersesBookmarkQuranDetails;

import java.io.File;
import java.util.ArrayList;

public class VersesBookmarkDetailsListAdapter extends BaseAdapter
{
    /**
     * Action popup built in CustomDialog; the click listeners dismiss it through this field.
     */
    protected Dialog dialog;
    private LayoutInflater mInflater;
    /**
     * Static, so the player outlives the adapter and stopPlaying on any instance stops it.
     */
    private static MediaPlayer mp;
    private Context context;
    private String sura_id;
    /**
     * Verse number set by CustomDialog and read later by playAudio, so the popup must have been
     * opened first.
     */
    private static String verse_id;
    /**
     * Three-digit sura folder name and verse file name, set by playAudio and reused by singlePlay
     * to rebuild the mp3 path.
     */
    private static String audioFolder;
    private static String audioFile;
    /**
     * Download prompt currently on screen; kept so a new prompt can dismiss the old one first.
     */
    private static AlertDialog alertDialog;
    /**
     * Holder of the row getView is filling at the moment; it is reassigned on every call.
     */
    private ViewHolder holder;
    /**
     * Sura id of the row whose popup was opened last, used by relPlayClick.
     */
    private static String sid;
    private ArrayList<VersesBookmarkQuranDetails> quranDetails;

    /**
     * sura_id chooses the first-row header and is passed to the Arabic text renderer. The list is
     * kept as given and backs getCount, getItem and getView.
     */
    VersesBookmarkDetailsListAdapter(Context context, String sura_id, ArrayList<VersesBookmarkQuranDetails> quranDetails)
    {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.sura_id = sura_id;
        this.quranDetails = quranDetails;
    }

    /**
     * id has the form "suraId_verseRowId" and is split on "_" throughout. view is the tapped row
     * and pos is its list position.
     */
    void CustomDialog(final Context context, View view, final String id, int pos)
    {
        int top = view.getTop();
        int clampedTop;

        // A row scrolled partly above the list has a negative top. Positioning uses at least 1,
        // and the raw value is kept for the first-row shift below.
        if (top < 1) {
            clampedTop = 1;
        }
        else {
            clampedTop = top;
        }

        dialog = new Dialog(context, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogbox);
        // Transparent background and zero dim leave only the popup's own layout visible over the
        // list.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window window = dialog.getWindow();
        window.getAttributes().dimAmount = 0;


        WindowManager.LayoutParams wlp = window.getAttributes();
        // With TOP|LEFT gravity, wlp.y is a pixel offset from the top of the window.
        wlp.gravity = Gravity.TOP | Gravity.LEFT;

        dialog.setCanceledOnTouchOutside(true);
        // Vertical gap in dp, converted to px, chosen by the width from Utils.getWidth (at least
        // 720, at least 600, or less). Devices below Lollipop get a larger gap.
        int moveFactor = 0;

        final Resources resources = context.getResources();
        if (Utils.getWidth(context) >= 720)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                // applyDimension multiplies dp by the display density. At density 2.0, 92 dp gives
                // 184 px. The int cast truncates any fraction.
                moveFactor = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 92, resources.getDisplayMetrics()));
            }
            else
            {
                moveFactor = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, resources.getDisplayMetrics()));
            }
        }
        else if (Utils.getWidth(context) >= 600)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                moveFactor = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, resources.getDisplayMetrics()));
            }
            else
            {
                moveFactor = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, resources.getDisplayMetrics()));
            }
        }
        else
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                moveFactor = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, resources.getDisplayMetrics()));
            }
            else
            {
                moveFactor = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, resources.getDisplayMetrics()));
            }
        }

        // Larger gap used only for the first row, which carries the header image above the verse.
        int headerMoveFactor = 0;


        if (Utils.getWidth(context) >= 720)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                headerMoveFactor = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 142, resources.getDisplayMetrics()));
            }
            else
            {
                headerMoveFactor = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, resources.getDisplayMetrics()));
            }
        }
        else if (Utils.getWidth(context) >= 600)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                headerMoveFactor = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, resources.getDisplayMetrics()));
            }
            else
            {
                headerMoveFactor = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118, resources.getDisplayMetrics()));
            }
        }
        else
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                headerMoveFactor = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, resources.getDisplayMetrics()));
            }
            else
            {
                headerMoveFactor = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, resources.getDisplayMetrics()));
            }
        }

        // Looks up the verse number for the bookmark row id and keeps it for a later play action.
        verse_id = DatabaseAccessor.getV_B_VersesIdById(id.split("_")[1]).getVerse_id();

        // Position 0 uses the header offset except in sura 9. getView hides the header there, so
        // that row is as short as the others.
        if (pos == 0 && !(id.split("_")[0].equals("9")))
        {
            // Cap on the upward shift: the toolbar height minus 4, treated as dp and converted to
            // px.
            int maxUpShift = (int) Math.abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Utils.getToolBarHeight((Activity) context)-4, resources.getDisplayMetrics()));
            int newTop = headerMoveFactor + clampedTop;

            // Row partly scrolled above the list: shift the dialog to stay beside the visible part
            if(top<0)
            {
                // The upward shift is capped at maxUpShift. With headerMoveFactor=220 and
                // maxUpShift=100: top=-30 gives 221-30=191, and top=-150 gives 221-100=121.
                if((top + maxUpShift) <= 0)
                {
                    newTop = newTop - maxUpShift;
                    Log.d("DREG_TOP", "top1: "+newTop);
                }else
                {
                    newTop = newTop + top;
                    Log.d("DREG_TOP", "top2: "+newTop);
                }
            }

            wlp.y = newTop;

        }else
        {
            // Other rows: the popup sits moveFactor px below the row's clamped top.
            wlp.y = clampedTop + moveFactor;
        }



        // These views must exist in R.layout.dialogbox, or the setOnClickListener calls below fail
        // with a null view.
        RelativeLayout relShare = dialog.findViewById(R.id.relShare);
        RelativeLayout relCopy = dialog.findViewById(R.id.relCopy);
        RelativeLayout relBookmark = dialog.findViewById(R.id.relBookmark);
        ImageView bookmark = dialog.findViewById(R.id.bookmark);
        RelativeLayout relPlay = dialog.findViewById(R.id.relPlay);

        relCopy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Builds the copied text in this order: heading (sura name, Arabic name, verse
                // number in Bangla digits), then modified content, then transliteration, then the
                // content text.
                QuranSuras sura = DatabaseAccessor.getSuraById(id.split("_")[0]);
                QuranDetails details = DatabaseAccessor.getVersesByVersesId(id.split("_")[1]);
                String content = details.getContent();
                String transliteration = details.getTrans();
                String others = context.getString(R.string.myuccharon)+transliteration+"\n\n"+context.getString(R.string.myOrrtho)+content;

                String heading = context.getResources().getString(R.string.sura) + " " + sura.getSuraName() + " (" + sura.getSura_name_ar() + ")"
                        + context.getResources().getString(R.string.verse)+" " + Utils.getBanglaNumber(details.getVerse_id());

                String detailsText = heading+"\n\n"+details.getModified_content()+"\n\n"+others;

                String subject = context.getResources().getString(R.string.sura) + " " + sura.getSuraName() + "(" + sura.getSura_name_ar() + ")" + context.getResources().getString(R.string.tvVerse) + Utils.getBanglaNumber(details.getVerse_id());
                // Store link built from the running package name, so it follows the installed app
                // id.
                String link = "\n\nPlaystore Link: \nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();

                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // subject becomes the clip's label; the text itself is the details plus the link.
                ClipData clip = ClipData.newPlainText(subject, detailsText + link);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        // Every row here is already bookmarked, so the icon always shows the filled star.
        bookmark.setImageResource(R.drawable.ic_star_bookmark);
        sid =  id.split("_")[0];

        // Captured as final so the listener below can read it after CustomDialog returns.
        final String verseRowId = id.split("_")[1];
        relBookmark.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The popup is dismissed before the fragment is popped and the list rebuilt.
                dialog.dismiss();
                // Removal is done by storing empty strings under both bookmark keys, one built
                // from the full id and one from the row id.
                Utils.putString(context, "bookmark_remove" + id, "");
                Utils.putString(context, "bookmark_verse" + (verseRowId), "");
                // Flag set before the list is rebuilt.
                Constants.mi = 1;
                // Pops the details fragment, then rebuilds the bookmark list in the activity so
                // the removed verse drops out. The title is reset to the saved-verses heading.
                VersesBookmarkActivity.getInstance().getSupportFragmentManager().popBackStack();
                VersesBookmarkActivity.getInstance().prepareListDataBookmark();
                Utils.setBanglaText((Activity) context, VersesBookmarkActivity.mTitle, context.getResources().getString(R.string.my_saved_ayats), "");

                Toast.makeText(context, "Bookmark Removed", Toast.LENGTH_SHORT).show();
            }
        });

        /********** relShare **********/
        relShare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same text as the copy action, sent through Utils.sendViaIntent instead of the
                // clipboard.
                DatabaseAccessor databaseAccessor = new DatabaseAccessor();
                QuranSuras sura = databaseAccessor.getSuraById(id.split("_")[0]);
                QuranDetails details = databaseAccessor.getVersesByVersesId(id.split("_")[1]);
                String content = details.getContent();
                String transliteration = details.getTrans();
                String others = context.getString(R.string.myuccharon)+transliteration+"\n\n"+context.getString(R.string.myOrrtho)+content;

                String heading = context.getResources().getString(R.string.sura) + " " + sura.getSuraName() + " (" + sura.getSura_name_ar() + ")"
                        + context.getResources().getString(R.string.verse)+" " + Utils.getBanglaNumber(details.getVerse_id());

                String detailsText = heading+"\n\n"+details.getModified_content()+"\n\n"+others;

                String subject = context.getResources().getString(R.string.sura) + " " + sura.getSuraName() + "(" + sura.getSura_name_ar() + ")" + context.getResources().getString(R.string.tvVerse) + Utils.getBanglaNumber(details.getVerse_id());
                String link = "\n\nPlaystore Link: \nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();

                Utils.sendViaIntent((Activity) context, subject, detailsText + link);
                dialog.dismiss();
            }
        });

                /********** relPlay **********/

        relPlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissing first keeps the popup off screen while a download prompt may appear.
                dialog.dismiss();
                relPlayClick((Activity)context);
            }
        });

        dialog.show();
    }

    /**
     * Plays the verse picked in the last CustomDialog, using the static sid and verse_id.
     */
    void relPlayClick(Activity ctx)
    {
        // Proceeds only when the storage permission check returns true;
        // Constants.STORAGE_REQUEST_CODE_SINGLE_AUDIO is passed to that check.
        if (com.sylalor.prayerTimes.utils.Utils.checkPermissions(ctx, Constants.sd_card_permissions, Constants.STORAGE_REQUEST_CODE_SINGLE_AUDIO))
        {
            playAudio(ctx, DatabaseAccessor.getSuraById(sid).getSuraName(), Utils.getAudioLink(sid),sid);
        }
    }

    /**
     * Plays the verse file when it exists locally; otherwise asks to download the sura's zip.
     */
    private void playAudio(Activity activity, final String title, final String audio_link, final String sid)
    {
        audioFolder = "";

        // Zero-pads to three digits. sid "2" becomes "002" and verse_id "15" becomes "015", giving
        // the file "002015.mp3" in folder ".../Audio/<reciter>/002/".
        if (String.valueOf(sid).length() == 1)
        {
            audioFolder = "00" + sid;
        }
        else if (String.valueOf(sid).length() == 2)
        {
            audioFolder = "0" + sid;
        }
        else
        {
            audioFolder = "" + sid;
        }

        if (String.valueOf(verse_id).length() == 1)
        {
            audioFile = "00" + verse_id;
        }
        else if (String.valueOf(verse_id).length() == 2)
        {
            audioFile = "0" + verse_id;
        }
        else
        {
            audioFile = "" + verse_id;
        }

        Log.d("DREG", "Audio: " + audioFolder + ":" + audioFile);

        // The reciter segment comes from the "key_receiter" preference, so each reciter has its
        // own tree.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuranIDEA/Audio/" + Utils.getString(activity, "key_receiter") + "/" + audioFolder + "/");

        if (!folder.exists())
        {
            folder.mkdirs();
        }

        // The mp3 name joins the padded folder and the padded verse.
        File output = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuranIDEA/Audio/" + Utils.getString(activity, "key_receiter") + "/" + audioFolder + "/" + audioFolder + audioFile + ".mp3" + "/");
        if (output.exists() == false)
        {
            File zipFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuranIDEA/Audio/" + Utils.getString(activity, "key_receiter") + "/" + audioFolder + "/" + audioFolder + ".zip" + "/");


            // An existing zip while the mp3 is missing is deleted before a fresh download is
            // offered.
            if (zipFile.exists())
            {
                zipFile.delete();
            }

            // True after a successful delete, so the prompt appears whenever the mp3 is missing
            // and the zip is gone.
            if (zipFile.exists() == false)
            {
                // Local copy, because the static audioFolder can be overwritten by another
                // playAudio call before the button is pressed.
                final String downloadFolder = audioFolder;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.animAlertDialog).setTitle(activity.getResources().getString(R.string.sura) + " " + title).setMessage(activity.getResources().getString(R.string.download_audio)).setPositiveButton(activity.getResources().getString(R.string.download), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // With no network, only a toast is shown and nothing is downloaded.
                        if (Utils.isNetworkAvailable(activity))
                        {
                            Constants.SINGLE_PLAY = true;
                            Constants.IS_FROM = 1;

                            // Arguments: the audio link, the zip path, and its folder.
                            // THREAD_POOL_EXECUTOR lets the task run in parallel instead of
                            // queuing behind other AsyncTasks.
                            new Utils.DownloadAudio(activity, audio_link, Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuranIDEA/Audio/" + Utils.getString(activity, "key_receiter") + "/" + downloadFolder + "/" + downloadFolder + ".zip", Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuranIDEA/Audio/" + Utils.getString(activity, "key_receiter") + "/" + downloadFolder + "/").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        else
                        {
                            Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        }
                    }
                }).setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

                // Keeps a single prompt on screen by dismissing any earlier one first.
                if ((alertDialog != null) && alertDialog.isShowing())
                {
                    alertDialog.dismiss();
                }

                alertDialog = builder.create();
                alertDialog.show();
            }
        }
        else
        {
            // The mp3 is already on disk, so it plays at once.
            singlePlay(activity);
        }
    }

    /**
     * Plays the mp3 named by the static audioFolder and audioFile, so it relies on playAudio
     * having set them.
     */
    void singlePlay(Activity context)
    {
        // Releases any earlier player first, so only one verse plays at a time.
        stopPlaying();

        Constants.SINGLE_PLAY = true;
        mp = MediaPlayer.create(context, Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuranIDEA/Audio/" + Utils.getString(context, "key_receiter") + "/" + audioFolder + "/" + audioFolder + audioFile + ".mp3" + "/"));
        // MediaPlayer.create returns null when the file cannot be prepared; then nothing plays.
        if (mp == null)
        {
            return;
        }
        mp.start();
        // Completion only clears the flag; the player is released on the next stopPlaying.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                Constants.SINGLE_PLAY = false;
            }
        });
    }

    /**
     * Clears the flag, then stops and releases the shared player, setting it to null so later
     * calls skip it.
     */
    public void stopPlaying()
    {
        Constants.SINGLE_PLAY = false;
        try
        {
            if (mp != null)
            {
                mp.stop();
                mp.release();
                mp = null;
            }
        }
        catch (Exception ex)
        {
            // When stop throws, the player is still released and cleared.
            ex.printStackTrace();
            mp.release();
            mp = null;
        }
    }

    @Override
    public int getCount()
    {
        return quranDetails.size();
    }

    @Override
    public Object getItem(int i)
    {
        return quranDetails.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The list position doubles as the id.
        return i;
    }

    /**
     * Reuses the view and holder stored in the tag. Each call sets the theme, header and texts
     * again, because a recycled row keeps the state of the row it last showed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        if (convertView == null)
        {
            holder = new ViewHolder();
            // The para/page layout adds tvParaPage; it is filled only while this setting is on.
            if (Utils.getBoolean(context, "key_will_show_para_or_pages"))
            {
                convertView = mInflater.inflate(R.layout.listview_details_para_pages, viewGroup, false);
                holder.tvParaPage = convertView.findViewById(R.id.tvParaPage);
            }
            else
            {
                convertView = mInflater.inflate(R.layout.listview_details, viewGroup, false);
            }
            holder.relBismillah = convertView.findViewById(R.id.relBismillah);
            holder.tvTitle = convertView.findViewById(R.id.tvTitle);
            holder.tvTransliteration = convertView.findViewById(R.id.tvTransliteration);
            holder.tvSource = convertView.findViewById(R.id.tvSource);
            holder.ivBismillah = convertView.findViewById(R.id.ivBismillah);
            holder.linLout = convertView.findViewById(R.id.linLout);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }


        // An empty "normal" preference selects the attract colours; any other value selects the
        // normal ones.
        if (Utils.getString((Activity) context, "normal").equals(""))
        {
            holder.relBismillah.setBackgroundColor(context.getResources().getColor(R.color.relBismillah_attract));

            // Even positions get one background and odd positions the other, alternating the rows.
            if (position % 2 == 0)
            {
                holder.linLout.setBackgroundResource(R.drawable.list_bg2);
            }
            else
            {
                holder.linLout.setBackgroundResource(R.drawable.list_bg1);
            }
        }
        else
        {
            holder.relBismillah.setBackgroundColor(context.getResources().getColor(R.color.relBismillah_normal));

            if (position % 2 == 0)
            {
                holder.linLout.setBackgroundResource(R.drawable.normal_bg);
            }
            else
            {
                holder.linLout.setBackgroundResource(R.drawable.normal_bg1);
            }
        }

        // Row 0 shows the bismillah for most suras, nothing for sura 9, and the auzubillah image
        // for sura 1.
        if (position == 0 && !sura_id.equals("1"))
        {
            if (sura_id.equals("9"))
            {
                holder.relBismillah.setVisibility(View.GONE);
                holder.ivBismillah.setVisibility(View.GONE);
            }
            else
            {
                holder.relBismillah.setVisibility(View.VISIBLE);
                holder.ivBismillah.setBackgroundResource(R.drawable.bismillah);
                holder.ivBismillah.setVisibility(View.VISIBLE);
            }
        }
        else if (position == 0 && sura_id.equals("1"))
        {
            holder.relBismillah.setVisibility(View.VISIBLE);
            holder.ivBismillah.setVisibility(View.VISIBLE);
            holder.ivBismillah.setBackgroundResource(R.drawable.auzubillah);
        }
        else
        {
            // Other rows must hide the header explicitly, or a recycled first row would keep
            // showing it.
            holder.relBismillah.setVisibility(View.GONE);
            holder.ivBismillah.setVisibility(View.GONE);
        }

        VersesBookmarkQuranDetails quranDetail;
        quranDetail = quranDetails.get(position);
        // rowId is a global verse row id. Subtracting the offset gives the verse number within its
        // sura: rowId 9 with offset 7 gives verse 2.
        int rowId = Integer.parseInt(quranDetail.getId());
        int surNo = Integer.parseInt(DatabaseAccessor.getBookmarkSuraIdByVersesId(""+rowId).getSura_id());
        // Offset of the previous sura's last verse id, so the verse number is relative to its sura
        int verseOffset = 0;
        // Sura 1 keeps offset 0, since no sura comes before it.
        if(surNo != 1)
        {
            verseOffset = Integer.parseInt(DatabaseAccessor.getBookmarkVersesIdBySuraId(""+(surNo-1)).getId());
        }

        if (Utils.getBoolean(context, "key_will_show_para_or_pages"))
        {

            Utils.setParaPagesText((Activity) context, holder.tvParaPage, Utils.getBanglaNumber(quranDetail.getPara_id()) + "/" + Utils.getBanglaNumber(quranDetail.getPage_id()));
        }

        // All three texts get the same verse number within the sura.
        MyTextUtils.setTranslationText((Activity)context, holder.tvSource,quranDetail.getContent(),"",(rowId - verseOffset));
        MyTextUtils.setTransliterationText((Activity)context, holder.tvTransliteration,quranDetail.getTrans(),"",(rowId - verseOffset));
        MyTextUtils.setArabicText((Activity)context, holder.tvTitle,sura_id,(rowId - verseOffset),quranDetail.getModified_content(),"");

        return convertView;
    }

    class ViewHolder
    {
        RelativeLayout relBismillah;
        TextView tvTitle;
        TextView tvTransliteration;
        TextView tvSource;
        ImageView ivBismillah;
        LinearLayout linLout;
        public TextView tvParaPage;
    }
}
