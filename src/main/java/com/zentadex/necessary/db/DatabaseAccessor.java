/*
 * Reads the bundled SQLite Quran database through one static readable handle and turns its rows
 * into sura, juz, page and Quran-type objects. initDB must run before any query method, because
 * they all use the shared handle, and closeDB clears it so a later initDB reopens it. Most queries
 * read the current Quran type and language from settings to choose suffixed columns such as
 * page_start_<type> and name_<lang>, or the pages_<type> table. Several lookups search the cached
 * lists in Constants instead of querying, and those lists are not filled here. Query failures are
 * caught and printed, and the method returns whatever it had built so far.
 */
package com.zentadex.necessary.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.sylalor.necessary.db.DatabaseHelper;
import com.zentadex.model.QuranJuz;
import com.zentadex.model.QuranPage;
import com.zentadex.model.QuranSurah;
import com.zentadex.model.QuranType;
import com.zentadex.model.language.LocalizedString;
import com.zentadex.necessary.utility.Constants;
import com.zentadex.necessary.utility.QuranUtils;
import com.zentadex.necessary.utility.Utils;
import com.zentadex.necessary.utility.language.LanguageUtils;
import com.zentadex.necessary.utility.settings.HafiziQuranSettings;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAccessor {
	
	/**
	 * Shared by every query method, and null until initDB runs and again after closeDB.
	 */
	private static SQLiteDatabase rdb;
	private static DatabaseHelper myDbHelper;

	/**
	 * Only the first call after start or after closeDB opens the database; later calls ignore
	 * their context. Being synchronized keeps two threads from each creating a helper.
	 * openDataBase runs before getReadableDatabase is asked for the handle.
	 */
	public static synchronized void initDB(Context context) throws Exception
	{
		if(myDbHelper == null)
		{
			myDbHelper = new DatabaseHelper(context);
			myDbHelper.openDataBase();
			rdb = myDbHelper.getReadableDatabase();
		}
		
	}
	
	/**
	 * Does nothing when nothing is open, and resets both fields so the next initDB opens the
	 * database again.
	 */
	public static synchronized void closeDB()	
	{
		if(myDbHelper != null)
		{
			myDbHelper.close();
			rdb.close();
			myDbHelper = null;
			rdb=null;
		}
	}
	
	/**
	 * Counts sqlite_master entries of type table with the given name; the result is true when that
	 * count is above zero, and false when the query throws.
	 */
	public static boolean doesExistsTable(String tableName)
	{
		boolean result= false;
		try 
		{
			StringBuilder builder = new StringBuilder();
			
			builder.append("SELECT COUNT(*) FROM sqlite_master WHERE (type='table') AND (name=?)");
			builder.append("ORDER BY name;");
			
			@SuppressWarnings("deprecation") 
			Cursor cursor = rdb.rawQuery(builder.toString(), new String[]{String.valueOf(tableName)});
			
			// COUNT(*) yields exactly one row, so this loop runs once and reads the count as text
			// before parsing it.
			while (cursor.moveToNext()) 
			{	
				if(Integer.parseInt(cursor.getString(0))> 0)
				result = true;
			}
			cursor.close();
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();	
		}
		
		return result;
	}
	
	/**
	 * Returns null if the failure comes before the list is created, for example when the handle is
	 * not open, and a partial list if it fails partway; otherwise the rows come in query order.
	 */
	public static ArrayList<QuranSurah> getAllSuras()
	{
		ArrayList<QuranSurah> list = null;
		String quranType = HafiziQuranSettings.QuranType.getQuranType();
		String language = HafiziQuranSettings.Language.getLanguage();
		
		try 
		{
			StringBuilder builder = new StringBuilder();
			
			builder.append("SELECT * FROM qp_sura");
			
			@SuppressWarnings("deprecation") 
			Cursor cursor = rdb.rawQuery(builder.toString(), null);
			
			list = new ArrayList<QuranSurah>();
			while (cursor.moveToNext()) 
			{
				QuranSurah surah = new  QuranSurah();
				setQuranSurah(cursor, surah, quranType, language);
				list.add(surah);
			}
			
			cursor.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();	
		}
		return list;
	}
	
	/**
	 * Returns an empty QuranSurah rather than null when no row has this id, so callers such as
	 * getAllJuz and getAllPages can read its name without a null check.
	 */
	private static QuranSurah getSuraById(int id)
	{
		QuranSurah quranSurah = null;
		String quranType = HafiziQuranSettings.QuranType.getQuranType();
		String language = HafiziQuranSettings.Language.getLanguage();
		
		try 
		{
			StringBuilder builder = new StringBuilder();
			
			builder.append("SELECT * FROM qp_sura where id = '").append(id).append("' LIMIT 1");
			
			@SuppressWarnings("deprecation") 
			Cursor cursor = rdb.rawQuery(builder.toString(), null);

			quranSurah = new QuranSurah();
			
			if (cursor.moveToFirst()) {
				setQuranSurah(cursor, quranSurah, quranType, language);
			}
			
			cursor.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	
		return quranSurah;
	}
	
	/**
	 * Same mapping as getSuraById but with the id bound as a parameter; LIMIT 1 means the loop
	 * sets the object at most once.
	 */
	public static QuranSurah getSuraByIdHafezi(String id)
	{
		QuranSurah quranSurah = null;
		String quranType = HafiziQuranSettings.QuranType.getQuranType();
		String language = HafiziQuranSettings.Language.getLanguage();
		
		try 
		{
			StringBuilder builder = new StringBuilder();
			
			builder.append("SELECT * FROM qp_sura where id = ? LIMIT 1");
			
			@SuppressWarnings("deprecation") 
			Cursor cursor = rdb.rawQuery(builder.toString(), new String[]{String.valueOf(id)});

			quranSurah = new QuranSurah();
			
			while (cursor.moveToNext()) {
				setQuranSurah(cursor, quranSurah, quranType, language);
			}
			
			cursor.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	
		return quranSurah;
	}
	
	/**
	 * getColumnIndex gives -1 for a missing column, so a language with no name_<lang> or
	 * meaning_<lang> column falls back to the plain name or meaning column. The page_start_<type>
	 * column has no fallback and must exist for the current type.
	 */
	private static void setQuranSurah(Cursor cursor, QuranSurah quranSurah, String quranType, String language) {
		
		quranSurah.setSura_id(cursor.getString(cursor.getColumnIndex("id")));
		quranSurah.setSura_name_ar(cursor.getString(cursor.getColumnIndex("name_ar")));
		// Fall back to the default columns when no localized ones exist
		int nameIndex = cursor.getColumnIndex("name_" + language);
		quranSurah.setSura_name(cursor.getString(cursor.getColumnIndex(nameIndex != -1 ? "name_" + language : "name")));
		int meaningIndex = cursor.getColumnIndex("meaning_" + language);
		quranSurah.setSura_meaning(cursor.getString(cursor.getColumnIndex(meaningIndex != -1 ? "meaning_" + language : "meaning")));
		quranSurah.setPageStart(cursor.getString(cursor.getColumnIndex("page_start_" + quranType)));
		
	}
	
	/**
	 * Picks, from the cached sura list, the suras that appear on the given page, in list order.
	 * With starts 1, 2, 50, page 49 selects the second sura (49 > 2 and 49 < 50), while page 50
	 * selects only the third, since the strict check excludes the second. Suras sharing a start
	 * page, such as 600, 600, 601 on page 600, are each included through the equality test.
	 */
	public static ArrayList<QuranSurah> getAllSurasByPage(int inputPage) {
		
		ArrayList<QuranSurah> list = null;
		
		list = Constants.QURAN_SURAH_LIST;
		
		List<Integer> listIndex = new ArrayList<Integer>();
		int quranSurahsListSize = list.size();
		for (int i = 0; i < quranSurahsListSize; ++i) {
			
			int startPage = Integer.parseInt(list.get(i).getPageStart());
			int startPageNext;
			if((i + 1) < list.size()) {
				startPageNext = Integer.parseInt(list.get(i + 1).getPageStart());
			} else {
				// For the last sura the next start equals its own, so the range test can never
				// pass and it is selected only on its own start page.
				startPageNext = Integer.parseInt(list.get(i).getPageStart());
			}
			
			Log.d("DREG_SURAH", "quranSurahsListSize: " + Integer.toString(quranSurahsListSize));
			
			Log.d("DREG_SURAH", "inputPage: " + inputPage + ", startPage: " + startPage + ", startPageNext: " + startPageNext);
			// A surah is shown if it starts on the page or the page lies before the next surah's start
			if(inputPage == startPage) {
				listIndex.add(i);
			} else if(inputPage > startPage && inputPage < startPageNext) {
				listIndex.add(i);
			}
		}
		
		ArrayList<QuranSurah> finalQuranSurahsList = new ArrayList<QuranSurah>();
		for(int i = 0; i < listIndex.size(); ++i) {
			finalQuranSurahsList.add(list.get(listIndex.get(i)));
		}
		
		return finalQuranSurahsList;
	}
	
	/**
	 * For each juz row, finds the cached page entry for the juz's start page to take the sura and
	 * verse found there, then queries that sura's name. When the start page is not in the cache,
	 * the sura fields stay unset.
	 */
	public static ArrayList<QuranJuz> getAllJuz()
	{
		ArrayList<QuranJuz> juzList = null;
		String quranType = HafiziQuranSettings.QuranType.getQuranType();
		String language = HafiziQuranSettings.Language.getLanguage();
		try 
		{
			StringBuilder builder = new StringBuilder();
			
			builder.append("SELECT * FROM qp_para");
			
			Cursor cursor = rdb.rawQuery(builder.toString(), null);
			
			juzList = new ArrayList<QuranJuz>();
			while (cursor.moveToNext()) 
			{
				QuranJuz juz = new QuranJuz();
				
				juz.setId(cursor.getString(cursor.getColumnIndex("id")));
				int nameIndex = cursor.getColumnIndex("name_" + language);
				juz.setPara_name(cursor.getString(cursor.getColumnIndex(nameIndex != -1 ? "name_" + language : "name")));
				juz.setPara_name_ar(cursor.getString(cursor.getColumnIndex("name_ar")));
				
				int startPage = cursor.getInt(cursor.getColumnIndex("page_start_" + quranType));
				juz.setPageStart(startPage);
				// Looks in the in-memory page list, not the database, so the juz details depend on
				// that cache being filled for the same Quran type.
				QuranPage page = getQuranPage(startPage);
				if (page != null) {
					juz.setSuraId(page.getSuraId());
					juz.setVerseId(page.getVerseId());
					
					// Runs a second query while the juz cursor is still open, once per juz.
					QuranSurah surah = getSuraById(page.getSuraId());
					juz.setSuraName(surah.getSuraName());
				}
				
				juzList.add(juz);
			}
			
			cursor.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();	
		}
		return juzList;
	}
	
	/**
	 * Linear search that returns the first page entry with this number, or null when there is
	 * none.
	 */
	private static QuranPage getQuranPage(int pageNum) {
		QuranPage result = null;
		
		for (QuranPage page : Constants.QURAN_PAGE_LIST) {
			if (pageNum == page.getPage()) {
				result = page;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * The table name is built from the current Quran type, so each type reads its own pages_<type>
	 * table. Rows whose sura_id reads as 0 are skipped; SQLite's getInt also yields 0 for NULL.
	 * Returns an empty list, not null, on failure.
	 */
	public static ArrayList<QuranPage> getAllPages() {
		String quranType = HafiziQuranSettings.QuranType.getQuranType();
		ArrayList<QuranPage> list = new ArrayList<QuranPage>();
		try 
		{
			StringBuilder builder = new StringBuilder();
			
			builder.append("SELECT * FROM pages_");
			builder.append(quranType);
			
			Cursor cursor = rdb.rawQuery(builder.toString(), null);
			
			while (cursor.moveToNext()) 
			{
				QuranPage page = new QuranPage();
				int pageNumber = cursor.getInt(cursor.getColumnIndex("page"));
				int suraId = cursor.getInt(cursor.getColumnIndex("sura_id"));
				int verseId = cursor.getInt(cursor.getColumnIndex("verse_id"));
				if (suraId != 0) {
					page.setSuraId(suraId);
					page.setVerseId(verseId);
					page.setPage(pageNumber);
					
					// One sura query per kept page row.
					QuranSurah surah = getSuraById(suraId);
					page.setSuraName(surah.getSuraName());
					
					list.add(page);
				}
			}
			
			cursor.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();	
		}
					
		return list;
	}

	/**
	 * Returns page 1 when no sura has this id or the query fails.
	 */
	public static int pageNo(String suraId)	
	{
		int pageno = 1;
		String quranType = HafiziQuranSettings.QuranType.getQuranType();
		try 
		{
			StringBuilder builder = new StringBuilder();
			
			builder.append("SELECT page_start_");
			builder.append(quranType).append(" FROM qp_sura where id = ? LIMIT 1");
			
			Cursor cursor = rdb.rawQuery(builder.toString(), new String[]{String.valueOf(suraId)});
			
			while (cursor.moveToNext()) 
			{
				pageno = cursor.getInt(0);
			}
			
			cursor.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();	
		}

		return pageno;
	}
	
	/**
	 * Assumes the cached juz list is sorted by ascending start page. With starts 1, 22, 42, page
	 * 30 keeps index 1 and stops at 42. A page before the first start gives index 0, and an empty
	 * list makes get(0) throw, which is not caught here.
	 */
	public static QuranJuz getParaByPage(int inputPage)
	{
		ArrayList<QuranJuz> list = null;
		
		list = Constants.QURAN_JUZ_LIST;
		int index = 0;
		
		// Pick the last juz that starts on or before the page
		int listSize = list.size();
		for(int i = 0; i < listSize; ++i) {
			
			int startPage = list.get(i).getPageStart();
			
			Log.d("DREG_JUZ", "quranJuzListSize: " + Integer.toString(listSize));
			Log.d("DREG_JUZ", "inputPage: " + inputPage + ", startPage: " + startPage);
			if(inputPage < startPage) {
				break;
			}
			index = i;
		}
		
		return list.get(index);
	}
	
	public static int getParaPageById(String paraId)
	{
		// Unlike pageNo, the default when no row matches or the query fails is 0.
		int paraPage = 0;
		String quranType = HafiziQuranSettings.QuranType.getQuranType();
		try 
		{
		
			StringBuilder builder = new StringBuilder();
			
			builder.append("SELECT page_start_");
			builder.append(quranType);
			builder.append(" FROM qp_para where id = ? LIMIT 1");
			
			Cursor cursor = rdb.rawQuery(builder.toString(), new String[]{String.valueOf(paraId)});
			
			while (cursor.moveToNext()) 
			{
				paraPage = cursor.getInt(0);
			}
			
			cursor.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();	
		}
	
		return paraPage;
	}
	
public static ArrayList<QuranType> getQuranTypes() {
		
		// Created before the try, so a failure yields an empty or partial list, never null.
		ArrayList<QuranType> result = new ArrayList<QuranType>();
		
		try {
			
			String query = "SELECT * FROM quran_type";
			
			Cursor cursor = rdb.rawQuery(query, null);
			
			while (cursor.moveToNext()) {
				
				QuranType quranType = setSingleQuranType(cursor);
				
				result.add(quranType);
				
			}
			cursor.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}

	/**
	 * When the cached type list has entries, only the cache is searched, and a missing type
	 * returns null without touching the database. The query runs only when the cache is null or
	 * empty.
	 */
	public static QuranType getSingleQuranType(String type) {
		
		QuranType result = null;
		
		ArrayList<QuranType> list = Constants.QURAN_TYPE_LIST;
		if(list != null && list.size() > 0) {
			for(QuranType cachedType : list) {
				if(cachedType.getType().equals(type)) {
					result = cachedType;
					return result;
				}
			}
		} else {
		
			try {
	
				String query = "SELECT * FROM quran_type where type = ? LIMIT 1";
				
				Cursor cursor = rdb.rawQuery(query, new String[]{String.valueOf(type)});
				
				QuranType quranType = null;
				
				if (cursor.moveToFirst()) {
					
					quranType = setSingleQuranType(cursor);
					
				}
			
				result = quranType;
				
				cursor.close();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
		return result;
		
	}
	
	/**
	 * On API 18 and above, the size is read from size_18 and pages come from the "Pages-18"
	 * folder, giving a download URL of base + "Pages-18/" + type + ".zip"; older versions use size
	 * and "Pages". The local folder sits under external storage, named with the uppercased type.
	 */
	private static QuranType setSingleQuranType(Cursor cursor) {
		LocalizedString localizedString = Constants.LOCALIZED_STRING;
		QuranType quranType = new QuranType();
		
		quranType.setId(cursor.getInt(cursor.getColumnIndex("id")));
		quranType.setType(cursor.getString(cursor.getColumnIndex("type")));
		quranType.setTotalPages(cursor.getInt(cursor.getColumnIndex("total_pages")));
		if(Build.VERSION.SDK_INT >= 18) {
			quranType.setSize(cursor.getFloat(cursor.getColumnIndex("size_18")));
		} else {
			quranType.setSize(cursor.getFloat(cursor.getColumnIndex("size")));
		}
		
		quranType.setPortraitScaleY(cursor.getFloat(cursor.getColumnIndex("portrait_scaley")));
		quranType.setLandscapeScaleY(cursor.getFloat(cursor.getColumnIndex("landscape_scaley")));
		quranType.setDestinationFolder(Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuranIDEA/Pages/" + Utils.toUpperCase(quranType.getType()) + "/");
		
		String pageFolderName = "Pages";
		if(Build.VERSION.SDK_INT >= 18) {
			pageFolderName = pageFolderName + "-18";
		}
		String downloadUrl = Utils.getBasePageDownloadUrl() + pageFolderName + "/" + quranType.getType() + ".zip";
		android.util.Log.d("DREG_AC", "dowloadUrl: " + downloadUrl);
		quranType.setDownloadUrl(downloadUrl);
		
		// Checks the assets for the type's pages, using the total page count read just above, so
		// this must stay after setTotalPages.
		boolean isExistsOnAssets = QuranUtils.isPageExistsOnAssets(quranType.getType(), quranType.getTotalPages());
		quranType.setExistsOnAssets(isExistsOnAssets);
		Log.d("DREG", "isExistsOnAssets: " + isExistsOnAssets);
		
		// Only the stored value 1 counts as true; any other integer means false.
		quranType.setPortraitFillNotch(cursor.getInt(cursor.getColumnIndex("portrait_fill_notch")) == 1 ? true : false);
		quranType.setPortraitMarginBottom(cursor.getInt(cursor.getColumnIndex("portrait_margin_bottom")));

		// The database title is used only when no localized strings are loaded; otherwise the
		// title comes from the language utilities keyed by type.
		if(localizedString == null) {
			quranType.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		} else {
			quranType.setTitle(LanguageUtils.getLocalizedQuranType(quranType.getType()));
		}
		
		return quranType;
		
	}
	
}
