package imaging;

class ParentRefObject extends PdfObject {

    private StructElement owner;

    public ParentRefObject(StructElement owner, int objectNumber) {
        super(objectNumber);
        this.owner = owner;
    }

    /**
     * Writes a number-tree pair: the stored number, then the owner's indirect reference.
     */
    @Override
    public void write(PdfSerializer out) throws Exception {
        out.writeTokenSpaced(NumberFormat2.intToString(getObjectNumber()));
        out.writeRaw(owner.getReference());
    }

}
