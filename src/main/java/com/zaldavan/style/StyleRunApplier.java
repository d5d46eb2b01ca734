/*
 * Fills the OLE writer's current hyperlink from the smart tag record at the given index. The tag
 * and URI come from the record's header entry. When there is no record, the hyperlink is left
 * untouched.
 */
package com.zaldavan.style;

class StyleRunApplier extends LoopVisitor {
    @Override
    protected void processItem(DocumentConverter converter, int index) {
        SmartTagTable table = converter.getSmartTagTable();
        PairTable record = table.smartTagRecord(index);
        if (record != null) {
            ListUtil hyperlink = converter.getOleWriter().getHyperlink();
            ResourceEntry entry = table.entryAt(record.header);
            hyperlink.setElement(entry.tag);
            hyperlink.setUri(entry.uri);

            // firstValues and secondValues are parallel arrays of string indexes, and each pair
            // becomes one attribute with an empty namespace.
            for(int i = 0; i < record.firstValues.length; ++i) {
                String name = table.stringAt(record.firstValues[i]);
                String value = table.stringAt(record.secondValues[i]);
                hyperlink.getProperties().add(new XmlAttribute(name, "", value));
            }
        }

    }
}
