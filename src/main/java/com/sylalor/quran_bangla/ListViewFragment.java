/*
 * Shows the same sura list as a fast-scrolling ListView and selects the saved row as soon as the
 * adapter is set. A tap opens the sura's pager through QuranActivity and then stops any audio held
 * by DetailsListAdapter. As with the grid fragment, the static listView and listViewAdapter point
 * at the most recently created instance.
 */
package com.sylalor.quran_bangla;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.sylalor.necessary.utils.Constants;
import com.sylalor.necessary.utils.Utils;

import java.util.ArrayList;

public class ListViewFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static ListView listView;
    public static ListViewAdapter listViewAdapter;

    public ListViewFragment() {
    }

    /**
     * Clears IS_BISMILLAH, then stops and releases the shared player and sets it to null so later
     * null checks see no player. It also resets the play icon. Any exception is printed and
     * swallowed, so the caller always goes on.
     */
    private static void stopPlaying() {
        Constants.IS_BISMILLAH = false;
        try {
            if (DetailsListAdapter.mp != null) {
                DetailsListAdapter.mp.stop();
                DetailsListAdapter.mp.release();
                DetailsListAdapter.mp = null;
                QuranActivity.ivPlay.setImageResource(R.mipmap.ic_play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (QuranActivity.quranSuras == null || QuranActivity.quranSuras.size() == 0)
            QuranActivity.prepareListData();

        View view = inflater.inflate(R.layout.list_layout, container, false);
        listView = view.findViewById(R.id.listView);
        listView.setFastScrollEnabled(true);

        ArrayList<String> sections = Utils.getSections(QuranActivity.quranSuras.size());
        listViewAdapter = new ListViewAdapter(getActivity(), QuranActivity.quranSuras, sections);
        listView.setAdapter(listViewAdapter);

        if (Utils.getMyInt(getActivity(), "LASTLISTVIEW") != -1) {
            // Here the row is the stored value minus 2, so a stored 10 selects row 8, with no
            // special case for small values.
            listView.setSelection(Utils.getInt(getActivity(), "LASTLISTVIEW") - 2);
        }
        listView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String suraId = view.findViewById(R.id.tvSuraName).getTag().toString();
        // Same match rule as the grid fragment: a stored 110 flags sura id 4 so the pager resumes
        // at its saved verse.
        if (Integer.parseInt(suraId) - 1 == 113 - Utils.getInt(getActivity(), "LASTLISTVIEW"))
            Constants.FROM_RESUME = true;

        QuranActivity.getInstance().loadViewPagerFragment(suraId);
        // Playback is stopped after the pager is requested, so the icon reset in stopPlaying
        // happens after that call.
        stopPlaying();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        listViewAdapter.notifyDataSetChanged();
    }
}
