// Stands in for the outside file library's exception (obfuscated as com.g.a.b.b.E): a file name
// could not be read as asked, such as a name that has no extension.
package com.g.a.b.b;

public class E extends Exception {
    private static final long serialVersionUID = 1L;

    public E(String message) {
        super(message);
    }
}
