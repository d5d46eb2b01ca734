// Stands in for the outside simple-JSON library's parse exception (obfuscated as org.g.a.a.d_2).
package org.g.a.a;

public class d_2 extends Exception {
    private static final long serialVersionUID = 1L;

    public d_2(String message, Throwable cause) {
        super(message, cause);
    }
}
