/*
 * Stand-in for the language service client's Language (the client is not served by any registry):
 * one shared instance per language, its code as toString, its English name as alias, and the lists
 * of languages each lookup offers.
 */
package com.google.api.translate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public enum Language {
    AUTO_DETECT("", "Auto detect"),
    BENGALI("bn", "Bengali"),
    BULGARIAN("bg", "Bulgarian"),
    CHINESE("zh", "Chinese"),
    CHINESE_SIMPLIFIED("zh-CN", "Chinese (Simplified)"),
    CHINESE_TRADITIONAL("zh-TW", "Chinese (Traditional)"),
    CROATIAN("hr", "Croatian"),
    CZECH("cs", "Czech"),
    DUTCH("nl", "Dutch"),
    ENGLISH("en", "English"),
    FINNISH("fi", "Finnish"),
    FRENCH("fr", "French"),
    GERMAN("de", "German"),
    GREEK("el", "Greek"),
    GUJARATI("gu", "Gujarati"),
    ITALIAN("it", "Italian"),
    JAPANESE("ja", "Japanese"),
    KANNADA("kn", "Kannada"),
    KOREAN("ko", "Korean"),
    MALAYALAM("ml", "Malayalam"),
    MARATHI("mr", "Marathi"),
    PORTUGUESE("pt", "Portuguese"),
    RUSSIAN("ru", "Russian"),
    SERBIAN("sr", "Serbian"),
    SPANISH("es", "Spanish"),
    TAMIL("ta", "Tamil"),
    TELUGU("te", "Telugu"),
    THAI("th", "Thai");

    /** Every language with a script of its own: all but AUTO_DETECT and the plain CHINESE. */
    private static final List<Language> LANGUAGES = new ArrayList<Language>(Arrays.asList(values()));
    static {
        LANGUAGES.remove(AUTO_DETECT);
        LANGUAGES.remove(CHINESE);
    }

    public static final List<Language> WikipediaArray = Collections.unmodifiableList(LANGUAGES);
    public static final List<Language> GoogleTranslateTargetArray = WikipediaArray;
    public static final List<Language> GoogleTranslateSrcArray;
    /** The languages that GDLanguagePair has pairs from. */
    public static final List<Language> GoogleDictionaryArray;
    static {
        List<Language> source = new ArrayList<Language>(LANGUAGES);
        source.add(0, AUTO_DETECT);
        GoogleTranslateSrcArray = Collections.unmodifiableList(source);
        List<Language> dictionary = new ArrayList<Language>(LANGUAGES);
        dictionary.remove(JAPANESE);
        GoogleDictionaryArray = Collections.unmodifiableList(dictionary);
    }

    private final String mCode;
    private final String mAlias;

    Language(String code, String alias) {
        mCode = code;
        mAlias = alias;
    }

    /** The language whose code is the given one, or null. */
    public static Language fromString(String code) {
        for (Language language : values()) {
            if (language.mCode.equals(code)) {
                return language;
            }
        }
        return null;
    }

    /** The default locale's language; Chinese by its region's script; English when not listed. */
    public static Language getSystemLocaleLanguage() {
        Locale locale = Locale.getDefault();
        if (locale.getLanguage().equals("zh")) {
            String region = locale.getCountry();
            if (region.equals("CN") || region.equals("SG")) {
                return CHINESE_SIMPLIFIED;
            }
            if (region.equals("TW") || region.equals("HK") || region.equals("MO")) {
                return CHINESE_TRADITIONAL;
            }
            return CHINESE;
        }
        Language language = fromString(locale.getLanguage());
        return language == null || language == AUTO_DETECT ? ENGLISH : language;
    }

    public String getAlias() {
        return mAlias;
    }

    public boolean isCJK() {
        return this == CHINESE || this == CHINESE_SIMPLIFIED || this == CHINESE_TRADITIONAL
                || this == JAPANESE || this == KOREAN;
    }

    @Override
    public String toString() {
        return mCode;
    }
}
