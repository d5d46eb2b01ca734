package com.zaldavan.style;

import imaging.StringUtils2;

import imaging.Checks;

/**
 * This class assists in the conversion of outgoing settings into its format.
 */
abstract class MailMergeWriter {
    /**
     * The merging settings currently being worked with.
     */
    private MailMergeOptions settings;
    private WriteContext context;

    /**
     * This is an abstract file filter method for outgoing files.
     *
     * @param value value to parse
     * @throws Exception on error
     */
    protected abstract void writeFilter(String value) throws Exception;

    /**
     * This is an abstract header source filter method for outgoing files.
     *
     * @param value value to parse
     * @throws Exception on error
     */
    protected abstract void writeHeaderSource(String value) throws Exception;

    /**
     * This is an abstract column method for outgoing files.
     *
     * @param settings mail merge settings
     * @throws Exception on error
     */
    protected abstract void writeOdsoColumns(Style settings) throws Exception;

    /**
     * This is an abstract table source method for outgoing files.
     *
     * @param value value to parse
     * @throws Exception on error
     */
    protected abstract void writeTableSource(String value) throws Exception;

    /**
     * This is an extra abstract method for filling the odso area for outgoing files.
     *
     * @param settings mail merge settings
     * @throws Exception on error
     */
    protected abstract void writeOdsoExtra(Style settings) throws Exception;

    /**
     * The executor method for writing.
     *
     * @param settings Document data presented in a MailMergeOptions object. Used for mail merging
     * @throws Exception on error
     */
    @SuppressWarnings("WeakerAccess")
    protected void writeMailMerge(MailMergeOptions settings, WriteContext context) throws Exception {
        // Default settings write nothing at all, not even an empty mailMerge element.
        if (settings.isDefault())
            return;
        // The settings and context are kept in fields because writeOdso and writeFieldMapData read
        // them after this method hands over control.
        this.settings = settings;
        this.context = context;
        XmlWriter xg = this.context.getBounds();

        xg.startElement("w:mailMerge");

        // The mapped enum values depend on strict mode, so the same settings can produce different
        // val text.
        xg.writeString("w:mainDocumentType", MailMergeValueMapper.mainDocTypeName(this.settings.getSize(), !context.isStrict()));
        xg.writeFlagIfTrue("w:linkToQuery", this.settings.isEnabled());
        xg.writeString("w:dataType", MailMergeValueMapper.dataSourceTypeName(this.settings.getWidth(), !context.isStrict()));

        xg.writeString("w:connectString", this.settings.getLabel());

        xg.writeString("w:query", this.settings.getNote());

        // Subclasses write these parts in the middle of the sequence. Child element order inside
        // mailMerge follows this call order, so calls must not be moved.
        writeHeaderSource(this.settings.getTitle());
        writeFilter(this.settings.getFormat());

        xg.writeFlagIfTrue("w:doNotSuppressBlankLines", this.settings.isVisible());
        xg.writeString("w:destination", MailMergeValueMapper.destinationName(this.settings.getOffset(), !context.isStrict()));

        xg.writeString("w:addressFieldName", this.settings.getName());
        xg.writeString("w:mailSubject", this.settings.getCaption());

        xg.writeFlagIfTrue("w:mailAsAttachment", this.settings.isLocked());
        xg.writeFlagIfTrue("w:viewMergedData", this.settings.isHidden());

        // Values equal to the given default (0 for activeRecord, 2 for checkErrors) are not
        // written.
        xg.writeIntIfChanged("w:activeRecord", this.settings.getMode(), 0);

        xg.writeIntIfChanged("w:checkErrors", this.settings.getLevel(), 2);

        writeOdso();

        xg.endElement();
    }

    private void writeOdso() throws Exception {
        XmlWriter xg = context.getBounds();
        xg.startElement("w:odso");

        Style source = settings.getStyle();

        xg.writeString("w:udl", source.getHint());
        xg.writeString("w:table", source.getAltName());

        writeTableSource(source.getFontName());

        xg.writeIntIfChanged("w:colDelim", source.getSymbol(), 0);

        writeOdsoColumns(source);

        // Field mappings are written after the subclass columns and before the subclass extra
        // part.
        for (HeaderEntry mapping : source.getLanguages()) {
            writeFieldMapData(mapping, xg);
        }

        writeOdsoExtra(source);

        xg.endElement();
    }

    private void writeFieldMapData(HeaderEntry fieldMapData, XmlWriter xg) {
        xg.startElement("w:fieldMapData");
        xg.writeString("w:type", MailMergeValueMapper.fieldSourceName(fieldMapData.getVersion(), !context.isStrict()));
        xg.writeString("w:name", fieldMapData.getScript());
        xg.writeString("w:mappedName", fieldMapData.getLanguage());
        // In strict mode the column is written only for mappings that have a name. Outside strict
        // mode it is always written.
        if (!context.isStrict() || Checks.hasText(fieldMapData.getScript())) {
            xg.writeIntElement("w:column", fieldMapData.getLanguageId());
        }
        xg.writeString("w:lid", LanguageCodes.getName(fieldMapData.getLocaleId(), context.isStrict()));
        xg.writeFlagIfTrue("w:dynamicAddress", fieldMapData.isBidi());
        xg.endElement();
    }
}
