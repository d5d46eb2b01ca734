/*
 * Holds style-related on/off options packed into one int mask. Each is-method tests one single-bit
 * mask through ConnectorFactory.anyBitSet, and each setter passes the same mask to setFlag. No
 * accessor uses the 16 and 256 bits, so bits given to the constructor or setFlags stay in the
 * field without being exposed. setFlags and the one-argument constructor replace the whole mask at
 * once.
 */
package com.zaldavan.style;

import imaging.ConnectorFactory;

class FontSettings {
    private int flags;

    FontSettings() {
        // 20516 is 16384 + 4096 + 32 + 4. Those are the masks read by isVisibleStyles,
        // isClearFormatting, isHeadingStyles and isLatentStyles.
        this.flags = 20516;
    }

    FontSettings(int flags) {
        this.flags = flags;
    }

    int getFlags() {
        return flags;
    }

    void setFlags(int flags) {
        this.flags = flags;
    }

    boolean isAllStyles() {
        return ConnectorFactory.anyBitSet(flags, 1);
    }

    void setAllStyles(boolean value) {
        setFlag(1, value);
    }

    boolean isCustomStyles() {
        return ConnectorFactory.anyBitSet(flags, 2);
    }

    void setCustomStyles(boolean value) {
        setFlag(2, value);
    }

    boolean isLatentStyles() {
        return ConnectorFactory.anyBitSet(flags, 4);
    }

    void setLatentStyles(boolean value) {
        setFlag(4, value);
    }

    boolean isStylesInUse() {
        return ConnectorFactory.anyBitSet(flags, 8);
    }

    void setStylesInUse(boolean value) {
        setFlag(8, value);
    }

    boolean isHeadingStyles() {
        return ConnectorFactory.anyBitSet(flags, 32);
    }

    void setHeadingStyles(boolean value) {
        setFlag(32, value);
    }

    boolean isNumberingStyles() {
        return ConnectorFactory.anyBitSet(flags, 64);
    }

    void setNumberingStyles(boolean value) {
        setFlag(64, value);
    }

    boolean isTableStyles() {
        return ConnectorFactory.anyBitSet(flags, 128);
    }

    void setTableStyles(boolean value) {
        setFlag(128, value);
    }

    boolean isDirectFormattingOnParagraphs() {
        return ConnectorFactory.anyBitSet(flags, 512);
    }

    void setDirectFormattingOnParagraphs(boolean value) {
        setFlag(512, value);
    }

    boolean isDirectFormattingOnNumbering() {
        return ConnectorFactory.anyBitSet(flags, 1024);
    }

    void setDirectFormattingOnNumbering(boolean value) {
        setFlag(1024, value);
    }

    boolean isDirectFormattingOnTables() {
        return ConnectorFactory.anyBitSet(flags, 2048);
    }

    void setDirectFormattingOnTables(boolean value) {
        setFlag(2048, value);
    }

    boolean isClearFormatting() {
        return ConnectorFactory.anyBitSet(flags, 4096);
    }

    void setClearFormatting(boolean value) {
        setFlag(4096, value);
    }

    boolean isTop3HeadingStyles() {
        return ConnectorFactory.anyBitSet(flags, 8192);
    }

    void setTop3HeadingStyles(boolean value) {
        setFlag(8192, value);
    }

    boolean isVisibleStyles() {
        return ConnectorFactory.anyBitSet(flags, 16384);
    }

    void setVisibleStyles(boolean value) {
        setFlag(16384, value);
    }

    boolean isAlternateStyleNames() {
        return ConnectorFactory.anyBitSet(flags, 32768);
    }

    void setAlternateStyleNames(boolean value) {
        setFlag(32768, value);
    }

    /**
     * Every setter funnels through here with its one-bit mask, and the field is replaced by the
     * value setBits returns.
     */
    private void setFlag(int mask, boolean value) {
        this.flags = ConnectorFactory.setBits(this.flags, mask, value);
    }
}
