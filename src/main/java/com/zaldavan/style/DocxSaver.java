/*
 * Saves a document as a package, choosing a zip or a flat XML container from the save kind and
 * filling it part by part. save first rejects macros for kinds that cannot hold them. It then
 * writes the main document, app and core properties, custom XML and the document's stored package
 * entries, and after those the content types and, for zip kinds, macro content. The package goes
 * to the output stream directly or, when the settings name an output file, is buffered and passed
 * through DataSpaceReader first. Helper writers call back into this saver for the package, writers
 * for new parts, name counters and custom XML names.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.Cast;
import imaging.Checks;
import imaging.ZipPackage;
import imaging.ContentTypesWriter;
import imaging.CorePropertiesWriter;
import imaging.DataUtil;
import imaging.FlatXmlPackage;
import imaging.KeywordIdMap;
import imaging.MacroContentWriter;
import imaging.ObjectToObjectMap;
import imaging.PackageBase;
import imaging.Part;
import imaging.StringUtils2;

/**
 * Writes the document as a package: kinds 20 to 23 as a ZipPackage, 24 to 27 as a
 * FlatXmlPackage.
 */
class DocxSaver implements DocumentSaver {

    /**
     * Replaced in save according to the kind; every part added by the helpers goes into whichever
     * package is current at that point.
     */
    private PackageBase bodyPart = new ZipPackage();
    /**
     * Maps a key derived from custom XML bytes to the part name given to them, so
     * storeCustomXmlName and lookupCustomXmlName agree on equal data.
     */
    private ObjectToObjectMap customXmlNames = new ObjectToObjectMap();
    /**
     * Per-kind counters for nextNameIndex; a kind absent from the map counts as zero.
     */
    private KeywordIdMap nameCounters = new KeywordIdMap();
    private ImageOptions options;
    /**
     * Created for each save before the main document is written, and finished only after the
     * package has reached the stream.
     */
    private TempFiles writerContext;
    private RelationshipTypes contentTypes;
    private XmlNamespaces relationships;

    @Override
    public Geometry save(ImageOptions options) throws Exception {
        // Stored first because checkMacroFormat, getContentType and every getter below read the
        // kind and the owning document from it.
        this.options = options;

        // Runs before any part is created, so a rejected save throws before anything reaches the
        // stream.
        checkMacroFormat();
        switch (options.getKind()) {
        case 20:
        case 21:
        case 22:
        case 23:
            bodyPart = new ZipPackage();
            break;
        case 24:
        case 25:
        case 26:
        case 27:
            bodyPart = new FlatXmlPackage();
            break;
        default:
            // A document with macros and an unknown kind has already been rejected by
            // checkMacroFormat; a document without macros reaches this branch instead.
            throw new IllegalStateException(StringUtils2.format(
                    "Unexpected SaveFormat value {0}.", new Object[] { Integer.valueOf(options.getKind()) }));
        }

        writerContext = new TempFiles(options);
        writeMainDocument();
        AppPropertiesWriter.writeAppProperties(this);
        writeCoreProperties();
        CustomXmlWriter.write(this);
        // Copies the document's stored entries into the package, starting from those whose parent
        // path is "/"; see addPartsUnder.
        addPartsUnder("/", null);
        // Comes after all parts are added, so the parts it sees include the copied entries.
        ContentTypesWriter.write(bodyPart, isCompatibilityMode());
        // The cast holds because kinds 20 to 23 always create a ZipPackage above.
        if (isZipPackageFormat(options.getKind()))
            MacroContentWriter.write((ZipPackage) bodyPart, isCompatibilityMode());
        SaveOptions dso = Cast.cast(options.kind, SaveOptions.class);
        // With a non-empty output file in the settings, the whole package is first written to
        // memory, passed with that value to DataSpaceReader.createEncryptedDocument, and the
        // resulting document is saved to the stream instead.
        if (dso != null && Checks.hasText(dso.getOutputFile())) {
            ByteBuffer2 bf = new ByteBuffer2();
            bodyPart.write(bf);
            imaging.Document2 encrypted = DataSpaceReader.createEncryptedDocument(bf, dso.getOutputFile());
            encrypted.save(options.stream);
        } else
            bodyPart.write(options.stream);

        // Reached only when every step above succeeds; an exception thrown earlier skips it.
        this.writerContext.finish();

        // The returned Geometry carries the MIME type for the kind; for example kind 25 gives the
        // macro-enabled document type.
        return new Geometry(getContentType());
    }

    /** True for the formats that are written as a zip package. */
    private static boolean isZipPackageFormat(int kind) {
        return kind == 20
                || kind == 21
                || kind == 22
                || kind == 23;
    }

    private void checkMacroFormat() {
        if (!options.owner.hasMacros())
            return;

        // Even kinds 20, 22, 24 and 26 are the macro-free formats and throw; odd kinds 21, 23, 25
        // and 27 accept macros.
        switch (options.getKind()) {
        case 20:
        case 22:
        case 24:
        case 26:
            throw new IllegalStateException(
                    "This document contains macros (VBA project) and you are attempting "
                            + "to save it in a Macro-Free format. Such document will be "
                            + "invalid if created. You need to either save it in a Macro-Enabled "
                            + "format (.DOCM or .DOTM) or remove macros before saving using the "
                            + "Document.RemoveMacros method.");
        case 21:
        case 23:
        case 25:
        case 27:
            return;
        default:
            throw new IllegalStateException("Unexpected save format.");
        }
    }

