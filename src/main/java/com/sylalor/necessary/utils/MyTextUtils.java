/*
 * Renders the parts of a verse into TextViews according to the user's stored display settings: the
 * para and page label, the numbered translation and transliteration, and the Arabic text in the
 * chosen script and font. Every call reads those settings by key through Utils. Page numbers come
 * from DatabaseAccessor, and Utils helpers do the actual styling. setArabicTextReading joins a
 * whole surah into one string, with verse-end markers suited to each font.
 */
package com.sylalor.necessary.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sylalor.necessary.db.DatabaseAccessor;
import com.sylalor.quran_bangla.R;
import com.sylalor.quran_bangla.model.QuranDetails;

import java.util.List;

public class MyTextUtils {

    /**
     * Shows the para number as given and the page in Bangla digits, but only when the
     * para-or-pages setting is on and the page lookup succeeds. Otherwise the view is hidden.
     */
    public static void setParaPage(Activity activity, TextView tvParaPage, String paraNumber, String surahId, int verseId) {
        if (Utils.getBoolean(activity, "key_will_show_para_or_pages")) {
            String quranType;
            // Same mapping as QuranUtils.getQuranType, but read through the activity: simple and
            // Uthmanic text use madani paging, and any other value uses hafizi.
            switch (Utils.getString(activity, "KEY_ARABIC_TEXT")) {
                case "arabic_simple":
                case "arabic_uthmanic":
                    quranType = "madani";
                    break;
                default:
                    quranType = "hafizi";
                    break;
            }
            // The page lookup uses 115 minus the surah id, so id 1 is looked up as 114 and id 114
            // as 1. A non-numeric id throws NumberFormatException.
            int suraNumber = 115 - Integer.parseInt(surahId);
            int pageNumber = DatabaseAccessor.getQuranPage(suraNumber, verseId, quranType);
            Log.d("DREG_PAGE", suraNumber + ", " + verseId + ", " + pageNumber);
            // A result of -1 from getQuranPage counts as no page found.
            if (pageNumber != -1) {
                tvParaPage.setVisibility(View.VISIBLE);
                tvParaPage.setText(activity.getString(R.string.mypara) + paraNumber + ", " + activity.getString(R.string.page) + Utils.getBanglaNumber(pageNumber));
            } else {
                tvParaPage.setVisibility(View.GONE);
            }
        } else {
            tvParaPage.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the label height in pixels: 35dp when setParaPage would show the label and 0
     * otherwise. It uses the same setting check and page lookup as setParaPage, so the two agree.
     */
    public static int getParaPageHeight(Activity activity, String surahId, int verseId) {
        if (Utils.getBoolean(activity, "key_will_show_para_or_pages")) {
            String quranType = QuranUtils.getQuranType();
            int suraNumber = 115 - Integer.parseInt(surahId);
            int pageNumber = DatabaseAccessor.getQuranPage(suraNumber, verseId, quranType);
            Log.d("DREG_PAGE", suraNumber + ", " + verseId + ", " + pageNumber);
            if (pageNumber != -1) {
                return com.zentadex.necessary.utility.Utils.dpToPx(35);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * English translators get plain digits and every other translator gets Bangla digits, so verse
     * 12 becomes "12. " followed by the text, or the Bangla-digit form. The joined string is
     * trimmed before display.
     */
    public static void setTranslationText(Activity activity, TextView tvTranslation, String translation, String type, int verseId) {
        if (Utils.getString(activity, "bangla_translator").equals("en_sahih") || Utils.getString(activity, "bangla_translator").equals("en_taqi")) {
            translation = verseId + ". " + translation;
        } else {
            translation = Utils.getBanglaNumber(verseId) + ". " + translation;
        }
        Utils.setBanglaText(activity, tvTranslation, translation.trim(), type);
    }

    public static void setTransliterationText(Activity activity, TextView tvTransliteration, String transliteration, String type, int verseId) {
        // Only the exact value transliteration_mood_on shows the view. The verse number here is
        // always in Bangla digits, whatever the translator.
        if (Utils.getString(activity, "transliteration_mood").equals("transliteration_mood_on")) {
            tvTransliteration.setVisibility(View.VISIBLE);
            Utils.setTransliterationText(activity, tvTransliteration, Utils.getBanglaNumber(verseId) + ". " + transliteration.trim(), type);
        } else {
            tvTransliteration.setVisibility(View.GONE);
        }
    }

    public static void setArabicText(Activity activity, TextView tvArabic, String surahId, int verseId, String arabic, String arabicFontType) {
        Log.d("DREG_SURA_VERSE", surahId + ", " + verseId);
        arabic = arabic.trim();
        // For these two fonts the Uthmani rewrite runs before the script is chosen, so every path
        // below receives the rewritten text.
        if (Utils.getString(activity, "arabic_font").equals("uthmani_font_hafs9") ||
                Utils.getString(activity, "arabic_font").equals("qalam_majeed_font")) {
            arabic = Utils.replaceUthmaniArabic(arabic);
        }
        // The two Indo-Pak settings go to the Asia setters; the second also gets its own character
        // replacement first. Every other value goes to the Uthmani setter.
        if (Utils.getString(activity, "KEY_ARABIC_TEXT").equals("arabic_indopak")) {
            Utils.setArabicTextAsia(activity, tvArabic, arabic.trim(), arabicFontType, verseId);
        } else if (Utils.getString(activity, "KEY_ARABIC_TEXT").equals("arabic_indopak_asia")) {
            arabic = Utils.replaceIndopakAsiaArabic(arabic);
            Utils.setArabicTextAsia1(activity, tvArabic, arabic.trim(), arabicFontType, verseId);
        } else {
            boolean isGrammar = false;
            if (Utils.getString(activity, "KEY_ARABIC_TEXT").equals("arabic_uthmanic")) {
                // Grammar processing runs only for Uthmanic text of surah ids 112 to 114. The flag
                // is also passed to setArabicTextUthmani.
                if (surahId.equals("112") || surahId.equals("113") || surahId.equals("114")) {
                    isGrammar = true;
                }
                if (isGrammar) {
                    arabic = Grammar.arabic(activity, arabic);
                    arabic = arabic.trim();
                }
            }
            Utils.setArabicTextUthmani(activity, tvArabic, arabic, arabicFontType, verseId, isGrammar);
        }
    }

    public static void setArabicTextReading(Activity activity, TextView tvArabic, String surahId) {
        // Verse numbers below are list index + 1, so the verses must come back in order.
        List<QuranDetails> quranDetailsList = DatabaseAccessor.getAllVersesBySuraId(surahId);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < quranDetailsList.size(); i++) {
            String arabic = quranDetailsList.get(i).getModified_content().trim();
            int verseNumber = i + 1;
            switch (Utils.getString(activity, "arabic_font")) {
                case "pdms_font":
                    sb.append(arabic);
                    // The marker glyph is taken from Utils.unicode_number at index i, so that
                    // array needs at least as many entries as the surah has verses.
                    sb.append(Utils.unicode_number[i]);
                    sb.append("  ");
                    break;
                // These fonts get no number marker, only a spacer.
                case "noor_e_hidayat":
                case "noor_e_hira":
                case "noor_e_huda":
                    sb.append(arabic);
                    sb.append("  ");
                    break;
                case "uthmani_font_hafs9":
                    sb.append(arabic);
                    // The number sits between the ornate brackets U+FD3F and U+FD3E. The font
                    // cases below differ only in the spacing around it.
                    sb.append(" \uFD3F");
                    sb.append(Utils.getArabicNumber(verseNumber));
                    sb.append("\uFD3E ");
                    break;
                case "qalam_majeed_font":
                case "al_mushaf_font":
                    sb.append(arabic);
                    sb.append(" \uFD3F");
                    sb.append(Utils.getArabicNumber(verseNumber));
                    sb.append("\uFD3E  ");
                    break;
                case "me_quran_font":
                    sb.append(arabic);
                    sb.append("   \uFD3F");
                    sb.append(Utils.getArabicNumber(verseNumber));
                    sb.append("\uFD3E     ");
                    break;
                default:
                    // Without Arabic font support, plain braces replace the ornate brackets, so
                    // verse 3 becomes the text followed by {3}, with the number coming from
                    // getArabicNumber.
                    if (Constants.isArabicFontSupported) {
                        sb.append(arabic);
                        sb.append(" \uFD3F");
                        sb.append(Utils.getArabicNumber(verseNumber));
                        sb.append("\uFD3E ");
                    } else {
                        sb.append(arabic);
                        sb.append("{");
                        sb.append(Utils.getArabicNumber(verseNumber));
                        sb.append("}");
                        sb.append(" ");
                    }
                    break;
            }
        }

        // The Uthmani rewrite runs on the whole joined string, markers included, after the loop.
        if (Utils.getString(activity, "arabic_font").equals("uthmani_font_hafs9") ||
                Utils.getString(activity, "arabic_font").equals("qalam_majeed_font")) {
            sb = new StringBuilder(Utils.replaceUthmaniArabic(sb.toString()));
        }

        Utils.setArabicTextReading(activity, tvArabic, sb.toString(), quranDetailsList.size());
    }
}
