package com.zaldavan.style;

import imaging.DateTimeValue;

/**
 * The document's built-in properties (summary and document-summary information), each kept as a
 * document property under its summary name.
 */
public class Builder extends AttributeBase {
    /**
     * The property accessors never touch this field.
     */
    HyperlinkTable hyperlinks;

    void addProperty(String name, Object value) {
        // Passes the value straight to store, without the null check in set.
        store(name, value);
    }

    private Object value(String name) {
        DocumentProperty property = get(name);
        return property != null ? property.getValue() : null;
    }

    private String text(String name) {
        Object value = value(name);
        // A missing property reads as "", never null.
        return value != null ? value.toString() : "";
    }

    private int number(String name) {
        Object value = value(name);
        // A missing or non-numeric value reads as 0; wider numbers are cut by intValue.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** The built-in property, or the property with its default (MIN_VALUE for a date) when the document has none. */
    DocumentProperty getProperty(String name) {
        DocumentProperty property = get(name);
        // The default is a new property on each call and is not stored, so changing it leaves the
        // document as it was.
        return property != null ? property : new DocumentProperty(name, DateTimeValue.MIN_VALUE);
    }

    private DateTimeValue date(String name) {
        DocumentProperty property = get(name);
        // A property that holds something other than a date also reads as MIN_VALUE.
        return property != null && property.getRawValue() instanceof DateTimeValue ? property.getRawDate() : DateTimeValue.MIN_VALUE;
    }

    private void set(String name, Object value) {
        // Null leaves the existing value in place, so setting null never clears a property.
        if (value == null) {
            return;
        }
        store(name, value);
    }

    public int getCount() {
        int count = 0;
        // Counts by walking the properties, so each call costs a full iteration.
        for (DocumentProperty property : this) {
            count++;
        }
        return count;
    }

    public String getTitle() { return text("Title"); }
    public void setTitle(String value) { set("Title", value); }
    public String getSubject() { return text("Subject"); }
    public void setSubject(String value) { set("Subject", value); }
    public String getAuthor() { return text("Author"); }
    public void setAuthor(String value) { set("Author", value); }
    public String getKeywords() { return text("Keywords"); }
    public void setKeywords(String value) { set("Keywords", value); }
    public String getComments() { return text("Comments"); }
    public void setComments(String value) { set("Comments", value); }
    public String getTemplate() { return text("Template"); }
    public void setTemplate(String value) { set("Template", value); }
    /**
     * The stored key is "LastSavedBy", not the method's name; the same holds for CreateTime,
     * Security and NameOfApplication.
     */
    public String getLastModifiedBy() { return text("LastSavedBy"); }
    public void setLastModifiedBy(String value) { set("LastSavedBy", value); }
    public DateTimeValue getLastPrinted() { return date("LastPrinted"); }
    public void setLastPrinted(DateTimeValue value) { set("LastPrinted", value); }
    public DateTimeValue getCreatedTime() { return date("CreateTime"); }
    public void setCreatedTime(DateTimeValue value) { set("CreateTime", value); }
    public DateTimeValue getLastSavedTime() { return date("LastSavedTime"); }
    public void setLastSavedTime(DateTimeValue value) { set("LastSavedTime", value); }
    public int getPages() { return number("Pages"); }
    /**
     * The int is boxed to a non-null Integer, so it is always stored.
     */
    public void setPages(int value) { set("Pages", value); }
    public int getWords() { return number("Words"); }
    public void setWords(int value) { set("Words", value); }
    public int getCharacters() { return number("Characters"); }
    public void setCharacters(int value) { set("Characters", value); }
    public int getDocSecurity() { return number("Security"); }
    public void setDocSecurity(int value) { set("Security", value); }
    public String getApplicationName() { return text("NameOfApplication"); }
    public void setApplicationName(String value) { set("NameOfApplication", value); }
    public int getRevisionNumber() { return number("RevisionNumber"); }
    public void setRevisionNumber(int value) { set("RevisionNumber", value); }
    public int getTotalEditingTime() { return number("TotalEditingTime"); }
    public void setTotalEditingTime(int value) { set("TotalEditingTime", value); }
    public String getCategory() { return text("Category"); }
    public void setCategory(String value) { set("Category", value); }
    /**
     * This class has no setter for Bytes.
     */
    public int getBytes() { return number("Bytes"); }
    public int getLines() { return number("Lines"); }
    public void setLines(int value) { set("Lines", value); }
    public int getParagraphs() { return number("Paragraphs"); }
    public void setParagraphs(int value) { set("Paragraphs", value); }
    public int getRowCount() { return number("RowCount"); }
    public void setRowCount(int value) { set("RowCount", value); }
    /**
     * A missing or differently typed value gives a new empty array, never null.
     */
    public Object[] getHeadingPairs() { Object v = value("HeadingPairs"); return v instanceof Object[] ? (Object[]) v : new Object[0]; }
    public void setHeadingPairs(Object[] value) { set("HeadingPairs", value); }
    public String[] getTitlesOfParts() { Object v = value("TitlesOfParts"); return v instanceof String[] ? (String[]) v : new String[0]; }
    public void setTitlesOfParts(String[] value) { set("TitlesOfParts", value); }
    public String getManager() { return text("Manager"); }
    public void setManager(String value) { set("Manager", value); }
    public String getCompany() { return text("Company"); }
    public void setCompany(String value) { set("Company", value); }
    public int getCharactersWithSpaces() { return number("CharactersWithSpaces"); }
    public void setCharactersWithSpaces(int value) { set("CharactersWithSpaces", value); }
    public int getVersion() { return number("Version"); }
    public void setVersion(int value) { set("Version", value); }
    public String getContentStatus() { return text("ContentStatus"); }
    public String getHyperlinkBase() { return text("HyperlinkBase"); }
    /** The thumbnail picture's bytes, or null when there is none. */
    public byte[] getThumbnail() { Object value = value("Thumbnail"); return value instanceof byte[] ? (byte[]) value : null; }
    public void setThumbnail(byte[] value) { set("Thumbnail", value); }
    public void setHyperlinkBase(String value) { set("HyperlinkBase", value); }

    @Override
    AttributeBase createInstance() {
        // Gives an empty Builder for the base class to fill; no properties are copied here.
        return new Builder();
    }
}
