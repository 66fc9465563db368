/*
 * Static helpers for the Quran screens: network checks, string-keyed preference access, digit
 * conversion, and drawing Arabic, Bangla and transliteration verse text into TextViews. Font,
 * size, search highlight and ayah-end marker all come from stored preferences. The Arabic setters
 * read "arabic_font", "arabic_font_size" and QuranSettings.ArabicEnds, then build
 * SpannableStringBuilders whose spans pick the typeface, shrink or color the marker, or replace it
 * with a round number bitmap drawn by getBitmap. Sura audio is fetched by DownloadAudio, which on
 * success starts UnzipAudio; that task unpacks the archive, deletes it and resumes playback in the
 * activity named by Constants.IS_FROM. Other helpers open store, share, mail and crash-report
 * flows, restart the process, and reach into AbsListView by reflection to restyle the fast-scroll
 * thumb.
 */
package com.sylalor.necessary.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sylalor.QuranApplication;
import com.sylalor.quran_bangla.QuranActivity;
import com.sylalor.quran_bangla.R;
import com.sylalor.quran_bangla.ViewPagerFragment;
import com.sylalor.search.SearchQuranActivity;
import com.sylalor.verses_bookmark.VersesBookmarkActivity;
import com.zentadex.first_screen.QuranPageActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * All members are static. Preference readers that take no Context go through
 * QuranApplication.quranApplication and return their default until that field is set.
 */
