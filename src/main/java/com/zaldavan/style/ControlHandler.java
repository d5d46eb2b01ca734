package com.zaldavan.style;

import imaging.DictStore;
import imaging.NumberFormat2;
import imaging.XmlStreamReader;

/**
 * Reads the tracked-changes element: each changed-region is kept in the active styles under its id
 * (an insertion, a deletion with its deleted content, or a format change). Runs read while an
 * insertion is open are marked with it.
 */
class ControlHandler {
    static void process(OdfImportContext context) throws Exception {
        XmlStreamReader reader = context.getXmlReader();
        while (reader.seekElement("tracked-changes")) {
            // Only changed-region children are kept. Anything else is skipped whole, so the next
            // seek stays at this level.
            if (!"changed-region".equals(reader.getName())) {
                reader.skipElement();
                continue;
            }
            String id = reader.getAttributeValue("id", null);
            ChartTarget change = readRegion(context);
            // A region without an id, or without a recognised change element, is dropped and never
            // stored.
            if (id == null || change == null)
                continue;
            NamedReference reference = new NamedReference();
            reference.setName(id);
            reference.setTarget(change);
            context.getActiveStyles().put(id, reference);
        }
    }

    private static ChartTarget readRegion(OdfImportContext context) throws Exception {
        XmlStreamReader reader = context.getXmlReader();
        ChartTarget change = null;
        // If a region holds several change elements, each is read but only the last one is
        // returned.
        while (reader.seekElement("changed-region")) {
            String name = reader.getName();
            if ("insertion".equals(name))
                change = new DefaultLineStyle();
            else if ("deletion".equals(name))
                change = new ElementList5();
            else if ("format-change".equals(name))
                change = new ChartTarget();
            else {
                reader.skipElement();
                continue;
            }
            readChange(context, name, change);
        }
        return change;
    }

    private static void readChange(OdfImportContext context, String name, ChartTarget change) throws Exception {
        XmlStreamReader reader = context.getXmlReader();
        ChangeMetadata metadata = new ChangeMetadata();
        // The metadata is attached before it is read, so a change without change-info still
        // carries an empty metadata.
        change.setChange(metadata);
        RangeHolder deleted = null;
        while (reader.seekElement(name)) {
            if ("change-info".equals(reader.getName())) {
                readInfo(reader, metadata);
            } else if (change instanceof ElementList5) {
                // the deleted paragraphs, lists and tables
                if (deleted == null) {
                    deleted = new RangeHolder(context.getDocument());
                    ((ElementList5) change).getItems().add(deleted);
                }
                // Elements the body dispatcher does not convert are skipped, so the reader moves
                // past them.
                if (!BodyContentDispatcher.convertElement(context, deleted, null, name))
                    reader.skipElement();
            } else {
                reader.skipElement();
            }
        }
    }

    private static void readInfo(XmlStreamReader reader, ChangeMetadata metadata) {
        while (reader.seekElement("change-info")) {
            if ("creator".equals(reader.getName()))
                metadata.setAuthor(reader.getText());
            else if ("date".equals(reader.getName()))
                metadata.setDate(NumberFormat2.parseDate(reader.getText()));
            else
                reader.skipElement();
        }
    }

    /**
     * Marks a new run as inserted by the innermost insertion that is open (change-start read,
     * change-end not yet).
     */
    static void register(OdfImportContext context, Element2 run) {
        DictStore open = context.getColorTable();
        // With no insertion open, the run is left unmarked.
        if (open.size() == 0)
            return;
        // The last entry of the open list is the innermost insertion. Its target must carry change
        // metadata.
        ChangeMetadata metadata = ((NamedReference) open.getAt(open.size() - 1)).getTarget().getChange();
        run.getAttributes().apply(new IndexedClone(0, metadata.getAuthor(), metadata.getDate()));
    }
}
