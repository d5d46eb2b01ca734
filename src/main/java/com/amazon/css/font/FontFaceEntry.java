package com.amazon.css.font;

import java.util.Objects;

/**
 * One font-face of a family: its variant values and the source of the font file.
 */
public final class FontFaceEntry {
    private final String family;
    private final String style;
    private final String weight;
    private final String stretch;
    private final String size;
    private final String source;

    public FontFaceEntry(String family, String style, String weight, String stretch, String size, String source) {
        this.family = family;
        this.style = style;
        this.weight = weight;
        this.stretch = stretch;
        this.size = size;
        this.source = source;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FontFaceEntry)) {
            return false;
        }
        FontFaceEntry entry = (FontFaceEntry) other;
        // Every field of this entry is compared with its own equals, so all six must be non-null
        // here.
        return family.equals(entry.family) && style.equals(entry.style) && weight.equals(entry.weight)
                && stretch.equals(entry.stretch) && size.equals(entry.size) && source.equals(entry.source);
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal entries hash alike and work as set or map
        // keys.
        return Objects.hash(family, style, weight, stretch, size, source);
    }

    @Override
    public String toString() {
        return family + " [style=" + style + ", weight=" + weight + ", stretch=" + stretch + ", size=" + size + "] " + source;
    }
}
