package com.zaldavan.style;

/**
 * Gives writers the document resources, page labels, page count and output targets.
 */
interface WriteContext
{
    Document2 getResources();
    String getLabel(int pageNumber);
    XmlWriter getBounds();
    boolean isEmpty();
    void writeLabel(int pageIndex, String text) throws Exception;
    int getPageCount();
    void writeTo(CellRange range) throws Exception;
    void writeContent(PropertyCollection resource, boolean isSpreadsheet) throws Exception;
    /** Whether the WordML 2003 value names are written (form-letters rather than formLetters). */
    boolean isStrict();
    /** Whether the output is DrawingML rather than WordprocessingML. */
    boolean isDrawingMl();
}
