package imaging;

/**
 * Structure tag of a table row; it carries no data beyond its place between the start and end
 * callbacks of its table.
 */
public class TableRowTag {
}
