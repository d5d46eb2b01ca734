// Stands in for the maker's language identification library
// (com.amazon.langid.detection.identifier). It guesses from the script of the letters, and for
// Latin script from how often the commonest short words of some languages occur.
package com.amazon.langid.detection.identifier;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LanguageIdentifier {

    /** A language code with the share of the evidence that points to it. */
    public static final class LanguageProbability {
        public final String language;
        public final double probability;

        LanguageProbability(String language, double probability) {
            this.language = language;
            this.probability = probability;
        }
    }

    private static final Map<String, Set<String>> COMMON_WORDS = Map.of(
            "en", Set.of("the", "and", "of", "to", "is", "in", "that", "it", "was", "for"),
            "fr", Set.of("le", "la", "les", "et", "des", "est", "une", "que", "dans", "pour"),
            "de", Set.of("der", "die", "und", "das", "ist", "nicht", "mit", "ein", "den", "zu"),
            "es", Set.of("el", "los", "las", "y", "que", "es", "una", "por", "con", "para"),
            "it", Set.of("il", "che", "di", "e", "non", "per", "una", "sono", "gli", "della"),
            "pt", Set.of("o", "os", "e", "que", "um", "uma", "para", "com", "não", "do"),
            "nl", Set.of("de", "het", "een", "en", "van", "is", "niet", "dat", "op", "zijn"));

    private final StringBuilder text = new StringBuilder();

    public static LanguageIdentifier getInstance() {
        return new LanguageIdentifier();
    }

    public void loadText(Reader reader) throws IOException {
        char[] buffer = new char[8192];
        for (int n; (n = reader.read(buffer)) > 0; ) {
            text.append(buffer, 0, n);
        }
    }

    /**
     * @return the likely languages, likeliest first, or null when the text has no letters
     */
    public LanguageProbability[] getProbabilities() {
        Map<String, Double> scores = new HashMap<>();
        int latin = 0;
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            i += Character.charCount(c);
            if (!Character.isLetter(c)) {
                continue;
            }
            String language = languageOfScript(Character.UnicodeScript.of(c));
            if (language == null) {
                latin++;
            } else {
                scores.merge(language, 1.0, Double::sum);
            }
        }
        if (latin > 0) {
            Map<String, Double> words = new HashMap<>();
            for (String word : text.toString().toLowerCase(Locale.ROOT).split("[^\\p{L}]+")) {
                COMMON_WORDS.forEach((language, common) -> {
                    if (common.contains(word)) {
                        words.merge(language, 1.0, Double::sum);
                    }
                });
            }
            double total = words.values().stream().mapToDouble(Double::doubleValue).sum();
            if (total == 0) {
                scores.merge("en", (double) latin, Double::sum);
            } else {
                final int latinLetters = latin;
                words.forEach((language, count) -> scores.merge(language, latinLetters * count / total, Double::sum));
            }
        }
        double total = scores.values().stream().mapToDouble(Double::doubleValue).sum();
        if (total == 0) {
            return null;
        }
        List<LanguageProbability> result = new ArrayList<>();
        scores.forEach((language, score) -> result.add(new LanguageProbability(language, score / total)));
        LanguageProbability[] sorted = result.toArray(new LanguageProbability[0]);
        Arrays.sort(sorted, (a, b) -> Double.compare(b.probability, a.probability));
        return sorted;
    }

    /**
     * @return the language that a script points to, or null for Latin and scripts shared by many
     *         languages
     */
    private static String languageOfScript(Character.UnicodeScript script) {
        switch (script) {
            case HIRAGANA:
            case KATAKANA:
                return "ja";
            case HAN:
                return "zh";
            case HANGUL:
                return "ko";
            case CYRILLIC:
                return "ru";
            case ARABIC:
                return "ar";
            case HEBREW:
                return "he";
            case GREEK:
                return "el";
            case DEVANAGARI:
                return "hi";
            case THAI:
                return "th";
            default:
                return null;
        }
    }
}
