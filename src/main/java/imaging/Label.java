package imaging;

/**
 * A position in the code of a method, as code attributes refer to their instructions.
 */
public class Label {
}
