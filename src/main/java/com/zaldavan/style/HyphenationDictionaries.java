package com.zaldavan.style;

import imaging.ByteSink;
import imaging.ByteSource;
import imaging.Checks;
import imaging.DictStore;
import imaging.StringUtils2;
import java.io.InputStream;

/**
 * Manages hyphenation dictionary cache.
 */
public class HyphenationDictionaries
{
    /** All the hyphenation dictionaries that have been loaded previously.*/
    private static DictStore cache = new DictStore();
    /** Used for thread synchronization when maintaining dictionary cache.*/
    private static Object lock = new Object();
    /** Callback which provides hyphenation dictionary.*/
    private static StringHandler provider;

    // Private constructor to prevent instantiation.
    private HyphenationDictionaries()
    {
    }

    /**
     * Loads a hyphenation dictionary from the specified stream.
     *
     * @param language  The dictionary language.
     * @param stream    The dictionary file or resource stream to load from.
     * @throws Exception Thrown if the format of the dictionary file is invalid.
     */
    static void loadDictionary(String language, ByteSink stream) throws Exception
    {
        // toLanguageId throws for a null or unsupported name before the stream is read.
        int languageCode = toLanguageId(language);
        storeDictionary(languageCode, stream);
    }

    /**
     * Loads a hyphenation dictionary from the specified stream.
     *
     * @param language  The dictionary language.
     * @param stream    The dictionary file stream to load from.
     * @throws Exception Thrown if the format of the dictionary file is invalid.
     */
    public static void loadDictionaryFromStream(String language, InputStream stream) throws Exception
    {
        // The caller's stream is not closed here.
        loadDictionary(language, ByteSink.fromStream(stream));
    }

    /**
     * Loads a hyphenation dictionary from the specified path.
     *
     * @param language  The dictionary language.
     * @param path      The hyphenation dictionary path. If null or empty, an empty dictionary is stored for the language.
     * @throws Exception Thrown if the format of the dictionary file is invalid.
     */
    public static void loadDictionaryFromPath(String language, String path) throws Exception {
        int languageCode = toLanguageId(language);
        if (Checks.hasText(path)) {
            // The resource opened here is closed in finally, including when reading or parsing
            // fails.
            ByteSink resource = new ByteSource(path, 3, 1);
            try {
                storeDictionary(languageCode, resource);
            } finally {
                if (resource != null) {
                    resource.close();
                }
            }
        } else {
            // An empty path stores the EMPTY marker. hasDictionary then reports false, and
            // findDictionary stops on it without calling the provider, so no dictionary is
            // returned for this language.
            synchronized (lock) {
                cache.put(languageCode, HyphenationDictionary.EMPTY);
            }
        }
    }

    /**
     * Stores a hyphenation dictionary in memory (in local cache).
     *
     * @param languageCode  The language identifier.
     * @param stream        The hyphenation dictionary stream.
     * @throws Exception Thrown if the format of the dictionary file is invalid.
     */
    private static void storeDictionary(int languageCode, ByteSink stream) throws Exception
    {
        if (stream == null) throw new IllegalArgumentException("stream");

        // Parsing runs outside the lock, so a slow or failing read does not block lookups and
        // leaves the cache unchanged. Only a fully read dictionary replaces the entry.
        HyphenationDictionary dictionary = readDictionary(stream);

        // Save the dictionary to cache.
        synchronized (lock)
        {
            cache.put(languageCode, dictionary);
        }
    }

    /**
     * Unloads the specified hyphenation dictionary, or all of them if the language is null or empty.
     *
     * @param language  The dictionary language.
     */
    public static void unloadDictionary(String language)
    {
        // A null or empty language clears the whole cache, including EMPTY markers.
        if (Checks.hasText(language))
        {
            int languageCode = toLanguageId(language);
            synchronized (lock)
            {
                cache.remove(languageCode);
            }
        }
        else
        {
            synchronized (lock)
            {
                cache.clear();
            }
        }
    }

