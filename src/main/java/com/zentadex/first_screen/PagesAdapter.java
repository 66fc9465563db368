/*
 * Shows a list of Quran pages as rows, each labelled with its surah name and a surah:verse
 * reference, and styled for the light theme or otherwise a dark one. Binding stores each row's
 * page in its holder and tags the row view with that holder. The single shared click listener
 * reads the page back from that tag and asks the hosting QuranPageActivity to open it. As a
 * fast-scroll section adapter it also gives the scroller bubble the page number of the row under
 * it.
 */
package com.zentadex.first_screen;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.quran_bangla.R;
import com.zentadex.model.QuranPage;
import com.zentadex.necessary.utility.Utils;
import com.zentadex.necessary.utility.language.LanguageUtils;
import com.elmeria.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class PagesAdapter extends RecyclerView.Adapter<PagesAdapter.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    private Context context;
    private ArrayList<QuranPage> quranPages;
    private String theme;

    /**
     * The scroller bubble for a row shows that row's page number, not its position in the list.
     */
    @Override
    public String getSectionName(int position) {
        return LanguageUtils.getNumericDigits(quranPages.get(position).getPage());
    }

    /**
     * The context must be a QuranPageActivity, because the click listener casts it to one. The
     * theme must be non-null, since binding calls equals on it.
     */
    PagesAdapter(Context context, ArrayList<QuranPage> quranPages, String theme) {
        this.context = context;
        this.quranPages = quranPages;
        this.theme = theme;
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
     * One listener is shared by every row; it finds which page was tapped through the holder
     * stored as the view's tag.
     */
    private View.OnClickListener itemClicked = view -> {
        // A row gets its tag only in onBindViewHolder, so a tap on a view that was never bound is
        // ignored.
        if (view.getTag() == null) {
            return;
        }
        final ViewHolder holder = (ViewHolder) view.getTag();
        int pageNo = (holder.quranPage.getPage());
        ((QuranPageActivity) context).loadQuranActivity(pageNo);
    };

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QuranPage quranPage = quranPages.get(position);
        holder.update(quranPage);
        holder.itemView.setTag(holder);
        Utils.setText(holder.tvSuraNo, LanguageUtils.getNumericDigits(position + 2));

        // The surah id and verse id are joined as "suraId:verseId" before the digit conversion.
        // For example, surah 2, verse 142 becomes "2:142", which is appended after the name with a
        // space.
        String verseNo = LanguageUtils.getNumericDigits(quranPage.getSuraId() + ":" + quranPage.getVerseId());
        Utils.setText(holder.tvSuraName, quranPage.getSuraName() + " " + verseNo);

        // Only the exact value "theme_light" selects light styling; every other theme value falls
        // through to the dark colours and backgrounds.
        if (this.theme.equals("theme_light")) {
            holder.tvSuraNo.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_header_item_text_color_light));
            holder.tvSuraName.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_header_item_text_color_light));
            holder.linItemView.setBackgroundResource(R.drawable.qp_grid_bg);
            holder.viewBottom.setBackgroundColor(Color.parseColor("#c9c9c9"));
        } else {
            holder.tvSuraNo.setTextColor(ContextCompat.getColorStateList(context, R.color.dark_bg_brick));
            holder.tvSuraName.setTextColor(ContextCompat.getColorStateList(context, R.color.dark_bg_yellow));
            holder.linItemView.setBackgroundResource(R.drawable.qp_selector_list_item_dark);
            holder.viewBottom.setBackgroundColor(Color.parseColor("#33000000"));
        }

        // hiding unused view
        holder.tvSuraNameAr.setVisibility(View.GONE);
        holder.tvSuraMeaning.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return quranPages.size();
    }

    /**
     * Holds the row's views, found once per inflated layout, plus the page last bound to it, which
     * the click listener reads.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private QuranPage quranPage;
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

        public void update(QuranPage quranPage) {
            this.quranPage = quranPage;
        }
    }
}
