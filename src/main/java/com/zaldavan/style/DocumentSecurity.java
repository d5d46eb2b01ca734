/*
 * Int flags describing how a document is protected, plus conversions between values and names.
 * toName and fromName cover single flags, while toNames splits a combined value into a set of
 * names and fromNames joins such a set back by OR.
 */
package com.zaldavan.style;

import java.util.HashSet;
import java.util.Set;

public final class DocumentSecurity {
    public static final int NONE = 0;
    public static final int PASSWORD_PROTECTED = 1;
    public static final int READ_ONLY_RECOMMENDED = 2;
    public static final int READ_ONLY_ENFORCED = 4;
    public static final int READ_ONLY_EXCEPT_ANNOTATIONS = 8;
    /**
     * Equals PASSWORD_PROTECTED | READ_ONLY_ENFORCED; as a combination it has no name of its own,
     * so toName returns the unknown text for it and getValues omits it.
     */
    public static final int PASSWORD_AND_ENFORCED = 5;
    
    private DocumentSecurity() {
    }

    public static String toName(int value) {
        switch (value) {
            case 0: {
                return "NONE";
            }
            case 1: {
                return "PASSWORD_PROTECTED";
            }
            case 2: {
                return "READ_ONLY_RECOMMENDED";
            }
            case 4: {
                return "READ_ONLY_ENFORCED";
            }
            case 8: {
                return "READ_ONLY_EXCEPT_ANNOTATIONS";
            }
        }
        return "Unknown DocumentSecurity value.";
    }

    public static Set<String> toNames(int value) {
        HashSet<String> names = new HashSet<String>();
        // Zero yields only NONE; otherwise one name per set bit, so 5 gives PASSWORD_PROTECTED and
        // READ_ONLY_ENFORCED, and bits outside 1, 2, 4 and 8 add nothing.
        if (value == 0) {
            names.add("NONE");
        }
        if ((1 & value) == 1) {
            names.add("PASSWORD_PROTECTED");
        }
        if ((2 & value) == 2) {
            names.add("READ_ONLY_RECOMMENDED");
        }
        if ((4 & value) == 4) {
            names.add("READ_ONLY_ENFORCED");
        }
        if ((8 & value) == 8) {
            names.add("READ_ONLY_EXCEPT_ANNOTATIONS");
        }
        return names;
    }

    public static int fromName(String name) {
        if ("NONE".equals(name)) {
            return 0;
        }
        if ("PASSWORD_PROTECTED".equals(name)) {
            return 1;
        }
        if ("READ_ONLY_RECOMMENDED".equals(name)) {
            return 2;
        }
        if ("READ_ONLY_ENFORCED".equals(name)) {
            return 4;
        }
        if ("READ_ONLY_EXCEPT_ANNOTATIONS".equals(name)) {
            return 8;
        }
        throw new IllegalArgumentException("Unknown DocumentSecurity name.");
    }

    public static int fromNames(Set<String> names) {
        int flags = 0;
        for (String name : names) {
            // NONE adds 0 and repeated names change nothing; an unknown name throws from fromName,
            // and an empty set gives 0.
            flags |= DocumentSecurity.fromName(name);
        }
        return flags;
    }

    public static int[] getValues() {
        return new int[]{0, 1, 2, 4, 8};
    }
}
