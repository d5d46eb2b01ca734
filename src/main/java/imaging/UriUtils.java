/*
 * String helpers for paths and URIs: they split and append '#' fragments, classify strings as
 * having a scheme, rooted, UNC or fully qualified, join folders and file names, and percent-encode
 * or decode. resolveRelative and resolveAndEncode chain these, returning a fully qualified input
 * unchanged, otherwise joining it to the base, and decoding escapes when the result has no scheme.
 * Both encoding and decoding rest on the same three-character %XX test.
 */
package imaging;

public class UriUtils {
    private static char[] UNSAFE_CHARS = new char[]{' ', '<', '>', '{', '}', '|', '^', '[', ']', '`', '\"'};
    private static char[] PATH_SEPARATORS = new char[]{'/', '\\'};

    public static String resolveRelative(String baseUri, String pathOrUri) {
        return UriUtils.isFullyQualified(pathOrUri) ? pathOrUri : UriUtils.joinPath(baseUri, pathOrUri);
    }

    public static String resolveAndEncode(String folder, String name) {
        String combined = UriUtils.resolveRelative(folder, name);
        if (!UriUtils.hasScheme(combined)) {
            combined = UriUtils.decodeEscapes(combined);
        }
        return combined;
    }

    public static String stripFragment(String self) {
        int offset = 0;
        // Cuts at the first '#', e.g. a.html#top gives a.html; without one the string is returned
        // unchanged.
        int pos = self.indexOf(35);
        if (pos < 0) {
            return self;
        }
        return self.substring(0 + offset, 0 + offset + pos);
    }

    public static String getFragment(String self) {
        // Returns the text after the first '#', or an empty string when there is none.
        int pos = self.indexOf(35);
        if (pos < 0) {
            return "";
        }
        return self.substring(pos + 1);
    }

    public static String appendFragment(String uri, String fragment) {
        if (uri == null) {
            uri = "";
        }
        // A null uri becomes empty and '#' is added only when the fragment has text, e.g. (null,
        // x) gives #x.
        if (Checks.hasText(fragment)) {
            return uri + "#" + fragment;
        }
        return uri;
    }

    public static boolean hasScheme(String uri) {
        int pos = uri.indexOf(58);
        return pos > 1;
    }

    public static boolean isAbsolutePath(String uri) {
        return UriUtils.isRootedPath(uri) || UriUtils.isUncPath(uri);
    }

    public static boolean isRootedPath(String uri) {
        // A drive letter, a colon and a slash of either kind, e.g. C:/x; a single leading '/'
        // counts only on a Unix-like system, and a leading '//' never does.
        if (uri.length() > 2 && UriUtils.isAsciiLetter(uri.charAt(0)) && uri.charAt(1) == ':' && (uri.charAt(2) == '\\' || uri.charAt(2) == '/')) {
            return true;
        }
        return uri.length() > 1 && uri.charAt(0) == '/' && uri.charAt(1) != '/' && OsFontConfig.isUnixLike();
    }

    public static boolean isUncPath(String filename) {
        return filename.startsWith("\\\\");
    }

    public static boolean isCidUri(String uri) {
        return uri.startsWith("cid:");
    }

