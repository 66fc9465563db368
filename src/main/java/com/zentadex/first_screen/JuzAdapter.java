/*
 * Lists the QuranJuz entries it is given, one row each, and opens the page where a tapped juz
 * starts. Binding writes the row number, the starting sura name with its sura:verse in localized
 * digits, and the juz name in two scripts, with the Arabic one in the supplied typeface, then
 * applies light or dark colours. The holder keeps its QuranJuz and is set as the row's tag, which
 * the shared click listener reads to get getPageStart and pass it to QuranPageActivity.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.quran_bangla.R;
import com.zentadex.model.QuranJuz;
import com.zentadex.necessary.utility.Utils;
import com.zentadex.necessary.utility.language.LanguageUtils;
import com.elmeria.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class JuzAdapter extends RecyclerView.Adapter<JuzAdapter.ViewHolder>
        implements FastScrollRecyclerView.SectionedAdapter {

    private Context context;
    /**
     * Rows follow the list order as given; row numbers and fast-scroll labels come from positions,
     * not from each juz's id.
     */
    private ArrayList<QuranJuz> quranJuzs;
    private String theme;
    /**
     * Supplied by the caller and applied only to the Arabic juz name line.
     */
    private Typeface arabicTypeface;

    JuzAdapter(Context context, ArrayList<QuranJuz> quranJuzs, String theme, Typeface arabicTypeface) {
        this.context = context;
        this.quranJuzs = quranJuzs;
        this.theme = theme;
        this.arabicTypeface = arabicTypeface;
    }

    @NonNull
    @Override
    public JuzAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qp_gridview_container, parent, false);
        JuzAdapter.ViewHolder viewHolder = new JuzAdapter.ViewHolder(view);
        // One listener serves all rows; the tapped row is found from the view tag set during
        // binding.
        viewHolder.itemView.setOnClickListener(itemClicked);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull JuzAdapter.ViewHolder holder, int position) {
        QuranJuz quranJuz = quranJuzs.get(position);
        holder.update(quranJuz);
        holder.itemView.setTag(holder);

        // The number shown is the position plus one, e.g. the third row reads 3, in localized
        // digits.
        Utils.setText(holder.tvSuraNo, LanguageUtils.getNumericDigits(position + 1));

        // The whole sura:verse string is passed to digit localization at once, e.g. sura 2 verse
        // 142 gives 2:142 in the current language's digits.
        String info = LanguageUtils.getNumericDigits(quranJuz.getSuraId() + ":" + quranJuz.getVerseId());
        Utils.setText(holder.tvSuraName, quranJuz.getSuraName() + " " + info);

        Utils.setText(holder.tvSuraMeaning, quranJuz.getPara_name());

        holder.tvSuraNameAr.setText(quranJuz.getPara_name_ar());
        holder.tvSuraNameAr.setTypeface(arabicTypeface);

        // Only theme_light selects the light colours; unlike the bookmark rows, the Arabic name
        // stays visible in both themes.
        if(theme.equals("theme_light")) {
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


        // Stores the juz id on the name view; the click listener reads the itemView tag instead.
        holder.tvSuraName.setTag(quranJuzs.get(position).getId());
    }

    @Override
    public int getItemCount() {
        return quranJuzs.size();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // The bubble label is the row position plus one, not the juz id.
        return LanguageUtils.getNumericDigits(position + 1);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The juz bound to this holder, replaced on each bind; the click listener reads its
         * starting page from it.
         */
        private QuranJuz quranJuz;
        private LinearLayout linItemView;
        private TextView tvSuraNameAr, tvSuraName, tvSuraMeaning, tvSuraNo;
        private View viewBottom;

        ViewHolder(View v) {
            super(v);
            linItemView = v.findViewById(R.id.linItemView);

            tvSuraNameAr = v.findViewById(R.id.tvSuraNameAR);
            tvSuraName = v.findViewById(R.id.tvSuraName);
            tvSuraMeaning = v.findViewById(R.id.tvSuraMeaning);
            tvSuraNo = v.findViewById(R.id.tvSuraNo);

            viewBottom = v.findViewById(R.id.viewBottom);
        }

        private void update(QuranJuz quranJuz) {
            this.quranJuz = quranJuz;
        }
    }

    /**
     * The context must be a QuranPageActivity; the juz's start page is passed unchanged to
     * loadQuranActivity.
     */
    private View.OnClickListener itemClicked = view -> {
        if(view.getTag() == null) return;
        JuzAdapter.ViewHolder viewHolder = (JuzAdapter.ViewHolder) view.getTag();
        int pageStart = viewHolder.quranJuz.getPageStart();

        ((QuranPageActivity)context).loadQuranActivity(pageStart);
    };
}
