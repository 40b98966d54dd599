/*
 * Holds a fixed table of language pairs for lookups, each with a source Language, a target
 * Language and a "from|to" code string such as "fr|en". A dictionary pair uses one language on
 * both sides, such as "fr|fr", and every other pair translates to or from English. The named
 * constants are gathered into allPairedArray, and both static lookups scan that array in order.
 * getPairedLanguageList collects every pair with a given source, and fromString maps a stored code
 * string back to its shared instance.
 */
package com.htc.android.quicklookup;

import com.google.api.translate.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances are meant to be shared: the static lookups hand out the constants in allPairedArray
 * rather than building new objects, so callers can compare results with ==.
 */
public class GDLanguagePair {
    /**
     * Read directly by getPairedLanguageList, which matches it by reference rather than with
     * equals.
     */
    Language fromLanguage;
    /**
     * For a dictionary pair this is the same Language as fromLanguage, set by the two-argument
     * constructor.
     */
    Language toLanguage;
    /**
     * The key that fromString matches exactly and case-sensitively; the code before the bar names
     * the source and the code after it names the target.
     */
    String languagePair;

    static final GDLanguagePair BENGALI_TO_ENGLISH = new GDLanguagePair(
            Language.BENGALI, Language.ENGLISH, "bn|en");

    static final GDLanguagePair BULGARIAN_TO_ENGLISH = new GDLanguagePair(
            Language.BULGARIAN, Language.ENGLISH, "bg|en");

    /**
     * A dictionary entry: its code string repeats the same code on both sides of the bar, and the
     * two-argument constructor sets the target to equal the source.
     */
    static final GDLanguagePair CHINESE_SIMPLIFIED_DICTIONARY = new GDLanguagePair(
            Language.CHINESE_SIMPLIFIED, "zh-CN|zh-CN");

    static final GDLanguagePair CHINESE_SIMPLIFIED_TO_ENGLISH = new GDLanguagePair(
            Language.CHINESE_SIMPLIFIED, Language.ENGLISH, "zh-CN|en");

    static final GDLanguagePair CHINESE_TRADITIONAL_DICTIONARY = new GDLanguagePair(
            Language.CHINESE_TRADITIONAL, "zh-TW|zh-TW");

    static final GDLanguagePair CHINESE_TRADITIONAL_TO_ENGLISH = new GDLanguagePair(
            Language.CHINESE_TRADITIONAL, Language.ENGLISH, "zh-TW|en");

    static final GDLanguagePair CROATIAN_TO_ENGLISH = new GDLanguagePair(
            Language.CROATIAN, Language.ENGLISH, "hr|en");

    static final GDLanguagePair CZECH_DICTIONARY = new GDLanguagePair(
            Language.CZECH, "cs|cs");

    static final GDLanguagePair CZECH_TO_ENGLISH = new GDLanguagePair(
            Language.CZECH, Language.ENGLISH, "cs|en");

    static final GDLanguagePair DUTCH_DICTIONARY = new GDLanguagePair(
            Language.DUTCH, "nl|nl");

    static final GDLanguagePair ENGLISH_TO_BENGALI = new GDLanguagePair(
            Language.ENGLISH, Language.BENGALI, "en|bn");

    static final GDLanguagePair ENGLISH_TO_BULGARIAN = new GDLanguagePair(
            Language.ENGLISH, Language.BULGARIAN, "en|bg");

    static final GDLanguagePair ENGLISH_TO_CHINESE_SIMPLIFIED = new GDLanguagePair(
            Language.ENGLISH, Language.CHINESE_SIMPLIFIED, "en|zh-CN");

    static final GDLanguagePair ENGLISH_TO_CHINESE_TRADITIONAL = new GDLanguagePair(
            Language.ENGLISH, Language.CHINESE_TRADITIONAL, "en|zh-TW");

    static final GDLanguagePair ENGLISH_TO_CROATIAN = new GDLanguagePair(
            Language.ENGLISH, Language.CROATIAN, "en|hr");

    static final GDLanguagePair ENGLISH_TO_CZECH = new GDLanguagePair(
            Language.ENGLISH, Language.CZECH, "en|cs");

