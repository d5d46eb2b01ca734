// Stands in for the outside JSON library's syntax failure (obfuscated as com.e.c.v).
package com.e.c;

public class v extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public v(String message, Throwable cause) {
        super(message, cause);
    }
}
