/*
 * A named element of node type 9 with no text content. Its int flags pack a level in bits 0-6, a
 * sub-level in bits 8-14 and a marker in bit 15. Both setters mask the value to 7 bits and set the
 * marker, so hasMarker turns true once either setter has run.
 */
package com.zaldavan.style;

import imaging.Checks;

public class NamedNode extends BookmarkElement implements ListItem2 {
    
    private String name;
    
    private int flags;
    
    public NamedNode(Document2 document, String name) {
        this(document, name, 0);
    }
    
    NamedNode(Document2 document) {
        super(document);
        // Skips the null check and leaves flags at 0, so the name is empty and no marker is set.
        this.name = "";
    }
    
    NamedNode(Document2 document, String name, int flags) {
        super(document);
        Checks.checkNotNull((Object) name, "name");
        this.name = name;
        this.flags = flags;
    }
    
    @Override
    public int getNodeType() {
        return 9;
    }
    
    @Override
    public String getName() {
        return name;
    }
    
    public BookmarkRange toInfo() {
        return new BookmarkRange(this);
    }
    
    int getFlags() {
        return flags;
    }
    
    boolean hasMarker() {
        return (flags & 32768) == 32768;
    }
    
    int getLevel() {
        return flags & 127;
    }
    
    void setLevel(int level) {
        // Example: level 130 is masked to 2 (130 & 127), so flags 0 become 32770.
        flags = (flags & ~127) | (level & 127) | 32768;
    }
    
    int getSubLevel() {
        // Example: flags 0x8305 give sub-level 3, because 0x0300 shifted right by 8 is 3.
        return (flags & 32512) >> 8;
    }
    
    void setSubLevel(int subLevel) {
        flags = (flags & ~32512) | ((subLevel & 127) << 8) | 32768;
    }
    
    @Override
    public boolean accept(ElementVisitor visitor) throws Exception {
        return finish(visitor.visit(this));
    }
    
    @Override
    public String getTextContent() {
        return "";
    }
    
    void setName(String name) {
        Checks.checkNotNull((Object) name, "name");
        this.name = name;
    }
}
