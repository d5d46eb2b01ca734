package imaging;

class StructElement2 extends NamedItem {

    private int index;

    /**
     * index is the key StructTree stores this outline under and the value getOutline looks up.
     */
    public StructElement2(int id, String name, int index) {
        super(id, name);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

}
