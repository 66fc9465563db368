/*
 * Holds one language's user-interface strings, filled by Gson from a JSON object whose keys come
 * from each field's @SerializedName. The "quran_type" key is parsed into a nested
 * LocalizedQuranType. Gson sets the private fields directly by reflection and uses the implicit
 * no-argument constructor, so parsing never calls the setters. Any key absent from the JSON leaves
 * its field null, so every getter can return null. The class does no formatting or fallback of its
 * own.
 */
package com.zentadex.model.language;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocalizedString {
    @Expose
    @SerializedName("lang_code")
    private String langCode;

    @Expose
    @SerializedName("surah")
    private String surah;

    /**
     * juz and juz_apostrophe are separate keys with no fallback between them, so each language's
     * JSON has to supply both.
     */
    @Expose
    @SerializedName("juz")
    private String juz;

    @Expose
    @SerializedName("juz_apostrophe")
    private String juzApostrophe;

    @Expose
    @SerializedName("page")
    private String page;

    @Expose
    @SerializedName("bookmark")
    private String bookmark;

    @Expose
    @SerializedName("no_bookmark_found")
    private String noBookmarkFound;

    /**
     * The download message and the toast warning are separate keys with separate getters, so a
     * language file missing one still yields the other.
     */
    @Expose
    @SerializedName("quran_download_message")
    private String quranDownloadMessage;

    @Expose
    @SerializedName("quran_download_toast_warning")
    private String quranDownloadToastWarning;

    @Expose
    @SerializedName("download")
    private String download;

    @Expose
    @SerializedName("cancel")
    private String cancel;

    @Expose
    @SerializedName("al_quran")
    private String alQuran;

    @Expose
    @SerializedName("quran")
    private String quran;

    /**
     * Unlike the other keys, quran_type is a JSON object rather than a string. If it is absent,
     * getLocalizedQuranType returns null, so callers reaching into it need a null check.
     */
    @Expose
    @SerializedName("quran_type")
    private LocalizedQuranType localizedQuranType;

    @Expose
    @SerializedName("colon")
    private String colon;

    /**
     * Kept as one raw string. Nothing here splits or validates it, so any use of its characters is
     * left to callers.
     */
    @Expose
    @SerializedName("digits")
    private String digits;

    @Expose
    @SerializedName("no_internet")
    private String noInternet;

    @Expose
    @SerializedName("view_settings")
    private String viewSettings;

    /**
     * Like the other labels, night_mode is plain text; the class keeps no mode state.
     */
    @Expose
    @SerializedName("night_mode")
    private String nightMode;

    @Expose
    @SerializedName("change_language")
    private String changeLanguage;

    @Expose
    @SerializedName("more_apps")
    private String moreApps;

    @Expose
    @SerializedName("rate_app")
    private String rateApp;

    @Expose
    @SerializedName("feedback")
    private String feedback;

    @Expose
    @SerializedName("share_app")
    private String shareApp;

    /**
     * rate_title, rate_message, rate_now and previously_rated are four independent keys; nothing
     * here groups or checks them together.
     */
    @Expose
    @SerializedName("rate_title")
    private String rateTitle;

    @Expose
    @SerializedName("rate_message")
    private String rateMessage;

    @Expose
    @SerializedName("rate_now")
    private String rateNow;

    @Expose
    @SerializedName("previously_rated")
    private String previouslyRated;

    @Expose
    @SerializedName("fit_screen")
    private String fitScreen;

    /**
     * find_page, go_to_page and find are distinct keys, so this class offers no way to share text
     * among them.
     */
    @Expose
    @SerializedName("find_page")
    private String findPage;

    @Expose
    @SerializedName("portrait")
    private String portrait;

    @Expose
    @SerializedName("landscape")
    private String landscape;

    @Expose
    @SerializedName("go_to_page")
    private String goToPage;

    @Expose
    @SerializedName("find")
    private String find;

    @Expose
    @SerializedName("settings")
    private String settings;

    /**
     * Adding a key takes a field with both annotations, plus a getter if callers need one. Gson
     * itself needs no setter.
     */
    @Expose
    @SerializedName("last_read")
    private String lastRead;

    /**
     * Returns the raw JSON value, or null when lang_code was missing; nothing here normalizes it.
     */
    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public String getSurah() {
        return surah;
    }

    public void setSurah(String surah) {
        this.surah = surah;
    }

    public String getJuz() {
        return juz;
    }

    public void setJuz(String juz) {
        this.juz = juz;
    }

    public String getJuzApostrophe() {
        return juzApostrophe;
    }

    public void setJuzApostrophe(String juzApostrophe) {
        this.juzApostrophe = juzApostrophe;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getBookmark() {
        return bookmark;
    }

    public void setBookmark(String bookmark) {
        this.bookmark = bookmark;
    }

    public String getNoBookmarkFound() {
        return noBookmarkFound;
    }

    public void setNoBookmarkFound(String noBookmarkFound) {
        this.noBookmarkFound = noBookmarkFound;
    }

    public String getQuranDownloadMessage() {
        return quranDownloadMessage;
    }

    public void setQuranDownloadMessage(String quranDownloadMessage) {
        this.quranDownloadMessage = quranDownloadMessage;
    }

    public String getQuranDownloadToastWarning() {
        return quranDownloadToastWarning;
    }

    public void setQuranDownloadToastWarning(String quranDownloadToastWarning) {
        this.quranDownloadToastWarning = quranDownloadToastWarning;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getAlQuran() {
        return alQuran;
    }

    public void setAlQuran(String alQuran) {
        this.alQuran = alQuran;
    }

    public String getQuran() {
        return quran;
    }

    public void setQuran(String quran) {
        this.quran = quran;
    }

    /**
     * Returns the same LocalizedQuranType instance Gson created, so changes made through its
     * setters are seen by every holder of this LocalizedString.
     */
    public LocalizedQuranType getLocalizedQuranType() {
        return localizedQuranType;
    }

    /**
     * Passing null here makes later getLocalizedQuranType calls return null.
     */
    public void setLocalizedQuranType(LocalizedQuranType localizedQuranType) {
        this.localizedQuranType = localizedQuranType;
    }

    public String getColon() {
        return colon;
    }

    public void setColon(String colon) {
        this.colon = colon;
    }

    public String getDigits() {
        return digits;
    }

    public void setDigits(String digits) {
        this.digits = digits;
    }

    public String getNoInternet() {
        return noInternet;
    }

    public void setNoInternet(String noInternet) {
        this.noInternet = noInternet;
    }

    public String getViewSettings() {
        return viewSettings;
    }

    public void setViewSettings(String viewSettings) {
        this.viewSettings = viewSettings;
    }

    public String getNightMode() {
        return nightMode;
    }

    public void setNightMode(String nightMode) {
        this.nightMode = nightMode;
    }

    public String getChangeLanguage() {
        return changeLanguage;
    }

    public void setChangeLanguage(String changeLanguage) {
        this.changeLanguage = changeLanguage;
    }

    public String getMoreApps() {
        return moreApps;
    }

    public void setMoreApps(String moreApps) {
        this.moreApps = moreApps;
    }

    public String getRateApp() {
        return rateApp;
    }

    public void setRateApp(String rateApp) {
        this.rateApp = rateApp;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getShareApp() {
        return shareApp;
    }

    public void setShareApp(String shareApp) {
        this.shareApp = shareApp;
    }

    public String getRateTitle() {
        return rateTitle;
    }

    public void setRateTitle(String rateTitle) {
        this.rateTitle = rateTitle;
    }

    public String getRateMessage() {
        return rateMessage;
    }

    public void setRateMessage(String rateMessage) {
        this.rateMessage = rateMessage;
    }

    public String getRateNow() {
        return rateNow;
    }

    public void setRateNow(String rateNow) {
        this.rateNow = rateNow;
    }

    public String getPreviouslyRated() {
        return previouslyRated;
    }

    public void setPreviouslyRated(String previouslyRated) {
        this.previouslyRated = previouslyRated;
    }

    public String getFitScreen() {
        return fitScreen;
    }

    public void setFitScreen(String fitScreen) {
        this.fitScreen = fitScreen;
    }

    public String getFindPage() {
        return findPage;
    }

    public void setFindPage(String findPage) {
        this.findPage = findPage;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getLandscape() {
        return landscape;
    }

    public void setLandscape(String landscape) {
        this.landscape = landscape;
    }

    public String getGoToPage() {
        return goToPage;
    }

    public void setGoToPage(String goToPage) {
        this.goToPage = goToPage;
    }

    public String getFind() {
        return find;
    }

    public void setFind(String find) {
        this.find = find;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    /**
     * Like every getter in this class, returns null when the key was absent; there is no default
     * text.
     */
    public String getLastRead() {
        return lastRead;
    }

    public void setLastRead(String lastRead) {
        this.lastRead = lastRead;
    }
}