    private static boolean isAsciiLetter(char c) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }

    public static String joinPath(String folderPath, String fileName) {
        if (!Checks.hasText(folderPath)) {
            return fileName;
        }
        // The separator follows the folder: any backslash in it selects '\', otherwise '/', e.g.
        // C:\out and a.png give C:\out\a.png. A folder without text returns the file name as is.
        String separator = folderPath.indexOf("\\") != -1 ? "\\" : "/";
        return folderPath.endsWith(separator) ? folderPath + fileName : folderPath + separator + fileName;
    }

    public static String getParentDirectory(String path) {
        int offset = 0;
        // Cuts at the last '/' or '\' but keeps at least one character, so /a gives / and dir/f
        // gives dir; with no separator the result is '.'.
        int sepIndex = StringUtils2.lastIndexOfAny(path, PATH_SEPARATORS);
        if (sepIndex < 0) {
            return ".";
        }
        return path.substring(0 + offset, 0 + offset + Math.max(sepIndex, 1));
    }

    public static boolean hasFileExtension(String fileName) {
        int pos = fileName.lastIndexOf(46);
        int filenameSeparatorPos = StringUtils2.lastIndexOfAny(fileName, PATH_SEPARATORS);
        int protocolSeparatorPos = fileName.indexOf("://");
        return pos > filenameSeparatorPos && (protocolSeparatorPos < 0 || protocolSeparatorPos + 2 != filenameSeparatorPos);
    }

    public static boolean isFragmentOnly(String uri) {
        return uri.startsWith("#");
    }

    public static String encodeIfNeeded(String path) {
        if (UriUtils.needsEncoding(path)) {
            return UriUtils.encodeUnsafe(path);
        }
        return path;
    }

    public static String encodeUnsafe(String path) {
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < path.length()) {
            char ch = path.charAt(i);
            // Each listed character becomes '%' plus Checks.toHex of its byte; a character above
            // 0xFF keeps only its low byte in that cast.
            if (UriUtils.isEncodeChar(ch)) {
                UriUtils.appendEscape(result, ch);
            } else {
                result.append(ch);
            }
            ++i;
        }
        return result.toString();
    }

    /**
     * Only well-formed %XX sequences are decoded (a trailing "%41" too); others are kept literally,
     * as is a '%' with fewer than two characters after it.
     */
    public static String decodeEscapes(String value) {
        if (!Checks.hasText(value)) {
            return value;
        }
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < value.length()) {
            char ch = value.charAt(i);
            // A decoded pair becomes one char from 0 to 255, e.g. %2F gives '/'.
            if (ch == '%' && i + 2 < value.length()) {
                String seq = value.substring(i, i + 3);
                if (UriUtils.isPercentEscape(seq)) {
                    result.append(UriUtils.decodeHexPair(seq));
                    i += 3;
                    continue;
                }
            }
            result.append(ch);
            ++i;
        }
        return result.toString();
    }

    private static boolean isEncodeChar(char c) {
        // Unlike UNSAFE_CHARS this set also holds '%', so encodeUnsafe escapes every percent sign,
        // valid escapes included.
        return " <>{}|^[]`\"%".indexOf(c) >= 0;
    }

    private static boolean needsEncoding(String path) {
        int i;
        if (!Checks.hasText(path)) {
            return false;
        }
        // Rooted and UNC paths are never encoded.
        if (UriUtils.isRootedPath(path) || UriUtils.isUncPath(path)) {
            return false;
        }
        // Encoding is needed for any unsafe character or for a '%' that does not begin a valid
        // escape; e.g. a%20b needs none, a%zzb does.
        if (StringUtils2.indexOfAny(path, UNSAFE_CHARS) >= 0) {
            return true;
        }
        i = 0;
        while (i < path.length()) {
            // Like decodeEscapes, this skips a '%' that has fewer than two characters after it at
            // the end of the string.
            if (path.charAt(i) == '%' && i + 2 < path.length() && !UriUtils.isPercentEscape(path.substring(i, i + 3))) {
                return true;
            }
            ++i;
        }
        return false;
    }

    public static boolean isFullyQualified(String pathOrUri) {
        return UriUtils.hasScheme(pathOrUri) || UriUtils.isRootedPath(pathOrUri) || UriUtils.isUncPath(pathOrUri);
    }

    private static boolean isPercentEscape(String chunk) {
        return chunk.length() == 3 && chunk.charAt(0) == '%' && Checks.isHexDigit(chunk.charAt(1)) && Checks.isHexDigit(chunk.charAt(2));
    }

    private static char decodeHexPair(String seq) {
        return (char)(Checks.hexValue(seq.charAt(1)) * 16 + Checks.hexValue(seq.charAt(2)));
    }

    private static void appendEscape(StringBuilder result, char c) {
        result.append('%');
        result.append(Checks.toHex((byte)c));
    }

    public static String resolveAgainstBase(String baseLabel, String fullPath) throws Exception {
        // Only a bare file name, which getFileName returns unchanged, is placed in the base
        // label's directory, e.g. base docs/in.doc and img.png give img.png combined with docs;
        // other paths, and any path with a null base, are returned unchanged.
        if (baseLabel != null && StringUtils2.equals(StringDecoder.getFileName(fullPath), fullPath)) {
            String parentFolder = StringDecoder.getDirectoryName(baseLabel);
            String fileName = StringDecoder.getFileName(fullPath);
            return StringDecoder.combine(parentFolder, fileName);
        }
        return fullPath;
    }
}
