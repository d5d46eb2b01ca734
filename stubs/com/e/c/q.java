// Stands in for the outside JSON library's parser (obfuscated as com.e.c.q): b reads one JSON
// value from a stream through org.g.r, throwing m when the stream fails and v when the text is not
// one JSON value.
package com.e.c;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.io.Reader;

import org.g.r;

public class q {

    public l b(Reader reader) {
        try {
            return new l(new r(reader).nextValue());
        } catch (JsonProcessingException e) {
            throw new v(e.getMessage(), e);
        } catch (IOException e) {
            throw new m(e.getMessage(), e);
        }
    }
}
