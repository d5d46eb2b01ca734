/*
 * Imports ODF image and embedded-object elements into a Block. Attributes are read first: the href
 * either records an external link or pulls the referenced bytes out of the package, and an
 * embedded object is parsed into an OLE part that yields a class id. That id, or the class-id
 * attribute, then decides the OLE program id. Children are scanned next, and the block is appended
 * to the parent unless it is already one of its children. Package bytes are shared through a
 * content-keyed cache in the context settings.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteBuffer2;
import imaging.ByteEncoder;
import imaging.ByteSink;
import imaging.Checks;
import imaging.DataUtil;
import imaging.Document2;
import imaging.ObjectToObjectMap;
import imaging.StringUtils2;

class ImageReader2 {

    static void read(OdfImportContext context, BookmarkSource parent, Block block) throws Exception {
        context.setElementName((String)null);
        String objectType = context.getXmlReader().getName();
        readImageAttributes(context, block, objectType);
        readImageChildren(context, block, objectType);
        // Appends only when the parent does not already list the block among its children.
        if (parent == null || parent.getChildNodes().indexOf(block) < 0)
            context.appendContent(parent, block);
    }

    static void readImageAttributes(OdfImportContext context, Block block, String objectType) throws Exception {
        SvgPathReader reader = context.getXmlReader();
        String classId = null;
        String href = null;
        // The cases are positions in IMAGE_ATTRIBUTES: 0 is href, 1 is class-id, and 2 to 10 are
        // known names reported as unsupported.
        while (reader.hasAttributesExcludingXmlns())
            switch (IMAGE_ATTRIBUTES.indexOf(reader.getName())) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    context.reportUnsupportedToken(256, false, objectType);
                    break;

                case 1:
                    classId = reader.getValue();
                    break;

                case 0:
                    href = readImageHref(context, block, objectType);
                    break;

                default:
                    context.reportUnexpectedTag(objectType, reader.getName());
                    break;
            }
        // Runs after all attributes are read, so class-id is available whatever its order relative
        // to href.
        linkObjectIdentifier(block, objectType, href, classId);
    }

    private static String readImageHref(OdfImportContext context, Block block, String objectType) throws Exception {
        String value = context.getXmlReader().getValue();
        String objectId = null;
        // External links are only stored as paths. Only relative references read bytes from the
        // package, and only the embedded-object branch returns an id.
        if (value.startsWith("http:") || value.startsWith("https:") || value.startsWith("file:")) {
            if ("object-ole".equals(objectType) || "object".equals(objectType))
                block.getOleObject().setLinkPath(AttributeUtil.resolveLink(value));
            if (objectType.endsWith("image"))
                block.getImageData().setSourcePath(AttributeUtil.resolveLink(value));
        } else
        if ("object-ole".equals(objectType) || "object".equals(objectType)) {
            objectId = readEmbeddedObject(context, value, block);
        } else {
            if (objectType.endsWith("image")) {
                byte bytes[] = readImageBytes(context);
                if (bytes != null)
                    block.getImageData().setBytes(bytes);
            }
        }
        return objectId;
    }

    private static void linkObjectIdentifier(Block block, String objectType, String objectId, String classId) {
        // Skips blocks with no OLE object, blocks that already have a program id (such as one set
        // by readEmbeddedObject), and anything that is not an object element.
        if (isObjectSkipped(block, objectType))
            return;
        // an all-zero id from the embedded object falls back to the class-id attribute
        String identifier = Checks.hasText(objectId) && !"00000000-0000-0000-0000-000000000000".equals(objectId) ? objectId : classId;
        if (Checks.hasText(identifier))
            block.getOleObject().setProgId(FormatMappings.progIdForName(identifier));
    }

    private static boolean isObjectSkipped(Block block, String objectType) {
        return block.getOleObject() == null || Checks.hasText(block.getOleObject().getProgId()) || (!"object-ole".equals(objectType) && !"object".equals(objectType));
    }

    /**
     * Without package bytes, the href is kept as a source path and null is returned. Otherwise the
     * bytes are parsed as a Document2 whose root supplies the object info and the embedded part,
     * and the class UUID string is returned for linkObjectIdentifier.
     */
    private static String readEmbeddedObject(OdfImportContext context, String href, Block block) throws Exception {
        byte bytes[] = readImageBytes(context);
        if (bytes == null) {
            block.getImageData().setSourcePath(AttributeUtil.resolveLink(href));
            return null;
        }
        ByteBuffer2 buffer = new ByteBuffer2(bytes);
        Document2 document = new Document2(buffer);
        ObjectInfo objectInfo = AttributeUtil.readObjectInfo(document.getRoot());
        OleObject oleObject = block.getOleObject();
        oleObject.setEmbeddedObject(createEmbeddedPart(context, objectInfo, document, href));
        if (objectInfo != null && Checks.hasText(objectInfo.getProgId()))
            oleObject.setProgId(objectInfo.getProgId());
        return oleObject.getClassUuid().toString();
    }

    private static IndexedName createEmbeddedPart(OdfImportContext context, ObjectInfo objectInfo, Document2 document, String href) throws Exception {
        // Only an application/octet-stream entry can become an ActiveXXmlPart. A program id ending
        // in ".12" picks its own MIME type, otherwise the class id picks one, and when the result
        // differs from the OLE object type the root's "Package" entry becomes the part. Every
        // other case, including missing object info, wraps the root in an OleEmbeddingHandler.
        if ("application/octet-stream".equals(AttributeUtil.readMediaType(context, href))) {
            String mimeType = "application/vnd.openxmlformats-officedocument.oleObject";
            if (objectInfo != null)
                if (Checks.hasText(objectInfo.getProgId()) && objectInfo.getProgId().endsWith(".12"))
                    mimeType = FormatMappings.officeMimeType(objectInfo.getProgId());
                else
                    mimeType = FormatMappings.officeMimeTypeUpper(objectInfo.getClassId().toString());
            if (!"application/vnd.openxmlformats-officedocument.oleObject".equals(mimeType))
                return new ActiveXXmlPart((ByteSink)document.getRoot().get((Object) "Package"), mimeType);
        }
        return new OleEmbeddingHandler(document.getRoot());
    }

    private static void readImageChildren(OdfImportContext context, Block block, String objectType) {
        SvgPathReader reader = context.getXmlReader();
        // Descriptions go into the block's attributes. Children named binary-data, list or p are
        // reported as unsupported, and any other child is skipped.
        while (reader.seekElement(objectType)) 
            if (!context.importDescription(block.getAttributes())) {
                String name = reader.getName();
                if ("binary-data".equals(name) || "list".equals(name) || "p".equals(name))
                    context.reportUnsupportedToken(1, true, "draw:image");
                else
                    reader.skipElement();
            }
    }

    private static byte[] readImageBytes(OdfImportContext context) throws Exception {
        // Must be called while the reader is on the href attribute. Every "./" is removed and a
        // slash is prefixed, so "./Pictures/a.png" becomes "/Pictures/a.png"; a missing entry
        // yields null.
        String path = context.getXmlReader().getValue().replace("./", "");
        String href = StringUtils2.format("/{0}", new Object[] {
            path
        });
        PackageEntry entry = context.getZipPackage().getEntry(href);
        if (entry == null)
            return null;
        byte bytes[] = entry.getContent().toArray();
        // The cache is keyed by content, so identical images return the first array stored and
        // share it.
        ByteEncoder key = DataUtil.fromBytes(bytes);
        ObjectToObjectMap cache = context.getSettings();
        byte cached[] = (byte[])cache.get(key);
        if (cached == null) {
            cached = bytes;
            cache.add(key, cached);
        }
        return cached;
    }

    /**
     * Positions in this list are the switch cases in readImageAttributes.
     */
    private static final AttributeIndex IMAGE_ATTRIBUTES = new AttributeIndex(new String[] {
        "href", "class-id", "filter-name", "actuate", "show", "type", "id", "level", "opacity", "position", 
        "repeat"
    });

}
