package com.amazon.content.mime.lookup;

import java.util.Locale;
import java.util.Map;

/**
 * Finds the MIME type of a file from its extension, for the file kinds that books are made of.
 */
public final class MimeTypeLookup {
    /**
     * Map.ofEntries fails at class load on a duplicate key, so each extension may appear only
     * once. The map cannot be changed afterwards.
     */
    private static final Map<String, String> TYPES = Map.ofEntries(
            Map.entry("html", "text/html"), Map.entry("htm", "text/html"),
            Map.entry("xhtml", "application/xhtml+xml"), Map.entry("xht", "application/xhtml+xml"),
            Map.entry("xml", "application/xml"), Map.entry("css", "text/css"),
            Map.entry("js", "application/javascript"), Map.entry("txt", "text/plain"),
            Map.entry("svg", "image/svg+xml"), Map.entry("png", "image/png"),
            Map.entry("jpg", "image/jpeg"), Map.entry("jpeg", "image/jpeg"),
            Map.entry("gif", "image/gif"), Map.entry("ttf", "font/ttf"),
            Map.entry("otf", "font/otf"), Map.entry("woff", "font/woff"),
            Map.entry("opf", "application/oebps-package+xml"), Map.entry("ncx", "application/x-dtbncx+xml"),
            Map.entry("epub", "application/epub+zip"), Map.entry("pdf", "application/pdf"));

    private MimeTypeLookup() {
    }

    /**
     * @return the MIME type, or null for an unknown extension
     */
    public static String fromExtension(String extension) {
        // The extension is looked up without a dot. "PNG" finds image/png, while ".png" finds
        // nothing and gives null.
        return TYPES.get(extension.toLowerCase(Locale.ROOT));
    }
}
