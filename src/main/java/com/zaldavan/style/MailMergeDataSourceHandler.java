package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteCodec;
import imaging.StringUtils2;

/**
 * Reads the data source group of the mail merge settings.
 */
class MailMergeDataSourceHandler extends RtfMainDestination {
    /**
     * Built between the start and end of a field mapping group and added to the data source only
     * when that group ends.
     */
    private HeaderEntry fieldMapping;
    /**
     * Follows the same lifecycle for a recipient group. Its keywords and data are applied to this
     * object while the group is open.
     */
    private BinaryOption recipient;
    /**
     * The switches below use each name's position in this list, so the order fixes the case labels
     * (\mmodsocoldelim is 0 through \mmodsolid at 14).
     */
    private static final AttributeIndex tagNames =
        new AttributeIndex("\\mmodsocoldelim", "\\mmjdsotype", "\\mmodsofhdr",
                           "\\mmodsocolumn", "\\mmodsoactive", "\\mmodsohash",
                           "\\mmfttypenull", "\\mmfttypedbcolumn",
                           "\\mmfttypeaddress", "\\mmfttypesalutation",
                           "\\mmfttypemapped", "\\mmfttypebarcode",
                           "\\mmodsofmcolumn", "\\mmodsodynaddr",
                           "\\mmodsolid");

    /**
     * Creates a new merge data source handler.
     * @param context the context
     */
    MailMergeDataSourceHandler(RtfReaderContext context) {
        super(context);
        // Replaces any data source already on the settings, so a second data source group discards
        // what the first one read.
        writer.getDocument().getSettings().mailMerge.setStyle(new Style());
    }

    /**
     * Handles a control-word beginning.
     * @param token the token
     * @throws Exception if something goes wrong
     */
    @Override
    void beginControl(RtfToken token) throws Exception {
        // New objects are made at group start so that values of an earlier mapping or recipient
        // never carry into the next one.
        switch (openWriter()) {
        case 247:
            fieldMapping = new HeaderEntry();
            break;
        case 250:
            recipient = new BinaryOption();
            break;
        default:
            super.beginControl(token);
        }
    }

    /**
     * Adds the finished field mapping or recipient to the data source.
     * @throws Exception if something goes wrong
     */
    @Override
    void endControl() throws Exception {
        switch (openWriter()) {

        case 247:
            startTableRow().getLanguages().add(fieldMapping);
            break;
        case 250:
            startTableRow().getBinaries().add(recipient);
            break;
        default:
            super.endControl();
        }
    }

    /**
     * Handles a control word of the current group.
     * @param token the token
     * @throws Exception if something goes wrong
     */
    @Override
    void handleControl(RtfToken token) throws Exception {
        // Keywords are routed by the open group: 240 is the data source group itself, 250 a
        // recipient and 247 a field mapping.
        switch (openWriter()) {
        case 240:
            handleUnknownToken(token);
            break;
        case 250:
            handleListToken(token);
            break;
        case 247:
            applyFieldMapping(token);
            break;
        default:
            super.handleControl(token);
        }
    }

    /**
     * Handles the text and binary values.
     * @param token the token
     * @throws Exception if something goes wrong
     */
    @Override
    void handleValue(RtfToken token) throws Exception {
        switch (openWriter()) {
        case 241:
            // The raw text form only fills an empty hint. Code 242 always overwrites, so when both
            // are present the 242 value wins in either order.
            if (StringUtils2.equals(startTableRow().getHint(), "")) {
                startTableRow().setHint(token.getRaw());
            }
            break;
        case 242:
            // The hex text is turned into bytes and decoded as Unicode-encoded text.
            startTableRow().setHint(ByteCodec.getUnicode().decode(token.parseHexBytes()));
            break;
        case 243:
            startTableRow().setAltName(token.getRaw());
            break;
        case 244:
            startTableRow().setFontName(token.getRaw());
            break;
        // Both codes are accepted and their text dropped so it does not reach the base
        // destination.
        case 245:
            // unsupported item
            break;
        case 246:
            // unsupported item
            break;
        case 248:
        case 249:
        case 247:
            // handleTextValue switches on the group code again. Text directly inside a 247 group
            // matches none of its cases and is dropped.
            handleTextValue(token);
            break;
        case 251:
            // Stored as encoded bytes. RtfFontTableWriter decodes them with the same encoding on
            // output.
            recipient.setData(ByteCodec.getUnicode().encode(token.getRaw()));
            break;
        default:
            super.handleValue(token);
        }
    }

