/*
 * Installs the prebuilt database from assets under a versioned file name and clears out older
 * ones. openDataBase must run before getWritableDatabase: it copies the asset the first time, and
 * SQLiteOpenHelper then opens that file. Because the copy already has the expected user_version,
 * the helper finds no create or upgrade work. manageDatabase is independent and can run at any
 * time to remove earlier versions' files.
 */
package com.sylalor.necessary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the database shipped in assets, which serves both DatabaseAccessors. The installed copy
 * carries the data version in its file name, so a new DB_VERSION installs a fresh copy and
 * manageDatabase removes the outdated ones.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String ASSET_NAME = "databases/quran.db";
    private static final String DB_PREFIX = "quran_v";
    // Must equal PRAGMA user_version in src/main/sql/quran.sql.
    private static final int DB_VERSION = 1;
    /**
     * With DB_VERSION 1, the file is "quran_v1.db".
     */
    private static final String DB_NAME = DB_PREFIX + DB_VERSION + ".db";

    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // The application context is kept so this long-lived helper does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Copies the database from assets when this version is not installed yet. Callers open it
     * afterwards.
     */
    public synchronized void openDataBase() throws IOException {
        File file = context.getDatabasePath(DB_NAME);
        // An existing file is taken as already installed; it is never recopied or checked.
        if (file.exists()) {
            return;
        }
        // The databases directory may not exist on a fresh install.
        file.getParentFile().mkdirs();
        // Written under a temporary name first, so an interrupted copy is never taken as installed.
        File temp = new File(file.getPath() + ".tmp");
        InputStream in = context.getAssets().open(ASSET_NAME);
        OutputStream out = new FileOutputStream(temp);
        try {
            byte[] buffer = new byte[8192];
            int length;
            // Copies in 8 KB chunks until the asset stream reports its end.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            out.close();
        }
        // Only a complete copy reaches the real name, so a later call never finds a partial file
        // there.
        if (!temp.renameTo(file)) {
            throw new IOException("Cannot install " + file);
        }
    }

    /**
     * Deletes the files of older database versions. Safe to call any number of times.
     */
    public static void manageDatabase(Context context) {
        for (String name : context.databaseList()) {
            // Keeps files starting with "quran_v1.db", including its journal and .tmp files, and
            // deletes "quran_v0.db" and "quran_v10.db", since neither begins with "quran_v1.db".
            if (name.startsWith(DB_PREFIX) && !name.startsWith(DB_NAME)) {
                context.deleteDatabase(name);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables come with the copied asset; user_version already equals DB_VERSION.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A new version is installed as a new file by openDataBase, so nothing is upgraded here.
    }
}
