// Stands in for the outside JSON library's element (obfuscated as com.e.c.l): any JSON value; v
// gives it as an object.
package com.e.c;

import java.util.Map;

public class l {
    private final Object value;

    l(Object value) {
        this.value = value;
    }

    /**
     * @throws IllegalStateException when the value is not a JSON object
     */
    @SuppressWarnings("unchecked")
    public o v() {
        if (!(value instanceof Map)) {
            throw new IllegalStateException("Not a JSON object: " + value);
        }
        return new o((Map<String, Object>) value);
    }
}
