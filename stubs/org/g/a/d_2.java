// Stands in for the outside simple-JSON library's object type (obfuscated as org.g.a.d_2): a JSON
// object is a map from its keys to their values.
package org.g.a;

import java.util.HashMap;

public class d_2 extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
