/*
 * Record with an id and three strings. In binary form it is a size int, the id as an int, then the
 * uri, tag and download uri in StringCodec's string format.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.StringUtils2;

class ResourceEntry {
	
	int id;
	/**
	 * Strings default to empty, and the three-argument constructor leaves downloadUri empty.
	 */
	String uri = "";
	String tag = "";
	String downloadUri = "";
    
    
	/**
	 * Create the resource entry.
	 */
	ResourceEntry(int id, String uri, String tag) {
		
    	this.id = id;
    	this.uri = uri;
    	this.tag = tag;
	}
	
	
    ResourceEntry(BinaryReader reader) throws Exception {

    	// Record size, not kept
    	reader.readInt();
        // Only the low 16 bits of the id are kept on read, so 0x00010005 reads as 5, while write
        // outputs the full int.
        this.id = reader.readInt() & 0xFFFF;
        this.uri = StringCodec.readString(reader);
        this.tag = StringCodec.readString(reader);
        this.downloadUri = StringCodec.readString(reader);
    }
    
    
    void write(BinaryWriter writer) throws Exception {
    	
    	// The size counts the id's 4 bytes plus the three encoded strings, not the size field
    	// itself.
    	int size = 4 + StringCodec.getStringSize(this.uri) + StringCodec.getStringSize(this.tag) + StringCodec.getStringSize(this.downloadUri);
    	
    	writer.writeInt(size);
        writer.writeInt(this.id);
        StringCodec.writeString(writer, this.uri);
        StringCodec.writeString(writer, this.tag);
        StringCodec.writeString(writer, this.downloadUri);
    }
    
    
    @Override
    public String toString() {
    	
    	return StringUtils2.format("Id:{0}, Uri:{1}, Tag:{2}, DownloadUri:{3}", new Object[]{this.id, this.uri, this.tag, this.downloadUri});
    }
}