    static final GDLanguagePair ENGLISH_DICTIONARY = new GDLanguagePair(
            Language.ENGLISH, "en|en");

    static final GDLanguagePair ENGLISH_TO_FINNISH = new GDLanguagePair(
            Language.ENGLISH, Language.FINNISH, "en|fi");

    static final GDLanguagePair ENGLISH_TO_FRENCH = new GDLanguagePair(
            Language.ENGLISH, Language.FRENCH, "en|fr");

    static final GDLanguagePair ENGLISH_TO_GERMAN = new GDLanguagePair(
            Language.ENGLISH, Language.GERMAN, "en|de");

    static final GDLanguagePair ENGLISH_TO_GREEK = new GDLanguagePair(
            Language.ENGLISH, Language.GREEK, "en|el");

    static final GDLanguagePair ENGLISH_TO_GUJARATI = new GDLanguagePair(
            Language.ENGLISH, Language.GUJARATI, "en|gu");

    static final GDLanguagePair ENGLISH_TO_ITALIAN = new GDLanguagePair(
            Language.ENGLISH, Language.ITALIAN, "en|it");

    static final GDLanguagePair ENGLISH_TO_KANNADA = new GDLanguagePair(
            Language.ENGLISH, Language.KANNADA, "en|kn");

    static final GDLanguagePair ENGLISH_TO_KOREAN = new GDLanguagePair(
            Language.ENGLISH, Language.KOREAN, "en|ko");

    static final GDLanguagePair ENGLISH_TO_MALAYALAM = new GDLanguagePair(
            Language.ENGLISH, Language.MALAYALAM, "en|ml");

    static final GDLanguagePair ENGLISH_TO_MARATHI = new GDLanguagePair(
            Language.ENGLISH, Language.MARATHI, "en|mr");

    static final GDLanguagePair ENGLISH_TO_PORTUGUESE = new GDLanguagePair(
            Language.ENGLISH, Language.PORTUGUESE, "en|pt");

    static final GDLanguagePair ENGLISH_TO_RUSSIAN = new GDLanguagePair(
            Language.ENGLISH, Language.RUSSIAN, "en|ru");

    static final GDLanguagePair ENGLISH_TO_SERBIAN = new GDLanguagePair(
            Language.ENGLISH, Language.SERBIAN, "en|sr");

    static final GDLanguagePair ENGLISH_TO_SPANISH = new GDLanguagePair(
            Language.ENGLISH, Language.SPANISH, "en|es");

    static final GDLanguagePair ENGLISH_TO_TAMIL = new GDLanguagePair(
            Language.ENGLISH, Language.TAMIL, "en|ta");

    static final GDLanguagePair ENGLISH_TO_TELUGU = new GDLanguagePair(
            Language.ENGLISH, Language.TELUGU, "en|te");

    static final GDLanguagePair ENGLISH_TO_THAI = new GDLanguagePair(
            Language.ENGLISH, Language.THAI, "en|th");

    static final GDLanguagePair FINNISH_TO_ENGLISH = new GDLanguagePair(
            Language.FINNISH, Language.ENGLISH, "fi|en");

    static final GDLanguagePair FRENCH_TO_ENGLISH = new GDLanguagePair(
            Language.FRENCH, Language.ENGLISH, "fr|en");

    static final GDLanguagePair FRENCH_DICTIONARY = new GDLanguagePair(
            Language.FRENCH, "fr|fr");

    static final GDLanguagePair GERMAN_TO_ENGLISH = new GDLanguagePair(
            Language.GERMAN, Language.ENGLISH, "de|en");

    static final GDLanguagePair GERMAN_DICTIONARY = new GDLanguagePair(
            Language.GERMAN, "de|de");

    static final GDLanguagePair GREEK_TO_ENGLISH = new GDLanguagePair(
            Language.GREEK, Language.ENGLISH, "el|en");

    static final GDLanguagePair GUJARATI_TO_ENGLISH = new GDLanguagePair(
            Language.GUJARATI, Language.ENGLISH, "gu|en");

