/*
 * Bit-flag constants for document permissions, with helpers that turn a combined int into the set
 * of flag names and back. toNames tests each flag against the bits, fromNames ORs together valueOf
 * of each name, and nameOf recognises only a single exact constant value. For example 20 is
 * CONTENT_COPY plus PRINTING: toNames gives both names and fromNames of those names gives 20
 * again, but nameOf(20) gives the fallback text.
 */
package com.zaldavan.style;

import java.util.HashSet;
import java.util.Set;

public final class PdfPermissions {

    public static final int DISALLOW_ALL = 0;
    public static final int ALLOW_ALL = 65535;
    public static final int CONTENT_COPY = 16;
    public static final int CONTENT_COPY_FOR_ACCESSIBILITY = 512;
    public static final int MODIFY_CONTENTS = 8;
    public static final int MODIFY_ANNOTATIONS = 32;
    public static final int FILL_IN = 256;
    public static final int DOCUMENT_ASSEMBLY = 1024;
    public static final int PRINTING = 4;
    /**
     * Combines the PRINTING bit 4 with 0x800 (2048), giving 2052, so any value holding this flag
     * also holds PRINTING.
     */
    public static final int HIGH_RESOLUTION_PRINTING = PdfPermissions.PRINTING | 0x800;
    public static final int RESERVED_10 = 10;

    private PdfPermissions() {
    }

    /**
     * Matches whole values only; a combination such as 20 is not split into flags here, which is
     * what toNames does.
     */
    public static String nameOf(int permission) {
        switch (permission) {
            case 0:
                return "DISALLOW_ALL";
            case 65535:
                return "ALLOW_ALL";
            case 16:
                return "CONTENT_COPY";
            case 512:
                return "CONTENT_COPY_FOR_ACCESSIBILITY";
            case 8:
                return "MODIFY_CONTENTS";
            case 32:
                return "MODIFY_ANNOTATIONS";
            case 256:
                return "FILL_IN";
            case 1024:
                return "DOCUMENT_ASSEMBLY";
            case 4:
                return "PRINTING";
            case 2052:
                return "HIGH_RESOLUTION_PRINTING";
            default:
                return "Unknown PdfPermissions value.";
        }
    }

    /**
     * Ten codes in a new array on each call; RESERVED_10 is not included.
     */
    public static int[] values() {
        return new int[] { PdfPermissions.DISALLOW_ALL, PdfPermissions.ALLOW_ALL, PdfPermissions.CONTENT_COPY,
                PdfPermissions.CONTENT_COPY_FOR_ACCESSIBILITY, PdfPermissions.MODIFY_CONTENTS,
                PdfPermissions.MODIFY_ANNOTATIONS, PdfPermissions.FILL_IN, PdfPermissions.DOCUMENT_ASSEMBLY,
                PdfPermissions.PRINTING, PdfPermissions.HIGH_RESOLUTION_PRINTING, };
    }

    /**
     * Every test is (flag & p) == flag, except that DISALLOW_ALL, which is 0, is named only for 0;
     * ALLOW_ALL is added only when all 16 low bits are set. For 2052 the result holds PRINTING and
     * HIGH_RESOLUTION_PRINTING.
     */
    public static Set<String> toNames(int permissions) {
        // A HashSet, so the returned names have no defined iteration order.
        final Set<String> result = new HashSet<String>();
        if (permissions == PdfPermissions.DISALLOW_ALL) {
            result.add("DISALLOW_ALL");
        }
        // With -1 every low bit is set, so the result gets ALLOW_ALL and every single flag name
        // but not DISALLOW_ALL.
        if ((PdfPermissions.ALLOW_ALL & permissions) == PdfPermissions.ALLOW_ALL) {
            result.add("ALLOW_ALL");
        }
        if ((PdfPermissions.CONTENT_COPY & permissions) == PdfPermissions.CONTENT_COPY) {
            result.add("CONTENT_COPY");
        }
        if ((PdfPermissions.CONTENT_COPY_FOR_ACCESSIBILITY & permissions) == PdfPermissions.CONTENT_COPY_FOR_ACCESSIBILITY) {
            result.add("CONTENT_COPY_FOR_ACCESSIBILITY");
        }
        if ((PdfPermissions.MODIFY_CONTENTS & permissions) == PdfPermissions.MODIFY_CONTENTS) {
            result.add("MODIFY_CONTENTS");
        }
        if ((PdfPermissions.MODIFY_ANNOTATIONS & permissions) == PdfPermissions.MODIFY_ANNOTATIONS) {
            result.add("MODIFY_ANNOTATIONS");
        }
        if ((PdfPermissions.FILL_IN & permissions) == PdfPermissions.FILL_IN) {
            result.add("FILL_IN");
        }
        if ((PdfPermissions.DOCUMENT_ASSEMBLY & permissions) == PdfPermissions.DOCUMENT_ASSEMBLY) {
            result.add("DOCUMENT_ASSEMBLY");
        }
        if ((PdfPermissions.PRINTING & permissions) == PdfPermissions.PRINTING) {
            result.add("PRINTING");
        }
        // Both bits of 2052 must be present: 4 alone yields only PRINTING, and 2048 alone yields
        // neither name.
        if ((PdfPermissions.HIGH_RESOLUTION_PRINTING & permissions) == PdfPermissions.HIGH_RESOLUTION_PRINTING) {
            result.add("HIGH_RESOLUTION_PRINTING");
        }
        return result;
    }

    /**
     * Exact, case-sensitive match; null or an unknown name throws.
     */
    public static int valueOf(String name) {
        if ("DISALLOW_ALL".equals(name)) {
            return PdfPermissions.DISALLOW_ALL;
        }
        if ("ALLOW_ALL".equals(name)) {
            return PdfPermissions.ALLOW_ALL;
        }
        if ("CONTENT_COPY".equals(name)) {
            return PdfPermissions.CONTENT_COPY;
        }
        if ("CONTENT_COPY_FOR_ACCESSIBILITY".equals(name)) {
            return PdfPermissions.CONTENT_COPY_FOR_ACCESSIBILITY;
        }
        if ("MODIFY_CONTENTS".equals(name)) {
            return PdfPermissions.MODIFY_CONTENTS;
        }
        if ("MODIFY_ANNOTATIONS".equals(name)) {
            return PdfPermissions.MODIFY_ANNOTATIONS;
        }
        if ("FILL_IN".equals(name)) {
            return PdfPermissions.FILL_IN;
        }
        if ("DOCUMENT_ASSEMBLY".equals(name)) {
            return PdfPermissions.DOCUMENT_ASSEMBLY;
        }
        if ("PRINTING".equals(name)) {
            return PdfPermissions.PRINTING;
        }
        if ("HIGH_RESOLUTION_PRINTING".equals(name)) {
            return PdfPermissions.HIGH_RESOLUTION_PRINTING;
        }
        throw new IllegalArgumentException("Unknown PdfPermissions name.");
    }

    /**
     * An empty set gives 0, and DISALLOW_ALL adds nothing since its value is 0. An unknown name
     * throws partway through, so no partial result is returned; the set must be non-null because
     * the loop iterates it.
     */
    public static int fromNames(Set<String> namedPermissions) {
        int result = 0;
        for (String name : namedPermissions) {
            result |= PdfPermissions.valueOf(name);
        }
        return result;
    }

}
