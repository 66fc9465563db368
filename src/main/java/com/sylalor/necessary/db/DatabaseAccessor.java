/*
 * Static query layer over one shared SQLite connection that initDB opens once. Every read goes
 * through select, which runs a parameterised query and maps each row with a RowReader, usually a
 * model constructor taking the cursor. first then reduces a list to its first row or null.
 * Settings that name columns or tables (Arabic script, translator, page type, country) are checked
 * against fixed lists by known before being put into SQL, and all other values go in as bound
 * arguments. initDB must be called before any other method, since they all use db.
 */
package com.sylalor.necessary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylalor.necessary.utils.Constants;
import com.sylalor.necessary.utils.Utils;
import com.sylalor.prayerTimes.model.Districts;
import com.sylalor.prayerTimes.model.Divisions;
import com.sylalor.prayerTimes.model.States;
import com.sylalor.prayerTimes.model.Upazillas;
import com.sylalor.quran_bangla.model.QuranDetails;
import com.sylalor.quran_bangla.model.QuranSuras;
import com.sylalor.search.model.SearchQuranDetails;
import com.sylalor.verses_bookmark.model.VersesBookmarkQuranDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads suras, verses and places. Sura ids are real numbers (1..114) unless a method says
 * otherwise; verse row ids are global verse numbers. The Arabic text and translation columns
 * follow the KEY_ARABIC_TEXT and bangla_translator settings.
 */
public class DatabaseAccessor {

    // The first entry of each list is the default for an unknown setting.
    private static final List<String> ARABIC_COLUMNS = Arrays.asList(Constants.ARABIC_UTHMANIC,
            Constants.ARABIC_SIMPLE, Constants.ARABIC_INDOPAK, Constants.ARABIC_INDOPAK_ASIA);
    /**
     * Translation columns; the chosen one is read as "content".
     */
    private static final List<String> TRANSLATION_COLUMNS = Arrays.asList(Constants.TRANS_MUHI,
            Constants.TRANS_HOQUE, Constants.TRANS_INTERNATIONAL, Constants.TRANS_TAQI);
    /**
     * Suffixes of the pages_ tables.
     */
    private static final List<String> PAGE_TYPES = Arrays.asList("hafizi", "madani");
    /**
     * Only these table names are accepted by getAllStates.
     */
    private static final List<String> STATE_TABLES = Arrays.asList("india", "pakistan", "afghanistan");
    /**
     * Ends with a space so that WHERE or ORDER BY can be appended directly.
     */
    private static final String SURAS = "SELECT id, name_bn, name_ar FROM qp_sura ";

    /**
     * Shared by every method; null until initDB succeeds.
     */
    private static SQLiteDatabase db;
    private static DatabaseHelper myDbHelper;

    /**
     * Builds one result object from the cursor's current row.
     */
    private interface RowReader<T> {
        T read(Cursor cursor);
    }

    /**
     * Only the first successful call opens the database; later calls do nothing.
     */
    public static synchronized void initDB(Context context) throws Exception {
        // myDbHelper is set last, so if opening throws, the next call tries again from scratch.
        if (myDbHelper == null) {
            DatabaseHelper helper = new DatabaseHelper(context);
            helper.openDataBase();
            db = helper.getWritableDatabase();
            myDbHelper = helper;
        }
    }

