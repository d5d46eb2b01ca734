/*
 * Registers a fixed table of rules with the inherited registry, all from the one constructor, so
 * each new instance carries the same set. Each rule pairs a key with a braille grade, a conversion
 * mode and a website path action; every rule here uses ConversionMode.Default. Keys come in two
 * kinds: style pattern strings of three semicolon-separated fields (element, property, value) and
 * ErrorCode constants. Within each kind, the Grade1/NoAction rules are listed before the
 * Grade2/FixInProgress rules.
 */
package com.amazon.cssrules;

import com.amazon.conversion.constants.ConversionConstants;
import com.amazon.conversion.constants.ErrorCode;

/**
 * Default style rules registered in the rule registry: style patterns ("element;property;value")
 * and error codes, each with its braille grade, conversion mode and website path action.
 */
public class DefaultStyleRules extends StyleRuleRegistry {

        /**
         * Registers the default rules.
         */
        public DefaultStyleRules() {
            // Style rules from here through the width rule all share Grade1 with NoAction; only
            // the property field differs. Their element and value fields are "*", so none of them
            // is scoped to an element or tied to a value.
            addRule("*;text-overflow;*",
                    ConversionConstants.BrailleGrade.Grade1,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.NoAction);
            addRule("*;box-sizing;*",
                    ConversionConstants.BrailleGrade.Grade1,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.NoAction);
            // Vendor-prefixed WebKit properties are registered under their full prefixed names, so
            // each prefix is part of the property field as it stands.
            addRule("*;-webkit-column-break-after;*",
                    ConversionConstants.BrailleGrade.Grade1,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.NoAction);
            addRule("*;-webkit-border-horizontal-spacing;*",
                    ConversionConstants.BrailleGrade.Grade1,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.NoAction);
            addRule("*;-webkit-border-vertical-spacing;*",
                    ConversionConstants.BrailleGrade.Grade1,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.NoAction);
            addRule("*;-webkit-line-break;*",
                    ConversionConstants.BrailleGrade.Grade1,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.NoAction);
            // Unlike the neighbouring rules, this one and the next name "body" in the element
            // field, so these two Grade1 entries are scoped to the body element rather than "*".
            addRule("body;leftmargin;*",
                    ConversionConstants.BrailleGrade.Grade1,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.NoAction);
            addRule("body;topmargin;*",
                    ConversionConstants.BrailleGrade.Grade1,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.NoAction);
            // Last of the Grade1/NoAction style rules; the next rule starts the
            // Grade2/FixInProgress group.
            addRule("*;width;*",
                    ConversionConstants.BrailleGrade.Grade1,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.NoAction);
            // Style rules from here to the display rule all use Grade2 with FixInProgress. This
            // first one is scoped to the table element; the rest use "*" for the element.
            addRule("table;caption-side;*",
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            // The WebKit box and layout properties from here through writing-mode form one run of
            // Grade2 entries, each keyed by property alone with "*" for element and value.
            addRule("*;-webkit-box-shadow;*",
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            addRule("*;-webkit-box-pack;*",
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            addRule("*;-webkit-box-orient;*",
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            addRule("*;-webkit-box-align;*",
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            addRule("*;-webkit-line-clamp;*",
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            addRule("*;-webkit-writing-mode;*",
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            // The four offset properties left, right, top and bottom, plus position on the
            // next-but-three rule, are registered as separate Grade2 entries, each keyed only by
            // property name.
            addRule("*;left;*",
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            addRule("*;right;*",
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            addRule("*;top;*",
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            addRule("*;bottom;*",
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            addRule("*;position;*",
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            // This is the only style rule with a concrete value field: it pairs the display
            // property with the value "-webkit-box" instead of "*". Other display values are not
            // matched by this pattern string.
            addRule("*;display;-webkit-box",
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            // From here on, rules are keyed by ErrorCode constants instead of pattern strings. The
            // first three error-code rules share Grade1 with NoAction, mirroring the first group
            // of style rules.
            addRule(ErrorCode.YJ_TEXT_ANALYSER_INVALID_CODE_POINT,
                    ConversionConstants.BrailleGrade.Grade1,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.NoAction);
            addRule(ErrorCode.YJ_ADAPTER_TOO_MANY_NEWLINE_IN_TEXT,
                    ConversionConstants.BrailleGrade.Grade1,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.NoAction);
            // Last Grade1/NoAction error-code rule; the following rules switch to Grade2 with
            // FixInProgress.
            addRule(ErrorCode.YJ_VALIDATOR_UNSUPPORTED_STYLE_COMBINATION,
                    ConversionConstants.BrailleGrade.Grade1,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.NoAction);
            // Error-code rules from here to the end all use Grade2 with FixInProgress, matching
            // the second group of style rules.
            addRule(ErrorCode.YJ_VALIDATOR_EMPTY_CONTAINER_FOUND,
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            addRule(ErrorCode.YJ_OPTIMISER_TEXT_DECORATION_ON_EMPTY_CONTAINER,
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            addRule(ErrorCode.YJ_VALIDATOR_NEGATIVE_MARGIN_NOT_SUPPORTED_IN_TABLE,
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            // The preprocessor error codes that follow are registered one rule each, interleaved
            // with validator and optimiser codes, all with the same Grade2/Default/FixInProgress
            // settings.
            addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_PATTERN_INLINE_BGCOLOR_MARGIN,
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_FIRSTLETTER_NOT_FOUND,
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            addRule(ErrorCode.YJ_VALIDATOR_NEGATIVE_MARGIN_ON_FLOAT,
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_FIRSTLETTER_UNSUPPORTED,
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_DROP_CAP_PARA_LINE_HEIGHT_ZERO,
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_PATTERN_INLINE_BGIMAGE_MARGIN,
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
            // Final registration; the constructor adds nothing after this, so the registry holds
            // exactly the rules listed above.
            addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_UNSUPPORTED_PSEUDO_SELECTORS,
                    ConversionConstants.BrailleGrade.Grade2,
                    ConversionConstants.ConversionMode.Default, ConversionConstants.WebsitePathAction.FixInProgress);
        }
}
