/*
 * Stand-in for the language service client's settings (the client is not served by any registry).
 * No request leaves this machine: detection and translation are done locally (see Detect and
 * Translate), so the referrer is only kept.
 */
package com.google.api;

public class GoogleAPI {
    private static String sHttpReferrer;

    public static void setHttpReferrer(String referrer) {
        sHttpReferrer = referrer;
    }
}
