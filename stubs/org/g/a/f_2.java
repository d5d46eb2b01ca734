// Stands in for the outside simple-JSON library's value helper (obfuscated as org.g.a.f_2): b
// parses JSON text into maps (d_2), lists (b_2), strings, Long, Double, Boolean and null.
package org.g.a;

import java.io.IOException;
import java.io.StringReader;

import org.g.r;

public final class f_2 {

    private f_2() {
    }

    public static Object b(String text) throws org.g.a.a.d_2 {
        try (r tokener = new r(new StringReader(text))) {
            return tokener.nextValue();
        } catch (IOException e) {
            throw new org.g.a.a.d_2(e.getMessage(), e);
        }
    }
}
