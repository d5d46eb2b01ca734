/*
 * Pairs a name with an index array, replacing a null array with an empty one so getIndices never
 * returns null.
 */
package imaging;

public class NameIndices {

    private String name;
    private int[] indices;

    public NameIndices(String name, int[] indices) {
        this.name = name;
        this.indices = indices != null ? indices : new int[0];
    }

    public String getName() {
        return name;
    }

    public int[] getIndices() {
        return indices;
    }

}
