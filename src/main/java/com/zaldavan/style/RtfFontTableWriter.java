/*
 * Serializes the mail merge options into an RTF \*\mailmerge group, and writes nothing when the
 * main type is 0. writeMailMerge writes the text settings, then the type, destination and flag
 * keywords, then an optional nested \*\mmodso data source group. writeDataSource writes the source
 * text, then one \*\mmodsofldmpdata group per field mapping, the delimiter and header settings,
 * and one \*\mmodsorecipdata group per recipient. Every optional text value passes through
 * writeNonEmpty.
 */
package com.zaldavan.style;

import imaging.ByteCodec;
import imaging.StringUtils2;

/**
 * RtfFontTableWriter writes the mail merge settings of a document.
 */
class RtfFontTableWriter {
    static void writeMailMerge(MailMergeOptions settings,
                               RtfTokenWriter stream) throws Exception {
        // A main type of 0 means no merge is configured, so the return comes before the group is
        // opened and no unbalanced group is left behind.
        if (settings.getSize() == 0) {
            return;
        }

        stream.openGroupWithWord("\\*\\mailmerge");
        writeNonEmpty("\\*\\mmconnectstr", settings.getLabel(), stream);
        writeNonEmpty("\\mmdatasource", settings.getTitle(), stream);
        writeNonEmpty("\\mmquery", settings.getNote(), stream);
        writeNonEmpty("\\mmheadersource", settings.getFormat(), stream);
        writeNonEmpty("\\mmaddfieldname", settings.getName(), stream);
        writeNonEmpty("\\mmmailsubject", settings.getCaption(), stream);
        // Past the early return the main type is nonzero, so this keyword is written without a
        // further check.
        stream.writeControlWord(ValueConverter2.formatMainType(settings.getSize()));

        // A data type of -1 counts as unset and is left out; any other value is turned back into
        // its keyword.
        if (settings.getWidth() != -1) {
            stream.writeControlWord(ValueConverter2.formatDataType(settings.getWidth()));
        }

        stream.writeControlWord(ValueConverter2.formatDestination(settings.getOffset()));
        stream.writeControlWithValue("\\mmreccur", settings.getMode());
        stream.writeControlWithValue("\\mmerrors", settings.getLevel());
        stream.writeFlag("\\mmblanklines", settings.isVisible());
        stream.writeFlag("\\mmlinktoquery", settings.isEnabled());
        stream.writeFlag("\\mmattach", settings.isLocked());
        stream.writeFlag("\\mmshowdata", settings.isHidden());

        // The data source group is written only when a Style is attached, as the data source
        // reader does in its constructor.
        if (settings.getStyle() != null) {
            writeDataSource(settings.getStyle(), stream);
        }

        stream.endGroup();
    }

    private static void writeDataSource(Style dataSource,
                                        RtfTokenWriter stream) throws Exception {
        stream.openGroupWithWord("\\*\\mmodso");
        writeNonEmpty("\\*\\mmodsoudl", dataSource.getHint(), stream);
        writeNonEmpty("\\mmodsotable", dataSource.getAltName(), stream);
        writeNonEmpty("\\mmodsosrc", dataSource.getFontName(), stream);
        // Field mappings are written before the delimiter, header and type settings, and
        // recipients come last.
        writeFieldMappings(dataSource.getLanguages(), stream);
        stream.writeControlWithValue("\\mmodsocoldelim",
                                     dataSource.getSymbol());
        stream.writeBool("\\mmodsofhdr", dataSource.isVisible());
        stream.writeControlWithValue("\\mmjdsotype", dataSource.getCharset());
        writeRecipients(dataSource.getBinaries(), stream);
        stream.endGroup();
    }

    private static void writeRecipients(BinaryOptionList recipients,
                                        RtfTokenWriter stream) throws Exception {
        for (BinaryOption recipient: recipients) {
            stream.openGroupWithWord("\\*\\mmodsorecipdata");
            stream.writeBool("\\mmodsoactive", recipient.isEnabled());
            stream.writeControlIfDiff("\\mmodsohash", recipient.getSize(), 0);
            stream.writeControlIfDiff("\\mmodsocolumn", recipient.getKind(), 0);
            byte[] data = recipient.getData();

            // A recipient without data gets no unique tag group; the bytes are decoded with the
            // same Unicode codec the reader uses to encode the tag text.
            if (data != null) {
                stream.writeGroupText("\\mmodsouniquetag",
                                      ByteCodec.getUnicode().decode(data));
            }

            stream.endGroup();
        }
    }

    private static void writeFieldMappings(LanguageSettingsList mappings,
                                           RtfTokenWriter stream) throws Exception {
        for (HeaderEntry mapping: mappings) {
            stream.openGroupWithWord("\\*\\mmodsofldmpdata");
            stream.writeGroupText("\\mmodsoname", mapping.getScript());
            stream.writeGroupText("\\mmodsomappedname",
                                  mapping.getLanguage());
            stream.writeBool("\\mmodsodynaddr", mapping.isBidi());
            // The mapping's version holds the field type, which is converted back to its keyword
            // here.
            stream.writeControlWord(ValueConverter2.fieldTypeKeyword(mapping.getVersion()));
            stream.writeControlWithValue("\\mmodsofmcolumn",
                                         mapping.getLanguageId());
            stream.writeControlWithValue("\\mmodsolid",
                                         mapping.getLocaleId());
            stream.endGroup();
        }
    }

    private static void writeNonEmpty(String name, String value,
                                      RtfTokenWriter stream) throws Exception {
        // A value equal to "" is skipped, so unset settings produce no empty text group.
        if (!StringUtils2.equals(value, "")) {
            stream.writeGroupText(name, value);
        }
    }
}
