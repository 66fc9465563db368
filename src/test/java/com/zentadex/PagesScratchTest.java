package com.zentadex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.photoview.PhotoView;
import com.sylalor.quran_bangla.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.zentadex.model.QuranType;
import com.zentadex.quran_page_screen.QuranPageDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesScratchTest {
    @Test
    public void reader() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        String theme = System.getProperty("pagesTheme", "theme_light");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("key_quran_total_page", 5).putString("key_quran_type", "hafizi")
                .putString("key_theme", theme).putInt("key_quran_page_hafizi", 3).commit();
        com.zentadex.necessary.db.DatabaseAccessor.initDB(app);
        com.sylalor.necessary.db.DatabaseHelper.manageDatabase(app);
        com.zentadex.necessary.utility.Utils.setBU();
        com.zentadex.necessary.utility.language.LanguageUtils.setLocalizedQuranString();
        com.zentadex.necessary.utility.Constants.QURAN_SURAH_LIST = com.zentadex.necessary.db.DatabaseAccessor.getAllSuras();
        com.zentadex.necessary.utility.Constants.QURAN_JUZ_LIST = com.zentadex.necessary.db.DatabaseAccessor.getAllJuz();
        for (com.zentadex.model.QuranSurah q : com.zentadex.necessary.utility.Constants.QURAN_SURAH_LIST) if (q.getSuraMeaning() == null) q.setSura_meaning("-");
        Intent i = new Intent(app, QuranPageDetailsActivity.class);
        i.putParcelableArrayListExtra("key_quran_surahs", com.zentadex.necessary.utility.Constants.QURAN_SURAH_LIST);
        i.putParcelableArrayListExtra("key_quran_juzs", com.zentadex.necessary.utility.Constants.QURAN_JUZ_LIST);
        i.putExtra("key_quran_type", com.zentadex.necessary.db.DatabaseAccessor.getSingleQuranType("hafizi"));
        QuranPageDetailsActivity a = Robolectric.buildActivity(QuranPageDetailsActivity.class, i).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View root = a.getWindow().getDecorView();

        RecyclerView rv = a.findViewById(R.id.recycler_view);
        System.out.println("items " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount()
                + " title " + ((TextView) a.findViewById(R.id.toolbar_title)).getText()
                + " toolbar vis " + a.findViewById(R.id.toolbar).getVisibility());
        for (int c = 0; c < rv.getChildCount(); c++) {
            View ch = rv.getChildAt(c);
            PhotoView pv = ch.findViewById(R.id.photoView);
            System.out.println(" child pos " + rv.getChildAdapterPosition(ch) + " " + ch.getLeft() + "," + ch.getTop() + " " + ch.getWidth() + "x" + ch.getHeight() + " pv " + pv.getWidth() + "x" + pv.getHeight() + " d=" + pv.getDrawable() + " m=" + pv.getImageMatrix());
        }
        shot(root, "target/pages-1.png");
        // double tap on visible page
        View ch = rv.getChildAt(0);
        PhotoView pv = ch.findViewById(R.id.photoView);
        long t0 = SystemClock.uptimeMillis();
        pv.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        pv.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 30, MotionEvent.ACTION_UP, 100, 200, 0));
        pv.dispatchTouchEvent(MotionEvent.obtain(t0 + 120, t0 + 120, MotionEvent.ACTION_DOWN, 100, 200, 0));
        pv.dispatchTouchEvent(MotionEvent.obtain(t0 + 120, t0 + 150, MotionEvent.ACTION_UP, 100, 200, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("after double tap m=" + pv.getImageMatrix());
        // menu
        org.robolectric.fakes.RoboMenuItem bm = new org.robolectric.fakes.RoboMenuItem(R.id.action_bookmark);
        a.onCreateOptionsMenu(new org.robolectric.fakes.RoboMenu(a));
        a.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        System.out.println("pref bookmark before " + PreferenceManager.getDefaultSharedPreferences(app).getAll());
        Shadows.shadowOf(a).clickMenuItem(R.id.action_bookmark);
        System.out.println("pref bookmark after " + PreferenceManager.getDefaultSharedPreferences(app).getString("key_bookmark_hafizi", null));
        Shadows.shadowOf(a).clickMenuItem(R.id.action_find_page);
        ShadowLooper.idleMainLooper();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d + " title " + ((TextView) d.findViewById(R.id.tvChangeTranslator)).getText() + " outof " + ((TextView) d.findViewById(R.id.outof)).getText());
        ((TextView) d.findViewById(R.id.etPageNo)).setText("5");
        System.out.println("preview " + ((TextView) d.findViewById(R.id.tvTitle)).getText());
        d.findViewById(R.id.searchButton).performClick();
        ShadowLooper.idleMainLooper();

        System.out.println("after find: first child pos " + rv.getChildAdapterPosition(rv.getChildAt(0)));
        // seek bar
        IndicatorSeekBar sb = null;
        android.view.ViewGroup rl = a.findViewById(R.id.relativeLayout);
        for (int c = 0; c < rl.getChildCount(); c++) if (rl.getChildAt(c) instanceof IndicatorSeekBar) sb = (IndicatorSeekBar) rl.getChildAt(c);
        System.out.println("seekbar " + sb.getLeft() + "," + sb.getTop() + " " + sb.getWidth() + "x" + sb.getHeight() + " progress " + sb.getProgress() + " vis " + sb.getVisibility());
        {
            float x = 15, y = sb.getHeight() / 2f; long t = SystemClock.uptimeMillis();
            sb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            sb.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 280, y, 0));
            System.out.println("during drag progress " + sb.getProgress() + " title " + ((TextView) a.findViewById(R.id.toolbar_title)).getText() + " toast " + ((TextView) a.findViewById(R.id.tvPageNo)).getText() + "/" + ((TextView) a.findViewById(R.id.tvOutOf)).getText() + " vis " + a.findViewById(R.id.toastLayout).getVisibility());
            sb.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 280, y, 0));
            ShadowLooper.idleMainLooper();
            System.out.println("after drag first child pos " + rv.getChildAdapterPosition(rv.getChildAt(0)) + " title " + ((TextView) a.findViewById(R.id.toolbar_title)).getText());
        }
        // Open drawer
        androidx.drawerlayout.widget.DrawerLayout dl = a.findViewById(R.id.drawer_layout);
        dl.openDrawer(a.findViewById(R.id.content_left));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        RecyclerView rs = a.findViewById(R.id.rvSurah);
        System.out.println("surah list " + (rs == null ? null : rs.getAdapter().getItemCount() + " children " + rs.getChildCount()));
        System.out.println("drawer margin " + ((android.view.ViewGroup.MarginLayoutParams) a.findViewById(R.id.content_left).getLayoutParams()).topMargin + " toolbar " + a.findViewById(R.id.toolbar).getVisibility() + " h " + a.findViewById(R.id.toolbar).getHeight() + " status " + a.findViewById(R.id.status_bg).getHeight() + " nav " + a.findViewById(R.id.nav_bg).getHeight());
        shot(root, "target/pages-2.png");
        dl.closeDrawers();
        android.content.res.Configuration cfg = new android.content.res.Configuration(a.getResources().getConfiguration());
        cfg.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        a.onConfigurationChanged(cfg);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("land orientation " + ((androidx.recyclerview.widget.LinearLayoutManager) rv.getLayoutManager()).getOrientation() + " seek vis " + sb.getVisibility() + " child " + rv.getChildCount() + " h " + (rv.getChildCount() > 0 ? rv.getChildAt(0).getHeight() + " first pos " + rv.getChildAdapterPosition(rv.getChildAt(0)) : ""));
        shot(root, "target/pages-3.png");
    }

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void shot(View root, String f) throws Exception {
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
