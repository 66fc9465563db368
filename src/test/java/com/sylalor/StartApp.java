/*
 * Starts the app from its home screen with AppFlow.home while a StandInServer runs, then prints
 * the visible text of the window's view tree. It then renders the decor view at 480×800 into a PNG
 * under target. The server is stopped in a finally block, so a failing step still stops it.
 */
package com.sylalor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start command: the app from its launcher intent, as a user starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        standin.StandInServer server = standin.StandInServer.start();
        try {
            Activity screen = AppFlow.home();
            System.out.println("Screen: " + screen.getClass().getName());
            View root = screen.getWindow().getDecorView();
            // The text is printed before any measure or layout, so it lists content whatever size
            // the views would get.
            print(root);
            // Nothing here gives the decor view a display size, so it is measured and laid out by
            // hand; without this, draw would have no sizes to paint at.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // FileOutputStream throws when the target directory does not exist, and the relative
            // path resolves against the test's working directory.
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screenshot.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first in pre-order. A view that is not VISIBLE ends the walk for its
     * whole subtree, and TextViews with empty text (buttons included) are skipped.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
