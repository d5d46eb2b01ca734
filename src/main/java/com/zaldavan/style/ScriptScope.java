package com.zaldavan.style;

/**
 * Interface for looking up values by key.
 */
public interface ScriptScope {
    /**
     * Returns the ScriptValue associated with the given key.
     * 
     * @param key the key of the desired ScriptValue.
     * @throws Exception if an error occurs
     */
    public ScriptValue lookup(String key) throws Exception;
}
