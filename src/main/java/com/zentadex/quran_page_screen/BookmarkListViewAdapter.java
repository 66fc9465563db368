/*
 * Shows bookmarked Quran pages as rows in a RecyclerView with fast-scroll section labels. The list
 * holds zero-based page indices, and getPageNumber turns each one into a one-based page number.
 * onBindViewHolder uses that number to fill the page label, the names of the surahs looked up for
 * that page, and the juz label. Page 1 gets a fixed localized title instead of a lookup. Row
 * colours follow the theme string given at construction, and update swaps in a new list and
 * redraws every row.
 */
package com.zentadex.quran_page_screen;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.quran_bangla.R;
import com.zentadex.model.QuranSurah;
import com.zentadex.model.language.LocalizedString;
import com.zentadex.necessary.db.DatabaseAccessor;
import com.zentadex.necessary.utility.ColorUtils;
import com.zentadex.necessary.utility.Utils;
import com.zentadex.necessary.utility.language.LanguageUtils;
import com.elmeria.views.FastScrollRecyclerView;

import java.util.ArrayList;

/**
 * Adapter for RecyclerView used in Bookmark section of Menu drawer viewer
 */
public class BookmarkListViewAdapter extends RecyclerView.Adapter<BookmarkListViewAdapter.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    // Declare Variables
    private Context context;
    /**
     * Zero-based page indices, held by reference rather than copied, so changes the caller makes
     * to this same list show up on the next bind.
     */
    private ArrayList<Integer> bookmarkArrayList;
    private String theme;
    private LocalizedString localizedString;

    BookmarkListViewAdapter(Context context, ArrayList<Integer> bookmarkArrayList, String theme) {
        this.context = context;
        this.bookmarkArrayList = bookmarkArrayList;
        this.theme = theme;
        // Fetched once per adapter and reused for every row's title and juz label.
        localizedString = LanguageUtils.getLocalizedString();
    }

    public void update(ArrayList<Integer> bookmarkArrayList) {
        this.bookmarkArrayList = bookmarkArrayList;
        // A full data-set notification is used because the new list may differ anywhere, so every
        // visible row is rebound.
        notifyDataSetChanged();
    }

    private StringBuilder getSurah(int currentPage) {
        // Page 1 skips the database and shows the localized Al Quran title; every other page joins
        // the names of the surahs found on it.
        return currentPage == 1 ? new StringBuilder(localizedString.getAlQuran()) : getCurrentPageText(currentPage);
    }

    private StringBuilder getCurrentPageText(int currentPage) {
        return joinSuraNames(DatabaseAccessor.getAllSurasByPage(currentPage));
    }

    private StringBuilder joinSuraNames(ArrayList<QuranSurah> quranSurahs) {
        StringBuilder sb = new StringBuilder();
        String sura_name;
        // Produces an empty builder for an empty list, "A" for one surah and "A, B" for two: the
        // first name starts a fresh builder and each later name is appended after a comma.
        for (int i = 0; i < quranSurahs.size(); i++) {
            sura_name = quranSurahs.get(i).getSuraName();
            if (quranSurahs.size() > 1) {
                if (i == 0) {
                    sb = new StringBuilder(sura_name);
                } else {
                    sb.append(", ").append(sura_name);
                }
            } else {
                sb = new StringBuilder(sura_name);
            }
        }

        return sb;
    }

    private String getPara(int current_page) {
        String text = localizedString.getJuz() + localizedString.getColon() + " ";
        // Pages below 2 are labelled juz 1 without a database lookup; for example, page 1 gives
        // the juz label, colon, space and a localized "1".
        if (current_page < 2) {
            text += LanguageUtils.getNumericDigits("1");
        } else {
            // For later pages the juz id comes from the para found for that page and is converted
            // to localized digits.
            text += LanguageUtils.getNumericDigits(DatabaseAccessor.getParaByPage(current_page).getId());
        }

        return text;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflate the layout
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.qp_bookmark_listview_container, viewGroup, false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The stored index is zero-based, so a position holding 0 binds as page 1.
        int page = getPageNumber(position);

        Utils.setText(holder.tvPageNo, LanguageUtils.getNumericDigits(page));
        holder.tvSuraName.setText(getSurah(page));
        holder.tvParaNo.setText(getPara(page));


        // Any theme string other than "theme_light" falls through to the dark styling.
        if (theme.equals("theme_light")) {
            holder.lblList.setBackgroundResource(R.drawable.qp_selector_list_item_light);
            holder.tvPageNo.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_light));
            holder.tvSuraName.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_light));
            holder.tvParaNo.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_light));
            // The divider colour is fixed per theme in code rather than taken from resources.
            holder.viewBottom.setBackgroundColor(Color.parseColor("#88BDB8B4"));
        } else {
            holder.lblList.setBackgroundResource(R.drawable.qp_selector_list_item_dark);
            holder.tvPageNo.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_dark));
            holder.tvSuraName.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_dark));
            holder.tvParaNo.setTextColor(ColorUtils.getActualColor(context, R.color.selector_list_item_text_color_dark));
            holder.viewBottom.setBackgroundColor(Color.parseColor("#11000000"));
        }
    }

    private int getPageNumber(int position) {
        // Adds 1 to the zero-based stored index; for example, a stored 12 yields page 13.
        return bookmarkArrayList.get(position) + 1;
    }

    // Return the size of the list
    @Override
    public int getItemCount() {
        return bookmarkArrayList.size();
    }

    @Override
    public String getSectionName(int position) {
        // The fast-scroll bubble shows the same one-based page number as the row, in localized
        // digits.
        return LanguageUtils.getNumericDigits(getPageNumber(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids equal adapter positions, so an item's id changes whenever the list is replaced or
        // reordered.
        return position;
    }

    /**
     * ViewHolder class
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        // Declare Variables
        private LinearLayout lblList;
        private AppCompatImageView ivPageNo;
        private TextView tvPageNo;
        private TextView tvSuraName;
        private TextView tvParaNo;
        private View viewBottom;

        /**
         * Looks up all row views once per holder, so each bind only sets text and colours.
         */
        ViewHolder(View itemView) {
            super(itemView);
            lblList = itemView.findViewById(R.id.lblList);
            ivPageNo = itemView.findViewById(R.id.ivPageNo);
            tvPageNo = itemView.findViewById(R.id.tvPageNo);
            tvSuraName = itemView.findViewById(R.id.tvSuraName);
            tvParaNo = itemView.findViewById(R.id.tvParaNo);
            viewBottom = itemView.findViewById(R.id.viewBottom);
        }
    }
}
