/*
 * Reads an RTF index-entry group and turns it into an XE field instruction. Switch control words
 * set bold, italic, a font character or a y text, and the value groups with codes 129 and 130
 * supply the t and r texts. writeBody then writes each switch that was set. Code 128 brackets the
 * entry: opening it calls openWriter and closing it calls startTableRow, each before the base
 * class does its own handling.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.StringUtils2;

class IndexEntryHandler extends FieldQuoter {
    private boolean bold;
    private boolean italic;
    private String fontChar;
    private String rText;
    private String tText;
    private String yText;

    /**
     * Index positions matter: 0 sets bold, 1 sets italic, 2 sets the font character, and 3 and 4
     * both set yText.
     */
    private static final AttributeIndex INDEX_KEYS = new AttributeIndex("\\bxe",
        "\\ixe", "\\xef", "\\yxe", "\\*\\pxe");

    IndexEntryHandler(RtfReaderContext readerContext) {
        super(readerContext);
    }

    @Override
    void beginControl(RtfToken rtfToken) throws Exception {
        if (this.currentKeyword().getCode() == 128) {
            this.openWriter();
        }

        super.beginControl(rtfToken);
    }

    @Override
    void endControl() throws Exception {
        if (this.currentKeyword().getCode() == 128) {
            this.startTableRow();
        }

        super.endControl();
    }

    @Override
    void handleControl(RtfToken rtfToken) throws Exception {
        if (this.currentKeyword().getCode() != 128) {
            super.handleControl(rtfToken);
        }

        // This lookup runs for every control word, whether or not the base class was given the
        // word first.
        switch (INDEX_KEYS.indexOf(rtfToken.readText())) {
            case 0:
                this.bold = true;
                return;
            case 1:
                this.italic = true;
                return;
            case 2:
                // The numeric parameter is used as a character code, so 65 becomes "A".
                this.fontChar =
                    Character.toString((char) rtfToken.parseNumber());
                return;
            case 3:
            case 4:
                this.yText = rtfToken.getRaw();
                return;
            default:
                return;
        }
    }

    /**
     * Codes 129 and 130 hold the raw text for the \t and \r switches; any other code goes to the
     * base class.
     */
    @Override
    void handleValue(RtfToken rtfToken) throws Exception {
        switch (this.currentKeyword().getCode()) {
            case 129:
                this.tText = rtfToken.getRaw();
                break;
            case 130:
                this.rText = rtfToken.getRaw();
                break;
            default:
                super.handleValue(rtfToken);
        }
    }

    /**
     * Each switch is written only when it is set; a text switch whose value is empty or missing is
     * left out, and the text values are wrapped in double quotes.
     */
    @Override
    protected void writeBody() throws Exception {
        if (this.bold) {
            this.getOutput().writeText("\\b ");
        }

        if (this.italic) {
            this.getOutput().writeText("\\i ");
        }

        if (Checks.hasText(this.fontChar)) {
            this.getOutput().writeText(StringUtils2.format("\\f \"{0}\" ",
                new Object[] {this.fontChar}));
        }

        if (Checks.hasText(this.tText)) {
            this.getOutput().writeText(StringUtils2.format("\\t \"{0}\" ",
                new Object[] {this.tText}));
        }

        if (Checks.hasText(this.rText)) {
            this.getOutput().writeText(StringUtils2.format("\\r \"{0}\" ",
                new Object[] {this.rText}));
        }

        if (Checks.hasText(this.yText)) {
            this.getOutput().writeText(StringUtils2.format("\\y \"{0}\" ",
                new Object[] {this.yText}));
        }
    }

    /**
     * Returning this keeps the 129 and 130 groups in this handler, so handleValue sees their text.
     */
    @Override
    RtfDestination createChild(RtfKeyword rtfKeyword) throws Exception {
        switch (rtfKeyword.getCode()) {
            case 129:
            case 130:
                return this;
            default:
                return super.createChild(rtfKeyword);
        }
    }

    @Override
    protected String fieldInstruction() {
        return " XE ";
    }
}
