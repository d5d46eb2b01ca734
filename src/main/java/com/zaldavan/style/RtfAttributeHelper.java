/*
 * Reads shading values from RTF tokens into a BackgroundInfo stored under a caller-chosen key:
 * getOrCreateValue supplies the object, and each apply method sets one pattern or color on it.
 */
package com.zaldavan.style;

class RtfAttributeHelper {

    /**
     * Stores a new BackgroundInfo on first use, so later calls with the same key update that one
     * object.
     */
    static BackgroundInfo getOrCreateValue(PropertyCollection properties, int key) {
        BackgroundInfo info = (BackgroundInfo) properties.getObject(key);

        if (info == null) {
            info = new BackgroundInfo();
            properties.setValue(key, info);
        }

        return (info);
    }

    static void applyStringLevel(BackgroundInfo info, RtfToken token) throws Exception {
        info.setPattern(FormatMappings.percentToPattern(RtfKeywordTables2.fromFixedPoint(token.parseNumber())));
    }

    static void applyMappedLevel(RtfReaderContext context, BackgroundInfo info, RtfToken token) throws Exception {
        info.setBackgroundColor(context.getInlineStream().getColor(token.parseNumber()));
    }

    static void applyMappedAltLevel(RtfReaderContext context, BackgroundInfo info, RtfToken token) throws Exception {
        info.setForegroundColor(context.getInlineStream().getColor(token.parseNumber()));
    }

    static void applyIntLevel(BackgroundInfo info, int value) throws Exception {
        info.setPattern(value);
    }

}