    /**
     * Determines whether the dictionary for the specified language has been loaded.
     *
     * @param language  The language to check.
     * @return  True if dictionary is found.
     */
    public static boolean hasDictionary(String language)
    {
        int languageCode = toLanguageId(language);
        synchronized (lock)
        {
            HyphenationDictionary dictionary = (HyphenationDictionary) cache.get(languageCode);
            // An EMPTY marker counts as not loaded.
            return dictionary != null && !dictionary.isEmpty();
        }
    }

    /**
     * Gets the callback which provides hyphenation dictionary.
     */
    public static StringHandler getProvider()
    {
        return provider;
    }

    /**
     * Sets the callback which provides hyphenation dictionary.
     */
    public static void setProvider(StringHandler value)
    {
        // The provider field is read and written without the lock.
        provider = value;
    }

    /**
     * Extracts a hyphenation dictionary for a specified language code. If not yet loaded, asks
     * the provider callback once to supply it.
     * @param languageCode  The language code.
     * @param context The context to report a missing dictionary to.
     * @return  A {@link HyphenationDictionary} for specified language code, or null.
     * @throws Exception
     */
    static HyphenationDictionary findDictionary(int languageCode, PartSource context) throws Exception
    {
        HyphenationDictionary dictionary = null;
        boolean loadedFromStore = false;
        boolean requested = false;
        int lang = languageCode;

        // The increment runs only after a provider call. It sets loadedFromStore, so the second
        // pass just rereads the cache for what the provider stored. There are at most two passes:
        // lookup, provider, lookup.
        for (; true; lang = languageCode, loadedFromStore = true)
        {
            // Look up dictionary in cache, using given language identifier.
            synchronized (lock)
            {
                dictionary = (HyphenationDictionary) cache.get(lang);
            }

            if (dictionary != null)
            {
                if (!dictionary.isEmpty()) return dictionary; // Found.

                // Previously stored dictionary is empty, do not use.
                break;
            }

            // Do not call client back during second iteration.
            if (loadedFromStore) break;

            // Use client callback if available.
            StringHandler provider = getProvider();
            // The provider runs outside the lock. It can therefore store the dictionary through
            // the load methods, and other threads' lookups are not held up while it runs.
            if (provider == null) break;

            // Only call client back once.
            if (requested) break;

            // Request client to supply dictionary for language name.
            provider.handle(getLanguageName(languageCode));
            requested = true;
        }

        // No dictionary was found, check if warning is needed.
        if (!context.getSettings().isHyphenationWarningShown())
        {
            // Without a style context the flag stays unset, so a later call that has a context can
            // still warn.
            if (context.getStyleContext() != null)
            {
                // Report to layout context about missing hyphenation dictionary.
                String text = "Missing hyphenation dictionary. Lines of text can wrap differently.";
                context.getStyleContext().onChange(MessageFormatter.createMessage(text, null));

                // Prevent further reports to layout context for same context.
                context.getSettings().setHyphenationWarningShown(true);
            }
        }

        // Null covers a missing entry, an EMPTY marker, and a provider that supplied nothing.
        return null;
    }

    private static int toLanguageId(String language)
    {
        if (language == null) throw new IllegalArgumentException("language");
        int languageId = lookupLanguageId(language);
        // 127 is the id this code treats as unsupported. Such a name is rejected and never used as
        // a cache key.
        if (languageId == 127)
        {
            throw new IllegalArgumentException(StringUtils2.format("Language name '{0}' is not supported.", new Object[] { language }));
        }
        return languageId;
    }

    /**
     * Internal. Loads a hyphenation dictionary from the specified stream.
     *
     * @param stream  The hyphenation dictionary stream.
     * @return A {@link HyphenationDictionary} instance.
     * @throws Exception
     */
    private static HyphenationDictionary readDictionary(ByteSink stream) throws Exception
    {
        DictReader reader = new DictReader();
        reader.read(stream);
        return new HyphenationDictionary(reader.getLines(), reader.getBaseUrl());
    }

    private static int lookupLanguageId(String name)
    {
        return LanguageCodes.getId(name, true);
    }

    private static String getLanguageName(int languageId)
    {
        return LanguageCodes.getName(languageId, true);
    }
}
