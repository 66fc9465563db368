/*
 * Builds and shows a cancelable, untitled dialog with a transparent window background that lists
 * the available languages. LanguageAdapter handles the selection and closes the dialog. The title
 * comes from the localized strings, and the list is scrolled near the saved language before the
 * dialog is shown.
 */
package com.zentadex.necessary.utility.language;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.quran_bangla.R;
import com.zentadex.model.language.Language;
import com.zentadex.necessary.utility.settings.HafiziQuranSettings;

import java.util.ArrayList;

public class LanguageChange {

    private Activity activity;

    public LanguageChange(Activity activity) {
        this.activity = activity;
    }

    public void changeLanguageDialog() {
        final Dialog dialog = new Dialog(activity, R.style.animDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.qp_dialog_language);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        AppCompatTextView tvChooseTranslation = dialog.findViewById(R.id.tvChooseTranslation);
        tvChooseTranslation.setText(LanguageUtils.getLocalizedString().getChangeLanguage());

        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        ArrayList<Language> languages = LanguageUtils.getLanguageList();
        // The adapter receives the dialog so it can dismiss it after a language is picked.
        recyclerView.setAdapter(new LanguageAdapter(activity, languages, dialog));

        // This stays -1 when no listed language has the saved code.
        int position = -1;
        String currentLanguage = HafiziQuranSettings.Language.getLanguage();

        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).getCode().equals(currentLanguage)) {
                // Targets the row one above the current language. With the current language at
                // index 3, this calls scrollToPosition(2).
                position = i - 1;
                break;
            }
        }

        recyclerView.scrollToPosition(position);

        dialog.show();
    }
}