    static final GDLanguagePair ITALIAN_TO_ENGLISH = new GDLanguagePair(
            Language.ITALIAN, Language.ENGLISH, "it|en");

    static final GDLanguagePair ITALIAN_DICTIONARY = new GDLanguagePair(
            Language.ITALIAN, "it|it");

    static final GDLanguagePair KANNADA_TO_ENGLISH = new GDLanguagePair(
            Language.KANNADA, Language.ENGLISH, "kn|en");

    static final GDLanguagePair KOREAN_TO_ENGLISH = new GDLanguagePair(
            Language.KOREAN, Language.ENGLISH, "ko|en");

    static final GDLanguagePair KOREAN_DICTIONARY = new GDLanguagePair(
            Language.KOREAN, "ko|ko");

    static final GDLanguagePair MALAYALAM_TO_ENGLISH = new GDLanguagePair(
            Language.MALAYALAM, Language.ENGLISH, "ml|en");

    static final GDLanguagePair MARATHI_TO_ENGLISH = new GDLanguagePair(
            Language.MARATHI, Language.ENGLISH, "mr|en");

    static final GDLanguagePair PORTUGUESE_TO_ENGLISH = new GDLanguagePair(
            Language.PORTUGUESE, Language.ENGLISH, "pt|en");

    static final GDLanguagePair PORTUGUESE_DICTIONARY = new GDLanguagePair(
            Language.PORTUGUESE, "pt|pt");

    static final GDLanguagePair RUSSIAN_TO_ENGLISH = new GDLanguagePair(
            Language.RUSSIAN, Language.ENGLISH, "ru|en");

    static final GDLanguagePair RUSSIAN_DICTIONARY = new GDLanguagePair(
            Language.RUSSIAN, "ru|ru");

    static final GDLanguagePair SERBIAN_TO_ENGLISH = new GDLanguagePair(
            Language.SERBIAN, Language.ENGLISH, "sr|en");

    static final GDLanguagePair SPANISH_TO_ENGLISH = new GDLanguagePair(
            Language.SPANISH, Language.ENGLISH, "es|en");

    static final GDLanguagePair SPANISH_DICTIONARY = new GDLanguagePair(
            Language.SPANISH, "es|es");

    static final GDLanguagePair TAMIL_TO_ENGLISH = new GDLanguagePair(
            Language.TAMIL, Language.ENGLISH, "ta|en");

    static final GDLanguagePair TELUGU_TO_ENGLISH = new GDLanguagePair(
            Language.TELUGU, Language.ENGLISH, "te|en");

    static final GDLanguagePair THAI_TO_ENGLISH = new GDLanguagePair(
            Language.THAI, Language.ENGLISH, "th|en");

    /**
     * Scans allPairedArray from the start and keeps every entry whose fromLanguage is the same
     * object as fromLang, so the result follows array order. For example, FRENCH gives
     * FRENCH_TO_ENGLISH then FRENCH_DICTIONARY, DUTCH gives only DUTCH_DICTIONARY, and ENGLISH
     * gives 24 entries with ENGLISH_DICTIONARY between ENGLISH_TO_CZECH and ENGLISH_TO_FINNISH. A
     * language with no entry, or a null argument, gives an empty list, never null.
     */
    static public List<GDLanguagePair> getPairedLanguageList(
            Language fromLang) {
        // A new list is built on each call, so callers may change it without touching the shared
        // table.
        List<GDLanguagePair> pairedLanguageList = new ArrayList<GDLanguagePair>();

        for (int i = 0; i < GDLanguagePair.allPairedArray.length; i++) {
            // Reference comparison works here because both sides are the same Language constants;
            // an equal but distinct Language object would not match.
            if (fromLang == GDLanguagePair.allPairedArray[i].fromLanguage) {
                pairedLanguageList
                        .add(GDLanguagePair.allPairedArray[i]);
            }
        }

        return pairedLanguageList;
    }
    
