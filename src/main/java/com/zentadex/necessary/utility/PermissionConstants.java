/*
 * Two distinct request codes and a one-item storage permission array for runtime permission
 * requests.
 */
package com.zentadex.necessary.utility;

import android.Manifest;

public class PermissionConstants {
    public static int STORAGE_REQUEST_CODE_FOR_DOWNLOAD =20;
    public static int STORAGE_REQUEST_CODE_TO_VIEW= 21;
    public static String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,};
}
