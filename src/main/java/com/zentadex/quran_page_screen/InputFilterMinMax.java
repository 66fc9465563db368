/*
 * Rejects edits to a text field when the resulting text would not parse to an integer within the
 * configured bounds, which may be given in either order.
 */
package com.zentadex.quran_page_screen;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Sets the Min-Max value of input field (EditText)
 */
public class InputFilterMinMax implements InputFilter {
    // Define local variables
    private int min;
    private int max;

    // Constructor with int parameter
    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    // Constructor with String parameters
    public InputFilterMinMax(String min, String max) {
        // Integer.parseInt throws NumberFormatException if either string is not an integer.
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    // Filter jobs
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Builds the text as it would read after the edit: the part before dstart, the new
            // source characters, then the part after dend; for example, typing "5" after "60"
            // gives 605, which is rejected for the range 1 to 604.
            int input = Integer.parseInt(dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()));
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) {
            // Returning "" drops inserted text; a deletion's source is already empty, so deletions
            // go through even when they empty the field.
            return "";
        }
        return "";
    }

    // Check whether EditText has the value in the range of Min-Max or not
    private boolean isInRange(int min, int max, int value) {
        // When max is below min the bounds are checked the other way round, so (604, 1) behaves
        // like (1, 604).
        return max > min ? value >= min && value <= max : value >= max && value <= min;
    }
}
