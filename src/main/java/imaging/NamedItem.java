package imaging;

abstract class NamedItem {

    private int id;
    private String name;
    /**
     * Stays null until the tree builder assigns the structure element that holds this item.
     */
    private StructElement owner;

    protected NamedItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public StructElement getOwner() {
        return owner;
    }

    public void setOwner(StructElement owner) {
        this.owner = owner;
    }

}
