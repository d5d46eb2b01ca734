package imaging;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File path helpers. Both '/' and '\\' count as separators, whatever the host platform.
 */
public final class StringDecoder {
    public static final String SEPARATOR = java.io.File.separator;

    private StringDecoder() {
    }

    private static int nameStart(String path) {
        // The index just after the last '/' or '\\', or 0 when neither occurs: "a/b\\c.txt" gives
        // 4.
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1;
    }

    /** Index of the extension's dot within the file name, or -1. */
    private static int extensionStart(String path) {
        int dot = path.lastIndexOf('.');
        // A dot in a directory name is not an extension: "dir.v2/file" gives -1.
        return dot >= nameStart(path) ? dot : -1;
    }

    public static String getFileName(String path) {
        return path == null ? null : path.substring(nameStart(path));
    }

    /** The extension with its dot; empty when the file name has none. */
    public static String getExtension(String path) {
        if (path == null)
            return null;
        int dot = extensionStart(path);
        // A trailing dot counts as no extension: "file." gives "".
        return dot < 0 || dot == path.length() - 1 ? "" : path.substring(dot);
    }

    public static boolean hasExtension(String path) {
        return path != null && getExtension(path).length() != 0;
    }

    /** The file name without its extension. */
    public static String getBaseName(String path) {
        if (path == null)
            return null;
        String name = getFileName(path);
        int dot = extensionStart(name);
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** The directory part without a trailing separator; empty for a bare file name. */
    public static String getDirectoryName(String path) {
        if (path == null)
            return null;
        int start = nameStart(path);
        // "a/b/c.txt" gives "a/b", while "/c.txt" gives "" just like a bare name.
        return start == 0 ? "" : path.substring(0, start - 1);
    }

    public static boolean isPathRooted(String path) {
        return path != null && (path.startsWith("/") || path.startsWith("\\")
                || path.length() >= 2 && path.charAt(1) == ':');
    }

    /** A rooted second path replaces the first; otherwise a separator is put between them if needed. */
    public static String combine(String first, String second) {
        if (first == null || first.length() == 0 || isPathRooted(second))
            return second;
        if (second == null || second.length() == 0)
            return first;
        char last = first.charAt(first.length() - 1);
        // The added separator is the host's, while an existing trailing '/' or '\\' is kept as
        // given.
        return last == '/' || last == '\\' ? first + second : first + SEPARATOR + second;
    }

    /** A null extension removes it; the dot is added when missing. */
    public static String changeExtension(String path, String extension) {
        if (path == null)
            return null;
        int dot = extensionStart(path);
        // For example, "a/b.txt" with "png" or with ".png" both give "a/b.png".
        String stem = dot < 0 ? path : path.substring(0, dot);
        if (extension == null || extension.length() == 0)
            return stem;
        return extension.charAt(0) == '.' ? stem + extension : stem + "." + extension;
    }

    public static String normalizeSeparators(String path) {
        return path == null ? null : path.replace('\\', '/');
    }

    public static String stripDashes(String text) {
        return text.replace("-", "");
    }

    public static String getCacheDirectory() {
        return System.getProperty("java.io.tmpdir");
    }

    /** Percent-escapes every byte outside the unreserved characters and the path separators. */
    public static String encode(String path) {
        StringBuilder sb = new StringBuilder();
        // Works on UTF-8 bytes, so "é" becomes "%C3%A9" and a space becomes "%20".
        for (byte b : path.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || "-._~/".indexOf(c) >= 0)
                sb.append((char) c);
            else
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
        }
        return sb.toString();
    }

    /** Undoes percent escapes; a '%' not followed by two hex digits stays as it is. */
    public static String decodeName(String path) {
        if (path == null || path.indexOf('%') < 0)
            return path;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = path.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            // Two bytes must follow the '%'; a short tail such as "%4" is copied as it is.
            int hi = i + 2 < bytes.length && bytes[i] == '%' ? Character.digit(bytes[i + 1], 16) : -1;
            int lo = hi >= 0 ? Character.digit(bytes[i + 2], 16) : -1;
            if (lo >= 0) {
                out.write(hi << 4 | lo);
                i += 2;
            } else {
                out.write(bytes[i]);
            }
        }
        // Escaped bytes are gathered first and decoded once, so a multi-byte escape sequence comes
        // back as one character.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
