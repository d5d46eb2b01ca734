package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * Represents linked OLE object sub-record.
 */
class OleLinkObject extends OleObject2 {
    /**
     * Initializes object from the specified OLE object.
     * 
     * @param object object to process
     * @param pict metafile buffer or null
     */
    OleLinkObject(OleObject object, byte[] pict) throws Exception {
        this.name = object.getProgId();
        this.path = object.getLinkPath();
        this.progId = object.getIconFile();
        this.autoUpdate = object.isUpdateAutomatically();
        // A null picture buffer yields an empty metafile record, so data is never null and write
        // can always call it.
        this.data = pict != null ? new MetafilePictRecord(pict) : new MetafileEmptyRecord();
    }

	/**
	 * Reconstructs linked OLE object.
	 * 
	 * @param header unparsed portion of the OLE object record
	 * @param input binary input stream
	 */
	OleLinkObject(HyperlinkRecord header, BinaryReader input) throws Exception {
	    this.name = header.getName();
	    this.path = header.getTarget();
	    this.progId = header.getLocation();
	    this.itemName = OleEmbedder.readString(input);
	    
	    // The signature value is read only to advance the stream and is not kept; write emits 0 in
	    // its place.
	    input.readInt(); // Structure signature

	    // Only 0 means automatic update; any other stored value reads as manual and is written
	    // back as 2.
	    this.autoUpdate = input.readInt() == 0;
	    this.data = OleGraphicData.read(input);
	}
  
    @Override
    int getType() {
        return 2;
    }

    /**
     * Returns absolute or relative path associated with the specified OLE object.
     */
    String getPath() {
        return this.path;
    }

    /**
     * Returns ProgId for specified linked OLE object.
     */
    String getProgId() {
        return this.progId;
    }

    @Override
    void write(BinaryWriter output) throws Exception {
        // The write order mirrors the stream constructor: header, item name, signature, update
        // mode, then graphic data.
        HyperlinkRecord header = new HyperlinkRecord(2, this.name, this.path, this.progId);
        header.writeTo(output);

        OleEmbedder.writeOptionalString(output, this.itemName);
        output.writeInt(0); // Structure signature
        // Automatic update is written as 0 and manual as 2, so a stored 1 reads as manual and is
        // written back as 2.
        output.writeInt(this.autoUpdate ? 0 : 2); // Update mode

        this.data.write(output);
    }

    /**
     * Determines automatic update of the OLE object.
     */
    private boolean autoUpdate;

    /**
     * Graphic data representing the OLE object.
     */
    private OleGraphicData data;

    /**
     * Name of specified OLE object.
     */
    private String itemName;

    /**
     * Path associated with specified OLE object.
     */
    private String path;

    /**
     * ProgId of the OLE object.
     */
    private String progId;

}
