/*
 * Static methods that forward font-source and default-family settings to the FontFactory instance.
 * Folder paths are wrapped as StyleToken sources, and each source is turned into its native
 * IndexedCollection before the array goes to the factory. getSources runs the other way, through
 * FontSource.fromNative. The family and alias methods pass their arguments straight to the
 * factory.
 */
package com.zaldavan.style;

import imaging.IndexedCollection;
import imaging.FontFactory;

/**
 * Static facade over the shared FontFactory; changes here affect every user of the
 * registry.
 */
public class FontManager {
    private FontManager() {
    }

    /**
     * Same path as addFolders with a one-element array, so it ends in setSources.
     */
    public static void addFolder(java.lang.String folder, boolean includeSubfolders) {
        addFolders(new String[]{folder}, includeSubfolders);
    }

    public static void addFolders(java.lang.String[] folders, boolean includeSubfolders) {
        if (folders == null) {
            throw new IllegalArgumentException("fontsFolders");
        }

        // Every folder gets the same includeSubfolders flag.
        FontSource[] sources = new FontSource[folders.length];
        for (int i = 0; i < folders.length; i++) {
            sources[i] = new StyleToken(folders[i], includeSubfolders);
        }
        setSources(sources);
    }

    public static void setSources(FontSource[] sources) {
        if (sources == null) {
            throw new IllegalArgumentException("sources");
        }

        // All sources are converted before the factory is called, so a null element or a failing
        // conversion leaves the factory untouched.
        IndexedCollection[] nativeSources = new IndexedCollection[sources.length];
        for (int i = 0; i < sources.length; i++) {
            nativeSources[i] = sources[i].toNative();
        }
        FontFactory.getInstance().setSources(nativeSources);
    }

    /**
     * Each native source is rewrapped by FontSource.fromNative, which throws IllegalStateException
     * for a type it does not recognise.
     */
    public static FontSource[] getSources() {
        IndexedCollection[] nativeSources = FontFactory.getInstance().getSources();
        FontSource[] wrappers = new FontSource[nativeSources.length];
        for (int i = 0; i < nativeSources.length; i++) {
            wrappers[i] = FontSource.fromNative(nativeSources[i]);
        }
        return wrappers;
    }

    public static void clearSources() {
        FontFactory.getInstance().reset();
    }

    public static java.lang.String getDefaultFolder() {
        return FontFactory.getInstance().getDefaultFamily();
    }

    public static void setFolder(java.lang.String value) {
        FontFactory.getInstance().setDefaultFamily(value);
    }

    public static java.lang.String[] getFolderFonts(java.lang.String folderName) {
        return FontFactory.getInstance().getAliases(folderName);
    }

    public static void removeFonts(java.lang.String folderName, java.lang.String... fonts) {
        FontFactory.getInstance().removeAlias(folderName, fonts);
    }

    public static void addFonts(java.lang.String folderName, java.lang.String... fonts) {
        FontFactory.getInstance().addAlias(folderName, fonts);
    }
}
