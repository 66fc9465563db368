/*
 * Binds a list of surahs to rows showing the surah number, name, meaning and Arabic name, with a
 * light or dark style chosen by the theme string. The number shown and the fast-scroll section
 * label both come from the row position, not from the surah object. The Arabic name uses the
 * typeface passed in, while the other text goes through Utils.setText.
 */
package com.zentadex.quran_page_screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.quran_bangla.R;
import com.zentadex.model.QuranSurah;
import com.zentadex.necessary.utility.ColorUtils;
import com.zentadex.necessary.utility.Utils;
import com.zentadex.necessary.utility.language.LanguageUtils;
import com.elmeria.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class SurahListViewAdapter extends RecyclerView.Adapter<SurahListViewAdapter.ViewHolder>
        implements FastScrollRecyclerView.SectionedAdapter {

    private Context context;
    private Typeface arabicTypeface;
    private ArrayList<QuranSurah> quranSurahs;
    private String theme;

    /**
     * Keeps the caller's list without copying it, so changes to that list must be followed by an
     * adapter notify call.
     */
    SurahListViewAdapter(Context context, ArrayList<QuranSurah> quranSurahs, String theme, Typeface arabicTypeface) {
        this.context = context;
        this.quranSurahs = quranSurahs;
        this.theme = theme;
        this.arabicTypeface = arabicTypeface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qp_sura_listview_container, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Logs the list size on every bind.
        Log.d("DREG_SIZE", "quranSurahs: " + quranSurahs.size());

        QuranSurah quranSurah = quranSurahs.get(position);

        // Each name field is trimmed, so none of the three strings may be null.
        Utils.setText(holder.tvSuraName, quranSurah.getSuraName().trim());
        Utils.setText(holder.tvSuraMeaning, quranSurah.getSuraMeaning().trim());
        holder.tvSuraNameAr.setText(quranSurah.getSura_name_ar().trim());
        holder.tvSuraNameAr.setTypeface(arabicTypeface);
        // The surah number is position + 1, so the list must be in surah order starting from the
        // first. For example, the row at position 2 shows 3.
        Utils.setText(holder.tvSuraNo, LanguageUtils.getNumericDigits(position + 1));

        // Only "theme_light" gets the light selector and text colours, and any other value falls
        // through to the dark style.
        if (theme.equals("theme_light")) {

            holder.lblList.setBackgroundResource(R.drawable.qp_selector_list_item_light);

            // All four text views share one colour resource per theme, so changing it affects the
            // whole row.
            holder.tvSuraNo.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_light));
            holder.tvSuraName.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_light));
            holder.tvSuraMeaning.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_light));
            holder.tvSuraNameAr.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_light));

            // The bottom divider uses a fixed ARGB colour per theme rather than a colour resource.
            holder.viewBottom.setBackgroundColor(Color.parseColor("#88BDB8B4"));

        } else {

            holder.lblList.setBackgroundResource(R.drawable.qp_selector_list_item_dark);

            holder.tvSuraNo.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_dark));
            holder.tvSuraName.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_dark));
            holder.tvSuraMeaning.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_dark));
            holder.tvSuraNameAr.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_dark));

            holder.viewBottom.setBackgroundColor(Color.parseColor("#11000000"));

        }
    }

    @Override
    public int getItemCount() {
        return quranSurahs.size();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // Returns the same position-based number shown in the row, so the fast-scroll bubble
        // matches the visible surah number.
        return LanguageUtils.getNumericDigits((position + 1));
    }

    /**
     * Looks up each row view once when the holder is created. The Arabic name view is found under
     * the id tvSuraNameAR.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout lblList;
        private TextView tvSuraName;
        private TextView tvSuraMeaning;
        private TextView tvSuraNameAr;
        private TextView tvSuraNo;
        private View viewBottom;

        ViewHolder(View itemView) {
            super(itemView);

            lblList = itemView.findViewById(R.id.lblList);
            tvSuraName = itemView.findViewById(R.id.tvSuraName);
            tvSuraMeaning = itemView.findViewById(R.id.tvSuraMeaning);
            tvSuraNameAr = itemView.findViewById(R.id.tvSuraNameAR);
            tvSuraNo = itemView.findViewById(R.id.tvSuraNo);

            viewBottom = itemView.findViewById(R.id.viewBottom);
        }
    }

}
