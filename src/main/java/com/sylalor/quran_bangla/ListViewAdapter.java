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
 * Compact rows of the sura list in the side drawer: number and Bangla name. The name is tagged
 * with the reversed id (115 - sura) that the pager takes. The fast-scroll bubble shows the row's
 * number.
 */
public class ListViewAdapter extends BaseAdapter implements SectionIndexer {

    private final Activity activity;
    private final ArrayList<QuranSuras> quranSuras;
    private final ArrayList<String> selections;

    ListViewAdapter(Activity activity, ArrayList<QuranSuras> quranSuras, ArrayList<String> selections) {
        this.activity = activity;
        this.quranSuras = quranSuras;
        this.selections = selections;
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
            convertView = activity.getLayoutInflater().inflate(R.layout.sura_list_row, parent, false);
        }
        QuranSuras sura = quranSuras.get(position);
        TextView tvSuraNo = convertView.findViewById(R.id.tvSuraNo);
        TextView tvSuraName = convertView.findViewById(R.id.tvSuraName);

        Utils.setMyBanglaText(tvSuraNo, Utils.getBanglaNumber(sura.getSura_id()));
        Utils.setMyBanglaText(tvSuraName, sura.getSuraName().trim());
        tvSuraName.setTag(String.valueOf(115 - Integer.parseInt(sura.getSura_id())));
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return selections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return Math.max(0, Math.min(sectionIndex, getCount() - 1));
    }

    @Override
    public int getSectionForPosition(int position) {
        return Math.max(0, Math.min(position, selections.size() - 1));
    }
}
