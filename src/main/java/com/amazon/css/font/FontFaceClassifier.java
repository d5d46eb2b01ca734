package com.amazon.css.font;

/**
 * Judges the declarations that the scanner meets, for the scanner's user to supply.
 */
public interface FontFaceClassifier {

    /**
     * @param path the file the declaration comes from, or null
     * @return GOOD, or the status of the problem that the declaration raises
     */
    FontFaceStatus classify(String path, String property, String value);

    /**
     * @return true when only the media types meant for reading devices count
     */
    boolean isStrictMode();
}
