package imaging;

/**
 * A Java type given by its descriptor, such as "I" or "Ljava/lang/String;", as an annotation
 * stores a class value.
 */
final class TypeDescriptor {
    private final String descriptor;

    TypeDescriptor(final String descriptor) {
        // Stored as given; the constructor does not check the descriptor's form.
        this.descriptor = descriptor;
    }

    String getDescriptor() {
        return descriptor;
    }
}
