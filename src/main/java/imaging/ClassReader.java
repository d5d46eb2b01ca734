package imaging;

/**
 * The bytes of a class file being read; attributes copy their bodies out of code.
 */
class ClassReader {
    final byte[] code;

    ClassReader(final byte[] code) {
        this.code = code;
    }
}
