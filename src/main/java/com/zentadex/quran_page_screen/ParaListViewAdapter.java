/*
 * Shows the juz list as rows with the juz number, its name, and its Arabic name in a shared Arabic
 * typeface, and supplies fast-scroll labels. Every callback reads the QuranJuz list by position,
 * in list order, and never changes it. Colours follow a theme string given at construction.
 */
package com.zentadex.quran_page_screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.quran_bangla.R;
import com.zentadex.model.QuranJuz;
import com.zentadex.necessary.utility.ColorUtils;
import com.zentadex.necessary.utility.Utils;
import com.zentadex.necessary.utility.language.LanguageUtils;
import com.elmeria.views.FastScrollRecyclerView;

import java.util.ArrayList;

/**
 * Adapter for RecyclerView used in Juz/Para section of Menu drawer viewer
 */
public class ParaListViewAdapter extends RecyclerView.Adapter<ParaListViewAdapter.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    // Declare Variables
    private Context context;
    /**
     * Held by reference, and getItemCount calls size on it, so it must not be null once the
     * adapter is attached to a list.
     */
    private ArrayList<QuranJuz> quranJuzs;
    private String theme;
    /**
     * Passed in once, so every row shares the same typeface object.
     */
    private Typeface arabicTypeface;

    ParaListViewAdapter(Context context, ArrayList<QuranJuz> quranJuzs, String theme, Typeface arabicTypeface) {
        this.context = context;
        this.quranJuzs = quranJuzs;
        this.theme = theme;
        this.arabicTypeface = arabicTypeface;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflate the layout
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.qp_para_listview_container, viewGroup, false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Get current quran juz
        QuranJuz quranJuz = quranJuzs.get(position);


        // Names are trimmed before display, so leading or trailing whitespace in stored names
        // never shows.
        viewHolder.tvParaName.setText(quranJuz.getPara_name().trim());
        viewHolder.tvParaNameAr.setText(quranJuz.getPara_name_ar().trim());
        // The typeface is set on each bind, not when the holder is created.
        viewHolder.tvParaNameAr.setTypeface(arabicTypeface);

        // The number shown is the juz id in localized digits, not the row position.
        Utils.setText(viewHolder.tvParaNo, LanguageUtils.getNumericDigits(quranJuz.getId()));

        // Any theme string other than "theme_light" gets the dark styling.
        if (theme.equals("theme_light")) {
            viewHolder.lblList.setBackgroundResource(R.drawable.qp_selector_list_item_light);
            viewHolder.tvParaNo.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_light));
            viewHolder.tvParaName.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_light));
            viewHolder.tvParaNameAr.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_light));
            // The divider colour is fixed per theme in code, the same as in the bookmark rows.
            viewHolder.viewBottom.setBackgroundColor(Color.parseColor("#88BDB8B4"));
        } else {
            viewHolder.lblList.setBackgroundResource(R.drawable.qp_selector_list_item_dark);
            viewHolder.tvParaNo.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_dark));
            viewHolder.tvParaName.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_dark));
            viewHolder.tvParaNameAr.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_dark));
            viewHolder.viewBottom.setBackgroundColor(Color.parseColor("#11000000"));
        }
    }

    // Return the size of the list
    @Override
    public int getItemCount() {
        return quranJuzs.size();
    }

    @Override
    public String getSectionName(int position) {
        // The label is position plus one, not the juz id, so it matches the row's number only
        // while the list runs in order from juz 1.
        return LanguageUtils.getNumericDigits(position + 1);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal row positions, so they follow position rather than the juz itself.
        return position;
    }

    /**
     * ViewHolder class
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        // Declare Variables
        private LinearLayout lblList;
        private TextView tvParaNameAr;
        private TextView tvParaName;
        private TextView tvParaNo;
        private View viewBottom;

        /**
         * Looks up the row views once, so each bind only sets text, typeface and colours.
         */
        ViewHolder(View itemView) {
            super(itemView);
            lblList = itemView.findViewById(R.id.lblList);
            tvParaNameAr = itemView.findViewById(R.id.tvParaNameAr);
            tvParaName = itemView.findViewById(R.id.tvParaName);
            tvParaNo = itemView.findViewById(R.id.tvParaNo);
            viewBottom = itemView.findViewById(R.id.viewBottom);
        }
    }
}
