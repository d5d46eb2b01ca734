package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.PackageBase;
import imaging.Part;
import imaging.StringUtils2;

/**
 * Writes back under the main document part the package parts that the document kept from reading
 * (see PackagePartsReader), each with the parts kept under it. The parts kept under the package
 * root are written by DocxSaver.
 */
class PackagePartsWriter {
    /**
     * Only static methods are used; the private constructor keeps the class from being created.
     */
    private PackagePartsWriter() {
    }

    static void write(MainDocumentWriter writer) throws Exception {
        // Kept parts are added first, and the styles, fonts, settings and web settings writers run
        // after them on the same package.
        writeUnder(writer.getPackage(), writer.getDocumentPart(), PackagePartsReader.MAIN_PART, writer.getDocument());
        // The parts of the main document that its body refers to by name: styles, fonts, settings.
        StylesWriter2.writeStyles(writer);
        FontTableWriter3.write(writer);
        SettingsWriter2.write(writer);
        WebSettingsWriter.writeWebSettings(writer, true);
    }

    /**
     * parentPath is the name that the entries were kept under; the part written for it may have
     * another name where its own clashed.
     */
    private static void writeUnder(PackageBase target, Part parent, String parentPath, Context document) throws Exception {
        // Every entry is scanned at each level. Only entries kept under parentPath are written
        // here, and deeper ones are reached by the recursion.
        for (PackageEntry e : document.getEntries()) {
            if (!StringUtils2.equals(e.getParentPath(), parentPath))
                continue;
            // A relationship entry adds only a relationship to the parent. It creates no part and
            // has no children to recurse into.
            if (e.isRelationship()) {
                parent.getRelationships().addRelationship(e.getTarget(), e.getName(), true);
                continue;
            }
            String keptName = e.getName();
            String partName = keptName;
            // On a clash, inserts "1" before the last dot, as DocxSaver does.
            if (target.getParts().hasPart(partName)) {
                int ci = partName.lastIndexOf(".");
                partName = StringUtils2.insert2(partName, ci, "1");
            }
            Part part = target.addPart(parent, partName, e.getContentType(), e.getTarget());
            part.setStream(new ByteBuffer2(e.getData()));
            // Recursion uses the kept name, not the written one, because the children were kept
            // under the name that was read.
            writeUnder(target, part, keptName, document);
        }
    }
}
