/*
 * Builds one ViewPager page per sura in the given list. Each page inflates a recycler view, loads
 * that sura's verses from DatabaseAccessor on the calling thread, and scrolls to a start position
 * chosen by static Constants flags. The detailsListAdapter and recyclerView fields are overwritten
 * by every page that is built, so loadListViewComponents must run before setRecyclerView.
 * getDetailsListAdapter and setFastScrollToLeft act on the page built last. When saving is
 * enabled, a scroll listener writes each page's first visible verse to preferences, and the resume
 * branch reads it back later.
 */
package com.sylalor.quran_bangla;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.sylalor.necessary.db.DatabaseAccessor;
import com.sylalor.necessary.utils.Constants;
import com.sylalor.necessary.utils.LLManagerTop;
import com.sylalor.necessary.utils.Utils;
import com.sylalor.quran_bangla.model.QuranDetails;
import com.sylalor.quran_bangla.model.QuranSuras;
import com.elmeria.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    private FastScrollRecyclerView recyclerView;
    private Activity context;
    private ArrayList<QuranSuras> quranSurasArrayList;
    private DetailsListAdapter detailsListAdapter;

    ViewPagerAdapter(Activity context, ArrayList<QuranSuras> quranSurasArrayList) {
        this.context = context;
        this.quranSurasArrayList = quranSurasArrayList;
    }

    @Override
    public int getCount() {
        return quranSurasArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        assert inflater != null;
        View view = inflater.inflate(R.layout.pager_container, container, false);

        // The database id is 115 minus the sura id, so sura_id "1" loads the verses stored under
        // "114".
        String verseSuraId = String.valueOf(115 - Integer.parseInt(quranSurasArrayList.get(position).getSura_id()));
        final String sid = quranSurasArrayList.get(position).getSura_id();

        recyclerView = view.findViewById(R.id.recyclerView);
        final LLManagerTop layoutManager = new LLManagerTop(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setScrollbarToLeft(true);

        // An empty "normal" preference gives the styled background; any other value gives the
        // normal one.
        if (Utils.getString(context, "normal").equals(""))
            recyclerView.setBackgroundColor(Utils.getActualColor(R.color.bg_color_styled));
        else
            recyclerView.setBackgroundColor(Utils.getActualColor(R.color.bg_color_normal));

        loadListViewComponents(verseSuraId);

        setRecyclerView(recyclerView, layoutManager, sid);
        container.addView(view);
        return view;
    }

    /**
     * Runs the verse query in the background and attaches the adapter in onPostExecute on the main
     * thread. It writes the same shared detailsListAdapter field.
     */
    private class LoaderRV extends AsyncTask<Void, String, String> {

        private RecyclerView recyclerView;
        private LLManagerTop layoutManager;
        private String sura_id;
        private String sid;

        LoaderRV(RecyclerView recyclerView, LLManagerTop layoutManager, String sura_id, String sid) {
            this.recyclerView = recyclerView;
            this.layoutManager = layoutManager;
            this.sura_id = sura_id;
            this.sid = sid;
        }

        @Override
        protected String doInBackground(Void... params) {
            loadListViewComponents(sura_id);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            setRecyclerView(recyclerView, layoutManager, sid);
        }
    }

    private void loadListViewComponents(String verseSuraId) {
        ArrayList<QuranDetails> quranSurasDetail = DatabaseAccessor.getAllVersesBySuraId(verseSuraId);
        detailsListAdapter = new DetailsListAdapter(context, quranSurasDetail, verseSuraId);
    }

    private void setRecyclerView(RecyclerView recyclerView, LLManagerTop layoutManager, String sid) {
        Log.d("DREG_SURA_ID", "sura: " + sid);
        recyclerView.setAdapter(detailsListAdapter);

        // Branches are checked in priority order: resume, search, first load, then SCROLL_TO.
        // Resume also needs the "isSaved" preference and consumes FROM_RESUME.
        if (Constants.FROM_RESUME && Utils.getBoolean(context, "isSaved")) {
            Log.d("DREG_RESUME", "FROM_RESUME: " + Constants.FROM_RESUME + ", isSaved: " + Utils.getBoolean(context, "isSaved"));
            Constants.FROM_RESUME = false;

            int position = Utils.getInt(context, sid + "POSLISTVIEW");
            Log.d("DREG_SURA_ID_POS", sid + " position: " + position);
            recyclerView.scrollToPosition(position);
        } else if (Constants.IS_FROM_SEARCH) {
            Constants.IS_FROM_SEARCH = false;
            // SELECTED_AYAT counts from 1, so ayat 7 scrolls to index 6; the search flag is
            // cleared so later pages skip this branch.
            recyclerView.scrollToPosition(Constants.SELECTED_AYAT - 1);
        } else if (Constants.isFirst) {
            recyclerView.scrollToPosition(Constants.INITIAL_SELECTION);
            // INITIAL_SELECTION is reset to 0 but isFirst stays set, so later pages in this branch
            // scroll to the top.
            Constants.INITIAL_SELECTION = 0;
        } else {
            recyclerView.scrollToPosition(Constants.SCROLL_TO);
        }

        // Every scroll event saves the position under sid + "POSLISTVIEW", for example
        // "3POSLISTVIEW". The resume branch above reads that key.
        if (Utils.getBoolean(context, "isSaved")) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    saveRecyclerPosition(recyclerView, layoutManager, Integer.parseInt(sid));
                }
            });
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager rebuild every page on notifyDataSetChanged, so each
        // page's verses and scroll position are set again.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem returns the page view itself as its key, which is why isViewFromObject
        // compares by identity and this cast holds.
        container.removeView((View) object);
    }

    private void saveRecyclerPosition(final RecyclerView rv, final LLManagerTop rvManager, final int sid) {
        Log.d("DREG_SURA_ID", "sura: " + sid);
        if (rvManager != null) {
            // Reading the first visible item in a posted task runs after the current scroll and
            // layout have been handled.
            rv.post(() -> {
                int pos = rvManager.findFirstVisibleItemPosition();
                Log.d("DREG_SURA_ID_POS", sid + " position: " + pos);
                Utils.putInt(context, sid + "POSLISTVIEW", pos);
            });
        }
    }

    private void restoreRecyclerView(LLManagerTop layoutManager, int pos) {
        if (layoutManager != null) {
            layoutManager.scrollToPosition(pos);
        }
    }

    DetailsListAdapter getDetailsListAdapter() {
        return detailsListAdapter;
    }

    public void setFastScrollToLeft() {
        // This affects only the recycler view of the page built last.
        recyclerView.setScrollbarToLeft(true);
    }
}
