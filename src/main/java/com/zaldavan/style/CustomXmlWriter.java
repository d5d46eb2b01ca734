package com.zaldavan.style;

import imaging.Part;
import imaging.Relationship;
import imaging.XmlTextWriter;

/**
 * Writes the document's custom XML parts: each data as /customXml/itemN.xml, related from the main
 * document part, with its properties (id and schema references) in itemPropsN.xml. Parts with equal
 * data are written once.
 */
class CustomXmlWriter
{
    static void write(DocxSaver saver) throws Exception
    {
        // With no parts, nothing is written and no relationship is added.
        if (saver.getDocument().getCustomXmlParts().size() == 0)
            return;
        RelationshipTypes types = saver.getContentTypes();
        Relationship officeDocument = saver.getBodyPart().getRootRelationships().getByType(types.getOfficeDocument());
        // Items are related from the main document part, which is found through the officeDocument
        // relationship.
        Part main = saver.getBodyPart().requireRelatedPart(null, officeDocument != null ? officeDocument.getId() : null);
        for (Resource resource : saver.getDocument().getCustomXmlParts())
        {
            String name = saver.lookupCustomXmlName(resource.getData());
            // Data already written under a name gets only a relationship to that item, not a
            // second copy.
            if (name != null)
            {
                main.getRelationships().getRelationshipId(types.getCustomXml(), name, false);
                continue;
            }
            // The item and its properties share the index, so itemN.xml pairs with itemPropsN.xml.
            int index = saver.nextNameIndex(types.getCustomXml());
            Part item = saver.getBodyPart().addPart(main, "../customXml/item" + index + ".xml", "application/xml", types.getCustomXml());
            item.getStream().write(resource.getData(), 0, resource.getData().length);
            Part properties = saver.getBodyPart().addPart(item, "itemProps" + index + ".xml",
                    "application/vnd.openxmlformats-officedocument.customXmlProperties+xml", types.getCustomXmlProps());
            CustomXmlItemSerializer.writeItem(resource, new XmlTextWriter(properties.getStream(), false));
            // The name is stored after writing, so later parts with equal data reuse this item.
            saver.storeCustomXmlName(resource.getData(), item.getName());
        }
    }
}
