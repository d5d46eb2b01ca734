/*
 * Version with two shared constants: INLINE, every part Integer.MAX_VALUE and printed as inline,
 * which NodeStyler uses to rank inline and quirks declarations, and ZERO, used for resolved
 * initial values.
 */
package com.zaldavan.style;

class VersionNumber extends Version {

    static VersionNumber INLINE = new VersionNumber(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    static VersionNumber ZERO = new VersionNumber(0, 0, 0);

    VersionNumber(int major, int minor, int patch) {
        super(major, minor, patch);
    }

    @Override
    public String toString() {
        if (this.getMajor() == Integer.MAX_VALUE &&
            this.getMinor() == Integer.MAX_VALUE &&
            this.getPatch() == Integer.MAX_VALUE)
            return "inline";
        return this.getMajor() + "." + this.getMinor() + "." + this.getPatch();
    }

    VersionNumber plus(VersionNumber other) {
        return new VersionNumber(
            addSaturated(getMajor(), other.getMajor()),
            addSaturated(getMinor(), other.getMinor()),
            addSaturated(getPatch(), other.getPatch()));
    }

    /**
     * Any negative sum becomes Integer.MAX_VALUE; for non-negative parts that happens only on
     * overflow, such as MAX_VALUE + 1.
     */
    private static int addSaturated(int a, int b) {
        int result = a + b;
        return result >= 0 ? result : Integer.MAX_VALUE;
    }
}
