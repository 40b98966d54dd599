/*
 * Stand-in for the language service's detection call (the client is not served by any registry):
 * the text is handed to language-detector, with its built-in profiles, on this machine.
 */
package com.google.api.detect;

import com.google.api.translate.Language;
import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;

import java.io.IOException;
import java.util.List;

public class Detect {
    /** A language at least this probable is reported as reliable. */
    private static final double RELIABLE_PROBABILITY = 0.9;

    private static LanguageDetector sDetector;

    private static synchronized LanguageDetector detector() throws IOException {
        if (sDetector == null) {
            sDetector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(new LanguageProfileReader().readAllBuiltIn()).build();
        }
        return sDetector;
    }

    /**
     * The most probable language of the text; its language is null when nothing is found or the
     * language found is not one that Language lists.
     */
    public static DetectResult execute(String text) throws IOException {
        List<DetectedLanguage> found = detector().getProbabilities(
                CommonTextObjectFactories.forDetectingShortCleanText().forText(text));
        if (found.isEmpty()) {
            return new DetectResult(null, false, 0);
        }
        DetectedLanguage best = found.get(0);
        return new DetectResult(Language.fromString(best.getLocale().toString()),
                best.getProbability() >= RELIABLE_PROBABILITY, best.getProbability());
    }
}
