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

    boolean isFlag1() {
        return ConnectorFactory.anyBitSet(flags, 1);
    }

    void setFlag1(boolean z) {
        setFlag(1, z);
    }

    boolean isFlag2() {
        return ConnectorFactory.anyBitSet(flags, 2);
    }

    void setFlag2(boolean z) {
        setFlag(2, z);
    }

    boolean isFlag4() {
        return ConnectorFactory.anyBitSet(flags, 4);
    }

    void setFlag4(boolean z) {
        setFlag(4, z);
    }

    boolean isFlag8() {
        return ConnectorFactory.anyBitSet(flags, 8);
    }

    void setFlag8(boolean z) {
        setFlag(8, z);
    }

    boolean isFlag32() {
        return ConnectorFactory.anyBitSet(flags, 32);
    }

    void setFlag32(boolean z) {
        setFlag(32, z);
    }

    boolean isFlag64() {
        return ConnectorFactory.anyBitSet(flags, 64);
    }

    void setFlag64(boolean z) {
        setFlag(64, z);
    }

    boolean isFlag128() {
        return ConnectorFactory.anyBitSet(flags, 128);
    }

    void setFlag128(boolean z) {
        setFlag(128, z);
    }

    boolean isFlag512() {
        return ConnectorFactory.anyBitSet(flags, 512);
    }

    void setFlag512(boolean z) {
        setFlag(512, z);
    }

    boolean isFlag1024() {
        return ConnectorFactory.anyBitSet(flags, 1024);
    }

    void setFlag1024(boolean z) {
        setFlag(1024, z);
    }

    boolean isFlag2048() {
        return ConnectorFactory.anyBitSet(flags, 2048);
    }

    void setFlag2048(boolean z) {
        setFlag(2048, z);
    }

    boolean isFlag4096() {
        return ConnectorFactory.anyBitSet(flags, 4096);
    }

    void setFlag4096(boolean z) {
        setFlag(4096, z);
    }

    boolean isFlag8192() {
        return ConnectorFactory.anyBitSet(flags, 8192);
    }

    void setFlag8192(boolean z) {
        setFlag(8192, z);
    }

    boolean isFlag16384() {
        return ConnectorFactory.anyBitSet(flags, 16384);
    }

    void setFlag16384(boolean z) {
        setFlag(16384, z);
    }

    boolean isFlag32768() {
        return ConnectorFactory.anyBitSet(flags, 32768);
    }

    void setFlag32768(boolean z) {
        setFlag(32768, z);
    }

    private void setFlag(int i, boolean z) {
        this.flags = ConnectorFactory.setBits(this.flags, i, z);
    }
}
