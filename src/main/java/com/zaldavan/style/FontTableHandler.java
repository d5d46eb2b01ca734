package com.zaldavan.style;

import imaging.Checks;

import imaging.AttributeIndex;
import imaging.FontHelper;

class FontTableHandler extends RtfDestination {
    private FontFace fontInfo = new FontFace();
    /**
     * -1 means no number has been read yet, so commitFont stores nothing before the first number
     * keyword.
     */
    private int fontIndex = -1;
    /**
     * Set by the tenth keyword in the list and cleared once the next name is mapped, so it affects
     * a single name.
     */
    private boolean substituteMincho = false;
    private static final AttributeIndex FONT_KEYWORDS = new AttributeIndex("\\f", "\\fcharset", "\\fnil", "\\froman", "\\fswiss", "\\fmodern", "\\fscript", "\\fdecor", "\\fprq", "\\fdbminor");

    FontTableHandler(RtfReaderContext context) {
        super(context);
    }

    @Override
    void beginControl(RtfToken token) throws Exception {
        switch (currentKeyword().getCode()) {
            case 3:
                startFontEntry(token);
            default:
        }
    }

    @Override
    void endControl() {
        switch (currentKeyword().getCode()) {
            case 2:
                commitFont();
                // The pending entry is committed first, so the last font is registered before the
                // default font name is set from the font table's mapped code page and each default
                // key is mapped to a FontRef.
                BorderProperties properties = getProperties().getStyles().getDefaultFont();
                properties.setFontName(writer.mapControlWord(writer.getFontTable().getCodePage()));
                BorderProperties fonts = writer.getFontTable().getDefaults();

                for (int i = 0; i < fonts.size(); ++i) {
                    FontRef fz = FontRef.create(writer.mapControlWord(((Integer) fonts.valueAt(i)).intValue()));
                    properties.setValue(fonts.keyAt(i), fz);
                }
            default:
        }
    }

    @Override
    void handleControl(RtfToken token) throws Exception {
        switch (FONT_KEYWORDS.indexOf(token.readText())) {
            case 0:
                startFontEntry(token);
                break;
            case 1:
                // The charset number is stored in the alignment field; resolveFamily and
                // FontTableWriter2 read it back from there.
                fontInfo.setAlignment(token.parseNumber());
                break;
            case 2:
                // The six family keywords store 0 to 5 in the size field, in list order;
                // FontTableWriter2 turns 1 to 5 back into the same keywords and any other value
                // into the nil keyword.
                fontInfo.setSize(0);
                break;
            case 3:
                fontInfo.setSize(1);
                break;
            case 4:
                fontInfo.setSize(2);
                break;
            case 5:
                fontInfo.setSize(3);
                break;
            case 6:
                fontInfo.setSize(4);
                break;
            case 7:
                fontInfo.setSize(5);
                break;
            case 8:
                fontInfo.setWeight(token.parseNumber());
                break;
            case 9:
                substituteMincho = true;
                break;
            default:
        }
    }

    private void startFontEntry(RtfToken token) throws Exception {
        commitFont();
        fontInfo = new FontFace();
        // The charset starts at 1, which resolveFamily can later change to 2 for a symbol font.
        fontIndex = token.parseNumber();
        fontInfo.setAlignment(1);
    }

    private void commitFont() {
        // An entry with no number or no name is dropped.
        if (fontIndex > -1 && Checks.hasText(fontInfo.getName())) {
            resolveFamily(fontInfo);
            writer.getTextConverter().putFont(fontIndex, fontInfo);
        }
    }

    private static void resolveFamily(FontFace y) {
        // Only the starting value 1 is re-resolved; a charset read from the stream is left as it
        // is.
        if (y.getAlignment() == 1) {
            y.setAlignment(FontHelper.isSymbolFont(y.getName()) ? 2 : 1);
        }
    }

    @Override
    void handleValue(RtfToken token) {
        switch (currentKeyword().getCode()) {
            case 2:
                // Under code 2, blank text is skipped and the entry must exist; under code 3 the
                // name is set without these checks.
                if (fontInfo != null && !Checks.isBlank(token.getRaw())) {
                    setFontName(token);
                }
                break;
            case 3:
                setFontName(token);
                break;
            case 4:
                fontInfo.setAlternates(token.getRaw());
                break;
            case 5:
                // Panose data is kept only when it decodes to exactly ten bytes; otherwise the
                // field is left unchanged.
                byte[] panose = token.parseHexBytes();
                if (panose.length == 10) {
                    fontInfo.setPanose(panose);
                }
        }

    }

    private String mapFontName(String s) {
        String result = s;
        // The name is replaced only if the flag is set, the name matches the literal, and the
        // current font number equals the default stored under that key. The flag is cleared either
        // way.
        if (substituteMincho && "Times New Roman".equals(s)) {
            int intValue = (Integer) writer.getFontTable().getDefaults().getObject(235);
            if (fontIndex == intValue) {
                result = "MS Mincho";
            }
        }

        substituteMincho = false;
        return result;
    }

    @Override
    RtfDestination createChild(RtfKeyword keyword) {
        // Codes 3 to 5 keep this handler as the destination of their nested groups; any other
        // keyword gets no child handler.
        switch (keyword.getCode()) {
            case 3:
            case 4:
            case 5:
                return this;
            default:
                return null;
        }
    }

    private void setFontName(RtfToken token) {
        // A lone semicolon token only closes the entry and leaves the name unchanged.
        if (!token.isSemicolon()) {
            fontInfo.setName(mapFontName(token.getTextWithoutSemicolon()));
        }
    }
}
