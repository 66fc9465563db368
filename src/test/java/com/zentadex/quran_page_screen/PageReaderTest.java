/*
 * Exercises the page reader opened from the hafizi page hub under Robolectric with native
 * graphics, so pages can be drawn and their image matrices and pixels read. Tests reach the reader
 * the way a user does, through openPage (home tile, then hub) or fromHub, and keep the hub in a
 * field so later steps can go back to it. Helpers build MotionEvents by hand for swipes, taps and
 * pinches, read each page's PhotoView matrix and draw views into bitmaps. The checked state lives
 * in toolbar texts shown in Bengali digits, in toasts and in default shared preferences such as
 * key_bookmark_hafizi, key_quran_page_hafizi and fit_screen.
 */
package com.zentadex.quran_page_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.photoview.PhotoView;
import com.sylalor.AppFlow;
import com.sylalor.prayerTimes.FirstActivity;
import com.sylalor.quran_bangla.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.zentadex.first_screen.PagesAdapter;
import com.zentadex.first_screen.QuranPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The page reader opened from the page-Quran hub (shipped type hafizi, 5 pages). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pages are drawn to read their pixels
public class PageReaderTest {

    /**
     * Set by openPage and used later to go back to the hub: for night mode, for the last-read card
     * and to reopen the reader through fromHub.
     */
    private QuranPageActivity hub;

    /**
     * Depth-first search of the view tree for the first RecyclerView whose adapter is an instance
     * of the given class, or null when none is found; the Pages list is reached only through the
     * ViewPager's children.
     */
    private static RecyclerView list(View v, Class<?> adapter) {
        if (v instanceof RecyclerView && adapter.isInstance(((RecyclerView) v).getAdapter())) {
            return (RecyclerView) v;
        }
        // A view that is not a ViewGroup fails the loop condition at once and falls through to
        // null.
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
        // openPage also sets the hub field, so fromHub must never be called before it.
        FirstActivity home = AppFlow.home();
        home.findViewById(R.id.layoutHafizi).performClick();
        hub = (QuranPageActivity) AppFlow.waitForNext(home);
        return fromHub(page);
    }

