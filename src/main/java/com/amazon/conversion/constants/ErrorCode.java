package com.amazon.conversion.constants;

/**
 * Codes of the messages that the conversion modules report, each with the level it is logged at.
 */
public enum ErrorCode {
    /**
     * Constant names appear in exception messages, and declaration order is the iteration order of
     * EnumMaps keyed by this enum. Renaming or reordering constants changes both.
     */
    YJ_ADAPTER_INFO_DEBUG(ConversionConstants.DEBUG_LEVEL),
    YJ_ADAPTER_MATHML_KVG_CONVERSION_ERROR(ConversionConstants.ERROR_LEVEL),
    YJ_ADAPTER_MATHML_SVG_INVALID_NS(ConversionConstants.WARNING_LEVEL),
    YJ_ADAPTER_MATH_SPEECH_PROCESSOR_FAILURE(ConversionConstants.ERROR_LEVEL),
    MATH_SPEECH_TASK_FILEACCESS_ERROR(ConversionConstants.ERROR_LEVEL),
    MATH_SPEECH_TASK_JAVASCRIPT_ERROR(ConversionConstants.ERROR_LEVEL),
    YJSVGTOKVG_SVG_PARSING_FAILED(ConversionConstants.ERROR_LEVEL),
    YJSVGTOKVG_UNKNOWN_TAG_IN_SVG(ConversionConstants.WARNING_LEVEL),
    YJ_ADAPTER_PREPROCESSER_DROP_CAP_PARA_LINE_HEIGHT_ZERO(ConversionConstants.WARNING_LEVEL),
    YJ_ADAPTER_PREPROCESSER_FIRSTLETTER_NOT_FOUND(ConversionConstants.WARNING_LEVEL),
    YJ_ADAPTER_PREPROCESSER_FIRSTLETTER_UNSUPPORTED(ConversionConstants.WARNING_LEVEL),
    YJ_ADAPTER_PREPROCESSER_PATTERN_INLINE_BGCOLOR_MARGIN(ConversionConstants.WARNING_LEVEL),
    YJ_ADAPTER_PREPROCESSER_PATTERN_INLINE_BGIMAGE_MARGIN(ConversionConstants.WARNING_LEVEL),
    YJ_ADAPTER_PREPROCESSER_UNSUPPORTED_PSEUDO_SELECTORS(ConversionConstants.WARNING_LEVEL),
    YJ_ADAPTER_TOO_MANY_NEWLINE_IN_TEXT(ConversionConstants.WARNING_LEVEL),
    YJ_OPTIMISER_TEXT_DECORATION_ON_EMPTY_CONTAINER(ConversionConstants.WARNING_LEVEL),
    YJ_TEXT_ANALYSER_INVALID_CODE_POINT(ConversionConstants.WARNING_LEVEL),
    YJ_VALIDATOR_EMPTY_CONTAINER_FOUND(ConversionConstants.WARNING_LEVEL),
    YJ_VALIDATOR_NEGATIVE_MARGIN_NOT_SUPPORTED_IN_TABLE(ConversionConstants.WARNING_LEVEL),
    YJ_VALIDATOR_NEGATIVE_MARGIN_ON_FLOAT(ConversionConstants.WARNING_LEVEL),
    YJ_VALIDATOR_UNSUPPORTED_STYLE_COMBINATION(ConversionConstants.WARNING_LEVEL);

    private final String level;

    /**
     * The level is stored unchecked; several codes share each level.
     */
    ErrorCode(String level) {
        this.level = level;
    }

    /**
     * One of the level names of {@link ConversionConstants}: error, warning, info or debug.
     */
    public String getLevel() {
        return level;
    }
}
