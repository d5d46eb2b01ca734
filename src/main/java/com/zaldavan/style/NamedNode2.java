/*
 * Base for nodes carrying an id, a name, an alternative name and a DateTimeValue, with the id also
 * serving as the NumberingRef ordinal. One int packs two 7-bit levels and a marker: bits 0 to 6
 * hold the level, bits 8 to 14 the high level, and bit 15 is set by either setter.
 */
package com.zaldavan.style;

import imaging.DateTimeValue;

abstract class NamedNode2 extends BookmarkElement implements NumberingRef {
	
    private int id;
    private String name;
    
    private String altName;
    private DateTimeValue info;
    private int flags;

    NamedNode2(Document2 parent, int id, String name, String altName, DateTimeValue info) {
        super(parent);
        this.id = id;
        this.name = name;
        this.altName = altName;
        this.info = info;
    }

    int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    DateTimeValue getInfo() {
        return info;
    }

    void setInfo(DateTimeValue info) {
        this.info = info;
    }

    String getAltName() {
        return altName;
    }

    void setAltName(String altName) {
        this.altName = altName;
    }

    @Override
    public int getOrdinal() {
        return getId();
    }

    @Override
    public void setOrdinal(int value) {
        id = value;
    }

    // Bit 15 marks that a level value has been set
    boolean hasMarker() {
        // 0x8000 and 32768 are the same value, so this tests bit 15 alone.
        return (flags & 0x8000)
                    == 32768;
    }

    int getLevel() {
        return flags & 0x7F;
    }

    void setLevel(int value) {
        // Clears bits 0 to 6, stores the value's low 7 bits and sets the marker; setLevel(130)
        // stores 2, since 130 & 0x7F is 2.
        flags = flags & 0xFFFFFF80 | value & 0x7F | 0x8000;
    }

    int getHighLevel() {
        // For flags 0x8305 this gives 0x0300 >> 8 = 3, while getLevel gives 5.
        return (flags & 0x7F00) >> 8;
    }

    void setHighLevel(int value) {
        // Clears bits 8 to 14 only, so the level in bits 0 to 6 is kept.
        flags = flags & 0xFFFF80FF | (value & 0x7F) << 8 | 0x8000;
    }
}
