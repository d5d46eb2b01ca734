/*
 * Moves custom XML data stores between a document's storage tree and a ResourceList.
 * readDataStores turns each child storage of the root's data store storage into one Resource. It
 * takes the raw bytes from the Item stream, and the id and schema refs from the Properties stream
 * through CustomXmlItemSerializer.readItem. writeDataStores builds the reverse layout, with one
 * child storage per resource in list order.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.Document2;
import imaging.OleStorage;
import imaging.StringUtils2;
import imaging.XmlTextWriter;

import java.util.Map;

class CustomXmlStore
{
    /**
     * Indices 0 and 1 are the case labels in readDataStores; any other stream name in an item
     * storage is ignored.
     */
    private static final AttributeIndex itemKeys = new AttributeIndex("Item", "Properties");

    static void readDataStores(Document2 document, ResourceList resources, ChangeListener listener) throws Exception
    {
        Iterable iterable = document.getRoot().getStorage("MsoDataStore");
        // A document without the data store storage adds nothing to the list.
        if (iterable == null)
            return;
        for (Map.Entry entry : (Iterable<Map.Entry>)iterable)
        {
            Resource resource = new Resource();
            for (Map.Entry entry1 : (Iterable<Map.Entry>)(OleStorage)entry.getValue())
            {
                switch (itemKeys.indexOf((String)entry1.getKey()))
                {
                    case 0: // Item
                    {
                        resource.setData(Checks.readAllBytes((ByteSink)entry1.getValue()));
                        break;
                    }
                    case 1: // Properties
                    {
                        CustomXmlItemSerializer.readItem((ByteSink)entry1.getValue(), resource, listener);
                        break;
                    }
                }
            }
            // A resource is added for every child storage, even one that holds neither stream.
            resources.add(resource);
        }
    }

    /** Serializes data store items into a storage.
     */
    static OleStorage writeDataStores(ResourceList resources) throws Exception
    {
        // An empty list yields null, not an empty storage.
        if (resources.size() == 0)
            return null;
        OleStorage storage = new OleStorage();
        for (int i=0; i<resources.size(); i++)
        {
            Resource resource = resources.get(i);
            OleStorage itemStorage = new OleStorage();
            itemStorage.addStream("Item", new ByteBuffer2(resource.getData()));
            ByteBuffer2 properties = new ByteBuffer2();
            CustomXmlItemSerializer.writeItem(resource, new XmlTextWriter(properties, ByteCodec.getUtf8(), false));
            itemStorage.put("Properties", properties);
            storage.addStorage(StringUtils2.format("", i), itemStorage);
        }
        return storage;
    }
}
