package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * Represents OLE object sub-record.
 */
abstract class OleObject2 {
	/**
	 * Returns record read from the specified input stream.
	 * 
	 * @param input input stream
	 * @param id identifier of the OLE object to process
	 */
	static OleObject2 create(BinaryReader input, int id) throws Exception {
	    // The header is read first and its type picks the subclass; each subclass constructor then
	    // reads the rest of the record from the same stream.
	    HyperlinkRecord header = new HyperlinkRecord(input);
	    switch (header.getType()) {
	    case 1: // embedded object
	        return new OleEmbedObject(header, input);
	        
	    case 2: // linked object
	        return new OleLinkObject(header, input);

	    // Only types 1 (embedded) and 2 (linked) are accepted; any other value stops reading with
	    // an exception.
	    default:
	        throw new IllegalStateException("Unexpected OleObjectType value.");
	    }
	}
	
    /**
     * Returns name of the OLE object.
     */
    String getName() {
        return this.name;
    }
	
    /**
     * Returns type of the OLE object.
     */
    abstract int getType();

    /**
     * Writes the OLE object to output stream.
     * 
     * @param output output stream
     */
    abstract void write(BinaryWriter output) throws Exception;

    /**
     * Name of the OLE object.
     */
    protected String name;
}
