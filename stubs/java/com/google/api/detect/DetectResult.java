/*
 * Stand-in for the language service client's detection result (the client is not served by any
 * registry): the language found, whether the detector is sure of it, and its confidence (0 to 1).
 */
package com.google.api.detect;

import com.google.api.translate.Language;

public class DetectResult {
    private final Language mLanguage;
    private final boolean mReliable;
    private final double mConfidence;

    public DetectResult(Language language, boolean reliable, double confidence) {
        mLanguage = language;
        mReliable = reliable;
        mConfidence = confidence;
    }

    public Language getLanguage() {
        return mLanguage;
    }

    public boolean isReliable() {
        return mReliable;
    }

    public double getConfidence() {
        return mConfidence;
    }
}