    private QuranPageDetailsActivity fromHub(int page) throws Exception {
        // Idled before and after switching the ViewPager to item 0, the Pages tab, so its list is
        // laid out before the search.
        AppFlow.idle();
        ((ViewPager) hub.findViewById(R.id.viewPager)).setCurrentItem(0);
        AppFlow.idle();
        RecyclerView pages = list(hub.findViewById(R.id.viewPager), PagesAdapter.class);
        // The row of page p sits at adapter position p - 2, so the list's first row is page 2;
        // page 3 is row 1.
        pages.findViewHolderForAdapterPosition(page - 2).itemView.performClick();
        return (QuranPageDetailsActivity) AppFlow.waitForNext(hub);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(QuranPageDetailsActivity reader, int id) {
        // Searching from the decor view finds toolbar texts as well as content views.
        return text(reader.getWindow().getDecorView(), id);
    }

    /**
     * Runs the toolbar action as if chosen from the menu, then idles so its toast, dialog or
     * preference write has landed before the caller checks it.
     */
    private static void menu(QuranPageDetailsActivity reader, int id) throws Exception {
        ((Toolbar) reader.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        AppFlow.idle();
    }

    private static void tapRow(RecyclerView rv, int position) throws Exception {
        // Scrolling first is needed because findViewHolderForAdapterPosition gives null for a row
        // that is not laid out, such as surah row 113.
        rv.scrollToPosition(position);
        AppFlow.idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppFlow.idle();
    }

    @Test
    public void opensAtPageSwipesAndGoesToPage() throws Exception {
        QuranPageDetailsActivity reader = openPage(3);
        // The toolbar title is the page number in Bengali digits: page 3 shows ৩.
        assertEquals("৩", text(reader, R.id.toolbar_title));
        assertTrue(text(reader, R.id.toolbar_surah).startsWith("সূরা ১২, সূরা ১৩"));
        assertEquals("পারা: ১৯", text(reader, R.id.toolbar_para));

        // Pages run right to left: a drag to the right brings the next page.
        RecyclerView pager = reader.findViewById(R.id.recycler_view);
        // One finger drags at mid height from x 50 to x 250 in ten steps of 20 px over 110 ms.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50 + i * 20, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 250, y, 0));
        AppFlow.idle();
        // The reader now shows page 4, with that page's surahs and para.
        assertEquals("৪", text(reader, R.id.toolbar_title));
        assertTrue(text(reader, R.id.toolbar_surah).startsWith("সূরা ২৭, "));
        assertEquals("পারা: ২৬", text(reader, R.id.toolbar_para));

        menu(reader, R.id.action_find_page);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.etPageNo);
        TextView preview = dialog.findViewById(R.id.tvTitle);
        // Searching with the field empty is refused with a toast and the dialog stays open.
        dialog.findViewById(R.id.searchButton).performClick();
        assertEquals("Please select a valid range", ShadowToast.getTextOfLatestToast());
        // The field drops any digit that would make a number past the five pages: 6 alone is
        // dropped, and after 1 a 0 would make 10, so it is dropped as well.
        field.getText().append("6");
        assertEquals("", field.getText().toString());
        field.getText().append("1");
        field.getText().append("0");
        assertEquals("1", field.getText().toString());
        // With only 1 in the field the preview stays hidden.
        assertEquals(View.GONE, preview.getVisibility());
        // Typing over the selected number judges the number it makes.
        field.getText().replace(0, 1, "5");
        assertEquals("5", field.getText().toString());
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertTrue(preview.getText().toString().endsWith("আন-নাস\nপারা: ৩০"));
        dialog.findViewById(R.id.searchButton).performClick();
        AppFlow.idle();
        // A valid search closes the dialog and moves the reader to page 5.
        assertFalse(dialog.isShowing());
        assertEquals("৫", text(reader, R.id.toolbar_title));
    }

    @Test
    public void bookmarkAndDrawerListsMoveTheReaderAndPageIsRemembered() throws Exception {
        // Read from the application, the same default store that the activities write to.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        QuranPageDetailsActivity reader = openPage(4);
        menu(reader, R.id.action_bookmark);
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast());
        // The bookmark of page 4 is stored as |3|, the page minus one between bars.
        assertEquals("|3|", prefs.getString("key_bookmark_hafizi", null));

        DrawerLayout drawer = reader.findViewById(R.id.drawer_layout);
        View left = reader.findViewById(R.id.content_left);
        drawer.openDrawer(left);
        AppFlow.idle();
        RecyclerView surahs = reader.findViewById(R.id.rvSurah);
        // Surah row 113 lies on page 5, so the reader jumps there and the drawer closes by itself.
        tapRow(surahs, 113);
        assertFalse(drawer.isDrawerOpen(left));
        assertEquals("৫", text(reader, R.id.toolbar_title));
        assertTrue(text(reader, R.id.toolbar_surah).endsWith("আল-ফালাক, আন-নাস"));

        drawer.openDrawer(left);
        // Switches the open drawer from the surah list to the bookmark list.
        reader.findViewById(R.id.tvBookmark).performClick();
        AppFlow.idle();
        RecyclerView bookmarks = reader.findViewById(R.id.rvBookmark);
        assertEquals(1, bookmarks.getAdapter().getItemCount());
        View row = bookmarks.findViewHolderForAdapterPosition(0).itemView;
        // The row shows the bookmarked page and its para in Bengali digits, here page 4 and para
        // 26.
        assertEquals("৪", text(row, R.id.tvPageNo));
        assertEquals("পারা: ২৬", text(row, R.id.tvParaNo));
        tapRow(bookmarks, 0);
        assertEquals("৪", text(reader, R.id.toolbar_title));

        // Toggled again the bookmark is removed, from the key and from the drawer's list.
        menu(reader, R.id.action_bookmark);
        assertEquals("Bookmark Removed", ShadowToast.getTextOfLatestToast());
        // Removing the last bookmark leaves an empty string in the key, not null.
        assertEquals("", prefs.getString("key_bookmark_hafizi", null));
        assertEquals(0, ((RecyclerView) reader.findViewById(R.id.rvBookmark)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.layoutEmpty).getVisibility());

        // Leaving saves the page shown; the hub's last-read card reopens the reader there.
        drawer.openDrawer(left);
        // The drawer still shows the bookmark list, so the surah tab is chosen before row 113 is
        // tapped.
        reader.findViewById(R.id.tvSura).performClick();
        tapRow(surahs, 113);
        reader.onBackPressed();
        // onPause is called by hand after onBackPressed so the save runs; the stored value is page
        // 5 itself, one-based, unlike the bookmark's index.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader);
        assertEquals(5, prefs.getInt("key_quran_page_hafizi", 0));
        // The hub's last-read card opens a new reader, which starts on the saved page.
        hub.findViewById(R.id.linItemView).performClick();
        QuranPageDetailsActivity again = (QuranPageDetailsActivity) AppFlow.waitForNext(hub);
        assertEquals("৫", text(again, R.id.toolbar_title));
    }

