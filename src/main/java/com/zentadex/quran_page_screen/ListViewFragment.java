/*
 * Builds the left-drawer page with three tabs: a surah list, a juz list and a bookmark list, each
 * in its own RecyclerView. Surah and juz data are taken from the hosting QuranPageDetailsActivity,
 * and a row click calls back into that activity to open the chosen surah, juz or page. The three
 * header labels act as tabs: a click recolours the headers, shows one list and hides the other
 * two. Bookmarks are read from settings into a list shared with the bookmark adapter, and
 * setBookmark rebuilds that list and the adapter each time it is called.
 */
package com.zentadex.quran_page_screen;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.quran_bangla.R;
import com.zentadex.first_screen.ItemClickSupport;
import com.zentadex.model.QuranJuz;
import com.zentadex.model.QuranSurah;
import com.zentadex.model.language.LocalizedString;
import com.zentadex.necessary.recyclerview.RecyclerNecessary;
import com.zentadex.necessary.recyclerview.RecyclerViewEmptySupport;
import com.zentadex.necessary.utility.ColorUtils;
import com.zentadex.necessary.utility.Theme;
import com.zentadex.necessary.utility.Utils;
import com.zentadex.necessary.utility.language.LanguageUtils;
import com.zentadex.necessary.utility.settings.HafiziQuranSettings;
import com.elmeria.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class ListViewFragment extends Fragment {
    // Declare Variables
    private QuranPageDetailsActivity quranPageDetailsActivity;
    /**
     * Kept as a field so onConfigurationChanged can refresh the surah rows.
     */
    private SurahListViewAdapter surahListViewAdapter;
    private ParaListViewAdapter paraListViewAdapter;
    private BookmarkListViewAdapter bookmarkListViewAdapter;
    /**
     * Both lists use fast scroll, whose bubbles take their text from the adapters' section names.
     */
    private FastScrollRecyclerView rvSurah, rvPara;
    private RecyclerViewEmptySupport rvBookmark;
    private View emptyView;
    private LinearLayout layoutLeftDrawer;
    private RelativeLayout bookmarkView;
    private TextView tvSurah, tvPara, tvBookmark;

    private ArrayList<QuranJuz> quranJuzs;
    private ArrayList<QuranSurah> quranSuras;
    /**
     * Created once and refilled in place by loadBookmarks, and the bookmark adapter holds this
     * same list.
     */
    private ArrayList<Integer> bookmarkArrayList = new ArrayList<>();

    private Parcelable recyclerViewState;
    private String theme;
    private LocalizedString localizedString;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialize Variables
        Activity activity = getActivity();

        // Initialize Theme
        theme = Theme.getTheme();

        // Initialize language
        localizedString = LanguageUtils.getLocalizedString();

        // Get Feed Data
        if (getActivity() instanceof QuranPageDetailsActivity) {
            // The cast is guarded by instanceof, so with any other host the activity reference and
            // both data lists stay null.
            quranPageDetailsActivity = (QuranPageDetailsActivity) getActivity();
            if (quranPageDetailsActivity != null) {
                // These are the activity's own lists, not copies, so the click handlers below
                // index the same data the adapters show.
                quranJuzs = quranPageDetailsActivity.quranJuzs;
                quranSuras = quranPageDetailsActivity.quranSuras;
            }
        }

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.qp_list_layout, container, false);

        // Gets the theme's drawer background further down.
        layoutLeftDrawer = view.findViewById(R.id.layoutLeftDrawer);

        // List Sura Tab
        rvSurah = view.findViewById(R.id.rvSurah);
        // Each list gets its own LinearLayoutManager and scrollbar colour from the helper below.
        setLayoutManagerAndFastScrollColor(rvSurah);

        // Initialize typeface
        Typeface arabicTypeface = Utils.getArabicTypeface();

        // Pass results to list view adapter class
        surahListViewAdapter = new SurahListViewAdapter(getActivity(), quranSuras, theme, arabicTypeface);

        // Binds the Adapter to the rvSurah
        rvSurah.setAdapter(surahListViewAdapter);

        // Capture rvSurah clicks
        ItemClickSupport
                .addTo(rvSurah)
                .setOnItemClickListener((recyclerView, position, v) -> {
                    // Get the selected item text
                    String sura_id = quranSuras.get(position).getSura_id();

                    //  Go Page
                    quranPageDetailsActivity.loadSuraViewFragment(sura_id);
                });

        // Juz Para Tab
        rvPara = view.findViewById(R.id.rvPara);
        // Same setup as the surah list, with a separate layout manager, because one manager cannot
        // be shared between lists.
        setLayoutManagerAndFastScrollColor(rvPara);

        // Pass results to list view adapter class
        paraListViewAdapter = new ParaListViewAdapter(getActivity(), quranJuzs, theme, arabicTypeface);

        // Binds the Adapter to the rvPara
        rvPara.setAdapter(paraListViewAdapter);

        // Capture rvPara clicks
        ItemClickSupport
                .addTo(rvPara)
                .setOnItemClickListener((recyclerView, position, v) -> {
                    // Get the selected item text
                    String para_id = quranJuzs.get(position).getId();

                    //  Go Page
                    quranPageDetailsActivity.loadParaViewFragment(para_id);
                });

        // Bookmark Tab
        bookmarkView = view.findViewById(R.id.bookmarkView);
        // The empty layout is looked up in the fragment's view, and its text views are localized
        // and coloured below.
        emptyView = view.findViewById(R.id.layoutEmpty);
        rvBookmark = view.findViewById(R.id.rvBookmark);
        // rvBookmark is passed where a FastScrollRecyclerView is expected, so
        // RecyclerViewEmptySupport has to be a subtype of it.
        setLayoutManagerAndFastScrollColor(rvBookmark);

        rvBookmark.setEmptyView(emptyView);

        TextView tvNoBookmarkMessage = emptyView.findViewById(R.id.tvNoBookmarkMessage);
        TextView tvNoBookmarkText = emptyView.findViewById(R.id.tvNoBookmarkText);
        // Only the second empty-state text is localized here; the message view keeps its layout
        // text and only gets a theme colour.
        tvNoBookmarkText.setText(localizedString.getNoBookmarkFound());
        // Runs after rvBookmark is configured, so the first bookmark adapter is installed on a
        // list that already has its layout manager and empty view.
        setBookmark();

        // Initialize Menu item views
        tvSurah = view.findViewById(R.id.tvSura);
        tvPara = view.findViewById(R.id.tvPara);
        tvBookmark = view.findViewById(R.id.tvBookmark);

        // Each header's layout text is passed through Utils.setText, and the localized labels at
        // the end of this method then replace it.
        Utils.setText(tvSurah, tvSurah.getText().toString());
        Utils.setText(tvPara, tvPara.getText().toString());
        Utils.setText(tvBookmark, tvBookmark.getText().toString());

        // Select the corresponding view
        if (theme.equals("theme_light")) {
            layoutLeftDrawer.setBackgroundColor(ColorUtils.getActualColor(getContext(), R.color.drawerColorLight));
            tvSurah.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.selectedColorLight));
            tvPara.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.unselectedColorLight));
            tvBookmark.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.unselectedColorLight));
            tvNoBookmarkMessage.setTextColor(ColorUtils.getActualColor(getContext(), R.color.selector_list_item_text_color_light));
            tvNoBookmarkText.setTextColor(ColorUtils.getActualColor(getContext(), R.color.selector_list_item_text_color_light));
        } else {
            layoutLeftDrawer.setBackgroundColor(ColorUtils.getActualColor(getContext(), R.color.drawerColorDark));
            tvSurah.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.selectedColorDark));
            tvPara.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.unselectedColorDark));
            tvBookmark.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.unselectedColorDark));
            tvNoBookmarkMessage.setTextColor(ColorUtils.getActualColor(getContext(), R.color.selector_list_item_text_color_dark));
            tvNoBookmarkText.setTextColor(ColorUtils.getActualColor(getContext(), R.color.selector_list_item_text_color_dark));
        }

        // Colours are resolved against the activity captured when the view was created.
        tvSurah.setOnClickListener(v -> {
            // Select the corresponding view
            if (theme.equals("theme_light")) {
                tvSurah.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.selectedColorLight));
                tvPara.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.unselectedColorLight));
                tvBookmark.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.unselectedColorLight));
            } else {
                tvSurah.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.selectedColorDark));
                tvPara.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.unselectedColorDark));
                tvBookmark.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.unselectedColorDark));
            }
            // All three visibilities are set on every click, so the result does not depend on
            // which tab was shown before; the bookmark tab toggles the container bookmarkView, not
            // rvBookmark itself.
            rvSurah.setVisibility(View.VISIBLE);
            rvPara.setVisibility(View.GONE);
            bookmarkView.setVisibility(View.GONE);
        });

        tvPara.setOnClickListener(v -> {
            // Select the corresponding view
            if (theme.equals("theme_light")) {
                tvSurah.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.unselectedColorLight));
                tvPara.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.selectedColorLight));
                tvBookmark.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.unselectedColorLight));
            } else {
                tvSurah.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.unselectedColorDark));
                tvPara.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.selectedColorDark));
                tvBookmark.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.unselectedColorDark));
            }
            rvSurah.setVisibility(View.GONE);
            rvPara.setVisibility(View.VISIBLE);
            bookmarkView.setVisibility(View.GONE);
        });

        tvBookmark.setOnClickListener(v -> {
            // Select the corresponding view
            if (theme.equals("theme_light")) {
                tvSurah.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.unselectedColorLight));
                tvPara.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.unselectedColorLight));
                tvBookmark.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.selectedColorLight));
            } else {
                tvSurah.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.unselectedColorDark));
                tvPara.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.unselectedColorDark));
                tvBookmark.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.selectedColorDark));
            }
            rvSurah.setVisibility(View.GONE);
            rvPara.setVisibility(View.GONE);
            bookmarkView.setVisibility(View.VISIBLE);
        });

        // Localized header labels are set last, replacing the text set by the earlier
        // Utils.setText calls.
        tvSurah.setText(localizedString.getSurah());
        tvPara.setText(localizedString.getJuzApostrophe());
        tvBookmark.setText(localizedString.getBookmark());

        return view;
    }

    // Set the layout manager for a rvSurah, rvPara or rvBookmark, set the scrollbar color
    private void setLayoutManagerAndFastScrollColor(FastScrollRecyclerView rv) {
        // Create a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

        // Set fastscroll_scrollbar color
        RecyclerNecessary.setFastScrollColor(getContext(), rv);

        // Setting LayoutManager
        rv.setLayoutManager(layoutManager);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the surah adapter is refreshed on a configuration change; the juz and bookmark
        // lists keep their bound rows.
        super.onConfigurationChanged(newConfig);
        surahListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Construct the bookmark list
     */
    void setBookmark() {
        // Load saved bookmarks
        loadBookmarks();

        // A new adapter is built on every call, over the list loadBookmarks has just refilled,
        // instead of calling update.
        bookmarkListViewAdapter = new BookmarkListViewAdapter(getActivity(), bookmarkArrayList, theme);
        // The click handler below passes the zero-based stored index straight to
        // loadPageViewFragment, while the row shows that index plus one.
        rvBookmark.setAdapter(bookmarkListViewAdapter);
        // Capture rvBookmark clicks
        ItemClickSupport
                .addTo(rvBookmark)
                .setOnItemClickListener((recyclerView, position, v) -> {
                    // Get the selected bookmarked page
                    int pageNumber = bookmarkArrayList.get(position);

                    //  Go Page
                    quranPageDetailsActivity.loadPageViewFragment(pageNumber);
                });
    }

    private void loadBookmarks() {
        // Clearing first keeps repeated calls from adding duplicate entries.
        bookmarkArrayList.clear();
        // The bookmarks are one string in which each saved zero-based page index appears between
        // pipe characters.
        String bookmarks = HafiziQuranSettings.Bookmark.getBookmark();
        // Any exception stops the scan and keeps what was collected; a null settings string makes
        // contains throw on the first pass, which leaves the list empty.
        try {
            // Every index from 0 to the total page count minus 1 is tested, so the list comes out
            // in ascending order and indices outside that range are ignored.
            int TOTAL_PAGE = HafiziQuranSettings.QuranTotalPage.getTotalPage();
            for (int i = 0; i < TOTAL_PAGE; i++) {
                // The surrounding pipes stop one number from matching inside another; for example,
                // "|0|12|" yields 0 and 12 but not 1 or 2.
                if (bookmarks.contains("|" + i + "|")) {
                    bookmarkArrayList.add(i);
                }
            }
        } catch (Exception e) {
            // No bookmark found
        }
    }
}
