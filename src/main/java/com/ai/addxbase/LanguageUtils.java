/*
 * Keeps the app's display language and its related settings. A static initializer builds the
 * supported-locale table from a fixed list, then picks sCurrentLocal from two SharedPreferences
 * entries: an explicitly chosen locale and a snapshot of the system locale, which is present only
 * while the user follows the system language. If neither is stored, it falls back to the live
 * system locale. saveSupportLocale writes those entries and refreshes the cached static fields.
 * checkDefaultLocalLocale compares the snapshot with the live system locale and, when the language
 * differs, pushes the new language to ApiClient, optionally to the server, and to the UI or core.
 * Other helpers turn the current locale into resource configurations, wrapped Contexts, Flutter
 * tags and device-setting indexes.
 */
package com.ai.addxbase;

import com.google.gson.Gson;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.belvovia.common.utils.LogUtils;
import com.ai.addx.model.DeviceConfigBean;
import com.ai.addx.model.request.LanguageEntry;
import com.ai.addx.model.response.BaseResponse;
import com.ai.addxbase.contentprovider.MyApp;
import com.ai.addxnet.ApiClient;
import com.ai.addxnet.HttpSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LanguageUtils {

    public final static String TAG = "LanguageUtils";

    /**
     * Fallback locale, returned whenever a language is unsupported or the region is Macau or Hong
     * Kong. The properties parser always keeps it in the supported list.
     */
    public static Locale COMMON_OTHER_LOCAL = Locale.US;

    // 设备可支持语言的Locale
    public final static ArrayList<Locale> DEVICE_SUPPORT_LANGUAGE_LOCALE = new ArrayList<>();

    /**
     * Locales the app can show, in display order. This list is filled once in the static block and
     * copied into SUPPORT_LANGUAGE and DEVICE_SUPPORT_LANGUAGE_LOCALE.
     */
    public final static ArrayList<Locale> SUPPORT_LANGUAGE_LOCALE = new ArrayList<>();


    /**
     * In-memory copies of the SP_LOCALE and SP_SYSTEM_LOCALE preferences. They are loaded by
     * initShowLocalBySystem and rewritten by saveSupportLocale. A non-null mPreferenceSystemLocale
     * means the app follows the system language.
     */
    public static Locale mSaveLocale = null;
    public static Locale mPreferenceSystemLocale = null;



    /**
     * The locale the app shows. This initial value is replaced during class initialization by
     * initShowLocalBySystem and later by saveSupportLocale.
     */
    public static Locale sCurrentLocal = COMMON_OTHER_LOCAL;


    /**
     * Applies sCurrentLocal to the application's resources. Loading the class has already resolved
     * sCurrentLocal from preferences, so this needs no arguments.
     */
    public static void initLanguage() {
        LogUtils.d(TAG, "initLanguage--sCurrentLocal:" + sCurrentLocal.getLanguage());
        changeLocalLanguageConfiguration(MyApp.getInstance(), sCurrentLocal);
    }

    /**
     * With nothing stored, the current system locale is treated as a change. With a stored
     * snapshot, only a different language code counts; the country is ignored here, unlike in
     * currentSystemAndSaveSystemIsNotSame. With only an explicit locale saved, nothing happens,
     * and neither branch rewrites the snapshot itself.
     */
    public static void checkDefaultLocalLocale(Context ctx, boolean isUpdateLanguageTurnOn, boolean isUpdateUi) {
        LogUtils.d(TAG, "checkDefaultLocalLocale--mPreferenceSystemLocale is null:" + (mPreferenceSystemLocale == null) + "--mSaveLocale is null:" + (mSaveLocale == null));
        //save system language is null
        if (mPreferenceSystemLocale == null && mSaveLocale == null) {
            LogUtils.d(TAG, "checkDefaultLocalLocale--not any data");
            OnAppLanguageChangedBySystem(ctx, isUpdateUi, isUpdateLanguageTurnOn, getSystemLocale());
        } else {
            Locale systemLocale = getSystemLocale();
            // Example: with a snapshot of zh_CN and a system locale of zh_TW, both languages are
            // "zh", so this is false and no change is reported.
            boolean isNotSave = mPreferenceSystemLocale != null && !systemLocale.getLanguage().equals(mPreferenceSystemLocale.getLanguage());
            if (mPreferenceSystemLocale != null) {
                LogUtils.d(TAG, "checkDefaultLocalLocale--mPreferenceSystemLocale lang:" + mPreferenceSystemLocale.getLanguage() + "--systemLocale language:" + systemLocale.getLanguage());
            }
            if (isNotSave) {
                LogUtils.d(TAG, "checkDefaultLocalLocale--save system is not Same");
                OnAppLanguageChangedBySystem(ctx, isUpdateUi, isUpdateLanguageTurnOn, systemLocale);
            } else {
                LogUtils.d(TAG, "checkDefaultLocalLocale--save system is Same");
            }
        }
    }

    /**
     * Maps the system locale to an app language code and makes it the ApiClient request language.
     * It can then report the code to the server. Finally it either asks the registered UI callback
     * to refresh or, when no UI refresh is wanted, tells SmartDeviceCore to update with null
     * arguments.
     */
    private static void OnAppLanguageChangedBySystem(Context ctx, boolean isUpdateUi, boolean isUpdateLanguageTurnOn, Locale systemLocale) {
        String serviceLanguage = getAppSupportLanuageByLocale(systemLocale);
        ApiClient.getInstance().setmLanguage(serviceLanguage);
        if (isUpdateLanguageTurnOn) {
            LogUtils.d(TAG, "updateLanguageToService--lang:" + systemLocale.getLanguage() + "--cout:" + systemLocale.getCountry());
            // The callback is null, so the server result is ignored and the -100 position argument
            // is never read.
            updateLanguageToService(serviceLanguage.toLowerCase(), ctx, null, -100);
        }
        if (isUpdateUi) {
            // The UI callback is optional; if none is registered, nothing is refreshed, and the
            // core update in the else branch is not used instead.
            IBaseCoreCall iBaseCoreCall = BaseCoreCallRegister.get().getBaseCoreCall();
            if (iBaseCoreCall != null) {
                iBaseCoreCall.onLanguageChangeUpdateUI();
            }
        } else {
            SmartDeviceCore.getInstance().updateLanguage(null, null);
        }
    }

    /**
     * Compares both language and country, and reads the snapshot from preferences rather than from
     * the cached field. Example: a snapshot of en_US and a system locale of en_GB give true. With
     * no snapshot, meaning an explicit choice, it returns false.
     */
    public static boolean currentSystemAndSaveSystemIsNotSame(Context ctx) {
        Locale systemLocale = getSystemLocale();
        Locale preSystemLocale = getPreferencesSystemLocale(ctx);
        return preSystemLocale != null && !(systemLocale.getCountry().equals(preSystemLocale.getCountry())
                && systemLocale.getLanguage().equals(preSystemLocale.getLanguage()));
    }

    /**
     * Maps a language code, as returned by Locale.getLanguage(), to its supported locale. A later
     * entry with the same language would overwrite an earlier one.
     */
    public static final HashMap<String, Locale> SUPPORT_LANGUAGE = new HashMap<>();

    public static final ArrayList<String> NODE_UN_SUPPORT = new ArrayList<>();
    static {
        NODE_UN_SUPPORT.add("UN");
        NODE_UN_SUPPORT.add("EZ");
        NODE_UN_SUPPORT.add("AQ");
    }

    /**
     * add new sdk Supported Languages at her
     */
    private static ArrayList<Locale> getSDKSupportLocales() {
        // The order of this list becomes the order of SUPPORT_LANGUAGE_LOCALE. Each entry needs a
        // distinct language code, because the lookup map is keyed by language.
        ArrayList<Locale> sdkSupportLocales = new ArrayList<>();
        sdkSupportLocales.add(Locale.CHINA);
        // Uses the language code "tw", which getAppSupportLanuageByLocale returns for any locale
        // whose country is TW, so that result can be looked up in SUPPORT_LANGUAGE.
        sdkSupportLocales.add(new Locale("tw", "zh-TW"));  // 中文繁体
        sdkSupportLocales.add(COMMON_OTHER_LOCAL);
        sdkSupportLocales.add(Locale.JAPAN);
        sdkSupportLocales.add(Locale.GERMANY);
        sdkSupportLocales.add(new Locale("ru", "RU"));
        sdkSupportLocales.add(Locale.FRANCE);
        sdkSupportLocales.add(new Locale("es", "ES"));
        sdkSupportLocales.add(Locale.ITALY);
        sdkSupportLocales.add(new Locale("fi", "FI"));//芬兰
        sdkSupportLocales.add(new Locale("he", "IL")); //希伯来
        sdkSupportLocales.add(new Locale("ar", "AR")); //阿拉伯语
        sdkSupportLocales.add(new Locale("vi", "VI")); //越南
        sdkSupportLocales.add(new Locale("pt", "PT")); //葡萄牙
        sdkSupportLocales.add(new Locale("pl", "PL")); //波兰
        sdkSupportLocales.add(new Locale("tr", "TR")); //土耳其
        sdkSupportLocales.add(new Locale("cs", "CS")); //捷克
        sdkSupportLocales.add(new Locale("ko", "KO")); //韩国
        sdkSupportLocales.add(new Locale("id", "ID"));  //印度尼西亚
        sdkSupportLocales.add(new Locale("th", "TH")); //泰国
        sdkSupportLocales.add(new Locale("ms", "MY")); //马来西亚
        sdkSupportLocales.add(new Locale("fil", "PH")); //菲律宾

        return sdkSupportLocales;
    }


    static {
        // Runs after the field initializers above, so the map and lists already exist.
        // buildParamLanguage is empty, so the first branch runs and every SDK locale is supported.
        ArrayList<Locale> sdkSupport = getSDKSupportLocales();
        String buildParamLanguage = "";
        //如果没有build param，取sdk所有支持的语言
        if (TextUtils.isEmpty(buildParamLanguage)) {
            SUPPORT_LANGUAGE_LOCALE.addAll(sdkSupport);
        } else {
            //如果有build param值，取build param和sdk的交集的支持语言
            SUPPORT_LANGUAGE_LOCALE.addAll(parsePropertiesSuppoprtLocalesByLanguage(sdkSupport));
        }
        // Fills the lookup map and the device list from the same source, so both hold the same
        // locales in the same order.
        for (Locale locale : SUPPORT_LANGUAGE_LOCALE) {
            SUPPORT_LANGUAGE.put(locale.getLanguage(), locale);
            DEVICE_SUPPORT_LANGUAGE_LOCALE.add(locale);
        }

        // Must come after the map is filled, because the resolution goes through SUPPORT_LANGUAGE.
        // It also needs MyApp.getInstance() to return a context when this class first loads.
        initShowLocalBySystem();

    }


    /**
     * Keeps the SDK locales whose language appears in a colon-separated list, compared
     * case-insensitively, and puts COMMON_OTHER_LOCAL first if it was filtered out. Example:
     * "ja:de" yields [en_US, ja_JP, de_DE]. With the empty string used here, split returns one
     * empty token that matches nothing, so the result is just [en_US].
     */
    private static ArrayList<Locale> parsePropertiesSuppoprtLocalesByLanguage(ArrayList<Locale> sdkSupportLocales) {
        ArrayList<Locale> finalSupportLocales = new ArrayList<>();
        String buildParamLanguage = "";
        String[] languagesBuild = buildParamLanguage.split(":");
        for (Locale locale : sdkSupportLocales) {
            for (String s : languagesBuild) {
                if (locale.getLanguage().toLowerCase().equals(s.toLowerCase())) {
                    finalSupportLocales.add(locale);
                }
            }
        }
        if (!finalSupportLocales.contains(COMMON_OTHER_LOCAL)) {
            finalSupportLocales.add(0, COMMON_OTHER_LOCAL);
        }
        return finalSupportLocales;
    }

    /**
     * Exact, case-sensitive match on the language code. Any other code, including null, gets the
     * fallback locale.
     */
    public static Locale getSupportLocalByLanguage(String language) {
        if (SUPPORT_LANGUAGE.containsKey(language)) {
            return SUPPORT_LANGUAGE.get(language);
        } else {
            return COMMON_OTHER_LOCAL;
        }
    }

    /**
     * Without a system snapshot, an explicit saved locale wins; if there is none, the current
     * system locale is mapped to a supported one. With a snapshot, the stored snapshot is mapped,
     * not the live system locale. Example: a snapshot of ja_JP gives Locale.JAPAN even if the
     * device has since switched to German; checkDefaultLocalLocale is what catches that.
     */
    private static void initShowLocalBySystem() {
        mSaveLocale = getSavedLocale(MyApp.getInstance());
        mPreferenceSystemLocale = getPreferencesSystemLocale(MyApp.getInstance());
        if (mPreferenceSystemLocale == null) {
            if (mSaveLocale != null) {
                sCurrentLocal = mSaveLocale;
            } else {
                sCurrentLocal = getAppSupportLocaleBySystem();
            }
        } else {
            sCurrentLocal = getSupportLocalByLanguage(getAppSupportLanuageByLocale(mPreferenceSystemLocale));
        }
    }
    /**
     * Country TW gives "tw" whatever the language. MO, HK or an unsupported language gives the
     * fallback language. Otherwise the lowercased language is returned. Examples: zh_TW gives
     * "tw", zh_HK gives the fallback, fr_CA gives "fr".
     */
    public static String getAppSupportLanuageByLocale(Locale locale) {
        LogUtils.d(TAG, "systemLocale---getAppSupportLanuageByLocale----lang:" + locale.getLanguage() + "--cout:" + locale.getCountry());
        if ("TW".equalsIgnoreCase(locale.getCountry())) {
            return "tw";
        }
        if ("MO".equalsIgnoreCase(locale.getCountry()) || "HK".equalsIgnoreCase(locale.getCountry())
                || !isSupportLocale(locale.getLanguage())) {
            return COMMON_OTHER_LOCAL.getLanguage();
        }
        return locale.getLanguage().toLowerCase();
    }
    /**
     * Follows the same MO/HK/unsupported rules as getAppSupportLanuageByLocale but has no TW case,
     * and returns the input unchanged, country included, rather than the table entry. Example:
     * zh_TW is returned as zh_TW.
     */
    public static Locale getAppSupportLocaleByLocale(Locale locale) {
        LogUtils.d(TAG, "getAppSupportLocaleByLocale----lang:" + locale.getLanguage() + "--cout:" + locale.getCountry());
        if ("MO".equalsIgnoreCase(locale.getCountry())
                || "HK".equalsIgnoreCase(locale.getCountry())
                || !isSupportLocale(locale.getLanguage())) {
            return COMMON_OTHER_LOCAL;
        }
        return locale;
    }


    public static String getAppSupportLanuageBySystem() {
        return getAppSupportLanuageByLocale(getSystemLocale());
    }

    /**
     * Example: a system locale of de_AT maps to "de", which gives Locale.GERMANY.
     */
    public static Locale getAppSupportLocaleBySystem() {
        return getSupportLocalByLanguage(getAppSupportLanuageBySystem());
    }


    /**
     * Only checks whether a system snapshot exists. If one does, it returns the live system
     * language; otherwise it returns the saved explicit locale's language.
     */
    public static String getLanguage(Context ctx) {
        Locale locale;
        boolean currentSystemAndSaveSystemIsNotSame = false;
        if (getPreferencesSystemLocale(ctx) != null) {
            currentSystemAndSaveSystemIsNotSame = true;
        }
        if (currentSystemAndSaveSystemIsNotSame) {
            locale = getSystemLocale();
        } else {
            locale = getSavedLocale(ctx);
        }

        return locale.getLanguage();
    }


    /**
     * Returns the cached current locale without reading preferences again.
     */
    public static Locale getSupportLocalBySaveLocal() {
        return sCurrentLocal;
    }


    /**
     * Java's Locale stores Hebrew and Indonesian under the legacy codes iw and in, so those are
     * turned back into he and id. Portuguese becomes pt-BR, zh and tw become script tags, fi
     * becomes fi-FI, and other codes pass through. Example: Locale("tw", "zh-TW") gives "zh-Hant".
     */
    public static String getSupportLocalBySaveLocalToFlutter() {

        LogUtils.d(TAG, "localeString is " + getSupportLocalBySaveLocal().getLanguage() + "_" + getSupportLocalBySaveLocal().getCountry());
        String localeString =  getSupportLocalBySaveLocal().getLanguage();
        switch (localeString) {
            case "in":
                localeString = "id";
                break;
            case "iw":
                localeString = "he";
                break;
            case "pt":
                localeString = "pt-BR";
                break;
            case "zh":
                localeString = "zh-Hans";
                break;
            case "tw":
                localeString = "zh-Hant";
                break;
            case "fi":
                localeString = "fi-FI";
                break;
            default:
        }
        return localeString;
    }


    /**
     * Sends the request on an IO thread and delivers the result on the Android main thread. A
     * non-negative result calls success(oldPosition), a negative result calls fail(-100), and a
     * transport error calls fail(-101). The returned Subscription lets the caller cancel the
     * request.
     */
    public static Subscription updateLanguageToService(String language, Context mContext, CommonCallback<Integer> commonCallback, final Integer oldPosition) {
        HttpSubscriber<BaseResponse> subscriber = new HttpSubscriber<BaseResponse>() {
            @Override
            public void doOnNext(BaseResponse response) {
                if (response.getResult() < 0) {
                    if (commonCallback != null) {
                        commonCallback.fail(-100, "");
                    }
                } else {
                    if (commonCallback != null) {
                        commonCallback.success(oldPosition);
                    }
                }
            }

            @Override
            public void doOnError(Throwable e) {
                if (commonCallback != null) {
                    commonCallback.fail(-101, "");
                }
            }
        };
        LanguageEntry body = new LanguageEntry(ApiClient.getProtolLanguage(language));

        Observable<BaseResponse> observable = ApiClient.getInstance().updateLanguage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable.subscribe(subscriber);
    }


    /**
     * Changes the given context's Resources in place; unlike getLocaleContext on newer API levels,
     * it creates no new Context.
     */
    public static void changeLocalLanguageConfiguration(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }


    /**
     * locale为null时跟随系统语言
     */
    public static void saveSupportLocale(Context ctx, Locale locale) {
        SharedPreferences sp = ctx.getSharedPreferences("NAME_SP_APP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editSp = sp.edit();
        Locale saveLocale;
        if (locale != null) {
            // An explicit choice is normalized to the table entry for its language; for example,
            // fr_CA is saved as Locale.FRANCE. Clearing the snapshot below is what turns off
            // following the system.
            saveLocale = getSupportLocalByLanguage(locale.getLanguage());
            editSp.putString("SP_LOCALE", new Gson().toJson(saveLocale)).apply();
            mSaveLocale = saveLocale;
            // In SharedPreferences, putting a null string removes the key, so
            // getPreferencesSystemLocale returns null afterwards.
            editSp.putString("SP_SYSTEM_LOCALE", null).apply();
            mPreferenceSystemLocale = null;
            LogUtils.d(TAG, "saveSupportLocale save locale " + saveLocale);
        } else {
            Locale systemLocale = getSystemLocale();
            LogUtils.d(TAG, "saveSupportLocale save system locale " + systemLocale);
            // When following the system, SP_LOCALE holds the mapped supported locale and
            // SP_SYSTEM_LOCALE holds the raw system locale used for later comparisons.
            saveLocale = getAppSupportLocaleBySystem();
            editSp.putString("SP_LOCALE", new Gson().toJson(saveLocale)).apply();
            editSp.putString("SP_SYSTEM_LOCALE", new Gson().toJson(systemLocale)).apply();
            mPreferenceSystemLocale = systemLocale;
        }
        // Resources are not reconfigured here, so callers still need initLanguage or a wrapped
        // Context to apply the new locale.
        sCurrentLocal = saveLocale;
    }

    public static boolean isCurrentIsSystemLocale(Context ctx) {
        // True exactly when the last saveSupportLocale call passed null.
        return getPreferencesSystemLocale(ctx) != null;
    }

    /**
     * A missing key gives Gson null input, for which it returns null; any parse failure is printed
     * and also yields null.
     */
    public static Locale getPreferencesSystemLocale(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("NAME_SP_APP", Context.MODE_PRIVATE);
        String singleLanguage = sp.getString("SP_SYSTEM_LOCALE", null);
        Gson converter = new Gson();
        try {
            return (Locale) converter.fromJson(singleLanguage, Locale.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Locale getSystemLocale() {
        // Reads the system-wide Resources, which reflect the device setting rather than this app's
        // own configuration.
        Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        LogUtils.d(TAG, "getSystemLocale--lang:" + locale.getLanguage() + "--cout:" + locale.getCountry());
        return locale;
    }

    /**
     * 获取当前存储的语言
     *
     * @param ctx 上下文
     */
    public static Locale getSavedLocale(Context ctx) {
        // Uses the same storage and null handling as getPreferencesSystemLocale, but for the
        // SP_LOCALE key.
        SharedPreferences sp = ctx.getSharedPreferences("NAME_SP_APP", Context.MODE_PRIVATE);
        String singleLanguage = sp.getString("SP_LOCALE", null);

        Gson converter = new Gson();
        try {
            return (Locale) converter.fromJson(singleLanguage, Locale.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Case-sensitive lookup by language code.
     */
    public static boolean isSupportLocale(String language) {
        return SUPPORT_LANGUAGE.get(language) != null;
    }

    public static int getPosition(DeviceConfigBean deviceConfigBean) {
        String language = deviceConfigBean.getDeviceLanguage();
        int index = getPosition(language);
        return index;
    }


    /**
     * Compares case-insensitively, in a fixed order: cn→0, LANGUAGE_EN→1, LANGUAGE_JA→2,
     * LANGUAGE_DE→3, ru→4, LANGUAGE_FR→5, es→6, LANGUAGE_IT→7, pt→8. Anything else, including
     * null, gives 1.
     */
    public static int getPosition(String language) {
        int index = 1;
        if ("cn".equalsIgnoreCase(language)) {
            index = 0;
        } else if (DeviceConfigBean.LANGUAGE_EN.equalsIgnoreCase(language)) {
            index = 1;
        } else if (DeviceConfigBean.LANGUAGE_JA.equalsIgnoreCase(language)) {
            index = 2;
        } else if (DeviceConfigBean.LANGUAGE_DE.equalsIgnoreCase(language)) {
            index = 3;
        } else if ("ru".equalsIgnoreCase(language)) {
            index = 4;
        } else if (DeviceConfigBean.LANGUAGE_FR.equalsIgnoreCase(language)) {
            index = 5;
        } else if ("es".equalsIgnoreCase(language)) {
            index = 6;
        } else if (DeviceConfigBean.LANGUAGE_IT.equalsIgnoreCase(language)) {
            index = 7;
        } else if ("pt".equalsIgnoreCase(language)) {
            index = 8;
        }
        return index;
    }

    /**
     * Builds a Context whose resources use the cached current locale; see getLocaleContext for how
     * that differs between API levels.
     */
    public static Context warpLanguageContext(Context ctx) {
        Locale locale = getSupportLocalBySaveLocal();
        return getLocaleContext(ctx, locale);
    }

    /**
     * 获取当前地区语言的Context
     */
    public static Context getLocaleContext(Context ctx, Locale locale) {
        String language = locale.getLanguage();
        Resources resources = ctx.getResources();
        Configuration config = resources.getConfiguration();
        // Keeps only the language, so Locale.CHINA becomes plain "zh". It also changes the JVM
        // default locale as a side effect.
        Locale target = new Locale(language);
        Locale.setDefault(target);
        // Above API 24, a new configuration Context is returned and the original is left alone. At
        // 24 or below, the given context's resources are changed in place and that same context is
        // returned.
        if (Build.VERSION.SDK_INT > 24) {
            LocaleList localeList = new LocaleList(target);
            config.setLocales(localeList);
            return ctx.createConfigurationContext(config);
        } else {
            config.setLocale(target);
            config.locale = target;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return ctx;

    }

    public static boolean isUSLanguage(Context ctx) {
        Locale curLocale = getSupportLocalBySaveLocal();
        // Compares only the language, so any English locale counts.
        return curLocale.getLanguage().equals(Locale.US.getLanguage());
    }

    public static boolean isZhCn(Context ctx) {
        Locale curLocale = getSupportLocalBySaveLocal();
        // Compares only the country; Locale.CHINA is the only supported entry whose country is CN.
        return curLocale.getCountry().equals(Locale.CHINA.getCountry());
    }

    public static String getSystemLanguage() {
        // Unlike getSystemLocale, this reads the default LocaleList rather than the system
        // Resources.
        return LocaleList.getDefault().get(0).getLanguage();
    }

    public static String getVicooSupportLanguage() {
        Locale spSaveLocale = LanguageUtils.getSavedLocale(MyApp.getInstance());
        String vicooSupportLanguage;
        // A saved locale whose language is supported wins, and it is mapped so that zh_TW gives
        // "tw". Otherwise the default language is used if supported, and failing that the fallback
        // language. Saving with "follow system" also stores a supported SP_LOCALE, so that case
        // takes the last branch too.
        if (spSaveLocale == null || !LanguageUtils.SUPPORT_LANGUAGE.containsKey(spSaveLocale.getLanguage())) {
            if (!LanguageUtils.getSystemLanguage().isEmpty() && LanguageUtils.SUPPORT_LANGUAGE.containsKey(LanguageUtils.getSystemLanguage())) {
                vicooSupportLanguage = LanguageUtils.getSystemLanguage();
            } else {
                // 都不满足取默认语言
                vicooSupportLanguage =LanguageUtils.COMMON_OTHER_LOCAL.getLanguage();
            }
        } else {
            vicooSupportLanguage = LanguageUtils.getAppSupportLanuageByLocale(spSaveLocale);
        }
        return vicooSupportLanguage.toLowerCase();
    }
}
