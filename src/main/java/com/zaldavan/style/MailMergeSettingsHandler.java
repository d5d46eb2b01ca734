package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteCodec;
import imaging.StringUtils2;

/**
 * Reads the mail merge settings of a document.
 */
class MailMergeSettingsHandler extends RtfMainDestination {
    private MailMergeOptions mailMergeSettings;
    private static final AttributeIndex settingNames =
        new AttributeIndex("\\mmmaintypecatalog", "\\mmmaintypeenvelopes",
                           "\\mmmaintypelabels", "\\mmmaintypeletters",
                           "\\mmmaintypeemail", "\\mmmaintypefax",
                           "\\mmdatatypeaccess", "\\mmdatatypeexcel",
                           "\\mmdatatypeqt", "\\mmdatatypeodbc",
                           "\\mmdatatypeodso", "\\mmdatatypefile",
                           "\\mmdestnewdoc", "\\mmdestprinter",
                           "\\mmdestemail", "\\mmdestfax",
                           "\\mmlinktoquery", "\\mmdefaultsql",
                           "\\mmblanklines", "\\mmreccur",
                           "\\mmerrors", "\\mmattach",
                           "\\mmshowdata");

    /**
     * Creates a new MailMergeSettingsHandler object.
     *
     * @param context the reader context
     */
    MailMergeSettingsHandler(RtfReaderContext context) {
        super(context);
        // Writes go straight into the document's settings object.
        mailMergeSettings = getProperties().getSettings().mailMerge;
    }

    /**
     * Handles a mail merge setting.
     *
     * @param token the token
     * @exception Exception if something goes wrong
     */
    @Override
    void handleControl(RtfToken token) throws Exception {
        // Matches on the keyword text, unlike handleValue, which matches on the open group. The
        // flag keywords set true on presence alone, and any parameter is not read.
        switch (settingNames.indexOf(token.readText())) {
        case 0: // \mmmaintypecatalog
        case 1: // \mmmaintypeenvelopes
        case 2: // \mmmaintypelabels
        case 3: // \mmmaintypeletters
        case 4: // \mmmaintypeemail
        case 5: // \mmmaintypefax
            // The main type is stored through setSize, which RtfFontTableWriter checks to decide
            // whether to write the group at all.
            mailMergeSettings.setSize(RtfKeywordTables2.parseMainType(token.readText()));
            break;
        case 6: // \mmdatatypeaccess
        case 7: // \mmdatatypeexcel
        case 8: // \mmdatatypeqt
        case 9: // \mmdatatypeodbc
        case 10: // \mmdatatypeodso
        case 11: // \mmdatatypefile
            mailMergeSettings.setWidth(RtfKeywordTables2.parseDataType(token.readText()));
            break;
        case 12: // \mmdestnewdoc
        case 13: // \mmdestprinter
        case 14: // \mmdestemail
        case 15: // \mmdestfax
            mailMergeSettings.setOffset(RtfKeywordTables2.parseDestination(token.readText()));
            break;
        case 16: // \mmlinktoquery
            mailMergeSettings.setEnabled(true);
            break;
        case 17: // \mmdefaultsql
            // Accepted and dropped so it does not reach the base destination.
            break;
        case 18: // \mmblanklines
            mailMergeSettings.setVisible(true);
            break;
        case 19: // \mmreccur
            mailMergeSettings.setMode(token.parseNumber());
            break;
        case 20: // \mmerrors
            mailMergeSettings.setLevel(token.parseNumber());
            break;
        case 21: // \mmattach
            mailMergeSettings.setLocked(true);
            break;
        case 22: // \mmshowdata
            mailMergeSettings.setHidden(true);
            break;
        default:
            super.handleControl(token);
        }
    }

    /**
     * Reads any pending value for the current mail merge setting.
     *
     * @param token the token
     * @exception Exception if something goes wrong
     */
    @Override
    void handleValue(RtfToken token) throws Exception {
        switch (openWriter()) {
        case 233:
            // The hex form is decoded as Unicode-encoded bytes and always overwrites the label.
            mailMergeSettings.setLabel(ByteCodec.getUnicode().decode(token.parseHexBytes()));
            break;
        case 234:
            // The raw text form only fills an empty label, so the 233 value wins when both appear,
            // whatever their order.
            if (StringUtils2.equals(mailMergeSettings.getLabel(), "")) {
                mailMergeSettings.setLabel(token.getRaw());
            }
            break;
        case 235:
            mailMergeSettings.setNote(token.getRaw());
            break;
        case 236:
            mailMergeSettings.setTitle(token.getRaw());
            break;
        case 237:
            mailMergeSettings.setFormat(token.getRaw());
            break;
        case 238:
            mailMergeSettings.setName(token.getRaw());
            break;
        case 239:
            mailMergeSettings.setCaption(token.getRaw());
            break;
        default:
            super.handleValue(token);
        }
    }

    /**
     * Chooses the destination for a nested group.
     *
     * @param keyword the keyword
     * @return a new destination
     * @exception Exception if something goes wrong
     */
    @Override
    RtfDestination createChild(RtfKeyword keyword) throws Exception {
        switch (keyword.getCode()) {
        case 233:
        case 234:
        case 235:
        case 236:
        case 237:
        case 238:
        case 239:
            // The text groups stay on this handler so handleValue can route their text by group
            // code.
            return this;
        case 240:
            // The data source group gets its own handler, whose constructor installs a new data
            // source object.
            return new MailMergeDataSourceHandler(writer);
        default:
            return super.createChild(keyword);
        }
    }

    /**
     * Returns the keyword code of the current group.
     *
     * @return the code
     */
    private int openWriter() {
        return writer.getGroupStack().current().getControlWord().getCode();
    }
}
