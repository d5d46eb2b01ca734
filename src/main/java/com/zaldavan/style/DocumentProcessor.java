/*
 * Wraps one BookmarkElement and passes work on it to helper classes. getRanges, getTables and
 * getStyles each build their collection over the element on the first call and cache it. Each
 * replace method runs a new TextReplacer over the element and returns the count from replaceAll.
 * load hands the element to TreeCompiler, and execute turns this processor into a Context through
 * RangeBuilder.
 */
package com.zaldavan.style;

import imaging.RegexPattern;

import java.util.regex.Pattern;

/**
 * Provides access to the ranges, tables and styles of a document element and performs text replacement in it.
 */

public class DocumentProcessor {

    /**
     * Set once by the constructor and never replaced; every collection and replacer here works on
     * it.
     */
    private BookmarkElement element;

    /**
     * Null until getRanges first runs; after that the cached instance is reused and never rebuilt.
     */
    private FormFieldCollection ranges;

    private BookmarkCollection tables;

    private ElementCollection styles;

    DocumentProcessor(BookmarkElement documentElement) {
        element = documentElement;
    }

    public String getName() {
        return element.getTextContent();
    }

    public FormFieldCollection getRanges() {
        if (ranges == null) {
            ranges = new FormFieldCollection(element);
        }
        return ranges;
    }

    public BookmarkCollection getTables() {
        if (tables == null) {
            tables = new BookmarkCollection(element);
        }
        return tables;
    }

    public ElementCollection getStyles() {
        if (styles == null) {
            styles = new ElementCollection(element);
        }
        return styles;
    }

    /**
     * Children are removed only when the element is a bookmark source; then the element leaves its
     * parent, where it has one.
     */
    public void refresh() {
        if (element.isComposite()) {
            ((BookmarkSource) element).removeChildren();
        }
        if (element.getParent() != null) {
            // Runs after any children are cleared, to detach the element itself; an element with
            // no parent stays where it is.
            element.getParent().removeChild(element);
        }
    }

    public int replace(String find, String replace, boolean matchCase, boolean wholeWordsOnly) throws Exception {
        // Plain-text search: the find and replace strings and both flags go to TextReplacer, and
        // the result is the count from replaceAll.
        return new TextReplacer(element, find, replace, matchCase, wholeWordsOnly).replaceAll();
    }

    int replaceWithPattern(RegexPattern pattern, String replace) throws Exception {
        // Passes a null handler, and false in the position that replaceWithHandler fills with
        // matchCase.
        return new TextReplacer(element, pattern, replace, null, false).replaceAll();
    }

    public int replacePattern(Pattern pattern, String replace) throws Exception {
        return replaceWithPattern(RegexPattern.fromPattern(pattern), replace);
    }

    int replaceWithHandler(RegexPattern pattern, Measurer handler, boolean matchCase) throws Exception {
        // A null handler is rejected before any TextReplacer is built, and an empty replacement
        // string is passed along with the handler.
        if (handler == null) {
            throw new IllegalArgumentException("eventHandler");
        }
        return new TextReplacer(element, pattern, "", handler, matchCase).replaceAll();
    }

    public int replacePatternWithHandler(Pattern pattern, Measurer handler, boolean matchCase) throws Exception {
        return replaceWithHandler(RegexPattern.fromPattern(pattern), handler, matchCase);
    }

    public void load() throws Exception {
        TreeCompiler.compileUnit(element);
    }

    public Context execute() throws Exception {
        return new RangeBuilder().toRange(this);
    }

    String[] getFieldNames() {
        // getTables is called on each pass but returns the same cached collection, so names come
        // out in collection order and an element without tables gives an empty array.
        String[] names = new String[getTables().getCount()];
        for (int i = 0; i < getTables().getCount(); i++) {
            names[i] = getTables().get(i).getName();
        }
        return names;
    }

    BookmarkElement getDocument() {
        return element;
    }

}
