/*
 * Lists the Quran page types that can be chosen. The type stored in HafiziQuranSettings is marked
 * with a check, and types whose page assets are missing get a download icon and their size in MB.
 * A tap records the row in clickedPosition. If that type's pages exist, it is saved as the current
 * type along with its page count, and the old and new rows are rebound; otherwise the pages
 * activity for that type opens. savedPosition is learned during binding, whenever the selected row
 * is bound.
 */
package com.zentadex.first_screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.quran_bangla.R;
import com.zentadex.model.QuranType;
import com.zentadex.necessary.utility.QuranUtils;
import com.zentadex.necessary.utility.language.LanguageUtils;
import com.zentadex.necessary.utility.settings.HafiziQuranSettings;

import java.io.InputStream;
import java.util.ArrayList;

public class QuranTypeAdapter extends RecyclerView.Adapter<QuranTypeAdapter.ViewHolder> {
    private Context context;
    private ArrayList<QuranType> quranTypes;
    /**
     * Position of the row shown as selected, found in onBindViewHolder; it stays -1 until that row
     * has been bound.
     */
    private int savedPosition = -1;
    /**
     * Position of the last tapped row, which stays -1 until the first tap. Both clickedQuranType
     * and loadQuranPageType index with it, so they need a tap first.
     */
    private int clickedPosition = -1;

    QuranTypeAdapter(Context context, ArrayList<QuranType> quranTypes) {
        this.context = context;
        this.quranTypes = quranTypes;
    }

    void clickedQuranType() {
        QuranType quranType = quranTypes.get(clickedPosition);
        if (QuranUtils.isQuranPageAvailable(quranType)) {
            loadQuranPageType();
        } else {
            // pages not available yet, open the pages activity for this type
            QuranUtils.openQuranPagesActivity(((Activity) context), quranType);
        }
    }

    /**
     * Settings are written before the rebind so that onBindViewHolder, which compares each row's
     * type to the stored one, moves the check mark. For example, with saved 0 and clicked 2, row 0
     * loses the mark and row 2 gains it.
     */
    void loadQuranPageType() {
        QuranType quranType = quranTypes.get(clickedPosition);
        HafiziQuranSettings.QuranType.setQuranType(quranType.getType());
        HafiziQuranSettings.QuranTotalPage.setTotalPage(quranType.getTotalPages());

        // Tapping the row that is already selected saves the settings again but skips the page
        // refresh. The refresh also requires the context to be a QuranPageActivity.
        if (clickedPosition != savedPosition && context instanceof QuranPageActivity) {
            ((QuranPageActivity) context).refreshQuranPage();
        }

        notifyItemChanged(savedPosition);
        notifyItemChanged(clickedPosition);
    }

    private View.OnClickListener itemClicked = view -> {
        if (view.getTag() == null) {
            return;
        }
        final ViewHolder holder = (ViewHolder) view.getTag();
        // The holder's current adapter position is used rather than the position at bind time, so
        // the index still matches if rows moved after binding.
        clickedPosition = holder.getAdapterPosition();
        clickedQuranType();
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.qp_layout_zentadex_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.itemView.setOnClickListener(itemClicked);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QuranType quranType = quranTypes.get(position);
        holder.update(quranType);
        holder.itemView.setTag(holder);

        boolean isAssetsAvailable = QuranUtils.isQuranPageAvailable(quranType);
        // A type counts as available if its pages exist or if QuranUtils reports old pages that
        // need renaming.
        boolean isItemAvailable = isAssetsAvailable || QuranUtils.isNeedToRenameOldHafiziQuranPages(quranType);
        if (isItemAvailable) {
            holder.tvQuranItem.setText(quranType.getTitle());
        } else {
            holder.tvQuranItem.setText(quranType.getTitle() + " (" + LanguageUtils.getNumericDigits(quranType.getSize()) + " MB)");
        }

        // The icon is read from the app assets at images/quran/<type>/ic_quran.png, and
        // try-with-resources closes the stream. On any failure the trace is printed and the image
        // view keeps whatever it showed before.
        try (InputStream inputStream = context.getAssets().open("images/quran/" + quranType.getType() + "/ic_quran" + ".png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            holder.ivQuranItem.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isQuranTypeSame = (quranType.getType()).equals(HafiziQuranSettings.QuranType.getQuranType());
        // A row is marked selected only when it is both the stored type and available.
        boolean isShowPageAsSelected = isQuranTypeSame && isItemAvailable;
        if (isShowPageAsSelected) {
            savedPosition = position;
        }

        changeMode(holder.tvQuranItem, holder.ivQuranItemCheck, isShowPageAsSelected, quranType);
    }

    private void changeMode(AppCompatTextView tvQuranItem, AppCompatImageView ivQuranItemCheck, boolean showSelected, QuranType quranType) {

        if (showSelected) {
            ivQuranItemCheck.setVisibility(View.VISIBLE);
            ivQuranItemCheck.setImageResource(R.drawable.qp_ic_check);
            tvQuranItem.setTextColor(ContextCompat.getColor(context, R.color.settingsColorSelected));
            ImageViewCompat.setImageTintList(ivQuranItemCheck, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.settingsColorSelected)));
        } else {
            // Here only isQuranPageAvailable decides. An unselected type that is available only
            // through the renaming case therefore gets the download icon and the disabled colour.
            if (QuranUtils.isQuranPageAvailable(quranType)) {
                ivQuranItemCheck.setVisibility(View.GONE);
                tvQuranItem.setTextColor(ContextCompat.getColor(context, R.color.settingsColor));
            } else {
                ivQuranItemCheck.setVisibility(View.VISIBLE);
                ivQuranItemCheck.setImageResource(R.drawable.qp_ic_download);
                tvQuranItem.setTextColor(ContextCompat.getColor(context, R.color.settingsColorDisabled));
                ImageViewCompat.setImageTintList(ivQuranItemCheck, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.settingsColorDisabled)));
            }
        }
    }


    @Override
    public int getItemCount() {
        return quranTypes.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private QuranType quranType;
        private RelativeLayout layoutQuranItem;
        private AppCompatImageView ivQuranItem;
        private AppCompatTextView tvQuranItem;
        private AppCompatImageView ivQuranItemCheck;

        ViewHolder(View itemView) {
            super(itemView);
            layoutQuranItem = itemView.findViewById(R.id.layoutQuranItem);
            ivQuranItem = itemView.findViewById(R.id.ivQuranItem);
            tvQuranItem = itemView.findViewById(R.id.tvQuranItem);
            ivQuranItemCheck = itemView.findViewById(R.id.ivQuranItemCheck);
        }

        private void update(QuranType quranType) {
            this.quranType = quranType;
        }
    }
}
