// Stands in for the app's renamed copy of recyclerview-fastscroll's FastScrollRecyclerView: the served
// library class plus setScrollbarToLeft, which puts the thumb and its popup on the left edge.
package com.elmeria.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;

import java.lang.reflect.Field;
import java.util.Locale;

public class FastScrollRecyclerView extends com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView {

    public interface SectionedAdapter
            extends com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView.SectionedAdapter {
    }

    private Resources leftResources;
    private boolean scrollbarToLeft;

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The library puts its thumb, its hide animation and its popup on the left for a right-to-left
     * layout direction, read from these resources. The popup keeps the resources it was built
     * with, so it is handed the right-to-left ones as well.
     */
    public void setScrollbarToLeft(boolean toLeft) {
        scrollbarToLeft = toLeft;
        if (toLeft && leftResources == null) {
            Configuration configuration = new Configuration(super.getResources().getConfiguration());
            configuration.setLayoutDirection(new Locale("ar"));
            leftResources = getContext().createConfigurationContext(configuration).getResources();
        }
        try {
            Object popup = field(com.simplecityapps.recyclerview_fastscroll.views.FastScroller.class, "mPopup")
                    .get(field(com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView.class, "mScrollbar").get(this));
            field(popup.getClass(), "mRes").set(popup, getResources());
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        onUpdateScrollbar();
        invalidate();
    }

    @Override
    public Resources getResources() {
        return scrollbarToLeft && leftResources != null ? leftResources : super.getResources();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
