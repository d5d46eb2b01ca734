package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.Document2;
import imaging.ByteBuffer2;
import imaging.OleStorage;

/**
 * Represents embedded OLE object sub-record.
 */
class OleEmbedObject extends OleObject2 {
    /**
     * Reconstructs embedded OLE object.
     * 
     * @param header unparsed portion of the OLE object record
     * @param input binary input stream
     */
    OleEmbedObject(HyperlinkRecord header, BinaryReader input) throws Exception {
        this.name = header.getName();
        // Contents are length-prefixed: an int count followed by that many bytes, with no check on
        // the count.
        this.contents = input.readBytes(input.readInt());
        this.presentation = OleGraphicData.read(input);
    }
    
    /**
     * Initializes OLE object from the specified storage.
     * 
     * @param name object name
     * @param storage OLE storage containing object data
     * @param pict metafile picture buffer or null
     */
    OleEmbedObject(String name, OleStorage storage, byte[] pict) throws Exception {
        this.name = name;
        
        // The storage is saved through a document into memory, so contents always hold the whole
        // storage as one byte array.
        Document2 document = new Document2(storage);
        
        ByteBuffer2 buffer = new ByteBuffer2();
        document.save(buffer);
        this.contents = buffer.toArray();
        
        // A null picture buffer gives an empty metafile record, so presentation is never null when
        // written.
        this.presentation = pict != null ? new MetafilePictRecord(pict) : new MetafileEmptyRecord();
    }
    
    @Override
    int getType() {
        return 1;
    }
    
    /**
     * Returns data of the embedded OLE object.
     */
    byte[] getContents() {
        return this.contents;
    }
    
    @Override
    void write(BinaryWriter output) throws Exception {
		// Embedded objects write empty strings for target and location; the stream constructor
		// ignores both.
		HyperlinkRecord header = new HyperlinkRecord(1, this.name, "", "");
		header.writeTo(output);
		
		output.writeInt(this.contents.length);
		output.write(this.contents);
		
        this.presentation.write(output);
    }
    
    /**
     * Data associated with the embedded OLE object.
     */
    private byte[] contents;
    
    /**
     * Graphic data representing the OLE object.
     */
    private OleGraphicData presentation;
}
