/*
 * Writes mail merge settings as WordML by overriding the output hooks of MailMergeWriter; each
 * hook writes through an XmlWriter taken from the context. writeMailMerge stores that writer and
 * then calls the base method, which calls the hooks, so a hook used before writeMailMerge finds
 * writer null.
 */
package com.zaldavan.style;

import imaging.ByteCodec;

class MailMergeWriter2 extends MailMergeWriter {
    private XmlWriter writer;

    void writeMailMerge(MailMergeOptions config, TrackedChange ctx) throws Exception {
        // The writer must be set before delegating, because the overridden hooks used by the base
        // method read it.
        this.writer = ctx.getWriter();
        // The cast to WriteContext selects the base overload, not this method, so the call does
        // not recurse.
        writeMailMerge(config, (WriteContext) ctx);
    }

    @Override
    protected void writeHeaderSource(String v) {
        writer.writeString("w:dataSource", v);
    }

    @Override
    protected void writeFilter(String v) {
        writer.writeString("w:headerSource", v);
    }

    @Override
    protected void writeTableSource(String v) {
        writer.writeString("w:src", v);
    }

    @Override
    protected void writeOdsoColumns(Style s) {
        writer.writeString("w:jdsoType", MailMergeValueMapper.dataTypeName(s.getCharset(), false));
        // w:fHdr is written as 1 only when the style is visible and is left out otherwise.
        if (s.isVisible()) {
            writer.writeInt("w:fHdr", 1);
        }
    }

    @Override
    protected void writeOdsoExtra(Style s) {
        for (BinaryOption record : s.getBinaries()) {
            writer.startElement("w:recipientData");
            // Each record becomes one w:recipientData; w:active 0 appears only for disabled
            // records, and column and hash are left out when 0.
            if (!record.isEnabled()) {
                writer.writeInt("w:active", 0);
            }
            writer.writeIntIfChanged("w:column", record.getKind(), 0);
            writer.writeIntIfChanged("w:hash", record.getSize(), 0);
            byte[] uniqueTag = record.getData();
            if (uniqueTag != null) {
                // The tag bytes are decoded as Unicode text; a null array writes no w:uniqueTag.
                writer.writeString("w:uniqueTag", ByteCodec.getUnicode().decode(uniqueTag));
            }
            writer.endElement();
        }
    }
}