    private static PhotoView page(QuranPageDetailsActivity reader, int position) {
        RecyclerView pager = reader.findViewById(R.id.recycler_view);
        // Adapter position p - 1 holds page p, so page 3 is position 2.
        return pager.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.photoView);
    }

    /** A touch event at t ms from now, one pointer per x, y pair. */
    private static void touch(View view, long t, int action, float... xy) {
        // The arrays hold xy.length / 2 pointers, so an odd trailing value is ignored; pointer ids
        // run 0, 1, … in the order of the pairs.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // The down time is read anew on each call and the event time is that plus t, so a
        // gesture's events carry rising times through t.
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + t, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void tap(View view, long t) {
        // DOWN and UP at (100, 100) 50 ms apart make a single tap; two calls with t of 0 and 100
        // make the double tap used later.
        touch(view, t, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, t + 50, MotionEvent.ACTION_UP, 100, 100);
    }

    /** The page's drawn scale (x, y) over the screen. */
    private static float[] scale(PhotoView page) {
        // MSCALE_X and MSCALE_Y of the image matrix give how many screen pixels one drawable pixel
        // covers along each axis.
        float[] m = new float[9];
        page.getImageMatrix().getValues(m);
        return new float[]{m[Matrix.MSCALE_X], m[Matrix.MSCALE_Y]};
    }

    private static Bitmap shot(View view) {
        // Drawing into an ARGB_8888 bitmap of the view's own size gives real pixels only under the
        // native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp") // taller than a page drawn full width
    public void pageZoomsTapsToFullScreenFitsRefreshesAndInvertsAtNight() throws Exception {
        QuranPageDetailsActivity reader = openPage(3);
        View bar = reader.findViewById(R.id.toolbar), decor = reader.getWindow().getDecorView();
        // The bars show at the start and hide by themselves; a tap on the page toggles them.
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Two idle passes run the delayed hide of the bars.
        AppFlow.idle();
        AppFlow.idle();
        assertEquals(View.GONE, bar.getVisibility());
        // Hiding the bars also sets the full-screen flag on the decor view; a tap on the page
        // clears it again.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        PhotoView page = page(reader, 2);
        tap(page, 0);
        AppFlow.idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        tap(page, 0);
        AppFlow.idle();
        assertEquals(View.GONE, bar.getVisibility());

        // Pinch out zooms in, a double tap goes to the medium scale, refresh shows the page whole.
        float whole = scale(page)[0];
        // The scale of the whole page is the baseline for the ratios; the pinch starts two fingers
        // 100 px apart at y 200 and 300 and spreads them 30 px each per step until they are 400 px
        // apart at y 50 and 450.
        touch(page, 0, MotionEvent.ACTION_DOWN, 160, 200);
        // The pointer index 1 is shifted into the action, so ACTION_POINTER_DOWN is read as the
        // second finger going down.
        touch(page, 0, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 160, 200, 160, 300);
        for (int i = 1; i <= 5; i++) {
            touch(page, 20 * i, MotionEvent.ACTION_MOVE, 160, 200 - 30 * i, 160, 300 + 30 * i);
        }
        touch(page, 120, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 160, 50, 160, 450);
        touch(page, 120, MotionEvent.ACTION_UP, 160, 50);
        AppFlow.idle();
        // Fingers moving to four times their distance give a ratio over 1.5, which still passes if
        // the zoom stops short of 4.
        assertTrue(scale(page)[0] / whole > 1.5f);
        // The two taps 100 ms apart make a double tap, which leaves the bars hidden, as the check
        // below shows.
        tap(page, 0);
        tap(page, 100);
        AppFlow.idle();
        assertEquals(2.5f, scale(page)[0] / whole, 0.01f);
        assertEquals(View.GONE, bar.getVisibility());
        menu(reader, R.id.action_refresh);
        // The page is looked up again after the refresh instead of reusing the view held before
        // it.
        assertEquals(whole, scale(page(reader, 2))[0], 0.01f);

        // Fit screen (on at first) stretches the page over the whole reader; off, the whole page keeps its shape, centred in it.
        int readerHeight = reader.findViewById(R.id.recycler_view).getHeight();
        // With fit screen on, the page view fills the reader's height and the x and y scales
        // differ, so the image is stretched.
        assertEquals(readerHeight, page(reader, 2).getHeight());
        float[] fit = scale(page(reader, 2));
        assertNotEquals(fit[0], fit[1], 0.01f);
        menu(reader, R.id.action_fit_screen);
        assertEquals("Fit Screen Disabled.", ShadowToast.getTextOfLatestToast());
        // The choice is saved in fit_screen, whose default is true.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(reader).getBoolean("fit_screen", true));
        assertEquals(readerHeight, page(reader, 2).getHeight());
        float[] m = new float[9];
        page(reader, 2).getImageMatrix().getValues(m);
        assertEquals(m[Matrix.MSCALE_X], m[Matrix.MSCALE_Y], 0.001f);
        // Centred with equal margins: twice the top offset plus 480 times the scale equals the
        // reader height, within 1 px.
        assertEquals(readerHeight, 2 * m[Matrix.MTRANS_Y] + 480 * m[Matrix.MSCALE_Y], 1f);

        // Night mode, set in the hub, shows the page inverted.
        assertEquals(0xFFBBDEFB, shot(page(reader, 2)).getPixel(100, 100));
        reader.onBackPressed();
        // Night mode is set from the hub's menu, so the reader is reopened through fromHub to pick
        // it up.
        shadowOf(hub).clickMenuItem(R.id.action_night_mode);
        reader = fromHub(3);
        // Each colour channel is 255 minus its day value at the same pixel: 0xBB becomes 0x44,
        // 0xDE becomes 0x21, 0xFB becomes 0x04; alpha stays 0xFF.
        assertEquals(0xFF442104, shot(page(reader, 2)).getPixel(100, 100));
    }

    @Test
    public void seekBarJumpsOnReleaseAndLandscapeScrollsWithThumb() throws Exception {
        QuranPageDetailsActivity reader = openPage(3);
        RecyclerView pager = reader.findViewById(R.id.recycler_view);
        LinearLayoutManager pages = (LinearLayoutManager) pager.getLayoutManager();
        ViewGroup host = reader.findViewById(R.id.relativeLayout);
        // The seek bar is the second-to-last child of the host layout, which the assertion below
        // confirms.
        View toast = reader.findViewById(R.id.toastLayout), seek = host.getChildAt(host.getChildCount() - 2);
        assertTrue(seek instanceof IndicatorSeekBar);
        // Pages run right to left: the thumb of page 3 of 5 sits mid-bar; dragged to the left end it shows page 5.
        float y = seek.getHeight() / 2f;
        // Pressed at the middle of the bar, which is page 3 of 5, then dragged to x 0.
        touch(seek, 0, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, y);
        touch(seek, 50, MotionEvent.ACTION_MOVE, 0, y);
        // During the drag the page toast shows page 5, but the pager has not moved: its first
        // visible position is still 2.
        assertEquals(View.VISIBLE, toast.getVisibility());
        assertEquals("৫", text(reader, R.id.tvPageNo));
        AppFlow.idle();
        assertEquals(2, pages.findFirstVisibleItemPosition());
        // Release makes the jump to position 4, page 5, and hides the toast.
        touch(seek, 100, MotionEvent.ACTION_UP, 0, y);
        AppFlow.idle();
        assertEquals(View.GONE, toast.getVisibility());
        assertEquals(4, pages.findFirstVisibleItemPosition());
        assertEquals("৫", text(reader, R.id.toolbar_title));

        menu(reader, R.id.action_portrait_landscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        // The reader takes the turn itself (configChanges): pages scroll down with a thumb, no seek bar.
        RuntimeEnvironment.setQualifiers("+land");
        // The turn is made by changing the qualifiers and calling onConfigurationChanged directly,
        // then idling 100 ms so the new layout is in place.
        reader.onConfigurationChanged(reader.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Read again so the check sees the layout manager in use after the turn.
        pages = (LinearLayoutManager) pager.getLayoutManager();
        assertEquals(RecyclerView.VERTICAL, pages.getOrientation());
        assertEquals(View.GONE, seek.getVisibility());
        Bitmap shown = shot(pager);
        boolean thumb = false;
        // Scans the column 3 px in from the right edge for any pixel in the thumb colour; one
        // match is enough.
        for (int i = 0; i < shown.getHeight(); i++) {
            thumb |= shown.getPixel(shown.getWidth() - 3, i) == reader.getColor(R.color.primaryColorLightThemeDark);
        }
        assertTrue(thumb);
        View row = pager.findViewHolderForAdapterPosition(pages.findFirstVisibleItemPosition()).itemView;
        // The row shown after the turn is still page 5, the page shown before it.
        assertEquals("পৃষ্ঠা: ৫", text(row, R.id.tvPage));
        Menu menu = ((Toolbar) reader.findViewById(R.id.toolbar)).getMenu();
        // The orientation item's title now offers the other way, and fit screen is hidden while in
        // landscape.
        assertEquals("খাড়া", menu.findItem(R.id.action_portrait_landscape).getTitle().toString());
        assertFalse(menu.findItem(R.id.action_fit_screen).isVisible());
        // Back turns the screen upright before it leaves.
        reader.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
        // The first back only asks for portrait; the reader stays open rather than finishing.
        assertFalse(reader.isFinishing());
    }
}
