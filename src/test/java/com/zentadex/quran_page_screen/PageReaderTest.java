package com.zentadex.quran_page_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.sylalor.AppFlow;
import com.sylalor.prayerTimes.FirstActivity;
import com.sylalor.quran_bangla.R;
import com.zentadex.first_screen.PagesAdapter;
import com.zentadex.first_screen.QuranPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job K: the page reader opened from the page-Quran hub (shipped type hafizi, 5 pages). */
@RunWith(RobolectricTestRunner.class)
public class PageReaderTest {

    private QuranPageActivity hub;

    private static RecyclerView list(View v, Class<?> adapter) {
        if (v instanceof RecyclerView && adapter.isInstance(((RecyclerView) v).getAdapter())) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) v).getChildAt(i), adapter);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Home, page-Quran tile, Pages tab, then the row of the page. */
    private QuranPageDetailsActivity openPage(int page) throws Exception {
        FirstActivity home = AppFlow.home();
        home.findViewById(R.id.layoutHafizi).performClick();
        hub = (QuranPageActivity) AppFlow.waitForNext(home);
        AppFlow.idle();
        ((ViewPager) hub.findViewById(R.id.viewPager)).setCurrentItem(0);
        AppFlow.idle();
        RecyclerView pages = list(hub.findViewById(R.id.viewPager), PagesAdapter.class);
        pages.findViewHolderForAdapterPosition(page - 2).itemView.performClick();
        return (QuranPageDetailsActivity) AppFlow.waitForNext(hub);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(QuranPageDetailsActivity reader, int id) {
        return text(reader.getWindow().getDecorView(), id);
    }

    private static void menu(QuranPageDetailsActivity reader, int id) throws Exception {
        ((Toolbar) reader.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        AppFlow.idle();
    }

    private static void tapRow(RecyclerView rv, int position) throws Exception {
        rv.scrollToPosition(position);
        AppFlow.idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppFlow.idle();
    }

    @Test
    public void opensAtPageSwipesAndGoesToPage() throws Exception {
        QuranPageDetailsActivity reader = openPage(3);
        assertEquals("৩", text(reader, R.id.toolbar_title));
        assertTrue(text(reader, R.id.toolbar_surah).startsWith("সূরা ১২, সূরা ১৩"));
        assertEquals("পারা: ১৯", text(reader, R.id.toolbar_para));

        // Pages run right to left: a drag to the right brings the next page.
        RecyclerView pager = reader.findViewById(R.id.recycler_view);
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50 + i * 20, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 250, y, 0));
        AppFlow.idle();
        assertEquals("৪", text(reader, R.id.toolbar_title));
        assertTrue(text(reader, R.id.toolbar_surah).startsWith("সূরা ২৭, "));
        assertEquals("পারা: ২৬", text(reader, R.id.toolbar_para));

        menu(reader, R.id.action_find_page);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.etPageNo);
        TextView preview = dialog.findViewById(R.id.tvTitle);
        dialog.findViewById(R.id.searchButton).performClick();
        assertEquals("Please select a valid range", ShadowToast.getTextOfLatestToast());
        field.getText().append("6");
        assertEquals("", field.getText().toString());
        field.getText().append("1");
        field.getText().append("0");
        assertEquals("1", field.getText().toString());
        assertEquals(View.GONE, preview.getVisibility());
        // Typing over the selected number judges the number it makes.
        field.getText().replace(0, 1, "5");
        assertEquals("5", field.getText().toString());
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertTrue(preview.getText().toString().endsWith("আন-নাস\nপারা: ৩০"));
        dialog.findViewById(R.id.searchButton).performClick();
        AppFlow.idle();
        assertFalse(dialog.isShowing());
        assertEquals("৫", text(reader, R.id.toolbar_title));
    }

    @Test
    public void bookmarkAndDrawerListsMoveTheReaderAndPageIsRemembered() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        QuranPageDetailsActivity reader = openPage(4);
        menu(reader, R.id.action_bookmark);
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast());
        assertEquals("|3|", prefs.getString("key_bookmark_hafizi", null));

        DrawerLayout drawer = reader.findViewById(R.id.drawer_layout);
        View left = reader.findViewById(R.id.content_left);
        drawer.openDrawer(left);
        AppFlow.idle();
        RecyclerView surahs = reader.findViewById(R.id.rvSurah);
        tapRow(surahs, 113);
        assertFalse(drawer.isDrawerOpen(left));
        assertEquals("৫", text(reader, R.id.toolbar_title));
        assertTrue(text(reader, R.id.toolbar_surah).endsWith("আল-ফালাক, আন-নাস"));

        drawer.openDrawer(left);
        reader.findViewById(R.id.tvBookmark).performClick();
        AppFlow.idle();
        RecyclerView bookmarks = reader.findViewById(R.id.rvBookmark);
        assertEquals(1, bookmarks.getAdapter().getItemCount());
        View row = bookmarks.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("৪", text(row, R.id.tvPageNo));
        assertEquals("পারা: ২৬", text(row, R.id.tvParaNo));
        tapRow(bookmarks, 0);
        assertEquals("৪", text(reader, R.id.toolbar_title));

        // Toggled again the bookmark is removed, from the key and from the drawer's list.
        menu(reader, R.id.action_bookmark);
        assertEquals("Bookmark Removed", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString("key_bookmark_hafizi", null));
        assertEquals(0, ((RecyclerView) reader.findViewById(R.id.rvBookmark)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.layoutEmpty).getVisibility());

        // Leaving saves the page shown; the hub's last-read card reopens the reader there.
        drawer.openDrawer(left);
        reader.findViewById(R.id.tvSura).performClick();
        tapRow(surahs, 113);
        reader.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader);
        assertEquals(5, prefs.getInt("key_quran_page_hafizi", 0));
        hub.findViewById(R.id.linItemView).performClick();
        QuranPageDetailsActivity again = (QuranPageDetailsActivity) AppFlow.waitForNext(hub);
        assertEquals("৫", text(again, R.id.toolbar_title));
    }
}
