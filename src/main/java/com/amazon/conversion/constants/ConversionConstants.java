/*
 * Holds shared constants and small enums for the conversion code: punctuation and separators,
 * resource bundle names, log level names and one-letter message codes, module name labels, metric
 * and message keys, and option enums for reflow, publishing profile, conversion mode, website path
 * handling, braille grade, report action and fix category. It has no behaviour beyond static final
 * fields. The String and int fields are compile-time constants, so other classes copy their values
 * when compiled and must be recompiled to see a changed value.
 */
package com.amazon.conversion.constants;

/**
 * Class ConversionConstants defines conversion constants.
 */
public class ConversionConstants {

    public static final String DOT = ".";
    public static final String COLON = ":";
    public static final String EMPTY = "";
    public static final String SPACE = " ";
    public static final String UNDERSCORE = "_";
    public static final String NEWLINE = "\n";
    public static final String OPEN_PAREN = "(";
    public static final String CLOSE_PAREN = ")";
    public static final String OPEN_BRACE = "{";
    public static final String CLOSE_BRACE = "}";
    /**
     * Derived from the one-character OPEN_BRACE string, so the two cannot drift apart; because it
     * is a boxed Character and not a char literal, it is not a constant expression and cannot
     * serve as a switch case label.
     */
    public static final Character OPEN_BRACE_CHAR = OPEN_BRACE.charAt(0);
    public static final Character CLOSE_BRACE_CHAR = CLOSE_BRACE.charAt(0);
    /**
     * Two characters, carriage return then line feed, unlike NEWLINE, which is the single line
     * feed.
     */
    public static final String CRLF = "\r\n";

    // Resources
    public static final String PACKAGE_TO_RESOURCE_MAP_LOCATION = "com.amazon.language.resources.PackageToResourceLocationMap";
    /**
     * Ends in an underscore, unlike the other bundle names in this class, so it is a prefix for a
     * name and not a complete bundle name.
     */
    public static final String MISC_RESOURCE_PACKAGE = "com.amazon.language.resources.misc_";

    /**
     * Level names are all lower case; the one-letter codes further down use upper case for the
     * same levels.
     */
    public static final String ERROR_LEVEL = "error";
    public static final String WARNING_LEVEL = "warning";
    public static final String INFO_LEVEL = "info";
    public static final String DEBUG_LEVEL = "debug";
    public static final String MISC_CATEGORY = "misc";
    /**
     * These values are identifier-style strings and not the prefix text itself.
     */
    public static final String ERROR_CONSOLE_PREFIX = "ERROR_MESSAGE_START_STRING_IN_CONSOLE";
    public static final String WARNING_CONSOLE_PREFIX = "WARNING_MESSAGE_START_STRING_IN_CONSOLE";
    public static final String INFO_CONSOLE_PREFIX = "INFO_MESSAGE_START_STRING_IN_CONSOLE";
    public static final String DEBUG_LABEL = "Debug";

    /**
     * {@link ResourceOrigin} enum specifies the location of resource to be accessed.
     */
    public enum ResourceOrigin {
        /**
         * Ordinals follow declaration order (External 0, Internal 1), so reordering the values
         * changes ordinal() results.
         */
        External,
        Internal;
    }

    public static final String CONVERTING_FILENAME_KEY = "CONVERTING_FILENAME";
    /**
     * There is a notice code, N, with no matching level name among the level strings above.
     */
    public static final String CODE_NOTICE = "N";
    public static final String CODE_ERROR = "E";
    public static final String CODE_WARNING = "W";
    public static final String CODE_INFO = "I";
    public static final String CODE_DEBUG = "D";
    public static final String WORKFLOW_CATEGORY = "Workflow";
    public static final String GENERIC_CATEGORY = "Generic";

