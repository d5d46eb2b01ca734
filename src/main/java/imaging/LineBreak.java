package imaging;

/**
 * A segment of a text outline that ends its line; the runs after it start a new line.
 */
interface LineBreak {
}