    /**
     * Returns the first entry whose code string equals pair exactly, for example "de|en" gives
     * GERMAN_TO_ENGLISH. The match is case-sensitive, so "DE|EN" finds nothing. A null argument or
     * an unmatched string returns null, so callers must check the result.
     */
    static public GDLanguagePair fromString(String pair) {
        if (pair != null) {
            for (int i = 0; i < GDLanguagePair.allPairedArray.length; i++) {
                // Each shown code string appears only once in the table, so the first match is
                // also the only one.
                if (GDLanguagePair.allPairedArray[i].languagePair.equals(pair)) {
                    return GDLanguagePair.allPairedArray[i];
                }
            }
        } 
        return null;
    }

    /**
     * Builds a dictionary pair by passing the same language as both source and target to the full
     * constructor.
     */
    public GDLanguagePair(Language from, String pairString) {
        this(from, from, pairString);
    }

    /**
     * Stores the arguments as given with no checks; the code string is not compared with the two
     * languages.
     */
    public GDLanguagePair(Language from, Language to, String pairString) {
        fromLanguage = from;
        toLanguage = to;
        languagePair = pairString;
    }

    /**
     * Must stay below every constant it lists: static fields are initialized in textual order, so
     * moving this array above them would fill it with nulls and break both lookups. A constant
     * left out of this array is never returned by getPairedLanguageList or fromString.
     */
    final static GDLanguagePair allPairedArray[] = {
            BENGALI_TO_ENGLISH,
            BULGARIAN_TO_ENGLISH,
            CHINESE_SIMPLIFIED_DICTIONARY,
            CHINESE_SIMPLIFIED_TO_ENGLISH,
            CHINESE_TRADITIONAL_DICTIONARY,
            CHINESE_TRADITIONAL_TO_ENGLISH,
            CROATIAN_TO_ENGLISH,
            CZECH_DICTIONARY,
            CZECH_TO_ENGLISH,
            DUTCH_DICTIONARY,
            ENGLISH_TO_BENGALI,
            ENGLISH_TO_BULGARIAN,
            ENGLISH_TO_CHINESE_SIMPLIFIED,
            ENGLISH_TO_CHINESE_TRADITIONAL,
            ENGLISH_TO_CROATIAN,
            ENGLISH_TO_CZECH,
            ENGLISH_DICTIONARY,
            ENGLISH_TO_FINNISH,
            ENGLISH_TO_FRENCH,
            ENGLISH_TO_GERMAN,
            ENGLISH_TO_GREEK,
            ENGLISH_TO_GUJARATI,
            ENGLISH_TO_ITALIAN,
            ENGLISH_TO_KANNADA,
            ENGLISH_TO_KOREAN,
            ENGLISH_TO_MALAYALAM,
            ENGLISH_TO_MARATHI,
            ENGLISH_TO_PORTUGUESE,
            ENGLISH_TO_RUSSIAN,
            ENGLISH_TO_SERBIAN,
            ENGLISH_TO_SPANISH,
            ENGLISH_TO_TAMIL,
            ENGLISH_TO_TELUGU,
            ENGLISH_TO_THAI,
            FINNISH_TO_ENGLISH,
            FRENCH_TO_ENGLISH,
            FRENCH_DICTIONARY,
            GERMAN_TO_ENGLISH,
            GERMAN_DICTIONARY,
            GREEK_TO_ENGLISH,
            GUJARATI_TO_ENGLISH,
            ITALIAN_TO_ENGLISH,
            ITALIAN_DICTIONARY,
            KANNADA_TO_ENGLISH,
            KOREAN_TO_ENGLISH,
            KOREAN_DICTIONARY,
            MALAYALAM_TO_ENGLISH,
            MARATHI_TO_ENGLISH,
            PORTUGUESE_TO_ENGLISH,
            PORTUGUESE_DICTIONARY,
            RUSSIAN_TO_ENGLISH,
            RUSSIAN_DICTIONARY,
            SERBIAN_TO_ENGLISH,
            SPANISH_TO_ENGLISH,
            SPANISH_DICTIONARY,
            TAMIL_TO_ENGLISH,
            TELUGU_TO_ENGLISH,
            THAI_TO_ENGLISH
            };

}
