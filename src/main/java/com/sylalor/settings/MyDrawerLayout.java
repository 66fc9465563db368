/*
 * Forces both measure specs to EXACTLY, keeping the sizes the parent passed, before DrawerLayout
 * measures itself. A wrap_content or unspecified parent is then treated as a fixed size, which
 * DrawerLayout expects.
 */
package com.sylalor.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

public class MyDrawerLayout extends DrawerLayout {

    public MyDrawerLayout(Context context)
    {
        super (context);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs)
    {
        super (context, attrs);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super (context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Only the mode changes. A spec of AT_MOST 1080 px becomes EXACTLY 1080 px, and an
        // UNSPECIFIED spec keeps whatever size it carries.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
    }

}
