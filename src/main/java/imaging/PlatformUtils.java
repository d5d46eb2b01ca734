/*
 * Static helpers about the running platform: where a class was loaded from, operating system and
 * Java version checks, the Windows directory, and string tests and zero-padded formatting for
 * numbers and paths. getClassLocation builds on getClassUrlPath, and isAbsolutePath combines the
 * three path checks.
 */
package imaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PlatformUtils
{
    public static Class getOwnClass()
    {
        return (new PlatformUtils()).getClass();
    }

    /**
     * Turns the class's resource URL into a file-system path. The scheme up to the first '/' is
     * dropped, plus one more character on Windows, so "/C:/..." becomes "C:/...". For jar-like
     * URLs the jar file name is also cut off, so "jar:file:/C:/lib/app.jar!" on Windows gives
     * "C:/lib".
     */
    public static String getClassLocation(Class cls)
    {
        String path = getClassUrlPath(cls);

        int start = path.indexOf('/'), end = path.length();
        if (PlatformUtils.isWindows()) start++;
        if (path.startsWith("jar:") || path.startsWith("wsjar:") || path.startsWith("code-source:")) {
            end = path.lastIndexOf('/');
        }

        return path.substring(start, end);
    }

    /**
     * Strips the class's own resource path from its URL, leaving the URL of the jar or directory
     * root; percent escapes are decoded first, so "%20" becomes a space.
     */
    private static String getClassUrlPath(Class cls)
    {
        String classFile = "/" + cls.getName().replace('.', '/') + ".class";
        String path = cls.getResource(classFile).toString();

        try {
            path = URLDecoder.decode(path, "UTF8");
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        return path.substring(0, path.length() - classFile.length());
    }

    public static boolean isWindows()
    {
        return System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") >= 0;
    }

   public static boolean isJava14()
    {
        return getJavaVersion().startsWith("1.4");
    }

    public static String getJavaVersion()
    {
        return System.getProperty("java.version").toUpperCase();
    }

    /**
     * Compares the running Java version with otherVersion segment by segment, splitting at '.' or,
     * when no dot remains, at '_'; numeric segments compare as numbers, others as strings. It
     * returns true only when the running version is lower, so "1.8.0_292" against "1.9" gives 8 <
     * 9, true. If either string runs out first the result is false, so "1.8" against "1.8.1" is
     * false.
     */
    public static boolean isJavaVersionOlderThan(String otherVersion)
    {
        String ver1 = getJavaVersion();
        String ver2 = otherVersion;

        int index1 = 0;
        int index2 = 0;
        while(index1 < ver2.length() && index2 < ver1.length()) {
            int offset1 = ver2.indexOf('.', index1);
            if (offset1 < 0) offset1 = ver2.indexOf('_', index1);
            if (offset1 < 0) offset1 = ver2.length();
            int offset2 = ver1.indexOf('.', index2);
            if (offset2 < 0) offset2 = ver1.indexOf('_', index2);
            if (offset2 < 0) offset2 = ver1.length();

            String space1 = ver2.substring(index1, offset1);
            index1 = offset1 + 1;
            String space2 = ver1.substring(index2, offset2);
            index2 = offset2 + 1;

            Integer value1 = null;
            boolean number1;
            try {
                value1 =  Integer.parseInt(space2);
                number1 = true;
            }
            catch (NumberFormatException e) {
                number1 = false;
            }

            Integer value2 = null;
            boolean number2;
            try {
                value2 =  Integer.parseInt(space1);
                number2 = true;
            }
            catch (NumberFormatException e) {
                number2 = false;
            }

            if (number1 && number2) {
                if (value1.intValue() < value2.intValue()) return true; // Lesser than
                if (value1.intValue() > value2.intValue()) return false;
            }
            else {
                if (space2.compareTo(space1) < 0) return true;
                if (space2.compareTo(space1) > 0) return false;
            }
        }

        return false;
    }

    /**
     * Asks the shell to echo %WINDIR% and returns its first output line. Non-Windows systems and
     * an IOException both give "", and empty output gives null from readLine.
     */
    public static String getWindowsDirectory()
    {
        String cmd;
        String os = System.getProperty("os.name").toLowerCase();

        if (os.indexOf("windows 9") > -1) {
            cmd = "command.com /c echo %WINDIR%";
        }
        else if (os.indexOf("windows") > -1) {
            cmd = "cmd.exe /c echo %WINDIR%";
        }
        else {
            return "";
        }

        String directory = "";
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            directory = reader.readLine();
        }
        catch (IOException e) {
            ;
        }

        return directory;
    }

    public static boolean isDigits(String str)
    {
        // Null gives false while an empty string gives true, since the loop then checks nothing.
        if (str == null) return false;

        for(int index = 0; index < str.length(); ++index) {
            if (!CharClass.isDigit(str.charAt(index))) return false;
        }

        return true;
    }

    public static boolean isNotEmpty(String str)
    {
        return str != null && str.length() > 0;
    }

    public static boolean isAbsolutePath(String pathName)
    {
        return containsColon(pathName) || isDrivePath(pathName) || isUncPath(pathName);
    }

    public static boolean containsColon(String pathName)
    {
        return pathName.indexOf(':') > 1;
    }

    public static boolean isDrivePath(String pathName)
    {
        return pathName.length() > 2 && isAsciiLetter(pathName.charAt(0)) && pathName.charAt(1) == ':' &&
               (pathName.charAt(2) == '\\' || pathName.charAt(2) == '/');
    }

    public static boolean isUncPath(String pathName)
    {
        return pathName.startsWith("\\\\");
    }

    private static boolean isAsciiLetter(char chr)
    {
        return (chr >= 'a' && chr <= 'z') || (chr >= 'A' && chr <= 'Z');
    }

    public static String toHex(int value, int len)
    {
        // Negative values keep only the low digits of their two's complement hex, so -1 with len 2
        // gives "ff".
        assert len > 0;

        return padLeft(Integer.toHexString(value), len);
    }

    public static String toDecimal(int value, int len)
    {
        assert len > 0;

        return padLeft(Integer.toString(value), len);
    }

    /**
     * Pads with leading zeros or keeps only the rightmost len characters: "ff" with len 4 gives
     * "00ff", and "12345" with len 4 gives "2345".
     */
    public static String padLeft(String str, int len)
    {
        int strLen = str.length();

        if (strLen == len) {
            return str;
        }
        else if (strLen < len) {
            return StringUtils2.repeat('0', len - strLen) + str;
        }
        else {
            return str.substring(strLen - len, strLen);
        }
    }
}
