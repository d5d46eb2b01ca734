package imaging;

/**
 * A path to a type inside an enclosing type, as a class file stores it: data[index] is the step
 * count and two bytes follow for each step.
 */
final class TypePath {
    final byte[] data;

    final int index;

    TypePath(final byte[] data, final int index) {
        this.data = data;
        // With 3 steps, the path spans 7 bytes from index.
        this.index = index;
    }
}