    private String getContentType() {
        // Zip and flat kinds share a type in pairs four apart: 20 and 24 give the document type,
        // 21 and 25 the macro-enabled document, 22 and 26 the template, 23 and 27 the
        // macro-enabled template.
        switch (options.getKind()) {
        case 20:
        case 24:
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        case 21:
        case 25:
            return "application/vnd.ms-word.document.macroEnabled.12";
        case 22:
        case 26:
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.template";
        case 23:
        case 27:
            return "application/vnd.ms-word.template.macroEnabled.12";
        default:
            throw new IllegalStateException("Unexpected save format.");
        }
    }

    private void writeMainDocument() throws Exception {
        options.normalizeShapes();
        (new MainDocumentWriter(this, writerContext)).write();
    }

    private void writeCoreProperties() throws Exception {
        // Added at the package root with the core-properties relationship type, then filled from
        // the built-in properties, with the revision number passed as its decimal string.
        DmlWriter wr = this.addPackagePart("/docProps/core.xml",
                "application/vnd.openxmlformats-package.core-properties+xml",
                this.getContentTypes().getCoreProperties());
        Builder bi = this.getDocument().getBuiltInProperties();
        CorePropertiesWriter.write(wr, bi.getTitle(), bi.getSubject(), bi
                .getAuthor(), bi.getKeywords(), bi.getComments(), bi
                .getLastModifiedBy(), Integer.toString((bi.getRevisionNumber())), bi
                .getCategory(), bi.getContentStatus(), bi.getCreatedTime(), bi
                .getLastSavedTime(), bi.getLastPrinted());
    }

    /**
     * root is the name the entries were kept under; parent, the part written for it, may be renamed.
     */
    private void addPartsUnder(String root, Part parent) throws Exception {
        // Every call scans the full entry list, keeping only the direct children of root.
        for (PackageEntry e : this.getDocument().getEntries()) {
            if (!StringUtils2.equals(e.getParentPath(), root))
                continue;
            String partName = e.getName();
            // A name already in the package gets "1" inserted before its last dot, so "item.xml"
            // becomes "item1.xml".
            if (bodyPart.getParts().hasPart(partName)) {
                int ci = partName.lastIndexOf(".");
                partName = StringUtils2.insert2(partName, ci, "1");
            }
            // Relationship entries go to the package's root relationships under the possibly
            // renamed name, whatever their parent, and are not recursed into.
            if (e.isRelationship())
                bodyPart.getRootRelationships().addRelationship(e.getTarget(), partName,
                        true);
            else {
                Part folder = bodyPart.addPart(parent, partName, e.getContentType(),
                        e.getTarget());
                folder.setStream(new ByteBuffer2(e.getData()));
                // Depth-first: an entry's children are added before its later siblings.
                this.addPartsUnder(e.getName(), folder);
            }
        }
    }

    /**
     * Created on first use and reused for the rest of this saver's life.
     */
    RelationshipTypes getContentTypes() {
        if (this.contentTypes == null)
            this.contentTypes = new RelationshipTypes(false);
        return this.contentTypes;
    }

    XmlNamespaces getRelationships() {
        if (this.relationships == null)
            this.relationships = new XmlNamespaces(false);
        return this.relationships;
    }

    DmlWriter addPackagePart(String partName, String type,
            String relationshipType) throws Exception {
        // A null parent puts the part at the package root, as the first call of addPartsUnder
        // does.
        Part part = bodyPart.addPart(null, partName, type, relationshipType);
        // The compliance level is resolved from the document's cell context and the save settings
        // on every call, here and in newWriter.
        return new DmlWriter(part, isCompatibilityMode(), CellContext.resolveLevel(this.getDocument().getCellContext(),
                this.getDocumentSettings()));
    }

    /** A writer for a part, with this save's compatibility mode and compliance level. */
    DmlWriter newWriter(Part part) throws Exception {
        return new DmlWriter(part, isCompatibilityMode(), CellContext.resolveLevel(this.getDocument().getCellContext(),
                this.getDocumentSettings()));
    }

    PackageBase getBodyPart() {
        return bodyPart;
    }

    Context getDocument() {
        // Calling this or any getter that reads options before save throws NullPointerException,
        // since options is still null then.
        return this.options.owner;
    }

    /** The main document's styles; the glossary part is written against them too. */
    NodeCollection getStyleSheet() {
        return getDocument().getStyles();
    }

    ImageOptions getSaveOptions() {
        return this.options;
    }

    int getSaveFormat() {
        return this.options.getKind();
    }

    private boolean isCompatibilityMode() {
        return getDocumentSettings().isCompatible();
    }

    int nextNameIndex(String kind) {
        // The first call for a kind returns 1 and the next 2; the counters are never reset, so
        // they carry over between saves on the same instance.
        int last = nameCounters.get(kind);
        if (KeywordIdMap.isMissing(last))
            last = 0;
        ++last;
        nameCounters.put(kind, last);
        return last;
    }

    String lookupCustomXmlName(byte[] data) {
        // Uses the same derived key as storeCustomXmlName, so the bytes given here must match
        // those stored.
        return (String) customXmlNames.get(DataUtil.fromBytes(data));
    }

    void storeCustomXmlName(byte[] data, String name) {
        customXmlNames.add(DataUtil.fromBytes(data), name);
    }

    ChangeListener getListener() {
        return options.owner.getPrintOptions();
    }

    private SaveOptions getDocumentSettings() {
        // Casts the kind field directly, whereas save checks it with Cast.cast before use.
        return (SaveOptions) this.options.kind;
    }
}