    // Conversion modules
    public static final String EPUB_ADAPTER_MODULE = "YJEpubAdapter";
    /**
     * Module labels are plain strings, so any comparison against them must match case and spelling
     * exactly; many share the YJ prefix, but several do not.
     */
    public static final String DECOMPILER_MODULE = "YJDecompiler";
    public static final String EPUB_EDITING_SDK_MODULE = "YJEpubEditingSDK";
    public static final String RC_COMMON_UTILS_MODULE = "YJRCCommonUtils";
    public static final String SEMANTIC_METRICS_MODULE = "YJSemanticMetrics";
    public static final String BODY_STYLE_INHERITOR_MODULE = "YJSemanticBodyStyleInheritor";
    public static final String MARGIN_COLLAPSER_MODULE = "YJMarginCollapser";
    public static final String IMAGE_OPTIMISER_MODULE = "YJImageOptimiser";
    public static final String LOCATION_MAP_MODULE = "YJLocationMap";
    public static final String POSITION_MAP_MODULE = "YJPositionMap";
    public static final String STYLE_MERGER_MODULE = "YJStyleMerger";
    public static final String ENCODER_MODULE = "YJEncoger";
    public static final String CONTENT_FIXER_MODULE = "YJContentFixer";
    public static final String CHARACTER_FIXER_MODULE = "YJCharacterFixer";
    public static final String OPTIMISER_MODULE = "YJOptimiser";
    public static final String CONTAINER_OPTIMISER_MODULE = "YJContainerOptimiser";
    public static final String READER_CONTROL_FIXER_MODULE = "YJReaderControlFixer";
    public static final String IMAGE_UTILS_MODULE = "YJImageUtils";
    public static final String FRAGMENTOR_MODULE = "YJFragmentor";
    public static final String CONV_VALIDATOR_MODULE = "YJConvValidator";
    public static final String HTML_PREPROCESSOR_MODULE = "YJHtmlPreprocessor";
    public static final String TEXT_ANALYSER_MODULE = "YJTextAnalyser";
    public static final String UNIT_NORMALIZER_MODULE = "YJUnitNormalizer";
    public static final String DUAL_COVER_REMOVER_MODULE = "YJDualCoverRemover";
    public static final String IMAGE_COMPARATOR_MODULE = "YJImageComparator";
    public static final String FOOTNOTES_DETECTOR_MODULE = "YJFootNotesDetector";
    public static final String KCF_SDK_SERDES_MODULE = "KCFSDKSerDes";
    public static final String KCF_UNIFIED_SERDES_MODULE = "KCFUnifiedSDKSerDes";
    public static final String TABLE_SEMANTIC_ANALYZER_MODULE = "YJTableSemanticAnalyzer";
    public static final String CSS_OBJECT_MODEL = "CSSObjectModel";
    public static final String EPUB_OBJECT_MODEL = "EpubObjectModel";
    public static final String HTML_STYLE_MAPPER_MODULE = "YJHtmlStyleMapper";
    public static final String TOAD_MARKER_MODULE = "YJToadMarker";
    public static final String CONVERSION_MODULE = "YJConversion";
    public static final String WORD_TO_EPUB_CONVERTER = "WordToEpubConverter";
    public static final String RASTERIZER_MODULE = "YJRasterizer";
    public static final String EPUB_PROCESSOR = "EpubProcessor";
    public static final String KCF_POS_MAP_CREATOR = "KCFPosMapCreator";
    public static final String KCF_DOM_IMPL = "KCFDomImpl";
    public static final String CONTENT_FEATURES_MODULE = "YJContentFeatures";
    public static final String APNX_GENERATOR_MODULE = "YJApnxGenerator";
    public static final String CONTENT_FEATURE_POPULATOR_MODULE = "YJContentFeaturePopulator";
    public static final String EPUB_TO_KFX_CONVERTER = "EpubToKFXConverter";
    public static final String DICTIONARY_RULES_MODULE = "YJDictionaryRules";
    public static final String ASCII_TO_UNICODE_CONVERTER_MODULE = "YJAsciiToUnicodeConverter";
    public static final String GARBAGE_DETECTOR = "GarbageDetector";
    public static final String CONVERSION_TOOLS_LOGGER_MODULE = "YJConversionToolsLogger";
    public static final String PDF_PROCESSING_TOOLS_MODULE = "YJPDFProcessingTools";
    public static final String CONVERSION_API_WRAPPERS = "ConversionAPIWrappers";

