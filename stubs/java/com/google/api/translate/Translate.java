/*
 * Stand-in for the language service's translation server (the client is not served by any
 * registry, and no server is called): translates word by word from the small word list shipped
 * in stubs/resources (words.txt beside this class). Words the list lacks are kept as they are, and
 * AUTO_DETECT is resolved through Detect first.
 */
package com.google.api.translate;

import com.google.api.detect.Detect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Translate {
    private static final Pattern WORD = Pattern.compile("\\p{L}+");

    private static List<String> sCodes;
    private static List<String[]> sWords;

    public static String execute(String text, Language from, Language to) throws IOException {
        if (from == Language.AUTO_DETECT) {
            from = Detect.execute(text).getLanguage();
        }
        loadWords();
        int source = from == null ? -1 : sCodes.indexOf(from.toString());
        int target = sCodes.indexOf(to.toString());
        if (source == -1 || target == -1 || source == target) {
            return text;
        }
        Matcher word = WORD.matcher(text);
        StringBuffer translation = new StringBuffer();
        while (word.find()) {
            word.appendReplacement(translation,
                    Matcher.quoteReplacement(translateWord(word.group(), source, target)));
        }
        word.appendTail(translation);
        return translation.toString();
    }

    private static String translateWord(String word, int source, int target) {
        String key = word.toLowerCase(Locale.ROOT);
        for (String[] row : sWords) {
            if (row[source].toLowerCase(Locale.ROOT).equals(key)) {
                return row[target];
            }
        }
        return word;
    }

    private static synchronized void loadWords() throws IOException {
        if (sWords != null) {
            return;
        }
        List<String[]> rows = new ArrayList<String[]>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                Translate.class.getResourceAsStream("words.txt"), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("#")) {
                    rows.add(line.split("\\|"));
                }
            }
        } finally {
            reader.close();
        }
        sCodes = Arrays.asList(rows.remove(0));
        sWords = rows;
    }
}
