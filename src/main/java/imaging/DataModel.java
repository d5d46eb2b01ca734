package imaging;

/**
 * One constant pool entry of a ClassWriter: its tag (1 UTF8, 3 int, 4 float, 5 long, 6 double,
 * 7 class, 8 string) and its index in the pool.
 */
final class DataModel {
    final int type;
    final int index;

    /**
     * Both fields are final; an entry never changes after it is made.
     */
    DataModel(final int type, final int index) {
        this.type = type;
        this.index = index;
    }
}
