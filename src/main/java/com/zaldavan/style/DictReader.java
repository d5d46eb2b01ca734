package com.zaldavan.style;

import java.nio.charset.Charset;
import java.util.ArrayList;

import imaging.ByteCodec;
import imaging.ByteSink;
import imaging.Checks;

/**
 * Reads a hyphenation dictionary: the first line names its character set (for example UTF-8 or
 * ISO8859-1), every further line holds one pattern. Blank lines and lines starting with % are
 * skipped.
 */
class DictReader {
    private String[] lines = new String[0];
    private ByteCodec encoding;

    void read(ByteSink stream) throws Exception {
        byte[] data = Checks.readAllBytes(stream);
        // The first line ends at the first CR or LF. For "UTF-8\r\nab", end is 5.
        int end = 0;
        while (end < data.length && data[end] != '\n' && data[end] != '\r')
            end++;
        // The character set line itself is plain ASCII.
        String name = new String(data, 0, end, "US-ASCII").trim();
        // "microsoft-cp1251" becomes "windows-1251", a name Charset knows.
        if (name.startsWith("microsoft-cp"))
            name = "windows-" + name.substring("microsoft-cp".length());
        // An unknown or malformed name throws here, before any pattern is read.
        Charset charset = Charset.forName(name);
        encoding = ByteCodec.fromCharset(charset);

        ArrayList<String> patterns = new ArrayList<String>();
        // Decoding starts at the line break itself. The split then leaves an empty first piece,
        // which the length check drops. With no line break the rest is empty and no pattern
        // results.
        for (String line : new String(data, end, data.length - end, charset).split("[\r\n]+")) {
            line = line.trim();
            if (line.length() > 0 && !line.startsWith("%"))
                patterns.add(line);
        }
        lines = patterns.toArray(new String[patterns.size()]);
    }

    String[] getLines() {
        return lines;
    }

    /** The character set named by the dictionary's first line. */
    ByteCodec getBaseUrl() {
        return encoding;
    }
}
