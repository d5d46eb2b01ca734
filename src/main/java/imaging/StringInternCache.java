package imaging;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Thread-safe fixed-size cache for <code>String.intern()</code>.
 * <p>
 * A lock is acquired when performing operations on this map, but kept
 * for as short time as possible.
 * <p>
 * In order to resolve conflicts ("what if two threads perform intern() on
 * two separate String objects that are equal") we take the result of
 * String.intern() as the correct value.
 * 
 */
public final class StringInternCache extends LinkedHashMap<String, String>
{
    private static final StringInternCache INSTANCE = new StringInternCache();

    private StringInternCache()
    {
        // Initial capacity 64, load factor 0.6666, insertion order rather than access order, so
        // eviction drops the entry added earliest, not the least used.
        super(64, 0.6666f, false);
    }

    public static StringInternCache getInstance()
    {
        return INSTANCE;
    }



    public String intern(String value)
    {
        String cachedValue;
        synchronized (this) {
            // The lock is released before intern(), so two threads may both miss and intern;
            // String.intern returns the same instance to both, so both puts store the same value.
            cachedValue = get(value);
        }
        if (cachedValue == null) {
            // A null value throws NullPointerException here.
            cachedValue = value.intern();
            synchronized (this) {
                put(cachedValue, cachedValue);
            }
        }
        return cachedValue;
    }



    /**
     * Removes the eldest entry once the cache holds more than 660
     * entries.
     */
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, String> eldest)
    {
        // Called only while locked
        return size() > 660;
    }
}
