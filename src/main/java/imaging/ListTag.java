package imaging;

/**
 * The structure tag of a list; a TagVisitor brackets its content with startList and endList.
 */
class ListTag {
}
