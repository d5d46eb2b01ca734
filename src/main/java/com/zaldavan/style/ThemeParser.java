/*
 * Reads a mailMerge element into MailMergeOptions, descending into its odso child, whose
 * fieldMapData and recipientData children each add one entry to the data-source Style. In compact
 * mode values that point to other content are relationship ids resolved through the context, and
 * recipient data sits in a separate part that is opened, read for its recipientData elements and
 * then left again. Setting strings become codes through MailMergeValueMapper, and unknown children
 * are skipped.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteCodec;
import imaging.Conversions;
import imaging.StringUtils2;
import imaging.UriUtils;

class ThemeParser {
    /**
     * Positions 0-15 are tested under mailMerge, 17-27 under odso, and 23 with 28-35 under
     * fieldMapData and recipientData.
     */
    private static final AttributeIndex mailMergeTokens = new AttributeIndex("activeRecord", "addressFieldName", "checkErrors", "connectString", "dataSource", "dataType", "destination", "doNotSuppressBlankLines", "headerSource", "linkToQuery", "mailAsAttachment", "mailSubject", "mainDocumentType", "odso", "query", "viewMergedData", "defaultSQL", "colDelim", "fHdr", "fieldMapData", "recipientData", "src", "table", "type", "jdsoType", "udl", "filter", "sort", "column", "dynamicAddress", "lid", "mappedName", "name", "active", "uniqueTag", "hash");
    /**
     * 读取 mailMerge 元素
     */
    static void readMailMerge(ParseContext ctx, MailMergeOptions mailMerge) throws Exception {
        XmlReader reader = ctx.getReader();
        // Main document type starts at 1, so an element without mainDocumentType reads as form
        // letters.
        mailMerge.setSize(1);
        while (reader.seekElement("mailMerge")) {
            switch (mailMergeTokens.indexOf(reader.getName())) {
                case 0:
                    mailMerge.setMode(reader.readInt());
                    break;
                case 1:
                    mailMerge.setName(reader.readValString());
                    break;
                case 2:
                    mailMerge.setLevel(reader.readInt());
                    break;
                case 3:
                    mailMerge.setLabel(reader.readValString());
                    break;
                case 4:
                    // In compact mode the element holds a relationship id, which is resolved to
                    // its target. Otherwise its val holds the source itself.
                    mailMerge.setTitle(ctx.isCompact() ? ctx.resolveRelation(reader.readId()) : reader.readValString());
                    break;
                case 5:
                    mailMerge.setWidth(MailMergeValueMapper.dataSourceTypeCode(reader.readValString()));
                    break;
                case 6:
                    mailMerge.setOffset(MailMergeValueMapper.destinationCode(reader.readValString()));
                    break;
                case 7:
                    mailMerge.setVisible(reader.readBool());
                    break;
                case 8:
                    // headerSource is resolved the same way as dataSource.
                    mailMerge.setFormat(ctx.isCompact() ? ctx.resolveRelation(reader.readId()) : reader.readValString());
                    break;
                case 9:
                    mailMerge.setEnabled(reader.readBool());
                    break;
                case 10:
                    mailMerge.setLocked(reader.readBool());
                    break;
                case 11:
                    mailMerge.setCaption(reader.readValString());
                    break;
                case 12:
                    mailMerge.setSize(MailMergeValueMapper.mainDocTypeCode(reader.readValString()));
                    break;
                case 13:
                    writeDataSource(ctx, mailMerge.getStyle());
                    break;
                case 14:
                    mailMerge.setNote(reader.readValString());
                    break;
                case 15:
                    mailMerge.setHidden(reader.readBool());
                    break;
                default:
                    reader.skipElement();
            }
        }
    }
    /**
     * 读取 odso 元素
     */
    private static void writeDataSource(ParseContext ctx, Style dataSource) throws Exception {
        XmlReader reader = ctx.getReader();
        while (reader.seekElement("odso")) {
            switch (mailMergeTokens.indexOf(reader.getName())) {
                case 17:
                    // colDelim is read as a number and stored as that character, so 9 gives a tab.
                    dataSource.setSymbol((char) reader.readInt());
                    break;
                case 18:
                    dataSource.setVisible(reader.readBool());
                    break;
                case 19:
                    writeFieldMap(ctx, dataSource);
                    break;
                case 20:
                    if (ctx.isCompact()) {
                        // Compact input gives a relationship id to a separate recipients part;
                        // other input has the recipient data inline.
                        writeRecipientsBlock(reader.readId(), ctx, dataSource);
                        break;
                    }
                    writeRecipientData(ctx, dataSource);
                    break;
                case 21:
                    // In compact mode the relationship target is resolved and its URI escapes are
                    // decoded before it is stored.
                    dataSource.setFontName(ctx.isCompact() ? UriUtils.decodeEscapes(ctx.resolveRelation(reader.readId())) : reader.readValString());
                    break;
                case 22:
                    dataSource.setAltName(reader.readValString());
                    break;
                case 23:
                // type and jdsoType set the same data-type code, so the later one read wins.
                case 24:
                    dataSource.setCharset(MailMergeValueMapper.dataTypeCode(reader.readValString()));
                    break;
                case 25:
                    dataSource.setHint(reader.readValString());
                    break;
                case 26:
                case 27:
                default:
                    reader.skipElement();
            }
        }
    }
    /**
     * 读取 fieldMapData 元素
     */
    private static void writeFieldMap(ParseContext ctx, Style dataSource) {
        XmlReader reader = ctx.getReader();
        // One HeaderEntry per fieldMapData element. It is added to the list even when no child
        // was recognised.
        HeaderEntry fieldMap = new HeaderEntry();
        while (reader.seekElement("fieldMapData")) {
            switch (mailMergeTokens.indexOf(reader.getName())) {
                case 23:
                    fieldMap.setVersion(MailMergeValueMapper.fieldSourceCode(reader.readValString()));
                    break;
                case 28:
                    fieldMap.trySetLanguageId(reader.readInt());
                    break;
                case 29:
                    fieldMap.setBidi(reader.readBool());
                    break;
                case 30:
                    // lid is converted to a numeric locale id through LanguageCodes.
                    fieldMap.setLocaleId(LanguageCodes.getId(reader.readValString(), true));
                    break;
                case 31:
                    fieldMap.setLanguage(reader.readValString());
                    break;
                case 32:
                    fieldMap.setScript(reader.readValString());
                    break;
                default:
                    reader.skipElement();
            }
        }
        dataSource.getLanguages().add(fieldMap);
    }
    /**
     * 处理recipients标签
     */
    private static void writeRecipientsBlock(String recipientsUri, ParseContext ctx, Style dataSource) throws Exception {
        // The finally block calls getPartWriter() on every exit, including the early return when
        // the part's root does not match.
        ctx.openPart(recipientsUri);
        try {
            XmlReader reader = ctx.getReader();
            // The part is read only when its raw text equals the namespace URI from lookupUri(1,
            // ...) for the current lock option; otherwise no recipient entries are added.
            if (!StringUtils2.equals(reader.getRawText(), XmlNamespaces.lookupUri(1, ctx.getOptions().isLocked()))) {
                return;
            }
            // Each recipientData in the part adds its own entry.
            while (reader.seekElement("recipients")) {
                switch (mailMergeTokens.indexOf(reader.getName())) {
                    case 20:
                        writeRecipientData(ctx, dataSource);
                        break;
                    default:
                        reader.skipElement();
                }
            }
        } finally {
            ctx.getPartWriter();
        }
    }
    /**
     * 读取 recipientData 元素
     */
    private static void writeRecipientData(ParseContext ctx, Style dataSource) {
        XmlReader reader = ctx.getReader();
        // One BinaryOption per recipientData element, always added after the loop.
        BinaryOption recipient = new BinaryOption();
        while (reader.seekElement("recipientData")) {
            switch (mailMergeTokens.indexOf(reader.getName())) {
                case 28:
                    recipient.setKind(reader.readInt());
                    break;
                case 33:
                    recipient.setEnabled(reader.readBool());
                    break;
                case 34:
                    if (ctx.isCompact()) {
                        // uniqueTag: compact input converts the value through Conversions.toBytes,
                        // other input stores the string's Unicode encoding.
                        recipient.setData(Conversions.toBytes(reader.readValString()));
                        break;
                    }
                    recipient.setData(ByteCodec.getUnicode().encode(reader.readValString()));
                    break;
                case 35:
                    recipient.setSize(reader.readInt());
                    break;
                default:
                    reader.skipElement();
            }
        }
        dataSource.getBinaries().add(recipient);
    }
}
