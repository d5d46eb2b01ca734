package com.zaldavan.style;

import imaging.ByteSink;
import imaging.PackageBase;
import imaging.Part;
import imaging.Relationship;
import imaging.StringUtils2;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Keeps the package parts that the DOCX reader does not read itself (task pane add-ins,
 * sensitivity labels and the like) with the document, so that a save writes them back: the
 * parts related from the package root and from the main document part, with every part that they
 * lead to. External relationships of unknown types are kept too.
 */
class PackagePartsReader {
    /**
     * The main document part as the DOCX writer names it; the parts kept under the main part are
     * written back under it.
     */
    static final String MAIN_PART = "/word/document.xml";

    /**
     * The last segment of each relationship type that the reader reads (or that a save writes
     * anew, like signatures and the thumbnail); parts of other types are kept.
     */
    private static final HashSet<String> KNOWN_TYPES = new HashSet<String>(Arrays.asList(new String[] {
        "officeDocument", "core-properties", "extended-properties", "extendedProperties", "custom-properties",
        "customProperties", "thumbnail", "origin", "signature", "styles", "stylesWithEffects", "numbering",
        "settings", "webSettings", "fontTable", "font", "theme", "themeOverride", "footnotes", "endnotes",
        "comments", "commentsExtended", "commentsIds", "commentsExtensible", "people", "header", "footer",
        "glossaryDocument", "attachedTemplate", "transform", "frame", "mailMergeSource",
        "mailMergeHeaderSource", "recipientData", "package", "oleObject", "image", "hyperlink", "customXml",
        "customXmlProps", "keyMapCustomizations", "attachedToolbars", "vbaProject", "vbaProjectSignature",
        "wordVbaData", "chart", "chartUserShapes", "chartStyle", "chartColorStyle", "diagramData",
        "diagramLayout", "diagramQuickStyle", "diagramColors", "diagramDrawing", "control",
        "activeXControlBinary", "subDocument", "video", "audio", "media", "aFChunk", "customData" }));

    private PackagePartsReader() {
    }

    static void read(MainStoryBuilder context, ChangeListener warnings) throws Exception {
        PackageBase source = context.getSourceDocument();
        // Visited names keep a part from being kept twice and stop relationship cycles; the main
        // part is in the set from the start, so a relationship back to it never keeps it as an
        // extra part.
        HashSet<String> visited = new HashSet<String>();
        visited.add(context.getMainPart().getName());
        // Root relationships go first, under "/"; then the main part's go under MAIN_PART,
        // whatever the main part is named in the source.
        keepRelated(context.getRoot(), source, null, "/", false, warnings, visited);
        keepRelated(context.getRoot(), source, context.getMainPart(), MAIN_PART, false, warnings, visited);
    }

    /**
     * Keeps the targets of the relationships of part (the package root where null) under
     * parentPath: those of unknown types, or all of them below a part that is kept already.
     */
    private static void keepRelated(Context document, PackageBase source, Part part, String parentPath,
            boolean keepAll, ChangeListener warnings, HashSet<String> visited) throws Exception {
        Iterable<Relationship> relationships = part == null ? source.getRootRelationships() : part.getRelationships();
        for (Relationship relationship : relationships) {
            String type = relationship.getType();
            // Types are compared by their last path segment, so ".../relationships/styles" gives
            // "styles"; below a kept part, keepAll keeps every type.
            if (!keepAll && KNOWN_TYPES.contains(type.substring(type.lastIndexOf('/') + 1))) {
                continue;
            }
            if (relationship.isExternal()) {
                // An external target is kept as written, with no content type and no data.
                document.getEntries().add(new PackageEntry(parentPath, relationship.getTarget(), null, type, null));
                continue;
            }
            // Targets resolve against the part that holds the relationship, or against the root
            // when there is none.
            String name = PackageBase.resolveUri(part == null ? "/" : part.getName(), relationship.getTarget());
            Part target = source.getPart(name);
            if (target == null) {
                if (warnings != null) {
                    warnings.onChange(new WarningInfo(WarningType.DATA_LOSS, WarningSource.DOCX,
                            StringUtils2.format("The part '{0}' of an unknown relationship is missing and dropped.", new Object[] { name })));
                }
                continue;
            }
            // The visited check comes after the missing-part warning, so a missing part warns once
            // for every reference to it.
            if (!visited.add(name)) {
                continue;
            }
            document.getEntries().add(new PackageEntry(parentPath, name, target.getContentType(), type, readAll(target.getStream())));
            // Everything below a kept part is kept too, whatever its type, under the kept part's
            // name.
            keepRelated(document, source, target, name, true, warnings, visited);
        }
    }

    private static byte[] readAll(ByteSink stream) throws Exception {
        // Reads from the start, whatever the stream's position was.
        stream.setPosition(0L);
        byte[] data = new byte[(int) stream.length()];
        int offset = 0;
        // Reads repeat because one read may return fewer bytes than asked; a count of 0 or less
        // ends the loop.
        while (offset < data.length) {
            int count = stream.read(data, offset, data.length - offset);
            if (count <= 0) {
                break;
            }
            offset += count;
        }
        return data;
    }
}
