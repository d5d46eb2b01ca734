package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.OleStorage;

/**
 * Represents information about OLE object associated with the object.
 */
class Ole10NativeData extends OleDataWriter {
    /**
     * Reads OLE-10 Native data from the specified storage.
     * 
     * @param storage storage to read
     * @return data or null if no data available
     */
    static Ole10NativeData fromStorage(OleStorage storage) throws Exception {
        return storage.hasKey((Object)Ole10NativeData.StreamName) ?
            new Ole10NativeData(new BinaryReader(storage.getStream(Ole10NativeData.StreamName))) :
            null;
    }
    
    /**
     * Initializes default instance of the data.
     */
    Ole10NativeData() {
    }
    
    /**
     * Initializes instance of the data from the specified reader.
     * 
     * @param reader reader to map
     */
    private Ole10NativeData(BinaryReader reader) throws Exception {
        int size = reader.readInt();
        this.data = reader.readBytes(size);
    }
    
    @Override
    protected String getStreamName() {
        return Ole10NativeData.StreamName;
    }

    @Override
    protected void writeData(BinaryWriter output) throws Exception {
        output.writeInt(this.data.length);
        output.write(this.data);
    }
    
    /**
     * Returns blob data for this instance.
     */
    byte[] getData() {
        return this.data;
    }
    
    /**
     * Sets blob data for this instance.
     * 
     * @param data data buffer
     */
    void setData(byte[] data) {
        this.data = data;
    }
    
    /**
     * Blob data describing OLE object.
     */
    private byte[] data;

    /**
     * A name of the OLE-10 Native stream to use.
     */
    private static final String StreamName = "\u0001Ole10Native";
}