    /**
     * Two-character separator, kept separate from the single COLON.
     */
    public static final String DOUBLE_COLON = "::";

    /**
     * These keys use camelCase, unlike the upper-case key values elsewhere in this class.
     */
    public static final String WRITE_TO_TEXT_OR_DB_KEY = "writeToTextOrDB";
    public static final String TOTAL_TIME_KEY = "totalTime";
    public static final String PHANTOM_JS_STARTUP_TIME_KEY = "phantomJsStartupTime";
    public static final String PHANTOM_JS_LAYER_TIME_KEY = "phantomJsLayerTime";
    public static final String PHANTOM_JS_EXIT_TIME_KEY = "phantomJsExitTime";
    /**
     * Module-style label declared apart from the module list above.
     */
    public static final String SVG_TO_KVG_MODULE = "YJSVGToKVG";

    /**
     * DEFAULT_LANGUAGE and DEFAULT_LOCALE hold the same two-letter value but are separate
     * constants, so changing one leaves the other as it is.
     */
    public static final String DEFAULT_LANGUAGE = "en";

    public static final String DEFAULT_LOCALE = "en";

    /**
     * The name states only the value; like NUMERIC_CODE_SIX, this class gives the number no
     * further meaning.
     */
    public static final int NUMERIC_CODE_FIVE = 5;

    /**
     * Enum ReflowType specifies type of reflow.
     */
    public static enum ReflowType {
        /**
         * None is first, with ordinal 0, and FixedLayout is last, with ordinal 5.
         */
        None,
        LatinReflowable,
        JPReflowable,
        ZHReflowable,
        RUReflowable,
        FixedLayout;
    }

    public static final String HTML_NAME_KEY = "htmlName";
    public static final String LINE_NUMBER_KEY = "lineNumber";
    public static final String OFFSET_KEY = "offset";
    public static final String ACTION_KEY = "action";

    public static final int NUMERIC_CODE_SIX = 6;

    public static final String MATH_CATEGORY = "math";

    public static final String GENERIC_PUBLISHER_MESSAGES_BUNDLE = "com.amazon.language.resources.GenericPublisherMessages";
    public static final String RESOURCES_PACKAGE_PREFIX = "com.amazon.language.resources.";
    public static final String GENERIC_PUBLISHER_MESSAGES_NAME = "GenericPublisherMessages";
    public static final String ALTERNATE_WEBSITE_PATH_RESOURCE = "com.amazon.language.resources.AlternateWebsitePath";

    // Wildcard character
    public static final String WILDCARD = "*";

    /**
     * Typed as CharSequence, not String, so it can be passed directly to methods such as
     * String.contains or String.replace, but it needs toString() or a cast before it can be
     * assigned to a String.
     */
    public static final CharSequence SEMICOLON = ";";

    public static final String DISPLAY_KEY = "display";

    public static final String EQUALS = "=";

    public static enum PublishingProfile {
        Default,
        KDP;
    }

    public static enum ConversionMode {

        /**
         * Only one mode is declared, so values() has length 1.
         */
        Default;

    }

    public static enum WebsitePathAction {
        /**
         * values() returns these four in the order written: Default, WithAlternate, NoAction,
         * FixInProgress.
         */
        Default, WithAlternate, NoAction, FixInProgress;
    }

    // Braille grades
    public static enum BrailleGrade {
        /**
         * Each ordinal is one less than the grade number: Grade1 is 0, and Grade3 is 2.
         */
        Grade1,
        Grade2,
        Grade3;
    }

    public static enum ReportAction {
        /**
         * compareTo follows this declaration order, so Reject compares greater than Warn, and
         * Debug is the smallest.
         */
        Debug, Info, Ignore, Warn, Fix, Reject;
    }

    public static enum FixCategory {
        /**
         * There are six categories; the last has no trailing semicolon, which is allowed because
         * the enum body declares nothing after its constants.
         */
        Skippable,
        Transform,
        Fatal,
        Unused,
        Uncategorized,
        SkippableBasedOnClient
    }
}
