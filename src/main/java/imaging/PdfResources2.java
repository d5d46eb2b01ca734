package imaging;

import java.util.Iterator;

/**
 * Holder for document's resources.
 */
class PdfResources2 {

    private Document3 doc;
    private PdfDict fonts = new PdfDict();
    private PdfDict patterns = new PdfDict();
    private PdfDict extGStates = new PdfDict();
    private PdfDict xObjects = new PdfDict();
    private KeyedCache images = new KeyedCache();
    private PdfDict colorSpaces = new PdfDict();
    /**
     * Index 0 stays null; slots 1 to 4 match the type codes getResourceMap accepts, so asking for
     * the name or abbreviation of type 0 throws NullPointerException.
     */
    private static StringPair[] resourceTypes;
    static {
        resourceTypes = new StringPair[ObjectUtil.identity(5)];
        resourceTypes[1] = new StringPair("Font", "F");
        resourceTypes[2] = new StringPair("Pattern", "P");
        resourceTypes[3] = new StringPair("ExtGState", "GS");
        resourceTypes[4] = new StringPair("XObject", "X");
    }
    private static String[] fontNames = new String[] { "Arial", "Times New Roman" };
    private TextRunCache shadings = new TextRunCache();

    PdfResources2(Document3 document) {
        this.doc = document;
    }

    /**
     * Only types 1 to 4 are valid; any other value throws IllegalStateException.
     */
    int countResources(int type) {
        return getResourceMap(type).size();
    }

    /**
     * Fonts are cached per face key, synthetic bold and italic flags and chosen font type, so
     * equal settings reuse one font object. Because the type depends on the text, one face can
     * produce several entries.
     */
    BaseFont getFont(FontSettings settings, String text) throws Exception {
        IndexFlag flag = chooseFontType(settings.getFont(), text);
        String key = fontKey(settings, flag);
        BaseFont font = (BaseFont) fonts.get(key);
        if (font == null) {
            font = createFont(settings, flag);
            fonts.put(key, font);
        }
        return font;
    }

    /**
     * Returns the font type index (0 Type0, 1 TrueType, 2 Type1, as in createFont) and whether the
     * font file must be loaded. CFF faces, embedded non-standard faces, and text that is empty or
     * not WinAnsi-encodable all go to Type0 with a loaded file.
     */
    private IndexFlag chooseFontType(Font2 face, String text) {
        if (face.isCff()) {
            return new IndexFlag(0, true);
        } else if (face.isEmbedded()) {
            if (doc.getWriter().isCoreFontsUsed() && Type1Font.isStandardFont(face)) {
                return new IndexFlag(2, false);
            }
            else {
                return new IndexFlag(0, true);
            }
        } else if (!Checks.hasText(text) || !WinAnsiEncoding.canEncode(text)) {
            return new IndexFlag(0, true);
        } else {
            if (doc.getWriter().isCoreFontsUsed() && Type1Font.isStandardFont(face)) {
                return new IndexFlag(2, false);
            } else {
                // Policy 2 never loads the file, policy 1 loads it unless the family is in
                // fontNames, and policy 0 or any unknown value always loads it.
                switch (doc.getWriter().getUnembeddedFontCount()) {
                    case 2: {
                        return new IndexFlag(1, false);
                    }
                    case 1: {
                        return new IndexFlag(1, !isSystemFont(face));
                    }
                    case 0: {
                        return new IndexFlag(1, true);
                    }
                    default: {
                        return new IndexFlag(1, true);
                    }
                }
            }
        }
    }

