// Stands in for the outside JSON library's parser (obfuscated as com.e.c.q): b reads one JSON
// value from a stream, throwing m when the stream fails and v when the text is not JSON.
package com.e.c;

import java.io.IOException;
import java.io.Reader;

import org.g.r;

public class q {

    public l b(Reader reader) {
        try {
            return new l(new r(reader).nextValue());
        } catch (IOException e) {
            if (e.getMessage() != null && e.getMessage().contains("JSON")) {
                throw new v(e.getMessage(), e);
            }
            throw new m(e.getMessage(), e);
        }
    }
}
