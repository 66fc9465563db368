package com.zentadex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylalor.quran_bangla.R;
import com.zentadex.first_screen.QuranPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HubScratchTest {
    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(ind + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
    static void shot(View root, String f) throws Exception {
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); org.robolectric.android.util.concurrent.PausedExecutorService.class.getName(); }
        Robolectric.flushBackgroundThreadScheduler();
        ShadowLooper.idleMainLooper();
    }
    @Test
    public void hub() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        com.zentadex.necessary.db.DatabaseAccessor.initDB(app);
        com.sylalor.necessary.db.DatabaseHelper.manageDatabase(app);
        com.zentadex.necessary.utility.Constants.QURAN_SURAH_LIST = com.zentadex.necessary.db.DatabaseAccessor.getAllSuras();
        for (com.zentadex.model.QuranSurah q : com.zentadex.necessary.utility.Constants.QURAN_SURAH_LIST) if (q.getSuraMeaning() == null) q.setSura_meaning("-");
        QuranPageActivity a = Robolectric.buildActivity(QuranPageActivity.class).setup().visible().get();
        settle();
        View root = a.getWindow().getDecorView();
        dump(root, "");
        shot(root, "/tmp/hub-1.png");
        // dismiss any first-run dialog and look at surah tab
        a.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_night_mode));
        settle();
        shot(root, "/tmp/hub-dark.png");
        a.initSettingsDialog();
        settle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        a.loadQuranActivity(3);
        settle();
        System.out.println("next " + Shadows.shadowOf(a).getNextStartedActivity());
    }
}