    /**
     * The family name must equal one of fontNames exactly.
     */
    private static boolean isSystemFont(Font2 face) {
        String[] names = fontNames;
        for (String s : names) {
            if (StringUtils2.equals(face.getFamilyName(), s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The face cache key, the bold flag, the italic flag and the type index are joined by dashes,
     * so the same face in different styles or types gets separate cache slots.
     */
    private static String fontKey(FontSettings settings, IndexFlag flag) {
        return Font2.joinWithDash(new String[] { settings.getFont().getCacheKey(), NumberFormat2.booleanToString(settings.isSyntheticBold()), NumberFormat2.booleanToString(settings.isSyntheticItalic()), NumberFormat2.intToString(flag.getIndex()) });
    }

    /**
     * Type0 casts the widths to EmbeddedFontWidths, so index 0 must come with the flag set;
     * chooseFontType always pairs 0 with true.
     */
    private BaseFont createFont(FontSettings settings, IndexFlag flag) throws Exception {
        FontWidths fontFile;
        if (flag.isFlag()) {
            fontFile = loadFontFile(settings.getFont());
        } else {
            fontFile = new BuiltinFontWidths(settings.getFont());
        }
        int fontType = flag.getIndex();
        switch (fontType) {
            case 0: {
                return new Type0Font(doc, settings.isSyntheticBold(), settings.isSyntheticItalic(), (EmbeddedFontWidths) fontFile);
            }
            case 1: {
                return new TrueTypeFont(doc, settings.isSyntheticBold(), settings.isSyntheticItalic(), fontFile);
            }
            case 2: {
                return new Type1Font(doc, settings.isSyntheticBold(), settings.isSyntheticItalic(), fontFile, Type1Font.standardFontName(settings.getFont()));
            }
            default: {
                throw new IllegalStateException("Unexpected font type.");
            }
        }
    }

    /**
     * Font files are cached by face key, so each face's file is built once and shared by every
     * font type and style using that face; writeColorSpaces writes them out.
     */
    private FontWidths loadFontFile(Font2 face) throws Exception {
        String key = face.getCacheKey();
        EmbeddedFontWidths ef = (EmbeddedFontWidths) colorSpaces.get(key);
        if (ef == null) {
            ef = new EmbeddedFontWidths(face, doc);
            colorSpaces.put(key, ef);
        }
        return ef;
    }

    /**
     * Every call creates a new shading with no caching; only non-null results are registered in
     * patterns under their resource name.
     */
    ShadingResource getShading(Drawable3 drawable, Bounds bounds) throws Exception {
        ShadingResource shading = createShading(drawable, doc, bounds);
        if (shading != null) {
            patterns.put(shading.getResourceName(), shading);
        }
        return shading;
    }

    /**
     * Returns null for empty bounds or an unhandled kind. Kinds 2 and 4, and kind 3 with any
     * transparency, become image-backed BrushPatterns; only opaque kind 3 becomes an AxialShading.
     */
    ShadingResource createShading(Drawable3 drawable, Document3 document, Bounds bounds) throws Exception {
        if (bounds.isEmpty()) {
            return null;
        }
        switch (drawable.getKind()) {
            case 1: {
                return new BinaryProperty(document, (ColorGradientStop) drawable);
            }
            case 2: {
                ImageObject image = (ImageObject) drawable;
                return new BrushPattern(document, shadings.resolve(image), bounds);
            }
            case 4: {
                ImageObject image = PaintFactory.rasterizeShape((TextureBrushObject) drawable);
                return new BrushPattern(document, shadings.resolve(image), bounds);
            }
            case 3: {
                RectangleShape shape = (RectangleShape) drawable;
                if (!hasAlpha(shape)) {
                    return new AxialShading(document, shape);
                }
                ImageObject image = PaintFactory.bakePaint(shape, bounds);
                return new BrushPattern(document, shadings.resolve(image), bounds);
            }
        }
        return null;
    }

    /**
     * With stops, the result is true as soon as one stop's alpha is not 255; with no stops, the
     * start and end styles decide.
     */
    private static boolean hasAlpha(RectangleShape shape) {
        if (shape.getStops() == null) {
            return shape.getStartStyle().alpha() != 255 || shape.getEndStyle().alpha() != 255;
        }
        for (int i = 0; i < shape.getStops().length; ++i) {
            if (shape.getStops()[i].getColor().alpha() == 255) continue;
            return true;
        }
        return false;
    }

    ExtGState createExtGState() {
        ExtGState state = new ExtGState(doc);
        extGStates.put(state.getResourceName(), state);
        return state;
    }

    /**
     * Images are keyed by the byte key plus props, and a new image is added to xObjects only on
     * its first creation.
     */
    ImageObject2 getImage(byte[] key, TransformUtil props) throws Exception {
        ImageObject2 image = (ImageObject2) images.get(key, props);
        if (image == null) {
            image = new ImageObject2(doc, key, props);
            images.put(key, props, image);
            xObjects.put(image.getResourceName(), image);
        }
        return image;
    }

    /**
     * Resource dictionaries are written in a fixed order: fonts, patterns, graphics states,
     * XObjects, then the font files.
     */
    void writeResources(PdfSerializer out) throws Exception {
        writeResourceMap(fonts, out);
        writeResourceMap(patterns, out);
        writeResourceMap(extGStates, out);
        writeResourceMap(xObjects, out);
        writeColorSpaces(out);
    }

    private void writeColorSpaces(PdfSerializer out) throws Exception {
        Iterator iterator = colorSpaces.values().iterator();
        while (iterator.hasNext()) {
            EmbeddedFontWidths cs = (EmbeddedFontWidths) iterator.next();
            cs.getFontFile().write(out);
        }
    }

    private static void writeResourceMap(PdfDict resources, PdfSerializer out) throws Exception {
        // An empty map writes nothing.
        if (resources.size() == 0) {
            return;
        }
        Iterator iterator = resources.values().iterator();
        while (iterator.hasNext()) {
            ((PdfDictionary) iterator.next()).write(out);
        }
    }

    static String getTypeName(int i) {
        return resourceTypes[i].key;
    }

    static String getTypeAbbrev(int i) {
        return resourceTypes[i].value;
    }

    /**
     * Codes match the resourceTypes slots: 1 Font, 2 Pattern, 3 ExtGState, 4 XObject.
     */
    private PdfDict getResourceMap(int i) {
        switch (i) {
            case 1: {
                return fonts;
            }
            case 4: {
                return xObjects;
            }
            case 3: {
                return extGStates;
            }
            case 2: {
                return patterns;
            }
        }
        throw new IllegalStateException("Unknown resource type.");
    }

}
