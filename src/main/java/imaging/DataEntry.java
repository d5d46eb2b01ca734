/*
 * Pairs a name and an ImageFrame with a byte array; the array reference is stored and returned as
 * given, with no copy.
 */
package imaging;

class DataEntry {
    private String name;
    private ImageFrame type;
    private byte[] data;

    DataEntry(String name, ImageFrame type, byte[] data) {
        this.name = name;
        this.type = type;
        this.data = data;
    }

    String getName() {
        return this.name;
    }

    ImageFrame getType() {
        return this.type;
    }

    byte[] getData() {
        return this.data;
    }
}
