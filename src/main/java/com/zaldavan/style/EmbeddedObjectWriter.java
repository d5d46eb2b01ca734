/*
 * Writes an OLE object from a block into the output package as an object element, followed by a
 * replacement image element. write bumps the context's object count first, so the first object is
 * "Object 1" and its replacement part "ObjectReplacements/Object 1" shares the number. writeObject
 * picks the data source, adds package parts and manifest entries, and sets the per-object fields;
 * the class id is resolved after that, since it may read mediaType.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteEncoder;
import imaging.ByteSink;
import imaging.Document2;
import imaging.ListUtils;
import imaging.OleStorage;
import imaging.StringUtils2;

class EmbeddedObjectWriter
{
    private ExportContext context;
    /**
     * Per-object state, reset at the start of each writeObject call: the saved object part, the
     * href written into the element, and the media type found in an embedded manifest.
     */
    private PackageEntry objectEntry;
    private String objectHref;
    private String mediaType;

    EmbeddedObjectWriter(ExportContext context)
    {
        this.context = context;
    }

    void write(Block block) throws Exception
    {
        this.context.setObjectCount(this.context.getObjectCount() + 1);
        this.writeObject(block);
        this.writeReplacement("draw:image", block);
    }

    private void writeObject(Block block) throws Exception
    {
        OleObject props = block.getOleObject();
        String elementName = "draw:object-ole";

        this.mediaType = null;
        this.objectHref = null;
        this.objectEntry = null;
        if (!props.isLinked())
        {
            String name = StringUtils2.format("Object {0}", this.context.getObjectCount());

            if (props.getStorageInfo() != null)
            {
                Document2 doc = new Document2(props.getStorageInfo().getRootStorage());
                ByteBuffer2 embedded = doc.getRoot().getStream("EmbeddedOdf");

                // With an EmbeddedOdf stream the object is unpacked into separate parts and
                // written as draw:object; otherwise the whole storage is saved as one part and the
                // element stays draw:object-ole.
                if (embedded != null)
                {
                    elementName = "draw:object";
                    this.readEmbeddedManifest(embedded, name);
                }
                else
                {
                    this.objectEntry = new PackageEntry(name);
                    doc.save(this.objectEntry.getContent());
                }
            }
            else if (props.getLinkInfo() != null)
            {
                // Without storage but with link info, the object is converted through OleEmbedder;
                // with neither, the method returns and writes no object element, though write
                // still writes the replacement.
                this.writeNativeObject(block, name);
            }
            else
                return;

            if (this.objectEntry != null)
            {
                // The type depends only on whether link info exists: none gives the OLE object
                // type, present gives application/octet-stream.
                String mimeType = (props.getLinkInfo() == null ? "application/vnd.sun.star.oleobject" : "application/octet-stream");
                ListUtils.addAndGetIndex(this.context.getManifest(), new ManifestEntry(mimeType, name, ""));
                this.context.getStyleManager().getEntries().addPart(this.objectEntry);
                this.objectHref = name;
            }
        }
        else
        {
            // Linked objects add no package parts; the href is the link path resolved against the
            // document's base URI.
            this.objectHref = AttributeUtil.resolveHref(props.getLinkPath(), this.context.getDocument().getBaseUri(), true);
        }

        this.writeObjectElement(elementName, this.objectHref, getObjectClassId(block));
    }

    private void writeNativeObject(Block block, String name) throws Exception
    {
        OleObject props = block.getOleObject();
        OleStorage storage = OleEmbedder.embedOdf(props.getProgId(), props.getLinkInfo().getStream(), true);
        Document2 doc = new Document2(storage);
        this.objectEntry = new PackageEntry(name);
        doc.save(this.objectEntry.getContent());
    }

    /**
     * Walks the embedded package's manifest. Each text/xml part other than the manifest is copied
     * under the prefix: prefix "Object 2" with full-path "content.xml" gives the part "Object
     * 2/content.xml". The root entry, full-path "/" with an OpenDocument media type, sets
     * objectHref to "./Object 2", adds a manifest entry "Object 2/" and records the type.
     */
    private void readEmbeddedManifest(ByteSink input, String prefix) throws Exception
    {
        PackageWriter packageWriter = new PackageWriter(input);
        PackageEntry manifest = packageWriter.getEntries().getPart("/META-INF/manifest.xml");
        SvgPathReader reader = new SvgPathReader(manifest.getContent());

        while (reader.seekElement("manifest"))
        {
            if (!"file-entry".equals(reader.getName()))
                reader.skipElement();

            String type = null;
            String fullPath = null;

            while (reader.hasAttributesExcludingXmlns())
            {
                if ("media-type".equals(reader.getName()))
                    type = reader.getValue();
                else if ("full-path".equals(reader.getName()))
                    fullPath = reader.getValue();
            }

            if ("text/xml".equals(type) && fullPath != null && !fullPath.endsWith("manifest.xml"))
            {
                String entryPath = StringUtils2.format("/{0}", fullPath);
                String entryName = StringUtils2.format("{0}{1}", prefix, entryPath);
                PackageEntry partEntry = packageWriter.getEntries().getPart(entryPath);
                this.context.getStyleManager().getEntries().addPart(new PackageEntry(entryName, partEntry.getContent()));
                ListUtils.addAndGetIndex(this.context.getManifest(), new ManifestEntry(type, entryName, ""));
            }
            else if (type != null && type.startsWith("application/vnd.oasis.opendocument.") && "/".equals(fullPath))
            {
                this.objectHref = StringUtils2.format("./{0}", prefix);
                ListUtils.addAndGetIndex(this.context.getManifest(),
                        new ManifestEntry(type, StringUtils2.format("{0}/", prefix), ""));
                this.mediaType = type;
            }
        }
    }

    private String getObjectClassId(Block block) throws Exception
    {
        // Null when the block has no OLE object; otherwise the id text in upper case.
        return (block.getOleObject() == null ? null : resolveClassId(block.getOleObject()).toString().toUpperCase());
    }

    /**
     * Without storage the id comes from the ProgId alone. With storage, the stored id is used
     * unless it equals nullClsid; then the ProgId is tried, and if that also equals nullClsid, the
     * ProgId mapped from mediaType.
     */
    private ByteEncoder resolveClassId(OleObject props) throws Exception
    {
        if (props.getStorageInfo() == null)
        {
            return (new ByteEncoder(FileType.getClsid(props.getProgId())));
        }

        final String nullClsid = "00000000-0000-0000-0000-000000000000";
        ObjectInfo info = AttributeUtil.readObjectInfo(props.getStorageInfo().getRootStorage());
        ByteEncoder encoder = (info == null ? ByteEncoder.EMPTY : info.getClassId());

        if (nullClsid.equals(encoder.toString()))
        {
            encoder = new ByteEncoder(FileType.getClsid(props.getProgId()));

            if (nullClsid.equals(encoder.toString()))
                encoder = new ByteEncoder(FileType.getClsid(FormatMappings.progIdForMimeType(this.mediaType)));
        }

        return encoder;
    }

    /**
     * Raw image bytes become a package part under ObjectReplacements and set the context's
     * replacement flag; otherwise a valid source URL is linked as draw:image; if neither holds,
     * nothing is written.
     */
    private void writeReplacement(String prefix, Block block) throws Exception
    {
        StringUtil frame = block.getImageData();

        if (frame.hasBytes())
        {
            byte[] bytes = frame.getRawBytes();
            String name = StringUtils2.format("ObjectReplacements/Object {0}", this.context.getObjectCount());
            PackageEntry entry = new PackageEntry(name);
            this.context.getStyleManager().getEntries().addPart(entry);
            entry.getContent().write(bytes, 0, bytes.length);
            this.writeObjectElement(prefix, name, null);
            this.context.setHasReplacement(true);
        }
        else if (frame.isValid())
        {
            this.writeObjectElement("draw:image", AttributeUtil.resolveHref(
                    frame.getSourceUrl(), this.context.getDocument().getBaseUri(), true), null);
        }
    }

    /**
     * Writes xlink attributes as raw text and closes with "/>", so the element never has child
     * content; replacement elements pass a null class id.
     */
    private void writeObjectElement(String element, String href, String classId) throws Exception
    {
        XmlWriter2 writer = this.context.getXmlWriter();
        writer.getNamespacePrefix(element);
        writer.writeRawAttribute("xlink:href", href);
        writer.writeRawAttribute("xlink:type", "simple");
        writer.writeRawAttribute("xlink:show", "embed");
        writer.writeRawAttribute("xlink:actuate", "onLoad");
        writer.writeRawAttribute("draw:class-id", classId);
        writer.writeRaw("/>");
    }

}
