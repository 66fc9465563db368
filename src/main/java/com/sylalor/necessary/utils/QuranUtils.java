/*
 * Helpers tied to Quran page and juz data. One maps the Arabic text setting to a paging scheme.
 * The other two are maintenance routines that walk every verse from DatabaseAccessor.
 * getQuranPages only logs page ids of 605 or higher. getQuranParas writes a juz id into each verse
 * by comparing its page with the juz start pages in Constants.QURAN_JUZ_LIST. Both carry the last
 * non-empty page id forward.
 */
package com.sylalor.necessary.utils;

import android.text.TextUtils;
import android.util.Log;

import com.sylalor.necessary.db.DatabaseAccessor;
import com.sylalor.quran_bangla.model.QuranDetails;
import com.zentadex.model.QuranJuz;

import java.util.ArrayList;

public class QuranUtils {

    /**
     * Simple and Uthmanic text use madani page numbering. Every other value, including unknown
     * ones, falls back to hafizi.
     */
    public static String getQuranType() {
        String quranType;
        switch (Utils.getString("KEY_ARABIC_TEXT")) {
            case "arabic_simple":
            case "arabic_uthmanic":
                quranType = "madani";
                break;
            default:
                quranType = "hafizi";
                break;
        }
        return quranType;
    }

    /**
     * Collects page ids of 605 or higher into a comma-separated string and logs it. Nothing is
     * returned or stored.
     */
    public static void getQuranPages() {
        String currentPage = "";
        StringBuilder pages = new StringBuilder();
        ArrayList<QuranDetails> quranDetailsList = DatabaseAccessor.getAllVerses();
        int quranDetailsSize = quranDetailsList.size();
        Log.d("DREG_PAGES", "quranDetailsSize: " + quranDetailsSize);
        for (int i = 0; i < quranDetailsList.size(); i++) {
            String pageId = quranDetailsList.get(i).getPage_id();
            if (!TextUtils.isEmpty(pageId)) {
                currentPage = pageId;
            }
            // The first verse must carry a page id, because currentPage starts empty and parseInt
            // would throw on it.
            if (Integer.parseInt(currentPage) >= 605) {
                pages.append(currentPage);
                pages.append(",");
            }
        }
        Log.d("DREG_PAGES", pages.toString());
    }

    /**
     * Tags each verse with its juz id when its page falls in [this juz's start, next juz's start).
     * The last juz runs to the last page. An empty page_id inherits the last non-empty one. The
     * verse id is taken as list index + 1, so verses must come in id order.
     */
    public static void getQuranParas() {
        StringBuilder paras = new StringBuilder();
        ArrayList<QuranJuz> quranJuzList = com.zentadex.necessary.utility.Constants.QURAN_JUZ_LIST;
        Log.d("DREG_PAGES", "quranDetailsSize: " + quranJuzList.size());
        ArrayList<QuranDetails> quranDetailsList = DatabaseAccessor.getAllVerses();
        for (int i = 0; i < quranJuzList.size(); i++) {
            String paraId = quranJuzList.get(i).getId();
            int startPage = quranJuzList.get(i).getPageStart();
            int endPage;
            // Each juz ends where the next one starts, so starts of 1 and 22 give the first juz
            // pages 1 to 21.
            if (i + 1 < quranJuzList.size()) {
                endPage = quranJuzList.get(i + 1).getPageStart();
            } else {
                endPage = Integer.MAX_VALUE;
            }
            String pageId = "";
            // Every verse is rescanned for each juz, so the work is the juz count times the verse
            // count. Each matching verse gets its own database update, and the first verse needs a
            // page id for parseInt.
            for (int j = 0; j < quranDetailsList.size(); j++) {
                if (!TextUtils.isEmpty(quranDetailsList.get(j).getPage_id())) {
                    pageId = quranDetailsList.get(j).getPage_id();
                }
                int currentPage = Integer.parseInt(pageId);
                if (currentPage >= startPage && currentPage < endPage) {
                    DatabaseAccessor.updateVerse(j + 1, paraId);
                }
            }
        }
        Log.d("DREG_PAGES", paras.toString());
    }
}
