/*
 * Produces plain text from a document's mirror text by replacing each <<before_name_after>> marker
 * with the value the document computes for it. render keeps the surrounding text. renderWords
 * keeps only the non-blank field values and joins them with single spaces. The renderer also
 * serves as the FieldEvaluator: it maps a name through the document cache and the mail-merge
 * language list to a key for the evaluator engine.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.ListUtils;
import imaging.MatchList;
import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.StringUtils2;
import imaging.TextBuilders;
import java.util.ArrayList;
import java.util.Iterator;

class FieldTextRenderer implements FieldEvaluator {
    private FieldDocument document;
    private FieldEvaluatorEngine evaluator;
    private static RegexPattern FIELD_PATTERN;

    static {
        // Group 1 is the text before the first underscore, group 2 is the word-character name, and
        // group 3 is the text after the second underscore. The outer text groups cannot contain
        // underscores.
        FieldTextRenderer.FIELD_PATTERN = new RegexPattern("<<([^_]*)_(\\w+)_([^_]*)>>", 66);
    }

    FieldTextRenderer(final FieldDocument document, final FieldEvaluatorEngine evaluator) {
        this.document = document;
        this.evaluator = evaluator;
    }

    String render() throws Exception {
        this.ensureUpdated();
        final StringBuilder output = new StringBuilder();
        final String text = this.document.getMirrorText();
        // Matches are used in the order returned, and each match's start is compared with the copy
        // position, so the loop relies on them being ascending and not overlapping.
        final MatchList matches = FieldTextRenderer.FIELD_PATTERN.matchAll(text);
        int i = 0;
        int leftOverChar = 0;
        // Walks the text one character at a time up to each match, then skips the whole match;
        // the text after the last match is copied once the matches run out.
        while (i < matches.size() && leftOverChar < text.length()) {
            final RegexMatch match = matches.get(i);
            if (leftOverChar < match.start()) {
                output.append(text.charAt(leftOverChar++));
            } else {
                // The name comes first in FieldMatch, followed by the before and after text.
                // evaluateMatch below builds the same object.
                final FieldMatch fieldMatch = new FieldMatch(match.getGroups().getGroup(2).getText(), match.getGroups().getGroup(1).getText(), match.getGroups().getGroup(3).getText());
                // A null value adds nothing, so that marker simply vanishes from the output.
                TextBuilders.appendIfNotNull(output, this.document.evaluateMatch(this, fieldMatch));
                leftOverChar += match.length();
                ++i;
            }
        }
        // Copies the text after the last match. When there are no matches this is the whole text.
        output.append(text.substring(leftOverChar));
        return output.toString();
    }

    String renderWords() throws Exception {
        this.ensureUpdated();
        final ArrayList<String> nonEmptyFieldValues = new ArrayList<>();
        final Iterator iterator = FieldTextRenderer.FIELD_PATTERN.matchAll(this.document.getMirrorText()).iterator();
        while (iterator.hasNext()) {
            final String value = this.evaluateMatch((RegexMatch) iterator.next());
            // Blank values are skipped before trimming, and the kept values are trimmed. So " x "
            // and "y" join to "x y", with no leading, trailing or doubled spaces.
            if (Checks.hasText(value)) {
                ListUtils.addAndGetIndex(nonEmptyFieldValues, StringUtils2.trim(value));
            }
        }
        final StringBuilder resultText = new StringBuilder();
        for (int i = 0; i < nonEmptyFieldValues.size(); ++i) {
            TextBuilders.appendObject(resultText, nonEmptyFieldValues.get(i));
            if (i < nonEmptyFieldValues.size() - 1) {
                TextBuilders.appendIfNotNull(resultText, " ");
            }
        }
        return resultText.toString();
    }

    /**
     * Normalizes the mail-merge language list before rendering, but only when the mail-merge
     * settings are not the defaults.
     */
    private void ensureUpdated() {
        final MailMergeOptions settings = this.document.getDocumentContext().getSettings().mailMerge;
        if (!settings.isDefault()) {
            settings.getStyle().getLanguages().normalize();
        }
    }

    private String evaluateMatch(final RegexMatch match) throws Exception {
        final FieldMatch fieldMatch = new FieldMatch(match.getGroups().getGroup(2).getText(), match.getGroups().getGroup(1).getText(), match.getGroups().getGroup(3).getText());
        return this.document.evaluateMatch(this, fieldMatch);
    }

    /**
     * Returns the script of the first language entry whose language equals the name. An unmatched
     * name is returned unchanged.
     */
    private String resolveName(final String name) {
        final LanguageSettingsList lookup = this.document.getDocumentContext().getSettings().mailMerge.getStyle().getLanguages();
        for (final HeaderEntry element : lookup) {
            if (Checks.areEqual(element.getLanguage(), name)) {
                return element.getScript();
            }
        }
        return name;
    }

    @Override
    public String getFieldValue(final String name) throws Exception {
        // A name missing from the document cache gives an empty string without calling the
        // evaluator.
        String service = (String) this.document.getCache().get(name);
        if (service != null) {
            service = this.resolveName(service);
            final Object[] array = { null };
            // getField reports through its boolean whether it produced a value and passes the
            // value through the one-slot array. A false result gives an empty string.
            final boolean pushWasDone = this.evaluator.getField(service, array);
            final Object value = array[0];
            return pushWasDone ? value.toString() : "";
        }
        return "";
    }
}
