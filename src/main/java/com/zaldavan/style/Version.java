/*
 * Three-part version ordered by major, then minor, then patch, and printed as major.minor.patch.
 */
package com.zaldavan.style;


abstract class Version implements Comparable
{
    private int major;
    private int minor;
    private int patch;

    protected Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    // comparison methods

    @Override
    public int compareTo(Object other) {
        // The cast means comparing with a non-Version throws ClassCastException.
        return this.compareVersions((Version)other);
    }

    int compareVersions(Version other) {
        // A null other ranks below any version, so this compares greater.
        if (other == null)
            return 1;

        // Integer.compare stays correct for components near Integer.MAX_VALUE, as in INLINE, where
        // subtraction would overflow; 1.2.9 against 1.3.0 is decided at minor and is negative.
        int output = Integer.compare(this.major, other.major);
        if (output != 0)
            return output;

        output = Integer.compare(this.minor, other.minor);
        if (output != 0)
            return output;

        return Integer.compare(this.patch, other.patch);
    }

    @Override
    public String toString() {
        return this.major + "." + this.minor + "." + this.patch;
    }

    protected int getMajor() {
        return this.major;
    }

    protected int getMinor() {
        return this.minor;
    }

    protected int getPatch() {
        return this.patch;
    }
}
