package com.zaldavan.style;

/**
 * What a reader of one document part needs: the owner document, the XML reader, the package's
 * parts and binaries, and the shapes and fonts registered while reading.
 */
interface DocPartContext {
    boolean getDirty();

    void setDirty(boolean dirty);

    Document2 getOwner();

    XmlReader getReader();

    IndexedName findPart(String objectId);

    byte[] loadBinary(String fileName);

    String getText(String id);

    boolean hasRelation(String id);

    void addRelation(Container element);

    void putRelation(String id, Container element);

    Container getRelation(String id);

    void clearRelations();

    void removeRelation(Container element);

    void putFont(String key, PropertyMap properties);

    PropertyMap getFont(String key);
}
