package com.amazon.css.font;

/**
 * How a scanned rule or declaration is judged.
 */
public enum FontFaceStatus {
    GOOD,
    /**
     * Any status other than GOOD marks a problem.
     */
    SUSPICIOUS
}
