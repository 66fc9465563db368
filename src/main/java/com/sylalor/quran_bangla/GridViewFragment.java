/*
 * Shows the sura list from the shared QuranActivity.quranSuras, filling it first if it is empty,
 * in a fast-scrolling ListView. It restores a saved row from the "LASTLISTVIEW" preference and, on
 * a tap, passes the tapped sura id to QuranActivity.loadViewPagerFragment. The view and adapter
 * are held in static fields, so each onCreateView replaces what other code reaches through them.
 */
package com.sylalor.quran_bangla;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.sylalor.necessary.utils.Constants;
import com.sylalor.necessary.utils.Utils;

import java.util.ArrayList;

public class GridViewFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static ListView gridView;
    public static GridViewAdapter gridViewAdapter;

    private int mPreviousVisibleItem;
    private View toolBarArea;

    public GridViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The sura list is static on QuranActivity, so a recreated fragment reuses it and only
        // builds it when it is null or empty.
        if (QuranActivity.quranSuras == null || QuranActivity.quranSuras.size() == 0)
            QuranActivity.prepareListData();

        View view = inflater.inflate(R.layout.grid_layout, container, false);
        gridView = view.findViewById(R.id.gridView);
        gridView.setFastScrollEnabled(true);

        ArrayList<String> sections = Utils.getSections(QuranActivity.quranSuras.size());
        gridViewAdapter = new GridViewAdapter(getActivity(), QuranActivity.quranSuras, sections);
        gridView.setAdapter(gridViewAdapter);

        if (Utils.getMyInt(getActivity(), "LASTLISTVIEW") != -1) {
            // The selection runs in a later Handler message, not during inflation. A stored 0 or 1
            // selects row 0; any other value n selects row n - 1, so 5 selects row 4.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Utils.getMyInt(getActivity(), "LASTLISTVIEW") != 0 && Utils.getMyInt(getActivity(), "LASTLISTVIEW") != 1) {
                        gridView.setSelection(Utils.getInt(getActivity(), "LASTLISTVIEW") - 1);
                    } else {
                        gridView.setSelection(0);
                    }
                }
            }, 1);
        }

        gridView.setOnItemClickListener(this);

        return view;
    }

    private void setUiVisibilityKitKat(boolean visible) {
    }

    private void animateToolBar(final boolean show) {
        // Hiding moves the toolbar up by its own height and showing moves it back to 0, over 250
        // ms.
        toolBarArea.animate().translationY(show ? 0 : -toolBarArea.getHeight()).setDuration(250).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The sura id comes from the tag on the row's tvSuraName view, not from the row position.
        String suraId = view.findViewById(R.id.tvSuraName).getTag().toString();
        // FROM_RESUME is set when id - 1 equals 113 minus the stored value, so a stored 110
        // matches sura id 4. ViewPagerAdapter then scrolls to that sura's saved verse.
        if (Integer.parseInt(suraId) - 1 == 113 - Utils.getInt(getActivity(), "LASTLISTVIEW"))
            Constants.FROM_RESUME = true;

        QuranActivity.getInstance().loadViewPagerFragment(suraId);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        gridViewAdapter.notifyDataSetChanged();
    }
}
