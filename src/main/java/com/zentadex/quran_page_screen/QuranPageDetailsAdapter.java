/*
 * Binds each Quran page number in a list to a zoomable PhotoView row, loading that page's image
 * from bundled assets or a downloaded folder, depending on the QuranType. Notch and margin values
 * are read once in the constructor and reused on every bind. The layout and the page header then
 * follow the current orientation and the "fit_screen" preference. In landscape, the row shows a
 * juz, surah and page header, with the text taken from the hosting QuranPageDetailsActivity.
 * Tapping a page calls back into that activity to toggle its status, tool and navigation bars.
 */
package com.zentadex.quran_page_screen;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.quran_bangla.R;
import com.zentadex.model.QuranType;
import com.zentadex.model.language.LocalizedString;
import com.zentadex.necessary.utility.ColorUtils;
import com.zentadex.necessary.utility.ImageUtils;
import com.zentadex.necessary.utility.QuranUtils;
import com.zentadex.necessary.utility.StatusToolNav;
import com.zentadex.necessary.utility.Utils;
import com.zentadex.necessary.utility.language.LanguageUtils;
import com.photoview.PhotoView;
import com.elmeria.views.FastScrollRecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class QuranPageDetailsAdapter extends RecyclerView.Adapter<QuranPageDetailsAdapter.MyViewHolder>
        implements FastScrollRecyclerView.SectionedAdapter {

    private Activity activity;
    private QuranPageDetailsActivity quranPageDetailsActivity;
    private List<Integer> pageList;
    private String theme;
    private LocalizedString localizedString;
    private QuranType quranType;

    private final boolean isNotchDisplay;
    private int statusBarHeight;
    private boolean isPortraitFillNotch;
    private int portraitMarginBottom;

    /**
     * The activity must be a QuranPageDetailsActivity, or the cast throws ClassCastException.
     * Display and margin values are cached here, so later changes to them are not seen by this
     * adapter.
     */
    QuranPageDetailsAdapter(Activity activity, List<Integer> pageList, String theme, QuranType quranType) {
        this.activity = activity;
        quranPageDetailsActivity = (QuranPageDetailsActivity) activity;
        this.pageList = pageList;
        this.theme = theme;
        this.quranType = quranType;

        isNotchDisplay = StatusToolNav.isNotchDisplay();
        statusBarHeight = StatusToolNav.getStatusBarHeight();
        isPortraitFillNotch = quranType.isPortraitFillNotch();
        portraitMarginBottom = quranType.getPortraitMarginBottom();

        localizedString = LanguageUtils.getLocalizedString();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qp_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        // Orientation and the fit-screen preference are read again on every bind, so rows bound
        // after a rotation or a settings change pick up the new values.
        boolean fitScreen = Utils.getBooleanFitScreen(activity, "fit_screen");
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;

        final int pageNumber = pageList.get(position);

        if (isPortrait) {

            // In portrait with a notch and fill-notch enabled, the top margin equals the status
            // bar height so the page clears it. Otherwise the top margin is 10 when a bottom
            // margin is set, and 0 when it is not.
            if (isNotchDisplay && isPortraitFillNotch) {
                Utils.setMargins(holder.photoView, 0, statusBarHeight, 0, portraitMarginBottom);
            } else {
                if (portraitMarginBottom > 0) {
                    Utils.setMargins(holder.photoView, 0, 10, 0, portraitMarginBottom);
                } else {
                    Utils.setMargins(holder.photoView, 0, 0, 0, portraitMarginBottom);
                }
            }

        } else {

            // Landscape always resets the margins to zero, because a recycled holder may still
            // carry portrait margins.
            Utils.setMargins(holder.photoView, 0, 0, 0, 0);

            String juz = quranPageDetailsActivity.getJuzs(pageNumber);
            String surah = quranPageDetailsActivity.getSurahs(pageNumber);

            // The header is hidden unless both the juz and surah strings are non-empty.
            if (TextUtils.isEmpty(juz) || TextUtils.isEmpty(surah)) {
                holder.layoutPage.setVisibility(View.GONE);
            } else {

                holder.layoutPage.setVisibility(View.VISIBLE);

                holder.layoutPage.setBackgroundColor(ColorUtils.getActualColor(activity, R.color.dark_bg));

                // The page label is built from localized parts, e.g. page 5 becomes the localized
                // page word, then a colon and a space, then 5 in localized digits.
                String page = localizedString.getPage() + localizedString.getColon() + " " + LanguageUtils.getNumericDigits(pageNumber);

                holder.tvJuz.setText(juz);
                holder.tvSurah.setText(surah);
                holder.tvPage.setText(page);

                holder.tvJuz.setTextColor(ColorUtils.getActualColor(activity, R.color.dark_bg_blue));
                holder.tvSurah.setTextColor(ColorUtils.getActualColor(activity, R.color.dark_bg_brick));
                holder.tvPage.setTextColor(ColorUtils.getActualColor(activity, R.color.dark_bg_green));
            }
        }

        // If loading fails here, including running out of memory, the view is cleared so it
        // does not keep the drawable from its previous binding.
        try {

            Drawable drawable = getDrawable(pageNumber);
            // Any theme other than "theme_light" gets an inverted copy of the image, and theme
            // must not be null here.
            if (theme.equals("theme_light")) {
                holder.photoView.setImageDrawable(drawable);
            } else {
                holder.photoView.setImageDrawable(ImageUtils.invert(drawable));
            }

            if (isPortrait) {

                // Portrait honours fit-screen by choosing between stretching (FIT_XY) and centring
                // (FIT_CENTER), while landscape always stretches. Each branch applies its own
                // vertical scale from the QuranType.
                holder.photoView.setScaleY(quranType.getPortraitScaleY());

                if (fitScreen) {
                    holder.photoView.setAdjustViewBounds(true);
                    holder.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    holder.photoView.setAdjustViewBounds(false);
                    holder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }

            } else {
                holder.photoView.setScaleY(quranType.getLandscapeScaleY());
                holder.photoView.setAdjustViewBounds(true);
                holder.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            holder.photoView.setZoomTransitionDuration(500);
            // The zoom levels must stay ordered, with minimum 1 ≤ medium 2.5 ≤ maximum 5.
            holder.photoView.setMinimumScale(1f);
            holder.photoView.setMaximumScale(5f);
            holder.photoView.setMediumScale(2.5f);

        } catch (Exception e) {
            e.printStackTrace();
            holder.photoView.setImageDrawable(null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            holder.photoView.setImageDrawable(null);
        }

        // The click listener is set outside the try, so taps still toggle the bars even when the
        // image failed to load.
        holder.photoView.setOnClickListener(view -> quranPageDetailsActivity.showHideStatusToolNav());
    }

    /**
     * Builds the image path from the page number plus an extension looked up per page. For page 5
     * of bundled type T, the path is "images/quran/T/pages/q_5" followed by that extension.
     */
    private Drawable getDrawable(int pageNumber) throws IOException {
        Drawable drawable;

        if (quranType.isExistsOnAssets()) {

            String type = quranType.getType();
            String extension = QuranUtils.getAssetsExtension(type, pageNumber);
            // Try-with-resources closes the asset stream even if decoding throws, and an
            // IOException from open propagates to the caller.
            try (InputStream stream = activity.getAssets().open("images/quran/" + type + "/pages/q_" + pageNumber + extension)) {
                drawable = Drawable.createFromStream(stream, null);
            }

        } else {

            String extension = QuranUtils.getFileExtension(quranType.getDestinationFolder(), pageNumber);
            // The destination folder is joined to "q_" with no separator added, so it must already
            // end with one.
            drawable = Drawable.createFromPath(quranType.getDestinationFolder() + "q_" + pageNumber + extension);

        }

        return drawable;
    }

    @Override
    public int getItemCount() {
        return pageList.size();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // The label is the list position plus one, not the value stored in pageList. For example,
        // position 0 shows "1" in localized digits.
        return LanguageUtils.getNumericDigits((position + 1));
    }

    /**
     * Caches the row's views once per inflation, so binding skips repeated lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layoutPage;
        private PhotoView photoView;
        private AppCompatTextView tvJuz;
        private AppCompatTextView tvSurah;
        private AppCompatTextView tvPage;

        private MyViewHolder(View itemView) {
            super(itemView);

            layoutPage = itemView.findViewById(R.id.layoutPage);
            photoView = itemView.findViewById(R.id.photoView);
            tvJuz = itemView.findViewById(R.id.tvJuz);
            tvSurah = itemView.findViewById(R.id.tvSurah);
            tvPage = itemView.findViewById(R.id.tvPage);

        }
    }
}
