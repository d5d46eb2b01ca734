package imaging;

/**
 * An index paired with a flag, such as a chosen font type and whether its font file must be
 * loaded.
 */
class IndexFlag {
    /**
     * Both values are fixed at construction; the pair cannot change.
     */
    private final int index;
    private final boolean flag;

    IndexFlag(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }

    int getIndex() {
        return index;
    }

    boolean isFlag() {
        return flag;
    }
}
