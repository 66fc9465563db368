/*
 * Copies a bundled asset to a file path in 1 KB chunks, reading it through the AssetManager of a
 * static application instance that must already be set.
 */
package com.zentadex.necessary.utility;

import android.content.res.AssetManager;

import com.sylalor.QuranApplication;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FileUtils {

    static void copyAssets(String file_name,String new_name) {
        AssetManager assetManager = QuranApplication.quranApplication.getAssets();
        // Try-with-resources closes both streams even when copying throws; an IOException is only
        // printed, so callers get no failure signal and may find a partial or missing file.
        try (InputStream in = assetManager.open(file_name);
             OutputStream out = new FileOutputStream(new_name)) {
            copyFile(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
