/*
 * Abstract base for font sources. Each has a numeric id that defaults to 0, and a package-private
 * conversion to the native IndexedCollection that FontManager hands to FontFactory.
 */
package com.zaldavan.style;

import imaging.ByteArrayDocument;
import imaging.FileSource;
import imaging.IndexedCollection;
import imaging.SystemFontLoader;
import imaging.WordList;

public abstract class FontSource {
    protected FontSource() {
        this(0);
    }

    protected FontSource(int id) {
        this.sourceId = id;
    }

    public abstract int getSourceType();

    public int getId() {
        return this.sourceId;
    }

    abstract IndexedCollection toNative();

    /**
     * Rebuilds a wrapper from a native source by its runtime type, with the first matching check
     * winning. The native index becomes the wrapper's id, and other types throw
     * IllegalStateException.
     */
    static FontSource fromNative(IndexedCollection nativeSource) {
        if (nativeSource instanceof SystemFontLoader) {
            return new FrameOptions(nativeSource.getIndex());
        }

        if (nativeSource instanceof FileSource) {
            return new TextRun(((FileSource) nativeSource).getPath(), nativeSource.getIndex());
        }

        if (nativeSource instanceof ByteArrayDocument) {
            return new MemoryFontSource(((ByteArrayDocument) nativeSource).getData(), nativeSource.getIndex());
        }

        if (nativeSource instanceof WordList) {
            WordList wordList = (WordList) nativeSource;
            return new StyleToken(wordList.getText(), wordList.isSplitWords(), nativeSource.getIndex());
        }

        throw new IllegalStateException("Unexpected font source type.");
    }

    private int sourceId;
}
