package com.zaldavan.style;

/**
 * Converts the public save option codes into the codes the writers take. Each method throws
 * for a code the writer does not know, so a bad option fails at export time.
 */
class PageModeNames {

    private PageModeNames() {
    }

    /** Public text compression 0 (none) or 1 (flate) to the writer's filter code, 0 or 3. */
    static int toTextCompression(int value) {
        // Example: public 1 becomes filter code 3. Any value other than 0 or 1 throws.
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 3;
            default:
                throw new IllegalArgumentException("Parameter name: value");
        }
    }

    /** 0 none, 1 PDF/A-1a, 2 PDF/A-1b. */
    static int toConformanceLevel(int value) {
        return checked(value, 2);
    }

    /** 0 embeds every font, 1 all but system fonts, 2 none. */
    static int toUnembeddedFontCount(int value) {
        return checked(value, 2);
    }

    /** 0 no structure, 1 document info only, 2 with XMP metadata. */
    static int toStructureDepth(int value) {
        return checked(value, 2);
    }

    /** The catalog page modes 0 to 4 (UseNone, UseOutlines, UseThumbs, FullScreen, UseOC). */
    static int toPageMode(int value) {
        return checked(value, 4);
    }

    static int toVersion(int value) {
        return checked(value, 1);
    }

    /**
     * PdfZoomBehavior 1 to 5 (zoom factor, fit page, width, height, box) to the destination fit
     * kinds 0 (/XYZ at the writer's scale), 1 /Fit, 2 /FitH, 3 /FitV and 5 /FitB.
     */
    static int toInitialZoom(int value) {
        // Subtracting 1 maps public 1 to 5 onto 0 to 4. Public 0 and values above 5 throw in
        // checked.
        int kind = checked(value, 5) - 1;
        // Kind 4 (box) becomes 5, skipping 4. Any other kind is already 0 to 3, so this second
        // check never throws.
        return kind == 4 ? 5 : checked(kind, 3);
    }

    /** Image compression 0 to 5; 4 and 5 are the LZW variants. */
    static int toImageCompression(int value) {
        return checked(value, 5);
    }

    /** The HTML line spacing modes 0 to 2. */
    static int name(int value) {
        return checked(value, 2);
    }

    private static int checked(int value, int last) {
        // Both ends are inclusive: last is the highest valid code.
        if (value < 0 || value > last) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        return value;
    }
}
