// Stands in for the outside JSON library's object (obfuscated as com.e.c.o): the members of a JSON
// object by name.
package com.e.c;

import java.util.Collections;
import java.util.Map;

public class o {
    private final Map<String, Object> members;

    o(Map<String, Object> members) {
        this.members = Collections.unmodifiableMap(members);
    }

    @Override
    public String toString() {
        return members.toString();
    }
}
