package com.amazon.content.html;

import java.util.Locale;
import java.util.Set;

/**
 * The MIME types of HTML and XHTML documents.
 */
public final class HtmlMimeTypes {
    private static final Set<String> HTML_TYPES = Set.of("text/html", "application/xhtml+xml");

    private HtmlMimeTypes() {
    }

    /**
     * @param mime a MIME type, possibly with parameters such as "; charset=utf-8"
     */
    public static boolean isHtml(String mime) {
        int parameters = mime.indexOf(';');
        // Example: " Text/HTML; charset=utf-8" gives "text/html". Locale.ROOT keeps lower-casing
        // independent of the default locale.
        String type = (parameters < 0 ? mime : mime.substring(0, parameters)).trim().toLowerCase(Locale.ROOT);
        return HTML_TYPES.contains(type);
    }
}
