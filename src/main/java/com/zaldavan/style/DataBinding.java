/*
 * Describes how a content control is bound to XML data: a store item id picks the XML source, and
 * an XPath with optional namespace prefix mappings selects nodes in it. resolveNodes returns null
 * when no store item id is set, and otherwise delegates to resolveNodesWithFallback. That method
 * chooses among three sources: the options' own bytes for the default store id, the custom XML
 * part with the matching id, or, when no part has that id, the first part whose data yields at
 * least one node. Parse or selection errors are logged and produce an empty list instead of an
 * exception.
 */
package com.zaldavan.style;

import java.util.ArrayList;

import org.w3c.dom.Document;

import imaging.Checks;
import imaging.ByteBuffer2;
import imaging.StringUtils2;
import imaging.XmlStreamReader;
import imaging.XmlUtil;

class DataBinding implements Cloneable
{
    DataBinding(String prefixMappings, String xpath, String storeItemId, String fallbackXpath)
    {
        mPrefixMappings = prefixMappings;
        mXpath = xpath;
        mStoreItemId = storeItemId;
        mFallbackXpath = fallbackXpath;
    }

    DataBinding(String xpath, String storeItemId, String fallbackXpath)
    {
        this("", xpath, storeItemId, fallbackXpath);
    }

    DataBinding copy()
    {
        return (DataBinding)copyObject();
    }

    java.util.List resolveNodes(ImageOptions options) throws Exception
    {
        // Callers must tell this null apart from an empty list, which means the XPath matched
        // nothing.
        if (!Checks.hasText(getStoreItemId()))
            return null;

        return resolveNodesWithFallback(options);
    }

    java.util.List resolveNodesWithFallback(ImageOptions options) throws Exception
    {
        java.util.List nodes = new ArrayList();

        if (isDefaultStoreId())
        {
            nodes = selectNodes(options.toBytes());
        }
        else
        {
            // When no part carries this id, the parts are tried in iteration order and the first
            // non-empty result wins. If none matches, or there are no parts, an empty list comes
            // back.
            if (options.owner.getCustomXmlParts().findById(getStoreItemId()) == null)
            {
                java.util.Iterator resource = options.owner.getCustomXmlParts().iterator();
                while (resource.hasNext()) {
                    Resource entry = (Resource)resource.next();
                    nodes = selectNodes(entry.getData());
                    if (nodes.size() > 0)
                        break;

                }

            }
            else
            {
                nodes = selectNodes(options.owner.getCustomXmlParts().findById(getStoreItemId()).getData());
            }
        }

        return nodes;
    }

    boolean isDefaultStoreId()
    {
        return "{6C3C8BC8-F283-45AE-878A-BAB7291924A1}".equals(getStoreItemId());
    }

    private java.util.List selectNodes(byte[] data) throws Exception
    {
        java.util.List nodes = new ArrayList();

        try {
            Document document = XmlUtil.parseDocument(new ByteBuffer2(data), true);

            // Selection starts at the document element. If a relative XPath such as "a/b" finds
            // nothing, it is retried as "/a/b", which then must name the root element first.
            nodes = XmlUtil.selectNodes(document.getDocumentElement(), getXpath(), buildPrefixMap());

            //if node is not found, retry with xpath relative to root
            if (nodes.size() == 0 && !getXpath().startsWith("/"))
                nodes = XmlUtil.selectNodes(document.getDocumentElement(), StringUtils2.format("/{0}", new Object[]{getXpath()}), buildPrefixMap());
        }
        catch (Exception ex)
        {
            // A failure only gets logged. nodes is still the empty list at that point (the initial
            // one, or the empty first result before the retry), so the method returns no matches.
            imaging.ErrorLog.logError(String.valueOf(ex.getMessage()));
        }

        return nodes;
    }

    /**
     * Returns null when no mappings are set, so the XPath runs without a prefix map.
     */
    private java.util.HashMap buildPrefixMap()
    {
        if (!Checks.hasText(getPrefixMappings()))
            return null;

        // The mappings are expected to be attribute text (name='value' pairs). Wrapping them in a
        // dummy map element lets the XML reader parse them as that element's attributes.
        XmlStreamReader reader = new XmlStreamReader("<?xml version='1.0' encoding='utf-8' standalone='yes'?><map " + getPrefixMappings() + "/>", null);

        java.util.HashMap namespaces = new java.util.HashMap();
        // Moves the reader onto the map element so that its attributes can be read. Each
        // attribute's name and value then become one map entry.
        reader.hasNext();

        while (reader.hasAttributes(false))
            namespaces.put(reader.getName(), reader.getValue());

        return namespaces;
    }

    boolean hasXpath()
    {
        return Checks.hasText(getXpath());
    }

    String getPrefixMappings()
    {
        return mPrefixMappings;
    }

    String getXpath()
    {
        return mXpath;
    }

    void setXpath(String value)
    {
        mXpath = value;
    }

    String getStoreItemId()
    {
        return mStoreItemId;
    }

    /**
     * Returns the fourth constructor argument.
     */
    String getNamespace()
    {
        return mFallbackXpath;
    }

    /**
     * A shallow clone is enough here: the fields are immutable strings, so setXpath on a copy
     * reassigns only the copy's field and leaves the original binding unchanged.
     */
    protected Object copyObject()
    {
        // Supports "cloning" of this object.
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException ce)
        {
            throw new IllegalStateException(ce);
        }
    }

    private String mXpath;
    private String mFallbackXpath;
    private String mPrefixMappings;
    private String mStoreItemId;
}
