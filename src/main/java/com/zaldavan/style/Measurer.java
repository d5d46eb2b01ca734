package com.zaldavan.style;

/**
 * This interface provides a way to obtain a measurement for an object
 */
public interface Measurer {
    
    /**
     * Returns an integer measurement for p; may throw on failure.
     */
    public int measure(ReplaceMatch p) throws Exception;
}
