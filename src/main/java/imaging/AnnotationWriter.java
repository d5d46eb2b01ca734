/*
 * Encodes annotation element values into a byte vector in the class-file element_value layout,
 * taking constant-pool indices from a ClassWriter. A nested annotation or array writes its tag
 * into the same vector, reserves a two-byte count, and returns a child writer. The child patches
 * that count when its visitEnd runs. Writers can be chained through next; put and putAnnotations
 * emit a chain from last to first with length and count headers. putTarget writes the target info
 * and type path that type annotations use.
 */
package imaging;

final class AnnotationWriter extends AnnotationVisitor {
    
    
    /**
     * Supplies the constant-pool indices for names, descriptors and values.
     */
    private final ClassWriter cw;
	
   
	/**
	 * Number of values visited so far; visitEnd writes it into the reserved slot in parentBv.
	 */
	private int size;
    
    
    /**
     * When true, each value is preceded by its element name index; array children pass false
     * because array elements have no names.
     */
    private final boolean named;
    
   
    private final ByteVector bv;
    
    
    /**
     * Vector holding the reserved two-byte count slot; when null, visitEnd patches nothing.
     */
    private final ByteVector parentBv;
    
    
    /**
     * Position in parentBv of the two-byte count that visitEnd fills in.
     */
    private final int offset;
    
   
    /**
     * Next writer in a chain; getSize, put and putAnnotations walk it.
     */
    AnnotationWriter next;
    
   
    /**
     * Back link filled in while emitting, so the chain can be written from last to first.
     */
    AnnotationWriter prev;
    
    
    AnnotationWriter(
        final ClassWriter cw,
        final boolean named,
        final ByteVector bv,
        final ByteVector parentBv,
        final int offset)
    {
        super(327680);
        this.cw = cw;
        this.named = named;
        this.bv = bv;
        this.parentBv = parentBv;
        this.offset = offset;
    }
    
    @Override
    public void visit(final String name, final Object value) {
        // The count rises before anything is written, so every visit path adds exactly one value
        // to size.
        ++size;
        if (named) {
            bv.putShort(cw.newUTF8(name));
        }
        if (value instanceof String) {
            bv.put11('s', cw.newUTF8((String) value));
        } else if (value instanceof Byte) {
            bv.put11('B', cw.newItem(((Byte) value).byteValue()).index);
        } else if (value instanceof Boolean) {
            int v = ((Boolean) value).booleanValue() ? 1 : 0;
            bv.put11('Z', cw.newItem(v).index);
        } else if (value instanceof Character) {
            bv.put11('C', cw.newItem(((Character) value).charValue()).index);
        } else if (value instanceof Short) {
            bv.put11('S', cw.newItem(((Short) value).shortValue()).index);
        } else if (value instanceof TypeDescriptor) {
            bv.put11('c', cw.newUTF8(((TypeDescriptor) value).getDescriptor()));
        } else if (value instanceof byte[]) {
            byte[] v = (byte[]) value;
            bv.put11('[', v.length);
            for (int i = 0; i < v.length; i++) {
                bv.put11('B', cw.newItem(v[i]).index);
            }
        } else if (value instanceof boolean[]) {
            boolean[] v = (boolean[]) value;
            bv.put11('[', v.length);
            for (int i = 0; i < v.length; i++) {
                bv.put11('Z', cw.newItem(v[i] ? 1 : 0).index);
            }
        } else if (value instanceof short[]) {
            short[] v = (short[]) value;
            bv.put11('[', v.length);
            for (int i = 0; i < v.length; i++) {
                bv.put11('S', cw.newItem(v[i]).index);
            }
        } else if (value instanceof char[]) {
            char[] v = (char[]) value;
            bv.put11('[', v.length);
            for (int i = 0; i < v.length; i++) {
                bv.put11('C', cw.newItem(v[i]).index);
            }
        } else if (value instanceof int[]) {
            int[] v = (int[]) value;
            bv.put11('[', v.length);
            for (int i = 0; i < v.length; i++) {
                bv.put11('I', cw.newItem(v[i]).index);
            }
        } else if (value instanceof long[]) {
            long[] v = (long[]) value;
            bv.put11('[', v.length);
            for (int i = 0; i < v.length; i++) {
                bv.put11('J', cw.newItem(v[i]).index);
            }
        } else if (value instanceof float[]) {
            float[] v = (float[]) value;
            bv.put11('[', v.length);
            for (int i = 0; i < v.length; i++) {
                bv.put11('F', cw.newItem(v[i]).index);
            }
        } else if (value instanceof double[]) {
            double[] v = (double[]) value;
            bv.put11('[', v.length);
            for (int i = 0; i < v.length; i++) {
                bv.put11('D', cw.newItem(v[i]).index);
            }
        } else {
            // Other values go through the generic newItem. The item's type code picks the tag
            // character from the lookup string, so the type codes must keep matching that string's
            // positions.
            DataModel i = cw.newItem(value);
            bv.put11(".s.IFJDCS".charAt(i.type), i.index);
        }
    }
    
    @Override
    public void visitEnum(
        final String name,
        final String desc,
        final String value)
    {
        ++size;
        if (named) {
            bv.putShort(cw.newUTF8(name));
        }
        // The enum tag carries the descriptor index, followed by the index of the constant name.
        bv.put11('e', cw.newUTF8(desc)).putShort(cw.newUTF8(value));
    }
    
