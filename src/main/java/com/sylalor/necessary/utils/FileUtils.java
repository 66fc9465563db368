/*
 * Reports whether the named file exists in a fixed audio folder under the external storage root.
 * The name is appended directly to that path, so it may contain subfolders.
 */
package com.sylalor.necessary.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static boolean fileExists(String fileName) {
        String externalStorage = Environment.getExternalStorageDirectory() + "/QuranIDEA/audio/";
        File file = new File(externalStorage + fileName);
        try {
            if (file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.exists();
    }
}
