package com.zaldavan.style;

/**
 * Finds the heading paragraph whose list label gives a field its chapter number: the nearest
 * numbered paragraph before the field (after it when none comes before) at the heading level that
 * the chapter style names.
 */
class ImageLocator extends BoxBuilder {
    private final int level;

    private ImageLocator(int level) {
        this.level = level;
    }

    static Document3 resolve(FieldBase field, ElementWrapper element) throws Exception {
        // The chapter style's numbering level picks the heading level; level 0 turns the search
        // off through isEnabled.
        return new ImageLocator(element.getProperties().getNumberingLevel()).findBox(field);
    }

    @Override
    boolean isEnabled() {
        return level != 0;
    }

    /** Heading level n is outline level n - 1. */
    @Override
    protected Document3 buildBox(Document3 paragraph) throws Exception {
        // Example: level 1 matches outline level 0. Paragraphs without a list label never match.
        return paragraph.hasListLabel() && paragraph.getParagraphFormat().getOutlineLevel() == level - 1 ? paragraph : null;
    }
}