    @Override
    public AnnotationVisitor visitAnnotation(
        final String name,
        final String desc)
    {
        ++size;
        if (named) {
            bv.putShort(cw.newUTF8(name));
        }
        // write tag and type, and reserve space for values count
        bv.put11('@', cw.newUTF8(desc)).putShort(0);
        // The child writes named elements into the same vector and, on its visitEnd, stores its
        // value count at length - 2. If visitEnd is never called, the reserved count stays 0.
        return new AnnotationWriter(cw, true, bv, bv, bv.length - 2);
    }
    
    @Override
    public AnnotationVisitor visitArray(final String name) {
        ++size;
        if (named) {
            bv.putShort(cw.newUTF8(name));
        }
        // write tag, and reserve space for array size
        bv.put11('[', 0);
        // Array elements are unnamed, so named is false; the reserved slot receives the element
        // count on visitEnd.
        return new AnnotationWriter(cw, false, bv, bv, bv.length - 2);
    }
    
    @Override
    public void visitEnd() {
        if (parentBv != null) {
            byte[] data = parentBv.data;
            // Stores size big-endian in the two reserved bytes; e.g. 300 values gives 0x01 then
            // 0x2C.
            data[offset] = (byte) (size >>> 8);
            data[offset + 1] = (byte) size;
        }
    }
    
   
    /**
     * Sums the body bytes of every writer along next, without any length or count header.
     */
    int getSize() {
        int size = 0;
        AnnotationWriter aw = this;
        while (aw != null) {
            size += aw.bv.length;
            aw = aw.next;
        }
        return size;
    }
    
   
    void put(final ByteVector out) {
        int n = 0;
        // Size starts at 2 to cover the two-byte count that follows the four-byte length.
        int size = 2;
        AnnotationWriter aw = this;
        AnnotationWriter last = null;
        while (aw != null) {
            ++n;
            size += aw.bv.length;
            // The first pass finalizes each writer's count and links prev, so the second pass can
            // copy the bytes from the last writer back to the first; e.g. the chain A, B, C is
            // written as C, B, A.
            aw.visitEnd();
            aw.prev = last;
            last = aw;
            aw = aw.next;
        }
        out.putInt(size);
        out.putShort(n);
        aw = last;
        while (aw != null) {
            out.putByteArray(aw.bv.data, 0, aw.bv.length);
            aw = aw.prev;
        }
    }
    
   
    /**
     * Writes the chains in panns from start onward: a four-byte length, a one-byte slot count,
     * then for each slot a two-byte annotation count followed by its chain in reverse order.
     */
    static void putAnnotations(
        final AnnotationWriter[] panns,
        final int start,
        final ByteVector out)
    {
        // The length covers the count byte plus two bytes per slot; e.g. three slots from start 0
        // begin at 1 + 6 = 7, before the chain sizes are added. A null slot adds no bytes and
        // emits a count of 0.
        int size = 1 + 2 * (panns.length - start);
        for (int i = start; i < panns.length; ++i) {
            size += panns[i] == null ? 0 : panns[i].getSize();
        }
        out.putInt(size).putByte(panns.length - start);
        for (int i = start; i < panns.length; ++i) {
            AnnotationWriter aw = panns[i];
            AnnotationWriter last = null;
            int n = 0;
            while (aw != null) {
                ++n;
                aw.visitEnd();
                aw.prev = last;
                last = aw;
                aw = aw.next;
            }
            out.putShort(n);
            aw = last;
            while (aw != null) {
                out.putByteArray(aw.bv.data, 0, aw.bv.length);
                aw = aw.prev;
            }
        }
    }
    
    static void putTarget(
        int typeRef,
        TypePath typePath,
        ByteVector out)
    {
        // The top byte of typeRef selects how many target bytes follow.
        switch (typeRef >>> 24) {
            case 0x00: // CLASS_TYPE_PARAMETER
            case 0x01: // METHOD_TYPE_PARAMETER
            case 0x16: // METHOD_FORMAL_PARAMETER
                // These sorts write the top two bytes, the sort plus one index byte.
                out.putShort(typeRef >>> 16);
                break;
            case 0x13: // FIELD
            case 0x14: // METHOD_RETURN
            case 0x15: // METHOD_RECEIVER
                // These sorts write only the sort byte.
                out.putByte(typeRef >>> 24);
                break;
            case 0x47: // CAST
            case 0x48: // CONSTRUCTOR_INVOCATION_TYPE_ARGUMENT
            case 0x49: // METHOD_INVOCATION_TYPE_ARGUMENT
            case 0x4A: // CONSTRUCTOR_REFERENCE_TYPE_ARGUMENT
            case 0x4B: // METHOD_REFERENCE_TYPE_ARGUMENT
                // These sorts write all four bytes of typeRef.
                out.putInt(typeRef);
                break;
            default:
                // All other sorts write the sort byte and the middle two bytes; e.g. 0x10012300
                // writes 0x10 then 0x0123.
                out.put11(typeRef >>> 24, (typeRef & 0xFFFF00) >> 8);
                break;
        }
        if (typePath == null) {
            // A null path is written as a single zero step-count byte.
            out.putByte(0);
        } else {
            // The path's first byte is its step count, and each step takes two bytes; e.g. 2 steps
            // copy 5 bytes.
            int length = typePath.data[typePath.index] * 2 + 1;
            out.putByteArray(typePath.data, typePath.index, length);
        }
    }
}
