package com.zaldavan.style;

/**
 * The view settings holder that FormatState keeps and copies. The view, zoom and display flags
 * themselves are kept in LanguageSettings, the holder every reader and writer uses.
 */
class ViewSettings implements Cloneable {

    ViewSettings copy() {
        try {
            return (ViewSettings) clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, since the class implements Cloneable; it is wrapped only because
            // the exception is checked.
            throw new IllegalStateException(e);
        }
    }
}
