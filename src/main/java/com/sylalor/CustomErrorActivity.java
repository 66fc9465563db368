/*
 * Shows the crash screen that the crash-handling library opens in place of the crashed app, using
 * the config that the library packs into this activity's launch intent. onCreate reads that config
 * once, and three things hang off it: whether the main button restarts or closes the app, whether
 * the details button opens a dialog or is hidden, and which error image is shown. The dialog, the
 * clipboard copy and the report button each read the error text again from the same intent on
 * demand, so nothing is cached between them.
 */
package com.sylalor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.sylalor.necessary.utils.Utils;
import com.sylalor.quran_bangla.R;

public final class CustomErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fall back to an AppCompat theme when the current theme lacks the checked attribute
        final TypedArray styledAttributes = getTheme().obtainStyledAttributes(R.styleable.AppCompatTheme);
        // The attribute index comes from the AppCompatTheme styleable array; the array must be
        // recycled whether or not the theme is replaced.
        if (!styledAttributes.hasValue(115)) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        }
        styledAttributes.recycle();
        // The theme has to be settled before setContentView so that the inflated views pick it up.
        setContentView(R.layout.activity_error);

        //Close/restart button logic:
        //If a class if set, use restart.
        //Else, use close and just finish the app.
        Button buttonRestartApp = findViewById(R.id.btnRestart);
        // The config travels inside the intent, so an intent that did not come through the crash
        // handler yields null here.
        final CaocConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());

        if (config == null) {
            //This should never happen - Just finish the activity to avoid a recursive crash.
            finish();
            return;
        }

        // Both conditions must hold to restart; without a restart class the button keeps the label
        // from the layout and closes the app instead.
        if (config.isShowRestartButton() && config.getRestartActivityClass() != null) {
            buttonRestartApp.setText(R.string.customactivityoncrash_error_activity_restart_app);
            buttonRestartApp.setOnClickListener(v -> {
                CustomActivityOnCrash.restartApplication(CustomErrorActivity.this, config);
            });
        } else {
            buttonRestartApp.setOnClickListener(v -> CustomActivityOnCrash.closeApplication(CustomErrorActivity.this, config));
        }

        Button buttonMoreInfo = findViewById(R.id.btnMoreInfo);

        if (config.isShowErrorDetails()) {
            buttonMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message view exists only after show() has built the dialog, which is why
                    // the lookup below comes after show().
                    AlertDialog dialog = new AlertDialog.Builder(CustomErrorActivity.this)
                            .setTitle(R.string.customactivityoncrash_error_activity_error_details_title)
                            .setMessage(CustomActivityOnCrash.getAllErrorDetailsFromIntent(CustomErrorActivity.this, getIntent()))
                            .setNeutralButton(R.string.customactivityoncrash_error_activity_error_details_copy, (dialogInterface, which) -> copyErrorToClipboard())
                            .setPositiveButton(R.string.customactivityoncrash_error_activity_error_details_close, null)
                            .show();

                    TextView textView = dialog.findViewById(android.R.id.message);

                    if (textView != null) {
                        // getDimension already returns pixels, so the size is applied in px to
                        // avoid scaling it a second time.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                                .getDimension(R.dimen.customactivityoncrash_error_activity_error_details_text_size));
                    }
                }
            });
        } else {
            buttonMoreInfo.setVisibility(View.GONE);
        }

        Integer errorDrawableId = config.getErrorDrawable();
        ImageView errorImageView = findViewById(R.id.customactivityoncrash_error_activity_image);

        // No drawable in the config leaves whatever image the layout declares.
        if (errorDrawableId != null) {
            errorImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), errorDrawableId, getTheme()));
        }

        Button btnReport = findViewById(R.id.btnReport);
        btnReport.setOnClickListener(view -> shareError());

    }

    private void copyErrorToClipboard() {
        String errorInformation = CustomActivityOnCrash.getAllErrorDetailsFromIntent(CustomErrorActivity.this, getIntent());

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        if (clipboard != null) {
            // A missing clipboard service means nothing is copied and no toast appears.
            ClipData clip = ClipData.newPlainText(getString(R.string.customactivityoncrash_error_activity_error_details_clipboard_label), errorInformation);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(CustomErrorActivity.this, R.string.customactivityoncrash_error_activity_error_details_copied, Toast.LENGTH_SHORT).show();
        }
    }

    private void shareError() {
        // The subject is the app name wrapped in a fixed "Crash on '…' App" text, and the body is
        // built by the app's own Utils rather than the crash library's detail helper.
        Utils.gmailIntent(this,"Crash on '" + getResources().getString(R.string.app_name) + "' App", Utils.getAllErrorDetailsFromIntent(this, getIntent()));
    }
}
