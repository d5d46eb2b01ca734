/*
 * Wraps a java.net.URI built from a string that may be a URL, a Windows drive path or a UNC path.
 * Parsing first turns backslashes into slashes and then takes one of three routes. UNC paths
 * become file URIs whose authority is the host segment, and drive paths become file URIs with an
 * empty authority. Anything else has the slashes after its scheme rewritten by normalize, spaces
 * escaped as %20, and dot segments removed. Every accessor reads the single parsed URI held in
 * data.
 */
package imaging;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class Uri {
    private URI data;     

    public Uri(String uriString) throws Exception {
        parse(uriString);
    }

    /**
     * Trims the input, unlike the single-argument constructor. Kinds 0 and 1 parse identically,
     * and values outside 0 to 2 are rejected.
     */
    public Uri(String uriString, int uriKind) throws URISyntaxException {
        uriString = uriString.trim();
        switch(uriKind){
            case 0:
            case 1:
                parse(uriString);
                break;
            case 2:
                parseOpaque(uriString);
                break;
            default:
                throw new IllegalArgumentException("Illegal UriKind: " + uriKind);
        }
    }

    
    
    private void parseOpaque(String uriString){
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    private void parse(String uriString) throws URISyntaxException {
        String encoded = uriString.replace('\\', '/');
        if (isUncPath(encoded)) {
            int start;
            // Example: \\server\share\f.txt becomes //server/share/f.txt. These loops skip the
            // leading slashes and read up to the next one, giving authority "server" and path
            // "/share/f.txt".
            for(start=0; start < encoded.length() && isSeparatorAt(encoded, start); ++start);
            int end = start;
            for(; end < encoded.length() && !isSeparatorAt(encoded, end); ++end);
            String authority = encoded.substring(start,end);
            String path = encoded.substring(end);
            data = new URI("file", authority, path, null);
        } else if (isDrivePath(encoded)) {
            data = new URI("file", "", "/" + encoded, null);
        } else {
            // Spaces are escaped because the single-string URI constructor rejects them; normalize
            // then drops "." and ".." segments.
            data = new URI( normalize(encoded).replace(" ","%20"));
            data = data.normalize();
        }
    }

    private static String normalize (String uriString) {
        int strLen = uriString.length();
        StringBuilder s = new StringBuilder(strLen + 2);

        int index;
        for(index = 0; index < strLen && Character.isWhitespace(uriString.charAt( index)); ++index);
        char c;
        for(; index < strLen && (c = uriString.charAt(index++)) != ':'; s.append(c));
        
        // Reaching the end while reading the scheme, with no colon or with a final colon, returns
        // the collected text with leading whitespace removed.
        if (index == strLen)
            return s.toString();

        String scheme = s.toString();
        int numberOfSlashes = 0;
        // Counts the separators after the colon; they are dropped and re-added below in a
        // scheme-specific number.
        while ((index < strLen) && isSeparatorAt(uriString,index)) {
            index++;
            numberOfSlashes++;
        }
        if ("notes".equals(scheme)) {
            return uriString;
        }
        else if ("file".equals(scheme)) {
            if (isDriveAt(uriString, index) || numberOfSlashes == 3)
                s.append(":///");
            else 
                s.append("://");
        }
        else if ("http".equals(scheme) || "https".equals(scheme) || "ftp"
                        .equals(scheme))
            s.append("://");
        else {
            switch (numberOfSlashes) {
            case 0:
                s.append(":");
                break;
            case 1:
                s.append(":/");
                break;
            default:
                s.append("://");
                break;
            }
        }
        s.append(uriString,index,strLen);
        return s.toString();
    }

    public static String toNormalizedString(String uriString) throws Exception {
        Uri uri = new Uri(uriString);
        return uri.getOriginalString();
    }

    public String getLocalPath() throws Exception {
        String decoded = data.getPath();
        // A path such as "/C:/x" is returned as "C:/x".
        if (decoded.charAt(0) == '/' && isDriveAt(decoded, 1))
                return decoded.substring(1);
        String uriAuthority = data.getAuthority();
        // On Windows, a file URI with a host becomes a UNC-style path such as
        // //server/share/f.txt.
        if (PlatformUtils.isNotEmpty(uriAuthority) && isFile() && PlatformUtils.isWindows())
                decoded = "//" + uriAuthority + decoded;

        return decoded;
    }

    @Override
    public String toString(){
        return data.toString();
    }

    public boolean isAbsolute() throws URISyntaxException {
            return data.isAbsolute();
    }

    public String getOriginalString() throws URISyntaxException {
            return data.toString();
    }

    public String getScheme() throws URISyntaxException {
            return data.getScheme();
    }

    private boolean isFile() {
        return "file".equals(data.getScheme());
    }

    private boolean isUncPath(String strPath) {
        return isSeparatorAt(strPath, 0) && isSeparatorAt(strPath, 1) && !strPath.contains(":");
    }

    private boolean isDrivePath(String strPath) {
        return strPath.length() > 2 
            && Character.isLetter(strPath.charAt(0)) 
            && (strPath.charAt(1) == ':' || strPath.charAt(1) == '|')
            && isSeparatorAt(strPath, 2);
    }

    /**
     * True when index starts a letter, then ':' or '|', then a slash or backslash; at least three
     * characters from index are required.
     */
    private static boolean isDriveAt(String range,int index) {
        return 
            range.length() - index > 2 
            && Character.isLetter(range.charAt(index)) 
            && (range.charAt(++index) == ':' || range.charAt(index) == '|')
            && isSeparatorAt(range, ++index);
    }

    private static boolean isSeparatorAt(String uriPart, int index) {
        return uriPart.charAt(index) == '\\' || uriPart.charAt(index) == '/';
    }

    public URL toUrl() throws MalformedURLException  {
            return data.toURL();    
    }    
 }
