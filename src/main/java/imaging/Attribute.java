/*
 * Holds a named attribute as raw bytes and chains attributes through next. read copies the bytes
 * out of the reader's buffer and write wraps them unchanged; subclasses can override both. getSize
 * and put walk the whole chain from this attribute onward. Each entry costs six header bytes, a
 * two-byte name index and a four-byte length, plus its body.
 */
package imaging;

/**
 * A non standard class, field, method or code attribute.
 * 
 */
public class Attribute {
    
 
	public final String type;
    
   
    /**
     * Raw body bytes, filled by read and returned by write.
     */
    byte[] data;
    
   
    /**
     * Next attribute in the chain that count, getSize and put traverse.
     */
    Attribute next;
    
   
    protected Attribute(final String type) {
        this.type = type;
    }
    
   
    public boolean isUnknown() {
        return false;
    }
    
   
    protected Label[] getLabels() {
        return null;
    }
    
    
    /**
     * Copies len bytes of cr.code starting at off into a new attribute of the same type; buf,
     * codeOff and labels are not used here.
     */
    protected Attribute read(
        final ClassReader cr,
        final int off,
        final int len,
        final char[] buf,
        final int codeOff,
        final Label[] labels)
    {
        Attribute attr = new Attribute(type);
        attr.data = new byte[len];
        System.arraycopy(cr.code, off, attr.data, 0, len);
        return attr;
    }
    
   
    protected ByteVector write(
        final ClassWriter cw,
        final byte[] code,
        final int len,
        final int maxStack,
        final int maxLocals)
    {
        ByteVector bv = new ByteVector();
        // The vector shares this attribute's array instead of copying it, so its length is exactly
        // the body size.
        bv.data = data;
        bv.length = data.length;
        return bv;
    }
    
    
    final int count() {
        int count = 0;
        Attribute attr = this;
        while (attr != null) {
            count += 1;
            attr = attr.next;
        }
        return count;
    }
    
   
    final int getSize(
        final ClassWriter cw,
        final byte[] code,
        final int len,
        final int maxStack,
        final int maxLocals)
    {
        Attribute attr = this;
        int size = 0;
        while (attr != null) {
            // The type name is added to the constant pool during sizing, so the pool already holds
            // it when sizes are computed.
            cw.newUTF8(attr.type);
            // Adds six header bytes per attribute; e.g. a 10-byte body counts as 16.
            size += attr.write(cw, code, len, maxStack, maxLocals).length + 6;
            attr = attr.next;
        }
        return size;
    }
    
    
    final void put(
        final ClassWriter cw,
        final byte[] code,
        final int len,
        final int maxStack,
        final int maxLocals,
        final ByteVector out)
    {
        Attribute attr = this;
        while (attr != null) {
            ByteVector b = attr.write(cw, code, len, maxStack, maxLocals);
            // Writes the name index and body length as the header, then copies the body bytes.
            out.putShort(cw.newUTF8(attr.type)).putInt(b.length);
            out.putByteArray(b.data, 0, b.length);
            attr = attr.next;
        }
    }
}
