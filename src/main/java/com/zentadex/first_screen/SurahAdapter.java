/*
 * Shows the list of surahs with number, name, meaning and Arabic name, using a supplied Arabic
 * typeface, styled for the light theme or otherwise a dark one. Binding stores each surah in its
 * row holder and tags the row with that holder. The shared click listener reads the surah id back,
 * asks DatabaseAccessor for the page linked to that id and has the hosting QuranPageActivity open
 * it. For fast scrolling, each row's section name is its one-based position.
 */
package com.zentadex.first_screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.quran_bangla.R;
import com.zentadex.model.QuranSurah;
import com.zentadex.necessary.db.DatabaseAccessor;
import com.zentadex.necessary.utility.Utils;
import com.zentadex.necessary.utility.language.LanguageUtils;
import com.elmeria.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class SurahAdapter extends RecyclerView.Adapter<SurahAdapter.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    private Context context;
    private ArrayList<QuranSurah> quranSurahs;
    private String theme;
    private Typeface arabicTypeface;

    /**
     * Uses the one-based row position, so row 0 gives "1", the same number bound into tvSuraNo. It
     * is derived from the position, not from the surah id.
     */
    @Override
    public String getSectionName(int position) {
        return LanguageUtils.getNumericDigits(position + 1);
    }

    /**
     * The context must be a QuranPageActivity, because the click listener casts it; the theme must
     * be non-null.
     */
    SurahAdapter(Context context, ArrayList<QuranSurah> quranSurahs, String theme, Typeface arabicTypeface) {
        this.context = context;
        this.quranSurahs = quranSurahs;
        this.theme = theme;
        this.arabicTypeface = arabicTypeface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.qp_gridview_container, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.itemView.setOnClickListener(itemClicked);
        return viewHolder;
    }

    /**
     * Rows get their tag only when bound, so taps on unbound views do nothing. The page to open is
     * looked up by surah id at tap time, not at bind time.
     */
    private View.OnClickListener itemClicked = view -> {
        if (view.getTag() == null) {
            return;
        }
        final ViewHolder holder = (ViewHolder) view.getTag();
        int pageNo = DatabaseAccessor.pageNo(holder.quranSurah.getSura_id());
        ((QuranPageActivity) context).loadQuranActivity(pageNo);
    };

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QuranSurah quranSurah = quranSurahs.get(position);
        holder.update(quranSurah);
        holder.itemView.setTag(holder);
        Utils.setText(holder.tvSuraNo, LanguageUtils.getNumericDigits(position + 1));
        Utils.setText(holder.tvSuraName, quranSurah.getSuraName());
        Utils.setText(holder.tvSuraMeaning, quranSurah.getSuraMeaning());

        holder.tvSuraNameAr.setText(quranSurah.getSura_name_ar());
        holder.tvSuraNameAr.setTypeface(arabicTypeface);

        // Only "theme_light" picks the light colours. Any other value gives the dark scheme, in
        // which each of the four text views has its own colour.
        if (this.theme.equals("theme_light")) {
            holder.tvSuraName.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_header_item_text_color_light));
            holder.tvSuraNo.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_header_item_text_color_light));
            holder.tvSuraMeaning.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_grid_item_text_color_light));
            holder.tvSuraNameAr.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_grid_item_text_color_light));
            holder.linItemView.setBackgroundResource(R.drawable.qp_grid_bg);
            holder.viewBottom.setBackgroundColor(Color.parseColor("#c9c9c9"));
        } else {
            holder.tvSuraName.setTextColor(ContextCompat.getColorStateList(context, R.color.dark_bg_yellow));
            holder.tvSuraNo.setTextColor(ContextCompat.getColorStateList(context, R.color.dark_bg_brick));
            holder.tvSuraMeaning.setTextColor(ContextCompat.getColorStateList(context, R.color.dark_bg_blue));
            holder.tvSuraNameAr.setTextColor(ContextCompat.getColorStateList(context, R.color.dark_bg_green));
            holder.linItemView.setBackgroundResource(R.drawable.qp_selector_list_item_dark);
            holder.viewBottom.setBackgroundColor(Color.parseColor("#33000000"));
        }

        // tag holds the surah's position counted from the last surah
        String tag = String.valueOf(115 - Integer.parseInt(quranSurah.getSura_id()));
        holder.tvSuraName.setTag(tag);
    }

    @Override
    public int getItemCount() {
        return quranSurahs.size();
    }

    /**
     * Holds the row's views, looked up once per inflated layout, and the surah last bound to it
     * for the click listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private QuranSurah quranSurah;
        private LinearLayout linItemView;
        private TextView tvSuraNameAr;
        private TextView tvSuraName;
        private TextView tvSuraMeaning;
        private TextView tvSuraNo;
        private View viewBottom;

        ViewHolder(View itemView) {
            super(itemView);
            linItemView = itemView.findViewById(R.id.linItemView);
            tvSuraNameAr = itemView.findViewById(R.id.tvSuraNameAR);
            tvSuraName = itemView.findViewById(R.id.tvSuraName);
            tvSuraMeaning = itemView.findViewById(R.id.tvSuraMeaning);
            tvSuraNo = itemView.findViewById(R.id.tvSuraNo);
            viewBottom = itemView.findViewById(R.id.viewBottom);
        }

        void update(QuranSurah quranSurah) {
            this.quranSurah = quranSurah;
        }
    }
}