    /**
     * Chooses an appropriate content handler for the given keyword.
     * @param keyword the keyword
     * @return the new state
     * @throws Exception if something goes wrong
     */
    @Override
    RtfDestination createChild(RtfKeyword keyword) throws Exception {
        switch (keyword.getCode()) {
        case 241:
        case 242:
        case 243:
        case 244:
        case 245:
        case 246:
        case 247:
        case 248:
        case 249:
        case 250:
        case 251:
            // Returning this keeps fieldMapping and recipient shared by the nested groups, so
            // their values land on the object opened by the enclosing group.
            return this;
        default:
            return super.createChild(keyword);
        }
    }

    /**
     * Handles the column delimiter, data source type and header flag.
     * @param token the token
     * @throws Exception if something goes wrong
     */
    private void handleUnknownToken(RtfToken token) throws Exception {
        switch (tagNames.indexOf(token.readText())) {
        case 0: // \mmodsocoldelim
            // The number is cast to char, which keeps only its low 16 bits; 65 becomes 'A'.
            startTableRow().setSymbol((char)token.parseNumber());
            break;
        case 1: // \mmjdsotype
            startTableRow().setCharset(token.parseNumber());
            break;
        case 2: // \mmodsofhdr
            startTableRow().setVisible(token.readFlag());
            break;
        // Unknown keywords are dropped here rather than passed to the base destination.
        default:
            break;
        }
    }

    /**
     * Handles the keywords of a recipient entry.
     * @param token the token
     */
    private void handleListToken(RtfToken token) throws Exception {
        switch (tagNames.indexOf(token.readText())) {
        case 3: // \mmodsocolumn
            recipient.setKind(token.parseNumber());
            break;
        case 4: // \mmodsoactive
            recipient.setEnabled(token.readFlag());
            break;
        case 5: // \mmodsohash
            recipient.setSize(token.parseNumber());
            break;
        default:
            break;
        }
    }

    /**
     * Handles text values.
     * @param token the token containing the value
     */
    private void handleTextValue(RtfToken token) {
        switch (openWriter()) {

        case 248:
            fieldMapping.setScript(token.getRaw());
            break;
        case 249:
            fieldMapping.setLanguage(token.getRaw());
            break;
        default:
            break;
        }
    }

    /**
     * Adds content to the field mapping state.
     * @param token the token
     * @throws Exception if something goes wrong
     */
    private void applyFieldMapping(RtfToken token) throws Exception {
        switch (tagNames.indexOf(token.readText())) {
        case 6: // \mmfttypenull
        case 7: // \mmfttypedbcolumn
        case 8: // \mmfttypeaddress
        case 9: // \mmfttypesalutation
        case 10: // \mmfttypemapped
        case 11: // \mmfttypebarcode
            // Reads the keyword text again to turn the six type keywords into one field type
            // value.
            fieldMapping.setVersion(RtfKeywordTables2.parseMailMergeFlag(token.readText()));
            break;
        case 12: // \mmodsofmcolumn
            fieldMapping.setLanguageId(token.parseNumber());
            break;
        case 13: // \mmodsodynaddr
            fieldMapping.setBidi(token.readFlag());
            break;
        case 14: // \mmodsolid
            fieldMapping.setLocaleId(token.parseNumber());
            break;
        default:
            break;
        }
    }

    /**
     * Returns the keyword code of the current group.
     * @return the numeric code
     */
    private int openWriter() {
        return writer.getGroupStack().current().getControlWord().getCode();
    }

    /**
     * Returns the active data source settings object.
     * @return the Style object
     */
    private Style startTableRow() {
        // Reads the data source from the document settings on every call instead of keeping a
        // reference.
        return writer.getDocument().getSettings().mailMerge.getStyle();
    }
}
