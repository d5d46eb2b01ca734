/*
 * Exposes an OLE object's settings (prog id, link path, icon file, flags, source sizes and the
 * embedded payload) as typed accessors over one integer-keyed item list, reading through
 * getProperty and writing through setProperty. Saving works only for embedded objects: writeTo
 * renders into a memory buffer and copies it out, while saveToFile writes straight to a file sink,
 * and both go through saveToStream. The payload's type, OleEmbeddingHandler or ActiveXXmlPart,
 * decides where the class id and storage streams come from. The compound-object header and the
 * object package are built on first use and then kept in fields.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.ByteBuffer2;
import imaging.ByteEncoder;
import imaging.ByteSink;
import imaging.Cast;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.FileUtils2;
import imaging.StreamUtils;
import imaging.StringUtils2;
import java.io.OutputStream;
import java.util.UUID;

public class OleObject
{
    private ItemList storage;
    private CompObjHeader compObjHeader;
    private ObjectPackage objectPackage;

    /**
     * Keeps the given item list itself, so property changes made here are visible to anyone else
     * holding it.
     */
    OleObject(ItemList item)
    {
        storage = item;
    }

    public void writeTo(OutputStream output) throws Exception
    {
        // The whole output is buffered first, so nothing reaches output if saveToStream throws
        // partway.
        ByteBuffer2 ms = new ByteBuffer2();
        saveToStream(ms);
        // Rewinds to the start so the copy covers everything saveToStream wrote.
        ms.setPosition(0L);
        StreamUtils.copyFromSource(ms, output);
    }

    void saveToStream(ByteSink stream) throws Exception
    {
        // The argument check comes before the link check, so a null stream on a linked object
        // reports IllegalArgumentException.
        if (stream == null)
            throw new IllegalArgumentException("stream");
        // isLinked also counts a link path taken from the object package, so such objects are
        // refused here even when key 4114 is empty.
        if (isLinked())
            throw new IllegalStateException("This OLE object is linked, and cannot be saved. Only embedded OLE objects can be saved.");
        getEmbeddedObject().writeEntry(stream, getProgId());
    }

    public void saveToFile(String fileName) throws Exception
    {
        // The finally block closes the sink whether or not saving throws; the null test covers
        // open returning null.
        ByteSink fs = FileUtils2.open(fileName);
        try
        {
            saveToStream(fs);
        }
        finally
        {
            if (fs != null)
                fs.close();
        }
    }

    public String getFilePath() throws Exception
    {
        // Objects whose embedded flag is false always get the empty string.
        if (isEmbedded())
        {
            // A header name is preferred; getCompObjHeader already returns null for an invalid
            // header.
            if (getCompObjHeader() != null && getCompObjHeader().isValid() && getCompObjHeader().getName() != null)
                return getCompObjHeader().getName();
            // Falls back to the handler's path only when the payload is an OleEmbeddingHandler
            // that reports isPresent.
            OleEmbeddingHandler oleStore = Cast.cast(getEmbeddedObject(), OleEmbeddingHandler.class);
            if (oleStore != null && oleStore.isPresent())
                return oleStore.getPath();
        }
        return "";
    }

    public String getProgIdName() throws Exception
    {
        // The payload maps the prog id to a name; with no payload the result is the empty string.
        return getEmbeddedObject() != null ? getEmbeddedObject().mapValue(getProgId()) : "";
    }

    ByteBuffer2 getStreamEntry(String streamName) throws Exception
    {
        // Only an OleEmbeddingHandler payload has a root storage to search; any other payload, or
        // none, yields null.
        if (getStorageInfo() != null)
            return getStorageInfo().getRootStorage().getStream(streamName);
        return null;
    }

    public byte[] getStreamBytes(String streamName) throws Exception
    {
        ByteBuffer2 ms = getStreamEntry(streamName);
        return ms.toArray();
    }

    /**
     * A link path with no payload behind it counts as broken.
     */
    boolean isBrokenLink() throws Exception
    {
        return isLinked() && getEmbeddedObject() == null;
    }

    public String getProgId()
    {
        return (String) getProperty(4113);
    }

    public void setProgId(String value)
    {
        Checks.checkNotNull(value, "value");
        setProperty(4113, value);
    }

    /**
     * True when getLinkPath returns text, whether that text came from key 4114 or from the package
     * fallback.
     */
    public boolean isLinked() throws Exception
    {
        return Checks.hasText(getLinkPath());
    }

    public String getLinkPath() throws Exception
    {
        String path = (String) getProperty(4114);
        // The package exists only for the default file type's prog id, so other objects never get
        // this fallback; the package is cached, so the second call reuses the first.
        if (!Checks.hasText(path) && getOrCreatePackage() != null && getOrCreatePackage().isValid())
            path = getOrCreatePackage().linkPath;
        return path;
    }

    public void setLinkPath(String value)
    {
        Checks.checkNotNull(value, "value");
        setProperty(4114, value);
    }

    public String getIconFile()
    {
        return (String) getProperty(4115);
    }

    public void setIconFile(String value)
    {
        Checks.checkNotNull(value, "value");
        setProperty(4115, value);
    }

    public boolean isUpdateAutomatically()
    {
        // The item list must hold a Boolean under this key; unboxing a null throws
        // NullPointerException, as in the other flag and size getters.
        return (Boolean) getProperty(4116);
    }

    public void setUpdateAutomatically(boolean value)
    {
        setProperty(4116, value);
    }

    public boolean isEmbedded()
    {
        return (Boolean) getProperty(826);
    }

    void setEmbedded(boolean value)
    {
        setProperty(826, value);
    }

    public boolean isLocked()
    {
        return (Boolean) getProperty(4117);
    }

    public void setLocked(boolean value)
    {
        setProperty(4117, value);
    }

    ByteEncoder getClassIdentifier()
    {
        // A storage payload takes precedence over an ActiveX part; with neither, ByteEncoder.EMPTY
        // is returned.
        if (getStorageInfo() != null)
            return getStorageInfo().getRootStorage().getClsid();
        else if (getLinkInfo() != null)
            return getLinkInfo().getClassId();
        else
            return ByteEncoder.EMPTY;
    }

    public UUID getClassUuid()
    {
        ByteEncoder id = getClassIdentifier();
        return ByteEncoder.toUuid(id);
    }

    /**
     * The package is built only for the default file type's ProgId and only once; for other
     * ProgIds this stays null. It assumes the embedded object is an OleEmbeddingHandler.
     */
    ObjectPackage getOrCreatePackage() throws Exception
    {
        // Runs at most once while the prog id matches; with a non-matching prog id the field stays
        // null and this test repeats on every call.
        if (objectPackage == null && StringUtils2.equals(getProgId(), FileType.getDefault().progId))
        {
            objectPackage = new ObjectPackage();
            // Reads the native-data record from the payload's root storage.
            Ole10NativeData stream = Ole10NativeData.fromStorage(((OleEmbeddingHandler) getEmbeddedObject()).getRootStorage());
            // With no native data the package stays empty but is still cached, so it is not loaded
            // again later.
            if (stream != null)
            {
                ByteBuffer2 ms = new ByteBuffer2(stream.getData());
                // Strings in the native data are decoded as UTF-8.
                objectPackage.load(new BinaryReader(ms, ByteCodec.getUtf8()));
            }
        }
        return objectPackage;
    }

    IndexedName getEmbeddedObject()
    {
        return (IndexedName) getProperty(4112);
    }

    void setEmbeddedObject(IndexedName value)
    {
        if (value == null)
            throw new IllegalArgumentException("value");
        setProperty(4112, value);
        // Must come after the store, because loadClassIdentifier reaches the payload through
        // getStorageInfo, which reads this property back.
        loadClassIdentifier();
    }

    OleEmbeddingHandler getStorageInfo()
    {
        return Cast.cast(getEmbeddedObject(), OleEmbeddingHandler.class);
    }

    ActiveXXmlPart getLinkInfo()
    {
        return Cast.cast(getEmbeddedObject(), ActiveXXmlPart.class);
    }

    /**
     * Wraps the record reader's checked exceptions in RuntimeException so that setEmbeddedObject
     * does not have to declare them.
     */
    private void loadClassIdentifier()
    {
        try
        {
            if (getStorageInfo() != null)
            {
                ObjInfoRecord idInfo = ObjInfoRecord.read(getStorageInfo().getRootStorage());
                // A storage without a readable ObjInfo record leaves the stored value unchanged.
                if (idInfo != null)
                    setSourceWidth(idInfo.getClassId());
            }
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    void setUpdateFlags(int value)
    {
        setProperty(267, value);
    }

    int getSourceWidth()
    {
        return (Integer) getProperty(4118);
    }

    void setSourceWidth(int value)
    {
        setProperty(4118, value);
    }

    int getSourceHeight()
    {
        return (Integer) getProperty(4119);
    }

    void setSourceHeight(int value)
    {
        setProperty(4119, value);
    }

    CompObjHeader getCompObjHeader() throws Exception
    {
        // Parses the raw bytes under key 4102 once; the parsed header is kept even when it is
        // invalid, so it is never parsed again.
        if (compObjHeader == null)
        {
            byte[] data = (byte[]) storage.getItemAt(4102);
            compObjHeader = new CompObjHeader(data);
        }
        // Callers get null instead of an invalid header.
        return compObjHeader.isValid() ? compObjHeader : null;
    }

    /**
     * Every typed getter reads through here, and every typed setter writes through setProperty
     * below.
     */
    private Object getProperty(int key)
    {
        return storage.takeItemAt(key);
    }

    private void setProperty(int key, Object value)
    {
        storage.setItemAt(key, value);
    }
}
