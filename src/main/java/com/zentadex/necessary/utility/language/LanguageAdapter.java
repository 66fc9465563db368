/*
 * Lists languages in a RecyclerView with a radio button per row, checked for the language code
 * stored in settings. Binding records which row holds the saved language. A tap records the tapped
 * position, stores that language, reloads the localized strings and quran types, and refreshes a
 * QuranPageActivity host when the choice differs. It then rebinds the old and new rows and
 * dismisses the dialog the caller passed in.
 */
package com.zentadex.necessary.utility.language;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.quran_bangla.R;
import com.zentadex.first_screen.QuranPageActivity;
import com.zentadex.model.language.Language;
import com.zentadex.model.language.LocalizedString;
import com.zentadex.necessary.db.DatabaseAccessor;
import com.zentadex.necessary.utility.Constants;
import com.zentadex.necessary.utility.QuranUtils;
import com.zentadex.necessary.utility.settings.HafiziQuranSettings;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<Language> languages;
    /**
     * Row bound with the saved language, set in onBindViewHolder; it stays -1 until that row has
     * been bound.
     */
    private int savedPosition = -1;
    /**
     * Row last tapped; it is compared with savedPosition to decide whether the host needs a
     * refresh.
     */
    private int clickedPosition = -1;
    private LocalizedString localizedString;
    private Dialog dialog;

    LanguageAdapter(Activity activity, ArrayList<Language> languages, Dialog dialog) {
        this.activity = activity;
        this.languages = languages;
        this.dialog = dialog;
        this.localizedString = LanguageUtils.getLocalizedString();
    }

    private void clickedLanguage() {
        // The language is stored first because setLocalizedQuranString reads it back from settings
        // to choose which strings to load.
        HafiziQuranSettings.Language.setLanguage(languages.get(clickedPosition).getCode());
        LanguageUtils.setLocalizedQuranString();

        Constants.QURAN_TYPE_LIST = DatabaseAccessor.getQuranTypes();
        // Tapping the already-checked language still saves and closes the dialog, but skips the
        // host refresh.
        if (clickedPosition != savedPosition) {
            if (activity instanceof QuranPageActivity) {
                ((QuranPageActivity) activity).refreshAfterLanguageChange();
            }
        }

        // Rebinding both rows moves the check mark. onBindViewHolder re-reads the stored language,
        // unchecks the old row, checks the new one and updates savedPosition.
        notifyItemChanged(savedPosition);
        notifyItemChanged(clickedPosition);

        QuranUtils.dismissDialog(activity, dialog);
    }

    private View.OnClickListener itemClicked = v -> {
        // The tag is set to the holder in onBindViewHolder, so a view that has never been bound
        // has no tag and its tap is ignored.
        if (v.getTag() == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        clickedPosition = viewHolder.getAdapterPosition();
        clickedLanguage();
    };

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qp_item_language, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // All rows share one listener; the tapped row is found through the view's tag rather than
        // through a captured position.
        view.setOnClickListener(itemClicked);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Language language = languages.get(position);
        holder.itemView.setTag(holder);
        holder.tvLanguage.setText(language.getName());
        holder.tvLocalizedLanguage.setText(language.getLocalizedName());

        // Rows are matched by language code against the persisted setting, not by position.
        boolean checked = language.getCode().equals(HafiziQuranSettings.Language.getLanguage());
        if (checked) {
            savedPosition = position;
        }

        holder.rbCheck.setChecked(checked);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatRadioButton rbCheck;
        private AppCompatTextView tvLanguage;
        private AppCompatTextView tvLocalizedLanguage;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            rbCheck = itemView.findViewById(R.id.rbCheck);
            tvLanguage = itemView.findViewById(R.id.tvLanguage);
            tvLocalizedLanguage = itemView.findViewById(R.id.tvLocalizedLanguage);
        }
    }
}
