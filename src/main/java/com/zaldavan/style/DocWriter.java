package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.DictStore;

/**
 * Stand-in for the binary DOC/DOT writer, the document visitor that walks the nodes and hands
 * shapes to ShapeWriter2, which this tree does not hold: it only declares what ShapeWriter2 asks
 * of that writer. No class implements it, as Format10Writer refuses saving in these formats, so
 * no document is ever written through it.
 */
abstract class DocWriter extends ElementVisitor {
    /** The run token of a plain special character: no flags, no picture offset. */
    static final CharToken DEFAULT_TOKEN = new CharToken();

    /**
     * Through ElementVisitor the writer is called with visit and leave as it walks the nodes.
     */
    abstract Context getDocument();

    abstract DocumentData getDocumentData();

    abstract BinaryWriter getWriter();

    abstract int getSubdocumentType();

    abstract void setSegmentType(int segmentType);

    abstract int addTextbox(TableDimensions textbox);

    abstract void addTextboxInfo(TextboxInfo info);

    abstract void addShapeNode(ShapeRecord2 record);

    abstract void warn(String message);

    abstract void openDocument(Document3 paragraph) throws Exception;

    abstract void closeDocument(Document3 paragraph) throws Exception;

    abstract void endSection() throws Exception;

    abstract boolean isFieldOpen();

    abstract void beginField(int fieldType, BorderProperties properties) throws Exception;

    abstract void writeFieldText(String text, BorderProperties properties) throws Exception;

    abstract void writeFieldSeparator(BorderProperties properties) throws Exception;

    abstract void setFieldArgument(BorderProperties properties, int argument);

    abstract void endField(int fieldType, BorderProperties properties, boolean hasSeparator) throws Exception;

    abstract void writeToken(String text, BorderProperties properties, CharToken token) throws Exception;

    /**
     * Callers with no flags or picture offset pass DEFAULT_TOKEN; it is one shared instance, so
     * writers must not change it.
     */
    abstract void writeSpecialChar(String text, BorderProperties properties, CharToken token) throws Exception;

    /** What the writer keeps of the document being written: its shapes by shape id. */
    static class DocumentData {
        /**
         * The store is final: shapes are added to it but it is never replaced.
         */
        final DictStore shapeMap = new DictStore();
    }
}
