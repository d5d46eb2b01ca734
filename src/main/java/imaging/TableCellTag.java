package imaging;

/**
 * Structure tag of a table cell; it carries no data beyond its place between the start and end
 * callbacks of its row.
 */
public class TableCellTag {
}
