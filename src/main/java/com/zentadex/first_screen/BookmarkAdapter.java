/*
 * Shows a list of bookmarked Quran pages, one row per stored index, and opens the tapped page in
 * QuranPageActivity. Each stored value is a zero-based page index. Binding adds one, labels the
 * row with the suras on that page and its juz (both read through DatabaseAccessor), and colours it
 * for the light or dark theme. The holder keeps the one-based page number and is stored as the row
 * view's tag, which the shared click listener reads back to know which page to load.
 */
package com.zentadex.first_screen;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.quran_bangla.R;
import com.zentadex.model.QuranSurah;
import com.zentadex.model.language.LocalizedString;
import com.zentadex.necessary.db.DatabaseAccessor;
import com.zentadex.necessary.utility.Utils;
import com.zentadex.necessary.utility.language.LanguageUtils;
import com.elmeria.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder>
                            implements FastScrollRecyclerView.SectionedAdapter {

    private Context context;
    /**
     * Zero-based page indices; every use adds one to get the page number that is shown and opened.
     */
    private ArrayList<Integer> quranBookmarks;
    /**
     * Only the exact value theme_light selects the light colours; any other string gets the dark
     * set.
     */
    private String theme;

    /**
     * Fetched once at construction, so row labels use the language that was active when the
     * adapter was built.
     */
    private LocalizedString localizedString;

    @NonNull
    @Override
    public String getSectionName(int position) {
        // Fast-scroll bubble text is the one-based page number in localized digits, e.g. a stored
        // 4 shows page 5.
        return LanguageUtils.getNumericDigits(quranBookmarks.get(position) + 1);
    }

    BookmarkAdapter(Context context, ArrayList<Integer> quranBookmarks, String theme) {
        this.context = context;
        this.quranBookmarks = quranBookmarks;
        this.theme = theme;
        localizedString = LanguageUtils.getLocalizedString();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qp_gridview_container, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // One listener serves every row; it finds the row through the view tag set in
        // onBindViewHolder, not through the adapter position.
        viewHolder.itemView.setOnClickListener(itemClicked);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int pageNumber = quranBookmarks.get(position) + 1;
        holder.update(pageNumber);
        // The tag must be set here, because the click listener ignores views whose tag is still
        // null.
        holder.itemView.setTag(holder);

        Utils.setText(holder.tvSuraNo, LanguageUtils.getNumericDigits(pageNumber));

        holder.tvSuraName.setText(getSurah(pageNumber));

        holder.tvSuraMeaning.setText(getPara(pageNumber));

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
        // The Arabic name line is hidden in every bound row, whatever the theme.
        holder.tvSuraNameAr.setVisibility(View.GONE);
    }

    /**
     * Page 1 skips the database lookup and shows the localized Al Quran title instead of sura
     * names.
     */
    private StringBuilder getSurah(int pageNumber) {
        if(pageNumber == 1) {
            return new StringBuilder(localizedString.getAlQuran());
        } else {
            return getCurrentPageText(pageNumber);
        }
    }

    private StringBuilder getCurrentPageText(int pageNumber) {
        return joinSuraNames(DatabaseAccessor.getAllSurasByPage(pageNumber));
    }

    /**
     * Joins names in the order the database returns them, with a comma and space between them. For
     * example, two suras A and B give "A, B", a single sura gives just its name, and an empty list
     * gives an empty builder.
     */
    private StringBuilder joinSuraNames(ArrayList<QuranSurah> allSurasByPage) {
        StringBuilder newText = new StringBuilder();
        for(int i=0; i<allSurasByPage.size(); ++i) {
            QuranSurah surah = allSurasByPage.get(i);

            String suraName = surah.getSuraName();
            if (allSurasByPage.size() > 1) {
                if (i == 0) {
                    newText = new StringBuilder(suraName);
                } else {
                    newText.append(", ").append(suraName);
                }
            } else {
                newText = new StringBuilder(suraName);
            }
        }
        return newText;
    }

    /**
     * Builds a label like "Juz: 1" from localized words. Pages below 2 are fixed to juz 1 with no
     * database call, and other pages use the id of the para that DatabaseAccessor returns for
     * them.
     */
    private String getPara(int pageNumber) {
        String juz = localizedString.getJuz() + localizedString.getColon() + " ";
        if (pageNumber < 2) {
            return juz + LanguageUtils.getNumericDigits("1");
        } else {
            return juz + LanguageUtils.getNumericDigits(DatabaseAccessor.getParaByPage(pageNumber).getId());
        }
    }

    @Override
    public int getItemCount() {
        return quranBookmarks.size();
    }


    /**
     * The adapter's context must be a QuranPageActivity, since it is cast before loadQuranActivity
     * is called with the holder's one-based page number.
     */
    private View.OnClickListener itemClicked = view -> {
        if(view.getTag() == null) return;
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        ((QuranPageActivity)context).loadQuranActivity(viewHolder.pageNumber);
    };


    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * One-based page number of the bound row, rewritten on every bind because holders are
         * recycled.
         */
        private int pageNumber;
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

        void update(int pageNumber) {
            this.pageNumber = pageNumber;
        }
    }
}
