package com.zaldavan.style;

/**
 * Specifies the protection type of a document.
 */
public final class ProtectionType {

    /**
     * The user can only make revisions to the document.
     */
    public static final int ALLOW_ONLY_REVISIONS = 0;
    /**
     * The user can only add comments to the document.
     */
    public static final int ALLOW_ONLY_COMMENTS = 1;
    /**
     * The user can only edit form fields in the document.
     */
    public static final int ALLOW_ONLY_FORM_FIELDS = 2;
    /**
     * The user cannot edit the document at all.
     */
    public static final int READ_ONLY = 3;
    /**
     * The document is not protected at all.
     */
    public static final int NO_PROTECTION = -1;
    /**
     * NO_PROTECTION is -1 and the others run 0 to 3, so 4 is unused; RESERVED sits at 5 and has no
     * name.
     */
    public static final int RESERVED = 5;

    private ProtectionType() { }

    /**
     * Converts this enumeration to string.
     */
    public static String nameOf(int value) {
        // Any value without a case, 4 and 5 included, yields the fixed unknown text rather than an
        // exception.
        switch (value) {
            case ALLOW_ONLY_COMMENTS: return "ALLOW_ONLY_COMMENTS";
            case ALLOW_ONLY_FORM_FIELDS: return "ALLOW_ONLY_FORM_FIELDS";
            case ALLOW_ONLY_REVISIONS: return "ALLOW_ONLY_REVISIONS";
            case READ_ONLY: return "READ_ONLY";
            case NO_PROTECTION: return "NO_PROTECTION";
        }
        return "Unknown ProtectionType value.";
    }

    /**
     * Converts a string to this enumeration.
     */
    public static int valueOf(String value) {
        // Names are matched exactly; null or a different case throws below.
        if ("ALLOW_ONLY_COMMENTS".equals(value)) return ALLOW_ONLY_COMMENTS;
        else if ("ALLOW_ONLY_FORM_FIELDS".equals(value)) return ALLOW_ONLY_FORM_FIELDS;
        else if ("ALLOW_ONLY_REVISIONS".equals(value)) return ALLOW_ONLY_REVISIONS;
        else if ("READ_ONLY".equals(value)) return READ_ONLY;
        else if ("NO_PROTECTION".equals(value)) return NO_PROTECTION;
        throw new IllegalArgumentException("Unknown ProtectionType name.");
    }

    /**
     * Returns all values of this enumeration.
     */
    public static int[] values() {
        // Not in numeric order: ALLOW_ONLY_COMMENTS (1) comes first and NO_PROTECTION (-1) last.
        return new int[] { ALLOW_ONLY_COMMENTS, ALLOW_ONLY_FORM_FIELDS, ALLOW_ONLY_REVISIONS, READ_ONLY, NO_PROTECTION };
    }

}
