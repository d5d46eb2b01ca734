package com.zaldavan.style;

import imaging.ConnectorFactory;

class FontSettings {
    private int flags;

    FontSettings() {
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

    void setAllStyles(boolean z) {
        setFlag(1, z);
    }

    boolean isCustomStyles() {
        return ConnectorFactory.anyBitSet(flags, 2);
    }

    void setCustomStyles(boolean z) {
        setFlag(2, z);
    }

    boolean isLatentStyles() {
        return ConnectorFactory.anyBitSet(flags, 4);
    }

    void setLatentStyles(boolean z) {
        setFlag(4, z);
    }

    boolean isStylesInUse() {
        return ConnectorFactory.anyBitSet(flags, 8);
    }

    void setStylesInUse(boolean z) {
        setFlag(8, z);
    }

    boolean isHeadingStyles() {
        return ConnectorFactory.anyBitSet(flags, 32);
    }

    void setHeadingStyles(boolean z) {
        setFlag(32, z);
    }

    boolean isNumberingStyles() {
        return ConnectorFactory.anyBitSet(flags, 64);
    }

    void setNumberingStyles(boolean z) {
        setFlag(64, z);
    }

    boolean isTableStyles() {
        return ConnectorFactory.anyBitSet(flags, 128);
    }

    void setTableStyles(boolean z) {
        setFlag(128, z);
    }

    boolean isDirectFormattingOnParagraphs() {
        return ConnectorFactory.anyBitSet(flags, 512);
    }

    void setDirectFormattingOnParagraphs(boolean z) {
        setFlag(512, z);
    }

    boolean isDirectFormattingOnNumbering() {
        return ConnectorFactory.anyBitSet(flags, 1024);
    }

    void setDirectFormattingOnNumbering(boolean z) {
        setFlag(1024, z);
    }

    boolean isDirectFormattingOnTables() {
        return ConnectorFactory.anyBitSet(flags, 2048);
    }

    void setDirectFormattingOnTables(boolean z) {
        setFlag(2048, z);
    }

    boolean isClearFormatting() {
        return ConnectorFactory.anyBitSet(flags, 4096);
    }

    void setClearFormatting(boolean z) {
        setFlag(4096, z);
    }

    boolean isTop3HeadingStyles() {
        return ConnectorFactory.anyBitSet(flags, 8192);
    }

    void setTop3HeadingStyles(boolean z) {
        setFlag(8192, z);
    }

    boolean isVisibleStyles() {
        return ConnectorFactory.anyBitSet(flags, 16384);
    }

    void setVisibleStyles(boolean z) {
        setFlag(16384, z);
    }

    boolean isAlternateStyleNames() {
        return ConnectorFactory.anyBitSet(flags, 32768);
    }

    void setAlternateStyleNames(boolean z) {
        setFlag(32768, z);
    }

    private void setFlag(int i, boolean z) {
        this.flags = ConnectorFactory.setBits(this.flags, i, z);
    }
}
