/*
 * Wraps Android runtime permission checks and the prompts around them. checkPermissions requests
 * only the permissions still missing, through the fragment when one is given or else the activity,
 * so the result reaches that component's callback under the given request code. The snackbar and
 * alert-dialog helpers build styled messages, and the permission variants send the user to this
 * app's system settings page with the same request code.
 */
package com.zentadex.necessary.utility;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.sylalor.quran_bangla.R;

import java.util.ArrayList;
import java.util.List;

public class Permissions {
    /**
     * Returns true only when every listed permission is already granted; otherwise it requests
     * just the missing ones and returns false, so the caller must wait for the result callback.
     * Example: with storage granted and camera denied, only camera is requested. An empty array
     * returns true without requesting.
     */
    public static boolean checkPermissions(Activity activity, Fragment fragment, String[] permissions, int request_code){
        List<String> permissionsNeeded = new ArrayList<>();

        for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity,
                        permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(permission);
                }
        }
        if (!permissionsNeeded.isEmpty()){
            // Permission is not granted
            // No explanation needed, we can request the permission.
            if (fragment==null){
                ActivityCompat.requestPermissions(activity,
                        permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                        request_code);
            }else {
                fragment.requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                        request_code);
            }
            return false;
        }
        return true;
    }

    /**
     * Only checks, never requests, and stops at the first missing permission; an empty array
     * yields true.
     */
    public static boolean isAllPermissionsGranted(Activity activity,String[] permissions){
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity,
                    permission)
                    != PackageManager.PERMISSION_GRANTED) {
               return false;
            }
        }
        return true;
    }

    /**
     * Plain message whose OK action just dismisses the snackbar.
     */
    public static void setSnackbar(Activity activity, View onBase, int maxMargin_size, String text){
        setSnackbar(activity,onBase,maxMargin_size,text,"OK");
    }

    public static void setSnackbarPermission(Activity activity, Fragment fragment, View onBase, int maxMargin_size, String text, int request_code){
        // The click listener set on the returned action view replaces the dismiss listener set
        // inside setSnackbar, so tapping Settings opens the settings page.
        TextView snackBar_action = setSnackbar(activity,onBase,maxMargin_size,text,"Settings");
        snackBar_action.setOnClickListener(v -> Permissions.goToSettings(activity,fragment,request_code));
    }

    private static TextView setSnackbar(Activity activity, View onBase, int maxMargin_size, String text,String action){
        Snackbar snackbar = Snackbar
                .make(onBase, text, Snackbar.LENGTH_LONG);
        // Until the action is replaced, tapping it dismisses; otherwise the snackbar shows for
        // LENGTH_LONG.
        snackbar.setAction(action, v -> snackbar.dismiss());

        View sbView = snackbar.getView();
        // Looks up the snackbar's own text and action views by the ids its layout uses so they can
        // be restyled; text sizes are in sp.
        AppCompatTextView snackBar_text = sbView.findViewById(R.id.snackbar_text);
        snackBar_text.setTextColor(activity.getResources().getColor(R.color.text_color_snackbar));
        snackBar_text.setTextSize(14);
        TextView snackBar_action = sbView.findViewById(R.id.snackbar_action);
        snackBar_action.setTextColor(activity.getResources().getColor(R.color.title_text_color));
        snackBar_action.setTextSize(17);
        sbView.setBackgroundColor(Color.WHITE);

        // Casts the layout params to margin params; the bottom margin lifts the bar by
        // maxMargin_size pixels, for example 120 places it 120 px above the bottom.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) sbView.getLayoutParams();
        params.setMargins(0, 0, 0, maxMargin_size);
        sbView.setLayoutParams(params);

        snackbar.show();
        // Returned so callers can change the action's click behaviour.
        return snackBar_action;
    }

    /**
     * Opens this app's details page in system settings; the request code lets whichever component
     * launched it detect the return in onActivityResult.
     */
    private static void goToSettings(Activity activity, Fragment fragment, int request_code) {
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        if (fragment==null) {
            activity.startActivityForResult(myAppSettings, request_code);
        }else {
            fragment.startActivityForResult(myAppSettings, request_code);
        }
    }

    public static void setAlertDialogPermission(Activity activity, Fragment fragment, String title, String message, int request_code){
        // Not cancellable by back or an outside touch, so the user must pick Settings or Cancel;
        // Settings dismisses the dialog first and then opens the settings page.
        new AlertDialog.Builder(activity,R.style.animDialog)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Settings", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    goToSettings(activity,fragment,request_code);
                })
                .setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.dismiss())
                .show();;
    }
}