    /**
     * Runs a query and reads every row. A failed query is printed and gives the rows read so far.
     */
    private static <T> ArrayList<T> select(RowReader<T> reader, String sql, String... args) {
        ArrayList<T> list = new ArrayList<>();
        try {
            // Arguments are bound as strings.
            Cursor cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                list.add(reader.read(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers cannot tell a failed query from an empty result: both give an empty or partial
        // list.
        return list;
    }

    private static <T> T first(ArrayList<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Column names come from settings, so only known ones go into SQL.
     */
    private static String known(List<String> columns, String value) {
        // An unknown or null setting falls back to the first entry, e.g. an unrecognised
        // translator reads Constants.TRANS_MUHI.
        return columns.contains(value) ? value : columns.get(0);
    }

    private static String arabicColumn() {
        return known(ARABIC_COLUMNS, Utils.getString("KEY_ARABIC_TEXT"));
    }

    private static String verses(String translator) {
        // The aliases give every verse query the same column names, whichever script and
        // translation are chosen, so the model constructors read them the same way.
        return "SELECT id, sura_id, verse_id, para_id, page_id, trans, " + arabicColumn()
                + " AS modified_content, " + known(TRANSLATION_COLUMNS, translator) + " AS content FROM verses ";
    }

    private static String verses() {
        return verses(Utils.getString("bangla_translator"));
    }

    private static QuranSuras readSura(Cursor cursor) {
        return new QuranSuras(cursor.getString(0), cursor.getString(1), cursor.getString(2));
    }

    public static QuranSuras getSuraById(String suraId) {
        return first(select(DatabaseAccessor::readSura, SURAS + "WHERE id = ?", suraId));
    }

    public static ArrayList<QuranSuras> getAllSurasReverse() {
        return select(DatabaseAccessor::readSura, SURAS + "ORDER BY id DESC");
    }

    /**
     * Verses of sura 115 - reversedId (the pager's numbering: "1" is sura 114), in verse order.
     */
    public static ArrayList<QuranDetails> getAllVersesBySuraId(String reversedId) {
        // "1" maps to sura 114 and "114" to sura 1; a non-numeric id throws NumberFormatException.
        String suraId = String.valueOf(115 - Integer.parseInt(reversedId));
        return select(QuranDetails::new, verses() + "WHERE sura_id = ? ORDER BY id", suraId);
    }

    /**
     * The last verse of a sura, so its verse_id is the sura's verse count.
     */
    public static QuranDetails getVersesIdBySuraId(String suraId) {
        // Sorting by id descending and keeping one row selects the highest global verse number in
        // the sura.
        return first(select(QuranDetails::new, verses() + "WHERE sura_id = ? ORDER BY id DESC LIMIT 1", suraId));
    }

    public static QuranDetails getVersesIdById(String id) {
        return getVersesByVersesId(id);
    }

    public static QuranDetails getVersesByVersesId(String id) {
        return first(select(QuranDetails::new, verses() + "WHERE id = ?", id));
    }

    public static QuranDetails getSearchVersesByVersesId(String suraId, String verseId) {
        return first(select(QuranDetails::new, verses() + "WHERE sura_id = ? AND verse_id = ?", suraId, verseId));
    }

    public static ArrayList<QuranDetails> getAllVerses() {
        return select(QuranDetails::new, verses() + "ORDER BY id");
    }

    public static void updateVerse(int id, String paraId) {
        ContentValues values = new ContentValues();
        values.put("para_id", paraId);
        // Writes to the database file itself.
        db.update("verses", values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The page of the type (hafizi or madani) that starts with this verse, or -1 if none does.
     */
    public static int getQuranPage(int suraId, int verseId, String type) {
        // The page type is checked before it becomes part of the table name, and sura and verse
        // are bound.
        Integer page = first(select(cursor -> cursor.getInt(0),
                "SELECT page FROM pages_" + known(PAGE_TYPES, type) + " WHERE sura_id = ? AND verse_id = ?",
                String.valueOf(suraId), String.valueOf(verseId)));
        return page == null ? -1 : page;
    }

    /**
     * Every verse for an empty query, else the verses whose translation or Arabic text (and
     * transliteration, if withTransliteration) contains it; in mushaf order.
     */
    public static ArrayList<SearchQuranDetails> getAllVersesForSearch(String query, String translator, boolean withTransliteration) {
        if (query.isEmpty()) {
            return select(SearchQuranDetails::new, verses(translator) + "ORDER BY id");
        }
        // ?1 binds the one argument to every LIKE, so the same pattern is matched against each
        // column.
        String where = "WHERE " + known(TRANSLATION_COLUMNS, translator) + " LIKE ?1 OR " + arabicColumn() + " LIKE ?1"
                + (withTransliteration ? " OR trans LIKE ?1" : "");
        // Wrapped in % on both sides so it matches anywhere in the text; the search is a substring
        // match, and ORDER BY id keeps mushaf order.
        return select(SearchQuranDetails::new, verses(translator) + where + " ORDER BY id", "%" + query + "%");
    }

    public static VersesBookmarkQuranDetails getV_B_VersesIdById(String id) {
        return first(select(VersesBookmarkQuranDetails::new, verses() + "WHERE id = ?", id));
    }

    public static VersesBookmarkQuranDetails getBookmarkSuraIdByVersesId(String id) {
        return getV_B_VersesIdById(id);
    }

    /**
     * The last verse of a sura, so its id is the global number of the sura's last verse.
     */
    public static VersesBookmarkQuranDetails getBookmarkVersesIdBySuraId(String suraId) {
        return first(select(VersesBookmarkQuranDetails::new, verses() + "WHERE sura_id = ? ORDER BY id DESC LIMIT 1", suraId));
    }

    /**
     * States of table (india, pakistan or afghanistan) whose name contains filter; "" gives all.
     */
    public static ArrayList<States> getAllStates(String table, String filter) {
        // The table name goes into SQL as is, so anything outside the fixed list returns empty
        // without running a query.
        if (!STATE_TABLES.contains(table)) {
            return new ArrayList<>();
        }
        return select(cursor -> new States(cursor.getInt(0), cursor.getString(1), cursor.getDouble(2), cursor.getDouble(3)),
                "SELECT id, name, latitude, longitude FROM " + table + " WHERE name LIKE ? ORDER BY name", "%" + filter + "%");
    }

    public static ArrayList<Divisions> getAllDivisions() {
        return select(cursor -> new Divisions(cursor.getInt(0), cursor.getString(1), cursor.getDouble(2), cursor.getDouble(3)),
                "SELECT id, bn_name, latitude, longitude FROM divisions ORDER BY id");
    }

    public static ArrayList<Districts> getAllDistrictsByDivisionId(int divisionId) {
        return select(cursor -> new Districts(cursor.getInt(0), cursor.getString(1), cursor.getDouble(2), cursor.getDouble(3)),
                "SELECT id, bn_name, latitude, longitude FROM districts WHERE division_id = ? ORDER BY id",
                String.valueOf(divisionId));
    }

    public static ArrayList<Upazillas> getAllUpazillasByDistrictId(int districtId) {
        // Upazilla rows carry no id, only name and coordinates.
        return select(cursor -> new Upazillas(cursor.getString(0), cursor.getDouble(1), cursor.getDouble(2)),
                "SELECT bn_name, latitude, longitude FROM upazillas WHERE district_id = ? ORDER BY id",
                String.valueOf(districtId));
    }
}
