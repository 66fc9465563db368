/*
 * Produces HTML for Arabic text with colour tags around letters that match three recitation rules.
 * The text is split into clusters, each a base character plus the non-spacing marks after it, and
 * each cluster is tested in turn: maddah first, then noon or meem with shaddah, then the qalqalah
 * letters. The first match decides the colour. Every cluster is HTML-escaped, whether coloured or
 * not.
 */
package com.sylalor.necessary.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.sylalor.quran_bangla.R;

/**
 * Marks simple recitation rules in Arabic text by colour and returns it as HTML: letters with a
 * maddah (prolonging), noon or meem with a shaddah (nasal sound), and the echoing letters
 * qaf, ta, ba, jeem and dal when silent or at the end of the verse.
 */
public class Grammar {

    private static final String QALQALAH_LETTERS = "\u0642\u0637\u0628\u062C\u062F";
    private static final char SHADDAH = '\u0651';
    private static final char SUKUN = '\u0652';
    private static final char MADDAH = '\u0653';
    private static final char UTHMANI_SUKUN = '\u06E1';

    public static String arabic(Activity activity, String text) {
        String madd = colour(activity, R.color.reader_grammar_madd);
        String ghunnah = colour(activity, R.color.reader_grammar_ghunnah);
        String qalqalah = colour(activity, R.color.reader_grammar_qalqalah);

        // Index of the last letter, so a qalqalah letter ending the verse counts even without a
        // sukun.
        int lastLetter = -1;
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetter(text.charAt(i))) {
                lastLetter = i;
            }
        }

        StringBuilder html = new StringBuilder();
        int start = 0;
        while (start < text.length()) {
            // A letter and the marks written on it are coloured together.
            int end = start + 1;
            // Vowel signs and other marks are non-spacing, so they join the letter before them.
            while (end < text.length() && Character.getType(text.charAt(end)) == Character.NON_SPACING_MARK) {
                end++;
            }
            String cluster = text.substring(start, end);
            char letter = cluster.charAt(0);
            String colour = null;
            // One colour per cluster: a cluster that could match more than one rule gets the first
            // one tested here.
            if (cluster.indexOf(MADDAH) >= 0) {
                colour = madd;
            } else if ((letter == '\u0646' || letter == '\u0645') && cluster.indexOf(SHADDAH) >= 0) {
                colour = ghunnah;
            } else if (QALQALAH_LETTERS.indexOf(letter) >= 0
                    && (cluster.indexOf(SUKUN) >= 0 || cluster.indexOf(UTHMANI_SUKUN) >= 0 || start == lastLetter)) {
                colour = qalqalah;
            }
            // The text is escaped before any tag is added, so characters such as < in it cannot
            // break the markup.
            String encoded = TextUtils.htmlEncode(cluster);
            html.append(colour == null ? encoded : "<font color='" + colour + "'>" + encoded + "</font>");
            start = end;
        }
        return html.toString();
    }

    private static String colour(Activity activity, int id) {
        // Drops the alpha byte and prints six hex digits: 0xFF1E88E5 becomes "#1E88E5".
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(activity, id));
    }
}
