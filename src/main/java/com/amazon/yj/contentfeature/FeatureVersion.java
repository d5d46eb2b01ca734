package com.amazon.yj.contentfeature;

/**
 * The version of a content feature, as major.minor.
 */
public final class FeatureVersion {
    /**
     * Kept as numbers, so 1.10 compares as newer than 1.9.
     */
    private final int major;
    private final int minor;

    public FeatureVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    /**
     * @return a negative number, zero or a positive number as this version is older than, equal
     *         to or newer than the other
     */
    public Integer compareWith(FeatureVersion other) {
        // Major decides first, and minor only breaks ties, so 2.0 is newer than 1.9.
        return major != other.major ? Integer.compare(major, other.major) : Integer.compare(minor, other.minor);
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
