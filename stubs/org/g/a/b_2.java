// Stands in for the outside simple-JSON library's array type (obfuscated as org.g.a.b_2): a JSON
// array is a list of its values.
package org.g.a;

import java.util.ArrayList;

public class b_2 extends ArrayList<Object> {
    private static final long serialVersionUID = 1L;
}