public class Utils {
	/**
	 * Holds the interstitial from the latest load started by initializeAdMob. Each call replaces
	 * it, and nothing in this class shows it, so callers read it once loading has completed.
	 */
	public static InterstitialAd iAd;
	/**
	 * Starts an ad load only when isNetworkAvailable reports a connected network; offline it does
	 * nothing at all.
	 */
	public static void showAdvertisement(Activity activity) {
		if (isNetworkAvailable(activity)) {
			initializeAdMob(activity);
		} else {
			return;
		}
	}
	/**
	 * Creates a fresh InterstitialAd bound to the given context and attaches a listener that only
	 * logs success or the error code. It then begins an asynchronous load with a default request.
	 */
	private static void initializeAdMob(Context context) {
		iAd = new InterstitialAd(context);
		// Insert the Ad Unit ID
		iAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		iAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.i("DREG", "Ad loaded successfully");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.i("TAG", "" + errorCode);
			}
		});
		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().build();
		iAd.loadAd(adRequest);
	}
	/**
	 * Asks LocationManager whether the network location provider is enabled. This reflects
	 * location settings, not data connectivity; isNetworkAvailable or hasConnection answer that.
	 */
	public static boolean isNetEnabled(Context activity) {
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * True only when an active network exists and reports connected; a null active network gives
	 * false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * Tries Wi-Fi, then mobile, then whatever network is active, and returns true at the first
	 * connected one. Any exception from the manager, including one caused by a null manager, is
	 * reported as no connection.
	 */
	public static boolean hasConnection(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			}
			networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			}
			networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			}
			return false;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Resolves the host name through DNS, and the call blocks until DNS answers. Any failure, such
	 * as an unknown host, lands in the catch as false. A resolved address always yields true,
	 * since an InetAddress never equals a String.
	 */
	public static boolean isServerAvailable(String urlString) {
		try {
			InetAddress ip = InetAddress.getByName(urlString);
			return !(ip.equals(""));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * On first use it seeds "bangla_font" with a value chosen by SDK level, though the font itself
	 * is not applied here. It then sets the trimmed text, highlighting searchQuery through
	 * SearchUtils when one is given. Finally it applies the stored "bangla_font_size" unless
	 * getMyInt reports -1 for a missing value.
	 */
	public static void setBanglaText(Activity activity, TextView textView, String text, String searchQuery) {
		if (TextUtils.isEmpty(Utils.getString(activity, "bangla_font"))) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Utils.putString(activity, "bangla_font", "default_font");
			} else {
				Utils.putString(activity, "bangla_font", "sutonny_mj");
			}
		}
		if (TextUtils.isEmpty(searchQuery)) {
			textView.setText(text.trim());
		} else {
			textView.setText(SearchUtils.setSearchText(new SpannableStringBuilder(text.trim()), searchQuery), TextView.BufferType.SPANNABLE);
		}
		if (Utils.getMyInt(activity, "bangla_font_size") != -1) {
			textView.setTextSize(Utils.getMyInt(activity, "bangla_font_size"));
		}
	}

	/**
	 * Trims leading and trailing whitespace before display; a null text throws on trim.
	 */
	public static void setMyBanglaText(TextView textView, String text) {
		textView.setText(text.trim());
	}
	/**
	 * Parses the trimmed text as HTML so tags become spans instead of literal characters.
	 */
	public static void setMyBanglaTextHtml(TextView textView, String text) {
		textView.setText(Html.fromHtml(text.trim()), TextView.BufferType.SPANNABLE);
	}
	/**
	 * A null family with a style keeps the view on the default typeface and only switches between
	 * normal and bold.
	 */
	public static void setMyBanglaTextNormal(TextView textView) {
		textView.setTypeface(null, Typeface.NORMAL);
	}
	public static void setMyBanglaTextBold(TextView textView) {
		textView.setTypeface(null, Typeface.BOLD);
	}
	
	/**
	 * The view is shown only when "transliteration_mood" equals "transliteration_mood_on"; an
	 * unset preference reads as an empty string and hides it. Text is italic and sized at 0.88 of
	 * "bangla_font_size": 20 gives Math.round(17.6) = 18. With no stored size the view keeps its
	 * current size.
	 */
	public static void setTransliterationText(Activity activity, TextView textView, String text, String searchQuery) {
		if (Utils.getString(activity, "transliteration_mood").equals("transliteration_mood_on")) {
			textView.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(searchQuery)) {
				textView.setText(text.trim());
			} else {
				textView.setText(SearchUtils.setSearchText(new SpannableStringBuilder(text.trim()), searchQuery), TextView.BufferType.SPANNABLE);
			}
			textView.setTypeface(null, Typeface.ITALIC);
			if (Utils.getMyInt(activity, "bangla_font_size") != -1) {
				textView.setTextSize(Math.round(Utils.getMyInt(activity, "bangla_font_size") * .88));
			}
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only trims and sets the text; the activity argument is not used.
	 */
	public static void setParaPagesText(Activity activity, TextView textView, String text) {
		textView.setText(text.trim());
	}

	/**
	 * Builds one verse line in stages: optional HTML parsing, optional glyph shaping, then an
	 * ayah-end suffix chosen by QuranSettings.ArabicEnds. Spans then give the verse body the
	 * chosen typeface and style the suffix. Last come search highlighting and arabicTextSize. On
	 * first use it stores a default "arabic_font" picked by SDK level, so later reads are never
	 * empty.
	 */
	public static void setArabicTextUthmani(Activity activity, TextView textView, String text, String searchQuery, int ayahNumber, boolean fromHtml) {
		if (TextUtils.isEmpty(Utils.getString(activity, "arabic_font"))) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				Utils.putString(activity, "arabic_font", "uthmani_font_hafs9");
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Utils.putString(activity, "arabic_font", "me_quran_font");
			} else {
				Utils.putString(activity, "arabic_font", "al_mushaf_font");
			}
		}
		String textParted;
		SpannableStringBuilder myTextSpannable;
		// When Constants.isArabicFontSupported holds and the font is not droid_naskh_regular_font,
		// the text is used as is; otherwise ArabicFarsiUrduGlyphUtils.formatToDisplayArabic
		// rewrites it first. With fromHtml, the Html.fromHtml result is cast to
		// SpannableStringBuilder so the later append and setSpan can change it in place.
		if (fromHtml) {
			if (Constants.isArabicFontSupported && !getString(activity, "arabic_font").equals("droid_naskh_regular_font")) {
				textParted = text.trim();
				myTextSpannable = (SpannableStringBuilder) Html.fromHtml(textParted);
			} else {
				textParted = ArabicFarsiUrduGlyphUtils.formatToDisplayArabic(text.trim()).trim();
				myTextSpannable = (SpannableStringBuilder) Html.fromHtml(textParted);
			}
		} else {
			if (Constants.isArabicFontSupported && !getString(activity, "arabic_font").equals("droid_naskh_regular_font")) {
				textParted = text.trim();
				myTextSpannable = new SpannableStringBuilder(textParted);
			} else {
				textParted = ArabicFarsiUrduGlyphUtils.formatToDisplayArabic(text.trim()).trim();
				myTextSpannable = new SpannableStringBuilder(textParted);
			}
		}

		Log.d("DREG_ARABIC", "myTextSpannableLength: " + myTextSpannable.length());

		// For arabic_ayah the suffix is two spaces, then the getArabicNumber string framed by the
		// two escape characters: ayah 12 gives 2 + 1 + 2 + 1 = 6 characters. bangla_ayah reserves
		// two spaces, and the last one later carries the number bitmap. Any other setting adds a
		// single space.
		String afterTextVerse = "";
		String arabicEnds = QuranSettings.ArabicEnds.getArabicEnds();
		if (arabicEnds.equals("arabic_ayah")) {
			afterTextVerse = "  " + "\uFD3F" + Utils.getArabicNumber(ayahNumber) + "\uFD3E";
		} else if (arabicEnds.equals("bangla_ayah")) {
			afterTextVerse = "  ";
		} else {
			afterTextVerse = " ";
		}
		myTextSpannable.append(afterTextVerse);
		SpannableStringBuilder builder = new SpannableStringBuilder(myTextSpannable);
		// spanRangeLength counts the trailing characters kept out of the verse typeface: all 6 in
		// the example above, 1 of the 2 spaces for bangla_ayah, and the single space otherwise.
		// Because append already ran, myTextSpannable.length() equals builder.length(). So
		// startSpan is length minus spanRangeLength, and endSpan is the full length.
		int spanRangeLength = afterTextVerse.length();
		if (arabicEnds.equals("arabic_ayah")) {
			spanRangeLength = afterTextVerse.length();
		} else if (arabicEnds.equals("bangla_ayah")) {
			spanRangeLength = afterTextVerse.length() - 1;
		}
		int startSpan = myTextSpannable.length() - spanRangeLength;
		int endSpan = builder.length();
		// INCLUSIVE_EXCLUSIVE lets the verse typeface extend over text inserted at its start but
		// not into the suffix.
		builder.setSpan(new CustomTypefaceSpan("", setArabicTypeface(activity)), 0, startSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		Log.d("DREG_ARABIC", "startSpan: " + startSpan);
		Log.d("DREG_ARABIC", "spanRangeLength: " + builder.length());
		// The whole arabic_ayah suffix, spaces included, is drawn in the me_quran font from assets
		// and colored. It is shrunk by a per-font factor (0.8, 0.9 or 0.7), and pdms_font is also
		// raised by TopAlignSuperscriptSpan. Fonts not listed keep the suffix at full size.
		if (arabicEnds.equals("arabic_ayah")) {
			Typeface numberTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/me_quran.ttf");
			builder.setSpan(new CustomTypefaceSpan("", numberTypeface), startSpan, endSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			switch (Utils.getString(activity, "arabic_font")) {
				case "uthmani_font_hafs9":
				case "qalam_majeed_font":
					builder.setSpan(new RelativeSizeSpan((float) 0.8), startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case "me_quran_font":
					builder.setSpan(new RelativeSizeSpan((float) 0.9), startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case "al_mushaf_font":
					builder.setSpan(new RelativeSizeSpan((float) 0.7), startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case "pdms_font":
					builder.setSpan(new RelativeSizeSpan((float) 0.7), startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(new TopAlignSuperscriptSpan((float) 0.7), startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
			}
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#763700")), startSpan, endSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		} else if (arabicEnds.equals("bangla_ayah")) {
			Bitmap bitmap = getBitmap(activity, ayahNumber);
			ImageSpan imageSpan = new ImageSpan(activity, bitmap);
			builder.setSpan(imageSpan, startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		// Highlighting is attempted only when the untrimmed input text contains the query;
		// otherwise the styled builder is shown as it is.
		if (!TextUtils.isEmpty(searchQuery) && text.contains(searchQuery)) {
			textView.setText(SearchUtils.setSearchText(builder, searchQuery), TextView.BufferType.SPANNABLE);
		} else {
			textView.setText(builder, TextView.BufferType.SPANNABLE);
		}
		arabicTextSize(activity, textView);
	}

	/**
	 * Handles text whose stored form already ends with the marker. arabic_ayah shows it unchanged
	 * via setArabicText. Other modes first strip both marker escapes and the number in its
	 * getArabic_Mushaf_QalamMajeed_Number form. String.replace removes every occurrence of that
	 * digit string in the text, not only the trailing one.
	 */
	public static void setArabicTextAsia(Activity activity, TextView textView, String text, String searchQuery, int ayahNumber) {
		String arabicEnds = QuranSettings.ArabicEnds.getArabicEnds();
		if (arabicEnds.equals("arabic_ayah")) {
			setArabicText(activity, textView, text, searchQuery);
		} else if (arabicEnds.equals("bangla_ayah")) {
			text = text.replace("\uFD3F", "");
			text = text.replace("\uFD3E", "");
			text = text.replace(getArabic_Mushaf_QalamMajeed_Number(ayahNumber), "");
			// Two spaces are appended, and startSpan is the length minus one. The verse typeface
			// covers the text and the first space, while the ImageSpan covers only the last space.
			// For text "abc", myText has 5 characters, the typeface spans 0 to 4 and the image
			// spans 4 to 5.
			String myText = text + "  ";
			SpannableStringBuilder builder = new SpannableStringBuilder(myText);
			int startSpan = myText.length() - 1;
			int endSpan = builder.length();
			builder.setSpan(new CustomTypefaceSpan("", setArabicTypeface(activity)), 0, startSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			Bitmap bitmap = getBitmap(activity, ayahNumber);
			ImageSpan imageSpan = new ImageSpan(activity, bitmap);
			builder.setSpan(imageSpan, startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

			if (TextUtils.isEmpty(searchQuery)) {
				textView.setText(builder, TextView.BufferType.SPANNABLE);
			} else {
				if (myText.contains(searchQuery)) {
					textView.setText(SearchUtils.setSearchText(builder, searchQuery), TextView.BufferType.SPANNABLE);
				} else {
					textView.setText(builder, TextView.BufferType.SPANNABLE);
				}
			}
		} else {
			text = text.replace("\uFD3F", "");
			text = text.replace("\uFD3E", "");
			text = text.replace(getArabic_Mushaf_QalamMajeed_Number(ayahNumber), "");
			setArabicText(activity, textView, text, searchQuery);
		}
		arabicTextSize(activity, textView);
	}
	
	/**
	 * Sizes the badge from "arabic_font_size" and the system display density, so it tracks the
	 * text size. At size 30 and 480 dpi, stroke = round(30 × 480 / 2500) = 6. For ayah 7, width =
	 * round(30 × 480 / 130) = 111, height = round(30 × 3) = 90 and fontSize = (int)(0.5 × 111) =
	 * 55.
	 */
	private static Bitmap getBitmap(Activity activity, int ayahNumber) {
		double textSize = Utils.getMyInt(activity, "arabic_font_size");
		int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
		Log.d("DREG_DENSITY", "densityDpi: " + densityDpi);
		float currentDensityDpi = densityDpi;

		int strokeWidth = Math.round((float) (textSize * (currentDensityDpi / 2500)));
		double width = 0;
		double height = 0;
		double imageValue = 0;
		// Divisors shrink as digits grow, so the badge widens. At 480 dpi and size 30, widths are
		// 111, 115 and 120 for one, two and three digits, while the font ratio drops from 0.5 to
		// 0.4.
		if (ayahNumber < 10) {
			imageValue = 0.5;
			width = Math.round((float) (textSize * (currentDensityDpi / 130)));
			height = Math.round((float) (textSize * (currentDensityDpi / 160)));
		} else if (ayahNumber < 100) {
			imageValue = 0.45;
			width = Math.round((float) (textSize * (currentDensityDpi / 125)));
			height = Math.round((float) (textSize * (currentDensityDpi / 155)));
		} else {
			imageValue = 0.4;
			width = Math.round((float) (textSize * (currentDensityDpi / 120)));
			height = Math.round((float) (textSize * (currentDensityDpi / 150)));
		}
		int fontSize = (int) (imageValue * width);
		TextDrawable drawable = TextDrawable.builder().beginConfig().width((int) width).height((int) height).withBorder(strokeWidth, Color.BLACK).bold().fontSize(fontSize).textColor(Color.BLACK).endConfig().buildRound(Utils.getBanglaNumber(ayahNumber), Color.TRANSPARENT);
		return drawableToBitmap(drawable);
	}

	/**
	 * Draws a square badge for the reading view with side = round(size × dpi / 150), so 30 at 480
	 * dpi gives 96. strokeWidth divides densityDpi by 80 in integer arithmetic before rounding, so
	 * 450 dpi gives 5, not 6. The number's font size is 0.7, 0.55 or 0.4 of the side: ayah 7 gives
	 * (int)(0.7 × 96) = 67. Unlike getBitmap, it reads the activity's own display metrics.
	 */
	public static Bitmap getBitmapReading(Activity activity, int ayahNumber) {
		double textSize = Utils.getMyInt(activity, "arabic_font_size");
		int densityDpi = activity.getResources().getDisplayMetrics().densityDpi;
		Log.d("DREG_DENSITY", "densityDpi: " + densityDpi);
		float currentDensityDpi = densityDpi;

		double size = textSize * (currentDensityDpi / 150);
		double width = Math.round((float) size);
		int strokeWidth = Math.round(densityDpi / 80);
		double imageValue = 0;
		if (ayahNumber < 10) {
			imageValue = 0.7;
		} else if (ayahNumber < 100) {
			imageValue = 0.55;
		} else {
			imageValue = 0.4;
		}
		int fontSize = (int) (imageValue * width);
		TextDrawable drawable = TextDrawable.builder().beginConfig().width((int) width).height((int) width).withBorder(strokeWidth, 0xFF763700).bold().fontSize(fontSize).textColor(Color.WHITE).endConfig().buildRound(Utils.getBanglaNumber(ayahNumber), 0xFF3A7B50);
		return drawableToBitmap(drawable);
	}
	
	/**
	 * Handles text that carries no marker yet. An empty or arabic_ayah setting appends
	 * unicode_number[ayahNumber - 1], so ayahNumber must lie in 1..286, the array's length.
	 * bangla_ayah appends two spaces and a number bitmap as setArabicTextAsia does. Any other
	 * setting shows the text bare.
	 */
	public static void setArabicTextAsia1(Activity activity, TextView textView, String text, String searchQuery, int ayahNumber) {
		String arabicEnds = QuranSettings.ArabicEnds.getArabicEndsWithEmptyDefault();
		if (arabicEnds.isEmpty() || arabicEnds.equals("arabic_ayah")) {
			setArabicText(activity, textView, text + unicode_number[ayahNumber - 1], searchQuery);
		} else if (arabicEnds.equals("bangla_ayah")) {
			String myText = text + "  ";
			SpannableStringBuilder builder = new SpannableStringBuilder(myText);
			int startSpan = myText.length() - 1;
			int endSpan = builder.length();
			builder.setSpan(new CustomTypefaceSpan("", setArabicTypeface(activity)), 0, startSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			Bitmap bitmap = getBitmap(activity, ayahNumber);
			ImageSpan imageSpan = new ImageSpan(activity, bitmap);
			builder.setSpan(imageSpan, startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

			if (TextUtils.isEmpty(searchQuery)) {
				textView.setText(builder, TextView.BufferType.SPANNABLE);
			} else {
				if (myText.contains(searchQuery)) {
					textView.setText(SearchUtils.setSearchText(builder, searchQuery), TextView.BufferType.SPANNABLE);
				} else {
					textView.setText(builder, TextView.BufferType.SPANNABLE);
				}
			}
		} else {
			setArabicText(activity, textView, text, searchQuery);
		}
		arabicTextSize(activity, textView);
	}

	/**
	 * Applies the preferred typeface to the whole view and sets plain text, or SearchUtils
	 * highlighting when the query occurs in the text. Text size is left to the caller.
	 */
	private static void setArabicText(Activity activity, TextView textView, String text, String searchQuery) {
		setArabicTypeface(activity, textView);
		if (!TextUtils.isEmpty(searchQuery) && text.contains(searchQuery)) {
			textView.setText(SearchUtils.setSearchText(new SpannableStringBuilder(text), searchQuery), TextView.BufferType.SPANNABLE);
		} else {
			textView.setText(text);
		}
	}

	/**
	 * A BitmapDrawable that already holds a bitmap has that bitmap returned directly. Anything
	 * else is rasterized into a new ARGB_8888 bitmap of its intrinsic size, or 1×1 when it reports
	 * no positive size. Bounds are set to the whole canvas first so draw fills it.
	 */
	private static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}
		Bitmap bitmap;
		if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Scales "arabic_font_size" by a per-font factor and rounds. Size 30 gives 38 for
	 * al_mushaf_font and noor_e_huda (37.5 rounds up), 34 for noor_e_hira, 28 for me_quran_font
	 * and 27 for noor_e_hidayat. It gives 22 for droid_naskh_regular_font, 43 for pdms_font and 30
	 * for any other font. With no stored size (-1) the view keeps its size.
	 */
	private static void arabicTextSize(Activity activity, TextView textView) {
		if (Utils.getMyInt(activity, "arabic_font_size") != -1) {
			switch (Utils.getString(activity, "arabic_font")) {
				case "al_mushaf_font":
				case "noor_e_huda":
					textView.setTextSize(Math.round(Utils.getMyInt(activity, "arabic_font_size") * 1.25));
					break;
				case "noor_e_hira":
					textView.setTextSize(Math.round(Utils.getMyInt(activity, "arabic_font_size") * 1.12));
					break;
				case "me_quran_font":
					textView.setTextSize(Math.round(Utils.getMyInt(activity, "arabic_font_size") * 0.933333));
					break;
				case "noor_e_hidayat":
					textView.setTextSize(Math.round(Utils.getMyInt(activity, "arabic_font_size") * 0.9));
					break;
				case "droid_naskh_regular_font":
					textView.setTextSize(Math.round(Utils.getMyInt(activity, "arabic_font_size") * 0.7333333));
					break;
				case "pdms_font":
					textView.setTextSize(Math.round(Utils.getMyInt(activity, "arabic_font_size") * 1.43));
					break;
				default:
					textView.setTextSize(Utils.getMyInt(activity, "arabic_font_size"));
					break;
			}
		}
	}

	/**
	 * Sets the typeface and size first. The noor and pdms fonts then get the whole passage as
	 * plain text; the others go to changeTextinViewMeQuran, which styles each ayah marker.
	 * backgroundColor is passed along but not read there.
	 */
	public static void setArabicTextReading(Activity activity, TextView textView, String text, int ayahCount) {
		Utils.setArabicTypeface(activity, textView);
		Utils.arabicTextSize(activity, textView);
		switch (Utils.getString(activity, "arabic_font")) {
			case "noor_e_hidayat":
			case "noor_e_huda":
			case "noor_e_hira":
			case "pdms_font":
				textView.setText(text);
				break;
			default:
				int textColor = Color.parseColor("#000000");
				int backgroundColor = Color.parseColor("#fafafa");
				changeTextinViewMeQuran(activity, text, textView, textColor, backgroundColor, ayahCount);
				break;
		}
	}

	/**
	 * Walks ayah markers 1..ayahCount in order. For the listed fonts the marker is the
	 * getArabicNumber string between the two escape characters; for others it is the number in
	 * braces. Each search starts at lastIndex, just past the previous marker, so markers match in
	 * sequence, and the first missing marker ends the loop, leaving later markers unstyled. Each
	 * found marker gets the color, a per-font RelativeSizeSpan and the me_quran typeface.
	 */
	private static void changeTextinViewMeQuran(Activity activity, String data, TextView textView, int color, int backgroundColor, int ayahCount) {
		String marker;
		Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/me_quran.ttf");
		Spannable span = new SpannableString(data);
		int lastIndex = 0;
		for (int i = 0; i < ayahCount; i++) {
			// The font is re-read from preferences on every pass, but its value cannot change
			// inside the loop.
			if (getString(activity, "arabic_font").equals("uthmani_font_hafs9")
				|| getString(activity, "arabic_font").equals("al_mushaf_font")
				|| getString(activity, "arabic_font").equals("qalam_majeed_font")
				|| getString(activity, "arabic_font").equals("me_quran_font")
				|| getString(activity, "arabic_font").equals("droid_naskh_regular_font")
				|| getString(activity, "arabic_font").equals("pdms_font")) {
				marker = "\uFD3F" + getArabicNumber(i + 1) + "\uFD3E";
			} else {
				marker = "{" + getArabicNumber(i + 1) + "}";
			}
			int start = data.indexOf(marker, lastIndex);

			ForegroundColorSpan setColor = new ForegroundColorSpan(color);
			if (start < 0) {
				break;
			} else {
				lastIndex = start + marker.length();
				span.setSpan(setColor, start, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				switch (Utils.getString(activity, "arabic_font")) {
					case "uthmani_font_hafs9":
					case "qalam_majeed_font":
						span.setSpan(new RelativeSizeSpan((float) 0.8), start, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						break;
					case "me_quran_font":
						span.setSpan(new RelativeSizeSpan((float) 0.9), start, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						break;
					case "al_mushaf_font":
						span.setSpan(new RelativeSizeSpan((float) 0.7), start, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						break;
					case "pdms_font":
						span.setSpan(new RelativeSizeSpan((float) 0.7), start, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						span.setSpan(new TopAlignSuperscriptSpan((float) 0.7), start, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						break;
				}
				span.setSpan(new CustomTypefaceSpan("", typeface), start, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(span);
	}

	/**
	 * True when at least one activity resolves the intent under MATCH_DEFAULT_ONLY, the set an
	 * implicit startActivity can reach.
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Offline it only shows a toast. Online it opens the store app's page for this package, and
	 * falls back to the web page when no app handles the market scheme. A failure of the fallback
	 * is not caught.
	 */
	public static void gotoLink(Activity activity) {
		if (isNetworkAvailable(activity)) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
			} catch (ActivityNotFoundException anfe) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
			}
		} else {
			Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Sends this package's store link as plain text through ACTION_SEND, with no chooser and no
	 * check that a receiver exists.
	 */
	public static void share(Activity activity) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
		shareIntent.setType("text/plain");
		activity.startActivity(shareIntent);
	}

	/**
	 * Writers use commit(), which writes synchronously and returns whether the write succeeded;
	 * every helper shares the default SharedPreferences.
	 */
	public static boolean putBoolean(Context context, String key, boolean value) {
		return PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
	/**
	 * A missing key reads as false.
	 */
	public static boolean getBoolean(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}
	public static boolean putString(Context context, String key, String string) {
		return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, string).commit();
	}

	/**
	 * A missing key reads as an empty string, which callers such as the font setters treat as
	 * unset.
	 */
	public static String getString(Activity activity, String key) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		return settings.getString(key, "");
	}
	/**
	 * Reads through the application singleton and returns an empty string before
	 * QuranApplication.quranApplication is set or when the key is missing.
	 */
	public static String getString(String key) {
		return getString(key, "");
	}

	public static String getString(String key, String defaultValue) {
		if (QuranApplication.quranApplication == null) {
			return defaultValue;
		} else {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(QuranApplication.quranApplication);
			return settings.getString(key, defaultValue);
		}
	}

	public static boolean putInt(Context context, String key, int integer) {
		return PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, integer).commit();
	}
	/**
	 * A missing key reads as 0 here, unlike getMyInt, which gives -1.
	 */
	public static int getInt(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}
	public static int getInt(String key, int defaultValue) {
		if (QuranApplication.quranApplication == null) {
			return defaultValue;
		} else {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(QuranApplication.quranApplication);
			return settings.getInt(key, defaultValue);
		}

	}
	public static int getInt(String key) {
		if (QuranApplication.quranApplication == null) {
			return 0;
		} else {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(QuranApplication.quranApplication);
			return settings.getInt(key, 0);
		}
	}
	/**
	 * Returns -1 both for a null context and for a missing key. Callers test for -1 to mean that
	 * no font size has been chosen.
	 */
	public static int getMyInt(Context context, String key) {
		if (context == null) {
			return -1;
		}
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, -1);
	}

	/**
	 * Converts through the decimal string: 23 becomes "23", and then each digit is mapped. A
	 * negative number keeps its minus sign.
	 */
	public static String getBanglaNumber(int number) {
		return getBnNumber(Integer.toString(number));
	}

	public static String getBanglaNumber(String number) {
		return getBnNumber(number);
	}
	public static String getMyEnglishNumber(String number) {
		return getEnNumber(number);
	}
	/**
	 * Makes one replace pass per ASCII digit. No replacement character is an ASCII digit, so later
	 * passes never rewrite earlier output. getEnNumber applies the exact inverse table, so
	 * getMyEnglishNumber(getBanglaNumber(s)) returns s for any digit string.
	 */
	private static String getBnNumber(String number) {
		number = number.replace("0", "\u09E6");
		number = number.replace("1", "\u09E7");
		number = number.replace("2", "\u09E8");
		number = number.replace("3", "\u09E9");
		number = number.replace("4", "\u09EA");
		number = number.replace("5", "\u09EB");
		number = number.replace("6", "\u09EC");
		number = number.replace("7", "\u09ED");
		number = number.replace("8", "\u09EE");
		number = number.replace("9", "\u09EF");
		return number;
	}
	private static String getEnNumber(String number) {
		number = number.replace("\u09E6", "0");
		number = number.replace("\u09E7", "1");
		number = number.replace("\u09E8", "2");
		number = number.replace("\u09E9", "3");
		number = number.replace("\u09EA", "4");
		number = number.replace("\u09EB", "5");
		number = number.replace("\u09EC", "6");
		number = number.replace("\u09ED", "7");
		number = number.replace("\u09EE", "8");
		number = number.replace("\u09EF", "9");
		return number;
	}
	/**
	 * Uses the same digit-by-digit scheme with char replace over Integer.toString; pass order does
	 * not matter, because no replacement is an ASCII digit. getArabic_Mushaf_QalamMajeed_Number
	 * uses a second table, which setArabicTextAsia needs to find the number already embedded in
	 * stored text.
	 */
	public static String getArabicNumber(int number) {
		String digits = Integer.toString(number);
		digits = digits.replace('1', '\u0661');
		digits = digits.replace('2', '\u0662');
		digits = digits.replace('3', '\u0663');
		digits = digits.replace('4', '\u0664');
		digits = digits.replace('5', '\u0665');
		digits = digits.replace('6', '\u0666');
		digits = digits.replace('7', '\u0667');
		digits = digits.replace('8', '\u0668');
		digits = digits.replace('9', '\u0669');
		digits = digits.replace('0', '\u0660');
		return digits;
	}
	public static String getArabic_Mushaf_QalamMajeed_Number(int number) {
		String digits = Integer.toString(number);
		digits = digits.replace('1', '\u06F1');
		digits = digits.replace('2', '\u06F2');
		digits = digits.replace('3', '\u06F3');
		digits = digits.replace('4', '\u06F4');
		digits = digits.replace('5', '\u06F5');
		digits = digits.replace('6', '\u06F6');
		digits = digits.replace('7', '\u06F7');
		digits = digits.replace('8', '\u06F8');
		digits = digits.replace('9', '\u06F9');
		digits = digits.replace('0', '\u06F0');
		return digits;
	}
	/**
	 * Offers the text through a chooser titled with the subject and the share_verse string. A
	 * toast is shown instead when no app accepts plain-text ACTION_SEND.
	 */
	public static void sendViaIntent(Activity activity, String subject, String text) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		shareIntent.setType("text/plain");
		if (Utils.isIntentAvailable(activity, shareIntent)) {
			activity.startActivity(Intent.createChooser(shareIntent, subject + "\n" + activity.getResources().getString(R.string.share_verse)));
		} else {
			Toast.makeText(activity, activity.getResources().getString(R.string.no_option_to_share_verse), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Maps the "arabic_font" preference to an asset under fonts/arabic and loads it again on each
	 * call. default_font, an empty preference and any unlisted key all return null.
	 */
	public static Typeface setArabicTypeface(Activity activity) {
		String path = "";
		Typeface typeFace = null;
		switch (Utils.getString(activity, "arabic_font")) {
			case "default_font":
				return null;
			case "noor_e_huda":
				path = "noorehuda.ttf";
				typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/" + path);
				return typeFace;
			case "noor_e_hira":
				path = "noorehira.ttf";
				typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/" + path);
				return typeFace;
			case "uthmani_font_bold":
				path = "UthmanTN1B_Ver10.ttf";
				typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/" + path);
				return typeFace;
			case "uthmani_font_hafs9":
				path = "UthmanicHafs1_Ver09.otf";
				typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/" + path);
				return typeFace;
			case "arabtype_font":
				path = "arabtype.ttf";
				typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/" + path);
				return typeFace;
			case "me_quran_font":
				path = "me_quran.ttf";
				typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/" + path);
				return typeFace;
			case "al_mushaf_font":
				path = "Al_Mushaf.ttf";
				typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/" + path);
				return typeFace;
			case "noor_e_hidayat":
				path = "noorehidayat.ttf";
				typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/" + path);
				return typeFace;
			case "qalam_majeed_font":
				path = "Al_Qalam_Quran_Majeed_2.ttf";
				typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/" + path);
				return typeFace;
			case "droid_naskh_regular_font":
				path = "DroidNaskhRegular.ttf";
				typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/" + path);
				return typeFace;
			case "pdms_font":
				path = "PDMS_Saleem_ACQuranFont_shipped.ttf";
				typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/" + path);
				return typeFace;
		}
		return typeFace;
	}
	/**
	 * Applies the same mapping straight to a view. default_font resets it to the system typeface,
	 * while an empty or unlisted key leaves the current typeface unchanged.
	 */
	public static void setArabicTypeface(Activity activity, TextView textView) {
		switch (Utils.getString(activity, "arabic_font")) {
			case "default_font":
				textView.setTypeface(null, Typeface.NORMAL);
				break;
			case "qalam_majeed_font":
				Typeface qalam_majeed_font = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/Al_Qalam_Quran_Majeed_2.ttf");
				textView.setTypeface(qalam_majeed_font, Typeface.NORMAL);
				break;
			case "pdms_font":
				Typeface pdms_font = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/PDMS_Saleem_ACQuranFont_shipped.ttf");
				textView.setTypeface(pdms_font, Typeface.NORMAL);
				break;
			case "noor_e_hidayat":
				Typeface noor_e_hidayat = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/noorehidayat.ttf");
				textView.setTypeface(noor_e_hidayat, Typeface.NORMAL);
				break;
			case "noor_e_huda":
				Typeface noor_e_huda = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/noorehuda.ttf");
				textView.setTypeface(noor_e_huda, Typeface.NORMAL);
				break;
			case "noor_e_hira":
				Typeface noor_e_hira = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/noorehira.ttf");
				textView.setTypeface(noor_e_hira, Typeface.NORMAL);
				break;
			case "uthmani_font_bold":
				Typeface uthmani_font = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/UthmanTN1B_Ver10.ttf");

				textView.setTypeface(uthmani_font, Typeface.NORMAL);
				break;
			case "uthmani_font_hafs9":
				Typeface uthmani_fonthafs9 = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/UthmanicHafs1_Ver09.otf");

				textView.setTypeface(uthmani_fonthafs9, Typeface.NORMAL);
				break;
			case "arabtype_font":
				Typeface arabtype_font = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/arabtype.ttf");

				textView.setTypeface(arabtype_font, Typeface.NORMAL);
				break;
			case "me_quran_font":
				Typeface me_quran_font = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/me_quran.ttf");

				textView.setTypeface(me_quran_font, Typeface.NORMAL);
				break;
			case "al_mushaf_font":
				Typeface al_mushaf_font = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/Al_Mushaf.ttf");
				textView.setTypeface(al_mushaf_font, Typeface.NORMAL);
				break;
			case "droid_naskh_regular_font":
				Typeface droid_naskh_regular_font = Typeface.createFromAsset(activity.getAssets(), "fonts/arabic/DroidNaskhRegular.ttf");
				textView.setTypeface(droid_naskh_regular_font, Typeface.NORMAL);
				break;
		}
	}
	public static void doRestart(Context c) {
		try {
			//check if the context is given
			if (c == null) {
				Log.e("TAG", "Was not able to restart application, Context null");
				return;
			}
			//fetch the packagemanager so we can get the default launch activity
			PackageManager pm = c.getPackageManager();
			//check if we got the PackageManager
			if (pm == null) {
				Log.e("TAG", "Was not able to restart application, PM null");
				return;
			}
			//create the intent with the default start activity for your application
			Intent mStartActivity = pm.getLaunchIntentForPackage( c.getPackageName() );
			if (mStartActivity == null) {
				Log.e("TAG", "Was not able to restart application, mStartActivity null");
				return;
			}
			//create a pending intent so the application is restarted after System.exit(0) was called.
			// We use an AlarmManager to call this intent in 100ms
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code, so
			// repeated calls schedule a single relaunch. The alarm must be set before System.exit,
			// which never returns.
			int mPendingIntentId = 223344;
			PendingIntent mPendingIntent = PendingIntent.getActivity(c, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
			//kill the application
			System.exit(0);
		} catch (Exception ex) {
			Log.e("TAG", "Was not able to restart application");
		}
	}
	/**
	 * Requires the activity layout to contain every drawer id used here, plus the rateshare view
	 * read by rateShare. findViewById returns null for a missing id, and the calls that follow
	 * then fail. Each click closes the drawer first when it is open, then navigates.
	 */
	public static void setRightDrawerText(final Activity activity, final DrawerLayout drawerLayout, final LinearLayout linearDrawer, final boolean keepCurrentActivity) {
		TextView tvHome = activity.findViewById(R.id.tvHome);
		TextView tvSuraBookmark = activity.findViewById(R.id.tvSuraBookmark);
		TextView tvAyatBookmark = activity.findViewById(R.id.tvAyatBookmark);
		TextView tvSearch = activity.findViewById(R.id.tvSearch);
		TextView tvHafezi = activity.findViewById(R.id.tvHafezi);
		TextView tvSettings = activity.findViewById(R.id.tvSettings);
		setMyBanglaText(tvHome, activity.getResources().getString(R.string.quran_1));
		setMyBanglaText(tvSuraBookmark, activity.getResources().getString(R.string.saved_suras));
		setMyBanglaText(tvAyatBookmark, activity.getResources().getString(R.string.saved_ayats));
		setMyBanglaText(tvSearch, activity.getResources().getString(R.string.search));
		setMyBanglaText(tvHafezi, activity.getResources().getString(R.string.hafezi_quran));
		setMyBanglaText(tvSettings, activity.getResources().getString(R.string.settings));
		RelativeLayout relativeLayoutHafezi = activity.findViewById(R.id.relativeLayoutHafezi);
		relativeLayoutHafezi.setOnClickListener(v -> {
			if (drawerLayout.isDrawerOpen(linearDrawer)) {
				drawerLayout.closeDrawer(linearDrawer);
			}
			openHafiziActivity(activity, keepCurrentActivity);
		});
		rateShare(activity, drawerLayout, linearDrawer);
	}
	/**
	 * Without keepCurrentActivity the caller is finished, so Back does not return to it. finish
	 * only schedules destruction, so the startActivity call after it still runs.
	 */
	public static void openHafiziActivity(Activity activity, boolean keepCurrentActivity) {
		if (!keepCurrentActivity) {
			activity.finish();
		}
		activity.startActivity(new Intent(activity, QuranPageActivity.class));
	}
	/**
	 * Streams each archive entry into location. locationPath, the canonical target plus a
	 * separator, is the prefix every written file must resolve under; the separator stops a
	 * sibling folder whose name begins like the target from passing. Directory entries go to
	 * handleDirectory, and files are copied in 1 KB chunks. Any exception is logged and ends
	 * extraction, and files already written stay in place.
	 */
	private static void unzipSura(String zipFile, String location) {
		try {
			FileInputStream fin = new FileInputStream(zipFile);
			ZipInputStream zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			String locationPath = new File(location).getCanonicalPath() + File.separator;
			while ((ze = zin.getNextEntry()) != null) {
				Log.d("Unzip", "Unzipping " + ze.getName() + " at " + location);
				if (ze.isDirectory()) {
					handleDirectory(location, ze.getName());
				} else {
					// Skip entries that would be written outside the target folder
					if (!new File(location, ze.getName()).getCanonicalPath().startsWith(locationPath)) {
						zin.closeEntry();
						continue;
					}
					// closeEntry moves the stream past the current entry before the next
					// getNextEntry.
					FileOutputStream fout = new FileOutputStream(location + "/" + ze.getName());
					BufferedOutputStream bufout = new BufferedOutputStream(fout);
					byte[] buffer = new byte[1024];
					int read = 0;
					while ((read = zin.read(buffer)) != -1) {
						bufout.write(buffer, 0, read);
					}
					zin.closeEntry();
					bufout.close();
					fout.close();
				}
			}
			zin.close();
			Log.d("Unzip", "Unzipping complete. path :  " + location);
		} catch (Exception e) {
			Log.d("Unzip", "Unzipping failed");
			e.printStackTrace();
		}
	}
	/**
	 * mkdirs also creates missing parents, and an existing directory is left alone.
	 */
	private static void handleDirectory(String location, String dir) {
		File f = new File(location + dir);
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}
	/**
	 * Downloads a zip from downloadUrl to destination behind a progress dialog, then hands it to
	 * UnzipAudio to extract into folder. A 60-second Handler timeout is set in onPreExecute and
	 * reset on every progress update, so it fires only after a minute without data; it then
	 * cancels the task and deletes the partial file. The close button sets
	 * Constants.CANCEL_DOWNLOAD and CLOSE_DOWNLOAD so the timeout and the error paths skip their
	 * server-not-responding toasts.
	 */
	public static class DownloadAudio extends AsyncTask<String, Integer, String> {
		private Activity activity;
		private String destination, downloadUrl, folder;
		private Dialog dialog;
		private Handler handler;
		private Runnable runnable;
		private NumberProgressBar seekBar;
		/**
		 * Content length in bytes as the server reports it, kept as a double for the MB figures in
		 * onProgressUpdate.
		 */
		private double size;
		private TextView outofMB, outof;
		private ImageView ivClose;
		private LinearLayout layoutConnecting, layoutDownloading;
		public DownloadAudio(Activity context, String attachmentLinkDownload, String destination, String ayahPath) {
			this.activity = context;
			downloadUrl = attachmentLinkDownload;
			this.destination = destination;
			folder = ayahPath;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new Dialog(activity, R.style.animDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.downloading);
			Window window = dialog.getWindow();
			if (window != null) {
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			dialog.setCancelable(false);
			TextView tvChangeTranslation = dialog.findViewById(R.id.tvChangeTranslator);
			layoutConnecting = dialog.findViewById(R.id.layoutConnecting);
			layoutDownloading = dialog.findViewById(R.id.layoutDownloading);
			seekBar = dialog.findViewById(R.id.seekBar);
			seekBar.setProgress(0);
			seekBar.setOnTouchListener((v, event) -> true);
			outofMB = dialog.findViewById(R.id.out_of_mb);
			outofMB.setText("Connecting with server...");
			outof = dialog.findViewById(R.id.outof);
			outof.setText("0/100");
			ivClose = dialog.findViewById(R.id.iv_close);
			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both flags are set before cancel(true) to mark a user cancel. The timeout
					// runnable and the exception handlers in doInBackground read them to stay
					// silent, and each resets its own flag afterwards.
					Constants.CANCEL_DOWNLOAD = true;
					Constants.CLOSE_DOWNLOAD = true;
					if (handler != null && runnable != null) {
						handler.removeCallbacks(runnable);
					}
					dismissDialog(activity, dialog);
					cancel(true);
					File file = new File(destination);
					if (file.exists()) {
						file.delete();
					}
				}
			});
			myHandler();
			dialog.show();
		}
		/**
		 * Creates a Handler on the calling thread's looper and posts the timeout. Callers remove
		 * the previous runnable first, so only one timeout is pending.
		 */
		private void myHandler() {
			handler = new Handler();
			runnable = () -> {
				if (!Constants.CANCEL_DOWNLOAD) {
					Toast.makeText(activity, "Server not responding...", Toast.LENGTH_LONG).show();
				}
				Constants.CANCEL_DOWNLOAD = false;
				dismissDialog(activity, dialog);
				cancel(true);
				File file = new File(destination);
				if (file.exists()) {
					file.delete();
				}
			};
			handler.postDelayed(runnable, 60000);
		}
		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				Log.v("KURKUR", "NO FOOD");
				URL url = new URL(downloadUrl);
				Log.v("KURKUR attachmentLinkDownload", downloadUrl);
				URLConnection connection = url.openConnection();
				connection.connect();
				int lengthOfFile = connection.getContentLength();
				size = connection.getContentLength();
				Log.v("KURKUR lenghtOfFile", "" + lengthOfFile);
				// Checked once after connecting: a cancel that arrived during the connect deletes
				// any existing file at destination and returns without reading the body.
				if (isCancelled()) {
					File file = new File(destination);
					if (file.exists()) {
						file.delete();
					}
					publishProgress(100);
					return null;
				}
				InputStream input = new BufferedInputStream(url.openStream());
				OutputStream output = new FileOutputStream(destination);
				byte data[] = new byte[1024];
				long total = 0;
				while ((count = input.read(data)) != -1) {
					total += count;
					publishProgress((int) (total * 100 / lengthOfFile));
					output.write(data, 0, count);
					Log.v("KURKUR total", "" + total);
				}
				output.flush();
				output.close();
				input.close();
			} catch (FileNotFoundException e) {
				activity.runOnUiThread(() -> {
					if (!Constants.CLOSE_DOWNLOAD) {
						Toast.makeText(activity, "Server not responding...", Toast.LENGTH_LONG).show();
					} else {
						Constants.CLOSE_DOWNLOAD = false;
					}
				});
				e.printStackTrace();
				myHandlerCancelDownload();
			} catch (MalformedURLException e) {
				activity.runOnUiThread(() -> {
					if (!Constants.CLOSE_DOWNLOAD) {
						Toast.makeText(activity, "Server not responding...", Toast.LENGTH_LONG).show();
					} else {
						Constants.CLOSE_DOWNLOAD = false;
					}
				});
				e.printStackTrace();
				myHandlerCancelDownload();
			} catch (IOException e) {
				activity.runOnUiThread(() -> {
					if (!Constants.CLOSE_DOWNLOAD) {
						Toast.makeText(activity, "Server not responding...", Toast.LENGTH_LONG).show();
					} else {
						Constants.CLOSE_DOWNLOAD = false;
					}
				});
				e.printStackTrace();
				myHandlerCancelDownload();
			}
			return null;
		}

		/**
		 * Shared teardown for failures. It clears CANCEL_DOWNLOAD, drops the pending timeout and
		 * dismisses the dialog. It then cancels the task, so onCancelled runs instead of
		 * onPostExecute and no unzip starts, deletes the partial file and posts a fresh timeout.
		 */
		private void myHandlerCancelDownload() {
			Constants.CANCEL_DOWNLOAD = false;
			if (handler != null && runnable != null) {
				handler.removeCallbacks(runnable);
			}
			dismissDialog(activity, dialog);
			cancel(true);
			File file = new File(destination);
			if (file.exists()) {
				file.delete();
			}
			myHandler();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (handler != null && runnable != null) {
				handler.removeCallbacks(runnable);
			}
			myHandler();
			if (layoutConnecting.getVisibility() == View.VISIBLE) {
				layoutConnecting.setVisibility(View.GONE);
				layoutDownloading.setVisibility(View.VISIBLE);
			}
			int percent = progress[0];
			seekBar.setProgress(percent);
			String downloadedMb = String.format("%.02f", size(size) * percent / 100);
			String totalMb = String.format("%.02f", size(size));
			outofMB.setText("( " + downloadedMb + " / " + totalMb + " ) MB");
			outof.setText(percent + "/100");
			if (percent == 100) {
				dismissDialog(activity, dialog);
			}
		}
		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			if (handler != null && runnable != null) {
				handler.removeCallbacks(runnable);
			}
			Log.d("DREGGooG", "onPostExecute");
			new UnzipAudio(activity, destination, folder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	/**
	 * Extracts the downloaded archive off the main thread behind a non-cancelable progress dialog,
	 * deletes the archive, then resumes playback. With Constants.SINGLE_PLAY it calls the
	 * single-play hook of the activity chosen by Constants.IS_FROM (0 QuranActivity, 1
	 * VersesBookmarkActivity, 2 SearchQuranActivity), and only when the activity has that type.
	 * Otherwise it calls ViewPagerFragment.ivPlayClick(true).
	 */
	public static class UnzipAudio extends AsyncTask<String, Integer, Long> {
		String destination, folder;
		Activity activity;
		ProgressDialog mProgressDialog;
		public UnzipAudio(Activity context, String destination, String ayahPath) {
			this.activity = context;
			this.destination = destination;
			this.folder = ayahPath;
			// The dialog is built in the constructor, which DownloadAudio.onPostExecute calls on
			// the main thread.
			mProgressDialog = new ProgressDialog(activity);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProgressDialog != null) {
				mProgressDialog.setMessage("Preparing....");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}
		}
		@Override
		protected Long doInBackground(String... params) {
			// unzipSura catches its own errors, so the archive is still deleted and playback
			// resumed even when extraction fails.
			unzipSura(destination, folder);
			return null;
		}
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			dismissDialog(activity, mProgressDialog);
			File file = new File(destination);
			if (file.exists()) {
				file.delete();
			}
			// Failures in the playback hooks are only logged, after the archive has already been
			// removed.
			try {
				if (Constants.SINGLE_PLAY) {
					try {
						if (Constants.IS_FROM == 0) {
							if (activity instanceof QuranActivity) {
								((QuranActivity) activity).detailsListAdapterSinglePlay();
							}
						} else if (Constants.IS_FROM == 1) {
							if (activity instanceof VersesBookmarkActivity) {
								((VersesBookmarkActivity) activity).versesBookmarkSinglePlay();
							}
						} else if (Constants.IS_FROM == 2) {
							if (activity instanceof SearchQuranActivity) {
								((SearchQuranActivity) activity).singlePlay();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ViewPagerFragment.ivPlayClick(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Produces labels 1..totalSura in getBanglaNumber form, in order; zero or a negative count
	 * gives an empty list.
	 */
	public static ArrayList<String> getSections(int totalSura) {
		ArrayList<String> sections = new ArrayList<>();
		for (int i = 1; i <= totalSura; i++) {
			sections.add(Utils.getBanglaNumber(i));
		}
		return sections;
	}
	/**
	 * Returns the shorter screen side in dp, the same in either orientation: 1080 × 1920 pixels at
	 * density 3 gives min(360, 640) = 360.
	 */
	public static float getWidth(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		int widthPixels = displayMetrics.widthPixels;
		int heightPixels = displayMetrics.heightPixels;
		float density = displayMetrics.density;
		return Math.min(widthPixels / density, heightPixels / density);
	}
	/**
	 * Converts bytes to mebibytes: 1,048,576 gives 1.0 and 5,242,880 gives 5.0.
	 */
	public static double size(double byteSize) {
		return (byteSize / (1024 * 1024));
	}
	private static long dirSize(File dir) {
		if (dir.exists()) {
			long result = 0;
			File[] fileList = dir.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					result += dirSize(fileList[i]);
				} else {
					result += fileList[i].length();
				}
			}
			return result;
		}
		return 0;
	}
	/**
	 * Swaps five specific marks for the listed alternatives, one pass each. No replacement is
	 * searched for again later, so the order of passes does not change the result.
	 */
	public static String replaceUthmaniArabic(String text) {
		text = text.replace("\u06DF", "\u0652");
		text = text.replace("\u06ED", "\u06E2");
		text = text.replace("\u06EA", "\u065C");
		text = text.replace("\u06E3", "\u06DC");
		text = text.replace("\u06EB", "\u06EC");
		return text;
	}
	/**
	 * replaceAll takes a regex, but plain spaces match literally. Runs of spaces are collapsed
	 * longest first: seven spaces become two after the six-space pass, then one after the final
	 * two-space pass. The remaining lines drop the spacing between the leading escape character
	 * and either trailing mark, in each of three spacing variants.
	 */
	public static String replaceIndopakAsiaArabic(String text) {
		text = text.replaceAll("      ", " ");
		text = text.replaceAll("     ", " ");
		text = text.replaceAll("    ", " ");
		text = text.replaceAll("   ", " ");
		text = text.replaceAll("  ", " ");
		text = text.replace("\uE021 \u2002 \u06D9", "\uE021\u06D9");
		text = text.replace("\uE021\u2002\u06D9", "\uE021\u06D9");
		text = text.replace("\uE021 \u2002\u06D9", "\uE021\u06D9");
		text = text.replace("\uE021 \u2002 \u0615", "\uE021\u0615");
		text = text.replace("\uE021\u2002\u0615", "\uE021\u0615");
		text = text.replace("\uE021 \u2002\u0615", "\uE021\u0615");
		return text;
	}
	/**
	 * Wires the rate, share and more-apps rows inside the rateshare view. The label texts are
	 * re-set through setMyBanglaText, which trims them. Each click closes the drawer first when it
	 * is open.
	 */
	public static void rateShare(final Activity activity, final DrawerLayout drawerLayout, final LinearLayout linearDrawer) {
		View rateShare = activity.findViewById(R.id.rateshare);
		TextView tvRate = rateShare.findViewById(R.id.tvRate);
		TextView tvShare = rateShare.findViewById(R.id.tvShare);
		setMyBanglaText(tvRate, tvRate.getText().toString());
		setMyBanglaText(tvShare, tvShare.getText().toString());
		RelativeLayout relativeLayoutRate = rateShare.findViewById(R.id.relativeLayoutRate);
		RelativeLayout relativeLayoutShare = rateShare.findViewById(R.id.relativeLayoutShare);
		RelativeLayout relativeLayoutMoreApps = rateShare.findViewById(R.id.relativeLayoutMoreApps);
		relativeLayoutRate.setOnClickListener(v -> {
			if (drawerLayout.isDrawerOpen(linearDrawer)) {
				drawerLayout.closeDrawer(linearDrawer);
			}
			gotoLink(activity);
		});
		relativeLayoutShare.setOnClickListener(v -> {
			if (drawerLayout.isDrawerOpen(linearDrawer)) {
				drawerLayout.closeDrawer(linearDrawer);
			}
			share(activity);
		});
		relativeLayoutMoreApps.setOnClickListener(v -> {
			if (drawerLayout.isDrawerOpen(linearDrawer)) {
				drawerLayout.closeDrawer(linearDrawer);
			}
			moreApps(activity);
		});
	}
	/**
	 * Uses the same store-then-web fallback as gotoLink, but pointed at a publisher search instead
	 * of this package.
	 */
	public static void moreApps(Activity activity) {
		if (isNetworkAvailable(activity)) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + "Example+Publisher")));
			} catch (ActivityNotFoundException anfe) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=" + "Example+Publisher")));
			}
		} else {
			Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Pads the sura number to three digits, so "7" becomes "007" and "45" becomes "045"; longer
	 * strings are used as given. The base comes from the "key_receiter" preference. An empty or
	 * unknown reciter falls back to the first base, so "7" gives that base plus "007.zip".
	 */
	public static String getAudioLink(String ayahPath) {
		String ayahNumber = ayahPath;
		if (ayahNumber.length() == 1) {
			ayahNumber = "00" + ayahNumber;
		} else if (ayahNumber.length() == 2) {
			ayahNumber = "0" + ayahNumber;
		}
		String downloadLink = "http://everyayah.com/data/Abdurrahmaan_As-Sudais_64kbps/zips/";
		String reciter = Utils.getString("key_receiter");
		switch (reciter) {
			case "Sudais":
				downloadLink = "http://everyayah.com/data/Abdurrahmaan_As-Sudais_64kbps/zips/";
				break;
			case "Ghamdi":
				downloadLink = "http://everyayah.com/data/Ghamadi_40kbps/zips/";
				break;
			case "Alafasy":
				downloadLink = "http://everyayah.com/data/Alafasy_64kbps/zips/";
				break;
			case "AbdulBaset":
				downloadLink = "http://everyayah.com/data/Abdul_Basit_Murattal_64kbps/zips/";
				break;
		}
		return downloadLink + ayahNumber + ".zip";
	}

	/**
	 * Skips dismissal once the activity is destroyed (API 17 and up) or finishing (older).
	 * Otherwise it dismisses only a dialog that is showing, so repeated calls do nothing further.
	 */
	private static void dismissDialog(Activity activity, Dialog dialog) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (activity.isDestroyed()) return;
		} else {
			if (activity.isFinishing()) return;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private static AlertDialog alertDialog;
	/**
	 * Reaches the private fast-scroller object of AbsListView by reflection; its field is
	 * mFastScroll from Lollipop and mFastScroller before. From KitKat the thumb is an ImageView
	 * whose drawable is replaced; earlier, the mThumbDrawable field itself is overwritten. Any
	 * reflective failure returns false before anything is changed, and so does a list without fast
	 * scroll, whose scroller is null.
	 */
	public static boolean setFastScrollThumbImage(AbsListView absListView, Drawable d) {
		try {
			Field fastScrollerField;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				fastScrollerField = AbsListView.class.getDeclaredField("mFastScroll");
			} else {
				fastScrollerField = AbsListView.class.getDeclaredField("mFastScroller");
			}
			fastScrollerField.setAccessible(true);
			Object scrollObject = fastScrollerField.get(absListView);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Field scrollThumbField = fastScrollerField.getType().getDeclaredField("mThumbImage");
				scrollThumbField.setAccessible(true);
				ImageView thumbImageView = (ImageView) scrollThumbField.get(scrollObject);
				thumbImageView.setImageDrawable(d);
			} else {
				Field thumbnailField = fastScrollerField.getType().getDeclaredField("mThumbDrawable");
				thumbnailField.setAccessible(true);
				Drawable thumbnailDrawable = (Drawable) thumbnailField.get(scrollObject);
				thumbnailField.set(scrollObject, d);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Follows the same reflective path as setFastScrollThumbImage but tints instead of replacing.
	 * SRC_ATOP paints the color over the thumb's opaque pixels and keeps its alpha shape.
	 */
	public static boolean setFastScrollThumbColor(AbsListView listView, int color) {
		try {
			Field mFastScrollerField;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mFastScrollerField = AbsListView.class.getDeclaredField("mFastScroll");
			} else {
				mFastScrollerField = AbsListView.class.getDeclaredField("mFastScroller");
			}
			mFastScrollerField.setAccessible(true);
			Object mFastScroller = mFastScrollerField.get(listView);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Field mThumbImageField = mFastScrollerField.getType().getDeclaredField("mThumbImage");
				mThumbImageField.setAccessible(true);
				ImageView mThumbImageView = (ImageView) mThumbImageField.get(mFastScroller);
				mThumbImageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			} else {
				Field mThumbDrawableField = mFastScrollerField.getType().getDeclaredField("mThumbDrawable");
				mThumbDrawableField.setAccessible(true);
				Drawable mThumbDrawable = (Drawable) mThumbDrawableField.get(mFastScroller);
				mThumbDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Routes straight to Gmail only when the package is both installed and enabled; otherwise
	 * emailIntent uses a chooser.
	 */
	public static void gmailIntent(Activity activity, String subject, String message) {
		boolean gmailInstalled = false;
		if (Utils.isAppInstalled(activity, "com.google.android.gm") && Utils.isAppEnabled(activity, "com.google.android.gm")) {
			gmailInstalled = true;
		}
		emailIntent(activity, subject, message, gmailInstalled);
	}
	/**
	 * Returns true if the app was found in the package manager's list of
	 * installed packages.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Separates an installed but disabled app from a usable one; a missing package is logged and
	 * gives false.
	 */
	public static boolean isAppEnabled(Context context, String packageName) {
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
			return applicationInfo != null ? applicationInfo.enabled : false;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Sends a report e-mail, straight to Gmail when it is available, otherwise through a chooser.
	 */
	public static void emailIntent(Activity activity, String subject, String message, boolean isGmailInstalled) {
		// Recipients come from string-array resources, and the body gets a footer with brand,
		// model, SDK and release. If starting Gmail throws, the catch retries once with
		// isGmailInstalled false. That second call cannot recurse again, because its own catch
		// retries only when the flag is true.
		try {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String[] to = activity.getResources().getStringArray(R.array.report_to_mail_addresses);
			String[] cc = activity.getResources().getStringArray(R.array.report_cc_mail_addresses);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
			emailIntent.putExtra(Intent.EXTRA_CC, cc);
			if (!TextUtils.isEmpty(subject)) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			} else {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on '" + activity.getResources().getString(R.string.app_name) + "' App");
			}
			emailIntent.putExtra(Intent.EXTRA_TEXT, message +
				"\n" +
				"\n" + "----------------------------------------------" +
				"\n" + "Model                 " + android.os.Build.BRAND + " ~~ " + android.os.Build.MODEL +
				"\n" + "Version               " + android.os.Build.VERSION.SDK + "_" + android.os.Build.VERSION.RELEASE +
				"\n" + "App Version       " + "42_2.7");
			try {
				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.setType("message/rfc822");
				emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isGmailInstalled) {
				emailIntent.setPackage("com.google.android.gm");
				activity.startActivity(emailIntent);
			} else if (isMailClientPresent(activity)) {
				activity.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
			} else {
				com.sylalor.prayerTimes.utils.Utils.showToast(activity, "There is no email client installed.", Toast.LENGTH_LONG);
			}
		} catch (Exception e) {
			if (isGmailInstalled) {
				emailIntent(activity, subject, message, false);
			}
		}
	}

	/**
	 * True when any activity handles ACTION_SEND with message/rfc822, the type emailIntent uses.
	 */
	public static boolean isMailClientPresent(Context context) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		final List<ResolveInfo> appsList = context.getPackageManager().queryIntentActivities(intent, 0);
		return appsList.size() != 0;
	}

	/**
	 * Assembles a crash report from CustomActivityOnCrash data. It holds the build date only when
	 * getBuildDateAsString knows it, and the current time in the same yyyy-MM-dd HH:mm:ss
	 * US-locale format. Then come the stack trace from the intent and the user action log when one
	 * was recorded.
	 */
	public static String getAllErrorDetailsFromIntent(Context context, Intent intent) {
		Date currentDate = new Date();
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String buildDateAsString = getBuildDateAsString(context, dateFormat);
		String errorDetails = "";
		if (buildDateAsString != null) {
			errorDetails += "Build date: " + buildDateAsString + " \n";
		}
		errorDetails += "Current date: " + dateFormat.format(currentDate) + " \n\n";
		errorDetails += "Stack trace:  \n";
		errorDetails += CustomActivityOnCrash.getStackTraceFromIntent(intent);
		String activityLog = CustomActivityOnCrash.getActivityLogFromIntent(intent);
		if (activityLog != null) {
			errorDetails += "\nUser actions: \n";
			errorDetails += activityLog;
		}
		return errorDetails;
	}

	/**
	 * Reads the time stored for the classes.dex entry inside the installed package file at
	 * sourceDir. A missing entry throws inside the try, so every failure collapses to 0.
	 */
	private static String getBuildDateAsString(Context context, DateFormat dateFormat) {
		long buildDate;
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			ZipFile zipFile = new ZipFile(applicationInfo.sourceDir);
			buildDate = zipFile.getEntry("classes.dex").getTime();
			zipFile.close();
		} catch (Exception e) {
			buildDate = 0;
		}
		// Older timestamps are treated as unknown
		if (buildDate > 312764400000L) {
			return dateFormat.format(new Date(buildDate));
		}
		return null;
	}

	/**
	 * Resolves a color resource through the application context, and returns white before
	 * QuranApplication.quranApplication is set.
	 */
	@ColorInt
	public static int getActualColor(@ColorRes int colorResId) {
		if (QuranApplication.quranApplication == null) {
			return Color.WHITE;
		}
		return ContextCompat.getColor(QuranApplication.quranApplication, colorResId);
	}

	/**
	 * Parses the "device_width_dp" preference, so that value must already hold a number; an empty
	 * string makes parseDouble throw. From Lollipop the result is 0; earlier it is 22 at 600 dp or
	 * wider and 15 below.
	 */
	public static int getStatusBarHeight(Activity activity) {
		double physicalWidth = Double.parseDouble(Utils.getString(activity, "device_width_dp"));
		int statusBarHeight = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		} else {
			if (physicalWidth >= 600) {
				statusBarHeight = 22;
			} else {
				statusBarHeight = 15;
			}
		}
		return statusBarHeight;
	}
	/**
	 * Uses the same width rule: 64 at 600 dp or wider and 56 otherwise, with both SDK branches
	 * giving the same values.
	 */
	public static int getToolBarHeight(Activity activity) {
		double physicalWidth = Double.parseDouble(Utils.getString(activity, "device_width_dp"));
		int toolBarHeight = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (physicalWidth >= 600) {
				toolBarHeight = 64;
			} else {
				toolBarHeight = 56;
			}
		} else {
			if (physicalWidth >= 600) {
				toolBarHeight = 64;
			} else {
				toolBarHeight = 56;
			}
		}
		return toolBarHeight;
	}
	/**
	 * Holds 286 entries, indexed by ayah number minus one in setArabicTextAsia1, which appends the
	 * entry to the verse text as its end marker.
	 */
	public static String[] unicode_number = {"\uFC00", "\uFC01", "\uFC02", "\uFC03", "\uFC04", "\uFC05", "\uFC06",
		"\uFC07", "\uFC08", "\uFC09", "\uFC0A", "\uFC0B", "\uFC0C", "\uFC0D", "\uFC0E", "\uFC0F", "\uFC10",
		"\uFC11", "\uFC12", "\uFC13", "\uFC14", "\uFC15", "\uFC16", "\uFC17", "\uFC18", "\uFC19", "\uFC1A",
		"\uFC1B", "\uFC1C", "\uFC1D", "\uFC1E", "\uFC1F", "\uFC20", "\uFC21", "\uFC22", "\uFC23", "\uFC24",
		"\uFC25", "\uFC26", "\uFC27", "\uFC28", "\uFC29", "\uFC2A", "\uFC2B", "\uFC2C", "\uFC2D", "\uFC2E",
		"\uFC2F", "\uFC30", "\uFC31", "\uFC32", "\uFC33", "\uFC34", "\uFC35", "\uFC36", "\uFC37", "\uFC38",
		"\uFC39", "\uFC3A", "\uFC3B", "\uFC3C", "\uFC3D", "\uFC3E", "\uFC3F", "\uFC40", "\uFC41", "\uFC42",
		"\uFC43", "\uFC44", "\uFC45", "\uFC46", "\uFC47", "\uFC48", "\uFC49", "\uFC4A", "\uFC4B", "\uFC4C",
		"\uFC4D", "\uFC4E", "\uFC4F", "\uFC50", "\uFC51", "\uFC52", "\uFC53", "\uFC54", "\uFC55", "\uFC56",
		"\uFC57", "\uFC58", "\uFC59", "\uFC5A", "\uFC5B", "\uFC5C", "\uFC5D", "\uFC5E", "\uFC5F", "\uFC60",
		"\uFC61", "\uFC62", "\uFC63", "\uFC64", "\uFC65", "\uFC66", "\uFC67", "\uFC68", "\uFC69", "\uFC6A",
		"\uFC6B", "\uFC6C", "\uFC6D", "\uFC6E", "\uFC6F", "\uFC70", "\uFC71", "\uFC72", "\uFC73", "\uFC74",
		"\uFC75", "\uFC76", "\uFC77", "\uFC78", "\uFC79", "\uFC7A", "\uFC7B", "\uFC7C", "\uFC7D", "\uFC7E",
		"\uFC7F", "\uFC80", "\uFC81", "\uFC82", "\uFC83", "\uFC84", "\uFC85", "\uFC86", "\uFC87", "\uFC88",
		"\uFC89", "\uFC8A", "\uFC8B", "\uFC8C", "\uFC8D", "\uFC8E", "\uFC8F", "\uFC90", "\uFC91", "\uFC92",
		"\uFC93", "\uFC94", "\uFC95", "\uFC96", "\uFC97", "\uFC98", "\uFC99", "\uFC9A", "\uFC9B", "\uFC9C",
		"\uFC9D", "\uFC9E", "\uFC9F", "\uFCA0", "\uFCA1", "\uFCA2", "\uFCA3", "\uFCA4", "\uFCA5", "\uFCA6",
		"\uFCA7", "\uFCA8", "\uFCA9", "\uFCAA", "\uFCAB", "\uFCAC", "\uFCAD", "\uFCAE", "\uFCAF", "\uFCB0",
		"\uFCB1", "\uFCB2", "\uFCB3", "\uFCB4", "\uFCB5", "\uFCB6", "\uFCB7", "\uFCB8", "\uFCB9", "\uFCBA",
		"\uFCBB", "\uFCBC", "\uFCBD", "\uFCBE", "\uFCBF", "\uFCC0", "\uFCC1", "\uFCC2", "\uFCC3", "\uFCC4",
		"\uFCC5", "\uFCC6", "\uFCC7", "\uFCC8", "\uFCC9", "\uFCCA", "\uFCCB", "\uFCCC", "\uFCCD", "\uFCCE",
		"\uFCCF", "\uFCD0", "\uFCD1", "\uFCD2", "\uFCD3", "\uFCD4", "\uFCD5", "\uFCD6", "\uFCD7", "\uFCD8",
		"\uFCD9", "\uFCDA", "\uFCDB", "\uFCDC", "\uFCDD", "\uFCDE", "\uFCDF", "\uFCE0", "\uFCE1", "\uFCE2",
		"\uFCE3", "\uFCE4", "\uFCE5", "\uFCE6", "\uFCE7", "\uFCE8", "\uFCE9", "\uFCEA", "\uFCEB", "\uFCEC",
		"\uFCED", "\uFCEE", "\uFCEF", "\uFCF0", "\uFCF1", "\uFCF2", "\uFCF3", "\uFCF4", "\uFCF5", "\uFCF6",
		"\uFCF7", "\uFCF8", "\uFCF9", "\uFCFA", "\uFCFB", "\uFCFC", "\uFCFD", "\uFCFE", "\uFCFF", "\uFD00",
		"\uFD01", "\uFD02", "\uFD03", "\uFD04", "\uFD05", "\uFD06", "\uFD07", "\uFD08", "\uFD09", "\uFD0A",
		"\uFD0B", "\uFD0C", "\uFD0D", "\uFD0E", "\uFD0F", "\uFD10", "\uFD11", "\uFD12", "\uFD13", "\uFD14",
		"\uFD15", "\uFD16", "\uFD17", "\uFD18", "\uFD19", "\uFD1A", "\uFD1B", "\uFD1C", "\uFD1D"};
}
