/*
 * Checks whether Quran page images are available, either bundled in the app's assets or on
 * external storage, and when they are not, downloads and unpacks them. A set counts as present on
 * storage when its last page file, q_<totalPages> with one of the allowed extensions, exists.
 * openQuranPagesActivity is the entry point: once storage permission is held, it moves old Hafizi
 * images if needed, then either reloads QuranPageActivity or offers a download. DownloadQuranPages
 * fetches the zip and, from onPostExecute, starts UnzipQuranPages, which extracts it, deletes the
 * zip and reloads on success. The static dialogs and the CANCEL_DOWNLOAD and CLOSE_DOWNLOAD flags
 * are shared by these steps.
 */
package com.zentadex.necessary.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.sylalor.QuranApplication;
import com.sylalor.quran_bangla.R;
import com.zentadex.first_screen.QuranPageActivity;
import com.zentadex.model.QuranType;
import com.zentadex.model.language.LocalizedString;
import com.zentadex.necessary.utility.language.LanguageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class QuranUtils {

    /**
     * Holds the download prompt so a new prompt can dismiss one still showing, keeping at most one
     * on screen.
     */
    private static AlertDialog alertDialog;
    /**
     * Replaced by each UnzipQuranPages constructor and updated from unzipQuranPages during
     * extraction, so a second unzip takes over the dialog of the first.
     */
    private static ProgressDialog progressDialog;
    /**
     * Order matters: .png is tried before .webp, so when both files exist for a page the .png is
     * the one found. Below API 18 only .png is probed.
     */
    private static String[] extensions = Build.VERSION.SDK_INT >= 18 ? new String[]{".png", ".webp"} : new String[]{".png"};

    /**
     * Old storage folder for Hafizi page images; renameHafiziQuranPages moves files out of here
     * into the current destination folder.
     */
    private static String oldHafiziQuranDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuranIDEA/Hafizi_Images/";

    /**
     * Stops at the first type whose pages are available; an empty list gives false.
     */
    public static boolean isAnyQuranQuranAvailable(ArrayList<QuranType> quranTypeList) {
        boolean isQuranPageAvailable = false;
        for (QuranType quranType : quranTypeList) {
            isQuranPageAvailable = isQuranPageAvailable(quranType);
            if (isQuranPageAvailable) {
                break;
            }
        }
        return isQuranPageAvailable;
    }

    /**
     * Bundled assets win; storage is checked only when the type is not in assets, and that check
     * creates the destination folder as a side effect.
     */
    public static boolean isQuranPageAvailable(QuranType quranType) {
        boolean isPageAvailable = false;
        if (quranType.isExistsOnAssets()) {
            isPageAvailable = true;
        } else if (isQuranExistsOnSdCard(quranType)) {
            isPageAvailable = true;
        }
        return isPageAvailable;
    }

    /**
     * Only the last page is probed, so for a 611-page set the presence of q_611.png or q_611.webp
     * is enough and earlier pages are not checked.
     */
    public static boolean isQuranExistsOnSdCard(QuranType quranType) {
        String destinationFolderPath = quranType.getDestinationFolder();
        File destinationFolder = new File(destinationFolderPath);
        if (!destinationFolder.exists()) {
            destinationFolder.mkdirs();
        }
        return isPageExistsOnFile(destinationFolderPath, quranType.getTotalPages());
    }

    /**
     * The path is joined by plain concatenation, so destinationFolderPath must already end with a
     * separator.
     */
    private static boolean isPageExistsOnFile(String destinationFolderPath, int pageNo) {
        boolean isExists = false;
        for (String extension : extensions) {
            isExists = new File(destinationFolderPath + "q_" + pageNo + extension).exists();
            if (isExists) {
                break;
            }
        }
        return isExists;
    }

    /**
     * Returns "" when no extension matches, so callers that append the result get a name with no
     * extension.
     */
    public static String getFileExtension(String destinationFolderPath, int pageNo) {
        String fileExtension = "";
        File pageFile;
        for (String extension : extensions) {
            pageFile = new File(destinationFolderPath + "q_" + pageNo + extension);
            if (pageFile.exists()) {
                fileExtension = extension;
                break;

            }
        }
        return fileExtension;
    }

    /**
     * Any failure while probing is swallowed and reported as not present.
     */
    public static boolean isPageExistsOnAssets(String directoryName, int pageNo) {
        try {
            for (String extension : extensions) {
                if (isAssetsPageExists(directoryName, pageNo, extension)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same probe as isPageExistsOnAssets but returns the first matching extension, or "" when none
     * matches.
     */
    public static String getAssetsExtension(String directoryName, int pageNo) {
        try {
            for (String extension : extensions) {
                if (isAssetsPageExists(directoryName, pageNo, extension)) {
                    return extension;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * AssetManager.open throws IOException for a missing asset, so a successful open and close
     * proves the file images/quran/<directoryName>/pages/q_<pageNo><extension> exists.
     */
    private static boolean isAssetsPageExists(String directoryName, int pageNo, String extension) {
        try {
            QuranApplication.quranApplication.getAssets().open("images/quran/" + directoryName + "/pages/q_" + pageNo + extension).close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Nothing else happens here when checkPermissions returns false; the permission result comes
     * back through StoragePermissionActivity with the same request code.
     */
    public static void openQuranPagesActivity(Activity activity, final QuranType quranType) {
        LocalizedString lang = LanguageUtils.getLocalizedString();
        String title = quranType.getTitle();
        String fileName = quranType.getType();
        String message = String.format(lang.getQuranDownloadMessage(), title);

        final String downloadUrl = quranType.getDownloadUrl();
        String destinationFolderPath = quranType.getDestinationFolder();
        // The zip lives inside the destination folder and is named after the type, for example
        // <folder>hafizi.zip for a type "hafizi".
        String zipFilePath = destinationFolderPath + fileName + ".zip";
        final int totalPages = quranType.getTotalPages();

        final int requestCode = PermissionConstants.STORAGE_REQUEST_CODE_FOR_DOWNLOAD;
        if (Permissions.checkPermissions(activity, null, PermissionConstants.STORAGE_PERMISSIONS, requestCode)) {

            // A zip left by an interrupted earlier download is removed before anything else.
            File zipFile = new File(zipFilePath);
            if (zipFile.exists()) {
                zipFile.delete();
            }

            File destinationFolder = new File(destinationFolderPath);
            if (!destinationFolder.exists()) {
                destinationFolder.mkdirs();
            }
            // Migration runs before the existence check, so moved images can satisfy that check
            // and skip the download.
            if (isNeedToRenameOldHafiziQuranPages(quranType)) {
                renameHafiziQuranPages(quranType);
            }
            // Checks the last page in any of the listed extensions.
            if (!isQuranPageExists(destinationFolderPath, totalPages)) {

                // Connectivity is tested when Download is tapped, not when the prompt opens; the
                // task runs on the thread pool executor so it is not queued behind other
                // AsyncTasks.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.animDialog).setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(lang.getDownload(), (dialog, id) -> {

                            if (Utils.isNetworkAvailable(activity)) {
                                new DownloadQuranPages(activity, downloadUrl, zipFilePath, destinationFolderPath, totalPages).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                Toast.makeText(activity, lang.getNoInternet(), Toast.LENGTH_LONG).show();
                            }

                        }).setNegativeButton(lang.getCancel(), (dialog, id) -> dialog.dismiss());
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                // Pages are already on storage, so the page activity is told to reload directly.
                reloadQuran(activity);
            }
        }
    }

    /**
     * Only a QuranPageActivity is notified; any other activity gets no callback after pages
     * arrive.
     */
    private static void reloadQuran(Activity activity) {
        if (activity instanceof QuranPageActivity) {
            ((QuranPageActivity) activity).afterDownloadQuranPages();
        }
    }

    private static boolean isQuranPageExists(String destinationFolderPath, int totalPages) {
        return isPageExistsOnFile(destinationFolderPath, totalPages);
    }

    /**
     * True only when the destination is exactly the Hafizi pages path, the page-611 marker exists
     * in the old folder and the new folder does not yet hold the last page. The path comparison is
     * an exact string match.
     */
    public static boolean isNeedToRenameOldHafiziQuranPages(QuranType quranType) {
        String destinationFolderPath = quranType.getDestinationFolder();
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuranIDEA/Pages/HAFIZI/";
        File file = new File(oldHafiziQuranDir, "2af1c0efb5de47d6c1b8a8aa77b3e34e-611-min.png");
        return destinationFolderPath.equals(dir) && file.exists() && !isQuranExistsOnSdCard(quranType);
    }

    /**
     * When the marker file exists, pages 2 to 611 are moved to q_<n>.png names. Page 1 is not part
     * of that loop, so if it is missing while page 2 exists it is copied from the bundled assets.
     */
    public static void renameHafiziQuranPages(QuranType quranType) {
        String destinationFolderPath = quranType.getDestinationFolder();

        File destinationFolder = new File(destinationFolderPath);
        if (!destinationFolder.exists()) {
            destinationFolder.mkdirs();
        }
        if (new File(oldHafiziQuranDir, "2af1c0efb5de47d6c1b8a8aa77b3e34e-611-min.png").exists()) {
            for (int i = 2; i <= 611; i++) {
                renameQuranPages(destinationFolderPath, i);
            }
        }
        if (!isPageExistsOnFile(destinationFolderPath, 1) && isPageExistsOnFile(destinationFolderPath, 2)) {
            FileUtils.copyAssets("images/quran/hafizi/pages/q_1.png", destinationFolderPath + "q_1.png");
        }
    }

    /**
     * Pages absent from the old folder are skipped one by one.
     */
    private static void renameQuranPages(String destinationFolderPath, int i) {
        File file = new File(oldHafiziQuranDir, "2af1c0efb5de47d6c1b8a8aa77b3e34e-" + i + "-min.png");
        if (file.exists()) {
            file.renameTo(new File(destinationFolderPath, "q_" + i + ".png"));
        }
    }


    /**
     * Downloads the zip while showing a progress dialog guarded by a one-minute inactivity timer;
     * a completed download chains into UnzipQuranPages.
     */
    public static class DownloadQuranPages extends AsyncTask<String, Integer, Long> {
        private Activity activity;
        private String downloadUrl;
        private String zipFilePath;
        private String destinationFolderPath;
        private int totalPages;
        private TextView outofMB;
        private NumberProgressBar seekBar;
        private Dialog dialog;
        private ImageView ivClose;
        private Handler handler;
        private Runnable runnable;
        private TextView outof;
        private LinearLayout layoutConnecting, layoutDownloading;
        /**
         * Byte count reported by the server, kept as a double so the progress text can show
         * megabytes.
         */
        private double fileSize;

        DownloadQuranPages(Activity activity, String downloadUrl, String zipFilePath, String destinationFolderPath, int totalPages) {
            this.activity = activity;
            this.downloadUrl = downloadUrl;
            this.zipFilePath = zipFilePath;
            this.destinationFolderPath = destinationFolderPath;
            this.totalPages = totalPages;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so only the close icon, the timer or an error path
            // dismiss it.
            dialog = new Dialog(activity, R.style.animDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.qp_downloading);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);
            layoutConnecting = dialog.findViewById(R.id.layoutConnecting);
            layoutDownloading = dialog.findViewById(R.id.layoutDownloading);

            seekBar = dialog.findViewById(R.id.seekBar);
            seekBar.setProgress(0);
            // Consuming every touch keeps the bar display-only.
            seekBar.setOnTouchListener((v, event) -> true);

            outofMB = dialog.findViewById(R.id.out_of_mb);
            outofMB.setText("Connecting with server...");

            outof = dialog.findViewById(R.id.outof);
            outof.setText("0/100");

            ivClose = dialog.findViewById(R.id.iv_close);
            // Sets both flags: CANCEL_DOWNLOAD silences the timer's toast and CLOSE_DOWNLOAD
            // silences the error toast from a failure that the cancel itself causes.
            ivClose.setOnClickListener(view -> {
                CANCEL_DOWNLOAD = true;
                CLOSE_DOWNLOAD = true;
                if (handler != null && runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                dismissDialog(activity, dialog);
                cancel(true);

                File zipFile = new File(zipFilePath);
                if (zipFile.exists()) {
                    zipFile.delete();
                }
            });
            myHandler();
            dialog.show();
        }

        /**
         * Arms a runnable that fires after 60000 ms, one minute, to close the dialog, cancel the
         * task and delete the partial zip; it shows a toast only when CANCEL_DOWNLOAD is false,
         * then clears that flag.
         */
        private void myHandler() {
            // SlowInternet time out handling.....
            handler = new Handler();
            runnable = () -> {
                if (!CANCEL_DOWNLOAD) {
                    Toast.makeText(activity, "Server not responding...", Toast.LENGTH_LONG).show();
                }
                CANCEL_DOWNLOAD = false;

                dismissDialog(activity, dialog);
                cancel(true);

                File zipFile = new File(zipFilePath);
                if (zipFile.exists()) {
                    zipFile.delete();
                }
            };
            // When armed from onPreExecute or onProgressUpdate, the handler is bound to the main
            // thread, so the runnable may touch views.
            handler.postDelayed(runnable, 60000);

        }

        @Override
        protected Long doInBackground(String... params) {
            try {
                Log.v("KURKUR", "NO FOOD");
                URL url = new URL(downloadUrl);
                Log.v("KURKUR attachmentLinkDownload", downloadUrl);
                URLConnection connection = url.openConnection();
                connection.connect();

                int lengthOfFile = connection.getContentLength();
                fileSize = connection.getContentLength();
                Log.v("KURKUR lenghtOfFile", "" + lengthOfFile);

                // A cancel that arrives while connecting stops here, before the file is opened,
                // and removes any zip.
                if (isCancelled()) {
                    File zipFile = new File(zipFilePath);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    publishProgress(100);
                    return null;
                }

                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(zipFilePath);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The multiplication is done on a long so it cannot overflow: 30,000,000 bytes
                    // times 100 is past the int range. For example, 25,000,000 of 50,000,000 bytes
                    // gives 50.
                    publishProgress((int) (total * 100 / lengthOfFile));
                    output.write(data, 0, count);
                    Log.v("KURKUR total", "" + total);
                }

                output.flush();
                output.close();
                input.close();

            } catch (FileNotFoundException e) {
                serverNotResponding(e);
            } catch (MalformedURLException e) {
                serverNotResponding(e);
            } catch (IOException e) {
                serverNotResponding(e);
            }
            return null;
        }

        /**
         * Shows the error toast unless the close button caused the failure, in which case it only
         * clears CLOSE_DOWNLOAD; then tears the download down.
         */
        private void serverNotResponding(Exception e) {
            activity.runOnUiThread(() -> {
                if (!CLOSE_DOWNLOAD) {
                    Toast.makeText(activity, "Server not responding...", Toast.LENGTH_LONG).show();
                } else {
                    CLOSE_DOWNLOAD = false;
                }
            });
            e.printStackTrace();
            myHandlerCancelDownload();
        }

        /**
         * Clears CANCEL_DOWNLOAD so a later timer shows its toast, stops the pending timer, closes
         * the dialog, cancels, deletes the partial zip and arms a new timer.
         */
        private void myHandlerCancelDownload() {
            CANCEL_DOWNLOAD = false;
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
            dismissDialog(activity, dialog);
            cancel(true);
            File zipFile = new File(zipFilePath);
            if (zipFile.exists()) {
                zipFile.delete();
            }
            myHandler();
        }

        /**
         * Restarting the timer on every update means the minute is measured since the last chunk,
         * not from the start. The first update swaps the connecting layout for the downloading
         * one.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
            myHandler();
            if (layoutConnecting.getVisibility() == View.VISIBLE) {
                layoutConnecting.setVisibility(View.GONE);
                layoutDownloading.setVisibility(View.VISIBLE);
            }

            int percent = progress[0];
            seekBar.setProgress(percent);
            // For example, fileSize 52,428,800 bytes is 50.00 MB, so at 40 percent the text reads
            // ( 20.00 / 50.00 ) MB before LanguageUtils.getNumericDigits formats the digits.
            String downloadedMb = String.format("%.02f", size(fileSize) * percent / 100);
            String totalMb = String.format("%.02f", size(fileSize));
            outofMB.setText(LanguageUtils.getNumericDigits("( " + downloadedMb + " / " + totalMb + " ) MB"));
            outof.setText(LanguageUtils.getNumericDigits(percent + "/100"));
            // At 100 percent the dialog closes here, ahead of onPostExecute.
            if (percent == 100) {
                dismissDialog(activity, dialog);
            }
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
            new UnzipQuranPages(activity, zipFilePath, destinationFolderPath, totalPages).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Converts bytes to megabytes of 1,048,576 bytes, so 1,048,576 gives 1.0.
     */
    public static double size(double length) {
        return length / (1024 * 1024);
    }

    /**
     * Extracts the downloaded zip on a background thread, shows progress in the shared
     * progressDialog, and on completion deletes the zip whatever the outcome.
     */
    public static class UnzipQuranPages extends AsyncTask<String, Integer, Boolean> {
        private Activity activity;
        private String zipFilePath;
        private String destinationFolderPath;
        private int totalPages;

        UnzipQuranPages(Activity activity, String zipFilePath, String destinationFolderPath, int totalPages) {
            this.activity = activity;
            this.zipFilePath = zipFilePath;
            this.destinationFolderPath = destinationFolderPath;
            // The dialog is built here, so the task must be constructed on the main thread, as
            // DownloadQuranPages.onPostExecute does.
            progressDialog = new ProgressDialog(activity, R.style.animDialog);
            this.totalPages = totalPages;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.setIndeterminate(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(100);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(activity.getResources().getString(R.string.preparing));
                progressDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return unzipQuranPages(zipFilePath, destinationFolderPath, totalPages);
        }

        @Override
        protected void onPostExecute(Boolean isUnzipped) {
            super.onPostExecute(isUnzipped);
            dismissDialog(activity, progressDialog);
            File zipFile = new File(zipFilePath);
            if (zipFile.exists()) {
                zipFile.delete();
            }
            // Only a successful extraction reloads the pages; on failure the dialog closes and any
            // files already extracted stay.
            if (isUnzipped) {
                reloadQuran(activity);
            }
        }
    }

    /**
     * Streams entries one at a time, creating directories and writing files. Only file entries
     * count toward progress, computed as count*100/totalPages, so the 305th file of 610 shows 50.
     * Any exception returns false.
     */
    private static boolean unzipQuranPages(String zipFilePath, String destinationFolderPath, int totalPages) {
        try {
            FileInputStream fileInputStream = new FileInputStream(zipFilePath);
            ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
            ZipEntry zipEntry = null;
            int count = 0;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                Log.d("Unzip", "Unzipping " + zipEntry.getName() + " at " + destinationFolderPath);
                if (zipEntry.isDirectory()) {
                    handleDirectory(destinationFolderPath, zipEntry.getName());
                } else {
                    // Skip entries that would be written outside the destination folder
                    String destinationCanonicalPath = new File(destinationFolderPath).getCanonicalPath() + File.separator;
                    // The separator appended to the canonical folder path stops a sibling folder
                    // whose name merely starts with the same text from passing the prefix test.
                    if (!new File(destinationFolderPath, zipEntry.getName()).getCanonicalPath().startsWith(destinationCanonicalPath)) {
                        continue;
                    }
                    count++;
                    progressDialog.setProgress((count * 100) / totalPages);
                    FileOutputStream fileOutputStream = new FileOutputStream(destinationFolderPath + "/" + zipEntry.getName());
                    BufferedOutputStream bufferOutputStream = new BufferedOutputStream(fileOutputStream);
                    byte[] buffer = new byte[1024];
                    int read = 0;
                    // Copies the current entry in 1 KB chunks; closeEntry then moves the stream to
                    // the next entry.
                    while ((read = zipInputStream.read(buffer)) != -1) {
                        bufferOutputStream.write(buffer, 0, read);
                    }
                    zipInputStream.closeEntry();
                    bufferOutputStream.close();
                    fileOutputStream.close();
                }
            }
            zipInputStream.close();
            Log.d("Unzip", "Unzipping complete. path :  " + destinationFolderPath);
            return true;
        } catch (Exception e) {
            Log.d("Unzip", "Unzipping failed");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Joins the entry name to the folder by plain concatenation, so the folder path must end with
     * a separator.
     */
    private static void handleDirectory(String destinationFolderPath, String directoryName) {
        File directory = new File(destinationFolderPath + directoryName);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
    }

    /**
     * Does nothing when the activity is destroyed (API 17 and up, where isDestroyed exists) or
     * finishing (older versions), or when the dialog is null or already hidden; this keeps dismiss
     * from touching a dead activity's window.
     */
    public static void dismissDialog(Activity context, Dialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context.isDestroyed()) {
                return;
            }
        } else {
            if (context.isFinishing()) {
                return;
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Set by the close button so the timer shows no toast; cleared by the timer and by
     * myHandlerCancelDownload.
     */
    public static boolean CANCEL_DOWNLOAD = false;
    /**
     * Set by the close button so serverNotResponding shows no toast; serverNotResponding clears it
     * when it reads it.
     */
    public static boolean CLOSE_DOWNLOAD = false;
}
