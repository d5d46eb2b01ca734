// Stands in for the outside JSON library's i/o failure (obfuscated as com.e.c.m).
package com.e.c;

public class m extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public m(String message, Throwable cause) {
        super(message, cause);
    }
}
