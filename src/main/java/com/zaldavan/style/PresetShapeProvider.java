/*
 * Maps a preset shape name to its definition line. The definitions are loaded once from a bundled
 * XML resource and shared by all instances. The resource is read line by line after two header
 * lines, and each line is stored under the name of its first tag until the closing definitions
 * tag. getDefinitions guards the one-time load with double-checked locking on a static lock.
 */
package com.zaldavan.style;

import imaging.ByteSink;
import imaging.LineReader;
import imaging.OsFontConfig;
import java.util.HashMap;

class PresetShapeProvider implements StringTransform {
    private static Object lock = new Object();
    /**
     * volatile, so a thread that sees a non-null map outside the lock also sees it fully built.
     */
    private static volatile HashMap definitionCache;

    @Override
    public String transform(String value) {
        try {
            return (String) getDefinitions().get(value);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private static HashMap loadDefinitions() throws Exception {
        ByteSink stream = OsFontConfig.loadResource("Aspose.Words.Resources.PresetShapeDefinitions.xml");

        try {
            LineReader reader = new LineReader(stream);

            try {
                HashMap map = new HashMap(190);
                skipHeader(reader);
                String line;

                // The loop ends at the end of input or at the closing tag, whichever comes first.
                while ((line = reader.readLine()) != null && !line.startsWith("</presetShapeDefinitons>")) {
                    map.put(extractKey(line), line);
                }

                return map;
            } finally {
                if (reader != null)
                    reader.close();
            }
        } finally {
            if (stream != null)
                stream.close();
        }
    }

    /**
     * Returns the text between the first < and the first >; for a line starting <rect> it returns
     * rect.
     */
    private static String extractKey(String line) {
        int firstOpeningTag = line.indexOf("<");
        return line.substring(firstOpeningTag + 1, firstOpeningTag + 1 + (line.indexOf(">")
                - firstOpeningTag - 1));
    }

    private static void skipHeader(LineReader reader) throws Exception {
        reader.readLine();
        reader.readLine();
    }

    /**
     * The second null check inside the lock stops two threads from both loading. If loading
     * throws, the cache stays null and the next call tries again.
     */
    private static HashMap getDefinitions() throws Exception {
        if (definitionCache == null) {
            synchronized (lock) {
                if (definitionCache == null)
                    definitionCache = loadDefinitions();
            }
        }

        return definitionCache;
    }
}
