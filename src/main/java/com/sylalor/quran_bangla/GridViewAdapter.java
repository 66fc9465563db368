/*
 * Binds a list of QuranSuras to index rows, and inflates the row layout only when no view can be
 * reused. Each row shows the sura number in Bangla digits and its name. When the layout has an
 * Arabic name view, the Bangla name is prefixed with the sura string. Section and position indexes
 * map one to one, clamped to the ends of the lists.
 */
package com.sylalor.quran_bangla;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sylalor.necessary.utils.Utils;
import com.sylalor.quran_bangla.model.QuranSuras;

import java.util.ArrayList;

/**
 * Rows of the sura index: number, Bangla name and Arabic name. The name is tagged with the
 * reversed id (115 - sura) that the pager takes. The fast-scroll bubble shows the row's number.
 * A row layout without the Arabic name shows the Bangla name alone.
 */
public class GridViewAdapter extends BaseAdapter implements SectionIndexer {

    private final Activity activity;
    private final ArrayList<QuranSuras> quranSuras;
    private final ArrayList<String> sections;
    private final int rowLayout;

    GridViewAdapter(Activity activity, ArrayList<QuranSuras> quranSuras, ArrayList<String> sections) {
        this(activity, quranSuras, sections, R.layout.sura_grid_row);
    }

    GridViewAdapter(Activity activity, ArrayList<QuranSuras> quranSuras, ArrayList<String> sections, int rowLayout) {
        this.activity = activity;
        this.quranSuras = quranSuras;
        this.sections = sections;
        this.rowLayout = rowLayout;
    }

    @Override
    public int getCount() {
        return quranSuras.size();
    }

    @Override
    public Object getItem(int position) {
        return quranSuras.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false, so the parent supplies the layout params while the list adds
            // the view itself.
            convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        }
        QuranSuras sura = quranSuras.get(position);
        TextView tvSuraNo = convertView.findViewById(R.id.tvSuraNo);
        TextView tvSuraName = convertView.findViewById(R.id.tvSuraName);
        // null in a row layout that has no Arabic name view, which selects the plain-name branch
        // below.
        TextView tvSuraNameAr = convertView.findViewById(R.id.tvSuraNameAr);

        Utils.setMyBanglaText(tvSuraNo, Utils.getBanglaNumber(sura.getSura_id()));
        if (tvSuraNameAr == null) {
            Utils.setMyBanglaText(tvSuraName, sura.getSuraName().trim());
        } else {
            Utils.setMyBanglaText(tvSuraName, activity.getString(R.string.sura) + " " + sura.getSuraName().trim());
            tvSuraNameAr.setText(sura.getSura_name_ar());
        }
        // Sura 1 is tagged "114" and sura 114 is tagged "1"; the sura id must be numeric or
        // parseInt throws.
        tvSuraName.setTag(String.valueOf(115 - Integer.parseInt(sura.getSura_id())));
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // Builds a new array from the section list on each call.
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // With 10 rows, section 15 maps to row 9; an empty list gives min(15, -1) = -1, which max
        // raises to 0.
        return Math.max(0, Math.min(sectionIndex, getCount() - 1));
    }

    @Override
    public int getSectionForPosition(int position) {
        // A position past the last section maps to the last section; with no sections the result
        // is 0.
        return Math.max(0, Math.min(position, sections.size() - 1));
    }
}
