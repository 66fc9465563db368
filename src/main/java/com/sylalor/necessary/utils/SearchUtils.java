/*
 * Highlights search hits in verse text. It copies the given builder and adds bold coloured text, a
 * background colour and 1.25x size over each case-insensitive literal match. Queries of three or
 * more characters widen each hit to the whole surrounding word, bounded by the separator list.
 * Two-character queries mark only the matched text, and shorter ones return the input unchanged.
 * The input builder is only read, and the marked copy is returned.
 */
package com.sylalor.necessary.utils;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TextAppearanceSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchUtils {

    public static SpannableStringBuilder setSearchText(SpannableStringBuilder sb, String text) {
        // Length is checked before apostrophes are stripped, so "a'b" takes the word-widening path
        // and then searches for "ab".
        if (text.length() >= 3) {
            sb = setSearchTextMax(sb, text);
        } else if (text.length() >= 2) {
            sb = setSearchTextMini(sb, text);
        }
        return sb;
    }

    public static SpannableStringBuilder setSearchTextMini(SpannableStringBuilder sb, String text) {
        if (text.length() == 0) {
            return sb;
        }
        // Apostrophes are dropped; the rest of the query is matched literally.
        text = text.replace("'", "");
        // A query that is just a space or newline after stripping is skipped rather than marking
        // every such character.
        if (text.equals(" ") || text.equals("\n")) {
            return sb;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(sb);

        Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
        // Matching runs on the original while spans go on the copy. Spans do not change the text,
        // so the offsets line up.
        Matcher matcher = pattern.matcher(sb);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            setWordSpan(ssb, start, end);
        }
        return ssb;
    }

    public static SpannableStringBuilder setSearchTextMax(SpannableStringBuilder sb, String text) {
        if (text.length() == 0) {
            return sb;
        }
        text = text.replace("'", "");
        // Word boundaries are space, newline, brackets, the danda U+0964 and common punctuation.
        char[] splChars = " \n()\u0964.,;?-+!".toCharArray();
        // A query that is itself a single separator is skipped.
        if (!isNotEquals(text, splChars)) {
            return sb;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(sb);

        Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(sb);
        while (matcher.find()) {
            // Widen the match to the whole surrounding word
            int start = matcher.start();
            // Walks left until a separator or -1 is reached, then start++ steps back onto the
            // first word character. In "the cats", a match of "cat" at 4 stops at the space at 3,
            // and the end walks right to 8, marking "cats".
            while (start >= 0 && isNotEquals(sb.charAt(start), splChars)) {
                start--;
            }
            start++;
            int end = matcher.end();
            while (end < sb.length() && isNotEquals(sb.charAt(end), splChars)) {
                end++;
            }
            setWordSpan(ssb, start, end);
        }
        return ssb;
    }

    /**
     * Returns true unless the whole query equals one separator, so a longer query that contains
     * separators still passes.
     */
    private static boolean isNotEquals(String text, char[] splChars) {
        for (char ch : splChars) {
            if (text.equals(String.valueOf(ch))) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private static boolean isNotEquals(char ch, char[] splChars) {
        boolean isNotSeparator = true;
        for (char splCh : splChars) {
            if (ch == splCh) {
                isNotSeparator = false;
                break;
            }
        }
        return isNotSeparator;
    }

    private static void setWordSpan(SpannableStringBuilder ssb, int start, int end) {
        // Each hit gets new span objects, because one span instance cannot mark several ranges.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge unstyled.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFA10901});
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null);
        ssb.setSpan(textAppearanceSpan, start, end, ssb.SPAN_EXCLUSIVE_EXCLUSIVE);
        BackgroundColorSpan bgColorSpan = new BackgroundColorSpan(0xFFFCFF48);
        ssb.setSpan(bgColorSpan, start, end, ssb.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new RelativeSizeSpan(1.25f), start, end, ssb.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
