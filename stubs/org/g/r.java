// Stands in for the outside JSON library's tokener (obfuscated as org.g.r): it hands the parsing
// of the one JSON value that a character stream holds to Jackson, which refuses text after it.
// Objects come back as HashMap, arrays as ArrayList, whole numbers as Long and other
// numbers as Double.
package org.g;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class r implements Closeable {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new SimpleModule()
                    .addAbstractTypeMapping(Map.class, HashMap.class)
                    .addAbstractTypeMapping(List.class, ArrayList.class))
            .enable(DeserializationFeature.USE_LONG_FOR_INTS, DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
            .disable(JsonParser.Feature.AUTO_CLOSE_SOURCE);
    private final Reader in;

    public r(Reader reader) {
        this.in = reader;
    }

    /**
     * @throws IOException when the stream fails or does not hold one well-formed JSON value
     *         (a {@link com.fasterxml.jackson.core.JsonProcessingException} for the latter)
     */
    public Object nextValue() throws IOException {
        return MAPPER.readValue(in, Object.class);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
