package com.zaldavan.style;

/**
 * An element of a parsed HTML document, as style rules and selectors read it.
 */
interface Attributes
{
    Attributes getParentElement();

    Attributes getFirstChildElement();

    Attributes getPreviousElement();

    Attributes getNextElement();

    Attributes[] getChildElements();

    boolean hasOnlyElementChild();

    boolean hasElementChild();

    boolean hasVisibleContent();

    boolean startsWithBlock();

    boolean endsWithBlock();

    boolean isRoot();

    boolean isText();

    String getClassName();

    /** The value of the named attribute, or null. */
    String getAttribute(String name);

    String getAttributeOrDefault(String name, String defaultValue);

    String getLang();

    String getNamespace();

    String getLocalName();

    /**
     * A flag that callers set and read back through isMarked; this interface gives it no further
     * meaning.
     */
    boolean isMarked();

    void setMarked(boolean value);

    String getText();
}
