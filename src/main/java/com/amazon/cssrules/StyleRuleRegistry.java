package com.amazon.cssrules;

import com.amazon.conversion.constants.ConversionConstants;
import com.amazon.conversion.constants.ErrorCode;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the registered rules: style patterns ("element;property;value") and error codes, each
 * mapped to its braille grade, conversion mode and website path action. A later rule for the same
 * pattern or code replaces the earlier one.
 */
public class StyleRuleRegistry {

        /**
         * The settings registered for one pattern or error code.
         */
        protected static final class Rule {
            final ConversionConstants.BrailleGrade grade;
            final ConversionConstants.ConversionMode mode;
            final ConversionConstants.WebsitePathAction action;

            Rule(ConversionConstants.BrailleGrade grade, ConversionConstants.ConversionMode mode,
                    ConversionConstants.WebsitePathAction action) {
                this.grade = grade;
                this.mode = mode;
                this.action = action;
            }
        }

        /**
         * Patterns keep the order in which they were first added, and a replaced pattern keeps its
         * place.
         */
        protected final Map<String, Rule> styleRules = new LinkedHashMap<>();
        /**
         * Iterates in ErrorCode declaration order, not in the order rules were added.
         */
        protected final Map<ErrorCode, Rule> errorRules = new EnumMap<>(ErrorCode.class);

        protected void addRule(String pattern, ConversionConstants.BrailleGrade grade,
                ConversionConstants.ConversionMode mode, ConversionConstants.WebsitePathAction action) {
            // The -1 limit keeps trailing empty parts, so a pattern ending in the separator still
            // counts its empty value. Exactly three parts pass.
            if (pattern.split(ConversionConstants.SEMICOLON.toString(), -1).length != 3) {
                throw new IllegalArgumentException("Style rule pattern needs element;property;value: " + pattern);
            }
            styleRules.put(pattern, new Rule(grade, mode, action));
        }

        protected void addRule(ErrorCode code, ConversionConstants.BrailleGrade grade,
                ConversionConstants.ConversionMode mode, ConversionConstants.WebsitePathAction action) {
            errorRules.put(code, new Rule(grade, mode, action));
        }
}
