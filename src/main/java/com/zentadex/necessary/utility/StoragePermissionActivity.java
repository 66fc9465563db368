/*
 * Base activity that routes storage permission outcomes. Both the runtime permission callback and
 * onActivityResult pass their request code to setPermissionsRequest, which acts only on the two
 * storage codes. It re-reads whether all storage permissions are granted and either resumes the
 * pending QuranPageActivity action or shows the SD card permission dialog again.
 */
package com.zentadex.necessary.utility;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.sylalor.quran_bangla.R;
import com.zentadex.first_screen.QuranPageActivity;

public class StoragePermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        setPermissionsRequest(requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setPermissionsRequest(requestCode);
    }

    /**
     * Ignores grantResults and reads the current grant state, so both callbacks behave the same;
     * other request codes are ignored.
     */
    private void setPermissionsRequest(int requestCode) {
        Log.d("DREG", "STORAGE_REQUEST_CODE_FOR_DOWNLOAD: " + (requestCode == PermissionConstants.STORAGE_REQUEST_CODE_FOR_DOWNLOAD));
        if (requestCode == PermissionConstants.STORAGE_REQUEST_CODE_FOR_DOWNLOAD || requestCode == PermissionConstants.STORAGE_REQUEST_CODE_TO_VIEW) {
            if (Permissions.isAllPermissionsGranted(this, PermissionConstants.STORAGE_PERMISSIONS)) {
                afterPermissionGranted(requestCode);
            } else {
                Permissions.setAlertDialogPermission(this, null, getResources().getString(R.string.sd_card_permission), getResources().getString(R.string.set_sd_card_permission), requestCode);
            }
        }
    }

    /**
     * The download code resumes through clickedQuranType and the view code through
     * loadQuranPageActivity; activities that are not a QuranPageActivity do nothing.
     */
    private void afterPermissionGranted(int requestCode) {
        if (this instanceof QuranPageActivity) {
            QuranPageActivity quranPageActivity = (QuranPageActivity) this;
            if (requestCode == PermissionConstants.STORAGE_REQUEST_CODE_FOR_DOWNLOAD) {
                quranPageActivity.clickedQuranType();
            } else if (requestCode == PermissionConstants.STORAGE_REQUEST_CODE_TO_VIEW) {
                quranPageActivity.loadQuranPageActivity();
            }
        }
    }
}
