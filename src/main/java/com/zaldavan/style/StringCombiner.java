package com.zaldavan.style;

/**
 * Implemented by objects that combine two strings.
 */
public interface StringCombiner {
    
    /**
     * Combines two strings.
     * 
     * @param a The first value to combine
     * @param b The second value to combine
     * @return The combined result.
     */
    public String combine(String a, String b);
}
