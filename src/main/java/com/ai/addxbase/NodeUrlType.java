/*
 * Picks a server region. The enum constants hold base URLs for production and staging nodes, and
 * toString returns that URL. The static helpers turn a country code into Node CHINA, EU or US.
 * getCurrentLocale caches the system locale on disk on first use and keeps returning the cached
 * value, so later system changes do not move the region. getServiceNode checks CN first, then
 * EU_COUNRTY, and otherwise returns US.
 */
package com.ai.addxbase;

import android.content.Context;

import com.belvovia.common.utils.LocaleUtil;
import com.ai.addxbase.cache.CacheDiskUtils;

import java.util.Locale;

public enum NodeUrlType {

    PROD_NODE_CN("https://api-cn.example"),
    PROD_NODE_US("https://api-us.example"),
    PROD_NODE_EU("https://api-eu.example"),

    STRAGE_NODE_CN("https://api-stage-cn.example"), //  中国测试服
    STRAGE_NODE_US("https://api-staging-us.example"),  //  美国测试服
    STRAGE_NODE_EU("https://api-staging-eu.example")    //  欧洲测试服
    ;


    /**
     * Country codes sent to the EU node. They are stored in upper case, and isEUCountry uppercases
     * the input before comparing, so lowercase codes also match.
     */
    public static final String[] EU_COUNRTY = {
            "AL", "IE",
            "EE", "AD", "AT", "AX", "BY", "BG", "BE",
            "IS", "PL", "BA", "DK", "DE",
            "RU",
            "FR", "FO", "VA", "FI",
            "GG",
            "GE", "NL", "ME", "CZ", "XK", "HR",
            "LV", "LT",
            "LI", "LU",
            "RO", "IM",
            "MT", "MK", "MD", "MC",
            "NO",
            "PT",
            "SE",
            "CH",
            "RS",
            "SM", "SK", "SI",
            "SJ",
            "UA", "ES",
            "GR",
            "HU",
            "IT", "GB", "JE",
            "GI"
    };
    private String mNodeUrl;

    NodeUrlType(String nodeUrl) {

        this.mNodeUrl = nodeUrl;
    }


    /**
     * The first call stores the system locale under CACHE_NODE_LOCALE. Each later call returns
     * that stored value, so the region stays fixed while the entry exists.
     */
    public static Locale getCurrentLocale(Context ctx) {
        Object localeObj = CacheDiskUtils.getInstance(false).getSerializable("CACHE_NODE_LOCALE");
        Locale locale;
        if (localeObj == null) {
            locale = LocaleUtil.getSystemLocale(ctx);
            CacheDiskUtils.getInstance(false).put("CACHE_NODE_LOCALE", locale);
        }else {
            locale = (Locale) localeObj;
        }
        return locale;
    }

    public static Node getServiceNode(Context ctx) {
        return getServiceNode(ctx, getCurrentLocale(ctx).getCountry());
    }

    /**
     * Examples: "DE" gives EU, "JP" gives US, "CN" gives CHINA. The ctx parameter is not read.
     */
    public static Node getServiceNode(Context ctx, String country) {

        if (country.equals(Locale.CHINA.getCountry())) {
            return Node.CHINA;
        }

        if (isEUCountry(country)) {
            return Node.EU;
        }

        return Node.US;
    }

    private static boolean isEUCountry(String country) {
        for (String s : EU_COUNRTY) {
            if (s.equals(country.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the base URL rather than the constant name, so string concatenation yields the URL.
     */
    @Override
    public String toString() {
        return mNodeUrl;
    }

    /**
     * String codes that match the codes held by the Node values.
     */
    public static class NodeType {
        public final static String EU = "EU";
        public final static String CN = "CN";
        public final static String US = "US";
    }

    public enum Node {
        CHINA("CN"),
        US("US"),
        EU("EU");

        private final String mNodeString;

        Node(String nodeString) {
            this.mNodeString = nodeString;
        }

        /**
         * Returns the two-letter region code given to each constant.
         */
        public String getNodeString() {
            return mNodeString;
        }
    }

}
